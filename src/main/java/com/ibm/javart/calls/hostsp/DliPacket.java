/*
 * Builds DL/I call packets with type code 3 and interprets their replies. configurePsb or
 * configureDli first fills the header block and records the PCB, I/O area and SSAs. storeInBuffer
 * then writes the inherited header, the header block, a 17-slot length table and the parameters,
 * patching each length as it goes. On reply, loadFromBuffer reads the header block and uses the
 * length table to load the PCB and I/O area back into objects. handleErrors maps the return code
 * and status code to a numeric I/O status, pushes it into the segments and may raise a
 * DLIException.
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

public class DliPacket extends HostPacket {
    /**
     * Length table of 17 four-byte slots (68 bytes) that precedes the parameter data: slot 0 is
     * the PCB, slot 1 the I/O area, and the rest are SSAs.
     */
    private static final int LENS_SIZE = 4 * 17;
    private String pcbName = "";
    private String imsId;
    /**
     * Set by configureDli and cleared by configurePsb; the DliSegment entries receive the computed
     * I/O status in handleErrors.
     */
    private OverlayContainer[] segments = null;
    /**
     * isSetScan adds bit 2 to the GB status, and throwNrfEofExceptions decides whether statuses
     * with bit 1 or bit 2 set still raise an exception.
     */
    private boolean isSetScan = false, throwNrfEofExceptions;
    /**
     * Header block in byte order: an 8-character aibid, two 8-character names, a 4-character
     * function, an 8-character subfunction, return and reason integers, and a small-int parameter
     * count. That count tells loadDliParmsStorage how many lengths to read.
     */
    class DliHeader {
    	String aibid = "DFSAIB";
        private CharValue aibrsnm1 = new CharItem("aibrsnm1", 0, 8, true, "C8;");
        private CharValue aibrsnm2 = new CharItem("aibrsnm2", 0, 8, true, "C8;");
        private CharValue aerFunction = new CharItem("aerFunction", 0, 4, true,
                "C4;");
        private CharValue aibsfunc = new CharItem("aibsfunc", 0, 8, true, "C8;");
        private IntValue aibretrn = new IntItem("aibretrn", 0, "I;");
        private IntValue aibreasn = new IntItem("aibreasn", 0, "I;");
        private SmallintValue dliParmCount = new SmallintItem("dliParmCount", 0,
                "i;");

        private void storeInBuffer(ByteStorage bs, Program pgm) throws JavartException {
            CharValue t_aibid = new CharItem("aibid", 0, 8, true, "C8;");
            Assign.run(pgm, t_aibid, aibid);
            t_aibid.storeInBuffer(bs);
            aibrsnm1.storeInBuffer(bs);
            aibrsnm2.storeInBuffer(bs);
            aerFunction.storeInBuffer(bs);
            aibsfunc.storeInBuffer(bs);
            aibretrn.storeInBuffer(bs);
            aibreasn.storeInBuffer(bs);
            dliParmCount.storeInBuffer(bs);
        }

        private void loadFromBuffer(ByteStorage b_s, Program pgm) throws JavartException {
        	// The aibid read here is discarded, so the field keeps "DFSAIB" across loads.
        	CharValue t_aibid = new CharItem ("aibid",0,8,true,"C8;");
        	t_aibid.loadFromBuffer(b_s, pgm);
            aibrsnm1.loadFromBuffer(b_s, pgm);
            aibrsnm2.loadFromBuffer(b_s, pgm);
            aerFunction.loadFromBuffer(b_s, pgm);
            aibsfunc.loadFromBuffer(b_s, pgm);
            aibretrn.loadFromBuffer(b_s, pgm);
            aibreasn.loadFromBuffer(b_s, pgm);
            dliParmCount.loadFromBuffer(b_s, pgm);
        }
        
        String getAibrsnm2() {
        	return aibrsnm2.getValueAsString().trim();
        }
    }

    private DliHeader dliHeader = new DliHeader();
    private OverlayContainer pcb;
    private JavartSerializable ioArea;
    private java.util.ArrayList ssas;

    public JavartSerializable getIoArea() {
        return ioArea;
    }

    public java.util.ArrayList getSsas() {
        return ssas;
    }

    public DliPacket(String imsId) {
        super((byte) 3);
        this.imsId = imsId;
    }

    @Override
    public void loadFromBuffer(ByteStorage b_s, ConversionAttributeSet conversionTable, Program pgm)
            throws JavartException {
        // A fresh header is read first so that dliParmCount comes from the reply before the
        // parameters are parsed.
        dliHeader = new DliHeader();
        dliHeader.loadFromBuffer(b_s, pgm);
        loadDliParmsStorage(b_s, conversionTable, pgm);
    }

    private void init() {
        // init leaves segments and both flags untouched; the configure methods set those
        // themselves.
        ssas = new java.util.ArrayList();
        ioArea = null;
        pcb = null;
    }

    public void configurePsb(String tranCode, Program pgm) throws JavartException {
        // Clears the PCB, I/O area and SSAs, so the packet carries only the PCB slot (count 1) and
        // loadDliParmsStorage builds a new PcbRecord from the reply.
        init();
        Assign.run(pgm, dliHeader.aibrsnm1, tranCode.toUpperCase());
        Assign.run(pgm, dliHeader.aibrsnm2, getImsId().toUpperCase());
        Assign.run(pgm, dliHeader.aerFunction, "APSB");
        Assign.run(pgm, dliHeader.aibsfunc, "");
        Assign.run(pgm, dliHeader.dliParmCount, 1);
        segments = null;
        isSetScan = false;
    }

    public void configureDli(String tranCode, String function,
            OverlayContainer pcb, JavartSerializable ioArea, Object[] ssas, 
            OverlayContainer[] segments, boolean isSetScan, boolean throwNrfEofExceptions, Program pgm)
            throws JavartException {
    	this.segments = segments;
    	this.isSetScan = isSetScan;
    	this.pcbName = tranCode;
        int parmCount = 1;
        // init runs before pcb and ioArea are stored, because it nulls them. The count is 1 for
        // the PCB, plus 1 for an I/O area and 1 per SSA; an I/O area with two SSAs gives 4.
        init();
        this.pcb = pcb;
        this.ioArea = ioArea;
        if (ioArea != null) {
            parmCount++;
        }
        int ssaCount = ssas == null ? 0 : ssas.length;
        for (int i = 0; i < ssaCount; i++) {
            this.ssas.add(ssas[i]);
            parmCount++;
        }

        this.throwNrfEofExceptions = throwNrfEofExceptions;
        
        Assign.run(pgm, dliHeader.aibrsnm1, tranCode.toUpperCase());
        Assign.run(pgm, dliHeader.aibrsnm2, getImsId().toUpperCase());
        Assign.run(pgm, dliHeader.aerFunction, function.toUpperCase());
        Assign.run(pgm, dliHeader.aibsfunc, "");
        Assign.run(pgm, dliHeader.dliParmCount, parmCount);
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

    @Override
    public byte[] storeInBuffer(ByteStorage bs, Program pgm) throws JavartException {
        header.storeInBuffer(bs, pgm);
        dliHeader.storeInBuffer(bs, pgm);
        storeDliParmsStorage(bs, pgm);
        header.setLen(bs, pgm);
        return bs.getBytesCopy();
    }

    private void storeDliParmsStorage(ByteStorage bs, Program pgm) throws JavartException {
        // The length table is reserved first and filled in later. storeLen writes each parameter's
        // length into the next slot and returns the position after it, while the write position
        // stays on the data.
        int start_position = bs.position;
        bs.setPosition(start_position + LENS_SIZE);
        int len_position = bs.getPosition();

        if (pcb != null) {
            pcb.storeInBuffer(bs);
        }
        // Measured from just after the table, so a missing PCB records a length of 0.
        len_position = storeLen(bs, bs.getPosition() - len_position, start_position);

        int io_position = bs.getPosition();
        if (ioArea != null) {
            ioArea.storeInBuffer(bs);
        }

        len_position = storeLen(bs, bs.getPosition() - io_position, len_position);

        int i = 0;

        int ssaCount = ssas == null ? 0 : ssas.size();
        for (; i < ssaCount; i++) {
            int ssa_position = bs.getPosition();
            
            // SSA objects serialize themselves; any other entry is cast to a string and written as
            // one.
            if (ssas.get(i) != null && ssas.get(i) instanceof SSA) {
                ((SSA) (ssas.get(i))).storeInBuffer(pgm, bs);
            } else {
                bs.storeString((String) ssas.get(i));
            }
            len_position = storeLen(bs, bs.getPosition() - ssa_position,
                    len_position);
        }

        // unused parameter slots get a zero length
        for (; i + 2 < 17; i++) {
            // With three SSAs, slots 0 to 4 are used and i runs from 3 to 14, writing 12 zero
            // lengths so that all 17 slots are set.
            len_position = storeLen(bs, 0, len_position);
        }
    }

    private void loadDliParmsStorage(ByteStorage b_s, ConversionAttributeSet conversionTable,
            Program pgm) throws JavartException {

        // Only the first dliParmCount entries are filled. If the reply carries just the PCB,
        // lens[1] stays 0 and the I/O area is skipped.
        int[] lens = new int[17];
        short dliParmCount = dliHeader.dliParmCount.getValue();
        byte[][] dliRecords = new byte[dliParmCount][];
        // Records start right after the 68-byte table and follow one another. loadRecord jumps
        // there and back so the next length integer is read in sequence; lengths 40 and 100 put
        // the records at the table end and 40 bytes past it.
        int start_position = b_s.getPosition() + LENS_SIZE;

        for (int kk = 0; kk < dliParmCount; kk++) {
            lens[kk] = b_s.loadInt();
            dliRecords[kk] = loadRecord(b_s, lens[kk], start_position);
            start_position += dliRecords[kk].length;
        }
        // Record bytes are decoded through an empty storage with the conversion table applied,
        // which is reset to each record in turn.
        ByteStorage no_mat_bs = new ByteStorage(0);
        conversionTable.apply(no_mat_bs);

        if ((lens[0]) > 0) {
        	no_mat_bs.reset(dliRecords[0]);
            // An existing PCB is filled in place; without one, as after configurePsb, a new
            // PcbRecord is built and kept.
            if (pcb != null) {
                loadPcbRec(no_mat_bs, lens[0], pgm);
            } else {
                PcbRecord pcbRecord = new PcbRecord(pgm);
                pcbRecord.loadFromBuffer(no_mat_bs, pgm);
                pcb = pcbRecord;
            }
        }
        
        // The I/O area is read back only into an object the caller supplied to configureDli.
        if (((lens[1]) > 0) && (ioArea != null)) {
            no_mat_bs.reset(dliRecords[1]);
            ioArea.loadFromBuffer(no_mat_bs, pgm);
        }
    }

    /**
     * Copies len bytes from start_position, then restores the read position so the caller's
     * sequential reads continue.
     */
    private byte[] loadRecord(ByteStorage b_s, int len, int start_position) {
        int old_position = b_s.getPosition();
        byte[] dliRecord = new byte[len];
        b_s.setPosition(start_position);
        b_s.loadBytes(dliRecord);
        b_s.setPosition(old_position);
        return dliRecord;
    }

    public OverlayContainer getPcb() {
        return pcb;
    }

    /**
     * Writes len at temp_position without moving the data position, and returns the slot after it
     * for the next length.
     */
    private int storeLen(ByteStorage bs, int len, int temp_position) {
        int old_position = bs.getPosition();
        bs.setPosition(temp_position);
        bs.storeInt(len);
        temp_position = bs.getPosition();
        bs.setPosition(old_position);
        return temp_position;
    }

    private void loadPcbRec(ByteStorage bs, int pcbLen, Program pgm)
            throws JavartException {
        // Fields before the one named keyArea (case-insensitive) load in order. The key area takes
        // whatever bytes of the PCB record remain; pcbLen 50 with 36 bytes already read gives a
        // 14-character key area.
        int i = 0;
        for (; (i < pcb.size()) && !(("keyArea".equalsIgnoreCase(pcb.content(i)
                .name()))); i++) {
        	((Value) pcb.content(i)).loadFromBuffer(bs, pgm);
        }
        int len = pcbLen - bs.getPosition();
        CharValue keyArea = new CharItem("keyArea", 0, len, true, "C" + len + ";");
        keyArea.loadFromBuffer(bs, pgm);
        Assign.run(pgm, pcb.content(i), keyArea);
    }

    @Override
    public void reset4Reply(Program pgm) throws JavartException {
    	// A container I/O area is emptied field by field; any other I/O area is emptied as a
    	// whole.
    	if (null != ioArea && ioArea instanceof Container) {
    		for (int i = 0; i < ((Container) ioArea).size(); i++){
    			SetEmpty.run(pgm, ((Container) ioArea).content(i));
    		}
    	}
    	else if (null != ioArea) {
    		SetEmpty.run(pgm, ioArea);
    	}

        if (pcb != null) {
            pcb.initialize(pgm);
        }
        // SSAs are never read back from a reply, so the list is simply replaced with an empty one.
        ssas = new java.util.ArrayList();
    }
    
    public void setAibRetrn(int retrn) {
        dliHeader.aibretrn.setValue(retrn);
    }

    /**
     * Inspects the return values set in the buffer after the completion of
     * a DL/I function and reports any error.
     */
    @Override
    public void handleErrors(ConversionAttributeSet conversionTable, Proxy proxy, Program pgm) throws JavartException {
        // Return codes strictly between 256 and 2304 raise EGL2407E at once, before the DLIVar is
        // populated, using the status code already held by the program.
        if (dliHeader.aibretrn.getValue() > 256 && dliHeader.aibretrn.getValue() < 2304) {
			Utils.throwDLIException(
					pgm, 
					"EGL2407E",
					new String[] {getAerFunction(), 
	                        Integer.toHexString(getAibretrn()),
	                        Integer.toHexString(getAibreasn()),
	                        pgm.egl__io__dli__DLIVar.statusCode.getValueAsString(),
	                        getJobID(proxy)},
	                pgm.egl__io__dli__DLIVar.statusCode.getValueAsString(), pcbName);        
        }

        // Must run before ioStatus, which reads the program's DLIVar status code.
        if (null != pcb) {
        	Utils.populateDLIVar(pgm, pcb);
        }
        
        int ioStatus = ioStatus(pgm);
        //set the new status in any segments
        int segSize = segments == null ? 0 : segments.length;
        // Only DliSegment entries receive the status; other containers in the array are skipped.
        for (int i = 0;i < segSize; i++) {
        	if (segments[i] instanceof DliSegment) {
        		((DliSegment)segments[i]).ioStatus(ioStatus);
        	}	
        }
        
        if (ioStatus != 0) {
            handleDliError(ioStatus, proxy, pgm);
        }
    }

    private void handleDliError(int ioStatus, Proxy proxy, Program pgm) throws JavartException {
    	String msgToPopulate;
    	String msgId;
        // A return code of 2304 selects EGL2419E, whose message adds the database name, segment
        // name and level; every other code uses EGL2407E.
        if (getAibretrn() == 2304) {
        	msgId = "EGL2419E";
        	msgToPopulate = JavartUtil.errorMessage(
                    pgm,
                    msgId,
                    new String[] {
                    		getAerFunction(),
                            Integer.toHexString(getAibretrn()),
                            Integer.toHexString(getAibreasn()),
                            pgm.egl__io__dli__DLIVar.statusCode.getValueAsString(),
                            pgm.egl__io__dli__DLIVar.dbName.getValueAsString(),
                            pgm.egl__io__dli__DLIVar.segmentName.getValueAsString(),
                            String.valueOf(pgm.egl__io__dli__DLIVar.segmentLevel.getValue(pgm)), getJobID(proxy)});
        	
        } else {
        	msgId = "EGL2407E";
        	msgToPopulate = JavartUtil.errorMessage(
					pgm, 
					msgId,
					new String[] {getAerFunction(), 
	                        Integer.toHexString(getAibretrn()),
	                        Integer.toHexString(getAibreasn()),
	                        pgm.egl__io__dli__DLIVar.statusCode.getValueAsString(),
	                        getJobID(proxy)});
        	
        }
        
        // Status 8192 comes from a return code other than 0 and 2304, and it is reported
        // regardless of throwNrfEofExceptions.
        if (ioStatus == 8192) {
			Utils.throwDLIException(
					pgm, 
					msgId,
					msgToPopulate,
					pgm.egl__io__dli__DLIVar.statusCode.getValueAsString(),
					pcbName());	        	
        } else  {
        	// not-found and end-of-data are only thrown when requested
        	if (throwNrfEofExceptions || (ioStatus & 2) == 0 && (ioStatus & 1) == 0) {
        		// GB gives 4097 (bit 1) and GE gives 4098 (bit 2), so they are skipped unless the
        		// flag is set. II (4120), codes found in "GA GD GK" (4096) and unknown codes
        		// (12288) have both bits clear and are always reported.
        		Utils.throwDLIException(
        				pgm, 
        				msgId, 
        				msgToPopulate,
        				pgm.egl__io__dli__DLIVar.statusCode.getValueAsString(),
        				pcbName());
        	}
        }

        // When _v60ExceptionBehavior is on, the current exception dictionary is cleared and
        // refilled with the DLIException code, the message, the status code and the PCB name.
        if (pgm._v60ExceptionBehavior()) {
            pgm.egl__core__SysLib.checkCurrentExceptionDictionary();
            Dictionary dict = pgm.egl__core__SysLib.currentException.value();
            dict.clear();
            dict.insert("code",new AnyRef("code", "com.ibm.dli.DLIException"));
            dict.insert("description", new AnyRef("description", msgToPopulate));
            dict.insert("statusCode", new AnyRef("statusCode", pgm.egl__io__dli__DLIVar.statusCode));
            dict.insert("pcbName", new AnyRef("pcbName", pcbName()));
        }
    }

    /**
     * Return code 0 gives 0, 2304 is resolved from the first two characters of the DLIVar status
     * code, and anything else gives 8192. For 2304, blanks give 0, GE 4098, GB 4097 (4099 during a
     * set scan), II 4120, a pair occurring in "GA GD GK" 4096, and any other pair 12288.
     */
    private int ioStatus(Program pgm) throws JavartException {
    	final String space = "  ";
    	final String button__hole = "GE";
    	final String mouse__hole = "GB";
    	final String rat__hole = "II";
    	final String call__hole = "GA GD GK";
    	int status;
    	String sc;
    	if(getAibretrn() == 0) {
    		status = 0;
    	} else if (getAibretrn() == 2304){
    		sc = pgm.egl__io__dli__DLIVar.statusCode.getValueAsString().substring(0,2);
    		if (space.equalsIgnoreCase(sc)) {
    			status = 0;
    		} else if (button__hole.equalsIgnoreCase(sc)) {
    			status = 4098;
    		} else if (mouse__hole.equalsIgnoreCase(sc)) {
    			status = 4097;
    			if(isSetScan) {
    				status |= 2;
    			}
    		} else if (rat__hole.equalsIgnoreCase(sc)) {
    			status = 4120;
    		} else if (call__hole.indexOf(sc) != -1) {
    			status = 4096;
    		} else {
    			status = 12288;
    		}
    	} else {
    		status = 8192;
    	}
    	return status;
    }
    
    /**
     * Null-safe name for messages, holding the tranCode last given to configureDli.
     */
    private String pcbName() {
    	return pcbName == null ? "" : pcbName;
    }
    
    DliHeader getDliHeader() {
    	return dliHeader;
    }
    
    /**
     * Returns "" for a null id so that the toUpperCase calls in the configure methods have a value
     * to work on.
     */
    public String getImsId() { 
        return imsId == null ? "" : imsId;
    }
}
