/*
 * Serves a web-service operation for a COBOL caller that passes its parameters as one byte buffer.
 * A call to invoke parses the buffer's header, finds the WSDL port, builds the operation's
 * parameters from the WSDL, fills them from the argument bytes and runs the service through
 * ezeInvoke. It then writes the results back into a buffer with the same header layout. Failures
 * are never thrown to the caller: invoke stores them in currentException, and exceptionOccurred,
 * getExceptionType and the getException accessors read them afterwards, so they must be called
 * after invoke and before the next invoke resets it. Loading the class redirects System.err and
 * System.out to files in the working directory.
 */
package com.ibm.javart.services;

import com.ibm.etools.egl.wsdl.model.EDataDeclaration;
import com.ibm.etools.egl.wsdl.model.EOperation;
import com.ibm.etools.egl.wsdl.model.EPort;
import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.calls.CallOptions;
import com.ibm.javart.calls.CallerUtil;
import com.ibm.javart.calls.ConversionAttributeSet;
import com.ibm.javart.calls.MethodParameter;
import com.ibm.javart.resources.LocalizedText;
import com.ibm.javart.resources.Platform;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.StartupInfo;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.util.ByteFormatter;
import com.ibm.javart.util.ByteStorageUtil;
import com.ibm.javart.util.ServiceUtilities;

import egl.core.ServiceBindingException_Ex;
import egl.core.ServiceInvocationException;
import egl.core.ServiceInvocationException_Ex;
import egl.core.ServiceLib_Lib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.Locale;

public class COBOLiSeriesWebProxy extends WebProxy {
    private static final long serialVersionUID = 70L;

    /**
     * Codes returned by getExceptionType for the exception held from the last invoke.
     */
    public static final int NO_EXCEPTION = 0;
    public static final int UNKNOWN_EXCEPTION = 1;
    public static final int SERVICE_BINDING_EXCEPTION = 2;
    public static final int SERVICE_INVOCATION_EXCEPTION = 3;
    public static final int JAVA_RT_EXCEPTION = 4;

    /**
     * Failure recorded by the most recent invoke, or null; cleared at the start of each invoke.
     */
    private JavartException currentException;
    private BufferHandler bufferHandler;

    /**
     * Set by invoke and read by BufferHandler.getOperationName, which is how the inner class names
     * the operation to look up and call.
     */
    private String operationName;
    private String bindingServiceName;

    boolean tracing = false;
    Trace tracer;

    /**
     * Declared before the static block so it is already built when getPrintStream needs it, since
     * static initializers run in textual order.
     */
    private static final COBOLiSeriesWebProxy instance = new COBOLiSeriesWebProxy();

    static {
        // Each stream goes to a fresh file; when a file can't be opened the stream discards its
        // output rather than leaving the standard stream unchanged.
        PrintStream out = getPrintStream("COBOLiSeriesWebProxy.err");
        if (out != null) {
            System.setErr(out);
        }
        out = getPrintStream("COBOLiSeriesWebProxy.out");
        if (out != null) {
            System.setOut(out);
        }
    }

    /**
     * Deletes any existing file first, ignoring failures, so each class load starts with empty
     * files.
     */
    private static PrintStream getPrintStream(final String name) {
        File file = new File(name);
        try {
            if (file.exists()) {
                file.delete();
            }
        } catch (Throwable t) {
            // do nothing
        }
        PrintStream ps = null;
        try {
            ps = new PrintStream(new FileOutputStream(file));
        } catch (Throwable t1) {
            // Any failure to open the file, not only an I/O error, falls back to a stream that
            // drops all bytes.
            ps = new PrintStream(new DummyOutputStream(instance));
        }
        return ps;
    }

    /**
     * Output stream whose every write, flush and close does nothing, used where a log file can't
     * be created.
     */
    private static class DummyOutputStream extends OutputStream {

        final COBOLiSeriesWebProxy proxy;

