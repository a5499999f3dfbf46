/*
 * Runs a page handler's value-change function as a JSF validator and turns any errors it reports
 * into a validation failure. perform saves the run unit's pending error entries and clears that
 * shared list, so only the function's own errors are collected, then restores the saved entries
 * before returning. A Forward from the function triggers navigation and counts as success.
 */
package com.ibm.javart.faces.validate;

import com.ibm.javart.Storage;
import com.ibm.javart.faces.format.DataItemEdit;
import com.ibm.javart.resources.ErrorEntry;
import com.ibm.javart.resources.FacesHandlerBean;
import com.ibm.javart.resources.Forward;
import com.ibm.javart.resources.JSFHandler;
import com.ibm.javart.util.FacesUtil;

import java.util.Vector;

import javax.faces.application.FacesMessage;
import javax.faces.application.NavigationHandler;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.validator.ValidatorException;

public class ValueChangeFunctionValidator extends EglFacesValidator {
	
	private static final long serialVersionUID = 70L;
	
private String _function;
	
	public ValueChangeFunctionValidator(DataItemEdit edit, String function){
		super(edit);
		this._function = function;
	}

	public String[] getDefaultMsgInserts() {
		return null;
	}
	
	public String getDefaultMsgKey() {
		return null;
	}

	public boolean perform(UIComponent component, Object currentValue) {
		StringBuilder errMsg = null;
		Vector oldErrorVec = _program._runUnit().getErrorEntries();
		// The copy must be taken before the clear below; otherwise the earlier entries would be
		// lost when the list is emptied.
		Vector errorVec = new Vector(oldErrorVec);
		oldErrorVec.removeAllElements();
		try
		{
			Storage item = FacesUtil.createValueChangeItemFromEditInfo(_program, getEdit(), currentValue);
			FacesHandlerBean fhp;
			fhp = ((FacesHandlerBean)_program);
			fhp._runOnValueChangeFunction(_function, item);
		}
		catch(Forward fwd)
		{
			// The function's errors are dropped and the saved entries restored. Navigation runs
			// only for non-URL forwards.
			oldErrorVec.removeAllElements();
			oldErrorVec.addAll(errorVec);
			
			String outcome = ((JSFHandler)_program)._pageActionExitForward(fwd);
			if (!fwd._isURL) {
				FacesContext context = FacesUtil.getContext();
				NavigationHandler navHandler = context.getApplication().getNavigationHandler();

				navHandler.handleNavigation(context, null, outcome);
			}
			return true;
		}
		catch (Exception e)
		{
			errMsg = new StringBuilder(100);
			errMsg.append(e.getMessage());
		}
		
		if (!oldErrorVec.isEmpty()) { // pick up any validation errors
			
			for (int i = 0; i < oldErrorVec.size(); i++) {
				// Messages are joined with newlines. An exception message followed by two entries
				// yields three lines.
				if (errMsg == null)
				{
					errMsg = new StringBuilder(100);
				}
				else
				{
					errMsg.append("\n");
				}
				ErrorEntry entry = (ErrorEntry) oldErrorVec.elementAt(i);
				if (entry.isGlobalError()) {
					errMsg.append(entry.getMsgText());
				}
				else {
					// When no resource message is found, nothing is appended, though a newline may
					// already have been added.
					FacesMessage tempErr = FacesUtil.getErrorMessage(entry.getMsgRscId(), entry.getMsgKey(), entry.getMsgInserts());
					if (tempErr != null) {
						errMsg.append(tempErr.getSummary());
					}
				}
			}
			oldErrorVec.removeAllElements();
		}
		
		oldErrorVec.addAll(errorVec);
		
		if (errMsg != null)
		{
		    // The component is flagged before the exception is thrown.
		    FacesUtil.setComponentAttribute(component, "com.ibm.egl.faces.component.error.flag", Boolean.TRUE );
			FacesMessage msg = new FacesMessage(errMsg.toString(), null);
			throw new ValidatorException(msg);
		}
		return true;
	}

}
