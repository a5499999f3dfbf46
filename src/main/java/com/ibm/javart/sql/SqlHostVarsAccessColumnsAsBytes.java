/*
 * Copies the column values of a fetched row straight from a raw row buffer into EGL character and
 * numeric values, instead of going through the result set getters. Each column starts with a
 * two-byte null indicator at the offset held in data[1], followed by the value. The character
 * readers use colDescriptors to find each column's CCSID, length and length mode. When the column
 * CCSID differs from the EGL codepage, they fall back to SqlHostVars reading through the
 * ResultSet. The Nullable variants check the indicator first, then either delegate to the exact
 * reader and set null status 0, or store a blank or zero value with null status -1.
 */
package com.ibm.javart.sql;

import com.ibm.db2.jcc.am.CharacterEncodings;
import com.ibm.javart.BigNumericValue;
import com.ibm.javart.CharValue;
import com.ibm.javart.Constants;
import com.ibm.javart.DbcharValue;
import com.ibm.javart.DebugSupport;
import com.ibm.javart.JavartException;
import com.ibm.javart.MbcharValue;
import com.ibm.javart.NumericDecValue;
import com.ibm.javart.NumericValue;
import com.ibm.javart.SmallNumericValue;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Logic to extract data directly from the byte arrays of the query cursor.
 *
 */
public class SqlHostVarsAccessColumnsAsBytes {

	/**
	 * Only static helpers exist here, so the private constructor prevents instances.
	 */
	private SqlHostVarsAccessColumnsAsBytes() {}
	
	private Object[] getDBRowDataAsBytes() throws java.sql.SQLException {
		return null;
	}
	
	private int[] getDBRowDescriptor() throws java.sql.SQLException {
		return null;
	}
	
	/**
	 * A gatherer that extracts character data directly from the row byte array.
	 * When the column CCSID does not match the EGL codepage, the value is read
	 * through SqlHostVars instead.
	 * 
	 * @param cv             target CharValue
	 * @param rs             javart resultset 
	 * @param colNum         1 based column number
	 * @param count          number of columns 
	 * @param data           data[0] is a byte[] holding the row, data[1] an int[] of column offsets into it
	 * @param colDescriptors 4 entries per column; for a column, (colNum - 1) * 4 plus 2 is the CCSID,
	 *                       plus 3 the length and plus 4 the length mode
	 *                       (0 fixed length, 2 a 2 byte length prefix, otherwise null terminated)
	 * @param program        the current program
	 * 
	 * @throws JavartException
	 * @throws java.sql.SQLException
	 */
	public static boolean getCharExact(CharValue cv, ResultSet rs, int colNum, int count, 
			Object[] data,int[] colDescriptors, Program program) throws JavartException, java.sql.SQLException {
		// Columns beyond count are left untouched and the method returns false.
		if (count >= colNum) {
			if (!eglCodepageIsCCSID(colDescriptors,colNum, program)){
				// The fallback reads the column through the ResultSet, and its result is returned
				// in place of false.
				return SqlHostVars.getChar(cv,rs,colNum,false,count,program);
			}
			byte[]  values = (byte[])data[0];
			int[] valueOffsets = (int[])data[1];
			// Throws before any offset is read when the first byte of the row buffer is not 1.
			validateColumn(colNum, values, program);
			// A column's descriptor slots are (colNum - 1) * 4 plus 2, 3 and 4. For colNum 3 these
			// are index 10 for the CCSID, 11 for the length and 12 for the mode.
			int mode = colDescriptors[(colNum - 1) * 4 + 4];
			// The +2 skips the two-byte null indicator, which isNullColumn reads at the unadjusted
			// offset.
			int offset = valueOffsets[colNum - 1] + 2;
			int len = 0;
			if (mode == 0) {  // fixed length
				len = colDescriptors[(colNum - 1) * 4 + 3];
			} else if (mode == 2) {
				// The length is a big-endian two-byte prefix, so bytes 0x01 0x2C give 300. The
				// data then begins right after the prefix.
				len = ((values[offset] & 0xFF) << 8) | (values[offset + 1] & 0xFF);
				offset = offset + 2;
			} else {
				while (offset + len < values.length && values[offset + len] != 0x00) len = len + 1;
			}
		    // In null-terminated mode, the scan stops at the first zero byte or at the end of the
		    // buffer, so a leading zero byte gives len 0, an empty value.
		    cv.setValue(values, offset, len); 
		}  
		// Only the fallback path can return something other than false.
		return false;
	}
	
