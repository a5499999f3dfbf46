package com.ibm.javart.flat;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.Constants;
import com.ibm.javart.JavartException;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.OverlayUnicodeItem;
import com.ibm.javart.TemporaryValue;
import com.ibm.javart.resources.Program;

/**
 * Unicode data primitive for the blocks.
 */
public class FlatUnicodeItem extends OverlayUnicodeItem implements TemporaryValue {
	private static final long serialVersionUID = 70L;
	
	private byte[] buffer;
	private boolean sqlNullable;
	
	/**
	 * Used by the temporary-value cache.
	 */
	FlatUnicodeItem nextTemp;
	
	/**
	 * Create an item for use in the cache.
	 */
	FlatUnicodeItem() {
		super("", null, -2, 1, true, false, false, 0, 0, "U1;", false);
	}

	/**
	 * Construct a static item.
	 */
	private FlatUnicodeItem(
		byte[] buffer,
		int offset,
		int length,
		String name,
		String signature,
		boolean isLeaf,
		OverlayContainer parent,
		boolean sqlNullable)
	{
		super(name, parent, sqlNullable ? -1 : -2, length, true, isLeaf, false, offset, offset, signature, false);
		this.buffer = buffer; 
		this.sqlNullable = sqlNullable;
	}
	
	/**
	 * Construct an item, or take one from the cache.
	 */
	public static FlatUnicodeItem get(
		String name,
		OverlayContainer parent,
		int length,
		boolean isLeaf,
		int offset,
		String signature,
		byte[] buffer,
		boolean sqlNullable,
		Program pgm,
		boolean useCache)
	{
		if (useCache) {
			FlatUnicodeItem ci = pgm._runUnit().getFlatItemFactory().nextUnicode();
			ci.buffer = buffer; 
			ci.sqlNullable = sqlNullable;
			ci.offset = ci.maxBufferOffset = offset;
			ci.length = length;
			ci.name = name;
			ci.signature = signature;
			ci.isLeaf = isLeaf;
			ci.setContainer(parent);
			return ci;
		} else {
			return new FlatUnicodeItem(buffer, offset, length, name, signature, isLeaf, parent, sqlNullable);
		}
	}
		
	/**
	 * Return a copy of myself.
	 */
	@Override
	public FlatUnicodeItem copy() {
		return new FlatUnicodeItem(buffer, offset, length, name, signature, isLeaf, getContainer(), sqlNullable);
	}
	
	public boolean canStoreStringFast() {
		return false;
	}
	
	@Override
	public void stopCaching(ByteStorage storage) {}
	
	@Override
	public String getValue() {
		char[] chars = new char[length];
		int left = length;
		int c = 0;
		int offset = this.offset;
		while (left-- > 0) {
			chars[c] = (char) (buffer[offset] << 8);
			chars[c] |= buffer[offset+1] & 0xff;
			c += 1;
			offset += 2;
		}
		return new String(chars);
	}
	
	@Override
	public void setValue(String value) {
		int maxLen = Math.min(length, value.length());
		int left = maxLen;
		int c = 0;
		int offset = this.offset;
		while (left-- > 0) {
			char ch = value.charAt(c);
			buffer[offset] = (byte) (ch >> 8);
			buffer[offset+1] = (byte) ch;
			c += 1;
			offset += 2;
		}

		// fill with blanks the remaining bytes
		if (maxLen < length) {
			int remain = (length - c) * 2;
			int len = 100;
			byte[] bytes = Constants.FIFTY_UNICODE_BLANK_BYTES;
			while (remain > len) {
				System.arraycopy(bytes, 0, buffer, offset, len);
				offset += len;
				remain -= len;
			}
			System.arraycopy(bytes, 0, buffer, offset, remain);
		}
	}

	@Override
	protected boolean maxSerialize() {
		return false;
	}
	
	/**
	 * Fill a range of bytes with unicode blanks.
	 * The count should be the bytes (which is 2 times the length of the unicode items).
	 */
	public static void setEmpty(byte[] buffer, int offset, int byteCount) {
		int len = 100;
		byte[] bytes = Constants.FIFTY_UNICODE_BLANK_BYTES;
		while (byteCount >= len) {
			System.arraycopy(bytes, 0, buffer, offset, len);
			offset += len;
			byteCount -= len;
		}
		if (byteCount > 0) {
			System.arraycopy(bytes, 0, buffer, offset, byteCount);
		}
	}
	
