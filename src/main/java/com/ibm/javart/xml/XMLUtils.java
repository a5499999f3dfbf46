package com.ibm.javart.xml;

import com.ibm.javart.DateItem;
import com.ibm.javart.DateValue;
import com.ibm.javart.HexItem;
import com.ibm.javart.JavartException;
import com.ibm.javart.StringItem;
import com.ibm.javart.StringValue;
import com.ibm.javart.TimeItem;
import com.ibm.javart.TimeValue;
import com.ibm.javart.TimestampData;
import com.ibm.javart.TimestampItem;
import com.ibm.javart.TimestampValue;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.ref.DictionaryRef;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.DateTimeUtil;
import com.ibm.javart.util.ItemFactory;
import com.ibm.javart.util.JavartRecordHelper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * This class contains basic utility methods used during XML services conversion
 *
 */
public class XMLUtils {
	
	/** Constants */
    public static final String XSD_NAMESPACE = "http://www.w3.org/2001/XMLSchema";

    /**
     * Converts an EGL dictionary to XML
     * @param  ezeProgram The <code>EGLProgram<code> instance
     * @param  dictionary The dictionary to convert
     * @param  rootName   The name of the root element
     * @return An XML representation of the EGL object
     * @throws JavartException if any errors occur during the transformation 
     */
    public static org.w3c.dom.Element convertToXML(final Program ezeProgram, final DictionaryRef dictionary, final String rootName) throws JavartException {
        // Everything is done by EGLToXMLConverter; this is only the public entry point.
        return EGLToXMLConverter.convertDictionary(ezeProgram, dictionary, rootName);
    }

    /**
     * Converts an XML document to a EGL dictionary
     * @param  ezeProgram The <code>EGLProgram<code> instance
     * @param  dictionary The dictionary to populate
     * @param  content The content to add to the dictionary
     * @throws JavartException if any errors occur during the transformation 
     */
    public static void convertFromXML(final Program ezeProgram, final DictionaryRef dictionary, final Object content) throws JavartException {
        XMLtoEGLConverter.convertDictionary(ezeProgram, dictionary, content);
    }

    public static org.w3c.dom.Element createChildElement(JavartRecordHelper helper, org.w3c.dom.Node parent, final String elementName, final String elementValue) {
        // The element is attached to parent before its text is set, so the caller gets back a node
        // that is already in the tree.
        org.w3c.dom.Element childElement = parent.getOwnerDocument().createElementNS("", elementName);        
        parent.appendChild(childElement);

        childElement.setTextContent(elementValue);

        return childElement;
    }

    public static org.w3c.dom.Element createElement(org.w3c.dom.Node parent, QName qname) {
        org.w3c.dom.Element childElement = parent.getOwnerDocument().createElementNS(qname.getNamespaceURI(), qname.getLocalName());
        parent.appendChild(childElement);

        return childElement;
    }

    
    public static org.w3c.dom.Attr createAttribute(JavartRecordHelper helper, org.w3c.dom.Node parent, final String elementName, final String elementValue) {
        // Attributes can only be put on elements, so any other parent is rejected.
        if(!(parent instanceof org.w3c.dom.Element))
            throw new java.lang.UnsupportedOperationException();

        org.w3c.dom.Attr attribute = parent.getOwnerDocument().createAttributeNS("", elementName);
        ((org.w3c.dom.Element) parent).setAttributeNode(attribute);

        attribute.setTextContent(elementValue);

        return attribute;
    }
    

    public static org.w3c.dom.Attr createAttribute(org.w3c.dom.Element parent, QName qname) {
        org.w3c.dom.Attr attrib = parent.getOwnerDocument().createAttributeNS(qname.getNamespaceURI(), qname.getLocalName());
        parent.setAttributeNode(attrib);

        return attrib;
    }
    
    /**
     * createElement with a javax.xml QName (as the converters of the later
     * generation name elements).
     */
    public static org.w3c.dom.Element createElement(org.w3c.dom.Node parent, javax.xml.namespace.QName qname) {
        return createElement(parent, new QName(qname.getNamespaceURI(), qname.getLocalPart()));
    }

