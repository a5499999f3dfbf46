package com.ibm.javart.webtrans.format;

import com.ibm.javart.BigNumericValue;
import com.ibm.javart.BigintValue;
import com.ibm.javart.BinDecValue;
import com.ibm.javart.CharValue;
import com.ibm.javart.DbcharValue;
import com.ibm.javart.FloatValue;
import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.NumericDecValue;
import com.ibm.javart.NumericValue;
import com.ibm.javart.OverlayValue;
import com.ibm.javart.SmallNumericValue;
import com.ibm.javart.SmallfloatValue;
import com.ibm.javart.SmallintValue;
import com.ibm.javart.Value;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

/** 
 * All operations on a non-array item go through this wrapper
 * class. 
 * @see CmnEglArrayOrNonArrayItemInterface
 */
public class EGLNonArrayItem implements CmnEglArrayOrNonArrayItemInterface {

	private static final long serialVersionUID = 70L;
	private Value _item;
	
	public EGLNonArrayItem(Value item) {
		_item = item;
	}
	
	/**
	 * @return EGL Program object containing this item
	 */
	public Program getProgram() {
		// Every other method reaches the program through here, so _item must be an OverlayValue or
		// a ClassCastException follows.
		return ((OverlayValue) _item).getContainer().program();
	}
	
	/**
	 * Check whether the specified index is zero and throw a JavartException if it is not.
	 * @param index 
	 * @throws JavartException
	 */
	public void checkIndex(int index) throws JavartException {
		// A non-array item has exactly one element, so 0 is the only legal index.
		if(index !=0) {
			String message = JavartUtil.errorMessage(getProgram() , "EGL0144E", null);
			throw new JavartException("EGL0144E", message);		
		}
	}
	
	/**
	 * Return a String representation of the Value object.
	 * @return string representation of item
	 * @throws JavartException
	 */
	public String toString(int index) throws JavartException {
		// The index is ignored; the single value is always rendered.
		return _item.toConcatString(getProgram());
	}

	/**
	 * @return name of variable as defined in the EGL source.
	 */
	public String name() {
		return _item.name();
	}

	/**
	 * @returns 1 as the occurs value.
	 */
	public int getOccurs() {
		return 1;
	}

	/**
	 * Return the integer value of this item.
	 * @param index The index is ignored for this array. 
	 * @return the EGL Item.elementAt(0) value represented as an (int),
	 *         or 0 for non-numeric items
	 */
	public int intValue(int index) {
		// Value type codes 7 to 16 map to the numeric classes below. Float and bigint results are
		// narrowed by cast, so 3.9 becomes 3.
		try { switch (_item.getValueType()) {
			case 7: {
				return ((SmallintValue)_item).getValue();
			}
			case 8: {
				return ((IntValue)_item).getValue();
			}	
			case 9: {
				return (int) ((BigintValue)_item).getValue();
			}
			case 11: {
				return (int) ((FloatValue)_item).getValue();
			}
			case 12: {
				return (int) ((SmallfloatValue)_item).getValue();
			}
			case 13: {
				return ((SmallNumericValue)_item).getValue(getProgram());
			}
			case 14: {
				return (int) ((NumericValue)_item).getValue(getProgram());
			}
			case 15: {
				return ((BigNumericValue)_item).getValue(getProgram()).intValue();
			}
			case 16: {
				return ((NumericDecValue)_item).getValue(getProgram()).intValue();
			}
         } // end switch				
		} catch (JavartException je) {
		} // nothing to do. will return 0
		
		// Other value types also give 0, which cannot be told apart from a real zero.
		return 0;
	}

	/**
	 * Set the value of this EGL item to the java String.
	 * The index is ignored for this array.
	 * @param item String value of item to be set 
	 */
	public void setInputValue(int index, String item) throws JavartException {
		// The index is ignored and the string is assigned with normal EGL assignment rules.
		Assign.run(getProgram(), _item, item);
	}

	/**
	 * Set the flag to the boolean value.
	 * The index is ignored for this array.
	 * @param modified 
	 */
	public void setModified(int index, boolean modified) {
		_item.setModified(modified);
	}

	/**
	 * Set the flag to the boolean value.
	 * The index is ignored for this array.
	 * @param selected
	 */
	public void setSelected(int index, boolean selected) {
		_item.setSelected(selected);
	}


	/**
	 * @return true if the underlying EGL item is a DBCS item 
	 */
	public boolean isDbcsItem() {  
		// Only DbcharValue counts; MIX and Unicode items return false.
		if (_item instanceof DbcharValue) {
			return true;
		} else {
			return false;	
		}
	}

    /**
     * Return true if the value is char
     */
    public boolean isCharItem() {
    	if (_item instanceof CharValue) {
    		return true;
    	} else {
    		return false;
    	}
    }
    

    /** 
     *  This method is needed since EGLNonArray item contains a single value
     *  @param index Ignored for EGLNonArrayItem
     *  @return EGL value element
     */
    public Value elementAt(int index) {
    	// The index is never checked here; callers that need bounds use checkIndex.
    	return _item;
    }
    
    
    /**
     * @return the decimal value number of non-Array EGL item
     */
    public int getDecimals() {
		// Only BinDec and NumericDec values carry decimals; integer, float and text items report
		// 0.
		if (_item instanceof BinDecValue) {
		   return ((BinDecValue)_item).getDecimals();
		} else if (_item instanceof NumericDecValue) {
		   return ((NumericDecValue)_item).getDecimals();
		} else {
		   return 0;
		}
    }
    

	/**
	 * Returns the selected flag of the EGL Item.
	 * The index will be ignored for EGLNonArrayItems.
	 * @return boolean
	 */
	public boolean isSelected(int index) {
		return _item.isSelected(); 
	}
}
