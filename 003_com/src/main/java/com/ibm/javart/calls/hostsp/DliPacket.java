/*
 * Builds and parses type 3 DLI packets. configurePsb or configureDli fills the DLI header and
 * records the PCB, I/O area and SSAs. storeInBuffer writes them behind a table of record lengths,
 * and loadFromBuffer reads a reply header and refills the PCB and I/O area in place. handleErrors
 * turns the header's return code and the DLIVar status code into a status number, hands it to the
 * bound segments, and then throws or only records the error.
 */
package com.ibm.javart.calls.hostsp;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.CharItem;
import com.ibm.javart.CharValue;
import com.ibm.javart.Container;
import com.ibm.javart.Dictionary;
import com.ibm.javart.IntItem;
import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.SmallintItem;
import com.ibm.javart.SmallintValue;
import com.ibm.javart.Value;
import com.ibm.javart.calls.ConversionAttributeSet;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.operations.SetEmpty;
import com.ibm.javart.ref.AnyRef;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import egl.io.dli.DliSegment;

import java.util.ArrayList;

public class DliPacket extends HostPacket {

	/**
	 * Room for the length table in front of the parameter records: storeDliParmsStorage writes
	 * exactly 17 length slots here, and loadDliParmsStorage sizes its lengths array at 17.
	 */
	private static final int LENS_SIZE = 68;

	private String pcbName = "";

	private DliHeader dliHeader;
	private OverlayContainer pcb;
	/**
	 * Segments that handleErrors tells the computed status; configurePsb sets this to null.
	 */
	private OverlayContainer[] segments = null;
	/**
	 * When true, a GB status also gets bit 2 (4097 becomes 4099), so handleDliError treats it like
	 * GE.
	 */
	private boolean isSetScan = false;
	private JavartSerializable ioArea;
	/**
	 * Each entry is either an SSA object or a String written as an elementary SSA; init and
	 * reset4Reply empty the list.
	 */
	private ArrayList ssas;
	private String imsId;

	/**
	 * When false, statuses with bit 1 or bit 2 set (GB, GE) are recorded but not thrown.
	 */
	private boolean throwNrfEofExceptions;

	public JavartSerializable getIoArea() {
		return ioArea;
	}

	public DliPacket(String connectionIdentifier) {
		super((byte) 3);
		dliHeader = new DliHeader();
		imsId = connectionIdentifier;
	}

	@Override
	public void loadFromBuffer(ByteStorage storage, ConversionAttributeSet convAttrSet, Program program) throws JavartException {
		// A fresh header takes the reply's fields, including dliParmCount, which
		// loadDliParmsStorage needs to know how many lengths to read.
		dliHeader = new DliHeader();
		dliHeader.loadFromBuffer(storage, program);

		loadDliParmsStorage(storage, convAttrSet, program);
	}

	private void init() {
		ssas = new ArrayList();
		ioArea = null;
		pcb = null;
	}

	public void configurePsb(String psbName, Program program) throws JavartException {
		init();

		Assign.run(program, dliHeader.aibrsnm1, psbName.toUpperCase()); // PSB name
		Assign.run(program, dliHeader.aibrsnm2, getImsId().toUpperCase()); // IMS id
		Assign.run(program, dliHeader.aerFunction, "APSB");
		Assign.run(program, dliHeader.aibsfunc, "");
		// Only the PCB slot is counted; no PCB, I/O area or SSA is set for APSB.
		Assign.run(program, dliHeader.dliParmCount, 1);
		segments = null;
		isSetScan = false;
	}

	public void configureDli(String pcbName, String function, OverlayContainer pcb, JavartSerializable ioArea, Object[] ssas, OverlayContainer[] segments,
			boolean isSetScan, boolean throwNrfEofExceptions, Program program) throws JavartException {

		// segments and isSetScan can be set before init because init leaves them alone, but pcb
		// and ioArea must be assigned after init, which nulls them.
		this.segments = segments;
		this.isSetScan = isSetScan;

		this.pcbName = pcbName;
		// Starts at 1 for the PCB; for example, an I/O area plus two SSAs gives 1 + 1 + 2 = 4.
		int dliParmsCount = 1;
		init();

		this.pcb = pcb;
		this.ioArea = ioArea;

		if (ioArea != null) {
			dliParmsCount++;
		}

		// SSA
		int ssaCount = (ssas == null ? 0 : ssas.length);
		int i = 0;
		for (; i < ssaCount; i++) {
			this.ssas.add(ssas[i]);
			dliParmsCount++;
		}

		this.throwNrfEofExceptions = throwNrfEofExceptions;

		Assign.run(program, dliHeader.aibrsnm1, pcbName.toUpperCase()); // PCB name
		Assign.run(program, dliHeader.aibrsnm2, getImsId().toUpperCase()); // IMS id
		Assign.run(program, dliHeader.aerFunction, function.toUpperCase());
		Assign.run(program, dliHeader.aibsfunc, "");
		Assign.run(program, dliHeader.dliParmCount, dliParmsCount);
	}

