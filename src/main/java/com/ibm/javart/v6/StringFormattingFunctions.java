package com.ibm.javart.v6;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormatSymbols;

public class StringFormattingFunctions {

	static class CInteger {
		int value;

		public CInteger(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		public void setValue(int value) {
			this.value = value;
		}

		public int getValuePlusPlus() {
			return value++;
		}

		public int getPlusPlusValue() {
			return ++value;
		}

		public int getValueMinusMinus() {
			return value--;
		}

		public int getMinusMinusValue() {
			return --value;
		}
	}

	static class CCharArray {
		char[] ccharArray;
		int ccharArrayIndex;

		public CCharArray() {
			ccharArray = null;
		}

		public CCharArray(int ccharArraySize) {
			ccharArray = new char[ccharArraySize];
			for (int i = 0; i < ccharArraySize; i++)
				ccharArray[i] = '\u0000';
			ccharArrayIndex = 0;
		}

		public char getValue() {
			return ccharArray[ccharArrayIndex];
		}

		public void setValue(char value) {
			ccharArray[ccharArrayIndex] = value;
		}

		public char getValuePlusPlus() {
			return ccharArray[ccharArrayIndex++];
		}

		public char getPlusPlusValue() {
			return ccharArray[++ccharArrayIndex];
		}

		public char getValueMinusMinus() {
			return ccharArray[ccharArrayIndex--];
		}

		public char getMinusMinusValue() {
			return ccharArray[--ccharArrayIndex];
		}
	}

	static class CBoolean {
		boolean value;

		public CBoolean(boolean value) {
			this.value = value;
		}

		public boolean getValue() {
			return value;
		}

		public void setValue(boolean value) {
			this.value = value;
		}
	}

	public static void characterAsInteger(App theApp,
			String characterExpression, NumericItem integerResultItem,
			int integerResultItemIndex) throws UserOverflowException,
			InvalidIndexException, ResourceAccessException {
		integerResultItem.assign(integerResultItemIndex, characterAsInteger(
				theApp, characterExpression));
	}

	public static int characterAsInteger(App theApp,
			String characterExpression) {
		if (characterExpression.length() > 0)
			return characterExpression.charAt(0);
		return 0;
	}

	public static Bin4Int $eglcharacterAsInt(App theApp,
			JavartString characterExpression, int index)
			throws UserOverflowException, InvalidIndexException,
			ResourceAccessException, DataFormatException {
		Bin4Int target = new Bin4Int("characterAsInteger", theApp, null, 1, 1,
				0, 0, 0);
		target.assign(0, characterAsInteger(theApp, characterExpression
				.toString(index)));
		return target;
	}

	public static void clip(App theApp, String characterItem,
			JavartDataItem characterResultItem, int characterResultItemIndex)
			throws InvalidIndexException, ItemAssignmentException,
			ResourceAccessException {
		characterResultItem
				.assign(characterResultItemIndex, clip(theApp, characterItem));
	}

	public static JavartString $eglclip(App theApp,
			JavartString characterItem, int index)
			throws InvalidIndexException, ResourceAccessException,
			DataFormatException {
		JavartString target = JavartString.create("clip", theApp, null);
		target.assign(0, clip(theApp, characterItem.toString(index)));
		return target;
	}

	public static String clip(App theApp, String characterItem) {
		int index = characterItem.length() - 1;
		// trailing blanks and \0 characters are both clipped
		if (index < 0)
			return "";
		for (; index >= 0; index--) {
			char ch = characterItem.charAt(index);
			if (!Character.isSpaceChar(ch) && ch != '\0')
				break;
		}
		return index == 0 ? !Character.isSpaceChar(characterItem.charAt(0))
				&& characterItem.charAt(0) != '\0' ? ("" + characterItem
				.charAt(0)) : "" : characterItem.substring(0, index + 1);
	}

	public static void formatNum(App theApp,
			BigNumber numericExpression, String numericFormat,
			JavartDataItem characterResultItem, int characterResultItemIndex)
			throws InvalidIndexException, ItemAssignmentException,
			ResourceAccessException {
		characterResultItem.assign(characterResultItemIndex, formatNum(theApp,
				numericExpression, numericFormat));
	}

