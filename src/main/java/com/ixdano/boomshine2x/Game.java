/*
 * Runs the playing phase as a fixed-rate loop that moves the current level's circles, ages
 * explosions, tests hits, advances a status machine and redraws. Levels come from levels.dat and
 * are played in file order. Status SHOW shows a level's overview for three seconds and PLAY runs
 * it; a win or a loss shows a blocking message before the next level or a replay. checkStatus and
 * repaint share the status, currentLevel, timeKeeper and alpha fields.
 */
package com.ixdano.boomshine2x;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.StringTokenizer;
import java.util.Vector;

import sdljava.video.SDLSurface;

import sdljavax.gfx.SDLGfx;

public class Game {

	private static int STATUS_SHOW 			= 0; //level overview shown before play starts
	private static int STATUS_PLAY 			= 1; //game playing, level running
	private static int STATUS_WIN  			= 2; //level complete
	private static int STATUS_LOSE 			= 3; //level failed
	
	private boolean running 				= true;
	private int fps 						= 0;
	private long fpsTime 					= 0;
	private SDLSurface fpsSurface 			= null;
	
	// the players explosion marker
	private Player player 					= null;
	
	//list of the level
	private Level[] levels 					= null;
	// index of the level being played
	private int currentLevel 				= 0;
	
	//current status of level
	private int status 						= STATUS_SHOW;
	/**
	 * timeKeeper marks when the current overview started, and alpha is the strength of the white
	 * overlay drawn once a level is solved.
	 */
	long timeKeeper 						= -1;
	long lastFrame 							= -1;
	int alpha 								= 0;
		
	public Game() throws Exception {
		
		fpsTime = System.currentTimeMillis();
		initLevels();
		resetPlayer();
	}

	public void resetPlayer(){
		long color = 0x808080;
		player = new Player(Res.SCREENWIDTH / 2, Res.SCREENHEIGHT / 2, color);
	}
	
	public void mainGameLoop() throws Exception {
		timeKeeper = System.currentTimeMillis();
		SFX.startMusic();
		while (running) {
			long currTime = System.currentTimeMillis();
			
			// Once a second the frame count is rendered to text and restarted.
			if ((currTime - fpsTime) > 1000) {
				setFPS();
				fps = 0;
				fpsTime  = currTime;
			}
			
			fps ++;
			// The buttons are taken in every frame, so that a volume click counts in every status.
			Res.gp2x.getJoyButtonChanges();
			// Game logic only advances while playing; during the overview the loop just waits for
			// its timer.
			if (status == STATUS_PLAY) {
				doButtons();
				levels[currentLevel].moveCircles();				
				doExplosions();		
				checkIntersects();
			}			
			checkStatus();
			
			repaint();
			// Sleeps for what is left of the 33 ms Res.waitTime budget: a frame that took 10 ms
			// sleeps 23, and a slow frame sleeps not at all.
			long sleepTime = Res.waitTime - (System.currentTimeMillis() - currTime);
			if (sleepTime > 0) Thread.sleep(sleepTime);
	
			doVolumeButtons();
		}
		SFX.stopMusic();
		SFX.close();
	}

	
	private void doExplosions() {
		player.updateExplosion();		
		levels[currentLevel].doExplosions();
	}
	
	private void checkIntersects() throws Exception {
		levels[currentLevel].checkIntersects(player);
	}

	/**
	 * The else-if chain honours one direction per frame, checked in the order 0, 6, 4, 2, 7, 1, 5,
	 * 3, and the last four move on both axes, 4 pixels each. Detonate and quit are tested apart
	 * from direction.
	 */
	public void doButtons() throws Exception {
		if (Res.gp2x.isButtonPressed(0)) {
			player.moveUp();
		}

		else if (Res.gp2x.isButtonPressed(6)) {
			player.moveRight();
		}

		else if (Res.gp2x.isButtonPressed(4)) {
			player.moveDown();
		}

		else if (Res.gp2x.isButtonPressed(2)) {
			player.moveLeft();
		}

		else if (Res.gp2x.isButtonPressed(7)) {
			player.moveUp();
			player.moveRight();
		}

		else if (Res.gp2x.isButtonPressed(1)) {
			player.moveUp();
			player.moveLeft();
		}

		else if (Res.gp2x.isButtonPressed(5)) {
			player.moveDown();
			player.moveRight();
		}

		else if (Res.gp2x.isButtonPressed(3)) {
			player.moveDown();
			player.moveLeft();
		}

		if (Res.gp2x.isButtonPressed(13)) 
			player.detonate();

		if (Res.gp2x.isButtonPressed(9)) 
			running = false;			
	}

	public void doVolumeButtons() throws Exception {
		if (Res.gp2x.isButtonClicked(16)) {
			SFX.volumeUp();
			Res.showVolume = 50;
		} else if (Res.gp2x.isButtonClicked(17)) {
			SFX.volumeDown();
			Res.showVolume = 50;
		}			
	}

