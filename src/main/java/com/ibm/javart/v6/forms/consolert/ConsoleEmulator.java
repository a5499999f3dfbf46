/*
 * Console emulator base that keeps a stack of command descriptors (menu, prompt, input form,
 * construct, display or input array, key input), each holding its own hotkeys, queued actions,
 * keystroke queue, saved cursor and saved input-field state. startCommand pushes a descriptor,
 * saves the previous top's cursor, runs the before-openui action and activates the command.
 * openUIEventLoop then runs on the main thread and serves help, queued actions and keystrokes for
 * the top command; other threads queue work and wake the main thread through the waiting
 * descriptor's monitor. acceptCommand, abortCommand and endCommand run the after-openui action,
 * pop the stack, restore the new top's form, fields and cursor, and unwind keystroke or action
 * processing by throwing ContinueException or StopActionException. Subclasses supply the bell,
 * painting and window suspension.
 */
package com.ibm.javart.v6.forms.consolert;

import com.ibm.javart.v6.JavartClob;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.LargeObjectItem;
import com.ibm.javart.v6.forms.common.GenericCursorPos;
import com.ibm.javart.v6.forms.common.GenericEmulator;
import com.ibm.javart.v6.forms.common.GenericField;
import com.ibm.javart.v6.forms.common.IGenericInputHandler;
import com.ibm.javart.v6.forms.common.KeyObject;
import com.ibm.javart.v6.forms.common.TextAttributes;
import com.ibm.javart.v6.forms.common.TextRun;
import com.ibm.javart.v6.forms.common.Utility;
import com.ibm.javart.v6.forms.console.Action;
import com.ibm.javart.v6.forms.console.ConsoleForm;
import com.ibm.javart.v6.forms.console.ConsoleLib;
import com.ibm.javart.v6.forms.console.EzeConsoleField;
import com.ibm.javart.v6.forms.console.EzePresentationAttributes;
import com.ibm.javart.v6.forms.console.EzeWindow;
import com.ibm.javart.v6.forms.console.Hotkey;
import com.ibm.javart.v6.forms.console.OpenuiOptions;
import com.ibm.javart.v6.server.ServerApp;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

/**
 * Abstract Console emulator super class.
 */

public abstract class ConsoleEmulator extends GenericEmulator {

	/**
	 * Per-command state for one stack entry; an inner class so its event loop can reach the
	 * emulator's main thread, waiting command and fatal error object.
	 */
	public class CommandDescriptor {
		/**
		 * Type codes are derived from the handler's class in the constructor; a handler matching
		 * none of them keeps type 0, for which getTypeName returns an empty string and helpEnabled
		 * returns false.
		 */
		public static final int TYPE_MENU = 1;
		public static final int TYPE_PROMPT = 2;
		public static final int TYPE_INPUTFORM = 3;
		public static final int TYPE_DISPLAYARRAY = 4;
		public static final int TYPE_INPUTARRAY = 5;
		public static final int TYPE_KEYINPUT = 6;
		public static final int TYPE_CONSTRUCT = 7;

		public int type;
		public EzeWindow window;
		public IGenericInputHandler cmd;
		public String helpText;
		public String helpTextKey;
		public OpenuiOptions opts;

		/**
		 * Keyed by Hotkey.key, so a later binding for the same key replaces the earlier one.
		 */
		private HashMap hotkeys;
		/**
		 * Actions queued from any thread and consumed first-in first-out by runPendingAction on
		 * the main thread; additions and removals lock this descriptor.
		 */
		private ArrayList pendingActions;
		/**
		 * The originating action: the first action started while none is in progress, or any
		 * action run during after-openui processing. A StopActionException is absorbed only when
		 * it belongs to this action.
		 */
		private Action currentAction;
		private boolean isHelpPending;
		private boolean exitingForm;
		private boolean running;
		/**
		 * The before-openui action runs once from startCommand; the after-openui action is parked
		 * in the _hold field and copied to afterOpenuiAction only by activate, so a command never
		 * activated runs no after-openui action.
		 */
		private Action beforeOpenuiAction;
		private Action afterOpenuiAction_hold;
		private Action afterOpenuiAction;

		// indicates that there are more pending events, this command is not the
		// current command
		private boolean isPending;

		/**
		 * Keystrokes waiting for this command, oldest first; every access goes through a
		 * synchronized method.
		 */
		private ArrayList inputqueue;
		private boolean cursorshowing;
		/**
		 * Cursor state saved when a newer command is pushed above this one, and restored by
		 * endCommand when this command becomes the top again.
		 */
		private GenericCursorPos cursorposition;
		private List inputfields;
		private int inputfieldindex;
		/**
		 * Copies of each input field's text attributes, taken by setInputFields and index-aligned
		 * with inputfields; null when there are no fields.
		 */
		private List attributeList;
		private boolean isdisplay;
		private boolean processingKeystroke;

		public CommandDescriptor(EzeWindow window, IGenericInputHandler cmd, OpenuiOptions opts) throws JavartException {
			this.window = window;
			this.cmd = cmd;
			this.opts = opts;
			this.pendingActions = new ArrayList();
			this.currentAction = null;
			this.inputqueue = new ArrayList();
			this.running = false;
			this.cursorshowing = false;
			this.cursorposition = null;
			this.isdisplay = false;
			this.exitingForm = false;
			this.processingKeystroke = false;

			// Construct and input-form commands share RtConsoleForm, and display and input arrays
			// share RtScreenArray, so opts decides between each pair.
			type = 0;
			if (cmd instanceof RtMenu)
				type = TYPE_MENU;
			else if (cmd instanceof RtPrompt)
				type = TYPE_PROMPT;
			else if (cmd instanceof RtConsoleForm)
				// distinguish construct command from regular inputform
				type = opts.isConstruct ? TYPE_CONSTRUCT : TYPE_INPUTFORM;
			else if (cmd instanceof RtKeyInput)
				type = TYPE_KEYINPUT;
			else if (cmd instanceof RtScreenArray)
				// distinguish input and display arrays
				type = opts.isDisplayOnly ? TYPE_DISPLAYARRAY : TYPE_INPUTARRAY;

			// Created before the opts null check so getHotkeyAction and getHotkeys work even
			// without options.
			hotkeys = new HashMap();
			if (opts == null)
				return;

			isdisplay = opts.isDisplayOnly;
			helpText = opts.helpText;
			helpTextKey = opts.helpTextKey;

			// set up hotkeys
			Collection hkeys = new ArrayList();
			Collection others = new ArrayList();
			// getEvents splits the events into key bindings and other actions.
			opts.getEvents(hkeys, others);
			setHotkeys(hkeys);

			// pull out afteropenui and beforeopenui actions for later use
			Iterator iter = others.iterator();
			// Only before-openui and after-openui actions are kept from the other events; if
			// several of one kind exist, the last one wins.
			while (iter.hasNext()) {
				Action action = (Action) iter.next();
				switch (action.type) {
				case Action.ACTION_BEFORE_OPENUI:
					beforeOpenuiAction = action;
					break;
				case Action.ACTION_AFTER_OPENUI:
					afterOpenuiAction_hold = action;
					break;
				}
			}
		}

