/*
 * Adapts a CSO dynamic array to elements that are ContainerWrapper objects, each of which
 * serializes itself. Elements count as variable length. Each is written with its own storeInBuffer
 * and rebuilt by creating a blank element and filling it with loadFromBuffer. The byte-array
 * conversions are not supported and return null.
 */
package com.ibm.javart.v6.cso.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.v6.cso.CSODynamicArray;
import com.ibm.javart.v6.cso.CSOException;
import com.ibm.javart.wrappers.ContainerWrapper;

public abstract class ContainerArrayWrapper extends CSODynamicArray {

    public ContainerArrayWrapper(int maxSize, int startupSize) {
        this(maxSize, startupSize, null);
    }

    public ContainerArrayWrapper(int maxSize, int startupSize, Program program) {
        super(maxSize, startupSize, program);
    }

    public void storeItem(Object value, ByteStorage buffer, Program program) throws JavartException {
        ((ContainerWrapper) value).storeInBuffer(buffer);
    }

    public Object loadItem(ByteStorage buffer, int size, Program program) throws JavartException {
        // makeNewElement is not defined here, so it must supply a ContainerWrapper or this cast
        // throws ClassCastException. The size argument is ignored, because the element reads what
        // its own layout needs.
        ContainerWrapper elem = (ContainerWrapper) makeNewElement();
        elem.loadFromBuffer(buffer, program);
        return elem;
    }

    public boolean isElementVarLength() {
        return true;
    }

    @Override
    public byte[] getBytesForElement(int index, int llType, String enc,
            byte[] encv, byte[] ecve, boolean uniServer) throws CSOException {
        // not supported for this element type
        return null;
    }

    @Override
    public Object makeNewElementFromBytes(byte[] serialBytes, int llType,
            String enc, byte[] encv, byte[] ecve, boolean uniServer) {
        // not supported for this element type
        return null;
    }

}
