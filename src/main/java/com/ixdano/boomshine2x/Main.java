/*
 * Loads shared resources, runs the intro until it ends, then runs the game; any exception is
 * printed and ends the program.
 */
package com.ixdano.boomshine2x;

public class Main {
	public static void main(String[] args) {
		try {
			Res.log("Starting game...");
			Res.init();
			Res.log("Ressources loaded...");
			IntroScreen is = new IntroScreen();
			Res.log("Intro done, starting game...");
			is.mainGameLoop();			
			Game g = new Game();
			g.mainGameLoop();
		} catch (Exception e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
		}
	}
}
