/*
 * Fills an EGL storage object from XML text by walking the target's structure and the DOM element
 * tree together. convertToEgl empties the target, parses the string, checks the root element's
 * name against the target container, then calls convertToEGL(Object, Node). That method picks a
 * handler by target type (console field, container, array, dictionary, reference or simple value),
 * and the handlers call back into it for nested parts. Each container's XML annotations are pushed
 * before its fields are read and popped afterwards, so field and attribute names resolve against
 * the enclosing container. Dictionaries get missing entries created on the fly, with a type
 * guessed from the element text.
 */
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
import com.ibm.javart.util.JavartUtil;

import egl.ui.console.EzeConsoleField;

import java.io.IOException;
import java.io.StringReader;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Converts an XML DOM representation to and EGL record This class uses
 * annotations on Record parts to convert the xml to the appropriate values.
 * 
 * 
 */
public class XMLtoEGLConverter extends XMLConverter {

	/**
	 * The XML text parsed by convertToEGL(); the static convertDictionary entry points pass null
	 * and never reach the parsing code.
	 */
	private String xml = null;

	private XMLtoEGLConverter(Program ezeProgram, Object target, String xml) {
		this.ezeProgram = ezeProgram;
		// The target is cast to Storage here without a check.
		this.storage = (Storage) target;
		this.xml = xml;
	}

	public static void convertToEgl(Program ezeProgram, Object target, String xml)
			throws JavartException {
		new XMLtoEGLConverter(ezeProgram, target, xml).convertToEGL();
	}

