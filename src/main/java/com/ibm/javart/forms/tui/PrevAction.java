/*
 * Swing action labelled with localized message EGL1453I that moves the print preview back one
 * page; building it reads the current application's run unit.
 */
package com.ibm.javart.forms.tui;

import com.ibm.javart.forms.common.Utility;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PrevAction extends AbstractAction {
		
	private static final long serialVersionUID = 70L;
	Tui3270PrintPreview preview = null;
	
	public PrevAction( Tui3270PrintPreview preview )
	{
		super(Utility.getApp()._runUnit().getLocalizedText().getMessage("EGL1453I", null));
		this.preview	= preview;
		
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		preview.prevPage();
	}
	
}
