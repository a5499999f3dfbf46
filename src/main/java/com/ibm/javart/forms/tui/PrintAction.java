/*
 * Swing action labelled with localized message EGL1454I that prints the preview's content when
 * triggered from the preview's controls.
 */
package com.ibm.javart.forms.tui;

import com.ibm.javart.JavartException;
import com.ibm.javart.forms.common.Utility;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PrintAction extends AbstractAction {
	
	private static final long serialVersionUID = 70L;
	Tui3270PrintPreview preview = null;
	
	public PrintAction( Tui3270PrintPreview preview )
	{
		super(Utility.getApp()._runUnit().getLocalizedText().getMessage("EGL1454I", null));
		this.preview	= preview;
		
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			preview.print();
		} catch (JavartException e1) {
			e1.printStackTrace();
		}
	}
	
	
}
