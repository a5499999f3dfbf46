/*
 * Passes Char values both ways through the FacesConverter char helpers, handing each call the
 * item's edit cast to CharItemEdit.
 */
package com.ibm.javart.faces.convert;

import com.ibm.javart.faces.format.CharItemEdit;
import com.ibm.javart.resources.Program;

public class CharItemConverter extends EglFacesConverter {
  
  private static final long serialVersionUID = 70;

  /**
   * The program argument is not used; only the edit is passed to the superclass.
   */
  public CharItemConverter( Program eglProgram, CharItemEdit itemEdit ) {
    super( itemEdit );
  }
  
  public String convertJavaTypeToString(Object value) throws Exception {
    return FacesConverter.charToString( value, ( CharItemEdit )getEdit() );
  }

  public Object convertStringToJavaType(Object stringValue) throws Exception {
    return FacesConverter.stringToChar( stringValue, ( CharItemEdit )getEdit() );
  }

}
