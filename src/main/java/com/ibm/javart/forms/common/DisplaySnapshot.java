/*
 * Writes a properties-style text dump of a GenericEmulator. Option lines under display. come
 * first, then one display.text.NNN line per screen row, then display.attr.RRR.CCC lines only where
 * a presentation attribute changes. The text pass and the attribute pass both walk the emulator's
 * TextRun list in list order while holding the list's monitor. createSnapshot writes and then
 * closes the writer, so each instance yields one text snapshot. createJPGSnapShot writes the
 * rendered image separately. The writer is transient and is rebuilt from outputfile when the
 * object is deserialized.
 */
package com.ibm.javart.forms.common;

import com.ibm.icu.text.DecimalFormat;
import com.ibm.javart.JavartException;

import egl.ui.console.PresentationAttributes;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.FileImageOutputStream;

/**
 * This class writes a human-readable snapshot of the display used by a
 * generic emulator: its options, its text and its attributes.
 */
public class DisplaySnapshot implements Serializable {
    private static final long serialVersionUID = 70L;

    protected GenericEmulator genericEmulator;
    /**
     * Opened by initTransientFields; FileWriter starts outputfile empty each time it opens,
     * including after deserialization.
     */
    protected transient PrintWriter snapshotwriter;
    protected File outputfile;
    
    /**
     * Create an instance
     */
    public DisplaySnapshot(File outputfile, GenericEmulator gem)
            throws JavartException
        {
        this.outputfile = outputfile;
        genericEmulator = gem;
        // A file that cannot be opened is reported through Utility.shutdown with EGL1187E and the
        // path.
        try {
            initTransientFields();
        } catch (IOException e) {
            Utility.shutdown("EGL1187E", new Object[] { "Can't open snapshot file '" + outputfile.getPath() + "' for output." });
        }
    }
    
    protected void print(String str) {
        snapshotwriter.print(str);
    }
    
    protected void println(String str) {
        snapshotwriter.println(str);
    }
    
    /**
     * Write a snapshot of the attached emulator
     */
    public void writeSnapshot() {
        String headerpfx = "display.";

        println("#");
        println("# Generic display options section");
        println("#");
        println(headerpfx + "displayClass=" + genericEmulator.getClass().getName());
        println(headerpfx + "applicationClass=" + genericEmulator.getApp().getClass().getName());
        println(headerpfx + "displaySize=" + genericEmulator.getRows() + "," + genericEmulator.getCols());
        println(headerpfx + "redraw=" + (genericEmulator.redrawFlag ? "enabled" : "disabled"));
        print(headerpfx   + "cursor=");
        if (genericEmulator.isCursorOn() == true)
            println(genericEmulator.getCursorPosition().toString());
        else
            println("off");
        println(headerpfx + "inputMode=" + (genericEmulator.getInsertMode() ? "insert" : "overwrite"));
        println(headerpfx + "inputHandlerActive=" + (genericEmulator.getInputHandler() == null ? "false" : "true"));
        println(headerpfx + "fatalErrorPending=" + (genericEmulator.fatalerrorobject != null ? "true" : "false"));
        println("#");
        println("# Generic display text section");
        println("#");
        // Rows are numbered from 1, and every display row gets a line, even rows that no run
        // covers.
        writeTextForRuns(headerpfx, 1, 1, genericEmulator.getRuns(), genericEmulator.getRows());
        println("#");
        println("# Generic display attributes section");
        println("#");
        writeAttributesForRuns(headerpfx, 1, 1, genericEmulator.getCols(),
                genericEmulator.getRuns(null));
    }

    /**
     * Create a snapshot of the attached emulator
     */
    public void createSnapshot()
    {
        // The writer is closed here, so this is meant to be called once per instance.
        writeSnapshot();
        snapshotwriter.flush();
        snapshotwriter.close();
    }
    
    public void createJPGSnapShot(File jpgfile) {
        BufferedImage bimage = genericEmulator.getDisplayImage();
        // Returns without writing if the emulator has no image or the platform offers no JPEG
        // writer.
        if (bimage == null)
            return;

        // Try to locate a JPEG image writer
        Iterator iter = ImageIO.getImageWritersByFormatName("jpg");
        if (!iter.hasNext()) {
            return;
        }
        ImageWriter writer = (ImageWriter)iter.next();
        
        // Maximize the jpeg quality
        ImageWriteParam iwp = writer.getDefaultWriteParam();
        iwp.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        // Uses the largest quality value the writer advertises rather than a fixed number; with an
        // empty array the quality stays 0.
        float[] qvalues = iwp.getCompressionQualityValues();
        float maxQ = 0f;
        for (int i = 0, length$ = qvalues.length; i < length$; i++) {
            if (qvalues[i] > maxQ) {
                maxQ = qvalues[i];
            }
        }
        iwp.setCompressionQuality(maxQ);

        try {
            FileImageOutputStream output = new FileImageOutputStream(jpgfile);
            writer.setOutput(output);
            writer.write(null, new IIOImage(bimage, null, null), iwp);
            output.close();
        } catch (IOException e) {
            Utility.logmsg("Error! Cannot write snapshot image file.");
            // A failed write logs a message and then ends the whole JVM with status 1.
            System.exit(1);
        }
    }

