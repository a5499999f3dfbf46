package com.ibm.javart.v6.forms;

import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.forms.common.GenericSwingCanvas;
import com.ibm.javart.v6.forms.common.TextAttributes;
import com.ibm.javart.v6.forms.common.TextRun;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Iterator;

import javax.swing.JFrame;

/**
 * Implementation of the terminal canvas that is specific to Swing interface to
 * the 3270 emulator. This class provides swing-specific hooks for 3270 painting
 * and repainting.
 */

public abstract class Tui3270SwingCanvasAdapter extends GenericSwingCanvas {
    // our underlying swing-specific 3270 emulation state
    protected transient Tui3270EmulatorAdapter emulator3270 = null;

    /*
     * Constructor for 3270 canvas
     */

    protected Tui3270SwingCanvasAdapter(JFrame frame, Tui3270EmulatorAdapter display, boolean hascursor) {
        // The display is stored twice: in the base class and here as the 3270-specific adapter
        // type.
        super(frame, display, hascursor);
        emulator3270 = display;
    }

    /*
     * Paint the 3270 form onto the canvas
     */

    public void paintComponent(Graphics gc) {
        // do the base class's base implementation...
        boolean wasrepaintall = repaintAll;
        // The flag is read before the base paint, which may reset it; during a full repaint
        // outlines are not painted on this call.
        super.paintComponent(gc);
        if (wasrepaintall) {
            return;
        }
        try {
            // now paint box outlines for the individual text runs...
            paintOutlines(gc);
        } catch (JavartException e) {
            e.printStackTrace();
        }
    }

    /*
     * Paint any outlines around the text runs for the current form
     */

    private void paintOutlines(Graphics gc) throws JavartException {
        // paint the outlines for the boxed runs
        Color oldcolor = gc.getColor();
        Iterator iter = emulator3270.getRuns().iterator();
        while (iter.hasNext()) {
            TextRun run = (TextRun) iter.next();
            TextAttributes rattr = run.getAttributes();

            if (rattr.isAnyBox()) {
                // grab color -- set it...
                mapColor(rattr, false);
                // mapColor leaves its result in currfg, so the graphics colour is switched only
                // when it actually differs.
                if (gc.getColor().getRGB() != currfg.getRGB()) {
                    gc.setColor(currfg);
                }
                // do painting...
                paintOutline(gc, run);
            }
        }
        // and put it back when we're done...
        if (gc.getColor() != oldcolor) {
            gc.setColor(oldcolor);
        }
    }

    /*
     * Paint outline for the given text run
     */

    private void paintOutline(Graphics gc, TextRun run) throws JavartException {
        TextAttributes attr = run.getTextAttributes();

        // compute screen dimensions we need...
        int xx0 = mapx(run.col);
        int yy = mapy(run.row);
        // xx1 is the left edge of the run's last cell; adding advance reaches its right edge.
        int xx1 = mapx(run.getLastCol());

        // figure which ones to paint...
        if (attr.isLeftBox()) {
            gc.drawLine(xx0, yy, xx0, yy + cellheight - 1);
        }
        if (attr.isRightBox()) {
            // The right line is drawn just past the last cell; the top and bottom lines stop one
            // pixel short of it, at advance - 1.
            gc.drawLine(xx1 + advance, yy, xx1 + advance, yy + cellheight - 1);
        }
        if (attr.isTopBox()) {
            gc.drawLine(xx0, yy, xx1 + advance - 1, yy);
        }
        if (attr.isBottomBox()) {
            gc.drawLine(xx0, yy + cellheight - 1, xx1 + advance - 1, yy + cellheight - 1);
        }
    }
}
