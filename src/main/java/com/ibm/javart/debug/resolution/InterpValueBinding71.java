/*
 * Gives JSF the same fallback as a ValueBinding. A primary binding is built from
 * DebugUtilities.modifyValueBinding's rewrite and a backup from the original text. getValue
 * switches to the backup for good once the primary returns the EGLSourceNotFound singleton. Both
 * bindings are transient, so every public method first calls checkNullBindings, which rebuilds
 * them from the current FacesContext's application. The expression text and the switch flag are
 * serialized, so a restored instance keeps its choice. When a binding is still missing, methods
 * fall back to the original text, null, false, or doing nothing.
 */
package com.ibm.javart.debug.resolution;

import com.ibm.javart.DebugUtilities;
import com.ibm.javart.debug.EGLApplication;

import java.io.Serializable;

import javax.faces.application.Application;
import javax.faces.context.FacesContext;
import javax.faces.el.EvaluationException;
import javax.faces.el.PropertyNotFoundException;
import javax.faces.el.ValueBinding;

/**
 * <p>Value binding that first evaluates the EGL form of an expression (as produced by
 * DebugUtilities.modifyValueBinding) and falls back to the original expression once the
 * EGL form resolves to EGLSourceNotFound.</p>
 */

public class InterpValueBinding71 extends ValueBinding implements Serializable {
    private static final long serialVersionUID = 70L;

    /** Expression string as originally given */
    private final String origExpr;
    
    private transient ValueBinding primaryBinding;
    private transient ValueBinding backupBinding;
    /**
     * This field is not transient, so a switch made before serialization still holds after the
     * bindings are rebuilt.
     */
    private boolean useBackupBinding;
    
    /**
     * Maps out the original (as-is) and EGL form of an expression. 
     * @param exprString
     * @param backingApp
     */
    public InterpValueBinding71(String exprString, Application backingApp){
        origExpr = exprString;
        backupBinding = backingApp.createValueBinding(exprString);
        primaryBinding = backingApp.createValueBinding(DebugUtilities.modifyValueBinding(exprString));
    }
    
    public String getExpressionString() {
        checkNullBindings();
        
        // If the flag is set but the backup is null, the primary branch answers instead.
        if(useBackupBinding && backupBinding != null){
            return backupBinding.getExpressionString();
        }else if(primaryBinding != null){
            return primaryBinding.getExpressionString();
        }
        
        return origExpr;
    }

    public Class getType(FacesContext context) throws EvaluationException, PropertyNotFoundException {
        checkNullBindings();
        
        if(useBackupBinding && backupBinding != null){
            return backupBinding.getType(context);
        }else if(primaryBinding != null){
            return primaryBinding.getType(context);
        }
        
        return null;
    }
 
    public Object getValue(FacesContext context) throws EvaluationException, PropertyNotFoundException {
        checkNullBindings();
        
        if(useBackupBinding && backupBinding != null){
            return backupBinding.getValue(context);
        }else if(primaryBinding != null){
            Object val = primaryBinding.getValue(context);
            // The test is by identity, so only the shared singleton instance triggers the switch.
            if(val == EGLSourceNotFound.getSingleton()){
                // No EGL source found: switch to the original expression from now on
                useBackupBinding = true;
                // The flag is now set, so the repeated call lets the backup binding answer instead
                // of returning the marker.
                return getValue(context);
            }
            return val;
        }
        
        return null;
    }

    public boolean isReadOnly(FacesContext context) throws EvaluationException, PropertyNotFoundException {
        checkNullBindings();
        
        if(useBackupBinding && backupBinding != null){
            return backupBinding.isReadOnly(context);
        }else if(primaryBinding != null){
            return primaryBinding.isReadOnly(context);
        }
        
        return false;
    }

    public void setValue(FacesContext context, Object value) throws EvaluationException, PropertyNotFoundException {
        checkNullBindings();
        
        if(useBackupBinding && backupBinding != null){
            backupBinding.setValue(context, value);
        }else if(primaryBinding != null){
            primaryBinding.setValue(context, value);
        }
    }
    
    private void checkNullBindings(){
        // Both bindings are recreated if either one is null, which needs a current FacesContext on
        // this thread.
        if(backupBinding == null || primaryBinding == null){
            Application app = FacesContext.getCurrentInstance().getApplication();
            if (app instanceof EGLApplication) {
                // Bindings are created by the backing application that the EGLApplication wraps,
                // not by the wrapper itself.
                app = ((EGLApplication) app).getBackingApplication();
            }
            // With no application, both bindings stay null and the callers use their default
            // results.
            if(app != null){
                backupBinding = app.createValueBinding(origExpr);
                primaryBinding = app.createValueBinding(DebugUtilities.modifyValueBinding(origExpr));
            }
        }
    }
}
