package com.ibm.javart.v6.forms;

import com.ibm.javart.v6.forms.common.TextAttributes;
import com.ibm.javart.v6.forms.common.Utility;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.JFrame;

/**
 * Canvas that handles display of 3270 emulation in a GUI provided manner for
 * simple printing of forms
 */

public class Tui3270SwingPrintCanvas extends Tui3270SwingCanvasAdapter implements Printable {
    // pointer to the 3270 print emulator we're plugged into
    transient Tui3270PrintEmulator printemulator = null;

    /*
     * Constructor for a 3270 printer canvas
     */

    protected Tui3270SwingPrintCanvas(JFrame frame, Tui3270PrintEmulator emulator) {
        // call our base constructor w/out a cursor
        super(frame, emulator, false);

        printemulator = emulator;

        // Print output caps the font at 24 points.
        maxfontsize = 24;
    }

    /*
     * Paint the 3270 print image onto the canvas
     */

    public void paintComponent(Graphics gc) {
        // The minimum font size is set on every paint so printing can shrink text down to 1 point
        // to fit the page.
        setMinFontsize(1);

        // now do the base class's base implementation...
        super.paintComponent(gc);
    }

    /*
     * Paint the proper backdrop for this print canvas
     */

    public void paintBackground(Graphics gc) {
        Utility.USED(gc);
    }

    protected void choosePreferredFont(Graphics2D g2) {
        chooseFittedFont(g2);
    }

    /*
     * Print handler for 3270 emulator -- handles printing only a single page
     */

    public int print(Graphics gc, PageFormat pageformat, int pagenum) {
        // check for a valid page (note that pagenum is indexed from zero)
        if (pagenum < 0 || pagenum >= printemulator.getNumPages()) {
            // Page numbers are 0-based here, while setCurrentPage below takes 1-based numbers:
            // print page 0 is emulator page 1.
            return NO_SUCH_PAGE;
        }

        Graphics2D g2 = (Graphics2D) gc;

        /* update the device size based on the imageable area of the page */
        devsize = new Dimension((int) pageformat.getImageableWidth(), (int) pageformat.getImageableHeight());

        // The font is chosen only for the first page, so every page uses the same font, fitted to
        // the first page's imageable area.
        if (font == null) {
            // set all related data now so we know fontsize and cellwidth for
            // line wrapping
            chooseFont(g2);
        }

        // pagenum is the index of the page we're going to dump -- set the
        // current page...
        printemulator.setCurrentPage(pagenum + 1);

        // line it up for the printout page -- else would start at 0,0
        g2.translate(pageformat.getImageableX(), pageformat.getImageableY());

        // now do the base class's base implementation...
        super.paintComponent(gc);

        return Printable.PAGE_EXISTS;
    }

    /*
     * Do the standard mapping -- then flip reverse video to black on white for
     * printing appearance
     */

    protected void mapColor(TextAttributes attr, boolean reverse) {
        // map the color first...
        super.mapColor(attr, reverse);

        // now -- reverse the colors for white backdrop appearance
        if (currfg.getRGB() != currbg.getRGB()) {
            currfg = Color.black;
            currbg = Color.white;
        } else {
            currfg = Color.white;
            currbg = Color.black;
        }
    }
}
