package com.ibm.vgj.uibean;

import com.ibm.hpt.gateway.GatewayException;
import com.ibm.vgj.wgs.VGJDataItem;
import com.ibm.vgj.wgs.VGJException;

import java.util.Locale;

/**
 * VGJHexItemFormat validates input, and formats output, for an item bound to a WebGUI
 * EntryField or MLE.
 */
public class VGJHexItemFormat extends VGJDataItemFormat {

  public final static String COPYRIGHT = "(C) Copyright IBM Corp. 1999, 2000";

  public final static String VERSION = "4.5 FP3";

  public VGJHexItemFormat( VGJDataItem item ) {
    super(item);
  }

  public VGJHexItemFormat( VGJDataItem item, Locale locale ) {
    super(item, locale);
  }
  /**
   * Format the data for the end-user for the specified occurence.
   *
   * @param occIndex int
   */
  protected String formatData( int occIndex )
            throws VGJException, GatewayException {
    // The item's text is trimmed before it is shown.
    return trim(_item.toString( occIndex ));
  }
  /**
   *
   * @param occIndex int
   * @return java.lang.String
   * @exception VGJInvalidInputException Thrown when the input couldn't be accepted.
   */
  String performEdits( int occIndex ) 
       throws VGJInvalidInputException, VGJException
  {
    String value = getInputString( occIndex );
    // The minimum input check runs before the blank test, so it also sees empty input.
    minInputCheck(occIndex);
    String foldedInput = "";
    // Only perform the edits if there is something
    // there
    //
    if ( value != null && value.trim().length() != 0){      
      // Blank input returns "" without folding or the modulus check.
      foldedInput = foldInput(occIndex);
      modulusCheck(value, occIndex);
    }
    return foldedInput;
  }
}
