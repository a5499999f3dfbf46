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
 * Writes the state of an emulator's display (options, text and attributes)
 * to a snapshot file, and can save the display image as a JPG file.
 */
public class DisplaySnapshot implements Serializable {

        private static final long serialVersionUID = 70L;

        protected GenericEmulator genericEmulator;
        /**
         * The writer cannot be serialized. It is recreated from outputfile when the object is read
         * back.
         */
        protected transient PrintWriter snapshotwriter;
        protected File outputfile;
        
        public DisplaySnapshot(File f, GenericEmulator ge) throws JavartException{
                super();
                outputfile=f;
                genericEmulator=ge;
                try {
                        initTransientFields();
                } catch (IOException e) {
                        // If the file cannot be opened, shutdown is called instead of throwing the
                        // IOException.
                        Utility.shutdown("EGL1187E",new Object[] { "Can't open snapshot file '" + outputfile.getPath() + "' for output."});  
                }
        }
        //
        // write text to the snapshot file
        protected void print(String s) {
                snapshotwriter.print(s);
        }
        
        protected void println(String s) {
                snapshotwriter.println(s);
        }
        
        //
        // write the display's state in the snapshot file
        public void writeSnapshot() {

                // A prefix for all the keys we write to the snapshot file
                String snapshotPrefix = "display.";

                println("#");
                println("# Generic display options section");
                println("#");
                println(snapshotPrefix + "displayClass=" + this.genericEmulator.getClass().getName());
                println(snapshotPrefix + "applicationClass=" + this.genericEmulator.getApp().getClass().getName());
                println(snapshotPrefix + "displaySize=" + this.genericEmulator.getRows() + "," + this.genericEmulator.getCols());
                println(snapshotPrefix + "redraw=" + (this.genericEmulator.redrawFlag ? "enabled" : "disabled"));
                // The cursor value is printed separately on the same line: either its position or
                // "off".
                print(snapshotPrefix + "cursor=" );
                if( this.genericEmulator.isCursorOn() ){
                	println( this.genericEmulator.getCursorPosition().toString());
                }else{
                	println( "off" );
                }
                println(snapshotPrefix + "inputMode=" + (this.genericEmulator.getInsertMode()?"insert":"overwrite"));
                println(snapshotPrefix + "inputHandlerActive=" + ((this.genericEmulator.getInputHandler()==null)?"false":"true"));
                println(snapshotPrefix + "fatalErrorPending=" + ((this.genericEmulator.fatalerrorobject != null) ? "true" : "false"));

                // write lines of text into the file
                println("#");
                println("# Generic display text section");
                println("#");
                writeTextForRuns(snapshotPrefix, 1, 1, this.genericEmulator.getRuns(), this.genericEmulator.getRows());

                // write list of text attributes into the file
                println("#");
                println("# Generic display attributes section");
                println("#");
                writeAttributesForRuns(snapshotPrefix, 1, 1, this.genericEmulator.getCols(), this.genericEmulator.getRuns(null));
        }
        
        public void createSnapshot() {
                writeSnapshot();
                // The writer is closed, so later writes by this object go nowhere unless it is
                // deserialized.
                snapshotwriter.flush();
                snapshotwriter.close();
        }
        
        /**
         * saves this display's JPG image to the given file.
         */
        public void createJPGSnapShot(File imageFile) {

                // exit if display does not have an image
                BufferedImage displayImage = this.genericEmulator.getDisplayImage();
                if (displayImage == null) {
                    return;
                }

                // get a jpeg writer
                Iterator writers = ImageIO.getImageWritersByFormatName("jpg");
                // With no image or no JPEG writer available, no file is written and no error is
                // reported.
                if( !writers.hasNext() ){
                	return;
                }
                ImageWriter writer = (ImageWriter)writers.next();
                ImageWriteParam iwp = writer.getDefaultWriteParam();
                // Compression quality can only be set after explicit compression mode is selected.
                iwp.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
                float[] qualities = iwp.getCompressionQualityValues();
                // The highest quality the writer offers is used. If it lists none, the quality
                // stays 0.
                float bestQuality = 0;
                for( int i = 0; i < qualities.length; i ++ ) {
                    if( qualities[i] > bestQuality) {
                        bestQuality = qualities[i];
                    }
                }
                iwp.setCompressionQuality(bestQuality);
                
                try {
                	FileImageOutputStream firs = new FileImageOutputStream(imageFile);
                	writer.setOutput(firs);
                	writer.write(null,new IIOImage(displayImage,null,null),iwp);
                	firs.close();
                } catch (IOException ioe) {
                	Utility.logmsg("Error! Cannot write snapshot image file.");
                	// A failed image write ends the whole process with status 1.
                	System.exit(1);
                }

        }

