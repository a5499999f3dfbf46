/*
 * Reads a bidi conversion-table XML file into a DOM document once, at construction, and answers
 * later queries by walking that document. getSystem gathers the Encoding and Type attributes and
 * the text-attribute flags of the elements named Client or Server. getConversionOptions gathers
 * Arabic shaping options plus the WordBreak and RoundTrip switches from ConversionOptions
 * elements. Two lookup methods map element names and text values to BidiFlag and ArabicOption
 * constants, and a value that maps to nothing is reported through CSOException.throwException with
 * a message key, the file name and the offending node.
 */
package com.ibm.javart.v6.cso.bidi.parser;

import com.ibm.javart.v6.JavartUtil;
import com.ibm.javart.v6.cso.CSOException;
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
 * Parses the XML File passed to it.
 */

public class BidiXMLParser {
    /**
     * Parsed once by the constructor; the methods here only read it.
     */
    Document BidiDocument;
    /**
     * Kept so that error messages can name the file.
     */
    final String BCTfileName;
    
    /**
     * Element names that getSystem looks up; callers pass one of these as SysName, and the error
     * key chosen for a bad flag depends on which one it is.
     */
    public static final String CLIENT_SYSTEM = "Client";
    public static final String SERVER_SYSTEM = "Server";
    
    /**
     * Parsing happens immediately, so a missing or malformed file fails construction with the SAX
     * or IO exception.
     */
    public BidiXMLParser(String FileName) throws SAXException, IOException {
        super();
        this.BCTfileName = FileName;
        this.BidiDocument = parseFile(this.BCTfileName);
    }
     
    
    /**
     * Returns the BidiSystem based on the flags specified in the XML. 
     */    
    
    public BidiSystem getSystem(String SysName) throws CSOException {
        // A new BidiSystem is built on each call; if no element has the name, it comes back with
        // only its name set.
        BidiSystem system = new BidiSystem();
        system.setName(SysName);
        
        // getElementsByTagName finds matching elements at any depth, in document order, and
        // compares names case-sensitively, so Client and client differ.
        NodeList sysChild = BidiDocument.getElementsByTagName(SysName);
        
        // Every matching element is processed in document order, each one adding its settings to
        // the single BidiSystem built here.
        for (int i = 0; i < sysChild.getLength(); i++) {
            if (sysChild.item(i).hasAttributes()) {
                NamedNodeMap sysAttrib = sysChild.item(i).getAttributes();
                for (int k = 0; k < sysAttrib.getLength(); k++) {
                    // Only the Encoding and Type attributes are read; any other attribute name is
                    // ignored.
                    if (sysAttrib.item(k).getNodeName().equals("Encoding")) {
                        system.setEncoding(sysAttrib.item(k).getNodeValue());
                    }
                    if (sysAttrib.item(k).getNodeName().equals("Type")) {
                        system.setType(sysAttrib.item(k).getNodeValue());
                    }
                }
                if (sysChild.item(i).hasChildNodes()) {
                    NodeList textAttrNode = sysChild.item(i).getChildNodes();
                    // The first child element is taken, skipping any whitespace or other text
                    // nodes before it.
                    Node textAttributes = firstElementChild(textAttrNode);
                    if (textAttributes != null) {
                        NodeList textAttributesNode = textAttributes.getChildNodes();
                        // Only element children count as flags, so whitespace text between flag
                        // elements is skipped.
                        for (int l = 0; l < textAttributesNode.getLength(); l++) {
                            if (textAttributesNode.item(l).getNodeType() == Node.ELEMENT_NODE) {
                                NodeList attribute = textAttributesNode.item(l).getChildNodes();
                                for (int x = 0; x < attribute.getLength(); x++) {
                                    // Each text child of a flag element is trimmed and mapped;
                                    // comments or other node types inside it are ignored.
                                    if (attribute.item(x).getNodeType() == Node.TEXT_NODE) {
                                        // Example: an element named TextOrientation with the text
                                        // " rtl " trims to "rtl", matches RTL ignoring case, and
                                        // yields ORIENTATION_RTL.
                                        BidiFlag f = getTextFlag(textAttributesNode.item(l).getNodeName().trim(), attribute.item(x).getNodeValue().trim());
                                        if (f!=null) {
                                            system.getTextAttributes().setOneFlag(f);
                                        }
                                        else
                                        {                          
						//If f (the flag return value) is null show, there is an invalid attribute in the file, throw an exception
                                        	if (SysName.trim().equals(CLIENT_SYSTEM))                                          
                                        		CSOException.throwException("CSO7021E", 
												new Object[] {getBCTfileName(), 
                                                    					      textAttributesNode.item(l).getNodeName()});
                                         	else if 	(SysName.trim().equals(SERVER_SYSTEM))
                                        		CSOException.throwException("CSO7022E", 
												new Object[] {getBCTfileName(), 
                                                    					      textAttributesNode.item(l).getNodeName()});
                                        }

                                    }
                                }
                            }
                        }
                       
                    }
                }
        
            }
        }
        

        return system;
    }
    
