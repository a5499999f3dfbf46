package com.ibm.javart.xml;

import com.ibm.javart.Container;
import com.ibm.javart.JavartException;
import com.ibm.javart.Storage;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Stack;

import javax.xml.namespace.QName;

/**
 * The base class for EGL build in type XML converters. It saves the corresponding EGL 
 * object and its metadata information from the EGL run time.
 */

public class XMLConverter {
	
	protected Program ezeProgram = null;
	//EGL object to be converted
	protected Storage storage = null;
	/**
	 * Each entry holds the XML annotations of the structure being written, with the innermost on
	 * top. The constructor seeds an empty entry so lookups at the outermost level find no
	 * annotations instead of failing.
	 */
	private Stack xmlAnnotationStack = new Stack();
	//a map between namespaceURI and its corresponding prefix, the content in the Map
	//will be added to XML document's root
	protected Map namespaceMap = new HashMap();
	
	private static final String NS = "ns";
	
	protected static final String XMLSCHEMA_INSTANCE = "http://www.w3.org/2001/XMLSchema-instance";
    protected static final String XMLSCHEMA_INSTANCE_NAMESPACE = "xsi";
    
	protected XMLConverter(){
		//initialize XMLAnnotation stack 
		xmlAnnotationStack.push(new Properties());
		
	}
	
	/**
	 * The first prefix registered for a URI wins; later pairs for the same URI are ignored.
	 */
	protected void addNamespacePrefixPair(String namespace, String prefix){
		if (!namespaceMap.containsKey(namespace))
			namespaceMap.put(namespace, prefix);
	}
	
	//Get attribute name of a field of a structure based on the annotation XMLAttribute. If no annotation, same as the field name
	protected String getAttributeName(String fieldName){
		// This looks up the key "XMLAttribute.<field>.name"; an empty name counts as absent.
		String attrName = (String)((Properties)xmlAnnotationStack.peek()).
									get("XMLAttribute." + fieldName + ".name"); 
		if (attrName != null && attrName.length() > 0)
			return attrName;
		
		return fieldName;
	}
	
	//Get attribute namespace of a field of a structure based on the annotation XMLAttribute. If no annotation, ""
	protected String getAttributeNamespace(String fieldName){
		String attrNamespace = ""; 
		String val = (String)((Properties)xmlAnnotationStack.peek()).
                                    get("XMLAttribute." + fieldName + ".namespace");
		if (val != null)
			attrNamespace = val;
		return attrNamespace;
	}
	
	protected QName getAttributeQName(String fieldName){
		String namespace = getAttributeNamespace(fieldName);
		String name = getAttributeName(fieldName);
		return new QName(namespace, name, "");
	}
	
	protected String getAttributeNameWithPrefix(String fieldName){
		String name = getAttributeName(fieldName);
		String prefix = getPrefixFromNamespace(getAttributeNamespace(fieldName));
		// This gives "prefix:name" when the namespace has a prefix, e.g. "ns1:amount", and the
		// bare name for the empty namespace.
		return prefix + ((prefix.length() > 0)? ":" : "") +name;
	}
	
	//Get container name based on the annotation XMLRootElement. If No annotation, same as the root storage name
	protected String getContainerName(String name){
		String rootElementName = (String)((Properties)xmlAnnotationStack.peek()).
										get("XMLRootElement.name");
		if (rootElementName != null && rootElementName.length() > 0)
			return rootElementName;
		
		return name;
	}
	
	//Get container's namespace based on the annotation XMLRootElement.namespace, if no value for it, use namespace part of XMLRootElement, if the latter doesn't have value either, use ""
	protected String getItemContainerNamespace(){
		String namespace = ""; 
		Properties property = (Properties)xmlAnnotationStack.peek();
		String namespaceFromRootElementAnno = (String)property.
            										get("XMLRootElement.namespace");
		// A present XMLRootElement.namespace wins even when it is empty; only a missing one falls
		// back to the "namespace" annotation.
		if (namespaceFromRootElementAnno != null)
			namespace = namespaceFromRootElementAnno;
		else{
			String namespaceFromNamespaceAnno = (String)property.get("namespace"); 
			if(namespaceFromNamespaceAnno != null)
			    namespace = namespaceFromNamespaceAnno;	
		}
		return namespace;
	}
	
	//Get container's namespace from the annotations enclosing the current ones. If no annotation existing, return ""
	protected String getContainerNamespace(){
		// The current level is popped to read the enclosing one, then restored. This needs at
		// least two entries, or peek throws EmptyStackException.
		Properties property = (Properties)xmlAnnotationStack.pop();
		String containerQName = getItemContainerNamespace();
		xmlAnnotationStack.push(property);
	    return containerQName;
	}
	
	protected QName getContainerQName(String name){
		String namespace = getItemContainerNamespace(); 
		String localPart = getContainerName(name);
		return new QName(namespace, localPart, "");
	}
	
