package com.ibm.javart.resources;

import com.ibm.javart.Container;
import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.TypeaheadMap;
import com.ibm.javart.Value;
import com.ibm.javart.arrays.DynamicArray;
import com.ibm.javart.ref.AnyRef;
import com.ibm.javart.ref.Null;
import com.ibm.javart.util.Aliaser;
import com.ibm.javart.util.FacesUtil;
import com.ibm.javart.util.JavartUtil;
import com.ibm.javart.util.ReusableStack;

import egl.ui.jsf.ScopeKind;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.el.MethodBinding;
import javax.faces.event.ActionEvent;

public class JSFHandler extends Program {
    private static final long serialVersionUID = 70L;

    public static final String EGL_ON_LOAD_STACK = "com.ibm.egl.onLoadStack";

    public static final String SESSION_KEY_FOR_PAGE_SCOPE_BEAN = "KeyForPageScopeBean";

    public static final String KEY_FOR_EGL_STATUS_TEXT = "EGLStatusText";

    public static final String EGL_STATUS_PAGE = "EGLStatusPage";

    /**
     * Transient because IntValue is not written by default serialization; writeObject and
     * readObject carry it as a single byte instead.
     */
    private transient IntValue _beanScope = ScopeKind.session;

    private ArrayList _bypassFunctionList;

    private transient Map _zeroBaseMapper;

    boolean _cancelOnPageTransition;

    private String _messageResourceBundleID;

    public static final String REDIRECT_SUFFIX = "_hasRedirectInAction";

    public static final String SESSION_KEY_FOR_CANCEL_ON_PAGE_TRANSITION = "com.ibm.egl.session.cancelOnPageTransition";

    public static final String APPLICATION_KEY_FOR_CANCEL_ON_PAGE_TRANSITION = "com.ibm.egl.application.cancelOnPageTransition";

    Vector _pagerSelectionItems;

    public JSFHandler(String name, String aliasName, RunUnit runUnit,
            boolean isProgramLibrary, int flags) throws JavartException {

        // standard program initialization
        super(name, aliasName, runUnit, false, isProgramLibrary, flags);

        // set locale
        _runUnit().switchLocale(FacesUtil.getLocale());
    }

    public void _addBypassFunction(final String function) {
        if (_bypassFunctionList == null) {
            _bypassFunctionList = new ArrayList();
        }
        _bypassFunctionList.add(function);
    }

    public IntValue _getBeanScope() {
        return _beanScope;
    }

    public void _setBeanScope(IntValue beanScope) {
        _beanScope = beanScope;
    }

    /**
     * Gets a map over value bindings in which Integer[] indexes are
     * numerically zero-based.
     */
    public Map get_zeroBaseMapper()
    {
         // Created lazily once per instance; it is transient, so it is rebuilt after
         // deserialization.
         if (_zeroBaseMapper == null)
         {
            _zeroBaseMapper = new AbstractMap()
            {
                public Object get(Object name)
                {
                    // Integer arrays read through a binding are shifted down by one in a copy, e.g.
                    // {1, 3} gives {0, 2}. The bound array itself keeps its values.
                    Object value = FacesUtil.createValueBinding((String)name).getValue(FacesUtil.getContext());
                    if (value instanceof Integer[])
                    {
                        Integer[] objArr = ((Integer[])value).clone();
                        for (int i = 0; i < objArr.length; i++)
                        {
                            objArr[i] = new Integer(objArr[i].intValue() - 1);
                        }
                        return objArr;
                    }
                    return value;
                }

                public Object put(Object name, Object value)
                {
                    if (value instanceof Integer[])
                    {
                        Integer[] objArr = (Integer[])value;
                        for (int i = 0; i < objArr.length; i++)
                        {
                            // The reverse of get: writes shift indexes up by one in place, e.g.
                            // {0, 2} is stored as {1, 3}.
                            objArr[i] = new Integer(objArr[i].intValue() + 1);
                        }
                        value = objArr;
                    }
                    else if (value instanceof Boolean[])
                    {
                        Boolean[] booleanArr = (Boolean[])value;
                        for (int i = 0; i < booleanArr.length; i++)
                        {
                            // Null entries become false so the bound value never holds nulls.
                            if (booleanArr[i] == null)
                            {
                                booleanArr[i] = Boolean.FALSE;
                            }
                        }
                        value = booleanArr;
                    }

                    FacesUtil.createValueBinding((String)name).setValue(
                        FacesUtil.getContext(), value);

                    return null; // null means that no previous value is known
                }

                // Iteration is not supported; only get and put are used.
                public Set entrySet()
                {
                    // not supported
                    return null;
                }
            };
        }

        return _zeroBaseMapper;
    }

