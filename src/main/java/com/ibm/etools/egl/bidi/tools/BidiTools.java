package com.ibm.etools.egl.bidi.tools;

import com.ibm.javart.calls.bidi.BidiFlag;
import com.ibm.javart.calls.bidi.BidiFlagSet;
import com.ibm.javart.calls.bidi.BidiText;
import com.ibm.javart.calls.bidi.BidiTransform;
import com.ibm.etools.egl.bidi.engine.extension.BidiAttribute;

import java.util.ArrayList;
import java.util.Hashtable;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;

public class BidiTools
{
   /**
    * doReorderAndSwap puts LRO or RLO in front of visual text. insertMarkersForWinCompart inserts
    * LRM, and removeMarkers strips LRM and RLM.
    */
   public static final String LRO = "\u202D";
   public static final String RLO = "\u202E";
   public static final String LRM = "\u200E";
   public static final String RLM = "\u200F";
	
   /**
    * Bidi default option is OFF.
    */
   public static final int BIDI_OFF    = 0;
   
   /**
    * Bidi right to left is ON.
    */
   public static final int BIDI_RTL    = 2;
   
   /**
    * Bidi visual is ON.
    */
   public static final int BIDI_VISUAL = 4;
   
   /**
    * Bidi shaping is ON.
    */
   public static final int BIDI_SHAPING = 8;
   
   /**
    * Bidi SymSwap option is ON.
    */
   public static final int BIDI_SYMSWAP = 16;
   
   /**
    * Bidi NumSwap option is ON.
    */
   public static final int BIDI_NUMSWAP = 32;
   
   /**
    * Bidi option One Is All is ON.
    */
   public static final String OIA      = "OIA";
   
   /**
    * Bidi Tool finished processing.
    */
   public static final String DONE      = "DONE";
   
   /**
    * Bidi main style for shaping.
    */
   public static final int SHAPING_STYLE		= 0x10000000;   

   /**
    * Bidi main style for turning on symSwapping for a RTL window.
    */
   public static final int SYMSWAP_STYLE		= 0x20000000; 	 

   /**
    * Bidi main style for turning on numSwapping for a RTL window.
    */
   public static final int NUMSWAP_STYLE		= 0x40000000;  	 

   /**
    * Bidi main style for opening on top of the desktop for a RTL window.
    */
   public static final int ON_TOP_STYLE      = 0x80000000;

   /**
    * Bidi main style for LTR window.
    */
   public static final int TEXT_DIRECTION_LTR = 1;

   /**
    * Bidi main style for RTL window.
    */
   public static final int TEXT_DIRECTION_RTL = 2;

   public final static String   PREF_BIDI_RTL         = "com.ibm.etools.biditools.rtlBidi";
   public final static String   PREF_BIDI_VISUAL      = "com.ibm.etools.biditools.visualBidi";

   /**
    * Preference constants to store the default bidi settings.
    */
   public final static String   PREF_BIDI_DEFRTL   = "com.ibm.etools.biditools.defrtlBidi";
   public final static String   PREF_BIDI_SYMSWAP     = "com.ibm.etools.biditools.symswapBidi";
   public final static String   PREF_BIDI_NUMSWAP     = "com.ibm.etools.biditools.numswapBidi";
   public final static String   PREF_BIDI_SHAPING     = "com.ibm.etools.biditools.shapingBidi";
   public final static String   PREF_BIDI_DEFBUTTON    = "com.ibm.etools.biditools.buttonBidi";
   public final static String   PREF_BIDI_DEFENABLE    = "com.ibm.etools.biditools.bidiDefEnable";
   /**
    * Preference constants to store the bidi settings of the bidi dialog.
    */
   public final static String   PREF_BIDI_DEFVISUAL   = "com.ibm.etools.biditools.visualDefBidi";
   public final static String   PREF_BIDI_DEFSYMSWAP     = "com.ibm.etools.biditools.symswapDefBidi";
   public final static String   PREF_BIDI_DEFNUMSWAP     = "com.ibm.etools.biditools.numswapDefBidi";
   
   public final static int    COPY_CODE         = 99;   
   public final static int    PASTE_CODE        = 118;
   public final static int    CUT_CODE          = 120;   
   public final static int    SELECT_ALL_CODE   = 97;

