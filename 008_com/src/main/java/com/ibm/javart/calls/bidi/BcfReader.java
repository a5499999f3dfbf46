package com.ibm.javart.calls.bidi;

import com.ibm.etools.egl.bidi.engine.ArabicOptionSet;
import com.ibm.etools.egl.bidi.engine.BidiFlag;
import com.ibm.etools.egl.bidi.engine.BidiFlagSet;
import com.ibm.etools.egl.bidi.engine.BidiTransform;
import com.ibm.etools.egl.bidi.tools.BidiTools;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads a .bcf XML file into a BidiConversionTable. The client side is the host text described by
 * the file, and the server side is always UTF-8.
 */
public class BcfReader {

    private BidiConversionTable conversionTable;
    private Document bidiDocument; // dom

    String bcfName; // file name of .bcf to process

    private boolean forGeneration; // for code generation or execution

    // bidi properties of text produced by host
    protected BidiFlagSet hostGenSet = new BidiFlagSet(
	    BidiFlag.TYPE_IMPLICIT, // Ordering scheme should def to implicit at
	    // least for generation
	    BidiFlag.NUMERALS_NOMINAL, // bidi value read from .bcf or def
	    BidiFlag.ORIENTATION_LTR,
	    // Text orientation generated java always LTR
	    BidiFlag.TEXT_NOMINAL,
	    BidiFlag.SWAP_YES);

    // bidi properties of text input by host at runtime
    protected BidiFlagSet hostRunSet = new BidiFlagSet(
	    BidiFlag.TYPE_VISUAL, // ordering sheme should def to visual for
	    // execution
	    BidiFlag.NUMERALS_NOMINAL, // bidi value read from .bcf or def
	    BidiFlag.ORIENTATION_LTR,
	    // Text orientation generated java always LTR
	    BidiFlag.TEXT_NOMINAL,
	    BidiFlag.SWAP_NO); // We expect no symmetric swapping at runtime
 

    public BcfReader(String n) {
	this(n, false);

    }

    /**
     * Parsing happens here. Any failure, such as an unopenable file, malformed XML or an
     * unmappable text attribute value, makes getConversionTable() return null, so callers must
     * check for it.
     */
    public BcfReader(String n, boolean forGeneration) {
	bcfName = n;

	this.forGeneration = forGeneration;

	conversionTable = new BidiConversionTable();
	conversionTable.setConversionTableName(n);

	try {
	    performParse();
	}

	catch (Exception e) {
	    // a parsing failure leaves no conversion table
	    conversionTable = null;
	}
    }

    public BidiConversionTable getConversionTable() {
	return conversionTable;
    }

