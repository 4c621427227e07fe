// Stand-in for the Bukkit server: the base of a plugin that the server loads.
package org.bukkit.plugin.java;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;

public abstract class JavaPlugin {

	public void onEnable() {
	}

	public void onDisable() {
	}

	public Command getCommand(String name) {
		// Returns a command of that name from any plugin, while Bukkit gives only this plugin's
		// own.
		return Bukkit.getServer().getPluginCommand(name);
	}
}
