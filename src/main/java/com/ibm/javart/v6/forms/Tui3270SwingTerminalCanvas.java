package com.ibm.javart.v6.forms;

import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.forms.common.GenericEmulator;
import com.ibm.javart.v6.forms.common.IGenericInputHandler;
import com.ibm.javart.v6.forms.common.InputRecorder;
import com.ibm.javart.v6.forms.common.KeyObject;
import com.ibm.javart.v6.forms.common.ReplayInputHandler;
import com.ibm.javart.v6.forms.common.ReplayScript;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;

/**
 * Canvas that handles display of 3270 emulation in a GUI provided manner
 */

public class Tui3270SwingTerminalCanvas extends Tui3270SwingCanvasAdapter {
    static class TextMouseListener extends MouseAdapter {
        public TextMouseListener(Tui3270SwingTerminalCanvas canvas, IGenericInputHandler emulator) {
            this.canvas = canvas;
            handler = emulator;
        }

        public void mouseClicked(MouseEvent e) {
            Point point = e.getPoint();
            int row = canvas.mapRow(point.y);
            int col = canvas.mapCol(point.x);
            try {
				handler.cellClicked(row, col);
			} catch (JavartException e1) {
                canvas.emulator.setFatalErrorObject(e1);
			}
        }

        private IGenericInputHandler handler;
        private final Tui3270SwingTerminalCanvas canvas;
    }

    static class TextKeyListener extends KeyAdapter {
        public TextKeyListener(Tui3270SwingTerminalCanvas canvas, IGenericInputHandler emulator) {
            this.canvas = canvas;
            handler = emulator;
        }

        public void keyPressed(KeyEvent e) {
            switch (e.getKeyCode()) {
            case KeyEvent.VK_UNDEFINED:
                return;
            case KeyEvent.VK_PAGE_UP:
            case KeyEvent.VK_PAGE_DOWN:
            case KeyEvent.VK_END:
            case KeyEvent.VK_HOME:
            case KeyEvent.VK_LEFT:
            case KeyEvent.VK_UP:
            case KeyEvent.VK_RIGHT:
            case KeyEvent.VK_DOWN:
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
            // These keys produce no keyTyped event, so they must be captured on press; other keys
            // are left to keyTyped to avoid queuing them twice.
            case KeyEvent.VK_INSERT: {
                /* non-character keys only arrive as key presses */
                KeyObject key = KeyObject.keyObjectFromKeyPressed(e);
                if (key != null) {
                	try {
                        handler.queueKeystroke(key);
                	}
                	catch (JavartException ex)
                	{
                        canvas.emulator.setFatalErrorObject(ex);
                	}
                    // Only keys that map to a KeyObject are consumed; unmapped ones continue to
                    // other listeners.
                    e.consume();
                }
            }
                break;
            }

        }

        public void keyTyped(KeyEvent e) {
            KeyObject key = KeyObject.keyObjectFromKeyTyped(e);
            if (key != null) {
            	try{
            		handler.queueKeystroke(key);
            	} catch (JavartException ex) {
                    canvas.emulator.setFatalErrorObject(ex);
            	}
                e.consume();
            }
        }

        private IGenericInputHandler handler;
        private final Tui3270SwingTerminalCanvas canvas;
    }

    // pointer to our concrete swing 3270 emulator (for repaint/focus
    // management...)
    protected transient Tui3270SwingTerminalEmulator swingemulator = null;

    /*
     * Constructor for a 3270 canvas
     */

    public Tui3270SwingTerminalCanvas(JFrame frame, Tui3270SwingTerminalEmulator display) throws JavartException {
        // call our base constructor
        super(frame, display, true);

        // turn the cursor on permanently
        swingemulator = display;
        display.setCursorOn(true);

        // handle keystrokes/mouse clicks through TUI
        IGenericInputHandler handler = display;
        // In record mode the recorder wraps the emulator; in replay mode live input goes to the
        // replay handler while the script feeds the emulator.
        if (GenericEmulator.isRunmodeRecord()) {
            handler = new InputRecorder(display);
        } else if (GenericEmulator.isRunmodeReplay()) {
            handler = new ReplayInputHandler();
            ReplayScript replay = new ReplayScript(display);
            // start the replay
            replay.start();
        }
        
        KeyListener kl = new TextKeyListener(this, handler);
        // Registered on both frame and canvas so keys arrive whichever one holds focus.
        frame.addKeyListener(kl);
        addKeyListener(kl);
        addMouseListener(new TextMouseListener(this, handler));
    }

    /*
     * Indicate that TextForm canvas is managing own focus for TCS
     */

    public boolean isManagingFocus() {
        return true;
    }

    /*
     * Override base class invalidateCells -- and optionally swallow invalidates
     * during materialization (this is strictly an optimization for complex
     * forms...)
     */

    protected void invalidateCells(int row, int col, int count) {
        // don't process this invalidation message if addchar processing will
        // handle repainting full screen...
        if (!swingemulator.isRedrawing()) {
            // While redrawing is off, the final repaintAll covers these cells.
            return;
        }

        // determine the line/col of the last cell of the span
        Point end = emulator.getCellAtDistance(row, col, count - 1);

        // if this span wraps past the screen end, invalidate the wrapped part
        // from the top and extend this part to the bottom right
        if (row > end.y) {
            // A span that wraps past the last cell also invalidates its wrapped part from the
            // top-left, and this part extends to the bottom-right.
            invalidateCells(1, 1, emulator.getDistance(1, 1, end.y, end.x));
            end.y = emulator.getRows();
            end.x = emulator.getCols();
        }

        int y0 = row;
        int x0 = col;
        int y1 = end.y;
        int x1 = end.x;

        // if this is a multi-line invalidation OR size > screen width, we
        // need to repaint full lines from left to right
        if ((row != end.y) || (count > emulator.getCols())) {
            // A multi-line span or one wider than the screen repaints full rows.
            x0 = 1;
            x1 = emulator.getCols();
        }

        // compute the pixel area to repaint
        int yy0 = mapy(y0);
        int xx0 = mapx(x0);

        // The size adds one extra cell, so a repaint errs on the large side.
        int height = mapy(y1 - y0 + 1) + cellheight;
        int width = mapx(x1 - x0 + 1) + advance;

        // and finally, repaint that area
        repaint(xx0, yy0, width, height);
    }

    /*
     * Paint the 3270 form onto the canvas
     */

    public void paintComponent(Graphics gc) {
        // see if we have an alarm pending -- if so, handle first
        if (swingemulator.isShowAlarm()) {
            // The flag is cleared before ringing, so each alarm sounds only once.
            swingemulator.setShowAlarm(false);
            bell();
        }
        // now do the base class's base implementation...
        super.paintComponent(gc);
    }

    /*
     * Paint the proper backdrop for this terminal canvas
     */

    public void paintBackground(Graphics gc) {
        Rectangle bounds = gc.getClipBounds();

        // paint the background
        gc.setColor(Color.black);

        Rectangle formrect = new Rectangle(0, 0, formssize.width, formssize.height);
        // getClipBounds may be null; the whole form area is painted then.
        if (bounds != null) {
            formrect = bounds.intersection(formrect);
        }
        gc.fillRect(formrect.x, formrect.y, formrect.width, formrect.height);
    }
}
