/*
 * Builds the response of greet as a record of count then ezeReturn, set up the same way as Greet.
 * Every instance shares one static helper.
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
 * Response record of the operation greet: the element
 * greetResponse of soapsample/Greeter.wsdl
 * (the field ezeReturn is the element "return").
 */
public class GreetResponse extends Container {
	private static final long serialVersionUID = 70;

	/**
	 * Besides the element name, the helper gets the pair ezeReturn and "return": the result's
	 * element is named return, a Java keyword that can't name a field.
	 */
	private static final JavartRecordHelper HELPER = new XmlBeanHelper("greetResponse", "ezeReturn", "return");

	public IntValue count;
	public StringValue ezeReturn;

	public GreetResponse(String name, Container container, Program ezeProgram, int nullStatus, String signature) throws JavartException {
		super(name, container, nullStatus);
		this.signature(signature);
		this.ezeProgram = ezeProgram;
		// Greeter_wsProxy reads the returned count from this field and the greeting from
		// ezeReturn.
		count = new IntItem("count", -2, "I;");
		this.add(count);
		ezeReturn = new StringItem("ezeReturn", -2, "S;");
		this.add(ezeReturn);
	}

	public JavartRecordHelper helper() {
		return HELPER;
	}
}
