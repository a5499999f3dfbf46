package com.ibm.etools.egl.bidi;

import com.ibm.etools.egl.bidi.engine.BidiFlag;
import com.ibm.etools.egl.bidi.engine.BidiFlagSet;
import com.ibm.etools.egl.bidi.engine.BidiShape;
import com.ibm.etools.egl.bidi.engine.BidiText;
import com.ibm.etools.egl.bidi.engine.BidiTransform;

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
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;

/**
 * Text control that keeps its content in visual order, prefixed by an
 * explicit LRO/RLO direction marker.
 */
public class VisualText extends Text {

	/**
	 * Each marker is an override character followed by a matching mark, so both are MARKER_LENGTH
	 * chars long. In visual mode the raw buffer always starts with one of them, and in multi-line
	 * fields each line after LF starts with one too.
	 */
	protected static final String LRO = "\u202d\u200e"; //$NON-NLS-1$
	protected static final String RLO = "\u202e\u200f"; //$NON-NLS-1$
	public static final String LRM = "\u200e"; //$NON-NLS-1$
	public static final String RLM = "\u200f"; //$NON-NLS-1$

	/**
	 * Must equal the length of LRO and RLO. Every translation between raw positions and caller
	 * positions adds or subtracts this value.
	 */
	protected static final int MARKER_LENGTH = 2;

	private ModifyListener modifyListener;
	private KeyAdapter keyListener;
	private MouseAdapter mouseListener;
	private FocusAdapter focusListener;
	private int textLength;
	private boolean pushOn;
	private boolean autoPushOn = false;
	private boolean isFieldReversed;

	// for Hindi to Arabic numeral typing
	private boolean hindiOn = false;

	// for push
	private int pushStart = -1;
	private int pushEnd = -1;
	private int pushCaret = -1;
	private int PUSH_ON = 1;
	private int PUSH_OFF = -1;
	private int PUSH_CONT = 0;

	private boolean wasModified = false;
	private boolean preventFieldReverse = false;
	private static boolean isGTK = "gtk" //$NON-NLS-1$
		.equalsIgnoreCase(org.eclipse.swt.SWT.getPlatform());
	private boolean hindiGTK = false;
	private int codePage = 420;
	private boolean isOverWriteMode = false;
	private static int time = 0;
	private int internalStyle;
	private boolean shapeNeeded = false; // Changes the string in
											// logical to shape
	private boolean isSL = true;
	
	
	private static final int GWL_EXSTYLE = -20;
	private static final int WS_EX_RTLREADING = 0x2000;
	private static final int WS_EX_RIGHT = 0x1000;
	private static final int GTK_TEXT_DIR_LTR = 1;
	private static final int GTK_TEXT_DIR_RTL = 2;

	private static final String LINE_BREAK = System.getProperty("line.separator"); //$NON-NLS-1$
	private static final int LINE_BREAK_LENGTH = LINE_BREAK.length();
	private static final String LF = "\n"; //$NON-NLS-1$
	private static final char CR = '\r';

	/**
	 * Hot keys, masks and menu texts are static and shared by all instances. The constructor of a
	 * visual field on a non-GTK platform, and any redefineHotKey call, changes them for every
	 * field.
	 */
	private static int KEY_CODE_PUSH = 0x1000034;
	private static int KEY_CODE_FIELDREVERSE = 0x1000053;
	private static int KEY_CODE_ENDPUSH = 0x1000036;
	private static int KEY_CODE_AUTOPUSH = 0x100002F;
	private static int KEY_CODE_HINDI = 0x100002A;
	private static int STATE_MASK_HINDI = SWT.ALT;
	private static int STATE_MASK_AUTOPUSH = SWT.ALT;
	private static int STATE_MASK_ENDPUSH = SWT.ALT;
	private static int STATE_MASK_FIELDREVERSE = SWT.ALT;
	private static int STATE_MASK_PUSH = SWT.ALT;
	private static String MENU_TEXT_AUTOPUSH = "'Alt+Numpad /'"; //$NON-NLS-1$
	private static String MENU_TEXT_PUSH_ON = "'Alt+Numpad 4'"; //$NON-NLS-1$
	private static String MENU_TEXT_PUSH_OFF = "'Alt+Numpad 6'"; //$NON-NLS-1$
	private static String MENU_TEXT_HINDI = "'Alt+Numpad *'"; //$NON-NLS-1$
	private static String MENU_TEXT_FIELDREVERSE = "'Alt+Numpad Numlock'"; //$NON-NLS-1$
	
	private static boolean isBiDiLayer=false;

	/**
	 * Flagset for visual representation with shaping.
	 */
	public static BidiFlagSet flagsVis =
		new BidiFlagSet(BidiFlag.TYPE_VISUAL, BidiFlag.ORIENTATION_LTR, BidiFlag.SWAP_NO, BidiFlag.TEXT_SHAPED,BidiFlag.NUMERALS_NOMINAL);
	
	/**
	 * Flagset for logical representation.
	 */
	public static BidiFlagSet flagsLog =
		new BidiFlagSet(BidiFlag.TYPE_IMPLICIT, BidiFlag.ORIENTATION_LTR, BidiFlag.SWAP_YES, BidiFlag.TEXT_NOMINAL,BidiFlag.NUMERALS_NOMINAL);
	
	/**
	 * Flagset for logical output with shaping.
	 */
	public static BidiFlagSet flagsShapedLog =
		new BidiFlagSet(BidiFlag.TYPE_IMPLICIT, BidiFlag.ORIENTATION_LTR, BidiFlag.SWAP_YES, BidiFlag.TEXT_SHAPED,BidiFlag.NUMERALS_NOMINAL);
	
	private static Class osClass = null;

	// [[from, to], ...]
	private static final char [][] rangesIn = {
		{0x5D0, 0x5EA},
		{0x621, 0x652}};

	// [[from, to], ...]
	private static final char [][] rangesOut = {
		{'A', 'Z'},
		{'a', 'z'},
		{'0', '9'}};
	
	/**
	* Public constructor for VisualText.
	*/
	public VisualText(Composite parent, int style) {
		super(parent, style | getAlign(style));
		// Without a direction bit the field stays a plain logical Text, with internalStyle 0, no
		// listeners and no marker.
		if ((style & (SWT.LEFT_TO_RIGHT | SWT.RIGHT_TO_LEFT)) == 0) {
			internalStyle = 0;
		} else {
			// Visual fields on platforms other than GTK move push on/off to Shift combinations.
			// This rewrites the static defaults for all fields.
			if (!isGTK) {
				KEY_CODE_PUSH = 0x1000053;
				KEY_CODE_ENDPUSH = SWT.KEYPAD_DIVIDE;
				STATE_MASK_ENDPUSH = SWT.SHIFT;
				STATE_MASK_PUSH = SWT.SHIFT;
				MENU_TEXT_PUSH_ON = "'Shift+Numpad Numlock'"; //$NON-NLS-1$
				MENU_TEXT_PUSH_OFF = "'Shift+Numpad /'"; //$NON-NLS-1$
			}
			boolean isRTL = (style & SWT.RIGHT_TO_LEFT) != 0;
			setStyle(isRTL ? SWT.RIGHT_TO_LEFT | SWT.RIGHT : SWT.LEFT_TO_RIGHT | SWT.LEFT);
			initializeControl();
			// An empty visual field holds just the marker, so its raw char count is MARKER_LENGTH.
			super.setText(isRTL ? RLO : LRO);
		}
	}
	
	private static int getAlign(int style) {
		if ((style & SWT.RIGHT_TO_LEFT) != 0) {
			return SWT.RIGHT;
		} else if ((style & SWT.LEFT_TO_RIGHT) != 0) {
			return SWT.LEFT;
		} 
		return 0;		
	}

	/**
	 * Overriden to allow subclassing of Text class. {@inheritDoc}
	 */
	protected void checkSubclass() {
	}

