// Stand-in for the Bukkit server: a place in a world; players are placed by world alone, so x, y, z are not kept.
package org.bukkit;

public class Location {

	private final World world;

	public Location(World world, double x, double y, double z) {
		this.world = world;
	}

	public World getWorld() {
		return world;
	}
}
