/*
 * Holds an int sequence and a string message. The constructor sets the record's signature and
 * owning program, then creates the two fields and adds them to the container in that order.
 */
package example;

import com.ibm.javart.Container;
import com.ibm.javart.IntItem;
import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.StringItem;
import com.ibm.javart.StringValue;
import com.ibm.javart.resources.Program;

/**
 * Record passed from RuntimeDemo to TransferredProgram on a transfer.
 */
public class DemoRecord extends Container {
	private static final long serialVersionUID = 70;

	public IntValue sequence;
	public StringValue message;

	public DemoRecord(String name, Container container, Program ezeProgram, int nullStatus, String signature) throws JavartException {
		super(name, container, nullStatus);
		this.signature(signature);
		this.ezeProgram = ezeProgram;
		// The fields are built only after the superclass constructor has run.
		sequence = new IntItem("sequence", -2, "I;");
		this.add(sequence);
		message = new StringItem("message", -2, "S;");
		this.add(message);
	}
}
