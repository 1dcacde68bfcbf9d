// Stand-in for the Bukkit server API: nothing schedules tasks on the stand-in server, so none are kept.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    public void cancelTasks(JavaPlugin plugin) {
    }
}
