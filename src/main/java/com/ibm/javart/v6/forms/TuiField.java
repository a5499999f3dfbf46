/*
 * Models one field of a text form, which may be an array of occurrences, and keeps one property
 * object per occurrence for position, current text, presentation attributes and the modified,
 * detected and initial flags. Values move between those property objects and an optional bound
 * data item: setCurrentValue with updateItem pushes text into the item, and updateCurrentValue
 * pulls formatted text back unless the occurrence still shows its initial value. Cursor and
 * current-field state is handed to the owning form only when that form is a TextForm. The
 * beginSetStatement and endSetStatement pair limits attribute resets by resetSetAttributes to one
 * per statement. Geometry helpers turn an occurrence's start and length into wrapped row
 * rectangles.
 */
package com.ibm.javart.v6.forms;

import com.ibm.javart.v6.App;
import com.ibm.javart.v6.BigNumber;
import com.ibm.javart.v6.EditTable;
import com.ibm.javart.v6.JavartDataItem;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.NumericItem;
import com.ibm.javart.v6.Trace;
import com.ibm.javart.v6.format.EGLDataItemFormat;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class TuiField {

	private String identifier;
	private TuiForm form;
	/**
	 * Bound data item; it is null for constant fields, and then setCurrentValue,
	 * updateCurrentValue, setInitialValue and setEmpty do not transfer any value.
	 */
	private JavartDataItem dataitem = null;				
	/**
	 * Number of occurrences; it fixes the size of fieldProperties and bounds every loop over all
	 * occurrences.
	 */
	private int arraysize = 0;
	private int validationOrder;	
	/**
	 * Field width in cells, used as the formatting width and as the cell count in getContentAreas.
	 */
	private int length;
	/**
	 * One TuiFieldProperties per occurrence, indexed from 0; getFieldProperties casts each entry
	 * to that type.
	 */
	private ArrayList fieldProperties;
	private EGLDataItemFormat validationProperties;
	/**
	 * Resolved lazily by getValidatorTable and cached once found.
	 */
	private EditTable validatorTable = null;			
	/**
	 * Stays false until setIsComplete is called; while false, resetSetAttributes does nothing and
	 * setCurrentValue keeps the occurrence's initial-value flag.
	 */
	private boolean definitionComplete = false;

	/**
	 * Together with setStatementResetDone, makes resetSetAttributes run only once inside a
	 * bracketed set statement.
	 */
	private boolean setStatementActive = false;
	private boolean setStatementResetDone;

	
	private TuiField() {
		dataitem = null;
		definitionComplete = false;
		fieldProperties = null;
		form = null;
		identifier = null;
		length = 0;
		setStatementActive = false;
		validationOrder = 0;
		validationProperties = null;
		validatorTable = null;
	}

	
	/**
	 * Creates arraysize property objects, each at row 1, column 1, with fresh presentation
	 * properties, no value, not detected and input length 0; with arraysize 0 the list is empty
	 * and every indexed accessor throws IndexOutOfBoundsException.
	 */
	private TuiField(TuiForm form, int arraysize) {
		this();
		this.form = form;
		this.arraysize = arraysize;
		
		
		
		fieldProperties = new ArrayList(arraysize);
		for (int ii = 0; ii < arraysize; ++ii) {
			TuiFieldProperties props = new TuiFieldProperties(this);
			
			
			props.setRow(1);
			props.setCol(1);
			props.setPresentationProperties(new TuiPresentationProperties());
			props.setCurrentValue(null);
			
			props.setIsDetected(false);
			
			props.setInputLength(0);
			fieldProperties.add(props);
		}
	}
	
	
	/**
	 * Sizes the property list from the item's occurrence count, and registers this field on the
	 * item so the item can reach it.
	 */
	public TuiField(TuiForm form, String name, JavartDataItem dataitem, EGLDataItemFormat validation) throws JavartException {
		
		this(form,dataitem.getOccurs());

		identifier = name;
		this.dataitem = dataitem;
		dataitem.setTuiField(this);
		validationProperties = validation;
	}

	
	/**
	 * Literal field with one occurrence and no data item, so isConstant returns true.
	 */
	public TuiField(TuiForm form) {
		this(form,1);
		identifier = "-constant-";
	}

	





	/**
	 * Clears set-modified, intensity and full on one occurrence before a set statement changes an
	 * attribute. Outside a set statement the active flag is false, so the reset runs on every
	 * call. After beginSetStatement it runs on the first call only.
	 */
	private void resetSetAttributes(int index) {
		if (! isComplete())
	      {
		      return;
	   }
	
	   
	
	   
	   
	   
	   // Inside a set statement, later attribute changes skip the reset so that earlier changes in
	   // the same statement survive.
	   if (setStatementActive && setStatementResetDone)
	   {
	      return;
	   }
	
	   
	   boolean setstatementwasactive = setStatementActive;
	   // The three setters below call back into this method, and these flags make those calls
	   // return at once instead of recursing.
	   setStatementActive = true;
	   setStatementResetDone = true;
	   setIsSetmodified(index, false);
	   setIntensity(index, 0);
	   setFull(index, false);
	
	   // Only the active flag is restored, so the done flag stays true until the next
	   // beginSetStatement.
	   setStatementActive = setstatementwasactive;
	}

	
	public void setIsComplete() {
		definitionComplete = true;
	}

	
	public boolean isComplete() {
		return definitionComplete;
	}

	
	/**
	 * Writes only to the occurrence's properties and never to the data item.
	 */
	public void setCurrentValue(int index, String currentValue) {
		
		setCurrentValue(index, currentValue, false);
	}

	

	
	/**
	 * Numeric items are parsed as BigNumber, and 0 is assigned if that fails; for example "12a"
	 * assigns 0. Other assignment exceptions are swallowed. Before the definition is complete, the
	 * initial-value flag is put back to what it was before the assignment.
	 */
	public void setCurrentValue(int index, String value, boolean updateItem) {
		TuiFieldProperties props = getFieldProperties(index);
		props.setCurrentValue(value);

		if (!updateItem || dataitem == null)
			return;
		
		boolean wasinitial = props.isInitialValue();
		boolean keepinitial = !isComplete();
		try {
		   if (dataitem instanceof NumericItem){
                  try {
                      dataitem.assign(index, new BigNumber(value));														     
                  }
                  catch (Exception jre) {
				      dataitem.assign(index, 0L);	
				  }
		   } 
		   else {
		     dataitem.assign(index, value);
		   }
		}
		catch (Exception e) {
		   
		   
		   
		   if (!props.isInitialValue())
		      {
		      
		   }
		   
		}

		if (keepinitial)
			props.setIsInitialValue(wasinitial);
	}

	

	
	public void setInitialCursor(boolean yesno) {
		setInitialCursor(0, yesno);
	}

	

	
	/**
	 * Only a TextForm records initial focus; for any other form this does nothing.
	 */
	public void setInitialCursor(int index, boolean yesno) {
		if (!(form instanceof TextForm))
			return;
		((TextForm) form).setInitialFocusField(this, index, yesno);
	}

	

	
	public void setLength(int length) {
		this.length = length;
	}

	

	
	public void setPosition(int index, int row, int col) {
		TuiFieldProperties props = getFieldProperties(index);
		props.setRow(row);
		props.setCol(col);
	}

	

	
	public void setPosition(int row, int col) {
		setPosition(0, row, col);
	}

	

	
	public void setValidationOrder(int validationOrder) {
		this.validationOrder = validationOrder;
	}

	

	
	public void setIdentifier(String name) {
		identifier = name;
	}

	

	
	/**
	 * Each occurrence first goes through resetSetAttributes, while the NoSideEffects variants
	 * write the flag directly.
	 */
	public void setIsSetmodified(boolean ismodified) {
		for (int ii = 0; ii < getArraySize(); ++ii)
			setIsSetmodified(ii, ismodified);
	}

	
	public void setIsSetmodified(int index, boolean ismodified) {
		resetSetAttributes(index);
		getFieldProperties(index).setIsSetmodified(ismodified);
	}

	
	public void setIsSetmodifiedNoSideEffects(boolean ismodified) {
		for (int ii = 0; ii < getArraySize(); ++ii)
			setIsSetmodifiedNoSideEffects(ii, ismodified);
	}

	
	public void setIsSetmodifiedNoSideEffects(int index, boolean ismodified) {
		getFieldProperties(index).setIsSetmodified(ismodified);
	}

	
	/**
	 * Bounded by the list size rather than arraysize; the two match unless replaceFieldProperties
	 * supplied a list of a different length.
	 */
	public void setAllDetected(boolean is) {
		for (int ii = 0; ii < fieldProperties.size(); ii++) {
			TuiFieldProperties props = getFieldProperties(ii);
			props.setIsDetected(is);
		}
	}

	
	public void setIsDetected(boolean is) {
		setIsDetected(0, is);
	}

	
	public void setIsDetected(int index, boolean is) {
		getFieldProperties(index).setIsDetected(is);
	}

	

	
	public String getIdentifier() {
		return identifier;
	}

	
	public TuiForm getTuiForm() {
		return form;
	}

	
	public TextForm getTextForm() {
		return form instanceof TextForm ? (TextForm) form : null;
	}

	
	public int getArraySize() { return arraysize; }
	
	
	public String getCurrentValue() {
		return getCurrentValue(0);
	}

	
	public String getCurrentValue(int index) {
		return getFieldProperties(index).getCurrentValue();
	}

	/**
	 * Formats through the validation format at the field length when one exists, and otherwise
	 * returns the stored text. JavartException propagates, while any other exception is printed
	 * and null is returned.
	 */
	private String getCurrentFormattedValue(int index) throws JavartException {
		String str = null;
		try {
            if (getValidationProperties() != null)
                str = getValidationProperties().getFormattedText(index, getLength());
            else
                str = getCurrentValue(index);
		}
	    catch (JavartException jrte) {
	        throw jrte;
	    }
		catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	

	
	public boolean isCursor() {
		// Passes -1 to the form's focus check instead of an occurrence index.
		return isCursor(-1);
	}

	

	
	public boolean isCursor(int index) {
		if (!(form instanceof TextForm))
			return false;

		return ((TextForm) form).isInitialFocusField(this, index);
	}

	

	
	public int getLength() {
		return length;
	}

	

	
	public int getRow() {
		return getRow(0);
	}

	

	
	public int getRow(int index) {
		return getFieldProperties(index).getRow();
	}

	

	
	public int getCol() {
		return getCol(0);
	}

	

	
	public int getCol(int index) {
		return getFieldProperties(index).getCol();
	}

	

	
	public int getValidationOrder() {
		return validationOrder;
	}

	

	
	public JavartDataItem getDataItem() {
		return dataitem;
	}

	
	public EGLDataItemFormat getValidationProperties() {
		return validationProperties;
	}

	

	
	public TuiPresentationProperties getPresentationProperties() {
		return getPresentationProperties(0);
	}

	
	public TuiPresentationProperties getPresentationProperties(int index) {
		return getFieldProperties(index).getPresentationProperties();
	}

	

	
	public boolean isDetected() {
		return isDetected(0);
	}

	

	
	public boolean isDetected(int index) {
		return getFieldProperties(index).isDetected();
	}

	

	
	/**
	 * True as soon as any occurrence has the flag; false when there are no occurrences.
	 */
	public boolean isSetmodified() {
		for (int ii = 0; ii < getArraySize(); ii++) {
			if (isSetmodified(ii))
				return true;
		}
		return false;
	}

	

	
	public boolean isSetmodified(int index) {
		return getFieldProperties(index).isSetmodified();
	}

	

	
	public boolean isModified() {
		for (int ii = 0; ii < getArraySize(); ii++) {
			if (isModified(ii))
				return true;
		}
		return false;
	}

	

	
	/**
	 * Reports the same flag as isModifiedDuringConverse.
	 */
	public boolean isModified(int index) {
		
		
		
		
		
		return getFieldProperties(index).isModifiedDuringConverse();
	}

	

	
	public boolean isModifiedByUser(int index) {
		return getFieldProperties(index).isModifiedByUser();
	}

	

	
	public boolean isModifiedByUser() {
		for (int ii = 0; ii < getArraySize(); ii++) {
			if (isModifiedByUser(ii))
				return true;
		}
		return false;
	}

	

	
	public boolean isModifiedDuringConverse(int index) {
		return getFieldProperties(index).isModifiedDuringConverse();
	}

	

	
	public boolean isModifiedDuringConverse() {
		for (int ii = 0; ii < getArraySize(); ii++) {
			if (isModifiedDuringConverse(ii))
				return true;
		}
		return false;
	}

	

	
	public void updateCurrentValue() throws JavartException {
		if (dataitem == null)
			return;

		for (int ii = 0; ii < fieldProperties.size(); ii++)
			updateCurrentValue(ii);
	}

	

	
	/**
	 * Occurrences that still show their initial value keep their text. The two-argument
	 * setCurrentValue call does not write back to the item, so refreshing cannot loop.
	 */
	public void updateCurrentValue(int index) throws JavartException {
		if (dataitem == null)
			return;

		TuiFieldProperties props = getFieldProperties(index);
		if (props.isInitialValue())
			return;

		String value = null;
		
		value = getCurrentFormattedValue(index);
		setCurrentValue(index, value);
	}

	

	
	public void useAssignedValue(int index) {
		setUseAssignedValue(index, true);
	}

	

	
	public void setUseAssignedValue(boolean yesno) {
		if (dataitem == null)
			return;

		for (int ii = 0; ii < fieldProperties.size(); ii++)
			setUseAssignedValue(ii, yesno);
	}

	

	
	/**
	 * Using the assigned value means the value is no longer initial, which lets updateCurrentValue
	 * pull from the item again.
	 */
	public void setUseAssignedValue(int index, boolean yesno) {
		TuiFieldProperties props = getFieldProperties(index);
		props.setIsInitialValue(!yesno);
	}

	

	
	public void makeCurrentInForm() {
		makeCurrentInForm(0);
	}

	
	public void makeCurrentInForm(int index) {
		if (!(form instanceof TextForm))
			return;
		((TextForm) form).setCurrentField(this, index);
	}

	
	public void makeNotCurrentInForm() {
		makeNotCurrentInForm(0);
	}

	
	/**
	 * Writes a trace line when this occurrence is the current field and tracing is on. It then
	 * clears the form's current field whichever field held it.
	 */
	public void makeNotCurrentInForm(int index) {
		if (!(form instanceof TextForm))
			return;
		
		
		
		
		
		if (((TextForm) form).isCurrentField(this, index)) {
			App app = ((TextForm) form).getApp();
			Trace tracer = app.getRunUnit().getTrace();
			if (tracer.traceIsOn())
				tracer.put("TuiField.makeNotCurrentInForm(): Field '" + getIdentifier() + "[" + index + "]" + "' is not current!");
		}

		((TextForm) form).setCurrentField(null, 0);
	}

	

	
	/**
	 * A failure in the reset below is ignored, so the stored length is still returned.
	 */
	public int getInputLength(int index) {
	    int len = getFieldProperties(index).getInputLength();
	    try {
	        // Reset EZERT8 once the stored input length has been read
	        getTuiForm().getApp().EZERT8.assign(0, "00000000");
	    }
	    catch (Exception exc)
	    {
	    }
        return len;
	}

	

	
	public int getInputLength() {
		return getInputLength(0);
	}

	

	
	public void setInputLength(int index, int length) {
		getFieldProperties(index).setInputLength(length);
	}

	

	
	public void setInputLength(int length) {
		setInputLength(0, length);
	}

	/**
	 * Throws IndexOutOfBoundsException for an index outside the list, and ClassCastException if a
	 * replaced list holds other types.
	 */
	private TuiFieldProperties getFieldProperties(int index) {
		return (TuiFieldProperties) fieldProperties.get(index);
	}

	
	/**
	 * Marks focus both on the occurrence's properties and in the form's initial-focus record.
	 */
	public void setCursor(int index) {
		TuiFieldProperties props = getFieldProperties(index);
		props.setIsInitialCursor(true);
		setInitialCursor(index, true);
	}

	
	/**
	 * Fill state is kept only for fields that have validation properties; other fields ignore
	 * writes, and isFill reports false for them.
	 */
	public void setIsFill(int index, boolean yesno) {
		if (validationProperties == null)
			return;

		TuiFieldProperties props = getFieldProperties(index);
		props.setIsFill(yesno);
	}

	
	public boolean isFill(int index) {
		if (validationProperties == null)
			return false;

		return getFieldProperties(index).isFill();
	}

	
	/**
	 * The full state is stored in the shared validation format, not in the occurrence's
	 * properties.
	 */
	public void setFull(int index, boolean yesno) {
		if (validationProperties != null) {
		   resetSetAttributes(index);
		   validationProperties.setFull(index,yesno);
		}
	}

	
	public void setFull(int index) {
		setFull(index, true);
	}

	
	/**
	 * Setting both flags first makes each resetSetAttributes call here return at once, so only
	 * protect, set-modified and intensity change. Afterwards the done flag stays true.
	 */
	public void setNormal(int index) {
		setStatementActive = true;
	    setStatementResetDone = true;

		setProtect(index, 2);
		setIsSetmodified(index, false);
		setIntensity(index, 0);
		
		setStatementActive = false;
	}

	
    /**
     * Attributes are reset before the defined value is restored.
     */
    public void setInitialState(int index)
    {
       setInitialAttributes(index);
       setInitialValue(index);
    }

	
	public void setInitialAttributes() {
		for (int ii = 0; ii < fieldProperties.size(); ii++)
			setInitialAttributes(ii);
	}

	
	public void setInitialAttributes(int index)
    {
       TuiFieldProperties props = getFieldProperties(index);
	   props.resetProperties();
    }

	
	public void setInitialValue() {
		if (dataitem == null)
			return;

		for (int ii = 0; ii < fieldProperties.size(); ii++)
			setInitialValue(ii);
	}

	
	 public void setInitialValue(int index)
	    {
	       if (dataitem == null)
			return;

		TuiFieldProperties props = getFieldProperties(index);
		// Writes the defined value to both the properties and the data item. It then marks the
		// occurrence initial, so updateCurrentValue leaves the text as it is.
		setCurrentValue(index,props.getDefinedValue(),true);
		props.setIsInitialValue(true);
	    }

	
	 public void setIsModifiedByUser(int index,boolean is)
	    {
	       TuiFieldProperties props = getFieldProperties(index);
	       props.setIsModifiedByUser(is);
	    }

     public void setColor(int index,int value) {
        TuiFieldProperties props = getFieldProperties (index);
        TuiPresentationProperties pprops = props.getPresentationProperties();
        pprops.setColor (value);
     }

    public void setHighlight(int index, int value) {
        TuiFieldProperties props = getFieldProperties (index);
        TuiPresentationProperties pprops = props.getPresentationProperties();
        pprops.setHighlight (value);
    }

    public void setIntensity(int index,int value) {
        resetSetAttributes(index);
        TuiFieldProperties props = getFieldProperties (index);
        TuiPresentationProperties pprops = props.getPresentationProperties();
        pprops.setIntensity (value);
    }

    public void setProtect(int index,int value) {
        resetSetAttributes(index);
        TuiFieldProperties props = getFieldProperties (index);
        TuiPresentationProperties pprops = props.getPresentationProperties();
        pprops.setProtect (value);
    }

    public boolean isCurrentInForm(int index) {
    	
    	
    	if (getTextForm() == null) {
    		return false;
    	}
	    return getTextForm().isCurrentField(this,index);
    }

    /**
     * Null or whitespace-only text counts as empty; for example "   " trims to length 0, which
     * returns true.
     */
    public boolean isEmpty(int index) {
        String value = getCurrentValue(index);
        return (value == null || value.trim().length() < 1);
    }

	
	/**
	 * Looks the table up by the format's name, first in the form's cache and then as a public
	 * field of the application class through reflection, and caches a found table in the form. A
	 * reflection failure leaves null, and a null result is looked up again on the next call.
	 */
	public EditTable getValidatorTable() {
		if (validatorTable == null && getValidationProperties() != null) {
			String validatorTableName = getValidationProperties().getEditTableName();
			if (validatorTableName != null) {
				validatorTable = getTuiForm().getValidatorTable(validatorTableName);
				if (validatorTable == null) {
					try {
						App app = getTuiForm().getApp();
						Class appclass = app.getClass();
						
						Field tablefield = appclass.getField(validatorTableName);
						validatorTable = (EditTable)tablefield.get(app);
						getTuiForm().addValidatorTable(validatorTableName, validatorTable);
					}
					catch (Exception e) {
					}
				}
			}
		}
		return validatorTable;
	}

	
	/**
	 * Starts a set statement, in which the first attribute setter performs the reset and later
	 * ones skip it.
	 */
	public void beginSetStatement() {
		setStatementActive = true;
	    setStatementResetDone = false;
	}	

	
	public void endSetStatement() {
		setStatementActive = false;
	}

	
	/**
	 * For each occurrence, copies set-modified onto modified-by-user; flags that are already true
	 * are never cleared.
	 */
	public void propagateSetModifiedProperty() {
		for (int ii = 0; ii < getArraySize(); ++ ii) {
			TuiFieldProperties fprops = getFieldProperties(ii);
			if (fprops.isSetmodified())
				fprops.setIsModifiedByUser(true);
		}
	}

	
	public void clearModifiedByUser() {
		for (int ii = 0; ii < getArraySize(); ++ ii) {
			TuiFieldProperties fprops = getFieldProperties(ii);
			fprops.setIsModifiedByUser(false);
		}
	}

	
	public void clearModifiedDuringConverse() {
		for (int ii = 0; ii < getArraySize(); ++ ii) {
			TuiFieldProperties fprops = getFieldProperties(ii);
			fprops.setIsModifiedDuringConverse(false);
		}
	}
	
	
	/**
	 * Constant when either the data item or the validation format is missing.
	 */
	public boolean isConstant() {
		return dataitem == null || validationProperties == null;
	}
	
	
	public boolean isVariable() {
		return ! isConstant();
	}
	

	
	/**
	 * Needs validation properties, and throws NullPointerException when there are none.
	 */
	public boolean isMasked() {
		return validationProperties.isMasked();
	}

	
	public void setIsMasked(boolean is) {
		validationProperties.setMasked(is);
	}

	
	public void clearValidationFailed() {
		for (int ii = 0; ii < getArraySize(); ++ ii) {
			TuiFieldProperties fprops = getFieldProperties(ii);
			fprops.setValidationFailed(false);
		}
	}

	
	public boolean validationFailed() {
		for (int ii = 0; ii < getArraySize(); ++ ii) {
			if (validationFailed(ii))
				return true;
		}
		return false;
	}		

	
	public boolean isInitialValue(int index) {
		return getFieldProperties(index).isInitialValue();
	}

	
	public void setIsInitialValue(int index, boolean yesno) {
		getFieldProperties(index).setIsInitialValue(yesno);
	}

	
	public boolean validationFailed(int index) {
		return getFieldProperties(index).validationFailed();
	}

	
	public void setValidationFailed(int index, boolean yesno) {
		getFieldProperties(index).setValidationFailed(yesno);
	}

	
	/**
	 * Empties the item and then marks every occurrence as using the assigned value. If emptying
	 * throws JavartException, the occurrences are left unchanged.
	 */
	public void setEmpty() {
		if (dataitem == null)
			return;

		try {
			dataitem.setEmpty();
			setUseAssignedValue(true);
		} catch (JavartException e) {
			
		}
	}
	
	/**
	 * Moves a 1-based position by a number of cells, wrapping columns into the next or previous
	 * row and rows around the form. For example, on 80 columns and 24 rows, (80,24) moved by 1
	 * becomes (1,1).
	 */
	private void advancePosition(Point pos, int cells) {
		pos.x += cells;
		
		while (pos.x > form.getNumCols()) {
			pos.x -= form.getNumCols();
			
			pos.y ++;
			if (pos.y > form.getNumRows())
				pos.y = 1;
		}
		
		
		
		while (pos.x < 1) {
			pos.x += form.getNumCols();
			
			pos.y --;
			if (pos.y < 1)
				pos.y = form.getNumRows();
		}
	}
	
	
	/**
	 * Content starts one cell after the stored position and is split into one-row rectangles. For
	 * example, with 80 columns, column 75 and length 10, the content starts at 76, and the result
	 * is a width-5 rectangle at (76, row) plus a width-5 rectangle at column 1 of the next row.
	 * Length 0 gives an empty list.
	 */
	public List getContentAreas(int index) {
		
		Point start = new Point(getCol(index), getRow(index));
		int cellsleft = getLength();
		advancePosition(start, 1);
		
		ArrayList areas = new ArrayList();
		while (cellsleft > 0) {
			Rectangle rect = new Rectangle(start, new Dimension(0, 1));
			
			// The width runs to the end of the row, capped at the cells still left.
			rect.width = form.getNumCols() - start.x + 1;
			if (rect.width > cellsleft)
				rect.width = cellsleft;

			
			cellsleft -= rect.width;
			
			start.x = 1;
			start.y ++;
			if (start.y > form.getNumRows())
				start.y = 1;

			areas.add(rect);
		}
		
		return areas;
	}


	/**
	 * Returns the live list, so changes made through it affect this field.
	 */
	public ArrayList getFieldProperties() {
		return fieldProperties;
	}


	/**
	 * Does not update arraysize, so the new list must keep the same length for loops bounded by
	 * getArraySize.
	 */
	public void replaceFieldProperties(ArrayList newProperties) {
		fieldProperties = newProperties;
	}
}
