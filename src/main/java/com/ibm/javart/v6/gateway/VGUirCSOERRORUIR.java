/*
 * Builds a UI record of four character fields and one binary integer field, each created with the
 * record as its parent before setUp(0) is called once all exist.
 */
package com.ibm.javart.v6.gateway;

import com.ibm.javart.v6.App;
import com.ibm.javart.v6.Bin4Int;
import com.ibm.javart.v6.Cha;
import com.ibm.javart.v6.EGLUIRecord;
import com.ibm.javart.v6.JavartException;

import java.util.ArrayList;

public class VGUirCSOERRORUIR extends EGLUIRecord {

    public Cha PGMERROR;
    public Cha DATEERROR;
    public Cha TIMEERROR;
    public Bin4Int MSGCOUNT;
    public Cha MSGERROR;

    public VGUirCSOERRORUIR (App app, String piParmId) throws JavartException {
        super(piParmId, app, 5, 10077, true);

        PGMERROR = new Cha("PGMERROR", app, this, 1, 1, 50, 0, 0, 50);
        DATEERROR = new Cha("DATEERROR", app, this, 1, 1, 15, 0, 50, 15);
        TIMEERROR = new Cha("TIMEERROR", app, this, 1, 1, 8, 0, 65, 8);
        MSGCOUNT = new Bin4Int("MSGCOUNT", app, this, 1, 1, 4, 0, 73);
        MSGERROR = new Cha("MSGERROR", app, this, 1, 40, 250, 0, 77, 250);

        setUp(0);
    }

    //this empty method is here to override the superclass' method
    public void setInitialValues() throws JavartException {
    }

    /**
     * Returns a new empty list on each call, so the record reports no input items and callers may
     * change the list freely.
     */
    public ArrayList getInputItemList() {
        return new ArrayList(1);
    }
}
