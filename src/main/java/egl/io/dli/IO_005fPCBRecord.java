/*
 * Maps a fixed 61-position record onto named fields and exposes each field through getter and
 * setter pairs. Each constructor creates the overlay items in layout order and registers them with
 * add. The numeric and hex sub-fields are given positions that fall inside the ranges of the two
 * filler fields, and two inner bean classes expose those sub-fields. Most setters report the
 * change through ezeProgram._setModified, reject null, and then store the value with Assign.run.
 * The getters read the items directly, and the _AsString getters pass the text through
 * StrLib.clip. clone rebuilds every item so that the copy refers to its own items.
 */
package egl.io.dli;

import com.ibm.javart.CharValue;
import com.ibm.javart.Container;
import com.ibm.javart.HexValue;
import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.NumericValue;
import com.ibm.javart.OverlayCharItem;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.OverlayHexItem;
import com.ibm.javart.OverlayIntItem;
import com.ibm.javart.OverlayNumericItem;
import com.ibm.javart.OverlaySmallNumericItem;
import com.ibm.javart.SmallNumericValue;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.resources.Program;

import java.math.BigDecimal;

/**
 * The layout has 8 positions of terminal name, 2 of filler, 2 of status code, 8 of filler and 4 of
 * sequence number, then three 8-position names, 12 of filler and 1 indicator: 8+2+2+8+4+8+8+8+12+1
 * = 61, the length both constructors pass to super.
 */
public class IO_005fPCBRecord extends OverlayContainer {

  /**
   * Serial version UID
   */
  private static final long serialVersionUID = 70L;

  public CharValue terminalName;

  public CharValue ezeFiller1;

  /**
   * Two positions at 10..11, between ezeFiller1 (8..9) and ezeFiller2 (12..19).
   */
  public CharValue statusCode;

  /**
   * Eight-position filler at 12..19; ezeFiller2__localDate starts at 12 and ezeFiller2__localTime
   * at 16, so both sub-fields sit inside it, four positions each.
   */
  public CharValue ezeFiller2;

  public SmallNumericValue ezeFiller2__localDate;

  public SmallNumericValue ezeFiller2__localTime;

  /**
   * Integer item at 20; msgOutDescName starts at 24, so it spans positions 20..23.
   */
  public IntValue inputMsgSeqNum;

  public CharValue msgOutDescName;

  public CharValue userid;

  public CharValue groupName;

  /**
   * Twelve-position filler at 48..59 that holds currentDate at 48, currentTime at 52 and utcOffset
   * at 58, which take 4, 6 and 2 positions.
   */
  public CharValue ezeFiller3;

  public SmallNumericValue ezeFiller3__currentDate;

  public NumericValue ezeFiller3__currentTime;

  public HexValue ezeFiller3__utcOffset;

  /**
   * Single position at 60, the last of the 61.
   */
  public CharValue userIdIndicator;

  /**
   * Created by getezeFiller2 on its first call and reused after that.
   */
  private ezeFiller2Bean_ ezeFiller2Bean;

  private ezeFiller3Bean_ ezeFiller3Bean;

