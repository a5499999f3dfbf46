package com.ibm.javart.forms.console.gui;

import com.ibm.javart.JavartException;
import com.ibm.javart.forms.common.KeyObject;
import com.ibm.javart.forms.common.Utility;
import com.ibm.javart.forms.console.ConsoleEmulator;
import com.ibm.javart.forms.console.RtPrompt;
import com.ibm.javart.operations.Assign;

import egl.ui.console.EzePrompt;
import egl.ui.console.EzeWindow;
import egl.ui.console.OpenuiOptions;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * A prompt on an SWT window: the prompt text and a text widget for the response on the prompt
 * line of the window. The console takes the keys that end the prompt; the response goes to the
 * prompt's variable.
 */
public class SwtRtPrompt extends RtPrompt {
	private static final long serialVersionUID = 70L;

	private transient Label label;
	private transient Text response;
	private transient boolean assignFailed;

	public SwtRtPrompt(ConsoleEmulator emulator, EzePrompt prompt, OpenuiOptions opts) throws JavartException {
		super(emulator, prompt, opts);
	}

	private ConsoleSwtEmulator getSwtEmulator() {
		return (ConsoleSwtEmulator)getConsoleEmulator();
	}

	/**
	 * Shows the prompt and waits in the console's event loop until it ends.
	 */
	public boolean execute() throws JavartException {
		final EzeWindow win = Utility.getConsoleLib().currentWindow();
		window = win;
		final SwtRtConsoleWindow nativeWindow = (SwtRtConsoleWindow)win.getNativeWindow();
		final ConsoleSwtEmulator sx = getSwtEmulator();
		sx.getDisplay().syncExec(new Runnable() {
			public void run() {
				sx.initializeSizeAndFontInfo();
				int y = (win.getPromptLine() - 1) * sx.cellheight;
				label = new Label(nativeWindow.windowcanvas, SWT.NONE);
				label.setFont(sx.thefont);
				label.setText(getPromptString());
				label.pack();
				label.setLocation(0, y);
				int x = label.getSize().x + sx.cellwidth;
				response = new Text(nativeWindow.windowcanvas, SWT.BORDER);
				response.setFont(sx.thefont);
				// The response fills the line to the window's right edge, but is never narrower
				// than one cell. For example, 80 columns of width 8 with x = 100 gives a width of
				// 540.
				response.setBounds(x, y, Math.max(sx.cellwidth, win.getCols() * sx.cellwidth - x), sx.cellheight);
				response.addKeyListener(SwtUtil.getPromptKeyListener(SwtRtPrompt.this));
				if (getPrompt().isCharacterInput()) {
					// a prompt for one character ends with the character typed
					response.addModifyListener(new ModifyListener() {
						public void modifyText(ModifyEvent e) {
							if (response.getText().length() > 0) {
								// Every change that leaves text in the widget queues a newline,
								// which ends the prompt on the first character.
								sx.queueKeystroke(new KeyObject(KeyObject.NEWLINE));
							}
						}
					});
				}
				response.setFocus();
			}
		});
		// The finally block disposes both widgets whether the command fails to start, the loop
		// returns, or an exception is thrown.
		try {
			if (!sx.startCommand(win, this, opts)) {
				return false;
			}
			sx.openUIEventLoop();
			return true;
		}
		finally {
			sx.getDisplay().syncExec(new Runnable() {
				public void run() {
					if (label != null && !label.isDisposed()) {
						label.dispose();
					}
					if (response != null && !response.isDisposed()) {
						response.dispose();
					}
				}
			});
		}
	}

	/**
	 * Puts the text of the response widget into the prompt's variable.
	 */
	public void updateBoundValue() {
		if (resultItem == null || response == null) {
			return;
		}
		final String[] text = new String[1];
		ConsoleSwtEmulator sx = getSwtEmulator();
		// Widgets are only read on the display thread. The one-slot array carries the text out of
		// the Runnable.
		if (sx.isDisplayThread()) {
			text[0] = response.isDisposed() ? null : response.getText();
		}
		else {
			sx.getDisplay().syncExec(new Runnable() {
				public void run() {
					text[0] = response.isDisposed() ? null : response.getText();
				}
			});
		}
		// A null text means the widget was already disposed, and the variable is then left
		// unchanged.
		if (text[0] != null) {
			try {
				Assign.run(getApp(), resultItem, text[0]);
			}
			catch (JavartException e) {
				// The failure is recorded rather than thrown, so validateInput can report it as
				// false.
				assignFailed = true;
				Utility.logmsg(e.getMessage());
			}
		}
	}

	protected boolean validateInput() throws JavartException {
		// The flag is reset before each check, so an earlier failed assignment does not block a
		// later accept.
		assignFailed = false;
		updateBoundValue();
		return !assignFailed;
	}

	public void acceptCommand() throws JavartException {
		// When the assignment fails, the superclass accept is skipped and the prompt stays open.
		if (!validateInput()) {
			return;
		}
		super.acceptCommand();
	}
}