    /**
     * Gets a dummy map for use by typeahead components. Returns a
     * TypeaheadMap.
     */
    public Map get_typeaheadMapper()
    {
        // A new map is made on each call; every key returns a new TypeaheadMap.
        return new AbstractMap()
        {
        	public Object get(Object value)
        	{
                return new TypeaheadMap();
            }

        	public Set entrySet()
        	{
        		return null;
        	}
        };
    }

    /**
     * Method name: _commandActionListener( )
     * Input: actionEvent
     * Output: none
     * Comments: Generated code entry point to call the logic defined with the EGL VE
     * Exceptions: none
     */
    public void _commandActionListener(ActionEvent actionEvent) {
        Trace trace = this._runUnit().getTrace();
        if (trace.traceIsOn()) {
            trace.put("     --> commandActionListener :  ");
        }

        try {
            UIComponent currentComponent = actionEvent.getComponent();

            // convert the HTTP request params to request scoped EGL typed vars
            FacesUtil.putParametersAsnRequestVariables(FacesUtil.getComponentParmList(actionEvent.getComponent()));

            if (trace.traceIsOn())
                trace.put(
                    "        --> Hyperlink ( " + FacesUtil.isHyperlink(currentComponent) + " ) ");

            boolean immediate = FacesUtil.isImmediate(currentComponent);
            if (trace.traceIsOn())
                trace.put("        --> Immediate ( " + immediate + " ) ");

            boolean validationSuccessful = true;

            if (this._validationRequired(currentComponent)) {

                // the immediate flag is false for the command actionEvent, so do
                // validation for all items in the
                // listOfModifiedItems

                validationSuccessful = ((FacesHandlerBean) this)._validate();

            }

            if (validationSuccessful) {
                MethodBinding requestTimeActionRef = FacesUtil
                        .getActionRefFromComponentAttribute(currentComponent);
                // Restores the action saved on an earlier failed pass, because that pass cleared
                // the component's reference and without this the button would do nothing once
                // validation succeeds.
                if (requestTimeActionRef != null) {
                    // restore the saved action reference on the component
                    FacesUtil.setComponentActionRef(
                        currentComponent,
                        requestTimeActionRef);
                }

                // clear the list since we have validated all items in that list
                // we may have add items to the list due to previous iterations in the
                // life cycle
                ((FacesHandlerBean) this)._clearListOfModifiedFields();
            }

            else {
                // validation failed
                // save the reference in the attributes map and reset the
                // componentActionRef
                MethodBinding requestTimeActionRef2 = FacesUtil
                        .getActionRefFromComponentAttribute(currentComponent);
                // The attribute copy is saved only the first time validation fails. Once it exists
                // it holds the real action, while the component's own reference is null from an
                // earlier failure and must not overwrite it.
                if (requestTimeActionRef2 == null) {
                    MethodBinding immediatePhaseActionRef = FacesUtil
                            .getComponentActionRef(currentComponent);
                    if (immediatePhaseActionRef != null) {
                        // save the method ref
                        FacesUtil
                        .setActionRefForComponentAttribute(
                            currentComponent,
                            immediatePhaseActionRef);
                    }
                }

                // reset the action reference so the default action is not executed
                FacesUtil.setComponentActionRef(currentComponent, null);

                this._displayErrors();
            }

        } catch (Exception exception) {
            // the action listener should not throw an exception
        }

        if (trace.traceIsOn()) {
            trace.put("     <-- commandActionListener :  ");
        }
    }

    /**
     * Method name: _displayFacesGlobalMessage( )
     * Input: component id, message
     * Output: none
     * Comments: Displays a global faces message.
     * Exceptions: none
     */
    public void _displayFacesGlobalMessage(String componentId, String message) {
        FacesUtil.displayGlobalMessage(componentId, message);
    }

    /**
     * Method name: _displayFacesFieldMessage( )
     * Input: bundle ID, component ID, message ID, inserts
     * Output: none
     * Comments: Displays a faces message for a field.
     * Exceptions: none
     */
    public void _displayFacesFieldMessage(
        String originalBundleId,
        String componentId,
        String messageId,
        String inserts[]) {
        FacesUtil.displayFieldError(originalBundleId, componentId, messageId, inserts);
    }

