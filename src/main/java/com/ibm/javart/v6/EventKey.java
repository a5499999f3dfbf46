package com.ibm.javart.v6;

/**
 * EventKey instances provide methods for testing the keyboard key used by an
 * interactive program. <br>
 * The <code>isXXX()</code> methods return whether the current key is the named
 * key. The <code>setXXX()</code> methods set the current key.
 * 
 */
public class EventKey {

/** the ENTER key */
public static final int ENTER = 0;
/** the Program Access 1 key */
public static final int PA1 = 1;
/** the Program Access 2 key */
public static final int PA2 = 2;
/** the Program Access 3 key */
public static final int PA3 = 3;
/** the Program Function 1 key */
public static final int PF1 = 4;
/** the Program Function 2 key */
public static final int PF2 = 5;
/** the Program Function 3 key */
public static final int PF3 = 6;
/** the Program Function 4 key */
public static final int PF4 = 7;
/** the Program Function 5 key */
public static final int PF5 = 8;
/** the Program Function 6 key */
public static final int PF6 = 9;
/** the Program Function 7 key */
public static final int PF7 = 10;
/** the Program Function 8 key */
public static final int PF8 = 11;
/** the Program Function 9 key */
public static final int PF9 = 12;
/** the Program Function 10 key */
public static final int PF10 = 13;
/** the Program Function 11 key */
public static final int PF11 = 14;
/** the Program Function 12 key */
public static final int PF12 = 15;
/** the Program Function 13 key */
public static final int PF13 = 16;
/** the Program Function 14 key */
public static final int PF14 = 17;
/** the Program Function 15 key */
public static final int PF15 = 18;
/** the Program Function 16 key */
public static final int PF16 = 19;
/** the Program Function 17 key */
public static final int PF17 = 20;
/** the Program Function 18 key */
public static final int PF18 = 21;
/** the Program Function 19 key */
public static final int PF19 = 22;
/** the Program Function 20 key */
public static final int PF20 = 23;
/** the Program Function 21 key */
public static final int PF21 = 24;
/** the Program Function 22 key */
public static final int PF22 = 25;
/** the Program Function 23 key */
public static final int PF23 = 26;
/** the Program Function 24 key */
public static final int PF24 = 27;
/**
 * Holds one of the constants above. setKey does not check the range, so other values can be
 * stored; they match no isXXX() test.
 */
private int key;

/** True if the current key is marked as a bypass key. */
private boolean isBypassKey;

/**
 * Construct an EventKey and set it to ENTER.
 */
public EventKey() {
  // Going through setKey also leaves the bypass flag cleared.
  setKey(ENTER);
}

/**
 * Return whether this key is marked as a bypass key.
 * 
 * @return true if the key is a bypass key
 */
public boolean isBypass() {
  return isBypassKey;
}

/**
 * Return as a boolean whether this key is ENTER.
 * 
 * @return true if the key is ENTER
 */
public boolean isEnter() {
  return key == ENTER;
}

/**
 * Return as a boolean whether this key is PA1, PA2 or PA3.
 * 
 * @return true if the key is PA
 */
public boolean isPA() {
  // Relies on PA1 to PA3 being the consecutive values 1 to 3.
  return PA1 <= key && key <= PA3;
}

/**
 * Return as a boolean whether this key is PA1.
 * 
 * @return true if the key is PA1
 */
public boolean isPA1() {
  return key == PA1;
}

/**
 * Return as a boolean whether this key is PA2.
 * 
 * @return true if the key is PA2
 */
public boolean isPA2() {
  return key == PA2;
}

/**
 * Return as a boolean whether this key is PA3.
 * 
 * @return true if the key is PA3
 */
public boolean isPA3() {
  return key == PA3;
}

/**
 * Return as a boolean whether this key is one of PF1-PF24.
 * 
 * @return true if the key is PF
 */
public boolean isPF() {
  // Relies on PF1 to PF24 being the consecutive values 4 to 27. Renumbering the constants breaks
  // this range test.
  return PF1 <= key && key <= PF24;
}

/**
 * Return as a boolean whether this key is PF1.
 * 
 * @return true if the key is PF1
 */
public boolean isPF1() {
  return key == PF1;
}

/**
 * Return as a boolean whether this key is PF10.
 * 
 * @return true if the key is PF10
 */
public boolean isPF10() {
  return key == PF10;
}

/**
 * Return as a boolean whether this key is PF11.
 * 
 * @return true if the key is PF11
 */
public boolean isPF11() {
  return key == PF11;
}

/**
 * Return as a boolean whether this key is PF12.
 * 
 * @return true if the key is PF12
 */
public boolean isPF12() {
  return key == PF12;
}

/**
 * Return as a boolean whether this key is PF13.
 * 
 * @return true if the key is PF13
 */
public boolean isPF13() {
  return key == PF13;
}

/**
 * Return as a boolean whether this key is PF14.
 * 
 * @return true if the key is PF14
 */
public boolean isPF14() {
  return key == PF14;
}

/**
 * Return as a boolean whether this key is PF15.
 * 
 * @return true if the key is PF15
 */
public boolean isPF15() {
  return key == PF15;
}

/**
 * Return as a boolean whether this key is PF16.
 * 
 * @return true if the key is PF16
 */
public boolean isPF16() {
  return key == PF16;
}

/**
 * Return as a boolean whether this key is PF17.
 * 
 * @return true if the key is PF17
 */
public boolean isPF17() {
  return key == PF17;
}

/**
 * Return as a boolean whether this key is PF18.
 * 
 * @return true if the key is PF18
 */
public boolean isPF18() {
  return key == PF18;
}

/**
 * Return as a boolean whether this key is PF19.
 * 
 * @return true if the key is PF19
 */
public boolean isPF19() {
  return key == PF19;
}

/**
 * Return as a boolean whether this key is PF2.
 * 
 * @return true if the key is PF2
 */
public boolean isPF2() {
  return key == PF2;
}

/**
 * Return as a boolean whether this key is PF20.
 * 
 * @return true if the key is PF20
 */
public boolean isPF20() {
  return key == PF20;
}

/**
 * Return as a boolean whether this key is PF21.
 * 
 * @return true if the key is PF21
 */
public boolean isPF21() {
  return key == PF21;
}

/**
 * Return as a boolean whether this key is PF22.
 * 
 * @return true if the key is PF22
 */
public boolean isPF22() {
  return key == PF22;
}

/**
 * Return as a boolean whether this key is PF23.
 * 
 * @return true if the key is PF23
 */
public boolean isPF23() {
  return key == PF23;
}

/**
 * Return as a boolean whether this key is PF24.
 * 
 * @return true if the key is PF24
 */
public boolean isPF24() {
  return key == PF24;
}

/**
 * Return as a boolean whether this key is PF3.
 * 
 * @return true if the key is PF3
 */
public boolean isPF3() {
  return key == PF3;
}

/**
 * Return as a boolean whether this key is PF4.
 * 
 * @return true if the key is PF4
 */
public boolean isPF4() {
  return key == PF4;
}

/**
 * Return as a boolean whether this key is PF5.
 * 
 * @return true if the key is PF5
 */
public boolean isPF5() {
  return key == PF5;
}

/**
 * Return as a boolean whether this key is PF6.
 * 
 * @return true if the key is PF6
 */
public boolean isPF6() {
  return key == PF6;
}

/**
 * Return as a boolean whether this key is PF7.
 * 
 * @return true if the key is PF7
 */
public boolean isPF7() {
  return key == PF7;
}

/**
 * Return as a boolean whether this key is PF8.
 * 
 * @return true if the key is PF8
 */
public boolean isPF8() {
  return key == PF8;
}

/**
 * Return as a boolean whether this key is PF9.
 * 
 * @return true if the key is PF9
 */
public boolean isPF9() {
  return key == PF9;
}

/**
 * Set whether this key is a bypass key.
 * 
 * @param flag
 *          <code>true</code> to mark the key as a bypass key,
 *          <code>false</code> otherwise
 */
public void setBypass(boolean flag) {
  // Call this after setKey, since setKey clears the flag.
  isBypassKey = flag;
}

/**
 * Set this key to one of the class constants and clear the bypass flag.
 * 
 * @param value
 *          the key to set
 */
public void setKey(int value) {
  // Each new key clears the bypass flag, so a bypass mark applies only to the key that was current
  // when it was set.
  key = value;
  isBypassKey = false;
}

/**
 * Return a String describing the current key.
 * 
 * @return the key name
 */
public String toString() {
  // The tests follow numeric order 0 to 27, and each value matches exactly one test.
  if (isEnter()) {
    return "ENTER";
  }
  if (isPA1()) {
    return "PA1";
  }
  if (isPA2()) {
    return "PA2";
  }
  if (isPA3()) {
    return "PA3";
  }
  if (isPF1()) {
    return "PF1";
  }
  if (isPF2()) {
    return "PF2";
  }
  if (isPF3()) {
    return "PF3";
  }
  if (isPF4()) {
    return "PF4";
  }
  if (isPF5()) {
    return "PF5";
  }
  if (isPF6()) {
    return "PF6";
  }
  if (isPF7()) {
    return "PF7";
  }
  if (isPF8()) {
    return "PF8";
  }
  if (isPF9()) {
    return "PF9";
  }
  if (isPF10()) {
    return "PF10";
  }
  if (isPF11()) {
    return "PF11";
  }
  if (isPF12()) {
    return "PF12";
  }
  if (isPF13()) {
    return "PF13";
  }
  if (isPF14()) {
    return "PF14";
  }
  if (isPF15()) {
    return "PF15";
  }
  if (isPF16()) {
    return "PF16";
  }
  if (isPF17()) {
    return "PF17";
  }
  if (isPF18()) {
    return "PF18";
  }
  if (isPF19()) {
    return "PF19";
  }
  if (isPF20()) {
    return "PF20";
  }
  if (isPF21()) {
    return "PF21";
  }
  if (isPF22()) {
    return "PF22";
  }
  if (isPF23()) {
    return "PF23";
  }
  if (isPF24()) {
    return "PF24";
  }
  // Values outside 0 to 27 have no name and give an empty string.
  return "";
}
}
