/*
 * Swing action whose label comes from the message bundle; firing it prints the bound print
 * preview.
 */
package com.ibm.javart.v6.forms;

import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.forms.common.Utility;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PrintAction extends AbstractAction {
  Tui3270PrintPreview preview = null;

  public PrintAction(Tui3270PrintPreview preview) {      
    super(Messages.getString("Tui3270PrintPreview.STR_PRINT")); //$NON-NLS-1$
    this.preview = preview;
  } //constructor

  public void actionPerformed(ActionEvent event) {
    Utility.USED(event);
    try {
		preview.print();
	} catch (JavartException e) {
		e.printStackTrace();
	}
  } //actionPerformed
} //PrintAction
