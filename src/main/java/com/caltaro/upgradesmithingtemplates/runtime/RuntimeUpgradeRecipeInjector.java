/*
 * Rebuilds a datapack inside the world's datapacks folder each time a server starts. It writes
 * smithing-transform recipe files for every upgrade pair TierChain finds in the item registry,
 * plus chest loot tables and NeoForge global loot modifiers that add the mod's templates to
 * vanilla chests. onServerAboutToStart deletes and rewrites the pack's data folder, then compares
 * a CRC32 of that folder before and after. The two static flags carry the result to
 * onServerStarted, which reloads datapacks only when the pack is new or its content changed.
 */
package com.caltaro.upgradesmithingtemplates.runtime;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;
import com.caltaro.upgradesmithingtemplates.UpgradeSmithingTemplatesMod;
import com.caltaro.upgradesmithingtemplates.util.TierChain;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.CRC32;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

import org.slf4j.Logger;

/**
 * Registered on the game bus because both server lifecycle events are fired there; all handlers
 * are static.
 */
@EventBusSubscriber(modid = UpgradeSmithingTemplatesMod.MODID, bus = EventBusSubscriber.Bus.GAME)
public final class RuntimeUpgradeRecipeInjector {
	private static final Logger LOGGER = LogUtils.getLogger();
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

	private static final String PACK_NAME = UpgradeSmithingTemplatesMod.MODID;
	/**
	 * Id under which the pack repository lists a folder in the world's datapacks directory; the
	 * selection checks in onServerStarted compare against this exact string.
	 */
	private static final String PACK_ID = "file/" + PACK_NAME;

	/**
	 * Set by onServerAboutToStart and read once by onServerStarted, so the two handlers must run
	 * in that order within one server start.
	 */
	private static boolean needsReload = false;
	/**
	 * True only when pack.mcmeta was absent before this start, which is the one case where the
	 * pack is enabled automatically.
	 */
	private static boolean packIsNew = false;

	private RuntimeUpgradeRecipeInjector() {
	}

	@SubscribeEvent
	public static void onServerAboutToStart(ServerAboutToStartEvent event) {
		// Reset first so flags left over from a previous server in the same process cannot trigger
		// a reload.
		needsReload = false;
		packIsNew = false;

		Path datapackDir = event.getServer().getWorldPath(LevelResource.DATAPACK_DIR);
		Path modPackDir = datapackDir.resolve(PACK_NAME);
		Path dataDir = modPackDir.resolve("data");

		try {
			// Checked before writePackMcmeta runs, since that call always creates the file.
			boolean existedBefore = Files.exists(modPackDir.resolve("pack.mcmeta"));
			// Hashed before deletion so the old content can be compared with the regenerated
			// content.
			long beforeHash = hashDirectory(dataDir);

			// Only the data folder is cleared, so recipes for items no longer in the registry
			// disappear, while pack.mcmeta stays until it is overwritten.
			deleteRecursively(dataDir);
			Files.createDirectories(modPackDir);
			writePackMcmeta(modPackDir);

			Path recipesDir = dataDir.resolve(PACK_NAME).resolve("recipe");
			Files.createDirectories(recipesDir);
			int recipeCount = generateRecipes(recipesDir);
			// Loot files go under the same data folder, so the after-hash covers recipes and loot
			// together.
			int lootCount = generateLootTables(modPackDir);

			long afterHash = hashDirectory(dataDir);
			packIsNew = !existedBefore;
			// For example, an unchanged mod list regenerates identical files, the hashes match and
			// no reload happens; an added mod that introduces a new upgrade pair adds a recipe
			// file, changing the hash.
			needsReload = packIsNew || beforeHash != afterHash;

			LOGGER.info("[CaltaRo] Generated {} upgrade recipes and {} loot injections into {} (new={}, changed={})",
					recipeCount, lootCount, modPackDir, packIsNew, beforeHash != afterHash);
		} catch (IOException e) {
			// A failed write leaves the pack possibly partial, so no reload is requested.
			needsReload = false;
			LOGGER.error("[CaltaRo] Failed to generate datapack", e);
		}
	}