	public static boolean getCharExactNullable(CharValue cv, ResultSet rs, int colNum, int count, 
			Object[] data,int[] colDescriptors, Program program) throws JavartException, java.sql.SQLException {
		
		if (count >= colNum) {
			if (!isNullColumn(colNum,data)) {	
				// The exact reader runs before the status is set to 0, so if it throws, the null
				// status is left unchanged. Its return value is discarded here.
				getCharExact(cv,rs,colNum,count,data,colDescriptors,program);
				cv.setNullStatus(0);
			} else {
				// A null column overwrites the target with blank bytes rather than keeping its
				// previous contents.
				cv.setValue(Constants.HUNDRED_BLANK_BYTES);
				cv.setNullStatus(-1);
			}
		}
		return false;
	}
	public static boolean getDbcharExact(DbcharValue cv, ResultSet rs, int colNum, int count, 
			Object[] data,int[] colDescriptors, Program program) throws JavartException, java.sql.SQLException {
		if (count >= colNum) {
			if (!eglCodepageIsCCSID(colDescriptors,colNum, program)){
				return SqlHostVars.getDbchar(cv,rs,colNum,false,count,program);
			}
			byte[]  values = (byte[])data[0];
			int[] valueOffsets = (int[])data[1];
			validateColumn(colNum, values, program);
			int mode = colDescriptors[(colNum - 1) * 4 + 4];
			int offset = valueOffsets[colNum - 1] + 2;
			int len = 0;
			if (mode == 0) {  // fixed length
				// The fixed-length descriptor counts double-byte characters, so a length of 10
				// becomes 20 bytes.
				len = colDescriptors[(colNum - 1) * 4 + 3] * 2;
			} else if (mode == 2) {
				len = ((values[offset] & 0xFF) << 8) | (values[offset + 1] & 0xFF);
				offset = offset + 2;
				// The prefix also counts characters, so a prefix of 3 becomes 6 bytes.
				len = len * 2;
			} else {
				while (offset + len + 1 < values.length && !((values[offset + len] == 0x00) && (values[offset + len + 1] == 0x00))) len = len + 2;
			}
		    // In null-terminated mode, the scan advances two bytes at a time and stops at a pair
		    // of zero bytes, so len is always even.
		    cv.setValue(values, offset, len); 
		}  
		return false;
	}
	
	public static boolean getDbcharExactNullable(DbcharValue cv, ResultSet rs, int colNum, int count, 
			Object[] data,int[] colDescriptors, Program program) throws JavartException, java.sql.SQLException {
		if (count >= colNum) {
			if (!isNullColumn(colNum,data)) {	
				getDbcharExact(cv,rs,colNum,count,data,colDescriptors,program);
				cv.setNullStatus(0);
			} else {
				// Null DBCS columns are filled with double-byte blanks rather than single-byte
				// ones.
				cv.setValue(Constants.FIFTY_DBCS_BLANK_BYTES);
				cv.setNullStatus(-1);
			}
		}
		return false;
	}

