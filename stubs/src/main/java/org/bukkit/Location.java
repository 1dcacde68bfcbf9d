// Stand-in for the Bukkit server API: a place in a world; the stand-in server has no world to place it in.
package org.bukkit;

public class Location {
}