	@SubscribeEvent
	public static void onServerStarted(ServerStartedEvent event) {
		if (!needsReload) {
			return;
		}
		// Cleared before any work so a repeated started event does not reload again.
		needsReload = false;

		MinecraftServer server = event.getServer();
		PackRepository repo = server.getPackRepository();
		// Rescans the datapacks folder so a pack folder created during this start becomes
		// available by id.
		repo.reload();

		List<String> selected = new ArrayList<>(repo.getSelectedIds());
		// The pack is added to the selection only on first creation; if a user disabled an
		// existing pack, packIsNew is false and their choice is kept.
		if (packIsNew && repo.getAvailableIds().contains(PACK_ID) && !selected.contains(PACK_ID)) {
			selected.add(PACK_ID);
		}

		// Reaches this return when the pack exists but is not selected, so regenerated files stay
		// inactive.
		if (!selected.contains(PACK_ID)) {
			LOGGER.info("[CaltaRo] Generated pack is disabled for this world; skipping datapack reload");
			return;
		}

		LOGGER.info("[CaltaRo] Reloading datapacks to activate generated upgrade recipes...");
		// The reload is asynchronous; a failure is only logged and does not stop the server.
		server.reloadResources(selected).exceptionally(t -> {
			LOGGER.error("[CaltaRo] Datapack reload failed", t);
			return null;
		});
	}

	/**
	 * Rewritten on every start with a fixed format number and description.
	 */
	private static void writePackMcmeta(Path modPackDir) throws IOException {
		JsonObject pack = new JsonObject();
		pack.addProperty("pack_format", 48);
		pack.addProperty("description", "Dynamically generated upgrade recipes & loot");

		JsonObject mcmeta = new JsonObject();
		mcmeta.add("pack", pack);

		Files.writeString(modPackDir.resolve("pack.mcmeta"), GSON.toJson(mcmeta));
	}

	private static void deleteRecursively(Path dir) throws IOException {
		if (!Files.exists(dir))
			return;

		try (Stream<Path> stream = Files.walk(dir)) {
			// Reverse ordering places each entry before its parent directory, so directories are
			// already empty when deleted.
			List<Path> paths = stream.sorted(Comparator.reverseOrder()).toList();
			for (Path p : paths) {
				Files.delete(p);
			}
		}
	}

	private static long hashDirectory(Path dir) throws IOException {
		// A missing folder hashes to 0, which happens on the first run.
		if (!Files.isDirectory(dir))
			return 0L;

		CRC32 crc = new CRC32();
		try (Stream<Path> stream = Files.walk(dir)) {
			// Sorting makes the hash independent of the order Files.walk returns entries.
			List<Path> files = stream.filter(Files::isRegularFile).sorted().toList();
			for (Path p : files) {
				// Backslashes are turned into forward slashes so the same files hash the same on
				// every platform.
				String rel = dir.relativize(p).toString().replace('\\', '/');
				crc.update(rel.getBytes(StandardCharsets.UTF_8));
				// Both the relative name and the bytes are hashed, so renaming a file changes the
				// result just as editing it does.
				crc.update(Files.readAllBytes(p));
			}
		}
		return crc.getValue();
	}

	/**
	 * Generate smithing upgrade recipes at runtime as JSON files.
	 */
	private static int generateRecipes(Path recipesDir) throws IOException {
		// Returns the number of files written, which is used only for logging.
		int count = 0;
		for (var pair : TierChain.computeUpgradePairs(BuiltInRegistries.ITEM.keySet())) {
			var transition = pair.transition();
			Item template = transition.template();
			Item addition = transition.addition();

			// Pairs without a template or addition item are skipped and produce no file.
			if (template == null || addition == null)
				continue;

			// Registry ids give namespaced strings, as the recipe JSON expects in each item field.
			String templateItem = BuiltInRegistries.ITEM.getKey(template).toString();
			String additionItem = BuiltInRegistries.ITEM.getKey(addition).toString();

			JsonObject json = new JsonObject();
			json.addProperty("type", "minecraft:smithing_transform");

			JsonObject tmpl = new JsonObject();
			tmpl.addProperty("item", templateItem);
			json.add("template", tmpl);

			JsonObject base = new JsonObject();
			base.addProperty("item", pair.fromId().toString());
			json.add("base", base);

			JsonObject add = new JsonObject();
			add.addProperty("item", additionItem);
			json.add("addition", add);

			JsonObject result = new JsonObject();
			// The result uses an id key, unlike the three inputs, which use item.
			result.addProperty("id", pair.toId().toString());
			json.add("result", result);

			// Using the same name builder as the data generator keeps runtime and generated recipe
			// ids aligned.
			String fileName = TierChain.upgradeRecipeName(pair.fromId(), pair.toId()) + ".json";
			Files.writeString(recipesDir.resolve(fileName), GSON.toJson(json));
			count++;
		}
		return count;
	}

