/*
 * Shows a console screen in a Swing panel and turns AWT keyboard events into KeyObject keystrokes
 * for an input handler. The constructor registers the canvas with the emulator and chooses the
 * handler by run mode: the emulator itself, an InputRecorder built on it, or a ReplayInputHandler
 * with a ReplayScript thread started. It then attaches a ConsoleKeyListener to the frame. Painting
 * fills the form area black and draws text runs, switching to line drawing for runs whose
 * attributes carry any border. Keystroke failures are not thrown back into AWT; they are handed to
 * the emulator as its fatal error object.
 */
package com.ibm.javart.forms.console;

import com.ibm.javart.JavartException;
import com.ibm.javart.forms.common.GenericEmulator;
import com.ibm.javart.forms.common.GenericSwingCanvas;
import com.ibm.javart.forms.common.IGenericInputHandler;
import com.ibm.javart.forms.common.InputRecorder;
import com.ibm.javart.forms.common.KeyObject;
import com.ibm.javart.forms.common.ReplayInputHandler;
import com.ibm.javart.forms.common.ReplayScript;
import com.ibm.javart.forms.common.TextAttributes;
import com.ibm.javart.forms.common.TextRun;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;

public class ConsoleSwingCanvas extends GenericSwingCanvas {

	private static final long serialVersionUID = -796699032932266829L;

	// inner class to handle keyboard events
	static class ConsoleKeyListener extends KeyAdapter {

		final private ConsoleSwingCanvas canvas;
		private IGenericInputHandler inputhandler = null;

		/**
		 * Holds the char value of the latest keyTyped event, stored before any filtering, so
		 * getLastTypedKey also reports characters that were dropped.
		 */
		private int lastTypedKey = 0;

		public ConsoleKeyListener(ConsoleSwingCanvas cvs, IGenericInputHandler hdl) {
			canvas = cvs;
			inputhandler = hdl;
		}

		/**
		 * Queues printable characters. Enter is skipped here because keyPressed queues it. Enter's
		 * typed char is '\n' (10), which equals VK_ENTER, so the check below filters it out.
		 */
		public void keyTyped(KeyEvent evt) {
			lastTypedKey = (int) evt.getKeyChar();

			// This one character is dropped outright: nothing is queued and the event is left
			// unconsumed.
			if (evt.getKeyChar() == '\u2663') {
				return;
			} // fi

			// get keyobject, excluding enter
			KeyObject key = KeyObject.keyObjectFromKeyTyped(evt);

			if (key != null && lastTypedKey!=KeyEvent.VK_ENTER) {
				try {
					inputhandler.queueKeystroke(key);
				} catch (JavartException e) {
					canvas.emulator.setFatalErrorObject(e);
				}
				// The event is consumed only when a key object was queued, so events that produce
				// no key object stay available to other listeners.
				evt.consume();
			} // fi
		}

		/**
		 * Queues keys that have no printable character, judged by key code. Enter, navigation,
		 * function, Delete and Insert keys, and Ctrl+J or Ctrl+M, are queued. Lone Shift, Control
		 * and Alt are dropped, and every other code falls to the default branch and is left for
		 * keyTyped.
		 */
		public void keyPressed(KeyEvent evt) {
			int keycode = evt.getKeyCode();

			// ignore M and J unless control is down
			if(keycode==KeyEvent.VK_J || keycode==KeyEvent.VK_M) {
				if(!evt.isControlDown()) {
					return;
				}
			}

			switch (keycode) {

			// Key code 0 (VK_UNDEFINED) has no key to map.
			case 0:
				return;

			case KeyEvent.VK_ENTER:
			case KeyEvent.VK_PAGE_UP:
			case KeyEvent.VK_PAGE_DOWN:
			case KeyEvent.VK_END:
			case KeyEvent.VK_HOME:
			case KeyEvent.VK_LEFT:
			case KeyEvent.VK_UP:
			case KeyEvent.VK_RIGHT:
			case KeyEvent.VK_DOWN:
			// handle M and J with control down
			case KeyEvent.VK_J:
			case KeyEvent.VK_M:
			case KeyEvent.VK_F1:
			case KeyEvent.VK_F2:
			case KeyEvent.VK_F3:
			case KeyEvent.VK_F4:
			case KeyEvent.VK_F5:
			case KeyEvent.VK_F6:
			case KeyEvent.VK_F7:
			case KeyEvent.VK_F8:
			case KeyEvent.VK_F9:
			case KeyEvent.VK_F10:
			case KeyEvent.VK_F11:
			case KeyEvent.VK_F12:
			case KeyEvent.VK_DELETE:
			case KeyEvent.VK_INSERT:

				KeyObject kob;
				// Enter, Ctrl+J and Ctrl+M are built with the same factory keyTyped uses; the
				// other keys are built from the pressed key code.
				if (evt.getKeyCode() == KeyEvent.VK_M
						|| evt.getKeyCode() == KeyEvent.VK_J
						|| evt.getKeyCode() == KeyEvent.VK_ENTER) {
					kob = KeyObject.keyObjectFromKeyTyped(evt);
				} else {
					kob = KeyObject.keyObjectFromKeyPressed(evt);
				}

				// get keyobject, including enter
				if (kob != null) {
					try {
						inputhandler.queueKeystroke(kob);
					} catch (JavartException e) {
						canvas.emulator.setFatalErrorObject(e);
					}
					evt.consume();
				} // fi

				break;

			case KeyEvent.VK_SHIFT:
			case KeyEvent.VK_CONTROL:
			case KeyEvent.VK_ALT:
			case KeyEvent.VK_NUMPAD5:
			case KeyEvent.VK_DIVIDE:
			case KeyEvent.VK_NUM_LOCK:
				// shift alone, alt and control are not queued
				if ((keycode == KeyEvent.VK_SHIFT && !evt.isAltDown()) ||
				    keycode == KeyEvent.VK_ALT ||
				    keycode == KeyEvent.VK_CONTROL) {
					break;
				}

				// Reached for Shift with Alt held, numpad 5, numpad divide and Num Lock. For
				// example, Shift pressed while Alt is down passes the filter and is queued, while
				// Shift alone breaks out above.
				KeyObject kobb = KeyObject.keyObjectFromKeyPressed(evt);

				if (kobb != null) {
					if (evt.getKeyCode() == KeyEvent.VK_SHIFT) {
						// For Shift the right flag marks the right-hand key; for divide it marks
						// the numpad key. Both use the event's key location.
						kobb.setRight(evt.getKeyLocation() == KeyEvent.KEY_LOCATION_RIGHT);
					}
					if (evt.getKeyCode() == KeyEvent.VK_DIVIDE) {
						kobb.setRight(evt.getKeyLocation() == KeyEvent.KEY_LOCATION_NUMPAD);
					}
					try {
						inputhandler.queueKeystroke(kobb);
					}
					catch (JavartException e) {
						canvas.emulator.setFatalErrorObject(e);
					}
				} // fi

				break;

			default:
				// do nothing
				break;
			}
		}

