/*
 * Each test builds a Server over a fresh JUnit temporary folder, with everything it prints
 * captured in a byte buffer. It then starts the server, so the plug-in writes its default files
 * and registers its commands, listeners and placeholder, and drives it with console lines through
 * run. Assertions read the tagged output lines ("[to Name]", "[title Name]", "[sound Name]",
 * "[broadcast]", "[server]") and players.yml as saved on disk. Tests that edit config.yml or
 * daily.yml make the plug-in read them again with its reload command, sent by an opped player.
 */
package org.java.happydev.happyreward.plugin.bukkit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import com.sun.net.httpserver.HttpServer;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.java.happydev.happyreward.plugin.bukkit.main.HappyReward;
import org.java.happydev.happyreward.plugin.bukkit.managers.ActionManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs the plug-in on the stand-in server, driven by console lines as a person would type them. */
class HappyRewardTest {
    /**
     * JUnit gives each test a new empty folder, so every test starts with no plug-in files and the
     * plug-in writes its defaults on start.
     */
    @TempDir
    File folder;
    /**
     * Collects every line the server prints; it is read back as UTF-8 because the messages carry §
     * colour codes.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Server server;

    /**
     * The Server constructor also makes the new server the static Bukkit server. Calling start
     * again, as the update test does, therefore loads the plug-in afresh over the same folder.
     */
    private void start() throws Exception {
        // Auto-flush is on, so each printed line is in the buffer as soon as the call returns.
        server = new Server(folder, new PrintStream(out, true, StandardCharsets.UTF_8));
        server.start();
    }

