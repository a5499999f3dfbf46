package com.ibm.javart.v6;

import com.ibm.javart.v6.server.sql.JavartSqlException;

/**
 * The Interval year/month application variable contains one interval value as subitems or a 1-dimensional
 * collection of it.
 */
public class IntervalYM extends Interval {

	/** unit code of the months field (the years field is 0) */
	static final byte Dsp_Month = 2;

	/**
	 * One value object per occurrence, holding the interval as a signed month count; null whenever
	 * the item keeps its data in the character buffer instead.
	 */
	protected IntervalYMValue[] cache;

	/**
	 * This constructor calls the extended constructor with values 4 for interval precision and 0 (DSP_YEAR) and 2 (DSP_MONTH) for start
	 * and stop time units, respectively.  
	 */
	public IntervalYM(String iName, App iApp, Container iParent, int iLevel, int iOccurs, int iOccursOffset, int iPhysicalOffset, int iLogicalOffset, int iLength) throws JavartSqlException {
		// Year to month with four year digits, so each occurrence is stored as a sign plus four
		// year digits plus two month digits.
		this(iName, iApp, iParent, iLevel, iOccurs, iOccursOffset, iPhysicalOffset, iLogicalOffset, iLength, (byte) 4, (byte) 0, (byte) 2);
	}

	public IntervalYM(String iName, App iApp, Container iParent, int iLevel, int iOccurs, int iOccursOffset, int iPhysicalOffset, int iLogicalOffset, int iLength, byte intervalPrecision, byte startTimeUnit, byte stopTimeUnit)
		throws JavartSqlException
	{
		super(iName, iApp, iParent, iLevel, iOccurs, iOccursOffset, iPhysicalOffset, iLogicalOffset, iLength);

		try {
			// Each occurrence's cache entry is built here with the declared qualifier; allocCache
			// (run earlier) filled it with the default year-to-month qualifier.
			if (usesCache()) {
				for (int i = 0; i < getOccurs(); i++) {
					this.cache[i] = new IntervalYMValue(iApp, intervalPrecision, startTimeUnit, stopTimeUnit);
				}
			}
			else {
				// validates the qualifier
				new IntervalYMValue(iApp, intervalPrecision, startTimeUnit, stopTimeUnit);
			}

			// The qualifier fields are set only after a value object accepted it, so an invalid
			// start/stop pair leaves them unset.
			this.intervalPrecision = intervalPrecision;
			this.startCode = startTimeUnit;
			this.endCode = stopTimeUnit;
		}
		catch (ResourceAccessException rae) {
			/* this doesn't happen with valid arguments */
		}
	}

	/**
	 * @return the type of this IntervalYM.
	 */
	public int getType() {
		return 53;
	}

	protected void allocCache() {
		try {
			int iOccurs = getOccurs();
			this.cache = new IntervalYMValue[iOccurs];
			for (int i = 0; i < iOccurs; i++) {
				// The default qualifier is used here; the constructor replaces these entries with
				// ones carrying the real qualifier.
				this.cache[i] = new IntervalYMValue(getApp());
			}
		}
		catch (ResourceAccessException rae) {
			/* this doesn't happen with valid arguments */
		}
		catch (JavartSqlException se) {
			//Not expected: values are valid and we're using default parm values
		}
	}

	protected void freeCache() {
		this.cache = null;
	}

	public int getLengthInBytes() {
		// The physical length counts the leading sign byte and every digit, e.g. 7 for "+yyyymm".
		return getLength(); // NOT logical length
	}

	/**
	 * Stores an IntervalYMValue in the indicated position of this unit, also setting the change status.
	 */
	public void assign(int index, IntervalYMValue value, int DUMMY) throws InvalidIndexException, ItemAssignmentException,
		ResourceAccessException, JavartSqlException
	{
		assign(index, value);
	}

	/**
	 * Stores an IntervalYMValue in the indicated position of this unit, also setting the change status.
	 */
	public void assign(int index, IntervalYMValue value) throws InvalidIndexException, ItemAssignmentException,
		ResourceAccessException, JavartSqlException
	{
		checkIndex(index);
		if (usesCache()) {
			// Only the month count is copied, so the target keeps its own qualifier and precision
			// even if the source was declared differently.
			this.cache[index].fromIntervalYM(value.months);
		} 
		else {
			// Without a cache, a scratch value with this item's qualifier is filled and then
			// written as characters at the occurrence's offset.
			IntervalYMValue dummyIntervalYM = null;
			try {
				dummyIntervalYM = new IntervalYMValue(getApp(), this.intervalPrecision, this.startCode, this.endCode);
			} 
			catch (JavartSqlException e) {
			} //Not expected: values are valid, coming from init
			
			// If construction above failed, this dereferences null; construction only fails for a
			// bad qualifier, which the constructor already rejected.
			dummyIntervalYM.fromIntervalYM(value.months);
			setIntervalYM(getOffset(index), dummyIntervalYM);
		}
		itemChanged(index);
	}

