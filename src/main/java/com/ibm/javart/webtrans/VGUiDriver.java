package com.ibm.javart.webtrans;

/**
 * Performs the conversational exchange of UI records.
 */

public abstract class VGUiDriver implements java.io.Serializable {

	/**
	 * Transient fields do not need to be serialized or cloned.
	 */
	protected transient java.util.Random rand;

	/**
	 * The buffer contains the input buffer header, the UI record, and segments of data
	 * for the UI record.  In the case of a terminate, no UI record is present in the
	 * buffer.
	 */
	protected byte[] buffer;
	/**
	 * The size of the data in the buffer.  Note that this does not include
	 * the input buffer header, which is always the same.
	 */
	protected int currentDataSize;

	/**
	 * Size of the input header.  Contents are always the same size.
	 */
	protected static final int HEADER_SIZE = 128;
	/**
	 * Offset to the length of the input header.
	 */
	protected static final int HEADER_LENGTH_OFFSET = 0;
	/**
	 * Eyecatcher string that appears near the beginning of the UI buffer
	 */
	protected static final String EYECATCHER_STR = "CSOGWS01";
	/**
	 * Eyecatcher bytes that appear near the beginning of the UI buffer
	 */
	protected static final byte[] EYECATCHER = EYECATCHER_STR.getBytes();
	/**
	 * Offset to the eyecatcher
	 */
	protected static final int EYECATCHER_OFFSET = 4;
	/**
	 * Offset to the size of the UI data on the buffer
	 */
	protected static final int DATA_LENGTH_OFFSET = 12;
	/**
	 * Offset to the size of the entire buffer
	 */
	protected static final int BUFFER_LENGTH_OFFSET = 16;
	/**
	 * Flag to identify a nonterminating input buffer
	 */
	protected static final byte SSM_NOT_TERMINATING = (byte) 0xFF;
	/**
	 * Flag value to identify a terminating input buffer
	 */
	protected static final byte SSM_TERMINATING = 0x00;
	/**
	 * Offset to the field to identify whether an input buffer is terminating
	 */
	protected static final int SSM_OFFSET = 20;
	/**
	 * Flag for logic to indicate whether there is new data on the buffer
	 */
	protected static final byte DATA_FLAG = 0x0;
	/**
	 * Offset to the field to indicate whether there is new data on the buffer
	 */
	protected static final int DATA_FLAG_OFFSET = 21;
	/**
	 * Offset to the session identifier on the buffer
	 */
	protected static final int SESSION_ID_OFFSET = 22;
	/**
	 * Offset to the name of this execution flow
	 */
	protected static final int TRANS_NAME_OFFSET = 30;
	/**
	 * Offset to the program name.
	 */
	protected static final int PROG_NAME_OFFSET = 38;
	/**
	 * Blank bean name
	 */
	protected static final byte[] BLANK_BEAN_NAME =
		"                  ".getBytes();
	/**
	 * Offset to the bean name on the buffer
	 */
	protected static final int BEAN_NAME_OFFSET = 46;
	/**
	 * Offset to hash code for the UI record
	 */
	protected static final int HASH_CODE_OFFSET = 64;
	/**
	 * Offset to the first field in the IP address
	 */
	protected static final int IP1_OFFSET = 68;
	/**
	 * Offset to the second field in the IP address
	 */
	protected static final int IP2_OFFSET = 70;
	/**
	 * Offset to the third field in the IP address
	 */
	protected static final int IP3_OFFSET = 72;
	/**
	 * Offset to the fourth field in the IP address.
	 */
	protected static final int IP4_OFFSET = 74;
	/**
	 * Offset to the port number on the buffer
	 */
	protected static final int PORT_OFFSET = 76;
	/**
	 * Offset to the security key on the buffer
	 */
	protected static final int SECURITY_KEY_OFFSET = 78;
	/**
	 * Offset to the aid key on the buffer
	 */
	protected static final int EZEAID_OFFSET = 82;
	/**
	 * Offset to the flag to bypass edits.
	 */
	protected static final int BYPASS_EDIT_OFFSET = 83;
	/**
	 * Offset to the user key on the buffer
	 */
	protected static final int USER_KEY_OFFSET = 84;

