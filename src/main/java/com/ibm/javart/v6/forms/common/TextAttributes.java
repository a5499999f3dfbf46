package com.ibm.javart.v6.forms.common;

import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.forms.console.ConsoleLib;
import com.ibm.javart.v6.forms.console.EzePresentationAttributes;
import com.ibm.javart.v6.forms.console.EzeWindow;

import java.util.Iterator;
import java.util.List;

/**
 * TextAttributes objects to assist with Form, Table, Window, and Field common behaviors.
 *
 */
public class TextAttributes {
	public static final int ATTR_NONE = 0x00;

	public static final byte COLOR_DEFAULT = 0x00;
	public static final byte COLOR_BLACK = 0x01;
	public static final byte COLOR_BLUE = 0x02;
	public static final byte COLOR_GREEN = 0x03;
	public static final byte COLOR_MAGENTA = 0x04;
	public static final byte COLOR_RED = 0x05;
	public static final byte COLOR_CYAN = 0x06;
	public static final byte COLOR_YELLOW = 0x07;
	public static final byte COLOR_WHITE = 0x08;
	
	public static final int ATTR_TOPBOX = 0x01;
	public static final int ATTR_LEFTBOX = 0x02;
	public static final int ATTR_RIGHTBOX = 0x04;
	public static final int ATTR_BOTTOMBOX = 0x08;
	public static final int ATTR_ANYBOX = ATTR_TOPBOX | ATTR_LEFTBOX | ATTR_RIGHTBOX | ATTR_BOTTOMBOX;

	public static final int ATTR_TOPBORDER = 0x10;
	public static final int ATTR_LEFTBORDER = 0x20;
	public static final int ATTR_RIGHTBORDER = 0x40;
	public static final int ATTR_BOTTOMBORDER = 0x80;

	/** setBorder(int) only uses these four bits */
	public static final int ATTR_BOXBORDER = ATTR_TOPBORDER  | ATTR_LEFTBORDER | ATTR_RIGHTBORDER | ATTR_BOTTOMBORDER; 	
	public static final int ATTR_ANYBORDER = ATTR_TOPBORDER | ATTR_LEFTBORDER | ATTR_RIGHTBORDER | ATTR_BOTTOMBORDER;

	/*
	 * HIGHLIGHT = UNDERLINE, REVERSE, BLINK
	 * this value excludes NORMAL(no bits set). NORMAL should be value (0x00)
	 * so if ($HIGH & ATTR_ANYHIGHLIGHT) is 0 then it's NORMAL
	 */
	public static final int ATTR_UNDERLINE = 0x100;
	public static final int ATTR_REVERSE = 0x200;
	public static final int ATTR_BLINK = 0x400;
	
	/*
	 * HIGHLIGHT = UNDERLINE, REVERSE, BLINK
	 * this value excludes NORMAL(no bits set)
	 * 
	 * So if ($HIGHLIGHT & ATTR_ANYHIGHLIGHT) is 0 then it's NORMAL
	 */
	public static final int ATTR_ANYHIGHLIGHT = (ATTR_BLINK | ATTR_UNDERLINE | ATTR_REVERSE);
	
	
	/*
	 * These are keybit flags used to detect Bold, Dim, Invisible, and Normal Intensity bits.
	 * Compare the bits masked with ATTR_ANYINTENSITY against
	 * ATTR_BRIGHT, ATTR_DIM or ATTR_INVISIBLE.
	 * For Normal both bits are zero since
	 * it's a value == 0x00
	 */
	public static final int ATTR_BRIGHT = 0x1000;
	public static final int ATTR_DIM = 0x2000;
	/**
	 * INVISIBLE is both intensity bits together (0x1000 | 0x2000), so the intensity group is a
	 * two-bit value, not independent flags. Test it by masking and comparing, never by checking a
	 * single bit.
	 */
	public static final int ATTR_INVISIBLE = 0x3000;
	public static final int ATTR_ANYINTENSITY = ATTR_INVISIBLE ; // same as ATTR_DIM | ATTR_BRIGHT
	

