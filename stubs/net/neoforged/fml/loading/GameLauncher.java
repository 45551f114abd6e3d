// Stand-in for the game (Minecraft and NeoForge's loader are not rebuilt here): loads a mod jar as the loader
// does, fills the item registry, builds the creative tabs and starts a server on a world folder, or runs the
// data generator instead.
package net.neoforged.fml.loading;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.DataGenerator;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.data.event.GatherDataEvent;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class GameLauncher {
	private static final Pattern MOD_ID = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"");

	private final IEventBus modBus = BusBuilder.builder().build();
	private final IEventBus gameBus = BusBuilder.builder().build();
	/** English names from the mods' lang files, by translation key. */
	private final Map<String, String> names = new HashMap<>();

	/**
	 * Registers the given item ids as plain items (the game's and other mods'), loads the mod from its jar or
	 * classes folder, then fires item registration so the mod adds its own.
	 */
	public void load(Path modSource, ClassLoader loader, List<String> itemIds) throws Exception {
		for (String id : itemIds)
			BuiltInRegistries.ITEM.register(ResourceLocation.parse(id), new Item(new Item.Properties()));
		try (FileSystem jar = Files.isDirectory(modSource) ? null : FileSystems.newFileSystem(modSource)) {
			Path root = jar == null ? modSource : jar.getPath("/");
			Set<String> declared = declaredModIds(root.resolve("META-INF/neoforge.mods.toml"));
			List<Class<?>> classes = new ArrayList<>();
			try (Stream<Path> files = Files.walk(root)) {
				for (Path file : files.filter(f -> f.toString().endsWith(".class")).sorted().toList()) {
					String name = root.relativize(file).toString().replace(".class", "").replace('/', '.');
					classes.add(Class.forName(name, false, loader));
				}
			}
			// As the loader does: each mod is constructed with the mod bus, then its subscribers are registered.
			for (Class<?> type : classes) {
				Mod mod = type.getAnnotation(Mod.class);
				if (mod == null)
					continue;
				if (!declared.contains(mod.value()))
					throw new IllegalStateException("Mod " + mod.value() + " is not listed in META-INF/neoforge.mods.toml");
				type.getConstructor(IEventBus.class).newInstance(modBus);
				Path lang = root.resolve("assets/" + mod.value() + "/lang/en_us.json");
				if (Files.exists(lang))
					JsonParser.parseString(Files.readString(lang)).getAsJsonObject()
							.entrySet().forEach(e -> names.put(e.getKey(), e.getValue().getAsString()));
			}
			for (Class<?> type : classes) {
				EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
				if (subscriber != null)
					(subscriber.bus() == EventBusSubscriber.Bus.MOD ? modBus : gameBus).register(type);
			}
		}
		modBus.post(new RegisterEvent(Registries.ITEM, BuiltInRegistries.ITEM));
	}

	/** The modId of each [[mods]] entry of a mods.toml. */
	private static Set<String> declaredModIds(Path modsToml) throws IOException {
		Set<String> ids = new HashSet<>();
		String table = "";
		for (String line : Files.readAllLines(modsToml)) {
			line = line.strip();
			Matcher modId = MOD_ID.matcher(line);
			if (line.startsWith("["))
				table = line;
			else if (table.equals("[[mods]]") && modId.lookingAt())
				ids.add(modId.group(1));
		}
		return ids;
	}

	/** The entries the mods put into one creative tab, in the order they are shown. */
	public List<Item> buildTab(ResourceKey<CreativeModeTab> tab) {
		return modBus.post(new BuildCreativeModeTabContentsEvent(tab)).getEntries();
	}

	public void startServer(MinecraftServer server) {
		gameBus.post(new ServerAboutToStartEvent(server));
		gameBus.post(new ServerStartedEvent(server));
	}

	/** A data run: the mods add their providers to a generator on the output folder, which then runs them. */
	public void runData(Path output) throws IOException {
		DataGenerator generator = new DataGenerator(output);
		modBus.post(new GatherDataEvent(generator, CompletableFuture.completedFuture(new HolderLookup.Provider() {
		})));
		generator.run();
	}

	/** Usage: {@code <mod jar> <items file> <world folder>}, or {@code <mod jar> <items file> --data <output folder>}. */
	public static void main(String[] args) throws Exception {
		if (args.length < 3 || args[2].equals("--data") && args.length < 4) {
			System.err.println("usage: <mod jar> <items file> <world folder> | <mod jar> <items file> --data <output folder>");
			System.exit(2);
		}
		Path jar = Path.of(args[0]);
		List<String> itemIds = Files.readAllLines(Path.of(args[1])).stream().map(String::strip)
				.filter(line -> !line.isEmpty() && !line.startsWith("#")).toList();
		GameLauncher game = new GameLauncher();
		game.load(jar, new URLClassLoader(new URL[] { jar.toUri().toURL() }, GameLauncher.class.getClassLoader()), itemIds);
		if (args[2].equals("--data")) {
			game.runData(Path.of(args[3]));
			return;
		}
		for (ResourceKey<CreativeModeTab> tab : List.of(CreativeModeTabs.INGREDIENTS, CreativeModeTabs.COMBAT)) {
			List<Item> entries = game.buildTab(tab);
			System.out.println("Creative tab " + tab + ", entries the mods add:" + (entries.isEmpty() ? " none" : ""));
			for (Item item : entries) {
				ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
				System.out.println("  " + id + "  " + game.names.getOrDefault("item." + id.getNamespace() + "." + id.getPath(), ""));
			}
		}
		game.startServer(new MinecraftServer(Path.of(args[2])));
	}
}