	/**
	 * The size of the UI record header is always the same.
	 */
	protected static final int RECORD_HEADER_SIZE = 28;
	/**
	 * Offset to the UI record header
	 */
	protected static final int RECORD_HEADER_OFFSET = 128;
	/**
	 * Offset to the record identifier
	 */
	protected static final int RECORD_ID_OFFSET = 128;
	/**
	 * Offset to the UI record bean name
	 */
	protected static final int RECORD_BEAN_NAME_OFFSET = 132;
	/**
	 * Offset to the segment count field in the header.  The segment count tells how
	 * many segments of data are in the UI record.
	 */
	protected static final int RECORD_SEGMENT_COUNT_OFFSET = 152;

	/**
	 * The size of the segment header are always the same.
	 */
	protected static final int SEGMENT_HEADER_SIZE = 8;

	/**
	 * Size of the error header.
	 */
	protected static final int ERROR_HEADER_SIZE = 32;
	/**
	 * Offset to the error header
	 */
	protected static final int ERROR_HEADER_OFFSET = 128;
	/**
	 * Offset to the identifier of the error header
	 */
	protected static final int ERROR_ID_OFFSET = 128;
	/**
	 * Offset to the bean name in the error header
	 */
	protected static final int ERROR_BEAN_NAME_OFFSET = 132;
	/**
	 * Offset to the buffer offset of the item in error
	 */
	protected static final int ERROR_ITEM_OFFSET = 152;
	/**
	 * Offset to the error text length
	 */
	protected static final int ERROR_TEXT_LENGTH_OFFSET = 156;

	/**
	 * The response buffer will contain this if there were no errors.
	 */
	protected static final byte[] OK = { 0x10, 0x04 };

	/**
	 * The bytes here and in the next three arrays are fixed wire markers; compare them byte for
	 * byte and never edit them as text.
	 */
	protected static final byte[] CSOTCPUI2 =
		{ 0x43, 0x53, 0x4f, 0x54, 0x43, 0x50, 0x55, 0x49, 0x02 };
	/**
	 * Written by makeRecordHeader at the start of the record header, at currentDataSize + 128.
	 */
	protected static final byte[] UIRC =
		{ (byte)0xAA, (byte)0xAA, (byte)0xAA, (byte)0xAA };
	/**
	 * Written by addError at the start of each error header, at currentDataSize + 128.
	 */
	protected static final byte[] FERR =
		{ (byte)0xBB, (byte)0xBB, (byte)0xBB, (byte)0xBB };
	/**
	 * Starts the package-name segment that makeSegments appends after the data segments: 4 marker
	 * bytes, a 4-byte length, then the name bytes.
	 */
	protected static final byte[] PKID =
		{ (byte)0xEE, (byte)0xEE, (byte)0xEE, (byte)0xEE };

	/**
	 * The constructor always calls initTransientFields()
	 */
	public VGUiDriver() {
		// The transient Random is not restored by default deserialization, so both the constructor
		// and readObject create it.
		initTransientFields();
		// Starting at 0 puts the first record or error header right after the 128-byte input
		// header.
		setCurrentDataSize(0);
	}

	/**
	 * Add a segment for an error.
	 * @param beanName the bean name written into the error header.
	 * @param value the item that is in error.
	 * @param errorCode the error code; it is not written to the buffer.
	 * @param errorMessage the error message text.
	 * @param errorMessageSubstitutionVariables values appended after the message, or null.
	 */
	public void addError(String beanName,
		com.ibm.javart.Value value,
		int errorCode,
		String errorMessage,
		Object[] errorMessageSubstitutionVariables) {
		int start = getCurrentDataSize();

		// The item's offset within the record bytes is written into the error header so the client
		// can locate the field in error.
		int parmBuflen = ((com.ibm.javart.OverlayValue)value).getMaxBufferOffset();

		java.lang.System.arraycopy(FERR, 0, buffer, start + ERROR_HEADER_OFFSET, FERR.length);

		// The bean name field is 18 bytes, 132 to 149; longer names are cut and shorter ones are
		// blank padded.
		setPaddedField(start + ERROR_BEAN_NAME_OFFSET, 18, beanName.getBytes());

		com.ibm.javart.ByteStorage temp = new com.ibm.javart.ByteStorage(buffer);
		temp.setPosition(start + ERROR_ITEM_OFFSET);
		temp.storeInt(parmBuflen);

		// Message text starts after the 128-byte input header and the 32-byte error header, e.g.
		// at 160 when start is 0.
		int nextWrite = start + HEADER_SIZE + ERROR_HEADER_SIZE;
		byte[] errorBytes = errorMessage.getBytes();
		java.lang.System.arraycopy(errorBytes, 0, buffer, nextWrite, errorBytes.length);
		// Each string is followed by a zero byte. Strings come from getBytes(), so the platform
		// default charset applies.
		buffer[nextWrite + errorBytes.length] = 0;
		nextWrite += errorBytes.length + 1;
		if (errorMessageSubstitutionVariables != null)
			for (int i = 0; i < errorMessageSubstitutionVariables.length; i++) {
				byte[] parmBytes =
					errorMessageSubstitutionVariables[i].toString().getBytes();
				java.lang.System.arraycopy(parmBytes, 0, buffer, nextWrite, parmBytes.length);
				buffer[nextWrite + parmBytes.length] = 0;
				nextWrite += parmBytes.length + 1;
			}
		// end is measured without the input header. For start 0, message "abc" and one variable
		// "x": nextWrite is 160 + 4 + 2 = 166, end is 38, and the stored text length is 38 - 0 -
		// 32 = 6.
		int end = nextWrite - HEADER_SIZE;
		temp.setPosition(start + ERROR_TEXT_LENGTH_OFFSET);
		temp.storeInt(end - start - ERROR_HEADER_SIZE);
		// Later error blocks or segments are written after this block, because both read
		// getCurrentDataSize() as their start.
		setCurrentDataSize(end);

		com.ibm.javart.resources.Trace trace =
			((com.ibm.javart.OverlayValue)value).getContainer().program()._runUnit().getTrace();
		if (trace.traceIsOn(64)) {
			trace.put(
				"Made UI error block for " + EGLWTUtil.getQualifiedName(value));
			// The dump length includes the 128-byte input header.
			trace.putBytes(buffer, HEADER_SIZE + end);
		} // in the case trace is on

	} // end addError()