    /**
     * Method name: _expressionIsBypassFunction( )
     * Input: action reference expression
     * Output: boolean
     * Comments: Determine if the expression is the name of a bypassValidation function
     * Exceptions: none
     */
    public boolean _expressionIsBypassFunction(String actionRefExpression) {
        boolean expressionIsBypassFcn = false;
        // A null list means no bypass functions were ever added; the result is then false, and the
        // match is by exact string equality.
        if (_bypassFunctionList != null) {
            Iterator i = _bypassFunctionList.listIterator();
            while (i.hasNext()) {
                String bypassFunction = (String) i.next();
                if (bypassFunction.equals(actionRefExpression)) {
                    expressionIsBypassFcn = true;
                    break;
                }
            }

        }
        return expressionIsBypassFcn;
    }

    public void $onConstruction() throws Exception {}

    /**
     * Method name: _preRender( )
     * Input: faces context
     * Output: none
     * Comments: Generated code entry point to call the logic defined within the
     * EGL VE file
     * Exceptions: none
     */
    public void _preRender(FacesContext facesContext) {
        // skip when a redirect has been issued
        if (this._isRedirectURL())
            ;

        else {
            String status = "ok";
            Trace trace = this._runUnit().getTrace();
            if (trace.traceIsOn()) {
                trace.put("     --> preRender() for( " + _name() + " )");
            }
            this._runUnit().pushProgram(this);

            try {
                // The on-load parameter stack is cleared before the page logic runs, so parameters
                // pushed during an earlier phase of this request cannot be popped by $onPrerender.
                this._resetParameterOnRequestStack();
                this.$onPrerender();

                this._displayErrors();

            } catch (Exception exc) {
                if (exc instanceof Forward) {
                    Forward forward = (Forward) exc;
                    // A Forward to a label is ignored here without an error; only a URL forward is
                    // acted on. The run unit is ended only on the URL path.
                    if (forward._isURL) {
                        try {
                            FacesUtil.gotoURL(forward._outcome);
                            this._setRedirectURL(true);
                            this._runUnit().endRunUnit(this);
                        } catch (Exception e) {
                            status = e.getMessage();
                            this._runUnit().endRunUnit(this, e);
                        }
                    }
                }

                else {
                    status = exc.getMessage();
                    if (exc instanceof ExitRunUnit) {
                        this._runUnit().endRunUnit(this);
                    } else {
                        this._runUnit().endRunUnit(this, exc);
                    }
                    FacesUtil.displayGlobalMessage(null, status);
                }
            }

            // popProgram always matches the pushProgram above, on the normal path and after every
            // handled exception.
            this._runUnit().popProgram();

            if (trace.traceIsOn()) {
                trace.put("     <-- preRender()   status= " + status);
            }

        }

    }

    public void $onPrerender() throws Exception {}

    /**
     * Method name: _postRender( )
     * Input: faces context
     * Output: none
     * Comments: Generated code entry point to call the logic defined within the EGL
     * VE file
     * Exceptions: none
     */
    public void _postRender(FacesContext facesContext) {
        // reset the redirect flag if a redirect has been issued
        if (this._isRedirectURL()) {
            this._setRedirectURL(false);
        }

        else {
            String status = "ok";
            Trace trace = this._runUnit().getTrace();
            if (trace.traceIsOn()) {
                trace.put("     --> postRender() for( " + _name() + " )");
            }
            this._runUnit().pushProgram(this);

            try {

                this._resetParameterOnRequestStack();
                this.$onPostrender();

                this._displayErrors();

                // postRender is the normal point where the run unit ends for a rendered page;
                // preRender leaves it running.
                this._runUnit().endRunUnit(this);

            } catch (Exception exc) {
                if (exc instanceof Forward) {
                    Forward forward = (Forward) exc;
                    if (forward._isURL) {
                        try {
                            FacesUtil.gotoURL(forward._outcome);
                            this._setRedirectURL(true);
                            this._runUnit().endRunUnit(this);
                        } catch (Exception e) {
                            status = e.getMessage();
                            this._runUnit().endRunUnit(this, e);
                        }
                    }
                }

                else {
                    status = exc.getMessage();
                    if (exc instanceof ExitRunUnit) {
                        this._runUnit().endRunUnit(this);
                    } else {
                        this._runUnit().endRunUnit(this, exc);
                    }
                    FacesUtil.displayGlobalMessage(null, status);
                }
            }
            this._runUnit().popProgram();

            if (trace.traceIsOn()) {
                trace.put("     <-- postRender()   status= " + status);
            }
        }

    }

