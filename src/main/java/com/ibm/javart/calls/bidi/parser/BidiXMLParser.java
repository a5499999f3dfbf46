/*
 * Loads a bidi conversion table into a DOM tree once, in the constructor, and then reads it on
 * demand. getSystemProperties turns the Client or Server element into a BidiSystemProperties, and
 * getConversionOptions turns the ConversionOptions element into a BidiConvProperties. Both walk
 * the same parsed document and start from fresh defaults on each call, so they may be called in
 * any order or more than once. Element and attribute names are matched exactly and values ignoring
 * case, with each element's value taken as its trimmed text. An unrecognised option, or an
 * unrecognised flag of Client or Server, stops the read with a JavartException whose message
 * starts with a CSO message ID.
 */
package com.ibm.javart.calls.bidi.parser;

import com.ibm.javart.DebugSupport;
import com.ibm.javart.JavartException;
import com.ibm.javart.calls.bidi.ArabicOption;
import com.ibm.javart.calls.bidi.BidiFlag;

import java.io.IOException;
import java.net.URL;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads a bidi conversion table (.bct), an XML file with a Client and a Server element (their
 * Encoding and Type attributes, and the text attributes inside) and the ConversionOptions.
 */
public class BidiXMLParser {
	/**
	 * Tag names passed to getSystemProperties; they also choose which message ID reports an
	 * unknown flag.
	 */
	public static final String CLIENT_SYSTEM = "Client";
	public static final String SERVER_SYSTEM = "Server";

	/**
	 * Kept only to name the table in error messages.
	 */
	private final String fileName;
	private final Document document;

	public BidiXMLParser(String fileName) throws SAXException, IOException {
		this.fileName = fileName;
		// Parsing happens here, so a missing or malformed table fails at construction with
		// SAXException or IOException rather than on a later read.
		this.document = parseFile(fileName);
	}

	/**
	 * Returns the system named name ("Client" or "Server") with the flags the table gives it.
	 * A system the file lacks comes back without type and code page.
	 */
	public BidiSystemProperties getSystemProperties(String name) throws JavartException {
		BidiSystemProperties system = new BidiSystemProperties();
		// getElementsByTagName matches at any depth, so every element of this name is read in
		// document order and a later one overrides what an earlier one set.
		NodeList systems = document.getElementsByTagName(name);
		for (int i = 0; i < systems.getLength(); i++) {
			Node sys = systems.item(i);
			// An element with no attributes is skipped whole, its child flags included.
			if (!sys.hasAttributes()) {
				continue;
			}
			NamedNodeMap attributes = sys.getAttributes();
			// Attribute names are compared exactly, so encoding or type written in another case is
			// ignored.
			for (int k = 0; k < attributes.getLength(); k++) {
				if (attributes.item(k).getNodeName().equals("Encoding")) {
					system.setCodePage(attributes.item(k).getNodeValue());
				}
				if (attributes.item(k).getNodeName().equals("Type")) {
					system.setType(attributes.item(k).getNodeValue());
				}
			}
			// Flags sit two levels down: the system element holds group elements, which hold the
			// flag elements; text nodes between them, such as whitespace, are passed over.
			NodeList groups = sys.getChildNodes();
			for (int g = 0; g < groups.getLength(); g++) {
				if (groups.item(g).getNodeType() != Node.ELEMENT_NODE) {
					continue;
				}
				NodeList flags = groups.item(g).getChildNodes();
				for (int l = 0; l < flags.getLength(); l++) {
					Node flagNode = flags.item(l);
					if (flagNode.getNodeType() != Node.ELEMENT_NODE) {
						continue;
					}
					String value = text(flagNode);
					BidiFlag f = getTextFlag(flagNode.getNodeName().trim(), value);
					if (f != null) {
						// setOneFlag clears only the bits of the flag's group, so repeats within a
						// group end with the last one: TextType Visual followed by TextType
						// Implicit leaves Implicit.
						system.getBidiFlagSet().setOneFlag(f);
					}
					else if (name.equals(CLIENT_SYSTEM)) {
						throw error("CSO7021E", new String[] { fileName, flagNode.getNodeName() });
					}
					else if (name.equals(SERVER_SYSTEM)) {
						throw error("CSO7022E", new String[] { fileName, flagNode.getNodeName() });
					}
				}
			}
		}
		// A system the file never mentions keeps the BidiFlagSet defaults: implicit,
		// left-to-right, swapping, nominal numerals and nominal letters.
		return system;
	}

