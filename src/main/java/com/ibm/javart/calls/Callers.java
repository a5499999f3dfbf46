/*
 * Hands out the Caller object for each remote or local call mechanism, with one public method per
 * mechanism, each taking the calling program. Most methods create their caller on first use, store
 * it in a field and return that same object afterwards. The CICS ECI methods instead build a new
 * object on every call. Several factories catch NoClassDefFoundError, which is raised when a class
 * their caller needs cannot be loaded, and route it through handleNoClassDefFoundError so the
 * program gets an EGL0010E error. Some cache fields are static, so those callers are shared by
 * every Callers object in the class loader.
 */
package com.ibm.javart.calls;

import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.io.Serializable;

public class Callers implements Serializable {
	private static final long serialVersionUID = 70L;

	/**
	 * A new CicsEciCaller is built on each request rather than cached, so callers of this method
	 * never share ECI state.
	 */
	public Caller cicseci(Program caller) throws JavartException {
		try {
			return new CicsEciCaller();
		} catch (NoClassDefFoundError ncde) {
			handleNoClassDefFoundError(ncde, caller);
		}
		// Reached only if handleNoClassDefFoundError returns without throwing; callers then get
		// null.
		return null;
	} // end cicseci

	public Caller cicseciChannel(Program caller) throws JavartException {
		try {
			return new CicsEciChannelCaller();
		} catch (NoClassDefFoundError ncde) {
			handleNoClassDefFoundError(ncde, caller);
		}
		return null;
	} // end cicseciChannel

	public Caller cicsj2c(Program caller) throws JavartException {
		try {
			// The delegate is created once per Callers object, using the run unit of the first
			// program that asks for it; later programs receive that same delegate.
			if (cicsJ2cCaller == null) {
				cicsJ2cCaller = new CicsJ2cDelegate(caller._runUnit());
			}
		} catch (NoClassDefFoundError ncde) {
			handleNoClassDefFoundError(ncde, caller);
		}
		return cicsJ2cCaller;
	} // end cicsj2c

	/**
	 * Returns a fresh CicsEciCaller exactly as cicseci does, including its EGL0010E handling.
	 */
	public Caller cicsssl(Program caller) throws JavartException {
		// default to cicseci support
		return cicseci(caller);
	} // end cicsssl

	public Caller debug(Program caller) throws JavartException {
		// The caller argument is not used here; the DebugCaller is created once and reused for the
		// lifetime of this Callers object.
		if (debugCaller == null) {
			debugCaller = new DebugCaller();
		}
		return debugCaller;
	} // end debug

	public Caller debugIms(Program caller) throws JavartException {
		if (debugImsCaller == null) {
			debugImsCaller = new DebugImsCaller();
		}
		return debugImsCaller;
	} // end debugIms

	public Caller direct(Program caller) throws JavartException {
		// directCaller is static, so the first DirectCaller created is returned to every Callers
		// object, not just this one.
		if (directCaller == null) {
			directCaller = new DirectCaller();
		}
		return directCaller;
	} // end direct

	public Caller distinct(Program caller) throws JavartException {
		if (distinctCaller == null) {
			distinctCaller = new DistinctCaller();
		}
		return distinctCaller;
	} // end distinct

	public Caller ejb(Program caller) throws JavartException {
		if (ejbCaller == null) {
			ejbCaller = new EjbCaller();
		}
		return ejbCaller;
	} // end ejb

	public Caller local(Program caller) throws JavartException {
		if (localCaller == null) {
			localCaller = new LocalCaller();
		}
		return localCaller;
	} // end local

	public Caller imsj2c(Program caller) throws JavartException {
		try {
			if (imsJ2cCaller == null) {
				imsJ2cCaller = new ImsJ2cCaller();
			}
		} catch (NoClassDefFoundError ncde) {
			handleNoClassDefFoundError(ncde, caller);
		}
		return imsJ2cCaller;
	} // end imsj2c

	public Caller imstcp(Program caller) throws JavartException {
		try {
			// imsTcpCaller is static, so one ImsTcpCaller is shared across all Callers objects; a
			// failed class load leaves it null and is reported instead.
			if (imsTcpCaller == null) {
				imsTcpCaller = new ImsTcpCaller();
			}
		} catch (NoClassDefFoundError ncde) {
			handleNoClassDefFoundError(ncde, caller);
		}
		return imsTcpCaller;
	} // end imstcp

	public Caller java400(Program caller) throws JavartException {
		try {
			if (java400Caller == null) {
				java400Caller = new Java400Caller();
			}
		} catch (NoClassDefFoundError ncde) {
			handleNoClassDefFoundError(ncde, caller);
		}
		return java400Caller;
	} // end java400

	public Caller java400j2c(Program caller) throws JavartException {
		try {
			if (java400J2cCaller == null) {
				java400J2cCaller = new Java400J2cCaller();
			}
		} catch (NoClassDefFoundError ncde) {
			handleNoClassDefFoundError(ncde, caller);
		}
		return java400J2cCaller;
	} // end java400j2c

	public Caller javaDistinct(Program caller) throws JavartException {
		if (javaDistinctCaller == null) {
			javaDistinctCaller = new JavaDistinctCaller();
		}
		return javaDistinctCaller;
	} // end javaDistinct

	public Caller javaTcpip(Program caller) throws JavartException {
		if (javaTcpipCaller == null) {
			javaTcpipCaller = new JavaTcpipCaller();
		}
		return javaTcpipCaller;
	} // end javaTcpip

	public Caller runtimeBind(Program caller) throws JavartException {
		if (runtimeBindCaller == null) {
			runtimeBindCaller = new RuntimeBindCaller();
		}
		return runtimeBindCaller;
	} // end runtimeBind

	public Caller storedprocedure(Program caller) throws JavartException {
		if (hostSpCaller == null) {
			hostSpCaller = new HostSpCaller();
		}
		return hostSpCaller;
	} // end storedprocedure

	public Caller tcpip(Program caller) throws JavartException {
		if (tcpipCaller == null) {
			tcpipCaller = new TcpipCaller();
		}
		return tcpipCaller;
	} // end tcpip
	
	/**
	 * Formats EGL0010E with the load error as its only message insert, then passes the text to
	 * JavartUtil.throwRuntimeException; it is public and static so other classes can raise the
	 * same error.
	 */
	public static void handleNoClassDefFoundError(NoClassDefFoundError ncde, Program caller) throws JavartException {
		String msg = JavartUtil.errorMessage( caller, "EGL0010E", new Object[] { ncde });
		JavartUtil.throwRuntimeException("EGL0010E", msg, caller);
	}

	/**
	 * Cache fields filled on first use; the instance fields belong to one Callers object, while
	 * static ones are shared and are not written out when this Serializable object is serialized.
	 */
	private CicsJ2cDelegate cicsJ2cCaller;
	private DebugCaller debugCaller;
	private DebugImsCaller debugImsCaller;
	private static DirectCaller directCaller;
	private static DistinctCaller distinctCaller;
	private EjbCaller ejbCaller;
	private LocalCaller localCaller;
	private Java400Caller java400Caller;
	private Java400J2cCaller java400J2cCaller;
	private static JavaDistinctCaller javaDistinctCaller;
	private static JavaTcpipCaller javaTcpipCaller;
	private ImsJ2cCaller imsJ2cCaller;
	private static ImsTcpCaller imsTcpCaller;
	private RuntimeBindCaller runtimeBindCaller;
	private HostSpCaller hostSpCaller;
	private static TcpipCaller tcpipCaller;
	
}