    /**
     * The sections are processed in order, TextAttributes then JavaEmulatorConfig. For Encoding
     * and the two JE_ settings, a value in the later section replaces one from the earlier, and
     * within one element the last text node wins.
     */
    public void performParse() throws org.xml.sax.SAXException,
	    java.io.IOException, Exception {
	bidiDocument = parseFile(bcfName);

	String hostCodePage = "UTF-8"; // default code page
	BidiFlagSet cdFlagSet = new BidiFlagSet(); // build bitset from .bcf

	// XML settings
	boolean jeSwapping = false; // default is false
	boolean numSwapping = false; // default is false

	// loop twice: once for text attributes, once for Java emulator
	// configuration
	for (int iflagGroup = 0; iflagGroup < 2; iflagGroup++) {
	    // get list of text attributes or Java emulator configuration
	    // part of the document
	    NodeList htmlOptions = iflagGroup == 0 ? bidiDocument
		    .getElementsByTagName("TextAttributes")
		    : bidiDocument.getElementsByTagName("JavaEmulatorConfig");

	    // loop on described Bidi properties (normally only 1)
	    for (int iflag = 0; iflag < htmlOptions.getLength(); iflag++) {
		NodeList optionList = htmlOptions.item(iflag).getChildNodes();

		if (optionList.getLength() != 0) {
		    // actual bidi properties and their values for later parsigin
		    // actions
		    for (int iprop = 0; iprop < optionList.getLength(); iprop++) {
			if (optionList.item(iprop).getNodeType() == Node.ELEMENT_NODE) {
			    NodeList optionParams = optionList.item(iprop)
				    .getChildNodes();

			    // Element names are trimmed and matched case-sensitively, while values are trimmed
			    // and matched ignoring case.
			    if (optionList.item(iprop).getNodeName().trim()
				    .equals("Encoding")) {
				// if handling <Encoding>...</Encoding> get
				// attribute value for use as host code page
				for (int i = 0; i < optionParams.getLength(); i++) {
				    if (optionParams.item(i).getNodeType() == Node.TEXT_NODE)
					hostCodePage = optionParams
						.item(i).getNodeValue()
						.trim();
				}

			    } else if (optionList
				    .item(iprop)
				    .getNodeName()
				    .trim()
				    .equals(
					    "JE_SymmetricSwapping")) {
				// if handling symmetric swapping get value
				// attribute
				for (int i = 0; i < optionParams.getLength(); i++) {
				    if (optionParams.item(i).getNodeType() == Node.TEXT_NODE) {
					String valueToken = optionParams
						.item(i)
						.getNodeValue()
						.trim();
					// Any value other than "yes", in any case, turns the setting off.
					if (valueToken
						.equalsIgnoreCase("yes"))
					    jeSwapping = true;
					else {
					    jeSwapping = false;
					}
				    }
				}

			    } else if (optionList
				    .item(iprop)
				    .getNodeName()
				    .trim()
				    .equals(
					    "JE_NumericSwapping")) {
				// if handling numeric swapping get value
				// attribute
				for (int i = 0; i < optionParams.getLength(); i++) {
				    if (optionParams.item(i).getNodeType() == Node.TEXT_NODE) {
					String valueToken = optionParams
						.item(i)
						.getNodeValue()
						.trim();
					if (valueToken
						.equalsIgnoreCase("yes"))
					    numSwapping = true;
					else {
					    numSwapping = false;
					}
				    }
				}
			    } else { // if handling most text attributes
				// add non-encoding text attributes allowed by
				// .bcf to flagset value

				for (int ivalueChild = 0; ivalueChild < optionParams
					.getLength(); ivalueChild++) {

				    if (optionParams.item(ivalueChild)
					    .getNodeType() == Node.TEXT_NODE) {
					// Every other element name goes through getTextFlag. A value it cannot map,
					// including a text node that is blank after trimming, aborts the whole parse.
					BidiFlag bidiFlag = getTextFlag(
						optionList.item(iprop)
							.getNodeName().trim(),
						optionParams.item(
							ivalueChild)
							.getNodeValue()
							.trim());

					// throw exception if invalid text
					// attribute value found
					if (bidiFlag == null) {
					    throw new Exception(
						    "Invalid Text Attribute Tag: <"
							    + optionList
								    .item(
									    iprop)
								    .getNodeName()
							    + ">"
							    + optionParams
								    .item(
									    ivalueChild)
								    .getNodeValue()
							    + "<\\"
							    + optionList
								    .item(
									    iprop)
								    .getNodeName()
							    + ">");
					}
					cdFlagSet.setOneFlag(bidiFlag);
				    } // end if TEXT_NODE part of property
				    // attributes' children
				} // end loop on property values
			    } // end handling non-"Encoding" text attributes
			}// end if ELEMENT_NODE (<....>)
		    } // end loop on text atribute list
		}// end if optionList.getLength != 0; i.e. not an empty list
	    } // end loop on section elements
	} // end loop on flag group

	// This changes the hostGenSet field itself, so it reaches both the generation client set and
	// the generation server set. hostRunSet is not affected.
	if (BidiTools.isArabicCodePage(hostCodePage)) {
	    // use only if Arabic code page in use
	    hostGenSet.setOneFlag(BidiFlag.NUMERALS_NATIONAL);
	}

	// Setup conversion code
	conversionTable.setClientBidiTransform(new BidiTransform());

	// client settings start from the host generation settings
	BidiFlagSet client = new BidiFlagSet(hostGenSet);

	// ...and if it's generation the flags read from .bcf override them
	if (this.forGeneration)
	    client.setAllFlags(cdFlagSet);

	// ...but if it's runtime use only the flags read from .bcf
	else {
	    // At runtime the client set is cdFlagSet itself, holding only the flags the .bcf supplied.
	    // The hostGenSet defaults do not apply here.
	    client = cdFlagSet;
	}

	conversionTable.setClientBidiFlagSet(client);

	// This must come before the removeMarkers step below, which changes this transform through
	// getServerBidiTransform().
	conversionTable.setServerBidiTransform(new BidiTransform());
	// server side uses the host settings for generation or runtime
	conversionTable.setServerBidiFlagSet(forGeneration ? hostGenSet
		: hostRunSet);

	conversionTable
		.setArabicOptionSet(new ArabicOptionSet(
			BidiConversion.getDefaultArabicOptionSetForForms()));

	conversionTable.setClientCodePage(hostCodePage);

	conversionTable.setServerCodePage("UTF-8");

	// markers are removed by the server BidiTransform when generating
	if (this.forGeneration)
	    conversionTable.getServerBidiTransform().removeMarkers = true;
	
	conversionTable.setNumericSwappingConfigured(numSwapping);
	conversionTable.setSymmetricSwappingConfigured(jeSwapping);

    }

