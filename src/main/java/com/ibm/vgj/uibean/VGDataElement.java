package com.ibm.vgj.uibean;

import com.ibm.hpt.gateway.GatewayException;

import java.text.DateFormat;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Dataitem element.
 * <p>Gives access to one occurrence of a dataitem through its format object.</p>
 * 
 * @see com.ibm.vgj.uibean.VGCmnDataItemFormatInterface
 */
public class VGDataElement
{
public static final String COPYRIGHT = "(C) Copyright IBM Corp. 1999, 2004";

  private VGCmnDataItemFormatInterface  _format = null; // The format associated with this dataitem
  private int _index = 0;                               // The specific occurrence

  /**
   * Ctor for the simple format (Occurs=1)
   * <p>An convenience form of the constructor with _index value set to 0
   * to define a non multi-dimension item.
   *
   * @param format The format object to associate with.
   * @see #VGDataElement(VGCmnDataItemFormatInterface, int)
   */
  public VGDataElement(VGCmnDataItemFormatInterface format)
  {
    this(format, 0);
  }

  /**
   * Ctor
   * <p>Accepts an integer index to determine the dataitem occurrence this object
   * is associated with.
   *
   * @param format The format object to associate with.
   * @param index The 0-based occurrence number.
   */
  public VGDataElement(VGCmnDataItemFormatInterface format, int index)
  {
    _format = format;
    _index = index;
  }

  /**
   * Verify if index is valid
   *
   * @params index Index of the occurrence
   * @exception GatewayException
   */
  private void checkIndex(int index) throws GatewayException
  {
    try
    {
      // The format object decides which indexes are valid. This method only turns its failures
      // into GatewayException.
      _format.iCheckIndex(index);
    }
    catch (Exception e)
    {
      trace(e);
      // A GatewayException is rethrown as it is. Any other exception is wrapped, so callers see a
      // single exception type.
      if (e instanceof GatewayException)
        throw (GatewayException)e;
      else
        throw new GatewayException(e);
    }
  }

  /**
   * Get edit table of the combo box or radio button
   */
  public Enumeration getEditTableValues()
  {
    // This and the other methods without an index check go straight to the format object. They are
    // not tied to any one occurrence.
    return _format.iGetEditTableValues();
  }

  /**
   * Get error message of the selected occurrence.
   *
   * @return Error message
   * @exception GatewayException
   */
  public String getErrorMessage() throws GatewayException 
  {
    // The no-argument getters and setters use the occurrence fixed at construction. The indexed
    // forms accept any occurrence.
    return getErrorMessage(_index);
  }

  /**
   * Get error message of a selected occurrence.
   *
   * @params index Index of the occurrence
   * @return Error message
   * @exception GatewayException
   */
  public String getErrorMessage(int index) throws GatewayException 
  {
    checkIndex(index);
    // The index check comes first, but exceptions from the format call itself are not wrapped
    // here, unlike in getGatewayURL.
    return _format.iGetErrorMsg(index);
  }

  /**
   * Get gateway URL of the link item.
   *
   * @return URL
   * @exception GatewayException
   */
  public String getGatewayURL() throws GatewayException 
  {
    return getGatewayURL(_index);
  }

  /**
   * Get gateway URL of the link item.
   *
   * @params index Index of the occurrence
   * @return URL
   * @exception GatewayException
   */
  public String getGatewayURL(int index) throws GatewayException 
  {
    checkIndex(index);
    try
    {
      return _format.iGetGatewayURL(index);
    }
    catch (Exception e)
    {
      trace(e);
      if (e instanceof GatewayException)
        throw (GatewayException)e;
      else
        throw new GatewayException(e);
    }
  }


  /**
   * Get help text of the dataitem.
   *
   * @return help The Help text for the dataitem
   */
  public String getHelpText() 
  {
    return _format.iGetHelpText();
  }

  /**
   * Get index at which this VGDataELement is associated with.
   *
   * @return The index at which this VGDataELement is associated with.
   */
  public int getIndex()
  {
    return _index;
  }

  /**
   * Get label string of the selected occurrence.
   * @return The label of the dataitem
   * @exception GatewayException
   */
  public String getLabel() throws GatewayException 
  {
    return getLabel(_index);
  }

  /**
   * Get label string of selected occurrence.
   * @param index The occurrence number
   * @return The label of the dataitem
   * @exception GatewayException
   */
  public String getLabel(int index) throws GatewayException 
  {
    checkIndex(index);
    try 
    {
      return _format.iGetLabel(index);
    }
    catch (Exception e)
    {
      trace(e);
      if (e instanceof GatewayException)
        throw (GatewayException)e;
      else
        throw new GatewayException(e);
    }
  }

