/*
 * Supplies the managed bean's typeahead mapper as this binding's map, which is null when the bean
 * has no interpreted handler.
 */
package com.ibm.javart.debug;

import java.util.Map;

public class InterpTypeaheadMapperBinding extends InterpMapperBinding {
    private static final long serialVersionUID = 70L;
    public InterpTypeaheadMapperBinding(String name, String kind) {
        super(name, kind);
    }
    
    protected Map getMap(InterpManagedBean bean) {
        return bean._getTypeaheadMapper();
    }
}
