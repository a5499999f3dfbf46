package com.ibm.etools.egl.bidi;

import com.ibm.etools.egl.bidi.engine.BidiFlag;
import com.ibm.etools.egl.bidi.engine.BidiFlagSet;
import com.ibm.etools.egl.bidi.engine.BidiText;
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

public class VisualTextCellEditor extends CellEditor
{
	protected boolean[] seenTailsPositions;
	protected Text text;
	private ModifyListener modifyListener;
	private ListenerList stateChangeListeners;

	private boolean isSelection = false;
	// Indicates the editor's selection state.

	private boolean isDeleteable = false;
	// Indicates the editor's delete action state.

	private boolean isSelectable = false;
	// Indicates the editor's select all action state.

	private static final int defaultStyle = SWT.SINGLE;
	private Listener listener;
	
	int		textLength;
	boolean isFirstChar;
	
	boolean pushOn;			// Indicates push mode.
	boolean autoPushOn;		// Indicates autopush mode.
	boolean autoPushTmp;	// Indicates autopush mode.
	boolean isFieldReversed;
	boolean hindiOn;
	boolean hindiTmp;

	int  pushStart    = -1;	// The start of the string to push
	int  pushEnd      = -1;	// The end of the string to push
	int  pushCaret    = -1; // The caret position in the string to push
	int  initialOrientation = SWT.NONE;

	int PUSH_ON     = 1;	// Indicates a character in push region
	int PUSH_OFF    = -1;	// Indicates a character not in push region
	int PUSH_CONT   = 0;	// Indicates e.g., number characters, in any region

	private String textOIA = "";

	boolean symSwap;
	boolean numSwap;
	boolean onTop;
	boolean shapingNeeded;

	boolean wasModified = false;

	boolean isGTK = SWT.getPlatform().equalsIgnoreCase("gtk");
	boolean hindiGTK = false;

	boolean isLimitChanged = false;

	String    		 initValue;
	boolean		     isExternal;

	Class gtkOs;
	int   gtkVersion;
	String prefix;

	int prefixLength;

	/**
	 * Creates a new cell editor with no control.
	 */
	public VisualTextCellEditor()
	{
		super();
		checkOS();
		setStyle(defaultStyle);
	}
	/**
	 * Creates a new cell editor parented under the given control.
	 * The cell editor value is the empty string, and has no
	 * validator.
	 *
	 * @param parent the parent control
	 */
	public VisualTextCellEditor(Composite parent)
	{
		this(parent, defaultStyle);
	}
	/**
	 * Creates a new cell editor parented under the given control.
	 * The cell editor value is the empty string, and has no
	 * validator.
	 *
	 * @param parent the parent control
	 * @param style the style bits
	 */
	public VisualTextCellEditor(Composite parent, int style)
	{
		super(parent, style | SWT.SINGLE);

		if( (style & 0x80000000) != 0 ) {
			setStyle(style);
		}
	}
	
	/**
	 * Wraps an existing Text instead of creating one. The forced 0x80000000 bit makes the editor
	 * onTop, and the text that createControl captured becomes the first value.
	 */
	public VisualTextCellEditor(Text text, int style)
	{
		this.text = text;
		
		createControl(text.getParent());
		setStyle(style | SWT.SINGLE | text.getStyle() | 0x80000000);
		if (initValue != null) doSetValue(initValue);
		activate();
	}

	/**
	 * Splits the style into orientation, the four high editor flag bits and the rest. The flag
	 * bits are only ever switched on here, never cleared, so a later call without a bit leaves its
	 * mode as it was.
	 */
	public void setStyle(int style)
	{
		boolean oldOrient = (getStyle() & SWT.RIGHT_TO_LEFT) != 0;
		boolean newOrient = (style & SWT.RIGHT_TO_LEFT) != 0;

		int oldStyle = getStyle() & ~(SWT.LEFT_TO_RIGHT | SWT.RIGHT_TO_LEFT);
		int newStyle = oldStyle | (newOrient ? SWT.RIGHT_TO_LEFT : SWT.LEFT_TO_RIGHT);

		if( (style & 0x20000000) != 0) {
			symSwap=true;
		}
		if( (style & 0x40000000) != 0) {
			numSwap=true;
		}
		if( (style & 0x80000000) != 0) {
			onTop=true;
		}
		if( (style & 0x10000000) != 0) {
			shapingNeeded=true;
		}

		// The top four style bits are editor flags and are not passed on.
	    newStyle = newStyle & 0x0FFFFFFF;

		super.setStyle(newStyle);

		// The widget is only reoriented when the RTL bit actually flips; equal orientations skip
		// the native call.
		if( oldOrient != newOrient )
		{
			text.setOrientation(newOrient ? SWT.RIGHT_TO_LEFT : SWT.LEFT_TO_RIGHT);
			if( newOrient ) {
				fixOrientation(newOrient);
			} else {
				fixOrientation(newOrient);
			}
		}
	}

	/**
	 * GTK only. The direction is set through reflection on the SWT internal OS class: 2 means
	 * right-to-left and 1 means left-to-right, as in GTK's text direction values. Any reflection
	 * failure is swallowed and leaves the widget as it was.
	 */
	private void fixOrientation(boolean isRTL)
	{
		if( !SWT.getPlatform().equalsIgnoreCase("gtk") ) return;
		
		Class[] params = {int.class, int.class};
		
		try {
	        int orient = isRTL ? 2: 1;
	        Object[] arg = {new Integer(text.handle), new Integer(orient)};
	        Method m = gtkOs.getMethod("gtk_widget_set_direction", params);
	        m.invoke(null, arg);
		}
		catch(Exception ex){}
	}

