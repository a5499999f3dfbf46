package com.ibm.javart.calls;

import com.ibm.ctg.client.Channel;
import com.ibm.ctg.client.exceptions.ChannelException;
import com.ibm.ctg.client.exceptions.ContainerException;
import com.ibm.ctg.client.exceptions.ContainerNotFoundException;
import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.SmallNumericItem;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.util.ByteStorageUtil;
import com.ibm.javart.util.JavartUtil;

/**
 * Channel-based form of the CICS call helpers. Parameters travel in containers named "EGL-PARM-1"
 * to "EGL-PARM-n", numbered from 1, instead of in one communication area. The header and the error
 * block each have their own container.
 */
public class CicsCallerChannelUtil extends CicsCallerUtil {
    private static final String HEADER_CONTAINER_NAME = "EGL-HEADER";

    private static final String PARM_CONTAINER_PREFIX = "EGL-PARM-";

    private static final String ERROR_CONTAINER_NAME = "EGL-ERROR";

    /**
     * The channel gets this name only when a header container is sent. outputParameters compares
     * the returned channel's name to it, ignoring case, to decide whether a header and a
     * per-parameter length table are present.
     */
    private static final String EGL_CHANNEL_NAME = "EZECHNL";

    /**
     * Assign output parameters to results.
     * 
     * populates each of the output parameters of programName with a set of bytes returned from the call.
     * 
     * @param program
     *            The Program class for the running program.
     * @param programName
     *            The program being called.
     * @param channel
     *            The CICS channel
     * @param parms
     *            The parameters in EGL types.
     * @param results
     *            The byte arrays that get loaded with the data returned from the call.
     * @param props
     *            The CallProperties for this provider.
     * @exception JavartException
     *                If there is a problem when reading from or writing to external systems.
     */
    public static void outputParameters(Program program, String programName, Channel channel, Object[] parms,
            byte[][] results, byte maxBytes, CallOptions props) throws JavartException {
        // check for the error block
        checkErrorBlockChannel(program, programName, channel, props);

        // get the conversion attribute set.
        ConversionAttributeSet cnv = CallerUtil.getConversionAttrs(program, props.getConversionTable());

        // The number of containers read comes from results.length, not parms.length. Both arrays
        // must line up for bytesToArgsCso7.
        int numParms = results.length;

        ByteStorage result = new ByteStorage(0);

        byte[] b = null;
        boolean isEGLChannel = false;

        cnv.apply(result);
        if (channel.getName().equalsIgnoreCase(EGL_CHANNEL_NAME)) {
            isEGLChannel = true;
            try {
                // Only an EZECHNL channel carries the header. For any other channel there is no
                // length table, and the preallocated sizes of results are used instead.
                b = channel.getContainer(HEADER_CONTAINER_NAME).getBITData();
            }
            catch (ContainerNotFoundException e) {
                CallerUtil.callError(programName, e, program);
            }
            catch (ContainerException e) {
                CallerUtil.callError(programName, e, program);
            }

            // get the header data.
            ByteStorage header = new ByteStorage(b);

            cnv.apply(header);

            cnv.apply(result);

            // The header is HEADER_LENGTH (56) bytes and is followed by one 4-byte length per
            // parameter. result reads these lengths in order inside the loop, e.g. parameter 1's
            // length is at offset 56 and parameter 2's at offset 60.
            result.reset(b);
            result.setPosition(HEADER_LENGTH);
        }

        // unpack the containers into the array of byte[]
        for (int i = 1; i <= numParms; i++) {
            try {
                b = channel.getContainer(PARM_CONTAINER_PREFIX + i).getBITData();
            }
            catch (ContainerNotFoundException e1) {
                CallerUtil.callError(programName, e1, program);
            }
            catch (ContainerException e1) {
                CallerUtil.callError(programName, e1, program);
            }
            ByteStorage parmBytes = new ByteStorage(b);
            if (isEGLChannel) {
                // buildHeader stores the lengths of special types negated, so the sign is dropped
                // here.
                int len = result.loadInt();

                if (len < 0) {
                    len *= -1;
                }
                // Negating Integer.MIN_VALUE leaves it negative, so len can still be below zero
                // here. A length greater than the container's byte count is also rejected.
                if (len < 0 || len > b.length) {
                    CallerUtil.paramPassingError(programName, new JavartException("EGL0147E", JavartUtil.errorMessage(program, "EGL0147E")), program);
                }
                results[i - 1] = new byte[len];
                parmBytes.loadBytes(results[i - 1]);
            }
            else {
                // Without a header, each entry is replaced by a zeroed array of the same length,
                // and exactly that many bytes are read from the container.
                results[i-1] = new byte[results[i-1].length];
                parmBytes.loadBytes(results[i-1]);
            }
        }

        Trace trace = program._runUnit().getTrace();

        // 16: communication data trace level
        if (trace.traceIsOn(16)) {
            trace.put("Data after the call.");
            for (int j = 0; j < results.length; j++) {
                trace.put("Argument Data");
                trace.putBytes(results[j]);
            }
        }

        ByteStorage[] byteStorages = new ByteStorage[parms.length];
        // Cleared before cnv is applied to the per-parameter storages below, so the returned data
        // is converted with isIeeeFloat false.
        cnv.isIeeeFloat = false;

        for (int i = 0; i < parms.length; i++) {
            ByteStorage bs = new ByteStorage(0);

            cnv.apply(bs);
            byteStorages[i] = bs;
        }

        ByteStorageUtil.bytesToArgsCso7(results, (JavartSerializable[])parms, byteStorages, program, cnv);
    }