	/**
	 * Changes the visual orientation of the text in the control.
	 */
	public void setVisualOrientation(int orientation) {

		int oldOrientation = internalStyle & (SWT.LEFT_TO_RIGHT | SWT.RIGHT_TO_LEFT);
		boolean needSetStyle = true;

		// Only a real change of direction converts text. Passing 0 to a visual field makes it
		// logical through setOrientation.
		if (orientation != 0 && oldOrientation != orientation) {
			String marker;
			if ((orientation & SWT.RIGHT_TO_LEFT) != 0) {
				marker = RLO;
				orientation |= SWT.RIGHT;
			} else {
				marker = LRO;
				orientation |= SWT.LEFT;
				if (oldOrientation == 0) {
					// we must disable native right-to-left support to keep
					// consistency of internal state (a bit info in
					// internalStyle) and native state.
					// So we have to set it right now.
					super.setOrientation(SWT.LEFT_TO_RIGHT);
				}
			}
			String textData = super.getText();
			if (oldOrientation != 0) {
				textData = textData.substring(MARKER_LENGTH);
				if ((getStyle() & SWT.MULTI) != 0) {
					String mark =
						(oldOrientation & SWT.RIGHT_TO_LEFT) != 0 ? RLO : LRO;
					textData = textData.replaceAll(mark, ""); //$NON-NLS-1$
				}
			}
			if (textData.length() > 0) {
				// Logical text is first put into visual LTR order, then inverted when the target
				// is RTL or when the field switches between LTR and RTL.
				if (oldOrientation == 0) {
					BidiFlagSet flagsIn = new BidiFlagSet(BidiFlag.TYPE_IMPLICIT, BidiFlag.ORIENTATION_LTR,	BidiFlag.SWAP_YES);
					BidiFlagSet flagsOut = new BidiFlagSet(BidiFlag.TYPE_VISUAL,BidiFlag.ORIENTATION_LTR,BidiFlag.SWAP_NO);
					BidiText textIn = new BidiText(flagsIn, textData);
					BidiText textOut = textIn.transform(flagsOut);
					textData = textOut.toString();
				}
				if ((oldOrientation == 0 && (orientation & SWT.RIGHT_TO_LEFT)!=0) || (oldOrientation != 0 && oldOrientation != orientation)) {
			        textData = invertText(textData);
				}
				if ((super.getStyle() & SWT.MULTI) != 0) {
					textData = textData.replaceAll(LF, LF + marker);
				}
			}

			// 1.We should set internal and window styles here,
			// because when we set direction of the text,
			// alignment style determined by window style will be used.
			// That's why we also have to guess it's value when set orientation
			// at first time (see above)
			setStyle(orientation);
			needSetStyle = false;

			// 2. We must set whole text - a line
			// with LRO/RLO marker and the text itself
			super.setText(marker + textData);

			// makeFieldLogical removed the listeners, so they and a new context menu are installed
			// again.
			if (oldOrientation == 0) {
				// when setVisualOrientation(0) called, we have internalStyle as is 
				// no listeners, so when we call it next time we should initialize 
				// Control again.
				initializeControl();
			}
		} else if (orientation == 0 && (getStyle() & (SWT.LEFT_TO_RIGHT | SWT.RIGHT_TO_LEFT)) != 0) {
			setOrientation(SWT.LEFT_TO_RIGHT);
			return;
		}
		if (needSetStyle) {
			setStyle(orientation);
		}
	}

	/**
	 * Internally changes a text field to logical presentation.
	 */
	private void makeFieldLogical() {
		// A buffer of MARKER_LENGTH chars or fewer is kept as is, without conversion.
		String textData = getTextBuffer();
		if (textData.length() > MARKER_LENGTH) {
			if ((getStyle() & SWT.RIGHT_TO_LEFT) != 0) {
				textData = invertText(textData);
			}
			BidiFlagSet flagsIn = new BidiFlagSet(BidiFlag.TYPE_VISUAL,BidiFlag.ORIENTATION_LTR,	BidiFlag.SWAP_NO);
			BidiFlagSet flagsOut = new BidiFlagSet(BidiFlag.TYPE_IMPLICIT,BidiFlag.ORIENTATION_LTR,	BidiFlag.SWAP_YES);
			BidiText textIn = new BidiText(flagsIn, textData);
			BidiText textOut = textIn.transform(flagsOut);
			textData = textOut.toString();
		}
		// internalStyle is cleared before setText so the field already answers as logical. The
		// modify listener is still attached and runs once for this setText.
		internalStyle = 0;
		super.setText(textData);
		removeModifyListener(modifyListener);
		removeMouseListener(mouseListener);
		removeKeyListener(keyListener);
		removeFocusListener(focusListener);
	}

	/**
	 * Changes the native orientation of the text.
	 */
	public void setOrientation(int orientation) {
		if (internalStyle != 0) {
			makeFieldLogical();
		}
		super.setOrientation(orientation);
	}

	/**
	 * Changes style bits as for window as for internal state.
	 * <p>
	 * This method uses reflection to invoke internal methods that allow native
	 * style changing
	 */
	protected void setStyle(int style) {
		// Reflection on SWT internal OS classes. Any exception leaves internalStyle, and therefore
		// the visual state, unchanged.
		try {
			int exStyle;
			Method m;
			Object[] arg;
			if (isGTK) {
				if (osClass==null) osClass = Class.forName("org.eclipse.swt.internal.gtk.OS"); //$NON-NLS-1$
				Class[] params = {int.class, int.class};
				exStyle = ((style & SWT.RIGHT_TO_LEFT) != 0) ? GTK_TEXT_DIR_RTL : GTK_TEXT_DIR_LTR;
				arg = new Object[] { new Integer(super.handle), new Integer(exStyle) };
				m = osClass.getMethod(
					"gtk_widget_set_direction", params); //$NON-NLS-1$
			} else {
				if (osClass==null) osClass = Class.forName("org.eclipse.swt.internal.win32.OS"); //$NON-NLS-1$
				Class[] params = { int.class, int.class };
				m = osClass.getMethod("GetWindowLong", params); //$NON-NLS-1$
				arg = new Object[] { new Integer(super.handle),
					new Integer(GWL_EXSTYLE) };
				exStyle = ((Integer) m.invoke(null, arg)).intValue();
				if ((style & SWT.RIGHT_TO_LEFT) != 0) {
					exStyle |= WS_EX_RTLREADING;
					// A raw count of 2 means only the marker is present, so alignment then follows
					// the direction.
					if (super.getCharCount() == 2 || ((style & SWT.RIGHT) != 0)) {
						exStyle |= WS_EX_RIGHT;
					}
				} else {
					exStyle &= ~WS_EX_RTLREADING;
					if (super.getCharCount() == 2 || ((style & SWT.LEFT) != 0)) {
						exStyle &= ~WS_EX_RIGHT;
					}
				}
				params = new Class[] { int.class, int.class, int.class };
				arg = new Object[] { new Integer(super.handle), new Integer(GWL_EXSTYLE), new Integer(exStyle) };
				m = osClass.getMethod(
					"SetWindowLong", params); //$NON-NLS-1$
			}
			m.invoke(null, arg);
			// On GTK exStyle is a direction constant without the WS_EX_RIGHT bit, so SWT.LEFT is
			// always added there.
			style |= (exStyle & WS_EX_RIGHT) != 0 ? SWT.RIGHT : SWT.LEFT;
		} catch (Exception e) {
			// reflection failed; leave the style unchanged
			return;
		}
		
		// Do not change orientation bits
		internalStyle = style | (super.getStyle() & ~(SWT.LEFT_TO_RIGHT|SWT.RIGHT_TO_LEFT));
	}

	/**
	 * Returns the orientation bits for visual fields or native
	 * orientation for others.
	 */
	public int getOrientation() {
		if ((internalStyle & (SWT.LEFT_TO_RIGHT | SWT.RIGHT_TO_LEFT)) == 0) {
			return super.getOrientation();
		}
		return internalStyle & (SWT.RIGHT_TO_LEFT | SWT.LEFT_TO_RIGHT);
	}

	/**
	 * Sets new string to control.
	 */
	public void setText(String str) {
		if(isSL) str = handleSmartLogicalFormat(str,true);
		String marker = ""; //$NON-NLS-1$
		if ((internalStyle & (SWT.LEFT_TO_RIGHT | SWT.RIGHT_TO_LEFT)) != 0) {
			marker = ((getStyle() & SWT.RIGHT_TO_LEFT) != 0) ? RLO : LRO;
			if ((getStyle() & SWT.MULTI) != 0) {
				str = str.replaceAll(LF, LF + marker);
			}
		}
		super.setText(marker + str);
	}

	/**
	 * Appends string to control.
	 */
	public void append(String str) {
		if ((internalStyle & (SWT.LEFT_TO_RIGHT | SWT.RIGHT_TO_LEFT)) != 0) {
			String marker = ((getStyle() & SWT.RIGHT_TO_LEFT) != 0) ? RLO : LRO;
			if ((getStyle() & SWT.MULTI) != 0) {
				str = str.replaceAll(LF, LF + marker);
			}
			if (super.getCharCount() == 0) {
				super.append(marker + str);
				return;
			}
		}
		super.append(str);
	}

	/**
	 * Inserts string at caret position. In multi-line fields every new line
	 * gets the direction marker.
	 */
	public void insert(String str) {
		if ((internalStyle & (SWT.LEFT_TO_RIGHT | SWT.RIGHT_TO_LEFT)) != 0) {
			String marker = ((getStyle() & SWT.RIGHT_TO_LEFT) != 0) ? RLO : LRO;
			if ((getStyle() & SWT.MULTI) != 0) {
				str = str.replaceAll(LF, LF + marker);
			}
			if (super.getCharCount() == 0) {
				super.insert(marker + str);
				return;
			}
		}
		super.insert(str);
	}

	/**
	 * Returns normalized text that can be used in program directly. Inverts
	 * text for RTL fields, performs smart
	 * logical formatting if necessary.
	 */
	public String getText() {
		String res = getTextBuffer();
		// Smart logical mode does its own ordering, so only field reverse inverts the text then.
		if (!isSL && (getStyle() & SWT.RIGHT_TO_LEFT) != 0) {
			res = invertText(res);
		}
		if (isFieldReversed) {
			res = invertText(res);
		}
		if(isSL) res = handleSmartLogicalFormat(res,false);
		return res;
	}
	