  /**
   * Builds the same layout as the anonymous overload, but the two numbers before each signature
   * string differ (for example 0 and 8 for ezeFiller1), and the named char items pass true as
   * their third flag.
   */
  public IO_005fPCBRecord(String name,Container parent, Program program, int nullStatus, String signature) throws JavartException {
    // Passes 20 and 61 to the base class, whereas the anonymous overload passes 61 twice; 61
    // equals the summed field lengths.
    super(name,parent, nullStatus, 20, 61);
    signature(signature);
    this.ezeProgram = program;
    // The last number before each signature string is the item's start position: terminalName
    // covers 0..7, so ezeFiller1 starts at 8, and so on through the record.
    terminalName = new OverlayCharItem("terminalName", this, -2, 8, true, true, true, 0, 0, "C8;");
    add(terminalName);
    ezeFiller1 = new OverlayCharItem("*", this, -2, 2, true, true, true, 0, 8, "C2;");
    add(ezeFiller1);
    statusCode = new OverlayCharItem("statusCode", this, -2, 2, true, true, true, 0, 10, "C2;");
    add(statusCode);
    ezeFiller2 = new OverlayCharItem("*", this, -2, 8, true, false, false, 0, 12, "C8;");
    add(ezeFiller2);
    // Starts at 12, the same position as ezeFiller2, so the date reuses the filler's first four
    // positions instead of taking new space.
    ezeFiller2__localDate = new OverlaySmallNumericItem("*.localDate", this, -2, 7, (byte) 8, true, false, 0, 12, "d7:0;");
    add(ezeFiller2__localDate);
    ezeFiller2__localTime = new OverlaySmallNumericItem("*.localTime", this, -2, 7, (byte) 8, true, false, 4, 16, "d7:0;");
    add(ezeFiller2__localTime);
    // Starts at 20, where ezeFiller2 ends (12 + 8).
    inputMsgSeqNum = new OverlayIntItem("inputMsgSeqNum", this, -2, true, true, 8, 20, "I;");
    add(inputMsgSeqNum);
    msgOutDescName = new OverlayCharItem("msgOutDescName", this, -2, 8, true, true, true, 8, 24, "C8;");
    add(msgOutDescName);
    userid = new OverlayCharItem("userid", this, -2, 8, true, true, true, 8, 32, "C8;");
    add(userid);
    groupName = new OverlayCharItem("groupName", this, -2, 8, true, true, true, 8, 40, "C8;");
    add(groupName);
    // Declared as one 12-position char item, even though the three sub-items after it divide the
    // same range 48..59.
    ezeFiller3 = new OverlayCharItem("*", this, -2, 12, true, false, false, 8, 48, "C12;");
    add(ezeFiller3);
    ezeFiller3__currentDate = new OverlaySmallNumericItem("*.currentDate", this, -2, 7, (byte) 8, true, false, 8, 48, "d7:0;");
    add(ezeFiller3__currentDate);
    ezeFiller3__currentTime = new OverlayNumericItem("*.currentTime", this, -2, 11, (byte) 8, true, false, 12, 52, "d11:0;");
    add(ezeFiller3__currentTime);
    // The X4 item spans 58..59, which leaves 60 for userIdIndicator.
    ezeFiller3__utcOffset = new OverlayHexItem("*.utcOffset", this, -2, 4, true, false, 18, 58, "X4;");
    add(ezeFiller3__utcOffset);
    userIdIndicator = new OverlayCharItem("userIdIndicator", this, -2, 1, true, true, true, 20, 60, "C1;");
    add(userIdIndicator);
  }

  /**
   * Default instance bound to a dummy program; the -2 null status is the same value each item
   * passes for its own null status.
   */
  public IO_005fPCBRecord() throws JavartException {
    this("IO_005fPCBRecord", null, Program._dummyProgram(), -2, "Tdli/IO_PCBRecord;");
  }

  /**
   * Produces the same item layout as the first constructor; the anonymous flag is never read, and
   * choosing this overload only changes the numbers and flags passed to super and to each item.
   */
  public IO_005fPCBRecord(String name,Container parent, Program program, int nullStatus, boolean anonymous, String signature) throws JavartException {
    // Passes 61 twice, where the first constructor passes 20 and 61.
    super(name,parent, nullStatus, 61, 61);
    signature(signature);
    this.ezeProgram = program;
    // Here each item gets its start position twice (0 and 0, 8 and 8, 12 and 12, and so on), and
    // the named char items get false as their third flag.
    terminalName = new OverlayCharItem("terminalName", this, -2, 8, true, true, false, 0, 0, "C8;");
    add(terminalName);
    ezeFiller1 = new OverlayCharItem("*", this, -2, 2, true, true, false, 8, 8, "C2;");
    add(ezeFiller1);
    statusCode = new OverlayCharItem("statusCode", this, -2, 2, true, true, false, 10, 10, "C2;");
    add(statusCode);
    ezeFiller2 = new OverlayCharItem("*", this, -2, 8, true, false, false, 12, 12, "C8;");
    add(ezeFiller2);
    ezeFiller2__localDate = new OverlaySmallNumericItem("*.localDate", this, -2, 7, (byte) 8, true, false, 12, 12, "d7:0;");
    add(ezeFiller2__localDate);
    ezeFiller2__localTime = new OverlaySmallNumericItem("*.localTime", this, -2, 7, (byte) 8, true, false, 16, 16, "d7:0;");
    add(ezeFiller2__localTime);
    inputMsgSeqNum = new OverlayIntItem("inputMsgSeqNum", this, -2, true, false, 20, 20, "I;");
    add(inputMsgSeqNum);
    msgOutDescName = new OverlayCharItem("msgOutDescName", this, -2, 8, true, true, false, 24, 24, "C8;");
    add(msgOutDescName);
    userid = new OverlayCharItem("userid", this, -2, 8, true, true, false, 32, 32, "C8;");
    add(userid);
    groupName = new OverlayCharItem("groupName", this, -2, 8, true, true, false, 40, 40, "C8;");
    add(groupName);
    ezeFiller3 = new OverlayCharItem("*", this, -2, 12, true, false, false, 48, 48, "C12;");
    add(ezeFiller3);
    ezeFiller3__currentDate = new OverlaySmallNumericItem("*.currentDate", this, -2, 7, (byte) 8, true, false, 48, 48, "d7:0;");
    add(ezeFiller3__currentDate);
    ezeFiller3__currentTime = new OverlayNumericItem("*.currentTime", this, -2, 11, (byte) 8, true, false, 52, 52, "d11:0;");
    add(ezeFiller3__currentTime);
    ezeFiller3__utcOffset = new OverlayHexItem("*.utcOffset", this, -2, 4, true, false, 58, 58, "X4;");
    add(ezeFiller3__utcOffset);
    userIdIndicator = new OverlayCharItem("userIdIndicator", this, -2, 1, true, true, false, 60, 60, "C1;");
    add(userIdIndicator);
  }