    public static boolean getMbcharExact(MbcharValue cv, ResultSet rs, int colNum, int count, 
			Object[] data,int[] colDescriptors, Program program) throws JavartException, java.sql.SQLException { 
		if (count >= colNum) {
			if (!eglCodepageIsCCSID(colDescriptors,colNum, program)){
				return SqlHostVars.getMbchar(cv,rs,colNum,false,count,program);
			}
			byte[]  values = (byte[])data[0];
			int[] valueOffsets = (int[])data[1];
			validateColumn(colNum, values, program);
			int mode = colDescriptors[(colNum - 1) * 4 + 4];
			int offset = valueOffsets[colNum - 1] + 2;
			int len = 0;
			if (mode == 0) {  // fixed length
				len = colDescriptors[(colNum - 1) * 4 + 3];
			} else if (mode == 2) {
					len = ((values[offset] & 0xFF) << 8) | (values[offset + 1] & 0xFF);
					offset = offset + 2;
			} else {
				while (offset + len < values.length && values[offset + len] != 0x00) len = len + 1;
			}
		    // Unlike the char and dbchar readers, this call also passes the program along with the
		    // bytes.
		    cv.setValue(values, offset, len, program);
		}
		return false;
	}
	public static boolean getMbcharExactNullable(MbcharValue cv, ResultSet rs, int colNum, int count, 
			Object[] data,int[] colDescriptors, Program program) throws JavartException, java.sql.SQLException { 
		if (count >= colNum) {
			if (!isNullColumn(colNum,data)) {	
				getMbcharExact(cv,rs,colNum,count,data,colDescriptors,program);
				cv.setNullStatus(0);
			} else {
				// The blank fill for a null multibyte column also goes through the setter that
				// takes the program.
				cv.setValue(Constants.HUNDRED_BLANK_BYTES,program);
				cv.setNullStatus(-1);
			}			
		}  
		return false;
    }

	/**
	 * The numeric readers do no codepage check and no length lookup. The value object decodes its
	 * bytes starting just past the null indicator, and colDescriptors and rs are not used.
	 */
	public static void getBigNumericExact(BigNumericValue nv, ResultSet rs, int colNum, int count, 
			Object[] data,int[] colDescriptors, Program program) throws JavartException, java.sql.SQLException {
		if (count >= colNum) {
			byte[]  values = (byte[])data[0];
			int[] valueOffsets = (int[])data[1];
			validateColumn(colNum, values, program);
			int offset = valueOffsets[colNum - 1] + 2;
		    nv.setValue(values, offset, program);
		}
	}
	
	public static void getBigNumericExactNullable(BigNumericValue nv, ResultSet rs, int colNum, int count, 
			Object[] data,int[] colDescriptors, Program program) throws JavartException, java.sql.SQLException {
		if (count >= colNum) {
			if (!isNullColumn(colNum,data)) {	
				getBigNumericExact(nv,rs,colNum,count,data,colDescriptors,program);
				nv.setNullStatus(0);
			} else {
				// A null column resets the value to zero before the status is marked -1.
				nv.setValue(BigInteger.ZERO);
				nv.setNullStatus(-1);
			}
		}
	}
	public static void getNumericDecExact(NumericDecValue nv, ResultSet rs, int colNum, int count, 
			Object[] data,int[] colDescriptors, Program program) throws JavartException, java.sql.SQLException {
		if (count >= colNum) {
			byte[]  values = (byte[])data[0];
			int[] valueOffsets = (int[])data[1];
			validateColumn(colNum, values, program);
			int offset = valueOffsets[colNum - 1] + 2;
		    nv.setValue(values, offset, program);
		}
	}

	public static void getNumericDecExactNullable(NumericDecValue nv, ResultSet rs, int colNum, int count, 
			Object[] data,int[] colDescriptors, Program program) throws JavartException, java.sql.SQLException {
		if (count >= colNum) {
			if (!isNullColumn(colNum,data)) {	
				getNumericDecExact(nv,rs,colNum,count,data,colDescriptors,program);
				nv.setNullStatus(0);
			} else {
				// A null decimal column stores BigDecimal.ZERO, so later arithmetic sees zero
				// rather than a stale value.
				nv.setValue(BigDecimal.ZERO);
				nv.setNullStatus(-1);			
			}
		}
	}

