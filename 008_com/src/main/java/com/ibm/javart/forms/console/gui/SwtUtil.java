/*
 * Turns SWT key events into KeyObjects and supplies the KeyListeners that decide, per context,
 * which keys the console emulator takes over. A key that is taken is queued with queueKeystroke
 * and its event gets doit set to false, so the widget does not act on it; any other key is left to
 * the widget. The global, display-array and read-array listeners are built once and kept in static
 * fields, so the emulator passed on the first call is the one they keep using. The prompt,
 * form-widget and form-field listeners are built anew on each call around the given prompt or
 * field.
 */
package com.ibm.javart.forms.console.gui;

import com.ibm.javart.JavartException;
import com.ibm.javart.forms.common.GenericEmulator;
import com.ibm.javart.forms.common.KeyObject;
import com.ibm.javart.forms.console.ConsoleEmulator;
import com.ibm.javart.forms.console.ITabbable;

import egl.ui.console.ConsoleLib_Lib;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

public class SwtUtil {
	private SwtUtil(){
		//do not instantiate
	}
	
	/**
	 * Closes the console error window if one is showing; failures are only printed.
	 */
	private static void closeErrorWindow(GenericEmulator emulator) {
		ConsoleLib_Lib clib = emulator.getApp().egl__ui__console__ConsoleLib;
		if(clib.isErrorShown())
			try {
				clib.closeErrorWindow(emulator.getApp());
			} catch (JavartException e) {
				e.printStackTrace();
			}
	}
	
	/**
	 * Returns null for a bare Ctrl, Shift, Alt or Caps Lock press and for any other key it cannot
	 * name.
	 */
	public static KeyObject makeKeyObject(KeyEvent keyevent) throws JavartException{
		if(keyevent.character == 0){
			//modifier only
			switch(keyevent.keyCode){
				case SWT.CTRL:
				case SWT.SHIFT:
				case SWT.ALT:
				case SWT.CAPS_LOCK:
					return null;
			}
		}
		// Rewrites the event itself, so Enter is seen as a line feed both here and by the listener
		// that holds the event.
		if(keyevent.character == 13)	//carriage return
			keyevent.character = 10;	//to line feed
		KeyObject keyobj = null;
		// Only the exact Ctrl mask qualifies; the name is built from the key code, for example
		// Ctrl+A gives "CONTROL_" followed by the key code character.
		if(keyevent.stateMask == SWT.CTRL
			&& keyevent.character > 0
			&& keyevent.character < 128){
			keyobj = KeyObject.mapNameToKey("CONTROL_"+((char)keyevent.keyCode));
		}else if(Character.isLetterOrDigit(keyevent.character) || Character.isWhitespace(keyevent.character)
				|| (keyevent.character >= 32 && keyevent.character < 127)){
			// Letters, digits, whitespace and printable ASCII map directly to their character.
			keyobj = new KeyObject(keyevent.character);
		}else if(keyevent.character != 0 && Character.isISOControl(keyevent.character)
				&& keyevent.character != 127){
			// Other control characters except DEL (127) map directly as well.
			keyobj = new KeyObject(keyevent.character);
		}else{
			String keyname = null;
			// Keys without a usable character are looked up by name; unlisted key codes leave the
			// name null and the result null.
			switch(keyevent.keyCode){
				case SWT.DEL:	keyname = "DELETE";break;
				case SWT.ARROW_UP:	keyname = "UP";break;
				case SWT.ARROW_DOWN:	keyname = "DOWN";break;
				case SWT.ARROW_LEFT:	keyname = "LEFT";break;
				case SWT.ARROW_RIGHT:	keyname = "RIGHT";break;
				case SWT.PAGE_UP:keyname = "PGUP";break;
				case SWT.PAGE_DOWN:keyname = "PGDN";break;
				case SWT.HOME:keyname = "HOME";break;
				case SWT.END:keyname = "END";break;
				case SWT.INSERT:keyname = "INSERT";break;
				default:
					switch(keyevent.keyCode){
						case SWT.F1:
						case SWT.F2:
						case SWT.F3:
						case SWT.F4:
						case SWT.F5:
						case SWT.F6:
						case SWT.F7:
						case SWT.F8:
						case SWT.F9:
						case SWT.F10:
						case SWT.F11:
						case SWT.F12:
						{
							// Relies on SWT numbering F1 to F12 one after another, so F5 gives
							// "F5".
							int fnum = keyevent.keyCode-SWT.F1+1;
							keyname = "F"+fnum;
						}
						break;
					}
				}
			// Prefixes are added from the inside out, so Ctrl+Shift+F3 becomes "CONTROL_SHIFT_F3"
			// and adding Alt gives "ALT_CONTROL_SHIFT_F3".
			if(keyname != null){
				if((keyevent.stateMask & SWT.SHIFT) != 0){
					keyname = "SHIFT_"+keyname;
				}
				if((keyevent.stateMask & SWT.CTRL) != 0){
					keyname = "CONTROL_"+keyname;
				}
				if((keyevent.stateMask & SWT.ALT) != 0){
					keyname = "ALT_"+keyname;
				}
				keyobj = KeyObject.mapNameToKey(keyname);
			}
		}
		return keyobj;
	}
	
