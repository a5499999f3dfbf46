/*
 * Swing action whose label comes from the message bundle; firing it moves the bound print preview
 * forward one page through nextPage.
 */
package com.ibm.javart.v6.forms;

import com.ibm.javart.v6.forms.common.Utility;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class NextAction extends AbstractAction {
  /**
   * Set by the constructor; firing the action with a null preview throws NullPointerException.
   */
  Tui3270PrintPreview preview = null;

  public NextAction(Tui3270PrintPreview preview) {      
    super(Messages.getString("Tui3270PrintPreview.STR_NEXT")); //$NON-NLS-1$
    this.preview = preview;
  } //constructor

  public void actionPerformed(ActionEvent event) {
    Utility.USED(event);
    preview.nextPage();
  } //actionPerformed
} //NextAction
