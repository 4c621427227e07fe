// Stand-in for the Bukkit server: worlds as folders of its world container, plugins loaded through their plugin.yml.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

	private final File worldContainer;
	private final Map<String, World> worlds = new HashMap<>();
	private final Map<String, Command> commands = new HashMap<>();
	private final List<JavaPlugin> plugins = new ArrayList<>();

	public Server(File worldContainer) {
		this.worldContainer = worldContainer;
	}

	public File getWorldContainer() {
		return worldContainer;
	}

	public World getWorld(String name) {
		return worlds.get(name);
	}

	public World createWorld(WorldCreator creator) {
		World world = worlds.get(creator.name());
		if (world == null) {
			File folder = new File(worldContainer, creator.name());
			folder.mkdirs();
			world = new World(folder);
			worlds.put(creator.name(), world);
		}
		return world;
	}

	// A stand-in world keeps nothing in memory, so there is nothing to save.
	public boolean unloadWorld(String name, boolean save) {
		World world = worlds.get(name);
		// Bukkit also refuses to unload the main world; here only a missing world or one with
		// players is refused.
		if (world == null || !world.getPlayers().isEmpty()) {
			return false;
		}
		worlds.remove(name);
		return true;
	}

	public Command getPluginCommand(String name) {
		return commands.get(name);
	}

	@SuppressWarnings("unchecked")
	public void loadPlugin(ClassLoader loader) throws Exception {
		Map<String, Object> description;
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			description = new Yaml().load(in);
		}
		Class<?> main = Class.forName((String) description.get("main"), true, loader);
		JavaPlugin plugin = (JavaPlugin) main.getDeclaredConstructor().newInstance();
		Map<String, Object> declared = (Map<String, Object>) description.get("commands");
		if (declared != null) {
			for (String name : declared.keySet()) {
				commands.put(name, new Command());
			}
		}
		plugins.add(plugin);
		plugin.onEnable();
	}

	// Answers false when no command has the line's first word for name.
	public boolean dispatchCommand(CommandSender sender, String line) {
		String[] words = line.trim().replaceFirst("^/", "").split(" +");
		Command command = commands.get(words[0]);
		if (command == null) {
			return false;
		}
		// Unlike Bukkit, the permission a plugin.yml declares for the command is never checked,
		// and a false result from the executor sends no usage message.
		command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
		return true;
	}

	public void shutdown() {
		for (JavaPlugin plugin : plugins) {
			plugin.onDisable();
		}
	}
}
