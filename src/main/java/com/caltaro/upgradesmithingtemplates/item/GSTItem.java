package com.caltaro.upgradesmithingtemplates.item;

import net.minecraft.world.item.Item;

/**
 * Smithing template that upgrades items to the golden tier.
 */
public class GSTItem extends Item {
	public GSTItem() {
		super(new Item.Properties());
	}
}
