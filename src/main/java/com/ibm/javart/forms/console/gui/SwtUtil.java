/*
 * Converts SWT key events into runtime `KeyObject`s and builds the key listeners that GUI widgets
 * attach. Each listener ignores presses of a bare modifier key and builds a key with
 * `makeKeyObject`. For keys that must go to the runtime, it queues the key in the emulator and
 * sets `doit` to false so the widget does not also act on it; all other keys reach the widget as
 * usual. The global, display-array and read-array listeners are cached in static fields the first
 * time they are asked for, so they keep the emulator from that first call. The prompt, form-widget
 * and form-field listeners are created anew on each call. Several listeners close the error window
 * when one is shown.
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

/**
 * A utility class to provide singleton listeners which the various SWT wrapper classes may wish to use.
 */
public class SwtUtil {
  /**
   * Only static members are used, so no instance is created.
   */
  private SwtUtil() {
  }

  /**
   * Does nothing unless an error window is shown; a failure while closing it is printed and not
   * rethrown.
   */
  private static void closeErrorWindow(GenericEmulator emulator) {
  	ConsoleLib_Lib clib = emulator.getApp().egl__ui__console__ConsoleLib;
  	
  	if (clib.isErrorShown()) {
  		try {
			clib.closeErrorWindow(emulator.getApp());
		} catch (JavartException e) {
			e.printStackTrace();
		}
  	}
  }

  /**
   * Creates a KeyObject from a KeyEvent.
   */
  public static KeyObject makeKeyObject(KeyEvent event) throws JavartException {
    /*
     * See if it's a modifier key only.  Return null if it is.
     */
    if (event.character == '\0') {
      // A press of Shift, Control, Alt or Caps Lock alone yields null, and every caller treats
      // null as a key to ignore.
      switch (event.keyCode) {
        case SWT.SHIFT:
        case SWT.CONTROL:
        case SWT.ALT:
        case SWT.CAPS_LOCK:
          return null;
      }
    }
    
    // Carriage return is normalized to newline, so Enter produces the same key object as a line
    // feed.
    if (event.character == '\r')
      event.character = '\n';

    KeyObject key = null;
    
    // This branch needs Control to be the only modifier (an equality test, not a mask test), and
    // it is checked first so that control codes typed with Control are not handled by the
    // plain-character branches; the name is built from `keyCode`, not from the control character.
    if (event.stateMask == SWT.CONTROL && event.character > 0 && event.character < 128)
      /* 
       * If it's a control-ASCII key, return one of those.
       */
      key = KeyObject.mapNameToKey("CONTROL_" + (char)event.keyCode);
    else if (Character.isLetterOrDigit(event.character) ||
             Character.isWhitespace(event.character) ||
             event.character >= 32 && event.character < 127)                   
      /*
       * If it's a regular printable ASCII character,
       * return a KeyObject representing that.
       */
      key = new KeyObject(event.character);
    else if (event.character != 0 && Character.isISOControl(event.character) && event.character != 127) {
      /*
       * If it's a control character, return a KeyObject representing it.
       */
      key = new KeyObject(event.character);
    }
    else {
      // Keys not listed below leave `name` null, so the method returns null for them.
      String name = null;
      
      switch (event.keyCode) {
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
          /*
           * If it's a function key, return a KeyObject representing it.
           */
          int fnum = event.keyCode - SWT.F1 + 1;
          
          name = "F" + fnum;
          break;
        case SWT.ARROW_UP:
          name = "UP";
          break;
        case SWT.ARROW_DOWN:
          name = "DOWN";
          break;
        case SWT.ARROW_LEFT:
          name = "LEFT";
          break;
        case SWT.ARROW_RIGHT:
          name = "RIGHT";
          break;
        case SWT.PAGE_UP:
          name = "PGUP";
          break;
        case SWT.PAGE_DOWN:
          name = "PGDN";
          break;
        case SWT.HOME:
          name = "HOME";
          break;
        case SWT.END:
          name = "END";
          break;
        case SWT.DEL:
          name = "DELETE";
          break;
        case SWT.INSERT:
          name = "INSERT";
          break;
        }

      if (name != null) {
        // Prefixes are added Shift first, then Control, then Alt outermost; for example
        // Alt+Control+Shift+Up gives "ALT_CONTROL_SHIFT_UP".
        if ((event.stateMask & SWT.SHIFT) != 0)
          name = "SHIFT_" + name;

        if ((event.stateMask & SWT.CONTROL) != 0)
          name = "CONTROL_" + name;

        if ((event.stateMask & SWT.ALT) != 0)
          name = "ALT_" + name;
          
        key = KeyObject.mapNameToKey(name);
      }
    }

    return key;
  }

