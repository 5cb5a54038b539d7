package sdljava.ttf;

import java.awt.Font;
import java.io.File;

/**
 * Stand-in for sdljava's SDL_ttf binding: opens a TrueType file at a size in points.
 */
public class SDLTTF {

	public static SDLTrueTypeFont openFont(String path, int size) throws Exception {
		Font font = Font.createFont(Font.TRUETYPE_FONT, new File(path));
		return new SDLTrueTypeFont(font.deriveFont((float) size));
	}
}