    /**
     * createAttribute with a javax.xml QName; the parent must be an element.
     */
    public static org.w3c.dom.Attr createAttribute(org.w3c.dom.Node parent, javax.xml.namespace.QName qname) {
        if(!(parent instanceof org.w3c.dom.Element))
            throw new java.lang.UnsupportedOperationException();
        return createAttribute((org.w3c.dom.Element) parent, new QName(qname.getNamespaceURI(), qname.getLocalPart()));
    }

    /**
     * Utility method used to convert an EGL byte array to its string reporesentation
     * @param  ezeProgram     The <code>EGLProgram<code> instance
     * @param  byteArray      The <code>byte[]<code> to convert
     * @return A <code>String</code> which represents the <code>byte[]</code> array in hex format. Example of <code>00204040</code>
     * @throws JavartException if any errors occur during the transformation 
     */
    public static String formatByteArray(final Program ezeProgram, final byte[] byteArray) throws JavartException {
        // Two hex digits per byte. A 4-byte array gives the prototype "X8;" and an 8-character
        // string such as "00204040".
        String prototype = "X" + (2 * byteArray.length) + ";";
        HexItem tempItem = new HexItem("temp", -2, (2 * byteArray.length), prototype);
        tempItem.setValue(byteArray);
        return tempItem.getValueAsString();
    }

    /**
     * Utility method used to parse an EGL byte array from its String representation
     * @param  ezeProgram     The <code>EGLProgram<code> instance
     * @param  Str      The <code>String<code> to convert to a byte array
     * @return A <code>byte[]</code> which represents the <code>String</code>
     * @throws JavartException if any errors occur during the transformation 
     */
    public static byte[] parseByteArray(final Program ezeProgram, final String Str) throws JavartException {
        // The length is counted in hex digits, not bytes. "00204040" gives "X8;" and decodes to 4
        // bytes.
        String prototype = "X" + Str.length() + ";";
        HexItem tempItem = new HexItem("temp", -2, Str.length(), prototype);
        tempItem.setValue(Str, ezeProgram);
        return tempItem.getValue();
    }

    /**
     * Utility method to format a <code>Calendar</code> instance which represents an ISO date, time, or timestamp 
     * 
     * @param ezeProgram   The <code>EGLProgram<code> instance
     * @param cal          The <code>Calendar</code> instance to format
     * @param typeCode     The EGL typeCode (K, L or J) which is used to determine how to format the date
     * @throws JavartException if any errors occur during the transformation 
     */
    public static String format(final Program ezeProgram, final Calendar cal, final char typeCode) throws JavartException {
        String dstr = "";

        // Any code other than K, L or J falls through and returns an empty string.
        switch (typeCode) {
            case ('K') :
                dstr = formatDate(ezeProgram, cal);
                break;
            case ('L') :
                dstr = formatTime(ezeProgram, cal);
                break;
            case ('J') :
                dstr = formatTimestamp(ezeProgram, cal);
                break;               
        }

        return dstr;
    }

    /**
     * Utility method to format a <code>Calendar</code> instance which represents an ISO date 
     *
     * @param ezeProgram   The <code>EGLProgram<code> instance
     * @param cal   The <code>Calendar</code> instance to format
     * @throws JavartException if any errors occur during the transformation
     */
    public static String formatDate(final Program ezeProgram, final Calendar cal) throws JavartException {
        DateValue date = new DateItem("format", -2, "K;");
        date.setValue(cal);

        return formatDate(ezeProgram, date);
    }

    /**
     * Utility method to format an EGL date Item which represents an ISO date 
     *
     * @param ezeProgram   The <code>EGLProgram<code> instance
     * @param date   The date item to format
     * @throws JavartException if any errors occur during the transformation
     */
    public static String formatDate(final Program ezeProgram, final DateValue date) throws JavartException {
        StringValue strPattern = new StringItem("format", -2, "S;");
        strPattern.setValue(ezeProgram.egl__core__StrLib.isoDateFormat.getValueAsString());

        return ezeProgram.egl__core__StrLib.formatDate(ezeProgram, date, strPattern).getValue();
    }