    /**
     * Returns the ConversionOptions based on the flags specified in the XML. 
     */
    public BidiConvOptions getConversionOptions() throws CSOException {
        // Starts from a new BidiConvOptions; the settings found in the document are applied to it
        // in document order.
        BidiConvOptions convOpt = new BidiConvOptions();
        
        // Every ConversionOptions element in the document is read, not only the first.
        NodeList convChild = BidiDocument.getElementsByTagName("ConversionOptions");
        for (int i = 0; i < convChild.getLength(); i++) {
            if (convChild.item(i).hasChildNodes()) {
                NodeList AraAttrNode = convChild.item(i).getChildNodes();
                if (AraAttrNode.getLength() != 0) {
                    for (int k = 0; k < AraAttrNode.getLength(); k++) {
                        // Direct children are matched by name. Whitespace text nodes are named
                        // #text and fall through every branch, and unknown element names are
                        // ignored.
                        if (AraAttrNode.item(k).getNodeName().equals("ArabicOptions")) {
                            NodeList AraAttributesNode = AraAttrNode.item(k).getChildNodes();
                            for (int l = 0; l < AraAttributesNode.getLength(); l++) {
                                if (AraAttributesNode.item(l).getNodeType() == Node.ELEMENT_NODE) {
                                    NodeList attribute = AraAttributesNode.item(l).getChildNodes();
                                    for (int x = 0; x < attribute.getLength(); x++) {
                                        if (attribute.item(x).getNodeType() == Node.TEXT_NODE) {
                                            // Example: a LamAlef element with the text "near" maps
                                            // to LAMALEF_NEAR. An unknown name or value returns
                                            // null and is reported with key CSO7023E, the element
                                            // name and the raw text.
                                            ArabicOption A = getConvOpt(AraAttributesNode.item(l).getNodeName().trim(), attribute.item(x).getNodeValue().trim());
                                            
                                            if (A!=null) 
                                                convOpt.getAraOptions().setOneOption(A);
                                            else
                                                CSOException.throwException("CSO7023E", 
                                                        new Object[] {getBCTfileName(), 
                                                            AraAttributesNode.item(l).getNodeName(), 
                                                            attribute.item(x).getNodeValue()});
                                        }
                                    }
                                }
                            }                            
                        }
                        else if (AraAttrNode.item(k).getNodeName().equals("WordBreak")) {  // If statement to get the value if its "on " or "off".
                            NodeList attribute = AraAttrNode.item(k).getChildNodes();
                            for (int x = 0; x < attribute.getLength(); x++) {
                                if (attribute.item(x).getNodeType() == Node.TEXT_NODE) {
                                    // Unlike the flag and option lookups, this match is
                                    // case-sensitive after trimming: "On" and "Off" are accepted,
                                    // while "on" is reported with key CSO7024E.
                                    if (attribute.item(x).getNodeValue().trim().equals("On")) 
                                        convOpt.setWordBreak(true);
                                    else if (attribute.item(x).getNodeValue().trim().equals("Off"))
                                        convOpt.setWordBreak(false);
                                    else
                                        CSOException.throwException("CSO7024E", 
                                                new Object[] {getBCTfileName(), 
                                                    AraAttrNode.item(k).getNodeName(), 
                                                    attribute.item(x).getNodeValue()});
                                }
                            }                            
                        }
                        else if (AraAttrNode.item(k).getNodeName().equals("RoundTrip")) {  // If statement to get the value if its "on " or "off".
                            NodeList attribute = AraAttrNode.item(k).getChildNodes();
                            for (int x = 0; x < attribute.getLength(); x++) {
                                if (attribute.item(x).getNodeType() == Node.TEXT_NODE) {
                                    // Same On/Off rule as WordBreak, with key CSO7026E for any
                                    // other value.
                                    if (attribute.item(x).getNodeValue().trim().equals("On")) 
                                        convOpt.setRoundTrip(true);
                                    else if (attribute.item(x).getNodeValue().trim().equals("Off")) 
                                        convOpt.setRoundTrip(false);
                                    else
                                        CSOException.throwException("CSO7026E", 
                                                new Object[] {getBCTfileName(), 
                                                    AraAttrNode.item(k).getNodeName(), 
                                                    attribute.item(x).getNodeValue()});
                                }
                            }                            
                        }                        
                    }
                }
            }
        }            
        return convOpt;
    }
    
