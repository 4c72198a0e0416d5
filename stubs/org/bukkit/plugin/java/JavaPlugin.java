// Stand-in for Bukkit's JavaPlugin: the data folder, config.yml and commands that the stand-in Server gives a plug-in.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {

    private File configFile;
    private ConfigurationSection config;

    /**
     * Called by the stand-in Server before it enables the plug-in.
     */
    public void init(File dataFolder) {
        configFile = new File(dataFolder, "config.yml");
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public Command getCommand(String name) {
        return Bukkit.getServer().getPluginCommand(name);
    }

    /**
     * Copies the config.yml bundled with the plug-in into its data folder, unless one is there.
     */
    public void saveDefaultConfig() {
        if (configFile.exists()) return;
        try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
            Files.createDirectories(configFile.getParentFile().toPath());
            Files.copy(in, configFile.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public ConfigurationSection getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    public void reloadConfig() {
        try (Reader in = Files.newBufferedReader(configFile.toPath())) {
            // Missing keys stay missing here. Bukkit's reloadConfig falls back to the bundled
            // config.yml for them.
            config = new ConfigurationSection(new Yaml().load(in));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
