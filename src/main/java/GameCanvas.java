import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game's canvas and loop: keys, menu, licence check, loading, levels and play.
 *
 * Level maps (/level1.txt .. /level3.txt), one letter a cell of 24 x 24:
 * ' ' air, '#' ground, '=' platform, 'H' climbable, '/' and '\' slopes (the hero slides),
 * '~' floor that gives way and spreads (Sprite 11), '@' its remains, 'P' potion (Sprite 2, 'p' once taken),
 * 'V' crusher from the ceiling (Sprite 8), 'S' spikes (Sprite 9), 'X' pit (Sprite 10): these three are raised
 * to 'v', 's', 'x' while their sprite is out, 'I'..'N' hints (Sprite 12), 'a'..'l' enemies of mode 0..11
 * ('a' the rope, 'k' the archer, which faces left with '{' to its right), 'C' the level-2 checkpoint,
 * 'B' the boss, '*' where the hero starts.
 */
public final class GameCanvas extends Canvas implements Runnable {

	static int screenWidth, screenHeight;
	static int level;
	static boolean continueUsed, playing;
	// the hero's footing, from the map, each tick before Hero.update()
	static boolean onGround, onPlatform, onClimbable, ledgeAvailable, climbBlocked, crouchLocked, landingFlag;
	static boolean ropeGrabbed, soundEnabled;
	// the hero is striking now (states 25, 26, 27 and 37), to Boss 1 and its orb (Sprite 14)
	static boolean playerAttacking;
	/**
	 * Only while this is set does the licence screen show its "Checking licence" text; a refusal
	 * shows regardless.
	 */
	private static boolean busy;

	static Image spriteSheet, tileSheet;
	static Image[] images = new Image[1];

	// enemy frames, per frame base (= enemy image): count, width, height, x offset; each cuts its image at 0, 0
	private static final byte[] ENEMY_ART = {
		2, 6, 12, 0,     // 0: rope, frame 0 its end, frame 1 a segment
		17, 64, 64, -8,  // 1: soldiers
		18, 36, 24, 0,   // 2: flyer
		17, 48, 48, 0,   // 3: cart and its bombs (Sprite 17)
		3, 24, 24, 0,    // 4: moving spikes
		5, 64, 64, -8    // 5: archer
	};
	// enemies of mode 0..11: width, height, hits to kill, frame base and image
	private static final byte[] ENEMY_KINDS = {
		24, 120, 1, 0,  48, 64, 1, 1,  48, 64, 2, 1,  48, 64, 2, 1,  48, 64, 2, 1,  48, 64, 3, 1,
		48, 48, 3, 3,   36, 24, 1, 2,  24, 24, 1, 4,  48, 64, 2, 1,  48, 64, 1, 5,  48, 64, 2, 1
	};
	// bosses of kind 0..2: width, height
	private static final byte[] BOSS_SIZE = {64, 80, 64, 96, 64, 64};
	private static final String TILES = "#=H/\\~S@C.V.X";
	/**
	 * The largest int, so Math.min in floorUnder prefers any real floor to it, and two NONEs give
	 * NONE.
	 */
	private static final int NONE = Integer.MAX_VALUE;

	static byte[] spriteStart = new byte[6];
	/**
	 * 4 a frame: x, y, width, height; 62 frames, the sum of the counts in ENEMY_ART (2 + 17 + 18 +
	 * 17 + 3 + 5).
	 */
	static short[] frameRects = new short[4 * 62];
	static byte[] frameOffsets = new byte[2 * 62];
	static byte[] flippedOffsets = frameOffsets; // the placeholder art is symmetric

	static {
		// Frames are laid out base after base, so spriteStart gets 0, 2, 19, 37, 54 and 57; x and
		// y of every rect stay 0.
		int f = 0;
		for (int b = 0; b < 6; b++) {
			spriteStart[b] = (byte) f;
			for (int i = 0; i < ENEMY_ART[b * 4]; i++, f++) {
				frameRects[f * 4 + 2] = ENEMY_ART[b * 4 + 1];
				frameRects[f * 4 + 3] = ENEMY_ART[b * 4 + 2];
				frameOffsets[f * 2] = ENEMY_ART[b * 4 + 3];
			}
		}
	}

	/**
	 * Key events between ticks gather in pressedSoFar and releasedSoFar. paint hands them on and
	 * clears them, so a press or release counts on exactly one tick, while keysHeld follows the
	 * keys at once.
	 */
	private static int keysHeld, keysPressed, keysReleased, pressedSoFar, releasedSoFar;
	private static final Random random = new Random();

	Hero player;
	char[][] map;
	Boss boss;
	Enemy[] enemies = new Enemy[8];
	int health, score, specialCount, damageTaken;
	int[] checkpoint;
	int cameraOffsetX, ledgeX, ledgeY;
	/**
	 * shownState starts at 0, so the first paint sees a change to the menu and starts its music.
	 */
	int gameState = 20, loadingStage, transitionStep, transitionDelay, menuSelection, menuScroll;

