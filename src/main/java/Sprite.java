/*
 * Represents one short-lived game element, such as a projectile, pickup, hazard or visual effect,
 * whose behaviour is chosen by type. Each draw call advances the element's position and animation
 * for its type and paints it from shared sheets and frame tables. It sets done when the animation
 * ends or the element leaves the screen, then calls checkCollision, which applies the element's
 * effect to the hero, enemies, boss, health or map. isHitByPlayer tests the hero's attack box for
 * the current attack state and frame. The fields phase, counter, frame and animTick mean different
 * things for different types.
 */
import javax.microedition.lcdui.Graphics;

public final class Sprite {

	public int    x;
	public int	  y;
	public int	  width;
	public int	  height;
	/**
	 * The constructor narrows dx and dy to bytes, so values outside -128..127 wrap. For types 5
	 * and 12, dx is a selector, not a speed.
	 */
	public byte	  dx;
	private byte  dy;
	private byte  animTick;
	public byte   type;
	public boolean done;
	public boolean hit;
	private int   counter;
	private int   frame;
	public boolean reversed;
	/**
	 * tileCol and tileRow give the map cell this element belongs to. Types 2, 8, 9, 10 and 11
	 * write to that cell.
	 */
	private int   tileCol;
	private int   tileRow;
	private byte  phase;
	private GameCanvas game;

	public Sprite(int x, int y, int width, int height, int dx, int dy,
				  boolean hit, int type, int tileCol, int tileRow, GameCanvas game) {
		this.phase = 0;
		this.game = game;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.dx = (byte)dx;
		this.dy = (byte)dy;
		this.done = false;
		this.tileCol = tileCol;
		this.tileRow = tileRow;
		this.type = (byte)type;
	}

