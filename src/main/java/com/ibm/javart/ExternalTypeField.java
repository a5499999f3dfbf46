/*
 * Reads and writes a public field, named by alias, on a parent object through reflection. The
 * Field is looked up on first use and cached. The cache is transient, so it is looked up again
 * after deserialization. setParent clears it because the new parent's class may differ.
 */
package com.ibm.javart;

import java.lang.reflect.Field;

public class ExternalTypeField extends ExternalTypeFieldBase {
	
	private static final long serialVersionUID = 70;

	private transient Field field;

	private Object parent;

	private String alias;

	public ExternalTypeField( Object parent, String eglName, String alias, String signature ){
	    super( eglName, signature );
	    this.parent = parent;
	    this.alias = alias;
	}
   
	private Field getField(){
		if ( field == null ){
            try {
            	field = parent.getClass().getField( alias );
            } catch (Exception e){
            }	    
		}
		return field;
	}
	
	/**
	 * Any failure, including a missing field, yields null.
	 */
	public Object get(){
	    try {
	    	return getField().get( parent );
	    }
	    catch (Exception e)
	    {
	    }
	    return null;
	}
	
	/**
	 * Failures are silently ignored, and the field is left unchanged.
	 */
	public void set(Object value){
	    try
	    {
	    	getField().set( parent, value );
	    }
	    catch (Exception e)
	    {
	    }
	}
	
	public void setParent(Object newParent)
	{
		parent = newParent;
		field = null;
	}
}
