/*
 * Builds the gateway URL for a link item from state set beforehand through the setters: program
 * name and package, first UI record and its package, and named link parameters. getGatewayURL
 * starts from the bean's base URL for the program and adds a query string only when a program name
 * is set. For the link UI type it then appends each stored parameter, taking strings and numbers
 * as they are and asking the bean for the format of data items. getSecureGatewayURL reuses the
 * same URL and rewrites its scheme to https.
 */
package com.ibm.javart.v6.format;

import com.ibm.hpt.gateway.GatewayException;
import com.ibm.javart.v6.BigNumber;
import com.ibm.javart.v6.JavartDataItem;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.server.EGLPageBeanException;

import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

/**
 * VGLinkItemFormat.java
 * 
 * Provides formatting for the link data type.
 *
 */
public class VGLinkItemFormat extends EGLDataItemFormat
{

  private String _programName = null; 

   private String _firstUIRecord = null;  
   private String _firstUIRecordPackage = null;  
   private String _programPackage = null;
   
   /**
    * Maps parameter names to a String, BigNumber or JavartDataItem, the three kinds that
    * getLinkParms knows how to turn into text.
    */
   private Hashtable _linkParms = new Hashtable();
   private boolean _newWindow = false;

   public static final String COPYRIGHT = 
           "(C) Copyright IBM Corp. 1999, 2000";

   public static final String VERSION = "4.5 FP3";



  public VGLinkItemFormat(JavartDataItem dataItem) {
    super(dataItem);
  }

  public VGLinkItemFormat(JavartDataItem  editItem,Locale loc) {
    super(editItem,loc);
  }

  public String getGatewayURL() throws JavartException,
        GatewayException
   {
    return getGatewayURL(0);
   }
  
  public String getGatewayURL(int index) throws JavartException,
      GatewayException {

        //Reference the gateway base URL from the VG base bean


         StringBuffer link = new StringBuffer(getVgBean().getGatewayURL(_programName));

         // Without a program name the bare base URL is returned, with no query string.
         if(_programName != null)
         {                    
                // The program parameter is the first query item, so it carries no leading
                // ampersand, while every later piece adds its own.
                link.append("?");                                   
                link.append(getProgramParm());                                  
                link.append(getProgramPackageParm());                  
                link.append("&hptExec=Y");                  
                link.append(getRecordParm());                  
                link.append(getRecordPackageParm());               

                // UI type 16: link item
                if(getUIType() == UITYPE_LINK)
                {      
                    // Link parameters are added only for the link UI type; other types get just
                    // the program and record part.
                    link.append (getLinkParms(index));                        
                }           
        }      
        return link.toString();
    }

  private String getLinkParms()
    throws JavartException, GatewayException
   {  
    return getLinkParms(0);
   }
  
  private String getLinkParms(int index) throws JavartException, GatewayException
  {                 
        StringBuffer sb = new StringBuffer();         
        // Parameters come from a Hashtable enumeration, so their order in the query string is not
        // defined.
        Enumeration parmNames = _linkParms.keys();
     
        while(parmNames.hasMoreElements())          
        {
            String parmName = (String)parmNames.nextElement();
            Object obj = _linkParms.get(parmName);
            String value = null;             
                                
            if(obj instanceof String ) {
                        //if the value is a string use directly                     
                        value = (String)obj;
            }
            else if(obj instanceof BigNumber)
            {
                     //if the value is a BigNumber use directly                     
                     value = obj.toString();
            }
            else  {                       
                //if it is a JavartDataItem, get the formatted value from the format object...
                EGLDataItemFormat format = (EGLDataItemFormat)getVgBean().getFormatFromItem((JavartDataItem)obj);
                
                try {
                    // Indexed text is used only for a multi-occurrence item with an index in
                    // range; a single-occurrence item always gives its unindexed text. With occurs
                    // 3, index 2 takes the indexed text, while index 3 gives an empty value after
                    // a trace message.
                    if( format.getOccurs() > 1 && index < format.getOccurs())
                    {
                        value = format.trim(format.getFormattedText(index));
                        
                    } else if( format.getOccurs() == 1 )
                    {
                        value = format.trim(format.getFormattedText());
                        
                    } else {                        
                        trace("getLinkParms - Index, " + index + ", is out of range for item, " +  ((JavartDataItem)obj).getName() + " - returning empty value");
                        value = new String(); 
                    }
                } catch(EGLPageBeanException ex) {
                    // Page bean failures are rethrown as GatewayException so callers see one
                    // exception type for URL building.
                    throw new GatewayException(ex);
                }               
            }
         
            // Both the name and the value are URL-encoded, so reserved characters such as an
            // ampersand or an equals sign in a value cannot break the query string.
            sb.append("&" + URLEncoder.encode(parmName) + "=" + URLEncoder.encode(value));
        }                
         return sb.toString();      
    
  }
   
   private String getProgramParm()
   { 
    	// A missing or empty program name yields an empty string rather than a parameter with no
    	// value.
    	if (_programName == null || _programName.length() == 0) {
	  return new String();
        } 
	else
         {          
	  return "hptAppId=" + URLEncoder.encode(_programName);
	}      
    }
    
   private String getProgramPackageParm()
   {
	if (_programPackage == null || _programPackage.length() == 0) 
        {          
	  return new String();
	} 
	else 
        {          
		return "&hptProgramPackage=" + URLEncoder.encode(_programPackage);
	}      
     } 
			
   private String getRecordParm()
   {
	if (_firstUIRecord == null || _firstUIRecord.length() == 0) 
        {          
	  return new String();
	} 
	else 
        {          
	  return "&hptRecord=" + URLEncoder.encode(_firstUIRecord);
	}      
    }
		
   private String getRecordPackageParm()
   {
	// The record package is added only when a first UI record is also set; a package given on its
	// own is left out.
	if (_firstUIRecord == null || _firstUIRecord.length() == 0) 
        {          
	  return new String();
	} 
	else 
        {
	  if (_firstUIRecordPackage == null || _firstUIRecordPackage.length() == 0) 
          {            
	    return new String();         
	  } 
	  else 
          {            
	    return "&hptUIRecordPackage=" + URLEncoder.encode(_firstUIRecordPackage);         
	  }
	}

    }
	
  public String getSecureGatewayURL() throws JavartException, GatewayException {
    return getSecureGatewayURL(0);    
  }
  public String getSecureGatewayURL(int index) throws JavartException, GatewayException {
  String link = getGatewayURL(index);
  // Only a plain http prefix is rewritten; for example a URL starting with http: becomes the same
  // URL starting with https:, while URLs already using https or another scheme are returned
  // unchanged.
  if (link.startsWith("http") && !link.startsWith("https:")) link = "https" + link.substring(4);
  return link;
  }
  public void setFirstUIRecord(String name) {
  	  _firstUIRecord = name;
  }

  public void setFirstUIRecordPackage(String name) {
  	  _firstUIRecordPackage = name;  
  }
  

  /**
   * The three setLinkParameter overloads share one table, so a later call with the same name
   * replaces the earlier value whatever its kind.
   */
  public void setLinkParameter(String parm, BigNumber num)
  {
    _linkParms.put(parm, num);  
  }
  
  public void setLinkParameter(String parm, JavartDataItem item)
  {
    _linkParms.put(parm, item);
  }
  
  public void setLinkParameter(String parm, String data)
  {
    _linkParms.put(parm, data);
  }

  public void setNewWindow(boolean value)
  {
    _newWindow = value;
  }
  
  public void setProgramName(String name) {
  	  _programName = name;  
  }
  public void setProgramPackage(String name) {
  	  _programPackage = name;
  }
	
}
