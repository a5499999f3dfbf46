/*
 * Wraps one generic emulator key code with a bypass flag and answers which key it is. The code is
 * an int whose constants run from ENTER at 0 through PA1 to PA3 and PF1 to PF24 at 27. The isPA
 * and isPF tests compare against ranges of those numbers, and toString maps each number to its key
 * name. Setting a key always clears the bypass flag, so setBypass has to be called after setKey,
 * not before.
 */
package com.ibm.javart.forms.tui;

import java.io.Serializable;

/**
 * Represents values for generic emulation keys which can be mapped to/from key
 * codes used by different text emulators
 * 
 */
public class EventKey implements Serializable
{
    private static final long serialVersionUID = 70L;
    
    /**
     * Not range-checked: any int is stored, and values outside 0..27 simply match no test.
     */
    private int key;
    /**
     * False after every setKey call, including the one in the constructor.
     */
    private boolean isBypassKey;

    /**
     * The order and gaps of these values matter: isPA tests 1..3 and isPF tests 4..27, so
     * renumbering or inserting a constant shifts those ranges.
     */
    public static final int ENTER = 0;
    public static final int PA1 = 1;
    public static final int PA2 = 2;
    public static final int PA3 = 3;
    public static final int PF1 = 4;
    public static final int PF2 = 5;
    public static final int PF3 = 6;
    public static final int PF4 = 7;
    public static final int PF5 = 8;
    public static final int PF6 = 9;
    public static final int PF7 = 10;
    public static final int PF8 = 11;
    public static final int PF9 = 12;
    public static final int PF10 = 13;
    public static final int PF11 = 14;
    public static final int PF12 = 15;
    public static final int PF13 = 16;
    public static final int PF14 = 17;
    public static final int PF15 = 18;
    public static final int PF16 = 19;
    public static final int PF17 = 20;
    public static final int PF18 = 21;
    public static final int PF19 = 22;
    public static final int PF20 = 23;
    public static final int PF21 = 24;
    public static final int PF22 = 25;
    public static final int PF23 = 26;
    public static final int PF24 = 27;

    /**
     * Goes through setKey, so a new key always starts with bypass false.
     */
    public EventKey( int key )
    {
        setKey(key);
    }

    public boolean isBypass()
    {
        return isBypassKey;
    }

    public boolean isEnter()
    {
        if (key == ENTER)
            return true;
        else
            return false;
    }

    public boolean isPA()
    {
        // Example: PA2 (2) falls in 1..3 and gives true; PF1 (4) does not.
        if (PA1 <= key && key <= PA3)
            return true;
        else
            return false;
    }

    public boolean isPA1()
    {
        if (key == PA1)
            return true;
        else
            return false;
    }

    public boolean isPA2()
    {
        if (key == PA2)
            return true;
        else
            return false;
    }

    public boolean isPA3()
    {
        if (key == PA3)
            return true;
        else
            return false;
    }

    public boolean isPF()
    {
        // Example: PF24 (27) gives true; ENTER (0) and PA3 (3) give false.
        if (PF1 <= key && key <= PF24)
            return true;
        else
            return false;
    }

    public boolean isPF1()
    {
        if (key == PF1)
            return true;
        else
            return false;
    }

    public boolean isPF10()
    {
        if (key == PF10)
            return true;
        else
            return false;
    }

    public boolean isPF11()
    {
        if (key == PF11)
            return true;
        else
            return false;
    }

    public boolean isPF12()
    {
        if (key == PF12)
            return true;
        else
            return false;
    }

    public boolean isPF13()
    {
        if (key == PF13)
            return true;
        else
            return false;
    }

    public boolean isPF14()
    {
        if (key == PF14)
            return true;
        else
            return false;
    }

    public boolean isPF15()
    {
        if (key == PF15)
            return true;
        else
            return false;
    }

    public boolean isPF16()
    {
        if (key == PF16)
            return true;
        else
            return false;
    }

    public boolean isPF17()
    {
        if (key == PF17)
            return true;
        else
            return false;
    }

    public boolean isPF18()
    {
        if (key == PF18)
            return true;
        else
            return false;
    }

    public boolean isPF19()
    {
        if (key == PF19)
            return true;
        else
            return false;
    }

    public boolean isPF2()
    {
        if (key == PF2)
            return true;
        else
            return false;
    }

    public boolean isPF20()
    {
        if (key == PF20)
            return true;
        else
            return false;
    }

    public boolean isPF21()
    {
        if (key == PF21)
            return true;
        else
            return false;
    }

    public boolean isPF22()
    {
        if (key == PF22)
            return true;
        else
            return false;
    }

    public boolean isPF23()
    {
        if (key == PF23)
            return true;
        else
            return false;
    }

    public boolean isPF24()
    {
        if (key == PF24)
            return true;
        else
            return false;
    }

    public boolean isPF3()
    {
        if (key == PF3)
            return true;
        else
            return false;
    }

    public boolean isPF4()
    {
        if (key == PF4)
            return true;
        else
            return false;
    }

    public boolean isPF5()
    {
        if (key == PF5)
            return true;
        else
            return false;
    }

    public boolean isPF6()
    {
        if (key == PF6)
            return true;
        else
            return false;
    }

    public boolean isPF7()
    {
        if (key == PF7)
            return true;
        else
            return false;
    }

    public boolean isPF8()
    {
        if (key == PF8)
            return true;
        else
            return false;
    }

    public boolean isPF9()
    {
        if (key == PF9)
            return true;
        else
            return false;
    }

    /*
     * setBypass( boolean b )
     *
     * b : true=bypass, false=not bypass
     *
     */
    public void setBypass( boolean b )
    {
        isBypassKey = b;
    }

    /*
     * Sets the key and clears the bypass flag.
     */
    public void setKey( int new_key )
    {
        key = new_key;
        // Reset here so a stale bypass setting never carries over to a newly assigned key.
        isBypassKey = false;
    }

    public String toString()
    {
        // Each defined value matches exactly one of these checks, so the order only affects speed,
        // not the result.
        if (isEnter())
            return "ENTER";
        if (isPA1())
            return "PA1";
        if (isPA2())
            return "PA2";
        if (isPA3())
            return "PA3";
        if (isPF1())
            return "PF1";
        if (isPF2())
            return "PF2";
        if (isPF3())
            return "PF3";
        if (isPF4())
            return "PF4";
        if (isPF5())
            return "PF5";
        if (isPF6())
            return "PF6";
        if (isPF7())
            return "PF7";
        if (isPF8())
            return "PF8";
        if (isPF9())
            return "PF9";
        if (isPF10())
            return "PF10";
        if (isPF11())
            return "PF11";
        if (isPF12())
            return "PF12";
        if (isPF13())
            return "PF13";
        if (isPF14())
            return "PF14";
        if (isPF15())
            return "PF15";
        if (isPF16())
            return "PF16";
        if (isPF17())
            return "PF17";
        if (isPF18())
            return "PF18";
        if (isPF19())
            return "PF19";
        if (isPF20())
            return "PF20";
        if (isPF21())
            return "PF21";
        if (isPF22())
            return "PF22";
        if (isPF23())
            return "PF23";
        if (isPF24())
            return "PF24";
        // Reached for any value outside 0..27, such as -1 or 28, which yields an empty name.
        return "";
    }

}
