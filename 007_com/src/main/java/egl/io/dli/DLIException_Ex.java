/*
 * Turns a DLIException record into a throwable EglException carrying the record's message ID and
 * message, and decides what happens when it is caught. caughtInV60Mode combines two hard-error
 * flags. If both are zero it rethrows as FatalException; otherwise it rewrites the program's
 * current-exception dictionary from the record's message, statusCode and pcbName.
 */
package egl.io.dli;

import com.ibm.javart.Dictionary;
import com.ibm.javart.EglException;
import com.ibm.javart.FatalException;
import com.ibm.javart.JavartException;
import com.ibm.javart.ref.AnyRef;
import com.ibm.javart.resources.Program;

public class DLIException_Ex extends EglException
{
    private static final long serialVersionUID = 70L;
    
    public DLIException_Ex( DLIException record )
    {
        super( record.messageID.getValue(), record.message.getValue(), record );
    }
    
    public void caughtInV60Mode( Program program ) throws JavartException
    {
        int handleHardDLIErrors = 0;
        try
        {
            // Bitwise OR, so either flag being nonzero marks the error as handled, e.g. 0 | 1
            // gives 1.
            handleHardDLIErrors = program.egl__vg__VGVar.handleHardIOErrors.getValue( program ) | program.egl__io__dli__DLIVar().handleHardDLIErrors.getValue();
        }
        catch( JavartException x )
        {
            // flags unavailable: treat errors as not handled
        }
        DLIException record = (DLIException) getRecord();
        // Zero only when both flags are zero or when reading them failed above.
        if( handleHardDLIErrors == 0 )
        {
            throw new FatalException( record.messageID.getValue(), record.message.getValue() );
        }
        program.egl__core__SysLib.checkCurrentExceptionDictionary();
        Dictionary currentException = program.egl__core__SysLib.currentException.value();
        // Cleared first so entries from an earlier exception don't survive next to these four
        // keys.
        currentException.clear();
        currentException.insert( "code", new AnyRef( "code", "com.ibm.dli.DLIException" ) );
        currentException.insert( "description", new AnyRef( "description", record.message ) );
        currentException.insert( "statusCode", new AnyRef( "statusCode", record.statusCode ) );
        currentException.insert( "pcbName", new AnyRef( "pcbName", record.pcbName ) );
    }
    
    public String toString()
    {
        String localizedMessage = getLocalizedMessage();
        if( localizedMessage == null )
        {
            return "egl.io.dli.DLIException";
        }
        // Capacity 25 is the 23-character type name plus the two-character separator, before the
        // message length is added.
        return new StringBuffer( 25 + localizedMessage.length() ).append( "egl.io.dli.DLIException" ).append( ": ").append( localizedMessage ).toString();
    }
}
