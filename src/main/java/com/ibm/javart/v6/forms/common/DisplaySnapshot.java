package com.ibm.javart.v6.forms.common;

import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.forms.console.EzePresentationAttributes;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.List;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.FileImageOutputStream;

/**
 * A class used for capturing and recording snapshots of the contents of the display, independent of how the display is
 * actually rendered.
 */
public class DisplaySnapshot
{
// instance variables    
    
    protected GenericEmulator genericEmulator;
    protected PrintWriter snapshotwriter;
    protected File outputfile;

// constructors    
    
    public DisplaySnapshot(File file, GenericEmulator emulator) throws JavartException
    {
        outputfile = file;
        genericEmulator = emulator;
        
        try
        {
            // Creating the FileWriter truncates an existing file at this path.
            snapshotwriter = new PrintWriter(new FileWriter(file));
        }
        
        catch (IOException e)
        {
            // An open failure leaves snapshotwriter unset; this relies on shutdown not returning
            // to the caller.
            Utility.shutdown("VGJ1187E", new Object[] {"Can't open snapshot file '" + file.getPath() + "' for output."});
        }
    }
    
// instance methods

    /**
     * Outputs a string to the snapshot.
     * @param str  String to output to snapshot.
     */
    protected void print(String str)
    {
        snapshotwriter.print(str);
    }

    /**
     * Outputs a string to the snapshot followed by a newline character.
     * @param str  String to output to snapshot.
     */
    protected void println(String str)
    {
        snapshotwriter.println(str);
    }

    /**
     * Generates the snapshot by rendering the current contents of the display to the output device.
     */
    public void writeSnapshot() throws JavartException
    {
        // Every property key in the snapshot starts with this prefix, e.g. "display.redraw".
        String prefix = new String("display.");
    
        println("#");
        println("# Generic display options section");
        println("#");
        
        println(prefix + "displayClass=" + genericEmulator.getClass().getName());
        
        println(prefix + "applicationClass=" + genericEmulator.getServerApp().getClass().getName());
        
        println(prefix + "displaySize=" + genericEmulator.getRows() + ","
                 + genericEmulator.getCols());
        
        println(prefix + "redraw=" + (genericEmulator.redrawFlag ? "enabled" : "disabled"));

        // Value is completed by one of the two branches below, so each branch must end the line.
        print(prefix + "cursor=");
        if (genericEmulator.isCursorOn())
        {
           GenericCursorPos curspos = genericEmulator.getCursorPosition();
           println(curspos.toString()); 
        }
        else
            println("off");
        
        println(prefix + "inputMode=" + (genericEmulator.getInsertMode() ? "insert" : "overwrite"));
        
        println(prefix + "inputHandlerActive=" + (genericEmulator.getInputHandler() == null ? "false" : "true"));
        
        println(prefix + "fatalErrorPending=" + (genericEmulator.fatalerrorobject != null ? "true" : "false"));
        
        println("#");
        println("# Generic display text section");
        println("#");

        // Text rows are numbered from 1 in the output regardless of the display's own row origin.
        writeTextForRuns(prefix, 1, 1, genericEmulator.getRuns(), genericEmulator.getRows());

        println("#");
        println("# Generic display attributes section");
        println("#");

        writeAttributesForRuns(prefix, 1, 1, genericEmulator.getCols(), genericEmulator.getRuns(null));
    }

    /**
     * Generates the snapshot by rendering the current display contents to the output device, creating a JPEG image
     * file if possible.
     */
    public void createSnapshot() throws JavartException
    {
        // The text file is finished and closed before the image is attempted, so it survives any
        // image failure.
        this.writeSnapshot();
        
        snapshotwriter.flush();
        snapshotwriter.close();
        
        BufferedImage dispimage = genericEmulator.getDisplayImage();
        
        // No image, or no JPEG writer available, returns quietly; only the text snapshot is
        // produced.
        if (dispimage == null)
            return;
        
        Iterator iter = ImageIO.getImageWritersByFormatName("jpg");
        if (!iter.hasNext())
          return;
        String filename = outputfile.getAbsolutePath();
        
        // Strips a ".txt" suffix so that "snap.txt" produces "snap.jpg"; other names simply gain
        // ".jpg".
        if (filename.endsWith(".txt"))
            filename = filename.substring(0,filename.length()-4);
        
        ImageWriter writer = (ImageWriter)iter.next();
        ImageWriteParam iwp = writer.getDefaultWriteParam();
        iwp.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        float[] values = iwp.getCompressionQualityValues();
        float compression = 0f;
        int n = values.length;
        for (int ii = 0; ii < n; ii++){
            if (values[ii] > compression){
                compression = (float)ii;
            }
        }
        iwp.setCompressionQuality(compression);
        String newName = filename+".jpg";
        File outFile = new File(newName);
        try {  
            
            FileImageOutputStream output = new FileImageOutputStream( outFile);  
            writer.setOutput(  output );   
            IIOImage image = new IIOImage(dispimage, null, null);    
            writer.write( null, image,iwp); 
            output.close();
        } catch (IOException e) {
        	Utility.logmsg("Error! Cannot write snapshot image file.");
            // Any image write error ends the whole process with status 1.
            System.exit(1);  
        }
    }

