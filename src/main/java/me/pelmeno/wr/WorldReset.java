/*
 * Main plugin class: onEnable sets the shared state to ACTIVE and registers the command executor.
 * The static fields hold that state, the per-world failure counts and the message strings. The
 * static methods copy a world folder into the save directory, restore a world from that copy, and
 * delete saved copies.
 */
package me.pelmeno.wr;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

import net.minecraft.util.org.apache.commons.io.FileUtils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.plugin.java.JavaPlugin;

public class WorldReset extends JavaPlugin {

	enum etat {
		ACTIVE,
		BUG,
		DESACTIVE,
		EN_REPARATION;
	}
	
	static ChatColor color = ChatColor.YELLOW;
	static String pluginName = "WorldReset";
	static String prefix = ChatColor.RED + "[" + color + pluginName + ChatColor.RED + "] " + ChatColor.RESET;
	/**
	 * This is a relative path ending with a separator, so appending a world name gives that
	 * world's save folder, resolved against the process working directory.
	 */
	static String mapDirection = "plugins" + File.separator + "WorldReset" + File.separator + "save" + File.separator;
	static File worldsHome =  Bukkit.getServer().getWorldContainer().getAbsoluteFile();
	static String noPerm = prefix + ChatColor.RED + "Vous n'avez pas la permission!";
	static HashMap<String,Integer> bugs = new HashMap<>();
	static etat pluginEtat;
	
	public void onEnable() {
		pluginEtat = etat.ACTIVE;
		getCommand("worldreset").setExecutor(new IntercepteurCommande());
	}
	
	public void onDisable() {
		pluginEtat = etat.DESACTIVE;
	}
	
	/**
	 * A failed copy throws, so the caller reports the error and counts it.
	 */
	static void copyWorld(World w, String nomMonde) throws IOException {
		File srcWorld = w.getWorldFolder();
		File destFile = new File(mapDirection + nomMonde);
		FileUtils.copyDirectory(srcWorld, destFile);
		// Suppression de l'uid du monde copie
		File uid = new File(destFile + File.separator + "uid.dat");
		if (uid.exists()) {
			uid.delete();
		}
	}
	
	static void resetWorld(World w, String[] args) throws IOException {
		File world = new File(mapDirection + args[1]);
		// Sans sauvegarde, le monde n'est ni déchargé ni supprimé
		if (!world.isDirectory()) {
			throw new FileNotFoundException("Aucune sauvegarde pour: " + args[1]);
		}
		// The world is saved and unloaded before its folder is deleted; a failed delete is only
		// printed, and the saved copy is still copied over whatever remains.
		Bukkit.unloadWorld(args[1], true);
		File fileWorld = w.getWorldFolder();
		try {
			FileUtils.deleteDirectory(fileWorld);
		} catch (IOException e) {
			e.printStackTrace();
		}
		File worldsFolder = new File(worldsHome, args[1]);
		FileUtils.copyDirectory(world, worldsFolder);
	}
	
	/**
	 * Compares canonical paths with a trailing separator, so a name such as ../x that resolves
	 * outside the save folder, or into a sibling whose name merely starts with save, is rejected;
	 * canonicalization errors count as outside.
	 */
	private static boolean estDansSauvegardes(File fichier) {
		try {
			String base = new File(mapDirection).getCanonicalPath() + File.separator;
			return fichier.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
	
	static void deleteMap(String nomMonde) throws IOException {
		File worldToDelete = new File(mapDirection + nomMonde);
		if (!estDansSauvegardes(worldToDelete)) {
			throw new IllegalArgumentException("Nom de map invalide: " + nomMonde);
		}
		// A name with no saved copy is not an error, so the caller still reports success.
		if (worldToDelete.exists()) {
			FileUtils.deleteDirectory(worldToDelete);
		} 
	}
}
