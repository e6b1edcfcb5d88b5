// Stand-in for the Minecraft server's potion effect types (Bukkit API).
package org.bukkit.potion;

public class PotionEffectType {

	/**
	 * The API's constant. The effects an entity reports carry the server's own instance of their
	 * type: equal to the constant, but not the same object.
	 */
	public static final PotionEffectType INVISIBILITY = new PotionEffectType("INVISIBILITY");

	private final String name;
	private PotionEffectType registered;

	private PotionEffectType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Host side: the server's own instance of this type.
	 */
	public PotionEffectType registered() {
		if (registered == null) registered = new PotionEffectType(name);
		return registered;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof PotionEffectType && ((PotionEffectType) other).name.equals(name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

}
