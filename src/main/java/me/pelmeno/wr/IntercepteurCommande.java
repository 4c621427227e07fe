/*
 * Handles the worldreset command. With no arguments it prints help; otherwise it checks the
 * worldreset.use permission and dispatches on the first argument, either to change the plugin
 * state or to save, reset or delete a world through WorldReset's static methods. File operations
 * run only while the shared state is ACTIVE. Each operation that throws is reported to the sender
 * and counted per world name in the shared map. Repeated failures switch the shared state to BUG,
 * which blocks file operations until the state is set back.
 */
package me.pelmeno.wr;

import java.util.Locale;

import net.minecraft.util.org.apache.commons.lang3.EnumUtils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.WorldCreator;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class IntercepteurCommande implements CommandExecutor{

	/**
	 * Counts failures per world name: the first failure stores 1, the second 2 and the third 3;
	 * the fourth for the same name finds 3, which is not below 3, and sets the state to BUG
	 * without raising the count.
	 */
	void checkBugs(String nomMonde) {
		if (WorldReset.bugs.get(nomMonde) == null) {
			WorldReset.bugs.put(nomMonde, 1);
		} else if (WorldReset.bugs.get(nomMonde) < 3) {
			WorldReset.bugs.put(nomMonde, WorldReset.bugs.get(nomMonde)+1);
		} else {
			WorldReset.pluginEtat  = WorldReset.etat.BUG;
		}
	
	}
	@SuppressWarnings("deprecation")
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// The help text goes to any sender, before the permission check.
		if (args.length == 0) {
			sender.sendMessage(WorldReset.prefix + "Aide:");
			sender.sendMessage("");
			sender.sendMessage(WorldReset.color + "- /worldreset save <NomDuMonde>");
			sender.sendMessage(WorldReset.color + "- /worldreset delete <NomDuMonde>");
			sender.sendMessage(WorldReset.color + "- /worldreset reset <NomDuMonde>");
			sender.sendMessage(WorldReset.color + "- /worldreset etat <NouvelleEtat>");
			sender.sendMessage("");
			sender.sendMessage(ChatColor.GRAY + "Attention, au bout de 3 bugs successifs, le plugin se met " + "automatiquement en mode: §eBUG");
			sender.sendMessage(ChatColor.RED + "Pour remettre le plugin en ACTIVE, utilisez la commande /worldreset etat active");
		} else if (args.length > 0) {
			if (sender.hasPermission("worldreset.use")) {
				// The four subcommand tests are separate ifs, but each compares the same first
				// argument, so at most one matches; an unknown first argument, or an argument
				// count other than one or two, gets no reply.
				if (args[0].equalsIgnoreCase("etat")) {
					if (args.length == 1) {
						sender.sendMessage(WorldReset.prefix + ChatColor.YELLOW + "Utilisation de cette commande: /worldreset etat <etat>");
						sender.sendMessage("");
						sender.sendMessage("Liste des ETATS: ACTIVE, DESACTIVE, BUG, EN_REPARATION");
					}
					if (args.length == 2) {
						
						// The comparison with the current state name ignores case, so asking for
						// the state already in force is reported rather than reassigned.
						if (!args[1].equalsIgnoreCase(WorldReset.pluginEtat.toString())) {
							// Les noms d'etat sont acceptes sans tenir compte de la casse
							String nomEtat = args[1].toUpperCase(Locale.ROOT);
							// isValidEnum returns false instead of throwing on an unknown name, so
							// valueOf below cannot fail; for example, en_reparation becomes
							// EN_REPARATION and is accepted.
							if (EnumUtils.isValidEnum(WorldReset.etat.class, nomEtat)) {
								WorldReset.pluginEtat = WorldReset.etat.valueOf(nomEtat);
								sender.sendMessage(WorldReset.prefix + "Etat défini sur: " + WorldReset.color + args[1]);
							} else {
								sender.sendMessage(WorldReset.prefix + "Veuillez entrer un ETAT Valide!");
							}
						} else {
							sender.sendMessage(WorldReset.prefix + "Etat déjà défini sur: " + WorldReset.color + args[1]);
						}
					}
				
				}
				if (args[0].equalsIgnoreCase("save")) {
					if (args.length == 1) {
						sender.sendMessage(WorldReset.prefix + "Utilisation: /worldreset save <nomdumonde>");
					}
					if (args.length == 2) {
						// Saving, resetting and deleting all require ACTIVE, so they are refused
						// under BUG, DESACTIVE or EN_REPARATION.
						if (WorldReset.pluginEtat  == WorldReset.etat.ACTIVE) {
							try {
								// getWorld returns null for a name that is not loaded; that
								// exception and a failed copy land in the catch and count toward BUG.
								WorldReset.copyWorld(Bukkit.getWorld(args[1]), args[1]);
								sender.sendMessage("");
								sender.sendMessage(WorldReset.prefix +  args[1] + " a été sauvegardé avec succès!");
								sender.sendMessage("");
							} catch (Exception e) {
								e.printStackTrace();
								sender.sendMessage(WorldReset.prefix + "Une erreur est survenue durant le Copie de la map...");
								sender.sendMessage("");
								sender.sendMessage(ChatColor.RED + "Veuillez contacter un administrateur ou vérifier le nom de la map");
								checkBugs(args[1]);
							}
						} else {
							sender.sendMessage(WorldReset.prefix + ChatColor.RED + "Impossible de copier la map! §eEtat Plugin: " + WorldReset.pluginEtat);
						}
					}
				}
				if (args[0].equalsIgnoreCase("reset")) {
					if (args.length == 1) {
						sender.sendMessage(WorldReset.prefix + "Utilisation: /worldreset reset <nomdumonde>");
					}
					if (args.length == 2) {
						if (WorldReset.pluginEtat  == WorldReset.etat.ACTIVE) {
							try {
								// Players are moved out first because Bukkit does not unload a
								// world that still has players; a name that is not loaded makes
								// getWorld return null here, and the exception is counted as a
								// failure.
								for (Player p : Bukkit.getWorld(args[1]).getPlayers()) {
									p.teleport(new Location(Bukkit.getWorld("world"),-13,64,206));
								}
								// resetWorld unloads the world and replaces its folder with the
								// saved copy, then createWorld loads the restored folder under the
								// same name.
								WorldReset.resetWorld(Bukkit.getWorld(args[1]), args);
								Bukkit.createWorld(new WorldCreator(args[1]));
								sender.sendMessage("");
								sender.sendMessage(WorldReset.prefix + args[1] + " a été reset avec succès!");
								sender.sendMessage("");
							} catch (Exception e) {
								e.printStackTrace();
								sender.sendMessage(WorldReset.prefix + "Une erreur est survenue durant le Reset de la map...");
								sender.sendMessage("");
								sender.sendMessage(ChatColor.RED + "Veuillez contacter un administrateur ou vérifier le nom de la map");
								checkBugs(args[1]);
							}
						} else {
							sender.sendMessage(WorldReset.prefix + ChatColor.RED + "Impossible de regenerer la map! §eEtat Plugin: " + WorldReset.pluginEtat);
						}
					}
				}
				if (args[0].equalsIgnoreCase("delete")) {
					if (args.length ==1) {
						sender.sendMessage(WorldReset.prefix + "Utilisation: /worldreset delete <NomDuMonde");
					}
					if (args.length ==2) {
						if (WorldReset.pluginEtat  == WorldReset.etat.ACTIVE) {
							try {
								WorldReset.deleteMap(args[1]);
								sender.sendMessage("");
								sender.sendMessage(WorldReset.prefix + args[1] + " a été supprimé avec succès!");
								sender.sendMessage("");
							} catch (Exception e) {
								e.printStackTrace();
								sender.sendMessage(WorldReset.prefix + ChatColor.RED + "Impossible de supprimer la map! Cause: ERROR");
								checkBugs(args[1]);
							}
						} else {
							sender.sendMessage(WorldReset.prefix + ChatColor.RED + "Impossible de supprimer la map!! §eEtat Plugin: §4" + WorldReset.pluginEtat);
						}
					}
				}
			} else {
				sender.sendMessage(WorldReset.noPerm);
			}
		}
		// Returning true in every branch keeps Bukkit from printing the command's usage string.
		return true;
	}
}
