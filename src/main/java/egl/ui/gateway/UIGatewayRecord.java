package egl.ui.gateway;

import com.ibm.javart.StringItem;

public class UIGatewayRecord extends com.ibm.javart.Container {

  private static final long serialVersionUID = 70L;

  /**
   * The constructor.
   */
  public UIGatewayRecord() throws com.ibm.javart.JavartException {
    // Builds a standalone record with no owner, named and signed as itself, using a program
    // instance looked up by the record name.
    this("UIGatewayRecord", null, com.ibm.javart.util.ServiceUtilities.programInstance("UIGatewayRecord", false), -2, "Tegl/ui/gateway/UIGatewayRecord;");
  }

  /**
   * @argument name the eze name of this Container
   * @argument owner the eze parent of this Container
   * @argument ezeProgram the eze parent program
   * @argument nullStatus the default nullStatus for this Container
   * @argument sig the eze signature for this Container
   */
  public UIGatewayRecord(String name, com.ibm.javart.Container owner, com.ibm.javart.resources.Program ezeProgram, int nullStatus, String sig) throws com.ibm.javart.JavartException {
    super(name, owner, nullStatus);
    this.signature(sig);
    this.ezeProgram = ezeProgram;

    // add items which are primitives
    this.uiProgramName = new StringItem("uiProgramName", -2, "S;");
    // Keep the add order in step with the field position comments and with clone, which re-adds
    // the items in the same order.
    this.add(this.uiProgramName);
    // data and dataEncoding start with null status -1, which getdata reports as null;
    // uiProgramName and terminated use -2.
    this.data = new StringItem("data", -1, "?S;");
    this.add(this.data);
    this.dataEncoding = new com.ibm.javart.IntItem("dataEncoding", -1, "?I;");
    this.add(this.dataEncoding);
    this.terminated = new com.ibm.javart.BooleanItem("terminated", -2, "0;");
    this.add(this.terminated);
  }

  /**
   * Clone this object.
   * @return a clone of this object.
   */
  public Object clone() throws CloneNotSupportedException {
    // Each item is replaced by its own copy and added to the clone, so the clone does not share
    // items with this record.
    UIGatewayRecord clone = (UIGatewayRecord) super.clone();

    // clone primitives
    clone.uiProgramName = (com.ibm.javart.StringValue) this.uiProgramName.clone();
    clone.add(clone.uiProgramName);
    clone.data = (com.ibm.javart.StringValue) this.data.clone();
    clone.add(clone.data);
    clone.dataEncoding = (com.ibm.javart.IntValue) this.dataEncoding.clone();
    clone.add(clone.dataEncoding);
    clone.terminated = (com.ibm.javart.BooleanValue) this.terminated.clone();
    clone.add(clone.terminated);

    return clone;
  }

  public com.ibm.javart.StringValue uiProgramName; // uiProgramName@0
  public com.ibm.javart.StringValue data; // data@1
  public com.ibm.javart.IntValue dataEncoding; // dataEncoding@2
  public com.ibm.javart.BooleanValue terminated; // terminated@3

  /**
   * Get uiProgramName.
   * @return uiProgramName
   */
  public String getUIProgramName() {
    return this.uiProgramName.getValue();
  }

  /**
   * Set ezeValue in the target item.
   * @param value the value for uiProgramName.
   */
  public void setUIProgramName(String value) throws com.ibm.javart.JavartException {
    // _setModified runs before the null check, so a null value is still reported before the
    // NullPointerException is thrown.
    this.ezeProgram._setModified(this, "uiProgramName", this.uiProgramName, value);
    if (value == null)
       throw new NullPointerException();

    com.ibm.javart.operations.Assign.run(this.ezeProgram, this.uiProgramName, value);
  }

  /**
   * Get uiProgramName, clipped.
   * @return uiProgramName
   */
  public String getUIProgramName_AsString() throws com.ibm.javart.JavartException {
    // Returns the stored value passed through StrLib clip; getUIProgramName returns it unclipped.
    return this.ezeProgram.egl__core__StrLib.clip(this.ezeProgram, this.uiProgramName.getValue());
  }

  /**
   * Set ezeValue in the target item.
   * @param value the value for uiProgramName.
   */
  public void setUIProgramName_AsString(String value) throws com.ibm.javart.JavartException {
    this.ezeProgram._setModified(this, "uiProgramName", this.uiProgramName, value);
    // Unlike setUIProgramName, a null value here is assigned as Null.NULL instead of throwing.
    if (value == null) {
      com.ibm.javart.operations.Assign.run(this.ezeProgram, this.uiProgramName, com.ibm.javart.ref.Null.NULL);
    } else {
      com.ibm.javart.operations.Assign.run(this.ezeProgram, this.uiProgramName, value);
    }
  }

