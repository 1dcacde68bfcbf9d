/*
 * Runs configured reward actions when a player kills an entity. For the dead entity's type,
 * EntityManager supplies a list of EntityActions. Each entry whose permission the killer holds, or
 * that has no permission, runs its actions through ActionManager. Each action is gated by the
 * conditions under Kill.entities.<name>.conditions in the main config.
 */
package org.java.happydev.happyreward.plugin.bukkit.events;

import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.java.happydev.happyreward.plugin.bukkit.main.HappyReward;
import org.java.happydev.happyreward.plugin.bukkit.managers.ActionManager;
import org.java.happydev.happyreward.plugin.bukkit.managers.EntityManager;
import org.java.happydev.happyreward.plugin.bukkit.managers.config.ConfigManager;
import org.java.happydev.happyreward.plugin.bukkit.utils.EntityActions;

public class EntityDeath implements Listener {

    private HappyReward plugin;
    private ActionManager actionManager;
    private EntityManager entityManager;
    private ConfigManager configManager;

    public EntityDeath(HappyReward plugin) {
        this.plugin = plugin;
        this.actionManager = new ActionManager(plugin);
        this.entityManager = new EntityManager(plugin);
        this.configManager = new ConfigManager(plugin);
    }
    @EventHandler
    public void onEntityDeath(EntityDeathEvent event) {
        LivingEntity entity = event.getEntity();
        // getKiller is null for deaths not caused by a player, and such deaths run nothing.
        Player jugador = entity.getKiller();

        if (jugador != null) {
            EntityType entityType = entity.getType();
            FileConfiguration config = configManager.getConfig("config");

            // Every matching entry is processed, not only the first, so several entries for one
            // entity type can all pay out on a single kill.
            List<EntityActions> entityActionsList = entityManager.getEntityActions(entityType);

            for (EntityActions entityActions : entityActionsList) {
                List<String> actions = entityActions.getActions();
                String permission = entityActions.getPermission();
                String entityName = entityActions.getName();

                if (permission != null) {
                    if (jugador.hasPermission(permission)) {
                        for (String action : actions) {
                            // Conditions are checked again before each action, so an action that
                            // changes what they test can block the later actions in the same
                            // entry.
                            if (actionManager.checkConditions(jugador, "Kill.entities."+entityName+".conditions", config)) {
                                actionManager.executeAction(action, jugador);
                            }
                        }
                    }
                } else {
                    // Entries without a permission run for every killer, with the same per-action
                    // condition check as above.
                    if (permission == null) {
                        for (String action : actions) {
                            if (actionManager.checkConditions(jugador, "Kill.entities."+entityName+".conditions", config)) {
                                actionManager.executeAction(action, jugador);
                            }
                        }
                    }
                }
            }
        }
    }
}