	/**
	 * Return the string representation for a range of DBCS chars in a buffer.
	 */
	public static String toString(byte[] buffer, int offset, int byteCount) {
		char[] chars = new char[byteCount / 2];
		int left = byteCount / 2;
		int c = 0;
		int byteOffset = offset;
		while (left-- > 0) {
			chars[c] = (char) (buffer[byteOffset] << 8);
			chars[c] |= buffer[byteOffset+1] & 0xff;
			c += 1;
			byteOffset += 2;
		}
		return new String(chars);
	}
	
	/**
	 * Move a range of unicode characters between buffers.
	 * If the target is shorter, only those characters that fit will be moved.
	 * If it is longer, the source will be left aligned and the rest of the
	 * target will be filled with blanks.
	 */
	public static void setValue(byte[] src, int srcOffset, int srcByteCount, byte[] tgt, int tgtOffset, int tgtByteCount) {
		if (tgtByteCount <= srcByteCount) {
			// only the target length should be copied
			System.arraycopy(src, srcOffset, tgt, tgtOffset, tgtByteCount);
		} else {
			// the source will be left-aligned and padded with blanks
			System.arraycopy(src, srcOffset, tgt, tgtOffset, srcByteCount);
			setEmpty(tgt, tgtOffset + srcByteCount, tgtByteCount - srcByteCount);
		}
	}
	
	/**
	 * Compare the content of two buffers containing unicode values. 
	 * Only trailing spaces are stripped off. 
	 * If both the string values is either empty or a series of unicode spaces (\u0000 0x20),
	 * the comparison result is assumed to be zero (0). Whatever number of unicode spaces 
	 * must be seen as equal. 
	 * If not equal, similar to the Java's String compareTo(), the numeric difference is 
	 * returned.
	 */
	public static int compare(
		byte[] cytes0, int offset0, int len0,
		byte[] bytes1, int offset1, int len1)
		throws JavartException
	{
		if (len0 > len1) {
		    int endIdx = offset1 + len1;
		    int k = offset0;
		    
		    for (int i = offset1; i < endIdx; i += 2) {
	            if (cytes0[k] != bytes1[i]) {
	                return ((cytes0[k] << 8) | (cytes0[k+1] & 0xff)) - ((bytes1[i] << 8) | (bytes1[i+1] & 0xff));
	            }
	            else {
	                if (cytes0[k+1] != bytes1[i+1]) {
	                	return (cytes0[k+1] & 0xff) - (bytes1[i+1] & 0xff);
	                }
	                else {
	                    k += 2;
	                }
	            }
	        }
		    // the rest of the longer value must be spaces
		    int endIdx2 = offset0 + len0;
		    for (int i = k; i < endIdx2; i+=2) {
		    	// check only unicode space char (\u0000 0x20)
		        if (cytes0[i] != 0) { 
		            return 1;          
		        } else {
		            if (cytes0[i+1] != 32) { 
		            	return (cytes0[i+1] & 0xff) - 32;
		            } 
		        }
		    }
		    return 0; 	//space is equal a space
		}
		else {
		    int endIdx2 = offset0 + len0;
		    int k =offset0;
		    int l = offset1;
		    for (; k < endIdx2; l += 2) {

	            if (cytes0[k] != bytes1[l]) {	            
	                return ((cytes0[k] << 8) | (cytes0[k+1] & 0xff)) - ((bytes1[l] << 8) | (bytes1[l+1] & 0xff));
	            }
	            else {
	                if (cytes0[k+1] != bytes1[l+1]) {	               
	                	return (cytes0[k+1] & 0xff) - (bytes1[l+1] & 0xff);
	                }
	                else {
	                    k += 2;
	                }
	            }
	        }
		    // the rest of the longer value must be spaces
		    if(len0!=len1){		    	 
		    	endIdx2 = offset1 + len1;
			    for (int i = l; i < endIdx2; i += 2) {	
			    	// check only unicode space char (\u0000 0x20)
			        if (bytes1[i] != 0) { 
			            return -1;          
			        } else {
			            if (32 != bytes1[i+1]) { 
			            	return 32 - (bytes1[i+1] &  0xff);
			            } 
			        }
			    } 	
		    }
		    return 0;
		}
	}
	
	@Override
	public int getNullStatus() {
		if (sqlNullable) {
			return (short) ((buffer[offset-4] & 0xff) << 8) | (buffer[offset-3] & 0xff);
		} else {
			return -2;
		}
	}
	
	@Override
	public void setNullStatus(int value) {
		if (sqlNullable) {
			buffer[offset-4] = (byte) (value >> 8);
			buffer[offset-3] = (byte) value;
		}
	}
}
