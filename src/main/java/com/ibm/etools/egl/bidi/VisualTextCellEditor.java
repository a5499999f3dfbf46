/*
 * Implements a JFace cell editor around an SWT Text that holds its text in visual order, with a
 * Unicode directional override (and on GTK 2.4 or later a directional mark too) kept as a prefix
 * ahead of the value. doSetValue adds that prefix and applies optional bracket mirroring and digit
 * swapping; doGetValue strips the prefix and undoes those steps along with any field reversal.
 * Key, mouse, focus, traverse and modify listeners on the Text drive push mode (a region typed in
 * the opposite direction, tracked by pushStart, pushEnd and pushCaret), auto-push, field reverse,
 * Hindi digits and Arabic shaping. Each mode change rebuilds a status string and sends it to the
 * registered property change listeners, which deactivate clears. Clipboard actions convert between
 * the field's visual text and implicit text through BidiText.
 */
package com.ibm.etools.egl.bidi;

import com.ibm.javart.calls.bidi.BidiFlag;
import com.ibm.javart.calls.bidi.BidiFlagSet;
import com.ibm.javart.calls.bidi.BidiText;
import com.ibm.etools.egl.bidi.engine.extension.BidiShapeExtension;
import com.ibm.etools.egl.bidi.tools.BidiTools;

import java.lang.reflect.Method;
import java.text.MessageFormat;

