package com.ibm.javart.v6.forms.console;

import com.ibm.javart.v6.App;
import com.ibm.javart.v6.FlexibleContainer;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.forms.common.Utility;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * A console form keeps labels, named entry fields and array-element fields in separate lists,
 * filled by subclass initializers during construction.
 */
abstract public class ConsoleForm extends FlexibleContainer {

	private ArrayList labels;
	private ArrayList fields;
	private ArrayList allfields;
	private com.ibm.javart.v6.JavartDictionary defaultScreenRecord;

	/**
	 * Order matters: the properties must exist before setFormName and the subclass initializers
	 * write to them, and the form registers itself only once fully built.
	 */
	public ConsoleForm(String name) throws JavartException {
		super(ConsoleLib.getApp(),name, null); 
		labels = new ArrayList();
		fields = new ArrayList();
		allfields = new ArrayList();
		defaultScreenRecord = null;
		initProperties();
		setFormName(name);
		initializeLabels();
		initializeFields();
		initializeMaps();
		ConsoleLib.registerForm(this);
	}
	
	/**
	 * Properties are declared first, then given defaults: brackets shown and the default delimiter
	 * string.
	 */
	private void initProperties()throws JavartException{
		initStringProperty("name");
		initIntArrayProperty("formsize", 2);
		initBooleanProperty("showbrackets");
		initStringProperty("delimiters");
		//initialize the properties with default values
		setShowBrackets(true);
		setDelimiters(Messages.getString("ConsoleForm.STR_DEFAULT_DELIMITERS")); //$NON-NLS-1$
	}
	
	
	public String getFormName() throws JavartException{
		return Utility.getStringProperty(this, "name");
	}
	
	public void setFormName(String name) throws JavartException {
		Utility.setStringProperty(this, "name", name);
	}
	
	abstract protected void initializeLabels() throws JavartException;
	abstract protected void initializeFields() throws JavartException;
	abstract protected void initializeMaps() throws JavartException;

	
	/*
	 * Getters and setters which are tied into the properties.
	 */
	
	public char[] getDelimiters() throws JavartException{
		String delims = Utility.getStringProperty(this, "delimiters");
		// Fails if the delimiters property was never set; the constructor always sets it.
		return delims.toCharArray();
	}
	
	public void setShowBrackets(boolean yesno) throws JavartException{
		Utility.setBooleanProperty(this,"showbrackets", yesno);
	}
	
	/**
	 * Only the first three characters are used, each overwriting the same position of the default
	 * string; missing ones keep the default. For example, a one-character array replaces only the
	 * open bracket.
	 */
	public void setDelimiters(char[] chars) throws JavartException{
		StringBuffer newdelim = new StringBuffer(Messages.getString("ConsoleForm.STR_DEFAULT_DELIMITERS")); //$NON-NLS-1$
		// Inputs longer than three characters are cut to three, so the bracket getters never read
		// past index 2.
		int max = (chars.length >= 3) ? 3 : chars.length;
		for(int ii = 0; ii<max; ii++){
			newdelim.setCharAt(ii,chars[ii]);
		}
		Utility.setStringProperty(this, "delimiters", newdelim.toString());
	}
	
	public void setDelimiters(String chars) throws JavartException{
		setDelimiters(chars.toCharArray());
	}
	
	/*
	 * Get all of the labels.
	 */
	public ArrayList getLabels(){
		return labels;
	}
	
	/*
	 * Get all of the entry fields.
	 */
	public ArrayList getFields() {
		return fields;
	}	
	
	/*
	 * Get all fields which have constant array index.
	 */
	public ArrayList getNonArrayFields(){
	    // Returns the same list as getFields.
	    return fields;
	}
	
	/*
	 * Get all fields including any with var array indexes.
	 */
	public ArrayList getAllFields(){
	    return allfields;
	}
	
	/*
	 * Get all fields which are array elements (names are same, but keys are different)
	 */
	public ArrayList getArrayFields(){
	    // Works on a copy so removing the entry fields does not change allfields.
	    ArrayList ret = new ArrayList(allfields);
	    ret.removeAll(fields);
	    return ret;
	}
	
