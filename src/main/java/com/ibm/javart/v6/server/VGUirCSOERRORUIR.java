package com.ibm.javart.v6.server;

import com.ibm.javart.v6.App;
import com.ibm.javart.v6.Bin4Int;
import com.ibm.javart.v6.Cha;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.VGUiRecord;

import java.util.Vector;

/**
 * UI Record used to report an exception to the front end.
 */

public class VGUirCSOERRORUIR extends VGUiRecord
{
    //data items
    public Cha PGMNAME;
    public Cha ERRDATE;
    public Cha ERRTIME;
    public Bin4Int MSGCOUNT;
    public Cha ERRMSG;

    public static final String COPYRIGHT =  "(C) Copyright IBM Corp. 2000";
    public static final String VERSION =  "6.01";


/**
 * Constructor
 * @param app The creating application
 * @exception JavartException Thrown when one of the Javart classes has an exception.
 */

public VGUirCSOERRORUIR(App app) throws JavartException{
    // The record's five items take 50+15+8+4+40*250 = 10077 bytes, which equals 10080-3.
    super("CSOERRORUIR", app, 5, 10080-3, true);
    this.PGMNAME = new Cha("PGMNAME", app, this, 1, 1, 50, 0, 0, 50); //50
    this.ERRDATE = new Cha("ERRDATE", app, this, 1, 1, 15, 0, 50, 15); //15
    this.ERRTIME = new Cha("ERRTIME", app, this, 1, 1, 8, 0, 65, 8); //8
    this.MSGCOUNT = new Bin4Int("MSGCOUNT", app, this, 1, 1, 4, 0, 73); //4
    // ERRMSG has 40 occurrences of 250 bytes starting at offset 77, and terminate fills only
    // occurrence 0.
    this.ERRMSG = new Cha("ERRMSG", app, this, 1, 40, 250, 0, 77, 250); //10000
    setUp(0);
}


/**
 * Return a hash code for the record.
 */
 
public int getHashCode(){
    // This fixed value is written into the header hash field whenever this record is sent.
    return 1671;
}


/**
 * Return a vector of items to send to the front end.
 */

public Vector getInputItemList() {
    // The list is always empty, so no item of this record is treated as input.
    return new Vector(1);
}


/**
 * This CSOERRORUIR does not need initialization, because its values
 * are simply an echo of input.
 */
        
public void setInitialValues() throws JavartException {
    return;
}

}