	/**
	 * Returns non normalized text from text field.
	 */
	protected String getTextBuffer() {
		if ((internalStyle & (SWT.LEFT_TO_RIGHT | SWT.RIGHT_TO_LEFT)) == 0) {
			return super.getText();
		} else {
			String text = super.getText().substring(MARKER_LENGTH);
			if ((getStyle() & SWT.MULTI) != 0) {
				String marker =
					(getStyle() & SWT.RIGHT_TO_LEFT) != 0 ? RLO : LRO;
				return text.replaceAll(marker, ""); //$NON-NLS-1$
			}
			return text;
		}
	}

	/**
	 * Returns the raw text between the given positions, clamped to the
	 * buffer bounds.
	 */
	private String getTextInternal(int start, int end) {
		checkWidget();
		// Positions are clamped, and an empty or reversed range yields an empty string instead of
		// an exception.
		start = Math.max(0, start);
		end = Math.min(end, super.getCharCount());
		if (start < end && end > 0) {
			return super.getText().substring(start, end);
		} else {
			return ""; //$NON-NLS-1$
		}
	}

	/**
	 * Retrieves specified range of the text in control.
	 */
	public String getText(int start, int end) {
		if ((internalStyle & (SWT.LEFT_TO_RIGHT | SWT.RIGHT_TO_LEFT)) == 0) {
			return super.getText(start, end);
		}

		if ((getStyle() & SWT.MULTI) != 0) {
			start = start + MARKER_LENGTH + markersBetweenPositions(MARKER_LENGTH, start);
			end = end + MARKER_LENGTH + markersBetweenPositions(MARKER_LENGTH, end);
		} else {
			start = start + MARKER_LENGTH;
			end = end + MARKER_LENGTH;
		}

		String res = getTextInternal(start, end);
		boolean isRTL = (getStyle() & SWT.RIGHT_TO_LEFT) != 0;
		res = res.replaceAll(isRTL ? RLO : LRO, ""); //$NON-NLS-1$
		if (isRTL) {
			res = invertText(res);
		}
		return res;
	}
	
	/**
	 * Returns count of chars in the text.
	 */
	public int getCharCount() {
		if ((internalStyle & (SWT.LEFT_TO_RIGHT | SWT.RIGHT_TO_LEFT)) == 0) {
			return super.getCharCount();
		} else {
			// One marker per line is subtracted, e.g. 20 raw chars over 3 lines gives 14.
			return super.getCharCount() - super.getLineCount() * MARKER_LENGTH;
		}
	}

	/**
	 * Sets limit of chars in the text.
	 */
	public void setTextLimit(int limit) {
		if ((internalStyle & (SWT.LEFT_TO_RIGHT | SWT.RIGHT_TO_LEFT)) == 0) {
			super.setTextLimit(limit);
		} else {
			// The native limit is raised by the marker so the caller's limit counts content, e.g.
			// 10 becomes 12. getTextLimit undoes this and passes negative values through.
			super.setTextLimit(limit + MARKER_LENGTH);
		}
	}

	public int getTextLimit() {
		int textLimit = super.getTextLimit();
		if ((internalStyle & (SWT.LEFT_TO_RIGHT | SWT.RIGHT_TO_LEFT)) != 0) {
			if (textLimit >= 0) {
				return textLimit - MARKER_LENGTH;
			}
		}
		return textLimit;
	}

	/**
	 * Computes number of line markers between start and end positions by
	 * counting line breaks in the text without markers.
	 */
	private int markersBetweenPositions(int posStart, int posEnd) {
		int res = 0;
		int pos = posEnd - posStart;
		String marker = (getStyle() & SWT.RIGHT_TO_LEFT) != 0 ? RLO : LRO;
		if (posEnd >= super.getCharCount()) {
			posEnd--;
		}
		if (pos > 0) {
			String text = super
				.getText()
				.replaceAll(marker, "") //$NON-NLS-1$
				.substring(posStart, posEnd);
			int i = text.indexOf(LINE_BREAK, 0);
			while (i > 0 && i < pos) {
				i = text.indexOf(LINE_BREAK, i + 1);
				res++;
			}
		}
		return res;
	}

	/**
	 * Computes number of LRO/RLO markers between start and end positions
	 * of the raw text.
	 */
	private int markersBetweenPositionsInner(int posStart, int posEnd) {
		String marker = (getStyle() & SWT.RIGHT_TO_LEFT) != 0 ? RLO : LRO;
		String text = getTextInternal(posStart, posEnd);
		int i = text.indexOf(marker, 0);
		int res = 0;
		int pos = posEnd - posStart;
		// Searching resumes past the whole marker so one marker is counted once.
		while (i >= 0 && i < pos) {
			i = text.indexOf(marker, i + MARKER_LENGTH);
			res++;
		}
		return res;
	}

	/**
	 * Returns current position of cursor.
	 */
	public int getCaretPosition() {

		if ((internalStyle & (SWT.LEFT_TO_RIGHT | SWT.RIGHT_TO_LEFT)) == 0) {
			return super.getCaretPosition();
		} else {
			// Subtracts one marker for each line up to and including the caret's line, e.g. raw 9
			// on the second line gives 5.
			return super.getCaretPosition() - (super.getCaretLineNumber() + 1) * MARKER_LENGTH;
		}
	}

	/**
	 * Returns current selection of text (normalized).
	 */
	public Point getSelection() {
		Point selection = super.getSelection();
		if ((internalStyle & (SWT.LEFT_TO_RIGHT | SWT.RIGHT_TO_LEFT)) != 0) {
			if ((getStyle() & SWT.MULTI) != 0) {
				selection.x -= markersBetweenPositionsInner(0, selection.x);
				selection.y -= markersBetweenPositionsInner(0, selection.y);
			} else {
				selection.x -= MARKER_LENGTH;
				selection.y -= MARKER_LENGTH;
			}
		}
		return selection;
	}

	/**
	 * Sets cursor position.
	 */
	public void setSelection(int start) {

		if ((internalStyle & (SWT.LEFT_TO_RIGHT | SWT.RIGHT_TO_LEFT)) == 0) {
			super.setSelection(start);
		} else {
			if ((getStyle() & SWT.MULTI) != 0) {
				super.setSelection(start + MARKER_LENGTH + markersBetweenPositions(MARKER_LENGTH, start));
			} else {
				super.setSelection(start + MARKER_LENGTH);
			}
		}
	}

	/**
	 * Sets selection.
	 */
	public void setSelection(int start, int end) {
		if ((internalStyle & (SWT.LEFT_TO_RIGHT | SWT.RIGHT_TO_LEFT)) == 0) {
			super.setSelection(start, end);
		} else {
			if ((getStyle() & SWT.MULTI) != 0) {
				super.setSelection(
					start + MARKER_LENGTH + markersBetweenPositions(MARKER_LENGTH, start),
					end + MARKER_LENGTH + markersBetweenPositions(MARKER_LENGTH, end));
			} else {
				super.setSelection(start + MARKER_LENGTH, end + MARKER_LENGTH);
			}
		}
	}

	/**
	 * Sets selection.
	 */
	public void setSelection(Point selection) {
		setSelection(selection.x, selection.y);
	}

	/**
	 * Returns number of currently selected chars.
	 */
	public int getSelectionCount() {
		if ((internalStyle & (SWT.LEFT_TO_RIGHT | SWT.RIGHT_TO_LEFT)) == 0) {
			return super.getSelectionCount();
		} else {
			checkWidget();
			Point selection = super.getSelection();
			return selection.y
				- selection.x
				- markersBetweenPositionsInner(
					selection.x,
					selection.y) * MARKER_LENGTH;
		}
	}

	/**
	 * Returns selected text.
	 */
	public String getSelectionText() {
		if ((internalStyle & (SWT.LEFT_TO_RIGHT | SWT.RIGHT_TO_LEFT)) == 0) {
			return super.getSelectionText();
		} else {
			if ((getStyle() & SWT.MULTI) != 0) {
				boolean isRTL = (getStyle() & SWT.RIGHT_TO_LEFT) != 0;
				return super.getSelectionText().replaceAll(
					isRTL ? RLO : LRO,
					""); //$NON-NLS-1$
			} else {
				return super.getSelectionText();						
			}
		}
	}	
	
	public void setCodePage(int codepage) {
		codePage=codepage;
	}	
	
	protected int getCodePage() {
		return codePage;
	}
	
	/**
	 * Returns control's style.
	 */
	public int getStyle() {
		if ((internalStyle & (SWT.LEFT_TO_RIGHT | SWT.RIGHT_TO_LEFT)) == 0) {
			return super.getStyle();
		} else {
			return internalStyle;
		}
	}

