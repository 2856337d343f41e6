/*
 * Plays small maps with one enemy or object each, to check kills, score, damage, arrows, the rope,
 * the fireball and the length of the spell. All tests share one canvas and one Enemy[8] table.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

public class EnemyTest {

	private static GameCanvas game;

	@BeforeClass
	public static void start() throws Exception {
		game = Phone.start();
	}

	/**
	 * Returns the first filled slot. It is null once draw() has dropped a dead enemy.
	 */
	private static Enemy onlyEnemy() {
		for (int i = 0; i < game.enemies.length; i++) {
			if (game.enemies[i] != null) {
				return game.enemies[i];
			}
		}
		return null;
	}

	/**
	 * 'b' is mode 1, a 48 x 64 enemy that dies in one hit. Six ticks of walking right bring the
	 * hero beside it.
	 */
	private static void standBesideASwordsman() {
		Phone.play(new String[] {
			"          ",
			"  *   b   ",
			"##########"});
		Phone.hold(Canvas.KEY_NUM6, 6);
	}

	@Test
	public void aSwordHitKillsAOneHitEnemyForAHundredPoints() {
		standBesideASwordsman();
		Phone.tap(Canvas.KEY_NUM5);
		Phone.tick(6);
		assertEquals(100, game.score);
		assertTrue(onlyEnemy() == null || onlyEnemy().dying);
		Phone.tick(60);
		assertEquals(null, onlyEnemy());
		// spawn() blanks an enemy's letter when it comes out, so the enemy is not spawned again.
		assertEquals(' ', game.map[1][6]);
	}

	@Test
	public void anEnemysAttackTakesFifteen() {
		standBesideASwordsman();
		// The loop stops at the first change in health, so exactly one hit of 15 is measured.
		for (int i = 0; i < 40 && game.health == 100; i++) {
			Phone.tick(1);
		}
		assertEquals(85, game.health);
	}

	@Test
	public void anArcherFacingLeftShootsAnArrowThatHurts() {
		Phone.play(new String[] {
			"          ",
			" *     k{ ",
			"##########"});
		// The expression gives 2 only when the '{' is still in the map; spawn() leaves it there
		// because it is not an entity letter.
		assertEquals(2, game.map[1][8] == '{' ? 2 : 0);
		for (int i = 0; i < 40 && game.health == 100; i++) {
			Phone.tick(1);
		}
		assertEquals(85, game.health);
	}

	@Test
	public void theRopeIsGrabbedAndLeftWithTheHerosJump() {
		Hero hero = Phone.play(new String[] {
			"     a    ",
			"          ",
			"          ",
			"          ",
			"  *       ",
			"##########"});
		// 29 is one of the states that free() counts as off the ground by the hero's own doing.
		Phone.until(hero, Canvas.KEY_NUM6, 29);
		assertTrue(GameCanvas.ropeGrabbed);
		int y = hero.posY;
		// KEY_NUM3 is bit 2, up-right.
		Phone.tap(Canvas.KEY_NUM3);
		assertFalse(GameCanvas.ropeGrabbed);
		assertEquals(2, hero.state);
		Phone.tick(4);
		assertTrue(hero.jumpDone);
		// A smaller posY means higher on the screen.
		assertTrue(hero.posY < y);
	}

	@Test
	public void theFireballHitsAnEnemy() {
		Phone.play(new String[] {
			"          ",
			" *     d  ",
			"##########"});
		// KEY_NUM0 is the special attack, bit 2048. It spends one special, so the count drops by
		// one to 2.
		Phone.tap(Canvas.KEY_NUM0);
		for (int i = 0; i < 30 && game.score == 0; i++) {
			Phone.tick(1);
		}
		assertEquals(2, game.specialCount);
		assertEquals(100, game.score);
	}

	@Test
	public void aSpellCastFromIdlePlaysAllItsNineTicks() {
		Hero hero = Phone.play(new String[] {
			"          ",
			" *        ",
			"##########"});
		assertTrue(hero.frameTick > 0); // idle's frame timer runs
		Phone.tap(Canvas.KEY_NUM7);
		// The loop counts the tap's own tick plus each further tick spent in state 27.
		int ticks = 1; // the tap's
		while (ticks < 20 && hero.state == 27) {
			Phone.tick(1);
			ticks++;
		}
		assertEquals(9, ticks);
	}
}
