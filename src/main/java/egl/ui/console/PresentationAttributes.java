package egl.ui.console;

import com.ibm.javart.forms.common.TextAttributes;
import com.ibm.javart.resources.Program;

import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * Presentation attributes (color, highlight and intensity) of console windows, fields and
 * commands. Each of the three may be left unspecified, so that it is inherited from the
 * attributes it is applied over.
 */
public class PresentationAttributes implements Serializable {
	private static final long serialVersionUID = 70L;

	/*
	 * Colors. 0 leaves the color unspecified; the named colors 1 to 8 are the TextAttributes
	 * color numbers, and 9 is the default color of the display.
	 */
	public static final int COLOR_UNSPECIFIED = 0;
	public static final int COLOR_BLACK = 1;
	public static final int COLOR_BLUE = 2;
	public static final int COLOR_GREEN = 3;
	public static final int COLOR_MAGENTA = 4;
	public static final int COLOR_RED = 5;
	public static final int COLOR_CYAN = 6;
	public static final int COLOR_YELLOW = 7;
	public static final int COLOR_WHITE = 8;
	public static final int COLOR_DEFAULT = 9;

	/*
	 * Highlight (bit flags). BLINK, REVERSE and UNDERLINE combine; NONE and UNSPECIFIED stand
	 * alone.
	 */
	public static final int HIGHLIGHT_UNSPECIFIED = 1;
	public static final int HIGHLIGHT_NONE = 2;
	public static final int HIGHLIGHT_BLINK = 4;
	public static final int HIGHLIGHT_REVERSE = 8;
	public static final int HIGHLIGHT_UNDERLINE = 16;

	/* Display intensity */
	public static final int INTENSITY_UNSPECIFIED = 0;
	public static final int INTENSITY_NORMAL = 1;
	public static final int INTENSITY_BOLD = 2;
	public static final int INTENSITY_DIM = 3;
	public static final int INTENSITY_INVISIBLE = 4;

	private int color;
	private int highlight;
	private int intensity;

	/**
	 * Attributes that leave color, highlight and intensity unspecified.
	 */
	public PresentationAttributes() {
		// Needed because an int field starts at 0, which is not HIGHLIGHT_UNSPECIFIED.
		clear();
	}

	/**
	 * Unspecified attributes for a program's console library.
	 */
	public PresentationAttributes(Program program) {
		this();
	}

	/**
	 * Attributes named by whitespace-separated words: a color (RED, BLUE, ..., DEFAULTCOLOR),
	 * an intensity (NORMALINTENSITY, BOLD, DIM, INVISIBLE, DEFAULTINTENSITY) and highlights
	 * (NOHIGHLIGHT, BLINK, REVERSE, UNDERLINE, DEFAULTHIGHLIGHT), in any case. A later color or
	 * intensity replaces an earlier one; highlights combine. Words that name no attribute are
	 * skipped.
	 */
	public PresentationAttributes(String attrs) {
		this();
		// An empty or all-blank string leaves all three unspecified.
		for (StringTokenizer toker = new StringTokenizer(attrs); toker.hasMoreTokens();) {
			setAttribute(toker.nextToken());
		}
	}

	/**
	 * Attributes of a color, a highlight (bit flags) and an intensity.
	 */
	public PresentationAttributes(int color, int highlight, int intensity) {
		// Values are kept as given. toString shows a color or intensity outside the constants as
		// ILLEGAL_COLOR or ILLEGAL_INTENSITY.
		this.color = color;
		this.highlight = highlight;
		this.intensity = intensity;
	}

	/**
	 * A copy of other attributes.
	 */
	public PresentationAttributes(PresentationAttributes attr) {
		this.color = attr.color;
		this.highlight = attr.highlight;
		this.intensity = attr.intensity;
	}

