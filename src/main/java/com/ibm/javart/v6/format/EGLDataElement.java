package com.ibm.javart.v6.format;

import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.server.EGLPageBeanException;

import java.io.InputStream;
import java.io.Reader;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class is the Java bean that is passed to the JSP to expose parameters
 * of the data item.
 */

public class EGLDataElement {
	// Data Item associated with this bean
	private EGLDataItemFormat _format;
	// Index value associated with this bean
	private int _index;
	/**
	 * Constructor for the bean associated with a data item
	 * 
	 * param format - EGLDataItemFormat containing the data item
	 */
	public EGLDataElement(EGLDataItemFormat format) {
	
		// A bean built without an index refers to occurrence 0.
		this(format, 0);
	}
	/**
	 * Constructor for the bean associated with an occurrence of a data item
	 * 
	 * param format - EGLDataItemFormat containing the data item
	 * param newIndex - int indicating the occurrence number of the item to be associated with this bean
	 */
	public EGLDataElement(EGLDataItemFormat format, int newIndex) {
	
		_format = format;
		_index = newIndex;
	}
	/**
	 * Every indexed accessor calls this first. It turns the format's JavartException into an
	 * EGLPageBeanException, so JSP callers see a single exception type.
	 */
	private void checkIndex(int index) throws EGLPageBeanException
	{
		try
		{
			_format.checkIndex(index);
		}
		catch(JavartException e)
		{
			throw new EGLPageBeanException(e);
		}
	}
	/**
	 * Returns the edit table values of the format object.
	 * 	
	 * @return Iterator over the edit table values
	 */
	public java.util.Iterator getEditTableValues() {
	
		return _format.getEditTableValues();
	}
	/**
	 * Returns an error message from the format object. This error message is a
	 * result of processing the input that was passed into the format object.
	 * 
	 * @return String containing error message from processing.
	 */
	public String getErrorMessage() throws EGLPageBeanException {
			
		// The no-argument accessors pass on the occurrence fixed at construction to the indexed
		// form, which checks it.
		return getErrorMessage( _index );
	}
	/**
	 * Returns an error message from the format object. This error message is a
	 * result of processing the input that was passed into the format object.
	 * 
	 * @param index - int indicating the occurrence of the data item
	 *
	 * @return String containing error message from processing
	 */
	public String getErrorMessage(int index) throws EGLPageBeanException {
		
		checkIndex(index);
		return _format.getErrorMsg( index );
	}
	/**
	 * Returns the index value for the item that this bean is
	 * associated with.
	 * 
	 * @return int of occurrence number of this bean
	 */
	public int getIndex() {
	
		return _index;
	}
	/**
	 * Returns the number of occurrences of the data item associated with this bean.
	 * 
	 * @return int of the number of occurrences of the data item associated with this bean
	 */
	public int getItemOccursValue() {
		
		return _format.getOccurs();
	}
	/**
	 * Returns a String representation of the data item formatted for display.
	 * 
	 * @return String containing a String formatted for display
	 */
	public String getTextValue() throws EGLPageBeanException {
	
		return getTextValue( _index );
	}
	/**
	 * Returns a String representation of the data item formatted for display.
	 * 
	 * @param index - int indicating the occurrence of the data item that will be
	 * 				  returned as a String formatted for display
	 * 
	 * @return String value of the data item formatted for display
	 */
	public String getTextValue(int index) throws EGLPageBeanException {
	
		checkIndex(index);
		try
		{
			return _format.getFormattedText( index );
		}
		catch(JavartException e)
		{
			throw new EGLPageBeanException(e);
		}
	}
	/**
	 * Returns the formatted text table from the format object.
	 * 
	 * @return Object containing the formatted text table
	 * 
	 * @exception Exception if error occurs getting the formatted values
	 */
	public Object getTextValuesTable() throws Exception {
	
		return getTextValuesTable( _index );
	}
	/**
	 * Returns the formatted text table from the format object.
	 * 
	 * @param index - int indicating the occurrence of the data item
	 * 
	 * @return Object containing the formatted text table
	 * 
	 * @exception Exception if error occurs getting the formatted values
	 */
	public Object getTextValuesTable(int index) throws Exception {
		
		checkIndex(index);
		try {
			return _format.getFormattedTextTable( index );
		}
		catch(JavartException e) {
			throw new EGLPageBeanException(e);
		}
	}
	/**
	 * Indicates whether the format object associated with this bean has an input
	 * error.
	 * 
	 * @return boolean indicating whether format object has input error.
	 */
	public boolean hasInputError() throws EGLPageBeanException {
	
		return hasInputError( _index );
	}
	/**
	 * Indicates whether the format object associated with this bean has an input
	 * error.
	 * 
	 * @param index - int indicating the occurrence of the data item that will be
	 * 				  returned. A valid index value is between zero and one less than
	 * 			      the occurences value of the item.
	 * 
	 * @return boolean indicating whether format object has input error.
	 */
	public boolean hasInputError( int index ) throws EGLPageBeanException {
	
		checkIndex(index);
		return _format.hasInputError( index );
	}
	/**
	 * Indicates whether the format object associated with this bean has been modified.
	 * 
	 * @return boolean indicating that at least one occurrence of the data item is modified
	 */
	public boolean isAnyModified() {
		// This is not per occurrence, so it ignores this bean's index and no index check is made.
		return _format.isAnyModified();
	}
	/**
	 * Indicates whether the format object associated with this bean is empty.
	 * 
	 * @return boolean indicating whether the format object associated
	 * with this bean is empty.
	 */
	public boolean isEmpty() {
	
		return _format.isEmpty();
	}
	/**
	 * Indicates whether the format object associated with this bean has been selected.
	 * 
	 * @return boolean indicating whether this data item has been selected.
	 */
	public boolean isSelected() throws EGLPageBeanException {
	
		return isSelected( _index );
	}
	/**
	 * Indicates whether the format object associated with this bean has been selected.
	 * 
	 * @param index - int indicating the occurrence of the data item that will be
	 * 				  returned. A valid index value is between zero and one less than
	 * 			      the occurences value of the item
	 * 
	 * @return boolean indicating whether this data item occurrence has been selected.
	 */
	public boolean isSelected(int index) throws EGLPageBeanException {
	
		checkIndex(index);
		return _format.isSelected( index );
	}
	/**
	 * Indicates whether the format object associated with this bean is not empty.
	 * 
	 * @return boolean indicating whether the format object associated
	 * with this bean is not empty.
	 */	
	public boolean notEmpty() {
		return !isEmpty();
	}
	/**
	 * Returns an Iterator that provides an EGLDataElement for each occurrence
	 * of the data item.
	 * 
	 * @return An Iterator that provides an
	 * EGLDataElement for each occurrence of the data item.
	 */
	public Iterator occurrences() {
	
		// A new bean is built for each occurrence, 0 to getOccurs()-1, and all of them share this
		// bean's format. Zero occurrences give an empty iterator.
		ArrayList elements = new ArrayList();
	
		for(int i=0; i<_format.getOccurs(); i++) {
			EGLDataElement element = new EGLDataElement(_format, i);
			elements.add(element);
		}
	
		return elements.iterator();
	}
	/**
	 * Sets the DateFormat of the data item.
	 * 
	 * @param newFormat - DateFormat to format the date data item
	 */
	public void setDateTimeFormat( DateFormat newFormat ) {
		
		// The format is shared, so this change affects every bean built on the same format.
		_format.setDateTimeFormat( newFormat );
	}
	/**
	 * Sets an error message that will be returned by the getErrorMessage
	 * method. This error message will be applied to the data item associated
	 * with the bean.
	 * 
	 * @param msg - String containing error message
	 */
	public void setErrorMsg(int index, String msg ) throws EGLPageBeanException {
		
		checkIndex(index);
		
		// The message is stored on the shared format, so other beans for the same occurrence
		// return it too.
		_format.setErrorMsg( index, msg );
	}
	/**
	 * Sets an error message that will be returned by the getErrorMessage
	 * method. This error message will be applied to the data item associated
	 * with the bean.
	 * 
	 * @param msg - String containing error message
	 */
	public void setErrorMsg( String msg ) throws EGLPageBeanException {
		
		setErrorMsg( _index, msg );
	}
	/**
	 * Returns an Iterator over the sub-elements of the data item.
	 *
	 * @return 	An Iterator over the data item sub-elements.
	 */
	public Iterator subElements() throws EGLPageBeanException {
	
		return subElements( _index );
	}
	/**
	 * Returns an Iterator over the sub-elements of the data item.
	 *
	 * @param index - int indicating the occurrence of the data item that will be
	 * 				  returned. A valid index value is between zero and one less than
	 * 			      the occurrences value of the item.
	 * 
	 * @return 	An Iterator over the data item sub-elements
	 */
	public Iterator subElements(int index) throws EGLPageBeanException {
	
		checkIndex(index);
		return _format.getSubElements(index).iterator();
	}
	/**
	 * Returns if this data item is dynamic.
	 * 
	 * @return boolean indicating that the data item is dynamic
	 */
	 public boolean isDynamic(){
		// This reads the format's field directly rather than through a method.
		return _format.isDynamicItem;
	}
	
