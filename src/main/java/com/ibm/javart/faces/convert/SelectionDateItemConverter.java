package com.ibm.javart.faces.convert;

import com.ibm.javart.faces.format.DateItemEdit;
import com.ibm.javart.resources.Program;

/**
 * Converter intended for SelectItems when used by an egl.ui.faces.DateItem
 * where the dateFormatPattern is SELECTION_DATE_FORMAT.
 *
 */
public class SelectionDateItemConverter extends EglFacesConverter {
  
	private static final long serialVersionUID = 70;
	
    public SelectionDateItemConverter( Program eglProgram, DateItemEdit itemEdit ) {
        super( itemEdit );
    }

    /**
     * Fixed pattern for selection values: 4 year, 2 month and 2 day digits, 8 characters with no
     * separators.
     */
    public static final String SELECTION_DATE_FORMAT = "yyyyMMdd";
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
            // save the current dateToString edit format
            DateItemEdit tempItemResource = ( DateItemEdit )getEdit();
            // The format is changed on the shared edit object, so the old value is kept and put
            // back after formatting.
            String tempFormat = tempItemResource.getDateFormat();
            // setup the format needed here
            tempItemResource.setDateFormat( SELECTION_DATE_FORMAT );
            
            result = FacesConverter.dateToString( value, tempItemResource );
            
            // restore the pre set format
            tempItemResource.setDateFormat( tempFormat );
        }
        
        return result;
    }

    /**
     * Input is parsed with the same fixed pattern so a selected value converts back to the same
     * date.
     */
    public Object convertStringToJavaType(Object stringValue)
        throws Exception {
        // save the current stringToDate edit format
        DateItemEdit tempItemResource = ( DateItemEdit )getEdit();
        String tempInputFormat = tempItemResource.getDateFormat();
        // setup the format needed here
        tempItemResource.setDateFormat( SELECTION_DATE_FORMAT );

        Object result = FacesConverter.stringToDate( stringValue, tempItemResource );
        
        // restore the pre set format
        tempItemResource.setDateFormat( tempInputFormat );

        return result;
    }

}
