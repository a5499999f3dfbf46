/*
 * Holds a run of characters with the bidi flags that describe its layout, and converts it to
 * another layout. The active text is count chars of data from offset; toString, toCharArray and
 * equals read only that window. transform reorders through the transform's BidiOrder and, when the
 * text flag changes, reshapes through its BidiShape, keeping both and two scratch flag sets on the
 * transform for reuse.
 */
package com.ibm.javart.calls.bidi;

import java.io.Serializable;

public class BidiText implements Serializable {

  private static final long serialVersionUID = 70L;
  
  public BidiFlagSet flags;
  public char[] data;
  public int offset;
  public int count;
  
 // Constructor
  public BidiText() {
    this.flags = new BidiFlagSet();
  }
  
  
  /**
   * Keeps the caller's flag set by reference and leaves data null; the other flag-taking
   * constructors copy the flags.
   */
  public BidiText(BidiFlagSet flags) {
    this.flags = flags;
  }
  
  public BidiText(BidiFlagSet flags, char[] data) {
    this(flags, data, 0, data.length, data.length);
  }
  
  /**
   * capacity must be at least count; the chars land at index 0, so offset only picks the source
   * position and this.offset stays 0.
   */
  public BidiText(BidiFlagSet flags, char[] data, int offset, int count, int capacity) {
    this.flags = new BidiFlagSet(flags);
    this.data = new char[capacity];
    System.arraycopy(data, offset, this.data, 0, count);
    this.count = count;
  }
  
  public BidiText(BidiFlagSet flags, String str) {
    this.flags = new BidiFlagSet(flags);
    this.count = str.length();
    this.data = new char[this.count];
    str.getChars(0, this.count, this.data, 0);
  }
  
  public boolean equals(BidiText bidiText) {
    // Watch out for null object
    if (bidiText == null) {
      return false;
    }
    // Check count
    if (this.count != bidiText.count) {
      return false;
    }
    // Check flags
    if (this.flags.value != bidiText.flags.value) {
      return false;
    }
    // Check every value in data[]
    for (int i = 0; i < this.count; i++) {
      if (this.data[this.offset + i] != bidiText.data[bidiText.offset + i]) {
        return false;
      }
    }
    return true;
  }
  
  /**
   * Shares the caller's array without copying, so later changes to it show in this text.
   */
  public void setCharsRef(char[] data, int offset, int count) {
    this.data = data;
    this.offset = offset;
    this.count = count;
    return;
  }
  
  public char[] toCharArray() {
    char[] chars = new char[this.count];
    System.arraycopy(this.data, this.offset, chars, 0, this.count); 
    return chars;
  }
  
  public String toString() {
    return new String(this.data, this.offset, this.count);
  }
  
  public BidiText transform(BidiFlagSet flags) {
    BidiTransform transform = new BidiTransform();
    transform.flags.setAllFlags(flags);
    return transform(transform);
  }
    
  /**
   * The result starts with the transform's flags; ordering always runs, shaping only when source
   * and result text flags differ.
   */
  public BidiText transform(BidiTransform transform) {
    BidiText result = new BidiText();
    result.flags.setAllFlags(transform.flags);
    transform.roundTrip = true;
    if (transform.myOrder == null) {
      transform.myOrder = new BidiOrder();
    }
    transform.myOrder.order(this, result, transform);
    if (this.flags.getText() != result.flags.getText()) {
      if (transform.myShape == null) {
        transform.myShape = new BidiShape();
        transform.flags1 = new BidiFlagSet();
        transform.flags2 = new BidiFlagSet();
      }
      transform.flags1.setAllFlags(this.flags);
      transform.flags2.setAllFlags(result.flags);
      char[] data = null;
      // The shaper takes a whole array, so a window with nonzero offset or spare capacity is
      // copied out first.
      if (result.offset == 0 && result.data.length == result.count) {
        data = result.data;
      }
      else {
        data = new char[result.count];
        System.arraycopy(result.data, result.offset, data, 0, result.count);
      }
      data = transform.myShape.shape(transform.flags1, transform.flags2, data, transform.options);
      // Shaping may change the length, so count follows the shaped array.
      result.count = data.length;
      if (result.offset == 0) {
        result.data = data;
      }
      else {
        // With offset 2, array length 10 and shaped count 9, 11 slots are needed, so a new array
        // keeps the first two chars and takes the shaped text after them.
        if (result.offset + result.count <= result.data.length) {
          System.arraycopy(data, 0, result.data, result.offset, result.count);
        }
        else {
          char[] newData = new char[result.offset + result.count];
          System.arraycopy(result.data, 0, newData, 0, result.offset);
          System.arraycopy(data, 0, newData, result.offset, result.count);
          result.data = newData;
        }
      }
    }
    return result;
  }
  
}
