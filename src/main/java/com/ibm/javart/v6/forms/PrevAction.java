/*
 * Swing action whose label comes from the message bundle; firing it moves the bound print preview
 * back one page through prevPage.
 */
package com.ibm.javart.v6.forms;

import com.ibm.javart.v6.forms.common.Utility;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PrevAction extends AbstractAction {
  /**
   * Set by the constructor; firing the action with a null preview throws NullPointerException.
   */
  Tui3270PrintPreview preview = null;

  public PrevAction(Tui3270PrintPreview preview) {      
    super(Messages.getString("Tui3270PrintPreview.STR_PREV")); //$NON-NLS-1$
    this.preview = preview;
  } //constructor

  public void actionPerformed(ActionEvent event) {
    Utility.USED(event);
    preview.prevPage();
  } //actionPerformed
} //PrevAction
