/*
 * Handles the daily reward command. A player gets the first reward under the Daily section of the
 * daily config whose permission they hold and whose conditions pass, as long as DailyCooldown
 * reports "-1" for them. Granting a reward stores the current time in the players config, saves
 * and reloads through ConfigManager, and then runs the reward's actions through ActionManager.
 * Message texts come from the messages config, with PlaceholderAPI placeholders and '&' colour
 * codes applied.
 */
package org.java.happydev.happyreward.plugin.bukkit.commands;

import java.util.List;
import java.util.Set;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.java.happydev.happyreward.plugin.bukkit.main.HappyReward;
import org.java.happydev.happyreward.plugin.bukkit.managers.ActionManager;
import org.java.happydev.happyreward.plugin.bukkit.managers.config.ConfigManager;
import org.java.happydev.happyreward.plugin.bukkit.utils.DailyCooldown;
import org.java.happydev.happyreward.plugin.bukkit.utils.DailyReward;

public class DailyCommand implements CommandExecutor {

    private HappyReward plugin;
    /**
     * Each instance creates its own ConfigManager and ActionManager from the plugin rather than
     * receiving shared ones.
     */
    private ConfigManager configManager;
    private ActionManager actionManager;

    public DailyCommand(HappyReward plugin) {
        this.plugin = plugin;
        this.configManager = new ConfigManager(plugin);
        this.actionManager = new ActionManager(plugin);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command comando, String label, String[] args) {

        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "Este comando solo puede ser ejecutado por jugadores.");
            // This and every other exit below but a granted reward return false, which makes Bukkit
            // also send the usage text defined for the command.
            return false;
        }

        Player player = (Player) sender;
        FileConfiguration config = configManager.getConfig("daily");
        FileConfiguration messages = configManager.getConfig("messages");
        FileConfiguration players = configManager.getConfig("players");
        String dailyPath = "Daily";
        if (!config.isConfigurationSection(dailyPath)) {
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', PlaceholderAPI.setPlaceholders(player, messages.getString("nodailyconfig"))));
            return false;
        }
        ConfigurationSection dailySection = config.getConfigurationSection(dailyPath);
        // Keys are walked in the order getKeys returns them, so the first eligible entry wins.
        // With entries vip (permission set) and default (none), a player without the vip
        // permission falls through to default.
        Set<String> dailyKeys = dailySection.getKeys(false);
        DailyReward dailyReward = null;
        for (String key : dailyKeys) {

            ConfigurationSection daily = dailySection.getConfigurationSection(key);
            String permission = daily.getString("permission");
            // A missing permission key leaves the entry open to every player.
            if (permission != null && !player.hasPermission(permission)) {
                continue;
            }
            if (!actionManager.checkConditions(player, "Daily." + key + ".conditions", config)) {
                continue;
            }

            DailyCooldown c = new DailyCooldown(plugin);
            // The cooldown is checked only at the first entry that passes both permission and
            // conditions. Any result other than "-1" ends the command there, without trying later
            // entries.
            if (c.getCooldown(player, players).equals("-1")) {

                long millis = System.currentTimeMillis();
                String path = "Players." + player.getName() + ".daily.cooldown";
                // The time is stored before any action runs, so the cooldown is set even if the
                // conditions later skip every action.
                players.set(path,  millis);
                configManager.save();
                configManager.reload();

                dailyReward = new DailyReward(key, daily.getStringList("actions"));
                List<String> actions = dailyReward.getActions();
                for (String action : actions) {
                    // Conditions are checked again before every action, so an action that changes
                    // what the conditions test can stop the remaining ones.
                    if (actionManager.checkConditions(player, "Daily." + key + ".conditions", config)) {
                        actionManager.executeAction(action, player);
                    }
                }
                break;
            } else {
                String message = PlaceholderAPI.setPlaceholders(player, messages.getString("cooldown"));
                // The cooldown text is sent only when settings.cooldown-message is true, but the
                // in-cooldown actions run either way.
                if (config.getBoolean("settings.cooldown-message")) {
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
                }
                List<String> actions = config.getStringList("settings.in-cooldown-actions");
                for (String action : actions) {
                    actionManager.executeAction(action, player);
                }
                return false;
            }
        }
        // This is still null only when no entry passed both the permission and the condition
        // checks, which includes an empty Daily section.
        if (dailyReward == null) {
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', PlaceholderAPI.setPlaceholders(player, messages.getString("nodailyplayer"))));
            return false;
        } else {
            return true;
        }
    }
}
