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

/**
 * Maintains a <code>Properties</code> reference during XML conversion
 *
 */
public class XMLConverter {
    /**
     * Set only by subclasses; the static throw helpers take their program and storage as
     * parameters and never read these fields.
     */
    protected Program ezeProgram = null;
    protected Storage storage = null;
    /**
     * Holds one Properties per nested structure. Every lookup reads the top entry, so pushes and
     * pops must stay paired.
     */
    private Stack xmlAnnotationStack = new Stack();
    /**
     * Entries are first-come: addNamespacePrefixPair never overwrites, and getPrefixFromNamespace
     * only adds keys that are absent.
     */
    protected Map namespaceMap = new HashMap();
    private static final String NS = "ns";

    static protected final String XMLSCHEMA_INSTANCE = "http://www.w3.org/2001/XMLSchema-instance";
    static protected final String XMLSCHEMA_INSTANCE_NAMESPACE = "xsi";


    protected XMLConverter() {
        // Seed an empty base entry so that peek() works before any structure is pushed. All
        // lookups then fall back to the plain name or an empty namespace.
        xmlAnnotationStack.push(new Properties());
    }

    /**
     * Adds a namespaceAlias/uri pairing if not already added.
     */
    protected void addNamespacePrefixPair(String namespaceAlias, String uri){
        // The first pairing for a key wins; later calls with the same key are ignored.
        if(!namespaceMap.containsKey(namespaceAlias)){
            namespaceMap.put(namespaceAlias, uri);
        }
    }
    
    /**
     * This method returns the <code>XML name</code> property from the current Properties file. If no
     * <code>XML name</code> is found, the name paramter is returned.
     * @param	name	the name of the field to retrieve the <code>Properties</code> from
     * @return the name of the specified field
     */
    protected String getAttributeName(String name) {
        String attrName = (String) ((Properties) xmlAnnotationStack.peek()).
                get("XMLAttribute." + name + ".name");
        // An empty XML name counts as unset, so the field's own name is used.
        if (attrName != null && attrName.length() > 0)
            name = attrName;

        return name;
    }
    
    /**
     * @param	name	the name of the field to retrieve the <code>Properties</code> from
     * @return the namespace of the specified field, or the container namespace if none is set
     */
    protected String getAttributeNamespace(String name) {
    	String attrNamespace = "";
    	
        String namespace = (String) ((Properties) xmlAnnotationStack.peek()).
        	get("XMLAttribute." + name + ".namespace");
        
        // Only a missing key falls back to the container namespace. An explicit empty namespace is
        // kept and yields an unprefixed name.
        if (namespace != null){
        	attrNamespace = namespace;
        }else{
            attrNamespace = getItemContainerNamespace();
        }
        
        return attrNamespace;
    }
    
    /**
     * Returns the XML name with the namespace prefix
     * 
     * @param name
     */
    protected String getAttributeNameWithPrefix(String name){
        String attrName = getAttributeName(name);
        String attrNamespace = getAttributeNamespace(name);

        String prefix = this.getPrefixFromNamespace(attrNamespace);
        
        // Add the colon only when there is a prefix: "ns1" and "id" give "ns1:id", and an empty
        // prefix gives just "id".
        return prefix + (prefix.length() > 0 ? ":" : "") + attrName;
    }

    /**
     * This method returns the <code>XML name</code> property from the current Properties file. If no
     * <code>XML name</code> is found, the name paramter is returned.
     * @return	the name of the container of the field
     */
    protected String getContainerName(final String name) {

        String containerName = (String) ((Properties) xmlAnnotationStack.peek()).get("XMLRootElement.name");
        if (containerName != null && containerName.length() > 0)
            return containerName;
        return name;
    }
    
    /**
     * @return The namespace of the container (or root) element
     */
    protected String getItemContainerNamespace(){
    	String containerNamespace = "";
    	
    	Properties props = ((Properties) xmlAnnotationStack.peek());
    	String rootNamespace = (String) props.get("XMLRootElement.namespace");
    	
        // Order of precedence: XMLRootElement.namespace, then the plain "namespace" key, then "".
        // An empty value at any level stops the search.
        if (rootNamespace != null){
        	containerNamespace = rootNamespace;
        }else{
        	String namespace = (String) props.get("namespace");

            if (namespace != null){
            	containerNamespace = namespace;
            }
        }
        
        return containerNamespace;
    }
    
