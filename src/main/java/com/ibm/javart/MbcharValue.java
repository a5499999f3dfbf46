package com.ibm.javart;

import com.ibm.javart.calls.bidi.BidiConversion;
import com.ibm.javart.resources.LocalizedText;
import com.ibm.javart.resources.Platform;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;
import com.ibm.javart.util.StringUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.UnsupportedEncodingException;

/**
 * Fixed-length mixed single- and double-byte text, held as bytes with a string cache that is
 * decoded when first asked for. Both value and valueAsString are transient, so only length and
 * sqlFixedLen come back from serialization.
 */
public abstract class MbcharValue extends Value {
	private static final long serialVersionUID = 70L;
	protected transient byte[] value;
	protected transient String valueAsString;
	protected int length;
	protected boolean sqlFixedLen;

    /**
     * control character (byte 14 - X'0E') indicating that the following 
     * bytes are double bytes until a SHIFT_IN.
     */
    public final static byte SHIFT_OUT = 14;

    /**
     * control character (byte 15 - X'0F') resetting to single byte mode when 
     * in double byte mode.
     */
    public final static byte SHIFT_IN = 15;

	public MbcharValue(String name, int nullStatus, int length, boolean sqlFixedLen, String signature) {
		super(name, nullStatus, signature);
		this.length = length;
		this.sqlFixedLen = sqlFixedLen;
	}
	
	@Override
	public byte getEglType() {
		return 5;
	}
	
	@Override
	public int getValueType() {
		return 3;
	}
	
	@Override
	public String toConcatString(Program program) {
		String str;
		
		// SQL fixed-length values are concatenated exactly as stored; all others are passed
		// through StrLib.clip first.
		if (this.sqlFixedLen) {
			str = getValueAsString();
		} else {
			str = program.egl__core__StrLib.clip(program, getValueAsString());
		}
		
		return str;
	}
	
	public int getLength() {
		return length;
	}

	@Override
	public int getFixedStringLength() {
		return length;
	}
	
	public byte[] getValue() {
		return value;
	}
	
	public String getValueAsString() {
		if (valueAsString == null) {
			try {
				// An unsupported codepage is swallowed, so this method can return null.
				valueAsString = new String(value, DebugSupport.codepage);
			} catch (UnsupportedEncodingException e) { 
				//ignore
			}
		}
		
		return valueAsString;
	}
	
	public boolean hasValueAsString() {
		if (valueAsString != null) {
			return true;
		} else {
			return false;
		}
	}

	public void setValue(byte[] value, Program program) {
		set(value, 0, value.length, null, program);
	}
	
	public void setValue(String value, Program program) {
		try {
			// An unsupported codepage leaves the item unchanged.
			byte b[] = value.getBytes(DebugSupport.codepage);
			set(b, 0, b.length, value, program);
		} catch (UnsupportedEncodingException e) {
			//ignore
		}		
	}

	public void setValue(String value, int length, Program program) {
		setValue(StringUtil.justify(value, length, this.length), program);
	}

	public void setValue(byte[] buffer, int position, int length,
			Program program) {
		set(buffer, position, length, null, program);
	}
	
	/**
	 * Set information for the backing resource of this item. On truncation, valueAsString is cleared.
	 * @param buffer
	 * @param position
	 * @param length
	 * @param insertedValueAsString optionally provide the original string value of the data, otherwise the string is re-converted from the source bytes.
	 */
	protected void set(byte[] buffer, int position, int length, String insertedValueAsString, Program program) {
		// When the lengths match and position is 0, the caller's array is kept rather than copied,
		// so later writes to that array change this item. Only this path keeps the caller's string
		// as the cache, because padding or truncation makes the bytes differ from it.
		if (length == this.length) {
			this.valueAsString = insertedValueAsString;
			if (position == 0) {
				this.value = buffer;
			} else {
				this.value = new byte[this.length];
				System.arraycopy(buffer, position, this.value, 0, this.length);
			}
		} else if (length <= this.length) { // pad with blanks
			this.value = new byte[this.length];
			System.arraycopy(buffer, position, this.value, 0, length);
			int extra = this.length - length;
			position = length;
			byte[] blanks = Constants.HUNDRED_BLANK_BYTES;
			// Blanks are copied in whole chunks of HUNDRED_BLANK_BYTES while more than one chunk
			// remains. The last copy handles the remainder, including an exact chunk.
			while (extra > blanks.length) {
				System.arraycopy(blanks, 0, this.value, position, blanks.length);
				extra -= blanks.length;
				position += blanks.length;
			}
			System.arraycopy(blanks, 0, this.value, position, extra);
			this.valueAsString = null;
		} else { //truncate
			this.value = new byte[this.length];
			// Truncation must not split a double-byte character, so it goes through truncate
			// instead of a plain copy.
			truncate(buffer, position, this.value, 0, Platform.IS_ASCII, program);
			this.valueAsString = null;
		}
	}
	
