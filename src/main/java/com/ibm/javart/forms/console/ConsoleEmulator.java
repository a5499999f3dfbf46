package com.ibm.javart.forms.console;

import com.ibm.javart.ArrayDictionary;
import com.ibm.javart.BlobValue;
import com.ibm.javart.ClobValue;
import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.StringItem;
import com.ibm.javart.Value;
import com.ibm.javart.calls.bidi.BidiConversionTable;
import com.ibm.javart.forms.common.GenericEmulator;
import com.ibm.javart.forms.common.GenericField;
import com.ibm.javart.forms.common.IGenericInputHandler;
import com.ibm.javart.forms.common.KeyObject;
import com.ibm.javart.forms.common.TextRun;
import com.ibm.javart.forms.common.Utility;
import com.ibm.javart.forms.console.gui.SwtRtConsoleWindow;
import com.ibm.javart.ref.BlobRef;
import com.ibm.javart.ref.ClobRef;
import com.ibm.javart.ref.ConsoleFieldRef;
import com.ibm.javart.ref.WindowRef;
import com.ibm.javart.resources.Program;

import egl.ui.console.ConsoleForm;
import egl.ui.console.ConsoleLib_Lib;
import egl.ui.console.ConsoleOptions;
import egl.ui.console.EzeConsoleField;
import egl.ui.console.EzeWindow;
import egl.ui.console.OpenuiOptions;
import egl.ui.console.PresentationAttributes;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

/**
 * So that's what a thin client device looks like on one of these things.
 */
public abstract class ConsoleEmulator extends GenericEmulator implements IConsoleInputHandler {
	public boolean shuttingdown = false;

	public static final String ERROR_WINDOW_NAME = " ERROR ";
	/**
	 * Number of rows the program would \"like\" to have. This may or may not be
	 * the same number as the "native" display area.
	 */
	private static int rowsRequested = 25;

	/**
	 * Number of columns the program would \"like\" to have. This may or may not
	 * be the same number as the "native" display area.
	 */
	private static int colsRequested = 80;

	/** Static to hide constructor */
	private static ConsoleEmulator theemulator = null;

	/**
	 * stack containing CommandDescriptor objects for the commands that are
	 * \"running\".
	 */
	private Stack cmdStack;

	/**
	 * InputObject and KeyObject objects go in here.
	 */
	private ArrayList inputqueue;
	// These are used only to support the AID methods ...
	private KeyObject lastKey;
	private RtScreenArray lastarray;
	private ArrayDictionary lastPossibleArrayReference;
	private int arraycount;
	private boolean linemode; // page mode or line mode?
	private boolean editKeyEnabled; // is the edit key currently available?
	private boolean openuiSuspended;

	private boolean shiftlatch;

	/**
	 * Follows getOpenuiCmd through nested forms and screen arrays until reaching a handler that is
	 * neither.
	 */
	private IConsoleInputHandler drill(IConsoleInputHandler cmd) {
		while (true) {
			if (cmd instanceof RtConsoleForm) {
				cmd = ((RtConsoleForm) cmd).getOpenuiCmd();
			} else if (cmd instanceof RtScreenArray) {
				cmd = ((RtScreenArray) cmd).getOpenuiCmd();
			} else
				break;
		}
		return cmd;
	}

	// this is used to hold the ordered characters for visual mode operator
	// indicators
	protected char[] visualModeOperatorIndicators = null;

	private boolean initWindow;

	public ConsoleEmulator(Program app) {
		super(app, rowsRequested, colsRequested);
		this.inputHandler = null;
		cmdStack = new Stack();
		inputqueue = new ArrayList();
		lastKey = null;
		lastarray = null;
		lastPossibleArrayReference = null;
		arraycount = 0;
		// The emulator starts in line mode.
		linemode = true;
		editKeyEnabled = false;
		openuiSuspended = false;
		shiftlatch = false;

		// set up for visual mode functionality
		visualModeOperatorIndicators = new char[33];
		for (int i = 0; i < visualModeOperatorIndicators.length; i++) {
			visualModeOperatorIndicators[i] = ' ';
		}
	}

	private ConsoleLib_Lib getConsoleLib() {
		return getApp().egl__ui__console__ConsoleLib;
	}

	/**
	 * Returns the openui command underlying the specified form or screen
	 * array command.
	 */
	private IConsoleInputHandler getActualInputHandler(IConsoleInputHandler formcmd) {
		while (true) {
			if (formcmd instanceof RtConsoleForm) {
				formcmd = ((RtConsoleForm) formcmd).getOpenuiCmd();
			} else if (formcmd instanceof RtScreenArray) {
				formcmd = ((RtScreenArray) formcmd).getOpenuiCmd();
			} else
				break;
		}
		return formcmd;
	}

	/**
	 * Returns the CommandDescriptor in the stack for the specified command.
	 */
	public CommandDescriptor getCommandDescriptor(IConsoleInputHandler formcmd) {
		// Both sides are unwrapped to their openui command, so a form, a screen array and their
		// openui command match the same descriptor. The search runs top-down and returns the
		// innermost match.
		IConsoleInputHandler openui = getActualInputHandler(formcmd);
		synchronized (cmdStack) {
			Object[] descriptors = cmdStack.toArray();
			for (int i = descriptors.length - 1; i >= 0; i--) {
				CommandDescriptor cd = (CommandDescriptor) descriptors[i];
				if (drill(cd.getCmd()) == openui) {
					return cd;
				}
			}
		}
		return null;
	}

	/**
	 * Restores the screen et al to normal after the editor exits.
	 * 
	 * @throws JavartException
	 */
	protected void cleanupAfterEditor() throws JavartException {
		resumeWindows();
	}

	/**
	 * Performs whatever runtime has to do to allow the user to get behind its
	 * back; for example, this suspends the separate console window if one is
	 * used.
	 */
	protected void prepareToStartEditor() {
		suspendWindows();
	}

