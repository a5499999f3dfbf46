/*
 * A Unicode text value that either keeps its string in the inherited value field or reads and
 * writes it as two bytes per character, high byte first, in a byte array owned by an overlay
 * container, starting at offset. While cache is true, the value, null-status and buffer methods
 * defer to UnicodeValue. stopCaching switches the item over to the container's buffer and moves
 * offset to maxBufferOffset; a leaf item first writes its cached content there. Once uncached, the
 * null status is kept as a signed 16-bit value in the two bytes at offset-4 and offset-3, unless
 * the inherited status is -2. storeInBuffer and loadFromBuffer copy the item to and from a
 * ByteStorage, swapping each byte pair when its byte order is 2 and passing the text through
 * BidiConversion when it is bidi.
 */
package com.ibm.javart;

import com.ibm.javart.calls.bidi.BidiConversion;
import com.ibm.javart.resources.Program;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * A UnicodeValue that may be overlaid by interleaved record.
 */
public class OverlayUnicodeItem extends UnicodeValue implements OverlayValue
{
	private static final long serialVersionUID = 70;

	private boolean isLeaf;

	private boolean cache;

	/**
	 * Byte index of the first character's high byte in the container buffer; the two null-status
	 * bytes sit four and three bytes before it.
	 */
	private int offset;

	/**
	 * Position the item moves to when caching stops; for a leaf it is also where the cached
	 * content is written in the ByteStorage.
	 */
	private int maxBufferOffset;

	private OverlayContainer container;

	public OverlayUnicodeItem(
		String value,
		OverlayContainer container,
		int nullStatus,
		int length,
		boolean isSqlNullable,
		boolean isLeaf,
		boolean cache,
		int offset,
		int bufferOffset,
		String alphabet)
	{
		// Same as the full constructor with fillBuffer true, so an uncached leaf blanks its bytes
		// at construction.
		this(
			value,
			container,
			nullStatus,
			length,
			isSqlNullable,
			isLeaf,
			cache,
			offset,
			bufferOffset,
			alphabet,
			true);
	}

	/**
	 * A cached item starts as length blanks; an uncached leaf blanks its container bytes only when
	 * fillBuffer is set; any other item leaves the buffer untouched.
	 */
	public OverlayUnicodeItem(
		String value,
		OverlayContainer container,
		int nullStatus,
		int length,
		boolean isSqlNullable,
		boolean isLeaf,
		boolean cache,
		int offset,
		int bufferOffset,
		String alphabet,
		boolean fillBuffer)
	{
		super(value, nullStatus, length, isSqlNullable, alphabet);
		this.container = container;
		this.isLeaf = isLeaf;
		this.cache = cache;
		this.offset = offset;
		this.maxBufferOffset = bufferOffset;

		if (cache)
		{
			// Fill the cached value with blanks, 50 at a time
			if (length >= 50)
			{
				// Example: length 120 appends 50 blanks, leaves chops at 70, loops once more to
				// 20, then appends a 20-blank tail for 120 in total.
				StringBuilder blankBuf = new StringBuilder(length);

				blankBuf.append("                                                  ");
				int chops = length - 50;
				while (chops >= 50)
				{
					blankBuf.append("                                                  ");
					chops -= 50;
				}

				if (chops > 0)
				{
					blankBuf.append(
						"                                                  ".substring(0, chops));
				}
				this.value = blankBuf.toString();
			}
			else
			{
				this.value =
					"                                                  ".substring(0, length);
			}
		}
		else if (isLeaf && fillBuffer)
		{
			byte[] buf = container.buffer();
			byte[] blankBuf = Constants.FIFTY_UNICODE_BLANK_BYTES;
			// Each character takes two bytes, so the 50-character blank table is copied in
			// 100-byte chunks; length 60 gives 120 bytes: one chunk and a 20-byte tail.
			int byteLen = length * 2;
			int pos = offset;
			while (byteLen >= 100)
			{
				System.arraycopy(
					blankBuf,
					0,
					buf,
					pos,
					100);
				pos += 100;
				byteLen -= 100;
			}

			// Do the tail
			if (byteLen > 0)
			{
				System.arraycopy(blankBuf, 0, buf, pos, byteLen);
			}
		}
	}

	public String getValue()
	{
		if (cache)
			return super.getValue();

		byte[] buf = container.buffer();
		char[] value = new char[length];

		int i = 0;
		int pos = offset;
		while (i < length)
		{
			// The low byte is masked so sign extension cannot set the high bits already placed
			// from the first byte.
			value[i] = (char) (buf[pos] << 8);
			value[i] |= (buf[pos + 1] & 0xff);
			i++;
			pos += 2;
		}
		return new String(value);
	}

