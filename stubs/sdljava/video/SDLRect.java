package sdljava.video;

import java.awt.Rectangle;

/**
 * Stand-in for sdljava's SDL rectangle: x, y, width and height.
 */
public class SDLRect extends Rectangle {

	public SDLRect(int x, int y, int w, int h) {
		super(x, y, w, h);
	}
}
