package com.ibm.javart.v6.forms.console;

import com.ibm.javart.v6.App;
import com.ibm.javart.v6.Container;
import com.ibm.javart.v6.FlexibleContainer;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.forms.common.TextAttributes;
import com.ibm.javart.v6.forms.common.Utility;

import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Presentation-attributes (color, highlight and intensity) for
 * console fields.
 * <p>
 *
 * As a FlexibleContainer, this class has a single property
 * for each of these settings.
 */
public class EzePresentationAttributes extends FlexibleContainer
{

	/*
	 * Definition of constants used for values of color, highlight, and
	 * intensity properties.
	 */

	// Color
	public static final int COLOR_UNSPECIFIED = 0;
	/**
	 * COLOR_DEFAULT is 9 rather than following WHITE in sequence, so 0 stays free for
	 * "unspecified" and the named colors keep the values 1 to 8 that the TextAttributes conversion
	 * maps one to one.
	 */
	public static final int COLOR_DEFAULT = 9;
	public static final int COLOR_BLACK = 1;
	public static final int COLOR_BLUE = 2;
	public static final int COLOR_GREEN = 3;
	public static final int COLOR_MAGENTA = 4;
	public static final int COLOR_RED = 5;
	public static final int COLOR_CYAN = 6;
	public static final int COLOR_YELLOW = 7;
	public static final int COLOR_WHITE = 8;

	// Highlight (bit flags)
	public static final int HIGHLIGHT_UNSPECIFIED = 1;
	public static final int HIGHLIGHT_NONE = 2;
	public static final int HIGHLIGHT_BLINK = 4;
	public static final int HIGHLIGHT_REVERSE = 8;
	public static final int HIGHLIGHT_UNDERLINE = 16;

	// Display intensity
	public static final int INTENSITY_UNSPECIFIED = 0;
	public static final int INTENSITY_NORMAL = 1;
	public static final int INTENSITY_BOLD = 2;
	public static final int INTENSITY_DIM = 3;
	public static final int INTENSITY_INVISIBLE = 4;


	/**
	 * Full constructor for this FlexibleContainer.
	 */
	public EzePresentationAttributes
	(App app, String enclosingItemName, Container enclosingContainer)
		throws JavartException {
		super(app, enclosingItemName, enclosingContainer);
		initProperties();
	}

	/**
	 * Create presentation-attributes that are essentially
	 * unspecified.
	 */
	public EzePresentationAttributes() throws JavartException {
		// The no-argument form takes the application from ConsoleLib and has no enclosing
		// container, so every convenience constructor depends on ConsoleLib having been set up
		// first.
		this(ConsoleLib.getApp(), "noname", null);
	}

	/*
	 * Create presentation-attributes by parsing a string.
	 * The string must contain whitespace-separated tokens that
	 * correspond to the constants used for color ("RED", "BLUE",
	 * etc.), highlight ("BLINK", "UNDERLINE", etc.),
	 * intensity ("BOLD", "NORMALINTENSITY", etc.).
	 */
	public EzePresentationAttributes(String attrs) throws JavartException {
		this();
		setAttributes(attrs);
		return;
	}

	// Create presentation-attributes from a list of attribute names.
	public EzePresentationAttributes(List list) throws JavartException
	{
		// A null list leaves every property unspecified; each element must be a String, or the
		// cast below throws ClassCastException.
		this();

		if (list==null)		{
			return;
		}

		Iterator iter=list.iterator();
		while(iter.hasNext()) {
			String attr = (String)iter.next();
			// Names are applied in list order, so a later color or intensity replaces an earlier
			// one, while highlight names accumulate as described in setAttribute.
			setAttribute(attr);
		}
		return;
	}

	/**
	 * Create presentation-attributes that match those of another
	 * specified object.
	 * @param attr the EzePresentationAttributes object whose
	 *	  property values are to be
	 *	  copied into the newly-constructed object.
	 */
	public EzePresentationAttributes(EzePresentationAttributes attr)
		throws JavartException {
		this();
		// The source argument must not be null; the copy goes through the getters, so the new
		// object shares no property storage with it.
		setColor(attr.getColor());
		setHighlight(attr.getHighlight());
		setIntensity(attr.getIntensity());
		return;
	}

