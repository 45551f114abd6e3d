// Stand-in for the game's Ingredient (Minecraft is not rebuilt here): the items a recipe slot accepts.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;

public final class Ingredient {
	private final List<Item> items;

	private Ingredient(List<Item> items) {
		this.items = items;
	}

	public static Ingredient of(Item... items) {
		return new Ingredient(List.of(items));
	}

	/** The recipe file form: {"item": id} for one item, an array of those for several. */
	public JsonElement toJson() {
		JsonArray array = new JsonArray();
		for (Item item : items) {
			JsonObject json = new JsonObject();
			json.addProperty("item", BuiltInRegistries.ITEM.getKey(item).toString());
			array.add(json);
		}
		return array.size() == 1 ? array.get(0) : array;
	}
}
