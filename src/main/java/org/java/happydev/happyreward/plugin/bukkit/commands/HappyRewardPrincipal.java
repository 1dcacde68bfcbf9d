/*
 * Dispatches the admin command's subcommands. cooldown add/remove edits one online player's daily
 * cooldown entry in the players config, reload reloads configs through ConfigManager, and help
 * prints a fixed command list. Every path first needs a player sender holding happyreward.command,
 * and add, remove, reload and help each check a further permission of their own. Cooldown edits
 * use the same "-1" check from DailyCooldown and the same Players.<name>.daily.cooldown key as the
 * daily command, then save and reload. Failures send a text from the messages config or a fixed
 * usage line and return false.
 */
package org.java.happydev.happyreward.plugin.bukkit.commands;

import me.clip.placeholderapi.PlaceholderAPI;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.java.happydev.happyreward.plugin.bukkit.main.HappyReward;
import org.java.happydev.happyreward.plugin.bukkit.managers.config.ConfigManager;
import org.java.happydev.happyreward.plugin.bukkit.utils.DailyCooldown;

public class HappyRewardPrincipal implements CommandExecutor {

    private HappyReward plugin;
    private ConfigManager configManager;

    public HappyRewardPrincipal(HappyReward plugin) {
        this.plugin = plugin;
        this.configManager = new ConfigManager(plugin);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command comando, String label, String[] args) {
        // Console and command blocks get no message here; returning false leaves only Bukkit's
        // usage text.
        if(!(sender instanceof Player))
            return false;

        Player p = (Player) sender;
        FileConfiguration messages = configManager.getConfig("messages");

        // This is checked before any argument parsing, so a player without this permission sees
        // only the noperm message, whatever subcommand they type.
        if(!p.hasPermission("happyreward.command")) {
            p.sendMessage(net.md_5.bungee.api.ChatColor.translateAlternateColorCodes('&', PlaceholderAPI.setPlaceholders(p, messages.getString("noperm"))));
            return false;
        }
        if(args.length < 1) {
            p.sendMessage(net.md_5.bungee.api.ChatColor.translateAlternateColorCodes('&', "&c/happyreward help"));
            return false;
        }
        // Subcommand names are matched case-insensitively. The expected arguments are the
        // subcommand, the add/remove verb and an exact online player name.
        if(args[0].equalsIgnoreCase("cooldown")) {
            if (args.length == 3) {
                if(args[1].equalsIgnoreCase("add")) {
                    if (!p.hasPermission("happyreward.cooldown.add")) {
                        p.sendMessage(net.md_5.bungee.api.ChatColor.translateAlternateColorCodes('&', PlaceholderAPI.setPlaceholders(p, messages.getString("noperm"))));
                        return false;
                    }
                    // getPlayerExact only finds online players whose name matches in full, so an
                    // offline player cannot be given a cooldown here and the sender gets the
                    // noplayer message instead.
                    Player target = Bukkit.getPlayerExact(args[2]);
                    if (target != null) {
                        DailyCooldown c = new DailyCooldown(plugin);
                        FileConfiguration players = configManager.getConfig("players");
                        // A result of "-1" is the same state in which the daily command grants a
                        // reward. Adding stores the current time, so the target then counts as on
                        // cooldown; otherwise alreadycooldown is sent.
                        if (c.getCooldown(target, players).equals("-1")) {
                            long millis = System.currentTimeMillis();
                            String path = "Players." + target.getName() + ".daily.cooldown";
                            players.set(path, millis);
                            configManager.save();
                            configManager.reload();
                            // Placeholders in this reply are resolved for the target, not for the
                            // sender.
                            p.sendMessage(net.md_5.bungee.api.ChatColor.translateAlternateColorCodes('&', PlaceholderAPI.setPlaceholders(target, messages.getString("addcooldown"))));
                        } else {
                            p.sendMessage(net.md_5.bungee.api.ChatColor.translateAlternateColorCodes('&', PlaceholderAPI.setPlaceholders(target, messages.getString("alreadycooldown"))));
                            return false;
                        }
                    } else {
                        // The noplayer text is colour-translated without PlaceholderAPI, since
                        // there is no player to resolve it for.
                        p.sendMessage(net.md_5.bungee.api.ChatColor.translateAlternateColorCodes('&', messages.getString("noplayer")));
                        return false;
                    }
                } else if(args[1].equalsIgnoreCase("remove")) {
                    if (!p.hasPermission("happyreward.cooldown.remove")) {
                        p.sendMessage(net.md_5.bungee.api.ChatColor.translateAlternateColorCodes('&', PlaceholderAPI.setPlaceholders(p, messages.getString("noperm"))));
                        return false;
                    }
                    Player target = Bukkit.getPlayerExact(args[2]);
                    if (target != null) {
                        DailyCooldown c = new DailyCooldown(plugin);
                        FileConfiguration players = configManager.getConfig("players");
                        if (c.getCooldown(target, players).equals("-1")) {
                            p.sendMessage(net.md_5.bungee.api.ChatColor.translateAlternateColorCodes('&', PlaceholderAPI.setPlaceholders(target, messages.getString("nocooldown"))));
                            return false;
                        } else {
                            String path = "Players." + target.getName() + ".daily.cooldown";
                            // Setting the path to null removes the key from the players
                            // configuration.
                            players.set(path, null);
                            configManager.save();
                            configManager.reload();
                            p.sendMessage(net.md_5.bungee.api.ChatColor.translateAlternateColorCodes('&', PlaceholderAPI.setPlaceholders(target, messages.getString("removecooldown"))));
                        }
                    } else {
                        p.sendMessage(net.md_5.bungee.api.ChatColor.translateAlternateColorCodes('&', messages.getString("noplayer")));
                        return false;
                    }
                } else {
                    // A third argument with an unknown verb ends here with true, so neither a
                    // message nor usage text is shown.
                    return true;
                }
            } else if (args.length == 2) {
                if(args[1].equalsIgnoreCase("add")) {
                    p.sendMessage(net.md_5.bungee.api.ChatColor.translateAlternateColorCodes('&', "&c/happyreward cooldown add <player>"));
                    return false;
                } else if(args[1].equalsIgnoreCase("remove")) {
                    p.sendMessage(net.md_5.bungee.api.ChatColor.translateAlternateColorCodes('&', "&c/happyreward cooldown remove <player>"));
                    return false;
                } else {
                    return false;
                }
            } else {
                // Reached with one argument or with more than three. The usage line is sent and
                // control falls through to the final return true.
                p.sendMessage(net.md_5.bungee.api.ChatColor.translateAlternateColorCodes('&', "&c/happyreward cooldown <add/remove> <player>"));
            }
        } else if(args[0].equalsIgnoreCase("reload")) {
            // The argument count is checked before the permission, so a player without
            // happyreward.reload who types extra arguments sees the usage line rather than noperm.
            if (args.length != 1) {
                p.sendMessage(net.md_5.bungee.api.ChatColor.translateAlternateColorCodes('&', "&c/happyreward reload"));
                return false;
            }
            if(!p.hasPermission("happyreward.reload")) {
                p.sendMessage(net.md_5.bungee.api.ChatColor.translateAlternateColorCodes('&', PlaceholderAPI.setPlaceholders(p, messages.getString("noperm"))));
                return false;
            }
            // This reloads through this executor's own ConfigManager instance.
            configManager.reload();
            p.sendMessage(net.md_5.bungee.api.ChatColor.translateAlternateColorCodes('&', "&6[Happy] &7reloaded the plugin :D"));
        } else if(args[0].equalsIgnoreCase("help")) {
            if (args.length != 1) {
                p.sendMessage(net.md_5.bungee.api.ChatColor.translateAlternateColorCodes('&', "&c/happyreward help"));
                return false;
            }
            if(!p.hasPermission("happyreward.help")) {
                p.sendMessage(net.md_5.bungee.api.ChatColor.translateAlternateColorCodes('&', PlaceholderAPI.setPlaceholders(p, messages.getString("noperm"))));
                return false;
            }
            // Empty strings send blank lines that space out the help block.
            p.sendMessage(net.md_5.bungee.api.ChatColor.translateAlternateColorCodes('&', ""));
            p.sendMessage(net.md_5.bungee.api.ChatColor.translateAlternateColorCodes('&', "&6&lHappyReward"));
            p.sendMessage(net.md_5.bungee.api.ChatColor.translateAlternateColorCodes('&', "&7By HappyDev"));
            p.sendMessage(net.md_5.bungee.api.ChatColor.translateAlternateColorCodes('&', ""));
            p.sendMessage(net.md_5.bungee.api.ChatColor.translateAlternateColorCodes('&', "&a&lCommands"));
            p.sendMessage(net.md_5.bungee.api.ChatColor.translateAlternateColorCodes('&', "&7/happyreward reload"));
            p.sendMessage(net.md_5.bungee.api.ChatColor.translateAlternateColorCodes('&', "&7/happyreward cooldown <add/remove> <player>"));
            p.sendMessage(net.md_5.bungee.api.ChatColor.translateAlternateColorCodes('&', "&7/happyreward help"));
        } else {
            // Any unknown first argument gets the help hint and returns false.
            p.sendMessage(net.md_5.bungee.api.ChatColor.translateAlternateColorCodes('&', "&c/happyreward help"));
            return false;
        }
        // Reached by every branch that did not return early, including the cooldown usage line for
        // a wrong argument count.
        return true;
    }
}
