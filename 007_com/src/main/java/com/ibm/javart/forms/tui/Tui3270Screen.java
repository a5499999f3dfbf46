package com.ibm.javart.forms.tui;

import com.ibm.javart.JavartException;
import com.ibm.javart.forms.common.GenericEmulator;
import com.ibm.javart.forms.common.GenericField;
import com.ibm.javart.forms.common.Utility;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.resources.Program;

import egl.ui.text.TextForm;
import egl.ui.text.TuiForm;
import egl.ui.text.TuiFormGroup;

import java.awt.Dimension;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * This class maintains the list of forms being displayed and renders them
 * on the screen using the TUI emulator.
 *
 */

public class Tui3270Screen implements Serializable {
	
	private static final long serialVersionUID = 70L;
	
	private static Tui3270Screen thescreen = null;
	private Program theapp = null;
	
	// Stack of Tui3270Forms currently being displayed.
	// Bottom to top.
	private ArrayList displaystack = null;
	private ArrayList saveddisplaystack = null;
	
	// Actual interface to the emulator that is used.
	private Tui3270TerminalEmulator emulator3270 = null;
	
	// The text form that is currently conversing.
	private Tui3270Form converseform = null;

	// If true, need to clear a form before displaying.
	private boolean clearScreenFlag = false;
	
	/**
	 * Created on first use with no program. setApp attaches one later, and every caller shares
	 * this one screen.
	 */
	public static Tui3270Screen getDisplay()
	{
		if (thescreen == null)
			thescreen = new Tui3270Screen(null);
		
		return thescreen;
	}
	

	private Tui3270Screen(Program rp)
	{
		if (rp != null)
			setApp(rp);
		
		displaystack = new ArrayList();
	}
	
	public Tui3270TerminalEmulator getEmulator()
	{
		return emulator3270;
	}
	
	/**
	 * Reuses the current emulator when the terminal size matches, clearing only its text runs.
	 * Otherwise it releases the emulator and builds a new one. A display type other than 1 or 3
	 * leaves it null and shuts down with EGL1409E.
	 */
	private void initEmulator(TuiForm form, Dimension termsize, Dimension maxformsize) throws JavartException
	{
		TuiFormGroup formgroup = form.getFormGroup();
		
		if (emulator3270 != null)
		{
			// Dispose of the emulator if the terminal size is different.
			if (termsize.width != emulator3270.getCols() || termsize.height != emulator3270.getRows())
			{
				emulator3270.releaseResources();
				emulator3270 = null;
			}
			else	// Just reinit the emulator
				emulator3270.clearTextRuns();
		}
		
		if (emulator3270 == null)
		{
			// Create based on the display type.
			switch(GenericEmulator.getDisplayType())
			{
				case 1:
					emulator3270 = new Tui3270SwingTerminalEmulator(form.program(), formgroup, termsize, maxformsize);
				break;
				
				case 3:
					emulator3270 = new Tui3270CursesTerminalEmulator(form.program(), formgroup, termsize, maxformsize);
				break;
			}
			
			if (emulator3270 == null)
				Utility.shutdown("EGL1409E", null);
		}
		
	}
	
	/**
	 * The order matters. The form must be on the stack and materialized before the emulator exists
	 * for the cursor, error and converse steps. The chosen key is then stored on the form, in
	 * EZEAID and in eventKey.
	 */
	public void converseForm(TextForm tform) throws JavartException
	{
		setApp(tform.program());
		
		tform.updateCurrentValues();
		
		// Display the form
		showForm(tform, true);
		
		// Finish emulator configuration
		materializeForms();
		// emulator3270 is null until materializeForms has run at least once.
		emulator3270.updateImplicitCursor();
		
		emulator3270.updateFieldErrorAttributes();
		
		// Process input from the user.		
		emulator3270.converseLoop();
		
		// Return the user's selected key.
		int userkey = emulator3270.getUserKey();		
		tform.setUserKey(userkey);
		tform.program().egl__ui__text__ConverseVar.EZEAID.setKey(userkey);
		tform.program().egl__ui__text__ConverseVar.EZEAID.setBypass(emulator3270.isBypassKey(userkey));	
		Assign.run(tform.program(), tform.program().egl__ui__text__ConverseVar.eventKey, new EventKey(userkey).toString());
	}
		
	public void clearScreen()
	{
		// Only the live stack is emptied. A stack saved by saveScreen survives, so refresh can
		// still bring it back.
		displaystack.removeAll(displaystack);
		
		if (emulator3270 != null)
			emulator3270.clear();
	}
	
	public void saveScreen()
	{
		// A fresh list, so later showForm or clearScreen calls leave the snapshot alone. The form
		// objects themselves are shared.
		saveddisplaystack = new ArrayList();
		saveddisplaystack.addAll(displaystack);
	}
	
