/*
 * Runs one enemy or hazard per instance: draw is the per-frame entry point, which first calls
 * update to advance the behaviour chosen by mode and then draws the selected sprite region from
 * the shared images array. Each mode case reads and changes the player held by the GameCanvas: it
 * measures the gap to the player, pushes the player out of overlap, sets the player's hurt flag on
 * contact, and adds projectiles, effects and score back to the game. The fields frame, timer,
 * tick, offset and turning carry each mode's animation and patrol state from one call to the next.
 * update finishes by turning frame into spriteIndex and direction into a flip value, and draw then
 * uses both. A static helper posts form parameters over HTTP and returns the response body or an
 * error code string.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Enemy
{
  /**
   * Owning canvas that supplies the player, map, health and score which the mode branches read and
   * change.
   */
  private GameCanvas game;
  /**
   * Top-left corner in the same space as the player's position. Together with width and height it
   * forms the box used by isHitByPlayer, pushPlayerAside and the off-screen check.
   */
  int posX;
  int posY;
  int width;
  int height;
  /**
   * Horizontal gap from this enemy's centre to the player's centre. It is positive when the enemy
   * lies to the right of the player, which is why the modes then set direction to -1.
   */
  private int distX;
  /**
   * Vertical gap from the player; several modes also subtract half the height so the gap is
   * measured from the enemy's middle.
   */
  private int distY;
  /**
   * Holds +1 or -1. With +1 the flipped offset tables and transform 2 are used when drawing, and
   * the value multiplies every horizontal step and projectile speed.
   */
  private byte direction;
  /**
   * Chooses the case in update. Values 0 to 11 have cases; any other value skips straight to the
   * sprite and flip refresh.
   */
  byte mode;
  /**
   * Only ever set to true in this class, either when a death animation ends or when the enemy
   * leaves the screen.
   */
  boolean dead;
  /**
   * Set once damage reaches maxDamage; from then on each mode plays only its death frames and
   * stops attacking.
   */
  boolean dying;
  /**
   * True while the player hangs from this rope in mode 0; it controls whether the player is
   * carried and whether the rope keys are read.
   */
  private boolean attached;
  /**
   * Its meaning depends on the mode: the swing phase in mode 0, the return leg of a patrol in
   * modes 1, 3 and 5, and strike readiness in mode 9.
   */
  private boolean turning;
  /**
   * When true, isHitByPlayer reports a hit of power 2, and the hit handling in update resets it
   * after adding the effect at this enemy's centre.
   */
  boolean hitByProjectile;
  /**
   * Horizontal distance walked from the spawn x. The patrol modes keep it in bounds: -48 to 0 in
   * mode 1, under 48 either way in modes 3 and 5, under 96 in mode 9, and -24 to 48 minus width in
   * mode 8.
   */
  private int offset;
  /**
   * Pause counter for modes 3 and 5 at a patrol limit. It counts 1 to 6 and then wraps to 0, and
   * on the wrap the direction flips.
   */
  private int cooldown;
  /**
   * Position of the rope link being drawn in mode 0; the values carry over between loop passes so
   * that links beyond segments hang below the last swung link.
   */
  private int drawX;
  private int drawY;
  /**
   * Total hit power needed before dying is set.
   */
  private byte maxDamage;
  /**
   * Sum of hitPower from every hit taken so far.
   */
  private byte damage;
  /**
   * Index into images for both the main sprite and the layers drawn by drawPart.
   */
  private byte imageIndex;
  /**
   * Transform passed to drawRegion: 2 is the MIDP Sprite.TRANS_MIRROR value and 0 means none.
   */
  private byte flip;
  /**
   * In mode 0 this is the swing angle added to 90 before the sin and cos lookups. In mode 6 it is
   * a frame counter that cycles 3 to 8.
   */
  private short speed;
  /**
   * Animation frame counted from spriteStart[spriteBase]; update turns it into spriteIndex at the
   * end.
   */
  private byte frame;
  /**
   * Frame offset of the extra layer that drawPart draws, counted from the same spriteStart base.
   */
  private byte pose;
  /**
   * Delay counter that slows frame changes. Mode 0 instead uses it as the frameRects row for the
   * rope link while drawing.
   */
  private byte tick;
  /**
   * Row used for sprite lookups: four ints per row in frameRects (source x, y, width, height) and
   * two per row in frameOffsets and flippedOffsets (draw offset x, y).
   */
  private byte spriteIndex;
  /**
   * General cooldown counter: swing amplitude in mode 0, and in the other modes the reload or
   * recovery count that blocks the next attack while it is non-zero.
   */
  private byte timer;
  /**
   * Per-call movement amounts. Mode 1 sets stepX to 4, and stepToward writes both for mode 7.
   */
  private byte stepX;
  private byte stepY;
  /**
   * Index into GameCanvas.spriteStart, giving the first sprite row of this enemy's frames.
   */
  private byte spriteBase;
  /**
   * Strength of the last hit, set by isHitByPlayer before it returns true.
   */
  private byte hitPower;
  /**
   * Rope length in 12-pixel links; it is 10 when free and shorter while the player hangs.
   */
  private byte segments;
  /**
   * Pause counter at each end of the rope swing; see its use in mode 0.
   */
  private byte bobTick;
  /**
   * Death flicker counter. Odd values skip drawing in draw and drawPart, and once it passes 10 the
   * blinking modes set dead.
   */
  private byte blink;
  /**
   * Extra y added when drawing; mode 6 changes it to bob its layers.
   */
  private byte yOffset;
  /**
   * Map cell the enemy came from and the character put back there when it leaves the screen.
   */
  private int tileX;
  private int tileY;
  private char tileMarker;
  /**
   * Sprite sheets shared by all enemies; they must be loaded before any draw call.
   */
  public static Image[] images;
  /**
   * Scratch distances used only by stepToward.
   */
  private int absDx;
  private int absDy;

  /**
   * Stores the spawn data. All counters start at zero and segments starts at 10, so a rope first
   * draws at full length.
   */
  public Enemy(int x, int y, int width, int height, int direction, int maxDamage, int mode, int imageIndex, int spriteBase, GameCanvas game, int tileX, int tileY, char tileMarker)
  {
    this.maxDamage = 1;
    this.segments = 10;
    this.game = game;
    this.posX = x;
    this.posY = y;
    this.width = width;
    this.height = height;
    this.direction = ((byte)direction);
    this.mode = ((byte)mode);
    this.imageIndex = ((byte)imageIndex);
    this.spriteBase = ((byte)spriteBase);
    this.maxDamage = ((byte)maxDamage);
    this.tileX = tileX;
    this.tileY = tileY;
    this.tileMarker = tileMarker;
  }

  /**
   * Advances one call of the behaviour chosen by mode, drawing any extra layers along the way. Any
   * exception inside the switch is caught and printed, and the off-screen check after it still
   * runs.
   */
  private void update(Graphics graphics)
  {
    try
    {
      switch (this.mode)
      {
      case 0:
        // swinging rope the player can grab
        if ((!GameCanvas.ropeGrabbed) && (this.speed == 0) && (this.timer == 0) && (this.game.health > 0) && (GameCanvas.intersects(this.game.player.posX + (this.game.player.hitWidth >> 2) * this.game.player.facing, this.game.player.posY, this.game.player.hitWidth, this.game.player.hitHeight >> 1, this.posX, this.posY + (this.height >> 2), this.width, this.height - (this.height >> 2))))
        {
          // A grab needs no rope already held, this rope at rest (speed and timer both 0) and a
          // living player. The test box is the upper half of the player shifted a quarter width
          // toward its facing, checked against the lower three quarters of the rope.
          GameCanvas.ropeGrabbed = true;
          this.game.player.state = 29;
          this.game.player.animId = 7;
          this.game.player.frame = 0;
          this.game.player.spriteIndex = ((byte)(this.game.player.animFrameBase[this.game.player.animId] + this.game.player.frame));
          this.game.player.imageIndex = 5;
          this.game.player.posX = this.posX;
          this.game.player.posY = (this.posY + this.height - (this.game.player.hitHeight >> 1));
          this.attached = true;
          // Starting swing amplitude; speed is stepped by timer/3 and turns back once its size
          // reaches timer.
          this.timer = 15;
          // The swing starts toward the side opposite the player's facing.
          this.direction = ((byte)(-this.game.player.facing));
          // Counts the 12-pixel links from the anchor down to the player's snapped y, so the
          // player hangs at the last link. For example, height 120 and hitHeight 48 give (120 -
          // 24) / 12 = 8 links.
          this.segments = ((byte)((this.game.player.posY - this.posY) / 12));
        }
        // Speed moves by timer/3 each call. When its size reaches timer, the swing reverses and
        // bobTick becomes 1, the next call only advances bobTick, and the call after that resets
        // it. So each end pauses for one call; with timer 15, speed goes 0, 5, 10, 15 and then
        // turns back.
        if (this.bobTick == 0)
        {
          this.speed = ((short)(this.speed + this.timer / 3 * this.direction));
          if (Math.abs(this.speed) >= this.timer)
          {
            this.turning = (!this.turning);
            this.direction = ((byte)-this.direction);
            this.bobTick = ((byte)(this.bobTick + 1));
          }
        }
        else
        {
          this.bobTick = ((byte)(this.bobTick + 1));
          if (this.bobTick > 1) { this.bobTick = 0;
          }
        }
        // Row 1 of frameRects is drawn for every link, and tick is reset to 0 after the loop.
        this.tick = 1;
        // Ten links are drawn on every call. The first segments links follow the swing angle; any
        // others drop straight down 12 pixels apart from the last swung link, at the same x.
        for (int m = 0; m < 10; m++)
        {
          if (m < this.segments)
            this.drawY = (this.posY + m * 12 * GameCanvas.sin(this.speed + 90) / 255);
          else {
            this.drawY += 12;
          }
          if (m < this.segments) {
            this.drawX = (this.posX + m * 12 * GameCanvas.cos(this.speed + 90) / 255);
          }
          graphics.drawRegion(images[0], GameCanvas.frameRects[(this.tick << 2)], GameCanvas.frameRects[((this.tick << 2) + 1)], GameCanvas.frameRects[((this.tick << 2) + 2)], GameCanvas.frameRects[((this.tick << 2) + 3)], 0, this.drawX, this.drawY, 0);
        }
        // Keeps the player on the last swung link, using the link formula with m = segments - 1.
        if ((this.attached) && (this.game.health > 0)) {
          this.game.player.posX = (this.posX + 12 * (this.segments - 1) * GameCanvas.cos(this.speed + 90) / 255);
          this.game.player.posY = (this.posY + 12 * (this.segments - 1) * GameCanvas.sin(this.speed + 90) / 255);
        }
        if ((this.attached) && ((GameCanvas.isKeyPressed(128)) || (GameCanvas.isKeyPressed(2)))) {
          // jump off the rope
          this.game.player.state = 2;
          // After the jump the player faces -1 while key code 128 is held and +1 otherwise.
          this.game.player.facing = ((byte)(GameCanvas.isKeyHeld(128) ? -1 : 1));
          this.game.player.frame = -1;
          this.game.player.jumpLimit = 3;
          this.game.player.jumpSteps = 0;
          this.game.player.jumpDone = false;
          GameCanvas.ropeGrabbed = false;
          this.attached = false;
          // Back to 10 links so the free rope draws at full length.
          this.segments = 10;
        } else if ((this.attached) && ((GameCanvas.isKeyHeld(4)) || (GameCanvas.isKeyHeld(64)))) {
          // pump the swing
          this.game.player.frame = 1;
          // Each held call adds one step of amplitude, up to 45.
          if (this.timer < 45) this.timer = ((byte)(this.timer + 1));
        } else if ((this.attached) && (GameCanvas.isKeyPressed(16))) {
          // Lets go without the jump setup and puts the player in state 6.
          this.game.player.state = 6;
          GameCanvas.ropeGrabbed = false;
          this.attached = false;
          this.segments = 10;
        } else {
          if ((this.attached) && (!this.game.player.moving)) this.game.player.frame = 0;
          // let the swing die down
          if ((this.timer > 5) && (Math.abs(this.speed) >= this.timer)) {
            this.timer = ((byte)(this.timer - this.timer / 5));
            this.speed = ((short)((this.speed > 0 ? 1 : -1) * this.timer));
            this.speed = (this.timer == 0 ? 0 : this.speed);
          } else if ((this.timer > 0) && (Math.abs(this.speed) >= this.timer)) {
            this.timer = ((byte)(this.timer - 1));
            this.speed = ((short)((this.speed > 0 ? 1 : -1) * this.timer));
            this.speed = (this.timer == 0 ? 0 : this.speed);
          }
        }
        this.tick = 0;
        break;
      // Walking melee enemy that patrols and strikes at close range.
      case 1:
        this.distX = (this.posX + (this.width >> 1) - (this.game.player.posX + (this.game.player.hitWidth >> 1)));
        this.distY = (this.posY - this.game.player.posY);
        this.stepX = 4;
        // Death shows frames 7 to 9, moving one frame every fourth call. It then holds 9 and
        // raises blink by one per call; once blink reaches 11 the next call sets dead.
        if (this.dying) {
          if (this.blink > 10)
            this.dead = true;
          else if (this.frame == 9)
            this.blink = ((byte)(this.blink + 1));
          this.frame = (this.frame < 7 ? 7 : this.frame);
          this.tick = ((byte)(this.tick + 1));
          if (this.tick > 3) {
            this.tick = 0;
            this.frame = ((byte)(this.frame + 1));
            if (this.frame >= 10) this.frame = 9; 
          }
        } else {
          // Called before any movement, so the player never stays inside this box.
          pushPlayerAside();
          this.direction = ((byte)(this.distX > 0 ? -1 : 1));
          // An attack or approach needs the player within half this height vertically, within
          // twice the sum of the two widths horizontally, and timer at 0.
          if ((Math.abs(this.distY) < (this.height >> 1)) && (Math.abs(this.distX) < (this.game.player.hitWidth << 1) + (this.width << 1)) && (this.timer == 0)) {
            // Out of strike range it walks. Every third call it toggles frame 0 and 2 and moves 4
            // pixels, lowering posX until offset reaches -48 and then raising it back to 0.
            if (Math.abs(this.distX) >= (this.game.player.hitWidth >> 1) + this.width) {
              if (this.tick < 2) {
                this.tick = ((byte)(this.tick + 1));
              } else {
                this.tick = 0;
                this.frame = ((byte)(this.frame == 0 ? 2 : 0));
                if ((this.offset > -48) && (!this.turning)) {
                  this.offset -= this.stepX;
                  this.posX -= this.stepX;
                } else {
                  this.turning = true;
                  this.offset += this.stepX;
                  this.posX += this.stepX;
                  if (this.offset >= 0) this.turning = false; 
                }
              }
            } else {
              // In range it cycles frames 3 to 6. Frame 5 is the strike, which hurts the player
              // when the player's box, doubled in width, overlaps the current sprite rectangle
              // placed with the facing's offset table.
              this.frame = (this.frame < 2 ? 2 : this.frame);
              if (this.frame >= 6) this.frame = 3; else
                this.frame = ((byte)(this.frame + 1));
              if ((this.frame == 5) && (!this.game.player.hurt) && (GameCanvas.intersects(this.game.player.posX, this.game.player.posY, this.game.player.hitWidth << 1, this.game.player.hitHeight, this.posX + 
                (this.direction == 1 ? 
                GameCanvas.flippedOffsets[(this.spriteIndex << 1)] : 
                GameCanvas.frameOffsets[(this.spriteIndex << 1)]), this.posY + 
                (this.direction == 1 ? 
                GameCanvas.flippedOffsets[((this.spriteIndex << 1) + 1)] : 
                GameCanvas.frameOffsets[((this.spriteIndex << 1) + 1)]), GameCanvas.frameRects[((this.spriteIndex << 2) + 2)], GameCanvas.frameRects[((this.spriteIndex << 2) + 3)])))
                this.game.player.hurt = true;
              // Cooldown starts only when the player is already hurt and the cycle is on frame 6.
              // The idle branch then counts timer 1 to 15 and back to 0 before the next attack.
              this.timer = ((byte)(this.game.player.hurt ? this.frame != 6 ? 0 : 1 : 0));
            }
          }
          else {
            // Idle animation toggles frames 0 and 1 every fourth call.
            if (this.tick < 3) this.tick = ((byte)(this.tick + 1)); else {
              this.tick = 0;
              this.frame = ((byte)(this.frame == 0 ? 1 : 0));
            }
            this.timer = ((byte)((this.timer == 0) || (this.timer >= 15) ? 0 : this.timer + 1));
          }
          // Each hit adds hitPower and shows frame 7. A projectile hit places the effect at this
          // enemy's centre; a melee hit places it just in front of the player on its facing side.
          if (isHitByPlayer()) {
            this.damage = ((byte)(this.damage + this.hitPower));
            this.frame = 7;
            if (this.damage >= this.maxDamage) {
              this.dying = true;
              this.game.score += 100;
              // Frame is reset here and then raised to the first death frame on the next call.
              this.frame = 0; this.tick = 0;
            }
            if (this.hitByProjectile) {
              this.hitByProjectile = false;
              this.game.addEffect(new Sprite(this.posX + (this.width >> 1), this.posY + (this.height >> 1), 0, 0, 0, 0, false, 5, 0, 0, this.game));
            }
            else {
              this.game.addEffect(new Sprite(this.game.player.posX + (this.game.player.facing == 1 ? this.game.player.hitWidth << 1 : -this.game.player.hitWidth), this.game.player.posY + (this.game.player.hitHeight >> 1), 0, 0, 0, 0, false, 5, 0, 0, this.game)); }
          }
        }
        break;
      // Ranged enemy that stands still, faces the player and fires level shots.
      case 2:
        this.distX = (this.posX + (this.width >> 1) - (this.game.player.posX + (this.game.player.hitWidth >> 1)));
        this.distY = (this.posY - this.game.player.posY - (this.height >> 1));
        this.stepX = 4;
        // Death shows frames 15 and 16, moving one frame every fifth call. Blink counts while
        // frame 16 holds, and dead is set once blink passes 10.
        if (this.dying)
        {
          if (this.blink > 10)
            this.dead = true;
          else if (this.frame == 16) {
            this.blink = ((byte)(this.blink + 1));
          }
          this.frame = (this.frame < 15 ? 15 : this.frame);
          this.tick = ((byte)(this.tick + 1));
          if (this.tick > 4) {
            this.tick = 0;
            this.frame = ((byte)(this.frame + 1));
            if (this.frame >= 17) this.frame = 16;
          }
        } else {
          pushPlayerAside();
          this.direction = ((byte)(this.distX > 0 ? -1 : 1));
          // The pose 0 layer is drawn before the main sprite. drawPart changes spriteIndex, but
          // the end of update recomputes it from frame.
          this.pose = 0;
          drawPart(graphics);
          // It fires while level with the player, within 144 pixels and with timer at 0. Frame
          // rises by one per call and frame 5 launches a shot from the facing side; going past 6
          // holds 6 and starts the reload.
          if ((Math.abs(this.distY) < (this.height >> 1)) && (Math.abs(this.distX) < 144) && (this.timer == 0)) {
            this.frame = ((byte)(this.frame + 1));
            if (this.frame < 7) {
              if (this.frame == 5)
                this.game.addProjectile(new Sprite(this.posX + (this.direction < 0 ? -16 : 54), this.posY + 16, 5, 3, (24 * GameCanvas.cos(0) >> 9) * this.direction, 24 * GameCanvas.sin(0) >> 9, false, 1, 0, 0, this.game));
            }
            else {
              this.frame = 6;
              this.timer = ((byte)(this.timer + 1));
            }
          }
          else {
            this.frame = 3;
            // A running reload counts up each call and wraps to 0 at 20. Frame 3 is shown, so the
            // next volley runs 4, 5, 6.
            this.timer = ((byte)(this.timer != 0 ? this.timer + 1 : this.timer));
            this.timer = ((byte)(this.timer < 20 ? this.timer : 0));
          }
          // Same hit handling as mode 1, except the hurt frame is 14.
          if (isHitByPlayer()) {
            this.damage = ((byte)(this.damage + this.hitPower));
            this.frame = 14;
            if (this.damage >= this.maxDamage) {
              this.dying = true;
              this.game.score += 100;
              this.frame = 0; this.tick = 0;
            }
            if (this.hitByProjectile) {
              this.hitByProjectile = false;
              this.game.addEffect(new Sprite(this.posX + (this.width >> 1), this.posY + (this.height >> 1), 0, 0, 0, 0, false, 5, 0, 0, this.game));
            }
            else {
              this.game.addEffect(new Sprite(this.game.player.posX + (this.game.player.facing == 1 ? this.game.player.hitWidth << 1 : -this.game.player.hitWidth), this.game.player.posY + (this.game.player.hitHeight >> 1), 0, 0, 0, 0, false, 5, 0, 0, this.game));
            }
          }
        }
        break;
      // Patrolling melee enemy that stops to strike when the player is close.
      case 3:
        this.distX = (this.posX + (this.width >> 1) - (this.game.player.posX + (this.game.player.hitWidth >> 1)));
        this.distY = (this.posY - this.game.player.posY);
        if (this.dying)
        {
          if (this.blink > 10)
            this.dead = true;
          else if (this.frame == 16) {
            this.blink = ((byte)(this.blink + 1));
          }
          this.frame = (this.frame < 15 ? 15 : this.frame);
          this.tick = ((byte)(this.tick + 1));
          if (this.tick > 4) {
            this.tick = 0;
            this.frame = ((byte)(this.frame + 1));
            if (this.frame >= 17) this.frame = 16;
          }
        } else {
          pushPlayerAside();
          // In reach it faces the player and steps 7, 8, 9, 10, where frame 10 is the strike.
          // After that it shows 7 while timer runs from 1 up to 11, and then timer resets.
          if ((Math.abs(this.distY) < (this.height >> 1)) && (Math.abs(this.distX) < (this.game.player.hitWidth >> 1) + this.width)) {
            this.direction = ((byte)(this.distX > 0 ? -1 : 1));
            this.pose = 0;
            drawPart(graphics);
            if ((this.frame != 10) && (this.timer == 0)) {
              this.frame = ((byte)((this.frame >= 7) && (this.frame <= 10) ? this.frame + 1 : 7));
            } else {
              this.timer = ((byte)(this.timer + 1));
              this.frame = 7;
              if (this.timer > 10) {
                this.timer = 0; this.frame = 7;
              }
            }
            if ((this.frame == 10) && (!this.game.player.hurt) && (GameCanvas.intersects(this.game.player.posX, this.game.player.posY, this.game.player.hitWidth << 1, this.game.player.hitHeight, this.posX + 
              (this.direction == 1 ? 
              GameCanvas.flippedOffsets[(this.spriteIndex << 1)] : 
              GameCanvas.frameOffsets[(this.spriteIndex << 1)]), this.posY + 
              (this.direction == 1 ? 
              GameCanvas.flippedOffsets[((this.spriteIndex << 1) + 1)] : 
              GameCanvas.frameOffsets[((this.spriteIndex << 1) + 1)]), GameCanvas.frameRects[((this.spriteIndex << 2) + 2)], GameCanvas.frameRects[((this.spriteIndex << 2) + 3)]))) {
              this.timer = ((byte)(this.timer + 1));
              this.game.player.hurt = true;
            }
          }
          else if ((Math.abs(this.offset) < 48) && (this.cooldown == 0)) {
            this.offset += 3 * this.direction;
            this.posX += 3 * this.direction;
            if (this.turning) {
              this.pose = ((byte)(this.pose > 0 ? this.pose - 1 : 0));
              if (this.pose <= 0) this.turning = false;
            } else {
              this.pose = ((byte)(this.pose < 2 ? this.pose + 1 : 2));
              if (this.pose >= 2) this.turning = true;
            }
            drawPart(graphics);
            this.frame = 7;
          } else {
            this.pose = 0;
            drawPart(graphics);
            this.frame = 7;
            this.cooldown = (this.cooldown > 5 ? 0 : this.cooldown + 1);
            if (this.cooldown == 0) {
              this.direction = ((byte)-this.direction);
              this.offset += 6 * this.direction; this.posX += 6 * this.direction;
            }
          }
          if (isHitByPlayer()) {
            this.damage = ((byte)(this.damage + this.hitPower));
            this.frame = 14;
            if (this.damage >= this.maxDamage) {
              this.dying = true;
              this.game.score += 100;
              this.frame = 0; this.tick = 0;
            }
            if (this.hitByProjectile) {
              this.hitByProjectile = false;
              this.game.addEffect(new Sprite(this.posX + (this.width >> 1), this.posY + (this.height >> 1), 0, 0, 0, 0, false, 5, 0, 0, this.game));
            }
            else {
              this.game.addEffect(new Sprite(this.game.player.posX + (this.game.player.facing == 1 ? this.game.player.hitWidth << 1 : -this.game.player.hitWidth), this.game.player.posY + (this.game.player.hitHeight >> 1), 0, 0, 0, 0, false, 5, 0, 0, this.game)); } 
          }
        }
        break;
      // Ranged enemy like mode 2, but with an attack run of frames 7 to 11 and a larger shot.
      case 4:
        this.distX = (this.posX + (this.width >> 1) - (this.game.player.posX + (this.game.player.hitWidth >> 1)));
        this.distY = (this.posY - this.game.player.posY - (this.height >> 1));
        this.stepX = 4;
        if (this.dying)
        {
          if (this.blink > 10)
            this.dead = true;
          else if (this.frame == 16) {
            this.blink = ((byte)(this.blink + 1));
          }
          this.frame = (this.frame < 15 ? 15 : this.frame);
          this.tick = ((byte)(this.tick + 1));
          if (this.tick > 4) {
            this.tick = 0;
            this.frame = ((byte)(this.frame + 1));
            if (this.frame >= 17) this.frame = 16;
          }
        } else {
          pushPlayerAside();
          this.direction = ((byte)(this.distX > 0 ? -1 : 1));
          this.pose = 0;
          drawPart(graphics);
          if ((Math.abs(this.distY) < (this.height >> 1)) && (Math.abs(this.distX) < 144) && (this.timer == 0)) {
            // The run is 7, 8, 9, 11 because 10 is skipped. Frame 11 fires, and the next call
            // would reach 12, which is clamped back to 11 and starts the reload.
            this.frame = ((byte)((this.frame < 7) || (this.frame > 11) ? 7 : this.frame + 1));
            this.frame = (this.frame == 10 ? 11 : this.frame);
            if (this.frame < 12) {
              if (this.frame == 11) this.game.addProjectile(new Sprite(this.posX + (this.direction < 0 ? -19 : 37), this.posY - 25 + 30, 20, 20, 12 * this.direction, 0, false, 13, 0, 0, this.game));
            } else {
              this.frame = 11;
              this.timer = ((byte)(this.timer + 1));
            }
          } else {
            // A reload counts to 20 and wraps to 0, as in mode 2.
            this.frame = 7;
            this.timer = ((byte)(this.timer != 0 ? this.timer + 1 : this.timer));
            this.timer = ((byte)(this.timer < 20 ? this.timer : 0));
          }
          if (isHitByPlayer()) {
            this.damage = ((byte)(this.damage + this.hitPower));
            this.frame = 14;
            if (this.damage >= this.maxDamage) {
              this.dying = true;
              this.game.score += 100;
              this.frame = 0; this.tick = 0;
            }
            if (this.hitByProjectile) {
              this.hitByProjectile = false;
              this.game.addEffect(new Sprite(this.posX + (this.width >> 1), this.posY + (this.height >> 1), 0, 0, 0, 0, false, 5, 0, 0, this.game));
            }
            else {
              this.game.addEffect(new Sprite(this.game.player.posX + (this.game.player.facing == 1 ? this.game.player.hitWidth << 1 : -this.game.player.hitWidth), this.game.player.posY + (this.game.player.hitHeight >> 1), 0, 0, 0, 0, false, 5, 0, 0, this.game)); }
          }
        }
        break;
      // Patrolling melee enemy like mode 3, but with a single strike frame 13 and rest frame 12.
      case 5:
        this.distX = (this.posX + (this.width >> 1) - (this.game.player.posX + (this.game.player.hitWidth >> 1)));
        this.distY = (this.posY - this.game.player.posY);
        if (this.dying)
        {
          if (this.blink > 10)
            this.dead = true;
          else if (this.frame == 16) {
            this.blink = ((byte)(this.blink + 1));
          }
          this.frame = (this.frame < 15 ? 15 : this.frame);
          this.tick = ((byte)(this.tick + 1));
          if (this.tick > 4) {
            this.tick = 0;
            this.frame = ((byte)(this.frame + 1));
            if (this.frame >= 17) this.frame = 16;
          }
        } else {
          pushPlayerAside();
          if ((Math.abs(this.distY) < (this.height >> 1)) && (Math.abs(this.distX) < (this.game.player.hitWidth >> 1) + this.width)) {
            this.direction = ((byte)(this.distX > 0 ? -1 : 1));
            this.pose = 0;
            drawPart(graphics);
            // With timer at 0 the frame goes straight to 13. The next call enters the else branch,
            // showing 12 while timer counts from 1 up to 11.
            if ((this.frame != 13) && (this.timer == 0))
              this.frame = ((byte)((this.frame < 13) || (this.frame > 13) ? 13 : this.frame + 1));
            else {
              this.timer = ((byte)(this.timer + 1));
              this.frame = 12;
              if (this.timer > 10) {
                this.timer = 0;
              }

            }

            if (this.frame == 13)
            {
              // spriteIndex is refreshed here so that the hit rectangle matches frame 13; the
              // earlier drawPart left it on the pose 0 layer.
              this.spriteIndex = ((byte)(GameCanvas.spriteStart[this.spriteBase] + this.frame));
              if ((!this.game.player.hurt) && (GameCanvas.intersects(this.game.player.posX, this.game.player.posY, this.game.player.hitWidth, this.game.player.hitHeight, this.posX + 
                (this.direction == 1 ? 
                GameCanvas.flippedOffsets[(this.spriteIndex << 1)] : 
                GameCanvas.frameOffsets[(this.spriteIndex << 1)]), this.posY + 
                (this.direction == 1 ? 
                GameCanvas.flippedOffsets[((this.spriteIndex << 1) + 1)] : 
                GameCanvas.frameOffsets[((this.spriteIndex << 1) + 1)]), GameCanvas.frameRects[((this.spriteIndex << 2) + 2)], GameCanvas.frameRects[((this.spriteIndex << 2) + 3)])))
              {
                this.timer = ((byte)(this.timer + 1));
                this.game.player.hurt = true;
              }
            }
          }
          else if ((Math.abs(this.offset) < 48) && (this.cooldown == 0)) {
            this.offset += 3 * this.direction;
            this.posX += 3 * this.direction;
            if (this.turning) {
              this.pose = ((byte)(this.pose > 0 ? this.pose - 1 : 0));
              if (this.pose <= 0) this.turning = false;
            } else {
              this.pose = ((byte)(this.pose < 2 ? this.pose + 1 : 2));
              if (this.pose >= 2) this.turning = true;
            }
            drawPart(graphics);
            this.frame = 12;
          } else {
            this.pose = 0;
            drawPart(graphics);
            this.frame = 12;
            this.cooldown = (this.cooldown > 5 ? 0 : this.cooldown + 1);
            if (this.cooldown == 0) {
              this.direction = ((byte)-this.direction);
              this.offset += 6 * this.direction; this.posX += 6 * this.direction;
            }
          }
          if (isHitByPlayer()) {
            this.damage = ((byte)(this.damage + this.hitPower));
            this.frame = 14;
            if (this.damage >= this.maxDamage) {
              this.dying = true;
              this.game.score += 100;
              this.frame = 0; this.tick = 0;
            }
            if (this.hitByProjectile) {
              this.hitByProjectile = false;
              this.game.addEffect(new Sprite(this.posX + (this.width >> 1), this.posY + (this.height >> 1), 0, 0, 0, 0, false, 5, 0, 0, this.game));
            }
            else {
              this.game.addEffect(new Sprite(this.game.player.posX + (this.game.player.facing == 1 ? this.game.player.hitWidth << 1 : -this.game.player.hitWidth), this.game.player.posY + (this.game.player.hitHeight >> 1), 0, 0, 0, 0, false, 5, 0, 0, this.game));
            } 
          }
        }
        break;
      // Stationary enemy drawn as a mirrored pair, with layers that bob and thrown shots.
      case 6:
        this.distX = (this.posX + (this.width >> 1) - (this.game.player.posX + (this.game.player.hitWidth >> 1)));
        this.distY = (this.posY - this.game.player.posY - (this.height >> 1));
        if (this.dying)
        {
          // Death shows frames 9 to 11, moving one frame every third call, and sets dead when the
          // frame would reach 12; there is no blinking.
          this.frame = (this.frame < 9 ? 9 : this.frame);
          this.tick = ((byte)(this.tick + 1));
          if (this.tick > 2) {
            this.tick = 0;
            this.frame = ((byte)(this.frame + 1));
            if (this.frame >= 12) {
              this.dead = true;
              this.frame = 11;
            }
          }
        } else {
          pushPlayerAside();
          this.direction = ((byte)(this.distX > 0 ? -1 : 1));
          this.yOffset = 0;
          // Cycles 3, 4, ..., 8 and back to 3, one step per call.
          this.speed = ((short)((this.speed < 3) || (this.speed >= 8) ? 3 : this.speed + 1));
          this.spriteIndex = ((byte)(GameCanvas.spriteStart[this.spriteBase] + this.speed));
          // The same region is drawn twice: unmirrored at frameOffsets and mirrored (transform 2)
          // at flippedOffsets.
          graphics.drawRegion(images[this.imageIndex], GameCanvas.frameRects[(this.spriteIndex << 2)], GameCanvas.frameRects[((this.spriteIndex << 2) + 1)], GameCanvas.frameRects[((this.spriteIndex << 2) + 2)], GameCanvas.frameRects[((this.spriteIndex << 2) + 3)], 0, this.posX + GameCanvas.frameOffsets[(this.spriteIndex << 1)], this.posY + GameCanvas.frameOffsets[((this.spriteIndex << 1) + 1)], 0);
          graphics.drawRegion(images[this.imageIndex], GameCanvas.frameRects[(this.spriteIndex << 2)], GameCanvas.frameRects[((this.spriteIndex << 2) + 1)], GameCanvas.frameRects[((this.spriteIndex << 2) + 2)], GameCanvas.frameRects[((this.spriteIndex << 2) + 3)], 2, this.posX + GameCanvas.flippedOffsets[(this.spriteIndex << 1)], this.posY + GameCanvas.flippedOffsets[((this.spriteIndex << 1) + 1)], 0);

          // It attacks while level, within the player width plus four times its own width, and
          // with timer at most 5. Timer moves on only when random(0, 1) returns 0, except that 3
          // always moves on, so the projectile added at 3 is added once per cycle.
          if ((Math.abs(this.distY) < (this.height >> 1)) && (Math.abs(this.distX) < this.game.player.hitWidth + (this.width << 2)) && (this.timer <= 5)) {
            this.pose = 2;
            drawPart(graphics);
            this.timer = ((byte)((GameCanvas.random(0, 1) != 0) && (this.timer != 3) ? this.timer : this.timer + 1));
            if (this.timer == 3) this.game.addProjectile(new Sprite(this.posX + (this.direction < 0 ? -4 : 37), this.posY - 13, 12, 12, 6 * this.direction, 6, false, 17, 0, 0, this.game));
          } else {
            // The pose 1 layer bobs with the wing frames: up 1 at speeds 4 and 8 and down 1 at 6.
            // yOffset also shifts the main sprite in draw.
            if ((this.speed == 4) || (this.speed == 8)) this.yOffset = -1; else if (this.speed == 6)
              this.yOffset = 1;
            this.pose = 1;
            drawPart(graphics);
            this.timer = ((byte)(this.timer != 0 ? this.timer + 1 : this.timer));
            this.timer = ((byte)(this.timer < 25 ? this.timer : 0));
          }
          // The main sprite of this mode is always the first row of its set.
          this.frame = 0;
          if (isHitByPlayer()) {
            this.damage = ((byte)(this.damage + this.hitPower));
            if (this.damage >= this.maxDamage) {
              this.dying = true;
              this.game.score += 100;
              this.frame = 0; this.tick = 0;
            }
            if (this.hitByProjectile) {
              this.hitByProjectile = false;
              this.game.addEffect(new Sprite(this.posX + (this.width >> 1), this.posY + (this.height >> 1), 0, 0, 0, 0, false, 5, 0, 0, this.game));
            }
            else {
              this.game.addEffect(new Sprite(this.posX + (this.width >> 1), this.posY + (this.height >> 1), 0, 0, 0, 0, false, 5, 0, 0, this.game)); } 
          }
        }
        break;
      // Flying enemy that crosses the screen and dives at the player.
      case 7:
        // Death moves one frame per call, 15, 16, 17, and dead is set on the call after 17 is
        // first shown.
        if (this.dying) {
          if (this.frame == 17) this.dead = true;
          this.frame = (this.frame < 15 ? 15 : this.frame);
          this.frame = ((byte)(this.frame + 1));
          if (this.frame >= 18) this.frame = 17; 
        }
        else
        {
          this.distX = (this.posX + (this.width >> 1) - (this.game.player.posX + (this.game.player.hitWidth >> 1)));
          this.distY = (this.posY - this.game.player.posY);
          // The flight frames cycle 0 to 3 while the enemy moves 6 pixels per call.
          this.frame = (byte)(this.frame < 3 ? this.frame + 1 : 0);
          this.posX += 6 * this.direction;
          // Within twice the player's hit width, a positive distX * -direction means the player
          // still lies ahead. The enemy then dives toward a point hitHeight/8 below the player's
          // top, moving by stepY until stepToward reports it is within one step.
          if (Math.abs(this.distX) <= this.game.player.hitWidth << 1)
            if (this.distX * -this.direction > 0) {
              if (!stepToward(this.posX, this.posY, this.game.player.posX + (this.game.player.hitWidth >> 1), this.game.player.posY + (this.game.player.hitHeight >> 3), 12)) {
                this.posY += this.stepY;
              }
              // Contact hurts the player unless the player is already hurt or is in state 25 or
              // 26, which are two of the states isHitByPlayer treats as attacks.
              if ((!this.game.player.hurt) && (this.game.player.state != 25) && (this.game.player.state != 26) && (GameCanvas.intersects(this.game.player.posX, this.game.player.posY, this.game.player.hitWidth, this.game.player.hitHeight, this.posX + 
                (this.direction == 1 ? 
                GameCanvas.flippedOffsets[(this.spriteIndex << 1)] : 
                GameCanvas.frameOffsets[(this.spriteIndex << 1)]), this.posY + 
                (this.direction == 1 ? 
                GameCanvas.flippedOffsets[((this.spriteIndex << 1) + 1)] : 
                GameCanvas.frameOffsets[((this.spriteIndex << 1) + 1)]), GameCanvas.frameRects[((this.spriteIndex << 2) + 2)], GameCanvas.frameRects[((this.spriteIndex << 2) + 3)]))) {
                this.frame = 4;
                this.game.player.hurt = true;
                this.timer = ((byte)(this.timer + 1));
              }
            }
            else if ((this.distX * -this.direction < 0) && (this.distY < this.height) && (!stepToward(this.posX, this.posY, this.game.player.posX + (this.game.player.hitWidth >> 1), this.game.player.posY - (this.game.player.hitHeight << 1), 12)))
            {
              this.posY += this.stepY;
            }
          if (isHitByPlayer()) {
            this.damage = ((byte)(this.damage + this.hitPower));
            if (this.damage >= this.maxDamage) {
              this.dying = true;
              this.game.score += 100;
              this.frame = 0; this.tick = 0;
            }
            if (this.hitByProjectile) {
              this.hitByProjectile = false;
              this.game.addEffect(new Sprite(this.posX + (this.width >> 1), this.posY + (this.height >> 1), 0, 0, 0, 0, false, 5, 0, 0, this.game));
            }
            else {
              this.game.addEffect(new Sprite(this.posX + (this.width >> 1), this.posY + (this.height >> 1), 0, 0, 0, 0, false, 5, 0, 0, this.game)); } 
          }
          else if (((this.posX < 0) && (this.direction < 0)) || ((this.posX + this.width > GameCanvas.screenWidth) && (this.direction > 0))) {
            this.direction = ((byte)-this.direction); }  } break;
      // Hazard with no health that slides back and forth and hurts on contact.
      case 8:
        // posX and offset change together, so posX - offset stays fixed. The three copies drawn
        // below therefore stay at fixed spots 24 pixels apart, while the hit box and the main
        // sprite move.
        this.posX += 3 * this.direction; this.offset += 3 * this.direction;
        this.spriteIndex = GameCanvas.spriteStart[this.spriteBase];
        for (int k = -1; k < 2; k++) {
          graphics.drawRegion(images[this.imageIndex], GameCanvas.frameRects[(this.spriteIndex << 2)], GameCanvas.frameRects[((this.spriteIndex << 2) + 1)], GameCanvas.frameRects[((this.spriteIndex << 2) + 2)], GameCanvas.frameRects[((this.spriteIndex << 2) + 3)], 0, this.posX + GameCanvas.frameOffsets[(this.spriteIndex << 1)] + k * 24 - this.offset, this.posY + GameCanvas.frameOffsets[((this.spriteIndex << 1) + 1)], 0);
        }
        // It reverses once offset reaches -24 or offset plus width reaches 48.
        if ((this.offset <= -24) || (this.offset + this.width >= 48))
          this.direction = ((byte)-this.direction);
        // The main sprite alternates frames 1 and 2.
        this.frame = (byte)(this.frame == 1 ? 2 : 1);
        // In player states 8 and 28 only the lower half of the player's box is tested.
        if ((this.game.player.hurt) || (!GameCanvas.intersects(this.game.player.posX, this.game.player.posY + (
          (this.game.player.state == 8) || (this.game.player.state == 28) ? 
          this.game.player.hitHeight / 2 : 0), this.game.player.hitWidth, 
          this.game.player.hitHeight / (
          (this.game.player.state == 8) || (this.game.player.state == 28) ? 
          2 : 1), this.posX + (
          this.direction == 1 ? 
          GameCanvas.flippedOffsets[(this.spriteIndex << 1)] : 
          GameCanvas.frameOffsets[(this.spriteIndex << 1)]), this.posY + (
          this.direction == 1 ? 
          GameCanvas.flippedOffsets[((this.spriteIndex << 1) + 1)] : 
          GameCanvas.frameOffsets[((this.spriteIndex << 1) + 1)]), 
          GameCanvas.frameRects[((this.spriteIndex << 2) + 2)], GameCanvas.frameRects[((this.spriteIndex << 2) + 3)]))) break;
        this.game.player.hurt = true; break;
      // Melee enemy that alternates runs at the player with rests, and strikes once close.
      case 9:
        if (this.dying) {
          if (this.frame == 16) this.dead = true;
          this.frame = (this.frame < 14 ? 14 : this.frame);
          this.frame = ((byte)(this.frame + 1));
          if (this.frame >= 17) this.frame = 16; 
        }
        else
        {
          this.distX = (this.posX + (this.width >> 1) - (this.game.player.posX + (this.game.player.hitWidth >> 1)));
          this.distY = (this.posY - this.game.player.posY);
          this.direction = ((byte)(this.distX > 0 ? -1 : 1));
          pushPlayerAside();
          // The strike and run branches need the player level and timer at 0; otherwise the rest
          // branch runs.
          if ((Math.abs(this.distY) < (this.height >> 1)) && (this.timer == 0)) {
            // The strike happens only after a run or rest has set turning. Frames advance from 12
            // once every five calls, and timer starts counting once the frame reaches 13.
            if ((Math.abs(this.distX) < (this.game.player.hitWidth >> 1) + this.width) && (this.turning) && (this.timer == 0))
            {
              if (this.tick == 0) {
                this.frame = ((byte)(this.frame < 12 ? 12 : this.frame + 1));
                this.timer = ((byte)(this.frame >= 13 ? this.timer + 1 : this.timer));
                this.tick = 0;
              }
              this.tick = ((byte)(!(this.tick > 3) ? this.tick + 1 : 0));
              if ((this.frame == 13) && (!this.game.player.hurt) && (GameCanvas.intersects(this.game.player.posX, this.game.player.posY, this.game.player.hitWidth << 1, this.game.player.hitHeight, this.posX + 
                (this.direction == 1 ? 
                GameCanvas.flippedOffsets[(this.spriteIndex << 1)] : 
                GameCanvas.frameOffsets[(this.spriteIndex << 1)]), this.posY + 
                (this.direction == 1 ? 
                GameCanvas.flippedOffsets[((this.spriteIndex << 1) + 1)] : 
                GameCanvas.frameOffsets[((this.spriteIndex << 1) + 1)]), GameCanvas.frameRects[((this.spriteIndex << 2) + 2)], GameCanvas.frameRects[((this.spriteIndex << 2) + 3)]))) {
                this.timer = ((byte)(this.timer + 1));
                this.game.player.hurt = true;
              }
            }
            else if (((Math.abs(this.offset) < 96) || (!this.turning)) && (this.timer == 0)) {
              this.frame = ((byte)(this.frame < 6 ? 7 : this.frame + 1));
              this.timer = ((byte)(this.frame >= 11 ? this.timer + 1 : this.timer));
              this.turning = (this.frame == 11);
              if (Math.abs(this.offset) < 96) { this.posX += (this.direction << 2); this.offset += (this.direction << 2); }
            }
          } else {
            // The rest toggles frames 5 and 6 every fifth call, or at once if the frame is outside
            // that pair, while timer counts up to 15 and wraps to 0.
            this.turning = true;
            this.tick = ((byte)(this.tick + 1));
            if ((this.tick > 4) || ((this.frame != 5) && (this.frame != 6))) {
              this.frame = ((byte)(this.frame == 5 ? 6 : 5));
              this.tick = 0;
            }
            this.timer = ((byte)(this.timer >= 15 ? 0 : this.timer + 1));
          }
          if (isHitByPlayer()) {
            this.damage = ((byte)(this.damage + this.hitPower));
            if (this.damage >= this.maxDamage) {
              this.dying = true;
              this.game.score += 100;
              this.frame = 0; this.tick = 0;
            }
            if (this.hitByProjectile) {
              this.hitByProjectile = false;
              this.game.addEffect(new Sprite(this.posX + (this.width >> 1), this.posY + (this.height >> 1), 0, 0, 0, 0, false, 5, 0, 0, this.game));
            }
            else {
              this.game.addEffect(new Sprite(this.game.player.posX + (this.game.player.facing == 1 ? this.game.player.hitWidth << 1 : -this.game.player.hitWidth), this.game.player.posY + (this.game.player.hitHeight >> 1), 0, 0, 0, 0, false, 5, 0, 0, this.game)); } 
          }
        }
        break;
      // Fixed turret that faces away from or toward a marker tile and fires level shots.
      case 10:
        this.distX = (this.posX + (this.width >> 1) - (this.game.player.posX + (this.game.player.hitWidth >> 1)));
        this.distY = (this.posY - this.game.player.posY - (this.height >> 1));
        this.stepX = 4;
        if (this.dying)
        {
          if (this.blink > 10)
            this.dead = true;
          else if (this.frame == 4) {
            this.blink = ((byte)(this.blink + 1));
          }
          this.frame = (this.frame < 3 ? 3 : this.frame);
          this.tick = ((byte)(this.tick + 1));
          if (this.tick > 4) {
            this.tick = 0;
            this.frame = ((byte)(this.frame + 1));
            if (this.frame >= 5) this.frame = 4; 
          }
        } else {
          // facing is taken from the tile next to the spawn point
          this.direction = ((byte)(this.game.map[this.tileY][(this.tileX + 1)] == '{' ? -1 : 1));
          // It waits on frame 0 unless the player is level, within 192 pixels, timer is 0 and
          // GameCanvas.level is not 18. A running reload counts to 20 and wraps to 0.
          if ((Math.abs(this.distY) >= (this.height >> 1)) || (Math.abs(this.distX) >= 192) || (this.timer != 0) || (GameCanvas.level == 18))
          {
            this.frame = 0;
            this.timer = ((byte)(this.timer != 0 ? this.timer + 1 : this.timer));
            this.timer = ((byte)(this.timer < 20 ? this.timer : 0));
          } else {
            // The frame goes 1, then 2, then would reach 3, which is clamped to 2; that call fires
            // and starts the reload.
            this.frame = ((byte)(this.frame + 1));
            if (this.frame >= 3) {
              this.frame = 2;
              this.timer = ((byte)(this.timer + 1));
              this.game.addProjectile(new Sprite(this.posX + (this.direction < 0 ? -16 : 54), this.posY + 16, 5, 3, (24 * GameCanvas.cos(0) >> 9) * this.direction, 24 * GameCanvas.sin(0) >> 9, false, 1, 0, 0, this.game));
            }
          }

          if (isHitByPlayer()) {
            this.damage = ((byte)(this.damage + this.hitPower));
            this.frame = 3;
            if (this.damage >= this.maxDamage) {
              this.dying = true;
              this.game.score += 100;
              this.frame = 0; this.tick = 0;
            }
            if (this.hitByProjectile) {
              this.hitByProjectile = false;
              this.game.addEffect(new Sprite(this.posX + (this.width >> 1), this.posY + (this.height >> 1), 0, 0, 0, 0, false, 5, 0, 0, this.game));
            }
            else {
              this.game.addEffect(new Sprite(this.game.player.posX + (this.game.player.facing == 1 ? this.game.player.hitWidth << 1 : -this.game.player.hitWidth), this.game.player.posY + (this.game.player.hitHeight >> 1), 0, 0, 0, 0, false, 5, 0, 0, this.game)); } 
          }
        }
        break;
      // Ranged enemy that rests between short bursts.
      case 11:
        if (this.dying) {
          if (this.frame == 16) this.dead = true;
          this.frame = (this.frame < 14 ? 14 : this.frame);
          this.frame = ((byte)(this.frame + 1));
          if (this.frame >= 17) this.frame = 16; 
        }
        else
        {
          this.distX = (this.posX + (this.width >> 1) - (this.game.player.posX + (this.game.player.hitWidth >> 1)));
          this.distY = (this.posY - this.game.player.posY);
          this.direction = ((byte)(this.distX > 0 ? -1 : 1));
          pushPlayerAside();
          // Timer 8 or above, or a player out of range, gives the rest animation, with timer
          // counting from 8 up to 15 and wrapping to 0.
          if ((Math.abs(this.distY) >= (this.height >> 1)) || (Math.abs(this.distX) >= 192) || (this.timer > 7))
          {
            this.turning = true;
            this.tick = ((byte)(this.tick + 1));
            if ((this.tick > 4) || ((this.frame != 5) && (this.frame != 6))) {
              this.frame = ((byte)(this.frame == 5 ? 6 : 5));
              this.tick = 0;
            }
            this.timer = ((byte)(this.timer >= 15 ? 0 : this.timer + 1));
          } else {
            // Attack calls raise timer from 0 to 8. Frame 12 shows at timer 1 and 2, then frame
            // 14, and the only shot is added on the call where timer becomes 3.
            this.timer = ((byte)(this.timer + 1));
            this.frame = (byte)(this.timer < 3 ? 12 : 14);
            if ((this.frame == 14) && (this.timer == 3)) {
              this.game.addProjectile(new Sprite(this.posX + (this.direction < 0 ? -16 : 54), this.posY + 16, 5, 3, (24 * GameCanvas.cos(0) >> 8) * this.direction, 24 * GameCanvas.sin(10) >> 9, false, 3, 0, 0, this.game)); } 
          }
          if (isHitByPlayer()) {
            this.damage = ((byte)(this.damage + this.hitPower));
            if (this.damage >= this.maxDamage) {
              this.dying = true;
              this.game.score += 100;
              this.frame = 0; this.tick = 0;
            }
            if (this.hitByProjectile) {
              this.hitByProjectile = false;
              this.game.addEffect(new Sprite(this.posX + (this.width >> 1), this.posY + (this.height >> 1), 0, 0, 0, 0, false, 5, 0, 0, this.game));
            }
            else {
              this.game.addEffect(new Sprite(this.game.player.posX + (this.game.player.facing == 1 ? this.game.player.hitWidth << 1 : -this.game.player.hitWidth), this.game.player.posY + (this.game.player.hitHeight >> 1), 0, 0, 0, 0, false, 5, 0, 0, this.game)); } 
          }
        }
        break;
      }
      // Runs after every mode, so the frame chosen above picks the sprite that draw uses. For
      // example, spriteStart[spriteBase] = 20 with frame 7 gives row 27.
      this.flip = ((byte)(this.direction == 1 ? 2 : 0));
      this.spriteIndex = ((byte)(GameCanvas.spriteStart[this.spriteBase] + this.frame));
    } catch (Exception ex) {
      // The off-screen check below still runs after this.
      System.out.println("err in Enemy update in " + this.mode + " type>>" + ex);
    }
    // once off screen the enemy is removed and its marker put back into the map
    if ((!this.dead) && (!this.game.isOnScreen(this.posX, this.posY, this.width, this.height))) {
      // Setting dead first means the map marker is written back only once.
      this.dead = true;
      this.game.map[this.tileY][this.tileX] = this.tileMarker;
    }
  }

  /**
   * Per-frame entry point: update must run first because it sets position, spriteIndex, flip and
   * yOffset, which the draw below reads. Errors from either step are caught and printed.
   */
  public final void draw(Graphics graphics)
  {
    try {
      update(graphics);
      // blink stays 0 until a dying enemy starts counting it, so a living enemy is drawn on every
      // call and a dying one flickers.
      if (this.blink % 2 == 0)
        graphics.drawRegion(images[this.imageIndex], GameCanvas.frameRects[(this.spriteIndex << 2)], GameCanvas.frameRects[((this.spriteIndex << 2) + 1)], GameCanvas.frameRects[((this.spriteIndex << 2) + 2)], GameCanvas.frameRects[((this.spriteIndex << 2) + 3)], this.flip, this.posX + (this.direction == 1 ? GameCanvas.flippedOffsets[(this.spriteIndex << 1)] : GameCanvas.frameOffsets[(this.spriteIndex << 1)]), this.posY + (
          this.direction == 1 ? 
          GameCanvas.flippedOffsets[((this.spriteIndex << 1) + 1)] : 
          GameCanvas.frameOffsets[((this.spriteIndex << 1) + 1)]) + this.yOffset, 0);
    }
    catch (Exception ex) {
      System.out.println("err in Enemy in type>>" + this.mode + " frame>>" + this.frame + " draw>>" + ex);
    }
  }

  /**
   * Draws the layer spriteStart[spriteBase] + pose with the current flip, offsets and yOffset. It
   * leaves spriteIndex on that layer, so any later check in the same call that reads spriteIndex
   * sees this row.
   */
  private void drawPart(Graphics graphics) {
    try {
      this.spriteIndex = ((byte)(GameCanvas.spriteStart[this.spriteBase] + this.pose));
      if (this.blink % 2 == 0)
        graphics.drawRegion(images[this.imageIndex], GameCanvas.frameRects[(this.spriteIndex << 2)], GameCanvas.frameRects[((this.spriteIndex << 2) + 1)], GameCanvas.frameRects[((this.spriteIndex << 2) + 2)], GameCanvas.frameRects[((this.spriteIndex << 2) + 3)], this.flip, this.posX + (this.direction == 1 ? GameCanvas.flippedOffsets[(this.spriteIndex << 1)] : GameCanvas.frameOffsets[(this.spriteIndex << 1)]), this.posY + (
          this.direction == 1 ? 
          GameCanvas.flippedOffsets[((this.spriteIndex << 1) + 1)] : 
          GameCanvas.frameOffsets[((this.spriteIndex << 1) + 1)]) + this.yOffset, 0);
    }
    catch (Exception ex) {
      System.out.println("err in Enemy in drawPart type>>" + this.mode + " frame>>" + this.frame + " >>" + ex);
    }
  }

  /**
   * Reports whether this enemy was hit on this call and sets hitPower.
   */
  private boolean isHitByPlayer()
  {
    // The projectile flag takes priority over melee checks and gives power 2.
    if (this.hitByProjectile) {
      this.hitPower = 2;
      return true;
    }

    // Each melee state counts only on specific player frames; every other state gives no hit.
    switch (this.game.player.state) {
    case 25:
      // States 25 and 26 hit only on frames 2 and 3 respectively. Their box is one hit width ahead
      // of the player on its facing side and raised 12 pixels.
      if (this.game.player.frame == 2)
        if (GameCanvas.intersects(this.game.player.facing > 0 ? this.game.player.posX + this.game.player.hitWidth : this.game.player.posX - this.game.player.hitWidth, this.game.player.posY - 12, this.game.player.hitWidth, this.game.player.hitHeight, this.posX, this.posY, this.width, this.height)) {
          this.hitPower = 1;
          return true;
        }
      break;
    case 26:
      if (this.game.player.frame == 3)
        if (GameCanvas.intersects(this.game.player.facing > 0 ? this.game.player.posX + this.game.player.hitWidth : this.game.player.posX - this.game.player.hitWidth, this.game.player.posY - 12, this.game.player.hitWidth, this.game.player.hitHeight, this.posX, this.posY, this.width, this.height)) {
          this.hitPower = 1;
          return true;
        }
      break;
    case 27:
      // State 27 reaches both sides from frame 3 on. The box starts two thirds of a hit width left
      // of the player and is one and a third hit widths wider than the player; hitWidth 24 gives x
      // - 16 and width 56.
      if (this.game.player.frame >= 3)
        if (GameCanvas.intersects(this.game.player.posX - (this.game.player.hitWidth << 1) / 3, this.game.player.posY, this.game.player.hitWidth + (this.game.player.hitWidth << 2) / 3, this.game.player.hitHeight, this.posX, this.posY, this.width, this.height)) {
          this.hitPower = 2;
          return true;
        }
      break;
    case 37:
      // State 37 hits on frame 1 with a box half a hit width ahead of the player.
      if ((this.game.player.frame == 1) && (GameCanvas.intersects(this.game.player.facing > 0 ? this.game.player.posX + (this.game.player.hitWidth >> 1) : this.game.player.posX - (this.game.player.hitWidth >> 1), this.game.player.posY - 12, this.game.player.hitWidth, this.game.player.hitHeight, this.posX, this.posY, this.width, this.height)))
      {
        this.hitPower = 2;
        return true;
      }
      break;
    }

    return false;
  }

  /**
   * Separates the player from this box along x only.
   */
  private void pushPlayerAside()
  {
    if (GameCanvas.intersects(this.game.player.posX, this.game.player.posY, this.game.player.hitWidth, this.game.player.hitHeight, this.posX, this.posY, this.width, this.height))
    {
      // The player is moved to whichever side it is nearer by x: flush left of posX, or flush
      // right at posX + width.
      if (this.game.player.posX < this.posX) this.game.player.posX = (this.posX - this.game.player.hitWidth);
      else this.game.player.posX = (this.posX + this.width);
    }
  }

  /**
   * Sets stepX and stepY for one move from the from point toward the to point.
   */
  private boolean stepToward(int fromX, int fromY, int toX, int toY, int speed) {
    this.absDx = Math.abs(fromX - toX);
    this.absDy = Math.abs(fromY - toY);
    // The closeness test uses the previous call's steps as its tolerance, so with both steps at 0
    // only an exact match counts. When close, the steps become the exact remainder and true is
    // returned.
    if ((this.absDx <= Math.abs(this.stepX)) && (this.absDy <= Math.abs(this.stepY))) {
      this.stepX = (byte)(toX - fromX);
      this.stepY = (byte)(toY - fromY);
      return true;
    }
    // Otherwise the steps are a 12-unit move along GameCanvas.angle of the gap, scaled by its sin
    // and cos tables and shifted right by 8.
    int angle = GameCanvas.angle(toX - fromX, toY - fromY);
    this.stepX = ((byte)(12 * GameCanvas.cos(angle) >> 8));
    this.stepY = ((byte)(12 * GameCanvas.sin(angle) >> 8));
    return false;
  }

  /**
   * Creates an instance with game left null and every field at its default value.
   */
  public Enemy()
  {
  }

  /**
   * POSTs params joined by & as a form body to url. It returns the response text, "-2" after a
   * SecurityException, or "-1" after any other exception thrown inside the try.
   */
  public static String sendRequest(String url, String[] params, byte type)
  {
    String result = "";

    // params must be non-null: this loop runs before the try, so a null array throws to the
    // caller. An empty array sends an empty body.
    StringBuffer query = new StringBuffer();
    for (int i = 0; i < params.length; i++) {
      if (i == 0) query.append(params[i]); else {
        query.append("&" + params[i]);
      }
    }
    System.out.println("str" + query.toString());
    // The bytes come from the platform's default encoding, and Content-Length is this byte count
    // rather than the character count.
    byte[] body = query.toString().getBytes();

    // A null platform property would also throw before the try is reached.
    String platform = System.getProperty("microedition.platform");
    String platformLower = platform.toLowerCase();
    if ((platformLower.startsWith("rim")) || (platformLower.startsWith("blackberry")))
    {
      // On platforms whose name starts with the tested prefixes, connection options are added to
      // the URL as semicolon-separated suffixes.
      url = url + ";EndToEndRequired;deviceside=false;ConnectionType=mds-public;interface=wifi";
    }
    System.out.println("URL : " + url);
    try
    {
      // Connector.open returns an HttpConnection for http URLs; the cast throws for other schemes,
      // and that exception lands in the last catch.
      HttpConnection httpConnection = (HttpConnection)Connector.open(url);
      httpConnection.setRequestMethod("POST");
      httpConnection.setRequestProperty("charset", "utf-8");
      httpConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      httpConnection.setRequestProperty("Content-Length", Integer.toString(body.length));

      OutputStream outputStream = ((OutputConnection)httpConnection).openOutputStream();
      outputStream.write(body);
      // Asking for the response code sends the request. The code is only printed, so the body is
      // returned whatever the status.
      int responseCode = httpConnection.getResponseCode();
      System.out.println("Response Code : " + responseCode);
      InputStream inputStream = ((InputConnection)httpConnection).openInputStream();
      System.out.println("Response Data");
      System.out.println("---------------------------------------------------------");
      StringBuffer responseText = new StringBuffer();
      DataInputStream dataInput = new DataInputStream(inputStream);
      int ch;
      // Each byte read becomes one char with the same 0 to 255 value, so the result mirrors the
      // raw bytes of the response.
      while ((ch = dataInput.read()) != -1)
        responseText.append((char)ch);
      System.out.println(responseText.toString());

      result = responseText.toString();
      System.out.println("---------------------------------------------------------");
    }
    catch (SecurityException ex) {
      // A SecurityException, raised when the connection is not allowed, is reported as "-2" so
      // callers can tell it apart from I/O failures.
      result = "-2";
      System.out.println("Error in SecurityException: " + ex.toString()); } catch (IOException ex) {
      result = "-1";
      System.out.println("Error in IOException: " + ex.toString());
    }
    catch (Exception ex) {
      result = "-1";
      System.out.println("Error in send: " + ex.toString());
    }
    // result starts as an empty string, but every path through the try and catches assigns it
    // before this return.
    return result;
  }
}