	/**
	 * Stores an IntervalValue in the indicated position of this unit, also setting the change status.
	 */
	public void assign(int index, IntervalValue value) throws InvalidIndexException, ItemAssignmentException,
		ResourceAccessException, JavartSqlException
	{
		// Throws ClassCastException for a non year/month interval; the four-argument overload
		// below ignores such values instead.
		assign(index, (IntervalYMValue)value);	
	}

	/**
	 * Stores an IntervalValue in the indicated position of this unit, also setting the change status.
	 */
	public void assign(int index, IntervalValue value, int dummy) throws InvalidIndexException, ItemAssignmentException,
		ResourceAccessException, JavartSqlException
	{
		// A non year/month interval is silently ignored and the change status is not set.
		if(value instanceof IntervalYMValue) {
			assign(index, (IntervalYMValue)value);	
		} 
	}
	
	public void assign(int index, String value) throws InvalidIndexException, ItemAssignmentException, ResourceAccessException {
		checkIndex(index);
		if (usesCache()) {
			this.cache[index].fromString(value);
		} 
		else {
			IntervalYMValue dummyIntervalYM = null;
			try {
				dummyIntervalYM = new IntervalYMValue(getApp(), this.intervalPrecision, this.startCode, this.endCode);
			} 
			catch (JavartSqlException e) {
			} //Not expected: values are valid, coming from init
			// A string that cannot be parsed throws before anything is written or marked changed.
			dummyIntervalYM.fromString(value);
			setIntervalYM(getOffset(index), dummyIntervalYM);
		}
		itemChanged(index);
	}

	public void assign(int index, ChaItem source, int sourceIndex) throws InvalidIndexException, ItemAssignmentException,
		ResourceAccessException
	{
		assign(index, source.toString(sourceIndex));
	}

	public void assign(int index, JavartString source, int sourceIndex) throws InvalidIndexException, ItemAssignmentException,
		ResourceAccessException
	{
		assign(index, source.toString());		
	}

	private IntervalYMValue getIntervalYM(int index) throws ResourceAccessException, JavartSqlException {
		if (usesCache()) {
			return cache[index];
		} else {
			//getValue from internalData
			IntervalYMValue dummyIntervalYM = new IntervalYMValue(getApp(), this.intervalPrecision, this.startCode, this.endCode);
			long years = 0;
			long months = 0;
			
			byte[] data = getGroupData(index);
			int offset = 0;
			
			String sign = new String(data, offset, 1);
			offset++;
			
			// Walks the fields from start to stop unit; only the start field uses
			// intervalPrecision, later fields use their fixed width.
			for (byte code = this.startCode; code <= this.endCode;) {
				switch (code) {
					case 0: //Dsp_Year
						// The sign character is prefixed so Long.parseLong yields a signed field,
						// e.g. "-" + "0012" gives -12.
						years = Long.parseLong(sign + new String(data, offset, code == startCode ? intervalPrecision : 4));
						offset+=code == startCode ? intervalPrecision : 4;
					code = Dsp_Month; //the precision only applies to the start unit
					break;
					case Dsp_Month:
						months = Long.parseLong(sign + new String(data, offset, code == startCode ? intervalPrecision : 2));
					// 4 is past the last unit code (month is 2), which ends the loop.
					code = 4; //this is the end.
					break;				
				}
			}
			// convert years and months to months only.
			dummyIntervalYM.fromIntervalYM((years*12L)+months);
			return dummyIntervalYM; 
		}
	}
	