	public final void draw(Graphics g) {
		try {
			switch (type) {
				case 0:
					x += dx;
					y += dy;
					// Transform 2 mirrors the fixed 19x8 region when the element moves left (dx
					// not above 0).
					g.drawRegion(GameCanvas.spriteSheet, 137, 76, 19, 8, dx > 0 ? 0 : 2, x, y, 0);

					break;
				case 1:
					x += dx;
					y += dy;
					g.setColor(0xB8A300);
					// Types 1 and 3 draw a two-colour shaft trailing two steps behind x and a
					// triangle head on the leading side, so the head points along dx. Type 3's
					// head is twice as long.
					g.drawLine(x, y, x - 2 * dx, y - 2 * dy);
					g.setColor(0x4E1A00);
					g.drawLine(x + 1, y + 1, x - 2 * dx + 1, y - 2 * dy + 1);
					g.setColor(0xADADAD);
					g.fillTriangle(x + (dx < 0 ? -1 : 1), y + 1,
								   x + width * (dx < 0 ? 1 : -1), y - height,
								   x + width * (dx < 0 ? 1 : -1), y + height);

					break;
				case 2:
					frame = 2;
					// animTick counts 0 to 8 and wraps. spriteFrames entries are six ints each (x,
					// y, w, h, offset x, offset y), and entry 2 is used here. Each of the three
					// rows shifts its column by animTick, so with animTick 1, row 0 shows column 1
					// and row 2 shows column 0. Each piece is randomly mirrored and scattered
					// within 24 px.
					animTick = ++animTick >= 9 ? (byte)0 : animTick;
					for (int i = 0; i < 3; i += 1) {
						g.drawRegion(GameCanvas.spriteSheet, game.spriteFrames[frame * 6] + game.spriteFrames[frame * 6 + 2] * ( (i + animTick) % 3),
									 game.spriteFrames[frame * 6 + 1] + game.spriteFrames[frame * 6 + 3] * i, game.spriteFrames[frame * 6 + 2], game.spriteFrames[frame * 6 + 3],
									 (GameCanvas.random(0, 1) == 1 ? 2 : 0), x + GameCanvas.random(0, 24), y + GameCanvas.random(0, 24), 0);
					}
					break;
				case 3:
					x += dx;
					y += dy;
					g.setColor(0xB8A300);
					g.drawLine(x, y, x - (dx << 1), y - (dy << 1));
					g.setColor(0x4E1A00);
					g.drawLine(x + 1, y + 1, x - (dx << 1) + 1, y - (dy << 1) + 1);
					g.setColor(0xADADAD);
					g.fillTriangle(x + (dx < 0 ? -1 : 1), y + 1,
								   x + width * (dx < 0 ? 2 : -2), y - height,
								   x + width * (dx < 0 ? 2 : -2), y + height);
					break;
				case 5:
					// dx 1 draws only the piece ending at x, dx -1 only the mirrored piece
					// starting at x, and 0 draws both. Phases 0 to 2 show entries 7 to 9 (phase 0
					// gives index 42), and done is set after the third draw.
					frame = (7 + phase) * 6;
					if ( (dx == 0) || (dx == 1)) {
						g.drawRegion(GameCanvas.spriteSheet, game.spriteFrames[frame], game.spriteFrames[frame + 1],  game.spriteFrames[frame + 2],  game.spriteFrames[frame + 3], 0, x - game.spriteFrames[frame + 2], y - (game.spriteFrames[frame + 3] >> 1), 0);
					}
					if ( (dx == 0) || (dx == -1)) {
						g.drawRegion(GameCanvas.spriteSheet, game.spriteFrames[frame], game.spriteFrames[frame + 1],  game.spriteFrames[frame + 2],  game.spriteFrames[frame + 3], 2, x, y - (game.spriteFrames[frame + 3] >> 1), 0);
					}
					phase += 1;
					if (phase > 2) {
						done = true;
					}
					break;
				case 7:
					// Three draws of entries 10 to 12, placed by each entry's stored offsets.
					frame = (10 + phase) * 6;

					g.drawRegion(GameCanvas.spriteSheet, game.spriteFrames[frame], game.spriteFrames[frame + 1],  game.spriteFrames[frame + 2],  game.spriteFrames[frame + 3], 0, x + game.spriteFrames[frame + 4], y + game.spriteFrames[frame + 5], 0);
					phase += 1;
					if (phase > 2) {
						done = true;
					}
					break;
				case 8:
					// The column grows by dy each draw until height reaches 96 (12*8), pauses
					// while counter runs 1 to 10 and back to 0, then shrinks to 0 and pauses
					// again. Here reversed means shrinking.
					if (counter == 0) {
						if (reversed) {
							height -= dy;
							if (height <= 0) {
								reversed = false;
								counter++;
							}
						} else {
							height += dy;
							if (height >= 12 * 8) {
								reversed = true;
								counter++;
							}
						}
					} else {
						counter = counter < 10 ? counter + 1 : 0;
					}
					// Because + binds tighter than <<, this is (base + phase) * 4, and tileFrames
					// holds four ints per entry. Level 4 uses base 0 and other levels use base 9.
					frame = (GameCanvas.level == 4 ? 0 : 9) + phase << 2;
					// The body is painted as strips dy tall, so dy must be positive for this loop
					// to end.
					for (int i = 0; i < height; i += dy) {
						g.drawRegion(GameCanvas.tileSheet, game.tileFrames[frame],
									 game.tileFrames[frame + 1], game.tileFrames[frame + 2], dy, 0, x, y + i, 0);
					}
					// The cap from entry 11 plus phase is drawn at the column's current end, y +
					// height.
					frame = 11 + phase << 2;
					g.drawRegion(GameCanvas.tileSheet, game.tileFrames[frame],
								 game.tileFrames[frame + 1], game.tileFrames[frame + 2], game.tileFrames[frame + 3], 0, x, y + height, 0);
					break;
				case 11:
					// animTick counts draws. On the fifth draw, a new type 11 is spawned on each
					// neighbouring '~' cell. From the eighth draw on, the cell becomes '@' and the
					// piece drops dy pixels per draw through phases 0 to 2, ending after three
					// such draws. A neighbour reaches its own fifth draw after this cell is
					// already '@', so it does not spawn back.
					frame = 14 + phase << 2;
					animTick++;
					if (animTick >= 8) {
						if (game.map[tileRow][tileCol] == '~') {
							game.map[tileRow][tileCol] = '@';
						}
						g.drawRegion(GameCanvas.tileSheet, game.tileFrames[frame],
									 game.tileFrames[frame + 1], game.tileFrames[frame + 2], game.tileFrames[frame + 3], 0, x, y + counter, 0);
						counter += dy;
						phase++;
					}
					// spread to neighbouring '~' tiles
					if (animTick == 5) {
						if (game.map[tileRow][tileCol + 1] == '~') {
							game.addSprite(new Sprite(x + 24, y, 24, 24, 0, 6, false, 11, tileCol + 1, tileRow, game));
						}
						if (game.map[tileRow][tileCol - 1] == '~') {
							game.addSprite(new Sprite(x - 24, y, 24, 24, 0, 6, false, 11, tileCol - 1, tileRow, game));
						}
					} else if (phase > 2) {
						animTick = 0;
						done = true;
					}
					break;
				case 12:
					// width is a code that picks a column (dx) and row (dy) in the cell grid at
					// spriteFrames index 18. For example, 76 gives column 1 row 0, 77 gives column
					// 0 row 1, and any other unlisted value gives column 2 row 1. The image is
					// drawn above the hero and ends after 11 draws.
					dx = (byte)(width == 75 || width == 77 ? 0
								: width == 76 || width == 78 ? 1 : 2);
					dy = (byte)(width == 75 || width == 76 || width == 73 ? 0 : 1);
					frame = 18;
					g.drawRegion(GameCanvas.spriteSheet, game.spriteFrames[frame] + game.spriteFrames[frame + 2] * dx,
								 game.spriteFrames[frame + 1] + game.spriteFrames[frame + 3] * dy, game.spriteFrames[frame + 2], game.spriteFrames[frame + 3], 0, game.player.posX, game.player.posY - 24, 0);
					if (++animTick > 10) {
						done = true;
					}
					break;
				case 13:
				{
						 x += dx;
						 // animTick steps 1, 2, 3, 0 and repeats, cycling through four
						 // spinTransforms entries.
						 g.drawRegion(GameCanvas.spriteSheet,
									  152, 0, 21, 18,
									  game.spinTransforms[animTick < 3 ? ++animTick : (animTick = 0)],
									  x, y, 0);
						 break;}

				case 14:
				{
						 // Uses the boss frame table at eight ints per entry, and ends at once
						 // when there is no boss. Once hit, frame jumps to 3 and runs through 4
						 // and 5, showing entries 16 to 18 as a mirrored pair, with done set on
						 // the third draw. Unhit, it cycles entries 13 to 15, and its vertical
						 // movement pauses while the hero is attacking.
						 if (game.boss == null) {
							 done = true;
							 break;
						 }
						 if (hit) {
							 frame = frame < 3 ? 3 : frame + 1;
							 done = frame >= 5;
							 phase = (byte)(13 + frame);
							 g.drawRegion(game.boss.sprite, game.boss.frameTable[phase << 3], game.boss.frameTable[ (phase << 3) + 1],
										  game.boss.frameTable[ (phase << 3) + 2], game.boss.frameTable[ (phase << 3) + 3], 0,
										  x + game.boss.frameTable[ (phase << 3) + 4], y + game.boss.frameTable[ (phase << 3) + 7], 0);
							 g.drawRegion(game.boss.sprite, game.boss.frameTable[phase << 3], game.boss.frameTable[ (phase << 3) + 1],
										  game.boss.frameTable[ (phase << 3) + 2], game.boss.frameTable[ (phase << 3) + 3], 2,
										  x + game.boss.frameTable[ (phase << 3) + 6], y + game.boss.frameTable[ (phase << 3) + 7], 0);
						 } else {
							 x += dx;
							 if (!GameCanvas.playerAttacking) {
								 y += dy;
							 }
							 frame = frame < 2 ? frame + 1 : 0;
							 phase = (byte)(13 + frame);
							 g.drawRegion(game.boss.sprite, game.boss.frameTable[phase << 3], game.boss.frameTable[ (phase << 3) + 1],
										  game.boss.frameTable[ (phase << 3) + 2], game.boss.frameTable[ (phase << 3) + 3],
										  dx > 0 ? 2 : 0,
										  x + game.boss.frameTable[ (phase << 3) + 6], y + game.boss.frameTable[ (phase << 3) + 7], 0);
						 }
						 break;}

				case 15:
					for (int i = 0; i < width / 2; i += 1) {
						// Scatters width/2 random pieces from entries 13 to 15 inside the
						// width-by-height box, so a width of 24 gives 12 pieces per draw. It ends
						// after 17 draws.
						frame = (13 + GameCanvas.random(0, 2)) * 6;
						g.drawRegion(GameCanvas.spriteSheet, game.spriteFrames[frame], game.spriteFrames[frame + 1],
								 game.spriteFrames[frame + 2], game.spriteFrames[frame + 3], 0,
								 x + game.spriteFrames[frame + 4] + GameCanvas.random(0, width), y + game.spriteFrames[frame + 5] + GameCanvas.random(0, height), 0);
					}
					if (++counter > 16) {
						done = true;
					}
					break;
				case 16:
				{
						 if (game.boss == null) {
							 done = true;
							 break;
						 }
						 if (hit) {
							 // Unhit phases are 17 or 18, so after a hit the first draw shows 19
							 // and the second shows 20, which sets done.
							 phase = (byte)(phase == 19 ? 20 : 19);
							 g.drawRegion(game.boss.sprite, game.boss.frameTable[phase << 3], game.boss.frameTable[ (phase << 3) + 1],
										  game.boss.frameTable[ (phase << 3) + 2], game.boss.frameTable[ (phase << 3) + 3],
										  0, x + game.boss.frameTable[ (phase << 3) + 4], y + game.boss.frameTable[ (phase << 3) + 7], 0);
							 done = phase == 20;
						 } else {
							 x += dx;
							 y += dy;
							 frame = frame == 0 ? 1 : 0;
							 phase = (byte)(17 + frame);
							 g.drawRegion(game.boss.sprite, game.boss.frameTable[phase << 3], game.boss.frameTable[ (phase << 3) + 1],
										  game.boss.frameTable[ (phase << 3) + 2], game.boss.frameTable[ (phase << 3) + 3], game.spinTransforms[animTick < 3 ? ++animTick : (animTick = 0)], x, y, 0);
						 }
						 break;}

				case 17:
				{
						 if (hit) {
							 // When hit, the phase toggles to 15 and then to 16, which ends it.
							 // Unhit, the phase clamps up to 11 and then counts up to 14 and stays
							 // there, so 0 becomes 12, 13, 14, 14 and so on. At 14 the image
							 // spins. reversed stops vertical motion. frameRects holds four ints
							 // per frame and frameOffsets holds two.
							 phase = (byte)(phase == 15 ? 16 : 15);
							 done = phase == 16;
						 } else {
							 phase = phase < 11 ? 11 : phase;
							 phase = phase < 14 ? ++phase : 14;
							 x += dx;
							 if (!reversed) {
								 y += dy;
							 }
						 }
						 frame = GameCanvas.spriteStart[3] + phase;
						 g.drawRegion(Enemy.images[3], GameCanvas.frameRects[frame << 2], GameCanvas.frameRects[ (frame << 2) + 1],
									  GameCanvas.frameRects[ (frame << 2) + 2], GameCanvas.frameRects[ (frame << 2) + 3], phase == 14 ? game.spinTransforms[animTick < 3 ? ++animTick : (animTick = 0)] : dx < 0 ? 0 : 2,
									  x + GameCanvas.frameOffsets[frame << 1], y + GameCanvas.frameOffsets[ (frame << 1) + 1], 0);
						 break;}

				case 18:
					// The phase cycles 2, 3, 4 through the hero's frames, and the effect ends
					// after six draws.
					phase = (byte) (animTick % 3 + 2);
					frame = game.player.animFrameBase[16] + phase;
					g.drawRegion(Hero.sprites[11], game.player.frameRects[frame << 2], game.player.frameRects[ (frame << 2) + 1], game.player.frameRects[ (frame << 2) + 2], game.player.frameRects[ (frame << 2) + 3],
								 0, x + game.player.offsetsRight[frame << 1], y + game.player.offsetsRight[ (frame << 1) + 1], 0);
					done = ++animTick > 5;
					break;
			}
		} catch (Exception e) {
			// An exception skips only the rest of this draw's switch; the off-screen test and
			// collision still run.
			System.out.println(phase + "err in Sprite draw " + type + " type>>" + e);
		}
		// Leaving the screen ends every type except 11. Types 9 and 10 have no drawing case, so
		// they act only through this test and collisions. For types 8 to 10, the map cell's char
		// code drops by 32, which turns a lowercase ASCII letter into its uppercase form.
		if (!game.isOnScreen(x, y, width, height) && type != 11) {
			done = true;
			if (type == 8 || type == 9 || type == 10) {
				game.map[tileRow][tileCol] -= 32;
			}
		}
		checkCollision();
	}