   /**
    * Flag for the code page check
    */      
   public static boolean checkCodePage = false;

   static Hashtable listsMap = new Hashtable();
   
   public static boolean isBidiCodePage(String sysCode){
	   
	   	// Matching is exact and case-sensitive. When checkCodePage is false, or sysCode is null,
	   	// every code page counts as bidi.
	   	String[] bidiCodePages    = {"Cp1255","Cp1256","Cp864","UTF-8","UTF-16","UTF-16BE","UTF-16LE"};
	   
	   	//checkCodePage flag 
	   	if(!checkCodePage) return true;
	   
	   	//otherwise
		if(sysCode == null) return true;
	   
		else{
			for (int num =0; num < bidiCodePages.length; num++){
		
				if(sysCode.equals(bidiCodePages[num])){
						return true;
					}
				}
			return false;
			}
   	}
   
   public static boolean isArabicCodePage(String sysCode){
   
   		// The rules are the same as in isBidiCodePage, but this list lacks Cp1255.
   		String[] arabicCodePages    = {"Cp1256","Cp864","UTF-8","UTF-16","UTF-16BE","UTF-16LE"};
   	
		//checkCodePage flag 
   		if(!checkCodePage)return true;
   		
		if(sysCode == null) return true;
       
	   	else{
		for (int num =0; num < arabicCodePages.length; num++){
		
			if(sysCode.equals(arabicCodePages[num])){
				return true;
				}
			}
		return false;
		}
   }
	
	/**
	 * Prefixes the text with an LRO or RLO mark when the visual option is set.
	 * For right to left text the text is also swapped.
	 */
	public static String doReorderAndSwap(String text, int bidiOptions)
	{
	    // Only visual options change the text; a null text or implicit options pass through. LTR
	    // text keeps its order behind LRO, and RTL text is swapped by doSwap behind RLO.
	    if(text!=null && (bidiOptions & BidiTools.BIDI_VISUAL)  != 0)
	    {
	        if((bidiOptions & BidiTools.BIDI_RTL)==0) 
	        {
	            return LRO+text;
	        }
	        else 
	        {
	            return RLO + doSwap(text, bidiOptions);
	        }
	    }
		
		return text;
	}
	
	/**
	 * Reorders the text: visual right to left text is reordered to visual left to right
	 * with its numerals swapped, implicit text is reordered to visual.
	 */
	public static String doForceReorderAndSwap(String text, int bidiOptions)
	{
	    if((bidiOptions & BidiTools.BIDI_VISUAL) != 0)
	    {
	        if((bidiOptions & BidiTools.BIDI_RTL)==0) return text;
	        else 
	        {
				
	            // Visual RTL text is reordered to visual LTR with swapping, national numerals and
	            // RTL dropped from the target. doForceNumSwap then puts the original digits back
	            // in their mirrored positions.
	            return doForceNumSwap(text, bidiReorder(text, bidiOptions, bidiOptions & ~(BIDI_SYMSWAP|BIDI_NUMSWAP|BIDI_RTL)),bidiOptions);
	        }
	    }
	    else 
	    {
	        // A target of BIDI_VISUAL alone means visual LTR, no swapping and nominal numerals.
	        return bidiReorder(text, bidiOptions, BIDI_VISUAL);
	    }
	}
	
