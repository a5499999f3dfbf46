/*
 * Runs an EGL program by name and moves its parameters as byte arrays, either in the current JVM
 * or in a child JVM started with this class as its main class. The parent writes to the child's
 * standard input and reads its standard output with one framing on both sides: an int count, then
 * for each array an int length and its bytes. In call mode the child converts the arrays into the
 * program's parameters, runs the program and writes the parameters back. In -startTransaction mode
 * the child loads at most the first array into the program's input record and writes nothing back,
 * and startTransaction launches such a child without waiting for it.
 */
package com.ibm.javart.calls;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLDecoder;
import java.util.StringTokenizer;

/**
 * A utility used to allow a caller to make remote calls sending data via 
 * stdin / stdout.
 * 
 */
public class Invoker implements Serializable {
    
	private static final long serialVersionUID = 70L;
	
    /**
     * Run unit of the program last started by this instance; set by call and by start, and
     * returned by getRunUnit.
     */
    private RunUnit ru;
    /**
     * Chosen by processArgs: true for call mode, false for -startTransaction.
     */
    private boolean call;
    private String qualifiedName;
    /**
     * Arrays read from standard input. It is never empty, because readDataBeforeCall returns one
     * empty array when the count is 0 or less.
     */
    private byte[][] input;
    private boolean javaFormFormat;

    /**
     * Runs the program in a new run unit inside this JVM. A fatal error recorded by the run unit
     * is rethrown instead of returning parameters.
     */
    public byte[][] call(String call, byte[][] input, boolean isJavaFormForm)
            throws Exception {

        Program program = RunUnit.loadProgramByNameInNewRU(call);
        ru = program._runUnit();
        setBytesOfParameters(program, input, isJavaFormForm);
        ru.start(program);
        if(ru.getFatalError()!=null)
        {
            throw ru.getFatalError();
        }
        return getBytesFromParameters(program._parameters(), isJavaFormForm);
    }