	public void setValue(String value)
	{
		if (cache == false)
		{
			byte[] buf = container.buffer();
			int pos = offset;
			// Characters past length are dropped. Example: length 5 and "ab" writes 4 bytes, and
			// the loop below blanks the remaining 6.
			int vlen = Math.min(length, value.length());
			int i = 0;
			while (i < vlen)
			{
				char c = value.charAt(i);
				buf[pos] = (byte) (c >> 8);
				buf[pos + 1] = (byte) (c);
				i++;
				pos += 2;
			}

			// Blank the remaining buffer if the string is shorter
			// than the buffer
			if (i < length)
			{
				int blankLen = (length - i) * 2;

				byte[] blankBuf = Constants.FIFTY_UNICODE_BLANK_BYTES;
				while (blankLen >= 100)
				{
					System.arraycopy(blankBuf, 0, buf, pos, 100);
					pos += 100;
					blankLen -= 100;
				}

				// Do the tail
				if (blankLen > 0)
				{
					System.arraycopy(blankBuf, 0, buf, pos, blankLen);
				}
			}
		}
		else
		{
			super.setValue(value);
		}
	}

	public boolean usesCache()
	{
		return cache;
	}

	public boolean isLeaf()
	{
		return isLeaf;
	}

	public void storeInBuffer(ByteStorage buf)
	{
		if (cache)
		{
			super.storeInBuffer(buf);
			return;
		}

		if (buf.isBidi())
		{
			// Get a remote order representation of the characters to go
			// into the buffer. We need to call length() on this to get
			// the actual number of characters to be stored, which may
			// differ from the length of this item.
			String remoteChars =
				BidiConversion.toRemoteOrder(getValue(), buf.getEncoding());
			// The position still advances by length*2 whatever strEnd is; the padding below fills
			// any shortfall.
			int strEnd = remoteChars.length();
			int bufPos = buf.getPosition();
			int newPos = bufPos + (length * 2);
			buf.ensureCapacity(newPos);

			byte[] buffer = buf.getBytes();
			// Byte order 2 stores the low byte first
			if (buf.getByteOrder() != 2)
			{
				for (int i = 0; i < strEnd; i++)
				{
					char c = remoteChars.charAt(i);
					buffer[bufPos++] = (byte) (c >> 8);
					buffer[bufPos++] = (byte) (c);
				}
			}
			else
			{
				for (int i = 0; i < strEnd; i++)
				{
					char c = remoteChars.charAt(i);
					buffer[bufPos++] = (byte) (c);
					buffer[bufPos++] = (byte) (c >> 8);
				}
			}

			// We may need to pad the end of the string with blanks.
			if (strEnd < length)
			{
				if (buf.getByteOrder() != 2)
				{
					// Padding is the blank character 0x0020, written in the storage's byte order.
					for (int i = strEnd; i < length; i++)
					{
						buffer[bufPos++] = 0;
						buffer[bufPos++] = ' ';
					}
				}
				else
				{
					for (int i = strEnd; i < length; i++)
					{
						buffer[bufPos++] = ' ';
						buffer[bufPos++] = 0;
					}
				}
			}

			// Update buffer position
			buf.setPosition(newPos);
		}
		else
		{
			// Without bidi the bytes are copied straight from the container buffer, with no
			// decoding to a String.
			byte[] localBuf = container.buffer();
			if (buf.getByteOrder() == 2)
			{
				int bufPos = buf.getPosition();
				int end = length * 2;
				buf.ensureCapacity(bufPos + end);
				byte[] buffer = buf.getBytes();
				// Byte order 2 needs each stored high/low pair reversed, so the bytes are copied
				// one at a time.
				for (int i = 0; i < end; i += 2)
				{
					buffer[bufPos++] = localBuf[i + 1 + offset];
					buffer[bufPos++] = localBuf[i + offset];
				}
				buf.setPosition(bufPos);
			}
			else
			{
				buf.storeBytes(localBuf, offset, length * 2);
			}
		}
	}

