package com.ibm.javart.v6.forms.common;

import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.forms.Messages;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DecimalFormat;

/**
 * Records generic fields emulator into a format suitable for playback by the recorder.
 * 
 */
public class InputRecorder implements IGenericInputHandler
{
    
    private int linelength = 80;
    
    /**
     * The emulator to which input is passed on. 
     */
    private GenericEmulator emulator = null;  
    
    /**
     * Stream to which script file is written. 
     */
    private PrintWriter scriptout = null;
    
    /**
     * Length of the current line being typed, just so we know when to
     * break to a new one. 
     */
    private int curlinelength = 0;
    
    /**
     * origin for script times.
     */
    private long zerotime = 0;
    
    /**
     * Time of the last keystroke. 
     */
    private long lastkeytime = 0;    
    

    /**
     * Constructor.
     * 
     * @param emulator		
     */
    public InputRecorder( GenericEmulator emulator )    /* external */
    {
        this.emulator = emulator;
        // zerotime and lastkeytime start out equal; pauses are measured from lastkeytime only.
        this.zerotime = this.lastkeytime = System.currentTimeMillis();
        Utility.USED(zerotime);
        
        File script = new File( GenericEmulator.getScenarioDir(), "automation.script" );
        
        try {
            scriptout = new PrintWriter( new FileWriter(script) );
        } catch ( IOException ie ) {
            String msg = Messages.getString("Automation.E_OPENING_SCRIPT_FILE", new Object[] { script.getName() });
            
            Utility.logmsg( msg );
            // If the script file cannot be opened, the whole JVM exits.
            System.exit(1);
        }
    }
    

    /**
     * If any time elapsed since the last keystroke, transcribe the pause
     * on a new line.
     */
    private void emitSinceDirective()   /* internal */
    {
        long since = System.currentTimeMillis() - lastkeytime;
        // When no time has passed, nothing is written, so keystrokes in the same millisecond stay
        // on one line.
        if ( since <= 0 ) {
            return;
        }
        
        // Advancing by the amount just measured makes lastkeytime equal to the time of this call.
        lastkeytime += since;
        
        String timestring = new StringBuffer().append("\\<since ").append(since).append(">").toString();
        
        scriptout.println();
        curlinelength = 0;
        scriptout.print( timestring );
        curlinelength += timestring.length();
    }
    
    
    /**
     * Save an instantaneous snapshot of the accessible field contents.
     * 
     * @throws JavartException 
     */
    private void doSnapshot()   /* internal */
    		throws JavartException
    {
        emitSinceDirective();
        DecimalFormat fmt = new DecimalFormat("000");
        File tmpfile = null;
        
        // Chooses the first free name from eglsnapshot001.txt to eglsnapshot9999.txt. If all are
        // taken, the last name is reused.
        for ( int ii = 1; ii < 10000; ii++ )
        {
            tmpfile = new File( GenericEmulator.getScenarioDir(), 
                                new StringBuffer().append("eglsnapshot").append(fmt.format(ii)).append(".txt").toString() );
            
            if ( ! tmpfile.exists() ){
                break;
            }
        }
        
        emulator.snapshot( tmpfile );

        if ( curlinelength > 0 ){
            scriptout.println();
            curlinelength = 0;
        }

        scriptout.println();
        scriptout.print( new StringBuffer().append("\\<snapshot ").append(tmpfile.getName()).append(">").toString() );
        scriptout.flush();
        Utility.logmsg( "Snapshot complete." );        
    }
    
    
    /**
     * Append this keystroke to the currently recording script.
     */
    public void queueKeystroke( KeyObject key)   /* external */
    		throws JavartException
    {
        emitSinceDirective();
        
        String keyname = key.toString();
        
        // The backslash is written by name because in the script it starts escapes.
        if ( keyname.equals("\\") ) {
        	keyname = "BACKSLASH";
        }
        
        if ( keyname.length() > 1 )
        {
        	keyname = new StringBuffer().append("\\\"").append(keyname).append("\"").toString();
        }
        else
        {
        	char ch = keyname.charAt(0);
        	if ( ch <= ' ' || ch > '~' )
        	{
        		String val = Integer.toHexString(ch);
        		while ( val.length() < 4 ) {
        			val = new StringBuffer().append("0").append(val).toString();
        		}
        		
        		keyname = new StringBuffer().append("\\u").append(val).toString();
        	}
        }
        // The snapshot key only takes a snapshot; it is neither written as a keystroke nor passed
        // to the emulator.
        if ( key.equals(GenericEmulator.getSnapshotKey()) )
        {
            doSnapshot();
            return;
        }

        // Check whether we should switch to a new line.
        
        if ( curlinelength + keyname.length() > linelength ){
            scriptout.println();
            curlinelength = 0;
        }
        
        scriptout.print( keyname );
        curlinelength += keyname.length();
        scriptout.flush();
        
        emulator.queueKeystroke( key );
    }    
    
    
    /**
     * Append this mouse click to the currently recording script.
     */
    public void cellClicked(int row, int col)
    		throws JavartException
    {
        emitSinceDirective();
        // Clicks are written without a flush and without updating curlinelength.
        scriptout.print( new StringBuffer().append("\\<click ").append(row).append(",").append(col).append(">").toString() );
    	emulator.cellClicked( row, col );
    }
    
	
	/**
     * Records the keystroke and passes it on to the emulator.
     * 
     * @param key                The current keystroke.
	 * @return 			Always true.
     */
    public boolean processKeystroke( KeyObject key)
    		throws JavartException
    {
        queueKeystroke( key );
        return true;
    }
    
    
    /**
     * Performs a virtual press of the ENTER key.
     */
    public void acceptCommand()
    		throws JavartException
    {
        emulator.acceptCommand();
    }
    
    /**
     * Performs a virtual press of the ESCAPE key.
     */
    public void abortCommand()
    		throws JavartException
    {
        emulator.abortCommand();
    }
}