	private static KeyListener globalKeyListener;
	/**
	 * The listener and the ConsoleLib it uses come from the first emulator passed in.
	 */
	public static KeyListener getGlobalKeyListener(final ConsoleSwtEmulator emulator) {
		if(globalKeyListener == null){
			final ConsoleLib_Lib clib = emulator.getApp().egl__ui__console__ConsoleLib;
			globalKeyListener = new KeyListener(){
				public void keyPressed(KeyEvent keyevent) {
					if(keyevent.character == 0){
						//modifier only
						switch(keyevent.keyCode){
							case SWT.CTRL:
							case SWT.SHIFT:
							case SWT.ALT:
							case SWT.CAPS_LOCK:
								return;
						}
					}
					// Any non-modifier key press closes a showing error window.
					closeErrorWindow(emulator);
					// Starts as true and the switches below only set it to true, so every key that
					// maps to a KeyObject is queued and suppressed.
					boolean intercept = true;
					KeyObject keyobj = null;
					try {
						keyobj = makeKeyObject(keyevent);
						if(keyobj == null)
							return;
						// The key-code tests run only when the key is neither a signal key nor
						// bound to a hotkey handler.
						if(clib.checkForSignal(keyobj) == 0 && emulator.getHotkeyHandlerID(keyobj) == 0){
							if((keyevent.keyCode & SWT.KEYCODE_BIT) != 0 && keyevent.keyCode != SWT.KEYPAD_CR)
								switch(keyevent.keyCode){
									//special keys we don't want to allow
									case SWT.ARROW_LEFT:	//fall through
									case SWT.ARROW_RIGHT:	//fall through
									case SWT.ARROW_UP:		//fall through
									case SWT.ARROW_DOWN:	//fall through
									case SWT.F1:			//fall through
									case SWT.F2:			//fall through
									case SWT.F3:			//fall through
									case SWT.F4:			//fall through
									case SWT.F5:			//fall through
									case SWT.F6:			//fall through
									case SWT.F7:			//fall through
									case SWT.F8:			//fall through
									case SWT.F9:			//fall through
									case SWT.F10:			//fall through
									case SWT.F11:			//fall through
									case SWT.F12:
										intercept = true;
								}
							else
								switch(keyevent.keyCode){
									//character keys we don't want to allow
									case '\t':
										intercept = true;
										
								}
						}
					} catch (JavartException e) {
						// If mapping succeeded before the exception, the key is still queued
						// below.
						e.printStackTrace();
						if(keyobj == null)
							return;
					}

					if(intercept){
						emulator.queueKeystroke(keyobj);
						keyevent.doit = false;
					}
				}
				public void keyReleased(KeyEvent keyevent) {}
			};
		}
		return globalKeyListener;
	}
	
	/**
	 * Built for one prompt; only keys the prompt reports as special are taken from the widget.
	 */
	public static KeyListener getPromptKeyListener(final SwtRtPrompt rtprompt) {
		final ConsoleEmulator emu = rtprompt.getConsoleEmulator();
		return new KeyListener(){
			public void keyPressed(KeyEvent keyevent) {
				if(keyevent.character == 0){
					//modifier only
					switch(keyevent.keyCode){
						case SWT.CTRL:
						case SWT.SHIFT:
						case SWT.ALT:
						case SWT.CAPS_LOCK:
							return;
					}
				}
				closeErrorWindow(emu);
				KeyObject keyobj = null;
				try {
					keyobj = makeKeyObject(keyevent);
				} catch (JavartException e) {
					e.printStackTrace();
				}
				if(keyobj == null)
					return;
				// The prompt's bound value is updated before the keystroke is queued, so it holds
				// the typed text when the key is processed.
				if(rtprompt.isSpecialKey(keyobj)){
					//update prompt field value
					rtprompt.updateBoundValue();
					//queue keystroke in emulator
					emu.queueKeystroke(keyobj);
					keyevent.doit = false;
				}
			}
			public void keyReleased(KeyEvent keyevent) {}
		};
	}
	
	
	