	/**
	 * Treats swappedText as the mirror of text: character number of text maps to index
	 * length-1-number. Only digits are written, and other reordered characters stay. With
	 * BIDI_NUMSWAP, Arabic-Indic and European digits trade places. Example: text "ab12" with a
	 * 4-character swappedText writes '1' at index 1 and '2' at index 0.
	 */
	public static String doForceNumSwap(String text, String swappedText, int bidiOptions)
	{
	    boolean numSwap = false;
	    if ((bidiOptions & BIDI_NUMSWAP) != 0)
	    {
	        numSwap = true;
	    }
		
		StringBuffer txt = new StringBuffer( swappedText );
		
		char[] arabicNumerals = {'\u0660', '\u0661', '\u0662', '\u0663', '\u0664', '\u0665', '\u0666', '\u0667', '\u0668', '\u0669'};
		char[] latinNumerals = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
		
		int k = 0;
	  
		for (int number = 0; number < text.length(); number++)
		{
			k = swappedText.length() -1 - number;
			
			// When text is longer than swappedText the loop stops here, and the surplus characters
			// are not mapped.
			if (k < 0)
			{
				break;
			}
			else
			{
				boolean NumberFound = false;
				for ( int x=0; x<arabicNumerals.length; x++)
				{
					if ((text.charAt(number) == arabicNumerals[x]))
					{
						if (numSwap)
						{
							txt.setCharAt(k, latinNumerals[x]);
						}
						else
						{
							txt.setCharAt(k, text.charAt(number));
						}
						NumberFound = true;
						break;
					}
				}
				if (NumberFound == false)
				{
					for ( int y=0; y<latinNumerals.length; y++)
					{
						if ((text.charAt(number) == latinNumerals[y]))
						{
							if (numSwap)
							{
								txt.setCharAt(k, arabicNumerals[y]);
							}
							else
							{
								txt.setCharAt(k, text.charAt(number));
							}
							break;
						}
					}
				}
			}
		}
		return txt.toString();
	}
	
	public static String doSwap(String text, int bidiOptions) 
	{
	    // Without BIDI_RTL neither kind of swap is applied.
	    if ((bidiOptions & BIDI_RTL) == 0) return text;   
	    
	    String styledText = text;
	    
	    if ((bidiOptions & BIDI_SYMSWAP ) == 0) 
	    {
	        styledText = doSymSwap(styledText);
	    }
	    
	    if ((bidiOptions & BIDI_NUMSWAP) != 0) 
	    {
	        styledText = doNumSwap(styledText);
	    }
	    return styledText;
	    	    
	}		
	
	public static String doSymSwap(String text) 
	{
	    // Each character is checked against both sides of four bracket pairs, so "a(b]" becomes
	    // "a)b[". Other characters, including other mirrored symbols, are copied unchanged.
	    char[][] swaps = { {'[',']'}, {'{','}'}, {'<','>'}, {'(',')'} };

		StringBuffer txt = new StringBuffer("");
		for (int x = 0; x < text.length(); x++) 
		{
			char temp= text.charAt(x);
			boolean symFound = false;
			for ( int y=0; y<swaps.length; y++)
			{
				if ((temp == swaps[y][0]))
				{
					txt.append(swaps[y][1]);
					symFound = true;
					break;
				}
				else if ((temp == swaps[y][1]))
				{
					txt.append(swaps[y][0]);
					symFound = true;
					break;
				}
			}
			if (symFound == false)
			{
				txt.append(temp);
			}
		}
		return txt.toString();
	}

	public static String doSymSwap(String text, boolean swap)
	{
		if ( !swap)
		{
			return text;
		}
	    return doSymSwap(text);
	}
	
	public static String doNumSwap(String text) 
	{		
		StringBuffer txt = new StringBuffer("");
		char[] arabicNumerals = {'\u0660', '\u0661', '\u0662', '\u0663', '\u0664', '\u0665', '\u0666', '\u0667', '\u0668', '\u0669'};
		char[] latinNumerals = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};