  /**
   * Copies the record one field at a time in layout order. Each item is cloned, pointed at the
   * copy with setContainer, and added to the copy, so the copy's typed fields refer to its own
   * items and not to the original's.
   */
  public Object clone() throws CloneNotSupportedException {
    IO_005fPCBRecord result = (IO_005fPCBRecord) super.clone();
    result.terminalName = (CharValue) terminalName.clone();
    ((OverlayCharItem) result.terminalName).setContainer(result);
    // Added only after setContainer, so the item is registered with the copy already set as its
    // container; every field below repeats this clone, setContainer and add sequence.
    result.add(result.terminalName);
    result.ezeFiller1 = (CharValue) ezeFiller1.clone();
    ((OverlayCharItem) result.ezeFiller1).setContainer(result);
    result.add(result.ezeFiller1);
    result.statusCode = (CharValue) statusCode.clone();
    ((OverlayCharItem) result.statusCode).setContainer(result);
    result.add(result.statusCode);
    result.ezeFiller2 = (CharValue) ezeFiller2.clone();
    ((OverlayCharItem) result.ezeFiller2).setContainer(result);
    result.add(result.ezeFiller2);
    result.ezeFiller2__localDate = (SmallNumericValue) ezeFiller2__localDate.clone();
    ((OverlaySmallNumericItem) result.ezeFiller2__localDate).setContainer(result);
    result.add(result.ezeFiller2__localDate);
    result.ezeFiller2__localTime = (SmallNumericValue) ezeFiller2__localTime.clone();
    ((OverlaySmallNumericItem) result.ezeFiller2__localTime).setContainer(result);
    result.add(result.ezeFiller2__localTime);
    result.inputMsgSeqNum = (IntValue) inputMsgSeqNum.clone();
    ((OverlayIntItem) result.inputMsgSeqNum).setContainer(result);
    result.add(result.inputMsgSeqNum);
    result.msgOutDescName = (CharValue) msgOutDescName.clone();
    ((OverlayCharItem) result.msgOutDescName).setContainer(result);
    result.add(result.msgOutDescName);
    result.userid = (CharValue) userid.clone();
    ((OverlayCharItem) result.userid).setContainer(result);
    result.add(result.userid);
    result.groupName = (CharValue) groupName.clone();
    ((OverlayCharItem) result.groupName).setContainer(result);
    result.add(result.groupName);
    result.ezeFiller3 = (CharValue) ezeFiller3.clone();
    ((OverlayCharItem) result.ezeFiller3).setContainer(result);
    result.add(result.ezeFiller3);
    result.ezeFiller3__currentDate = (SmallNumericValue) ezeFiller3__currentDate.clone();
    ((OverlaySmallNumericItem) result.ezeFiller3__currentDate).setContainer(result);
    result.add(result.ezeFiller3__currentDate);
    result.ezeFiller3__currentTime = (NumericValue) ezeFiller3__currentTime.clone();
    ((OverlayNumericItem) result.ezeFiller3__currentTime).setContainer(result);
    result.add(result.ezeFiller3__currentTime);
    result.ezeFiller3__utcOffset = (HexValue) ezeFiller3__utcOffset.clone();
    ((OverlayHexItem) result.ezeFiller3__utcOffset).setContainer(result);
    result.add(result.ezeFiller3__utcOffset);
    result.userIdIndicator = (CharValue) userIdIndicator.clone();
    ((OverlayCharItem) result.userIdIndicator).setContainer(result);
    result.add(result.userIdIndicator);
    // Returns the copy with all fifteen items rebuilt.
    return result;
  }

