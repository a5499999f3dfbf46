package com.ibm.javart.webtrans;

import java.util.Vector;

/**
 * Class that defines the base class for UI records used in conversational transactions.
 * 
 */
public abstract class VGUiRecord extends com.ibm.javart.OverlayContainer {

	private boolean conversedAlready;
	private boolean 	error;


	 /**
	 * @param name  name of the record; also the initial record bean name
	 * @param container the enclosing container
	 * @param nullStatus the null status
	 * @param bufferSize the buffer size
	 * @param maxBufferSize the maximum buffer size
	 */
	protected VGUiRecord(String name, com.ibm.javart.Container container, int nullStatus, int bufferSize, int maxBufferSize) {
		super(name, container, nullStatus, bufferSize, maxBufferSize);
		// The bean name defaults to the record name until _setRecordBeanName changes it.
		_recordBeanName = name;
	}

	/**
	 * Return the hash code for this UI record.
	 * @return hashcode for this uirecord
	 */
	public int getHashCode() {
		// Written into the input header at offset 64 by makeHeaders.
		return _getHashCode();
	}

	/**
	 * The hash code that a generated UI record gives (the bean of the record has the same).
	 */
	public int _getHashCode() {
		return 0;
	}

	/**
	 * Returns the list of input items.
	 * @return the inputForm list.
	 */
	public abstract Vector _getInputItemList();


	/**
	 * Has an error been detected for this record?
	 * @return true if an error has been detected
	 */
	public boolean _hasError() {
		return error;
	}

	/**
	 * Return true if this UiRecord has been modified at all
	 * @return true if this UiRecord has been modified at all
	 */
	public boolean _isAnyModified() {
		java.util.ArrayList eltsArr;
		// Only top-level items are checked.
		eltsArr = super.contents();
		for (int i = 0; i < eltsArr.size(); i++) {
			if (((com.ibm.javart.Value) eltsArr.get(i)).isModified())
				return true;
		}
		return false;
	}

	/**
	 * Has this record been conversed already?
	 * @param conversedAlready true if already conversed
	 */
	public void _setConversedAlready(boolean conversedAlready) {
		// false makes the next makeSegments send the whole record and store a fresh copy of its
		// bytes for later comparison.
		this.conversedAlready = conversedAlready;
	}

	/**
	 * Set an indication that an error has been detected for this record.
	 * @param error sets the error flag.
	 */
	public void _setError(boolean error) {
		this.error = error;
	}

	/**
	 * Sets the initial values for this record; does nothing by default.
	 * @throws com.ibm.javart.JavartException
	 */
	public void _setInitialValues() throws com.ibm.javart.JavartException {
	}

	/**
	 * Has this record been conversed already?
	 * @return true if has been conversed already
	 */
	public boolean _wasConversedAlready() {
		return conversedAlready;
	}

	/**
	 * Used when a single received segment covers the whole record.
	 */
	public void _setModifiedFlagForAllItems(boolean isModified) {
		java.util.ArrayList aList;
		aList = super.contents();
		for (int i = 0; i < aList.size(); i++) {
            ((com.ibm.javart.Value) aList.get(i)).setModified(isModified);
		}
	}

   	/** 
   	 * The bean name of this record.
	 */
	private String _recordBeanName = null;

  	/** set the record bean name
  	 * @param  recordBeanName String
   	 */
  	public void _setRecordBeanName(String recordBeanName)  {
	  _recordBeanName = recordBeanName;
  	}

  	/** get the record bean name
   	 * If not set, the name is the
   	 * same as the egl record name.
   	 * @return String
   	 */
  	public String _getRecordBeanName()   {
	  return _recordBeanName;
  	}


    /**
     * Optional package name.
     */
     private String _packageName;

     public String _getPackageName() {
    	// When non-null and non-empty, makeSegments appends a package segment after the data
    	// segments.
    	return this._packageName;
     }

     public void _setPackageName(String value) {
     	this._packageName = value;
     }

	/* record bytes from the previous exchange, used to find selected items */
  	private byte[] _previousByteStorage = null;
     /** set the UIRecord byte storage
   	 * @param array the record bytes
   	 */
  	public void _setPreviousByteStorage(byte[] array)  {
		  // The array is kept as given, not copied. Later changes to it change what the next
		  // exchange compares against.
		  _previousByteStorage = array;
  	}

  	/** get the UIRecord byte storage
   	 * If not set, returns null
   	 * @return byte[]
   	 */
  	public byte[] _getPreviousByteStorage()  {
		  return _previousByteStorage;
  	}

}
