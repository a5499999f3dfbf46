/*
 * Exposes five converse-time variables of a ServerApp to a debugger through VariableList. Each
 * method picks the variable with a chain of name comparisons and reads or writes the matching
 * ServerApp field; eventKey can be shown but not assigned.
 */
package com.ibm.javart.v6.server;

import com.ibm.javart.v6.JavartUtil;

public class ConverseVarVariableList implements VariableList
{
    /**
     * Comma-separated names returned by getVariables; each one matches a branch in the methods
     * below.
     */
    private static final String EZE_NAMES = "commitOnConverse,eventKey,printerAssociation,segmentedMode,validationMsgNum";
    
    private ServerApp serverApp;
    
    public ConverseVarVariableList(ServerApp serverApp)
    {
        this.serverApp = serverApp;
    }

    /**
     * Returns a type description for each name; eventKey and any unknown name give an empty
     * string.
     */
    public String getAttributes(String pName)
    {
        if (pName.equals("commitOnConverse"))
        {
            return "num (1)";
        }
        else if (pName.equals("printerAssociation"))
        {
            return "char";
        }
        else if (pName.equals("eventKey"))
        {
            return "";
        }
        else if (pName.equals("segmentedMode"))
        {
            return "num (1)";
        }
        else if (pName.equals("validationMsgNum"))
        {
            return "smallint";
        }
        return "";
    }

    /**
     * Hands index i and the new text to the field's own assignDebugValue and returns its result;
     * eventKey and unknown names fall through to a VGJ0801E message naming pName.
     */
    public String assignDebugValue(String pName, String pValue, int i)
    {
        if (pName.equals("commitOnConverse"))
        {
            return serverApp.EZECNVCM.assignDebugValue(i, pValue);
        }
        else if (pName.equals("printerAssociation"))
        {
            return serverApp.ezePrinterAssociation.assignDebugValue(i, pValue);
        }
        else if (pName.equals("segmentedMode"))
        {
            return serverApp.EZESEGM.assignDebugValue(i, pValue);
        }
        else if (pName.equals("validationMsgNum"))
        {
            return serverApp.EZEMNO.assignDebugValue(i, pValue);
        }
        return JavartUtil.buildMessage(serverApp.getRunUnit(), "VGJ0801E", new String[] {pName});
    }
    
    public String getVariables()
    {
        return EZE_NAMES;
    }

    /**
     * Agrees with assignDebugValue: the four names it handles return true, while eventKey and
     * anything else return false.
     */
    public static boolean isModifiable(String pName)
    {
        if (pName.equals("commitOnConverse")
            || pName.equals("printerAssociation")
            || pName.equals("segmentedMode")
            || pName.equals("validationMsgNum"))
        {
            return true;
        }
        return false;
    }        
    
    /**
     * The eventKey branch ignores pOccurs and uses EZEAID.toString(); unknown names give an empty
     * string.
     */
    public String toDebugString(String pName, int pOccurs)
    {
        if (pName.equals("commitOnConverse"))
        {
            return serverApp.EZECNVCM.toDebugString(pOccurs);
        }
        else if (pName.equals("eventKey"))
        {
            return serverApp.EZEAID.toString();
        }
        else if (pName.equals("printerAssociation"))
        {
            return serverApp.ezePrinterAssociation.toDebugString(pOccurs);
        }
        else if (pName.equals("segmentedMode"))
        {
            return serverApp.EZESEGM.toDebugString(pOccurs);
        }
        else if (pName.equals("validationMsgNum"))
        {
            return serverApp.EZEMNO.toDebugString(pOccurs);
        }
        
        return "";
    }   
    
    /**
     * Every variable here has a single occurrence, so the count is always 1.
     */
    public int getOccurs(String pName)
    {
        return 1;
    }
    
    public String getName()
    {
        return "ConverseVar";
    }
}
