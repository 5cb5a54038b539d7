package sdljava.image;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.imageio.ImageIO;

import sdljava.video.SDLSurface;

/**
 * Stand-in for sdljava's SDL_image binding: reads a PNG file into a surface, transparency kept.
 */
public class SDLImage {

	public static SDLSurface load(String path) throws IOException {
		File file = new File(path);
		if (!file.isFile()) throw new FileNotFoundException(path);
		return new SDLSurface(ImageIO.read(file));
	}
}
