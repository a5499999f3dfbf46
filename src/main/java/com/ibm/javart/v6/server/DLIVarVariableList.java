/*
 * Gives a debugger read and write access, by name, to fifteen DLI and CICS system variables that
 * live as fields on a ServerApp. getVariables publishes the names, and getAttributes,
 * toDebugString and assignDebugValue each map a name to the matching ServerApp field through the
 * same chain of exact, case-sensitive string tests. Nothing is cached: each call reads the field
 * at that moment. Names outside the list give an empty string from the read methods and a built
 * error message from assignDebugValue.
 */
package com.ibm.javart.v6.server;

import com.ibm.javart.v6.JavartUtil;

/**
 * Provides debugger access to the DLIVar system variables of a server
 * application.
 */
public class DLIVarVariableList implements VariableList {

  /**
   * Comma-separated names returned by getVariables. Each entry must match a branch in all three
   * dispatch methods; a name listed here but not handled there would read back as an empty string.
   */
  private static final String EZE_NAMES = "cicsCondition,cicsError,cicsRestart,commitOnConverse,"
    + "dbdName,handleHardDliErrors,keyArea,keyAreaLen,numSensitiveSegs,pcbs,procOptions,psbName,"
    + "segmentLevel,segmentName,statusCode";

  /**
   * The application whose system-variable fields every lookup reads or writes.
   */
  private ServerApp serverApp;

  /**
   * Constructor.
   */
  public DLIVarVariableList(ServerApp newApp) {
    this.serverApp = newApp;
  }

  /**
   * Tests names with equals on field, so a null field throws NullPointerException rather than
   * falling through to the empty-string result.
   */
  public String getAttributes(String field) {
    if (field.equals("cicsCondition")) {
      return serverApp.ezeCicsCondition.getAttributes();
    }
    if (field.equals("cicsError")) {
      return serverApp.ezeCicsError.getAttributes();
    }
    if (field.equals("cicsRestart")) {
      return serverApp.ezeCicsRestart.getAttributes();
    }
    if (field.equals("commitOnConverse")) {
      return serverApp.ezeCommitOnConverse.getAttributes();
    }
    if (field.equals("dbdName")) {
      return serverApp.ezeDbdName.getAttributes();
    }
    if (field.equals("handleHardDliErrors")) {
      return serverApp.ezeHandleHardDliErrors.getAttributes();
    }
    if (field.equals("keyArea")) {
      return serverApp.ezeKeyArea.getAttributes();
    }
    if (field.equals("keyAreaLen")) {
      return serverApp.ezeKeyAreaLen.getAttributes();
    }
    if (field.equals("numSensitiveSegs")) {
      return serverApp.ezeNumSensitiveSegs.getAttributes();
    }
    if (field.equals("pcbs")) {
      return serverApp.ezePcbs.getAttributes();
    }
    if (field.equals("procOptions")) {
      return serverApp.ezeProcOptions.getAttributes();
    }
    // psbName is the only listed name not backed by an eze-prefixed field; it maps to EZEDLPSB in
    // all three dispatch methods.
    if (field.equals("psbName")) {
      return serverApp.EZEDLPSB.getAttributes();
    }
    if (field.equals("segmentLevel")) {
      return serverApp.ezeSegmentLevel.getAttributes();
    }
    if (field.equals("segmentName")) {
      return serverApp.ezeSegmentName.getAttributes();
    }
    if (field.equals("statusCode")) {
      return serverApp.ezeStatusCode.getAttributes();
    }
    return "";
  }

