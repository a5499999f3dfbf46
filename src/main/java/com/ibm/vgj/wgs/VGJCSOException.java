package com.ibm.vgj.wgs;

import com.ibm.vgj.cso.CSOException;

public class VGJCSOException extends VGJException {

  public static final String VERSION="4.5",
                             COPYRIGHT="(C) Copyright IBM Corp. 1999, 2000";
  /**
   * Completion code and message ID are taken from this exception, including when the part's own
   * messageID was given.
   */
  private CSOException csoException;

  /**
   * Uses the message of the underlying exception and traces it when
   * tracing is on.
   *
   * @param   part reference to calling part.
   * @param   exception   the underlying exception.
   */
  public VGJCSOException(VGJ4GLPart part, CSOException exception) {

    // The message of the underlying exception becomes this exception's message, so the trace
    // records the same text.
    super(exception.getMessage());
    csoException = exception;
    VGJTrace trace = part.getApp().getRunUnit().getTrace();
    if (trace.traceIsOn())
      trace.put(getMessage());

  }

  /**
   * Associates the exception with the part's own messageID and inserts.
   *
   * @param   part reference to calling part.
   * @param   messageID MessageID of a message suitable to this throw.
   * @param   messageInserts associated message inserts.
   * @param   exception   the underlying exception.
   */
  public VGJCSOException(VGJ4GLPart part, String messageID, Object[] messageInserts, 
                CSOException exception) {

    // The underlying exception is not passed to super, and so is reached only through
    // csoException.
    super(part, messageID, messageInserts, null);
    csoException = exception;

  }

  /**
   * Uses the message of the underlying exception and traces it when
   * tracing is on in the run unit.
   *
   * @param   runUnit  the calling run unit.
   * @param   exception   the underlying exception.
   */
  public VGJCSOException(VGJRunUnit runUnit, CSOException exception) {

    super(exception.getMessage());
    csoException = exception;
    VGJTrace trace = runUnit.getTrace();
    if (trace.traceIsOn())
      trace.put(getMessage());

  }
  
  public long getCompletionCode() {
    return csoException.getCompletionCode();
  }

  public String getMessageID() {
    return csoException.getMessageID();
  }
}
