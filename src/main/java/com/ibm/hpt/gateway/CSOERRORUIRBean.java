/*
 * Presents an error-information record as a UI bean. It links a VGUirCSOERRORUIR record to one
 * format per field, names the JSP template that renders it, and exposes each field by name. All
 * constructors chain to the three-argument one. That constructor creates the record and stores it
 * as the bean's record. Only then does it register the formats, because the formats are built from
 * the record's items. Setters push text into a field and getters look it up, both by the same name
 * strings used in addFormat, so those strings must stay identical.
 */
package com.ibm.hpt.gateway;

import com.ibm.vgj.uibean.VGDataElement;
import com.ibm.vgj.uibean.VGJChaItemFormat;
import com.ibm.vgj.uibean.VGJNumericItemFormat;
import com.ibm.vgj.uibean.VGJUIRecordBean;
import com.ibm.vgj.wgs.VGJException;

public class CSOERRORUIRBean extends VGJUIRecordBean
{
     /**
      * Typed handle on the record made in the constructor; setupEdits reads its items, so this
      * must be set before setupEdits runs.
      */
     VGUirCSOERRORUIR CSOERRORUIR = null;


public int getHashCode()
{
	return 1671;
}

public CSOERRORUIRBean() throws VGJException
{
	this("CSOERRORUIR");
}

public CSOERRORUIRBean(VGJUIRecordBean parent, String name, Integer recdOccurs ) throws VGJException
{
	super(parent,name,recdOccurs.intValue());
	// Assigns one new record to both the inherited recd and CSOERRORUIR; setupEdits below
	// dereferences CSOERRORUIR, so calling it before this line would throw a NullPointerException.
	this.recd = this.CSOERRORUIR = new VGUirCSOERRORUIR(this);
	setTitle("VisualAge Generator Transaction Error Information");
	setHelpText(null);
	setMessageTable(null);
	setupEdits();
	setSubmitValueItem(null);
}

public CSOERRORUIRBean(String name) throws VGJException
{
	// Defaults to a single occurrence of the record, with no parent bean.
	this(name, new Integer(1));
}

public CSOERRORUIRBean(String name, Integer recdOccurs) throws VGJException
{
	this(null,name,recdOccurs);
}

/**
 * Each setter passes the text under the same key registered in setupEdits, so a renamed field
 * needs both strings changed together.
 */
public void setDATEERROR(String newValue)
{
	setInputTextFor(newValue,"DATEERROR");
}

public void setMSGCOUNT(String newValue)
{
	setInputTextFor(newValue,"MSGCOUNT");
}

public void setMSGERROR(String newValue)
{
	setInputTextFor(newValue,"MSGERROR");
}

public void setPGMERROR(String newValue)
{
	setInputTextFor(newValue,"PGMERROR");
}

public void setTIMEERROR(String newValue)
{
	setInputTextFor(newValue,"TIMEERROR");
}

/**
 * Builds and registers a format for each record item: three labelled single-input character
 * fields, a numeric count, and a repeated message field.
 */
private void setupEdits()
{
	VGJChaItemFormat PGMERROR = new VGJChaItemFormat(CSOERRORUIR.PGMERROR);
	PGMERROR.setBean(this);
	PGMERROR.initializeInputs(1);
	PGMERROR.setLabel("Program In Error:");
	PGMERROR.setHelpText(null);
	PGMERROR.setOccurrenceItem(null);
	PGMERROR.setSelectedIndexItem(null);
	PGMERROR.setEditRoutine(null);
	PGMERROR.setEditTableName(null);
	PGMERROR.setMinInput(0);
	PGMERROR.setFill(' ');
	PGMERROR.setBoolean(false);
	PGMERROR.setInputRequired(false);
	PGMERROR.setUIType(2);
	PGMERROR.setFolding(false);
	addFormat("PGMERROR", PGMERROR);
	VGJChaItemFormat DATEERROR = new VGJChaItemFormat(CSOERRORUIR.DATEERROR);
	DATEERROR.setBean(this);
	DATEERROR.initializeInputs(1);
	DATEERROR.setLabel("Date of error:");
	DATEERROR.setHelpText(null);
	DATEERROR.setOccurrenceItem(null);
	DATEERROR.setSelectedIndexItem(null);
	DATEERROR.setEditRoutine(null);
	DATEERROR.setEditTableName(null);
	DATEERROR.setMinInput(0);
	DATEERROR.setFill(' ');
	DATEERROR.setBoolean(false);
	DATEERROR.setInputRequired(false);
	DATEERROR.setUIType(2);
	DATEERROR.setFolding(false);
	addFormat("DATEERROR", DATEERROR);
	VGJChaItemFormat TIMEERROR = new VGJChaItemFormat(CSOERRORUIR.TIMEERROR);
	TIMEERROR.setBean(this);
	TIMEERROR.initializeInputs(1);
	TIMEERROR.setLabel("Time of Error");
	TIMEERROR.setHelpText(null);
	TIMEERROR.setOccurrenceItem(null);
	TIMEERROR.setSelectedIndexItem(null);
	TIMEERROR.setEditRoutine(null);
	TIMEERROR.setEditTableName(null);
	TIMEERROR.setMinInput(0);
	TIMEERROR.setFill(' ');
	TIMEERROR.setBoolean(false);
	TIMEERROR.setInputRequired(false);
	TIMEERROR.setUIType(2);
	TIMEERROR.setFolding(false);
	addFormat("TIMEERROR", TIMEERROR);
	VGJNumericItemFormat MSGCOUNT = new VGJNumericItemFormat(CSOERRORUIR.MSGCOUNT);
	MSGCOUNT.setBean(this);
	MSGCOUNT.initializeInputs(1);
	MSGCOUNT.setUIType(0);
	addFormat("MSGCOUNT", MSGCOUNT);
	VGJChaItemFormat MSGERROR = new VGJChaItemFormat(CSOERRORUIR.MSGERROR);
	MSGERROR.setBean(this);
	// Forty inputs, but only slot 0 of the forty-entry label array is filled, so the label is
	// given once for the whole list; MSGCOUNT is set as the occurrence item for these inputs.
	MSGERROR.initializeInputs(40);
	String[] inputLabelsMSGERROR = new String[40];
	inputLabelsMSGERROR[0] = "Error messages:";
	MSGERROR.setLabel(inputLabelsMSGERROR);
	MSGERROR.setHelpText(null);
	MSGERROR.setOccurrenceItem(CSOERRORUIR.MSGCOUNT);
	MSGERROR.setSelectedIndexItem(null);
	MSGERROR.setEditRoutine(null);
	MSGERROR.setEditTableName(null);
	MSGERROR.setMinInput(0);
	MSGERROR.setFill(' ');
	MSGERROR.setBoolean(false);
	MSGERROR.setInputRequired(false);
	MSGERROR.setUIType(2);
	MSGERROR.setFolding(false);
	addFormat("MSGERROR", MSGERROR);
}

public VGDataElement getDATEERROR()
{
	return elementNamed("DATEERROR");
}

public VGDataElement getMSGCOUNT()
{
	return elementNamed("MSGCOUNT");
}

public VGDataElement getMSGERROR()
{
	return elementNamed("MSGERROR");
}

public VGDataElement getPGMERROR()
{
	return elementNamed("PGMERROR");
}

/**
 * Path of the JSP page that renders this bean.
 */
public String getTemplateName()
{
	return "/CSOERRORUIR.jsp";
}

public VGDataElement getTIMEERROR()
{
	return elementNamed("TIMEERROR");
}
}
