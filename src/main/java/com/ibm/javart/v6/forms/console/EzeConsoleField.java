/*
 * Models one field of a console form as a flexible container whose settings live in named
 * properties, not Java fields. The constructor registers every property with its type, and the
 * getters and setters then read and write those properties through Utility. Screen placement is
 * kept apart in a Point (x is the column, y the row), a length and a list of segments. When no
 * segment was added, the first segment query creates one from the position and length. Each text
 * and key pair for comment, help and initial value clears the other when set. Equality and hashing
 * follow the field's name property.
 */
package com.ibm.javart.v6.forms.console;

import com.ibm.javart.v6.FlexibleContainer;
import com.ibm.javart.v6.JavartDataItem;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.forms.common.Utility;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

public class EzeConsoleField extends FlexibleContainer {

	/**
	 * Column in x and row in y, starting at (1,1); getPosition hands out this same object, so a
	 * caller that changes it moves the field.
	 */
	private Point position;
	private int length;
	/**
	 * Holds SegmentInfo entries in the order added, and that order is the index used by
	 * getSegmentPosition and getSegmentLength.
	 */
	private List segments;
	/**
	 * Kept alongside the binding property, which stores only the item's name.
	 */
	private JavartDataItem boundItem;
	
	/**
	 * One screen run of the field, given by its row, column and length.
	 */
	private class SegmentInfo
	{
		public int segrow, segcol, seglength; 
		
		public SegmentInfo(int row, int col, int length)
		{
			segrow = row; segcol = col; seglength = length;			
		}
	}
	
	
	/**
	 * Stored as given, not copied; null means no valid values were set, which is what
	 * isSetValidValues reports.
	 */
	private Object[][] validValues = null; 
	
	/**
	 * The form is passed up as the container, which is why getForm can cast it back.
	 * initProperties runs before setFieldName and setType because those two write properties it
	 * registers.
	 */
	public EzeConsoleField(ConsoleForm form, String name) throws JavartException{
		super(ConsoleLib.getApp(), name, form);
		
		segments = new ArrayList();
		boundItem = null;
		// Default placement is row 1, column 1; length stays 0 until setLength is called.
		position = new Point(1,1);		
		initProperties();
		setFieldName(name);
		setType(0);
	}
	
	public int getFormRow() throws JavartException {
		return position.y;
	}	

	public int getFormCol() throws JavartException {
		return position.x;
	}
	
	/**
	 * Moves the field but not a segment already created, because initSegmentInfo copies position
	 * and length only once, when the list is empty; setLength has the same limit.
	 */
	public void setPosition(int row, int col) throws JavartException {
		position.y = row;
		position.x = col;		
	}
	
	public Point getPosition() throws JavartException {
		return position;
	}
	
	public int getLength() throws JavartException {
		return length;
	}
	
	public void setLength(int length) throws JavartException {
		this.length = length;
	}
	
	public ConsoleForm getForm() {
		// Casts back the ConsoleForm that the constructor passed as container.
		return (ConsoleForm)getContainer();
	}
	
	/**
	 * Segments added here stand in for the default single segment only if they come before the
	 * first segment query; after that query the default segment stays at index 0 and new ones
	 * follow it.
	 */
	public void addSegment(int row, int col, int seglength)
	{
		SegmentInfo seg = new SegmentInfo(row, col, seglength);
		segments.add(seg);
	}
	
	public EzePresentationAttributes getPresentationAttributes() throws JavartException
	{
		// Builds a new object from the color, highlight and intensity properties on each call;
		// setPresentationAttributes writes the same three back.
		return new EzePresentationAttributes(getColor(), getHighlight(), getIntensity());
	}
	
	public void setPresentationAttributes(EzePresentationAttributes attr) throws JavartException
	{
		setColor(attr.getColor());
		setHighlight(attr.getHighlight());
		setIntensity(attr.getIntensity());
	}
	
	// a field without a name is constant text
	public boolean isConstant() throws JavartException
	{
		String fname = getFieldName();
		// Both null and empty names count as constant here, while equals falls back to identity
		// only for null.
		return (fname == null) || (fname.length() == 0);	
	}
	
	private void initSegmentInfo()
	{
		// Without explicit segments the field is one contiguous segment; 
		// segments that were already added are used as they are.
		if (segments.size() > 0)
		{
			return;  // already done
		}
		
		// Example: a field at row 3, column 5 with length 10 gets the single segment (3, 5, 10).
		// The values are copied at this moment and do not follow later changes.
		addSegment(position.y, position.x, length);
	}
	
