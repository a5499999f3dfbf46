/*
 * Keeps one shared stack of Tui3270Forms and runs a text conversation with it. showForm pushes a
 * form and drops any form it overlaps. converseForm pushes the input form and picks a device size
 * that fits the stack. It then creates or reuses a terminal emulator, draws fixed forms and then
 * floating forms, and runs the emulator's converse loop. Afterwards it stores the pressed key and
 * cursor position into the program's converse variables. The stack can be saved and restored
 * either inside the screen or in a Program. A cursor position requested through setCursorPosition
 * applies to one conversation only.
 */
package com.ibm.javart.forms.tui;

import com.ibm.javart.JavartException;
import com.ibm.javart.forms.common.GenericEmulator;
import com.ibm.javart.forms.common.GenericField;
import com.ibm.javart.forms.common.Utility;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import egl.ui.text.TextForm;
import egl.ui.text.TuiForm;
import egl.ui.text.TuiFormGroup;

import java.awt.Dimension;
import java.awt.Point;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class Tui3270Screen implements Serializable {
    private static final long serialVersionUID = 70L;

    /**
     * Created lazily by getDisplay without a program; the program is attached by the first setApp
     * call.
     */
    private static Tui3270Screen thescreen = null;

    private Program theapp = null;    // app that initialized the display
    private ArrayList<Tui3270Form> displaystack;
    /**
     * Snapshot made by saveScreen(); refresh() consumes it once.
     */
    private ArrayList<Tui3270Form> saveddisplaystack;
    private Tui3270TerminalEmulator emulator3270 = null;
    private Tui3270Form converseform = null;
    private boolean clearScreenFlag = false;
    /**
     * Set by setCursorPosition; cleared after each conversation, or when moveCursor rejects the
     * position.
     */
    private boolean useCursorPosition;
    /**
     * Form-relative and 1-based when set by the caller; recordCursorPosition stores negated screen
     * coordinates when the cursor lay outside the form.
     */
    private int cursorLine;
    private int cursorColumn;

    public static Tui3270Screen getDisplay() {
        if (thescreen == null)
            thescreen = new Tui3270Screen(null);
        return thescreen;
    }

    private Tui3270Screen(Program app) {
        if (app != null) {
            setApp(app);
        }

        displaystack = new ArrayList<Tui3270Form>();
    }

    public Tui3270TerminalEmulator getEmulator() {
        return emulator3270;
    }

    /**
     * An emulator of the same size is reused, switching form group only if it changed. A different
     * size releases the old emulator and builds a new one for the display type. An unknown display
     * type leaves no emulator and shuts down.
     */
    private void initEmulator(TuiForm form, Dimension deviceSize, Dimension floatingSize) throws JavartException {
    	TuiFormGroup formGroup = form.getFormGroup();
        if (emulator3270 != null) {
            if (deviceSize.width == emulator3270.getCols() && deviceSize.height == emulator3270.getRows()) {
                if (formGroup != emulator3270.getFormGroup())
                	emulator3270.changeFormGroup(formGroup, false, deviceSize, floatingSize);
                emulator3270.clearTextRuns();
            } else {
                emulator3270.releaseResources();
                emulator3270 = null;
            }
        }

        if (emulator3270 == null) {
	        int displayType = GenericEmulator.getDisplayType();
	        switch (displayType) {
	        case GenericEmulator.DISPLAYTYPE_SWING:
	            emulator3270 = new Tui3270SwingTerminalEmulator(form.program(), formGroup, deviceSize, floatingSize);
	            break;
	        case GenericEmulator.DISPLAYTYPE_CURSES:
	            emulator3270 = new Tui3270CursesTerminalEmulator(form.program(), formGroup, deviceSize, floatingSize);
	            break;
	        default:
	            break;
	        }
	        if (emulator3270 == null) {
	            Utility.shutdown("EGL1409E", null);
	        }
	    }
    }

    /**
     * Order matters: values are pulled into the fields before the push, the forms are drawn before
     * cursor and error attributes are applied, and the cursor is recorded after the loop ends.
     */
    public void converseForm(TextForm form) throws JavartException {
        Program app = form.program();
        setApp(app);
        form.updateCurrentValues();		// Update TUI Field to have current Form values
        showForm(form, true);			// Push the form as the converse form
        materializeForms();
        emulator3270.updateImplicitCursor();
        emulator3270.updateFieldErrorAttributes();
        emulator3270.converseLoop();
        recordCursorPosition();
        
	    int key = emulator3270.getUserKey();
	    form.setUserKey(key);
	    // The key is stored in EZEAID, and eventKey receives EZEAID's string form.
	    app.egl__ui__text__ConverseVar.EZEAID.setKey(key);
	    app.egl__ui__text__ConverseVar.EZEAID.setBypass(emulator3270.isBypassKey(key));
	    Assign.run(app, app.egl__ui__text__ConverseVar.eventKey,
                    app.egl__ui__text__ConverseVar.EZEAID.toString());
        
        // The requested cursor position is used for one conversation only.
        useCursorPosition = false;
    }

    /**
     * The saved snapshot is left untouched.
     */
    public void clearScreen() {
    	displaystack.clear();
        if (emulator3270 != null)
        	emulator3270.clear();
    }
    
    public void saveScreen() {
    	saveddisplaystack = new ArrayList<Tui3270Form>();
    	saveddisplaystack.addAll(displaystack);
    }

    /**
     * With no snapshot the stack is unchanged, and a snapshot is restored only once.
     */
    public void refresh() {
    	if (saveddisplaystack != null) {
    		displaystack = new ArrayList<Tui3270Form>();
    		displaystack.addAll(saveddisplaystack);
    		
    		saveddisplaystack = null;
    	}
    }
    
    public void saveScreen(Program app) {
    	ArrayList list = new ArrayList<Tui3270Form>();
    	list.addAll(displaystack); //copy the contents - don't copy the pointer!
    	app._3270display(list);
    }

    /**
     * Takes the program's list itself and empties the program's slot, so a second call does
     * nothing.
     */
    public void refresh(Program app) {
    	ArrayList list = app._3270display();
    	if (list != null) {
    		displaystack = list;
    		app._3270display(null);
    	}
    }

    public void showForm(TextForm form) throws JavartException {
    	showForm(form, false);
    }

    // Just push the form. isInputForm will be true if a conversational show
    private void showForm(TuiForm form, boolean isInputForm) throws JavartException {
        Program app = form.program();
        Tui3270Form viewForm = new Tui3270Form(form);
        viewForm.initialize(isInputForm);
        viewForm.updateCurrentValues();
        // An old form is removed only if it overlaps the new one and either both are fixed, or the
        // old one is floating and its program is no longer running. A fixed form under a new
        // floating form always stays.
        Iterator iter = displaystack.iterator();
        while (iter.hasNext()) {
        	Tui3270Form oldForm = (Tui3270Form) iter.next();
        	//remove any TextForm under the displayed form, but not the Floating Forms unless their program is no longer running
            if ( ((!form.isFloating() && !oldForm.getTuiForm().isFloating()) || (oldForm.getTuiForm().isFloating() && !form.program()._runUnit().isRunning(oldForm.getTuiForm().program()))) 
            		&& oldForm.overlaps(viewForm) )
                iter.remove();
        }
        // The pending validation message number moves onto the form and is reset to 0 for the next
        // show.
        viewForm.setMessageNumber(app.egl__ui__text__ConverseVar.validationMsgNum.getValue());
        app.egl__ui__text__ConverseVar.validationMsgNum.setValue(0);
        displaystack.add(viewForm);
        if (isInputForm)
            converseform = viewForm;
    }

    /**
     * Picks the size with the least combined row and column slack; on a tie the first one wins.
     * For a 24x80 extent, 24x80 (slack 0) beats 32x80 (slack 8). Returns null for an empty
     * collection.
     */
    public Dimension chooseDeviceSize(Collection deviceSizes, Dimension textExtent) {
        Dimension chosenDeviceSize = null;
        int currDelta;
        int smallestDelta = 0;

        for (Iterator iter = deviceSizes.iterator(); iter.hasNext();) {
            Dimension currSize = (Dimension) iter.next();
            currDelta = currSize.height - textExtent.height + currSize.width - textExtent.width;
            if (chosenDeviceSize == null || currDelta < smallestDelta) {
                smallestDelta = currDelta;
                chosenDeviceSize = currSize;
            }
        }
        return chosenDeviceSize;
    }

    /**
     * Calls getTextForm on every stacked form and expects converseform to be set.
     */
    private void materializeForms() throws JavartException {
        java.util.List deviceSizes = null;
        Dimension ribbonSize = new Dimension(0, 0);
        Dimension mainSize = new Dimension(0, 0);

        // find default device size
        for (int i = 0; i < displaystack.size(); i++) { // for each form in
														// displaystack
            TextForm currentForm = displaystack.get(i).getTextForm();
            // Get the device sizes for the currentForm form
            ArrayList currentFormDeviceSizes = currentForm.getDeviceSizes();

            // deviceSizes becomes the set of sizes that every stacked form supports.
            if (deviceSizes != null) {
                // if deviceSizes != null, then refine the device sizes to only
				// those that match the size of the current form
                Iterator iter = deviceSizes.iterator();
                while (iter.hasNext()) {
                	Dimension currDim = (Dimension) iter.next();
                    if (!currentForm.hasDeviceSize(currDim.height, currDim.width))
                        iter.remove();
                }
            } else {
                deviceSizes = new ArrayList();
                deviceSizes.addAll(currentFormDeviceSizes);
            }

            // Floating forms widen the ribbon to the largest rows and columns among them. Fixed
            // forms extend the main extent to their last row and column; a form at row 3 with 20
            // rows reaches row 22.
            if (currentForm.isFloating()) {
                if (currentForm.getNumRows() > ribbonSize.height)
                    ribbonSize.height = currentForm.getNumRows();
                if (currentForm.getNumCols() > ribbonSize.width)
                    ribbonSize.width = currentForm.getNumCols();
            } else {
            	if (currentForm.getRow() + currentForm.getNumRows() - 1 > mainSize.height)
                    mainSize.height = currentForm.getRow() + currentForm.getNumRows() - 1;
            	if (currentForm.getCol() + currentForm.getNumCols() - 1 > mainSize.width)
                    mainSize.width = currentForm.getCol() + currentForm.getNumCols() - 1;
            }
        }

		TuiFormGroup parentFormGroup = converseform.getTuiForm().getFormGroup();
		
        // eliminate device sizes that are too small
        if (deviceSizes != null) {
	        Iterator iter = deviceSizes.iterator();
	        while (iter.hasNext()) {
	            Dimension currDim = (Dimension) iter.next();
	            if (mainSize.width > currDim.width || mainSize.height > currDim.height ||
	            		!parentFormGroup.isDeviceSizeValid(false, currDim, ribbonSize))  
	                iter.remove();
	        }
	    }

        if (deviceSizes == null || deviceSizes.size() == 0)
            Utility.shutdown("EGL1410E", null);
            
 		initEmulator(converseform.getTextForm(), chooseDeviceSize(deviceSizes, mainSize), ribbonSize);
 		
        // Redrawing is switched off while drawing and switched back on before the final repaint.
        getEmulator().setIsRedrawing(false);
        getEmulator().clear();
        
        // Materialize the forms
        int size = 2*displaystack.size();       // two passes over the stack
        for (int i = 0; i < size; i++){
                
            Tui3270Form currentForm = displaystack.get(i % displaystack.size());	
			// first show all the non-floating forms, then accept only floating forms
			if ((i < displaystack.size() && currentForm.getTuiForm().isFloating()) ||
					(i >= displaystack.size() && !currentForm.getTuiForm().isFloating())) 
			continue;
			boolean formIsInputForm = converseform == currentForm;

            currentForm.setIsDeferJustify(formIsInputForm &&
                    currentForm.getTextForm().getErrorField() != null);
            
            // A floating form that did not fit restarts both passes from index 0, with the size
            // recomputed from the current stack.
            if (!currentForm.materialize(emulator3270, formIsInputForm)) {
                    i = -1;
                    size = 2*displaystack.size();
            	continue;
            }
            
            // Cursor precedence: the error field, then the initial cursor field unless a position
            // was requested, then the requested position.
            if (formIsInputForm) {
		    	GenericField cursorField = emulator3270.getErrorField();
		        if (cursorField == null) {
		        	if (!useCursorPosition)
		        		cursorField = emulator3270.getInitialCursorField();
		        }
		            
		        if (cursorField != null) {
		        	emulator3270.moveToField(cursorField);
		        } else {
		        	if (useCursorPosition)
		        		moveCursor();
		        }
                
		        emulator3270.showError();
            }
                
        }

        getEmulator().setIsRedrawing(true);
        getEmulator().repaintAll();
    }
    
	/**
	 * Example: a form at row 5, column 10 with cursorLine 2 and cursorColumn 3 moves the cursor to
	 * 6, 12. Out-of-form values clear the request and throw EGL1464E.
	 */
	private void moveCursor() throws JavartException {
		// Move the cursor to the requested position within the converse form
		if (cursorLine > 0 && cursorColumn > 0
				&& cursorLine <= converseform.getTextForm().getNumRows()
				&& cursorColumn <= converseform.getTextForm().getNumCols()) {
			emulator3270.moveVisualCursor(cursorLine + converseform.getRow() - 1, cursorColumn + converseform.getCol()- 1);
		} else {
			useCursorPosition = false;
			Program app = getApp();
			JavartUtil.throwRuntimeException("EGL1464E", JavartUtil.errorMessage(
				app, "EGL1464E", new Object[]{cursorLine, cursorColumn}), app);
		}
	}

	/**
	 * Example: a form at row 5 with the cursor at screen row 7 gives cursorLine 3; outside the
	 * form, the negated screen coordinates are stored.
	 */
	private void recordCursorPosition() {
		Point pos = emulator3270.getVisualCursorPos();
		int row = converseform.getRow();
		int col = converseform.getCol();
		TuiForm tuiForm = converseform.getTuiForm();
		
		if ((pos.y >= row && pos.y <= row + tuiForm.getNumRows()) && 
			(pos.x >= col && pos.x <= col + tuiForm.getNumCols())) {
			cursorLine = pos.y - row + 1;
			cursorColumn = pos.x - col + 1;
		} else {//out of range
			cursorLine = -pos.y;
			cursorColumn = -pos.x;
		}
	}

    /**
     * Removes floating forms stacked below the given form; if the form is not in the stack, every
     * floating form is removed.
     */
    public void clearFloatingForms(Tui3270Form form){
    	Iterator iter = displaystack.iterator();
        while (iter.hasNext()) {
        	Tui3270Form oldForm = (Tui3270Form) iter.next();
        	if (oldForm == form)
        		break;
        	if (oldForm.getTuiForm().isFloating())
                iter.remove();
        }
    }

    public void setEmulatorVisible(boolean value) {
        if (emulator3270 != null)
            emulator3270.setEmulatorVisible(value);
    }

    public int getFormStackPosition(Tui3270Form form) {
        return displaystack.indexOf(form);
    }

    /**
     * Falls back to the emulator's program when setApp was never called.
     */
    public Program getApp() {
        if (theapp == null && emulator3270 != null)
            theapp = emulator3270.getApp();
		return theapp;
    }

    /**
     * Only the first program is kept and sets the run unit; later calls are ignored.
     */
    public void setApp(Program app) {
        if (theapp==null) {
            theapp = app;
		    Utility.setRunUnit(app._runUnit());
        }
    }

    public void setClearScreenOnDisplay(boolean value) {
        clearScreenFlag = value;
    }

    public boolean clearScreenOnDisplay() {
        return clearScreenFlag;
    }
    
    public void setCursorPosition(int line, int column) {
    	useCursorPosition = true;
    	cursorLine = line;
    	cursorColumn = column;
    }

	public int getCursorLine() {
		return cursorLine;
	}

	public int getCursorColumn() {
		return cursorColumn;
	}

}
