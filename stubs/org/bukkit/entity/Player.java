// Stand-in for Bukkit's Player: an online player of the stand-in Server, who is shown what it is sent.
package org.bukkit.entity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {

    private final String name;
    private final UUID id;
    private final World world;
    private final List<String> permissions;

    public Player(String name, World world, Collection<String> permissions) {
        this.name = name;
        // As an offline-mode server does, the id follows from the name, so a relogged player keeps it
        this.id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.world = world;
        this.permissions = new ArrayList<>(permissions);
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return id;
    }

    public World getWorld() {
        return world;
    }

    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }

    public void sendMessage(String message) {
        Bukkit.getServer().print(name, message);
    }

    /**
     * Receives a JSON chat component, shown as its text and the command that a click on it runs.
     */
    public void sendJsonMessage(String json) {
        JsonObject component = JsonParser.parseString(json).getAsJsonObject();
        JsonObject click = component.getAsJsonObject("clickEvent");
        sendMessage(component.get("text").getAsString() + (click == null ? "" : " <click: " + click.get("value").getAsString() + ">"));
    }

    /**
     * The player leaves the server and is shown the screen text.
     */
    public void kickPlayer(String message) {
        Bukkit.getServer().quit(this);
        Bukkit.getServer().print(name, "kicked: " + message.trim().replace("\n", " | "));
    }
}
