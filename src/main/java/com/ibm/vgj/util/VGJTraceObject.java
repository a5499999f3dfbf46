package com.ibm.vgj.util;

import com.ibm.vgj.wgs.VGJUtil;

/**
 * Abstract class for handling Trace output.
 * <p>
 * Trace Object Usage
 * <br>1. Derive a class from VGJTraceObject.
 * <br>2. In the derived class constructor, set isOpen.
 * <br>3. In the derived class, implement put, close, and getName.
 * <br>4. Instantiate the derived class object.
 * <br>5. For each trace method printing the output, call 'putBytes' if the
 *        output will be in binary format. Else, call 'put' with the text.
 * <p>
 * @see com.ibm.vgj.util.VGJTraceFile
 * @see com.ibm.vgj.util.VGJTraceStderr
 * @see com.ibm.vgj.util.VGJTraceStdout
 * @see com.ibm.vgj.util.VGJTraceURL
 */


public abstract class VGJTraceObject
{
  public static final String COPYRIGHT   = "(C) Copyright Examplesoft 1999, 2000";
  public static final String VERSION = "4.5";

  protected boolean isOpen = false;   // Indicates if the device is open.


  /**
   * Take the text string and put the current date and time
   * at the start of the text. This allows output to include
   * this header without having to make numerous calls to
   * obtain the current date&time.
   *
   * @param aText the text to add date&time to
   * @return the formatted String
   */
  public String addHeaderToText( String aText )
  {
    // The header format is "(" date, space, time "> " then the text.
    return ("(" + com.ibm.vgj.wgs.VGJUtil.getCurrentDate()
                + " "
                + com.ibm.vgj.wgs.VGJUtil.getCurrentTime()
                + "> "
                + aText);
  }


  /**
   * Text string representing a tracing action
   * to output.
   *
   * @param aText Buffer containing text to be output.
   */
  public abstract void    put(String aText);


  /**
   * Close the device.  Close the trace facility so that no more
   * output is written to it.
   */
  public abstract void    close();


  protected void finalize()
  {
    // Subclasses must let close run more than once, since it may already have been called before
    // finalization.
    this.close();
    return;
  }


  /**
   * Return the name of the output device.
   *
   * @return the name of the output device
   */
  public abstract String  getName();


  /**
   * Binary data buffer representing a tracing action
   * to output. Note that the position of a putBytes call
   * dictates the relative position of this putBytes output
   * versus other trace text.
   *
   * @param data data buffer containing the binary (such as hex) data
   */
  public void putBytes(byte[] data)
  {
    // A null array throws NullPointerException here.
    this.putBytes(data, data.length);
  }


  /**
   * Binary data buffer (with size) representing a tracing action
   * to output. Note that the position of a putBytes call
   * dictates the relative position of this putBytes output
   * versus other trace text.
   *
   * @param data Buffer containing the binary (such as hex) data to be output.
   * @param length size of the buffer containing binary (such as hex) data
   */
  public void putBytes(byte[] data, int length)
  {
    int i = 0;      // counter of total bytes processed
    int offset = 0; // counter of current line bytes processed

    int startIdx = 0; // offset of the current line within the data

    // The first line starts with one space; later lines start empty because the group separator
    // supplies that space.
    StringBuffer thisLine = new StringBuffer(" ");
    String thisStr;
    int numDigits;
    String spaces;

    // Split into lines of 16 bytes
    for (i = 0; i < length; i++)
    {
      // A full line is printed only when the next byte arrives, so the last line, full or partial,
      // is always printed after the loop.
      if (16 == offset)
      {
        // Output the completed line of 16 bytes.
        if (startIdx < 16)
        {
          // Offset in hex will be 1 digit, so allow 3 spaces to insert
          // into format string for following data line.
          numDigits = 0;
        }
        else if (startIdx < 256)
        {
          // Offset in hex will be 2 digits, so only allow 2 spaces to insert
          // into format string for following data line.
          numDigits = 1;
        }
        else if (startIdx < 4096)
        {
          // Offset in hex will be 3 digits, so only allow 1 space to insert
          // into format string for following data line.
          numDigits = 2;
        }
        else
        {
          // Offset in hex will be 4 digits, so no spaces need to insert into
          // format string for following data line.
          numDigits = 3;
        }
        // The offset is padded to four columns; for example startIdx 0x20 has two hex digits and
        // gets two leading spaces.
        spaces = "   ".substring(numDigits);

        // The text column is decoded with the platform default charset, so non-text bytes may show
        // as arbitrary characters.
        thisStr = new String(data, i - 16, 16);
        this.put(spaces
             + Integer.toHexString(startIdx)
             + " |"
             + thisLine
             + " | "
             + thisStr);

        thisLine    = new StringBuffer("");
        offset      = 0;
        startIdx += 16;
      }
      // Separate groups of 4 bytes with a space.
      if (0 == (i % 4) && i > 0)
      {
        thisLine.append(' ');
      }
      // Check if leading zero required
      if ((0xFF & data[i]) < 0x10)
      {
        thisLine.append('0');
      }
      offset++;
      thisLine.append(Integer.toHexString(0xFF & data[i]));
    }

    if (0 < offset)
    {
      if (offset < 16)
      {
        // Fill remaining bytes with space to line up output for string
        // representation.
        spaces = "                                   ";
        if (0 == (offset % 4))
        {
          numDigits = 0;
        }
        else
        {
          numDigits = 4 - (offset % 4);
        }
        // Padding lines up the text column: each missing byte takes 2 characters and each missing
        // group of 4 takes 9, counting its separator; for example 5 bytes leaves 3 missing bytes
        // (6) and 2 whole groups (18), so 24 spaces.
        thisLine.append(spaces.substring(0,
                          (2 * numDigits) + (9 * (3 - ((offset - 1) / 4)))));
      }
      // After the loop i equals length, so this takes the last offset bytes.
      thisStr = new String(data, i - offset, offset);

      if (startIdx < 16)
      {
        // Offset in hex will be 1 digit, so allow 3 spaces to insert
        // into format string for following data line.
        numDigits = 0;
      }
      else if (startIdx < 256)
      {
        // Offset in hex will be 2 digits, so only allow 2 spaces to insert
        // into format string for following data line.
        numDigits = 1;
      }
      else if (startIdx < 4096)
      {
        // Offset in hex will be 3 digits, so only allow 1 space to insert
        // into format string for following data line.
        numDigits = 2;
      }
      else
      {
        // Offset in hex will be 4 digits, so no spaces need to insert into
        // format string for following data line.
        numDigits = 3;
      }
      spaces = "   ".substring(numDigits);

      this.put(spaces
           + Integer.toHexString(startIdx)
           + " |"
           + thisLine
           + " | "
           + thisStr);
    }

    return;
  }
}