	/**
	 * Sets prefixLength to match the prefix that doSetValue builds. It is one override mark, or
	 * two characters on GTK 2.4 and later, where a direction mark comes first. gtkVersion packs
	 * major*100+minor, so GTK 2.4 gives 204 and 2.10 gives 210. If the lookup fails, prefixLength
	 * stays 1.
	 */
	private void checkOS()
	{
		prefixLength = 1;
		prefix = "";

		try
		{
			if( SWT.getPlatform().equalsIgnoreCase("gtk") )
			{
				gtkOs = Class.forName("org.eclipse.swt.internal.gtk.OS");
				Method    m1 = gtkOs.getMethod("gtk_major_version", null);
				int maj = ((Integer)m1.invoke(null, null)).intValue();
				Method    m2 = gtkOs.getMethod("gtk_minor_version", null);
				int minor = ((Integer)m2.invoke(null, null)).intValue();
				gtkVersion = maj*100+minor;
				if( gtkVersion >= 204 ) prefixLength = 2;
			}
		}
		catch( Exception ex ) {}
	}

	/**
	 * Reports true without scanning when BidiTools.checkCodePage is set. Otherwise it looks for
	 * Arabic letters and marks (U+0621..U+0652) or Arabic presentation forms (U+FE70..U+FEFF). An
	 * empty string gives false.
	 */
	private boolean findArabicChars(String str)
	{
		if( BidiTools.checkCodePage ) return true;
		
		char[][] range = { {(char)0x0621,(char)0x0652},{(char)0xfe70,(char)0xfeff} };
				
		for( int i=0; i < str.length(); i++ )
		{
			if( (str.charAt(i) >= range[0][0] && str.charAt(i) <= range[0][1])  |
				(str.charAt(i) >= range[1][0] && str.charAt(i) <= range[1][1])     ) return true;
				
		}

		return false;
	}
	/**
	 * Adds a listener for state changes to the cell editor. Has no effect if an identical listener is  registered.
	 *
	 * @param listener an <code>IPropertyChangeListener</code> object
	 */
	public void addPropertyChangeListener(IPropertyChangeListener listener)
	{
		stateChangeListeners.add(listener);
	}

	/**
	 * Removes a listener from the cell editor.
	 *
	 * @param listener an <code>IPropertyChangeListener</code> object
	 */
	public void removePropertyChangeListener(IPropertyChangeListener listener)
	{
		stateChangeListeners.remove(listener);
	}
	/**
	 * Checks to see if the "deletable" state (can delete/
	 * nothing to delete) has changed and if so fire an
	 * enablement changed notification.
	 */
	final void checkDeleteable()
	{
		boolean oldIsDeleteable = isDeleteable;
		isDeleteable = isDeleteEnabled();
		if (oldIsDeleteable != isDeleteable)
		{
			fireEnablementChanged(DELETE);
		}
	}
	/**
	 * Checks to see if the "selectable" state (can select)
	 * has changed and if so fire an enablement changed notification.
	 */
	final void checkSelectable()
	{
		boolean oldIsSelectable = isSelectable;
		isSelectable = isSelectAllEnabled();
		if (oldIsSelectable != isSelectable)
		{
			fireEnablementChanged(SELECT_ALL);
		}
	}
	/**
	 * Checks to see if the selection state (selection/
	 * no selection) has changed and if so fire an
	 * enablement changed notification.
	 */
	final void checkSelection()
	{
		boolean oldIsSelection = isSelection;
		isSelection = text.getSelectionCount() > 0;
		if (oldIsSelection != isSelection)
		{
			fireEnablementChanged(COPY);
			fireEnablementChanged(CUT);
		}
	}
	/**
	 * Creates the control for this cell editor
	 * under the given parent control.
	 * <p>
	 * The default implementation of this framework method
	 * creates a single-line text widget (style <code>SINGLE</code>).
	 * Subclasses may reimplement.
	 * </p>
	 *
	 * @param parent the parent control
	 * @return the new control
	 */
	protected Control createControl(Composite parent)
	{
		// checkOS must run before fixOrientation, because it loads gtkOs and prefixLength.
		checkOS();

		if( text == null ) {
			text = new Text(parent, getStyle());
		}
		else {
			// An external Text gets its listener list here, since deactivate, which otherwise
			// creates it, may not have run yet.
			isExternal = true;
			if( stateChangeListeners == null) stateChangeListeners = new ListenerList(3);
		}

		if( (getStyle() & SWT.RIGHT_TO_LEFT) != 0 ) {
			fixOrientation(true);
		}
		else {
			fixOrientation(false);
		}

		text.addSelectionListener(new SelectionAdapter()
		{
			public void widgetDefaultSelected(SelectionEvent e)
			{
				handleDefaultSelection(e);
			}
		});

		text.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				keyReleaseOccured(e);

				/*
				 * At the end of a key pressed event, widgets that are
				 * still active should fire an attr changed if their
				 * selection state has changed.  Must check the presence
				 * of the control, in case the selection in the control
				 * has removed the control from the screen.
				 */
				if (getControl() == null || getControl().isDisposed())
				{
					return;
				}
				checkSelection(); // this may dispose the control.
				checkDeleteable();
				checkSelectable();
			}

