/*
 * Groups a customer's name, city and amount into one container. The constructor sets the signature
 * and owning program, then adds the three fields in that order.
 */
package reportsample;

import com.ibm.javart.CharItem;
import com.ibm.javart.CharValue;
import com.ibm.javart.Container;
import com.ibm.javart.NumericDecItem;
import com.ibm.javart.NumericDecValue;
import com.ibm.javart.resources.Program;

/**
 * A customer: name and city (char(10) each) and an amount (decimal(7,2)).
 */
public class CustomerRecord extends Container {
	private static final long serialVersionUID = 70;

	public CharValue name;
	public CharValue city;
	public NumericDecValue amount;

	public CustomerRecord(String name, Container container, Program ezeProgram) {
		super(name, container);
		this.signature("Treportsample/CustomerRecord;");
		this.ezeProgram = ezeProgram;
		// The this. prefix is needed because the constructor parameter name hides the field.
		this.name = new CharItem("name", -2, 10, true, "C10;");
		this.add(this.name);
		city = new CharItem("city", -2, 10, true, "C10;");
		this.add(city);
		// Seven digits with two after the point give a largest value of 99999.99.
		amount = new NumericDecItem("amount", -2, 7, 2, (byte) 8, "d7:2;");
		this.add(amount);
	}
}
