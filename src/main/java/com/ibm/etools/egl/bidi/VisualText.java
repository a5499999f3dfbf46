package com.ibm.etools.egl.bidi;

import com.ibm.javart.calls.bidi.BidiFlag;
import com.ibm.javart.calls.bidi.BidiFlagSet;
import com.ibm.javart.calls.bidi.BidiShape;
import com.ibm.javart.calls.bidi.BidiText;
import com.ibm.javart.calls.bidi.BidiTransform;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.internal.BidiUtil;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;

/**
 * This is a simple control, which is similar to <code>Text</code> and can display simple bidirectional
 * text in visual format. The control supports CodePage 420 (Arabic/Hindi digits), push, auto-push and
 * field reverse.
 * <p>
 * <b>Important:</b> VisualText is based on top of <code>SWT.Text</code>. In visual mode
 * <code>getText()</code> and the other text related methods return the text without the
 * markers added by the control.
 */
public class VisualText extends Text {

  /****************************** CONSTANTS *****************************/

  protected static final String LRO = "\u202D" + "\u200E"; //$NON-NLS-1$ //$NON-NLS-2$
  /**
   * Written at the start of each stored line: an explicit override (U+202D for LTR, U+202E for
   * RTL) followed by the matching directional mark.
   */
  protected static final String RLO = "\u202E" + "\u200F"; //$NON-NLS-1$ //$NON-NLS-2$

  public static final String LRM = "\u200E"; //$NON-NLS-1$
  public static final String RLM = "\u200F"; //$NON-NLS-1$

  /**
   * Length of LRO and RLO, each an override character followed by a directional mark. Every
   * conversion between marker-free and native offsets adds or subtracts this value once per
   * marker, so it must stay equal to the length of both strings.
   */
  protected static final int MARKER_LENGTH = 2;

  // Style bits of the visual orientation
  private static final int EGL_LEFT = 0x2000000;
  /**
   * EGL_LEFT and EGL_RIGHT have the same values as SWT.LEFT_TO_RIGHT (1 << 25) and
   * SWT.RIGHT_TO_LEFT (1 << 26). setFieldReverse and the Visual format menu item rely on this:
   * they pass SWT orientation constants, or getOrientation() results, where an EGL bit is
   * expected.
   */
  private static final int EGL_RIGHT = 0x4000000;
  private static final int EGL_DIRECTION = EGL_LEFT | EGL_RIGHT;
  private static final int EGL_BIDI_MASK = EGL_LEFT | EGL_RIGHT;

  /**************************** GLOBAL VARIABLES ****************************/

  // Generic listeners
  private ModifyListener modifyListener;
  private KeyAdapter     keyListener;
  private MouseAdapter   mouseListener;
  private FocusAdapter   focusListener;

  // Length of the text component. Needed to track modification of the text
  private int            textLength;

  // Flag indicating Push feature is ON/OFF
  private boolean        pushOn;
  // Flag indicating Auto Push feature is ON/OFF
  private boolean        autoPushOn       = false;
  // Flag to check the reverse field is enabled
  private boolean        isFieldReversed;
  // Flag indicating Hindi mode toggle feature is ON/OFF
  private boolean        hindiOn          = false;

  // Position of start, end and caret of Push feature
  private int            pushStart        = -1,
                             pushEnd = -1,
                             pushCaret = -1;

  // Return values of inRegion for the Auto Push feature
  private int            PUSH_ON          = 1,
                             PUSH_OFF = -1,
                             PUSH_CONT = 0;

  // Flag indicates if text was modified by the control
  private boolean        wasModified      = false;

  // Flag that indicates whether to prevent reverse field with GTK primary selection handling
  private boolean        preventFieldReverse = false;

  // Variables to determine OS platform
  private static boolean isGTK            = SWT.getPlatform().equalsIgnoreCase("gtk");   //$NON-NLS-1$

  // Flag indicating if ignore hindi/arabic conversion
  private boolean        hindiGTK         = false;

  // CodePage of the control
  private int            codePage         = 420;

  // Flag for overwrite mode
  private boolean        isOverWriteMode  = false;

  // Global time counter
  private static int     time             = 0;

  // Style of the control in visual mode
  private int            internalStyle;

  // Keyboard layer flag
  private boolean        shapeNeeded      = false;
  
  // SL mode flag
  private boolean        isSL             = true;
  
  // win32 32/64 bit flag
  public static boolean is64bit = false;
  static
  {
    // Any os.arch containing "64" selects the long-handle signatures of the native helpers.
    is64bit = System.getProperty("os.arch").contains("64");
  }
  
  /**
   * Win32 extended-window-style index and bits; only WS_EX_RTLREADING and WS_EX_RIGHT are changed.
   */
  private final static int GWL_EXSTYLE = -20;
  private final static int WS_EX_RTLREADING = 0x2000;
  private final static int WS_EX_RIGHT = 0x1000;
  
  /**
   * GtkTextDirection values passed to gtk_widget_set_direction.
   */
  private final static int GTK_TEXT_DIR_LTR = 1;
  private final static int GTK_TEXT_DIR_RTL = 2;

  /**
   * **************************** LINE SEPARATOR ***************************
   */
  private static final String LINE_BREAK =
      System.getProperty("line.separator"); //$NON-NLS-1$
  private static final int LINE_BREAK_LENGTH = LINE_BREAK.length();
  /**
   * GTK line break fix
   */
  private static final String LF = "\n"; //$NON-NLS-1$
  private static final char CR = (char) 13;

  /**
   * *************************** HOTKEY DEFINES ****************************
   */
  private static int KEY_CODE_PUSH         = SWT.KEYPAD_4;/* SWT.KEYPAD_4 */
  private static int KEY_CODE_FIELDREVERSE = SWT.NUM_LOCK;/* SWT.NUM_LOCK */
  private static int KEY_CODE_ENDPUSH      = SWT.KEYPAD_6;/* SWT.KEYPAD_6 */
  private static int KEY_CODE_AUTOPUSH     = SWT.KEYPAD_DIVIDE;/* SWT.KEYPAD_DIVIDE */
  private static int KEY_CODE_HINDI        = SWT.KEYPAD_MULTIPLY;/* SWT.KEYPAD_MULTIPLY */

  private static int STATE_MASK_HINDI         = SWT.ALT;/* SWT.ALT */
  private static int STATE_MASK_AUTOPUSH      = SWT.ALT;/* SWT.ALT */
  private static int STATE_MASK_ENDPUSH       = SWT.ALT;/* SWT.ALT */
  private static int STATE_MASK_FIELDREVERSE  = SWT.ALT;/* SWT.ALT */
  private static int STATE_MASK_PUSH          = SWT.ALT;/* SWT.ALT */

  private static String MENU_TEXT_AUTOPUSH        = "'Alt+Numpad /'"; //$NON-NLS-1$
  private static String MENU_TEXT_PUSH_ON         = "'Alt+Numpad 4'"; //$NON-NLS-1$
  private static String MENU_TEXT_PUSH_OFF        = "'Alt+Numpad 6'"; //$NON-NLS-1$
  private static String MENU_TEXT_HINDI           = "'Alt+Numpad *'"; //$NON-NLS-1$
  private static String MENU_TEXT_FIELDREVERSE    = "'Alt+Numpad Numlock'";  //$NON-NLS-1$

  private static boolean isBiDiLayer              = false;

  /**
   * **************************** CONVERSION FLAGS ***************************
   */
  public static BidiFlagSet flagsVis = new BidiFlagSet(BidiFlag.TYPE_VISUAL, BidiFlag.ORIENTATION_LTR,
      BidiFlag.SWAP_NO, BidiFlag.TEXT_SHAPED, BidiFlag.NUMERALS_NOMINAL);
  /**
   * Shared by all instances; handleSmartLogicalFormat uses these as source and target formats.
   */
  public static BidiFlagSet flagsLog = new BidiFlagSet(BidiFlag.TYPE_IMPLICIT, BidiFlag.ORIENTATION_LTR,
      BidiFlag.SWAP_YES, BidiFlag.TEXT_NOMINAL, BidiFlag.NUMERALS_NOMINAL);

  public static BidiFlagSet flagsShapedLog = new BidiFlagSet(BidiFlag.TYPE_IMPLICIT, BidiFlag.ORIENTATION_LTR,
      BidiFlag.SWAP_YES, BidiFlag.TEXT_SHAPED, BidiFlag.NUMERALS_NOMINAL);

  /*****************************CONSTRUCTORS*****************************/

  /**
   * Basic constructor to create an instance of the <code>VisualText</code>
   * control. It intentionally has the same parameter list to <code>SWT.Text</code>.
   * 
   * @param parent
   *            - the parent composite, on which this control will be added.
   * @param style
   *            - style of the control. VisualText supports all style bits of the
   *            <code>Text</code> control and two additional ones:
   *            <ul>
   *            <li><code>EGL_RIGHT</code> (0x4000000) - means, that the control will display text
   *            right-to-left. Implies <code>SWT.RIGHT</code> style bit.</li>
   *            <li><code>EGL_LEFT</code> (0x2000000) - means, that the control will display text
   *            left-to-right. Implies <code>SWT.LEFT</code> style bit.</li>
   *            </ul>
   * 
   */
  public VisualText(Composite parent, int style) {
    // getAlign is static because it runs inside the super call. It turns the EGL bit into the
    // matching SWT alignment for the native control.
    super(parent, style | getAlign(style));
    // Without an EGL bit the control stays a plain logical Text. internalStyle is 0, no listeners,
    // menu or marker are installed, and every override below falls through to the Text behaviour.
    if ((style & EGL_DIRECTION) == 0) {
      // control is not in VisualText mode
      internalStyle = 0;
      return;
    }
    // These hotkey fields are static. Constructing a visual-mode control on a non-GTK platform
    // therefore sets the push keys for every instance and overwrites values given earlier through
    // redefineHotKeyPushOn and redefineHotKeyPushOff. On these platforms push uses NumLock like
    // field reverse; the two are told apart only by Shift versus Alt.
    if (!isGTK) {
      // On Windows PUSH key is NumLock and ENDPUSH is Num/
      KEY_CODE_PUSH = SWT.NUM_LOCK;/* SWT.NUM_LOCK */
      KEY_CODE_ENDPUSH = SWT.KEYPAD_DIVIDE;/* SWT.KEYPAD_DIVIDE */
      STATE_MASK_ENDPUSH = SWT.SHIFT;/* SWT.SHIFT */
      STATE_MASK_PUSH = SWT.SHIFT;/* SWT.SHIFT */
      /* Windows hotkey string definitions */
      MENU_TEXT_PUSH_ON = "'Shift+Numpad Numlock'"; //$NON-NLS-1$
      MENU_TEXT_PUSH_OFF = "'Shift+Numpad /'"; //$NON-NLS-1$
    }
    // Are we in RTL mode?
    boolean isRTL = (style & EGL_RIGHT) != 0;
    // Upgrade style - and set marker
    setStyle((isRTL ? SWT.RIGHT | EGL_RIGHT : SWT.LEFT
        | EGL_LEFT));
    // setStyle must run first: createContextMenu, called from initializeControl, reads
    // isInVisualMode() for the Visual format check. The first marker is written last, after the
    // modify listener exists, so editOccured records its length in textLength.
    initializeControl();
    super.setText(isRTL ? RLO : LRO);
  }

  /***************************** UTILITY FUNCTIONS *****************************/

  // Function to get alignment from style
  private static int getAlign(int style) {
    if ((style & EGL_RIGHT) != 0) {
      return SWT.RIGHT;
    }
    if ((style & EGL_LEFT) != 0) {
      return SWT.LEFT;
    }
    return 0;
  }

  protected void checkSubclass() {
  // No check should be performed here
  }

