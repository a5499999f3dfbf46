/*
 * Writes a plain-text description of an emulated display's state to a file, in three sections:
 * general options, then one text line per row, then the points where character attributes change.
 * It can also save the display's rendered image as a JPEG. The constructor opens the output file,
 * and deserialization opens it again. `createSnapshot` writes everything and then closes the
 * writer, so each instance can produce only one text snapshot. Both run writers walk the
 * emulator's run list under its lock. They assume the runs are ordered by row, then column, and
 * fill gaps with blank lines and spaces.
 */
package com.ibm.javart.forms.common;

import com.ibm.egl.icu.text.DecimalFormat;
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

public class DisplaySnapshot implements Serializable {
	private static final long serialVersionUID = 70L;

	protected File outputfile;
	protected GenericEmulator genericEmulator;
	/**
	 * The writer is transient, so it is not serialized. `readObject` recreates it through
	 * `initTransientFields`.
	 */
	protected transient PrintWriter snapshotwriter;
	
	/**
	 * Create a new display snapshot
	 */
	public DisplaySnapshot(File outputfile, GenericEmulator displayEmulator) throws JavartException {
		this.outputfile = outputfile;
		this.genericEmulator = displayEmulator;
		
		// Construct the snapshot writer
		try {
			// An `IOException` while opening the file is passed to `Utility.shutdown` with message
			// code EGL1187E and the file path.
			initTransientFields();
		} catch (IOException e) {
			Utility.shutdown("EGL1187E", new Object[] { "Can't open snapshot file '" + outputfile.getPath() + "' for output." });
		}
	}
	
	protected void print(String line) {
		snapshotwriter.print(line);
	}
	
	protected void println(String line) {
		snapshotwriter.println(line);
	}
	
	/**
	 * Each entry is written as a key=value line prefixed with "display."; for example, a 24-row,
	 * 80-column emulator gives `display.displaySize=24,80`. Row and column numbering starts at 1.
	 */
	public void writeSnapshot() {
		String pre = "display.";
		
		println("#");
		println("# Generic display options section");
		println("#");
		println(pre + "displayClass=" + genericEmulator.getClass().getName());
		println(pre + "applicationClass=" + genericEmulator.getApp().getClass().getName());
		println(pre + "displaySize=" + genericEmulator.getRows() + "," + genericEmulator.getCols());
		println(pre + "redraw=" + (genericEmulator.redrawFlag ? "enabled" : "disabled"));
		print(pre + "cursor=");
		if (genericEmulator.isCursorOn()) {
			println(genericEmulator.getCursorPosition().toString());
		} else {
			println("off");
		}
		println(pre + "inputMode=" + (genericEmulator.getInsertMode() ? "insert" : "overwrite"));
		println(pre + "inputHandlerActive=" + (genericEmulator.getInputHandler() == null ? "false" : "true"));
		println(pre + "fatalErrorPending=" + (genericEmulator.fatalerrorobject != null ? "true" : "false"));
									   
		println("#");
		println("# Generic display text section");
		println("#");
		writeTextForRuns(pre, 1, 1, genericEmulator.getRuns(), genericEmulator.getRows());
		
		println("#");
		println("# Generic display attributes section");
		println("#");
		writeAttributesForRuns(pre, 1, 1, genericEmulator.getCols(), genericEmulator.getRuns(null));
	}
	
	/**
	 * The writer is closed after the first call, so this method is meant to run once per instance.
	 */
	public void createSnapshot() {
		writeSnapshot();
		snapshotwriter.flush();
		snapshotwriter.close();
	}
	
	/**
	 * Returns without writing anything if the emulator has no image or the platform has no JPEG
	 * writer.
	 */
	public void createJPGSnapShot(File imageFile) {
		// Get the display image
		BufferedImage image = genericEmulator.getDisplayImage();
		
		if (image == null) {
			// No display image available
			return;
		}
		
		// Get the image writer for JPG
		Iterator iter = ImageIO.getImageWritersByFormatName("jpg");
		
		if (!iter.hasNext()) {
			// System does not have a JPG writer
			return;
		}

		ImageWriter writer = (ImageWriter) iter.next();
		ImageWriteParam iwp = writer.getDefaultWriteParam();
		// Explicit mode must be set before `setCompressionQuality`, or ImageIO throws an
		// `IllegalStateException`.
		iwp.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);

		// Choose the largest compression quality
		float[] qualities = iwp.getCompressionQualityValues();
		float largest = 0f;
		for (int i = 0; i < qualities.length; i++) {
			if (qualities[i] > largest) {
				largest = i;
			}
		}
		iwp.setCompressionQuality(largest);
		