	/**
	 * Returns the ConversionOptions of the table; options the file lacks keep their defaults.
	 */
	public BidiConvProperties getConversionOptions() throws JavartException {
		BidiConvProperties options = new BidiConvProperties();
		NodeList conv = document.getElementsByTagName("ConversionOptions");
		// Direct children are matched by name and children with other names are passed over;
		// several ConversionOptions elements apply in document order.
		for (int i = 0; i < conv.getLength(); i++) {
			NodeList children = conv.item(i).getChildNodes();
			for (int k = 0; k < children.getLength(); k++) {
				Node child = children.item(k);
				String nodeName = child.getNodeName();
				if (nodeName.equals("ArabicOptions")) {
					NodeList arabic = child.getChildNodes();
					for (int l = 0; l < arabic.getLength(); l++) {
						Node opt = arabic.item(l);
						if (opt.getNodeType() != Node.ELEMENT_NODE) {
							continue;
						}
						String value = text(opt);
						ArabicOption a = getConvOpt(opt.getNodeName().trim(), value);
						if (a == null) {
							// Unlike the system flags, an unknown Arabic option is an error
							// whatever the caller, reported with the element name and the value it
							// held.
							throw error("CSO7023E", new String[] { fileName, opt.getNodeName(), value });
						}
						options.getArabicOptions().setOneOption(a);
					}
				}
				else if (nodeName.equals("WordBreak")) {
					options.setWordBreak(onOff(child, "CSO7024E"));
				}
				else if (nodeName.equals("RoundTrip")) {
					options.setRoundTrip(onOff(child, "CSO7026E"));
				}
			}
		}
		return options;
	}

	/**
	 * The trimmed text inside an element.
	 */
	private static String text(Node node) {
		// Only direct text nodes count; text inside nested elements or CDATA sections is not
		// collected.
		StringBuilder b = new StringBuilder();
		NodeList parts = node.getChildNodes();
		for (int x = 0; x < parts.getLength(); x++) {
			if (parts.item(x).getNodeType() == Node.TEXT_NODE) {
				b.append(parts.item(x).getNodeValue());
			}
		}
		return b.toString().trim();
	}

	/**
	 * An element that holds On or Off (case matters); anything else is an error.
	 */
	private boolean onOff(Node node, String messageID) throws JavartException {
		String value = text(node);
		if (value.equals("On")) {
			return true;
		}
		if (value.equals("Off")) {
			return false;
		}
		throw error(messageID, new String[] { fileName, node.getNodeName(), value });
	}

	private static JavartException error(String messageID, String[] inserts) {
		// The message is the ID followed by the inserts, the first after a space and the rest
		// after commas: CSO7024E with inserts a.bct, WordBreak, Yes gives "CSO7024E a.bct,
		// WordBreak, Yes".
		StringBuilder text = new StringBuilder(messageID);
		for (int i = 0; i < inserts.length; i++) {
			text.append(i == 0 ? " " : ", ").append(inserts[i]);
		}
		return new JavartException(messageID, text.toString());
	}

	/**
	 * Parses the table, looked up first as a resource of the class path and then as a file.
	 * External entities are never resolved.
	 */
	private static Document parseFile(String srcFile) throws SAXException, IOException {
		DOMParser parser = new DOMParser();
		// Turning off both entity features keeps the parser from fetching content that the table
		// refers to outside itself.
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// A resource found by the class loader wins over a file of the same relative name;
		// otherwise srcFile is handed to the parser as a system identifier.
		URL url = DebugSupport.classLoader.getResource(srcFile);
		if (url != null) {
			parser.parse(url.toExternalForm());
		}
		else {
			parser.parse(srcFile);
		}
		return parser.getDocument();
	}

