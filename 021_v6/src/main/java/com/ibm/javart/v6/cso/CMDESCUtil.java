package com.ibm.javart.v6.cso;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.Container;
import com.ibm.javart.JavartException;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.OverlayValue;
import com.ibm.javart.StringValue;
import com.ibm.javart.Value;
import com.ibm.javart.arrays.DynamicArray;
import com.ibm.javart.operations.Subscript;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

import egl.ui.text.TuiForm;

/**
 * This class generates the standard CSO DESC structure for a value.
 */
public class CMDESCUtil
{

	/*
	 * Hide default constructor since this class should never be instantiated.
	 */
	private CMDESCUtil()
	{}

	/**
	 * Return the DESC structure for the provided value based on the optimization type.
	 * 
	 * @param value
	 *            A JavartSerializable that will be analyzed to determine the data type.
	 * @param optType
	 *            An optimization type.
	 */
	public static byte[] createDesc(JavartSerializable value, int optType)
	{
		// Optimization type 0 maps to 2, 1 to 3, and any other value to 1. The result is passed as
		// the first argument of setConversion in every builder.
		byte desType;
		switch (optType)
		{
			case 0:
				desType = 2;
				break;

			case 1:
				desType = 3;
				break;

			default:
				desType = 1;
				break;
		}
		// A JavartException or a value of any other kind yields an empty array instead of a DESC.
		try
		{
			if (value instanceof Value)
				return createValueDesc((Value)value, desType);
			else if (value instanceof Container)
				return createRecordDesc((Container)value, desType);
			else if (value instanceof DynamicArray)
				return createDynamicArrayDesc((DynamicArray)value, desType);
		}
		catch (JavartException e)
		{
		}
		return new byte[0];
	}

	/**
	 * Return the DESC structure for the provided Value and desType.
	 * 
	 * @param value
	 *            A Value that will be analyzed to determine the data type.
	 * @param desType
	 *            The desType for the DESC.
	 */
	private static byte[] createValueDesc(Value value, byte desType)
	{
		// For a StringValue this is the character count of its text, not sizeInBytes.
		int dataLength = getByteLength(value);

		byte cmType = getCSOType(value);

		// The capacity is exact: marker 1 + int 4 + type 1 + short 2 + end marker 1 = 9 bytes.
		ByteStorage bs = new ByteStorage(9);
		bs.setConversion(desType, bs.getEncoding(), bs.isAscii(), bs.isBidi(), bs.isUnicode(), bs.isIeeeFloat());

		bs.storeByte(-13);
		bs.storeInt(dataLength);
		bs.storeByte(cmType);
		bs.storeShort(dataLength);
		bs.storeByte(-1);

		return bs.getBytes();
	}

	/**
	 * Return the DESC structure for the provided Container.
	 * 
	 * @param container
	 *            A Container that will be analyzed to determine the data type.
	 * @param desType
	 *            The desType for the DESC.
	 */
	private static byte[] createRecordDesc(Container container, byte desType) throws JavartException
	{
		if (container instanceof OverlayContainer)
			return createFixedRecordDesc((OverlayContainer)container, desType);
		else if (container instanceof TuiForm)
			return createFormDesc((TuiForm)container, desType);
		else
		{
			// This uses the same 9-byte layout as createValueDesc, with a length of zero in both
			// places and type 25 at offset 5.
			byte[] baseDesc = new byte[9];
			baseDesc[0] = -13;
			baseDesc[5] = 25;
			baseDesc[8] = -1;
			return baseDesc;
		}
	}

