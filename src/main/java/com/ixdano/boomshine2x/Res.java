/*
 * Holds the shared screen, fonts, colours, images and random source as statics. init must run
 * before anything draws, and it shows a loading image while the rest loads.
 */
package com.ixdano.boomshine2x;

import java.util.Random;

import sdljava.image.SDLImage;
import sdljava.ttf.SDLTTF;
import sdljava.ttf.SDLTrueTypeFont;
import sdljava.video.SDLColor;
import sdljava.video.SDLRect;
import sdljava.video.SDLSurface;

import val.gp2x.GP2x;

public class Res {

	public static GP2x gp2x 						= null;
	public static SDLTrueTypeFont infoFont 			= null;
	public static SDLTrueTypeFont levelFont 		= null;
	public static SDLColor colorWhite 				= null;
	public static SDLColor colorGray 				= null;
	
	public static final int SCREENWIDTH 			= 320;
	public static final int SCREENHEIGHT 			= 240;
	
	public static final Random r 					= new Random();
	
	public static long white 						= 0xffffffff;
	/**
	 * Integer division gives 33 ms per frame.
	 */
	public static final int waitTime 				= 1000 / 30; //30 fps
	
	public static SDLSurface cursor 				= null;
	public static SDLSurface background 			= null;
	public static long backgroundColor  			= -1;
	public static long COLOR_VOLUME     			= -1;	
	
	// frames left to draw the volume on screen, -1 hides it
	public static int showVolume 					= -1;

	public static void init() throws Exception {
		gp2x = new GP2x();
		SDLSurface loading = SDLImage.load("./ressources/gfx/loading.png");
		gp2x.drawImage(loading, 0, 0);
		gp2x.repaint();
		
		infoFont 	= SDLTTF.openFont("./ressources/fonts/x360.ttf", 15);
		levelFont 	= SDLTTF.openFont("./ressources/fonts/x360.ttf", 30);
		
		colorWhite 		= new SDLColor(255, 255, 255);
		colorGray 		= new SDLColor(125, 125, 125);
		
		// Mapped through the framebuffer's pixel format so that fills use the matching value.
		white 			= gp2x.getFramebuffer().mapRGB(255, 255, 255);
		COLOR_VOLUME 	= gp2x.getFramebuffer().mapRGB(0, 255, 0);
		backgroundColor = 0x1D0068FF;
		cursor 			= SDLImage.load("./ressources/gfx/cursor.png");
		background 		= SDLImage.load("./ressources/gfx/background.png");
		loading.freeSurface();
	}
	
	public static void log(String s) {
		System.out.println(s);
	}

	/**
	 * The volume shows as a green bar 5 pixels high at (96, 200), as wide as the volume value. At
	 * zero, centred sound off text is drawn instead, and that surface is rendered and freed on
	 * each call.
	 */
	public static void drawVolume() throws Exception {
		if (SFX.getVolume() > 0) {
			gp2x.getFramebuffer().fillRect(new SDLRect(96, 200, SFX.getVolume(), 5), 
					COLOR_VOLUME);
		} else {
			SDLSurface tmp = infoFont.renderTextBlended("sound off", Res.colorWhite);
			gp2x.drawImage(tmp, Res.SCREENWIDTH / 2 - tmp.getWidth() / 2, 200);
			tmp.freeSurface();
		}
	}
}
