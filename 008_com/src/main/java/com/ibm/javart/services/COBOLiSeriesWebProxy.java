/*
 * Bridges a caller that passes one flat byte buffer to an EGL web service call, and returns the
 * results in the same layout. invoke creates a BufferHandler, parses the buffer's header into a
 * parameter count and lengths, and splits the rest into one byte block per argument. It resolves
 * the WSDL port, builds MethodParameter objects from the operation, fills them from the blocks,
 * calls ezeInvoke, and writes the results back into a new header plus concatenated data. Failures
 * are never thrown; they are kept in currentException, which the caller reads after invoke through
 * exceptionOccurred, getExceptionType and the getException* accessors.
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

	// Constant definition
    public static final int NO_EXCEPTION = 0;
    /**
     * Codes returned by getExceptionType; zero means the last invoke recorded no exception.
     */
    public static final int UNKNOWN_EXCEPTION = 1;
    public static final int SERVICE_BINDING_EXCEPTION = 2;
    public static final int SERVICE_INVOCATION_EXCEPTION = 3;
    public static final int JAVA_RT_EXCEPTION = 4;
    // Fields definion
    private JavartException currentException;
    /**
     * Replaced by a new handler on each invoke, so argument blocks cached by an earlier call are
     * never reused.
     */
    private BufferHandler bufferHandler;
    private String operationName;
    private String bindingServiceName;

    /**
     * Set by setupTracing; when tracing is off, tracer is cleared, so every trace overload does
     * nothing.
     */
    boolean tracing = false;
    Trace tracer;

    /**
     * Declared before the static block, so it is created first; getPrintStream needs it to build
     * the inner DummyOutputStream.
     */
    private static final COBOLiSeriesWebProxy instance = new COBOLiSeriesWebProxy();

    static {
        // When the class loads, the process-wide System.err and System.out are redirected to files
        // in the working directory.
        PrintStream err;
        err = getPrintStream("COBOLiSeriesWebProxy.err");
        if (err != null) {
            System.setErr(err);
        }
        PrintStream out;
        out = getPrintStream("COBOLiSeriesWebProxy.out");
        if (out != null) {
            System.setOut(out);
        }
    }

    /**
     * Deletes any earlier file of the same name and opens a fresh one; delete failures are
     * ignored.
     */
    private static PrintStream getPrintStream(String outName) {
        File outFile = new File(outName);
        // if exists, delete current one
        try {
            if (outFile.exists()) {
                outFile.delete();
            }
        } catch (Throwable exc) {
            // do nothing...
        }

        PrintStream out = null;
        try {
            out = new PrintStream(new FileOutputStream(outFile));
        } catch (Throwable e) {
            // If the file cannot be opened, output goes to a stream that discards everything, so a
            // PrintStream is still returned.
            out = new PrintStream(instance.new DummyOutputStream());
        }
        return out;
    }

    /**
     * Accepts and discards all output; every method is empty.
     */
    private class DummyOutputStream extends OutputStream {
        public void close() throws IOException {
        }

        public void flush() throws IOException {
        }

        public void write(byte[] buffer, int offset, int length)
                throws IOException {
        }

        public void write(byte[] buffer) throws IOException {
        }

        public void write(int oneByte) throws IOException {
        }
    }

    /**
     * Holds the parsed header of one incoming buffer and derives the per-argument byte blocks and
     * storages from it. parseHeader must run before getBuffers or getArgs, because they depend on
     * buffer, lengths, argStart and attrs.
     */
    class BufferHandler implements Serializable {

		private static final long serialVersionUID = 70L;
		/**
		 * lengths holds one signed length per parameter; the sign is dropped when blocks are cut,
		 * and set again by buildReturn for the reply.
		 */
		private int paramCnt;
        private int[] lengths;

        /**
         * Offset in buffer where the first argument's bytes begin; parseHeader sets it to the read
         * position after the lengths.
         */
        private int argStart = 0;
        private ConversionAttributeSet attrs;
        private byte[][] args = null;
        private byte[] buffer = null;
        private ByteStorage[] buffers = null;

        private String conversionTable;
        private String nlsCode;
        
        /**
         * The conversion table name is "CSOE" followed by the platform default encoding without
         * its first two characters. For example, an encoding "XX1234" gives "CSOE1234".
         */
        private BufferHandler(String aNlsCode){
        	String defCCSID = CallerUtil.getPlatformDefaultEncoding();        	
        	conversionTable = "CSOE" + defCCSID.substring(2);
        	nlsCode = aNlsCode;
        }
        
        /**
         * @param bytes
         *            bytes of the header
         */
        private void parseHeader(byte[] bytes) throws JavartException {

            // The raw bytes are kept so that getBuffers can copy argument blocks out of them
            // later.
            buffer = bytes;
            ByteStorage storage = new ByteStorage(bytes);

            // These first attributes are used only to read the numeric header fields; they are
            // replaced at the end of this method.
            attrs = new ConversionAttributeSet();
            attrs.setConversion((byte) 1, null, true, false, true, true, false);
            attrs.apply(storage);

            // get locale from nlsCode and then switch only if its different
            // than
            // current locale.
            if (nlsCode != null && nlsCode.length() > 0) {
                // The run unit's locale is switched only when it differs from the locale of the
                // given NLS code; a null or empty code leaves it unchanged.
                Locale locale = LocalizedText.getLocaleFromNlsCode(nlsCode);
                if (!_program()._runUnit().getLocalizedText().getLocale()
                        .equals(locale)) {
                    _program()._runUnit().switchLocale(locale);
                }
            }

            // The parameter count is read at offset 54, so the header is expected to have at least
            // 54 bytes before it.
            storage.setPosition(54);
            paramCnt = storage.loadShort();

            trace("paramCnt:" + String.valueOf(paramCnt));

            // One int length is read per parameter, directly after the count. A count of zero
            // yields an empty array and no arguments.
            lengths = new int[paramCnt];
            for (int i = 0; i < paramCnt; i += 1) {
                lengths[i] = storage.loadInt();

                trace("length[" + String.valueOf(i) + "]:"
                        + String.valueOf(lengths[i]));
            }
            argStart = storage.getPosition();
            // Prepare the storage to handle the rest of the passed in bytes
            CallOptions cops = new CallOptions("", 2, 1, "",
                    this.conversionTable,
                    null, null, null, null, "", "", 1, 0, "", "",
                    "", "", 25);
            // The attributes built from conversionTable are applied to the header storage, and are
            // also the ones getBuffers and invoke use for every argument.
            attrs = getConvAttrSet(_program(), cops);
            attrs.apply(storage);
        }

        private int[] getLengths() {
            return lengths;
        }

        private int getParamCnt() {
            return paramCnt;
        }
        
        /**
         * Returns the outer proxy's operationName, which invoke sets before the handler is
         * created.
         */
        private String getOperationName(){
        	return operationName;
        }

        /**
         * Built only once. Each block copies the absolute value of its length from buffer,
         * starting at argStart, with blocks laid end to end in parameter order. Each block is
         * wrapped in a ByteStorage that carries the conversion attributes.
         */
        private ByteStorage[] getBuffers() {
            if ((buffer != null) & (buffers == null)) {
            	int start = argStart;
                int pCnt;
                pCnt = getParamCnt();
                buffers = new ByteStorage[pCnt];
                args = new byte[pCnt][];
                int[] lens;
                lens = getLengths();
                for (int i = 0; i < pCnt; i += 1) {

                    // A negative length, such as -8, still means 8 bytes of data; only the sign
                    // differs.
                    int len = (lens[i] < 0) ? (-1) * lens[i] : lens[i];
                    byte[] arg = new byte[len];
                    System.arraycopy(buffer, start, arg, 0, len);
                    start += len;
                    args[i] = arg;
                    // The storage is created at the block's size, given the attributes, then
                    // loaded with the copied bytes.
                    buffers[i] = new ByteStorage(arg.length);
                    attrs.apply(buffers[i]);
                    buffers[i].reset(arg);
                }
            }
            return buffers;
        }
        
        /**
         * Writes the count at offset 54 and then each length in lengths. buildReturn updates
         * lengths in place before this is called, so the reply carries the returned sizes and
         * signs.
         */
        private ByteStorage buildReturnHeader (){
        	ByteStorage headerStorage = new ByteStorage(56);
        	headerStorage.setPosition(54);
        	headerStorage.storeShort(paramCnt);
        	for (int i=0; i<paramCnt; i++){
        		headerStorage.storeInt(lengths[i]);
        	}
            return headerStorage;
        }

        /**
         * Ensures that the blocks are cut before the shared args array is returned.
         */
        private byte[][] getArgs() {
            if (args == null) {
                getBuffers();
            }
            return args;
        }
        
        public ConversionAttributeSet getAttrs(){
        	return this.attrs;
        }

    }

    // ==================================== METHODS
    // DEFINITION

    public COBOLiSeriesWebProxy() {
        super();
        currentException = null;
        tracer = null;
    }

    /**
     * A failure while reading the run unit's trace is ignored, so tracing stays off. When tracing
     * is on, System.err is redirected into the trace.
     */
    public void setupTracing() {

        try {
            tracer = this._program()._runUnit().getTrace();
            tracing = tracer.traceIsOn(1);
        } catch (JavartException jExc) {
        }

        if (tracing) {
            PrintStream err;
            err = new PrintStream(new JniOutputStream(tracer));
            System.setErr(err);
        } else {
            tracer = null;
        }
    }

    /**
     * When the options have no conversion table, a default is stored back into options:
     * CallerUtil's default on ASCII platforms, "CSOE037" otherwise. Note that this changes the
     * options object passed in.
     */
    public static ConversionAttributeSet getConvAttrSet(Program p, CallOptions options)
    throws JavartException {
		
		String convTable = options.getConversionTable();
		if (convTable == null || convTable.trim().length() == 0) {
			if (Platform.IS_ASCII) {
				options.setConversionTable(CallerUtil.defaultConversionTable());
			} else {
				options.setConversionTable("CSOE037");
			}
		}
		ConversionAttributeSet attrs = CallerUtil.getConversionAttrs(p, options.getConversionTable());
		// Every attribute set returned from here has eglJavaFormat turned off.
		attrs.eglJavaFormat = false;
		return attrs;
	}
    
    /**
     * Creates a standalone Program on first use, with a RunUnit built from
     * COBOLiSeriesWebProxy.properties; later calls reuse it.
     */
    private Program _program() throws JavartException {

        if (this.program == null) {
            this.program = new Program("COBOLiSeriesWebProxy",
                    "COBOLiSeriesWebProxy", new RunUnit(new StartupInfo(
                            "COBOLiSeriesWebProxy",
                            "COBOLiSeriesWebProxy.properties", false)), false,
                    false);
        }
        return this.program;
    }

    /**
     * Sets the inherited port, program, endpoint and xsdModel fields that getMethodParameters and
     * ezeInvoke rely on.
     */
    private void init(Program aProgram, EPort aPort, String anEndPoint) {
        this.port = aPort;
        this.program = aProgram;
        this.endpoint = anEndPoint;
        this.xsdModel = aPort.getPortType().getWsdlModel().getXsdModel();
    }

    /**
     * Called once per request with the raw buffer and binding details. It returns the reply buffer
     * on success. On any failure it returns aBuffer unchanged and records the cause, so callers
     * must check exceptionOccurred afterwards.
     */
    public byte[] invoke(byte[] aBuffer, 
    					String aBindingImplClassName,
                         String aSelectedOperation, 
                         String aPortName, 
                         String aWsdlFileName,
                         String anEndPoint, 
                         String aServiceName,
                         String aNlsCode) 
                         {
        // Clears the outcome of any earlier call, so the exception accessors report only this
        // call.
        currentException = null;

        // the incoming buffer is handed back unchanged if the call does not complete
        byte[] returnBuffer = aBuffer;
        try {

            /* Setup tracing */
            setupTracing();
            this.operationName = aSelectedOperation;
            this.bindingServiceName = aServiceName;
            
            trace("classpath:"+System.getProperty("java.class.path"));
            trace("operationName:"+aSelectedOperation);
            trace("bindingPortName:"+aPortName);
            trace("bindingWsdlFileName:"+aWsdlFileName);
            trace("bindingEndPointUri:"+anEndPoint);
            trace("bindingServiceName:"+aServiceName);
            trace("nlsCode:"+aNlsCode);
            
            // The handler is created after the names are stored, because its getOperationName
            // reads this.operationName.
            bufferHandler = new BufferHandler (aNlsCode);
            trace("conversionTable:"+bufferHandler.conversionTable);

            if (aBuffer==null) {
                trace("buffer null");
            }
            else {
	            trace("bufferLength:"+String.valueOf(aBuffer.length));            	
    	        trace(aBuffer);
            }
            
            
            trace("parsing header");

            // A malformed or null buffer fails here and ends up in one of the catch blocks below.
            bufferHandler.parseHeader(aBuffer);

            // get the port from the wdsl

            trace("getting port");

            // A null port is not thrown as an error; it is recorded as an EGL1607E binding
            // exception naming the port and service.
            EPort port1 = RuntimeBindings.getPort(aWsdlFileName,
                    aPortName, aServiceName, this.tracer);

            if (port1 != null) {
                trace("got a port;");
                // Passes _program() itself, so the program is kept while the port and endpoint are
                // set.
                init(_program(), port1, anEndPoint);

                trace("getting the parameters from the wsdl");
                MethodParameter[] params = getMethodParameters();

                trace("initialize the byte storage for each parameter");
                // The storages and byte blocks line up by index with params; the conversion
                // utilities below assume equal counts.
                ByteStorage[] paramStorages = bufferHandler.getBuffers();

                trace("getting the bytes for each parameter");
                byte[][] argBuffers = bufferHandler.getArgs();

                trace("populate the parameters with the bytes");
                // Converts each incoming block into its parameter value, using the header's
                // conversion attributes.
                ByteStorageUtil.bytesToArgsJava400Cobol(argBuffers, params,
                        paramStorages, this._program(), false, bufferHandler.getAttrs());

                trace("invoke the service");

                // The operation name is passed both as the binding class and as the method name.
                ezeInvoke(bufferHandler.getOperationName(), bufferHandler
                        .getOperationName(), params);

                trace("get the bytes from the parameters to send back");
                // Writes each parameter's current value back into argBuffers, which buildReturn
                // then packs.
                ByteStorageUtil.argsToBytesiSeriesCobol(this.program, params,
                        paramStorages, argBuffers, false, bufferHandler.getAttrs());

                trace("build the return buffer");
                // Each block's final size is used for the reply lengths, so they can differ from
                // the request's lengths.
                returnBuffer = buildReturn(argBuffers, params);
                
                if (returnBuffer==null) {
                    trace("buffer null");
                }
                else {
	                trace("bufferLength:"+String.valueOf(returnBuffer.length));            	
    	            trace(returnBuffer);
                }

            } else {
                trace("no port found");

                // Stored rather than thrown, so the method still returns the original buffer.
                currentException = ServiceUtilities
                        .buildServiceBindingException(this._program(),
                                "EGL1607E", new Object[] { aPortName,
                                        aServiceName });
            }
        } catch (ServiceBindingException_Ex sbexc) {
            trace(sbexc);
            currentException = sbexc;
        } catch (ServiceInvocationException_Ex siexc) {
            trace(siexc);
            currentException = siexc;
        } catch (JavartException eglex) {
            // Binding and invocation exceptions are kept as they are. Any other EGL runtime
            // exception is wrapped as an EGL1621E invocation exception that carries its message ID
            // and message.
            trace(eglex);
            // remap to ServiceInvocationException
            try {
                // If building the wrapper fails, the exception from that attempt is recorded
                // instead.
                currentException = ServiceUtilities.buildInvocationException(
                        this._program(), 
                        "EGL1621E",
                        new Object[] {operationName, bindingServiceName },
                        eglex.getMessageID(),
                        "",
                        ServiceLib_Lib.getMessage(eglex));
            } catch (JavartException jexc) {
                currentException = jexc;
            }
        } catch (Exception exception) {
            trace(exception);
            try {
                // Non-EGL exceptions, errors and other throwables are wrapped the same way, but
                // with an empty message ID and getMessage text as detail.
                currentException = ServiceUtilities.buildInvocationException(
                        this._program(), "EGL1621E", new Object[] {
                                bufferHandler.getOperationName(),
                                bindingServiceName }, "", "", 
                                ServiceLib_Lib.getMessage(exception));
            } catch (JavartException jexc) {
                currentException = jexc;
            }
        } catch (Error error) {
            trace(error);
            try {
                currentException = ServiceUtilities.buildInvocationException(
                        this._program(), "EGL1621E", new Object[] {
                                bufferHandler.getOperationName(),
                                bindingServiceName }, "", "", getMessage(error));
            } catch (JavartException jexc) {
                currentException = jexc;
            }
        } catch (Throwable throwable) {
            trace(throwable);
            try {
                currentException = ServiceUtilities.buildInvocationException(
                        this._program(), "EGL1621E", new Object[] {
                                bufferHandler.getOperationName(),
                                bindingServiceName }, "", "", getMessage(throwable));
            } catch (JavartException jexc) {
                currentException = jexc;
            }
        }
        // Only a marker in the trace; the return value is the same either way.
        if (currentException == null) {
            trace("RETURNING NO EXCEPTIONS");
        }

        return returnBuffer;
    }

    /**
     * Writes type-specific lines, with ID, message and the three detail fields for invocation
     * exceptions, and then the full stack trace as one trace entry.
     */
    private void trace(Throwable t) {
        if (t instanceof ServiceBindingException_Ex) {
            trace("caught ServiceBindingException )");
            trace("ID:" + ((ServiceBindingException_Ex) t).getMessageID());
            trace("MSG:" + ((ServiceBindingException_Ex) t).getMessage());
        } else if (t instanceof ServiceInvocationException_Ex) {
            trace("caught( ServiceInvocationException )");
            trace("ID:" + ((ServiceInvocationException_Ex) t).getMessageID());
            trace("MSG:" + ((ServiceInvocationException_Ex) t).getMessage());
            trace("DETAIL1:"
                    + ((ServiceInvocationException) ((ServiceInvocationException_Ex) t)
                            .getRecord()).detail1.getValue());
            trace("DETAIL2:"
                    + ((ServiceInvocationException) ((ServiceInvocationException_Ex) t)
                            .getRecord()).detail2.getValue());
            trace("DETAIL3:"
                    + ((ServiceInvocationException) ((ServiceInvocationException_Ex) t)
                            .getRecord()).detail3.getValue());

        } else if (t instanceof JavartException) {
            trace("caught( JavartException )");
            trace("ID:" + ((JavartException) t).getMessageID());
            trace("MSG:" + ((JavartException) t).getMessage());
        } else if (t instanceof Exception) {
            trace("caught Exception");
            trace(getMessage(t));
        } else if (t instanceof Error) {
            trace("caught Error");
            trace(getMessage(t));
        } else if (t instanceof Throwable) {
            trace("caught Throwable");
            trace(getMessage(t));
        }

        // The stack trace is collected in memory first so it can go through the tracer rather than
        // a stream.
        StringWriter out = new StringWriter();
        PrintWriter writer = new PrintWriter(out);
        t.printStackTrace(writer);
        writer.flush();
        trace(out.getBuffer().toString());

    }

    /**
     * Normally returns toString, which for a Throwable holds the class name and message; the later
     * branches return the message or an empty string.
     */
    private static String getMessage(Throwable thr) {
        if (thr.toString() != null) {
            return thr.toString();
        }       
        else if (thr.getMessage() != null) {
            return thr.getMessage();
        }        
        else if (thr.toString() != null) {
            return thr.toString();
        }
        else {
        	return "";
        }        
    }

    /* Debug messages if Trace is on */

    public void trace(String theTrace) {
        // A null message is traced as the text "null". Each entry ends with a newline.
        if (theTrace == null) {
            theTrace = "null";
        }
        if (tracer != null) {
            tracer.put(theTrace + "\n");
        }
    }

    /**
     * Formatting failures are ignored, so a bad dump never breaks the call.
     */
    private void trace(byte[] bytes) {
        if (tracer != null) {
            try {
                ByteFormatter.traceBytes(bytes, tracer);
            } catch (JavartException jexc) {
            }
        }
    }

    // Getting parameters
    private MethodParameter[] getMethodParameters() throws JavartException {

        // An unknown operation name leaves this empty array, so no parameters are converted.
        MethodParameter[] methodParams = new MethodParameter[0];

        if (port != null) {
            EOperation eoperation = ((EOperation) port.getPortType()
                    .getEOperation(bufferHandler.getOperationName()));

            if (eoperation != null) {
                String orderOfElements = null;

                // Get the order of elements and remove it from the operation
                // documentation
                String operationDocumentation = eoperation.getDocumentation();

                // When the operation documentation contains the EGL_PARAMETER_ORDER marker, the
                // text from the marker's length onward is passed as the element order; otherwise
                // the order is null.
                if (operationDocumentation != null
                        && operationDocumentation.indexOf("EGL_PARAMETER_ORDER ") != -1)
                    orderOfElements = operationDocumentation
                            .substring("EGL_PARAMETER_ORDER ".length());

                // Parameters are returned in the order the caller's buffer lists them, which must
                // match the header's parameter count.
                EDataDeclaration[] wsParams = Wsdl2EglTypeFactory.getParams(
                        eoperation, orderOfElements);

                methodParams = new MethodParameter[wsParams.length];

                int callKind;
                for (int j = 0; j < wsParams.length; j += 1) {
                    try {
                        // map the wsdl parameter modifier to a call kind
                        switch (wsParams[j].getParmModifier()) {
                        // WSDL modifiers 1, 2 and 3 map to call kinds 1, 3 and 2; any other
                        // modifier maps to 0.
                        case 1:
                            callKind = 1;
                            break;
                        case 2:
                            callKind = 3;
                            break;
                        case 3:
                            callKind = 2;
                            break;
                        default:
                            callKind = 0;
                            break;
                        }

                        // Each parameter gets a fresh EGL value object of its WSDL type, to be
                        // filled from the incoming bytes.
                        JavartSerializable jdt = (JavartSerializable) Wsdl2EglTypeFactory
                                .getEglType(_program(), wsParams[j], null, false);

                        methodParams[j] = new MethodParameter(jdt, callKind);

                    } catch (JavartException exc) {
                        // A conversion failure is rethrown as EGL1609E, with the last WSDL
                        // parameter's name, the original message ID and its message.
                        ServiceUtilities.throwInvocationException(_program(),
                                "EGL1609E", new Object[] { wsParams[wsParams.length - 1]
                                        .getName() }, exc.getMessageID(), "",
                                 ServiceLib_Lib.getMessage(exc));
                    }
                }
            }
        } else {
            // Reached only when no port was set; raises an EGL1604E binding exception for the
            // service.
            ServiceUtilities.throwServiceBindingException(this._program(),
                    "EGL1604E", new Object[] { bindingServiceName });
        }
        return methodParams;
    }

    /**
     * This proxy never reports an extra out parameter.
     */
    protected boolean hasExtraOutParameter(JavartSerializable param) {
        return false;
    }

    // Build buffer to be written back to the front end
    private byte[] buildReturn(byte[][] bytes, MethodParameter[] args) {
        // Packs the reply as the header followed by every argument block in order. For example,
        // blocks of 10 and 4 bytes, the second nullable, give lengths 10 and -4 and 14 data bytes.
        byte[] buffer;
        // This is the handler's own array, so the changes below also reach buildReturnHeader.
        int[] lengths = this.bufferHandler.getLengths();

        for (int ii = 0; ii < lengths.length; ii += 1) {
            int finalLength = bytes[ii].length;
            // A negative length marks a parameter of a special type or a nullable one; the data
            // size is the absolute value.
            if (ByteStorageUtil.isSpecialType(args[ii].parameter())
                    || ByteStorageUtil.isNullable(args[ii])) {
                lengths[ii] = (-1) * finalLength;
            } else {
                lengths[ii] = finalLength;
            }
        }
        ByteStorage header = bufferHandler.buildReturnHeader();
        for (int jj = 0; jj < bytes.length; jj += 1) {
        	header.storeBytes(bytes[jj]);
        }
        
        buffer = header.getBytes();

        return buffer;
    }

    /**
     * Reflects only the most recent invoke.
     */
    public boolean exceptionOccurred() {

        if (currentException != null) {
            return true;
        }
        return false;
    }

    public int getExceptionType() {
        if (currentException == null) {
            return NO_EXCEPTION;
        }
        // The binding and invocation checks come before the general JavartException check so that
        // they get their own codes.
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
     * Returns "" when there is no exception, and the text "null" when the recorded exception has
     * no message ID.
     */
    public String getExceptionId() {
        if (currentException instanceof JavartException) {
            if (((JavartException) currentException).getMessageID() == null) {
                return "null";
            }
            return ((JavartException) currentException).getMessageID();
        }
        return "";
    }

    /**
     * Uses getMessage, so the text includes the exception's class name as well as its message.
     */
    public String getExceptionMessage() {
        if (currentException instanceof JavartException) {
            return COBOLiSeriesWebProxy.getMessage(((JavartException) currentException));
        }
        return "";
    }

    /**
     * Only invocation exceptions have details. A failure reading the record is traced and reported
     * as "null", like a missing value.
     */
    public String getExceptionDetail1() {
        if (currentException instanceof ServiceInvocationException_Ex) {
            String errMsg = null;
            try {
                errMsg = ((ServiceInvocationException) ((ServiceInvocationException_Ex) currentException)
                        .getRecord()).detail1.getValue();
            } catch (Throwable t) {
            	this.trace(t);
            }
            if (errMsg == null) {
                return "null";
            }
            return errMsg;
        }
        return "";
    }

    /**
     * Same rules as getExceptionDetail1, for the second detail field.
     */
    public String getExceptionDetail2() {
        if (currentException instanceof ServiceInvocationException_Ex) {
            String errMsg = null;
            try {
                errMsg = ((ServiceInvocationException) ((ServiceInvocationException_Ex) currentException)
                        .getRecord()).detail2.getValue();
            } catch (Throwable t) {
            	this.trace(t);
            }
            if (errMsg == null) {
                return "null";
            }
            return errMsg;
        }
        return "";
    }

    /**
     * Same rules as getExceptionDetail1, for the third detail field.
     */
    public String getExceptionDetail3() {
        if (currentException instanceof ServiceInvocationException_Ex) {
            String errMsg = null;
            try {
                errMsg = ((ServiceInvocationException) ((ServiceInvocationException_Ex) currentException)
                        .getRecord()).detail3.getValue();
            } catch (Throwable t) {
            	this.trace(t);
            }
            if (errMsg == null) {
                return "null";
            }
            return errMsg;
        }
        return "";
    }
}
