package com.ibm.javart.v6.server;

import com.ibm.javart.v6.EGLUIRecord;
import com.ibm.javart.v6.JavartDataItem;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.JavartRecord;
import com.ibm.javart.v6.WorkingStorageRecord;
import com.ibm.javart.v6.forms.TextForm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * A top class which all web bindable programs must extend. It provides service
 * routines for web programs to use.
 * 
 */
public abstract class EGLWebProgram extends EGLPageProgram {
	
	// synchOnTrxTransfer specifies whether a commit will be done on a
	// transfer to a transaction. Default is 'true'.
	protected boolean synchOnTrxTransfer = true;

    /**
     * Constructor for a normal webbin program.
     * 
     * @param ru
     *            server run unit
     * @param name
     *            name of the program
     * @param numRecords
     *            number of records in the program
     */
    protected EGLWebProgram(ServerRunUnit ru, String name, int numRecords) {
        super(ru, name, numRecords);
    }

    /**
     * Constructor for a normal webbin program run in a J2EE environment.
     * 
     * @param name
     *            name of the program
     * @param j2eeFlag
     *            not used
     * @param numRecords
     *            number of records in the program
     */
    protected EGLWebProgram(String name, boolean j2eeFlag, int numRecords) throws JavartException {
        super(name, numRecords);
    }

    /**
     * Constructor for a segmented webbin program.
     * 
     * @param ru
     *            server run unit
     * @param name
     *            name of the program
     * @param numRecords
     *            number of records in the program
     * @param segmented
     *            not used
     */
    protected EGLWebProgram(ServerRunUnit ru, String name, int numRecords, boolean segmented) {
        super(ru, name, numRecords);
    }

    /**
     * Constructor for a segmented webbin program run in a J2EE environment.
     * 
     * @param name
     *            name of the program
     * @param isJ2EE
     *            not used
     * @param numRecords
     *            number of records in the program
     * @param segmented
     *            not used
     */
    protected EGLWebProgram(String name, boolean isJ2EE, int numRecords, boolean segmented) throws JavartException {
        super(name, numRecords);
    }
    
    /**
     * Constructor for a normal webbin program; installs a new JSF interface
     * object in the server run unit.
     * 
     * @param name
     *            name of the program
     * @param numRecords
     *            number of records in the program
     */
    protected EGLWebProgram(String name, int numRecords) throws JavartException {
        super(name, numRecords);
        this.getServerRunUnit().setJsfInterfaceObject(new EGLJsfInterfaceObject());
    }

    /**
     * Returns the program type implemented by this class.
     */
    public int getType() {
        return 505;
    }

    /**
     * Returns the program type as a string.
     */
    public String getTypeInString() {
        return "VGJWebApp";
    }

    /**
     * Returns no input page record by default.
     * 
     * @return <code>null</code>
     */
    
    public JavartRecord getInputPageRecord() {
        return null;
    }

    /**
     * Does nothing for web programs.
     */
    public void finishTransfer() throws JavartException {
    }

    /**
     * Get AID Values; return an Array List where ((AIDValues.indexOf
     * key)=AID.getKey())
     **/
    private ArrayList _aidValues = null;

    public ArrayList getAIDValues() {
        // Built lazily on the first call and then cached. List position is the key number, so
        // "ENTER" is 0, "PF1" is 1 and "PA3" is 27. The ordering must not change, because
        // setInputPageRecord stores indexOf() of the entered value through EZEAID.setKey.
        if (_aidValues == null) {
            /* initialize the array of AID values */
            String[] values =
                {
                    "ENTER",
                    "PF1",
                    "PF2",
                    "PF3",
                    "PF4",
                    "PF5",
                    "PF6",
                    "PF7",
                    "PF8",
                    "PF9",
                    "PF10",
                    "PF11",
                    "PF12",
                    "PF13",
                    "PF14",
                    "PF15",
                    "PF16",
                    "PF17",
                    "PF18",
                    "PF19",
                    "PF20",
                    "PF21",
                    "PF22",
                    "PF23",
                    "PF24",
                    "PA1",
                    "PA2",
                    "PA3" };
            _aidValues = new ArrayList();
            for (int i = 0; i < values.length; i++) {
                _aidValues.add(values[i]);
            }
        }
        return _aidValues;
    }