  /**
   * Cached listener instances, created on first request and shared by every later caller.
   */
  private static KeyListener globalKeyListener;
  private static KeyListener displayArrayKeyListener;
  private static KeyListener readArrayKeyListener;

  /**
   * Returns a KeyListener which closes the error window, if it's open,
   * checks the key against the special signals and hotkeys, and
   * queues the keystroke in the emulator.
   */
  public static KeyListener getGlobalKeyListener(final ConsoleSwtEmulator emulator) {
    if (globalKeyListener == null) {
      // The console library is captured from the emulator passed to the first call, along with
      // that emulator itself.
      final ConsoleLib_Lib clib = emulator.getApp().egl__ui__console__ConsoleLib;
      
      globalKeyListener = new KeyListener() {
        public void keyPressed(KeyEvent event) {
          /*
           * See if it's a modifier key only.  Return if it is.
           */
          if (event.character == '\0') {
            switch (event.keyCode) {
              case SWT.SHIFT:
              case SWT.CONTROL:
              case SWT.ALT:
              case SWT.CAPS_LOCK:
                return;
            }
          }
          
          // Any non-modifier key closes an open error window before the key is examined.
          closeErrorWindow(emulator);
          
          boolean useit = true;
          KeyObject key = null;
          
          try {
            key = makeKeyObject(event);

            if (key == null)
            	return;
            
            if (clib.checkForSignal(key) != 0)
              ;
            else if (emulator.getHotkeyHandlerID(key) != 0)
              ;
            else {
              if ((event.keyCode & SWT.KEYCODE_BIT) != 0) {
                switch (event.keyCode) {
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
                  case SWT.ARROW_UP:
                  case SWT.ARROW_DOWN:
                  case SWT.ARROW_LEFT:                
                  case SWT.ARROW_RIGHT:
                    useit = true;
                    break;
                }              
              }
              else {
                switch (event.keyCode) {
                  case SWT.TAB:
                    useit = true;
                    break;
                }
              }
            }
          }
          catch (JavartException e) {
            // If the exception came before a key was built, nothing is queued; if a key exists, it
            // still goes on to be queued.
            e.printStackTrace();
            if (key == null)
              return;
          }
          
          // Queued keys are withheld from the widget by setting `doit` to false.
          if (useit) {
            emulator.queueKeystroke(key);
            event.doit = false;
          }
        }

        public void keyReleased(KeyEvent event) {}
      };
    }
    
    return globalKeyListener;
  }
  
