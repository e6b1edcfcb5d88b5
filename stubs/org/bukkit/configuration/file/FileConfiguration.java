// Stand-in for a Minecraft server config file (Bukkit API): the YAML of a file, read with SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration extends ConfigurationSection {

	public FileConfiguration(File file) {
		super(read(file));
	}

	private static Map<Object, Object> read(File file) {
		if (!file.exists()) return new LinkedHashMap<Object, Object>();
		try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
			Map<Object, Object> values = new Yaml().load(reader);
			return values == null ? new LinkedHashMap<Object, Object>() : values;
		} catch (IOException ex) {
			// A read failure throws here, while Bukkit's YamlConfiguration.loadConfiguration logs
			// it and returns an empty config.
			throw new UncheckedIOException(ex);
		}
	}

}
