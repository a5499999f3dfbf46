/*
 * Wraps a TuiForm so it can be drawn on a 3270-style emulator. It builds one Tui3270Field for each
 * in-bounds occurrence of each form field. It places the form at its own row and column, or stacks
 * it into the emulator's floating area, and then draws its fields. initialize must run before
 * materialize and the update methods, because they walk allfields, which addField fills. When the
 * form is the converse form, materialize also hands the terminal emulator the form's message
 * field, error field, bypass keys and help key.
 */
package com.ibm.javart.forms.tui;

import com.ibm.javart.JavartException;
import com.ibm.javart.Storage;
import com.ibm.javart.forms.common.GenericField;
import com.ibm.javart.forms.common.GenericForm;
import com.ibm.javart.forms.common.Utility;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.util.JavartUtil;

import egl.ui.text.PrintForm;
import egl.ui.text.TextForm;
import egl.ui.text.TuiField;
import egl.ui.text.TuiForm;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Tui3270Form extends GenericForm {
    private static final long serialVersionUID = 70L;

    private TuiForm tuiform = null;
    private Tui3270EmulatorAdapter emulator3270 = null;
    private Tui3270Field initialcursorfield = null;
    private Tui3270Field messageField = null;
    private int msgnum = 0;
    /**
     * Set by the screen only for the converse form when its TextForm has an error field.
     */
    private boolean deferjustify = false;
    /**
     * Filled only when a floating form is materialized; it stays null for fixed forms.
     */
    private List transparentAreas = null;

    public Tui3270Form(TuiForm tuiform) {
        this.tuiform = tuiform;
        setBidiInput(tuiform.isBidiInput());
        setOrientation(tuiform.getOrientation());
        // Floating forms get their position later, in materialize, from the emulator's floating
        // area.
        if (!tuiform.isFloating()) {
        	disprow = tuiform.getRow();
        	dispcol = tuiform.getCol();
        }
    }

    public Tui3270EmulatorAdapter get3270Emulator() {
        return emulator3270;
    }

    public void setEmulator(Tui3270EmulatorAdapter emulator3270) {    	
        super.setEmulator(emulator3270);
        // Bidi swapping flags come from the form group, not from the form itself.
        if (isBidiInput()) {
            emulator3270.setSymmetricSwapping(tuiform.getFormGroup().isSymmetricSwapping());
            emulator3270.setNumericSwapping(tuiform.getFormGroup().isNumericSwapping());
        }
		this.emulator3270 = emulator3270;
    }

    public Collection getModifiedFields() {
        ArrayList modfields = new ArrayList();
        // Fields are returned in allfields order, which is the order addField created them in.
        for (Tui3270Field curr : (ArrayList<Tui3270Field>) allfields) {
            if (curr.isModified()) {
                modfields.add(curr);
            }
        }
        return modfields;
    }
    
    public Tui3270Field getInitialCursorField() {
    	return initialcursorfield;
    }

    public void initialize() throws JavartException {
        initialize(false);
    }

    /**
     * When getCursorCol is true, addField records the occurrence marked as cursor; if several are
     * marked, the last one visited wins.
     */
    public void initialize(boolean getCursorCol) throws JavartException {
        for (TuiField curr : (List<TuiField>) tuiform.getFields()) {
            addField(curr, getCursorCol);
        }
    }

    public boolean materialize(Tui3270EmulatorAdapter emulator) throws JavartException {
    	return materialize(emulator, false);
    }

    /**
     * Returns false when a floating form no longer fits below the forms already placed; the
     * floating area has then been cleared and the caller must draw again.
     */
    public boolean materialize(Tui3270EmulatorAdapter emulator, boolean isConverseForm) throws JavartException {
        setEmulator(emulator);
		if (tuiform.isFloating()) {
			Rectangle floatingArea = emulator.getFloatingAreaBounds(); // area
																		// to
																		// be
																		// filled
																		// (column
																		// 1
																		// through
																		// first
																		// decoration
																		// column
																		// -1)
			if (tuiform.getNumCols() > floatingArea.width || tuiform.getNumRows() > floatingArea.height)
				Utility.shutdown("EGL1404E", new Object[] {tuiform.name()});
			// Example: a floating area 20 rows high, prevRows 15 and an 8-row form gives 15 + 8 -
			// 1 = 22 > 20, so it does not fit. With prevRows 1 the form fits and is placed at the
			// area's first row.
			int prevRows = emulator.getCurrentFloatingAreaPosition();
			if (prevRows + tuiform.getNumRows() - 1 > floatingArea.height) {
				emulator.clearFloatingArea(this);
				return false;
			}
			// Row is floatingArea.y + prevRows - 1, and the column is the area's left edge; with y
			// 3 and prevRows 1 the form starts at row 3.
			setPosition(floatingArea.y + prevRows - 1, floatingArea.x);// row -
																		// 1 +
																		// prevRows,
																		// col
																		// -
																		// 1 +
																		// 1
			emulator.advanceCurrentFloatingAreaPosition(tuiform.getNumRows());
            // Transparent areas are computed from the position that was just set.
            if (getTuiForm().isFloating())
                transparentAreas = tuiform.getTransparentAreas(getRow(), getCol());
		} else {
			setPosition(tuiform.getRow(), tuiform.getCol());
		}

        TuiField errorField = null;
        int errorIndex = 0;
        String errorMsg = null;
        // Error details are only taken from a TextForm that currently has an error field.
        if (tuiform instanceof egl.ui.text.TextForm &&
                ((egl.ui.text.TextForm) tuiform).getErrorField() != null) {

            errorField = ((egl.ui.text.TextForm) tuiform).getErrorField();
            errorIndex = ((egl.ui.text.TextForm) tuiform).getErrorIndex();
            errorMsg = ((egl.ui.text.TextForm) tuiform).getErrorMessage();
        }
        
        // Clear Areas of Form that should be Hidden to allow the floating window below to show
        List clearAreas = tuiform.getOpaqueAreas(getRow(), getCol());
        if (clearAreas != null)
            this.emulator.clearAreas(clearAreas);

        if (this.emulator instanceof Tui3270TerminalEmulator) {
            ((Tui3270TerminalEmulator) this.emulator).setMessage(null);
        }
        
        for (Tui3270Field curr : (Collection<Tui3270Field>) getAllFields()) {
            TuiField currField = curr.getTuiField();
            Storage currStore = currField.getStorage();

            // Zero-length fields are not drawn, but they are still checked as the message or error
            // field.
            if (curr.getLength() > 0)
                curr.materialize(emulator, isConverseForm);

            TuiField msgTuiField = tuiform.getMessageField();
            if (currStore != null && msgTuiField != null && currField == msgTuiField)
                messageField = curr;

            // Both the template and the array index must match, because one TuiField yields one
            // Tui3270Field per occurrence.
            if (errorField == currField && errorIndex == curr.getFieldIndex())
                ((Tui3270TerminalEmulator) this.emulator).setPrimaryErrorField(curr, errorMsg);
        }
        
        // The converse-only setup requires the emulator to be a Tui3270TerminalEmulator.
        if (isConverseForm && tuiform instanceof egl.ui.text.TextForm) {
            Tui3270TerminalEmulator  terminalEmulator = (Tui3270TerminalEmulator) emulator;
        	terminalEmulator.setMessageField(messageField);
            terminalEmulator.setConverseForm(this);
            terminalEmulator.setBypassKeys(getTextForm().getValidationBypassKeys());
            
            int helpKey = getTextForm().getHelpKey();
            // -1 means no help key is defined
            if (helpKey != -1) {
	            String formId = getTextForm().getHelpFormId();
	            if (formId != null && formId.length() > 0) {
	                terminalEmulator.setHelpKey(helpKey);
	                terminalEmulator.setHelpForm(formId);
	            }
            }
        }
        return true;
    }

    /**
     * Bit 0 of renderType marks highlighting, and base colors 1 and 3 are treated as protected.
     * Example: with all fields on default color, base 1 highlighted gives 8 and base 4 highlighted
     * gives 5. Without that setting, only highlighting matters: 8 or 3.
     */
    public int getDefaultColor(int baseColor, int renderType) {
    	int colorResult = 3;
    	boolean isHighlighted = ((renderType & 1) != 0);
    	boolean isProtectedAttr = (baseColor == 3 || baseColor == 1);				
		
    	if (tuiform.isAllFieldsDefaultColor())
    	{			
	    	if (isProtectedAttr)
	    		if (isHighlighted)    		
	    			colorResult = 8;
	    		else
	    			colorResult = 2;
	    	else
	    		if (isHighlighted)			
	    			colorResult = 5;	
	    		else
	    			colorResult = 3;
    	}
    	else 
    	{
			if (isHighlighted)			
				colorResult = 8;	
			else
				colorResult = 3;
    	}

		return colorResult;
    }

    /**
     * Only row spans are compared, because both rectangles use column 1 and width 1, and the rows
     * come from the TuiForm definitions. Rows 1-5 against rows 5-7 overlap, while rows 1-5 against
     * rows 6-7 do not.
     */
    public boolean overlaps(Tui3270Form other) {
        TuiForm otherTuiForm = other.getTuiForm();
        Rectangle thisRect = new Rectangle(1, tuiform.getRow(), 1, tuiform.getNumRows());
        Rectangle otherRect = new Rectangle(1, otherTuiForm.getRow(), 1, otherTuiForm.getNumRows());
        return thisRect.intersects(otherRect);
    }

    /**
     * The force flag is passed unchanged to each field's refresh.
     */
    public void updateCurrentValues(boolean force) throws JavartException {
        for (Tui3270Field curr : (ArrayList<Tui3270Field>) allfields) {
            curr.refreshTuiValue(force);
        }
    }

    public void updateCurrentValues() throws JavartException {
    	updateCurrentValues(false);
    }

    public boolean isDeferJustify() {
        return deferjustify;
    }

    public void setIsDeferJustify(boolean value) {
        deferjustify = value;
    }

    // field may be null
    public void setCursorField(Tui3270Field field) {
        // Does nothing for print forms; a null field clears the current field, using index 0.
        TextForm currentForm = getTextForm();
        if (currentForm == null)
            return;

        TuiField tuiField = null;
        int fieldIndex = 0;
        if (field != null) {
            tuiField = field.getTuiField();
            fieldIndex = field.getFieldIndex();
        }

        currentForm.setCurrentField(tuiField, fieldIndex );
    }

    /**
     * Row and column are 1-based within the form. An occurrence outside 1..numRows or 1..numCols
     * is skipped and only reported when tracing is on.
     */
    protected void addField(TuiField template, boolean getCursorCol) throws JavartException {
        Tui3270Field newField;
        int currRow;
        int currCol;
        for (int i = 0; i < template.getArraySize(); i++) {
            currRow = template.getRow(i);
            currCol = template.getCol(i);
            // Ignore fields that fall outside the form's bounds
            if (currCol < 1 || currRow < 1 || currCol > tuiform.getNumCols() || currRow > tuiform.getNumRows()) {
                Trace trace = getTuiForm().program()._runUnit().getTrace();
                if (trace.traceIsOn()) {
                    trace.put(JavartUtil.errorMessage(Utility.getApp(), "EGL1405E", new Object[] {template.getIdentifier()}));
                }
                continue;
            }
            newField = new Tui3270Field(this, template, i);
            newField.initField();
            allfields.add(newField);
            if (getCursorCol && template.isCursor(i))
                initialcursorfield = newField;
        }
    }
    
    public List getTransparentAreas() {
    	return transparentAreas;
    }

    public TuiForm getTuiForm() {
    	return tuiform;
    }

    public TextForm getTextForm() {
        return (tuiform instanceof TextForm) ? (TextForm) tuiform : null;
    }

    public PrintForm getPrintForm() {
        return (tuiform instanceof PrintForm) ? (PrintForm) tuiform : null;
    }
    
    public int getMessageNumber() {
    	return msgnum;
    }

    public void setMessageNumber(int msgnum) {
    	this.msgnum = msgnum;
    }

    /**
     * Uses the first device size listed for the form.
     */
    public int getEndCol() {
    	return ((Dimension) getTuiForm().getDeviceSizes().get(0)).width;
    }
	
	public void setOrientation(String orientation) {
		setOrientation(orientation, false);
	}
	
	/**
	 * The orientation is stored even before fields exist, and every existing field is then
	 * updated.
	 */
	public void setOrientation(String orientation, boolean saveSwapInfo) {
		this.orientation = orientation;
		if (allfields == null)
			return;
		for (int i=0; i< allfields.size(); i++) {
			GenericField field = (GenericField) allfields.get(i);
			field.setFormOrientation(orientation, saveSwapInfo);
		}
	}

}
