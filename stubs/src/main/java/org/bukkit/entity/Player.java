// Stand-in for the Bukkit server API: an online player, whose messages, sounds and titles the server prints.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
    private final Server server;
    private final String name;
    private final Set<String> permissions = new HashSet<>();
    private final Location location = new Location();
    private boolean op;

    public Player(Server server, String name) {
        this.server = server;
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        server.print("[to " + name + "] " + message);
    }

    /** A player has a permission that was granted to them, and every permission while op. */
    @Override
    public boolean hasPermission(String permission) {
        // Bukkit, unlike this stub, denies ops permissions whose default is false.
        return op || permissions.contains(permission);
    }

    public void addPermission(String permission) {
        permissions.add(permission);
    }

    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public boolean performCommand(String command) {
        return server.dispatchCommand(this, command);
    }

    public Location getLocation() {
        return location;
    }

    /**
     * This stub ignores the location and only prints; Bukkit plays the sound there to the player.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        server.print("[sound " + name + "] " + sound + " " + volume + " " + pitch);
    }

    public void sendTitle(String title, String subtitle) {
        server.print("[title " + name + "] " + title + " | " + subtitle);
    }
}
