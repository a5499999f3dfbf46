package com.ibm.javart.xml;

import com.ibm.javart.ArrayDictionary;
import com.ibm.javart.BooleanValue;
import com.ibm.javart.Container;
import com.ibm.javart.DateValue;
import com.ibm.javart.Dictionary;
import com.ibm.javart.HexValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.MonthIntervalValue;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.SecondIntervalValue;
import com.ibm.javart.Storage;
import com.ibm.javart.StringItem;
import com.ibm.javart.StringValue;
import com.ibm.javart.TimeValue;
import com.ibm.javart.TimestampValue;
import com.ibm.javart.Value;
import com.ibm.javart.arrays.DynamicArray;
import com.ibm.javart.operations.ConvertToBigDecimal;
import com.ibm.javart.operations.ConvertToString;
import com.ibm.javart.ref.DictionaryRef;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

import egl.ui.console.EzeConsoleField;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class converts an EGL Storage object into a XML text document.
 */
public class EGLToXMLConverter extends XMLConverter {

	//flag that indicates whether the XML declaration is written to the XML document. It is by default false.
	private boolean buildDocument = false;
	
	/**
	 * target must be a Storage, or this cast throws ClassCastException.
	 */
	private EGLToXMLConverter(Program ezePgm, Object storage, boolean buildDocument){
		this.ezeProgram = ezePgm;
		this.storage = (Storage)storage;
		this.buildDocument = buildDocument;
	}

	/**
	 * Each call builds a fresh converter, so the annotation stack and namespace map never carry
	 * over between conversions. With buildDocument true the output starts with an XML declaration.
	 */
	public static String convertToXML(Program pgm, Object target, boolean buildDocument) throws JavartException {
		return new EGLToXMLConverter(pgm, target, buildDocument).convertToXML();
	}
	
	/**
	 * Writes the container as an element under the node (a SOAP body or
	 * header, a document), with the namespaces it uses declared on that
	 * element. asSoap: the caller builds a SOAP message (the element is
	 * written the same way).
	 */
	public static void convertContainer(Program pgm, Container container, Node node, boolean asSoap) throws JavartException {
		EGLToXMLConverter converter = new EGLToXMLConverter(pgm, container, false);
		Node last = node.getLastChild();
		converter.processStorage(node, container, null);
		Node written = last == null ? node.getFirstChild() : last.getNextSibling();
		if (written instanceof Element) {
			XMLUtils.addNamespacesToDocRoot(converter.namespaceMap, (Element)written);
		}
	}

	private String convertToXML() throws JavartException {
		Document xmlDoc = null;
		
		Element xmlElement = null;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			xmlDoc = builder.newDocument();
			
			// The temporary root gives processStorage an Element parent to append to; it is
			// swapped out below.
			Element root = xmlDoc.createElement("root"); //standard root element
            xmlDoc.appendChild(root);
			processStorage(root, storage, null);
            // Only the first child written under root becomes the document element. If
            // processStorage wrote siblings, as an array field does, the rest are dropped along
            // with root.
            xmlElement = (Element)root.getFirstChild();
            xmlDoc.replaceChild(xmlElement, root);
            // This runs after the whole tree is built because prefixes are registered in
            // namespaceMap during conversion; declaring them earlier would miss some.
            XMLUtils.addNamespacesToDocRoot(namespaceMap, xmlElement);
			
		    Transformer transformer = TransformerFactory.newInstance().newTransformer();
		    transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, (buildDocument)? "no" : "yes");
		    transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		    transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		
		    StringWriter sw = new StringWriter();
		    javax.xml.transform.Result result = new StreamResult(sw);
		
