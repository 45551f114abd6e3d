package com.caltaro.upgradesmithingtemplates.datagen;

import static com.caltaro.upgradesmithingtemplates.UpgradeSmithingTemplatesMod.LOGGER;

import com.caltaro.upgradesmithingtemplates.UpgradeSmithingTemplatesMod;
import com.caltaro.upgradesmithingtemplates.util.TierChain;

import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.PackOutput;
import net.minecraft.data.recipes.RecipeCategory;
import net.minecraft.data.recipes.RecipeOutput;
import net.minecraft.data.recipes.RecipeProvider;
import net.minecraft.data.recipes.SmithingTransformRecipeBuilder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.Ingredient;

/**
 * Data generation provider that automatically creates smithing upgrade recipes.
 * 
 * <p>
 * This provider scans all items in the game registry and automatically
 * generates smithing recipes to upgrade lower-tier items to higher-tier ones
 * using appropriate templates.
 * </p>
 *
 * @see TierChain
 */
public class AutoUpgradeRecipeProvider extends RecipeProvider {
	/**
	 * Constructs a new AutoUpgradeRecipeProvider.
	 * 
	 * @param output     the pack output for writing generated files
	 * @param registries the holder lookup provider for accessing registries
	 */
	public AutoUpgradeRecipeProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> registries) {
		super(output, registries);
	}

	/**
	 * Builds all automatic upgrade recipes for the mod.
	 * 
	 * <p>
	 * Iterates through all registered items and generates smithing recipes
	 * for each item that can be upgraded to a higher tier.
	 * </p>
	 * 
	 * @param output the recipe output for writing generated recipes
	 */
	@Override
	protected void buildRecipes(RecipeOutput output) {
		// Counts only recipes actually saved, so pairs skipped below are left out of the logged
		// total.
		int recipeCount = 0;

		// Uses the same pair list and naming as RuntimeUpgradeRecipeInjector, so generated and
		// runtime recipes share IDs and content.
		for (var pair : TierChain.computeUpgradePairs(BuiltInRegistries.ITEM.keySet())) {
			var transition = pair.transition();
			Item template = transition.template();
			Item addition = transition.addition();

			// A transition without a template or an addition cannot form a smithing recipe and is
			// skipped.
			if (template == null || addition == null)
				continue;

			Item fromItem = BuiltInRegistries.ITEM.get(pair.fromId());
			Item toItem = BuiltInRegistries.ITEM.get(pair.toId());
			if (fromItem == null || toItem == null)
				continue;

			// Namespacing under the mod ID keeps generated keys apart from vanilla and other mods;
			// TierChain gives one name per from/to pair.
			ResourceLocation recipeKey = ResourceLocation.fromNamespaceAndPath(
					UpgradeSmithingTemplatesMod.MODID,
					TierChain.upgradeRecipeName(pair.fromId(), pair.toId()));

			// The recipe unlocks in the recipe book once the player holds the base item.
			SmithingTransformRecipeBuilder.smithing(
					Ingredient.of(template),
					Ingredient.of(fromItem),
					Ingredient.of(addition),
					RecipeCategory.MISC,
					toItem).unlocks("has_base_item", has(fromItem)).save(output, recipeKey);

			recipeCount++;
		}

		LOGGER.info("[CaltaRo] AutoUpgradeRecipeProvider generated {} upgrade recipes.", recipeCount);
	}
}
