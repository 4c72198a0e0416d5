// Stand-in for a Bukkit server (no registry here serves one): it loads the plug-in named by plugin.yml on the
// classpath, keeps the worlds, online players and commands, and reads players' and the console's input lines.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {

    final Map<String, World> worlds = new LinkedHashMap<>();
    final Map<String, Player> players = new LinkedHashMap<>(); // Online players by lower-case name
    private final Map<String, Command> commands = new HashMap<>();
    private final List<String> defaultPermissions = new ArrayList<>();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PrintStream out;
    private final JavaPlugin plugin;

    private final ConsoleCommandSender console = new ConsoleCommandSender() {
        public void sendMessage(String message) {print("console", message);}
        public boolean hasPermission(String permission) {return true;}
    };

    /**
     * Loads the worlds, then creates the plug-in from plugin.yml with its data folder under root/plugins and
     * enables it.
     */
    @SuppressWarnings("unchecked")
    public Server(File root, PrintStream out, String... worldNames) throws ReflectiveOperationException {
        this.out = out;
        Bukkit.server = this;
        for (String name : worldNames) worlds.put(name, new World(name));
        Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
        ((Map<String, Object>) description.get("commands")).keySet().forEach(name -> commands.put(name, new Command(name)));
        ((Map<String, Map<String, Object>>) description.get("permissions")).forEach((permission, info) -> {
            // Only default: true counts here. Bukkit also grants a "not op" default to every
            // player who is not an operator.
            if (Boolean.TRUE.equals(info.get("default"))) defaultPermissions.add(permission);
        });
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(new File(root, "plugins/" + description.get("name")));
        plugin.onEnable();
        out.println("Enabled " + description.get("name") + " " + description.get("version"));
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public Command getPluginCommand(String name) {
        return commands.get(name);
    }

    /**
     * Prints what the receiver is shown; colour codes are left out, as a plain text console can't show them.
     */
    public void print(String receiver, String text) {
        out.println("[" + receiver + "] " + text.replaceAll("§.", ""));
    }

    public void quit(Player player) {
        players.remove(player.getName().toLowerCase(), player);
    }

    /**
     * Reads one input line: "join NAME WORLD [PERMISSION...]" ("-PERMISSION" takes a default away; joining
     * again under an online name is a relog), "NAME /command args..." or "console /command args...", and
     * "wait SECONDS".
     */
    public void handle(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            if (words[0].equals("join") && words.length >= 3 && worlds.containsKey(words[2])) {
                List<String> permissions = new ArrayList<>(defaultPermissions);
                for (String permission : Arrays.asList(words).subList(3, words.length)) {
                    if (permission.startsWith("-")) permissions.remove(permission.substring(1));
                    else permissions.add(permission);
                }
                // A relog replaces the mapped Player without a quit, whereas a Bukkit server kicks
                // the older session.
                players.put(words[1].toLowerCase(), new Player(words[1], worlds.get(words[2]), permissions));
            } else if (words[0].equals("wait") && words.length == 2) {
                for (long ticks = 20 * Long.parseLong(words[1]); ticks > 0; ticks--) scheduler.tick();
            } else if (words.length >= 2 && words[1].startsWith("/")) {
                CommandSender sender = words[0].equals("console") ? console : players.get(words[0].toLowerCase());
                String label = words[1].substring(1).toLowerCase();
                if (sender == null) out.println("No player " + words[0] + " is online");
                else if (!commands.containsKey(label)) out.println("Unknown command /" + label);
                else commands.get(label).execute(sender, label, Arrays.copyOfRange(words, 2, words.length));
            } else if (!line.isBlank()) {
                out.println("Cannot read: " + line);
            }
        } catch (RuntimeException e) { // A fault in a command or a task is reported and the server goes on
            out.println("Error: " + e);
        }
    }

    public void stop() {
        plugin.onDisable();
    }

    /**
     * Starts with the worlds named as arguments (default: "world") and reads input lines until "stop" or the end.
     */
    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(System.out, true, StandardCharsets.UTF_8);
        Server server = new Server(new File("."), out, args.length == 0 ? new String[] {"world"} : args);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) server.handle(line);
        server.stop();
    }
}