	public void refresh()
	{
		// Without an earlier saveScreen this does nothing. Nothing is repainted here; the restored
		// stack is drawn at the next materialize.
		if (saveddisplaystack != null)
		{
			displaystack = new ArrayList();
			displaystack.addAll(saveddisplaystack);
		}
	}
	
	public void showForm(TextForm tform) throws JavartException
	{
		showForm(tform, false);
	}
	
	/**
	 * Show a form on the screen.
	 * @param tform The form to show.  
	 * @param isConverse Whether the form becomes the conversing form.
	 */
	private void showForm(TuiForm tform, boolean isConverse) throws JavartException
	{
		// Instantiate the form
		Tui3270Form rtform = new Tui3270Form(tform);
		rtform.initialize(isConverse);
		rtform.updateCurrentValues();
		
		// Forms in the same location as the new form may be removed.
		for (Iterator it = displaystack.iterator(); it.hasNext();)
		{
			// Only two non-floating forms that overlap replace each other. A floating form is
			// never removed here and never removes another.
			Tui3270Form dtform = (Tui3270Form) it.next();
			
			// If we overlap another form and neither form is floating 
			// then remove the item from the stack.
			if (dtform.overlaps(rtform) && (!tform.isFloating() && !dtform.getTuiForm().isFloating()))
				it.remove();
		}


		// Copy the current message number to the form, if there is one.
		Program program = getApp();
		if (program != null)
		{
			// The pending validation message moves to this form and is reset to 0, so only one
			// shown form receives it.
			rtform.setMessageNumber(program.egl__ui__text__ConverseVar.validationMsgNum.getValue());
			program.egl__ui__text__ConverseVar.validationMsgNum.setValue(0);		
		}
		
		// Add the new form to the display stack.
		// The topmost form is the last one in the array.
		displaystack.add(rtform);
		
		// Showing a form that is not conversing leaves the earlier conversing form in place.
		if (isConverse)
			converseform = rtform;		
	}
	
	/** Choose the size whose combined difference in rows and columns from
	 *  the most-likely size is smallest. */
	public Dimension chooseDeviceSize(Collection formsizes, Dimension likelysize)
	{		
		// The rating is signed, not absolute. For a likely size of 20 rows by 78 columns, 24x80
		// rates 4+2=6 and 32x80 rates 14+2=16, so 24x80 wins. An empty collection returns null.
		Dimension besttruesize = null;
		
		int coderating = 0;
		int bestrating = 0;
		
		for (Iterator it = formsizes.iterator(); it.hasNext();)
		{
			// Get the next size on the list.
			Dimension truesize = (Dimension) it.next();			
			
			// The rating is the summed distance from the most likely size.
			coderating = (truesize.height - likelysize.height) + (truesize.width - likelysize.width);
			
			// The strict less-than keeps the first of several equal ratings.
			if (besttruesize == null || coderating < bestrating)
			{
				besttruesize = truesize;
				bestrating = coderating;
			}
		}
		
		return besttruesize;
	}
		
