package com.ibm.javart;

import java.lang.reflect.Field;

/**
 * Handles a field in an external type object, accessed through public field reflection.
 */
public class ExternalTypeField extends ExternalTypeFieldBase {
    
    private static final long serialVersionUID = 70L;
    /**
     * Transient because Field is not serializable. After deserialization it is null and getField
     * looks it up again.
     */
    private transient Field field;
    private String alias;
    private Object parent;
    
    public ExternalTypeField( Object parentBean, String eglFieldName, String externalFieldName, String typeSignature ) {
        super( eglFieldName, typeSignature );
        this.parent = parentBean;
        this.alias = externalFieldName;
    }
    
    private Field getField() {
        // The lookup is lazy and cached. Only public fields, including inherited ones, are found
        // by getField.
        if ( field == null ) {
            try {
                field = parent.getClass().getField( alias );
            } catch ( Exception e ) {
                // field stays null; get() and set() catch the resulting failure
            }
        }
        return field;
    }
    
    public Object get() {
        try {
            return getField().get( parent );
        } catch ( Exception e ) {
            // A missing field, an access failure or a null parent all give null, so null is
            // returned both for a real null value and for a failure.
            return null;
        }
    }
    
    public void set( Object value ) {
        try {
            getField().set( parent, value );
        } catch ( Exception e ) {
            // failures to set the value are ignored
        }
    }
    
    public void setParent( Object parent ){
        this.parent = parent;
        // Clears the cached Field because the new parent may be of another class.
        field = null;
    }
}
