package com.ibm.javart.calls;

import static org.junit.Assert.assertEquals;

import com.ibm.javart.IntItem;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.StartupInfo;

import egl.io.dli.PSBDataRecord;

import org.junit.Test;

/**
 * The request record of an IMS call to an EGL program (remote program type 0).
 */
public class ImsUtilTest {

	/** Plays the part of the calling program. */
	public static class ImsCaller extends Program {
		private static final long serialVersionUID = 70;

		public ImsCaller(RunUnit ru) throws Exception {
			super("ImsCaller", "ImsCaller", ru, false, true);
		}

		public void _start() {
		}
	}

	@Test
	public void commAreaCarriesThePsbArgumentIndex() throws Exception {
		RunUnit ru = new RunUnit(new StartupInfo("ImsCaller", "ImsCaller.properties", false));
		ImsCaller caller = new ImsCaller(ru);
		JavartSerializable[] args = { new IntItem("count", -2, "I;"), new PSBDataRecord("psb", null) };
		byte[][] bytes = { new byte[4], new byte[12] };
		CallOptions options = new CallOptions("IMSPGM", 0, CallOptions.PARMFORM_COMMPTR, null, null, null, null, null, null, null,
			"localhost", 0, CallOptions.REMOTEPGMTYPE_EGL, "IMSTRAN", null, null, CallOptions.REMOTECOMTYPE_IMSTCP);
		ConversionAttributeSet cas = CallerUtil.getConversionAttrs(caller, "CSOE037");

		ImsTcpRecord record = ImsUtil.getInputRecord("IMSPGM", args, bytes, options, cas, caller);

		assertEquals(2, record.getPsbParameterIndex());
		// LL, ZZ and the 8-character transaction name (12 bytes) come before the comm area, whose
		// header holds the 1-based PSB argument index after the 1-byte offset and two 8-byte names.
		byte[] data = record.getData();
		assertEquals(2, ((data[29] & 0xff) << 8) | (data[30] & 0xff));
	}
}
