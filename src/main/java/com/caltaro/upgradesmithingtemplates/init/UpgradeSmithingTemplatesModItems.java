package com.caltaro.upgradesmithingtemplates.init;

import com.caltaro.upgradesmithingtemplates.UpgradeSmithingTemplatesMod;
import com.caltaro.upgradesmithingtemplates.item.CSTItem;
import com.caltaro.upgradesmithingtemplates.item.DSTItem;
import com.caltaro.upgradesmithingtemplates.item.ESTItem;
import com.caltaro.upgradesmithingtemplates.item.GSTItem;
import com.caltaro.upgradesmithingtemplates.item.ISTItem;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Central registry for all mod items.
 * 
 * <p>
 * Registers the five tier-specific smithing templates used for automatic
 * upgrade recipe generation.
 * </p>
 *
 * @see com.caltaro.upgradesmithingtemplates.item.GSTItem
 * @see com.caltaro.upgradesmithingtemplates.item.DSTItem
 * @see com.caltaro.upgradesmithingtemplates.item.ISTItem
 * @see com.caltaro.upgradesmithingtemplates.item.CSTItem
 * @see com.caltaro.upgradesmithingtemplates.item.ESTItem
 */
public class UpgradeSmithingTemplatesModItems {
	/**
	 * All items are deferred and exist only after the mod bus fires item registration.
	 */
	public static final DeferredRegister<Item> REGISTRY = DeferredRegister.create(Registries.ITEM,
			UpgradeSmithingTemplatesMod.MODID);

	/**
	 * These paths are also written as "universal_upgrade_smithing_templates:<path>" in the loot
	 * entries of RuntimeUpgradeRecipeInjector, so renaming one means changing both. Call get()
	 * only after registration has run.
	 */
	public static final Supplier<Item> GST = REGISTRY.register("gst", GSTItem::new);
	public static final Supplier<Item> DST = REGISTRY.register("dst", DSTItem::new);
	public static final Supplier<Item> IST = REGISTRY.register("ist", ISTItem::new);
	public static final Supplier<Item> CST = REGISTRY.register("cst", CSTItem::new);
	public static final Supplier<Item> EST = REGISTRY.register("est", ESTItem::new);
}
