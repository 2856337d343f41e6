/*
 * Checks that up and down wrap the menu between its two choices and that confirming the second
 * ends the running MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Apart from MenuTest: leaving ends this phone's MIDlet. */
public class MenuExitTest {

	@Test
	public void theMenuMovesRoundItsChoicesAndExitEndsTheMidlet() throws Exception {
		GameCanvas game = Phone.start();
		game.gameState = 20;
		game.menuSelection = 0;
		Phone.tap(Canvas.KEY_NUM8);
		assertEquals(1, game.menuSelection);
		Phone.tap(Canvas.KEY_NUM8);
		assertEquals(0, game.menuSelection);
		Phone.tap(Canvas.KEY_NUM2);
		assertEquals(1, game.menuSelection);
		Phone.tap(Canvas.KEY_NUM5);
		// Key 5 on choice 1 ends the MIDlet, so the emulator no longer reports the game's instance
		// as current.
		assertNotSame(WarriorPrince.instance, MIDletBridge.getCurrentMIDlet());
	}

}
