package com.ibm.vgj.cso;

/**
 * Builds the COMMAREA of a call to a CICS program from the parameter bytes
 * and reads the parameters back from the returned COMMAREA.
 *
 * With parameter form COMMDATA the COMMAREA is the parameters one after the
 * other. With parameter form COMMPTR a header comes first: a blank, the
 * program name at 9-16, the application type at 19, the data length at 50,
 * the parameter count at 54 and the length of each parameter from 56 on.
 * Unless the called program is a non-VG program (application type 1), a
 * 12-byte error block follows the data; a block that is not all zeros is
 * reported as CSO7050E.
 */
public final class CSOCicsUtil {

	private static final int HEADER_SIZE = 56;
	private static final int ERROR_BLOCK_SIZE = 12;
	private static final int MAX_COMMAREA_SIZE = 32659;

	private CSOCicsUtil() {
	}

	/**
	 * Returns the COMMAREA for the call.
	 */
	public static byte[] inputParameters(String appName, byte[][] parameters, CSOCallOptions callOptions)
			throws CSOException {
		int parmCount = parameters.length;
		int dataLength = 0;
		for (int i = 0; i < parmCount; i++)
			dataLength += parameters[i].length;

		int offset = 0;
		if (callOptions.getParmForm() == CSOCallOptions.CMPF_COMMPTR)
			offset = HEADER_SIZE + 4 * parmCount;
		int errorBlock = callOptions.getAppType() != CSOCallOptions.CMLUW_NONVG ? ERROR_BLOCK_SIZE : 0;
		byte[] data = new byte[offset + dataLength + errorBlock];
		if (data.length > MAX_COMMAREA_SIZE)
			throw new CSOException("CSO7831E", new Object[] {});

		if (offset > 0) {
			String convTbl = callOptions.getConversionTable();
			int byteOrder = CSOUtil.getByteOrder(convTbl);
			String codePage = CSOUtil.getCodePage(convTbl);
			data[0] = CSOStrConverter.toBytes(" ", codePage)[0];
			byte[] serverName = CSOStrConverter.toBytes(appName, codePage);
			int nameLength = Math.min(serverName.length, 8);
			System.arraycopy(serverName, 0, data, 9, nameLength);
			for (int i = 9 + nameLength; i < 17; i++)
				data[i] = data[0];
			CSOIntConverter.get2Bytes((int) callOptions.getAppType(), byteOrder, data, 19);
			CSOIntConverter.get4Bytes(dataLength, byteOrder, data, 50);
			CSOIntConverter.get2Bytes(parmCount, byteOrder, data, 54);
			for (int i = 0; i < parmCount; i++)
				CSOIntConverter.get4Bytes(parameters[i].length, byteOrder, data, HEADER_SIZE + 4 * i);
		}
		for (int i = 0; i < parmCount; i++) {
			System.arraycopy(parameters[i], 0, data, offset, parameters[i].length);
			offset += parameters[i].length;
		}
		return data;
	}

	/**
	 * Copies the parameters back from the returned COMMAREA into the
	 * parameter arrays, after checking the error block.
	 */
	public static void outputParameters(String program, byte[] data, byte[][] parameters,
			CSOCallOptions callOptions) throws CSOException {
		if (callOptions.getAppType() != CSOCallOptions.CMLUW_NONVG)
			checkErrorBlock(program, data, data.length - ERROR_BLOCK_SIZE);
		int offset = 0;
		if (callOptions.getParmForm() == CSOCallOptions.CMPF_COMMPTR)
			offset = HEADER_SIZE + 4 * parameters.length;
		for (int i = 0; i < parameters.length; i++) {
			System.arraycopy(data, offset, parameters[i], 0, parameters[i].length);
			offset += parameters[i].length;
		}
	}

	/**
	 * Raises CSO7050E with the program, the date and the time of the error
	 * (packed digits) unless the 12-byte error block at offset is all zeros.
	 */
	private static void checkErrorBlock(String program, byte[] buffer, int offset) throws CSOException {
		for (int i = offset; i < offset + ERROR_BLOCK_SIZE; i++) {
			if (buffer[i] != 0) {
				String errorDate = CSOUtil.toHexString(buffer, offset + 4, 4);
				String errorTime = CSOUtil.toHexString(buffer, offset + 8, 4);
				throw new CSOException("CSO7050E", new Object[] {program, errorDate, errorTime});
			}
		}
	}
}