  /**
   * Get secure gateway URL of the link item.
   *
   * @return secure URL
   * @exception GatewayException
   */
  public String getSecureGatewayURL() throws GatewayException 
  {
    return getSecureGatewayURL(_index);
  }

  /**
   * Get secure gateway URL of the link item.
   *
   * @params index Index of the occurrence
   * @return secure URL
   * @exception GatewayException
   */
  public String getSecureGatewayURL(int index) throws GatewayException 
  {
    checkIndex(index);
    try
    {
      return _format.iGetSecureGatewayURL(index);
    }
    catch (Exception e)
    {
      trace(e);
      if (e instanceof GatewayException)
        throw (GatewayException)e;
      else
        throw new GatewayException(e);
    }
  }

  /**
   * Gets the current value.
   * <p>Based on the dataitem type an appropriate conversion to text is performed.
   * @return The formatted dataitem value.
   * @exception GatewayException
   */
  public String getTextValue() throws GatewayException 
  {
    return getTextValue(_index);
  }

  /**
   * Gets the formatted text for a specified occurrence of the dataitem.
   * <p>The occurrence is 0-based, i.e, the first occurrence is 0, and the
   * second occurrence is 1, and so on.
   *
   * @param index The index of the row.
   * @return The formatted text, trimmed
   * @exception GatewayException
   */
  public String getTextValue(int index) throws GatewayException 
  {
    checkIndex(index);

    try
    {
      // Surrounding blanks from fixed-width item data are trimmed off the returned text.
      return _format.iGetFormattedText(index).trim();
    }
    catch (Exception e)
    {
      trace(e);
      if (e instanceof GatewayException)
        throw (GatewayException)e;
      else
        throw new GatewayException(e);
    }

  }

  /**
   * (Internal use only) Get the formatted text table of the selected occurrence.
   *
   * @return The formatted text table
   * @exception GatewayException
   */
  public Object getTextValuesTable() throws GatewayException 
  {
    return getTextValuesTable(_index);
  }

  /**
   * Get display table for combo box or radio button or date/time item
   *
   * @params index Index of the occurrence
   * @return The formatted text table of the occurrence
   * @exception GatewayException
   */
  public Object getTextValuesTable(int index) throws GatewayException 
  {
    checkIndex(index);

    try 
    {
      return _format.iGetFormattedTextTable(index);
    }
    catch (Exception e)
    {
      trace(e);
      if (e instanceof GatewayException)
        throw (GatewayException)e;
      else
        throw new GatewayException(e);
    }
  }

  /**
   * Check if the selected occurrence has an input error
   *
   * @return true if the selected occurrence has an input error
   * @exception GatewayException
   */
  public boolean hasInputError() throws GatewayException 
  {
    return hasInputError(_index);
  }

  /**
   * Check if the selected occurrence has an input error
   *
   * @params index Index of the occurrence
   * @return true if the selected occurrence has an input error
   * @exception GatewayException
   */
  public boolean hasInputError(int index) throws GatewayException 
  {
    checkIndex(index);
    // This call is not wrapped either, so a runtime exception from the format object propagates
    // unchanged.
    return _format.iHasInputError(index);
  }

  /**
   * Check if the selected occurrence has a label
   *
   * @return true if the selected occurrence has a label
   * @exception GatewayException
   */
  public boolean hasLabel() throws GatewayException 
  {
    return hasLabel(_index);
  }

  /**
   * Check if selected occurrence has a label
   *
   * @params index Index of the occurrence
   * @return true if the selected occurrence has a label
   * @exception GatewayException
   */
  public boolean hasLabel(int index) throws GatewayException 
  {
    checkIndex(index);
    try
    {
      return _format.iHasLabel(index);
    }
    catch (Exception e)
    {
      trace(e);
      if (e instanceof GatewayException)
        throw (GatewayException)e;
      else
        throw new GatewayException(e);
    }
  }

  /**
   * Check if the dataitem or one of its occurrence is modified
   * @return true if the dataitem or one of its occurrence is modified
   */
  public boolean isAnyModified()
  {
    return _format.iIsAnyModified();
  }

  /**
   * Check if the selected occurrence is displayable
   *
   * @return true if the selected occurrence is displayable
   * @exception GatewayException
   */
  public boolean isDisplayable() throws GatewayException 
  {
    return isDisplayable(_index);
  }

