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

/**
 * This is the super class for all EGL JSF Handler classes.
 */
public abstract class FacesHandlerBean extends JSFHandler
{

    /**
     * Holds each field name at most once; _setModified checks contains before adding, so the size
     * counts distinct modified fields.
     */
    private Vector _listOfModifiedFields = new Vector();

    private HashMap _hEdits = new HashMap();

    /**
     * Null until _setPageName is called; _getPageName returns null before that.
     */
    private String _pageName;

    private HashMap _recordTableList = new HashMap();

    /*
     * These fields are not serialized. _typeaheadMaps is set again in initTransientFields()
     * after deserialization; the mappers are created lazily by their getters.
     */

    private transient Map _zeroBaseMapper;

    /**
     * Transient, so it is rebuilt as an empty HashMap both in the constructors and in readObject;
     * entries put here do not survive serialization.
     */
    protected transient Map _typeaheadMaps;

    private transient Map _integerMapper;

    public FacesHandlerBean( String name, StartupInfo info, boolean configured ) throws JavartException
    {
        super( name, name, info, configured );
        // Must run in every constructor as well as after deserialization, or _typeaheadMaps stays
        // null.
        this.initTransientFields();
    }

    public FacesHandlerBean( String prog, RunUnit ru, boolean configured ) throws JavartException
    {
        super( prog, prog, ru, configured );
        this.initTransientFields();
    }

    /**
     * @param key
     * @param edit
     * 
     *         Adds an Edit object to the HashMap of Edit objects
     */
    protected void _addEdit( String key, Object edit )
    {
        _hEdits.put( key, edit );
    }

    protected Object _locateEdit( String key )
    {
        return _hEdits.get( key );
    }

    /**
     * @param component
     * @param dataEdit
     * 
     *         This method binds an edit with a component.
     */
    protected void _bindEditToComponent( UIComponent component, DataItemEdit dataEdit )
    {
        dataEdit.setupConverterForComponent( component );
        dataEdit.setupValidatorsForComponent( component );
        FacesUtil.setComponentAttribute( component, "com.ibm.egl.faces.component.binding.flag", Boolean.TRUE );
    }

    /**
     * @param fieldName
     * @param oldValue
     * @param newValue
     * 
     *         Adds the field to the list of modified fields when the new value
     *         differs from the old value.
     */
    public void _setModified( String fieldName, Object oldValue, Object newValue )
    {
        // A field already recorded is skipped without comparing values, so once marked it stays
        // modified until _clearListOfModifiedFields runs, even if the value is set back.
        if( fieldName == null || _listOfModifiedFields.contains( fieldName ) )
        {
            return;
        }

        if( FacesUtil.isModified( this, oldValue, newValue ) )
        {
            _listOfModifiedFields.addElement( fieldName );
        }
    }

    /**
     * @param container
     * @param fieldName
     * @param oldValue
     * @param newValue
     * 
     *         Resolves the handler name of a field inside a container, then records
     *         it as modified when the new value differs from the old value.
     */
    public void _setModified( Container container, String fieldName, Object oldValue, Object newValue )
    {
        // The container-qualified name is what gets recorded, so _isFieldModified must be asked
        // with the same resolved name.
        String variableName = FacesUtil.getJSFHandlerFormatName( this, container, fieldName );
        _setModified( variableName, oldValue, newValue );
    }

    /**
     * This method clears out the list of fields that have been modified
     */
    public void _clearListOfModifiedFields()
    {
        _listOfModifiedFields.clear();
    }

    /**
     * @param nameOfField
     * @return boolean
     * 
     *         This method checks to see whether a variable is in the list of
     *         variables that have been modified
     */
    public boolean _isFieldModified( String nameOfField )
    {
        if( _listOfModifiedFields.contains( nameOfField ) )
        {
            return true;
        }

        return false;
    }

    /**
     * @return boolean
     * 
     *         This method checks to see if anything in the page has been modified
     */
    public boolean _isPageModified()
    {
        if( _listOfModifiedFields.size() > 0 )
        {
            return true;
        }

        return false;
    }