	/**
	 * Each line is id,total,goal, and Level takes goal before total, hence the reordering. A
	 * missing field or a non-number throws and aborts construction.
	 */
	public void initLevels() throws Exception {
		Vector<Level> v = new Vector<Level>();
		try (BufferedReader br = new BufferedReader(new FileReader("./levels.dat"))) {
			for (String s = br.readLine(); s!=null; s = br.readLine()) {
				StringTokenizer st = new StringTokenizer(s,",");
				final int id = Integer.parseInt(st.nextToken());
				final int total = Integer.parseInt(st.nextToken());
				final int goal = Integer.parseInt(st.nextToken());
				v.add(new Level(id, goal, total));
			}
		}
		levels = new Level[v.size()];
		for (int i = 0; i<v.size(); i++) {
			levels[i] = v.get(i);
		}
	}

	private void repaint() throws Exception {
		if (status==STATUS_PLAY) {

			Res.gp2x.drawImage(Res.background, 0, 0);	

			//START FADEOUT
			if (levels[currentLevel].isSolved()) {
				SDLGfx.filledCircleRGBA(Res.gp2x.getFramebuffer(), 160, 120, 200, 255, 255, 255, alpha);
				// Rises 0, 20 and so on to 120, then 140, and stays at 140 until it is reset.
				if (alpha < 125) alpha += 20;
			}
			levels[currentLevel].drawCircles();			
			drawPlayer();
			drawScore();
			drawFPS();

		} else if (status == STATUS_SHOW) {
			
			levels[currentLevel].overView();	
			
		}
		if (Res.showVolume > -1) {
			Res.drawVolume();
			Res.showVolume--;
		}
		Res.gp2x.repaint();
	}

	private void drawScore() {
		SDLSurface s = levels[currentLevel].getScore();
		Res.gp2x.drawImage(s, 5, Res.SCREENHEIGHT - s.getHeight() - 5);
		s = levels[currentLevel].getNumberSurface();
		Res.gp2x.drawImage(s, Res.SCREENWIDTH - s.getWidth() - 5, Res.SCREENHEIGHT - s.getHeight() - 5);
	}

	private void drawPlayer() throws Exception {
		if(player.getRad() > 0) player.draw();
	}

	/*
	 * renders the frames counted during the last second
	 */
	private void setFPS() throws Exception {
		// The previous text surface is freed first, so only one stays alive.
		if (fpsSurface != null) fpsSurface.freeSurface();
		fpsSurface = Res.infoFont.renderTextBlended(""+fps, Res.colorWhite);
	}
	
	private void drawFPS() {
		if (fpsSurface != null) {
			Res.gp2x.drawImage(fpsSurface, 5, 5);
		}
	}

	public void checkStatus() throws Exception {
		if (status == STATUS_SHOW) {
			final long now = System.currentTimeMillis();
			// Moves to play 3000 ms after timeKeeper was set.
			if ((now - timeKeeper) > 3000) status = STATUS_PLAY;
		} else if (status == STATUS_PLAY) {
			Level l = levels[currentLevel];
			// Waits for running explosions to end before judging a win, so later chain hits still
			// add points.
			if (!l.hasExploding() && l.isSolved()) {
				status = STATUS_WIN;
				SFX.playSound(SFX.WIN_SOUND);
				winFadeIn();
				currentLevel++;
				if (currentLevel >= levels.length)  {
					drawMessage("Thx for playing...");
					running = false;
				} else {
					status = STATUS_SHOW;
					alpha = 0;
					resetPlayer();
					timeKeeper = System.currentTimeMillis();
				}
			} else if (player.getRad() <= 0 && !l.isSolved() && !l.hasExploding()) {
				status = STATUS_LOSE;
				loseFadeIn();
				resetPlayer();
				l.reset();
				timeKeeper = System.currentTimeMillis();
				status = STATUS_PLAY;
				alpha = 0;
			}
		}
	}

	public void loseFadeIn() throws Exception {
		drawMessage("Try again!");
	}

	public void winFadeIn() throws Exception {
		drawMessage("Well done!");
	}
	
	public void drawMessage(String message) throws Exception {
		SDLSurface sur = Res.levelFont.renderTextBlended(message, Res.colorGray);
		// Steps i through 0, 10 and so on to 250, 26 frames. Each translucent white disc is drawn
		// over the last, so the screen whitens gradually. The game loop is blocked and no input is
		// read meanwhile.
		for (int i = 0; i<255; i+=10) {
			long currTime = System.currentTimeMillis();
			SDLGfx.filledCircleRGBA(Res.gp2x.getFramebuffer(), 160, 120, 200, 255, 255, 255, i);
			Res.gp2x.repaint();			
			long sleepTime = Res.waitTime - (System.currentTimeMillis() - currTime);
			if (sleepTime > 0) Thread.sleep(sleepTime);
		}
		Res.gp2x.getFramebuffer().fillRect(Res.white);
		Res.gp2x.drawImage(sur, Res.SCREENWIDTH/2-sur.getWidth()/2, Res.SCREENHEIGHT/2-sur.getHeight()/2);
		Res.gp2x.repaint();
		// The message stays for 1.5 s before its surface is freed.
		Thread.sleep(1500);			
		sur.freeSurface();
	}
}
