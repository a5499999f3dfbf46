package com.ibm.javart.v6.cso;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.resource.cci.Record;
import javax.resource.cci.Streamable;

/**
 * Describes the J2C record to be used for CICSJ2C calls.
 */
public class CSOCicsJ2CRecord implements Streamable, Record {

	private String recordName;
	private String desc;
	private byte[] contents;

	/**
	 * Clones the object.
	 */
	public Object clone() throws CloneNotSupportedException {
		// Object.clone is shallow, so the copy shares the same contents array, name and
		// description.
		return super.clone();
	}

	/**
	 * Compares two instances of this class.
	 */
	public boolean equals(Object comp) {
		if (!(comp instanceof CSOCicsJ2CRecord)) {
			return false;
		}
		if (comp == this) {
			return true;
		}
		CSOCicsJ2CRecord realComp = (CSOCicsJ2CRecord) comp;
		return realComp.getContents().equals(getContents());
	}

	/**
	 * Gets the bytes which belong to the record's contents.
	 * @return Returns the contents.
	 */
	public byte[] getContents() {
		return contents;
	}

	/**
	 * Gets the name of this record.
	 * @return Returns the recordName.
	 */
	public String getRecordName() {
		return recordName;
	}

	/**
	 * Gets a short description of this record.
	 * @return Returns the desc.
	 */
	public String getRecordShortDescription() {
		return desc;
	}

	/**
	 * Returns the hash code of this instance.
	 */
	public int hashCode() {
		// Without contents this falls back to the identity hash; with contents it is the hash of
		// the array object, not of its bytes.
		if (contents != null) {
			return contents.hashCode();
		}
		return super.hashCode();
	}

	/**
	 * Reads the byte array into this class.
	 */
	public void read(InputStream is) throws IOException {
		// The buffer is sized from available() at this moment and filled by one read call; the
		// previous contents array is replaced, not extended.
		int total = is.available();
		byte[] bytes = new byte[total];
		is.read(bytes);
		contents = bytes;
	}

	/**
	 * Sets the bytes which belong to the class' contents.
	 * @param newBytes The contents to set.
	 */
	public void setContents(byte[] newBytes) {
		this.contents = newBytes;
	}

	/**
	 * Sets the name of this record.
	 * @param newName The recordName to set.
	 */
	public void setRecordName(String newName) {
		this.recordName = newName;
	}

	/**
	 * Sets a short description of this record.
	 * @param newDesc The desc to set.
	 */
	public void setRecordShortDescription(String newDesc) {
		this.desc = newDesc;
	}

	/**
	 * Writes the contents of this class into an outputstream.
	 */
	public void write(OutputStream os) throws IOException {
		// Sends the whole contents array, so contents must be set before writing.
		os.write(contents);
	}
}
