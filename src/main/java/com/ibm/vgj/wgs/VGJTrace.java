package com.ibm.vgj.wgs;

import com.ibm.vgj.cso.CSOTrace;
import com.ibm.vgj.cso.CSOTraceEvent;
import com.ibm.vgj.util.VGJTraceFile;
import com.ibm.vgj.util.VGJTraceObject;
import com.ibm.vgj.util.VGJTraceStderr;
import com.ibm.vgj.util.VGJTraceStdout;

import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Entry point to Business Logic trace support.
 */
public class VGJTrace implements CSOTrace {

/**
 * Fixed text kept as a public constant, so other code can read it at run time.
 */
public static final String COPYRIGHT = "(C) Copyright Example Vendor 1999, 2000";

public static final String VERSION = "4.5 fp 1";

//===== private data

private VGJTraceObject traceImp;

/**
 * Bit mask of the level constants below. Each level is its own power of two, so levels combine by
 * OR. For example, 17 = 1 | 16 turns on GENERAL_TRACE and CALL_PARM_TRACE.
 */
private int pgmTraceLevel;

//===== public constants - values for the level of trace

public static final int NO_TRACE            = 0;
public static final int GENERAL_TRACE       = 1;
public static final int EZEMATH_TRACE       = 2;
public static final int EZESTR_TRACE        = 4;
public static final int TABLE_TRACE         = 8;
public static final int CALL_PARM_TRACE     = 16;
public static final int CALL_OPTIONS_TRACE  = 32;
public static final int UI_RECORD_TRACE     = 64;
public static final int JDBC_TRACE          = 128;
public static final int FILE_TRACE          = 256;
public static final int PROPERTIES_TRACE    = 512;

//===== types of trace

private int deviceType;

/**
 * Trace to System.out
 */
public static final int TRACE_TO_SYSTEM_OUT  = 0;

/**
 * Trace to System.err
 */
public static final int TRACE_TO_SYSTEM_ERR  = 1;

/**
 * Trace to file
 */
public static final int TRACE_TO_FILE        = 2;

/**
 * Trace to URL
 */
public static final int TRACE_TO_URL         = 3;

public static final String DEFAULT_FILE_NAME = "vgjtrace.out";

/**
 * Constructor - build a VGJTrace object, given these inputs.
 * @param debugLevel - string describing the level of trace.
 * @param deviceTypeStr - where to put the trace (System.err, System.out, file)
 * @param fileName - name of file to be used for tracing.
 */
public VGJTrace(String debugLevel,
				String deviceTypeStr,
				String fileName) {
try {
    //----------------------------------------------------------------------
    // Convert input string values to integers
    //----------------------------------------------------------------------
    pgmTraceLevel = convertStringToIntValue( debugLevel,NO_TRACE);
    // A null or non-numeric device type falls back to System.out.
    deviceType = convertStringToIntValue( deviceTypeStr,TRACE_TO_SYSTEM_OUT);

    //----------------------------------------------------------------------
    // Build a trace object which we'll use for storing all of our
    // trace lines.
    //----------------------------------------------------------------------
   if (deviceType == TRACE_TO_FILE) {
       // The file is opened only when some level is on. With level 0, output goes to stdout and no
       // file is created.
       if ((this.traceIsOn())) {
           // A null or empty file name uses DEFAULT_FILE_NAME.
           if ((fileName == null) || (fileName.length() == 0)) {
               fileName = VGJTrace.DEFAULT_FILE_NAME;
           }
          traceImp = new VGJTraceFile(fileName);
       } else {
          traceImp = new VGJTraceStdout ();
       }
    } else if (deviceType == TRACE_TO_SYSTEM_OUT) {
        traceImp = new VGJTraceStdout ();
    } else if (deviceType == TRACE_TO_SYSTEM_ERR) {
        traceImp = new VGJTraceStderr ();
    } else {
        // Any other device number, TRACE_TO_URL included, goes to System.err.
        traceImp = new VGJTraceStderr ();
    }

} catch (MalformedURLException ex) {
    // traceImp must be set before put(), because put() writes through it. The failure is then
    // reported on System.err.
    traceImp = new VGJTraceStderr ();        
    this.put(" MalformedURLException on trace file: <"+fileName+">");
} catch (IOException ex) {
    traceImp = new VGJTraceStderr ();        
    this.put(" IOException on trace file: <"+fileName+">");
} catch (SecurityException ex) {
    traceImp = new VGJTraceStderr ();        
    this.put(" SecurityException on trace file: <"+fileName+">");
}
} //VGJTrace()


/**
 * Close the trace.
 */
public void close(){
    traceImp.close();
}

/**
 * Convert a string in digit format into its integer value.
 * 
 * If a NumberFormatException is encountered, return the input defaultIntValue.
 */
private int convertStringToIntValue(String inputString,int defaultIntValue)
{
    int intValue;
try {
    // Null, empty or non-digit input gives the default. For example, "17" gives 17 and "abc" gives
    // defaultIntValue.
    intValue = (Integer.valueOf(inputString)).intValue();
} catch (NumberFormatException ex) {
    intValue = defaultIntValue;
}
   return intValue;
} // convertStringToIntValue


/**
 * Returns a string describing this trace class.
 */
public String getInfo() {
// Fails if traceImp was never set.
String info="Trace File: ("+
             this.traceImp.getName()+
             ") Device Type: ("+
             deviceType +
             ") Trace Level: ("+
             this.pgmTraceLevel+
             ")";
return info;
}


/**
 * Put this string to the the trace file.
 * @param traceLine - trace message
 */
public void put(String traceLine) {
    traceImp.put(traceLine);
} //put()

/**
 * Put this byte array to the trace file.
 * @param traceLine - trace byte array
 */
public void putBytes(byte[] traceLine) {
    traceImp.putBytes(traceLine);
} //putBytes()

/**
 * Put this byte array to the trace file.
 * @param traceLine - trace byte array
 */
public void putBytes(byte[] traceLine, int i) {
    traceImp.putBytes(traceLine, i);
} //putBytes()


/**
 * Writes the event message when the matching trace level is on.
 */
public void trace(CSOTraceEvent inTraceEvent) {

    // An event is written only for these two pairings of event level and enabled level. Every
    // other event is dropped.
    if ( ( inTraceEvent.getTraceLevel() ==  EZESTR_TRACE  ) &&
                 this.traceIsOn(CALL_PARM_TRACE) ) {
        
        put( inTraceEvent.getMessage() );
        return ;
                     
    } else if ( ( inTraceEvent.getTraceLevel() ==  TABLE_TRACE  ) &&
                 this.traceIsOn(CALL_OPTIONS_TRACE) ) {
        
        put( inTraceEvent.getMessage() );
        return ;
        
    }
        
}

/**
 * Returns true if tracing is "on".
 * Tracing is "on" whenever pgmTraceLevel is non zero.
 */
public boolean traceIsOn()
{

// Any nonzero mask counts as on, whichever bits are set.
if ( pgmTraceLevel != NO_TRACE ) {
          return true;
} else {
    return false;
}

} // end traceIsOn


/**
 * Returns true if tracing for this level is "on".
 * Tracing for this level is "on" iff pgmTraceLevel contains this level.
 */
public boolean traceIsOn(int traceLevel)
{

// True if any bit is shared. With a level of 17, a query for 16 gives 17 & 16 = 16, so true. A
// query for a combined mask is true if any one of its levels is on.
if ( ( pgmTraceLevel & traceLevel ) != 0 ) {
          return true;
} else {
    return false;
}

} // end traceIsOn

 } // end VGJTrace
