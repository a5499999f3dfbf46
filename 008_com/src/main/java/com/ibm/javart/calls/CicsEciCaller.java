package com.ibm.javart.calls;

import com.ibm.ctg.client.ECIRequest;
import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.resources.ExitRunUnit;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RecoverableResource;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.util.ByteStorageUtil;
import com.ibm.javart.util.JavartUtil;

import java.util.ArrayList;

/**
 * CicsEciCaller calls remote programs through CICS ECI and takes part
 * in the commit and rollback of the run unit.
 */
public class CicsEciCaller extends CicsCaller implements Caller, RecoverableResource {
  private static final long serialVersionUID = 70L;
  /**
   * Holds the open unit of work, or null when there is none. handleClientUOW sets it; a successful
   * commit or rollback clears it.
   */
  protected transient TransactionInfo transaction;

  @Override
  public void call(String traceName, JavartSerializable[] args, CallOptions options, Program caller) throws JavartException, ExitRunUnit {
    this.caller = caller;
    this.traceName = traceName;

    // Everything after this uses the finalized options; the options passed in are not read again.
    CallOptions callOptions = CallerUtil.finalizeOptions(options, caller);

    validateCallOptions(caller, this.traceName, callOptions);

    // May store the default conversion table in callOptions, which outputParameters reads again
    // after the call.
    ConversionAttributeSet convAttrSet = CicsCallerUtil.getConvAttrSet(caller, callOptions);

    String applicationName = CicsCallerUtil.getApplicationName(traceName, callOptions.getAlias(), callOptions.getParmForm());
    String programName = CicsCallerUtil.getProgramName(traceName, callOptions.getAlias());

    Trace trace = caller._runUnit().getTrace();
    if (trace.traceIsOn(1)) {
      StringBuilder traceMsg = new StringBuilder();
      traceMsg.append("    CALL cicsEci(");
      traceMsg.append(this.traceName);
      traceMsg.append(' ');
      traceMsg.append('@');
      traceMsg.append(callOptions.getLocation());
      traceMsg.append(')');
      traceMsg.append(JavartUtil.LINE_SEPARATOR);
      traceMsg.append("        Remote User ID: ");
      traceMsg.append(callOptions.getUserId());
      traceMsg.append(JavartUtil.LINE_SEPARATOR);
      // The password is never written to the trace, only a fixed mask.
      traceMsg.append("        Remote Password: ********");
      trace.put(traceMsg.toString());
    }
    if (trace.traceIsOn(32)) {
      trace.put(callOptions);
    }

    ByteStorage[] storageArray = new ByteStorage[args.length];
    byte[][] argBytes = new byte[args.length][];

    try {
      ByteStorageUtil.argsToBytesCso7(caller, args, storageArray, convAttrSet, argBytes);
    } catch (JavartException e1) {
      CallerUtil.paramPassingError(this.traceName, e1, caller);
    }

    // trace the argument bytes
    if (trace.traceIsOn(16)) {
      trace.put("Data before the call.");
      for (int i = 0; i < storageArray.length; i++) {
        trace.put("Argument Data");
        trace.putBytes(argBytes[i]);
      }
    }

    byte[] serverStorage = CicsCallerUtil.buildCommArea(caller, programName, args, argBytes, callOptions, convAttrSet);

    // Any LUW control value other than 1 takes the client path.
    if (callOptions.getLuwControl() == 1) { // SERVER
      serverStorage = this.handleServerUOW(caller._runUnit(), applicationName, serverStorage, callOptions);
    } else { // CLIENT
      serverStorage = this.handleClientUOW(caller._runUnit(), applicationName, serverStorage, callOptions);
    }

    // argBytes is reused here, and its entries are replaced with the sizes returned by the server.
    CicsCallerUtil.outputParameters(caller, programName, serverStorage, args, argBytes, (byte) 1, callOptions);
  }

  @Override
  public void transferCleanup(RunUnit ru, boolean returning) throws JavartException {
    // Nothing is committed or rolled back when the transfer does not return.
    if (returning) {
      commit(ru);
    }
  }

  /**
   * If commit fails, rollBack(ru, false) still clears the transaction and unregisters this caller.
   * Then the commit error is rethrown.
   */
  public void commit(RunUnit ru) throws JavartException {
    if (transaction != null) {
      try {
        commitTransaction(ru, transaction);
        closeConnection(transaction.eciConn, true);
      } catch (JavartException e) {
        try {
          rollBack(ru, false);
        } catch (JavartException ignore) {}
        throw e;
      }
      transaction = null;
    }
    // Unregisters even when no transaction was open.
    ru.unregisterResource(this);
  }

  public void rollback(RunUnit ru) throws JavartException {
    rollBack(ru, true);
  }

