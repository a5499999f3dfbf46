package com.ibm.javart.calls;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.SmallNumericItem;
import com.ibm.javart.StringItem;
import com.ibm.javart.StringValue;
import com.ibm.javart.Value;
import com.ibm.javart.arrays.DynamicArray;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.util.ByteStorageUtil;
import com.ibm.javart.util.JavartUtil;

/**
 * Helper methods for building and reading the communication area of remote CICS calls.
 */
public class CicsCallerUtil {

  public static int DYNAMIC_TYPE_ARRAY = 1;

  /**
   * Marker bytes written at the start and end of an argument description.
   */
  public static final byte CONV_MAX_LENGTH = -13;
  /**
   * This byte closes each description written by getDescription.
   */
  public static final byte END_DESC = -1;

  /**
   * Initial max size for the communication area.
   */
  static final int MAX_COMM_AREA_SIZE = 32500;

  /**
   * Maximum size for the stored procedure communication area.
   */
  static final int STORED_PROCEDURE_MAX_COMM_AREA_SIZE = 524288;

  /**
   * Values for isEglService in build header
   */
  private static final short SERVICE = 1;
  public static final short PROGRAM = 2;
  public static final short PROGRAM_EXTERNAL = 2;
  public static final short PROGRAM_EGL = 3;

  /**
   * Size and position of some sections in the header.
   */
  static final short HEADER_LENGTH = 56;
  /**
   * hasErrorMsg scans four bytes starting at this offset from the start of the header. The request
   * sends them as zero, so any nonzero byte in the reply means the server reported an error.
   */
  private static final short HEADER_RESULT_POSITION = 21;

  /**
   * Converts the arguments to bytes and builds a description for each of them.
   *
   * @param args - argument value array
   * @param storage - corresponding bytestorage objects
   * @param conversionAttrs - conversion attribute set
   * @param argBytes - receives the bytes of each argument
   * @param argDescriptions - receives the server-side description of each argument
   */
  public static void argsToBytes(JavartSerializable[] args, ByteStorage[] storage, ConversionAttributeSet conversionAttrs, byte[][] argBytes, byte[][] argDescriptions) throws JavartException {
    // argDescriptions must hold at least args.length entries.
    CallerUtil.argsToBytes(args, storage, conversionAttrs, argBytes);
    for (int i = 0; i < args.length; i++) {
      argDescriptions[i] = getDescription(args[i], conversionAttrs.byteOrder);
    }
  }

  /**
   * Returns the description of a single argument.
   * Builds array of {start marker, int size, byte type, short size, end marker}
   *
   * @param arg - argument to describe as byte[]
   * @return the server-side representation of the description (Aray of bytes)
   */
  public static byte[] getDescription(JavartSerializable arg, byte byteOrder) {
    // The description is exactly 9 bytes: marker 1, int 4, type 1, short 2, marker 1.
    ByteStorage serverStorage = new ByteStorage(9);
    serverStorage.setConversion(byteOrder, null, true, false, false, true);

    int length = arg.sizeInBytes();

    // now start to the description into an array
    serverStorage.storeByte(CONV_MAX_LENGTH);
    // The size is written twice, as an int and again as a short. The server reads the five fields
    // in this fixed order.
    serverStorage.storeInt(length);
    serverStorage.storeByte(getEglType(arg));
    serverStorage.storeShort(length);
    serverStorage.storeByte(END_DESC);

    return serverStorage.getBytes();
  }

  /**
   * Returns an EGL type (an integer constant from Type) for the given piece of javart data
   */
  private static byte getEglType(JavartSerializable data) {
    if (data instanceof Value) {
      return ((Value) data).getEglType();
    }
    if (data instanceof DynamicArray) {
      // DynamicArray is not a Value, so it gets the fixed code 12. Anything else that is neither
      // gets 0.
      return 12; // arrays have no eglType
    }
    return 0;
  }