  /**
   * A non-static inner class, so each instance reads the enclosing record's ezeFiller2 sub-items
   * and ezeProgram; it presents localDate and localTime as BigDecimal properties.
   */
  public class ezeFiller2Bean_ {
    public BigDecimal getlocalDate() throws JavartException {
      return BigDecimal.valueOf(ezeFiller2__localDate.getValue(ezeProgram));
    }
    public void setlocalDate(BigDecimal value) throws JavartException {
      // _setModified runs before the null check, so a null value is still handed to it before
      // NullPointerException is thrown and nothing is assigned.
      ezeProgram._setModified(IO_005fPCBRecord.this,"*.localDate", ezeFiller2__localDate, value);
      if (value == null) {
        throw new NullPointerException();
      }
      Assign.run(ezeProgram, ezeFiller2__localDate, value);
    }
    public BigDecimal getlocalTime() throws JavartException {
      return BigDecimal.valueOf(ezeFiller2__localTime.getValue(ezeProgram));
    }
    public void setlocalTime(BigDecimal value) throws JavartException {
      ezeProgram._setModified(IO_005fPCBRecord.this,"*.localTime", ezeFiller2__localTime, value);
      if (value == null) {
        throw new NullPointerException();
      }
      Assign.run(ezeProgram, ezeFiller2__localTime, value);
    }
  }

  /**
   * Returns the item's text as stored; getterminalName_AsString is the variant that passes it
   * through StrLib.clip.
   */
  public String getterminalName() {
    return terminalName.getValueAsString();
  }

  /**
   * Shared pattern of the named string setters: report the change with the field name through
   * _setModified, throw NullPointerException on null, then store through Assign.run.
   */
  public void setterminalName(String value) throws JavartException {
    ezeProgram._setModified(this,"terminalName", terminalName, value);
    if (value == null) {
      throw new NullPointerException();
    }
    Assign.run(ezeProgram, terminalName, value);
  }

  /**
   * Reads the same text as getterminalName and returns the result of egl__core__StrLib.clip on it.
   */
  public String getterminalName_AsString() throws JavartException {
    return this.ezeProgram.egl__core__StrLib.clip(this.ezeProgram,this.terminalName.getValueAsString());
  }

  /**
   * Delegates to setterminalName, so the same change report and null rule apply, and no clipping
   * happens on the way in.
   */
  public void setterminalName_AsString(String value) throws JavartException {
    this.setterminalName(value);
  }

  public String getezeFiller1() {
    return ezeFiller1.getValueAsString();
  }

  /**
   * Unlike the named fields, this filler setter makes no _setModified call; it runs only the null
   * check and Assign.run.
   */
  public void setezeFiller1(String value) throws JavartException {
    if (value == null) {
      throw new NullPointerException();
    }
    Assign.run(ezeProgram, ezeFiller1, value);
  }

  public String getstatusCode() {
    return statusCode.getValueAsString();
  }

  public void setstatusCode(String value) throws JavartException {
    ezeProgram._setModified(this,"statusCode", statusCode, value);
    if (value == null) {
      throw new NullPointerException();
    }
    Assign.run(ezeProgram, statusCode, value);
  }

  /**
   * Same clip-on-read pattern as getterminalName_AsString, applied to the two-position status
   * code.
   */
  public String getstatusCode_AsString() throws JavartException {
    return this.ezeProgram.egl__core__StrLib.clip(this.ezeProgram,this.statusCode.getValueAsString());
  }

  public void setstatusCode_AsString(String value) throws JavartException {
    this.setstatusCode(value);
  }