	/**
	 * Perform the conversational exchange with this UI record.
	 * After sending the buffer, the UI record is passed to the runEditFunctions() method.
	 * This method may set the error flag on the UI record, in which case this
	 * method will send the segment(s) back to the client.
	 * @param uiRecord The UI record to serialize.  It will be deserialized before returning
	 * control to the caller.
	 * @throws JavartException if an error occurs.
	 */
	public void converse(VGUiRecord uiRecord) throws Exception {
		VGWebTransaction webTrans = (VGWebTransaction) uiRecord.program();

		// Clearing every modified flag before the exchange means that after the reply only items
		// covered by received segments are marked modified.
		setItemsUnmodified(uiRecord);

		// The record header is written here and again on each pass below, after any error blocks.
		makeHeaders(uiRecord, webTrans._name(), false);  // flag to indicate non terminating

		// Initial record setup.
		uiRecord._setConversedAlready(false);

		// Repeat the exchange while the edit functions report an error.
		do {
			// The first pass sends the whole record. Later passes, after an edit error, send only
			// the items EGLWTUtil.itemIsSelected reports.
			makeRecordHeader(uiRecord);
			makeSegments(uiRecord);
			webTrans._endSegment();
			try {
				sendBuffer(webTrans._runUnit(), false);
			} catch (com.ibm.javart.JavartException e) {
				String message = com.ibm.javart.util.JavartUtil.errorMessage(webTrans,
																			   "EGL2153E",
																			   new Object[] { webTrans._name()});
				com.ibm.javart.JavartException e1
					= new com.ibm.javart.JavartException("EGL2153E", message);
				// The buffer is sent as a terminate with no data before the error is thrown, so
				// the client is not left waiting.
				terminate(webTrans._runUnit());
				throw e1;
			}
			webTrans._startSegment();
			// Reset before the edit functions run, so any addError call they make writes its block
			// directly after the input header.
			setCurrentDataSize(0);
			// Cleared before the edit functions so the loop repeats only if this round reported an
			// error.
			uiRecord._setError(false);
			updateRecordFromSegments(uiRecord);
			setItemsUnselected(uiRecord);

			// invoke the edit functions
			if (!getBypassEdit())
				webTrans._runEditFunctions(uiRecord);
		} while (uiRecord._hasError());
	} // end converse(UI)

	/**
	 * Get the aid key from the current input buffer
	 * @return the aid key
	 */
	public int getAidKey() {
		// The byte is sign-extended, so a value above 0x7F comes back negative.
		return buffer[EZEAID_OFFSET];
	}

	/**
	 * Get the bean name from the current input buffer that is to receive the incoming UI record.
	 * @return the bean name
	 */
	public String getBeanName() {
		String rawBeanName =
			new String(buffer, BEAN_NAME_OFFSET, 18);
		// The 18-byte field is blank padded, so it is cut to the length ezeStringLength gives for
		// a blank pad character.
		return rawBeanName.substring(
			0,
			EGLWTUtil.ezeStringLength(
				rawBeanName.toCharArray(),
				' '));
	}

