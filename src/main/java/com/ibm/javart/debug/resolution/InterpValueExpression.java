/*
 * Works as the EL ValueExpression counterpart of InterpValueBinding71: both expressions come from
 * the backing factory, the primary from the modified expression text and the backup from the text
 * as given. Calls go to the primary until its getValue returns the EGLSourceNotFound singleton,
 * after which every call uses the backup. Equality and the hash code follow whichever expression
 * string is current.
 */
package com.ibm.javart.debug.resolution;

import com.ibm.javart.DebugUtilities;

import javax.el.ELContext;
import javax.el.ExpressionFactory;
import javax.el.ValueExpression;

public class InterpValueExpression extends ValueExpression
{
	private static final long serialVersionUID = 70L;

	private final ValueExpression primaryExpression;
    private final ValueExpression backupExpression;
    
    /**
     * Only getValue sets this, and it is never reset.
     */
    private boolean useBackupExpression = false;
    
	public InterpValueExpression(ELContext elContext, String expression, Class clazz, ExpressionFactory backer)
	{
		 super();
		 backupExpression = backer.createValueExpression(elContext, expression, clazz);
		 primaryExpression = backer.createValueExpression(elContext, DebugUtilities.modifyValueBinding(expression), clazz);
	}

	public Class getExpectedType()
	{
		if ( useBackupExpression )
    	{
    		return backupExpression.getExpectedType();
    	}
    	else
    	{
    		return primaryExpression.getExpectedType();
    	}
	}

	public Class getType( ELContext elContext )
	{
		if ( useBackupExpression )
    	{
    		return backupExpression.getType(elContext);
    	}
    	else
    	{
    		return primaryExpression.getType(elContext);
    	}
	}

	public Object getValue( ELContext elContext )
	{
		if ( useBackupExpression )
    	{
    		return backupExpression.getValue(elContext);
    	}
    	else
    	{
    		Object value = primaryExpression.getValue(elContext);
    		if (value == EGLSourceNotFound.getSingleton())
    		{
    			useBackupExpression = true;
    			// With the flag now set, this call reads the backup expression and recurses only
    			// once.
    			return getValue(elContext);
    		}
    		else
    		{
    			return value;
    		}
    	}
	}
	
	public boolean isReadOnly( ELContext elContext )
	{
		if ( useBackupExpression )
    	{
    		return backupExpression.isReadOnly(elContext);
    	}
    	else
    	{
    		return primaryExpression.isReadOnly(elContext);
    	}
	}

	/**
	 * Writes never cause the switch; before the first not-found read they go to the primary
	 * expression.
	 */
	public void setValue( ELContext elContext, Object obj )
	{
		if ( useBackupExpression )
    	{
    		backupExpression.setValue(elContext, obj);
    	}
    	else
    	{
    		primaryExpression.setValue(elContext, obj);
    	}
	}
	
	public String getExpressionString()
    {
    	if ( useBackupExpression )
    	{
    		return backupExpression.getExpressionString();
    	}
        
        return primaryExpression.getExpressionString();
    }
	
	/**
	 * Two instances count as equal when the hash codes of their current expression strings match.
	 */
	public boolean equals(Object obj)
	{
		if (obj instanceof InterpValueExpression)
		{
			if (this.hashCode() == obj.hashCode())
			{
				return true;
			}
		}
		
		return false;
	}

	public int hashCode()
	{
		// The hash code changes once the switch to the backup expression happens, because the
		// expression string it is built from changes.
		return this.getExpressionString().hashCode();
	}

	public boolean isLiteralText()
	{
		if ( useBackupExpression )
    	{
    		return backupExpression.isLiteralText();
    	}
        
        return primaryExpression.isLiteralText();
	}
}
