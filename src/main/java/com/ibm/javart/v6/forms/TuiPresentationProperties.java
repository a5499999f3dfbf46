package com.ibm.javart.v6.forms;

/**
 * Class to hold presentation properties of a TUI form field.
 */
public class TuiPresentationProperties {

    // Protect attribute...

    /** This form field cannot accept input. */
    public static final int PROTECT_YES = 1;

    /** This form field can accept input. */
    public static final int PROTECT_NO = 2;

    /** This form field cannot accept input and the cursor skips to the next unprotected form field upon entry. */
    public static final int PROTECT_SKIP = 3;

    // Possible colors...

    public static final int COLOR_DEFAULT = 0;
    /**
     * The color codes are stored as given; nothing here checks that a value set later is in range.
     */
    public static final int COLOR_BLACK = 1;
    public static final int COLOR_BLUE = 2;
    public static final int COLOR_GREEN = 3;
    public static final int COLOR_MAGENTA = 4;
    public static final int COLOR_RED = 5;
    public static final int COLOR_CYAN = 6;
    public static final int COLOR_YELLOW = 7;
    public static final int COLOR_WHITE = 8;

    // Possible highlighting values...

    public static final int HIGHLITE_NONE = 0;
    public static final int HIGHLITE_BLINK = 1;
    public static final int HIGHLITE_REVERSE = 2;
    public static final int HIGHLITE_UNDERLINE = 3;

    // Possible intensity values...

    public static final int INTENSITY_NORMAL = 0;
    public static final int INTENSITY_BOLD = 1;
    public static final int INTENSITY_DIM = 2;
    public static final int INTENSITY_INVISIBLE = 3;

    // Possible outline values...

    public static final int OUTLINE_NONE = 0;
    public static final int OUTLINE_LEFT = 1;
    public static final int OUTLINE_RIGHT = 2;
    public static final int OUTLINE_TOP = 4;
    public static final int OUTLINE_BOTTOM = 8;
    /**
     * 15 is the sum of the four edge bits 1, 2, 4 and 8.
     */
    public static final int OUTLINE_BOX = 15; // Top, right, bottom, left.

    private int color = COLOR_DEFAULT; // Default to device-dependent default.

    private boolean detectable = false;

    private int highlight = HIGHLITE_NONE;

    private int intensity = INTENSITY_NORMAL;

    private int outline = OUTLINE_NONE;

    /**
     * New fields default to protected with cursor skip, so input fields must set PROTECT_NO
     * explicitly.
     */
    private int protect = PROTECT_SKIP;

    private boolean spaceforsosi = false;

    /** Creates a new object. */
    public TuiPresentationProperties() {
    }

    /**
     * Creates a new object using presentation properties information from the source object.
     *
     * @param source
     *            The source object from which we will copy presentation properties.
     */
    private TuiPresentationProperties(TuiPresentationProperties source) {
        // The defaults are set first and then every property is overwritten from the source, so
        // the copy does not depend on the field defaults.
        this();
        setPropertiesFrom(source);
    }

    /**
     * Set the presentation properties of this TUI presentation property object to be the same as the source object.
     *
     * @param source
     *            The source object from which we will copy presentation properties.
     */
    private void setPropertiesFrom(TuiPresentationProperties source) {
        // Every stored property must be listed here, or copy() will silently leave it at its
        // default.
        setIsSpaceForSOSI(source.isSpaceForSOSI());
        setColor(source.getColor());
        setIsDetectable(source.isDetectable());
        setHighlight(source.getHighlight());
        setIntensity(source.getIntensity());
        setOutline(source.getOutline());
        setProtect(source.getProtect());
    }

    /**
     * Creates a copy of this presentation properties object, duplicating all presentation properties in the copy.
     *
     * @return The copy.
     */
    public TuiPresentationProperties copy() {
        // The copy shares nothing mutable with the original, so changing one does not affect the
        // other.
        return new TuiPresentationProperties(this);
    }

