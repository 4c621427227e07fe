package me.pelmeno.wr;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.entity.Player;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WorldResetTest {

	@ClassRule
	public static TemporaryFolder dossier = new TemporaryFolder();
	static Server serveur;
	static Joueur admin;

	/**
	 * Keeps every message it is sent instead of printing it, so a test can read the plugin's
	 * replies.
	 */
	static class Joueur extends Player {
		final List<String> recu = new ArrayList<>();

		Joueur(World monde, String... permissions) {
			super(monde, permissions);
		}

		@Override
		public void sendMessage(String message) {
			recu.add(message);
		}

		/**
		 * The stub server runs the command before dispatchCommand returns, so the joined text
		 * holds every reply to this line and is empty when there was none. A leading "/" is
		 * accepted because the stub server removes it.
		 */
		String taper(String ligne) {
			recu.clear();
			serveur.dispatchCommand(this, ligne);
			return String.join("\n", recu);
		}
	}

	@BeforeClass
	public static void demarrer() throws Exception {
		serveur = new Server(dossier.getRoot());
		Bukkit.setServer(serveur);
		// "world" is made first because the reset test expects players in a reset world to be sent
		// there.
		admin = new Joueur(serveur.createWorld(new WorldCreator("world")), "worldreset.use");
		serveur.loadPlugin(WorldResetTest.class.getClassLoader());
	}

	/**
	 * createWorld returns the already loaded world for a known name, so calling this twice adds
	 * files to the same folder. Each path is relative to the world folder: "region/r.0.0.mca"
	 * gives a file region/r.0.0.mca holding the text "r.0.0.mca".
	 */
	static World monde(String nom, String... fichiers) throws IOException {
		World monde = serveur.createWorld(new WorldCreator(nom));
		for (String fichier : fichiers) {
			ecrire(new File(monde.getWorldFolder(), fichier));
		}
		return monde;
	}

	static void ecrire(File fichier) throws IOException {
		// Needed for nested paths such as region/, whose folder does not exist yet.
		fichier.getParentFile().mkdirs();
		Files.write(fichier.toPath(), fichier.getName().getBytes());
	}

	static File sauvegarde(String nom) {
		// The name is joined to mapDirection as plain text, so "../garde" points one level above
		// the backup folder.
		return new File(WorldReset.mapDirection + nom);
	}

	@Test
	public void aideSansPermission() {
		// A player with no permissions still gets the help text.
		String reponse = new Joueur(Bukkit.getWorld("world")).taper("/worldreset");
		assertTrue(reponse.contains("Aide:"));
		assertTrue(reponse.contains("/worldreset reset <NomDuMonde>"));
	}

	@Test
	public void sousCommandeSansPermission() throws IOException {
		monde("interdit", "level.dat");
		assertTrue(new Joueur(Bukkit.getWorld("world")).taper("worldreset save interdit").contains("pas la permission"));
		// The refusal happens before any copy, so no backup folder may appear.
		assertFalse(sauvegarde("interdit").exists());
	}

	@Test
	public void etat() {
		assertTrue(admin.taper("worldreset etat").contains("Liste des ETATS"));
		assertTrue(admin.taper("worldreset etat bug").contains("Etat défini sur"));
		assertEquals(WorldReset.etat.BUG, WorldReset.pluginEtat);
		assertTrue(admin.taper("worldreset etat BUG").contains("déjà défini"));
		assertTrue(admin.taper("worldreset etat rien").contains("ETAT Valide"));
		assertTrue(admin.taper("worldreset etat ACTIVE").contains("Etat défini sur"));
		assertEquals(WorldReset.etat.ACTIVE, WorldReset.pluginEtat);
	}

	@Test
	public void save() throws IOException {
		monde("sauve", "level.dat", "uid.dat", "region/r.0.0.mca");
		assertTrue(admin.taper("worldreset save sauve").contains("sauvegardé avec succès"));
		assertTrue(new File(sauvegarde("sauve"), "level.dat").exists());
		assertTrue(new File(sauvegarde("sauve"), "region/r.0.0.mca").exists());
		// uid.dat is left out of the backup while the other files are copied.
		assertFalse(new File(sauvegarde("sauve"), "uid.dat").exists());
		// The folder was created with no files, so delete succeeds and the save then fails.
		monde("perdu").getWorldFolder().delete();
		assertTrue(admin.taper("worldreset save perdu").contains("Une erreur est survenue"));
	}

	@Test
	public void reset() throws IOException {
		World avant = monde("arene", "level.dat");
		admin.taper("worldreset save arene");
		File dossierMonde = avant.getWorldFolder();
		// The world is changed after its backup so the reset has something to undo: level.dat is
		// removed and ajout.dat is added.
		new File(dossierMonde, "level.dat").delete();
		ecrire(new File(dossierMonde, "ajout.dat"));
		Joueur joueur = new Joueur(avant);
		assertTrue(admin.taper("worldreset reset arene").contains("reset avec succès"));
		assertTrue(Bukkit.getWorld("world").getPlayers().contains(joueur));
		assertTrue(new File(dossierMonde, "level.dat").exists());
		assertFalse(new File(dossierMonde, "ajout.dat").exists());
		assertNotNull(Bukkit.getWorld("arene"));
		// The reset loads a new World object under the same name rather than keeping the old one.
		assertNotSame(avant, Bukkit.getWorld("arene"));
		World seul = monde("seul", "level.dat");
		// "seul" has no backup, so the reset fails and its folder must stay as it was.
		assertTrue(admin.taper("worldreset reset seul").contains("Une erreur est survenue"));
		assertTrue(new File(seul.getWorldFolder(), "level.dat").exists());
	}

	@Test
	public void delete() throws IOException {
		monde("efface", "level.dat");
		admin.taper("worldreset save efface");
		assertTrue(admin.taper("worldreset delete efface").contains("supprimé avec succès"));
		assertFalse(sauvegarde("efface").exists());
		// This file lies outside the backup folder, so the delete must refuse it and leave it in
		// place.
		File dehors = new File(sauvegarde("../garde"), "level.dat");
		ecrire(dehors);
		assertTrue(admin.taper("worldreset delete ../garde").contains("Impossible de supprimer"));
		assertTrue(dehors.exists());
	}

	@Test
	public void bugApresQuatreErreurs() {
		// Four failed saves on a world that has no backup; the fifth command already reports the
		// BUG state.
		for (int i = 0; i < 4; i++) {
			assertTrue(admin.taper("worldreset save absent").contains("Une erreur est survenue"));
		}
		assertTrue(admin.taper("worldreset save absent").contains("Etat Plugin: BUG"));
		assertTrue(admin.taper("worldreset reset absent").contains("Etat Plugin: BUG"));
		assertTrue(admin.taper("worldreset delete absent").contains("BUG"));
		admin.taper("worldreset etat active");
		// Once ACTIVE again, deleting a backup that does not exist still reports success.
		assertTrue(admin.taper("worldreset delete absent").contains("supprimé avec succès"));
	}
}
