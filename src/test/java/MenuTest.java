/*
 * Tests the menu and licence check against a local licence server that answers every request with
 * REFUSED, plus the success and game-over paths that Phone drives without it. The server runs once
 * per class in its own JVM, and all tests share one canvas, setting the game state they need.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.Socket;

import javax.microedition.lcdui.Canvas;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {

	private static Process licenceServer;
	private static GameCanvas game;

	@BeforeClass
	public static void start() throws Exception {
		licenceServer = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"stubs/LicenseServer.java", "8765").inheritIO().start();
		// Polls the port every 100 ms for up to 30 s and rethrows the last connection failure
		// after the deadline, so no check runs before the server listens.
		for (long end = System.currentTimeMillis() + 30000; ; Thread.sleep(100)) {
			try {
				new Socket("127.0.0.1", 8765).close();
				break;
			} catch (Exception notYet) {
				if (System.currentTimeMillis() > end) {
					throw notYet;
				}
			}
		}
		game = Phone.start();
	}

	@AfterClass
	public static void stop() {
		licenceServer.destroy();
	}

	/**
	 * Opens the menu, ticks once, moves down until item is selected, then confirms with key 5; an
	 * item the menu never reaches loops forever.
	 */
	private static void choose(int item) throws Exception {
		game.gameState = 20;
		Phone.tick(1);
		while (game.menuSelection != item) {
			Phone.tap(Canvas.KEY_NUM8);
		}
		Phone.tap(Canvas.KEY_NUM5);
	}

	private static void waitForRefusal() throws Exception {
		// Waits at most 200 × 50 ms = 10 s for status 2; it never fails itself, so the callers'
		// asserts catch a missing refusal.
		for (int i = 0; i < 200 && game.licenseStatus != 2; i++) {
			Thread.sleep(50);
		}
	}

	@Test
	public void aNewGameIsRefusedByTheLicenceServerAndAKeyGoesBackToTheMenu() throws Exception {
		GameCanvas.playing = false;
		choose(0);
		assertEquals(21, game.gameState);
		waitForRefusal();
		assertEquals(2, game.licenseStatus);
		Phone.tick(1);
		assertEquals(21, game.gameState);
		Phone.tap(Canvas.KEY_NUM5);
		assertEquals(20, game.gameState);
	}

	@Test
	public void continueIsOfferedOnlyWhilePlayingAndChecksTheLicenceToo() throws Exception {
		GameCanvas.playing = true;
		choose(1);
		assertEquals(22, game.gameState);
		waitForRefusal();
		assertEquals(2, game.licenseStatus);
	}

	@Test
	public void withoutItsPropertiesTheCheckRefusesAtOnce() throws Exception {
		String first = game.firstPropertyKey;
		game.firstPropertyKey = "Not-In-The-Jad";
		try {
			// The checker runs on the test thread, so its status is set on return; finally
			// restores the original key for later tests.
			new LicenseChecker(game).run();
		} finally {
			game.firstPropertyKey = first;
		}
		assertEquals(2, game.licenseStatus);
	}

	@Test
	public void anUnreachableLicenceServerRefuses() {
		String url = game.licenseUrl;
		game.licenseUrl = "http://127.0.0.1:1/licence";
		try {
			new LicenseChecker(game).run();
		} finally {
			game.licenseUrl = url;
		}
		assertEquals(2, game.licenseStatus);
	}

	@Test
	public void successLoadsLevelOneAndPlayBegins() {
		Phone.newGame();
		assertEquals(1, game.gameState);
		assertEquals(1, GameCanvas.level);
		assertTrue(GameCanvas.playing);
		assertNotNull(game.map);
		assertEquals(100, game.health);
		assertEquals(3, game.specialCount);
	}

	@Test
	public void gameOverGoesBackToTheMenu() {
		Phone.newGame();
		game.health = 0;
		Phone.tick(10);
		assertEquals(9, game.gameState);
		Phone.tick(48);
		Phone.tap(Canvas.KEY_NUM5);
		assertEquals(20, game.gameState);
		assertFalse(GameCanvas.playing);
	}
}
