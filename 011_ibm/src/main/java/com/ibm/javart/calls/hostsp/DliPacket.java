/*
 * Builds and parses the binary packet for one DL/I call sent through a host proxy. It also maps
 * the host's return code and status code onto I/O status flags and exceptions. A caller first runs
 * configurePsb or configureDli to fill the header fields and the parameter list. storeInBuffer
 * then writes the common header, the DliHeader fields and a fixed 68-byte table of parameter
 * lengths, followed by the PCB, I/O area and SSA bytes. loadFromBuffer reads a reply back into the
 * PCB and I/O area objects, and handleErrors turns the reply codes into segment statuses and
 * exceptions, using the state configureDli stored.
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
	/* Length slots for 17 parameters, 4 bytes each */
	private static final int LENS_SIZE = 68;

	/*
	 * Used to keep track of the PCB name in case we need to throw an exception
	 */
	private String pcbName = "";
	/**
	 * IMS subsystem id that both configure methods copy, uppercased, into aibrsnm2; getImsId maps
	 * null to an empty string.
	 */
	private String imsId;
	/*
	 * Set to true if we should throw exceptions rather than dataNotFoundError
	 * due to not found or endOfSetError due to exhausted set.
	 */
	private boolean throwNrfEofExceptions;

	/**
	 * Header fields in their order on the wire; storeInBuffer and loadFromBuffer must list them in
	 * the same order, or every later field is read at the wrong offset.
	 */
	class DliHeader {
		String aibid = "DFSAIB";
		private CharValue aibrsnm1 = new CharItem("aibrsnm1", 0, 8, true,
				"C8;");
		private CharValue aibrsnm2 = new CharItem("aibrsnm2", 0, 8, true,
				"C8;");
		private CharValue aerFunction = new CharItem("aerFunction", 0, 4, true,
				"C4;");
		private CharValue aibsfunc = new CharItem("aibsfunc", 0, 8, true,
				"C8;");
		private IntValue aibretrn = new IntItem("aibretrn", 0,
				"I;");
		private IntValue aibreasn = new IntItem("aibreasn", 0,
				"I;");
		private SmallintValue dliParmCount = new SmallintItem("dliParmCount",
				0, "i;");

		DliHeader() {
		}

		private void storeInBuffer(ByteStorage bs, Program vg)
				throws JavartException {
			// aibid is kept as a plain String and copied into a new 8-character item on each
			// store, so the wire field is always 8 characters wide.
			CharValue aibid = new CharItem("aibid", 0, 8, true,
					"C8;");
			Assign.run(vg, aibid, this.aibid);
			aibid.storeInBuffer(bs);
			aibrsnm1.storeInBuffer(bs);
			aibrsnm2.storeInBuffer(bs);
			aerFunction.storeInBuffer(bs);
			aibsfunc.storeInBuffer(bs);
			aibretrn.storeInBuffer(bs);
			aibreasn.storeInBuffer(bs);
			dliParmCount.storeInBuffer(bs);
		}

		private void loadFromBuffer(ByteStorage bs, Program vg)
				throws JavartException {
			// The incoming id is read into a throwaway item only to move the buffer past its 8
			// characters; the value is not kept, so the aibid String keeps its default.
			CharValue aibid = new CharItem("aibid", 0, 8, true,
					"C8;");
			aibid.loadFromBuffer(bs, vg);

			aibrsnm1.loadFromBuffer(bs, vg);
			aibrsnm2.loadFromBuffer(bs, vg);
			aerFunction.loadFromBuffer(bs, vg);
			aibsfunc.loadFromBuffer(bs, vg);
			aibretrn.loadFromBuffer(bs, vg);
			aibreasn.loadFromBuffer(bs, vg);
			dliParmCount.loadFromBuffer(bs, vg);
		}

		/**
		 * Trimmed because the item is fixed-width and may carry trailing blanks.
		 */
		String getAibrsnm2() {
			return aibrsnm2.getValueAsString().trim();
		}
	}

	private DliHeader dliHeader = new DliHeader();

	/**
	 * Fills parameter slot 1 on store and receives slot 1 of the reply; null gives a zero-length
	 * slot and a reply I/O area that is ignored.
	 */
	private JavartSerializable ioArea;
	/**
	 * SSA objects or plain Strings in call order; each one becomes one length slot after the PCB
	 * and I/O area slots.
	 */
	private ArrayList ssas;
	private OverlayContainer pcb;
	/* Segments that are given the I/O status after a DLI call */
	private OverlayContainer[] segments = null;
	/**
	 * When true, a GB status code also sets bit 2 in the computed I/O status, so 4097 becomes
	 * 4099.
	 */
	private boolean isSetScan = false;

	public ArrayList getSsas() {
		return ssas;
	}

	public JavartSerializable getIoArea() {
		return ioArea;
	}

	public DliPacket(String imsId) {
		super((byte) 3);
		this.imsId = imsId;
	}

	/**
	 * Note: this method is used for parsing an incoming message and therefore
	 * does NOT initialize the packet.
	 */
	public void loadFromBuffer(ByteStorage bs, ConversionAttributeSet attrs,
			Program vg) throws JavartException {

		// A fresh header replaces the configured one, so the later getters and handleErrors see
		// the reply's return code, reason code and parameter count.
		dliHeader = new DliHeader();
		dliHeader.loadFromBuffer(bs, vg);
		loadDliParmsStorage(bs, attrs, vg);
	}

	private void init() {
		ssas = new ArrayList();
		ioArea = null;
		pcb = null;
	}

	/**
	 * Prepares a request carrying only the PSB name with a parameter count of 1; segments and the
	 * set-scan flag are cleared so the reply updates no segment status.
	 */
	public void configurePsb(String psbName, Program vg)
			throws JavartException {
		init();
		Assign.run(vg, dliHeader.aibrsnm1, psbName.toUpperCase());
		Assign.run(vg, dliHeader.aibrsnm2, getImsId().toUpperCase());
		Assign.run(vg, dliHeader.aerFunction, "APSB");
		Assign.run(vg, dliHeader.aibsfunc, "");
		Assign.run(vg, dliHeader.dliParmCount, 1);
		segments = null;
		isSetScan = false;

	}

	/**
	 * The parameter count is 1 for the PCB, plus 1 when an I/O area is given, plus one per SSA; an
	 * I/O area and three SSAs give 5. init runs after segments and pcbName are stored but before
	 * pcb and ioArea, because it nulls those two and starts an empty SSA list.
	 */
	public void configureDli(String pcbName, String function,
			OverlayContainer pcb, JavartSerializable ioarea, Object ssas[],
			OverlayContainer segments[], boolean isSetScan,
			boolean throwNrfEofExceptions, Program vg) throws JavartException {
		this.segments = segments;
		this.isSetScan = isSetScan;
		this.pcbName = pcbName;
		int parmCount = 1;
		init();
		this.pcb = pcb;
		this.ioArea = ioarea;
		if (ioarea != null)
			parmCount++;
		int ssasLen = ssas == null ? 0 : ssas.length;
		for (int i = 0; i < ssasLen; i++) {
			this.ssas.add(ssas[i]);
			parmCount++;
		}
		this.throwNrfEofExceptions = throwNrfEofExceptions;
		Assign.run(vg, dliHeader.aibrsnm1, pcbName.toUpperCase());
		Assign.run(vg, dliHeader.aibrsnm2, getImsId().toUpperCase());
		Assign.run(vg, dliHeader.aerFunction, function.toUpperCase());
		Assign.run(vg, dliHeader.aibsfunc, "");
		Assign.run(vg, dliHeader.dliParmCount, parmCount);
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

	/**
	 * Writes the common header, the DliHeader and the parameter area in that order, and calls
	 * header.setLen only once the whole body is in the buffer; the result is a copy of the buffer
	 * contents.
	 */
	public byte[] storeInBuffer(ByteStorage bs, Program vg)
			throws JavartException {
		this.header.storeInBuffer(bs, vg);
		dliHeader.storeInBuffer(bs, vg);
		storeDliParmsStorage(bs, vg);
		this.header.setLen(bs, vg);

		return bs.getBytesCopy();
	}

	/**
	 * Reserves the 68-byte length table at the current position and writes each record after it.
	 * storeLen back-patches each record's byte length into the next table slot and returns the
	 * position of the slot after it. Slot 0 is the PCB and slot 1 the I/O area, each written as
	 * zero when absent, so SSAs start at slot 2.
	 */
	private void storeDliParmsStorage(ByteStorage bs, Program vg)
			throws JavartException {
		int lenPos = bs.position;
		bs.setPosition(lenPos + LENS_SIZE);
		int recStartPos = bs.getPosition();
		if (pcb != null)
			pcb.storeInBuffer(bs);
		lenPos = storeLen(bs, (bs.getPosition() - recStartPos), lenPos);
		recStartPos = bs.getPosition();
		if (ioArea != null)
			ioArea.storeInBuffer(bs);
		lenPos = storeLen(bs, (bs.getPosition() - recStartPos), lenPos);
		int ssasLen = ssas == null ? 0 : ssas.size();
		int i;
		for (i = 0; i < ssasLen; i++) {
			recStartPos = bs.getPosition();
			// Entries that are not SSA objects are cast to String and written with storeString; an
			// entry of any other type makes the cast throw ClassCastException.
			if (ssas.get(i) == null || !(ssas.get(i) instanceof SSA)) {
				String val = (String) ssas.get(i);
				bs.storeString(val);
			} else
				((SSA) ssas.get(i)).storeInBuffer(vg, bs);
			lenPos = storeLen(bs, (bs.getPosition() - recStartPos), lenPos);
		}
		// unused length slots are written as zero
		for (; i + 2 < 17; i++) {
			// With three SSAs, i leaves the SSA loop at 3 and this loop writes 12 zero slots, so 2
			// + 3 + 12 = 17 slots of 4 bytes fill the 68 bytes reserved above.
			lenPos = storeLen(bs, 0, lenPos);
		}
	}

	/**
	 * The length table is read in sequence with loadInt, while loadRecord jumps to recordPos and
	 * back. Records are therefore taken as contiguous bytes starting right after the 68-byte
	 * table.
	 */
	private void loadDliParmsStorage(ByteStorage bs,
			ConversionAttributeSet attrs, Program vg) throws JavartException {
		int[] lens = new int[17];
		int parmCount = dliHeader.dliParmCount.getValue();
		// A count outside 0 to 17 cannot match the fixed table, so the reply is rejected with
		// EGL2407E.
		if (parmCount < 0 || parmCount > lens.length) {
			throw invalidReply(vg);
		}
		byte[][] recordBytes = new byte[parmCount][];

		int totalLen = bs.getBytesCopy().length;
		// Example: with the table at position 100 and lengths 40 and 120, record 0 covers bytes
		// 168 to 207 and record 1 starts at 208.
		int recordPos = bs.getPosition() + LENS_SIZE;
		for (int i = 0; i < parmCount; i++) {
			// Each length must be non-negative and fit in the bytes left after recordPos;
			// otherwise the reply is rejected before that record is copied.
			lens[i] = bs.loadInt();
			if (lens[i] < 0 || recordPos > totalLen
					|| lens[i] > totalLen - recordPos) {
				throw invalidReply(vg);
			}

			recordBytes[i] = loadRecord(bs, lens[i], recordPos);
			recordPos += recordBytes[i].length;
		}

		// Records are parsed from a separate ByteStorage to which attrs has been applied, so their
		// fields are read with the connection's conversion attributes.
		ByteStorage bsRecord = new ByteStorage(0);
		attrs.apply(bsRecord);

		// lens has 17 entries, so slots beyond parmCount stay 0 and are skipped here. When no PCB
		// was configured, a new PcbRecord is built from slot 0 and kept as pcb.
		if (lens[0] > 0) {
			bsRecord.reset(recordBytes[0]);
			if (pcb != null) {
				loadPcbRec(bsRecord, lens[0], vg);
			} else {
				PcbRecord pcbRec = new PcbRecord(vg);
				pcbRec.loadFromBuffer(bsRecord, vg);
				pcb = pcbRec;
			}
		}

		// I/O area bytes in the reply are dropped when no I/O area was configured.
		if (lens[1] > 0 && ioArea != null) {
			bsRecord.reset(recordBytes[1]);
			ioArea.loadFromBuffer(bsRecord, vg);
		}
	}

	/**
	 * Returns, without throwing, the EGL2407E exception for a malformed reply. The inserts are the
	 * function, then the return and reason codes in hex, then two empty inserts.
	 */
	private JavartException invalidReply(Program vg) {
		return new JavartException("EGL2407E", JavartUtil.errorMessage(vg,
				"EGL2407E", new String[] { getAerFunction(),
						Integer.toHexString(getAibretrn()),
						Integer.toHexString(getAibreasn()), "", "" }));
	}

	/**
	 * Copies byteLen bytes at recordPos and restores the previous position, so the caller's next
	 * loadInt still reads the following length slot.
	 */
	private byte[] loadRecord(ByteStorage bs, int byteLen, int recordPos) {
		int currentPos = bs.getPosition();
		byte[] bytes = new byte[byteLen];
		bs.setPosition(recordPos);
		bs.loadBytes(bytes);
		bs.setPosition(currentPos);
		return bytes;
	}

	public OverlayContainer getPcb() {
		return pcb;
	}

	/**
	 * Writes len into the slot at lenPos without moving the caller's write position. It returns
	 * the position just past that slot, which is the next slot to fill.
	 */
	private int storeLen(ByteStorage bs, int len, int lenPos) {
		int currentPos = bs.getPosition();
		bs.setPosition(lenPos);
		bs.storeInt(len);
		lenPos = bs.getPosition();
		bs.setPosition(currentPos);

		return lenPos;
	}

	/**
	 * Loads PCB fields in order up to the member named keyArea; the record's remaining bytes
	 * become a key area item of exactly that length, assigned to that member. Example: a 60-byte
	 * record whose leading fields use 36 bytes yields a 24-byte item typed C24;.
	 */
	private void loadPcbRec(ByteStorage bs, int size, Program vg)
			throws JavartException {
		int i;
		for (i = 0; i < pcb.size(); i++)
			if (!"keyArea".equalsIgnoreCase(pcb.content(i).name()))
				((Value) pcb.content(i)).loadFromBuffer(bs, vg);
			else
				break;
		// bs was reset to this record alone, so its position equals the bytes consumed so far.
		size -= bs.getPosition();
		CharValue keyArea = new CharItem("keyArea", 0, size, true, new StringBuilder(
				String.valueOf('C')).append(String.valueOf(size))
				.append(";").toString());
		keyArea.loadFromBuffer(bs, vg);
		Assign.run(vg, pcb.content(i), keyArea);
	}

	/**
	 * Clears the reply data held by this packet.
	 */
	public void reset4Reply(Program vg) throws JavartException {
		/*
		 * If the io area is a container its contents are set to empty.
		 * Otherwise the io area itself is set to empty.
		 */
		if (ioArea != null && ioArea instanceof Container) {
			// Each member of a container I/O area is emptied in turn, leaving the container object
			// itself in place.
			for (int i = 0; i < ((Container) ioArea).size(); i++) {
				SetEmpty.run(vg, ((Container) ioArea).content(i));
			}
		} else if (ioArea != null) {
			SetEmpty.run(vg, ioArea);
		}
		// The PCB is reinitialized and the SSA list replaced, so SSAs from the previous request
		// are not written again.
		if (pcb != null) {
			pcb.initialize(vg);
		}
		ssas = new ArrayList();
	}

	public void setAibRetrn(int value) {
		dliHeader.aibretrn.setValue(value);
	}

	/**
	 * Return codes from 257 to 2303 go straight to Utils.throwDLIException before DLIVar is filled
	 * from the PCB. Otherwise the PCB is copied into DLIVar first, because ioStatus reads the
	 * status code from there. Each DliSegment in segments then gets the computed status, and only
	 * a non-zero status reaches handleDliError.
	 */
	public void handleErrors(ConversionAttributeSet attrs, Proxy proxy,
			Program vg) throws JavartException {
		if (getAibretrn() > 256 && getAibretrn() < 2304) {
			Utils.throwDLIException(
					vg,
					"EGL2407E",
					new String[] { getAerFunction(),
							Integer.toHexString(getAibretrn()),
							Integer.toHexString(getAibreasn()),
							vg.egl__io__dli__DLIVar.statusCode.getValueAsString(), getJobID(proxy) },
					vg.egl__io__dli__DLIVar.statusCode.getValueAsString(),
					pcbName);
		}

		if (pcb != null) {
			Utils.populateDLIVar(vg, pcb);
		}

		int ioStatus = ioStatus(vg);

		int numSegments = segments == null ? 0 : segments.length;
		for (int i = 0; i < numSegments; i++) {
			if (segments[i] instanceof DliSegment) {
				((DliSegment) segments[i]).ioStatus(ioStatus);
			}
		}

		if (ioStatus != 0) {
			handleDliError(ioStatus, proxy, vg);
		}
	}

	/**
	 * Return code 2304 gets EGL2419E with database, segment and level details; others get
	 * EGL2407E. Status 8192 is always passed to Utils.throwDLIException. A status with bit 1 or 2
	 * set is passed only when throwNrfEofExceptions is true, and any other non-zero status is
	 * always passed. Example: GE gives 4098, which has bit 2, so it is skipped by default; GA
	 * gives 4096 and is passed.
	 */
	private void handleDliError(int ioStatus, Proxy proxy, Program vg)
			throws JavartException {
		String messageID;
		String message;
		if (getAibretrn() == 2304) {
			messageID = "EGL2419E";
			message = JavartUtil
					.errorMessage(
							vg,
							messageID,
							new String[] {
									getAerFunction(),
									Integer.toHexString(getAibretrn()),
									Integer.toHexString(getAibreasn()),
									vg.egl__io__dli__DLIVar.statusCode
											.getValueAsString(),
									vg.egl__io__dli__DLIVar.dbName.getValueAsString(),
									vg.egl__io__dli__DLIVar.segmentName.getValueAsString(),
									String.valueOf(vg.egl__io__dli__DLIVar.segmentLevel
											.getValue(vg)), getJobID(proxy) });
		} else {
			messageID = "EGL2407E";
			message = JavartUtil.errorMessage(vg, messageID,
					new String[] { getAerFunction(),
							Integer.toHexString(getAibretrn()),
							Integer.toHexString(getAibreasn()),
							vg.egl__io__dli__DLIVar.statusCode.getValueAsString(), getJobID(proxy) });
		}

		// not found (2) and end of set (1) only throw when exceptions were requested
		if (ioStatus == 8192)
			Utils.throwDLIException(vg, messageID, message,
					vg.egl__io__dli__DLIVar.statusCode.getValueAsString(),
					pcbName());
		else if ((!(throwNrfEofExceptions))
				&& (((ioStatus & 2) != 0) || ((ioStatus & 1) != 0)))
			;
		else
			Utils.throwDLIException(vg, messageID, message,
					vg.egl__io__dli__DLIVar.statusCode.getValueAsString(),
					pcbName());

		// With the v60 behavior flag, the current exception dictionary is cleared and refilled
		// with the code, description, status code and PCB name.
		if (vg._v60ExceptionBehavior()) {
			vg.egl__core__SysLib.checkCurrentExceptionDictionary();
			Dictionary d = vg.egl__core__SysLib.currentException
					.value();
			d.clear();
			d.insert("code", new AnyRef("code", "com.ibm.dli.DLIException"));
			d.insert("description", new AnyRef("description", message));
			d.insert("statusCode", new AnyRef("statusCode",
					vg.egl__io__dli__DLIVar.statusCode));
			d.insert("pcbName", new AnyRef("pcbName", pcbName()));
		}
	}

	/*
	 * Returns an int that maps to the bit flags
	 */
	private int ioStatus(Program vg) throws JavartException {
		// Return code 0 gives 0, and any return code other than 0 or 2304 gives 8192. For 2304 the
		// first two characters of DLIVar's status code decide the flags: blanks give 0 and
		// unrecognized codes give 12288. The substring requires a status code of at least two
		// characters.
		int ioStatus;
		if (getAibretrn() == 0) {
			ioStatus = 0;
		} else if (getAibretrn() == 2304) {
			String statusCode = vg.egl__io__dli__DLIVar.statusCode
					.getValueAsString().substring(0, 2);
			if ("  ".equalsIgnoreCase(statusCode)) {
				ioStatus = 0;
			} else if ("GE".equalsIgnoreCase(statusCode)) {
				ioStatus = 4098;
			} else if ("GB".equalsIgnoreCase(statusCode)) {
				ioStatus = 4097;
				if (this.isSetScan) {
					ioStatus |= 2;
				}
			} else if ("II".equalsIgnoreCase(statusCode)) {
				ioStatus = 4120;
			} else if ("GA GD GK".indexOf(statusCode) != -1) {
				ioStatus = 4096;
			} else {// Other call error
				ioStatus = 12288;
			}
		} else {// Other error
			ioStatus = 8192;

		}
		return ioStatus;
	}

	/**
	 * Method pcbName.
	 * 
	 * @return String
	 */
	private String pcbName() {
		return (pcbName == null) ? "" : pcbName;
	}

	DliHeader getDliHeader() {
		return dliHeader;
	}

	public String getImsId() {
		return (imsId == null) ? "" : imsId;
	}

}