    /**
     * Outputs a list of text runs to the snapshot.
     * @param prefix  Prefix string for output lines.
     * @param firstrow  Display row that the first line of output should appear at.
     * @param firstcol  Display column that the first line of output should appear at.
     * @param runs  List of {@link TextRun} objects to output.
     * @param rows  Number of rows in output region.
     */
    protected void writeTextForRuns(String prefix, int firstrow, int firstcol, List runs, int rows)
    {
       // Runs must arrive sorted by row and then column; an earlier position in a later run is not
       // rewound.
       int currow = firstrow;
       int curcol = firstcol;
       DecimalFormat fmt = new DecimalFormat("000");
       
       prefix += "text.";
       
       // Line keys are three-digit 1-based numbers, e.g. firstrow 1 and currow 12 give
       // "display.text.012=".
       print(prefix + fmt.format(currow - firstrow + 1) + "=");
       
       Iterator iter = runs.iterator();
       
       while (iter.hasNext())
       {
           TextRun run = (TextRun)iter.next();
           String text = run.getText();
           
           // Emits empty lines for skipped rows so that every row in between gets a key.
           while (currow < run.getRow())
           {
               println("");
               
               currow++;
               curcol = firstcol;
               
               print(prefix + fmt.format(currow - firstrow + 1) + "=");
           }
           
           // Pads with spaces up to the run's start column so the text keeps its display position.
           while (curcol < run.getCol())
           {
               print(" ");
               curcol++;
           }
           
           if (text.length() > 0)
           {
               for (int ii=0; ii < text.length(); ii++)
               {
                   char ch = text.charAt(ii);
                   
                   if ((ch >= 0x20) && (ch <= 0x7e))
                       print("" + ch);
                   else {
                       String val = Integer.toHexString(ch);
                       
                       while (val.length() < 4)
                           val = "0" + val;
                       
                       print("\\u" + val);
                   }
               }
               
               // Advances by the run's width rather than the text length, since escapes and wide
               // characters differ from display width.
               curcol += run.getWidth();
           }
       }
       
       // Pads to exactly `rows` lines; an empty run list yields `rows` empty text lines.
       while (currow < firstrow + rows -1)
       {
           println("");
           
           currow++;
           
           print(prefix + fmt.format(currow - firstrow + 1) + "=");
       }
       
       println("");
    }

    /**
     * Outputs a list of text runs to the snapshot, including their attributes.
     * @param prefix  Prefix string for output lines.
     * @param firstrow  Display row that the first line of output should appear at.
     * @param firstcol  Display column that the first line of output should appear at.
     * @param lastcol  Last column to include for each line of output.
     * @param runs  List of {@link TextRun} objects
     */
    protected void writeAttributesForRuns(String prefix, int firstrow, int firstcol, int lastcol, List runs)
        throws JavartException
    {
       // Starting at -1 forces a row change on the first run; with rowattr at default nothing is
       // printed for it.
       int currow = -1;
       int nextcol = firstcol;
       DecimalFormat fmt = new DecimalFormat("000");
       
       prefix += "attr.";
       
       // Only attribute changes are written, each relative to this default state.
       EzePresentationAttributes dfltattr = new EzePresentationAttributes("defaultcolor nohighlight normalintensity");
       EzePresentationAttributes rowattr = dfltattr;
       
       Iterator iter = runs.iterator();
       
       while (iter.hasNext())
       {
           TextRun run = (TextRun)iter.next();
           TextAttributes attr = run.getAttributes();
           EzePresentationAttributes runattr = new EzePresentationAttributes(attr);
           
           if (currow != run.getRow())
           {    
              // At a row change, a non-default attribute still in effect is closed with a default
              // entry at the first unused column, unless the row was used up to lastcol.
              if ((nextcol <= lastcol) && ! rowattr.equals(dfltattr))
                  println(prefix + fmt.format(currow - firstrow + 1) + "." + fmt.format(nextcol - firstcol + 1)
                          + "=" + dfltattr.toString());
              
              currow = run.getRow();
              rowattr = dfltattr;
           }
           
           // A gap before this run resets to default at the gap's first column, e.g. a run ending
           // at column 10 and the next starting at 15 gives a default entry at column 11.
           if (nextcol < run.getCol() && ! rowattr.equals(dfltattr))
           {
              println(prefix + fmt.format(currow - firstrow + 1) + "." + fmt.format(nextcol - firstcol + 1)
                      + "=" + dfltattr.toString());
              
              rowattr = dfltattr;
           }
           
           // Consecutive runs with equal attributes produce one entry, at the first run's
           // position.
           if (! rowattr.equals(runattr))
           {
              println(prefix + fmt.format(run.row - firstrow + 1) + "." + fmt.format(run.col - firstcol + 1)
                      + "=" + runattr.toString());
              
              rowattr = runattr;
           }
           
           // Runs must not overlap; this next column is what gap and end-of-row checks compare
           // against.
           nextcol = run.getLastCol() + 1;
       }
    }
}
