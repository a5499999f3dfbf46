/*
 * Builds the container form of the record TALLYREC for its program, with its two items added in
 * order.
 */
package vgjsample;

import com.ibm.javart.CharItem;
import com.ibm.javart.CharValue;
import com.ibm.javart.Container;
import com.ibm.javart.IntItem;
import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;

/**
 * Record TALLYREC of the called program TALLY: name CHAR(20), total INT.
 */
public class TALLYREC extends Container {
	private static final long serialVersionUID = 70;

	public CharValue name;
	public IntValue total;

	public TALLYREC(String name, Container container, Program ezeProgram, int nullStatus, String signature) throws JavartException {
		super(name, container, nullStatus);
		this.signature(signature);
		this.ezeProgram = ezeProgram;
		// Each item is added right after it is made, so the container holds name first and total
		// second.
		this.name = new CharItem("name", -2, 20, true, "C20;");
		this.add(this.name);
		total = new IntItem("total", -2, "I;");
		this.add(total);
	}
}