	public String getAerFunction() {
		return dliHeader.aerFunction.getValueAsString();
	}

	public int getAibreasn() {
		return dliHeader.aibreasn.getValue();
	}

	public int getAibretrn() {
		return dliHeader.aibretrn.getValue();
	}

	public byte[] storeInBuffer(ByteStorage storage, Program program) throws JavartException {
		header.storeInBuffer(storage, program);
		dliHeader.storeInBuffer(storage, program);

		storeDliParmsStorage(storage, program);

		header.setLen(storage, program);
		return storage.getBytesCopy();
	}

	private void storeDliParmsStorage(ByteStorage storage, Program program) throws JavartException {
		// The length table starts at the current position and the write position jumps past it;
		// the PCB, I/O area and SSA records then follow back to back, and each length is patched
		// into its slot afterwards by storeLen.
		int pivot = storage.getPosition();
		int lensStart = pivot;
		pivot += LENS_SIZE;
		storage.setPosition(pivot);
		int recStart = pivot;

		// PCB
		if (pcb != null) {
			pcb.storeInBuffer(storage);
		}

		// The PCB and I/O area slots are written even when absent, with length 0, so the SSA
		// lengths start at the third slot.
		pivot = storeLen(storage, storage.getPosition() - recStart, lensStart);
		recStart = storage.getPosition();

		// IOArea
		if (ioArea != null) {
			ioArea.storeInBuffer(storage);
		}

		pivot = storeLen(storage, storage.getPosition() - recStart, pivot);
		recStart = storage.getPosition();

		// SSA
		int ssaCount = (ssas == null ? 0 : ssas.size());
		int i = 0;
		for (; i < ssaCount; i++) {
			recStart = storage.getPosition();
			if (ssas.get(i) != null && ssas.get(i) instanceof SSA) {
				((SSA) ssas.get(i)).storeInBuffer(program, storage);
			} else { // Elementary SSA
				storage.storeString((String) ssas.get(i));
			}
			pivot = storeLen(storage, storage.getPosition() - recStart, pivot);
		}

		// zeroed lengths
		for (; i + 2 < 17; i++) {
			pivot = storeLen(storage, 0, pivot);
		}
	}

	private void loadDliParmsStorage(ByteStorage storage, ConversionAttributeSet convAttrSet, Program program) throws JavartException {
		int[] lengths = new int[17];

		int variableCount = dliHeader.dliParmCount.getValue();
		byte[][] records = new byte[variableCount][];

		// Records start right after the table, and each one is cut out at the running recStart;
		// for example, lengths 12 and 40 put the PCB at table+68 and the I/O area at table+80.
		int recStart = storage.getPosition() + LENS_SIZE;
		for (int i = 0; i < variableCount; i++) {
			lengths[i] = storage.loadInt();
			records[i] = loadRecord(storage, lengths[i], recStart);
			recStart += records[i].length;
		}

		ByteStorage recordStorage = new ByteStorage(0);
		// Record bytes are decoded with the call's conversion attributes.
		convAttrSet.apply(recordStorage);

		// PCB
		if (lengths[0] > 0) {
			recordStorage.reset(records[0]);
			if (pcb != null) {
				loadPcbRec(recordStorage, lengths[0], program);
			} else {
				PcbRecord pcbRecord = new PcbRecord(program);
				pcbRecord.loadFromBuffer(recordStorage, program);
				pcb = pcbRecord;
			}
		}

		// IOArea
		if (lengths[1] > 0 && ioArea != null) {
			recordStorage.reset(records[1]);
			ioArea.loadFromBuffer(recordStorage, program);
		}

	}

	/**
	 * Reads the record at rstart, then restores the position so the caller's next loadInt
	 * continues in the length table.
	 */
	private byte[] loadRecord(ByteStorage storage, int record_length, int rstart) {
		byte[] bts;
		int currentOffset = storage.getPosition();

		bts = new byte[record_length];
		storage.setPosition(rstart);
		storage.loadBytes(bts);

		storage.setPosition(currentOffset);

		return bts;
	}