        // 
        // write the display's text into screen image properties
        protected void writeTextForRuns(String section, int rowadjust, int coladjust, List l, int rows) {

            // starting screen coordinate is 1,1
            int destrow = rowadjust;
            int destcol = coladjust;

            // a number formatting object
            DecimalFormat df3 = new DecimalFormat("000");

            // write out text
            String textprefix = section + "text.";
            // Keys are numbered from 1 and zero-padded to three digits. With rowadjust 1, display
            // row 7 gives the key "text.007".
            print(textprefix + df3.format(destrow - rowadjust + 1) + "=");
            // Runs are expected in row-then-column order. Rows and columns only move forward, so a
            // run on an earlier row or column is written at the current position.
            synchronized(l) {
                for( Iterator it = l.iterator(); it.hasNext();  ) {

                    // current display text contents
                    TextRun displayrow = (TextRun)it.next();
                    String runtext = displayrow.getText();
                
                    // start new line if necessary
                    while( destrow < displayrow.getRow() ) {
                        println("");
                        destrow++;
                        destcol = coladjust;
                        print(textprefix + df3.format(destrow - rowadjust + 1) + "=");
                    }

                    // fill in filler spaces
                    while( destcol < displayrow.getCol() ) {
                        print(" ");
                        destcol++;
                    }

                    // 
                    // write the actual text to the properties file,
                    // escaping characters outside printable ASCII
                    if( runtext.length() > 0 ) {
                        for( int pos = 0; pos < runtext.length(); ++pos ){
                            char textchar = runtext.charAt(pos);
                            if( (textchar < 32) || (textchar > 126 ) ) {
                                String unicodeStr = Integer.toHexString(textchar);
                                while( unicodeStr.length() < 4 ){
                                    unicodeStr = "0" + unicodeStr;
                               }
                                print("\\u" + unicodeStr);
                            }else{
                                print("" + textchar);
                            }
                        }
                        // An empty run never advances destcol, so the next run's column still gets
                        // filler spaces from the old position.
                        destcol += displayrow.getWidth();
                    }

                }

                // fill out to the end of the display
                while(destrow < (rowadjust + rows - 1) ) {
                    println("");
                    destrow++;
                    print(textprefix + df3.format(destrow - rowadjust + 1) + "=");
                }
            }
            // Ends the last key's line, since each key is printed before its value is known.
            println("");
        }

        // 
        // write the attributes for the current display into screen image properties
        protected void writeAttributesForRuns(String section, int rowadjust, int coladjust, int cols, List l) {

            // assume on first pass through loop that prev displayattr is the default.

            int destrow = -1;
            int destcol = coladjust;
            DecimalFormat df3 = new DecimalFormat("000");
            String attrprefix = section + "attr.";

            PresentationAttributes displayAttr = new PresentationAttributes("defaultcolor nohighlight normalintensity");
            PresentationAttributes prevDisplayAttr = displayAttr;
            PresentationAttributes currentPA;
            
            synchronized(l) {
                for( Iterator it = l.iterator(); it.hasNext();  ) {         
                    TextRun runAtThisPosition = (TextRun)it.next();         
                    TextAttributes displayAttrAtThisPosition = runAtThisPosition.getAttributes();
                    currentPA = new PresentationAttributes(displayAttrAtThisPosition);
                    if (destrow != runAtThisPosition.getRow()) {
                        // we need a fudge here if the end of a line is reached, 
                        // and there are leftover attributes
                        if (destcol<=cols && !prevDisplayAttr.equals(displayAttr)) {
                            println(attrprefix + df3.format(destrow - rowadjust + 1) + "." + df3.format(destcol - coladjust + 1) + "=" + displayAttr.toString() );
                        }
                        destrow = runAtThisPosition.getRow();
                        prevDisplayAttr = displayAttr;
                    }
                    // If there is a gap before this run and non-default attributes are in effect,
                    // this writes the default at the gap's first column.
                    if (destcol < runAtThisPosition.getCol() && !prevDisplayAttr.equals(displayAttr)) {
                        println(attrprefix + df3.format(destrow - rowadjust + 1) + "." + df3.format(destcol - coladjust + 1) + "=" + displayAttr.toString() );
                        prevDisplayAttr = displayAttr;
                    }
                    // Only changes are written. A run whose attributes match the ones in effect
                    // produces no "attr.RRR.CCC" key.
                    if (!prevDisplayAttr.equals(currentPA)) {
                        println(attrprefix + df3.format(runAtThisPosition.row - rowadjust + 1) + "." + df3.format(runAtThisPosition.col - coladjust +1) + "=" + currentPA.toString() );
                        prevDisplayAttr = currentPA;
                        }
                    // This is the column just past the run, where an attribute reset would be
                    // written.
                    destcol = runAtThisPosition.getLastCol() + 1;
                }
            }
        }
        
        // this object contains non-serializable fields
        // required to implement serialization, we have to implement
        // readObject and writeObject ourselves to override default
        // serialization behavior.
        private void writeObject( ObjectOutputStream out ) throws IOException {
                // write the default data and then close the writer
                out.defaultWriteObject();
                // Serializing closes the snapshot writer, so this instance cannot write to the
                // file afterwards.
                this.snapshotwriter.close();
        }
        
        private void readObject( ObjectInputStream in ) throws IOException, ClassNotFoundException {
                // read the default data and then initialize the non-serializable fields
                in.defaultReadObject();
                // FileWriter opens the file fresh, so a deserialized snapshot overwrites any
                // earlier contents of outputfile.
                initTransientFields();
        }
        
        private void initTransientFields() throws IOException {
                this.snapshotwriter = new PrintWriter(new FileWriter(this.outputfile));
        }
}
