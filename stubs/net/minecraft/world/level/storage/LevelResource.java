// Stand-in for the game's LevelResource (Minecraft is not rebuilt here): a folder of a world.
package net.minecraft.world.level.storage;

public class LevelResource {
	public static final LevelResource DATAPACK_DIR = new LevelResource("datapacks");

	private final String id;

	private LevelResource(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
