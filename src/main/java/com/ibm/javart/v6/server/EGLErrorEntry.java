/*
 * Holds one error message tied to an item or format name, in one of two forms that the type field
 * tells apart.
 */
package com.ibm.javart.v6.server;

public class EGLErrorEntry
{
    String itemFmtName=null;
    String msgRscID=null;
    String msgKey=null;
    String[] inserts=null;
    String msgText=null;
    /**
     * Set by the constructor: 1 means msgText holds literal text, 2 means msgRscID, msgKey and
     * inserts describe a message to build; the unused fields stay null.
     */
    int type=0;
    
    EGLErrorEntry(String pItemFmtName, String pMsgText)
    {
        this.itemFmtName=pItemFmtName;
        this.msgText=pMsgText;
        type=1;
    }
    
    EGLErrorEntry(String pItemFmtName, String pMsgRscID, String pMsgKey, String[] pInserts)
    {
        this.itemFmtName=pItemFmtName;
        this.msgRscID=pMsgRscID;
        this.msgKey=pMsgKey;
        this.inserts=pInserts;
        type=2;
    }
    
    int getType()
    {
        return type;
    }
    
    String getItemFmtName()
    {
        return itemFmtName;
    }
    
    String getMsgRscID()
    {
        return msgRscID;
    }
    
    String getMsgKey()
    {
        return msgKey;
    }
    
    String getMsgText()
    {
        return msgText;
    }
    
    String[] getMsgInserts()
    {
        return inserts;
    }
}
