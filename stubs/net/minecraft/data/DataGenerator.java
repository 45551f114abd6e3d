// Stand-in for the game's DataGenerator (Minecraft is not rebuilt here): runs the providers added to it.
package net.minecraft.data;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class DataGenerator {
	private final PackOutput packOutput;
	private final List<DataProvider> providers = new ArrayList<>();

	public DataGenerator(Path outputFolder) {
		packOutput = new PackOutput(outputFolder);
	}

	public PackOutput getPackOutput() {
		return packOutput;
	}

	/** Adds a provider that runs only when {@code run} is true, as the game does per side. */
	public <T extends DataProvider> T addProvider(boolean run, T provider) {
		if (run)
			providers.add(provider);
		return provider;
	}

	public void run() throws IOException {
		for (DataProvider provider : providers)
			provider.run();
	}
}