    public void $onPostrender() throws Exception {}

    /**
     * Method name: _displayErrors( )
     * Input: none
     * Output: none
     * Comments: Displays error messages.
     * Exceptions: JavartException
     */
    public void _displayErrors() throws JavartException {
        Vector errorEntries = this._runUnit().getErrorEntries();
        if (!errorEntries.isEmpty()) {
            ErrorEntry errorEntry = null;
            String componentId = null;

            // Entries with nameIsComponentId use the name as the component id. Other entries are
            // looked up as input items.
            for (int i = 0; i < errorEntries.size(); i++) {

                errorEntry = (ErrorEntry) errorEntries.elementAt(i);
                if (errorEntry.nameIsComponentId()) {
                    componentId = errorEntry.getName();
                }

                else {
                    // find the component Id
                    componentId = FacesUtil.getComponentIdForInputItem(errorEntry
                            .getName());
                }
                if (errorEntry.isGlobalError()) {
                    this._displayFacesGlobalMessage(
                        componentId,
                        errorEntry.getMsgText());
                } else {
                    this._displayFacesFieldMessage(
                        this._getMessageResourceBundleId(),
                        componentId,
                        errorEntry.getMsgKey(),
                        errorEntry.getMsgInserts());
                }

            }

            // All entries are cleared after display, so a later call in the same run unit does not
            // show the same messages twice.
            errorEntries.removeAllElements();
        }

    }

    /**
     * Method name: _forward( )
     * Input: String forwardName
     * Output: none
     * Comments: forward to a new page
     * Exceptions: none
     */
    public void _forward(String forwardName, boolean isURL) throws Forward {
        Trace trace = this._runUnit().getTrace();
        if (trace.traceIsOn()) {
            String label = isURL ? "--> Forward To URL: " : "--> Forward To Label: ";
            trace.put("     " + label);
        }
        // Navigation works by throwing: the Forward travels up to the preRender, postRender or
        // startPage catch, or to _pageActionExit.
        throw new Forward(forwardName, isURL);
    }

    /**
     * Method name: _localize( )
     * Input: String argLanguage, String argCountry, String argVariant
     * Output: none
     * Comments: Creates then sets the locale bound to this JSF handler and the
     * runtime bound to the corresponding run unit
     * Exceptions: none
     */
    public void _localize(String argLanguage, String argCountry, String argVariant) {
        Trace trace = this._runUnit().getTrace();
        // A null variant gives a two-part locale. The new locale goes to both the run unit and
        // JSF, so messages and rendering agree.
        Locale locale = argVariant == null
                ? new Locale(argLanguage, argCountry)
                : new Locale(argLanguage, argCountry, argVariant);
        if (trace.traceIsOn())
            trace.put("     --> JSF handler SetLocale( " + locale.getDisplayName()
                    + " )");

        this._runUnit().switchLocale(locale);
        FacesUtil.setLocale(locale);

        if (trace.traceIsOn())
            trace.put("     <-- JSF handler SetLocale( )");

    }

    /**
     * Method name: _getMessageResourceBundleId( )
     * Input: none
     * Output: the bundle Id
     * Comments: return the ID of the bundle which contains the message specific to
     * this module
     * Exceptions: none
     */
    public String _getMessageResourceBundleId() {
        return _messageResourceBundleID;
    }

    /**
     * @param id
     *            set the resource bundle id specific to this page
     */
    protected void _setMessageResourceBundleId(String id) {
        _messageResourceBundleID = id;
    }

    /**
     * Method name: _pageActionExit( )
     * Input: Object to return (null, ExitRunUnit, Forward or Exception)
     * Output: String forward label
     * Comments: Called from the page action on JSP. Exits the current run unit.
     *                   Returns outcome to JSF for jsp navigation.
     * Exceptions: none
     */
    public String _pageActionExit(Object objectToReturn) {
        // A null value or an ExitRunUnit takes the normal exit below. Any other object that is
        // neither a Forward nor an Exception gives an empty outcome and leaves the run unit
        // running.
        if (objectToReturn != null && !(objectToReturn instanceof ExitRunUnit)) {
            if (objectToReturn instanceof Forward)
                return this._pageActionExitForward((Forward) objectToReturn);
            else if (objectToReturn instanceof Exception)
                return this._pageActionExitException((Exception) objectToReturn);
            else
                return "";
        }

        String outcome = "";

        Trace trace = this._runUnit().getTrace();
        if (trace.traceIsOn()) {
            trace.put("      --> pageActionExit( normal ) ");
        }

        try {
            this._displayErrors();

            this._runUnit().endRunUnit(this);

        } catch (Exception exc) {
            String statusText = "(" + this._name() + ")  " + exc.getMessage();
            FacesUtil.getRequestMap().put(KEY_FOR_EGL_STATUS_TEXT, statusText);
            outcome = EGL_STATUS_PAGE;
            this._runUnit().endRunUnit(this, exc);
        }

        if (trace.traceIsOn()) {
            trace.put("      <-- pageActionExit( normal ) ");
        }

        return outcome;
    }

