/*
 * Ties each equipment slot to a config key under path and a numeric id; isEnabled reads that key's
 * boolean and getSlot finds a slot by its id.
 */
package me.LandaRex.BetterInvisibility.Versions.PacketListeners;

import me.LandaRex.BetterInvisibility.a.Main;

public enum SlotConfigs {
	
	HEAD("helmet", 4),
	CHEST("chestplate", 3),
	LEGS("leggings", 2),
	FEET("boots", 1),
	MAINHAND("mainhand", 0),
	OFFHAND("offhand", 5) ;
	
	String part;
	int id;
    static String path = "HideArmor.HideParts.";
	private SlotConfigs (String part, int id)
	{
		this.part = part;
		this.id = id;
	}
	
	boolean isEnabled()
	{
		return Main.getCfg().getBoolean(path + this.part);
	}
	
	int getID()
	{
		return this.id;
	}
	
	public static SlotConfigs getSlot(int id)
	{
		for(SlotConfigs c : values())
		{
			if(id == c.getID())
				return c;
		}
		// Ids with no matching slot give null.
		return null;
	}

}
