package val.gp2x;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;

import sdljava.video.SDLSurface;

/**
 * Stand-in for the GP2X handheld's helper class, for desktop runs of the game: the 320x240 screen
 * is a window and the buttons are keys. The window closes, and so the program ends, when the
 * thread that opened it ends; closing the window ends the program too.
 */
public class GP2x implements KeyListener {

	private final SDLSurface framebuffer = new SDLSurface(new BufferedImage(320, 240,
			BufferedImage.TYPE_INT_RGB));
	// what the window shows: the framebuffer as of the last repaint()
	private final BufferedImage shown = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
	private final JFrame frame = new JFrame("GP2X");
	private final JPanel screen = new JPanel() {
		protected void paintComponent(Graphics g) {
			synchronized (shown) {
				g.drawImage(shown, 0, 0, null);
			}
		}
	};
	// key events not yet taken in by getJoyButtonChanges(), as {button, 1 down or 0 up}
	private final Vector<int[]> events = new Vector<int[]>();
	private final boolean[] pressed = new boolean[18];
	private final boolean[] clicked = new boolean[18];

	public GP2x() {
		screen.setPreferredSize(new Dimension(320, 240));
		frame.add(screen);
		frame.pack();
		frame.setResizable(false);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		screen.setFocusable(true);
		screen.addKeyListener(this);
		frame.setVisible(true);
		final Thread owner = Thread.currentThread();
		Thread closer = new Thread() {
			public void run() {
				try {
					owner.join();
				} catch (InterruptedException e) {
				}
				frame.dispose();
			}
		};
		closer.setDaemon(true);
		closer.start();
	}

	public SDLSurface getFramebuffer() {
		return framebuffer;
	}

	public void drawImage(SDLSurface surface, int x, int y) {
		Graphics2D g = framebuffer.getImage().createGraphics();
		g.drawImage(surface.getImage(), x, y, null);
		g.dispose();
	}

	public void clearScreen() {
		framebuffer.fillRect(0);
	}

	public void repaint() {
		synchronized (shown) {
			shown.setData(framebuffer.getImage().getRaster());
		}
		screen.repaint();
	}

	/**
	 * Takes in the key events since the last call, up to a button's second change, so that a tap
	 * quicker than a frame is held for one call. Returns whether any button went down or up.
	 */
	public boolean getJoyButtonChanges() {
		boolean[] changed = new boolean[18];
		boolean any = false;
		while (!events.isEmpty() && !changed[events.get(0)[0]]) {
			int[] e = events.remove(0);
			boolean down = e[1] == 1;
			if (pressed[e[0]] != down) {
				pressed[e[0]] = down;
				clicked[e[0]] |= down;
				changed[e[0]] = any = true;
			}
		}
		return any;
	}

	public boolean isButtonPressed(int button) {
		return pressed[button];
	}

	/**
	 * Whether the button went down since it was last asked; asking clears it.
	 */
	public boolean isButtonClicked(int button) {
		boolean c = clicked[button];
		clicked[button] = false;
		return c;
	}

	public void keyPressed(KeyEvent e) {
		addEvent(e, 1);
	}

	public void keyReleased(KeyEvent e) {
		addEvent(e, 0);
	}

	public void keyTyped(KeyEvent e) {
	}

	private void addEvent(KeyEvent e, int down) {
		int button = button(e.getKeyCode());
		if (button >= 0) events.add(new int[] { button, down });
	}

	private static int button(int key) {
		switch (key) {
		case KeyEvent.VK_UP:		return 0;
		case KeyEvent.VK_HOME:		return 1;
		case KeyEvent.VK_LEFT:		return 2;
		case KeyEvent.VK_END:		return 3;
		case KeyEvent.VK_DOWN:		return 4;
		case KeyEvent.VK_PAGE_DOWN:	return 5;
		case KeyEvent.VK_RIGHT:		return 6;
		case KeyEvent.VK_PAGE_UP:	return 7;
		case KeyEvent.VK_ENTER:		return 8;
		case KeyEvent.VK_ESCAPE:	return 9;
		case KeyEvent.VK_A:			return 12;
		case KeyEvent.VK_B:			return 13;
		case KeyEvent.VK_PLUS:
		case KeyEvent.VK_ADD:
		case KeyEvent.VK_EQUALS:	return 16;
		case KeyEvent.VK_MINUS:
		case KeyEvent.VK_SUBTRACT:	return 17;
		default:					return -1;
		}
	}
}
