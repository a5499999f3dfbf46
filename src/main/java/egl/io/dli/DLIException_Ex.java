/*
 * Wraps a DLIException record as a Java exception. When the exception is caught in V60 mode,
 * caughtInV60Mode checks whether hard I/O or DL/I errors are being handled. If neither is, it
 * throws a FatalException. Otherwise it refills the current exception dictionary from the record.
 * toString prefixes the message with the EGL type name.
 */
package egl.io.dli;

import com.ibm.javart.Dictionary;
import com.ibm.javart.EglException;
import com.ibm.javart.FatalException;
import com.ibm.javart.JavartException;
import com.ibm.javart.ref.AnyRef;
import com.ibm.javart.resources.Program;

/**
 * The Java exception wrapping a DLIException record.
 */
public class DLIException_Ex extends EglException
{

    private static final long serialVersionUID = 70L;

	public DLIException_Ex( DLIException record )
	{
		super( record.messageID.getValue(), record.message.getValue(), record );
	}
	
	public void caughtInV60Mode( Program aProgram ) throws JavartException
	{
		int eglio = 0;
		try{
			// The bitwise OR is nonzero if either flag is nonzero; for example, 0 | 1 gives 1, so
			// the dictionary is filled. If reading a flag throws, eglio stays 0 and the error
			// becomes fatal.
			eglio = aProgram.egl__vg__VGVar.handleHardIOErrors.getValue(aProgram) | aProgram.egl__io__dli__DLIVar.handleHardDLIErrors.getValue();
		}
		catch(JavartException je){
		}
	
		DLIException conditionRecord = (DLIException)getRecord();
		// Hard errors are fatal unless the program asked to handle them
		if (eglio == 0) {
			throw new FatalException( conditionRecord.messageID.getValue(), conditionRecord.message.getValue() );
		}
	
		// The dictionary is checked before it is fetched. It is then cleared so that entries from
		// an earlier exception do not survive.
		aProgram.egl__core__SysLib.checkCurrentExceptionDictionary();
	    Dictionary dctnr = aProgram.egl__core__SysLib.currentException.value();
	    dctnr.clear();
	
	    dctnr.insert( "code", new AnyRef( "code", "com.ibm.dli.DLIException" ) ); // This is the EGL qualified type name
	    dctnr.insert( "description", new AnyRef( "description", conditionRecord.message ) );
	    dctnr.insert( "statusCode", new AnyRef( "statusCode", conditionRecord.statusCode ) );
	    dctnr.insert( "pcbName", new AnyRef( "pcbName", conditionRecord.pcbName ) );
	}
	
    public String toString()
    {
        String why = this.getLocalizedMessage();
        if ( why == null ) {
            // Without a message, only the type name is returned.
            return "egl.io.dli.DLIException";
        }
        else {
	        // The type name has 23 characters and ": " adds 2, so a capacity of 25 plus the
	        // message length fits exactly.
	        StringBuffer buffer = new StringBuffer( 25 + why.length() );
	        buffer.append( "egl.io.dli.DLIException" ).append( ": " ).append( why );
	        return buffer.toString();
        }
    }

}
