package com.ibm.javart.calls.hostsp;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.CharItem;
import com.ibm.javart.CharValue;
import com.ibm.javart.HexItem;
import com.ibm.javart.HexValue;
import com.ibm.javart.IntItem;
import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.calls.ConversionAttributeSet;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.resources.Program;

/**
 * Packet for a called program.
 */
public class CalledProgramPacket extends HostPacket {
	protected class CalledProgramHeader {

		String aibid = Constants.DEFAULT_AIBID;

		private CharValue aibrsnm2 = new CharItem("aibrsnm2", 0, 8, true, "C8;"); // not
		// currently
		// used

		private HexValue programType = new HexItem("programType", 0, 2, "X2;"); // call

		// CICS
		// or
		// Batch

		private CharValue cicsRegion = new CharItem("cicsRegion", 0, 8, true,
				"C8;"); // cics
		// region
		// name
		// (not
		// currently
		// using)

		private DliHeader dliHeader;

		protected CalledProgramHeader() {
			this.dliHeader = new DliHeader();
		}

		private void storeInBuffer(ByteStorage data, Program program)
				throws JavartException {
			// aibid is kept as a String, so it is assigned into an 8-character item to get
			// fixed-width bytes on the wire; a shorter name such as "DFSAIB" is padded to 8.
			CharValue converter = new CharItem("aibid", 0, 8, true, "C8;");
			Assign.run(program, converter, aibid);

			// Field order fixes the wire layout: aibid, aibrsnm2, programType, cicsRegion, then
			// the DL/I header. loadFromBuffer must read them in this same order.
			converter.storeInBuffer(data);
			aibrsnm2.storeInBuffer(data);
			programType.storeInBuffer(data);

			cicsRegion.storeInBuffer(data);

			dliHeader.storeInBuffer(data, program);
		}

		private void loadFromBuffer(ByteStorage data, Program program)
				throws JavartException {
			CharValue converter = new CharItem("aibid", 0, 8, true, "C8;");
			converter.loadFromBuffer(data, program);
			aibid = converter.getValueAsString();

			aibrsnm2.loadFromBuffer(data, program);
			programType.loadFromBuffer(data, program);
			cicsRegion.loadFromBuffer(data, program);
			dliHeader.loadFromBuffer(data, program);
		}
	}

	protected class DliHeader {

		private CharValue aerFunction = new CharItem("aerFunction", 0, 4, true,
				"C4;"); // function
		// returned
		// by
		// dli

		private CharValue pcb = new CharItem("pcb", 0, 8, true, "C8;"); // PCB
		// name

		private IntValue aibretrn = new IntItem("aibretrn", 0, "I;"); // return
		// code

		private IntValue aibreasn = new IntItem("aibreasn", 0, "I;"); // reason
		// code

		protected DliHeader() {
		}

		/**
		 * Writes function (4), PCB name (8), return code and reason code, in the same order
		 * loadFromBuffer reads them.
		 */
		private void storeInBuffer(ByteStorage data, Program program)
				throws JavartException {
			aerFunction.storeInBuffer(data);
			pcb.storeInBuffer(data);
			aibretrn.storeInBuffer(data);
			aibreasn.storeInBuffer(data);
		}

		private void loadFromBuffer(ByteStorage data, Program program)
				throws JavartException {
			aerFunction.loadFromBuffer(data, program);
			pcb.loadFromBuffer(data, program);
			aibretrn.loadFromBuffer(data, program);
			aibreasn.loadFromBuffer(data, program);
		}

		/**
		 * Returns "unknown" or -1 when a field is null, so error messages can still be built.
		 */
		protected String getAerFunction() {
			return aerFunction == null ? "unknown" : aerFunction
					.getValueAsString().trim();
		}

		protected int getAibretrn() {
			return aibretrn == null ? -1 : aibretrn.getValue();
		}

		protected int getAibreasn() {
			return aibreasn == null ? -1 : aibreasn.getValue();
		}

		protected String getPcbName() {
			return pcb == null ? "unknown" : pcb.getValueAsString().trim();
		}
	}

	protected CalledProgramHeader calledProgramHeader = new CalledProgramHeader();

	private PsbPcbNames psbPcbNames;

	private PsbRecordPacket psbRecordPacket;