	/**
	 * Returns the byte array form of the data item value associated with this bean.
	 *
	 * @return 	byte[] containing the value in byte array form.
	 */
	public byte[] getByteValue() throws EGLPageBeanException {
	
		return getByteValue( _index );
	}
	/**
	 * Returns the byte array form of the data item value
	 * associated with this bean.
	 * 
	 * @param index - int indicating the occurrence of the data item that will be
	 * 				  returned. A valid index value is between zero and one less than
	 * 			      the occurrences  value of the item.
	 * 
	 * @return 	byte[] containing the value in byte array form.
	 */
	public byte[] getByteValue(int index) throws EGLPageBeanException
	{
		checkIndex(index);
		try
		{
			return _format.getByteArray(index);
		}
		catch(JavartException e)
		{
			throw new EGLPageBeanException(e);
		}
	}
	/**
	 * Returns the dataStream form of the data item value associated with this 
	 * bean.
	 *
	 * @return 	byte stream containing the value.
	 */
	public InputStream getDataStream() throws EGLPageBeanException {
		return getDataStream( _index );
	}

	/**
	 * Returns the dataStream form of the data item value associated with this 
	 * bean.
	 *
	 * @param index 			A valid index value is between zero and one
	 * 							less than the occurrences value of the item.
	 *
	 * @return 					A byte stream containing the value.
	 * 
	 * @exception 	EGLPageBeanException	Thrown if a JavartException is thrown
	 * 							and needs to be re-thrown to the user.
	 */
	public InputStream getDataStream( int index ) throws EGLPageBeanException {
		checkIndex( index );
		try {
			return _format.getDataStream( index );
		} 
		catch( JavartException e ) {
			throw new EGLPageBeanException( e );
		}
	}

