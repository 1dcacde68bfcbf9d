/*
 * Bundles a name, an entity type, a list of action strings and a permission string, all set once
 * in the constructor and read back through getters only. The list is stored and returned as
 * passed, not copied.
 */
package org.java.happydev.happyreward.plugin.bukkit.utils;

import java.util.List;

import org.bukkit.entity.EntityType;

public class EntityActions {
    private String name;
    private EntityType type;
    private List<String> actions;
    private String permission;

    public EntityActions(String name, EntityType type, List<String> actions, String permission) {
        this.name = name;
        this.type = type;
        this.actions = actions;
        this.permission = permission;
    }

    public String getName() {
        return name;
    }

    public EntityType getType() {
        return type;
    }

    public List<String> getActions() {
        return actions;
    }

    public String getPermission() {
        return permission;
    }
}