  /**
   * Check if the selected occurrence is displayable
   *
   * @params index Index of the occurrence
   * @return true if the selected occurrence is displayable
   * @exception GatewayException
   */
  public boolean isDisplayable(int index) throws GatewayException 
  {
    checkIndex(index);
    try
    {
      return _format.iIsDisplayable(index);
    }
    catch (Exception e)
    {
      trace(e);
      if (e instanceof GatewayException)
        throw (GatewayException)e;
      else
        throw new GatewayException(e);
    }
  }

  /**
   * True if the dataitem is empty. 
   * @return true if the dataitem empty
   * @see #notEmpty
   */
  public boolean isEmpty()
  {
    return _format.iIsEmpty();
  }

  /**
   * Check if selected occur of the dataitem is selected
   * @return true if the selected occurrence is selected
   * @exception GatewayException
   */
  public boolean isSelected() throws GatewayException 
  {
    return isSelected(_index);
  }

  /**
   * Check if selected occur of the dataitem is selected
   *
   * @params index Index of the occurrence
   * @return true if the selected occurrence is selected
   * @exception GatewayException
   */
  public boolean isSelected(int index) throws GatewayException 
  {
    checkIndex(index);
    return _format.iIsSelected(index);
  }

  /**
   * True if the dataitem is not empty.
   *
   * @return true if the dataitem is not empty
   * @see #isEmpty
   */
  public boolean notEmpty()
  {
    return !isEmpty();
  }

  /**
   * Provide an enumeration of all the occurrences associated with a dataitem.
   * 
   * @return An Enumeration of the VGDataElement type.
   */
  public Enumeration occurrences()
  {
    Vector v = new Vector();

    // The occurrence count is read again on each pass. Each element shares this element's format
    // object, so changes made through one are seen by all of them.
    for (int i = 0; i < _format.iGetOccurs(); i++) 
    {
      v.addElement(new VGDataElement(_format, i));
    }

    return v.elements();
  }

  /**
   * Set a given DateFormat for the date/time item.
   *
   * @param dateTimeFormat The DateFormat to be used.
   * @see java.text.DateFormat
   * @see java.text.SimpleDateFormat
   */
  public void setDateTimeFormat(DateFormat dateTimeFormat)
  {
    _format.iSetDateTimeFormat(dateTimeFormat);
  }

  /**
   * Sets externally the error message for an occurrence
   *
   * @params index Index of the occurrence
   * @params errorMsg Error message
   * @exception GatewayException
   */
  public void setErrorMsg(int index, String errorMsg) throws GatewayException 
  {
    checkIndex(index);
    _format.iSetErrorMsg(index, errorMsg);
  }

  /**
   * Sets externally the error message for the occurrence
   *
   * @params errorMsg Error message
   * @exception GatewayException
   */
  public void setErrorMsg(String errorMsg) throws GatewayException 
  {
    setErrorMsg(_index, errorMsg);
  }

  /**
   * Sets the text for a referenced occurrence of the dataitem.
   * <p>The occurrence is 0-based, i.e, the first occurrence is 0, and the
   * second occurrence is 1, and so on.
   *
   * @param index The index of the row
   * @param value The text to assign
   * @exception GatewayException
   */
  public void setTextValue(int index, String value) throws GatewayException 
  {
    // With no format object, the assignment is skipped silently, not reported as a failure.
    if (_format == null)
      return;

    try 
    {
      checkIndex(index);
      _format.iAssignItem(index, value);
    }
    catch (Exception e) 
    {
      // Unlike the getters, every failure is wrapped here, including a GatewayException thrown by
      // checkIndex.
      throw new GatewayException(e);
    }
  }

  /**
   * Get sub-element of the selected occurrence.
   *
   * @return An enumeration of the sub-elements of the selected occurrence.
   * @exception GatewayException
   */
  public Enumeration subElements() throws GatewayException
  {
    return subElements(_index);
  }

  /**
   * Get sub-element of an occurrence.
   *
   * @params index Index of the occurrence
   * @return An enumeration of the sub-elements of the occurrence.
   * @exception GatewayException
   */
  public Enumeration subElements(int index) throws GatewayException 
  {
    checkIndex(index);
    // Each call takes an enumeration over the collection returned by the format object.
    return _format.iGetSubElements(index).elements();
  }

  /**
   * Issue a trace message.
   *
   * @params The message to be traced.
   */
  public void trace(String message)
  {
    _format.iTrace(message);
  }

  /**
   * Write the stack trace to the trace log
   *
   * @param e The exception to trace
   */
  public void trace(Throwable e)
  {
    _format.iTrace(e);
  }
}
