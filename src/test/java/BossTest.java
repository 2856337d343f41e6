/*
 * Drives the one GameCanvas that start() sets up through small level maps, to check three things:
 * beating each boss completes its level, level 2's checkpoint gives exactly one continue, and the
 * second boss's orb can end the game. Each test puts a new map into play and then ticks the game
 * loop.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

public class BossTest {

	private static GameCanvas game;

	@BeforeClass
	public static void start() throws Exception {
		game = Phone.start();
	}

	/**
	 * Ticks one frame at a time and stops early once the wanted state is reached. The assert then
	 * fails with whatever state the game stopped in.
	 */
	private static void tickUntilState(int state, int ticks) {
		for (int i = 0; i < ticks && game.gameState != state; i++) {
			Phone.tick(1);
		}
		assertEquals(state, game.gameState);
	}

	@Test
	public void eachBossBeatenCompletesItsLevelAndTheNextLoads() {
		for (int kind = 0; kind < 3; kind++) {
			Phone.play(kind + 1, new String[] {
				"          ",
				"          ",
				"          ",
				"          ",
				" *      B ",
				"##########"});
			// The map is 10 columns of 24 pixels, which fills the 240-pixel screen, so spawn()
			// finds the 'B' at once and sets state 18. play() returns to state 1 once
			// transitionStep passes 24, so 30 ticks are enough.
			assertEquals(18, game.gameState);
			tickUntilState(1, 30);
			game.boss.health = 0;
			Phone.tap(Canvas.KEY_NUM0);
			tickUntilState(10, 100);
			assertTrue(game.boss.defeated);
			// ending() closes the screen over transitionDelay = 48 ticks and reads fire (KEY_NUM5,
			// bit 256) only after that.
			Phone.tick(48);
			Phone.tap(Canvas.KEY_NUM5);
			if (kind < 2) {
				// Fire sets loading state 6 with 6 stages. loading() runs one stage a tick and
				// switches to state 1 when the stage count passes 6, which fits within these 7
				// ticks.
				Phone.tick(7);
				assertEquals(1, game.gameState);
				assertEquals(kind + 2, GameCanvas.level);
			} else {
				assertEquals(20, game.gameState);
				assertFalse(GameCanvas.playing);
			}
		}
	}

	@Test
	public void onLevelTwoTheHeroContinuesFromTheCheckpointOnce() {
		Hero hero = Phone.play(2, new String[] {
			"          ",
			" *  C     ",
			"##########"});
		// Walking right carries the hero onto 'C'. On level 2, play() records the checkpoint only
		// while it is still null.
		Phone.hold(Canvas.KEY_NUM6, 10);
		int[] checkpoint = game.checkpoint;
		assertTrue(checkpoint != null);
		game.health = 0;
		tickUntilState(20, 30);
		assertTrue(GameCanvas.continueUsed);
		assertTrue(GameCanvas.playing);
		// Continue, where LicenseChecker leaves it on success
		GameCanvas.prepareScreen(game, 6);
		game.gameState = 6;
		game.loadingStage = 1;
		Phone.tick(7);
		assertEquals(1, game.gameState);
		assertEquals(100, game.health);
		assertEquals(checkpoint[1], game.player.posY);
		game.health = 0;
		// The continue is already used, so this second death must end in game over (9).
		tickUntilState(9, 30);
	}

	@Test
	public void theSecondBosssOrbEndsTheGameWhenTheHeroIsNotStriking() {
		Hero hero = Phone.play(2, new String[] {
			"          ",
			"          ",
			"          ",
			"          ",
			"   *   B  ",
			"##########"});
		tickUntilState(20, 150);
		assertEquals(38, hero.state);
		assertFalse(GameCanvas.playing);
	}
}