	/**
	 * The attributes that text attributes show. Every one of the three is specified: a color
	 * TextAttributes does not name becomes the default color, no highlight becomes NONE and no
	 * intensity NORMAL.
	 */
	public PresentationAttributes(TextAttributes attr) {
		int fg = attr.getFGColor();
		// A foreground number outside 1 to 8 becomes DEFAULT rather than UNSPECIFIED, so these
		// attributes override all three when applied over others.
		color = (fg >= COLOR_BLACK && fg <= COLOR_WHITE) ? fg : COLOR_DEFAULT;

		int hilight = 0;
		if (attr.isBlink()) {
			hilight |= HIGHLIGHT_BLINK;
		}
		if (attr.isReverse()) {
			hilight |= HIGHLIGHT_REVERSE;
		}
		if (attr.isUnderline()) {
			hilight |= HIGHLIGHT_UNDERLINE;
		}
		// No flags would leave 0, which is no valid highlight and prints nothing, so NONE is used.
		highlight = hilight == 0 ? HIGHLIGHT_NONE : hilight;

		// INVISIBLE beats DIM and DIM beats BOLD.
		intensity = INTENSITY_NORMAL;
		if (attr.isBright()) {
			intensity = INTENSITY_BOLD;
		}
		if (attr.isDim()) {
			intensity = INTENSITY_DIM;
		}
		if (attr.isInvisible()) {
			intensity = INTENSITY_INVISIBLE;
		}
	}

	/**
	 * Resets the three attributes to unspecified.
	 */
	public void clear() {
		color = COLOR_UNSPECIFIED;
		highlight = HIGHLIGHT_UNSPECIFIED;
		intensity = INTENSITY_UNSPECIFIED;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int value) {
		color = value;
	}

	public int getHighlight() {
		return highlight;
	}

	public void setHighlight(int value) {
		highlight = value;
	}

	public int getIntensity() {
		return intensity;
	}

	public void setIntensity(int value) {
		intensity = value;
	}

	/**
	 * The combined attributes of this object and the donor's specified ones; this object itself
	 * when there is no donor.
	 */
	public PresentationAttributes applyHighlight(PresentationAttributes donor) {
		if (donor == null) {
			return this;
		}
		return applyOverridesFrom(donor);
	}

	/**
	 * A new object with this object's attributes, replaced by those the donor specifies; this
	 * object itself when there is no donor.
	 */
	public PresentationAttributes applyOverridesFrom(PresentationAttributes donor) {
		if (donor == null) {
			// This returns this object itself, not a copy, so changing the result changes this
			// object.
			return this;
		}
		// The donor's specified values win. DEFAULTCOLOR counts as specified, so RED BOLD with a
		// donor of DEFAULTCOLOR gives DEFAULTCOLOR BOLD.
		return donor.applyOverridesTo(this);
	}

	/**
	 * A new object with the base's attributes, replaced by those this object specifies. For
	 * example BLUE DIM BLINK over RED BOLD REVERSE UNDERLINE gives BLUE DIM BLINK.
	 */
	public PresentationAttributes applyOverridesTo(PresentationAttributes base) {
		// Copying first leaves both this object and the base unchanged.
		PresentationAttributes combined = new PresentationAttributes(base);
		if (color != COLOR_UNSPECIFIED) {
			combined.color = color;
		}
		// A specified highlight replaces the base's flags as a whole rather than adding to them.
		if (highlight != HIGHLIGHT_UNSPECIFIED) {
			combined.highlight = highlight;
		}
		if (intensity != INTENSITY_UNSPECIFIED) {
			combined.intensity = intensity;
		}
		return combined;
	}

	/**
	 * A copy of these attributes.
	 */
	public Object clone() {
		return new PresentationAttributes(this);
	}

