// Stand-in for the game's server (Minecraft is not rebuilt here): one world folder and its data packs.
package net.minecraft.server;

import com.mojang.logging.LogUtils;

import java.nio.file.Path;
import java.util.Collection;
import java.util.concurrent.CompletableFuture;

import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.world.level.storage.LevelResource;

import org.slf4j.Logger;

public class MinecraftServer {
	private static final Logger LOGGER = LogUtils.getLogger();

	private final Path worldFolder;
	private final PackRepository packRepository;

	/** Opens the world with every pack then in it selected, as the game does for packs the world has not disabled. */
	public MinecraftServer(Path worldFolder) {
		this.worldFolder = worldFolder;
		packRepository = new PackRepository(getWorldPath(LevelResource.DATAPACK_DIR));
		packRepository.reload();
		packRepository.setSelected(packRepository.getAvailableIds());
	}

	public Path getWorldPath(LevelResource resource) {
		return worldFolder.resolve(resource.getId());
	}

	public PackRepository getPackRepository() {
		return packRepository;
	}

	/** Selects exactly these packs and reloads the world's data with them. */
	public CompletableFuture<Void> reloadResources(Collection<String> selectedIds) {
		packRepository.setSelected(selectedIds);
		LOGGER.info("Reloaded resources with packs {}", packRepository.getSelectedIds());
		return CompletableFuture.completedFuture(null);
	}
}