  /**
   * Returns a byte array representation of the communication area to send to the ESE program
   * For a non-stored procedure call, comm area size always = MAX_COMM_AREA_SIZE (32500) bytes
   * 
   * @param caller        the program that made the call
   * @param progNameToUse name of called program
   * @param args          array of JavartSerializables to be passed
   * @param argBytes      array of corresponding ByteStorage objects
   * @param options       call options object
   * @param conversionAttrs   the conversion table used for this call
   * @return              byte array representing the ESE communication area
   */
  static byte[] buildCommArea(Program caller, String progNameToUse, Object[] args, byte[][] argBytes, CallOptions options, ConversionAttributeSet conversionAttrs) throws JavartException {
    return buildCommArea(caller, progNameToUse, "", (short) 0, args, argBytes, options.getParmForm(), options, conversionAttrs, (byte) SERVICE, MAX_COMM_AREA_SIZE);
  }

  /**
   * Returns a byte array representation of the communication area to send to the ESE program
   * For a stored procedure call, comm area size always = STORED_PROCEDURE_MAX_COMM_AREA_SIZE bytes
   * 
   * @param caller        the program that made the call
   * @param progNameToUse name of called program
   * @param args          array of JavartSerializables to be passed
   * @param argBytes      array of corresponding ByteStorage objects
   * @param options       call options object
   * @param conversionAttrs   the conversion table used for this call
   * @return              byte array representing the ESE communication area
   */
  static byte[] buildCommAreaStoredProcedure(Program caller, String progNameToUse, Object[] args, byte[][] argBytes, CallOptions options, ConversionAttributeSet conversionAttrs) throws JavartException {
    return buildCommArea(caller, progNameToUse, "", (short) 0, args, argBytes, options.getParmForm(), options, conversionAttrs, (byte) SERVICE, STORED_PROCEDURE_MAX_COMM_AREA_SIZE);
  }

  /**
   * Returns a byte array representation of the communication area to send to the ESE program
   * 
   * @param caller        the program that made the call
   * @param progNameToUse name of called program
   * @param tranId        CICS command transaction id
   * @param containerType code for the container type used for this call
   * @param args          array of JavartSerializables to be passed
   * @param argBytes      array of corresponding ByteStorage objects
   * @param parmForm      parameter form
   * @param options       call options object
   * @param conversionAttrs   the conversion table used for this call
   * @param isEglService      service type flag
   * @param maxCommAreaSize   maximum size for the comm area
   * @return              byte array representing the ESE communication area
   */
  static byte[] buildCommArea(Program caller, String progNameToUse, String tranId, short containerType, Object[] args, byte[][] argBytes, int parmForm, CallOptions options, ConversionAttributeSet conversionAttrs, byte isEglService, int maxCommAreaSize) throws JavartException {

    // The initial size counts only argument bytes, not the header, length table or trailing area
    // written later.
    int stringLength = 0; // calculate the string length space needed
    boolean hasSpecialTypes = false;
    // The runtime array type chooses the path. For MethodParameter arguments, nullability also
    // makes an argument special.
    boolean passingMethodParameters = args instanceof MethodParameter[];

    for (int i = 0; i < args.length; i++) {
      if (passingMethodParameters) {
        hasSpecialTypes |=
          ByteStorageUtil.isSpecialType(((MethodParameter) args[i]).parameter()) ||
            ByteStorageUtil.isNullable(((MethodParameter) args[i]));
      } else {
        hasSpecialTypes |= ByteStorageUtil.isSpecialType((JavartSerializable) args[i]);
      }
      stringLength += argBytes[i].length; // claim string length
    }

    // if it is a static call (parm form 2) && contains any special types throw exception
    if (parmForm == CallOptions.PARMFORM_COMMDATA && hasSpecialTypes) {
      String msgID = "EGL0148E";
      Object[] messageInserts = new Object[] { progNameToUse };

      JavartException e = new JavartException(msgID, JavartUtil.errorMessage(caller, msgID, messageInserts));
      CallerUtil.paramPassingError(progNameToUse, e, caller);
    }

    ByteStorage byteStorage;
    byteStorage = new ByteStorage(stringLength);
    conversionAttrs.apply(byteStorage);

    // outputParameters mirrors this rule and skips no header when the parm form is 2.
    if (parmForm != CallOptions.PARMFORM_COMMDATA) { // build the header only for non-static calls
      if (passingMethodParameters) {
        buildHeader(caller, progNameToUse, tranId, containerType, argBytes, byteStorage, (MethodParameter[]) args, parmForm);
      } else {
        buildHeader(caller, progNameToUse, tranId, containerType, argBytes, byteStorage, (JavartSerializable[]) args, parmForm, options);
      }
    }

    // store the argument data
    for (int i = 0; i < args.length; i++) {
      byteStorage.storeBytes(argBytes[i]); // fill byte stream appropriately
    }

    // static calls and remote communication type 31 only get a 12 byte trailing area
    if (((!passingMethodParameters && parmForm == CallOptions.PARMFORM_COMMDATA)) ||
        (options.getRemoteComType() == CallOptions.REMOTECOMTYPE_STOREDPROCEDURE)) {
      if (options.getRemotePgmType() != CallOptions.REMOTEPGMTYPE_EXTERNALLYDEFINED) {
        byteStorage.storeBytes(new byte[12]);
      }
    } else if (byteStorage.getPosition() < maxCommAreaSize) {

      // store filler space (there might be free space to allow for large response, allow it to be used)
      byteStorage.storeBytes(new byte[maxCommAreaSize - byteStorage.getPosition()]);
    }

    // check if total size of parms if greater than maxCommAreaSize.
    if (byteStorage.position > maxCommAreaSize) {
      String[] inserts = new String[] { String.valueOf(byteStorage.position),
        String.valueOf(maxCommAreaSize) };
      JavartException e = new JavartException("EGL0147E", JavartUtil.errorMessage(caller, "EGL0147E", inserts));
      CallerUtil.paramPassingError(progNameToUse, e, caller);
    }

    return byteStorage.getBytesCopy();
  }

