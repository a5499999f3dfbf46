/*
 * Mix stores mixed single-byte/double-byte character data, holding each occurrence as exactly
 * getLength() bytes. Assign calls turn their source into bytes and pass them to setData, which
 * writes either into a per-occurrence cache entry or into the shared internal buffer at that
 * occurrence's offset. When the byte count differs, setData uses fixDataLength to pad or truncate,
 * keeping shift-out/shift-in pairs balanced for EBCDIC and never splitting a double-byte character
 * for ASCII. Comparisons and contains searches work on decoded characters, and contains reports a
 * hit through the application's EZETST and ezeArrayIndex items.
 */
package com.ibm.javart.v6;

/**
 * Represents a mixed single-byte/double-byte character (MBCHAR) item.
 */
public class Mix extends ChaItem 
{
	/**
	 * Creates a new mixed character item.
	 */
	public Mix(String iName, App iApp, Container iParent, int iLevel, int iOccurs, int iOccursOffset, int iPhysicalOffset, int iLogicalOffset, int iLength)
	{
		super(iName, iApp, iParent, iLevel, iOccurs, iOccursOffset, iPhysicalOffset, iLogicalOffset, iLength);
		// initialize runs only after the superclass has stored name, offsets and length.
		initialize();
	}

	public void assign (int index, Cha source, int sourceIndex) 
	throws InvalidIndexException, ResourceAccessException
	{
		checkIndex(index);
		// Both indexes are checked before anything is written, so a bad source index leaves this
		// item unchanged.
		source.checkIndex(sourceIndex);
		
		// Raw bytes are copied as they are, and setData pads or truncates them to this item's byte
		// length.
		setData(index, source.getData(sourceIndex));
	}
	
	public void assign(int index, Mix source, int sourceIndex) 
	throws InvalidIndexException, ResourceAccessException
	{
		checkIndex(index);
		source.checkIndex(sourceIndex);
		
		setData(index, source.getData(sourceIndex));
	}
	
	public void assign(int index, String value) 
	throws InvalidIndexException, ResourceAccessException
	{
		checkIndex(index);
		
		// Truncation counts characters, not bytes, so with getLength() 4, "ABCDEF" becomes "ABCD";
		// multi-byte characters can still leave too many bytes, which setData then trims.
		if (value.length() > getLength())
			value = value.substring(0, getLength());
		
		// getBytes uses the platform default charset.
		setData(index, value.getBytes());
	}
	
	public void assign (int index, JavartRecord source)
	throws InvalidIndexException, ResourceAccessException
	{
		checkIndex(index);
		
		setData(index, source.getBytes(3));
	}
	
	protected char[] bytesToChars (byte[] bytes, int offset, int byteLength)
	{
		// The bytes are decoded with the default charset and fitted to the item length, applying
		// the EBCDIC rules whenever IS_ASCII is false.
		return fixDataLength(new String(bytes, offset, byteLength).toCharArray(), !IS_ASCII);
	}

	public int compareTo(int index, Cha source, int sourceIndex) 
	throws InvalidIndexException, ResourceAccessException
	{
		checkIndex(index);
		source.checkIndex(sourceIndex);

		char[] thisData = getCharacters(index);
		char[] thatData = source.getCharacters(sourceIndex);

		// Every comparison in this class passes a blank as the third argument to
		// compareCharArrays.
		return JavartUtil.compareCharArrays(thisData, thatData, ' ');
	}
	
	public int compareTo(int index, Cha source, int sourceIndex, int DUMMY) 
	throws InvalidIndexException, ResourceAccessException
	{
		// The DUMMY argument is ignored, so this overload behaves like the three-argument form.
		return compareTo(index, source, sourceIndex);
	}

	public int compareTo(int index, Mix source, int sourceIndex) 
	throws InvalidIndexException, ResourceAccessException
	{
		checkIndex(index);
		source.checkIndex(sourceIndex);

		char[] thisData = getCharacters(index);
		char[] thatData = source.getCharacters(sourceIndex);
		
		return JavartUtil.compareCharArrays(thisData, thatData, ' ');
	}

