/*
 * Character large-object item whose content can be assigned from strings, character items, readers
 * or another clob element. Its content can be read back whole or in part, and overwritten from a
 * given position. Reads and writes that touch the LOB content pass any exception to
 * handleExitForLobException with an operation label. If that handler returns instead of throwing,
 * the read methods return null and the write methods do nothing more.
 */
package com.ibm.javart.v6;

import java.io.Reader;

public class JavartClob extends LargeObjectItem {
	
	public JavartClob(String iName, App iApp, Container iParent, int iLevel, int iOccurs, int iOccursOffset, int iPhysicalOffset, int iLogicalOffset, int iLength) {
		super(iName, iApp, iParent, iLevel, iOccurs, iOccursOffset, iPhysicalOffset, iLogicalOffset, iLength);
	}
	
	public int getType() {
		return 58;
	}
	
	public String getAttributes() {
		return("clob");
	}
	
	public byte getCSOType() {
		return 22;
	}
	
	public int getLengthInBytes() {
		return getLength();
	}

	public void assign(int index, String value) throws InvalidIndexException, ItemAssignmentException, ResourceAccessException {
		checkIndex(index);
		setDataString(index, value);
		itemChanged(index);
	}
	
	public void assign(int index, ChaItem source, int sourceIndex) throws InvalidIndexException, ItemAssignmentException, ResourceAccessException {
		assign(index, source.toString(sourceIndex));
	}
	
	public void assign(int index, Reader value) throws InvalidIndexException, ItemAssignmentException, ResourceAccessException {
		checkIndex(index);
		setDataReader(index, value);
		itemChanged(index);
	}
	
	public void assign(int index1, JavartClob aClob) throws InvalidIndexException, ItemAssignmentException, ResourceAccessException {
		
		assign(index1, aClob, 0);
	}
	
	public void assign(int index1, JavartClob aClob, int index2) throws InvalidIndexException, ItemAssignmentException, ResourceAccessException {
		
		if (trcOn())
			trcWrite("   ---> " + getName() + ".assign( " + index1 + 
					" )   from: " + aClob.getName() + " ( " + index2 + " )");
		
		checkIndex(index1);
		// The copy reads the source element through a Reader, and the Reader overload again checks
		// the index and marks the item changed.
		assign(index1, aClob.getDataReader(index2));
		itemChanged(index1);

		if (trcOn())
			trcWrite("   <--- " + getName() + ".assign() ");
	}
	
	public void setInputValue(int index, String value) throws InvalidIndexException, ItemAssignmentException, ResourceAccessException {
		assign(index, value);
	}
	
	public String subString(int index, long startPos, int len) throws JavartException {
		String str = null;
		try {
			if (trcOn())
				trcWrite("   ---> " + getName() + ".subString( " + index + " )   startAt = " + startPos
						+ "   length = " + len);

			// Positions are 1-based: startPos must lie in 1..sz, len must not be negative, and the
			// range must end within the content.
			long sz = getLobLength(index);
			if (startPos < 1L || startPos > sz) {
				Object[] subs = { String.valueOf(startPos) };
				throw new InvalidLobParameterException(this, "VGJ1290E", subs);
			}
			
			if (len < 0) {
				Object[] subs = { String.valueOf(len) };
				throw new InvalidLobParameterException(this, "VGJ1290E", subs);
			}
			
			// For sz = 10 and startPos = 8, len 3 ends at 7 + 3 = 10 and passes, while len 4
			// reaches 11 and is rejected.
			if ((startPos - 1L + len) > sz) {
				Object[] subs = { "(" + startPos + ',' + len + ')' };
				throw new InvalidLobParameterException(this, "VGJ1290E", subs);
			}
			
			// The 1-based start becomes a zero-based offset, so startPos 8 reads from offset 7.
			str = clobSubString(index, startPos - 1L, len);
			
			if (trcOn()) 
			   trcWrite("   <--- " + getName() + ".subString() ");
		} catch (Exception ex) {
			handleExitForLobException(index, ex, "getSubStringFromLob");
		}
		
		return str;
	}
	
	public String asString(int index) throws JavartException {
		
		try {
			if (trcOn())
				trcWrite("   ---> " + getName() + ".asString( " + index + " )");

			String str = toString(index);
			
			if (trcOn())
				trcWrite("   <--- " + getName() + ".asString() ");
			return str;
		} catch (Exception ex) {
			handleExitForLobException(index, ex, "getStrFromLob");
		}
		
		return null;
	}
	
	public void setFromStringAtPosition(int index, long startPos, String data) throws JavartException {
		
		try {
			
			if (trcOn())
				trcWrite("   ---> " + getName() + ".setFromStringAtPosition( " + index + " )"
						+ "   startAt = " + startPos + "   data = " + data);
			
			long sz = getLobLength(index);
			// The start is checked as a zero-based offset against the current length before the
			// characters are written there.
			validateIndexToLobContent(sz, startPos - 1L);
			setDataChars(index, data.toCharArray(), startPos - 1L);

			if (trcOn())
			   trcWrite("   ---> " + getName() + ".setFromStringAtPosition() ");
		}
		catch (Exception ex) {
			handleExitForLobException(index, ex, "setLobFromStringAtPosition");
		}
	}
	
	public void setFromString(int index, String data) throws JavartException {

		try {
			// A null string fails on toCharArray, and that exception also goes to the handler.
			setDataChars(index, data.toCharArray());
		}
		catch (Exception ex) {
			handleExitForLobException(index, ex, "setLobFromString");
		}
	}
	
	public void setContent(int index, Object obj) throws JavartException {
		// Only clob objects are accepted, and any other object, including null, raises
		// DynamicAccessException.
		if (obj instanceof JavartClob)
			assign(index, (JavartClob)obj, 0);
		else
			throw new DynamicAccessException(this, "VGJ0010E", new Object[] { getName(), JavartUtil.asString(obj) });
	}

}