	private void checkCollision() {
		try {
			switch (type) {
				case 0:
					for (int i = 0; i < game.enemies.length; i++) {
						// Empty slots and enemies in mode 0 or 8 are skipped.
						if (game.enemies[i] == null || game.enemies[i].mode == 0 || game.enemies[i].mode == 8) {
							continue;
						}
						if (!game.enemies[i].dying && GameCanvas.intersects(x, y, width, height, game.enemies[i].posX, game.enemies[i].posY, game.enemies[i].width, game.enemies[i].height)) {
							game.enemies[i].hitByProjectile = true;
							// The first enemy hit ends the projectile and breaks out of the loop
							// only. The boss test checks !done, so one projectile hits at most one
							// target.
							game.addEffect(new Sprite(x, y, 0, 0, 0, 0, false, 7, 0, 0, game));
							done = true;
							break;
						}
					}
					if (game.boss != null && !done && GameCanvas.intersects(x, y, width, height, game.boss.posX, game.boss.posY, game.boss.width, game.boss.height)) {
						game.boss.hitByProjectile = true;
						game.addEffect(new Sprite(x, y, 0, 0, 0, 0, false, 7, 0, 0, game));
						done = true;
						break;
					}
					break;
				case 1:
				case 3:
				case 6:
					// Types 1, 3 and 6 are destroyed by the hero's attack. Otherwise they hurt a
					// hero who is not already hurt. In states 8 and 28 the hero's box is only its
					// lower half, so a hitHeight of 48 gives a 24 px box starting at posY + 24.
					if (!done && isHitByPlayer()) {
						done = true;
						game.addEffect(new Sprite(x, y, 0, 0, 0, 0, false, 7, 0, 0, game));
						break;
					}
					if (!game.player.hurt && !done && !hit && GameCanvas.intersects(x, y, width, height, game.player.posX, game.player.posY + (game.player.state == 8 || game.player.state == 28 ? game.player.hitHeight / 2 : 0), game.player.hitWidth, game.player.hitHeight / (game.player.state == 8 || game.player.state == 28 ? 2 : 1))) {
						game.player.hurt = true;
						done = true;
						game.addEffect(new Sprite(x, y, 0, 0, 0, 0, false, 7, 0, 0, game));
						break;
					}
					break;
				case 2:
					// The pickup uses a fixed 48x48 box. Health is capped after adding, so 90
					// becomes 115 and then 100.
					if (!game.player.hurt && !done && !hit && GameCanvas.intersects(x, y, 48, 48, game.player.posX, game.player.posY, game.player.hitWidth, game.player.hitHeight)) {
						game.map[tileRow][tileCol] = 'p';
						game.addEffect(new Sprite(x, y, 24, 24, 0, 0, false, 15, 0, 0, game));
						game.health += 25;
						if (game.health > 100) {
							game.health = 100;
						}
						game.playSound(4);
						done = true;
					}
					break;
				case 8:
					// Only a 24 px band below the column's end damages the hero. The hero's box is
					// its top half, or a quarter from mid-body in state 8.
					if (!game.player.hurt && !done && !hit && GameCanvas.intersects(x, y + height, width, 24, game.player.posX, game.player.posY + (game.player.state == 8 ? game.player.hitHeight / 2 : 0), game.player.hitWidth, game.player.hitHeight / (game.player.state == 8 ? 4 : 2))) {
						game.player.hurt = true;
						game.health -= 5;
					}
					// push the hero out sideways
					if (GameCanvas.intersects(game.player.posX, game.player.posY, game.player.hitWidth, game.player.hitHeight, x, y, width, height + 24)) {
						if (game.player.posX < x) {
							game.player.posX = x - game.player.hitWidth;
						} else {
							game.player.posX = x + width;
						}
					}
					break;
				case 9:
					if (!game.player.hurt && !done && phase == 0 && GameCanvas.intersects(x, y + 12, width, height, game.player.posX, game.player.posY + (game.player.state == 8 ? game.player.hitHeight / 2 : 0), game.player.hitWidth, game.player.hitHeight / (game.player.state == 8 ? 2 : 1))) {
						game.player.hurt = true;
						game.health -= 5;
					}
					break;
				case 10:
					if (!game.player.hurt && !done && GameCanvas.intersects(x, y + 12, width, height, game.player.posX, game.player.posY + (game.player.state == 8 ? game.player.hitHeight / 2 : 0), game.player.hitWidth, game.player.hitHeight / (game.player.state == 8 ? 2 : 1))) {
						// Contact sets health straight to 0, whatever the current value.
						game.health = 0;
					}
					break;
				case 13:
					// struck back by the hero: reverse and hit enemies instead
					if (!reversed && !done && isHitByPlayer()) {
						dx = (byte)( -dx);
						reversed = true;
						break;
					}
					if (!game.player.hurt && !done && !hit && GameCanvas.intersects(x, y, width, height, game.player.posX, game.player.posY + (game.player.state == 8 || game.player.state == 28 ? game.player.hitHeight / 2 : 0), game.player.hitWidth, game.player.hitHeight / (game.player.state == 8 || game.player.state == 28 ? 2 : 1))) {
						game.player.hurt = true;
						done = true;
					}
					if (reversed) {
						for (int i = 0; i < game.enemies.length; i++) {
							if (game.enemies[i] == null || game.enemies[i].dying) {
								continue;
							}
							if (GameCanvas.intersects(x, y, width, height, game.enemies[i].posX, game.enemies[i].posY, game.enemies[i].width, game.enemies[i].height)) {
								game.enemies[i].hitByProjectile = true;
								done = true;
								break;
							}
						}
					}
					break;

				case 14:
					// An attack that reaches the element marks it hit. Touching a hero who is not
					// attacking puts the hero into state 38 with frame and tick reset, and adds a
					// type 18 effect at the hero.
					if (!hit && !done && GameCanvas.playerAttacking && isHitByPlayer()) {
						hit = true;
						break;
					}
					if (!game.player.hurt && !done && !hit && GameCanvas.intersects(x, y, width, height, game.player.posX, game.player.posY + (game.player.state == 8 || game.player.state == 28 ? game.player.hitHeight / 2 : 0), game.player.hitWidth, game.player.hitHeight / (game.player.state == 8 || game.player.state == 28 ? 2 : 1))) {
						if (!GameCanvas.playerAttacking) {
							game.player.state = 38;
							game.player.frame = 0;
							game.player.frameTick = 0;
							hit = true;
							game.addEffect(new Sprite(game.player.posX - 28, game.player.posY - 36, 0, 0, 0, 0, false, 18, 0, 0, game));
						} else {
							game.player.hurt = true;
							game.health += 10;
							hit = true;
						}
					}
					break;

				case 16:
					if (!hit && !done && isHitByPlayer()) {
						hit = true;
						break;
					}
					if (!game.player.hurt && !done && !hit && GameCanvas.intersects(x, y, width, height, game.player.posX, game.player.posY + (game.player.state == 8 || game.player.state == 28 ? game.player.hitHeight / 2 : 0), game.player.hitWidth, game.player.hitHeight / (game.player.state == 8 || game.player.state == 28 ? 2 : 1))) {
						game.player.hurt = true;
						game.health += 10;
						hit = true;
					}
					break;

				case 17:
					// No effect applies while the hero is in state 2 or already hurt, or once the
					// element is hit or done.
					if (game.player.hurt || done || hit || game.player.state == 2 || !GameCanvas.intersects(x, y, width, height, game.player.posX, game.player.posY + (game.player.state == 8 || game.player.state == 28 ? game.player.hitHeight / 2 : 0), game.player.hitWidth, game.player.hitHeight / (game.player.state == 8 || game.player.state == 28 ? 2 : 1))) {
						break;
					}
					game.player.hurt = true;
					hit = true;
					break;
			}
		} catch (Exception e) {
			System.out.println("err in Sprite type " + type + " checkCollision>>" + e);
		}
	}