	/**
	 * Get size of the buffer.
	 * @return the total buffer length
	 */
	public abstract int getBufferLength();

	/**
	 * Get the bypassEdit flag from the current input buffer.
	 * @return the indicator from the POST if no edits required
	 */
	public boolean getBypassEdit() {
		// Any non-zero byte means the edit functions are skipped.
		if (buffer[VGUiDriver.BYPASS_EDIT_OFFSET] != 0)
			return true;
		else
			return false;
	}

	/**
	 * Get size of the data in the current data buffer.
	 * This does not include the header size.
	 * @return the current size.
	 */
	protected int getCurrentDataSize() {
		return currentDataSize;
	}

	/**
	 * Get the session ID from the current input buffer.
	 * @return the session ID
	 */
	public String getSessionID() {
		String rawSessionID =
			new String(buffer, SESSION_ID_OFFSET, 8);

		return rawSessionID.substring(
			0,
			EGLWTUtil.ezeStringLength(
				rawSessionID.toCharArray(),
				' '));
	}

	/**
	 * Get the user key from the current input buffer.
	 * @return the user key
	 */
	public String getUserKey() {
		String rawUserKey =
			new String(buffer, USER_KEY_OFFSET, 8);

		return rawUserKey.substring(
			0,
			EGLWTUtil.ezeStringLength(
				rawUserKey.toCharArray(),
				' '));
	}

	/**
	 * Initialize the UI header: header length, eyecatcher, buffer length and flags.
	 */
	protected void initUiHeader() {
		com.ibm.javart.ByteStorage temp = new com.ibm.javart.ByteStorage(buffer);
		temp.setPosition(HEADER_LENGTH_OFFSET);
		// The header length written is 128, the same value as HEADER_SIZE, since the record header
		// starts right after the input header.
		temp.storeInt(RECORD_HEADER_OFFSET);
		java.lang.System.arraycopy(EYECATCHER, 0, buffer, EYECATCHER_OFFSET, EYECATCHER.length);
		temp.setPosition(BUFFER_LENGTH_OFFSET);
		temp.storeInt(getBufferLength());
		buffer[SSM_OFFSET] = SSM_NOT_TERMINATING;
		buffer[DATA_FLAG_OFFSET] = DATA_FLAG;
	}

	/**
	 * Make the headers based on the type of the uirecord
	 * @param uiRecord
	 * @param programName the program name to write into the header
	 * @param isTerminating true if the headers are to be for a terminate
	 */
	protected void makeHeaders(VGUiRecord uiRecord, String programName, boolean isTerminating) {

		if (isTerminating) {
			buffer[SSM_OFFSET] = SSM_TERMINATING;
		} else {
			buffer[SSM_OFFSET] = SSM_NOT_TERMINATING;
		}

		// Program name occupies bytes 38 to 45, and the bean name 46 to 63. Longer values are cut.
		setPaddedField(PROG_NAME_OFFSET, 8, programName.getBytes());

		setPaddedField(BEAN_NAME_OFFSET, 18, uiRecord._getRecordBeanName().getBytes());

		com.ibm.javart.ByteStorage temp = new com.ibm.javart.ByteStorage(buffer);
		temp.setPosition(HASH_CODE_OFFSET);
		temp.storeInt(uiRecord.getHashCode());

		// Must run after setting the flags. The record header goes at currentDataSize + 128, not
		// always at 128.
		makeRecordHeader(uiRecord);
	}

	/**
	 * Construct the record header.
	 * @param uiRecord the record
	 */
	private void makeRecordHeader(VGUiRecord uiRecord) {
		int start = getCurrentDataSize();
		java.lang.System.arraycopy(UIRC, 0, buffer, start + RECORD_HEADER_OFFSET, UIRC.length);

		setPaddedField(
			start + RECORD_BEAN_NAME_OFFSET,
			18,
			uiRecord._getRecordBeanName().getBytes());
	} // end makeRecordHeader()

	/**
	 * segNumber is a buffer position, not a count. Each segment header is 8 bytes: the data's
	 * offset within the record bytes, then its length.
	 */
	private void makeSegmentHeader(int segNumber, int bufDisplacement, int segLength) {
		com.ibm.javart.ByteStorage temp = new com.ibm.javart.ByteStorage(buffer);
		temp.setPosition(segNumber);
		temp.storeInt(bufDisplacement);
		temp.setPosition(segNumber + 4);
		temp.storeInt(segLength);
	}

