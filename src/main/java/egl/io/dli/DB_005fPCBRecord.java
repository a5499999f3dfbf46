/*
 * Maps a 3861-byte fixed layout of nine fields onto overlay items: dbName (8 chars at 0), a
 * two-digit segmentLevel at 8, statusCode (2 chars at 10), procOptions (4 chars at 12), an unnamed
 * 4-byte integer filler at 16, segmentName (8 chars at 20), keyAreaLen at 28, numSensitiveSegs at
 * 32 and a hex keyArea of 7650 digits at 36. Getters read straight from the items, and setters
 * copy values in with Assign.run. The character, numeric, Integer and byte-array setters report
 * the change via _setModified and reject null, while the plain int setters do neither.
 */
package egl.io.dli;

import com.ibm.javart.CharValue;
import com.ibm.javart.Container;
import com.ibm.javart.HexValue;
import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.OverlayCharItem;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.OverlayHexItem;
import com.ibm.javart.OverlayIntItem;
import com.ibm.javart.OverlaySmallNumericItem;
import com.ibm.javart.SmallNumericValue;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.resources.Program;

import java.math.BigDecimal;

public class DB_005fPCBRecord extends OverlayContainer
{
    private static final long serialVersionUID = 70L;
    public CharValue dbName;
    public SmallNumericValue segmentLevel;
    public CharValue statusCode;
    public CharValue procOptions;
    public IntValue ezeFiller1;
    public CharValue segmentName;
    public IntValue keyAreaLen;
    public IntValue numSensitiveSegs;
    /**
     * 7650 hex digits are 3825 bytes, the same length as the DLIVar keyArea character item.
     */
    public HexValue keyArea;
    
    public DB_005fPCBRecord( String containerName, Container containerRef, Program program, int nullStatus, String typeSignature ) throws JavartException
    {
        // 3861 is the end of keyArea: offset 36 plus 7650 hex digits at two per byte, i.e. 36 +
        // 3825.
        super( containerName, containerRef, nullStatus, 0, 3861 );
        signature( typeSignature );
        ezeProgram = program;
        dbName = new OverlayCharItem( "dbName", this, -2, 8, true, true, true, 0, 0, "C8;" );
        add( dbName );
        // Two decimal digits with no fraction ("N2:0"), occupying bytes 8 and 9 so statusCode can
        // start at 10.
        segmentLevel = new OverlaySmallNumericItem( "segmentLevel", this, -2, 2, (byte) 6, true, true, 0, 8, "N2:0;" );
        add( segmentLevel );
        // Same offset 10 and size 2 as statusCode in ALT_005fPCBRecord.
        statusCode = new OverlayCharItem( "statusCode", this, -2, 2, true, true, true, 0, 10, "C2;" );
        add( statusCode );
        procOptions = new OverlayCharItem( "procOptions", this, -2, 4, true, true, true, 0, 12, "C4;" );
        add( procOptions );
        // Each integer item takes four bytes, as the offsets 16 to 20 and 28 to 32 to 36 show.
        ezeFiller1 = new OverlayIntItem( "*", this, -2, true, true, 0, 16, "I;" );
        add( ezeFiller1 );
        // Starts at 20 because the integer filler occupies bytes 16 to 19.
        segmentName = new OverlayCharItem( "segmentName", this, -2, 8, true, true, true, 0, 20, "C8;" );
        add( segmentName );
        keyAreaLen = new OverlayIntItem( "keyAreaLen", this, -2, true, true, 0, 28, "I;" );
        add( keyAreaLen );
        numSensitiveSegs = new OverlayIntItem( "numSensitiveSegs", this, -2, true, true, 0, 32, "I;" );
        add( numSensitiveSegs );
        keyArea = new OverlayHexItem( "keyArea", this, -2, 7650, true, true, 0, 36, "X7650;" );
        add( keyArea );
    }
    
    public DB_005fPCBRecord() throws JavartException
    {
        // Default instance with no parent and a placeholder program from Program._dummyProgram.
        this( "DB_005fPCBRecord", null, Program._dummyProgram(), -2, "Tdli/DB_PCBRecord;" );
    }
    
