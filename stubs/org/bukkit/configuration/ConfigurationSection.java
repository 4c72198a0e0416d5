// Stand-in for Bukkit's configuration types: values read from parsed YAML by dotted paths such as "world-groups.a".
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {

    private final Map<?, ?> values;

    public ConfigurationSection(Map<?, ?> values) {
        this.values = values == null ? Map.of() : values;
    }

    private Object get(String path) {
        Object value = values;
        for (String key : path.split("\\.")) {
            value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        }
        return value;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public int getInt(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(get(path));
    }

    public List<String> getStringList(String path) {
        Object value = get(path);
        List<String> list = new ArrayList<>();
        // This stub turns every item into a string, including nulls and nested maps. Bukkit keeps
        // only strings and primitive wrappers.
        if (value instanceof List) ((List<?>) value).forEach(item -> list.add(String.valueOf(item)));
        return list;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path);
        return value instanceof Map ? new ConfigurationSection((Map<?, ?>) value) : null;
    }

    /**
     * The section's own keys; the plug-in asks for no deeper ones.
     */
    public Set<String> getKeys(boolean deep) {
        // deep is ignored here. In Bukkit, deep true also lists nested keys.
        Set<String> keys = new LinkedHashSet<>();
        values.keySet().forEach(key -> keys.add(String.valueOf(key)));
        return keys;
    }
}