	public int compareTo(int index, Mix source, int sourceIndex, int DUMMY) 
	throws InvalidIndexException, ResourceAccessException
	{
		return compareTo(index, source, sourceIndex);
	}

	public int compareTo(int index, String value) throws InvalidIndexException, ResourceAccessException 
	{
		checkIndex(index);

		// The string is compared as given, without first being cut or padded to the item length.
		return JavartUtil.compareCharArrays(getCharacters(index), value.toCharArray(), ' ');
	}

	public boolean contains(int startIndex, Cha source, int sourceIndex) 
	throws InvalidIndexException, ResourceAccessException
	{
		// The message reports a 1-based position, so a startIndex of -1 shows as 0.
		if (startIndex < 0)
			throw new InvalidIndexException(this, "VGJ0105E", new Object[] {String.valueOf(startIndex+1), this.getQualifiedName()});

		source.checkIndex(sourceIndex);

		char[] data = source.getCharacters(sourceIndex);

		try
		{
			final App app = getApp();
			int occ = getLowestDimensionOccurs();
			// The search stays inside the lowest-dimension group that holds startIndex. For
			// example, with occ 5, startIndex 7 and 12 occurrences, the limit is 7+5-2 = 10, so
			// only indexes 7 to 9 are scanned.
			int limit = Math.min(startIndex + occ - (startIndex % occ), getOccurs());

			for (int i = startIndex; i < limit; i++)
			{
				char[] itemData = getCharacters(i); 

				if (JavartUtil.compareCharArrays(data, itemData, ' ') == 0)
				{
					// Both items get the 1-based position within the group, not the absolute
					// index: a hit at i 8 with occ 5 stores 4.
					app.EZETST.assign(0, (i % occ) + 1);
					app.ezeArrayIndex.assign(0, (i % occ) + 1);
					return true;
				}
			}
			
			// Both result items are reset to 0 when nothing in the group matches.
			app.EZETST.assign(0, 0L);
			app.ezeArrayIndex.assign(0, 0L);
			return false;
		}
		catch (UserOverflowException uoe)
		{ }
		
		// When assigning a result item overflows, the search ends here and returns false.
		return false;
	}

	/**
	 * Runs the same group-bounded search as the Cha overload, with a Mix as the source.
	 */
	public boolean contains(int startIndex, Mix source, int sourceIndex)
	throws InvalidIndexException, ResourceAccessException
	{
		if (startIndex < 0)
			throw new InvalidIndexException(this, "VGJ0105E", new Object[] {String.valueOf(startIndex+1), this.getQualifiedName()});
		
		source.checkIndex(sourceIndex);

		char[] data = source.getCharacters(sourceIndex);

		try
		{
			final App app = getApp();
			int occ = getLowestDimensionOccurs();
			int limit = Math.min(startIndex + occ - (startIndex % occ), getOccurs());

			for (int i = startIndex; i < limit; i++)
			{
				char[] itemData = getCharacters(i); 

				if (JavartUtil.compareCharArrays(data, itemData, ' ') == 0)
				{
					app.EZETST.assign(0, (i % occ) + 1);
					app.ezeArrayIndex.assign(0, (i % occ) + 1);
					return true;
				}
			}
			
			app.EZETST.assign(0, 0L);
			app.ezeArrayIndex.assign(0, 0L);
			return false;
		}
		catch (UserOverflowException uoe)
		{ }
		
		return false;
}

