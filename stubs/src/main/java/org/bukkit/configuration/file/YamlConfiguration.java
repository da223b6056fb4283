// Stands in for the Bukkit API, which no registry here serves.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
	private YamlConfiguration(Map<String, Object> map) {
		super(map);
	}

	/**
	 * A file that is missing or can't be read loads empty.
	 */
	public static YamlConfiguration loadConfiguration(File file) {
		// Malformed YAML throws SnakeYAML's YAMLException out of this method, where Bukkit logs it
		// and returns an empty configuration.
		try (InputStream stream = new FileInputStream(file)) {
			return loadConfiguration(stream);
		} catch (IOException e) {
			return new YamlConfiguration(new LinkedHashMap<String, Object>());
		}
	}

	public static YamlConfiguration loadConfiguration(InputStream stream) {
		Object yaml = new Yaml().load(new InputStreamReader(stream, StandardCharsets.UTF_8));
		return new YamlConfiguration((yaml instanceof Map) ? strings((Map<?, ?>) yaml) : new LinkedHashMap<String, Object>());
	}

	/**
	 * Keys become strings, so that a number key such as 73 is read as "73".
	 */
	private static Map<String, Object> strings(Map<?, ?> yaml) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (Map.Entry<?, ?> entry : yaml.entrySet()) {
			Object value = entry.getValue();
			map.put(String.valueOf(entry.getKey()), (value instanceof Map) ? strings((Map<?, ?>) value) : value);
		}
		return map;
	}

	@Override
	@SuppressWarnings("unchecked")
	public ConfigurationSection getConfigurationSection(String path) {
		Object value = get(path);
		return (value instanceof Map) ? new YamlConfiguration((Map<String, Object>) value) : null;
	}

	@Override
	protected String saveToString() {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		return new Yaml(options).dump(map);
	}
}