	public int getNumSegments()
	{
		initSegmentInfo();
		return segments.size();
	}
	
	public Point getSegmentPosition(int index)
	{
		initSegmentInfo();
		// The index is checked against the segment count, so a negative or too-large index yields
		// null instead of an exception.
		if ((index >= 0) && (index < getNumSegments()))
		{
			SegmentInfo info = (SegmentInfo) segments.get(index);
			// Column goes in x and row in y, the same layout as position.
			return new Point(info.segcol, info.segrow);	
		}
		
		return null;
	}
	
	public int getSegmentLength(int index)
	{
		initSegmentInfo();
		if ((index >= 0) && (index < getNumSegments()))
		{
			SegmentInfo info = (SegmentInfo) segments.get(index);
			return info.seglength;		
		}
		// An out-of-range index gives length 0 rather than an exception.
		return 0;
	}
	
	
	public Object getContent() throws JavartException {
		return this;
	}
	
	public JavartDataItem getBoundItem()
	{
		return boundItem;
	}

	public int getBoundItemIndex()
	{
		return 0;
	}
	
	public void setBinding(JavartDataItem item) throws JavartException {
		// Only the item's name goes into the binding property, while the item itself is kept in
		// boundItem. A null item throws NullPointerException before either is changed.
		Utility.setStringProperty(this, "binding", item.getName());
		boundItem = item;
	}
	
	
	/**
	 * Each property is registered with its type before any default is written, and highlight has
	 * its own registration method. The values set afterwards are the field's starting values.
	 * linewrap starts at 2, the same value getWordwrap reports for fields with one segment.
	 */
	private void initProperties() throws JavartException {
		initStringProperty("name");
		initStringProperty("comment");
		initStringProperty("commentkey");
		initStringProperty("initialvalue");
		initStringProperty("initialvaluekey");
		initStringProperty("value");
		initBooleanProperty("autonext");
		initIntProperty("linewrap");
		initStringProperty("editor");
		initStringProperty("binding");
		initIntProperty("datatype");
		initStringProperty("SQLColumnName");
		initStringProperty("help");
		initStringProperty("helpmsgkey");
		initBooleanProperty("protect");
		initStringProperty("pattern");
		initIntProperty("align");
		initIntProperty("caseformat");
		initBooleanProperty("masked");
		initIntProperty("minimuminput");
		initBooleanProperty("inputrequired");
		initBooleanProperty("verify");
		initStringProperty("dateformat");
		initStringProperty("numericformat");
		initStringProperty("timeformat");
		initStringProperty("timestampformat");
		initBooleanProperty("isboolean");
		initIntProperty("color");
		initIntProperty("intensity");
		initHighlightProperty();
		
		setColor(0);
		setHighlight(1);
		setIntensity(0);
		setWordwrap(2);
		setAlign(1);
		setCaseFormat(1);
	}
	
	public String getFieldName() throws JavartException {
		return Utility.getStringProperty(this, "name");
	}
	public void setFieldName(String name) throws JavartException {
		Utility.setStringProperty(this, "name", name);
	}
	
	public int getColor() throws JavartException {
		return Utility.getIntProperty(this, "color");
	}
	public void setColor(int value) throws JavartException {
		Utility.setIntProperty(this, "color", value);
	}
	
	public int getIntensity() throws JavartException {
		return Utility.getIntProperty(this, "intensity");
	}
	public void setIntensity(int value) throws JavartException {
		Utility.setIntProperty(this, "intensity", value);
	}
	
	public int getHighlight() throws JavartException {
		return Utility.getHighlightProperty(this);
	}
	public void setHighlight(int value) throws JavartException {
		Utility.setHighlightProperty(this, value);
	}
	
	public boolean isAutonext() throws JavartException {
		return Utility.getBooleanProperty(this, "autonext");
	}
	
	public void setAutonext(boolean autonext) throws JavartException {
		Utility.setBooleanProperty(this, "autonext", autonext);
	}
	
	public String getCommentKey() throws JavartException {
		return Utility.getStringProperty(this, "commentkey");
	}
	
	public String getCommentText() throws JavartException {
		return Utility.getStringResourceProperty(this, "comment", "commentkey");
	}		
	
