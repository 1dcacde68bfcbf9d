/*
 * Loads four YAML files from the plugin data folder into a map keyed by base name, hands them out
 * by that key, and can re-read or write them back in place. The constructor runs the first load,
 * so getConfig works as soon as the manager exists. Reload and save walk only the entries that
 * loaded, rebuilding each file name as key plus ".yml". A file that fails to load is logged and
 * left out of the map, so later reloads and saves skip it too.
 */
package org.java.happydev.happyreward.plugin.bukkit.managers.config;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.java.happydev.happyreward.plugin.bukkit.main.HappyReward;

public class ConfigManager {
    private final HappyReward plugin;
    /**
     * Holds only the configs that loaded without error, and its keys decide which files reload and
     * save touch.
     */
    private Map<String, FileConfiguration> configs = new HashMap<>();

    public ConfigManager(HappyReward plugin) {
        this.plugin = plugin;
        loadConfigs();
    }

    private void loadConfigs() {
        Map<String, String> configFiles = new HashMap<>();
        configFiles.put("config.yml", "config");
        configFiles.put("players.yml", "players");
        configFiles.put("messages.yml", "messages");
        configFiles.put("daily.yml", "daily");

        for (Map.Entry<String, String> entry : configFiles.entrySet()) {
            String fileName = entry.getKey();
            String configName = entry.getValue();
            File configFile = new File(plugin.getDataFolder(), fileName);
            // A missing file is first copied from the bundled resource of the same name, so the
            // load below has something to read.
            if (!configFile.exists()) {
                plugin.saveResource(fileName, false);
            }

            FileConfiguration config = new YamlConfiguration();
            try {
                config.load(configFile);
                // The entry is added only after a successful load, so after a read or parse error
                // getConfig returns null for that name.
                configs.put(configName, config);
            } catch (IOException e) {
                plugin.getLogger().log(Level.SEVERE, "Error al cargar el archivo de configuracion " + fileName, e);
            } catch (InvalidConfigurationException e) {
                plugin.getLogger().log(Level.SEVERE, "Error al cargar la configuracion del archivo " + fileName, e);
            }
        }
    }

    private File getConfigFile(FileConfiguration config) {
        for (Map.Entry<String, String> entry : getConfigFiles().entrySet()) {
            if (entry.getValue().equals(config.getName())) {
                return new File(plugin.getDataFolder(), entry.getKey());
            }
        }
        return null;
    }

    /**
     * Builds a new map on each call with the same file-to-key pairs as loadConfigs, so the two
     * lists must be kept in step.
     */
    private Map<String, String> getConfigFiles() {
        Map<String, String> configFiles = new HashMap<>();
        configFiles.put("config.yml", "config");
        configFiles.put("players.yml", "players");
        configFiles.put("messages.yml", "messages");
        configFiles.put("daily.yml", "daily");
        return configFiles;
    }

    public FileConfiguration getConfig(String name) {
        return configs.get(name);
    }

    public void reload() {
        for (Map.Entry<String, FileConfiguration> entry : configs.entrySet()) {
            String configName = entry.getKey();
            // This works because each key is its file name without the extension, so "players"
            // maps back to players.yml.
            File configFile = new File(plugin.getDataFolder(), configName + ".yml");
            if (!configFile.exists()) {
                plugin.saveResource(configName + ".yml", false);
            }
            try {
                // Loads into the existing object instead of a new one, so references already
                // returned by getConfig see the re-read values.
                entry.getValue().load(configFile);
            } catch (IOException e) {
                plugin.getLogger().log(Level.SEVERE, "Error al cargar el archivo de configuracion " + configFile.getName(), e);
            } catch (InvalidConfigurationException e) {
                plugin.getLogger().log(Level.SEVERE, "Error al cargar la configuracion del archivo " + configFile.getName(), e);
            }
        }
        // Runs only after every file has been re-read, so the plugin-wide reload works on the
        // updated contents.
        plugin.reloadAll();
    }

    public void save() {
        for (Map.Entry<String, FileConfiguration> entry : configs.entrySet()) {
            String configName = entry.getKey();
            String fileName = configName + ".yml";
            File configFile = new File(plugin.getDataFolder(), fileName);

            // Writes only over a file that still exists, and if it was deleted since loading, the
            // in-memory values are not written and only a warning is logged.
            if (configFile.exists()) {
                try {
                    entry.getValue().save(configFile);
                } catch (IOException e) {
                    plugin.getLogger().log(Level.SEVERE, "Error al guardar el archivo de configuraci\u00f3n " + fileName, e);
                }
            } else {
                plugin.getLogger().warning("No se pudo encontrar el archivo de configuraci\u00f3n para la configuraci\u00f3n " + configName);
            }
        }
    }
}