	/*
	 * These two bit flags are used to detect
	 * when RIGHT, LEFT, or CENTERED justification is needed.
	 * 
	 * For NONE you check that both bits are not set.
	 */
	public static final int ATTR_JUSTIFYNONE = 0x0000; // same as ATTR_NONE
	public static final int ATTR_JUSTIFYLEFT = 0x4000; 
	public static final int ATTR_JUSTIFYRIGHT = 0x8000;
	/**
	 * CENTER is both justification bits (0xC000), so isJustifyLeft and isJustifyRight must compare
	 * the masked value for equality rather than test a bit.
	 */
	public static final int ATTR_JUSTIFYCENTER = ATTR_JUSTIFYRIGHT | ATTR_JUSTIFYLEFT;
	public static final int ATTR_JUSTIFYANY = ATTR_JUSTIFYRIGHT | ATTR_JUSTIFYLEFT;
	
	
	
	public static final int ATTR_MASKED = 0x10000;
	public static final int ATTR_PROTECT = 0x20000; // AKA readonly
	public static final int ATTR_SKIP = 0x40000; // (this field is skipped IMPLIES Protected)
	public static final int ATTR_REQUIRED = 0x80000;
	public static final int ATTR_MODIFIED = 0x100000;
	public static final int ATTR_NUMERIC = 0x200000;
	public static final int ATTR_MULTIBYTE = 0x400000;
	public static final int ATTR_DOUBLEBYTE = 0x800000;
	/**
	 * The highest flag used is 0x1000000. A flag at 0x80000000 would make the int negative.
	 */
	public static final int ATTR_MULTIBYTE_SET = 0x1000000;
	/*
	 * WARNING: int value 0x8000 0000 = -2147483648. = is negative . . . 
	 */

	/** bitwise OR of the ATTR_* flags */
	protected int attributes = ATTR_NONE;



	/** list of foreground color constants:
	 * 
	 * <li> COLOR_DEFAULT
	 * <li> COLOR_BLACK
	 * <li> COLOR_BLUE
	 * <li> COLOR_GREEN
	 * <li> COLOR_MAGENTA
	 * <li> COLOR_RED
	 * <li> COLOR_CYAN
	 * <li> COLOR_YELLOW
	 * <li> COLOR_WHITE
	 */ 

	protected byte fgcolor = COLOR_DEFAULT;

	public TextAttributes() {
		fgcolor = COLOR_DEFAULT;
		attributes = ATTR_NONE;
	}

	public TextAttributes(EzeWindow window) throws JavartException {
		this.fgcolor = (byte) window.getColor();

		// Masks with the intensity group, so only the window intensity bits 0x1000 and 0x2000
		// are carried over.
		this.attributes |= (window.getIntensity() & ATTR_ANYINTENSITY);

		// Same pattern: only the BLINK, UNDERLINE and REVERSE bits are kept from the window
		// highlight value.
		this.attributes |= (window.getHighlight() & ATTR_ANYHIGHLIGHT);
	}

	/**
	 * A null source leaves the field initialisers in place: default colour and no attributes.
	 */
	public TextAttributes(TextAttributes textAttributes) {
		if (textAttributes == null) {
			return;
		}
		this.fgcolor = textAttributes.fgcolor;
		this.attributes = textAttributes.attributes;
	}

	/**
	 * Each entry is cast to String and passed through setAttribute in list order, so later colours
	 * overwrite earlier ones while intensity and highlight bits accumulate. A null list leaves the
	 * defaults.
	 */
	public TextAttributes(List attributes) throws JavartException {
		this();
		
		if (attributes == null) {
			return;
		}
		
		for (Iterator i = attributes.iterator(); i.hasNext();) {
			String attributeName = (String) i.next();
			setAttribute(attributeName);
		}

	}

