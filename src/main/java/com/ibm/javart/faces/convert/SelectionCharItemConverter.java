package com.ibm.javart.faces.convert;

import com.ibm.javart.faces.format.CharItemEdit;
import com.ibm.javart.resources.Program;

/**
 * Converter intended for SelectItems when used by an egl.ui.faces.CharacterItem.
 *
 */
public class SelectionCharItemConverter extends EglFacesConverter {
  
	private static final long serialVersionUID = 70;
	
    public SelectionCharItemConverter( Program eglProgram, CharItemEdit itemEdit ) {
        super( itemEdit );
    }

    /*
     * This will be the object from the model itself.
     *  
     * @see com.ibm.javart.faces.convert.EglFacesConverter#convertJavaTypeToString(java.lang.Object)
     */
    public String convertJavaTypeToString(Object value) throws Exception {
        return value.toString();
    }

    /*
     * Casting into a string here to handle system variables
     * (non-Javadoc)
     * @see com.ibm.javart.faces.convert.EglFacesConverter#convertStringToJavaType(java.lang.Object)
     */
    public Object convertStringToJavaType(Object stringValue)
        throws Exception {
        // Unlike DummyItemConverter, every submitted object becomes a String, so the model always
        // gets text. A null throws NullPointerException.
        return stringValue.toString();
    }

}
