package com.ibm.etools.egl.bidi.engine.extension;

/**
 * Holds a set of bidi style values packed into one long. Each group constant is a mask over its
 * own bits. The value constants of a group must fit inside that mask, since readers compare the
 * masked bits for equality. ROUND_TRIP_ON is the zero value, so round trip is on unless
 * ROUND_TRIP_OFF is set.
 */
public final class BidiAttribute
{     

   /**
    * This field declares the BiDi style attribute initial state for all other style groups.
    */
   public final static long INIT         = 0x80000000;
	
   /**
    * This field declares the BiDi style attributes group for external semantic level.
    */
   public final static long LEVEL        = 0x70000000;
  
   /**
    * This field declares the BiDi style attributes group for text types:
    * <ul>
    * <li><b>TEXT_IMPLICIT</b> - bidi algorithm is applied</li>
    * <li><b>TEXT_VISUAL</b>   - shaping is applied</li>
    * </ul>
    */
   public final static long TEXTTYPE     = 0x01000000;
	
   /**
    * This field declares the BiDi style attributes group for text orientation:
    * <ul>
    * <li><b>ORIENTATION_LTR</b> - inherent left to right orientation</li>
    * <li><b>ORIENTATION_RTL</b> - inherent right to left orientation</li>
    * <li><b>ORIENTATION_CONTEXT_LTR</b> - contextual left to right orientation</li>
    * <li><b>ORIENTATION_CONTEXT_RTL</b> - contextual right to left orientation</li>
    * </ul>
    */
   public final static long TEXT_ORIENTATION      = 0x00030000;
	
   /**
    * This field declares the BiDi style attributes group for numerals conversion:
    * <ul>
    * <li><b>NUMERALS_NOMINAL</b> - left as is </li>
    * <li><b>NUMERALS_NATIONAL</b> - European to Arabic (RTL) or Arabic to European (LTR)</li>
    * <li><b>NUMERALS_CONTEXTUAL</b> - according to context direction: European (RTL), Arabic (LTR)</li>
    * </ul>
    */ 
   public final static long NUMERALS              = 0x00003000;
   
   /**
    * This field declares the BiDi style attributes group for symSwapping option:
    * <ul>
    * <li><b>SWAPPING</b> - on</li>
    * <li><b>NO_SWAPPING</b> - off</li>
    * </ul>
    */   
   public final static long SYM_SWAP             = 0x00000100;
   
   /**
    * This field declares the BiDi style attributes group for wordBreak option:
    * <ul>
    * <li><b>BREAK</b> - on</li>
    * <li><b>NO_BREAK</b> - off</li>
    * </ul>
    */   
   public final static long WORD_BREAK           = 0x00000200;
   
   /**
    * This field declares the BiDi style attributes group for text shape:
    * <ul>
    * <li><b>TEXT_SHAPED</b> - shaped</li>
    * <li><b>TEXT_NOMINAL</b> - nominal</li>
    * <li><b>TEXT_INITIAL</b> - initial</li>
    * <li><b>TEXT_MIDDLE</b> - middle</li>
    * <li><b>TEXT_FINAL</b> - final</li>
    * <li><b>TEXT_ISOLATED</b> - isolated</li>
    * </ul>
    */
   public final static long TEXT_SHAPE           = 0x000000FF;
   
   /**
    * This field declares the BiDi style attributes group for roundTrip.
    */
   public final static long ROUND_TRIP           = 0x00100000;
   
   
   /**
    * This field declares the BiDi style attribute <b>TEXT_VISUAL</b> value.
    */
   public final static long TEXT_VISUAL      = 0x00000000;
   
   /**
    * This field declares the BiDi style attribute <b>TEXT_IMPLICIT</b> value.
    */
   public final static long TEXT_IMPLICIT      = 0x01000000;
	
   /**
    * This field declares the BiDi style attribute <b>ORIENTATION_LTR</b> value.
    */
   public final static long ORIENTATION_LTR      = 0x00000000;
	
   /**
    * This field declares the BiDi style attribute <b>ORIENTATION_RTL</b> value.
    */
   public final static long ORIENTATION_RTL      = 0x00010000;
	
   /**
    * This field declares the BiDi style attribute <b>ORIENTATION_CONTEXT_LTR</b> value.
    */
   public final static long ORIENTATION_CONTEXT_LTR = 0x00020000;
    
   /**
    * This field declares the BiDi style attribute <b>ORIENTATION_CONTEXT_RTL</b> value.
    */
   public final static long ORIENTATION_CONTEXT_RTL = 0x00030000;
	
   /**
    * This field declares the BiDi style attribute <b>NUMERALS_NOMINAL</b> value.
    */
   public final static long NUMERALS_NOMINAL       = 0x00000000;
	
