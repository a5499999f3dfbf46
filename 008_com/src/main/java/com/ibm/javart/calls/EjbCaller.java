/*
 * Calls a remote program through a session bean. The program name is turned into a bean name, the
 * bean's home is found over JNDI, and the stub that the home creates is cached per program name in
 * sessionBeans. call finalizes the options, records them in callOptions, sends the arguments
 * through the stub and copies any returned values back into the caller's fields. A stub that the
 * server no longer knows is located again, and the call or close is retried. As a run-unit
 * resource, exit closes each stub recorded in callOptions and empties both maps, so a later call
 * builds fresh sessions.
 */
package com.ibm.javart.calls;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.DebugSupport;
import com.ibm.javart.JavartException;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.resources.ExitRunUnit;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RecoverableResource;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.util.Aliaser;
import com.ibm.javart.util.JavartUtil;

import java.lang.reflect.Method;
import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

public class EjbCaller implements Caller, RecoverableResource {
    private static final long serialVersionUID = 70L;
    /**
     * Maps a program name to its session stub. Reads and writes synchronize on the map itself, and
     * exit takes this lock while it already holds the callOptions lock.
     */
    private Map sessionBeans = new HashMap();
    /**
     * Maps a program name to the last finalized options used for it. exit walks these keys to find
     * the stubs to close, and reuses the provider URL and JNDI prefix when a stub must be located
     * again.
     */
    private Map callOptions = new HashMap();

    public EjbCaller() {}

    public void call(String pProgramName, JavartSerializable[] pCallFields, CallOptions pCallOptions,
            Program pProgram) throws JavartException, ExitRunUnit {
        // Missing or empty conversion tables are replaced by the shared default before the options
        // travel with the call.
        pCallOptions = CallerUtil.finalizeOptions(pCallOptions, pProgram);
        if (pCallOptions.getConversionTable() == null || pCallOptions.getConversionTable().length() == 0) {
            pCallOptions.setConversionTable(CallerUtil.defaultConversionTable());
        }

        Trace trace = pProgram._runUnit().getTrace();
        // Trace levels 1, 16 and 32 are tested separately. Level 1 gates the start and end lines,
        // 16 the byte dumps, and 32 the dump of the options.
        boolean isTraceOn = trace.traceIsOn(1);
        boolean isByteOn = trace.traceIsOn(16);
        if (isTraceOn) {
            trace.put(new StringBuilder("    CALL ejb(").append(pProgramName).append(" @").append(pCallOptions.getProviderURL())
                .append(')').toString());
        }

        if (trace.traceIsOn(32)) {
            trace.put(pCallOptions);
        }

        // The options are recorded only after a stub was obtained, so a failed lookup leaves no
        // key for exit to close.
        SupportSession remoteInterface = this.getRemoteInterface(pProgramName, pCallOptions, pProgram);
        synchronized (this.callOptions) {
            this.callOptions.put(pProgramName, pCallOptions);
        }

        int i;
        if (isByteOn) {
            trace.put("Data before the call.");

            for (i = 0; i < pCallFields.length; ++i) {
                // Each argument is serialized into its own buffer, and only the bytes up to the
                // write position are dumped.
                ByteStorage byteData = new ByteStorage(64);
                pCallFields[i].storeInBuffer(byteData);
                trace.put("Argument Data");
                trace.putBytes(byteData.getBytes(), byteData.getPosition());
            }
        }

        boolean callReturned = false;
        JavartSerializable[] results = (JavartSerializable[]) null;

        // The loop repeats only after NoSuchObjectException: the stale stub is replaced in the
        // cache by a freshly located one, and the same call is sent again. RemoteException goes
        // through throwCaughtException, which always throws. JavartException and ExitRunUnit pass
        // through unchanged, and any other exception becomes EGL0099E carrying its text.
        do {
            try {
                results = (JavartSerializable[]) remoteInterface.call(pProgramName, pCallFields, pCallOptions);
                callReturned = true;
            } catch (NoSuchObjectException exception) {
                remoteInterface = this.locateSessionBean(pProgramName, pCallOptions.getProviderURL(), pCallOptions.getWrapperJndiPrefix(),
                        pProgram, (RunUnit) null);
                synchronized (this.sessionBeans) {
                    this.sessionBeans.put(pProgramName, remoteInterface);
                }
            } catch (RemoteException exception) {
                throwCaughtException(exception, pProgram, (RunUnit) null);
            } catch (JavartException exception) {
                throw exception;
            } catch (ExitRunUnit exception) {
                throw exception;
            } catch (Exception exception) {
                throw new JavartException("EGL0099E", JavartUtil.errorMessage(pProgram, "EGL0099E",
                        new Object[] {exception.toString()}));
            }
        } while (!callReturned);

        // Returned values are copied into the caller's fields by position through
        // CallerUtil.passData. A null or empty result array leaves the fields untouched, and a
        // failure on one field is reported through paramPassingError.
        if (results != null && results.length != 0) {
            for (i = 0; i < pCallFields.length; ++i) {
                if (isByteOn) {
                    trace.put("Data after the call.");
                }

                try {
                    ByteStorage byteData = new ByteStorage(64);
                    CallerUtil.passData(results[i], pCallFields[i], byteData, pProgram, isByteOn, trace);
                } catch (JavartException exception) {
                    CallerUtil.paramPassingError(pProgramName, exception, pProgram);
                }
            }
        }

        // Reaching this point means the call succeeded, so the error code system variable is reset
        // to all zeros.
        pProgram.egl__core__SysVar.errorCode.setValue("00000000");
        if (isTraceOn) {
            trace.put(new StringBuilder("    CALL(").append(pProgramName).append(") returned OK").toString());
        }

    }

