/*
 * Hands out Caller objects for each remote call type, building most on first request and reusing
 * them afterwards. Six callers (TCP/IP, IMS TCP, direct, distinct, Java distinct, Java TCP/IP) sit
 * in static fields, so every Callers object in the JVM shares one instance of each and
 * serialization does not carry them. The other callers belong to a single Callers instance. Types
 * whose classes may be absent at run time are built inside a catch for NoClassDefFoundError, which
 * is reported as EGL0010E through handleNoClassDefFoundError.
 */
package com.ibm.javart.calls;

import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.io.Serializable;

/**
 * This is a collection of all the CallerProxy implementations for a RunUnit.
 * Callers are created lazily on first use.
 */
public class Callers implements Serializable {
	private static final long serialVersionUID = 70L;

	/**
	 * Static: the first Callers object to ask creates it, and every later Callers object reuses
	 * that same caller.
	 */
	private static TcpipCaller tcpipCaller;
	private static ImsTcpCaller imsTcpCaller;

	private CicsJ2cDelegate cicsJ2cCaller;
	private DebugCaller debugCaller;
	private DebugImsCaller debugImsCaller;
	private static DirectCaller directCaller;
	private static DistinctCaller distinctCaller;
	private EjbCaller ejbCaller;
	private Java400Caller java400Caller;
	private static JavaDistinctCaller javaDistinctCaller;
    private static JavaTcpipCaller javaTcpipCaller;
	private ImsJ2cCaller imsJ2cCaller;
	private RuntimeBindCaller runtimeBindCaller;

	public Callers() {
	}

	/**
	 * Unlike the cached types, this builds a new CicsEciCaller on every call; null is returned
	 * only if the error handler returns instead of throwing.
	 */
	public Caller cicseci(Program program) throws JavartException {
		try {
			return new CicsEciCaller();
		} catch (NoClassDefFoundError e) {
			handleNoClassDefFoundError(e, program);
			return null;
		}
	}

	/**
	 * Cached per instance and bound at creation to the requesting program's run unit, so later
	 * calls reuse the run unit of the first program. If the class is missing, the field stays
	 * null.
	 */
	public Caller cicsj2c(Program program) throws JavartException {
		try {
			if (cicsJ2cCaller == null) {
				cicsJ2cCaller = new CicsJ2cDelegate(program._runUnit());
			}
		} catch (NoClassDefFoundError e) {
			handleNoClassDefFoundError(e, program);
		}
		return cicsJ2cCaller;
	}

	/**
	 * SSL goes through the same path as ECI, so it too gets a fresh CicsEciCaller on each call.
	 */
	public Caller cicsssl(Program program) throws JavartException {
		return cicseci(program);
	}

	public Caller debug(Program program) throws JavartException {
		if (debugCaller == null) {
			debugCaller = new DebugCaller();
		}
		return debugCaller;
	}

	public Caller debugIms(Program program) throws JavartException {
		if (debugImsCaller == null) {
			debugImsCaller = new DebugImsCaller();
		}
		return debugImsCaller;
	}

	public Caller direct(Program program) throws JavartException {
		if (directCaller == null) {
			directCaller = new DirectCaller();
		}
		return directCaller;
	}

	public Caller distinct(Program program) throws JavartException {
		if (distinctCaller == null) {
			distinctCaller = new DistinctCaller();
		}
		return distinctCaller;
	}

	public Caller ejb(Program program) throws JavartException {
		if (ejbCaller == null) {
			ejbCaller = new EjbCaller();
		}
		return ejbCaller;
	}

	public Caller imsj2c(Program program) throws JavartException {
		try {
			if (imsJ2cCaller == null) {
			    imsJ2cCaller = new ImsJ2cCaller();
			}
		} catch (NoClassDefFoundError e) {
			handleNoClassDefFoundError(e, program);
		}
		return imsJ2cCaller;
	}

	public Caller imstcp(Program program) throws JavartException {
		try {
			if (imsTcpCaller == null) {
				imsTcpCaller = new ImsTcpCaller();
			}
		} catch (NoClassDefFoundError e) {
			handleNoClassDefFoundError(e, program);
		}
		return imsTcpCaller;
	}

	public Caller java400(Program program) throws JavartException {
		try {
			if (java400Caller == null) {
				java400Caller = new Java400Caller();
			}
		} catch (NoClassDefFoundError e) {
			handleNoClassDefFoundError(e, program);
		}
		return java400Caller;
	}

	public Caller javaDistinct(Program program) throws JavartException {
		if (javaDistinctCaller == null) {
			javaDistinctCaller = new JavaDistinctCaller();
		}
		return javaDistinctCaller;
	}
	
    public Caller javaTcpip(Program program) throws JavartException {
        if (javaTcpipCaller == null) {
            javaTcpipCaller = new JavaTcpipCaller();
        }
        return javaTcpipCaller;
    }

    public Caller runtimeBind(Program program) throws JavartException {
		if (runtimeBindCaller == null) {
			runtimeBindCaller = new RuntimeBindCaller();
		}
		return runtimeBindCaller;
	}

	public Caller tcpip(Program program) throws JavartException {
		if (tcpipCaller == null) {
			tcpipCaller = new TcpipCaller();
		}
		return tcpipCaller;
	}

	/**
	 * Turns a missing-class error into an EGL0010E runtime error whose message is built for the
	 * given program and includes the error.
	 */
	public static void handleNoClassDefFoundError(
		NoClassDefFoundError error,
		Program program)
		throws JavartException {

		JavartUtil.throwRuntimeException(
			"EGL0010E",
			JavartUtil.errorMessage(program, "EGL0010E", new Object[] { error }),
			program);
	}
}