		// Write the file
		try {
			// Get the output stream for the file
			FileImageOutputStream output = new FileImageOutputStream(imageFile);
			
			// Set the stream
			writer.setOutput(output);
			
			// Write the file
			writer.write(null, new IIOImage(image, null, null), iwp);
			
			// Close the stream
			output.close();
		} catch (IOException e) {
			// There was an error writing the file
			Utility.logmsg("Error! Cannot write snapshot image file.");
			// A write failure logs a message and ends the whole JVM with status 1.
			System.exit(1);
		}
	}

	/**
	 * Every output line begins with a key such as `display.text.003=`, which is the three-digit
	 * row number counted from `firstrow`. For example, row 3 with `firstrow` 1 gives 003.
	 */
	protected void writeTextForRuns(String section, int firstrow, int firstcol, List runs, int rows) {
		int rowindex = firstrow;
		int colindex = firstcol;
		DecimalFormat linenumberform = new DecimalFormat("000");
		String linekey = section + "text.";

		print(linekey + linenumberform.format(rowindex - firstrow + 1) + "=");
		// Holds the list's monitor, so code that also synchronizes on the list cannot change it
		// during iteration.
		synchronized (runs)
			{
			char c;
			for(Iterator itruns = runs.iterator(); itruns.hasNext(); )
				{
				TextRun textrun = (TextRun)itruns.next();
				String text = textrun.getText();
				
				// Append blank lines as needed to get to this row
				while (rowindex < textrun.getRow()) {
					println("");
					rowindex++;
					colindex = firstcol;
					// Put the line key at the beginning of this line
					print(linekey + linenumberform.format(rowindex - firstrow + 1) + "=");
				}
				
				// Append blank until we get to the text for this run
				while (colindex < textrun.getCol()) {
					print(" ");
					colindex++;
				}
					
					
					if(text.length() > 0)
					{
					for(int i = 0; i < text.length(); i++)
						{
						c = text.charAt(i);
						if((c < 32) || (c > 126))
							{
							String unicode = Integer.toHexString(c);
							while(unicode.length() < 4) unicode = "0" + unicode;
							print("\\u" + unicode);
							}
						else print("" + c);
						}
					// The column advances by the run's width rather than by the printed length, so
					// escapes do not shift the padding for later runs. This happens only for
					// non-empty text.
					colindex += textrun.getWidth();
                	}
				}
			
			// Out of runs.  Print any remaining lines with blank text.
			while (rowindex < firstrow+rows-1) {
				println("");
				rowindex++;
				// Put the line key at the beginning of this line
				print(linekey + linenumberform.format(rowindex - firstrow + 1) + "=");
				}
			}
		// Ends the last open line.
		println("");
	}
	
	
	/**
	 * Only changes are written, as `display.attr.RRR.CCC=attributes`. Each row is assumed to start
	 * with the default attributes, so a line appears only where a run differs from what precedes
	 * it.
	 */
	protected void writeAttributesForRuns(String section, int firstrow, int firstcol, int cols, List runs) {
		// Starting at -1 makes the first run take the new-row branch. Because `lastattr` is still
		// the default, no reset is printed for that nonexistent row.
		int lastrow = -1;  /* Deliberately invalid */
		int colindex = firstcol;
		DecimalFormat linenumberform = new DecimalFormat("000");
		String linekey = section + "attr.";
		PresentationAttributes defaultattr = new PresentationAttributes("defaultcolor nohighlight normalintensity");
		PresentationAttributes lastattr = defaultattr;
		
		synchronized (runs){
		
               for(Iterator itruns = runs.iterator(); itruns.hasNext(); )
                       {
                       TextRun textrun = (TextRun)itruns.next();
                       TextAttributes runattr  = textrun.getAttributes();
                       PresentationAttributes presentationAttributes = new PresentationAttributes(runattr);
                       
                       if (lastrow != textrun.getRow()) {
                               // If the previous row ended with non-default attributes and columns
                               // remain after its last run, a reset to the default is written at
                               // the column following that run. For example, if the last run ended
                               // at column 10 of 80, the reset is written at .011.
                               if (colindex <= cols && !lastattr.equals(defaultattr)) {
                                       println(linekey + linenumberform.format(lastrow-firstrow+1) + "." + linenumberform.format(colindex-firstcol+1) + "=" + defaultattr.toString());
                               }
                               lastrow = textrun.getRow();
                               lastattr = defaultattr;
                       }
                       // A gap between runs on the same row goes back to the default, and the
                       // reset is recorded at the first column of the gap.
                       if (colindex < textrun.getCol() && !lastattr.equals(defaultattr)) {
                               println(linekey + linenumberform.format(lastrow-firstrow+1) + "." + linenumberform.format(colindex-firstcol+1) + "=" + defaultattr.toString());
                               lastattr = defaultattr;
                       }
                       if (!lastattr.equals(presentationAttributes)) {
                               println(linekey + linenumberform.format(textrun.row-firstrow+1) + "." + linenumberform.format(textrun.col-firstcol+1) + "=" + presentationAttributes.toString());
                               lastattr = presentationAttributes;
                       }
                               // This is the first column after this run, used to detect gaps and
                               // trailing columns.
                               colindex = textrun.getLastCol() + 1;

                       }               
  

		}

	}
	
	// Support for java serialization
	 private void writeObject(ObjectOutputStream stream) throws IOException {
	        stream.defaultWriteObject();
	        // Closes the live writer once the fields are written, so this instance stops writing
	        // to the snapshot file.
	        snapshotwriter.close();
	    }

	    
	    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
	        stream.defaultReadObject();
	        // Reopens the output file for the deserialized copy.
	        initTransientFields();
	    }
	
	private void initTransientFields() throws IOException{
		// `FileWriter` replaces any existing content of the file and uses the platform's default
		// charset.
		snapshotwriter = new PrintWriter(new FileWriter(outputfile));
	}
}