  /**
   * Reads the server's reply back into args. Error checks run only for remote program type 0:
   * static calls check the trailing 12-byte block, all other calls check the result field in the
   * header.
   */
  public static void outputParameters(Program caller, String progNameToUse, byte[] commArea, Object[] args, byte[][] argBytes, byte isEglService, CallOptions options) throws JavartException {
    // Make sure the error struct in the commArea was not filled.
    boolean passingMethodParameters = args instanceof MethodParameter[];

    boolean useStaticCall = (options.getParmForm() == CallOptions.PARMFORM_COMMDATA);

    if (options.getRemotePgmType() == CallOptions.REMOTEPGMTYPE_EGL) {
      if (useStaticCall) {
        checkErrorBlockCommData(caller, progNameToUse, commArea, options);
      } else {
        checkErrorBlockCommPtr(caller, progNameToUse, commArea, 0, options, passingMethodParameters);
      }
    }

    ByteStorage byteStorage;
    ByteStorage tempStorage;

    ConversionAttributeSet conversionAttrs = CallerUtil.getConversionAttrs(caller, options.getConversionTable());

    int noOfArgs = argBytes.length;

    // use a byte storage object to process the arguments
    byteStorage = new ByteStorage(commArea);
    conversionAttrs.apply(byteStorage);

    // use a temporary storage to process the header
    tempStorage = new ByteStorage(0);
    conversionAttrs.apply(tempStorage);
    // This is a second cursor over the same reply. It walks the length table while byteStorage
    // walks the argument data.
    tempStorage.reset(commArea);

    // the argument lengths follow the header
    tempStorage.setPosition(HEADER_LENGTH); // In the bytestorage buffer skip over the header

    // Static replies carry no header, so data starts at offset 0. Otherwise data follows the
    // header and the length table; for example, 3 arguments start at 56 + 3*4 = 68.
    if (!useStaticCall) { // Skip over the argument lengths
      byteStorage.setPosition(HEADER_LENGTH + noOfArgs * 4);
    }

    // loop over each argument
    for (int i = 0; i < noOfArgs; i++) {

      if (useStaticCall) {
        // A static reply has no length table, so each argument is read back at the size it was
        // sent.
        byteStorage.loadBytes(argBytes[i]);// read the data from the parmbuffer.
      } else {
        // parse the arg length from the header
        int length;

        length = tempStorage.loadInt();

        // A negative length only marks a special or nullable argument; the byte count is its
        // absolute value, so -20 means 20 bytes.
        if (length < 0) { // special types are stored as negative length
          length *= -1;
        }
        // The caller's argBytes entries are replaced by arrays sized from the reply, not from the
        // request.
        argBytes[i] = new byte[length];

        byteStorage.loadBytes(argBytes[i]);
      }
    } // end for loop

    // trace the argument bytes
    Trace trace = caller._runUnit().getTrace();
    if (trace.traceIsOn(Trace.CALL_PARM_TRACE)) {
      trace.put("Data after the call.");
      for (int i = 0; i < argBytes.length; i++) {
        trace.put("Argument Data");
        trace.putBytes(argBytes[i]);
      }

    }

    ByteStorage[] storageArray = new ByteStorage[args.length];
    // do not use IEEE float or the EGL Java format for the returned data
    conversionAttrs.isIeeeFloat = false;
    conversionAttrs.eglJavaFormat = false;

    if (!passingMethodParameters) {
      // create space for return field data.
      for (int i = 0; i < args.length; i++) {
        tempStorage = new ByteStorage(0);
        conversionAttrs.apply(tempStorage);
        storageArray[i] = tempStorage;
      }

      // pass argument bytes to arguments
      ByteStorageUtil.bytesToArgsCso7(argBytes, (JavartSerializable[]) args, storageArray, caller, conversionAttrs);
    } else { // passing MethodParameter[] args
      // For MethodParameter arguments, ByteStorageUtil creates the storages, not the empty ones
      // made in the branch above.
      ByteStorageUtil.initByteStorage(caller, (MethodParameter[]) args, storageArray, conversionAttrs);
      ByteStorageUtil.bytesToArgsCso7(argBytes, (MethodParameter[]) args, storageArray, caller, conversionAttrs);
    }
  }

