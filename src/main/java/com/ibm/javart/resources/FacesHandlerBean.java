/*
 * Adds page state to a JSF handler: a list of modified field names, edits keyed by field name, and
 * a record table map. Field setters call _setModified, which asks FacesUtil whether the value
 * changed and records the name once. _isFieldModified and _isPageModified read that list, and
 * _clearListOfModifiedFields resets it. _validate runs the validator hooks and turns both EGL
 * error entries and thrown exceptions into a false result. The transient typeahead map is rebuilt
 * both after construction and after deserialization.
 */
package com.ibm.javart.resources;

import com.ibm.javart.Container;
import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.DynamicArray;
import com.ibm.javart.faces.format.DataItemEdit;
import com.ibm.javart.util.FacesUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.faces.component.UIComponent;
import javax.faces.component.UIViewRoot;

public abstract class FacesHandlerBean extends JSFHandler
{
    /**
     * Holds each field name at most once, because _setModified checks contains() before adding.
     */
    private Vector _listOfModifiedFields = new Vector();
    private String _pageName;
    private HashMap _hEdits = new HashMap();
    private HashMap _recordTableList = new HashMap();

    /**
     * Transient, so it is not serialized and is recreated by initTransientFields instead.
     */
    protected transient Map _typeaheadMaps;

    public FacesHandlerBean(String pgmAlias, StartupInfo props, boolean needsDatabaseMgr) throws JavartException
    {
        this(pgmAlias, props, needsDatabaseMgr, 0);
    }

    public FacesHandlerBean(String pgmAlias, RunUnit ru, boolean needsDatabaseMgr) throws JavartException
    {
        this(pgmAlias, ru, needsDatabaseMgr, 0);
    }

    /**
     * The form the generated handlers call (with the program flags); the
     * handler gets a run unit of its own, made from the startup information.
     */
    public FacesHandlerBean(String pgmAlias, StartupInfo props, boolean needsDatabaseMgr, int flags) throws JavartException
    {
        // This handler gets a new RunUnit of its own, built from the startup information.
        this(pgmAlias, new RunUnit(props), needsDatabaseMgr, flags);
    }

    public FacesHandlerBean(String pgmAlias, RunUnit ru, boolean needsDatabaseMgr, int flags) throws JavartException
    {
        super(pgmAlias,
            pgmAlias,
            ru,
            needsDatabaseMgr,
            flags);
        // Must run after the superclass constructor so that _typeaheadMaps is never null on a new
        // handler.
        initTransientFields();
    }

    protected void _addEdit(String fieldName, Object edit)
    {
        _hEdits.put(fieldName, edit);
    }

    protected Object _locateEdit(String fieldName)
    {
        return _hEdits.get(fieldName);
    }

    protected void _bindEditToComponent(UIComponent component, DataItemEdit edit)
    {
        edit.setupConverterForComponent(component);
        edit.setupValidatorsForComponent(component);

        // Marks the component as bound, after its converter and validators have been set up from
        // the edit.
        FacesUtil.setComponentAttribute(component, "com.ibm.egl.faces.component.binding.flag", Boolean.TRUE);
    }

    /**
     * Marks the named field as modified if its value has changed.
     */

    public void _setModified(String fieldName, Object editOrInitialValue, Object newValue)
    {
        // A null name is ignored, and a name already in the list skips the FacesUtil comparison
        // entirely.
        if (fieldName != null && !_listOfModifiedFields.contains(fieldName))
        {
            if (FacesUtil.isModified(this, editOrInitialValue, newValue))
            {
                _listOfModifiedFields.addElement(fieldName);
            }
        }
    }
    
    public void _setModified(Container container, String fieldName, Object editOrInitialValue, Object newValue)
    {
        // The container-qualified field name is first mapped to its handler format name, so both
        // overloads record names in one form.
        _setModified(FacesUtil.getJSFHandlerFormatName(this, container, fieldName), editOrInitialValue, newValue);
    }

    public void _clearListOfModifiedFields()
    {
        _listOfModifiedFields.clear();
    }

    /**
     * Returns true if the named field has been marked modified.
     */
    public boolean _isFieldModified(String fieldName)
    {

        // The lookup is by exact name, as stored by _setModified.
        if (_listOfModifiedFields.contains(fieldName))
        {
            return true;
        }
        return false;
    }
    
    /**
     * Returns true if the page has modified fields; false otherwise.
     */ 
    public boolean _isPageModified()
    {
        if (_listOfModifiedFields.size() > 0)
        {
            return true;
        }
        return false;
    }


    public boolean _bindingRequired(Object obj)
    {
        return FacesUtil.isBindingRequired(obj);
    }
    
    public void _setPageName(String pgmName)
    {
        _pageName = pgmName;
    }  
  
    public String _getPageName()
    {
        return _pageName;
    }

    /**
     * Returns the one-based indexes 1..size of the array.
     */
    public Integer[] _getIntegerArrayForItems(DynamicArray arr)
    {
        Integer[] ret = new Integer[arr.size()];

        // Each index is shifted by one; for an array of size 3 the result is {1, 2, 3}, and an
        // empty array gives an empty result.
        for (int i = 0; i < ret.length; i++)
        {
            ret[i] = new Integer(i+1);
        }

        return ret;
    }

    
    /**
     * These hooks are empty by default and can be overridden to supply the page's validation and
     * value-change logic.
     */
    public void _runValidatorFunctions() throws Exception{}
	public void _runItemValidatorFunction() throws Exception{}
	public void _runPageValidatorFunction() throws Exception{}
	public void _runOnValueChangeFunction(String formItemName, Object itemValue) throws Exception{}

    public HashMap _getRecordTableList()
    {
		return _recordTableList;
		}

    public boolean _validate()
    {
        try
        {
            _runValidatorFunctions();
            //there are errors when there are entries in the egl error entries list
            if (_runUnit().getErrorEntries().size() > 0)
                return false;

        }
        catch (Exception e)
        {
            // Any exception from the validators becomes a localized EGL0718E error entry carrying
            // its message, so callers only ever see false.
            String errorMessage = _runUnit().getLocalizedText().getMessage("EGL0718E", new String[]{e.getMessage()});
            _runUnit().getErrorEntries().add(new ErrorEntry(null, errorMessage, false));
            return false;
        }           
         return true;
    }
    
    protected UIViewRoot _getViewRoot()
    {
        return FacesUtil.getViewRoot();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        // The default fields are restored first, and then the transient typeahead map is recreated
        // empty.
        in.defaultReadObject();
        initTransientFields();
    }

    private void initTransientFields() 
    {
        _typeaheadMaps = new HashMap();
    }
}