	/**
	 * Construct a CalledProgramPacket.
	 */
	public CalledProgramPacket() {
		// Defaults to a batch packet type without DL/I and no PSB data.
		this(false, false, null, null);
	}

	/**
	 * 
	 * @param isCICS -
	 *            true if the executing program is a CICS program
	 * @param isDLI -
	 *            true if the executing program will be making DL/I calls
	 */
	public CalledProgramPacket(boolean isCICS, boolean isDLI,
			PsbPcbNames psbPcbNames, PsbRecordPacket psbRecordPacket) {
		// CICS takes precedence: with isCICS true the DL/I flag does not affect the packet type.
		super(isCICS ? Constants.PROXY_PKT_CICS_CALLED_PROGRAM
				: (isDLI ? Constants.PROXY_PKT_CALLED_PROGRAM
						: Constants.PROXY_PKT_CALLED_PROGRAM_NO_DLI));
		this.psbPcbNames = psbPcbNames;
		this.psbRecordPacket = psbRecordPacket;
	}

	/**
	 * Load the data from the received data.
	 * 
	 * @param data -
	 *            buffer of bytes forming the packet.
	 */
	public void loadFromBuffer(ByteStorage data,
			ConversionAttributeSet attributeSet, Program program)
			throws JavartException {
		// A fresh header replaces the old one, so nothing read from an earlier packet survives a
		// reload.
		calledProgramHeader = new CalledProgramHeader();
		calledProgramHeader.loadFromBuffer(data, program);
	}

	/**
	 * Convert data to bytes
	 * 
	 * @param data -
	 *            buffer of bytes to contain the converted data.
	 * @return copy of the bytes in the buffer
	 */
	public byte[] storeInBuffer(ByteStorage data, Program program)
			throws JavartException {
		// The parent header is written first with a provisional length; setLen patches it only
		// after every section is in the buffer, so nothing may be appended after that call.
		header.storeInBuffer(data, program);
		calledProgramHeader.storeInBuffer(data, program);

		// make sure that psbPcbNames is populated
		psbPcbNames(program);
		psbPcbNames.pcbNames.storeInBuffer(data, program);

		header.setLen(data, program);
		return data.getBytesCopy();
	}

	/**
	 * Set the program type sent to the host.
	 * 
	 * @param programType -
	 *            byte value representing program type.
	 */
	public void setProgramType(byte programType, Program program)
			throws JavartException {
		// programType is a 2-byte hex field; the given byte fills the first byte and the second
		// stays zero.
		byte abyte[] = new byte[2];
		abyte[0] = programType;
		Assign.run(program, calledProgramHeader.programType, abyte);
	}

	/**
	 * Builds an empty-named PsbPcbNames on first use, so storeInBuffer always has PCB names to
	 * write even when the constructor got null.
	 */
	public PsbPcbNames psbPcbNames(Program program) throws JavartException {
		if (psbPcbNames == null) {
			psbPcbNames = new PsbPcbNames("", program);
		}
		return psbPcbNames;
	}

	public PsbRecordPacket getPsbRecordPacket() {
		return psbRecordPacket;
	}

	/**
	 * 
	 * @param conversionTable
	 * @param proxy
	 * @param program
	 * @throws JavartException
	 */
	void handleErrors(ConversionAttributeSet conversionTable, Proxy proxy,
			Program program) throws JavartException {
		// Only return codes strictly between 256 and 2304 raise EGL2107E; values at or below 256
		// and from 2304 up fall through with no exception here.
		if (calledProgramHeader.dliHeader.aibretrn.getValue() > 256
				&& calledProgramHeader.dliHeader.aibretrn.getValue() < 2304) {
			Utils
					.throwDLIException(
							program,
							"EGL2107E",
							new String[] {
									calledProgramHeader.dliHeader
											.getAerFunction(),
									Integer.toHexString(calledProgramHeader
											.dliHeader.getAibretrn()),
									Integer.toHexString(calledProgramHeader.dliHeader
											.getAibreasn()),
									program.egl__io__dli__DLIVar.statusCode
											.getValueAsString(),
									getJobID(proxy) },
							program.egl__io__dli__DLIVar.statusCode
									.getValueAsString(), calledProgramHeader.dliHeader
									.getPcbName());
		}
	}
}
