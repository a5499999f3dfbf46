package com.ibm.javart;

import com.ibm.javart.resources.Program;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Definition of the MBCHAR field.
 */
public class MbcharItem extends MbcharValue
{
	private static final long serialVersionUID = 70L;

	/**
	 * Construct a new MbcharItem with the specified name, length and
	 * nullable status. The value is initialized to blanks.
	 *
	 * @param name the name of the field
	 * @param nullStatus the null status of the field
	 * @param length the length of the field in bytes
	 * @param sqlFixedLen the SQL fixed-length flag of the field
	 * @param signature the signature of the field
	 */
	public MbcharItem(String name, int nullStatus, int length, boolean sqlFixedLen, String signature)
	{
		super(name, nullStatus, length, sqlFixedLen, signature);

		// Blanks are copied in blocks of 100.
		value = new byte[length];
		// Longer values fill in blocks: length 250 copies 100, 100, then 50 blank bytes.
		byte[] hundredBlanks = Constants.HUNDRED_BLANK_BYTES;
		int remainingLength = length;
		int srcPos = 0;
		while (remainingLength >= 100)
		{
			System.arraycopy(hundredBlanks, 0, value, srcPos, 100);
			srcPos += 100;
			remainingLength -= 100;
		}
		if (remainingLength > 0)
		{
			System.arraycopy(hundredBlanks, 0, value, srcPos, remainingLength);
		}
	}

	/**
	 * After the default fields, the value is written as a String and read
	 * back in readObject.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException
	{
		out.defaultWriteObject();
		// value is transient, so the text is written in its place; readObject turns it back into
		// bytes.
		out.writeObject(getValueAsString());
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		in.defaultReadObject();
		try
		{
			// Goes through setValue so the bytes are rebuilt with the codepage and padded or
			// truncated to length.
			super.setValue((String) in.readObject(), Program._dummyProgram());
		}
		catch (JavartException e)
		{
			// readObject can only throw IOException here, so the JavartException's message is
			// carried over into one.
			throw new IOException(e.getMessage());
		}
	}
}
