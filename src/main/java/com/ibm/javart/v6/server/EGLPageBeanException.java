/*
 * Provides a servlet exception whose message can be built from a runtime message id and inserts.
 * buildErrorMessage looks up the message text and prefixes it with the id, and falls back to a
 * fixed text containing the id if the lookup fails, so the constructors never throw while building
 * a message.
 */
package com.ibm.javart.v6.server;

import com.ibm.javart.v6.RunUnit;
import com.ibm.javart.v6.StartupInfo;

import java.util.MissingResourceException;

import javax.servlet.ServletException;

public class EGLPageBeanException extends ServletException {
    
    @Override
    @SuppressWarnings("all")
    public Throwable getRootCause() {
        return super.getRootCause();
    }
    
    Throwable rootCause = null;
    
    public EGLPageBeanException() {
        super();
    }
    
    public EGLPageBeanException(String arg1) {
        super(arg1);
    }

    public EGLPageBeanException(String key, Object [] inserts) {
        super(buildErrorMessage(key, inserts));
    }
    
    public EGLPageBeanException(Throwable th) {
        super(th);
    }
    
	public EGLPageBeanException(Throwable th, String msg) {
        super(msg, th);
	}
 
    public EGLPageBeanException(Throwable th, String key, Object [] inserts) {
        super(buildErrorMessage(key, inserts), th);
    }

    static String buildErrorMessage(String msgId, Object [] inserts)
    {
        try {
            // Nulls are replaced in the caller's own array. A null inserts array throws
            // NullPointerException here, which the last catch turns into the fallback text.
            for( int i = 0; i < inserts.length; i++ ) {
                if( inserts[i] == null )
                    inserts[i] = "null";
            }
            RunUnit ru = new RunUnit( new StartupInfo() );
            String message = ru.getRTMessage( msgId, inserts );
            // For example, id "A1" with text "bad" gives "A1 - bad".
            return (new StringBuffer())
                .append( msgId )
                .append( " - " )
                .append( message )
                .toString();
        } catch (MissingResourceException re) {
            return (new StringBuffer())
                .append( "No message found due to missing resource, " )
                .append( msgId )
                .toString();
        } catch( Exception e ) {
            return (new StringBuffer())
                .append( "An exception occurred getting message, " )
                .append( msgId )
                .append( ", Exception: " )
                .append( e.toString() )
                .toString();
        }
    }
}
