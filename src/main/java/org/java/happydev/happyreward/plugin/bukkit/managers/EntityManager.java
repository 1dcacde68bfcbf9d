/*
 * Finds which configured kill rewards apply to a killed entity type by scanning the Kill.entities
 * section of the config on each call. Every child whose type matches produces one EntityActions
 * holding its key, actions and permission. Several rewards for one type are therefore all
 * returned, in section order.
 */
package org.java.happydev.happyreward.plugin.bukkit.managers;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.EntityType;
import org.java.happydev.happyreward.plugin.bukkit.main.HappyReward;
import org.java.happydev.happyreward.plugin.bukkit.managers.config.ConfigManager;
import org.java.happydev.happyreward.plugin.bukkit.utils.EntityActions;

public class EntityManager {
    private ConfigManager configManager;
    private HappyReward plugin;


    public EntityManager(HappyReward plugin){
        this.plugin = plugin;
        this.configManager = new ConfigManager(plugin);
    }

    public List<EntityActions> getEntityActions(EntityType entityType) {
        List<EntityActions> entityActionsList = new ArrayList<>();
        FileConfiguration config = configManager.getConfig("config");
        ConfigurationSection kill = config.getConfigurationSection("Kill.entities");
        // No section means no rewards: the result is an empty list, never null.
        if (kill == null) {
            return entityActionsList;
        }
        for (String key : kill.getKeys(false)) {
            // Each child must itself be a section; a plain value here gives null and the next line
            // throws.
            ConfigurationSection entityConfig = kill.getConfigurationSection(key);
            String entityTypeStr = entityConfig.getString("type");
            // The name matches in any case, and an unknown name matches no kill.
            if (entityTypeStr != null && entityType.name().equalsIgnoreCase(entityTypeStr)) {
                // A missing actions list reads as empty, and permission stays null when unset.
                List<String> actions = entityConfig.getStringList("actions");
                String permission = entityConfig.getString("permission");
                EntityActions entityActions = new EntityActions(key, entityType, actions, permission);
                entityActionsList.add(entityActions);
            }
        }
        return entityActionsList;
    }
}