    public String _pageActionExitForward(Forward forward) {
        String outcome = forward._outcome;

        Trace trace = this._runUnit().getTrace();
        if (trace.traceIsOn()) {
            trace.put("      --> pageActionExit ( foward ) ");
        }

        try {
            // Clean up EGL support
            FacesUtil.removeEGLValidatorsAndConverters(FacesUtil.getViewRoot());

            if (forward._isURL)
                FacesUtil.gotoURL(outcome);
            else if (outcome == null || outcome.length() == 0
                    ||Aliaser.getJavaSafeAlias(this._name()).equals(outcome)) {
                // empty label or the same jsp
                // do not autoforward to the jsp
                this._displayErrors();
            }

            this._runUnit().endRunUnit(this);

        } catch (Exception exc) {
            String statusText = "(" + this._name() + ")  " + exc.getMessage();
            FacesUtil.getRequestMap().put(KEY_FOR_EGL_STATUS_TEXT, statusText);
            outcome = EGL_STATUS_PAGE;
            this._runUnit().endRunUnit(this, exc);
        }

        if (trace.traceIsOn()) {
            trace.put("      <-- pageActionExit ( foward )  outcome = " + outcome);
        }

        return outcome;
    }

    public String _pageActionExitException(Exception exc) {
        Trace trace = this._runUnit().getTrace();
        if (trace.traceIsOn()) {
            trace.put("      --> pageActionExit ( JavartException )  Message = "
                    + exc.getMessage());
        }

        String statusText = "(" + this._name() + ")  " + exc.getMessage();
        FacesUtil.getRequestMap().put(KEY_FOR_EGL_STATUS_TEXT, statusText);
        String outcome = EGL_STATUS_PAGE;
        this._runUnit().endRunUnit(this, exc);

        if (trace.traceIsOn()) {
            trace.put("      <-- pageActionExit ( Exception )   outcome = " + outcome);
        }

        return outcome;
    }

