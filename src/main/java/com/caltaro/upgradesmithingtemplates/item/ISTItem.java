package com.caltaro.upgradesmithingtemplates.item;

import net.minecraft.world.item.Item;

/**
 * Smithing template that upgrades items to the iron tier.
 */
public class ISTItem extends Item {
	public ISTItem() {
		super(new Item.Properties());
	}
}
