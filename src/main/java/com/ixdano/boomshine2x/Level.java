/*
 * Holds one level's circles and scores it. count tracks circles detonated by the player or by
 * chain reaction, and the level is solved once count reaches goal. explodingCount rises on each
 * detonate and falls when a circle shrinks to zero and is removed, so Game can wait for chains to
 * finish. reset builds total random circles, both at construction and after a lost attempt.
 */
package com.ixdano.boomshine2x;

import java.util.Iterator;
import java.util.Vector;

import sdljava.video.SDLSurface;

public class Level {

	int id;
	private int count, 
			goal, 
			total;
	private Vector<Circle> circles 	= new Vector<Circle>();
	private SDLSurface pointsSurface 	= null;
	private int explodingCount 			= 0;
	private SDLSurface numberSurface 	= null;
	
	public Level(int id, int goal, int total) throws Exception {
		this.id 		= id;
		this.goal 		= goal;
		this.total 		= total;
		reset();
		numberSurface 	= Res.infoFont.renderTextBlended("Level: "+id, Res.colorWhite);
	}
	
	public void reset() throws Exception {
		circles.clear();
		int x, 
			y, 
			r, 
			g, 
			b, 
			xDir, 
			yDir;
		long color;
		for (int i = 0; i < total; i++) {
			x 		= Res.r.nextInt(Res.SCREENWIDTH);
			y 		= Res.r.nextInt(Res.SCREENHEIGHT);
			r 		= Res.r.nextInt(255);
			g 		= Res.r.nextInt(255);
			b 		= Res.r.nextInt(255);
			// Packs the components as RGBA with full opacity: r 16, g 32, b 64 gives 0x102040FF.
			color 	= (r << 24) + (g << 16) + (b << 8) + 255;
			// Only the sign of these values is used, and it picks the direction on each axis.
			xDir 	= Res.r.nextInt();
			yDir 	= Res.r.nextInt();
			Circle c = new Circle(x, y, Circle.DEFAULT_SIZE, color, xDir, yDir, r, g, b);
			circles.add(c);
		}	
		count 			= 0;
		explodingCount 	= 0;
		setCountSurface();
	}	
	
	public void increaseCount() throws Exception {
		count++;
	}

	public void setCountSurface() throws Exception {
		if(pointsSurface != null) pointsSurface.freeSurface();
		pointsSurface = Res.infoFont.renderTextBlended("Points: "+count+"/"+goal+" of "+total, Res.colorWhite);
	}
	
	public boolean isSolved() {
		if (count >= goal) {
			return true;
		} else {
			return false;
		}
	}	
	
	public int getGoal() {
		return goal;
	}
	
	public void drawCircles() throws Exception {
		for (Circle c : circles) {
			c.draw();
		}
	}

	public void doExplosions() {
		Iterator<Circle> it = circles.iterator();
		while (it.hasNext()) {
			Circle c = it.next();
			c.updateExplosion();
			// Only detonated circles shrink, so undetonated ones are never removed. The iterator's
			// remove avoids a concurrent modification failure.
			if (c.getRad() <=0) {
				it.remove();
				explodingCount--;
			}
		}
	}

	public void checkIntersects(Player p) throws Exception {
		boolean update = false;
		// The player can trigger hits only while its own blast is still growing or holding.
		boolean firstcheck = (p.isDetonated() && !p.isShrinking() && (p.getRad() > 0));
		for (Circle c : circles) {
			//CHECK FOR PLAYER
			if (firstcheck && !c.isDetonated()) {
				if (p.intersects(c)) {
					detonate(c);
					increaseCount();
					update = true;
				}
			} 
			
			//CHECK CHAINREACTION
			if (c.isDetonated() && !c.isShrinking()) {
				// This inner scan detonates every untouched circle that this one touches. Circles
				// set off here that lie later in the list also spread within the same pass.
				for (Circle c1 : circles) {
					if (c != c1 && !c1.isDetonated() && !c1.isShrinking()) {							
						if (c.intersects(c1)) {
							detonate(c1);
							increaseCount();
							update = true;
						}
					}
				}
			}
		}
		// The points text is re-rendered at most once per call, and only if a circle was
		// detonated.
		if(update) setCountSurface();
	}
	
	public void detonate(Circle c) {
		c.detonate();
		explodingCount++;		
	}
	
	public void moveCircles() throws Exception {
		for (Circle c : circles) {
			c.move();
		}
	}

	public SDLSurface getScore() {
		return pointsSurface;
	}

	public void detonateAll() {
		for (Circle c : circles) {
			c.detonate();
		}
	}
	/*
	 * true while the level still holds circles
	 */
	public boolean hasCircle() {
		if (circles.size() > 0) 
			return true;
		else 
			return false;
	}

	/*
	 * our little intro to each level
	 */
	public void overView () throws Exception {
		Res.gp2x.getFramebuffer().fillRect(Res.white);
		SDLSurface level 	= Res.levelFont.renderTextBlended("Level "+this.id, Res.colorGray);
		Res.gp2x.drawImage(level, Res.SCREENWIDTH/2 - level.getWidth() /2, 80);
		level.freeSurface();
		SDLSurface info 	= Res.infoFont.renderTextBlended("Explode "+goal+" of "+total+" total", Res.colorGray);
		Res.gp2x.drawImage(info , Res.SCREENWIDTH/2 - info.getWidth()/2, 120);
		info.freeSurface();
	}


	public boolean hasExploding() {
		if (explodingCount > 0)
			return true;
		else
			return false;
	}

	public SDLSurface getNumberSurface() {
		return numberSurface;
	}
}
