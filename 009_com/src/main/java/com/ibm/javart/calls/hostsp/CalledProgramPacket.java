/*
 * Serializes a called-program request and reads back its reply. The request is written as the
 * inherited packet header, then a nested header block, then the PSB/PCB names, and the header
 * length is patched last. The nested block holds an aibid string, aibrsnm2, a two-byte program
 * type, a region name and a trailing DliHeader block. The constructor flags choose the type code
 * passed to HostPacket, and the PSB names are created lazily when none are supplied. On reply,
 * loadFromBuffer replaces the nested header with a freshly parsed one, and handleErrors checks its
 * return code to raise an EGL2407E DL/I exception.
 */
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

public class CalledProgramPacket extends HostPacket {
    /**
     * Replaced by a new instance on every loadFromBuffer, so any reference to the old instance
     * keeps the request values.
     */
    protected CalledProgramHeader calledProgramHeader = new CalledProgramHeader();
	private PsbRecordPacket psbRecordPacket;
	private PsbPcbNames psbPcbNames;
	
    /**
     * The field order in storeInBuffer and loadFromBuffer defines the byte layout and must stay
     * identical in both; the embedded DliHeader follows the region name.
     */
    protected class CalledProgramHeader {
    	/**
    	 * Kept as a plain string and copied into an 8-character item only when stored, so the
    	 * output is padded to 8 characters; after a load it holds the untrimmed 8-character value
    	 * read back.
    	 */
    	String aibid = "DFSAIB";
    	private CharValue aibrsnm2 = new CharItem("aibrsnm2", 0, 8, true, "C8;");
    	private HexValue programType = new HexItem("programType", 0, 2, "X2;");
    	private CharValue cicsRegion = new CharItem("cicsRegion", 0, 8, true, "C8;");
    	private DliHeader dliHeader;

    	protected CalledProgramHeader() {
    		dliHeader = new DliHeader();
    	}
    	
        private void storeInBuffer(ByteStorage bs, Program pgm) throws JavartException {
            CharValue t_aibid = new CharItem("aibid", 0, 8, true, "C8;");
            Assign.run(pgm, t_aibid, aibid);
            t_aibid.storeInBuffer(bs);
            aibrsnm2.storeInBuffer(bs);
            programType.storeInBuffer(bs);
            cicsRegion.storeInBuffer(bs);
            dliHeader.storeInBuffer(bs, pgm);
        }

        private void loadFromBuffer(ByteStorage b_s, Program pgm) throws JavartException {
            CharValue t_aibid = new CharItem("aibid", 0, 8, true, "C8;");
            t_aibid.loadFromBuffer(b_s, pgm);
            aibid = t_aibid.getValueAsString();

            aibrsnm2.loadFromBuffer(b_s, pgm);
            programType.loadFromBuffer(b_s, pgm);
            cicsRegion.loadFromBuffer(b_s, pgm);
            dliHeader.loadFromBuffer(b_s, pgm);
        }
    }

    /**
     * Trailing part of the called-program header: a 4-character function, an 8-character PCB name,
     * and integer return and reason codes, stored and loaded in that order.
     */
    protected class DliHeader {
		private CharValue aerFunction = new CharItem("aerFunction", 0, 4, true, "C4;");
        private CharValue pcb = new CharItem("pcb", 0, 8, true, "C8;");
        private IntValue aibretrn = new IntItem("aibretrn", 0, "I;");
        private IntValue aibreasn = new IntItem("aibreasn", 0, "I;");

        private void storeInBuffer(ByteStorage bs, Program pgm) throws JavartException {
            aerFunction.storeInBuffer(bs);
            pcb.storeInBuffer(bs);
            aibretrn.storeInBuffer(bs);
            aibreasn.storeInBuffer(bs);
        }

        private void loadFromBuffer(ByteStorage b_s, Program pgm) throws JavartException {
            aerFunction.loadFromBuffer(b_s, pgm);
            pcb.loadFromBuffer(b_s, pgm);
            aibretrn.loadFromBuffer(b_s, pgm);
            aibreasn.loadFromBuffer(b_s, pgm);
        }

        /**
         * Trimmed so that padding from the fixed-width item does not appear in error messages;
         * "unknown" is returned only if the field is null.
         */
        protected String getAerFunction() {
        	return aerFunction == null ? "unknown" : aerFunction.getValueAsString().trim();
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
    
    public CalledProgramPacket() {
    	this(false, false, null, null);
    }
    
    public CalledProgramPacket(boolean deferred, boolean nowait, PsbPcbNames psbPcbNames, PsbRecordPacket psbRecordPacket) {
        // deferred takes precedence over nowait: (true, true) gives type 9, (false, true) gives 2
        // and (false, false) gives 11.
        super(deferred ? (byte) 9 : nowait ? (byte) 2 : (byte) 11);
        this.psbPcbNames = psbPcbNames;
        this.psbRecordPacket = psbRecordPacket;
    }

	@Override
	public void loadFromBuffer(ByteStorage storage, ConversionAttributeSet conversionTable, Program program) throws JavartException {
        // Reading starts at the nested header; the packet header and the PCB names are not read
        // back here.
        calledProgramHeader = new CalledProgramHeader();
        calledProgramHeader.loadFromBuffer(storage, program);
	}

	@Override
	public byte[] storeInBuffer(ByteStorage storage, Program program) throws JavartException {
		header.storeInBuffer(storage, program);
        calledProgramHeader.storeInBuffer(storage, program);
        // Goes through the lazy accessor, so a packet built without names still writes a default
        // set.
        psbPcbNames(program).pcbNames.storeInBuffer(storage, program);
        // Runs last so that the length written into the header covers the whole body just stored.
        header.setLen(storage, program);
        return storage.getBytesCopy();
	}

	public void setProgramType(byte value, Program program) throws JavartException {
		// Only the first byte carries the value and the second stays zero; for example, value 5
		// becomes {5, 0}.
		byte[] bytes = new byte[2];
		bytes[0] = value;
		Assign.run(program, calledProgramHeader.programType, bytes);
	}
	
	public PsbPcbNames psbPcbNames(Program program) throws JavartException {
		// Created once with an empty name, then reused by every later call.
		if (psbPcbNames == null) {
			psbPcbNames = new PsbPcbNames("", program);
		}
		return psbPcbNames;
	}
	
	public PsbRecordPacket getPsbRecordPacket() {
		return psbRecordPacket;
	}
	
	@Override
	void handleErrors(ConversionAttributeSet conversionTable, Proxy proxy, Program program) throws JavartException {
        // Only return codes strictly between 256 and 2304 raise an error here; 0, 256 and 2304 or
        // above pass. The message carries the function, the return and reason codes in hex (260
        // becomes "104"), the program's DL/I status code and the job id.
        if (calledProgramHeader.dliHeader.aibretrn.getValue() > 256 &&
        		calledProgramHeader.dliHeader.aibretrn.getValue() < 2304) {
			Utils.throwDLIException(
					program, 
					"EGL2407E",
					new String[] {calledProgramHeader.dliHeader.getAerFunction(), 
	                        Integer.toHexString(calledProgramHeader.dliHeader.getAibretrn()),
	                        Integer.toHexString(calledProgramHeader.dliHeader.getAibreasn()),
	                        program.egl__io__dli__DLIVar.statusCode.getValueAsString(),
	                        getJobID(proxy)},
	                program.egl__io__dli__DLIVar.statusCode.getValueAsString(),
	                calledProgramHeader.dliHeader.getPcbName());
		}
	}
}
