// Stand-in for the Bukkit server API: the base of a plug-in's main class, created from its plugin.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.PluginDescriptionFile;

public class JavaPlugin {
    // What the plug-in being created is given, set just before its main class is created, so that
    // its field initializers can already read them.
    private static Server loadingServer;
    private static URL loadingFrom;
    private static PluginDescriptionFile loadingDescription;

    private final Server server = loadingServer;
    private final URL pluginYml = loadingFrom;
    private final PluginDescriptionFile description = loadingDescription;
    private final File dataFolder = new File(server.getPluginsFolder(), description.getName());
    private final Logger logger = Logger.getLogger(description.getName());

    /** Creates the main class that the plugin.yml at this address names, with the loader that holds it. */
    public static JavaPlugin load(Server server, ClassLoader loader, URL pluginYml) throws ReflectiveOperationException, IOException {
        try (InputStream stream = pluginYml.openStream()) {
            loadingDescription = new PluginDescriptionFile(stream);
        }
        loadingServer = server;
        loadingFrom = pluginYml;
        return Class.forName(loadingDescription.getMain(), true, loader).asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public Server getServer() {
        return server;
    }

    public PluginDescriptionFile getDescription() {
        return description;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public Logger getLogger() {
        return logger;
    }

    public PluginCommand getCommand(String name) {
        return server.getPluginCommand(name);
    }

    /** Copies the file that sits beside the plug-in's plugin.yml into its data folder. */
    public void saveResource(String resourcePath, boolean replace) {
        File file = new File(dataFolder, resourcePath);
        if (file.exists() && !replace) {
            return;
        }
        file.getParentFile().mkdirs();
        try (InputStream stream = new URL(pluginYml, resourcePath).openStream()) {
            Files.copy(stream, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new IllegalArgumentException("The plug-in holds no resource " + resourcePath, e);
        }
    }
}
