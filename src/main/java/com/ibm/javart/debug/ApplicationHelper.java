package com.ibm.javart.debug;

import com.ibm.javart.DebugUtilities;
import com.ibm.javart.debug.resolution.InterpValueBinding71;

import javax.faces.application.Application;
import javax.faces.el.MethodBinding;
import javax.faces.el.ValueBinding;

/**
 * Makes the bindings of an application wrapped for the debugger
 * (EGLApplication70, EGLApplicationImpl): a method binding
 * "#{program.function}" runs the function of the interpreted page handler;
 * a value binding reads the interpreted part first and the backing
 * application's binding when no source of the part is found.
 */
public class ApplicationHelper {

    private ApplicationHelper() {
    }

    public static MethodBinding createMethodBinding(String ref, Class[] params) {
        // "#{prog.method}": the program before the first period, the function after it
        int indexOfPeriod = ref.indexOf('.');
        String aliasedMethodName = ref.substring(indexOfPeriod + 1, ref.length() - 1);
        String unqualifiedProgramName = ref.substring(2, indexOfPeriod);
        return new InterpretedMethodBinding(aliasedMethodName, unqualifiedProgramName, ref, params);
    }

    public static ValueBinding createValueBinding(Application backingApp, String ref) {
        if (DebugUtilities.useOldResolution()) {
            // The old resolution handles only a whole "#{...}" itself, passing its inside; any
            // other reference goes to the backing application.
            if (ref.startsWith("#{") && ref.endsWith("}")) {
                return new InterpValueBinding(ref.substring(2, ref.length() - 1), ref);
            }
            return backingApp.createValueBinding(ref);
        }
        return new InterpValueBinding71(ref, backingApp);
    }
}
