package sdljava.ttf;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import sdljava.video.SDLColor;
import sdljava.video.SDLSurface;

/**
 * Stand-in for sdljava's SDL_ttf font: renders text onto a new transparent surface.
 */
public class SDLTrueTypeFont {

	private final Font font;
	private final FontMetrics fm;

	SDLTrueTypeFont(Font font) {
		this.font = font;
		Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
		fm = g.getFontMetrics(font);
		g.dispose();
	}

	/**
	 * The surface is just big enough for the text, which is anti-aliased.
	 */
	public SDLSurface renderTextBlended(String text, SDLColor color) {
		BufferedImage image = new BufferedImage(fm.stringWidth(text), fm.getHeight(),
				BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setFont(font);
		g.setColor(color.getColor());
		g.drawString(text, 0, fm.getAscent());
		g.dispose();
		return new SDLSurface(image);
	}
}
