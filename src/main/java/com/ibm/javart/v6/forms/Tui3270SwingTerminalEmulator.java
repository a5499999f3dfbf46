package com.ibm.javart.v6.forms;

import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.forms.common.Utility;
import com.ibm.javart.v6.server.ServerApp;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.Collections;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class Tui3270SwingTerminalEmulator extends Tui3270TerminalEmulator {
    // our GUI-specific state
    private JFrame frame = null;
    private Tui3270SwingTerminalCanvas canvas = null;

    private boolean usestatusbar = false;

    /*
     * Construct a 3270 emulator for given formgroup -- emulator can be used for
     * any valid AUI mapping device size associated with the group
     */

    public Tui3270SwingTerminalEmulator(ServerApp app, TuiFormGroup formgroup, Dimension devicesize,
            Dimension minfloatsize) throws JavartException {
        super(app, formgroup, devicesize, minfloatsize);

        // construct the GUI-specific parts
        frame = new JFrame();
        // pull the traversal keys for this app
        frame.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, Collections.EMPTY_SET);
        // Empty traversal key sets stop Tab and Shift+Tab from moving focus, so they reach the key
        // listeners as input.
        frame.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, Collections.EMPTY_SET);

        // realize the window off screen and hide it again before the canvas
        // is created
        frame.setLocation(-200, 0);
        frame.setSize(100, 100);
        // The frame is shown once and hidden so it is realised before the canvas is created, off
        // screen at x = -200.
        frame.setVisible(true);
        frame.setVisible(false);
        // reset the rectangle now -- it is made visible to show the form
        canvas = new Tui3270SwingTerminalCanvas(frame, this);

        frame.setLocation(0, 0);
        frame.setSize(700, 500);

        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                Utility.USED(e);
                try {
                    setWindowClosed();
                } catch (JavartException exc) {
                    setFatalErrorObject(exc);
                }
            }
        });

        // Closing is left to setWindowClosed; the window never closes itself.
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

        // add to the scroll pane
        JScrollPane scrollpane = new JScrollPane(canvas);
        frame.getContentPane().add(scrollpane, BorderLayout.CENTER);

        // add in the status bar at the bottom...
        JPanel statuspanel = new JPanel();
        // usestatusbar is always false, so the status panel is never added.
        if (usestatusbar) {
            frame.getContentPane().add(statuspanel, BorderLayout.SOUTH);
        }
    }

    /*
     * Converse with the text form...and only return when user action occurs
     */

    public synchronized void converseLoop() throws JavartException {
        // reset the user key and show the window
        setUserKey(-1);
        frame.setVisible(true);
        invalidateCursor();

        // converse of keys and screen updates...
        while (getUserKey() < 0) {
            // 3270 emulator window will get an exception if it fails...
            if (fatalerrorobject != null) {
                // Errors from UI listeners are rethrown here on the conversing thread.
                throw fatalerrorobject;
            }
            try {
                // Polls every 100 ms until a key is set or an error is stored.
                wait(100);
            } catch (InterruptedException ee) {
                // wait interrupted -- keep polling
            }
        }
    }

    /*
     * Emulate a bell (use abstract AWT bell for swing emulation)
     */

    public void bell() {
        canvas.bell();
    }

    /*
     * Used to invalidate cells on current display canvas if necessary
     */

    public void invalidateCells(int row, int col, int count) {
        // just have the canvas itself do the invalidation...
        if (canvas != null) {
            canvas.invalidateCells(row, col, count);
        }
    }

    /*
     * Void the region described by the rectangle by calling down to the gui
     */

    protected void invalidateArea(Rectangle area) {
        canvas.invalidateCells(area);
    }

    /*
     * Invalidate the entire screen by calling down to the canvas -- taking care
     * to invalidate both it and this...
     */

    protected void invalidateAll() {
        super.invalidateAll();
        // get the canvas to invalidate itself
        invalidateArea(1, 1, getRows(), getCols());
    }

    /*
     * Clear the emulator and repaint the whole canvas
     */

    public void clear() {
        super.clear();
        if (canvas != null) {
            canvas.repaintAll();
        }
    }

    /*
     * Forward repaintAll to the canvas
     */

    public void repaintAll() {
        canvas.repaintAll();
    }

    /*
     * Release resources associated with the graphics window itself...
     */

    public void releaseResources() {
        // dispose the window here to free the resources
        frame.setVisible(false);
        frame.dispose();
        // After this the frame is null; the methods that use it directly, such as converseLoop,
        // must not be called again, and setEmulatorVisible checks for null.
        frame = null;
    }

    /*
     * Iconize/deicionize the emulation window
     */

    public void setEmulatorVisible(boolean yesno) {
        if (frame != null) {
            frame.setState(yesno ? JFrame.NORMAL : JFrame.ICONIFIED);
        }
    }

    /*
     * Convenience method for extracting canvas as a buffered image
     */

    public BufferedImage getDisplayImage() {
        return canvas.getDisplayImage();
    }

}
