// Stand-in for PlaceholderAPI: an expansion that answers the placeholders of its identifier.
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.entity.Player;

public abstract class PlaceholderExpansion {
    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    public boolean persist() {
        return false;
    }

    public boolean canRegister() {
        return true;
    }

    /** The value of %identifier_params%, or null when there is none. */
    public String onPlaceholderRequest(Player player, String params) {
        return null;
    }

    /** Registers this expansion under its identifier, in place of one registered before. */
    public boolean register() {
        PlaceholderAPI instance = PlaceholderAPI.getInstance();
        if (instance == null || !canRegister()) {
            return false;
        }
        instance.getExpansions().put(getIdentifier().toLowerCase(), this);
        return true;
    }

    /** Drops the expansion registered under this identifier. */
    public boolean unregister() {
        PlaceholderAPI instance = PlaceholderAPI.getInstance();
        return instance != null && instance.getExpansions().remove(getIdentifier().toLowerCase()) != null;
    }
}