        private DummyOutputStream(final COBOLiSeriesWebProxy proxy) {
            this.proxy = proxy;
        }

        public void close() throws IOException {}

        public void flush() throws IOException {}

        public void write(byte[] b, int off, int len) throws IOException {}

        public void write(byte[] b) throws IOException {}

        public void write(int b) throws IOException {}
    }

    /**
     * Holds one request's header and argument bytes; one handler is created per invoke call.
     */
    class BufferHandler implements Serializable {

        private static final long serialVersionUID = 70L;

        //header
        private int paramCnt;
        /**
         * Per-parameter lengths as read from the header; buildReturn later overwrites the same
         * array with the result lengths.
         */
        private int[] lengths;
        private int argStart = 0;
        /**
         * Replaced during parseHeader: first a fixed setting used to read the header, then the
         * caller's conversion settings used for every argument buffer.
         */
        private ConversionAttributeSet attrs;
        private byte[][] args = null;

        private byte[] buffer = null;
        private ByteStorage[] buffers = null;

        //for converting characters
        private String conversionTable;
        private String nlsCode;

        private BufferHandler(String nlsCode) {
            // Drops the first two characters of the platform encoding and prefixes CSOE; for
            // example a value "ab123" gives the table "CSOE123". A value shorter than two
            // characters makes substring throw.
            String clientDefaultEncoding = CallerUtil.getPlatformDefaultEncoding();
            clientDefaultEncoding = clientDefaultEncoding.substring(2);
            // only for iseries
            this.conversionTable = "CSOE" + clientDefaultEncoding;
            this.nlsCode = nlsCode;
        }

        // Converts the bytes from the request to a ByteStorage object.
        // This byte info will later be used to populate each of the operation parameters.
        // Also sets up the header info: the parameter count is a short at offset 54,
        // followed by one int length per parameter, followed by the argument bytes.
        private void parseHeader(byte[] headerBuffer) throws JavartException {
            // The raw buffer is kept so getBuffers can later slice the arguments out of it.
            this.buffer = headerBuffer;
            ByteStorage storage = new ByteStorage(headerBuffer);

            //Set conversion stuff
            attrs = new ConversionAttributeSet();
            // The header is read with this fixed conversion setting before the caller's table is
            // known.
            attrs.setConversion((byte) 1,
                                null,
                                true,
                                false,
                                true,
                                true);
            attrs.apply(storage);

            // A non-empty NLS code switches the run unit's locale only when it differs from the
            // current one; a null or empty code keeps the current locale.
            if (nlsCode != null && nlsCode.length() > 0) {
                Locale reqLocale = LocalizedText.getLocaleFromNlsCode(nlsCode);
                if (!_program()._runUnit().getLocalizedText().getLocale().equals(reqLocale)) {
                    _program()._runUnit().switchLocale(reqLocale);
                }
            }

            // Example, assuming a two-byte short and four-byte ints: with three parameters the
            // lengths occupy bytes 56 to 67 and argStart becomes 68.
            storage.setPosition(54);
            paramCnt = storage.loadShort();
            trace("paramCnt:" + paramCnt);

            // each length is an int
            lengths = new int[paramCnt];
            for (int i = 0; i < paramCnt; i++) {
                lengths[i] = storage.loadInt();
                trace("length[" + i + "]:" + lengths[i]);
            }
            //Save the start position of the args
            argStart = storage.getPosition();

            //Set up the convAttrs to match those of the caller.  These will be used to
            //populate the parameters of the actual operation call.
            CallOptions opt = new CallOptions("", CallOptions.LINKTYPE_CICSLINK, CallOptions.PARMFORM_COMMPTR, "",
                                              conversionTable, null, null, null, null, "", "", CallOptions.LUWCONTROL_SERVER, CallOptions.REMOTEPGMTYPE_EGL, "", "", "", "",
                                              CallOptions.REMOTECOMTYPE_JAVA400);
            // Builds the caller's conversion attributes from conversionTable; the argument buffers
            // take these, not the ones used to read the header.
            attrs = getConvAttrSet(_program(), opt);

            attrs.apply(storage);
        }

