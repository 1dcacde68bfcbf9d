// Stand-in for the Bukkit server API: a plug-in's object whose @EventHandler methods get events.
package org.bukkit.event;

public interface Listener {
}