	/**
	 * Return the DESC structure for the provided fixed Container based on the desType.
	 * 
	 * @param container
	 *            A fixed Container that will be analyzed to determine the data type.
	 * @param desType
	 *            The desType for the DESC.
	 */
	private static byte[] createFixedRecordDesc(OverlayContainer container, byte desType)
	{
		// The capacity is only a starting size; trimBufferExcess cuts the result to the bytes
		// actually written.
		ByteStorage bs = new ByteStorage(100);
		bs.setConversion(desType, bs.getEncoding(), bs.isAscii(), bs.isBidi(), bs.isUnicode(), bs
			.isIeeeFloat());

		bs.storeByte(-13);
		bs.storeInt(getByteLength(container));

		int containerSize = container.size();
		for (int i = 0; i < containerSize; i++)
		{
			OverlayValue nextOverlayField = (OverlayValue)container.content(i);
			// Non-leaf fields add no entry of their own.
			if (!nextOverlayField.isLeaf())
				continue;
			// Check for arrays
			boolean arrayCheck = true;
			int arraySize = 1;
			// Consecutive leaf fields with the same name collapse into one array entry. For
			// example, three fields named A in a row give arraySize 3, and i moves past all three.
			// The type and length stored come from the first of them.
			while (i + 1 < containerSize && arrayCheck)
			{
				OverlayValue nextField = (OverlayValue)container.content(i + 1);
				if (nextField.isLeaf() && nextField.name().equals(nextOverlayField.name()))
				{
					arraySize++;
					i++;
				}
				else
					arrayCheck = false;
			}
			if (arraySize > 1)
			{
				// An array entry is the -3 marker, then 1, then the element count, placed before
				// the element's type and length.
				bs.storeByte(-3);
				bs.storeShort(1);
				bs.storeShort(arraySize);
			}
			bs.storeByte(getCSOType((Value)nextOverlayField));
			bs.storeShort(getByteLength((Value)nextOverlayField));
		}
		bs.storeByte(-1);

		trimBufferExcess(bs);
		return bs.getBytes();
	}

	/**
	 * Return the DESC structure for the provided form based on the desType.
	 * 
	 * @param eglForm
	 *            A TuiForm that will be analyzed to determine the data type.
	 * @param desType
	 *            The desType for the DESC.
	 */
	private static byte[] createFormDesc(TuiForm eglForm, byte desType) throws JavartException
	{
		ByteStorage bs = new ByteStorage(100);
		bs.setConversion(desType, bs.getEncoding(), bs.isAscii(), bs.isBidi(), bs.isUnicode(), bs
			.isIeeeFloat());

		bs.storeByte(-13);

		int formSize = eglForm.size();
		for (int i = 0; i < formSize; i++)
		{
			Object nextFragment = eglForm.content(i);

			if (nextFragment instanceof Reference)
				nextFragment = ((Reference)nextFragment).valueObject();

			// Store the field attribute descriptor
			bs.storeByte(4);
			bs.storeShort(6);
			bs.storeByte(1);
			bs.storeShort(2);

			// After a Reference is dereferenced, anything that is not a Value must be a
			// DynamicArray, or the cast fails.
			if (nextFragment instanceof Value)
			{
				bs.storeByte(getCSOType((Value)nextFragment));
				bs.storeShort(getByteLength((Value)nextFragment));
			}
			else
			// DynamicArray
			{
				DynamicArray nextField = (DynamicArray)nextFragment;
				bs.storeByte(-3);
				bs.storeShort(1);
				bs.storeShort(nextField.size());
				bs.storeByte(getCSOType((Value)getArrayElement(nextField)));
				bs.storeShort(getElementSize(nextField));
			}
		}
		bs.storeByte(-1);

		trimBufferExcess(bs);
		return bs.getBytes();
	}

	/**
	 * Trim excess data in the bytestorage based on the position.
	 * 
	 * @param bs
	 *            CSOMessage storage.
	 */
	private static void trimBufferExcess(ByteStorage bs)
	{
		byte[] currentLoad = bs.getBytes();

		if (currentLoad.length != bs.getPosition())
		{
			// Copies only the written bytes, so the returned array is no longer than the data
			// stored.
			byte[] resizedData = new byte[bs.getPosition()];
			System.arraycopy(currentLoad, 0, resizedData, 0, resizedData.length);
			currentLoad = resizedData;
			bs.reset(currentLoad);
			bs.setPosition(currentLoad.length - 1);
		}
	}

	/**
	 * Return the DESC structure for the provided DynamicArray based on the desType.
	 * 
	 * @param array
	 *            A DynamicArray that will be analyzed to determine the data type.
	 * @param desType
	 *            The desType for the DESC.
	 */
	private static byte[] createDynamicArrayDesc(DynamicArray array, byte desType)
		throws JavartException
	{
		int elementSize = getElementSize(array);

		// 1 + 4 + 1 + 4 + 1 = 11 bytes, which is exactly what is stored.
		ByteStorage bs = new ByteStorage(11);
		bs.setConversion(desType, bs.getEncoding(), bs.isAscii(), bs.isBidi(), bs.isUnicode(), bs
			.isIeeeFloat());

		bs.storeByte(-13);
		// The stored total is 8 more than getByteLength(DynamicArray). For example, 5 elements of
		// 10 bytes give 58.
		bs.storeInt((elementSize * array.size()) + 8);
		bs.storeByte(12);
		bs.storeInt(elementSize);
		bs.storeByte(-1);

		return bs.getBytes();
	}