  /**
   * Creates the bean lazily on the first call and returns the same instance afterwards.
   */
  public ezeFiller2Bean_ getezeFiller2() {
    if (ezeFiller2Bean == null) {
      ezeFiller2Bean = new ezeFiller2Bean_();
    }
    return ezeFiller2Bean;
  }

  public int getinputMsgSeqNum() {
    return inputMsgSeqNum.getValue();
  }

  /**
   * Calls neither _setModified nor a null check, since an int cannot be null;
   * setinputMsgSeqNum_AsInteger is the variant that reports the change.
   */
  public void setinputMsgSeqNum(int value) throws JavartException {
    Assign.run(ezeProgram, inputMsgSeqNum, value);
  }

  public Integer getinputMsgSeqNum_AsInteger() {
    return new Integer(inputMsgSeqNum.getValue());
  }

  /**
   * Reports the boxed value to _setModified first, then rejects null, then assigns.
   */
  public void setinputMsgSeqNum_AsInteger(Integer value) throws JavartException {
    ezeProgram._setModified(this,"inputMsgSeqNum", inputMsgSeqNum, value);
    if (value == null) {
      throw new NullPointerException();
    }
    Assign.run(ezeProgram, inputMsgSeqNum, value);
  }

  public String getmsgOutDescName() {
    return msgOutDescName.getValueAsString();
  }

  public void setmsgOutDescName(String value) throws JavartException {
    ezeProgram._setModified(this,"msgOutDescName", msgOutDescName, value);
    if (value == null) {
      throw new NullPointerException();
    }
    Assign.run(ezeProgram, msgOutDescName, value);
  }

  public String getmsgOutDescName_AsString() throws JavartException {
    return this.ezeProgram.egl__core__StrLib.clip(this.ezeProgram,this.msgOutDescName.getValueAsString());
  }

  public void setmsgOutDescName_AsString(String value) throws JavartException {
    this.setmsgOutDescName(value);
  }

  public String getuserid() {
    return userid.getValueAsString();
  }

  public void setuserid(String value) throws JavartException {
    ezeProgram._setModified(this,"userid", userid, value);
    if (value == null) {
      throw new NullPointerException();
    }
    Assign.run(ezeProgram, userid, value);
  }

  public String getuserid_AsString() throws JavartException {
    return this.ezeProgram.egl__core__StrLib.clip(this.ezeProgram,this.userid.getValueAsString());
  }

  public void setuserid_AsString(String value) throws JavartException {
    this.setuserid(value);
  }

  public String getgroupName() {
    return groupName.getValueAsString();
  }

  public void setgroupName(String value) throws JavartException {
    ezeProgram._setModified(this,"groupName", groupName, value);
    if (value == null) {
      throw new NullPointerException();
    }
    Assign.run(ezeProgram, groupName, value);
  }

  public String getgroupName_AsString() throws JavartException {
    return this.ezeProgram.egl__core__StrLib.clip(this.ezeProgram,this.groupName.getValueAsString());
  }

  public void setgroupName_AsString(String value) throws JavartException {
    this.setgroupName(value);
  }

  /**
   * Same lazy pattern as getezeFiller2, here for the bean over ezeFiller3's three sub-fields.
   */
  public ezeFiller3Bean_ getezeFiller3() {
    if (ezeFiller3Bean == null) {
      ezeFiller3Bean = new ezeFiller3Bean_();
    }
    return ezeFiller3Bean;
  }

  public String getuserIdIndicator() {
    return userIdIndicator.getValueAsString();
  }

  public void setuserIdIndicator(String value) throws JavartException {
    ezeProgram._setModified(this,"userIdIndicator", userIdIndicator, value);
    if (value == null) {
      throw new NullPointerException();
    }
    Assign.run(ezeProgram, userIdIndicator, value);
  }

  public String getuserIdIndicator_AsString() throws JavartException {
    return this.ezeProgram.egl__core__StrLib.clip(this.ezeProgram,this.userIdIndicator.getValueAsString());
  }

  public void setuserIdIndicator_AsString(String value) throws JavartException {
    this.setuserIdIndicator(value);
  }