	/**
	 * Create presentation-attributes having the specified values.
	 * @param color one of the constants used to specify foreground
	 * color (COLOR_BLACK, COLOR_RED, etc.)
	 * @param hilight a set of bitflags (within a single int)
	 * used to specify highlighting (HIGHLIGHT_BLINK,
	 * HIGHLIGHT_REVERSE, etc.)
	 * @param intens one of the constants used to specify
	 * display intensity (INTENSITY_BOLD, INTENSITY_DIM, etc.)
	 */
	public EzePresentationAttributes(int color, int hilight, int intens)
		throws JavartException {
		this();
		setColor(color);
		setHighlight(hilight);
		setIntensity(intens);
		return;
	}

	/*
	 * Create presentation-attributes corresponding to the
	 * presentation-attributes of a TextAttributes object.
	 */
	public EzePresentationAttributes(TextAttributes attr)
		throws JavartException {
		this();

		int color;
		switch(attr.getFGColor())
		{
		// The case labels are the TextAttributes color numbers; they happen to equal this class's
		// constants, but mapping through names keeps the two schemes independent if either
		// changes.
		case TextAttributes.COLOR_BLACK:
			color = EzePresentationAttributes.COLOR_BLACK;
			break;
		case TextAttributes.COLOR_RED:
			color = EzePresentationAttributes.COLOR_RED;
			break;
		case TextAttributes.COLOR_GREEN:
			color = EzePresentationAttributes.COLOR_GREEN;
			break;
		case TextAttributes.COLOR_BLUE:
			color = EzePresentationAttributes.COLOR_BLUE;
			break;
		case TextAttributes.COLOR_CYAN:
			color = EzePresentationAttributes.COLOR_CYAN;
			break;
		case TextAttributes.COLOR_MAGENTA:
			color = EzePresentationAttributes.COLOR_MAGENTA;
			break;
		case TextAttributes.COLOR_YELLOW:
			color = EzePresentationAttributes.COLOR_YELLOW;
			break;
		case TextAttributes.COLOR_WHITE:
			color = EzePresentationAttributes.COLOR_WHITE;
			break;
		default:
			// Any color TextAttributes does not know, including its own default, becomes
			// COLOR_DEFAULT rather than COLOR_UNSPECIFIED, so a converted object never inherits
			// color in applyOverridesTo.
			color = EzePresentationAttributes.COLOR_DEFAULT;
			break;
		}
		setColor(color);

		int hilight = 0;
		if(attr.isBlink())
		{
			hilight |= EzePresentationAttributes.HIGHLIGHT_BLINK;
		}
		if(attr.isReverse())
		{
			hilight |= EzePresentationAttributes.HIGHLIGHT_REVERSE;
		}
		if(attr.isUnderline())
		{
			hilight |= EzePresentationAttributes.HIGHLIGHT_UNDERLINE;
		}
		// With no highlight flag set, NONE is stored instead of 0 so the result reads as an
		// explicit "no highlight" rather than an empty bit set.
		if(hilight==0)
		{
			hilight = EzePresentationAttributes.HIGHLIGHT_NONE;
		}
		setHighlight(hilight);

		// These checks run in order and each overwrites the last, so when several flags are set
		// INVISIBLE beats DIM and DIM beats BOLD.
		if(attr.isBright())
		{
			setIntensity(EzePresentationAttributes.INTENSITY_BOLD);
		}
		if(attr.isDim())
		{
			setIntensity(EzePresentationAttributes.INTENSITY_DIM);
		}
		if(attr.isInvisible())
		{
			setIntensity(EzePresentationAttributes.INTENSITY_INVISIBLE);
		}
		// Falling back to NORMAL makes intensity explicit too, so a converted object overrides
		// every base property when merged.
		if(getIntensity()==INTENSITY_UNSPECIFIED)
		{
			setIntensity(EzePresentationAttributes.INTENSITY_NORMAL);
		}

	}

