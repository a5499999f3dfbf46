/*
 * Converts EGL runtime storage into a W3C DOM tree: values, containers, dictionaries, array
 * dictionaries, dynamic arrays, references and console fields. The public string entry point also
 * serializes that tree to indented UTF-8 XML text. Each entry point creates a fresh converter and,
 * except for the Node overload of convertContainer, an empty document with a temporary "root"
 * element. processStorage then dispatches on the runtime type of each item and recurses into
 * children. Element names, namespaces, attribute placement and nil handling come from inherited
 * annotation lookups keyed by field name. Containers push their annotations before converting
 * their fields and pop them afterwards, so nested lookups see the enclosing container's
 * annotations.
 */
package com.ibm.javart.xml;

import com.ibm.javart.ArrayDictionary;
import com.ibm.javart.BigNumericValue;
import com.ibm.javart.BigintValue;
import com.ibm.javart.BlobItem;
import com.ibm.javart.BooleanValue;
import com.ibm.javart.ClobValue;
import com.ibm.javart.Container;
import com.ibm.javart.DateValue;
import com.ibm.javart.Dictionary;
import com.ibm.javart.FloatValue;
import com.ibm.javart.HexValue;
import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.MonthIntervalValue;
import com.ibm.javart.NumericValue;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.SecondIntervalValue;
import com.ibm.javart.SmallNumericValue;
import com.ibm.javart.SmallfloatValue;
import com.ibm.javart.SmallintValue;
import com.ibm.javart.Storage;
import com.ibm.javart.TimeValue;
import com.ibm.javart.TimestampValue;
import com.ibm.javart.Value;
import com.ibm.javart.arrays.DynamicArray;
import com.ibm.javart.operations.ConvertToBigDecimal;
import com.ibm.javart.operations.ConvertToString;
import com.ibm.javart.ref.ClobRef;
import com.ibm.javart.ref.DictionaryRef;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;
import com.ibm.javart.services.DurationConversions;
import com.ibm.javart.services.ServiceConversions;
import com.ibm.javart.util.JavartUtil;

import egl.core.ServiceLib_Lib;
import egl.ui.console.EzeConsoleField;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Iterator;

import javax.xml.XMLConstants;
import javax.xml.bind.DatatypeConverter;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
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
 * EGL runtime support for converting EGL data to XML.
 */
public class EGLToXMLConverter extends XMLConverter {

	/**
	 * When true, convertToXML keeps the XML declaration in its output; it is read nowhere else.
	 */
	private boolean buildDocument = false;
	/**
	 * Set only by the four-argument convertDictionary. When non-null, value elements whose field
	 * has no namespace take this QName's namespace URI.
	 */
	private QName defaultHeaderQName = null;

	/**
	 * The data object is cast to Storage, so any other type fails here. The JAXB context created
	 * below is discarded; only a failure matters, and it is rethrown as an EGL1574E processing
	 * error with the JAXB exception attached as its cause.
	 */
	private EGLToXMLConverter(Program ezeProgram, Object data, boolean buildDocument) throws JavartException {
		this.ezeProgram = ezeProgram;
		this.storage = (Storage) data;
		this.buildDocument = buildDocument;
		try {
			JAXBContext.newInstance(Object.class);
		} catch (JAXBException e) {
			JavartException exp = XMLUtils.buildXMLProcessingException(ezeProgram, "EGL1574E",
					JavartUtil.errorMessage(ezeProgram, "EGL1574E", new Object[0]), ServiceLib_Lib.getMessage(e));
			exp.initCause(e);
			throw exp;
		}
	}

	/**
	 * Converts the EGL data to XML
	 */
	public static String convertToXML(Program ezeProgram, Object data, boolean buildDocument) throws JavartException {
		return new EGLToXMLConverter(ezeProgram, data, buildDocument).convertToXML();
	}

