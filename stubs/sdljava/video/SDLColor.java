package sdljava.video;

import java.awt.Color;

/**
 * Stand-in for sdljava's SDL colour, used to render text.
 */
public class SDLColor {

	private final Color color;

	public SDLColor(int r, int g, int b) {
		color = new Color(r, g, b);
	}

	public Color getColor() {
		return color;
	}
}