	/**
	 * Runs the same search with the literal's characters, unpadded, as the value sought.
	 */
	public boolean contains(int startIndex, String value)
	throws InvalidIndexException, ResourceAccessException
	{
		if (startIndex < 0)
			throw new InvalidIndexException(this, "VGJ0105E", new Object[] {String.valueOf(startIndex+1), this.getQualifiedName()});
		
		char[] data = value.toCharArray();

		try
		{
			final App app = getApp();
			int occ = getLowestDimensionOccurs();
			int limit = Math.min(startIndex + occ - (startIndex % occ), getOccurs());

			for (int i = startIndex; i < limit; i++)
			{
				char[] itemData = getCharacters(i); 

				if (JavartUtil.compareCharArrays(data, itemData, ' ') == 0)
				{
					app.EZETST.assign(0, (i % occ) + 1);
					app.ezeArrayIndex.assign(0, (i % occ) + 1);
					return true;
				}
			}
			
			app.EZETST.assign(0, 0L);
			app.ezeArrayIndex.assign(0, 0L);
			return false;
		}
		catch (UserOverflowException uoe)
		{ }
		
		return false;
	}

	/*
	 * Copies inData into outData starting at outOffset, padding with blanks or
	 * truncating so that exactly getLengthInBytes() bytes are written. For
	 * EBCDIC data, shift-out/shift-in pairs are kept balanced; for ASCII data,
	 * a double-byte character is never split.
	 */
	protected void fixDataLength(byte[] inData, boolean isEBCDIC, byte[] outData, int outOffset)
	{
		// Exactly this many bytes are written to outData, starting at outOffset.
		int length = getLengthInBytes();

		if (inData.length == length)
		{
			System.arraycopy(inData, 0, outData, outOffset, length);
		}
		// Adjust the length by padding with spaces.
		else if (inData.length < length)
		{
			boolean addSI = false;
			
			if (isEBCDIC)
			{
				boolean isSBCS = true;
				final byte shiftIn = SHIFT_IN;
				final byte shiftOut = SHIFT_OUT;
				
				// The loop walks the input while tracking shift state, stepping over the second
				// byte of each double-byte pair so that a data byte equal to shift-in is not read
				// as one.
				for (int i = 0; i < inData.length; i++)
				{
					if (isSBCS)
					{
						if (inData[i] == shiftOut)
							isSBCS = false;
					}
					else
					{
						if (inData[i] == shiftIn)
							isSBCS = true;
						else
							i++;
					}
				}
				
				// When the input ends inside a double-byte run, a closing shift-in is added; the
				// padding branch guarantees at least one free byte for it. For example, with
				// length 6 and input SO d1 d2, the output is SO d1 d2 SI followed by two blanks.
				if (!isSBCS)
					addSI = true;
			}

			// Copy the input data into the output array:
			System.arraycopy(inData, 0, outData, outOffset, inData.length);
			
			int inDataLength = inData.length;
			
			// If necessary, append SI:
			if (addSI)
			{
				outData[inDataLength + outOffset] = SHIFT_IN;
				inDataLength++;
			}
			
			// Across the remaining bytes, copy the blank character bytes:
			final byte filler = BLANK_CHAR_BYTE;
			
			// Filling starts after the shift-in when one was added, so the total stays at length.
			for (int i = inDataLength; i < length; i++)
				outData[i + outOffset] = filler;
		}
		// Adjust the length by discarding characters.
		else
		{
			if (!isEBCDIC)
			{	
				final LocalizedText localizedText = getApp().getRunUnit().getLocalizedText();
				
				// A double-byte lead byte is copied together with its trail byte. With length 3
				// and input A B L T, the output is A B blank, because L sits at the last position
				// where its pair cannot fit.
				for (int index = 0; index < length; index++)
					if (localizedText.isASCIISBCSChar(inData[index]))
						outData[index + outOffset] = inData[index];
					else if (index == length - 1)
					{
						// don't include the last character because we don't
						// have room for both bytes of a DBCS character
						outData[index + outOffset] = BLANK_CHAR_BYTE;
						break;
					}
					else
					{
						outData[index + outOffset] = inData[index];
						// This is safe because index is below length-1 here, so the trail byte
						// still fits.
						index++;
						outData[index + outOffset] = inData[index];
					}
			}
			else
			{
				// A lone shift byte becomes a blank
				if (length == 1)
				{
					// A shift byte alone is replaced by a blank because it cannot be paired within
					// one byte.
					if (inData[0] == SHIFT_OUT || inData[0] == SHIFT_IN)
						outData[outOffset] = BLANK_CHAR_BYTE;
					else
						outData[outOffset] = inData[0];
				}
				// Two or greater byte length
				else
				{
					boolean isSBCS = true;
					final byte shiftIn = SHIFT_IN;
					final byte shiftOut = SHIFT_OUT;
					int index = 0;
					
					// The loop copies all but the last two bytes; a pair copied in double-byte
					// mode can push index to length-1, which the check further down detects.
					for (; index < length-2; index++)
					{
						outData[index + outOffset] = inData[index];
						
						if (isSBCS)
						{
							if (outData[index + outOffset] == shiftOut)
								isSBCS = false;
						}
						else
						{
							if (outData[index + outOffset] == shiftIn)
								isSBCS = true;
							else // single DBCS character
								outData[++index + outOffset] = inData[index];
						}
					}
					
					if (isSBCS)
					{
						// A shift-out in the last two positions would leave no room for a
						// character and its shift-in, so it is blanked.
						if (inData[length-2] == shiftOut)
						{
							outData[length + outOffset - 2] = BLANK_CHAR_BYTE;
							outData[length + outOffset - 1] = BLANK_CHAR_BYTE;
						}
						else if (inData[length-1] == shiftOut)
						{
							outData[length + outOffset - 2] = inData[length - 2];
							outData[length + outOffset - 1] = BLANK_CHAR_BYTE;
						}
						else
						{
							outData[length + outOffset - 2] = inData[length - 2];
							outData[length + outOffset - 1] = inData[length - 1];
						}
					}
					else
					{
						// Index reaching length-1 means a pair filled position length-2, so only
						// the closing shift-in fits. For example, with length 4 and input C SO d1
						// d2 d3 d4 SI, the result is C SO SI blank.
						if (length - index == 1)
						{
							outData[length + outOffset - 1] = shiftIn;
						}
						else if (inData[length-2] != shiftIn)
						{
							outData[length + outOffset - 2] = shiftIn;
							outData[length + outOffset - 1] = BLANK_CHAR_BYTE;
						}
						else
						{
							outData[length + outOffset - 2] = inData[length - 2];
							outData[length + outOffset - 1] = inData[length - 1];
						}
					}
				}
			}
		}
	}
	