	public static JavartString $eglformatNumber(App theApp,
			BigNumber numericExpression,
			JavartString numericFormat, int index)
			throws InvalidIndexException, ResourceAccessException,
			DataFormatException {
		JavartString target = JavartString.create(
				"formatNumber", theApp, null);
		if (numericExpression.isNull())
			target.assign(0, "");
		else
			target.assign(0, formatNum(theApp, numericExpression, numericFormat
					.toString(index)));
		return target;
	}

	public static JavartString $eglformatNumber(App theApp,
			BigNumber numericExpression)
			throws InvalidIndexException, ResourceAccessException,
			DataFormatException {
		JavartString target = JavartString.create(
				"formatNumber", theApp, null);
		if (numericExpression.isNull())
			target.assign(0, "");
		else
			target.assign(0, formatNum(theApp, numericExpression, null));
		return target;
	}

	public static String formatNum(App theApp,
			BigNumber numericExpression, String numericFormat) {
		if (numericFormat == null)
			try {
				if (theApp.EZEDEFAULTNUMERICFORMAT.toString().length() == 0)
					return numericExpression.toString();
				else
					numericFormat = theApp.EZEDEFAULTNUMERICFORMAT.toString(0)
							.trim();
			} catch (JavartException ex) {

			}
		return rfmtnum(numericExpression.toBigDecimal(), numericFormat);
	}