	/**
	 * Copies exactly this.length bytes without leaving half a double-byte character or an unclosed
	 * SHIFT_OUT. Byte 64 is the space written in the non-ASCII branches. program may be null only
	 * when targetSingleByte is false.
	 */
	protected void truncate(byte[] source, int sourceStart, byte[] target, int targetStart, boolean targetSingleByte, Program program) {
	    //if single byte language then truncate without checking for double byte characters
	    if (program != null && program._runUnit().getLocalizedText().isSingleByteLanguage()) {
	    	System.arraycopy(source, sourceStart, target, targetStart, length);
	    	// A SHIFT_OUT in the last byte would open a double-byte run with no room left for it.
	    	if (!targetSingleByte && target[targetStart + length - 1] == SHIFT_OUT) {
				target[targetStart + length - 1] = 64;
			}
	    	return;
	    }	    
	    
	    if (targetSingleByte) {
	        final int SBSpace = 0x20;
	        boolean bsingleByte;
	        LocalizedText lt = program._runUnit().getLocalizedText();
	        for (int pos = 0; pos < this.length; pos++)
	        {
	        	bsingleByte = lt.isAsciiSingleByteChar(source[sourceStart + pos]);
	        	if (bsingleByte)
	        	{
	        		target[targetStart + pos] = source[sourceStart + pos]; 
	        	}
		       
	        	else
	        	{
	        		// A lead byte on the final position has no room for its trail byte, so it
	        		// becomes an ASCII space and copying stops.
	        		if (pos == this.length - 1)
	        		{
	                    target[targetStart + pos] = SBSpace;
	                    return;
	        		}
	        		target[targetStart + pos] = source[sourceStart + pos]; 
	        		pos++;
	        		target[targetStart + pos] = source[sourceStart + pos]; 
	        	}
	        }
	    } 
		else {
			// Copy all double byte chars in this string, 
    	    // ignore hanging byte (SBCS character byte)
			
            // If length is 1 and data is single, we get the hanging byte
		    // Single mode char, single byte
			if (this.length == 1) {
			    // A one-byte field cannot hold a shift sequence, so a shift byte becomes a space.
			    byte b = source[sourceStart];
			    if (b == SHIFT_OUT || b == SHIFT_IN) {
                    target[targetStart] = 64;
                } else {
                    target[targetStart] = b;           
                }  
			}
			//Double mode char, two bytes
			else {
			
			    int pos = 0;
			    //Initial phase of DBCS data, single mode and mixed
				boolean singleMode = true;
				final byte SPACE = 64;

				// The loop stops before the last two bytes, which are settled below according to
				// mode. A double-byte pair can carry pos one byte further, so on exit pos is
				// length-2 or length-1.
				while (pos < this.length - 2) {
				    byte c = source[sourceStart + pos];
				    target[targetStart + pos] = c;
					if (singleMode) {
					    if (c == SHIFT_OUT) {
					        singleMode = false;
					    }
					}
					else {
					    if (c == SHIFT_IN) {
					        singleMode = true;
					    }
					    else {
					        pos++;
					        target[targetStart + pos] = source[sourceStart + pos]; //2nd byte				        
					    }
					} 
					pos++;
				}

				// Still in single mode, a SHIFT_OUT in the last two bytes would start a run that
				// cannot close, so it becomes a space.
				if (singleMode) {
				    byte cInShort = source[sourceStart + this.length - 2];
				    byte cInLong = source[sourceStart + this.length - 1];
					if (cInShort == SHIFT_OUT || cInLong == SHIFT_OUT) {                    
					    
					    if (cInShort == SHIFT_OUT) {
					        //SHIFT_OUT in the next to last position: both last bytes become spaces
						    target[targetStart + this.length - 2] = SPACE;
							target[targetStart + this.length - 1] = SPACE;
						}
						else {
						    //SHIFT_OUT as last byte: keep the previous byte, replace the SHIFT_OUT by a space
						    target[targetStart + this.length - 2] = cInShort;
					        target[targetStart + this.length - 1] = SPACE;
						}
					}
					else {
						//Stays the same single byte mode
						target[targetStart + this.length - 2] = cInShort;
						target[targetStart + this.length - 1] = cInLong;
					}
				}
				// Hanging boundary bytes of two sorts
				else {					
					//If only one byte is left, end the double byte data with SHIFT_IN
					if (this.length - pos == 1) {
						target[targetStart + this.length - 1] = SHIFT_IN;
					}
					else {
						// Last target char were left as hanging bytes with a check on 
						//SHIFT_IN as last char for the target string 
						if (source[sourceStart + this.length - 2] != SHIFT_IN) {
						    target[targetStart + this.length - 2] = SHIFT_IN;
						    target[targetStart + this.length - 1] = SPACE;

						}
						else {
						    target[targetStart + this.length - 2] = source[sourceStart + this.length - 2]; //LHS
						    target[targetStart + this.length - 1] = source[sourceStart + this.length - 1];//RHS
						}
					}
				}
			}
		}
	}

