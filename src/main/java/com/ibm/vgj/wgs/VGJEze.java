package com.ibm.vgj.wgs;

/**
 * System words and functions that need no program: the current time and
 * the modulus 10 and modulus 11 check digits.
 */
public final class VGJEze {

	private VGJEze() {
	}

	/**
	 * Returns the current time as hh:mm:ss.
	 */
	public static String EZETIM() {
		return VGJUtil.getCurrentTime();
	}

	/**
	 * Returns the digit that makes the modulus 10 check of array[0..len-1]
	 * come out right: from the right, every second digit is doubled (a
	 * doubled digit of 10 or more counts as its digit sum) and the others
	 * are added as they are.
	 */
	public static char mod10CheckDigit(char[] array, int len) {
		// Each pass uses two digits: len drops once for the doubled digit and once in the loop
		// step. E.g. "7992739871" gives a sum of 67 and check digit '3'.
		int i = len - 1, sum = 0, n;
		for (; len > 0; len--) {
			n = (array[i] - '0') * 2;
			i--;
			len--;
			if (n >= 10)
				n = n - 9;
			sum += n;
			if (len > 0) {
				sum += array[i] - '0';
				i--;
			}
		}
		n = 10 - sum % 10;
		if (n == 10)
			n = 0;
		return (char) (n + '0');
	}

	/**
	 * Returns the modulus 11 check digit of array[0..len-1]: the digits,
	 * from the right, are weighted 2 to 7 in turn; the digit is 11 minus the
	 * remainder of the sum by 11, and '0' for a remainder of 0 or 1.
	 */
	public static char mod11CheckDigit(char[] array, int len) {
		// E.g. "12": 2*2 + 1*3 = 7, 7 % 11 = 7, digit '4'. A remainder of 1 would call for 10,
		// which is not a digit, so '0' is returned.
		int i = len - 1, sum = 0, n = 2;
		for (; len > 0; len--) {
			if (n > 7)
				n = 2;
			sum += (array[i] - '0') * n;
			i--;
			n++;
		}
		n = sum % 11;
		if (n == 0 || n == 1)
			return '0';
		return (char) (11 - n + '0');
	}

	/**
	 * Returns true if the first length chars are digits.
	 */
	public static boolean prefixIsNumeric(char[] prefix, int length) {
		for (int i = 0; i < length; i++) {
			if (prefix[i] < '0' || prefix[i] > '9')
				return false;
		}
		return true;
	}
}
