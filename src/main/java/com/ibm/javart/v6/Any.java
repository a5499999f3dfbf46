/*
 * Holds a dynamically typed value: each assignment builds or copies a concrete Content chosen by
 * the runtime type of the argument, and most reads and writes are forwarded to it. A null value
 * means unset, and forwarding methods throw VGJ0016E through checkValueSet until something is
 * assigned. The slot position from containerPosition is kept and pushed into each new value. The
 * byte form is the value's class name, two zero bytes, then the value's own bytes, which
 * setFromBytes strips before handing the rest to the existing value.
 */
package com.ibm.javart.v6;

import com.ibm.javart.v6.forms.TuiField;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;

public class Any extends ContentImpl {
  private String name;
  private App app;
  private Container container;
  /**
   * Null until assigned and again after setContentInitial or an empty byte array; most methods
   * treat null as an error.
   */
  private Content value;
  /**
   * Last position given to containerPosition, kept so each replacement value built in setContent
   * gets the same position.
   */
  private int pos;

  public Any(String name, App app, Container container) {
    this.name = name;
    this.app = app;
    this.container = container;

    if (container != null)
      container.addContent(this);
  }

  public App getApp() {
    return app;
  }

  public void setApp(App newApp) {
    app = newApp;

    if (value != null) {
      value.setApp(app);
    }
  }

  public Container getContainer() {
    return container;
  }

  public String getName() {
    return name;
  }

  /**
   * The position is stored as well as forwarded, so a value assigned later still receives it.
   */
  public void containerPosition(int pos) {
    this.pos = pos;
    if (value != null)
      value.containerPosition(pos);
  }

  public Content get(String key) throws DynamicAccessException, ResourceAccessException {
    checkValueSet();
    return value.get(key);
  }

  public Content getAt(int index) throws JavartException {
    checkValueSet();
    return value.getAt(index);
  }

  public void setContent(int index, Object o) throws JavartException {
    checkValueSet();
    value.setContent(index, o);
  }

  public void setContent(int index, long l) throws JavartException {
    checkValueSet();
    value.setContent(index, l);
  }

  public void setContent(Object o) throws JavartException {
    // Long is widened to BigInteger so every integral input goes through the same
    // valueFromBigInteger conversion.
    if (o instanceof Long)
      setFromBigInteger(BigInteger.valueOf(((Long)o).longValue()));
    else if (o instanceof BigInteger)
      setFromBigInteger((BigInteger)o);
    else if (o instanceof BigNumber)
      setFromBigNumber((BigNumber)o);
    else if (o instanceof BigDecimal) {
      BigDecimal bd = (BigDecimal)o;
      try {
        // If the BigDecimal cannot become a BigNumber, the value becomes a numeric zero first so
        // handleUserOverflow has an item to act on, and it gets the original decimal text.
        setFromBigNumber(new BigNumber(bd));
      }
      catch(BigNumberException bnx) {
        // if there was an error converting the big decimal to a big number
        setFromBigNumber(NumericItem.BIG_NUMBER_ZERO);
        ((NumericItem)value).handleUserOverflow(bd.toString());
      }
    }
    else if(o instanceof String) {
      // A String gets a fresh JavartString carrying this slot's name, app and container, filled at
      // index 0.
      JavartString newValue = new JavartString(name,app,container);
      newValue.assign(0, (String)o);
      value= newValue;
    }
    else if (o instanceof Any) {
      // Assigning another Any copies its inner value, not the wrapper; if the other is unset, this
      // one becomes unset too.
      Any other = (Any) o;
      if (other.value != null)
        value = other.value.copy(container);
      else
        value = null;
    }
    else if (o instanceof IntervalDFValue) {
      // Each date, time and interval value kind gets a fresh item of its matching type, assigned
      // at index 0.
      IntervalDF newValue = new IntervalDF(name, app, container, 1, 1, 0, 0, 0, 0);
      newValue.assign(0, (IntervalDFValue)o);
      value = newValue;
    }
    else if (o instanceof IntervalYMValue) {
      IntervalYM newValue = new IntervalYM(name, app, container, 1, 1, 0, 0, 0, 0);
      newValue.assign(0, (IntervalYMValue)o);
      value = newValue;
    }
    else if (o instanceof DateValue) {
      JavartDate newValue = new JavartDate(name, app, container, 1, 1, 0, 0, 0, 0);
      newValue.assign(0, (DateValue)o);
      value = newValue;
    }
    else if (o instanceof TimeValue) {
      JavartTime newValue = new JavartTime(name, app, container, 1, 1, 0, 0, 0, 0);
      newValue.assign(0, (TimeValue)o);
      value = newValue;
    }
    else if (o instanceof TimestampValue) {
      JavartTimestamp newValue = new JavartTimestamp(name, app, container, 1, 1, 0, 0, 0, 0);
      newValue.assign(0, (TimestampValue)o);
      value = newValue;
    }
    else if (o instanceof Content)
      value = ((Content)o).copy(container);
    else
      throw new DynamicAccessException(this, "VGJ0010E", new Object[] { getName(), JavartUtil.asString(o) });
    
    // Reapplies the stored slot position, since every branch above replaces the value object.
    if (value != null)
      value.containerPosition(pos);
  }