	/**
	 * Generate Global Loot Modifier loot tables to add templates to vanilla chests.
	 */
	private static int generateLootTables(Path modPackDir) throws IOException {
		// The injection tables, the per-table modifiers and the NeoForge manifest each need their
		// own folder, all under the pack's data folder.
		Path injectDir = modPackDir.resolve("data").resolve(PACK_NAME).resolve("loot_table").resolve("inject");
		Path modifiersDir = modPackDir.resolve("data").resolve(PACK_NAME).resolve("loot_modifiers");
		Path globalLootDir = modPackDir.resolve("data").resolve("neoforge").resolve("loot_modifiers");

		Files.createDirectories(injectDir);
		Files.createDirectories(modifiersDir);
		Files.createDirectories(globalLootDir);

		// Vanilla chest loot tables that receive template injections
		String[] lootTables = {
			"abandoned_mineshaft",
			"ancient_city",
			"ancient_city_ice_box",
			"bastion_bridge",
			"bastion_hoglin_stable",
			"bastion_other",
			"bastion_treasure",
			"buried_treasure",
			"desert_pyramid",
			"simple_dungeon",
			"end_city_treasure",
			"igloo_chest",
			"jungle_temple",
			"nether_bridge",
			"pillager_outpost",
			"ruined_portal",
			"shipwreck_map",
			"shipwreck_supply",
			"shipwreck_treasure",
			"stronghold_corridor",
			"stronghold_crossing",
			"stronghold_library",
			"swamp_hut",
			"village_village_desert_house",
			"village_village_plains_house",
			"village_village_savanna_house",
			"village_village_taiga_house",
			"woodland_mansion"
		};

		JsonArray globalLootEntries = new JsonArray();
		int count = 0;
		for (String lootTableName : lootTables) {
			// A null table means no case matched; such a name writes no files and is left out of
			// the manifest.
			JsonObject lootTable = createLootTableJson(lootTableName);
			if (lootTable != null) {
				// Write the injection loot table
				Files.writeString(injectDir.resolve(lootTableName + ".json"), GSON.toJson(lootTable));

				// Create a Global Loot Modifier with type and table fields
				JsonObject glm = new JsonObject();
				// This modifier type rolls the referenced table and adds its drops to the chest's
				// loot.
				glm.addProperty("type", "neoforge:add_table");

				// Conditions as an array
				JsonArray conditions = new JsonArray();
				JsonObject cond = new JsonObject();
				cond.addProperty("condition", "neoforge:loot_table_id");
				// Limits the modifier to the one vanilla chest table with the same name; the village
				// tables live in the village/ folder.
				cond.addProperty("loot_table_id", "minecraft:chests/" + lootTableName.replaceFirst("^village_", "village/"));
				conditions.add(cond);
				glm.add("conditions", conditions);

				// Points at the injection file written above, in data/<modid>/loot_table/inject.
				glm.addProperty("table", UpgradeSmithingTemplatesMod.MODID + ":inject/" + lootTableName);
				Files.writeString(modifiersDir.resolve(lootTableName + ".json"), GSON.toJson(glm));
				// Each entry resolves to the modifier file of the same name in
				// data/<modid>/loot_modifiers.
				globalLootEntries.add(UpgradeSmithingTemplatesMod.MODID + ":" + lootTableName);
				count++;
			}
		}

		// Create global loot modifiers manifest
		JsonObject manifest = new JsonObject();
		// With replace set to false, these entries are merged with other packs' manifests instead
		// of overriding them.
		manifest.addProperty("replace", false);
		manifest.add("entries", globalLootEntries);
		Files.writeString(globalLootDir.resolve("global_loot_modifiers.json"), GSON.toJson(manifest));

		// Every name in the array has a case, so the count equals the array's length of 28.
		return count;
	}

