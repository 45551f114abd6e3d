package com.caltaro.upgradesmithingtemplates.init;

import com.caltaro.upgradesmithingtemplates.UpgradeSmithingTemplatesMod;

import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;

/**
 * Configures creative mode tab contents for the mod.
 * 
 * <p>
 * Adds all five smithing templates to the Ingredients tab.
 * </p>
 */
@EventBusSubscriber(modid = UpgradeSmithingTemplatesMod.MODID, bus = EventBusSubscriber.Bus.MOD)
public class UpgradeSmithingTemplatesModTabs {
	/**
	 * Adds mod items to creative tabs.
	 * 
	 * <p>
	 * All five smithing templates are added to the Ingredients tab.
	 * </p>
	 * 
	 * @param tabData the event containing creative tab information
	 */
	@SubscribeEvent
	public static void buildTabContents(BuildCreativeModeTabContentsEvent tabData) {
		// Reference comparison works because ResourceKey instances are interned. All other tabs
		// are left unchanged.
		if (tabData.getTabKey() == CreativeModeTabs.INGREDIENTS) {
			// Items appear in the tab in the order accepted here; get() resolves because tab
			// contents are built after registration.
			tabData.accept(UpgradeSmithingTemplatesModItems.GST.get());
			tabData.accept(UpgradeSmithingTemplatesModItems.DST.get());
			tabData.accept(UpgradeSmithingTemplatesModItems.IST.get());
			tabData.accept(UpgradeSmithingTemplatesModItems.CST.get());
			tabData.accept(UpgradeSmithingTemplatesModItems.EST.get());
		}
	}
}