	// Formats the value with the format mask; the output is built from
	// right to left on prstack and then read back in reverse.
	private static String rfmtnum(BigDecimal value, String fmtstring) {
		if (fmtstring == null || fmtstring.trim().length() == 0)
			return "";
		int AREASIZE, FMTSIZE = 80;
		if (value.toPlainString().length() > FMTSIZE) {
			FMTSIZE = value.toPlainString().length();
			int decpos = fmtstring.indexOf('.');
			int stlen = fmtstring.length();
			int ndecchars = stlen - decpos;
			FMTSIZE = FMTSIZE + ndecchars;
		}
		AREASIZE = FMTSIZE + 2;
		CCharArray formatter = new CCharArray(AREASIZE);
		for (int i = 0; i < FMTSIZE && i < fmtstring.length(); i++)
			formatter.ccharArray[i + 1] = fmtstring.charAt(i);
		CCharArray p_frmt = new CCharArray();
		p_frmt.ccharArray = formatter.ccharArray;
		p_frmt.ccharArrayIndex = 1;
		for (; p_frmt.getValue() != '\0'; p_frmt.getValuePlusPlus())
			if (p_frmt.getValue() == '.') {
				p_frmt.getValuePlusPlus();
				break;
			}

		DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
		char groupingSeparator = decimalFormatSymbols.getGroupingSeparator();
		char decimalSeparator = decimalFormatSymbols.getDecimalSeparator();
		boolean money_target = false;
		CCharArray finder = new CCharArray();
		finder.ccharArray = formatter.ccharArray;
		finder.ccharArrayIndex = 1;
		for (; finder.getValue() != '\0'; finder.getValuePlusPlus())
			if (finder.getValue() == '$' || finder.getValue() == '@') {
				decimalSeparator = decimalFormatSymbols
						.getMonetaryDecimalSeparator();
				money_target = true;
				break;
			}

		int deccnt = 0;
		for (; p_frmt.getValue() != '\0'; p_frmt.getValuePlusPlus())
			switch (p_frmt.getValue()) {
			case '#':
			case '$':
			case '&':
			case '(':
			case '*':
			case '+':
			case '-':
			case '<':
				deccnt++;
				break;
			}

		char lastchar[] = new char[2];
		CInteger decpt_pos = new CInteger(0);
		CBoolean sign = new CBoolean(false);
		CCharArray dgtstr = new CCharArray(AREASIZE);
		decfcvt(value, deccnt, decpt_pos, sign, dgtstr, AREASIZE);
		CCharArray p_instring = new CCharArray(AREASIZE);
		CCharArray p_source = new CCharArray();
		CCharArray eedecpoint = new CCharArray();
		if (decpt_pos.getValue() < 0) {
			p_source.ccharArray = p_instring.ccharArray;
			eedecpoint.ccharArray = p_source.ccharArray;
			p_source.ccharArrayIndex = 1;
			eedecpoint.ccharArrayIndex = 1;
			int i = -decpt_pos.getValue();
			for (; i > 0; p_source.getValuePlusPlus()) {
				p_source.setValue('0');
				i--;
			}

			stcopy(dgtstr, 0, p_source, p_source.ccharArrayIndex);
		} else {
			eedecpoint.ccharArray = p_instring.ccharArray;
			eedecpoint.ccharArrayIndex = 1 + decpt_pos.getValue();
			stcopy(dgtstr, 0, p_instring, 1);
		}
		CCharArray rightmost = new CCharArray();
		CCharArray decpoint_location = new CCharArray();
		fmtanalysis(formatter, decpoint_location, rightmost);
		CBoolean leaderprinted = new CBoolean(true);
		CBoolean trailerprinted = new CBoolean(true);
		CBoolean parprinted = new CBoolean(true);
		CBoolean minprinted = new CBoolean(true);
		CBoolean plusprinted = new CBoolean(true);
		CInteger sym_index = new CInteger(0);
		CCharArray signa = new CCharArray(8);
		chksigns(formatter, sym_index, parprinted, minprinted, leaderprinted,
				trailerprinted, plusprinted, signa);
		align(decpoint_location, p_source, eedecpoint, p_frmt, rightmost);
		CCharArray prstack = new CCharArray(AREASIZE);
		CCharArray fillchar = new CCharArray(AREASIZE);
		fillchar.setValue(' ');
		CInteger stack_index = new CInteger(0);
		for (; p_frmt.getValue() != '\0'; p_frmt.getValueMinusMinus()) {
			if (p_frmt.getValue() == ',' && p_source.getValue() == '\0')
				p_frmt.setValue(lastchar[0]);
			switch (p_frmt.getValue()) {
			case '.':
				pr(prstack, stack_index, decimalSeparator);
				break;
			case '$':
				prsigns(leaderprinted.getValue(), p_source, prstack,
						sym_index, stack_index, signa, minprinted,
						plusprinted, parprinted, leaderprinted,
						trailerprinted, sign, fillchar);
				break;
			case '@':
				prsigns(trailerprinted.getValue(), p_source, prstack,
						sym_index, stack_index, signa, minprinted,
						plusprinted, parprinted, leaderprinted,
						trailerprinted, sign, fillchar);
				break;
			case ',':
				pr(prstack, stack_index, groupingSeparator);
				break;
			case '+':
				prsigns(plusprinted.getValue(), p_source, prstack, sym_index,
						stack_index, signa, minprinted, plusprinted,
						parprinted, leaderprinted, trailerprinted, sign,
						fillchar);
				break;
			case '-':
				prsigns(minprinted.getValue(), p_source, prstack, sym_index,
						stack_index, signa, minprinted, plusprinted,
						parprinted, leaderprinted, trailerprinted, sign,
						fillchar);
				break;
			case '(':
				prsigns(parprinted.getValue(), p_source, prstack, sym_index,
						stack_index, signa, minprinted, plusprinted,
						parprinted, leaderprinted, trailerprinted, sign,
						fillchar);
				break;
			case ')':
				pr(prstack, stack_index, sign.getValue() ? ')' : ' ');
				break;
			case '#':
				leading(p_source, fillchar, prstack, stack_index, ' ');
				break;
			case '&':
				leading(p_source, fillchar, prstack, stack_index, '0');
				break;
			case '*':
				leading(p_source, fillchar, prstack, stack_index, '*');
				break;
			case '<':
				leading(p_source, fillchar, prstack, stack_index, '<');
				break;
			default:
				pr(prstack, stack_index, p_frmt.getValue());
				break;
			}
			lastchar[0] = p_frmt.getValue();
		}

		CCharArray result = new CCharArray(AREASIZE);
		rpfs(result, prstack, stack_index, trailerprinted, leaderprinted,
				minprinted, plusprinted, parprinted, p_source);
		StringBuffer b = new StringBuffer();
		result.ccharArrayIndex = 0;
		while (result.getValue() != '\0') {
			b.append(result.getValuePlusPlus());
		}
		return b.toString();
	}

