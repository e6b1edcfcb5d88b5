// Stand-in for a section of a Minecraft server config (Bukkit API): values under dot-separated paths.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {

	private final Map<Object, Object> values;

	public ConfigurationSection(Map<Object, Object> values) {
		this.values = values;
	}

	public Object get(String path) {
		int dot = path.indexOf('.');
		if (dot < 0) return values.get(path);
		ConfigurationSection section = getConfigurationSection(path.substring(0, dot));
		return section == null ? null : section.get(path.substring(dot + 1));
	}

	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		int dot = path.indexOf('.');
		if (dot < 0) {
			// A null value is stored under the key here, unlike Bukkit, where setting null removes
			// the key.
			values.put(path, value);
			return;
		}
		String key = path.substring(0, dot);
		if (!(values.get(key) instanceof Map)) values.put(key, new LinkedHashMap<Object, Object>());
		new ConfigurationSection((Map<Object, Object>) values.get(key)).set(path.substring(dot + 1), value);
	}

	/**
	 * Null when the path holds no section.
	 */
	@SuppressWarnings("unchecked")
	public ConfigurationSection getConfigurationSection(String path) {
		Object value = get(path);
		return value instanceof Map ? new ConfigurationSection((Map<Object, Object>) value) : null;
	}

	/**
	 * The keys directly under this section (deep keys are not walked here).
	 */
	public Set<String> getKeys(boolean deep) {
		// The deep flag is ignored, so only direct keys come back, unlike Bukkit, which with deep
		// true also lists nested paths such as a.b.
		Set<String> keys = new LinkedHashSet<String>();
		for (Object key : values.keySet()) {
			keys.add(String.valueOf(key));
		}
		return keys;
	}

	public boolean getBoolean(String path) {
		Object value = get(path);
		return value instanceof Boolean && (Boolean) value;
	}

	public int getInt(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<String>();
		Object value = get(path);
		if (value instanceof List) {
			for (Object item : (List<?>) value) {
				list.add(String.valueOf(item));
			}
		}
		return list;
	}

}