    public static byte[][] call(String java, String className,
            byte[][] bytes, boolean isJavaFormForm) throws IOException, SecurityException,
            JavartException {


        // The command is one string, which Runtime.exec splits at whitespace. For example, "java"
        // and "PGM" give "java com.ibm.javart.calls.Invoker PGM -cobolFormFormat" when
        // isJavaFormForm is false.
        String methodString = java + " com.ibm.javart.calls.Invoker "
                + className;
        
        if(!isJavaFormForm)
        {
            methodString += " -cobolFormFormat";
        }
            
        Process process = Runtime.getRuntime().exec(methodString);
        // Standard error is drained on its own thread so the child cannot stall writing to a full
        // error pipe while the parent waits on standard output.
        drainStream(process.getErrorStream());
        try {
            sendData(process.getOutputStream(), bytes);
            // If the child writes no result, for example when its program ends with a nonzero
            // return code, readInt reaches end of stream and throws EOFException.
            return readDataAfterCall(process.getInputStream());
        } finally {
            try { process.getOutputStream().close(); } catch (IOException e) { }
            try { process.getInputStream().close(); } catch (IOException e) { }
            // The child's exit is awaited after its streams are closed; an interrupt is restored
            // on the thread rather than lost.
            try {
                process.waitFor();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Reads and discards the given stream in a daemon thread until its end, then closes it.
     */
    private static void drainStream(final InputStream in) {
        Thread t = new Thread() {
            public void run() {
                byte[] buf = new byte[512];
                try {
                    while (in.read(buf) != -1) {
                    }
                } catch (IOException e) {
                } finally {
                    try { in.close(); } catch (IOException e) { }
                }
            }
        };
        // Daemon thread, so an unfinished reader never keeps the JVM running.
        t.setDaemon(true);
        t.start();
    }

    /**
     * Builds the command as an array from the whitespace-separated prefix plus three fixed
     * entries. With prefix "java -cp _classpath_" the array is java, -cp, the computed class path,
     * com.ibm.javart.calls.Invoker, programName and -startTransaction. The method returns after
     * sending the data, without reading output or waiting for the child.
     */
    public static void startTransaction(String commandPrefix,
            String programName, byte[] bytes, ClassLoader classLoader) throws IOException, SecurityException {
        
        StringTokenizer st = new StringTokenizer(commandPrefix);
        String[] command = new String[st.countTokens() + 3];
        int i = 0;
        while(st.hasMoreTokens())
        {
            String nextToken = st.nextToken();

            // if we see the macro "_classpath_" then
            // substitute it for the classpath of the running Java program
            int macroIndex = nextToken.indexOf("_classpath_");
            if(macroIndex != -1)
            {
                // Only the macro text is replaced, so any characters before or after it in the
                // same token are kept.
                nextToken = nextToken.substring(0, macroIndex) + classpath(classLoader) + 
                					nextToken.substring(macroIndex + "_classpath_".length());
            }
            command[i++] = nextToken;
        }
        command[i++] = "com.ibm.javart.calls.Invoker";
        command[i++] = programName;
        command[i++] = "-startTransaction";
        
        Process process = Runtime.getRuntime().exec(command);
        
        byte[][] input = null;
        // A null buffer sends a count of 0, which the child reads as one empty array, so no input
        // record is loaded.
        if(bytes != null)
        {
            input = new byte[1][];
            input[0] = bytes;
        }
        else
        {
            input =  new byte[0][];
        }
        sendData(process.getOutputStream(), input);
    }
    
    private static String classpath(ClassLoader classLoader) {
    	/*
    	 * Builds the class path from java.class.path plus the paths known
    	 * to each class loader in the hierarchy.
    	 */
		String path = addPaths("", System.getProperty("java.class.path"));
		
		// drop back as needed through the class loader hierarchy, looking for classpaths
		while(classLoader != null)
		{
			if(classLoader instanceof URLClassLoader)
			{
            	URL[] urls = ((URLClassLoader)classLoader).getURLs();
    			for(int ii = 0; urls != null && ii < urls.length; ii++)
    			{
    				String urlString = urls[ii].toString();
    				// Only file: URLs are used. Removing "file:" from "file:/C:/lib/a.jar" leaves
    				// "/C:/lib/a.jar", and the drive-letter test then drops the leading slash to
    				// give "C:/lib/a.jar".
    				if(urlString.startsWith("file:")) {
    					String pathElement = urlString.substring(5);
    					if(pathElement.length() >= 3 && pathElement.charAt(0) == '/' && pathElement.charAt(2) == ':') { // /c: ... pathElement
    						pathElement = pathElement.substring(1);
    					}
    					try {
    						// Percent escapes are decoded as UTF-8, so %20 becomes a space.
    						path = addPath(path, URLDecoder.decode(pathElement, "UTF-8"));
    					}
    					catch(UnsupportedEncodingException e) {
    						// UTF-8 is always supported
    					}
    				}
    			}
            }
			else {
				// look up a getClassPath method reflectively
				try{
					// Loaders that are not URL loaders contribute only when they have a public
					// no-argument getClassPath that returns a String.
					Object cp = classLoader.getClass().getMethod("getClassPath").invoke(classLoader);
					if(cp instanceof String) {
						path = addPaths(path, (String) cp);
					}
				}
				catch(Exception e){
					/*
					 * If a SecurityException is thrown the real class path is unknown
					 * If a NoSuchMethodException is thrown there is no classpath to extract
					 */
				}
			}
			// Parents are visited until getParent returns null, so entries accumulate from the
			// given loader upward after java.class.path.
			classLoader = classLoader.getParent();
		}
		
		return path;
	}
    
    private static String addPaths(String pathIn, String pathToAdd) {
		String path = pathIn;
		
		StringTokenizer st = new StringTokenizer(pathToAdd, File.pathSeparator);
		while(st.hasMoreTokens()) {
			path = addPath(path, st.nextToken());
		}
		
		return path;
	}
    
    /**
     * With ':' as the separator, adding "b.jar" to "a.jar" gives "a.jar:b.jar", adding it to ""
     * gives "b.jar", and adding it to "a.jar:" gives "a.jar:b.jar". Entries already present are
     * not checked, so a jar can appear more than once.
     */
    private static String addPath(String pathIn, String pathToAdd) {
    	String path = pathIn;
    	
    	// URL paths use / as the separator, so convert it for a file system path
		if(File.separatorChar == '\\') {
			pathToAdd = pathToAdd.replace('/', '\\');
		}
		
		// Elements are joined with the platform's path separator.
		if(path.length() == 0 || path.endsWith(File.pathSeparator) || pathToAdd.startsWith(File.pathSeparator)) {
			path += pathToAdd;
		}
		else {
			path = path + File.pathSeparator + pathToAdd;
		}
		
		return path;
	}

    /**
     * Converts every parameter with a fixed ASCII and Unicode conversion set plus the caller's
     * form-format flag; with no parameters it returns an empty array.
     */
    private static byte[][] getBytesFromParameters(JavartSerializable[] arguments, boolean isJavaFormForm) throws Exception {

        int length = arguments.length;
        byte[][] bytes = new byte[length][];
        if (length > 0) {
            ByteStorage[] byteStorages = new ByteStorage[length];
            ConversionAttributeSet localConfig = new ConversionAttributeSet();
            localConfig.isAscii = true;
            localConfig.isUnicode = true;
            localConfig.eglJavaFormat = isJavaFormForm;
            CallerUtil.argsToBytes(arguments, byteStorages, localConfig, bytes);
            
        }
        return bytes;
    }

    public RunUnit getRunUnit() {
        return ru;
    }

    /**
     * Exceptions are swallowed, so a failing child exits without writing results and the parent
     * meets an early end of stream.
     */
    public static void main(String[] args) {

        try {
        	Invoker invoke = new Invoker();
        	invoke.start(args);
        } catch (Exception e) {
        }

    }

    /**
     * args[0] is the program name. A second argument of -startTransaction selects transaction
     * mode, and in call mode -cobolFormFormat turns Java form format off. Standard input is read
     * here, before the program runs, in both modes.
     */
    private void processArgs(String[] args) throws IOException, JavartException {

        if (!(args.length > 1 && args[1].equals("-startTransaction")))
            call = true;
        else
            this.call = false;

        // grab input data from System.in
        input = readDataBeforeCall(System.in);
        this.qualifiedName = args[0];

        // when calling from COBOL, the form format must be passed in
        if (call && args.length > 1 && args[1].equals("-cobolFormFormat")) {
            this.javaFormFormat = false;
        } else {
            // otherwise the form format defaults to Java format
            this.javaFormFormat = true;
        }
    }

    /**
     * A count above 30 or below 0 returns null instead of arrays. Otherwise each array is read by
     * its length prefix, and readFully blocks until all of its bytes arrive.
     */
    private static byte[][] readDataAfterCall(InputStream in)
            throws IOException {
    	DataInputStream dataIn = new DataInputStream(
    			new BufferedInputStream(in));
    	
    	int args = dataIn.readInt();if(args > 30 || args < 0) return null;
    	
    	byte[][] ret_value = new byte[args][];

    	if (args > 0) {
    		// Read Data
    		for (int i = 0; i < args; ++i) {
    			ret_value[i] = new byte[dataIn.readInt()];
    			dataIn.readFully(ret_value[i]);
    		}
    	}
    	return ret_value;
    }

    /**
     * A count of 0 or less yields one empty array, which lets start read input[0] without a bounds
     * check.
     */
    private static byte[][] readDataBeforeCall(InputStream in)
            throws IOException {

    	DataInputStream dataIn = new DataInputStream(
    			new BufferedInputStream(in));
    	
    	int args = dataIn.readInt();
    	byte[][] ret_value;
    	
    	if (args > 0) {
    		ret_value = new byte[args][];
    		// Read ByteArrays
    		for (int i = 0; i < args; ++i) {
    			ret_value[i] = new byte[dataIn.readInt()];
    			dataIn.readFully(ret_value[i]);
    		}
    		return ret_value;
    	}
    	else {
    		ret_value = new byte[1][0];
    		return ret_value;
    	}

    }

    /**
     * The flush is needed because the data goes through a buffer; the stream itself is left open.
     */
    private static void sendData(OutputStream out, byte[][] arguments)
            throws IOException {
        DataOutputStream dataOut = new DataOutputStream(
                new BufferedOutputStream(out));

        int length = arguments.length;
        dataOut.writeInt(length);

        if (length > 0) {
            for (int i = 0; i < length; ++i) {
                dataOut.writeInt(arguments[i].length);
                dataOut.write(arguments[i]);
            }
        }
        dataOut.flush();
    }

    /**
     * Only the first min(parameters, arrays) entries are converted. With 3 parameters and 2 arrays
     * the third parameter keeps its current value, and extra arrays are ignored. Every buffer gets
     * the same conversion settings and the form-format flag.
     */
    private static void setBytesOfParameters(Program me, byte[][] bytes, boolean isJavaForm)
            throws Exception {
        JavartSerializable[] arguments = me._parameters();
        int actualLength = Math.min(arguments.length, bytes.length);
        if (actualLength > 0) {
            ByteStorage[] byteStorages = new ByteStorage[actualLength];
            for (int i = 0; i < byteStorages.length; ++i) {
                byteStorages[i] = new ByteStorage(0);
                byteStorages[i].setConversion((byte) 1,null,true, false, true, true);
                byteStorages[i].setEglJavaFormat(isJavaForm);
            }
            CallerUtil.bytesToArgs(bytes, arguments, byteStorages, me);
        }

    }

    /**
     * In call mode nothing is written when the program's return code is nonzero. In transaction
     * mode the first array is loaded only when it is non-empty and the program has an input
     * record.
     */
    private void start(String[] args) throws Exception, IOException,
            JavartException {
        processArgs(args);
        if (call) {
            byte[][] bytes = call(qualifiedName, input, javaFormFormat);

            if (ru.getReturnCode() != 0) {
                return;
            }

            sendData(System.out, bytes);

        } else {
            Program program = RunUnit.loadProgramByNameInNewRU(qualifiedName);
            ru = program._runUnit();
            if (input[0].length > 0 && program._inputRecord() != null) {
                program._inputRecord().loadFromBuffer(
                        new ByteStorage(input[0]), program);
            }

            ru.start(program);
        }
    }
}