   /**
    * This field declares the BiDi style attribute <b>NUMERALS_NATIONAL</b> value.
    */
   public final static long NUMERALS_NATIONAL       = 0x00002000;
   
   
   /**
    * This field declares the BiDi style attribute <b>NUMERALS_CONTEXTUAL</b> value.
    */
   public final static long NUMERALS_CONTEXTUAL     = 0x00003000; 
	
   /**
    * This field declares the BiDi style attribute <b>BREAK</b> value.
    */
   public final static long BREAK                   = 0x00000200;
	
   /**
    * This field declares the BiDi style attribute <b>NO_BREAK</b> value.
    */
   public final static long NO_BREAK               = 0x00000000;
	
   /**
    * This field declares the BiDi style attribute <b>SWAPPING</b> value.
    */
   public final static long SWAPPING                = 0x00000100;
	
   /**
    * This field declares the BiDi style attribute <b>NO_SWAPPING</b> value.
    */
   public final static long NO_SWAPPING             = 0x00000000;
   
   
   /**
    * This field declares the BiDi style attribute <b>TEXT_SHAPED</b> value.
    */
   public final static long TEXT_SHAPED            = 0x00000000;
   
   /**
    * This field declares the BiDi style attribute <b>TEXT_NOMINAL</b> value.
    */
   public final static long TEXT_NOMINAL            = 0x00000010;
   
   /**
    * This field declares the BiDi style attribute <b>TEXT_INITIAL</b> value.
    */
   public final static long TEXT_INITIAL            = 0x00000011;
   
   /**
    * This field declares the BiDi style attribute <b>TEXT_MIDDLE</b> value.
    */
   public final static long TEXT_MIDDLE             = 0x00000012;
   
   /**
    * This field declares the BiDi style attribute <b>TEXT_FINAL</b> value.
    */
   public final static long TEXT_FINAL              = 0x00000013;
   
   /**
    * This field declares the BiDi style attribute <b>TEXT_ISOLATED</b> value.
    */
   public final static long TEXT_ISOLATED           = 0x00000014;
   
   /**
    * This field declares the char TAIL.
    */
   public final static char TAIL                    = '\u200B';
  
   /**
    * This field declares the value to set the <b>ROUND_TRIP</b> to ON.
    */
    public final static long ROUND_TRIP_ON        = 0x00000000;
    
   /**
    * This field declares the value to set the <b>ROUND_TRIP</b> to OFF.
    */
    public final static long ROUND_TRIP_OFF       = 0x00100000;   
	
   
   /**
    * Bit layout: shape 0xFF, swap 0x100, word break 0x200, numerals 0x3000, orientation 0x30000,
    * round trip 0x100000, text type 0x1000000, level 0x70000000. BidiTools.generateBidiFlagSet
    * reads this field directly.
    */
   public long formatedAttributes;
   
	

   /**
    * Constructor of BidiAttribute.
    * @see BidiAttribute
    */
   public BidiAttribute()
   {
      // Zero selects the zero value of every group: visual, LTR, nominal numerals, no swapping, no
      // break, TEXT_SHAPED and round trip on.
      formatedAttributes = 0;
   }



   /**
    * Set attributes for BidiAttribute.
    * @see BidiAttribute
    * @param bitMask attributes mask.
    * @param bidiStyle style for BidiAttribute.
    */
   public BidiAttribute( long bitMask, long bidiStyle )
   {
      // The field starts at zero, so groups outside bitMask keep their zero values.
      setAttribute( bitMask, bidiStyle );
   }
   
   /**
    * Set attributes for BidiAttribute.
    * @see BidiAttribute
    * @param bitMask attributes mask.
    * @param bidiStyle style for BidiAttribute.
    */
   public void setAttribute( long bitMask, long bidiStyle )
   {
      // Java evaluates & before |, so bits outside bitMask are kept and bits of bidiStyle outside
      // bitMask are dropped. Example: with 0x00010000 set, setAttribute(TEXT_ORIENTATION,
      // ORIENTATION_CONTEXT_LTR) gives 0x00020000.
      formatedAttributes = formatedAttributes & (~bitMask) | (bidiStyle & bitMask) ;
   }
   
   /**
    * Return the value for BidiAttribute.
    * @see BidiAttribute
    * @param bitMask attributes mask.
    * @param bidiAttribute BidiAttributes to be get.
    * @return the value for BidiAttribute.
    */

   public long getAttribute(long bidiAttribute, long bitMask )
   {
	   // This masks the argument, not this instance's field, so callers pass formatedAttributes to
	   // read their own value. Example: getAttribute(0x01013010, NUMERALS) returns 0x3000, which
	   // is NUMERALS_CONTEXTUAL.
	   return (bidiAttribute & bitMask);
   }
   
}