			public void keyReleased(KeyEvent e)
			{
				keyReleaseOccured2(e);
			}
		});

		text.addTraverseListener(new TraverseListener()
		{
			public void keyTraversed(TraverseEvent e) {
				if( e.detail == SWT.TRAVERSE_ESCAPE ||
				    e.detail == SWT.TRAVERSE_RETURN      ) {
					if( onTop ) {
						;              // Do nothing for editbox on top of cell
					} else {
						e.doit = false;
						if( (e.detail == SWT.TRAVERSE_RETURN) &&
							isFieldReversed                         ) {
							// Enter in a reversed, non-onTop field pads the text with spaces until
							// it fills the control, one space width short of the edge. Example:
							// control 100 px, space 4 px, text 80 px gives a limit of 96, so four
							// spaces are appended (80+16 = 96).
							GC gc = new GC(text);
							int textWidth = gc.textExtent(text.getText()).x;
							int offsetForEdit = gc.textExtent(" ").x;
							gc.dispose();
						    int controlWidth = text.getSize().x-offsetForEdit;
						    int addWidth = 0;
						    if( textWidth < controlWidth ) {
							    StringBuffer buf = new StringBuffer(text.getText());
								while( textWidth+addWidth < controlWidth ) {
								    buf.append(" ");
								    addWidth += offsetForEdit;
								}
								text.setText(buf.toString());
							}
							else {
							    ;              // Do nothing
							}
						}
					}
				}
			}
		});

		text.addMouseListener(new MouseAdapter()
		{
			public void mouseUp(MouseEvent e)
			{
				checkSelection(); // this may dispose the control.
				checkDeleteable();
				checkSelectable();

				Point p = text.getSelection();

				// Keeps the caret and any selection start after the directional prefix. With one
				// character or fewer it is left alone.
				if( (text.getCharCount() > 1) & (p.x < prefixLength) )
				{
				    text.setSelection(prefixLength, Math.max(prefixLength,p.y)); // Do not allow caret or 
				}                                                                // selection before prefix

				if( pushOn )
				{
					// A click outside the push region ends push mode; a click inside moves the
					// push caret there.
					if( p.x < pushStart || 
						p.y > pushEnd )
					{
						setPush(false);
					}
					else if(p.x != pushCaret || p.y != pushCaret)
					{
						pushCaret = text.getCaretPosition();
					}
				}
			}
		});

		text.addFocusListener(new FocusAdapter()
		{
			public void focusLost( FocusEvent e )
			{
				if(BidiTools.findArabicChars(text.getText()))
					text.setText(BidiTools.restoreSeenTails(
				       			 text.getText(),
				       			 seenTailsPositions));
			    VisualTextCellEditor.this.focusLost();
			}
			public void focusGained( FocusEvent e )
			{
				// One flag per possible character position. When onTop, the limit is a fixed 30K;
				// otherwise it is the widget's text limit, at most 30K.
				if(! onTop) seenTailsPositions = new boolean[Math.min(text.getTextLimit(), 30*1024)];
				else        seenTailsPositions = new boolean[30*1024];

				// Seen-tail forms are stripped while editing and recorded in seenTailsPositions.
				// focusLost puts them back from the same array, so both handlers must share it.
				// The selection is saved around setText, which would otherwise reset it.
				if(BidiTools.findArabicChars(text.getText()))
				{
					Point textsel = text.getSelection();
					BidiTools.getSeenTailsPositions(
			    			text.getText(), 
			    			seenTailsPositions);
					text.setText(BidiTools.removeSeenTails(
				       			 text.getText()));
					text.setSelection(textsel);
				}

				int pos = text.getSelection().x;

				// The caret must not sit inside the prefix.
				if( pos < prefixLength ) text.setSelection(prefixLength);
			}
		});

		if( !isExternal )
		{
			text.setFont(parent.getFont());
			text.setBackground(parent.getBackground());
			initValue = null;
		} 
		else
		{
			initValue = text.getText();
		}
   		// The widget is emptied here; for an external Text, its earlier content lives on only in
   		// initValue.
   		text.setText("");

		text.addModifyListener(getModifyListener());

		return text;
	}
	/**
	 * The <code>VisualTextCellEditor</code> implementation of
	 * this <code>CellEditor</code> framework method returns
	 * the text string.
	 *
	 * @return the text string
	 */
	protected Object doGetValue()
	{
		String res;
   		String txt = text.getText();

   		if( txt.length() <= prefixLength ) return "";

		if( !isFieldReversed ) res = txt.substring(prefixLength);
		else                   res = invertText(txt.substring(prefixLength));

		boolean isRTL = (initialOrientation & SWT.RIGHT_TO_LEFT) != 0;

		if (isRTL & !symSwap) res = doSymSwap(res);

		if (isRTL & numSwap) res = doNumSwap(res);

		return res;
	}
	/* (non-Javadoc)
	 * Method declared on CellEditor.
	 */
	protected void doSetFocus()
	{
		if (text != null)
		{
			int charCount = text.getCharCount();
			if( charCount > prefixLength ) text.setSelection(prefixLength,charCount);
			text.setFocus();
			checkSelection();
			checkDeleteable();
			checkSelectable();
		}
	}
	/**
	 * The <code>VisualTextCellEditor</code> implementation of
	 * this <code>CellEditor</code> framework method sets
	 * the string for this cell editor.
	 * <p>
	 * The string is preceded by directional control marks.
	 * </p>
	 *
	 */
	protected void doSetValue(Object value)
	{
		Assert.isTrue(text != null && (value instanceof String));

		text.removeModifyListener(getModifyListener());

		boolean isRTL = (getStyle() & SWT.RIGHT_TO_LEFT) != 0;

		if( this.isGTK && gtkVersion >= 204 )
		{
		    prefix = (getStyle() & SWT.RIGHT_TO_LEFT) != 0 ? "\u200F" : "\u200E";
		}
		else                   prefix = "";

		prefix += (getStyle() & SWT.RIGHT_TO_LEFT) != 0 ? "\u202E" : "\u202D";

		String editText = (isRTL & !symSwap) ? doSymSwap((String)value) : (String)value;

		if (isRTL & numSwap) editText = doNumSwap(editText);

		text.setText(prefix+editText);
		// textLength is the baseline editOccured uses to tell how many characters the next edit
		// added.
		textLength = text.getCharCount();

		text.addModifyListener(getModifyListener());
	}
	/**
	 * Processes a modify event that occurred in this text cell editor.
	 * This framework method performs validation and sets the error message
	 * accordingly, and then reports a change via <code>fireEditorValueChanged</code>.
	 * Subclasses should call this method at appropriate times. Subclasses
	 * may extend or reimplement.
	 *
	 * @param e the SWT modify event
	 */
	protected void editOccured(ModifyEvent e)
	{
		String value = text.getText();
		int charCount = text.getCharCount();

		int newTextLength = text.getCharCount();
		int oldTextLength = textLength;
		
		if( pushOn )
		{
		    if( newTextLength >= textLength )
			{
				// pushEnd and pushCaret position depend on entered/deleted char count.
				// CharCount tracked based on the mouse or cursor changes.
				pushEnd += newTextLength - textLength;
				text.setSelection(pushCaret);
			}
			if( charCount < pushEnd ) pushEnd = charCount;
			if( charCount < pushCaret ) pushCaret = charCount;
			if( charCount < pushStart ) setPush(false);
		}
		if( pushOn ) text.setSelection(pushCaret,pushCaret);
		else if( hindiGTK && newTextLength > textLength )
		{
		    Point p = text.getSelection();
		    if( p.x < (prefixLength-1) ) p.x = prefixLength - 1;
		    text.setSelection(p.x+1,p.x+1);
		    hindiGTK = false;
		}
		textLength = newTextLength;

		// Arabic shaping runs only when the length changed. wasModified marks the setText made
		// here, so the modify event it raises skips reshaping and just resets the flag.
		if( shapingNeeded && charCount > 1 && findArabicChars(value) && oldTextLength != textLength )
		{
			if( !wasModified )
			{
				wasModified = true;
				Point p = text.getSelection();
				int index = pushOn ? pushCaret : p.x - 1;
				BidiShapeExtension bidiShape = new BidiShapeExtension();
				String     newText = bidiShape.ara_type(index,
														text.getText(),
														((getStyle() & SWT.RIGHT_TO_LEFT) != 0),
														seenTailsPositions);
			    text.setText(newText);
			    text.setSelection(p);
				wasModified = false;
			}
			else wasModified = false;
		}

		// Validation sees the value without the prefix. When the text is prefix-only or shorter,
		// it keeps the prefix.
		Object typedValue = (value.length() > prefixLength) ? value.substring(prefixLength) : value;

		boolean oldValidState = isValueValid();
		boolean newValidState = isCorrect(typedValue);
		if (typedValue == null && newValidState)
		{
			Assert.isTrue(false, "Validator isn't limiting the cell editor's type range");
		}
		if (!newValidState)
		{
			// try to insert the current value into the error message.
			setErrorMessage(MessageFormat.format(getErrorMessage(),
					new Object[] { value }));
		}
		valueChanged(oldValidState, newValidState);
	}
	/**
	 * Return the <code>LayoutData</code> for the receiver. The 
	 * <code>LayoutData</code> is an inner class in <code>CellEditor</code> that 
	 * contains styles indicating how the control for the cell editor should 
	 * be positioned in the cell and the size of the minimum width for the cell.
	 * @return the layout data The default implementation of this framework
	 *  method returns a new <code>LayoutData</code> with
	 * default settings.
	 */
	public LayoutData getLayoutData()
	{
		return new LayoutData();
	}
	/**
	 * Return the modify listener.
	 */
	private ModifyListener getModifyListener()
	{
		if (modifyListener == null)
		{
			modifyListener = new ModifyListener()
			{
				public void modifyText(ModifyEvent e)
				{
					 // If user types before the prefix or erases the prefix
					 String value = text.getText();
					 if( (text.getCharCount() > 0) &&
						 !( value.startsWith("\u202D") || value.startsWith("\u202E") ||
						    value.startsWith("\u200E") || value.startsWith("\u200F") ) )
					 {
					 	doSetValue(text.getText());
					 }
					 else
					 {
					 	editOccured(e);
					 }
			}
			};
		}
		return modifyListener;
	}
	/**
	 * Handles a default selection event from the text control by applying the editor
	 * value and deactivating this cell editor.
	 *
	 * @param event the selection event
	 */
	protected void handleDefaultSelection(SelectionEvent event)
	{
		if( isExternal ) return;

		fireApplyEditorValue();
		deactivate();
	}
	/**
	 * The <code>VisualTextCellEditor</code> implementation of
	 * this <code>CellEditor</code> framework method ignores
	 * when the RETURN key is pressed unless the text widget
	 * is a multi-line text widget and the CTRL key is down.
	 */
	protected void keyReleaseOccured(KeyEvent keyEvent)
	{
		// Prepare data for testing.
		int pos     = text.getCaretPosition();

		// The limit is raised once, by one character. The flag stops it growing on every key
		// press.
		if(! isLimitChanged)
		{
			text.setTextLimit( text.getTextLimit() + 1 );
			isLimitChanged = true;
		}
		
		if (keyEvent.character == '\r')
		{
			// Return is ignored unless the widget is multi-line
			// and Ctrl is held down
			if (text != null && !text.isDisposed() &&
					(text.getStyle() & SWT.MULTI) != 0)
			{
				if ((keyEvent.stateMask & SWT.CTRL) != 0 )
				{
					super.keyReleaseOccured(keyEvent);
				}
			}
			return;
		}
		else if (keyEvent.stateMask == SWT.CTRL && (keyEvent.keyCode == 'c' || keyEvent.keyCode == 'v'
				|| keyEvent.keyCode == 'x' || keyEvent.keyCode == 'a'))
		{ // CTRL key depressed.
			if (keyEvent.keyCode == 'c')
			{ 		// Copy selected text.
				performCopy();
			}
			else if (keyEvent.keyCode == 'v')
			{   // Paste text from clipboard.
				performPaste();
			}
			else if (keyEvent.keyCode == 'x')
			{   // Cut selected text.
				performCut();
			}
			else if (keyEvent.keyCode == 'a')
			{	 // For WinXP, selectall key doesn't pass through to standard handler.
				performSelectAll();
			}
			// Consume event so it doesn't get passed to handler.
			keyEvent.doit = false;
			return;
		}

		boolean isRTL = (getStyle() & SWT.RIGHT_TO_LEFT) != 0;

		// Backspacing or arrowing while at the beginning of the data
		// is to be treated as a no-op.
		if( ( ((keyEvent.character == SWT.BS) && !pushOn) ||
			  ((keyEvent.keyCode   == SWT.ARROW_LEFT  && !isRTL)) ||
			  ((keyEvent.keyCode   == SWT.ARROW_RIGHT &&  isRTL))     ) &&
			pos == prefixLength )
		{
			if( keyEvent.character == SWT.BS &&
				text.getSelectionCount() > 0   ) text.insert("");
			keyEvent.doit = false;
		}
		else if( keyEvent.character == SWT.BS && pushOn )
		{
			if( text.getSelectionCount() == 0 )
			{
				if( pos < text.getCharCount() )
				{	
					text.setSelection(pos+1, pos+1);
					if( pos < pushEnd ) pushEnd--;
				}
				else
				{
					keyEvent.doit = false;
				}
			}

		}
		else if( (int)keyEvent.character == 0x007F && pushOn )	// ASCII DEL
		{
			if( text.getSelectionCount() == 0 )
			{
				if( pos > prefixLength )
				{
					if( pos > pushStart) pushEnd--;
					else if( pos == pushStart ) keyEvent.doit = false;
					
					if( !pushOn || pos != pushStart )
					{
						text.setSelection(pos-1, pos-1);
						if( pushOn ) pushCaret--;
					}
				}
				else
				{
					keyEvent.doit = false;
				}
			}
		}
		else if( keyEvent.keyCode   == SWT.HOME )
		{
			if( pushStart > prefixLength )
				setPush(false);
			text.setSelection(prefixLength);
			keyEvent.doit = false;
		}
		else if( keyEvent.keyCode == SWT.END && pushOn ) setPush(false);
		else if( keyEvent.keyCode   == SWT.ARROW_LEFT && pushOn )
		{
			if( (!isRTL && pos == pushStart) ||
                ( isRTL && pos == pushEnd  )     ) setPush(false);
			else if(isRTL) ++pushCaret;
			else		   --pushCaret;
		}
		else if( keyEvent.keyCode   == SWT.ARROW_RIGHT && pushOn )
		{
		     if( (!isRTL && pos == pushEnd)   ||
		         ( isRTL && pos == pushStart)     ) setPush(false);
			 else if(isRTL) --pushCaret;
			 else           ++pushCaret;
		}
		// Push mark-in, or field reverse
		else if(keyEvent.keyCode   == 16777299 ) {
			// GTK uses Shift or Ctrl and must not have Alt. Other platforms use Shift and must not
			// have Alt or Ctrl. Alt alone toggles field reverse instead.
			if((keyEvent.stateMask & (SWT.SHIFT |
									  (isGTK ? SWT.CTRL : 0))      ) 
								    						!= 0 &&
			   (keyEvent.stateMask & (SWT.ALT | 
									  (isGTK ? 0 : SWT.CTRL))
								                            ) == 0 ) {
				if(!autoPushOn) setPush(true);
				keyEvent.doit = false;
				return;
			}
			else if((keyEvent.stateMask & SWT.ALT) != 0 &&
				    (keyEvent.stateMask & (SWT.CTRL | SWT.SHIFT) 
                                                             ) == 0) {
				setFieldReverse(!isFieldReversed );
				keyEvent.doit = false;
				return;
			}
		}
		// Push mark-out, or auto push toggle
		else if(keyEvent.keyCode   == 16777263) {
			if((keyEvent.stateMask & (SWT.SHIFT |
									  (isGTK ? SWT.CTRL : 0))
								                            ) != 0 &&
			   (keyEvent.stateMask & (SWT.ALT |
									 (isGTK ? 0 : SWT.CTRL))
								                            ) == 0) {
				endPush();
				keyEvent.doit = false;
				return;
			}
			else if((keyEvent.stateMask & SWT.ALT) != 0  &&
					(keyEvent.stateMask & (SWT.CTRL | SWT.SHIFT)) == 0) {
				setAutoPush(!autoPushOn,!isGTK);
				keyEvent.doit = false;
				return;
			}
		}                                 // Toggle Hindi numerals
		else if(keyEvent.keyCode   == 16777258 && ((keyEvent.stateMask & SWT.ALT) != 0 &&
				(keyEvent.stateMask & (SWT.CTRL|SWT.SHIFT)) == 0)) {
			setHindi(!hindiOn,!isGTK);
			keyEvent.doit = false;
			if( !pushOn && pos < prefixLength )
			text.setSelection(prefixLength,prefixLength);
			return;
		}

		// The following handles printable characters typed without Alt or Ctrl.
		if( keyEvent.character >= 0x020 &&
			keyEvent.character != 0x007F &&
			(keyEvent.stateMask & (SWT.ALT | SWT.CTRL)) == 0 ) {
			boolean newPush = false;
			int countSelected = text.getSelectionCount();
			int countChars    = text.getCharCount();
			Point p           = text.getSelection();

			// Typing at the end of a non-onTop field widens the control by one average character,
			// so the new text stays visible.
			if( !onTop &&
				pos == countChars &&
				countChars < text.getTextLimit() ) {
			//    If current width of control <= text area, expand field (if not onTop)
			  Rectangle r = text.getBounds();
			  FontMetrics fm = FigureUtilities.getFontMetrics(text.getFont());
			  int offsetForEdit = fm.getAverageCharWidth();
			  r.width += offsetForEdit;
			  text.setBounds(r);
			}

			if( autoPushOn ) {
				int ret = inRegion(keyEvent.character, isRTL);
				if( ret == PUSH_ON ) {
					if( !pushOn ) newPush = true;
					setPush(true);
				}
				else if( ret == PUSH_OFF ) {
					endPush();
				}
			}
			// Typing over a multi-character selection in push mode: the region loses the replaced
			// characters except the one typed.
			if( pushOn && !newPush && countSelected > 1 )
			{
				pushEnd -= countSelected-1;
			    pushCaret = p.x;
			}                                         // Convert Roman symbol to Arabic or Hebrew Keyboard entry when applicable
			                                          //   This does not apply to GTK.
			if( !SWT.getPlatform().equalsIgnoreCase("gtk") &&
			    ((isRTL && BidiUtil.getKeyboardLanguage() == BidiUtil.KEYBOARD_NON_BIDI ) ||
				 (!isRTL && BidiUtil.getKeyboardLanguage() == BidiUtil.KEYBOARD_BIDI )) &&
				keyEvent.character != internalSwap(keyEvent.character) )
		    {
			    text.insert(new StringBuffer().append(internalSwap(keyEvent.character)).toString());
			    keyEvent.doit = false;
		    }
		    else if( keyEvent.character != hindiArabicSwap(keyEvent.character, hindiOn) ) 
		    {
			    if( isGTK ) hindiGTK = true;
			    text.insert(new StringBuffer().append(hindiArabicSwap(keyEvent.character, hindiOn)).toString());
			    keyEvent.doit = false;
		    }
		}

        if( text.getSelectionCount() > 0 )
        {
		    Point p = text.getSelection();

			if( p.x < prefixLength )
			{
			    if( p.y < prefixLength ) text.setSelection(prefixLength,prefixLength);
			    else text.setSelection(prefixLength,p.y);
			}
		}
		
		super.keyReleaseOccured(keyEvent);
	}
	/**
	 * Keeps the caret and selection out of the prefix region
	 * and restores the caret while in push mode.
	 */
	protected void keyReleaseOccured2(KeyEvent keyEvent)
	{
		Point   p;

        p = text.getSelection();

		if( keyEvent.character >= 0x020 &&
			(keyEvent.stateMask & (SWT.ALT | SWT.CTRL)) == 0 )
		{
       		int 	i = 0;
 		}

		if( p.x < prefixLength && text.getCharCount() > prefixLength )
		{
			if( p.x == p.y ) text.setSelection(prefixLength,prefixLength);
			else             text.setSelection(prefixLength,p.y);
		}
		if( pushOn && text.getSelectionCount() == 0 )
		{
  			text.setSelection(pushCaret);
		}
	}
	/**
	 * Copy the selection to the clipboard
	 */
	public void performCopy()
	{
	    if( text.getSelectionCount() == 0 ) return;

		String textData = text.getSelectionText();

		// The clipboard gets implicit logical text. RTL visual text is reversed first, then
		// converted from visual to implicit. performPaste does the reverse.
		if( (getStyle() & SWT.RIGHT_TO_LEFT) != 0 ) textData = invertText(textData);

		BidiFlagSet flagsIn = new BidiFlagSet(BidiFlag.TYPE_VISUAL, BidiFlag.ORIENTATION_LTR, BidiFlag.SWAP_NO);
		BidiFlagSet flagsOut = new BidiFlagSet(BidiFlag.TYPE_IMPLICIT, BidiFlag.ORIENTATION_LTR, BidiFlag.SWAP_YES);
		BidiText textIn = new BidiText(flagsIn, textData);
		BidiText textOut = textIn.transform(flagsOut);

		textData = textOut.toString();

		Clipboard clipboard = new Clipboard(text.getDisplay());

		TextTransfer textTransfer = TextTransfer.getInstance();
		Transfer[] transfers = new Transfer[]{textTransfer};
		Object[] data = new Object[]{textData};
		clipboard.setContents(data, transfers);
		clipboard.dispose();
	}
	/**
	 * Cut the selection to the clipboard
	 */
	public void performCut()
	{
	    if( text.getSelectionCount() == 0 ) return;

		performCopy();
		text.insert("");
		checkSelection();
		checkDeleteable();
		checkSelectable();
	}
	/**
	 * Paste the clipboard contents
	 */
	public void performPaste()
	{
		Clipboard clipboard = new Clipboard(text.getDisplay());

		TextTransfer textTransfer = TextTransfer.getInstance();
		String textData = (String) clipboard.getContents(textTransfer);
		Point p = text.getSelection();
		// Pasting into an empty field inserts the prefix too, so the modify listener does not
		// rebuild it.
		String addTxt = text.getCharCount() > 0 ? "" : prefix;

		if( textData != null ) {
			BidiFlagSet flagsIn = new BidiFlagSet(BidiFlag.TYPE_IMPLICIT, BidiFlag.ORIENTATION_LTR, BidiFlag.SWAP_YES);
			BidiFlagSet flagsOut = new BidiFlagSet(BidiFlag.TYPE_VISUAL, BidiFlag.ORIENTATION_LTR, BidiFlag.SWAP_NO);
			if( (getStyle() & SWT.RIGHT_TO_LEFT) != 0 ) textData = invertText(textData);
			BidiText textIn = new BidiText(flagsIn, textData);
			BidiText textOut = textIn.transform(flagsOut);
   			text.insert(addTxt+textOut.toString());
   			if( p.x >= text.getCharCount() ) p.x = text.getCharCount();
   			p.y = p.x;
   			text.setSelection( p );
		}
		clipboard.dispose();
	}
	/**
	 * Delete Right
	 */
	public void performDelete()
	{
	    if( text.getSelectionCount() > 0 ) text.insert("");
	    else {
			int pos = text.getCaretPosition();

			if( pos < text.getCharCount() )
			{
				text.setSelection(pos,pos+1);
				text.insert("");
			}
		}
		checkSelection();
		checkDeleteable();
		checkSelectable();
	}
	/**
	 * Select all in the editor
	 */
	public void performSelectAll()
	{
	    int charCount = text.getCharCount();
		if( charCount > prefixLength ) text.setSelection(prefixLength,charCount);
		checkSelection();
		checkDeleteable();
	}
	/**
	 * Turn push mode "on" or "off"
	 */
	public void setPush(boolean push)
	{
		String fo = new String(push ? "On" : "Off");

		if( pushOn == push ) return;

		if( push )
		{
			int caretPosition = text.getCaretPosition();

			pushEnd = pushCaret = pushStart = caretPosition;
		}
		else
		{
			pushEnd = pushCaret = pushStart = -1;
		}
		pushOn = push;
		notifyStateChangeListeners();
	}
	/**
	 * Get Push state.
	 */
	public boolean getPush()
	{
		return pushOn;
	}
	/**
	 * Key-driven toggles only take effect on a second request. A first request, made while
	 * autoPushTmp still equals the live state, is only stored in autoPushTmp. setHindi(boolean,
	 * boolean) follows the same rule.
	 */
	private void setAutoPush(boolean autoPush, boolean byKey)
	{
		String fo = new String(autoPush ? "is On" : "is Off");

		if( !byKey )
		{
			setAutoPush(autoPush);
			return;
		}

		if(autoPush != autoPushOn)
		{
		    if(autoPushTmp == autoPushOn )
		    {
		    	autoPushTmp = autoPush;
		    }
		    else autoPushOn = autoPush;

			if(!autoPushOn && pushOn)
			{
				endPush();
			}
			notifyStateChangeListeners();
		}
	}
	/**
	 * Turn auto push mode "on" or "off"
	 */
	public void setAutoPush(boolean autoPush)
	{
		String fo = new String(autoPush ? "is On" : "is Off");

		if(autoPush != autoPushOn)
		{
		    autoPushOn  = autoPush;
		    autoPushTmp = autoPush;

			if(!autoPushOn && pushOn)
			{
				endPush();
			}
			notifyStateChangeListeners();
		}
	}
	/**
	 * Get auto push state.
	 */
	public boolean getAutoPush()
	{
		return autoPushOn;
	}
	private void setHindi(boolean hindi, boolean byKey)
	{
		String fo = new String(hindi ? "Hindi" : "Arabic");

		if( !byKey )
		{
			setHindi(hindi);
			return;
		}

		if(hindi != hindiOn)
		{
		    if(hindiTmp == hindiOn )
		    {
		    	hindiTmp = hindi;
		    }
		    else hindiOn = hindi;

			notifyStateChangeListeners();
		}
	}
	/**
	 * Turn Hindi state "on" or "off"
	 */
	public void setHindi(boolean hindi)
	{
		String fo = new String(hindi ? "Hindi" : "Arabic");

		if(hindi != hindiOn)
		{
		    hindiOn = hindi;
		    hindiTmp = hindi;

			notifyStateChangeListeners();
		}
	}
	public boolean getHindi()
	{
		return hindiOn;
	}
	/**
	 * End push mode
	 */
	public void endPush()
	{
		if( !pushOn ) return;

		int endPoint = pushEnd;

		setPush(false);
		text.setSelection(endPoint,endPoint);
	}
	/**
	 * Turn field reverse "on" or "off"
	 */
	public void setFieldReverse(boolean fieldReverse)
	{
		int newOrientation;

		if( isFieldReversed == fieldReverse ) return;

		int pos = text.getCaretPosition();
		isFieldReversed = fieldReverse;

		if( !isFieldReversed )
		{
			newOrientation = initialOrientation;
		}
		else if( initialOrientation == SWT.LEFT_TO_RIGHT )
		{
			newOrientation = SWT.RIGHT_TO_LEFT;
		}
		else
		{
			newOrientation = SWT.LEFT_TO_RIGHT;
		}
		setStyle(newOrientation);
		String invText = textLength > prefixLength ?
							   invertText(text.getText().substring(prefixLength)) : "";

	    wasModified = true;
		String newPrefix = "";

		if( newOrientation == SWT.RIGHT_TO_LEFT )
		{
			if(this.isGTK && gtkVersion >= 204) newPrefix = "\u200F";
			newPrefix += "\u202E";
			text.setText(newPrefix+invText);
		}
		else
		{
		    if( this.isGTK && gtkVersion >= 204 )  newPrefix = "\u200E";
			newPrefix += "\u202D";
			text.setText(newPrefix+invText);
		}
		setPush(false);
		int charCount = text.getCharCount();

		pos = Math.max(prefixLength, charCount - pos + 1);
		text.setSelection(pos,pos);
		notifyStateChangeListeners();
	}
	/**
	 * Get field reverse state.
	 */
	public boolean getFieldReverse()
	{
		return isFieldReversed;
	}
	/**
	 * Invert a string.
	 */
	private String invertText(String txt)
	{
		StringBuffer buf = new StringBuffer("");

		for( int i=txt.length()-1;i >= 0;--i)
		{
				buf.append(internalSwap(txt.charAt(i)));
		}
		return buf.toString();
	}
	/**
	 * Swap symbols on the Roman Keyboard.
	 */
	private char internalSwap(char c)
	{
		char[][] symSwapArray = { {'[',']'},
								  {'{','}'},
								  {'<','>'},
								  {'(',')' } };
								 

		for( int i = 0; i < symSwapArray.length ; i++ )
		{
			if( c == symSwapArray[i][0] )
			{
				return symSwapArray[i][1];
			}
			else if( c == symSwapArray[i][1] )
			{
				return symSwapArray[i][0];
			}
		}
		return (char)c;
	}
	/**
	 * Swap Arabic and Hindi numerals.
	 */
	private char hindiArabicSwap(char c, boolean onHindi)
	{
		char[] hindi = {'\u0660','\u0661','\u0662','\u0663','\u0664','\u0665','\u0666','\u0667','\u0668','\u0669'};
		char[] arabic= {'0','1','2','3','4','5','6','7','8','9'};

		for( int i = 0; i < 10 ; i++ )
		{
			if( onHindi && (char)c == arabic[i] )
			{
				return hindi[i];
			}
			else if( !onHindi && (char)c == hindi[i] )
			{
				return arabic[i];
			}
		}
		return (char)c;
	}
	/**
	 * Swap Roman symbols for an entire string.
	 */
	private String doSymSwap(String str)
	{
		StringBuffer buf = new StringBuffer("");

		for( int i=0;i < str.length();i++ )
		{
			buf.append(internalSwap(str.charAt(i)));
		}
		return new String(buf.toString());
	}
	/**
	 * Swap Roman numerals for an entire string.
	 */
	private String doNumSwap(String str)
	{
		return BidiTools.doNumSwap(str);
	}
    /**
     * Fires a "DONE" event, then clears all state listeners. Listeners must register again after
     * every activation. Non-onTop controls are hidden.
     */
    public void deactivate()
    {
    	boolean firstDeactivate=false;

    	if( stateChangeListeners == null ) stateChangeListeners = new ListenerList(3);

    	initialOrientation = SWT.NONE;

        String oldTextOIA = textOIA;

        if (oldTextOIA == null || oldTextOIA.equals("Done"))
        {
        	firstDeactivate=true;
        }

    	if( !firstDeactivate )
    	{
	        PropertyChangeEvent e = new PropertyChangeEvent(this, "DONE", oldTextOIA, textOIA);

	        firePropertyChanged(e);
		}
		else
		{
	        PropertyChangeEvent e = new PropertyChangeEvent(this, "DONE", oldTextOIA, "Not active");

	        firePropertyChanged(e);
		}

		stateChangeListeners.clear();

		if( text != null && 
			!text.isDisposed() && 
			!onTop                ) text.setVisible(false);

		return;
    }
	public void activate()
	{
		super.activate();

		// Records the orientation that setFieldReverse and doGetValue measure against. deactivate
		// resets it to NONE.
		initialOrientation = (getStyle() & SWT.RIGHT_TO_LEFT) != 0 ? SWT.RIGHT_TO_LEFT : SWT.LEFT_TO_RIGHT;

		if( onTop ) text.setVisible(true);

		notifyStateChangeListeners();
	}
    /**
     * Fires a property change event to all
     * registered state change listeners.
     *
     * @param event the event to fire
     */
    protected void firePropertyChanged(final PropertyChangeEvent event)
    {
		 // Each listener runs through a SafeRunnable, so one failing listener does not stop the
		 // rest.
		 Object[] array = stateChangeListeners.getListeners();
		 final PropertyChangeEvent e = event;

        for (int i = 0; i < array.length; i++)
        {
            final IPropertyChangeListener l = (IPropertyChangeListener) array[i];
            Platform.run(new SafeRunnable()
            {
                public void run()
                {
                    l.propertyChange(e);
                }
            });
        }
    }
    /**
     * Builds the status text as active modes, then '#', then 'A' or a space for auto push.
     * Example: push and Hindi with auto push gives "Push Hindi#A"; nothing active gives "None# ".
     */
    private void notifyStateChangeListeners()
    {
		String oldTextOIA = textOIA;
        StringBuffer buf = new StringBuffer("");

		boolean hasState = false;

		if( pushOn )
		{
			buf.append("Push ");
			hasState = true;
		}
		if( isFieldReversed )
		{
			buf.append("FldRvs ");
			hasState = true;
		}
		if( hindiOn )
		{
			buf.append("Hindi");
			hasState = true;
		}
		if( !hasState ) buf.append("None");

        buf.append("#");
        if( autoPushOn) buf.append("A");
        else			buf.append(" ");

		textOIA = buf.toString();

        PropertyChangeEvent e = new PropertyChangeEvent(this, "OIA", oldTextOIA, textOIA);

        firePropertyChanged(e);
	}
    /**
     * Hebrew or Arabic letters request push in an LTR field, and Latin letters request it in an
     * RTL field. The opposite script ends push. Anything else, such as digits, gives PUSH_CONT and
     * keeps the current mode.
     */
    public int inRegion(char c, boolean isRTL)
	{
		char[][] rangesIn  = { { (char)0x05D0, (char)0x05EA}, // Alef through Tav
		                       { (char)0x0621, (char)0x0652}};

		char[][] rangesOut = { { 'A'          , 'z' }};

		for( int i = 0; i < rangesIn.length; ++i  )
		{
			if( c >= rangesIn[i][0] && c <= rangesIn[i][1] )
			{
				if(!isRTL) return(PUSH_ON);
				else       return(PUSH_OFF);
			}
		}

		for( int i = 0; i < rangesOut.length; ++i  )
		{
			if( c >= rangesOut[i][0] && c <= rangesOut[i][1] )
			{
				if(!isRTL) return(PUSH_OFF);
				else       return(PUSH_ON);
			}
		}

		return PUSH_CONT;
	}
	/**
	 * Applies the editor value and deactivates the editor when focus
	 * is lost, unless the text control is external.
	 */
	protected void focusLost()
	{
		if( isExternal ) return;

		if (isActivated()) {
			fireApplyEditorValue();
			deactivate();
		}
	}
}