		public void setProcessingKeystroke(boolean yesno) {
			this.processingKeystroke = yesno;
		}

		public boolean isProcessingKeystroke() {
			return processingKeystroke;
		}

		/**
		 * Called by startCommand only after the before-openui action finished and this command is
		 * still on top.
		 */
		public void activate() {
			this.afterOpenuiAction = afterOpenuiAction_hold;
			this.running = true;
		}

		public IGenericInputHandler getCommand() {
			return cmd;
		}

		/**
		 * Creates one Hotkey per key name listed in an action's objects, so an action naming two
		 * keys yields two map entries that share that action.
		 */
		private void setHotkeys(Collection hotkeys) throws JavartException {
			this.hotkeys.clear();
			if (hotkeys == null)
				return;

			Iterator iter = hotkeys.iterator();
			while (iter.hasNext()) {
				Action action = (Action) iter.next();
				Iterator objiter = action.objects.iterator();
				while (objiter.hasNext()) {
					String keyname = (String) objiter.next();
					Hotkey hotkey = new Hotkey(keyname, action);
					addHotkey(hotkey);
				}
			}
		}

		public void addHotkey(Hotkey hotkey) {
			hotkeys.put(hotkey.key, hotkey);
		}

		/**
		 * Returns null when the key has no binding for this command.
		 */
		public Action getHotkeyAction(KeyObject key) {
			if (hotkeys == null)
				return null;
			Hotkey hotkey = (Hotkey) hotkeys.get(key);
			return hotkey == null ? null : hotkey.action;
		}

		public Collection getHotkeys() {
			return hotkeys.values();
		}

		public synchronized void setPendingAction(Action action) throws JavartException {
			pendingActions.add(action);
		}

		public boolean isRunning() {
			return running;
		}

		public void setRunning(boolean running) {
			this.running = running;
		}

		public boolean isActionPending() {
			return !pendingActions.isEmpty();
		}

		public boolean isHelpPending() {
			return isHelpPending;
		}

		public void setHelpPending(boolean is) {
			isHelpPending = is;
		}

		/**
		 * Called from the event loop on the main thread after showHelp flagged the request from
		 * another thread.
		 */
		public void showPendingHelp() throws JavartException {
			if (!isHelpPending())
				return;
			showHelp();
		}

		/**
		 * Off the main thread only the flag is set and the main thread woken; the actual display
		 * happens in the event loop. If a menu is current, its help text replaces this
		 * descriptor's helpText for later calls too.
		 */
		public void showHelp() throws JavartException {
			// if help already being shown, just ignore the hotkey
			if (ConsoleLib.isHelpShowing())
				return;

			if (!isMainThread()) {
				setHelpPending(true);
				wakeupMainThread();
				return;
			}

			// check if the current command is a menu
			RtMenu menu = getCurrentMenu();
			if (menu != null)
				helpText = menu.getHelpText();
			ConsoleLib.showHelp(getHelpText(), null);
			setHelpPending(false);
		}

		private String getHelpText() throws JavartException {
			return Utility.getStringResource(helpText, helpTextKey);
		}

		public void setExitingForm(boolean value) {
			this.exitingForm = value;
		}

		public boolean isExitingForm() {
			return exitingForm;
		}

		/**
		 * A nested action leaves the outer action as originator, unless after-openui processing is
		 * on, in which case the new action takes over.
		 */
		public void runAction(Action action) throws JavartException {
			if (currentAction == null || isProcessingAfterOpenUI())
				currentAction = action;
			action.execute();
		}

		/**
		 * The head is removed under the lock but executed outside it, so other threads can queue
		 * more actions while it runs.
		 */
		public void runPendingAction() throws JavartException {
			if (!isActionPending())
				return;

			Action action;
			synchronized (this) {
				action = (Action) pendingActions.remove(0);
			}

			action.execute();
		}

		/**
		 * Help is offered for menu, prompt, input form and input array; display arrays, key input
		 * and construct get no help key.
		 */
		public boolean helpEnabled() {
			switch (type) {
			case TYPE_MENU:
			case TYPE_PROMPT:
			case TYPE_INPUTFORM:
			case TYPE_INPUTARRAY:
				return true;
			default:
				return false;
			}
		}

		public void runBeforeOpenuiAction() throws JavartException {
			if (beforeOpenuiAction == null)
				return;

			beforeOpenuiAction.execute();
		}

		/**
		 * Returns false only when the after-openui action itself raised StopActionException while
		 * being the originator; acceptCommand then keeps the command open. A stop raised while
		 * another action is the originator is rethrown.
		 */
		public boolean runAfterOpenuiAction() throws JavartException {
			boolean returnStatus = true;

			// no afteropenui action on current command
			if (afterOpenuiAction == null)
				return returnStatus;

			// The after-openui action becomes originator only when no other action is in progress.
			if (currentAction == null)
				currentAction = afterOpenuiAction;

			try {
				afterOpenuiAction.execute();
			} catch (StopActionException e) {
				/*
				 * not a problem if message not generated by a sub-routine call
				 * from 'AFTER OPENUI' events. Ignore the stopaction message and
				 * continue. Otherwise, rethrow the exception.
				 */
				if (afterOpenuiAction != currentAction)
					throw e;

				returnStatus = false;

			} catch (ContinueException e) {
				/*
				 * tell current afteropenui action to get unassociated to
				 * caller, so original action can continue
				 */
				clearOriginatingAction(afterOpenuiAction);
				throw e;
			}

			/*
			 * tell current afteropenui action to get unassociated to caller,
			 * so original action can continue
			 */
			clearOriginatingAction(afterOpenuiAction);

			return returnStatus;
		}

		public boolean isMainThread() {
			return getMainthread() == Thread.currentThread();
		}

		public boolean isPending() {
			return isPending;
		}

		public void setIsPending(boolean yesno) {
			this.isPending = yesno;
		}

		/**
		 * Clears the emulator's waiting command and releases the wait in openUIEventLoop; the
		 * caller must be able to take this descriptor's monitor.
		 */
		public synchronized void wakeup() {
			setWaitingCommand(null);
			notifyAll();
		}

		/**
		 * Runs on the main thread while the command is running, holding this descriptor's monitor
		 * except inside wait. Each pass handles one thing in priority order: fatal error, a
		 * pending newer command, help, a queued action, a keystroke, else sleep. endCommand ends
		 * the loop by clearing running and waking the main thread.
		 */
		public synchronized void openUIEventLoop() throws JavartException {
			isPending = false;

			while (isRunning()) {
				if (fatalerrorobject != null)
					throw fatalerrorobject;

				CommandDescriptor curcmddesc = getCurrentCommandDescriptor();
				boolean iscurrent = this == curcmddesc;

				// A newer command started from another thread marks itself pending; the main
				// thread runs that command's loop nested inside this one and resumes here when it
				// stops running.
				if (!iscurrent && curcmddesc != null && curcmddesc.isPending()) {
					curcmddesc.openUIEventLoop();
				} else if (iscurrent && isHelpPending()) {
					showPendingHelp();
				} else if (iscurrent && isActionPending()) {
					runPendingAction();
				} else if (iscurrent && keystrokeAvailable()) {
					KeyObject key = unqueueKeystroke();
					processKeystroke(key);
				} else {
					try {
						// Recorded so wakeupMainThread knows which descriptor's monitor to notify.
						setWaitingCommand(this);
						wait();
					} catch (InterruptedException e) {
						// ignore
					}
				}
			}
		}

