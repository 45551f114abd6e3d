// Stand-in for the game's CreativeModeTab (Minecraft is not rebuilt here): a type only.
package net.minecraft.world.item;

public class CreativeModeTab {
}
