// Stand-in for the Bukkit server: a player standing in a world, with the permissions it is given.
package org.bukkit.entity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {

	private final Set<String> permissions;
	private World world;

	public Player(World world, String... permissions) {
		this.permissions = new HashSet<>(Arrays.asList(permissions));
		this.world = world;
		world.players.add(this);
	}

	public boolean teleport(Location location) {
		world.players.remove(this);
		world = location.getWorld();
		world.players.add(this);
		return true;
	}

	@Override
	public void sendMessage(String message) {
		System.out.println(message);
	}

	@Override
	public boolean hasPermission(String permission) {
		// Only the permissions given at construction count; Bukkit also grants operators the
		// permissions that default to op.
		return permissions.contains(permission);
	}
}
