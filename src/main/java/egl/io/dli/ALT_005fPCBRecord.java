/*
 * Maps a 12-byte fixed layout onto three character fields: an 8-byte terminalName at offset 0, a
 * 2-byte unnamed filler at 8 and a 2-byte statusCode at 10 (8 + 2 + 2 = 12). Each field is an
 * overlay item added to the container, and the getters and setters read and write through those
 * items. Setters for named fields first report the change to the owning program via _setModified,
 * then reject null, then copy the value in with Assign.run. The _AsString getters return the value
 * passed through StrLib.clip.
 */
package egl.io.dli;

import com.ibm.javart.CharValue;
import com.ibm.javart.Container;
import com.ibm.javart.JavartException;
import com.ibm.javart.OverlayCharItem;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.resources.Program;

public class ALT_005fPCBRecord extends OverlayContainer
{
    private static final long serialVersionUID = 70L;
    public CharValue terminalName;
    public CharValue ezeFiller1;
    public CharValue statusCode;
    
    public ALT_005fPCBRecord( String containerName, Container containerRef, Program program, int nullStatus, String typeSignature ) throws JavartException
    {
        // The five-argument form passes 0 ahead of the 12-byte size and builds each item with 0 as
        // its first offset argument. The six-argument constructor below passes 12 and repeats each
        // field's offset instead.
        super( containerName, containerRef, nullStatus, 0, 12 );
        signature( typeSignature );
        ezeProgram = program;
        terminalName = new OverlayCharItem( "terminalName", this, -2, 8, true, true, true, 0, 0, "C8;" );
        add( terminalName );
        // The filler is named "*" and sits between terminalName and statusCode, so statusCode
        // starts at byte 10.
        ezeFiller1 = new OverlayCharItem( "*", this, -2, 2, true, true, true, 0, 8, "C2;" );
        add( ezeFiller1 );
        statusCode = new OverlayCharItem( "statusCode", this, -2, 2, true, true, true, 0, 10, "C2;" );
        add( statusCode );
    }
    
    public ALT_005fPCBRecord() throws JavartException
    {
        // Default instance with no parent, a placeholder program from Program._dummyProgram and
        // the record's type signature.
        this( "ALT_005fPCBRecord", null, Program._dummyProgram(), -2, "Tdli/ALT_PCBRecord;" );
    }
    
    public ALT_005fPCBRecord( String containerName, Container containerRef, Program program, int nullStatus, boolean allocateRightAway, String typeSignature ) throws JavartException
    {
        super( containerName, containerRef, nullStatus, 12, 12 );
        signature( typeSignature );
        ezeProgram = program;
        terminalName = new OverlayCharItem( "terminalName", this, -2, 8, true, true, false, 0, 0, "C8;" );
        add( terminalName );
        ezeFiller1 = new OverlayCharItem( "*", this, -2, 2, true, true, false, 8, 8, "C2;" );
        add( ezeFiller1 );
        statusCode = new OverlayCharItem( "statusCode", this, -2, 2, true, true, false, 10, 10, "C2;" );
        add( statusCode );
    }
    
    public Object clone() throws CloneNotSupportedException
    {
        ALT_005fPCBRecord newCopy = (ALT_005fPCBRecord) super.clone();
        // After super.clone the copy would still hold the original's items, so each one is cloned,
        // pointed at the copy with setContainer and added to the copy.
        newCopy.terminalName = (CharValue) terminalName.clone();
        ( (OverlayCharItem) newCopy.terminalName ).setContainer( newCopy );
        newCopy.add( newCopy.terminalName );
        newCopy.ezeFiller1 = (CharValue) ezeFiller1.clone();
        ( (OverlayCharItem) newCopy.ezeFiller1 ).setContainer( newCopy );
        newCopy.add( newCopy.ezeFiller1 );
        newCopy.statusCode = (CharValue) statusCode.clone();
        ( (OverlayCharItem) newCopy.statusCode ).setContainer( newCopy );
        newCopy.add( newCopy.statusCode );
        return newCopy;
    }
    public String getterminalName()
    {
        return terminalName.getValueAsString();
    }
    
    public void setterminalName( String val ) throws JavartException
    {
        // The change is reported before the null check, so a null value still reaches _setModified
        // before the NullPointerException.
        ezeProgram._setModified( this, "terminalName", terminalName, val );
        if( val == null )
        {
            throw new NullPointerException();
        }
        Assign.run( ezeProgram, terminalName, val );
    }
    
    public String getterminalName_AsString() throws JavartException
    {
        // Unlike getterminalName, the fixed 8-character text is passed through StrLib.clip.
        return ezeProgram.egl__core__StrLib.clip( ezeProgram, terminalName.getValueAsString() );
    }
    
    public void setterminalName_AsString( String val ) throws JavartException
    {
        setterminalName( val );
    }
    
    public String getezeFiller1()
    {
        return ezeFiller1.getValueAsString();
    }
    
    public void setezeFiller1( String val ) throws JavartException
    {
        // No _setModified call here, unlike the setters for named fields.
        if( val == null )
        {
            throw new NullPointerException();
        }
        Assign.run( ezeProgram, ezeFiller1, val );
    }
    
    public String getstatusCode()
    {
        return statusCode.getValueAsString();
    }
    
    public void setstatusCode( String val ) throws JavartException
    {
        ezeProgram._setModified( this, "statusCode", statusCode, val );
        if( val == null )
        {
            throw new NullPointerException();
        }
        Assign.run( ezeProgram, statusCode, val );
    }
    
    public String getstatusCode_AsString() throws JavartException
    {
        return ezeProgram.egl__core__StrLib.clip( ezeProgram, statusCode.getValueAsString() );
    }
    
    public void setstatusCode_AsString( String val ) throws JavartException
    {
        setstatusCode( val );
    }
}
