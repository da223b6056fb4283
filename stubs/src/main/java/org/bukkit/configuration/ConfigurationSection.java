// Stands in for the Bukkit API, which no registry here serves.
package org.bukkit.configuration;

import java.util.List;
import java.util.Set;

public interface ConfigurationSection {
	Set<String> getKeys(boolean deep);

	String getString(String path, String def);

	int getInt(String path, int def);

	List<Integer> getIntegerList(String path);

	ConfigurationSection getConfigurationSection(String path);

	void set(String path, Object value);
}
