/*
 * Catches JSF's application registration so that, during a debug session, the application is
 * replaced by an EGLApplication wrapper before the backing factory stores it. setApplication picks
 * EGLApplication61 (built by reflection), EGLApplication70 or EGLApplicationImpl. The choice
 * depends on DebugUtilities checks, a one-time class probe cached in static fields, and a system
 * property. getApplication reads straight from the backing factory, so it returns whatever
 * setApplication last stored there.
 */
package com.ibm.javart.debug;

import com.ibm.javart.DebugUtilities;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Map;

import javax.faces.application.Application;
import javax.faces.application.ApplicationFactory;
import javax.faces.context.ExternalContext;

/**
 * Application factory that, when running under the WAS or Tomcat debugger, wraps the
 * application in an EGL debug application before passing it to the original factory.
 */
public class EGLApplicationFactory extends ApplicationFactory {

    /**
     * The factory that actually holds the application; getApplication and setApplication both go
     * through it.
     */
    private final ApplicationFactory backingAppFactory;
    /**
     * Tri-state cache: null until is61or70() first runs, then TRUE or FALSE from then on; the two
     * fields below are filled during that same probe.
     */
    private static Boolean is61or70;
    private static Constructor constructorFor61;
    private static Method externalContextGetter;
    
    
    /**
     * Creates a factory without a backing factory.
     */
    public EGLApplicationFactory() {
        backingAppFactory = null;
    }

    public EGLApplicationFactory(ApplicationFactory backingAppFactory) {
        this.backingAppFactory = backingAppFactory;
        // The field must be assigned first because setApplication writes through it; this wraps
        // the application the backing factory already holds.
        setApplication(backingAppFactory.getApplication());
    }

    public Application getApplication() {
        return backingAppFactory.getApplication();
    }

    private static boolean is61or70() {
        if( is61or70 == null ){
            try{
                // All three reflective lookups must succeed for TRUE; any exception, such as a
                // missing class or method, sets FALSE.
                Class c = Class.forName("com.ibm.ws.jsf.configuration.FacesConfigParser");
                constructorFor61 = Class.forName("com.ibm.javart.debug.EGLApplication61").getConstructor(new Class[] {Application.class});
                externalContextGetter = c.getDeclaredMethod("getExternalContextDuringInitialize");
                is61or70 = Boolean.TRUE;
            }
            catch(Exception e ){
                is61or70 = Boolean.FALSE;  
            }
        }
        return is61or70.booleanValue();
    }
    
    
    public void setApplication(Application application) {
        
    	boolean isWASDebug = DebugUtilities.isWASDebug();
    	// Outside these two debug modes, or for an application that already implements
    	// EGLApplication, the application reaches the backing factory unchanged.
    	if (isWASDebug || DebugUtilities.isTomcatDebug())
            // if the application is not debug then make it one.
            if( !(application instanceof EGLApplication) ) 
            {
                if( isWASDebug )
                {
                    if( is61or70() ){
                        try {
                            ExternalContext ec = null;
                            if(externalContextGetter != null) {
                                // invoke gets a null target because
                                // getExternalContextDuringInitialize is called as a static method.
                                ec = (ExternalContext) externalContextGetter.invoke(null);
                            }
                            if(ec != null) {
                                Map appMap = ec.getApplicationMap();
                                // The ApplicationAssociate entry is dropped from the application
                                // map before the EGLApplication61 wrapper is created around the
                                // application.
                                appMap.remove("com.sun.faces.ApplicationAssociate");
                            
                                application = (Application) constructorFor61.newInstance(new Object[] {application});
                            }
                            else {
                                application = new EGLApplication70(application);
                            }
                        } catch (Exception e) {
                            // On any exception the stack trace is printed and the application is
                            // passed on unwrapped.
                            e.printStackTrace();
                        }
                    }
                    else {
                        application = new EGLApplication70(application);
                    }
                }
                else 
                {
                    // Only the exact string "true" selects EGLApplication70; an unset property or
                    // any other value falls through to EGLApplicationImpl.
                    if("true".equals(System.getProperty("tomcat60.egl.debug.mode"))) {
                        application = new EGLApplication70(application);
                    }
                    else {
                        application = new EGLApplicationImpl(application);
                    }
                }
            }

        backingAppFactory.setApplication(application);
    }

}