	/**
	 * The size of a single element in the DynamicArray.
	 */
	private static int getElementSize(DynamicArray array) throws JavartException
	{
		Object element = getArrayElement(array);

		if (element instanceof Value)
			return getElementSize((Value)element);
		else if (element instanceof Container)
			return getElementSize((Container)element);

		// An innermost element that is neither a Value nor a Container counts as size 0.
		return 0;
	}

	/**
	 * Return a single element from the DynamicArray. This is used to retrieve a single element from
	 * arrays that are multidimensional.
	 * 
	 * @param array
	 *            The DynamicArray that a single element will be returned from.
	 */
	private static Object getArrayElement(DynamicArray array) throws JavartException
	{
		Program program = Program._dummyProgram();
		Object element = null;
		DynamicArray nextArray = array;

		// Nested arrays are descended through their first element (subscript 1). An empty level
		// supplies a newly made element, so empty arrays still give an element type and size.
		while (nextArray != null)
		{
			if (nextArray.isEmpty())
				element = nextArray.makeNewElementObject(program);
			else
				element = Subscript.run(program, nextArray, 1);

			if (element instanceof DynamicArray)
				nextArray = (DynamicArray)element;
			else
				nextArray = null;
		}
		return element;
	}

	/**
	 * The size of the DynamicArray in bytes.
	 */
	private static int getByteLength(DynamicArray array) throws JavartException
	{
		return array.size() * getElementSize(array);
	}

	/**
	 * The length of the Value in bytes.
	 */
	private static int getByteLength(Value value)
	{
		if (value instanceof StringValue)
			return ((StringValue)value).getValue().length();
		return value.sizeInBytes();
	}

	/**
	 * The size of a single element in the Value.
	 */
	private static int getElementSize(Value value)
	{
		return value.sizeInBytes();
	}

	/**
	 * The size of a single element in the Container.
	 */
	private static int getElementSize(Container container) throws JavartException
	{
		return getByteLength(container);
	}

	/**
	 * The length of the Container in bytes.
	 */
	private static int getByteLength(Container container) throws JavartException
	{
		if (container instanceof OverlayContainer)
			return getByteLength((OverlayContainer)container);
		else if (container instanceof TuiForm)
			return getByteLength((TuiForm)container);

		// A Container that is neither an OverlayContainer nor a TuiForm counts as length 0.
		return 0;
	}

	/**
	 * The length of the form in bytes.
	 */
	private static int getByteLength(TuiForm eglForm) throws JavartException
	{
		int formSize = eglForm.size();
		int formLength = 0;
		for (int i = 0; i < formSize; i++)
		{
			Object nextFragment = eglForm.content(i);

			if (nextFragment instanceof Reference)
				nextFragment = ((Reference)nextFragment).valueObject();

			if (nextFragment instanceof Value)
				formLength += getByteLength((Value)nextFragment);
			else if (nextFragment instanceof DynamicArray)
				formLength += getByteLength((DynamicArray)nextFragment);
			// Field attribute descriptor length
			formLength += 8;
		}
		return formLength;
	}

	/**
	 * The length of the OverlayContainer in bytes.
	 */
	private static int getByteLength(OverlayContainer container)
	{
		return container.sizeInBytes();
	}

	/**
	 * Return the CSOTypes for the following egl values.
	 * 
	 * @param value
	 *            The Value to be analyzed.
	 */
	private static byte getCSOType(Value value)
	{
		// Each listed type code maps to itself except 99, which maps to 8. Unlisted codes pass
		// through cast to a byte.
		switch (value.getEglType())
		{
			case 1:
				return 1;
			case 2:
				return 2;
			case 3:
				return 3;
			case 4:
				return 4;
			case 5:
				return 5;
			case 6:
				return 6;
			case 7:
				return 7;
			case 8:
				return 8;
			case 9:
				return 9;
			case 10:
				return 10;
			case 11:
				return 11;
			case 13:
				return 13;
			case 14:
				return 14;
			case 15:
				return 15;
			case 18:
				return 18;
			case 19:
				return 19;
			case 20:
				return 20;
			case 23:
				return 23;
			case 99:
				return 8;
		}
		return (byte)value.getEglType();
	}
}