		/**
		 * Returns a copy so callers can iterate without holding this descriptor's lock.
		 */
		public synchronized List getInputQueue() {
			return new ArrayList(inputqueue);
		}

		/**
		 * Queuing a key wakes the loop so it is handled without delay.
		 */
		public synchronized void queueKeystroke(KeyObject key) {
			inputqueue.add(key);
			wakeup();
		}

		public synchronized KeyObject unqueueKeystroke() {
			if (inputqueue.isEmpty())
				return null;
			return (KeyObject) inputqueue.remove(0);
		}

		public synchronized boolean keystrokeAvailable() {
			return !inputqueue.isEmpty();
		}

		public synchronized void purgeKeystrokeQueue() {
			inputqueue.clear();
		}

		/**
		 * Stores the result of pos.copy(); pos must not be null.
		 */
		public void setCursorPosition(boolean cursoron, GenericCursorPos pos) {
			cursorshowing = cursoron;
			cursorposition = pos.copy();
		}

		public boolean isDisplayOnly() {
			return isdisplay;
		}

		public Action getOriginatingAction() {
			return currentAction;
		}

		/**
		 * Only the matching action clears the originator, so a finished nested action does not
		 * erase its caller.
		 */
		public void clearOriginatingAction(Action action) {
			if (currentAction == action)
				currentAction = null;
		}

		/**
		 * Reapplies the attributes captured in setInputFields before returning, undoing attribute
		 * changes made to shared fields while a later command was on top.
		 */
		public List getInputFields() {
			if (attributeList != null) {
				for (int index = 0; index < inputfields.size(); index++)
					((GenericField) inputfields.get(index)).setTextAttributes((TextAttributes) attributeList.get(index));
			}
			return inputfields;
		}

		/**
		 * Captures each field's attributes and resets its modified flag; a null or empty list
		 * leaves no saved attributes.
		 */
		public void setInputFields(List inputfields) {
			this.inputfields = inputfields;

			if (inputfields != null && inputfields.size() > 0) {
				attributeList = new ArrayList(inputfields.size());
				for (int index = 0; index < inputfields.size(); index++) {
					attributeList.add(index, new TextAttributes(((GenericField) inputfields.get(index)).getTextAttributes()));
					((GenericField) inputfields.get(index)).setIsModified(false);
				}
			} else
				attributeList = null;
		}

		public int getInputFieldIndex() {
			return inputfieldindex;
		}

		public void setInputFieldIndex(int inputfieldindex) {
			this.inputfieldindex = inputfieldindex;
		}

		public int getTypeID() {
			return type;
		}

		public String getTypeName() {
			switch (type) {
			case TYPE_MENU:
				return "MENU";
			case TYPE_PROMPT:
				return "PROMPT";
			case TYPE_INPUTFORM:
				return "INPUT_FORM";
			case TYPE_DISPLAYARRAY:
				return "DISPLAY_ARRAY";
			case TYPE_INPUTARRAY:
				return "INPUT_ARRAY";
			case TYPE_KEYINPUT:
				return "INPUT_KEY";
			case TYPE_CONSTRUCT:
				return "CONSTRUCT";
			default:
				return "";
			}
		}
	}

	/**
	 * Default screen size of 25 by 80, grown by requestSpace and passed to the superclass
	 * constructor.
	 */
	private static int rowsRequested = 25;
	private static int colsRequested = 80;

	/**
	 * Once this is non-null, requestSpace no longer grows the requested size.
	 */
	private static ConsoleEmulator theemulator = null;

	/**
	 * The thread that constructed the emulator; isMainThread compares the calling thread against
	 * it.
	 */
	private Thread mainthread = Thread.currentThread();
	/**
	 * Stack of CommandDescriptor objects; the top is the current command.
	 */
	private Stack cmdStack;
	private KeyObject lastKey;
	/**
	 * Set by startCommand for array commands and kept after that command ends, for
	 * getCurrentOrLastScreenArray.
	 */
	private RtScreenArray lastarray;
	private int arraycount;
	private boolean linemode;
	private boolean editKeyEnabled;
	protected Action editKeyAction;
	/**
	 * Descriptor whose event loop is sleeping, or null when none is waiting.
	 */
	private CommandDescriptor waitingcmd;
	/**
	 * Whether the action run by executeAction may be interrupted; saved and restored around nested
	 * executeAction calls.
	 */
	private boolean processingInterruptableAction;
	/**
	 * While true, the is...Command queries and isCommandDisplayOnly report false.
	 */
	private boolean openuiSuspended;
	private boolean processingContinueAction;
	private boolean processingExitAction;
	private boolean processingAfterOpenUI;

	public ConsoleEmulator() throws JavartException {
		super(ConsoleLib.getApp(), rowsRequested, colsRequested);
		this.inputHandler = null;
		this.cmdStack = new Stack();
		this.lastKey = null;
		this.lastarray = null;
		this.arraycount = 0;
		// Starts in line mode, so the first setFormMode call resumes the windows.
		this.linemode = true;
		this.editKeyEnabled = false;
		this.waitingcmd = null;
		this.processingInterruptableAction = false;
		this.openuiSuspended = false;
		this.processingContinueAction = false;
		this.processingExitAction = false;
		this.processingAfterOpenUI = false;

		// Writes the current field's large object to a temporary file, runs an external editor on
		// it and waits, then reloads the data only if the file's modification time changed.
		this.editKeyAction = new Action() {
			public void execute() throws JavartException {
				try {
					RtConsoleField field = getCurrentConsoleField();
					LargeObjectItem dataitem = (LargeObjectItem) field.getBoundItem();
					boolean isclob = dataitem instanceof JavartClob;
					// Character large objects use a .txt file, all others a .dat file.
					File tmpfile = isclob ? File.createTempFile("tmpclob", ".txt") : File.createTempFile("tmpblob", ".dat");
					tmpfile.deleteOnExit();
					dataitem.updateToFile(0, tmpfile.getAbsolutePath());
					String commandstr = field.getConsoleField().getEditor();

					// Without a configured editor, only character data may go on: non-character
					// data shuts down, and character data uses a default editor chosen by whether
					// curses is in use.
					if (commandstr == null || commandstr.length() == 0) {
						if (!isclob)
							Utility.shutdown("VGJ1198E", null);
						boolean iswindows = true;
						if (!GenericEmulator.useCurses() && iswindows) {
							commandstr = "notepad.exe";
						} else {
							commandstr = "vi";
						}
					}
					// The temporary file's absolute path becomes the editor's argument.
					commandstr = commandstr + " " + tmpfile.getAbsolutePath();
					// Read before the editor starts; an unchanged timestamp afterwards means
					// nothing was saved, so the data item is left as it was.
					long lastmod = tmpfile.lastModified();
					// Windows are suspended while the editor owns the terminal and resumed after
					// it exits, through the two overridable hooks below.
					prepareToStartEditor();
					Process proc = Runtime.getRuntime().exec(commandstr);
					try {
						proc.waitFor();
					} catch (InterruptedException e) {
						// ignore
					}
					cleanupAfterEditor();
					if (tmpfile.lastModified() == lastmod) {
						tmpfile.delete();
						return;
					}
					// The item is emptied before loading so the file's content replaces it, then
					// the field is refreshed and repainted.
					dataitem.setEmpty();
					dataitem.loadFromFile(0, tmpfile.getAbsolutePath());
					tmpfile.delete();
					field.refreshValue();
					field.invalidate();
				} catch (IOException e) {
					// Any I/O failure while creating, writing or reading the file shuts down.
					Utility.shutdown("VGJ1164E", null);
				}
			}
		};
	}