	// Declares the color, intensity and highlight properties and
	// resets them to their unspecified values.
	private void initProperties() throws JavartException
	{
		initIntProperty("color");
		initIntProperty("intensity");
		initHighlightProperty();
		// clear() must run after the properties are declared, because its setters write to them.
		clear();
		return;
	}

	/**
	 * Reset this object to "unspecified" or "inherit from environment"
	 * values.
	 */
	public void clear() throws JavartException {
		setColor(COLOR_UNSPECIFIED);
		setHighlight(HIGHLIGHT_UNSPECIFIED);
		setIntensity(INTENSITY_UNSPECIFIED);
		return;
	}

	/**
	 * Return the value of the property for this object's color.
	 * The initial value is <code>COLOR_UNSPECIFIED</code>.
	 */
	public int getColor() throws JavartException {
		return Utility.getIntProperty(this,"color");
	}

	/**
	 * Modify the property for this object's color value.
     * @param value should be one of the following:
     * <ul><li>EzePresentationAttributes.COLOR_BLACK
     * <li>EzePresentationAttributes.COLOR_BLUE
     * <li>EzePresentationAttributes.COLOR_CYAN
     * <li>EzePresentationAttributes.COLOR_DEFAULT
     * <li>EzePresentationAttributes.COLOR_GREEN
     * <li>EzePresentationAttributes.COLOR_MAGENTA
     * <li>EzePresentationAttributes.COLOR_RED
     * <li>EzePresentationAttributes.COLOR_UNSPECIFIED
     * <li>EzePresentationAttributes.COLOR_WHITE
     * <li>EzePresentationAttributes.COLOR_YELLOW</ul>
	 */
	public void setColor(int value) throws JavartException {
		Utility.setIntProperty(this,"color",value);
	}

	/**
	 * Return the value of the property for this object's highlight.
	 * The initial value is <code>HIGHLIGHT_UNSPECIFIED</code>.
	 */
	public int getHighlight() throws JavartException {
		return Utility.getHighlightProperty(this);
	}

	/**
	 * Specify the highlight-setting represented by this object.
	 * The "setter" method allows the caller to specify any value
	 * (a set of bitflags):
	 * HIGHLIGHT_BLINK
	 * HIGHLIGHT_NONE
	 * HIGHLIGHT_REVERSE
	 * HIGHLIGHT_UNDERLINE
	 * HIGHLIGHT_UNSPECIFIED
	 */
	public void setHighlight(int value) throws JavartException {
Utility.setHighlightProperty(this,value);
	}

	/**
	 * Return the value of the property for this object's intensity.
	 * The initial value is <code>INTENSITY_UNSPECIFIED</code>.
	 */
	public int getIntensity() throws JavartException {
		return Utility.getIntProperty(this,"intensity");
	}

	/**
	 * Modify the property for this object's intensity value.
     * @param value should be one of the following:
     * <ul><li>EzePresentationAttributes.INTENSITY_DIM
     * <li>EzePresentationAttributes.INTENSITY_BOLD
     * <li>EzePresentationAttributes.INTENSITY_INVISIBLE
     * <li>EzePresentationAttributes.INTENSITY_NORMAL
     * <li>EzePresentationAttributes.INTENSITY_UNSPECIFIED</ul>
	 */
	public void setIntensity(int value) throws JavartException {
		Utility.setIntProperty(this,"intensity",value);
	}

	/**
	 * Prepare a new presentation-attributes object representing
	 * the combined settings of this object and the donor parameter.
	 * @param donor the object whose explicit settings will
	 * replace this object's explicit settings.
	 */
	public EzePresentationAttributes applyHighlight(
		EzePresentationAttributes donor) throws JavartException {
		if(donor==null) {
			return this;
		}
		// Delegates to applyOverridesFrom, so this behaves exactly like it despite the name and
		// returns a new object unless donor is null.
		return this.applyOverridesFrom(donor);
	}

	/**
	 * Compare two presentation-attributes objects to see
	 * whether their color, highlight, and intensity settings
	 * have the same effect.
	*/
    public boolean equals(Object obj) {
    try{
    	EzePresentationAttributes pres2 = (EzePresentationAttributes)obj;
    	// Compares effective values only; a non-EzePresentationAttributes or null argument throws
    	// inside the try and yields false.
    	return(
				getColor() == pres2.getColor()
				&& getHighlight() == pres2.getHighlight()
				&& getIntensity() == pres2.getIntensity() );
    	}
    catch(Exception e)
    	{
    	return false;
    	}
	}

