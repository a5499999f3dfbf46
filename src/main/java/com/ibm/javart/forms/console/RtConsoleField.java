package com.ibm.javart.forms.console;

import com.ibm.icu.text.NumberFormat;
import com.ibm.javart.BlobValue;
import com.ibm.javart.CharValue;
import com.ibm.javart.ClobValue;
import com.ibm.javart.DateValue;
import com.ibm.javart.HexValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.MonthIntervalValue;
import com.ibm.javart.SecondIntervalValue;
import com.ibm.javart.StringValue;
import com.ibm.javart.TimeValue;
import com.ibm.javart.TimestampValue;
import com.ibm.javart.Value;
import com.ibm.javart.forms.common.GenericEmulator;
import com.ibm.javart.forms.common.GenericField;
import com.ibm.javart.forms.common.GenericTextLayout;
import com.ibm.javart.forms.common.IGenericInputHandler;
import com.ibm.javart.forms.common.KeyObject;
import com.ibm.javart.forms.common.TextAttributes;
import com.ibm.javart.forms.common.Utility;
import com.ibm.javart.forms.console.gui.SwtRtConsoleField;
import com.ibm.javart.forms.console.text.TextRtConsoleField;
import com.ibm.javart.forms.format.CharacterItemFormat;
import com.ibm.javart.forms.format.DataItemFormat;
import com.ibm.javart.forms.format.DateItemFormat;
import com.ibm.javart.forms.format.HexItemFormat;
import com.ibm.javart.forms.format.IntervalItemFormat;
import com.ibm.javart.forms.format.NumericItemFormat;
import com.ibm.javart.forms.format.TimeItemFormat;
import com.ibm.javart.forms.format.TimestampItemFormat;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.ItemFactory;

import egl.ui.console.ConsoleLib_Lib;
import egl.ui.console.ConsoleOptions;
import egl.ui.console.EzeConsoleField;
import egl.ui.console.EzeWindow;
import egl.ui.console.PresentationAttributes;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.io.Serializable;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents a visual field in an <code>RtConsoleForm</code>.
 * 
 * This class is abstract and is extended by the SWT and text versions
 * (SwtRtConsoleField and TextRtConsoleField), which contain the
 * platform-specific details of presenting the field.
 */