	/**
	 * Construct the segments: the whole record the first time, afterwards only the selected items.
	 * @param uiRecord the record
	 * @exception JavartException if the data does not fit into the buffer.
	 */
	protected void makeSegments(VGUiRecord uiRecord)
		throws com.ibm.javart.JavartException {
		int start = getCurrentDataSize();
		int segHeaderDisplacement = HEADER_SIZE + RECORD_HEADER_SIZE + start;
		int displacement = segHeaderDisplacement;
		// For a 4096-byte buffer and start 0, the first segment header is at 156 and 3940 bytes
		// remain.
		int remainingLength = getBufferLength() - displacement;
		int segCount = 0;

		com.ibm.javart.resources.Trace t = uiRecord.program()._runUnit().getTrace();
		boolean traceOn = t.traceIsOn(64);

		// Get the entire byte storage from the UI record.
		com.ibm.javart.ByteStorage uiRecordStorage = new com.ibm.javart.ByteStorage(uiRecord.maxBufferSize());
		uiRecord.storeInBuffer(uiRecordStorage);
		byte[] recordbytes = uiRecordStorage.getBytes();

		// Construct a byte storage on which we'll find integers.
		com.ibm.javart.ByteStorage temp = new com.ibm.javart.ByteStorage(buffer);

		if (uiRecord._wasConversedAlready()) {
			if (traceOn)
				t.put("This record has been conversed before.");

			// Marks the record bytes that have already been copied as part of an enclosing item.
			java.util.BitSet arrayElementsAlreadySelected = new java.util.BitSet(recordbytes.length);

			// Only top-level items are examined. arraySize is always 1, so the inner loop runs
			// once with j equal to 0.
			java.util.ListIterator iter = uiRecord.contents().listIterator();
			while (iter.hasNext()) {
				com.ibm.javart.Value nextVal = (com.ibm.javart.Value) iter.next();
				int arraySize = 1;
				int displ = ((com.ibm.javart.OverlayValue)nextVal).getMaxBufferOffset();
				int sizeInBytes = ((com.ibm.javart.OverlayValue)nextVal).sizeInBytes();
				for (int j = 0; j < arraySize; j++) {

					// Only return those items that are selected.
					if (EGLWTUtil.itemIsSelected(
							recordbytes,
							uiRecord._getPreviousByteStorage(),
							displ,
							sizeInBytes)) {
						if (traceOn) {
							t.put(nextVal.name() + "[" + j + "] is selected");
						}
						int arrayElementDisplacement = displ;
						// Skip data that has already been copied as part of an enclosing item.
						if (!arrayElementsAlreadySelected.get(arrayElementDisplacement)) {
							if (traceOn) {
								t.put("Copying it");
							}
							// Each segment needs its data plus an 8-byte header.
							if (remainingLength < sizeInBytes + 8) {
								String recordName = uiRecord.name() + " (" + uiRecord._getRecordBeanName() + ") ";
								String message
									= com.ibm.javart.util.JavartUtil.errorMessage(
										uiRecord.program(),
										"EGL2154E",
										new Object[] { recordName });
								throw new com.ibm.javart.JavartException("EGL2154E", message);
							}
							segCount++;
							makeSegmentHeader(segHeaderDisplacement, arrayElementDisplacement, sizeInBytes);
							segHeaderDisplacement += 8;
							java.lang.System.arraycopy(
								recordbytes,
								arrayElementDisplacement,
								buffer,
								segHeaderDisplacement,
								sizeInBytes);
							segHeaderDisplacement += sizeInBytes;
							remainingLength -= sizeInBytes + 8;

							// If we are sending an item with an overlapping structure (this item is not a leaf)
							// we make sure we send nothing else within the range of this item's data.
							if (!((com.ibm.javart.OverlayValue)nextVal).isLeaf()) {
								// Marks the whole byte range of a non-leaf item, so items starting
								// inside it are not sent twice.
								int lastEntry = arrayElementDisplacement + sizeInBytes;
								for (int i = arrayElementDisplacement; i < lastEntry; i++) {
									arrayElementsAlreadySelected.set(i);
								}
							}
						} // if we need to copy this
					} // if item is selected
				} // for each item in the array.
			} // for each top level item in the UI Record
		} else {
			if (traceOn)
				t.put("This record has not been conversed before.");
			// Example: a 1000-byte record at start 0 needs 1008 of the 3940 remaining bytes. Its
			// header is at 156 and its data at 164 to 1163.
			if (8 + recordbytes.length > remainingLength) {
				String recordName = uiRecord.name() + " (" + uiRecord._getRecordBeanName() + ") ";
				String message =
					com.ibm.javart.util.JavartUtil.errorMessage(uiRecord.program(), "EGL2154E",
																   new Object[] { recordName });
				throw new com.ibm.javart.JavartException("EGL2154E", message);
			}

			segCount++;
			makeSegmentHeader(segHeaderDisplacement, 0, recordbytes.length);
			segHeaderDisplacement += 8;
			java.lang.System.arraycopy(recordbytes, 0, buffer, segHeaderDisplacement, recordbytes.length);
			segHeaderDisplacement += recordbytes.length;
			// Mark the record as conversed.
			uiRecord._setConversedAlready(true);

			// Remember the record bytes for comparison on the next exchange.
			uiRecord._setPreviousByteStorage(recordbytes);
		} // was this is not the first time.

		// if a package name exists add a segment to the buffer that contains the package name
		// this package name will be used to construct the appropriate UIR record.
		String pkg = uiRecord._getPackageName();
		// The package segment is not counted in segCount and is not checked against the remaining
		// length, but its bytes are included in the data length.
		if (pkg != null && pkg.length() > 0) {
			if (traceOn)
				t.put("UIR Package name = " + pkg);
			java.lang.System.arraycopy(PKID, 0, buffer, segHeaderDisplacement, PKID.length);
			segHeaderDisplacement += 4;

			byte[] pkgbytes = pkg.getBytes();
			temp.setPosition(segHeaderDisplacement);
			temp.storeInt(pkgbytes.length);
			segHeaderDisplacement += 4;

			java.lang.System.arraycopy(pkgbytes, 0, buffer, segHeaderDisplacement, pkgbytes.length);
			segHeaderDisplacement += pkgbytes.length;
		} // if a package name exists for this uir

		temp.setPosition(start + RECORD_SEGMENT_COUNT_OFFSET);
		temp.storeInt(segCount);
		// For the 1000-byte example with no package: 0 + 28 + (1164 - 156) = 1036.
		int newDataSize = start + RECORD_HEADER_SIZE + (segHeaderDisplacement - displacement);
		setCurrentDataSize(newDataSize);
		// The whole-buffer data length at offset 12 is overwritten on each call, so it always
		// reflects the last record or error block added.
		temp.setPosition(DATA_LENGTH_OFFSET); // we can overwrite this each time
		temp.storeInt(newDataSize);
		if (traceOn)
			t.put("Made " + segCount + " segment(s), data length is " + newDataSize);
	}

