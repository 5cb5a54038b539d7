/*
 * Models one coloured ball that bounces inside the screen until detonate is called, after which it
 * stops moving and updateExplosion drives a grow, hold and shrink cycle. intersects compares the
 * distance between centres, found by an integer square root, with the sum of the two radii. That
 * test drives both chain reactions and the player's hit check. Level and Player call draw, move
 * and updateExplosion once per frame.
 */
package com.ixdano.boomshine2x;

import sdljavax.gfx.SDLGfx;

public class Circle {

	public final static int DEFAULT_SIZE 		= 6;
	public final static int MOVE_SPEED 		= 1;
	
	public final static int MOVE_UP 		= 0;
	public final static int MOVE_RIGHT 		= 1;
	public final static int MOVE_DOWN 		= 2;
	public final static int MOVE_LEFT 		= 3;
	
	/**
	 * A circle grows for MAX_BOOM frames, capped at MAX_SIZE, then shrinks. A radius-6 circle
	 * reaches 25 after 19 frames, holds until frame 30, then loses one pixel per frame.
	 */
	public final static int MAX_BOOM 		= 30;
	public final static int MAX_SIZE 		= 25;
	public final static int EXPAND_SPEED 	= 1;
	
	private int x, 
				y, 
				rad, 
				alpha, 
				xDir, 
				yDir;
	private long color;
	private int r, 
				g, 
				b;
	private int boomCount 		= 0;
	private boolean detonated 	= false;
	private boolean shrinking 	= false;

	public Circle(int x, int y, int rad, long color, int xDir, int yDir, int r, int g, int b) {
		this.x		= x;
		this.y 		= y;
		this.rad 	= rad;
		this.alpha 	= 200;
	
		// Only the sign of the direction arguments matters, and zero counts as right and down.
		if (xDir < 0)
			this.xDir = MOVE_LEFT;
		else
			this.xDir = MOVE_RIGHT;
		
		if (yDir < 0)
			this.yDir = MOVE_UP;
		else
			this.yDir = MOVE_DOWN;
			
		this.color 	= color;
		this.r 		= r;
		this.g 		= g;
		this.b 		= b;
	}
	
	public void draw() throws Exception {
		if (detonated)
			SDLGfx.filledCircleRGBA(Res.gp2x.getFramebuffer(), x, y, rad, r, g, b, alpha);
		else
			SDLGfx.filledCircleColor(Res.gp2x.getFramebuffer(), x, y, rad, color);
	}

	public void grow(int rate) {
		rad += rate;
	}
	
	public void shrink(int rate) {
		rad -= (rate * 2);
	}

	public boolean intersects(Circle c) {
		// The distance is truncated to an integer and the test is strict, so centres 5 apart with
		// radii 2 and 3 do not touch.
		if (this.distance(this.x, this.y, c.getX(), c.getY()) < (this.rad + c.getRad()))
			return true;
		else
			return false;
	}

	private double distance(int x1,int y1,int x2,int y2) {
		int x = (x2 - x1);
		int y = (y2 - y1);
		return isqrt(x * x + y * y);
	}
	
	private static int next(int n, int i) {
		return((n + i/n) >> 1);
	}

	/**
	 * Runs Newton iteration from 1, then steps down until n1 squared no longer exceeds i, which
	 * gives the floor root. For i = 10 the guesses run 5, 3, 3, and 3 is returned.
	 */
	public static int isqrt(int i) {
		int n = 1, n1 = next(n, i);
		while (Math.abs(n1 - n) > 1) {
				n=n1;
				n1=next(n, i);
		}
		while (n1 * n1 > i) {
				n1--;
		}
		return n1;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getRad() {
		return rad;
	}
	
	public void move() {
		// Detonation sets both directions to -1, which freezes the circle.
		if (xDir == -1 || yDir == -1 ) return;
		if (xDir == MOVE_RIGHT) {
			x++;
			// This reduces to x + rad > SCREENWIDTH, so with radius 6 the ball turns at x 315. The
			// left and up checks reduce to x <= rad and y <= rad.
			if ((x - rad) > (Res.SCREENWIDTH - rad * 2)) xDir = MOVE_LEFT;
		} else if (xDir == MOVE_LEFT) {
			x--;
			if ((x + rad) <= (rad * 2)) xDir = MOVE_RIGHT;
		}
		
		if (yDir == MOVE_UP) {
			y--;
			if ((y + rad) <= (rad * 2)) yDir = MOVE_DOWN;
		} else if (yDir == MOVE_DOWN) {
			y++;
			if ((y - rad) > (Res.SCREENHEIGHT - rad * 2)) yDir = MOVE_UP;
		}
	}

	public void updateExplosion() {
		if (!detonated) return;
		explosion();
	}

	private void explosion() {
		if (boomCount < Circle.MAX_BOOM) {
			if (rad < Circle.MAX_SIZE) rad += EXPAND_SPEED;			
			boomCount ++;
		} else if (boomCount >= Circle.MAX_BOOM) {
			if (rad > 0) {
				rad --;
				shrinking = true;
			}
		}
	}
	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}

	public void detonate() {
		if (!detonated) {
			detonated 	= true;
			alpha 		= 125;
			xDir 		= -1;
			yDir 		= -1;
			SFX.playSound(Res.r.nextInt(4));
		}
	}

	public boolean isDetonated() {
		return detonated;
	}

	public boolean isShrinking() {
		return shrinking;
	}
	
}
