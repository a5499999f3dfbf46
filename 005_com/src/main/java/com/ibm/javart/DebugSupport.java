/*
 * Runs EGL parts under the interpretive debugger inside an application server. A static
 * initializer checks for WAS or Tomcat debug mode, loads the interpreter's session class through a
 * debugger class loader and finds its createInterpPart method; DEBUG_MODE is true only if that
 * lookup succeeds. The create methods invoke that method to build interpretable parts, some of
 * them first asking the debug engine for a part mapping. The matching interpret or debug method
 * then points the shared classLoader at the debugger loader before running the part. Failures
 * become JavartException through DebugUtilities.handleDebugProblem or are reported with a
 * localized message.
 */
package com.ibm.javart;

import com.ibm.javart.debug.BasicEventStream;
import com.ibm.javart.debug.BeanImpl;
import com.ibm.javart.debug.CalledProgramPanel;
import com.ibm.javart.debug.DebugService;
import com.ibm.javart.debug.DebugSession;
import com.ibm.javart.debug.EGLDebuggerClassLoader;
import com.ibm.javart.debug.EGLMyFacesClassLoaderExtension;
import com.ibm.javart.debug.EGLSourceNotFoundException;
import com.ibm.javart.debug.IRuntimeProgram;
import com.ibm.javart.debug.IUIProgram;
import com.ibm.javart.debug.PartPanelEntry;
import com.ibm.javart.debug.WebTransaction;
import com.ibm.javart.resources.Forward;
import com.ibm.javart.resources.Program;
import com.ibm.javart.uitrans.UIDebugUiDriver;
import com.ibm.javart.webtrans.VGDebugWebTransUiDriver;
import com.ibm.javart.webtrans.VGUiDriver;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Socket;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

public class DebugSupport {

    /**
     * Debugger loader built in the static initializer. It is null when no debug mode is detected
     * or when its constructor throws, and it is assigned into classLoader before interpretation,
     * so its type must be a DelegatingClassLoader subtype.
     */
    private static final EGLDebuggerClassLoader debugClassLoader;
    /**
     * Loaded lazily by the first create method that has to report a missing part, using the
     * default locale at that moment, and reused after that.
     */
    private static ResourceBundle bundle;
    /**
     * Static createInterpPart method of the interpreter session class, invoked with a null target
     * and four arguments: part name, package name, query string and a driver object. It stays null
     * outside debug mode.
     */
    private static Method interpPartCreationMethod;

    /**
     * Shared loader that starts by delegating to this class's own loader; each interpret or debug
     * method below replaces it with debugClassLoader before running a part.
     */
    static public DelegatingClassLoader classLoader = new DelegatingClassLoader(DebugSupport.class.getClassLoader());
    static public String codepage;

    /**
     * Execution within Application Server debugging.
     */
    public static final boolean DEBUG_MODE;

