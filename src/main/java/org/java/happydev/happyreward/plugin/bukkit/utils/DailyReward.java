package org.java.happydev.happyreward.plugin.bukkit.utils;

import java.util.List;

/**
 * Holds a daily entry's name and action lines exactly as passed in.
 */
public class DailyReward {
    private String name;
    private List<String> actions;

    public DailyReward(String name, List<String> actions) {
        this.name = name;
        this.actions = actions;
    }

    public List<String> getActions() {
        return actions;
    }
}
