/*
 * Loads the mod's compiled classes once into a shared launcher, along with a fixed list of plain
 * item ids. It then checks what the mod registers, what it puts into creative tabs, and what a
 * server start or a data run writes and reloads. Each start uses a Server subclass that records
 * its reloadResources calls, so start returns just the reloads that start caused. The item
 * registry is static and shared by every test, so an item one test registers stays registered for
 * the rest.
 */
package com.caltaro.upgradesmithingtemplates;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.neoforged.fml.loading.GameLauncher;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Drives the mod the way the stand-in game's launcher does, from the compiled classes. */
class UpgradeSmithingTemplatesModTest {
	private static final String MODID = UpgradeSmithingTemplatesMod.MODID;
	/**
	 * The selection a start reloads with when it adds the mod's pack: vanilla first, then the
	 * folder pack, named as the pack repository names datapacks/<modid>.
	 */
	private static final List<String> RELOADED = List.of("vanilla", "file/" + MODID);
	/**
	 * One launcher serves the whole class: the mod and its subscribers are loaded into it once and
	 * handle every later start, tab build and data run.
	 */
	private static final GameLauncher GAME = new GameLauncher();

	/** A server that records the pack lists it reloads with. */
	private static class Server extends MinecraftServer {
		/**
		 * One entry per reloadResources call; an empty list means the start reloaded nothing.
		 */
		final List<Collection<String>> reloads = new ArrayList<>();

		Server(Path world) {
			super(world);
		}

		@Override
		public CompletableFuture<Void> reloadResources(Collection<String> selectedIds) {
			// Copied so the record keeps the ids as they were asked for, whatever the caller does
			// with its collection afterwards.
			reloads.add(List.copyOf(selectedIds));
			return super.reloadResources(selectedIds);
		}
	}

	/**
	 * The vanilla swords give the wooden to stone pair, and the examplemod hammers give pairs
	 * outside the minecraft namespace. The netherite template supplies the template for the
	 * diamond to netherite hammer recipe.
	 */
	@BeforeAll
	static void loadMod() throws Exception {
		// No copper ingot: the stone to copper transition has a pair but no addition.
		GAME.load(Path.of("target", "classes"), UpgradeSmithingTemplatesModTest.class.getClassLoader(), List.of(
				"minecraft:wooden_sword", "minecraft:stone_sword", "minecraft:diamond_sword", "minecraft:netherite_sword",
				"minecraft:stone", "minecraft:iron_ingot", "minecraft:netherite_ingot",
				"minecraft:netherite_upgrade_smithing_template", "examplemod:stone_hammer", "examplemod:copper_hammer",
				"examplemod:diamond_hammer", "examplemod:netherite_hammer"));
	}

	/**
	 * Fires the about-to-start and started events for this server and returns only the reloads
	 * this server recorded.
	 */
	private static List<Collection<String>> start(Server server) {
		GAME.startServer(server);
		return server.reloads;
	}

	private static Path pack(Path world) {
		return world.resolve("datapacks").resolve(MODID);
	}

	/**
	 * Lists file names directly inside dir, not in its subfolders; the try closes the listing
	 * stream.
	 */
	private static Set<String> names(Path dir) throws IOException {
		try (Stream<Path> files = Files.list(dir)) {
			return files.map(file -> file.getFileName().toString()).collect(Collectors.toSet());
		}
	}

	private static JsonObject read(Path file) throws IOException {
		return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
	}

	@Test
	void registrationAddsTheFiveTemplates() {
		for (String path : List.of("gst", "dst", "ist", "cst", "est"))
			assertTrue(BuiltInRegistries.ITEM.getOptional(ResourceLocation.fromNamespaceAndPath(MODID, path)).isPresent(), path);
	}

	@Test
	void ingredientsTabAloneShowsTheTemplatesInOrder() {
		// The order is checked as well as the contents.
		assertEquals(List.of(MODID + ":gst", MODID + ":dst", MODID + ":ist", MODID + ":cst", MODID + ":est"),
				GAME.buildTab(CreativeModeTabs.INGREDIENTS).stream().map(item -> BuiltInRegistries.ITEM.getKey(item).toString()).toList());
		// The mod must add nothing to the combat tab.
		assertEquals(List.of(), GAME.buildTab(CreativeModeTabs.COMBAT));
	}

