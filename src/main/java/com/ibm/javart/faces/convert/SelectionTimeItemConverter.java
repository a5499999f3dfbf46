package com.ibm.javart.faces.convert;

import com.ibm.javart.faces.format.TimeItemEdit;
import com.ibm.javart.resources.Program;

/**
 * Converter intended for SelectItems when used by an egl.ui.faces.TimeItem
 * where the timeFormatPattern is SELECTION_TIME_FORMAT.
 *
 */
public class SelectionTimeItemConverter extends EglFacesConverter {
  
	private static final long serialVersionUID = 70;
	
    public SelectionTimeItemConverter( Program eglProgram, TimeItemEdit itemEdit ) {
        super( itemEdit );
    }

  /**
   * Six digits on a 24-hour clock, so 2:05:09 in the afternoon renders as "140509".
   */
  public static final String SELECTION_TIME_FORMAT = "HHmmss";
  /*
   * This will be the object from the model itself.
   * Possibly a string if system variables are used.
   *  
   * @see com.ibm.javart.faces.convert.EglFacesConverter#convertJavaTypeToString(java.lang.Object)
   */
  public String convertJavaTypeToString(Object value) throws Exception {
      
      String result = "";
      if (value instanceof String ) {
          return (String)value;
      } else {
          // save the current timeToString edit format
          TimeItemEdit tempItemResource = ( TimeItemEdit )getEdit();
          // The format is changed on the shared edit object, so the old value is kept and put back
          // after formatting.
          String tempFormat = tempItemResource.getTimeFormat();
          // setup the format needed here
          tempItemResource.setTimeFormat( SELECTION_TIME_FORMAT );
          
          result = FacesConverter.timeToString( value, tempItemResource );
          
          // restore the pre set format
          tempItemResource.setTimeFormat( tempFormat );
      }
      
      return result;
  }

  /**
   * Input is parsed with the same fixed pattern so a selected value converts back to the same
   * time.
   */
  public Object convertStringToJavaType(Object stringValue)
      throws Exception {
      // save the current stringToTime edit format
      TimeItemEdit tempItemResource = ( TimeItemEdit )getEdit();
      String tempInputFormat = tempItemResource.getTimeFormat();
      // setup the format needed here
      tempItemResource.setTimeFormat( SELECTION_TIME_FORMAT );

      Object result = FacesConverter.stringToTime( stringValue, tempItemResource );
      
      // restore the pre set format
      tempItemResource.setTimeFormat( tempInputFormat );

      return result;
  }

}