	protected void cleanupAfterEditor() throws JavartException {
		resumeWindows();
	}

	protected void prepareToStartEditor() throws JavartException {
		suspendWindows();
	}

	abstract public void bell();

	/**
	 * The run is stored first and then its area invalidated so it is repainted.
	 */
	public synchronized void addTextRun(TextRun run) throws JavartException {
		super.addTextRun(run);
		invalidateTextRun(run);
	}

	public synchronized void addTextRuns(List textruns) throws JavartException {
		super.addTextRuns(textruns);
		invalidateTextRuns(textruns);
	}

	abstract public void invalidateArea(Rectangle bounds);

	abstract public void repaintAll();

	public void acceptCommand() throws JavartException {
		if (inputHandler != null)
			inputHandler.acceptCommand();
	}

	public void abortCommand() throws JavartException {
		if (inputHandler != null)
			inputHandler.abortCommand();
	}

	/**
	 * Called when input reaches the end of a field. The first time, a field that can be extended
	 * switches to extended edit and the cursor moves one past the old end. Otherwise autonext
	 * fields move on, or accept the command on the last form field when wrapping is off; other
	 * fields park the cursor. Every path returns true.
	 */
	public boolean advanceAtEndOfField(GenericField field, boolean iscursorkey) throws JavartException {
		Utility.USED(iscursorkey);
		RtConsoleField rtfield = (RtConsoleField) field;

		// if we haven't extended this field to edit yet and it can be extended,
		// do it now
		if (rtfield.isExtendedEdit() == false && rtfield.canHaveExtendedDisplay()) {
			boolean wasExtendedDisplay = rtfield.isExtendedDisplay();
			rtfield.setIsExtendedEdit(true);
			// refreshes the field
			if (!wasExtendedDisplay) {
				rtfield.displayExtendedField();
			}
			// set our cursor one offset past the original edit field and
			// invalidate this field
			cursorpos.setImplicitPosition(getCurrentField(), getImplicitOffset() + 1);
			invalidateField(getCurrentField());
			return true;
		}

		RtConsoleForm rtform = getCurrentForm();
		// Only input forms have a last input field; in an input array rtform is null, so an
		// autonext field always moves to the next field.
		boolean lastfield = rtform != null ? rtform.getLastInputField() == rtfield : false;
		boolean wrap = ConsoleLib.getOptions().isWrapInput();
		if (rtfield.getConsoleField().isAutonext()) {
			if (!wrap && lastfield)
				acceptCommand();
			else
				nextField();
			return true;
		}

		cursorpos.park();
		return true;
	}

	/**
	 * Invalidates one area per field line, passing its row pos.y, column pos.x, a height of 1 and
	 * the line length; a two-line field invalidates two areas.
	 */
	public void invalidateField(GenericField field) throws JavartException {
		for (int ii = 0; ii < field.getNumLines(); ii++) {
			Point pos = field.getLinePosition(ii);
			int len = field.getLineLength(ii);
			invalidateArea(pos.y, pos.x, 1, len);
		}
	}

	/**
	 * Only input forms, construct and input arrays move; every other type is ignored, unlike the
	 * no-argument overload.
	 */
	public void nextField(String fldname) throws JavartException {
		switch (getCurrentCommandDescriptor().type) {
		case CommandDescriptor.TYPE_INPUTFORM:
		case CommandDescriptor.TYPE_CONSTRUCT:
			getCurrentForm().nextField(fldname);
			break;
		case CommandDescriptor.TYPE_INPUTARRAY:
			getCurrentScreenArray().nextField(fldname);
			break;
		}
	}

	/**
	 * Menu, display array and key input shut down; prompt and type 0 fall through and do nothing.
	 */
	public void nextField() throws JavartException {
		switch (getCurrentCommandDescriptor().type) {
		case CommandDescriptor.TYPE_MENU:
		case CommandDescriptor.TYPE_DISPLAYARRAY:
		case CommandDescriptor.TYPE_KEYINPUT:
			Utility.shutdown("VGJ1187E", new Object[] { "nextField() in invalid context." });
			break;
		case CommandDescriptor.TYPE_INPUTFORM:
		case CommandDescriptor.TYPE_CONSTRUCT:
			getCurrentForm().nextField();
			break;
		case CommandDescriptor.TYPE_INPUTARRAY:
			getCurrentScreenArray().nextField();
			break;
		}
	}

	public void prevField() throws JavartException {
		switch (getCurrentCommandDescriptor().type) {
		case CommandDescriptor.TYPE_MENU:
		case CommandDescriptor.TYPE_DISPLAYARRAY:
		case CommandDescriptor.TYPE_KEYINPUT:
			Utility.shutdown("VGJ1187E", new Object[] { "prevField() in invalid context." });
			break;
		case CommandDescriptor.TYPE_INPUTFORM:
		case CommandDescriptor.TYPE_CONSTRUCT:
			getCurrentForm().prevField();
			break;
		case CommandDescriptor.TYPE_INPUTARRAY:
			getCurrentScreenArray().prevField();
			break;
		}
	}

	public void releaseResources() {
	}

	/**
	 * A null field is ignored; otherwise prevField's rules apply, including shutdown for types
	 * without fields.
	 */
	public void retreatAtStartOfField(GenericField field) throws JavartException {
		if (field == null) {
			return;
		}

		prevField();
	}

	protected void initCursorPos() {
		cursorpos = new ConsoleCursorPos(this);
	}

	public RtConsoleField getCurrentConsoleField() {
		return (RtConsoleField) getCurrentField();
	}