	/**
	 * Equal when color, highlight and intensity are.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof PresentationAttributes)) {
			return false;
		}
		PresentationAttributes other = (PresentationAttributes)obj;
		return color == other.color && highlight == other.highlight && intensity == other.intensity;
	}

	public int hashCode() {
		// Equal objects give the same string, since toString depends only on the three fields, so
		// this agrees with equals.
		return toString().hashCode();
	}

	/**
	 * Applies one attribute name: colors and intensities replace, highlights combine unless
	 * the new or the current highlight is NONE or UNSPECIFIED.
	 */
	private void setAttribute(String attrname) {
		int attrval = mapColorNameToValue(attrname);
		// The test is >= 0 because the word COLOR_UNSPECIFIED maps to 0 and must reset the color.
		if (attrval >= 0) {
			color = attrval;
			return;
		}
		attrval = mapIntensityNameToValue(attrname);
		if (attrval >= 0) {
			intensity = attrval;
			return;
		}
		attrval = mapHighlightNameToValue(attrname);
		// The test is > 0 because 0 here means no match, and every highlight value is at least 1.
		if (attrval > 0) {
			// For example BLINK REVERSE gives 4|8 = 12. BLINK NOHIGHLIGHT UNDERLINE ends at
			// UNDERLINE, because NOHIGHLIGHT replaces BLINK and UNDERLINE then replaces
			// NOHIGHLIGHT.
			if (attrval == HIGHLIGHT_NONE || attrval == HIGHLIGHT_UNSPECIFIED
					|| highlight == HIGHLIGHT_NONE || highlight == HIGHLIGHT_UNSPECIFIED) {
				highlight = attrval;
			}
			else {
				highlight |= attrval;
			}
		}
	}

	private static int mapColorNameToValue(String name) {
		if (name.equalsIgnoreCase("BLACK")) {
			return COLOR_BLACK;
		}
		if (name.equalsIgnoreCase("BLUE")) {
			return COLOR_BLUE;
		}
		if (name.equalsIgnoreCase("CYAN")) {
			return COLOR_CYAN;
		}
		if (name.equalsIgnoreCase("GREEN")) {
			return COLOR_GREEN;
		}
		if (name.equalsIgnoreCase("MAGENTA")) {
			return COLOR_MAGENTA;
		}
		if (name.equalsIgnoreCase("RED")) {
			return COLOR_RED;
		}
		if (name.equalsIgnoreCase("WHITE")) {
			return COLOR_WHITE;
		}
		if (name.equalsIgnoreCase("YELLOW")) {
			return COLOR_YELLOW;
		}
		if (name.equalsIgnoreCase("DEFAULTCOLOR")) {
			return COLOR_DEFAULT;
		}
		// Accepted so that the COLOR_UNSPECIFIED word written by toString reads back.
		if (name.equalsIgnoreCase("COLOR_UNSPECIFIED")) {
			return COLOR_UNSPECIFIED;
		}
		return -1;
	}

	private static int mapHighlightNameToValue(String name) {
		if (name.equalsIgnoreCase("NOHIGHLIGHT")) {
			return HIGHLIGHT_NONE;
		}
		if (name.equalsIgnoreCase("BLINK")) {
			return HIGHLIGHT_BLINK;
		}
		if (name.equalsIgnoreCase("REVERSE")) {
			return HIGHLIGHT_REVERSE;
		}
		if (name.equalsIgnoreCase("UNDERLINE")) {
			return HIGHLIGHT_UNDERLINE;
		}
		if (name.equalsIgnoreCase("DEFAULTHIGHLIGHT")) {
			return HIGHLIGHT_UNSPECIFIED;
		}
		return 0;
	}

	private static int mapIntensityNameToValue(String name) {
		if (name.equalsIgnoreCase("NORMALINTENSITY")) {
			return INTENSITY_NORMAL;
		}
		if (name.equalsIgnoreCase("BOLD")) {
			return INTENSITY_BOLD;
		}
		if (name.equalsIgnoreCase("DIM")) {
			return INTENSITY_DIM;
		}
		if (name.equalsIgnoreCase("INVISIBLE")) {
			return INTENSITY_INVISIBLE;
		}
		if (name.equalsIgnoreCase("DEFAULTINTENSITY")) {
			return INTENSITY_UNSPECIFIED;
		}
		return -1;
	}

