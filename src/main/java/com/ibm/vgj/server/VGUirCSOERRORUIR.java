/*
 * Defines a five-item UI record whose items sit back to back at fixed offsets; the constructor
 * creates each item and then calls setUp(0).
 */
package com.ibm.vgj.server;

import com.ibm.vgj.wgs.VGJApp;
import com.ibm.vgj.wgs.VGJException;
import com.ibm.vgj.wgs.VGJUiBin4Int;
import com.ibm.vgj.wgs.VGJUiCha;
import com.ibm.vgj.wgs.VGJUiRecord;

import java.util.Vector;

public class VGUirCSOERRORUIR extends VGJUiRecord {

    public static final String COPYRIGHT = "(C) Copyright Example Systems 2000";

    public static final String VERSION = "4.5";

    public VGJUiCha PGMNAME;

    public VGJUiCha ERRDATE;

    public VGJUiCha ERRTIME;

    public VGJUiBin4Int MSGCOUNT;

    public VGJUiCha ERRMSG;

    public VGUirCSOERRORUIR (VGJApp app) 
        throws VGJException {
        super("CSOERRORUIR", app, 5, 10077, true);
        // Each item's eighth argument equals the previous item's value plus its length: 0+50=50,
        // 50+15=65, 65+8=73, 73+4=77.
        PGMNAME = new VGJUiCha("PGMNAME", app, this, 1, 1, 50, 0, 0, 50);
        ERRDATE = new VGJUiCha("ERRDATE", app, this, 1, 1, 15, 0, 50, 15);
        ERRTIME = new VGJUiCha("ERRTIME", app, this, 1, 1, 8, 0, 65, 8);
        MSGCOUNT = new VGJUiBin4Int("MSGCOUNT", app, this, 1, 1, 4, 0, 73);
        // 77 plus 40 times 250 gives 10077, the figure passed to super.
        ERRMSG = new VGJUiCha("ERRMSG", app, this, 1, 40, 250, 0, 77, 250);
        setUp(0);
    }

    @Override
    public int getHashCode() {
        return 1671;
    }

    /**
     * Returns an empty list, so the record reports no input items.
     */
    public Vector getInputItemList() {
        return new Vector(1);
    }

    public void setInitialValues()
        throws VGJException {
    }
}
