// Stand-in for the Bukkit server: a command declared in a plugin.yml, run by its executor.
package org.bukkit.command;

public class Command {

	private final String name;
	private CommandExecutor executor;

	public Command(String name) {
		this.name = name;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	public boolean execute(CommandSender sender, String label, String[] args) {
		return executor.onCommand(sender, this, label, args);
	}
}
