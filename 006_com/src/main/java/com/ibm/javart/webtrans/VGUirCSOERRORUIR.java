/*
 * Defines a fixed-layout UI record whose fields are overlay items placed at byte positions in one
 * storage area. The fields are three text fields, an integer and a 40-element array of
 * 250-character texts. The constructor creates each item at its position (0, 50, 65, 73, 77), in
 * layout order, and registers it with add. The array elements are built one by one by
 * $appendTo_ERRMSG.
 */
package com.ibm.javart.webtrans;

import com.ibm.javart.CharValue;
import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.OverlayCharItem;
import com.ibm.javart.OverlayIntItem;
import com.ibm.javart.arrays.CharArray;
import com.ibm.javart.resources.Program;

import java.util.Vector;

public class VGUirCSOERRORUIR extends VGUiRecord {

    private static final long serialVersionUID = 70L;

    public CharValue PGMNAME;

    public CharValue ERRDATE;

    public CharValue ERRTIME;

    public IntValue MSGCOUNT;

    public CharArray ERRMSG;

    /**
     * Each field is created and added in ascending position order, so the record's item list
     * follows the layout.
     */
    public VGUirCSOERRORUIR( Program ezeProgram) throws JavartException {
        super( "CSOERRORUIR", null, -2, 0, 10077 );
        signature( "Twebtrans.server.CSOERRORUIR" );
        this.ezeProgram = ezeProgram;
        
        // 000:0000 0000   [01]  PGMNAME      char(50);
        PGMNAME = new OverlayCharItem( "PGMNAME", this, -2, 50, true, true, true, 0, 
                                       0, "C50;" );
        add( PGMNAME );
        // 000:0000 0050   [01]  ERRDATE      char(15);
        ERRDATE = new OverlayCharItem( "ERRDATE", this, -2, 15, true, true, true, 0, 
                                       50, "C15;" );
        add( ERRDATE );
        // 000:0000 0065   [01]  ERRTIME      char(8);
        ERRTIME = new OverlayCharItem( "ERRTIME", this, -2, 8, true, true, true, 0, 
                                       65, "C8;" );
        add( ERRTIME );
        // 000:0000 0073   [01]  MSGCOUNT     int;
        MSGCOUNT = new OverlayIntItem( "MSGCOUNT", this, -2, true, true, 0, 
                                       73, "I;" );
        add( MSGCOUNT );
        // 000:0000 0077   [01]  ERRMSG       array[40] of char(250);
        ERRMSG = new CharArray( "ERRMSG", this.ezeProgram, 0, 40, 40, -2, 250, 
                                "1C250;" );
        // The CharArray is only the container; its elements come from the helper, which also adds
        // each element to the record.
        $appendTo_ERRMSG( 0, 77,  250, 40, ERRMSG );
    }

    /**
     * Creates nitems elements, each sinLen long, appends each to the array and also registers it
     * as a record item.
     */
    public void $appendTo_ERRMSG( int baseOffset, int basePos, int sinLen, int nitems, CharArray array ) throws JavartException {
        int elementOffset = baseOffset;
        int elementPos = basePos;
        for( int ei = 0; ei < nitems; ei++ ) {
            OverlayCharItem c = new OverlayCharItem( "ERRMSG", this, -2, 250, true, true, true, 
                                                     elementOffset, elementPos, "C250;" );
            array.appendElement( null, c );
            // Element ei sits at basePos + ei * sinLen. For example, element 1 starts at 327 and
            // element 39 starts at 9827, ending at 10077.
            elementOffset += sinLen;
            elementPos += sinLen;
            add( c );
        }
    }

    public int _getHashCode(){
        return 1671;
    }
    
    /**
     * Returns an empty list; no item of this record is listed as input.
     */
    public Vector _getInputItemList(){
        Vector inputVector = new Vector(1);
        return inputVector;
    }
    
    public void _setInitialValues() throws JavartException{
    }

}