	/**
	 * Returns a char array whose encoding in the default charset fits the
	 * number of bytes given by getLengthInBytes(), padding with blanks or
	 * dropping characters that do not fit. For EBCDIC data, room is left
	 * for a closing shift-in byte.
	 */
	private char[] fixDataLength (char[] data, boolean isEBCDIC) 
	{
		int length = getLengthInBytes();
		// The byte length uses the default charset, the same encoding the byte-level paths use.
		byte[] bytes = new String(data).getBytes();

		if (length == bytes.length)
		{
			char[] copy = new char[data.length];
			System.arraycopy(data, 0, copy, 0, data.length);
			return copy;
		}
		
		
		if (length > bytes.length)
		{
			int pad = 0;
			if (isEBCDIC)
			{
				boolean isSBCS = true;
				final byte shiftIn = SHIFT_IN;
				final byte shiftOut = SHIFT_OUT;
				
				for (int i = 0; i < bytes.length; i++)
				{
					if (isSBCS)
					{
						if (bytes[i] == shiftOut)
							isSBCS = false;
					}
					else
					{
						if (bytes[i] == shiftIn)
							isSBCS = true;
						else
							i++;
					}
				}
				
				// One byte is held back for the shift-in that the byte-level fixDataLength will
				// append.
				if (!isSBCS)
					pad = 1;
			}

			// Each added blank is counted as one byte. For example, 3 characters encoding to 5
			// bytes with a length of 8 and no open double-byte run give 3+8-5 = 6 characters, 3 of
			// them blanks.
			int newLength = data.length + length - bytes.length - pad;
			char[] chars = new char[newLength];
			System.arraycopy(data, 0, chars, 0, data.length);

			final char filler = ' ';
			for (int i = data.length; i < newLength; i++)
				chars[i] = filler;

			return chars;
		}
		else
		{
			if (isEBCDIC)
			{	
				int charsToKeep = 0;
				boolean isSBCS = true;
				final byte shiftIn = SHIFT_IN;
				final byte shiftOut = SHIFT_OUT;
				int i = 0;

				// Shift bytes do not count toward charsToKeep, and each double-byte pair counts as
				// one character.
				for (; i < length; i++)
				{
					if (isSBCS)
					{
						if (bytes[i] != shiftOut)
							charsToKeep++;
						else
							isSBCS = false;
					}
					else
					{
						if (bytes[i] == shiftIn)
							isSBCS = true;
						else
						{
							charsToKeep++;
							i++;
						}
					}
				}

				if (isSBCS)
				{
					char[] chars = new char[charsToKeep];
					System.arraycopy(data, 0, chars, 0, charsToKeep);
					return chars;
				}
				else
				{
					// The scan ended in double-byte mode, so the last counted double-byte
					// character is dropped, and the blanks chosen below go in its place.
					charsToKeep--;
					int pad = 0;

					if (i > length)
					{
						if (bytes[i - 3] == shiftOut)
							pad = 2;
					}
					else
					{
						if (bytes[i - 3] == shiftOut)
							pad = 3;
						else
							pad = 1;
					}
					
					char[] chars = new char[charsToKeep + pad];
					System.arraycopy(data, 0, chars, 0, charsToKeep);
					if (pad > 0)
					{
						final char filler = ' ';
						for (int j = pad - 1; j >= 0; j--)
							chars[charsToKeep + j] = filler;
					}
					return chars;
				}
			}
			else
			{
				int charsToKeep = 0;
				int i = 0;
				final LocalizedText localizedText = getApp().getRunUnit().getLocalizedText();
				
				// Each step counts one character and skips the trail byte after a double-byte
				// lead.
				for (; i < length; i++)
				{
					charsToKeep++;
					
					if (!localizedText.isASCIISBCSChar(bytes[i]))
						i++;
				}

				int pad = 0;

				// The scan overran the limit only when the last double-byte character straddled
				// it. For example, with length 3, the bytes A B L T keep "AB" and add one blank.
				if (i > length)
				{
					charsToKeep--;
					pad = 1;
				}

				char[] chars = new char[charsToKeep + pad];
				System.arraycopy(data, 0, chars, 0, charsToKeep);
				if (pad > 0)
					chars[charsToKeep] = ' ';
				
				return chars;
			}
		}
	}


