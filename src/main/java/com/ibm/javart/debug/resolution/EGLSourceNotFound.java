package com.ibm.javart.debug.resolution;

/**
 * The value that the debugger's bean finder gives for an expression that
 * names no part with source: the binding (expression) then uses the
 * original expression from then on.  There is one instance.
 */
public final class EGLSourceNotFound {

    /**
     * The only instance. The private constructor keeps others from being made, so callers may
     * compare with ==.
     */
    private static final EGLSourceNotFound SINGLETON = new EGLSourceNotFound();

    private EGLSourceNotFound() {
    }

    public static EGLSourceNotFound getSingleton() {
        return SINGLETON;
    }
}