    static {

        EGLDebuggerClassLoader loader = null;
        Method partCreationMethod = null;
        boolean ok = false;
        // The Tomcat properties are checked only when the WAS check fails; either result enables
        // the debugger setup below.
        boolean wasDebug = DebugUtilities.isWASDebug();
        boolean tomcatDebug = false;

        if (!wasDebug) {
            tomcatDebug = DebugUtilities.isTomcatDebug();
        }

        if (wasDebug || tomcatDebug) {
            try {
                loader = new EGLDebuggerClassLoader(DebugSupport.class.getClassLoader());
                // A failure to build the loader or to load this class lands in the Throwable
                // catch, which leaves ok false and DEBUG_MODE off.
                Class debugSessionClass = loader.loadClass("com.ibm.etools.egl.interpreter.infrastructure.InterpJ2EEDebuggingSession");

                // Holds only the failure from the first signature. A later successful lookup
                // clears it, so it is thrown only when all three signatures are missing.
                Exception exception = null;

                try {
                    // Three overloads are tried in order, differing only in the fourth parameter
                    // type: Object, then VGUiDriver, then VGDebugWebTransUiDriver.
                    partCreationMethod = debugSessionClass.getDeclaredMethod("createInterpPart", new Class[] { String.class, String.class, String.class, Object.class });
                }
                catch (NoSuchMethodException e) {
                    exception = e;
                }

                if (partCreationMethod == null) {
                    try {
                        partCreationMethod = debugSessionClass.getDeclaredMethod("createInterpPart", new Class[] { String.class, String.class, String.class, VGUiDriver.class });
                        exception = null;
                    }
                    catch (NoSuchMethodException e) {
                    }
                }
                if (partCreationMethod == null) {
                    try {
                        partCreationMethod = debugSessionClass.getDeclaredMethod("createInterpPart", new Class[] { String.class, String.class, String.class, VGDebugWebTransUiDriver.class });
                        exception = null;
                    }
                    catch (NoSuchMethodException e) {
                    }
                }
                if (exception != null) {
                    throw exception;
                }

                ok = true;
            }
            catch (Throwable t) {
                // The stack trace is printed and class initialization goes on with debugging
                // disabled instead of failing.
                t.printStackTrace();
            }

            try {
                // The MyFaces classes are looked up by name, so when they are absent Class.forName
                // throws and registration of the EGL loader extension is skipped. This runs
                // whenever a debug mode was detected, even if the interpreter lookup failed.
                Class c = Class.forName("org.apache.myfaces.shared_impl.util.ClassUtils");
                Class ext = Class.forName("org.apache.myfaces.shared_impl.util.ClassLoaderExtension");
                Method m = c.getMethod("addClassLoadingExtension", new Class[] { ext, boolean.class });
                m.invoke(null, new Object[] { EGLMyFacesClassLoaderExtension.INSTANCE, Boolean.TRUE });
            }
            catch (Exception e) {
                // MyFaces extension hook not available; nothing to register
            }
        }

        // The final fields are assigned once here from locals, after all the fallible work, so
        // each gets a value on every path.
        debugClassLoader = loader;
        interpPartCreationMethod = partCreationMethod;
        DEBUG_MODE = ok;

        // Uses hpt.override.char.encoding if set, otherwise file.encoding, trimmed. For example,
        // with the override unset and file.encoding " UTF-8", codepage becomes "UTF-8".
        if (codepage == null) {
            codepage = System.getProperty("hpt.override.char.encoding");
            if (codepage == null) {
                codepage = System.getProperty("file.encoding");
            }
            if (codepage != null) {
                codepage = codepage.trim();
            }
        }
    }

    private DebugSupport() { }

    public static byte[][] debug(String partName, String queryString, String projectName, byte[][] args)
            throws InvocationTargetException, Exception, ExceptionInInitializerError {

        return new byte[0][0];
    }

    /**
     * Switches classLoader to the debugger loader, then lets the bean interpret the named
     * function. Any exception, or the cause inside an ExceptionInInitializerError, goes to
     * handleDebugProblem, which always throws, so result is returned only when interpretation
     * completed.
     */
    public static Forward interpretFunction(BeanImpl bean, String function) throws JavartException {
        Forward result = null;
        try {
            classLoader = debugClassLoader;
            result = bean.interpretFunction(function, null);
        }
        catch (Exception execp) {
            DebugUtilities.handleDebugProblem(execp);
        }
        catch (ExceptionInInitializerError eiei) {
            DebugUtilities.handleDebugProblem(eiei.getException());
        }
        return result;
    }

    public static BeanImpl createBean(String serviceName, String queryString) throws JavartException, EGLSourceNotFoundException {
        BeanImpl bean = null;
        try {
            // The arguments are the name, no package, the query string and no driver. Because
            // handleDebugProblem always throws, the null check below only sees a null returned by
            // the creation method itself.
            bean = (BeanImpl) interpPartCreationMethod.invoke(null, new Object[] { serviceName, null, queryString, null });
        }
        catch (Exception execp) {
            DebugUtilities.handleDebugProblem(execp);
        }
        // A missing bean prints message EGL2001E with the service name to standard output and then
        // throws EGLSourceNotFoundException.
        if (bean == null) {
            Locale locale = Locale.getDefault();
            if (bundle == null) {
                bundle = ResourceBundle.getBundle("com.ibm.javart.messages.MessageBundle", locale);

            }
            MessageFormat format = new MessageFormat(bundle.getString("EGL2001E"), locale);
            System.out.println(format.format(new Object[] { serviceName }));
            throw new EGLSourceNotFoundException();
        }
        return bean;
    }