    /**
     * Utility method to format a <code>Calendar</code> instance which represents an ISO time
     * @param ezeProgram   The <code>EGLProgram<code> instance
     * @param cal   The <code>Calendar</code> instance to format
     * @throws JavartException if any errors occur during the transformation 
     */
    public static String formatTime(final Program ezeProgram, final Calendar cal) throws JavartException {
        TimeValue temp = new TimeItem("format", -2, "L;");
        // Only the millisecond instant is passed on; the item takes it as a plain long, not as a
        // Calendar.
        temp.setValue(cal.getTimeInMillis());

        return formatTime(ezeProgram, temp);
    }

    /**
     * Utility method to format an EGL time Item which represents an ISO time
     * @param ezeProgram   The <code>EGLProgram<code> instance
     * @param temp   The time item to format
     * @throws JavartException if any errors occur during the transformation 
     */
    public static String formatTime(final Program ezeProgram, final TimeValue temp) throws JavartException {
        StringValue strPattern = new StringItem("format", -2, "S;");
        strPattern.setValue(ezeProgram.egl__core__StrLib.isoTimeFormat.getValueAsString());

        return ezeProgram.egl__core__StrLib.formatTime(ezeProgram, temp, strPattern).getValue();
    }

    /**
     * Utility method to format a <code>Calendar</code> instance which represents an ISO timestamp
     * @param ezeProgram   The <code>EGLProgram<code> instance
     * @param cal   The <code>Calendar</code> instance to format
     * @throws JavartException if any errors occur during the transformation 
     */
    public static String formatTimestamp(final Program ezeProgram, final Calendar cal) throws JavartException {
        // Formatted by the overload below, whose output pattern sets the result layout.
        TimestampValue tstamp = new TimestampItem("format", -2, 0, 5, 14, "yyyy-MM-dd HH:mm:ss", "J'yyyyMMddHHmmss';");
        tstamp.setValue(cal);

        return formatTimestamp(ezeProgram, tstamp);
    }
    
    /**
     * Utility method to format an EGL timestamp Item which represents an ISO timestamp
     * @param ezeProgram   The <code>EGLProgram<code> instance
     * @param tstamp   The timestamp item to format
     * @throws JavartException if any errors occur during the transformation 
     */
    public static String formatTimestamp(final Program ezeProgram, final TimestampValue tstamp) throws JavartException {
        StringValue strPattern = new StringItem("format", -2, "S;");
        // Fixed 14-digit layout with no separators, the same layout parseTimestamp expects on
        // input.
        strPattern.setValue("yyyyMMddHHmmss");

        return ezeProgram.egl__core__StrLib.formatTimeStamp(ezeProgram, tstamp, strPattern).getValue();  
    }

    /**
     * Utility method used to convert a String to a <code>Calendar<code> instance
     *
     * @param ezeProgram   The <code>EGLProgram<code> instance
     * @param dstr  The <code>String</code> to be converted.
     * @param typeCode     The EGL typeCode (K, L or J) which is used to determine how to parse the date
     * @return Calendar
     * @throws JavartException if any errors occur during the transformation
     * @throws ParseException if any errors occur during the transformation
     */
    public static Calendar parse(final Program ezeProgram, final String dstr, final char typeCode) throws JavartException, ParseException {
        // For any code other than K, L or J, this current-time Calendar is what gets returned.
        Calendar cal = Calendar.getInstance();
        
        switch (typeCode) {
            case ('K') :
                cal = parseDate(ezeProgram, dstr);
                break;
            case ('L') :
                cal = parseTime(ezeProgram, dstr);
                break;
            case ('J') :
                cal = parseTimestamp(ezeProgram, dstr);
                break;               
        }

        return cal;
    }

