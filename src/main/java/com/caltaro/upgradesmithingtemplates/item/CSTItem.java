package com.caltaro.upgradesmithingtemplates.item;

import net.minecraft.world.item.Item;

/**
 * Smithing template that upgrades items to the copper tier.
 */
public class CSTItem extends Item {
	public CSTItem() {
		super(new Item.Properties());
	}
}
