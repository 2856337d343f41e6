/*
 * Plays game sounds one at a time from a queue, on a low-priority background thread. The
 * constructor creates and realizes one Player per entry of SOUND_PATHS and then starts the thread.
 * The play methods add an index to the shared queue while holding the object lock and wake the
 * thread with notify. run takes the indexes in order and passes each one to PlaySound. If any
 * sound fails to load, the game's soundEnabled flag is cleared and no thread is started.
 */
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class SoundPlayer implements Runnable {

	private Player[] players;
	private int currentIndex;
	private GameCanvas game;
	/** The sound queue. */
	private Vector queue;
	private boolean running;

	/**
	 * The array position is the sound index used by the play methods, so their order must match;
	 * loadSounds also depends on indexes 1 and 4 being MIDI.
	 */
	private static String[] SOUND_PATHS = {
		"/sound/menu.amr",     // IDX 0: menu music (looped)
		"/sound/kick.mid",     // IDX 1: kick
		"/sound/knife.amr",    // IDX 2: knife
		"/sound/sword.amr",    // IDX 3: sword
		"/sound/powerup.mid"   // IDX 4: powerup
	};

	SoundPlayer(GameCanvas game) {
		this.players = new Player[SOUND_PATHS.length];
		this.game = game;
		queue = new Vector(11);
		loadSounds();
	}

	private void loadSounds() {
		try {
			for (int i = 0; i < players.length; i++) {
				System.out.println(">>" + i);
				InputStream is = getClass().getResourceAsStream(SOUND_PATHS[i]);
				Player p = null;

				// Indexes 1 and 4 are the .mid files and get the MIDI content type; every other
				// index is created as AMR.
				if (i == 1 || i == 4) {
					p = Manager.createPlayer(is, "audio/midi");
				} else {
					p = Manager.createPlayer(is, "audio/amr");
				}

				p.setLoopCount(1);
				p.realize();
				players[i] = p;
			}
			this.currentIndex = -1;
			this.running = true;
			GameCanvas.soundEnabled = true;
			Thread t = new Thread(this);
			t.setPriority(Thread.MIN_PRIORITY);
			t.start();
		} catch (Exception e) {
			System.out.println("err in loadSounds>>" + e);
			GameCanvas.soundEnabled = false;
			for (int i = 0; i < players.length; i++) {
				if (players[i] != null) {
					players[i].close();
				}
				players[i] = null;
			}
			this.currentIndex = -1;
		}
	}

	public final synchronized void playMenu() {
		if (GameCanvas.soundEnabled) {
			this.queue.addElement(new Integer(0));
			notify();
		}
	}

	public final synchronized void playKick() {
		if (GameCanvas.soundEnabled) {
			this.queue.addElement(new Integer(1));
			notify();
		}
	}

	public final synchronized void playKnife() {
		if (GameCanvas.soundEnabled) {
			this.queue.addElement(new Integer(2));
			notify();
		}
	}

	public final synchronized void playSword() {
		if (GameCanvas.soundEnabled) {
			this.queue.addElement(new Integer(3));
			notify();
		}
	}

	public final synchronized void playPowerup() {
		if (GameCanvas.soundEnabled) {
			this.queue.addElement(new Integer(4));
			notify();
		}
	}

	public final void run() {
		Integer soundIndex = null;
		while (true) {
			synchronized (this) {
				try {
					// The loop re-checks the condition after each wakeup, and wait releases the
					// lock so the play methods can add entries meanwhile.
					while ((this.running) && (this.queue.isEmpty())) {
						wait();
					}
					if (!this.running) {
						return;
					}
					soundIndex = (Integer) this.queue.firstElement();
					this.queue.removeElementAt(0);
				} catch (InterruptedException e) {
					System.out.println("err in run>>" + e);
				}
			}
			// After one entry is taken, a backlog of more than three means the queue is discarded
			// by stopAll, but the entry already taken still plays. For example, five queued means
			// one is taken, four remain, the queue is cleared, and one sound plays.
			if (this.queue.size() > 3) {
				stopAll();
			}

			PlaySound(soundIndex);
		}
	}

	private static long lastDuration = 0L;
	private static long lastStartTime = 0L;

	private void PlaySound(Integer soundIndex) {
		int idx = soundIndex.intValue();
		long now = System.currentTimeMillis();
		long elapsed = now - lastStartTime;
		// A sound starts only after the previous one's duration has elapsed; earlier requests are
		// dropped, not delayed. getDuration is in microseconds, so 1,500,000 becomes 1500 ms, and
		// a request 900 ms after the last start is skipped. An unknown duration of -1 divides to
		// 0, so it never blocks.
		if (elapsed >= lastDuration && this.players[idx] != null) {
			try {
				if (this.currentIndex != -1) {
					this.players[this.currentIndex].stop();
				}
				try {
					this.players[idx].setMediaTime(0L);  
				} catch (Exception e) {
					System.out.println("err in PlaySound setMediaTime>>" + e);
				}
				lastDuration = players[idx].getDuration() / 1000L;
				lastStartTime = System.currentTimeMillis();

				// Menu music loops forever (count -1), but it still blocks other sounds only for
				// one play-through of its duration.
				if (idx == 0) {
					this.players[idx].setLoopCount(-1);
				}
     		this.players[idx].start();
				this.currentIndex = idx;
			} catch (Exception e) {
				System.out.println("err in PlaySound>>" + e);
			}
			return;
		}
    
	}

	/**
	 * Zeroing the timing lets the next request start at once. Emptying the queue and calling
	 * notify leaves run waiting again unless new entries arrive.
	 */
	public final synchronized void stopAll() {
		try {
			lastStartTime = 0L;
			lastDuration = 0L;
			for (int i = 0; i < this.players.length; i++) {
				if (this.players[i].getState() == Player.STARTED) {
					this.players[i].stop();
				}
			}
			this.queue.removeAllElements();
			notify();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
