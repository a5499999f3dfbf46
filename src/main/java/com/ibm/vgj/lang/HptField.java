package com.ibm.vgj.lang;

import com.ibm.vgj.wgs.VGJBigNumber;
import com.ibm.vgj.wgs.VGJChaItem;
import com.ibm.vgj.wgs.VGJDataItem;
import com.ibm.vgj.wgs.VGJDbcs;
import com.ibm.vgj.wgs.VGJHex;
import com.ibm.vgj.wgs.VGJNumericItem;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A field of a data part, backed by a VGJ data item.
 */
public class HptField extends HptAbstractRecord
{
public static final String COPYRIGHT = "(C) Copyright IBM Corp. 1999";

public HptDataPart container;
public HptAbstractRecord parent;
public VGJDataItem dataObject;

public HptField() {}

/**
 * Only stores the references; child fields are not built until createFields or createFieldsFrom is
 * called.
 */
public HptField(String vgjLocalName,
				VGJDataItem vgjDataObject,
				HptDataPart containerPart,
				HptAbstractRecord parentField)
{
	super();

	name = vgjLocalName;
	container = containerPart;
	parent = parentField;
	dataObject = vgjDataObject;
}
/**
 * Resets one occurrence to zero for numeric items and to the empty string for all others, then
 * marks the field modified and notifies listeners.
 */
public void assignValueToDefault(int iOccurs) throws Exception
{
	if (dataObject() instanceof VGJNumericItem)
	{
		dataObject().assign(iOccurs, 0L);
	}
	else
	{
		dataObject().assign(iOccurs, "");
	}
	
	setModified();
	signalChanged();
	
	return;
}
/**
 * A field counts as default when its value reads as empty or zero; a value that cannot be read
 * counts as not default instead of throwing.
 */
public boolean checkForDefaultValue() throws Exception
{
	Object oValue = null;
	try
	{
		oValue = getValue();
	}
	catch (Exception e)
	{
		return false;
	}

	// Strings from getValue already have trailing blanks removed, so a field of blanks reaches
	// this point as an empty string.
	if (oValue instanceof String)
	{
		String svValue = (String)oValue;
		if (dataObject() instanceof VGJHex)
		{
			// Hex values are trimmed of trailing '0' characters, so a field holding only zeros
			// counts as empty.
			svValue = trimTrailingZeros(svValue);
		}
		else if (dataObject() instanceof VGJDbcs)
		{
			// DBCS values may be padded with nulls or ideographic blanks, so both are removed
			// before the empty check.
			svValue = trimTrailingDbcsJunk(svValue);
		}
		
		if (svValue.length() == 0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	else if (oValue instanceof Short ||
		oValue instanceof Integer ||
		oValue instanceof Long)
	{
		if (((Number)oValue).longValue() == 0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	else if (oValue instanceof VGJBigNumber)
	{
		// Compared against a new zero VGJBigNumber, so this result depends on how
		// VGJBigNumber.equals compares values.
		return (((VGJBigNumber)oValue).equals(new
			VGJBigNumber(0L)));
	}

	return false;
}
/**
 * @return containingPart.
 */
public HptDataPart container()
{
	// Associated data part.
	return container;
}
/**
 * Set the Attribute <code>container</code>
 * @param containingPart containingPart
 */
public void container(HptDataPart containingPart) { container = containingPart; }
/**
 * @return java context.
 */
public HptJavaContext context()
{
	// Needs a container; a field created with the no-argument constructor has none until
	// container(...) is called.
	return container().context();
}
/**
 * Builds one child field per child data item.
 */
public void createFields() throws Exception
{
	// Replaces any earlier child list, so calling this again drops the old child fields and their
	// listeners.
	fields(new Vector());

	Enumeration enum0 = dataObject().getChildren().elements();
	while (enum0.hasMoreElements())
	{
		VGJDataItem vgjChild = (VGJDataItem)enum0.nextElement();
		HptField field0;
		// Every child of a table part becomes an array field even when it occurs once, because
		// each table row is one occurrence.
		if (vgjChild.getOccurs() > 1 || container().isHptTablePart())
		{
			field0 = new HptArrayField(vgjChild.getName(), vgjChild, container(), this);
		}
		else
		{
			field0 = new HptField(vgjChild.getName(), vgjChild, container(), this);
		}
		fields.addElement(field0);
	}

	return;
}
/**
 * @param fieldsTable HashTable
 */
public void createFieldsFrom(Hashtable fieldsTable) throws Exception
{
	fields(new Vector());

	Enumeration enum0 = dataObject().getChildren().elements();
	while (enum0.hasMoreElements())
	{
		VGJDataItem vgjChild = (VGJDataItem)enum0.nextElement();
		HptField holder = (HptField)fieldsTable.get(vgjChild.getName());

		HptField field0;
		if (vgjChild.getOccurs() > 1 || container().isHptTablePart())
		{
			// Only an existing array field can be reused for an array slot; a scalar holder is
			// replaced, but its listeners move to the new array field.
			if (holder != null && holder.isArray())
			{
				field0 = holder;
				field0.setup(vgjChild.getName(), vgjChild, container(),
					this);
			}
			else
			{
				field0 = new HptArrayField(vgjChild.getName(), vgjChild, container(), this);
				if (holder != null)
				{
					field0.partListeners = holder.partListeners;
					field0.dataListeners = holder.dataListeners;
				}
			}
		}
		else
		{
			// In a scalar slot, any holder found under the name is reused, whether or not it is an
			// array field.
			if (holder == null)
			{
				field0 = new HptField(vgjChild.getName(), vgjChild, container(), this);
			}
			else
			{
				field0 = holder;
				field0.setup(vgjChild.getName(), vgjChild, container(),
					this);
			}
		}
		fields.addElement(field0);
		// Recurses with the same table, so field names are looked up across the whole tree; two
		// items with the same name share one holder object.
		field0.createFieldsFrom(fieldsTable);
	}

	return;
}
public String dataName()
{
	return name + " data";
}
/**
 * @return dataObject.
 */
public VGJDataItem dataObject()
{
	return dataObject;
}
/**
 * Set the Attribute <code>dataObject</code>
 * @param vgjDataObject vgjDataObject
 */
public void dataObject(VGJDataItem vgjDataObject)
{
	dataObject = vgjDataObject;
}
public com.ibm.vgj.wgs.VGJBigNumber[] getBigNumArrayData() throws Exception
{
	com.ibm.vgj.wgs.VGJBigNumber[] oData =
		(com.ibm.vgj.wgs.VGJBigNumber[])null;

	// Returns null for items that are not numeric, so callers must check for null.
	if (dataObject() instanceof VGJNumericItem)
	{
		// The length is the item's occurs count, so a scalar field gives an array of one element.
		oData = new com.ibm.vgj.wgs.VGJBigNumber[((VGJNumericItem)dataObject()).getOccurs()];
		for (int i0 = 0; i0 < oData.length; i0++)
		{
			oData[i0] = ((VGJNumericItem)dataObject()).toVGJBigNumber(i0);
		}
	}

	return oData;
}
/**
 * @return com.ibm.vgj.wgs.VGJBigNumber
 */
public com.ibm.vgj.wgs.VGJBigNumber getBigNumData() throws Exception
{
	return getBigNumData(0);
}
/**
 * @param index Index for the field, zero for scalar elements
 * @return com.ibm.vgj.wgs.VGJBigNumber
 */
public com.ibm.vgj.wgs.VGJBigNumber getBigNumData(int index)
	throws Exception
{
	com.ibm.vgj.wgs.VGJBigNumber oData =
		(com.ibm.vgj.wgs.VGJBigNumber)null;

	if (dataObject() instanceof VGJNumericItem)
	{
		oData = ((VGJNumericItem)dataObject()).toVGJBigNumber(index);
	}

	return oData;
}
public byte[][] getByteArrayData() throws Exception
{
	byte[][] oData =
		(byte[][])null;

	if (dataObject() instanceof VGJChaItem)
	{
		oData = new byte[((VGJChaItem)dataObject()).getOccurs()][];
		for (int i0 = 0; i0 < oData.length; i0++)
		{
			oData[i0] = ((VGJChaItem)dataObject()).toByteArray(i0);
		}
	}

	return oData;
}
/**
 * @return byte[]
 */
public byte[] getByteData()  throws Exception
{
	return getByteData(0);
}
/**
 * @param index Index for the field, zero for scalar elements
 * @return byte[]
 */
public byte[] getByteData(int index)
	throws Exception
{
	byte[] oData =
		(byte[])null;

	if (dataObject() instanceof VGJChaItem)
	{
		oData = ((VGJChaItem)dataObject()).toByteArray(index);
	}

	return oData;
}
/**
 * @return byte[]
 */
public byte[] getBytes()  throws Exception
{
	return dataObject.getBytes(0);
}
public int[] getIntArrayData() throws Exception
{
	int[] oData =
		(int[])null;

	if (dataObject() instanceof VGJNumericItem)
	{
		oData = new int[((VGJNumericItem)dataObject()).getOccurs()];
		for (int i0 = 0; i0 < oData.length; i0++)
		{
			// Narrowing cast: values outside the int range wrap silently.
			oData[i0] = (int)((VGJNumericItem)dataObject()).longValue(i0);
		}
	}

	return oData;
}
/**
 * @return int
 */
public int getIntData()  throws Exception
{
	return getIntData(0);
}
/**
 * @param index Index for the field, zero for scalar elements
 * @return int
 */
public int getIntData(int index)
	throws Exception
{
	int oData =
		0;

	if (dataObject() instanceof VGJNumericItem)
	{
		// Non-numeric items give 0, which cannot be told apart from a real zero.
		oData = (int)((VGJNumericItem)dataObject()).longValue(index);
	}

	return oData;
}
/**
 * @return long[]
 */
public long[] getLongArrayData()  throws Exception
{
	long[] oData = (long[])null;

	if (dataObject() instanceof VGJNumericItem)
	{
		oData = new long[((VGJNumericItem)dataObject()).getOccurs()];
		for (int i0 = 0; i0 < oData.length; i0++)
		{
			oData[i0] = ((VGJNumericItem)dataObject()).longValue(i0);
		}
	}

	return oData;
}
/**
 * @return long
 */
public long getLongData()  throws Exception
{
	return getLongData(0);
}
/**
 * @param index Index for the field, zero for scalar elements
 * @return long
 */
public long getLongData(int index)
	throws Exception
{
	long oData = 0;

	if (dataObject() instanceof VGJNumericItem)
	{
		oData = ((VGJNumericItem)dataObject()).longValue(index);
	}

	return oData;
}
/**
 * @return short[]
 */
public short[] getShortArrayData() throws Exception
{
	short[] oData =
		(short[])null;

	if (dataObject() instanceof VGJNumericItem)
	{
		oData = new short[((VGJNumericItem)dataObject()).getOccurs()];
		for (int i0 = 0; i0 < oData.length; i0++)
		{
			// Narrowing cast: values outside the short range wrap silently.
			oData[i0] = (short)((VGJNumericItem)dataObject()).longValue(i0);
		}
	}

	return oData;
}
/**
 * @return short
 */
public short getShortData()  throws Exception
{
	return getShortData(0);
}
/**
 * @param index Index for the field, zero for scalar elements
 * @return short
 */
public short getShortData(int index)
	throws Exception
{
	short oData =
		0;

	if (dataObject() instanceof VGJNumericItem)
	{
		oData = (short)((VGJNumericItem)dataObject()).longValue(index);
	}

	return oData;
}
/**
 * @return java.lang.String[]
 */
public String[] getStringArrayData() throws Exception
{
	String[] oData =
		(String[])null;

	if (dataObject() instanceof VGJChaItem)
	{
		oData = new String[((VGJChaItem)dataObject()).getOccurs()];
		for (int i0 = 0; i0 < oData.length; i0++)
		{
			oData[i0] = ((VGJChaItem)dataObject()).toString(i0);
		}
	}

	return oData;
}
/**
 * @return java.lang.String
 */
public String getStringData()  throws Exception
{
	return getStringData(0);
}
/**
 * @param index Index for the field, zero for scalar elements
 * @return java.lang.String
 */
public String getStringData(int index)
	throws Exception
{
	// Non-character items give "", not null, unlike the array getters.
	String oData =
		"";

	if (dataObject() instanceof VGJChaItem)
	{
		oData = trimTrailingBlanks(((VGJChaItem)dataObject()).toString(index));
	}

	return oData;
}
/**
 * @return vgjDataObject value.
 */
public Object getValue()  throws Exception
{
	return getValueAt(0);
}
/**
 * @return vgjDataObject value.
 */
public Object getValueAt(int iIndex)  throws Exception
{
	String svValue =
		(String)null;
	// Only String values are trimmed; values of other types are returned as the item gives them.
	Object oValue = dataObject().getValue(iIndex);

	if (oValue instanceof String)
	{
		oValue = trimTrailingBlanks((String)oValue);
	}

	return oValue;
}
/**
 * Level-77 items keep their own modified flag; all other items share the flag of their container.
 */
public boolean isLevel77()
{
	return dataObject.isLevel77();
}
/**
 * @return boolean
 */
public boolean isModified()
{
	if (isLevel77())
	{
		// Return this part modified flag.
		return modified;
	}
	else
	{
		// Ask parent part.
		return container.isModified();
	}
}
/**
 * @return parent.
 */
public HptAbstractRecord parent()
{
	// Containing record (Occurs item or table row).
	return parent;
}
/**
 * Set the Attribute <code>parent</code>
 * @param parentField parentField
 */
public void parent(HptAbstractRecord parentField) { parent = parentField; }
/**
 * @param oData com.ibm.vgj.wgs.VGJBigNumber[]
 */
public void setBigNumArrayData(com.ibm.vgj.wgs.VGJBigNumber[] oData)
	throws Exception
{
	// Extra input elements beyond the occurs count are ignored. A null array throws
	// NullPointerException.
	int iCount = Math.min(oData.length, dataObject.getOccurs());
	for (int i0 = 0; i0 < iCount; i0++)
	{
		dataObject().assign(i0, oData[i0]);
	}

	// If the array was shortened, zero the extra elements.
	for (int i0 = iCount; i0 < dataObject.getOccurs(); i0++)
	{
		dataObject().assign(i0,
			new com.ibm.vgj.wgs.VGJBigNumber());
	}

	// Notify container and listeners this field has been modified.
	setModified();
	signalChanged();
}
/**
 * @param index int
 * @param oData com.ibm.vgj.wgs.VGJBigNumber
 */
public void setBigNumData(int index, com.ibm.vgj.wgs.VGJBigNumber oData)
	throws Exception
{
	dataObject().assign(index, oData);

	// Notify container and listeners this field has been modified.
	setModified();
	signalChanged();
}
/**
 * @param index int
 * @param svValue java.lang.String
 */
public void setBigNumData(int index, String svValue)
	throws Exception
{
	setBigNumData(index, convertToBigNum(svValue));
}
/**
 * @param oData com.ibm.vgj.wgs.VGJBigNumber
 */
public void setBigNumData(com.ibm.vgj.wgs.VGJBigNumber oData)
	throws Exception
{
	setBigNumData(0, oData);
}
/**
 * @param svValue java.lang.String
 */
public void setBigNumData(String svValue)
	throws Exception
{
	setBigNumData(0, svValue);
}
public void setByteArrayData(byte[][] oData) throws Exception
{
	// Non-character items are ignored without notice, and no modified flag or change signal is
	// raised.
	int iCount = Math.min(oData.length, dataObject.getOccurs());

	if (dataObject() instanceof VGJChaItem)
	{
		for (int i0 = 0; i0 < iCount; i0++)
		{
			((VGJChaItem)dataObject()).setElementFromBytes(i0, oData[i0], 0);
		}

		// If the array was shortened, blank out the extra elements.
		for (int i0 = iCount; i0 < dataObject.getOccurs(); i0++)
		{
			dataObject().assign(i0, new String());
		}

		// Notify container and listeners this field has been modified.
		setModified();
		signalChanged();
	}
}
/**
 * @param oData byte[]
 */
public void setByteData(byte[] oData)  throws Exception
{
	setByteData(0, oData);
}
/**
 * @param index Index for the field, zero for scalar elements
 * @param oData byte[]
 */
public void setByteData(int index, byte[] oData)
	throws Exception
{
	// Only character items accept bytes; for other items the call does nothing, without error.
	if (dataObject() instanceof VGJChaItem)
	{
		((VGJChaItem)dataObject()).setElementFromBytes(index, oData, 0);

		// Notify container and listeners this field has been modified.
		setModified();
		signalChanged();
	}

}
/**
 * @param oData byte[]
 */
public void setBytes(byte[] oData)  throws Exception
{
	// Writes the data item directly and raises no modified flag or change signal, unlike
	// setByteData.
	dataObject.setFromBytes(oData, 0);
}
public void setIntArrayData(int[] oData) throws Exception
{
	int iCount = Math.min(oData.length, dataObject.getOccurs());
	int i0 = 0;

	for (i0 = 0; i0 < iCount; i0++)
	{
		dataObject().assign(i0, oData[i0]);
	}

	// If the array was shortened, zero the extra elements.
	for (int i1 = i0; i1 < dataObject.getOccurs(); i1++)
	{
		dataObject().assign(i1, 0L);
	}

	// Notify container and listeners this field has been modified.
	setModified();
	signalChanged();
}
/**
 * @param oData int
 */
public void setIntData(int oData)
	throws Exception
{
	setIntData(0, oData);
}
/**
 * @param index int
 * @param oData int
 */
public void setIntData(int index, int oData)
	throws Exception
{
	dataObject().assign(index, oData);

	// Notify container and listeners this field has been modified.
	setModified();
	signalChanged();
}
/**
 * @param index int
 * @param svValue java.lang.String
 */
public void setIntData(int index, String svValue)
	throws Exception
{
	setIntData(index, convertToInt(svValue));
}
/**
 * @param svValue java.lang.String
 */
public void setIntData(String svValue)
	throws Exception
{
	setIntData(0, svValue);
}
public void setLongArrayData(long[] oData) throws Exception
{
	int iCount = Math.min(oData.length, dataObject.getOccurs());
	int i0 = 0;

	for (i0 = 0; i0 < iCount; i0++)
	{
		dataObject().assign(i0, oData[i0]);
	}

	// If the array was shortened, zero the extra elements.
	for (int i1 = i0; i1 < dataObject.getOccurs(); i1++)
	{
		dataObject().assign(i1, 0L);
	}

	// Notify container and listeners this field has been modified.
	setModified();
	signalChanged();
}
/**
 * @param index int
 * @param oData long
 */
public void setLongData(int index, long oData)
	throws Exception
{
	dataObject().assign(index, oData);

	// Notify container and listeners this field has been modified.
	setModified();
	signalChanged();
}
/**
 * @param index int
 * @param svValue java.lang.String
 */
public void setLongData(int index, String svValue)
	throws Exception
{
	setLongData(index, convertToLong(svValue));
}
/**
 * @param oData long
 */
public void setLongData(long oData)
	throws Exception
{
	setLongData(0, oData);
}
/**
 * @param svValue java.lang.String
 */
public void setLongData(String svValue)
	throws Exception
{
	setLongData(0, svValue);
}
/**
 * The modified flag goes to the field only for level-77 items; otherwise it is kept on the whole
 * container.
 */
public void setModified()
{
	if (isLevel77())
	{
		modified = true;
	}
	else
	{
		container.setModified();
	}
}
public void setNotModified()
{
	if (isLevel77())
	{
		modified = false;
	}
	else
	{
		container.setNotModified();
	}
}
public void setShortArrayData(short[] oData) throws Exception
{
	int iCount = Math.min(oData.length, dataObject.getOccurs());
	int i0 = 0;
	for (i0 = 0; i0 < iCount; i0++)
	{
		dataObject().assign(i0, oData[i0]);
	}

	// If the array was shortened, zero the extra elements.
	for (i0 = iCount; i0 < dataObject.getOccurs(); i0++)
	{
		dataObject().assign(i0, 0L);
	}

	// Notify container and listeners this field has been modified.
	setModified();
	signalChanged();
}
/**
 * @param index int
 * @param svValue java.lang.String
 */
public void setShortData(int index, String svValue)
	throws Exception
{
	setShortData(index, convertToShort(svValue));
}
/**
 * @param index int
 * @param oData short
 */
public void setShortData(int index, short oData)
	throws Exception
{
	dataObject().assign(index, oData);

	// Notify container and listeners this field has been modified.
	setModified();
	signalChanged();
}
/**
 * @param svValue java.lang.String
 */
public void setShortData(String svValue)
	throws Exception
{
	setShortData(0, svValue);
}
/**
 * @param oData short
 */
public void setShortData(short oData)
	throws Exception
{
	setShortData(0, oData);
}
/**
 * @param oData java.lang.String[]
 */
public void setStringArrayData(String[] oData)
	throws Exception
{
	int iCount = Math.min(oData.length, dataObject.getOccurs());

	int i0 = 0;
	for (i0 = 0; i0 < iCount; i0++)
	{
		dataObject().assign(i0, oData[i0]);
	}

	// If the array was shortened, blank out the extra elements.
	for (i0 = iCount; i0 < dataObject.getOccurs(); i0++)
	{
		dataObject().assign(i0, new String());
	}

	// Notify container and listeners this field has been modified.
	setModified();
	signalChanged();
}
/**
 * @param index int
 * @param oData java.lang.String
 */
public void setStringData(int index, String oData)
	throws Exception
{
	dataObject().assign(index, oData);

	// Notify container and listeners this field has been modified.
	setModified();
	signalChanged();
}
/**
 * @param svData java.lang.String
 */
public void setStringData(String svData)
	throws Exception
{
	setStringData(0, svData);
}
/**
 * Reinitializes this field for the given data item and clears its children.
 */
public void setup(String vgjLocalName,
				VGJDataItem vgjDataObject,
				HptDataPart containerPart,
				HptAbstractRecord parentField)
{
	name = vgjLocalName;
	container = containerPart;
	parent = parentField;
	dataObject = vgjDataObject;
	fields = null;
	allFields = null;
	modified = false;
}
/**
 * @param oData java.lang.Object
 */
public void setValue(Object oData) throws Exception
{
	setValueAt(0, oData);
}
/**
 * @param iIndex int
 * @param oData java.lang.Object
 */
public void setValueAt(int iIndex, Object oData) throws Exception
{
	// The order of the type tests matters: VGJBigNumber and floating-point values must be tested
	// before the general Number case, which truncates them through longValue.
	if (oData instanceof com.ibm.vgj.wgs.VGJBigNumber)
	{
		setBigNumData(iIndex,
			(com.ibm.vgj.wgs.VGJBigNumber)oData);
	}
	else if (oData instanceof Float || oData instanceof Double)
	{
		// Float and Double go through VGJBigNumber so the fractional part is kept; for example,
		// 2.5 stays 2.5 and does not become 2.
		setBigNumData(iIndex, new
			com.ibm.vgj.wgs.VGJBigNumber(((Number)oData).doubleValue()));
	}
	else if (oData instanceof Number)
	{
		setLongData(iIndex, ((Number)oData).longValue());
	}
	else if (oData instanceof byte[])
	{
		setByteData(iIndex,
			(byte[])oData);
	}
	else if (dataObject() instanceof VGJNumericItem)
	{
		setBigNumData(iIndex, convertToBigNum(oData.toString().trim()));
	}
	else
	{
		// By default, treat as a string
		setStringData(iIndex, oData.toString());
	}
}
public void setValueToDefault()  throws Exception
{
	setValueToDefault(0);
}
/**
 * @param index Index for the field, zero for scalar elements
 */
public void setValueToDefault(int index)
	throws Exception
{
	// The container decides what the default is, so the result can differ from
	// assignValueToDefault.
	container().setValueToDefault(this, index);
}
/**
 * Removes trailing blanks.
 */
public String trimTrailingBlanks(String svValue)
{
	int iLength0 = svValue.length();

	int iLength = iLength0;
	char[] vCharacters = svValue.toCharArray();
	while ( iLength > 0 && vCharacters[iLength - 1] == ' ')
	{
		iLength--;
	}

	if( iLength < iLength0 )
	{
		svValue = svValue.substring(0, iLength);
	}

	return svValue;
}
/**
 * Removes trailing ideographic (DBCS) blanks.
 */
public String trimTrailingDbcsBlanks(String svValue)
{
	int iLength0 = svValue.length();

	int iLength = iLength0;
	char[] vCharacters = svValue.toCharArray();
	// U+3000 is the ideographic space.
	while ( iLength > 0 && vCharacters[iLength - 1] == 0x3000)
	{
		iLength--;
	}

	if( iLength < iLength0 )
	{
		svValue = svValue.substring(0, iLength);
	}

	return svValue;
}
/**
 * Removes trailing nulls, then trailing DBCS blanks.
 */
public String trimTrailingDbcsJunk(String svValue)
{
	return trimTrailingDbcsBlanks(trimTrailingNulls(svValue));
}
/**
 * Removes trailing null characters.
 */
public String trimTrailingNulls(String svValue)
{
	int iLength0 = svValue.length();

	int iLength = iLength0;
	char[] vCharacters = svValue.toCharArray();
	while ( iLength > 0 && vCharacters[iLength - 1] == 0)
	{
		iLength--;
	}

	if( iLength < iLength0 )
	{
		svValue = svValue.substring(0, iLength);
	}

	return svValue;
}
/**
 * Removes trailing '0' characters.
 */
public String trimTrailingZeros(String svValue)
{
	int iLength0 = svValue.length();

	int iLength = iLength0;
	char[] vCharacters = svValue.toCharArray();
	while ( iLength > 0 && vCharacters[iLength - 1] == '0')
	{
		iLength--;
	}

	if( iLength < iLength0 )
	{
		svValue = svValue.substring(0, iLength);
	}

	return svValue;
}
/**
 * @return boolean
 */
public boolean valueIsDefault() throws Exception
{
	return container().valueIsDefault(this);
}
}