    /**
     * This function takes a XML file and parses it and returns the <code>Document</code>.
     *
     * @param srcFile XML to be parsed.
     * @return Document
     */
    private Document parseFile(String srcFile) throws SAXException, IOException {
        // A new Xerces DOM parser is created for each call, and its document is returned after
        // parsing.
        DOMParser documentParser = new DOMParser();
        // external entities are never resolved
        documentParser.setFeature("http://xml.org/sax/features/external-general-entities", false);
        documentParser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        // The name is first resolved as a resource through JavartUtil.classLoader, so a file
        // packaged on the class path is found by its resource name; otherwise the name itself goes
        // to the parser.
        URL url = JavartUtil.classLoader.getResource( srcFile );
        if( url != null ) {
            // The resource URL is passed to the parser as a system identifier string.
            documentParser.parse( url.toExternalForm() );
        }
        else {
                // let the xerces parser figure this one out
                documentParser.parse( srcFile );
        }
        // getDocument returns the tree built by the parse just completed.
        return documentParser.getDocument();
    }
    
    /**
     * This is used to get the ArabicOptions
     * 
     */
    private ArabicOption getConvOpt (String nodeName, String value) {
        // Node names are compared exactly and values ignoring case. A known name with an unlisted
        // value falls out of its branch to the final null.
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
            // For YehHamza, the values At Begin, At End and Near select the two-cell variants.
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
            // Apart from Auto and Keep, the Tashkeel values select the customized variants.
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
        // null marks an unknown name or value, which getConversionOptions reports as an error.
        return null;        
    } 
    
    
    /**
     * This is used to get the BIDI flags
     * 
     */    
    private BidiFlag getTextFlag(String nodeName, String value) {
        // Same matching rules as getConvOpt: exact node names, values compared ignoring case.
        if (nodeName.equals("TextType")) {

            if (value.equalsIgnoreCase("Implicit")) {
                return BidiFlag.TYPE_IMPLICIT;
            } else if (value.equalsIgnoreCase("Visual")) {
                return BidiFlag.TYPE_VISUAL;
            }            
        }

        else if (nodeName.equals("TextOrientation")) {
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
            } else if (value.equalsIgnoreCase("Nominal")) {
                // Both Nominal and Any map to NUMERALS_NOMINAL.
                return BidiFlag.NUMERALS_NOMINAL;
            } else if (value.equalsIgnoreCase("Any")) {
                return BidiFlag.NUMERALS_NOMINAL;
            }
        }
        // A null here makes getSystem report CSO7021E for the Client system or CSO7022E for the
        // Server system.
        return null;
    }
    
    /**
     * Returns the first element-type node in the list. It returns null when the list is empty or
     * holds only text, comment or other nodes, and getSystem then reads no flags for that system
     * element.
     */
    private static Node firstElementChild(NodeList nodes) {
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
                return nodes.item(i);
            }
        }
        return null;
    }
    
    /**
     * Used as the first message argument in each CSOException reported while reading the document.
     */
    public String getBCTfileName() {
        return BCTfileName;
    }
    
}