    /**
     * The buffer is cleared first, so the returned text holds only the output of these lines.
     * Server.console catches runtime exceptions and prints them as "[server] error: …", so
     * failures show up as text rather than being thrown here.
     */
    private String run(String... lines) {
        out.reset();
        for (String line : lines) {
            server.console(line);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    /**
     * Plug-in data lives under Server.getPluginsFolder(), which is the "plugins" folder inside the
     * test folder.
     */
    private File file(String name) {
        return new File(folder, "plugins/HappyReward/" + name);
    }

    /**
     * The parent folder is created here because some tests write files before start has made the
     * plug-in's data folder.
     */
    private void write(String name, String text) throws IOException {
        file(name).getParentFile().mkdirs();
        Files.writeString(file(name).toPath(), text);
    }

    /**
     * players.yml is loaded anew from disk, so the check sees what the plug-in saved. A missing
     * key also reads as 0.
     */
    private long storedCooldown(String player) throws Exception {
        YamlConfiguration players = new YamlConfiguration();
        players.load(file("players.yml"));
        return players.getLong("Players." + player + ".daily.cooldown");
    }

    /**
     * If no "happyreward" expansion is registered, or it answers null, setPlaceholders returns the
     * placeholder text unchanged, and the equality checks then fail.
     */
    private String placeholder(String player) {
        return PlaceholderAPI.setPlaceholders(server.getPlayer(player), "%happyreward_daily_cooldown%");
    }

    @Test
    void startWritesDefaultFilesAndRegistersCommandsAndPlaceholder() throws Exception {
        start();
        // run was not used here, so the buffer still holds everything printed while starting.
        assertTrue(out.toString(StandardCharsets.UTF_8).contains("§6[HappyReward] §eThanks for using my plugin, enjoy!"));
        for (String name : List.of("config.yml", "daily.yml", "messages.yml", "players.yml")) {
            assertTrue(file(name).isFile(), name);
        }
        // Steve is created on first naming with no op and no permissions.
        assertTrue(run("as Steve happyreward").contains("[to Steve] §cYou do not have permission to do that."));
        assertTrue(run("as Steve daily").contains("[to Steve] §aYou claimed your daily reward!"));
        // Alex has never claimed, so the registered placeholder answers "Now".
        assertEquals("Now", placeholder("Alex"));
    }

    @Test
    void dailyGrantsTheRewardOnceThenShowsTheCooldown() throws Exception {
        start();
        // Taken before the claim, so the stored claim time must fall between this value and the
        // time just after the claim.
        long before = System.currentTimeMillis();
        String claimed = run("as Steve daily");
        assertTrue(claimed.contains("[to Steve] §aYou claimed your daily reward!"), claimed);
        assertTrue(claimed.contains("[title Steve] §6Daily reward | §eCome back tomorrow"));
        assertTrue(claimed.contains("[sound Steve] ENTITY_PLAYER_LEVELUP 1.0 1.0"));
        assertTrue(claimed.contains("[broadcast] §eA player claimed the daily reward"));
        // Commands that no plug-in registered are printed by dispatchCommand as "<sender> ran:
        // <line>", so "Steve" shows that this command ran as the player.
        assertTrue(claimed.contains("[server] Steve ran: xp add @s 100"));
        assertFalse(server.getPlayer("Steve").isOp());
        long stored = storedCooldown("Steve");
        assertTrue(stored >= before && stored <= System.currentTimeMillis());

        String again = run("as Steve daily");
        // Right after a claim, about 86,399,9xx ms are left, which is 86,399 s. That gives 23 h
        // (86,399/3600), 59 m (1439 % 60) and 59 s. The 5\d pattern allows up to ten seconds of
        // delay, and (?s) lets .* cross the line breaks.
        assertTrue(again.matches("(?s).*\\[to Steve\\] §cYou can claim your next daily reward in §e23h 59m 5\\ds.*"), again);
        assertTrue(again.contains("[sound Steve] ENTITY_VILLAGER_NO 1.0 1.0"));
        assertFalse(again.contains("You claimed"));
    }

    @Test
    void dailyTakesTheFirstEntryThePlayerQualifiesForAndRefusesOthers() throws Exception {
        start();
        // The permission is granted before the claim. The check below shows that only the VIP
        // entry ran, not the default entry as well.
        String vip = run("perm Alex happyreward.daily.vip", "as Alex daily");
        assertTrue(vip.contains("[to Alex] §6You claimed the VIP daily reward!"));
        assertTrue(vip.contains("[server] CONSOLE ran: say A VIP claimed the daily reward"));
        assertFalse(vip.contains("You claimed your daily reward!"));
        // With no "as", the line is dispatched with the console as sender, which the command
        // refuses because it is not a player.
        assertTrue(run("daily").contains("§cEste comando solo puede ser ejecutado por jugadores."));

        // The only entry needs a permission Bob lacks, so no entry fits him.
        write("daily.yml", "Daily:\n  vip:\n    permission: happyreward.daily.vip\n    actions: []\n");
        // Admin is opped first so the reload command is allowed.
        run("op Admin", "as Admin happyreward reload");
        assertTrue(run("as Bob daily").contains("[to Bob] §cThere is no daily reward for you."));
        // With no Daily section at all, the player gets a different refusal from the one for "no
        // entry fits".
        write("daily.yml", "settings:\n  cooldown-message: true\n");
        run("as Admin happyreward reload");
        assertTrue(run("as Bob daily").contains("[to Bob] §cThe daily reward is not set up."));
    }

    @Test
    void cooldownAddSetsAnOnlinePlayersCooldown() throws Exception {
        start();
        String added = run("deop Steve", "op Alex", "as Alex happyreward cooldown add Steve");
        assertTrue(added.contains("[to Alex] §aThe cooldown was added."), added);
        // The stored value is the time the cooldown was added, so it is above zero.
        assertTrue(storedCooldown("Steve") > 0);
        assertTrue(run("as Steve daily").contains("§cYou can claim your next daily reward in"));
        assertTrue(run("as Alex happyreward cooldown add Steve").contains("[to Alex] §cThat player already has a cooldown."));
        // "Nobody" is never named in a console line, so the server has never created that player.
        assertTrue(run("as Alex happyreward cooldown add Nobody").contains("[to Alex] §cThat player is not online."));
        assertTrue(run("as Alex happyreward cooldown add").contains("[to Alex] §c/happyreward cooldown add <player>"));
        // Having happyreward.command is not enough for the cooldown subcommand.
        String refused = run("perm Bob happyreward.command", "as Bob happyreward cooldown add Steve");
        assertTrue(refused.contains("[to Bob] §cYou do not have permission to do that."));
    }

    @Test
    void cooldownRemoveClearsIt() throws Exception {
        start();
        // Steve claims first so that there is a cooldown to remove.
        String removed = run("as Steve daily", "op Alex", "as Alex happyreward cooldown remove Steve");
        assertTrue(removed.contains("[to Alex] §aThe cooldown was removed."), removed);
        // After removal the stored value reads as 0, whether the key was cleared or set to zero.
        assertEquals(0, storedCooldown("Steve"));
        assertTrue(run("as Alex happyreward cooldown remove Steve").contains("[to Alex] §cThat player has no cooldown."));
        assertTrue(run("as Steve daily").contains("[to Steve] §aYou claimed your daily reward!"));
        assertTrue(run("as Alex happyreward cooldown remove").contains("[to Alex] §c/happyreward cooldown remove <player>"));
    }

    @Test
    void reloadReadsEditedFilesAndKeepsOneListener() throws Exception {
        start();
        String config = Files.readString(file("config.yml").toPath());
        // The message is changed so the kill output can show whether the edited file was read.
        write("config.yml", config.replace("You killed a zombie!", "Zombie down!"));
        assertTrue(run("op Alex", "as Alex happyreward reload").contains("[to Alex] §6[Happy] §7reloaded the plugin :D"));
        String kill = run("kill Steve ZOMBIE");
        // split with limit -1 keeps trailing empty pieces, so the piece count minus one is the
        // number of matches, even when the text ends with one. Exactly one match means a single
        // listener handled the kill.
        assertEquals(1, kill.split("Zombie down!", -1).length - 1, kill);
        // A second reload followed by a kill still yields one line, so reloading does not add
        // another listener.
        assertEquals(1, run("as Alex happyreward reload", "kill Steve ZOMBIE").split("Zombie down!", -1).length - 1);
        // An extra argument makes the command answer with its usage.
        assertTrue(run("as Alex happyreward reload now").contains("[to Alex] §c/happyreward reload"));
        assertTrue(run("perm Bob happyreward.command", "as Bob happyreward reload").contains("[to Bob] §cYou do not have permission"));
    }

    @Test
    void helpListsTheCommands() throws Exception {
        start();
        String help = run("op Alex", "as Alex happyreward help");
        assertTrue(help.contains("[to Alex] §7/happyreward cooldown <add/remove> <player>"), help);
        assertTrue(run("as Alex happyreward help me").contains("[to Alex] §c/happyreward help"));
        assertTrue(run("as Alex happyreward").contains("[to Alex] §c/happyreward help"));
        assertTrue(run("perm Bob happyreward.command", "as Bob happyreward help").contains("[to Bob] §cYou do not have permission"));
    }

    @Test
    void killRewardsRunEveryMatchingEntryWithItsPermissionAndConditions() throws Exception {
        start();
        // "kill" fires an EntityDeathEvent for a new ZOMBIE entity built with Steve.
        String kill = run("kill Steve ZOMBIE");
        assertTrue(kill.contains("[to Steve] §aYou killed a zombie!"), kill);
        assertTrue(kill.contains("[sound Steve] ENTITY_EXPERIENCE_ORB_PICKUP 1.0 1.0"));
        assertFalse(kill.contains("VIP"));
        // The permission alone does not make the VIP entry run. After Steve claims the daily
        // reward below, it does.
        assertFalse(run("perm Steve happyreward.kill.vip", "kill Steve ZOMBIE").contains("VIP"));
        String vip = run("as Steve daily", "kill Steve ZOMBIE");
        assertTrue(vip.contains("[server] CONSOLE ran: say A VIP killed a zombie"), vip);
        assertTrue(vip.contains("[title Steve] §6VIP bonus | §eThanks for claiming your daily reward"));
        assertTrue(run("kill Steve SKELETON").contains("[server] Steve ran: me killed a skeleton"));
        // No entry matches COW, so nothing at all is printed.
        assertEquals("", run("kill Steve COW"));

        // The second entry gives its type in lower case. The Sound.LEVEL_UP check below passes
        // only if that entry still matched and ran daily for Bob.
        write("config.yml", "Kill:\n  entities:\n    skeleton:\n      type: SKELETON\n      actions:\n        - 'send_message: &7Skeleton down'\n"
                + "    lower:\n      type: skeleton\n      actions:\n        - 'player_command_op: daily'\n");
        write("daily.yml", "Daily:\n  default:\n    actions:\n      - 'play_sound: LEVEL_UP;1;1'\n");
        // The reload must happen after the files are written, so the plug-in reads the new
        // entries.
        String failed = run("op Admin", "as Admin happyreward reload", "kill Bob SKELETON");
        assertTrue(failed.contains("[to Bob] §7Skeleton down"), failed);
        // LEVEL_UP is not a constant of the Sound enum, so the failed lookup's message, which
        // names Sound.LEVEL_UP, reaches the output.
        assertTrue(failed.contains("Sound.LEVEL_UP"));
        // Bob must not be left op even though the command run for him failed part way.
        assertFalse(server.getPlayer("Bob").isOp());
    }

    @Test
    void placeholderShowsNowOrTheTimeLeft() throws Exception {
        // The claim is dated 86,401,000 ms ago, one second more than a day. The time left is
        // therefore about −1000 ms ≤ 0, and getCooldown gives "-1". The file is written before
        // start so the plug-in loads it.
        write("players.yml", "Players:\n  Steve:\n    daily:\n      cooldown: " + (System.currentTimeMillis() - 86_401_000L) + "\n");
        start();
        assertEquals("Now", placeholder("Steve"));
        run("as Steve daily");
        assertTrue(placeholder("Steve").matches("23h 59m 5\\ds"), placeholder("Steve"));
    }

    @Test
    void conditionsCompareNumbersAndText() throws Exception {
        start();
        // A separate ActionManager on the loaded plug-in lets checkConditions be called directly
        // with a hand-built configuration.
        ActionManager actions = new ActionManager((HappyReward) server.getPluginManager().getPlugin("HappyReward"));
        YamlConfiguration config = new YamlConfiguration();
        // Steve has not claimed, so the placeholder resolves to "Now" before the comparison.
        config.set("pass", List.of("5 > 3", "3 < 5", "5 >= 5", "5 <= 5", "a == a", "a != b", "%happyreward_daily_cooldown% == Now"));
        assertTrue(actions.checkConditions(server.getPlayer("Steve"), "pass", config));
        for (String failing : List.of("3 > 5", "5 < 3", "4 >= 5", "5 <= 4", "a == b", "a != a")) {
            // Each failing condition is paired with one that passes, so a false result shows that
            // a single failing entry fails the whole list.
            config.set("fail", List.of("1 == 1", failing));
            assertFalse(actions.checkConditions(server.getPlayer("Steve"), "fail", config), failing);
        }
    }

    @Test
    void updateCheckAnnouncesAnotherVersionOrReportsAnError() throws Exception {
        // Port 0 lets the system pick a free port. The answer sits in an array so the handler
        // lambda sees the later change to "1.0".
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String[] answer = {"9.9"};
        http.createContext("/", exchange -> {
            byte[] body = answer[0].getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        int closed;
        // The socket is opened only to learn a free port and is closed at once, so nothing listens
        // there when the plug-in connects later.
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            closed = socket.getLocalPort();
        }
        String update = "General:\n  check-update: true\n  update-url: http://127.0.0.1:%d/\n";
        try {
            write("config.yml", String.format(update, http.getAddress().getPort()));
            start();
            String started = out.toString(StandardCharsets.UTF_8);
            // The answer 9.9 makes the plug-in announce a new version at start.
            assertTrue(started.contains("§6[HappyReward] §fa new version of the plugin has been detected §d9.9"), started);
            assertTrue(started.contains("§6[HappyReward] §fyou can download it here"));

            answer[0] = "1.0";
            out.reset();
            start();
            // With the answer 1.0, no line beginning "[HappyReward] §f" may be printed, so nothing
            // is announced.
            assertFalse(out.toString(StandardCharsets.UTF_8).contains("[HappyReward] §f"));
        } finally {
            // Stopped in finally so the port is released even when an assertion fails.
            http.stop(0);
        }
        // The port found earlier now has no listener, so the request fails and the plug-in reports
        // an error.
        write("config.yml", String.format(update, closed));
        out.reset();
        start();
        assertTrue(out.toString(StandardCharsets.UTF_8).contains("§6[HappyReward] §cAn error occurred while trying to get the updated version"));
    }
}
