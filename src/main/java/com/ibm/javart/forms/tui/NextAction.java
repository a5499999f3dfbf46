/*
 * Swing action labelled with localized message EGL1451I that moves the print preview forward one
 * page; building it reads the current application's run unit.
 */
package com.ibm.javart.forms.tui;

import com.ibm.javart.forms.common.Utility;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class NextAction extends AbstractAction {
		
	private static final long serialVersionUID = 70L;
	Tui3270PrintPreview preview = null;
	
	public NextAction( Tui3270PrintPreview preview )
	{
		super(Utility.getApp()._runUnit().getLocalizedText().getMessage("EGL1451I", null));
		this.preview	= preview;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		preview.nextPage();
	}
	
}
