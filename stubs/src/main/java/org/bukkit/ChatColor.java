// Stand-in for the Bukkit server API: the colours the plug-in names, handed on to bungeecord-chat.
package org.bukkit;

public enum ChatColor {
    RED(net.md_5.bungee.api.ChatColor.RED);

    private final net.md_5.bungee.api.ChatColor color;

    ChatColor(net.md_5.bungee.api.ChatColor color) {
        this.color = color;
    }

    @Override
    public String toString() {
        return color.toString();
    }

    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        return net.md_5.bungee.api.ChatColor.translateAlternateColorCodes(altColorChar, textToTranslate);
    }
}
