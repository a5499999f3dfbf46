/*
 * Shows help text in a modal JFace title-area dialog on the emulator's shell. execute opens the
 * dialog on the display thread, through syncExec when called from another thread, so the caller
 * waits until the dialog closes. The dialog shows a localized title and message, a read-only
 * scrolling text area and only an OK button.
 */
package com.ibm.javart.forms.console.gui;

import com.ibm.javart.JavartException;
import com.ibm.javart.forms.console.ConsoleEmulator;
import com.ibm.javart.forms.console.RtHelp;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class SwtRtHelp extends RtHelp {

	private static final long serialVersionUID = 70L;

	public SwtRtHelp(ConsoleEmulator emulator, String helpText)
			throws JavartException {
		super(emulator, helpText);
	}

	public void execute() {
		final ConsoleSwtEmulator emu = (ConsoleSwtEmulator)this.emulator;
		if (!emu.isDisplayThread()) {
			emu.getDisplay().syncExec(new Runnable(){
				public void run() {
					new SwtHelpDialog(emu.getShell()).open();
				}			
			});
			return;
		}
		new SwtHelpDialog(emu.getShell()).open();
	}
	
	class SwtHelpDialog extends TitleAreaDialog {

		
        public SwtHelpDialog(Shell shell) {
			super(shell);
			// Blocking makes open return only after the dialog closes.
			setBlockOnOpen(true);
		}

        protected Control createContents(Composite parent) {
            Control c = super.createContents(parent);
            // The same localized message serves as both the title and the information message.
            String message = getApp()._runUnit().getLocalizedText()
                    .getMessage("EGL1251I");
            setTitle(message);
            setMessage(message, IMessageProvider.INFORMATION);
            // The dialog gets a fixed 500 by 300 size once its contents exist.
            parent.setSize(500, 300);
            return c;
        }
		
        protected Control createDialogArea(Composite parent) {
            Composite c = (Composite) super.createDialogArea(parent);
            // Read-only and scrollable both ways, so long help text can be viewed but not edited.
            Text t = new Text(c, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
            GridData data = new GridData(GridData.FILL_BOTH);
            t.setLayoutData(data);
            t.setEditable(false);
            t.setText(helpText);
            return c;
        }
        
        /**
         * Adds the OK button to the button bar
         * 
         * @param parent
         *            the parent composite
         */
        protected void createButtonsForButtonBar(Composite parent) {
        	// Only an OK button, made the default, so Enter closes the dialog.
        	createButton(parent, OK, IDialogConstants.OK_LABEL, true);
        }
	}
}
