/*
 * Runs the player character: update() is called once per tick and draw() renders the result.
 * update() first reads GameCanvas key presses, unless game state is 18 or the hero is stunned, and
 * picks a new value for the state field. A second switch then advances frame, position and
 * transitions for that state, using the GameCanvas support flags onGround, onPlatform and
 * onClimbable. The hurt flag is handled last. Everything draw() needs comes from update():
 * spriteIndex (animFrameBase[animId] + frame) selects a source rectangle in frameRects and a pair
 * of draw offsets, imageIndex selects the sheet, and flip mirrors the image.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Hero {
	
	
	
	
		private GameCanvas game;
		public  int        posX;
		public  int        posY;
		public  int        hitWidth;
		public  int        hitHeight;
		/**
		 * facing is 1 for right and -1 for left. It multiplies every horizontal step and chooses
		 * both the flip value and the offset table. frame is the index inside the current
		 * animation, frameTick counts ticks for the states that advance more slowly, and
		 * spriteIndex is recomputed on every update.
		 */
		public byte facing = 1, frame, frameTick, spriteIndex;
		/**
		 * A jump rises 12 pixels per tick until jumpSteps reaches jumpLimit, so a limit of 4 gives
		 * 48 pixels. jumpDone then hands the jump over to the falling state.
		 */
		public  int jumpSteps, jumpLimit;
		public  boolean jumpDone;
		/**
		 * animId indexes animFrameBase, which gives the first sprite frame of each animation.
		 */
		public  byte animId=0;	 	 
		public boolean hurt = false;
		 /**
		  * Counts the ticks of one hit. Damage is taken only when it is 0, and the hit clears
		  * after nine increments.
		  */
		 private byte hurtTimer=0; 
		public  boolean holdLeap;
		private byte comboCount;
		/**
		 * Grows by 12 on each airborne falling tick and is reset whenever the state is not 6. A
		 * landing after more than 144, which takes 13 airborne ticks or 156, sets health to 0.
		 */
		public  short fallDistance;
		public boolean stunned;
		public boolean moving;
	   /**
	    * Transform passed to drawRegion: 0 draws the frame as stored, and 2 is the MIDP mirror
	    * transform, used for facing left.
	    */
	   private byte flip;
	 	public byte state = 0;
	 	/**
	 	 * Index into sprites that selects the sheet the current frame is cut from.
	 	 */
	 	public byte imageIndex;
		
		 /**
		  * Static and shared, so it must be filled before draw() runs; otherwise the draw call
		  * fails inside its try block.
		  */
		 public static Image[] sprites;

	
	 	/**
	 	 * Four shorts per sprite frame, giving the source x, y, width and height passed to
	 	 * drawRegion. Frame n starts at element n<<2, so spriteIndex 3 reads elements 12 to 15.
	 	 */
	 	public short[] frameRects = {0, 0, 45, 67, 45, 0, 45, 67, 90, 7, 32, 60, 122, 6, 46, 61, 168, 8, 52, 59, 220, 4, 41, 63, 261, 7, 38, 60,
	 		299, 6, 49, 61, 348, 9, 51, 58, 399, 6, 45, 61, 0, 15, 32, 57, 32, 12, 44, 60, 76, 19, 41, 53, 117, 15, 43, 57,
	 		160, 0, 39, 72, 199, 29, 35, 43, 0, 8, 39, 35, 39, 12, 45, 31, 84, 0, 39, 43, 123, 6, 51, 37, 174, 0, 38, 43,
	 		0, 3, 25, 56, 25, 0, 30, 59, 55, 4, 26, 55, 55, 4, 26, 55, 55, 4, 26, 55, 0, 3, 25, 56, 25, 0, 30, 59, 81, 3,
	 		39, 56, 0, 0, 55, 73, 55, 1, 42, 72, 97, 2, 77, 71, 174, 18, 75, 55, 248, 28, 48, 45, 0, 11, 28, 70, 28, 17, 37,
	 		64, 65, 0, 25, 81, 90, 6, 32, 75, 122, 17, 32, 64, 0, 0, 47, 69, 47, 5, 37, 64, 84, 13, 50, 56, 134, 17, 98,
	 		52, 232, 11, 63, 58, 0, 1, 40, 61, 40, 3, 60, 59, 155, 28, 36, 53, 191, 28, 36, 53, 0, 0, 53, 61, 53, 1, 44,
	 		60, 97, 0, 43, 61, 140, 3, 46, 58, 0, 1, 59, 73, 59, 0, 54, 74, 113, 12, 36, 62, 149, 28, 30, 46, 179, 44, 43,
	 		30, 222, 54, 56, 20, 0, 4, 49, 61, 50, 11, 88, 54, 50, 11, 88, 54, 139, 0, 63, 65, 202, 1, 40, 64, 0, 10, 48,
	 		45, 48, 13, 74, 42, 122, 0, 49, 55, 171, 2, 54, 53, 0, 58, 101, 52, 101, 55, 104, 55, 0, 0, 43, 77, 43, 0, 49,
	 		32, 94, 0, 94, 97, 0, 77, 61, 42, 43, 32, 51, 45
	 		};
	     	
	     	/**
	     	 * Two bytes per sprite frame, added to posX and posY when facing right. Frame n uses
	     	 * elements n<<1 and (n<<1)+1.
	     	 */
	     	public byte[] offsetsRight = {0, 0, 0, 0, 11, 7, 6, 7, 0, 5, 6, 4, 6, 7, 5, 6, 3, 5, 8, 5, 12, 10, 4, -2, 6, -6, 9, 0, 16, 0, 11, 24,
	     		7, 32, 7, 37, 15, 24, 11, 29, 16, 27, 18, 0, 13, 0, 9, -4, -2, -27, 2, -41, 22, -4, 17, -4, 28,
	     		-30, -9, -6, 4, -5, 4, -4, 4, 14, 4, 22, -18, 0, -25, -3, 10, 0, 7, -1, 6, -1, 5, -2, 8, 3, 2, 12, 2, 15, 0, 9,
	     		0, 6, 0, 8, 7, 19, 7, 19, 0, 6, 11, 6, 12, 6, 11, 7, -16, -6, -8, -7, 8, 5, 9, 22, 6, 37, 7, 50, -14, 7, -21, 13,
	     		-21, 13, -6, 2, 0, 3, -4, 22, -4, 25, -3, 11, -19, 14, -19, 15, -24, 12, 0, -9, -1, 35, 0, 0, 24, 26, 27, 13};
	     	
	     	/**
	     	 * Same layout as offsetsRight, used when facing left so that the mirrored frame lines
	     	 * up.
	     	 */
	     	private byte[] offsetsLeft = {0, 0, 0, 0, 4, 7, -5, 7, -5, 5, 0, 4, 3, 7, -7, 6, -7, 5, -6, 5, 3, 10, -1, -2, 0, -6, -5, 0, -8, 0, 1, 24, 1, 32, -5,
	     		37, -7, 24, -15, 29, -7, 27, -1, 0, 0, 0, 8, -4, 19, -27, 15, -41, -1, -4, -1, -4, -21, -30, 1, -6, 1, -5, -34,
	     		-4, -31, 14, -5, 22, -6, 0, -3, -3, 10, 0, 7, -1, 6, -1, -7, 2, 10, 3, -7, 12, -55, 15, -18, 9, 5, 6, -15, 8, 2,
	     		19, 2, 19, -9, 6, -11, 6, -11, 6, -13, 7, 2, -6, -1, -7, 1, 5, 6, 22, -4, 37, -18, 50, 10, 7, -22, 13, -22, 13,
	     		-12, 2, 4, 3, 1, 22, -26, 25, -1, 11, 10, 14, -37, 15, -35, 12, 0, -9, -1, 35, 0, 0, 24, 26, 27, 13};

	     /**
	      * The first spriteIndex of each animId. For example, the falling animation (animId 2)
	      * starts at 10, so frame 4 draws sprite frame 14.
	      */
	     public byte[] animFrameBase = {0, 2, 10, 16, 21, 26, 29, 34, 36, 39, 44, 46, 48, 52, 58, 63, 69};

	/**
	 * The w, h and unused parameters are ignored; the hit box is always 45 by 67 and the hero
	 * starts facing right.
	 */
	public Hero(int initX, int initY, int w, int h, int unused, GameCanvas canvas) {
		game = canvas;
		posX = initX;
		posY = initY;
		hitWidth = 45;
		hitHeight = 67;
		facing =1;
	}

	/**
	 * Advances the hero by one tick; the order is input, then state animation, then damage. The
	 * input phase only sets state and counters, and the animation phase moves the hero and may
	 * override that state in the same tick.
	 */
	final void update() {
		
		// The outer catch only prints the exception, so a failing tick leaves the hero in whatever
		// state it had reached.
		try {
			// Input is ignored in game state 18 or while stunned
			if (game.gameState != 18 && !stunned) {
				
				// A separate try means an exception while reading input still lets the animation
				// phase run.
				try {
				switch (state) {
				// Idle: a direction press in the facing direction starts running, and one in the
				// other direction only turns the hero. The action checks come afterwards, so an
				// action pressed in the same tick replaces the run.
				case 0:
					// Check movement input
					if (GameCanvas.isKeyPressed(4) || GameCanvas.isKeyHeld(4)) {
						if (facing == 1) {
							this.state = 1;
						} else {
							facing = 1;
						}
					} else if (GameCanvas.isKeyPressed(64) || GameCanvas.isKeyHeld(64)) {
						if (facing == -1) {
							this.state = 1;
						} else {
							facing = -1;
						}
					} else if (GameCanvas.isKeyPressed(16)) {
						this.state = 8;
					}

					// Check action buttons
					if (GameCanvas.isKeyPressed(1)) {
						// frame -1 makes the jump's first animation tick only raise frame to 0
						// without rising. The 12-pixel rises start on the second tick.
						this.state = 2;
						this.frame = -1;
						
							jumpLimit = 4;
						
						jumpSteps = 0;
						jumpDone = false;
						
					} else if (GameCanvas.isKeyPressed(256)) {
						// Two separate random draws. The spell (27) is possible only above level
						// 2; otherwise the choice is between the punch spell (37) and the basic
						// attack (25).
						state = (GameCanvas.level > 2 && GameCanvas.random(0, 10) < 2)
							? (byte) 27
							: (GameCanvas.random(0, 10) < 3 ? (byte) 37 : (byte) 25);
						
						if(state==37){
							game.playSound(1);
						}else{
							game.playSound(3);
						}

						
						// Starting at -1 lets the state's own frame++ show frame 0 first.
						frame = -1;
						frameTick = 0;
					} else if (GameCanvas.isKeyPressed(32)) {
						this.state = 27;
						game.playSound(3);
						frame = -1;
						frameTick = 0;
						// Cleared so that presses from an earlier attack cannot chain into a
						// combo.
						comboCount = 0;
					} else if (GameCanvas.isKeyPressed(8)) {
						this.state = 37;
						game.playSound(1);
						frame = -1;
						comboCount = 0;
					} else if (GameCanvas.isKeyPressed(2048) && game.specialCount > 0) {
						// Special attack
						this.state = 31;
						// The special attack starts at frame 0 because its animation advances
						// frame only every fourth tick. It consumes one of game.specialCount.
						game.playSound(2);
						frame = 0;
						frameTick = 0;
						game.specialCount--;
					} else if (GameCanvas.isKeyPressed(128)) {
						// Jump diagonally
						this.state = 2;
						this.frame = -1;
						jumpLimit = 4;
						jumpSteps = 0;
						jumpDone = false;
						facing =-1;
					} else if (GameCanvas.isKeyPressed(2)) {
						// Jump diagonally
						this.state = 2;
						this.frame = -1;
						jumpLimit = 4;
						jumpSteps = 0;
						jumpDone = false;
						facing =1;
					}
					break;

				case 1:
					// Releasing either direction stops the run, but a still-held direction checked
					// just below puts it back to state 1 in the same tick.
					if (GameCanvas.isKeyReleased(4) || GameCanvas.isKeyReleased(64)) {
						this.state = 0;
						this.frame = 0;
						this.frameTick=0;
					}
					// These checks control direction during movement
					// They never stop the movement
					if (GameCanvas.isKeyHeld(4)) {
						this.state = 1;
						if (facing >0) {
							// Keep movement state
						} else {
							facing =1;
						}
					} else if (GameCanvas.isKeyHeld(64)) {
						this.state = 1;
						if (facing<0) {
							// Keep movement state
						} else {
							facing =-1;
						}
					} else if (GameCanvas.isKeyPressed(16)) {
						this.state = 8;
					} else if (GameCanvas.isKeyPressed(256)) {
						this.state = (GameCanvas.level > 2 && GameCanvas.random(0, 10) < 2) ? (byte) 27
								: (GameCanvas.random(0, 10) < 3 ? (byte) 37 : (byte) 25);
						
						if(state==37){
							game.playSound(1);
						}else{
							game.playSound(3);
						}
						
						frame = -1;
						frameTick = 0;
						comboCount = 0;
					} else if (GameCanvas.isKeyPressed(32)) {
						this.state = 27;
						game.playSound(3);
						frame = -1;
						frameTick = 0;
						comboCount = 0;
					} else if (GameCanvas.isKeyPressed(8)) {
						this.state = 37;
						game.playSound(1);
						frame = -1;
						comboCount = 0;
					}

					// Jump is allowed during running
					
					if (GameCanvas.isKeyPressed(1)) {
						this.state = 2;
						this.frame = -1;
						jumpLimit = 4;
						jumpSteps = 0;
						jumpDone = false;
					}
					break;

				case 2:
					// Cleared on every tick spent in the jump state.
					GameCanvas.landingFlag=false;
					// Holding jump extends the jump height
					if (GameCanvas.isKeyHeld(1)) {
						// Jumps started on the ground already use 4, so holding only lengthens the
						// push-off jumps that start at 3.
						if (jumpLimit < 4) {
							jumpLimit++;
						}
					}
					break;

				case 3:
					// Ledge hanging - Jump to continue climbing
					if (GameCanvas.isKeyPressed(1)) {
						if (GameCanvas.ledgeAvailable) {
							this.state = 16; // Climb up onto the ledge
							this.posX = game.ledgeX;
							this.posY = game.ledgeY;
						} else {
							this.state = 4; // Normal ledge climb
							this.frame = 0;
						}
					}
					// Drop from ledge
					else if (GameCanvas.isKeyPressed(16)) {
						this.state = 6; // Fall state
						// Push down when dropping from ledge
						this.posY += 12;
					}
					// Allow direction changes while hanging
					else if (facing >0 && (GameCanvas.isKeyPressed(64) || GameCanvas.isKeyPressed(128))) {
						this.state = 2;
						facing = -1;
						this.frame = -1;
						jumpLimit = 3;
						jumpSteps = 0;
						jumpDone = false;
					} else if (facing <0 && (GameCanvas.isKeyPressed(4) || GameCanvas.isKeyPressed(2))) {
						this.state = 2;
						facing = 1;
						this.frame = -1;
						jumpLimit = 3;
						jumpSteps = 0;
						jumpDone = false;
					}
					break;

				case 6: // Falling
					// Holding a direction grabs a ledge when one is available
					if ((GameCanvas.isKeyHeld(4) || GameCanvas.isKeyHeld(2)) && GameCanvas.ledgeAvailable) {
						this.state = 3;
						this.posX = game.ledgeX;
						this.posY =  game.ledgeY;
						this.frame = -1;
					}

					else if ((GameCanvas.isKeyHeld(64) || GameCanvas.isKeyHeld(128)) && GameCanvas.ledgeAvailable) {
						this.state = 3;
						this.posX = game.ledgeX;
						this.posY = game.ledgeY;
						this.frame = -1;
					}

				
					break;

				case 8:
					
					// Unless crouchLocked, the jump key stands the hero back up. The break skips
					// the remaining crouch input for that tick.
					if(!GameCanvas.crouchLocked){
					if (GameCanvas.isKeyPressed(1)) {
						this.state = 0;
						this.frame = 0;
						this.frameTick = 0;
						break;
					}
					}

					// A press in the facing direction starts the dash (28); a press in the other
					// direction only turns.
					if (GameCanvas.isKeyPressed(64)) {
						if (facing == -1)
							this.state = 28;
						else
							facing = -1;
					} else if (GameCanvas.isKeyPressed(4)) {
						if (facing == 1)
							this.state = 28;
						else
							facing = 1;
					} else if(!GameCanvas.crouchLocked){
						if (GameCanvas.isKeyPressed(256)) {
							this.state = GameCanvas.random(0, 10) < 3 ? (byte) 37 : (byte) 25;
							
							if(state==37){
								game.playSound(1);
							}else{
								game.playSound(3);
							}
							
							frame = -1;
							comboCount = 0;
						}
					}
					break;

	          case 9:

	        	  // A diagonal press in the same tick also restarts the jump and sets facing.
	        	  if(GameCanvas.isKeyPressed(1)){
	        		  this.state=2;
						this.frame = -1;
						jumpLimit = 4;
						jumpSteps = 0;
						jumpDone = false;
	        	  }
	        	  
	        	  if(GameCanvas.isKeyPressed(128)){
					// Jump diagonally
					this.state = 2;
					this.frame = -1;
					jumpLimit = 4;
					jumpSteps = 0;
					jumpDone = false;
					facing =-1;
				} else if (GameCanvas.isKeyPressed(2)) {
					// Jump diagonally
					this.state = 2;
					this.frame = -1;
					jumpLimit = 4;
					jumpSteps = 0;
					jumpDone = false;
					facing =1;
				}
	        	  
					
					break;
	          
				case 25:
					// Each attack press during the basic attack queues the follow-up combo.
					if (GameCanvas.isKeyPressed(256))
						comboCount++;
					break;

				case 30:
					// Any direction press leaves the climb with a push-off jump. Otherwise the
					// jump key climbs 6 pixels per tick, unless climbBlocked is set, and key 16
					// descends 6.
					if (!GameCanvas.isKeyPressed(128) && !GameCanvas.isKeyPressed(2) && !GameCanvas.isKeyPressed(64) && !GameCanvas.isKeyPressed(4)) {
						if (GameCanvas.isKeyPressed(1)|| GameCanvas.isKeyHeld(1)) {
							frame++;
							if(!GameCanvas.climbBlocked)posY -= 6;
						}else if (GameCanvas.isKeyPressed(16)|| GameCanvas.isKeyHeld(16)){
							frame = 0;
							posY += 6;
						}else
							frame = 0;
					} else {
						this.state = 2;
						facing = (GameCanvas.isKeyPressed(128) || GameCanvas.isKeyPressed(64)) ? (byte) -1 : (byte) 1;
						this.frame = -1;
						jumpLimit = 3;
						jumpSteps = 0;
						// Push the player off in the new facing direction
						posX += (hitWidth >> 1) * facing;
						jumpDone = false;
						GameCanvas.onClimbable = false;
						
					}
					

					// Applied after the leave-climb branch, so a plain left or right press sets
					// facing again.
					if (GameCanvas.isKeyPressed(64)){ 
						facing = -1;
					}
					else if (GameCanvas.isKeyPressed(4)){
						facing = 1;
					}
					
					
					break;
				}
				} catch (Exception e) {
					System.out.println("err in updateHero>>" + e);
				}


				
			} 

			// Animation frame timing and movement adjustments
			if (facing == 1) {
				flip = 0;
				// Places the hero's box on the screen's centre line. For a 240-pixel screen this
				// gives 75 when facing right and 120 when facing left.
				game.cameraOffsetX = (GameCanvas.screenWidth >> 1) - hitWidth;
			} else {
				flip = 2;
				game.cameraOffsetX = (GameCanvas.screenWidth >> 1);
			}

			// Any state other than falling ends the fall, so the measured distance always restarts
			// from 0.
			if (state != 6)
				fallDistance = 0;

			switch (state) {
			// Idle alternates frames 0 and 1, advancing on every fourth tick.
			case 0:
				animId = 0;
				frameTick++;
				if (frameTick > 3) {
					frame++;
					frameTick = 0;
				}
				imageIndex = 0;
				if (frame > 1)
					frame = 0;

				// Start falling when nothing supports the player
				if (!GameCanvas.onGround && !GameCanvas.onPlatform && !GameCanvas.onClimbable) {
					imageIndex = 1;
					frame = 2;
					state = 6;
					animId = 2;
				}
				break;

			case 1:
			
				animId = 1;
				frame++;
				imageIndex = 0;
				if (frame > 7)
					frame = 0;
				// Running covers 8 pixels per tick through eight frames.
				posX += 8 * facing;

				// Start falling when nothing supports the player while running
				if (!GameCanvas.onGround && !GameCanvas.onPlatform && !GameCanvas.onClimbable) {
					imageIndex = 1;
					frame = 2;
					state = 6;
					animId = 2;
				}
				break;

			case 2:
				animId = 2;
				imageIndex = 1;
				// Add horizontal movement during jump based on direction
				posX += 12 * facing; // Move horizontally based on current direction
				if (jumpDone && !GameCanvas.onGround) {
					if (frame < 3)
						frame++;
					state = 6;
					break;
				} else if (jumpDone && GameCanvas.onGround) {
					frame = 2;
					state = 6;
					posY += 6;
					break;
				}

				if (jumpSteps < jumpLimit) {
					if (frame <= 0)
						frame++;

					if (frame != 0) {
						posY -= 12;
						jumpSteps++;
					}
					if (jumpSteps >= jumpLimit) {
						jumpDone = true;
					}
				}
				break;

			case 3:
				animId = 4;
				imageIndex = 3;
				frame = 0;
				break;
			// The ledge climb plays four frames and then lifts the hero 48 pixels into the falling
			// state, which settles the landing.
			case 4:
				animId = 4;
				imageIndex = 3;
				frame++;
				if (frame == 4) {
					state = 6;
					posY -= 48;
				}
				break;

			case 6: // Falling

				// With holdLeap set, the hero falls 12 pixels per tick on a fixed frame, and
				// touching the ground switches to state 36.
				if (holdLeap) {

					posY += 12;

					animId = 2;
					imageIndex = 1;
					frame = 4;
					if (GameCanvas.onGround) {
						imageIndex = 9;
						animId = 6;
						frame = 0;
						state = 36;
					}
				} else {

					animId = 2;
					// The first ground tick shows landing frame 5. Because frameTick was zeroed on
					// every airborne tick, the return to idle comes on the fourth ground tick.
					if (GameCanvas.onGround) {
						frameTick++;
						if (frame == 5 && frameTick >= 4) {
							jumpDone = false;
							state = 0;
							frame = 0;
							animId = 0;
							imageIndex = 0;
							frameTick = 0;
						} else
							frame = 5;
						if (fallDistance > 144)
							game.health = 0; // Falling too far kills the player
					}

					else {
						
												
						// While airborne the hero drifts 4 pixels per tick in the facing
						// direction.
						posX += 4 * facing;
						frameTick = 0;
						animId = 2;
						imageIndex = 1;
						if (frame < 4)
							frame++;
						else
							frame = 4;
						posY += 12;
						fallDistance += 12;
					}
				}
				break;

			case 8: // Crouch
				
				imageIndex = 2;
				animId = 3;
				frame = 0;

				// Start falling when nothing supports the player while crouching
				if (!GameCanvas.onGround && !GameCanvas.onPlatform && !GameCanvas.onClimbable) {
					imageIndex = 1;
					frame = 2;
					state = 6;
					animId = 2;
				}
				break;
          case 9:

        	  // Alternates frames 0 and 1 while moving 6 pixels forward and 3 down, and falls as
        	  // soon as there is no ground.
        	  animId = 11;
     		 imageIndex=5;
     		 frame=(byte) (frame==0?1:0);
     		 posX += 6 * facing;
     		posY +=3;
     		if (!GameCanvas.onGround) {
     			imageIndex = 1;
     			frame = 2;
     			state = 6;
     			animId = 2;
     		}
          break;
          
			// Entered from hanging, where frame is 0, so the climb takes three ticks. It then
			// lifts the hero by hitHeight (67) and moves 48 pixels onto the ledge.
			case 16: // Climb up onto the ledge
				animId = 5;
				imageIndex = 3;

				
					frame++;
			
					if (frame >= 3) {
						state = 0;
						frame = 0;
						animId = 0;
						imageIndex = 0;
						frameTick=0;
						// Move up by the player's height and forward onto the ledge
						posY -= hitHeight;
						posX += 48 * facing;
					}
			
				break;
				
			// Holds the hero at the ledge position while frame counts down to 0, then returns to
			// hanging.
			case 17: // Climb animation played backwards, returning to the hanging state
				animId = 5;
				imageIndex = 3;
				posX = game.ledgeX;
				posY =  game.ledgeY;

				
					frame--;
				
					if (frame <= 0) {
						// Go back into hanging animation
						state = 3;
					}
				
				break;

	       
				
			// Starting from -1, frame reaches 5 on the sixth tick. A queued press then chains into
			// the follow-up attack; otherwise the hero goes back to idle.
			case 25:
				imageIndex = 4;
				animId = 6;
				frame++;
				// Chain combo - check for additional attacks
				if (frame >= 5 && comboCount > 0) {
					state = 26;
					imageIndex = 6;
					animId = 9;
					frame = 0;
					comboCount = 0;
				} else if (frame >= 5) {
					state = 0;
					imageIndex = 0;
					animId = 0;
					frame = 0;
				}
				break;

			case 26: // Attack Combo 2
				imageIndex = 6;
				animId = 9;

				frame++;
				if (frame >= 5) {
					state = 0;
					imageIndex = 0;
					animId = 0;
					frame = 0;
				}
				break;

			// For five ticks frame counts up from -1 to 4. frameTick 6, 7 and 8 then force frames
			// 2, 5 and 1, and the spell ends at 9.
			case 27: // Spell
				imageIndex = 8;
				animId = 15;				
				
						frameTick++;
						frame++;
						if(frameTick >=6)frame= (byte) (frameTick==6?2:frameTick==7?5:1);
						
						if(frameTick>=9){
							state = 0;
							imageIndex = 0;
							animId = 0;
							frame = 0;
						}
					
				
				break;

			// The dash moves 10 pixels per tick while frame is below 5, then returns to crouch.
			case 28: // Dash attack
				imageIndex = 2;
				animId = 3;
				frame++;
				if (frame >= 5) {
					state = 8;
					frame = 0;
				} else
					posX += 10 * facing;

				// Start falling when nothing supports the player while dashing
				if (!GameCanvas.onGround && !GameCanvas.onPlatform && !GameCanvas.onClimbable) {
					imageIndex = 1;
					frame = 2;
					state = 6;
					animId = 2;
				}
				break;

			case 29:
				animId = 7;
				imageIndex = 5;
				
				break;

			case 30: // Climbing
				animId = 8;
				imageIndex = 5;
				// frame is raised by the climb input, so it wraps back to 0 once it reaches 3.
				frame = frame >= 3 ? 0 : frame;
				if (!GameCanvas.onGround && !GameCanvas.onPlatform && !GameCanvas.onClimbable) {
					imageIndex = 1;
					frame = 2;
					state = 6;
					animId = 2;
				}
				break;

			case 31: // Special attack
				imageIndex = 7;
				animId = 10;
				// frame advances once per 4 ticks, so the attack lasts 8 ticks.
				frameTick++;
				if (frameTick >= 4) {
					frameTick = 0;
					frame++;
					if (frame == 1) {
						// Create fireball projectile
						game.addProjectile(new Sprite(posX + (facing > 0 ? 52 : -28), posY + 19,20, 4,
								12 * facing, 0, false, 0, 0,0, game));
					}
				}
				if (frame >= 2) {
					state = 0;
					imageIndex = 0;
					animId = 0;
					frame = 0;
				}
				break;
				
			
				
			case 35://hurt
				imageIndex = 9; 
				animId = 13;
					frame++;
					// The hurt pose lasts two ticks, then goes to idle or, if health is used up,
					// to state 36.
					if (game.health> 0 && frame >= 2) {
						state = 0;
						imageIndex = 0;
						animId = 0;
						frame = 0;
					} 
					
					else if(game.health<=0 && frame>=2){
						state = 36;
					}
						
					
				break;
				
			case 36://dead
				 imageIndex=9; animId = 13; frame++; 
				  // frame is clamped back to 5 and the check repeats every tick while the state
				  // stays 36. A restart on level 2 with a checkpoint and no continue used goes to
				  // game state 20; otherwise the game goes to state 9.
				  if(frame>=6) {frame=5;if(GameCanvas.level==2 && !GameCanvas.continueUsed && game.checkpoint!=null){game.gameState = 20; game.restartLevel(); }else{game.gameState = 9;} game.transitionStep=0;  game.transitionDelay = 48;}
				  			
				break;
				
			case 37://punch spell
				  animId = 14;
	     		 imageIndex=10; 
	     		 frame++; 
	     		 if(frame>=5) {
	     			state = 0;
	     			imageIndex = 0;
	     			animId = 0;
	     			frame = 0;
	     		 }
	     		
	     		break;	 
			case 38://game over
					  animId = 16; 
					imageIndex=11; 
					frameTick++; 
					// Shows frame 0 for the first nine ticks, then frame 1. After tick 20 it
					// switches to game state 20 and reloads images[0] from /master.png.
					frame= (byte) (frameTick<10?0:1); 
					 if(frameTick>20) {
				    	 game.gameState = 20;
				    	 game.menuSelection=0;
				    	 game.menuScroll=0;
				    	 GameCanvas.playing=false;
				    	 GameCanvas.images[0] = Image.createImage("/master.png");
				     }
			        break;	
			}

			// Computed after any state change in this tick, so draw() always matches the final
			// animation.
			spriteIndex = (byte) (animFrameBase[animId] + frame);
			
			
			if (hurt) {
				
				// A hit interrupts only idle, running, crouching or dashing; other states keep
				// playing but still lose health.
				if(hurtTimer==0 && (state==0 || state==1 || state==8 || state==28)){
					 imageIndex=9; 
					 animId = 13; 
					frame = 0; 
					spriteIndex = (byte) (animFrameBase[animId] + frame);
					state=35;
				}
				
				// Health drops by 15 once per hit; the flag stays set for nine ticks, and no
				// further damage is taken during that time.
				if(hurtTimer==0)game.health-=15;
	           
				hurtTimer++;
				
	            if (hurtTimer > 8) {
	            	
	                hurt = false;
	                hurtTimer = 0;
	            }
	        }
			
			
		
 
						   
		} catch (Exception e) {
			System.out.println("err in hero update>>" + this.state + " " + e);
		}

	}
	
	/**
	 * Cuts the rectangle for spriteIndex out of the selected sheet, mirrors it when flip is 2, and
	 * draws it at the position plus the facing-specific offset.
	 */
	public final void draw(Graphics g) {
		try {
	
			g.drawRegion(sprites[imageIndex], frameRects[spriteIndex<<2], frameRects[(spriteIndex<<2)+1],
					frameRects[(spriteIndex<<2)+2],frameRects[(spriteIndex<<2)+3] , flip,(posX+(facing==1?offsetsRight[spriteIndex<<1]:offsetsLeft[spriteIndex<<1])),
					posY+(facing==1?offsetsRight[(spriteIndex<<1)+1]:offsetsLeft[(spriteIndex<<1)+1]), 0);
			
		} catch (Exception e) {
			System.out.println("err in hero draw>>" + e);
		}

	}

}
