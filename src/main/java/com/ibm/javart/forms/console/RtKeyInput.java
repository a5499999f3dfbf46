/*
 * Waits for a single keystroke in a console window and reports it. execute starts a command on the
 * shared console emulator with this object as input handler, runs the emulator's UI event loop,
 * and returns the emulator's last typed key. processKeystroke is the handler callback that ends
 * the command on a signal, or otherwise records the key's 4GL code and accepts the command.
 */
package com.ibm.javart.forms.console;

import com.ibm.javart.JavartException;
import com.ibm.javart.forms.common.KeyObject;
import com.ibm.javart.forms.common.Utility;

import egl.ui.console.EzeWindow;
import egl.ui.console.OpenuiOptions;

public class RtKeyInput implements IConsoleInputHandler {

	private static final long serialVersionUID = 70L;
	private EzeWindow window = null;
	private int keyInputResult = 0;

	public RtKeyInput() {
		window = null;
	}

	public void setWindow(EzeWindow window) {
		this.window = window;
	}

	public void enableWidgets(boolean enabled) {
	}

	public void enableWidgets(boolean enableFields, boolean enableMenu) {
	}

	public int execute() throws JavartException {
		ConsoleEmulator emulator = Utility.getConsoleEmulator();
		// If the emulator does not start the command, no key is awaited and 0 is returned.
		if (!emulator.startCommand(window, this, null)) {
			return 0;
		}
		
		// We're displaying the window.  Now, we have to wait.

		emulator.openUIEventLoop();
		return emulator.getLastKeyTyped();
	}

	public boolean handleInputEvent(InputObject input) {
		return false;
	}

	public boolean processKeystroke(KeyObject keyobject)
			throws JavartException {
		// Let the console emulator handle signals like resize, stop...
		if (Utility.getConsoleLib().checkForSignal(keyobject) != 0) {
			Utility.getConsoleEmulator().endCommand(this);
			return true;
		}
		return charTyped(keyobject);
	}

	public boolean charTyped(KeyObject keyobject) throws JavartException {
		keyInputResult = keyobject.get4glKeycode();
		Utility.getConsoleEmulator().acceptCommand(this);
		return true;
	}

	public void acceptCommand() {
	}

	public void abortCommand() {
	}

	public void cellClicked(int selectedRow, int selectedColumn) {
	}

	public int getKeyInputResult() {
		return keyInputResult;
	}

	public void queueKeystroke(KeyObject keystroke) {
		// Do nothing for now.
	}

	public OpenuiOptions getOpenuiOptions() {
		return null;
	}
}