  /**
   * Attempts both the rollback and the close, keeping the first error. When that error is thrown,
   * the transaction stays set and this caller stays registered.
   */
  public void rollBack(RunUnit ru, boolean throwException) throws JavartException {
    if (transaction == null) {
      return;
    }
    JavartException chainedEx = null;
    try {
      rollbackTransaction(ru, transaction);
    } catch (JavartException e) {
      chainedEx = e;
    }
    try {
      closeConnection(transaction.eciConn, true);
    } catch (JavartException e) {
      if (chainedEx == null) {
        chainedEx = e;
      }
    }
    if (throwException && chainedEx != null) {
      throw chainedEx;
    }
    transaction = null;
    ru.unregisterResource(this);
  }

  /**
   * Rolls back the open transaction
   * @param ru the run unit
   */
  private void rollbackTransaction(RunUnit ru, TransactionInfo txInfo) throws JavartException {
    // indicate to the server the we are rolling back, and blank the
    // transaction information
    txInfo.transaction.Extend_Mode = 4;
    txInfo.transaction.Program = null;
    callTransaction(ru, txInfo.eciConn, txInfo.transaction);
  }

  public void exit(RunUnit ru) throws JavartException {
    commit(ru);
  }

  // #############################
  // #
  // # Helper methods
  // #
  // #############################

  /**
   * Commit the open ECIRequest
   *
   * @param ru the run unit
   */
  private void commitTransaction(RunUnit ru, TransactionInfo txInfo) throws JavartException {
    // indicate to the server the we are committing, and blank the
    // transaction information
    txInfo.transaction.Extend_Mode = 2;
    txInfo.transaction.Program = null;
    callTransaction(ru, txInfo.eciConn, txInfo.transaction);
  }

  /**
   * Handles running call as an external UOW, listing this caller as a resource
   *
   * @param ru                the current program's run unit
   * @param applicationName   the name used to determine authorization for this call
   * @param message           a byte array representation of the communication area
   * @param options           call options for the call (recall that the location field in the options needs to equal the location field for the Caller)
   *
   * @return                  a byte array representation of the communication area after the call
   */
  public byte[] handleClientUOW(RunUnit ru, String applicationName, byte[] message, CallOptions options) throws JavartException {
    ArrayList resources = ru.getResourceManager().getResourceList(); // resources of this RunUnit
    CicsEciCaller cicsRrsCaller = null; // local caller variable
    TransactionInfo transactionInfo = null;
    ECIRequest transaction = null;

    // search for a CicsEciCaller for this UOW
    for (int i = 0; i < resources.size(); i++) {
      Object next = resources.get(i);
      if (next instanceof CicsEciCaller) {
        cicsRrsCaller = (CicsEciCaller) next;
        if (cicsRrsCaller.transaction.equals(options.getLocation())) {
          break;
        } else {
          cicsRrsCaller = null; // reset
        }
      }
    }

    // Transaction already exists
    if (cicsRrsCaller != null) { // if it exists reuse its transaction information
      transactionInfo = cicsRrsCaller.transaction;
      // Reuses the open transaction's connection, so the call joins the existing unit of work.
      transaction = getTransactionExtended(applicationName, message, options, transactionInfo);
    } else { // Create new transaction information and request
      transactionInfo = new TransactionInfo(null, null, options.getLocation(), options.getServerID());
      transaction = getTransaction(applicationName, message, options, transactionInfo);
    }

    Trace trace = this.caller._runUnit().getTrace();
    if (trace != null && trace.traceIsOn(1)) {
      StringBuilder traceMsg = new StringBuilder();
      traceMsg.append("    Client UnitOfWork(");
      traceMsg.append(applicationName).append(")").append(JavartUtil.LINE_SEPARATOR);
      traceMsg.append("        Remote User ID: ").append(transaction.Userid).append(JavartUtil.LINE_SEPARATOR);
      traceMsg.append("        Remote Password: ********");
      trace.put(traceMsg.toString());
    }

    try {
      this.callTransaction(ru, transactionInfo.eciConn, transaction); // make call to the transaction
    } catch (JavartException e) {
      if (cicsRrsCaller == null) closeConnection(transactionInfo.eciConn, false);
      throw e;
    }

    // From here on, commit and rollback on this caller act on this transaction.
    this.transaction = transactionInfo; // update this.transation

    // When an existing caller was found, that caller is already registered and shares this
    // TransactionInfo, so this caller is not registered a second time.
    if (cicsRrsCaller == null) { // register this caller with the RU
      ru.registerResource(this);
    }

    // The request's comm area now holds the server's reply.
    return transaction.Commarea; // the result
  }

}
