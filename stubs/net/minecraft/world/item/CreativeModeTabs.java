// Stand-in for the game's CreativeModeTabs (Minecraft is not rebuilt here): two of the tab keys.
package net.minecraft.world.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class CreativeModeTabs {
	public static final ResourceKey<CreativeModeTab> INGREDIENTS = ResourceKey.create(Registries.CREATIVE_MODE_TAB,
			ResourceLocation.parse("ingredients"));
	public static final ResourceKey<CreativeModeTab> COMBAT = ResourceKey.create(Registries.CREATIVE_MODE_TAB,
			ResourceLocation.parse("combat"));

	private CreativeModeTabs() {
	}
}