	public OverlayContainer getPcb() {
		return pcb;
	}

	/**
	 * Writes len at offset and puts the write position back; it returns the offset just past the
	 * written value, which is the next length slot.
	 */
	private int storeLen(ByteStorage storage, int len, int offset) {
		int currentOffset = storage.getPosition();
		storage.setPosition(offset);
		storage.storeInt(len);
		offset = storage.getPosition();
		storage.setPosition(currentOffset);
		return offset;
	}

	private void loadPcbRec(ByteStorage storage, int record_length, Program program) throws JavartException {
		int i = 0;
		// Loads PCB fields in order up to the field named keyArea; the key area then takes
		// whatever the record has left, so a 60-byte record with 36 bytes of earlier fields gives
		// a 24-character key area.
		while (i < pcb.size() && !("keyArea".equalsIgnoreCase(pcb.content(i).name()))) {
			((Value) pcb.content(i)).loadFromBuffer(storage, program);
			i++;
		}
		int len = record_length - storage.getPosition();
		CharValue keyArea = new CharItem("keyArea", 0, len, true, "C" + len + ";");
		keyArea.loadFromBuffer(storage, program);
		Assign.run(program, pcb.content(i), keyArea);
	}

	public void reset4Reply(Program program) throws JavartException {
		// Clears the I/O area member by member when it is a Container, or as a whole otherwise; it
		// also reinitializes the PCB and drops the SSAs.
		if (ioArea != null && ioArea instanceof Container) {
			for (int i = 0; i < ((Container) ioArea).size(); i++) {
				SetEmpty.run(program, ((Container) ioArea).content(i));
			}
		} else if (ioArea != null) {
			SetEmpty.run(program, ioArea);
		}
		if (pcb != null) {
			pcb.initialize(program);
		}
		ssas = new ArrayList();

	}

	@Override
	protected void handleErrors(ConversionAttributeSet convAttrSet, Program program) throws JavartException {
		// Return codes strictly between 256 and 2304 fail at once, before any status mapping; 2304
		// itself goes through ioStatus.
		if ((dliHeader.aibretrn.getValue() > 256) && (dliHeader.aibretrn.getValue() < 2304)) {
			Utils.throwDLIException(program, "EGL2107E", new String[] { getAerFunction(), Integer.toHexString(getAibretrn()),
					Integer.toHexString(getAibreasn()), program.egl__io__dli__DLIVar.statusCode.getValueAsString() },
					program.egl__io__dli__DLIVar.statusCode.getValueAsString(), pcbName);
		}

		if (pcb != null) {
			// This runs before ioStatus, which reads the DLIVar status code.
			Utils.populateDLIVar(program, pcb);
		}

		// update db related status code
		int status = ioStatus(program);
		int size = (segments == null ? 0 : segments.length);
		// Every bound DliSegment gets the status, including 0.
		for (int i = 0; i < size; i++) {
			if (segments[i] instanceof DliSegment) {
				((DliSegment) segments[i]).ioStatus(status);
			}
		}

		if (status != 0) {
			handleDliError(status, program);
		}
	}

	private void handleDliError(int status, Program program) throws JavartException {
		String msg = JavartUtil.errorMessage(program, "EGL2107E", new String[] { getAerFunction(), Integer.toHexString(getAibretrn()),
				Integer.toHexString(getAibreasn()), program.egl__io__dli__DLIVar.statusCode.getValueAsString() });

		// 8192, which means a return code other than 0 or 2304, goes to throwDLIException whatever
		// throwNrfEofExceptions says.
		if (status == 8192) {
			Utils.throwDLIException(program, "EGL2107E", msg, program.egl__io__dli__DLIVar.statusCode.getValueAsString(), pcbName());
		} else if (!throwNrfEofExceptions && ((status & 2) != 0 || (status & 1) != 0)) {
			// these conditions are only recorded, not thrown
		} else {
			Utils.throwDLIException(program, "EGL2107E", msg, program.egl__io__dli__DLIVar.statusCode.getValueAsString(), pcbName());
		}

		// With v60 exception behavior, the current exception dictionary is rebuilt with code,
		// description, status code and PCB name; for example, a GE (4098) that was only recorded
		// reaches this.
		if (program._v60ExceptionBehavior()) {
			program.egl__core__SysLib.checkCurrentExceptionDictionary();
			Dictionary exceptionDict = program.egl__core__SysLib.currentException.value();
			exceptionDict.clear();
			exceptionDict.insert("code", new AnyRef("code", "com.ibm.dli.DLIException"));
			exceptionDict.insert("description", new AnyRef("description", msg));
			exceptionDict.insert("statusCode", new AnyRef("statusCode", program.egl__io__dli__DLIVar.statusCode));
			exceptionDict.insert("pcbName", new AnyRef("pcbName", pcbName()));
		}

	}