	public static void getNumericExact(NumericValue nv, ResultSet rs, int colNum, int count, 
			Object[] data,int[] colDescriptors, Program program) throws JavartException, java.sql.SQLException { 
		if (count >= colNum) {
			byte[]  values = (byte[])data[0];
			int[] valueOffsets = (int[])data[1];
			validateColumn(colNum, values, program);
			int offset = valueOffsets[colNum - 1] + 2;
		    nv.setValue(values, offset, program);
		}
	}

	public static void getNumericExactNullable(NumericValue nv, ResultSet rs, int colNum, int count, 
			Object[] data,int[] colDescriptors, Program program) throws JavartException, java.sql.SQLException { 

		if (count >= colNum) {
			if (!isNullColumn(colNum,data)) {	
				getNumericExact(nv,rs,colNum,count,data,colDescriptors,program);
				nv.setNullStatus(0);
			} else {
				// A null column stores 0L.
				nv.setValue(0L);
				nv.setNullStatus(-1);				
			}
		}
	}

	public static void getSmallNumericExact(SmallNumericValue nv, ResultSet rs, int colNum, int count, 
			Object[] data,int[] colDescriptors, Program program) throws JavartException, java.sql.SQLException {
		if (count >= colNum) {
			byte[]  values = (byte[])data[0];
			int[] valueOffsets = (int[])data[1];
			validateColumn(colNum, values, program);
			int offset = valueOffsets[colNum - 1] + 2;
		    nv.setValue(values, offset, program);
		}
	}
	
	public static void getSmallNumericExactNullable(SmallNumericValue nv, ResultSet rs, int colNum, int count, 
			Object[] data,int[] colDescriptors, Program program) throws JavartException, java.sql.SQLException {
		if (count >= colNum) {
			if (!isNullColumn(colNum,data)) {	
				getSmallNumericExact(nv,rs,colNum,count,data,colDescriptors,program);
				nv.setNullStatus(0);
			} else {
				// A null small numeric column stores the int 0.
				nv.setValue(0);
				nv.setNullStatus(-1);				
			}
		}
	}

	/**
	 * Two zero bytes at the column start mean a value is present, and any other indicator pair is
	 * treated as null. The offset here is the raw column offset, not the +2 used by the readers.
	 */
	private static boolean isNullColumn(int colNum, Object[] data) {
		byte[] values = (byte[])data[0];
		int offset = ((int[])data[1])[colNum - 1];
		if (values[offset] == 0x00 && values[offset + 1] == 0x00) return false;
		else  return true;
	}

	private static int getCCSID(int[] colDescriptors, int colNum) {
		return colDescriptors[(colNum - 1) * 4 + 2];
	}
	
	/**
	 * Compares the column CCSID with the CCSID that the DB2 driver's CharacterEncodings maps
	 * DebugSupport.codepage to. An unsupported codepage name returns false, which sends the caller
	 * to the ResultSet fallback.
	 */
	private static boolean eglCodepageIsCCSID (int[] colDescriptors, int colNum, Program program) throws JavartException {
	 	int ccsid;
		ccsid = getCCSID(colDescriptors,colNum);
		try {
			if (ccsid==CharacterEncodings.getCCSIDFromCharsetName(DebugSupport.codepage)) return true;
			else return false;
		} catch (java.io.UnsupportedEncodingException e) {
			return false;
		}	
	}
	
	private static void validateColumn(int colNum, byte[] values, Program program) throws com.ibm.javart.JavartException {	
		// Only byte 0 of the row is checked, so colNum has no effect on the outcome.
		if (values[0]!=1) JavartUtil.throwRuntimeException("EGL0516E", JavartUtil.errorMessage(program, "EGL0516E"), program);
	}

}
