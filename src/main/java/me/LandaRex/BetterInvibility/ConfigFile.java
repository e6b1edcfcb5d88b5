package me.LandaRex.BetterInvibility;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plugin's config.yml: written into the data folder on the first start, read from there on
 * every start. Paths are dot-separated, like HideArmor.HideParts.helmet.
 */
public class ConfigFile {

	private FileConfiguration config;

	public ConfigFile(JavaPlugin plugin) {
		plugin.saveDefaultConfig();
		config = plugin.getConfig();
	}

	/**
	 * A missing key counts as false.
	 */
	public boolean getBoolean(String path) {
		return config.getBoolean(path);
	}

	/**
	 * A missing key counts as 0.
	 */
	public int getInt(String path) {
		return config.getInt(path);
	}

	public Object get(String path) {
		return config.get(path);
	}

	/**
	 * Changes the loaded config only; the file keeps its text.
	 */
	public void set(String path, Object value) {
		config.set(path, value);
	}

	/**
	 * A missing key gives an empty list.
	 */
	public List<String> getList_String(String path) {
		return config.getStringList(path);
	}

	/**
	 * The keys directly under a section, or null when there is no section at this path.
	 */
	public List<String> getList_Node(String path) {
		ConfigurationSection section = config.getConfigurationSection(path);
		if (section == null) return null;
		return new ArrayList<String>(section.getKeys(false));
	}

}
