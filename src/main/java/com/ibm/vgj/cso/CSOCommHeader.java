package com.ibm.vgj.cso;

/**
 * The header of a call over TCP/IP to a non-Java server: 177 fixed bytes
 * (communication byte, blank, transaction and server name, PSB parameter
 * number, remote application type, error area, structure version, reserved
 * area, total data length, parameter count and 30 parameter lengths),
 * followed by the parameter data.
 */
public class CSOCommHeader {

	private static final int FIXED_HEADER_SIZE = 177;
	private static final int MAX_PARM_COUNT = 30;

	private byte[][] parameters;
	private String serverName;

	/**
	 * @param serverName the name of the program to call
	 * @param parameters the bytes of the parameters
	 */
	public CSOCommHeader(String serverName, byte[][] parameters) {
		this.serverName = serverName;
		this.parameters = parameters;
	}

	/**
	 * Returns the header and the parameter data, with names in the code page
	 * and numbers in the byte order of the conversion table.
	 */
	public byte[] getBytes(String conversionTableName) {
		String encoding = CSOUtil.getCodePage(conversionTableName);
		int byteOrder = CSOUtil.getByteOrder(conversionTableName);
		int parmCount = parameters == null ? 0 : parameters.length;
		int totalDataLength = 0;
		for (int i = 0; i < parmCount; i++)
			totalDataLength += parameters[i].length;

		byte[] ret = new byte[FIXED_HEADER_SIZE + totalDataLength];
		ret[0] = 1;
		ret[1] = CSOStrConverter.toBytes(" ", encoding)[0];
		System.arraycopy(CSOStrConverter.toBytes(" ", encoding), 0, ret, 2, 1);
		System.arraycopy(CSOStrConverter.toBytes(serverName, encoding), 0, ret, 10,
			Math.min(serverName.length(), 8));
		CSOIntConverter.get2Bytes(0, byteOrder, ret, 18);
		CSOIntConverter.get2Bytes(0, byteOrder, ret, 20);
		CSOIntConverter.get2Bytes(1, byteOrder, ret, 34);
		CSOIntConverter.get4Bytes(totalDataLength, byteOrder, ret, 51);
		CSOIntConverter.get2Bytes(parmCount, byteOrder, ret, 55);
		for (int i = 0; i < MAX_PARM_COUNT; i++)
			CSOIntConverter.get4Bytes(i < parmCount ? parameters[i].length : 0, byteOrder, ret, 57 + 4 * i);
		int offset = FIXED_HEADER_SIZE;
		for (int i = 0; i < parmCount; i++) {
			System.arraycopy(parameters[i], 0, ret, offset, parameters[i].length);
			offset += parameters[i].length;
		}
		return ret;
	}
}
