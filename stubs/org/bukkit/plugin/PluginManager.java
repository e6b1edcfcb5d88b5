// Stand-in for the Minecraft server's plug-in manager (Bukkit API): loads, enables and disables
// plug-ins, and calls the registered @EventHandler methods of each event by priority.
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class PluginManager {

	private final Server server;
	private final List<Handler> handlers = new ArrayList<Handler>();

	public PluginManager(Server server) {
		this.server = server;
	}

	/**
	 * Host side: creates the class that plugin.yml's main names, with the data folder
	 * pluginsFolder/name.
	 */
	public JavaPlugin loadPlugin(File pluginsFolder) throws Exception {
		// Reads plugin.yml from this stub's own classpath and takes a plug-ins folder, while real
		// Bukkit's loadPlugin takes the plug-in's jar file and reads plugin.yml from inside it.
		Map<String, Object> description;
		try (InputStream in = getClass().getResourceAsStream("/plugin.yml")) {
			description = new Yaml().load(in);
		}
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(server, new File(pluginsFolder, (String) description.get("name")));
		return plugin;
	}

	public void enablePlugin(Plugin plugin) {
		((JavaPlugin) plugin).setEnabled(true);
	}

	/**
	 * Runs onDisable, then drops the plug-in's listeners and tasks.
	 */
	public void disablePlugin(Plugin plugin) {
		if (!plugin.isEnabled()) return;
		((JavaPlugin) plugin).setEnabled(false);
		for (Handler handler : new ArrayList<Handler>(handlers)) {
			if (handler.plugin == plugin) handlers.remove(handler);
		}
		server.cancelTasks(plugin);
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		// Only public methods are scanned here, so a non-public @EventHandler is never called,
		// unlike real Bukkit, which also registers declared non-public handler methods.
		for (Method method : listener.getClass().getMethods()) {
			EventHandler mark = method.getAnnotation(EventHandler.class);
			if (mark != null) handlers.add(new Handler(plugin, listener, method, mark.priority()));
		}
	}

	public void callEvent(Event event) {
		for (EventPriority priority : EventPriority.values()) {
			for (Handler handler : new ArrayList<Handler>(handlers)) {
				if (handler.priority != priority || !handler.method.getParameterTypes()[0].isInstance(event)) continue;
				try {
					handler.method.invoke(handler.listener, event);
				} catch (ReflectiveOperationException ex) {
					// A handler that throws ends the event here and reaches the caller, while real
					// Bukkit logs the exception and goes on to the next handler.
					throw new IllegalStateException(ex);
				}
			}
		}
	}

	private static class Handler {
		final Plugin plugin;
		final Listener listener;
		final Method method;
		final EventPriority priority;

		Handler(Plugin plugin, Listener listener, Method method, EventPriority priority) {
			this.plugin = plugin;
			this.listener = listener;
			this.method = method;
			this.priority = priority;
		}
	}

}
