/*
 * Declares the contract for a runtime value node that can be walked as a tree, assigned, read,
 * compared, searched, set to special states and queried for I/O error states. Most operations come
 * in an Object and a long overload. Because it extends JavartPart and CSOParameter, any
 * implementation can also be passed where either of those types is expected.
 */
package com.ibm.javart.v6;

import com.ibm.javart.v6.cso.CSOParameter;
import com.ibm.javart.v6.forms.TuiField;

public interface Content extends JavartPart, CSOParameter {

	// Drill down
	public Container getContainer() throws DynamicAccessException;
	/**
	 * Name lookup is the only drill-down call that also declares ResourceAccessException, so
	 * callers handle that in addition to DynamicAccessException.
	 */
	public Content get(String contentName) throws DynamicAccessException, ResourceAccessException;
	public Content getAt(int memberNbr) throws JavartException;
	
	// Set value 
	public void setContent(Object rightClause) throws JavartException;
	/**
	 * The long overload lets integral values be passed as primitives, with no boxing into an
	 * Object.
	 */
	public void setContent(long rightClause) throws JavartException;
	public void setContent(int index, Object rightClause) throws JavartException;
	public void setContent(int index, long rightClause) throws JavartException;
	/**
	 * Unlike the other setters, this one returns a Ref rather than void.
	 */
	public Ref setActualContent(Content cons) throws JavartException;
	
	// Compare value
    public int compareTo(Object rightClause) throws JavartException;
    /**
     * This is not java.lang.Comparable: the interface does not extend it, and the method can throw
     * a checked exception.
     */
    public int compareTo(long rightClause) throws JavartException;
    
    // Contains 
    public boolean contains(int start, Object rightClause) throws JavartException;
    public boolean contains(int start, long rightClause) throws JavartException;

	// Get value
    public Object getContent() throws JavartException;
    public Object getContent(int index) throws JavartException;
    public Object getActualContent() throws JavartException;
    /**
     * The value as used in a string concatenation with +: character values clipped.
     */
    public Object getContentInPlus() throws JavartException;
    public String getContentString() throws JavartException;
	public TuiField getContentsTuiField() throws DynamicAccessException;

	// Set Special Values
    public void setContentNull() throws JavartException;
    public void setContentEmpty() throws JavartException;
    public void setContentNullOrEmpty() throws JavartException;
    public void setContentPosition() throws JavartException;
    public void setContentInitial() throws JavartException;
    
    // Substrings
    public String getContentSubstring(int from, int to) throws DynamicAccessException, InvalidIndexException, ResourceAccessException, DataFormatException;
    public void setContentSubstring(int from, int to, Object rightClause) throws JavartException;
	
	// Misc
    public void containerPosition(int index);
    public String getAttributes();
	public boolean isa(String typeName);
	public boolean isRef();
	public boolean isNil() throws DynamicAccessException;
	public void setNil() throws DynamicAccessException;	
	public Content copy(Container parent) throws JavartException;

	// Isx
	void setApp(App app);
	public boolean isModified() throws JavartException;
    public boolean isNull() throws JavartException;
    public boolean isNumeric() throws JavartException;
    public boolean isBlank() throws JavartException;
    public boolean isTrunc() throws JavartException;
	
	// I/O error states
    public boolean errIsDED() throws JavartException;
    public boolean errIsDUP() throws JavartException;
    public boolean errIsEOF() throws JavartException;
    public boolean errIsERR() throws JavartException;
    public boolean errIsFMT() throws JavartException;
    public boolean errIsFNA() throws JavartException;
    public boolean errIsFNF() throws JavartException;
    public boolean errIsFUL() throws JavartException;
    public boolean errIsHRD() throws JavartException;
    public boolean errIsNRF() throws JavartException;
    public boolean errIsUNQ() throws JavartException;

}
