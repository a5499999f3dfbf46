package soapsample;

import com.ibm.javart.Container;
import com.ibm.javart.JavartException;
import com.ibm.javart.json.ValueNode;
import com.ibm.javart.services.EGLToJSONConverter;
import com.ibm.javart.services.JSONToEGLConverter;
import com.ibm.javart.util.JavartRecordHelper;

import java.util.HashMap;
import java.util.Properties;

/**
 * The helper of the request and response records of soapsample.Greeter: their
 * XML annotations (root element, renamed fields; the elements are in no namespace).
 */
public class XmlBeanHelper extends JavartRecordHelper {
	private static final long serialVersionUID = 70;

	/** The target namespace of soapsample/Greeter.wsdl (its service, port and operation names). */
	public static final String NAMESPACE = "http://example.org/soapsample";

	private final String rootElement;
	private final String[] renamedFields;

	/**
	 * @param renamedFields pairs of field name and XML element name
	 */
	public XmlBeanHelper(String rootElement, String... renamedFields) {
		this.rootElement = rootElement;
		// The pairs array is stored as given.
		this.renamedFields = renamedFields;
		// The JSON names of the inherited map start empty, so no field is renamed for JSON.
		jsonNames = new HashMap<String, String>();
	}

	public Properties XMLProperties() {
		Properties properties = new Properties();
		properties.setProperty("XMLRootElement.name", rootElement);
		// The fields are read in pairs. An odd last entry has no element name and is skipped. For
		// example, ("count", "Count") gives XMLElement.count.name=Count.
		for (int i = 0; i + 1 < renamedFields.length; i += 2) {
			properties.setProperty("XMLElement." + renamedFields[i] + ".name", renamedFields[i + 1]);
		}
		return properties;
	}

	public ValueNode toJSON(Container record) throws JavartException {
		return EGLToJSONConverter.convertToJson(record.program(), record);
	}

	public void fromJSON(ValueNode node, Container record) throws JavartException {
		JSONToEGLConverter.convertToEgl(record.program(), record, node);
	}
}