	public void setCommentText(String comment) throws JavartException {
		// Non-empty text clears the key. setCommentKey("") then leaves the text alone because its
		// empty argument fails the check, so the mutual calls stop after one step. Null or empty
		// text leaves the key as it was.
		Utility.setStringProperty(this, "comment", comment);
		if(comment != null && comment.length() > 0)
			setCommentKey("");
	}
	
	public void setCommentKey(String commentKey) throws JavartException {
		Utility.setStringProperty(this, "commentkey", commentKey);
		if (commentKey != null && commentKey.length() > 0)
			setCommentText("");
	}	
	
	
	public String getHelpKey() throws JavartException {
		return Utility.getStringProperty(this, "helpmsgkey");
	}
	
	
	public String getHelpText() throws JavartException {
		return Utility.getStringResourceProperty(this, "help", "helpmsgkey", false);
	}
	
	
	public void setHelpText(String text) throws JavartException {
		// Same pairing rule as the comment: a non-empty value empties the key, and the empty value
		// passed back ends the calls.
		Utility.setStringProperty(this, "help", text);
		if (text != null && text.length() > 0)
			setHelpKey("");
	}
	
	public void setHelpKey(String key) throws JavartException {
		Utility.setStringProperty(this, "helpmsgkey", key);
		if (key != null && key.length() > 0)
			setHelpText("");
	}	

	public String getEditor() throws JavartException {
		return Utility.getStringProperty(this, "editor");
	}
	
	public void setEditor(String editor) throws JavartException {
		Utility.setStringProperty(this, "editor", editor);
	}
	
	public String getInitialValueKey() throws JavartException {
		return Utility.getStringProperty(this, "initialvaluekey");
	}
	
	public String getInitialValue() throws JavartException {
		return Utility.getStringResourceProperty(this, "initialvalue", "initialvaluekey");
	}		

	public void setInitialValueText(String initialValue) throws JavartException {
		// Same pairing rule for initialvalue and initialvaluekey.
		Utility.setStringProperty(this, "initialvalue", initialValue);
		if(initialValue != null && initialValue.length() > 0)
			setInitialValueKey("");
	}

	public void setInitialValueKey(String initialValueKey) throws JavartException {
		Utility.setStringProperty(this, "initialvaluekey", initialValueKey);
		if(initialValueKey != null && initialValueKey.length() > 0)
			setInitialValueText("");
	}

	public boolean isProtect() throws JavartException {
		return Utility.getBooleanProperty(this, "protect");
	}

	public void setProtect(boolean yesno) throws JavartException {
		Utility.setBooleanProperty(this, "protect", yesno);
	}

	public int getType() throws JavartException {
		return Utility.getIntProperty(this, "datatype");
	}

	public void setType(int type) throws JavartException {
		Utility.setIntProperty(this, "datatype", type);
	}

	
	public String getValue() throws JavartException {
		return Utility.getStringProperty(this, "value");
	}

	public void setValue(String value) throws JavartException {
		Utility.setStringProperty(this, "value", value);
	}
	
	public void setWordwrap(int value) throws JavartException {
		Utility.setIntProperty(this, "linewrap", value);
	}
	
	public int getWordwrap() throws JavartException {
		// A field with fewer than two segments reports 2 whatever linewrap holds. Calling this
		// also creates the default segment if none was added, which fixes its position and length.
		if (getNumSegments() < 2)
			return 2; // line wrap applies only to multi-segment fields
		
		return Utility.getIntProperty(this, "linewrap");
	}
	
	public void setCaseFormat(int value) throws JavartException {
		Utility.setIntProperty(this, "caseformat", value);
	}
	
	public int getCaseFormat() throws JavartException {
		return Utility.getIntProperty(this, "caseformat");
	}	
	
	public void setMasked(boolean yesno) throws JavartException {
		Utility.setBooleanProperty(this, "masked", yesno);
	}
	
	public boolean isMasked() throws JavartException {
		return Utility.getBooleanProperty(this, "masked");
	}
	
	public void setAlign(int value) throws JavartException {
		Utility.setIntProperty(this, "align", value);
	}
	
	public int getAlign() throws JavartException {
		return Utility.getIntProperty(this, "align");
	}	

	public void setBoolean(boolean yesno) throws JavartException {
		Utility.setBooleanProperty(this, "isboolean", yesno);
	}
	
