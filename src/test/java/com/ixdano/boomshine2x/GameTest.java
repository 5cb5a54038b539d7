/*
 * Drives the whole game from tests. boot sets up Res once, newGame builds an IntroScreen and then
 * a Game, and run or play start Game.mainGameLoop on a thread of its own. Meanwhile the test
 * thread feeds key events to Res.gp2x and reads results back: fields by reflection, pixels from
 * the framebuffer and chunks from the 8 SDLMixer channels. The static game and loop fields link
 * newGame and run to endTheLoop, which stops a loop that a failed test left alive. Results that
 * may arrive late are polled with waitFor rather than awaited by fixed sleeps.
 */
package com.ixdano.boomshine2x;

import static org.junit.Assert.*;

import java.awt.Canvas;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

import sdljava.mixer.MixChunk;
import sdljava.mixer.SDLMixer;

/**
 * One test for each thing the game does, run as Main joins its parts, with buttons pressed as key
 * events handed to the GP2x stand-in.
 */
public class GameTest {

	/**
	 * Serves only as the source component that the KeyEvent constructor requires, since key()
	 * hands each event straight to the listener.
	 */
	private static final Canvas keyboard = new Canvas();
	/**
	 * Written by newGame and run so that endTheLoop can find the latest game and its thread.
	 */
	private static Game game;
	private static Thread loop;

	/**
	 * A condition that may throw, so lambdas that read private fields by reflection can be polled.
	 */
	interface Check {
		boolean ok() throws Exception;
	}

	/**
	 * Res.init runs only while Res.gp2x is null, so every test in one JVM shares the same GP2x and
	 * its key queue.
	 */
	static void boot() throws Exception {
		if (Res.gp2x == null) Res.init();
	}

	/**
	 * The event is queued in GP2x and takes effect at the game loop's next getJoyButtonChanges
	 * call.
	 */
	static void key(int code, boolean down) {
		KeyEvent e = new KeyEvent(keyboard, down ? KeyEvent.KEY_PRESSED : KeyEvent.KEY_RELEASED,
				0, 0, code, KeyEvent.CHAR_UNDEFINED);
		if (down) Res.gp2x.keyPressed(e);
		else Res.gp2x.keyReleased(e);
	}

	/**
	 * Both events are queued before the loop reads them; getJoyButtonChanges stops at a button's
	 * second change, so the press is still seen for one call.
	 */
	static void tap(int code) {
		key(code, true);
		key(code, false);
	}