	/**
	 * Actually send the buffer; how we do it is different for the various kinds of user interfaces
	 * that the generator can support.
	 * @param runUnit
	 * @param isTerminating is this the terminate call
	 * @throws com.ibm.javart.JavartException
	 */
	protected abstract void sendBuffer(com.ibm.javart.resources.RunUnit runUnit, boolean isTerminating)
		throws com.ibm.javart.JavartException;

	/**
	 * Set size of the data in the current data buffer.
	 * This does NOT include the header size.
	 * @param currentDataSize size to set.
	 */
	protected void setCurrentDataSize(int currentDataSize) {
		this.currentDataSize = currentDataSize;
	}

	/**
	 * Set each item modified to false.
	 * @param rec the record.
	 * @throws com.ibm.javart.JavartException if an error occurs.
	 */
	protected void setItemsUnmodified(VGUiRecord rec)
		throws com.ibm.javart.JavartException {
		java.util.ListIterator iter = rec.contents().listIterator();
		while (iter.hasNext()) {
			com.ibm.javart.Value nextVal = (com.ibm.javart.Value) iter.next();
			nextVal.setModified(false);
		}
	} // end setItemsUnmodified()

	/**
	 * Set each item selected flag to false.
	 * @param rec the record.
	 * @throws com.ibm.javart.JavartException if an error occurs.
	 */
	protected void setItemsUnselected(VGUiRecord rec)
		throws com.ibm.javart.JavartException {
		java.util.ListIterator iter = rec.contents().listIterator();
		while (iter.hasNext()) {
			com.ibm.javart.Value nextVal = (com.ibm.javart.Value) iter.next();
			nextVal.setSelected(false);
		}
	}