public abstract class RtConsoleField 
	extends GenericField 
	implements IGenericInputHandler, ITabbable 
{
  public static final int INACTIVE = 0;
  public static final int ACTIVE = 1;
  public static final int NEXT_FIELD = 2;
  public static final int PREV_FIELD = 3; 
  
  private static final int PICTURE_ANYCHAR = 1;
  private static final int PICTURE_ALPHA = 2;
  private static final int PICTURE_NUMERIC = 3;
  
  public static final int CONSTRUCT_TYPE_INTEGER = 1;
  public static final int CONSTRUCT_TYPE_NUMERIC = 2;
  public static final int CONSTRUCT_TYPE_CHARACTER = 3;
  public static final int CONSTRUCT_TYPE_DATETIME = 4;
  public static final int CONSTRUCT_TYPE_LOB = 5;  
  
  private EzeConsoleField consolefield = null;
  protected RtConsoleForm rtform;
  private EzeWindow promptWindow;
  private boolean isPromptField = false;
  private String name;
  private StringValue comment;
  private ArrayList subfields;
  private PresentationAttributes presattr;
  private boolean istouched;
  private int inputStatus;
  private boolean extendedDisplayMode;
  private boolean extendedEditMode;
  protected RtConsoleField extendedField;
  private RtConsoleField primaryField;
  private int pictureOffset, firstPictureOffset, lastPictureOffset;
  private ITabbable upfield, downfield;
  private int arrayrow = -1;
  private int arraycol = -1;
  private boolean isreadonly = false;
  protected List bracketruns = new ArrayList(10);
  protected TextAttributes bracketattr = null;
  private Value boundItem;
  private int boundItemIndex;
  private DataItemFormat dataItemFormat;
  private int fieldType;
  private int caseformat;
  private String sqlFragment;
  private String verifyValue;
  private boolean showInitialValue;
  private boolean validationError;

  
  /**
   * Factory method for creating the appropriate RtConsoleField.
   * 
   * @param rtform the RtConsoleForm that owns this field.
   * @param field the EzeConsoleField that is being materialized.
   *
   * @return either a SwtRtConsoleField or a TextRtConsoleField.
   */
  public static RtConsoleField newInstance(RtConsoleForm rtform, EzeConsoleField field)
    throws JavartException
  {
    // Display types 2 and 4 use the SWT field; every other type uses the text field.
    switch ( GenericEmulator.getDisplayType() ) {
    
      case GenericEmulator.DISPLAYTYPE_JFACE:
      case GenericEmulator.DISPLAYTYPE_RCP:
        return new SwtRtConsoleField(rtform, field);
      default:
        return new TextRtConsoleField(rtform, field);
    
    }
  }
  
  
  /**
   * Factory method for creating the appropriate extended field.
   * 
   * @param primaryField the RtConsoleField to base this new one off.
   *
   * @return a TextRtConsoleField, or null for the SWT display types.
   */
  public static RtConsoleField newInstance(RtConsoleField primaryField) {  	
  	// SWT display types have no extended fields, so null is returned for them.
  	switch ( GenericEmulator.getDisplayType() ) {
    
      case GenericEmulator.DISPLAYTYPE_JFACE:
      case GenericEmulator.DISPLAYTYPE_RCP:
        return null;
      default:
        return new TextRtConsoleField(primaryField);
    
    }
  }
  
  
  /**
   * Factory method for creating the appropriate prompt field.
   * 
   * @param field the EzeConsoleField that is being dealt with.
   * @param window the EzeWindow in which the field exists.
   *
   * @return a TextRtConsoleField, or null for the SWT display types.
   */
  public static RtConsoleField newInstance(EzeConsoleField field, EzeWindow window) {  
    // SWT display types have no prompt fields, so null is returned for them.
    switch ( GenericEmulator.getDisplayType() ) {
    
      case GenericEmulator.DISPLAYTYPE_JFACE:
      case GenericEmulator.DISPLAYTYPE_RCP:
        return null;
      default:
        return new TextRtConsoleField(field, window);
    
    }
  }
  
  
  /**
   * This is the standard constructor that gets invoked when a new RtConsoleField gets
   * created. This will create a regular RtConsoleField to be used for input/output
   * via a form.
   * 
   * You probably want to use the newInstance() factory methods to create instances of
   * these fields rather than using this constructor.
   */
  public RtConsoleField(RtConsoleForm rtform, EzeConsoleField consolefield) 
    throws JavartException 
  {  	
		super(rtform, Utility.getConsoleEmulator());
		
		if (rtform.getWindow() == null) {
			// EGL1172E Window must be opened before the form is displayed.
			Utility.shutdown("EGL1172E", null);
		}
		this.consolefield = consolefield;
		this.rtform = rtform;
		istouched = false;
		verifyValue = null;
		showInitialValue = false;
		if (consolefield != null && consolefield.isExplicitOrientation())
			setOrientation(consolefield.getOrientation());
		
		name = consolefield.getFieldName();
		length = consolefield.getLength();
		fieldType = consolefield.getType();
		comment = consolefield.getCommentText();
		// Form rows and columns are 1-based, so 1 is subtracted when adding them to the form's
		// display position.
		devicerow = rtform.getDisplayRow() + consolefield.getFormRow() - 1;
		devicecol = rtform.getDisplayCol() + consolefield.getFormCol() - 1;
		subfields = new ArrayList();
		implicitValue = new StringBuffer(consolefield.getValue());
		inputStatus = INACTIVE;
		presattr = null;
		setProhibitOverflow(false);
		extendedDisplayMode = false;
		extendedEditMode = false;
		primaryField = null;
		extendedField = null;
		downfield = null;
		upfield = null;
		caseformat = consolefield.getCaseFormat();
		getTextAttributes().setIsMasked(consolefield.isMasked());
		setJustification(consolefield.getAlign());
		boundItem = null;
		boundItemIndex = 0;
		isPromptField = false;
		setMultibyteAttributes();
		sqlFragment = null;
		validationError = false;

		// A reversed field lays out in the direction opposite to the form.
		boolean formMirrored = getFormOrientation().equalsIgnoreCase("RTL");
		if (isFieldReversed())
			formMirrored = !formMirrored;

		reshape(formMirrored ? "RTL" : "LTR");
		synchVisualValue();    
  }
  
  
  /**
   * This constructor creates a RtConsoleField instance to use for an extended field.
   * 
   * The Window that owns the extended field should be the same as the primary field.
   *
   * @param primaryField the field that is having this new RtConsoleField created for.
   */
  public RtConsoleField(RtConsoleField primaryField) {  	
		super(primaryField.rtform, primaryField.getEmulator());
				
		setTextAttributes(primaryField.getTextAttributes().copy());
		setProhibitOverflow(false);
		
		this.primaryField = primaryField;
		rtform = primaryField.rtform;
		implicitValue = primaryField.implicitValue;
		upfield = primaryField.upfield;
		downfield = primaryField.downfield;
		
		// Extended fields appear at the comment line position and extend
		// across the length of the window.
		EzeWindow window = getWindow();
		// The extended field takes the window's comment line from column 1 and spans the window
		// minus two columns, e.g. 80 columns give length 78.
		devicerow = window.getRow() + window.getCommentLine() - 1;
		devicecol = window.getCol() + 1;
		length = window.getCols() - 2;

		addSubfield(window.getCommentLine() - window.getFormLine() + 1, 2, getLength());
		
		sqlFragment = null;    
  }

  /**
   * This constructor creates a RtConsoleField instance to use for response prompts.
   */
  public RtConsoleField(EzeConsoleField consolefield, EzeWindow window) {
		super(Utility.getConsoleEmulator(), consolefield.getFormRow(), consolefield.getFormCol(), consolefield.getLength(), new TextAttributes());

		rtform = null;
		setProhibitOverflow(false);
		setPromptWindow(window);
		this.consolefield = null;
		isPromptField = true;
		// The prompt field takes its value before consolefield is assigned again below.
		implicitValue = new StringBuffer(consolefield.getValue());
		layout = null;
		this.consolefield = consolefield;
		addSubfield(consolefield.getFormRow(), consolefield.getFormCol(), consolefield.getLength());
		setMultibyteAttributes();
		sqlFragment = null;
  }

	/**
	 * If this field is an array field, return getArrayRow() >= 0.
	 */
	public boolean isArrayField() {
		if (arrayrow >= 0)
			return true;
		return false;
	}

	/**
	 * If this field is an array field then getArrayRow() returns the field's
	 * 0-based array row element.
	 */
	public int getArrayRow() {
		return arrayrow;
	}

	/**
	 * Sets the array row and array column numbers for this field.
	 */
	public void setArrayRowCol(int arrayrow, int arraycol) {
		this.arrayrow = arrayrow;
		this.arraycol = arraycol;
	}

	/**
	 * If this field is an array field then getArrayCol() returns the
	 * field's 0-based array column element.
	 */
	public int getArrayCol() {
		return arraycol;
	}
    
  /**
	* Returns whether the field is readonly.
	*/
	public boolean isReadonly() {
		return isreadonly;
	}
		
	public void setIsReadonly(boolean isreadonly) {
		this.isreadonly = isreadonly;
	}
	  
  
	public void enableWidgets(boolean enabled) {}

	public void enableWidgets(boolean enabled, boolean flag) {}

  /**
   * return An egl application program.
   */
  public Program getApp() {
    return Utility.getApp();
  }

  /**
   * return An egl base console library object.
   */
  public ConsoleLib_Lib getConsoleLib() {
    return Utility.getConsoleLib();
  }

  /**
   * return The field name.
   */
  public String getName() {
  	return name;
  }

  /**
   * return The window this field is bound to.
   */
  public EzeWindow getWindow() {
    return !isPromptField ? rtform.getWindow() : promptWindow;
  }


  /*
   * return The RtConsoleForm that owns this field.
   */
	public RtConsoleForm getRtForm() {
		return rtform;
	}

	/**
   * return The number of subfields within this field.
   */
  private int getNumSubfields() {
    if (subfields == null)
      return 0;
    return subfields.size();  
  }

  private RtConsoleSubfield getSubfield(int subfieldIndex) {
    if (subfieldIndex < 0 ||
        subfields == null ||
        subfieldIndex >= subfields.size())
      return null;
    return (RtConsoleSubfield)subfields.get(subfieldIndex);
  }

  public void addSubfield(int line, int col, int len) {
  	if (subfields == null)
  		subfields = new ArrayList();
    RtConsoleSubfield subfield = new RtConsoleSubfield(line, col, len);
    subfields.add(subfield);
  }

  /**
   * return The subfield index as specified by the current cursor coordinates.
   */
  private int getCurrentSubfieldIndex() {
    Point p = emulator.getVisualCursorPos();
    // Converts the cursor position to form-relative coordinates to match subfield positions.
    p.y -= rtform.getRow() - 1;
    p.x -= rtform.getCol() - 1;

    for (int i = 0; i < subfields.size(); i++) {
      RtConsoleSubfield subfield = (RtConsoleSubfield)subfields.get(i);
      if (p.y == subfield.getRow() &&
          p.x >= subfield.getCol() &&
          p.x < subfield.getCol() + subfield.getSize())
      {
        return i;
      }
    }

    // -1 means the cursor is in none of the subfields.
    return -1;
  }
  
  /**
   * return The word wrap type from the primary console field.
   */
  public int getWordWrap() {
    if (primaryField != null)
      return primaryField.getWordWrap();
    // Without a primary field or console field, wrap type 2 is used.
    int wordwrap = GenericTextLayout.WORDWRAP_NO;
    if (consolefield != null)
      wordwrap = consolefield.getWordwrap();
    return wordwrap;
  }
  
  /**
   * return word wrap name
   */
  public String getWordWrapName() {
    int wordwrap = getWordWrap();
    switch (wordwrap) {
      case GenericTextLayout.WORDWRAP_YES:
        return "WORD";
      case GenericTextLayout.WORDWRAP_NO:
        return "CHARACTER";
      case GenericTextLayout.WORDWRAP_COMPRESS:
        return "COMPRESSED";
      default:
        return "";
    }
  }

  /**
   * Sets the value of this field to the given string. 
   * @param value The new field value.
   * @param moveIndex If true, move the implicit reference point past the last character.
   */
  public void setValue(String value, boolean moveIndex)
    throws JavartException
  {
    setImplicitValue(value, moveIndex);
		if (consolefield != null)
			consolefield.setValue(getImplicitValue());
    getTextAttributes().setModified(false);
  }

  /**
   * Sets the value of this field to the string representation of given value.
   * @param value The new field value.
   */
  public void setValue(Value value)
    throws JavartException
  {
    setImplicitValue(getApp().egl__ui__console__ConsoleLib.getDataItemValue(value));
    if (!ConsoleEmulator.isBoundToLargeObject(this))
      justifyContents();
		if (consolefield != null)
			consolefield.setValue(getImplicitValue());
		getTextAttributes().setModified(false);
  }

  /**
   * Set field value to string v but apply alignment and padding options.
   */
  public void setValueJustification(String v, boolean padded)
    throws JavartException
  {
    TextAttributes rtconsolefieldAttributes = getTextAttributes();

    // A numeric value without alignment is right-aligned while it is set.

    boolean justifiedRight = false;
    // A numeric value without alignment is right-aligned while it is set, and the alignment is put
    // back to none after.
    if (isNumeric() && rtconsolefieldAttributes.isJustifyNone() && isLogicalValue) {
      rtconsolefieldAttributes.setJustifyRight();
      justifiedRight = true;
    }

    // Padded values and unaligned values are stored as given; otherwise the value is trimmed and
    // then aligned.
    if (padded || rtconsolefieldAttributes.isJustifyNone()) {
      setValue(v, true);
    }
    else {
      setValue(v.trim(), false);
      justifyContents();
    }
    
    if (justifiedRight) {
      rtconsolefieldAttributes.setJustifyNone();
    }
  }
  
  /**
   * Computes the line lengths and positions of the subfields.
   */
	protected void calculateLineInfo() {
		// Line data is cached until resetLayout clears it.
		if (linelengths != null)
			return;

		EzeWindow window = !isPromptField ? rtform.getWindow() : promptWindow;
		if (window == null)
			return;

		setNumLines(subfields.size());

		int[] lengths = new int[getNumSubfields()];
		Point[] positions = new Point[getNumSubfields()];

		int startline = 0;
		int startcol = 0;
		// Get the initial offset into the form.
		if (!isPromptField)
			startline += window.getRow() + window.getFormLine() - 2;
		else
			startline += window.getRow() - 1;
		startcol += window.getCol() - 1;

		// Subfields have one position per line.
		for (int i = 0; i < getNumSubfields(); i++) {
			RtConsoleSubfield subfield = getSubfield(i);
			int row = startline + subfield.getRow();
			int col = startcol + subfield.getCol();
			positions[i] = new Point(col, row);
			lengths[i] = subfield.getSize();
		}

		setLineLengths(lengths);
		setLinePositions(positions);
	}

	public void resetLayout() {
		super.resetLayout();
		linelengths = null;
		linepositions = null;
		if (extendedField != null)
			extendedField.resetLayout();
	}

	/**
	 * Applies the presentation attributes of this field.
	 */
	public void materialize() 
	    throws JavartException 
	{ 
	  materialize(null, false); 
	} 
	
	public void materialize(PresentationAttributes inpattr) 
	    throws JavartException 
	{ 
	  materialize(inpattr, false); 
	}
	
	public void materialize(boolean reshape) 
		throws JavartException 
	{ 
	  materialize(null, reshape); 
	} 

	/**
	 * Returns the current bracket runs for this field.
	 * 
	 * @return The bracket runs list.
	 */
	public List getBracketRuns() {
		return bracketruns;
	}
	
	/**
	 * Reset cached attributes for this field.
	 */
	public void resetAttributes() {
		presattr = null;
	}

	/**
	 * Determines the presentation attributes of this field, unless they are
	 * already cached, and applies them to the text attributes.
	 */
	public void materialize(PresentationAttributes inputAttrs, boolean reshape)
		throws JavartException 
	{
		boolean formDisplayed = rtform != null && rtform.isDisplaying();
		// Input attributes apply only when no form is displaying and the command is an input field
		// command.
		boolean isInputField = formDisplayed || !getConsoleEmulator().isInputFieldCommand() ? false : true;

		// Attributes are cached in presattr until resetAttributes clears it.
		if (presattr == null) {

			// Create the font style of the field.
			if (inputAttrs == null) {
				// The window defaults are applied first, then field overrides, then console
				// overrides, then the library highlight, so later settings win.
				presattr = isInputField ? getWindow().getInputAttributes() : getWindow().getDisplayAttributes();
				// Apply attributes specified explicitly in the field component node.
				presattr = presattr.applyOverridesFrom(getConsoleField().getPresentationAttributes());

				// Apply console specific overrides.
				presattr = presattr.applyOverridesFrom(getConsoleEmulator().getCommandAttributes());

				// Apply the highlight override of the console library.
				presattr = presattr.applyHighlight(getConsoleLib().getAttributeOverride());
			}
			else {
				// Use the provided presentation attributes.
				presattr = new PresentationAttributes(inputAttrs);
			}
			attr.setPresentationAttributes(getEmulator(), presattr);
		}
	}

	/**
	 * Create a run for the visual bracket that appear at the start and
	 * end of the layout.
	 */
	protected abstract void addFieldBrackets() throws JavartException;

	/**
	 * Sets the input status and wakes up waiting threads.
	 * 
	 * @param inputStatus The key code status.
	 */
	protected synchronized void setInputActionKey(int inputStatus) {
		this.inputStatus = inputStatus;
		notifyAll();
	}
	
	/**
	 * A key press has been detected while this field is active. Handles the
	 * edit key, special keys and typed characters.
	 */
	public boolean processKeystroke(KeyObject key) throws JavartException {
	  if (Utility.getConsoleEmulator().isEditKeyEnabled() && key.equals(ConsoleOptions.getEditKey())) {
	    // Create an extended field editing session.
	    Utility.getConsoleEmulator().runEditor();
	    return true; // ignore key
	  }
	
	  if (processSpecialKey(key))
	    return true;
	  
	  // NOTE: order of evaluation is important below:
	  if (isCharacterValid(key) && charTyped(key)) {
	    return true; // processed 
	  }
	  
	  return false; // not processed 
	}

	private void invalidFeatureForPicture() throws JavartException {
	  // the requested editing function does not apply to fields with a picture
	  emulator.bell();
	  getConsoleLib().displayMessage(getApp()._runUnit().getLocalizedText().getMessage("EGL1156E"));
	}

	protected boolean processSpecialKey(KeyObject key) throws JavartException {
	  boolean hasPicture = hasPicture();

	  // Virtual keys 74 and 77 are not special keys; they are turned into an Enter further down.
	  if (key.isVirtualKey && key.getKeyCode() != 74 && key.getKeyCode() != 77)
	  {      
	    // The argument is a special key.
	    switch (key.getKeyCode()) {
	      case KeyEvent.VK_LEFT : { // left arrow
	        // At the parked end, left arrow is refused only when right-to-left, insert-mode bit 8
	        // is off and so moving would leave the value area; large object values allow no cursor
	        // movement.
	        if ((emulator.isRTL() && emulator.getCursorPosition().isParked() && (emulator.getInputMode() & GenericEmulator.INPUTMODE_FLDREVERSE) == 0) || boundItem instanceof BlobValue || boundItem instanceof ClobValue) {
	          // Navigation is not permitted in BLOB and CLOB values.
	          emulator.bell();
	          return true;
	        }
	        retreatCursor();
	        return true;
	      }
	      
	      case KeyEvent.VK_RIGHT : { // right arrow
	        if ((!emulator.isRTL() && emulator.getCursorPosition().isParked() && (emulator.getInputMode() & GenericEmulator.INPUTMODE_FLDREVERSE) == 0) || boundItem instanceof BlobValue || boundItem instanceof ClobValue) {
	          // Navigation is not permitted in BLOB and CLOB values.
	          emulator.bell();
	          return true;
	        }
	        advanceCursor();
	        return true;
	      }
	      
	      case KeyEvent.VK_UP : { // up arrow
	        if (isPromptField)
	          return false;
	        int currentSubfieldNum = getCurrentSubfieldIndex();
	
	        // cant move up if not multisubfield or first subfield!
	        
	        if (getNumSubfields() < 2 || currentSubfieldNum == 0 || boundItem instanceof BlobValue || boundItem instanceof ClobValue) {
	          return false;
	        }	
	
	        // if in a "parked" postion, (after rightmost character),
	        // no further track-changing is done.
	        if (emulator.getCursorPosition().isParked()) {
	          emulator.bell();
	          return true;
	        }
	
	        // Move cursor up a line (subfield)
	        
	        RtConsoleSubfield subfield = getSubfield(currentSubfieldNum - 1);
	        Point pt = subfield.getPosition();
	        pt.y += rtform.getRow() - 1;
	        pt.x += rtform.getCol() - 1;
	
	        // try to maintain offset regardless of justification or wordwrap.
	        Point cursorpos = emulator.getVisualCursorPos();
	
	        // adjust x-offset by cursor position
	        if (cursorpos.x > pt.x) {
	          if (cursorpos.x < pt.x + subfield.getSize())
	            pt.x = cursorpos.x;
	          else
	            pt.x += subfield.getSize() - 1;
	        }
	        
		// In a non-reversed field the cursor may not pass the last column holding text on the
		// target line.
		if (!isFieldReversed()) {
	        	// do not cross over the max x offset of next line
	        	int maxlinepos = layout.getMaxCol(currentSubfieldNum - 1);
        		if (pt.x > maxlinepos)
        			pt.x = maxlinepos;
		}

	        // move cursor
	        emulator.moveVisualCursor(pt.y, pt.x);
	        return true; // do not reset cursor
	      }
	      
	      case KeyEvent.VK_DOWN : { // down arrow
	        if (isPromptField)
	          return false;
	        int currentSubfieldNum = getCurrentSubfieldIndex();
	
	        // cant move down if not multisubfield or last subfield!
	        if (getNumSubfields() < 2 || currentSubfieldNum == (getNumSubfields() - 1) ||
	            boundItem instanceof BlobValue || boundItem instanceof ClobValue)
	        {
	          return false;
	        }
	
	        // if in a "parked" postion, (after rightmost character),
	        // no further track-changing is done.
	        if (emulator.getCursorPosition().isParked()) {
	          emulator.bell();
	          return true;
	        }
	
	        // Move cursor down a line (subfield) 
	        RtConsoleSubfield subfield = getSubfield(currentSubfieldNum + 1);
	        Point pt = subfield.getPosition();
	        pt.y += rtform.getRow() - 1;
	        pt.x += rtform.getCol() - 1;
	
	        // try to maintain offset regardless of justification or wordwrap.
	        Point cursorpos = emulator.getVisualCursorPos();
	
	        // adjust x-offset by cursor position
	        if (cursorpos.x > pt.x) {
	          if (cursorpos.x < pt.x + subfield.getSize())
	            pt.x = cursorpos.x;
	          else
	            pt.x += subfield.getSize() - 1;
	        }
	
		if (!isFieldReversed()) {
	        	// do not cross over the max x offset of next line
	        	int maxlinepos = layout.getMaxCol(currentSubfieldNum + 1);
        		if (pt.x > maxlinepos)
	            		pt.x = maxlinepos;
		}

	        // move cursor
	        emulator.moveVisualCursor(pt.y, pt.x);
	        return true; // do not reset cursor
	      }
	      
	      case KeyEvent.VK_DELETE : { // delete
	        // Delete is refused at the parked end except when push mode and insert mode are both
	        // on.
	        if (emulator.getCursorPosition().isParked() && !(isPushOn() && emulator.getInsertMode()) || boundItem instanceof BlobValue || boundItem instanceof ClobValue) {
	          emulator.bell();
	          return true;
	        }
	        if (hasPicture) {
	          invalidFeatureForPicture();
	          return true;
	        }
	
	        // Delete under cursor.
	        if (!isModified() && (isNumeric() && isLogicalValue || isDateTime() || isVerify())) {
	          setIsTouched(true);
	          setValue("", true);
	          getEmulator().getCursorPosition().setImplicitPosition(this, 0);
	        } else if (deleteCurrentChar()) 
	          setIsTouched(true);
	        return true;
	      }
	      case KeyEvent.VK_INSERT : { // insert
	        if (boundItem instanceof BlobValue || boundItem instanceof ClobValue) {
	          emulator.bell();
	          return true;
	        }
	        if (hasPicture) {
	          invalidFeatureForPicture();
	          return true;
	        }
	        // enables/disables character insertion.
	        emulator.toggleInsertMode();
	        return true;
	      }
	      default:
	        emulator.bell();
	        return true;
	    } // end switch
	    
	  } // end special Virtual key handling
	
	  // Handle non-special keystrokes
	  if (key.isVirtualKey && (key.getKeyCode() == 74 || key.getKeyCode() == 77)) 
	    key = new KeyObject(KeyObject.NEWLINE, false);

	  boolean isSWT = GenericEmulator.isSwtDisplayType();
	
	  switch(key.getCookedChar()) {
	
	    case 0x01: // toggle insert mode
	      if (boundItem instanceof BlobValue || boundItem instanceof ClobValue) {
	        emulator.bell();
	        return true;
	      }
	      
  		  // Ignore this CTRL^A for SWT
        if (isSWT)
          return true;
  	      
        if (hasPicture) {
          invalidFeatureForPicture();
          return true;
        }	
        // enables/disables character insertion.
        emulator.toggleInsertMode();
        emulator.invalidateCursor();
        return true;
	        
	    case 0x04: // delete to end of field
	      if (emulator.getCursorPosition().isParked() || boundItem instanceof BlobValue || boundItem instanceof ClobValue) {
	        emulator.bell();
	        return true;
	      }

  		  // Ignore this CTRL^D for SWT
        if (isSWT)
          return true;

	      if (hasPicture) {
	        invalidFeatureForPicture();
	        return true;
	      }
	
	      // Delete to end of field.
	      if (!isModified() && (isNumeric() && isLogicalValue || isDateTime() || isVerify())) {
	        setValue("", true);
	        setIsTouched(true);
	        getEmulator().getCursorPosition().setImplicitPosition(this, 0);
	      }
	      else if (deleteToEOF())
	        setIsTouched(true);
	      return true;
	      
	    case KeyObject.BACKSPACE: // backspace
	      if (!isSWT)
	        retreatCursor();
	      return true;

	    case '\t':
        if (isSWT)
          return true;

	      if (isPromptField)
	        return false;
	  
	      // In character-wrap fields and large object values tab is not consumed, so the caller
	      // moves to the next field.
	      if (getWordWrap() == GenericTextLayout.WORDWRAP_NO || boundItem instanceof BlobValue || boundItem instanceof ClobValue) {
	        return false;
	      }
	  
				// Shift-tab at offset 0 returns false so the caller can move to the previous
				// field; elsewhere it only rings the bell.
				if (key.shift) {
					if (emulator.getImplicitOffset() == 0)
						return false;
					emulator.bell();
				} else {
	  
					if (emulator.getInsertMode()) {
						// Insert a tab character into the value.
						charTyped(new KeyObject(KeyObject.TAB, false));
					} else {
	  
						// Move to the next visual tabstop.
						Point nexttab = layout.getNextTabStop(emulator.getVisualCursorPos());
						if (nexttab == null)
							return false;
	  
						emulator.moveVisualCursor(nexttab.y, nexttab.x);
					}
	  
				}
	  
				return true;
	
	    case '\f': // advance to next character
	      if (emulator.getCursorPosition().isParked() || boundItem instanceof BlobValue || boundItem instanceof ClobValue) {
	        emulator.bell(); 
	        return true; 
	      }
	      if (!isSWT)
	        advanceCursor();
	      return true;

	    case '\r': // enter
	    case '\n': // enter
	      {
	        if (isPromptField) {
	          emulator.acceptCommand();
	          return true;
	        }
	        // For input field commands, the enter key will terminate
	        // processing for the current field.
	        setInputActionKey(key.shift ? PREV_FIELD : NEXT_FIELD);
	        return true;
	      }

	    case 'R' -'@':
	      // refresh screen
	      if (!isSWT)
	        getWindow().refresh();
	      return true;

	    case 'N' -'@':
	      // next line within multiple line field
	      if (isPromptField)
	        return false;
	      // A new line can only be typed into a multiline field that does not wrap by character.
	      if (getNumLines() < 2 || consolefield.getWordwrap() == GenericTextLayout.WORDWRAP_NO ||
	          boundItem instanceof BlobValue || boundItem instanceof ClobValue)
	      {
	        return false;
	      }
	
	      // Insert a newline into the value.
	      charTyped(new KeyObject(KeyObject.NEWLINE, false));
	      return true;

	    case 'X' -'@':
	      if (emulator.getCursorPosition().isParked() || boundItem instanceof BlobValue || boundItem instanceof ClobValue) {
	        emulator.bell();
	        return true;
	      }
	      
	      // Ignore this CTRL^X for SWT
        if (isSWT)
          return true;
	      
	      if (hasPicture) {
	        invalidFeatureForPicture();
	        return true;
	      }
	
	      // Delete under cursor.
	      if (!isModified() && (isNumeric() && isLogicalValue || isDateTime() || isVerify())) {
	        setIsTouched(true);
	        setValue("", true);
	        getEmulator().getCursorPosition().setImplicitPosition(this, 0);
	      }
	      else if (deleteCurrentChar())
	        setIsTouched(true);
	      return true;
	
	    default:
	      return false; // character
	      
	  } // END switch
	}
	
	/**
	 * return true if key is a character.
	 */
	public boolean isCharacterValid(KeyObject key) throws JavartException {
		if (boundItem instanceof BlobValue || boundItem instanceof ClobValue)
		  return false;
	  	  
	  if (key.isVirtualKey)
	    return false;
	  
	  // Good chance that the character is printable.
	  char c = key.getCookedChar();
	  
	  // With a picture the key must match the picture character at the cursor: X takes any
	  // character, A a letter and # a digit; literal positions take nothing.
	  if (hasPicture()) { // check if the key/char is valid
	    switch (getCurrentPictureCharType()) {
	      case PICTURE_ANYCHAR :
	        return true;
	        
	      case PICTURE_ALPHA :
	        return Character.isLetter(c);
	        
	      case PICTURE_NUMERIC :
	        return Character.isDigit(c);
	    }
	    return false;
	  }
	  
	  return super.isCharacterValid(c);
	}

	public boolean isDateTime() {
    switch (getFieldType()) {
	  	
      case 17:
      case 18:
      case 19:
      case 23:
      case 24:
	  		return true;
	  		
	  	default:
	  	{
	      if(getBoundItem() == null) return false;
	  		switch (getBoundItem().getValueType()) {
	  		  
	  		  case 17:
	  		  case 18:
	  		  case 19:
	  		  case 23:
	  		  case 24:
	  			return true;
	  		}
	  	}
	  	
	  	return false;
	  }
    
	}

	public boolean isCharacter() {
    switch (getFieldType()) {
    	
	  	case 1:
	  	case 2:
	  	case 3:
	  	case 4:
	  	case 5:
	  	case 22:
	  		return true;
	  		
	  	default:
	  	{
	      if(getBoundItem() == null) return false;
	  		switch (getBoundItem().getValueType()) {
	  		  
	  		  case 1:
	  		  case 2:
	  		  case 3:
	  		  case 4:
	  		  case 5:
	  		  case 22:
	  			return true;
	  		}
	  	}
	  	
	  	return false;
	  }
    
	}

	public boolean isNumeric() {
    switch (getFieldType()) {
    	
	  	case 7:
	  	case 8:
	  	case 9:
	  	case 10:
	  	case 11:
	  	case 12:
	  	case 13:
	  	case 14:
	  	case 15:
	  	case 16:
	  		return true;
	  		
	  	default:
	  	{
	      if(getBoundItem() == null) return false;
	  		switch (getBoundItem().getValueType()) {
	  		  
	  		  case 7:
	  		  case 8:
	  		  case 9:
	  		  case 10:
	  		  case 11:
	  		  case 12:
	  		  case 13:
	  		  case 14:
	  		  case 15:
	  		  case 16:
	  			return true;
	  		}
	  	}
	  	
	  	return false;
	  }
	}

  /**
   * This method is called when the character of the key is being entered into
   * the character input buffer.
   * @return true if the key was handled.
   */
  protected boolean charTyped(KeyObject key) throws JavartException {
  	// A parked cursor sits past the last editable position, so typing there only rings the bell.
  	if (emulator.getCursorPosition().isParked()) {
      emulator.bell();
      return true;
    }
  	  
	// On the first keystroke into an unmodified numeric, datetime or verify field, or after a
	// failed validation, the old value is cleared so typing replaces it rather than editing it.
	if ((!isModified() || isValidationError()) && (isNumeric() && isLogicalValue || isDateTime() || isVerify())) {
      setIsTouched(true);
	  setValue("", true);
	  setValidationError(false);
      getEmulator().getCursorPosition().setImplicitPosition(this, 0);
    }

  	char c = key.getCookedChar();

  	// Uppercase or lowercase?
    switch (caseformat) {
      case GenericTextLayout.CASE_UPPER: c = Character.toUpperCase(c); break;
      case GenericTextLayout.CASE_LOWER: c = Character.toLowerCase(c); break;
      default: break;
    }
    
    String theStr = new StringBuffer().append(c).toString();
    
    int j = 0;

    boolean add2FormPosResult = true;
    
    // Depending on the mode, insert or overlay theStr into the field.
    char currentCursorImplicitChar = ' ';
    String currentCursorImplicitStr = getImplicitCharacter(getImplicitOffset());
    
    if ( currentCursorImplicitStr == null )
    	  currentCursorImplicitChar = ' ';
    else    
      currentCursorImplicitChar = currentCursorImplicitStr.charAt( 0 );
    	
    // Overtype mode still inserts before a newline so that line breaks in the value are never
    // overwritten.
    if ( emulator.getInsertMode() == false && currentCursorImplicitChar != '\n' )
      add2FormPosResult = replaceChar(theStr);
    else
      add2FormPosResult = insertChar(theStr);

    if (add2FormPosResult) {
      getTextAttributes().setModified(true);
      setIsTouched(true);
      boolean wasDisplayMode = isExtendedDisplay();
      updateExtendedDisplayMode(true);
      // Opens the extended field display the first time typing makes the value overflow the field.
      if (!wasDisplayMode && isExtendedDisplay())
        displayExtendedField();
    }

    if (!add2FormPosResult) {
		return true;
    }
    else { 
      // In a reversed field the logical next position is to the left.
      if (!isFieldReversed())
		advanceCursor();
      else
		retreatCursor();
    }
    
    return true;	  
	  
  }
  
  public boolean isTouched() {
    return istouched;
  }
  
  public void setIsTouched(boolean touched) {
    if (touched)
      getTextAttributes().setModified(true);
    istouched = touched;
  }
  
	/**
	 * Re-presents the field and corresponding extended field
	 * to the current display.
	 */
	public void displayExtendedField() throws JavartException {
		if (extendedField == null || !isExtendedDisplay())
			return;
		getWindow().clearCommentLine();
		extendedField.materialize();
		emulator.addTextRuns(extendedField.getRuns());
		emulator.addTextRuns(extendedField.getBracketRuns());
		emulator.invalidateField(extendedField);
	}


	/**
	 * Updates ONLY this field's materialized value since the logical data
	 * value has changed.
	 */
	public synchronized void implicitValueChanged(boolean disable_field_update) throws JavartException {

		if (isPromptField == false && (subfields == null || getRtForm() == null || getWindow() == null))
			return;

		super.implicitValueChanged(disable_field_update);

		materialize();
		getWindow().clearSpace(this);
		if (getLayout() != null) {
            if (!GenericEmulator.isSwtDisplayType()) {
                getWindow().addTextRuns(layout.getVisualRuns());
            }
			
			// If the form is currently displayed, then any updates to the 
			// extended field value must be redisplayed.
			if (rtform != null && rtform.getCurrentItem() == this && extendedField != null
					&& isExtendedDisplay())
			{
				RtConsoleField f = extendedField;
				getWindow().clearSpace(f);
				f.materialize();
                if (!GenericEmulator.isSwtDisplayType()) {
                    ArrayList newruns = f.getLayout().getVisualRuns();
                    getWindow().addTextRuns(newruns);
                    // NOTE: If this is the current field, then add the updates to the
                    // emulator.
                    getEmulator().addTextRuns(newruns);
                }
			}
		}
	}

	/**
	 * Return the integer status of this field.
	 * A status other than RtConsoleField.INACTIVE 
	 * indicates that the field is active, and thus
	 * the gui/console field should have focus.
	 */
	 
	public int getInputStatus() {
		return inputStatus;
	}

	/**
	 * Sets this field's input status.
	 */
	public void setInputStatus(int inputStatus) {
		this.inputStatus = inputStatus;
	}

	/** 
	 * Marks this field as active.
	 */
	public void activate() {
		setInputStatus(RtConsoleField.ACTIVE);
	}
	 
	
	/**
	 * Moves the cursor to the next editable character position.  If the field
	 * has a PICTURE format, then move to the next suitable position.
	 */
	protected void advanceCursor() throws JavartException {
		boolean unformattedChar = hasPicture() ? false : true;

		// With a picture the cursor keeps moving until it reaches an X, A or # position or parks
		// at the end; without one it moves once.
		do {
		  emulator.getCursorPosition().right();
		  // if at end of line, stop the loop.
		  if (emulator.getCursorPosition().isParked()) {
		    unformattedChar = true;
		  } else {
		    // if picture, increment picture index
		    if (hasPicture()) {
		      pictureOffset++;
		      unformattedChar = (getCurrentPictureCharType() != 0) ? true : false;
		    }
		  }
		} while (unformattedChar == false);
	}
  

	/**
	 * Sets the cursor to the previous editable position.  If the field has a
	 * PICTURE format, then move to the previous suitable position. 
	 */
	protected void retreatCursor() throws JavartException {
		// Backspace at the first editable position leaves the field, unless push mode is active
		// and not parked, in which case it just moves left.
		if (!isPromptField && emulator.getImplicitOffset() <= firstPictureOffset && !isFieldReversed()) {
			if (!isPushOn() || isPushParked())
				// Move cursor to previous field.
				if (emulator.isRTL())
					emulator.getCursorPosition().left();
				else
					emulator.prevField();
			else
				// Redirect backspace to left cursor arrow.
				emulator.getCursorPosition().left();
			return;
		}
		
		// Move the cursor to the previous position.
		if (!hasPicture()) {
			emulator.getCursorPosition().left();
			return;
		}
		
		// if anywhere past the rightmost-editable position,
		// the the backspace moves the cursor to the rightmost
		// position.
		if (emulator.getCursorPosition().isParked()) {
			pictureOffset = lastPictureOffset;
			emulator.getCursorPosition().setImplicitPosition(this, lastPictureOffset);
		} else {
			// Steps back over literal picture characters until an editable one is reached.
			do {
				--pictureOffset;
				emulator.getCursorPosition().left();
			} while (getCurrentPictureCharType() == 0);
		}		
	}

	/**
	 * return TRUE if this field is currently executing the editor
	 * as an extended edit.
	 */
	public boolean isExtendedEdit() {
		return extendedEditMode;
	}

	/**
	 * return TRUE if this field is displaying an extended field display.
	 */
	public boolean isExtendedDisplay() {
		return extendedDisplayMode;
	}

	/**
	 * return Either a null pointer, or if an extended edit session has been created,
	 *        the field that represents the extended field.
	 */
	public RtConsoleField getExtendedField() {
		return extendedField;
	}

	/**
	 * return Either a null pointer, or if this field is an extension of another field,
	 *        then this returns the primary field.
	 */
	public RtConsoleField getPrimaryField() {
		return primaryField;
	}

	/**
		* return The console emulator handling this field.
		*/
	public ConsoleEmulator getConsoleEmulator() {
		return (ConsoleEmulator)getEmulator();
	}

	/**
		* Returns the console field's comments.
		*/
	public String getComment() {
		return (comment == null) ? null : comment.getValue();
	}

	/**
	 * Updates the extended display mode, based on whether the field
	 * value overflows the field.
	 */
	public void updateExtendedDisplayMode(boolean updateEditState) throws JavartException {
		// Without an overflow, or where extended display is not possible, the modes are cleared
		// only when updateEditState is false, so a running edit session is kept while typing.
		if (!canHaveExtendedDisplay() || !getLayout().isOverflow()) {
			if (!updateEditState) {
				extendedDisplayMode = false;
				extendedEditMode = false;
			}
			return;
		}

		setIsExtendedDisplay(true);
		if (updateEditState && getTextAttributes().isModified())
			// Extended field session has begun.
			setIsExtendedEdit(true);
	}

	/**
	 * Extended display is only offered during a construct query, for a single-line field without a
	 * picture that is narrower than the window's inner width and whose window has a comment line.
	 */
	public boolean canHaveExtendedDisplay() throws JavartException {
		if (!Utility.getConsoleEmulator().isConstructQueryCommand())
				return false;

		return (primaryField == null && getNumLines() == 1 && !hasPicture()
				&& getWindow().isCommentLineEnabled() != false
				&& getLength() < getWindow().getCols() - 2);
	}

	public void setIsExtendedDisplay(boolean extendedDisplayMode) {
		if (this.extendedDisplayMode == extendedDisplayMode)
			return;

		this.extendedDisplayMode = extendedDisplayMode;
	}

	public void setIsExtendedEdit(boolean extendedEditMode) {
		if (this.extendedEditMode == extendedEditMode)
			return;

		if (extendedEditMode)
			setIsExtendedDisplay(true);
		this.extendedEditMode = extendedEditMode;
	}

	/**
	 * NOTE: if the current tab order field belongs to the extended field, return
	 * the current cursor offset value for this field.
	 * return -1 if this tab order is not the current tab order item.
	 */
	public int getImplicitOffset() {
		// If this tab order is not current, then return the special value (-1)
		GenericField currentfield = emulator.getCurrentField();
		// Returns -1 unless this field or its extended field is current, since the emulator offset
		// belongs to the current field.
		if (currentfield != this && currentfield != extendedField)
			return -1;

		return emulator.getImplicitOffset();
	}

	/**
	 * Initializes an emulated input field's subfields.
	 */
	public void initSubfields() {
		if (subfields != null && subfields.size() > 0)
			return;

		EzeConsoleField cfield = consolefield;
		for (int i = 0; i < cfield.getNumSegments(); i++) {
			Point coord = cfield.getSegmentPosition(i);
			int size = cfield.getSegmentLength(i);
			addSubfield(coord.y, coord.x, size);
		}

		// The device position comes from the first subfield, so at least one segment is expected
		// here.
		devicerow = getForm().getRow() + getSubfield(0).getRow() - 1;
		devicecol = getForm().getCol() + getSubfield(0).getCol() - 1;
	}

	////////////
	// PICTURE Handling.
	////////////
	private String getPicture() {
		return consolefield.getPattern();
	}

	/**
	 * return TRUE if this field has a PICTURE.
	 */
	private boolean hasPicture() {
		String picture = getPicture();
		if (picture == null || picture.length() <= 0)
			return false;
		return true;
	}

	/**
	 * If the pictureOffset is positioned at an X,A,#, then this implies
	 * that the current position represents an editable character.  Thus
	 * for an X, ANY character can be used, for an "A", a letter
	 * can be used, while for "#", a digit can be used.
	 * return The picture character type, or 0 if the position is not editable.
	 */
	private int getCurrentPictureCharType() {
		String picture = getPicture();

		if (!hasPicture() || pictureOffset < 0 || pictureOffset >= picture.length())
			return 0;

		char pictureEntry = picture.charAt(pictureOffset);
		int returnValue = 0;
		switch (pictureEntry) {
			case 'X' :
				returnValue = PICTURE_ANYCHAR;
				break;

			case 'A' :
				returnValue = PICTURE_ALPHA;
				break;

			case '#' :
				returnValue = PICTURE_NUMERIC;
				break;
		}

		return returnValue;
	}

	/**
	 Positions the cursor to a valid edit position.
	 */
	public void adjustInitialCursorPosition() throws JavartException {
		if (!hasPicture()) {
			firstPictureOffset = 0;
			lastPictureOffset = 0;
			return;
		}

		// Get to the first position
		firstPictureOffset = 0;
		pictureOffset = 0;
		emulator.getCursorPosition().setImplicitPosition(this, firstPictureOffset);

		// The last position is the last editable picture character.
		String picture = getPicture();
		lastPictureOffset = 0;

		boolean keepLooking = true;
		// Scans from the end so lastPictureOffset is the rightmost X, A or #; it stays 0 when the
		// picture has none.
		for (int i = picture.length() - 1; keepLooking == true && i >= 0; i--) {
			switch (picture.charAt(i)) {
				case 'X' :
				case 'A' :
				case '#' :
					keepLooking = false;
					lastPictureOffset = i;
					break;
			}
		}

		// if this is not a valid picture offset, go to the next index.
		if (getCurrentPictureCharType() == 0) {
			advanceCursor();
			firstPictureOffset = pictureOffset;
		}

		return;
	}

	/**
	        Updates the field data to match the input picture. Every position
	        whose picture character is not X, # or A is set to the picture character.
	*/
	public void applyPictureFormat() throws JavartException {
		if (!hasPicture())
			return;

		String picture = getPicture();
		StringBuffer buffer = new StringBuffer(getImplicitValue());

		// Every literal picture character is written into the value at its position, padding with
		// spaces when the value is shorter, e.g. picture "##-##" and value "12" gives "12-  ".
		for (int i = 0; i < picture.length(); i++) {
			char pictureChar = picture.charAt(i);

			// Skip editable entries.
			switch (pictureChar) {
				case 'X' :
				case 'A' :
				case '#' :
					continue;
			}

			// replace character in the buffer in this position.
			while (buffer.length() < i + 1)
				buffer.append(' ');

			buffer.setCharAt(i, pictureChar);
		}

		// The value is left unchanged when nothing differs, which avoids an extra update.
		if (getImplicitValue().equals(buffer.toString()))
			return;
		setImplicitValue(buffer);
	}

	/**
	 * setJustification sets the justification of the display field.
	 * @param align The new justification for the field: 2 left, 3 right, 4 center,
	 *		anything else none.
	 */
  	
	public void setJustification(int align) {
		switch (align) {
			case GenericTextLayout.ALIGN_LEFT :
				getTextAttributes().setJustifyLeft();
				break;
			case GenericTextLayout.ALIGN_RIGHT :
				getTextAttributes().setJustifyRight();
				break;
			case GenericTextLayout.ALIGN_CENTER :
				getTextAttributes().setJustifyCenter();
				break;
			default :
				getTextAttributes().setJustifyNone();
		}
	}

	public ITabbable getDownfield() {
		return downfield;
	}

	public void setDownfield(ITabbable downfield) {
		this.downfield = downfield;
	}

	public ITabbable getUpfield() {
		return upfield;
	}

	public void setUpfield(ITabbable upfield) {
		this.upfield = upfield;
	}

	public void acceptCommand() {}; 

	public void abortCommand() {}; 

	/** 
	 * = The response line window. Only valid for prompt fields.
	 */
	public EzeWindow getPromptWindow() {
		return promptWindow;
	}
	
	/**
	 * Sets the promptWindow of this object to the given value.
	 */
	public void setPromptWindow(EzeWindow promptWindow) {
     this.promptWindow = promptWindow;
	}
	
	public Value getDefaultBoundItem() {
	  return consolefield == null ? null : consolefield.getBoundItem();
	}

	public int getDefaultBoundItemIndex() {
	  // Returns 0 when a console field exists, else -1.
	  return consolefield == null ? -1 : 0;
	}

	public Value getBoundItem() {
	  return boundItem;
	}

	public int getBoundItemIndex() {
	  return boundItemIndex;
	}
	
	public void unbindDataItem() {
	  boundItem = null;
	}
	
	/**
	 * Binds the field with the specified value.
	 */
	public void bindDataItem(Value value) throws JavartException {
	  bindDataItem(value, 0);
	}
	
	/**
	 * Binds the specified value and index and builds or refreshes
	 * internal data structures for the associated field.
	 */
	public void bindDataItem(Value value, int index)
	    throws JavartException
	{
	  // Binding the same item and index again keeps the current format and value.
	  if (boundItem == value && boundItemIndex == index)
	    return;

	  boundItem = value;
	  boundItemIndex = index;
	  // The cached format is cleared so getDataItemFormat builds one for the new item.
	  dataItemFormat = null;
	  dataItemFormat = getDataItemFormat();
	  setImplicitValue("");

	  resetMultibyteAttributes();
	  setMultibyteAttributes();
	}
	
	/**
	 * Sets the field value to the given string; null is treated as empty.
	 */
	public void bindDataItem(String str) throws JavartException {
		if (str == null)
			str = "";

		setImplicitValue(str);
		resetMultibyteAttributes();
	}
	
	/**
	 * Set the field's value based on the format.
	 * @return TRUE if the value was set.
	 */
	public boolean setFormattedValue(String inputstr) throws JavartException  {
		
		if (dataItemFormat == null) {
			// No bound value so set the input value directly.
			setImplicitValue(inputstr);
			return true;
		}

		// Any failure except a JavartException means the input does not match the item, and false
		// is returned; a JavartException is rethrown.
		try {
			dataItemFormat.setInputString(0, inputstr);
			// If the input string can't be aligned to the referenced data item, then an exception is thrown.
			dataItemFormat.processInput();

			return true;
		} catch (Exception e) {
			// Input value does not match the data type of the attached item.
			if ( e instanceof JavartException )
			   throw (JavartException)e;
		}

		return false;
	}

	/**
	 * Use the input format settings to generate a modified representation
	 * based on the underlying data item value.
	 */
	public String getFormattedValue() throws JavartException {
		if (dataItemFormat == null) {
			// No data item, so return current value.
			return getImplicitValue();
		}
		
		try {
		  // A null status of -1 on the bound item shows as an empty field.
		  if (boundItem.getNullStatus() == -1)
		    return "";
		  return dataItemFormat.formattedText(0);		  
		} catch (Exception e) {
			//ignore it.
		}

		return "";
	}
	

	/**
	 * return The data item formatter.
	 * If the current dataItem is not set, return NULL.
	 */
	public DataItemFormat getDataItemFormat() throws JavartException {

	  if (dataItemFormat != null)
	    return dataItemFormat;

	  if (getBoundItem() == null)
	    return null;

	  // create the appropriate entry.
	  if (isCharacter()) 
	    dataItemFormat = new CharacterItemFormat(getApp(), getBoundItem());
	  else if (isNumeric()) {
	    dataItemFormat = new NumericItemFormat(getApp(), getBoundItem());
	    if (getConsoleField().isSetNumericFormat())
	      dataItemFormat.setNumericFormat(getConsoleField().getNumericFormat());
      }
	  else if (getBoundItem() instanceof HexValue)
	    dataItemFormat = new HexItemFormat(getApp(), getBoundItem());
	  else if (getBoundItem() instanceof TimeValue) {
	    dataItemFormat = new TimeItemFormat(getApp(), getBoundItem());
	    if (getConsoleField().isSetTimeFormat())
	      dataItemFormat.setTimeFormat(getConsoleField().getTimeFormat());
	  }
	  else if (getBoundItem() instanceof DateValue) {
	    dataItemFormat = new DateItemFormat(getApp(), getBoundItem());
	    if (getConsoleField().isSetDateFormat())
	      dataItemFormat.setDateFormat(getConsoleField().getDateFormat());
	  }
	  else if (getBoundItem() instanceof TimestampValue) {
	    dataItemFormat = new TimestampItemFormat(getApp(), getBoundItem());
	    if (getConsoleField().isSetTimestampFormat())
	      dataItemFormat.setTimestampFormat(getConsoleField().getTimestampFormat());      
	  }
	  else if (getBoundItem() instanceof MonthIntervalValue || getBoundItem() instanceof SecondIntervalValue)
	    dataItemFormat = new IntervalItemFormat(getApp(), getBoundItem());
	  else
	    dataItemFormat = new DataItemFormat(getApp(), getBoundItem());
			
	  dataItemFormat.setInputRequired(getConsoleField().isInputRequired());
	  dataItemFormat.setMinimumInput(getConsoleField().getMinimumInput());
	  if (getConsoleField().isSetValidValues())
	    dataItemFormat.setValidValues(getConsoleField().getValidValues());
	  
	  return dataItemFormat;
	}
	
	/**
	 * return The ConstructType classification.
	 */
	public int getConstructType() {
	  switch (fieldType) {
	    case 7:
	    case 8:
	    case 9:
	      return CONSTRUCT_TYPE_INTEGER;
	    case 10:
	    case 11:
	    case 12:
	    case 13:
	    case 14:
	    case 15:
	    case 16:
	      return CONSTRUCT_TYPE_NUMERIC;
	    case 17:
	    case 18:
	    case 19:
	    case 23:
	    case 24:
	      return CONSTRUCT_TYPE_DATETIME;
	    case 20:
	    case 21:
	      return CONSTRUCT_TYPE_LOB;
	    default:
	      return CONSTRUCT_TYPE_CHARACTER;
	  }
	}
	
	/** 
	 * return The field type.
	 */
	public int getFieldType() {
	  return fieldType;
	}
	
	/**
	 * Sets the field type of this RtConsoleField.
	 *
	 * @param fieldType The field type.
	 */
	public void setFieldType(int fieldType) {
		this.fieldType = fieldType;
	}

    public String getPaddedValue() throws JavartException {
        return getLayout(true).getPaddedValue();
    }

    /**
     * Updates the field's display/edit value.
     */
    public void updateFieldValue() {
    }

    /** 
     * re-creates the materialized value for this field based on the 
     * modified state of the underlying data items.
     */
    public void refreshValue()
    	throws JavartException
    {
      refreshValue(true); // apply justification when refreshing for FORM field
    }
    
    public void refreshValue(boolean applyJustification)
      throws JavartException
    {
      // if Construct Query, the field should be left untouched 
      // since it may contain query criteria.
			if (Utility.getConsoleEmulator().isConstructQueryCommand())
        return;
			
			String theItemValue = "";

            // The initial value is shown only before the user touches the field, and it is also
            // assigned to the bound item; a failed assignment is ignored.
            if (showInitialValue && !isTouched() && consolefield != null && boundItem != null) {
                // Show the initial value and assign it to the bound item.
            	theItemValue = consolefield.getInitialValue().getValue();
            	try {
            		Assign.run(getApp(), boundItem, theItemValue);
            	}
            	catch (JavartException ignored) {}						
            }
			else if (ConsoleEmulator.isBoundToLargeObject(this))
			  theItemValue = getApp().egl__ui__console__ConsoleLib.getDataItemValue(boundItem);
			else if (boundItem != null) {				
				// Once edited or showing the initial value, the typed text wins over the item's
				// formatted value.
				if (isModified() || showInitialValue) 
					// Use the editable value to update the data item value.
					theItemValue = implicitValue.toString();
				else
					// Update the field based on item's current value.
					theItemValue = getFormattedValue();
			}
			else
				theItemValue = implicitValue.toString();

			if (ConsoleEmulator.isBoundToLargeObject(this)) {
			  setValue(theItemValue, true);
			  return;
			}
			
			boolean justifyNone = getTextAttributes().isJustifyNone();
			if (!justifyNone)
			  theItemValue = theItemValue.trim();
			                
			// Justification is applied only when applyJustification is true; otherwise the value
			// is stored padded.
			setValueJustification(theItemValue, !applyJustification);

			// If a field is the current form item, then the underlying data item value
			// should be formatted according to the PICTURE clause.
			if (isCurrentField())
				applyPictureFormat();
    }

		/**
		 * return TRUE if the current form field is this field.
		 */
		public boolean isCurrentField() {
			if (emulator != null && emulator.getCurrentField() == this)
				return true;
			return false;
		}


/**
 * return the console field that defines this rt field
 */
public EzeConsoleField getConsoleField() {
	if (consolefield != null)
		return consolefield;
	if (primaryField != null)
		return primaryField.getConsoleField();
	return null;
}

  /**
   * Defines tokens and parsing rules for the Construct mode query syntax.
   */
  static class ConstructToken implements Serializable {
    private static final long serialVersionUID = 70;
    
    public static final int
      TOK_EQ = 1,   //    =
      TOK_EQEQ = 2, //    ==
      TOK_GT = 3,   //    >
      TOK_GE = 4,   //    >=
      TOK_LT = 5,   //    <
      TOK_LE = 6,   //    <=
      TOK_NE = 7,   //    <> or !=
      TOK_COLON = 8,
      TOK_PIPE = 9, //    |
      TOK_DOTDOT = 10,
      TOK_WILDCARD = 11,
      TOK_STRING = 12,
      TOK_LITERAL = 13,
      
      TOK_ERROR = 99;
    
    public int type;
    public String text;
    
    public ConstructToken(RtConsoleField f, int type, String text, int contype)
    {
      this.type = type;
      this.text = text;
      
      // Literal and string values are checked against the column type first; a value that fails
      // becomes TOK_ERROR, which makes the tokenizer reject the whole line.
      if (this.type == TOK_LITERAL || this.type == TOK_STRING) {
       	if (!checkLiteral(f, contype)) {
       		this.type = TOK_ERROR;
       		this.text = "";
       	}
       	else if (this.type == TOK_STRING && this.text.length() > 1 &&
       	         this.text.charAt(0) == '\'' && this.text.charAt(this.text.length() - 1) == '\'')
       	{
          this.text = quote(this.text.substring(1, this.text.length() - 1));
       	}
       	else if ((contype == CONSTRUCT_TYPE_CHARACTER || contype == CONSTRUCT_TYPE_DATETIME) &&
       	         this.text.length() > 0 && this.text.charAt(0) != '\'')
       	{
          this.text = quote(this.text);
       	}
      }
      else if (this.type == TOK_WILDCARD || 
               (this.type == TOK_LITERAL && contype == CONSTRUCT_TYPE_DATETIME))
      {
        // Wildcard patterns are always quoted for MATCHES.
        if (this.text.charAt(0) != '\'')
          this.text = quote(this.text);
      }
    }
    
    /**
     * Wraps s in single quotes and doubles each embedded single quote, e.g. O'Neil becomes
     * 'O''Neil'.
     */
    private static String quote(String s) {
      StringBuffer buf = new StringBuffer("'");
      for (int i = 0; i < s.length(); i++) {
        char ch = s.charAt(i);
        if (ch == '\'')
          buf.append('\'');
        buf.append(ch);
      }
      return buf.append('\'').toString();
    }
    
    /**
     * Unlike a plain parse, trailing characters are an error: "12abc" fails because the parse
     * stops at index 2 rather than at 5.
     */
    private static Number parseNumber(String s) throws ParseException {
      ParsePosition pos = new ParsePosition(0);
      Number n = NumberFormat.getNumberInstance().parse(s, pos);
      if (n == null || pos.getIndex() != s.length())
        throw new ParseException(s, pos.getErrorIndex() >= 0 ? pos.getErrorIndex() : pos.getIndex());
      return n;
    }
    
    public boolean checkLiteral(RtConsoleField f, int contype) {
    Program app = f.getConsoleField().getApp();
      try {
        // number formats must parse ok
    	  
        switch (contype) {
          // For date, time and timestamp columns the value is parsed with the field's format, or
          // the default format, and text is replaced by its formatted form; a parse error rejects
          // the value.
          case CONSTRUCT_TYPE_DATETIME: {
        	  try {
        		  Object format = null;
        		  Object pt = null;
        		  if (f.getConsoleField().getType() == 19) {
        			  String timestampFormat = f.getConsoleField().getTimestampFormat();
        			  if (timestampFormat == null || timestampFormat.length() == 0) {
        				  timestampFormat = app.egl__core__StrLib.defaultTimeStampFormat.getValue();
        			  }
        			  // Used when both the field format and the default timestamp format are
        			  // empty.
        			  if (timestampFormat.length() == 0) {
  					timestampFormat = "yyyy-MM-dd HH:mm:ss.SSSSSS";
        			  }        	

        			  DataItemFormat df = new TimestampItemFormat(f.getApp(), ItemFactory.createTimestamp("ts","yyyyMMddhhmmssffffff",false));;
        			  df.setTimestampFormat(timestampFormat);
        			  df.setInputString(0, text);
        			  df.processInput();

        			  if (df.hasInputError(0)) {
        				  return false; 	
        			  } else {
        				  text = df.formattedText(0);
        			  }
        		  } else if (f.getConsoleField().getType() == 17) {
        			  String dateFormat = f.getConsoleField().getDateFormat();
        			  if (dateFormat == null || dateFormat.length() == 0) {
        				  dateFormat = app.egl__core__StrLib.defaultDateFormat.getValue();
        			  }       	        	

        			  DataItemFormat df = new DateItemFormat(f.getApp(), ItemFactory.createDate("d",false));;
        			  df.setDateFormat(dateFormat);
        			  df.setInputString(0, text);
        			  df.processInput();

        			  if (df.hasInputError(0)) {
        				  return false; 	
        			  } else {
        				  text = df.formattedText(0);
        			  }
        		  } else if (f.getConsoleField().getType() == 18) {
        			  String timeFormat = f.getConsoleField().getTimeFormat();
        			  if (timeFormat == null || timeFormat.length() == 0) {
        				  timeFormat = app.egl__core__StrLib.defaultTimeFormat.getValue();
        			  }       	        	

        			  DataItemFormat df = new TimeItemFormat(f.getApp(), ItemFactory.createTime("t",false));;
        			  df.setTimeFormat(timeFormat);
        			  df.setInputString(0, text);
        			  df.processInput();

        			  if (df.hasInputError(0)) {
        				  return false; 	
        			  } else {
        				  text = df.formattedText(0);
        			  }
        		  }
        	  } catch (Exception e) {
        		  return false;
        	  }
          }
          case CONSTRUCT_TYPE_CHARACTER:
            break;
          case CONSTRUCT_TYPE_INTEGER:
            // The parsed number is used only to prove the text is a valid number; any text left
            // over after it throws ParseException.
            parseNumber(text).longValue();
            break;
          case CONSTRUCT_TYPE_NUMERIC:
            parseNumber(text).floatValue();
            break;	
          // Large object columns accept no literal values at all.
          case CONSTRUCT_TYPE_LOB:
        	  return false;
        }
      }
      catch (ParseException ex) {
        // bad number format
        return false;
      }
      return true;
    }
    
    public boolean isValue() {
      if (type == TOK_LITERAL || type == TOK_STRING)
        return true;
      return false;
    }
    
    public static boolean isTerminator(int type, int contype, char c, char nextc) {
      // Characters that end a literal or wildcard token; ':' is added only outside datetime
      // values, where it can mark a range.
      String terminators = "=><!|'\"";
      if (contype != CONSTRUCT_TYPE_DATETIME)
        terminators = new StringBuffer(terminators).append(":").toString();
      
      switch (type) {
        case TOK_LITERAL:
          // ".." inside a literal ends it so a range such as 1..5 splits into three tokens.
          if (c == '.' && nextc == '.')
            return true;
          if (terminators.indexOf(c) >= 0)
            return true;
          return false;
        // Strings and operators are complete once started, so any next character ends them.
        case TOK_STRING:
        case TOK_EQ:
        case TOK_GT:
        case TOK_GE:
        case TOK_LT:
        case TOK_LE:
        case TOK_NE:
        case TOK_PIPE:
        case TOK_COLON:
        case TOK_DOTDOT:
          return true;
        case TOK_WILDCARD:
          if (terminators.indexOf(c) >= 0)
            return true;
          return false;
        default:
          return true;
      }
    }
  }
  
  // Tokenizes a value from the Construct-mode prompt
  private ConstructToken[] tokenizeConstructValue(String line, int contype) {
    // Returning an empty array tells the caller the value could not be parsed, since a non-empty
    // value always yields at least one token otherwise.
    ArrayList tokens = new ArrayList();
    ConstructToken[] defaultRetVal = new ConstructToken[0];
    int toktype = 0;
    StringBuffer tokval = new StringBuffer();
    int flushTok = 0;
    char inQuote = 0, nextc, c;

    for (int i=0; i < line.length(); ) {
      c = line.charAt(i);
      
      nextc = 0;
      if (i < line.length() - 1)
        nextc = line.charAt(i+1);
      
      // Inside a string?  Just accumulate the characters
      if (inQuote != 0) {
      	tokval.append(c);
      	i++;
        if (c == inQuote) {
	      if (c == '"') {
	      	tokval.replace(tokval.length() - 1, tokval.length(), "'");
	      }
          inQuote = 0;
          // A character class ends with ']' but the wildcard may go on, e.g. "[ab]*", so only a
          // closing quote ends the token.
          if (c != ']')  
          	flushTok = 1;
	    }
      }
      // Skip spaces, but terminate the current token (entity)
      else if (c == ' ' && contype != CONSTRUCT_TYPE_CHARACTER) {
        while (i < line.length() && line.charAt(i) == ' ')
          i++;
        // Leading spaces before any token are skipped without producing an empty token.
        if (tokval.length() == 0) {
          continue;
        }
        else if (contype == CONSTRUCT_TYPE_DATETIME) {
          // Spaces are kept inside datetime values.
          tokval.append(c);
        }
        else {
          flushTok = 1;
        }
      }
      // Flush the current token if it's a terminator
      else if (toktype != 0 && ConstructToken.isTerminator(toktype, contype, c, nextc)) {
        flushTok = 1;
      }
      // If we have to start an entity, let's see what it is
      else if (tokval.length() == 0) {
        tokval.append(c);
        i++;
        switch (c) {
          case '\'':
          case '"':
          	// replace double quotes to single quotes
          	if (c == '"') {
          		tokval.replace(tokval.length() - 1, tokval.length(), "'");
          	}
          	toktype = ConstructToken.TOK_STRING;
            inQuote = c;
            break;
          case '[':
            // character class of a wildcard pattern
            toktype = ConstructToken.TOK_WILDCARD;
            inQuote = ']';
            break;
          case '*':
          case '?':
            toktype = ConstructToken.TOK_WILDCARD;
            break;
          case '=':
            toktype = ConstructToken.TOK_EQ;
            // The space after = is skipped; tokval still holds only "=".
            if (nextc == ' ') {
              toktype = ConstructToken.TOK_EQ;
              i++;
            }
            flushTok = 1;
            break;
          case '>':
            toktype = ConstructToken.TOK_GT;
            if (nextc == '=') {
              toktype = ConstructToken.TOK_GE;
              tokval.append(nextc);
              i++;
            }
            flushTok = 1;
            break;
          case '<':
            toktype = ConstructToken.TOK_LT;
            if (nextc == '=') {
              toktype = ConstructToken.TOK_LE;
              tokval.append(nextc);
              i++;
            }
            else if (nextc == '>') {
              toktype = ConstructToken.TOK_NE;
              tokval.append(nextc);
              i++;
            }
            flushTok = 1;
            break;
          case '!':
            if (nextc == '=') {
              toktype = ConstructToken.TOK_NE;
              // != is stored as <> so the SQL fragment always uses the standard operator.
              tokval.setLength(0);
              tokval.append("<>");
              i++;
              flushTok = 1;
            }
            else {
              // usage error, force parsing to fail
              return defaultRetVal;
            }
            break;
          case '|':
            toktype = ConstructToken.TOK_PIPE;
            flushTok = 1;
            break;
          case ':':
            // In datetime values a colon separates time parts, so it starts a literal rather than
            // a range token.
            if (contype != CONSTRUCT_TYPE_DATETIME) {
              toktype = ConstructToken.TOK_COLON;
              flushTok = 1;
            }
            break;
          case '.':
            // possibly the second char in ".."
            if (nextc == '.') {
              toktype = ConstructToken.TOK_DOTDOT;
              tokval.append(nextc);
              i++;
              flushTok = 1;
            }
            break;
          default:
            toktype = ConstructToken.TOK_LITERAL;
            break;
        }
      }
      // Continue to accumulate entity characters, including
      // terminators within the expression to be literal
      else {
      	// A * , ? or [ inside a literal turns the whole token into a wildcard pattern, e.g. "ab*"
      	// becomes a MATCHES pattern.
      	if (toktype == ConstructToken.TOK_LITERAL || toktype == ConstructToken.TOK_WILDCARD) {
		  switch (c) {
			case '[':
				toktype = ConstructToken.TOK_WILDCARD;
				inQuote = ']';
				break;
			case '*':
			case '?':
				toktype = ConstructToken.TOK_WILDCARD;
				break;
		  }
      	}
      	
        tokval.append(c);
        i++;
      }
      
      // Finish the current token
      if (flushTok != 0) {
        ConstructToken token = new ConstructToken(this, toktype, tokval.toString(), contype);
        if (token.type == ConstructToken.TOK_ERROR)
          return defaultRetVal;
        tokens.add(token);
        toktype = 0;
        tokval.setLength(0);
        flushTok = 0;
      }
    }
    
    // An unclosed quote or character class makes the whole value invalid.
    if (inQuote != 0) {
      // unterminated quote or character class
      return defaultRetVal;
    }
    else if (tokval.length() > 0) {
      ConstructToken token = new ConstructToken(this, toktype, tokval.toString(), contype);
      if (token.type == ConstructToken.TOK_ERROR)
      	return defaultRetVal;
      tokens.add(token);
    }
    
    ConstructToken[] toks = new ConstructToken[tokens.size()];
    if (toks.length > 0)
      tokens.toArray(toks);
    return toks;
  }
  
  /**
   * Gets the SQL fragment determined previously by {@link #validate()}.
   * The fragment is a predicate on the field's database column.
   */
  public String getSqlFragment() {
    return sqlFragment;
  }
  
  /**
   * Sets the SQL fragment of this field.
   *  
   * @param fragment
   */
  public void setSqlFragment(String fragment) {
    sqlFragment = fragment;
  }

	/**
	 * Verify whether the field is in an acceptable state for leaving this field.
	 * If the field value is invalid, notify the user with a specific message.
	 * @return true if the field value passes validation.
	 */
	public boolean validate() throws JavartException {
		
		boolean isLob = false;
		if ((getBoundItem() instanceof BlobValue) || (getBoundItem() instanceof ClobValue )) {
			isLob = true;
		}
	  boolean isQuery = Utility.getConsoleEmulator().isConstructQueryCommand();		
	  boolean formInput = Utility.getConsoleEmulator().isPromptCommand();
	  
		String value = getImplicitValue();
		String originalValue = value;
	  
		setValidationError(false);
			  
		boolean justifyNone = getTextAttributes().isJustifyNone();
		if (!justifyNone) {
			// Aligned fields are checked on the trimmed value; originalValue is kept to restore it
			// after a failure.
			value = value.trim();
		}
		sqlFragment = null;
		
		boolean isValid = true;
  	  
		if (isQuery) {
			isValid = determineSQLFragmentValue();
		}
		else if (formInput) {
			
		  if (boundItem != null) {
		    try {
		      // Prompt input is assigned directly to the bound item; empty input sets the item to
		      // null unless its status is -2, and empty input is always valid.
		      Assign.run(getApp(), boundItem, originalValue);
      		}
      		catch (JavartException invalidFormatException) {
      			isValid = false;
      		}
      		
      		if(originalValue.length() == 0) {
			    if(boundItem.getNullStatus() != -2)
			      boundItem.setNullStatus(-1);
			    isValid = true;
			  }
		  }
		}
		else if(isLob == false) {
		  if (getDataItemFormat() == null) {
			  // EGL1245E Unbound data item format: {0}.
			  Utility.shutdown("EGL1245E", new Object [] { getName() });
		  }

		  try {
			if (getNumLines() == 1 || GenericEmulator.isSwtDisplayType())	
				setValueJustification(originalValue, false);

			String str = "";
			// Word-wrapped multiline text fields are checked using the laid-out padded value.
			if (getNumLines() > 1 && getWordWrap() == GenericTextLayout.WORDWRAP_YES && !GenericEmulator.isSwtDisplayType())
				str = getPaddedValue();
			else
				str = value;

			// A blank value is treated as empty unless the field is reversed.
			if (str.trim().length() == 0) {
				// A blank value is cleared unless the field is reversed.
				if (!isFieldReversed()) {
					str = "";;
				}
			}
		    if (setFormattedValue(str) == false || getDataItemFormat().hasInputError(0)) {
		    	isValid = false;
		    }
		  } catch (JavartException invalidFormatException) {
			isValid = false;
		  }
		}
		
		if (!isValid) {
			// An invalid but empty, optional field is accepted.
			if (isInputRequired() || getImplicitValue().length() != 0) {
				Utility.getConsoleEmulator().bell();

				// Prompt input fails silently apart from the bell; other input shows an error and
				// moves the cursor to the start.
				if (!formInput) {
					String errorMessage = dataItemFormat != null ? dataItemFormat.getErrorMessage(0) : null;
					if (errorMessage == null || errorMessage.length() == 0) {
						// EGL1213E Invalid field: {0}.
						errorMessage = getApp()._runUnit().getLocalizedText().getMessage("EGL1213E", new Object [] { getName() });
					}
					getConsoleLib().displayError( getApp(), errorMessage);
					setValidationError(true);
					
					getEmulator().getCursorPosition().setImplicitPosition(this, 0);
				}
			} else {
				isValid = true;
			}
		}
		
		// After a failure the typed text is put back and marked modified, so the next keystroke
		// does not clear it.
		if (!isValid) {
			setValue(originalValue, true);
			getTextAttributes().setModified(true);

		}

		return isValid;
	}
	
  /**
   * Tokenizes the field value as a Construct query expression and builds
   * the SQL fragment for it.
   *
   *@return TRUE, if the construct field contains a valid expression.
   */
  
  public boolean determineSQLFragmentValue() throws JavartException {
  	String value = getImplicitValue();
  	value = value.trim();
  	int contype = getConstructType();
	boolean valid = true;
  	 
	ConstructToken[] tokens = null;
			
	if (value.length() == 0) {
		tokens = new ConstructToken[0];
	}
	else {
		tokens = tokenizeConstructValue(value, contype);
		if (tokens.length == 0)
			valid = false;
	}
	
	// An empty field, or a failed tokenization, leaves an empty fragment; only the failed case
	// reports invalid.
	if (tokens.length == 0) {
		sqlFragment = "";
	}
	else if (valid) {
		String col = getDatabaseFieldName();
		// Only comparison operators can start a fragment here; a lone = becomes IS NULL and a lone
		// <> becomes IS NOT NULL, e.g. "<>" on column "qty" gives "qty IS NOT NULL".
		switch (tokens[0].type) {
			case ConstructToken.TOK_EQ:
			case ConstructToken.TOK_GT:
			case ConstructToken.TOK_GE:
			case ConstructToken.TOK_LT:
			case ConstructToken.TOK_LE:
			case ConstructToken.TOK_NE:
				// A single = or <> tests for null
				if (tokens.length == 1) {
					if (tokens[0].type == ConstructToken.TOK_EQ) {
						sqlFragment = new StringBuffer(String.valueOf(col)).append(" IS NULL").toString();
						break;
					} else if (tokens[0].type == ConstructToken.TOK_NE) {
						sqlFragment = new StringBuffer(String.valueOf(col)).append(" IS NOT NULL").toString();
						break;
					}
				}
				// An operator must be followed by exactly one value token, e.g. [">=", "10"] on
				// "qty" gives "qty >= 10"; any other count makes the expression invalid.
				if (tokens.length == 2 && tokens[1].isValue()) {
					if (contype == CONSTRUCT_TYPE_LOB) {
						valid = false;
					} else {
						sqlFragment = new StringBuffer(String.valueOf(col)).append(" ").append(tokens[0].text)
						.append(" ").append(tokens[1].text).toString();
					}
				} else {
					valid = false;
				}
				break;
			default:
				break;
		}
		// Large object columns accept only the null tests above; any other expression is rejected.
		if (valid && sqlFragment == null && contype == CONSTRUCT_TYPE_LOB)
			valid = false;
		// A single wildcard gives a MATCHES test and a single value gives an equality test; a
		// wildcard mixed with other tokens is invalid.
		if (valid && sqlFragment == null) {
			switch (tokens[0].type) {
				case ConstructToken.TOK_WILDCARD:
					if (tokens.length != 1)
						valid = false;
					else
						sqlFragment = new StringBuffer(String.valueOf(col)).append(" MATCHES ").append(tokens[0].text).toString();
					break;
				case ConstructToken.TOK_STRING:
				case ConstructToken.TOK_LITERAL:
					if (tokens.length == 1)
						sqlFragment = new StringBuffer(String.valueOf(col)).append(" = ").append(tokens[0].text).toString();
					break;
				default:
					valid = false;
					break;
			}
		}
			
		// Reaching here needs a leading value token with more tokens after it, so tokens[1] is
		// present.
		if (valid && sqlFragment == null) {
			switch (tokens[1].type) {
				case ConstructToken.TOK_DOTDOT:
				case ConstructToken.TOK_COLON:
					// A range needs exactly value, .. or :, value, e.g. ["1", "..", "9"] on "n"
					// gives "n BETWEEN 1 AND 9".
					if (tokens.length == 3 && tokens[2].isValue()) {
						sqlFragment = new StringBuffer(String.valueOf(col)).append(" BETWEEN ")
							.append(tokens[0].text).append(" AND ").append(tokens[2].text).toString();
						valid = true;
					}
					else
						valid = false;
					break;
				case ConstructToken.TOK_PIPE:
					// A pipe list alternates value and pipe, so its count is always odd, e.g.
					// ["a", "|", "b", "|", "c"] gives "col IN (a, b, c)".
					if (tokens.length % 2 != 1) {
						valid = false;
					}
					else {
						StringBuffer frag = new StringBuffer(new StringBuffer(String.valueOf(col)).append(" IN (")
							.append(tokens[0].text).toString());
						// Each pass checks one pipe at an odd index and the value after it at the
						// next even index.
						for (int i = 0; i < tokens.length / 2; i++) {
							if (tokens[2*i + 1].type != ConstructToken.TOK_PIPE) {
								valid = false;
								break;
							}
							if (!tokens[2*i + 2].isValue()) {
								valid = false;
								break;
							}
							frag.append(", ");
							frag.append(tokens[2*i + 2].text);
						}
						if (valid) {
							frag.append(")");
							sqlFragment = frag.toString();
						}
					}
					break;
				default:
					valid = false;
					break;
			}
		}
	}
	
	return valid;
  }  
	
	/**
	  * Marks the field text as multibyte, unless this is already known.
	  */
	 public void setMultibyteAttributes() {
	 	// Marks the field as multibyte only once; when it is already known the setting is kept.
	 	TextAttributes attributes = getTextAttributes();
	 	if (attributes.isMultibyteKnown() == true)
	 		return;
         
	 	attributes.setIsMultibyte(true);
	 	attributes.setIsMultibyteKnown(true);
	 }

    public String getDatabaseFieldName() {
        String s = getConsoleField().getSQLColumnName();
        // Falls back to the field name when no SQL column name is set.
        if (s == null || s.length() == 0) {
            s = getName();
        }
        return s;
    }

  public boolean isInputRequired() {
    if (consolefield != null && consolefield.isInputRequired())
      return true;
    return false;
  }

  public boolean isVerify() {
    if (consolefield != null && consolefield.isVerify())
      return true;
    return false;
  } 
  
  public boolean hasVerifyValue() {
    if (verifyValue != null)
      return true;
    return false;
  }
  
  public void saveVerifyValue() {
    verifyValue = implicitValue.toString();
  }
  
  public void resetVerifyValue() {
    verifyValue = null;    
  }
  
  public boolean verify() throws JavartException {
		if(isVerify() == false)
			return true;

		// A verify field passes only when its value equals the one saved by saveVerifyValue.
		if (verifyValue != null && verifyValue.equals(getImplicitValue()))
			return true;
		return false;
  }
  
  public void setShowInitialValue(boolean show) {
    showInitialValue = show;
  }
  
  public void queueKeystroke(KeyObject key) {}
  public void cellClicked(int row, int col) {}
  public boolean isShowInitialValue() { return showInitialValue; }
  
  public String getVerifyValue() {
    if (isVerify())
      return verifyValue;
    return "";
  }
  
  public String getInitialValue()
    throws JavartException
  {
    return consolefield == null ? "" : consolefield.getInitialValue().getValue();
  }

  public boolean isValidationError() {
  	return validationError;
  }

  public void setValidationError(boolean flag) {
	  validationError = flag;
  }

  public void setReadFormEventListeners() {
  }

  public void setDisplayArrayEventListeners() {
  }

  public void setReadArrayEventListeners() {
  }
  
  /**
   * Performs the necessary actions to display this field in the format that
   * corresponds with the source field's format
   * <div><pre>
   * A-B-C-D-E
   * E-D-C-B-A
   * </pre></div>
   * @param mode If TRUE, then the field should be reversed.  FALSE implies
   *   that the field must just be restored to it's virgin state.
   */
	public boolean setFieldReverse(boolean mode) throws JavartException {
		if (!super.setFieldReverse(mode))
			return false;

		// If reversing a non-multiline field, then the implicit offset must
		// be adjusted to the end of the field if reverse, or the beginning
		// of the field if unreverse.
		if (isMultiLine() == false) {
			// Determine the actual field length.
			int fieldlength = getLength();
			// For CHAR items the storage length is used in place of the field length, which
			// assumes a data item format is bound.
			if (dataItemFormat.getStorage(0) instanceof CharValue)
				fieldlength = ((CharValue)dataItemFormat.getStorage(0)).getLength();

			// Reversing a single-line field moves a cursor at or past the end onto the last
			// position; unreversing moves it from the last position back to 0.
			if (mode && emulator.getCursorPosition().getImplicitOffset() >= fieldlength) {
				emulator.getCursorPosition().setImplicitPosition(this, fieldlength - 1);
			}
			else if (!mode
					&& emulator.getCursorPosition().getImplicitOffset() == Math.min(fieldlength - 1, getLength() - 1))
			{
				emulator.getCursorPosition().setImplicitPosition(this, 0);
			}
			
			return true;
		}

		// Compute and set new offset in this field.
		int offset = getImplicitOffset();
		Point point = implicitOffsetToVisualPosition(offset);

		String padded = getLayout(false).getPaddedValue();
		
		// Reversal stores the padded laid-out value so positions still match after the field is
		// mirrored.
		if (mode)
			setImplicitValue(padded);
		
		// Determine an element in the field to position the cursor on.
		if (mode && getCurrentLine() == 0 && offset == 0) {
			// Position cursor at end of the line.
			emulator.getCursorPosition().setImplicitPosition(this, getLineLength(0) - 1);
		}
		else if (!mode && getCurrentLine() == 0 && offset >= getLineLength(0) - 1) {
			emulator.getCursorPosition().setImplicitPosition(this, 0);
		}
		else {
			// Compute implicit offset for new position.
			emulator.getCursorPosition().setImplicitPosition(this, visualPositionToImplicitOffset(point.y, point.x));
		}
		
		return true;
	}
  
}