	/**
	 * The color, intensity and highlight words, each followed by a space, in the form the
	 * String constructor reads back.
	 */
	public String toString() {
		StringBuffer ret = new StringBuffer();
		switch (color) {
		case COLOR_UNSPECIFIED:
			ret.append("COLOR_UNSPECIFIED ");
			break;
		case COLOR_BLACK:
			ret.append("BLACK ");
			break;
		case COLOR_BLUE:
			ret.append("BLUE ");
			break;
		case COLOR_GREEN:
			ret.append("GREEN ");
			break;
		case COLOR_MAGENTA:
			ret.append("MAGENTA ");
			break;
		case COLOR_RED:
			ret.append("RED ");
			break;
		case COLOR_CYAN:
			ret.append("CYAN ");
			break;
		case COLOR_YELLOW:
			ret.append("YELLOW ");
			break;
		case COLOR_WHITE:
			ret.append("WHITE ");
			break;
		case COLOR_DEFAULT:
			ret.append("DEFAULTCOLOR ");
			break;
		default:
			ret.append("ILLEGAL_COLOR ");
		}
		switch (intensity) {
		case INTENSITY_UNSPECIFIED:
			ret.append("DEFAULTINTENSITY ");
			break;
		case INTENSITY_NORMAL:
			ret.append("NORMALINTENSITY ");
			break;
		case INTENSITY_BOLD:
			ret.append("BOLD ");
			break;
		case INTENSITY_DIM:
			ret.append("DIM ");
			break;
		case INTENSITY_INVISIBLE:
			ret.append("INVISIBLE ");
			break;
		default:
			ret.append("ILLEGAL_INTENSITY ");
		}
		// NONE is tested first, so a value holding NONE along with other bits prints only
		// NOHIGHLIGHT.
		if ((highlight & HIGHLIGHT_NONE) != 0) {
			ret.append("NOHIGHLIGHT ");
		}
		else if ((highlight & HIGHLIGHT_UNSPECIFIED) != 0) {
			ret.append("DEFAULTHIGHLIGHT ");
		}
		else {
			if ((highlight & HIGHLIGHT_BLINK) != 0) {
				ret.append("BLINK ");
			}
			if ((highlight & HIGHLIGHT_REVERSE) != 0) {
				ret.append("REVERSE ");
			}
			if ((highlight & HIGHLIGHT_UNDERLINE) != 0) {
				ret.append("UNDERLINE ");
			}
		}
		return ret.toString();
	}

	public boolean isReverse() {
		return (highlight & HIGHLIGHT_REVERSE) != 0;
	}

	/**
	 * Turns reverse highlighting on or off, keeping blink and underline. Turning it on drops a
	 * NONE or UNSPECIFIED highlight; turning off the only highlight leaves NONE.
	 */
	public void setReverse(boolean rev) {
		if (rev == isReverse()) {
			return;
		}
		if (rev) {
			int value = highlight;
			// NONE and UNSPECIFIED cannot combine with a flag, so they are dropped before REVERSE
			// is added.
			if ((value & HIGHLIGHT_NONE) != 0 || (value & HIGHLIGHT_UNSPECIFIED) != 0) {
				value = 0;
			}
			highlight = value | HIGHLIGHT_REVERSE;
		}
		else {
			// Clearing the only flag would leave 0, so NONE is used. Otherwise only the reverse
			// bit goes, so 12 becomes 4.
			highlight = highlight == HIGHLIGHT_REVERSE ? HIGHLIGHT_NONE : highlight & ~HIGHLIGHT_REVERSE;
		}
	}

	/**
	 * True when all three attributes are unspecified.
	 */
	public boolean isDefault() {
		// DEFAULTCOLOR, NOHIGHLIGHT or NORMALINTENSITY count as specified and make this false.
		return color == COLOR_UNSPECIFIED && highlight == HIGHLIGHT_UNSPECIFIED && intensity == INTENSITY_UNSPECIFIED;
	}

	public boolean isInvisible() {
		return intensity == INTENSITY_INVISIBLE;
	}
}
