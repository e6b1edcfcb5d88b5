package me.LandaRex.BetterInvisibility.a;

import me.LandaRex.BetterInvibility.ConfigFile;
import me.LandaRex.BetterInvisibility.b.InvisibilityChecker;
import me.LandaRex.BetterInvisibility.e.ServerEvents;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * The class the server loads (plugin.yml names it). The other classes reach the config and the
 * version's handlers through the static getters.
 */
public class Main extends JavaPlugin {

	public static String prefix = "§8[§bBetterInvisibility§8] §r";
	private ConfigFile cfg;
	private VersionCompatibility versionCompatibility;

	@Override
	public void onEnable() {
		cfg = new ConfigFile(this);
		versionCompatibility = new VersionCompatibility();
		// An unsupported version has already disabled the plugin
		if (versionCompatibility.getPacketListener() == null) return;
		getServer().getPluginManager().registerEvents(new ServerEvents(), this);
		new InvisibilityChecker();
	}

	/**
	 * Also runs from inside onEnable when the version check disables the plugin; the handlers are
	 * not set yet then.
	 */
	@Override
	public void onDisable() {
		if (versionCompatibility != null) {
			versionCompatibility.getPacketListener().removeAllPlayers();
		}
	}

	public static ConfigFile getCfg() {
		return getPlugin(Main.class).cfg;
	}

	public static VersionCompatibility getVersionComatibility() {
		return getPlugin(Main.class).versionCompatibility;
	}

}
