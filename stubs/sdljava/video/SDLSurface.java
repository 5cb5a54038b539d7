package sdljava.video;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Stand-in for sdljava's SDL surface, written for desktop runs of the game: a BufferedImage that
 * the other stand-ins draw on. Pixel values are 0xRRGGBB.
 */
public class SDLSurface {

	private BufferedImage image;

	public SDLSurface(BufferedImage image) {
		this.image = image;
	}

	public BufferedImage getImage() {
		return image;
	}

	public int getWidth() {
		return image.getWidth();
	}

	public int getHeight() {
		return image.getHeight();
	}

	public long mapRGB(int r, int g, int b) {
		return (r << 16) | (g << 8) | b;
	}

	public void fillRect(long pixel) {
		fillRect(new SDLRect(0, 0, getWidth(), getHeight()), pixel);
	}

	public void fillRect(SDLRect rect, long pixel) {
		Graphics2D g = image.createGraphics();
		g.setColor(new Color((int) pixel));
		g.fill(rect);
		g.dispose();
	}

	public void freeSurface() {
		image = null;
	}
}