	/**
	 * False when no field has focus; otherwise the current field decides.
	 */
	protected boolean isCharacterValid(char ch) throws JavartException {
		GenericField curfld = getCurrentField();
		if (curfld == null)
			return false;

		return getCurrentField().isCharacterValid(ch);
	}

	/**
	 * Returns false when the before-openui action asked to stop or left a different command on
	 * top; in that case the new command is not activated and inputHandler is not switched to it.
	 */
	public boolean startCommand(EzeWindow window, IGenericInputHandler cmd, OpenuiOptions opts) throws JavartException {
		CommandDescriptor cmddesc = new CommandDescriptor(window, cmd, opts);
		CommandDescriptor prevcmd = getCurrentCommandDescriptor();
		// A form command uses its own input fields; other commands take the emulator's current
		// field list.
		if (cmd instanceof RtConsoleForm)
			cmddesc.setInputFields(((RtConsoleForm) cmd).getInputFields());
		else
			cmddesc.setInputFields(fields);

		// put new command/input handler on top of commandstack
		cmdStack.push(cmddesc);
		// The previous command's queued keys are dropped and its cursor saved, so endCommand can
		// restore it later.
		if (prevcmd != null) {
			prevcmd.purgeKeystrokeQueue();
			prevcmd.setCursorPosition(cursoron, cursorpos);
		}

		// turn cursor off before executing before openui action and later entering cmds
		turnCursorOff();

		// isArrayCommand reads the stack top, so this must follow the push; it is also false while
		// openui is suspended or the window is not active.
		if (isArrayCommand())
			lastarray = (RtScreenArray) cmd;

		// run before openui action (if there is one) and then check to see if the new command is still current
		// as this action may have closed the window or started a new command itself
		if (cmddesc.beforeOpenuiAction != null) {
			if (!executeAction(cmddesc.beforeOpenuiAction))
				return false;
		}
		if (getCurrentCommandDescriptor() != cmddesc)
			return false;

		// activate command
		cmddesc.activate();
		inputHandler = cmd;
		return true;
	}

	/**
	 * On the main thread the top command's loop runs here and blocks until that command ends; on
	 * another thread the command is only marked pending and the main thread woken, so its waiting
	 * loop runs the new command nested. No current command shuts down.
	 */
	public void openUIEventLoop() throws JavartException {
		CommandDescriptor cmd = getCurrentCommandDescriptor();
		if (cmd == null)
			Utility.shutdown("VGJ1166E", null);
		if (cmd.isMainThread())
			cmd.openUIEventLoop();
		else {
			cmd.setIsPending(true);
			wakeupMainThread();
		}
	}

	/**
	 * Does nothing when no event loop is waiting.
	 */
	public void wakeupMainThread() {
		if (waitingcmd != null)
			waitingcmd.wakeup();
	}

	/**
	 * Returns true when the current command binds the key, after running its action through
	 * executeAction, whose result is not used here.
	 */
	public boolean fireHotkey(KeyObject key) throws JavartException {
		CommandDescriptor cmd = getCurrentCommandDescriptor();
		if (cmd == null)
			return false;

		Action action = cmd.getHotkeyAction(key);
		if (action != null) {
			executeAction(action);
			return true;
		} else
			return false;
	}

	/**
	 * Reads the top descriptor directly, so a command must be current; returns true only when help
	 * is enabled and the key equals the configured help key.
	 */
	public boolean fireHelpkey(KeyObject key) throws JavartException {
		CommandDescriptor cmd = getCurrentCommandDescriptor();
		if (cmd.helpEnabled() == false)
			return false;
		if (key.equals(ConsoleLib.getOptions().getHelpKey())) {
			getCurrentCommandDescriptor().showHelp();
			return true;
		} else
			return false;
	}

	public CommandDescriptor getCurrentCommandDescriptor() {
		if (cmdStack.empty() == true)
			return null;
		else
			return (CommandDescriptor) cmdStack.peek();

	}

	public IGenericInputHandler getCurrentCommand() {
		if (cmdStack.empty() == true)
			return null;
		else
			return ((CommandDescriptor) cmdStack.peek()).getCommand();
	}

	/**
	 * The same gating applies to the other command queries: false without a command, while openui
	 * is suspended, or when the command's window is not the active window.
	 */
	public boolean isArrayCommand() throws JavartException {
		CommandDescriptor cmddesc = getCurrentCommandDescriptor();
		if (cmddesc == null || openuiSuspended)
			return false;
		if (cmddesc.window != ConsoleLib.getActiveWindow())
			return false;
		switch (cmddesc.type) {
		case CommandDescriptor.TYPE_DISPLAYARRAY:
		case CommandDescriptor.TYPE_INPUTARRAY:
			return true;
		default:
			return false;
		}
	}

	public void suspendOpenui() {
		openuiSuspended = true;
	}

	public void resumeOpenui() {
		openuiSuspended = false;
	}

	/**
	 * True for input forms and input arrays; construct has its own query.
	 */
	public boolean isInputFieldCommand() throws JavartException {
		CommandDescriptor cmddesc = getCurrentCommandDescriptor();
		if (cmddesc == null || openuiSuspended)
			return false;
		if (cmddesc.window != ConsoleLib.getActiveWindow())
			return false;
		switch (cmddesc.type) {
		case CommandDescriptor.TYPE_INPUTFORM:
		case CommandDescriptor.TYPE_INPUTARRAY:
			return true;

		default:
			return false;
		}
	}

	public boolean isConstructQueryCommand() throws JavartException {
		CommandDescriptor cmddesc = getCurrentCommandDescriptor();
		if (cmddesc == null || openuiSuspended)
			return false;
		if (cmddesc.window != ConsoleLib.getActiveWindow())
			return false;
		return cmddesc.type == CommandDescriptor.TYPE_CONSTRUCT;
	}

	public boolean isPromptCommand() throws JavartException {
		CommandDescriptor cmddesc = getCurrentCommandDescriptor();
		if (cmddesc == null || openuiSuspended)
			return false;
		if (cmddesc.window != ConsoleLib.getActiveWindow())
			return false;
		return cmddesc.type == CommandDescriptor.TYPE_PROMPT;
	}

	public Action getHotkeyAction(KeyObject key) {
		CommandDescriptor cmd = getCurrentCommandDescriptor();
		return cmd == null ? null : cmd.getHotkeyAction(key);
	}