    public static WebTransaction createWebTransaction(
        String packageName,
        String partName,
        VGDebugWebTransUiDriver uiDriver) {

        // A trailing dot is dropped so the joined name has a single separator. For example,
        // package "com.x." and part "T" give "com.x.T"; a null or empty package yields just "T".
        if (packageName != null && packageName.endsWith(".")) {
            packageName = packageName.substring(0, packageName.length() - 1);
        }

        String fullyQualifiedWebTransName =
            (packageName != null && packageName.length() != 0
                ? packageName + "."
                : "")
                + partName;

        try {
            // If this class is already loadable and extends VGJWebApp, null is returned with no
            // message. A lookup failure, such as the class being absent, falls through to
            // interpretation.
            Class webTransClass = Class.forName(fullyQualifiedWebTransName);
            Class vgjWebAppClass = Class.forName("com.ibm.vgj.server.VGJWebApp");
            if (vgjWebAppClass.isAssignableFrom(webTransClass)) {
                return null;
            }
        }
        catch (Exception e) {
            // continue below
        }

        WebTransaction webTrans = null;
        BasicEventStream stream = null;
        try {
            PartPanelEntry entry = null;
            // Opens a short conversation with the debug engine; index 0 is the event socket,
            // following the order in which getSocketsToEngine returns them.
            Socket[] commSocket = DebugUtilities.getSocketsToEngine();
            stream = new BasicEventStream(commSocket[0].getOutputStream(), commSocket[0].getInputStream());

            // The engine's called-program panel may mark the part to bypass source, in which case
            // null is returned, or map it to another name.
            CalledProgramPanel panel = stream.sendGetCalledProgramPanel();
            if (panel != null) {
                entry = panel.findEntry(fullyQualifiedWebTransName);
            }
            if (entry != null) {
                if (entry.bypassSource()) {
                    return null;
                }
                else {
                    String mappedName = entry.getPartMapping();
                    if (mappedName != null && mappedName.trim().length() != 0) {
                        // For example, mapping "pkg.sub.Trans" gives package "pkg.sub" and part
                        // "Trans", and a mapping with no dot gives an empty package.
                        // fullyQualifiedWebTransName keeps the unmapped name, so the error message
                        // below names the requested part.
                        int lastDot = mappedName.lastIndexOf('.');
                        if (lastDot == -1) {
                            packageName = "";
                            partName = mappedName;
                        }
                        else {
                            packageName = mappedName.substring(0, lastDot);
                            partName = mappedName.substring(lastDot + 1);
                        }
                    }
                }
            }

        }
        catch (Exception e) {
            // If it fails for whatever reason, continue without a part mapping
        }
        finally {

            // Make sure to close the communication streams
            if (stream != null) {
                // Sends the termination on every path that opened the stream, including the early
                // returns inside the try block.
                try {
                    stream.sendTerminated(null);
                }
                catch (IOException e) {
                    // Just eat it
                }
            }
        }

        try {
            // Any reflective failure is swallowed here; the result stays null and is handled
            // below.
            webTrans = (WebTransaction) interpPartCreationMethod.invoke(null, new Object[] { partName, packageName, null, uiDriver });
        }
        catch (Exception e) {
            // Return null if exception is thrown
        }
        // Unlike the other create methods, a missing web transaction prints EGL2002E to standard
        // error and returns null instead of throwing.
        if (webTrans == null) {
            Locale locale = Locale.getDefault();
            if (bundle == null) {
                bundle = ResourceBundle.getBundle("com.ibm.javart.messages.MessageBundle", locale);

            }
            MessageFormat format = new MessageFormat(bundle.getString("EGL2002E"), locale);
            System.err.println(format.format(new Object[] { fullyQualifiedWebTransName }));
        }
        return webTrans;
    }

    public static void debugWebTransaction(WebTransaction trans) throws Exception {

        try {
            // As in interpretFunction, classLoader is switched first and failures are rethrown
            // through handleDebugProblem.
            classLoader = debugClassLoader;
            trans.interpretMain();
        }
        catch (Exception execp) {
            DebugUtilities.handleDebugProblem(execp);
        }
        catch (ExceptionInInitializerError eiei) {
            DebugUtilities.handleDebugProblem(eiei.getException());
        }
    }

