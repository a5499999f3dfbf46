/*
 * Maps a 12-position record made of an 8-position name followed by an integer at position 8. Both
 * constructors create and add the two items in layout order. clone gives the copy its own items,
 * each re-pointed at the copy.
 */
package egl.io.dli;

import com.ibm.javart.CharValue;
import com.ibm.javart.Container;
import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.OverlayCharItem;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.OverlayIntItem;

public class PSBDataRecord extends OverlayContainer {

  /**
   * Serial version UID
   */
  private static final long serialVersionUID = 70L;

  public CharValue psbName;

  public IntValue psbRef;

  public PSBDataRecord(String name,Container parent) throws JavartException {
    // Passes 0 and 12 to the base class, while the anonymous overload passes 12 and 12; 12 is the
    // 8 name positions plus the integer that starts at 8.
    super(name,parent, 0, 12);
    signature("Tegl/io/dli/PSBDataRecord;");
    psbName = new OverlayCharItem("psbName", this, -2, 8, true, true, true, 0, 0, "C8;");
    add(psbName);
    psbRef = new OverlayIntItem("psbRef", this, -2, true, true, 0, 8, "I;");
    add(psbRef);
  }

  /**
   * The anonymous flag is never read; this overload differs only in the numbers given to super and
   * to psbRef.
   */
  public PSBDataRecord(String name,Container parent, boolean anonymous) throws JavartException {
    super(name,parent, 12, 12);
    signature("Tegl/io/dli/PSBDataRecord;");
    psbName = new OverlayCharItem("psbName", this, -2, 8, true, true, true, 0, 0, "C8;");
    add(psbName);
    psbRef = new OverlayIntItem("psbRef", this, -2, true, true, 8, 8, "I;");
    add(psbRef);
  }

  /**
   * Both items are cloned and pointed at the copy before either one is added, and they are then
   * added in constructor order.
   */
  public Object clone() throws CloneNotSupportedException {
    PSBDataRecord result = (PSBDataRecord) super.clone();
    result.psbName = (CharValue) psbName.clone();
    ((OverlayCharItem) result.psbName).setContainer(result);
    result.psbRef = (IntValue) psbRef.clone();
    ((OverlayIntItem) result.psbRef).setContainer(result);
    result.add(result.psbName);
    result.add(result.psbRef);
    return result;
  }

}
