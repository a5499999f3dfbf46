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

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

/**
 * Calls programs exposed as session beans. One bean is cached per program name, and the last
 * options used for each name are kept so that exit() can re-locate an expired bean before closing
 * it.
 */
public class EjbCaller implements Caller, RecoverableResource {
    private static final long serialVersionUID = 70L;
    // keeps track of remote Session Bean information
    private Map sessionBeans = new HashMap();
    // keeps track of CallOptions information for each bean
    private Map callOptions = new HashMap();

    public void call(String programName, JavartSerializable[] args,
            CallOptions opts, Program caller) throws JavartException,
            ExitRunUnit {
        opts = CallerUtil.finalizeOptions(opts, caller);
        // setup various call options
        if (opts.getConversionTable() == null
                || opts.getConversionTable().length() == 0) {
            // An empty conversion table is replaced with the default one.
            opts.setConversionTable(CallerUtil.defaultConversionTable());
        }

        Trace trace = caller._runUnit().getTrace();
        boolean isTraceOn = trace.traceIsOn(Trace.GENERAL_TRACE);
        boolean dataTraceOn = trace.traceIsOn(Trace.CALL_PARM_TRACE);

        if (isTraceOn) {
            trace.put(
                new StringBuffer("    CALL ejb(").append(programName).append(
                    " @").append(opts.getProviderURL()).append(')').toString());
        }

        if (trace.traceIsOn(Trace.CALL_OPTIONS_TRACE)) {
            trace.put(opts);
        }
        // first, look for and use a valid session Bean
        SupportSession sup = getRemoteInterface(programName, opts, caller);

        // put the options into the grid so that we can retreive them if
        // the session Beans expire
        synchronized (callOptions) {
            // Overwrites any earlier options for the same program name; exit() relies on this
            // entry to re-locate expired beans.
            callOptions.put(programName, opts);
        }

        // trace output for data
        if (dataTraceOn) {
            trace.put("Data before the call.");
            ByteStorage store;
            for (int i = 0; i < args.length; i++) {
                // 64 is only an initial size; only the bytes up to getPosition are traced.
                store = new ByteStorage(64);
                args[i].storeInBuffer(store);
                trace.put("Argument Data");
                trace.putBytes(store.getBytes(), store.getPosition());
            }
        }

        JavartSerializable[] resultArray;
        boolean done = false;
        resultArray = null;
        // handles cases where the session Bean is invalid
        while (!done) {
            try {
                resultArray = (JavartSerializable[]) sup.call(programName, args, opts);
                done = true;
            } catch (NoSuchObjectException e) {
                // get a new bean since the specified bean has been
                // removed.
                sup =
                    locateSessionBean(
                        programName,
                        opts.getProviderURL(),
                        opts.getWrapperJndiPrefix(),
                        caller,
                        null);

                synchronized (sessionBeans) {
                    sessionBeans.put(programName, sup);
                }
            } catch (RemoteException e) {
                throwCaughtException(e,caller,null);
            } catch (JavartException je) {
                throw je;
            } catch (ExitRunUnit eru) {
                throw eru;
            } catch (Exception e) {
                throw new JavartException(
                    "EGL0099E",
                    JavartUtil.errorMessage(
                        caller,
                        "EGL0099E",
                        new Object[] { e.toString()}));

            }
        }

        // A null or empty result leaves the arguments unchanged. Otherwise the loop runs to
        // args.length, so the result needs at least one entry per argument.
        if (resultArray != null && resultArray.length != 0) {
            // trace
            ByteStorage store;
            for (int i = 0; i < args.length; i++) {
                if (dataTraceOn) {
                    trace.put("Data after the call.");
                }
                try {
                    // unmarshal the returned data and put it
                    // in the call args
                    store = new ByteStorage(64);
                    CallerUtil.passData(
                        resultArray[i],
                        args[i],
                        store,
                        caller,
                        dataTraceOn,
                        trace);
                } catch (JavartException e) {
                    CallerUtil.paramPassingError(programName, e, caller);
                }
            }
        }

        // Put caller in completed state
        caller.egl__core__SysVar.errorCode.setValue("00000000");

        if (isTraceOn) {
            trace.put(
                new StringBuffer("    CALL(").append(programName).append(
                    ") returned OK").toString());
        }
    }

    private SupportSession getRemoteInterface(
        String programName,
        CallOptions opts,
        Program caller)
        throws JavartException {
        SupportSession sess = null;
        // go looking for a registered Session Bean
        synchronized (sessionBeans) {
            sess = (SupportSession) sessionBeans.get(programName);
        }

        if (sess == null) {
            // none found so go find one
            sess =
                locateSessionBean(
                    programName,
                    opts.getProviderURL(),
                    opts.getWrapperJndiPrefix(),
                    caller,
                    null);

            // add the newly found Session Bean
            synchronized (sessionBeans) {
                sessionBeans.put(programName, sess);
            }
        }
        return sess;
    }

