/*
 * Bootstraps the plugin. On enable it first runs a synchronous update check against a configured
 * URL and prints console banners. It then wires up the kill listener and the two commands, and
 * registers the placeholder expansion only when PlaceholderAPI is installed. reloadAll repeats
 * that wiring after tearing the old pieces down, so listeners and the expansion are not registered
 * twice. The update check fills the latestversion field and compares it with version, building a
 * fresh ConfigManager on each call.
 */
package org.java.happydev.happyreward.plugin.bukkit.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.HandlerList;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.java.happydev.happyreward.plugin.bukkit.commands.DailyCommand;
import org.java.happydev.happyreward.plugin.bukkit.commands.HappyRewardPrincipal;
import org.java.happydev.happyreward.plugin.bukkit.events.EntityDeath;
import org.java.happydev.happyreward.plugin.bukkit.managers.PlaceholderManager;
import org.java.happydev.happyreward.plugin.bukkit.managers.config.ConfigManager;

public class HappyReward extends JavaPlugin {
    public String latestversion;
    /**
     * Read from the plugin description when the instance is constructed, and compared verbatim
     * with the first line of the update response.
     */
    public String version = getDescription().getVersion();
    private ConfigManager configManager;

    public void onEnable() {
        // Runs before anything is registered, so a slow endpoint delays startup by up to the
        // connect plus read timeouts, about 2.5 seconds.
        updateChecker();
        final PluginManager pm = this.getServer().getPluginManager();
        Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&6[HappyReward] &eThanks for using my plugin, enjoy!"));
        Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&eBy ExampleDev#0000"));

        pm.registerEvents(new EntityDeath(this), this);
        // getCommand returns null for names missing from the plugin description, so both commands
        // must be declared there.
        getCommand("daily").setExecutor(new DailyCommand(this));
        getCommand("happyreward").setExecutor(new HappyRewardPrincipal(this));

        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&dPlaceholder Active"));
            Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&fLoading Placeholders..."));
            new PlaceholderManager(this).register();
            Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&dPlaceholders &eON"));
        }
    }

    /**
     * Tears down, then rebuilds. Tasks and every listener of this plugin are dropped first, so the
     * new EntityDeath is the only one; without that step each reload would add another listener
     * and kill rewards would fire repeatedly. The update check is not rerun.
     */
    public void reloadAll(){
            Bukkit.getScheduler().cancelTasks(this);
            HandlerList.unregisterAll(this);

        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            new PlaceholderManager(this).unregister();
        }
        getCommand("daily").setExecutor(null);
        getCommand("happyreward").setExecutor(null);
        final PluginManager pm = this.getServer().getPluginManager();
        pm.registerEvents(new EntityDeath(this), this);
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            new PlaceholderManager(this).register();
        }

        getCommand("daily").setExecutor(new DailyCommand(this));
        getCommand("happyreward").setExecutor(new HappyRewardPrincipal(this));

    }

    public void onDisable() {

    }

    public void updateChecker() {
        configManager = new ConfigManager(this);
        FileConfiguration config = configManager.getConfig("config");
        // Everything below runs only when General.check-update is true; a missing key reads as
        // false.
        if (config.getBoolean("General.check-update")) {
            try {
                HttpURLConnection con = (HttpURLConnection) new URL(config.getString("General.update-url", "https://api.spigotmc.org/legacy/update.php?resource=104928")).openConnection();
                // Applied to both connect and read, in milliseconds; a timeout throws and lands in
                // the catch below.
                int timeout = 1250;
                con.setConnectTimeout(timeout);
                con.setReadTimeout(timeout);
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()))) {
                    // Only the first line of the body is kept. An empty body leaves it null, and
                    // the length check then throws into the catch, which prints the error message.
                    latestversion = reader.readLine();
                } finally {
                    con.disconnect();
                }
                // Only a reply of at most 7 characters is treated as a version, so a longer body
                // prints nothing. Example: reply "1.4.0" (5 chars) against version "1.3.2" differs
                // and prints the notice. Equality is exact, so any difference, newer or older,
                // prints it.
                if (latestversion.length() <= 7) {
                    if (!version.equals(latestversion)) {
                        Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&6[HappyReward] &fa new version of the plugin has been detected &d" + latestversion));
                        Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&6[HappyReward] &fyou can download it here &dhttps://www.spigotmc.org/resources/happyreward.104928/"));
                    }
                }
            } catch (Exception ex) {
                Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&6[HappyReward] &cAn error occurred while trying to get the updated version of the plugin"));
            }
        }
    }
}
