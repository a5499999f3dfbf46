/*
 * Swing action labelled with a localized save string; when fired it asks the print preview to
 * save.
 */
package com.ibm.javart.v6.forms;

import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.forms.common.Utility;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SaveAction extends AbstractAction {
	
	Tui3270PrintPreview  preview = null;
    
    public SaveAction(Tui3270PrintPreview preview) { 
		super(Messages.getString("Tui3270PrintPreview.STR_SAVE")); 
		this.preview = preview;
    }
    public void actionPerformed(ActionEvent e) {
        Utility.USED(e);
		try{
		 preview.save();
		} catch (JavartException exp){
			// A save failure is stored as the emulator's fatal error rather than thrown out of the
			// Swing event handler.
			preview.emulator.setFatalErrorObject(exp);
		}
	} 
}