	/**
	 * Polls every 5 ms and fails with "waited for" plus the label once the deadline passes while
	 * the check is still false; a check that is already true returns at once.
	 */
	static void waitFor(String what, Check check, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!check.ok()) {
			assertTrue("waited for " + what, System.currentTimeMillis() < end);
			Thread.sleep(5);
		}
	}

	private static Field field(Object o, String name) throws Exception {
		// Given a Class, the field is looked up on that class, and get or set with the Class as
		// target works for static fields such as SFX.sp; getDeclaredField does not search
		// superclasses.
		Field f = (o instanceof Class ? (Class<?>) o : o.getClass()).getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	static Object get(Object o, String name) throws Exception {
		return field(o, name).get(o);
	}

	static void set(Object o, String name, Object value) throws Exception {
		field(o, name).set(o, value);
	}

	@SuppressWarnings("unchecked")
	static Vector<Circle> circles(Level l) throws Exception {
		// The live vector, so tests can move circles in place.
		return (Vector<Circle>) get(l, "circles");
	}

	static boolean playing(String file) {
		// getChunk returns null once a chunk's end time has passed, so this is true only while a
		// chunk whose file path contains the text is still sounding.
		for (int i = 0; i < 8; i++) {
			if (SDLMixer.getChunk(i) != null && SDLMixer.getChunk(i).getFile().contains(file)) return true;
		}
		return false;
	}

	static int pixel(int x, int y) {
		// Masking off the top byte lets results compare with 0xRRGGBB constants.
		return Res.gp2x.getFramebuffer().getImage().getRGB(x, y) & 0xffffff;
	}

	/**
	 * Counts over the half-open box x0..x1-1 by y0..y1-1; for example, count(0, 202, SCREENWIDTH,
	 * 203, c) checks one row.
	 */
	static int count(int x0, int y0, int x1, int y1, int rgb) {
		int n = 0;
		for (int x = x0; x < x1; x++) {
			for (int y = y0; y < y1; y++) {
				if (pixel(x, y) == rgb) n++;
			}
		}
		return n;
	}

	static Player player(Game g) throws Exception {
		return (Player) get(g, "player");
	}

	/**
	 * The tests treat 0 as the overview and 1 as play.
	 */
	static int status(Game g) throws Exception {
		return (Integer) get(g, "status");
	}

	/**
	 * Builds the intro, and so the sound, then the game, as Main does.
	 */
	static Game newGame() throws Exception {
		boot();
		new IntroScreen();
		// Recorded so that endTheLoop can stop this game's loop.
		return game = new Game();
	}

	static Thread run(final Game g) {
		Thread t = new Thread() {
			public void run() {
				try {
					g.mainGameLoop();
				} catch (Exception e) {
					// Wrapped because Thread.run cannot throw checked exceptions; the exception
					// ends only this thread.
					throw new RuntimeException(e);
				}
			}
		};
		t.start();
		return loop = t;
	}

	/**
	 * Ends a loop that a failed test left running, so that it takes no later test's keys.
	 */
	@After
	public void endTheLoop() throws Exception {
		// The join has no timeout, so this waits for as long as the loop keeps running after its
		// running field is cleared.
		if (loop != null && loop.isAlive()) {
			set(game, "running", false);
			loop.join();
		}
	}

	/**
	 * Runs the loop and cuts the overview short once the music has started.
	 */
	static Thread play(Game g) throws Exception {
		Thread t = run(g);
		// Music playing is the sign that the loop has started; timeKeeper is zeroed only after
		// that.
		waitFor("music", () -> SDLMixer.playingMusic(), 2000);
		g.timeKeeper = 0;
		// Status 1 confirms that play has begun before the caller presses any key.
		waitFor("play", () -> status(g) == 1, 1000);
		return t;
	}

	static void quit(Thread t) throws Exception {
		// Escape is GP2x button 9, and the loop must end within 2 s of it.
		tap(KeyEvent.VK_ESCAPE);
		t.join(2000);
		assertFalse(t.isAlive());
	}

	static void aimAtFirstCircle(Game g, int level) throws Exception {
		// The level index must lie within the game's levels array; the cursor is put on that
		// level's first circle so that a detonation there touches it.
		Circle c = circles(((Level[]) get(g, "levels"))[level]).get(0);
		player(g).setX(c.getX());
		player(g).setY(c.getY());
	}

	@Test
	public void startOpensTheScreenAndLoadsFontsImagesAndSound() throws Exception {
		boot();
		Object before = Res.gp2x;
		Thread main = new Thread() {
			public void run() {
				Main.main(new String[0]);
			}
		};
		main.start();
		// Main replaces Res.gp2x, so keys must go to the new object only after it differs from the
		// one seen before.
		waitFor("a new screen", () -> Res.gp2x != before, 2000);
		tap(KeyEvent.VK_ENTER);
		waitFor("music", () -> SDLMixer.playingMusic(), 5000);
		assertEquals(240, Res.gp2x.getFramebuffer().getHeight());
		assertEquals(16, Res.cursor.getWidth());
		// The point at (5, 200) stops being white once the white overview gives way to play.
		waitFor("play", () -> pixel(5, 200) != 0xffffff, 4000);
		tap(KeyEvent.VK_ESCAPE);
		main.join(5000);
		assertFalse(main.isAlive());
	}

	@Test
	public void titleScreenLeavesOnStartOrFadesOutAfterA() throws Exception {
		boot();
		IntroScreen is = new IntroScreen();
		// Queued before the loop starts, so its first read of the buttons sees Enter; mainGameLoop
		// runs on the test thread and returns when the screen is left.
		tap(KeyEvent.VK_ENTER);
		is.mainGameLoop();
		waitFor("the win sound", () -> playing("win.wav"), 500);

		is = new IntroScreen();
		tap(KeyEvent.VK_A);
		long start = System.currentTimeMillis();
		is.mainGameLoop();
		// Leaving through A must take at least 16 times Res.waitTime milliseconds.
		assertTrue(System.currentTimeMillis() - start >= 16 * Res.waitTime);
		Vector<Circle> circles = circles((Level) get(is, "level"));
		assertEquals(15, circles.size());
		for (Circle c : circles) assertTrue(c.getRad() > Circle.DEFAULT_SIZE);
		// Only the blue byte of the centre pixel is checked, against 0xe0.
		assertTrue((pixel(160, 120) & 0xff) > 0xe0);
	}

	@Test
	public void overviewShowsOnWhiteForThreeSeconds() throws Exception {
		Game g = newGame();
		long start = System.currentTimeMillis();
		Thread t = run(g);
		Thread.sleep(500);
		assertEquals(0, status(g));
		assertEquals(0xffffff, pixel(5, 5));
		// The box holds 200 * 60 = 12000 pixels, so fewer white ones than that means text has been
		// drawn on the white.
		waitFor("the text", () -> count(60, 80, 260, 140, 0xffffff) < 200 * 60, 500);
		waitFor("play", () -> status(g) == 1, 3500);
		assertTrue(System.currentTimeMillis() - start >= 3000);
		quit(t);
	}

	@Test
	public void cursorMovesOneDirectionAFrameUntilDetonated() throws Exception {
		Game g = newGame();
		Thread t = play(g);
		Player p = player(g);
		key(KeyEvent.VK_UP, true);
		key(KeyEvent.VK_LEFT, true);
		Thread.sleep(200);
		key(KeyEvent.VK_UP, false);
		key(KeyEvent.VK_LEFT, false);
		Thread.sleep(100);
		// With up and left both held, x stays at 160 while y moved, so only the up move was
		// applied.
		assertEquals(160, p.getX());
		// Moves are 4 pixels each, so, for example, y = 108 after three frames passes.
		assertTrue(p.getY() < 120 && (120 - p.getY()) % 4 == 0);
		tap(KeyEvent.VK_B);
		waitFor("detonation", () -> p.isDetonated(), 500);
		int y = p.getY();
		key(KeyEvent.VK_DOWN, true);
		Thread.sleep(100);
		key(KeyEvent.VK_DOWN, false);
		// Once detonated, holding down no longer moves the cursor.
		assertEquals(y, p.getY());
		quit(t);
	}

	@Test
	public void touchedCircleExplodesWithAToneAndCountsAsTheFramesShow() throws Exception {
		Game g = newGame();
		Level level = ((Level[]) get(g, "levels"))[0];
		// Compared by reference below, so play only has to put a new score object in place.
		Object score = level.getScore();
		Thread t = play(g);
		// Waits for white pixels in the top-left box, 5..39 by 5..24.
		waitFor("frames counted", () -> count(5, 5, 40, 25, 0xffffff) > 0, 1500);
		aimAtFirstCircle(g, 0);
		tap(KeyEvent.VK_B);
		waitFor("a count", () -> level.isSolved() && level.getScore() != score, 500);
		waitFor("a tone", () -> playing("_tone_"), 500);
		quit(t);
	}

	@Test
	public void winShowsTheNextLevelThenEndsAfterTheLast() throws Exception {
		Game g = newGame();
		set(g, "levels", new Level[] { new Level(1, 1, 3), new Level(2, 1, 3) });
		aimAtFirstCircle(g, 0);
		Player first = player(g);
		// Held rather than tapped, so B still reads as pressed when each level's play begins and
		// the cursor detonates where it was put.
		key(KeyEvent.VK_B, true);
		Thread t = play(g);
		waitFor("the win sound", () -> playing("win.wav"), 4000);
		waitFor("a fresh cursor", () -> player(g) != first, 4000);
		Thread.sleep(50);
		assertEquals(1, get(g, "currentLevel"));
		// After the win the game is back in the overview (status 0) for level 1, with a fresh
		// cursor at x 160.
		assertEquals(0, status(g));
		assertFalse(player(g).isDetonated());
		assertEquals(160, player(g).getX());
		aimAtFirstCircle(g, 1);
		g.timeKeeper = 0;
		// Winning the last level must end the loop by itself within 8 s.
		t.join(8000);
		key(KeyEvent.VK_B, false);
		assertFalse(t.isAlive());
	}

	@Test
	public void loseRestartsTheLevelAtOnce() throws Exception {
		Game g = newGame();
		Level level = ((Level[]) get(g, "levels"))[0];
		Circle circle = circles(level).get(0);
		Player first = player(g);
		// Off screen, so the detonation touches no circle and the level is lost.
		first.setX(-100);
		first.setY(-100);
		key(KeyEvent.VK_B, true);
		Thread t = play(g);
		waitFor("detonation", () -> first.isDetonated(), 500);
		key(KeyEvent.VK_B, false);
		waitFor("a fresh cursor", () -> player(g) != first, 6000);
		Thread.sleep(50);
		// The lost level restarts straight into play, with status 1 and no overview, and with its
		// circles rebuilt as new objects.
		assertEquals(1, status(g));
		assertEquals(0, get(g, "currentLevel"));
		assertFalse(player(g).isDetonated());
		assertFalse(level.isSolved());
		assertNotSame(circle, circles(level).get(0));
		assertFalse(playing("win.wav"));
		quit(t);
	}

	@Test
	public void volumeButtonsStepOnceAClickAndShowTheBar() throws Exception {
		Game g = newGame();
		Thread t = play(g);
		tap(KeyEvent.VK_MINUS);
		Thread.sleep(200);
		// One tap lowers both effect and music volume from 128 to 96, and the bar on row 202 then
		// holds exactly 96 green pixels.
		assertEquals(96, SFX.getVolume());
		assertEquals(96, SDLMixer.volumeMusic(-1));
		waitFor("the bar", () -> count(0, 202, Res.SCREENWIDTH, 203, 0x00ff00) == 96, 500);
		quit(t);
	}

	@Test
	public void selectEndsTheLoopTheMusicAndTheSoundThread() throws Exception {
		Game g = newGame();
		// Read before play so that the same sound thread can be joined after quitting.
		Thread sound = (Thread) get(SFX.class, "sp");
		Thread t = play(g);
		quit(t);
		assertFalse(SDLMixer.playingMusic());
		sound.join(1000);
		assertFalse(sound.isAlive());
	}

	@Test
	public void detonationPlaysAToneAndTheSoundtrackPlaysUntilStopped() throws Exception {
		boot();
		new IntroScreen();
		new Circle(0, 0, 6, 0, 0, 0, 0, 0, 0).detonate();
		waitFor("a tone", () -> playing("_tone_"), 500);
		MixChunk win = ((MixChunk[]) get(SFX.class, "sounds"))[SFX.WIN_SOUND];
		SFX.playSound(SFX.WIN_SOUND);
		Thread.sleep(150);
		int channels = 0;
		// Counts the channels whose current chunk is the loaded win sound itself; playChannel with
		// channel -1 takes one free channel for each call, so a count of 2 would mean it was
		// started twice.
		for (int i = 0; i < 8; i++) if (SDLMixer.getChunk(i) == win) channels++;
		assertEquals("a sound plays once", 1, channels);
		SFX.startMusic();
		SFX.startMusic();
		assertTrue(SDLMixer.playingMusic());
		SFX.stopMusic();
		assertFalse(SDLMixer.playingMusic());

		// Without the soundtrack, at a start with no sound thread yet, the volume still works.
		set(SFX.class, "sp", null);
		// Paths are relative to the working directory; moving the soundtrack away makes the music
		// fail to load.
		Path ogg = Paths.get("ressources/music/soundtrack.ogg"), moved = Paths.get("target/soundtrack.ogg");
		Files.move(ogg, moved);
		try {
			new IntroScreen();
		} finally {
			// Runs even when construction throws, so later tests and runs find the file again.
			Files.move(moved, ogg);
		}
		SFX.startMusic();
		assertFalse(SDLMixer.playingMusic());
		SFX.volumeDown();
		// Even with no sound thread and no music, volumeDown still steps the volume, here to 96.
		assertEquals(96, SFX.getVolume());
	}

	@Test
	public void levelsComeFromTheFileInOrder() throws Exception {
		// Each line holds id, circle count and goal, separated by commas, and line i must match
		// level i.
		List<String> lines = Files.readAllLines(Paths.get("levels.dat"));
		Level[] levels = (Level[]) get(newGame(), "levels");
		assertEquals(lines.size(), levels.length);
		for (int i = 0; i < levels.length; i++) {
			String[] f = lines.get(i).split(",");
			assertEquals(Integer.parseInt(f[0]), levels[i].id);
			assertEquals(Integer.parseInt(f[1]), circles(levels[i]).size());
			assertEquals(Integer.parseInt(f[2]), levels[i].getGoal());
		}
	}
}