	private int ioStatus(Program program) throws JavartException {
		int status = 0;

		// A return code of 0 gives 0, and any code other than 0 or 2304 gives 8192; for 2304 the
		// first two status-code characters decide: blank 0, GE 4098, GB 4097, II 4112, GA/GD/GK
		// 4096, anything else 12288.
		if (getAibretrn() == 0) {
			status = 0;
		} else if (getAibretrn() == 2304) {
			String statusCode = program.egl__io__dli__DLIVar.statusCode.getValueAsString().substring(0, 2);
			if ("  ".equalsIgnoreCase(statusCode)) {
				status = 0;
			} else if ("GE".equalsIgnoreCase(statusCode)) {
				status = 4098;
			} else if ("GB".equalsIgnoreCase(statusCode)) {
				status = 4097;
				if (isSetScan) {
					status |= 2;
				}
			} else if ("II".equalsIgnoreCase(statusCode)) {
				status = 4112;
			} else if ("GA GD GK".indexOf(statusCode) != -1) {
				status = 4096;
			} else {
				status = 12288;
			}
		} else {
			status = 8192;
		}

		return status;
	}

	private String pcbName() {
		return pcbName == null ? "" : pcbName;
	}

	DliHeader getDliHeader() {
		return dliHeader;
	}

	public String getImsId() {
		// Never null, since configureDli and configurePsb upper-case it.
		return imsId == null ? "" : imsId;
	}

	/**
	 * Header fields sent before the parameter data, and storeInBuffer and loadFromBuffer must keep
	 * the same field order. The aibid value is written as 8 characters, but on load it is read and
	 * discarded.
	 */
	class DliHeader {
		String aibid = "DFSAIB";
		private CharValue aibrsnm1 = new CharItem("aibrsnm1", 0, 8, true, "C" + 8 + ";");
		private CharValue aibrsnm2 = new CharItem("aibrsnm2", 0, 8, true, "C" + 8 + ";");
		private CharValue aerFunction = new CharItem("aerFunction", 0, 4, true, "C" + 4 + ";");
		private CharValue aibsfunc = new CharItem("aibsfunc", 0, 8, true, "C" + 8 + ";");
		private IntValue aibretrn = new IntItem("aibretrn", 0, "I;");
		private IntValue aibreasn = new IntItem("aibreasn", 0, "I;");
		private SmallintValue dliParmCount = new SmallintItem("dliParmCount", 0, "i;");

		private void storeInBuffer(ByteStorage storage, Program program) throws JavartException {
			CharValue aibidVal = new CharItem("aibid", 0, 8, true, "C8;");
			Assign.run(program, aibidVal, aibid);
			aibidVal.storeInBuffer(storage);
			aibrsnm1.storeInBuffer(storage);
			aibrsnm2.storeInBuffer(storage);
			aerFunction.storeInBuffer(storage);
			aibsfunc.storeInBuffer(storage);
			aibretrn.storeInBuffer(storage);
			aibreasn.storeInBuffer(storage);
			dliParmCount.storeInBuffer(storage);
		}

		private void loadFromBuffer(ByteStorage storage, Program program) throws JavartException {
			CharValue aibidVal = new CharItem("aibid", 0, 8, true, "C8;");
			aibidVal.loadFromBuffer(storage, program);
			aibrsnm1.loadFromBuffer(storage, program);
			aibrsnm2.loadFromBuffer(storage, program);
			aerFunction.loadFromBuffer(storage, program);
			aibsfunc.loadFromBuffer(storage, program);
			aibretrn.loadFromBuffer(storage, program);
			aibreasn.loadFromBuffer(storage, program);
			dliParmCount.loadFromBuffer(storage, program);
		}

		/**
		 * Trims the padding of the 8-character field.
		 */
		String getAibrsnm2() {
			return aibrsnm2.getValueAsString().trim();
		}
	}

}
