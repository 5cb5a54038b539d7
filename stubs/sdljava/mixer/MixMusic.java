package sdljava.mixer;

/**
 * Stand-in for sdljava's SDL_mixer music: a music file that was read. The stand-in mixer does not
 * decode it.
 */
public class MixMusic {

	MixMusic() {
	}
}
