// Stand-in for the game's PackOutput (Minecraft is not rebuilt here): the folder a data run writes to.
package net.minecraft.data;

import java.nio.file.Path;

public class PackOutput {
	private final Path outputFolder;

	public PackOutput(Path outputFolder) {
		this.outputFolder = outputFolder;
	}

	public Path getOutputFolder() {
		return outputFolder;
	}
}