	/**
	 * Creates and returns menu that is added to control automatically to provide
	 * user interface for switching modes. By default the menu is associated to the
	 * control automatically.
	 * Menu actions are implemented as listeners on items' selection 
	 */
	protected Menu createContextMenu() {
		// mouseDownOccured looks items up by fixed index: 0 copy, 1 cut, 2 paste, 3 separator, 4
		// select all, 5 separator, 6 visual format, 7 separator, 8 field reverse, 9 autopush, 10
		// push on, 11 push off, 12 hindi. Adding, removing or reordering items here must be
		// mirrored there. A read-only field stops at index 6.
		Menu menu = new Menu(this); 
        MenuItem copy = new MenuItem(menu, SWT.CASCADE);
        copy.setText("&Copy"); //$NON-NLS-1$
        copy.setAccelerator(SWT.CTRL + 'C');
        copy.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				performCopy();
				//Prevents performing of default action which does not handle bidi properly.
				e.doit = false;
			}
		});
        MenuItem cut = new MenuItem(menu, SWT.CASCADE);
        cut.setText("Cu&t"); //$NON-NLS-1$
        cut.setAccelerator(SWT.CTRL + 't');
        cut.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				performCut();
				//Prevents performing of default action which does not handle bidi properly.
				e.doit = false;
			}
		});
        MenuItem paste = new MenuItem(menu, SWT.CASCADE);
        paste.setText("&Paste"); //$NON-NLS-1$
        paste.setAccelerator(SWT.CTRL + 'P');
        paste.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				performPaste();
				//Prevents performing of default action which does not handle bidi properly.
				e.doit = false;
			}
		});
		new MenuItem(menu, SWT.SEPARATOR);		
        MenuItem selectall = new MenuItem(menu, SWT.CASCADE);
        selectall.setText("Select &All"); //$NON-NLS-1$
        selectall.setAccelerator(SWT.CTRL + 'A');
        selectall.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				performSelectAll();
				//Prevents performing of default action which does not handle bidi properly.
				e.doit = false;
			}
		});		
		new MenuItem(menu, SWT.SEPARATOR);
		final MenuItem visualFormat = new MenuItem(menu, SWT.CHECK);
		visualFormat.setText(VisualTextMessages.VisualText_VisualFormat);
		visualFormat.setEnabled(true);
		visualFormat.setSelection(isInVisualMode());
		//if the field is not read-only then create special items
		if((getStyle() & SWT.READ_ONLY) == 0) {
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
					// Hindi toggling is offered only for code page 420, the default.
					if (codePage == 420) {
						setHindi(!hindiOn);
					}
				}
			});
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
					} else { 
						// getOrientation reports the native orientation while logical, so the
						// field returns to visual mode in that direction.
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
	
	/**
	 * Initializes several event listeners for various user actions.
	 */
	protected void initializeControl() {
		// initialize key event handlers
		keyListener = new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				keyPressedOccured(e);
			}

			public void keyReleased(KeyEvent e) {
				keyReleaseOccured(e);
			}
		};
		addKeyListener(keyListener);

		// initialize mouse event handlers
		mouseListener = new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				mouseDownOccured(e);
			}

			public void mouseUp(MouseEvent e) {
				mouseUpOccured(e);
			}
		};
		addMouseListener(mouseListener);

		focusListener = new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				focusLostOccured(e);
			}

			public void focusGained(FocusEvent e) {
				focusGainedOccured(e);
			}
		};
		addFocusListener(focusListener);
		addModifyListener(getModifyListener());
		// Add popup menu to field
		setMenu(createContextMenu());		
	}

	/**
	 * Occurs upon focus lost.
	 * 
	 */
	protected void focusLostOccured(FocusEvent e) {
		// On GTK opening the context menu takes focus away. preventFieldReverse, set on right
		// click, keeps field reverse and push across the menu, and is cleared again on focus gain.
		if (isGTK && preventFieldReverse) {
			return;
		}
		VisualText text = (VisualText) e.getSource();
		// Leaving the field restores normal orientation and ends push.
		if (isFieldReversed) {
			text.setFieldReverse(!isFieldReversed, null);
		}
		if (pushOn) {
			text.setPush(false);
		}
	}

	/**
	 * Occurs upon focus gained.
	 * Keeps the selection after the leading direction marker.
	 */
	protected void focusGainedOccured(FocusEvent e) {

		int pos_x=super.getSelection().x;
		if(pos_x < MARKER_LENGTH) {
			int pos_y = super.getSelectionCount() == 0 ? MARKER_LENGTH	: super.getSelection().y;
			super.setSelection(MARKER_LENGTH,pos_y);
		}
		if (isGTK)
			preventFieldReverse = false;
	}

	protected void mouseUpOccured(MouseEvent e) {
		Point p = super.getSelection();
		// A click inside the marker moves the selection just past it. In multi-line fields a click
		// right after LF lands before that line's marker, so the caret skips it.
		if(super.getCharCount() >= MARKER_LENGTH && p.x < MARKER_LENGTH) {
			super.setSelection(MARKER_LENGTH,Math.max(MARKER_LENGTH,p.y));
		} else {
			if ((getStyle() & SWT.MULTI) != 0) {
				if (getTextInternal(p.x-1, p.x).startsWith(LF)) {
					if (p.x != p.y) {
						super.setSelection(p.x+MARKER_LENGTH,p.y);
					} else {
						super.setSelection(p.x+MARKER_LENGTH);
					}
				}
			}
		}
		if (pushOn) {
			// A click inside the push range keeps push and moves its caret. A click outside ends
			// push.
			if (p.x >= pushStart && p.y <= pushEnd) {
				if (p.x != pushCaret || p.y != pushCaret)
					pushCaret = super.getCaretPosition();
			} else {
				setPush(false);
			}
		}
	}

	protected void mouseDownOccured(MouseEvent e) {
		if (e.button == 3) { // right button
			if (isGTK) {
				preventFieldReverse = true;
			}			
			MenuItem mi;
			Menu menu = super.getMenu();
			// copy
			mi = menu.getItem(0);
			mi.setEnabled(super.getSelectionCount() > 0);
			// cut
			mi = menu.getItem(1);
			mi.setEnabled(super.getSelectionCount() > 0);		
			// paste
			mi = menu.getItem(2);
			// VisualFormat
			mi = menu.getItem(6);
			if (isInVisualMode()) {
				mi.setSelection(true);
			} else {
				mi.setSelection(false);				
			}
			//if the field is not read-only then update special items
			if((getStyle() & SWT.READ_ONLY) == 0) {
				// Change the state of the fieldreverse item based on the
				// current setting
				mi = menu.getItem(8);
				mi.setSelection(isFieldReversed);
				if ((getStyle() & SWT.MULTI) != 0) {
					mi.setEnabled(false);
				}

				// Change the state of the autopush item based on the
				// current setting
				mi = menu.getItem(9);
				mi.setSelection(autoPushOn);

				// Push On
				mi = menu.getItem(10);
				mi.setSelection(pushOn);

				// Push Off
				mi = menu.getItem(11);
				mi.setSelection(!pushOn);

				mi = menu.getItem(12);
				mi.setSelection(hindiOn);
				if (codePage != 420) {
					mi.setEnabled(false);
				}
			}
		}
	}

	/**
	 * Occurs when there was any change in text. Update internal state
	 * variables.
	 * 
	 */
	protected void editOccured(ModifyEvent e) {

		// textLength holds the raw char count seen at the last modify event. The push range end
		// moves by the delta, e.g. pushEnd 7 with the text growing from 10 to 11 chars becomes 8.
		int charCount = super.getCharCount();
		
		int newTextLength = charCount; 
		if (pushOn) {
			pushEnd += newTextLength - textLength;
			if (!isOverWriteMode) {
				// In push insert mode the caret is pinned back at pushCaret after every edit, so
				// the native insertion point does not advance.
				super.setSelection(pushCaret);
			}
		}
		
		if (hindiGTK && newTextLength > textLength) {
			Point p = super.getSelection();
			if (p.x < MARKER_LENGTH) {
				p.x = MARKER_LENGTH;
			}			
	        super.setSelection(p.x + 1,p.x + 1);
			hindiGTK = false;
		}
		textLength = newTextLength;
		// handle shaping
		if (!wasModified) {
			String value = super.getText();
			if (charCount > MARKER_LENGTH) {
				if (findArabicChars(value)) {
					Point p = super.getSelection();
					if(p.x<=0) {
						p.x = MARKER_LENGTH;
					}
					if(p.y<=0) {
						p.y = MARKER_LENGTH;						
					}
					wasModified = true;
					// Shaping is centred on the push caret while pushing, otherwise on the char
					// just before the selection start. The whole raw buffer, marker included, is
					// passed.
					int index = pushOn ? pushCaret : p.x - 1;
					BidiShape bidiShape = new BidiShape();
					String newText = bidiShape.ara_type(index, super.getText(), (getStyle() & SWT.RIGHT_TO_LEFT) != 0);
					super.setText(newText);
					super.setSelection(p);
				}

			}
		}
		wasModified = false;
	}
	
	private ModifyListener getModifyListener() {
		if (modifyListener == null) {
			modifyListener = new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					editOccured(e);
				}
			};
		}
		return modifyListener;
	}

	
	protected void keyPressedOccured(KeyEvent keyEvent) {
		// Initialize some vars
		int pos = super.getCaretPosition(); // Caret position
		boolean isRTL = (getStyle() & SWT.RIGHT_TO_LEFT) != 0; // RTL/LTR flag
		Point p = super.getSelection(); // Startx and stop are same if single
										// select
		if (p.x < MARKER_LENGTH)
			p.x = MARKER_LENGTH;
		
		// Enter in a multi-line visual field is handled by hand so the new line carries its own
		// marker. The native key is always suppressed, even when the limit blocks the insertion.
		// The limit is raised by the inserted length so it keeps counting content only.
		if (keyEvent.character == CR) {
			if ((getStyle() & SWT.MULTI)!=0) {
				int textLimit = super.getTextLimit();
				if (textLimit < 0 || (textLimit > 0 && textLimit > super.getText().length())) {
					String newText = super.getText();
					String insertLine =
						LINE_BREAK
							+ ((isRTL) ? RLO : LRO);
					newText =
						newText.substring(0, p.x)
							+ insertLine
							+ newText.substring(p.y);
					super.setText(newText);
					super.setSelection(
						p.x + insertLine.length());
					// textLimit references to text data length whithout
					// MARKER_LENGTH skeleton
					if (textLimit>=0) {
						super.setTextLimit(textLimit + insertLine.length());
					}						
				}
				keyEvent.doit = false;
			}
			return;		
		}
		
		// Clipboard and select-all shortcuts
		if (keyEvent.stateMask == SWT.CTRL){
			// Copy
			if (keyEvent.keyCode == 99) {
				performCopy();
			 // Paste
			} else if (keyEvent.keyCode == 118) {
				 performPaste();
			 // Cut
			} else if (keyEvent.keyCode == 120) {
				 performCut();
			 // Select all		 
			} else if (keyEvent.keyCode == 97) {
				 performSelectAll();							
			}
			keyEvent.doit = false;
			return;	
		}
		
		// Insert key toggles overwrite mode
		if (keyEvent.keyCode == SWT.INSERT) {
			isOverWriteMode = !isOverWriteMode;
			// Test if its turned off and set caret pos
			if (!isOverWriteMode) {
				pushCaret = pos;
			}
			keyEvent.doit = false;
			return;
		}
		// Now handle pressing Left and Right arrows.
		// Check if the next char is LF and move to next line if it does so.
		if (pos > MARKER_LENGTH && (getStyle() & SWT.MULTI) != 0) {
			boolean isArrowLeft =(keyEvent.keyCode == SWT.ARROW_LEFT && !isRTL) || (keyEvent.keyCode == SWT.ARROW_RIGHT && isRTL);
			boolean isArrowRight =(keyEvent.keyCode == SWT.ARROW_RIGHT && !isRTL) || (keyEvent.keyCode == SWT.ARROW_LEFT && isRTL);
			// handle x LF y. We should delete whole LF  
			if (isArrowLeft || keyEvent.character == '\b') {
				if (getTextInternal(
					pos - MARKER_LENGTH - 1,
					pos - MARKER_LENGTH)
					.charAt(
						0)
					== LF.charAt(0)) {
					// Example with LF: in raw "MMab\nMMc" with the caret at 7, before 'c', the
					// char at 4 is LF. Backspace leaves "MMab" + "c" with the caret at 4, and a
					// positive limit shrinks by the same 3 chars.
					if (keyEvent.character == '\b') {
						String txt = getTextInternal(0, pos - LINE_BREAK_LENGTH - MARKER_LENGTH)+getTextInternal(pos, super.getCharCount());
						super.setText(txt);
						int textLimit = super.getTextLimit();
						if (textLimit>0) {
							super.setTextLimit(textLimit - LINE_BREAK_LENGTH - MARKER_LENGTH);
						}
					}
					super.setSelection(pos - LINE_BREAK_LENGTH - MARKER_LENGTH);
					keyEvent.doit = false;
				}				
			// handle x LF y. We should move after LF
			} else if (isArrowRight || keyEvent.character == '\u007f') {
				// The range stops one char short of the end, so a break at the very end is not
				// matched. Delete removes the break and the next line's marker. The arrow jumps to
				// just after that marker.
				if (pos < super.getCharCount() && getTextInternal(pos, super.getCharCount()-1).startsWith(LINE_BREAK)) {
					if (keyEvent.character == '\u007f') {
						String txt = getTextInternal(0, pos) + getTextInternal(pos + LINE_BREAK_LENGTH + MARKER_LENGTH, super.getCharCount());
						
						// textLimit references to text data length whithout
						// MARKER_LENGTH skeleton
						int textLimit = super.getTextLimit();
						if (textLimit>0) {
							super.setTextLimit(textLimit - LINE_BREAK_LENGTH - MARKER_LENGTH);
						}						
													
						super.setText(txt);
						super.setSelection(pos,pos);
					} else {
						super.setSelection(pos + LINE_BREAK_LENGTH + MARKER_LENGTH);
					}	
					keyEvent.doit = false;
				}	
			}			
		} else {
			// If delete or backspace is fired and pos<2 
			// then we must prevent deletion of RLO or LRO 
			if (((keyEvent.character == '\b')
				&& !pushOn
				&& super.getSelectionCount() == 0)
				|| (keyEvent.keyCode == SWT.ARROW_LEFT
					&& !isRTL)
				|| (keyEvent.keyCode == SWT.ARROW_RIGHT
					&& isRTL)) {
				if (pos <= MARKER_LENGTH) {
					keyEvent.doit = false;
					return;
				}
			}
		}
		
		// handle push
		if (pushOn) {
			// In push mode deletion runs mirrored. Backspace first moves the caret one right, so
			// the native backspace removes the char after the old caret. Delete moves it one left,
			// so the native delete removes the char before it. Both are blocked at the push range
			// and marker boundaries.
			if (keyEvent.character == '\b') {
				// soln: press backspace;
				int countSelected = super.getSelectionCount();
				if (countSelected == 0) { // nothing selected
					if (pos < super
						.getCharCount()) { // not the last character
						if (pos < pushEnd)
							super.setSelection(pos + 1, pos + 1);
						else
							keyEvent.doit = false;
					} else {
						keyEvent.doit = false;
					}
				} else {
					pushCaret = pos;
				}
			} else if (keyEvent.character == '\u007f') {
				// soln: press delete
				int countSelected = super.getSelectionCount();
				if (countSelected == 0) { // nothing selected
					if (pos > MARKER_LENGTH) { // not the 2nd character
						if (pos > pushStart) {
							super.setSelection(pos - 1,pos - 1);
							pushCaret = pos - 1;
						} else { 
							keyEvent.doit = false;
						}
					} else {
						keyEvent.doit = false;
					}
				} else { // selected nonzero length text
					pushCaret = pos;
				}
			} else if (keyEvent.keyCode == SWT.HOME) {
				// Home ends push only when push started after the marker. End always ends it.
				if (pushStart > MARKER_LENGTH)
					setPush(false);
			} else if (keyEvent.keyCode == SWT.END) {
				setPush(false);
			}

			boolean moveLeft = keyEvent.keyCode == SWT.ARROW_LEFT;
			boolean moveRight = keyEvent.keyCode == SWT.ARROW_RIGHT;

			// Arrows are mapped through the field direction. Moving out of the push range ends
			// push. Otherwise pushCaret follows unshifted arrows; Shift extends the selection and
			// leaves it as is.
			if ((moveLeft && !isRTL) || (moveRight && isRTL)) { // Left Arrow
				if (pos == pushStart) {
					setPush(false);
				} else {
					if ((keyEvent.stateMask & SWT.SHIFT) == 0)
						pushCaret--;
				}
			} else if ((moveLeft && isRTL) || (moveRight && !isRTL)) { // Right
																	   // Arrow
				if (pos == pushEnd) {
					setPush(false);
				} else {
					if ((keyEvent.stateMask & SWT.SHIFT) == 0)
						pushCaret++;
				}
			} 
		}
		// Handle situation when hot-keys which are used within field were pressed
		if (keyEvent.keyCode == KEY_CODE_PUSH
			&& (keyEvent.stateMask & STATE_MASK_PUSH) != 0) {
			if (!autoPushOn)
				setPush(true);
			keyEvent.doit = false;
			return;
		} else if (keyEvent.keyCode == KEY_CODE_FIELDREVERSE && (keyEvent.stateMask & STATE_MASK_FIELDREVERSE) != 0) {
				setFieldReverse(!isFieldReversed, null);
				keyEvent.doit = false;
				return;
		} else if (keyEvent.keyCode == KEY_CODE_ENDPUSH	&& (keyEvent.stateMask & STATE_MASK_ENDPUSH) != 0) {
				endPush();
				keyEvent.doit = false;
				return;
		} else if (keyEvent.keyCode == KEY_CODE_AUTOPUSH && (keyEvent.stateMask & STATE_MASK_AUTOPUSH) != 0) {			
			// toggle only once per key event
			if ((keyEvent.time - time) != 0) {
				setAutopush(!autoPushOn);
				time = keyEvent.time;
			}
			keyEvent.doit = false;
			return;
		} else if (keyEvent.keyCode == KEY_CODE_HINDI && (keyEvent.stateMask & STATE_MASK_HINDI) != 0) {
				if (codePage == 420) setHindi(!hindiOn);
				keyEvent.doit = false;
				// After toggling, the caret is moved off the marker unless push is on.
				if (!pushOn && pos < MARKER_LENGTH) super.setSelection(MARKER_LENGTH);
				return;
		}
		
		// Check characters if it belongs to another numeral system and change
		// them. Return is a character to be substituted or the original one if
		// no changes are to be made.
		if (keyEvent.character >= 32 && keyEvent.character != '\u007f' && (isGTK || keyEvent.keyCode != 0) && (keyEvent.stateMask & (SWT.CTRL|SWT.ALT)) == 0) { 
			processCharacterType(keyEvent, p, isRTL);
		}

		// A selection that reaches into the marker is trimmed to start after it.
		if (super.getSelectionCount() > 0) {
			Point p1 = super.getSelection();
			if (p1.x < MARKER_LENGTH) {
				if (p1.y == p.x) {
					super.setSelection(MARKER_LENGTH);					
				} else {
					super.setSelection(MARKER_LENGTH,p1.y);
				}
			}
		}
	}
	
	private void processCharacterType(KeyEvent keyEvent, Point p, boolean isRTL) {
		int countSelected = super.getSelectionCount();
		char replaceChar = keyEvent.character;	
		boolean keyboardLanguageBiDi;
		// On Windows the keyboard layout is queried. On GTK the layout is guessed from the typed
		// char's directionality, and isBiDiLayer is read before it is updated, so a char changes
		// the guess only for later keystrokes. Neutral chars leave it unchanged. isBiDiLayer is
		// static and shared by all fields.
		if (!isGTK) {
			keyboardLanguageBiDi = (BidiUtil.getKeyboardLanguage() == BidiUtil.KEYBOARD_BIDI);
		} else {
			keyboardLanguageBiDi = isBiDiLayer;
			byte dir = Character.getDirectionality(replaceChar);
			if (dir == Character.DIRECTIONALITY_LEFT_TO_RIGHT) {
				isBiDiLayer = false;
			} else if (dir == Character.DIRECTIONALITY_RIGHT_TO_LEFT || dir == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC) {
				isBiDiLayer = true;
			}
		}

		if( autoPushOn) {
			int ret = inRegion(keyEvent.character,isRTL,keyboardLanguageBiDi);
			if(ret == PUSH_ON) {
				setPush(true);
			} else if(ret == PUSH_OFF) {
				endPush();
			}
		}

		// A selection replaced while pushing restarts the caret at its start
		if (pushOn) {
			// Replacing a selection of two or more chars while pushing restarts the push caret at
			// the selection start.
			if(countSelected>1) {
				pushCaret = p.x;
			}
		}
		// Bidirectional adjustments
		if ((isRTL && !keyboardLanguageBiDi)
			|| (!isRTL && keyboardLanguageBiDi)) {
			char ch = internalSwap(keyEvent.character);
			if(keyEvent.character != ch) {
				replaceChar = ch;
			}
		}
		// Hindi/Arabic
		if (codePage == 420 && isRTL ^ pushOn) {	
			char ch = hindiArabicSwap(keyEvent.character, hindiOn, keyboardLanguageBiDi); 
			if(keyEvent.character != ch) {
				replaceChar = ch;
				if (isGTK) {
					hindiGTK = true;
				} 
			}
		}		
		// In overwrite mode native input is suppressed and the raw text is rebuilt by hand.
		// textLength is resynced first, because the rebuild fires editOccured.
		if (isOverWriteMode) {
			String newText = super.getText();
			// correct textlength
			textLength = newText.length();
			keyEvent.doit = false;
			wasModified = true;
			if (pushOn) {
				String marker = (isRTL ? RLO : LRO);
				// While pushing, the char left of the caret is replaced, and pushStart moves left
				// to follow. When the caret sits right after the marker, the char is inserted
				// instead, and only if it fits the limit.
				if (!marker.equals(newText.substring(p.x - MARKER_LENGTH, p.x))) {
					super.setText(newText.substring(0, p.x != p.y ? p.x : p.x - 1) + replaceChar + newText.substring(p.y));
					// editOccured clears wasModified when super.setText fires its modify event, so
					// this caret move runs only after the text has actually changed.
					if (!wasModified)
						super.setSelection(p.x != p.y ? p.x : p.x - 1);
					if (p.y - p.x > 1) {
						if (p.x == pushStart) {
							pushStart = pushStart - (p.y - p.x - 1);
						}
					} else {
						if (p.x == pushStart)
							pushStart--;
					}
				} else {
					String txt = newText.substring(0, p.x) + replaceChar + newText.substring(p.y);
					if (super.getTextLimit() >= txt.length()) {
						super.setText(txt);
						if (!wasModified)
							super.setSelection(p.x);
					}
				}
			} else { // no push
				int textLimit = super.getTextLimit();
				// Without push, the char at the caret is overwritten, e.g. raw "MMabc" with the
				// caret at 3 and 'x' typed gives "MMaxc" with the caret at 4. A CR is not
				// overwritten; the char goes before it, and only while the limit allows.
				if (textLimit < 0 || p.x < textLimit) {
					String tail = "";
					if (p.x != p.y) {
						p.y--;
					}
					if (textLength > p.y) {
						if (newText.charAt(p.y) == CR) {
							tail = newText.substring(p.y);
							if (textLimit >= 0 && textLength >= textLimit) return;
							tail = replaceChar + tail;
						} else {
							tail = textLength > p.y ? newText.substring(p.y + 1) : "";
							tail = replaceChar + tail;
						}
					} else {
						tail=replaceChar + tail;
					}
					super.setText(newText.substring(0, p.x) + tail);
					if (!wasModified) {
						super.setSelection(p.x + 1);
					}
				}
			}
			wasModified = false;
		} else { // insert mode. Based on insert mode we should change or not change char.
			// In insert mode the char is inserted by hand only when substitution changed it;
			// otherwise the native insertion is kept.
			if (replaceChar != keyEvent.character) {
				super.insert("" + replaceChar); //$NON-NLS-1$
				keyEvent.doit = false;
			}
		}
	}
	
	protected void keyReleaseOccured(KeyEvent keyEvent) {
		Point p = super.getSelection();
		// After any key the caret is pushed out of the leading marker, but only when there is
		// content beyond it.
		if (p.x < MARKER_LENGTH && super.getCharCount() > MARKER_LENGTH) {
			if (p.x == p.y) {
				super.setSelection(MARKER_LENGTH);
			} else {
				super.setSelection(MARKER_LENGTH,p.y);
			}
		}
		if (pushOn) {
			if ((super.getStyle()&SWT.MULTI)!=0 && (keyEvent.keyCode == SWT.ARROW_UP || keyEvent.keyCode == SWT.ARROW_DOWN)) {
				if (p.x < pushStart || p.y > pushEnd) {
					setPush(false);					
				}
			}
			// In push insert mode the caret returns to pushCaret after every key that leaves no
			// selection.
			if (super.getSelectionCount() == 0 && !isOverWriteMode) {
				super.setSelection(pushCaret);
			}
		}
	}

	/**
	 * Performs pasting text from clipboard at caret position. In visual mode
	 * the logical clipboard text is converted to visual order first.
	 */
	protected void performPaste() {
		String marker = (getStyle() & SWT.RIGHT_TO_LEFT) != 0 ? RLO : LRO;
		Clipboard clipboard = new Clipboard(super.getDisplay());
		TextTransfer textTransfer = TextTransfer.getInstance();
		String textData = (String) clipboard.getContents(textTransfer);
		String str=textData;
		// A clipboard without text changes nothing. The clipboard is still disposed.
		if (textData != null) {
			// First of all - if we're in place where bidi control markers used then:
			// 1. Text that is being pasted should be from implicit string, and
			// 2. Directionality (value in style bit depending on marker used)
			// should be logically restored

			if (isInVisualMode()) {
				// Logical clipboard text becomes visual shaped text, RTL text is inverted first,
				// and markers inside it are removed. Multi-line text gets a marker after each LF.
				BidiFlagSet flagsIn = new BidiFlagSet(BidiFlag.TYPE_IMPLICIT, BidiFlag.ORIENTATION_LTR,BidiFlag.SWAP_YES,BidiFlag.TEXT_NOMINAL);
				BidiFlagSet flagsOut = new BidiFlagSet(BidiFlag.TYPE_VISUAL, BidiFlag.ORIENTATION_LTR,BidiFlag.SWAP_NO,BidiFlag.TEXT_SHAPED);			
				if ((getStyle() & SWT.RIGHT_TO_LEFT) != 0) {
		            textData = invertText(textData);
				}
				BidiText textIn = new BidiText(flagsIn,textData);
				BidiTransform bdx = new BidiTransform();
				bdx.flags = flagsOut;
				bdx.removeMarkers=true;
				BidiText textOut = textIn.transform(bdx);
				str = textOut.toString();
				if ((super.getStyle()&SWT.MULTI)!=0) {
					str = str.replaceAll(LF,LF+marker);
				}			
			}
			String oldText = super.getText();
			textLength = oldText.length();

			// Overwrite paste replaces as many chars as were pasted. Example: raw "MMabcdef",
			// caret 3, paste "XY" gives "MMaXYdef" with the caret at 5.
			if (isOverWriteMode &&	(!isInVisualMode() || textLength > MARKER_LENGTH)) {
				Point p = super.getSelection();
				int clipboardTextLength = str.length();
				String tail = "";
				if (clipboardTextLength > p.y - p.x) {
					tail = p.x + clipboardTextLength < textLength ? oldText.substring(p.x+clipboardTextLength) : "";
				} else {
					tail = oldText.substring(p.y);
				}
				tail = str + tail;


				// Check TextLimit
				int textLimit = super.getTextLimit();
				// The result is cut so content past the caret never exceeds the limit.
				if ((textLimit >= 0) && !(textLimit >= p.x + tail.length())) {
					int delta = textLimit - p.x;
					if (delta < 0) delta = 0;
					tail = tail.substring(0, delta);
				}
				super.setText(oldText.substring(0, p.x) + tail);
				super.setSelection(p.x + str.length());
				if (isInVisualMode() && pushOn && (p.x + clipboardTextLength) > pushEnd) {
					setPush(false);
				}
			} else {
				super.insert(str);
			}
		}
		clipboard.dispose();
	}

	/**
	 * Performs copy to clipboard.
	 */
	protected void performCopy() {
		// First of all - if we're in place where bidi control markers used then:
		// 1. Text that is copied must be from correctly oriented string, ie. visual, and
		// 2. Markers that are inserted for correct paragraph orientation must be removed
		String textData = super.getSelectionText();

		// Copy and cut drop line markers, undo the RTL inversion and convert visual order back to
		// logical before filling the clipboard.
		if(isInVisualMode()) {
			if ((getStyle() & SWT.MULTI) != 0) {
				String mark = ((getStyle() & SWT.RIGHT_TO_LEFT) != 0) ? RLO : LRO;
				textData = textData.replaceAll(mark, "");
			}
			if ((getStyle() & SWT.RIGHT_TO_LEFT) != 0) {
                textData = invertText(textData);
			}
			BidiFlagSet flagsIn = new BidiFlagSet(BidiFlag.TYPE_VISUAL,BidiFlag.ORIENTATION_LTR,BidiFlag.SWAP_NO);
			BidiFlagSet flagsOut = new BidiFlagSet(BidiFlag.TYPE_IMPLICIT,BidiFlag.ORIENTATION_LTR,BidiFlag.SWAP_YES);			
			BidiText textIn = new BidiText(flagsIn,textData);
			BidiText textOut = textIn.transform(flagsOut);
			textData = textOut.toString();
		}
		Clipboard clipboard = new Clipboard(super.getDisplay());
		TextTransfer textTransfer = TextTransfer.getInstance();
		Transfer[] transfers = new Transfer[] { textTransfer };
		Object[] data = new Object[] { textData };
		clipboard.setContents(data, transfers);
		clipboard.dispose();
	}

	/**
	 * Performs cut.
	 */
	protected void performCut() {
		// First of all - if we're in place where bidi control markers used then:
		// 1. Text that is cut must be from correctly oriented string, ie. visual, and
		// 2. Markers that are inserted for correct paragraph orientation must be removed
		String textData = super.getSelectionText();

		if(isInVisualMode()) {
			if ((getStyle() & SWT.MULTI) != 0) {
				String mark = ((getStyle() & SWT.RIGHT_TO_LEFT) != 0) ? RLO : LRO;
				textData = textData.replaceAll(mark, "");
			}						
			if ((getStyle() & SWT.RIGHT_TO_LEFT) != 0) {
                textData = invertText(textData);
			}					
			BidiFlagSet flagsIn = new BidiFlagSet(BidiFlag.TYPE_VISUAL,BidiFlag.ORIENTATION_LTR,BidiFlag.SWAP_NO);
			BidiFlagSet flagsOut = new BidiFlagSet(BidiFlag.TYPE_IMPLICIT,BidiFlag.ORIENTATION_LTR,BidiFlag.SWAP_YES);			
			BidiText textIn = new BidiText(flagsIn,textData);
			BidiText textOut = textIn.transform(flagsOut);
			textData = textOut.toString();
		}
		// The native cut removes the raw selection, markers included. The clipboard is then
		// overwritten with the converted text.
		super.cut();
		Clipboard clipboard = new Clipboard(super.getDisplay());
		TextTransfer textTransfer = TextTransfer.getInstance();
		Transfer[] transfers = new Transfer[] { textTransfer };
		Object[] data = new Object[] { textData };
		clipboard.setContents(data, transfers);
		clipboard.dispose();
	}

	/**
	 * Perofrm select all.
	 */
	protected void performSelectAll() {
		super.selectAll();		
	}
	
	/**
	 * Sets PUSH mode.
	 */
	public boolean setPush(boolean push) {
		// Push start, end and caret collapse to the caret when push starts and return to -1 when
		// it stops. The return value tells whether the state changed.
		if(pushOn != push) {
			if(push) {
				int caretPosition = super.getCaretPosition();
				pushCaret = caretPosition;
				pushEnd = caretPosition;
				pushStart = caretPosition;
			} else {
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
	 * Returns PUSH mode.
	 */
	public boolean getPush() {
		return pushOn;
	}
	
	/**
	 * Toggles AUTOPUSH modes flag
	 */
	protected boolean setAutopush(boolean autoPush) {
		if(autoPush != autoPushOn) {
			// Turning autopush off also ends an active push.
			if(autoPushOn && pushOn) {
				setPush(!pushOn);
			}
			autoPushOn = autoPush;
			return true;
		}
		return false;
	}

	public boolean getAutoPush() {
		return autoPushOn;
	}

	/**
	 * Toggles HINDI mode flag.
	 */
	public boolean setHindi(boolean hindi) {
		if(hindi != hindiOn) {
			hindiOn = hindi;
			return true;
		}
		return false;
	}

	public boolean getHindi() {
		return hindiOn;
	}

	/**
	 * Ends pushing.
	 */
	protected void endPush() {
		if (!pushOn) {
			return;
		}
		int endPoint = pushEnd;
		// Push is cleared first, then the caret goes to the end of the former push range, given as
		// a raw position.
		setPush(false);
		super.setSelection(endPoint,endPoint);
	}

	/**
	 * Toggles text field reverse directionality.
	 */
	public boolean setFieldReverse(boolean fieldreverse, Text control) {
		// Only single-line fields reverse. With a null control the isFieldReversed flag flips. Any
		// other control leaves the flag as is but still reverses the text, and it moves the caret
		// only when the control is this field.
		if (isFieldReversed != fieldreverse && (getStyle() & SWT.MULTI) == 0) {
			String newText = "";
			int newOrientation;
			int pos = super.getCaretPosition();
			if (control == null) isFieldReversed = fieldreverse;
			if ((getStyle() & SWT.RIGHT_TO_LEFT) != 0) {
				newOrientation=SWT.LEFT_TO_RIGHT;				
			} else {
				newOrientation=SWT.RIGHT_TO_LEFT;
			}
				
			setStyle(newOrientation);
			// textLength, the count from the last modify event, decides whether there is content
			// to invert. The old marker is dropped and the opposite one put in front.
			String invText = textLength > MARKER_LENGTH ? invertText(super.getText().substring(MARKER_LENGTH)) : ""; //$NON-NLS-1$

			if (newOrientation==SWT.LEFT_TO_RIGHT) {
				newText = LRO + invText;
			} else {
				newText = RLO + invText;				
			}
			super.setText(newText);
			setPush(false);

			if (control == null || control == this) {
				int charCount = super.getCharCount();
				// The caret is mirrored within the raw text and kept after the marker, e.g. 10
				// chars with the caret at 4 gives 8.
				pos = Math.max(2, charCount - pos + 2);
				super.setSelection(pos);
			}
			return true;
		}
		return false;
	}

	public boolean getFieldReverse() {
		return isFieldReversed;
	}

	/**
	 * Reverses each line of the text and applies symmetrical swap, turning
	 * visual LTR order into RTL order and back.
	 */
	private String invertText(String txt) {
		// StringTokenizer treats each separator char as a delimiter and returns no empty tokens,
		// so empty lines and leading or trailing breaks are not kept. Example: "ab(c" becomes
		// "c)ba".
		StringTokenizer st = new StringTokenizer(txt,LINE_BREAK);
		StringBuffer ret = new StringBuffer(""); //$NON-NLS-1$
		int lineNumber = 0;
		while (st.hasMoreTokens()) {
			String str = st.nextToken();
			StringBuffer buf = new StringBuffer(""); //$NON-NLS-1$
			int len = str.length();
			for (int i = len - 1; i >= 0; i--) {
				buf.append(internalSwap(str.charAt(i)));
			}
			if(lineNumber>0) {
				buf.insert(0, LINE_BREAK);
			}
			ret.append(buf);
			lineNumber ++;
		}
		return ret.toString();
	}
	
	/**
	 * Performs symmetrical swap for given character. Returns either swapped
	 * or same character depending on its type.
	 */
	private char internalSwap(char c) {
		// [ from, {swap char}, ...]
		char[][] symSwapArray = {
			{'[', ']'},
			{'{', '}'},
			{'<', '>'},
			{'(', ')'}};
			
		for (int i = 0; i < symSwapArray.length; ++i) {
			if (c == symSwapArray[i][0]) {
				return symSwapArray[i][1];
			} else if (c == symSwapArray[i][1]) {
				return symSwapArray[i][0];
			}
		}
	
		return c;
	}
	
	/**
	 * Swaps arabic chars to hindi ones or reverse depending on direction
	 */
	private char hindiArabicSwap(char c, boolean onHindi, boolean keyboardLanguageBiDi) {
		if (onHindi && keyboardLanguageBiDi) {
			onHindi = true;
		} 
		// With hindi on, ASCII digits map to U+0660..U+0669, e.g. '3' to U+0663. With it off the
		// mapping runs back.
		char[] hindi = {0x0660, 0x0661, 0x0662, 0x0663, 0x0664, 0x0665, 0x0666, 0x0667, 0x0668,	0x0669};
		char[] arabic = {'0','1','2','3','4','5','6','7','8','9'};
		for (int i = 0; i < 10; ++i) {
			if (onHindi && c == arabic[i]) {
				return hindi[i];
			} else if (!onHindi && c == hindi[i]) {
				return arabic[i];
			}
		}
		return c;
	}

	private String doSymSwap(String str) {
		StringBuffer buf = new StringBuffer("");
		for (int i = 0; i < str.length(); i++) {		
			buf.append(internalSwap(str.charAt(i)));
		}
		return buf.toString();
	}
	
	/**
	 * Characters in rangesIn start push in an LTR field and end it in an RTL field; rangesOut does
	 * the reverse. A space starts push when keyboard and field directions differ. Anything else
	 * leaves push as it is.
	 */
	protected int inRegion(char c, boolean isRTL, boolean keyboardLanguageBiDi) {
		for (int i=0; i<rangesIn.length; i++) {
			if (c>=rangesIn[i][0] && c<=rangesIn[i][1]) {
				if (!isRTL) {
					return PUSH_ON;
				} else {
					return PUSH_OFF;				
				}
			}
		}
		for (int i=0; i<rangesOut.length; i++) {
			if (c>=rangesOut[i][0] && c<=rangesOut[i][1]) {
				if (!isRTL) {
					return PUSH_OFF;
				} else {
					return PUSH_ON;				
				}
			}
		}
		if (c==' ') {
			if (keyboardLanguageBiDi ^ isRTL) {
				return PUSH_ON;
			} else {
				return PUSH_OFF;				
			}			
		}
		return PUSH_CONT;
	}
	
	/**
	 * Changes default hot-keys processing
	 */	
	public void redefineHotKeyPushOn(int keyCode, int stateMask, String hotKeyMenuText) {
		// These setters change static fields for all instances. Menu texts apply only to menus
		// created afterwards.
		KEY_CODE_PUSH = keyCode;
		STATE_MASK_PUSH = stateMask;
		MENU_TEXT_PUSH_ON = hotKeyMenuText;
	}

	public void redefineHotKeyPushOff(int keyCode, int stateMask, String hotKeyMenuText) {
		KEY_CODE_ENDPUSH = keyCode;
		STATE_MASK_ENDPUSH = stateMask;
		MENU_TEXT_PUSH_OFF = hotKeyMenuText;
	}

	public void redefineHotKeyAutopush(int keyCode, int stateMask, String hotKeyMenuText) {
		KEY_CODE_AUTOPUSH = keyCode;
		STATE_MASK_AUTOPUSH = stateMask;
		MENU_TEXT_AUTOPUSH = hotKeyMenuText;
	}

	public void redefineHotKeyFieldReverse(int keyCode, int stateMask, String hotKeyMenuText) {
		KEY_CODE_FIELDREVERSE = keyCode;
		STATE_MASK_FIELDREVERSE = stateMask;
		MENU_TEXT_FIELDREVERSE = hotKeyMenuText;
	}

	public void redefineHotKeyHindi(int keyCode, int stateMask, String hotKeyMenuText) {
		KEY_CODE_HINDI = keyCode;
		STATE_MASK_HINDI = stateMask;
		MENU_TEXT_HINDI = hotKeyMenuText;
	}	
	
	public boolean getOverWriteMode() {
		return isOverWriteMode;
	}

	public void setOverWriteMode(boolean isOverWriteMode) {
		this.isOverWriteMode = isOverWriteMode;
		if (!this.isOverWriteMode && getEnabled()) {
			pushCaret = super.getCaretPosition();
		}
	}
	

	/**
	 * Finds the first arabic char and returns true if found
	 */
	private boolean findArabicChars(String str) {
		char range[][]= {{0x0621, 0x0652}, {0xFE70, 0xFEFF}};
		for (int i = 0; i < str.length(); i++) {
			if ((str.charAt(i) >= range[0][0] && str.charAt(i) <= range[0][1]) ||
				(str.charAt(i) >= range[1][0] && str.charAt(i) <= range[1][1])) {				
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true if the string contains an Arabic presentation form
	 * character (FE70-FEFF).
	 */
	private boolean isFERange(String str) {
		char range[] = {0xFE70, 0xFEFF};
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) >= range[0] && str.charAt(i) <= range[1]) {
				return true;
			}
		}
		return false;
	}
	
	public void setShapeNeeded(boolean shape) {
		shapeNeeded=shape;
	}
	
	public boolean isShapeNeeded() {
		return shapeNeeded;
	}
	
	/**
	 * Based on the direction of the text converts logical to shaped or shaped to logical
	 */
	private String handleSmartLogicalFormat(String string, boolean isInputString) {
		// In visual mode incoming logical text becomes visual shaped text. Outgoing text gets LRMs
		// after digits and then becomes shaped logical text. In logical mode incoming text goes
		// through visual order and back so the LRMs take effect; outgoing text is returned as is.
		BidiTransform bdx=new BidiTransform();
		if (isInVisualMode()) {	
			BidiFlagSet in,out;
			if (isInputString) {
				in = flagsLog;
				out = flagsVis;
				// out is the shared static flagsVis, or a separate nominal set for presentation forms.
				if (isFERange(string)) out = new BidiFlagSet(BidiFlag.TYPE_VISUAL, BidiFlag.ORIENTATION_LTR, BidiFlag.SWAP_NO, BidiFlag.TEXT_NOMINAL,BidiFlag.NUMERALS_NOMINAL);
				bdx.removeMarkers=true;				
			} else {
				in = flagsVis;
				out = flagsShapedLog;
				bdx.insertMarkers=true;
			    string = insertMarkersForWinCompart(string);
			}
			BidiText textIn = new BidiText(in,string);
			bdx.flags = out;
			BidiText textOut = textIn.transform(bdx);
			return textOut.toString();				
		} else {
			String retString="";
			if(isInputString) { // We receive some logically ordered string in -- handle it
				BidiFlagSet in = flagsLog;
				BidiFlagSet out =flagsVis;
				BidiText textIn = new BidiText(in,string);
				bdx.flags = out;
				bdx.removeMarkers=true;
				BidiText textOut = textIn.transform(bdx);
			    retString = insertMarkersForWinCompart(textOut.toString());
			    bdx.removeMarkers=false;
			    textIn = new BidiText(out,retString);
			    bdx.flags = in;
			    textOut = textIn.transform(bdx);
			    return textOut.toString();
			} else {
				return string;
			}
		}
	}

	/**
	 * This method is for handling numeric strings. 
	 * An LRM is inserted wherever a European digit is directly followed by
	 * right-to-left text (Hebrew or Arabic), so the numbers are displayed
	 * correctly.
	 * All over layers must use only logically ordered string  
	 * WARNING! This method should be used only for getting/setting text inside control
	 */
	public static String insertMarkersForWinCompart(String str) {
		// An LRM goes between a European digit and a directly following RTL char, e.g. "12"
		// followed by an Arabic letter gets the LRM at index 2. Inserting from the last index back
		// keeps earlier indices valid.
		ArrayList list = new ArrayList();
		int index = 0; 
		boolean isDigit = false;
		for (int i = 0; i < str.length(); i++) {
			byte dir = Character.getDirectionality(str.charAt(i));
			// first this bit makes L2R digit
			if (dir == Character.DIRECTIONALITY_EUROPEAN_NUMBER) {
				isDigit = true;
			// Now check for all other types that might follow
			} else if (isDigit) {
				if (dir == Character.DIRECTIONALITY_RIGHT_TO_LEFT || dir == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC) {
					list.add(index, new Integer(i)); 
					index++;
				}
				isDigit = false;
			}
		}
		if (index>0) {
			StringBuffer buf = new StringBuffer(str);
			for (int i=index-1; i>=0; i--) {
				buf.insert(((Integer)list.get(i)).intValue(), LRM);
			}
			str = buf.toString();
			return str;
		}
		return str;
	}
	
	/**
	 * Returns whether this field is in visual (bidi) mode.
	 * @return flag, indicating whether this field is in visual state.
	 */
	public boolean isInVisualMode() {
		if ((internalStyle & (SWT.LEFT_TO_RIGHT | SWT.RIGHT_TO_LEFT)) != 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Method is used to make visual field to in Smart Logical mode
	 */
	public void setSLMode(boolean mode) {	
		isSL=mode;
	}
	
	/**
	 * Returns whether this field is in Smart Logical mode.
	 * @return flag, indicating whether this field is in Smart Logical state.
	 */
	public boolean isInSLMode() {	
		return isSL;
	}
}
