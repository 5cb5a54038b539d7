/*
 * Shows the title image over a bouncing demo level of 15 circles until button 8 is clicked or the
 * fade started by button 12 finishes. The constructor also initialises SFX, which Game uses later.
 */
package com.ixdano.boomshine2x;

import sdljava.image.SDLImage;
import sdljava.video.SDLSurface;

import sdljavax.gfx.SDLGfx;

public class IntroScreen  {
	
	private boolean running 		= true;
	private SDLSurface introScreen 		= null;
	private Level level 				= null;
	private boolean fade 			= false;
	private int alpha 				= 0;

	public IntroScreen() throws Exception {
		Res.log("loading intro...");
		introScreen = SDLImage.load("./ressources/gfx/intro.png");
		// Only drawCircles, moveCircles, doExplosions and detonateAll are used on this level here.
		level = new Level(0, 0, 15);		
		
		SFX.init();
	}
	
	public void mainGameLoop() throws Exception {
		while (running) {
			long currTime = System.currentTimeMillis();			
			doButtons();
			repaint();
			// Alpha grows by 15 per frame once fading starts, so the loop ends after 17 fade
			// frames (17 × 15 = 255).
			if (alpha >= 255) running = false;
			long sleepTime = Res.waitTime - (System.currentTimeMillis() - currTime);
			if (sleepTime > 0) Thread.sleep(sleepTime);
		}
		introScreen.freeSurface();
	}
	
	public void doButtons() throws Exception {	
		// Clicks are read only when the poll reports a change.
		if (Res.gp2x.getJoyButtonChanges()) {
			if (Res.gp2x.isButtonClicked(8)) {
				SFX.playSound(SFX.WIN_SOUND);
				running = false;
			} else if (Res.gp2x.isButtonClicked(12)) {
				SFX.playSound(SFX.WIN_SOUND);
				level.detonateAll();
				fade = true;
			} else if (Res.gp2x.isButtonClicked(16)) {
				SFX.volumeUp();
				Res.showVolume = 50;
			} else if (Res.gp2x.isButtonClicked(17)) {
				SFX.volumeDown();
				Res.showVolume = 50;
			}			
		}
	}
	
	private void repaint() throws Exception {
		Res.gp2x.clearScreen();
		Res.gp2x.drawImage(introScreen, 0, 0);
		drawLevel();
		if (Res.showVolume > -1) {
			Res.drawVolume();
			Res.showVolume--;
		}
		doFade();
		Res.gp2x.repaint();
	}
	
	public void doFade() {
		if (fade) {
			SDLGfx.filledCircleRGBA(Res.gp2x.getFramebuffer(), 160, 120, 200, 255, 255, 255, alpha);
			alpha += 15;
		}	
	}
	
	public void drawLevel() throws Exception {
		// Circles are drawn before they move, so each frame shows the previous step.
		level.drawCircles();
		level.moveCircles();
		level.doExplosions();
	}

}
