// Stand-in for the game's RecipeProvider (Minecraft is not rebuilt here): writes the recipes a subclass
// builds, each with its unlock advancement.
package net.minecraft.data.recipes;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.advancements.Criterion;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.world.item.Item;

/**
 * Collects a subclass's recipes into a path-keyed map, then writes each one as pretty-printed
 * JSON. Unlike the game's provider, it writes straight to disk and ignores the registries future
 * that the game waits on.
 */
public abstract class RecipeProvider implements DataProvider {
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

	private final PackOutput output;

	public RecipeProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> registries) {
		this.output = output;
	}

	protected abstract void buildRecipes(RecipeOutput output);

	/** A criterion met once the player's inventory holds the item. */
	protected static Criterion has(Item item) {
		JsonObject predicate = new JsonObject();
		predicate.addProperty("items", BuiltInRegistries.ITEM.getKey(item).toString());
		JsonArray items = new JsonArray();
		items.add(predicate);
		JsonObject conditions = new JsonObject();
		conditions.add("items", items);
		JsonObject json = new JsonObject();
		json.add("conditions", conditions);
		json.addProperty("trigger", "minecraft:inventory_changed");
		return new Criterion(json);
	}

	/** Writes data/<ns>/recipe/<path>.json and data/<ns>/advancement/<advancement path>.json per recipe. */
	@Override
	public void run() throws IOException {
		Path data = output.getOutputFolder().resolve("data");
		Map<Path, JsonObject> files = new LinkedHashMap<>();
		buildRecipes((id, recipe, advancementId, advancement) -> {
			if (files.put(data.resolve(id.getNamespace() + "/recipe/" + id.getPath() + ".json"), recipe) != null)
				throw new IllegalStateException("Duplicate recipe " + id);
			files.put(data.resolve(advancementId.getNamespace() + "/advancement/" + advancementId.getPath() + ".json"),
					advancement);
		});
		for (Map.Entry<Path, JsonObject> file : files.entrySet()) {
			Files.createDirectories(file.getKey().getParent());
			Files.writeString(file.getKey(), GSON.toJson(file.getValue()));
		}
	}
}
