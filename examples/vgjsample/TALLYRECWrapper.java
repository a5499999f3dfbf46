package vgjsample;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavaWrapperUtil;
import com.ibm.vgj.cso.CSORecord;

/**
 * Record wrapper of TALLYREC, in the form the generator gives a record
 * wrapper: a Java field with its get and set method for each item, and the
 * record's transfer form (an item count, then each item as a 4-byte length
 * and its data) written and read in storeInBuffer and loadFromBuffer.
 */
public class TALLYRECWrapper extends CSORecord {
	private static final long serialVersionUID = 70L;

	/**
	 * Starts empty rather than null, so storeInBuffer always has a string to write.
	 */
	private String name = "";
	private int total;

	public TALLYRECWrapper(Program program) {
		super(program);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void storeInBuffer(ByteStorage buffer) throws JavartException {
		// Each length must stay in step with TALLYREC: 2 items, then 20 and name's data, then 4
		// and total's data.
		buffer.storeInt(2);
		buffer.storeInt(20);
		JavaWrapperUtil.storeCharInBuffer(_program(), buffer, name, 20);
		buffer.storeInt(4);
		JavaWrapperUtil.storeIntInBuffer(_program(), buffer, Integer.valueOf(total));
	}

	public void loadFromBuffer(ByteStorage buffer, Program program) throws JavartException {
		// The item count and the lengths are read and dropped; the fixed layout written by
		// storeInBuffer is assumed.
		buffer.loadInt();
		buffer.loadInt();
		name = JavaWrapperUtil.loadCharFromBuffer(program, buffer, 20);
		buffer.loadInt();
		total = JavaWrapperUtil.loadIntFromBuffer(program, buffer);
	}
}
