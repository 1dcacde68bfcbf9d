// Stand-in for the Bukkit server API: the entity names that the default files use and a few common ones.
package org.bukkit.entity;

public enum EntityType {
    ZOMBIE, SKELETON, CREEPER, SPIDER, ENDERMAN, COW, PIG, SHEEP, CHICKEN
}
