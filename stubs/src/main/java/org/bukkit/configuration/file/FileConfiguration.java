// Stands in for the Bukkit API, which no registry here serves.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.ConfigurationSection;

/**
 * Values kept in nested maps and reached by dotted paths, such as "default.range".
 */
public abstract class FileConfiguration implements ConfigurationSection {
	protected final Map<String, Object> map;
	private FileConfiguration defaults;

	protected FileConfiguration(Map<String, Object> map) {
		this.map = map;
	}

	protected Object get(String path) {
		Object value = map;
		for (String key : path.split("\\.")) {
			value = (value instanceof Map) ? ((Map<?, ?>) value).get(key) : null;
		}
		return value;
	}

	/**
	 * Only the top-level keys: the plug-in asks for no deeper ones.
	 */
	@Override
	public Set<String> getKeys(boolean deep) {
		return map.keySet();
	}

	@Override
	public String getString(String path, String def) {
		Object value = get(path);
		return (value == null) ? def : value.toString();
	}

	@Override
	public int getInt(String path, int def) {
		Object value = get(path);
		return (value instanceof Number) ? ((Number) value).intValue() : def;
	}

	@Override
	public List<Integer> getIntegerList(String path) {
		List<Integer> list = new ArrayList<Integer>();
		Object value = get(path);
		// Items that are not numbers are dropped here; Bukkit's getIntegerList also parses numeric
		// strings.
		if (value instanceof List) {
			for (Object item : (List<?>) value) {
				if (item instanceof Number) {
					list.add(((Number) item).intValue());
				}
			}
		}
		return list;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		Map<String, Object> section = map;
		String[] keys = path.split("\\.");
		for (int i = 0; i < keys.length - 1; i++) {
			section = (Map<String, Object>) section.computeIfAbsent(keys[i], key -> new LinkedHashMap<String, Object>());
		}
		// A null value is stored as null here, where Bukkit's set removes the key.
		section.put(keys[keys.length - 1], value);
	}

	public void setDefaults(FileConfiguration defaults) {
		this.defaults = defaults;
	}

	/**
	 * Returns the configuration itself, where Bukkit returns a FileConfigurationOptions object.
	 */
	public FileConfiguration options() {
		return this;
	}

	/**
	 * Copies every key of the defaults that this configuration lacks, so that the getters and
	 * save see it.
	 */
	public FileConfiguration copyDefaults(boolean value) {
		if (value && defaults != null) {
			copy(defaults.map, map);
		}
		return this;
	}

	@SuppressWarnings("unchecked")
	private static void copy(Map<String, Object> from, Map<String, Object> to) {
		for (Map.Entry<String, Object> entry : from.entrySet()) {
			Object value = to.putIfAbsent(entry.getKey(), entry.getValue());
			if (value instanceof Map && entry.getValue() instanceof Map) {
				copy((Map<String, Object>) entry.getValue(), (Map<String, Object>) value);
			}
		}
	}

	public void save(File file) throws IOException {
		file.getAbsoluteFile().getParentFile().mkdirs();
		Files.write(file.toPath(), saveToString().getBytes(StandardCharsets.UTF_8));
	}

	protected abstract String saveToString();
}