    /**
     * Method name: _popOnLoadParameter( )
     * Output: AnyRef
     * Comments: Pop an object from the stack of page parameters.
     * Exceptions: none
     */
    public AnyRef _popOnLoadParameter(String itemAlias)
            throws JavartException {
        AnyRef value = null;
        Object param = null;
        Trace trace = this._runUnit().getTrace();
        String errMsg = null;

        if (trace.traceIsOn()) {
            trace.put("     --> popOnLoadParameter() ");
        }

        // search the request stack for the parameter
        param = this._popParameterFromRequestStack();

        if (param != null) {
            if (param instanceof Container) {
                try {
                    // Each popped Container is cloned and attached to this program, so the page
                    // gets its own copy and does not change the pusher's record.
                    Container sItem = (Container) ((Container) param)
                            .clone();
                    JavartUtil.updateProgram(this, sItem);

                    value = new AnyRef(itemAlias, sItem);
                } catch (CloneNotSupportedException cnsEx) {
                    JavartUtil.throwRuntimeException("EGL0100E", cnsEx
                            .toString(), this);
                    // to satisfy the compiler
                    value = new AnyRef(itemAlias, Null.NULL);
                }
            } else if (param instanceof Container[]) {
                // clone the array of structured items
                // note: we do a separate clone rather than calling JavartUtil.clone()
                try {
                    // The array is updated in place, so its slots hold the clones and any other
                    // holder of the same array sees them.
                    Container[] objSArr = (Container[]) param;
                    for (int i = 0; i < objSArr.length; i++) {
                        Container sItem = (Container) objSArr[i]
                                .clone();
                        JavartUtil.updateProgram(this, sItem);
                        objSArr[i] = sItem;
                    }
                    value = new AnyRef(itemAlias, objSArr);
                } catch (CloneNotSupportedException cnsEx) {
                    JavartUtil.throwRuntimeException("EGL0100E", cnsEx
                            .toString(), this);
                    // to satisfy the compiler
                    value = new AnyRef(itemAlias, Null.NULL);
                }
            }

            else {
                // Get the param and use it in support program
                value = new AnyRef(itemAlias, param);
            }
        }

        // check the HTTP parms
        else {
            String param2 = (String) FacesUtil.getRequestParameterMap().get(
                itemAlias);

            // compiler aliases
            if (param2 == null || param2.length() == 0) {
                Iterator entries = FacesUtil.getRequestParameterMap().
                        keySet().iterator();
                while (entries.hasNext()) {
                    String aKey = (String) entries.next();
                    // get the java safe alias and check if this is
                    // the same as the requested item
                    String javaSafeAlias = Aliaser.getJavaSafeAlias(aKey);
                    // This is a suffix match on the alias form of each key, and the first match in
                    // map iteration order wins. With more than one match, which one is chosen is
                    // not defined.
                    if (javaSafeAlias.endsWith(itemAlias)) {
                        // get the value using the full key
                        param2 = (String) FacesUtil.getRequestParameterMap().get(
                            aKey);
                        break;
                    }
                }
            }
            // try the name with the "_005f" escapes turned back into underscores
               if (param2 == null ||param2.length() == 0) {
                // For example, an alias "a_005fb" is looked up as "a_b".
                String fixedItemAlias = itemAlias.replaceAll("_005f", "_");
                param2 = (String)FacesUtil.getRequestParameterMap().get(fixedItemAlias);
                if (trace.traceIsOn()){
                    trace.put("     --> popOnLoadParameter()   unaliasName = <" + fixedItemAlias + ">" );  
                }
                }
            if (param2 != null && param2.length() != 0) {

                // return the HTTP parm
                value = new AnyRef(itemAlias, param2);
            } else {
                // Falling through every lookup gives a Null value, not an exception; the message
                // only goes to the trace.
                errMsg = " Empty Stack! ";
                // return null
                value = new AnyRef(itemAlias, Null.NULL);
            }
        }

        if (trace.traceIsOn()) {
            trace.put("     <-- popOnLoadParameter()  " + errMsg);
        }

        return value;

    }

    /**
     * Method name: _pushOnLoadParameter( )
     * Input: item
     * Output: none
     * Comments: Pushes a parameter onto a stack. Parameters that are on the stack
     * will be used to initialize variables on a JSP page load.
     * This context is provided by the JSFHandler.
     * Exceptions: none
     */
    public void _pushOnLoadParameter(Value item) throws JavartException {
        Trace trace = this._runUnit().getTrace();

        if (trace.traceIsOn()) {
            trace
            .put("     --> pushOnLoadParameter() for item with  key = "
                    + item.name());
        }

        Object objToPush = JavartUtil.convertEglItemToJavaObject(this, item);
        this._pushParameterOnRequestStack(objToPush);

        if (trace.traceIsOn()) {
            trace.put("     <-- pushOnLoadParameter() ");
        }
    }

    /**
     * Method name: _pushOnLoadParameter( )
     * Input: Java object
     * Output: none
     * Comments: Pushes a parameter onto a stack. Parameters that are on the stack
     * will be used to initialize variables on a JSP page load.
     * The object is pushed directly onto the stack.
     * Exceptions: none
     */
    public void _pushOnLoadParameter(Object obj) throws JavartException {
        Trace trace = this._runUnit().getTrace();

        if (trace.traceIsOn()) {
            trace.put("     --> pushOnLoadParameter() for Java Obj with  key = ");
        }

        this._pushParameterOnRequestStack(obj);

        if (trace.traceIsOn()) {
            trace.put("     <-- pushOnLoadParameter() for Java Obj ");
        }
    }

    public void _pushOnLoadParameter(Container struct) throws JavartException {
        Trace trace = this._runUnit().getTrace();

        if (trace.traceIsOn()) {
            trace.put("     --> pushOnLoadParameter() for Java Obj with  key = ");
        }

        try {
        	// The struct is cloned before it is pushed, so later changes by the caller do not
        	// reach the page that pops it.
        	Container structClone = (Container)struct.clone();
            _pushParameterOnRequestStack(structClone);
        } catch (CloneNotSupportedException e) {
            JavartUtil.throwRuntimeException("EGL0100E", e.toString(), this);
        }
        

        if (trace.traceIsOn()) {
            trace.put("     <-- pushOnLoadParameter() for Java Obj ");
        }
    }

