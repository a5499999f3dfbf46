/*
 * Validates and formats input for a character data item. performEdits runs the inherited checks
 * and folding on one occurrence. hexEdits, when enabled through setHexEdit, accepts only hex
 * digits and right-pads the value with zeros.
 */
package com.ibm.vgj.uibean;

import com.ibm.vgj.wgs.VGJDataItem;
import com.ibm.vgj.wgs.VGJException;

import java.util.Locale;

/**
 * VGJChaItemFormat provides a DataItem/pseudo-EditBean mechanism for a pseudo-GUI 
 * EditBean for a VGJChaItem.
 */
public class VGJChaItemFormat extends VGJDataItemFormat {

public final static String COPYRIGHT = "(C) Copyright IBM Corp. 1999, 2000";

public final static String VERSION = "4.5";

boolean _hexEdit = false;

public VGJChaItemFormat( VGJDataItem item ) {
  super(item);
}

public VGJChaItemFormat( VGJDataItem item, Locale locale ) {
  super(item, locale);
}
public boolean getHexEdit()
{
  return _hexEdit;
}
String hexEdits(String value, int occIndex) throws VGJInvalidInputException
{
  // With hex editing off, which is the default, input passes unchanged.
  if(!getHexEdit())
    return value;
  char chars[] = value.toCharArray();
  for( int i=0; i < chars.length; i++)
  {
    if((chars[i] >= '0' && chars[i] <= '9') ||
      (chars[i] >= 'A' && chars[i] <= 'F') ||
      (chars[i] >= 'a' && chars[i] <= 'f'))
      continue;
    Object args[] = new Object[1];
    // The message argument names the item with a 1-based occurrence, so occIndex 2 gives the item
    // name followed by [3].
    args[0] = getItem().getName() + "[" + String.valueOf(occIndex+1) + "]";
    throw new VGJInvalidInputException(getItem(),"VGJ0512E",args);
  }
  // Right-pads with '0' to the item's byte length: a length of 4 and "AB" give "AB00".
  if(getItem().getLengthInBytes() > value.length())
  {
    StringBuffer buf = new StringBuffer();
    for( int i = 0; i < getItem().getLengthInBytes() - value.length(); i++)
    {
      buf.append('0');
    }
    return value + buf.toString();
  }
  return value;
}
String performEdits( int occIndex ) 
       throws VGJInvalidInputException, VGJException
{
  // minInputCheck runs even on blank input. The other checks and folding run only when something
  // non-blank was entered; otherwise "" is returned.
  minInputCheck(occIndex);
  String value = getInputString( occIndex );
  String foldedInput = "";
  // Only perform the edits if there is something
  // there
  //
  if ( value != null && value.trim().length() != 0){
    booleanCheck(occIndex);
    foldedInput = foldInput(occIndex);
    modulusCheck(value, occIndex);
  }
  return foldedInput;
}
public void setHexEdit(boolean hexEdit)
{
  _hexEdit = hexEdit;
}
}
