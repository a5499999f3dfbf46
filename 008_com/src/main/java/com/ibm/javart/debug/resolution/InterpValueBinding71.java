/*
 * Pairs two JSF value bindings for one reference: the primary is built from
 * DebugUtilities.modifyValueBinding(reference) and the backup from the reference as given. Every
 * call goes to the primary until a getValue returns the EGLSourceNotFound singleton; from then on
 * every call uses the backup. Both bindings are transient, so readResolve rebuilds them from the
 * stored reference through the current application and carries the switch over.
 */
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

public class InterpValueBinding71
    extends ValueBinding
    implements Serializable
{

    /**
     * Serializable ID
     */
    private static final long serialVersionUID = 70L;
    
    private final transient ValueBinding primaryBinding;
    private final transient ValueBinding backupBinding;

    /**
     * The unmodified reference, kept so both bindings can be created again after deserialization.
     */
    private final String reference;

    /**
     * Once true it is never reset, and only getValue sets it; a restored copy takes its value from
     * the serialized one.
     */
    private boolean useBackupBinding = false;
    
    public InterpValueBinding71(String reference, Application application)
    {
        this.reference = reference;
        backupBinding = application.createValueBinding(reference);
        // Both bindings come from the same application, so they differ only in the expression
        // text.
        primaryBinding = application.createValueBinding(DebugUtilities.modifyValueBinding(reference));
    }

	public String getExpressionString()
    {
    	if ( useBackupBinding )
    	{
    		return backupBinding.getExpressionString();
    	}
        
        return primaryBinding.getExpressionString();
    }

    public Class getType(FacesContext context)
    	throws EvaluationException,
    		PropertyNotFoundException
    {
    	if ( useBackupBinding )
    	{
    		return backupBinding.getType( context );
    	}
        
        return primaryBinding.getType( context );
    }

	public Object getValue(FacesContext context)
    	throws EvaluationException,
    		PropertyNotFoundException
    {
    	if ( useBackupBinding )
    	{
    		return backupBinding.getValue( context );
    	}
        
        Object ret = primaryBinding.getValue( context );
        // An identity check against the singleton; any other result, null included, is returned as
        // it is.
        if (ret == EGLSourceNotFound.getSingleton())
        {
        	useBackupBinding = true;
        	// The flag is now true, so this call takes the backup branch and recurses only once.
        	return getValue(context);
        }
        
        return ret;
        
    }

	public boolean isReadOnly(FacesContext context)
    	throws EvaluationException,
    		PropertyNotFoundException
    {
    	if ( useBackupBinding )
    	{
    		return backupBinding.isReadOnly( context );
    	}
        
        return primaryBinding.isReadOnly( context );
    }

	/**
	 * Writes never cause the switch, so until a getValue has seen the not-found marker they go to
	 * the primary binding.
	 */
	public void setValue(FacesContext context, Object value)
    	throws EvaluationException,
    		PropertyNotFoundException
    {
    	if ( useBackupBinding )
    	{
    		backupBinding.setValue( context, value );
    	}
    	else
    	{
    		primaryBinding.setValue( context, value );
    	}
    }

	private Object readResolve() throws ObjectStreamException
	{
		// Needs a current FacesContext on the thread that deserializes the object.
		Application application = FacesContext.getCurrentInstance().getApplication();
		// Unwraps an EGLApplication so that the rebuilt bindings come from the application it
		// wraps.
		if ( application instanceof EGLApplication )
		{
			application = ((EGLApplication)application).getBackingApplication();
		}
		InterpValueBinding71 restored = new InterpValueBinding71( reference, application );
		restored.useBackupBinding = useBackupBinding;
		return restored;
	}
}
