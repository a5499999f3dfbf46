/*
 * Builds the request of greet as a record of two fields, name then count, after the record's name,
 * parent, null status, signature and program are set. Every instance shares one static helper.
 */
package soapsample;

import com.ibm.javart.Container;
import com.ibm.javart.IntItem;
import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.StringItem;
import com.ibm.javart.StringValue;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartRecordHelper;

/**
 * Request record of the operation greet: the element greet
 * of soapsample/Greeter.wsdl.
 */
public class Greet extends Container {
	private static final long serialVersionUID = 70;

	/**
	 * Built once for the element name "greet"; helper() hands this same object to every Greet.
	 */
	private static final JavartRecordHelper HELPER = new XmlBeanHelper("greet");

	public StringValue name;
	public IntValue count;

	public Greet(String name, Container container, Program ezeProgram, int nullStatus, String signature) throws JavartException {
		super(name, container, nullStatus);
		this.signature(signature);
		this.ezeProgram = ezeProgram;
		// this.name is needed here because the constructor's parameter name, the record's own
		// name, hides the field.
		this.name = new StringItem("name", -2, "S;");
		this.add(this.name);
		count = new IntItem("count", -2, "I;");
		this.add(count);
	}

	public JavartRecordHelper helper() {
		return HELPER;
	}
}
