/*
 * Converts hex items both ways by handing the value and the item's HexItemEdit to the
 * FacesConverter hex helpers.
 */
package com.ibm.javart.faces.convert;

import com.ibm.javart.faces.format.HexItemEdit;
import com.ibm.javart.resources.Program;

public class HexItemConverter extends EglFacesConverter {
  
	private static final long serialVersionUID = 70;
	
  /**
   * The program argument is not used; only the edit is passed to the superclass.
   */
  public HexItemConverter( Program eglProgram, HexItemEdit itemEdit ) {
    super( itemEdit );
  }
  
  public String convertJavaTypeToString(Object value) throws Exception {
    return FacesConverter.hexToString( value, ( HexItemEdit )getEdit() );
  }

  public Object convertStringToJavaType(Object stringValue) throws Exception {
    return FacesConverter.stringToHex( stringValue, ( HexItemEdit )getEdit() );
  }

}