    /**
     * @return The namespace of the enclosing container, read from the properties below the top of the stack
     */
    protected String getContainerNamespace(){
    	// Pop the current entry so the lookup reads the enclosing structure's entry, then push it
    	// back. This needs at least two entries; with only the base entry, the lookup finds an
    	// empty stack.
    	Properties props = (Properties) xmlAnnotationStack.pop();
    	String containerNamespace = getItemContainerNamespace();
    	
    	xmlAnnotationStack.push(props);
        
        return containerNamespace;
    }
    
    /**
     * Returns the container name with the namespace prefix
     * 
     * @param name
     */
    protected String getContainerNameWithPrefix(String name){
        String containerName = getContainerName(name);
        // The container name comes from the top entry, but its namespace comes from the entry
        // below.
        String containerNamespace = getContainerNamespace();

        String prefix = this.getPrefixFromNamespace(containerNamespace);
        
        return prefix + (prefix.length() > 0 ? ":" : "") + containerName;
    }
    
    /**
     * The prefixed name of a field that holds a container: its annotations
     * belong to the enclosing structure, one level below the top of the
     * annotation stack.
     */
    protected String getContainerFieldNameWithPrefix(String fieldName){
        Properties property = (Properties)xmlAnnotationStack.pop();
        String name = getFieldName(fieldName);
        String prefix = getPrefixFromNamespace(getFieldNamespace(fieldName));
        xmlAnnotationStack.push(property);
        return prefix + ((prefix.length() > 0)? ":" : "") + name;
    }

    /**
     * This method returns the <code>XMLANnotation</code> property from the generated EGL class.
     * @return the <code>Properties</code> of this container
     */
    protected Properties getContainerXMLAnnotations(final Container container) {
        Properties props = null;
        try {
            props = container.helper().XMLProperties();
        }
        catch (Exception e) {
            e.printStackTrace();
            props = new Properties();
        }
        return props;
    }

    /**
     * This method returns the <code>XML name</code> property from the current Properties file. If no
     * <code>XML name</code> is found, the name paramter is returned.
     * @param	name	the name of the field to retrieve the <code>Properties</code> from
     * @return the name of the specified field
     */
    protected String getFieldName(final String name) {
        String fieldName = (String) ((Properties) xmlAnnotationStack.peek()).get("XMLElement." + name + ".name");
        if (fieldName != null && fieldName.length() > 0) {
            return fieldName;
        }
        return name;
    }

    /**
     * @param	name	the name of the field to retrieve the <code>Properties</code> from
     * @return the namespace of the specified field, or the container namespace if none is set
     */
    protected String getFieldNamespace(String name) {
    	String fldNamespace = "";
    	
        String namespace = (String) ((Properties) xmlAnnotationStack.peek()).
        	get("XMLElement." + name + ".namespace");
        
        if (namespace != null){
        	fldNamespace = namespace;
        }else{
        	fldNamespace = getItemContainerNamespace();
        }
        
        return fldNamespace;
    }
    
    /**
     * Returns the field name with the namespace prefix
     * 
     * @param name
     */
    protected String getFieldNameWithPrefix(String name){
        String fldName = getFieldName(name);
        String fldNamespace = getFieldNamespace(name);

        String prefix = this.getPrefixFromNamespace(fldNamespace);
        
        return prefix + (prefix.length() > 0 ? ":" : "") + fldName;
    }

    /**
     * Get the namespace prefix associated with the namespace uri; a new prefix is
     * computed from the map size if none exists yet
     * 
     * @param uri
     */
    protected String getPrefixFromNamespace(String uri){
        // Looks up by namespace URI. addNamespacesToDocRoot reads the map the same way, with keys
        // as URIs and values as prefixes.
        String prefix = (String) namespaceMap.get(uri);
        if(prefix == null){
            // An empty URI gets no prefix and is not stored, so unqualified names stay bare.
            if (uri.length() > 0) {
                // Number from the map size: the first URI in an empty map gets "ns1", the next
                // "ns2". Entries added through addNamespacePrefixPair count toward the size too.
                prefix = NS + (namespaceMap.size() + 1);
                namespaceMap.put(uri, prefix);
            }
            else {
                prefix = "";
            }
        }
        
        return prefix;
    }