	public void loadFromBuffer(ByteStorage buf, Program program)
	{
		if (cache)
		{
			super.loadFromBuffer(buf, program);
			return;
		}

		// Fail fast if the buffer does not have enough to offer
		buf.ensureAvailable(length * 2);

		if (buf.isBidi())
		{
			char[] inputChars = new char[length];
			int bufPos = buf.getPosition();
			byte[] buffer = buf.getBytes();

			// The decoded characters go through setValue, which writes them to the container
			// buffer and blank-pads if the local-order string is shorter.
			if (buf.getByteOrder() != 2)
			{
				for (int i = 0; i < length; i++)
				{
					char cb1 = (char) ((buffer[bufPos++]) << 8);
					char cb2 = (char) (buffer[bufPos++] & 0xff);
					inputChars[i] = (char) (cb1 | cb2);
				}
			}
			else
			{
				for (int i = 0; i < length; i++)
				{
					char cb1 = (char) (buffer[bufPos++] & 0xff);
					char cb2 = (char) ((buffer[bufPos++]) << 8);
					inputChars[i] = (char) (cb1 | cb2);
				}
			}

			// Update the storage position and map the work string into the
			// local order and fill the UnicodeValue object.

			buf.setPosition(bufPos);
			setValue(
				BidiConversion
					.toLocalOrder(new String(inputChars), buf.getEncoding()));
			// A successful load turns a -1 null status into 0.
			if (getNullStatus() == -1)
				setNullStatus(0);
		}
		else
		{
			byte[] localBuf = container.buffer();
			if (buf.getByteOrder() == 2)
			{
				int bufPos = buf.getPosition();
				byte[] buffer = buf.getBytes();
				for (int i = 0; i < (length * 2); i += 2)
				{
					localBuf[i + 1 + offset] = buffer[bufPos++];
					localBuf[i + offset] = buffer[bufPos++];
				}
				buf.setPosition(bufPos);
			}
			else
			{
				buf.loadBytes(localBuf, offset, length * 2);
			}
			if (getNullStatus() == -1)
				setNullStatus(0);
		}
	}

	/**
	 * The order matters: storeInBuffer must run while cache is still true, so the cached string is
	 * written at maxBufferOffset before reads switch to the buffer.
	 */
	public void stopCaching(ByteStorage buf)
	{
		if (isLeaf == false)
		{
			// Non-leaf items take their final offset and stop caching; their bytes are written by
			// whatever leaf items overlay them.
			offset = maxBufferOffset;
			cache = false;

		}
		else
		{
			buf.setPosition(maxBufferOffset);
			storeInBuffer(buf);

			// Record null status
			offset = maxBufferOffset;
			cache = false;
			value = null;
			// super is used because the override would now read the buffer bytes instead of the
			// status held in the field.
			int nullStatusMs = super.getNullStatus();
			if (nullStatusMs != -2)
			{
				byte[] buffer = buf.getBytes();
				// Writes the status into buf's bytes at the same offset-4/offset-3 slots that
				// getNullStatus reads from the container.
				buffer[offset - 4] = (byte) (nullStatusMs >> 8);
				buffer[offset - 3] = (byte) nullStatusMs;
			}

		}
	}

	public OverlayContainer getContainer()
	{
		return container;
	}

	public void setContainer(OverlayContainer container)
	{
		this.container = container;
	}

	public int getMaxBufferOffset()
	{
		return maxBufferOffset;
	}

	public int getNullStatus()
	{
		// A -2 in the field always overrides the buffer bytes.
		int nullStatusMs = super.getNullStatus();
		// Unless cached or -2, the null status lives in the two bytes
		// four bytes before the data
		if (cache == false && nullStatusMs != -2)
		{
			byte[] buffer = container.buffer();
			nullStatusMs = buffer[offset - 4] & 0xff;
			nullStatusMs <<= 8;
			nullStatusMs |= buffer[offset - 3] & 0xff;
			// The short cast restores the sign, so bytes 0xFF 0xFF read back as -1.
			return (short) nullStatusMs;
		}
		return nullStatusMs;
	}

	public void setNullStatus(int newNullStatus)
	{
		// Storing -2 in the field makes later reads skip the buffer, as getNullStatus checks the
		// field first.
		if (cache || newNullStatus == -2)
		{
			super.setNullStatus(newNullStatus);
		}
		else
		{
			byte[] buffer = container.buffer();
			buffer[offset - 4] = (byte) (newNullStatus >> 8);
			buffer[offset - 3] = (byte) newNullStatus;
		}
	}

	/**
	 * Cached and leaf items serialize their text, while uncached non-leaf items write none. Only
	 * uncached leaf items whose field status is not -2 write the buffer null status; readObject
	 * reads in the same order.
	 */
	private void writeObject(ObjectOutputStream oos) throws IOException
	{
		oos.defaultWriteObject();
		if (cache)
			oos.writeObject(getValue());
		else if (isLeaf)
			oos.writeObject(getValue());

		int nullStatus = super.getNullStatus();
		if (cache == false
			&& nullStatus != -2
			&& isLeaf)
		{
			oos.writeInt(getNullStatus());
		}
	}

	private void readObject(ObjectInputStream ois)
		throws IOException, ClassNotFoundException
	{
		ois.defaultReadObject();
		// For an uncached leaf, setValue and setNullStatus write into the deserialized container's
		// buffer.
		if (cache)
			setValue((String) ois.readObject());
		else if (isLeaf)
			setValue((String) ois.readObject());

		int nullStatus = super.getNullStatus();
		if (cache == false
			&& nullStatus != -2
			&& isLeaf)
		{
			setNullStatus(ois.readInt());
		}
	}

}