	/** 
	 * constructor copies the color and intensity attributes from the presentationAttributes(PAI) .
	 * Copies the Color, Intensity and Highlight, from PAI and sets that in this object. 
	 */
	public TextAttributes(EzePresentationAttributes presentationAttributes) throws JavartException {
		this(); // call default constructor
		setPresentationAttributes( presentationAttributes );
	}
	public void setPresentationAttributes( EzePresentationAttributes presentationAttributes ) throws JavartException {
		int intensityTemp = 0;
		int highlightTemp = 0;
		byte colorTemp = 0;

		// The incoming colour numbering differs from the COLOR_* bytes, so 0, 1 and 9 all become
		// WHITE and 2 becomes BLACK. Any other value leaves colorTemp at 0, which is
		// COLOR_DEFAULT.
		switch (presentationAttributes.getColor()) {
		case 0:
		case 1:
		case 9:
			colorTemp = COLOR_WHITE;
			break;
		case 2: colorTemp = COLOR_BLACK;  break;

		case 3: colorTemp = COLOR_BLUE;break;
		case 4: colorTemp = COLOR_GREEN;  break;
		case 5: colorTemp = COLOR_MAGENTA; break;

		case 6: colorTemp = COLOR_RED; break;
		case 7: colorTemp = COLOR_CYAN; break;
		case 8: colorTemp = COLOR_YELLOW; break;
			default: break;
		}

		// Incoming 2, 3 and 4 map to BRIGHT, DIM and INVISIBLE; every other value gives normal
		// intensity (0).
		switch (presentationAttributes.getIntensity()) {
		case 2:	intensityTemp = ATTR_BRIGHT;  break;
		case 3:	intensityTemp = ATTR_DIM; 	break;
		case 4:	intensityTemp = ATTR_INVISIBLE;	break;
		default:intensityTemp = 0;		break;
		}

		int tempHighlight = presentationAttributes.getHighlight();
		// the highlight flags are only taken over when bits 0x01 and 0x02 are both clear
		if ((tempHighlight & 0x02) == 0 && (tempHighlight & 0x01) == 0) {
			if ((tempHighlight & 0x04) != 0) {
				highlightTemp |= TextAttributes.ATTR_BLINK;
			}
			if ((tempHighlight & 0x08) != 0) {
				highlightTemp |= TextAttributes.ATTR_REVERSE;
			}
			if ((tempHighlight & 0x10) != 0) {
				highlightTemp |= TextAttributes.ATTR_UNDERLINE;
			}
		}
		
		// The setters replace the whole colour, intensity and highlight groups, so nothing from
		// the previous state of these groups survives this call.
		setFGColor(colorTemp);
		setIntensity(intensityTemp);
		setHighlight(highlightTemp);
		
	}

	public void setFGColor(int colorVal) {
		this.fgcolor = (byte) colorVal;
	}

	public int getAttribute( int attribute_mask ) {
		return attributes & attribute_mask;
	}

	public int getHighlight() {
		return getAttribute(ATTR_ANYHIGHLIGHT);
	}

	public int getIntensity() {
		return getAttribute(ATTR_ANYINTENSITY);
	}

	public void setHighlight(int HIGHLIGHTint) {
		setAttributes(ATTR_ANYHIGHLIGHT,false); //first remove all high light bits
		setAttributes( HIGHLIGHTint & ATTR_ANYHIGHLIGHT, true); // now set the appropriate bits
	}

	public void setIntensity(int attrIntInt) {
		setAttributes(ATTR_ANYINTENSITY,false); // remove all intensity bits
		setAttributes( attrIntInt & ATTR_ANYINTENSITY, true); // set the appropriate bits
	}


	/**
	 * @param bitset : bitwise OR of attributes that are set
	 * 	for instance: ATTR_BRIGHT | ATTR_BLINK | ATTR_LEFTBOX
	 * @param setOrClear : true sets the bits, false clears them
	 */
	public void setAttributes( int bitset, boolean setOrClear) {
		if ( setOrClear ) {
			this.attributes |= bitset;
		} else { 
			// to turn off bits, then invert with bitwise complement operator "not" AND with this.attributes
			this.attributes &= ( ~bitset ); //Turns off the bits set in bitset
		}
	}

	
	/**
	 * @param mask : bits that are cleared first
	 * @param bitset : bitwise OR of attributes that are set within mask
	 * 	for instance: ATTR_BRIGHT | ATTR_BLINK | ATTR_LEFTBOX
	 */
	public void setAttributes( int mask, int bitset) {
		// to turn off bits, then invert with bitwise complement operator "not" AND with this.attributes
		this.attributes &= ( ~mask ); //Turns off the bits set in mask
		this.attributes |= (mask & bitset);
	}
	
	public int getFGColor() {
		return fgcolor;
	}

	public TextAttributes copy() {
		return new TextAttributes(this);
	}

	// BELOW are more descriptively named helper methods.