        private int[] getLengths() {
            return lengths;
        }

        private int getParamCnt() {
            return paramCnt;
        }

        private String getOperationName() {
            return operationName;
        }

        /**
         * Built lazily and only once; args is filled in the same pass, which is why getArgs calls
         * this when args is still null. With no buffer parsed, it returns null.
         */
        private ByteStorage[] getBuffers() {
            if (buffer != null && buffers == null) {
                // Works on a local copy so the argStart field keeps pointing at the first
                // argument.
                int argStart = this.argStart;
                int paramCnt = getParamCnt();
                buffers = new ByteStorage[paramCnt];
                args = new byte[paramCnt][];
                int[] lengths = getLengths();
                for (int i = 0; i < paramCnt; i++) {
                    int len = lengths[i];
                    // A negative length marks a special or nullable parameter, so only its
                    // magnitude counts as a byte count; with lengths {10, -4} and argStart 68, the
                    // slices are bytes 68 to 77 and 78 to 81.
                    if (len < 0) {
                        len = -1 * len;
                    }
                    byte[] arg = new byte[len];
                    System.arraycopy(buffer, argStart, arg, 0, len);
                    argStart += len;
                    args[i] = arg;
                    buffers[i] = new ByteStorage(arg.length);
                    // Attributes are applied before reset so the storage holding the argument
                    // bytes uses the caller's conversion.
                    attrs.apply(buffers[i]);
                    buffers[i].reset(arg);
                }
            }
            return buffers;
        }

        /**
         * Writes the count and the lengths at the same offsets parseHeader read them from; the
         * first 54 bytes are skipped, not copied from the request.
         */
        private ByteStorage buildReturnHeader() {
            ByteStorage returnBuf = new ByteStorage(56);
            //just advance the position
            returnBuf.setPosition(54);
            returnBuf.storeShort(paramCnt);
            for (int i = 0; i < paramCnt; i++) {
                // Uses the lengths array that buildReturn has just overwritten with the result
                // sizes, not the request's original lengths.
                returnBuf.storeInt(lengths[i]);
            }
            return returnBuf;
        }

        private byte[][] getArgs() {
            if (args == null) {
                getBuffers();
            }
            return args;
        }

        public ConversionAttributeSet getAttrs() {
            return attrs;
        }
    }

    public COBOLiSeriesWebProxy() {
        this.currentException = null;
        this.tracer = null;
    }

    /**
     * Must run at the start of each invoke; with general tracing off, tracer is reset to null,
     * which turns every trace method into a no-op.
     */
    public void setupTracing() {
        try {
            tracer = _program()._runUnit().getTrace();
            tracing = tracer.traceIsOn(Trace.GENERAL_TRACE);
        } catch (JavartException e) {
            // do nothing
        }
        if (tracing) {
            // While tracing, standard error is sent to the trace through JniOutputStream,
            // replacing the file stream set when the class loaded.
            System.setErr(new PrintStream(new JniOutputStream(tracer)));
        } else {
            tracer = null;
        }
    }

    /**
     * Fills in a blank or null conversion table on opt itself, the platform default on ASCII
     * platforms and CSOE037 otherwise, before looking up the attributes for that table.
     */
    public static ConversionAttributeSet getConvAttrSet(Program program, CallOptions opt) throws JavartException {
        String ct = opt.getConversionTable();
        if (ct == null || ct.trim().length() == 0) {
            if (Platform.IS_ASCII) {
                opt.setConversionTable(CallerUtil.defaultConversionTable());
            } else {
                opt.setConversionTable("CSOE037");
            }
        }
        return CallerUtil.getConversionAttrs(program, opt.getConversionTable());
    }

