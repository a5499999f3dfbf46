package servicesample;

import java.util.Properties;

/**
 * Helper of NoteRecord: the JSON name of each field and the record's XML
 * annotations (root element "note", sequence as an attribute).  The
 * converters walk the fields themselves, so toJSON and fromJSON do nothing.
 */
public class NoteRecord_Helper extends com.ibm.javart.util.JavartRecordHelper {
	private static final long serialVersionUID = 70;

	transient protected com.ibm.javart.resources.Program ezeProgram;

	public NoteRecord_Helper(com.ibm.javart.resources.Program ezeProgram) {
		this.ezeProgram = ezeProgram;
	}

	public com.ibm.javart.json.ValueNode toJSON(com.ibm.javart.Container ezeTarget) throws com.ibm.javart.JavartException {
		return null;
	}

	public void fromJSON(com.ibm.javart.json.ValueNode ezeSource, com.ibm.javart.Container ezeTarget) throws com.ibm.javart.JavartException {
	}

	public String getJsonFieldName(String bindingName) {
		// The map is filled once, on the first call; the base class then looks the name up. Each
		// JSON name equals its field name.
		if (jsonNames == null) {
			jsonNames = new java.util.HashMap<String, String>();
			jsonNames.put("sequence", "sequence");
			jsonNames.put("message", "message");
		}
		return super.getJsonFieldName(bindingName);
	}

	public Properties XMLProperties() {
		Properties props = new Properties();
		props.put("XMLRootElement.name", "note");
		// sequence goes out as an attribute and message as an element. These names must agree with
		// the annotations of NoteRecord_JAXB.
		props.put("XMLAttribute.sequence", "true");
		props.put("XMLElement.message.name", "message");
		return props;
	}
}
