// Stand-in for an entity's equipment on the Minecraft server (Bukkit API): an item a slot, air when empty.
// Slots are named as the server names them: HEAD, CHEST, LEGS, FEET, MAINHAND, OFFHAND.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;

public class EntityEquipment {

	private final Map<String, ItemStack> items = new HashMap<String, ItemStack>();

	/**
	 * Host side: the item in a slot.
	 */
	public ItemStack get(String slot) {
		ItemStack item = items.get(slot);
		return item == null ? new ItemStack(Material.AIR) : item;
	}

	/**
	 * Host side: puts an item in a slot.
	 */
	public void set(String slot, ItemStack item) {
		items.put(slot, item);
	}

	public ItemStack getHelmet() {
		return get("HEAD");
	}

	public ItemStack getChestplate() {
		return get("CHEST");
	}

	public ItemStack getLeggings() {
		return get("LEGS");
	}

	public ItemStack getBoots() {
		return get("FEET");
	}

	public ItemStack getItemInHand() {
		return get("MAINHAND");
	}

	public ItemStack getItemInMainHand() {
		return get("MAINHAND");
	}

	public ItemStack getItemInOffHand() {
		return get("OFFHAND");
	}

}
