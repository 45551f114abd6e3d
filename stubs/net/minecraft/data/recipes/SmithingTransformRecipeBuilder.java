// Stand-in for the game's SmithingTransformRecipeBuilder (Minecraft is not rebuilt here): builds a
// smithing_transform recipe and its unlock advancement in the game's 1.21.1 JSON form.
package net.minecraft.data.recipes;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.advancements.Criterion;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.Ingredient;

/**
 * Collects the template, base and addition slots, the result and named unlock criteria. On save it
 * refuses empty criteria and hands the output a smithing_transform recipe, plus an advancement
 * under recipes/<category>/<path> that any one criterion, or knowing the recipe, grants.
 */
public class SmithingTransformRecipeBuilder {
	private final Ingredient template;
	private final Ingredient base;
	private final Ingredient addition;
	private final RecipeCategory category;
	private final Item result;
	private final Map<String, Criterion> criteria = new LinkedHashMap<>();

	private SmithingTransformRecipeBuilder(Ingredient template, Ingredient base, Ingredient addition,
			RecipeCategory category, Item result) {
		this.template = template;
		this.base = base;
		this.addition = addition;
		this.category = category;
		this.result = result;
	}

	public static SmithingTransformRecipeBuilder smithing(Ingredient template, Ingredient base, Ingredient addition,
			RecipeCategory category, Item result) {
		return new SmithingTransformRecipeBuilder(template, base, addition, category, result);
	}

	public SmithingTransformRecipeBuilder unlocks(String name, Criterion criterion) {
		criteria.put(name, criterion);
		return this;
	}

	public void save(RecipeOutput output, ResourceLocation id) {
		if (criteria.isEmpty())
			throw new IllegalStateException("No way of obtaining recipe " + id);
		JsonObject recipe = new JsonObject();
		recipe.addProperty("type", "minecraft:smithing_transform");
		recipe.add("template", template.toJson());
		recipe.add("base", base.toJson());
		recipe.add("addition", addition.toJson());
		JsonObject resultJson = new JsonObject();
		resultJson.addProperty("count", 1);
		resultJson.addProperty("id", BuiltInRegistries.ITEM.getKey(result).toString());
		recipe.add("result", resultJson);

		// The advancement grants the recipe once any one criterion is met, or the recipe is known.
		JsonObject conditions = new JsonObject();
		conditions.addProperty("recipe", id.toString());
		JsonObject hasTheRecipe = new JsonObject();
		hasTheRecipe.add("conditions", conditions);
		hasTheRecipe.addProperty("trigger", "minecraft:recipe_unlocked");
		JsonObject criteriaJson = new JsonObject();
		JsonArray anyOf = new JsonArray();
		criteria.forEach((name, criterion) -> {
			criteriaJson.add(name, criterion.json());
			anyOf.add(name);
		});
		criteriaJson.add("has_the_recipe", hasTheRecipe);
		anyOf.add("has_the_recipe");
		JsonArray requirements = new JsonArray();
		requirements.add(anyOf);
		JsonArray recipes = new JsonArray();
		recipes.add(id.toString());
		JsonObject rewards = new JsonObject();
		rewards.add("recipes", recipes);
		JsonObject advancement = new JsonObject();
		advancement.addProperty("parent", "minecraft:recipes/root");
		advancement.add("criteria", criteriaJson);
		advancement.add("requirements", requirements);
		advancement.add("rewards", rewards);

		output.accept(id, recipe, ResourceLocation.fromNamespaceAndPath(id.getNamespace(),
				"recipes/" + category.getFolderName() + "/" + id.getPath()), advancement);
	}
}