  /**
   * Change orientation of the control, as visual text does not have any difference
   * between <code>SWT.RIGHT</code> and <code>SWT.RIGHT_TO_LEFT</code> styles.
   * So, to switch it use this method.
   * 
   * @param orientation
   *            <code>EGL_LEFT</code> or <code>EGL_RIGHT</code>; 0 switches the
   *            control back to logical mode.
   */
  public void setVisualOrientation(int orientation) {
    int oldOrientation = internalStyle & EGL_DIRECTION;
    boolean needSetStyle = true;

    // Orientation is cleared or not changed
    if (orientation == 0 || oldOrientation == orientation) {
      // If orientation is not set and style was set - leave visual mode
      if (orientation == 0 && (getStyle() & EGL_DIRECTION) != 0) {
        setOrientation(SWT.LEFT_TO_RIGHT);
        return;
      }
    }
    else {
      // Registering the new value
      String marker = null;
      if ((orientation & EGL_RIGHT) != 0) {
        marker = RLO;
        orientation |= SWT.RIGHT;
      }
      else {
        marker = LRO;
        orientation |= SWT.LEFT;
        if (oldOrientation == 0) {
          super.setOrientation(SWT.LEFT_TO_RIGHT);
        }
      }

      String textData = super.getText(); // field-logical text

      // The stored text begins with one marker and, in multi-line mode, has one more after each
      // line feed. Both are stripped before the text is converted and rebuilt with the new marker.
      if (oldOrientation != 0) {
        // removing first marker
        textData = textData.substring(MARKER_LENGTH);
      
        // removing old markers
        if ((getStyle() & SWT.MULTI) != 0) {
          String mark = ((oldOrientation & EGL_RIGHT) != 0) ? RLO : LRO;
          textData = textData.replaceAll(mark, "");//$NON-NLS-1$
        }
      }        
      
      if (textData.length() > 0) {
        // Only text coming from logical mode is reordered. Text already in visual form is only
        // mirrored below when the direction changes.
        if (oldOrientation == 0) {
          // If old orientation was not VisualText - we need to transform text
          // into visual form
          BidiFlagSet flagsIn = new BidiFlagSet(BidiFlag.TYPE_IMPLICIT, BidiFlag.ORIENTATION_LTR,
              BidiFlag.SWAP_YES);
          BidiFlagSet flagsOut = new BidiFlagSet(BidiFlag.TYPE_VISUAL, BidiFlag.ORIENTATION_LTR, BidiFlag.SWAP_NO);

          BidiText textIn, textOut;
          textIn = new BidiText(flagsIn, textData);
          textOut = textIn.transform(flagsOut);
          textData = textOut.toString();
        }
        
        // && binds tighter than ||. The text is mirrored when entering visual mode as RTL, or when
        // switching an already visual control between LTR and RTL.
        if ((oldOrientation == 0) && ((orientation & EGL_RIGHT) != 0) || ((oldOrientation != 0) && (oldOrientation != orientation))) {
          // need to mirror the text
          textData = invertText(textData);
        }

        // Return markers to text
        if ((super.getStyle() & SWT.MULTI) != 0) {
          // replaceAll takes a regular expression. LF, LRO and RLO contain no metacharacters, so
          // these calls replace literally. LF ends LINE_BREAK whether it is LF or CR LF, so a
          // marker placed after it starts the next line.
          textData = textData.replaceAll(LF, LF + marker);
        }
      }
      setStyle(orientation);
      needSetStyle = false;
      super.setText(marker + textData);

      // Listeners and menu are installed only on the first switch into visual mode.
      // makeFieldLogical removes them again, so switches between visual LTR and RTL do not add a
      // second set.
      if (oldOrientation == 0) {
        initializeControl();
      }
    }
    // Reached when the orientation is 0 in logical mode or equals the current one. The native
    // direction is reapplied without touching the text.
    if (needSetStyle) {
      setStyle(orientation);
    }
  }

  private void makeFieldLogical() {
    // getTextBuffer must run while internalStyle is still set so that the markers are stripped.
    // internalStyle is cleared only afterwards.
    String textData = getTextBuffer();
    // Text of MARKER_LENGTH characters or fewer is written back without inversion or reordering.
    if(textData.length() > MARKER_LENGTH) {
      if ((getStyle() & EGL_RIGHT) != 0) {
        // in SWT-mirroring mode text is stored differently, so we need to invert it
        textData = invertText(textData);
      }
      
      BidiFlagSet flagsIn = new BidiFlagSet(BidiFlag.TYPE_VISUAL, BidiFlag.ORIENTATION_LTR, BidiFlag.SWAP_NO);
      BidiFlagSet flagsOut = new BidiFlagSet(BidiFlag.TYPE_IMPLICIT, BidiFlag.ORIENTATION_LTR, BidiFlag.SWAP_YES);
      BidiText textIn, textOut;
      textIn = new BidiText(flagsIn, textData);
      textOut = textIn.transform(flagsOut);

      textData = textOut.toString();

    }
    
    internalStyle = 0;
    // The modify listener is still attached here, so editOccured runs once on the logical text
    // before the listeners are removed.
    super.setText(textData);
    
    removeModifyListener(modifyListener);
    removeMouseListener(mouseListener);
    removeKeyListener(keyListener);
    removeFocusListener(focusListener);
  }

  /**
   * Method <code>setOrientation()</code> turns the control back into a logical
   * text field before changing its orientation.
   */
  public void setOrientation(int orientation) {
    // Any orientation change on a visual control first turns it back into a logical field.
    // Switching between visual LTR and RTL has to go through setVisualOrientation.
    if (internalStyle != 0) {
        // unmirror the control
        makeFieldLogical();
    }
    super.setOrientation(orientation);
  }

  /********************************** GET/SET STYLE ********************************/

  /**
   * Sets style via <code>SetWindowLong</code>. Used by setVisualOrientation.
   * Marks that the orientation was changed.
   * 
   * @param style
   */
  protected void setStyle(int style) {
    long hwnd = getWindowHandle(this);
    int exStyle;
    try {
      if (isGTK) {
        exStyle = ((style & EGL_RIGHT) != 0) ? GTK_TEXT_DIR_RTL : GTK_TEXT_DIR_LTR; 
        GTK_widget_set_direction(hwnd, exStyle);
      }
      else {
        // Only the RTL-reading and right-alignment extended-style bits are changed. All other
        // extended styles are written back as read.
        exStyle = GetWindowLong(hwnd, GWL_EXSTYLE);
        if((style & EGL_RIGHT) != 0) {
          exStyle |= VisualText.WS_EX_RTLREADING;
          // if it's a single-line visual text or style contains RIGHT alignment, we have to
          // set WS_EX_RIGHT style
          if((super.getCharCount() == MARKER_LENGTH) || (((style & SWT.RIGHT) != 0))) {
            exStyle |= VisualText.WS_EX_RIGHT;
          }
        }
        else {
          exStyle &= ~VisualText.WS_EX_RTLREADING;
          // if it's a single-line visual text or style contains LEFT alignment, we clear
          // WS_EX_RIGHT style
          if((super.getCharCount() == MARKER_LENGTH) || (((style & SWT.LEFT) != 0))) {
            exStyle &= ~VisualText.WS_EX_RIGHT;
          }
        }
        VisualText.SetWindowLong(hwnd, GWL_EXSTYLE, exStyle);
      }
    }
    catch (Exception e) {
      // If anything here throws, internalStyle is left as it was, so the control keeps its
      // previous mode.
      return;
    }

    // The alignment bit follows WS_EX_RIGHT. On GTK exStyle is 1 or 2, which never contains
    // 0x1000, so SWT.LEFT is always added there.
    style |= (exStyle & VisualText.WS_EX_RIGHT) != 0 ? SWT.RIGHT : SWT.LEFT;
    // EGL bits come only from the argument, and the other bits come from the native style. A
    // previous EGL direction is therefore replaced rather than combined.
    internalStyle = style | (super.getStyle() & ~EGL_BIDI_MASK);
  }

  /**
   * Returns the orientation of the receiver, which will be one of the values
   * <code>EGL_LEFT</code>,<code>EGL_RIGHT</code>. The orientation is
   * independent from system mirroring.
   * 
   * @return the orientation style (LEFT, RIGHT or not)
   * 
   */
  public int getOrientation() {
    // In visual mode the EGL bit is returned rather than the native orientation.
    if ((internalStyle & EGL_BIDI_MASK) == 0) {
      // not in mirrored mode - returned by OS
      return super.getOrientation();
    }
    // return orientation
    return (internalStyle & EGL_BIDI_MASK);
  }

  /**
   * Sets the contents of the receiver to the given string. Works as corresponding
   * method of the <code>Text</code> component. If it is single line - sets
   * first marker (according to style). In multiline - keeps all markers that were
   * set previously and adds a new one - on the beginning.
   * 
   * @param str String to set
   */
  public void setText(String str) {
    
    // If VisualText is in SL mode, convert string to LOG
    if(isSL) {
      // Smart-logical conversion runs before markers are added, so it never sees them.
      str = handleSmartLogicalFormat(str,true);
    }
    
    // The string to insert
    String marker = "";//$NON-NLS-1$
    // If we are in visual mode - will need to proceed orientation
    if ((internalStyle & EGL_BIDI_MASK) != 0) {
      marker = ((getStyle() & EGL_RIGHT) != 0) ? RLO : LRO;
      // Each line after the first needs its own marker, placed right after its LF.
      if ((getStyle() & SWT.MULTI) != 0) {
        // If string is multi - should return markers to text before setting
        str = str.replaceAll(LF, LF + marker);
      }
    }
    // Finally - setting text, where the first marker is automatically added
    super.setText(marker + str);
  }

  /**
   * Appends a string to the text of the receiver. This method preserves all data
   * about the orientation and etc. It intelligently adds all the markers to the
   * text before placing it into text. If the control was empty before - will add
   * the marker at the beginning. Uses the same policy as <code>setText</code>:
   * in multiline - adds marker at the beginning of every line.
   * 
   * @param str
   *            a string to be appended to the text
   * 
   */
  public void append(String str) {
    if ((internalStyle & EGL_BIDI_MASK) != 0) {
      String marker = ((getStyle() & EGL_RIGHT) != 0) ? RLO : LRO;
      if ((getStyle() & SWT.MULTI) != 0) {
        // If string is multi - should return markers to text before
        // setting
        str = str.replaceAll(LF, LF + marker);
      }
      // A non-empty control already has a marker on its last line, so appended text continues that
      // line and only needs markers after its own line feeds. An empty control also needs the
      // leading marker.
      if (super.getCharCount() == 0) {
        // If we are append at the beginning - adding marker
        super.append(marker + str);
        return;
      }
    }
    // If we are in logical mode - simply add the text
    super.append(str);
  }

  /**
   * Inserts a string at caret position. Method is made, because default
   * <code>Text.insert</code> cannot be used by <code>VisualText</code>
   * control (in SWT.Mirrored mode).
   * 
   * @param str
   *            the string to be inserted
   * 
   */
  public void insert(String str) {
    if ((internalStyle & EGL_BIDI_MASK) != 0) {
      String marker = ((getStyle() & EGL_RIGHT) != 0) ? RLO : LRO;
      if ((getStyle() & SWT.MULTI) != 0) {
        // If string is multi - should return markers to text
        str = str.replaceAll(LF, LF + marker);
      }
      // The leading marker is only added when the control is empty. Otherwise the text goes in at
      // the native caret as it is, so the caret must already be past the marker.
      if (super.getCharCount() == 0) {
        // If we are append at the beginning - adding marker
        super.insert(marker + str);
        return;
      }
    }
    // If we are in logical mode - simply add the text
    super.insert(str);
  }

  /********************************** GETTING TEXT *********************************/

  /**
   * Returns the text in the logical order. All markers are removed. If the text is
   * reversed - it will be automatically un-reversed after getText. Intelligently
   * parses string for non-relevant data.
   * 
   * @return a <code>String</code> of the text without markers
   * @exception SWTException
   *                <ul>
   *                <li>ERROR_THREAD_INVALID_ACCESS - if not called from the
   *                thread that created the widget</li>
   *                <li>ERROR_WIDGET_DISPOSED - if the widget has been disposed</li>
   *                </ul>
   */
  public String getText() {
    String res = getTextBuffer();

    // if in visual mode - return field-logical form
    if (!isSL && (getStyle() & EGL_RIGHT) != 0) {
      // it will be visual then
      res = invertText(res);
    }

    // "De-reverse" field
    if(isFieldReversed) {
      // we need to invert field now
      res = invertText(res);
    }
    
    // If VisualText is in SL mode, convert string to LOG
    if(isSL) {    
      res = handleSmartLogicalFormat(res, false);
    }

    return res;
  }

  /**
   * Returns the content without markers, still in stored order. Visual mode relies on the native
   * text starting with a full marker; a shorter native text would make substring throw.
   */
  protected String getTextBuffer() {
    if ((internalStyle & EGL_BIDI_MASK) == 0) {
      // if in logical mode - return native text
      return super.getText();
    }

    // gets text skipping first MARKER
    String text = super.getText().substring(MARKER_LENGTH);

    // intelligently removing automatically added markers
    if ((getStyle() & SWT.MULTI) != 0) {
      String marker = ((getStyle() & EGL_RIGHT) != 0) ? RLO : LRO;
      return text.replaceAll(marker, "");//$NON-NLS-1$
    }

    return text;
  }