	// Derived from toString() so that it stays consistent with equals().
	public int hashCode() {
		// Two equal objects produce the same toString text, so their hash codes match.
		return toString().hashCode();
	}

	/**
	 * Prepare a new presentation-attributes object representing
	 * the combined settings of this object and the donor parameter.
	 * @param donor the object whose explicit settings will
	 * replace this object's explicit settings.
	 */
	public EzePresentationAttributes applyOverridesFrom
	(EzePresentationAttributes donor) throws JavartException {
		if(donor==null) {
			// With no donor, this same instance is returned, not a copy; callers that change the
			// result also change this object.
			return this;
		}
		return donor.applyOverridesTo(this);
	}

	/**
	 * Prepare a new presentation-attributes object representing
	 * the combined settings of this object and the base parameter.
	 * @param base defines default settings that can be
	 * replaced by non-default settings from this object.
	 */
	public EzePresentationAttributes applyOverridesTo
	(EzePresentationAttributes base) throws JavartException {
		// The base is copied first so it is never modified; properties this object leaves
		// unspecified keep the base value. For example, BLUE DIM BLINK over RED BOLD REVERSE
		// UNDERLINE gives BLUE DIM BLINK, while an all-unspecified object over it gives back RED
		// BOLD REVERSE UNDERLINE.
		EzePresentationAttributes combined =
			new EzePresentationAttributes(base);
		if(getColor() != COLOR_UNSPECIFIED)
		{
			combined.setColor(getColor());
		}
		if(getHighlight() != HIGHLIGHT_UNSPECIFIED)
		{
			combined.setHighlight(getHighlight());
		}
		if(getIntensity() != INTENSITY_UNSPECIFIED)
		{
			combined.setIntensity(getIntensity());
		}
		return combined;
	}

	/*
	 * Notify this object that it needs to represent an additional
	 * setting that corresponds to the specified string.
	 * Allowed literal-values for attrname:
	 *  NOHIGHLIGHT
	 *  DEFAULTHIGHLIGHT
	 *  BLINK
	 *  REVERSE
	 *  UNDERLINE
	 *  BLACK
	 *  BLUE
	 *  CYAN
	 *  INVISIBLE
	 *  DIM
	 *  GREEN
	 *  MAGENTA
	 *  ...
	 */
    public void setAttribute(String attrname) throws JavartException {
		// Lookup order is color, then intensity, then highlight; names are matched without regard
		// to case, and a null name throws NullPointerException.
		int attrval = mapColorNameToValue(attrname);
		if(attrval >= 0)
		{
			setColor(attrval);
			return;
		}
		attrval = mapIntensityNameToValue(attrname);
		if(attrval >= 0)
		{
			setIntensity(attrval);
			return;
		}
		attrval = mapHighlightNameToValue(attrname);
		// The highlight lookup signals "unknown" with 0 rather than -1, because every valid
		// highlight value is positive.
		if(attrval> 0)
		{
			// NONE and UNSPECIFIED replace the current value outright, and a real flag replaces a
			// current NONE or UNSPECIFIED, so those two bits never mix with BLINK, REVERSE or
			// UNDERLINE. For example, "BLINK UNDERLINE" gives 4|16 = 20.
			if((attrval==HIGHLIGHT_NONE) || (attrval==HIGHLIGHT_UNSPECIFIED)
			|| (getHighlight()==HIGHLIGHT_NONE)|| (getHighlight()==HIGHLIGHT_UNSPECIFIED))
			{
				setHighlight(attrval);
			}
			else
			{
				setHighlight(getHighlight() | attrval);
			}
			return;
		}
		// unknown attribute name
		Utility.shutdown("VGJ1212E",new Object[] { attrname } );
	}

