/*
 * Formats timestamp values for display and parses submitted text through the FacesConverter
 * timestamp helpers with the item's TimeStampItemEdit.
 */
package com.ibm.javart.faces.convert;

import com.ibm.javart.faces.format.TimeStampItemEdit;
import com.ibm.javart.resources.Program;

public class TimeStampItemConverter extends EglFacesConverter {
  
	private static final long serialVersionUID = 70;
	
  public TimeStampItemConverter( Program eglProgram, TimeStampItemEdit itemEdit ) {
    super( itemEdit );
  }
  
  public String convertJavaTypeToString(Object value) throws Exception {
    // A String value passes through unformatted; any other value goes to timeStampToString.
    return value instanceof String ? ( String )value : FacesConverter.timeStampToString( value, (( TimeStampItemEdit ) getEdit()) );
  }

  public Object convertStringToJavaType(Object stringValue) throws Exception {
    // Parsing has no String shortcut: every submitted value goes through stringToTimeStamp.
    return FacesConverter.stringToTimeStamp( stringValue, (( TimeStampItemEdit ) getEdit()) );
  }
}