  /**
   * Initializes ByteStorage obj from arrayContent's value.
   * @param caller - The calling program.
   * @param arrayContent - A field which represents the content of an array.
   * @param storage - The ByteStorage to initialize.
   * @param convAttrSet - the conversion attributes to use
   */
  public static void initByteStorage(Program caller, JavartSerializable[] arrayContent, ByteStorage[] storage, ConversionAttributeSet convAttrSet) {
    // storage must hold at least arrayContent.length entries.
    for (int i = 0; i < arrayContent.length; i++) {
      // Get the ByteStorage of our argument and store it in the storage array.
      storage[i] = ByteStorageUtil.getByteStorage(arrayContent[i], convAttrSet);
    }
  }

  /**
   * Initializes a ByteStorage obj from options/caller's value.
   * @param caller The calling program
   * @param storage A ByteStorage to initialize
   * @param options CallOptions
   * @exception JavartException
   */
  protected static void setByteStorageConversion(Program caller, ByteStorage storage, CallOptions options) throws JavartException {
    // Get the conversion table details.
    ConversionAttributeSet conversionAttrs = CallerUtil.getConversionAttrs(caller, options.getConversionTable());
    // The last argument is false and EGL Java format is turned off, so server data is read in its
    // native format.
    storage.setConversion(conversionAttrs.byteOrder, conversionAttrs.encoding, conversionAttrs.isAscii, conversionAttrs.isBidi, conversionAttrs.isUnicode, false);
    storage.setEglJavaFormat(false);
  }

