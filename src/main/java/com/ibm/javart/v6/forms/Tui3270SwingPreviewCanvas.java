package com.ibm.javart.v6.forms;

import com.ibm.javart.v6.forms.common.TextAttributes;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JFrame;

/**
 * Canvas that handles display of 3270 emulation in a GUI provided reverse-video
 * manner for easy previewing of forms
 */

public class Tui3270SwingPreviewCanvas extends Tui3270SwingCanvasAdapter {
    // pointer to the 3270 print emulator we're plugged into
    transient Tui3270PrintEmulator emulator = null;

    /*
     * Constructor for a print canvas preview
     */

    protected Tui3270SwingPreviewCanvas(JFrame frame, Tui3270PrintEmulator emulator) {
        // call our base constructor
        super(frame, emulator, false);

        this.emulator = emulator;

        // preview starts with a font size of 8
        initialfontsize = 8;
    }

    /*
     * Set current color attributes for the preview appearance -- reverse-video
     */

    protected void mapColor(TextAttributes attr, boolean reverse) {
        // map the color first...
        super.mapColor(attr, reverse);

        // now -- reverse the colors for white backdrop appearance
        if (currfg.getRGB() != currbg.getRGB()) {
            // Any distinct foreground and background become black on white; matching colours,
            // meaning hidden text, become white on black.
            currfg = Color.black;
            currbg = Color.white;
        } else {
            currfg = Color.white;
            currbg = Color.black;
        }
    }

    /*
     * Paint the proper backdrop for this preview canvas
     */

    public void paintBackground(Graphics gc) {
        Rectangle bounds = gc.getClipBounds();

        // paint the parent background
        gc.setColor(Color.darkGray);
        // Assumes a clip is set; getClipBounds returns null when there is none, unlike the
        // terminal canvas, which checks for it.
        gc.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);

        // paint the white form rect
        gc.setColor(Color.white);
        // White is painted only where the clip meets the form area, leaving the rest dark grey.
        Rectangle formrect = bounds.intersection(new Rectangle(0, 0, formssize.width, formssize.height));
        gc.fillRect(formrect.x, formrect.y, formrect.width, formrect.height);
    }
}