	private void setIntervalYM(int offset, IntervalYMValue value) throws ResourceAccessException {
		String str = new String();
		int p = 0;
		long t = value.getMonths();
		char sign = '+';
		if (t < 0) {
			t = -t;
			sign = '-';
		} 
		byte code;
	
		// Fields are built from the stop unit backwards, so the month remainder is taken before
		// the years are formed from the quotient.
		units:
		for (code = this.endCode; code >= this.startCode;) {
			switch (code) {
				case 0: //Dsp_Year
					if(code == startCode)
						str = Long.toString(t) + str;
					else {
						// For a year field that is not the start unit this still writes t%12; with
						// year as stop unit that only happens when year is also the start.
						str = Long.toString(t%12) + str;
					}
				while (str.length() < p + (code == startCode ? intervalPrecision : 4)) {
					str = '0' + str;
				}
				break units;
				case Dsp_Month:
					if(code == startCode)
						str = Long.toString(t) + str;
					else {
						str = Long.toString(t%12) + str;
						// The months left after the remainder become whole years for the preceding
						// field, e.g. 147 months gives "03" and t = 12.
						t /= 12;
					}
				while (str.length() < p + (code == startCode ? intervalPrecision : 2)) {
					str = '0' + str;
				}
				//remember the length written so far
				p = str.length();
				code = 0;
				break;
			}
		}
		str = sign + str;
		if(internalData == null)
			setupInternalData();
		// The string is written with the platform default charset, one byte per digit for the sign
		// and digit characters used here.
		internalData.setBytes(offset, str.getBytes());
	}	

	/**
	 * Converts the data content of one group of an IntervalYM application variable to the form of an IntervalYMValue.
	 */
	public Object getValue(int index) throws DataFormatException, InvalidIndexException, ResourceAccessException {
		return getDataItemValue(index);
	}	
	
	/**
	 * Returns a copy of the the interval value.
	 * 
	 * @throws ResourceAccessException - if cloning fails
	 */	
	public IntervalYMValue getDataItemValue(int index) throws InvalidIndexException, ResourceAccessException {
		try {
			checkIndex(index);
			// A clone is returned so callers cannot change the cached value in place.
			return (IntervalYMValue) getIntervalYM(index).clone();
		} catch (CloneNotSupportedException  e) {
			throw new ResourceAccessException(getApp(), "VGJ0906E", null);// TODO write the message
		} catch (JavartSqlException e) {
			throw new ResourceAccessException(getApp(), "VGJ0906E", null);// TODO write the message			
		}
	}
	
	public IntervalValue getIntervalValue(int index) throws InvalidIndexException, ResourceAccessException{
		return getDataItemValue(index);
	}
	
	public void setEmpty() throws ResourceAccessException {
		int max = getOccurs();
		for (int i = 0; i < max; i++) {
			try {
				// A fresh value has zero months, so each occurrence becomes "+" followed by zeros.
				this.assign(i, new IntervalYMValue(getApp(), this.intervalPrecision, this.startCode, this.endCode));
			} catch (InvalidIndexException e) {
			} // should never happen
			catch (ItemAssignmentException e) {
			} // Should never happen
			catch (JavartSqlException e) {
				//Not expected: values are valid, coming from init
			}
		}
	}

	/**
	 * Sets one element from its character form (sign followed by the year and month digits).
	 * 
	 * @param index
	 * @param source
	 * @param sourceIndex
	 * @throws DataFormatException
	 * @throws InvalidIndexException
	 * @throws ResourceAccessException
	 */
    public void setElementFromBytes(int index, byte[] source, int sourceIndex) throws DataFormatException, InvalidIndexException, ResourceAccessException {
        checkIndex(index);
        if (usesCache()) {
			long years = 0;
			long months = 0;
        	
			char sign;
			//first byte is sign
        	sign = new String(source, sourceIndex, 1).charAt(0);
			sourceIndex++;
	
			for (byte code = this.startCode; code <= this.endCode;) {
				switch (code) {
					case 0: //Dsp_Year
						years = Long.parseLong(new String(source, sourceIndex, code == startCode ? (int) intervalPrecision : 4));
						// A '-' negates each field separately, so years and months keep the same
						// sign in the month total.
						if(sign == '-')
							years = -years;
						sourceIndex+=code == startCode ? intervalPrecision : 4;
					code = Dsp_Month; //the precision only applies to the start unit
					break;
					case Dsp_Month:
						months = Long.parseLong(new String(source, sourceIndex, code == startCode ? (int) intervalPrecision : 2));
						if(sign == '-')
							months = -months;
					code = 4; //this is the end.
					break;				
				}
			}
			this.cache[index].fromIntervalYM((years*12)+months);
        }
        else {
            if (internalData == null) {
                setupInternalData();
            }
            // Without a cache the bytes are copied verbatim and are not validated.
            internalData.setBytes(getOffset(index), source, sourceIndex, getLengthInBytes());
        }
        itemChanged(index);
    }