    /**
     * If the service program returns the error block, report the error.
     * 
     * In the case the error block is returned in the channel, read the error code, date and time from it and throw
     * an exception.
     * 
     * @param program
     *            the Program class for the running program.
     * @param programName
     *            the service program
     * @param channel
     *            the CICS channel returned as response.
     * @param props
     *            the call properties
     * @exception JavartException
     *                If there is a problem when reading from or writing to external systems.
     */
    private static void checkErrorBlockChannel(Program program, String programName, Channel channel, CallOptions props)
            throws JavartException {
        // A missing EGL-ERROR container, or any ContainerException while reading it, means the
        // call succeeded. Only a present block is reported.
        byte[] result = null;
        try {
            result = channel.getContainer(ERROR_CONTAINER_NAME).getBITData();
        }
        catch (ContainerNotFoundException e) {
            return; /* return if error block not found */
        }
        catch (ContainerException e) {
            return;
        }

        ByteStorage buffer = new ByteStorage(result);
        setByteStorageConversion(program, buffer, props);

        // packed decimal items
        SmallNumericItem errorCode = new SmallNumericItem("code", -2, 5, (byte) 9, "p5;");
        // The block holds three packed decimals read in order from offset 0: a 5-digit code (3
        // bytes), then a 7-digit date and a 7-digit time (4 bytes each). The code is read only to
        // move past it, because the message uses just the program name, date and time.
        SmallNumericItem errorDate = new SmallNumericItem("date", -2, 7, (byte) 9, "p7;");
        SmallNumericItem errorTime = new SmallNumericItem("time", -2, 7, (byte) 9, "p7;");

        // get the ret code
        errorCode.loadFromBuffer(buffer, program);

        // an error occurred, fill in data needed for the message
        errorDate.loadFromBuffer(buffer, program);
        errorTime.loadFromBuffer(buffer, program);

        // get date and time
        StringBuffer date = new StringBuffer(errorDate.toConcatString(program));
        StringBuffer time = new StringBuffer(errorTime.toConcatString(program));

        // pad with 0's if too short

        while (date.length() < 6) {
            date.insert(0, '0');
        }
        while (time.length() < 6) {
            time.insert(0, '0');
        }

        // format date and time
        date.insert(2, '/');
        // The index 5 already counts the first separator: "01/0203" becomes "01/02/03".
        date.insert(5, '/');
        time.insert(2, ':');
        time.insert(5, ':');

        CallerUtil.callError(programName, "EGL0080E", new Object[] {programName, date, time }, program);
    }



    /**
     * Create and load channel containers for the parameters.
     * 
     * @param program
     *            the Program class for the running program.
     * @param programName
     *            the service program
     * @param parms
     *            the EGL-typed parms
     * @param props
     *            the CICS call properties
     * @param specialtyCnvAttrs
     *            the ConvPropertiesSet used for converting non Unicode strings
     * @return The channel created.
     * @exception JavartException
     *                If there is a problem when reading from or writing to external systems.
     * @exception ChannelException
     *                if the channel cannot be created.
     */
    public static Channel createChannel(Program program, String programName, JavartSerializable[] parms, byte[][] parmStrms,
            CallOptions props, ConversionAttributeSet specialtyCnvAttrs) throws JavartException, ChannelException {
        int numParms = parms.length;
        int parmLength = 0;
        boolean isCreateHdr = false;
        boolean useFullHdr = false;

        // for MethodParameter
        boolean isMethodParam = false;

        ByteStorage hdrByteStorage = null;

        isMethodParam = parms instanceof MethodParameter[];

        for (int i = 0; i < numParms; i++) {
            if (isMethodParam) {
                // A header is required as soon as any parameter is a special type or, for
                // MethodParameter arrays, nullable.
                useFullHdr |= (ByteStorageUtil.isSpecialType((((MethodParameter)parms[i]).parameter())))
                        || ByteStorageUtil.isNullable((MethodParameter)parms[i]);
            }
            else {
                useFullHdr |= (ByteStorageUtil.isSpecialType(parms[i]));
            }
            parmLength += parmStrms[i].length;
        }

        if (useFullHdr) {
            isCreateHdr = true;
        }

        // create the channel
        String cnlName;
        // outputParameters checks this name to know whether the response carries a header, so the
        // header and the channel name must stay in step.
        if (isCreateHdr) {
            cnlName = EGL_CHANNEL_NAME;
        }
        else {
            cnlName = programName;
        }

        String pgmName = programName;
        Channel channel = new Channel(cnlName);

        if (isCreateHdr) {
            hdrByteStorage = new ByteStorage(0);
            specialtyCnvAttrs.apply(hdrByteStorage);
            // The program name is also passed as the header name. The header code is 0 and the
            // parm form is 4. The nine-argument buildHeader maps remote program type 1 to 2 and
            // every other type to 3. It then appends one length per parameter, negated for special
            // types.
            buildHeader(program, programName, pgmName, (short) 0, parmStrms, hdrByteStorage, parms, 4,
                    (short)props.getRemotePgmType());

            try {
                channel.createContainer(HEADER_CONTAINER_NAME, hdrByteStorage.getBytesCopy());
            }
            catch (ContainerException e) {
                CallerUtil.callError(programName, e, program);
            }
        }

        // load the parameter data into containers
        for (int i = 1; i <= numParms; i++) {
            try {
                // Container numbers start at 1 so that they match the names outputParameters reads
                // back.
                channel.createContainer(PARM_CONTAINER_PREFIX + i, parmStrms[i - 1]);
            }
            catch (ContainerException e1) {
                CallerUtil.callError(programName, e1, program);
            }
        }
        return channel;
    }
}