    /**
     * Pairs a located data item with the array index parsed from a request parameter name. A null
     * item means that no item in the record matched.
     */
    class ItemObject {
        private JavartDataItem _item; // javartDataItem.
        private int _idx; // array index aspect of name field.

        public ItemObject() {
            _item = null;
            _idx = 0;
        }

        public ItemObject(JavartDataItem itm, int idx) {
            _item = itm;
            _idx = idx;
        }

        public void setItem(JavartDataItem itm) {
            _item = itm;
        }

        public JavartDataItem getItem() {
            return _item;
        }

        public void setIndex(int idx) {
            _idx = idx;
        }

        public int getIndex() {
            return _idx;
        }
    }

    /**
     * Sets values from the session or the page into the input page record.
     * The page data is passed on in canonical form (an array of bytes).
     * 
     * @param inputPageRecord
     *            the record to fill; if null, the record returned by
     *            getInputPageRecord() is used.
     * @return true, if the session data contains validation error(s).
     */

    public boolean setInputPageRecord(EGLUIRecord inputPageRecord) throws JavartException {
        /* get the session data from the system */
        EGLJsfSessionData sessionData = (EGLJsfSessionData) getServerRunUnit().getJsfSessionData();
        // A caller may pass null to fall back on this program's own input page record. That is
        // null by default here, and then only the error check and the session reset below are
        // done.
        if (inputPageRecord == null) {
            inputPageRecord = (EGLUIRecord) (Object) this.getInputPageRecord();
        }

        if (inputPageRecord != null) {
            /*
             * Get the input page record and the command parameter hash map
             */
            String nameOfInputPageRecordDef = inputPageRecord.getRecordBeanName();
            // lastIndexOf gives -1 for a name with no dot, so substring(0) keeps the whole name.
            // "a.b.MyRec" becomes "MyRec", which is compared with the current page bean's name.
            int lastIndexOfDot = nameOfInputPageRecordDef.lastIndexOf('.');
            nameOfInputPageRecordDef = nameOfInputPageRecordDef.substring(lastIndexOfDot + 1);
            HashMap hMap = sessionData.getCommandParameters();
            String nameOfCurrentUIRecordBean = null;
            EGLPageBean pageBean = (EGLPageBean) sessionData.getBeanForCurrentPage();
            if (pageBean != null) {
                nameOfCurrentUIRecordBean = pageBean.getName();
            }
            /*
             * determine if the hyperlink flag for the session is on. If it is on
             * then the Jsf framework has processed a hyperlink event and
             * therefore no form interface fields are available to record
             */
            boolean hyperlinkFlag = sessionData.getHyperlinkFlag();
            /* if there are no fields available to record within the form... */
            if (pageBean == null || !(pageBean instanceof EGLUiBean)) {
                /* copy out the command parameters */
                copyCommandParametersToInputPageRecord(hMap, inputPageRecord);
                
                /* run the edit functions */
                boolean bypass = sessionData.getBypassValidationFlag();
                if (!bypass) {
                    runEditFunctions(inputPageRecord);
                }

            } else {
            	/*
                * check if the input page record type is the same as the type of
                * the current UI record as specified in the session data.
                */
                    
            	if (nameOfInputPageRecordDef.equals(nameOfCurrentUIRecordBean)) {
            		// After a hyperlink event the page bean holds no fresh form input, so it is
            		// not copied over. The copy would overwrite the record with stale values.
            		if (!hyperlinkFlag) {
                        byte[] data = pageBean.getBytes(3); // data is in canonical form
            		    inputPageRecord.setFromBytes(data, 3);
            		    // Runs after setFromBytes so that modify flags from the page bean's record
            		    // survive the byte copy. It pairs items by position, which is only right
            		    // because both records share the same type here.
            		    this.setModifyFlagsForTargetUIR(pageBean.getRecord(), inputPageRecord);
                    }
                    /* copy out the command parameters */
                    copyCommandParametersToInputPageRecord(hMap, inputPageRecord);

                    /* set the command item value contained in the session data */
                    String valueForKeyEntered = sessionData.getCommandItemValue();
                    if (valueForKeyEntered != null && !hyperlinkFlag) {
                        JavartDataItem item = inputPageRecord.getCommandValueItem();
                        if (item != null) {
                            item.assign(0, valueForKeyEntered);
                        }
                        /* also set the EGL runtime AID value */
                        int aid = getAIDValues().indexOf(valueForKeyEntered);
                        if (aid >= 0) {
                            EZEAID.setKey(aid);
                        } else {
                            EZEAID.setKey(0); /* unknown key value */
                        }
                    }

                    /* run the edit functions */
                    boolean bypass = sessionData.getBypassValidationFlag();
                    if (!bypass && !hyperlinkFlag) {
                        runEditFunctions(inputPageRecord);
                    }

                } else {
                    /*
                     * The page record is not the input page record, so only
                     * data items which match items in the input page
                     * record should be copied
                     */
                    if (!hyperlinkFlag) {
                        // The records differ in type here, so items are matched by name rather
                        // than copied as a whole byte image.
                        copySameNameItemsFromPageBeanRecordToInputPageRecord(pageBean.getRecord(), inputPageRecord);
                    }
                    /* copy out the command parameters */
                    copyCommandParametersToInputPageRecord(hMap, inputPageRecord);

                    /* set the command item value contained in the session data */
                    String valueForKeyEntered = sessionData.getCommandItemValue();
                    // Unlike the same-type branch, the command item and the AID are set even when
                    // the hyperlink flag is on.
                    if (valueForKeyEntered != null) {
                        JavartDataItem item = inputPageRecord.getCommandValueItem();
                        if (item != null) {
                            item.assign(0, valueForKeyEntered);
                        }
                        /* also set the EGL runtime AID value */
                        int aid = getAIDValues().indexOf(valueForKeyEntered);
                        if (aid >= 0) {
                            EZEAID.setKey(aid);
                        } else {
                            EZEAID.setKey(0); /* unknown key value */
                        }
                    }

                    /* run the edit functions */
                    boolean bypass = sessionData.getBypassValidationFlag();
                    if (!bypass && !hyperlinkFlag) {
                        runEditFunctions(inputPageRecord);
                    }
                }
            }
        }

        // Errors come from the session data, not only from the edit functions run above, so an
        // error left earlier in the session also counts.
        boolean hasError = sessionData.hasError();

        /*
         * Reset the on-entry state of the session only if there are no errors,
         * otherwise leave it as is.
         */
        if (!hasError) {
            // The on-entry state is kept while there are errors, so that the next request is still
            // treated as a first entry. converse() relies on this when it loops until the record
            // has no error.
            sessionData.resetOnEntryToActionProgram();
        }

        /* return error condition */
        return hasError;
    }

