// Stand-in for the maker's host access library class com.ibm.as400.access.ProgramParameter
// (a parameter of a host program call: input data and room for the output).
package com.ibm.as400.access;

public class ProgramParameter {

	public static final int PASS_BY_VALUE = 1;
	public static final int PASS_BY_REFERENCE = 2;

	private byte[] data;
	private int parameterType = PASS_BY_REFERENCE;

	public ProgramParameter(byte[] inputData, int outputDataLength) {
		data = new byte[outputDataLength];
		System.arraycopy(inputData, 0, data, 0, Math.min(inputData.length, outputDataLength));
	}

	public byte[] getOutputData() {
		return data;
	}

	public void setParameterType(int type) {
		parameterType = type;
	}
}
