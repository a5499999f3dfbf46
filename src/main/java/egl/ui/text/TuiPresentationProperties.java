/*
 * Holds the display attributes of a text-UI field (color, highlight, intensity, outline,
 * protection, detectability, SOSI spacing and masking) as plain mutable values coded by the
 * constants declared here. copy() builds an independent instance through a private constructor
 * that reads each attribute through its getter and writes it through its setter. The setters store
 * any int they are given, without checking it against the constants.
 */
package egl.ui.text;

import java.io.Serializable;

public class TuiPresentationProperties implements Serializable {

	private static final long serialVersionUID = 70L;
	public static final int COLOR_DEFAULT = 0;
	public static final int COLOR_BLACK = 1;
	public static final int COLOR_BLUE = 2;
	public static final int COLOR_GREEN = 3;
	public static final int COLOR_MAGENTA = 4;
	public static final int COLOR_RED = 5;
	public static final int COLOR_CYAN = 6;
	public static final int COLOR_YELLOW = 7;
	public static final int COLOR_WHITE = 8;
	public static final int HIGHLITE_NONE = 0;
	public static final int HIGHLITE_BLINK = 1;
	public static final int HIGHLITE_REVERSE = 2;
	public static final int HIGHLITE_UNDERLINE = 3;
	public static final int INTENSITY_NORMAL = 0;
	public static final int INTENSITY_BOLD = 1;
	public static final int INTENSITY_DIM = 2;
	public static final int INTENSITY_INVISIBLE = 3;
	public static final int OUTLINE_NONE = 0;
	/**
	 * The outline codes are bit flags, not sequential values: left 1, right 2, top 4 and bottom 8
	 * can be combined with bitwise OR, and OUTLINE_BOX is 1|2|4|8 = 15, all four sides.
	 */
	public static final int OUTLINE_LEFT = 1;
	public static final int OUTLINE_RIGHT = 2;
	public static final int OUTLINE_TOP = 4;
	public static final int OUTLINE_BOTTOM = 8;
	public static final int OUTLINE_BOX = 15;
	public static final int PROTECT_YES = 1;
	public static final int PROTECT_NO = 2;
	public static final int PROTECT_SKIP = 3;

	private int color = COLOR_DEFAULT;
	private boolean detectable = false;
	private int highlight = HIGHLITE_NONE;
	private int intensity = INTENSITY_NORMAL;
	private int outline = OUTLINE_NONE;
	/**
	 * A new instance starts unprotected-but-skipped (PROTECT_SKIP), not PROTECT_NO, so callers
	 * that want plain input fields must set protect themselves.
	 */
	private int protect = PROTECT_SKIP;
	private boolean spaceforsosi = false;
	/** True when the field's text is shown as asterisks (a password field). */
	private boolean masked = false;

	/**
	 * Runs the default constructor and then overwrites all eight instance fields from the source,
	 * so the result equals it field for field; a field added to the class must also be added to
	 * setPropertiesFrom, or copies will silently keep its default.
	 */
	private TuiPresentationProperties(TuiPresentationProperties properties){
		this();
		setPropertiesFrom(properties);
	}

	public TuiPresentationProperties() {
		super();
	}

	private void setPropertiesFrom(TuiPresentationProperties properties) {
		setIsSpaceForSOSI(properties.isSpaceForSOSI());
		setColor(properties.getColor());
		setIsDetectable(properties.isDetectable());
		setHighlight(properties.getHighlight());
		setIntensity(properties.getIntensity());
		setOutline(properties.getOutline());
		setProtect(properties.getProtect());
		setMasked(properties.isMasked());
	}

	/**
	 * Every field is a primitive, so the copy shares no state with this object and later setter
	 * calls on either one leave the other unchanged.
	 */
	public TuiPresentationProperties copy() {
		return new TuiPresentationProperties(this);
	}

	public int getProtect() {
		return protect;
	}


	public int getColor() {
		return color;
	}

	public int getIntensity() {
		return intensity;
	}

	public int getHighlight() {
		return highlight;
	}

	public int getOutline() {
		return outline;
	}

	public boolean isDetectable() {
		return detectable;
	}

	public boolean isMasked() {
		return masked;
	}

	public void setMasked(boolean masked) {
		this.masked = masked;
	}

	public boolean isSpaceForSOSI() {
		return spaceforsosi;
	}

	/**
	 * Takes any int without a range check; the PROTECT_ constants are the meaningful values.
	 */
	public void setProtect(int i) {
		protect = i;
	}

	public void setColor(int i) {
		color = i;
	}

	public void setIntensity(int i) {
		intensity = i;
	}

	public void setHighlight(int i) {
		highlight = i;
	}

	public void setOutline(int i) {
		outline = i;
	}

	public void setIsDetectable(boolean b) {
		detectable = b;
	}

	public void setIsSpaceForSOSI(boolean b) {
		spaceforsosi = b;
	}
}
