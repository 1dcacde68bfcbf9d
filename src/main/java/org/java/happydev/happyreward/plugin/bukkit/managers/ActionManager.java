/*
 * Turns configured action strings into effects on a player and tests configured conditions before
 * a reward. executeAction parses one "type: value" string, resolves PlaceholderAPI placeholders in
 * it and dispatches to commands, messages, sounds or titles. checkConditions evaluates
 * "placeholder operator value" lines from a given config path and passes only if every line holds.
 * Both call PlaceholderAPI classes directly, so they need that plugin loaded.
 */
package org.java.happydev.happyreward.plugin.bukkit.managers;

import java.util.Iterator;
import java.util.List;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.java.happydev.happyreward.plugin.bukkit.main.HappyReward;
import org.java.happydev.happyreward.plugin.bukkit.managers.config.ConfigManager;

/**
 * All Actions manager.
 */
public class ActionManager {
    private ConfigManager configManager;
    private final HappyReward plugin;

    public ActionManager(HappyReward plugin){
        this.plugin = plugin;
        this.configManager = new ConfigManager(plugin);
    }

    public void executeAction(String action, Player player) {
        // Only the text between the first and second colon becomes the value, so for
        // "send_message: Time: 5" the message is just "Time". A string without a colon does
        // nothing.
        String[] args = action.split(":");
        if (args.length < 2)
            return;
        String command = args[0].trim();
        String value = args[1].trim();
        // Parts after ';' are used only by play_sound and send_title; the other types take
        // values[0]. Unknown types fall through and do nothing.
        String[] values = value.split(";");
        if(command.equalsIgnoreCase("console_command")){
            Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), PlaceholderAPI.setPlaceholders(player, values[0]));
        } else if (command.equalsIgnoreCase("player_command")){
            player.performCommand(PlaceholderAPI.setPlaceholders(player, values[0]));
        } else if (command.equalsIgnoreCase("player_command_op")){
            // An existing op keeps op status. Anyone else is made op for this one command only and
            // loses it right after, also when the command fails.
            if (player.isOp()){
                player.performCommand(PlaceholderAPI.setPlaceholders(player, values[0]));
            } else {
                player.setOp(true);
                try {
                    player.performCommand(PlaceholderAPI.setPlaceholders(player, values[0]));
                } finally {
                    player.setOp(false);
                }
            }
        } else if(command.equalsIgnoreCase("send_message")){
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', PlaceholderAPI.setPlaceholders(player, values[0])));
        } else if (command.equalsIgnoreCase("send_broadcast")){
            Bukkit.getServer().broadcastMessage(ChatColor.translateAlternateColorCodes('&', PlaceholderAPI.setPlaceholders(player, values[0])));
        } else if (command.equalsIgnoreCase("play_sound")){
            // Format is SOUND;volume or SOUND;volume;pitch, and any other part count is skipped
            // silently. For "play_sound: ENTITY_PLAYER_LEVELUP;0.5" volume is 0.5 and pitch
            // defaults to 1.0. An unknown sound name or a non-numeric number throws out of this
            // method.
            if (values.length >= 2 && values.length <= 3) {
                float volume = Float.parseFloat(values[1]);
                float pitch = (values.length == 3) ? Float.parseFloat(values[2]) : 1.0f;
                player.playSound(player.getLocation(), Sound.valueOf(values[0]), volume, pitch);
            }
        } else if (command.equalsIgnoreCase("send_title")) {
            // The word null in any case stands for an empty line, so "send_title: null;&eHi" shows
            // only the subtitle.
            String title = values.length > 0 && !values[0].equalsIgnoreCase("null") ? values[0] : "";
            String subtitle = values.length > 1 && !values[1].equalsIgnoreCase("null") ? values[1] : "";
            player.sendTitle(ChatColor.translateAlternateColorCodes('&', PlaceholderAPI.setPlaceholders(player, title)), ChatColor.translateAlternateColorCodes('&', PlaceholderAPI.setPlaceholders(player, subtitle)));
        }
    }

    /**
     * All conditions must hold, and the first failing one returns false. Each line needs at least
     * three whitespace-separated parts, else indexing throws. Extra parts are ignored, so a
     * compared value cannot contain spaces.
     */
    public boolean checkConditions(Player player, String localizacion, FileConfiguration config) {
        List < String > conditions = config.getStringList(localizacion);
        // A missing path also yields an empty list here, so it passes too.
        if (conditions.isEmpty()) {
            return true;

        }
        for (String condition: conditions) {
            String[] parts = condition.split("\\s+");
            String placeholder = parts[0];
            String operator = parts[1];
            // Both sides go through placeholder resolution, so a condition may compare two
            // placeholders.
            String value = PlaceholderAPI.setPlaceholders(player, parts[2]);
            String playerValue = PlaceholderAPI.setPlaceholders(player, placeholder);

            switch (operator) {
                // The four ordering operators compare as doubles and throw NumberFormatException
                // when either side is not a number. Example: "%player_level% >= 10" with level 12
                // gives 12.0 >= 10.0 and passes.
                case ">":
                    if (!(Double.parseDouble(playerValue) > Double.parseDouble(value))) {
                        return false;
                    }
                    break;
                case "<":
                    if (!(Double.parseDouble(playerValue) < Double.parseDouble(value))) {
                        return false;
                    }
                    break;
                case ">=":
                    if (!(Double.parseDouble(playerValue) >= Double.parseDouble(value))) {
                        return false;
                    }
                    break;
                case "<=":
                    if (!(Double.parseDouble(playerValue) <= Double.parseDouble(value))) {
                        return false;
                    }
                    break;
                // Equality is an exact, case-sensitive string comparison, so "10" and "10.0"
                // differ here.
                case "==":
                    if (!playerValue.equals(value)) {
                        return false;
                    }
                    break;
                case "!=":
                    if (playerValue.equals(value)) {
                        return false;
                    }
                    break;
                // An unrecognised operator lets the condition pass.
                default:
                    break;
            }
        }
        return true;
    }
}
