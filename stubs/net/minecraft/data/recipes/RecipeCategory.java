// Stand-in for the game's RecipeCategory (Minecraft is not rebuilt here).
package net.minecraft.data.recipes;

public enum RecipeCategory {
	MISC("misc");

	private final String folderName;

	RecipeCategory(String folderName) {
		this.folderName = folderName;
	}

	public String getFolderName() {
		return folderName;
	}
}