	/**
	 * Returns a String version of the data item associated with this bean.
	 *
	 * @return 	String containing the value.
	 */
	public String getDataString() throws EGLPageBeanException {
		
		return getDataString( _index );
	}

	/**
	 * Returns a String version of the data item associated with this bean.
	 *
	 * @param index 			A valid index value is between zero and one
	 * 							less than the occurrences value of the item.
	 *
	 * @return 					String	The data item value.
	 * 
	 * @exception 	EGLPageBeanException	Thrown if a JavartException is thrown
	 * 							and needs to be re-thrown to the user.
	 */
	public String getDataString( int index ) throws EGLPageBeanException {
		
		String value = null;
		
		checkIndex( index );
		
		try	{
			value = _format.getDataString( index );
		} 
		catch( JavartException e ) {
				throw new EGLPageBeanException( e );
		}
		
		return value;
	}

	/**
	 * Returns a Reader for the data item value
	 * associated with this bean.
	 *
	 * @return 	A reader for the value.
	 */
	public Reader getDataReader() throws EGLPageBeanException {
		return getDataReader( _index );
	}

	/**
	 * Returns a Reader for the data item value
	 * associated with this bean.
	 *
	 * @param index 			A valid index value is between zero and one
	 * 							less than the occurrences value of the item.
	 *
	 * @return 	A reader for the value.
	 */
	public Reader getDataReader( int index ) throws EGLPageBeanException {
		Reader reader = null;
		
		checkIndex( index );
		
		try {
			reader = _format.getDataReader( index );
		} 
		catch( JavartException e ) {
			throw new EGLPageBeanException( e );
		}
		
		return reader;
	}
}