    /**
     * @return a byte array containing chars corresponding to this Interval
     */
    protected byte[] toByteArray(int index) throws InvalidIndexException, ResourceAccessException {
		checkIndex(index);
		if (usesCache()) {
			IntervalYMValue value = this.cache[index];
        	//getBytes for char[]
    		String str = new String();
    		int p = 0;
    		long t = value.getMonths();
    		char sign = '+';
    		if (t < 0) {
    			t = -t;
    			sign = '-';
    		} 
    		byte code;
    
    		units:
    		for (code = this.endCode; code >= this.startCode;) {
    			switch (code) {
    				case 0: //Dsp_Year
    					if(code == startCode)
    						str = Long.toString(t) + str;
    					else {
    						str = Long.toString(t%12) + str;
    					}
    				while (str.length() < p + (code == startCode ? intervalPrecision : 4)) {
    					str = '0' + str;
    				}
    				break units;
    				case Dsp_Month:
    					if(code == startCode)
    						str = Long.toString(t) + str;
    					else {
    						str = Long.toString(t%12) + str;
    						t /= 12;
    					}
    				while (str.length() < p + (code == startCode ? intervalPrecision : 2)) {
    					str = '0' + str;
    				}
    				//remember the length written so far
    				p = str.length();
    				code = 0;
    				break;
    			}
    		}
    		str = sign + str;
        	return str.getBytes();
		}
		else
			return getGroupData(index);
    }
    
	public String toString(int index) throws DataFormatException, InvalidIndexException, ResourceAccessException {
		checkIndex(index);
		try {
			return getIntervalYM(index).toString();
		}
		catch (JavartSqlException e) {
			throw new ResourceAccessException(getApp(), "VGJ0906E", null);// TODO write the message
		}
	}
	
	public int compareTo(int thisIndex, IntervalYM right, int rightIndex) throws ResourceAccessException, JavartSqlException {
		return getIntervalYM(thisIndex).compareTo(right.getIntervalYM(rightIndex));	
	}
	
	public int compareTo(IntervalYM right) throws ResourceAccessException, JavartSqlException{
		// Only the first occurrence of each item is compared.
		return getIntervalYM(0).compareTo(right.getIntervalYM(0));
	}
	
	public int compareTo(int thisIndex, IntervalYMValue right) throws ResourceAccessException, JavartSqlException{
		return getIntervalYM(thisIndex).compareTo(right);
	}
	
	public Content copy(Container parent) throws JavartException {
		int occurs = this.getOccurs();
		IntervalYM copy;
		// The copy keeps the SQL subclass, but it is always at level 1 with zero offsets.
		if (this instanceof SqlItem) 
			copy = new SqlIntervalYM(
				this.getName(), this.getApp(), 
				parent, 1, 
				occurs, 0, 0, 0, getLength(), this.intervalPrecision, this.startCode, this.endCode);
		else
			copy = new IntervalYM(
				this.getName(), this.getApp(), 
				parent, 1, 
				occurs, 0, 0, 0, getLength(), this.intervalPrecision, this.startCode, this.endCode);
		//copy all values
		for (int i = 0; i < occurs; i++){
			// The copy is assumed to use a cache; clones are placed directly, so the copy's change
			// status is not set.
			copy.cache[i] = this.getDataItemValue(i);
		}
		return copy;
	}
	
	/**
	 * @param parent
	 * @param index
	 * @throws JavartException
	 */
	public Content copy(Container parent, int index) throws JavartException {
		checkIndex(index);
		IntervalYM copy;
		if (this instanceof SqlItem) 
			copy = new SqlIntervalYM(
				this.getName(), this.getApp(), 
				parent, 1, 
				1, 0, 0, 0, 
				getLength(), this.intervalPrecision, this.startCode, this.endCode);
		else
			copy = new IntervalYM(
				this.getName(), this.getApp(), 
				parent, 1, 
				1, 0, 0, 0, 
				getLength(), this.intervalPrecision, this.startCode, this.endCode);
		copy.cache[0] = this.getDataItemValue(index);
		return copy;
	}
	
	/**
	 * Sets the app
	 * @param newApp
	 */
	public void setApp(App newApp) {
		super.setApp(newApp);
		// Cached values carry their own App reference, so they are updated along with the item.
		if(cache != null) {
			for (int i = 0; i < this.cache.length; i++) {
				this.cache[i].setApp(newApp);
			}
		}			
	}
}