	/**
	 * The Arabic option an element of ArabicOptions names: the element name must match
	 * exactly, the value in any case; null when either is unknown.
	 */
	private static ArabicOption getConvOpt(String nodeName, String value) {
		// The same value text maps to different options per group: At Begin gives LAMALEF_ATBEGIN
		// here, YEHHAMZA_TWO_CELL_ATBEGIN for YehHamza and TASHKEEL_CUSTOMIZED_ATBEGIN for
		// Tashkeel.
		if (nodeName.equals("LamAlef")) {
			if (value.equalsIgnoreCase("At Begin")) {
				return ArabicOption.LAMALEF_ATBEGIN;
			} else if (value.equalsIgnoreCase("At End")) {
				return ArabicOption.LAMALEF_ATEND;
			} else if (value.equalsIgnoreCase("Auto")) {
				return ArabicOption.LAMALEF_AUTO;
			} else if (value.equalsIgnoreCase("Near")) {
				return ArabicOption.LAMALEF_NEAR;
			} else if (value.equalsIgnoreCase("Resize buffer")) {
				return ArabicOption.LAMALEF_RESIZE_BUFFER;
			}
		}
		else if (nodeName.equals("SeenTail")) {
			// Among SeenTail values only Near selects an option with shaping bits; the others
			// select options whose shapingOption is 0.
			if (value.equalsIgnoreCase("At Begin")) {
				return ArabicOption.SEEN_ATBEGIN;
			} else if (value.equalsIgnoreCase("At End")) {
				return ArabicOption.SEEN_ATEND;
			} else if (value.equalsIgnoreCase("Auto")) {
				return ArabicOption.SEEN_AUTO;
			} else if (value.equalsIgnoreCase("Near")) {
				return ArabicOption.SEEN_NEAR;
			}
		}
		else if (nodeName.equals("YehHamza")) {
			if (value.equalsIgnoreCase("Auto")) {
				return ArabicOption.YEHHAMZA_AUTO;
			} else if (value.equalsIgnoreCase("One Cell")) {
				return ArabicOption.YEHHAMZA_ONE_CELL;
			} else if (value.equalsIgnoreCase("At Begin")) {
				return ArabicOption.YEHHAMZA_TWO_CELL_ATBEGIN;
			} else if (value.equalsIgnoreCase("At End")) {
				return ArabicOption.YEHHAMZA_TWO_CELL_ATEND;
			} else if (value.equalsIgnoreCase("Near")) {
				return ArabicOption.YEHHAMZA_TWO_CELL_NEAR;
			}
		}
		else if (nodeName.equals("Tashkeel")) {
			if (value.equalsIgnoreCase("Auto")) {
				return ArabicOption.TASHKEEL_AUTO;
			} else if (value.equalsIgnoreCase("At Begin")) {
				return ArabicOption.TASHKEEL_CUSTOMIZED_ATBEGIN;
			} else if (value.equalsIgnoreCase("At End")) {
				return ArabicOption.TASHKEEL_CUSTOMIZED_ATEND;
			} else if (value.equalsIgnoreCase("With Width")) {
				return ArabicOption.TASHKEEL_CUSTOMIZED_WITHWIDTH;
			} else if (value.equalsIgnoreCase("Zero Width")) {
				return ArabicOption.TASHKEEL_CUSTOMIZED_WITHZEROWIDTH;
			} else if (value.equalsIgnoreCase("Keep")) {
				return ArabicOption.TASHKEEL_KEEP;
			}
		}
		// Null also covers an element name outside the four groups; the caller turns it into
		// CSO7023E.
		return null;
	}

	/**
	 * The bidi flag an element of the text attributes names; Numerals Any counts as Nominal.
	 */
	private static BidiFlag getTextFlag(String nodeName, String value) {
		if (nodeName.equals("TextType")) {
			if (value.equalsIgnoreCase("Implicit")) {
				return BidiFlag.TYPE_IMPLICIT;
			} else if (value.equalsIgnoreCase("Visual")) {
				return BidiFlag.TYPE_VISUAL;
			}
		}
		else if (nodeName.equals("TextOrientation")) {
			// Values are compared whole, ignoring case, so LTR does not match Contextual LTR and
			// the order of these tests does not change the result.
			if (value.equalsIgnoreCase("Contextual LTR")) {
				return BidiFlag.ORIENTATION_CONTEXT_LTR;
			} else if (value.equalsIgnoreCase("Contextual RTL")) {
				return BidiFlag.ORIENTATION_CONTEXT_RTL;
			} else if (value.equalsIgnoreCase("LTR")) {
				return BidiFlag.ORIENTATION_LTR;
			} else if (value.equalsIgnoreCase("RTL")) {
				return BidiFlag.ORIENTATION_RTL;
			}
		}
		else if (nodeName.equals("SymmetricSwapping")) {
			if (value.equalsIgnoreCase("Yes")) {
				return BidiFlag.SWAP_YES;
			} else if (value.equalsIgnoreCase("No")) {
				return BidiFlag.SWAP_NO;
			}
		}
		else if (nodeName.equals("TextShaping")) {
			if (value.equalsIgnoreCase("Final")) {
				return BidiFlag.TEXT_FINAL;
			} else if (value.equalsIgnoreCase("Initial")) {
				return BidiFlag.TEXT_INITIAL;
			} else if (value.equalsIgnoreCase("Isolated")) {
				return BidiFlag.TEXT_ISOLATED;
			} else if (value.equalsIgnoreCase("Middle")) {
				return BidiFlag.TEXT_MIDDLE;
			} else if (value.equalsIgnoreCase("Nominal")) {
				return BidiFlag.TEXT_NOMINAL;
			} else if (value.equalsIgnoreCase("Shaped")) {
				return BidiFlag.TEXT_SHAPED;
			}
		}
		else if (nodeName.equals("Numerals")) {
			if (value.equalsIgnoreCase("Contextual")) {
				return BidiFlag.NUMERALS_CONTEXTUAL;
			} else if (value.equalsIgnoreCase("National")) {
				return BidiFlag.NUMERALS_NATIONAL;
			} else if (value.equalsIgnoreCase("Nominal") || value.equalsIgnoreCase("Any")) {
				// No value yields NUMERALS_ANY, so a table never produces the flag with which
				// BidiOrder leaves digits unconverted.
				return BidiFlag.NUMERALS_NOMINAL;
			}
		}
		// Null is returned for unknown names or values; getSystemProperties decides from the
		// system name whether that is an error.
		return null;
	}
}