    private Document parseFile(String filename)
	    throws org.xml.sax.SAXException, java.io.IOException {
	DOMParser parserToUse = new DOMParser();
	// do not resolve external entities
	parserToUse.setFeature(
		"http://xml.org/sax/features/external-general-entities", false);
	parserToUse.setFeature(
		"http://xml.org/sax/features/external-parameter-entities", false);

	InputSource inputSource = null;

	// open connection to the input file that specifies conversion options
	try {
	    // A name that is not a URL, or a URL that cannot be opened, falls back to a local file
	    // path. If that also fails, the FileInputStream exception propagates.
	    java.net.URL urlChoiceFile = new java.net.URL(filename);
	    inputSource = new InputSource(urlChoiceFile.openStream());
	} catch (Exception e) {
	    java.io.FileInputStream fileOpenOptions = new java.io.FileInputStream(
		    filename);
	    inputSource = new InputSource(fileOpenOptions);
	}

	// look at filename and build 'system' id with it
	inputSource.setSystemId(filename);

	// The system id taken from filename lets relative references in the document resolve against
	// the file's location.
	parserToUse.parse(inputSource);

	return parserToUse.getDocument();

    }

    /**
     * Attribute names are case-sensitive and values are case-insensitive. Returns null for any
     * unknown attribute or value, and the caller turns that into an exception.
     */
    private BidiFlag getTextFlag(String attribute, String value) {
	if (attribute.equals("OrderingScheme")) {
	    if (value.equalsIgnoreCase("Implicit"))
		return BidiFlag.TYPE_IMPLICIT;
	    else if (value.equalsIgnoreCase("Visual"))
		return BidiFlag.TYPE_VISUAL;
	} else if (attribute.equals("TextOrientation")) {
	    if (value.equalsIgnoreCase("LTR"))
		return BidiFlag.ORIENTATION_LTR;
	    else if (value.equalsIgnoreCase("RTL"))
		return BidiFlag.ORIENTATION_RTL;
	} else if (attribute.equals("SymmetricSwapping")) {
	    if (value.equalsIgnoreCase("Yes"))
		return BidiFlag.SWAP_YES;
	    else if (value.equalsIgnoreCase("No"))
		return BidiFlag.SWAP_NO;
	} else if (attribute.equals("Numerals")) {
	    if (value.equalsIgnoreCase("Nominal"))
		return BidiFlag.NUMERALS_NOMINAL;
	    else if (value.equalsIgnoreCase("National"))
		return BidiFlag.NUMERALS_NATIONAL;
	    else if (value.equalsIgnoreCase("Contextual"))
		return BidiFlag.NUMERALS_CONTEXTUAL;
	    else if (value.equalsIgnoreCase("Any"))
		return BidiFlag.NUMERALS_ANY;
	}

	// violated expected 'parameter value' mapping
	return null;
    }

}