    private SupportSession getRemoteInterface(String programName, CallOptions options, Program program)
            throws JavartException {
        SupportSession remoteInterface = null;
        synchronized (this.sessionBeans) {
            remoteInterface = (SupportSession) this.sessionBeans.get(programName);
        }

        if (remoteInterface == null) {
            remoteInterface = this.locateSessionBean(programName, options.getProviderURL(), options.getWrapperJndiPrefix(),
                    program, (RunUnit) null);
            synchronized (this.sessionBeans) {
                this.sessionBeans.put(programName, remoteInterface);
            }
        }

        return remoteInterface;
    }

    private SupportSession locateSessionBean(String pProgramName, String pUrl, String pJndiPrefix, Program pProgram,
            RunUnit pRunUnit) throws JavartException {
        SupportSession session = null;
        String contextFactory = "com.ibm.websphere.naming.WsnInitialContextFactory";

        if (pUrl == null) {
            pUrl = "iiop:///";
        }

        Properties properties = new Properties();
        properties.put("java.naming.factory.initial", contextFactory);
        properties.put("java.naming.provider.url", pUrl);

        try {
            InitialContext context = new InitialContext(properties);
            String beanName = new StringBuilder(String.valueOf(this.getBeanClassName(pProgramName))).append("EJB").toString();
            Object home = context.lookup(pJndiPrefix == null ? beanName : new StringBuilder(String.valueOf(pJndiPrefix)).append(beanName).toString());
            String className = home.getClass().getName();
            // lastIndexOf gives -1 when there is no dot, which yields 0 and an empty package
            // prefix.
            int packageEnd = className.lastIndexOf(".") + 1;
            home = PortableRemoteObject.narrow(home, Class.forName(new StringBuilder(String.valueOf(className.substring(0, packageEnd))).append(beanName).append("Home").toString(), true,
                    DebugSupport.classLoader));
            Method createMethod = home.getClass().getMethod("create", new Class[0]);
            session = (SupportSession) createMethod.invoke(home, new Object[0]);
        } catch (Exception exception) {
            throwCaughtException(exception, pProgram, pRunUnit);
        }

        return session;
    }

    /**
     * Always throws. A JavartException is rethrown as is, and anything else is wrapped as
     * EGL0099E, with the message built from the program when one is given and from the run unit
     * otherwise.
     */
    public static void throwCaughtException(Exception pException, Program pProgram, RunUnit pRunUnit)
            throws JavartException {
        if (pException instanceof JavartException) {
            throw (JavartException) pException;
        } else {
            if (pProgram != null) {
                throw new JavartException("EGL0099E", JavartUtil.errorMessage(pProgram, "EGL0099E", new Object[] {pException}));
            } else {
                throw new JavartException("EGL0099E", JavartUtil.errorMessage(pRunUnit, "EGL0099E", new Object[] {pException}));
            }
        }
    }

