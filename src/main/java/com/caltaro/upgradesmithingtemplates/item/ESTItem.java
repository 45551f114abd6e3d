package com.caltaro.upgradesmithingtemplates.item;

import net.minecraft.world.item.Item;

/**
 * Smithing template that upgrades items to the stone tier.
 */
public class ESTItem extends Item {
	public ESTItem() {
		super(new Item.Properties());
	}
}
