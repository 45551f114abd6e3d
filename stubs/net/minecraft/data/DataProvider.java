// Stand-in for the game's DataProvider (Minecraft is not rebuilt here).
package net.minecraft.data;

import java.io.IOException;

public interface DataProvider {
	/** Writes this provider's files. */
	void run() throws IOException;
}
