package sdljava.mixer;

/**
 * Stand-in for sdljava's SDL_mixer sample: which WAV file it was decoded from and how long it
 * plays. The samples themselves are not kept, since the stand-in mixer has no speaker.
 */
public class MixChunk {

	private final String file;
	final long millis;
	boolean freed = false;

	MixChunk(String file, long millis) {
		this.file = file;
		this.millis = millis;
	}

	public String getFile() {
		return file;
	}
}
