package reportsample;

import com.ibm.javart.JavartException;
import com.ibm.javart.StringItem;
import com.ibm.javart.StringValue;
import com.ibm.javart.arrays.ContainerArray;
import com.ibm.javart.ref.AnyRef;
import com.ibm.javart.resources.RunUnit;

import egl.report.birt.BirtHandler;
import egl.report.birt.EzeBirtReport;
import egl.report.birt.EzeUpdatableDataSetRow;

/**
 * The report handler of the BIRT design customers.rptdesign: its functions answer the events
 * of the scripted data set "customers" (open, fetch) with the rows of a program's records.
 */
public class CustomersHandler extends BirtHandler {
	/**
	 * Generated serialization constant; it is the same in every class of these examples.
	 */
	private static final long serialVersionUID = 70;

	// basic program constant
	public final CustomersHandler ezeProgram = this;

	/** The records the report shows, and the next one to fetch (1-based). */
	public ContainerArray customers;
	public int next;

	public CustomersHandler(RunUnit ru, ContainerArray customers) throws JavartException {
		super("CustomersHandler", "CustomersHandler", ru, true);
		this.customers = customers;
		// Registers CustomersEvents as the script handler of the scripted data set named
		// "customers". The name is the data set's name in the design.
		getBirtEventHandlers().add(EzeBirtReport.SCRIPTED_DATA_SET_ELEMENT, "customers", CustomersEvents.class.getName());
	}

	// function customers_open()
	public void customers_open() throws JavartException {
		// Each open starts again at the first record, so a data set opened a second time returns
		// every row again.
		next = 1;
	}

	// function customers_fetch(row UpdatableDataSetRow) returns (boolean)
	public boolean customers_fetch(EzeUpdatableDataSetRow row) throws JavartException {
		// next is 1-based. With three records, fetches 1 to 3 fill a row and the fourth returns
		// false, which ends the data set.
		if (next > customers.size()) {
			return false;
		}
		// The array is indexed from 0 here, hence next - 1.
		CustomerRecord customer = (CustomerRecord) customers.get(next - 1);
		row.setColumnValue(text("name"), new AnyRef("name", customer.name));
		row.setColumnValue(text("city"), new AnyRef("city", customer.city));
		row.setColumnValue(text("amount"), new AnyRef("amount", customer.amount));
		next++;
		return true;
	}

	/**
	 * Wraps a Java string in a string item, the form that column names and report arguments take.
	 */
	private static StringValue text(String value) {
		StringItem item = new StringItem("text", -2, "S;");
		item.setValue(value);
		return item;
	}
}