    /**
     * Write text section for the indicated runs in the current emulator.
     */
    protected void writeTextForRuns(String prefix, int beginrow, int begincol, List runs, int numrowsprinted) {
        // currow and curcol mark where the last printed character ended, in display coordinates.
        // Keys are relative to beginrow, so currow 3 with beginrow 1 prints text.003.
        int currow = beginrow;
        int curcol = begincol;
        DecimalFormat fmt3 = new DecimalFormat("000");
        String attrpfx = prefix + "text.";

        print(attrpfx + fmt3.format(currow-beginrow+1) + "=");
        synchronized (runs) {
            Iterator e = runs.iterator();
            TextRun run;
            while (e.hasNext()) {
                run = (TextRun) e.next();
                String s = run.getText();
                // Runs are expected in row-then-column order. These loops only move forward, so a
                // run that lies before the current position is printed straight after the text
                // already written.
                while (currow < run.getRow()) {
                    println("");
                    currow++;
                    curcol = begincol;
                    print(attrpfx + fmt3.format(currow-beginrow+1) + "=");
                }
                while (curcol < run.getCol()) {
                    print(" ");
                    curcol++;
                }
                if (s.length() > 0) {
                    /* Write text like string constants are written, using
                     * Java escaping
                     */
                    for (int i = 0; i < s.length(); i++) {
                        char c = s.charAt(i);
                        // Characters outside printable ASCII become a Java-style escape: a
                        // backslash, the letter u and four lowercase hex digits, so a newline
                        // prints with the digits 000a.
                        if ((c < ' ')||(c > '~')) {
                            String hex = Integer.toHexString((int)c);
                            while (hex.length() < 4) {
                                hex = "0" + hex;
                            }
                            print("\\u" + hex);
                        } else {
                            print("" + c);
                        }
                    }
                    // Advances by the run's declared width rather than the string length; an empty
                    // string leaves curcol where it was.
                    curcol += run.getWidth();
                }
            }
            // Pads out to numrowsprinted lines. With beginrow 1 and 24 rows, lines run through
            // text.024 even if the last run is on row 10.
            while (currow < beginrow+numrowsprinted-1) {
                println("");
                currow++;
                print(attrpfx + fmt3.format(currow-beginrow+1) + "=");
            }
        }
        println("");
    }

    /**
     * Print a sequence of display runs with a specific row and column offset
     * to the snapshot.
     */
    protected void writeAttributesForRuns(String prefix, int beginrow, int begincol, int endcol, List runs) {
        // Starts at -1 so the first run always counts as a row change; lastpattr is still the
        // default then, so no reset line is printed.
        int currow = -1;
        int curcol = begincol;
        DecimalFormat fmt3 = new DecimalFormat("000");
        String attrpfx = prefix + "attr.";

        // Default attributes, used for end-of-line and gaps between runs
        PresentationAttributes defaultpattr = new PresentationAttributes("defaultcolor nohighlight normalintensity");
        PresentationAttributes lastpattr = defaultpattr;
        synchronized (runs) {
            Iterator e = runs.iterator();
            while (e.hasNext()) {
                TextRun run = (TextRun) e.next();
                PresentationAttributes runpattr = new PresentationAttributes(run.getAttributes());
                // Closing a row: if the previous row ended in a non-default attribute and the
                // column after its last run is within endcol, a reset to the default is written at
                // that column.
                if (currow != run.getRow()) {
                    /* If we are changing rows, reset the attribute for
                     * end-of-line 
                     */
                    if ((curcol <= endcol) && !lastpattr.equals(defaultpattr)) {
                        println(attrpfx + fmt3.format(currow-beginrow+1)
                            + "."
                            + fmt3.format(curcol-begincol+1)
                            + "="
                            + defaultpattr.toString());
                    }
                    currow = run.getRow();
                    lastpattr = defaultpattr;
                }
                // Example on one row with begincol 1: a bold run at columns 5 to 9 prints RRR.005
                // with its attributes and leaves curcol at 10. A next run starting at 12 makes
                // RRR.010 get the default, and that run prints only if its attributes differ from
                // the default.
                if (curcol < run.getCol()) {
                    /* If there is an attribute gap between runs, reset
                     * attribute to default, and print for the first column
                     * of the gap
                     */
                    if (!lastpattr.equals(defaultpattr)) {
                        println(attrpfx + fmt3.format(currow-beginrow+1)
                            + "."
                            + fmt3.format(curcol-begincol+1)
                            + "="
                            + defaultpattr.toString());
                        lastpattr = defaultpattr;
                    }
                }
                // Only changes are printed, so adjacent runs with equal attributes produce a
                // single line.
                if (!lastpattr.equals(runpattr)) {
                    /* Print attribute if it is different than
                     * the last run's (or the current changed
                     * row, or the last attribute gap)
                     */
                    println(attrpfx + fmt3.format(run.row-beginrow+1)
                        + "."
                        + fmt3.format(run.col-begincol+1)
                        + "="
                        + runpattr.toString());
                    lastpattr = runpattr;
                }
                // Next expected column, used both for gap detection and for the end-of-row reset.
                curcol = run.getLastCol()+1;
            }
        }
    }

    // The writer is transient; it is closed on serialization and
    // reopened on deserialization
    private void writeObject(ObjectOutputStream stream) throws IOException {
        // The transient writer is skipped; default serialization writes the emulator reference and
        // the output file.
        stream.defaultWriteObject();
        snapshotwriter.close();
    }
    
    private void readObject (ObjectInputStream stream) throws IOException, ClassNotFoundException {
        stream.defaultReadObject();
        // Reopens outputfile so that the restored object can write again.
        initTransientFields();
    }
    
    private void initTransientFields() throws IOException
    {
        snapshotwriter = new PrintWriter(new FileWriter(outputfile));
    }
}
