// Stand-in for the Bukkit server: the colours the plugin uses, as the section sign and the colour's code.
package org.bukkit;

public enum ChatColor {
	/**
	 * Bukkit has many more colours than these four.
	 */
	GRAY('7'), RED('c'), YELLOW('e'), RESET('r');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00A7" + code;
	}
}