  /**
   * The arguments reach each field's assignDebugValue in the order (index, value), not in this
   * method's (value, index) order. Whatever that call returns is passed back unchanged.
   */
  public String assignDebugValue(String field, String value, int index) {
    if (field.equals("cicsCondition")) {
      return serverApp.ezeCicsCondition.assignDebugValue(index, value);
    }

    if (field.equals("cicsError")) {
      return serverApp.ezeCicsError.assignDebugValue(index, value);
    }

    if (field.equals("cicsRestart")) {
      return serverApp.ezeCicsRestart.assignDebugValue(index, value);
    }

    if (field.equals("commitOnConverse")) {
      return serverApp.ezeCommitOnConverse.assignDebugValue(index, value);
    }

    if (field.equals("dbdName")) {
      return serverApp.ezeDbdName.assignDebugValue(index, value);
    }

    if (field.equals("handleHardDliErrors")) {
      return serverApp.ezeHandleHardDliErrors.assignDebugValue(index, value);
    }

    if (field.equals("keyArea")) {
      return serverApp.ezeKeyArea.assignDebugValue(index, value);
    }

    if (field.equals("keyAreaLen")) {
      return serverApp.ezeKeyAreaLen.assignDebugValue(index, value);
    }

    if (field.equals("numSensitiveSegs")) {
      return serverApp.ezeNumSensitiveSegs.assignDebugValue(index, value);
    }

    if (field.equals("pcbs")) {
      return serverApp.ezePcbs.assignDebugValue(index, value);
    }

    if (field.equals("procOptions")) {
      return serverApp.ezeProcOptions.assignDebugValue(index, value);
    }

    if (field.equals("psbName")) {
      return serverApp.EZEDLPSB.assignDebugValue(index, value);
    }

    if (field.equals("segmentLevel")) {
      return serverApp.ezeSegmentLevel.assignDebugValue(index, value);
    }

    if (field.equals("segmentName")) {
      return serverApp.ezeSegmentName.assignDebugValue(index, value);
    }

    if (field.equals("statusCode")) {
      return serverApp.ezeStatusCode.assignDebugValue(index, value);
    }

    // An unknown name does not throw; the error comes back as text. For example, field "foo"
    // yields message VGJ0801E built with "foo" as its only insert.
    return JavartUtil.buildMessage(serverApp.getRunUnit(), "VGJ0801E",
        new String[] { field });
  }

  public String getVariables() {
    return EZE_NAMES;
  }

  /**
   * Static and returns false for every field, including names not in the list.
   */
  public static boolean isModifiable(String field) {
    return false;
  }

  /**
   * Uses the same name-to-field mapping as getAttributes; an unknown name gives an empty string.
   */
  public String toDebugString(String field, int index) {
    if (field.equals("cicsCondition")) {
      return serverApp.ezeCicsCondition.toDebugString(index);
    }

    if (field.equals("cicsError")) {
      return serverApp.ezeCicsError.toDebugString(index);
    }

    if (field.equals("cicsRestart")) {
      return serverApp.ezeCicsRestart.toDebugString(index);
    }

    if (field.equals("commitOnConverse")) {
      return serverApp.ezeCommitOnConverse.toDebugString(index);
    }

    if (field.equals("dbdName")) {
      return serverApp.ezeDbdName.toDebugString(index);
    }

    if (field.equals("handleHardDliErrors")) {
      return serverApp.ezeHandleHardDliErrors.toDebugString(index);
    }

    if (field.equals("keyArea")) {
      // Only keyArea has its debug text trimmed, so leading and trailing blanks do not show in the
      // debugger.
      return serverApp.ezeKeyArea.toDebugString(index).trim();
    }

    if (field.equals("keyAreaLen")) {
      return serverApp.ezeKeyAreaLen.toDebugString(index);
    }

    if (field.equals("numSensitiveSegs")) {
      return serverApp.ezeNumSensitiveSegs.toDebugString(index);
    }

    if (field.equals("pcbs")) {
      return serverApp.ezePcbs.toDebugString(index);
    }

    if (field.equals("procOptions")) {
      return serverApp.ezeProcOptions.toDebugString(index);
    }

    if (field.equals("psbName")) {
      return serverApp.EZEDLPSB.toDebugString(index);
    }

    if (field.equals("segmentLevel")) {
      return serverApp.ezeSegmentLevel.toDebugString(index);
    }

    if (field.equals("segmentName")) {
      return serverApp.ezeSegmentName.toDebugString(index);
    }

    if (field.equals("statusCode")) {
      return serverApp.ezeStatusCode.toDebugString(index);
    }

    return "";
  }

  /**
   * Reports one occurrence for every name, known or not, so the index passed to the other methods
   * is forwarded without being checked against any bound here.
   */
  public int getOccurs(String field) {
    return 1;
  }

  public String getName() {
    return "DLIVar";
  }
}