    private SupportSession locateSessionBean(
        String programName,
        String providerUrl,
        String wrapperJndiPrefix,
        Program caller,
        RunUnit runUnit)
        throws JavartException {

        SupportSession sess = null;
        // Setup the various fields for lookup
        String initCtxFactory =
            "com.ibm.websphere.naming.WsnInitialContextFactory";

        if (providerUrl == null)
            providerUrl = "iiop:///";

        Properties props = new Properties();
        props.put(Context.INITIAL_CONTEXT_FACTORY, initCtxFactory);
        props.put(Context.PROVIDER_URL, providerUrl);

        try {
            //Get Context
            InitialContext ic = new InitialContext(props);

            //       Look up the remote interface based on the method name.
            //       Due to the characters that cannot be used in a method name,
            //       programName at runtime is a legal method name.
            String beanName = getBeanClassName(programName) + "EJB";

            Object bean;
            // The optional prefix is joined directly to the bean name, with no separator added.
            if (wrapperJndiPrefix == null) {
                bean = ic.lookup(beanName);
            } else {
                bean = ic.lookup(wrapperJndiPrefix + beanName);
            }

            // Narrow to the correct remote interface
            //  CAREFUL: make sure to lookup PortableRemoteObject properly
            // A container whose stub is a dynamic proxy has its own package for it; the home
            // interface the proxy implements gives the package then.
            Class stubClass = bean.getClass();
            if (java.lang.reflect.Proxy.isProxyClass(stubClass)) {
                stubClass = stubClass.getInterfaces()[0];
            }
            String className = stubClass.getName();
            // The home interface is taken from the same package as the looked-up object's class.
            // For class a.b.Stub and bean name MyPgmEJB this gives a.b.MyPgmEJBHome; with no
            // package it is just MyPgmEJBHome.
            int i = className.lastIndexOf(".") + 1;
            className = className.substring(0, i) + beanName + "Home";

            Object ref =
                PortableRemoteObject.narrow(
                    bean,
                    Class.forName(className, true, DebugSupport.classLoader));
            // create() is invoked reflectively with no arguments; its result must implement
            // SupportSession or the cast fails.
            Method m = ref.getClass().getMethod("create", new Class[] {
            });
            sess = (SupportSession) (m.invoke(ref, new Object[] {
            }));
        } catch (Exception e) {
        	// This call always throws, so sess is returned only after a successful create.
        	throwCaughtException(e,caller,runUnit);
        }
        return sess;
    }
    
	/**
	 * Always throws. A JavartException is rethrown as is; anything else is wrapped as EGL0099E,
	 * with the message built from caller when it is non-null and from runUnit otherwise.
	 */
	public static void throwCaughtException(Exception e,Program caller,RunUnit runUnit) throws JavartException{
		if(e instanceof JavartException){
			throw (JavartException)e;
		} else {
			if (caller != null){
				throw new JavartException(
						"EGL0099E",
						JavartUtil.errorMessage( caller, "EGL0099E", new Object[] { e } ));	
			}else{
				throw new JavartException(
						"EGL0099E",
						JavartUtil.errorMessage( runUnit, "EGL0099E", new Object[] { e } ));
			}
		}
	}

    /*
     * From java naming rules
     * The following characters can be used in a method name:
     * 
     * - Any character from the Java Letter character set (defined in the class
     * JavaLetter) - Basic Latin character set - ISO-Latin-1 character set -
     * Additional alphanumeric characters defined by Unicode - Any character
     * from the Java Digit character set (defined in the class JavaDigit)
     * 
     * The following characters cannot be used in a method name:
     * 
     * - Punctuation characters such as . into a method name - Mathematical
     * symbols such as + or = into a method name - Other symbols such as #,$,|
     * for example - Terminal punctuation similar to a question mark - Space
     * character, regardless of appearance
     * 
     * When in doubt, use uppercase and lowercase to set letter combinations
     * apart in a method name. Method names are case-sensitive.
     * 
     * A method name cannot be any of the Java keywords.
     * 
     * Thus, these are the characters a part of java language:
     * 
     * - Uppercase Character - Lowercase Character - Ligature Character -
     * Optional Character - Underscore Character - Printable Character
     * 
     * Meanwhile, java keywords should be the following:
     * 
     * abstract, double, int, strictfp, boolean, else, interface, super, break,
     * extends, long, switch, byte, final, native, synchronized, case, finally,
     * new, this, catch, float, package, throw, char, for, private, throws,
     * class, goto, protected, transient, const, if, public, try, continue,
     * implements, return, void, default, import, short, volatile, do,
     * instanceof, static, while
     */