	public static KeyListener getFormWidgetKeyListener(final ConsoleSwtEmulator emulator, ITabbable tabfield) {
		// Takes the form from the field, which must be an SwtRtConsoleWidget.
		final SwtRtConsoleForm swtform = tabfield != null
			? ((SwtRtConsoleWidget)tabfield).swtform
			: null;
		return new KeyListener(){
			public void keyPressed(KeyEvent keyevent) {
				if(keyevent.character == 0){
					//modifier only
					switch(keyevent.keyCode){
						case SWT.CTRL:
						case SWT.SHIFT:
						case SWT.ALT:
						case SWT.CAPS_LOCK:
							return;
					}
				}
				KeyObject keyobj = null;
				boolean intercept = false;
				try {
					keyobj = makeKeyObject(keyevent);
					if(keyobj == null)
						return;
					// A key the form treats as special is intercepted without closing the error
					// window.
					intercept = swtform.isSpecialKey(keyobj);
					if(!intercept){
						closeErrorWindow(emulator);
						// Any key pressed with Ctrl alone is intercepted; Keypad Enter skips the
						// key-code switch and is handled with the character keys.
						if(keyevent.stateMask == SWT.CTRL){
							intercept = true;
						}else if((keyevent.keyCode & SWT.KEYCODE_BIT) != 0 && keyevent.keyCode != SWT.KEYPAD_CR)
							switch(keyevent.keyCode){
								//special keys we don't want to allow
								case SWT.ARROW_UP:			//fall through
								case SWT.ARROW_DOWN:		//fall through
								case SWT.F1:				//fall through
								case SWT.F2:				//fall through
								case SWT.F3:				//fall through
								case SWT.F4:				//fall through
								case SWT.F5:				//fall through
								case SWT.F6:				//fall through
								case SWT.F7:				//fall through
								case SWT.F8:				//fall through
								case SWT.F9:				//fall through
								case SWT.F10:				//fall through
								case SWT.F11:				//fall through
								case SWT.F12:
									intercept = true;
									break;
								case SWT.ARROW_LEFT:
									// Left arrow is taken only when the cursor is at the start of
									// the current field; otherwise the widget moves the cursor.
									ITabbable currentfield = emulator.getCurrentConsoleField();
									if(currentfield instanceof SwtRtConsoleField
											&& ((SwtRtConsoleField)currentfield).cursorAtStart()){
										intercept = true;
									}
									break;
								//not allowed but don't intercept
								case SWT.ARROW_RIGHT:	//fall through
								// Right arrow and Page Up stay with the widget; Page Down and
								// other unlisted keys do as well.
								case SWT.PAGE_UP:
									break;
							}
						else
							switch(keyevent.keyCode){
								//character keys we don't want to allow
								case SWT.CR:	//fall through
								// Enter, line feed, Keypad Enter and Escape are intercepted.
								case '\n':		//fall through
								case SWT.KEYPAD_CR:
								case SWT.ESC:
									intercept = true;
									
							}
					}
				} catch (JavartException e) {
					e.printStackTrace();
					return;
				}
				if(intercept){
					try {
						// The KeyObject is rebuilt from the same, possibly rewritten, event before
						// it is queued.
						keyobj = makeKeyObject(keyevent);
						if(keyobj == null)
							return;
						emulator.queueKeystroke(keyobj);						
					} catch (JavartException e) {
						e.printStackTrace();
					}
					keyevent.doit = false;
				}
			}
			public void keyReleased(KeyEvent keyevent) {}
		};
	}
	