	public boolean isBlink() {
		return getAttribute(ATTR_BLINK) != 0;
	}

	public boolean isBright() {
		// ATTR_INVISIBLE is used here as the two-bit intensity mask. Testing with != 0 instead of
		// == would also report INVISIBLE as bright.
		return getAttribute(ATTR_INVISIBLE) == ATTR_BRIGHT;
	}

	public boolean isInvisible() {
		return getAttribute(ATTR_INVISIBLE) == ATTR_INVISIBLE;
	}

	public boolean isDim() {
		return getAttribute(ATTR_INVISIBLE) == ATTR_DIM;
	}

	public boolean isAnyBox() {
		return getAttribute(ATTR_ANYBOX) != 0;
	}

	public boolean isBottomBox() {
		return getAttribute(ATTR_BOTTOMBOX) != 0;
	}

	public boolean isLeftBox() {
		return getAttribute(ATTR_LEFTBOX) != 0;
	}

	public boolean isRightBox() {
		return getAttribute(ATTR_RIGHTBOX) != 0;
	}

	public boolean isTopBox() {
		return getAttribute(ATTR_TOPBOX) != 0;
	}

	public boolean isNumeric() {
		return (attributes & ATTR_NUMERIC) != 0;
	}

	public boolean isModified() {
		return (attributes & ATTR_MODIFIED) != 0;
	}

	public void setJustifyNone() {
		setAttributes(ATTR_JUSTIFYANY,ATTR_JUSTIFYNONE);
	}
	
	public boolean isJustifyNone() {
		return (getAttribute(ATTR_JUSTIFYANY) == ATTR_JUSTIFYNONE);
	}
	
	public void setJustifyRight() {
		setAttributes(ATTR_JUSTIFYANY,ATTR_JUSTIFYRIGHT);
	}

	public boolean isJustifyRight() {
		return (getAttribute(ATTR_JUSTIFYANY) == ATTR_JUSTIFYRIGHT);
	}

	public void setJustifyLeft() {
		setAttributes(ATTR_JUSTIFYANY,ATTR_JUSTIFYLEFT);
	}

	public boolean isJustifyLeft() {
		return (getAttribute(ATTR_JUSTIFYANY) == ATTR_JUSTIFYLEFT);
	}

	public void setJustifyCenter() {
		setAttributes(ATTR_JUSTIFYANY,ATTR_JUSTIFYCENTER);
	}
	
	public boolean isJustifyCenter() {
		return (getAttribute(ATTR_JUSTIFYANY) == ATTR_JUSTIFYCENTER);
	}

	
	public boolean isMasked() {
		return (attributes & ATTR_MASKED) != 0;
	}

	public boolean isProtect() {
		return (attributes & ATTR_PROTECT) != 0;
	}

	public boolean isSkip() {
		return (attributes & ATTR_SKIP) != 0;
	}

	public boolean isRequired() {
		return (attributes & ATTR_REQUIRED) != 0;
	}

	public boolean isReverse() {
		return getAttribute(ATTR_REVERSE) != 0;
	}

	public boolean isUnderline() {
		return getAttribute(ATTR_UNDERLINE) != 0;
	}

	public boolean isMultibyteKnown(){
		return (attributes & ATTR_MULTIBYTE_SET) != 0;
	}
	
	/**
	 * Single byte means neither width bit is set. This does not check ATTR_MULTIBYTE_SET, so an
	 * unknown width also reads as single byte.
	 */
	public boolean isSinglebyte() {
		return getAttribute(ATTR_MULTIBYTE|ATTR_DOUBLEBYTE) == 0;
	}
	
	public boolean isDoublebyte() {
		return getAttribute(ATTR_DOUBLEBYTE) != 0;
	}

	public boolean isMultibyte() {
		return (attributes & ATTR_MULTIBYTE) != 0;
	}

	/* setting SKIP also sets PROTECT */
	public void setSkip(boolean b) {
		setAttributes(this.ATTR_SKIP,b); 
		if (b) {
			setAttributes(this.ATTR_PROTECT,b); // ensure ATTR_PROTECT is set.
		}
	}

	/** clearing PROTECT also clears the skip bit
	 * 
	 */
	public void setProtect(boolean b) {
		setAttributes(this.ATTR_PROTECT,b); 
		if (!b) {
			setAttributes(this.ATTR_SKIP, b); // ensure ATTR_SKIP is unset.
		}
	}