	protected String getContainerNameWithPrefix(String name){
		String localPart = getContainerName(name);
		String prefix = getPrefixFromNamespace(getItemContainerNamespace());
		return prefix + ((prefix.length() > 0)? ":" : "") +localPart;
	}
	
	protected String getContainerFieldNameWithPrefix(String fieldName){
		// A nested container's field annotations live with its enclosing structure, so the current
		// level is set aside while they are read.
		Properties property = (Properties)xmlAnnotationStack.pop();
		String name = getFieldName(fieldName);
		String prefix = getPrefixFromNamespace(getFieldNamespace(fieldName));
		xmlAnnotationStack.push(property);
		return prefix + ((prefix.length() > 0)? ":" : "") +name;
	}
	
	
	protected Properties getContainerXMLAnnotations(Container container){
		Properties property = null;
		try{
			// Any exception from the helper yields empty annotations, so the structure is written
			// with default names.
			property = container.helper().XMLProperties();
		}catch(Exception e){
			property = new Properties();
		}
		return property;
	}
	
	//Get element name of a field of a structure based on the annotation @XMLElement. If no annotation, same as the field name
	protected String getFieldName(String fieldName){
		String eleName = (String)((Properties)xmlAnnotationStack.peek()).
									get("XMLElement." + fieldName + ".name");
		if (eleName != null && eleName.length() > 0)
			return eleName;
		
		return fieldName;
	}
	
	//Get element namespace of a field of a structure based on the annotation @XMLElement. If no annotation, ""
	protected String getFieldNamespace(String fieldName){
		String namespace = ""; 
		String val = (String)((Properties)xmlAnnotationStack.peek()).
                									get("XMLElement." + fieldName + ".namespace");
		if (val != null)
			namespace = val;
		return namespace;
	}
	
	protected QName getFieldQName(String fieldName){
		String namespace = getFieldNamespace(fieldName);
		String name = getFieldName(fieldName);
		return new QName(namespace, name, "");
	}
	
	protected String getFieldNameWithPrefix(String fieldName){
		String name = getFieldName(fieldName);
		String prefix = getPrefixFromNamespace(getFieldNamespace(fieldName));
		return prefix + ((prefix.length() > 0)? ":" : "") +name;
	}
	
	
	
	protected String getPrefixFromNamespace(String namespace){
		String prefix = (String)namespaceMap.get(namespace);
		if (prefix != null)
			return prefix;		
		// The empty namespace maps to no prefix and is not stored.
		if (namespace.length() > 0){
		    // The generated prefix comes from the map size, so with only xsi registered the next
		    // new namespace gets "ns2". It is stored so later lookups reuse it.
		    prefix = NS + (namespaceMap.size() + 1);
		    namespaceMap.put(namespace, prefix);
		}
		else
			prefix = "";
		return prefix;
	}
	
	protected boolean isAttribute(String fieldName){
		// The key "XMLAttribute.<field>" only has to exist; its value is ignored.
		return ((String)((Properties)xmlAnnotationStack.peek()).
				get("XMLAttribute." + fieldName)) == null? false : true;
	}
	
	protected boolean isNillable(String fieldName){
		String nullable = (String)((Properties)xmlAnnotationStack.peek()).
        		get("XMLElement." + fieldName + ".nillable");	
	    // Only "true", in any letter case, counts as nillable.
	    return ("true".equalsIgnoreCase(nullable)? true: false);
	}
	
	protected boolean isSimpleContent(){
		// This is an exact, case-sensitive match.
		return (("XMLStructureKind.simpleContent".
				equals((String)((Properties)xmlAnnotationStack.peek()).
        		get("XMLStructure.kind"))));
	}
	
	protected void pushXMLAnnotations(Properties property){
		xmlAnnotationStack.push(property);
	}
	
	protected void popXMLAnnotations(){
		xmlAnnotationStack.pop();
	}
	
	/**
	 * This always throws. The stack trace is printed first, and the original exception is kept as
	 * the cause.
	 */
	protected static void throwXMLParseException(Program pgm, Storage storage, Exception te) throws JavartException {
		te.printStackTrace();
		JavartException exception = XMLUtils.buildXMLProcessingException(
				pgm,
				"EGL1555E",
				JavartUtil.errorMessage(pgm, "EGL1555E",
				    new Object[] { storage.name() }),
		        te.getLocalizedMessage());
		exception.initCause(te);
		throw (exception);
		
	}
	
	/**
	 * This works like throwXMLParseException but reports message EGL1556E.
	 */
	protected static void throwXMLConvertException(Program pgm, Storage storage, Exception te) throws JavartException {
		te.printStackTrace();
		JavartException exception = XMLUtils.buildXMLProcessingException(
				pgm,
				"EGL1556E",
				JavartUtil.errorMessage(pgm, "EGL1556E",
				    new Object[] { storage.name() }),
		        te.getLocalizedMessage());
		exception.initCause(te);
		throw (exception);
	}

}