	public String getAttributes() 
	{
		// Reports the type as mbchar with the length in characters, which equals the byte length
		// here.
		return "mbchar(" + getLength() + ")";
	}

	public byte getCSOType() 
	{
		return 5;
	}

	/**
	 * A mixed item holds one byte per unit of length.
	 */
	public int getLengthInBytes() 
	{
		return getLength();
	}

	public int getType() 
	{
		return 3;
	}

	protected int getUnicodeExpansionFactor()
	{
		return 2;
	}

	public boolean isBlank()
	throws InvalidIndexException, ResourceAccessException
	{
		// Only the first occurrence is checked.
		return isBlank(0);
	}
	
	public boolean isBlank(int index) 
	throws InvalidIndexException, ResourceAccessException
	{
		checkIndex(index);
		
		byte[] bytes = getData(index);
		final byte blank = BLANK_CHAR_BYTE;
		
		// Every byte must equal the blank byte, so shift bytes or zero bytes make the item
		// non-blank.
		for (int i = 0; i < bytes.length; i++)
			if (bytes[i] != blank)
				return false;
		
		return true;
	}

	public boolean isNumeric() 
	throws InvalidIndexException, ResourceAccessException
	{
		return isNumeric(0);
	}
	
	public boolean isNumeric(int index) 
	throws InvalidIndexException, ResourceAccessException
	{
		checkIndex(index);

		// IS_ASCII selects the digit test for the platform encoding, and a single non-digit byte
		// makes the result false.
		if (IS_ASCII)
		{
			byte[] bytes = getData(index);

			for (int i = 0; i < bytes.length; i++)
				if (!isASCIIDigit(bytes[i]))
					return false;
		}
		else
		{
			byte[] bytes = getData(index);

			for (int i = 0; i < bytes.length; i++)
				if (!isEBCDICDigit(bytes[i]))
					return false;
		}

		return true;
	}
	
