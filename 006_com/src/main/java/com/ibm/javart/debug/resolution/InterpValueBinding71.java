package com.ibm.javart.debug.resolution;

import com.ibm.javart.DebugUtilities;
import com.ibm.javart.debug.EGLApplication;

import java.io.ObjectStreamException;
import java.io.Serializable;

import javax.faces.application.Application;
import javax.faces.context.FacesContext;
import javax.faces.el.EvaluationException;
import javax.faces.el.PropertyNotFoundException;
import javax.faces.el.ValueBinding;

/**
 * Wraps two bindings for one expression, a primary built from the modified expression and a backup
 * from the original. Each call goes to exactly one of them, chosen by useBackupBinding.
 */
public class InterpValueBinding71 extends ValueBinding implements Serializable {

	private static final long serialVersionUID = 70L;
	
    // primaryBinding is where we look for the egl binding
    private final transient ValueBinding primaryBinding;
    // backupBinding is our last hope for the original binding
    private final transient ValueBinding backupBinding;
    // the original expression, kept so both bindings can be made again after deserialization
    private final String expression;
    // switch used to say whether we need to use the real binding or not
    private boolean useBackupBinding = false;
    
    public InterpValueBinding71( String expression, Application application ) {
        // Both bindings are created here, so errors from createValueBinding surface in the
        // constructor.
        this.expression = expression;
        backupBinding = application.createValueBinding(expression);
        primaryBinding = application.createValueBinding( DebugUtilities.modifyValueBinding(expression) );
    }

    /* (non-Javadoc)
     * @see javax.faces.el.ValueBinding#getExpressionString()
     */
    public String getExpressionString() {
        if(useBackupBinding) {
            return backupBinding.getExpressionString();
        }
        return primaryBinding.getExpressionString();
    }

    /* (non-Javadoc)
     * @see javax.faces.el.ValueBinding#getType(javax.faces.context.FacesContext)
     */
    public Class getType(FacesContext context) throws EvaluationException, PropertyNotFoundException {
        if(useBackupBinding) {
            return backupBinding.getType( context );
        }
        return primaryBinding.getType( context );
    }

    /* (non-Javadoc)
     * @see javax.faces.el.ValueBinding#getValue(javax.faces.context.FacesContext)
     */
    public Object getValue(FacesContext context) throws EvaluationException, PropertyNotFoundException {
        if(useBackupBinding) {
            return backupBinding.getValue(context);
        }
        // when the egl binding cannot resolve the source, switch to the original binding for good
        Object result = primaryBinding.getValue( context );
        // Identity check against the singleton marker, so the marker is never returned to the
        // caller.
        if ( result == EGLSourceNotFound.getSingleton() ) {
        	// The switch is one-way. From now on getType, isReadOnly, setValue and
        	// getExpressionString also use the backup for the life of this object.
        	useBackupBinding = true;
        	// Recursion goes only one level deep, because the flag is now set and this call takes
        	// the backup branch.
        	result = getValue( context);
        } 
        return result;
    }

    /* (non-Javadoc)
     * @see javax.faces.el.ValueBinding#isReadOnly(javax.faces.context.FacesContext)
     */
    public boolean isReadOnly(FacesContext context) throws EvaluationException, PropertyNotFoundException {
        if(useBackupBinding) {
            return backupBinding.isReadOnly(context);
        }
        return primaryBinding.isReadOnly( context );
    }

    /* (non-Javadoc)
     * @see javax.faces.el.ValueBinding#setValue(javax.faces.context.FacesContext, java.lang.Object)
     */
    public void setValue(FacesContext context, Object value) throws EvaluationException, PropertyNotFoundException {
        if(useBackupBinding) {
            backupBinding.setValue( context, value );
        } else {
        	primaryBinding.setValue( context, value );
        }
    }

    private Object readResolve() throws ObjectStreamException {
        Application application = FacesContext.getCurrentInstance().getApplication();
        if (application instanceof EGLApplication) {
            application = ((EGLApplication) application).getBackingApplication();
        }
        InterpValueBinding71 restored = new InterpValueBinding71( expression, application );
        restored.useBackupBinding = useBackupBinding;
        return restored;
    }
}