  /**
   * A non-static inner bean over the three sub-items placed inside ezeFiller3: currentDate and
   * currentTime are returned as BigDecimal, and utcOffset as a byte array.
   */
  public class ezeFiller3Bean_ {
    public BigDecimal getcurrentDate() throws JavartException {
      return BigDecimal.valueOf(ezeFiller3__currentDate.getValue(ezeProgram));
    }
    public void setcurrentDate(BigDecimal value) throws JavartException {
      ezeProgram._setModified(IO_005fPCBRecord.this,"*.currentDate", ezeFiller3__currentDate, value);
      if (value == null) {
        throw new NullPointerException();
      }
      Assign.run(ezeProgram, ezeFiller3__currentDate, value);
    }
    public BigDecimal getcurrentTime() throws JavartException {
      return BigDecimal.valueOf(ezeFiller3__currentTime.getValue(ezeProgram));
    }
    public void setcurrentTime(BigDecimal value) throws JavartException {
      ezeProgram._setModified(IO_005fPCBRecord.this,"*.currentTime", ezeFiller3__currentTime, value);
      if (value == null) {
        throw new NullPointerException();
      }
      Assign.run(ezeProgram, ezeFiller3__currentTime, value);
    }
    public byte[] getutcOffset() {
      return ezeFiller3__utcOffset.getValue();
    }
    /**
     * As with the numeric bean setters, _setModified receives the array before null is rejected.
     */
    public void setutcOffset(byte[] value) throws JavartException {
      ezeProgram._setModified(IO_005fPCBRecord.this,"*.utcOffset", ezeFiller3__utcOffset, value);
      if (value == null) {
        throw new NullPointerException();
      }
      Assign.run(ezeProgram, ezeFiller3__utcOffset, value);
    }
  }

  /**
   * Reads the same item as ezeFiller2Bean_.getlocalDate in the same way, so both return equal
   * values.
   */
  public BigDecimal getezeFiller2__localDate() throws JavartException {
    return BigDecimal.valueOf(ezeFiller2__localDate.getValue(ezeProgram));
  }

  /**
   * Unlike ezeFiller2Bean_.setlocalDate, this direct setter does not call _setModified; it only
   * checks for null and assigns.
   */
  public void setezeFiller2__localDate(BigDecimal value) throws JavartException {
    if (value == null) {
      throw new NullPointerException();
    }
    Assign.run(ezeProgram, ezeFiller2__localDate, value);
  }

  public BigDecimal getezeFiller2__localTime() throws JavartException {
    return BigDecimal.valueOf(ezeFiller2__localTime.getValue(ezeProgram));
  }

  /**
   * Same as the localDate setter: a null check and Assign.run, with no _setModified call.
   */
  public void setezeFiller2__localTime(BigDecimal value) throws JavartException {
    if (value == null) {
      throw new NullPointerException();
    }
    Assign.run(ezeProgram, ezeFiller2__localTime, value);
  }

  public BigDecimal getezeFiller3__currentDate() throws JavartException {
    return BigDecimal.valueOf(ezeFiller3__currentDate.getValue(ezeProgram));
  }

  /**
   * Writes the same item as ezeFiller3Bean_.setcurrentDate but without its _setModified call.
   */
  public void setezeFiller3__currentDate(BigDecimal value) throws JavartException {
    if (value == null) {
      throw new NullPointerException();
    }
    Assign.run(ezeProgram, ezeFiller3__currentDate, value);
  }

  public BigDecimal getezeFiller3__currentTime() throws JavartException {
    return BigDecimal.valueOf(ezeFiller3__currentTime.getValue(ezeProgram));
  }

  public void setezeFiller3__currentTime(BigDecimal value) throws JavartException {
    if (value == null) {
      throw new NullPointerException();
    }
    Assign.run(ezeProgram, ezeFiller3__currentTime, value);
  }

  /**
   * Returns ezeFiller3__utcOffset.getValue(), exactly as ezeFiller3Bean_.getutcOffset does.
   */
  public byte[] getezeFiller3__utcOffset() {
    return ezeFiller3__utcOffset.getValue();
  }

  /**
   * Rejects null before assigning; like the other direct sub-field setters, it makes no
   * _setModified call.
   */
  public void setezeFiller3__utcOffset(byte[] value) throws JavartException {
    if (value == null) {
      throw new NullPointerException();
    }
    Assign.run(ezeProgram, ezeFiller3__utcOffset, value);
  }

}
