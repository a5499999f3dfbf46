/*
 * Adds screen-entry state to an inherited decimal numeric item, keeping for each occurrence an
 * input-error marker, a modified flag and a selected flag in three parallel arrays. The
 * constructor passes length and decimals on, then sizes the arrays from its occurs argument
 * through setAttrClear, which can also reset every flag later. Methods without an index act on
 * occurrence 0. itemChanged marks the changed occurrence selected, and setInputValue converts text
 * with VGJUtil.toVGJBigNumber before the inherited assign.
 */
package com.ibm.vgj.wgs;

public class VGJUiNumDec
extends VGJNumDec
implements VGJUiRecordItem
{
    public final static String COPYRIGHT =
    "(C) Copyright Example Corp. 1999, 2000";
    public final static String VERSION = "4.5";

    /**
     * Occurrence count from the constructor; setAttrClear sizes the arrays from this value, not
     * from getOccurs.
     */
    private int _occurs = 0;

    private String _errorMessage[] = null;
    private boolean _isModified[] = null;
    private boolean _isSelected[] = null;

    public VGJUiNumDec(
        String name, 
        VGJApp app, 
        VGJItemContainer parent, 
        int level, 
        int occurs, 
        int occursOffset, 
        int physicalOffset, 
        int logicalOffset, 
        int length, 
        int decimals)
    {
        super(
                name, 
                app, 
                parent, 
                level, 
                occurs, 
                occursOffset, 
                physicalOffset, 
                logicalOffset, 
                length, 
                decimals);

        // Assigned before setAttrClear runs, which would otherwise build arrays of length 0.
        _occurs = occurs;

        setAttrClear();
    }

    public void clearInputError()
    {
        clearInputError(0);
    }

    public void clearInputError(int index)
    {
        _errorMessage[index] = null;
    }

    public String getErrorMessage()
    {
        return getErrorMessage(0);
    }

    public String getErrorMessage(int index)
    {
        return _errorMessage[index];
    }

    public boolean hasInputError()
    {
        return hasInputError(0);
    }

    public boolean hasInputError(int index)
    {
        if (_errorMessage[index] == null)
        {
            return false;
        }
        return true;
    }

    public boolean isAnyModified()
    {
        int occurs = 0;
        try
        {
            occurs = getOccurs();
        }
        catch (VGJResourceAccessException ex){}
        // A failing getOccurs is ignored and leaves occurs at 0, giving false; with flags false,
        // true, false the loop returns true at i = 1.
        for (int i = 0; i < occurs; i++)
        {
            if (_isModified[i])
            {
                return true;
            }
        }
        return false;
    }

    public boolean isModified()
    {
        return isModified(0);
    }

    public boolean isModified(int index)
    {
        return _isModified[index];
    }

    public boolean isSelected()
    {
        return isSelected(0);
    }

    public boolean isSelected(int index)
    {
        return _isSelected[index];
    }

    protected void itemChanged(int index)
    {
        super.itemChanged(index);
        // Runs after the inherited handling and sets only the selected flag; the modified flag
        // keeps its value.
        setSelected(index, true);
    }

    public void setAttrClear()
    {
        _errorMessage = new String[_occurs];
        _isModified = new boolean[_occurs];
        _isSelected = new boolean[_occurs];

        // With occurs 0 all arrays are empty, so even the index-0 shortcuts throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < _occurs; i++)
        {
            _errorMessage[i] = null;
            _isModified[i] = false;
            _isSelected[i] = false;
        }
    }

    public void setInputError(int index, String errorMess, Object []errorList)
    {
        // only marks the error; the message text itself is not kept
        _errorMessage[index] = new String();
    }

    public void setInputError(String errorMess, Object []errorList)
    {
        setInputError(0, errorMess, errorList);
    }

    public void setInputValue(int index, String input)
    throws
        VGJInvalidIndexException,
        VGJResourceAccessException,
        VGJUserOverflowException,
        VGJItemAssignmentException
    {
        // The text is converted first and the result assigned; no flag is set here, and exceptions
        // from assign reach the caller.
        super.assign(index, VGJUtil.toVGJBigNumber(input));
    }

    public void setModified(int index, boolean value)
    {
        _isModified[index] = value;
    }

    public void setModified(boolean value)
    {
        setModified(0, value);
    }

    public void setSelected(int index, boolean value)
    {
        _isSelected[index] = value;
    }

    public void setSelected(boolean value)
    {
        setSelected(0, value);
    }

    public void setSelectedAll(boolean value)
    throws
        VGJResourceAccessException
    {
        // Unlike isAnyModified, an exception from getOccurs is not caught and passes to the
        // caller.
        int max = getOccurs();
        for (int i = 0; i < max; i++)
        {
            setSelected(i, value);
        }
    }
}