	@Test
	void serverStartWritesTheDatapackAndReloadsWithIt(@TempDir Path world) throws IOException {
		// The constructor selected only vanilla, since the pack did not exist yet, so writing the
		// pack must be followed by exactly one reload that adds it.
		assertEquals(List.of(RELOADED), start(new Server(world)));
		Path data = pack(world).resolve("data");
		assertEquals(48, read(pack(world).resolve("pack.mcmeta")).getAsJsonObject("pack").get("pack_format").getAsInt());

		Path recipes = data.resolve(MODID + "/recipe");
		// The vanilla wooden to stone sword step uses the est template with stone as its addition;
		// the result is keyed by id, not item.
		JsonObject recipe = read(recipes.resolve("wooden_sword_to_stone_sword.json"));
		assertEquals("minecraft:smithing_transform", recipe.get("type").getAsString());
		assertEquals(MODID + ":est", recipe.getAsJsonObject("template").get("item").getAsString());
		assertEquals("minecraft:wooden_sword", recipe.getAsJsonObject("base").get("item").getAsString());
		assertEquals("minecraft:stone", recipe.getAsJsonObject("addition").get("item").getAsString());
		assertEquals("minecraft:stone_sword", recipe.getAsJsonObject("result").get("id").getAsString());
		// Ids outside minecraft give file names prefixed with their namespace and two underscores.
		assertTrue(Files.exists(recipes.resolve("examplemod__diamond_hammer_to_netherite_hammer.json")));
		// A pair whose addition is not registered gives no recipe.
		assertFalse(Files.exists(recipes.resolve("examplemod__stone_hammer_to_copper_hammer.json")));

		Set<String> modifiers = names(data.resolve(MODID + "/loot_modifiers"));
		// Each of the 28 modifiers must have a same-named inject table and an entry in the global
		// list. The set comparisons catch a missing or extra file, but not a duplicate list entry.
		assertEquals(28, modifiers.size());
		assertEquals(modifiers, names(data.resolve(MODID + "/loot_table/inject")));
		Set<String> entries = new HashSet<>();
		read(data.resolve("neoforge/loot_modifiers/global_loot_modifiers.json")).getAsJsonArray("entries")
				.forEach(entry -> entries.add(entry.getAsString().replace(MODID + ":", "") + ".json"));
		assertEquals(modifiers, entries);
		// Each modifier names a chest table the game has.
		for (String table : List.of("village/village_plains_house", "simple_dungeon")) {
			// The file name flattens the table path, so village/village_plains_house is read from
			// village_village_plains_house.json.
			JsonObject modifier = read(data.resolve(MODID + "/loot_modifiers/" + table.replace('/', '_') + ".json"));
			assertEquals("minecraft:chests/" + table, modifier.getAsJsonArray("conditions").get(0).getAsJsonObject()
					.get("loot_table_id").getAsString());
		}
	}

	@Test
	void dataRunWritesTheSameRecipesAsAServerStart(@TempDir Path dir) throws IOException {
		// The server start runs first so that its pack exists to compare against.
		start(new Server(dir.resolve("world")));
		GAME.runData(dir.resolve("generated"));
		Set<String> generated = names(dir.resolve("generated/data/" + MODID + "/recipe"));
		assertTrue(generated.contains("wooden_sword_to_stone_sword.json"));
		// Only file names are compared, not file contents.
		assertEquals(names(pack(dir.resolve("world")).resolve("data/" + MODID + "/recipe")), generated);
	}

	@Test
	void laterStartsReloadOnlyAChangedPackTheWorldKeeps(@TempDir Path world) throws IOException {
		start(new Server(world));
		// The pack is already written and gets selected at construction, so an unchanged start
		// reloads nothing.
		assertEquals(List.of(), start(new Server(world)), "nothing changed");

		Path stale = pack(world).resolve("data/" + MODID + "/recipe/stale.json");
		// A file the mod did not generate, placed so the test can show that a rewrite drops it.
		Files.writeString(stale, "{}");
		Server disabled = new Server(world);
		// Clearing the selection after construction acts like a world that has disabled the pack.
		disabled.getPackRepository().setSelected(List.of("vanilla"));
		assertEquals(List.of(), start(disabled), "the world left the pack out");
		// The pack is still rewritten, as the stale file's removal shows, but the world is not
		// reloaded with it.
		assertFalse(Files.exists(stale));

		// A new iron hammer gives stone to iron and copper to iron hammer recipes, so the pack
		// changes and the next start reloads with it.
		BuiltInRegistries.ITEM.register(ResourceLocation.parse("examplemod:iron_hammer"), new Item(new Item.Properties()));
		assertEquals(List.of(RELOADED), start(new Server(world)), "an item was added");
	}

	@Test
	void unwritableDatapacksFolderIsLoggedAndNotReloaded(@TempDir Path world) throws IOException {
		// A plain file where the datapacks folder belongs makes writing the pack fail.
		Files.writeString(world.resolve("datapacks"), "a file, not a folder");
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// Standard error is captured here and restored in finally, so a failing assertion cannot
		// leave it redirected.
		System.setErr(new PrintStream(log, true));
		try {
			assertEquals(List.of(), start(new Server(world)));
		} finally {
			System.setErr(err);
		}
		// The whole log serves as the failure message, to show what was printed instead.
		assertTrue(log.toString().contains("Failed to generate datapack"), log.toString());
	}
}
