// Stand-in for the Bukkit server API: a small server that loads plug-ins from their plugin.yml, runs
// their commands and listeners, keeps online players and their permissions, and prints, one line
// each, what players would see. Its main is a console that a person types into.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    private final File folder;
    private final PrintStream out;
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, Player> players = new HashMap<>();
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            print(message);
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }
    };

    /** A server that keeps its data in this folder and prints to this stream. */
    public Server(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        Bukkit.setServer(this);
    }

    /** Reads console lines, as the README lists them, from standard input until "stop" or their end. */
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."), new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
        server.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            if (!line.isBlank()) {
                server.console(line.trim());
            }
        }
        server.stop();
    }

    /** Loads the plug-ins on the class path and those in plugins/*.jar, then enables them. */
    public void start() throws Exception {
        ClassLoader own = Server.class.getClassLoader();
        Map<URL, ClassLoader> found = new LinkedHashMap<>();
        for (URL pluginYml : Collections.list(own.getResources("plugin.yml"))) {
            found.put(pluginYml, own);
        }
        File[] jars = getPluginsFolder().listFiles((dir, name) -> name.endsWith(".jar"));
        jars = jars == null ? new File[0] : jars;
        Arrays.sort(jars);
        for (File jar : jars) {
            URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, own);
            URL pluginYml = loader.findResource("plugin.yml");
            if (pluginYml != null) {
                found.put(pluginYml, loader);
            }
        }
        for (Map.Entry<URL, ClassLoader> entry : found.entrySet()) {
            JavaPlugin plugin = JavaPlugin.load(this, entry.getValue(), entry.getKey());
            plugin.getDescription().getCommands().forEach((name, keys) ->
                    commands.put(name.toLowerCase(), new PluginCommand(String.valueOf(keys == null ? "" : keys.getOrDefault("usage", "")))));
            pluginManager.addPlugin(plugin);
        }
        for (JavaPlugin plugin : pluginManager.getPlugins()) {
            plugin.onEnable();
        }
    }

    public void stop() {
        for (JavaPlugin plugin : pluginManager.getPlugins()) {
            plugin.onDisable();
        }
    }

    /** Runs one console line: op, deop, perm, as, kill, or else a command from the console. */
    public void console(String line) {
        String[] words = line.split(" ", 3);
        try {
            switch (words[0]) {
                case "op", "deop" -> getPlayer(words[1]).setOp(words[0].equals("op"));
                case "perm" -> getPlayer(words[1]).addPermission(words[2]);
                case "as" -> getPlayer(words[1]).performCommand(words[2].startsWith("/") ? words[2].substring(1) : words[2]);
                case "kill" -> pluginManager.callEvent(new EntityDeathEvent(new LivingEntity(EntityType.valueOf(words[2].toUpperCase()), getPlayer(words[1]))));
                default -> dispatchCommand(console, line);
            }
        } catch (RuntimeException e) {
            print("[server] error: " + e.getMessage());
        }
    }

    /** The player of this name, online from the first time they are named. */
    public Player getPlayer(String name) {
        return players.computeIfAbsent(name, key -> new Player(this, key));
    }

    public Player getPlayerExact(String name) {
        return players.get(name);
    }

    /** Runs the command line by its first word; a false answer sends the command's usage. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null) {
            print("[server] " + sender.getName() + " ran: " + commandLine);
            return false;
        }
        boolean done = command.getExecutor() != null
                && command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
        if (!done && !command.getUsage().isEmpty()) {
            sender.sendMessage(command.getUsage().replace("<command>", words[0]));
        }
        return true;
    }

    public int broadcastMessage(String message) {
        print("[broadcast] " + message);
        return players.size();
    }

    public void print(String line) {
        out.println(line);
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    public File getPluginsFolder() {
        return new File(folder, "plugins");
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }
}