	/**
	 * Parses the attrnames and does a setAttribute on each name.
	 * Uses the same format as the constructor.
     * @param attrnames attribute names separated by whitespace
	 */
    public void setAttributes(String attrnames) throws JavartException {
		// Tokens are split on whitespace only; an empty or blank string changes nothing, and a
		// null string throws NullPointerException.
		StringTokenizer toker=new StringTokenizer(attrnames);
		while(toker.hasMoreTokens()) {
			String tok=toker.nextToken();
			setAttribute(tok);
		}
	}

    /**
     * Returns the integer form of a color name.
     */
	public static int mapColorNameToValue(String name) {
		if(name.equalsIgnoreCase("BLACK")) {
			return COLOR_BLACK;
		}
		if(name.equalsIgnoreCase("BLUE")) {
			return COLOR_BLUE;
		}
		if(name.equalsIgnoreCase("CYAN")) {
			return COLOR_CYAN;
		}
		if(name.equalsIgnoreCase("GREEN")) {
			return COLOR_GREEN;
		}
		if(name.equalsIgnoreCase("MAGENTA")) {
			return COLOR_MAGENTA;
		}
		if(name.equalsIgnoreCase("RED")) {
			return COLOR_RED;
		}
		if(name.equalsIgnoreCase("WHITE")) {
			return COLOR_WHITE;
		}
		if(name.equalsIgnoreCase("YELLOW")) {
			return COLOR_YELLOW;
		}
		if(name.equalsIgnoreCase("DEFAULTCOLOR")) {
			return COLOR_DEFAULT;
		}
		// The accepted text is the constant name itself, which matches what toString writes, so
		// toString output for color parses back.
		if(name.equalsIgnoreCase("COLOR_UNSPECIFIED")) {
			return COLOR_UNSPECIFIED;
		}
		// unknown
		return -1;
	}

    /**
     * Returns the integer form of a highlight name.
     */
	public static int mapHighlightNameToValue(String name) {
		if(name.equalsIgnoreCase("NOHIGHLIGHT")) {
			return HIGHLIGHT_NONE;
		}
		if(name.equalsIgnoreCase("BLINK")) {
			return HIGHLIGHT_BLINK;
		}
		if(name.equalsIgnoreCase("REVERSE")) {
			return HIGHLIGHT_REVERSE;
		}
		if(name.equalsIgnoreCase("UNDERLINE")) {
			return HIGHLIGHT_UNDERLINE;
		}
		if(name.equalsIgnoreCase("DEFAULTHIGHLIGHT")) {
			return HIGHLIGHT_UNSPECIFIED;
		}
		// unknown
		return 0;
	}

    /**
     * Returns the integer form of a intensity name.
     */
	public static int mapIntensityNameToValue(String name) {
		if(name.equalsIgnoreCase("NORMALINTENSITY")) {
			return INTENSITY_NORMAL;
		}
		if(name.equalsIgnoreCase("BOLD")) {
			return INTENSITY_BOLD;
		}
		if(name.equalsIgnoreCase("DIM")) {
			return INTENSITY_DIM;
		}
		if(name.equalsIgnoreCase("INVISIBLE")) {
			return INTENSITY_INVISIBLE;
		}
		if(name.equalsIgnoreCase("DEFAULTINTENSITY")) {
			return INTENSITY_UNSPECIFIED;
		}
		// unknown
		return -1;
	}