	private static void stcopy(CCharArray source, int sourceIndex,
			CCharArray destination, int destinationIndex) {
		for (int i = 0; source.ccharArray[i + sourceIndex] != 0; i++)
			destination.ccharArray[i + destinationIndex] = source.ccharArray[i
					+ sourceIndex];

	}

	private static void leading(CCharArray p_source, CCharArray fillchar,
			CCharArray prstack, CInteger stack_index, char fchar) {
		fillchar.setValue(fchar);
		if (p_source.getValue() == '\0') {
			if (fillchar.getValue() != '<')
				pr(prstack, stack_index, fillchar.getValue());
		} else {
			pr(prstack, stack_index, p_source.getValueMinusMinus());
		}
	}

	private static void prsigns(boolean printed, CCharArray p_source,
			CCharArray prstack, CInteger sym_index, CInteger stack_index,
			CCharArray signa, CBoolean minprinted, CBoolean plusprinted,
			CBoolean parprinted, CBoolean leaderprinted,
			CBoolean trailerprinted, CBoolean pr_sign, CCharArray fillchar) {
		fillchar.setValue(' ');
		if (p_source.getValue() == '\0') {
			if (printed == false) {
				switch (signa.ccharArray[sym_index.getMinusMinusValue()]) {
				case '-':
					prsi(prstack, stack_index, minprinted, '-', ' ', pr_sign,
							fillchar.getValue());
					break;
				case '+':
					prsi(prstack, stack_index, plusprinted, '-', '+', pr_sign,
							fillchar.getValue());
					break;
				case '$':
					prsi(prstack, stack_index, leaderprinted, '$', '$',
							pr_sign, fillchar.getValue());
					break;
				case '(':
					prsi(prstack, stack_index, parprinted, '(', ' ', pr_sign,
							fillchar.getValue());
					break;
				case '@':
					prsi(prstack, stack_index, trailerprinted, '@', '@',
							pr_sign, fillchar.getValue());
					break;
				}
			} else {
				pr(prstack, stack_index, ' ');

			}
		} else if (printed == false)
			if (signa.ccharArray[sym_index.getValue() - 1] == '@') {
				sym_index.getValueMinusMinus();
				prsi(prstack, stack_index, trailerprinted, '@', '@', pr_sign,
						fillchar.getValue());
			} else {
				pr(prstack, stack_index, p_source.getValueMinusMinus());
			}
	}

	private static void prsi(CCharArray prstack, CInteger stack_index,
			CBoolean printed, char neg, char pos, CBoolean pr_sign,
			char fillchar) {
		DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
		String currencySymbol = decimalFormatSymbols.getCurrencySymbol();
		int len = currencySymbol.length();
		if (printed.getValue() == false) {
			if (neg == '$') {
				if (len == 0)
					pr(prstack, stack_index, ' ');
				else
					for (; len > 0; pr(prstack, stack_index, currencySymbol
							.charAt(len)))
						len--;

			} else if (neg == '@') {
				if (len == 0) {
					pl(prstack, stack_index, ' ');
				} else {
					for (int i = 0; i < len; i++) {
						pl(prstack, stack_index, currencySymbol.charAt(i));
					}
				}
			} else {
				pr(prstack, stack_index, pr_sign.getValue() ? neg : pos);
			}
			printed.setValue(true);
		} else if (fillchar != '<')
			pr(prstack, stack_index, fillchar);
	}

