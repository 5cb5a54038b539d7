/*
 * The player's blast marker is a radius-8 circle, steered in 4-pixel steps, that wraps around the
 * screen edges. It is drawn as the cursor image until detonated, then as a grey circle.
 */
package com.ixdano.boomshine2x;

public class Player extends Circle {
	
	public static int DEFAULT_SIZE = 8;
	
	public Player(int x, int y, long color) {
		super(x, y, DEFAULT_SIZE, color, 0, 0, 125, 125, 125);
	}

	public void moveUp() {
		if (!isDetonated()) {
			setY(getY() - 4);
			if ((getY() + getRad()) < 0) setY(Res.SCREENHEIGHT + 10);
		}
	}
	
	public void moveRight() {
		if (!isDetonated()) {
			setX(getX() + 4);
			// Once fully off the right edge (x above 328) it reappears at -10, and the other three
			// edges mirror this.
			if (getX() - getRad() > Res.SCREENWIDTH) setX(-10);
		}
	}
	
	public void moveDown() {
		if (!isDetonated()) {
			setY(getY() + 4);
			if (getY() - getRad() > Res.SCREENHEIGHT) setY(-10);
		}
	}
	
	public void moveLeft() {
		if (!isDetonated()) {
			setX(getX() - 4);
			if (getX() + getRad() < 0) setX(Res.SCREENWIDTH + 10);					
		}
	}
	
	@Override
	public void draw() throws Exception {
		if (!isDetonated()) {
			Res.gp2x.drawImage(Res.cursor, getX() - 8, getY() - 8);
		} else {
			super.draw();
		}
	}
}
