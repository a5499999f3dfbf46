package filesample;

import com.ibm.javart.CharValue;
import com.ibm.javart.OverlayCharItem;
import com.ibm.javart.file.FileRecord;
import com.ibm.javart.resources.Program;

/**
 * A serial record of 14 bytes (id char(4), name char(10)) whose file is the
 * logical file ORDERS.
 */
public class OrderRecord extends FileRecord {
	private static final long serialVersionUID = 70;

	public CharValue id;
	public CharValue name;

	public OrderRecord(String name, Program ezeProgram) {
		// 14 is id's 4 bytes plus name's 10.
		super(name, null, FileRecord.SERIAL, 14, -2, "ORDERS", 14, 0, 0);
		this.ezeProgram = ezeProgram;
		this.signature("Tfilesample/OrderRecord;");
		id = new OverlayCharItem("id", this, -2, 4, false, true, false, 0, 0, "C4;");
		this.add(id);
		// name starts right after id's 4 bytes; the lengths 4 and 10 must add up to the record's
		// 14.
		this.name = new OverlayCharItem("name", this, -2, 10, false, true, false, 4, 4, "C10;");
		this.add(this.name);
	}
}