		for (int number = 0; number < text.length(); number++)
		{
			boolean NumberFound = false;
			char temp= text.charAt(number);
			for ( int x=0; x<10; x++)
			{
				if ((temp == latinNumerals[x]))
				{
					temp = arabicNumerals[x];
					NumberFound = true;
					break;
				}
				else if ((temp==arabicNumerals[x]))
				{
					temp = latinNumerals[x];
					NumberFound = true;
					break;
				}
			}
			txt.append(temp);
		}
		return txt.toString();
	}
	
	/**
	 * Builds the bidi options from the bidi settings in the store.
	 * 
	 * @param editorStore The <code>IPreferenceStore</code> which provide access to all 
	 * bidi settings of a document
	 * @return int with the bidi options that are set
	 */  
    public static int reflectBidiSettings(IPreferenceStore editorStore)
	{
        // The result holds BIDI_* bits for bidiReorder and doSwap. BIDI_SHAPING is never set here.
        int bidiStyle = BidiTools.BIDI_OFF;
        
        if (editorStore.getBoolean(BidiTools.PREF_BIDI_VISUAL))
        {        
        	bidiStyle |= BidiTools.BIDI_VISUAL;
        }

        if (editorStore.getBoolean(BidiTools.PREF_BIDI_RTL))
        {
    		bidiStyle |= BidiTools.BIDI_RTL;
        }
        
        if (editorStore.getBoolean(BidiTools.PREF_BIDI_SYMSWAP))
        {
        	bidiStyle |= BidiTools.BIDI_SYMSWAP;
        }
        
        if (editorStore.getBoolean(BidiTools.PREF_BIDI_NUMSWAP))
        {
        	bidiStyle |= BidiTools.BIDI_NUMSWAP;
        }
        
        return bidiStyle;
	}
	
	/**    
	 * Builds the styles from the bidi settings in the store.
	 * 
	 * @param preferenceStore The <code>IPreferenceStore</code> which provides access to all 
	 * bidi settings of a document
	 */ 
    public static int buildBidiStyles(IPreferenceStore preferenceStore)
    {
        // The result holds SWT style bits, not BIDI_* options, so it is not interchangeable with
        // reflectBidiSettings. The visual preference is not read.
        int bidiStyle = BidiTools.BIDI_OFF;

        if (preferenceStore.getBoolean(BidiTools.PREF_BIDI_RTL)) {
	        bidiStyle |= SWT.RIGHT_TO_LEFT;
	    }

        if (preferenceStore.getBoolean(BidiTools.PREF_BIDI_SYMSWAP)) {
	        bidiStyle |= BidiTools.SYMSWAP_STYLE;
	    }

        if (preferenceStore.getBoolean(BidiTools.PREF_BIDI_NUMSWAP)) {
    		bidiStyle |= BidiTools.NUMSWAP_STYLE;
        }

        return bidiStyle;
    }

	/**
	 *  This method removes all the "TAIL" characters from the input String and 
	 *  replaces them with ' '.
	 *  
	 * @param line String to remove the "TAIL" characters from.
	 * 
	 * @return String after "TAIL" characters are replaced by ' '.
	 */
	public static String removeSeenTails(String line)	{
		
		// Only TAIL is replaced, and the length is unchanged, so positions recorded by
		// getSeenTailsPositions still apply.
		char[] c = line.toCharArray();
		
			for(int ii=0;ii<c.length;ii++){
				if(c[ii] == BidiAttribute.TAIL) c[ii] = ' ';
				}	
		return new String(c);
		}
		
	/**
	 *  This method puts "TAIL" characters back at the positions marked in the input boolean[].
	 *  
	 * @param boolean[] array to restore the "TAIL" characters from.
	 * 
	 * @return String after "TAIL" characters are restored.
	 */
	public static String restoreSeenTails(String line,boolean boo[]){

		char[] c = line.toCharArray();
				
			// boo must be at least as long as line. Every marked position becomes TAIL whatever
			// character is there, so boo should come from getSeenTailsPositions on a text with the
			// same layout.
			for(int ii=0;ii<c.length;ii++){
				if(boo[ii] == true) c[ii] = BidiAttribute.TAIL;
				}	
		return new String(c);
	}
	
	/**
	 * This method returns the position in the string of the "TAIL" characters and put it in the boolean[].
	 * 
	 * @param String to returns the "TAIL" position from.
	 * @param boolean[] input array.
	 * @return 	Sets bit True in boolean[].	
	 */
	public static void getSeenTailsPositions(String line, boolean boo[]){
		
		char[] c= line.toCharArray();
		// boo must be at least as long as line. Positions past the end of line keep their old
		// values.
		for(int ii=0;ii<c.length;ii++){
			if(c[ii] == BidiAttribute.TAIL)boo[ii] = true;
			else boo[ii]= false;
			}
	}

	/**
	 * Check if the string contains any arabic text.
	 * 
	 * @param line the string to be checked
	 * return boolean containing the information
	 * whether the string contains arabic text.
	 */		
	public static boolean findArabicChars(String line)
	{
		//if the code page is checked then return true
	    if (checkCodePage) return true;

		// Reached only when checkCodePage is false. These ranges, 0621–0652 and FE70–FEFF, are
		// narrower than isArabicChar's. A null line throws.
		char[][] ch ={ {'\u0621','\u0652'},
					   {'\ufe70','\ufeff'}
					   };    
			
		for (int ii = 0 ; ii < line.length() ; ii++){
			if ((line.charAt(ii)>= ch[0][0] && line.charAt(ii)<= ch[0][1])
				    || (line.charAt(ii)>= ch[1][0] && line.charAt(ii)<= ch[1][1])){
					return true;}
		}
		return false;
	}		

	/**
	 * Reorders a bidi string between different text types, directions, etc.
	 * given as bidi options.
	 * @see BidiFlagSet
	 */
	public static String bidiReorder( String inString, int source, int dest )
	{
        BidiFlagSet inBidi = null;
        BidiFlagSet outBidi = null;
		try {
			// Shaping is fixed at TEXT_SHAPED on both sides, so this overload never reshapes. Any
			// exception while building the flag sets returns the input unchanged.
			inBidi = new BidiFlagSet(
										(source & BIDI_VISUAL) != 0 ? BidiFlag.TYPE_VISUAL : BidiFlag.TYPE_IMPLICIT,
										(source & BIDI_RTL) != 0 ? BidiFlag.ORIENTATION_RTL : BidiFlag.ORIENTATION_LTR,
										(source & BIDI_SYMSWAP) != 0 ? BidiFlag.SWAP_YES : BidiFlag.SWAP_NO,
										BidiFlag.TEXT_SHAPED,
										(source & (BIDI_NUMSWAP)) != 0 ? BidiFlag.NUMERALS_NATIONAL : BidiFlag.NUMERALS_NOMINAL
								   );
			outBidi = new BidiFlagSet(
										 (dest & BIDI_VISUAL) != 0 ? BidiFlag.TYPE_VISUAL : BidiFlag.TYPE_IMPLICIT,
										 (dest & BIDI_RTL) != 0 ? BidiFlag.ORIENTATION_RTL : BidiFlag.ORIENTATION_LTR,
										 (dest & BIDI_SYMSWAP) != 0 ? BidiFlag.SWAP_YES : BidiFlag.SWAP_NO,
										 BidiFlag.TEXT_SHAPED,
										 (dest & (BIDI_NUMSWAP)) != 0 ? BidiFlag.NUMERALS_NATIONAL : BidiFlag.NUMERALS_NOMINAL
									 );
		} catch (Exception constExc)
		{ 
			return inString;
		}
		
		return bidiReorder( inString, inBidi, outBidi );
	}
	
	/**
	 * Reorders a bidi string between different text types, directions, etc.
	 * given as BidiAttributes.
	 * @see BidiFlagSet
	 */
	public static String bidiReorder( String inString, BidiAttribute inAtt, BidiAttribute outAtt )
	{
        BidiFlagSet inBidi = null;
        BidiFlagSet outBidi = null;
		try {
			// A failure converting either attribute returns the input unchanged.
			inBidi = generateBidiFlagSet(inAtt);
			outBidi = generateBidiFlagSet(outAtt);
		} catch (Exception constExc)
		{ 
			return inString;
		}
		
		return bidiReorder( inString, inBidi, outBidi );
	}

	/**
	 * Transforms the string from the input flags to the output flags.
	 * Markers are removed when going to visual text and inserted when going from visual text.
	 * @see BidiTransform
	 */	
	private static String bidiReorder( String inString, BidiFlagSet inFlags, BidiFlagSet outFlags )
	{
		BidiTransform aTransform = new BidiTransform();
		aTransform.flags = outFlags;
	
	
		// Markers are removed only from implicit to visual and inserted only from visual to
		// implicit. Visual to visual and implicit to implicit do neither.
		if( (inFlags.getType() != BidiFlag.TYPE_VISUAL) && (outFlags.getType() == BidiFlag.TYPE_VISUAL) )
		{
		    aTransform.removeMarkers = true;
		} else if( (inFlags.getType() == BidiFlag.TYPE_VISUAL) && (outFlags.getType() != BidiFlag.TYPE_VISUAL) )
		{
			aTransform.insertMarkers = true;
			// The LRM marks are added before the transform so that it sees them in the visual
			// input.
			inString = insertMarkersForWinCompart( inString );
		}
	
		return new BidiText( inFlags, inString ).transform( aTransform ).toString();
	}
	
	/**
	 * Inserts an LRM mark before each right to left character that directly
	 * follows a European number.
	 * This is called by the bidiReorder( String, BidiFlagSet, BidiFlagSet ) method.
	 */
	private static String insertMarkersForWinCompart( String inString )
	{
		java.util.ArrayList locs = new java.util.ArrayList();
		int numLocs = 0;
		boolean isPrevNum = false;
	
		for(int i = 0; i < inString.length(); i++)
		{
		    // An RTL character must directly follow a European digit. Any other character clears
		    // isPrevNum.
		    byte dir = Character.getDirectionality( inString.charAt( i ));
			if( dir == Character.DIRECTIONALITY_EUROPEAN_NUMBER )
			{
				isPrevNum = true;
			}
			else if( isPrevNum )
			{
				if( (dir == Character.DIRECTIONALITY_RIGHT_TO_LEFT) || (dir == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC) )
				{
					locs.add( numLocs, new Integer( i ));
					numLocs++;
				}
				isPrevNum = false;
			}
		}
	
		if( numLocs > 0 )
		{
		    StringBuffer string = new StringBuffer( inString );
		
			// Inserting from the last location backwards keeps the earlier recorded indices valid.
			// Example: "12" followed by two RTL letters gets one LRM at index 2.
			for( int i = numLocs-1; i >= 0; i-- )
			{
			    string.insert( ((Integer) locs.get( i )).intValue(), LRM );
			}
	
			inString = string.toString();
		}
		return inString;
	}

	/**
	 * Create a BidiFlagSet by converting the given BidiAttribute 
	 * to a BidiFlagSet.
	 * It is used for Bidi tranformation.
	 * @see BidiFlagSet
	 */	
	public static BidiFlagSet generateBidiFlagSet( BidiAttribute boo )
	{
	BidiFlag shapingFlag = null;
	BidiFlag numFlag = null;

	// Shape values other than the five named ones, TEXT_SHAPED included, map to
	// BidiFlag.TEXT_SHAPED.
	long aa = boo.getAttribute(boo.formatedAttributes,BidiAttribute.TEXT_SHAPE);
	
	if( aa == BidiAttribute.TEXT_ISOLATED )
	{
		shapingFlag = BidiFlag.TEXT_ISOLATED;
	}
	else if( aa == BidiAttribute.TEXT_FINAL )
	{
		shapingFlag = BidiFlag.TEXT_FINAL;
	}
	else if( aa == BidiAttribute.TEXT_INITIAL )
	{
		shapingFlag = BidiFlag.TEXT_INITIAL;
	}
	else if( aa == BidiAttribute.TEXT_MIDDLE )
	{
		shapingFlag = BidiFlag.TEXT_MIDDLE;
	}
	else if( aa == BidiAttribute.TEXT_NOMINAL )
	{
		shapingFlag = BidiFlag.TEXT_NOMINAL;
	}
	else
	{
		shapingFlag = BidiFlag.TEXT_SHAPED;
	}

	// The unnamed value 0x1000 falls through to nominal.
	aa = boo.getAttribute(boo.formatedAttributes, BidiAttribute.NUMERALS);
	if( aa == BidiAttribute.NUMERALS_CONTEXTUAL )
	{
		numFlag = BidiFlag.NUMERALS_CONTEXTUAL;
	}
	else if( aa == BidiAttribute.NUMERALS_NATIONAL )
	{
		numFlag = BidiFlag.NUMERALS_NATIONAL;
	}
	else
	{
		numFlag = BidiFlag.NUMERALS_NOMINAL;
	}
		
	// Only an exact ORIENTATION_RTL gives RTL; both contextual orientations map to LTR. The word
	// break, round trip and level bits are ignored.
	return new BidiFlagSet(
			   (boo.getAttribute(boo.formatedAttributes,BidiAttribute.TEXTTYPE) == BidiAttribute.TEXT_VISUAL) ? BidiFlag.TYPE_VISUAL : BidiFlag.TYPE_IMPLICIT,
			   (boo.getAttribute(boo.formatedAttributes,BidiAttribute.TEXT_ORIENTATION) == BidiAttribute.ORIENTATION_RTL) ? BidiFlag.ORIENTATION_RTL : BidiFlag.ORIENTATION_LTR,
			   (boo.getAttribute(boo.formatedAttributes,BidiAttribute.SYM_SWAP) == BidiAttribute.SYM_SWAP) ? BidiFlag.SWAP_YES : BidiFlag.SWAP_NO,
			   shapingFlag,
			   numFlag
   );
}

	/**
	 * This method is used to detect if the key combination asks for the bidi dialog.
	 */  
	public static boolean isBidiDialogNeeded(int key, int state){
	//detect the keys with CTRL pressed
		if(key == SWT.NUM_LOCK || key == SWT.PAUSE){
				// isChangeOrderKey checks the same two keys with SHIFT, so with both modifiers
				// held both methods return true.
				if((state & SWT.CTRL) != 0){
					return true;}
		}
		return false;
	}

	/**
	 * This method is used to detect if the key combination asks for changing the order.
	 */  
	public static boolean isChangeOrderKey (int key, int state)
	{
		if (key == SWT.NUM_LOCK || key == SWT.PAUSE)
		{
			if ((state & SWT.SHIFT) != 0)
				return true;		
		}
		return false;
	}

    /**<p>
     * Clear the directional marks LRM and RLM from the input string. 
     *
     * @param str the string to be cleared
     * return string after removing the direction characters.
     */  
	public static String removeMarkers(String str)
	{
		// replaceAll takes a regular expression, and LRM and RLM hold no metacharacters, so they
		// match literally. A null str throws.
		str = str.replaceAll(LRM,"");
		str = str.replaceAll(RLM,"");

		return str;
	}

    /**<p>
     * Check if the string contains arabic character.
     *
     * @param line String to check for arabic character.
     * @return boolean containing the true information if the string contains arabic character
     */                   
	public static boolean hasArabicChar(String line)
	{
		// A null line counts as having no Arabic character, unlike in findArabicChars.
		if (line == null)
		{
			return false;
		}
		
		for (int ii = 0 ; ii < line.length() ; ii++)
		{
			if (isArabicChar(line.charAt(ii)))
			{
				return true;
			}
		}
		return false;
	}

    /**<p>
     * Check if the string contains bidi character.
     *
     * @param line String to check for bidi characters.
     * @return boolean containing the true information if the string contains bidi character
     */  
	public static boolean hasBidiChar(String line)
	{
		if (line == null)
		{
			return false;
		}
		
		for (int ii = 0 ; ii < line.length() ; ii++)
		{
			if (isBidiChar(line.charAt(ii)))
			{
				return true;
			}
		}
		return false;
	}        

    /**<p>    
     * Check if a char is bidi character.
     * @param ch character to check for bidi character.
     * @return boolean containing the true information if the char is a bidi character
     */    
	public static boolean isBidiChar(char ch)
	{
		// Covers the Hebrew and Arabic blocks, Arabic presentation forms B, the LRM and RLM marks,
		// and the embedding and override controls, LRO and RLO included.
		if (('\u0590' <= ch && ch <= '\u05ff') ||
			('\u0600' <= ch && ch <= '\u06ff') ||
			('\ufe70' <= ch && ch <= '\ufeff') ||
			('\u200e' <= ch && ch <= '\u200f') ||
			('\u202a' <= ch && ch <= '\u202e'))
		{
			return true;
		}
		
		return false;
	}	    

    /**<p>    
     * Check if a char is arabic character.
     * @param ch character to check for arabic character.
     * @return boolean containing the true information if the char is an arabic character
     */  
	public static boolean isArabicChar(char ch)
	{		
		// Unlike isBidiChar, Hebrew and the directional marks are excluded.
		if (('\u0600' <= ch && ch <= '\u06ff') ||
			('\ufe70' <= ch && ch <= '\ufeff'))
		{
			return true;
		}
		
		return false;
	}	    	
}
