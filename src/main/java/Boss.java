/*
 * A boss enemy that is updated and drawn in a single call, choosing its behaviour by kind: 0 is a
 * melee brawler, 1 mixes melee and projectile attacks, and 2 hovers, shoots aimed shots and
 * teleports. The constructor loads a per-kind image and frame table, then each render call runs
 * one tick of that kind's state machine and draws the current frame. The state machine is driven
 * by action, frame, frameTick, timer, swayOffset and reversing. It reads and changes the canvas's
 * player, score, damage count and game state, and adds effect and projectile sprites to the
 * canvas. inAttackRange decides whether the player's current attack or a projectile hit lands, and
 * aimAt computes shot velocities.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Boss {

  // 8 shorts per frame: source x, y, width, height, then draw offsets (x, y) for facing left and facing right
  short[] frameTable;

  /**
   * Frame f of this image is described by the frameTable entries starting at index f << 3, so
   * frame 7 starts at index 56.
   */
  Image sprite;

  /**
   * Loads "/b<kind>.png" and the "/b<kind>" frame table. A failure is only printed, which leaves
   * sprite or frameTable null, so later render calls end in its catch blocks.
   */
  public Boss(int x, int y, int width, int height, int facing, int health, int kind, GameCanvas screen) {
    game = screen;

    posX = x;
    posY = y;
    this.width = width;
    this.height = height;
    this.facing = (byte)facing;
    this.kind = (byte)kind;
    // The byte cast wraps any health above 127, and maxHealth keeps the starting value so kind 1
    // can compare against half of it.
    this.health = this.maxHealth = (byte)health;

    try {
      sprite = Image.createImage("/b" + kind + ".png");
      frameTable = GameCanvas.parseShorts(GameCanvas.readResource("/b" + kind));
    } catch(Exception e) {
      System.out.println("err in boss image " + e);
    }
  }

  /**
   * Must be called once per game tick, since every call advances timers and frames. The inner try
   * lets a failed update still draw, and the outer try covers the draw itself.
   */
  public final void render(Graphics g) {
    try {
      try {
        switch(kind) {
          case 0:
            // Boss centre minus player centre, so a positive value means the player is to the
            // left. For example, boss posX 100 and width 40 against player posX 60 and hitWidth 20
            // gives 120 - 70 = 50, so facing is -1.
            distX = posX + (width >> 1) - (game.player.posX + (game.player.hitWidth >> 1));
            facing = (byte)(distX > 0 ? -1 : 1);
            // The reach test is |distX| < half the player width plus the boss width. With the
            // numbers above, 50 < 10 + 40 fails, so the boss stays out of attack.
            if(action != 4 && Math.abs(distX) < (game.player.hitWidth >> 1) + width) {
              if(timer == 0) {
                // Starts attack 1 at frame 1 or attack 2 at frame 4. Making timer nonzero stops a
                // new pick until timer wraps back to 0.
                action = (byte)((GameCanvas.random(0, 1) == 0) ? 1 : 2);
                frame = (byte)(action == 1 ? 1 : 4);
                ++timer;
              } else if(game.player.state == 25 || game.player.state == 26){
                // On the first frame of player attack states 25 or 26, the boss switches to guard
                // (action 3), but only once per guard.
                if((game.player.frame == 0) && (action != 3)) {
                  action = 3;
                  timer  = 0;
                }
              }
            } else {
              if(action != 4){
                // Out of reach, the boss drops back to idle only when the timer is idle too, so an
                // attack already under way finishes.
                if(timer == 0)
                  action = 0;
              }
            }

            // the player cannot walk through the boss
            if(GameCanvas.intersects(game.player.posX, game.player.posY, game.player.hitWidth, game.player.hitHeight, posX, posY, width, height)){
              // Pushes the player out on the side they already stand, so the player cannot overlap
              // the boss.
              if(game.player.posX < posX){
                game.player.posX = posX - game.player.hitWidth;
              } else {
                game.player.posX = posX + width;
              }
            }

            switch(action) {
              case 0:
                // Idle steps only every third tick. Each step toggles frame 0 and 2 and sways 4
                // px: 12 steps left until swayOffset hits -48, then 12 steps right back to 0, so
                // posX returns to its start.
                if(frameTick < 2) {
                  ++frameTick;
                } else {
                  frameTick = 0;
                  frame = (byte)((frame == 0) ? 2 : 0);
                  if((swayOffset > -48) && (!reversing)) {
                    swayOffset -= 4;
                    posX -= 4;
                  } else {
                    reversing = true;
                    swayOffset += 4;
                    posX += 4;
                    if(swayOffset >= 0) {
                      reversing = false;
                    }
                  }
                }
                // Any frame left over from another action is forced back to the idle frame 0.
                frame = (byte)((frame != 2) ? 0 : 2);
                // The timer counts 0 to 20 and wraps, so in idle a new attack can be chosen only
                // once every 21 ticks.
                timer = (timer >= 20) ? 0 : (byte)(timer + 1);
                break;
              case 1:
                // Attack 1 plays frames 2 to 5. When it reaches 5 it settles on frame 4 and moves
                // to rest (-1). Frame 3 is the damaging frame checked below.
                frame = (byte)((frame <= 4) ? frame + 1 : 4);
                if(frame > 4) {
                  action = -1;
                  frame = 4;
                }
                break;
              case 2:
                // Attack 2 runs from frame 4 through 9 and then settles on frame 8, with frame 7
                // as its damaging frame.
                frame = (byte)((frame <= 8) ? frame + 1 : 8);
                if(frame > 8) {
                  action = -1;
                  frame = 8;
                }
                break;
              case 3:
                // Guard holds frame 6 while timer counts to 6 and resets to 0. That zero lets the
                // reach test above pick a new attack.
                frame = 6;
                ++timer;
                if(timer > 5) {
                  timer = 0;
                }
                break;
              case 4:
                // The end check runs before the frame advances. Frames go 9 and then 10, advancing
                // every fourth tick. Each tick spent on frame 10 raises endCounter, and after 11
                // of them the boss is defeated and gameState becomes 10.
                if(endCounter > 10){
                  defeated = true;
                  game.gameState = 10;
                } else if(frame == 10){
                  ++endCounter;
                }
                frame = (byte)((frame < 9) ? 9 : frame);
                ++frameTick;
                if(frameTick > 3){
                  frameTick = 0;
                  ++frame;
                  if(frame >= 11){
                    frame = 10;
                  }
                }
                break;
              case -1:
                frame = 0;
                timer = (timer >= 20) ? 0 : (byte)(timer + 1);
                // While resting in reach, the boss returns to idle when random gives 0 and
                // otherwise keeps resting.
                if(Math.abs(distX) < (game.player.hitWidth >> 1) + width) {
                  action = (byte)((GameCanvas.random(0, 2) == 0) ? 0 : -1);
                }
                break;
            }

            // The random gate comes first, so on other ticks inAttackRange is not called and
            // hitByProjectile stays set. A projectile hit makes kind 0 guard instead of losing
            // health.
            if((GameCanvas.random(0, 2) == 0) && inAttackRange()) {
              if(hitByProjectile) {
                hitByProjectile = false;
                action   = 3;
                frame    = 6;
                ++timer;
              } else {
                health -= damage;

                game.addEffect(new Sprite(posX + (width >> 1), posY + (height >> 1), 0, 0, 0, 0, false, 5, 0, 0, game));
              }
            } else if(((frame == 3) || (frame == 7))
                    && !game.player.hurt
                    && GameCanvas.intersects(game.player.posX, game.player.posY, game.player.hitWidth, game.player.hitHeight,
                                posX + frameTable[(frame << 3) + ((facing < 0) ? 4:6)],
                                posY + frameTable[(frame << 3) + ((facing < 0) ? 5:7)],
                                frameTable[(frame << 3) + 2],
                                frameTable[(frame << 3) + 3])){
              game.player.hurt = true;
              game.addEffect(new Sprite(game.player.posX + ((game.player.facing == 1) ? game.player.hitWidth << 1 : - game.player.hitWidth), game.player.posY + (game.player.hitHeight >> 1), 0, 0, 0, 0, false, 5, 0, 0, game));
            }

            // Death overrides whatever action was chosen this tick.
            if(health <= 0) {
              action = 4;
            }
            break;
          case 1:
            distX = posX + (width >> 1) - (game.player.posX + (game.player.hitWidth >> 1));
            facing = (byte)(distX > 0 ? -1 : 1);

            switch(action) {
              case 0:
                // Frame 0 is drawn here as an extra layer under the final draw of frame 1 or 2.
                g.drawRegion(sprite, frameTable[0], frameTable[1], frameTable[2], frameTable[3], (facing == 1 ? 2:0), posX + frameTable[0 + ((facing < 0) ? 4:6)], posY + frameTable[0 + ((facing < 0) ? 5:7)], 0);
                // Once started, the timer counts to 15 and returns to 0, acting as a cooldown
                // between attacks.
                if(timer != 0) {
                  ++timer;
                }
                timer    = timer >= 15 ? 0 : timer;
                frame    = (frame > 0 && frame <= 2) ? frame : 1;
                ++frameTick;

                if(frameTick > 3) {
                  frameTick = 0;
                  frame = (byte)((frame != 1) ? 1 : 2);
                }
                // When the player attacks up close, a melee swing follows if random gives less
                // than 2. Otherwise a shot is possible, more often when below half health, and
                // never in gameState 18.
                if(GameCanvas.playerAttacking && (timer == 0) && (Math.abs(distX) < (game.player.hitWidth + width)) && (GameCanvas.random(0, 5) < 2)) {
                  action    = 1;
                  frameTick = 0;
                  ++timer;
                } else {
                  if(GameCanvas.playerAttacking && (game.gameState != 18) && (timer == 0) && ((GameCanvas.random(0, 20) < 3) || (health < (maxHealth >> 1)))) {
                    action = 2;
                    ++timer;
                    frameTick = 0;
                  } else if(!GameCanvas.playerAttacking && (game.gameState != 18) && (timer == 0) && (game.player.state != 38) && (Math.abs(distX) < 120)) {
                    action    = 2;
                    ++timer;
                    frameTick = 0;
                    game.player.stunned = true;
                  }
                }

                // Any landing hit makes the boss flinch, but health only drops while the player is
                // attacking. Death gives the player 100 points.
                if(inAttackRange()) {
                  if(GameCanvas.playerAttacking) {
                    health -= damage;
                  }
                  action    = 3;
                  frameTick = 0;
                  if(health <= 0) {
                    action = 4;
                    game.score += 100;
                  }
                  // The hit effect appears at the boss centre for a projectile, and otherwise just
                  // ahead of the player.
                  if(hitByProjectile) {
                    hitByProjectile = false;
                    game.addEffect(new Sprite(posX + (width >> 1), posY + (height >> 1), 0, 0, 0, 0, false, 5, 0, 0, game));
                  } else {
                    game.addEffect(new Sprite(game.player.posX + ((game.player.facing == 1) ? game.player.hitWidth << 1 : - game.player.hitWidth), game.player.posY + (game.player.hitHeight >> 1), 0, 0, 0, 0, false, 5, 0, 0, game));
                  }
                }
                break;
              case 1:
                // The swing plays frames 3, 4, 5 and 6, and action returns to 0 when it reaches 6.
                frame  = (byte)(((frame >= 3) && (frame <= 6)) ? frame + 1 : 3);
                action = (frame == 6) ? 0 : action;
                // Damage lands only on frames 4 and 5, when the player is not already hurt and
                // that frame's box overlaps the player.
                if(((frame != 4) && (frame != 5))
                && (game.player.hurt
                || !GameCanvas.intersects(game.player.posX, game.player.posY, game.player.hitWidth, game.player.hitHeight,
                            posX + frameTable[(frame << 3) + ((facing < 0) ? 4:6)],
                            posY + frameTable[(frame << 3) + ((facing < 0) ? 5:7)],
                            frameTable[(frame << 3) + 2],
                            frameTable[(frame << 3) + 3]))){
                    break;
                }
                if(GameCanvas.playerAttacking) {
                  game.damageTaken += 5;
                }
                game.player.hurt = true;
                game.addEffect(new Sprite(game.player.posX + (game.player.hitWidth >> 1), game.player.posY + (game.player.hitHeight >> 1), 0, 0, 0, 0, false, 5, 0, 0, game));
                // Knocks the player 6 px away from the boss and turns them to face it. For
                // example, with distX > 0 the player moves left and faces right.
                game.player.posX += 6 * (distX > 0 ? -1 : 1);
                game.player.facing = (byte)((distX > 0) ? 1 : -1);
                break;
              case 2:
                // Frame 7 (index 56) is drawn as an extra layer during the shot.
                g.drawRegion(sprite, frameTable[56], frameTable[57], frameTable[58], frameTable[59], (facing == 1 ? 2:0), posX + frameTable[56 + ((facing < 0) ? 4:6)], posY + frameTable[56 + ((facing < 0) ? 5:7)], 0);
                ++frameTick;
                // frameTick 1 to 6 gives frames 7, 8, 9, 7, 8, 9, and later ticks hold frame 7
                // until action returns to 0 at tick 10.
                frame  = (byte)((frameTick < 7) ? 7 + (frameTick - 1) % 3 : 7);
                action = (frameTick >= 10) ? 0 : action;
                if(frameTick == 5) {
                  // On tick 5 the shot spawns at -13 or +35 px by facing. It flies straight at 3
                  // px per tick while the player attacks, and otherwise is aimed at the top of the
                  // player at speed 6.
                  if(GameCanvas.playerAttacking) {
                    game.addProjectile(new Sprite(posX + ((facing < 0) ? -13 : 35), posY + 50, 30, 30, 3 * facing, 0, false, 14, 0, 0, game));
                  } else {
                    aimAt(posX + ((facing < 0) ? -13 : 35), posY + 50, game.player.posX + (game.player.hitWidth >> 1), game.player.posY, 6);
                    game.addProjectile(new Sprite(posX + ((facing < 0) ? -13 : 35), posY + 50, 30, 30, aimDx, aimDy, false, 14, 0, 0, game));
                  }
                }
                break;
              case 3:
                // The flinch holds frame 10 for three ticks. frameTick was zeroed on entry.
                frame = 10;
                ++frameTick;
                if(frameTick > 2) {
                  action = 0;
                }
                break;
              case 4:
                // Same ending as kind 0, but on frames 10 to 12, with endCounter counted on frame
                // 12.
                if(endCounter > 10){
                  defeated = true;
                  game.gameState = 10;
                } else if(frame == 12){
                  ++endCounter;
                }
                frame = (byte)((frame < 10) ? 10 : frame);
                ++frameTick;
                if(frameTick > 3){
                  frameTick = 0;
                  ++frame;
                  if(frame >= 13){
                    frame = 12;
                  }
                }
                break;
            }

            break;
          case 2:
            distX = posX + (width >> 1) - (game.player.posX + (game.player.hitWidth >> 1));
            facing = (byte)(distX > 0 ? -1 : 1);

            // The bobbing offset survives only in idle. Every other action draws at the true
            // height.
            hoverOffset = (byte)((action == 0) ? hoverOffset : 0);

            switch(action) {
              case 0:
                // Idle cycles frames 0, 1 and 2. After 13 ticks the boss either shoots (action 3)
                // or, if a shot already played (reversing), vanishes (action 2), so shooting and
                // teleporting alternate.
                frame = (byte)((frame >= 2) ? 0 : frame + 1);
                ++timer;
                if(!reversing && (timer > 12)) {
                    timer     = 0;
                    action    = 3;
                    frameTick = 0;
                    swayOffset = 0;
                }
                if(reversing && (timer > 12)) {
                    timer      = 0;
                    action     = 2;
                    frameTick  = 0;
                    swayOffset = 0;
                    reversing  = false;
                }

                // hoverOffset rises 0 to 3 and falls back to 0, driven by floating. The draw adds
                // it to y so the boss bobs.
                if(hoverOffset <= 3 && !floating) {
                  ++hoverOffset;
                  floating = hoverOffset >= 3;
                } else {
                  --hoverOffset;
                  floating = hoverOffset > 0;
                }

                // Kind 2 can be hit only in idle. A surviving hit flinches (action 4), and a
                // killing hit goes straight to the vanish animation, which handles death.
                if(inAttackRange()) {
                    health -= damage;
                    action    = 4;
                    frameTick = 0;
                    if(health <= 0) {
                      action = 2;
                      game.score += 100;
                    }
                    if(hitByProjectile) {
                      hitByProjectile = false;
                      game.addEffect(new Sprite(posX + (width >> 1), posY + (height >> 1), 0, 0, 0, 0, false, 5, 0, 0, game));
                    } else {
                    game.addEffect(new Sprite(posX + (width >> 1), posY + (height >> 1), 0, 0, 0, 0, false, 5, 0, 0, game));
                    }
                }
                break;
              case 1:
                // The reappear animation counts down from frame 12, and idle resumes once the
                // decremented frame reaches 6.
                frame = (byte)(((frame > 12) || (frame < 6)) ? 12 : frame);
                action = ((--frame > 6)) ? action : 0;
                break;
              case 2:
                // The vanish animation counts up from frame 6 to 11 and then waits in action 5.
                frame = (byte)(((frame > 11) || (frame < 5)) ? 5 : frame);
                action = ((++frame > 10)) ? 5 : action;
                if(health <= 0) {
                  // When dead, each tick spawns 11 - frame explosion effects, for example 5 at
                  // frame 6 and none at frame 11, where the boss becomes defeated.
                  for(int i=0; i<(11 - frame); ++i) {
                    game.addEffect(new Sprite(posX + GameCanvas.random(0, width), posY + GameCanvas.random(0, height), 24, 24, 0, 0, false, 15, 0, 0, game));
                  }
                  if(frame > 10) {
                    defeated = true;
                    game.gameState = 10;
                  }
                }
                break;
              case 3:
                ++frameTick;
                frame = (byte)((frameTick == 1) ? 3:4);
                if(frameTick == 5) {
                  // The muzzle position comes from the offsets of frameTable entry 17 (index 136).
                  // The 12x12 shot is aimed at the player centre at speed 12.
                  aimAt(posX + frameTable[136 + ((facing < 0) ? 4:6)], posY + frameTable[136 + ((facing < 0) ? 5:7)], game.player.posX + (game.player.hitWidth >> 1), game.player.posY + (game.player.hitHeight >> 1), 12);
                  game.addProjectile(new Sprite(posX + frameTable[136 + ((facing < 0) ? 4:6)], posY + frameTable[136 + ((facing < 0) ? 5:7)], 12, 12, aimDx, aimDy, false, 16, 0, 0, game));
                }
                // Here swayOffset serves as an overlay frame index. It jumps to 12 and steps to
                // 13, 14, 15 and 16 on ticks 2 to 5, and each step draws that entry. reversing
                // marks the shot as done for the idle branch.
                if((frame == 4) && (swayOffset < 16)) {
                  swayOffset = (swayOffset < 12) ? 12 : swayOffset;
                  swayOffset = (swayOffset < 16) ? swayOffset + 1 : 0;
                  g.drawRegion(sprite, frameTable[swayOffset << 3], frameTable[(swayOffset << 3) + 1], frameTable[(swayOffset << 3) + 2], frameTable[(swayOffset << 3) + 3], (facing == 1 ? 2:0), posX + frameTable[(swayOffset << 3) + ((facing < 0) ? 4:6)], posY + frameTable[(swayOffset << 3) + ((facing < 0) ? 5:7)], 0);
                  reversing = true;
                }
                action = (frameTick == 6) ? 0 : action;
                break;
              case 4:
                frame = 5;
                ++frameTick;
                // After two flinch ticks the boss vanishes with its counters cleared.
                if(frameTick >= 2) {
                  timer = 0;
                  action    = 2;
                  frameTick = 0;
                  swayOffset = 0;
                  reversing = false;
                }
                break;
              case 5:
                frame = 12;
                ++timer;
                // After 11 hidden ticks the boss reappears at a random spot, kept 24 px from the
                // top and bottom edges.
                if(timer > 10){
                  timer = 0;
                  action    = 1;
                  frameTick = 0;
                  swayOffset = 0;
                  reversing = false;
                  posX = GameCanvas.random(0, GameCanvas.screenWidth - width);
                  posY = GameCanvas.random(24, GameCanvas.screenHeight - height - 24);
                }
                break;
            }

            break;
        }

        // Drawing transform 2 is the MIDP horizontal mirror, used whenever the boss faces right.
        flipMode = (byte)((facing == 1) ? 2:0);
      } catch(Exception e) {
        System.out.println("err in boss update " + e);
      }

      // Odd endCounter values skip the draw, so the boss blinks while dying. Anchor 0 places the
      // region by its top-left corner.
      if(endCounter % 2 == 0)
      g.drawRegion(sprite, frameTable[(frame << 3)],     frameTable[(frame << 3) + 1],
                           frameTable[(frame << 3) + 2], frameTable[(frame << 3) + 3],
                           flipMode, posX + frameTable[(frame << 3) + ((facing < 0) ? 4:6)],
                                     posY + frameTable[(frame << 3) + ((facing < 0) ? 5:7)] + hoverOffset, 0);
    } catch(Exception e) {
      System.out.println("err in boss draw>>" + e);
    }
  }

  /**
   * Reports whether a hit landed this tick, and stores its damage in damage for the caller. A
   * pending projectile hit always counts, at 2 damage.
   */
  private boolean inAttackRange(){
    if(hitByProjectile) {
      damage = 2;
      return true;
    }

    switch(game.player.state) {
      case 25:
        // States 25 and 26 hit only on one frame, using a player-sized box one width ahead of the
        // player and raised 12 px.
        if((game.player.frame == 2) && (GameCanvas.intersects((game.player.facing > 0) ? game.player.posX + game.player.hitWidth : game.player.posX - game.player.hitWidth, game.player.posY - 12, game.player.hitWidth, game.player.hitHeight, posX, posY, width, height))) {
          damage = 1;
          return true;
        }
        break;
      case 26:
        if((game.player.frame == 3) && (GameCanvas.intersects((game.player.facing > 0) ? game.player.posX + game.player.hitWidth : game.player.posX - game.player.hitWidth, game.player.posY - 12, game.player.hitWidth, game.player.hitHeight, posX, posY, width, height))) {
          damage = 1;
          return true;
        }
        break;
      case 27:
        // State 27 hits on both sides. For example, a hitWidth of 24 gives a box from posX - 16
        // that is 56 wide.
        if((game.player.frame >= 3) && (GameCanvas.intersects(game.player.posX - (game.player.hitWidth << 1) / 3, game.player.posY, game.player.hitWidth + (game.player.hitWidth << 2) / 3, game.player.hitHeight, posX, posY, width, height))) {
          damage = 2;
          return true;
        }
        break;
      case 37:
        if((game.player.frame == 1) && (GameCanvas.intersects((game.player.facing > 0) ? game.player.posX + (game.player.hitWidth >> 1) : game.player.posX - (game.player.hitWidth >> 1), game.player.posY - 12, game.player.hitWidth, game.player.hitHeight, posX, posY, width, height))) {
          damage = 2;
          return true;
        }
        break;
    }
    return false;
  }

  /**
   * Sets aimDx and aimDy as a per-tick step from start toward stop. Callers here ignore the return
   * value and read those fields.
   */
  private boolean aimAt(int startX, int startY, int stopX, int stopY, int aimSpeed){
    int absDx = Math.abs(startX - stopX);
    int absDy = Math.abs(startY - stopY);
    boolean stepOver = false;

    // When the target is within the previous step on both axes, the step becomes the exact
    // remaining offset and true is returned.
    if((absDx <= Math.abs(aimDx)) && (absDy <= Math.abs(aimDy))) {
      stepOver = true;
      aimDx = (byte)(stopX - startX);
      aimDy = (byte)(stopY - startY);
    } else {
      int targetAngle = GameCanvas.angle(stopX - startX, stopY - startY);
    	// Otherwise the step has length aimSpeed along the target angle, with >> 8 treating cos
    	// and sin as scaled by 256. For example, speed 6 at cos 256 gives 6. The byte cast
    	// truncates the result.
    	aimDx = (byte)(aimSpeed * GameCanvas.cos(targetAngle) >> 8);
      aimDy = (byte)(aimSpeed * GameCanvas.sin(targetAngle) >> 8);
    }
  	return stepOver;
  }

  private GameCanvas game;

  int posX;

  int posY;

  int width;

  int height;

  private int distX;

  /**
   * Kind 0 uses this as the sway distance, from -48 to 0. Kind 2 uses it as the overlay frame
   * index, 0 or 12 to 16.
   */
  private int swayOffset;

  private byte facing;

  private byte kind;

  /**
   * The current behaviour, with values meaning different things per kind. 4 is death for kinds 0
   * and 1, and -1 is rest for kind 0.
   */
  private byte action;

  boolean defeated;

  private boolean reversing;

  /**
   * Read and cleared by the update. While set, inAttackRange reports a 2-damage hit.
   */
  boolean hitByProjectile;

  private boolean floating;

  /**
   * Written by inAttackRange just before each damage subtraction.
   */
  private byte damage;
  public byte
  health = 1;

  /**
   * Index of the frameTable entry drawn at the end of render.
   */
  private byte frame;

  private byte frameTick;

  private byte hoverOffset;

  private byte flipMode;

  /**
   * Counts death ticks, and its parity drives the blinking.
   */
  private byte endCounter;

  private byte timer;

  public byte maxHealth;

  /**
   * The last shot velocity. It persists between shots and feeds the near-target test in aimAt.
   */
  private byte aimDx, aimDy;
}