  /**
   * Requires a reply of at least 12 bytes. The error block is one skipped byte followed by code,
   * date and time, read in that order.
   */
  private static void checkErrorBlockCommData(Program caller, String progName, byte[] commArea, CallOptions options) throws JavartException {
    // Make sure the error struct in the commArea was not filled.
    // check the last 12 bytes of the comm area to determine if an exception occurred
    int j = commArea.length - 12;
    for (; j < commArea.length; j++)
      if (commArea[j] != 0) {
        break;
      }
    // j reaches the end only when all 12 trailing bytes are zero, meaning no error was reported.
    if (j == commArea.length) // nonzero byte was never
      // found
      return;

    // We've got problems, grab the error code and timestamp from the server
    ByteStorage byteStorage = new ByteStorage(commArea);
    setByteStorageConversion(caller, byteStorage, options);

    // Skip over the first byte of the error block
    byteStorage.setPosition(commArea.length - 12 + 1);

    SmallNumericItem code = new SmallNumericItem("code", -2, 5, (byte) 9, "p5;");
    SmallNumericItem date = new SmallNumericItem("date", -2, 7, (byte) 9, "p7;");
    SmallNumericItem time = new SmallNumericItem("time", -2, 7, (byte) 9, "p7;");

    code.loadFromBuffer(byteStorage, caller);
    date.loadFromBuffer(byteStorage, caller);
    time.loadFromBuffer(byteStorage, caller);

    StringBuilder sb = new StringBuilder(date.toConcatString(caller));
    StringBuilder sb2 = new StringBuilder(time.toConcatString(caller));

    // add leading '0's so that the length is six
    while (sb.length() < 6)
      sb.insert(0, '0');
    while (sb2.length() < 6)
      sb2.insert(0, '0');

    // add slashes and colons in proper places
    sb.insert(2, '/');
    sb.insert(5, '/');
    sb2.insert(2, ':');
    sb2.insert(5, ':');

    Object[] inserts = new Object[] { progName, sb, sb2 };
    CallerUtil.callError(progName, "EGL0080E", inserts, caller);
  }

  /**
   * Checks to see if an error occurred on the server side, and throws an invocation exception if necessary
   * @param caller        The calling program.
   * @param progName      The name of the remote program.
   * @param commArea      The byte array storing the communication area returned by the remote call.
   * @param commAreaPos   The position in the commArea to check.
   * @param options       The CallOptions representing the conditions of the call.
   * @param usingJ2EE     True if the arguments were passed as method parameters
   * @throws JavartException
   */
  static void checkErrorBlockCommPtr(Program caller, String progName, byte[] commArea, int commAreaPos, CallOptions options, boolean usingJ2EE) throws JavartException {
    Object[] inserts = null;
    StringValue errorCode = new StringItem("errorCode", -2, "S;");
    StringValue errorMessage = new StringItem("message", -2, "S;");
    if (hasErrorMsg(caller, progName, commArea, commAreaPos, options, errorCode, errorMessage)) {
      if (usingJ2EE) { // throw the invocation exception
        String msgID = "EGL1635E";
        inserts = new Object[] { options.getAlias(), options.getLocation() };
        JavartUtil.throwEglServiceInvocationException(caller, msgID, inserts, errorCode.getValue(), "", errorMessage.getValue()); // throws new exception and message
      } else { // throw the EGL0166E message
        if (options.getRemoteComType() == CallOptions.REMOTECOMTYPE_STOREDPROCEDURE) {
          inserts = new Object[] { progName, options.getStoredProcedure(), errorCode.getValue(), errorMessage.getValue() };
        } else {
          inserts = new Object[] { options.getAlias(), options.getLocation(), errorCode.getValue(), errorMessage.getValue() };
        }
        CallerUtil.callError(progName, "EGL0166E", inserts, caller);
      }
    }
  }

