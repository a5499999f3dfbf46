package com.ibm.javart;

import com.ibm.javart.operations.Assign;
import com.ibm.javart.operations.ConvertToString;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.math.BigDecimal;

/**
 * A BinDec value, stored in a buffer as 2, 4 or 8 bytes depending on its length.
 */
public abstract class BinDecValue extends Value {
    private static final long serialVersionUID = 70L;

    protected int length;
    protected int decimals;

    /**
     * Bounds and width depend only on length and decimals, so they are transient and rebuilt after
     * deserialization.
     */
    private transient BigDecimal maxValue;
    private transient BigDecimal minValue;
    protected transient int lengthInBytes;

    public BinDecValue(String name, int nullStatus, int length, int decimals, String signature) {
        super(name, nullStatus, signature);
        this.length = length;
        this.decimals = decimals;
        maxValue = Assign.getBinDecMax(length, decimals);
        minValue = Assign.getBinDecMin(length, decimals);
        // 1 to 4 digits fit in a short (at most 9999 against 32767), 5 to 9 fit in an int, and 10
        // or more use a long. Some item subclasses switch on these three widths.
        if (length < 5) {
            lengthInBytes = 2;
        } else if (length < 10) {
            lengthInBytes = 4;
        } else {
            lengthInBytes = 8;
        }
    }

    /**
     * Retrieve this item's type.
     * 
     * @return the egl type constant for this item's atomic EGL type
     */
    public byte getEglType() {
        return 1;
    }

    /**
     * Get the value type constant for this item.
     * 
     * @return the value type constant
     */
    public int getValueType() {
        return 10;
    }

    public abstract BigDecimal getValue();

    public abstract void setValue(BigDecimal value);

    @Override
    public String toConcatString(Program prog) throws JavartException {
        return ConvertToString.run(prog, this);
    }

    /**
     * Get the number of digits that can be held by this value.
     * 
     * @return the number of digits
     */
    @Override
    public int getLength() {
        return length;
    }

    /**
     * Get the number of decimals that the values stored by this value will have.
     * 
     * @return number of digits that can follow the decimal point
     */
    public int getDecimals() {
        return decimals;
    }

    /**
     * Get the maximum value this object can hold based on its length and number of decimals.
     * 
     * @return inclusive max value
     */
    public BigDecimal getMaxValue() {
        return maxValue;
    }

    /**
     * Get the minimum value this object can hold based on its length and number of decimals.
     * 
     * @return inclusive min value
     */
    public BigDecimal getMinValue() {
        return minValue;
    }

    @Override
    public int sizeInBytes() {
        return lengthInBytes;
    }

    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        ois.defaultReadObject();
        // Must run before the signature is derived, so the item is complete when that happens.
        initTransientFields();
        signature = JavartUtil.signatureFromItem(this);
    }

    /**
     * Must match the constructor's rules so that a deserialized item keeps the same bounds and
     * width.
     */
    private void initTransientFields() {
        maxValue = Assign.getBinDecMax(length, decimals);
        minValue = Assign.getBinDecMin(length, decimals);
        if (length < 5) {
            lengthInBytes = 2;
        } else if (length < 10) {
            lengthInBytes = 4;
        } else {
            lengthInBytes = 8;
        }
    }
}
