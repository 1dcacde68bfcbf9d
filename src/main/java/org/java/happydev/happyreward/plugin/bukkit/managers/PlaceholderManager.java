/*
 * Registers a PlaceholderAPI expansion under the identifier happyreward, so
 * %happyreward_daily_cooldown% resolves to the player's remaining daily cooldown. Each request
 * fetches the players config through this instance's ConfigManager and asks a new DailyCooldown
 * for the value.
 */
package org.java.happydev.happyreward.plugin.bukkit.managers;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.java.happydev.happyreward.plugin.bukkit.main.HappyReward;
import org.java.happydev.happyreward.plugin.bukkit.managers.config.ConfigManager;
import org.java.happydev.happyreward.plugin.bukkit.utils.DailyCooldown;

public class PlaceholderManager extends PlaceholderExpansion {
    private HappyReward plugin;
    private ConfigManager configManager;

    public PlaceholderManager(HappyReward plugin) {
        this.plugin = plugin;
        this.configManager = new ConfigManager(plugin);
    }

    @Override
    public String getAuthor() {
        return "ExampleAuthor";
    }

    @Override
    public String getIdentifier() {
        return "happyreward";
    }

    @Override
    public String getVersion() {
        return plugin.getDescription().getVersion();
    }

    /**
     * Keeps the expansion registered when PlaceholderAPI reloads its expansions.
     */
    @Override
    public boolean persist() {
        return true;
    }

    @Override
    public boolean canRegister() {
        return true;
    }

    @Override
    public String onPlaceholderRequest(Player player, String identifier) {

        // Requests without a player, such as from the console, resolve to an empty string.
        if (player == null) {
            return "";
        }

        if (identifier.equals("daily_cooldown")) {
            FileConfiguration players = configManager.getConfig("players");
            DailyCooldown dailyCooldown = new DailyCooldown(plugin);
            // A cooldown of "-1" is shown as Now; any other text is returned as given. getCooldown
            // runs twice on this path.
            if (dailyCooldown.getCooldown(player, players).equals("-1")) {
                return "Now";
            } else {
                return dailyCooldown.getCooldown(player, players);
            }
        }
        // Any other identifier returns null, which PlaceholderAPI treats as an unknown
        // placeholder.
        return null;
    }
}
