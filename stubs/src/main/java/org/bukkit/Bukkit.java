// Stand-in for the Bukkit server: static access to the one server.
package org.bukkit;

public final class Bukkit {

	private static Server server;

	/**
	 * Bukkit refuses to replace a server that is already set; this stub replaces it.
	 */
	public static void setServer(Server s) {
		server = s;
	}

	public static Server getServer() {
		return server;
	}

	public static World getWorld(String name) {
		return server.getWorld(name);
	}

	public static boolean unloadWorld(String name, boolean save) {
		return server.unloadWorld(name, save);
	}

	public static World createWorld(WorldCreator creator) {
		return server.createWorld(creator);
	}
}
