package com.ixdano.boomshine2x;

import sdljava.mixer.MixChunk;
import sdljava.mixer.MixMusic;
import sdljava.mixer.SDLMixer;

public class SFX {
	
	/**
	 * Created and started in init(), whether or not the soundtrack loads; it is null before that,
	 * which is why playSound and close check it.
	 */
	private static SoundPlayer sp = null;
	
	private static MixChunk[] sounds = null;
	private static MixMusic[] music = null;
	
	public static final int WIN_SOUND = 5;
	public static final int BOOMSHINE_SOUND = 6;
	
	public static void init() throws Exception{
		Res.log("initializing sound...");
		music = new MixMusic[1];
		// Slots 0-4 hold the tones.
		sounds = new MixChunk[7];
		
		//load sounds
		sounds[0] = SDLMixer.loadWAV("./ressources/sounds/Boomshine_tone_A.wav");
		sounds[1] = SDLMixer.loadWAV("./ressources/sounds/Boomshine_tone_B.wav");
		sounds[2] = SDLMixer.loadWAV("./ressources/sounds/Boomshine_tone_D.wav");
		sounds[3] = SDLMixer.loadWAV("./ressources/sounds/Boomshine_tone_E.wav");
		sounds[4] = SDLMixer.loadWAV("./ressources/sounds/Boomshine_tone_G.wav");
		sounds[WIN_SOUND] = SDLMixer.loadWAV("./ressources/sounds/Boomshine_win.wav");
		sounds[BOOMSHINE_SOUND] = SDLMixer.loadWAV("./ressources/sounds/Boomshine_wipeout.wav");
		
		Res.log("Sounds loaded...");
		
		sp = new SoundPlayer();
		sp.start();
		// A missing soundtrack does not abort init. Sound effects and the volume still work, and
		// music[0] stays null.
		try{
			music[0] = SDLMixer.loadMUS("./ressources/music/soundtrack.ogg");
			Res.log("Music loaded...");
		}catch(Exception ex){System.out.println(ex.getMessage());}
		
		SDLMixer.volumeMusic(180);
		Res.log("SFX ready...");
	}
	
	public static void playSound(int index){
		// While the player thread runs, it plays the chunk from its queue.
		if(sp != null && !sp.isTerminated()){
			sp.addSound(sounds[index], index);
			return;
		}
		
		try{
			// Channel -1 picks the first free channel, and 0 loops plays the chunk once.
			SDLMixer.playChannel(-1, sounds[index], 0);
		}catch(Exception ex){
			System.out.println("error playing sound: "+index);
			ex.printStackTrace();
		}
	}
	
	public static void startMusic()throws Exception{
		if(music[0] != null)
			sp.startMusic(music[0]);
	}
	
	public static void stopMusic()throws Exception{
		sp.stopMusic();
	}
	
	public static void close()throws Exception{
		// The thread stops before the chunks are freed, so it plays none of them after that.
		if(sp != null && !sp.isTerminated()){
			sp.doTerminate();
			// Waits until the run loop sees the flag, which takes up to one 50 ms poll plus a
			// play.
			sp.join();
		}
		
		for(int i = 0; i < sounds.length; i++){
			if(sounds[i] != null){
				SDLMixer.freeChunk(sounds[i]);
			}
		}
		
		SDLMixer.freeMusic(music[0]);
	}
	
	/**
	 * The level moves in steps of 32 within 0..128: 96 becomes 128 and 128 stays.
	 */
	public static void volumeUp()throws Exception{
		if(sp.volume < 128){
			sp.volume+=32;
		}
		
		setVolume();
	}
	
	private static void setVolume()throws Exception{
		SDLMixer.volume(-1, sp.getVolume());
		SDLMixer.volumeMusic(sp.getVolume());
	}
	
	public static void volumeDown()throws Exception{
		if(sp.volume >= 32){
			sp.volume-=32;
		}
		
		setVolume();
	}
	
	public static int getVolume(){
		return sp.volume;
	}
}