	@Override
	public void storeInBuffer(ByteStorage target) {
		// Unicode layout is an int char count, then each char as two bytes with the high byte
		// first. "AB" gives count 2, then 00 41 00 42. loadFromBuffer reads the same layout.
		if (target.isUnicode()) {
			String value = getValueAsString();
			int len = value.length();
			target.storeInt(len);

			if (target.isBidi()) {
				target.storeString(value);
			} else {
				byte btemp[] = new byte[len * 2];
				int ii = 0;
				int offset;
			
				for (offset = 0; ii < len; ii++, offset += 2) {
					btemp[offset] = (byte) (value.charAt(ii) >> 8);
					btemp[offset + 1] = (byte) value.charAt(ii);
				}
				
				target.storeBytes(btemp, 0, len * 2);
			}
		} else {
			byte[] bytes;
			
			// With no encoding, the held bytes are written unchanged. Otherwise the string is
			// re-encoded and may come out longer than length.
			if (target.getEncoding() == null) {
				bytes = this.getValue();
			} else {
				try {
					if (target.isBidi()) {
						bytes = BidiConversion.toBytes(getValueAsString(), target.getEncoding());
					} else {
						bytes = getValueAsString().getBytes(target.getEncoding());	
					}
				} catch (UnsupportedEncodingException e1) {
					// Falls back to the platform default charset.
					bytes = getValueAsString().getBytes();
				}
				// An over-long non-ASCII encoding is cut with truncate so shift bytes stay paired.
				// program is null here, which truncate accepts because targetSingleByte is false.
				if (!target.isAscii() && bytes.length > this.length) {
					target.ensureAvailable(this.length);
					truncate(bytes, 0, target.getBytes(), target.getPosition(), false, null);
					target.setPosition(target.getPosition() + this.length);
					return;
				}
				// A shorter encoding is padded with blanks up to length.
				if (bytes.length < this.length) {
					target.storeBytes(bytes, 0, bytes.length);
					target.storeBlanks(this.length - bytes.length);
					return;
				}
			} 
			target.storeBytes(bytes, 0, this.length);
		}
	}
	
	@Override
	public void loadFromBuffer(ByteStorage source,
			Program program) {
		if (source.isUnicode()) {
			source.ensureAvailable(4);
			int srcLength = source.loadInt();

			source.ensureAvailable(srcLength * 2);
			
			if (source.isBidi()) {
				setValue(source.loadString(srcLength * 2, 1), program);
			} else {
				char[] cs = new char[srcLength];
				byte[] buf = new byte[srcLength * 2];
				source.loadBytes(buf, 0, buf.length);
				for (int i = 0, j = 0; i < cs.length; i++, j += 2) {
					// The & 0xFF stops the sign bit of the low byte from filling the high byte.
					cs[i] = (char) (buf[j] << 8);
					cs[i] |= (char) (buf[j + 1] & 0xFF);
				}
				setValue(new String(cs), program);
			}
		} else {
			if (source.getEncoding() == null) {
				// Raw bytes are taken as they are and the cache is cleared, so the string is
				// decoded again on demand.
				value = new byte[this.length];
				source.ensureAvailable(this.length);
				source.loadBytes(value, 0, length);
				valueAsString = null;
			} else {
				byte[] bytes = new byte[this.length];
				source.ensureAvailable(this.length);
				source.loadBytes(bytes, 0, this.length);
				try {
					if (source.isBidi()) {
						setValue(BidiConversion.toString(bytes, source.getEncoding()), program);
					} else {
						setValue(new String(bytes, source.getEncoding()), program);	
					}
				} catch (UnsupportedEncodingException e) {
					setValue(new String(bytes), program);
				}
			}
		}
		// A null status of -1 becomes 0 once a value has been loaded.
		if (getNullStatus() == -1) {
			setNullStatus(0);
		}
	}
	
	@Override
	public int sizeInBytes() {
		return length;
	}
	
    public MbcharItem substringItem(Program program, int start, int size) throws JavartException {
        JavartUtil.checkSubstringIndices(program, start, size, length);
        return new MbcharSubstringItem(this, start, size );
    }
    
	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
		stream.defaultReadObject();
		
		// Rebuild the signature after deserialization.
		this.signature = JavartUtil.signatureFromItem(this);
	}
}