	int licenseStatus;
	String firstPropertyKey, secondPropertyKey, appIdKey, userKey, passwordKey, licenseUrl, expectedResponse;

	// spriteSheet frames, 6 a frame: x, y, width, height, offset x, offset y
	short[] spriteFrames = {
		0, 0, 0, 0, 0, 0,  0, 0, 0, 0, 0, 0,  0, 0, 8, 8, 0, 0,  0, 24, 24, 24, 0, 0,
		0, 0, 0, 0, 0, 0,  0, 0, 0, 0, 0, 0,  0, 0, 0, 0, 0, 0,
		80, 0, 16, 16, 0, 0,  96, 0, 16, 16, 0, 0,  112, 0, 16, 16, 0, 0,
		80, 16, 24, 24, -12, -12,  104, 16, 24, 24, -12, -12,  128, 16, 24, 24, -12, -12,
		80, 40, 8, 8, -4, -4,  88, 40, 8, 8, -4, -4,  96, 40, 8, 8, -4, -4
	};
	// tileSheet frames, 4 a frame, one row of 24 x 24 tiles: 0..12 the map's (TILES), 9 and 11 the crusher's
	// shaft and head, 14..16 a floor giving way
	short[] tileFrames = new short[4 * 17];
	/**
	 * drawRegion transforms of the platform's Sprite class, a quarter turn apart: none, 90, 180
	 * and 270 degrees.
	 */
	int[] spinTransforms = {0, 5, 3, 6};

	private final Vector sprites = new Vector(), effects = new Vector(), projectiles = new Vector();
	private final SoundPlayer soundPlayer;
	private int scrollX, mapWidth, shownFrom, shownTo, loadingStages, stunTicks, shownState;

	public GameCanvas() {
		setFullScreenMode(true);
		licenseUrl = WarriorPrince.instance.getAppProperty("License-Url");
		firstPropertyKey = WarriorPrince.instance.getAppProperty("License-First-Property");
		secondPropertyKey = WarriorPrince.instance.getAppProperty("License-Second-Property");
		appIdKey = WarriorPrince.instance.getAppProperty("License-AppId-Key");
		userKey = WarriorPrince.instance.getAppProperty("License-User-Key");
		passwordKey = WarriorPrince.instance.getAppProperty("License-Password-Key");
		expectedResponse = WarriorPrince.instance.getAppProperty("License-Expected-Response");
		// Frame i cuts the tile sheet at x = i * 24, y = 0, 24 x 24.
		for (int i = 0; i < 17; i++) {
			tileFrames[i * 4] = (short) (i * 24);
			tileFrames[i * 4 + 2] = tileFrames[i * 4 + 3] = 24;
		}
		soundPlayer = new SoundPlayer(this);
	}

	public void run() {
		try {
			while (true) {
				long start = System.currentTimeMillis();
				repaint();
				serviceRepaints();
				// Aims at one tick every 80 ms. A tick of 30 ms sleeps 50, and even a tick of 80
				// ms or more sleeps 10.
				Thread.sleep(Math.max(10, 80 - (System.currentTimeMillis() - start)));
			}
		} catch (InterruptedException e) {
			// the MIDlet was destroyed
		}
	}

	/** One tick of the game: its rules and its picture. */
	protected void paint(Graphics g) {
		screenWidth = getWidth();
		screenHeight = getHeight();
		keysPressed = pressedSoFar;
		keysReleased = releasedSoFar;
		pressedSoFar = releasedSoFar = 0;
		// On every change of state the step counter restarts; a level complete closes over 48
		// ticks.
		if (gameState != shownState) {
			shownState = gameState;
			transitionStep = 0;
			if (gameState == 10) {
				transitionDelay = 48;
			} else if (gameState == 20) {
				playSound(0);
			}
		}
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		// An exception ends only this tick: it is printed and the next repaint tries again.
		try {
			switch (gameState) {
			case 20:
				menu(g);
				break;
			case 21: // licence check for a new game
			case 22: // licence check before a continued game
				licence(g);
				break;
			case 5:
			case 6:
				loading(g);
				break;
			case 1:
			case 18:
				play(g);
				break;
			case 9:
			case 10:
				ending(g);
				break;
			}
		} catch (Exception e) {
			System.out.println("err in paint " + gameState + ">>" + e);
		}
	}

