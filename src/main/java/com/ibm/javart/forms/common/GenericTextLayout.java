/*
 * Lays out a text value, held in logical (implicit) order, across one or more fixed-length screen
 * lines of cells, and maps between implicit offsets, visual offsets and screen cells. The first
 * request for runs calls buildRuns. It runs wrapValue once to split the value into lines at blanks
 * or newlines, bidi-transform each line through doBidiTransform and record that line's
 * implicit/visual maps. It then builds one TextRun per displayed character plus blank fill runs.
 * setRuns keeps those runs in two lists, one sorted by implicit offset and one by visual offset,
 * which the lookup methods scan. Cell widths come from the shared CharWidths table, measured
 * lazily against a monospaced font.
 */
package com.ibm.javart.forms.common;

import com.ibm.icu.text.BreakIterator;
import com.ibm.javart.JavartException;
import com.ibm.javart.calls.bidi.ArabicOptionSet;
import com.ibm.javart.calls.bidi.BidiConversion;
import com.ibm.javart.calls.bidi.BidiConversionTable;
import com.ibm.javart.calls.bidi.BidiFlag;
import com.ibm.javart.calls.bidi.BidiFlagSet;
import com.ibm.javart.calls.bidi.BidiText;
import com.ibm.javart.calls.bidi.BidiTransform;
import com.ibm.javart.resources.Program;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class GenericTextLayout implements Serializable
{
	private static final long serialVersionUID = 70L;

	/**
	 * When set, isReverseChar treats only the letters A to Z as right-to-left. This lets bidi
	 * layout be exercised with plain ASCII text.
	 */
	public static boolean debuggingbidi = false;
	/**
	 * When set, isWideChar treats only the letters A to Z as two-cell characters, for the same
	 * kind of testing.
	 */
	public static boolean debuggingwide = false;
	

	//
	// Constants used by callers
	//
	public static final int WORDWRAP_YES = 1;
	/**
	 * wrapValue only tests whether the mode differs from WORDWRAP_NO. Within this class
	 * WORDWRAP_COMPRESS therefore wraps exactly like WORDWRAP_YES.
	 */
	public static final int WORDWRAP_NO = 2;
	public static final int WORDWRAP_COMPRESS = 3;
	
	public static final int ALIGN_NONE    = 1;
	public static final int ALIGN_LEFT    = 2;
	public static final int ALIGN_RIGHT   = 3;
	public static final int ALIGN_CENTER  = 4;
	
	/**
	 * getCaseFormatName maps these to names; any other value is reported as DEFAULT.
	 */
	public static final int CASE_DEFAULT = 1;
	public static final int CASE_UPPER = 2;
	public static final int CASE_LOWER = 3;
	
	
	//
	// private data
	//
	
	private GenericEmulator emulator;
	/**
	 * Server (target) side of every bidi transform: visual order, left-to-right, shaped text.
	 */
	protected BidiFlagSet hostSet = new BidiFlagSet(
			BidiFlag.TYPE_VISUAL,
			BidiFlag.NUMERALS_NOMINAL,
			BidiFlag.ORIENTATION_LTR,
			BidiFlag.TEXT_SHAPED ,
			BidiFlag.SWAP_YES); 
	
	// May get modified later based on the emulator's bidi input and orientation settings
	protected BidiFlagSet clientSet = new BidiFlagSet(
			BidiFlag.TYPE_IMPLICIT,
			BidiFlag.NUMERALS_NOMINAL,
			BidiFlag.ORIENTATION_LTR,
			BidiFlag.TEXT_SHAPED ,
			BidiFlag.SWAP_YES); 
	
	/**
	 * Shared cache that classifies each UTF-16 char as narrower than, wider than or as wide as 'W'
	 * in a 10-point monospaced font.
	 */
	private final static class CharWidths
	{
		private static final byte W_UNKNOWN = 0;
		private static final byte W_NORMAL = 1;
		private static final byte W_NARROW = 2;
		private static final byte W_WIDE = 3;
		/**
		 * One entry per possible char value. W_UNKNOWN (0) means the char's 1024-char block has
		 * not been measured yet.
		 */
		private final static byte[] widths = new byte[65536];
		/**
		 * Width of 'W' in pixels from the most recent block measurement, used as the normal-width
		 * reference.
		 */
		private static int wwidth = -1;
		
		public static boolean isWideCharacter(char c)
		{
			if (width(c) == W_WIDE)
				return true;
			return false;
		}

		public static boolean isNarrowCharacter(char c)
		{
			if (width(c) == W_NARROW)
				return true;
			return false;
		}
		
		public static boolean isNormalWidthCharacter(char c)
		{
			if (width(c) == W_NORMAL)
				return true;
			return false;
		}

		/**
		 * findWidths writes a non-zero class into every entry of the block, so the second read
		 * always finds a value.
		 */
		private static byte width(char c)
		{
			// First try to find the value
			byte w = widths[c];
			if (w != W_UNKNOWN)
				return w;
			
			// Didnt find it, so create another block and try again
			findWidths(c);
			return widths[c];
		}

		private static void findWidths(char c)
		{
			// Blocks are aligned to multiples of 1024. For c = 20013, l = 19 * 1024 = 19456, so
			// chars 19456 to 20479 are measured together.
			int nchars = 1024;
			char ch;
			
			// Create another block of character widths, measured against 'W'
			int l = (c/nchars)*nchars;
			// The image exists only to obtain a Graphics, and through it FontMetrics for the
			// logical monospaced font.
			BufferedImage bi = new BufferedImage(100, 100, BufferedImage.TYPE_3BYTE_BGR);
			Graphics g = bi.getGraphics();
			g.setFont(new Font("monospaced", Font.PLAIN, 10));
			FontMetrics fm = g.getFontMetrics();
			// Each block measurement re-reads the reference width before comparing the block's
			// chars against it.
			wwidth = fm.charWidth('W');
			for (int j = 0; j < nchars; j++)
			{
				ch = (char)(l+j);
				int cchar = fm.charWidth(ch);
				// Any pixel width below 'W' is narrow and any above is wide; equal widths are
				// normal.
				if (cchar < wwidth)
					widths[ch] = W_NARROW;
				else if (cchar > wwidth)
					widths[ch] = W_WIDE;
				else
					widths[ch] = W_NORMAL;
			}
		}
	}
	
	/**
	 * Logical-order text of the field. wrapValue may replace it with a copy whose control
	 * characters are turned into '?'.
	 */
	private String implicitvalue = "";
	
	/**
	 * Must be non-null before cell counting, map filling or run building. Only the seven-argument
	 * constructor (also reached through the six-argument one) and the static getDisplayWidth set
	 * it.
	 */
	private TextAttributes attr = null;
	
	/**
	 * Length of the value without trailing ASCII or ideographic spaces. setRuns flags overflow
	 * when the runs end before it.
	 */
	private int trimlength = 0;

	// Most things are held in an array of line data - which is all the data
	// describing a line in the value. (one line for single line literals)
	private int numlines = 0;
	private int implicitoffsets[] = null;	// offset in the implicit value where the line starts
	private int visualoffsets[] = null;		// offset in the visual value where the line starts
	private int linelengths[] = null;	// number of CELLS in the line
	private int padding[] = null;		// amount of SPACE cells to pad to the end on the line
	private Point linecoords[] = null;	// origin of the line
	private int i2vMaps[][] = null;		// array of implicit-to-visual maps, one for each line
	private int v2iMaps[][] = null;		// array of visual-to-implicit maps, one for each line
	private String visualLines[] = null;	// visual (transformed) text of each line
	private boolean hasnewline[] = null; 	// whether the line had a newline terminator
	private int lastcol[] = null;	// cell number of end of literal value in the line
	/**
	 * Maps produced by the latest doBidiTransform call. wrapValue stores them into i2vMaps and
	 * v2iMaps only when the candidate text fits its line.
	 */
	private int lasti2vMap[] = null;
	private int lastv2iMap[] = null;
	
	/**
	 * Both lists hold the same TextRun objects; iruns is ordered by implicit offset, vruns by
	 * visual offset. A non-null vruns means layout is finished.
	 */
	private ArrayList iruns = null;
	private ArrayList vruns = null;
	
	// Did wrapping truncate the string
	private boolean overflow = false;

	// word wrap for this value (WORDWRAP_YES/WORDWRAP_NO/WORDWRAP_COMPRESS)
	private int wordwrap = 0;

	/**
	 * Creates a layout with no lines, no attributes and no emulator. Used for measuring width, not
	 * for cell layout.
	 */
	public GenericTextLayout(Program program, String value)
	{
		this(program, value, null);
	}

	public GenericTextLayout(Program program, String value, GenericEmulator emulator)
	{
		this.implicitvalue = value;
		this.emulator = emulator;
	}
	
	public GenericTextLayout(Program program, String value, int[] linelengths, Point[] linestarts, TextAttributes attributes, int wordwrap)
	{
		this(program, value, linelengths, linestarts, attributes, wordwrap, null);
	}

	/**
	 * linelengths and linestarts must have the same length, one entry per screen line. The arrays
	 * are kept, not copied.
	 */
	public GenericTextLayout(Program program, String value, int[] linelengths, Point[] linestarts, TextAttributes attributes, int wordwrap, GenericEmulator emulator)
	{
		this(program, value, emulator);
		numlines = linelengths.length;
		this.linelengths = linelengths;
		this.linecoords = linestarts;
		
		// Until buildRunsForSingleLine runs, each line's last column is its starting column.
		lastcol = new int[numlines];
		for (int i = 0; i < numlines; i++)
			lastcol[i] = this.linecoords[i].x;

		attr = attributes;

		// Word wrap only applies to multi-line values
		this.wordwrap = (numlines > 1) ? wordwrap : WORDWRAP_NO;

		// Padding per line is filled in while runs are built.
		padding = new int[numlines];
		implicitoffsets = null;
		visualoffsets = null;

		// Trim trailing spaces from the value for optimization later
		trimlength = value.length();
		// For example, "AB " ends with two blanks and gives trimlength 2; an all-blank or empty
		// value gives 0.
		while (trimlength > 0)
		{
			char ch = value.charAt(trimlength-1);
			if (ch != ' ' && ch != '\u3000')
				break;
			trimlength--;
		}
	}
	
	/**
	 * Returns the total field size in cells, the sum of the line lengths, whatever the value's
	 * length.
	 */
	public int getLength()
	{
		int n = 0;
		for (int j = 0; j < numlines; j++)
			n += linelengths[j];
		return n;
	}
	
	/*
	 * Split the implicit value into lines, computing the visual text and the
	 * implicit/visual maps of each line.
	 */
	private void wrapValue() throws JavartException
	{
		boolean atspace;

		// Holds ASCII space, ideographic space, newline and tab.
		String crichars = new StringBuffer(" \u3000").append("\n\t").toString();
		int valuelength = implicitvalue.length();
		// Wrapping needs a wrapping mode and a non-empty value. It is also turned off when the
		// emulator is in field-reverse input mode.
		boolean wrapmulti = wordwrap != WORDWRAP_NO && valuelength > 0;
		if (emulator != null && (emulator.getInputMode() & GenericEmulator.INPUTMODE_FLDREVERSE) != 0)	// no word wrap in this input mode
			wrapmulti = false;
		
		// ICU character boundaries group a base char with its combining marks, so each unit below
		// is one displayed character.
		BreakIterator bi = BreakIterator.getCharacterInstance();
		bi.setText(implicitvalue);
		int b = bi.first();
		int ne = -1;
		
		StringBuffer sb = null;
		
		// Replace control characters with question marks when not word wrapping
		while (!wrapmulti && b != BreakIterator.DONE)
		{
			ne = bi.next();
			if (ne == BreakIterator.DONE)
				break;
			String c = implicitvalue.substring(b, ne);
			if (Character.isISOControl(c.charAt(0)) && (!wrapmulti || crichars.indexOf(c.charAt(0)) == -1))
			{
				// The buffer is created only at the first control character, copying the text
				// before it. A value with no control characters keeps its original String.
				// Example: "A\tB" becomes "A?B".
				if (sb == null)
				{
					sb = new StringBuffer();
					if (b > 0)
						sb.append(implicitvalue.substring(0, b));
				}
				sb.append('?');
			}
			else
			{
				if (sb != null)
					sb.append(c);
			}
			b = ne;
		}
		if (sb != null)
		{
			implicitvalue = sb.toString();
			valuelength = implicitvalue.length();
			// Later wrapping code works on the rewritten value and its new length.
			bi.setText(implicitvalue);
		}
				
		int linestartoffset = bi.first();
		int nextcell = 0;
		implicitoffsets = new int[numlines];
		visualoffsets = new int[numlines];
		i2vMaps = new int[numlines][];
		v2iMaps = new int[numlines][];
		visualLines = new String[numlines];
		hasnewline = new boolean[numlines];
		for (int linenum = 0; linenum < numlines; linenum++)
		{
			// Keep track of where this line starts in the implicit value and also in the visual (it's just a cumulative sum of linelengths)
			implicitoffsets[linenum] = linestartoffset;
			visualoffsets[linenum] = nextcell;
			nextcell += linelengths[linenum];
			
			// A line starting past the value's end gets all-blank maps. linestartoffset advances
			// by the number of fill positions, so later lines keep counting implicit offsets as if
			// the value were padded with blanks.
			if (linestartoffset >= valuelength)
			{
				int x = fillLineMaps(linenum, 0);
				linestartoffset += x;
			}
			else // we have implicit data to put on this line
			{
				// nlo is the last implicit index this line may use; at first it is the value's
				// last index.
				int nlo = valuelength - 1;
				
				if (wrapmulti && numlines > 1)
				{
					// End the line at a newline if there is one before the end of the string
					int nld = findLinefeed(linestartoffset, nlo);
					// When wrapping, a newline before the last index caps the line, so the text
					// after it starts on a later line.
					if (nld >= 0 && nld < nlo)
						nlo = nld;
				}
				
				// With desirepos set to nlo, the first candidate is the whole remaining range,
				// ending at nlo.
				int nextwrapoffset = findDelimiterInRange(wrapmulti, linestartoffset, nlo, nlo, true);
				
				// No delimiter found, break at the end of the range
				if (nextwrapoffset < 0)
					nextwrapoffset = nlo;
				
				// lastSpaceOffset tracks the end of the text known to fit on the line
				int lastSpaceOffset = linestartoffset-1;
				
				// Exclusive upper bound of the search; it shrinks to each candidate found too
				// wide.
				int valueendoffset = nlo+1;	// note that this may be last index +1
				int lineendoffset;
				String strUpToEnd = null;
				int j = 0;
				// Searches for the longest text, ending at a delimiter, that fits in the line's
				// cells. For a 10-cell line and "hello wonderful world": candidate 20 is too wide;
				// the midpoint 9 moves forward to blank 15, still too wide; midpoint 7 moves back
				// to blank 5, and "hello " fits. The next search, from 6 to 14, finds no blank and
				// returns -1. The line then ends at offset 5 with its maps padded.
				while (true)
				{
					if (nextwrapoffset > valuelength)
						Utility.shutdown("INTERNAL ERROR: {0}", new Object[] {"Bad lineend while wrapping text."} );
					
					// The candidate substring includes the delimiter char itself, so a trailing
					// blank or newline is measured as part of the line.
					if (nextwrapoffset < valuelength)
						strUpToEnd = implicitvalue.substring(linestartoffset, nextwrapoffset+1);
					else
						strUpToEnd = implicitvalue.substring(linestartoffset);

					// check whether this line ends with a tab or newline
					atspace = false;
					if ((j = strUpToEnd.length()-1) >= 0)
					{
						// A final tab or newline becomes one ASCII space cell. hasnewline is then
						// set for the line, for a tab as well as a newline.
						atspace = "\t\n".indexOf(strUpToEnd.charAt(j)) != -1;
						if (atspace)
						{
							// replace the terminator with an ascii space
							strUpToEnd = new StringBuffer(strUpToEnd.substring(0, j)).append(" ").toString();
						}
					}

					// Besides returning the visual text, the transform leaves this candidate's
					// maps in lasti2vMap and lastv2iMap.
					String visual = doBidiTransform(strUpToEnd);
					int cells = countCellsForValue(visual);
					int x;
					
					// Too wide: the candidate becomes the exclusive bound and an earlier end is
					// sought after the last fitting offset.
					if (cells > linelengths[linenum])
					{
						// Not enough room, back up to an earlier delimiter
						valueendoffset = nextwrapoffset;
						// fold is false only while nothing fits yet. With no blank in range the
						// search then returns the range's last index, cutting inside a word one
						// char shorter on each try.
						x = findDelimiterInRange(wrapmulti, lastSpaceOffset+1, valueendoffset-1, -1, lastSpaceOffset >= linestartoffset);
						if (x < 0)
						{
							lineendoffset = lastSpaceOffset;
							break;
						}
					}
					else	// strUpToEnd fits on this line
					{
						// Fits: this candidate's visual text and maps become the line's data, and
						// the search tries a later delimiter.
						lastSpaceOffset = nextwrapoffset;
						hasnewline[linenum] = atspace;
						visualLines[linenum] = visual;
						i2vMaps[linenum] = lasti2vMap;
						v2iMaps[linenum] = lastv2iMap;
						
						// Try to fit more text up to the next delimiter
						x = findDelimiterInRange(wrapmulti, lastSpaceOffset+1, valueendoffset-1, -1, true);
						// Stops when there is no further delimiter, the line is exactly full, or
						// the delimiter lies past the value.
						if (x < 0 || cells == linelengths[linenum] || x >= valuelength)
						{
							// A short line without a newline gets blank fill in its maps. When the
							// text reached the value's end, the fill count also advances
							// lastSpaceOffset, as for the empty lines above.
							if (!hasnewline[linenum] && cells < linelengths[linenum] || nextwrapoffset > valuelength)
							{
								int filled = fillLineMaps(linenum, cells);
								if (lastSpaceOffset >= valuelength - 1)
									lastSpaceOffset += filled;
							}
							lineendoffset = lastSpaceOffset;
							break;
						}
					}
					nextwrapoffset = x;
				}

				// Now move to the start of the next line
				linestartoffset = lineendoffset + 1;
			}
		}
	}

	/**
	 * Picks an implicit offset in [min, max] at which to end a candidate line. It returns -1 when
	 * the range is empty, or when fold is set and a blank is needed but none lies in the range.
	 */
	private int findDelimiterInRange(boolean wrapmulti, int min, int max, int desirepos, boolean fold)
	{
		String valueblanks = " \u3000\n";		// ascii space, ideographic space, newline
		int i;
		if (min > max)
			return -1;

		// Desired position is at the end
		int valuelength = implicitvalue.length();
		// The value's last index is always accepted as a line end.
		if (desirepos == valuelength-1)
			return desirepos;
		
		int y = desirepos;
		// With no desired position it picks max, either when max is past the value or when the
		// range is under three wide; otherwise it picks the midpoint, e.g. min 0, max 19 gives 9.
		if (y < 0)	// no desired position, pick one within the range
		{
			if (max >= valuelength)
				return max;
			
			if (max - min < 2)
				y = max;
			else
				y = (min + max) / 2;
		}
		
		// While wrapping, a non-blank position is moved to a blank: first the next blank at or
		// after it, otherwise the last blank at or before it.
		if (wrapmulti && valueblanks.indexOf(implicitvalue.charAt(y)) < 0)
		{
			// First try moving forward to a blank, then back
			i = Math.max(implicitvalue.indexOf(32, y), implicitvalue.indexOf(12288, y));
			if (i >= y && i <= max)
			{
				y = i;
			}
			else
			{
				i = Math.max(implicitvalue.lastIndexOf(32, y), implicitvalue.lastIndexOf(12288, y));
				if (i >= min && i <= y)
					y = i;
			}
			// If the chosen blank lies outside the range, fold decides between giving up (-1) and
			// a hard break at max.
			if (i < min || i > max)
				return fold ? -1 : max;
		}
		
		if (y < 0 && valuelength <= max)
			return valuelength;
		return y;
	}

	/**
	 * Returns the first newline at or after min, but only if it lies before max; otherwise -1.
	 */
	private int findLinefeed(int min, int max)
	{
		int i = implicitvalue.indexOf('\n', min);
		if (i < min || i >= max)
			i = -1;
		return i;
	}
	
	// Fills the maps of a line with blank cells starting at linepos
	private int fillLineMaps(int linenum, int linepos)
	{
		// Each fill position takes two cells when the field is double-byte, so rv is the number of
		// implicit fill positions.
		int len = 1;
		int[] i2vM = i2vMaps[linenum];
		int[] v2iM = v2iMaps[linenum];
		if (attr.isDoublebyte())
			len = 2;
		int nfill = linelengths[linenum];
		int rv = nfill / len;
		int vIndPos = 0;
		int iIndPos = 0;
		int[] newi2vM, newv2iM;
		// Existing maps are extended. For a 10-cell single-byte line holding "hello " (six entries
		// each), linepos 6 gives nfill 4 and rv 4. Both maps grow to ten entries, the new ones
		// being 6, 7, 8 and 9, and 4 is returned.
		if (i2vM != null)
		{
			nfill -= linepos;	// put the fill at the cells starting at linepos
			if (nfill <= 0)
				return 0;
			
			rv = nfill / len;
			vIndPos = i2vM.length;
			iIndPos = v2iM.length;
			
			newi2vM = new int[vIndPos + rv];
			newv2iM = new int[iIndPos + nfill];
			
			int i;
			// Place old data into new arrays
			for (i = 0; i < iIndPos; i++)
				newv2iM[i] = v2iMaps[linenum][i];
			for (i = 0; i < vIndPos; i++)
				newi2vM[i] = i2vMaps[linenum][i];
			
			i2vMaps[linenum] = newi2vM;
			v2iMaps[linenum] = newv2iM;
		}
		else
		{
			// An empty line gets maps that cover the whole line, and an empty visual string, so
			// later code never sees null.
			newi2vM = i2vMaps[linenum] = new int[rv];
			newv2iM = v2iMaps[linenum] = new int[nfill];
			if (visualLines[linenum] == null)
				visualLines[linenum] = "";
		}

		// New implicit positions point to visual cells that follow the existing ones, stepping by
		// the cell width of a fill position.
		for (int j = 0, col = iIndPos; j < rv; j++, col += len)
			newi2vM[vIndPos+j] = col;
		for (int j = 0, col = vIndPos; j < nfill; j += len, col++)
		{
			newv2iM[iIndPos+j] = col;
			if (len == 2)
				newv2iM[iIndPos+j+1] = col;
		}
		return rv;
	}
	
	/**
	 * Returns the number of cells the text needs. Each character takes one cell, or two when the
	 * field is double-byte or the character is wide.
	 */
	protected int countCellsForValue(String source)
	{
		int t = 0;
		
		BreakIterator itr = BreakIterator.getCharacterInstance();
		itr.setText(source);
		int pos = itr.first();
		String z;
		int npos = itr.next();
		
		while (npos != BreakIterator.DONE)
		{
			z = source.substring(pos, npos);	// get the char unit from the string
			
			// A tab advances to the next multiple of 8: from t = 3 it goes to 8, from t = 8 to 16.
			if (z.equals("\t"))
			{
				// move to next tab stop
				t += 8;
				t &= ~7;
			}
			else if (!attr.isDoublebyte() && !isWideChar(z))
			{
				t += 1;
			}
			else
			{
				t += 2;
			}
			pos = npos;
			npos = itr.next();
		}
		return t;
	}

	/**
	 * Determine if a given character is a right-to-left character.
	 * 
	 * @param z Some string with the first character being the character to test
	 * @return true if the character is right-to-left; for neutral characters the emulator's orientation
	 */
	public boolean isReverseChar(String z)
	{
		char ch = z.charAt(0);
		
		// DEBUG OVERRIDE
		if (debuggingbidi)
		{
			// Debug mode skips the directionality lookup entirely.
			if ('A' <= ch && ch <= 'Z')
				return true;
			return false;
		}
		
		// Strong left-to-right characters and both kinds of numbers are not reversed; strong
		// right-to-left and right-to-left embedding or override are.
		switch (Character.getDirectionality(ch))
		{
		case Character.DIRECTIONALITY_LEFT_TO_RIGHT:
		case Character.DIRECTIONALITY_EUROPEAN_NUMBER:
		case Character.DIRECTIONALITY_ARABIC_NUMBER:
			return false;

		case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
		case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
		case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
		case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
			return true;

		// Neutral characters follow the emulator's orientation, and are left-to-right when there
		// is no emulator.
		default:
			if (emulator != null)
				return emulator.isRTL();
			return false;
		}
	}

	public boolean isWideChar(String z)
	{
		boolean debugext = debuggingwide;
		// Only the first char of the given character unit is classified.
		char ch = z.charAt(0);
		
		// Override for debugging
		if (debugext)
		{
			if ('A' <= ch && ch <= 'Z')
				return true;
			return false;
		}
		return CharWidths.isWideCharacter(ch);
	}
	
	/**
	 * A narrow character measures below 'W' in the shared width table.
	 */
	public boolean isNarrowChar(String z)
	{
		char ch = z.charAt(0);
		return CharWidths.isNarrowCharacter(ch);
	}

	//
	// The bidi transform and text cell splitting bidi data...
	//
	
	protected String doBidiTransform(String z)  throws JavartException
	{		
		// The maps are cleared first, so callers never read maps left over from an earlier string.
		lasti2vMap = null;
		lastv2iMap = null;

		BidiConversionTable convTable = null;

		//
		// Get client attributes
		//

		if (emulator != null)
		{
			if (emulator != null)
			{
				GenericEmulator de = emulator;
				// When the emulator supplies a conversion table, it provides the client settings
				// and the user's clientSet is not consulted.
				BidiConversionTable ct = de.getBidiConversionTable();
				if (ct != null)
					convTable = ct.copy();
			}
		}
		
		if (convTable == null)
		{
			// The local name refers to the field itself, so flags set here stay set on this layout
			// for later calls.
			BidiFlagSet clientSet = this.clientSet;

			// A visual client type means the text is already in display order. With no emulator
			// this is always the case, so such layouts never reorder text.
			if (emulator == null || emulator.isBidiInput())
				clientSet.setOneFlag(BidiFlag.TYPE_VISUAL);
			
			if (emulator != null && emulator.isRTL())
				clientSet.setOneFlag(BidiFlag.ORIENTATION_RTL);
			
			convTable   = new BidiConversionTable();
			convTable.setClientBidiTransform(new BidiTransform());
			convTable.setClientBidiFlagSet(clientSet);
		}
		
		convTable.setServerBidiTransform(new BidiTransform());
		convTable.setServerBidiFlagSet(hostSet);
		convTable.setArabicOptionSet(new ArabicOptionSet(BidiConversion.getDefaultArabicOptionSetForForms()));

		// Text is reordered only when the client type is not visual; RTL orientation then also
		// reverses the result.
		boolean isbidi = convTable.getClientBidiFlagSet().getType() != BidiFlag.TYPE_VISUAL;
		boolean doreverse = isbidi && convTable.getClientBidiFlagSet().getOrientation() == BidiFlag.ORIENTATION_RTL;
			
		
		// Non-bidi path: every character maps to its own cells in order, with no reordering.
		if (!isbidi)
		{
			// No transform needed, so just map 1-1 implicit-to-visual
			BreakIterator itr = BreakIterator.getCharacterInstance();
			itr.setText(z);
			int boundary = itr.first();
			int pos = boundary;
			boundary = itr.next();
			int iofs = 0;
			int vofs = 0;
			// The first pass only counts visual cells, to size the visual-to-implicit map: one per
			// character, plus one when double-byte or wide.
			while (boundary != BreakIterator.DONE)
			{
				iofs++;
				vofs++;
				if (isDoublebyte() || isWideChar(z.substring(pos, boundary)))
					vofs += 1;
				pos = boundary;
				boundary = itr.next();
			}
			// The implicit map is sized in chars, so each char of a multi-char character maps to
			// that character's first cell. For two characters where the second is wide, lasti2vMap
			// is [0,1] and lastv2iMap is [0,1,1].
			lasti2vMap = new int[z.length()];
			lastv2iMap = new int[vofs];

			pos = itr.first();

			boundary = itr.next();
			vofs = 0;
			while (boundary != BreakIterator.DONE)
			{
				for (int i = pos; i < boundary; i++)
					lasti2vMap[i] = vofs;
				lastv2iMap[vofs] = pos;
				String lastChar = z.substring(pos, boundary);
				boolean add2v = isDoublebyte() || isWideChar(lastChar);
				if (add2v)
					lastv2iMap[vofs+1] = pos;

				vofs += add2v ? 2 : 1;
				pos = boundary;
				boundary = itr.next();
			}
			return z;
		}

		// Both direction maps are requested from the server transform, which is what is then
		// applied to the client-flagged text.
		BidiTransform sh = convTable.getServerBidiTransform();
		sh.srcToDstMapRequired = true;
		sh.dstToSrcMapRequired = true;
		BidiFlagSet clientFs = convTable.getClientBidiFlagSet();
		BidiText srcText = new BidiText(clientFs, z);
		BidiText dstText = srcText.transform(sh);
		
		// For RTL orientation the visual string is reversed. Both maps are read back to front,
		// with their entry values left as the transform produced them.
		if (doreverse)
		{
			StringBuffer reversebuf = new StringBuffer(dstText.toString());
			reversebuf.reverse();
			
			lasti2vMap = new int[sh.srcToDstMap.length];
			for (int k = 0, ofs = lasti2vMap.length - 1; k < lasti2vMap.length; k++, ofs--)
			{
				lasti2vMap[k] = sh.srcToDstMap[ofs];
			}
			lastv2iMap = new int[sh.dstToSrcMap.length];
			for (int k = 0, ofs = lastv2iMap.length - 1; k < lastv2iMap.length; k++, ofs--)
			{
				lastv2iMap[k] = sh.dstToSrcMap[ofs];
			}
			
			return reversebuf.toString();
		}
		else
		{
			lasti2vMap = sh.srcToDstMap;
			lastv2iMap = sh.dstToSrcMap;
			return dstText.toString();
		}
	}
	
	/**
	 * Returns the index just after the last non-blank, counting only the attribute's space kind
	 * (ideographic when double-byte, ASCII otherwise). It returns 0 for an all-blank or empty
	 * string.
	 */
	private int getFirstTrailingSpaceOffset(String data)
	{
		int d = attr.isDoublebyte() ? 0x3000 : 0x20;
		int e = data.length();
		while (e > 0)
		{
			if (data.charAt(e-1) != d)
				break;
			e--;
		}
		return e;
	}

	/**
	 * Returns how many leading spaces were skipped. It moves currentcell.x right by one cell per
	 * space, or two when double-byte, stopping once past maxcell.
	 */
	private int skipLeadingSpaces(String data, Point currentcell, int maxcell)
	{
		int s = 0;
		int e = data.length();
		// Skip all leading spaces (use the multibyte space when double byte)
		int d = attr.isDoublebyte() ? 0x3000 : 0x20;

		// if were double byte, we step forward 2 columns per space char
		int spacelen = attr.isDoublebyte() ? 2 : 1;

		while (s < e && currentcell.x <= maxcell)
		{
			if (data.charAt(s) != d)	// first non-space character
				break;
			s++;
			currentcell.x += spacelen;
		}
		
		// currentcell will exceed the maxcell if a non-blank was NOT found
		if (s == e)
			currentcell.x = maxcell+1;


		// Past this point currentcell.x lies beyond maxcell whenever the whole string was blank.
		return s;
	}

	
	/**
	 * Builds the text runs for one line of the value: one run per character,
	 * followed by a run for the remaining empty cells of the line.
	 */
	private void buildRunsForSingleLine(ArrayList runs, int line, Point start,
			int lastcol, int terminateoffset, int voffset, boolean emptycheck)
	{
		// t holds the run being built; the loop closes it before starting the next character, so
		// each character gets its own run.
		TextRun t = null;

		// col is the cell where the next character goes; it is advanced as characters are placed.
		Point col = new Point(start);
		String strusingplatform = visualLines[line];
		int nltrimmed = 0;
		// Characters from nspace on are trailing blanks; they get no character runs and are
		// covered by the fill run.
		int nspace = getFirstTrailingSpaceOffset(strusingplatform);
		if (emptycheck && nspace > 0)
		{
			// Trim the leading spaces on the line, advancing the starting column
			nltrimmed = skipLeadingSpaces(strusingplatform, col, lastcol);
		}
		
		// Character runs are built only when the line has non-blank text and the start column is
		// still inside the line.
		if (nspace != 0 && col.x <= lastcol)
		{
			BreakIterator itr = BreakIterator.getCharacterInstance();
			itr.setText(strusingplatform);
			int pos = nltrimmed;
			int runvoffset = voffset + nltrimmed;
			// The first character boundary after the skipped leading spaces; DONE when nothing
			// remains.
			int npos = strusingplatform.length() > nltrimmed ? itr.following(nltrimmed) : BreakIterator.DONE;
			// tabcol counts cells from the line's start for tab stops; skipped double-byte spaces
			// took two cells each.
			int tabcol = nltrimmed;
			if (attr.isDoublebyte())
				tabcol *= 2;
			int runstart = nltrimmed;
			int runend = 0;
			// vcell indexes the line's visual-to-implicit map; it can move differently from col
			// because it steps by two only for double-byte fields.
			Point vcell = new Point(col);	// position used to index the visual-to-implicit map

			// The loop stops at the end of the text, past the line's last cell, or at the trailing
			// blanks.
			for (; npos != BreakIterator.DONE && col.x <= lastcol && pos < nspace; pos = npos, npos = itr.next())
			{
				String st = strusingplatform.substring(pos, npos);

				boolean isrev = isReverseChar(st);
				boolean isnarrow = isNarrowChar(st);
				boolean iswidechar = (attr.isDoublebyte() || isWideChar(st));
				boolean istab = st.equals("\t");

				// The previous run spans the cells consumed since its start column, and its visual
				// text is the slice from runstart to runend.
				if (t != null)
				{
					t.numcells = col.x - t.col;
					runvoffset += t.numcells;
					t.setVisualText(strusingplatform.substring(runstart, runend));
					// The right box edge stays only on a run that ends on the last cell of the
					// last line.
					if (line < numlines - 1 || t.getLastCol() < linecoords[line].x + linelengths[line] - 1)
						t.getAttributes().setBoxRight(false);
					runs.add(t);
					t = null;
					padding[line] = lastcol - col.x;
					runstart = runend;
				}
				if (t == null)
				{
					// The map is indexed by the cell's distance from the line's first cell.
					int vcol = vcell.x - linecoords[line].x;
					// The run starts at the line's implicit offset plus the mapped index for this
					// cell. The left box edge is kept only at the first cell of the first line.
					t = new TextRun(implicitoffsets[line] + v2iMaps[line][vcol], col.y, col.x, attr.copy());
					t.wide = iswidechar;
					t.narrow = isnarrow;
					t.isL2R = !isrev;
					t.visualfieldoffset = runvoffset;
					if (line > 0 || t.col > linecoords[line].x)
						t.getAttributes().setBoxLeft(false);
				}
				runend = npos;
				// The run's implicit end grows by this character's UTF-16 length.
				t.implicitendfieldoffset += npos - pos;

				// A tab moves to the next multiple of 8 from tabcol, e.g. from tabcol 5 it
				// advances 3.
				int vadv;
				int coladv;
				if (istab)
				{
					// move to next tab stop
					coladv = vadv = ((tabcol + 8) & ~7) - tabcol;
				}
				else
				{
					// A wide character takes two screen columns, but the visual map position
					// advances two only for double-byte fields.
					coladv = iswidechar ? 2 : 1;
					vadv = attr.isDoublebyte() ? 2 : 1;
				}
				vcell.x += vadv;
				col.x += coladv;
				tabcol += coladv;
			}

			if (t != null)
			{
				t.numcells = col.x - t.col;
				runvoffset += t.numcells;
				t.setVisualText(strusingplatform.substring(runstart, runend));
				if (line < numlines - 1 || t.getLastCol() < linecoords[line].x + linelengths[line] - 1)
					t.getAttributes().setBoxRight(false);
				runs.add(t);
				padding[line] = lastcol - col.x;
				runstart = runend;
			}

			// The last cell holding text on this line, before any fill run is counted.
			this.lastcol[line] = col.x - 1;

			// Run for the remaining empty cells of the line
			if (col.x <= lastcol && (terminateoffset == -1 || terminateoffset >= runstart))
			{
				// The fill run starts at the implicit offset just after the last placed character
				// and never has a left box edge.
				TextRun fill = new TextRun(implicitoffsets[line] + runstart, col.y, col.x, attr.copy());
				fill.narrow = false;
				fill.visualfieldoffset = runvoffset;
				fill.getAttributes().setBoxLeft(false);
				if (line < numlines - 1)
					fill.getAttributes().setBoxRight(false);
				// On a non-last line the fill ends where the next line starts. In the line "hello
				// " whose next line starts at 6, the fill starts at 5 and spans one cell.
				if (terminateoffset != -1)
				{
					fill.implicitendfieldoffset = terminateoffset;
					fill.numcells = terminateoffset - fill.implicitfieldoffset;
					if (fill.wide)
						fill.numcells *= 2;
					padding[line] = lastcol - fill.getLastCol();
				}
				else
				{
					fill.numcells = lastcol - col.x + 1;
					int n = fill.numcells;
					if (fill.wide)
						n /= 2;
					fill.implicitendfieldoffset = fill.implicitfieldoffset + n;
				}
				// A fill of zero cells is dropped, and lastcol then stays at the text's end.
				if (fill.numcells > 0)
				{
					runs.add(fill);
					this.lastcol[line] = fill.col + fill.numcells - 1;
				}
			}

			// A newline-terminated line reports no padding.
			if (hasnewline[line])
				padding[line] = 0;
			return;
		}

		// No text on this line, one run covers the whole line
		t = new TextRun(implicitoffsets[line], col.y, col.x, attr.copy());
		// No text on this line: one run covers every cell from the start column, and the whole
		// line counts as padding.
		t.narrow = false;
		t.visualfieldoffset = voffset;
		t.numcells = lastcol - col.x + 1;
		// A run is given at least one cell even when the start column lies past the last cell.
		if (t.numcells < 1)
		{
			System.err.println("WARNING: zero-length run!");
			t.numcells = 1;
		}
		int n = t.numcells;
		if (t.wide)
			n /= 2;
		t.implicitendfieldoffset = t.implicitfieldoffset + n;
		if (line > 0)
			t.getAttributes().setBoxLeft(false);
		if (line < numlines - 1)
			t.getAttributes().setBoxRight(false);
		runs.add(t);
		padding[line] = linelengths[line];
	}

	private void buildRuns() throws JavartException
	{
		// Never rebuild
		if (vruns != null)
			return;
		
		ArrayList runs = new ArrayList();

		// Build runs for each line of the string
		if (implicitoffsets == null)
			wrapValue();
		
		// Still null here only if wrapValue did not set the offsets; there is then nothing to
		// build.
		if (implicitoffsets == null)
			return;

		// Leading blanks get no runs of their own unless the field is underlined or reverse video.
		boolean emptycheck = !attr.isUnderline() && !attr.isReverse();

		int voffset = 0;

		// For each line, call build runs on the value to fill the
		// cells of that line
		for (int line = 0; line < numlines; line++)
		{
			// A clone is passed so that advancing the start cell does not move the line's stored
			// origin.
			Point xcol = (Point)linecoords[line].clone();
			int lastcell = xcol.x + linelengths[line] - 1;
			int terminateoffset = -1;
			// Every line except the last bounds its fill run by the next line's implicit start;
			// the last line uses -1.
			if (line < numlines - 1)
				terminateoffset = implicitoffsets[line + 1];
			
			buildRunsForSingleLine(runs, line, xcol, lastcell, terminateoffset, voffset, emptycheck);
			// voffset is the running total of the line lengths, the visual offset of the next
			// line's first cell.
			voffset += linelengths[line];
		}	
		// Runs are added in line order and character order; setRuns sorts them.
		setRuns(runs);
	}
	
	private void setRuns(ArrayList vruns) throws JavartException
	{
		// Collections.sort is stable, so runs that share a visual offset keep their implicit order
		// after the second sort.
		Collections.sort(vruns, new CompareRunImplicitPosition());
		iruns = new ArrayList(vruns);
		
		// The list passed in is sorted in place and kept as the visual-order list; iruns is a
		// separate list holding the same runs.
		Collections.sort(vruns, new CompareRunVisualPosition());
		this.vruns = vruns;

		// Overflow means the runs end before the trimmed value does, or the last line's visible
		// text ends before the value's last index.
		overflow = (((TextRun)iruns.get((iruns.size())-1)).implicitendfieldoffset < trimlength) || getLastVisibleImplicitOffset() < implicitvalue.length()-1;
	}
	
	public ArrayList getVisualRuns() throws JavartException
	{
		return getVisualRuns(/*filled*/true);
	}
	
	/**
	 * Runs are built on the first call; later calls return the same list.
	 */
	public ArrayList getVisualRuns(boolean filled) throws JavartException
	{
		if (vruns == null)
			buildRuns();
		return vruns;
	}

	public ArrayList getImplicitRuns() throws JavartException
	{
		if (iruns == null)
			buildRuns();
		return iruns;
	}

	/**
	 * Orders runs by ascending implicit start offset.
	 */
	private static class CompareRunImplicitPosition implements Comparator
	{
		public int compare(Object o1, Object o2)
		{
			TextRun t1 = (TextRun) o1;
			TextRun t2 = (TextRun) o2;
			
			return t1.implicitfieldoffset - t2.implicitfieldoffset;
		}
	}

	/**
	 * Orders runs by ascending visual offset within the field.
	 */
	private static class CompareRunVisualPosition implements Comparator
	{
		public int compare(Object o1, Object o2)
		{
			TextRun t1 = (TextRun) o1;
			TextRun t2 = (TextRun) o2;
			
			return t1.visualfieldoffset - t2.visualfieldoffset;
		}
	}
	
	/**
	 * The last run in implicit order gives the cell of the value's end: its last column on its
	 * row.
	 */
	public synchronized Point getCellForLastImplicitCharacter() throws JavartException
	{
		if (getImplicitRuns() == null)
			return null;
		
		TextRun tr = (TextRun)iruns.get(iruns.size()-1);
		return new Point(tr.getLastCol(), tr.row);
	}
	
	/**
	 * The last cell counts as empty when the last visual run does not end there, or when that run
	 * is blank.
	 */
	public boolean isLastVisualCellEmpty() throws JavartException
	{
		if (getVisualRuns() == null)
			return true;
		
		TextRun z = (TextRun)vruns.get(vruns.size()-1);
		Point p = (Point)linecoords[numlines-1].clone();
		p.x += linelengths[numlines-1]-1;
		
		int lastcol0 = z.getLastCol();

		if (p.y != z.row || p.x != lastcol0)
			return true;

		// String.trim drops only chars up to ' ', so an ideographic blank needs the separate check
		// below.
		if (z.getVisualText().trim().length() == 0)
			return true;
		
		// a wide blank is also empty
		if (z.wide && z.getVisualText().charAt(0) == '\u3000')
			return true;

		return false;
	}

	/**
	 * Number of cells up to and including the last non-blank run
	 */
	public int getCellsSpanned() throws JavartException
	{
		// Scans runs backwards from the end, skipping blank runs including wide ideographic
		// blanks, and returns the cell just past the last non-blank run. It returns 0 when every
		// run is blank.
		if (getVisualRuns() == null)
			return -1;
		
		for (int i=vruns.size()-1; i >= 0; i--)
		{
			TextRun z = (TextRun)vruns.get(i);
			// Dont include the trailing cell if its blank
			if (z.getVisualText().trim().length() > 0)
			{
				// skip wide blanks
				if (z.wide && z.getVisualText().charAt(0) == '\u3000')
				{
					continue;
				}
				int cellpos = z.visualfieldoffset;
				
				GenericField curfield = (emulator != null) ? emulator.getCurrentField() : null;
				// For a reversed field the position is mirrored. For example, with a length of 20
				// and cellpos 3, the result is 16. With no emulator there is no current field.
				if (curfield != null && curfield.isFieldReversed())
					cellpos = curfield.getLength() - cellpos - 1;
				// The result counts cells, e.g. a run at visual offset 4 spanning 2 cells gives 6.
				return cellpos + z.numcells;
			}
		}
		return 0;
	}
	
	/**
	 * Scans in visual order and stops early at the first run that compares greater, which relies
	 * on vruns being sorted.
	 */
	public TextRun getRunAtCell(int row, int col) throws JavartException
	{
		if (getVisualRuns() == null)
			return null;
		for (Iterator it = vruns.iterator(); it.hasNext();)
		{
			TextRun r = (TextRun)it.next();
			int res = r.compareToVisualPosition(row,col);
			if (res == 0)
				return r;
			else if (res > 0)
				return null;
		}
		return null;
	}
	
	/**
	 * Returns the run holding the cell or, when the cell falls in a gap, the run just before it.
	 * It returns null when the cell lies after every run.
	 */
	public TextRun getRunClosestToCell(int row, int col) throws JavartException
	{
		if (getVisualRuns() == null)
			return null;
		TextRun r = null;
		for (Iterator it = vruns.iterator(); it.hasNext();)
		{
			TextRun pr = r;
			r = (TextRun)it.next();
			int res = r.compareToVisualPosition(row,col);
			if (res == 0)
				return r;
			if (res > 0)
				return pr;
		}
		return null;
	}
	
	/**
	 * Find run containing implicit offset
	 */
	public TextRun getRunAtImplicitOffset(int ioffset) throws JavartException
	{
		if (getImplicitRuns() == null || ioffset == -1)
			return null;
		for (Iterator it = iruns.iterator(); it.hasNext();)
		{
			TextRun r = (TextRun)it.next();
			int res = r.compareToImplicitPosition(ioffset);
			if (res == 0)
				return r;
			else if (res > 0)
				return null;
		}
		return null;
	}
	
	/**
	 * Find run containing implicit offset, or the closest run before it
	 */
	public TextRun getRunClosestToImplicitOffset(int ioffset) throws JavartException
	{
		if (ioffset == -1 || getImplicitRuns() == null)
			return null;
		TextRun r = null;
		for (Iterator it = iruns.iterator(); it.hasNext();)
		{
			TextRun pr = r;
			r = (TextRun)it.next();
			int res = r.compareToImplicitPosition(ioffset);
			if (res == 0)
				return r;
			if (res > 0)
				return pr;
		}
		// Unlike the cell lookup, an offset past every run gives the last run.
		return r;
	}
	
	/**
	 * Find run containing visual offset
	 */
	public TextRun getRunAtVisualOffset(int voffset) throws JavartException
	{
		if (voffset == -1 || getVisualRuns() == null)
			return null;
		for (Iterator it = vruns.iterator(); it.hasNext();)
		{
			TextRun r = (TextRun)it.next();
			int res = r.compareToVisualOffset(voffset);
			if (res == 0)
				return r;
			else if (res > 0)
				return null;
		}
		return null;
	}
	
	/**
	 * Find run containing visual offset, or the closest run before it
	 */
	public TextRun getRunClosestToVisualOffset(int voffset) throws JavartException
	{
		if (voffset == -1 || getVisualRuns() == null)
			return null;
		TextRun r = null;
		for (Iterator it = vruns.iterator(); it.hasNext();)
		{
			TextRun pr = r;
			r = (TextRun)it.next();
			int res = r.compareToVisualOffset(voffset);
			if (res == 0)
				return r;
			if (res > 0)
				return pr;
		}
		// An offset past every run gives the last run.
		return r;
	}

	/**
	 * Classifies the value once: only wide characters makes it double-byte, wide mixed with normal
	 * makes it multibyte, and anything else leaves the attributes as they were. In every case the
	 * result is then marked known.
	 */
	public void setMultibyteAttributes()
	{
		if (attr.isMultibyteKnown())
			return;

		boolean isWide = false;
		boolean isNormal = false;

		BreakIterator itr = BreakIterator.getCharacterInstance();
		itr.setText(implicitvalue);
		int boundary = itr.first();
		int pos = boundary;
		boundary = itr.next();
		String z;
		// Scanning ends as soon as both a wide and a non-wide character have been seen.
		while (boundary != BreakIterator.DONE && (!isWide || !isNormal))
		{
			z = implicitvalue.substring(pos, boundary);
			if (isWideChar(z))
				isWide = true;
			else
				isNormal = true;
			pos = boundary;
			boundary = itr.next();
		}

		if (isWide)
		{
			if (isNormal)
				attr.setIsMultibyte(true);
			else
				attr.setIsDoublebyte(true);
		}
		attr.setIsMultibyteKnown(true);
	}
	
	private int visualOffsetToImplicitOffset(int voffset) throws JavartException
	{
		if (voffset == -1 || getImplicitRuns() == null)
			return -1;
		
		TextRun r = null;
		int col;
		
		// An offset inside a run is converted through that run, using the column it falls on.
		r = getRunClosestToVisualOffset(voffset);
		if (r != null && r.compareToVisualOffset(voffset) == 0)
		{
			col = r.col + (voffset - r.visualfieldoffset);
			return r.columnToImplicitOffset(col);
		}
		// Otherwise the offset is located by line, counting from the line's first cell.
		int line = getLineForVisualOffset(voffset);
		if (line < 0)
			return -1;
		int startv = visualoffsets[line];
		startv = voffset - startv;
		// After a run on the same row, counting continues from the implicit offset following that
		// run. With the line at x = 10, a run ending at column 14 and an in-line offset of 7, the
		// result is two past that following offset.
		if (r != null && r.row == linecoords[line].y)
		{
			// r does not contain the offset, so continue from the implicit
			// position following r
			int lastpos = r.getLastCol() - linecoords[line].x;
			int difffromlast = startv - lastpos - 1;
			return r.getFollowingImplicitOffset() + difffromlast;
		}
		else
		{
			return implicitoffsets[line] + startv;
		}
	}
	
	/**
	 * Moves a column to the first cell of the character under it; a cell with no run is returned
	 * unchanged.
	 */
	public int adjustToFirstCharColumn(int row, int col) throws JavartException
	{
		TextRun r = getRunAtCell(row, col);
		if (r == null)
			return col;
		return r.adjustToFirstCharColumn(col);
	}
	
	/**
	 * Splits the value at a visual position: pre gets the implicit text before it, post the rest.
	 * A position that cannot be converted puts the whole value in pre and leaves post empty.
	 */
	public void splitValue(int pos, StringBuffer pre, StringBuffer post) throws JavartException
	{
		pre.setLength(0);
		post.setLength(0);
		int ioffset = visualOffsetToImplicitOffset(pos);
		if (ioffset >= 0 && ioffset <= implicitvalue.length())
		{
			pre.append(implicitvalue.substring(0,ioffset));
		}
		else
		{
			pre.append(implicitvalue);
		}
		if (implicitvalue.length() > pre.length())
			post.append(implicitvalue.substring(pre.length()));
	}

	public String getImplicitCharacter(int pos)
	{
		if (pos < 0 || pos >= implicitvalue.length())
			return null;
		
		BreakIterator itr = BreakIterator.getCharacterInstance();
		itr.setText(implicitvalue);
		
		int b = pos;
		// A position inside a multi-char character is moved back to that character's start, so the
		// whole character is returned.
		boolean is = itr.isBoundary(pos);
		if (is)
			b = pos;
		else
			b = itr.preceding(pos);

		int e = itr.following(b);
		if (e == BreakIterator.DONE)
			return null;
		
		return implicitvalue.substring(b, e);
	}
	
	/**
	 * Single-byte and double-byte fields answer directly. Multibyte fields use the wide flag of
	 * the run at the offset, and false when no run holds it.
	 */
	public boolean implicitIsWide(int pos) throws JavartException
	{
		if (pos < 0)
			return false;
		if (attr.isSinglebyte())
			return false;
		if (attr.isDoublebyte())
			return true;
		TextRun tr = getRunAtImplicitOffset(pos);
		return (tr == null) ? false : tr.wide; 
	}
	
	/**
	 * Offsets that are negative or outside every run count as left-to-right.
	 */
	public boolean implicitIsL2R(int pos) throws JavartException
	{
		if (pos < 0)
			return true;
		TextRun tr = getRunAtImplicitOffset(pos);
		if (tr != null && !tr.isL2R)
			return false;
		else
			return true;
	}
	
	/**
	 * Finds the last line starting at or before the offset, and returns -1 if the offset lies at
	 * or past that line's start plus its length in cells.
	 */
	private int getLineForImplicitOffset(int offset)
	{
		for (int i = (numlines-1); i >= 0; i--)
		{
			if (implicitoffsets[i] <= offset)
			{
				if (implicitoffsets[i]+linelengths[i] > offset)
				{
					return i;
				}
				return -1;
			}
		}
		return -1;
	}

	/**
	 * An offset inside a run is converted by the run. Otherwise it is placed after the closest
	 * preceding run on its row, or counted from the line's first cell.
	 */
	public Point implicitOffsetToVisualPosition(int ioffset) throws JavartException
	{
		TextRun tr = getRunAtImplicitOffset(ioffset); 
		if (tr != null)
			return new Point(tr.implicitOffsetToColumn(ioffset), tr.row);
		
		int line = getLineForImplicitOffset(ioffset);
		if (line < 0)
			return null;
		
		int startrow = linecoords[line].y;
		int startcol = linecoords[line].x;
		int startoff = implicitoffsets[line];
		
		tr = getRunClosestToImplicitOffset(ioffset);
		int offsetfromstart;
		if (tr!= null && tr.row == startrow)
		{
			startcol = tr.col+tr.numcells;
			offsetfromstart = ioffset-tr.implicitendfieldoffset;			
		}
		else
		{
			offsetfromstart = ioffset-startoff;
		}
		// Double-byte positions take two cells, so 3 positions past the start move 6 columns.
		int v = attr.isDoublebyte() ? 2 : 1;
		return new Point(startcol + (v*offsetfromstart), startrow);
	}
	
	private int getLineForVisualPosition(int row, int col)
	{
		for (int i = 0; i < numlines; i++)
		{
			Point p = new Point(linecoords[i]);
			if (p.y == row && p.x <= col && col < p.x + linelengths[i])
			{
				return i;
			}
		}
		return -1;
	}
	
	private int getLineForVisualOffset(int offset)
	{
		for (int i = 0; i < numlines; i++)
		{
			if (offset < linelengths[i])
				return i;
			offset -= linelengths[i];
		}
		return -1;
	}
	
	/**
	 * A cell without a run is converted by counting from the end of the closest run on that row,
	 * or from the line's start. The count is halved for double-byte fields; e.g. column 17 after a
	 * run ending at 12 gives 4 single-byte positions or 2 double-byte ones.
	 */
	public int visualPositionToImplicitOffset(int row, int col) throws JavartException
	{
		TextRun tr = getRunAtCell(row, col);
		if (tr != null)
			return tr.columnToImplicitOffset(col);
		
		int line = getLineForVisualPosition(row, col);
		if (line < 0)
			return -1;
		
		int startoff = implicitoffsets[line];
		int startcol = col-linecoords[line].x;
		
		tr = getRunClosestToCell(row, col);
		if (tr!= null && tr.row == row)
		{
			startoff = tr.getFollowingImplicitOffset();
			startcol = col-tr.getLastCol()-1;
		}
		int v = attr.isDoublebyte() ? 2 : 1;
		return startoff + (startcol/v);
	}

	/**
	 * Converts the last column of the last implicit run back to an implicit offset.
	 */
	public int getLastImplicitOffset() throws JavartException
	{
		getImplicitRuns();
		Point p = getCellForLastImplicitCharacter();
		TextRun r = (TextRun)iruns.get(iruns.size()-1);
		return r.columnToImplicitOffset(p.x);
	}
	
	/**
	 * The last line's start plus its visual length, minus one. If the last line starts past the
	 * value's end, the value's last index is used instead.
	 */
	public int getLastVisibleImplicitOffset() throws JavartException
	{
		getImplicitRuns();
		int l = implicitoffsets[numlines-1];
		if (l < implicitvalue.length())
			l += (visualLines[numlines-1].length()-1);
		else
			l = implicitvalue.length()-1;
		return l;
	}
	
	/**
	 * The field's final cell: the last column of the last line.
	 */
	public Point getLastCell()
	{
		Point p = new Point(linecoords[numlines-1]);
		p.x += linelengths[numlines-1]-1;
		return p;
	}
	
	public boolean containsCell(int row, int col)
	{
		for (int i = 0; i < numlines; i++)
		{
			if (linecoords[i].y == row && linecoords[i].x <= col && col < linecoords[i].x + linelengths[i])
				return true;
		}
		return false;
	}
	
	/**
	 * Meaningful only after runs are built, since setRuns computes it.
	 */
	public boolean isOverflow()
	{
		return overflow;
	}
	
	/**
	 * The last cell used on the line; before runs are built this is the line's starting column.
	 */
	public int getMaxCol(int line)
	{
		return lastcol[line];
	}

	/**
	 * Tab stops fall every 8 cells from the line's start: a cell 5 past the start goes to 8.
	 */
	public Point getNextTabStop(Point p)
	{
		int line = getLineForVisualPosition(p.y, p.x);
		if (line < 0)
			return null;

		int c = p.x - linecoords[line].x;
		c = (c + 8) & ~7;
		int newcol = linecoords[line].x + c;

		int lastc;
		
		// On a newline-terminated line the stop must lie within the text's last cell; otherwise
		// anywhere within the line.
		if (hasnewline[line])
			lastc = lastcol[line];
		else
			lastc = linecoords[line].x+linelengths[line]-1;
		// A stop past that limit moves to the first cell of the next line, or gives null on the
		// last line.
		if (newcol > lastc)
		{
			if (line >= numlines-1)
				return null;
			++line;
			newcol = linecoords[line].x;
		}
		
		return new Point(newcol, linecoords[line].y);
	}
	
	// Get the value with each line padded with its filler spaces
	public String getPaddedValue() throws JavartException
	{
		// Rebuilds the value line by line, padding each short line with blanks. A double-byte
		// field uses one ideographic space per two padding cells.
		StringBuffer sb = new StringBuffer();

		int offamt;
		int spchar;
		if (attr.isDoublebyte())
		{
			offamt = 2;
			spchar = 0x3000;
		}
		else
		{
			offamt = 1;
			spchar = 0x20;
		}

		getImplicitRuns();
		for (int i = 0; i < numlines; i++)
		{
			// Each line's implicit text runs from its start to the next line's start; lines
			// starting past the value's end contribute nothing.
			String implicitpartcpy;
			
			// Get the implicit text of this line
			if (i < numlines-1 && implicitoffsets[i+1] <= implicitvalue.length())
				implicitpartcpy = implicitvalue.substring(implicitoffsets[i],implicitoffsets[i+1]);
			else
			{
				if (implicitoffsets[i] <= implicitvalue.length())
					implicitpartcpy = implicitvalue.substring(implicitoffsets[i]);
				else
					implicitpartcpy = "";
			}
		
			sb.append(implicitpartcpy);
			// Padding is added to an empty line, or to a line shorter than its length that does
			// not end in a newline.
			if (implicitpartcpy.length() < 1 || (implicitpartcpy.length() < linelengths[i]) && implicitpartcpy.charAt(implicitpartcpy.length()-1) != '\n')
			{
				// For example, 4 padding cells in a double-byte field add 2 ideographic spaces.
				for (int j = 0; j < padding[i]; j += offamt)
				{
					sb.append((char)spchar);
				}
			}
		}
		return sb.toString();
	}

	public boolean isMultibyte()
	{
		return attr.isMultibyte();
	}
	
	public boolean isDoublebyte()
	{
		return attr.isDoublebyte();
	}

	
	/**
	 * Prints the string to standard output with newline, tab and carriage return escaped. A
	 * closing '|' shows where trailing blanks end.
	 */
	private void dumpstring(String str)
	{
		System.out.print("Val=");
		for (int k = 0; k < str.length(); k++)
		{
			char ch = str.charAt(k);
			switch (ch)
			{
			case '\n':
				System.out.print("\\n");
				break;
			case '\t':
				System.out.print("\\t");
				break;
			case '\r':
				System.out.print("\\r");
				break;
			default:
				System.out.print(ch);
			}
		}
		System.out.println("|");
	}
	
	/**
	 * Needs wrapValue to have run, since it prints each line's visual text and offsets.
	 */
	public void dumpState()
	{
		System.out.println();
		dumpstring(implicitvalue);
		for (int i = 0; i < numlines; i++)
		{
			System.out.println("Line " + (i+1));
			dumpstring(visualLines[i]);
			System.out.println(" pos=(" + linecoords[i].y +
			                 "," + linecoords[i].x + ") len=" + linelengths[i] +
							 " ioff=" + implicitoffsets[i] + " lastcol=" + lastcol[i] + " nl=" + hasnewline[i]);
		}
	}
	
	/**
	 * Builds a throwaway layout with multibyte attributes and no emulator. Its bidi transform
	 * therefore takes the one-to-one path and leaves the text unchanged.
	 */
	public static int getDisplayWidth(String value) throws JavartException
	{
		Program p = GenericEmulator.getEmulator().getApp();
		GenericTextLayout c = new GenericTextLayout(p, value);
		c.attr = new TextAttributes();
		c.attr.setIsMultibyte(true);
		c.attr.setIsMultibyteKnown(true);
		return c.getDisplayWidth();
	}
	
	/**
	 * Counts display cells after the bidi transform: two for a wide character, one for any other,
	 * tabs included.
	 */
	public int getDisplayWidth() throws JavartException
	{
		String bidiStr = doBidiTransform(implicitvalue);
		if (bidiStr == null || bidiStr.length() == 0)
			return 0;

		BreakIterator bi = BreakIterator.getCharacterInstance();
		bi.setText(bidiStr);
		int b = bi.first();
		int e1 = bi.following(b);
		int cells = 0;
		while (e1 != BreakIterator.DONE)
		{
			// Only the first char of each character decides its width.
			cells += ((isWideChar(bidiStr.substring(b, e1)) ? 2 : 1));
			b = e1;
			e1 = bi.next();
		}
		return cells;
	}
	
	/**
	 * Returns a name for a case format; unrecognized values are reported as DEFAULT.
	 */
	public static String getCaseFormatName(int format)
	{
		switch (format)
		{
		case GenericTextLayout.CASE_UPPER:
			return "UPPER";
		case GenericTextLayout.CASE_LOWER:
			return "LOWER";
		default:
			return "DEFAULT";
		}
	}
}