    /**
     * Utility method used to convert a String to a <code>Calendar<code> instance
     *
     * @param ezeProgram   The <code>EGLProgram<code> instance
     * @param dstr   The String to be converted.
    * @throws JavartException if any errors occur during the transformation
     * @throws ParseException if any errors occur during the transformation
    */
    public static Calendar parseDate(final Program ezeProgram, final String dstr) throws JavartException, ParseException {
        // Create a dateItem and assign the string converted with the ISO date format
        DateValue dateItem = ItemFactory.createDate("dateValue", true);
        // The input must follow the program's ISO date format, because the conversion uses that
        // same pattern.
        Assign.run(ezeProgram, dateItem, DateValue.convert(dstr, ezeProgram.egl__core__StrLib.isoDateFormat.getValueAsString()));
        Calendar cal = dateItem.getValue(ezeProgram);

        return cal;
    }

    /**
     * Utility method used to convert a String to a <code>Calendar<code> instance
     *
     * @param ezeProgram   The <code>EGLProgram<code> instance
     * @param dstr           The String to be converted.
    * @throws JavartException if any errors occur during the transformation
     * @throws ParseException if any errors occur during the transformation
    */
    public static Calendar parseTime(final Program ezeProgram, final String dstr) throws JavartException, ParseException {
        // Create a timeItem and set it to the string converted with the ISO time format
        TimeValue timeItem = ItemFactory.createTime("timeValue", true);
        // The input must follow the program's ISO time format.
        timeItem.setValue(TimeValue.convert(dstr, ezeProgram.egl__core__StrLib.isoTimeFormat.getValueAsString()));        
        // Then apply the time to the base calendar
        Calendar cal = DateTimeUtil.getBaseCalendar();
        // setTimeInMillis replaces the whole instant, so the base calendar contributes only its
        // zone and calendar settings.
        cal.setTimeInMillis(timeItem.getValue(ezeProgram));

        return cal;
    }

    /**
     * Utility method used to convert a String to a <code>Calendar<code> instance
     *
     * @param ezeProgram   The <code>EGLProgram<code> instance
     * @param dstr   The String to be converted.
    * @throws JavartException if any errors occur during the transformation 
     * @throws ParseException if any errors occur during the transformation
    */
    public static Calendar parseTimestamp(final Program ezeProgram, final String dstr) throws JavartException, ParseException {
        // First create a TimestampItem and init it to our expected format and scale
        TimestampValue tstItem = ItemFactory.createTimestamp("timestampValue", "yyyyMMddHHmmss", true);
        // The input must match the item's "yyyyMMddHHmmss" layout.
        Assign.run(ezeProgram, tstItem, dstr);

        TimestampData tsd = tstItem.getValue(ezeProgram);

        // Get the TimestampData from the item as a Calendar and set the fractional seconds
        Calendar cal = (Calendar) tsd.calendar.clone();
        // Integer division drops sub-millisecond digits: 123456 microseconds become 123
        // milliseconds.
        cal.set(Calendar.MILLISECOND, tsd.microseconds/1000);

        return cal;
    }

    /**
     * Returns an <code>ArrayList</code> of <code>Node</code> children for a given parent
     *
     * @param parent   The <code>Node</code> parent to retrieve
     * @return the <code>ArrayList</code> of <code>Node</code> children
     */
    public static ArrayList getChildElements(org.w3c.dom.Node parent) {
        ArrayList childElementList = new ArrayList();
        NodeList list = parent.getChildNodes();

        for ( int i = 0; i < list.getLength(); i++ ){
            org.w3c.dom.Node node = list.item(i);
            // Only element children are kept; text, comment and other node kinds are skipped.
            if ( node.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE)
                childElementList.add(node);
        }
        return childElementList;
    }

    /**
     * Returns an <code>ArrayList</code> of <code>Node</code> children for a given Qualifed Name parent
     *
     * @param parent   The <code>Node</code> parent to retrieve
     * @param ezeCode *   The String fully qualified name of the child to return
     * @return the <code>ArrayList</code> of child <code>Node</code>
     */
    public static ArrayList getChildElements(org.w3c.dom.Node parent, final String ezeCode) {
        ArrayList childElementList = new ArrayList();
        NodeList list = parent.getChildNodes();

        for ( int i = 0; i < list.getLength(); i++ ) {
            org.w3c.dom.Node node = list.item(i);
            // The match is case-insensitive and uses the full node name, prefix included.
            // "ns1:Item" matches "NS1:item" but not "item".
            if ( node.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE && node.getNodeName().equalsIgnoreCase(ezeCode))
                childElementList.add(node);
        }
        return childElementList;
    }

