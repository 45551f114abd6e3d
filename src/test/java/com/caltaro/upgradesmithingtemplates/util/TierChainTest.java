/*
 * Checks how TierChain pairs item ids by tier and how it names the recipes, with the ids given as
 * plain strings.
 */
package com.caltaro.upgradesmithingtemplates.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class TierChainTest {
	/** The pairs found among the ids, as "from>to template". */
	private static List<String> pairs(String... ids) {
		// Pairs keep the order computeUpgradePairs returns them in, so each assertion checks order
		// as well as content.
		return TierChain.computeUpgradePairs(Stream.of(ids).map(ResourceLocation::parse).toList()).stream()
				.map(pair -> pair.fromId() + ">" + pair.toId() + " " + pair.transition().templateKey()).toList();
	}

	@Test
	void pairsFollowTheTierRules() {
		assertEquals(List.of("minecraft:wooden_sword>minecraft:stone_sword est", "a:knife_wooden>a:knife_stone est"),
				pairs("minecraft:wooden_sword", "minecraft:stone_sword", "a:knife_wooden", "a:knife_stone"), "prefix and suffix");
		// Iron and gold blocks give no pairs, whether the material comes first or last.
		assertEquals(List.of(), pairs("minecraft:iron_block", "minecraft:gold_block", "a:block_iron", "a:block_gold"),
				"excluded bases");
		// The material step matches, but the namespaces differ, so there is no pair.
		assertEquals(List.of(), pairs("a:iron_sword", "b:golden_sword"), "one namespace");
		// The minecraft swords give no pair here, while the hammers in namespace a use the game's
		// netherite template instead of a mod template.
		assertEquals(List.of("a:diamond_hammer>a:netherite_hammer minecraft:netherite_upgrade_smithing_template"),
				pairs("minecraft:diamond_sword", "minecraft:netherite_sword", "a:diamond_hammer", "a:netherite_hammer"),
				"the game's netherite template");
		// The gold_helmet yields no pair, and the stone hammer pairs with both the copper and the
		// iron hammer, one pair per template.
		assertEquals(List.of("a:stone_hammer>a:copper_hammer cst", "a:stone_hammer>a:iron_hammer ist",
				"a:copper_hammer>a:iron_hammer ist", "minecraft:iron_helmet>minecraft:golden_helmet gst"),
				pairs("minecraft:iron_helmet", "minecraft:golden_helmet", "minecraft:gold_helmet", "a:stone_hammer",
						"a:copper_hammer", "a:iron_hammer"), "one pair per item and template");
	}

	@Test
	void recipeNamesPrefixOtherNamespacesAndFlattenPaths() {
		assertEquals("stone_sword_to_iron_sword",
				TierChain.upgradeRecipeName(ResourceLocation.parse("stone_sword"), ResourceLocation.parse("iron_sword")));
		// Namespace a is prefixed with two underscores and the slash in tools/ becomes an
		// underscore; the minecraft ids above get no prefix.
		assertEquals("a__tools_stone_axe_to_tools_iron_axe",
				TierChain.upgradeRecipeName(ResourceLocation.parse("a:tools/stone_axe"), ResourceLocation.parse("a:tools/iron_axe")));
	}
}