	private static void rpfs(CCharArray cp, CCharArray prstack,
			CInteger stack_index, CBoolean trailerprinted,
			CBoolean leaderprinted, CBoolean minprinted, CBoolean plusprinted,
			CBoolean parprinted, CCharArray p_source) {
		if (trailerprinted.getValue() == true
				&& leaderprinted.getValue() == true
				&& minprinted.getValue() == true
				&& plusprinted.getValue() == true
				&& parprinted.getValue() == true
				&& p_source.getValue() == '\0') {
			while (stack_index.getMinusMinusValue() >= 0) {
				cp.setValue(prstack.ccharArray[stack_index.getValue()]);
				cp.getPlusPlusValue();
			}
		} else {
			for (; stack_index.getMinusMinusValue() >= 0; cp.getPlusPlusValue())
				cp.setValue('*');

		}
	}

	private static void pr(CCharArray prstack, CInteger stack_index, char c) {
		prstack.ccharArray[stack_index.getValuePlusPlus()] = c;
	}

	private static void pl(CCharArray prstack, CInteger stack_index, char c) {
		int index = stack_index.getValue();
		for (; index > 0; index = index - 1)
			prstack.ccharArray[index] = prstack.ccharArray[index - 1];

		prstack.ccharArray[index] = c;
		stack_index.getValuePlusPlus();
	}

	private static void chksigns(CCharArray formatter, CInteger sym_index,
			CBoolean parprinted, CBoolean minprinted, CBoolean leaderprinted,
			CBoolean trailerprinted, CBoolean plusprinted, CCharArray signa) {
		CCharArray fp = new CCharArray();
		fp.ccharArray = formatter.ccharArray;
		fp.ccharArrayIndex = 1;
		for (; fp.getValue() != '\0'; fp.getPlusPlusValue())
			switch (fp.getValue()) {
			case '$':
				ldsigna(fp.getValue(), sym_index, signa);
				leaderprinted.setValue(false);
				break;
			case '@':
				ldsigna(fp.getValue(), sym_index, signa);
				trailerprinted.setValue(false);
				break;
			case '-':
				ldsigna(fp.getValue(), sym_index, signa);
				minprinted.setValue(false);
				break;
			case '+':
				ldsigna(fp.getValue(), sym_index, signa);
				plusprinted.setValue(false);
				break;
			case '(':
				ldsigna(fp.getValue(), sym_index, signa);
				parprinted.setValue(false);
				break;
			}

	}

	private static void ldsigna(char c, CInteger sym_index, CCharArray signa) {
		if (sym_index.getValue() == 0
				|| c != signa.ccharArray[sym_index.getValue() - 1])
			signa.ccharArray[sym_index.getValuePlusPlus()] = c;
	}

	private static void fmtanalysis(CCharArray formatter,
			CCharArray decpoint_location, CCharArray rightmost) {
		CCharArray fp = new CCharArray();
		fp.ccharArray = formatter.ccharArray;
		fp.ccharArrayIndex = 1;
		for (; fp.getValue() != '\0'; fp.getPlusPlusValue())
			if (fp.getValue() == '.') {
				decpoint_location.ccharArray = fp.ccharArray;
				decpoint_location.ccharArrayIndex = fp.ccharArrayIndex;
			}

		rightmost.ccharArray = fp.ccharArray;
		rightmost.ccharArrayIndex = fp.ccharArrayIndex;
	}

	private static void align(CCharArray decpoint_location, CCharArray p_source,
			CCharArray eedecpoint, CCharArray p_frmt, CCharArray rightmost) {
		if (decpoint_location.ccharArray != null) {
			p_source.ccharArray = eedecpoint.ccharArray;
			p_source.ccharArrayIndex = eedecpoint.ccharArrayIndex;
			p_frmt.ccharArray = decpoint_location.ccharArray;
			p_frmt.ccharArrayIndex = decpoint_location.ccharArrayIndex + 1;
			for (; p_frmt.getValue() != '\0'; p_frmt.getValuePlusPlus()) {
				if (p_source.getValue() == '\0')
					p_source.setValue('0');
				switch (p_frmt.getValue()) {
				case '#':
				case '$':
				case '&':
				case '(':
				case '*':
				case '+':
				case '-':
				case '<':
					p_source.getValuePlusPlus();
					break;
				}
			}

		} else {
			p_frmt.ccharArray = rightmost.ccharArray;
			p_frmt.ccharArrayIndex = rightmost.ccharArrayIndex;
			p_source.ccharArray = eedecpoint.ccharArray;
			p_source.ccharArrayIndex = eedecpoint.ccharArrayIndex;
		}
		p_frmt.ccharArrayIndex--;
		p_source.ccharArrayIndex--;
	}