	/** Whether the hero's current attack frame reaches this element. */
	private boolean isHitByPlayer() {
		// Each attack state counts only on its active frame. For states 25 and 26, the box is two
		// hitWidths wide on the facing side: with hitWidth 20 and posX 100, it spans 120 to 160
		// facing right, or 60 to 100 otherwise. State 37 is one hitWidth wide. State 27 spans both
		// sides from frame 3 on; with hitWidth 30 it spans posX-20 to posX+50.
		switch (game.player.state) {
			case 25:
				if ( (game.player.frame == 2) && GameCanvas.intersects(game.player.facing > 0 ? game.player.posX + game.player.hitWidth : game.player.posX - (game.player.hitWidth << 1), game.player.posY - 12, game.player.hitWidth << 1, game.player.hitHeight, x, y, width, height)) {
					return true;
				}
				break;
			case 26:
				if ( (game.player.frame == 3) && GameCanvas.intersects(game.player.facing > 0 ? game.player.posX + game.player.hitWidth : game.player.posX - (game.player.hitWidth << 1), game.player.posY - 12, game.player.hitWidth << 1, game.player.hitHeight, x, y, width, height)) {
					return true;
				}
				break;
			case 27:
				if ( (game.player.frame >= 3) && GameCanvas.intersects(game.player.posX - (game.player.hitWidth << 1) / 3, game.player.posY, game.player.hitWidth + (game.player.hitWidth << 2) / 3, game.player.hitHeight, x, y, width, height)) {
					return true;
				}
				break;
			case 37:
				if ( (game.player.frame == 2) && GameCanvas.intersects(game.player.facing > 0 ? game.player.posX + game.player.hitWidth : game.player.posX - (game.player.hitWidth << 1), game.player.posY - 12, game.player.hitWidth, game.player.hitHeight, x, y, width, height)) {
					return true;
				}
				break;
		}
		return false;
	}
}