  /**
   * Checks to see if an error occurred on the server side 
   * @param progName      The name of the remote program.
   * @param commArea      The byte array storing the communication area returned by the remote call.
   * @param commAreaPos   The position in the commArea to check.
   * @param options       The CallOptions representing the conditions of the call.
   * @param errorCode     Holds the error code.
   * @param errorMessage  Holds the error message.
   * @return              True if there is an error message, false otherwise*/
  static boolean hasErrorMsg(Program caller, String progName, byte[] commArea, int commAreaPos, CallOptions options, StringValue errorCode, StringValue errorMessage) throws JavartException {
    ByteStorage byteStorage = new ByteStorage(commArea);
    setByteStorageConversion(caller, byteStorage, options);

    int length;
    byteStorage.reset(commArea);
    byteStorage.setPosition(commAreaPos + HEADER_RESULT_POSITION);

    // Look for the error result code.  If it is not found, then there was no error
    boolean hasError = false;
    // Stops at the first nonzero byte; four zero bytes mean no error.
    for (int i = 0; i < 4 && !hasError; i++) {
      // stop looking if a non-zero byte is found
      hasError = (byteStorage.loadByte() != 0);
    }
    if (!hasError) {
      return false;
    }

    // The error details follow the header. Each string is preceded by a skip and an int length
    // that tells loadFromBuffer how much to read, so the first length is at commAreaPos + 56 + 8 +
    // 3.
    byteStorage.setPosition(commAreaPos + HEADER_LENGTH);

    // parse the result from the header
    byteStorage.setPosition(byteStorage.getPosition() + 8);

    byteStorage.setPosition(byteStorage.getPosition() + 3);
    length = byteStorage.loadInt();

    errorCode.loadFromBuffer(byteStorage, length);

    byteStorage.setPosition(byteStorage.getPosition() + 3);

    length = byteStorage.loadInt();

    errorMessage.loadFromBuffer(byteStorage, length);

    return true;
  }

  /**
   * Builds the message header, which is sent to the server.  This is the first portion of the communication area
   * that relays information about the call target and parameter types
   * @param caller             the program that made the call
   * @param serverProgName     the name of the server program
   * @param transid            transaction id for CICS transaction
   * @param containerType      container type code
   * @param arrayLengthLocn    array of argument lengths and indices to use for the descriptions
   * @param byteStorage        ByteStorage being loaded with the header
   * @param args               arguments (objects) for the remote call
   * @param parmForm           parameter form for this call
   */
  static void buildHeader(Program caller, String serverProgName, String transid, short containerType, byte[][] arrayLengthLocn, ByteStorage byteStorage, JavartSerializable[] args, int parmForm, CallOptions options) throws JavartException {

    int[] argLengths = new int[args.length];

    // only remote communication types 8, 26 and 28 can mark the target as an EGL program
    boolean supportsEglProgram = (options.getRemoteComType() == CallOptions.REMOTECOMTYPE_CICSECI) || (options.getRemoteComType() == CallOptions.REMOTECOMTYPE_CICSJ2C) || (options.getRemoteComType() == CallOptions.REMOTECOMTYPE_CICSSSL);

    // The default is an external program. PROGRAM_EGL is used only when the communication type
    // allows it and remote program type is not 1.
    short isEglService = PROGRAM_EXTERNAL;

    if (supportsEglProgram) {
      if (options.getRemotePgmType() != CallOptions.REMOTEPGMTYPE_EXTERNALLYDEFINED) {
        isEglService = PROGRAM_EGL;
      }
    }

    // The shared overload writes the 56 fixed bytes and fills argLengths. The length table must
    // follow immediately, because outputParameters reads it at HEADER_LENGTH. arrayLengthLocn and
    // args must have the same length.
    buildHeader(caller, serverProgName, transid, containerType, arrayLengthLocn, byteStorage, args, argLengths, parmForm, isEglService);

    for (int i = 0; i < args.length; i++) {
      int typeLength;
      // Store the length of each type in the header as negative if special type.
      if (ByteStorageUtil.isSpecialType(args[i])) {
        typeLength = -argLengths[i];
      } else {
        typeLength = argLengths[i];
      }
      byteStorage.storeInt(typeLength);
    }
  }

