package com.ibm.javart.faces.convert;

import com.ibm.javart.faces.format.DataItemEdit;
import com.ibm.javart.resources.Program;

/**
 * Converter that passes values through without formatting.
 *
 */
public class DummyItemConverter extends EglFacesConverter {
  
	private static final long serialVersionUID = 70;
	
    public DummyItemConverter( Program eglProgram, DataItemEdit itemEdit ) {
        super( itemEdit );
    }

    /*
     * This will be the object from the model itself.
     *  
     * @see com.ibm.javart.faces.convert.EglFacesConverter#convertJavaTypeToString(java.lang.Object)
     */
    public String convertJavaTypeToString(Object value) throws Exception {
        // The model value is shown through its toString, so a null throws NullPointerException.
        return value.toString();
    }

    /*
     * The submitted value is returned unchanged.
     * (non-Javadoc)
     * @see com.ibm.javart.faces.convert.EglFacesConverter#convertStringToJavaType(java.lang.Object)
     */
    public Object convertStringToJavaType(Object stringValue)
        throws Exception {
        // Nothing is parsed, so the model receives whatever object the component submitted, of
        // whatever type.
        return stringValue;
    }

}
