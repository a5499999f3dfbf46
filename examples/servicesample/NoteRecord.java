package servicesample;

import com.ibm.javart.Container;
import com.ibm.javart.IntItem;
import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.StringItem;
import com.ibm.javart.StringValue;
import com.ibm.javart.resources.Program;

/**
 * Record that ServiceDemo converts to JSON and XML and back.  As a generated
 * record, it has a helper (NoteRecord_Helper: its JSON names and XML
 * annotations) and an XML binding class (NoteRecord_JAXB).
 */
public class NoteRecord extends Container {
	private static final long serialVersionUID = 70;

	public IntValue sequence;
	public StringValue message;

	/**
	 * The record on its own, as the XML binding class makes it.
	 */
	public NoteRecord() throws JavartException {
		// Used by NoteRecord_JAXB. The record's program comes from ServiceUtilities, created for
		// the name "NoteRecord".
		this("NoteRecord", null, com.ibm.javart.util.ServiceUtilities.programInstance("NoteRecord", false), -2, "Tservicesample/NoteRecord;");
	}

	public NoteRecord(String name, Container container, Program ezeProgram, int nullStatus, String signature) throws JavartException {
		super(name, container, nullStatus);
		this.signature(signature);
		this.ezeProgram = ezeProgram;
		// Fields are added in the order sequence, then message; this is the record's field order.
		sequence = new IntItem("sequence", -2, "I;");
		this.add(sequence);
		message = new StringItem("message", -2, "S;");
		this.add(message);
	}

	public com.ibm.javart.util.JavartRecordHelper helper() {
		// The helper is created on first use and then kept for the record.
		if (this.ezeHelper == null) this.ezeHelper = new NoteRecord_Helper(this.ezeProgram);
		return this.ezeHelper;
	}
}
