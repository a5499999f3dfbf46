package com.ibm.javart.ui.gateway;

import com.ibm.javart.JavartException;
import com.ibm.javart.util.JavartUtil;

import java.io.Serializable;
import java.security.SecureRandom;
import java.util.Date;

/**
 * Session IDs are the prefix, then random digits drawn from a SecureRandom, in base 36, always 8
 * characters long, so that no ID can be told from the time or from another ID.
 */
public class GatewayIDManager implements Serializable {
	private static final int MAXPREFIX = 3;

	private static final int RADIX = 36; //0-9A-Z

	private static final SecureRandom random = new SecureRandom();
	private String _prefix = "CU"; //Default is CU ... otherwise enforced when creating class.
	private int _xDigits; //Set dynamically based on the length of the ID Prefix.
	private int _iDigits; //Set dynamically based on the length of the ID Prefix.
	private int maxXNum; //Bound of the first random part, based on _xDigits and RADIX.
	private int maxINum; //Bound of the second random part, based on _iDigits and RADIX.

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

		// For "CU", maxXNum = 36^4 = 1,679,616 and maxINum = 36^2 = 1296.
		maxXNum = (int) Math.pow(RADIX, _xDigits);
		maxINum = (int) Math.pow(RADIX, _iDigits);
	}

	public String getSessionID() {
		String sessionID;

		synchronized (GatewayIDManager.class) {
			long now = System.currentTimeMillis();
			long uStringLong = random.nextInt(maxXNum);
			String uString = Long.toString(uStringLong, RADIX);
			// Example: 46655 gives "ZZZ", padded to "0ZZZ"; 37 gives "11", so the ID is "CU0ZZZ11".
			String uFill = "00000".substring(0, _xDigits - uString.length());
			uFill += uString.toUpperCase();

			String iString = Long.toString(random.nextInt(maxINum), RADIX);
			String iFill = "00000".substring(0, _iDigits - iString.length());
			iFill += iString.toUpperCase();

			sessionID = _prefix + uFill + iFill;

			if (service.isTraceOn()) {
				service.trace(new Date(now).toString() + " - Session, " + sessionID + ", created");
			}
		}

		return sessionID;
	}
}
