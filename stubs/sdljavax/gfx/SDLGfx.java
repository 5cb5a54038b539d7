package sdljavax.gfx;

import java.awt.Color;
import java.awt.Graphics2D;

import sdljava.video.SDLSurface;

/**
 * Stand-in for sdljava's SDL_gfx binding: filled circles blended onto a surface.
 */
public class SDLGfx {

	public static void filledCircleRGBA(SDLSurface surface, int x, int y, int rad, int r, int g,
			int b, int a) {
		Graphics2D g2 = surface.getImage().createGraphics();
		g2.setColor(new Color(r, g, b, a));
		g2.fillOval(x - rad, y - rad, rad * 2 + 1, rad * 2 + 1);
		g2.dispose();
	}

	/**
	 * The colour is 0xRRGGBBAA in the low 32 bits; the bits above are ignored.
	 */
	public static void filledCircleColor(SDLSurface surface, int x, int y, int rad, long color) {
		int c = (int) color;
		filledCircleRGBA(surface, x, y, rad, c >>> 24, (c >>> 16) & 255, (c >>> 8) & 255, c & 255);
	}
}