	public void convertToEGL() throws JavartException {
		try {
			// Emptying the target first means fields the XML never reaches hold empty values
			// rather than earlier data.
			SetEmpty.run(ezeProgram, this.storage);
			// parse the given xml string to an XML dom Document
			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory
					.newInstance();
			// external entities and DTDs are not loaded
			documentBuilderFactory.setFeature(
					"http://xml.org/sax/features/external-general-entities", false);
			documentBuilderFactory.setFeature(
					"http://xml.org/sax/features/external-parameter-entities", false);
			documentBuilderFactory.setFeature(
					"http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder documentBuilder = documentBuilderFactory
					.newDocumentBuilder();
			StringReader stringReader = new StringReader(this.xml);
			InputSource inputSource = new InputSource(stringReader);
			Document document = documentBuilder.parse(inputSource);
			Element rootElem = document.getDocumentElement();

			// Runs before conversion and throws if the root name does not match; storage must be a
			// Container for this cast.
			this.verifyRootElement(storage, rootElem);
			convertToEGL(storage, rootElem);
		} catch (ParserConfigurationException e) {
			// Every parser-stage failure goes through one helper, so callers only see a
			// JavartException.
			throwXMLProcessingException(e);
		} catch (SAXException e) {
			throwXMLProcessingException(e);
		} catch (IOException e) {
			throwXMLProcessingException(e);
		}
	}

	private void throwXMLProcessingException(Exception e)
			throws JavartException {
		// The EGL1555E text takes no arguments; the parser's own message is passed separately and
		// the parser exception is kept as the cause.
		String errorMessage = JavartUtil.errorMessage(ezeProgram, "EGL1555E", new Object[0]);
		throw (JavartException) XMLUtils.buildXMLProcessingException(
				ezeProgram, "EGL1555E", errorMessage, e.getLocalizedMessage()).initCause(e);
	}
	
	/**
	 * A null node assigns null to the target, which is how a missing element from getNodeFor
	 * clears a field. EzeConsoleField is tested before Container and Value, so console fields
	 * never reach the generic branches. A Value looks up its own child element by field QName
	 * beneath node, so callers pass the parent element for simple fields.
	 */
	public void convertToEGL(Object eglObj, Node node) throws JavartException {
		if (node == null) {
			Assign.run(ezeProgram, eglObj, (Object) null);
		} else if (eglObj instanceof EzeConsoleField) {
			convertConsoleField((EzeConsoleField) eglObj, node);
		} else if (eglObj instanceof Container) {
			convertContainer((Container) eglObj, node);
		} else if (eglObj instanceof DynamicArray) {
			convertArray((DynamicArray) eglObj, node);
		} else if (eglObj instanceof Dictionary) {
			convertDictionary((Dictionary) eglObj, node);
		} else if (eglObj instanceof ArrayDictionary) {
			convertArrayDictionary((ArrayDictionary) eglObj, node);
		} else if (eglObj instanceof Reference) {
			((Reference) eglObj).createNewValue(ezeProgram);
			convertToEGL(((Reference) eglObj).valueObject(), node);
		} else if (eglObj instanceof Value) {
			String child = XMLUtils.getElementValue(node,
					getFieldQName(((Value) eglObj).name()));
			setSimpleElementValue((Value) eglObj, child);
		}
	}
	
	
	private void convertConsoleField(EzeConsoleField consoleFld, Node fldValNode) throws JavartException {
		// Constant console fields are never overwritten from the XML.
		if (consoleFld.isConstant()) {
			return;
		}
		// A missing node passes null text to the value setter.
		setSimpleElementValue((Value) consoleFld.value, fldValNode == null ? null : XMLUtils.getElementText(fldValNode));
	}
	
	/**
	 * Annotations are pushed only so that the expected name reflects them. The QName strings are
	 * compared ignoring case, so a root of PERSON matches a record named Person in the same
	 * namespace.
	 */
	private void verifyRootElement(Object eglObj, Node node) throws JavartException {
		pushXMLAnnotations(getContainerXMLAnnotations((Container) eglObj));

		String givenName = XMLUtils.getQName(node).toString();
		String expectedName = getContainerQName(((Container) eglObj).name())
				.toString();

		if (!expectedName.equalsIgnoreCase(givenName)) {
			String errorMessage = JavartUtil
					.errorMessage(
							ezeProgram,
							"EGL1565E",
							new Object[] { givenName,
									expectedName });
			
			// The EGL1565E text naming both names is wrapped in an EGL1555E processing exception
			// with no cause.
			throw XMLUtils.buildXMLProcessingException(ezeProgram, "EGL1555E", errorMessage, null); 
		}
		popXMLAnnotations();
	}

	private void convertContainer(Container con, Node node)
			throws JavartException {
		// Any null status other than -2 is reset to 0 once the container has an element.
		if (con.nullStatus() != -2) {
			con.nullStatus(0);
		}

		if (!(con instanceof OverlayContainer)) {
			pushXMLAnnotations(getContainerXMLAnnotations(con));

			// Each field is routed one of three ways: attribute fields read node's attributes,
			// simple-content fields take all of node's text, and the rest take the node chosen by
			// getNodeFor.
			List aList = con.contents();
			for (int i = 0; i < aList.size(); i++) {
				Storage store = (Storage) aList.get(i);
				if (isAttribute(store.name())) {
					convertAttributeToEgl(store, node);
				} else if (isSimpleContent()) {
					setSimpleElementValue((Value) store, XMLUtils
							.getElementText(node));
				} else {
					convertToEGL(store, this.getNodeFor(store, node,
							store.name()));
				}
			}

			// Restores the enclosing container's annotations after its fields are read.
			popXMLAnnotations();
		} else {
			((OverlayContainer) con).helper().fromXML(node, con);
		}
	}

	private void convertArray(DynamicArray varr, Node node)
			throws JavartException {
		// Every child element named by the array's field QName becomes one entry, so three
		// matching children resize the array to 3 and none empties it.
		ArrayList als = XMLUtils.getChildElements(node,
				getFieldQName(varr.name()));
		varr.resize(ezeProgram, als.size());

		for (int i = 0; i < als.size(); i++) {
			Node arnode = (Node) als.get(i);
			Object obj = varr.get(i);
			// Simple entries take the element text directly, because convertToEGL on a Value would
			// search for a further child under arnode.
			if (obj instanceof Value) {
				setSimpleElementValue((Value) obj, XMLUtils
						.getElementText(arnode));
			} else
				convertToEGL(obj, arnode);
		}

	}
	
	
	private void convertDictionary(Dictionary dict, Node node) throws JavartException {
		// Children are grouped by raw node name, prefix included, and each group becomes one key
		// without the prefix; HashMap iteration means keys are not visited in document order.
		Map dictionaries = getDictionaryChildElements(node);
		Iterator iterator = dictionaries.keySet().iterator();
		while (iterator.hasNext()) {
			List nodes = (List) dictionaries.get(iterator.next());
			Node outerNode = (Node) nodes.get(0);

			AnyRef dr = dict.lookup(getNameWithoutPrefix(outerNode
					.getNodeName()), ezeProgram);
			// Only entries without a value get a new field of guessed type; existing entries keep
			// their type.
			if (dr.valueObject() == null) {
				createField(dr, nodes);
			}

			// Nested dictionaries descend into the group's first element, while other values get
			// the parent node, because simple values and arrays search for their children by name
			// themselves.
			if (dr.valueObject() instanceof ArrayDictionary
					|| dr.valueObject() instanceof Dictionary) {
				convertToEGL(dr.valueObject(), (Node) nodes.get(0));
			} else {
				convertToEGL(dr.valueObject(), node);
			}
		}
	}

	/**
	 * Same steps as convertDictionary, except that lookup here takes no program argument.
	 */
	private void convertArrayDictionary(ArrayDictionary dict, Node node) throws JavartException {
		Map dictionaries = getDictionaryChildElements(node);
		Iterator iterator = dictionaries.keySet().iterator();
		while (iterator.hasNext()) {
			List nodes = (List) dictionaries.get(iterator.next());
			Node outerNode = (Node) nodes.get(0);

			AnyRef dr = dict.lookup(getNameWithoutPrefix(outerNode
					.getNodeName()));
			if (dr.valueObject() == null) {
				createField(dr, nodes);
			}

			if (dr.valueObject() instanceof ArrayDictionary
					|| dr.valueObject() instanceof Dictionary) {
				convertToEGL(dr.valueObject(), (Node) nodes.get(0));
			} else {
				convertToEGL(dr.valueObject(), node);
			}
		}
	}

	private void createField(AnyRef dr, List nodes) throws JavartException {
		// The first element decides: with child elements it becomes an ArrayDictionary or
		// Dictionary; as a repeated leaf, a StringArray sized to the group (two <tag> leaves give
		// 2); as a single leaf, a typed value from its text.
		if (XMLUtils.getChildElements((Node) nodes.get(0)).size() > 0) {
			if (isArrayDictionary((Node) nodes.get(0))) {
				dr.update(new ArrayDictionary(getNameWithoutPrefix(((Node) nodes
						.get(0)).getNodeName())));
			} else {
				dr.update(new Dictionary(getNameWithoutPrefix(((Node) nodes
						.get(0)).getNodeName()), false, 0));
			}
		} else {
			if (nodes.size() > 1) {
				dr.update(new StringArray(getNameWithoutPrefix(((Node) nodes
						.get(0)).getNodeName()), ezeProgram, nodes.size(), nodes.size(),
						Integer.MAX_VALUE, -2, "1S;"));
			} else {
				dr.update(getValueItem(getNameWithoutPrefix(((Node) nodes.get(0))
						.getNodeName()), XMLUtils
						.getElementText((Node) nodes.get(0))));
			}
		}
	}

	private Value getValueItem(String name, String value) {
		Value valueItem = null;
		// "TRUE" or "false" in any case gives a boolean; other text is tried as a number, and
		// "abc" falls back to a string.
		if ("true".equalsIgnoreCase(value)
				|| "false".equalsIgnoreCase(value)) {
			valueItem = new BooleanItem(name, -2, "0;");
		} else {
			valueItem = getNumericValueItem(name, value);
			if (valueItem == null) {
				valueItem = new StringItem(name, -2, "S;");
			}
		}
		return valueItem;
	}

	/**
	 * Only digits, at most one '.' and at most one 'e'/'E' are accepted. Signs are not, so "-5"
	 * becomes a string. "1e3" gives a float, "12.50" a decimal of scale 2, and "42" an int. An
	 * empty string is no number.
	 */
	private Value getNumericValueItem(String name, String value) {
		boolean isNumber = value.length() > 0;
		boolean hasExponent = false;
		boolean hasDecimal = false;
		
		for (int i = 0; i < value.length(); i++) {
			char character = value.charAt(i);
			
			if(character == '.') {
				if(hasDecimal) {
					isNumber = false;
					break;
				} else {
					hasDecimal = true;
				}
			} else if(character == 'e' || character == 'E') {
				if(hasExponent) {
					isNumber = false;
					break;
				} else {
					hasExponent = true;
				}
			} else {
				if(character < '0' || character > '9') {
					isNumber = false;
					break;
				}
			}
		}
		
		Value item = null;
		if(isNumber) {
			if(hasExponent) {
				item = new FloatItem(name, -2, "F;");
			} else if(hasDecimal) {
				BigDecimal bd = new BigDecimal(value);
				// Text reaching this branch has no exponent, so BigDecimal yields the count of
				// digits after the point, as in 12.50 giving scale 2, which is passed with the
				// fixed length 32.
				int scale = bd.scale() < 0 ? 0 : bd.scale();
				item = new NumericDecItem(name, -2, 32, scale, (byte)8, "d32:"+String.valueOf(scale)+";");
			} else {
				item = new IntItem(name, -2, "I;");
			}
		}
		return item;
	}

	/**
	 * True only with at least two distinct child names, each repeated more than once and all the
	 * same number of times: a,b,a,b gives a:2, b:2 and true; a:2, b:3 or a single name gives
	 * false.
	 */
	private boolean isArrayDictionary(Node node) {
		boolean isArrayDictionary = false;
		Map dictionaries = getDictionaryChildElements(node);

		if (dictionaries.size() > 1) {
			isArrayDictionary = true;
			int numDuplicateChildren = -1;
			Iterator iterator = dictionaries.keySet().iterator();
			while (iterator.hasNext()) {
				List nodes = (List) dictionaries.get(iterator.next());
				if (numDuplicateChildren == -1) {
					numDuplicateChildren = nodes.size();
				}
				isArrayDictionary &= nodes.size() > 1
						&& nodes.size() == numDuplicateChildren;
			}
		}

		return isArrayDictionary;
	}

	/**
	 * Containers and DictionaryRefs get their first matching child or null; a Reference is
	 * resolved, creating its value if empty, and retried under the reference's name; anything else
	 * gets the parent node unchanged.
	 */
	private Node getNodeFor(Object obj, Node node, String fieldName)
			throws JavartException {
		Node ret_val = node;
		if (obj instanceof Container || obj instanceof DictionaryRef) {
			ArrayList al = XMLUtils
					.getChildElements(node, getFieldQName(fieldName));
			if (al.size() > 0)
				ret_val = (Node) al.get(0);
			else
				ret_val = null;
		} else if (obj instanceof Reference) {
			if (((Reference) obj).valueObject() == null) {
				((Reference) obj).createNewValue(ezeProgram);
			}
			ret_val = getNodeFor(((Reference) obj).valueObject(), node,
					((Reference) obj).name());
		}
		return ret_val;
	}

	public void convertAttributeToEgl(Object valueObj, Node node)
			throws JavartException {

		// first get the attribute map:
		NamedNodeMap atts = node.getAttributes();
		// getAttributes() is null for non-element nodes, and then the field is left as it is.
		if (atts == null)
			return;

		String attrStr = getAttributeQName(((Value) valueObj).name())
				.toString();
		for (int i = 0; i < atts.getLength(); i++) {
			Node att = atts.item(i);
			String tempName = XMLUtils.getAttributeQName(att).toString();
			// The first attribute whose QName matches ignoring case is used; with no match the
			// field keeps its emptied value.
			if (attrStr.equalsIgnoreCase(tempName)) {
				// set its value:
				setSimpleElementValue((Value) valueObj, XMLUtils
						.getElementText(att));
				return;
			}
		}
	}

	private void setSimpleElementValue(Value valueObj, String value)
			throws JavartException {
		// Dates use the runtime's ISO date format and times use HH:mm:ss; if parsing fails the raw
		// text is assigned instead, leaving conversion to Assign.
		if (valueObj instanceof DateValue) {
			try {
				Assign.run(ezeProgram, valueObj, DateValue.convert(value,
						ezeProgram.egl__core__StrLib.isoDateFormat
								.getValueAsString()));
			} catch (ParseException e) {
				Assign.run(ezeProgram, valueObj, value);
			}
		} else if (valueObj instanceof TimeValue) {
			try {
				((TimeValue) valueObj).setValue(TimeValue.convert(value,
						"HH:mm:ss"));
			} catch (ParseException e) {
				Assign.run(ezeProgram, valueObj, value);
			}
		} else if(valueObj instanceof TimestampValue) {
			// Text is first assigned to a temporary yyyyMMddHHmmss timestamp item, and that item
			// is then assigned to the target.
			TimestampItem templateItem = ItemFactory.createTimestamp(
					"timestampValue", "yyyyMMddHHmmss", true);
			Assign.run(ezeProgram, templateItem, value);
			Assign.run(ezeProgram, valueObj, templateItem);
		} else if (valueObj instanceof BooleanValue) {
			// Boolean.valueOf is true only for "true" in any case; any other text, or null, sets
			// false.
			Assign.run(ezeProgram, valueObj, Boolean.valueOf(value)
					.booleanValue());
		} else {
			Assign.run(ezeProgram, valueObj, value);
		}
	}

	/**
	 * Only element children are grouped, keyed by getNodeName, and each list keeps document order;
	 * text and comment nodes are ignored.
	 */
	private HashMap getDictionaryChildElements(Node node) {
		HashMap tempMap = new HashMap();
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); ++i) {
			Node childNode = children.item(i);
			if (childNode.getNodeType() == Node.ELEMENT_NODE) {
				List nodeList = (List) tempMap
						.get(childNode.getNodeName());
				if (nodeList == null) {
					nodeList = new ArrayList();
					tempMap.put(childNode.getNodeName(), nodeList);
				}
				nodeList.add(childNode);
			}
		}

		return tempMap;
	}

	/**
	 * Drops everything up to the first colon, so "ns:item" becomes "item".
	 */
	private String getNameWithoutPrefix(String name) {
		int index = name.indexOf(":");
		if(index != -1) {
			return name.substring(index+1);
		}
		return name;
	}
	
	/**
	 * Takes an already parsed Element: the target is not emptied and the root name is not checked,
	 * and objPara is cast to Element.
	 */
	public static void convertDictionary(Program program, Dictionary dict, Object objPara) throws JavartException {
		new com.ibm.javart.xml.XMLtoEGLConverter(program, dict, null)
		.convertToEGL(dict, (Element) objPara);
	}
	
	public static void convertDictionary(Program program, DictionaryRef dict, Object objPara) throws JavartException {
		new com.ibm.javart.xml.XMLtoEGLConverter(program, dict, null)
		.convertToEGL(dict, (Element) objPara);
	}
}
