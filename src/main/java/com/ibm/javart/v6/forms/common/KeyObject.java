/*
 * Models one keystroke as a raw value, a cooked value and shift, control, alt and virtual flags.
 * Keys are built from AWT key events, from key names such as "CONTROL_A" or "SHIFT_F3", or from
 * packed integer 4GL codes. The packed code from get4glKeycode is the key's identity: equals and
 * hashCode both use it, so keys built along different routes match when they pack the same. A
 * static table links physical key names to keys in both directions; mapNameToKey parses names
 * against it and toString turns keys back into names. Function keys are virtual keys whose code
 * falls in the AWT F1–F24 ranges.
 */
package com.ibm.javart.v6.forms.common;

import com.ibm.javart.v6.BigNumber;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.NullableResult;
import com.ibm.javart.v6.forms.Messages;
import com.ibm.javart.v6.forms.console.ConsoleLib;

import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class KeyObject {

	public static final char BACKSPACE = 8;
	public static final char TAB = 9;
	public static final char NEWLINE = 10;
	
	/**
	 * The low 16 bits of a packed 4GL code hold the character or virtual key code. Any bit set in
	 * the upper 16 marks the value as a 4GL code rather than a plain char.
	 */
	private static final int KEY_4GL_CODE = 0xFFFF0000;
	private static final int KEY_VIRTUAL = 0x10000;			// 4GL Virtual Key
	private static final int KEY_SHIFT = 0x20000;				// 4GL Shift
	private static final int KEY_CONTROL = 0x40000;			// 4GL Control
	private static final int KEY_ALT = 0x80000;		// 4GL Alt	
	
	/**
	 * Builds a non-virtual key from a typed character. Ctrl+A arrives as char 1, so control is
	 * forced on and the key gets raw 'a' with cooked 1. Shift survives only for uppercase letters
	 * and TAB, so Shift+Tab keeps it and a typed '!' does not.
	 */
	public static KeyObject keyObjectFromKeyTyped(KeyEvent e)
	{
		char ch = e.getKeyChar();
		boolean shift = e.isShiftDown();
		boolean control = e.isControlDown();
		
		// DEL (0x7f) yields no key, and callers get null.
		if (ch == 0x7f)
		{
			return null;
		}
		if (ch > 0 && ch < 32)
		{
			control = true;
		}
		
		if (!Character.isUpperCase(ch) && ch != TAB)
		{
			shift = false;
		}
		
		return new KeyObject(ch, false, shift, control);				
	}
	
	/**
	 * Key-pressed events keep the AWT key code as a virtual key, with no 4GL decoding of that
	 * code.
	 */
	public static KeyObject keyObjectFromKeyPressed(KeyEvent e)
	{
		return new KeyObject(e.getKeyCode(), true, e.isShiftDown(), e.isControlDown());
	}

	public KeyObject()
	{
		shift = control = isVirtualKey = false;
		cookedValue = rawvalue = 0;
	}
	
	public KeyObject(KeyObject obj)
	{
		this();
		alt = obj.alt;
		control = obj.control;
		isVirtualKey = obj.isVirtualKey;
		shift = obj.shift;
		cookedValue = obj.cookedValue;
		rawvalue = obj.rawvalue;
	}
	
	/**
	 * Non-virtual codes take one of three routes. A packed 4GL code is unpacked. A control char
	 * from 1 to 26 gets raw 'a' to 'z', and one from 27 to 31 gets '[' to '_', so escape (27)
	 * gives raw '['. An uppercase letter gets shift and a lowercase raw value.
	 */
	public KeyObject(int keycode, boolean bIsVirtualKey)
	{
		this();
			
		isVirtualKey = bIsVirtualKey;
		
		if (isVirtualKey)
		{
			cookedValue = rawvalue = keycode;
		}
		else if (is4glKeycode(keycode))
		{
			// Both values take the low 16 bits, and the flags come from the upper bits. So
			// KEY_VIRTUAL|KEY_SHIFT|VK_F1 rebuilds the shifted virtual F1 that get4glKeycode packs
			// to that value.
			cookedValue = rawvalue = (char)(keycode & 0xFFFF);
			isVirtualKey = (keycode & KEY_VIRTUAL) != 0;
			alt = (keycode & KEY_ALT) != 0;
			control = (keycode & KEY_CONTROL) != 0;
			shift = (keycode & KEY_SHIFT) != 0;
		}
		else
		{
			cookedValue = keycode;
			if (keycode > 0 && keycode < 32)
			{
				control = true;
				if (keycode < 27)
				{
					rawvalue = (char)('a' + keycode - 1);
				}
				else
				{
					rawvalue = (char)('A' + keycode - 1);
				}
			}
			else if (Character.isUpperCase((char)keycode))
			{
				shift = true;
				rawvalue = Character.toLowerCase((char)keycode);
			}
			else
			{
				rawvalue = (char)keycode;
			}
		}
	}
	
	/**
	 * Control is taken exactly as given and replaces the derived flag, so KeyObject(1, false,
	 * false, false) keeps raw 'a' but has no control flag and packs to 'a' (0x61).
	 */
	public KeyObject(int keycode, boolean bIsVirtualKey, boolean bIsShift, boolean bIsControl)
	{
		this(keycode, bIsVirtualKey);
		shift = bIsShift || (!isVirtualKey && Character.isUpperCase((char)cookedValue));
		control = bIsControl;
		
		if (!isVirtualKey)
		{
			// Shift is taken as given by the caller, except that an uppercase char always keeps
			// the shift the single-argument constructor derived.
			if (bIsShift && Character.isUpperCase((char)rawvalue))
			{
				rawvalue = Character.toLowerCase((char)cookedValue);
			}
			if (bIsControl && cookedValue > 0 && cookedValue < 32)
			{
				if (cookedValue < 27)
				{
					rawvalue = cookedValue + 'a' - 1;
				}
				else
				{
					rawvalue = cookedValue + 'A' - 1;
				}
			}
		}
	}	
	
	public KeyObject(char ch)
	{
		this(ch, false);
	}
	
	public KeyObject copy()
	{
		return new KeyObject(this);
	}

	/**
	 * Only packed codes are compared. A typed Ctrl+A (char 1) therefore equals
	 * mapNameToKey("CONTROL_A"), because both pack to 1.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof KeyObject == false)
			return false;
	
		KeyObject key = (KeyObject)obj;
		return get4glKeycode() == key.get4glKeycode();
	}
	
	public boolean equals4gl(Object obj)
	{	
		if (obj instanceof KeyObject == false)
			return false;
		
		KeyObject key = (KeyObject)obj;	
		return get4glKeycode() == key.get4glKeycode();
	}
	
	static public boolean is4glKeycode(int keycode)
	{
		// If upper 16 bits are non zero, then it is a 4gl Keycode.
		return (keycode & KEY_4GL_CODE) != 0;
	}
	
	public int get4glKeycode()
	{
		// Letters with shift or control compare by cooked value, so ctrl+a is 1 and shift+a is
		// 'A', with no shift or control flag bits.
		if (!isVirtualKey && rawvalue >= 0x61 && rawvalue <= 0x7A && (control || shift))
		{
			int altflag = alt ? KEY_ALT : 0;
			// Shift+Tab is the one case in this branch that keeps a flag. Typed Tab has raw 'i'
			// and cooked 9, so it packs to 9|KEY_SHIFT, while plain Tab packs to 9.
			if (cookedValue == TAB && control && shift)
			{
				return cookedValue | KEY_SHIFT | altflag;
			}
			return cookedValue | altflag;
		}
		
		// Other keys pack the raw value plus flag bits. Control and shift bits are added only when
		// the raw value is outside 1–31 (shift also on TAB). For example, shift+F1 pressed packs
		// to VK_F1|KEY_VIRTUAL|KEY_SHIFT, and a plain 'a' packs to 0x61.
		int retval = rawvalue;
		
		if (isVirtualKey)
		{
			retval |= KEY_VIRTUAL;
		}
		
		if (control && (retval <= 0 || retval >= 32))
		{
			retval |= KEY_CONTROL;
		}
		
		if (shift && (retval <= 0 || retval >= 32 || retval == TAB))
		{
			retval |= KEY_SHIFT;
		}
		
		if (alt)
		{
			retval |= KEY_ALT;
		}
		
		return retval;
	}
	
	/**
	 * Matches equals, so keys that are equal by packed code also hash alike; the reverse name
	 * table depends on this.
	 */
	@Override
	public int hashCode()
	{
		return get4glKeycode();
	}
	
	/**
	 * Returns the unshifted raw value, so both 'A' and ctrl+a give 'a'. Virtual keys are reported
	 * as VGJ1181E through Utility.shutdown.
	 */
	public char getChar() throws JavartException
	{
		if (isVirtualKey)
		{
			Utility.shutdown("VGJ1181E", null);
		}
		return (char)rawvalue;
	}
	
	/**
	 * The cooked value is the produced char: 'A' gives 'A', and ctrl+a gives char 1.
	 */
	public char getCookedChar() throws JavartException
	{
		if (isVirtualKey)
		{
			Utility.shutdown("VGJ1181E", null);
		}
		return (char)cookedValue;
	}
	
	/**
	 * Unlike getChar, this has no virtual check. Virtual keys give their AWT key code, and
	 * character keys give their raw value.
	 */
	public int getKeyCode()
	{		
		return rawvalue;
	}
	
	/**
	 * These tables must be declared above the static block, because static initializers run in
	 * textual order.
	 */
	private static HashMap physicalKeys = new HashMap();
	/**
	 * Keyed by KeyObject, so lookups match by packed code. Where two names share a key
	 * (enter/return, esc/escape), the later put wins, so toString gives RETURN and ESCAPE.
	 */
	private static HashMap physicalKeysReverse = new HashMap();
	static {
    	// modifiers are kept as flags on the key, not as separate physical keys
    	addPhysicalKey("space", new KeyObject(' '));
    	addPhysicalKey("backslash", new KeyObject('\\'));
    	addPhysicalKey("down", new KeyObject(KeyEvent.VK_DOWN, true));
    	addPhysicalKey("up", new KeyObject(KeyEvent.VK_UP, true));
    	addPhysicalKey("left", new KeyObject(KeyEvent.VK_LEFT, true));
    	addPhysicalKey("right", new KeyObject(KeyEvent.VK_RIGHT, true));
    	addPhysicalKey("enter", new KeyObject(NEWLINE));
    	addPhysicalKey("return", new KeyObject(NEWLINE));
    	addPhysicalKey("tab", new KeyObject(TAB));
    	addPhysicalKey("esc", new KeyObject((char)KeyEvent.VK_ESCAPE));
    	addPhysicalKey("escape", new KeyObject((char)KeyEvent.VK_ESCAPE));
    	addPhysicalKey("insert", new KeyObject(KeyEvent.VK_INSERT, true));
    	addPhysicalKey("delete", new KeyObject(KeyEvent.VK_DELETE, true));
    	addPhysicalKey("home", new KeyObject(KeyEvent.VK_HOME, true));
    	addPhysicalKey("end", new KeyObject(KeyEvent.VK_END, true));
    	addPhysicalKey("pgup", new KeyObject(KeyEvent.VK_PAGE_UP, true));
    	addPhysicalKey("pgdn", new KeyObject(KeyEvent.VK_PAGE_DOWN, true));
    	addPhysicalKey("pause", new KeyObject(KeyEvent.VK_PAUSE, true));
    	// VK_BACK_SPACE equals BACKSPACE (8) and is built as a character, so it is ctrl+h, and
    	// ctrl+h is named BACKSPACE. In the same way "tab" is ctrl+i and "enter" is ctrl+j.
    	addPhysicalKey("backspace", new KeyObject(KeyEvent.VK_BACK_SPACE, false));
	}
	private static void addPhysicalKey(String name, KeyObject key)
	{
        physicalKeys.put(name, key);
		physicalKeysReverse.put(key, name);    		
	}
	
    public static KeyObject mapNameToKey(String keyname) throws JavartException
    {
        // do not attempt to resolve logical key names
        return mapNameToKey(keyname, false);
    }
    
    /**
     * The long is cut to int, then decoded as either a packed 4GL code or a plain char before
     * naming.
     */
    public static String mapKeyToName(long keycode) throws JavartException
    {
    	return new KeyObject((int)keycode, false).toString();
    }
	
	/**
	 * A null numeric value yields an empty name.
	 */
	public static String mapKeyToName(NullableResult keycode) throws JavartException
	{	
		BigNumber bigNum = keycode.toVGJBigNumber();
		
		if (bigNum != null)
		{
			return new KeyObject(bigNum.intValue(), false).toString();
		}
		else
		{
			return "";
		}
	}

    /**
     * Given a keyname string, map to a key object
     */
    public static KeyObject mapNameToKey(String keyname, boolean checkLogicalKeys) throws JavartException
    {
        if (keyname == null)
        {
            Utility.shutdown("VGJ1155E", new Object[] { "(null)" });
        }
		// Only multi-character names are trimmed, so a single " " still names the space key.
		if (keyname.length() > 1)
		{
			// Allow leading and trailing spaces.
			keyname = keyname.trim();
		}
        /*
         * Check if logical key name
         */
        KeyObject thekey = checkLogicalKeys ? ConsoleLib.getOptions().getLogicalKey(keyname) : null;
        // A logical key is returned as it stands, with no modifiers applied.
        if (thekey != null)
        {
            return thekey;
        }
        // A "key_" or "pkey_" prefix is dropped case-insensitively, but only when something
        // follows it.
        if (keyname.length() > 4 && keyname.substring(0, 4).equalsIgnoreCase("key_"))
        {
            keyname = keyname.substring(4);
        }
        else if (keyname.length() > 5 && keyname.substring(0, 5).equalsIgnoreCase("pkey_"))
        {
            keyname = keyname.substring(5);
        }
		
		boolean shift = false, control = false, alt = false;

        /*
         * Parse the keyname
         */
        char delim = '_';
        // Tokens are split at '_', modifiers may come in any order, and one base key is allowed.
        // "SHIFT_F3" gives shift, then F3. "CONTROL__" gives control, then underscore, because the
        // lone '_' left at the end becomes a single-char token.
        while (keyname.length() > 0)
        {
            // Extract first token before _
            String token = keyname;
            int dindex = keyname.indexOf(delim);
            // A multi-char remainder that starts or ends with '_' is rejected, as in "SHIFT_" or
            // "_A".
            if (keyname.length() > 1 && (dindex == 0 || dindex >= keyname.length() - 1 ))
            {
                Utility.shutdown("VGJ1155E", new Object[] { keyname });
            }
            if (dindex > 0)
            {
                token = keyname.substring(0, dindex).toLowerCase();
                keyname = keyname.substring(dindex + 1);
            }
            else
            {
				// Multi-char tokens are lowercased for matching. A single char keeps its case, so
				// "A" stays a shifted 'A'.
				if (keyname.length() > 1)
				{
					token = keyname.toLowerCase();
				}
                keyname = "";
            }

            // Single character treated as plain character
            if (token.length() == 1)
            {
                if (thekey != null)
                {
                    Utility.shutdown("VGJ1155E", new Object[] { keyname });
                }
                char ch = token.charAt(0);
                // A control character in the name yields null rather than a key.
                if (Character.isISOControl(ch))
                {
                    return null;  // Ignore control chars
                }
                thekey = new KeyObject(ch);
            }
            // Shift modifier
            else if (token.equalsIgnoreCase("shift"))
            {
                shift = true;
            }
            // Control modifier
            else if (token.equalsIgnoreCase("control") || token.equalsIgnoreCase("ctrl"))
            {
                control = true;
            }
			else if (token.equalsIgnoreCase("alt"))
			{
				alt = true;
			}
            // physical key name
            else
            {
                if (thekey != null)
                {
                    Utility.shutdown("VGJ1155E", new Object[] { keyname });
                }
                thekey = (KeyObject)physicalKeys.get(token);
                if (thekey != null)
                {
                    // The entry is copied so that the modifier flags set below do not change the
                    // shared table entry.
                    thekey = thekey.copy();
                }

                // Check F-Keys
                if (thekey == null)
                {
                    // Otherwise the token must be 'f' followed by a number from 1 to 24, and 25–64
                    // are reported as not implemented. F1–F12 and F13–F24 map onto the two AWT
                    // ranges, so "f13" becomes VK_F13.
                    if (token.charAt(0) != 'f')
                    {
                        Utility.shutdown("VGJ1155E", new Object[] { keyname });
                    }
					int fkeynum = Integer.parseInt(token.substring(1));
					if (fkeynum < 1 || fkeynum > 64)
					{
						Utility.shutdown("VGJ1155E", new Object[] { keyname });
					}
					if (fkeynum > 24)
					{
						String msg = Messages.getString("KeyObject.STR_FN_KEYS_NOT_IMPLEMENTED");
						Utility.shutdown("VGJ1415E", new Object[] { msg });
					}
                    thekey = new KeyObject(fkeynum <= 12 ? KeyEvent.VK_F1 + fkeynum - 1 : KeyEvent.VK_F13 + fkeynum - 13, true);
                }
            }
        }

        /*
         * Incorporate shift and control modifiers
         */
        if (thekey == null)
        {
            Utility.shutdown("VGJ1155E", new Object[] { keyname });
        }
        /*
         * Some key names (first character) are always lower case, so adjust
         * upper or mixed case to lower case.
         */
        if (control && !thekey.isVirtualKey)
        {
            if (thekey.shift && thekey.cookedValue >= 'A' && thekey.cookedValue <= 'Z')
            {
                thekey.rawvalue = thekey.cookedValue = (char)(thekey.cookedValue - 'A' + 'a');
                thekey.shift = false;
                shift = false;
            }
            if (thekey.cookedValue >= 'a' && thekey.cookedValue - 'a' < 31)
            {
                thekey.cookedValue -= 96;
            }            
        }
        if (shift)
        {
            thekey.shift = true;
        }
        if (control)
        {
            thekey.control = true;
        }
		if (alt)
		{
			thekey.alt = true;
		}
        return thekey;
    }
    

	/**
	 * Only a shifted character letter is replaced, by a fresh key for its lowercase char, and its
	 * control and alt flags are not carried over. Every other key comes back as the same instance.
	 */
	public static KeyObject getLowerCase(KeyObject key)
	{		
		if (key.shift && !key.isVirtualKey && Character.isLetter((char)key.rawvalue))
		{
			return new KeyObject(Character.toLowerCase((char)key.rawvalue));
		}
		
		return key;
	}

    /**
     * Called by toString only for virtual keys. It tries the physical table by virtual flag and
     * raw value, then the F-key number, then control chars. CONTROL_ is added here only when the
     * control flag is off, because toString already writes it when the flag is on.
     */
    private String getRawCharacterName()
    {
        // HashMap iteration order is unspecified, so when two names share a raw value either one
        // may be returned.
        Iterator iter = physicalKeys.entrySet().iterator();
        while (iter.hasNext())
        {
            Map.Entry entry = (Map.Entry)iter.next();
            KeyObject key = (KeyObject)entry.getValue();
            if (key.isVirtualKey == isVirtualKey &&
                key.rawvalue == rawvalue)
            {
                return (String)entry.getKey();
            }
        }

        // See if fn key
        if (isVirtualKey && fkeyNumber(rawvalue) != 0)
        {
            return "F" + fkeyNumber(rawvalue);
        }

        // See if control char
        if (rawvalue > 0 && rawvalue < 32)
        {
            char rawname = (char)('a' + rawvalue - 1);
            if (control)
            {
                return "" + rawname;
            }
            return "CONTROL_" + rawname;
        }

        return "" + (char)rawvalue;
    }

    /**
     * An exact table match comes first, giving names such as "TAB". Otherwise the name is the
     * CONTROL_, ALT_ and SHIFT_ prefixes plus the base key; letters skip SHIFT_ because their case
     * shows it. So ctrl+a prints CONTROL_A and shift+F1 prints SHIFT_F1. A single 'a' stays
     * lowercase, because only names longer than one char are uppercased.
     */
    public String toString()
    {
        String keyname = (String)physicalKeysReverse.get(this);
        if (keyname != null)
        {
            return keyname.toUpperCase();
        }

        StringBuffer ret = new StringBuffer();
        if (control)
        {
            ret.append("CONTROL_");
        }
		if (alt)
		{
			ret.append("ALT_");
		}
        boolean isalpha = !isVirtualKey && Character.isLetter((char)rawvalue);
        if (shift && !isalpha)
        {
            ret.append("SHIFT_");
        }
        if (!isVirtualKey)
        {
            if (ret.length() > 0)
            {
                // With a prefix, the base is named from the raw value alone, so ctrl+a names 'a'
                // rather than char 1.
                ret.append(new KeyObject(rawvalue, false).toString());
            }
            else if (cookedValue == ' ')
            {
                ret.append("SPACE");
            }
            else
            {
                // Letters without control or alt show their cooked char, so a shifted 'A' prints
                // "A".
                ret.append((char)((isalpha && !control) ? cookedValue : rawvalue));
            }
        }
        else
        {
            ret.append(getRawCharacterName());
        }

        keyname = ret.toString();
        if (keyname.length() > 1)
        {
            keyname = keyname.toUpperCase();
        }
        return keyname;
    }
	
	public boolean isFunctionKey()
	{
		if (!isVirtualKey)
		{
			return false;
		}
		
		return fkeyNumber(getKeyCode()) != 0;
	}

	public int getFunctionKeyNumber()
	{
		if (!isFunctionKey())
		{
			return 0;
		}
		
		return fkeyNumber(getKeyCode());
	}

	/**
	 * F1–F12 and F13–F24 are two separate AWT ranges. Codes in neither give 0, which callers read
	 * as not a function key.
	 */
	private static int fkeyNumber(int code)
	{
		if (code >= KeyEvent.VK_F1 && code <= KeyEvent.VK_F12)
		{
			return code - KeyEvent.VK_F1 + 1;
		}
		if (code >= KeyEvent.VK_F13 && code <= KeyEvent.VK_F24)
		{
			return code - KeyEvent.VK_F13 + 13;
		}
		return 0;
	}
	

	public boolean alt = false;
	/**
	 * Holds the unmodified key: the lowercase letter for letters, the letter for control chars
	 * 1–31, and the AWT key code for virtual keys.
	 */
	private int rawvalue;
	/**
	 * Holds the produced character, such as 'A' for shift+a and 1 for ctrl+a; for virtual keys it
	 * equals rawvalue.
	 */
	private int cookedValue;
	public boolean isVirtualKey;
	public boolean control;
	public boolean shift;

}