	/**
	 * Converts the EGL data to XML
	 */
	private String convertToXML() throws JavartException {
		org.w3c.dom.Document document = null;
		try {
			DocumentBuilder xmlDocBuilder = null;
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			xmlDocBuilder = factory.newDocumentBuilder();

			document = xmlDocBuilder.newDocument();

			// A placeholder parent lets processStorage append to an element like every other
			// recursion step. The real top-level element is promoted out of it below.
			Element rootElement = document.createElement("root");
			document.appendChild(rootElement);
			processStorage(rootElement, storage, null);


			// Only the first child produced under the placeholder becomes the document element, so
			// the conversion must yield an element there; anything after it is dropped along with
			// the placeholder.
			org.w3c.dom.Node temp = rootElement.getFirstChild();
			document.replaceChild((org.w3c.dom.Element) temp, rootElement);

			Element docRoot = (Element) document.getFirstChild();
			// Namespaces gathered while converting are declared on the promoted root so that
			// prefixed names used anywhere in the tree resolve.
			XMLUtils.addNamespacesToDocRoot(namespaceMap, docRoot);

			TransformerFactory tf = TransformerFactory.newInstance();
			Transformer transformer = tf.newTransformer();
			// For example, buildDocument true yields output starting with an XML declaration;
			// false yields just the indented element text.
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, (buildDocument ? "no" : "yes"));
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");

			StringWriter sw = new StringWriter();

			StreamResult result = new StreamResult(sw);
			DOMSource source = new DOMSource(document);
			transformer.transform(source, result);

			return sw.toString();

		} catch (ParserConfigurationException e) {
			throwXMLConvertException(ezeProgram, storage, e);
		} catch (TransformerConfigurationException e) {
			throwXMLConvertException(ezeProgram, storage, e);
		} catch (TransformerException e) {
			throwXMLConvertException(ezeProgram, storage, e);
		}

