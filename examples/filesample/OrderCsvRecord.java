/*
 * Describes one line of a CSV file that is reached through the logical file ORDERCSV. The
 * constructor sets the delimiter, text qualifier and quoting style before it adds the fields,
 * which are registered in column order: labels, id, name, amount. createFile passes the program
 * and its file associations on to createCsvFile.
 */
package filesample;

import com.ibm.javart.IntItem;
import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.NumericDecItem;
import com.ibm.javart.NumericDecValue;
import com.ibm.javart.StringItem;
import com.ibm.javart.StringValue;
import com.ibm.javart.arrays.StringArray;
import com.ibm.javart.file.CsvRecord;
import com.ibm.javart.file.JavartFile;
import com.ibm.javart.ref.StringArrayRef;
import com.ibm.javart.resources.Program;

import egl.io.file.CSVStyle;

import java.util.Properties;

/**
 * A CSV record (delimiter ',', text qualifier '"', quoted style) whose file is
 * the logical file ORDERCSV: the column labels, then id, name and amount.
 */
public class OrderCsvRecord extends CsvRecord {
	private static final long serialVersionUID = 70;

	public StringArrayRef labels;
	public IntValue id;
	public StringValue name;
	public NumericDecValue amount;

	public OrderCsvRecord(String name, Program ezeProgram) throws JavartException {
		super(name, null, "ORDERCSV");
		this.ezeProgram = ezeProgram;
		this.signature("Tfilesample/OrderCsvRecord;");
		delimiter(',');
		textQualifier('"');
		style(CSVStyle.quoted);
		// The numbers 0, 3 and Integer.MAX_VALUE size the labels array; FileDemo appends its three
		// column names to it before the first add.
		labels = new StringArrayRef("labels", new StringArray("labels", ezeProgram, 0, 3, Integer.MAX_VALUE, -2, "1S;"), "1S;");
		this.add(labels);
		id = new IntItem("id", -2, "I;");
		this.add(id);
		// The this. prefix is needed because the constructor parameter name hides the field.
		this.name = new StringItem("name", -2, "S;");
		this.add(this.name);
		// A decimal(7,2) amount holds two fractional digits, so FileDemo's "20" is printed as
		// 20.00.
		amount = new NumericDecItem("amount", -2, 7, 2, (byte) 8, "d7:2;");
		this.add(amount);
	}

	public JavartFile createFile(Program program, Properties associations) throws JavartException {
		return createCsvFile(program, associations);
	}
}
