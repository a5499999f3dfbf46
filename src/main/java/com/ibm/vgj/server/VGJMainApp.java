package com.ibm.vgj.server;

import com.ibm.vgj.wgs.VGJException;
import com.ibm.vgj.wgs.VGJMissingResourceException;
import com.ibm.vgj.wgs.VGJUiRecord;
import com.ibm.vgj.wgs.VGJWorkingStorageRecord;

/**
 * VGJMainApp is the base class for all VGJ application programs which are
 * launched from VGJServerRunUnit.
 */
public abstract class VGJMainApp
extends VGJServerApp
{

static public final String COPYRIGHT = "(C) Copyright Example Systems Ltd. 2000";
static public final String VERSION = "4.5";


   
   protected VGJMainApp(VGJServerRunUnit sru, String appName, int noRecords)
   {
      super(sru, appName, noRecords);
   }

   protected VGJMainApp(VGJServerRunUnit sru, String appName, int noRecords, boolean segmented)
   {
      super(sru, appName, noRecords, segmented);
   }

   protected VGJMainApp(String appName, int noRecords)
   throws VGJMissingResourceException
   {
      super(appName, noRecords);
   }

   protected VGJMainApp(String appName, int noRecords, boolean segmented)
   throws VGJMissingResourceException
   {
      super(appName, noRecords, segmented);
   }

   /** 
    * Implements DXFR by cleaning up the run unit and throwing a VGJProgramTransfer.
    * The application will not return to the calling application.
    */
   public void dxfr(String uap, VGJWorkingStorageRecord rec, boolean vgRelated)
   throws VGJException
   {
      // The target name is trimmed first, so surrounding blanks never reach the package prefix or
      // the trace.
      uap = uap.trim();

      // Implicitly prefix the prefix of the current
      // application's class.
      Class currentClass = getClass();
      String currentName = currentClass.getName();
      int dotIdx = currentName.lastIndexOf('.');
      // The target is resolved in the package of the running class: for class a.b.PROG and target
      // NEXT the result is a.b.NEXT. A class in the default package leaves the name as it is.
      // Unlike xfer, an empty name is still prefixed here, giving "a.b.".
      if (dotIdx != -1)
         uap = currentName.substring(0, dotIdx) + "." + uap;

      if (appTrace.traceIsOn())
      {
         String msg = "DXFR to " + uap + ", ";
         if (!vgRelated)
            msg += "non-";
            // Only "non-" depends on vgRelated; this text is always appended.
            msg += "VG, with WS ";
         if (rec == null)
            msg += "(null)";
         else
            msg += rec.getName();
         appTrace.put("   " + msg);
      }

      // The run unit is cleaned up before the transfer is thrown. A null record sends a null
      // buffer.
      sru.transferCleanup(2);
      byte[] buf = null;
      if (rec != null)
         buf = rec.getBytes(3);

      VGJException ee = new VGJProgramTransfer("DXFR", uap, getName(), buf, null, vgRelated, false);
      // This method never returns normally; it always ends by throwing the transfer.
      throw ee;
   }

   /**
    * Gets the type code of main applications.
    * @return the type code of main applications.
    */
   public int getType()
   {
      return 502;
   }

   /**
    * Gets "VGJMainApp".
    * @return "VGJMainApp".
    */
   public String getTypeInString()
   {
      return "VGJMainApp";
   }

   /**
    * Transfers control to another application.
    * <p>
    * Implements XFER by committing, cleaning up the run unit and throwing
    * a VGJProgramTransfer.
    * The application will not return to the calling application.
    */
   public void xfer(String uap, VGJWorkingStorageRecord rec, VGJUiRecord ui, boolean vgRelated)
   throws VGJException
   {
      uap = uap.trim();
      // An empty name is left empty rather than prefixed.
      if(uap.length() > 0)
      {
         // Implicitly prefix the prefix of the current
         // application's class.
         Class currentClass = getClass();
         String currentName = currentClass.getName();
         int dotIdx = currentName.lastIndexOf('.');
         if (dotIdx != -1)
            uap = currentName.substring(0, dotIdx) + "." + uap;
      }
      if (appTrace.traceIsOn())
      {
         String msg = "XFER to " + uap + ", ";
         if (!vgRelated)
            msg += "non-";
            msg += "VG, with WS ";
         if (rec == null)
            msg += "(null)";
         else
            msg += rec.getName();
         msg += " and UI ";
         if (ui == null)
            msg += "(null)";
         else
            msg += ui.getName();
         appTrace.put("   " + msg);
      }

      // Work is committed before the run unit is cleaned up, so it is kept even though control
      // never returns here.
      this.commit();

      sru.transferCleanup(1);
      byte[] buf = null;
      if (rec != null)
         buf = rec.getBytes(3);

      throw new VGJProgramTransfer("XFER", uap, null, buf, ui, vgRelated, true);
   }

}