	/**
	 * Case format 2 forces upper case and 3 forces lower case; the field's form must be an
	 * SwtRtConsoleForm.
	 */
	public static KeyListener getFormFieldKeyListener(final ConsoleSwtEmulator emulator, final SwtRtConsoleField swtfield) {
		final boolean upper = swtfield != null
			? (swtfield.getConsoleField().getCaseFormat() == 2)
			: false;
		final boolean lower = swtfield != null
			? (swtfield.getConsoleField().getCaseFormat() == 3)
			: false;
		final SwtRtConsoleForm swtform = swtfield != null
			? (SwtRtConsoleForm) swtfield.getRtForm()
			: null;
		return new KeyListener(){
			public void keyPressed(KeyEvent keyevent) {
				if(keyevent.character == 0){
					//modifier only
					switch(keyevent.keyCode){
						case SWT.CTRL:
						case SWT.SHIFT:
						case SWT.ALT:
						case SWT.CAPS_LOCK:
							return;
					}
				}
				KeyObject keyobj = null;
				boolean intercept = false;
				// The event's character is rewritten before mapping, so the KeyObject and the
				// later checks see the converted letter.
				if(upper && Character.isLowerCase(keyevent.character)){
					keyevent.character = Character.toUpperCase(keyevent.character);
				}
				if(lower && Character.isUpperCase(keyevent.character)){
					keyevent.character = Character.toLowerCase(keyevent.character);
				}
					
				try {
					keyobj = makeKeyObject(keyevent);
					if(keyobj == null)
						return;
					// Special keys for the form go straight to the queue below, bypassing the tab,
					// Ctrl and validity checks.
					intercept = swtform.isSpecialKey(keyobj);
					if(!intercept){
						//prevent tab/backtab character from being inserted in the field
						if(keyevent.keyCode == '\t'){
							// Tab is suppressed and not queued.
							keyevent.doit = false;
							return;
						}
						closeErrorWindow(emulator);
						if(keyevent.stateMask == SWT.CTRL){
							intercept = true;
						}else if((keyevent.keyCode & SWT.KEYCODE_BIT) != 0 && keyevent.keyCode != SWT.KEYPAD_CR)
							switch(keyevent.keyCode){
								//special keys we don't want to allow
								case SWT.F1:				//fall through
								case SWT.F2:				//fall through
								case SWT.F3:				//fall through
								case SWT.F4:				//fall through
								case SWT.F5:				//fall through
								case SWT.F6:				//fall through
								case SWT.F7:				//fall through
								case SWT.F8:				//fall through
								case SWT.F9:				//fall through
								case SWT.F10:				//fall through
								case SWT.F11:				//fall through
								case SWT.F12:
									intercept = true;
									break;
								// Up and Down stay in the widget for multi-line fields and are
								// intercepted otherwise.
								case SWT.ARROW_UP://fall through
								case SWT.ARROW_DOWN:
									//(multiple-) continuation lines: VK_UP and VK_DOWN are allowed
									if(!swtfield.isMultiLine())
										intercept = true;
									break;
								case SWT.ARROW_LEFT:
									ITabbable currentfield = emulator.getCurrentConsoleField();
									if(currentfield instanceof SwtRtConsoleField
											&& ((SwtRtConsoleField)currentfield).cursorAtStart()){
										intercept = true;
									}
									break;
								//not allowed but don't intercept
								case SWT.ARROW_RIGHT:	//fall through
								case SWT.PAGE_UP:
									break;
							}
						else
							switch(keyevent.keyCode){
								//character keys we don't want to allow
								case '\n':		//fall through
								case SWT.ESC:
									intercept = true;
									break;
								//(multiple-) continuation lines postactions
								case SWT.CR:	//fall through
								// Enter is intercepted only for single-line fields, so multi-line
								// fields keep it.
								case SWT.KEYPAD_CR:
									//only a non-multiline field should 'exit' on enter
									intercept = !swtfield.isMultiLine();
									break;
									
							}
					}
					if(intercept){
						try {
							keyobj = makeKeyObject(keyevent);
							if(keyobj == null)
								return;
							emulator.queueKeystroke(keyobj);						
						} catch (JavartException e) {
							e.printStackTrace();
						}
						keyevent.doit = false;
						return;
					}
					// Printable keys that were not intercepted are blocked when the field rejects
					// the character.
					if ((Character.isLetterOrDigit(keyevent.character)
						|| Character.isWhitespace(keyevent.character)
						|| (keyevent.character >= 32 && keyevent.character < 127))
						&& !swtfield.isCharacterValid(keyobj)) {
							keyevent.doit = false;
					}
				} catch (JavartException e) {
					e.printStackTrace();
				}
			}
			// Runs the field's post actions after each printable key is released.
			public void keyReleased(KeyEvent e) {
				if ((Character.isLetterOrDigit(e.character)
					|| Character.isWhitespace(e.character)
					|| (e.character >= 32 && e.character < 127)))
					swtfield.postActions();
			}
		};
	}
	