	private void materializeForms() throws JavartException
	{
		// The forms need to be resized to a single size.
		
		// Determine the size of the screen layout.
		
		// Create an empty list of emulator sizes.
		ArrayList understoodsizes = null;

		// The maximum space we have where fields can't be moved.
		Dimension ftreespace = new Dimension(0, 0);
		
		// The maximum space we will need where fields can be moved.
		Dimension tiledspace = new Dimension(0, 0);
		
		// One pass builds three things: the device sizes every form accepts, the largest floating
		// form, and the furthest bottom-right cell of the tiled forms.
		for (int i = 0; i < displaystack.size(); i++)
		{
			TuiForm tform = ((Tui3270Form) displaystack.get(i)).getTextForm();
			
			// Get the list of sizes the emulator can display.
			ArrayList truesizes = tform.getDeviceSizes();
			
			// Intersect the list of understood sizes
			// This is the list of the emulator sizes understood by all forms.
			if (understoodsizes == null)
			{
				// Fill in the list.				
				understoodsizes = new ArrayList();
				understoodsizes.addAll(truesizes);
			}
			else
			{
				// Intersect
				for(Iterator uit = understoodsizes.iterator(); uit.hasNext();)
				{
					Dimension truesize = (Dimension) uit.next();
					if (!tform.hasDeviceSize(truesize.height, truesize.width))
						uit.remove();
				}
			}
			
			// Determine whether the form is free or tiled.
			if (tform.isFloating())
			{
				if (tform.getNumRows() > ftreespace.height)
					ftreespace.height = tform.getNumRows();
				if (tform.getNumCols() > ftreespace.width)
					ftreespace.width = tform.getNumCols();
			}
			else
			{
				// Rows and columns are 1-based, so a form at row 3 with 5 rows ends on row 7.
				if (tform.getRow() + tform.getNumRows() - 1 > tiledspace.height)
					tiledspace.height = tform.getRow() + tform.getNumRows() - 1;
				if (tform.getCol() + tform.getNumCols() - 1 > tiledspace.width)
					tiledspace.width = tform.getCol() + tform.getNumCols() - 1;
			}
		}
		
		// Remove any sizes where the tiled or free areas don't fit.
		
		TuiFormGroup formgroup = converseform.getTuiForm().getFormGroup();
		
		// The list is null only when the display stack is empty, and that case shuts down below.
		if (understoodsizes != null)
		{						
			for(Iterator uit = understoodsizes.iterator(); uit.hasNext();)
			{
				Dimension truesize = (Dimension) uit.next();
				// A size survives only if it holds every tiled form and the form group accepts it
				// with the floating extent.
				if (tiledspace.width > truesize.width || tiledspace.height > truesize.height || !formgroup.isDeviceSizeValid(false /* don't reconstruct */, truesize, ftreespace))
					uit.remove();
			}
		}
		
		// See if there are any remaining device sizes
		if (understoodsizes == null || understoodsizes.size() == 0)
			Utility.shutdown("EGL1410E", null);
		
		// Select the device size closest to the tiled space.
		Dimension truesize = chooseDeviceSize(understoodsizes, tiledspace);
		
		// Set the emulator size to the desired size.
		// If size is already correct, the existing emulator is reused.
		initEmulator(converseform.getTextForm(), truesize, ftreespace);
		
		// Position the tiled items, then the floating ones.
		// If a form conflicts with another, start over.

		getEmulator().setIsRedrawing(false);
		// Redrawing is off while forms are placed, then one repaintAll runs at the end.
		getEmulator().clear();
		
		// The first pass over the stack places tiled forms and the second places floating ones,
		// each bottom to top. The modulo maps both passes onto the same indexes.
		for (int tries = 0, triesmax = displaystack.size() * 2; tries < triesmax; tries++)
		{
			Tui3270Form rform = (Tui3270Form) displaystack.get(tries % displaystack.size());
			
			// For the first part of this loop, iterate over tiled items.
			// After that, iterate over free areas.
			if ((tries < displaystack.size() && rform.getTuiForm().isFloating()) ||
				(tries >= displaystack.size() && !rform.getTuiForm().isFloating()))
				continue;
			
			boolean isconverse = converseform == rform;
			
			// Justification is deferred only for the conversing form when it has an error field.
			rform.setIsDeferJustify(isconverse && rform.getTextForm().getErrorField() != null);		
			
			if (!rform.materialize(emulator3270, isconverse))
			{
				// Conflict with another form so restart the stack.
				tries = -1;
				triesmax = displaystack.size() * 2;
			}	
			else
			{
				// If we are displaying errors then we are going to have
				// to place the cursor on an implicit cursor field and
				// make sure it doesn't move.
				if (isconverse)
				{
					// The cursor goes to the error field if there is one, otherwise to the initial
					// cursor field.
					GenericField cursorfield = emulator3270.getErrorField();
					if (cursorfield == null)
						cursorfield = emulator3270.getInitialCursorField();
						
					if (cursorfield != null)
						emulator3270.moveToField(cursorfield);
					
					emulator3270.showError();
				}
			}
		}
		
		getEmulator().setIsRedrawing(true);
		getEmulator().repaintAll();
	}
	
	/** 
	 * All floating forms below this one in the display stack are cleared.
	 * @param this_form The form at which clearing stops.
	 */
	public void clearFloatingForms(Tui3270Form this_form)
	{
		// Removal stops at this_form. If it is not on the stack, every floating form is removed.
		for (Iterator it = displaystack.iterator(); it.hasNext();)
		{
			Tui3270Form another_form = (Tui3270Form)it.next();
			
			if (another_form == this_form)
				break;
			
			if (another_form.getTuiForm().isFloating())
				it.remove();
		}
	}
	
	public void setEmulatorVisible(boolean visible)
	{
		if (emulator3270 != null)
			emulator3270.setEmulatorVisible(visible);
	}
	
	public int getFormStackPosition(Tui3270Form targetform)
	{
		// -1 when the form is not on the stack.
		return displaystack.indexOf(targetform);
	}


	public Program getApp() {
		// Falls back to the emulator's program when none was set.
		if (theapp == null && emulator3270 != null)
			theapp = emulator3270.getApp();
		
		return theapp;
	}


	public void setApp(Program rp) {
		// The first program set wins and later calls are ignored. The run unit is also set only
		// that once.
		if (theapp == null)
		{
			theapp = rp;
			Utility.setRunUnit(rp._runUnit());
		}
	}
	
	public void setClearScreenOnDisplay(boolean isClear)
	{
		clearScreenFlag = isClear;
	}
	
	public boolean clearScreenOnDisplay()
	{
		return clearScreenFlag;
	}
}