	protected void setData (int index, byte[] data)
	throws ResourceAccessException
	{
		byte[] target;
		int targetIndex;
		
		// Set the index within the backing array and the array object itself depending on cache use
		if (usesCache())
		{
			// Set the pointer to item data with a default offset index of 0
			target = cache[index];
			// Each cache entry holds just one occurrence, so writing starts at 0.
			targetIndex = 0;
		}
		else 
		{
			// Set the pointer to item data with a calculated offset index based on the passed datum index
			if (internalData == null)
				setupInternalData();

			target = internalData.getData();
			targetIndex = getOffset(index);
		}

		int length = getLengthInBytes();

		// Adjust the length by discarding or padding characters, if necessary, and copy the data into the appropriate array starting at the right index
		if (data.length != length)
			fixDataLength(data, !IS_ASCII, target, targetIndex);
		// Don't adjust the length; just copy the data into the right array at the right starting index
		else 
			System.arraycopy(data, 0, target, targetIndex, length);

		// itemChanged is called after every write, whether the data was fitted or copied directly.
		itemChanged(index);
	}
	
	public String toClippedString(int index) 
	throws InvalidIndexException, ResourceAccessException
	{
		// Fixed-length items are returned untrimmed.
		if (!isVarLength())
			return toString(index);
		else
		{
			byte[] data = getData(index);

			int start = 0;
			int end = data.length - 1;
			final byte blank = BLANK_CHAR_BYTE;

			// Blanks and zero bytes are trimmed from both ends. The start<end guard keeps at least
			// one byte, so an all-blank value yields a one-byte string, and blank A blank yields
			// "A".
			while (start < end && (data[start] == blank || data[start] == 0))
				start++;

			while (start < end && (data[end] == blank || data[end] == 0))
				end--;

			return new String(data, start, (end + 1) - start);
		}
	}
	
	public Content copy(Container container)
	throws JavartException
	{
		int occurs = getOccurs();
		Mix copy;
		
		// An SqlItem source is copied as an SqlMix, so the copy keeps that kind. Either way the
		// copy is level 1 with all offsets at 0 in the given container.
		if (this instanceof SqlItem)
			copy = new SqlMix(getName(), getApp(), container, 1, occurs, 0, 0, 0, getLength());
		else
			copy = new Mix(getName(), getApp(), container, 1, occurs, 0, 0, 0, getLength());
		
		// The copy's data is placed in its cache entries, one per occurrence, taken from
		// toByteArray.
		for (int i = 0; i < occurs; i++)
			copy.cache[i] = toByteArray(i);

		return copy;
	}

	public Content copy(Container container, int index)
	throws JavartException
	{
		checkIndex(index);

		Mix copy;
		if (this instanceof SqlItem)
			copy = new SqlMix(getName(), getApp(), container, 1, 1, 0, 0, 0, getLength());
		else
			copy = new Mix(getName(), getApp(), container, 1, 1, 0, 0, 0, getLength());

		// A single-occurrence copy takes the data of the chosen index as its only entry.
		copy.cache[0] = toByteArray(index);
		return copy;
	}
}