	/** set the padded field
	 * @param begin starting point in record buffer
	 * @param length of field
	 * @param inputBytes bytes to copy in
	 */
	protected void setPaddedField(int begin, int length, byte[] inputBytes) {
		// Example: "PGM1" into an 8-byte field gives 4 bytes plus 4 blanks; a 10-byte value keeps
		// its first 8 bytes.
		int copyLength = Math.min(inputBytes.length, length);
		java.lang.System.arraycopy(inputBytes, 0, buffer, begin, copyLength);
		if (copyLength < length) {
			byte blankByte = com.ibm.javart.Constants.BLANK_BYTE;
			for (int i = copyLength; i < length; i++)
				buffer[i + begin] = blankByte;
		}
	} // setPaddedField()

	/**
	 * Terminate this web transaction with a special error record.
	 * @param program reference to the executing program
	 * @param e exception that caused the termination
	 * @exception JavartException
	 */
	public void terminate(com.ibm.javart.resources.Program program, com.ibm.javart.JavartException e)
		throws com.ibm.javart.JavartException {
		VGUirCSOERRORUIR errorRec = new VGUirCSOERRORUIR(program);
		errorRec.ERRDATE.setValue(com.ibm.javart.util.JavartUtil.getCurrentDate());
		errorRec.ERRTIME.setValue(com.ibm.javart.util.JavartUtil.getCurrentTime());
		errorRec.PGMNAME.setValue(program._name());
		errorRec.MSGCOUNT.setValue(1);
		com.ibm.javart.operations.Assign.run(
			program,
			com.ibm.javart.operations.Subscript.run(program, errorRec.ERRMSG, 1),
			e.getMessage());
		// This has no effect on what is sent, because the private terminate sets the flag back to
		// false before building segments.
		errorRec._setConversedAlready(true);
		terminate(errorRec, program._name());
	}

	/**
	 * Terminate this web transaction; send nothing back.
	 * @param runUnit reference to the run unit
	 * @exception JavartException
	 */
	public void terminate(com.ibm.javart.resources.RunUnit runUnit)
		throws com.ibm.javart.JavartException {
		com.ibm.javart.ByteStorage temp = new com.ibm.javart.ByteStorage(buffer);
		// A zero data length and a blanked bean name mean nothing is returned to the client.
		temp.setPosition(DATA_LENGTH_OFFSET);
		temp.storeInt(0);
		buffer[SSM_OFFSET] = SSM_TERMINATING;
		java.lang.System.arraycopy(BLANK_BEAN_NAME, 0, buffer, BEAN_NAME_OFFSET, BLANK_BEAN_NAME.length);

		sendBuffer(runUnit, true);
	}

	/**
	 * Terminate this web transaction; send this uirecord.
	 * @param rec the UI record to terminate with.
	 * @exception JavartException
	 */
	public void terminate(VGUiRecord rec) throws com.ibm.javart.JavartException {
		// The transaction name field is 8 bytes at offset 30.
		setPaddedField(
			TRANS_NAME_OFFSET,
			8,
			rec.program().egl__core__SysVar.transactionId.getValue());
		// An empty program name leaves the 8-byte program name field all blanks.
		terminate(rec, "");
	}

	private void terminate(VGUiRecord rec, String programName)
		throws com.ibm.javart.JavartException {
		makeHeaders(rec, programName, true);   // flag to indicate terminating
		// Forces makeSegments to send the whole record rather than only selected items.
		rec._setConversedAlready(false);
		makeSegments(rec);
		sendBuffer(rec.program()._runUnit(), true);
	}

