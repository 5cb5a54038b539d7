package sdljava.mixer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * Stand-in for sdljava's SDL_mixer binding and the sound device behind it. It keeps which chunk
 * plays on which of its 8 channels and until when, whether music plays, and the volumes, from 0 to
 * 128; it sends nothing to a speaker.
 */
public class SDLMixer {

	private static final int MAX_VOLUME = 128;

	private static final MixChunk[] chunks = new MixChunk[8];
	private static final long[] ends = new long[8];
	private static final int[] volumes = { MAX_VOLUME, MAX_VOLUME, MAX_VOLUME, MAX_VOLUME,
			MAX_VOLUME, MAX_VOLUME, MAX_VOLUME, MAX_VOLUME };
	private static MixMusic music = null;
	private static int musicVolume = MAX_VOLUME;

	public static MixChunk loadWAV(String path) throws Exception {
		AudioInputStream in = AudioSystem.getAudioInputStream(new File(path));
		AudioFormat format = in.getFormat();
		long frames = in.getFrameLength();
		in.close();
		return new MixChunk(path, (long) (frames * 1000 / format.getFrameRate()));
	}

	public static MixMusic loadMUS(String path) throws Exception {
		Files.readAllBytes(Paths.get(path));
		return new MixMusic();
	}

	/**
	 * Channel -1 takes the first free channel. A loop count of -1 plays until halted. Returns the
	 * channel, or -1 when no channel is free.
	 */
	public static synchronized int playChannel(int channel, MixChunk chunk, int loops) {
		if (chunk.freed) throw new IllegalStateException("chunk freed: " + chunk.getFile());
		long now = System.currentTimeMillis();
		for (int i = 0; channel == -1 && i < chunks.length; i++) {
			if (ends[i] <= now) channel = i;
		}
		if (channel == -1) return -1;
		chunks[channel] = chunk;
		ends[channel] = loops < 0 ? Long.MAX_VALUE : now + chunk.millis * (loops + 1);
		return channel;
	}

	/**
	 * The chunk that plays on a channel now, or null.
	 */
	public static synchronized MixChunk getChunk(int channel) {
		return ends[channel] > System.currentTimeMillis() ? chunks[channel] : null;
	}

	/**
	 * Music plays until halted, whatever the loop count: its length is not known without a decoder.
	 */
	public static synchronized void playMusic(MixMusic m, int loops) {
		music = m;
	}

	public static synchronized boolean playingMusic() {
		return music != null;
	}

	public static synchronized void haltMusic() {
		music = null;
	}

	/**
	 * Channel -1 sets every channel. A volume of -1 only asks; the previous volume is returned.
	 */
	public static synchronized int volume(int channel, int volume) {
		int previous = volumes[Math.max(channel, 0)];
		for (int i = 0; i < volumes.length && volume >= 0; i++) {
			if (channel == -1 || channel == i) volumes[i] = Math.min(volume, MAX_VOLUME);
		}
		return previous;
	}

	public static synchronized int volumeMusic(int volume) {
		int previous = musicVolume;
		if (volume >= 0) musicVolume = Math.min(volume, MAX_VOLUME);
		return previous;
	}

	public static void freeChunk(MixChunk chunk) {
		chunk.freed = true;
	}

	public static synchronized void freeMusic(MixMusic m) {
		if (music == m) music = null;
	}
}