  public static KeyListener getPromptKeyListener(final SwtRtPrompt rtprompt) {
  	// A new listener is built for each prompt, bound to that prompt's emulator.
  	final ConsoleEmulator emu = rtprompt.getConsoleEmulator();
  	
    return new KeyListener() {
      public void keyPressed(KeyEvent event) {
        /*
         * See if it's a modifier key only.  Return if it is.
         */
        if (event.character == '\0') {
          switch (event.keyCode) {
            case SWT.SHIFT:
            case SWT.CONTROL:
            case SWT.ALT:
            case SWT.CAPS_LOCK:
              return;
          }
        }

        closeErrorWindow(emu);
        
        KeyObject key = null;
        
        try {
        	key = makeKeyObject(event);
        } catch (JavartException e) {
        	e.printStackTrace();
        }
        
        // A null key, whether it is unmapped or failed to build, is left for the widget to handle.
        if (key == null)
        	return;

        if (rtprompt.isSpecialKey(key)) {
          // The prompt's bound value is updated before the key is queued, so whatever handles the
          // key sees the text typed so far.
          rtprompt.updateBoundValue();
          emu.queueKeystroke(key);
          event.doit = false;
        }
      }
      public void keyReleased(KeyEvent arg0) {}
    };
  }
  
  /**
   * @param emulator the emulator which receives the queued keystrokes
   * @param tabbable the widget being wrapped with this listener
   * @return a KeyListener which queues special keys of the widget's form
   */
  public static KeyListener getFormWidgetKeyListener(final ConsoleSwtEmulator emulator, final ITabbable tabbable) {
    // The form comes from the wrapped widget; a null `tabbable` leaves `swtform` null.
    final SwtRtConsoleForm swtform = tabbable != null ? ((SwtRtConsoleWidget)tabbable).swtform : null;
    
    return new KeyListener() {
      public void keyPressed(KeyEvent event) {
        /*
         * See if it's a modifier key only.  Return if it is.
         */
        if (event.character == '\0') {
          switch (event.keyCode) {
            case SWT.SHIFT:
            case SWT.CONTROL:
            case SWT.ALT:
            case SWT.CAPS_LOCK:
              return;
          }
        }

        KeyObject key = null;
        boolean queueit = false;

        try {
          key = makeKeyObject(event);
        
          if (key == null)
            return;

          // Keys the form marks as special are queued without closing the error window; every
          // other key closes it first and is then tested against the fixed key sets below.
          queueit = swtform.isSpecialKey(key);

          if (!queueit) {
            closeErrorWindow(emulator);
            
            // stateMask == 262144 means the Control key is down.
            if (event.stateMask == SWT.CTRL) {
              queueit = true;
            }
            else if ((event.keyCode & SWT.KEYCODE_BIT) != 0) {
              switch (event.keyCode) {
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
                case SWT.ARROW_UP:
                case SWT.ARROW_DOWN:
                  queueit = true;
                  break;
                case SWT.ARROW_LEFT:
                  // The decision uses the emulator's current field, which may differ from the
                  // widget this listener wraps.
                  ITabbable currentField = emulator.getCurrentConsoleField();

                  if (currentField instanceof SwtRtConsoleField) {
                    SwtRtConsoleField swtfield = (SwtRtConsoleField)currentField;

                    /* The left arrow is queued only when the cursor
                     * has reached the first column of a field.
                     */
                    if (swtfield.cursorAtStart())
                      queueit = true;
                  }

                  break;
              }
            }
            else {
              switch (event.keyCode) {
                case SWT.LF:
                case SWT.CR:
                case SWT.ESC:
                  queueit = true;
                  break;
              }
            }
          }
        } catch (JavartException e) {
          e.printStackTrace();
          return;
        }
        
        if (queueit) {
          try {
            // The key is rebuilt from the event; a null result leaves the event to the widget,
            // while a thrown exception still consumes the event below.
            key = makeKeyObject(event);
            
            if (key == null)
              return;
          
            emulator.queueKeystroke(key);
          } catch (JavartException e) {
            e.printStackTrace();
          }

          event.doit = false;
        }
      }
      
      public void keyReleased(KeyEvent arg0) {}
    };
  }

