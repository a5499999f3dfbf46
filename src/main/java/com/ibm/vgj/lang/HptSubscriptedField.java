package com.ibm.vgj.lang;

import com.ibm.vgj.wgs.VGJBigNumber;
import com.ibm.vgj.wgs.VGJChaItem;
import com.ibm.vgj.wgs.VGJDataItem;
import com.ibm.vgj.wgs.VGJNumericItem;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This class supports subscripted HPT data items.
 * It is used to faciliate iterating over the subscripts and fields of an array in C.
 */
public class HptSubscriptedField extends HptIndexableField {
	public final static String COPYRIGHT = "(C) Copyright IBM Corp. 1999";

	/**
	 * This is the subscript to access in the array field being referenced.
	 */
	public int subscript;
	/**
	 * This is the array field containing the subscripted field.
	 */
	public HptArrayField field;

	/**
	 * HptSubscriptedField default constructor.
	 */
	public HptSubscriptedField() {
		super();
	}
	/**
	 * HptSubscriptedField constructor.
	 * @param field  an HptArrayField.
	 * @param subscript	the subscript to associate with the field.
	 */
	public HptSubscriptedField(HptArrayField field, int subscript) {
		// The wrapper shares the array field's name, container, data object and parent, so every
		// read and write lands in the array's storage at this subscript.
		super();
		this.subscript = subscript;
		this.field = field;
		this.name = field.name;
		// The modified flag is copied once here; isModified and setModified always go through the
		// array field instead of this copy.
		this.modified = field.modified;
		this.container = field.container;
		this.dataObject = field.dataObject;
		this.parent = field.parent;
	}
	/**
	 * HptSubscriptedField constructor.
	 * @param vgjLocalName  the name of the field to construct.
	 * @param vgjDataObject	a VGJDataItem for updating to and from the field.
	 * @param containerPart	an HptDataPart that owns the field.
	 * @param parentField	an HptAbstractRecord that is the parent to the field.
	 */
	public HptSubscriptedField(String vgjLocalName, VGJDataItem vgjDataObject, HptDataPart containerPart, HptAbstractRecord parentField) {
		super(vgjLocalName, vgjDataObject, containerPart, parentField);
	}
	/**
	 * Create and add fields based on the array field's fields.
	 * Each subfield is wrapped in a subscripted field using this field's subscript.
	 */
	public void createFields() throws Exception {
		// Any subfields built earlier are dropped, so calling this again rebuilds the list rather
		// than appending to it.
		this.fields(new Vector());
		Enumeration arrayFields = this.getField().fields().elements();
		while (arrayFields.hasMoreElements()) {
			// Every subfield of the array field must be an HptArrayField; any other type fails
			// this cast with a ClassCastException.
			HptArrayField field = (HptArrayField) arrayFields.nextElement();
			// Each child reuses this field's subscript, so element 3 of the parent yields element
			// 3 of each column.
			this.fields.addElement(new HptSubscriptedField(field, this.getSubscript()));
		}
	}
	/**
	* Return an array of VGJBigNumbers of the field's data.
	* Normally this returns an array with only one entry,
	* but classes like HptArrayField provide more.
	* @return a VGJBigNumber[].
	* @exception Exception thrown by subclasses to indicate an error.
	*/
	public VGJBigNumber[] getBigNumArrayData() throws Exception {
		// A null result means the data object is not numeric; callers must expect null rather than
		// an empty array.
		VGJBigNumber[] bigNumArray = null;
		if (this.dataObject() instanceof VGJNumericItem) {
			bigNumArray = new VGJBigNumber[1];
			// Only the element at this field's subscript is read, so the result always holds
			// exactly one entry.
			bigNumArray[0] = ((VGJNumericItem) this.dataObject()).toVGJBigNumber(this.getSubscript());
		}
		return bigNumArray;
	}
	/**
	 * Get the field's data as a VGJBigNumber.
	 * @return a VGJBigNumber, typically for a numeric.
	 * @exception	Exception or subclass exception.
	 */
	public VGJBigNumber getBigNumData() throws Exception {
		return this.field.getBigNumData(this.getSubscript());
	}
	/**
	* Return an array of byte arrays of the field's data.
	* Normally this returns an array with only one entry,
	* but classes like HptArrayField provide more.
	* @return a byte[][].
	* @exception Exception thrown by subclasses to indicate an error.
	*/
	public byte[][] getByteArrayData() throws Exception {
		byte[][] byteArray = null;
		// Character data only; for any other item type this returns null.
		if (this.dataObject() instanceof VGJChaItem) {
			byteArray = new byte[1][];
			byteArray[0] = ((VGJChaItem) this.dataObject()).toByteArray(this.getSubscript());
		}
		return byteArray;
	}
	/**
	 * Get the field's data as a byte array.
	 * @return a byte[].
	 * @exception	Throws an exception if this method is not properly overridden in a subclass.
	 */
	public byte[] getByteData() throws Exception {
		return this.field.getByteData(this.getSubscript());
	}
	/**
	 * Get the field contained in the subscripted field.
	 * @return the HptArrayField associated with the subscripted field.
	 */
	public HptArrayField getField() {
		return this.field;
	}
	/**
	* Return an array of ints of the field's data.
	* Normally this returns an array with only one entry,
	* but classes like HptArrayField provide more.
	* @return an int[].
	* @exception Exception thrown by subclasses to indicate an error.
	*/
	public int[] getIntArrayData() throws Exception {
		int[] intArray = null;
		if (this.dataObject() instanceof VGJNumericItem) {
			intArray = new int[1];
			// The long is narrowed to int, so values outside the int range keep only their low 32
			// bits.
			intArray[0] = (int) ((VGJNumericItem) this.dataObject()).longValue(this.getSubscript());
		}
		return intArray;
	}
	/**
	 * Get the field's data as a int.
	 * @return a int.
	 * @exception	Exception or HptBadDigitsException if a bad value is put into the field.
	 */
	public int getIntData() throws Exception {
		return this.field.getIntData(this.getSubscript());
	}
	/**
	* Return an array of longs of the field's data.
	* Normally this returns an array with only one entry,
	* but classes like HptArrayField provide more.
	* @return a long[].
	* @exception Exception thrown by subclasses to indicate an error.
	*/
	public long[] getLongArrayData() throws Exception {
		long[] longArray = null;
		if (this.dataObject() instanceof VGJNumericItem) {
			longArray = new long[1];
			longArray[0] = ((VGJNumericItem) this.dataObject()).longValue(this.getSubscript());
		}
		return longArray;
	}
	/**
	 * Get the field's data as a long.
	 * @return a long.
	 * @exception	Exception or HptBadDigitsException if a bad value is put into the field.
	 */
	public long getLongData() throws Exception {
		return this.field.getLongData(this.getSubscript());
	}
	/**
	* Return an array of shorts of the field's data.
	* Normally this returns an array with only one entry,
	* but classes like HptArrayField provide more.
	* @return a short[].
	* @exception Exception thrown by subclasses to indicate an error.
	*/
	public short[] getShortArrayData() throws Exception {
		short[] shortArray = null;
		if (this.dataObject() instanceof VGJNumericItem) {
			shortArray = new short[1];
			// The narrowing cast keeps only the low 16 bits; for example 70000 becomes 4464.
			shortArray[0] = (short) ((VGJNumericItem) this.dataObject()).longValue(this.getSubscript());
		}
		return shortArray;
	}
	/**
	 * Get the field's data as a short.
	 * @return a short.
	 * @exception	Exception or HptBadDigitsException if a bad value is put into the field.
	 */
	public short getShortData() throws Exception {
		return this.field.getShortData(this.getSubscript());
	}
	/**
	* Return an array of Strings of the field's data.
	* Normally this returns an array with only one entry,
	* but classes like HptArrayField provide more.
	* @return a String[].
	* @exception Exception thrown by subclasses to indicate an error.
	*/
	public String[] getStringArrayData() throws Exception {
		String[] stringArray = null;
		if (this.dataObject() instanceof VGJChaItem) {
			stringArray = new String[1];
			stringArray[0] = ((VGJChaItem) this.dataObject()).toString(this.getSubscript());
		}
		return stringArray;
	}
	/**
	 * Get the field's data as a String.
	 * @return a String.
	 * @exception	Exception or subclass exception.
	 */
	public String getStringData() throws Exception {
		return this.field.getStringData(this.getSubscript());
	}
	/**
	 * The subscript associated with this field.
	 * @return a subscript to the parent array that this field uses for its data.
	 */
	public int getSubscript() {
		return this.subscript;
	}
	/**
	 * Get the field's value as an Object.
	 * This object could be an Integer, String or anything else.
	 * @return an Object containing the field value.
	 * @exception	Exception or subclass exception.
	 */
	public Object getValue() throws Exception {
			// The value comes from getValueAt with this field's subscript, not from the whole
			// array.
			return this.getValueAt(this.getSubscript());
	}
	/**
	 * Return true if the field itself has been modified, rather than a subfield.
	 * @return a boolean true if the field has changed.
	 */
		public boolean isModified() {
			// The answer comes from the array field, so a change through any subscript makes every
			// wrapper of that array report modified.
			return this.field.isModified();
		}
	/**
	* Set the contents of the field by an array of VGJBigNumbers.
	* Normally this sets an array with only one entry,
	* but classes like HptArrayField provide more.
	* @param bigNumArray a VGJBigNumber array, data for the field.
	* @exception Exception thrown by subclasses to indicate an error.
	*/
	public void setBigNumArrayData(VGJBigNumber[] bigNumArray) throws Exception {
		// An empty array resets the element to a new VGJBigNumber instead of leaving the old
		// value; a null array throws NullPointerException.
		if (bigNumArray.length > 0) {
			this.dataObject().assign(this.getSubscript(), bigNumArray[0]);
		}else{
			this.dataObject().assign(this.getSubscript(), new VGJBigNumber());
		}
		// The modified flag is set before the change is signalled, so anything reacting to the
		// signal already sees the field as modified.
		this.field.setModified();
		this.field.signalChanged();
	}
	/**
	 * Set the field's content by a VGJBigNumber.
	 * @param number a VGJBigNumber, data for the field.
	 * @exception	Exception or subclass exception.
	 */
	public void setBigNumData(VGJBigNumber number) throws Exception {
			this.field.setBigNumData(this.getSubscript(), number);
	}
	/**
	* Set the contents of the field by an array of byte arrays.
	* Normally this sets an array with only one entry,
	* but classes like HptArrayField provide more.
	* @param byteArray array of byte arrays, data for the field.
	* @exception Exception thrown by subclasses to indicate an error.
	*/
	public void setByteArrayData(byte[][] byteArray) throws Exception {
		// Unlike the other array setters, this writes nothing and sends no change signal when the
		// data object is not character data.
		if (this.dataObject() instanceof VGJChaItem) {
			if (byteArray.length > 0) {
				((VGJChaItem) this.dataObject()).setElementFromBytes(this.getSubscript(), byteArray[0], 0);
			}else{
				// An empty input array stores an empty string in the element.
				this.dataObject().assign(this.getSubscript(), new String());
			}
			this.field.setModified();
			this.field.signalChanged();
		}
	}
	/**
	 * Set the field's content by a byte array.
	 * @param value byte array, data for the field.
	 * @exception	Exception or subclass exception.
	 */
	public void setByteData(byte[] value) throws Exception {
			this.field.setByteData(this.getSubscript(), value);
	}
	/**
	 * Set the field contained in the subscripted field.
	 */
	public void setField(HptArrayField field) {
		this.field = field;
	}
	/**
	* Set the contents of the field by an array of ints.
	* Normally this sets an array with only one entry,
	* but classes like HptArrayField provide more.
	* @param intArray int array, data for the field.
	* @exception Exception thrown by subclasses to indicate an error.
	*/
	public void setIntArrayData(int[] intArray) throws Exception {
		if (intArray.length > 0) {
			// The int widens to match the long written for an empty array; only the first entry is
			// used and the rest are ignored.
			this.dataObject().assign(this.getSubscript(), intArray[0]);
		}else{
			// An empty array stores zero; the same applies to the long and short setters below.
			this.dataObject().assign(this.getSubscript(), (long) 0);
		}
		this.field.setModified();
		this.field.signalChanged();
	}
	/**
	 * Set the field's content by an int.
	 * @param value int, data for the field.
	 * @exception	Exception or subclass exception.
	 */
	public void setIntData(int value) throws Exception {
			this.field.setIntData(this.getSubscript(), value);
	}
	/**
	* Set the contents of the field by an array of longs.
	* Normally this sets an array with only one entry,
	* but classes like HptArrayField provide more.
	* @param longArray long array, data for the field.
	* @exception Exception thrown by subclasses to indicate an error.
	*/
	public void setLongArrayData(long[] longArray) throws Exception {
		if (longArray.length > 0) {
			this.dataObject().assign(this.getSubscript(), longArray[0]);
		}else{
			this.dataObject().assign(this.getSubscript(), (long) 0);
		}
		this.field.setModified();
		this.field.signalChanged();
	}
	/**
	 * Set the field's content by a long.
	 * @param value long, data for the field.
	 * @exception	Exception or the usual Hpt exceptions when values are not valid.
	 */
	public void setLongData(long value) throws Exception {
			this.field.setLongData(this.getSubscript(), value);
	}
	/**
	 * This sets the field's modified indicator if present.
	 */
	public void setModified() {
			this.field.setModified();
	}
	/**
	* Set the contents of the field by an array of shorts.
	* Normally this sets an array with only one entry,
	* but classes like HptArrayField provide more.
	* @param shortArray short array, data for the field.
	* @exception Exception thrown by subclasses to indicate an error.
	*/
	public void setShortArrayData(short[] shortArray) throws Exception {
		if (shortArray.length > 0) {
			this.dataObject().assign(this.getSubscript(), shortArray[0]);
		}else{
			this.dataObject().assign(this.getSubscript(), (long) 0);
		}
		this.field.setModified();
		this.field.signalChanged();
	}
	/**
	* Set the field's content by a short.
	* @param value short, data for the field.
	* @exception	Exception or subclass exception.
	*/
	public void setShortData(short value) throws Exception {
			this.field.setShortData(this.getSubscript(), value);
	}
	/**
	* Set the contents of the field by an array of Strings.
	* Normally this sets an array with only one entry,
	* but classes like HptArrayField provide more.
	* @param stringArray String array, data for the field.
	* @exception Exception thrown by subclasses to indicate an error.
	*/
	public void setStringArrayData(String[] stringArray) throws Exception {
		if (stringArray.length > 0) {
			this.dataObject().assign(this.getSubscript(), stringArray[0]);
		}else{
			// An empty array stores an empty string rather than null.
			this.dataObject().assign(this.getSubscript(), new String());
		}
		this.field.setModified();
		this.field.signalChanged();
	}
	/**
	 * Set the field's content by a String.
	 * @param value String, data for the field.
	 * @exception	Exception or subclass exception.
	 */
	public void setStringData(String value) throws Exception {
			this.field.setStringData(this.getSubscript(), value);
	}
	/**
	 * Set the subscript associated with this field.
	 */
	public void setSubscript(int i) {
		// Changing the subscript moves every later read and write to another element; subfields
		// made by createFields keep their own subscripts.
		this.subscript = i;
	}
	/**
	 * Set the field's value by an Object.
	 * @param value Object, data for the field.
	 * @exception	Exception or subclass exception.
	 */
	public void setValue(Object value) throws Exception {
			this.field.setValueAt(this.getSubscript(), value);
	}
	/**
	 * Set the field's value via the array field to its default.
	 * @exception	Exception or HptBadDigitsException if a bad value is put into the field.
	 */
	public void setValueToDefault() throws Exception {
		this.field.setValueToDefault(this.getSubscript());
	}
}
