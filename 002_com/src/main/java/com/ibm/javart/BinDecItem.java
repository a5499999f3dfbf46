/*
 * Keeps a BinDec as a BigDecimal in memory and converts it to and from an unscaled binary integer
 * in a ByteStorage buffer. The field is written and read as a short, int or long, chosen by
 * lengthInBytes from BinDecValue. The stored integer is the value times 10 to the power of
 * decimals. Loading divides back by building a BigDecimal with that scale.
 */
package com.ibm.javart;

import com.ibm.javart.resources.Program;
import com.ibm.javart.util.NumericUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * A mutable BinDec backed by a BigDecimal.
 */
public class BinDecItem extends BinDecValue {
    private static final long serialVersionUID = 70L;

    /**
     * Starts at zero, so storing before any setValue writes 0.
     */
    private BigDecimal value = Constants.BIG_DECIMAL_ZERO;

    public BinDecItem(String name, int nullStatus, int length, int decimals, String signature) {
        super(name, nullStatus, length, decimals, signature);
    }

    @Override
    public BigDecimal getValue() {
        return value;
    }

    public void setValue(BigDecimal value) {
        this.value = value;
    }

    @Override
    public void storeInBuffer(ByteStorage buf) {
        // The buffer holds an unscaled integer. For example, 1.5 (unscaled 15, scale 1) in a field
        // with 2 decimals is stored as 15 * 10^(2-1) = 150.
        // Extra fractional digits beyond the field's decimals are truncated before storing.
        BigDecimal value = this.value.scale() > decimals ? this.value.setScale(decimals, RoundingMode.DOWN) : this.value;
        // A negative scale also works: 1E+2 in a field with 2 decimals has unscaled value 1 and is
        // multiplied by 10^(2-(-2)), giving 10000.
        int vScale = value.scale();
        switch (lengthInBytes) {
            case 2:
                int shortVal;
                if (vScale == 0) {
                    shortVal = value.intValue();
                } else {
                    shortVal = value.unscaledValue().intValue();
                }
                // A value with fewer fractional digits than the field is scaled up, e.g. 3 (scale
                // 0) with 2 decimals becomes 3 * 100 = 300.
                if (vScale < decimals) {
                    shortVal *= NumericUtil.POWERS_OF_TEN[decimals - vScale];
                }
                buf.storeShort(shortVal);
                break;
            case 4:
                int intVal;
                if (vScale == 0) {
                    intVal = value.intValue();
                } else {
                    intVal = value.unscaledValue().intValue();
                }
                if (vScale < decimals) {
                    intVal *= NumericUtil.POWERS_OF_TEN[decimals - vScale];
                }
                buf.storeInt(intVal);
                break;
            case 8:
                long longVal;
                if (vScale == 0) {
                    longVal = value.longValue();
                } else {
                    longVal = value.unscaledValue().longValue();
                }
                if (vScale < decimals) {
                    longVal *= NumericUtil.LONG_POWERS_OF_TEN[decimals - vScale];
                }
                buf.storeLong(longVal);
                break;
        }
    }

    @Override
    public void loadFromBuffer(ByteStorage buf, Program prog) {
        long loadedVal = 0;
        buf.ensureAvailable(lengthInBytes);
        // BinDecValue only ever sets lengthInBytes to 2, 4 or 8, so one of these cases always
        // matches.
        switch (lengthInBytes) {
            case 2:
                loadedVal = buf.loadShort();
                break;
            case 4:
                loadedVal = buf.loadInt();
                break;
            case 8:
                loadedVal = buf.loadLong();
                break;
        }
        // The integer gets the field's scale back, e.g. 150 with 2 decimals loads as 1.50.
        value = BigDecimal.valueOf(loadedVal, decimals);
        if (getNullStatus() == -1) {
            setNullStatus(0);
        }
    }
}