	/*
	 * Execute the Action
	 * 
	 * @return true if continue processing; false if continue processing of the
	 * calling action should be stopped
	 */
	public boolean executeAction(Action action) throws JavartException {
		// A null action counts as finished normally.
		if (action == null)
			return true;

		CommandDescriptor cmddesc = getCurrentCommandDescriptor();
		boolean ok = true;
		// Without a current command the action is not run at all and true is returned.
		if (cmddesc != null) {
			IGenericInputHandler cmd = cmddesc.getCommand();
			boolean wasProcessingAction = processingInterruptableAction;
			// The interruptable flag covers only this action and is put back to the caller's value
			// afterwards.
			processingInterruptableAction = action.isInterruptable();
			try {
				cmddesc.runAction(action);
				/*
				 * make sure the program did not terminate; if it did, exit
				 * the current command so the UI closes
				 */
				if (getServerApp().pgmStateIsNormal() == false)
					ConsoleLib.exitCommand();
			} catch (StopActionException e) {
				/*
				 * not a problem if message not generated by a sub-routine call
				 * in the original action. Ignore the stopaction message and
				 * continue. Otherwise, rethrow the exception.
				 */
				if (action != cmddesc.getOriginatingAction())
					throw e;

				/*
				 * check if exitcommand was called during execution of current
				 * action - if yes, stop processing the calling action --
				 * otherwise just go on
				 */
				if (cmddesc.isExitingForm())
					ok = false;
				else
					ok = true;
			}

			catch (ContinueException ce) {
				// The flag is restored before the continue exception travels up to
				// processKeystroke.
				processingInterruptableAction = wasProcessingAction;
				throw ce;
			}

			/*
			 * if the command is a RtMenu object, redisplay it
			 */
			if (cmd instanceof RtMenu) {
				((RtMenu) cmd).display();
			}

			processingInterruptableAction = wasProcessingAction;
			// Clears the originator only if it was this action.
			cmddesc.clearOriginatingAction(action);
		}

		return ok;
	}

	/**
	 * Shuts down unless the given handler is the top command, so commands can only end in stack
	 * order.
	 */
	private void checkCurrentCommand(IGenericInputHandler cmd) throws JavartException {
		IGenericInputHandler curcmd = getCurrentCommand();
		if (curcmd != cmd)
			Utility.shutdown("VGJ1159E", null);
	}

	/**
	 * With runAfterOpenUI set the after-openui action runs first, and the command ends even if
	 * that action asked to stop.
	 */
	public void endCommand(IGenericInputHandler cmd, boolean runAfterOpenUI) throws JavartException {
		if (runAfterOpenUI == true) {
			checkCurrentCommand(cmd);
			CommandDescriptor cmddesc = getCurrentCommandDescriptor();
			// the return status is not needed: the command always ends
			cmddesc.runAfterOpenuiAction();
		}

		endCommand(cmd);
	}

	/**
	 * Stops the command's loop, clears its menu or prompt area and pops it, then restores the new
	 * top: menu redisplay unless it is running an action, form reattachment with its fields and
	 * field index, and cursor. The emulator's fields and input handler follow the new top, and the
	 * main thread is woken so the ended loop sees running false. Returns the popped descriptor.
	 */
	public CommandDescriptor endCommand(IGenericInputHandler cmd) throws JavartException {
		checkCurrentCommand(cmd);
		CommandDescriptor cmddesc = getCurrentCommandDescriptor();

		cmddesc.setRunning(false);
		switch (cmddesc.type) {
		case CommandDescriptor.TYPE_MENU:
			// resume menu line
			cmddesc.window.clearMenuArea();
			break;
		case CommandDescriptor.TYPE_PROMPT:
			// resume message line
			cmddesc.window.clearPromptArea();
			break;
		}

		// pop up command
		cmdStack.pop();

		// get new top command and restore its state
		List inpfields = null;
		CommandDescriptor oldcmddesc = cmddesc;
		cmddesc = getCurrentCommandDescriptor();
		if (cmddesc == null) {
			cmd = null;
			turnCursorOff();
		} else {
			cmd = cmddesc.getCommand();
			// getInputFields also reapplies the attributes saved when that command started.
			inpfields = cmddesc.getInputFields();

			switch (cmddesc.type) {
			case CommandDescriptor.TYPE_MENU:
				// redisplay menu unless it is running an action
				if (cmddesc.currentAction == null)
					((RtMenu) cmd).display();
				break;

			case CommandDescriptor.TYPE_INPUTFORM:
			case CommandDescriptor.TYPE_CONSTRUCT:
				cmddesc.window.setForm((RtConsoleForm) cmd);
				((RtConsoleForm) cmd).setInputFields(inpfields);
				((RtConsoleForm) cmd).setInputFieldIndex(cmddesc.getInputFieldIndex());
				break;
			}

			if (cmddesc.cursorshowing) {
				// set cursor at old position
				turnCursorOn();
				setCursorPosition(cmddesc.cursorposition);
			}
		}

		// With an empty stack the emulator gets an empty field list and a null input handler.
		setFieldsUnsorted(inpfields == null ? new ArrayList() : inpfields);
		setInputHandler(cmd);
		// clear waiting on currentcommand and wakeup mainthread thread so current command can run
		wakeupMainThread();
		return oldcmddesc;
	}

	/**
	 * The after-openui action runs with after-openui processing on, so runAction makes it the
	 * originator; if it returns false the command stays open. After ending, the old command's
	 * keystroke or action processing is unwound, though the interrupt methods check the new top's
	 * state and may return without throwing.
	 */
	public void acceptCommand(IGenericInputHandler cmd) throws JavartException {
		checkCurrentCommand(cmd);
		CommandDescriptor cmddesc = getCurrentCommandDescriptor();

		// make sure afteropenui is not interrupted
		setProcessingAfterOpenUI(true);
		boolean success = cmddesc.runAfterOpenuiAction();
		setProcessingAfterOpenUI(false);

		if (!success)
			return;

		CommandDescriptor oldcmd = endCommand(cmd);

		if (oldcmd.isProcessingKeystroke())
			interruptKeystrokeProcessing();
		if (oldcmd.currentAction != null)
			interruptActionProcessing();
	}

	/**
	 * Non-menu commands are flagged as exiting before ending, so executeAction reports false for
	 * an originating action stopped by this abort. The exit flag set afterwards keeps
	 * interruptKeystrokeProcessing from throwing and lets interruptActionProcessing throw.
	 */
	public void abortCommand(IGenericInputHandler cmd) throws JavartException {
		// tell cmddesc to stop processing its actions
		CommandDescriptor cmddesc = getCurrentCommandDescriptor();

		// only non-menu commands are flagged as exiting their form
		if (cmddesc != null && cmddesc.getTypeID() != CommandDescriptor.TYPE_MENU) {
			cmddesc.setExitingForm(true);
		}

		checkCurrentCommand(cmd);

		CommandDescriptor oldcmddesc = endCommand(cmd);
		setProcessingExitAction(true);

		if (oldcmddesc.isProcessingKeystroke())
			interruptKeystrokeProcessing();
		if (oldcmddesc.currentAction != null)
			interruptActionProcessing();
	}

	/**
	 * Requires a current command. The keystroke interrupt is tried first; when it throws, the
	 * action interrupt is not reached.
	 */
	public void continueCommand() throws JavartException {
		Object curcmd = getCurrentCommand();

		if (curcmd == null)
			Utility.shutdown("VGJ1167E", null);

		setProcessingContinueAction(true);
		interruptKeystrokeProcessing();
		interruptActionProcessing();
	}

