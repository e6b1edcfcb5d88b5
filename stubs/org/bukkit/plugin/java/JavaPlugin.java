// Stand-in for the Minecraft server's plug-in base class (Bukkit API): enabling, the data folder and
// config.yml in it, copied from the plug-in's own config.yml on first use.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {

	private static final Map<Class<?>, JavaPlugin> loaded = new HashMap<Class<?>, JavaPlugin>();
	private Server server;
	private File dataFolder;
	private boolean enabled;
	private FileConfiguration config;

	public JavaPlugin() {
		loaded.put(getClass(), this);
	}

	/**
	 * The loaded instance of a plug-in class.
	 */
	public static <T extends JavaPlugin> T getPlugin(Class<T> type) {
		return type.cast(loaded.get(type));
	}

	/**
	 * Host side: the server hands a loaded plug-in its server and data folder.
	 */
	public void init(Server server, File dataFolder) {
		this.server = server;
		this.dataFolder = dataFolder;
	}

	@Override
	public Server getServer() {
		return server;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Host side: marks the plug-in, then runs onEnable or onDisable.
	 */
	public void setEnabled(boolean enabled) {
		if (this.enabled == enabled) return;
		this.enabled = enabled;
		if (enabled) onEnable();
		else onDisable();
	}

	public void saveDefaultConfig() {
		File file = new File(dataFolder, "config.yml");
		if (file.exists()) return;
		dataFolder.mkdirs();
		try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
			Files.copy(in, file.toPath());
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}

	public FileConfiguration getConfig() {
		if (config == null) config = new FileConfiguration(new File(dataFolder, "config.yml"));
		return config;
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

}