    public DB_005fPCBRecord( String containerName, Container containerRef, Program program, int nullStatus, boolean allocateRightAway, String typeSignature ) throws JavartException
    {
        // Passes 3861 where the five-argument constructor passes 0, and gives each item its offset
        // twice instead of 0 followed by the offset.
        super( containerName, containerRef, nullStatus, 3861, 3861 );
        signature( typeSignature );
        ezeProgram = program;
        dbName = new OverlayCharItem( "dbName", this, -2, 8, true, true, false, 0, 0, "C8;" );
        add( dbName );
        segmentLevel = new OverlaySmallNumericItem( "segmentLevel", this, -2, 2, (byte) 6, true, false, 8, 8, "N2:0;" );
        add( segmentLevel );
        statusCode = new OverlayCharItem( "statusCode", this, -2, 2, true, true, false, 10, 10, "C2;" );
        add( statusCode );
        procOptions = new OverlayCharItem( "procOptions", this, -2, 4, true, true, false, 12, 12, "C4;" );
        add( procOptions );
        ezeFiller1 = new OverlayIntItem( "*", this, -2, true, false, 16, 16, "I;" );
        add( ezeFiller1 );
        segmentName = new OverlayCharItem( "segmentName", this, -2, 8, true, true, false, 20, 20, "C8;" );
        add( segmentName );
        keyAreaLen = new OverlayIntItem( "keyAreaLen", this, -2, true, false, 28, 28, "I;" );
        add( keyAreaLen );
        numSensitiveSegs = new OverlayIntItem( "numSensitiveSegs", this, -2, true, false, 32, 32, "I;" );
        add( numSensitiveSegs );
        // Offset 36 follows numSensitiveSegs' four bytes at 32 to 35.
        keyArea = new OverlayHexItem( "keyArea", this, -2, 7650, true, false, 36, 36, "X7650;" );
        add( keyArea );
    }
    
    public Object clone() throws CloneNotSupportedException
    {
        // Each of the nine items is cloned, repointed at the copy with setContainer and re-added,
        // so the copy's fields belong to the copy rather than the original.
        DB_005fPCBRecord newCopy = (DB_005fPCBRecord) super.clone();
        newCopy.dbName = (CharValue) dbName.clone();
        ( (OverlayCharItem) newCopy.dbName ).setContainer( newCopy );
        newCopy.add( newCopy.dbName );
        newCopy.segmentLevel = (SmallNumericValue) segmentLevel.clone();
        ( (OverlaySmallNumericItem) newCopy.segmentLevel ).setContainer( newCopy );
        newCopy.add( newCopy.segmentLevel );
        newCopy.statusCode = (CharValue) statusCode.clone();
        ( (OverlayCharItem) newCopy.statusCode ).setContainer( newCopy );
        newCopy.add( newCopy.statusCode );
        newCopy.procOptions = (CharValue) procOptions.clone();
        ( (OverlayCharItem) newCopy.procOptions ).setContainer( newCopy );
        newCopy.add( newCopy.procOptions );
        newCopy.ezeFiller1 = (IntValue) ezeFiller1.clone();
        ( (OverlayIntItem) newCopy.ezeFiller1 ).setContainer( newCopy );
        newCopy.add( newCopy.ezeFiller1 );
        newCopy.segmentName = (CharValue) segmentName.clone();
        ( (OverlayCharItem) newCopy.segmentName ).setContainer( newCopy );
        newCopy.add( newCopy.segmentName );
        newCopy.keyAreaLen = (IntValue) keyAreaLen.clone();
        ( (OverlayIntItem) newCopy.keyAreaLen ).setContainer( newCopy );
        newCopy.add( newCopy.keyAreaLen );
        newCopy.numSensitiveSegs = (IntValue) numSensitiveSegs.clone();
        ( (OverlayIntItem) newCopy.numSensitiveSegs ).setContainer( newCopy );
        newCopy.add( newCopy.numSensitiveSegs );
        newCopy.keyArea = (HexValue) keyArea.clone();
        ( (OverlayHexItem) newCopy.keyArea ).setContainer( newCopy );
        newCopy.add( newCopy.keyArea );
        return newCopy;
    }
    public String getdbName()
    {
        return dbName.getValueAsString();
    }
    
    public void setdbName( String val ) throws JavartException
    {
        // Reported to the program before the null check, so _setModified also sees a null that is
        // then rejected.
        ezeProgram._setModified( this, "dbName", dbName, val );
        if( val == null )
        {
            throw new NullPointerException();
        }
        Assign.run( ezeProgram, dbName, val );
    }
    
    public String getdbName_AsString() throws JavartException
    {
        // Clipped with StrLib.clip, whereas getdbName returns the full 8-character value.
        return ezeProgram.egl__core__StrLib.clip( ezeProgram, dbName.getValueAsString() );
    }
    
    public void setdbName_AsString( String val ) throws JavartException
    {
        setdbName( val );
    }
    