	public void setModified(boolean b) {
		setAttributes(this.ATTR_MODIFIED, b); 
	}
	public void setBright() {
		setAttributes( ATTR_ANYINTENSITY, ATTR_BRIGHT );
	}
	public void setDim() {
		setAttributes( ATTR_ANYINTENSITY, ATTR_DIM );
	}
	public void setInvisible() {
		setAttributes( ATTR_ANYINTENSITY, ATTR_INVISIBLE );		
	}

	public void setIsMasked(boolean b) {
		setAttributes( ATTR_MASKED, b );		
	}

	public void setNumeric(boolean b) {
		setAttributes( ATTR_NUMERIC, b );
	}
	
	public void setRequired(boolean b)
	{
		setAttributes( ATTR_REQUIRED,b );
	}


	public void setBlink( boolean b) 
	{
		setAttributes( ATTR_BLINK, b );
	}
	
	public void setReverse( boolean b) 
	{
		setAttributes( ATTR_REVERSE, b );
	}

	public void setDoublebyte( boolean b) 
	{
		setAttributes( ATTR_DOUBLEBYTE, b );
	}


	public void setUnderline( boolean b) 
	{
		setAttributes( ATTR_UNDERLINE, b );
	}


	/** equivalent of box top */
	public void setBoxTop( boolean b) 
	{
		setAttributes( ATTR_TOPBOX, b );
	}

	/** equivalent of box bottom */
	public void setBoxBottom( boolean b) 
	{
		setAttributes( ATTR_BOTTOMBOX, b );
	}

	/** equivalent of box left */
	public void setBoxLeft( boolean b) 
	{
		setAttributes( ATTR_LEFTBOX, b );
	}

	/** equivalent of box right*/
	public void setBoxRight( boolean b) 
	{
		setAttributes( ATTR_RIGHTBOX, b );
	}


	/**
	 * DOUBLEBYTE and MULTIBYTE are kept mutually exclusive when one of them is set. Clearing one
	 * never touches the other.
	 */
	public void setIsDoublebyte(boolean b) 
	{
		// turn off multibyte bit when doublebyte is set.
		if(b) setAttributes(ATTR_MULTIBYTE,false);
		// now set or clear the doublebyte bit.
		setAttributes( ATTR_DOUBLEBYTE, b);
	}


	public void setIsMultibyte(boolean b) {
		
		if ( b ) {
			setAttributes(ATTR_DOUBLEBYTE, false); // turn double byte OFF when multibyte is set.
		}
		setAttributes( ATTR_MULTIBYTE, b); // if b == false, then Clear ATTR_MULTIBYTE
	}


	public void setIsMultibyteKnown(boolean b) 
	{
		setAttributes( ATTR_MULTIBYTE_SET,b);
	}

	
	
	/**
	 * This overloads equals rather than overriding equals(Object), so collections and Object-typed
	 * callers use identity instead. A null argument throws NullPointerException.
	 */
	public boolean equals(TextAttributes obj)
	{
		return (this.fgcolor == obj.fgcolor) && (this.attributes == obj.attributes);
	}


	public boolean isAnyBorder() {
		return getAttribute(ATTR_ANYBORDER) != 0;
	}


	public boolean isBottomBorder() {
		return getAttribute(ATTR_BOTTOMBORDER) != 0;
	}


	public boolean isLeftBorder() {
		return getAttribute(ATTR_LEFTBORDER) != 0;
	}



	public boolean isRightBorder() {
		return getAttribute(ATTR_RIGHTBORDER) != 0;
	}


	public boolean isTopBorder() {
		return getAttribute(ATTR_TOPBORDER) != 0;
	}

 //*****************************************
 // BORDER setters
	
	public void setBorderTop( boolean b) 
	{
		setAttributes( ATTR_TOPBORDER, b );
	}

	/**
	 * Only the four border bits (0xF0) of bitFlags are applied, and all four are replaced. Box
	 * bits 0x0F in the argument are ignored.
	 */
	public void setBorder( int bitFlags ) {
		setAttributes(ATTR_BOXBORDER, (bitFlags & ATTR_BOXBORDER) );
	}