  private void setFromBigInteger(BigInteger bi) throws JavartException {
    value = JavartUtil.valueFromBigInteger(name, bi, app, container);
  }
  
  private void setFromBigNumber(BigNumber bn) throws JavartException {
    value = JavartUtil.valueFromBigNumber(name, bn, app, container);
  }
  
  /**
   * Same path as a Long passed to setContent(Object).
   */
  public void setContent(long l) throws JavartException {
    setFromBigInteger(BigInteger.valueOf(l));
    value.containerPosition(pos);
  }

  public int compareTo(Object o) throws JavartException {
    checkValueSet();
    return value.compareTo(o);
  }

  public int compareTo(long l) throws JavartException {
    checkValueSet();
    return value.compareTo(l);
  }

  public boolean contains(int startIndex, long l) throws JavartException {
    checkValueSet();
    return value.contains(startIndex, l);
  }

  public boolean contains(int startIndex, Object o) throws JavartException {
    checkValueSet();
    return value.contains(startIndex, o);
  }

  public Object getContent() throws JavartException {
    checkValueSet();
    return value.getContent();
  }

  public Object getContent(int index) throws JavartException {
    checkValueSet();
    return value.getContent(index);
  }

  public Object getActualContent() throws JavartException {
    return getContent();
  }

  public String getContentString() throws JavartException {
    checkValueSet();
    return value.getContentString();
  }

  public Object getContentInPlus() throws JavartException {
    checkValueSet();
    return value.getContentInPlus();
  }

  public TuiField getContentsTuiField() throws DynamicAccessException {
    checkValueSet();
    return value.getContentsTuiField();
  }

  public void setContentNull() throws JavartException {
    checkValueSet();
    value.setContentNull();
  }

  public void setContentEmpty() throws JavartException {
    // Unlike most setters, an unset value is not an error here; the call does nothing.
    if (value != null)
      value.setContentEmpty();
  }

  public void setContentNullOrEmpty() throws JavartException {
    if (value != null)
      value.setContentNullOrEmpty();
  }
  public void setContentPosition() throws JavartException {
    checkValueSet();
    value.setContentPosition();
  }

  /**
   * Drops the value, so it is unset again and the next checked access throws VGJ0016E.
   */
  public void setContentInitial() throws JavartException {
    value = null;
  }

  public String getContentSubstring(int startSubString, int endSubString)
    throws DynamicAccessException, InvalidIndexException, ResourceAccessException, DataFormatException {
    checkValueSet();
    return value.getContentSubstring(startSubString, endSubString);
  }

  public void setContentSubstring(int startSubString, int endSubString, Object o) throws JavartException {
    checkValueSet();
    value.setContentSubstring(startSubString, endSubString, o);
  }
  
  public boolean isa(String type) {
    // Reports false for an unset value instead of throwing.
    if (value == null)
      return false;
    return value.isa(type);
  }

  public String getAttributes() {
    return "any";
  }

  public byte[] getBytes(int byteOrder) throws Exception {
    return getBytes(byteOrder, null);
  }