	private static void decfcvt(BigDecimal number, int ndigit, CInteger decpt,
			CBoolean sign, CCharArray decstr, int decstrlen) {
		deccvt(number, ndigit, decpt, sign, true, decstr, decstrlen);
	}

	private static void deccvt(BigDecimal number, int ndigit, CInteger decpt,
			CBoolean sign, boolean flag, CCharArray decstr, int decstrlen) {
		if (ndigit < 0)
			ndigit = 0;
		if (number.scale() > ndigit)
			number = number.setScale(ndigit, RoundingMode.HALF_UP);
		String formattedNumber = new String(number.toPlainString());
		if (number.signum() == -1) {
			formattedNumber = formattedNumber.substring(1);
			sign.setValue(true);
		}
		int index = formattedNumber.indexOf('.');
		if (index == -1) {
			for (int i = 0; i < ndigit; i++) {
				if (i == 0)
					formattedNumber = formattedNumber + ".";
				formattedNumber = formattedNumber + "0";
			}

		} else if (ndigit == 0)
			formattedNumber = formattedNumber.substring(0, index);
		else {
			int i = index + 1;
			for (; i < formattedNumber.length(); i++) {
				ndigit--;
				if (ndigit == 0)
					break;
			}

			if (ndigit == 0)
				formattedNumber = formattedNumber.substring(0, i + 1);
			for (i = 0; i < ndigit; i++)
				formattedNumber = formattedNumber + "0";

		}
		if (number.signum() == 0)
			decpt.setValue(0);
		else {
			decpt.setValue(formattedNumber.length());
			int j = 0;
			for (int i = 0; i < formattedNumber.length(); i++)
				if (formattedNumber.charAt(i) == '.')
					decpt.setValue(i);
				else
					decstr.ccharArray[j++] = formattedNumber.charAt(i);

		}
	}

	public static void integerAsCharacter(App theApp,
			BigNumber integerExpression,
			JavartDataItem characterResultItem, int characterResultItemIndex)
			throws InvalidIndexException, ItemAssignmentException,
			ResourceAccessException {
		characterResultItem.assign(characterResultItemIndex,
				integerAsCharacter(theApp, integerExpression));
	}

	public static JavartString $eglintegerAsChar(App theApp,
			NumericItem number, int index)
			throws InvalidIndexException, ResourceAccessException,
			ItemAssignmentException, DataFormatException {
		JavartString target = JavartString.create(
				"integerAsCharacter", theApp, null);
		target.assign(0, integerAsCharacter(theApp, number
				.toVGJBigNumber(index)));
		return target;
	}

	public static String integerAsCharacter(App theApp,
			BigNumber integerExpression)
			throws ItemAssignmentException {
		int floor = integerExpression.compareTo(0L);
		int ceiling = integerExpression.compareTo(255L);
		if (floor >= 0 && ceiling <= 0) {
			return new Character((char) integerExpression.intValue()).toString();
		} else
			throw new ItemAssignmentException(theApp, "VGJ0919E", null);
	}

	public static void lowerCase(App theApp, String characterItem,
			JavartDataItem characterResultItem, int characterResultItemIndex)
			throws InvalidIndexException, ItemAssignmentException,
			ResourceAccessException {
		characterResultItem.assign(characterResultItemIndex, lowerCase(theApp,
				characterItem));
	}

	public static String lowerCase(App theApp, String characterItem) {
		return characterItem.toLowerCase();
	}

	public static JavartString $egllowerCase(App theApp,
			JavartString characterItem, int index)
			throws InvalidIndexException, ResourceAccessException,
			DataFormatException {
		JavartString target = JavartString.create(
				"lowerCase", theApp, null);
		target.assign(0, lowerCase(theApp, characterItem.toString(index)));
		return target;
	}

