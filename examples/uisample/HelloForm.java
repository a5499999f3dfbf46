/*
 * Each item is created and then added to the container, so the order of the add calls sets the
 * record's field order.
 */
package uisample;

import com.ibm.javart.Container;
import com.ibm.javart.IntItem;
import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.StringItem;
import com.ibm.javart.StringValue;
import com.ibm.javart.resources.Program;

/**
 * The record HelloUI converses: the UI gateway carries it as JSON.
 */
public class HelloForm extends Container {
	private static final long serialVersionUID = 70;

	public StringValue name;
	public StringValue greeting;
	public IntValue visits;

	public HelloForm(String name, Container container, Program ezeProgram, int nullStatus, String signature) throws JavartException {
		super(name, container, nullStatus);
		this.signature(signature);
		this.ezeProgram = ezeProgram;
		// this.name is needed because the parameter name is the record's own name, passed to the
		// superclass, and it would otherwise hide the field.
		this.name = new StringItem("name", -2, "S;");
		this.add(this.name);
		greeting = new StringItem("greeting", -2, "S;");
		this.add(greeting);
		visits = new IntItem("visits", -2, "I;");
		this.add(visits);
	}
}