  /**
   * Builds the message header, which is sent to the server.  This is the first portion of the communication area
   * that relays information about the call target and parameter types
   * @param caller             the program that made the call
   * @param serverProgName     the name of the server program
   * @param transid            transaction id for CICS transaction
   * @param containerType      container type code
   * @param arrayLengthLocn    array of argument lengths and indices to use for the descriptions
   * @param byteStorage        ByteStorage being loaded with the header
   * @param methodParameters   arguments (objects) for the remote call
   * @param parmForm           parameter form for this call
   */
  public static void buildHeader(Program caller, String serverProgName, String transid, short containerType, byte[][] arrayLengthLocn, ByteStorage byteStorage, MethodParameter[] methodParameters, int parmForm) throws JavartException {

    int[] argLengths = new int[methodParameters.length];
    // MethodParameter calls always mark the target as a service.
    short isEglService = SERVICE;

    JavartSerializable[] javartSerializables = getJavartSerializable(methodParameters);

    buildHeader(caller, serverProgName, transid, containerType, arrayLengthLocn, byteStorage, javartSerializables, argLengths, parmForm, isEglService);

    for (int i = 0; i < methodParameters.length; i++) {
      int argProperlyMarkedLength;
      // special types and nullable parameters are marked with a negative length
      if (ByteStorageUtil.isSpecialType(methodParameters[i].parameter()) ||
        ByteStorageUtil.isNullable(methodParameters[i])) {
        // we deliberately make it negative
        argProperlyMarkedLength = -argLengths[i];
      } else {
        argProperlyMarkedLength = argLengths[i];
      }
      byteStorage.storeInt(argProperlyMarkedLength);
    }
  }

  /**
   * @param methodParameters
   * @return the array of JavartSerializable from the methodParameters array.
   */
  private static JavartSerializable[] getJavartSerializable(MethodParameter[] methodParameters) {
    JavartSerializable[] parmObjects;
    // A null array gives an empty result rather than an exception.
    int methodParmsLength = (methodParameters == null) ? 0 : methodParameters.length;
    parmObjects = new JavartSerializable[methodParmsLength];
    for (int i = 0; i < methodParmsLength; i++) {
      parmObjects[i] = methodParameters[i].parameter();
    }
    return parmObjects;
  }

  /**
   * This method loads the static portion of the header
   *
   * @param caller - program that made the call
   * @param serverProgName - name of the program called to add to the header
   * @param transid - transaction ID of the CICS program
   * @param containerType - code indicating the run time environment for the call target
   * @param arrayLengthLocn - an array of byte arrays containing the server-side byte representation of the arguments
   * @param byteStorage - Byte Storage Object we are writing to
   * @param args - an array containing the arguments to the program being called
   * @param argLengths - array used to pass back the argument lengths
   * @param parmForm - the parmForm to be used
   * @param isEglService - code indicating the kind of call target
   */
  private static void buildHeader(Program caller, String serverProgName, String transid, short containerType, byte[][] arrayLengthLocn, ByteStorage byteStorage, JavartSerializable[] args, int[] argLengths, int parmForm, short isEglService) throws JavartException {

    // Get back to the beginning of the byteStorage array
    byteStorage.setPosition(0);

    // store args offset
    byteStorage.storeByte((byte) 32);

    // store the transaction ID
    if (transid == null || transid.trim().length() == 0) {
      // call with no transID
      byte[] tempBytes = new byte[8];
      // A null or blank transaction id is sent as 8 zero bytes, not as blanks.
      byteStorage.storeBytes(tempBytes);
    } else {
      // The id is trimmed and then blank-padded to 8 characters, so " AB " is sent as "AB"
      // followed by six blanks.
      String trimmedTranId = fixedLength(transid.trim(), 8); // call helper method
      CallerUtil.storeStringNoBidi(byteStorage, trimmedTranId);

    }

    // store the name of the server program
    String fixedProgName = serverProgName;
    // The program name is not trimmed, only padded or cut to 8 characters.
    fixedProgName = fixedLength(fixedProgName, 8);
    CallerUtil.storeStringNoBidi(byteStorage, fixedProgName);

    // set the container type
    byteStorage.storeShort(containerType);

    // Store the parmForm
    byteStorage.storeShort(parmForm);

    // Offsets so far are 0 to 20, assuming one byte per character of the names. This zero filler
    // covers offsets 21 to 32, and hasErrorMsg looks for the server's result code in its first
    // four bytes (HEADER_RESULT_POSITION).
    byte[] paddingFiller = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

    byteStorage.storeBytes(paddingFiller);

    byteStorage.storeShort(2);

    // set the IsService flag.
    byteStorage.storeShort(isEglService);

    // store the length of the call
    int serializedArgsLength = 0;

    // For example, arguments of 10 and 4 bytes give a record length of 14.
    for (int i = 0; i < arrayLengthLocn.length; i++) {
      // return the size of each of the parameters, in argLengths[i]
      argLengths[i] = arrayLengthLocn[i].length;
      serializedArgsLength += argLengths[i];
    }

    // These 13 zero bytes take the header to offset 50. The int record length and the short
    // argument count then end it at offset 56, which is HEADER_LENGTH.
    byteStorage.storeBytes(new byte[13]);

    // set the RecordLength field
    byteStorage.storeInt(serializedArgsLength);

    // set the number of arguments
    byteStorage.storeShort(arrayLengthLocn.length);
  }

