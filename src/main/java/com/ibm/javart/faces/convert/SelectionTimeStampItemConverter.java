package com.ibm.javart.faces.convert;

import com.ibm.javart.faces.format.TimeStampItemEdit;
import com.ibm.javart.resources.Program;

/**
 * Converter intended for SelectItems when used by an egl.ui.faces.TimeStampItem
 * where the timestampFormatPattern is SELECTION_TIMESTAMP_FORMAT
 *
 */
public class SelectionTimeStampItemConverter extends EglFacesConverter {
  
	private static final long serialVersionUID = 70;
	
    public SelectionTimeStampItemConverter( Program eglProgram, TimeStampItemEdit itemEdit ) {
        super( itemEdit );
    }

  /**
   * The pattern has 20 letters: 14 for year through second (4+2+2+2+2+2) plus 6 'f' positions.
   */
  public static final String SELECTION_TIMESTAMP_FORMAT = "yyyyMMddHHmmssffffff";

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
          // save the current timeStampToString edit format
          TimeStampItemEdit tempItemResource = ( TimeStampItemEdit )getEdit();
          // The format is changed on the shared edit object, so the old value is kept and put back
          // after formatting.
          String tempFormat = tempItemResource.getTimeStampFormat();
          // setup the format needed here
          tempItemResource.setTimeStampFormat( SELECTION_TIMESTAMP_FORMAT );
          
          result = FacesConverter.timeStampToString( value, tempItemResource );
          
          // restore the pre set format
          tempItemResource.setTimeStampFormat( tempFormat );
      }
      
      return result;
  }

  /**
   * Input is parsed with the same fixed pattern so a selected value converts back to the same
   * timestamp.
   */
  public Object convertStringToJavaType(Object stringValue)
      throws Exception {
      // save the current stringToTimeStamp edit format
      TimeStampItemEdit tempItemResource = ( TimeStampItemEdit )getEdit();
      String tempInputFormat = tempItemResource.getTimeStampFormat();
      // setup the format needed here
      tempItemResource.setTimeStampFormat( SELECTION_TIMESTAMP_FORMAT );

      Object result = FacesConverter.stringToTimeStamp( stringValue, tempItemResource );
      
      // restore the pre set format
      tempItemResource.setTimeStampFormat( tempInputFormat );

      return result;
  }

}