import org.eclipse.core.runtime.Platform;
import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.jface.util.Assert;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.ListenerList;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.jface.viewers.CellEditor;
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
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.internal.BidiUtil;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class VisualTextCellEditor extends CellEditor {

	/**
	 * Cached enablement states; checkSelection, checkDeleteable and checkSelectable compare
	 * against these so COPY, CUT, DELETE and SELECT_ALL events fire only when a state actually
	 * changes.
	 */
	private boolean isSelection = false;

	private boolean isDeleteable = false;

	private boolean isSelectable = false;

	protected Text text;

	/**
	 * Default CellEditor style
	 */
	private static final int defaultStyle = SWT.SINGLE;

	/**
	 * The modify listener.
	 */
	private ModifyListener modifyListener;

	/**
	 * The listeners.
	 */
	private ListenerList stateChangeListeners;

	private Listener listener;

	/**
	 * Character count, prefix included, after the last edit or doSetValue; editOccured compares
	 * the new count with it to detect growth and to move pushEnd.
	 */
	int textLength;

	boolean isFirstChar;

	boolean pushOn;

	boolean autoPushOn;

	boolean autoPushTmp;

	boolean isFieldReversed;

	boolean hindiOn;

	boolean hindiTmp;

	/**
	 * Push region bounds and caret as text offsets; setPush(true) sets all three to the caret, and
	 * all three are -1 while push is off.
	 */
	int pushStart = -1;

	int pushEnd = -1;

	int pushCaret = -1;

	/**
	 * Direction captured by activate and reset to NONE by deactivate; doGetValue and
	 * setFieldReverse read it instead of the current style, which field reverse flips.
	 */
	int initialOrientation = SWT.NONE;

	/**
	 * Results of inRegion for auto-push: PUSH_ON starts push, PUSH_OFF ends it, PUSH_CONT leaves
	 * it as it is.
	 */
	int PUSH_ON = 1;

	int PUSH_OFF = -1;

	int PUSH_CONT = 0;

	/**
	 * Last status string sent to listeners; deactivate checks it against null and "Done".
	 */
	private String textOIA = ""; //$NON-NLS-1$

	/**
	 * Set from style bits; when symSwap is true, doSetValue and doGetValue skip bracket mirroring,
	 * while numSwap true makes them apply BidiTools.doNumSwap, both only in right-to-left fields.
	 */
	boolean symSwap;

	boolean numSwap;

	/**
	 * Keeps the Text visible across activate and deactivate and turns off Escape/Return
	 * interception and width growth.
	 */
	boolean onTop;

	/**
	 * Enables the Arabic shaping pass in editOccured.
	 */
	boolean shapingNeeded;

	/**
	 * Guard around the setText calls in editOccured and setFieldReverse: while it is true, the
	 * nested modify event skips shaping and only clears the flag.
	 */
	boolean wasModified = false;

	boolean isGTK = SWT.getPlatform().equalsIgnoreCase("gtk");
	
	/**
	 * Set on GTK when a key inserted a Hindi digit, so the next editOccured moves the caret past
	 * that digit and then clears the flag.
	 */
	boolean hindiGTK = false;

	/**
	 * Makes keyReleaseOccured raise the text limit by one only once.
	 */
	boolean isLimitChanged = false;

	/**
	 * Per-position marks filled by BidiTools.getSeenTailsPositions on focus gain, used to restore
	 * tails on focus loss and passed to the shaper; reallocated on every focus gain.
	 */
	protected boolean[] seenTailsPositions;

	/**
	 * Text that an adopted control held before createControl blanked it; the Text constructor
	 * passes it back through doSetValue. It is null for an editor that created its own Text.
	 */
	String initValue;

	/**
	 * True when wrapping a caller's Text; such an editor ignores default selection and focus loss
	 * instead of applying and deactivating.
	 */
	boolean isExternal;

	/**
	 * GTK OS class loaded reflectively by checkOS and used by fixOrientation.
	 */
	Class gtkOs;

	/**
	 * GTK version as major*100+minor, so version 2.4 gives 204.
	 */
	int gtkVersion;

	/**
	 * Marks that doSetValue puts ahead of the value; prefixLength is the count that doGetValue,
	 * caret clamps and selections skip: 1 by default and 2 on GTK 204 or later, matching the one
	 * or two marks added.
	 */
	String prefix;

	int prefixLength;

	/**
	 * Creates a new cell editor with no control (default constructor)
	 */
	public VisualTextCellEditor() {
		// Runs before any Text exists; the other constructors reach checkOS through createControl.
		checkOS();
		setStyle(defaultStyle);
	}

	/**
	 * Creates a new text string cell editor parented under the given control.
	 * The cell editor value is the edited string (the initial value is an empty
	 * string). Initially, the cell editor has no cell validator.
	 * 
	 * BIDI includes single-line and multi-line editing
	 * 
	 * @param parent
	 *            the parent control
	 */
	public VisualTextCellEditor(Composite parent) {
		this(parent, defaultStyle);
	}

	/**
	 * JFace's CellEditor constructor builds the control through createControl before this body
	 * runs; setStyle then separates the option bits from the SWT style.
	 */
	public VisualTextCellEditor(Composite parent, int style) {
		super(parent, style | defaultStyle);

		// top bit marks an editor that stays on top
		setStyle(style | defaultStyle);
	}

	/**
	 * Adopts an existing Text: createControl attaches the listeners and saves its current text in
	 * initValue, the style forces single-line and on-top, the saved text is set back with its
	 * prefix, and activate makes the editor live.
	 */
	public VisualTextCellEditor(Text text, int style) {
		this.text = text;
		this.createControl(text.getParent());
		this.setStyle(style | SWT.SINGLE | text.getStyle() | BidiTools.ON_TOP_STYLE);

		if (initValue != null)
			doSetValue(initValue);
		activate();
	}

	/**
	 * Keeps exactly one of the two SWT direction bits, records option bits as flags (a later call
	 * without them does not clear them), and passes the style to the superclass with the top four
	 * bits masked off.
	 */
	public void setStyle(int style) {
		// Compared with the new direction so that orientation is changed only on a real switch.
		boolean styleOld = (getStyle() & SWT.RIGHT_TO_LEFT) != 0;
		boolean styleBidi = (style & SWT.RIGHT_TO_LEFT) != 0;

		int newStyle = getStyle() & ~(SWT.LEFT_TO_RIGHT | SWT.RIGHT_TO_LEFT);

		newStyle |= styleBidi ? SWT.RIGHT_TO_LEFT : SWT.LEFT_TO_RIGHT;

		// the four top bits carry the editor's own bidi options
		if ((style & BidiTools.SYMSWAP_STYLE) != 0)
			symSwap = true;

		if ((style & BidiTools.NUMSWAP_STYLE) != 0)
			numSwap = true;

		if ((style & BidiTools.ON_TOP_STYLE) != 0)
			onTop = true;

		if ((style & BidiTools.SHAPING_STYLE) != 0)
			shapingNeeded = true;

		super.setStyle(newStyle & 0x0FFFFFFF);

		// Updates both the SWT orientation and, on GTK, the native widget direction.
		if (styleOld != styleBidi) {
			text.setOrientation(styleBidi ? SWT.RIGHT_TO_LEFT : SWT.LEFT_TO_RIGHT);
			fixOrientation(styleBidi);
		}
	}

	/**
	 * On GTK only, calls gtk_widget_set_direction by reflection on the Text handle, passing 2 for
	 * a right-to-left field and 1 otherwise; any failure is swallowed and the widget keeps its
	 * direction.
	 */
	private void fixOrientation(boolean isBidi) {
		if (!SWT.getPlatform().equalsIgnoreCase("gtk"))
			return;

		Class[] paramList = { int.class, int.class };
		int direction;
		try {
			direction = isBidi ? 2 : 1;
			Object[] paramObject = { new Integer((int) text.handle),
					new Integer(direction) };
			Method sendMessage = gtkOs.getMethod("gtk_widget_set_direction",
					paramList);
			sendMessage.invoke(null, paramObject);

		} catch (Exception e) {
		}
	}

	/**
	 * Sets prefixLength to 1, then on GTK reads the version reflectively; for example 2.4 gives
	 * 2*100+4 = 204, so prefixLength becomes 2. If reflection fails, the defaults stay.
	 */
	private void checkOS() {
		prefixLength = 1;
		prefix = "";

		try {
			if (SWT.getPlatform().equalsIgnoreCase("gtk")) {
				gtkOs = Class.forName("org.eclipse.swt.internal.gtk.OS");

				Method sendMessage = gtkOs.getMethod("gtk_major_version", null);
				int majorVersion = ((Integer) sendMessage.invoke(null, null))
						.intValue() * 100;

				sendMessage = gtkOs.getMethod("gtk_minor_version", null);
				gtkVersion = majorVersion
						+ ((Integer) sendMessage.invoke(null, null)).intValue();

				if (gtkVersion >= 204) {
					prefixLength = 2;
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns true at once when BidiTools.checkCodePage is set; otherwise returns true if any char
	 * lies in U+0621..U+0652 (Arabic letters and marks) or U+FE70..U+FEFF (Arabic presentation
	 * forms-B). An empty string gives false.
	 */
	private boolean findArabicChars(String str) {

		if (BidiTools.checkCodePage)
			return true;

		char[][] arabicChars = { { '\u0621', '\u0652' },
				{ '\uFE70', '\uFEFF' } };
		for (int i = 0; i < str.length(); i++) {
			if ((str.charAt(i) >= arabicChars[0][0] && str.charAt(i) <= arabicChars[0][1])
					|| (str.charAt(i) >= arabicChars[1][0] && str.charAt(i) <= arabicChars[1][1]))
				return true;
		}
		return false;
	}

	/**
	 * Adds a property change listener to this cell editor.
	 * 
	 * @param listener
	 *            a property change listener
	 */
	public void addPropertyChangeListener(IPropertyChangeListener listener) {
		// Adds to the list that deactivate clears, so listeners have to be added again after every
		// deactivation.
		stateChangeListeners.add(listener);
	}

	/**
	 * Removes a property change listener from this cell editor.
	 * 
	 * @param listener
	 *            a property change listener
	 */
	public void removePropertyChangeListener(IPropertyChangeListener listener) {
		stateChangeListeners.remove(listener);
	}

	/**
	 * Checks to see if the "deletable" state (can delete/
	 * nothing selected to be deleted) has changed and if so fire an
	 * enablement changed notification.
	 */
	private void checkDeleteable() {
		boolean oldIsDeleteable = isDeleteable;
		isDeleteable = isDeleteEnabled();
		if (oldIsDeleteable != isDeleteable) {
			fireEnablementChanged(DELETE);
		}
	}

	/**
	 * Checks to see if the "selectable" state (can select) has changed
	 * and if so fire an enablement changed notification.
	 */
	private void checkSelectable() {
		boolean oldIsSelectable = isSelectable;
		isSelectable = isSelectAllEnabled();
		if (oldIsSelectable != isSelectable) {
			fireEnablementChanged(SELECT_ALL);
		}
	}

	/**
	 * Checks to see if the selection state (selection present/not present) has
	 * changed and if so fire an enablement changed notification.
	 */
	private void checkSelection() {
		boolean oldIsSelection = isSelection;
		isSelection = text.getSelectionCount() > 0;
		if (oldIsSelection != isSelection) {
			fireEnablementChanged(COPY);
			fireEnablementChanged(CUT);
		}
	}

	/**
	 * Either creates a Text with the editor style or adopts the one passed to the Text
	 * constructor; in both cases it attaches the listeners, blanks the text, and adds the modify
	 * listener last so the blanking raises no edit.
	 */
	protected Control createControl(Composite parent) {
		this.checkOS();

		if (text == null) {
			text = new Text(parent, getStyle());
		} else {
			isExternal = true;
			if (stateChangeListeners == null) {
				stateChangeListeners = new ListenerList(3);
			}
		}

		this.fixOrientation((getStyle() & SWT.RIGHT_TO_LEFT) != 0);

		text.addSelectionListener(new SelectionAdapter() {
			public void widgetDefaultSelected(SelectionEvent e) {
				handleDefaultSelection(e);
			}

		});

		text.addKeyListener(new KeyAdapter() {

			public void keyPressed(KeyEvent e) {
				// keyPressed, not keyReleased, runs keyReleaseOccured, so setting doit to false
				// there can cancel the native handling of the key.
				keyReleaseOccured(e);

				// as a result of processing the above call, clients may have
				// disposed this cell editor
				if ((getControl() == null) || getControl().isDisposed()) {
					return;
				}
				checkSelection();
				checkDeleteable();
				checkSelectable();
			}

			public void keyReleased(KeyEvent e) {
				// After the key has taken effect, keyReleaseOccured2 pulls the caret out of the
				// prefix and back to the push caret.
				keyReleaseOccured2(e);
			}

		});

		text.addTraverseListener(new TraverseListener() {
			public void keyTraversed(TraverseEvent e) {
				// Unless the editor stays on top, Escape and Return are kept from traversing.
				if (e.detail == SWT.TRAVERSE_ESCAPE
						|| e.detail == SWT.TRAVERSE_RETURN) {
					if (!onTop) {
						e.doit = false;

						// Return in a reversed field pads the right with spaces until the text
						// reaches the control width less one space; with width 100 and space 4 the
						// limit is 96, so text 80 wide gets four spaces (80+16 = 96).
						if (e.detail == SWT.TRAVERSE_RETURN && isFieldReversed) {
							GC gc = new GC(text);
							int textWidth = gc.textExtent(text.getText()).x;
							int spaceWidth = gc.textExtent(" ").x; //$NON-NLS-1$
							gc.dispose();

							int textLimit = text.getSize().x - spaceWidth;
							int padding = 0;
							int nextChar = 0;

							if (textWidth < textLimit) {
								StringBuffer sb = new StringBuffer(text
										.getText());

								while (textWidth + padding < textLimit) {
									sb.append(" "); //$NON-NLS-1$
									padding += spaceWidth;
								}

								text.setText(sb.toString());
							}
						}
					}
				}
			}

		});

		text.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				checkSelection();
				checkDeleteable();
				checkSelectable();
				// Read after the click; the selection start is then moved past the prefix when
				// more than one char is present.
				Point pt = text.getSelection();

				if ((text.getCharCount() > 1) & pt.x < prefixLength) {
					text.setSelection(prefixLength, Math.max(prefixLength, pt.y));
				}

				// A click inside the push region moves pushCaret to the new caret; a click outside
				// it leaves push mode.
				if (pushOn) {
					if (pt.x >= pushStart && pt.y <= pushEnd) {
						if (pt.x != pushCaret || pt.y != pushCaret) {
							pushCaret = text.getCaretPosition();
						}
					} else {
						setPush(false);
					}
				}
			}

		});

		text.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {

				// Puts back the tails recorded on focus gain before focusLost() applies the value.
				if (BidiTools.findArabicChars(text.getText())) {
					text.setText(BidiTools.restoreSeenTails(text.getText(),
							seenTailsPositions));
				}

				VisualTextCellEditor.this.focusLost();
			}

			public void focusGained(FocusEvent e) {

				// Array sized to the text limit, capped at 30*1024 = 30720 entries, and always
				// 30720 for an on-top editor.
				if (!onTop && text.getTextLimit() <= 30 * 1024)
					seenTailsPositions = new boolean[text.getTextLimit()];
				else
					seenTailsPositions = new boolean[30 * 1024];

				// Records where the tails are, strips them for editing, and keeps the selection
				// across setText.
				if (BidiTools.findArabicChars(text.getText())) {
					Point pt = text.getSelection();
					BidiTools.getSeenTailsPositions(text.getText(),
							seenTailsPositions);
					text.setText(BidiTools.removeSeenTails(text.getText()));
					text.setSelection(pt);

				}

				// Keeps the caret from resting inside the prefix.
				if (text.getSelection().x < prefixLength) {
					text.setSelection(prefixLength);
				}

			}

		});

		// An owned Text takes the parent's font and colours and has no starting value; an adopted
		// Text keeps its look, and its current text is saved for the constructor.
		if (!isExternal) {
			text.setFont(parent.getFont());
			text.setBackground(parent.getBackground());

			initValue = null;
		} else
			initValue = text.getText();
		text.setText(""); //$NON-NLS-1$
		text.addModifyListener(getModifyListener());
		return text;

	}

	/**
	 * Reverses doSetValue: drops prefixLength chars, undoes field reversal with invertText ("a(b"
	 * becomes "b)a"), then mirrors brackets and swaps digits under the same flags. A text holding
	 * only the prefix, or less, yields an empty string.
	 */
	protected Object doGetValue() {
		String rawString = text.getText();

		if (rawString.length() <= prefixLength)
			return ""; //$NON-NLS-1$

		// Uses the direction at activation, not the current style, which setFieldReverse may have
		// flipped.
		boolean isBidi = (initialOrientation & SWT.RIGHT_TO_LEFT) != 0;

		String outputString;

		if (!isFieldReversed)
			outputString = rawString.substring(prefixLength);
		else
			outputString = invertText(rawString.substring(prefixLength));

		if (isBidi & !symSwap)
			outputString = doSymSwap(outputString);

		if (isBidi & numSwap)
			outputString = doNumSwap(outputString);

		return outputString;
	}

	/**
	 * Selects all text after the prefix (nothing when only the prefix is present) before focusing,
	 * and refreshes the three enablement states.
	 */
	protected void doSetFocus() {
		if (text != null) {
			int length = text.getCharCount();
			if (length > prefixLength)
				text.setSelection(prefixLength, length);
			text.setFocus();
			checkSelection();
			checkDeleteable();
			checkSelectable();
		}
	}

	/**
	 * Builds the prefix from the current style: on GTK 2.4 or later a right-to-left or
	 * left-to-right mark, then a right-to-left or left-to-right override (U+202E or U+202D), so
	 * its length matches prefixLength. The modify listener is detached around setText so storing a
	 * value is not taken as an edit, and textLength is reset to the new count.
	 */
	protected void doSetValue(Object value) {

		// Fails on a missing Text or a value that is not a String.
		Assert.isTrue(text != null && (value instanceof String));

		text.removeModifyListener(getModifyListener());
		boolean isBidi = (getStyle() & SWT.RIGHT_TO_LEFT) != 0;

		if (isGTK && gtkVersion >= 204)
			prefix = (getStyle() & SWT.RIGHT_TO_LEFT) != 0 ? "\u200F" : "\u200E"; //$NON-NLS-1$
		else
			prefix = ""; //$NON-NLS-1$

		prefix = prefix
				+ ((getStyle() & SWT.RIGHT_TO_LEFT) != 0 ? "\u202E" : "\u202D"); //$NON-NLS-1$

		// Mirrors brackets unless symSwap is set, and swaps digits if numSwap is set, both only
		// for right-to-left fields; for example "(1]" without symSwap becomes ")1[".
		String outputString = isBidi & !symSwap ? doSymSwap((String) value)
				: (String) value;

		if (isBidi & numSwap)
			outputString = doNumSwap(outputString);

		text.setText(prefix + outputString);
		textLength = text.getCharCount();
		text.addModifyListener(getModifyListener());

	}

	/**
	 * Runs for each modify event on empty text or text that starts with one of the four marks. It
	 * keeps the push bounds in step with the new length, moves the caret for push or GTK Hindi
	 * input, reshapes Arabic text if enabled, then validates the text after the prefix and reports
	 * the result through valueChanged.
	 */
	protected void editOccured(ModifyEvent e) {

		String value = text.getText();
		int oldCursorPos = text.getCharCount();
		int cursorPos = text.getCharCount();
		int oldLength = textLength;

		// In push mode, growth beyond textLength extends pushEnd by the chars added (textLength 5,
		// new length 6, pushEnd 3 becomes 4) and returns the caret to pushCaret; a shorter text
		// pulls pushEnd and pushCaret back, and a length below pushStart leaves push.
		if (pushOn) {
			if (cursorPos >= textLength) {
				pushEnd += cursorPos - textLength;
				text.setSelection(pushCaret);
			}
			if (oldCursorPos < pushEnd) {
				pushEnd = oldCursorPos;
			}
			if (oldCursorPos < pushCaret) {
				pushCaret = oldCursorPos;
			}
			if (oldCursorPos < pushStart) {
				setPush(false);
			}
		}

		if (pushOn) {
			text.setSelection(pushCaret, pushCaret);
		} else if (hindiGTK && (cursorPos > textLength)) {
			Point pt = text.getSelection();

			if (pt.x < (prefixLength - 1))
				pt.x = prefixLength - 1;

			text.setSelection(pt.x + 1, pt.x + 1);
			hindiGTK = false;
		}

		textLength = cursorPos;
		// Shaping runs only when enabled, when the text has more than one char and holds Arabic,
		// and when its length changed. ara_type gets pushCaret in push mode, otherwise the
		// position before the caret. Setting the reshaped text raises a nested modify event, and
		// wasModified makes that nested call skip shaping.
		if (shapingNeeded && oldCursorPos > 1 && findArabicChars(value)
				&& oldLength != textLength) {
			if (!wasModified) {
				wasModified = true;
				Point pt = text.getSelection();
				int charPos = pushOn ? pushCaret : pt.x - 1;
				String origText = new BidiShapeExtension().ara_type(charPos,
						text.getText(), (getStyle() & SWT.RIGHT_TO_LEFT) != 0,
						seenTailsPositions);

				text.setText(origText);
				text.setSelection(pt);

				wasModified = false;
			} else
				wasModified = false;

		}

		// Validation sees the text without its prefix; text no longer than the prefix is validated
		// as it stands.
		String textInput = value.length() > prefixLength ? value
				.substring(prefixLength) : value;

		boolean isValid = isValueValid();
		boolean checkStatus = isCorrect(textInput);

		if (textInput == null&&checkStatus)
			Assert.isTrue(false,
					"Validator isn't limiting the cell editor's type range");
		if (!(checkStatus)) {

			// A failed check formats the validator's message with the full text, prefix included,
			// as argument {0}.
			setErrorMessage(MessageFormat.format(getErrorMessage(),
					(Object[]) new String[] { value }));
		}

		valueChanged(isValid, checkStatus);

	}

	/**
	 * Returns fresh default LayoutData on each call.
	 */
	public LayoutData getLayoutData() {
		return new LayoutData();
	}

	/**
	 * Created once so that doSetValue can remove and re-add the same instance. Non-empty text that
	 * lacks a leading mark is sent back through doSetValue, which restores the prefix and
	 * reapplies the swaps to the whole text; everything else goes to editOccured.
	 */
	private ModifyListener getModifyListener() {
		if (modifyListener == null) {
			modifyListener = new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					String textInput = text.getText();
					if (text.getCharCount() > 0
							&& !textInput.startsWith("\u202D")
							&& !textInput.startsWith("\u202E")
							&& !textInput.startsWith("\u200E")
							&& !textInput.startsWith("\u200F"))
						doSetValue(text.getText());
					else
						editOccured(e);
				}
			};
		}
		return modifyListener;
	}

	/**
	 * An adopted Text keeps default selection to itself; otherwise Return in a single-line field
	 * applies the value and deactivates.
	 */
	protected void handleDefaultSelection(SelectionEvent event) {
		if (isExternal)
			return;
		// same with enter-key handling code in keyReleaseOccured(e);
		fireApplyEditorValue();
		deactivate();
	}

	/**
	 * Called from keyPressed. Handles Enter and Ctrl shortcuts, then push and caret keys, mode
	 * toggles on keypad keys, and bracket and digit substitution for printable chars, clamps the
	 * selection out of the prefix, and finally passes the event to the superclass.
	 */
	protected void keyReleaseOccured(KeyEvent keyEvent) {
		int caretPos = text.getCaretPosition();

		// The limit is raised by one the first time any key is pressed.
		if (!isLimitChanged) {
			text.setTextLimit(text.getTextLimit() + 1);
			isLimitChanged = true;
		}

		// Enter reaches the superclass only as Ctrl-Enter in a multi-line Text; single-line Return
		// is handled by handleDefaultSelection.
		if (keyEvent.character == SWT.CR) { // Enter key

			if (text != null && !text.isDisposed()
					&& (text.getStyle() & SWT.MULTI) != 0) {
				if ((keyEvent.stateMask & SWT.CTRL) != 0) {
					// Ctrl-Enter key
					// super class implementation of this method causes the
					// editor
					// to be fired, but we also want to inform occurrences of
					// this key
					// stroke to the control.
					super.keyReleaseOccured(keyEvent);
				}
			}
			return;
		} else if (keyEvent.stateMask == SWT.CTRL && (keyEvent.keyCode == BidiTools.COPY_CODE
				|| keyEvent.keyCode == BidiTools.PASTE_CODE || keyEvent.keyCode == BidiTools.CUT_CODE
				|| keyEvent.keyCode == BidiTools.SELECT_ALL_CODE)) // CTRL only
		{
			if (keyEvent.keyCode == BidiTools.COPY_CODE) {
				performCopy();
			} else if (keyEvent.keyCode == BidiTools.PASTE_CODE) {
				performPaste();
			} else if (keyEvent.keyCode == BidiTools.CUT_CODE) {
				performCut();
			} else if (keyEvent.keyCode == BidiTools.SELECT_ALL_CODE) {
				performSelectAll();
			}
			keyEvent.doit = false;
			return;
		}

		boolean isBidi = (getStyle() & SWT.RIGHT_TO_LEFT) != 0;

		// Left Arrow
		if (((keyEvent.character == SWT.BS && !pushOn)
				|| (keyEvent.keyCode == SWT.ARROW_LEFT && !isBidi) || (keyEvent.keyCode == SWT.ARROW_RIGHT && isBidi))
				&& (caretPos == prefixLength)) {
			// stop selection on BACKSPACE and LEFT ARROW and prevent from push
			if (keyEvent.character == SWT.BS && text.getSelectionCount() > 0) {
				text.insert(""); //$NON-NLS-1$
			}
			keyEvent.doit = false;
		}
		// BACKSPACE in Push
		else if (keyEvent.character == SWT.BS && pushOn) {
			if (text.getSelectionCount() == 0) {
				if (caretPos < text.getCharCount()) {
					text.setSelection(caretPos + 1, caretPos + 1);
					if (caretPos < pushEnd) {
						pushEnd--;
					}
				} else {
					keyEvent.doit = false;
				}
			}
		}
		// DELETE in Push
		else if (keyEvent.character == SWT.DEL && pushOn) {
			if (text.getSelectionCount() == 0) {
				if (caretPos > prefixLength) {
					if (caretPos > pushStart) {
						pushEnd--;
					} else if (caretPos == pushStart) {
						keyEvent.doit = false;
					}
					if (!pushOn || caretPos != pushStart) {
						text.setSelection(caretPos - 1, caretPos - 1);
						if (pushOn) {
							pushCaret--;
						}
					}
				} else {
					keyEvent.doit = false;
				}
			}
		}
		// Home
		else if (keyEvent.keyCode == SWT.HOME) {
			if (pushStart > prefixLength) {
				setPush(false);
			}
			text.setSelection(prefixLength);
			keyEvent.doit = false;
		} else if (keyEvent.keyCode == SWT.END && pushOn) {
			setPush(false);
		} else if (keyEvent.keyCode == SWT.ARROW_LEFT && pushOn) {
			if ((!isBidi && caretPos == pushStart)
					|| (isBidi && caretPos == pushEnd)) {
				setPush(false);
			} else if (isBidi) {
				pushCaret++;
			} else {
				pushCaret--;
			}
		} else if (keyEvent.keyCode == SWT.ARROW_RIGHT && pushOn) {
			if ((!isBidi && caretPos == pushEnd)
					|| (isBidi && caretPos == pushStart)) {
				setPush(false);
			} else if (isBidi) {
				pushCaret--;
			} else {
				pushCaret++;
			}

		}
		else if (keyEvent.keyCode == SWT.NUM_LOCK) {
			if (((keyEvent.stateMask & (SWT.SHIFT | (isGTK ? SWT.CTRL
					: 0))) != 0)
					&& (keyEvent.stateMask & (SWT.ALT | (isGTK ? 0 : SWT.CTRL))) == 0) {
				// turn push on
				if (!autoPushOn) {
					setPush(true);
				}
				keyEvent.doit = false;
				return;
			} else if ((keyEvent.stateMask & SWT.ALT) != 0
					&& (keyEvent.stateMask & (SWT.SHIFT | SWT.CTRL)) == 0) {
				// toggle Field Reverse
				setFieldReverse(!isFieldReversed);
				keyEvent.doit = false;
				return;
			}
		}
		else if (keyEvent.keyCode == SWT.KEYPAD_DIVIDE) {
			if (((keyEvent.stateMask & (SWT.SHIFT | (isGTK ? SWT.CTRL
					: 0))) != 0)
					&& (keyEvent.stateMask & (SWT.ALT | (isGTK ? 0 : SWT.CTRL))) == 0) {
				// turn push off
				endPush();
				keyEvent.doit = false;
				return;
			} else if ((keyEvent.stateMask & SWT.ALT) != 0
					&& (keyEvent.stateMask & (SWT.SHIFT | SWT.CTRL)) == 0) {
				// toggle auto-push
				setAutoPush(!autoPushOn, !isGTK);
				keyEvent.doit = false;
				return;
			}
		}
		// key used for toggling Hindi
		else if (keyEvent.keyCode == SWT.KEYPAD_MULTIPLY) {
			if ((keyEvent.stateMask & SWT.ALT) != 0
					&& (keyEvent.stateMask & (SWT.SHIFT | SWT.CTRL)) == 0) {
				// toggle Hindi
				setHindi(!hindiOn, !isGTK);
				keyEvent.doit = false;
				if (!pushOn) {
					if (caretPos < prefixLength)
						text.setSelection(prefixLength, prefixLength);
				}
				return;
			}
		}

		// Handle possible symmetrical swap
		if (keyEvent.character >= 0x20 && keyEvent.character != SWT.DEL
				&& (keyEvent.stateMask & (SWT.ALT | SWT.CTRL)) == 0) {
			boolean isExtraPush = false;
			int selectCount = text.getSelectionCount();

			int charCount = text.getCharCount();
			Point pt = text.getSelection();

			if (!onTop && (caretPos == charCount)
					&& (charCount < text.getTextLimit())) {

				Rectangle rect = text.getBounds();
				FontMetrics fmMe = FigureUtilities.getFontMetrics(text
						.getFont());
				int charWidth = fmMe.getAverageCharWidth();

				rect.width += charWidth;
				text.setBounds(rect);
			}

			// With auto-push on, inRegion decides: in a left-to-right field a Hebrew or Arabic
			// letter starts push and a char in 0x41..0x7A ends it, and the reverse holds in a
			// right-to-left field. isExtraPush marks a push started by this very key.
			if (autoPushOn) {
				int autoPushAction = inRegion(keyEvent.character, isBidi);
				if (autoPushAction == PUSH_ON) {
					if (!pushOn) {
						isExtraPush = true;
					}
					setPush(true);
				} else if (autoPushAction == PUSH_OFF) {
					endPush();
				}
			}

			// Typing over a selection of more than one char in push shrinks pushEnd by the count
			// less one and puts pushCaret at the selection start; 3 selected chars take 2 from
			// pushEnd.
			if (pushOn && !isExtraPush && selectCount > 1) {
				pushEnd -= selectCount - 1;
				pushCaret = pt.x;
			}

			// Off GTK, when BidiUtil's keyboard-language code is 0 in a right-to-left field or 1
			// in a left-to-right one, a bracket is inserted as its mirror, '(' as ')'. Otherwise,
			// with Hindi on, an ASCII digit is inserted in its Arabic-Indic form ('5' as U+0665),
			// and with Hindi off the reverse happens.
			if (!SWT.getPlatform().equalsIgnoreCase("gtk")
					&& (isBidi && BidiUtil.getKeyboardLanguage() == 0 || !isBidi
							&& BidiUtil.getKeyboardLanguage() == 1)
					&& keyEvent.character != internalSwap(keyEvent.character)) {
				text.insert("" + internalSwap(keyEvent.character)); //$NON-NLS-1$
				keyEvent.doit = false;
			} else if (keyEvent.character != hindiArabicSwap(
					keyEvent.character, hindiOn)) {
				if (isGTK)
					hindiGTK = true;
				text.insert("" + hindiArabicSwap(keyEvent.character, hindiOn)); //$NON-NLS-1$
				keyEvent.doit = false;

			}
		}
		// A selection still starting inside the prefix is moved to start after it, or collapsed
		// there when it also ends inside the prefix.
		if (text.getSelectionCount() > 0) {
			Point pt = text.getSelection();
			if (pt.x < prefixLength) {
				if (pt.y < prefixLength)
					text.setSelection(prefixLength, prefixLength);
				else
					text.setSelection(prefixLength, pt.y);
			}

		}

		super.keyReleaseOccured(keyEvent);
	}

	/**
	 * Runs on key release, after the native edit: when text exists past the prefix, it moves a
	 * caret or selection start inside the prefix to just after it; in push mode with nothing
	 * selected it returns the caret to pushCaret.
	 */
	protected void keyReleaseOccured2(KeyEvent keyEvent) {

		Point pt = text.getSelection();
		if (keyEvent.character >= 0x20 && (keyEvent.stateMask & (SWT.ALT | SWT.CTRL)) == 0) {
		}

		if (pt.x < prefixLength && text.getCharCount() > prefixLength) {
			if (pt.x == pt.y)
				text.setSelection(prefixLength, prefixLength);
			else
				text.setSelection(prefixLength, pt.y);
		}

		if (pushOn && text.getSelectionCount() == 0) {
			text.setSelection(pushCaret);
		}

	}

	/**
	 * In a right-to-left field the selection is first reversed with bracket mirroring; BidiText
	 * then turns the left-to-right visual text into implicit text with symmetric swapping, and the
	 * result goes to the clipboard as plain text. Nothing happens without a selection, and the
	 * Clipboard is created and disposed on each call.
	 */
	public void performCopy() {

		if (text.getSelectionCount() == 0) {
			return;
		}

		String stringToCB = text.getSelectionText();

		if ((getStyle() & SWT.RIGHT_TO_LEFT) != 0) {
			stringToCB = invertText(stringToCB);
		}

		BidiFlagSet from = new BidiFlagSet(BidiFlag.TYPE_VISUAL,
				BidiFlag.ORIENTATION_LTR, BidiFlag.SWAP_NO);
		BidiFlagSet to = new BidiFlagSet(BidiFlag.TYPE_IMPLICIT,
				BidiFlag.ORIENTATION_LTR, BidiFlag.SWAP_YES);

		BidiText bidiText = new BidiText(from, stringToCB);
		bidiText = bidiText.transform(to);
		stringToCB = bidiText.toString();

		Clipboard cb = new Clipboard(text.getDisplay());
		TextTransfer textTransfer = TextTransfer.getInstance();
		Transfer[] types = new Transfer[] { textTransfer };
		cb.setContents(new Object[] { stringToCB }, types);
		cb.dispose();

		return;
	}

	/**
	 * Copies, then removes the selection with insert(""), which raises a modify event; does
	 * nothing without a selection.
	 */
	public void performCut() {

		if (text.getSelectionCount() == 0) {
			return;
		}

		performCopy();

		text.insert(""); //$NON-NLS-1$

		checkSelection();
		checkDeleteable();
		checkSelectable();

		return;
	}

	/**
	 * The reverse of performCopy: clipboard text is inverted for a right-to-left field, converted
	 * from implicit to visual, and inserted at the selection. Into an empty Text the prefix goes
	 * first so the result keeps its marks. The caret ends at the old selection start, clamped to
	 * the new length, and null clipboard content inserts nothing.
	 */
	public void performPaste() {

		Clipboard clipboard = new Clipboard(text.getDisplay());
		String stringFromCB = (String) clipboard
				.getContents(TextTransfer.getInstance());

		Point pt = text.getSelection();
		String leadQuote = text.getCharCount() > 0 ? ""
				: prefix; //$NON-NLS-1$

		if (stringFromCB != null) {
			BidiFlagSet from = new BidiFlagSet(BidiFlag.TYPE_IMPLICIT,
					BidiFlag.ORIENTATION_LTR, BidiFlag.SWAP_YES);
			BidiFlagSet to = new BidiFlagSet(BidiFlag.TYPE_VISUAL,
					BidiFlag.ORIENTATION_LTR, BidiFlag.SWAP_NO);

			if ((getStyle() & SWT.RIGHT_TO_LEFT) != 0) {
				stringFromCB = invertText(stringFromCB);
			}

			BidiText bidiText = new BidiText(from, stringFromCB);
			bidiText = bidiText.transform(to);
			text.insert(leadQuote + bidiText.toString());
			if (pt.x >= text.getCharCount()) {
				pt.x = text.getCharCount();
			}
			pt.y = pt.x;
			text.setSelection(pt);
		}
		clipboard.dispose();

		return;
	}

	/**
	 * Removes the selection, or else the char after the caret; at the end of the text nothing
	 * changes.
	 */
	public void performDelete() {

		if (text.getSelectionCount() > 0) {
			text.insert(""); //$NON-NLS-1$
		} else {
			int caret = text.getCaretPosition();
			if (caret < text.getCharCount()) {
				text.setSelection(caret, caret + 1);
				text.insert(""); //$NON-NLS-1$
			}
		}

		checkSelection();
		checkDeleteable();
		checkSelectable();

	}

	/**
	 * Selects from after the prefix to the end, leaving the selection alone when only the prefix
	 * is present; only selection and delete enablement are refreshed.
	 */
	public void performSelectAll() {
		int length = text.getCharCount();
		if (length > prefixLength)
			text.setSelection(prefixLength, length);
		checkSelection();
		checkDeleteable();
		return;
	}

	/**
	 * Does nothing when the mode is unchanged. Turning on anchors start, end and caret at the
	 * current caret, so the region starts empty; turning off resets all three to -1. Listeners
	 * then get the new status.
	 */
	public void setPush(boolean isPush) {
		String pushStr = new String(isPush ? "On" : "Off"); //$NON-NLS-1$

		if (pushOn == isPush)
			return;

		if (isPush) {
			int caret = text.getCaretPosition();
			pushCaret = caret;
			pushEnd = caret;
			pushStart = caret;

		} else {
			pushCaret = -1;
			pushEnd = -1;
			pushStart = -1;
		}

		pushOn = isPush;
		notifyStateChangeListeners();
	}

	public boolean getPush() {
		return pushOn;
	}

	/**
	 * With isFirst false this is the public setAutoPush. Otherwise a change takes two calls: the
	 * first only sets autoPushTmp, and a second call while autoPushTmp already differs sets
	 * autoPushOn. With both false, a call with true sets autoPushTmp and the next call with true
	 * turns auto-push on. Each such call notifies listeners, and auto-push turning off ends any
	 * push.
	 */
	private void setAutoPush(boolean isAutoPush, boolean isFirst) {
		String autoPushStr = new String(isAutoPush ? "is On" //$NON-NLS-1$
				: "is Off"); //$NON-NLS-1$

		if (!isFirst) {
			setAutoPush(isAutoPush);
		} else {
			if (isAutoPush != autoPushOn) {
				if (autoPushTmp == autoPushOn)
					autoPushTmp = isAutoPush;
				else
					autoPushOn = isAutoPush;

				if (!autoPushOn && pushOn) {
					endPush();
				}
				notifyStateChangeListeners();
			}
		}
	}

	/**
	 * Sets both fields together so the two-step path starts in agreement, and ends any push when
	 * auto-push turns off.
	 */
	public void setAutoPush(boolean isAutoPush) {
		String autoPushStr = new String(isAutoPush ? "is On" //$NON-NLS-1$
				: "is Off"); //$NON-NLS-1$

		if (isAutoPush != autoPushOn) {
			autoPushOn = isAutoPush;
			autoPushTmp = isAutoPush;
			if (!autoPushOn && pushOn) {
				endPush();
			}
			notifyStateChangeListeners();
		}

	}

	public boolean getAutoPush() {
		return autoPushOn;
	}

	/**
	 * The same two-step scheme as setAutoPush, using hindiTmp.
	 */
	private void setHindi(boolean isHindi, boolean isFirst) {
		String hindiStr = new String(isHindi ? "Hindi" //$NON-NLS-1$
				: "Arabic"); //$NON-NLS-1$

		if (!isFirst) {
			setHindi(isHindi);
		} else {

			if (isHindi != hindiOn) {
				if (hindiTmp == hindiOn)
					hindiTmp = isHindi;
				else
					hindiOn = isHindi;
				notifyStateChangeListeners();
			}
		}
	}

	/**
	 * Sets hindiOn and hindiTmp together.
	 */
	public void setHindi(boolean isHindi) {
		String hindiStr = new String(isHindi ? "Hindi" //$NON-NLS-1$
				: "Arabic"); //$NON-NLS-1$

		if (isHindi != hindiOn) {
			hindiOn = isHindi;
			hindiTmp = isHindi;
			notifyStateChangeListeners();
		}

	}

	public boolean getHindi() {
		return hindiOn;
	}

	/**
	 * pushEnd is read before setPush clears it, so the caret lands at the end of the region;
	 * outside push this does nothing.
	 */
	public void endPush() {
		if (!pushOn) {
			return;
		}

		int endPushCaret = pushEnd;
		setPush(false);

		text.setSelection(endPushCaret, endPushCaret);
		return;

	}

	/**
	 * Switches to the direction opposite the one captured at activation, or back to it, rebuilds
	 * the text as the prefix for the new direction followed by the inverted content, ends push and
	 * mirrors the caret.
	 */
	public void setFieldReverse(boolean isFieldReversed) {
		if (this.isFieldReversed == isFieldReversed) {
			return;
		}
		int oldCursorPosition = text.getCaretPosition();
		String invertedSourceString;

		this.isFieldReversed = isFieldReversed;
		int newFieldOrientation = SWT.NONE;

		if (!this.isFieldReversed) {
			newFieldOrientation = initialOrientation;
		} else if (initialOrientation == SWT.LEFT_TO_RIGHT) {
			newFieldOrientation = SWT.RIGHT_TO_LEFT;
		} else {
			newFieldOrientation = SWT.LEFT_TO_RIGHT;
		}

		setStyle(newFieldOrientation);

		// Uses textLength, the count after the last edit, to decide whether any content follows
		// the prefix.
		if (textLength > prefixLength) {
			invertedSourceString = invertText(text.getText().substring(
					prefixLength));
		} else {
			invertedSourceString = ""; //$NON-NLS-1$
		}
		// Makes the modify event from the setText below skip shaping.
		wasModified = true;

		String prefix1 = ""; //$NON-NLS-1$
		if (newFieldOrientation == SWT.RIGHT_TO_LEFT) {
			if (isGTK && gtkVersion >= 204)
				prefix1 = "\u200F"; //$NON-NLS-1$
			prefix1 = prefix1 + "\u202E"; //$NON-NLS-1$
			text.setText(prefix1 + invertedSourceString);
		} else {
			if (isGTK && gtkVersion >= 204)
				prefix1 = "\u200E"; //$NON-NLS-1$
			prefix1 = prefix1 + "\u202D"; //$NON-NLS-1$
			text.setText(prefix1 + invertedSourceString);
		}

		setPush(false);
		int charCount = text.getCharCount();
		// Mirrors the caret: with 6 chars and an old caret of 2, the new caret is 6-2+1 = 5, and
		// it is never less than prefixLength.
		int orientedOldCursorPosition = Math.max(prefixLength, charCount
				- oldCursorPosition + 1);

		text.setSelection(orientedOldCursorPosition,
				orientedOldCursorPosition);
		notifyStateChangeListeners();

		return;
	}

	public boolean getFieldReverse() {
		return isFieldReversed;
	}

	/**
	 * Reverses the string and mirrors each bracket, so "x[1" becomes "1]x"; an empty string yields
	 * an empty string.
	 */
	private String invertText(String inputString) {

		StringBuffer outputString = new StringBuffer(""); //$NON-NLS-1$

		for (int i = inputString.length() - 1; i >= 0; i--) {
			char currentChar = inputString.charAt(i);
			outputString.append(internalSwap(currentChar));
		}

		return outputString.toString();
	}

	/**
	 * Maps each of [ ] { } < > ( ) to its partner; any other char comes back unchanged.
	 */
	private char internalSwap(char inputChar) {

		char[][] clip = { { '[', ']' }, { '{', '}' }, { '<', '>' },
				{ '(', ')' } };

		for (int i = 0; i < clip.length; i++) {
			if (inputChar == clip[i][0]) {
				return clip[i][1];
			} else if (inputChar == clip[i][1]) {
				return clip[i][0];
			}
		}

		return inputChar;
	}

	/**
	 * With toHindi, maps ASCII 0-9 by index to U+0660-U+0669; otherwise maps those back. Other
	 * chars are unchanged.
	 */
	private char hindiArabicSwap(char inputChar, boolean toHindi) {

		char[] ku = { 0x0660, 0x0661, 0x0662, 0x0663, 0x0664, 0x0665, 0x0666,
				0x0667, 0x0668, 0x0669 };
		char[] normal = { 0x0030, 0x0031, 0x0032, 0x0033, 0x0034, 0x0035,
				0x0036, 0x0037, 0x0038, 0x0039 };

		for (int i = 0; i < 10; i++) {
			if (toHindi && inputChar == normal[i]) {
				return ku[i];
			} else if (!toHindi && inputChar == ku[i]) {
				return normal[i];
			}
		}

		return inputChar;
	}

	/**
	 * Mirrors brackets in place without reversing the order.
	 */
	private String doSymSwap(String inputString) {

		StringBuffer outputString = new StringBuffer(""); //$NON-NLS-1$

		for (int i = 0; i < inputString.length(); i++) {
			char currentChar = inputString.charAt(i);
			outputString.append(internalSwap(currentChar));
		}

		return outputString.toString();
	}

	private String doNumSwap(String inputString) {
		return BidiTools.doNumSwap(inputString);
	}

	/**
	 * Resets the orientation, tells the listeners that editing is done and
	 * hides the text control unless it stays on top.
	 */
	public void deactivate() {
		// Creates the list if needed so that the DONE event and the clear below work even before
		// any listener was added.
		if (stateChangeListeners == null)
			stateChangeListeners = new ListenerList(3);

		initialOrientation = SWT.NONE;

		String prevVal = textOIA;
		// A status that is null or "Done" is reported as changing to "Not active"; any other
		// status is sent unchanged as both the old and the new value.
		boolean isSame = prevVal == null || prevVal.equals("Done"); //$NON-NLS-1$
		if (!isSame) {
			firePropertyChanged(new PropertyChangeEvent(this, "DONE", prevVal, //$NON-NLS-1$
					textOIA));
		} else {
			firePropertyChanged(new PropertyChangeEvent(this, "DONE", prevVal, //$NON-NLS-1$
					"Not active")); //$NON-NLS-1$
		}

		// Listeners are dropped here, so clients must add them again after every deactivation.
		stateChangeListeners.clear();

		if (text != null && !text.isDisposed() && !onTop) {
			text.setVisible(false);
		}
	}

	/**
	 * Captures the current direction as initialOrientation for doGetValue and setFieldReverse,
	 * shows an on-top Text, and publishes the status string.
	 */
	public void activate() {
		super.activate();

		initialOrientation = (getStyle() & SWT.RIGHT_TO_LEFT) != 0 ? SWT.RIGHT_TO_LEFT
				: SWT.LEFT_TO_RIGHT;

		if (onTop) {
			text.setVisible(true);
		}

		notifyStateChangeListeners();
	}

	/**
	 * Fires a property changed event.
	 * 
	 * @param args
	 *            the property changed event
	 */
	protected void firePropertyChanged(final PropertyChangeEvent args) {
		// Each listener runs in its own SafeRunnable through Platform.run, so a failing listener
		// does not stop the others.
		Object[] listeners = stateChangeListeners.getListeners();

		final PropertyChangeEvent event = args;
		for (int i = 0; i < listeners.length; i++) {
			final IPropertyChangeListener l = (IPropertyChangeListener) listeners[i];
			Platform.run(new SafeRunnable() {
				public void run() {
					l.propertyChange(event);
				}
			});
		}
	}

	/**
	 * Notify listeners of any change to push, field reverse and hindi state
	 */
	private void notifyStateChangeListeners() {
		String prevVal = textOIA;
		int charCount = 0;

		StringBuffer newOIA = new StringBuffer(""); //$NON-NLS-1$

		// Builds, for example, "Push Hindi# " for push and Hindi with auto-push off, or "None#A"
		// when no mode is on but auto-push is; the part before '#' lists the active modes and the
		// char after it marks auto-push.
		if (getPush()) {
			newOIA.append("Push "); //$NON-NLS-1$
			charCount++;
		}
		if (getFieldReverse()) {
			newOIA.append("FldRvs "); //$NON-NLS-1$
			charCount++;
		}

		if (getHindi()) {
			newOIA.append("Hindi"); //$NON-NLS-1$
			charCount++;
		}

		if (charCount == 0) {
			newOIA.append("None"); //$NON-NLS-1$
		}

		newOIA.append("#"); //$NON-NLS-1$

		if (getAutoPush()) {
			newOIA.append("A"); //$NON-NLS-1$
		} else {
			newOIA.append(" "); //$NON-NLS-1$
		}

		textOIA = newOIA.toString();

		firePropertyChanged(new PropertyChangeEvent(this, "OIA", prevVal, //$NON-NLS-1$
				textOIA));
	}

	/**
	 * Classifies a typed char for auto-push using Hebrew letters U+05D0-U+05EA and Arabic
	 * U+0621-U+0652 against 0x41-0x7A; 'b' in a right-to-left field gives PUSH_ON, and a digit
	 * gives PUSH_CONT.
	 */
	public int inRegion(char curChar, boolean isBidi) {
		char[][] hebrewChars = { { 0x05D0, 0x05EA }, { 0x0621, 0x0652 } };

		char[][] latinChars = { { 0x0041, 0x007A } };

		for (int i = 0; i < hebrewChars.length; i++) {
			if (curChar >= hebrewChars[i][0] && curChar <= hebrewChars[i][1]) {
				if (!isBidi)
					return PUSH_ON;
				else
					return PUSH_OFF;
			}
		}

		for (int i = 0; i < latinChars.length; i++) {
			if (curChar >= latinChars[i][0] && curChar <= latinChars[i][1]) {
				if (!isBidi)
					return PUSH_OFF;
				else
					return PUSH_ON;
			}
		}

		return PUSH_CONT;
	}

	/**
	 * An adopted Text keeps its value on focus loss; an owned one applies the value and
	 * deactivates, but only while active.
	 */
	protected void focusLost() {

		if (isExternal)
			return;

		if (isActivated()) {
			fireApplyEditorValue();
			deactivate();
		}
	}

}