    /**
     * Returns the string representation of the object.
     */
    public String toString() {
		// The output lists color, intensity and highlight in that order with a trailing space.
		// Apart from COLOR_UNSPECIFIED, every word is accepted by setAttributes, so most output
		// round-trips.
		StringBuffer ret = new StringBuffer();
		try
		{
			switch(getColor()) {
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

			switch(getIntensity()) {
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

			// NONE is tested before UNSPECIFIED and the combinable flags, so a value that mixes
			// them prints only the first matching word.
			if((getHighlight() & HIGHLIGHT_NONE) != 0) {
				ret.append("NOHIGHLIGHT ");
			}

			else if((getHighlight() & HIGHLIGHT_UNSPECIFIED) != 0) {
				ret.append("DEFAULTHIGHLIGHT ");
			}
			else {
				if((getHighlight() & HIGHLIGHT_BLINK) != 0) {
					ret.append("BLINK ");
				}
				if((getHighlight() & HIGHLIGHT_REVERSE) != 0) {
					ret.append("REVERSE ");
				}
				if((getHighlight() & HIGHLIGHT_UNDERLINE) != 0) {
					ret.append("UNDERLINE ");
				}
			}
		}
		catch(JavartException je)
		{
		}
		return ret.toString();
	}


	/**
	 * Check for the reverse highlighting flag.
	 * @return true if the reverse highlight bit is on, else false.
	 */
	public boolean isReverse() throws JavartException {
	return((getHighlight() & HIGHLIGHT_REVERSE) != 0);
	}

	/**
	 * Turn reverse highlighting on or off. Also, combines reverse
	 * highlighting with any underline or blink currently set.
	 * @param rev specifies whether the highlight should be turned on
	 * or not.
	 */
	public void setReverse(boolean rev) throws JavartException {
		if(rev == isReverse()) {
			return;
		}
		int value = getHighlight();
		if(rev) {
			// Turning reverse on drops a standalone NONE or UNSPECIFIED, because those must not be
			// combined with a real flag.
			if((value & HIGHLIGHT_NONE)!=0
				|| (value & HIGHLIGHT_UNSPECIFIED)!=0)
			{
				value = 0;
			}
			setHighlight(value | HIGHLIGHT_REVERSE);
		}
		else
		{
			// Clearing the only set flag stores NONE, so the value never becomes 0, which toString
			// would print as nothing.
			if(value == HIGHLIGHT_REVERSE)
			{
				setHighlight(HIGHLIGHT_NONE);
			}
			else
			{
				setHighlight(value & (~HIGHLIGHT_REVERSE));
			}
		}
		return;
	}


	/**
	 * Check that the intensity, highlight, and color properties of this
	 * object are at the default settings.
	 * @return true if all 3 are at default settings, else false.
	 */
	public boolean isDefault() throws JavartException {
		return(
				getColor() == COLOR_UNSPECIFIED
				&& getHighlight() == HIGHLIGHT_UNSPECIFIED
				&& getIntensity() == INTENSITY_UNSPECIFIED );
	}

	/**
	 * Check whether this object represents the setting that hides
	 * a display item.
	 * @return true if the intensity is invisible, else false.
	 */
	public boolean isInvisible() throws JavartException {
		return (getIntensity() == INTENSITY_INVISIBLE);
	}


	/**
	 * Testing of presentation-attributes
	 */
	public static void testPresentationAttributes()	{
		try
		{
			EzePresentationAttributes unspecattr = new EzePresentationAttributes();
			System.out.println("unspecified attr: "+unspecattr);

			EzePresentationAttributes normattr
				= new EzePresentationAttributes("DEFAULTCOLOR NORMALINTENSITY NOHIGHLIGHT");
			System.out.println("normal: "+normattr);

			EzePresentationAttributes rbru = new EzePresentationAttributes("RED BOLD REVERSE UNDERLINE");
			System.out.println("red/bold/rev/underline: "+rbru);

			EzePresentationAttributes bdb = new EzePresentationAttributes("BLUE DIM BLINK");
			System.out.println("blue/dim/blink: "+bdb);

			EzePresentationAttributes combattr = bdb.applyOverridesTo(rbru);
			System.out.println("b/d/b --> r/b/r/u: "+combattr);

			combattr = unspecattr.applyOverridesTo(rbru);
			System.out.println("unspecified --> r/b/r/u: "+combattr);

			combattr = normattr.applyOverridesTo(rbru);
			System.out.println("normal --> r/b/r/u: "+combattr);

			combattr = rbru.applyOverridesFrom(bdb);
			System.out.println("r/b/r/u <-- b/d/b: "+combattr);

			combattr = rbru.applyOverridesFrom(unspecattr);
			System.out.println("r/b/r/u <-- unspecified: "+combattr);

			combattr = rbru.applyOverridesFrom(normattr);
			System.out.println("r/b/r/u <-- normal: "+combattr);
		}
		catch(JavartException e)
		{
			e.printStackTrace();
		}
	}


}	//end class EzePresentationAttributes