	private void menu(Graphics g) throws IOException {
		if (images[0] == null) {
			images[0] = Image.createImage("/master.png");
		}
		g.drawImage(images[0], screenWidth >> 1, 0, Graphics.TOP | Graphics.HCENTER);
		// Continue is offered only while a game is on.
		String[] items = playing ? new String[] {"New game", "Continue", "Exit"} : new String[] {"New game", "Exit"};
		int rowHeight = g.getFont().getHeight() + 8, top = screenHeight >> 1;
		int rows = Math.max(1, (screenHeight - top) / rowHeight);
		if (isKeyPressed(1)) {
			// Adding length - 1 steps up without a negative remainder: from 0 of 3 to 2.
			menuSelection = (menuSelection + items.length - 1) % items.length;
		} else if (isKeyPressed(16)) {
			menuSelection = (menuSelection + 1) % items.length;
		}
		// The list shrinks from three items to two when playing ends, which can leave the
		// selection past its end.
		menuSelection = Math.min(menuSelection, items.length - 1);
		// Scrolls just enough to keep the selection among the rows shown.
		menuScroll = Math.max(Math.min(menuScroll, menuSelection), menuSelection - rows + 1);
		for (int i = menuScroll; i < items.length && i < menuScroll + rows; i++) {
			g.setColor(i == menuSelection ? 0xFFD800 : 0xFFFFFF);
			g.drawString(items[i], screenWidth >> 1, top + (i - menuScroll) * rowHeight, Graphics.TOP | Graphics.HCENTER);
		}
		if (!isKeyPressed(256)) {
			return;
		}
		if (items[menuSelection].equals("Exit")) {
			WarriorPrince.instance.destroyApp(true);
			return;
		}
		// licenseStatus is cleared so an earlier refusal is not shown again.
		gameState = items[menuSelection].equals("Continue") ? 22 : 21;
		licenseStatus = 0;
		setBusy(true);
		new LicenseChecker(this).start();
	}

