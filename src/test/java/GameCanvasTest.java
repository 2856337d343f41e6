/*
 * Checks GameCanvas's static helpers against the started MIDlet: key edges per tick, rectangle
 * overlap, the fixed-point angle, sin and cos, and number parsing of a resource.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

public class GameCanvasTest {

	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
	}

	@Test
	public void theMidletStartsItsCanvasAtTheMenu() {
		assertEquals(20, Phone.game.gameState);
		assertEquals(240, GameCanvas.screenWidth);
		assertEquals(320, GameCanvas.screenHeight);
	}

	@Test
	public void aKeyIsPressedOnItsTickHeldTillReleasedAndReleasedOnce() {
		// keyPressed() is called directly. paint() moves pressedSoFar into keysPressed and clears
		// it, so a press shows for one tick only, while the held bit lasts until keyReleased().
		Phone.game.keyPressed(Canvas.KEY_NUM6);
		Phone.tick(1);
		assertTrue(GameCanvas.isKeyPressed(4));
		assertTrue(GameCanvas.isKeyHeld(4));
		assertFalse(GameCanvas.isKeyPressed(64));
		Phone.tick(1);
		assertFalse(GameCanvas.isKeyPressed(4));
		assertTrue(GameCanvas.isKeyHeld(4));
		Phone.game.keyReleased(Canvas.KEY_NUM6);
		Phone.tick(1);
		assertTrue(GameCanvas.isKeyReleased(4));
		assertFalse(GameCanvas.isKeyHeld(4));
		Phone.tick(1);
		assertFalse(GameCanvas.isKeyReleased(4));
	}

	@Test
	public void rectanglesThatOnlyTouchDoNotIntersect() {
		// The comparisons are strict. Rectangles that share only an edge, x 0..10 and x 10..20, do
		// not intersect.
		assertFalse(GameCanvas.intersects(0, 0, 10, 10, 10, 0, 10, 10));
		assertFalse(GameCanvas.intersects(0, 0, 10, 10, 0, 10, 10, 10));
		assertTrue(GameCanvas.intersects(0, 0, 10, 10, 9, 9, 10, 10));
		assertTrue(GameCanvas.intersects(0, 0, 30, 30, 10, 10, 5, 5));
	}

	@Test
	public void angleGivesTheDirectionBackThroughSinAndCos() {
		// The directions cover all four quadrants and both axes. For (0, 100), angle() picks 90,
		// where cos is 0 and sin is 256, which gives back 0 and 100. The tolerance of 3 absorbs
		// rounding at the 256 scale.
		int[][] directions = {{100, 40}, {-70, 90}, {-50, -120}, {80, -80}, {0, 100}, {-100, 0}};
		for (int i = 0; i < directions.length; i++) {
			int dx = directions[i][0], dy = directions[i][1];
			int a = GameCanvas.angle(dx, dy);
			double length = Math.sqrt(dx * dx + dy * dy);
			assertEquals("dx of " + dx + "," + dy, dx, length * GameCanvas.cos(a) / 256, 3);
			assertEquals("dy of " + dx + "," + dy, dy, length * GameCanvas.sin(a) / 256, 3);
		}
	}

	@Test
	public void aBossTableParsesEightShortsAFrame() throws Exception {
		// parseShorts() sizes its buffer at half the text length plus one. That is enough, because
		// each number needs a digit and a separator.
		short[] table = GameCanvas.parseShorts(GameCanvas.readResource("/b2"));
		assertEquals(21 * 8, table.length);
		// The expected frame includes a negative value, which checks that '-' carries into the
		// number after it.
		assertArrayEquals(new short[] {0, 0, 12, 12, -12, 24, 64, 24}, java.util.Arrays.copyOfRange(table, 17 * 8, 18 * 8));
	}
}