  /**
   * Returns a KeyListener for a form field, which applies the field's
   * case format and queues special keys in the emulator.
   */
  public static KeyListener getFormFieldKeyListener(final ConsoleSwtEmulator emulator, final SwtRtConsoleField swtfield) {
    // Both case flags are fixed when the listener is created, from the field's case-format code; a
    // null field makes both false and leaves `swtform` null.
    final boolean upper = swtfield != null ? swtfield.getConsoleField().getCaseFormat() == 2 : false;
    final boolean lower = swtfield != null ? swtfield.getConsoleField().getCaseFormat() == 3 : false;
    final SwtRtConsoleForm swtform = swtfield != null ? (SwtRtConsoleForm)swtfield.getRtForm() : null;

    return new KeyListener() {
      public void keyPressed(KeyEvent event) {
        /*
         * See if it's a modifier key only.  Return if it is.
         */
        if (event.character == '\0') {
          switch (event.keyCode) {
            case SWT.SHIFT:
            case SWT.CONTROL:
            case SWT.ALT:
            case SWT.CAPS_LOCK:
              return;
          }
        }

        KeyObject key = null;
        boolean queueit = false;
        
        /*
         * Apply the field's case format before the character
         * reaches the widget.
         */
        if (upper && Character.isLowerCase(event.character))
          event.character = Character.toUpperCase(event.character);
        if (lower && Character.isUpperCase(event.character))
          event.character = Character.toLowerCase(event.character);
        
        try {
          key = makeKeyObject(event);
          
          if (key == null)
            return;

          if (swtform.isSpecialKey(key))
            queueit = true;
          else if (event.keyCode == SWT.TAB){
            /* Tab key presses are discarded. */
            event.doit = false;
            return;
          }
          else {
            closeErrorWindow(emulator);
            
            // stateMask == 262144 means the Control key is down.
            if (event.stateMask == SWT.CTRL) {
              queueit = true;
            }
            else if ((event.keyCode & SWT.KEYCODE_BIT) != 0) {
              switch (event.keyCode) {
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
                  queueit = true;
                  break;
                // Multi-line fields keep Up and Down for moving within their text, while
                // single-line fields queue them.
                case SWT.ARROW_UP:
                case SWT.ARROW_DOWN:
                	queueit = !swtfield.isMultiLine();
                	break;
                case SWT.ARROW_LEFT:
                  ITabbable tab = emulator.getCurrentConsoleField();

                  if (tab instanceof SwtRtConsoleField) {
                    // This local variable hides the listener's own field and refers to the
                    // emulator's current field.
                    SwtRtConsoleField swtfield = (SwtRtConsoleField)tab;

                    /* The left arrow is queued only when the cursor
                     * has reached the first column of a field.
                     */
                    if (swtfield.cursorAtStart())
                      queueit = true;
                  }

                  break;
              }
            }
            else {
              switch (event.keyCode) {
                case SWT.LF:
                case SWT.ESC:
                  queueit = true;
                  break;
                case SWT.CR:
                	// Enter is queued only for single-line fields; multi-line fields keep it to
                	// break lines.
                	queueit = !swtfield.isMultiLine();
                	break;
              }
            }
          }          
        }
        catch (JavartException e) {
          e.printStackTrace();
          return;
        }
        
        if (queueit) {
          try {
            key = makeKeyObject(event);
          
            if (key == null)
              return;
          
            emulator.queueKeystroke(key);
          } catch (JavartException e) {
            e.printStackTrace();
          }

          event.doit = false;
        }
      }
      public void keyReleased(KeyEvent arg0) {}
    };
  }
  
