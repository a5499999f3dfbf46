/*
 * Holds a PCB record as an overlay container: fixed fields in wire order, and after a load a key
 * area sized by the loaded keyAreaLen. loadFromBuffer rebuilds the field list, reads each field in
 * the same order, then sizes and reads the key area. storeInBuffer writes whatever the list holds,
 * so the key area is written only after a load.
 */
package com.ibm.javart.calls.hostsp;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.CharItem;
import com.ibm.javart.CharValue;
import com.ibm.javart.IntItem;
import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.SmallNumericItem;
import com.ibm.javart.SmallNumericValue;
import com.ibm.javart.Value;
import com.ibm.javart.resources.Program;

public class PcbRecord extends OverlayContainer
{
    private static final long serialVersionUID = 70L;

    private CharValue dbName = new CharItem( "dbName", 0, 8, true, "C8;" );
    private SmallNumericValue segmentLevel =
        new SmallNumericItem( "segmentLevel", -2, 2, (byte) 6, "N2:0;" );
    private CharValue statusCode = new CharItem( "statusCode", 0, 2, true, "C2;" );
    private CharValue procOptions = new CharItem( "procOptions", 0, 4, true, "C4;" );
    private IntValue eglPcbIndex = new IntItem( "*", 0, "I;" );

    private CharValue segmentName = new CharItem( "segmentName", 0, 8, true, "C8;" );
    private IntValue keyAreaLen = new IntItem( "keyAreaLen", 0, "I;" );
    private IntValue numSensitiveSegs = new IntItem( "numSensitiveSegs", 0, "I;" );

    private CharValue keyArea;

    PcbRecord( Program program ) throws JavartException
    {
        super( "pcbRecord", null, 0, 0 );
        initialize( program );
    }

    protected void initializeInternal() throws JavartException
    {
        // Clearing first keeps repeated loads from piling up key areas in the list.
        contents.clear();
        add( dbName );
        add( segmentLevel );
        add( statusCode );
        add( procOptions );
        add( eglPcbIndex );
        add( segmentName );
        add( keyAreaLen );
        add( numSensitiveSegs );
    }

    public String getStatusCode()
    {
        return statusCode.getValueAsString();
    }

    /**
     * The list keeps the old item until initializeInternal runs again, for example at the start of
     * loadFromBuffer.
     */
    public void setEglPcbIndex( IntValue eglPcbIndex )
    {
        this.eglPcbIndex = eglPcbIndex;
    }

    public void loadFromBuffer( ByteStorage buff, Program program ) throws JavartException
    {
        initializeInternal();

        dbName.loadFromBuffer( buff, program );
        segmentLevel.loadFromBuffer( buff, program );
        statusCode.loadFromBuffer( buff, program );
        procOptions.loadFromBuffer( buff, program );
        eglPcbIndex.loadFromBuffer( buff, program );
        segmentName.loadFromBuffer( buff, program );
        keyAreaLen.loadFromBuffer( buff, program );
        numSensitiveSegs.loadFromBuffer( buff, program );

        // For a keyAreaLen of 12 this builds a "C12;" item and reads the next 12 bytes after
        // numSensitiveSegs.
        int keyLen = keyAreaLen.getValue();
        keyArea = new CharItem( "keyArea", 0, keyLen, true, "C" + keyLen + ";" );
        add( keyArea );
        keyArea.loadFromBuffer( buff, program );
    }

    public void storeInBuffer( ByteStorage buff ) throws JavartException
    {
        // Writes the items in the order they were added, which matches the read order in
        // loadFromBuffer.
        for ( int c = 0; c < contents.size(); c++ )
        {
            Value item = (Value) content( c );
            item.storeInBuffer( buff );
        }
    }

}
