package com.ibm.javart.forms.console;

import com.ibm.javart.JavartException;
import com.ibm.javart.Value;
import com.ibm.javart.arrays.BooleanArray;
import com.ibm.javart.arrays.DynamicArray;
import com.ibm.javart.resources.Program;

import egl.ui.console.EzeConsoleWidget;

import java.io.Serializable;

/**
 * Base of runtime widgets on a console form. It holds the widget definition, the owning form, a
 * touched flag and the bound data item. The data transfer hooks here do nothing and are left to
 * subclasses.
 */
public abstract class RtConsoleWidget implements Serializable, ITabbable {

	protected RtConsoleForm rtform = null;
	protected EzeConsoleWidget consolewidget = null;
	private boolean istouched = false;
	private Object bounditem = null;

	public RtConsoleWidget(EzeConsoleWidget ezecw, RtConsoleForm rtform) {
		super();
		this.consolewidget = ezecw;
		this.rtform = rtform;
		istouched = false;
	}

	/**
	 * Returns the program that owns the console widget.
	 */
	private Program getApp() {
		return consolewidget.program();
	}
	
	/**
	 * Returns the console widget this runtime widget was built from.
	 */
	public EzeConsoleWidget getConsoleWidget() {
		return consolewidget;
	}
	
	public boolean hasBinding() {
		return consolewidget.hasBinding();
	}

	/*
	 * Sets the data item to which this widget is bound
	 */
	public void setBoundItem(Object item) {
		bounditem = item;
	}
	
	/**
	 * Binds an item. The item is assumed to be 
	 * one of:
	 * - a value
	 * - a DynamicArray (where the element is a value)
	 * - a Record (it then must be completed bound)
	 * - an Aggregate contained in a record (Record or Array) that is completely bound
	 * 
	 * These items will be used for data transfers between the widget and the item.
	 */
	public void bindDataItem(Object item) {
		setBoundItem(item);
	}
	
	/**
	 * The bound item is not cleared, so getBoundItem still returns it afterwards.
	 */
	public void unbindDataItem() {
		
	}
	
	/**
	 * Get the data item bound to this widget
	 * 
	 * @return the bound item
	 */
	public Object getBoundItem() {
		return bounditem;
	}
	
	/**
	 * Retrieve the value that is bound to this widget
	 * @return the value if defined, or null otherwise
	 */
	public Value getBoundValue() {
		// Only a Value counts. A bound array or record gives null.
		return ((bounditem != null) && (bounditem instanceof Value))? (Value) bounditem : null;
	}
	
	/**
	 * Updates this widget's session value (if we have one) from the bound value.
	 */
	public void updateFromBoundValue() {
		// nothing to do - can be overriden by subclasses
	}
	
	public abstract int getDeviceRow();
	
	public abstract int getDeviceCol();
	
	public abstract void setFocus();

	public void clearValue() {
		// nothing to do - can be overriden by subclasses
		
	}
	
	public void updateBoundValue() {
		// nothing to do, can be overriden by subclasses
		
	}
	
	public boolean isTouched() {
		return istouched;
	}

	public void setIsTouched(boolean isTouched) {
		this.istouched = isTouched;
	}

	public void setReadFormEventListeners() {
		// The default for all widgets except ConsoleForm.
	}

	public ITabbable getUpItem() {
		// The default here is that the upItem is unknown.
		return null;
	}
	
	public void setUpItem(ITabbable previousItem) {
		// do nothing by default
	}

	public ITabbable getDownItem() {
		// by default we don't know which widget is after this one
		return null;
	}
	
	public void setDownItem(ITabbable nextItem) {
		// do nothing by default
	}

	/**
	 * @param varObj the object to test
	 * @return true if the object is a value of a character type
	 */
	protected boolean isCharacterValue(Object varObj) {
		// Null and non-Value objects are never character values. Only the type codes listed below
		// count as character.
		if (varObj == null || !(varObj instanceof Value))
			return false;
		switch(((Value) varObj).getValueType()) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 22:
				return true;
		}
		return false;
	}

	/**
	 * @param varObj the object to test
	 * @return true if the object is a value of a numeric type
	 */
	protected boolean isNumericValue(Object varObj) {
		// Null and non-Value objects are never numeric. Only the type codes listed below count.
		if (varObj == null || !(varObj instanceof Value))
			return false;
		switch (((Value) varObj).getValueType()) {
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
		return false;
	}

	protected boolean boundToCharacter() {
		return isCharacterValue(bounditem);
	}
	
	protected boolean boundToNumeric() {
		return isNumericValue(bounditem);
	}
	
	protected boolean boundToBooleanArray() {
		return ((bounditem != null)&&(bounditem instanceof BooleanArray));
	}

	/**
	 * The element type of a bound DynamicArray is judged from its first element. An empty array
	 * gets a new element made for the owning program instead, and null if that fails.
	 */
	protected Object getBoundArrayElement() {
		if (bounditem == null) return null;
		if (!(bounditem instanceof DynamicArray)) return null;
		DynamicArray arr = (DynamicArray) bounditem;
		Object bounditem = null;
		if (arr.size() > 0) {
			bounditem = arr.get(0);
		} else {
			try {
				bounditem = arr.makeNewElementObject(getApp());
			} catch (JavartException eval) {};
		}
		return bounditem;
	}

	/**
	 * False when nothing is bound or the bound item is not a DynamicArray, since the element is
	 * then null.
	 */
	protected boolean boundToNumericArray() {
		Object bounditem = getBoundArrayElement();
		return isNumericValue(bounditem);
	}

	protected boolean boundToCharArray() {
		Object bounditem = getBoundArrayElement();
		return isCharacterValue(bounditem);
	}
	
}