	public boolean isBoolean() throws JavartException {
		return Utility.getBooleanProperty(this, "isboolean");
	}

	public void setPattern(String value) throws JavartException {
		Utility.setStringProperty(this, "pattern", value);
	}
	
	public String getPattern() throws JavartException {
		return Utility.getStringProperty(this, "pattern");
	}

	public void setTimeFormat(String pattern) throws JavartException
	{
		Utility.setStringProperty(this, "timeformat", pattern);
	}
	
	public boolean isSetTimeFormat() throws JavartException
	{
		// A null or empty pattern counts as not set; the date, timestamp and numeric format checks
		// below use the same rule.
		return ((getTimeFormat() == null || getTimeFormat().length() == 0) ? false : true);
	}
	
	public String getTimeFormat() throws JavartException
	{
		return Utility.getStringProperty(this, "timeformat");
	}	
	
	public void setDateFormat(String pattern) throws JavartException
	{
		Utility.setStringProperty(this, "dateformat", pattern);
	}
	
	public boolean isSetDateFormat() throws JavartException
	{
		return ((getDateFormat() == null || getDateFormat().length() == 0) ? false : true );
	}
	
	public String getDateFormat() throws JavartException
	{
		return Utility.getStringProperty(this, "dateformat");
	}	
	
	public void setTimeStampFormat(String pattern) throws JavartException
	{
		Utility.setStringProperty(this, "timestampformat", pattern);
	}
	
	public boolean isSetTimeStampFormat() throws JavartException
	{
		return getTimeStampFormat() != null && getTimeStampFormat().length() != 0;
	}

	
	public String getTimeStampFormat() throws JavartException
	{
		return Utility.getStringProperty(this, "timestampformat");
	}	
	
	public void setNumericFormat(String pattern) throws JavartException
	{
		Utility.setStringProperty(this, "numericformat", pattern);
	}
	
	public boolean isSetNumericFormat() throws JavartException
	{
		return getNumericFormat() != null && getNumericFormat().length() != 0;
	}
	
	public String getNumericFormat() throws JavartException
	{
		return Utility.getStringProperty(this, "numericformat");
	}	
	
	public void setInputRequired(boolean yesno) throws JavartException
	{
		Utility.setBooleanProperty(this, "inputrequired", yesno);
	}
	
	public boolean isInputRequired() throws JavartException
	{
		return Utility.getBooleanProperty(this, "inputrequired");
	}	
	
	public void setMinimumInput(int value) throws JavartException
	{
		Utility.setIntProperty(this, "minimuminput", value);
	}

	public int getMinimumInput() throws JavartException {
		return Utility.getIntProperty( this, "minimuminput" );
	}
	
	public void setVerify(boolean yesno) throws JavartException
	{
		Utility.setBooleanProperty(this, "verify", yesno);
	}
	
	public boolean isVerify() throws JavartException
	{
		return Utility.getBooleanProperty(this, "verify");
	}		
	
	public String getSQLColumnName() throws JavartException
	{
		return Utility.getStringProperty(this, "SQLColumnName");
	}
	
	public void setSQLColumnName(String name) throws JavartException
	{
		Utility.setStringProperty(this, "SQLColumnName", name); 
	}	
	
	
	// fields are equal when their names are equal
	public boolean equals(Object obj)
	{		
		if (!(obj instanceof EzeConsoleField))
		{
			return false;
		}
		try
		{
			// A field with a null name (a constant) equals only itself.
			String name = this.getFieldName();
			String otherName = ((EzeConsoleField)obj).getFieldName();
			// Two fields whose names are both empty compare equal, since only null falls back to
			// identity.
			return (name == null) ? (this == obj) : name.equals(otherName);
		}
		catch (JavartException e)
		{
			// If reading either name fails, the fields count as unequal.
			return false;
		}
	}
	
	public int hashCode()
	{
		try
		{
			String name = this.getFieldName();
			// A null name and a failed lookup both hash to 0, which keeps the hash in line with
			// the name-based equals.
			return (name == null) ? 0 : name.hashCode();
		}
		catch (JavartException e)
		{
			return 0;
		}
	}

	
	public void setValidValues(Object[][] values)
	{		
		validValues = values;
	}
	
	public boolean isSetValidValues()
	{
		return (validValues != null);
	}
	
	public Object[][] getValidValues()
	{
		return validValues;
	}	

	public boolean invalidOnCall() { return true; }
	
	
}