    public void _pushOnLoadParameter(DynamicArray array) throws JavartException {
        Trace trace = this._runUnit().getTrace();

        if (trace.traceIsOn()) {
            trace.put("     --> pushOnLoadParameter() for Java Obj with  key = ");
        }

        Object objToPush = JavartUtil.convertEglItemArrayToJavaObjectArray(
            this,
            array);
        this._pushParameterOnRequestStack(objToPush);

        if (trace.traceIsOn()) {
            trace.put("     <-- pushOnLoadParameter() for Java Obj ");
        }
    }

    /**
     * Method name: _popParameterFromRequestStack( )
     * Input: none
     * Output: Object
     * Comments: Pops a parameter off of the stack. Parameters that are on the stack
     * are used to initialize variables on a JSP page load.
     * This context is provided by the JSFHandler.
     * Exceptions: none
     */
    protected Object _popParameterFromRequestStack() {
        Object obj = null;

        ReusableStack stack = (ReusableStack) FacesUtil.getRequestMap().get(
            EGL_ON_LOAD_STACK);

        // A missing stack gives null, as does an empty stack if ReusableStack.pop returns null.
        // The caller then falls back to HTTP parameters.
        if (stack != null) obj = stack.pop();

        return obj;
    }

    /**
     * Method name: _pushParameterOnRequestStack( )
     * Input: Object obj
     * Output: none
     * Comments: Pushes a Java object onto a stack. Parameters that are on the stack
     * are used to initialize variables on a JSP page
     * load.
     * This context is provided by the JSFHandler.
     * Exceptions: none
     */
    protected void _pushParameterOnRequestStack(Object item) throws JavartException {
        Trace trace = this._runUnit().getTrace();

        if (trace.traceIsOn()) {
            trace.put("     --> pushParmOnRequestStack() ");
        }

        ReusableStack stack = (ReusableStack) FacesUtil.getRequestMap().get(
            EGL_ON_LOAD_STACK);

        // The stack is created on first push and lives in the request map, so parameters last only
        // for the current request.
        if (stack == null) {
            stack = new ReusableStack();
            FacesUtil.getRequestMap().put(EGL_ON_LOAD_STACK, stack);
        }

        stack.push(item);

        if (trace.traceIsOn()) {
            trace.put("     <-- pushParmOnRequestStack()  stack-size = " + stack.size());
        }

    }

    /**
     * Method name: _resetParameterOnRequestStack( )
     * Output: none
     * Comments: Reset the stack of page parameters.
     * Exceptions: none
     */
    protected void _resetParameterOnRequestStack() {
        Trace trace = this._runUnit().getTrace();
        if (trace.traceIsOn()) {
            trace.put("     --> resetParameterOnRequestStack() ");
        }

        ReusableStack stack = (ReusableStack) FacesUtil.getRequestMap().get(
            EGL_ON_LOAD_STACK);

        // remove each element
        if (stack != null) stack.reset();

        if (trace.traceIsOn()) {
            trace.put("     <-- resetParameterOnRequestStack() ");
        }

    }

    /**
     * Method name: _startPage( )
     * Input: none
     * Output: none
     * Comments: Generated code entry point to call the startPage logic defined within
     * the EGL VE file
     * Exceptions: none
     */
    public void _startPage() {
        String status = "ok";
        Trace trace = this._runUnit().getTrace();
        if (trace.traceIsOn()) {
            trace.put("     --> startPage() for( " + _name() + " )");
        }
        this._runUnit().pushProgram(this);

        try {
            // re-do the locale setting
            this._runUnit().switchLocale(FacesUtil.getLocale());

            this.$onConstruction();

            this._displayErrors();

        } catch (Exception exc) {
            if (exc instanceof Forward) {
                Forward forward = (Forward) exc;
                if (forward._isURL) {
                    try {
                        FacesUtil.gotoURL(forward._outcome);
                        this._setRedirectURL(true);
                        this._runUnit().endRunUnit(this);
                    } catch (Exception e) {
                        status = e.getMessage();
                        this._runUnit().endRunUnit(this, e);
                        FacesUtil.displayGlobalMessage(null, status);
                    }
                }
            }

            else {
                status = exc.getMessage();
                if (exc instanceof ExitRunUnit) {
                    this._runUnit().endRunUnit(this);
                } else {
                    this._runUnit().endRunUnit(this, exc);
                }
                FacesUtil.displayGlobalMessage(null, status);
            }
        }

        // Runs whether or not $onConstruction succeeded, so a handler flagged for cancel is always
        // marked for removal on the next page transition.
        if (this._isCancelOnPageTransition()) {
            FacesUtil.markHandlerBeanForRemovalOnPageTransition(Aliaser
                    .getJavaSafeAlias(this._name()));
        }

        this._runUnit().popProgram();

        if (trace.traceIsOn()) {
            trace.put("     <-- startPage   status=" + status);
        }
    }

