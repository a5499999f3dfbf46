package egl.ui.gateway;

/**
 * Helper for UIGatewayRecord. It builds the JSON and form data name maps on first use and has no
 * JSON conversion of its own.
 */
public class UIGatewayRecord_Helper extends com.ibm.javart.util.JavartRecordHelper {

  private static final long serialVersionUID = 70L;

  /**
   * The constructor.
   */
  public UIGatewayRecord_Helper(com.ibm.javart.resources.Program ezeProgram) {
    // The program reference is transient, so it is not written when the helper is serialized.
    this.ezeProgram = ezeProgram;
  }

  /**
   * The eze parent program.
   */
  transient protected com.ibm.javart.resources.Program ezeProgram;

  private java.util.Calendar ezeCalendar;

  /**
   * An empty JSON string node.
   */
  private static final com.ibm.javart.json.StringNode EMPTY_STRING_NODE = new com.ibm.javart.json.StringNode("", true);

  /**
   * A JSON numeric node of value zero.
   */
  private static final com.ibm.javart.json.IntegerNode ZERO_NUMERIC_NODE = new com.ibm.javart.json.IntegerNode(0);

  /**
   * No JSON representation is produced for this record.
   * @param ezeTarget the container from which to construct a JSON value
   * @return always null
   */
  public com.ibm.javart.json.ValueNode toJSON(com.ibm.javart.Container ezeTarget) throws com.ibm.javart.JavartException {
    return null;
  }

  /**
   * Does nothing for this record.
   * @param ezeSource the JSON object carrying the values
   * @param ezeTarget the container to populate.
   */
  public void fromJSON(com.ibm.javart.json.ValueNode ezeSource, com.ibm.javart.Container ezeTarget) throws com.ibm.javart.JavartException {
  }

  /**
   * Get the JSON name for a member (MemberBinding) using the name as used in the binding.
   * @param bindingName the MemberBinding sub-type name.
   * @return the JSON name as used in JSON objects.
   */
  public String getJsonFieldName(String bindingName) {
    // The map is filled only on the first call, with each member mapped to its own name, before
    // the superclass lookup runs.
    if (jsonNames == null) {
      jsonNames = new java.util.HashMap<String, String>();
      this.jsonNames.put("uiProgramName", "uiProgramName");
      this.jsonNames.put("data", "data");
      this.jsonNames.put("dataEncoding", "dataEncoding");
      this.jsonNames.put("terminated", "terminated");
    }
    return super.getJsonFieldName(bindingName);
  }

  /**
   * Get the form data name for a member (MemberBinding) using the name as used in the binding.
   * @param bindingName the MemberBinding sub-type name.
   * @return the form data name as used in a request.
   */
  public String getFormDataFieldName(String bindingName) {
    // The map is filled only on the first call, with each member mapped to its own name, before
    // the superclass lookup runs.
    if (formDataNames == null) {
      formDataNames = new java.util.HashMap<String, String>();
      formDataNames.put("uiProgramName", "uiProgramName");
      formDataNames.put("data", "data");
      formDataNames.put("dataEncoding", "dataEncoding");
      formDataNames.put("terminated", "terminated");
    }
    return super.getFormDataFieldName(bindingName);
  }
}
