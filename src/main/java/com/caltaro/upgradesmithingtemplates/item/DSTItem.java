package com.caltaro.upgradesmithingtemplates.item;

import net.minecraft.world.item.Item;

/**
 * Smithing template that upgrades items to the diamond tier.
 */
public class DSTItem extends Item {
	public DSTItem() {
		super(new Item.Properties());
	}
}