  /**
   * Returns exactly length characters: shorter input is blank-padded and longer input is cut, so
   * "PAYROLL01" becomes "PAYROLL0". It does no trimming itself.
   */
  private static String fixedLength(String trimmedString, int length) {
    /*
     * Pads with blanks or truncates the argument
     * to exactly this number of characters.
     */
    if (trimmedString.length() < length) {
      StringBuilder arg0Builder = new StringBuilder(trimmedString);
      for (int i = arg0Builder.length(); i < length; i++) {
        arg0Builder.append(' ');
      }
      trimmedString = arg0Builder.toString();
    } else if (trimmedString.length() > length) {
      trimmedString = trimmedString.substring(0, length);
    }
    return trimmedString;
  }

  /**
   * @param caller the current program in some run unit, or null if there isn't one
   * @param options the current call options
   */
  public static ConversionAttributeSet getConvAttrSet(Program caller, CallOptions options) throws JavartException {
    String tableID = options.getConversionTable();
    // A blank table id is replaced by the default and written back into options. outputParameters
    // resolves the table from options again, so both directions use the same table.
    if (tableID == null || tableID.trim().length() == 0) {
      String defaultTable = CallerUtil.defaultConversionTable();
      options.setConversionTable(defaultTable);
    }

    ConversionAttributeSet convAttrSet = CallerUtil.getConversionAttrs(caller, options.getConversionTable());
    // Changes the set returned by getConversionAttrs.
    convAttrSet.isIeeeFloat = false;
    convAttrSet.eglJavaFormat = false;
    return convAttrSet; //remote format is  always native decimal
  }

  /**
   * get the program name based on the alias and the trace name, in upper case
   * @param traceName is the name used when no alias is given
   * @param alias is the alias of the called program, if any
   */
  static String getProgramName(String traceName, String alias) {
    // A non-empty alias wins over traceName; traceName must not be null when there is no alias.
    if (alias != null && alias.length() > 0) {
      return alias.toUpperCase();
    }
    return traceName.toUpperCase();
  }

  /**
   * @param parmForm for a static call (parm form 2) the program name is used,
   * otherwise the ELACSV7 application
   */
  static String getApplicationName(String traceName, String alias, long parmForm) {
    // Every non-static call goes to the fixed ELACSV7 application.
    if (parmForm != CallOptions.PARMFORM_COMMDATA) {
      return "ELACSV7";
    } else {
      return getProgramName(traceName, alias);
    }
  }

}
