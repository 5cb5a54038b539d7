/*
 * Checks the game's rule classes on their own, with no game loop: Circle's integer square root,
 * intersection, explosion and bouncing, Player's movement, Level's counting and reset, and SFX's
 * volume steps with the bar Res draws. The class setup boots Res through GameTest and builds one
 * IntroScreen, so sound is set up before SFX is used. GameTest's helpers reach Level's circles by
 * reflection and count framebuffer pixels.
 */
package com.ixdano.boomshine2x;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules that play rests on: circles, the cursor, a level's count and the volume.
 */
public class RulesTest {

	@BeforeClass
	public static void boot() throws Exception {
		GameTest.boot();
		// Built only for its side effect of setting up the sound.
		new IntroScreen();
	}

	/**
	 * A default-size circle that moves xDir and yDir pixels on each move, with the other
	 * constructor arguments set to zero.
	 */
	private static Circle circle(int x, int y, int xDir, int yDir) {
		return new Circle(x, y, Circle.DEFAULT_SIZE, 0, xDir, yDir, 0, 0, 0);
	}

	@Test
	public void squareRootAndIntersection() {
		// isqrt must equal the floor of Math.sqrt for every value from 0 to 99999.
		for (int i = 0; i < 100000; i++) assertEquals((int) Math.sqrt(i), Circle.isqrt(i));
		// dx 3, dy 4: distance 5
		assertTrue(new Circle(0, 0, 3, 0, 0, 0, 0, 0, 0).intersects(new Circle(3, 4, 3, 0, 0, 0, 0, 0, 0)));
		// With radii 3 and 2 the sum is 5, equal to the distance of 5, and that does not count:
		// circles must be closer than the sum of their radii.
		assertFalse(new Circle(0, 0, 3, 0, 0, 0, 0, 0, 0).intersects(new Circle(3, 4, 2, 0, 0, 0, 0, 0, 0)));
	}

	@Test
	public void explosionGrowsHoldsShrinksOnceAndFreezes() {
		Circle c = circle(100, 100, 1, 1);
		// Before detonation, updateExplosion leaves the radius alone.
		c.updateExplosion();
		assertEquals(Circle.DEFAULT_SIZE, c.getRad());
		c.detonate();
		for (int frame = 1; frame <= 30; frame++) {
			c.updateExplosion();
			// Moving while exploding is ignored, which is why x and y are still 100 at the end.
			c.move();
			assertEquals(Math.min(Circle.DEFAULT_SIZE + frame, Circle.MAX_SIZE), c.getRad());
			assertFalse(c.isShrinking());
		}
		// A second detonate does not restart the growth, since from here the radius only falls by
		// 1 each update.
		c.detonate();
		for (int frame = 1; frame <= 25; frame++) {
			c.updateExplosion();
			assertEquals(Circle.MAX_SIZE - frame, c.getRad());
			assertTrue(c.isShrinking());
		}
		c.updateExplosion();
		// After the shrink, one more update drops the radius straight to 0.
		assertEquals(0, c.getRad());
		assertEquals(100, c.getX());
		assertEquals(100, c.getY());
	}

	@Test
	public void circlesBounceOffTheEdges() {
		// From (314, 233) moving +1, +1: x turns at 315 and y at 235, so the path runs 315,234
		// then 314,235 then 313,234.
		Circle c = circle(314, 233, 1, 1);
		int[][] path = { { 315, 234 }, { 314, 235 }, { 313, 234 } };
		for (int[] p : path) {
			c.move();
			assertEquals(p[0], c.getX());
			assertEquals(p[1], c.getY());
		}
		c = circle(7, 7, -1, -1);
		// From (7, 7) moving -1, -1: the first move reaches (6, 6), where both directions turn,
		// and the second comes back to (7, 7).
		c.move();
		c.move();
		assertEquals(7, c.getX());
		assertEquals(7, c.getY());
	}

	@Test
	public void cursorMovesFourPixelsWrapsAndStopsOnceDetonated() {
		Player p = new Player(160, 120, 0);
		p.moveUp();
		p.moveLeft();
		assertEquals(156, p.getX());
		assertEquals(116, p.getY());
		p.setY(-5);
		p.moveUp();
		// Going up past the top wraps to SCREENHEIGHT + 10, and going down from there wraps to
		// -10; x wraps the same way.
		assertEquals(Res.SCREENHEIGHT + 10, p.getY());
		p.moveDown();
		assertEquals(-10, p.getY());
		p.setX(-5);
		p.moveLeft();
		assertEquals(Res.SCREENWIDTH + 10, p.getX());
		p.moveRight();
		assertEquals(-10, p.getX());
		// After detonation no move changes the position.
		p.detonate();
		p.moveRight();
		p.moveDown();
		assertEquals(-10, p.getX());
		assertEquals(-10, p.getY());
	}

	@Test
	public void levelCountsThePlayerAndTheChainUntilTheLastExplosionIsGone() throws Exception {
		Level l = new Level(1, 2, 3);
		Vector<Circle> circles = GameTest.circles(l);
		// The first circle sits 25 pixels right of the player, the second 30 further on, and the
		// third far from both.
		int[][] at = { { 100, 100 }, { 130, 100 }, { 250, 200 } };
		for (int i = 0; i < 3; i++) {
			circles.get(i).setX(at[i][0]);
			circles.get(i).setY(at[i][1]);
		}
		Circle far = circles.get(2);
		Object score = l.getScore();
		// The player's explosion reaches the first circle only, whose explosion reaches the second.
		Player p = new Player(75, 100, 0);
		p.detonate();
		for (int frame = 0; frame < 200; frame++) {
			p.updateExplosion();
			l.doExplosions();
			l.checkIntersects(p);
			boolean exploding = false;
			for (Circle c : circles) exploding |= c.isDetonated();
			// hasExploding must agree each frame with whether any remaining circle is detonated.
			assertEquals(exploding, l.hasExploding());
		}
		assertTrue(l.isSolved());
		assertNotSame(score, l.getScore());
		// Exploded circles leave the vector once their explosion is gone, so only the untouched
		// far circle remains.
		assertEquals(1, circles.size());
		assertSame(far, circles.get(0));
		assertFalse(far.isDetonated());

		l.reset();
		assertEquals(3, circles.size());
		assertFalse(l.isSolved());
		assertFalse(l.hasExploding());
	}

	@Test
	public void volumeStepsBy32Within0And128AndShowsSoundOff() throws Exception {
		// Five steps up stop at 128, and four steps down from 96 reach 0, where the volume stays.
		for (int i = 0; i < 5; i++) SFX.volumeUp();
		assertEquals(128, SFX.getVolume());
		SFX.volumeDown();
		assertEquals(96, SFX.getVolume());
		for (int i = 0; i < 4; i++) SFX.volumeDown();
		assertEquals(0, SFX.getVolume());
		Res.gp2x.clearScreen();
		Res.drawVolume();
		assertEquals(0, GameTest.count(0, 200, Res.SCREENWIDTH, 205, 0x00ff00));
		// At volume 0 no green bar shows, and fewer than all 120 * 20 = 2400 pixels of the box are
		// black, so something is drawn there to show that the sound is off.
		assertTrue(GameTest.count(100, 200, 220, 220, 0) < 120 * 20);
	}
}
