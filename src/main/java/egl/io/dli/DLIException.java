/*
 * Exception record that adds a 2-character statusCode and an 8-character pcbName to AnyException.
 * Its throwable DLIException_Ex wrapper is created lazily on the first call to exception() and
 * reused after that.
 */
package egl.io.dli;

import com.ibm.javart.CharItem;
import com.ibm.javart.CharValue;
import com.ibm.javart.Container;
import com.ibm.javart.EglException;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;

import egl.core.AnyException;

public class DLIException extends AnyException
{
    private static final long serialVersionUID = 70L;
    public CharValue statusCode;
    public CharValue pcbName;
    /**
     * Transient, so it is not serialized; after deserialization it is null and exception() builds
     * a new wrapper.
     */
    private transient DLIException_Ex $exception;
    
    public DLIException() throws JavartException
    {
        this( "DLIException", null, Program._dummyProgram() );
    }
    
    public DLIException( String baseName, Container parent, Program program ) throws JavartException
    {
        super( baseName, parent, program );
        signature( "Tegl/io/dli/DLIException;" );
        statusCode = new CharItem( "statusCode", -2, 2, true, "C2;" );
        add( statusCode );
        pcbName = new CharItem( "pcbName", -2, 8, true, "C8;" );
        add( pcbName );
        initialize( program );
    }
    
    public EglException exception()
    {
        if( $exception == null )
        {
            $exception = new DLIException_Ex( this );
        }
        return $exception;
    }
    
    public Object clone() throws CloneNotSupportedException
    {
        DLIException newCopy = (DLIException) super.clone();
        newCopy.statusCode = (CharValue) statusCode.clone();
        newCopy.contents.add( newCopy.statusCode );
        newCopy.pcbName = (CharValue) pcbName.clone();
        newCopy.contents.add( newCopy.pcbName );
        // Cleared so the copy builds its own wrapper around itself instead of reusing the
        // original's, which holds the original record.
        newCopy.$exception = null;
        return newCopy;
    }
}
