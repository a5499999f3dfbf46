/*
 * Converts selection values for character items by returning their toString in both directions;
 * the Program argument is ignored and only the edit goes to the superclass.
 */
package com.ibm.javart.faces.convert;

import com.ibm.javart.faces.format.CharItemEdit;
import com.ibm.javart.resources.Program;

public class SelectionCharItemConverter
    extends EglFacesConverter
{
	
    
    /**
     * Serializable ID
     */
    private static final long serialVersionUID = 70L;

    public SelectionCharItemConverter( final Program program,
                                       final CharItemEdit edit )
    {
        super( edit );
    }
    
    public String convertJavaTypeToString( final Object value )
        throws Exception
    {
    	// A null value throws NullPointerException here.
    	return value.toString();
    }
    
    public Object convertStringToJavaType( final Object value )
        throws Exception
    {
        return value.toString();
    }
}