	/*
	 * Get the number of columns in the form (i.e. the maximum width of the
	 * scrollable area).
	 */
	public int getCols() throws JavartException{
		return Utility.getIntArrayProperty(this, "formsize", 1);
	}	
	
	/*
	 * Get the number of rows in the form (i.e. the maximum height of the
	 * scrollable area).
	 */
	public int getRows() throws JavartException {
		return Utility.getIntArrayProperty(this, "formsize", 0);
	}
	
	public void setSize(int rows, int cols) throws JavartException{
		Utility.setIntArrayProperty(this,"formsize", 0, rows);
		Utility.setIntArrayProperty(this,"formsize", 1, cols);
	}
	
	/*
	 * Calculate the number of rows by checking the row location of all of the
	 * fields (labels and entry fields). Account also for the fact that labels may
	 * have multiple, displaced segments.
	 */
	public int calcRows() throws JavartException{
		// Starts at 1, so a form with no fields still reports one row.
		int numberRows = 1;
		Iterator iter =  getAllFields().iterator();
		while (iter.hasNext()) {
			EzeConsoleField cf = (EzeConsoleField) iter.next();
			//Retrieve the position of all the variable's segments
			for (int index = 0; index < cf.getNumSegments(); index++) {
				Point p = cf.getSegmentPosition(index);
				if (p.y > numberRows) {
					numberRows = p.y;
				} 
			}
		}
		return numberRows;
	}
	
	/*
	 * Calculate the number of columns by checking the column location of all of the
	 * fields (labels and entry fields). Account also for the fact that labels may
	 * have multiple, displaced segments.
	 */
	public int calcColumns() throws JavartException{
		// Starts at 1; a segment's last column is its start plus length minus one, e.g. x=5 with
		// length 10 ends at column 14.
		int numberColumns = 1;
		Iterator iter =  getAllFields().iterator();
		while (iter.hasNext()) {
			EzeConsoleField cf = (EzeConsoleField) iter.next();
			//Retrieve the position of all the variable's segments
			for (int index = 0; index < cf.getNumSegments(); index++) {
				Point p = cf.getSegmentPosition(index);
				int lastcol = p.x+cf.getSegmentLength(index) - 1;
				if (lastcol > numberColumns) {
					numberColumns = lastcol;
				}
				
			}
		}
		return numberColumns;
	}

	/**
	 * Constants go to labels; entry fields need a positive length and a name not already used,
	 * otherwise the run is shut down with the matching message.
	 */
	public void addField(EzeConsoleField field) throws JavartException{
		if(field.isConstant()) {
			labels.add(field);
		}	else if(field.getLength() > 0) {
			String name = field.getFieldName();
			if(getField(name) != null)
				Utility.shutdown("VGJ1221E", new Object[]{name});
			fields.add(field);
		} else {
			Utility.shutdown("VGJ1222E", new Object[]{field.getName()});
		}
	}
	
	/**
	 * Appends without a duplicate check, unlike addField.
	 */
	public void addArrayField(EzeConsoleField field) {
	    allfields.add(field);
	}
	
	public boolean isShowBrackets() throws JavartException{
		return Utility.getBooleanProperty(this, "showbrackets");
	}
	
	public String getOpenBracket()throws JavartException{
		String delims = Utility.getStringProperty(this, "delimiters");
		// The delimiters string holds open, close and between characters at indexes 0, 1 and 2.
		return "" +delims.charAt(0);
	}
	
	public String getCloseBracket()throws JavartException{
		return "" + Utility.getStringProperty(this, "delimiters").charAt(1);
	}
	
	public String getBetweenBracket() throws JavartException{
		return "" + Utility.getStringProperty(this, "delimiters").charAt(2);
	}
	
