/*
 * Describes the CSOERRORUIR UI record with five items, creating each item against this record in
 * the constructor and then calling setUp(0).
 */
package com.ibm.hpt.gateway;

import com.ibm.vgj.wgs.VGJApp;
import com.ibm.vgj.wgs.VGJException;
import com.ibm.vgj.wgs.VGJUiBin4Int;
import com.ibm.vgj.wgs.VGJUiCha;
import com.ibm.vgj.wgs.VGJUiRecord;

import java.util.Vector;

public class VGUirCSOERRORUIR extends VGJUiRecord
{
  // The following VGJUiXxx objects represent the UI  
  // items in this UI record
  //
  public VGJUiCha       PGMERROR   = null;
  public VGJUiCha       DATEERROR  = null;
  public VGJUiCha       TIMEERROR  = null;
  public VGJUiBin4Int   MSGCOUNT   = null;
  public VGJUiCha       MSGERROR   = null;
  
  public VGUirCSOERRORUIR( VGJApp app )
    throws VGJException
  {
    super( "CSOERRORUIR", app, 5, 10077, true );
    
    // Instantiate a VGJUiXxx object for each item in this UI record
    //
    PGMERROR  = new VGJUiCha      ( "PGMERROR",  app, this,  1,1,  50, 0, 0,  50 );
    // The seventh arguments run 0, 50, 65, 73, 77. Each is the previous one plus the prior item's
    // length argument.
    DATEERROR = new VGJUiCha      ( "DATEERROR", app, this,  1,1,  15, 0, 50, 15 );
    TIMEERROR = new VGJUiCha      ( "TIMEERROR", app, this,  1,1,   8, 0, 65, 8  );
    MSGCOUNT  = new VGJUiBin4Int  ( "MSGCOUNT",  app, this,  1,1,   4, 0, 73 );
    MSGERROR  = new VGJUiCha      ( "MSGERROR",  app, this,  1,40, 250, 0, 77, 250 );
    
    setUp( 0 );
  }
  
  public Vector getInputItemList()
  {
    // Returns an empty list, so the record names no input items.
    return new Vector(1);
  }
  
  public void setInitialValues() 
    throws VGJException
  {
  }
}
