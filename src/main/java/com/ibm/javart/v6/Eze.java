package com.ibm.javart.v6;

/**
 * This class contains run-time implementations of system functions.
 */
public final class Eze {

/**
 * Holds static functions only, so no instances are created.
 */
private Eze() {
}

public static void EZEBYTES(App pgm, JavartDataItem itemOrRecord, Bin4Int intItem,
  int intIndex)
  throws InvalidIndexException, ResourceAccessException, UserOverflowException {
  // The cast selects the NumericItem overload. Without it this call would resolve to this same
  // method and recurse without end.
  EZEBYTES(pgm, itemOrRecord, (NumericItem)intItem, intIndex);
}

/**
 * Return the number of bytes in the dataItem parameter and store the value in
 * the numericItem parameter.
 * 
 * @param pgm
 *          the Javart program
 * @param dataItem
 *          the data item for which to get the length
 * @param numericItem
 *          the numeric value to store
 */

public static void EZEBYTES(App pgm, JavartDataItem dataItem,
  NumericItem numericItem, int numericItemIndex)
  throws InvalidIndexException, ResourceAccessException, UserOverflowException {
  // The index is checked before assigning. EZERT8 is reset to "00000000" only when the length was
  // stored without an exception.
  numericItem.checkIndex(numericItemIndex);
  numericItem.assign(numericItemIndex, dataItem.getLengthInBytes());
  pgm.EZERT8.assign(0, "00000000");
}

public static void EZEBYTES(App pgm, JavartRecord recordObj, Bin4Int intItem,
  int intIndex)
  throws InvalidIndexException, ResourceAccessException, UserOverflowException {
  // The cast selects the NumericItem overload, avoiding recursion into this same method.
  EZEBYTES(pgm, recordObj, (NumericItem)intItem, intIndex);
}

/**
 * Return the number of bytes in the record parameter and store the value in
 * the numericItem parameter.
 * 
 * @param pgm
 *          the Javart program
 * @param recordObj
 *          the record for which to get the length
 * @param numericItem
 *          the numeric value to store
 */
public static void EZEBYTES(App pgm, JavartRecord recordObj,
  NumericItem numericItem, int numericItemIndex)
  throws InvalidIndexException, ResourceAccessException, UserOverflowException {
  numericItem.checkIndex(numericItemIndex);
  numericItem.assign(numericItemIndex, recordObj.getLengthInBytes());
  pgm.EZERT8.assign(0, "00000000");
}

/**
 * Return the element size of the dynamic array and store the value in
 * the numericItem parameter.
 * 
 * @param pgm
 *          the Javart program
 * @param dynamicArray
 *          the dynamic array for which to get the element size
 * @param numericItem
 *          the numeric value to store
 */

public static void EZEBYTES(App pgm, DynamicArray dynamicArray,
  NumericItem numericItem, int numericItemIndex)
  throws InvalidIndexException, ResourceAccessException, UserOverflowException {
  numericItem.checkIndex(numericItemIndex);
  numericItem.assign(numericItemIndex, dynamicArray.getElementSize());
  pgm.EZERT8.assign(0, "00000000");
}

public static Bin4Int $eglmaximumSize(App pgm, DynamicArray dynamicArray)
  throws UserOverflowException, InvalidIndexException, ResourceAccessException {
  // A new one-element item is built per call, so each caller gets its own result.
  Bin4Int dataItem = new Bin4Int("maximumSize", pgm, null, 1, 1, 0, 0, 0);
  dataItem.assign(0, dynamicArray.getMaxSize());
  return dataItem;
}

public static Bin4Int $eglsize(App pgm, DynamicArray dynamicArray)
  throws UserOverflowException, InvalidIndexException, ResourceAccessException {

  Bin4Int dataItem = new Bin4Int("size", pgm, null, 1, 1, 0, 0, 0);
  dataItem.assign(0, dynamicArray.size());
  return dataItem;
}

/**
 * Return the number of occurrences of an array item.
 * 
 * @param pgm
 *          the Javart program
 * @param arrayItem
 *          the array item for which to get the size
 * @param index
 *          the subscript of the array item
 */
public static Bin4Int $eglsize(App pgm, JavartDataItem arrayItem, int index)
  throws UserOverflowException, InvalidIndexException, ResourceAccessException {

  Bin4Int dataItem = new Bin4Int("size", pgm, null, 1, 1, 0, 0, 0);
  dataItem.assign(0, arrayItem.getOccurs());
  return dataItem;
}

/**
 * Return the current time as a Cha(8).
 * 
 * @param pgm
 *          the Javart program
 */
public static Cha $eglcurrentFormattedTime(App pgm)
  throws InvalidIndexException, ResourceAccessException {
  Cha chaItem = new Cha("currentFormattedTime", pgm, null, 1, 1, 0, 0, 0, 8);
  chaItem.assign(0, Eze.EZETIM());
  return chaItem;
}

/**
 * Return the number of rows in a data table.
 * 
 * @param pgm
 *          the Javart program
 * @param table
 *          the table for which to get the size
 */
public static Bin4Int $eglsize(App pgm, DataTable table)
  throws UserOverflowException, InvalidIndexException, ResourceAccessException {
  Bin4Int dataItem = new Bin4Int("size", pgm, null, 1, 1, 0, 0, 0);
  dataItem.assign(0, table.getRowCount());
  return dataItem;
}

/**
 * resultItem gets 0 when the last digit matches the computed mod-10 digit, and 1 otherwise.
 */
public static void $eglverifyChkDigitMod10(App pgm, Cha dataItem,
  int dataItemIndex, NumericItem lengthItem, int lengthItemIndex,
  NumericItem resultItem, int resultItemIndex)
  throws EZEException, InvalidIndexException, ResourceAccessException,
  UserOverflowException {
  /*
   * Set return code.
   */

  resultItem.assign(resultItemIndex, EZEC10(pgm, dataItem, dataItemIndex,
    lengthItem, lengthItemIndex));
}

public static int EZEC10(App pgm, Cha dataItem, int dataItemIndex,
  NumericItem lengthItem, int lengthItemIndex)
  throws EZEException, InvalidIndexException, ResourceAccessException {
  dataItem.checkIndex(dataItemIndex);
  lengthItem.checkIndex(lengthItemIndex);
  int length = 0;
  try {
    // lengthItem counts the check digit, so length is both the number of prefix digits and the
    // index of the check digit. Example: a value of 5 gives four prefix digits and the check digit
    // at index 4. An unreadable length leaves 0.
    length = (int)lengthItem.longValue(lengthItemIndex) - 1;
  } catch (DataFormatException e) {
    // Ignored; length stays 0.
  }
  // EZERT8 is reset before the length test, so it is cleared even when 1 is returned.
  pgm.EZERT8.assign(0, "00000000");
  // A total length of 1 or less leaves no prefix, and the data is never read.
  if (length < 1) {
    return 1; // Incorrect check digit.
  }

  char chkDigit;

  /*
   * Convert bytes into a character array.
   */

  char[] prefix = dataItem.toCharArray(dataItemIndex);

  /*
   * Check to see if the prefix is numeric (0-9). If not, throw exception.
   */

  if (!prefixIsNumeric(prefix, length)) {
    final Object[] params = { "verifyCheckDigitMod10", new String(prefix) };
    throw new EZEException(pgm, "VGJ0215E", params);
  }

  /*
   * Calculate the proper check digit.
   */

  chkDigit = mod10CheckDigit(prefix, length);

  /*
   * If the check digit matches the check digit in the last character, no
   * error occurred.
   */

  return (chkDigit == prefix[length] ? 0 : 1);
}

public static void $eglverifyChkDigitMod11(App pgm, Cha dataItem,
  int dataItemIndex, NumericItem lengthItem, int lengthItemIndex,
  NumericItem resultItem, int resultItemIndex)
  throws EZEException, InvalidIndexException, ResourceAccessException,
  UserOverflowException {
  // Stores 0 for a matching mod-11 check digit and 1 otherwise.
  resultItem.assign(resultItemIndex, EZEC11(pgm, dataItem, dataItemIndex,
    lengthItem, lengthItemIndex));
}

public static int EZEC11(App pgm, Cha dataItem, int dataItemIndex,
  NumericItem lengthItem, int lengthItemIndex)
  throws EZEException, InvalidIndexException, ResourceAccessException {
  dataItem.checkIndex(dataItemIndex);
  lengthItem.checkIndex(lengthItemIndex);
  int length = 0;
  try {
    // Same length rule as EZEC10: the value includes the check digit.
    length = (int)lengthItem.longValue(lengthItemIndex) - 1;
  } catch (DataFormatException e) {
    // Ignored; length stays 0.
  }
  pgm.EZERT8.assign(0, "00000000");
  if (length < 1) {
    return 1; // Incorrect check digit.
  }

  char chkDigit;

  /*
   * Convert bytes into a character array.
   */

  char[] prefix = dataItem.toCharArray(dataItemIndex);

  /*
   * Check to see if the prefix is numeric (0-9). If not, throw exception.
   */

  if (!prefixIsNumeric(prefix, length)) {
    final Object[] params = { "verifyCheckDigitMod11", new String(prefix) };
    throw new EZEException(pgm, "VGJ0215E", params);
  }

  /*
   * Calculate the proper check digit.
   */
  chkDigit = mod11CheckDigit(prefix, length);

  /*
   * If the check digit matches the check digit in the last character, no
   * error occurred.
   */

  return (chkDigit == prefix[length] ? 0 : 1);
}

public static void $eglcalculateChkDigitMod10(App pgm, Cha dataItem,
  int dataItemIndex, NumericItem lengthItem, int lengthItemIndex,
  NumericItem resultItem, int resultItemIndex)
  throws EZEException, InvalidIndexException, ResourceAccessException,
  UserOverflowException {
  /*
   * Set return code.
   */

  resultItem.assign(resultItemIndex,
    EZEG10(pgm, dataItem, dataItemIndex, lengthItem, lengthItemIndex));
}

/**
 * Writes the computed digit into position length of the item and returns 0. It returns 1 without
 * changing the item when the total length is under 2. A non-digit prefix throws.
 */
public static int EZEG10(App pgm, Cha dataItem, int dataItemIndex,
  NumericItem lengthItem, int lengthItemIndex)
  throws EZEException, InvalidIndexException, ResourceAccessException {
  dataItem.checkIndex(dataItemIndex);
  lengthItem.checkIndex(lengthItemIndex);
  int length = 0;
  try {
    length = (int)lengthItem.longValue(lengthItemIndex) - 1;
  } catch (DataFormatException e) {
    // Ignored; length stays 0.
  }
  pgm.EZERT8.assign(0, "00000000");
  if (length < 1) {
    return 1; // Invalid length.
  }
  /*
   * Convert bytes (prefix) into a character array.
   */

  char[] prefix = dataItem.toCharArray(dataItemIndex);

  /*
   * Exception if prefix is non-numeric.
   */

  if (!prefixIsNumeric(prefix, length)) {
    final Object[] params = { "calculateCheckDigitMod10", new String(prefix) };
    throw new EZEException(pgm, "VGJ0215E", params);
  }

  /*
   * Calculate the proper check digit.
   */

  char chkDigit = mod10CheckDigit(prefix, length);

  /*
   * Append the check digit to the end of the prefix.
   */

  prefix[length] = chkDigit;

  /*
   * Copy the new value with the added checkdigit.
   */

  dataItem.setData(dataItemIndex, dataItem.charsToBytes(prefix));
  return 0;
}

public static void $eglcalculateChkDigitMod11(App pgm, Cha dataItem,
  int dataItemIndex, NumericItem lengthItem, int lengthItemIndex,
  NumericItem resultItem, int resultItemIndex)
  throws EZEException, InvalidIndexException, ResourceAccessException,
  UserOverflowException {
  /*
   * Set return code.
   */

  resultItem.assign(resultItemIndex,
    EZEG11(pgm, dataItem, dataItemIndex, lengthItem, lengthItemIndex));
}

/**
 * Same as EZEG10, but the written digit uses the mod-11 weights.
 */
public static int EZEG11(App pgm, Cha dataItem, int dataItemIndex,
  NumericItem lengthItem, int lengthItemIndex)
  throws EZEException, InvalidIndexException, ResourceAccessException {
  dataItem.checkIndex(dataItemIndex);
  lengthItem.checkIndex(lengthItemIndex);
  int length = 0;
  try {
    length = (int)lengthItem.longValue(lengthItemIndex) - 1;
  } catch (DataFormatException e) {
    // Ignored; length stays 0.
  }
  pgm.EZERT8.assign(0, "00000000");
  if (length < 1) {
    return 1; // Invalid length.
  }
  /*
   * Convert bytes (prefix) into a character array.
   */

  char[] prefix = dataItem.toCharArray(dataItemIndex);

  /*
   * Exception if prefix is non-numeric.
   */

  if (!prefixIsNumeric(prefix, length)) {
    final Object[] params = { "calculateCheckDigitMod11", new String(prefix) };
    throw new EZEException(pgm, "VGJ0215E", params);
  }

  /*
   * Calculate the proper check digit.
   */

  char chkDigit = mod11CheckDigit(prefix, length);

  /*
   * Append the check digit to the end of the prefix.
   */

  prefix[length] = chkDigit;

  /*
   * Copy the new value with the added checkdigit.
   */

  dataItem.setData(dataItemIndex, dataItem.charsToBytes(prefix));
  return 0;
}

public static String EZETIM() {
  return JavartUtil.getCurrentTime();
}

/**
 * ticks are hundredths of a second, so 150 sleeps 1500 ms. A negative value makes Thread.sleep
 * throw IllegalArgumentException and the call returns at once. An interrupt also ends the wait
 * early and returns normally.
 */
public static void EZEWAIT(long ticks) {
  try {
    Thread.sleep(ticks * 10);
  } catch (IllegalArgumentException e) {
    // Ignore
  } catch (InterruptedException e) {
    // Ignore
  }
}

public static void $eglwait(App pgm, Bin4Dec time, int timeIndex)
  throws DataFormatException, InvalidIndexException, ResourceAccessException {
  /*
   * Convert to BigNumber.
   */

  BigNumber bn = time.toVGJBigNumber(timeIndex);
  wait(bn);
}

public static void wait(BigNumber time) {
  /*
   * Normalize digits to 1/100 seconds precision.
   */

  time = time.unsafeMoveDecimalRight(2);
  // Drops the remaining fraction. Example: 1.234 seconds becomes 123.4, then 123 hundredths,
  // giving a 1230 ms sleep.
  time = new BigNumber(time.longValue());
  try {
    Thread.sleep(time.longValue() * 10);
  } catch (IllegalArgumentException e) {
    // Ignore
  } catch (InterruptedException e) {
    // Ignore
  }
}

/**
 * Returns the digit that brings the weighted sum of array[0..len-1] to a multiple of 10. Each loop
 * pass consumes two digits, which is why the body decrements len a second time.
 */
public static char mod10CheckDigit(char[] array, int len) {
  int i = len - 1, sum = 0, n;
  // Digits are taken in pairs from the right: the first doubled, the second as is.
  for (; len > 0; len--) {
    n = (array[i] - '0') * 2;
    i--;
    len--;
    if (n >= 10) {
      // A doubled digit of 10 to 18 is replaced by its digit sum; for example, 16 becomes 7.
      n = n - 9;
    }
    sum += n;
    if (len > 0) {
      sum += array[i] - '0';
      i--;
    }
  }
  // Example "123": 3*2=6, plus 2, plus 1*2=2 gives a sum of 10. n is then 10, which maps to '0'.
  n = 10 - sum % 10;
  if (n == 10) {
    n = 0;
  }
  return (char)(n + '0');
}

/**
 * Example "123": 3*2 + 2*3 + 1*4 = 16, 16 % 11 = 5, so the digit is 11-5 = 6.
 */
public static char mod11CheckDigit(char[] array, int len) {
  int i = len - 1, sum = 0, n = 2;
  // Weights 2..7 are applied cyclically from the rightmost digit.
  for (; len > 0; len--) {
    if (n > 7) {
      n = 2;
    }
    sum += (array[i] - '0') * n;
    i--;
    n++;
  }
  n = sum % 11;
  // For these remainders 11 - n would be 11 or 10, which is not a single digit, so they map to
  // '0'.
  if (n == 0 || n == 1) {
    return '0';
  }
  return (char)(11 - n + '0');
}

/**
 * Checks only the first length chars. The check-digit position is not tested.
 */
public static boolean prefixIsNumeric(char[] prefix, int length) {
  int i;
  for (i = 0; i < length; i++) {
    if (prefix[i] < '0' || prefix[i] > '9') {
      return false;
    }
  }
  return true;
}

/**
 * Returns the length of a data item in bytes.
 * 
 * 
 * @param pgm
 *          the program
 * @param dataItem
 *          the data item
 * @return the length of the data item in bytes
 * @throws InvalidIndexException
 *           if an array index is too large or too small
 * @throws ResourceAccessException
 * @throws UserOverflowException
 */
public static Bin4Int $eglbytes(App pgm, JavartDataItem dataItem)
  throws InvalidIndexException, ResourceAccessException, UserOverflowException {
  Bin4Int result = new Bin4Int("bytes()", pgm, null, 1, 1, 0, 0, 0);
  EZEBYTES(pgm, dataItem, result, 0);
  return result;
}

/**
 * Returns the length of a data item in bytes.
 * 
 * @param pgm
 *          the program
 * @param dataItem
 *          the data item
 * @param index
 *          the subscript for the data item
 * @return the length of the data item in bytes
 * @throws InvalidIndexException
 *           if an array index is too large or too small
 * @throws ResourceAccessException
 * @throws UserOverflowException
 */
public static Bin4Int $eglbytes(App pgm, JavartDataItem dataItem, int index)
  throws InvalidIndexException, ResourceAccessException, UserOverflowException {
  Bin4Int result = new Bin4Int("bytes()", pgm, null, 1, 1, 0, 0, 0);
  EZEBYTES(pgm, dataItem, result, 0);
  return result;
}

/**
 * Returns the element size of a Javart dynamic array in bytes.
 * 
 * @param pgm
 *          the program
 * @param dynamicArray
 *          the dynamic array
 * @return the element size of the dynamic array in bytes
 * @throws InvalidIndexException
 *           if an array index is too large or too small
 * @throws ResourceAccessException
 * @throws UserOverflowException
 */
public static Bin4Int $eglbytes(App pgm, DynamicArray dynamicArray)
  throws InvalidIndexException, ResourceAccessException, UserOverflowException {
  Bin4Int result = new Bin4Int("bytes()", pgm, null, 1, 1, 0, 0, 0);
  EZEBYTES(pgm, dynamicArray, result, 0);
  return result;
}

/**
 * Returns the length of a Javart record in bytes.
 * 
 * @param pgm
 *          the program
 * @param record
 *          the record
 * @return the length of the record in bytes
 * @throws InvalidIndexException
 *           if an array index is too large or too small
 * @throws ResourceAccessException
 * @throws UserOverflowException
 */
public static Bin4Int $eglbytes(App pgm, JavartRecord record)
  throws InvalidIndexException, ResourceAccessException, UserOverflowException {
  Bin4Int result = new Bin4Int("bytes()", pgm, null, 1, 1, 0, 0, 0);
  EZEBYTES(pgm, record, result, 0);
  return result;
}
}