    /**
     * Runs the edit functions of the implementing program for the given
     * record. Does nothing by default.
     *  
     * @param uir - the record whose edit functions to be executed.
     */
    public void runEditFunctions(EGLUIRecord uir) throws JavartException {
    }
    /**
     * Copies the command parameters to the input page record. The procedure will
     * try to match the name of the request parameter with that of a record item
     * after prefixing it with "EGL" and stripping off a trailing array index.
     * In the event of array items, the parameter name will also be parsed to
     * get the index into the array.
     * 
     * @param parms,
     *            the command parameter hashmap
     * @param uiRecd,
     *            the input page record where the parameters are located within
     *            the items contained in the record.
     */
    private void copyCommandParametersToInputPageRecord(HashMap parms, EGLUIRecord uiRecd) throws JavartException {
        /* check for trace */
        boolean tracing = appTrace.traceIsOn();
        if (tracing) // check if trace on
        {
            // This entry is traced before the empty check, so it is logged even when there are no
            // parameters.
            appTrace.put("   --> CopyCommandParametersToBeanItem ");
        }
        /* nothing to do if the command parameter hashmap is null or empty */
        if (parms == null || parms.isEmpty()) {
            return;
        }
        /* Get the keys of the hashtable and iterate over their values */
        Set set = parms.keySet();
        Iterator itr = set.iterator();
        // parmValue is declared outside the loop and only set on a match. A "Not Found!" trace
        // line therefore shows the previous key's value, or null if no key has matched yet.
        Object parmValue = null;
        JavartDataItem item = null;
        while (itr.hasNext()) {
            /*
             * get the parmName String (Key) and get the paramValue attached to
             * the parmName
             */
            String status = "Found!";
            String parmKey = (String) itr.next();
            // Every request parameter is tried. Names that match no item are skipped, apart from
            // the trace line.
            ItemObject itemObj = locateItemInUIRecordByName(parmKey, uiRecd);
            item = itemObj.getItem();
            if (item != null) {
                parmValue = parms.get(parmKey);
                // The value is cast to String. A parameter map holding other value types would
                // raise ClassCastException here.
                item.assign(itemObj.getIndex(), (String) parmValue);
                // Both the element flag and the item-wide flag are set, so isAnyModified checks
                // see the change.
                item.setModified(itemObj.getIndex(), true);
                item.setModified(true);
            } else {
                status = "Not Found!";
            }
            /* issue trace string */
            if (tracing) {
                appTrace.put("   -->     Key = " + parmKey + "  Value = " + parmValue + "  Status = " + status);
            }
        }
    }

