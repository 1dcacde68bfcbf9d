package org.java.happydev.happyreward.plugin.bukkit.utils;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.java.happydev.happyreward.plugin.bukkit.main.HappyReward;

/**
 * Reads the millisecond claim time stored at Players.<name>.daily.cooldown.
 */
public class DailyCooldown {
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private HappyReward plugin;

    public DailyCooldown(HappyReward plugin) {
        this.plugin = plugin;
    }

    /**
     * "-1" when no claim is stored or a day has passed since it, otherwise the time left, such as
     * "23h 59m 59s".
     */
    public String getCooldown(Player player, FileConfiguration players) {
        long left = players.getLong("Players." + player.getName() + ".daily.cooldown") + DAY - System.currentTimeMillis();
        if (left <= 0) {
            return "-1";
        }
        long seconds = left / 1000;
        return (seconds / 3600) + "h " + (seconds / 60 % 60) + "m " + (seconds % 60) + "s";
    }
}
