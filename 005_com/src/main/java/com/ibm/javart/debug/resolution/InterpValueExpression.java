/*
 * Serves an EL value expression that tries a rewritten form of the expression first and falls back
 * to the text as given. The constructor builds two expressions from one backing factory: a primary
 * from DebugUtilities.modifyValueBinding's rewrite and a backup from the unchanged text. Every
 * call goes to the primary until getValue sees a value of class EGLSourceNotFound. From then on
 * the flag stays set for this instance, and all calls, including that same getValue, go to the
 * backup.
 */
package com.ibm.javart.debug.resolution;

import com.ibm.javart.DebugUtilities;

import javax.el.ELContext;
import javax.el.ExpressionFactory;
import javax.el.ValueExpression;

public class InterpValueExpression extends ValueExpression {

    private static final long serialVersionUID = 70L;

    private final ValueExpression primaryExpression;
    private final ValueExpression backupExpression;

    /** Set once the primary expression resolves to EGLSourceNotFound;
     * from then on all calls go to the backup expression.
     */
    private boolean useBackupExpression = false;

    /**
     * Both expressions are built eagerly, with the same context and expected type, so neither is
     * created lazily later.
     */
    public InterpValueExpression(ELContext context, String expression, Class expectedType, ExpressionFactory backingFactory) {
        backupExpression = backingFactory.createValueExpression(context, expression, expectedType);
        primaryExpression = backingFactory.createValueExpression(context, DebugUtilities.modifyValueBinding(expression), expectedType);
    }

    public Class getExpectedType() {
        if(useBackupExpression)
            return backupExpression.getExpectedType();
        else
            return primaryExpression.getExpectedType();
    }

    public Class getType(ELContext context) {
        if(useBackupExpression)
            return backupExpression.getType(context);
        else
            return primaryExpression.getType(context);
    }

    public Object getValue(ELContext context) {
        if(useBackupExpression)
            return backupExpression.getValue(context);
        else {
            Object val = primaryExpression.getValue(context);
            // The check compares the canonical class name, so only that exact class triggers the
            // switch and not a subclass; a null value is returned unchanged.
            if (val != null && "com.ibm.javart.debug.resolution.EGLSourceNotFound".equals(val.getClass().getCanonicalName())) {
                useBackupExpression = true;
                // The flag is now set, so this call takes the backup branch, and the marker object
                // itself is never handed to the caller.
                return getValue(context);
            } else {
                return val;
            }
        }
    }

    public boolean isReadOnly(ELContext context) {
        if(useBackupExpression)
            return backupExpression.isReadOnly(context);
        else
            return primaryExpression.isReadOnly(context);
    }

    public void setValue(ELContext context, Object value) {
        if(useBackupExpression)
            backupExpression.setValue(context, value);
        else
            primaryExpression.setValue(context, value);
    }

    public String getExpressionString() {
        if(useBackupExpression)
            return backupExpression.getExpressionString();
        else
            return primaryExpression.getExpressionString();
    }

    public boolean equals(Object obj) {
        // Two instances count as equal whenever the hash codes of their current expression strings
        // match, and that string changes once the switch to the backup has happened.
        if(obj instanceof InterpValueExpression && hashCode() == obj.hashCode()) {
            return true;
        }

        return false;
    }

    public int hashCode() {
        return getExpressionString().hashCode();
    }

    public boolean isLiteralText() {
        if(useBackupExpression)
            return backupExpression.isLiteralText();
        else
            return primaryExpression.isLiteralText();
    }
}