	/** equivalent of border bottom */
	public void setBorderBottom( boolean b) 
	{
		setAttributes( ATTR_BOTTOMBORDER, b );
	}

	/** equivalent of border left */
	public void setBorderLeft( boolean b) 
	{
		setAttributes( ATTR_LEFTBORDER, b );
	}

	/** equivalent of border right*/
	public void setBorderRight( boolean b) 
	{
		setAttributes( ATTR_RIGHTBORDER, b );
	}

	
	/**
	 * The name is tried as a colour, then as an intensity, then as a highlight. "NORMAL" gets past
	 * the colour check, and the intensity map returns 0 for it, which passes the >= 0 test and
	 * sets no bits. Only names unknown to all three maps reach shutdown.
	 */
	public void setAttribute(String attributeName ) throws JavartException {

		int color = mapColorNameToValue( attributeName );
		if ( color >= 0 ) {
			this.fgcolor = (byte) color;
			return;
		}
		int intensity = mapIntensityNameToValue(attributeName );
		// This only ORs bits in. A second intensity name combines with the first, for example BOLD
		// then DIM gives 0x3000, which reads as INVISIBLE.
		if ( intensity >= 0 ) {
			this.setAttributes(intensity, true);
			return;
		}
		int highlight = mapHighlightNameToValue(attributeName);
		if ( highlight >= 0 ) {
			this.setAttributes(highlight, true);
			return;
		}
		// the attribute name is unknown
		com.ibm.javart.v6.forms.console.ConsoleLib.shutdown(
				"TextAttributes.E_UNKNOWN_ATTRIBUTE", 
				new Object[] {attributeName} );
		
	}



	/**
	 * Returns -1 for names that are not colours. No name maps to COLOR_DEFAULT, so 0 is never
	 * returned. Matching ignores case.
	 */
	public static int mapColorNameToValue(String attributeName) {
		if ( attributeName.equalsIgnoreCase("BLACK")) { return COLOR_BLACK;	}
		if ( attributeName.equalsIgnoreCase("BLUE")) { return COLOR_BLUE;		}
		if ( attributeName.equalsIgnoreCase("CYAN")) { return COLOR_CYAN;		}
		if ( attributeName.equalsIgnoreCase("GREEN")) { return COLOR_GREEN;		}
		if ( attributeName.equalsIgnoreCase("MAGENTA")) { return COLOR_MAGENTA;		}
		if ( attributeName.equalsIgnoreCase("RED")) { return COLOR_RED;		}
		if ( attributeName.equalsIgnoreCase("WHITE")) { return COLOR_WHITE;		}
		if ( attributeName.equalsIgnoreCase("YELLOW")) { return COLOR_YELLOW;		}
		return -1;
	}
	



	/**
	 * NORMAL and NOHIGHLIGHT return 0, which is distinct from -1 for an unknown name.
	 */
	public static int mapHighlightNameToValue(String attributeName) {
		if ( attributeName.equalsIgnoreCase("NORMAL")) { return 0x00;	}
		if ( attributeName.equalsIgnoreCase("NOHIGHLIGHT")) { return 0x00;	}
		if ( attributeName.equalsIgnoreCase("BLINK")) { return ATTR_BLINK;		}
		if ( attributeName.equalsIgnoreCase("REVERSE")) { return ATTR_REVERSE;		}
		if ( attributeName.equalsIgnoreCase("UNDERLINE")) { return ATTR_UNDERLINE;		}
		return -1;
	}

	/**
	 * NORMAL and NORMALINTENSITY return 0, which means no intensity bits. -1 means the name is
	 * unknown.
	 */
	public static int mapIntensityNameToValue(String attributeName) {
		if ( attributeName.equalsIgnoreCase("NORMAL")) { return 0x00;	}
		if ( attributeName.equalsIgnoreCase("NORMALINTENSITY")) { return 0x00;	}
		if ( attributeName.equalsIgnoreCase("BOLD")) { return ATTR_BRIGHT;		}
		if ( attributeName.equalsIgnoreCase("DIM")) { return ATTR_DIM;		}
		if ( attributeName.equalsIgnoreCase("INVISIBLE")) { return ATTR_INVISIBLE;		}
		return -1;
	}


	
	
	
}