	/**
	 * Requires a current command and asks its handler to abort itself.
	 */
	public void exitCommand() throws JavartException {
		Object curcmd = getCurrentCommand();
		if (curcmd == null)
			Utility.shutdown("VGJ1166E", null);

		((IGenericInputHandler) curcmd).abortCommand();
	}

	/**
	 * Returns 0 before any key has been processed.
	 */
	public int getLastKeyTyped() {
		return lastKey == null ? 0 : lastKey.get4glKeycode();
	}

	/**
	 * Records the key, resets the per-keystroke flags and closes an error window left by the
	 * previous key before delegating. A rejected key rings the bell and restores lastKey, so
	 * getLastKeyTyped keeps reporting the previous key. A ContinueException ends the key's
	 * processing with a true result.
	 */
	public boolean processKeystroke(KeyObject key) throws JavartException {
		// keep track of last key
		KeyObject prevkey = lastKey;
		lastKey = key;

		setProcessingKeystroke(true);
		setProcessingContinueAction(false);
		setProcessingExitAction(false);
		// Cleared so runAction tracks originators normally during this key.
		setProcessingAfterOpenUI(false);// ensure that afteropenui is actionized

		boolean ret = true;
		if (ConsoleLib.isErrorShown()) {
			ConsoleLib.setErrorShown(false);
			ConsoleLib.closeErrorWindow();
		}

		try {
			ret = super.processKeystroke(key);
			if (ret == false) {
				bell();
				lastKey = prevkey;
			}
		} catch (ContinueException ce) {
			// ignore
		}
		setProcessingKeystroke(false);
		return ret;
	}

	/**
	 * Throws only while the top command is processing a keystroke and no exit action is in
	 * progress.
	 */
	public void interruptKeystrokeProcessing() throws ContinueException {
		if (!isProcessingKeystroke() || isProcessingExitAction())
			return;
		throw new ContinueException();
	}

	public void interruptActionProcessing() throws StopActionException {
		CommandDescriptor cdesc = getCurrentCommandDescriptor();
		// Returns without throwing when neither an interruptable action nor an exit action is in
		// progress, or when the top command has no originating action.
		if (!processingInterruptableAction && !isProcessingExitAction() || (cdesc != null && cdesc.currentAction == null))
			return;
		throw new StopActionException();
	}

	public RtConsoleForm getCurrentForm() {
		CommandDescriptor cmd = getCurrentCommandDescriptor();

		// Null unless the top command is an input form or construct.
		return cmd != null && (cmd.type == CommandDescriptor.TYPE_INPUTFORM || cmd.type == CommandDescriptor.TYPE_CONSTRUCT)
				? (RtConsoleForm) cmd.getCommand()
				: null;

	}

	public RtMenu getCurrentMenu() {
		CommandDescriptor cmd = getCurrentCommandDescriptor();
		return cmd != null && cmd.type == CommandDescriptor.TYPE_MENU ? (RtMenu) cmd.getCommand() : null;
	}

	/**
	 * Stack iteration runs from bottom to top, so the oldest menu on the given window is returned;
	 * null when none matches.
	 */
	public RtMenu findMenuForWindow(EzeWindow search) {
		boolean found = false;
		Iterator i = cmdStack.iterator();
		RtMenu returnValue = null;
		while (found == false && i.hasNext()) {
			CommandDescriptor cmd = (CommandDescriptor) i.next();
			if (cmd != null && cmd.type == CommandDescriptor.TYPE_MENU && ((RtMenu) cmd.getCommand()).getWindow().equals(search)) {
				found = true;
				returnValue = (RtMenu) cmd.getCommand();
			}
		}

		return returnValue;
	}

	public RtScreenArray getCurrentScreenArray() {
		IGenericInputHandler cmd = getCurrentCommand();
		if (cmd == null)
			return null;

		return cmd instanceof RtScreenArray ? (RtScreenArray) cmd : null;
	}

	/**
	 * The last started array is preferred over the current one, even after that array command
	 * ended.
	 */
	public RtScreenArray getCurrentOrLastScreenArray() {
		if (lastarray != null)
			return lastarray;
		return getCurrentScreenArray();
	}

	public void setLastScreenArray(RtScreenArray array) {
		lastarray = array;
	}

	public int getArrayCount() {
		return arraycount;
	}

	public void setArrayCount(int count) {
		arraycount = count;
	}

	/**
	 * Only this query falls back to the last array; the other array operations below shut down
	 * unless an array command is current.
	 */
	public int getArrayDataLine() throws JavartException {
		RtScreenArray array = getCurrentOrLastScreenArray();
		if (array == null)
			Utility.shutdown("VGJ1203E", null);
		return array.getCurrentArrayRow();
	}

	public int getArrayScreenLine() throws JavartException {
		RtScreenArray array = getCurrentScreenArray();
		if (array == null)
			Utility.shutdown("VGJ1203E", null);
		return array.getCurrentScreenRow();
	}

	public void setCurrentArrayLine(int num) throws JavartException {
		RtScreenArray array = getCurrentScreenArray();
		if (array == null)
			Utility.shutdown("VGJ1203E", null);
		array.setCurrentArrayRow(num);

	}

	public void scrollArrayUp(int lines) throws JavartException {
		RtScreenArray array = getCurrentScreenArray();
		if (array == null)
			Utility.shutdown("VGJ1203E", null);
		array.scrollUp(lines);
	}

	public void scrollArrayUpPage() throws JavartException {
		RtScreenArray array = getCurrentScreenArray();
		if (array == null)
			Utility.shutdown("VGJ1203E", null);
		array.scrollUpPage();
	}

	public void scrollArrayDown(int lines) throws JavartException {
		RtScreenArray array = getCurrentScreenArray();
		if (array == null)
			Utility.shutdown("VGJ1203E", null);
		array.scrollDown(lines);
	}

	public void scrollArrayDownPage() throws JavartException {
		RtScreenArray array = getCurrentScreenArray();
		if (array == null)
			Utility.shutdown("VGJ1203E", null);
		array.scrollDownPage();
	}

	public void cancelInsert() throws JavartException {
		RtScreenArray array = getCurrentScreenArray();
		if (array == null)
			Utility.shutdown("VGJ1203E", null);
		array.cancelInsert();
	}

	public void cancelDelete() throws JavartException {
		RtScreenArray array = getCurrentScreenArray();
		if (array == null)
			Utility.shutdown("VGJ1203E", null);
		array.cancelDelete();
	}

	// checks whether the named field was modified in the current input form
	// or input array
	public boolean isFieldModified(EzeConsoleField field) throws JavartException {
		// Only input forms and input arrays report modified fields; every other command type
		// yields false. A current command is required.
		if (field == null)
			return false;

		CommandDescriptor cmd = getCurrentCommandDescriptor();
		String name = field.getFieldName();
		if (cmd.type == CommandDescriptor.TYPE_INPUTFORM) {
			RtConsoleForm form = (RtConsoleForm) cmd.cmd;
			if (form == null)
				return false;

			if (form.isFieldModified(name))
				return true;

		} else if (cmd.type == CommandDescriptor.TYPE_INPUTARRAY) {
			RtScreenArray arry = (RtScreenArray) cmd.cmd;
			if (arry == null)
				return false;
			if (arry.isFieldModified(name))
				return true;
		}

		return false;
	}