    /**
     * Method name: _validationRequired( )
     * Input: UIComponent
     * Output: boolean
     * Comments: Determine whether the component's action requires validation
     * Exceptions: none
     */
    public boolean _validationRequired(UIComponent aComponent) {
        // if immediate don't do validation
        boolean immediate = FacesUtil.isImmediate(aComponent);
        // Immediate components skip validation in any case, even when no bypass function is
        // listed.
        if (immediate) return false;

        // Not immediate so check the action reference attribute, then the
        // component's action reference

        MethodBinding actionRef = FacesUtil
                .getActionRefFromComponentAttribute(aComponent);

        // The saved attribute copy is checked first because, after a failed validation, the
        // component's own reference has been set to null.
        if (actionRef != null) // action ref

        {
            String actionRefExpr = FacesUtil.getExpressionFromMethodBinding(actionRef);
            return !this._expressionIsBypassFunction(actionRefExpr);
        }

        else {
            actionRef = FacesUtil.getComponentActionRef(aComponent);
            if (actionRef != null)

            { // action ref
                String actionRefExpr = FacesUtil
                        .getExpressionFromMethodBinding(actionRef);
                return !this._expressionIsBypassFunction(actionRefExpr);
            }

            else { // There is no actionRef and there is no way to know what the
                // onClickHandler is so do validation
                return true;
            }
        }

    }

    // ---------------------------------------------------------------------------------
    // support for cancel on page transition
    public boolean _isCancelOnPageTransition() {
        return _cancelOnPageTransition;
    }

    public void _setCancelOnPageTransition(boolean value) {
        _cancelOnPageTransition = value;
    }

    public boolean _isRedirectURL() {
        boolean retVal = false;

        // The flag key is the handler name plus REDIRECT_SUFFIX in the request map, so each
        // handler has its own flag that lasts only for the current request. A missing or
        // non-Boolean value reads as false.
        Object theObj = FacesUtil.getRequestMapAttribute(this._name()
                + JSFHandler.REDIRECT_SUFFIX);
        if (theObj != null && theObj instanceof Boolean) {
            retVal = ((Boolean) theObj).booleanValue();
        }

        return retVal;
    }

    public void _setRedirectURL(boolean value) {
        if (value) {
            FacesUtil.setRequestMapAttribute(this._name()
                    + JSFHandler.REDIRECT_SUFFIX, Boolean.TRUE);
        }

        else {
            FacesUtil.setRequestMapAttribute(this._name()
                    + JSFHandler.REDIRECT_SUFFIX, Boolean.FALSE);
        }
    }

    // Accessor
    public Vector _getPagerSelections() {
        // Created on first access, so callers never get null.
        if (_pagerSelectionItems == null) {
            _pagerSelectionItems = new Vector();
        }
        return _pagerSelectionItems;
    }

    private String _bidiConversionTable = null;

    /**
     * Method to Retrieve/Set BiDi Conversion Table Settings associated with this JSF
     * Handler.
     */
    public String _getBidiConversionTable() {
        return _bidiConversionTable;
    }

    public void _setBidiConversionTable(String _value) {
        this._bidiConversionTable = _value;
    }

    // ---------------------------------------------------------------------------------------

    // ---------------------------------------------------------------------
    // Hooks for Serialization.
    //

    private void writeObject(ObjectOutputStream out) throws IOException {
        // _beanScope is transient, so the default fields are written first and the scope follows
        // as one trailing byte; readObject must read in the same order.
        out.defaultWriteObject();
        // written as a single byte to match readObject
        out.writeByte(_beanScope.getValue());
    }

    private void readObject(ObjectInputStream in) throws IOException,
            ClassNotFoundException {
        in.defaultReadObject();
        // The scope comes back from its byte form through ScopeKind.typeOf, so only scope values
        // that fit in one byte survive a round trip.
        _beanScope = ScopeKind.typeOf(in.readByte());
    }

}
