package com.ibm.javart.ui.gateway;

import com.ibm.javart.JavartException;
import com.ibm.javart.util.JavartUtil;

import java.io.Serializable;
import java.util.Date;

/**
 * Session IDs are the prefix, then time digits, then counter digits, in base 36, always 8
 * characters long.
 */
public class GatewayIDManager implements Serializable {
	private static final int MAXPREFIX = 3;

	private static final int RADIX = 36; //0-9A-Z

	// shared by the managers of all sessions' services, so that no two sessions get one ID
	private static int increment = 0;
	private String _prefix = "CU"; //Default is CU ... otherwise enforced when creating class.
	private int _xDigits; //Set dynamically based on the length of the ID Prefix.
	private int _iDigits; //Set dynamically based on the length of the ID Prefix.
	private int maxXNum; //Maximum value for the time based on _xDigits and RADIX.
	private int maxINum; //Maximum value for the increment, based on _iDigits and RADIX.

	private UIGatewayService service;

	public GatewayIDManager(UIGatewayService thisService, String prefix) throws JavartException {
		if ((prefix != null) && (prefix.trim().length() > 0)) {
			_prefix = prefix.trim();
		}
		if (_prefix.length() > MAXPREFIX) {
			String message = JavartUtil.errorMessage(thisService, "EGL2302E", new String[] { Integer.toString(MAXPREFIX) });
			throw new JavartException("EGL2302E", message);
		}
		service = thisService;
		// The digit split keeps the length at 8: a 3-character prefix gives 4+1, 2 gives 4+2, 1
		// gives 5+2.
		if (_prefix.length() > 2) {
			_xDigits = 4;
			_iDigits = 1;
		} else if (_prefix.length() == 2) {
			_xDigits = 4;
			_iDigits = 2;
		} else {
			_xDigits = 5;
			_iDigits = 2;
		}

		// For "CU", maxXNum = 36^4 = 1,679,616 seconds (about 19 days before the time part
		// repeats) and maxINum = 36^2 = 1296.
		maxXNum = (int) Math.pow(RADIX, _xDigits);
		maxINum = (int) Math.pow(RADIX, _iDigits);
	}

	public String getSessionID() {
		String sessionID;

		synchronized (GatewayIDManager.class) {
			long now = System.currentTimeMillis();
			long uStringLong = (now / 1000) % maxXNum; //Time based on UNIX time in seconds
			String uString = Long.toString(uStringLong, RADIX);
			// Example: 46655 seconds gives "ZZZ", padded to "0ZZZ"; counter 37 gives "11", so the
			// ID is "CU0ZZZ11".
			String uFill = "00000".substring(0, _xDigits - uString.length());
			uFill += uString.toUpperCase();

			String iString = Long.toString(increment++ % maxINum, RADIX);
			String iFill = "00000".substring(0, _iDigits - iString.length());
			iFill += iString.toUpperCase();

			// The counter runs from 0 to maxINum-1, then wraps.
			if (increment >= maxINum)
				increment = 0;
			sessionID = _prefix + uFill + iFill;

			if (service.isTraceOn()) {
				service.trace(new Date(now).toString() + " - Session, " + sessionID + ", created");
			}
		}

		return sessionID;
	}
}