	/**
	 * Stops at the first modified field; a null collection yields false.
	 */
	public boolean isFieldModified(Collection thefields) throws JavartException {
		if (thefields == null)
			return false;

		Iterator iter = thefields.iterator();
		while (iter.hasNext()) {
			if (isFieldModified((EzeConsoleField) iter.next()))
				return true;
		}

		return false;
	}

	public void setLineMode() throws JavartException {
		setLineMode(true);
	}

	public void setFormMode() throws JavartException {
		setLineMode(false);
	}

	/**
	 * Acts only on a change of mode: line mode suspends the windows, form mode recreates the
	 * screen window through resumeWindows.
	 */
	public void setLineMode(boolean yesno) throws JavartException {
		if (linemode == yesno)
			return;

		linemode = yesno;
		if (yesno)
			suspendWindows();
		else
			resumeWindows();
	}

	public boolean isLineMode() {
		return linemode;
	}

	public boolean isFormMode() {
		return !linemode;
	}

	public void enableEditKey(boolean yesno) {
		editKeyEnabled = yesno;
	}

	public boolean isEditKeyEnabled() {
		return editKeyEnabled;
	}

	/**
	 * Runs through executeAction so originator tracking and stop handling apply to the editor
	 * action.
	 */
	public void runEditor() throws JavartException {
		if (editKeyAction != null)
			executeAction(editKeyAction);
	}

	/**
	 * True when any stacked command of a form-bearing type has the given form as its window's
	 * current form; menu, prompt and key-input commands are skipped.
	 */
	public boolean isFormBusy(ConsoleForm form) {
		Iterator iter = cmdStack.iterator();
		while (iter.hasNext()) {
			CommandDescriptor cmddesc = (CommandDescriptor) iter.next();

			switch (cmddesc.type) {
			case CommandDescriptor.TYPE_INPUTFORM:
			case CommandDescriptor.TYPE_DISPLAYARRAY:
			case CommandDescriptor.TYPE_INPUTARRAY:
			case CommandDescriptor.TYPE_CONSTRUCT:
				if (cmddesc.window.getCurrentForm().getConsoleForm() == form)
					return true;
			}
		}
		return false;
	}

	public Thread getMainthread() {
		return mainthread;
	}

	public CommandDescriptor getWaitingCommand() {
		return waitingcmd;
	}

	public void setWaitingCommand(CommandDescriptor waitingcmd) {
		this.waitingcmd = waitingcmd;
	}

	public void queueKeystroke(KeyObject key) {
		CommandDescriptor cmddesc = getCurrentCommandDescriptor();
		if (cmddesc != null)
			cmddesc.queueKeystroke(key);
	}

	public void initWindows() throws JavartException {
		ConsoleLib.createScreenWindow();
	}

	/**
	 * Resuming recreates the screen window.
	 */
	public void resumeWindows() throws JavartException {
		initWindows();
	}

	abstract public void suspendWindows() throws JavartException;

	public boolean isCurrentCommandRunning() {
		CommandDescriptor cmddesc = getCurrentCommandDescriptor();
		return cmddesc == null ? false : cmddesc.isRunning();
	}

	public boolean isCommandDisplayOnly() throws JavartException {
		CommandDescriptor cmddesc = getCurrentCommandDescriptor();
		if (cmddesc == null || openuiSuspended)
			return false;
		if (cmddesc.window != ConsoleLib.getActiveWindow())
			return false;
		return cmddesc.isDisplayOnly();
	}

	/**
	 * Saves the form's field index into the top descriptor only when that form is the current
	 * command; endCommand restores it when the command becomes top again.
	 */
	public void saveInputFieldIndex(RtConsoleForm form) {
		CommandDescriptor cmddesc = getCurrentCommandDescriptor();
		if (cmddesc != null && cmddesc.cmd == form) {
			cmddesc.inputfieldindex = form.getInputFieldIndex();
		}
	}

	/**
	 * Uses the top command's option attributes, or the default display attributes when no command
	 * is running.
	 */
	public EzePresentationAttributes getCommandAttributes() {
		CommandDescriptor cmddesc = getCurrentCommandDescriptor();
		if (cmddesc != null)
			return cmddesc.opts.attrs;

		// no current command so use default high level attributes
		return ServerApp.ezeCurrentDisplayAttrs;
	}

	/**
	 * Only grows the size and only before the emulator exists; requesting 30 by 70 over the
	 * defaults gives 30 rows and 80 columns.
	 */
	public static void requestSpace(int height, int width) {
		// once the emulator is up, it is too late to set the min-size
		if (theemulator != null)
			return;

		if (rowsRequested < height)
			rowsRequested = height;
		if (colsRequested < width)
			colsRequested = width;
	}

	/**
	 * Positive lines are used as given; zero or negative lines count from the bottom, so with 25
	 * rows -1 gives 24 and 0 gives 25.
	 */
	private int adjustLine(int line) throws JavartException {
		if (line > 0)
			return line;
		return getRows() + line;
	}

	public int getErrorLine() throws JavartException {
		return adjustLine(ConsoleLib.getOptions().getErrorLine());
	}

	/**
	 * Index 0 is the bottom, oldest command; an index outside the stack gives null.
	 */
	public CommandDescriptor getCommandDescriptor(int index) {
		if (index < 0 || index >= cmdStack.size())
			return null;

		return (CommandDescriptor) cmdStack.get(index);
	}

	public void snapshot(File snapshotfile) throws JavartException {
		ConsoleDisplaySnapshot ss = new ConsoleDisplaySnapshot(snapshotfile, this);
		ss.createSnapshot();
	}

	/**
	 * Both keystroke flag methods act on the top command and do nothing, or report false, when
	 * there is none.
	 */
	public void setProcessingKeystroke(boolean yesno) {
		CommandDescriptor curcmd = getCurrentCommandDescriptor();
		if (curcmd != null)
			curcmd.setProcessingKeystroke(yesno);
	}

	public boolean isProcessingKeystroke() {
		CommandDescriptor curcmd = getCurrentCommandDescriptor();
		return curcmd == null ? false : curcmd.isProcessingKeystroke();
	}

	public boolean isProcessingContinueAction() {
		return processingContinueAction;
	}

	public void setProcessingContinueAction(boolean processingContinueAction) {
		this.processingContinueAction = processingContinueAction;
	}

	public boolean isProcessingAfterOpenUI() {
		return processingAfterOpenUI;
	}

	public void setProcessingAfterOpenUI(boolean processingAfterOpenUI) {
		this.processingAfterOpenUI = processingAfterOpenUI;
	}

	public boolean isProcessingExitAction() {
		return processingExitAction;
	}

	public void setProcessingExitAction(boolean processingExitAction) {
		this.processingExitAction = processingExitAction;
	}
}