	public void runEditor() throws JavartException {
		try {
			ITabbable itm = getCurrentConsoleField();
			if (!(itm instanceof RtConsoleField))
				return;
			Value v = getBoundItemValue(itm);
			if (v == null)
				return;
			RtConsoleField fld = (RtConsoleField) itm;

			// The bound LOB is copied to a temporary file, the editor edits that file, and the
			// content is copied back only if the file's modification time changed.
			boolean isclob = v instanceof ClobValue;
			File tmpfile = isclob ? File.createTempFile("tmpclob", ".txt") : File.createTempFile("tmpblob", ".dat");
			tmpfile.deleteOnExit();
			if (isclob) {
				BufferedWriter bw = new BufferedWriter(new FileWriter(tmpfile));
				Reader r = ((ClobValue) v).getValue().getReader(0L);
				int c;
				while ((c = r.read()) != -1) {
					bw.write(c);
				}
				r.close();
				bw.close();
			} else {
				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(tmpfile));
				InputStream is = ((BlobValue) v).getValue().getInputStream(0L);
				int c;
				while ((c = is.read()) != -1) {
					bos.write(c);
				}
				is.close();
				bos.close();
			}

			String callname = fld.getConsoleField().getEditor();
			// With no editor configured, a BLOB is reported as EGL1198E. A CLOB falls back to vi
			// on display type 3 and to notepad.exe otherwise.
			if ((callname == null) || (callname.length() == 0)) {
				if (!isclob) {
					Utility.shutdown("EGL1198E", null);
				}
				if (getDisplayType() == DISPLAYTYPE_CURSES) {
					callname = "vi";
				} else {
					callname = "notepad.exe";
				}
			}
			String fullcallname = new StringBuffer(String.valueOf(callname)).append(" ").append(tmpfile.getAbsolutePath()).toString();
			long lastTimeModified = tmpfile.lastModified();

			prepareToStartEditor();
			// Display type 3 runs the editor through SysLib.callCmd in form mode. Otherwise it
			// runs as a separate process, and this thread waits for it to exit.
			if (getDisplayType() == DISPLAYTYPE_CURSES) {
				try {
					getApp().egl__core__SysLib.callCmd(getApp(), fullcallname, "form");
				} catch (JavartException e) {
					Utility.shutdown("EGL1198E", null);
				}
			} else {
				Process theEditorProcess = Runtime.getRuntime().exec(fullcallname);
				try {
					theEditorProcess.waitFor();
				} catch (InterruptedException ie) {
					// interrupted, oh well, no big deal
				}
			}
			// The windows are restored before the file is checked, so the screen comes back even
			// when nothing was edited.
			cleanupAfterEditor();
			// An unchanged timestamp is taken to mean no edit: the value is left alone and the
			// file is deleted.
			if (tmpfile.lastModified() == lastTimeModified) {
				tmpfile.delete();
				return;
			}

			// update the data item
			if (isclob) {
				BufferedReader br = new BufferedReader(new FileReader(tmpfile));
				Writer w = ((ClobValue) v).getValue().getWriter();
				int c;
				while ((c = br.read()) != -1) {
					w.write(c);
				}
				br.close();
				w.close();
			} else {
				BufferedInputStream bis = new BufferedInputStream(new FileInputStream(tmpfile));
				OutputStream o = ((BlobValue) v).getValue().getOutputStream();
				int c;
				while ((c = bis.read()) != -1) {
					o.write(c);
				}
				bis.close();
				o.close();
			}

			tmpfile.delete();
			fld.refreshValue();
			fld.invalidate();
		} catch (IOException ie) {
			Utility.shutdown("EGL1164E", null);
		}
	}

	

	public abstract void bell();

	public void addTextRun(TextRun run) throws JavartException {
		super.addTextRun(run);
		// Each added run is invalidated so it gets painted.
		invalidateTextRun(run);
	}

	public void addTextRuns(List runs) throws JavartException {
		super.addTextRuns(runs);
		invalidateTextRuns(runs);
	}

	/** Requests that the screen inside rDevice et al be painted. */
	public abstract void invalidateArea(Rectangle r);

	public abstract void repaintAll();

	/** Processes a ENTER keystroke as it would have been proessed by openui */
	public void acceptCommand() throws JavartException {
		if (inputHandler != null)
			inputHandler.acceptCommand();
	}

	/** Processes a CANCEL keystroke as it would have been proessed by openui */
	public void abortCommand() throws JavartException {
		if (inputHandler != null)
			inputHandler.abortCommand();
	}

	/**
	 * Called when the cursor advances off the end of a field when the user is
	 * typing. If the field can take us someplace, this method causes the cursor
	 * to advance there.
	 */
	public boolean advanceAtEndOfField(GenericField fld, boolean atrightedge) throws JavartException {
		// The first overflow from a field that can show extended content switches it to extended
		// edit. The cursor goes one past the current offset, and no field change happens.
		RtConsoleField rcfld = (RtConsoleField) fld;
		if (!rcfld.isExtendedEdit() && rcfld.canHaveExtendedDisplay()) {
			boolean didextendeddisplay = rcfld.isExtendedDisplay();
			rcfld.setIsExtendedEdit(true);
			if (!didextendeddisplay) {
				rcfld.displayExtendedField();
			}
			cursorpos.setImplicitPosition(getCurrentField(), getImplicitOffset() + 1);
			invalidateField(getCurrentField());
			return true;
		}

		RtConsoleForm myform = getCurrentForm();
		boolean atlast;
		if (myform == null)
			atlast = false;
		else
			atlast = myform.getLastInputItem() == rcfld;

		// An autonext field moves on unless it is the form's last input item with wrap-input off,
		// in which case the command is accepted. A field without autonext parks the cursor. This
		// method always returns true.
		boolean isDefaultWrapInput = getConsoleLib().isWrapInput();
		if (rcfld.getConsoleField().isAutonext()) {
			if (isDefaultWrapInput || !atlast) {
				nextField();
				return true;
			} else {
				acceptCommand();
				return true;
			}
		} else {
			cursorpos.park();
			return true;
		}
	}

	/** Indicates that the specified field needs to be painted. */
	public void invalidateField(GenericField field) throws JavartException {
		for (int line = 0; line < field.getNumLines(); line++) {
			Point loc = field.getLinePosition(line);
			int len = field.getLineLength(line);
			invalidateArea(loc.y, loc.x, 1, len);
		}
	}

	/** Indicates that the specified cursor position needs to be repainted. */
	public void invalidateCursorArea(GenericField f, Point newpos) throws JavartException {
		for (int line = 0; line < f.getNumLines(); line++) {
			Point loc = new Point(f.getLinePosition(line));
			int len = f.getLineLength(line);
			// The cursor counts as inside a field from one column before its start to one column
			// after its end. For example, with x=10 and len=5, columns 9..15 match, and a 7-column
			// strip from 9 is invalidated. Only the first matching line is repainted.
			if (newpos.y == loc.y && newpos.x >= loc.x - 1 && newpos.x <= loc.x + len) {
				invalidateArea(loc.y, loc.x -1, 1, len + 2);
				return;
			}
		}
	}

	/**
	 * Moves the cursor to the named field of the current form or screen
	 * array.
	 */
	public void nextField(String action) throws JavartException {
		switch (getCurrentCommandDescriptor().getTypeID()) {
		case CommandDescriptor.TYPE_INPUTFORM:
		case CommandDescriptor.TYPE_CONSTRUCT:
			getCurrentForm().nextItem(action);
			break;
		case CommandDescriptor.TYPE_INPUTARRAY:
			getCurrentScreenArray().nextField(action);
			break;
		}
	}
	
	/**
	 * Processes the default cursor advancement (tab) logic.
	 */
	public void nextField() throws JavartException {
		// Types 1, 4 and 6 report EGL1187E; any other type not listed is ignored.
		switch (getCurrentCommandDescriptor().getTypeID()) {
		case CommandDescriptor.TYPE_MENU:
		case CommandDescriptor.TYPE_DISPLAYARRAY:
		case CommandDescriptor.TYPE_KEYINPUT:
			Utility.shutdown("EGL1187E", new Object[] { "nextField() in invalid context." });
			break;
		case CommandDescriptor.TYPE_INPUTFORM:
		case CommandDescriptor.TYPE_CONSTRUCT:
			getCurrentForm().nextItem();
			break;
		case CommandDescriptor.TYPE_INPUTARRAY:
			getCurrentScreenArray().nextField();
			break;
		}
	}

	/** backs up a field */
	public void prevField() throws JavartException {
		switch (getCurrentCommandDescriptor().getTypeID()) {
		case CommandDescriptor.TYPE_MENU:
		case CommandDescriptor.TYPE_DISPLAYARRAY:
		case CommandDescriptor.TYPE_KEYINPUT:
			Utility.shutdown("EGL1187E", new Object[] { "prevField() in invalid context." });
			break;
		case CommandDescriptor.TYPE_INPUTFORM:
		case CommandDescriptor.TYPE_CONSTRUCT:
			getCurrentForm().prevItem();
			break;
		case CommandDescriptor.TYPE_INPUTARRAY:
			getCurrentScreenArray().prevField();
			break;
		}
	}

	public void releaseResources() {
		// does nothing
	}

	/**
	 * Processes backing up a cursor through a field.
	 */
	public void retreatAtStartOfField(GenericField fld) throws JavartException {
		if (fld == null)
			return;
		// A reversed field parks the cursor instead of moving to the previous field.
		if (!fld.isFieldReversed()) {
			prevField();
		} else {
			getCursorPosition().park();
		}
	}

	/** Initializes the cursor position implementation */
	protected void initCursorPos() {
		cursorpos = new ConsoleCursorPos(this);
	}

	public ITabbable getCurrentConsoleField() {
		return (ITabbable) getCurrentField();
	}

	protected boolean isCharacterValid(char c) throws JavartException {
		if (getCurrentField() == null) {
			return false;
		}
		return getCurrentField().isCharacterValid(c);
	}

	/** set the major stack elements for the current form. */
	public boolean startCommand(EzeWindow myWin, IConsoleInputHandler cmd, OpenuiOptions o) throws JavartException {
		// The descriptor is pushed before the before-openui handler runs, so the handler sees this
		// command as current.
		CommandDescriptor cd = new CommandDescriptor(this, myWin, cmd, o);
		CommandDescriptor prevDesc = getCurrentCommandDescriptor();
		if (cd.getTypeID() == CommandDescriptor.TYPE_INPUTFORM || cd.getTypeID() == CommandDescriptor.TYPE_CONSTRUCT) {
			cd.setInputItemIndex(((RtConsoleForm) cmd).getInputItemIndex());

			List rawinputitems = ((RtConsoleForm) cmd).getInputItems();
			cd.setInputItems(rawinputitems);
			// Only type 3 snapshots its bindings; endCommand restores them when a command above it
			// is popped.
			if (cd.getTypeID() == CommandDescriptor.TYPE_INPUTFORM) {
				// remember the current bindings of the input items ...
				List f2bindings = new ArrayList();
				for (Iterator fitr = rawinputitems.iterator(); fitr.hasNext();) {
					Object item = fitr.next();
					if (item instanceof RtConsoleField) {
						f2bindings.add(((RtConsoleField) item).getBoundItem());
					} else if (item instanceof RtConsoleWidget) {
						f2bindings.add(((RtConsoleWidget) item).getBoundItem());
					} else {
						f2bindings.add(null);
					}
				}
				cd.setBindings2inputFields(f2bindings);
			}
		} else {
			cd.setInputItems(fields);
		}
		synchronized (cmdStack) {
			cmdStack.push(cd);
		}
		// The previous command's cursor is saved before it is turned off, so endCommand can
		// restore it later.
		if (prevDesc != null) {
			prevDesc.setCursorPosition(cursoron, cursorpos);
		}
		turnCursorOff();

		// save the currently active array
		if (isArrayCommand()) {
			// Kept so getCurrentOrLastScreenArray can answer after the array command has ended.
			lastarray = (RtScreenArray) cmd;
		}

		if ((cmd instanceof OpenuiCommand) || (cmd instanceof RtConsoleForm) || (cmd instanceof RtScreenArray)) {

			// Initial-display mode is set only around this repaint.
			if (cmd instanceof RtConsoleForm) {
				// repaint the form because we may have done some
				// interpolation ...
				this.setInitialDisplay(true);
				((RtConsoleForm) cmd).paintAllFields();
				this.setInitialDisplay(false);
			}

			OpenuiCommand cp;
			if (cmd instanceof RtConsoleForm) {
				cp = ((RtConsoleForm) cmd).getOpenuiCmd();
			} else if (cmd instanceof RtScreenArray) {
				cp = ((RtScreenArray) cmd).getOpenuiCmd();
			} else {
				cp = (OpenuiCommand) cmd;
			}

			// A handler id of 0 means no before-openui handler.
			if (cp.opts.beforeOpenuiHandler != 0) {
				cp.runHandler(cp.opts.beforeOpenuiHandler, false);
				switch (cp.getResultid()) {
				case OpenuiCommand.RESULT_PROCEED:
					// OK, just keep running.
					cp.isrunning = true;
					break;
				// Result 1 leaves the command before any input is read; false tells the caller not
				// to enter the event loop.
				case OpenuiCommand.RESULT_TERMINATE:
					// just return out of OpenUI ...
					ConsoleEmulator console = Utility.getConsoleEmulator();
					console.exitCommand();
					cp.stopRunningNoAbort();
					return false;
				// Result 4 moves to the item given in the first result option. An Integer above 0
				// moves forward; 0 or below moves back. For a screen array, anything other than a
				// StringItem is cast to EzeConsoleField.
				case OpenuiCommand.RESULT_GOTOFIELD:

					Object item = cp.getResultopts()[0];
					if (cmd instanceof RtConsoleForm) {
						RtConsoleForm form = (RtConsoleForm) cmd;
						if (item instanceof StringItem) {
							form.nextItem(((StringItem) item).getValue());
						} else if (item instanceof EzeConsoleField) {
							form.nextField((EzeConsoleField) item);
						} else if (item instanceof ConsoleFieldRef) {
							form.nextField(((ConsoleFieldRef) item).value());
						} else if (item instanceof Integer) {
							if (((Integer) item).intValue() > 0) {
								form.nextItem();
							} else {
								form.prevItem();
							}
						}
					} else {
						RtScreenArray myarray = (RtScreenArray) cmd;
						if (item instanceof StringItem) {
							myarray.nextField(((StringItem) item).getValue());
						} else {
							myarray.nextField(((EzeConsoleField) item).getFieldName());
						}
					}
					break;
				}
			}
		}
		// The handler may have ended or pushed commands. The command only becomes the input
		// handler if it is still on top.
		if (getCurrentCommandDescriptor() != cd) {
			return false;
		}
		cd.activate();
		this.inputHandler = cmd;
		return true;
	}

	/**
	 * Part of providing openui equivalency as well as passing the keyobjects
	 * over to openui for processing.
	 * @throws JavartException
	 */
	public void openUIEventLoop() throws JavartException {
		CommandDescriptor acd = getCurrentCommandDescriptor();
		if (acd == null) {
			Utility.shutdown("EGL1166E", null);
			return;
		}

		// The loop only consumes input while acd is the top descriptor. While a nested command
		// runs above it, this loop just waits and leaves the queue to the nested loop. It wakes
		// again when endCommand pops the nested command.
		while (acd.isRunning()) { 
			// A fatal error ends this command only if it is still on top, then rethrows.
			// endCommand returns early once fatalerrorobject is set, so no screen state is
			// restored.
			if (fatalerrorobject != null) {
				if (getCurrentCommandDescriptor() == acd) {
					endCommand(acd.getCommand());
				}
				throw fatalerrorobject;
			}

			// Pending help is shown before any queued input is taken, and the loop re-checks state
			// after each step instead of waiting.
			if (acd == getCurrentCommandDescriptor()) {
				if (acd.isHelpPending()) {
					acd.showPendingHelp();
					continue;
				}

				if (inputAvailable()) {
					Object qitem = unqueueInput();
					if (qitem instanceof KeyObject) {
						processKeystroke((KeyObject) qitem);
					} else if (qitem instanceof InputObject) {
						InputObject io = (InputObject) qitem;
						IConsoleInputHandler handler = acd.getCmd();
						handler.handleInputEvent(io);
					}
					continue;
				}
			}

			// wait until input arrives or the command stack changes
			synchronized (this.inputqueue) {
				try {
					if (!inputAvailable() || acd != getCurrentCommandDescriptor()) {
						this.inputqueue.wait();
					}
				} catch (InterruptedException ie) {
					// keep looping
				}
			}
		}
	}

	public void setFatalErrorObject(JavartException e) {
		super.setFatalErrorObject(e);
		// Wakes the event loop so it can notice the error and rethrow it.
		wakeupMainThread();
	}

	public void wakeupMainThread() {
		wakeup();
	}

	public OpenuiOptions getOpenuiOptions() {
		return null;
	}

	public boolean isHotKey(KeyObject ko) {
		CommandDescriptor c = this.getCurrentCommandDescriptor();
		if (c == null)
			return false;
		OpenuiOptions opts = c.getOpenuiOptions();
		if (opts != null) {
			return opts.getHotkeyHandler(ko) != 0;
		}

		return false;
	}

	public boolean isHelpKey(KeyObject ko) throws JavartException {
		CommandDescriptor cd = getCurrentCommandDescriptor();
		return cd != null && cd.helpEnabled() && ko.equals(ConsoleOptions.getHelpKey());
	}

	public boolean fireHelpkey(KeyObject ko) throws JavartException {
		if (getCurrentCommandDescriptor().helpEnabled() && ko.equals(ConsoleOptions.getHelpKey())) {
			getCurrentCommandDescriptor().showHelp();
			return true;
		}
		return false;
	}

	/**
	 * Returns the CommandDescriptor object for the topmost command in the
	 * command stack.
	 */
	public CommandDescriptor getCurrentCommandDescriptor() {
		synchronized (cmdStack) {
			return cmdStack.empty() ? null : (CommandDescriptor) cmdStack.peek();
		}
	}

	/** Returns current command without reference to CommandDescriptor */
	public IGenericInputHandler getCurrentCommand() {
		synchronized (cmdStack) {
			return cmdStack.empty() ? null : ((CommandDescriptor) cmdStack.peek()).getCommand();
		}
	}

	/**
	 * Returns true iff the command currently on the top of the stack is a
	 * screen array command and openui isn't suspended.
	 */
	public boolean isArrayCommand() throws JavartException {
		CommandDescriptor cd = getCurrentCommandDescriptor();
		if ((cd == null) || (openuiSuspended))
			return false;
		cd.getWindow();
		getConsoleLib().getActiveWindow();
		switch (cd.getTypeID()) {
		case CommandDescriptor.TYPE_DISPLAYARRAY:
		case CommandDescriptor.TYPE_INPUTARRAY:
			return true;
		}
		return false;
	}

	/**
	 * Called when commands are executed normally that my not be limited by
	 * processKeystroke (i.e. from directives, etc).
	 */
	public void suspendOpenui() {
		openuiSuspended = true;
	}

	public void resumeOpenui() {
		openuiSuspended = false;
	}

	/**
	 * Returns true iff the command currently on the top of the stack takes
	 * input into fields, belongs to the active window and openui isn't
	 * suspended.
	 */
	public boolean isInputFieldCommand() throws JavartException {
		CommandDescriptor cd = getCurrentCommandDescriptor();
		if ((cd == null) || (openuiSuspended))
			return false;
		if (cd.getWindow() != getConsoleLib().getActiveWindow())
			return false;
		switch (cd.getTypeID()) {
		case CommandDescriptor.TYPE_INPUTFORM:
		case CommandDescriptor.TYPE_INPUTARRAY:
			return true;
		}
		return false;
	}

	/**
	 * Returns true iff the command currently on the top of the stack is a form
	 * construct statement
	 */
	public boolean isConstructQueryCommand() throws JavartException {
		CommandDescriptor cd = getCurrentCommandDescriptor();
		if ((cd == null) || (openuiSuspended))
			return false;
		if (cd.getWindow() != getConsoleLib().getActiveWindow())
			return false;
		switch (cd.getTypeID()) {
		case CommandDescriptor.TYPE_CONSTRUCT:
			return true;
		}
		return false;
	}

	/** Returns true iff the command in progress is a prompt command */
	public boolean isPromptCommand() throws JavartException {
		CommandDescriptor cd = getCurrentCommandDescriptor();
		if ((cd == null) || (openuiSuspended))
			return false;
		if (cd.getWindow() != getConsoleLib().getActiveWindow())
			return false;
		return cd.getTypeID() == CommandDescriptor.TYPE_PROMPT;
	}

	/**
	 * Restores the window's form and the input items of the current form
	 * command from its descriptor.
	 */
	public void resetInputCmd() throws JavartException {
		CommandDescriptor cd = getCurrentCommandDescriptor();
		if (cd == null)
			return;
		IGenericInputHandler cmd = cd.getCommand();

		switch (cd.getTypeID()) {
		case CommandDescriptor.TYPE_INPUTFORM:
		case CommandDescriptor.TYPE_CONSTRUCT:
			if (cd.getWindow() != null) {
				cd.getWindow().setForm((RtConsoleForm) cmd);
			}

			List inputitems = cd.getInputItems();
			int index = cd.getInputItemIndex();
			((RtConsoleForm) cmd).setInputItems(inputitems);
			((RtConsoleForm) cmd).setInputItemIndex(index);
			// A null input-item list is replaced by an empty one for the field sort.
			setFieldsUnsorted(inputitems == null ? new ArrayList() : inputitems);
			break;
		}
	}

	private void checkCurrentCommand(IGenericInputHandler cmd) throws JavartException {
		if (getCurrentCommand() != cmd) {
			Utility.shutdown("EGL1159E", null);
		}
	}

	/**
	 * Remove a command from the stack.
	 * @throws JavartException
	 */
	public CommandDescriptor endCommand(IGenericInputHandler cmd) throws JavartException {
		// Only the top command may be ended; any other command is reported with EGL1159E.
		checkCurrentCommand(cmd);
		CommandDescriptor acd = getCurrentCommandDescriptor();
		acd.setRunning(false);
		synchronized (cmdStack) {
			cmdStack.pop();
		}
		// Once a fatal error is set, the popped descriptor is returned without restoring bindings,
		// cursor or input handler.
		if (fatalerrorobject != null) { // once a fatalerrorobject is set
			// nothing further can be done!
			return acd;
		}
		CommandDescriptor ocd = acd;
		acd = getCurrentCommandDescriptor();
		IGenericInputHandler nextcmd;
		if (acd == null) {
			nextcmd = null;
			turnCursorOff();
		} else {
			nextcmd = acd.getCommand();
			if (nextcmd != null)
				nextcmd.enableWidgets(false);
			// The attributes restored are those of the command being popped, not those of the
			// command resumed.
			ocd.restoreInputFieldAttributes();
			// Set pointer to underlying inputfield objects after a subform is
			// closed
			if (acd.getTypeID() == CommandDescriptor.TYPE_INPUTFORM || acd.getTypeID() == CommandDescriptor.TYPE_CONSTRUCT) {
				List inputitems = acd.getInputItems();
				int index = acd.getInputItemIndex();

				// Rebinds each input item to the value saved by startCommand, pairing items and
				// saved bindings by position. Pairing stops at the shorter list. A null or
				// non-Value saved binding leaves a field unchanged.
				if (acd.getTypeID() == CommandDescriptor.TYPE_INPUTFORM) {
					// rebind the input items to the values saved when the
					// command started
					List f2bindings = acd.getBindings2inputFields();
					Iterator fitr = inputitems.iterator();
					Iterator bitr = f2bindings.iterator();
					while (fitr.hasNext() && bitr.hasNext()) {
						Object item = fitr.next();
						Object sval = bitr.next();
						if (item instanceof RtConsoleField && sval instanceof Value) {
							((RtConsoleField) item).bindDataItem((Value) sval);
						} else if (item instanceof RtConsoleWidget && sval != null) {
							((RtConsoleWidget) item).bindDataItem(sval);
						}
					}
				}

				((RtConsoleForm) acd.getCommand()).setInputItems(inputitems);
				((RtConsoleForm) acd.getCommand()).setInputItemIndex(index);
			}
			// Cursor visibility and position come from the descriptor, where startCommand saved
			// them when the popped command was pushed over it.
			if (acd.isCursorShowing()) {
				turnCursorOn();
				setCursorPosition(acd.getCursorPosition());
			}
			cursoron = acd.isCursorShowing();
			cursorpos = acd.getCursorPosition();
		}
		setInputHandler(nextcmd);
		// Wakes any event loop waiting on behalf of the command now on top.
		wakeupMainThread();
		return ocd;
	}

	/**
	 * Makes sure that the specified command is active.
	 * 
	 * @throws JavartException
	 */
	protected void activateCmdWindow(IGenericInputHandler cmd) throws JavartException {
		EzeWindow w = null;
		if (cmd instanceof OpenuiCommand) {
			w = ((OpenuiCommand) cmd).getWindow();
		} else if (cmd instanceof RtConsoleForm) {
			w = ((RtConsoleForm) cmd).getWindow();
		} else if (cmd instanceof RtScreenArray) {
			w = ((RtScreenArray) cmd).getForm().getWindow();
		}
		if (w != null) {
			getConsoleLib().activateWindow(getApp(), w);
		}
	}

	/**
	 * Completely exits from the command currently at the top of the stack.
	 * 
	 * @throws JavartException
	 */
	public void acceptCommand(IGenericInputHandler current) throws JavartException {
		endCommand(current);
	}

	/**
	 * Exits out of a command and throws away any values currently entered into
	 * the fields (restoring the original values).
	 * @throws JavartException
	 */
	public void abortCommand(IGenericInputHandler current) throws JavartException {
		// Non-menu commands are flagged as exiting the form before they are ended; the flag is set
		// even if the current-command check then fails.
		CommandDescriptor acd = getCurrentCommandDescriptor();
		if (acd != null && acd.getTypeID() != CommandDescriptor.TYPE_MENU)
			acd.setExitingForm(true);

		checkCurrentCommand(current);
		endCommand(current);
	}

	/** Used for continue clauses in openui */
	public void continueCommand() throws JavartException {
		if (getCurrentCommand() == null) {
			Utility.shutdown("EGL1167E", null);
		}
	}

	/**
	 * Handles an exit statement in openui -- rips out the current command and
	 * throws away any results.
	 * @throws JavartException
	 */
	public void exitCommand() throws JavartException {
		IGenericInputHandler current = getCurrentCommand();
		if (current == null) {
			Utility.shutdown("EGL1166E", null);
			return;
		}
		current.abortCommand();
	}

	/** Returns a numeric code for the last key that was entered */
	public int getLastKeyTyped() {
		// 0 when no key has been accepted yet.
		return lastKey == null ? 0 : lastKey.get4glKeycode();
	}

	public boolean isCommandAvailable() {
		return getCurrentCommandDescriptor() != null;
	}

	/**
	 * Processes a keystroke, and handles associated functionality with it (like
	 * squirrel away the lastkey value and whatnot.)
	 */
	public boolean processKeystroke(KeyObject ko) throws JavartException {

		// character 19 (Ctrl+S) toggles the shift latch for the next function key
		if (!ko.isVirtualKey && ko.getCookedChar() == 19)
		{
			shiftlatch = !shiftlatch;
			return true;
		} else if (shiftlatch && ko.isVirtualKey && ko.isLowFunctionKey() && !ko.hasModifiers())
		{
			ko.applyShiftKey();
		} else if (ko.isVirtualKey && ko.shift && ko.isLowFunctionKey())
		{
			ko.adjustModifiedFunctionKey();
		}
		shiftlatch = false;
		
		// The previous key is kept so it can be restored if the keystroke is rejected.
		// getLastKeyTyped then reports only accepted keys.
		KeyObject prevK = lastKey;
		lastKey = ko;

		boolean rc = true;

		// Any keystroke if a window is showing will close it
		if (getConsoleLib().isErrorShown()) {
			getConsoleLib().closeErrorWindow(getApp());
		}
		
		GenericField currentField = this.getCurrentField();

		if (ko.isVirtualKey) {
			switch (ko.getKeyCode()) {
			case KeyEvent.VK_SHIFT:
				if (ko.alt) {
					// process Alt+Shift combination to switch
				     // keyboard language
					char cv = this.checkKeyboard();
				    // If the language has not changed, the keyboard is read once more after 300
				    // ms, in case the layout switch was not yet visible.
				    if (cv == this.getBidiLang()) {
				        try {
				        	//sleep 300 msec to check for layout change one more time
				            Thread.sleep(300L);
				        }
				        catch (Exception e) {}
				        cv = this.checkKeyboard();
				    }
				    this.setBidiLang(cv);
					if (this.isBidiInput()) {
						this.showVisualModeOperatorIndicators();
					} else {
						this.invalidateCursor();
					}
					return true;
				}
				break;

			case KeyEvent.VK_NUMPAD5:
				if (ko.alt) {
					if (this.isBidiInput()) {
						// process Alt 5 combination in BIDI to switch
						// field reverse status
						this.setAutoFieldReverse(!this.isAutoFieldReverse());
						if (this.isAutoFieldReverse()) {
							this.setInputMode(this.getInputMode() | INPUTMODE_AUTOFLDREVERSE);
						} else {
							this.setInputMode(this.getInputMode() & ~INPUTMODE_AUTOFLDREVERSE);
						}
						if (currentField != null) {
							// A field is reversed only when its type matches the canvas direction:
							// numeric on RTL, non-numeric on LTR. A numeric field on LTR sets bit
							// 0x20 instead, which the indicators show as 'N'.
							if (this.isRTL() && currentField.isNumeric() || !this.isRTL()
									&& !currentField.isNumeric()) {
								currentField.setFieldReverse(this.isAutoFieldReverse());
							} else {
								if (!this.isRTL() && currentField.isNumeric()) {
									this.setInputMode(this.getInputMode() | INPUTMODE_NUMERICFLD);
								}
							}
							this.invalidateCursor();
						}
						this.showVisualModeOperatorIndicators();

						return true;
					} else {
						// Outside bidi input this combination is consumed without effect.
						return true;
					}
				}
				break;

			case KeyEvent.VK_NUM_LOCK:
				if (this.isBidiInput()) {
					if (ko.alt) {
						// with Alt, toggle the field reverse status of the
						// current field
						if (currentField != null) {
							currentField.setFieldReverse(!currentField.isFieldReversed());
							this.invalidateCursor();
							return true;
						}
					} else if (ko.shift) {
						// with Shift, turn on push for the current field
						if (currentField != null) {
							if (currentField.isPushOn()) {
								// push is already on
							} else {
								// turn on push
								currentField.pushOn();
								this.invalidateCursor();
								return true;
							}
						}
					}
				}
				break;

			case KeyEvent.VK_DIVIDE:
				if (this.isBidiInput()) {
					if (ko.shift) {
						if (currentField != null) {
							if (currentField.isPushOn()) {
								// push current position at end
								currentField.pushEnd();
								this.invalidateCursor();
								return true;
							}
						}
					} else if (ko.alt) {
						if (ko.isRight()) {
							// process Alt+{Forward} combination in BIDI to
							// switch push on status
							this.setAutoPush(!this.isAutoPush());
							if (this.isAutoPush()) {
								this.setInputMode(this.getInputMode() | INPUTMODE_AUTOPUSH);
							} else {
								this.setInputMode(this.getInputMode() & ~INPUTMODE_AUTOPUSH);
							}
							this.showVisualModeOperatorIndicators();
							return true;
						} else {
							if (this.charTyped(ko.getCookedChar())) {
								return true;
							}
						}
					}
				}
				break;
			} // end of virtual keycode switch
		} else {
			switch (ko.getCookedChar()) {
			case '/':
				if (this.isBidiInput()) {
					// In bidi input, '/' with Alt or Shift is consumed without effect.
					if (ko.alt || ko.shift) {
						return true;
					}
				}
				break;

			case 0x0A:
				if (this.isBidiInput()) {
					if (ko.alt) {
						// process Alt+Enter combination in BIDI to
						// switch canvas orientation
						this.changeBidiOrientation();
						IGenericInputHandler ih = this.getInputHandler();
						if (ih != null && ih instanceof RtScreenArray) {
							for (int row = 0; row < ((RtScreenArray) ih).getNumScreenRows(); row++) {
								for (int col = 0; col < ((RtScreenArray) ih).getNumScreenCols(); col++) {
									RtConsoleField rf = ((RtScreenArray) ih).getField(row,
											col);
									rf.setFormOrientation(this.getOrientation(), true);
									rf.materialize(true);
								}
							}
						}

						this.setAutoFieldReverse(!this.isAutoFieldReverse());
						if (this.isAutoFieldReverse()) {
							this.setInputMode(this.getInputMode() | INPUTMODE_AUTOFLDREVERSE);
						} else {
							this.setInputMode(this.getInputMode() & ~INPUTMODE_AUTOFLDREVERSE);
						}
						this.showVisualModeOperatorIndicators();
						return true;
					}
				}
				break;
			}
		}

		rc = super.processKeystroke(ko);
		// A rejected key rings the bell.
		if (!rc) {
			bell();
			lastKey = prevK;
		}
		return rc;

	}

	/** Returns the current form. */
	public RtConsoleForm getCurrentForm() {
		CommandDescriptor cd = getCurrentCommandDescriptor();
		// Type IDs 3 and 7 hold an RtConsoleForm, 5 an RtScreenArray and 1 an RtMenu, as the casts
		// here and below rely on.
		return ((cd == null) || ((cd.getTypeID() != CommandDescriptor.TYPE_INPUTFORM) && (cd.getTypeID() != CommandDescriptor.TYPE_CONSTRUCT))) ? null
				: (RtConsoleForm) cd.getCommand();
	}

	/** Returns the current menu */
	public RtMenu getCurrentMenu() {
		CommandDescriptor cd = getCurrentCommandDescriptor();
		return (cd == null || cd.getTypeID() != CommandDescriptor.TYPE_MENU) ? null : (RtMenu) cd.getCommand();
	}

	/** Finds a menu for a specific window. */
	public RtMenu findMenuForWindow(EzeWindow e) {
		synchronized (cmdStack) {
			// Stack iteration runs from the bottom, so the lowest menu for the window is returned.
			for (Iterator itr = cmdStack.iterator(); itr.hasNext();) {
				CommandDescriptor cd = (CommandDescriptor) itr.next();
				if (cd == null || cd.getTypeID() != CommandDescriptor.TYPE_MENU)
					continue;
				RtMenu m = (RtMenu) cd.getCommand();
				if (m.getWindow().equals(e))
					return m;
			}
		}
		return null;
	}

	/** Returns the current screen array */
	public RtScreenArray getCurrentScreenArray() {
		IGenericInputHandler i = this.getCurrentCommand();
		if (i == null)
			return null;
		return (i instanceof RtScreenArray) ? (RtScreenArray) i : null;
	}

	/**
	 * Returns the current screen array if one is showing, or the last one that
	 * was displayed if one isn't.
	 */
	public RtScreenArray getCurrentOrLastScreenArray() {
		RtScreenArray ac = null;
		ac = this.getCurrentScreenArray();
		if ((ac == null) && (lastarray != null)) {
			return lastarray;
		}
		return ac;
	}

	/**
	 * Reset the current screen array for postInput or postExecution headers
	 */
	public void setLastScreenArray(RtScreenArray ac) {
		lastarray = ac;
	}

	/**
	 * Sets the array count.
	 */
	public void setArrayCount(int count) {
		arraycount = count;
	}

	public int getArrayCount() {
		return arraycount;
	}

	/**
	 * Returns the data line number of the current array, or 0 if there isn't a
	 * current screen array (and no last array either.) report exception if no
	 * screen array .
	 */
	public int getArrayDataLine() throws JavartException {
		RtScreenArray ac = getCurrentOrLastScreenArray();
		if (ac == null) {
			Utility.shutdown("EGL1203E", null);
			return 0;
		}
		return ac.getCurrentArrayRow();
	}

	/**
	 * Returns the screen line number of the current array, or 0 if there isn't
	 * a current screen array. Runtime exception if no current screen array.
	 */
	public int getArrayScreenLine() throws JavartException {
		RtScreenArray ac = getCurrentScreenArray();
		if (ac == null) {
			Utility.shutdown("EGL1203E", null);
			return 0;
		}
		return ac.getCurrentScreenRow();
	}

	/**
	 * Sets the current screen array line to the specified value. Reports an
	 * exception if there isn't a current screen array.
	 */
	public void setCurrentArrayLine(int line) throws JavartException {
		RtScreenArray ac = getCurrentScreenArray();
		if (ac == null) {
			Utility.shutdown("EGL1203E", null);
			return;
		}
		ac.setCurrentArrayRow(line);
	}

	/**
	 * Scrolls the current screen array page up. Reports an exception if there
	 * isn't a current screen array.
	 */
	public void scrollArrayUpPage() throws JavartException {
		RtScreenArray ac = getCurrentScreenArray();
		if (ac == null) {
			Utility.shutdown("EGL1203E", null);
			return;
		}
		ac.scrollUpPage();
	}

	/**
	 * Returns the active form of the console library.
	 */
	protected RtConsoleForm getActiveForm() throws JavartException {
		return getConsoleLib().getActiveRtForm();
	}

	/**
	 * Scrolls the screen array up number of lines. Reports an exception if
	 * there isn't a current screen array.
	 */
	public void scrollArrayUp(int i) throws JavartException {
		RtScreenArray ac = getCurrentScreenArray();
		if (ac != null) {
			ac.scrollUp(i);
		} else {
			RtConsoleForm form = getActiveForm();
			if (form != null) {
				form.scrollArrayUp(i);
			} else {
				Utility.shutdown("EGL1203E", null);
			}
		}
	}

	/**
	 * Scrolls the screen array down number of lines. Reports an exception if
	 * there isn't a current screen array.
	 */
	public void scrollArrayDown(int i) throws JavartException {
		RtScreenArray ac = getCurrentScreenArray();
		if (ac != null) {
			ac.scrollDown(i);
		} else {
			RtConsoleForm form = getActiveForm();
			if (form != null) {
				form.scrollArrayDown(i);
			} else {
				Utility.shutdown("EGL1203E", null);
			}
		}
	}

	/**
	 * Scrolls the current screen array page down. Reports an exception if there
	 * isn't a current screen array.
	 */
	public void scrollArrayDownPage() throws JavartException {
		RtScreenArray ac = getCurrentScreenArray();
		if (ac == null) {
			Utility.shutdown("EGL1203E", null);
			return;
		}
		ac.scrollDownPage();
	}

	public void cancelInsert() throws JavartException {
		RtScreenArray ac = getCurrentScreenArray();
		if (ac == null) {
			Utility.shutdown("EGL1203E", null);
			return;
		}
		ac.cancelInsert();
	}

	public void cancelDelete() throws JavartException {
		RtScreenArray ac = getCurrentScreenArray();
		if (ac == null) {
			Utility.shutdown("EGL1203E", null);
			return;
		}
		ac.cancelDelete();
	}

	/**
	 * Returns true if the field has been modified; false otherwise. This
	 * assumes that the field is in an interactive context. If the condition
	 * field == null is true, the field hasn't been modified.
	 */
	public boolean isFieldModified(EzeConsoleField field) throws JavartException {
		if (field == null)
			return false;
		CommandDescriptor cd = getCurrentCommandDescriptor();
		String name = field.getFieldName();
		// Only form (3) and screen-array (5) commands can report a modified field.
		switch (cd.getTypeID()) {
		case CommandDescriptor.TYPE_INPUTFORM: {
			RtConsoleForm form = (RtConsoleForm) cd.getCmd();
			if (form == null || !form.isItemModified(name))
				return false;
			break;
		}
		case CommandDescriptor.TYPE_INPUTARRAY: {
			RtScreenArray array = (RtScreenArray) cd.getCmd();
			if (array == null || !array.isFieldModified(name))
				return false;
			break;
		}
		default:
			return false;
		}
		return true;
	}

	/**
	 * Determines if any of the fields in the collection are modified. This
	 * assumes that it's in an interactive context.
	 */
	public boolean isFieldModified(Collection c) throws JavartException {
		if (c == null)
			return false;
		for (Iterator itr = c.iterator(); itr.hasNext();) {
			if (isFieldModified((EzeConsoleField) itr.next()))
				return true;
		}
		return false;
	}

	/**
	 * Sets the emulator to line mode.
	 * @throws JavartException
	 */
	public void setLineMode() throws JavartException {
		setLineMode(true);
	}

	/**
	 * Sets the emulator to form mode.
	 */
	public void setFormMode() throws JavartException {
		setLineMode(false);
	}

	/**
	 * Switches between line mode and form mode. Line mode suspends the
	 * windows, form mode resumes them.
	 * @throws JavartException
	 */
	public void setLineMode(boolean requestedlinemode) throws JavartException {
		// Changing to the current mode does nothing, so windows are not suspended or resumed
		// twice.
		if (this.linemode == requestedlinemode)
			return;
		this.linemode = requestedlinemode;
		if (linemode) {
			suspendWindows();
		} else {
			resumeWindows();
		}
	}

	/** Returns true iff we're currently in line mode. */
	public boolean isLineMode() {
		return linemode;
	}

	/** Returns true iff we're curretly in form mode */
	public boolean isFormMode() {
		return !linemode;
	}

	/** Enables or disables the edit key */
	public void enableEditKey(boolean enable) {
		editKeyEnabled = enable;
	}

	/** Says if the edit key is enabled */
	public boolean isEditKeyEnabled() {
		return editKeyEnabled;
	}

	/** Determines if the specified form is being used in openui. */
	public boolean isFormBusy(ConsoleForm form) {
		synchronized (cmdStack) {
			for (Iterator itr = cmdStack.iterator(); itr.hasNext();) {
				CommandDescriptor cd = (CommandDescriptor) itr.next();
				switch (cd.getTypeID()) {
				case CommandDescriptor.TYPE_INPUTFORM:
				case CommandDescriptor.TYPE_DISPLAYARRAY:
				case CommandDescriptor.TYPE_INPUTARRAY:
				case CommandDescriptor.TYPE_CONSTRUCT:
					EzeWindow myWin = cd.getWindow();
					RtConsoleForm frm = myWin.getCurrentForm();
					if (frm != null && frm.getConsoleForm() == form)
						return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns true if a KeyObject currently lives on the input queue. If it
	 * does, it goes without saying that getKeyObject() isn't going to block.
	 */
	public boolean isKeystrokeAvailable() {
		synchronized (inputqueue) {
			for (Iterator itr = inputqueue.iterator(); itr.hasNext();) {
				if (itr.next() instanceof KeyObject)
					return true;
			}
		}
		return false;
	}

	public void initWindows() throws JavartException {
		getConsoleLib().createScreenWindow();
	}

	public void resumeWindows() throws JavartException {
		initWindows();
	}

	public abstract void suspendWindows();

	public boolean isCurrentCommandRunning() {
		CommandDescriptor cd = getCurrentCommandDescriptor();
		if (cd != null && cd.isRunning())
			return true;
		return false;
	}

	public boolean isCommandDisplayOnly() throws JavartException {
		CommandDescriptor cd = getCurrentCommandDescriptor();
		if (cd == null || openuiSuspended)
			return false;
		if (cd.getWindow() != getConsoleLib().getActiveWindow())
			return false;
		return cd.isDisplayOnly();
	}

	/*
	 * Saves the current inputFieldIndex for the passed form so that the focus
	 * will go back to /the correct field if this form becomes active again.
	 */
	public void saveInputFieldIndex(RtConsoleForm f) {
		CommandDescriptor cd = getCurrentCommandDescriptor();
		if (cd == null || cd.getCmd() != f)
			return;
		cd.setInputItemIndex(f.getInputItemIndex());
	}

	/*
	 * Returns the presentation attributes to use for the current running form /
	 * display only form, or the current display attributes if no command is
	 * running. This is useful for boxes and labels and such.
	 */
	public PresentationAttributes getCommandAttributes() {
		CommandDescriptor cd = this.getCurrentCommandDescriptor();
		if (cd != null)
			return cd.getOpts().attrs;

		return getConsoleLib().currentDisplayAttrs;
	}

	/*
	 * Accumulates row and column requests made before the emulator exists.
	 */
	public static void requestSpace(int rows, int columns) {
		// Requests only grow the size, and are ignored once theemulator is set. For example,
		// requesting 24x132 over 25x80 yields 25x132.
		if (theemulator != null)
			return;
		if (rowsRequested < rows) {
			rowsRequested = rows;
		}
		if (colsRequested < columns) {
			colsRequested = columns;
		}
	}

	/**
	 * Lines above 0 are absolute. 0 or negative counts up from the bottom: with 25 rows, -1 gives
	 * 24 and 0 gives 25.
	 */
	private int adjustLine(int line) {
		if (line > 0)
			return line;
		return getRows() + line; // line is negative, add to take off the bottom
			// rows
	}

	public int getErrorLine() {
		return adjustLine(getConsoleLib().errorLine.getValue());
	}

	/*
	 * Returns the command descriptor at the specified level. Level 0 gives the
	 * bottom of the menu stack.
	 */
	public CommandDescriptor getCommandDescriptor(int level) {
		synchronized (cmdStack) {
			// Level 0 is the bottom of the stack; any level outside 0..size-1 gives null.
			return (level < 0 || level >= cmdStack.size()) ? null : (CommandDescriptor) cmdStack.get(level);
		}
	}

	/*
	 * returns the openui method associated with the current hotkey.
	 */
	public int getHotkeyHandlerID(KeyObject keyValue) {
		int retvalue = 0;
		RtConsoleForm form = getCurrentForm();
		// A current form takes precedence over a screen array. 0 means no handler, as isHotKey
		// also assumes.
		if (form != null) {
			retvalue = form.getOpenuiOptions().getHotkeyHandler(keyValue);
		} else {
			RtScreenArray array = getCurrentScreenArray();
			if (array != null) {
				retvalue = array.getOpenuiOptions().getHotkeyHandler(keyValue);
			}
		}
		return retvalue;
	}

	/*
	 * Creates a snapshot of the terminal window.
	 */
	public void snapshot(File fileName) throws JavartException {
		new ConsoleDisplaySnapshot(fileName, this).createSnapshot();
	}

	/*
	 * Creates a JPG snapshot of the terminal window.
	 */
	public void snapshotJPEG(File fileName) throws JavartException {
		new ConsoleDisplaySnapshot(fileName, this).createJPGSnapShot(fileName);
	}

	/** Returns the last checekd possible array name */
	public ArrayDictionary getLastPossibleArrayReference() {
		return lastPossibleArrayReference;
	}

	/** Sensd the last possible array name */
	public void setLastPossibleArrayReference(ArrayDictionary lastPossibleArrayReference) {
		this.lastPossibleArrayReference = lastPossibleArrayReference;
	}

	/** Used by subclasses for enqueueing stuff from the event loops */
	public void queueKeystroke(KeyObject ko) {
		// Keystroke auto-repeat filter: a key equal to each of the last three queued entries is
		// dropped, so a held key cannot flood the queue. For example, with the queue ending [A, A,
		// A], another A is dropped, but with [A, B, A] it is queued. Any non-KeyObject among those
		// three entries lets the key through, and with fewer than three queued entries every key
		// is queued.
		synchronized (inputqueue) {
			// a keystroke equal to the last three queued keystrokes is
			// swallowed
			int pastchecklen = 3;
			if (inputqueue.size() >= pastchecklen) {
				int firstcheck = inputqueue.size() - 1;
				boolean reject = true;

				for (int i = 0; reject && i < pastchecklen; i++) {
					Object o = inputqueue.get(firstcheck - i);
					if (o instanceof KeyObject) {
						KeyObject oo = (KeyObject) o;
						if (!ko.equals(oo))
							reject = false;
					} else {
						reject = false;
					}
				}
				// A dropped key still wakes the waiting thread so it sees the entries already
				// queued.
				if (reject) {
					this.wakeup();
					return;
				}
			}

			queueInput(ko);
		}
	}

	public void queueInput(Object qme) {
		synchronized (inputqueue) {
			inputqueue.add(qme);
			inputqueue.notifyAll();
		}
	}

	/** Returns the first element of the queue */
	public Object unqueueInput() {
		Object ret = null;
		synchronized (inputqueue) {
			// Removes in FIFO order; null when the queue is empty.
			if (!inputqueue.isEmpty()) {
				ret = inputqueue.remove(0);
				inputqueue.notifyAll();
			}
		}
		return ret;
	}

	/** Returns true if a keystroke or other object is available on the queue */
	public boolean inputAvailable() {
		return !inputqueue.isEmpty();
	}

	/** Wakes up the main thread if it's waiting for a keypress. */
	public void wakeup() {
		synchronized (inputqueue) {
			inputqueue.notifyAll();
		}
	}

	public void createNativeWindow(EzeWindow win) throws JavartException {
		
		// Once a window other than the screen window has been created, every later call returns
		// here. Orientation and swapping settings are taken from the windows seen before that.
		if (initWindow) {
			return;
			
		}
		// Switches the canvas to RTL only if it is not already RTL, so a second RTL window does
		// not flip it back.
		if ( win.getOrientation().equalsIgnoreCase("RTL") && !isRTL() )
		{
			this.changeCanvasOrientation();
			this.setInputMode(this.getInputMode() | INPUTMODE_AUTOFLDREVERSE);
			this.setAutoFieldReverse(true);
		}	
		if (win.getBidiInput()) {
		    this.showVisualModeOperatorIndicators();
		}
		this.setSymmetricSwapping(win.getSymmetricSwapping());
		this.setNumericSwapping( win.getNumericSwapping() );
		
		if (win != this.app.egl__ui__console__ConsoleLib.getScreenWindow()) {
			 initWindow=true;	
		}
		
		
	}

	public void closeNativeWindow(EzeWindow win) {
		
		
	}

	public void activateNativeWindow(EzeWindow win) throws JavartException {
		
	}
	
	/**
	 * Create an error window
	 * @return the error window
	 * @throws JavartException
	 */
	protected EzeWindow createErrorWindow() throws JavartException {
		ConsoleLib_Lib consLib = this.getApp().egl__ui__console__ConsoleLib;
		consLib.setFormMode(false);
		// An existing error window is reused as it is; row and width are only set when it is first
		// created.
		if (consLib.errorWindow != null) {
			return consLib.errorWindow.value();
		}
		int errorLine = this.getErrorLine();
		// An error line outside 1..rows falls back to the last row.
		if (errorLine > this.getRows() || errorLine < 1)
			errorLine = this.getRows();
		
		consLib.errorWindow = new WindowRef(ERROR_WINDOW_NAME, new EzeWindow(ERROR_WINDOW_NAME, null));
		EzeWindow errorWindow = consLib.errorWindow.value();
		errorWindow.setRows(1);
		errorWindow.setCols(this.getEmulator().getCols());
		errorWindow.setRow(errorLine);
		errorWindow.setCol(1);	
		consLib.openWindow(this.getApp(), consLib.errorWindow);
		return errorWindow;
	}

	public void displayError(String errMsg) throws JavartException {
		ConsoleLib_Lib consLib = this.getApp().egl__ui__console__ConsoleLib;
		// display the error information
		EzeWindow w = createErrorWindow();
		PresentationAttributes disp = this.getCommandAttributes();
		// Default attributes show the message as red reverse. Invisible attributes are copied with
		// intensity 1 so the message can be seen. The override is cleared right after writing.
		if (disp.isDefault()) {
			consLib.setAttributeOverride(new PresentationAttributes("red reverse"));
		} else if (disp.isInvisible()) {
			PresentationAttributes attr = new PresentationAttributes(disp);
			attr.setIntensity(PresentationAttributes.INTENSITY_NORMAL);
			consLib.setAttributeOverride(attr);
		}
		w.displayStringAt(1, 1, errMsg);
		consLib.setAttributeOverride(null);
		
		w.invalidate(false);
		consLib.setErrorShown(true);
	}
	
	public void drawBox(IntValue top, IntValue left, IntValue bottom,
			IntValue right, String item) throws JavartException {
		this.setFormMode();
		EzeWindow win = this.getConsoleLib().currentWindow();
		// Display types 2 and 4 draw through the SWT native window.
		if (getDisplayType() == DISPLAYTYPE_JFACE || getDisplayType() == DISPLAYTYPE_RCP) {
			((SwtRtConsoleWindow)win.getNativeWindow()).
				drawBox(top.getValue(), left.getValue(), bottom.getValue(), right.getValue(), item);
		} else {
			win.drawBox(top.getValue(), left.getValue(), bottom.getValue(), right.getValue(), item);
		}
		
	}

	public boolean handleInputEvent(InputObject inputEvent) {
		return false;
	}
	
	/**
	 * Utility method that can be used by some subclasses: synchronizes the
	 * bound variable with the value in the current field.
	 */
	public void updateBoundVariableForCurrentField() {

		ITabbable rtField = this.getCurrentConsoleField();

		if (rtField == null)
			return;
		try {
			if ( rtField instanceof RtConsoleField) {
				RtConsoleField consoleField = (RtConsoleField) rtField;

				// update value from console field
				consoleField.updateFieldValue();
				consoleField.validate();
				
			} else if ( rtField instanceof RtConsoleWidget ) {
				((RtConsoleWidget) rtField).updateBoundValue();
			}
		} catch (JavartException ce) {
			// errors are ignored here
		}
	}
	
	/**
	 * @return true if the item binds to an EGL variable
	 */
	public static boolean itemBinds( ITabbable itm ) {
		if ( itm == null ) return false;
		if ( itm instanceof RtConsoleField )
			return true;
		else if ( itm instanceof RtConsoleWidget )
			return ((RtConsoleWidget) itm).hasBinding();
		return false;
	}
	
	/**
	 * @return the item value for the item, 
	 */
	public static Value getBoundItemValue( ITabbable itm ) {
		
		Object bound = getBoundItem(itm);		
		
		// Non-Value bindings give null.
		return ( bound != null && bound instanceof Value )? (Value) bound :  null;
	}
	
	/**
	 * @return the item value for the item, null if not bound
	 */
	public static Object getBoundItem( ITabbable itm ) {
		
		if ( itm == null ) return null;

		Object bound = null;
		
		// If an item were both kinds, the widget's binding would win.
		if ( itm instanceof RtConsoleField )
			bound = ((RtConsoleField) itm).getBoundItem();
		
		if ( itm instanceof RtConsoleWidget )
			bound = ((RtConsoleWidget) itm).getBoundItem();
				
		return bound;
	}
	
	/**
	 * unbind item value from the item, if bound
	 */
	public static void unbindItemValue( ITabbable itm ) {
		
		if ( itm == null ) return;
		
		if ( itm instanceof RtConsoleField )
			((RtConsoleField) itm).unbindDataItem();
		
		if ( itm instanceof RtConsoleWidget )
			((RtConsoleWidget) itm).unbindDataItem();
	}
	
	/**
	 * bind item value to the item
	 */
	public static void bindItemValue( ITabbable itm, Object value ) throws JavartException {
		
		if ( itm == null ) return;
		
		if ( itm instanceof RtConsoleField ) {
			RtConsoleField fldItem = (RtConsoleField) itm;
			// A LOB reference without a value gets a new one before binding. Other value types are
			// not bound to a field.
			if ( value instanceof Value ) {
				fldItem.bindDataItem( (Value) value );
			}else if ( value instanceof ClobRef ) {
				ClobRef ref = (ClobRef) value;
				if ( ref.value() == null )
					ref.createNewValue(Utility.getApp());
				fldItem.bindDataItem( ref.value() );
			} else if ( value instanceof BlobRef ) {
				BlobRef ref = (BlobRef) value;
				if ( ref.value() == null )
					ref.createNewValue(Utility.getApp());
				fldItem.bindDataItem( ref.value() );
			} else if ( value instanceof String ) {
				fldItem.bindDataItem( (String)value );
			}
		}
		
		if ( itm instanceof RtConsoleWidget ) {		
			((RtConsoleWidget) itm).bindDataItem( value );
		}
	}
	
	/**
	 * getItemRow
	 */
	public static int getItemRow( ITabbable itm )  {
		
		if ( itm == null ) return 0;
		if ( itm instanceof RtConsoleField )
			return ((RtConsoleField) itm).getDeviceRow();
		else if ( itm instanceof RtConsoleWidget )
			return ((RtConsoleWidget) itm).getDeviceRow();
		
		return 0;
	}
	
	/**
	 * setDownItem
	 */
	public static void setDownItem( ITabbable itm, ITabbable downtItem )  {
		
		if ( itm == null ) return;
		if ( itm instanceof RtConsoleField )
			((RtConsoleField) itm).setDownfield( downtItem );
		
		if ( itm instanceof RtConsoleWidget )
			((RtConsoleWidget) itm).setDownItem( downtItem );
	}
	
	/**
	 * getDownItem
	 */
	public static ITabbable getDownItem( ITabbable itm )  {
		
		if ( itm == null ) return null;
		if ( itm instanceof RtConsoleField )
			return ((RtConsoleField) itm).getDownfield();
		else if ( itm instanceof RtConsoleWidget )
			return ((RtConsoleWidget) itm).getDownItem();
		
		return null;
	}
	
	/**
	 * setUpItem
	 */
	public static void setUpItem( ITabbable itm, ITabbable uptItem )  {
		
		if ( itm == null ) return;
		if ( itm instanceof RtConsoleField )
			((RtConsoleField) itm).setUpfield( uptItem );
		
		if ( itm instanceof RtConsoleWidget )
			((RtConsoleWidget) itm).setUpItem( uptItem );
	}
	
	/**
	 * getUpItem
	 */
	public static ITabbable getUpItem( ITabbable itm )  {
		
		if ( itm == null ) return null;
		if ( itm instanceof RtConsoleField )
			return ((RtConsoleField) itm).getUpfield();
		else if ( itm instanceof RtConsoleWidget )
			return ((RtConsoleWidget) itm).getUpItem();
		
		return null;
	}
	
	/**
	 * setIsTouched
	 */
	public static void setIsTouched( ITabbable itm, boolean val )  {
		
		if ( itm == null ) return;
		if ( itm instanceof RtConsoleField )
			((RtConsoleField) itm).setIsTouched(val);
		
		if ( itm instanceof RtConsoleWidget )
			((RtConsoleWidget) itm).setIsTouched(val);
	}
	
	/**
	 * isTouched
	 */
	public static boolean isTouched( ITabbable itm )  {
		
		if ( itm == null ) return false;
		if ( itm instanceof RtConsoleField )
			return ((RtConsoleField) itm).isTouched();
		
		if ( itm instanceof RtConsoleWidget )
			return ((RtConsoleWidget) itm).isTouched();
		
		return false;
	}
	
	/**
	 * @return true if the item is bound to a BLOB or CLOB value
	 */
	public static boolean isBoundToLargeObject( ITabbable itm )  {
		
		Value itmValue = getBoundItemValue(itm);
		
		if (itmValue == null)
			return false;
		
		if (itmValue instanceof BlobValue || itmValue instanceof ClobValue)
			return true;
		
		return false;
	}
	
	
	/**
	 * getItemName
	 */
	public static String getItemName( ITabbable itm )  {
		
		if ( itm == null ) return "";
		if ( itm instanceof RtConsoleField )
			return ((RtConsoleField) itm).getName();
		
		if ( itm instanceof RtConsoleWidget )
			return ((RtConsoleWidget) itm).getConsoleWidget().getName();
		
		return "";
	}
	
	public boolean isBidiInput() throws JavartException
	{
		boolean result = false;
	
		EzeWindow active = this.app.egl__ui__console__ConsoleLib.getActiveWindow();
		if ( active != null )
		{
			result =  active.getBidiInput();
		}
		
		return result;
	}
	
	/**
	 * this method returns the orientation of the active window. if there is no active window the method 
	 * returns LTR.
	 * To be used for Text (DisplayOnly Text) Dispaly during run time.  
	 */ 
	public String getOrientation() throws JavartException
	{
		// Falls back to LTR when no window is active.
		String orientation = "LTR";
		
		EzeWindow active = this.app.egl__ui__console__ConsoleLib.getActiveWindow();
		if ( active != null )
		{
			orientation= active.getOrientation();
		}
		return orientation;
	}
	
	/**
	 * showVisualModeOperatorIndicators
	 * this method sets indicators for various operators currently set on the screen
	 * so that the user who is not aware of identifying icons knows which operator is set
	 */
public void showVisualModeOperatorIndicators()
{
	String orientation = (!this.isRTL())?"LTR":"RTL";
	boolean langFromKeyboard = false;
	
	// Indicator layout in the 33-char array: [0] embedding mark, [1] language, [3..4] direction
	// arrow, [6] push, [8..10] field reverse, [12] numeric, [31..32] window orientation. Other
	// slots stay blank from the constructor.
	visualModeOperatorIndicators[0] = '\u202A';
	
	// set the language in the indicators array
	switch(this.getBidiLang())
	{
	case 'E':
		visualModeOperatorIndicators[1] = 'E';
		break;
	case 'H':
		visualModeOperatorIndicators[1] = 'H';
		break;
	case '\u0639':
		visualModeOperatorIndicators[1] = '\u0639';
		break;
	// An unrecognised language is replaced by the keyboard's. On an RTL canvas this also turns on
	// bit 0x10.
	default:
		// unknown language, take it from the keyboard layout
		visualModeOperatorIndicators[1] = this.checkKeyboard();
		langFromKeyboard = true;
		this.setBidiLang(visualModeOperatorIndicators[1]);
		break;
	}
	
	if (this.getCurrentField() == null) // if there is no current field, simply
										// display an indicator of the orientation instead of the 
										// field-reverse setting
	{
		if(orientation.equalsIgnoreCase("LTR"))
		{
			visualModeOperatorIndicators[3] = '=';
			visualModeOperatorIndicators[4] = '>';
		}
		else
		{
			visualModeOperatorIndicators[3] = '<';
			visualModeOperatorIndicators[4] = '=';
		}
	} else
	{
		boolean isFieldReverse = this.getCurrentField().isFieldReversed();
		int position = 3;
		
		// The arrow is '>' when field direction matches the canvas and '<' otherwise. The other
		// slot shows '=' or, when input mode bit 2 is set, U+2043.
		if (!this.isRTL() && !isFieldReverse || this.isRTL() && isFieldReverse)
		{
			visualModeOperatorIndicators[4] = '>';
		} else
		{
			visualModeOperatorIndicators[3] = '<';
			position = 4;
		}
		
		if ((this.getInputMode() & INPUTMODE_PUSH) == 0) // shift decimal
		{
			visualModeOperatorIndicators[position] = '=';
		} else {
			visualModeOperatorIndicators[position] = '\u2043';
		}
	}
	
	// push indicator
	if((this.getInputMode() & INPUTMODE_AUTOPUSH) != 0) 
	{
		visualModeOperatorIndicators[6] = 'P'; // push set
	}
	else
	{
		visualModeOperatorIndicators[6] = ' ';
	}
	
	//next positions are field reverse and whether or not numeric swap is on
	if(langFromKeyboard && this.isRTL())
	{
		this.setInputMode(this.getInputMode() | INPUTMODE_AUTOFLDREVERSE);
	}
	// Bit 0x10 shows the field-reverse marks, and only then can bit 0x20 show 'N'.
	if((this.getInputMode() & INPUTMODE_AUTOFLDREVERSE) != 0) 
	{
		visualModeOperatorIndicators[8] = '\u2039';
		visualModeOperatorIndicators[9] = '\u2015';
		visualModeOperatorIndicators[10] = '\u203A';
		if((this.getInputMode() & INPUTMODE_NUMERICFLD) != 0) 
		{
			visualModeOperatorIndicators[12] = 'N';
		}
		else
		{
			visualModeOperatorIndicators[12] = ' ';
		}
			
	} else
	{
		visualModeOperatorIndicators[8] = ' ';
		visualModeOperatorIndicators[9] = ' ';
		visualModeOperatorIndicators[10] = ' ';
		visualModeOperatorIndicators[12] = ' ';
	}
	
	
	//position showing window orientation at the end
	if(orientation.equalsIgnoreCase("LTR"))
	{	
		visualModeOperatorIndicators[31] = 'S';
		visualModeOperatorIndicators[32] = '>';
	}
	else
	{
		visualModeOperatorIndicators[31] = '<';
		visualModeOperatorIndicators[32] = 'S';
	}
	}
	
	public BidiConversionTable getBidiConversionTable()
	{
		BidiConversionTable result = null;
		try
		{
			// A JavartException from the active window yields null.
			result = this.app.egl__ui__console__ConsoleLib.getActiveWindow().getBidiConversionTable();
		}
		catch (JavartException x)
		{/*ignore*/}
		return result;
	}
}