		/**
		 * Returns 0 until the first keyTyped event arrives.
		 */
		public int getLastTypedKey() {
			return lastTypedKey;
		}		
	};

	public ConsoleSwingCanvas(JFrame frame, ConsoleSwingEmulator emu) throws JavartException {
		super(frame,emu,true);

		// setPanel runs first so that the emulator's repaint, bell and image calls have a canvas
		// to reach.
		emu.setPanel(this);

		IGenericInputHandler kil = emu;
		// In record mode, keys pass to an InputRecorder built on the emulator. In replay and
		// re-record modes, live keys go to a ReplayInputHandler, and a ReplayScript for the
		// emulator is started here.
		if (GenericEmulator.isRunmodeRecord()) {
			kil = new InputRecorder(emu);
		} else if (GenericEmulator.isRunmodeReplay()
				|| GenericEmulator.isRunmodeReRecord()) {
			kil = new ReplayInputHandler();
			new ReplayScript(emu).start();
		}

		frame.addKeyListener(new ConsoleKeyListener(this,kil));
	}

	/**
	 * Fills black only the part of the clip that lies inside the form size, or the whole form
	 * rectangle when there is no clip. Example: a clip of (0,0,800,600) with a 640x480 form fills
	 * (0,0,640,480).
	 */
	public void paintBackground(Graphics g) {
		Rectangle clip, area;

		clip = g.getClipBounds();
		g.setColor(Color.black);
		area = new Rectangle(0, 0, formssize.width, formssize.height);

		if (clip != null)
			area = clip.intersection(area);

		g.fillRect(area.x, area.y, area.width, area.height);
	}

	protected void paintTextRun(Graphics g, TextRun run) {
		if (run.getAttributes().isAnyBorder()) {
			drawBorder(g, run);
		} else {
			super.paintTextRun(g, run);
		}
	}

	/**
	 * Draws border lines through the cell centre: a horizontal line at mid height for top or
	 * bottom borders, and a vertical line at mid width for left or right borders. Each line stops
	 * at the centre on the side where the border turns a corner. The caller's graphics colour is
	 * restored at the end.
	 */
	private void drawBorder(Graphics g, TextRun run) {
		TextAttributes attrib = run.getAttributes();
		Rectangle area = getTextRunBounds(run);
		int fy = 0, fx = 0, ty = 0, tx = 0;
		int midy = area.y + area.height / 2;
		int midx = area.x + area.width / 2;
		
		boolean reverse = attrib.isReverse();
		
		Color save = g.getColor();
		
		int rgb = attrib.getFGColor();
		// The foreground value indexes colormapConsole. In reverse video the cell is filled with
		// that colour and the lines are drawn in black on top.
		g.setColor(new Color(colormapConsole[rgb]));

		if (reverse){
			g.fillRect(area.x, area.y, area.width, area.height);
			g.setColor(Color.black);
		}
		
		// all the cases for horizontal border
		if (attrib.isTopBorder() || attrib.isBottomBorder()) {
			// direction revert if rtl
			if (attrib.isLeftBorder()) {
				// Left to right, a left border starts the line at mid and a right border ends it
				// at mid; right to left, the two roles swap. Example: x=10, width 8, mid 14, with
				// top and left borders gives 14..18 left to right and 10..14 right to left.
				fx = (isL2R()) ? midx : area.x;
			} else if (!isL2R() && attrib.isRightBorder()) {
				fx = midx;
			} else {
				fx = area.x;
			}

			if (attrib.isRightBorder()) {
				tx = (isL2R()) ? midx : area.x + area.width;
			} else if (!isL2R() && attrib.isLeftBorder()) {
				tx = midx;
			} else {
				tx = area.x + area.width;
			}

			fy = ty = midy;

			g.drawLine(fx, fy, tx, ty);
		}

		// and vertical
		if (attrib.isLeftBorder() || attrib.isRightBorder()) {
			// Example: y=20, height 16, mid 28, with left and top borders gives a vertical line
			// from 28 to 36.
			fx = tx = midx;

			fy = attrib.isTopBorder() ? midy : area.y;

			ty = attrib.isBottomBorder() ? midy : area.y + area.height;

			g.drawLine(fx, fy, tx, ty);
		}

		g.setColor(save);
	}
}