	private void licence(Graphics g) {
		g.setColor(0xFFFFFF);
		if (licenseStatus == 2) {
			g.drawString("Licence refused", screenWidth >> 1, screenHeight >> 1, Graphics.BOTTOM | Graphics.HCENTER);
			g.drawString("Press a key", screenWidth >> 1, screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
			// Any key leaves a refusal for the menu.
			if (keysPressed != 0) {
				setBusy(false);
				gameState = 20;
			}
		} else if (busy) {
			// 0 to 3 dots, one more every 4 ticks: step 13 shows three.
			g.drawString("Checking licence" + "...".substring(0, transitionStep++ / 4 % 4), screenWidth >> 1, screenHeight >> 1, Graphics.BOTTOM | Graphics.HCENTER);
		}
	}

	static void setBusy(boolean wait) {
		busy = wait;
	}

	/** Readies the loading screen of the given number of stages. */
	static void prepareScreen(GameCanvas game, int stages) {
		// The loading screen then runs stages 1 to stages, so the caller also sets loadingStage to
		// 1.
		game.loadingStages = stages;
		if (soundEnabled) {
			game.soundPlayer.stopAll();
		}
	}

	private void loading(Graphics g) throws IOException {
		g.setColor(0xFFFFFF);
		g.drawString("Loading", screenWidth >> 1, screenHeight >> 1, Graphics.BOTTOM | Graphics.HCENTER);
		g.drawRect(20, (screenHeight >> 1) + 4, screenWidth - 40, 8);
		// Each stage does one piece of work a tick, so the bar is repainted between the heavy
		// loads.
		g.fillRect(20, (screenHeight >> 1) + 4, (screenWidth - 40) * loadingStage / loadingStages, 8);
		switch (loadingStage) {
		case 1:
			tileSheet = Image.createImage("/tiles.png");
			spriteSheet = Image.createImage("/sprites.png");
			break;
		case 2:
			Hero.sprites = new Image[12];
			for (int i = 0; i < 12; i++) {
				Hero.sprites[i] = Image.createImage("/h" + i + ".png");
			}
			break;
		case 3:
			Enemy.images = new Image[6];
			for (int i = 0; i < 6; i++) {
				Enemy.images[i] = Image.createImage("/e" + i + ".png");
			}
			break;
		case 4:
			// Only a new game resets. State 6 keeps level, score, specials and the checkpoint.
			if (gameState == 5) { // a new game
				level = 1;
				score = 0;
				specialCount = 3;
				playing = true;
				continueUsed = false;
				checkpoint = null;
				map = null;
			}
			break;
		case 5:
			// A kept map, as after restartLevel, is played as it stands, and health too is left as
			// it is.
			if (map == null) {
				startMap(readResource("/level" + level + ".txt"));
				health = 100;
			}
			break;
		case 6:
			images[0] = null; // the menu's picture is loaded again on the way back
			break;
		}
		// After the last stage, play begins on the next tick.
		if (++loadingStage > loadingStages) {
			gameState = 1;
		}
	}

	/** Starts a level from its map text, the hero at '*'. */
	void startMap(String text) {
		Vector rows = new Vector();
		mapWidth = 0;
		// A final newline adds no empty row; an empty text gives a map of no rows and width 0.
		for (int start = 0, end; start < text.length(); start = end + 1) {
			end = text.indexOf('\n', start);
			end = end < 0 ? text.length() : end;
			rows.addElement(text.substring(start, end));
			mapWidth = Math.max(mapWidth, end - start);
		}
		map = new char[rows.size()][mapWidth];
		for (int r = 0; r < map.length; r++) {
			String row = (String) rows.elementAt(r);
			for (int c = 0; c < mapWidth; c++) {
				// Short rows are padded with air to the widest row.
				map[r][c] = c < row.length() ? row.charAt(c) : ' ';
				if (map[r][c] == '*') {
					map[r][c] = ' ';
					// Feet on the bottom of the '*' cell, 67 being his height: row 4 gives y = 120
					// - 67 = 53. With several '*' the last one wins.
					placeHero(c * 24, (r + 1) * 24 - 67);
				}
			}
		}
		boss = null;
		// A fresh array of the same 8 slots; the hero placed above is kept.
		enemies = new Enemy[enemies.length];
		sprites.removeAllElements();
		effects.removeAllElements();
		projectiles.removeAllElements();
		ropeGrabbed = false;
	}

	/** Puts a new hero at a place of the map, the screen scrolled to him. */
	private void placeHero(int x, int y) {
		// Scrolls so his right edge (width 45) lies at mid screen, clamped to the map's ends: x
		// 480 on a screen of 240 gives scrollX 405 and posX 75. A map narrower than the screen
		// keeps scrollX 0.
		scrollX = Math.max(0, Math.min(mapWidth * 24 - screenWidth, x - (screenWidth >> 1) + 45));
		player = new Hero(x - scrollX, y, 45, 67, 0, this);
		// An empty range, so spawn treats every visible column as new.
		shownFrom = 1;
		shownTo = 0;
	}

	/** Back to the level-2 checkpoint, once. */
	void restartLevel() {
		continueUsed = true;
		try {
			// Reloading the map brings back the level's potions and enemies.
			startMap(readResource("/level" + level + ".txt"));
		} catch (IOException e) {
			System.out.println("err in restartLevel " + e);
		}
		// checkpoint holds a world x, as placeHero takes; it must have been set, at the 'C' of
		// level 2.
		placeHero(checkpoint[0], checkpoint[1]);
		health = 100;
	}

	private void play(Graphics g) {
		Hero h = player;
		footing();
		// mid is the hero's centre in world x, feet his bottom y.
		int mid = h.posX + scrollX + (h.hitWidth >> 1), feet = h.posY + h.hitHeight;
		char under = cell(mid - 12, feet) == '\\' ? '\\' : cell(mid + 12, feet); // a slope carries by its higher foot
		// Right (4) or left (64).
		h.moving = isKeyHeld(4 | 64);
		// The boss's arrival lasts 24 ticks without control.
		if (gameState == 18 && ++transitionStep > 24) {
			gameState = 1; // the boss has arrived
		}
		boolean control = gameState == 1 && !h.stunned && (h.state == 0 || h.state == 1);
		// He dies once: not again while in 35, 36 or 38 or falling on holdLeap. In the air he
		// first falls.
		if (health <= 0 && h.state != 35 && h.state != 36 && h.state != 38 && !h.holdLeap) {
			if (onGround) {
				h.state = 36;
				h.frame = 0;
			} else {
				h.holdLeap = true;
				h.state = 6;
			}
		} else if (control && onClimbable && isKeyHeld(1)) {
			h.state = 30;
			h.frame = 0;
			// Centres him on the ladder's column: mid 130 is column 5, whose centre is 132, so
			// world x 110.
			h.posX = mid / 24 * 24 + 12 - (h.hitWidth >> 1) - scrollX;
		} else if (control && onGround && isKeyPressed(16) && !standable(cell(mid + h.facing * 24, feet))
				&& !standable(cell(mid + h.facing * 24, feet + 24))) {
			// down at a ledge's edge: climb down to hang from it, facing back
			ledgeX = h.facing > 0 ? (mid / 24 + 1) * 24 - scrollX : mid / 24 * 24 - h.hitWidth - scrollX;
			ledgeY = feet;
			h.facing = (byte) -h.facing;
			h.state = 17;
			h.frame = 3;
		} else if ((h.state == 0 || h.state == 1) && onGround && (under == '/' || under == '\\')) {
			h.state = 9;
			h.facing = (byte) (under == '/' ? -1 : 1);
		} else if ((h.state == 9 && under != '/' && under != '\\') || (h.state == 30 && onGround && !onClimbable)) {
			h.state = 0;
			h.frame = 0;
		}
		// settle needs the old x to know which way he moved.
		int oldX = h.posX;
		h.update();
		settle(oldX);
		// Damage gathered during the tick is taken once, here.
		health -= damageTaken;
		damageTaken = 0;
		// A stun lasts 12 ticks.
		if (h.stunned && ++stunTicks > 12) {
			h.stunned = false;
			stunTicks = 0;
		}
		playerAttacking = h.state == 25 || h.state == 26 || h.state == 27 || h.state == 37;
		mid = h.posX + scrollX + (h.hitWidth >> 1);
		feet = h.posY + h.hitHeight;
		// Saved once, in world x, the first time his hips are in the 'C' cell. A new game clears
		// it; a continue keeps it.
		if (level == 2 && checkpoint == null && cell(mid, feet - 12) == 'C') {
			checkpoint = new int[] {h.posX + scrollX, h.posY};
		}
		// Only one floor gives way at a time; either foot's cell may start it.
		if (landingFlag && !crumbling()) {
			for (int x = mid - 12; x <= mid + 12; x += 24) {
				if (cell(x, feet) == '~') {
					addSprite(new Sprite(x / 24 * 24 - scrollX, feet / 24 * 24, 24, 24, 0, 6, false, 11, x / 24, feet / 24, this));
					break;
				}
			}
		}
		// Scroll before spawn, so new objects get the new scrollX.
		scroll();
		spawn();

		g.setColor(0x203048);
		g.fillRect(0, 0, screenWidth, screenHeight);
		drawLevel(g);
		// The drawing order is the layering: tiles, sprites, enemies, boss, hero, projectiles,
		// effects, then the text.
		draw(g, sprites);
		for (int i = 0; i < enemies.length; i++) {
			if (enemies[i] != null) {
				enemies[i].draw(g);
				// A dead enemy is still drawn in the tick it died; then its slot frees.
				if (enemies[i].dead) {
					enemies[i] = null;
				}
			}
		}
		if (boss != null) {
			boss.render(g);
		}
		h.draw(g);
		draw(g, projectiles);
		draw(g, effects);
		g.setColor(0xFFFFFF);
		g.drawString("HP " + Math.max(0, health) + "   " + score + "   x" + specialCount, 2, 2, Graphics.TOP | Graphics.LEFT);
		if (boss != null) {
			g.setColor(0xFF0000);
			// 60 px at full health: 3 of 6 gives 30. Negative health draws nothing.
			g.fillRect(screenWidth - 62, 4, 60 * Math.max(0, boss.health) / boss.maxHealth, 6);
		}
	}

	private boolean crumbling() {
		for (int i = 0; i < sprites.size(); i++) {
			if (((Sprite) sprites.elementAt(i)).type == 11) {
				return true;
			}
		}
		return false;
	}

	/** The map letter at a point of the world; the ends of the map and what lies below it are ground. */
	private char cell(int x, int y) {
		// Above the map is air, so jumps past the top are not stopped.
		if (y < 0) {
			return ' ';
		}
		// x < 0 is tested on its own because integer division rounds toward zero: x = -5 would
		// read column 0.
		if (y / 24 >= map.length || x < 0 || x / 24 >= mapWidth) {
			return '#';
		}
		return map[y / 24][x / 24];
	}

	private static boolean solid(char c) {
		// Only these block walls and ceilings. Platforms and slopes are stood on, but passed
		// through from the side and from below.
		return c == '#' || c == '~';
	}

	private static boolean standable(char c) {
		return solid(c) || c == '=' || c == '/' || c == '\\';
	}

	/** Whether solid ground lies anywhere in a rectangle of the world (edges included). */
	private boolean solidIn(int x0, int y0, int x1, int y1) {
		// Steps 24 px from the near corner and clamps to the far edge, so no cell is skipped: x0
		// 10, x1 30 tests 10 and 30.
		for (int y = y0; y < y1 + 24; y += 24) {
			for (int x = x0; x < x1 + 24; x += 24) {
				if (solid(cell(Math.min(x, x1), Math.min(y, y1)))) {
					return true;
				}
			}
		}
		return false;
	}

	/** The top of what one can stand on at x, within 12 pixels of the feet, or NONE. */
	private int floorAt(int x, int feet) {
		// Looks 12 px above and below the feet, highest row first, so the highest floor in reach
		// wins.
		for (int r = (feet - 12) / 24; r <= (feet + 12) / 24; r++) {
			char c = cell(x, r * 24);
			// Slopes give a top inside the cell: at x % 24 = 6, '\' is 6 down and '/' is 17 down.
			int top = r * 24 + (c == '\\' ? x % 24 : c == '/' ? 23 - x % 24 : 0);
			if (standable(c) && top >= feet - 12 && top <= feet + 12) {
				return top;
			}
		}
		return NONE;
	}

	/** Whether the hero is off the ground by his own doing: rising in a jump, hanging, on the rope. */
	private boolean free(Hero h) {
		return (h.state == 2 && !h.jumpDone) || h.state == 3 || h.state == 4 || h.state == 16 || h.state == 17 || h.state == 29;
	}

	private void footing() {
		Hero h = player;
		// Feet and sides are tested 10 px inside his box.
		int left = h.posX + scrollX + 10, right = h.posX + scrollX + h.hitWidth - 10;
		int mid = h.posX + scrollX + (h.hitWidth >> 1), feet = h.posY + h.hitHeight;
		int floor = floorUnder(h);
		// A floor found is ignored in the states of free().
		onGround = landingFlag = floor != NONE && !free(h);
		onPlatform = onGround && (cell(left, floor) == '=' || cell(right, floor) == '=');
		onClimbable = cell(mid, feet - 1) == 'H';
		// Ground within 6 px above his head, across the 20 px of his middle.
		climbBlocked = solidIn(mid - 10, h.posY - 6, mid + 10, h.posY - 1);
		// Ground in his upper half.
		crouchLocked = solidIn(left, h.posY, right, h.posY + (h.hitHeight >> 1));
		int front = h.facing > 0 ? h.posX + scrollX + h.hitWidth + 4 : h.posX + scrollX - 4;
		int top = (h.posY + 12) / 24 * 24;
		// A ledge is a solid cell ahead at head height, its top rounded down to its row, with 72
		// px (three rows) clear above it and above the cell beyond.
		ledgeAvailable = solid(cell(front, top)) && !solidIn(Math.min(front, front + 24 * h.facing), top - 72,
				Math.max(front, front + 24 * h.facing), top - 1);
		if (ledgeAvailable) {
			// Puts him flush against the ledge's wall.
			ledgeX = h.facing > 0 ? front / 24 * 24 - h.hitWidth - scrollX : (front / 24 + 1) * 24 - scrollX;
			ledgeY = top;
		}
	}

	/** After the hero's move: walls stop him, ceilings end his jump, floors catch him. */
	private void settle(int oldX) {
		Hero h = player;
		int x = h.posX + scrollX;
		// In states 8 and 28 only the lower half is tested. The bottom stops 13 px above the feet,
		// so a step within the 12-px floor snap is not a wall.
		int top = h.posY + (h.state == 8 || h.state == 28 ? h.hitHeight >> 1 : 0), bottom = h.posY + h.hitHeight - 13;
		// Only the side he moved to is tested, and his edge goes to the cell boundary: a right
		// edge at 130 gives world x 120 - 45 = 75.
		if (h.posX > oldX && solidIn(x + h.hitWidth, top, x + h.hitWidth, bottom)) {
			h.posX = (x + h.hitWidth) / 24 * 24 - h.hitWidth - scrollX;
		} else if (h.posX < oldX && solidIn(x, top, x, bottom)) {
			h.posX = (x / 24 + 1) * 24 - scrollX;
		}
		x = h.posX + scrollX;
		if (h.state == 2 && !h.jumpDone && solidIn(x + 10, h.posY, x + h.hitWidth - 10, h.posY)) {
			// Pushed below the cell his head hit, and the jump falls from there.
			h.posY = (h.posY / 24 + 1) * 24;
			h.jumpDone = true;
		}
		int floor = floorUnder(h);
		// While climbing (30) he is only lifted onto a floor above his feet, never pulled down.
		if (floor != NONE && !free(h) && (h.state != 30 || floor < h.posY + h.hitHeight)) {
			h.posY = floor - h.hitHeight;
		}
	}

	/** The floor under either of the hero's feet, the higher one, or NONE. */
	private int floorUnder(Hero h) {
		int x = h.posX + scrollX, feet = h.posY + h.hitHeight;
		// The lower y is the higher floor.
		return Math.min(floorAt(x + 10, feet), floorAt(x + h.hitWidth - 10, feet));
	}

	/** Keeps the hero at cameraOffsetX: the world, and all in it, moves instead. */
	private void scroll() {
		// The camera follows at most 12 px a tick and stops at the map's ends. Everything held in
		// screen x shifts by the same d, so any field in screen x must be shifted here too.
		int d = Math.max(-12, Math.min(12, player.posX - cameraOffsetX));
		d = Math.max(-scrollX, Math.min(mapWidth * 24 - screenWidth - scrollX, d));
		scrollX += d;
		player.posX -= d;
		ledgeX -= d;
		for (int i = 0; i < enemies.length; i++) {
			if (enemies[i] != null) {
				enemies[i].posX -= d;
			}
		}
		if (boss != null) {
			boss.posX -= d;
		}
		shift(sprites, d);
		shift(effects, d);
		shift(projectiles, d);
	}

	private static void shift(Vector list, int d) {
		for (int i = 0; i < list.size(); i++) {
			((Sprite) list.elementAt(i)).x -= d;
		}
	}

	/** Brings out the map's objects in the columns that have just come on screen. */
	private void spawn() {
		int from = scrollX / 24, to = Math.min(mapWidth - 1, (scrollX + screenWidth - 1) / 24);
		for (int c = from; c <= to; c++) {
			// Only columns outside the last range are visited, so a column's objects come out once
			// each time it comes on screen.
			for (int r = 0; r < map.length && (c < shownFrom || c > shownTo); r++) {
				spawn(c, r);
			}
		}
		shownFrom = from;
		shownTo = to;
	}

	private void spawn(int c, int r) {
		char m = map[r][c];
		int x = c * 24 - scrollX, y = r * 24;
		if (m == 'P') {
			addSprite(new Sprite(x, y, 24, 24, 0, 0, false, 2, c, r, this));
		} else if (m == 'V' || m == 'S' || m == 'X') {
			addSprite(new Sprite(x, y, 24, m == 'V' ? 0 : 12, 0, m == 'V' ? 8 : 0, false, m == 'V' ? 8 : m == 'S' ? 9 : 10, c, r, this));
			// Adding 32 turns 'V', 'S', 'X' into lower case, which spawn skips while drawLevel
			// still draws them.
			map[r][c] += 32;
		} else if (m >= 'I' && m <= 'N') {
			addSprite(new Sprite(x, y, m, 24, 0, 0, false, 12, c, r, this));
		} else if (m >= 'a' && m <= 'l') {
			int k = (m - 'a') * 4;
			for (int i = 0; i < enemies.length; i++) {
				if (enemies[i] == null) {
					// Feet on the cell's bottom; the rope hangs from its cell's top. With all 8
					// slots taken the letter stays, and the enemy comes out when its column comes
					// on screen again.
					enemies[i] = new Enemy(x, m == 'a' ? y : y + 24 - ENEMY_KINDS[k + 1], ENEMY_KINDS[k], ENEMY_KINDS[k + 1], -1,
							ENEMY_KINDS[k + 2], m - 'a', ENEMY_KINDS[k + 3], ENEMY_KINDS[k + 3], this, c, r, m);
					map[r][c] = ' ';
					break;
				}
			}
		} else if (m == 'B') {
			// Levels 1 to 3 give kinds 0 to 2.
			int kind = level - 1;
			boss = new Boss(x, y + 24 - BOSS_SIZE[kind * 2 + 1], BOSS_SIZE[kind * 2], BOSS_SIZE[kind * 2 + 1], -1, 6, kind, this);
			map[r][c] = ' ';
			gameState = 18;
		}
	}

	private void drawLevel(Graphics g) {
		for (int c = scrollX / 24; c * 24 - scrollX < screenWidth && c < mapWidth; c++) {
			for (int r = 0; r < map.length; r++) {
				char m = map[r][c];
				// Raised letters draw as their upper case; letters not in TILES draw nothing.
				int t = TILES.indexOf(m == 's' || m == 'v' || m == 'x' ? m - 32 : m);
				if (t >= 0) {
					g.drawRegion(tileSheet, tileFrames[t * 4], tileFrames[t * 4 + 1], 24, 24, 0, c * 24 - scrollX, r * 24, 0);
				}
			}
		}
	}

	private void draw(Graphics g, Vector list) {
		for (int i = 0; i < list.size(); i++) {
			((Sprite) list.elementAt(i)).draw(g);
		}
		// Removing from the back skips none.
		for (int i = list.size() - 1; i >= 0; i--) {
			if (((Sprite) list.elementAt(i)).done) {
				list.removeElementAt(i);
			}
		}
	}

	/** Game over (9) or a level complete (10): the screen closes, then fire goes on. */
	private void ending(Graphics g) {
		drawLevel(g);
		player.draw(g);
		// Each bar grows to half the screen over the delay: height 320, step 24 of 48 gives 80 px
		// each.
		int closed = (screenHeight >> 1) * Math.min(transitionStep, transitionDelay) / transitionDelay;
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, closed);
		g.fillRect(0, screenHeight - closed, screenWidth, closed);
		if (++transitionStep < transitionDelay) {
			return;
		}
		g.setColor(0xFFFFFF);
		g.drawString(gameState == 9 ? "GAME OVER" : level < 3 ? "LEVEL COMPLETE" : "YOU WIN", screenWidth >> 1, screenHeight >> 1, Graphics.BOTTOM | Graphics.HCENTER);
		g.drawString("Score " + score, screenWidth >> 1, screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
		if (!isKeyPressed(256)) {
			return;
		}
		// The next level loads through six stages in state 6, keeping the score. Game over or the
		// last level goes to the menu.
		if (gameState == 10 && level < 3) {
			level++;
			map = null;
			prepareScreen(this, 6);
			loadingStage = 1;
			gameState = 6;
		} else {
			playing = false;
			menuSelection = menuScroll = 0;
			gameState = 20;
		}
	}

	void addEffect(Sprite s) {
		effects.addElement(s);
	}

	void addProjectile(Sprite s) {
		projectiles.addElement(s);
	}

	void addSprite(Sprite s) {
		sprites.addElement(s);
	}

	void playSound(int n) {
		switch (n) {
		case 0:
			soundPlayer.playMenu();
			break;
		case 1:
			soundPlayer.playKick();
			break;
		case 2:
			soundPlayer.playKnife();
			break;
		case 3:
			soundPlayer.playSword();
			break;
		case 4:
			soundPlayer.playPowerup();
			break;
		}
	}

	boolean isOnScreen(int x, int y, int w, int h) {
		return intersects(x, y, w, h, 0, 0, screenWidth, screenHeight);
	}

	// keys, as bits round the keypad clockwise from up, then fire (256) and the special attack (2048)
	protected void keyPressed(int keyCode) {
		keysHeld |= keyBit(keyCode);
		pressedSoFar |= keyBit(keyCode);
	}

	protected void keyReleased(int keyCode) {
		keysHeld &= ~keyBit(keyCode);
		releasedSoFar |= keyBit(keyCode);
	}

	private int keyBit(int keyCode) {
		switch (keyCode) {
		case KEY_NUM2: return 1;
		case KEY_NUM3: return 2;
		case KEY_NUM6: return 4;
		case KEY_NUM9: return 8;
		case KEY_NUM8: return 16;
		case KEY_NUM7: return 32;
		case KEY_NUM4: return 64;
		case KEY_NUM1: return 128;
		case KEY_NUM5: return 256;
		case KEY_NUM0: return 2048;
		}
		switch (getGameAction(keyCode)) {
		case UP: return 1;
		case RIGHT: return 4;
		case DOWN: return 16;
		case LEFT: return 64;
		case FIRE: return 256;
		}
		return 0;
	}

	/** Pressed since the last tick. */
	static boolean isKeyPressed(int m) {
		return (keysPressed & m) != 0;
	}

	/** Held down now. */
	static boolean isKeyHeld(int m) {
		return (keysHeld & m) != 0;
	}

	/** Released since the last tick. */
	static boolean isKeyReleased(int m) {
		return (keysReleased & m) != 0;
	}

	static boolean intersects(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
		return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
	}

	/** A whole number from a to b, both included. */
	static int random(int a, int b) {
		// b must be at least a: nextInt throws on a bound of 0 or less.
		return a + random.nextInt(b - a + 1);
	}

	/** Sine of an angle in degrees, 256 = 1.0. */
	static int sin(int deg) {
		// Truncated toward zero: sin(30) is 128, sin(90) is 256.
		return (int) (Math.sin(Math.toRadians(deg)) * 256);
	}

	static int cos(int deg) {
		return sin(deg + 90);
	}

	/** The angle in degrees, for sin and cos, of the direction dx, dy. */
	static int angle(int dx, int dy) {
		// Tries every whole degree. Among angles not pointing away (dot >= 0) it takes the one
		// least off the line. y points down, so angle(0, 100) is 90; angle(0, 0) is 0.
		int best = 0, least = Integer.MAX_VALUE;
		for (int a = 0; a < 360; a++) {
			int across = Math.abs(dy * cos(a) - dx * sin(a));
			if (dx * cos(a) + dy * sin(a) >= 0 && across < least) {
				least = across;
				best = a;
			}
		}
		return best;
	}

	static String readResource(String path) throws IOException {
		InputStream in = GameCanvas.class.getResourceAsStream(path);
		StringBuffer text = new StringBuffer();
		// Each byte becomes one char; no charset is applied.
		for (int ch; (ch = in.read()) != -1;) {
			text.append((char) ch);
		}
		in.close();
		return text.toString();
	}

	/** The whole numbers of a text, in order. */
	static short[] parseShorts(String text) {
		// Every number needs a digit and a separator, so a text of n chars holds at most n / 2 + 1
		// numbers.
		short[] values = new short[text.length() / 2 + 1];
		int count = 0, value = 0, sign = 1;
		boolean inNumber = false;
		// One step past the end reads a space, which flushes a trailing number.
		for (int i = 0; i <= text.length(); i++) {
			char c = i < text.length() ? text.charAt(i) : ' ';
			if (c >= '0' && c <= '9') {
				value = value * 10 + c - '0';
				inNumber = true;
			} else if (c == '-') {
				// A '-' anywhere before the digits makes the number negative: "3 -12,5" gives 3,
				// -12, 5, and a lone '-' gives nothing.
				sign = -1;
			} else {
				if (inNumber) {
					// Values beyond the short range wrap in the cast.
					values[count++] = (short) (sign * value);
				}
				value = 0;
				sign = 1;
				inNumber = false;
			}
		}
		short[] result = new short[count];
		System.arraycopy(values, 0, result, 0, count);
		return result;
	}
}
