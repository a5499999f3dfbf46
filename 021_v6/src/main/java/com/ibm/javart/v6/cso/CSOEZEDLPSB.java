package com.ibm.javart.v6.cso;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

/**
 * Fixed 12-byte record: an 8-character blank-padded name followed by 4 reserved bytes.
 */
public class CSOEZEDLPSB extends CSORecord implements CSOParameter, Serializable {
	public String ezedlpsb = new String("");
	private byte[] reservedUse = {0x00,0x00,0x00,0x00};
	private static byte[] description = null;
	private static int descriptionByteOrder;
	public static final String changeLevel = "A0";
	
	public CSOEZEDLPSB() {
	}
		
	/**
	 * Returns the EZEDLPSB as a byte[] in 'csoval' format.
	 * @return an array of bytes containing the EZEDLPSB in 'csoval' format
	 */
	public byte[] getBytes(int byteOrder) {
		byte[] bytes = null;

		bytes = getBytes(byteOrder,  null);

		return bytes;
	} 

	/**
	 * Return the EZEDLPSB as a byte array in 'csoval' format.
	 * @param byteOrder The byte order to use when converting the data.
	 * @param encodingID the encoding to use when the data is converted to byte[].
	 * @return an array of bytes containing the EZEDLPSB in 'csoval' format
	 */
	public byte[] getBytes(int byteOrder, String encodingID) {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream(12);

		// Pad the ezedlpsb with blanks to 8 characters
		for (int i = ezedlpsb.length(); i < 8; i++) {
			// Padding changes the stored field itself, so a getBytes call leaves ezedlpsb padded
			// to 8 characters.
			ezedlpsb = ezedlpsb + " ";
		}
		// Add the ezedlpsb
		if (encodingID == null) {
			// Exactly 8 bytes are written; longer names are cut and the write assumes the encoding
			// yields at least 8 bytes.
			buffer.write(ezedlpsb.getBytes(), 0, 8);

		} else {
			buffer.write(CSOStrConverter.toBytes(ezedlpsb, encodingID), 0, 8);
		}
		buffer.write(reservedUse, 0, 4);
	
		byte[] bytes = buffer.toByteArray();
		return bytes;
	}	
	
	/**
	 * Return the description for a CSOEZEDLPSB
	 * @return byte [] containing the description for a CSOEZEDLPSB
	 */
	public byte[] getDescription() {
		return null;
	}	
	
	/**
	 * Return the description for a CSORecord
	 * @return byte[] containing the description for a CSORecord
	 */
	public byte[] getDescription(int byteOrder) {
		return getRecordDescription(byteOrder);
	}	
	
	/**
	 * @return the ezedlpsb
	 */
	public String getEzedlpsb() {
		return this.ezedlpsb;
	}
	
	private static final synchronized byte[] getRecordDescription(int byteOrder) {
		// The description is cached for all instances and rebuilt when a different byte order is
		// requested.
		if (description == null || descriptionByteOrder != byteOrder) {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream(11);
			buffer.write((byte) 0xf3);
			// Record length 12 = 8-byte name plus 4 reserved bytes, matching the two settings
			// below.
			buffer.write(CSOIntConverter.get4Bytes(12, byteOrder), 0, 4);

			// First setting
			buffer.write((byte) 2);
			buffer.write(CSOIntConverter.get2Bytes(8, byteOrder), 0, 2);

			// Second setting
			buffer.write((byte) 4);
			buffer.write(CSOIntConverter.get2Bytes(4, byteOrder), 0, 2);
			
			buffer.write((byte) 0xff);
	
			description = buffer.toByteArray();
			descriptionByteOrder = byteOrder;
		}
	
		return description;
		
	}

	/**
	 * @param newEzedlpsb the ezedlpsb to set
	 */
	public void setEzedlpsb(String newEzedlpsb) {

		// Check for notify.
		if (notifyListeners) {
			// Check for a change in the value of the variable.
			if (this.ezedlpsb != newEzedlpsb) {

				// Remember the old value and set the new value.
				String oldEzedlpsb = this.ezedlpsb;
				this.ezedlpsb = newEzedlpsb;

				// Notify the listeners.
				changes.firePropertyChange("ezedlpsb", oldEzedlpsb, this.ezedlpsb);
			}
		} else {
			// Not notifying listeners so just set the value.
			this.ezedlpsb = newEzedlpsb;
		}
		
	}	
	
	
	/**
	 * Copy the bytes of input data into the CSORecord
	 * @param bytes input data
	 */
	public void setFromBytes(byte[] bytes, int byteOrder) {
		setFromBytes(bytes, byteOrder, null);
	}
	
	/**
	 * Copy the bytes of input data into the CSORecord
	 * @param bytes input data
	 */
	public void setFromBytes(byte[] bytes, int byteOrder, String encodingID) {
		int offset = 0;

		// Get the ezedlpsb
		if(encodingID == null) {
			setEzedlpsb(new String(bytes, offset, 8));
		} else {
			setEzedlpsb(CSOStrConverter.toString(bytes, offset, 8, encodingID));
		}
		offset += 8;
		
		byte[] hexBytes = new byte[4];		
	
		// Reserved bytes
		System.arraycopy(bytes, offset, hexBytes, 0, 4);
		// A fresh array is kept so the caller's buffer is not shared.
		this.reservedUse = hexBytes;
		offset += 4;
	}
	
	/**
	 * Checks if we should invalidate this EzeDlpsb on call.
	 * 
	 * @return boolean
	 */
	public boolean invalidOnCall() {
		return false;
	}
}