  /**
   * Returns a substring of the text in the logical order. Does not take account
   * for added bidi markers etc.
   * 
   * @param start
   * @param end
   * @return visual text
   */
  private String getTextInternal(int start, int end) {
    checkWidget();
    start = Math.max(0, start);
    end = Math.min(end, super.getCharCount());
    // Offsets are native, with markers included, and are clamped to the text. An empty or inverted
    // range gives an empty string.
    if ((start < end) && (end > 0)) {
      return super.getText().substring(start, end);
    }

    return ""; //$NON-NLS-1$
  }

  /**
   * Returns the characters in the receiver's text in the range specified by the
   * arguments, in the logical order, and without added by the contol markers.
   * 
   * @param start
   * @param end
   * @return extracted text
   */
  public String getText(int start, int end) {
    if ((internalStyle & EGL_BIDI_MASK) == 0) {
      // if in logical mode - return native text
      return super.getText(start, end);
    }

    // cut the coordinates according to MARKER_LENGTH
    // if flag is multi-line - have to recalc coordinates
    if ((getStyle() & SWT.MULTI) != 0) {
      // Converts marker-free offsets to native ones by skipping the leading marker plus one per
      // line break before them.
      start += MARKER_LENGTH + this.markersBetweenPositions(MARKER_LENGTH, start);
      end += MARKER_LENGTH + this.markersBetweenPositions(MARKER_LENGTH, end);
    }
    else {
      // Single line: for example, the range 0..3 becomes native 2..5.
      start += MARKER_LENGTH;
      end += MARKER_LENGTH;
    }

    String res = this.getTextInternal(start, end);
    
    // removing markers from the extracted text
    boolean isRTL = (getStyle() & EGL_RIGHT) != 0;
    res = res.replaceAll(isRTL ? RLO : LRO, "");//$NON-NLS-1$
    
    // if in "mirror mode" - it should be inverted
    if (isRTL) {
      // RTL content is stored mirrored, so the extracted piece is inverted, which also swaps
      // brackets.
      return invertText(res);
    }
    else {
      return res;
    }
  }

  /**
   * Returns the number of characters in the control, except for added markers.
   * 
   * @return number of characters in the control
   */
  public int getCharCount() {
    if ((internalStyle & EGL_BIDI_MASK) == 0) {
      // native call if flag is off
      return super.getCharCount();
    }

    // One marker per line is subtracted. Example with LINE_BREAK "\n": lines "ab" and "cd" are
    // stored as marker+ab, LF, marker+cd. That is 9 characters in 2 lines, so 9 - 2*2 = 5, with
    // the line break included.
    return super.getCharCount() - super.getLineCount() * MARKER_LENGTH;
  }

  /**
   * Sets the maximum number of characters that can be entered into a control.
   * Count is calculated without markers in VISUAL mode
   * 
   * @param limit
   */
  public void setTextLimit(int limit) {
    if ((internalStyle & EGL_BIDI_MASK) == 0) {
      // native call if flag is off
      super.setTextLimit(limit);
    }
    else {
      // Only the leading marker is added to the limit. The Enter handler raises the native limit
      // by each inserted line break and marker, and the line-joining keys lower it again.
      super.setTextLimit(limit + MARKER_LENGTH);
    }
  }

  /**
   * Returns the maximum number of characters that the receiver is capable of
   * holding.
   * 
   * @return text limit
   * 
   */
  public int getTextLimit() {
    int textLimit = super.getTextLimit();
    // A negative limit means no limit and is passed on unchanged.
    if ((internalStyle & EGL_BIDI_MASK) != 0 && textLimit >= 0) {
      return textLimit - MARKER_LENGTH;
    }
    return textLimit;
  }

  /**
   * Calculates markers count between two positions in the text. Does not depend
   * on the flag.
   * 
   * @param posStart
   *            Start of calculated area
   * @param posEnd
   *            End of calculated area
   * @return Number of markers between the two positions
   */
  private int markersBetweenPositions(int posStart, int posEnd) {
    int res = 0;
    // The span is taken before posEnd is trimmed, so the loop bound uses the full width.
    int pos = posEnd - posStart;
    String marker = ((getStyle() & EGL_RIGHT) != 0) ? RLO : LRO;
    if (posEnd >= super.getCharCount()) {
      // Keeps the end index used by substring below the native length.
      posEnd--; //  So that won't underflow 
    }
    // fill in global text
    if (pos > 0) {
      // Counts LINE_BREAK occurrences in the marker-free text; in the native text each one is
      // followed by one marker.
      String text = super.getText().replaceAll(marker, "").substring(posStart, posEnd); //$NON-NLS-1$
      int i = text.indexOf(LINE_BREAK, 0);
      while (i > 0 && i < pos) {
        i = text.indexOf(LINE_BREAK, i + 1);
        res++;
      }
    }
    return res;
  }

  /**
   * Calculates markers count between two positions in the text. Does not depend on
   * the flag.
   * 
   * @param posStart
   *            Start of calculated area
   * @param posEnd
   *            End of calculated area
   * @return Number of markers between two positions
   */
  private int markersBetweenPositionsInner(int posStart, int posEnd) {
    // Finding marker for current orientation
    String marker = ((getStyle() & EGL_RIGHT) != 0) ? RLO : LRO;

    // fill in local text
    String text = getTextInternal(posStart, posEnd);
    int i = text.indexOf(marker, 0);
    int res = 0;
    int pos = posEnd - posStart;
    while (i >= 0 && i < pos) {
      // Extracting markers from selection
      i = text.indexOf(marker, i + MARKER_LENGTH);
      res++;
    }
    return res;
  }

  /*
   * Calculates the caret position in text without stored markers.
   * 
   * @return parsed caret position (without all markers)
   */
  public int getCaretPosition() {
    if ((internalStyle & EGL_BIDI_MASK) == 0) {
      return super.getCaretPosition();
    }
    
    // Subtracts one marker for each line up to and including the caret line. A caret on the second
    // line (line number 1) loses 4.
    return super.getCaretPosition() - (super.getCaretLineNumber() + 1) * MARKER_LENGTH;
  }

  /**
   * Returns the selection, intelligently extracting all the markers etc. If the
   * text is reversed - it will be automatically un-reversed after
   * <code>getSelection()</code>.
   * 
   * @return point where p.x - start of selection, p.y - end of selection.
   */
  public Point getSelection() {
    // Checking that orientation is on
    Point selection = super.getSelection();
    // If we are in logical mode we don't need any changes
    if ((internalStyle & EGL_BIDI_MASK) != 0) {
      // Extracting markers only while multiline
      if ((getStyle() & SWT.MULTI) != 0) {
        // Multi-line offsets lose the markers found before them in the native text; single-line
        // offsets lose only the leading marker.
        selection.x -= markersBetweenPositionsInner(0, selection.x);
        selection.y -= markersBetweenPositionsInner(0, selection.y);
      }
      else {
        // Subtracting markers from selection.x and y
        selection.x -= MARKER_LENGTH;
        selection.y -= MARKER_LENGTH;
      }
    }
    return selection;
  }

  /**
   * Sets caret at position.
   * 
   * @param start Caret position
   */
  public void setSelection(int start) {
    if ((internalStyle & EGL_BIDI_MASK) == 0) {
      // call parent method in logical mode
      super.setSelection(start);
    }
    else {
      // Multi-line: adds the leading marker plus the line breaks before start, since each one
      // carries a marker.
      if ((getStyle() & SWT.MULTI) != 0) {
        // added markers between 0 and start to their number
        super.setSelection(start + MARKER_LENGTH
            + markersBetweenPositions(MARKER_LENGTH, start));
      }
      else {
        super.setSelection(start + MARKER_LENGTH);
      }
    }
  }

  /**
   * Sets the selection, counting markers in text.
   * 
   * @param start
   *            Caret position from where selection starts
   * @param end
   *            Caret position where the selection ends
   */
  public void setSelection(int start, int end) {
    if ((internalStyle & EGL_BIDI_MASK) == 0) {
      // call parent method in logical mode
      super.setSelection(start, end);
    }
    else {
      if ((getStyle() & SWT.MULTI) != 0) {
        // added markers between 0 and start to their number and
        // markers between 0 and end to their number
        super.setSelection(start + MARKER_LENGTH
            + markersBetweenPositions(MARKER_LENGTH, start), end
            + MARKER_LENGTH + markersBetweenPositions(MARKER_LENGTH, end));
      }
      else {
        super.setSelection(start + MARKER_LENGTH, end + MARKER_LENGTH);
      }
    }
  }

  /**
   * Sets the selection, Counting and intelligently storing markers in text
   * 
   * @param selection Point containing caret position
   */
  public void setSelection(Point selection) {
    // used equivalent method
    setSelection(selection.x, selection.y);
  }

  /**
   * Returns number of characters in selection. Affected by markers in text
   * 
   * @return parsed selection count (excluding markers)
   */
  public int getSelectionCount() {
    if ((internalStyle & EGL_BIDI_MASK) == 0) {
      return super.getSelectionCount();
    }
    checkWidget();
    Point selection = super.getSelection();
    return selection.y - selection.x - markersBetweenPositionsInner(selection.x, selection.y) * MARKER_LENGTH;
  }

  /**
   * Returns only the selected text. Removes all the markers from it.
   * 
   * @return selected part of text
   */
  public String getSelectionText() {
    // Checking that orientation is on
    if ((internalStyle & EGL_BIDI_MASK) == 0) {
      return super.getSelectionText();
    }
    // In single-line mode the only marker lies before native offset MARKER_LENGTH, which the mouse
    // and key handlers keep outside the selection.
    if ((getStyle() & SWT.MULTI) != 0) {
      boolean isRTL = (getStyle() & EGL_RIGHT) != 0;
      // substituting all markers found in string
      return super.getSelectionText().replaceAll(isRTL ? RLO : LRO, "");
    }

    return super.getSelectionText();
  }

  /********************************* CODEPAGE RELATED METHODS ********************************/

  /**
   * Sets the CodePage of the control, which determines the processing of
   * Hindi/Arabic digits (code page 420).
   * 
   * @param codepage CodePage of the control
   */
  public void setCodePage(int codepage) {
    codePage = codepage;
  }

  /**
   * Just returns value of local variable codePage.
   * 
   * @return local codepage
   */
  protected int getCodePage() {
    return codePage;
  }

  /******************************* CONTEXT MENU EVENTS ********************************/

  /**
   * Returns a bitwise OR'ed set of the desired regular SWT styles plus added EGL
   * styles.
   * 
   * @return Regular SWT styles + VisualText styles
   */
  public int getStyle() {
    if ((internalStyle & EGL_BIDI_MASK) == 0) {
      return super.getStyle();
    }
    else {
      // In visual mode internalStyle carries the EGL bits, and the other overrides test those bits
      // through this method.
      return internalStyle;
    }
  }

