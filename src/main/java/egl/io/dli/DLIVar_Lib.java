/*
 * Holds DLI-related system variables as named items, each prefixed "DLIVar.". Two reset methods
 * split them: initUnsavedSysVars clears dbName, the segment fields, procOptions, statusCode and
 * the two CICS codes. initSavedSysVars resets keyAreaLen, keyArea, handleHardDLIErrors and
 * cicsRestart.
 */
package egl.io.dli;

import com.ibm.javart.CharItem;
import com.ibm.javart.IntItem;
import com.ibm.javart.JavartException;
import com.ibm.javart.SmallNumericItem;
import com.ibm.javart.SmallintItem;

import java.io.Serializable;

public class DLIVar_Lib implements Serializable
{
    private static final long serialVersionUID = 70L;
    public CharItem dbName = new CharItem( "DLIVar.dbName", -2, 8, true, "C8;" );
    public SmallNumericItem segmentLevel = new SmallNumericItem( "DLIVar.segmentLevel", -2, 2, (byte) 6, "N2:0;" );
    public CharItem statusCode = new CharItem( "DLIVar.statusCode", -2, 2, true, "C2;" );
    public CharItem procOptions = new CharItem( "DLIVar.procOptions", -2, 4, true, "C4;" );
    public CharItem segmentName = new CharItem( "DLIVar.segmentName", -2, 8, true, "C8;" );
    public IntItem keyAreaLen = new IntItem( "DLIVar.keyAreaLen", -2, "I;" );
    /**
     * 3825 characters, the byte length of the 7650-digit hex keyArea in DB_005fPCBRecord.
     */
    public CharItem keyArea = new CharItem( "DLIVar.keyArea", -2, 3825, true, "C3825;" );
    public SmallintItem handleHardDLIErrors = new SmallintItem( "DLIVar.handleHardDLIErrors", -2, "i;" );
    public IntItem numSensitiveSegs = new IntItem( "DLIVar.numSensitiveSegs", -2, "I;" );
    public CharItem cicsError = new CharItem( "DLIVar.cicsError", -2, 2, true, "C2;" );
    public CharItem cicsCondition = new CharItem( "DLIVar.cicsCondition", -2, 2, true, "C2;" );
    public SmallNumericItem cicsRestart = new SmallNumericItem( "DLIVar.cicsRestart", -2, 1, (byte) 6, "N1:0;" );
    
    public DLIVar_Lib() throws JavartException
    {
    }
    
    public void initUnsavedSysVars()
    {
        cicsError.setValue( "00000000" );
        cicsCondition.setValue( "00000000" );
        dbName.setValue( "        " );
        segmentLevel.setValue( 0 );
        procOptions.setValue( "        " );
        segmentName.setValue( "        " );
        numSensitiveSegs.setValue( 0 );
        statusCode.setValue( "        " );
    }
    
    public void initSavedSysVars() throws JavartException
    {
        keyAreaLen.setValue( 0 );
        // A new array of the item's own size, so the whole area is reset to zero bytes.
        keyArea.setValue( new byte[keyArea.sizeInBytes()] );
        // Defaults to 1. DLIException_Ex.caughtInV60Mode ORs a handleHardDLIErrors flag with
        // another, and any nonzero result records the exception instead of throwing
        // FatalException.
        handleHardDLIErrors.setValue( (short) 1 );
        cicsRestart.setValue( 0 );
    }
}
