// Stand-in for the Bukkit server API: the sound names that the default files use and a few common ones.
package org.bukkit;

public enum Sound {
    ENTITY_PLAYER_LEVELUP, ENTITY_EXPERIENCE_ORB_PICKUP, ENTITY_VILLAGER_NO, BLOCK_NOTE_BLOCK_PLING, UI_BUTTON_CLICK
}
