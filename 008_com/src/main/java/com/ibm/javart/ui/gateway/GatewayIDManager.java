package com.ibm.javart.ui.gateway;

import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.io.Serializable;
import java.util.Date;

public class GatewayIDManager implements Serializable {

	/**
	 * Prefixes longer than this are rejected; IDs are always 8 characters, e.g. "CU" gives 4 time
	 * digits plus 2 counter digits, a one-character prefix 5 plus 2, a three-character prefix 4
	 * plus 1.
	 */
	private static final int MAXPREFIX = 3;
	private static final int RADIX = 36;

	private int increment = 0;
	private String _prefix = "CU";
	private int _xDigits;
	private int _iDigits;
	private int maxXNum;
	private int maxINum;

	public GatewayIDManager(Program prog) throws JavartException {
		this(prog, null);
	}

	public GatewayIDManager(Program prog, String prefix) throws JavartException {
		if (prefix != null && prefix.trim().length() > 0) {
			_prefix = prefix.trim();
		}

		if (_prefix.length() > MAXPREFIX) {
			String msg = JavartUtil.errorMessage(prog, "EGL2302E", new String[] { Integer.toString(MAXPREFIX) });

			throw new JavartException("EGL2302E", msg);
		} else if (_prefix.length() > (MAXPREFIX - 1)) {
			_xDigits = 7 - MAXPREFIX; //4
			_iDigits = MAXPREFIX - (MAXPREFIX - 1); //1
		} else if (_prefix.length() == (MAXPREFIX - 1)) {
			_xDigits = 7 - MAXPREFIX; //4
			_iDigits = MAXPREFIX - (MAXPREFIX - 2); //2
		} else {
			_xDigits = 8 - MAXPREFIX; //5
			_iDigits = MAXPREFIX - (MAXPREFIX - 2); //2
		}

		maxXNum = (int) Math.pow(RADIX, _xDigits);
		maxINum = (int) Math.pow(RADIX, _iDigits);

	}

	public String getSessionID() {
		String padStr = "00000";
		String sessionID;

		synchronized (this) {
			long currTime = new Date().getTime();
			// Seconds since the epoch modulo 36^digits, so this part repeats every 1679616 seconds
			// with 4 digits.
			currTime = (currTime / 1000) % maxXNum;
			String xNum = Long.toString(currTime, RADIX);
			xNum = padStr.substring(0, _xDigits - xNum.length()) + xNum.toUpperCase();

			// Base-36 counter cycling 0 to maxINum-1; 37 becomes "11".
			String iNum = Long.toString(increment++, RADIX);
			iNum = padStr.substring(0, _iDigits - iNum.length()) + iNum.toUpperCase();

			if (increment >= maxINum) {
				increment = 0;
			}

			sessionID = _prefix + xNum + iNum;
			System.out.println(new Date().toString() + " - Session, " + sessionID + ", created");
		}

		return sessionID;
	}

}
