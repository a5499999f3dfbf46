package com.ibm.javart.v6.gateway;

import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.format.EGLChaItemFormat;
import com.ibm.javart.v6.format.EGLNumericItemFormat;
import com.ibm.javart.v6.server.EGLPageBean;
import com.ibm.javart.v6.server.EGLPageBeanException;
import com.ibm.javart.v6.server.EGLUiBean;

/**
 * UI bean for the CSOERRORUIR error page.
 */
public class CSOERRORUIRBean extends EGLUiBean 
{
	VGUirCSOERRORUIR CSOERRORUIR = null;
	


/**
 * Default constructor for this class, using the name CSOERRORUIR.
 */
public CSOERRORUIRBean() throws JavartException
{
	this("CSOERRORUIR");
}
/**
 * This constructor creates the record, initializes it and sets up the item formats.
 * @param lrows The number of records used to define the UI bean.
 */  
  
public CSOERRORUIRBean(EGLPageBean masterBean, String id, Integer lrows) throws JavartException
{
	super(masterBean,id,lrows.intValue());

	// The record is stored both in the inherited recd field and in the typed field, and setupEdits
	// reads its items from the typed field.
	recd = CSOERRORUIR = new VGUirCSOERRORUIR(this.getActionApp(),"CSOERRORUIR"); 

	// initialize the record's items
	CSOERRORUIR.setInitialValues();
	// set up the formats
	setupEdits();
	// Pass a null submit value item so that no item receives a submit value.
	this.setSubmitValueItem(null);

	//call eglOnPageLoad method call back.
	eglOnPageLoad();
}
/**
 * This constructor creates the bean with a single record.
 */  
  
public CSOERRORUIRBean(String id) throws JavartException
{
	// A bean made without a row count holds a single record.
	this(id,new Integer(1));
}
/**
 * This constructor creates the bean without a master bean.
 * @param rows The number of records used to define the UI bean.
 */  
  
public CSOERRORUIRBean(String id, Integer rows) throws JavartException
{
    this(null, id, rows);

}  

/**
 * This method returns the value of the DATEERROR item
 *
 * @return String The value of DATEERROR
 * @throws EGLPageBeanException Exception thrown by EGL extended pageBean method
 */
public String getDATEERROR() throws EGLPageBeanException
{
	return this.getSimpleItem("DATEERROR");
}

/**
 * This method gets the record data hash code.
 */  
public int getHashCode()
{
	// A fixed value returned as the record data hash code.
	return 1671;
}
/**
 * This method returns the value of the MSGCOUNT item
 *
 * @return String The value of MSGCOUNT
 * @throws EGLPageBeanException Exception thrown by EGL extended pageBean method
 */
public String getMSGCOUNT() throws EGLPageBeanException
{
	return this.getSimpleItem("MSGCOUNT");
}

/**
 * This method returns the value of the MSGERROR item
 *
 * @return String[] The value of MSGERROR
 * @throws EGLPageBeanException Exception thrown by EGL extended pageBean method
 */
public String[] getMSGERROR() throws EGLPageBeanException
{
	return this.getItemStringArray("MSGERROR");
}

/**
 * This method returns the value of the PGMERROR item
 *
 * @return String The value of PGMERROR
 * @throws EGLPageBeanException Exception thrown by EGL extended pageBean method
 */
public String getPGMERROR() throws EGLPageBeanException
{
	return this.getSimpleItem("PGMERROR");
}

/**
 * This method gets the templateName
 */  
public String getTemplateName() 
{
	return "/CSOERRORUIR.jsp";
}

/**
 * This method returns the value of the TIMEERROR item
 *
 * @return String The value of TIMEERROR
 * @throws EGLPageBeanException Exception thrown by EGL extended pageBean method
 */
public String getTIMEERROR() throws EGLPageBeanException
{
	return this.getSimpleItem("TIMEERROR");
}

/**
 * This method sets the value of the DATEERROR item
 *
 * @param String The Input value of DATEERROR
 * @throws EGLPageBeanException Exception thrown by EGL extended pageBean method
 */
public void setDATEERROR(String value) throws EGLPageBeanException
{
	setInputTextFor(value, "DATEERROR");
}

/**
 * This method sets the value of the MSGCOUNT item
 *
 * @param String The Input value of MSGCOUNT
 * @throws EGLPageBeanException Exception thrown by EGL extended pageBean method
 */
public void setMSGCOUNT(String value) throws EGLPageBeanException
{
	setInputTextFor(value, "MSGCOUNT");
}

/**
 * This method sets the value of the MSGERROR item
 *
 * @param String[] The Input value of MSGERROR
 * @throws EGLPageBeanException Exception thrown by EGL extended pageBean method
 */
public void setMSGERROR(String[] value) throws EGLPageBeanException
{
	setInputTextArrayFor(value, "MSGERROR");
}

/**
 * This method sets the value of the PGMERROR item
 *
 * @param String The Input value of PGMERROR
 * @throws EGLPageBeanException Exception thrown by EGL extended pageBean method
 */
public void setPGMERROR(String value) throws EGLPageBeanException
{
	setInputTextFor(value, "PGMERROR");
}

/**
 * This method sets the value of the TIMEERROR item
 *
 * @param String The Input value of TIMEERROR
 * @throws EGLPageBeanException Exception thrown by EGL extended pageBean method
 */
public void setTIMEERROR(String value) throws EGLPageBeanException
{
	setInputTextFor(value, "TIMEERROR");
}

/**
 * @private
 * 
 * Set up the formats for the items in this bean
 */
private void setupEdits()
{

	EGLChaItemFormat newEds;

	newEds = null;
	newEds = new EGLChaItemFormat(CSOERRORUIR.PGMERROR);	
	newEds.setBean(this);		       
	newEds.initializeInputs(1);
	newEds.setOccurrenceItem(null); 
	newEds.setSelectedIndexItem(null); 
	newEds.setEditRoutine(null); 
	newEds.setEditTableName(null); 
	newEds.setMinInput(0); 
	newEds.setFillCharacter(' ');
	newEds.setBoolean(false);
	newEds.setInputRequired(false);
	newEds.setItemType(2);
	newEds.setFolding(false);
	addFormat("PGMERROR",newEds, null);

	newEds = null;
	newEds = new EGLChaItemFormat(CSOERRORUIR.DATEERROR);	
	newEds.setBean(this);		       
	newEds.initializeInputs(1);
	newEds.setOccurrenceItem(null); 
	newEds.setSelectedIndexItem(null); 
	newEds.setEditRoutine(null); 
	newEds.setEditTableName(null); 
	newEds.setMinInput(0); 
	newEds.setFillCharacter(' ');
	newEds.setBoolean(false);
	newEds.setInputRequired(false);
	newEds.setItemType(2);
	newEds.setFolding(false);
	addFormat("DATEERROR",newEds, null);

	newEds = null;
	newEds = new EGLChaItemFormat(CSOERRORUIR.TIMEERROR);	
	newEds.setBean(this);		       
	newEds.initializeInputs(1);
	newEds.setOccurrenceItem(null); 
	newEds.setSelectedIndexItem(null); 
	newEds.setEditRoutine(null); 
	newEds.setEditTableName(null); 
	newEds.setMinInput(0); 
	newEds.setFillCharacter(' ');
	newEds.setBoolean(false);
	newEds.setInputRequired(false);
	newEds.setItemType(2);
	newEds.setFolding(false);
	addFormat("TIMEERROR",newEds, null);

	newEds = null;
	EGLNumericItemFormat newNeds;
	newNeds = new EGLNumericItemFormat(CSOERRORUIR.MSGCOUNT);	
	newNeds.setBean(this);		       
	newNeds.initializeInputs(1);
	newNeds.setItemType(0);
	addFormat("MSGCOUNT",newNeds, null);

	newNeds = null;
	newEds = new EGLChaItemFormat(CSOERRORUIR.MSGERROR);	
	newEds.setBean(this);		       
	// MSGERROR is an array of 40 occurrences, and MSGCOUNT, set below as its occurrence item,
	// holds how many of them are in use.
	newEds.initializeInputs(40);
	// This array has exactly 40 entries, matching the occurrence count, but it is never passed to
	// the format.
	String[] temp = {"Error messages:", null, null, null, null, null, null, null, null, null, null, null, null,
			null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
			null, null, null, null, null, null, null, null, null, null};
	newEds.setOccurrenceItem(CSOERRORUIR.MSGCOUNT); 
	newEds.setSelectedIndexItem(null); 
	newEds.setEditRoutine(null); 
	newEds.setEditTableName(null); 
	newEds.setMinInput(0); 
	newEds.setFillCharacter(' ');
	newEds.setBoolean(false);
	newEds.setInputRequired(false);
	newEds.setItemType(2);
	newEds.setFolding(false);
	addFormat("MSGERROR",newEds, null);

}
}
