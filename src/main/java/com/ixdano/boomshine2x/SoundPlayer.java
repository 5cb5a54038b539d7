package com.ixdano.boomshine2x;

import java.util.Vector;

import sdljava.mixer.MixChunk;
import sdljava.mixer.MixMusic;
import sdljava.mixer.SDLMixer;

class SoundPlayer extends Thread {
	private volatile boolean terminate = false;
	/**
	 * Parallel to queue: addSound appends to both lists and run removes from both, so entries at
	 * the same position belong together.
	 */
	private Vector queue = new Vector();
	private Vector indexes = new Vector();
	
	public int volume = 128;
	
	//adds a sound to the queue
	public void addSound(MixChunk sound, int index){
		queue.add(sound);
		indexes.add(new Integer(index));
	}
	
	//turn off thread
	public void doTerminate(){
		terminate = true;
	}
	
	//check if thread is terminated
	public boolean isTerminated(){
		return terminate;
	}
	
	//start music playing
	public void startMusic(MixMusic m)throws Exception{
		if(SDLMixer.playingMusic())
			stopMusic();
		
		// A loop count of -1 repeats the music until it is halted.
		SDLMixer.playMusic(m, -1);
	}
	
	//stop music
	public void stopMusic()throws Exception{
		if(SDLMixer.playingMusic())
			SDLMixer.haltMusic();
	}
	
	//main loop, will play sound whenever a sound is in queue
	public void run(){		
		// Polls every 50 ms and plays at most one queued sound per pass, so a burst of sounds is
		// spread over time.
		while(!terminate){
			if(queue.size() > 0){
			
				MixChunk chunk = (MixChunk)queue.remove(0);
				Integer index = (Integer)indexes.remove(0);
				
				try{
					SDLMixer.playChannel(-1, chunk, 0);
					sleep(10);
				}catch(Exception ex){
					System.out.println("error playing sound: "+index.intValue());
					ex.printStackTrace();
				}
			}
			
			try{
				sleep(50);
			}catch(InterruptedException e){
				// An interrupt ends the loop the same way doTerminate does.
				terminate = true;
			}
		}
	}

	public int getVolume(){
		return volume;
	}
}