  /**
   * Method redefines context menu. By default creates and returns new menu.
   * Redefinition of this protected method is only a redefinition of menu that will
   * be returned.
   * 
   * @return Menu - right-click popup menu.
   */
  protected Menu createContextMenu() {
    // Item order is fixed: 0 Copy, 1 Cut, 2 Paste, 3 separator, 4 Select All, 5 separator, 6
    // Visual format. Single-line controls then add 7 separator and 8 to 12 for field reverse, auto
    // push, push on, push off and Hindi. mouseDownOccured reads items by these indexes, so adding
    // or reordering items here must be matched there.
    Menu menu = new Menu(this);

    // Text handling functions
    MenuItem copy = new MenuItem(menu, SWT.CASCADE);
    copy.setText("&Copy"); //$NON-NLS-1$
    copy.setAccelerator(SWT.MOD1 | 'C');
    copy.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event e) {
        performCopy();
        e.doit = false;
      }
    });

    MenuItem cut = new MenuItem(menu, SWT.CASCADE);
    cut.setText("Cu&t"); //$NON-NLS-1$
    cut.setAccelerator(SWT.MOD1 | 't');
    cut.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event e) {
        performCut();
        e.doit = false;
      }
    });

    MenuItem paste = new MenuItem(menu, SWT.CASCADE);
    paste.setText("&Paste"); //$NON-NLS-1$
    paste.setAccelerator(SWT.MOD1 | 'P');
    paste.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event e) {
        performPaste();
        e.doit = false;
      }
    });

    new MenuItem(menu, SWT.SEPARATOR);
    MenuItem selectall = new MenuItem(menu, SWT.CASCADE);
    selectall.setText("Select &All"); //$NON-NLS-1$
    selectall.setAccelerator(SWT.MOD1 | 'A');
    selectall.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event e) {
        performSelectAll();
        e.doit = false;
      }
    });
    new MenuItem(menu, SWT.SEPARATOR);
    final MenuItem visualFormat = new MenuItem(menu, SWT.CHECK);
    
    visualFormat.setText(VisualTextMessages.VisualText_VisualFormat);
    visualFormat.setEnabled(true);
    visualFormat.setSelection(isInVisualMode());
    // Field reverse, push and Hindi items only for single-line controls
    if ((getStyle() & SWT.MULTI) == 0) {
      new MenuItem(menu, SWT.SEPARATOR);
      
      final MenuItem fieldreverse = new MenuItem(menu, SWT.CHECK);
      fieldreverse.setText(VisualTextMessages.VisualText_FieldReverse + " - " + MENU_TEXT_FIELDREVERSE); //$NON-NLS-1$
      fieldreverse.addListener(SWT.Selection, new Listener() {
        public void handleEvent(Event e) {
          setFieldReverse(!isFieldReversed, null);
        }
      });

      final MenuItem autopush = new MenuItem(menu, SWT.CHECK);
      autopush.setText(VisualTextMessages.VisualText_AutoPush + " - " + MENU_TEXT_AUTOPUSH); //$NON-NLS-1$
      autopush.addListener(SWT.Selection, new Listener() {
        public void handleEvent(Event e) {
          setAutopush(!autoPushOn);
        }
      });

      final MenuItem pushon = new MenuItem(menu, SWT.CHECK);
      pushon.setText(VisualTextMessages.VisualText_PushOn + " - " + MENU_TEXT_PUSH_ON); //$NON-NLS-1$
      pushon.addListener(SWT.Selection, new Listener() {
        public void handleEvent(Event e) {
          setPush(true);
        }
      });

      final MenuItem pushoff = new MenuItem(menu, SWT.CHECK);
      pushoff.setText(VisualTextMessages.VisualText_PushOff + " - " + MENU_TEXT_PUSH_OFF); //$NON-NLS-1$
      pushoff.addListener(SWT.Selection, new Listener() {
        public void handleEvent(Event e) {
          endPush();
        }
      });

      final MenuItem hindi = new MenuItem(menu, SWT.CHECK);
      hindi.setText(VisualTextMessages.VisualText_ToggleHindi + " - " + MENU_TEXT_HINDI); //$NON-NLS-1$
      hindi.addListener(SWT.Selection, new Listener() {
        public void handleEvent(Event e) {
          // Check the codepage
          if (codePage != 420) {
            return;
          }
          setHindi(!hindiOn);
        }
      });
      
      // Only single-line controls get this listener. In multi-line mode the Visual format item
      // shows the state but does nothing.
      visualFormat.addListener(SWT.Selection, new Listener() {
        public void handleEvent(Event e) {
          if (isInVisualMode()) {
            setVisualOrientation(0);
            visualFormat.setSelection(false);
            fieldreverse.setEnabled(false);
            autopush.setEnabled(false);
            pushon.setEnabled(false);
            pushoff.setEnabled(false);
            hindi.setEnabled(false);
          }
          else {
            // Outside visual mode getOrientation returns SWT.LEFT_TO_RIGHT or SWT.RIGHT_TO_LEFT,
            // which equal EGL_LEFT and EGL_RIGHT.
            setVisualOrientation(getOrientation());
            visualFormat.setSelection(true);
            fieldreverse.setEnabled(true);
            autopush.setEnabled(true);
            pushon.setEnabled(true);
            pushoff.setEnabled(false);
            hindi.setEnabled(true);
         }
        }
      });
    }
    return menu;
  }

  /** Initialize the control's events and listeners */
  protected void initializeControl() {
    // Different events occurring on key press
    this.keyListener = new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        keyPressedOccured(e);
      }

      public void keyReleased(KeyEvent e) {
        keyReleaseOccured(e);
      }
    };
    // Listeners are kept in fields so makeFieldLogical can remove exactly these instances.
    addKeyListener(keyListener);

    // To enable/disable selection keys
    this.mouseListener = new MouseAdapter() {
      public void mouseDown(MouseEvent e) {
        mouseDownOccured(e);
      }

      public void mouseUp(MouseEvent e) {
        mouseUpOccured(e);
      }
    };
    addMouseListener(mouseListener);

    // To reset the reverse field, Push mode
    this.focusListener = new FocusAdapter() {
      public void focusLost(FocusEvent e) {
        focusLostOccured(e);
      }

      public void focusGained(FocusEvent e) {
        focusGainedOccured(e);
      }
    };
    addFocusListener(focusListener);

    // To check for modify of the text
    addModifyListener(getModifyListener());

    // Set Menu items and adding listener
    setMenu(createContextMenu());
  }

  // To reset the reverse field, Push mode
  protected void focusLostOccured(FocusEvent e) {
    if (isGTK && preventFieldReverse) {
      return;
    }
    VisualText text = (VisualText) e.getSource();
    // Losing focus un-reverses the field and ends push.
    if (isFieldReversed) {
      // Do reverse field reset
      text.setFieldReverse(!isFieldReversed, null);
    }
    // Do push mode reset
    if (pushOn) {
      text.setPush(false);
    }
  }

  // When focus is gained back to the control
  protected void focusGainedOccured(FocusEvent e) {
    // It calls native setSelection(pos_x) to avoid our setSelection(pos_x)
    // overloaded
    int pos_x = super.getSelection().x;
    // Native offsets keep the caret after the leading marker. With no selection the caret lands
    // right after the marker; otherwise the selection keeps its end.
    if (pos_x < MARKER_LENGTH) {
      // correct selection to after marker position
      // if selectionCount is not 0, we need the rightmost position
      int pos_y = (super.getSelectionCount() == 0) ? MARKER_LENGTH : super.getSelection().y;
      super.setSelection(MARKER_LENGTH, pos_y);
    }
    if(isGTK){
      /* focusGained event comes after mouseDown or after mouseUp, but in GTK
       * mouseUp event doesn't occur */
      preventFieldReverse = false;
    }
  }

  protected void mouseUpOccured(MouseEvent e) {
    Point p = super.getSelection();
    // A click into the leading marker moves the selection start past it.
    if (super.getCharCount() >= MARKER_LENGTH && p.x < MARKER_LENGTH) {
      // Getting caret position - to place it correctly
      super.setSelection(MARKER_LENGTH, Math.max(MARKER_LENGTH, p.y));
    }
    else {
      // check if selection starts before the marker 
      if((getStyle() & SWT.MULTI) != 0 && getTextInternal(p.x - 1, p.x).startsWith(LF)) {

        // Here p.x is just after an LF, in front of that line's marker. With a selection only the
        // start moves past the marker; otherwise the caret does.
        if(p.x != p.y) {
          // We have a selection - so, reset only the left side
          super.setSelection(p.x + MARKER_LENGTH, p.y);
        }
        else {
          // simply set caret after LF and marker
          super.setSelection(p.x + MARKER_LENGTH);
        }
      }
    }
    // If push mode - should react
    if (pushOn) {
      // If selection is out of bound - exit push mode
      if (p.x < pushStart || p.y > pushEnd) {
        // Clicking outside the pushed range ends push. Inside it, the click position becomes the
        // new push caret.
        setPush(false);
      }
      else {
        if ((p.x != pushCaret) || (p.y != pushCaret)) {
          pushCaret = super.getCaretPosition();
        }
      }
    }
  }

  // Updates the context menu state on right click
  protected void mouseDownOccured(MouseEvent e) {
    // Only right click
    if (e.button == 3) {
      if (isGTK) {
        // A right click on GTK sets this flag so that focus lost to the popup menu leaves field
        // reverse and push as they are. focusGainedOccured clears it again.
        preventFieldReverse = true;
      }
      // Getting menu handler
      Menu menu = super.getMenu();
      // Enable copy and cut
      MenuItem mi = menu.getItem(0);
      // Enabling copy only if selection not 0
      mi.setEnabled(super.getSelectionCount() > 0);
      mi = menu.getItem(1);
      // Enabling cut only if selection not 0
      mi.setEnabled(super.getSelectionCount() > 0);
      mi = menu.getItem(2);
      // Getting reference to "Visual format" menu item
      mi = menu.getItem(6);
      if (isInVisualMode()) {
        mi.setSelection(true);
      }
      else {
        mi.setSelection(false);
      }
      // To proceed only in one-line mode
      if ((getStyle() & SWT.MULTI) == 0) {
        // Getting reference to "Field reverse" menu item
        mi = menu.getItem(8);
        mi.setSelection(isFieldReversed);
        // Field reverse is not available for multi-line text
        if (((getStyle() & SWT.MULTI) != 0)) {
          mi.setEnabled(false);
        }

        // Getting reference to "Auto push" menu item
        mi = menu.getItem(9);
        // Setting menu item selection as auto push flag value
        mi.setSelection(autoPushOn);
        mi = menu.getItem(10);
        // Setting menu item selection as push value
        mi.setSelection(pushOn);
        mi = menu.getItem(11);
        // Setting menu item selection as flipped push value
        mi.setSelection(!pushOn);
        mi = menu.getItem(12);
        // Setting Hindi menu item selection
        mi.setSelection(hindiOn);
        // If not needed codepage - disabling hindi toggle
        if (codePage != 420) {
          mi.setEnabled(false);
        }
      }
    }
  }

  /** *************************** TEXT MODIFY EVENTS *****************************/
  /**
   * Method to know when text is modified and update the textLength
   */
  protected void editOccured(ModifyEvent e) {
    // Push continues in progress. If currently not in push mode, the second
    // condition is ignored
    int charCount = super.getCharCount();
    int newTextLength = charCount;
    if(pushOn) {
      // In push mode the range end moves by the change in native length. Outside overwrite mode
      // the caret then returns to pushCaret, so the next character is entered at the same place.
      pushEnd += newTextLength - textLength;
      if(!isOverWriteMode) {
        super.setSelection(pushCaret);
      }
    }

    // Set by processCharacterType when a digit was swapped on GTK. The caret is placed one past
    // the selection start, never inside the marker, and the flag is consumed.
    if (hindiGTK && newTextLength > textLength) {
      // fix for hindi on GTK
      Point p = super.getSelection();
      if (p.x < MARKER_LENGTH) {
        p.x = MARKER_LENGTH;
      }
      super.setSelection(p.x + 1, p.x + 1);
      hindiGTK = false;
    }
    
    // Refresh text length value
    textLength = newTextLength;
    // The super.setText below fires this listener again. wasModified makes that nested call skip
    // reshaping, which would otherwise recurse without end. The flag is cleared once both calls
    // have returned.
    if (!wasModified) {
      String value = super.getText();
      // Shaping runs only when the control holds more than the marker and contains Arabic letters
      // or presentation forms.
      if (charCount > MARKER_LENGTH && findArabicChars(value)) {
        // Added handler for automatic format of arabic charachters according to
        // position in String
        Point p = super.getSelection();
        // super.getSelection gives native offsets; values of 0 or below are raised to
        // MARKER_LENGTH.
        if (p.x <= 0) {
          p.x = MARKER_LENGTH;
        }
        if (p.y <= 0) {
          p.y = MARKER_LENGTH;
        }
        // setting flag that the text was modified by the control not by a user
        wasModified = true;
        // If pushOn, we need to take pushCaret in count
        int index;
        // The shaping index is the push caret in push mode, otherwise the character before the
        // caret.
        if (pushOn)
          index = pushCaret;
        else
          index = p.x - 1;

        BidiShape bidiShape = new BidiShape();
        String newText = bidiShape.ara_type(index,super.getText(),(getStyle() & EGL_RIGHT) != 0);
        super.setText(newText);
        super.setSelection(p);
      }
    }
    // Resetting flag that the text was modified by the control not by a user
    wasModified = false;
  }

  /**
   * Utility function that returns listener to <i>Modify<i> event
   * @return ModifyListener
   */
  private ModifyListener getModifyListener() {
    // Created once and reused, so leaving and re-entering visual mode removes and re-adds the same
    // instance.
    if(this.modifyListener == null) {
      this.modifyListener = new ModifyListener() {
        public void modifyText(ModifyEvent e) {
          editOccured(e);
        }
      };
    }
    return this.modifyListener;
  }

  /* The mainstream method of processing key presses in VisualText */
  protected void keyPressedOccured(KeyEvent keyEvent) {
    int pos = super.getCaretPosition();
    boolean isRTL = (getStyle() & EGL_RIGHT) != 0;
    Point p = super.getSelection();
    if (p.x < MARKER_LENGTH) {
      p.x = MARKER_LENGTH;
    }
    // handling return button in multiline area
    if (keyEvent.character == SWT.CR) {
      if ((getStyle() & SWT.MULTI) != 0) {
        int textLimit = super.getTextLimit();
        // Enter in multi-line mode is handled here so that each new line gets its marker.
        // LINE_BREAK plus the marker replaces the native selection, and the limit is raised by the
        // inserted length so markers never use up the limit. If the native text already fills the
        // limit, nothing is inserted.
        if ((textLimit < 0)
            // fix for buffer size limit
            || (textLimit > 0 && textLimit > super.getText().length())) {
          String newText = super.getText();
          String insertLine = LINE_BREAK
              + (isRTL ? RLO : LRO);
          super.setText(newText.substring(0, p.x) + insertLine
              + newText.substring(p.y));
          super.setSelection(p.x + insertLine.length());

          if (textLimit >= 0) {
            super.setTextLimit(textLimit + insertLine.length());
          }
        }
        // to avoid native newline
        keyEvent.doit = false;
      }
      // Single-line controls return here and leave Enter to the native control.
      return;
    }

    // stateMask must be exactly CTRL, so Ctrl with Shift or Alt is not caught here. Every
    // Ctrl-only key is swallowed, not just c, v, x and a.
    if (keyEvent.stateMask == SWT.CTRL) {
      // Handled keyboard shortcut overrides of CTRL keys
      if (keyEvent.keyCode == 'c') {
        performCopy();
      }
      else if (keyEvent.keyCode == 'v') {
        performPaste();
      }
      else if (keyEvent.keyCode == 'x') {
        performCut();
      }
      else if (keyEvent.keyCode == 'a') {
        performSelectAll();
      }
      keyEvent.doit = false;
      // CTRL Key handled
      return;
    }
    else
    // Insert key toggles overwrite mode
    if (keyEvent.keyCode == SWT.INSERT) {
      isOverWriteMode = !isOverWriteMode;
      if (isOverWriteMode == true) {
        // nothing to do..
      }
      else {
        // Leaving overwrite mode resynchronises pushCaret with the caret.
        pushCaret = pos;
      }
      keyEvent.doit = false;// Key handled
      return;
    }

    /* Handling arrows in multiline field */
    else {
      // In multi-line text, a line break and the next line's marker are skipped as one unit by the
      // arrows, Backspace (character 8) and Delete (character 127).
      if (pos > MARKER_LENGTH && (getStyle() & SWT.MULTI) != 0) {
        boolean isArrowLeft = (keyEvent.keyCode == SWT.ARROW_LEFT && !isRTL)
            || (keyEvent.keyCode == SWT.ARROW_RIGHT && isRTL);
        boolean isArrowRight = (keyEvent.keyCode == SWT.ARROW_RIGHT && !isRTL)
            || (keyEvent.keyCode == SWT.ARROW_LEFT && isRTL);
        if (isArrowLeft || keyEvent.character == SWT.BS) {
          // caret is right after a line break and its marker
          if (this.getTextInternal(pos - MARKER_LENGTH - 1,
              pos - MARKER_LENGTH).charAt(0) == '\n') {
            // The character tested before the marker is the last one of LINE_BREAK. Backspace
            // removes the line break and marker and lowers the limit by the amount the Enter
            // handler added.
            if (keyEvent.character == SWT.BS) {
              // delete the line break
              String txt = this.getTextInternal(0, pos
                  - LINE_BREAK_LENGTH - MARKER_LENGTH)
                  + this.getTextInternal(pos, super.getCharCount());
              super.setText(txt);
              // following calculations are applied, because method sets caret
              // at the end of text
              int textLimit = super.getTextLimit();
              if (textLimit > 0) {
                super.setTextLimit(textLimit - LINE_BREAK_LENGTH - MARKER_LENGTH);
              }
            }
            // With LINE_BREAK "\n" the caret jumps back 3 characters, to before the line break.
            super.setSelection(pos - LINE_BREAK_LENGTH - MARKER_LENGTH);
            // abort original processing
            keyEvent.doit = false;
          }
        }
        else if (isArrowRight || keyEvent.character == SWT.DEL) {
          // Delete joins the next line by cutting the line break and that line's marker; the
          // forward arrow jumps over them.
          if (pos < super.getCharCount()) {
            if (this.getTextInternal(pos, super.getCharCount() - 1).startsWith(LINE_BREAK)) {
              if (keyEvent.character == SWT.DEL) {
                String txt = this.getTextInternal(0, pos)
                    + this.getTextInternal(pos + LINE_BREAK_LENGTH
                        + MARKER_LENGTH, super.getCharCount());
                int textLimit = super.getTextLimit();
                if (textLimit > 0) {
                  super.setTextLimit(textLimit - LINE_BREAK_LENGTH - MARKER_LENGTH);
                }
                super.setText(txt);
                super.setSelection(pos, pos);
              }
              else {
                super.setSelection(pos + LINE_BREAK_LENGTH + MARKER_LENGTH);
              }
              // abort original processing
              keyEvent.doit = false;
            }
          }
        }
      }
      else if (((keyEvent.character == SWT.BS && !pushOn)
          && super.getSelectionCount() == 0)
          /* 8 means "Backspace" pressed ^ && not in push mode ^ && no selection */
          || (keyEvent.keyCode == SWT.ARROW_LEFT && !isRTL)
          /* ..or arrow left handled as mirrored */
          || (keyEvent.keyCode == SWT.ARROW_RIGHT && isRTL)) {
        /* ..or arrow right handled as mirrored */
        if (pos <= MARKER_LENGTH) {
          /* ^ and cursor is too left */
          keyEvent.doit = false;
          // Backspace and the backward arrow are blocked at the leading marker, so the marker can
          // be neither deleted nor entered.
          return;
        }
      }
    }

    if (pushOn) {
      // In push mode Backspace and Delete are mirrored. Backspace first moves the caret one to the
      // right, so the native Backspace removes the character after the caret. Delete moves it one
      // to the left, so the native Delete removes the character before it. Both stop at the push
      // range and at the marker.
      if (keyEvent.character == SWT.BS) { // If back space is pressed
        int countSelected = super.getSelectionCount();
        if (countSelected == 0) {
          if (pos < super.getCharCount()) {
            if (pos < pushEnd) {
              super.setSelection(pos + 1, pos + 1);
            }
            else {
              keyEvent.doit = false;
            }
          }
          else {
            keyEvent.doit = false;
          }
        }
        else {
          // Update selection
          pushCaret = pos;
        }
      }
      else if (keyEvent.character == SWT.DEL) { // If delete key is pressed
        int countSelected = super.getSelectionCount();
        if (countSelected == 0) {
          if (pos > MARKER_LENGTH) {
            if (pos > pushStart) {
              super.setSelection(pos - 1, pos - 1);
              // Update selection
              pushCaret = pos - 1;
            }
            else {
              keyEvent.doit = false;
            }
          }
          else {
            keyEvent.doit = false;
          }
        }
        else {
          // Update selection
          pushCaret = pos;
        }
      }
      else if (keyEvent.keyCode == SWT.HOME) { // Home key pressed
        // Home ends push unless the push started right after the marker.
        if (pushStart > MARKER_LENGTH) {
          setPush(false);
        }
      }
      else if (keyEvent.keyCode == SWT.END) { // End key pressed
        setPush(false);
      }

      // Handling arrow keys in push mode depending on keyboard direction and
      // text orientation
      boolean moveLeft = keyEvent.keyCode == SWT.ARROW_LEFT;
      boolean moveRight = keyEvent.keyCode == SWT.ARROW_RIGHT;
      // Arrows are read relative to the field direction. Moving towards the start decrements
      // pushCaret and ends push at pushStart; moving the other way increments it and ends push at
      // pushEnd. With Shift (MOD2) the selection grows and pushCaret stays.
      if ((moveLeft && !isRTL) || (moveRight && isRTL)) {
        // disable push if we reach the beginning of it
        if (pos == pushStart) {
          setPush(false);
        }
        else // Remove selection
        if ((keyEvent.stateMask & SWT.MOD2) == 0) {
          pushCaret--;
        }
      }
      else if ((moveLeft && isRTL) || (moveRight && !isRTL)) {
        // disable push if we reach the end of it
        if (pos == pushEnd) {
          setPush(false);
        }
        else // Remove selection
        if ((keyEvent.stateMask & SWT.MOD2) == 0) {
          pushCaret++;
        }
      }
    }

    // register events for special keys
    // push mode handling
    if ((keyEvent.keyCode == VisualText.KEY_CODE_PUSH)
        && ((keyEvent.stateMask & STATE_MASK_PUSH) != 0)) {
      // Manual push is ignored while auto push decides it by character region, but the key is
      // still consumed.
      if (!autoPushOn) {
        setPush(true);
      }
      // Key handled, no need for other operations
      keyEvent.doit = false;
      return;
    }
    else if ((keyEvent.keyCode == KEY_CODE_FIELDREVERSE)
        && ((keyEvent.stateMask & STATE_MASK_FIELDREVERSE) != 0)) {
      setFieldReverse(!isFieldReversed, null);
      keyEvent.doit = false;
      return;
    }
    // end of push mode
    else if ((keyEvent.keyCode == KEY_CODE_ENDPUSH)
        && ((keyEvent.stateMask & STATE_MASK_ENDPUSH) != 0)) {
      endPush();
      keyEvent.doit = false;
      return;
    }
    // auto-push mode handling
    else if ((keyEvent.keyCode == KEY_CODE_AUTOPUSH)
        && ((keyEvent.stateMask & STATE_MASK_AUTOPUSH) != 0)) {
      // Ignore repeated events with the same time stamp
      if (keyEvent.time != time) {
        // time is static, so a repeat with the same time stamp is dropped even across controls.
        setAutopush(!autoPushOn);
        time = keyEvent.time;
      }
      keyEvent.doit = false;
      return;
    }
    else if ((keyEvent.keyCode == KEY_CODE_HINDI)
        && ((keyEvent.stateMask & STATE_MASK_HINDI) != 0)) {
      // Check the codepage
      if (codePage == 420) {
        setHindi(!hindiOn);
      }
      keyEvent.doit = false;
      // The Hindi key is consumed in every code page, and the caret is still moved out of the
      // marker.
      if (!pushOn && pos < MARKER_LENGTH) {
        super.setSelection(MARKER_LENGTH); // reset caret after the marker
      }
      return;
    }
    // intelligent character keys handling
    // in case of GTK - keycode has no effect on the filtering of special chars
    // under Windows was needed to filter insert button
    if (keyEvent.character >= 32 && keyEvent.character != SWT.DEL
        && (isGTK || (keyEvent.keyCode) != 0x00) && ((keyEvent.stateMask & (SWT.MOD1
            | SWT.MOD3)) == 0)) {
      // Only printable characters without MOD1 or MOD3 are processed. On non-GTK platforms a key
      // code of 0 is also excluded.
      processCharacterType(keyEvent, p, isRTL);
    }
    
    if(super.getSelectionCount()>0)
    {
      // If the native selection now reaches into the marker, its start is moved back after it.
      // Only the caret is set when the selection ended at the original start.
      Point p1 = super.getSelection();
      if (p1.x< MARKER_LENGTH){
       if(p1.y == p.x){
         super.setSelection(MARKER_LENGTH);  
       }
       else{
         super.setSelection(MARKER_LENGTH,p1.y);  
       }
      } 
    }
    
  }

  private void processCharacterType(KeyEvent keyEvent, Point p, boolean isRTL) {
    boolean keyboardLanguageBiDi;
    int countSelected = super.getSelectionCount();

    char replaceChar = keyEvent.character;
    // checking that keyboard/driver supports Bi-Di characters under GTK
    // had to add this, because there is no isRTL info in KeyEvent
    if (!isGTK)
      keyboardLanguageBiDi = BidiUtil.getKeyboardLanguage() == BidiUtil.KEYBOARD_BIDI;
    else {
      // isBiDiLayer is read before it is updated from the current character. So on GTK the
      // keyboard direction used for this key comes from the last strongly directional character
      // typed before it. Neutral characters such as digits, spaces and brackets leave it
      // unchanged. It is static, so every control shares this guess.
      keyboardLanguageBiDi = isBiDiLayer;
      byte dir= Character.getDirectionality(replaceChar);
      if(dir == Character.DIRECTIONALITY_LEFT_TO_RIGHT ) {
          isBiDiLayer = false;
      }
      else if(dir == Character.DIRECTIONALITY_RIGHT_TO_LEFT ||
  		    dir == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC) {
          isBiDiLayer = true;
      }
    }
    // Push ON/OFF on region of character
    if (autoPushOn) {
      int ret = inRegion(keyEvent.character, isRTL, keyboardLanguageBiDi);
      if (ret == PUSH_ON) {
        setPush(true);
      }
      else if (ret == PUSH_OFF) {
        endPush();
      }
    }
    // Typing over a selection of more than one character in push mode sets pushCaret to the
    // selection start.
    if (pushOn && countSelected > 1) {
      pushCaret = p.x;
    }
    
    // When the keyboard direction differs from the field direction, brackets, braces, angle
    // brackets and parentheses are swapped with their partners.
    if (((isRTL) && (!keyboardLanguageBiDi))
        || ((!isRTL) && (keyboardLanguageBiDi))) {
      // Conversion of [],{} and () when on RTL and not RTL keyboard
      char ch = internalSwap(keyEvent.character);
      if(keyEvent.character!=ch) // replaced  
        replaceChar = ch;
    }
    // Arabic/Hindi conversion
    if ((codePage == 420) && (isRTL ^ pushOn)) {
      // With hindiOn, ASCII digits become U+0660 to U+0669; otherwise those become ASCII digits.
      char ch = hindiArabicSwap(keyEvent.character, hindiOn, keyboardLanguageBiDi);
      if(keyEvent.character!=ch) { // replaced
        replaceChar = ch;
        if(isGTK)
          hindiGTK = true; // fix for GTK
      }
    }
    if (isOverWriteMode) {
      String newText = super.getText(); // field-logical text
      textLength = newText.length();
      // Overwrite mode builds the new text itself and cancels the native key. wasModified stops
      // editOccured from shaping during these setText calls.
      keyEvent.doit = false;
      wasModified = true;// since we are passing in the second text.setText(...)
      // code below
      if (pushOn) {
        String marker;
        if (isRTL) {
          marker = VisualText.RLO;
        }
        else {
          marker = VisualText.LRO;
        }
        // p.x is at least MARKER_LENGTH here (clamped in keyPressedOccured), so the substring
        // start is never negative. A caret right after the marker inserts instead of overwriting,
        // within the text limit.
        if (marker.equals(newText.substring(p.x - MARKER_LENGTH, p.x))) {
          // the caret is placed on the marker in the beginning of field
          String txt = newText.substring(0, p.x) + replaceChar
              + newText.substring(p.y);
          // only if the text limit is not exceeded
          if (super.getTextLimit() >= txt.length()) {
            super.setText(txt);
            if (!wasModified) {
              super.setSelection(p.x);
            }
          }
        }
        else {

          // Without a selection the character before the caret is overwritten, because push enters
          // text towards the start; with a selection the selection is replaced. pushStart moves
          // left when the replaced part began at it.
          String txt = newText.substring(0, p.x != p.y ? p.x
              : p.x - 1)
              + replaceChar + newText.substring(p.y);

          super.setText(txt);
          if (!wasModified) {
            super.setSelection(p.x != p.y ? p.x : p.x - 1);
          }
          if (p.y - p.x > 1) {
            if (p.x == pushStart) {
              pushStart -= (p.y - p.x - 1);
            }
          }
          else {
            if (p.x == pushStart) {
              pushStart--;
            }
          }
        }
      }
      else {

        // Overwrite outside push: the character at p.y is replaced. With a selection, p.y is
        // lowered by one so that substring(p.y + 1) still ends the replaced range at the selection
        // end. A CR at p.y is kept and the character is inserted before it, unless the text is at
        // its limit.
        int textLimit = super.getTextLimit();

        // only if there is a place for new character
        if (textLimit < 0 || p.x < textLimit) {
          // if end of line and text not yet done
          if (p.x != p.y) {
            p.y--;
          }
          String tail = "";
          // textLength > p.y guards charAt; at the end of the text the character is appended.
          if ((textLength > p.y) && (newText.charAt(p.y) == VisualText.CR)) {
            tail += newText.substring(p.y);
            // case when not inserting characters and text limit is defined and we reached
            // text limit - then not inserting
            if (textLimit >= 0) { // we have specified text limit
              if (textLength >= textLimit) { // our text reached limit
                return; // not update text
              }
            }
            tail = replaceChar + tail;
          }
          else {
            tail = (textLength > p.y) ? newText.substring(p.y + 1) : "";
            tail = replaceChar + tail;
          }
          // Updating text
          super.setText(newText.substring(0, p.x) + tail);
          if (!wasModified) {
            super.setSelection(p.x + 1);
          }
        }
      }
      wasModified = false;
    }// if over write mode
    else// what if we are in insert mode
    if (replaceChar != keyEvent.character) {
      // In insert mode only a swapped character needs custom handling; other characters go in
      // natively.
      super.insert(replaceChar + "");
      keyEvent.doit = false;// key handled
      return;
    }
  }

  protected void keyReleaseOccured(KeyEvent keyEvent) {
    Point p = super.getSelection();
    // Release events clamp the selection out of the marker again, keeping its end.
    if (p.x < MARKER_LENGTH && super.getCharCount() > MARKER_LENGTH) {
      if (p.x == p.y) {
        super.setSelection(MARKER_LENGTH);
      }
      else {
        super.setSelection(MARKER_LENGTH, p.y);
      }
    }
    if (pushOn) {
      // should follow selection from MARKER_LENGTH until the end and set caret
      // according to it
      if ((super.getStyle() & SWT.MULTI) != 0) {
        if (keyEvent.keyCode == SWT.ARROW_UP
            || keyEvent.keyCode == SWT.ARROW_DOWN) {
          if ((p.x < pushStart) || (p.y > pushEnd)) {
            setPush(false);
          }
        }
      }
      // Without a selection the caret goes back to pushCaret, undoing the native caret move.
      if (super.getSelectionCount() == 0) {
        // setting caret in position, were it was intended before mouse click or
        // arrows' keys pressed
        if(!isOverWriteMode) {
          super.setSelection(pushCaret);
        }
      }
    }
  }

  /* ************************** COPY / CUT / PASTE ***************************** */
  /**
   * Called on PASTE command. Getting text from system clipboard,
   * orienting/inverting it and setting into control.
   */
  protected void performPaste() {
    String marker = ((getStyle() & EGL_RIGHT) != 0) ? RLO : LRO;
    // Preparing system clipboard
    Clipboard clipboard = new Clipboard(super.getDisplay());
    TextTransfer textTransfer = TextTransfer.getInstance();
    String textData = (String) clipboard.getContents(textTransfer); // text-logical text
    String str = textData;
    // An empty or non-text clipboard pastes nothing.
    if (textData != null) {
      // Prepare string to paste in case of VisualText in mirror mode
      if (isInVisualMode()) {
        BidiFlagSet flagsIn = new BidiFlagSet(BidiFlag.TYPE_IMPLICIT, BidiFlag.ORIENTATION_LTR, BidiFlag.SWAP_YES,
            BidiFlag.TEXT_NOMINAL);
        BidiFlagSet flagsOut = new BidiFlagSet(BidiFlag.TYPE_VISUAL, BidiFlag.ORIENTATION_LTR, BidiFlag.SWAP_NO,
            BidiFlag.TEXT_SHAPED);
        // For RTL, the clipboard text is inverted before being reordered to match the mirrored
        // storage; markers produced by the transform are removed.
        if ((getStyle() & EGL_RIGHT) != 0) {
          // in SWT-orient mode - we need to invert string
          textData = invertText(textData);
        }
        BidiText textIn = new BidiText(flagsIn, textData);

        BidiTransform bdx = new BidiTransform();
        bdx.flags = flagsOut;
        bdx.removeMarkers = true;
        BidiText textOut = textIn.transform(bdx);

        str = textOut.toString();
        // Return markers to multi-line text
        if ((super.getStyle() & SWT.MULTI) != 0) {
          str = str.replaceAll(LF, LF + marker);
        }
      }

      String oldText = super.getText(); // field-logical text
      textLength = oldText.length();
      // fix for overwrite issues when pasting
      // when not in visual mode or stored textLength greater than 2, we have to
      // perform special insertion
      if (isOverWriteMode && (!isInVisualMode() || textLength > 2)) {
        Point p = super.getSelection();
        // Example: 10 characters, caret at 4 without a selection, clipboard "abc". Characters 4 to
        // 6 are replaced and the text keeps 10 characters. A selection longer than the clipboard
        // text is replaced entirely.
        int clipboardTextLength = str.length();
        String tail = "";
        // inserting a string over another one with respect to size of the string
        // in clipboard
        if (clipboardTextLength > p.y - p.x) {
          tail = (p.x + clipboardTextLength < textLength) ? oldText
              .substring(p.x + clipboardTextLength) : "";
        }
        else {
          tail = oldText.substring(p.y);
        }
        // adding removed part
        tail = str + tail;
        int textLimit = super.getTextLimit();
        // check if text does not exceed textLimit, if so, shorten tail
        if ((textLimit >= 0) && (textLimit < p.x + tail.length())) {
          // Example: limit 8, caret 4 and a tail of 6 give delta 4, so the tail is cut to 4
          // characters.
          int delta = textLimit - p.x;
          // check if we have already reached textLimit and cannot insert any characters
          if (delta < 0) {
            delta = 0;
          }
          tail = tail.substring(0, delta);
        }
        super.setText(oldText.substring(0, p.x) + tail);
        // flag wasModified need not set to true, because oldText is re-set anyway
        super.setSelection(p.x + str.length());
        // Push ends when the paste runs past its end.
        if (isInVisualMode() && pushOn && ((p.x + clipboardTextLength) > pushEnd))
          setPush(false);
      } else {
          super.insert(str);
      }
    }
    // disposing clipboard
    clipboard.dispose();
  }

  /**
   * Called on COPY command. Checks selected text for marker and copying it to system
   * clipboard
   */
  protected void performCopy() {
    String textData = super.getSelectionText(); // field-logical text
    
    // Inverting text if have to
    if (isInVisualMode()) {
      // The native selection still holds the per-line markers of multi-line text. They are removed
      // before the text is mirrored back and reordered to logical form.
      if ((getStyle() & SWT.MULTI) != 0) {
        // if string is multi - should remove markers from text
        String mark = ((getStyle() & EGL_RIGHT) != 0) ? RLO : LRO;
        textData = textData.replaceAll(mark, "");//$NON-NLS-1$
      }
      if ((getStyle() & EGL_RIGHT) != 0) {
        // inverting
        textData = invertText(textData);
      }
      BidiFlagSet flagsIn = new BidiFlagSet(BidiFlag.TYPE_VISUAL, BidiFlag.ORIENTATION_LTR, BidiFlag.SWAP_NO);
      BidiFlagSet flagsOut = new BidiFlagSet(BidiFlag.TYPE_IMPLICIT, BidiFlag.ORIENTATION_LTR, BidiFlag.SWAP_YES);
      BidiText textIn, textOut;
      textIn = new BidiText(flagsIn, textData);
      textOut = textIn.transform(flagsOut);

      textData = textOut.toString();
    }
    
    // Finally setting string into clipboard
    Clipboard clipboard = new Clipboard(super.getDisplay());
    TextTransfer textTransfer = TextTransfer.getInstance();
    Transfer[] transfers = new Transfer[] { textTransfer };
    Object[] data = new Object[] { textData };
    clipboard.setContents(data, transfers);
    clipboard.dispose();
  }

  /**
   * Called on CUT command. Checks orientation of text, copies to clipboard,
   * unreverses string and removes it from main text.
   */
  protected void performCut() {
    String textData = super.getSelectionText();// field-logical text
    
    if (isInVisualMode()) {
      if ((getStyle() & SWT.MULTI) != 0) {
        // if string is multi - should remove markers from text
        String mark = ((getStyle() & EGL_RIGHT) != 0) ? RLO : LRO;
        textData = textData.replaceAll(mark, "");//$NON-NLS-1$
      }
      if ((getStyle() & EGL_RIGHT) != 0) {
        // inverting
        textData = invertText(textData);
      }
      BidiFlagSet flagsIn = new BidiFlagSet(BidiFlag.TYPE_VISUAL, BidiFlag.ORIENTATION_LTR, BidiFlag.SWAP_NO);
      BidiFlagSet flagsOut = new BidiFlagSet(BidiFlag.TYPE_IMPLICIT, BidiFlag.ORIENTATION_LTR, BidiFlag.SWAP_YES);
      BidiText textIn, textOut;
      textIn = new BidiText(flagsIn, textData);

      textOut = textIn.transform(flagsOut);
      textData = textOut.toString();
    }
    
    // The selection is read before cut removes it. cut puts the raw native selection on the
    // clipboard, and that is replaced right after with the logical text.
    super.cut();
    Clipboard clipboard = new Clipboard(super.getDisplay());
    TextTransfer textTransfer = TextTransfer.getInstance();
    Transfer[] transfers = new Transfer[]{ textTransfer };
    Object[] data = new Object[]{ textData };
    clipboard.setContents(data, transfers);
    clipboard.dispose();
  }

  protected void performSelectAll() {
    super.selectAll();
  }

  /****************************** PUSH *******************************/
  /*
   * Current Push option setter. Core Push functionality
   * 
   * @return true if the push option was changed
   */
  public boolean setPush(boolean push) {
    // Push starts as an empty range at the native caret; -1 marks all three positions as unset.
    if (pushOn != push) {
      if (push) {
        int caretPosition = super.getCaretPosition();
        pushCaret = caretPosition;
        pushEnd = caretPosition;
        pushStart = caretPosition;
      }
      else {
        pushCaret = -1;
        pushEnd = -1;
        pushStart = -1;
      }
      pushOn = push;
      return true;
    }
    return false;
  }

  /**
   * Getter for push option
   * 
   * @return the push option
   */
  public boolean getPush() {
    return pushOn;
  }

  /**
   * Updates automated Push option
   * 
   * @param autoPush
   *            input for the autopush option
   * @return true if the autoPush option was changed
   */
  protected boolean setAutopush(boolean autoPush) {
    if (autoPush != autoPushOn) {
      // Turning auto push off also ends a running push.
      if (this.autoPushOn && this.pushOn) {
        // Endpush will ignore this event then..
        setPush(!pushOn);
      }
      autoPushOn = autoPush;
      return true;
    }
    return false;
  }

  /**
   * Getter for auto-push update
   * 
   * @return the auto-push option
   */
  public boolean getAutoPush() {
    return autoPushOn;
  }

  /*
   * ******************************** End Push Option Modifiers
   * *******************************
   */

  /**
   * Updates hindi option
   * 
   * @param hindi option
   * @return true if the hindi option was changed
   */
  public boolean setHindi(boolean hindi) {
    if (hindi != hindiOn) {
      hindiOn = hindi;
      return true;
    }
    return false;
  }

  /**
   * Getter for hindi option
   * 
   * @return hindi option
   */
  public boolean getHindi() {
    return hindiOn;
  }

  /**
   * Method sets real Push to off
   */
  protected void endPush() {
    if (!pushOn) {
      return;
    }
    // pushEnd is saved because setPush(false) resets it to -1; the caret then moves to the end of
    // the pushed text.
    int endPoint = pushEnd;
    // setting pushOn to false -> pushCaret to -1
    setPush(false);
    // setting caret to previous endPush position
    super.setSelection(endPoint, endPoint);
  }

  /************ Reverse Field Setter & Getter *************/
  /**
   * Updates field as logical or reversed
   * 
   * @param fieldreverse - true or false depending on the fieldreverse
   * @param control - control we are updating textlength etc of.
   * @return true if the field was reversed
   */
  public boolean setFieldReverse(boolean fieldreverse, Text control){
    // possible only for single line EditFields
    if ((isFieldReversed != fieldreverse) && ((getStyle() & SWT.MULTI) == 0)) {
      // Only single-line fields can be reversed. With a non-null control the flag is left
      // unchanged, and the caret is repositioned only for null or this.
      int pos = super.getCaretPosition();
      
      // set the main flag, if we are not setting to the control..
      if (control == null) {
        isFieldReversed = fieldreverse;
      }
      
      int newOrientation;
      // The new direction is the opposite of the current one. The SWT orientation constants equal
      // EGL_LEFT and EGL_RIGHT, so setStyle flips the EGL bit.
      if ((getStyle() & EGL_RIGHT) != 0) {
        newOrientation = SWT.LEFT_TO_RIGHT;
      }
      else {
        newOrientation = SWT.RIGHT_TO_LEFT;
      }
      setStyle(newOrientation);
      // textLength is the native length recorded at the last edit, not a fresh count. If it holds
      // no more than the marker, the content becomes empty.
      String invText = ((textLength > MARKER_LENGTH) ? invertText(super.getText().substring(MARKER_LENGTH)) : "");
      if (newOrientation == SWT.RIGHT_TO_LEFT) {
        super.setText(RLO + invText);
      }
      else {
        super.setText(LRO + invText);
      }
      /* 
       * Resetting push because it works only in one-line mode
       */
      setPush(false);
      if (control == null || control == this) {
        int charCount = super.getCharCount();
        // The caret is mirrored. With 7 native characters (marker plus "abcde") and the caret at
        // 3, after 'a', it goes to 7 - 3 + 2 = 6, again next to 'a' in "edcba".
        pos = Math.max(MARKER_LENGTH, charCount - pos + MARKER_LENGTH);
        // Resetting caret position
        super.setSelection(pos);
      }
      return true;
    }
    return false;
  }

  /************ Reverse ******************/
  // Getter for reverse Field update
  public boolean getFieldReverse() {
    return isFieldReversed;
  }

  /**
   * Inverts (reverses) string. Taking all markers in mind
   * 
   * @param txt The text to be mirrored
   * @return mirrored text
   */
  private String invertText(String txt) {
    // StringTokenizer treats each character of LINE_BREAK as a separate delimiter and drops empty
    // tokens, so blank lines and leading or trailing line breaks are not kept. Line order stays;
    // only the characters within each line are reversed and brackets swapped.
    StringTokenizer st = new StringTokenizer(txt, LINE_BREAK);
    StringBuffer ret = new StringBuffer(""); //$NON-NLS-1$
    int lineNumber = 0;
    while (st.hasMoreTokens()) {
      String str = st.nextToken();
      // reversing
      StringBuffer buf = new StringBuffer(""); //$NON-NLS-1$
      for (int i = str.length() - 1; i >= 0; i--) {
        buf.append(internalSwap(str.charAt(i)));
      }
      // if we are not the first line - return the line break
      if (lineNumber > 0) {
        buf.insert(0, LINE_BREAK);
      }
      ret.append(buf);
      lineNumber++;
    }
    return ret.toString();
  }

  /**
   * The method implements characters reversal
   * 
   * @param c Character that we check for swap
   * @return Swapped character
   */
  private char internalSwap(char c) {
    // Symbols array on which the swapping will go, like ([{
    char[][] symSwapArray = { { '[', ']' }, { '{', '}' }, { '<', '>' }, { '(', ')' } };
    // Each pair maps both ways; other characters are returned unchanged.
    for (int i = 0; i < symSwapArray.length; i++) {
      if (c == symSwapArray[i][0]) {
        return symSwapArray[i][1];
      }
      else if (c == symSwapArray[i][1]) { return symSwapArray[i][0]; }
    }
    return c;
  }

  /****** This method handles replacement of arabic with hindi
   * character according to what is set..*******/
  private char hindiArabicSwap(char c, boolean onHindi, boolean keyboardLanguageBiDi) {
    if (onHindi && keyboardLanguageBiDi) {
      onHindi = true;
    }
    // Arrays of arabic & hindi characters
    char[] hindi = new char[] { 0x660, 0x661, 0x662, 0x663, 0x664, 0x665, 0x666, 0x667, 0x668, 0x669 };
    char[] arabic = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };
    int i;
    for (i = 0; i < 10; i++) {
      if (onHindi && (c == arabic[i])) { // To hindi
        return hindi[i];
      }
      if (!onHindi && (c == hindi[i])) { // To arabic
        return arabic[i];
      }
    }
    return c;
  }

  /**
   * Implements symbols reverse, uses "internalSwap"
   * 
   * @param str String to swap symbols in
   * @return String with inverted symbols
   */
  private String doSymSwap(String str) {
    StringBuffer buf = new StringBuffer(""); //$NON-NLS-1$
    for (int i = 0; i < str.length(); i++) {
      buf.append(internalSwap(str.charAt(i)));
    }
    return buf.toString();
  }

  /** Character ranges used by inRegion */
  private static final char[][] rangesIn = new char[][] {
      { (char) 0x05d0, (char) 0x05ea }/* Hebrew */,
      { (char) 0x0621, (char) 0x0652 }/* Arabic */
  };

  private static final char[][] rangesOut = new char[][] {
      { (char) 0x41, (char) 0x5a }/* Upper case */,
      { (char) 0x61, (char) 0x7a }/* Lower case */,
      { (char) 0x30, (char) 0x39 }/* Numbers */
  };

  /**************
   * Checks the region of the character
   * 
   * @param c Character for which we check the direction of
   * @return The region priority of the character.
   */
  protected int inRegion(char c, boolean isRTL, boolean keyboardLanguageBiDi) {
    int i;
    // Hebrew and Arabic letters start push in an LTR field and end it in an RTL field; Latin
    // letters and ASCII digits do the opposite. A space starts push only when the keyboard
    // direction differs from the field direction. Anything else leaves push as it is.
    for (i = 0; i < rangesIn.length; i++) {
      if ((c >= rangesIn[i][0]) && (c <= rangesIn[i][1])) {
        if (!isRTL) {
          return PUSH_ON;
        }
        else {
          return PUSH_OFF;
        }
      }
    }
    for (i = 0; i < rangesOut.length; i++) {
      if ((c >= rangesOut[i][0]) && (c <= rangesOut[i][1])) {
        if (!isRTL) {
          return PUSH_OFF;
        }
        else {
          return PUSH_ON;
        }
      }
    }
    // In a special case of space handling (xor)
    if (c == (char)0x20) {
        if (keyboardLanguageBiDi ^ isRTL) {
          return PUSH_ON;
        }
      return PUSH_OFF;
    }
    return PUSH_CONT;
  }

  /**
   * Redefines the hotkey that turns push on
   * 
   * @param keyCode
   * @param stateMask
   * @param hotKeyMenuText
   */
  public void redefineHotKeyPushOn(int keyCode, int stateMask, String hotKeyMenuText) {
    // These fields are static, so redefining a hotkey affects every VisualText. The menu text is
    // read when a menu is created, so existing menus keep the old text.
    VisualText.KEY_CODE_PUSH = keyCode;
    STATE_MASK_PUSH = stateMask;
    VisualText.MENU_TEXT_PUSH_ON = hotKeyMenuText;
  }
  /**
   * Redefines the hotkey that turns push off
   * 
   * @param keyCode
   * @param stateMask
   * @param hotKeyMenuText
   */
  public void redefineHotKeyPushOff(int keyCode, int stateMask, String hotKeyMenuText) {
    VisualText.KEY_CODE_ENDPUSH = keyCode;
    STATE_MASK_ENDPUSH = stateMask;
    VisualText.MENU_TEXT_PUSH_OFF = hotKeyMenuText;
  }

  /**
   * Redefines the hotkey that toggles auto push
   * 
   * @param keyCode
   * @param stateMask
   * @param hotKeyMenuText
   */
  public void redefineHotKeyAutopush(int keyCode, int stateMask, String hotKeyMenuText) {
    VisualText.KEY_CODE_AUTOPUSH = keyCode;
    STATE_MASK_AUTOPUSH = stateMask;
    VisualText.MENU_TEXT_AUTOPUSH = hotKeyMenuText;
  }

  /**
   * Redefines the hotkey that toggles field reverse
   * 
   * @param keyCode
   * @param stateMask
   * @param hotKeyMenuText
   */
  public void redefineHotKeyFieldReverse(int keyCode, int stateMask, String hotKeyMenuText) {
    VisualText.KEY_CODE_FIELDREVERSE = keyCode;
    STATE_MASK_FIELDREVERSE = stateMask;
    VisualText.MENU_TEXT_FIELDREVERSE = hotKeyMenuText;
  }

  /**
   * Redefines the hotkey that toggles Hindi digits
   * 
   * @param keyCode
   * @param stateMask
   * @param hotKeyMenuText
   */
  public void redefineHotKeyHindi(int keyCode, int stateMask, String hotKeyMenuText) {
    VisualText.KEY_CODE_HINDI = keyCode;
    STATE_MASK_HINDI = stateMask;
    VisualText.MENU_TEXT_HINDI = hotKeyMenuText;
  }

  /**
   * Gets the overwrite mode
   * 
   * @return isOverWriteMode Flag
   */
  public boolean getOverWriteMode() {
    return isOverWriteMode;
  }

  /**
   * Sets the Overwrite mode of the caret i.e., over writes on the current cursor or
   * inserts.
   * 
   * @param isOverWriteMode status of the text overwritting
   */
  public void setOverWriteMode(boolean isOverWriteMode) {
    this.isOverWriteMode = isOverWriteMode;
    // A disabled control does not resynchronise pushCaret.
    if(!this.isOverWriteMode && getEnabled()) {
      this.pushCaret = super.getCaretPosition();
    }
  }

  /**
   * Methods returns true or false according to the fact that string contains Arabic
   * string or not
   * 
   * @param str
   *            String to check for arabic
   * @return true or false
   */
  private boolean findArabicChars(String str) {
    // Arabic letters U+0621 to U+0652 and presentation forms U+FE70 to U+FEFF.
    char[][] range = new char[][] { { 0x0621, 0x0652 }, { 0xFE70, 0xFEFF } };
    for (int i = 0; i < str.length(); i++) {
      if ((str.charAt(i) >= range[0][0] && str.charAt(i) <= range[0][1])
          || (str.charAt(i) >= range[1][0] && str.charAt(i) <= range[1][1])) { return true; }
    }
    return false;
  }

  /**
   * Methods returns true or false according to the fact that string contains
   * characters of the FE70~FEFF range or not
   * 
   * @param str
   *            String to check for FE70~FEFF range
   * @return true or false
   */
  private boolean isFERange(String str) {
    char[] range = new char[] { 0xFE70, 0xFEFF };
    for (int i = 0; i < str.length(); i++) {
      if ((str.charAt(i) >= range[0] && str.charAt(i) <= range[1])) { return true; }
    }
    return false;
  }

  /**
   * Set shape needed flag
   * 
   * @param shape
   */
  public void setShapeNeeded(boolean shape) {
    this.shapeNeeded = shape;
  }

  /**
   * Return shape needed flag
   * 
   * @return shape needed flag
   */
  public boolean isShapeNeeded() {
    return shapeNeeded;
  }

  /**
   * Converts text from SmartLogical to Logical or from Logical to SmartLogical
   * 
   * @param string - String to convert
   * @param isInputString - true if conversion form Smart Logical is needed; false if target in SMART LOGICAL
   * 
   * @return string in target shape
   */
  private String handleSmartLogicalFormat(String string, boolean isInputString) {
    BidiText textIn, textOut;
    BidiFlagSet in, out;

    BidiTransform bdx = new BidiTransform();
        
    // In visual mode, input goes from logical to visual form with markers removed. Output goes
    // from visual to shaped logical form with markers inserted, after LRMs have been added.
    if (isInVisualMode()) {
      // VISUAL mode
      if (isInputString) {
        // LOG -> VIS
        in = flagsLog;
        out = flagsVis;
        if(isFERange(string)) {
          // if we have FE70~FEFF range chars - need target shape
          out = new BidiFlagSet(BidiFlag.TYPE_VISUAL, BidiFlag.ORIENTATION_LTR,
              BidiFlag.SWAP_NO, BidiFlag.TEXT_NOMINAL, BidiFlag.NUMERALS_NOMINAL);
        }
        
        bdx.removeMarkers = true;
      }
      else {
        // VIS -> VISSMART
        in = flagsVis;
        out = flagsShapedLog;
        
        bdx.insertMarkers = true;
        
        // inserting markers as needed by windows compatibility
        string = insertMarkersForWinCompart(string);
      }
      // converting
      textIn = new BidiText(in, string);        
      
      bdx.flags = out;
      textOut = textIn.transform(bdx);

      return textOut.toString();
    }
    else {
      // LOGICAL mode
      if (isInputString) {
        // LOG->LOGVIS->VISLOG
        in = flagsLog;
        // Logical mode: input is taken to visual form, gets LRMs, and is brought back to logical
        // form with those markers kept. Output is returned unchanged.
        out = flagsVis;
        
        // converting
        textIn = new BidiText(in, string);
 
        bdx.flags = out;
        bdx.removeMarkers = true;
        
        textOut = textIn.transform(bdx);
        
        // inserting markers as needed by windows compatibility
        
        string = insertMarkersForWinCompart(textOut.toString());

        // finishing LOGVIS->VISLOG
        bdx.removeMarkers = false;

        textIn = new BidiText(out, string);        

        bdx.flags = in;
        textOut = textIn.transform(bdx);

        return textOut.toString();
      }
      else {
        // we should just return input string
        return string;
      }
    }
  }
  
  /**
   * Inserts LRM marker whenever there is a possibility of issue with Windows GDI font shaping when bidi levels are same at that
   * point after L2 - LRM markers as a result of reverse of string
   * we need to insert it so that whenever we have same run levels as that of logical further to a number just before RTL set
   */
  public static String insertMarkersForWinCompart(String str) {
    ArrayList list =new ArrayList();
    boolean isDigit = false;
    int index=0;
    // An LRM is placed before each RTL character that directly follows a European digit. For
    // example, "12" + U+05D0 becomes "12" + LRM + U+05D0. Any non-digit character ends the digit
    // run.
    for(int i=0;i<str.length();i++){
      byte dir= Character.getDirectionality(str.charAt(i)); 
      if(dir == Character.DIRECTIONALITY_EUROPEAN_NUMBER)
        isDigit = true;
      else if (isDigit){
        if(dir == Character.DIRECTIONALITY_RIGHT_TO_LEFT ||
           dir == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC){
          list.add(index,new Integer(i));
          index++;
        }
        isDigit = false;
      }
    }
    if(index>0) {
      StringBuffer buf = new StringBuffer(str);
      // Inserting from the last index backwards keeps the earlier recorded indexes valid.
      for(int i=index-1;i>=0;i--)
        buf.insert(((Integer)list.get(i)).intValue(),LRM);
      str = buf.toString();
      return str;
    }
    else
      return str;
  }
  
  /**
   * Return true if control is in visual mode
   * 
   * @return true if control is in visual mode
   */
  public boolean isInVisualMode() {
    if ((internalStyle & EGL_BIDI_MASK) != 0) {
      return true;
    }
    return false;
  }
  
  public void setSLMode(boolean mode) {
    isSL = mode;
  }
  
  public boolean isInSLMode() {
    return isSL;
  }
  
  public static int SetWindowLong(long hwnd, int index, int value) {
    try {
      // osClass is shared with the other helpers, including the GTK one, so whichever helper loads
      // it first fixes the class for all of them.
      if (osClass == null) {
          osClass = Class.forName("org.eclipse.swt.internal.win32.OS");  //$NON-NLS-1$
      }
      Class[] params;
      Object[] arg;
      Method m ;
      // The handle is passed as long or int to match the signature chosen by is64bit.
      if(is64bit) {
        params = new Class[]{ long.class, int.class, int.class };
        m = osClass.getMethod("SetWindowLong", params);
        arg = new Object[]{ new Long(hwnd), new Integer(index), new Integer(value) };     
      }
      else {
        params = new Class[]{ int.class, int.class, int.class };
        m = osClass.getMethod("SetWindowLong", params);
        arg = new Object[]{ new Integer((int)hwnd), new Integer(index), new Integer(value)};     
      }
      Object o = m.invoke(null, arg);
      return ((Integer) o).intValue();
    }
    catch (Exception e) {
       System.err.println("Failed to invoke SetWindowLong(): " + e); //$NON-NLS-1$
    }
    // -1 signals failure to the caller.
    return -1;
  }

  public static long SetWindowLongPtr(long hwnd, int index, long value) {
    try {
      if (osClass == null) {
          osClass = Class.forName("org.eclipse.swt.internal.win32.OS");  //$NON-NLS-1$
      }

      Class[] params;
      if(is64bit) {
        params = new Class[]{ long.class, int.class, long.class };
      }
      else {
        params = new Class[]{ int.class, int.class, int.class };        
      }
      Method m = osClass.getMethod("SetWindowLongPtr", params);
      Object[] arg;
      if(is64bit) {
        arg = new Object[]{ new Long(hwnd), new Integer(index), new Long(value) };     
      }
      else {
        arg = new Object[]{ new Integer((int)hwnd), new Integer(index), new Integer((int)value)};     
      }
      Object o = m.invoke(null, arg);
      if(is64bit) {
        return ((Long) o).longValue();
      }
      else {
        return ((Integer) o).intValue();
      }
    }
    catch (Exception e) {
       System.err.println("Failed to invoke SetWindowLongPtr(): " + e); //$NON-NLS-1$
    }
    return -1;
  }

  public static int GetWindowLong(long hwnd, int index) {
    try {
      if (osClass == null) {
          osClass = Class.forName("org.eclipse.swt.internal.win32.OS");  //$NON-NLS-1$
      }
      Class[] params;
      Object[] arg;
      Method m;
      if(is64bit) {
        params = new Class[]{ long.class, int.class };
        m = osClass.getMethod("GetWindowLong", params);
        arg = new Object[]{ new Long(hwnd), new Integer(index) };     
      }
      else {
        params = new Class[]{ int.class, int.class };
        m = osClass.getMethod("GetWindowLong", params);
        arg = new Object[]{ new Integer((int)hwnd), new Integer(index)};     
      }
      Object o = m.invoke(null, arg);
      return ((Integer) o).intValue();
    }
    catch (Exception e) {
       System.err.println("Failed to invoke GetWindowLong(): " + e); //$NON-NLS-1$
    }
    return -1;
  }

  public static long GetWindowLongPtr(long hwnd, int index) {
    try {
      if (osClass == null) {
          osClass = Class.forName("org.eclipse.swt.internal.win32.OS");  //$NON-NLS-1$
      }

      Class[] params;
      if(is64bit) {
        params = new Class[]{ long.class, int.class };
      }
      else {
        params = new Class[]{ int.class, int.class };        
      }
      Method m = osClass.getMethod("GetWindowLongPtr", params);
      Object[] arg;
      if(is64bit) {
        arg = new Object[]{ new Long(hwnd), new Integer(index) };     
      }
      else {
        arg = new Object[]{ new Integer((int)hwnd), new Integer(index)};     
      }
      Object o = m.invoke(null, arg);
      if(is64bit) {
        return ((Long) o).longValue();
      }
      else {
        return ((Integer) o).intValue();
      }
    }
    catch (Exception e) {
       System.err.println("Failed to invoke GetWindowLongPtr(): " + e); //$NON-NLS-1$
    }
    return -1;
  }

  private static Class osClass = null;
  
  public static void GTK_widget_set_direction(long hwnd, int direction) {
    try {
      if (osClass == null) {
        osClass = Class.forName("org.eclipse.swt.internal.gtk.OS");  //$NON-NLS-1$
      }

      Class[] params;
      Object[] arg;
      if(is64bit) {
        params = new Class[]{ long.class, int.class };
        arg = new Object[]{ new Long(hwnd), new Integer(direction) };     
      }
      else {
        params = new Class[]{ int.class, int.class };        
        arg = new Object[]{ new Integer((int)hwnd), new Integer(direction)};     
      }
      Method m = osClass.getMethod("gtk_widget_set_direction", params);
      m.invoke(null, arg);
    }
    catch (Exception e) {
       System.err.println("Failed to set control direction: " + e); //$NON-NLS-1$
    }
  }
  
  public static long getWindowHandle(Control control) {
    try {
      Class control_class = control.getClass();
      // getLong reads both int and long handle fields; 0 means no handle was found.
      Field field = control_class.getField("handle");  //$NON-NLS-1$
      return field.getLong(control);
    }
    catch (Exception e) {
       System.err.println("Cannot get control handle:" + e); //$NON-NLS-1$
    }
    return 0;
  }
}
