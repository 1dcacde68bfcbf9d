// Stand-in for PlaceholderAPI: the plug-in of that name, which keeps the registered expansions and
// fills in %identifier_params% placeholders from them.
package me.clip.placeholderapi;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class PlaceholderAPI extends JavaPlugin {
    private static final Pattern PLACEHOLDER = Pattern.compile("%([^%_]+)_([^%]+)%");
    private final Map<String, PlaceholderExpansion> expansions = new HashMap<>();

    /** The running stand-in, or null when the server has not loaded it. */
    public static PlaceholderAPI getInstance() {
        return (PlaceholderAPI) Bukkit.getPluginManager().getPlugin("PlaceholderAPI");
    }

    /** The registered expansions by identifier. */
    public Map<String, PlaceholderExpansion> getExpansions() {
        return expansions;
    }

    /** A placeholder with no registered expansion, or whose expansion answers null, stays as it is. */
    public static String setPlaceholders(Player player, String text) {
        PlaceholderAPI instance = getInstance();
        Matcher matcher = PLACEHOLDER.matcher(text);
        StringBuilder result = new StringBuilder();
        while (matcher.find()) {
            PlaceholderExpansion expansion = instance == null ? null : instance.expansions.get(matcher.group(1).toLowerCase());
            String value = expansion == null ? null : expansion.onPlaceholderRequest(player, matcher.group(2));
            matcher.appendReplacement(result, Matcher.quoteReplacement(value == null ? matcher.group() : value));
        }
        return matcher.appendTail(result).toString();
    }
}
