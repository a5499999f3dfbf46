/*
 * Swing action labelled with localized message EGL1456I that saves the print preview's content
 * when triggered.
 */
package com.ibm.javart.forms.tui;

import com.ibm.javart.JavartException;
import com.ibm.javart.forms.common.Utility;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SaveAction extends AbstractAction {
		
	private static final long serialVersionUID = 70L;
	Tui3270PrintPreview preview = null;
	
	public SaveAction( Tui3270PrintPreview preview )
	{
		super(Utility.getApp()._runUnit().getLocalizedText().getMessage("EGL1456I", null));
		this.preview	= preview;
		
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			preview.save();
		} catch (JavartException e1) {
			preview.emulator.setFatalErrorObject(e1);
		}
	}
	
}