	private static KeyListener displayArrayKeyListener;
	/**
	 * The first emulator passed in receives every queued key; error windows are not closed here.
	 */
	public static KeyListener getDisplayArrayKeyListener(final GenericEmulator emulator) {
		if(displayArrayKeyListener == null){
			displayArrayKeyListener = new KeyListener(){
				public void keyPressed(KeyEvent keyevent) {
					if(keyevent.character == 0){
						//modifier only
						switch(keyevent.keyCode){
							case SWT.CTRL:
							case SWT.SHIFT:
							case SWT.ALT:
							case SWT.CAPS_LOCK:
								return;
						}
					}
					boolean intercept = false;
					// Ctrl-only keys, all arrow keys, Page Up and Down, and F1 to F12 are
					// intercepted; only the switch cases below decide, with no special-key check.
					if(keyevent.stateMask == SWT.CTRL){
						intercept = true;
					}else if((keyevent.keyCode & SWT.KEYCODE_BIT) != 0 && keyevent.keyCode != SWT.KEYPAD_CR)
						switch(keyevent.keyCode){
							//row keys
							case SWT.ARROW_UP:
							case SWT.ARROW_DOWN:
							case SWT.PAGE_UP:
							case SWT.PAGE_DOWN:
							//field keys
							case SWT.ARROW_LEFT:
							case SWT.ARROW_RIGHT:
							//function keys
							case SWT.F1:
							case SWT.F2:
							case SWT.F3:
							case SWT.F4:
							case SWT.F5:
							case SWT.F6:
							case SWT.F7:
							case SWT.F8:
							case SWT.F9:
							case SWT.F10:
							case SWT.F11:
							case SWT.F12:
								intercept = true;
						}
					else
						switch(keyevent.keyCode){
							//character keys we don't want to allow
							case SWT.ESC:
							case SWT.CR:	//fall through
							case '\n':		//fall through
							case SWT.KEYPAD_CR:
								intercept = true;
						}
					// Intercepted keys that cannot be mapped are suppressed without being queued.
					if(intercept){
						try {
							KeyObject keyobj = makeKeyObject(keyevent);
							if(keyobj == null)
								return;
							emulator.queueKeystroke(keyobj);						
						} catch (JavartException e) {
							e.printStackTrace();
						}
						keyevent.doit = false;
					}
				}
				public void keyReleased(KeyEvent keyevent) {}
			};
		}
		return displayArrayKeyListener;
	}

	
	private static KeyListener readArrayKeyListener;
	/**
	 * Same as the display-array listener, except that Right arrow stays with the widget and Left
	 * arrow is taken only when the cursor is at the start of the field.
	 */
	public static KeyListener getReadArrayKeyListener(final ConsoleSwtEmulator emulator) {
		if(readArrayKeyListener == null){
			readArrayKeyListener = new KeyListener(){
				public void keyPressed(KeyEvent keyevent) {
					if(keyevent.character == 0){
						//modifier only
						switch(keyevent.keyCode){
							case SWT.CTRL:
							case SWT.SHIFT:
							case SWT.ALT:
							case SWT.CAPS_LOCK:
								return;
						}
					}
					boolean intercept = false;
					if(keyevent.stateMask == SWT.CTRL){
						intercept = true;
					}else if((keyevent.keyCode & SWT.KEYCODE_BIT) != 0 && keyevent.keyCode != SWT.KEYPAD_CR)
						switch(keyevent.keyCode){
							//row keys
							case SWT.ARROW_UP:
							case SWT.ARROW_DOWN:
							case SWT.PAGE_UP:
							case SWT.PAGE_DOWN:
							//function keys
							case SWT.F1:
							case SWT.F2:
							case SWT.F3:
							case SWT.F4:
							case SWT.F5:
							case SWT.F6:
							case SWT.F7:
							case SWT.F8:
							case SWT.F9:
							case SWT.F10:
							case SWT.F11:
							case SWT.F12:
								intercept = true;break;
							// Lets Left arrow move within the field text until the cursor reaches
							// its start.
							case SWT.ARROW_LEFT:
								//only intercepted when the cursor is at the start of the field
								ITabbable currentfield = emulator.getCurrentConsoleField();
								if(currentfield instanceof SwtRtConsoleField
										&& ((SwtRtConsoleField)currentfield).cursorAtStart()){
									intercept = true;
								}
								break;
						}
					else
						switch(keyevent.keyCode){
							//character keys we don't want to allow
							case SWT.ESC:
							case SWT.CR:	//fall through
							case '\n':		//fall through
							case SWT.KEYPAD_CR:
								intercept = true;
						}
					if(intercept){
						try {
							KeyObject keyobj = makeKeyObject(keyevent);
							if(keyobj == null)
								return;
							emulator.queueKeystroke(keyobj);						
						} catch (JavartException e) {
							e.printStackTrace();
						}
						keyevent.doit = false;
					}
				}
				public void keyReleased(KeyEvent keyevent) {}
			};
		}
		return readArrayKeyListener;
	}
}
