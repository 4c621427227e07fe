// Stand-in for the Bukkit server: a world is its folder and the players in it.
package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

public class World {

	private final File folder;
	// Kept up to date by Player as it moves.
	public final List<Player> players = new ArrayList<>();

	public World(File folder) {
		this.folder = folder;
	}

	public File getWorldFolder() {
		return folder;
	}

	public List<Player> getPlayers() {
		return new ArrayList<>(players);
	}
}
