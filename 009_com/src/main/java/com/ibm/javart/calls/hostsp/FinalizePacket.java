/*
 * Carries a finalize request as an 8-character command and three integers: a response, a return
 * code and a reason code. These are written after the inherited header, with the length patched
 * last, and read back in the same order without the header. handleErrors turns a nonzero response
 * into an EGL2406E DL/I exception; failing that, it turns a nonzero return code into an EGL2407E
 * runtime exception labelled DPSB.
 */
package com.ibm.javart.calls.hostsp;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.CharItem;
import com.ibm.javart.CharValue;
import com.ibm.javart.IntItem;
import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.calls.ConversionAttributeSet;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

public class FinalizePacket extends HostPacket {
	private CharValue command = new CharItem("command", 0, 8, true, "C8;");
    private IntValue response = new IntItem("response", 0, "I;");
    private IntValue aibretrn = new IntItem("aibretrn", 0, "I;");
    private IntValue aibreasn = new IntItem("aibreasn", 0, "I;");
    /**
     * Raw command text kept for messages, because the 8-character item pads or cuts what is
     * assigned to it.
     */
    String command4Msg;

	public FinalizePacket() {
		super((byte) 4);
	}

    public void setCommand(String txt, Program pgm) {
    	command4Msg = txt;
    	Assign.run(pgm, command, txt);
    }

	public int getRrsResponse() {
		return response.getValue();
	}

	public String getRrsCommand() {
    	return command.getValueAsString();
    }
	public int getDpsbReturn() {
		return aibretrn.getValue();
	}
	public int getDpsbReason() {
		return aibreasn.getValue();
	}

	@Override
	public void loadFromBuffer(ByteStorage b_s, ConversionAttributeSet conversionTable, Program pgm)
			throws JavartException {
	    command.loadFromBuffer(b_s, pgm);
	    response.loadFromBuffer(b_s, pgm);
	    aibretrn.loadFromBuffer(b_s, pgm);
	    aibreasn.loadFromBuffer(b_s, pgm);
	}

	@Override
	public byte[] storeInBuffer(ByteStorage bs, Program pgm) throws JavartException {
		header.storeInBuffer(bs, pgm);
	    command.storeInBuffer(bs);
	    response.storeInBuffer(bs);
	    aibretrn.storeInBuffer(bs);
	    aibreasn.storeInBuffer(bs);	   
	    header.setLen(bs, pgm);
	    return bs.getBytesCopy();
	}

	@Override
	protected void handleErrors(ConversionAttributeSet conversionTable, Proxy proxy, Program pgm) throws JavartException {
		// The response is checked first, so a failing response hides any return code; for example,
		// a response of 16 is reported as "10".
		if(getRrsResponse() != 0) {
			Utils.throwDLIException(pgm, "EGL2406E", new String[] {command4Msg, Integer.toHexString(getRrsResponse()), getJobID(proxy)}, pgm.egl__io__dli__DLIVar.statusCode.getValueAsString(),"");
		} else if (getDpsbReturn() != 0) {
			// Reports "DPSB" as the function and a blank two-character status in place of the DL/I
			// status code.
			JavartUtil.throwRuntimeException("EGL2407E" ,
	               JavartUtil.errorMessage(
	            		   pgm,
	                       "EGL2407E",
	                       new String[] {"DPSB",
	                               Integer.toHexString(getDpsbReturn()),
	                               Integer.toHexString(getDpsbReason()),
	                               "  ",
	                               getJobID(proxy)}), 
	            pgm);
		}
	}
}
