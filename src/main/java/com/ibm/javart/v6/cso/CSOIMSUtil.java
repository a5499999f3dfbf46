package com.ibm.javart.v6.cso;

public class CSOIMSUtil
{
	// Constant fields
	public static final String DEFAULT_ENCODING = "cp037";
	
	public static final int MAX_DATA_SIZE = 32755;

	// Offsets and lengths of the IMS message prefix
	public static short IMS_LL_LENGTH = 2;
	public static short IMS_ZZ_LENGTH = 2;
	public static short IMS_LL_START_INDEX = 0;
	public static short IMS_ZZ_START_INDEX = (short)2;
	public static short IMS_TRANSACTION_NAME_START_INDEX = (short)4;
	public static short CSO_OUTPUT_HEADER_START_INDEX = (short)(IMS_TRANSACTION_NAME_START_INDEX + CSOIMSHeader.CSO_TRANSACTION_NAME_LENGTH);

	/**
	 * Selects the record layout by application type: type 0 builds from the application name,
	 * typeinfo and byte order, any other type uses the server ID with a length of 10 and no
	 * typeinfo.
	 */
	public static CSOIMSTcpRecord getInputRecord(
		String appName,
		byte[][] parms,
		byte[][] types,
		CSOCallOptions options,
		int byteOrder)
		throws CSOException
	{
		CSOIMSTcpRecord record;
		if (options.getAppType() == CSOCallOptions.CMLUW_VG)
		{
			record =
				new CSOIMSTcpRecord(
					appName,
					parms,
					types,
					options,
					byteOrder);
		} else
		{
			record =
				new CSOIMSTcpRecord(
					options.getServerID(),
					10,
					parms,
					options);
		}
		return record;
	}

	public static CSOIMSTcpRecord getOutputRecord(byte[][] parms)
		throws CSOException
	{
		// Sum of all parameter lengths; the record buffer must hold every parameter back to back
		// after the header.
		int dataLength = 0;
		for (int i = 0; i < parms.length; i++)
		{
			dataLength += parms[i].length;
		}

		// Fixed header part plus one 4-byte length per parameter
		int csoOutputHeaderSize = 56 + 4 * parms.length;
		// Buffer size is LL + ZZ + transaction name + header + data, e.g. 3 parms of 10 bytes give
		// 2 + 2 + name length + 68 + 30.
		CSOIMSTcpRecord outputRecord =
			new CSOIMSTcpRecord(
				new byte[IMS_LL_LENGTH
					+ IMS_ZZ_LENGTH
					+ CSOIMSHeader.CSO_TRANSACTION_NAME_LENGTH
					+ csoOutputHeaderSize
					+ dataLength]);
		return outputRecord;
	}

	/**
	 * This method will populate the parameters from the incoming data
	 * already read, after checking the error return area.
	 */
	public static void outputParameters(
		String gateWayError,
		byte[] _data,
		byte[][] _parms)
		throws CSOException
	{
		// First check the ERA block.
		checkErrorBlock(
			gateWayError,
			_data,
			CSO_OUTPUT_HEADER_START_INDEX + CSOIMSHeader.CSO_ERROR_RETURN_AREA_START);
		// Start of the real data in the after area.
		int start =
			CSO_OUTPUT_HEADER_START_INDEX
				+ CSOIMSHeader.CSO_PARM_LENGTHS_START
				+ _parms.length * 4;
		// Parameters are laid out in array order with no padding, so each one starts where the
		// previous ended; the target array lengths decide how many bytes are taken.
		int length;
		for (int i = 0; i < _parms.length; i++)
		{
			length = _parms[i].length;
			System.arraycopy(_data, start, _parms[i], 0, length);
			start = start + length;
		}
	}

	/**
	 * check if 12 consecutive bytes from <code>start</code> are all zero;
	 * otherwise throw CSO7050E.
	 */
	public static void checkErrorBlock(
		String gateWayError,
		byte[] _data,
		int start)
		throws CSOException
	{

		// Check the error block for CSO error.
		int i;
		// Stops at the first nonzero byte; reaching start + 12 means the whole area is zero and no
		// error is reported.
		for (i = start; i < start + 12; i++)
		{
			if (_data[i] != 0)
			{
				break;
			}
		}

		if (i != start + 12)
		{
			// The error code is decoded but not passed to the exception; only date and time go
			// into the message.
			String csoErrorCode =
				String.valueOf(
					CSOPackConverter.setIntFromBytes(
						_data,
						start + 1,
						5,
						false));

			String csoDate =
				String.valueOf(
					CSOPackConverter.setIntFromBytes(
						_data,
						start + 4,
						7,
						false));

			String csoTime =
				String.valueOf(
					CSOPackConverter.setIntFromBytes(
						_data,
						start + 8,
						7,
						false));

			CSOException.throwException(
				"CSO7050E",
				new Object[] { gateWayError, csoDate, csoTime });
		}
	}

	/**
	 * Copies the data of the output record into the parameters.
	 * For the regular application type the error return area is
	 * checked first; otherwise the data is copied right after
	 * the transaction name.
	 *  
	 * @param _inputRecord the incoming data from server.
	 * @param _pcmlProgram the program name used in error messages.
	 * @param _parms the target location where the incoming data should be copied.
	 * @param _options <code>CSOCallOptions</code> instance.
	 */
	public static void processOutputRecord(
		CSOIMSTcpRecord _inputRecord,
		String _pcmlProgram,
		byte[][] _parms,
		CSOCallOptions _options)
		throws CSOException
	{
		byte[] _data = _inputRecord.getData();
		// Repackage the data into parameter positions.
		if (_options.getAppType() == CSOCallOptions.CMLUW_VG)
		{
			outputParameters(_pcmlProgram, _data, _parms);
		} else
		{
			// The cast to short limits this loop to 32767 parameters.
			short parmsLength = (short)_parms.length;
			// Data for non-zero app types starts 10 bytes after the transaction name offset,
			// matching the length of 10 given when the input record is built.
			int start = IMS_TRANSACTION_NAME_START_INDEX + 10;
			// Get the parameters.
			for (int i = 0; i < parmsLength; i++)
			{
				System.arraycopy(_data, start, _parms[i], 0, _parms[i].length);
				start = start + _parms[i].length;
			}
		}
	}

	/**
	 * Returns a string of exactly length characters; null is treated as empty, so null with length
	 * 3 gives three blanks.
	 */
	public static String getTransactionNameOfLength(
		int length,
		String transactionName)
	{
		if (transactionName == null)
		{
			transactionName = "";
		}
		// truncate or pad with blanks to the requested length
		if (transactionName.length() > length)
		{
			transactionName = transactionName.substring(0, length);
		} else
		{
			while (transactionName.length() < length)
			{
				transactionName = transactionName + " ";
			}
		}
		return transactionName;
	}
}
