// Stand-in for the Bukkit server: its start. Loads the worlds and plugins, then runs console commands until stop.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;

import org.bukkit.command.CommandSender;

public class Main {

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."));
		Bukkit.setServer(server);
		server.createWorld(new WorldCreator("world"));
		// Each argument here names a world to load; Bukkit's server reads its arguments as options
		// instead.
		for (String name : args) {
			server.createWorld(new WorldCreator(name));
		}
		File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars) {
			server.loadPlugin(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Main.class.getClassLoader()));
		}
		CommandSender console = new CommandSender() {
			public void sendMessage(String message) {
				System.out.println(message);
			}

			public boolean hasPermission(String permission) {
				return true;
			}
		};
		System.out.println("Ready: type a command, or stop.");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
			if (!line.trim().isEmpty() && !server.dispatchCommand(console, line)) {
				System.out.println("Unknown command: " + line.trim());
			}
		}
		server.shutdown();
	}
}