    /**
     * This method determines if the current field is is an attribute 
     * @param	name		the name of the field to determine if it is an attribute
     * @return <code>TRUE</code> if this field is formatted as an attribute
     * 		   <code>FALSE</code> if it is not formated as an attribute
     */
    protected boolean isAttribute(String name) {
        Properties props = (Properties) xmlAnnotationStack.peek();

        // The key's presence alone marks an attribute, whatever its value, even an empty one.
        if (props.get("XMLAttribute." + name) != null) {
            return true;
        }

        return false;
    }

    /**
     * This method determines if the current field should be nillable 
     * @return <code>TRUE</code> if this field is nillable
     * 		   <code>FALSE</code> if it is not nillable
     */
    protected boolean isNillable(final String name) {
        Properties props = (Properties) xmlAnnotationStack.peek();
    	String isNillable = (String) props.get("XMLElement." + name + ".nillable");
    	
    	// Case-insensitive, so "TRUE" counts as well. A missing key means not nillable.
    	return "true".equalsIgnoreCase(isNillable);
    }
    
    protected boolean isSimpleContent() {
        Properties props = (Properties) xmlAnnotationStack.peek();
        String s = (String) props.get("XMLStructure.kind");
        
        // Exact, case-sensitive match on the full kind string.
        return "XMLStructureKind.simpleContent".equals(s);
    }

    /**
     * This method is called each time a new structure is encountered in the serialization process
     * The purpose it to keep the <code>XMLAnnotation</code> properties on a stack.
     * @param	props	the properties to push onto the stack
     */
    protected void pushXMLAnnotations(Properties props) {
        // Must be balanced by popXMLAnnotations once the structure is done, or later lookups read
        // the wrong level.
        xmlAnnotationStack.push(props);
    }

    /**
     * This method is called when a record is completed serialized and we need to remove the
     * properties from the stack. This is counter part to the <code>pushXMLAnnotations()</code> method.
     */
    protected void popXMLAnnotations() {
        // Popping the base entry from the constructor would leave the stack empty, and later peeks
        // would fail.
        xmlAnnotationStack.pop();
    }

    /**
     * This utility function throws an XML processing exception for a parse error. This is used to catch all of the
     * transformation errors and helps remove some duplicated code from prolifering throughout this package
     * @param	ezeProgram		The EGL program associated with the XML conversion
     * @param	storage			The EGL <code>Structure</code> being converted to XML
     * @param	e				The <code>Exception</code> encountered
     */
    protected static void throwXMLParseException(Program ezeProgram, Storage storage, Exception e) throws JavartException {
    	e.printStackTrace();

        // storage must be non-null, because its name goes into the message text.
        JavartException ezeException = XMLUtils.buildXMLProcessingException(
        		ezeProgram,
        		"EGL1555E",
                JavartUtil.errorMessage(ezeProgram, "EGL1555E", new Object[] {storage.name()}),
                e.getLocalizedMessage());

        // Keep the original exception as the cause so its stack trace stays reachable from the
        // thrown one.
        ezeException.initCause(e);
        // This method never returns normally.
        throw ezeException;

    }

    /**
     * This utility function throws an XML processing exception for a conversion error. This is used to catch all of the
     * transformation errors and helps remove some duplicated code from prolifering throughout this package
     * @param	ezeProgram		The EGL program associated with the XML conversion
     * @param	storage			The EGL <code>Structure</code> being converted to XML
     * @param	e				The <code>Exception</code> encountered
     */
    protected static void throwXMLConvertException(Program ezeProgram, Storage storage, Exception e) throws JavartException {
    	e.printStackTrace();

        // Same as the parse case but with message EGL1556E. storage must be non-null.
        JavartException ezeException = XMLUtils.buildXMLProcessingException(
        		ezeProgram,
        		"EGL1556E",
        		JavartUtil.errorMessage(ezeProgram, "EGL1556E", new Object[] {storage.name()}),
                e.getLocalizedMessage());

        ezeException.initCause(e);
        throw ezeException;
    }
}
