/*
 * Drives the hero through small hand-drawn maps and checks where movement, collisions, tiles and
 * health leave it. Each test calls Phone.play for a fresh game on its own map, with one string per
 * row of 24-pixel tiles, '#' solid and '*' the hero's start. It then steps frames with Phone's
 * tick, hold, tap and until helpers and asserts on the hero's position and state and on the
 * canvas's health, map and static flags.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

public class LevelTest {

	private static GameCanvas game;

	@BeforeClass
	public static void start() throws Exception {
		game = Phone.start();
	}

	@Test
	public void aWallStopsAWalk() {
		Hero hero = Phone.play(new String[] {
			"         #",
			"         #",
			"         #",
			"  *      #",
			"##########"});
		Phone.hold(Canvas.KEY_NUM6, 40);
		// The wall is column 9, whose left edge is x 216, so the hero's right side ends flush
		// against it and its feet on row 4's top, y 96.
		assertEquals(9 * 24 - hero.hitWidth, hero.posX);
		assertEquals(4 * 24 - hero.hitHeight, hero.posY);
	}

	@Test
	public void aJumpLandsOnTheFloorItLeft() {
		Hero hero = Phone.play(new String[] {
			"          ",
			"          ",
			"          ",
			"  *       ",
			"##########"});
		int floor = hero.posY, highest = floor;
		Phone.tap(Canvas.KEY_NUM2);
		for (int i = 0; i < 30; i++) {
			Phone.tick(1);
			highest = Math.min(highest, hero.posY);
		}
		// Since y grows downward, the smallest posY is the peak: exactly two tiles (48 px) above
		// take-off, and within 30 ticks the hero is back on that floor in state 0 with no health
		// lost.
		assertEquals(floor - 48, highest);
		assertEquals(floor, hero.posY);
		assertEquals(0, hero.state);
		assertEquals(100, game.health);
	}

	@Test
	public void aLongFallKills() {
		Hero hero = Phone.play(new String[] {
			"   *      ",
			"#####     ",
			"          ",
			"          ",
			"          ",
			"          ",
			"          ",
			"          ",
			"##########"});
		Phone.until(hero, Canvas.KEY_NUM6, 6);
		Phone.until(hero, 0, 36);
		assertEquals(0, game.health);
	}

	@Test
	public void aLedgeIsGrabbedAndClimbed() {
		Hero hero = Phone.play(new String[] {
			"          ",
			"          ",
			"          ",
			"       ###",
			"       ###",
			"  *    ###",
			"##########"});
		game.keyPressed(Canvas.KEY_NUM6);
		Phone.tick(8);
		Phone.tap(Canvas.KEY_NUM2);
		Phone.until(hero, 0, 3);
		game.keyReleased(Canvas.KEY_NUM6);
		assertEquals(7 * 24 - hero.hitWidth, hero.posX);
		// Holding up takes the hanging hero from state 3 to 16; at state 0 its feet rest on the
		// block's top, y 72, with x inside the block.
		Phone.until(hero, Canvas.KEY_NUM2, 16);
		Phone.until(hero, 0, 0);
		assertEquals(3 * 24, hero.posY + hero.hitHeight);
		assertTrue(hero.posX >= 7 * 24);
	}

	@Test
	public void aClimbableTileIsClimbedTillTheCeilingBlocks() {
		Hero hero = Phone.play(new String[] {
			"   ####   ",
			"          ",
			"    H     ",
			"    H     ",
			"    H     ",
			"   *H     ",
			"##########"});
		Phone.tap(Canvas.KEY_NUM6);
		Phone.tick(1);
		Phone.until(hero, Canvas.KEY_NUM2, 30);
		Phone.hold(Canvas.KEY_NUM2, 40);
		// Row 0's ceiling ends at y 24, so after 40 more ticks of up the hero's top must sit
		// between 24 and 29, with climbBlocked set and state still 30.
		assertTrue(GameCanvas.climbBlocked);
		assertTrue(hero.posY >= 24 && hero.posY < 24 + 6);
		assertEquals(30, hero.state);
	}

	@Test
	public void underALowCeilingTheHeroCannotStandUp() {
		Hero hero = Phone.play(new String[] {
			"          ",
			"          ",
			"     #####",
			"          ",
			"  *       ",
			"##########"});
		Phone.until(hero, Canvas.KEY_NUM8, 8);
		Phone.tap(Canvas.KEY_NUM6);
		Phone.until(hero, 0, 8);
		Phone.tap(Canvas.KEY_NUM6);
		Phone.until(hero, 0, 8);
		assertTrue(GameCanvas.crouchLocked);
		Phone.tap(Canvas.KEY_NUM2);
		Phone.tick(2);
		assertEquals(8, hero.state);
	}

	@Test
	public void aPotionGivesHealthUpToAHundredAndIsTaken() {
		Hero hero = Phone.play(new String[] {
			"          ",
			"  *  P    ",
			"##########"});
		game.health = 90;
		Phone.hold(Canvas.KEY_NUM6, 10);
		assertEquals(100, game.health);
		assertEquals('p', game.map[1][5]);
	}

	@Test
	public void spikesHurtAndAPitKills() {
		Hero hero = Phone.play(new String[] {
			"          ",
			"  * SS    ",
			"#######   ",
			"       XXX"});
		game.keyPressed(Canvas.KEY_NUM6);
		// Walks right until health first changes, giving up after 20 ticks, then ticks once more;
		// by then the spikes have taken exactly 20 points.
		for (int i = 0; i < 20 && game.health == 100; i++) {
			Phone.tick(1);
		}
		Phone.tick(1);
		assertEquals(80, game.health);
		Phone.tick(40);
		game.keyReleased(Canvas.KEY_NUM6);
		Phone.until(hero, 0, 36);
		assertTrue(game.health <= 0);
	}

	@Test
	public void aFloorOfTildesGivesWayAndSpreads() {
		Hero hero = Phone.play(new String[] {
			"          ",
			"    *     ",
			"###~~~####",
			"   XXX    "});
		Phone.tick(30);
		assertEquals("@@@", new String(game.map[2], 3, 3));
		// Fails if the hero is still on the ground with its top above y 24.
		assertFalse(GameCanvas.onGround && hero.posY < 24);
	}

	@Test
	public void aSlopeIsSlidDown() {
		Hero hero = Phone.play(new String[] {
			"          ",
			" *        ",
			"###\\      ",
			"####\\     ",
			"##########"});
		Phone.until(hero, Canvas.KEY_NUM6, 9);
		assertEquals(1, hero.facing);
		Phone.until(hero, 0, 0);
		assertEquals(4 * 24, hero.posY + hero.hitHeight);
		assertTrue(hero.posX > 4 * 24);
	}

	@Test
	public void downAtALedgesEdgeHangsFromItAndTheDropIsNoLongFall() {
		Hero hero = Phone.play(new String[] {
			"  *       ",
			"###       ",
			"          ",
			"          ",
			"          ",
			"          ",
			"          ",
			"          ",
			"##########"});
		Phone.tap(Canvas.KEY_NUM8);
		assertEquals(17, hero.state);
		Phone.until(hero, 0, 3);
		assertEquals(-1, hero.facing);
		assertEquals(3 * 24, hero.posX);
		assertEquals(24, hero.posY);
		// A second down lets go; the hero lands with its feet on row 8's top, y 192, and full
		// health, unlike the drop from a standing start in aLongFallKills.
		Phone.tap(Canvas.KEY_NUM8);
		Phone.until(hero, 0, 0);
		assertEquals(8 * 24, hero.posY + hero.hitHeight);
		assertEquals(100, game.health);
	}
}
