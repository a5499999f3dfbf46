/*
 * Builds session IDs from a prefix of up to three characters followed by random uppercase base-36
 * digits. The constructor splits the remaining digits into two fields based on the prefix length,
 * so every ID comes out eight characters long; getSessionID fills both fields with random values.
 */
package com.ibm.javart.ui.gateway;

import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.io.Serializable;
import java.security.SecureRandom;
import java.util.Date;

public class GatewayIDManager implements Serializable {

	private static final int MAXPREFIX = 3;
	private static final int RADIX = 36;

	// the digits after the prefix are random, so that no ID can be told from the time or another ID
	private static final SecureRandom random = new SecureRandom();
	private String _prefix = "CU";
	private int _xDigits;
	private int _iDigits;
	private int maxXNum;
	private int maxINum;

	public GatewayIDManager(Program prog) throws JavartException {
		this(prog, null);
	}

	/**
	 * A null or blank prefix keeps "CU"; a prefix longer than three characters is rejected with
	 * EGL2302E.
	 */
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

		// The bounds keep each random value within its digit count, e.g. 36^4 = 1679616 gives at
		// most four base-36 digits.
		maxXNum = (int) Math.pow(RADIX, _xDigits);
		maxINum = (int) Math.pow(RADIX, _iDigits);

	}

	public String getSessionID() {
		String padStr = "00000";
		String sessionID;

		synchronized (this) {
			String xNum = Long.toString(random.nextInt(maxXNum), RADIX);
			// Left-pads with zeros to the fixed width, e.g. 35 becomes "Z" and then "000Z" when
			// _xDigits is 4.
			xNum = padStr.substring(0, _xDigits - xNum.length()) + xNum.toUpperCase();

			String iNum = Long.toString(random.nextInt(maxINum), RADIX);
			iNum = padStr.substring(0, _iDigits - iNum.length()) + iNum.toUpperCase();

			sessionID = _prefix + xNum + iNum;
			// Each new ID is logged to standard output with a timestamp.
			System.out.println(new Date().toString() + " - Session, " + sessionID + ", created");
		}

		return sessionID;
	}

}
