/*
 * Holds a console field's color, intensity and highlight as three integer properties kept in the
 * container through Utility helpers, and fills them from attribute names such as "RED BOLD BLINK".
 * Every instance starts cleared to unspecified, and the other constructors then parse names or
 * copy another instance's values. Merging builds a new instance in which only the specified values
 * of one side replace those of the other, and applyHighlight builds on that merge. Highlight is a
 * bit set, so blink, reverse and underline combine, while none and unspecified are kept standalone
 * by setAttribute and setReverse.
 */
package com.ibm.javart.v6.forms.console;

import com.ibm.javart.v6.App;
import com.ibm.javart.v6.FlexibleContainer;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.forms.common.Utility;

import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class PresentationAttributes extends FlexibleContainer {

	public static final int COLOR_UNSPECIFIED = 0;
	public static final int COLOR_DEFAULT = 1;
	public static final int COLOR_BLACK = 2;
	public static final int COLOR_BLUE = 3;
	public static final int COLOR_GREEN = 4;
	public static final int COLOR_MAGENTA = 5;
	public static final int COLOR_RED = 6;
	public static final int COLOR_CYAN = 7;
	public static final int COLOR_YELLOW = 8;
	public static final int COLOR_WHITE = 9;
	
	/**
	 * Each highlight value is a distinct bit, which lets blink, reverse and underline be OR-ed
	 * together, e.g. REVERSE plus UNDERLINE is 8 | 16 = 24.
	 */
	public static final int HIGHLIGHT_UNSPECIFIED = 1; 
	public static final int HIGHLIGHT_NONE = 2; 
	public static final int HIGHLIGHT_BLINK = 4;
	public static final int HIGHLIGHT_REVERSE = 8;
	public static final int HIGHLIGHT_UNDERLINE = 16;
	
	public static final int INTENSITY_UNSPECIFIED = 0;
	public static final int INTENSITY_NORMAL = 1; 
	public static final int INTENSITY_BOLD = 2;
	public static final int INTENSITY_DIM = 3;
	public static final int INTENSITY_INVISIBLE = 4;
	
	/**
	 * Registers the three properties and then resets them, so every instance begins with color 0,
	 * highlight 1 and intensity 0 before any other constructor applies its input.
	 */
	public PresentationAttributes(App app) throws JavartException {
		super(app,"noname", null);
		initProperties();
		clear();
	}

	private void initProperties() throws JavartException {
		Utility.initIntProperty(this, "color");
		Utility.initIntProperty(this, "intensity");
		Utility.initHighlightProperty(this);
	}

	/**
	 * Each token is applied in order, so a later color or intensity name overrides an earlier one,
	 * e.g. "RED BLUE" ends as blue, while highlight names accumulate.
	 */
	public PresentationAttributes(App app, String attributeString) throws JavartException {
		this(app);
		setAttributes(attributeString);
	}

	/**
	 * A null list leaves the cleared values, and each element is cast to String, so a non-string
	 * element throws ClassCastException.
	 */
	public PresentationAttributes(App app, List attributeList) throws JavartException {
		this(app);
		if ( attributeList == null ) return;
		for (Iterator it = attributeList.iterator(); it.hasNext();) {
			String attr = (String) it.next();
			setAttribute(attr);
		}
	}

	public PresentationAttributes(App app, PresentationAttributes attr) throws JavartException {
		this(app);
		this.setColor(attr.getColor());
		this.setHighlight(attr.getHighlight());
		this.setIntensity(attr.getIntensity());
	}

	public void clear() throws JavartException {
		setColor(COLOR_UNSPECIFIED);
		setHighlight(HIGHLIGHT_UNSPECIFIED);
		setIntensity(INTENSITY_UNSPECIFIED);
	}

	public int getColor() throws JavartException {
		return Utility.getIntProperty(this, "color");
	}

	public void setColor(int c) throws JavartException {
		Utility.setIntProperty(this, "color", c);
	}

	public int getHighlight() throws JavartException {
		return Utility.getHighlightProperty(this);
	}

	public void setHighlight(int h) throws JavartException {
		Utility.setHighlightProperty(this, h);
	}

	public int getIntensity() throws JavartException {
		return Utility.getIntProperty(this, "intensity");
	}

	public void setIntensity(int i) throws JavartException {
		Utility.setIntProperty(this, "intensity", i);
	}

	/**
	 * A null argument returns this same instance rather than a copy. When the merge changes
	 * nothing, the reverse bit is flipped on a copy so the highlight still shows; e.g. RED REVERSE
	 * highlighted by REVERSE merges to itself, and clearing its only bit gives RED NOHIGHLIGHT.
	 */
	public PresentationAttributes applyHighlight(PresentationAttributes highlightAttr) throws JavartException {
		PresentationAttributes result;
		if (highlightAttr == null) return this;
		result = this.applyOverridesFrom(highlightAttr);
		if (result.equals(this)) {
			result = new PresentationAttributes(ConsoleLib.getApp(), result);
			result.setReverse(!result.isReverse());
		}
		return result;
	}

	/**
	 * Compares only color, highlight and intensity; a null or non-PresentationAttributes argument
	 * raises an exception inside the try and yields false.
	 */
	public boolean equals(Object obj) {
		try {
			PresentationAttributes attrib = (PresentationAttributes) obj;
			return (this.getColor() == attrib.getColor() &&
					this.getHighlight() == attrib.getHighlight() &&
					this.getIntensity() == attrib.getIntensity());
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * The argument's specified values win over this one's, since the work is delegated to the
	 * argument's applyOverridesTo; a null argument returns this unchanged.
	 */
	public PresentationAttributes applyOverridesFrom(PresentationAttributes baseAttr) throws JavartException {
		if (baseAttr == null) return this;
		return baseAttr.applyOverridesTo(this);
	}

	/**
	 * Copies the argument and then replaces each value this instance has specified, replacing the
	 * highlight whole rather than OR-ing it. For example, BLUE DIM BLINK over RED BOLD REVERSE
	 * UNDERLINE gives BLUE DIM BLINK, and NOHIGHLIGHT (2) counts as specified, so it wipes the
	 * base's highlight bits.
	 */
	public PresentationAttributes applyOverridesTo(PresentationAttributes overriddenAttr) throws JavartException {
		int newVal;
		PresentationAttributes result = new PresentationAttributes(ConsoleLib.getApp(), overriddenAttr);
		if ((newVal = this.getColor()) != COLOR_UNSPECIFIED)
			result.setColor(newVal);
		if ((newVal = this.getHighlight()) != HIGHLIGHT_UNSPECIFIED)
			result.setHighlight(newVal);
		if ((newVal = this.getIntensity()) != INTENSITY_UNSPECIFIED)
			result.setIntensity(newVal);
		return result;
	}

	/**
	 * Names are tried as color, then intensity, then highlight, and the first match wins. Color
	 * and intensity use -1 for no match because 0 is a valid value of theirs, while highlight uses
	 * 0 because no highlight value is 0. An unknown name reaches ConsoleLib.shutdown with a
	 * message key and the name.
	 */
	public void setAttribute(String attribute) throws JavartException {
		int color = mapColorNameToValue(attribute);
		if (color >= 0) {
			setColor(color);
			return;
		}
		int intensity = mapIntensityNameToValue(attribute);
		if (intensity >= 0) {
			setIntensity(intensity);
			return;
		}
		int highlight = mapHighlightNameToValue(attribute);
		if (highlight > 0) {
			// A standalone value (none or default) replaces the set, and a bit added to a
			// standalone value replaces it too; any other bit is OR-ed in. For example, REVERSE
			// then UNDERLINE gives 24, then NOHIGHLIGHT gives 2.
			if (	(highlight == HIGHLIGHT_NONE) ||
					(highlight == HIGHLIGHT_UNSPECIFIED) ||
					(getHighlight() == HIGHLIGHT_NONE) ||
					(getHighlight() == HIGHLIGHT_UNSPECIFIED)) {
				setHighlight(highlight);
			} else {
				setHighlight(getHighlight() | highlight);
			}
			return;
		}
		ConsoleLib.shutdown("PresentationAttributes.E_UNKNOWN_ATTRIBUTE",
				new Object[] {attribute});
	};

	/**
	 * Splits on StringTokenizer's default whitespace delimiters, so an empty string applies
	 * nothing and a null string throws NullPointerException.
	 */
	public void setAttributes(String attrString) throws JavartException {
		for (StringTokenizer tokenizer = new StringTokenizer(attrString); tokenizer.hasMoreTokens(); ) {
			setAttribute(tokenizer.nextToken());
		}
	}

	/**
	 * Matching ignores case, and "COLOR_UNSPECIFIED" maps to 0, which is why -1 rather than 0
	 * signals no match.
	 */
	public static int mapColorNameToValue(String colorName) {
		if (colorName.equalsIgnoreCase("BLACK")) return COLOR_BLACK;
		if (colorName.equalsIgnoreCase("BLUE")) return COLOR_BLUE;
		if (colorName.equalsIgnoreCase("CYAN")) return COLOR_CYAN;
		if (colorName.equalsIgnoreCase("GREEN")) return COLOR_GREEN;
		if (colorName.equalsIgnoreCase("MAGENTA")) return COLOR_MAGENTA;
		if (colorName.equalsIgnoreCase("RED")) return COLOR_RED;
		if (colorName.equalsIgnoreCase("WHITE")) return COLOR_WHITE;
		if (colorName.equalsIgnoreCase("YELLOW")) return COLOR_YELLOW;
		if (colorName.equalsIgnoreCase("DEFAULTCOLOR")) return COLOR_DEFAULT;
		if (colorName.equalsIgnoreCase("COLOR_UNSPECIFIED")) return COLOR_UNSPECIFIED;
		return -1;
	}

	public static int mapHighlightNameToValue(String highlightName) {
		if (highlightName.equalsIgnoreCase("NOHIGHLIGHT")) return HIGHLIGHT_NONE;
		if (highlightName.equalsIgnoreCase("BLINK")) return HIGHLIGHT_BLINK;
		if (highlightName.equalsIgnoreCase("REVERSE")) return HIGHLIGHT_REVERSE;
		if (highlightName.equalsIgnoreCase("UNDERLINE")) return HIGHLIGHT_UNDERLINE;
		if (highlightName.equalsIgnoreCase("DEFAULTHIGHLIGHT")) return HIGHLIGHT_UNSPECIFIED;
		return 0;
	}

	public static int mapIntensityNameToValue(String intensityName) {
		if (intensityName.equalsIgnoreCase("NORMALINTENSITY")) return INTENSITY_NORMAL;
		if (intensityName.equalsIgnoreCase("BOLD")) return INTENSITY_BOLD;
		if (intensityName.equalsIgnoreCase("DIM")) return INTENSITY_DIM;
		if (intensityName.equalsIgnoreCase("INVISIBLE")) return INTENSITY_INVISIBLE;
		if (intensityName.equalsIgnoreCase("DEFAULTINTENSITY")) return INTENSITY_UNSPECIFIED;
		return -1;
	}

	/**
	 * Emits color, intensity and highlight names in that order, each followed by a space, using
	 * words that setAttributes accepts again except the ILLEGAL_ markers; an exception from a
	 * getter is swallowed and the text built so far is returned.
	 */
	public String toString() {
		StringBuffer result = new StringBuffer();
		try {
			switch (getColor()) {
				case COLOR_UNSPECIFIED:
					result.append("COLOR_UNSPECIFIED ");
					break;
				case COLOR_DEFAULT:
					result.append("DEFAULTCOLOR ");
					break;
				case COLOR_BLACK:
					result.append("BLACK ");
					break;
				case COLOR_BLUE:
					result.append("BLUE ");
					break;
				case COLOR_GREEN:
					result.append("GREEN ");
					break;
				case COLOR_MAGENTA:
					result.append("MAGENTA ");
					break;
				case COLOR_RED:
					result.append("RED ");
					break;
				case COLOR_CYAN:
					result.append("CYAN ");
					break;
				case COLOR_YELLOW:
					result.append("YELLOW ");
					break;
				case COLOR_WHITE:
					result.append("WHITE ");
					break;
				default:
					result.append("ILLEGAL_COLOR ");
			}
			switch (getIntensity()) {
				case INTENSITY_UNSPECIFIED:
					result.append("DEFAULTINTENSITY ");
					break;
				case INTENSITY_NORMAL:
					result.append("NORMALINTENSITY ");
					break;
				case INTENSITY_BOLD:
					result.append("BOLD ");
					break;
				case INTENSITY_DIM:
					result.append("DIM ");
					break;
				case INTENSITY_INVISIBLE:
					result.append("INVISIBLE ");
					break;
				default:
					result.append("ILLEGAL_INTENSITY ");
			}
			// The none bit is tested before the unspecified bit, so a value carrying both prints
			// only NOHIGHLIGHT, and bits mixed with either standalone value print no bit names.
			if ((getHighlight() & HIGHLIGHT_NONE) != 0) {
				result.append("NOHIGHLIGHT ");
			} else if ((getHighlight() & HIGHLIGHT_UNSPECIFIED) != 0 ){
				 result.append("DEFAULTHIGHLIGHT ");
			} else {
				if ((getHighlight() & HIGHLIGHT_BLINK) != 0) {
					result.append("BLINK ");
				}
				if ((getHighlight() & HIGHLIGHT_REVERSE) != 0) {
					result.append("REVERSE ");
				}
				if ((getHighlight() & HIGHLIGHT_UNDERLINE) != 0) {
					result.append("UNDERLINE ");
				}
			}
		} catch (Exception e) { }
		return result.toString();
	}

	/**
	 * Builds four instances from attribute strings and prints each merge to standard output.
	 * Because x.applyOverridesFrom(y) equals y.applyOverridesTo(x), the last three merges repeat
	 * the three before them.
	 */
	public static void testPresentationAttributes() {
		PresentationAttributes unspecifiedAttr, normalAttr,
		redBoldReverseUnderline, blueDimBlink;

		PresentationAttributes blueDimBlink_OverRedBBRU;
		PresentationAttributes unspecified_OverRedBBRU;
		PresentationAttributes normal_OverRedBBRU;

		PresentationAttributes redBBRU_OverBlueDimBlink;
		PresentationAttributes redBBRU_OverUnspecified;
		PresentationAttributes redBBRU_OverNormal;

		try {
			unspecifiedAttr = new PresentationAttributes(ConsoleLib.getApp());
			System.out.println("unspecified attr: " + unspecifiedAttr);
			normalAttr = new PresentationAttributes(ConsoleLib.getApp(),
				"DEFAULTCOLOR NORMALINTENSITY NOHIGHLIGHT");
			System.out.println("normal: " + normalAttr);
			redBoldReverseUnderline = new PresentationAttributes(ConsoleLib.getApp(), "RED BOLD REVERSE UNDERLINE");
			System.out.println("red/bold/rev/underline: " + redBoldReverseUnderline);
			blueDimBlink = new PresentationAttributes(ConsoleLib.getApp(), "BLUE DIM BLINK");
			System.out.println("blue/dim/blink: " + blueDimBlink);

			blueDimBlink_OverRedBBRU = blueDimBlink.applyOverridesTo(redBoldReverseUnderline);
			System.out.println("b/d/b --> r/b/r/u: " + blueDimBlink_OverRedBBRU);
			unspecified_OverRedBBRU = unspecifiedAttr.applyOverridesTo(redBoldReverseUnderline);
			System.out.println("unspecified --> r/b/r/u: " + unspecified_OverRedBBRU);
			normal_OverRedBBRU = normalAttr.applyOverridesTo(redBoldReverseUnderline);
			System.out.println("normal --> r/b/r/u: " + normal_OverRedBBRU);

			redBBRU_OverBlueDimBlink = redBoldReverseUnderline.applyOverridesFrom(blueDimBlink);
			System.out.println("r/b/r/u <-- b/d/b: " + redBBRU_OverBlueDimBlink);
			redBBRU_OverUnspecified =  redBoldReverseUnderline.applyOverridesFrom(unspecifiedAttr);
			System.out.println("r/b/r/u <-- unspecified: " + redBBRU_OverUnspecified);
			redBBRU_OverNormal = redBoldReverseUnderline.applyOverridesFrom(normalAttr);
			System.out.println("r/b/r/u <-- normal: " + redBBRU_OverNormal);

		} catch (JavartException e) {
			e.printStackTrace();
		}
	}

	public boolean isReverse() throws JavartException {
		return (getHighlight() & HIGHLIGHT_REVERSE) != 0;
	}

	/**
	 * Turning reverse on first zeroes a standalone none or default value, so the result is 8
	 * rather than 2 | 8 = 10. Turning it off sets NONE when reverse was the only bit, so the value
	 * never becomes 0; otherwise only the bit is cleared, e.g. 24 becomes 16.
	 */
	public void setReverse(boolean reverse) throws JavartException {
		if (reverse == isReverse())  return;
		if (reverse) {
			if (getHighlight() == HIGHLIGHT_NONE || getHighlight() == HIGHLIGHT_UNSPECIFIED) {
				setHighlight(0);
			}
			setHighlight(getHighlight() | HIGHLIGHT_REVERSE);
		} else {
			if (getHighlight() == HIGHLIGHT_REVERSE) {
				setHighlight(HIGHLIGHT_NONE);
			} else {
				setHighlight(getHighlight() & ~HIGHLIGHT_REVERSE);
			}
		}
	}

	/**
	 * True only in the freshly cleared state, with all three values unspecified; a NOHIGHLIGHT or
	 * DEFAULTCOLOR value makes it false.
	 */
	public boolean isDefault() throws JavartException {
		return getColor() == COLOR_UNSPECIFIED && getHighlight() == HIGHLIGHT_UNSPECIFIED && getIntensity() == INTENSITY_UNSPECIFIED;
	}

	public boolean isInvisible() throws JavartException {
		return getIntensity() == INTENSITY_INVISIBLE;
	}

}
