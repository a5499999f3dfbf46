/*
 * Adapter that exposes a VGJDataItemFormat through VGCmnDataItemFormatInterface. Each i-prefixed
 * interface method forwards its arguments unchanged to the wrapped format and returns that result,
 * so behaviour, exceptions and row-index rules all come from the wrapped object. Assignment is the
 * one case that goes through the format's item rather than the format itself. The wrapper keeps no
 * state beyond the reference set once in the constructor.
 */
package com.ibm.vgj.uibean;

import java.text.DateFormat;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Adapts a VGJDataItemFormat to VGCmnDataItemFormatInterface.
 */
public class VGJDataItemFormatWrapper implements VGCmnDataItemFormatInterface {
    /**
     * This reference is set only by the constructor and every method dereferences it, so a null
     * passed in makes every later call fail with NullPointerException.
     */
    private VGJDataItemFormat _itemFormat;

    public VGJDataItemFormatWrapper(VGJDataItemFormat itemFormat) {
        super();
        _itemFormat = itemFormat;
    }
    /** 
     * VGCmnDataItemFormatInterface method wrapper
     */
    public void iAssignItem(
        int rowIndex
        ,
        String contents) throws Exception {
        // Assignment is not on the format itself but on the data item it holds, reached through
        // getItem, which stores contents at rowIndex.
        _itemFormat.getItem().assign(rowIndex, contents);
    }
    /** 
     * VGCmnDataItemFormatInterface method wrapper
     */
    public void iCheckIndex(int rowIndex) throws Exception {
        // Any exception that checkIndex throws passes straight to the caller. The wrapper adds no
        // index checking of its own.
        _itemFormat.checkIndex(rowIndex);
    }
    /** 
     * VGCmnDataItemFormatInterface method wrapper
     */
    public Enumeration iGetEditTableValues() {
        // The wrapper hands back the wrapped format's Enumeration itself rather than a copy.
        return _itemFormat.getEditTableValues();
        
    }
    /** 
     * VGCmnDataItemFormatInterface method wrapper
     */
    public String iGetErrorMsg(int rowIndex) {
        return _itemFormat.getErrorMsg(rowIndex);
    }
    /** 
     * VGCmnDataItemFormatInterface method wrapper
     */
    public String iGetFormattedText(int rowIndex) throws Exception {
        return _itemFormat.getFormattedText(rowIndex);
    }
    /** 
     * VGCmnDataItemFormatInterface method wrapper
     */
    public Object iGetFormattedTextTable(int rowIndex) throws Exception {
        return _itemFormat.getFormattedTextTable(rowIndex);
    }
    /** 
     * VGCmnDataItemFormatInterface method wrapper
     */
    public String iGetGatewayURL(int rowIndex) throws Exception {
        return _itemFormat.getGatewayURL(rowIndex);
    }
    /** 
     * VGCmnDataItemFormatInterface method wrapper
     */
    public String iGetHelpText() {
        return _itemFormat.getHelpText();
    }
    /** 
     * VGCmnDataItemFormatInterface method wrapper
     */
    public String iGetLabel(int rowIndex) throws Exception {
        return _itemFormat.getLabel(rowIndex);
    }
    /** 
     * VGCmnDataItemFormatInterface method wrapper
     */
    public int iGetOccurs() {
        // The value is read from the wrapped format on every call rather than cached, so it
        // reflects that format's current occurs value.
        return _itemFormat.getOccurs();
    }
    /** 
     * VGCmnDataItemFormatInterface method wrapper
     */
    public String iGetSecureGatewayURL(int rowIndex) throws Exception {
        return _itemFormat.getSecureGatewayURL(rowIndex);
    }
    /** 
     * VGCmnDataItemFormatInterface method wrapper
     */
    public Vector iGetSubElements(int rowIndex) {
        // The same Vector reference is returned, so any change a caller makes to it reaches
        // whatever object the wrapped format gave back.
        return _itemFormat.getSubElements(rowIndex);
    }
    /** 
     * VGCmnDataItemFormatInterface method wrapper
     */
    public boolean iHasInputError(int rowIndex) {
        return _itemFormat.hasInputError(rowIndex);
    }
    /** 
     * VGCmnDataItemFormatInterface method wrapper
     */
    public boolean iHasLabel(int rowIndex) throws Exception {
        return _itemFormat.hasLabel(rowIndex);
    }
    /** 
     * VGCmnDataItemFormatInterface method wrapper
     */
    public boolean iIsAnyModified() {
        return _itemFormat.isAnyModified();
    }
    /** 
     * VGCmnDataItemFormatInterface method wrapper
     */
    public boolean iIsDisplayable(int rowIndex) throws Exception {
        return _itemFormat.isDisplayable(rowIndex);
    }
    /** 
     * VGCmnDataItemFormatInterface method wrapper
     */
    public boolean iIsEmpty() {
        return _itemFormat.isEmpty();        
    }
    /** 
     * VGCmnDataItemFormatInterface method wrapper
     */
    public boolean iIsSelected(int rowIndex) {
        return _itemFormat.isSelected(rowIndex);
    }
    /** 
     * VGCmnDataItemFormatInterface method wrapper
     */
    public void iSetDateTimeFormat(DateFormat dFormat) {
        _itemFormat.setDateTimeFormat(dFormat);
    }
    /** 
     * VGCmnDataItemFormatInterface method wrapper
     */
    public void iSetErrorMsg(
        int rowIndex
        ,
        String errorMsg) {
        _itemFormat.setErrorMsg(rowIndex, errorMsg);
    }
    /** 
     * VGCmnDataItemFormatInterface method wrapper
     */
    public void iTrace(String aMessage) {
        // The two trace overloads forward to the matching overloads of the wrapped format. Which
        // one runs is chosen at compile time by the argument type.
        _itemFormat.trace(aMessage);
    }
    /** 
     * VGCmnDataItemFormatInterface method wrapper
     */
    public void iTrace(Throwable aError) {
        _itemFormat.trace(aError);
    }
    /** 
     * VGCmnDataItemFormatInterface method wrapper
     */
    public boolean iIsSubmitField() {
    	return _itemFormat.isSubmitField();
    }
	/** 
	 * VGCmnDataItemFormatInterface method wrapper
	 */
	public boolean iIsSubmitBypassField(){
		// The submit and submit-bypass flags are queried separately, and the wrapper does not
		// combine them.
		return _itemFormat.isSubmitBypassField();
	}
}