		    transformer.transform(new DOMSource(xmlDoc), result);
		    return sw.toString();
		}catch(ParserConfigurationException pce) {
		    throwXMLConvertException(ezeProgram, storage, pce);	
		}catch(TransformerConfigurationException tce) {
			throwXMLConvertException(ezeProgram, storage, tce);	
		}catch(TransformerException te) {
		    throwXMLConvertException(ezeProgram, storage, te);	
		}
		// throwXMLConvertException always ends by throwing, so this return is never reached.
		return "</problems>";					
	}
	//given any instance of storage, convert it to an XML element
	private void processStorage(Node parentNode, Object obj, String eleName) throws JavartException{
		
		// This test is not chained to the ones below, so a Value is still checked against them
		// after being written.
		if (obj instanceof Value){
			convertValue((Element)parentNode, (Value)obj, eleName);
		}
		//console fields
		if (obj instanceof EzeConsoleField){
			convertConsoleField((Element)parentNode, (EzeConsoleField)obj, eleName);
		}
		else if (obj instanceof Container)
			convertContainer(parentNode, (Container)obj, eleName);
		else if (obj instanceof Dictionary)
			convertDictionary((Element)parentNode, (Dictionary)obj, eleName);
		else if (obj instanceof ArrayDictionary)
			convertArrayDictionary((Element)parentNode, (ArrayDictionary)obj, eleName);
		else if (obj instanceof DynamicArray)
			convertArray((Element)parentNode, (DynamicArray)obj, eleName);
		else if (obj instanceof Reference){
			// Only Storage targets are converted; a non-null reference to anything else writes
			// nothing.
			Object refObj = ((Reference)obj).valueObject();
			if (refObj != null){
				if (refObj instanceof Storage)
					processStorage(parentNode, (Storage)refObj, eleName);
			}
			//If the reference is null and its XMLElment.nillable annotation is true, 
			//then this reference will be treated as a valid EGL value with null value. 
			else if (isNillable(eleName)){
				//null valid value
                Element ele = XMLUtils.createElement(parentNode, new QName("", getFieldNameWithPrefix(eleName)));
                // XMLSCHEMA_INSTANCE_NAMESPACE holds the prefix, and the pair registered next maps
                // it to the schema-instance URI so the root declares it.
                ele.setAttribute(XMLSCHEMA_INSTANCE_NAMESPACE + ":nil", "true");
                addNamespacePrefixPair(XMLSCHEMA_INSTANCE, "xsi");
			}
		}

	}
	private void convertArray(Element parentNode, DynamicArray obj, String eleName) throws JavartException {
		Iterator iterator = obj.iterator();
		while(iterator.hasNext()){
			Object element = iterator.next();
			// Each element is written as a sibling under the same parent with the same name. There
			// is no wrapping element, and an empty array writes nothing. Every element must be a
			// Storage.
			processStorage(parentNode, (Storage)element, eleName);
		}
	}
	/**
	 * Convert given EGL Dictionary variable into XML
	 * @return Element 
	 * @throws JavartException 
	 */
	public static Element convertDictionary(Program pgm, DictionaryRef dictRef, String eleName) throws JavartException{
		// If no builder can be made, throwXMLConvertException throws, so db is never null below.
		DocumentBuilder db = null;
		try{
		    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		    db = dbf.newDocumentBuilder();
		}catch(ParserConfigurationException pce){
			throwXMLConvertException(pgm, dictRef, pce);	
		}
		Document doc = db.newDocument();
		Element root = doc.createElement("root"); //standard root element
        doc.appendChild(root);
        // The returned element is still a child of the temporary root in doc.
        new EGLToXMLConverter(pgm, dictRef, false).processStorage(root, dictRef, eleName);
        return  (Element)root.getFirstChild();		
	}
	
	public static Element convertDictionary(Program pgm, Dictionary dict, String eleName) throws JavartException{
		DocumentBuilder db = null;
		try{
		    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		    db = dbf.newDocumentBuilder();
		}catch(ParserConfigurationException pce){
			throwXMLConvertException(pgm, dict, pce);	
		}
		Document doc = db.newDocument();
		Element root = doc.createElement("root"); //standard root element
        doc.appendChild(root);
        new EGLToXMLConverter(pgm, dict, false).processStorage(root, dict, eleName);
        return (Element)root.getFirstChild();		
	}
	
	
	/**
	 * Convert given EGL structured variable into XML element
	 * @return the converted element
	 * @throws JavartException 
	 */
	public static Element convertContainer(Program pgm, Container container) throws JavartException{
		try{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.newDocument();
            Element root = doc.createElement("root"); //standard root element
            doc.appendChild(root);
            // A null element name makes the container take its XMLRootElement name, or else its
            // own name.
            new EGLToXMLConverter(pgm, container, false).processStorage(root, container, null);
            return (Element)root.getFirstChild();
		}catch(ParserConfigurationException pce){
			throwXMLConvertException(pgm, container, pce);
		}
		// Never reached, because the catch always throws.
		return null;
	}
	
		
	private void convertDictionary(Element parentNode, Dictionary dict, String eleName) throws JavartException {
		Element dictionaryElement = XMLUtils.createElement(parentNode, new QName("", this.getFieldNameWithPrefix(eleName)));
		// Each entry is named after its storage's name(), not its key, and is written in
		// getKeyArray order.
		String keys[] = dict.getKeyArray();
		for (int i=0; i<keys.length; i++){
			Storage elementStorage = (Storage)dict.get(keys[i]);
			processStorage(dictionaryElement, elementStorage, elementStorage.name());
		}
	}

	private void convertArrayDictionary(Element parentNode, ArrayDictionary dict, String eleName) throws JavartException {
		Element dictionaryElement = XMLUtils.createElement(parentNode, new QName("", getFieldNameWithPrefix(eleName)));
		// Here the key itself becomes the element name.
		for(Iterator iter = dict.getMap().keySet().iterator(); iter.hasNext();){
			String key = (String)iter.next();
			processStorage(dictionaryElement, dict.lookup(key).valueObject(), key);
		}
	}

	
	private void convertContainer(Node parentNode, Container container, String eleName) throws JavartException{
		// A null structure writes nothing, not even an xsi:nil element. Nothing has been pushed
		// yet, so returning here keeps the annotation stack balanced.
		if (container.nullStatus() == -1)
			return;
		// if this is an overlay type of structured value, let its helper build the XML
		if (container instanceof OverlayContainer){
			// The overlay's annotations must be on top while its name and content are resolved.
			// They are popped afterwards so later siblings see the enclosing structure's
			// annotations again.
			pushXMLAnnotations(getContainerXMLAnnotations(container));		
			// eleName goes through getContainerNameWithPrefix here, so an XMLRootElement name on
			// the overlay overrides the field name.
			parentNode.appendChild(container.helper().toXML(parentNode, container, getContainerNameWithPrefix(eleName)));
			popXMLAnnotations();
			return;
		}
		// This is pushed before the name is resolved, because a top-level container reads its
		// XMLRootElement name and namespace from these annotations.
		pushXMLAnnotations(getContainerXMLAnnotations(container));
		
		String containerName;
		if (eleName == null)
			containerName = getContainerNameWithPrefix(getContainerName(container.name()));
		else{
			// For a field, the name and namespace come from the enclosing structure's XMLElement
			// annotations, one level below the top.
			containerName = getContainerFieldNameWithPrefix(eleName);
		}
		
		Element structureElement = XMLUtils.createElement(parentNode, new QName("", containerName));
		ArrayList children = container.contents();
		for (int i=0, len = children.size(); i<len; i++){
			// Children that are not Storage are skipped.
			if (children.get(i) instanceof Storage) {
				Storage childStorage = (Storage)children.get(i);
				processStorage(structureElement, childStorage, childStorage.name());
			}
		}
		// This must match the push above so siblings of this structure see their own parent's
		// annotations.
		popXMLAnnotations();
	}
	
	/**
	 * convert an EGL variable into XML element text. Determine if a variable should be created as an attribute 
	 * or an element, based on the value of the XMLAttribute annotation.
	 * @param parentNode
	 * @param value Value object to be converted into text
	 * @param eleName either field or element name defined in an EGL document
	 * @throws JavartException
	 */
	private void convertValue(Element parentNode, Value value, String eleName) throws JavartException{
		//if this EGL variable's value is null and XMLElement.nillable attribute is true, then create a nillable element in the XML document
		if (value.getNullStatus() == -1){
			// A null value writes an element with xsi:nil only when the field is nillable;
			// otherwise the field is left out entirely.
			if (isNillable(eleName)){
				Element ele = XMLUtils.createElement(parentNode, new QName("", getFieldNameWithPrefix(eleName)));
	            ele.setAttribute(XMLSCHEMA_INSTANCE_NAMESPACE + ":nil", "true");
	            addNamespacePrefixPair(XMLSCHEMA_INSTANCE, "xsi");
			}
			return;
		}
        Node node;
        //If the use wants to explicitly use the field as an attribute, add an XMLAttribute annotation for it in EGL source
        if (isAttribute(eleName))
             node = (Node)XMLUtils.createAttribute(parentNode, new QName("", getAttributeNameWithPrefix(eleName)));
        //If the enclosing structure is of simple content kind, 
        //then the text goes directly into the parent element
        else if (isSimpleContent())
        	node = parentNode;
         else
             node = (Node)XMLUtils.createElement(parentNode, new QName("", getFieldNameWithPrefix(eleName)));
		
		// Value types not handled below keep this empty text, yet the node is still created.
		String eleText = "";	
    	switch (value.getValueType())
    	{
    	    // Convert these to a string using ConvertToString
    	    case 1:
    	    case 2:
    	    case 3:
    	    case 4:
    	    case 5:
    	    case 21:
    	    case 22:
    	    {
    	    	eleText = ConvertToString.run(ezeProgram, value);
    	    	break;
    	    }
    	    	
    	    case 6:
    	    {
    	    	eleText = ((HexValue)value).getValueAsString();
    	    	break;
    	    }
    	    
    	    // Convert these to a string using toConcatString()
    	    case 7:
    	    case 8:
    	    case 9:
    	    case 13:
    	    case 14:
    	    case 15:
    	    {
    	    	eleText = value.toConcatString(ezeProgram);
    	    	break;
    	    }
    	    
    	    case 10:
    	    case 16:
    	    {
    	    	// toPlainString avoids exponent notation, so a value of 1E+3 is written as 1000.
    	    	eleText = ConvertToBigDecimal.run(ezeProgram, value).toPlainString();
    	    	break;
    	    }
    	    
    	    case 11:
    	    case 12:
    	    {
    	    	eleText = value.toConcatString(ezeProgram);
    	    	break;
    	    }
    	    
    	    case 17:
    	    {
    	    	//convert date value using the ISO date format
    	    	StringValue pattern = new StringItem("format", -2,"S;");
    	    	pattern.setValue(ezeProgram.egl__core__StrLib.isoDateFormat.getValueAsString());
    	        eleText = ezeProgram.egl__core__StrLib.formatDate(ezeProgram, (DateValue)value, pattern).getValue();
    	    	break;
    	    }
    	    
    	    case 18:
    	    {
    	    	//convert time value into format HH:mm:ss
    	    	StringValue pattern = new StringItem("format", -2,"S;");
    	    	pattern.setValue("HH:mm:ss");
    	        eleText = ezeProgram.egl__core__StrLib.formatTime(ezeProgram, (TimeValue)value, pattern).getValue();
    	    	break;
    	    }
    	    
    	    case 19:
    	    {
    	    	//convert timestamp value into format yyyyMMddHHmmss
    	    	StringValue pattern = new StringItem("format", -2,"S;");
    	    	// The pattern has no separators between its fields.
    	    	pattern.setValue("yyyyMMddHHmmss");
    	        eleText = ezeProgram.egl__core__StrLib.formatTimeStamp(ezeProgram, (TimestampValue)value, pattern).getValue();
    	    	break;
    	    }
    	    case 20:
    	    {
    	    	eleText = value.toConcatString(ezeProgram);
    	    	break;
    	    }
    	    case 23:
    	    {
    	    	eleText = ((MonthIntervalValue)value).toConcatString(ezeProgram);
    	    	break;
    	    }
    	    case 24:
    	    {
    	    	eleText = ((SecondIntervalValue)value).toConcatString(ezeProgram);
    	    	break;
    	    }
    	    
    	    case 25:
    	    {
    	    	eleText = (((BooleanValue)value).getValue()) ? "true" : "false";
    	    	break;
    	    }
    	}
		// Leading and trailing whitespace is dropped, so text "abc  " is written as "abc". When
		// node is an attribute, the text becomes its value.
		node.appendChild(parentNode.getOwnerDocument().createTextNode(eleText.trim()));
	}
	/**
	 * Placement as attribute, simple content or element follows convertValue, but console fields
	 * have no null handling.
	 */
	private void convertConsoleField(Element parentNode, EzeConsoleField field, String eleName) throws JavartException{
		//constant console fields are excluded from the generated XML element 
		if (field.isConstant())
			return;
        Node node;
        //If the use wants to explicitly use the field as an attribute, add an XMLAttribute annotation for it in EGL source
        if (isAttribute(eleName))
             node = (Node)XMLUtils.createAttribute(parentNode, new QName("", getAttributeNameWithPrefix(eleName)));
        //If the enclosing structure is of simple content kind, 
        //then the text goes directly into the parent element
        else if (isSimpleContent())
        	node = parentNode;
        else
             node = (Node)XMLUtils.createElement(parentNode, new QName("", getFieldNameWithPrefix(eleName)));
		String valueText = field.getValue();
		// The field's text is trimmed like other values.
		node.appendChild(parentNode.getOwnerDocument().createTextNode(valueText.trim()));
		
	}

}
