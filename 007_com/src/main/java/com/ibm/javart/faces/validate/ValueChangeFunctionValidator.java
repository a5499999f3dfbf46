package com.ibm.javart.faces.validate;

import com.ibm.javart.faces.format.DataItemEdit;
import com.ibm.javart.resources.ErrorEntry;
import com.ibm.javart.resources.FacesHandlerBean;
import com.ibm.javart.resources.Forward;
import com.ibm.javart.resources.JSFHandler;
import com.ibm.javart.util.FacesUtil;

import java.util.Vector;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.validator.ValidatorException;

/**
 * UI Component validator.
 */
public class ValueChangeFunctionValidator extends EglFacesValidator {
    private static final long serialVersionUID = 70L;

    private String _function;

    public ValueChangeFunctionValidator(DataItemEdit edit, String function) {
        super(edit);

        this._function = function;
    }

    // Required by superclass, but not used.
    public String[] getDefaultMsgInserts() {
        return null;
    }

    // Required by superclass, but not used.
    public String getDefaultMsgKey() {
        return null;
    }

    public boolean perform(UIComponent component, Object value) {
        // If error, javax.faces.validator.ValidatorException will be thrown.
        // JSF container will display message on page and leave non-valid value
        // in
        // input component for correction.
        StringBuffer sBuff = null;

        // The run unit's error queue is shared. Entries already on it are saved and cleared so
        // that only errors raised by the function are reported, and they are put back on every
        // path out.
        Vector errorQueue = _program._runUnit().getErrorEntries();
        Vector saveEntries = new Vector(errorQueue);
        errorQueue.removeAllElements();
        try {
            Object item = FacesUtil.createItemFromEditInfo(_program, getEdit(), value);
            ((FacesHandlerBean) _program)._runOnValueChangeFunction(_function, item);
        } catch (Forward f) {
            // restore EGLErrorEntries to state before onValueChangeFuncion call
            // error handling forward requested; set up forward and return
            // 'success' to halt validation
            errorQueue.removeAllElements();
            errorQueue.addAll(saveEntries);
            String outcome = ((JSFHandler) _program)._pageActionExitForward(f);
            // If the Forward was other than a URL, we need to drive
            // the NavigationHandler right here.
            if (!f._isURL) {
                // Forwards that are not URLs are navigated here with a null action.
                FacesContext context = FacesUtil.getContext();
                context.getApplication().getNavigationHandler().handleNavigation(context, null, outcome);
            }
            // Returning true passes validation, so the forward rather than an error message
            // decides what happens next.
            return true;
        }

        catch (Exception e) {
            sBuff = new StringBuffer(100);
            sBuff.append(e.getMessage());
        }

        // EGL or VG error queued
        if (!errorQueue.isEmpty()) {
            // The exception text and each queued entry are joined by newlines into one message
            // summary.
            for (int e = 0; e < errorQueue.size(); e++) {
                if (sBuff == null) {
                    sBuff = new StringBuffer(100);
                } else {
                    sBuff.append("\n");
                }
                ErrorEntry err = (ErrorEntry) errorQueue.elementAt(e);
                // For global error entries there is no message key or resource
                // bundle.
                if (err.isGlobalError()) {
                    sBuff.append(err.getMsgText());
                } else {
                    FacesMessage msg = FacesUtil.getErrorMessage(err.getMsgRscId(),
                                                                 err.getMsgKey(),
                                                                 err.getMsgInserts());
                    // An entry whose message cannot be resolved still adds its newline but no
                    // text.
                    if (msg != null) {
                        sBuff.append(msg.getSummary());
                    }
                }
            }
            // Entries raised by the function are dropped before the saved ones return, so they
            // reach the page only through the thrown message.
            errorQueue.removeAllElements();
        }
        errorQueue.addAll(saveEntries);

        if (sBuff != null) {
            // If error, javax.faces.validator.ValidatorException will be
            // thrown.
            // JSF container will display message on page and leave non-valid
            // value
            // in input component for correction.

            // Ensure 'required' isn't evaluated if an onValueChangeFunction
            // error is detected.
            FacesUtil.setComponentAttribute(component, "com.ibm.egl.faces.component.error.flag", Boolean.TRUE);
            // Message summary set to error text formatted from the
            // exception message and/or the queued error entries.
            throw new ValidatorException(new FacesMessage(sBuff.toString(), null));
        } else {
            return true;
        }
    }
}