    /**
     * Creates a standalone program with its own run unit on first use, configured from
     * COBOLiSeriesWebProxy.properties in the working directory; later calls reuse it.
     */
    private Program _program() throws JavartException {
        if (program == null) {
            program = new Program("COBOLiSeriesWebProxy", "COBOLiSeriesWebProxy", new RunUnit(new StartupInfo("COBOLiSeriesWebProxy",
                                  "COBOLiSeriesWebProxy.properties", false)), false, false);
        }
        return program;
    }

    private void init(final Program program,
                      final EPort port,
                      final String endpoint) {
        this.port = port;
        this.program = program;
        this.endpoint = endpoint;
        // The XSD model comes from the WSDL that owns the port's type, so the later parameter and
        // type lookups use that schema.
        this.xsdModel = port.getPortType().getWsdlModel().getXsdModel();
    }

    public byte[] invoke(byte[] signature,
                         String classLoaderWsdlName,
                         String operation,
                         String bindingPort,
                         String bindingWsdlFileName,
                         String bindingEndPoint,
                         String bindingService,
                         String kdbNLS) {
        // Cleared first so a failure from an earlier call is never reported for this one.
        currentException = null;
        try {
            setupTracing();

            operationName = operation;
            bindingServiceName = bindingService;

            trace("classpath:" + System.getProperty("java.class.path"));
            trace("operationName:" + operation);
            trace("bindingPortName:" + bindingPort);
            trace("bindingWsdlFileName:" + bindingWsdlFileName);
            trace("bindingEndPointUri:" + bindingEndPoint);
            trace("bindingServiceName:" + bindingService);
            trace("nlsCode:" + kdbNLS);

            // A new handler per call, so header state from an earlier request can't leak into this
            // one.
            bufferHandler = new BufferHandler(kdbNLS);
            trace("conversionTable:" + bufferHandler.conversionTable);

            if (signature == null) {
                trace("buffer null");
            } else {
                trace("bufferLength:" + String.valueOf(signature.length));
                trace(signature);
            }

            trace("parsing header");
            bufferHandler.parseHeader(signature);

            trace("getting port");
            // A null port is not thrown; it is recorded as binding exception EGL1607E and the
            // request bytes are returned unchanged.
            EPort port = RuntimeBindings.getPort(bindingWsdlFileName, bindingPort, bindingService, tracer);
            if (port != null) {
                trace("got a port;");
                // Must precede getMethodParameters, which reads the port set here.
                this.init(_program(), port, bindingEndPoint);

                trace("getting the parameters from the wsdl");
                MethodParameter[] params = getMethodParameters();

                trace("initialize the byte storage for each parameter");
                ByteStorage[] arguments = bufferHandler.getBuffers();

                trace("getting the bytes for each parameter");
                byte[][] args = bufferHandler.getArgs();

                //Populate the parameters with the bytes
                trace("populate the parameters with the bytes");
                // Parameters and argument buffers are matched by index, so the WSDL parameter
                // order must match the caller's buffer order.
                ByteStorageUtil.bytesToArgsJava400Cobol(args, params, arguments, _program(), false, bufferHandler.getAttrs());

                trace("invoke the service");
                ezeInvoke(bufferHandler.getOperationName(),
                          bufferHandler.getOperationName(),
                          params);

                trace("get the bytes from the parameters to send back");
                // Writes the parameter values after the call back into args, from which
                // buildReturn sizes and assembles the reply.
                ByteStorageUtil.argsToBytesiSeriesCobol(program, params, arguments, args, false, bufferHandler.getAttrs());
                trace("build the return buffer");
                // The request array is replaced by the reply only on success; after any failure
                // before this point the caller gets its own bytes back.
                signature = buildReturn(args, params);
                if (signature == null) {
                    trace("buffer null");
                } else {
                    trace("bufferLength:" + String.valueOf(signature.length));
                    trace(signature);
                }
            } else {
                trace("no port found");
                currentException = ServiceUtilities.buildServiceBindingException(_program(),
                                                                                 "EGL1607E",
                                                                                 new Object[]{bindingPort, bindingService});
            }
        } catch (ServiceBindingException_Ex sbex) {
            trace(sbex);
            currentException = sbex;
        } catch (ServiceInvocationException_Ex siex) {
            trace(siex);
            currentException = siex;
        } catch (JavartException je) {
            trace(je);
            try {
                currentException = ServiceUtilities.buildInvocationException(_program(),
                                                                             "EGL1621E",
                                                                             new Object[]{operation, bindingService},
                                                                             je.getMessageID(),
                                                                             "",
                                                                             ServiceLib_Lib.getMessage(je));
            } catch (JavartException e) {
                currentException = e;
            }
        } catch (Exception e) {
            trace(e);
            try {
                currentException = ServiceUtilities.buildInvocationException(_program(),
                                                                             "EGL1621E",
                                                                             new Object[]{bufferHandler.getOperationName(), bindingService},
                                                                             "",
                                                                             "",
                                                                             ServiceLib_Lib.getMessage(e));
            } catch (JavartException ex) {
                currentException = ex;
            }
        } catch (Error e) {
            trace(e);
            try {
                currentException = ServiceUtilities.buildInvocationException(_program(),
                                                                             "EGL1621E",
                                                                             new Object[]{bufferHandler.getOperationName(), bindingService},
                                                                             "",
                                                                             "",
                                                                             getMessage(e));
            } catch (JavartException ex) {
                currentException = ex;
            }
        } catch (Throwable t) {
            trace(t);
            try {
                currentException = ServiceUtilities.buildInvocationException(_program(),
                                                                             "EGL1621E",
                                                                             new Object[]{bufferHandler.getOperationName(), bindingService},
                                                                             "",
                                                                             "",
                                                                             getMessage(t));
            } catch (JavartException ex) {
                currentException = ex;
            }
        }

        // currentException is cleared at the start of each call, so only a failure from this
        // call is reported.
        if (currentException == null) {
            trace("RETURNING NO EXCEPTIONS");
        }
        return signature;
    }