    public BigDecimal getsegmentLevel() throws JavartException
    {
        // The item's value is read through the program and wrapped as a BigDecimal, matching the
        // type the setter accepts.
        return BigDecimal.valueOf( segmentLevel.getValue( ezeProgram ) );
    }
    
    public void setsegmentLevel( BigDecimal val ) throws JavartException
    {
        ezeProgram._setModified( this, "segmentLevel", segmentLevel, val );
        if( val == null )
        {
            throw new NullPointerException();
        }
        Assign.run( ezeProgram, segmentLevel, val );
    }
    
    public String getstatusCode()
    {
        // Returns the full fixed-width value without clipping; getstatusCode_AsString clips it.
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
    
    public String getprocOptions()
    {
        return procOptions.getValueAsString();
    }
    
    public void setprocOptions( String val ) throws JavartException
    {
        ezeProgram._setModified( this, "procOptions", procOptions, val );
        if( val == null )
        {
            throw new NullPointerException();
        }
        Assign.run( ezeProgram, procOptions, val );
    }
    
    public String getprocOptions_AsString() throws JavartException
    {
        // Clipped with StrLib.clip; getprocOptions returns all 4 characters.
        return ezeProgram.egl__core__StrLib.clip( ezeProgram, procOptions.getValueAsString() );
    }
    
    public void setprocOptions_AsString( String val ) throws JavartException
    {
        setprocOptions( val );
    }
    
    public int getezeFiller1()
    {
        // Reads the filler's four-byte integer; the filler has no Integer form.
        return ezeFiller1.getValue();
    }
    
    public void setezeFiller1( int val ) throws JavartException
    {
        Assign.run( ezeProgram, ezeFiller1, val );
    }
    
    public String getsegmentName()
    {
        return segmentName.getValueAsString();
    }
    
    public void setsegmentName( String val ) throws JavartException
    {
        ezeProgram._setModified( this, "segmentName", segmentName, val );
        if( val == null )
        {
            throw new NullPointerException();
        }
        Assign.run( ezeProgram, segmentName, val );
    }
    
    public String getsegmentName_AsString() throws JavartException
    {
        // Clipped with StrLib.clip; getsegmentName returns all 8 characters.
        return ezeProgram.egl__core__StrLib.clip( ezeProgram, segmentName.getValueAsString() );
    }
    
    public void setsegmentName_AsString( String val ) throws JavartException
    {
        setsegmentName( val );
    }
    
    public int getkeyAreaLen()
    {
        return keyAreaLen.getValue();
    }
    
    public void setkeyAreaLen( int val ) throws JavartException
    {
        // The primitive setter skips _setModified, while setkeyAreaLen_AsInteger reports the
        // change and rejects null before the same Assign.run.
        Assign.run( ezeProgram, keyAreaLen, val );
    }
    
    public Integer getkeyAreaLen_AsInteger()
    {
        // Boxes the same four-byte value read by getkeyAreaLen.
        return new Integer( keyAreaLen.getValue() );
    }
    
    public void setkeyAreaLen_AsInteger( Integer val ) throws JavartException
    {
        ezeProgram._setModified( this, "keyAreaLen", keyAreaLen, val );
        if( val == null )
        {
            throw new NullPointerException();
        }
        // Assign.run receives the Integer itself, not an unboxed int.
        Assign.run( ezeProgram, keyAreaLen, val );
    }
    
    public int getnumSensitiveSegs()
    {
        return numSensitiveSegs.getValue();
    }
    
    public void setnumSensitiveSegs( int val ) throws JavartException
    {
        // As with keyAreaLen, only the Integer form below reports the change.
        Assign.run( ezeProgram, numSensitiveSegs, val );
    }
    
    public Integer getnumSensitiveSegs_AsInteger()
    {
        // Boxes with new Integer, so each call returns a fresh object.
        return new Integer( numSensitiveSegs.getValue() );
    }
    
    public void setnumSensitiveSegs_AsInteger( Integer val ) throws JavartException
    {
        ezeProgram._setModified( this, "numSensitiveSegs", numSensitiveSegs, val );
        if( val == null )
        {
            throw new NullPointerException();
        }
        Assign.run( ezeProgram, numSensitiveSegs, val );
    }
    
    public byte[] getkeyArea()
    {
        // Returns the raw bytes of keyArea; this field has no clipped or string form.
        return keyArea.getValue();
    }
    
    public void setkeyArea( byte[] val ) throws JavartException
    {
        // Reported before the null check, as in the other setters.
        ezeProgram._setModified( this, "keyArea", keyArea, val );
        if( val == null )
        {
            throw new NullPointerException();
        }
        Assign.run( ezeProgram, keyArea, val );
    }
}