    /**
     * Returns the first child element with the given name
     *
     * @param parent   The <code>Node</code> parent to retrieve
     * @param ezeCode *   The String fully qualified name of the child to return
     * @return the first matching child <code>Node</code>, or <code>null</code> if there is none
     */
    public static org.w3c.dom.Node getChild(org.w3c.dom.Node parent, final String ezeCode) {
        ArrayList list = getChildElements(parent, ezeCode);
        // Returns the first match in document order; any later matches are ignored.
        if ( list.size() > 0 )
            return (org.w3c.dom.Node) list.get(0);
        return null;
    }

    /**
     * Returns the ElementValue for the firstChildElement
     *
     * @param parent   The <code>Node</code> parent to retrieve
     * @param ezeCode *   The String fully qualified name of the child to return
     * @return the text of the first matching child, or <code>null</code> if there is none
     */
    public static String getElementValue(org.w3c.dom.Node parent, final String ezeCode) {
        ArrayList list = getChildElements(parent, ezeCode);
        if ( list.size() > 0 )
            return getElementText((org.w3c.dom.Node) list.get(0));      
        return null;
    }

    /**
     * Returns the ElementValue for a given <code>Node</code>
     *
     * @param  node   The <code>Node</code> parent to retrieve
     * @return <code>String</code> representation of the element value
     */
    public static String getElementText(org.w3c.dom.Node node) {
        NodeList values = node.getChildNodes();

        StringBuffer value = new StringBuffer();

        for ( int i = 0; i < values.getLength(); i++ ) {
            org.w3c.dom.Node child = values.item(i);
            // Only direct text children count. CDATA sections and text inside nested elements are
            // not included.
            if ( child.getNodeType() == org.w3c.dom.Node.TEXT_NODE ) { 
                value.append(child.getNodeValue());
            }
        }
        // Returns null rather than "" when there is no text, so callers must handle null.
        return (value.length() == 0) ? null : value.toString();
    }
    /**
     * Returns the value for a given attribute for a given <code>Node</code>
     *
     * @param node   The <code>Node</code> parent to retrieve
     * @param ezeCode *   The String fully qualified name of the child to return
     * @return <code>String</code> representation of the element value, or an empty string if the attribute is not found
     */
    public static String getAttributeValue(org.w3c.dom.Node node, final String ezeCode) throws JavartException {
        String rtnVal = "";

        NamedNodeMap map = node.getAttributes();
        // getAttributes() is null for non-element nodes, which then give "".
        if ( map != null ) {
            // Looked up by exact, case-sensitive qualified name. An attribute that is present but
            // empty comes back as null from getElementText, not "".
            org.w3c.dom.Node attribute = map.getNamedItem(ezeCode);
            if ( attribute != null )
                rtnVal = getElementText(attribute);
        }

        return rtnVal;
    }
    
    /** 
     * Returns the element or attribute name with prefix for a given namespace
     * 
     * @param node
     * @param ezeCode The name of the element or attribute
     * @param namespaceURI
     * @return The name with prefix
     */
    public static String getNameWithPrefix(org.w3c.dom.Node node, String ezeCode, String namespaceURI){
        // A null or empty namespace gives an empty prefix, so the name is returned bare.
        String prefix = lookupPrefix(node, namespaceURI);
        
        return prefix + (prefix.length() > 0 ? ":" : "") + ezeCode;
    }
    