    public static IUIProgram createUIProgram(String partName, UIDebugUiDriver uiDriver) throws EGLSourceNotFoundException {

        IUIProgram uiProgram = null;
        BasicEventStream stream = null;
        try {
            PartPanelEntry entry = null;
            Socket[] commSocket = DebugUtilities.getSocketsToEngine();
            stream = new BasicEventStream(commSocket[0].getOutputStream(), commSocket[0].getInputStream());

            CalledProgramPanel panel = stream.sendGetCalledProgramPanel();
            if (panel != null) {
                entry = panel.findEntry(partName);
            }

            if (entry != null) {
                // A bypass entry throws EGLSourceNotFoundException, which the next catch rethrows
                // so the generic catch cannot swallow it; the finally block still ends the engine
                // conversation.
                if (entry.bypassSource()) {
                    throw new EGLSourceNotFoundException();
                }
                else {
                    String mappedName = entry.getPartMapping();
                    if (mappedName != null && mappedName.trim().length() != 0) {
                        // The mapped name is kept whole here and is split into package and simple
                        // name below, the same way as an unmapped name.
                        partName = mappedName;
                    }
                }
            }

        }
        catch (EGLSourceNotFoundException sexc) {
            throw sexc;
        }
        catch (Exception e) {
            // If it fails for whatever reason, just continue.
        }
        finally {
            // Make sure to close the communication streams
            if (stream != null) {
                try {
                    stream.sendTerminated(null);
                }
                catch (IOException e) {
                    // Just eat it
                }
            }
        }

        String packageName = "";
        String simpleName = partName;
        // For example, "pkg.sub.Prog" becomes package "pkg.sub" and simple name "Prog", while
        // "Prog" keeps an empty package.
        int lastDot = partName.lastIndexOf('.');
        if (lastDot != -1) {
            packageName = partName.substring(0, lastDot);
            simpleName = partName.substring(lastDot + 1);
        }

        try {
            uiProgram = (IUIProgram) interpPartCreationMethod.invoke(null, new Object[] { simpleName, packageName, null, uiDriver });
        }
        catch (Exception execp) {
            // Return null if exception is thrown
        }
        // A null result prints EGL2006E with the possibly mapped name to standard error and throws
        // EGLSourceNotFoundException.
        if (uiProgram == null) {
            Locale locale = Locale.getDefault();
            if (bundle == null) {
                bundle = ResourceBundle.getBundle("com.ibm.javart.messages.MessageBundle", locale);
            }
            MessageFormat format = new MessageFormat(bundle.getString("EGL2006E"), locale);
            System.err.println(format.format(new Object[] { partName }));
            throw new EGLSourceNotFoundException();
        }
        return uiProgram;
    }

    public static void debugUIProgram(IUIProgram uiProgram) throws Exception {
        try {

            classLoader = debugClassLoader;
            uiProgram.interpretMain();
        }
        catch (Exception execp) {
            DebugUtilities.handleDebugProblem(execp);
        }
        catch (ExceptionInInitializerError eiei) {
            DebugUtilities.handleDebugProblem(eiei.getException());
        }
    }

    /**
     * Distinct marker object that createService passes as the fourth, driver argument of the
     * part-creation call.
     */
    public static final Object SERVICE_DRIVER = new Object();

    public static void sendFormFieldWarning(Program program, String partName, String warningText) {

        // Does nothing unless the program is an IRuntimeProgram with a debug session.
        if (program instanceof IRuntimeProgram) {

            DebugSession session = ((IRuntimeProgram) program)._getDebugSession();
            if (session != null) {
                session.sendFormFieldWarning(partName, warningText);
            }
        }
    }

    public static DebugService createService(String partName, String packageName, String queryString) throws JavartException,
    EGLSourceNotFoundException {
        DebugService result = null;
        try {
            // Package and query string are passed through, with SERVICE_DRIVER as the driver.
            // Error handling matches createBean, including EGL2001E on standard output.
            result = (DebugService) interpPartCreationMethod.invoke(null, new Object[] { partName, packageName, queryString, SERVICE_DRIVER });
        }
        catch (Exception execp) {
            DebugUtilities.handleDebugProblem(execp);
        }
        if (result == null) {
            Locale locale = Locale.getDefault();
            if (bundle == null) {
                bundle = ResourceBundle.getBundle("com.ibm.javart.messages.MessageBundle", locale);
            }
            MessageFormat format = new MessageFormat(bundle.getString("EGL2001E"), locale);
            System.out.println(format.format(new Object[] { partName }));
            throw new EGLSourceNotFoundException();
        }
        return result;
    }

    public static byte[][] debugService(
        DebugService service,
        String function,
        int inputRecNumber,
        boolean isSOAPMessage,
        boolean isJSONTypedMessage,
        byte[][] parms) throws JavartException {
        try {
            byte[][] outparms;
            classLoader = debugClassLoader;
            // The record number, message-format flags and raw parameter bytes are passed through
            // unchanged, and the interpreted function's output bytes are returned.
            outparms = service.interpretFunction(function, inputRecNumber, isSOAPMessage, isJSONTypedMessage, parms);
            return outparms;
        }
        catch (Exception execp) {
            DebugUtilities.handleDebugProblem(execp);
        }
        catch (ExceptionInInitializerError eiei) {
            DebugUtilities.handleDebugProblem(eiei.getException());
        }
        // This line is reached only if a catch block completes normally, which the unconditional
        // throw in handleDebugProblem prevents.
        return null;
    }
}