    /** @return The protect attribute current specified for presentation purposes. */
    public int getProtect() {
        return protect;
    }

    /** @return The color specified for this field, if any. */
    public int getColor() {
        return color;
    }

    /** @return The intensity specified for this field, if any. */
    public int getIntensity() {
        return intensity;
    }

    /** @return The highlight property specified for this field, if any. */
    public int getHighlight() {
        return highlight;
    }

    /** @return The outline property specified for this field, if any. */
    public int getOutline() {
        return outline;
    }

    /** @return True iff this field is detectable; by default it is false. */
    public boolean isDetectable() {
        return detectable;
    }

    /** @return True iff space is to be provided for shift-out/shift-in characters. */
    public boolean isSpaceForSOSI() {
        return spaceforsosi;
    }

    /**
     * Sets whether this field can be changed by the user.
     *
     * @param mode
     *            Accepts one of the following constants: <br>
     *            {@link #PROTECT_YES} The field is protected and not usable for input. <br>
     *            {@link #PROTECT_NO} The field is unprotected and usable for input. <br>
     *            {@link #PROTECT_SKIP} The field is protected and not usable for input, and the cursor skips to the next unprotected field.
     */
    public void setProtect(int mode) {
        protect = mode;
    }

    /**
     * Sets the color of the field value within the form display.
     *
     * @param newColor
     *            The color to assign; legal choices are the COLOR_* constants defined in this class.
     */
    public void setColor(int newColor) {
        color = newColor;
    }

    /**
     * Sets the intensity of the field value within the form display.
     *
     * @param mode
     *            The intensity mode to apply. Accepts one of the following constants: <br>
     *            {@link #INTENSITY_NORMAL} The field value is to be shown normally. <br>
     *            {@link #INTENSITY_BOLD} The field value is to be shown in boldface. <br>
     *            {@link #INTENSITY_DIM} The field value is to be shown in dimmed format. <br>
     *            {@link #INTENSITY_INVISIBLE} The field value is not to be shown at all.
     */
    public void setIntensity(int mode) {
        intensity = mode;
    }

    /**
     * Sets the highlighting to apply when displaying the field value within the form display.
     *
     * @param mode
     *            The highlighting mode to apply. Accepts one of the following constants: <br>
     *            {@link #HIGHLITE_NONE} The field value should be shown without any special highlighting attributes. <br>
     *            {@link #HIGHLITE_BLINK} The field value should be shown while blinking/ in blink-mode. <br>
     *            {@link #HIGHLITE_REVERSE} The field value should be shown while in reverse video mode (white on black or vice versa). <br>
     *            {@link #HIGHLITE_UNDERLINE} The field value should be shown in underline mode.
     */
    public void setHighlight(int mode) {
        highlight = mode;
    }

    /**
     * Sets the outline to apply when displaying the field value within the form display.
     *
     * @param bitmask
     *            A binary mask indicating which of the lines to show: <br>
     *            x = x Pick these. <br>
     *            ----- <br>
     *            1 = Left <br>
     *            2 = Right <br>
     *            4 = Top <br>
     *            8 = Bottom <br>
     *            ----- <br>
     *            0 = None of the above <br>
     *            1 = Left only <br>
     *            2 = Right only <br>
     *            3 = Left and Right <br>
     *            4 = Top only <br>
     *            5 = Top and Left <br>
     *            ...
     */
    public void setOutline(int bitmask) {
        // The value is stored unchecked; bits above 8 are kept as given.
        outline = bitmask;
    }

    /**
     * Sets whether the field is detectable or not; the default is false.
     *
     * @param newValue
     *            Whether to set detectable to true for this field.
     */
    public void setIsDetectable(boolean newValue) {
        detectable = newValue;
    }

    /**
     * Sets whether space is to be provided for shift-out/shift-in characters.
     *
     * @param newvalue
     *            Set to true iff space is to be provided for shift-out/shift-in characters.
     */
    public void setIsSpaceForSOSI(boolean newvalue) {
        spaceforsosi = newvalue;
    }
}