	public EzeConsoleField searchAllFields(String fldname) throws JavartException {
	    Iterator iter = allfields.iterator();
	    while(iter.hasNext()) {
	        EzeConsoleField field = (EzeConsoleField) iter.next();
	        if(field.getFieldName().equals(fldname)) {
	            return field;
	        }
	    }
	    return null;
	}
	
	public EzeConsoleField getField(String fldname) throws JavartException {
		Iterator iter = fields.iterator();
		while(iter.hasNext()) {
			EzeConsoleField field = (EzeConsoleField) iter.next();
			if(field.getFieldName().equals(fldname)) {
				return field;
			}
		}
		return null;
	}
	
	public Object lookup(String fldname) throws JavartException{
		return getField(fldname);
	}
	
	/**
	 * Built once from the non-constant entry fields, each name mapped to itself, then cached;
	 * fields added later are not picked up.
	 */
	public com.ibm.javart.v6.JavartDictionary getDefaultScreenRecord() throws JavartException{
		if(defaultScreenRecord==null) {
			com.ibm.javart.v6.JavartDictionary dsr= new com.ibm.javart.v6.JavartDictionary(getApp(),"defaultScreenRecord",0,false,this);
			Iterator iter = getFields().iterator();
			while(iter.hasNext()){
				EzeConsoleField field =(EzeConsoleField)iter.next();
				if(!field.isConstant()){
					dsr.insert(field.getFieldName(),field.getFieldName());
				}
			}
			defaultScreenRecord = dsr;
		}
		return defaultScreenRecord;
	}
	
	public com.ibm.javart.v6.JavartDictionary getScreenRecordByName(String name) throws JavartException {
		Object sr = get(name).getContent();
		// Returns null when the named member holds something other than a dictionary.
		return (com.ibm.javart.v6.JavartDictionary)(sr instanceof com.ibm.javart.v6.JavartDictionary ? sr : null);
	}
	
	public Object getContent() throws JavartException{
		return this;
	}
	
	/**
	 * Keeps the cached screen record on the same app as the form.
	 */
	public void setApp(App newApp){
		super.setApp(newApp);
		if(defaultScreenRecord !=null){
			defaultScreenRecord.setApp(newApp);
		}
	}
	
	public void replaceField(EzeConsoleField field){
		if(fields.contains(field)){
			//Retrieve field's position and update reference
			int index = fields.indexOf(field);
			fields.set(index,field);
		}
	}
	
	/*
	 * Get all fields in the allfields array which have the given name.
	 */
	public ArrayList getArrayFields(String name) throws JavartException{
		ArrayList arrayFields = new ArrayList();
		Iterator iter = allfields.iterator();
		while (iter.hasNext()) {
			EzeConsoleField fld = (EzeConsoleField)iter.next();
			if (fld.getFieldName().equals(name)) {
				arrayFields.add(fld);
			}
		}
		return arrayFields;
	}
	
	/*
	 * Replace the fields that exist in the allfields array to ensure that they match the fields field.
	 */
	public void replaceArrayFields(ArrayList fieldList){
		if (allfields == null) return;
		if (fieldList == null) return;
		
		int fieldListSize = fieldList.size();
		if (fieldListSize <= 0) return;
		
		if (allfields.size() < fieldListSize) return;
		
		//Retrieve the index of the first array field so we know where to start from.
		int index = allfields.indexOf(fieldList.get(0));
		if (index < 0) return;
		
		//Iterate over all array fields and replace them in allfields array
		int fldidx = 0;
		// The loop visits fieldListSize entries starting at index, stopping at the end of
		// allfields; an element is replaced where it is not already the identical object.
		for (int ii=index; ii<index + fieldListSize && ii<allfields.size(); ii++, fldidx++) {
			if (fieldList.get(fldidx) != allfields.get(ii))
				allfields.set(ii, fieldList.get(fldidx));
		}
	}
	
	/**
	 * theApp is not used; the app always comes from the console library through the name-only
	 * constructor.
	 */
	public ConsoleForm(App theApp, String formName) throws JavartException {
		this(formName);
		Utility.USED(theApp);
	}

	
}
