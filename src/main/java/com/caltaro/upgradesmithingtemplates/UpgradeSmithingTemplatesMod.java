/*
 * Entry point of the mod: the loader builds it with the mod event bus, and the constructor hooks
 * the deferred item register to that bus and adds a listener that runs during data generation.
 */
package com.caltaro.upgradesmithingtemplates;

import com.mojang.logging.LogUtils;
import com.caltaro.upgradesmithingtemplates.datagen.AutoUpgradeRecipeProvider;
import com.caltaro.upgradesmithingtemplates.init.UpgradeSmithingTemplatesModItems;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.data.event.GatherDataEvent;

import org.slf4j.Logger;

@Mod(UpgradeSmithingTemplatesMod.MODID)
public class UpgradeSmithingTemplatesMod {
	public static final String MODID = "universal_upgrade_smithing_templates";
	public static final Logger LOGGER = LogUtils.getLogger();


	public UpgradeSmithingTemplatesMod(IEventBus modEventBus) {
		// Without this call the five template entries declared in the items class are never
		// registered, so their suppliers have nothing to return.
		UpgradeSmithingTemplatesModItems.REGISTRY.register(modEventBus);
		// A data run writes the upgrade recipes only through a provider added to its generator.
		modEventBus.addListener(GatherDataEvent.class, event -> event.getGenerator().addProvider(event.includeServer(),
				new AutoUpgradeRecipeProvider(event.getGenerator().getPackOutput(), event.getLookupProvider())));

		LOGGER.info("[CaltaRo] Universal Upgrade Smithing Templates loaded.");
	}
}