	private static JsonObject createLootTableJson(String lootTableName) {
		JsonArray entries = new JsonArray();

		// Assign tier templates based on structure
		switch (lootTableName) {
			// Early-game structures (EST + CST + IST)
			case "simple_dungeon", "swamp_hut", "desert_pyramid", "jungle_temple", "igloo_chest" -> {
				// With one roll over weights 5, 3 and 2 (total 10), a chest gets EST half the
				// time, CST 30% and IST 20%.
				entries.add(createLootEntry("universal_upgrade_smithing_templates:est", 5));
				entries.add(createLootEntry("universal_upgrade_smithing_templates:cst", 3));
				entries.add(createLootEntry("universal_upgrade_smithing_templates:ist", 2));
			}
			// Mid-game structures (EST + CST + IST)
			case "abandoned_mineshaft", "pillager_outpost", "ruined_portal" -> {
				entries.add(createLootEntry("universal_upgrade_smithing_templates:est", 4));
				entries.add(createLootEntry("universal_upgrade_smithing_templates:cst", 3));
				entries.add(createLootEntry("universal_upgrade_smithing_templates:ist", 3));
			}
			case "stronghold_corridor", "stronghold_crossing" -> {
				entries.add(createLootEntry("universal_upgrade_smithing_templates:ist", 5));
				entries.add(createLootEntry("universal_upgrade_smithing_templates:gst", 3));
			}
			case "stronghold_library" -> {
				entries.add(createLootEntry("universal_upgrade_smithing_templates:ist", 3));
				entries.add(createLootEntry("universal_upgrade_smithing_templates:gst", 5));
			}
			// Nether structures (GST + DST)
			case "nether_bridge", "bastion_bridge", "bastion_other" -> {
				entries.add(createLootEntry("universal_upgrade_smithing_templates:gst", 5));
				entries.add(createLootEntry("universal_upgrade_smithing_templates:dst", 3));
			}
			case "bastion_treasure", "bastion_hoglin_stable" -> {
				entries.add(createLootEntry("universal_upgrade_smithing_templates:gst", 3));
				entries.add(createLootEntry("universal_upgrade_smithing_templates:dst", 5));
			}
			// Ocean structures (IST + GST)
			case "buried_treasure", "shipwreck_treasure", "shipwreck_map" -> {
				entries.add(createLootEntry("universal_upgrade_smithing_templates:ist", 3));
				entries.add(createLootEntry("universal_upgrade_smithing_templates:gst", 4));
			}
			case "shipwreck_supply" -> {
				entries.add(createLootEntry("universal_upgrade_smithing_templates:ist", 3));
				entries.add(createLootEntry("universal_upgrade_smithing_templates:cst", 3));
				entries.add(createLootEntry("universal_upgrade_smithing_templates:est", 5));
			}
			// End structures (DST)
			case "end_city_treasure" -> {
				// A single entry in a one-roll pool is chosen every time, so these chests always
				// gain one DST.
				entries.add(createLootEntry("universal_upgrade_smithing_templates:dst", 8));
			}
			// Ancient City (GST + DST)
			case "ancient_city", "ancient_city_ice_box" -> {
				entries.add(createLootEntry("universal_upgrade_smithing_templates:dst", 6));
				entries.add(createLootEntry("universal_upgrade_smithing_templates:gst", 4));
			}
			// Villages (EST)
			case "village_village_desert_house", "village_village_plains_house", 
				 "village_village_savanna_house", "village_village_taiga_house" -> {
				entries.add(createLootEntry("universal_upgrade_smithing_templates:est", 3));
			}
			// Woodland Mansion (GST + IST)
			case "woodland_mansion" -> {
				entries.add(createLootEntry("universal_upgrade_smithing_templates:gst", 4));
				entries.add(createLootEntry("universal_upgrade_smithing_templates:ist", 3));
			}
			// Returning null here skips the pool construction below.
			default -> {
				// Unknown table, skip
				return null;
			}
		}

		// Pools are written as an array
		JsonObject pool = new JsonObject();
		// Exactly one roll with no luck bonus adds one template per chest, chosen among the
		// entries by weight.
		pool.addProperty("rolls", 1);
		pool.addProperty("bonus_rolls", 0);
		pool.add("entries", entries);
		
		JsonArray pools = new JsonArray();
		pools.add(pool);

		JsonObject lootTable = new JsonObject();
		lootTable.addProperty("type", "minecraft:chest");
		lootTable.add("pools", pools);

		return lootTable;
	}

	/**
	 * Weights only matter relative to the other entries in the same pool.
	 */
	private static JsonObject createLootEntry(String itemId, int weight) {
		JsonObject entry = new JsonObject();
		entry.addProperty("type", "minecraft:item");
		entry.addProperty("name", itemId);
		entry.addProperty("weight", weight);
		return entry;
	}

}