	public static void spaces(App theApp,
			BigNumber characterCount, Cha characterResultItem,
			int characterResultItemIndex) throws InvalidIndexException,
			ResourceAccessException {
		characterResultItem.assign(characterResultItemIndex, spaces(theApp,
				characterCount));
	}

	public static void spaces(App theApp,
			BigNumber characterCount,
			JavartString characterResultItem, int characterResultItemIndex)
			throws InvalidIndexException, ResourceAccessException {
		characterResultItem.assign(characterResultItemIndex, spaces(theApp,
				characterCount));
	}

	public static JavartString $eglspaces(App theApp,
			Bin4Int characterCount, int index)
			throws InvalidIndexException, ResourceAccessException {
		JavartString target = JavartString.create(
				"spaces", theApp, null);
		target.assign(0, spaces(theApp, characterCount.toVGJBigNumber(index)));
		return target;
	}

	public static String spaces(App theApp,
			BigNumber characterCount) {
		char ch = ' ';
		if (!Character.isSpaceChar(ch)) {
			for (char i = 0; i <= '\uFFFF'; i++)
				if (Character.isSpaceChar(i)) {
					ch = i;
					break;
				}

		}
		StringBuffer stringBuffer = new StringBuffer();
		for (long i = 0; i < characterCount.longValue(); i++) {
			stringBuffer.append(ch);
		}
		return stringBuffer.toString();
	}

	public static void upperCase(App theApp, String characterItem,
			JavartDataItem characterResultItem, int characterResultItemIndex)
			throws InvalidIndexException, ItemAssignmentException,
			ResourceAccessException {
		characterResultItem.assign(characterResultItemIndex, upperCase(theApp,
				characterItem));
	}

	public static String upperCase(App theApp, String characterItem) {
		return characterItem.toUpperCase();
	}

	public static JavartString $eglupperCase(App theApp,
			JavartString characterItem, int index)
			throws InvalidIndexException, ResourceAccessException,
			DataFormatException {
		JavartString target = JavartString.create(
				"upperCase", theApp, null);
		target.assign(0, upperCase(theApp, characterItem.toString(index)));
		return target;
	}

	public static String clipLeft(App theApp, String characterItem) {
		int index = 0;
		int length = characterItem.length();
		if (length <= 0)
			return "";
		for (; index < length; index++) {
			char ch = characterItem.charAt(index);
			if (!Character.isSpaceChar(ch) && ch != '\0')
				break;
		}
		return characterItem.toString().substring(index);
	}

	public static void clipLeft(App theApp, String characterItem,
			JavartDataItem characterResultItem, int characterResultItemIndex)
			throws InvalidIndexException, ResourceAccessException,
			ItemAssignmentException {
		characterResultItem.assign(characterResultItemIndex, clipLeft(theApp,
				characterItem));
	}

	public static String trim(App theApp, String characterItem) {
		return clip(theApp, clipLeft(theApp, characterItem));

	}

	public static void trim(App theApp, String characterItem,
			JavartDataItem characterResultItem, int characterResultItemIndex)
			throws InvalidIndexException, ResourceAccessException,
			ItemAssignmentException {
		characterResultItem.assign(characterResultItemIndex, trim(theApp,
				characterItem));
	}

	protected static void checkSubstringIndices(int startSubstring,
			int endSubstring, App theApp, String str)
			throws InvalidIndexException {
		if (endSubstring < startSubstring) {
			String id = "VGJ0122E";
			Object[] subs = { str, String.valueOf(startSubstring + 1),
					String.valueOf(endSubstring) };
			throw new InvalidIndexException(theApp, id, subs);
		}
		if (!(startSubstring >= 0 && startSubstring <= str.length())) {
			String id = "VGJ0120E";
			Object[] subs = { String.valueOf(startSubstring + 1), str };
			throw new InvalidIndexException(theApp, id, subs);
		}
		if (!(endSubstring > 0 && endSubstring <= str.length())) {
			String id = "VGJ0121E";
			Object[] subs = { String.valueOf(endSubstring), str };
			throw new InvalidIndexException(theApp, id, subs);
		}
	}
}
