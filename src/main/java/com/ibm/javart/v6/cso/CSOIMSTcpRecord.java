package com.ibm.javart.v6.cso;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

import javax.resource.cci.Record;
import javax.resource.cci.Streamable;

/**
 * 
 * This class is a representation of a JCA Record for the IMS Connector
 * 
 * 
 */
public class CSOIMSTcpRecord implements Record, Streamable {
	private byte[] data;
	private String recordName = "";
	private String description = "";

	/**
	 * Message for the catcher program: the IMS header with the CSO header, followed by all
	 * parameter data.
	 */
	public CSOIMSTcpRecord(String appName, byte[][] parameters, byte[][] descriptions, 
		CSOCallOptions callOptions, int descriptorByteOrder) throws CSOException {
		this.data = getByteArrayForIMSCatcherProgram(appName, parameters, descriptions, callOptions, descriptorByteOrder);
	}

	/**
	 * Message for an MPP transaction: LL, ZZ and transaction name, then the parameter data, with
	 * no CSO header.
	 */
	public CSOIMSTcpRecord(String serverID, int transactionNameLength, byte[][] parameters, CSOCallOptions callOptions) throws CSOException {
		this.data = getByteArrayForMPP(serverID, transactionNameLength, parameters, callOptions);
	}

	/**
	 * Keeps the given array itself, so later changes to it show in the record.
	 */
	public CSOIMSTcpRecord(byte[] inData) {
		this.data = inData;
	}

	/**
	 * Copies the data bytes but not the record name or description.
	 */
	public Object clone() {
		byte[] copyData = new byte[this.data.length];
		System.arraycopy(this.data, 0, copyData, 0, this.data.length);
		return new CSOIMSTcpRecord(copyData);
	}

	public String getRecordName() {
		return recordName;
	}

	public void setRecordName(String name) {
		recordName = name;
	}

	public void setRecordShortDescription(String shortDescription) {
		description = shortDescription;
	}

	public String getRecordShortDescription() {
		return description;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.write(data);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.read(data);
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	/**
	 * Fills the existing data array, so it must already be sized for the reply; it is never
	 * resized here.
	 */
	public void read(InputStream input) throws IOException {
		input.read(data);
	}

	public void write(OutputStream output) throws IOException {
		output.write(data);
	}

	/**
	 * Retrieves the byte array for a call to the IMS catcher program
	 * 
	 * @param appName
	 *            the name of the application
	 * @param parameters
	 *            the parameters to pass to the application
	 * @param descriptions
	 *            the descriptions of the parameters
	 * @param callOptions
	 *            an instance of CallOptions
	 * @param descriptorByteOrder
	 *            the byte ordering
	 * @return the byte array representing the call to the catcher program
	 * @throws CSOException
	 */
	private byte[] getByteArrayForIMSCatcherProgram(String appName, byte[][] parameters, 
		byte[][] descriptions, CSOCallOptions callOptions, int descriptorByteOrder) throws CSOException {
		int parmCount = parameters.length;
		int dataOffset = 0;
		int dataLength = 0;
		int[] lengths = new int[parmCount];
		boolean containsDynamicArray = false;
		for (int i = 0; i < parmCount; i++) {
			lengths[i] = parameters[i].length;
			dataLength += lengths[i];
		}

		CSOIMSHeader imsHeader = new CSOIMSHeader(callOptions, appName, 
				parameters, descriptions);

		// The header fixes where the data starts, and its LL already counts the parameter bytes
		// copied below.
		byte[] headerBytes = imsHeader.getBytes();
		dataOffset = headerBytes.length;

		byte[] data = new byte[headerBytes.length + dataLength];
		System.arraycopy(headerBytes, 0, data, 0, headerBytes.length);

		for (int i = 0; i < parmCount; i++) {
			System.arraycopy(parameters[i], 0, data, dataOffset, lengths[i]);
			dataOffset += lengths[i];
		}
		// maximum message size
		if (data.length > 32659) {
			// Checked on the complete message, header included, after it is built.
			CSOException.throwException("CSO7831E", new Object[] {});
		}
		return data;
	}

	/**
	 * Retrieves the byte array for a call to an MPP program
	 * 
	 * @param transactionName
	 *            the name of the transaction name
	 * @param transactionNameLength
	 *            the length of the transaction name
	 * @param parameters
	 *            the parameters to pass to the application
	 * @param callOptions
	 *            an instance of CallOptions
	 * @return the byte array representing the call to the MPP program
	 * @throws CSOException
	 */
	private byte[] getByteArrayForMPP(String transactionName, int transactionNameLength, byte[][] parameters, 
		CSOCallOptions callOptions) throws CSOException {
		int parmCount = parameters.length;
		int dataLength = 0;
		int[] lengths = new int[parmCount];
		boolean containsDynamicArray = false;
		for (int i = 0; i < parmCount; i++) {
			lengths[i] = parameters[i].length;
			dataLength += lengths[i];
		}

		// Sized without a CSO header. This matches only when the call options' appType is
		// non-zero, so CSOIMSHeader omits that header.
		byte[] data = new byte[CSOIMSUtil.IMS_LL_LENGTH	+ CSOIMSUtil.IMS_ZZ_LENGTH + transactionNameLength + dataLength];
		CSOIMSHeader imsHeader = new CSOIMSHeader(callOptions, parameters, (short)transactionNameLength);
		
		byte[] headerBytes = imsHeader.getBytes();
		System.arraycopy(headerBytes, 0, data, 0, headerBytes.length);

		// Data starts right after the transaction name, which is the end of the header bytes.
		int offset = CSOIMSUtil.IMS_TRANSACTION_NAME_START_INDEX + transactionNameLength;
		for (int i = 0; i < parmCount; i++) {
			System.arraycopy(parameters[i], 0, data, offset, lengths[i]);
			offset += lengths[i];
		}

		// maximum message size
		if (data.length > 32659) {
			CSOException.throwException("CSO7831E", new Object[] {});
		}
		return data;
	}
}