  /**
   * Get data.
   * @return data
   */
  public String getdata() {
    // Null status -1 is returned as Java null instead of the stored value.
    if (this.data.getNullStatus() == -1) {
      return null;
    } else {
      return this.data.getValue();
    }
  }

  /**
   * Set ezeValue in the target item.
   * @param value the value for data.
   */
  public void setdata(String value) throws com.ibm.javart.JavartException {
    this.ezeProgram._setModified(this, "data", this.data, value);
    if (value == null) {
      com.ibm.javart.operations.Assign.run(this.ezeProgram, this.data, com.ibm.javart.ref.Null.NULL);
    } else {
      com.ibm.javart.operations.Assign.run(this.ezeProgram, this.data, value);
    }
  }

  /**
   * Get data, clipped.
   * @return data
   */
  public String getdata_AsString() throws com.ibm.javart.JavartException {
    // Unlike getdata, the null status is not checked here; the stored value is clipped either way.
    return this.ezeProgram.egl__core__StrLib.clip(this.ezeProgram, this.data.getValue());
  }

  /**
   * Set ezeValue in the target item.
   * @param value the value for data.
   */
  public void setdata_AsString(String value) throws com.ibm.javart.JavartException {
    this.ezeProgram._setModified(this, "data", this.data, value);
    if (value == null) {
      com.ibm.javart.operations.Assign.run(this.ezeProgram, this.data, com.ibm.javart.ref.Null.NULL);
    } else {
      com.ibm.javart.operations.Assign.run(this.ezeProgram, this.data, value);
    }
  }

  /**
   * Get dataEncoding.
   * @return dataEncoding
   */
  public int getdataEncoding() {
    return this.dataEncoding.getValue();
  }

  /**
   * Set ezeValue in the target item.
   * @param value the value for dataEncoding.
   */
  public void setdataEncoding(int value) throws com.ibm.javart.JavartException {
    // A primitive int cannot be null, and this setter does not call _setModified.
    com.ibm.javart.operations.Assign.run(this.ezeProgram, this.dataEncoding, value);
  }

  /**
   * Get dataEncoding as an Integer.
   * @return dataEncoding
   */
  public Integer getdataEncoding_AsInteger() {
    return new Integer(this.dataEncoding.getValue());
  }

  /**
   * Set ezeValue in the target item.
   * @param value the value for dataEncoding.
   */
  public void setdataEncoding_AsInteger(Integer value) throws com.ibm.javart.JavartException {
    this.ezeProgram._setModified(this, "dataEncoding", this.dataEncoding, value);
    if (value == null)
       throw new NullPointerException();

    com.ibm.javart.operations.Assign.run(this.ezeProgram, this.dataEncoding, value);
  }

  /**
   * Get terminated.
   * @return terminated
   */
  public boolean getterminated() {
    return this.terminated.getValue();
  }

  /**
   * Set ezeValue in the target item.
   * @param value the value for terminated.
   */
  public void setterminated(boolean value) throws com.ibm.javart.JavartException {
    // A primitive boolean cannot be null, and this setter does not call _setModified.
    com.ibm.javart.operations.Assign.run(this.ezeProgram, this.terminated, value);
  }

  /**
   * Get terminated as a Boolean.
   * @return terminated
   */
  public Boolean getterminated_AsBoolean() {
    return new Boolean(this.terminated.getValue());
  }

  /**
   * Set ezeValue in the target item.
   * @param value the value for terminated.
   */
  public void setterminated_AsBoolean(Boolean value) throws com.ibm.javart.JavartException {
    this.ezeProgram._setModified(this, "terminated", this.terminated, value);
    // A null Boolean throws, after the modification has already been reported.
    if (value == null)
       throw new NullPointerException();

    com.ibm.javart.operations.Assign.run(this.ezeProgram, this.terminated, value);
  }

  /**
   * Get the helper.
   * @return the JavartRecordHelper for this container.
   */
  public com.ibm.javart.util.JavartRecordHelper helper() {
    // The helper is created on the first call and the same instance is returned afterwards.
    if (this.ezeHelper == null) this.ezeHelper = new UIGatewayRecord_Helper(this.ezeProgram);
    return this.ezeHelper;
  }

}
