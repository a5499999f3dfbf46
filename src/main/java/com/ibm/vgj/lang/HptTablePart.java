package com.ibm.vgj.lang;

import com.ibm.vgj.wgs.VGJDataItem;
import com.ibm.vgj.wgs.VGJItemContainer;
import com.ibm.vgj.wgs.VGJTable;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/** 
 * This class is used to implement data parts derived from HPT tables.
 */
public class HptTablePart extends HptDataPart {
	public final static String COPYRIGHT = "(C) Copyright IBM Corp. 1999";

	/**
	 * HptTablePart constructor.
	 * @param name  the name of the data part to create.
	 * @param context a context or master part to associate with the new data part.
	 */
	public HptTablePart(String name, HptJavaContext context) {
		super();
        this.name = name;
		this.context = context;
		this.context.addDataPart(this);
	}

	/**
	 * Create fields from the table's high level items.
	 * The first item becomes the top level field; each following item
	 * is added as an array field beneath it.
	 * @see /com/ibm/vgj/lang/HptDataPart#createFields
	 */
	public void createFields() throws Exception {
		// Fields always start empty, so a part with no container or no columns ends up with no
		// fields rather than a null list.
		this.fields(new Vector());
	if (this.dataContainer() == null) return;
	Enumeration columns = this.dataContainer().getHighLevelItemList().elements();
	if (!columns.hasMoreElements()) return;
	VGJDataItem theColumn = (VGJDataItem) columns.nextElement();
	// The first high-level item becomes the only top-level field; every later column hangs beneath
	// it.
	HptField nextHptField = new HptArrayField(theColumn.getName(), theColumn, this, this);
	this.fields.addElement(nextHptField);
	nextHptField.fields(new Vector());
		while (columns.hasMoreElements()) {
			theColumn = (VGJDataItem) columns.nextElement();
			// Later columns take the first field as their parent, not the part itself.
			HptArrayField columnField = new HptArrayField(theColumn.getName(), theColumn, this, nextHptField);
			nextHptField.fields().addElement(columnField);
		}
	}
	/**
	 * Create all data fields, reusing fields from the cache where present.
	 * @param cache  a hash table of HptField objects. The key is the name of the field.
	 * @see /com/ibm/vgj/lang/HptDataPart#createFields
	 */
	public void createFieldsFrom(Hashtable cache) throws Exception {
		this.fields(new Vector());
	if (this.dataContainer() == null) return;
	Enumeration columns = this.dataContainer().getHighLevelItemList().elements();
	if (!columns.hasMoreElements()) return;
	VGJDataItem theColumn = (VGJDataItem) columns.nextElement();
	// Fields are reused by name, so two columns with the same name share one cached field object.
	HptField firstLevel = (HptField) cache.get(theColumn.getName());
	if (firstLevel == null) {
		firstLevel = new HptArrayField(theColumn.getName(), theColumn, this, this);
	}else{
		// A cached field is set up again with the current column and part, so it points at the new
		// data.
		firstLevel.setup(theColumn.getName(), theColumn, this, this);
	}
	this.fields.addElement(firstLevel);
	firstLevel.fields(new Vector());
	HptField nextHptField = firstLevel;
		while (columns.hasMoreElements()) {
			theColumn = (VGJDataItem) columns.nextElement();
			nextHptField = (HptField) cache.get(theColumn.getName());
			if (nextHptField == null) {
				// Unlike createFields, later columns here get the part as their parent even though
				// they are stored under the first field.
				nextHptField = new HptArrayField(theColumn.getName(), theColumn, this, this);
			}else{
				nextHptField.setup(theColumn.getName(), theColumn, this, this);
			}
			HptField nextParent = firstLevel;
			nextParent.fields().addElement(nextHptField);
			// Each later column builds its own subfields from the same cache, while the first
			// field gets none.
			nextHptField.createFieldsFrom(cache);
		}
	}
	/**
	 * Get all data from this part as a byte array.
	 * @return byte[] containing the data part's contents.
	 */
	public byte[] getByteData() throws Exception {
		// The whole table is serialized starting at offset 0.
		return ((VGJTable) this.dataContainer()).getBytes(0);
	}
	/**
	 * Return the data container for this part.
	 * 
	 * @return VGJItemContainer the data container for this part.
	 * @exception Exception thrown to indicate a problem finding or creating the data container.
	 */
	public VGJItemContainer getDataContainerForDataPart() throws Exception {
		return this.context().getDataContainerForTablePart(this);
	}
	/**
	 * This returns true because the receiver is a table part.
	 * @return boolean true if this object is a hpt table part.
	 */
	public boolean isHptTablePart() {
		return true;
	}
	/**
	 * Return true if this field represents a table's columns.
	 * If so, all the subfields need to be checked.
	 * @return boolean true if this field represents a table's columns.
	 */
	public boolean isTableColumns(HptField field) {
		// Only a field named exactly "table columns" is treated as a set of columns; the match is
		// case-sensitive.
		if ("table columns".equals(field.name())) {
		return true;
		}
		return false;
	}
	/**
	 * Set the entire data part's data via a byte array.
	 * @param value byte array, data for the field.
	 */
	public void setValue(byte[] value) throws Exception {
		((VGJTable) this.dataContainer()).setFromBytes(value, 0);
	}
	/**
	 * Set the value of the field at the given index to default.
	 * For table columns, each column is set to its default.
	 * @param field the field to set.
	 * @param index the index to set.
	 * @exception HptBadDigitsException if a bad value is put into the field.
	 */
	public void setValueToDefault(HptField field, int index) throws Exception {
		if (this.isTableColumns(field)) {
	// For a column set, the default goes into each column at the same index instead of into the
	// grouping field.
	Enumeration columns = field.fields().elements();
			while (columns.hasMoreElements()) {
				((HptField) columns.nextElement()).assignValueToDefault(index);
			}
		}else{
			field.assignValueToDefault(index);
		}
	}
	/**
	 * Return true if the data structure is equal to the default value.
	 * For tables, this checks all columns for checkForDefaultValue if
	 * isTableColumns.
	 * @see #isTableColumns
	 * @param field an HptField representing a table to check.
	 * @return true if all columns in the table are equal to their default values.
	 */
	public boolean valueIsDefault(HptField field) throws Exception {
		if (this.isTableColumns(field)) {
	Enumeration columns = field.fields().elements();
			while (columns.hasMoreElements()) {
				// The check stops at the first column that is not at its default; a column set
				// with no columns counts as default.
				if (!((HptField) columns.nextElement()).checkForDefaultValue()) return false;
			}
			return true;
		}else{
			return field.checkForDefaultValue();
		}
	}
}
