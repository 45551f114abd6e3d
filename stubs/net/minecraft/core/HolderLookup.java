// Stand-in for the game's HolderLookup (Minecraft is not rebuilt here): a type only.
package net.minecraft.core;

public interface HolderLookup {
	interface Provider {
	}
}