		// Reached only when one of the exception handlers above returns normally.
		return "</problems>";
	}

	/**
	 * The Value test stands apart from the else-if chain, so a Value is still checked against the
	 * types below it. Any other object matches at most one branch of the chain. Null or
	 * unrecognized objects add nothing to the tree. Every branch except containers casts the node
	 * to Element.
	 */
	private void processStorage(org.w3c.dom.Node node, Object storage, String fieldName) throws JavartException {
		if (storage instanceof Value)
			convertValue((Element) node, (Value) storage, fieldName);
		if (storage instanceof EzeConsoleField)
			convertConsoleField((Element) node, (EzeConsoleField) storage, fieldName);
		else if (storage instanceof Container)
			convertContainer(node, (Container) storage, fieldName);
		else if (storage instanceof Dictionary)
			convertDictionary((Element) node, (Dictionary) storage, fieldName);
		else if (storage instanceof ArrayDictionary)
			convertArrayDictionary((Element) node, (ArrayDictionary) storage, fieldName);
		else if (storage instanceof DynamicArray)
			convertArray((Element) node, (DynamicArray) storage, fieldName);
		else if (storage instanceof Reference)
			convertReference((Element) node, (Reference) storage, fieldName);
	}

	/**
	 * A CLOB target is first turned into a string value, which requires the reference to be a
	 * ClobRef. Other Storage targets are converted in place. A null target becomes an xsi:nil
	 * element only when the field is nillable; otherwise nothing is written.
	 */
	private void convertReference(Element node, Reference reference, String fieldName) throws JavartException {
		Object value = reference.valueObject();
		if (value != null) {
			if (value instanceof ClobValue) {
				processStorage(node, ServiceConversions.toStringValue(ezeProgram, (ClobRef) reference), fieldName);
			} else if (value instanceof Storage)
				processStorage(node, (Storage) value, fieldName);
		} else if (isNillable(fieldName))
			createNilElement(node, new QName(getFieldNamespace(fieldName), getFieldNameWithPrefix(fieldName)));
	}

	/**
	 * A wrapped array gets one enclosing element named after the field, and its items are written
	 * inside it starting at level 0. An unwrapped array writes its items directly under the
	 * parent.
	 */
	private void convertArray(Element node, DynamicArray array, String fieldName) throws JavartException {
		if (isWrapped(fieldName))
			node = XMLUtils.createElement(node, new QName(getFieldNamespace(fieldName), getFieldNameWithPrefix(fieldName)));
		convertArray(node, array, fieldName, 0);
	}

	/**
	 * Item names double as annotation lookup keys. For a field "list" that is not wrapped, level 0
	 * gives "list", so each item is a sibling element named like the field, and level 1 gives
	 * "list:item". A wrapped field gives "list:" plus the wrapped name for that level.
	 */
	private void convertArray(Element node, DynamicArray array, String parentName, int level) throws JavartException {
		String itemName;

		if (!isWrapped(parentName) && level > 0)
			itemName = parentName + ":item";
		else if (isWrapped(parentName))
			itemName = parentName + ":" + getWrappedName(parentName, level);
		else
			itemName = parentName;

		// Items are cast to Storage, so an array holding anything else fails here.
		Iterator iterator = array.iterator();
		while (iterator.hasNext()) {
			Storage storage = (Storage) iterator.next();
			// Nested arrays get their own element and one level deeper item naming
			if (storage instanceof Reference && ((Reference) storage).valueObject() instanceof DynamicArray) {
				// A nested array gets its own element named after the current item, and its items
				// are named one level deeper.
				Element element = XMLUtils.createElement(node, new QName(getFieldNamespace(itemName),
						getFieldNameWithPrefix(itemName)));
				convertReference((Element) element, (Reference) storage, itemName, level + 1);
			} else
				processStorage(node, storage, itemName);
		}
	}

	/**
	 * The caller has already checked that the reference points at a DynamicArray, so the cast
	 * holds. A null target is handled with the same nillable rule as the other null cases.
	 */
	private void convertReference(Element node, Reference reference, String fieldName, int level) throws JavartException {
		DynamicArray array = (DynamicArray) reference.valueObject();
		if (array != null)
			convertArray(node, array, fieldName, level);
		else if (isNillable(fieldName))
			createNilElement(node, new QName(getFieldNamespace(fieldName), getFieldNameWithPrefix(fieldName)));
	}

	/**
	 * The returned element is the first child of a throwaway root in a new document, so a caller
	 * placing it in another document must import or adopt it. It is null if the dictionary
	 * produced nothing.
	 */
	public static org.w3c.dom.Element convertDictionary(Program ezeProgram, DictionaryRef dictionaryRef, String fieldName) throws JavartException {
		Document document = null;
		DocumentBuilder xmlDocBuilder = null;

		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			xmlDocBuilder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			throwXMLConvertException(ezeProgram, dictionaryRef, e);
		}

		document = xmlDocBuilder.newDocument();

		Element rootElement = document.createElement("root");
		document.appendChild(rootElement);
		(new EGLToXMLConverter(ezeProgram, dictionaryRef, false)).processStorage(rootElement, dictionaryRef, fieldName);

		Element dictionaryElement = (org.w3c.dom.Element) rootElement.getFirstChild();
		return dictionaryElement;
	}

	/**
	 * The header QName must be set on the converter before processStorage runs, because
	 * convertValue reads it while creating each value element.
	 */
	public static org.w3c.dom.Element convertDictionary(Program ezeProgram, Dictionary eglDictionary, String fieldName, QName headerQName) throws JavartException {
		Document document = null;
		DocumentBuilder xmlDocBuilder = null;

		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			xmlDocBuilder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			throwXMLConvertException(ezeProgram, eglDictionary, e);
		}

		document = xmlDocBuilder.newDocument();

		Element rootElement = document.createElement("root");
		document.appendChild(rootElement);
		EGLToXMLConverter converter = new EGLToXMLConverter(ezeProgram, eglDictionary, false);
		converter.defaultHeaderQName = headerQName;
		converter.processStorage(rootElement, eglDictionary, fieldName);

		Element dictionaryElement = (org.w3c.dom.Element) rootElement.getFirstChild();
		return dictionaryElement;
	}

	/**
	 * Same placeholder approach as convertToXML, but returns the DOM element without serializing
	 * it or declaring namespaces on it.
	 */
	public static Element convertContainer(Program ezeProgram, Container eglContainer) throws JavartException {
		try {
			Document document = null;
			DocumentBuilder xmlDocBuilder = null;
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			xmlDocBuilder = factory.newDocumentBuilder();
			document = xmlDocBuilder.newDocument();

			Element rootElement = document.createElement("root");
			document.appendChild(rootElement);
			EGLToXMLConverter converter = new EGLToXMLConverter(ezeProgram, eglContainer, false);
			converter.processStorage(rootElement, eglContainer, null);

			Element docEle = (org.w3c.dom.Element) rootElement.getFirstChild();
			return docEle;
		} catch (ParserConfigurationException e) {
			throwXMLConvertException(ezeProgram, eglContainer, e);
		}
		// Reached only when the exception handler returns normally.
		return null;
	}
	
	/**
	 * Writes straight into the caller's node with no placeholder. The SOAP flag is set before
	 * conversion so the inherited naming logic can use it. Namespace declarations go on the node's
	 * first child, so that child should be the container element just created.
	 */
	public static void convertContainer(Program ezeProgram, Container eglContainer, Node node, boolean asSoap) throws JavartException {
		EGLToXMLConverter converter = new EGLToXMLConverter(ezeProgram, eglContainer, false);
		converter.setIsSoap(asSoap);
		converter.processStorage(node, eglContainer, null);
		XMLUtils.addNamespacesToDocRoot(converter.getNamespaceMap(), (Element)node.getFirstChild());
	}

	/**
	 * The dictionary element always has an empty namespace. Each entry is named by the item's own
	 * name() rather than by its key, and entries must be Storage.
	 */
	private void convertDictionary(Element node, Dictionary dictionary, String fieldName) throws JavartException {
		Element dictionaryElement = XMLUtils.createElement(node, new QName("", getFieldNameWithPrefix(fieldName)));
		String[] keys = dictionary.getKeyArray();
		for (int i = 0; i < keys.length; i++) {
			Storage item = (Storage) dictionary.get(keys[i]);
			processStorage(dictionaryElement, item, item.name());
		}
	}

	/**
	 * Entries follow the key-set order of the underlying map, and each key is used as the field
	 * name. A reference whose value is null adds nothing, because processStorage ignores null.
	 */
	private void convertArrayDictionary(Element node, ArrayDictionary arrayDictionary, String fieldName) throws JavartException {
		Element arrayDictionaryItem = XMLUtils.createElement(node, new QName("", getFieldNameWithPrefix(fieldName)));
		Iterator iterator = arrayDictionary.getMap().keySet().iterator();
		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			Reference reference = arrayDictionary.lookup(key);
			Object storage = reference.valueObject();
			processStorage(arrayDictionaryItem, storage, key);
		}
	}

	private void convertContainer(org.w3c.dom.Node node, Container container, String fieldName) throws JavartException {
		// A null status of -1 marks a null record. It becomes an xsi:nil element when the field is
		// nillable; otherwise the record is omitted entirely.
		if (container.nullStatus() == -1) {
			if (isNillable(fieldName))
				createNilElement(node, new QName(getFieldNamespace(fieldName), getFieldNameWithPrefix(fieldName)));
			return;
		}

		if (!(container instanceof OverlayContainer)) {
			pushXMLAnnotations(getContainerXMLAnnotations(container));

			String name = "";
			String namespace = "";
			// A top-level container, with no field name, is named from its own name in the root
			// namespace. A nested one takes the name and namespace annotated on its field.
			if (fieldName == null) {
				name = getContainerNameWithPrefix(getContainerName(container.name()));
				namespace = getRootNamespace();
			} else {
				name = getContainerFieldNameWithPrefix(fieldName);
				namespace = getContainerFieldNamespace(fieldName);
			}
			org.w3c.dom.Element containerElement = XMLUtils.createElement(node, new QName(namespace, name));

			int size = container.size();
			for (int i = 0; i < size; ++i) {
				// Content entries that are not Storage are skipped.
				if (container.content(i) instanceof Storage) {
					Storage content = container.content(i);
					processStorage(containerElement, content, content.name());
				}
			}
			// Pops what was pushed above, so sibling fields are not converted under this
			// container's annotations.
			popXMLAnnotations();
		} else {
			// Overlay containers delegate to their helper's toXML, which builds the node that is
			// then appended here, still under this container's annotations.
			pushXMLAnnotations(getContainerXMLAnnotations(container));
			node.appendChild(container.helper().toXML(node, container, getContainerNameWithPrefix(fieldName)));
			popXMLAnnotations();
		}
	}

	private void convertValue(Element node, Value value, String fieldName) throws JavartException {
		org.w3c.dom.Node fieldNode;
		// Null values follow the same nillable-or-omit rule as null containers.
		if (value.getNullStatus() == -1) {
			if (isNillable(fieldName))
				createNilElement(node, new QName(getFieldNamespace(fieldName), getFieldNameWithPrefix(fieldName)));
			return;
		}

		if (isAttribute(fieldName)) {
			fieldNode = XMLUtils.createAttribute(node, new QName(getAttributeNamespace(fieldName),
					getAttributeNameWithPrefix(fieldName)));
		} else if (isSimpleContent()) {
			fieldNode = node;
		} else {
			String ns = getFieldNamespace(fieldName);

			// The condition is true when ns is null or empty. For example, an empty ns with a
			// header QName in namespace urn:x creates the element in urn:x.
			if ((!(ns != null) || ns.length() == 0) && defaultHeaderQName != null)//If there is no ns specified, and a default header element,
				//add the default header element ns to the field. 
				fieldNode = XMLUtils.createElement(node, new QName(defaultHeaderQName.getNamespaceURI(), getFieldNameWithPrefix(fieldName)));
			else
				fieldNode = XMLUtils.createElement(node, new QName(ns, getFieldNameWithPrefix(fieldName)));
		}

		String data = "";
		// Each type code is paired with the value class it casts to and the matching schema
		// lexical printer. A code not listed leaves data empty, so an empty text node is written.
		switch (value.getValueType()) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 22:
			data = DatatypeConverter.printString(ConvertToString.run(ezeProgram, value));
			break;

		case 6: {
			// With an annotated schema type of "byte", only the first byte is printed, for example
			// {5, 9} gives "5". Otherwise all bytes are base64 encoded, for example {1, 2, 3}
			// gives "AQID".
			if ("byte".equalsIgnoreCase(getXMLSchemaType(fieldName)))
				data = DatatypeConverter.printByte(((HexValue) value).getValue()[0]);
			else
				data = DatatypeConverter.printBase64Binary(((HexValue) value).getValue());
			break;
		}

		case 7:
			data = DatatypeConverter.printShort(((SmallintValue) value).getValue());
			break;

		case 8:
			data = DatatypeConverter.printInt(((IntValue) value).getValue());
			break;

		case 9:
			data = DatatypeConverter.printLong(((BigintValue) value).getValue());
			break;

		case 10:
		case 16: {
			// Both codes go through BigDecimal, so the printed decimal keeps the value's scale.
			data = DatatypeConverter.printDecimal(ConvertToBigDecimal.run(ezeProgram, value));
			break;
		}

		case 11:
			data = DatatypeConverter.printDouble(((FloatValue) value).getValue());
			break;

		case 12:
			data = DatatypeConverter.printFloat(((SmallfloatValue) value).getValue());
			break;

		case 13:
			data = DatatypeConverter.printInt(((SmallNumericValue) value).getValue(ezeProgram));
			break;

		case 14:
			data = DatatypeConverter.printLong(((NumericValue) value).getValue(ezeProgram));
			break;

		case 15:
			data = DatatypeConverter.printInteger(((BigNumericValue) value).getValue(ezeProgram));
			break;

		case 17:
			// Date, time and timestamp values are converted to GMT before printing, so the output
			// reflects GMT rather than the local zone.
			data = DatatypeConverter.printDate(ServiceConversions.toGMTCalendar(ezeProgram, (DateValue) value));
			break;

		case 18:
			data = DatatypeConverter.printTime(ServiceConversions.eglTimeToGMTConversion(ezeProgram, (TimeValue) value));
			break;

		case 19:
			data = DatatypeConverter.printDateTime(ServiceConversions.toGMTCalendar(ezeProgram, (TimestampValue) value));
			break;

		case 20: {
			try {
				// A failure reading the blob's bytes becomes an EGL0121E error that names the
				// field.
				data = DatatypeConverter.printBase64Binary(((BlobItem) value).getValue().getBytes());
			} catch (IOException e) {
				String errorMsg = JavartUtil.errorMessage(ezeProgram, "EGL0121E", new Object[] { value.name() });
				throw new JavartException("EGL0121E", errorMsg);
			}
			break;
		}

		case 23:
			data = DurationConversions.toDuration(ezeProgram, (MonthIntervalValue) value);
			break;

		case 24:
			data = DurationConversions.toDuration(ezeProgram, (SecondIntervalValue) value);
			break;

		case 25:
			data = DatatypeConverter.printBoolean(((BooleanValue) value).getValue());
			break;
		}

		// The text is appended to whichever node was chosen above: a new attribute, a new element,
		// or the parent itself for simple content.
		fieldNode.appendChild(node.getOwnerDocument().createTextNode(data));
	}

	/*
	 * Converts a console field; constant fields are skipped.
	 */
	private void convertConsoleField(Element node, EzeConsoleField consoleField, String fieldName) throws JavartException {
		// Console fields are always written with an empty namespace, unlike values, which use
		// annotated namespaces.
		org.w3c.dom.Node fieldNode = null;
		// Don't serialize constants
		if (consoleField.isConstant())
			return;

		if (isAttribute(fieldName)) {
			fieldNode = XMLUtils.createAttribute(node, new QName("", getAttributeNameWithPrefix(fieldName)));
		} else if (isSimpleContent()) {
			fieldNode = node;
		} else {
			fieldNode = XMLUtils.createElement(node, new QName("", getFieldNameWithPrefix(fieldName)));
		}

		// The field's raw string is written as is, with no type-specific formatting.
		String data = consoleField.getValue();
		fieldNode.appendChild(node.getOwnerDocument().createTextNode(data));
	}

	/**
	 * Marks the element with xsi:nil="true" and records the xsi prefix pair with the converter.
	 * That pair is then part of what is declared on the root at the end of convertToXML and the
	 * Node overload of convertContainer.
	 */
	private org.w3c.dom.Element createNilElement(org.w3c.dom.Node parent, QName elemName) {
		Element element = XMLUtils.createElement(parent, elemName);
		element.setAttributeNS(XMLConstants.W3C_XML_SCHEMA_INSTANCE_NS_URI, "xsi:nil", "true");
		addNamespacePrefixPair(XMLConstants.W3C_XML_SCHEMA_INSTANCE_NS_URI, "xsi");
		return element;
	}

}