    /**
     * Maps a program name to a Java class name, lowercasing an all-uppercase name first. A name
     * that Aliaser reports as a Java keyword gets a leading underscore and its first letter
     * raised, so class would give _Class. Otherwise runs of '_' and '-' are removed and the letter
     * after them is raised. A '$' the scan reaches becomes "__", and one '_' is added in front for
     * the first such '$'. For example, MY_PROG gives MyProg and a$b gives _A__b.
     */
    public String getBeanClassName(String programName) {
        if (programName.toUpperCase().equals(programName)) {
            programName = programName.toLowerCase();
        }

        if (Aliaser.isJavaKeyword(programName)) {
            return this.firstLetterToUpper(new StringBuilder(String.valueOf('_')).append(programName).toString());
        } else {
            programName = this.firstLetterToUpper(programName);
            StringBuilder builder = new StringBuilder(programName);
            boolean prefixAdded = false;
            int index = 0;

            while (index < builder.length()) {
                boolean separatorFound = false;

                // skip to the next '_', '-' or '$'
                while (index < builder.length() && builder.charAt(index) != '_' && builder.charAt(index) != '-'
                        && builder.charAt(index) != '$') {
                    ++index;
                }

                if (index < builder.length()) {
                    // '_' and '-' are dropped and the following letter is capitalized
                    while (index < builder.length() && (builder.charAt(index) == '_' || builder.charAt(index) == '-')) {
                        separatorFound = true;
                        builder.deleteCharAt(index);
                    }

                    if (separatorFound) {
                        if (index < builder.length()) {
                            builder.replace(index, index + 1, builder.substring(index, index + 1).toUpperCase());
                            ++index;
                        }
                        continue;
                    }

                    // a '$' adds a leading '_' once and is written as "__"
                    if (!prefixAdded) {
                        // The inserted '_' shifts the text right by one, and the increment keeps
                        // index on the '$'.
                        builder.insert(0, '_');
                        prefixAdded = true;
                        ++index;
                    }

                    if (builder.charAt(index) == '$') {
                        builder.replace(index, index + 1, "__");
                        // Stepping past both new underscores keeps the scan from treating them as
                        // separators.
                        index += 2;
                    }
                }
            }

            return builder.toString();
        }
    }

    /**
     * Raises the first character that is not '_'. An empty name, or one made only of underscores,
     * comes back unchanged.
     */
    private String firstLetterToUpper(String pName) {
        StringBuilder builder = new StringBuilder(pName);

        for (int i = 0; i < builder.length(); ++i) {
            if (builder.charAt(i) != '_') {
                builder.setCharAt(i, Character.toUpperCase(builder.charAt(i)));
                break;
            }
        }

        return builder.toString();
    }

    public void commit(RunUnit runUnit) throws JavartException {
    }

    /**
     * Closes the stub of every program recorded in callOptions, using the same relocate-and-retry
     * step as call for stubs the server no longer knows. RemoteException is rethrown through
     * throwCaughtException with the run unit for its message. Other non-Javart failures become
     * RuntimeException. Both maps are then emptied so later calls locate new beans.
     */
    public void exit(RunUnit runUnit) throws JavartException {
        synchronized (this.callOptions) {
            Iterator keyIterator = this.callOptions.keySet().iterator();

            while (keyIterator.hasNext()) {
                String objKey = (String) keyIterator.next();
                SupportSession remoteCall = null;
                boolean callExecuted = false;
                synchronized (this.sessionBeans) {
                    remoteCall = (SupportSession) this.sessionBeans.get(objKey);
                }

                do {
                    try {
                        remoteCall.close();
                        callExecuted = true;
                    } catch (NoSuchObjectException exception) {
                        CallOptions options = (CallOptions) this.callOptions.get(objKey);
                        remoteCall = this.locateSessionBean(objKey, options.getProviderURL(), options.getWrapperJndiPrefix(),
                                (Program) null, runUnit);
                        synchronized (this.sessionBeans) {
                            this.sessionBeans.put(objKey, remoteCall);
                        }
                    } catch (RemoteException exception) {
                        throwCaughtException(exception, (Program) null, runUnit);
                    } catch (JavartException exception) {
                        throw exception;
                    } catch (Exception exception) {
                        throw new RuntimeException(exception);
                    }
                } while (!callExecuted);
            }

            synchronized (this.sessionBeans) {
                this.sessionBeans.clear();
            }

            this.callOptions.clear();
        }
    }

    public void rollback(RunUnit runUnit) throws JavartException {
    }

    /**
     * commit does no work, so this has no effect even when the flag is set.
     */
    public void transferCleanup(RunUnit pRunUnit, boolean commitFlag) throws JavartException {
        if (commitFlag) {
            this.commit(pRunUnit);
        }
    }
}