  public static KeyListener getDisplayArrayKeyListener(final GenericEmulator emulator) {
    // Neither the error window nor any form's special keys are checked here; the decision depends
    // only on the key itself.
    if (displayArrayKeyListener == null) {
      displayArrayKeyListener = new KeyListener() {
        public void keyPressed(KeyEvent event) {
          /*
           * See if it's a modifier key only.  Return if it is.
           */
          if (event.character == '\0') {
            switch (event.keyCode) {
              case SWT.SHIFT:
              case SWT.CONTROL:
              case SWT.ALT:
              case SWT.CAPS_LOCK:
                return;
            }
          }

          /*
           * Navigation, function, control and terminating keys are
           * kept from the widget and queued in the emulator instead.
           */
          
          boolean catchit = false;
          KeyObject key = null;
          
          // Any key pressed with Control as the only modifier is caught.
          if (event.stateMask == SWT.CTRL) {
            catchit = true;
          }
          else if ((event.keyCode & SWT.KEYCODE_BIT) != 0) {
            switch (event.keyCode) {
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
              case SWT.ARROW_UP:
              case SWT.ARROW_DOWN:
              case SWT.ARROW_LEFT:
              case SWT.ARROW_RIGHT:
              // Unlike the form listeners, both Left and Right arrows and the page keys are always
              // caught here.
              case SWT.PAGE_UP:
              case SWT.PAGE_DOWN:
                catchit = true;
                break;
            }              
          }
          else {
            switch (event.keyCode) {
              case SWT.CR:
              case SWT.LF:
              case SWT.ESC:
                catchit = true;
                break;
            }
          }

          if (catchit) {
            try {
            	key = makeKeyObject(event);
            	
            	if (key == null)
            		return;
            	
              // The key goes to the emulator passed to the first call, because the listener is
              // cached.
              emulator.queueKeystroke(key);
            } catch (JavartException e) {
              e.printStackTrace();
            }

            event.doit = false;
          }
        }
        
        public void keyReleased(KeyEvent arg0) {}
      };
    }
    
    return displayArrayKeyListener;
  }
  
  /**
   * Returns a KeyListener which queues the keys used to navigate
   * and leave an input array.
   */
  public static KeyListener getReadArrayKeyListener(final ConsoleSwtEmulator emulator) {
    // Like the display-array listener, except that Left is caught only at the start of the current
    // field and Right is never caught, so the cursor can still move within a field.
    if (readArrayKeyListener == null) {
      readArrayKeyListener = new KeyListener() {
        public void keyPressed(KeyEvent event) {
          /*
           * See if it's a modifier key only.  Return if it is.
           */
          if (event.character == '\0') {
            switch (event.keyCode) {
              case SWT.SHIFT:
              case SWT.CONTROL:
              case SWT.ALT:
              case SWT.CAPS_LOCK:
                return;
            }
          }

          boolean catchit = false;
          KeyObject key = null;
          
          if (event.stateMask == SWT.CTRL) {
            catchit = true;
          }
          else if ((event.keyCode & SWT.KEYCODE_BIT) != 0) {
            switch (event.keyCode) {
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
              case SWT.ARROW_UP:
              case SWT.ARROW_DOWN:
              case SWT.PAGE_UP:
              case SWT.PAGE_DOWN:
                catchit = true;
                break;
              case SWT.ARROW_LEFT:
                ITabbable currentField = emulator.getCurrentConsoleField();

                if (currentField instanceof SwtRtConsoleField) {
                  SwtRtConsoleField swtfield = (SwtRtConsoleField)currentField;

                  /* The left arrow is queued only when the cursor
                   * has reached the first column of a field.
                   */
                  if (swtfield.cursorAtStart())
                    catchit = true;
                }

                break;
            }
          }
          else {
            switch (event.keyCode) {
              case SWT.LF:
              case SWT.ESC:
                catchit = true;
                break;
              // Enter is always caught here, whether or not the field spans more than one line.
              case SWT.CR:
                catchit = true;
                break;
            }
          }
          
          if (catchit) {
            try {
              key = makeKeyObject(event);
              
              if (key == null)
                return;
              
              emulator.queueKeystroke(key);
            } catch (JavartException e) {
              e.printStackTrace();
            }

            // The event is consumed even if building the key threw, so the widget never receives a
            // caught key.
            event.doit = false;
          }
        }

        public void keyReleased(KeyEvent arg0) {}
      };
    }

    return readArrayKeyListener;
  }

}
