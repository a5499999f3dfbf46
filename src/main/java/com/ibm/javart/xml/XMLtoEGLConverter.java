package com.ibm.javart.xml;

import com.ibm.javart.ArrayDictionary;
import com.ibm.javart.BooleanItem;
import com.ibm.javart.BooleanValue;
import com.ibm.javart.Container;
import com.ibm.javart.DateValue;
import com.ibm.javart.Dictionary;
import com.ibm.javart.FloatItem;
import com.ibm.javart.IntItem;
import com.ibm.javart.JavartException;
import com.ibm.javart.NumericDecItem;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.Storage;
import com.ibm.javart.StringItem;
import com.ibm.javart.TimeValue;
import com.ibm.javart.TimestampItem;
import com.ibm.javart.TimestampValue;
import com.ibm.javart.Value;
import com.ibm.javart.arrays.DynamicArray;
import com.ibm.javart.arrays.StringArray;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.operations.SetEmpty;
import com.ibm.javart.ref.AnyRef;
import com.ibm.javart.ref.DictionaryRef;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.ItemFactory;

import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLtoEGLConverter extends XMLConverter {

    private String xml = null;

    private XMLtoEGLConverter( Program ezeProgram, Object storage, String xml )
    {
        this.ezeProgram = ezeProgram;
        this.storage = (Storage)storage;
        this.xml = xml;
    }

    /**
     * Convert a XML document to its corresponding containers
     *
     * @param ezeProgram
     *          the current program executing this statement
     * @param storage
     *          the root container to hold the XML data
     * @param xml
     *          the XML document
     */
    public static void convertToEgl( Program ezeProgram, Object storage, String xml ) throws JavartException {
        new XMLtoEGLConverter( ezeProgram, storage, xml ).convertToEGL();
    }

    /**
     * Convert the XML to the container specified in the constructor.
     */
    public void convertToEGL() throws JavartException {
        try {
            // Clearing the target first means any field whose element or attribute is missing from
            // the XML ends up empty instead of keeping its earlier value.
            SetEmpty.run( ezeProgram, storage );

            Class storageClass = storage.getClass();
            // The JAXB binding class must be named after the storage class with "_JAXB" appended
            // and be reachable from the same class loader. If it is absent, the
            // ClassNotFoundException is reported as an XML parse error.
            String jaxbPackageName = storageClass.getName() + "_JAXB";
            ClassLoader storageClassClassLoader = storageClass.getClassLoader();
            Class jaxbStorageClass = storageClassClassLoader.loadClass( jaxbPackageName );
            JAXBContext jaxbContext = JAXBContext.newInstance( jaxbStorageClass );
            Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();

            // DTDs and external entities are not processed
            XMLInputFactory inputFactory = XMLInputFactory.newInstance();
            inputFactory.setProperty( XMLInputFactory.SUPPORT_DTD, Boolean.FALSE );
            inputFactory.setProperty( XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE );
            XMLStreamReader xmlReader = inputFactory.createXMLStreamReader( new StringReader( xml ) );

            Object jaxbStorage = unmarshaller.unmarshal( xmlReader );

            // The binding class must expose a public no-argument getStorage(). Its result is what
            // gets assigned into the EGL storage.
            Method getMethod = jaxbStorageClass.getMethod( "getStorage" );

            Object startObject = getMethod.invoke( jaxbStorage );

            Assign.run( ezeProgram, storage, startObject );
        }
        catch( ClassNotFoundException e ) {
            throwXMLParseException( ezeProgram, storage, e );
        }
        catch( InvocationTargetException e ) {
            throwXMLParseException( ezeProgram, storage, e );
        }
        catch( IllegalAccessException e ) {
            throwXMLParseException( ezeProgram, storage, e );
        }
        catch( NoSuchMethodException e ) {
            throwXMLParseException( ezeProgram, storage, e );
        }
        catch( JAXBException e ) {
            throwXMLParseException( ezeProgram, storage, e );
        }
        catch( XMLStreamException e ) {
            throwXMLParseException( ezeProgram, storage, e );
        }
    }

    /**
     * Switch to the appropriate conversion algorithm depending on the Java type of destObject.
     *
     * @param destObject
     *            the destination EGL object
     * @param xmlNode
     *            the XML source object
     */
    public void convertToEGL( Object destObject, Node xmlNode ) throws JavartException {
        // A missing XML node assigns null to the destination, so absent fields become null rather
        // than being left untouched.
        if ( xmlNode == null )
            Assign.run( ezeProgram, destObject, (Object)null );
        else if ( destObject instanceof Container )
            convertContainer( (Container)destObject, xmlNode );
        else if ( destObject instanceof DynamicArray )
            convertArray( (DynamicArray)destObject, xmlNode );
        else if ( destObject instanceof Dictionary )
            convertDictionary( (Dictionary)destObject, xmlNode );
        else if ( destObject instanceof ArrayDictionary )
            convertArrayDictionary( (ArrayDictionary)destObject, xmlNode );
        else if ( destObject instanceof Reference ) {
            ((Reference)destObject).createNewValue( ezeProgram );
            // A fresh value is created before recursing, so any previously referenced value is
            // replaced, not merged.
            convertToEGL( ((Reference)destObject).valueObject(), xmlNode );
        }
        else if ( destObject instanceof Value ) {
            String name = ((Value)destObject).name();
            // Here xmlNode is the parent element, not the field's own element; the cast requires
            // an Element. The value is taken from the child whose name matches the field.
            String fullName = XMLUtils.getNameWithPrefix( (Element)xmlNode,
                                                          getFieldName(name),
                                                          getFieldNamespace(name) );
            String elementValue = XMLUtils.getElementValue( xmlNode, fullName );
            setSimpleElementValue( (Value)destObject, elementValue );
        }
    }

    /**
     *
     * Converts an XML to a container which comes from a program record in this case.
     * @param destObject the EGL container
     * @param node the XML data being deserialized
     */
    private void convertContainer( Container destObject, Node node ) throws JavartException
    {
        // A null status of -2 is left as it is; any other status is set to 0 before the fields are
        // filled.
        if (destObject.nullStatus() != -2) destObject.nullStatus(0);
        if (!(destObject instanceof OverlayContainer)) {
            // These annotations stay in effect only while this container's own fields are
            // converted, and are popped afterwards.
            pushXMLAnnotations( getContainerXMLAnnotations( destObject ) );
            List l = destObject.contents();
            for( int i = 0; i < l.size(); i++ ) {
                Storage o = (Storage)l.get( i );
                if ( isAttribute( o.name() ) ) {
                    convertAttributeToEgl( o, node );
                }else if (isSimpleContent()){
                    // In simple-content mode every non-attribute field must be a Value, and each
                    // receives the whole text of this element.
                    setSimpleElementValue( (Value)o, XMLUtils.getElementText(node) );
                }else {
                    Node newNode = getNodeFor( o, node );
                    convertToEGL( o, newNode );
                }
            }
            popXMLAnnotations();
        }
        else {
            OverlayContainer dest = (OverlayContainer)destObject;
            // Overlay containers are not walked field by field; their helper does the whole
            // conversion.
            dest.helper().fromXML( node, destObject );
        }
    }

    /**
     *
     * Converts to an array.
     * @param destObject
     * @param node
     */
    private void convertArray( DynamicArray destObject, Node node ) throws JavartException
    {
        String name = destObject.name();
        String fullName = XMLUtils.getNameWithPrefix( node,
                                                      getFieldName(name),
                                                      getFieldNamespace(name) );
        // Children are matched by prefixed name, and the array is resized to their count. No
        // matching children gives an empty array.
        ArrayList children = XMLUtils.getChildElements( node, fullName );

        destObject.resize( ezeProgram, children.size() );
        for ( int i = 0 ; i < children.size() ; i++ ) {
            Node child = (Node)children.get( i );
            Object object = destObject.get( i );
            if (object instanceof Value) {
                String elementText = XMLUtils.getElementText( child );                
                setSimpleElementValue( (Value)object, elementText );
            }else {
                convertToEGL( object, child );
            }
        }
    }

    /**
     *
     * Converts to a dictionary.
     * @param destObject
     * @param node
     */
    private void convertDictionary( Dictionary destObject, Node node ) throws JavartException {
        HashMap children = getDictionaryChildElements( node );

        for ( Object keyObject : children.keySet() ) {
            List childList = (List) children.get( keyObject );
            // Entries are grouped by raw node name but looked up without the prefix. Names that
            // differ only in prefix therefore land on the same entry.
            AnyRef destRef = destObject.lookup( getNameWithoutPrefix( ( (Node) childList.get( 0 ) ).getNodeName() ), ezeProgram );

            // A missing entry is created with a type guessed from the shape of the XML (see
            // createField).
            if ( destRef.valueObject() == null ) {
                createField( destRef, childList );
            }
            // Nested dictionaries receive their own element. Other values receive the parent node,
            // because the value and array conversions look up their children by name themselves.
            if ( destRef.valueObject() instanceof ArrayDictionary || destRef.valueObject() instanceof Dictionary ) {
                convertToEGL( destRef.valueObject(), (Node) childList.get( 0 ) );
            }else {
                convertToEGL( destRef.valueObject(), node );
            }
        }
    }

    /**
     *
     * Converts to an arrayDictionary.
     * @param destObject
     * @param node
     */
    private void convertArrayDictionary( ArrayDictionary destObject, Node node ) throws JavartException {
        HashMap children = getDictionaryChildElements( node );
        for ( Object keyObject : children.keySet() ) {
            List childList = (List) children.get( keyObject );
            AnyRef destRef = destObject.lookup( getNameWithoutPrefix( ( (Node) childList.get( 0 ) ).getNodeName() ) );

            if ( destRef.valueObject() == null ) {
                createField( destRef, childList );
            }
            if ( destRef.valueObject() instanceof ArrayDictionary || destRef.valueObject() instanceof Dictionary ) {
                convertToEGL( destRef.valueObject(), (Node) childList.get( 0 ) );
            }else {
                convertToEGL( destRef.valueObject(), node );
            }
        }
    }

    /**
     *
     * Creates an record or a value.
     * @param ref
     * @param list
     */
    private void createField( AnyRef ref, List list ) throws JavartException {
        // An element with child elements becomes a dictionary. Without children, a repeated name
        // becomes a string array and a single element becomes a typed value.
        if ( XMLUtils.getChildElements( (Node) list.get( 0 ) ).size() > 0 ) {
            if ( isArrayDictionary( (Node) list.get( 0 ) ) ) {
                ref.update( new ArrayDictionary( getNameWithoutPrefix( ( (Node) list.get( 0 ) ).getNodeName() ) ) );
            } else {
                // new Dictionary is empty
                ref.update( new Dictionary( getNameWithoutPrefix( ( (Node) list.get( 0 ) ).getNodeName() ), false, 0 ) );
            }
        } else {
            if ( list.size() > 1 ) {
                // The array is sized from the number of same-named elements.
                ref.update( new StringArray( getNameWithoutPrefix( ( (Node) list.get( 0 ) ).getNodeName() ),
                            ezeProgram, list.size(), list.size(), Integer.MAX_VALUE, -2, "1S;" ) );
            } else {
                ref.update( getValueItem( ( (Node) list.get( 0 ) ).getLocalName(), XMLUtils.getElementText( (Node) list.get( 0 ) ) ) );
            }
        }
    }

    /**
     * Returns a proper value item that is created depending on the value of an XML tag
     * boolean --> BooleanItem<br>
     * numeric --> IntItem, FloatItem or NumericDecItem<br>
     * default --> StringItem<br>
     *
     * @param name
     * @param value
     * @return Value
     */
    private Value getValueItem( String name, String value ) {
        Value result = null;

        // The boolean check comes before the numeric one, and case is ignored, so "TRUE" gives a
        // BooleanItem.
        if ( ( "true".equalsIgnoreCase( value ) ) || ( "false".equalsIgnoreCase( value ) ) ) {
            result = new BooleanItem( name, -2, "0;" );
        } else {
            final Value val = getNumericValueItem(name,value);
            result = val;
            // default is StringItem
            if (val == null)
                result = new StringItem( name, -2, "S;" );
        }
        return result;
    }

    /**
     * Returns a properly typed numeric variable depending on the input. For
     * example, for an input such as "12.5", a NumericDecItem will be returned
     * such that it can hold the "." If the value is not a number, then null will
     * be returned
     *
     * @param name the name for the Value
     * @param value the String-formatted value
     * @return a Value of the appropriate type that most closely matches the value
     */
    private Value getNumericValueItem( String name, String value ) {
        boolean decimalEncountered = false;
        boolean exponentEncountered = false;

        boolean isNumeric = value.length() > 0;

        // first determine if it is really numeric...
        for ( int i = 0; i < value.length(); i++ ) {
            char currentDigit = value.charAt( i );
            if ( currentDigit == '.' ) {
                // a decimal point cannot be repeated
                if ( decimalEncountered ){
                    isNumeric = false;
                    break;
                }
                decimalEncountered = true;
            } else if ( currentDigit == 'e' || currentDigit == 'E' ) {
                // an exponent (in a number string) cannot be repeated
                if ( exponentEncountered ) {
                    isNumeric = false;
                    break;
                }
                exponentEncountered = true;
            } else if ( currentDigit < '0' || currentDigit > '9' ) {
                isNumeric = false;
                break;
            }
        }

        Value result = null;

        if ( isNumeric ) {
            // numeric types
            if ( exponentEncountered )
                result = new FloatItem( name, -2, "F;" );
            else {
                // either a numericDec or an int
                if ( decimalEncountered ) {
                    // The scale becomes the number of decimal places, for example "12.50" has
                    // scale 2 and gives "d32:2;". A negative scale is clamped to 0.
                    BigDecimal decimal = new BigDecimal( value );
                    int decimalPlaces;
                    if ( decimal.scale() < 0 )
                        decimalPlaces = 0;
                    else
                        decimalPlaces = decimal.scale();
                    result = new NumericDecItem( name, -2, 32,
                            decimalPlaces, (byte) 8, "d32:" + String.valueOf( decimalPlaces ) + ";" );
                } else
                    result = new IntItem( name, -2, "I;" );
            }
        }
        return result;
    }

    /**
     * An ArrayDictionary is assumed if<br>
     * 1) more than 1 child element is available<br>
     * 2) all elements have the same number of value sub-elements
     *
     * @return result
     */
    private boolean isArrayDictionary( Node node ) {
        boolean result = false;

        HashMap children = getDictionaryChildElements( node );

        // Example: children a,b,a,b give true. Children a,b,a give false because the counts
        // differ. A single repeated name gives false because at least two distinct names are
        // required.
        if ( children.size() > 1 ) {
            result = true;
            int childCount = -1;
            for ( Object keyObject : children.keySet() ) {
                List childList = (List) children.get( keyObject );
                if ( childCount == -1 )
                    childCount = childList.size();
                result &= ( ( childList.size() > 1 ) && ( childList.size() == childCount ) );
            }
        }

        return result;
    }

    /**
     * Obtains the Node for the field of the output object.
     *
     * @param destObject the currently examined field
     * @param node the XML node
     * @return node with the same name as the output
     */
    private Node getNodeFor( Object destObject, Node node ) {
        // For Values and arrays the parent node is returned on purpose, since they search its
        // children by their own names.
        Node result = node;

        if ( destObject instanceof Container ) {
            ArrayList children = XMLUtils.getChildElements(node,
                            XMLUtils.getNameWithPrefix(node,getFieldName(((Container)destObject).name()),
                                                           getFieldNamespace(((Container)destObject).name())));
            if ( children.size() > 0 ) // if output is comprised of same-named elements, use the first one
                result = (Node)children.get(0);
            else
                result = null;
        }
        else if ( destObject instanceof DictionaryRef ){
            ArrayList children = XMLUtils.getChildElements(node,
                            XMLUtils.getNameWithPrefix(node,getFieldName(((DictionaryRef)destObject).name()),
                                                           getFieldNamespace(((DictionaryRef)destObject).name())));
            if ( children.size() > 0 ) // if output is comprised of same-named elements, use the first one
                result = (Node)children.get(0);
            else
                result = null;
        }
        // otherwise the same node is returned, which may be wrong...
        return result;
    }

    /**
     * @param destObject
     * @param node
     * @throws JavartException
     */
    public void convertAttributeToEgl( Object destObject, Node node ) throws JavartException {
        NamedNodeMap map = node.getAttributes();
        // getAttributes() returns null for non-element nodes. If the attribute is not present, the
        // field keeps the value it already had.
        if ( map != null ) {
            String fullyQualifiedName = ( (Value) destObject ).name();
            Node attributeNode = map.getNamedItem( XMLUtils.getNameWithPrefix( node, getAttributeName(fullyQualifiedName), getAttributeNamespace(fullyQualifiedName) ) );
            if ( attributeNode != null ) {
                String elementText = XMLUtils.getElementText( attributeNode );
                setSimpleElementValue( (Value) destObject, elementText );
            }
        }
    }

    /**
     * @param destObject
     * @param elementText
     * @throws JavartException
     */
    private void setSimpleElementValue( Value destObject, String elementText ) throws JavartException {
        if ( destObject instanceof DateValue ) {
            try {
                // Dates are parsed with the current StrLib ISO date format. If parsing fails, the
                // raw text is assigned so that the normal assignment conversion applies.
                Assign.run(ezeProgram,destObject,DateValue.convert(elementText, ezeProgram.egl__core__StrLib.isoDateFormat.getValueAsString()));
            }
            catch( ParseException e1 ) {
                Assign.run( ezeProgram, destObject, elementText );
            }
        }
        else if ( destObject instanceof TimeValue ) {
            try {
                ( (TimeValue) destObject ).setValue( TimeValue.convert( elementText, "HH:mm:ss" ) );
            } catch ( ParseException e1 ) {
                Assign.run( ezeProgram, destObject, elementText );
            }
        }
        else if ( destObject instanceof TimestampValue ) {
            // The text is first loaded into a temporary yyyyMMddHHmmss timestamp, then assigned,
            // so the destination's own pattern governs the final conversion.
            TimestampItem value = ItemFactory.createTimestamp("timestampValue", "yyyyMMddHHmmss", true );
            Assign.run(ezeProgram,value,elementText);
            Assign.run(ezeProgram,destObject,value);
        }
        else if ( destObject instanceof BooleanValue ) {
            // Boolean.valueOf returns true only for "true" ignoring case; any other text,
            // including null, gives false.
            Assign.run( ezeProgram, destObject, Boolean.valueOf( elementText ).booleanValue() );
        }
        else
            Assign.run( ezeProgram, destObject, elementText );
    }

    /**
     * Stores the NodeList for each XML node in a keyed map
     *
     * @param node
     * @return a map of node names to list.
     */
    private HashMap getDictionaryChildElements( Node node ) {
        // Keys keep the prefix. Each list holds its elements in document order, but HashMap
        // iteration order over the keys is not document order.
        HashMap result = new HashMap();

        NodeList children = node.getChildNodes();

        for ( int i = 0; i < children.getLength(); ++i ){
            Node child = children.item( i );
            if ( child.getNodeType() == Node.ELEMENT_NODE ) {
                List list = (List) result.get( child.getNodeName() );

                if ( list == null ) {
                    list = new ArrayList();
                    result.put( child.getNodeName(), list );
                }
                list.add( child );
            }
        }

        return result;
    }

    /**
     * In DOM, nodes are maintained with fully-qualified names, eg "planet:earth". In this method a possible
     * namespace or prefix will be removed from the node name
     *
     * @param nodeName the name with a possible prefix or namespace
     * @return the name without the prefix or namespace attached
     */
    private String getNameWithoutPrefix( String nodeName ) {
        String result = nodeName;
        // Only the text up to the first colon is dropped, so "a:b:c" becomes "b:c".
        int pos = result.indexOf( ":" );
        if ( pos != -1 )
            result = result.substring( pos + 1 );

        return result;
    }

    /**
     * Fills the container from XML: from the node's child element named as
     * the container (a SOAP body or header holds it), or from the node itself
     * (a document: its root element). asSoap: the XML comes from a SOAP
     * message (read the same way).
     */
    public static void convertContainer( Program ezeProgram, Container container, Node node, boolean asSoap ) throws JavartException {
        Node source = node;
        if ( node instanceof org.w3c.dom.Document ) {
            source = ((org.w3c.dom.Document)node).getDocumentElement();
        }
        else {
            String name = container.name();
            for ( Node child = node.getFirstChild(); child != null; child = child.getNextSibling() ) {
                if ( child instanceof Element ) {
                    String local = child.getLocalName() != null ? child.getLocalName() : child.getNodeName();
                    int colon = local.indexOf( ':' );
                    if ( colon >= 0 ) {
                        local = local.substring( colon + 1 );
                    }
                    if ( local.equalsIgnoreCase( name ) ) {
                        source = child;
                        break;
                    }
                }
            }
        }
        new XMLtoEGLConverter( ezeProgram, container, null ).convertToEGL( container, source );
    }

    /**
     * Fills a dictionary from the element (the form that names the
     * dictionary itself).
     */
    public static void convertDictionary( Program ezeProgram, Dictionary dictionary, Object node ) throws JavartException {
        new XMLtoEGLConverter( ezeProgram, dictionary, null ).convertToEGL( dictionary, (Element)node );
    }

    /*
     * Static version of conversion for a dictionary
     */
    public static void convertDictionary( Program ezeProgram, DictionaryRef ref, Object node ) throws JavartException {
        // The reference itself serves as the storage, and no XML string is needed because the
        // caller supplies the parsed node. The node must be an Element.
        new XMLtoEGLConverter( ezeProgram, ref, null ).convertToEGL( ref, (Element)node );
    }
}