	/**
	 * Update a record with data from the segments.
	 * @param uiRecord the record that will be repopulated.
	 * @return true if a segment was received, false if not
	 * @exception com.ibm.javart.JavartException if an error occurs.
	 */
	public boolean updateRecordFromSegments(VGUiRecord uiRecord) throws com.ibm.javart.JavartException {
		com.ibm.javart.ByteStorage temp = new com.ibm.javart.ByteStorage(buffer);
		temp.setPosition(RECORD_SEGMENT_COUNT_OFFSET);
		// The input buffer's record header is always read at offset 128. The data-size offset used
		// when sending does not apply here.
		int segCount = temp.loadInt();

		// With no segments, the record and its modified flags are left as they were.
		if (segCount == 0)
			return false;

		// Find the bytes contained by the record, and find all the segment values.
		// Update the bytes in the byte storage with values from the segments.
		// The byte storage will be used to initialize the record.
		com.ibm.javart.ByteStorage uiRecordStorage = new com.ibm.javart.ByteStorage(uiRecord.maxBufferSize());
		// Segments are laid over the record's current bytes, so bytes no segment covers keep their
		// current values.
		uiRecord.storeInBuffer(uiRecordStorage);
		byte[] recordbytes = uiRecordStorage.getBytes();

		int segHeaderDisplacement = HEADER_SIZE + RECORD_HEADER_SIZE;

		int bufDisplacement;
		int segLength;
		for (int curSeg = segCount; curSeg > 0; curSeg--) {
			if (segHeaderDisplacement > buffer.length - 8)
				throw segmentError(uiRecord);
			temp.setPosition(segHeaderDisplacement);
			bufDisplacement = temp.loadInt();
			temp.setPosition(segHeaderDisplacement + 4);
			segLength = temp.loadInt();
			segHeaderDisplacement += 8;
			// The subtracting form cannot overflow int once segLength is known to be non-negative;
			// adding displacement and length could wrap and pass the check.
			if (segLength < 0
				|| bufDisplacement < 0
				|| bufDisplacement > recordbytes.length - segLength
				|| segHeaderDisplacement > buffer.length - segLength)
				throw segmentError(uiRecord);
			java.lang.System.arraycopy(
				buffer,
				segHeaderDisplacement,
				recordbytes,
				bufDisplacement,
				segLength);
			segHeaderDisplacement += segLength;

			// Mark the items on this record that have been updated thru this segment as modified.
			if (segCount == 1 && uiRecord.sizeInBytes() <= segLength) {
				uiRecord._setModifiedFlagForAllItems(true);
			} else {
				setItemModified(uiRecord, bufDisplacement, segLength);
			}

		} // for each segment

		// Re-initialize the record from the byte storage.
		uiRecordStorage.setPosition(0);
		uiRecord.loadFromBuffer(uiRecordStorage, uiRecord.program());
		return true;
	} // end updateRecordFromSegments()

	private com.ibm.javart.JavartException segmentError(VGUiRecord uiRecord) {
		String recordName = uiRecord.name() + " (" + uiRecord._getRecordBeanName() + ") ";
		String message =
			com.ibm.javart.util.JavartUtil.errorMessage(uiRecord.program(), "EGL2154E",
														   new Object[] { recordName });
		return new com.ibm.javart.JavartException("EGL2154E", message);
	}

	/** see if a static string matches eye catcher
	 * @param waiterIPStream inputstream
	 * @param bytes the bytes to verify
	 * @throws java.io.IOException
	 * @return true if match
	 */
	protected static boolean verify(java.io.InputStream waiterIPStream, byte[] bytes)
		throws java.io.IOException {
		// Reads exactly bytes.length bytes unless a mismatch is found first; after a mismatch the
		// rest stays unread in the stream.
		for (int i = 0; i < bytes.length; i++)
			if ((bytes[i] & EGLWTUtil.UNSIGNED_BYTE_MASK)
				!= (waiterIPStream.read() & EGLWTUtil.UNSIGNED_BYTE_MASK))
				return false;
		return true;
	}

	/** make any items that the client has updated modified = true.
	 * @param uiRecord overlay record
	 * @param updateFieldIndex start displacement modified byte storage
	 * @param updateFieldLength length of modified item
	 * @throws com.ibm.javart.JavartException if an error occurs.
	 */
	protected void setItemModified(VGUiRecord uiRecord, int updateFieldIndex, int updateFieldLength)
		throws com.ibm.javart.JavartException {
		java.util.ListIterator iter = uiRecord.contents().listIterator();
		while (iter.hasNext()) {
			com.ibm.javart.OverlayValue nextVal = (com.ibm.javart.OverlayValue) iter.next();
			int start = nextVal.getMaxBufferOffset();
			int end = nextVal.getMaxBufferOffset() + nextVal.sizeInBytes();
			// An item counts only if it lies wholly inside the range. A segment at 50 of length 15
			// marks an item at 50 of size 15, but not one at 40 of size 25.
			if (start >= updateFieldIndex && end <= updateFieldIndex + updateFieldLength)
				((com.ibm.javart.Value) nextVal).setModified(true);
		}
	} // end setItemModified()

	/**
	 * Custom deserialization routine; always invokes initTransientFields()
	 */
	private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
		// Perform the default deserialization for all non-transient, non-static fields
		in.defaultReadObject();
		initTransientFields();
	}

	/**
	 * Initialize transient fields.
	 * This method is called by the constructor and is also called when this object is deserialized.
	 */
	private void initTransientFields() {
		rand = new java.util.Random(System.currentTimeMillis());
	}

}