    /**
     * Logs the failure's kind, ID and message, plus the three detail fields for an invocation
     * exception, then always logs the full stack trace.
     */
    private void trace(final Throwable t) {
        if (t instanceof ServiceBindingException_Ex) {
            this.trace("caught ServiceBindingException )");
            this.trace("ID:" + ((ServiceBindingException_Ex) t).getMessageID());
            this.trace("MSG:" + ((ServiceBindingException_Ex) t).getMessage());
        } else if (t instanceof ServiceInvocationException_Ex) {
            this.trace("caught( ServiceInvocationException )");
            this.trace("ID:" + ((ServiceInvocationException_Ex) t).getMessageID());
            this.trace("MSG:" + ((ServiceInvocationException_Ex) t).getMessage());
            this.trace("DETAIL1:" + ((ServiceInvocationException) ((ServiceInvocationException_Ex) t).getRecord()).detail1.getValue());
            this.trace("DETAIL2:" + ((ServiceInvocationException) ((ServiceInvocationException_Ex) t).getRecord()).detail2.getValue());
            this.trace("DETAIL3:" + ((ServiceInvocationException) ((ServiceInvocationException_Ex) t).getRecord()).detail3.getValue());
        } else if (t instanceof JavartException) {
            this.trace("caught( JavartException )");
            this.trace("ID:" + ((JavartException) t).getMessageID());
            this.trace("MSG:" + ((JavartException) t).getMessage());
        } else if (t instanceof Exception) {
            this.trace("caught Exception");
            this.trace(getMessage(t));
        } else if (t instanceof Error) {
            this.trace("caught Error");
            this.trace(getMessage(t));
        } else if (t instanceof Throwable) {
            this.trace("caught Throwable");
            this.trace(getMessage(t));
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        pw.flush();
        this.trace(sw.getBuffer().toString());
    }

    /**
     * toString is preferred, and for a Throwable it normally carries both class name and message;
     * getMessage and then the empty string are used only if toString returns null.
     */
    private static String getMessage(final Throwable t) {
        if (t.toString() != null) {
            return t.toString();
        }
        if (t.getMessage() != null) {
            return t.getMessage();
        }
        if (t.toString() != null) {
            return t.toString();
        }
        return "";
    }

    /**
     * Null text is logged as the word null, and each entry ends with a newline.
     */
    public void trace(String s) {
        if (s == null) {
            s = "null";
        }
        if (tracer != null) {
            tracer.put(s + "\n");
        }
    }

    /**
     * Byte dumps that fail to format are skipped silently so tracing never disturbs the call.
     */
    private void trace(final byte[] bytes) {
        if (tracer != null) {
            try {
                ByteFormatter.traceBytes(bytes, tracer);
            } catch (JavartException je) {
                // do nothing
            }
        }
    }

    /**
     * Returns an empty array when the port has no operation with the handler's name, which leaves
     * nothing to populate or return.
     */
    private MethodParameter[] getMethodParameters() throws JavartException {
        MethodParameter[] eMethodParameters = new MethodParameter[0];
        if (port == null) {
            // should have found this above in most cases
            ServiceUtilities.throwServiceBindingException(_program(),
                                                          "EGL1604E",
                                                          new Object[]{bindingServiceName});
        } else {
            EOperation matchingOperation = port.getPortType().getEOperation(bufferHandler.getOperationName());
            if (matchingOperation == null) {
                return eMethodParameters;
            }
            String sEglParameterOrder = null;
            // The trailing space is part of the key; the order string is the documentation with
            // its first key-length characters removed, so "EGL_PARAMETER_ORDER a b" gives "a b".
            String eglParameterOrderKey = "EGL_PARAMETER_ORDER ";
            String operationDoc = matchingOperation.getDocumentation();
            if (operationDoc != null) {
                int index = operationDoc.indexOf(eglParameterOrderKey);
                if (index != -1) {
                    sEglParameterOrder = operationDoc.substring(eglParameterOrderKey.length());
                }
            }
            EDataDeclaration[] ePl = Wsdl2EglTypeFactory.getParams(matchingOperation, sEglParameterOrder);
            eMethodParameters = new MethodParameter[ePl.length];
            for (int i = 0; i < ePl.length; i++) {
                try {
                    // add in the EGL Type Descriptor and set the ParameterDirection information
                    int direction;
                    // Modifier 1 maps to IN, 2 to INOUT and 3 to OUT; any other value is treated
                    // as the return value.
                    switch (ePl[i].getParmModifier()) {
                        case 1:
                            direction = MethodParameter.IN;
                            break;
                        case 2:
                            direction = MethodParameter.INOUT;
                            break;
                        case 3:
                            direction = MethodParameter.OUT;
                            break;
                        default:
                            direction = MethodParameter.RETURN;
                            break;
                    }
                    eMethodParameters[i] = new MethodParameter((JavartSerializable) Wsdl2EglTypeFactory.getEglType(_program(),
                                                                                                                   ePl[i],
                                                                                                                   null,
                                                                                                                   false),
                                                               direction);
                } catch (JavartException e) {
                    // A type that can't be built for any parameter ends the whole lookup with
                    // invocation exception EGL1609E.
                    ServiceUtilities.throwInvocationException(_program(),
                                                              "EGL1609E",
                                                              new Object[]{ePl[ePl.length - 1].getName()},
                                                              e.getMessageID(),
                                                              "",
                                                              ServiceLib_Lib.getMessage(e));
                }
            }
        }
        return eMethodParameters;
    }

    /**
     * Answers false for every value.
     */
    protected boolean hasExtraOutParameter(final JavartSerializable jrt) {
        return false;
    }

    /**
     * Each parameter's length becomes the size of its bytes after the call, negated for special or
     * nullable parameters. For example, byte arrays of 10 and 4 with the second nullable give {10,
     * -4}; the header is followed by all argument bytes in order.
     */
    private byte[] buildReturn(final byte[][] args, final MethodParameter[] params) {
        int[] lengths = bufferHandler.getLengths();
        for (int i = 0; i < lengths.length; i++) {
            // special and nullable parameters are marked by a negative length
            lengths[i] = (ByteStorageUtil.isSpecialType(params[i].parameter()) || ByteStorageUtil.isNullable(params[i])) ? -1 * args[i].length
                                                                                                                         : args[i].length;
        }
        ByteStorage returnBuf = bufferHandler.buildReturnHeader();
        for (int i = 0; i < args.length; i++) {
            returnBuf.storeBytes(args[i]);
        }
        return returnBuf.getBytes();
    }

    /**
     * True only when the last invoke recorded a failure.
     */
    public boolean exceptionOccurred() {
        if (currentException != null) {
            return true;
        }
        return false;
    }

    /**
     * The subtype checks must come before the JavartException check, since both subtypes would
     * otherwise be reported as JAVA_RT_EXCEPTION.
     */
    public int getExceptionType() {
        if (currentException == null) {
            return NO_EXCEPTION;
        }
        if (currentException instanceof ServiceBindingException_Ex) {
            return SERVICE_BINDING_EXCEPTION;
        }
        if (currentException instanceof ServiceInvocationException_Ex) {
            return SERVICE_INVOCATION_EXCEPTION;
        }
        if (currentException instanceof JavartException) {
            return JAVA_RT_EXCEPTION;
        }
        return UNKNOWN_EXCEPTION;
    }

    /**
     * Returns the string "null" when a held exception has no message ID, and an empty string when
     * no exception is held, so a caller can tell the two apart.
     */
    public String getExceptionId() {
        if (currentException instanceof JavartException) {
            if (currentException.getMessageID() == null) {
                return "null";
            }
            return currentException.getMessageID();
        }
        return "";
    }

    /**
     * Empty when no exception is held; otherwise the text from getMessage, normally the
     * exception's toString.
     */
    public String getExceptionMessage() {
        if (currentException instanceof JavartException) {
            return getMessage(currentException);
        }
        return "";
    }

    /**
     * Only invocation exceptions have details; any failure reading the detail is traced and
     * reported as "null", the same as a missing value.
     */
    public String getExceptionDetail1() {
        if (currentException instanceof ServiceInvocationException_Ex) {
            String details = null;
            try {
                details = ((ServiceInvocationException) ((ServiceInvocationException_Ex) currentException).getRecord()).detail1.getValue();
            } catch (Throwable e) {
                trace(e);
            }
            if (details == null) {
                return "null";
            }
            return details;
        }
        return "";
    }

    /**
     * Same rules as getExceptionDetail1, for the second detail field.
     */
    public String getExceptionDetail2() {
        if (currentException instanceof ServiceInvocationException_Ex) {
            String details = null;
            try {
                details = ((ServiceInvocationException) ((ServiceInvocationException_Ex) currentException).getRecord()).detail2.getValue();
            } catch (Throwable e) {
                trace(e);
            }
            if (details == null) {
                return "null";
            }
            return details;
        }
        return "";
    }

    /**
     * Same rules as getExceptionDetail1, for the third detail field.
     */
    public String getExceptionDetail3() {
        if (currentException instanceof ServiceInvocationException_Ex) {
            String details = null;
            try {
                details = ((ServiceInvocationException) ((ServiceInvocationException_Ex) currentException).getRecord()).detail3.getValue();
            } catch (Throwable e) {
                trace(e);
            }
            if (details == null) {
                return "null";
            }
            return details;
        }
        return "";
    }
}