    public String getBeanClassName(String programName) {
        // Derives the bean class name from a program name. An all-uppercase name is lowercased
        // first, then its first non-underscore letter is uppercased: "MY_PGM" becomes "my_pgm" and
        // finally "MyPgm". Runs of '_' or '-' are removed and the next letter is uppercased. A
        // Java keyword gets a leading underscore, so "CLASS" gives "_Class".
        String lowercaseProgramName = programName;

        if (programName.toUpperCase().equals(programName)) {
            lowercaseProgramName = programName.toLowerCase();
        }

        if (Aliaser.isJavaKeyword(lowercaseProgramName)) {
            String keyword = '_' + lowercaseProgramName;
            return firstLetterToUpper(keyword);
        }

        String updatedProgramName = firstLetterToUpper(lowercaseProgramName);
        StringBuffer remoteInterfaceName =
            new StringBuffer(updatedProgramName);

        int i = 0;
        boolean seenFirstOccurence = false;
        boolean seenChar_;
        while (i < remoteInterfaceName.length()) {
            int j = i;
            while (j < remoteInterfaceName.length()
                && remoteInterfaceName.charAt(j) != '_'
                && remoteInterfaceName.charAt(j) != '-'
                && remoteInterfaceName.charAt(j) != '$') {
                j++;
            }

            if (j < remoteInterfaceName.length()) {
                seenChar_ = false;

                while (j < remoteInterfaceName.length()
                    && (remoteInterfaceName.charAt(j) == '_'
                        || remoteInterfaceName.charAt(j) == '-')) {

                    seenChar_ = true;
                    remoteInterfaceName.deleteCharAt(j);
                }

                if (seenChar_) {
                    if (j < remoteInterfaceName.length()) {
                        remoteInterfaceName.replace(
                            j,
                            j + 1,
                            remoteInterfaceName.substring(j, j + 1).toUpperCase());

                        j++;
                    }
                    i = j;
                    continue;
                }
                else {
                    if (seenFirstOccurence == false) {
                        // The insertion shifts the text right, so j is advanced to stay on the
                        // same character.
                        remoteInterfaceName.insert(0, '_');
                        seenFirstOccurence = true;
                        j++;
                    }

                    // Each '$' becomes "__", and the first one also adds a single '_' at the
                    // front: "A$B" gives "_A__b".
                    if (remoteInterfaceName.charAt(j) == '$') {
                        remoteInterfaceName.replace(j, j + 1, "__");
                        j += 2;
                    }

                }
            }
            i = j;
        }

        return remoteInterfaceName.toString();
    }

    /**
     * Uppercases the first character that is not '_'. "__x" becomes "__X", and an empty or
     * all-underscore string is returned unchanged.
     */
    private String firstLetterToUpper(String uppercaseFirst) {
        StringBuffer becomeUppercase = new StringBuffer(uppercaseFirst);
        int i = 0;
        while (i < becomeUppercase.length()) {
            if (becomeUppercase.charAt(i) != '_') {
                becomeUppercase.setCharAt(
                    i,
                    Character.toUpperCase(becomeUppercase.charAt(i)));
                break;
            }
            i++;
        }

        return becomeUppercase.toString();
    }

    public void commit(RunUnit runUnit) throws JavartException {
        // not implemented
    }

    /**
     * Closes every bean for which options were recorded, then empties both maps. The sessionBeans
     * lock is taken inside the callOptions lock, and any new nesting must keep that order.
     */
    public void exit(RunUnit runUnit) throws JavartException {
        // remove the session beans
        synchronized (callOptions) {
            Iterator iter = callOptions.keySet().iterator();
            String programName;
            SupportSession sup;
            boolean done;
            while (iter.hasNext()) {
                programName = (String) iter.next();
                synchronized (sessionBeans) {
                    sup = (SupportSession) sessionBeans.get(programName);
                    done = false;
                }
                while (!done) {
                    try {
                        sup.close();
                        done = true;
                    } catch (NoSuchObjectException e) {
                        // bean expired so just setup a new one
                        CallOptions opts = (CallOptions)callOptions.get(programName);
                        sup =
                            locateSessionBean(
                                programName,
                                opts.getProviderURL(),
                                opts.getWrapperJndiPrefix(),
                                null,
                                runUnit);
                        synchronized (sessionBeans) {
                            sessionBeans.put(programName, sup);
                        }
                    } catch (RemoteException e) {
                    	throwCaughtException(e,null,runUnit);
                    }catch(JavartException je){
                    	throw je;
                    }
                    catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }
            synchronized (sessionBeans) {
                sessionBeans.clear();
            }
            callOptions.clear();
        }
    }

    public void rollback(RunUnit runUnit) throws JavartException {
        // not implemented
    }

    /**
     * Commits only when commitWork is true; commit does nothing in this class.
     */
    public void transferCleanup(RunUnit runUnit, boolean toTransaction)
        throws JavartException {
        if (toTransaction) {
            commit(runUnit);
        }
    }
}