    /**
     * Retrieves the lexically scoped namespace prefix from the specified node.
     * 
     * @param node <code>Node</code> whose prefix is being looked up
     * @param namespace the namespace to search for
     * @return the associated prefix, or an empty string if no prefix is found
     */
    protected static String lookupPrefix(org.w3c.dom.Node node, String namespace) {

        // No namespace means no prefix, and the tree is not searched.
        if ( namespace == null || namespace.length() == 0 ) {
            return "";
        }

        switch (node.getNodeType()) {
           case org.w3c.dom.Node.ELEMENT_NODE: {

              boolean foundit = false;
              String result = "";
              org.w3c.dom.NamedNodeMap map = node.getAttributes();
              
              if ( map != null ) {
                 for ( int i = 0; i < map.getLength(); i++ ) {
                    Attr att = (Attr) map.item(i);
                    // Only namespace declarations are considered, matched against the exact URI.
                    if ( att.getNodeName().startsWith("xmlns") && att.getNodeValue().equals(namespace) ) {
                       String prefix = att.getNodeName();
                       int colon = prefix.indexOf(':');
                       // a default namespace declaration has no prefix; keep searching
                       if ( colon != -1 ) {
                          result = prefix.substring(colon + 1);
                          foundit = true;
                          break;
                       }
                    }
                 }
              }

              if ( !foundit) {
                 // Not declared here, so search the enclosing scope. At the root, the parent is
                 // the Document, which yields "".
                 result = lookupPrefix(node.getParentNode(), namespace); 
              }
              return result;
           }

           case org.w3c.dom.Node.DOCUMENT_NODE:
           case org.w3c.dom.Node.ENTITY_NODE :
           case org.w3c.dom.Node.DOCUMENT_FRAGMENT_NODE:
           case org.w3c.dom.Node.NOTATION_NODE:
           case org.w3c.dom.Node.DOCUMENT_TYPE_NODE:
              // type is unknown
              return ""; 
           case org.w3c.dom.Node.ATTRIBUTE_NODE: {
              return lookupPrefix(((Attr) node).getOwnerElement(), namespace);
           }
           default:
              // Other node kinds, such as text or comments, fall out of the switch and give "".
              System.out.println("We are here!!, type=" + node.getNodeType());
        }
        return "";
     }

    /**
     * Appends the trimmed data as a text node to the given node
     *
     * @param helper
     * @param node   The parent node of the text
     * @param data   The text to append
     */
    public static void setElementValue(JavartRecordHelper helper, org.w3c.dom.Node node, final String data) {
        // Leading and trailing whitespace is dropped. The text is appended after any existing
        // children, not swapped in for them.
        org.w3c.dom.Node value = node.getOwnerDocument().createTextNode(data.trim());
        node.appendChild(value);
    }

    /**
     * Adds namespace definitions to a document root node
     * 
     * @param namespaceMap  The namspace map
     * @param root       The document root element
     */
    public static void addNamespacesToDocRoot(final Map namespaceMap, final org.w3c.dom.Element root){
        Set keys = namespaceMap.keySet();
        
           // HashMap order, so the order of the declarations is not fixed.
           for (Iterator it = keys.iterator(); it.hasNext();) {
        	String ns = (String) it.next();
           	String prefix = (String)namespaceMap.get(ns);

                // Declares "xmlns:<prefix>" with the URI as its value, for example xmlns:ns1. Two
                // URIs mapped to the same prefix leave only the last one.
                org.w3c.dom.Attr a = root.getOwnerDocument().createAttribute("xmlns:" + prefix);
            a.setTextContent(ns);
                root.setAttributeNode(a);
           }   
    }
    
    
    /**
     * This utility function builds a <code>JavartException</code>. This is used to catch all of the
     * transformation errors and helps remove some duplication throughout this package
     * @param	ezeProgram		The EGL program which needs a key lookup
     * @param	messageId		The EGL message id for this exception
     * @param	msg				The message for the given messageId
     * @param	detail			The extended details for the exception
     */
    public static JavartException buildXMLProcessingException(Program ezeProgram, String messageId, String msg, String detail) throws JavartException {
        egl.core.XMLProcessingException ezeException = new egl.core.XMLProcessingException("XMLProcessingException", null, ezeProgram);
        ezeException.message.setValue(msg);
        ezeException.messageID.setValue(messageId);
        ezeException.detail.setValue(detail);

        // Only builds the exception; the caller must throw it.
        return ezeException.exception();
    }
}