  public byte[] getBytes(int byteOrder, String enc) throws Exception {
    // An unset value is written as zero bytes, which setFromBytes reads back as unset.
    if (value == null)
      return new byte[0];

    char[] chars = value.getClass().getName().toCharArray();
    byte[] className = new byte[chars.length * 2];
    int i, j;
    // Writes each char of the class name as two bytes, high then low; for example "a.B" becomes 00
    // 61 00 2E 00 42, and the 00 00 written next marks its end.
    for (i = 0, j = 0; i < chars.length; i++, j += 2) {
      className[j] = (byte)(chars[i] >> 8);
      className[j+1] = (byte)(chars[i]);
    }

    ByteArrayOutputStream baos = new ByteArrayOutputStream(100);
    baos.write(className);
    baos.write(0);
    baos.write(0);

    if (enc != null)
      baos.write(value.getBytes(byteOrder, enc));
    else
      baos.write(value.getBytes(byteOrder));

    return baos.toByteArray();
  }

  public byte[] getDescription(int byteOrder) throws Exception {
    checkValueSet();
    return value.getDescription(byteOrder);
  }

  public void setFromBytes(byte[] bytes, int byteOrder) throws Exception {
    // An empty array unsets the value, matching what getBytes writes for an unset value.
    if (bytes.length == 0) {
      value = null;
      return;
    }

    // The class name in the input is never used to build a value, so an unset slot ignores the
    // bytes.
    if (value == null)
      return;

    int i;
    // Finds the first pair of adjacent zero bytes; for the "a.B" example, with header 00 61 00 2E
    // 00 42 00 00, i stops at 6.
    for (i = 0; (i + 1) < bytes.length && !(bytes[i] == 0 && bytes[i+1] == 0); i++);
    if (!(i + 1 < bytes.length)) {
      // no separator found
      return;
    }

    // The payload starts after the two zero bytes; for that example with 10 input bytes, 10 - (6 +
    // 2) = 2 bytes go to the value.
    byte[] valueBytes = new byte[bytes.length - (i + 2)];
    if (valueBytes.length > 0)
      System.arraycopy(bytes, i + 2, valueBytes, 0, valueBytes.length);

    value.setFromBytes(valueBytes, byteOrder);
  }

  /**
   * Same parsing as the version without an encoding, but the encoding is passed on to the value.
   */
  public void setFromBytes(byte[] bytes, int byteOrder, String enc) throws Exception {
    if (bytes.length == 0) {
      value = null;
      return;
    }

    if (value == null)
      return;

    int i;
    for (i = 0; (i + 1) < bytes.length && !(bytes[i] == 0 && bytes[i+1] == 0); i++);
    if (!(i + 1 < bytes.length)) {
      // no separator found
      return;
    }

    byte[] valueBytes = new byte[bytes.length - (i + 2)];
    if (valueBytes.length > 0)
      System.arraycopy(bytes, i + 2, valueBytes, 0, valueBytes.length);

    value.setFromBytes(valueBytes, byteOrder, enc);
  }

  public boolean invalidOnCall() {
    return true;
  }

  /**
   * The new Any registers itself in the target container, and its value is copied into that same
   * container.
   */
  public Content copy(Container container) throws JavartException {
    Any copy = new Any(name, app, container);
    if (value != null)
      copy.value = value.copy(container);
    return copy;
  }

  private void checkValueSet() throws DynamicAccessException {
    if (value == null)
      throw new DynamicAccessException(this, "VGJ0016E", new Object[] { getName() });
  }

  /**
   * True only for a set value whose attributes start with "ref " but not with "ref []".
   */
  public boolean isRef() {
    if (value == null) {
      return false;
    }

    String attrs = value.getAttributes();
    return attrs.startsWith("ref ") && !attrs.startsWith("ref []");
  }

  public boolean isNil() throws DynamicAccessException {
    checkValueSet();
    return value.isNil();
  }

  public boolean isNull(int index) throws JavartException {
    // The index is ignored; the whole value is asked whether it is null.
    checkValueSet();
    return value.isNull();
  }

  public void setNil() throws DynamicAccessException {
    checkValueSet();
    value.setNil();
  }

  public Ref setActualContent(Content c) throws JavartException {
    // Any assignment through this method is rejected with VGJ0010E.
    throw new DynamicAccessException(this, "VGJ0010E", new Object[] { getName(), JavartUtil.asString(c) });
  }

  public void setValue(Content val) {
    // Stores the given object directly: no copy and no position push, unlike setContent.
    value = val;
  }

  public Content getValue() {
    return value;
  }
}
