import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/** The tests' phone: MicroEmulator with no window, running the MIDlet with the shipped JAD. */
final class Phone {

	static GameCanvas game;
	private static Graphics screen;

	/** Starts the MIDlet as the player does, then takes its canvas off the screen so that the tests tick it. */
	static GameCanvas start() throws Exception {
		// what the emulator's class loader answers the MIDlet; with the system class loader the tests share, it is unset
		System.setProperty("microedition.platform", "MicroEmulator");
		// With the system class loader the tests and the MIDlet share GameCanvas and its static
		// fields.
		Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320",
				"--propertiesjad", "WarriorPrince.jad", "WarriorPrince"});
		// Waits until the MIDlet has shown its canvas.
		while (WarriorPrince.instance == null || !(Display.getDisplay(WarriorPrince.instance).getCurrent() instanceof GameCanvas)) {
			Thread.sleep(20);
		}
		Display display = Display.getDisplay(WarriorPrince.instance);
		game = (GameCanvas) display.getCurrent();
		Form other = new Form("tests");
		display.setCurrent(other);
		while (display.getCurrent() != other) {
			Thread.sleep(20);
		}
		Thread.sleep(300); // the loop's last repaint of the game is done
		screen = Image.createImage(240, 320).getGraphics();
		// From here on each paint call is one game tick, driven only by the tests.
		game.paint(screen);
		return game;
	}

	static void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			game.paint(screen);
		}
	}

	/** Holds a key down for some ticks. */
	static void hold(int keyCode, int ticks) {
		game.keyPressed(keyCode);
		tick(ticks);
		game.keyReleased(keyCode);
	}

	static void tap(int keyCode) {
		hold(keyCode, 1);
	}

	/** Where LicenseChecker leaves a new game on success: loading, then play on level 1. */
	static void newGame() {
		// Skips the licence check and starts loading; 7 ticks finish loading level 1.
		GameCanvas.prepareScreen(game, 6);
		game.gameState = 5;
		game.loadingStage = 1;
		GameCanvas.setBusy(false);
		tick(7);
	}

	/** A new game on a map of the test's own, one string a row, at a level. */
	static Hero play(int level, String[] rows) {
		newGame();
		// Set after newGame so that the test's level replaces level 1.
		GameCanvas.level = level;
		StringBuffer map = new StringBuffer();
		for (int i = 0; i < rows.length; i++) {
			// Each row ends with a newline, as startMap reads one row a line.
			map.append(rows[i]).append('\n');
		}
		game.startMap(map.toString());
		tick(1);
		return game.player;
	}

	static Hero play(String[] rows) {
		return play(1, rows);
	}

	/** Ticks, holding a key (0: none), until the hero is in a state; fails after 60 ticks. */
	static void until(Hero hero, int keyCode, int state) {
		if (keyCode != 0) {
			game.keyPressed(keyCode);
		}
		for (int i = 0; i < 60 && hero.state != state; i++) {
			tick(1);
		}
		if (keyCode != 0) {
			game.keyReleased(keyCode);
		}
		org.junit.Assert.assertEquals(state, hero.state);
	}
}
