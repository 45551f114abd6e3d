// Stand-in for the game's PackRepository (Minecraft is not rebuilt here): the packs a world can use.
package net.minecraft.server.packs.repository;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

public class PackRepository {
	private final Path datapackDir;
	private final Set<String> available = new LinkedHashSet<>();
	private final List<String> selected = new ArrayList<>();

	public PackRepository(Path datapackDir) {
		this.datapackDir = datapackDir;
	}

	/** Rescans the datapacks folder: each folder holding pack.mcmeta is "file/<folder>". Gone packs leave the selection. */
	public void reload() {
		available.clear();
		available.add("vanilla");
		if (Files.isDirectory(datapackDir)) {
			try (Stream<Path> folders = Files.list(datapackDir)) {
				folders.filter(folder -> Files.isRegularFile(folder.resolve("pack.mcmeta"))).sorted()
						.forEach(folder -> available.add("file/" + folder.getFileName()));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		selected.retainAll(available);
	}

	public Collection<String> getAvailableIds() {
		return List.copyOf(available);
	}

	public Collection<String> getSelectedIds() {
		return List.copyOf(selected);
	}

	/** Selects the given packs that are available, in the given order. */
	public void setSelected(Collection<String> ids) {
		selected.clear();
		ids.stream().filter(available::contains).distinct().forEach(selected::add);
	}
}