    /**
     * Copies to the target record all data items from the source record with
     * the same name. The check for name match is based on the item name.
     * 
     * @param fromRecd
     *            the from (source) record.
     * @param toRecd
     *            the to (target) record.
     */
    private void copySameNameItemsFromPageBeanRecordToInputPageRecord(EGLUIRecord fromRecd, EGLUIRecord toRecd) throws JavartException {
        // Names are compared as full qualified names, not leaf names as in
        // locateItemInUIRecordByName.
        Iterator fromItems = fromRecd.getItemList().iterator();
        HashMap toItems = createHashTableFromList(toRecd);
        while (fromItems.hasNext()) {
            // get the element from the list
            JavartDataItem fromItem = (JavartDataItem) fromItems.next();
            // get the qualified name of the item
            String fromName = fromItem.getName();
            // get the item from the toRecd list that corresponds to the from
            // Item
            JavartDataItem toItem = (JavartDataItem) toItems.get(fromName);
            // if not null then try to move the fields
            if (toItem != null) {
                // A failure converting one item, for example because of incompatible formats, is
                // ignored so that the remaining items are still copied. That item keeps its
                // previous value and is not flagged modified.
                try {
                    toItem.setFromBytes(fromItem.getBytes(3), 3);
                    toItem.setModified(true);
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Get the item inside the UIRecord that has the parameter name
     * 
     * @param paramName,
     *            String value.
     * @param uiRecd,
     *            EGLUIRecord where the parameter will be located from one of its
     *            data items.
     * @return ItemObject that describes the item for the parameter with the
     *         given name and uiRecord, or if not found, one with a null item.
     */
    public ItemObject locateItemInUIRecordByName(String paramName, EGLUIRecord uiRecd) {
        /*
         * create an ItemObject to hold the return item and initialize an
         * array_index
         */
        ItemObject itemObj = new ItemObject();
        int arrayIndex = 0;
        /*
         * set an arrayIndicator to false and check the arrayIndex into the item.
         */
        boolean parmNameIsArray = false;
        // A name ending in ".<integer>" is an array element, so "cust.3" gives index 3 and base
        // name "cust". If the text after the last dot is not an integer, the parameter matches
        // nothing, even if the name itself has dots.
        int lastDot = paramName.lastIndexOf('.');
        if (lastDot != -1) {
            try {
                String indexString = paramName.substring(lastDot + 1);
                arrayIndex = Integer.parseInt(indexString);
                itemObj.setIndex(arrayIndex);

                parmNameIsArray = true;

                /* strip off the array index */
                paramName = paramName.substring(0, lastDot);
            } catch (Exception ex) {
                /* return the item with null item */
                return itemObj;
            }
        }
        // Record item names carry an "EGL" prefix, so "cust" is looked up as "EGLcust".
        paramName = "EGL" + paramName; // to match the item in the page record

        /*
         * We now have paramName with the subscript stripped off in order to
         * attempt a match with contents of the page record
         */

        /* try to locate the item object whose name matches paramName */

        ArrayList listOfItemsInRecord = uiRecd.getItemList();
        JavartDataItem item = null;

        // The first item whose leaf name matches wins. The index is not checked against the item's
        // size here.
        for (int i = 0; i < listOfItemsInRecord.size(); i++) {
            item = (JavartDataItem) listOfItemsInRecord.get(i);
            String qualifiedName = item.getName();
            lastDot = qualifiedName.lastIndexOf('.');
            String leafItemName;

            if (lastDot != -1) {
                leafItemName = qualifiedName.substring(lastDot + 1);
            } else {
                leafItemName = qualifiedName;
            }

            if (leafItemName.equals(paramName)) {
                /*
                 * If there is match, then give back the item and the array
                 * index...
                 */
                itemObj.setItem(item);
                return itemObj;
            }

        }
        /* return the ItemObject containing the null item */
        return itemObj;

    }

    /**
     * Creates a hash table whose key is the item name and whose value is the
     * item.
     * 
     * @param recd
     *            the record containing the elements in the list.
     * @return HashMap, the hash map created from the list.
     */
    HashMap createHashTableFromList(EGLUIRecord recd) {
        // If two items share a qualified name, the later one replaces the earlier one in the map.
        int size = recd.getItemList().size();
        HashMap hMap = new HashMap(size);
        Iterator fromItems = recd.getItemList().iterator();
        while (fromItems.hasNext()) {
            // get the element from the list
            JavartDataItem fromItem = (JavartDataItem) fromItems.next();
            // get the qualified name of the item
            String fromName = fromItem.getName();
            // load the object into the hash table
            hMap.put(fromName, fromItem);
        }
        return hMap;
    }

    /**
     * Set the modify flag for a data item in the target UI record to true, if
     * the corresponding item in the source UI record is modified and has the
     * same name. This assumes the source and the target UI records have the
     * same structure.
     * 
     * @param fromRecd,
     *            the source UI record.
     * @param toRecd,
     *            the target UI Record.
     */
    public void setModifyFlagsForTargetUIR(EGLUIRecord fromRecd, EGLUIRecord toRecd) {
        Iterator fromItems = fromRecd.getItemList().iterator();
        Iterator toItems = toRecd.getItemList().iterator();
        // Items are paired by position, and the loop stops at the shorter list. The name check
        // only guards against a mismatch in structure; it does not realign the items.
        while (fromItems.hasNext() && toItems.hasNext()) {
            // get the element from the list
            JavartDataItem fromItem = (JavartDataItem) fromItems.next();
            JavartDataItem toItem = (JavartDataItem) toItems.next();
            // if the item has been modified, then set the corresponding item in
            // the
            // to list
            if (fromItem.isAnyModified()) {
                // get the qualified name of the item
                String fromName = fromItem.getName();
                String toName = toItem.getName();
                if (fromName.equals(toName)) {
                    /* set modified flag to true */
                    toItem.setModified(true);
                }
            }
        }
    }

    /**
     * Transfers to a program. An unqualified program name is qualified with
     * the package of this program.
     * 
     * @param appName,
     *            name by which program can be invoked.
     * @param inputRecord,
     *            the record to pass to the destination program. Can be null.
     * @param isEGL,
     *            true if the program being called is a EGL program.
     * @exception JavartException
     */
    public void dxfr(String appName, WorkingStorageRecord inputRecord, boolean isEGL) throws JavartException {
        appName = appName.trim();
        /* get class name of the program */
        String fullName = this.getClass().getName();
        /*
         * strip last name from the fullName yielding the qualifier
         */
        int dotIndex = fullName.lastIndexOf('.');
        // Only a dotless name is qualified. With class "p.q.Prog", "Other" becomes "p.q.Other". An
        // empty name would become "p.q.", which xfer avoids by checking the length first.
        if ((dotIndex != -1) && ((appName.indexOf('.')) == -1)) {
            appName = (fullName.substring(0, dotIndex)) + "." + appName;
        }
        /* check for trace */
        if (appTrace.traceIsOn()) {
            /* issue a trace entry */
            String traceMsg = "TRANSFER TO PROGRAM " + appName + ", ";
            if (!isEGL) {
                traceMsg += "non-";
            }
            traceMsg += "EGL, with record ";
            if (inputRecord == null) {
                traceMsg += "(null)";
            } else {
                traceMsg += inputRecord.getName();
            }
            appTrace.put("   " + traceMsg);
        }

        // clean up the server
        sru.transferCleanup(2);
        // build the input record byte array
        byte[] inputData = null;
        if (inputRecord != null) {
            inputData = inputRecord.getBytes(3);
        }
        // This method always ends by throwing ProgramTransfer. The run unit catches it to perform
        // the transfer, so no code after this call in the caller runs.
        throw new ProgramTransfer("TRANSFER_TO_PROGRAM", appName, getName(), (TextForm) null, inputData, isEGL, 2);
    }

    /**
     * Transfers to a transaction. A non-empty unqualified name is qualified
     * with the package of this program.
     * 
     * @param appName,
     *            name by which program can be invoked.
     * @param inputForm,
     *            the form to pass to the destination program.
     * @param inputRecord,
     *            the record to pass to the destination program. Can be null.
     * @param isEGL,
     *            true if the program being called is a EGL program.
     * @exception JavartException
     */
    public void xfer(String appName, TextForm inputForm, WorkingStorageRecord inputRecord, boolean isEGL) throws JavartException {
        appName = appName.trim();
        if ((appName.length() > 0) && ((appName.indexOf('.')) == -1)) {
            /* get class name of the program */
            String fullName = this.getClass().getName();

            /*
             * strip last name from the fullName yielding the qualifier
             */
            int dotIndex = fullName.lastIndexOf('.');
            if ((dotIndex != -1)) {
                appName = (fullName.substring(0, dotIndex)) + "." + appName;
            }
        }
        /* check for trace */
        if (appTrace.traceIsOn()) {
            /* issue a trace entry */
            String traceMsg = "TRANSFER TO TRANSACTION " + appName + ", ";
            if (!isEGL) {
                traceMsg += "non-";
            }
            traceMsg += "EGL, with record ";
            if (inputRecord == null) {
                traceMsg += "(null)";
            } else {
                traceMsg += inputRecord.getName();
            }
            traceMsg += " and form ";
            if (inputForm == null) {
                traceMsg += "(null)";
            } else {
                traceMsg += inputForm.getName();
            }
            appTrace.put("   " + traceMsg);
        }

        // commit the work if requested
        if (getSynchOnTrxTransfer() == true) {
            // The commit happens before cleanup and before the throw, so the work is made
            // permanent before control leaves this program. It is skipped when synchOnTrxTransfer
            // is false.
            commit();
        }

        // clean up the server
        sru.transferCleanup(1);
        // build the input record byte array
        byte[] inputData = null;
        if (inputRecord != null) {
            inputData = inputRecord.getBytes(3);
        }
        // No calling program name is passed for a transaction transfer, unlike dxfr, which passes
        // getName().
        throw new ProgramTransfer("TRANSFER_TO_TRANSACTION", appName, null, inputForm, inputData, isEGL, 1);
    }

    /**
     * Query the value of synchOnTrxTransfer
     * 
     * @return boolean, the value of synchOnTrxTransfer.
     */
    public boolean getSynchOnTrxTransfer() {
        return synchOnTrxTransfer;
    }

    /**
     * Set the value of synchOnTrxTransfer
     * 
     * @param newValue,
     *            the new value for synchOnTrxTransfer
     */
    public void setSynchOnTrxTransfer(boolean newValue) {
        synchOnTrxTransfer = newValue;
    }

    /**
     * Forwards the JSP execution to a specified label with the given page
     * record. The label is either a URL or the name of a JSP.
     * 
     * @param uir
     *            EGLUIRecord, the page record.
     * @param aLabel
     *            String, the target of the forward.
     * @param isURL
     *            boolean; true if target is a URL. Otherwise target is the JSP
     *            name.
     * @param pgm
     *            String, the name of the return program. Can be null.
     * @param recd
     *            JavartRecord, the return record for the return program. If null
     *            then do not set. Only used if pgm is not null.
     * @exception JavartException
     */
    public void forwardLabel(EGLUIRecord uir, String aLabel, boolean isURL, String pgm, JavartRecord recd) throws JavartException {
        /* issue a trace entry */
        boolean tracing = appTrace.traceIsOn();
        if (tracing) {
            // get the name of the uir we are forwarding/
            String uirName = (uir == null) ? null : uir.getName();
            // determine the text that covers the pgm and recd we are
            // forwarding
            String pgmName = (pgm == null) ? null : " Returning To: " + pgm;
            if (pgmName != null) {
                pgmName = (recd == null) ? pgmName : pgmName + " Passing :" + recd.getName();
            }
            // When pgm is null, string concatenation appends the text "null" to the trace line.
            appTrace.put("   --> Forward " + uirName + " To :  " + aLabel + pgmName);
        }

        EGLJsfSessionData sessionData = (EGLJsfSessionData) getServerRunUnit().getJsfSessionData();
        // uir is dereferenced here, so a null uir fails at this point, even though the trace code
        // above allows for it.
        String uirTypeName = uir.getRecordBeanName();
        int lastDot = uirTypeName.lastIndexOf('.');
        uirTypeName = uirTypeName.substring(lastDot + 1);
        byte[] data = uir.getBytes(3);

        /*
         * If the record's bean is the bean of the current page, update it with
         * the current record data; otherwise keep the data in the session data
         * to be placed on the new page.
         */
        if (uirTypeName.equals(sessionData.getBeanIdForCurrentPage())) {
            /* put in the data of the uirBean; */
            EGLPageBean uirBean = (EGLPageBean) sessionData.getBeanForCurrentPage();
            // When the bean belongs to the current page, it is updated in place. Otherwise the
            // data is parked in the session until the new page is built.
            uirBean.setBytes(data, 3);
        } else {
            /*
             * currentPage bean is a different type than input UIRecord; set the
             * record data into the session data to later be placed on the new
             * page.
             */
            sessionData.setInputPageRecord(uirTypeName, data);
        }

        /*
         * We are doing a return statement; we need to set the return program
         * and record content.
         */
        if (pgm != null) {
            sessionData.setReturnProgram(pgm);
            if (recd != null) {
                data = recd.getBytes(3);
                sessionData.setInputRecordContent(data);
            }
        }

        if (isURL) {
            // 5 marks a URL forward and 3 a JSP forward. exitWebProgram tests for state 5 to call
            // gotoURL instead of returning an outcome.
            sessionData.setForward(EGLJsfSessionData.STATE_FORWARD_URL, aLabel);
        } else {
            sessionData.setForward(EGLJsfSessionData.STATE_FORWARD, aLabel);
        }
        // The method always ends by throwing the transfer, so statements after forwardLabel in the
        // calling program are never reached.
        throw new ProgramTransfer("FORWARD", aLabel, null, (EGLUIRecord) null, null, true, 3);
    }

    /**
     * Handles the converse processing. The record is put on the page, control
     * is given back to the requesting thread, and once control returns the
     * input page record is set from the new request until it has no errors.
     * 
     * @param uir
     *            EGLUIRecord the record for the next iteration of the JSP.
     * @param label
     *            String, the target JSP.
     */
    public void converse(EGLUIRecord uir, String label) throws JavartException {
        String uirName = uir.getName();
        /* check for trace */
        boolean tracing = appTrace.traceIsOn();
        if (label == null) {
            label = this.getBeanNameWithoutQualifier(uir.getRecordBeanName());
        }
        if (tracing) {
            /* issue trace entry */
            appTrace.put("   --> Converse " + uirName + " With :  " + label);
        }

        /* make sure this uir is on the current page. */
        this.copyUIRToBean(uir);
        EGLJsfSessionData sessionData = (EGLJsfSessionData) this.getServerRunUnit().getJsfSessionData();
        sessionData.setForward(EGLJsfSessionData.STATE_CONVERSE, label);

        /* set the return program - now we get the program name */
        sessionData.setReturnProgram(this.getName());

        /* make the transaction permanent */
        this.commit();

        /* Give back control until someone gives this program control again. */
        do {
            // Each iteration hands control to the request thread and resumes on the next request.
            // The page is re-conversed until the input passes validation.
            waitForConverse();
            this.setInputPageRecord(uir);
        } while (uir.hasError());

        /* end the current segment */
        this.endSegment();

        /* Reset the on entry to application program state */
        sessionData.resetOnEntryToActionProgram();

        if (tracing) {
            appTrace.put("   <-- Converse " + uirName + " With :  " + label);
        }

    }

    /**
     * Copies the values from the UIRecord to the bean named by the record.
     * If the record name is the same as the bean of the current page then the
     * values are set directly into that bean; if not, the record is put in the
     * session data to be copied into the bean when the new page is processed.
     * 
     * @param uir
     *            EGLUIRecord.
     */
    private void copyUIRToBean(EGLUIRecord uir) throws JavartException {
        EGLJsfSessionData sessionData = (EGLJsfSessionData) this.getServerRunUnit().getJsfSessionData();
        String uirTypeName = this.getBeanNameWithoutQualifier(uir.getRecordBeanName());
        byte[] data = uir.getBytes(3);

        if (uirTypeName.equals(sessionData.getBeanIdForCurrentPage())) {
            /* put in the data of the uirBean; */
            EGLPageBean uirBean = (EGLPageBean) sessionData.getBeanForCurrentPage();
            uirBean.setBytes(data, 3);
        } else {
            /*
             * currentPage bean is a different type than input UIRecord; set the
             * record data into the session data to later be placed on the new
             * page.
             */
            sessionData.setInputPageRecord(uirTypeName, data);
        }
    }

    /**
     * Give back control until someone gives this program control again.
     */
    private void waitForConverse() {
        EGLJsfSessionData sessionData = (EGLJsfSessionData) this.getServerRunUnit().getJsfSessionData();

        /* block this thread and release the thread making the web request */
        EGLSemaphore sSem = sessionData.getServerSemaphore();
        // The server flag is cleared before the client flag is set. Otherwise a quick wakeup from
        // the request thread could be lost, and this thread would block forever.
        sSem.setValue(false);
        EGLSemaphore cSem = sessionData.getClientSemaphore();
        cSem.setValue(true);
        /* wait until the web request thread gives control back */
        sSem.waitUntilTrue();
    }

    /**
     * @return boolean; true if the current interface object has invalid data
     *         items.
     */

    public boolean hasError() {
        return this.getJsfInterfaceObject().hasError();
    }

}