    public boolean _bindingRequired( Object var )
    {
        return FacesUtil.isBindingRequired( var );
    }

    /**
     * @param pageName
     * 
     *         This method stores the name of the JSP this JSF Handler is handling
     */
    public void _setPageName( String pageName )
    {
        _pageName = pageName;
    }

    /**
     * @return String
     *         This method returns the name of the JSP this JSF Handler is handling.
     */
    public String _getPageName()
    {
        return _pageName;
    }

    /* Returns the one-based indexes 1..size of the array */
    public Integer[] _getIntegerArrayForItems( DynamicArray eglArray )
    {
        // An empty array gives a zero-length result; size 3 gives {1, 2, 3}.
        Integer[] integerArray = new Integer[eglArray.size()];

        for( int i = 0; i < integerArray.length; i++ )
        {
            integerArray[i] = new Integer( i + 1 );
        }

        return( integerArray );
    }

    /* Runs all the validator functions (item-level and page-level);
     * empty here, overridden by subclasses */
    public void _runValidatorFunctions() throws Exception
    {
    }

    /* Runs the item-level validator functions;
     * empty here, overridden by subclasses */
    public void _runItemValidatorFunction() throws Exception
    {
    }

    /* Runs the page-level validator functions;
     * empty here, overridden by subclasses */
    public void _runPageValidatorFunction() throws Exception
    {
    }

    /* Runs the onValueChange functions;
     * empty here, overridden by subclasses */
    public void _runOnValueChangeFunction( String propName, Object value ) throws Exception
    {
    }

    public HashMap _getRecordTableList()
    {
        return _recordTableList;
    }

    /**
     * Calls _runValidatorFunctions, then checks for errors and returns true for none.
     * An exception from the validators is recorded as error EGL0718E.
     */
    public boolean _validate()
    {
        try
        {
            _runValidatorFunctions();

            // Errors already present in the run unit before validation also make this return
            // false, since the whole list is counted.
            if( _runUnit().getErrorEntries().size() > 0 )
            {
                // errors exist
                return false;
            }
        }
        catch( Exception e )
        {
            // The message may be null; it is passed as the single argument to EGL0718E either way.
            String[] localArgs = { e.getMessage() };
            String localMsgText = _runUnit().getLocalizedText().getMessage( "EGL0718E",
                                                                            localArgs );
            // Recording the error means later _validate calls also fail until the run unit's error
            // list is emptied.
            _runUnit().getErrorEntries().add( new ErrorEntry( null, localMsgText, false ) );
            return false;
        }

        return true;
    }

    protected UIViewRoot _getViewRoot()
    {
        return FacesUtil.getViewRoot();
    }

    /*
     * Map view over value bindings that converts Integer arrays between
     * one-based and zero-based indexes.
     */
    public Map get_zeroBaseMapper()
    {
        if( _zeroBaseMapper == null )
        {
            // Created once per bean and reused; being transient it is recreated lazily after
            // deserialization.
            _zeroBaseMapper = new ZeroBaseMapper( this );
        }

        return _zeroBaseMapper;
    }

    public Map get_typeaheadMapper()
    {
        // Unlike the other mappers, a new instance is returned on every call.
        return new TypeaheadMapper( this );
    }

    /* 
     * Map view that converts Long keys to Integer values.
     */
    public Map get_integerMapper()
    {
        if( _integerMapper == null )
        {
            _integerMapper = new IntegerMapper( this );
        }

        return _integerMapper;
    }

    /*
     * Serialization support: initializes the transient fields after deserialization.
     */
    private void readObject( ObjectInputStream in ) throws IOException, ClassNotFoundException
    {
        // Read the non-transient fields from the input stream
        in.defaultReadObject();

        // Initialize the transient fields
        this.initTransientFields();
    }

    /*
     * The purpose of this private method is to initialize all transient fields.
     */
    private void initTransientFields()
    {
        // Only _typeaheadMaps is set here; the two mapper fields are left null and filled by their
        // getters.
        _typeaheadMaps = new HashMap();
    }
}
