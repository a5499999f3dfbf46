package com.ibm.javart.v6.forms.common;

import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.JavartMissingResourceException;
import com.ibm.javart.v6.cso.CSOBidiConversionTable;
import com.ibm.javart.v6.cso.CSOBidiConverter;
import com.ibm.javart.calls.bidi.ArabicOptionSet;
import com.ibm.javart.calls.bidi.BidiFlagSet;
import com.ibm.javart.calls.bidi.BidiText;
import com.ibm.javart.calls.bidi.BidiTransform;
import com.ibm.javart.v6.server.ServerApp;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/**
 * This class handles layout issues for the contents of a text field.
 * 
 * It is responsible for calculating the following when there is no window
 * scrolling taking place:
 * 
 * 1) split up the value into runs 2) calculate Bidi ordering (if applicable) 3)
 * word wrap (if applicable) 4) calculate cursor position
 * 
 * It is not responsible for calculating the following:
 * 
 * 1) the attributes associated with each character 2) scroll bar size & position
 * 3) the actual window scrolling for large values 4) edit operations like
 * inserting or deleting characters in the middle of field
 * 
 * The implicitoffsets array indicates where each line starts in the value. The
 * length of the substring on a line depends on where the next line starts. The
 * final substring runs to the end of the value.
 * 
 * The linelengths array is the number of cells available on each line. If the
 * line length is greater than the substring length, some whitespace is added to
 * just before the end of the line.
 */
public class GenericTextLayout
{
    /**
     * Used for controlling bidi debugging.
     */
    public static boolean debuggingbidi = false;
    /**
     * Used for controlling wide character debugging.
     */
    public static boolean debuggingwide = false;

    /**
     * Used for setting the word wrap attribute
     */
    public static final int WORDWRAP_YES = 1;
    /**
     * Used for setting the word wrap attribute
     */
    public static final int WORDWRAP_NO = 2;
    /**
     * Used for setting the word wrap attribute
     */
    public static final int WORDWRAP_COMPRESS = 3;

    /**
     * Used to set the attributes on a text field
     */
    public static final int ALIGN_NONE = 1;
    /**
     * Used to set the attributes on a text field
     */
    public static final int ALIGN_LEFT = 2;
    /**
     * Used to set the attributes on a text field
     */
    public static final int ALIGN_RIGHT = 3;
    /**
     * Used to set the attributes on a text field
     */
    public static final int ALIGN_CENTER = 4;

    /**
     * Used to set the attributes on a text field
     */
    public static final int CASE_DEFAULT = 1;
    /**
     * Used to set the attributes on a text field
     */
    public static final int CASE_UPPER = 2;
    /**
     * Used to set the attributes on a text field
     */
    public static final int CASE_LOWER = 3;

    /**
     * Classifies each UTF-16 char as narrow, normal or wide by comparing its width in a 10-point
     * monospaced font against the width of 'W'. Results are cached per JVM in a table indexed by
     * char value.
     */
    private final static class CharWidths
    {
        private final static byte W_UNKNOWN = 0;
        private final static byte W_NORMAL = 1;
        private final static byte W_NARROW = 2;
        private final static byte W_WIDE = 3;

        /**
         * One byte per char value, 0x10000 entries. Zero (W_UNKNOWN) means not yet measured, so
         * the table fills lazily.
         */
        private final static byte[] widths = new byte[0x10000];
        private static int wwidth = -1;

        public static boolean isWideCharacter(char ch)
        {
            return width(ch) == W_WIDE;
        }

        public static boolean isNarrowCharacter(char ch)
        {
            return width(ch) == W_NARROW;
        }

        public static boolean isNormalWidthCharacter(char ch)
        {
            return width(ch) == W_NORMAL;
        }

        /**
         * Measures on first use only. After findWidths runs, every entry in the char's block is
         * non-zero, so later lookups never measure again.
         */
        private static byte width(char ch)
        {
            byte w = widths[ch];

            if (w != W_UNKNOWN)
                return w;

            findWidths(ch);
            return widths[ch];
        }

        /**
         * Measures the whole 1024-char block that contains ch in one pass, so one image and font
         * setup serves a thousand lookups.
         */
        private static void findWidths(char ch)
        {
            // Divide up all characters into blocks of 1024.
            // We'll check characters one block at a time.
            int count = (1 << 10);
            // Rounds down to the block boundary. For example, ch 0x4E2D gives start 0x4C00, and
            // the loop covers 0x4C00 through 0x4FFF.
            int start = count * (ch / count);
            BufferedImage image = new BufferedImage(100, 100,
                    BufferedImage.TYPE_3BYTE_BGR);
            Graphics gc = image.getGraphics();
            Font font = new Font("monospaced", Font.PLAIN, 10);
            gc.setFont(font);
            FontMetrics fm = gc.getFontMetrics();
            // 'W' is the reference width. Anything equal to it counts as normal, so in a
            // monospaced font most Latin characters land on W_NORMAL.
            wwidth = fm.charWidth('W');
            for (int ii = 0; ii < count; ++ii)
            {
                char thech = (char) (start + ii);
                int cwidth = fm.charWidth(thech);
                if (cwidth < wwidth)
                    widths[thech] = W_NARROW;
                else if (cwidth > wwidth)
                    widths[thech] = W_WIDE;
                else
                    widths[thech] = W_NORMAL;
            }
        }
    }

    // parent: server connection, handle for bidi calls
    private ServerApp serverapp = null;

    // the implicit value of the entire field
    private String implicitvalue = "";

    // the set of attributes for this instance
    private TextAttributes attr = null;

    // the length of the string not counting trailing spaces
    // (used in overflow calculations)
    private int trimlength = 0;

    // how many lines are there?
    private int numlines = 0;
    // where does each line start in the implicit value?
    private int[] implicitoffsets = null;
    // where does each line start in the visual (i.e. displayable) value?
    private int[] visualoffsets = null;
    // the number of displayable cells on each line
    private int[] linelengths = null;
    // the amount of padding added to each line
    private int[] padding = null;
    // the upper left position of each line
    private Point[] linecoords = null;

    // for a given line, are implicit offsets converted to the visual
    // (i.e. displayable) equivalent. This particular array needs to be
    // two-dimensional because a single line can be made up of two or more arrays
    private int[][] i2vMaps = null;
    // for a given line, are cell offsets converted to the implicit equivalent.
    // This particular array needs to be two-dimensional because a single line
    // can be made up of two or more arrays
    private int[][] v2iMaps = null;

    // string values for each line, once they've gone through doBidiTransform.
    private String[] visualLines = null;
    // Does a given line contain a newline character?
    private boolean[] hasnewline = null;
    // what cell does the last character on a line wind up on
    private int[] lastcol = null;

    // cached value for i2vMap from last transform
    private int[] lasti2vMap = null;
    // cached value for v2iMap from last transform
    private int[] lastv2iMap = null;

    // the collection of runs upon which all future operations are done
    // ordered by implicit offset
    private ArrayList iruns = null;
    // ordered by visual offset
    private ArrayList vruns = null;
    // is the last character not at the end of the value?
    private boolean overflow = false;
    // how should this field be wrapped
    private int wordwrap = 0;

    /**
     * Orders runs by implicit (logical) offset. The subtraction cannot overflow because offsets
     * are non-negative string positions.
     */
    private static class CompareRunImplicitPosition implements Comparator
    {
        public int compare(Object o0, Object o1)
        {
            TextRun run0 = (TextRun) o0;
            TextRun run1 = (TextRun) o1;
            return run0.implicitfieldoffset - run1.implicitfieldoffset;
        }
    }

    /**
     * Orders runs by visual field offset, the cell position counted across all lines.
     */
    private static class CompareRunVisualPosition implements Comparator
    {
        public int compare(Object o0, Object o1)
        {
            TextRun run0 = (TextRun) o0;
            TextRun run1 = (TextRun) o1;
            return run0.visualfieldoffset - run1.visualfieldoffset;
        }
    }

    /**
     * Constructor
     * 
     * @param app
     *            the server connection
     * @param value
     *            the implicit value
     */
    public GenericTextLayout(ServerApp app, String value)
    {
        super();

        serverapp = app;
        implicitvalue = value;
    }

    /**
     * Another constructor.
     * 
     * @param app
     *            the server connection
     * @param value
     *            the implicit value
     * @param linelengths
     *            the number of displayable cells on each line
     * @param linecoords
     *            the upper left position of each line
     * @param attr
     *            the set of attributes for this field
     * @param wordwrap
     *            how should this field be wrapped
     */
    public GenericTextLayout(ServerApp app, String value, int[] linelengths, Point[] linecoords, TextAttributes attr, int wordwrap)
    {
        // Every per-line array takes its size from linelengths, so linecoords must have at least
        // as many entries.
        this(app, value);
        numlines = linelengths.length;
        this.linelengths = linelengths;
        this.linecoords = linecoords;

        // Before runs are built, each line's last column defaults to its starting column.
        lastcol = new int[numlines];
        for (int ii = 0; ii < numlines; ++ii)
            lastcol[ii] = this.linecoords[ii].x;

        this.attr = attr;

        // Word wrap only means something with more than one line. A single-line field is always
        // treated as WORDWRAP_NO.
        this.wordwrap = (numlines > 1 ? wordwrap : WORDWRAP_NO);
        padding = new int[numlines];
        implicitoffsets = null;
        visualoffsets = null;
        // trimlength ends just after the last character that is neither an ASCII space nor an
        // ideographic space (U+3000). For "ab  " it is 2, and for an all-space value it is 0.
        // setRuns compares it with the last run to decide overflow.
        trimlength = value.length();

        // Calculate the position of the last significant character in the
        // value. Ignore trailing ASCII or ideographic spaces
        while (trimlength > 0)
        {
            char ch = value.charAt(trimlength - 1);
            if (ch != ' ' && ch != 0x3000)
                break;

            --trimlength;
        }
    }

    /**
     * How many cells are available across all lines?
     */
    public int getLength()
    {
        int length = 0;

        for (int ii = 0; ii < numlines; ++ii)
        {
            length += linelengths[ii];
        }

        return length;
    }

    /**
     * Word wrap this value.
     * 
     * @throws JavartException
     */
    private void wrapValue() throws JavartException
    {
        // Fits the implicit value onto the lines. For each line it finds the longest prefix whose
        // visual form fits in linelengths[ii] cells. It fills implicitoffsets, visualoffsets,
        // visualLines, i2vMaps, v2iMaps and hasnewline.
        String delimiters = " \u3000";
        String isoExceptions = delimiters + '\n' + '\t';
        int implicitlen = implicitvalue.length();
        // An empty value is handled as non-wrapping even when word wrap is requested.
        boolean ww = (wordwrap != WORDWRAP_NO && implicitlen > 0);

        // In non-word wrap mode, replace control characters with a '?'
        BreakIterator bi = BreakIterator.getCharacterInstance();
        bi.setText(implicitvalue);
        int chstart = bi.first();
        StringBuffer massagedvalue = null;
        // This loop runs only when not wrapping. In that mode every ISO control character,
        // including tab and newline, becomes '?', so the no-wrap layout never sees a control
        // character. The copy is started lazily, so a value without control characters is not
        // rebuilt.
        while (!ww && chstart != BreakIterator.DONE)
        {
            int chend = bi.next();
            if (chend == BreakIterator.DONE)
                break;

            String ch = implicitvalue.substring(chstart, chend);
            if (Character.isISOControl(ch.charAt(0))
                    && (!ww || isoExceptions.indexOf(ch.charAt(0)) == -1))
            {
                if (massagedvalue == null)
                {
                    massagedvalue = new StringBuffer();
                    if (chstart > 0)
                        massagedvalue.append(implicitvalue.substring(0,
                                chstart));
                }

                massagedvalue.append('?');
            }
            else
            {
                if (massagedvalue != null)
                    massagedvalue.append(ch);
            }

            chstart = chend;
        }

        // Once characters have been replaced, the iterator must be re-pointed at the new value.
        // Otherwise the offsets below would refer to the old text.
        if (massagedvalue != null)
        {
            implicitvalue = massagedvalue.toString();
            implicitlen = implicitvalue.length();
            bi.setText(implicitvalue);
        }

        chstart = bi.first();
        int visstart = 0;
        implicitoffsets = new int[numlines];
        visualoffsets = new int[numlines];

        i2vMaps = new int[numlines][];
        v2iMaps = new int[numlines][];
        visualLines = new String[numlines];
        hasnewline = new boolean[numlines];

        for (int ii = 0; ii < numlines; ++ii)
        {
            implicitoffsets[ii] = chstart;
            visualoffsets[ii] = visstart;
            // Visual offsets advance by the full line length, whether or not the line holds text.
            // With lengths {10, 8, 12} they are {0, 10, 18}.
            visstart += linelengths[ii];
            if (chstart < implicitlen)
            {
                // We've got text for this line. Let's build up the visual
                // representation and check its length

                // Start by trying all the remaining text for the line.
                // If it's too long, subdivide and check the length again

                int linelimit = implicitlen - 1;

                // With word wrap on a multiline field, a linefeed ends the
                // line
                if (ww && numlines > 1)
                {
                    // Only a linefeed strictly before the current end narrows the line. A linefeed
                    // that is the last character is already covered by linelimit.
                    int linefeed = findLinefeed(chstart, linelimit);
                    if (linefeed >= 0 && linefeed < linelimit)
                        linelimit = linefeed;
                }

                // In a word wrap situation, we need to find a delimiter and
                // use that as the guess offset. Otherwise, guess the whole
                // thing
                int newLineEnd = findDelimiterInRange(ww, chstart, linelimit,
                        linelimit, true);
                // No usable delimiter was found, so the first guess is the whole remaining text up
                // to linelimit.
                if (newLineEnd < 0)
                    newLineEnd = linelimit;
                int lineend = newLineEnd;

                // Narrow the range between the longest segment that fits and
                // the shortest one that doesn't
                int longestGoodEnd = chstart - 1;
                // A binary-search style window. Every end at or below longestGoodEnd is known to
                // fit, and every end at or above shortestBadEnd is known not to fit. chstart - 1
                // means "nothing fits yet".
                int shortestBadEnd = linelimit + 1;
                while (true)
                {
                    // lineend may reach implicitlen (one past the last index) but never beyond it.
                    // Going beyond it shuts the program down.
                    if (lineend > implicitlen)
                    {
                        Utility.shutdown("VGJ1415E",
                                new Object[]
                                { "Bad lineend while wrapping text." });
                    }
                    String impsegvalue;
                    if (lineend < implicitlen)
                        impsegvalue = implicitvalue.substring(chstart,
                                lineend + 1);
                    else
                        impsegvalue = implicitvalue.substring(chstart);

                    // If this string ends with a tab or newline, remember it
                    // and temporarily mask it out with a space
                    boolean fixnewline = false;
                    // A trailing tab or newline is measured as a single space. Otherwise a tab
                    // would count up to 8 cells, and a newline has no width of its own. hasnewline
                    // records the masked character.
                    int lastidx = impsegvalue.length() - 1;
                    if (lastidx >= 0)
                    {
                        char lastchar = impsegvalue.charAt(lastidx);
                        fixnewline = "\t\n".indexOf(lastchar) != -1;
                        if (fixnewline)
                        {
                            // Replace the tab/newline with a space
                            impsegvalue = impsegvalue.substring(0, lastidx)
                                    + " ";
                        }
                    }

                    // Width is measured on the bidi-transformed text, because that is what is
                    // painted. This call also sets lasti2vMap and lastv2iMap, which are saved
                    // below only when the segment fits.
                    String vissegvalue = doBidiTransform(impsegvalue);
                    int segcells = countCellsForValue(vissegvalue);
                    // if longer than line length
                    if (segcells > linelengths[ii])
                    {
                        // Too long. The next guess is taken strictly between the known good end
                        // and this bad end.
                        shortestBadEnd = lineend;

                        // Bad attempt.
                        // shortestBadEnd is now bad
                        // longestGoodEnd is still good
                        newLineEnd = findDelimiterInRange(ww,
                                longestGoodEnd + 1, shortestBadEnd - 1, -1,
                                longestGoodEnd >= chstart);

                        // if there are no delimiters in the good range, a
                        // character break is needed:
                        if (newLineEnd < 0)
                        {
                            // break at the longest good character.
                            newLineEnd = longestGoodEnd;
                            break;
                        }
                    }
                    else
                    {
                        longestGoodEnd = lineend;

                        // Line data is stored on every fitting attempt, so the last fitting
                        // segment's visual text and maps are what remain.
                        hasnewline[ii] = fixnewline;
                        visualLines[ii] = vissegvalue;
                        i2vMaps[ii] = lasti2vMap;
                        v2iMaps[ii] = lastv2iMap;

                        newLineEnd = findDelimiterInRange(ww,
                                longestGoodEnd + 1, shortestBadEnd - 1, -1, true);

                        // if there are no more delimiters, the line is full,
                        // or we're at the end, this is the final segment
                        if (newLineEnd < 0 || segcells == linelengths[ii]
                                || newLineEnd >= implicitlen)
                        {
                            // Pads only a line that is short and not ended by a newline, which
                            // makes its maps cover every cell of the line.
                            if ((!hasnewline[ii]
                                    && segcells < linelengths[ii]
                                    || lineend > implicitlen))
                            {
                                // We're short below the line length. Pad this
                                // line to the right length.
                                int padcells = fillLineMaps(ii, segcells);
                                // We only want to know about padding if we're at
                                // the end
                                if (longestGoodEnd >= (implicitlen - 1))
                                    longestGoodEnd += padcells;
                            }
                            // either way, this is a final newLineEnd. Break
                            newLineEnd = longestGoodEnd;
                            break;
                        }
                    }

                    // finally, attempt to load again.
                    lineend = newLineEnd;
                }

                // The next line starts just after this line's last character.
                chstart = newLineEnd + 1;
            }
            else
            {
                // No text left for this line; fill it with padding
                chstart += fillLineMaps(ii, 0);
            }
        }
    }

    /**
     * Returns an index to end the line at, or -1. A negative guess means "choose the midpoint of
     * min..max". When wrapping, the result is moved to a nearby space or ideographic space inside
     * the range if possible. If there is none, the result is -1 when requireDelimiter is set, and
     * max otherwise.
     */
    private int findDelimiterInRange(boolean ww, int min, int max, int guess,
            boolean requireDelimiter)
    {
        if (min > max)
            return -1;

        int newdelimiter = guess;
        int implength = implicitvalue.length();
        // A guess on the last character of the value is always accepted as is.
        if (guess == implength - 1)
            return guess;

        if (newdelimiter < 0)
        {
            // A range that reaches past the value returns max unchanged, which lets the caller
            // take everything that is left.
            if (max >= implength)
                return max;
            // Once the guesses bottom out (adjacent indices), bail
            if ((max - min) < 2)
            {
                newdelimiter = max;
            }
            else
                newdelimiter = (min + max) / 2;
        }

        // If we're not sitting on a delimiter, look for one in the range
        if (ww && " \u3000\n".indexOf(implicitvalue.charAt(newdelimiter)) < 0)
        {
            int delimiterOffset = -1;

            // Find the following one, and then try the preceding one
            delimiterOffset = Math.max(implicitvalue.indexOf(' ', newdelimiter),
                    implicitvalue.indexOf(0x3000, newdelimiter));
            if (delimiterOffset >= newdelimiter && delimiterOffset <= max)
            {
                newdelimiter = delimiterOffset;
            }
            else
            {
                // Try the preceding one. Ensure it's inside of the valid range.
                delimiterOffset = Math.max(
                        implicitvalue.lastIndexOf(' ', newdelimiter),
                        implicitvalue.lastIndexOf(0x3000, newdelimiter));
                if (delimiterOffset >= min && delimiterOffset <= newdelimiter)
                    newdelimiter = delimiterOffset;
            }

            // This also catches a forward result that is not -1 but lies past max.
            if (delimiterOffset < min || delimiterOffset > max)
            {
                // no delimiters exist in our range. This means we fall to the
                // non delimited path (we exit with max)
                return (requireDelimiter ? -1 : max);
            }
        }

        if (newdelimiter < 0 && implength <= max)
            newdelimiter = implength;

        return newdelimiter;
    }

    /**
     * Returns the index of the first '\n' in [chstart, chend), or -1.
     */
    private int findLinefeed(int chstart, int chend)
    {
        int off = implicitvalue.indexOf('\n', chstart);
        if (off >= chstart && off < chend)
            return off;

        return -1;
    }

    /**
     * Extends or creates a line's maps so they cover all linelengths[linenum] cells, with one
     * padding character per cell (two cells in doublebyte). Returns the number of padding
     * characters added, which is 0 when the line is already full.
     */
    private int fillLineMaps(int linenum, int cellsUsed)
    {
        int i2v[] = i2vMaps[linenum];
        int v2i[] = v2iMaps[linenum];

        // Doublebyte values use two cells for every character, including padding. A 10-cell line
        // then holds 5 characters, and an odd leftover cell gets no character.
        int cellsperchar = (attr.isDoublebyte() ? 2 : 1);
        int numcells = linelengths[linenum];
        int numchars = numcells / cellsperchar;

        int startioff = 0;
        int startvoff = 0;

        // If there's something in there already, then we are called to pad
        // the line: expand the existing maps and fill in the remainder

        if (i2v != null)
        {
            // pad out previous line
            numcells -= cellsUsed;
            if (numcells <= 0)
                return 0;
            numchars = numcells / cellsperchar;
            // Padding is appended after the existing map entries. Cells used so far are not
            // recomputed.
            startioff = i2v.length;
            startvoff = v2i.length;

            v2i = new int[startvoff + numcells];
            i2v = new int[startioff + numchars];

            // Copy in the data...
            for (int ii = 0; ii < startvoff; ++ii)
            {
                v2i[ii] = v2iMaps[linenum][ii];
            }

            for (int ii = 0; ii < startioff; ++ii)
                i2v[ii] = i2vMaps[linenum][ii];

            // And overwrite the stored value.
            i2vMaps[linenum] = i2v;
            v2iMaps[linenum] = v2i;
        }
        else
        {
            // A line with no text gets fresh maps and an empty visual string, so later code never
            // sees null for that line.
            i2v = i2vMaps[linenum] = new int[numchars];
            v2i = v2iMaps[linenum] = new int[numcells];
            if (visualLines[linenum] == null)
                visualLines[linenum] = "";

        }

        int curvoff = startvoff;
        for (int ii = 0; ii < numchars; ++ii)
        {
            // For doublebyte with 3 padding characters starting at visual offset 4, i2v gets 4, 6,
            // 8.
            i2v[startioff + ii] = curvoff;
            curvoff += cellsperchar;
        }

        int curioff = startioff;
        for (int ii = 0; ii < numcells; ii += cellsperchar)
        {
            v2i[startvoff + ii] = curioff;
            // Both cells of a double-width padding character map back to the same implicit
            // character. With cells 0 to 5, v2i becomes 0,0,1,1,2,2.
            if (cellsperchar == 2 && ii + 1 < numcells)
                v2i[startvoff + ii + 1] = curioff;

            curioff++;
        }

        return numchars;
    }

    /**
     * How long is this string, in cells?
     * 
     * @param str
     *            the string to calculate the length of
     */
    protected int countCellsForValue(String str)
    {
        // Counts by user-perceived character (grapheme), not by char. A base letter with a
        // combining mark counts once.
        BreakIterator bilen = BreakIterator.getCharacterInstance();
        bilen.setText(str);
        int segstart = bilen.first();
        int segend = bilen.next();
        int cells = 0;

        while (segend != BreakIterator.DONE)
        {
            String segch = str.substring(segstart, segend);
            if (segch.equals("\t"))
            {
                // a tab skips up to the next tab stop
                cells = (cells + 8) & ~7;
            }
            else if (attr.isDoublebyte() || isWideChar(segch))
                cells += 2;
            else
                ++cells;

            segstart = segend;
            segend = bilen.next();
        }

        return cells;
    }

    /**
     * Is this character right-to-left?
     * 
     * @param chstr
     *            the character to test
     */
    public boolean isReverseChar(String chstr)
    {
        // Only the first char of the string is tested.
        char ch = chstr.charAt(0);
        if (GenericTextLayout.debuggingbidi)
        {
            // In debug mode, uppercase ASCII letters act as right-to-left text so bidi paths can
            // be tried without Hebrew or Arabic input.
            return 'A' <= ch && ch <= 'Z';
        }
        else
        {
            // The codes are Character.DIRECTIONALITY_* values. 1 is RIGHT_TO_LEFT, 2 is
            // RIGHT_TO_LEFT_ARABIC, 16 is RIGHT_TO_LEFT_EMBEDDING, 17 is RIGHT_TO_LEFT_OVERRIDE,
            // and 6 is ARABIC_NUMBER, which counts as left-to-right.
            switch (Character.getDirectionality(ch))
            {
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
                    return true;
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
                    return true;
                case Character.DIRECTIONALITY_ARABIC_NUMBER:
                    return false;
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
                    return true;
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                    return true;
                default:
                    break;
            }
            return false;
        }
    }

    /**
     * Is this character wide?
     * 
     * @param chstr
     *            the character to test
     */
    public boolean isWideChar(String chstr)
    {
        char ch = chstr.charAt(0);
        if (GenericTextLayout.debuggingwide)
        {
            // In debug mode, uppercase ASCII letters act as wide characters.
            return 'A' <= ch && ch <= 'Z';
        }
        else
        {
            return CharWidths.isWideCharacter(ch);
        }
    }

    /**
     * Is this character narrower than a normal character?
     * 
     * @param ch
     *            the character to test
     */
    public boolean isNarrowChar(String ch)
    {
        return CharWidths.isNarrowCharacter(ch.charAt(0));
    }

    /**
     * Convert the raw value into a visual one
     * 
     * @param value
     *            the string to convert
     * @throws JavartException
     */
    protected String doBidiTransform(String value) throws JavartException
    {
        // Clear out our temporary maps. This allows us to better tell which
        // offsets came from which transform, if needed
        lasti2vMap = null;
        lastv2iMap = null;

        // For debugging, simulate Bidi by treating uppercase letters as
        // right-to-left characters
        if (GenericTextLayout.debuggingbidi)
        {
            // Reverses each run of uppercase letters in place and leaves everything else alone.
            // "abCDe" becomes "abDCe", with i2v {0,1,3,2,4}.
            String ret = "";
            String reverse = "";
            int[] v2i = new int[value.length()];
            int[] i2v = new int[value.length()];
            int curv = 0;
            int curi = 0;

            for (int ii = 0; ii < value.length(); ++ii)
            {
                String chstr = value.substring(ii, ii + 1);
                if (isReverseChar(chstr))
                {
                    reverse += chstr;
                }
                else
                {
                    for (int jj = reverse.length() - 1; jj >= 0; --jj)
                    {
                        ret += reverse.charAt(jj);
                        v2i[curv] = curi + jj;
                        i2v[curi + jj] = curv++;
                    }

                    reverse = "";
                    // ii is one past the end of the reversed run, so curi catches up before the
                    // current left-to-right character is mapped.
                    curi = ii;
                    i2v[curi] = curv;
                    v2i[curv++] = curi++;

                    ret += chstr;
                }
            }

            // A reversed run at the very end of the value is written out here.
            if (reverse.length() > 0)
            {
                for (int jj = reverse.length() - 1; jj >= 0; --jj)
                {
                    ret += reverse.charAt(jj);
                    v2i[curv] = curi + jj;
                    i2v[curi + jj] = curv++;
                }
            }

            lasti2vMap = i2v;
            lastv2iMap = v2i;

            return ret;
        }
        else
        {
            CSOBidiConversionTable convTable = null;
            try
            {
                // Need the name of the conversion table for forms
                String cnvtabName = serverapp.ezeFormConversionTable
                        .getValue(0).toString().trim();

                // Without a conversion table no reordering happens. The visual string equals the
                // input, and only the maps are built, spreading wide characters over two cells.
                if ((cnvtabName == null) || (cnvtabName.trim().length() <= 0))
                {
                    // Simulate Bidi processing with no reversal.
                    int numchars = value.length();
                    int numcells = numchars;
                    // The visual map is sized for the worst case of two cells per char. When
                    // nothing is wide, trailing entries stay 0.
                    if (isMultibyte() || isDoublebyte())
                        numcells = numchars * 2;

                    lasti2vMap = new int[numchars];
                    lastv2iMap = new int[numcells];

                    BreakIterator bi = BreakIterator.getCharacterInstance();
                    bi.setText(value);
                    int chstart = bi.first();
                    int chend = bi.next();
                    int voff = 0;

                    while (chend != BreakIterator.DONE)
                    {
                        // Every char of a multi-char grapheme maps to the grapheme's first cell.
                        for (int ii = chstart; ii < chend; ++ii)
                            lasti2vMap[ii] = voff;

                        lastv2iMap[voff] = chstart;
                        String ch = value.substring(chstart, chend);
                        boolean iswide = (isDoublebyte() || isWideChar(ch));
                        if (iswide)
                            lastv2iMap[voff + 1] = chstart;
                        voff += iswide ? 2 : 1;
                        chstart = chend;
                        chend = bi.next();
                    }

                    return value;
                }

                convTable = CSOBidiConverter
                        .getBidiConversionTable(cnvtabName);
            }
            catch (Exception e)
            {
                // Any failure while reading the table name or loading the table is reported as a
                // missing resource.
                throw new JavartMissingResourceException(
                        e.getLocalizedMessage());
            }

            ArabicOptionSet arabicOptions = convTable.getArabicOptionSet();
            if (arabicOptions == null)
            {
                // Generate default Arabic Option Set
                arabicOptions = CSOBidiConverter
                        .getDefaultArabicOptionSetForForms();
                convTable.setArabicOptionSet(arabicOptions);
            }

            // Get ready to transform
            BidiTransform i2vTransform = convTable.getServerBidiTransform();
            i2vTransform.options = arabicOptions;
            // Both maps are needed for cursor and cell conversions, so the transform must be asked
            // to produce them.
            i2vTransform.srcToDstMapRequired = true;
            i2vTransform.dstToSrcMapRequired = true;

            // Get implicit logical flags
            BidiFlagSet implicitFlagSet = convTable.getClientBidiFlagSet();

            // Generate BidiText
            BidiText srctext = new BidiText(implicitFlagSet, value);

            // Transform
            BidiText dsttext = srctext.transform(i2vTransform);

            lasti2vMap = i2vTransform.srcToDstMap;
            lastv2iMap = i2vTransform.dstToSrcMap;

            return dsttext.toString();
        }
    }

    /**
     * Find where a trailing space sequence starts in order to determine the
     * cursor's position.
     * 
     * @param vval
     *            the string to test
     */
    private int getFirstTrailingSpaceOffset(String vval)
    {
        // Returns the length of vval without its trailing space characters. Doublebyte fields
        // treat only U+3000 as a space, and other fields only ' '. An all-space or empty line
        // gives 0.
        int spacechar = (attr.isDoublebyte() ? 0x3000 : (int) ' ');
        int ii;
        for (ii = vval.length(); ii > 0; --ii)
        {
            if (vval.charAt(ii - 1) != spacechar)
                break;
        }

        return ii;
    }

    /**
     * Skip leading spaces on a line, advancing the coordinate, without running
     * into the next line.
     * 
     * @param vval
     *            the string to test
     * @param coord
     *            the upper left corner of the field
     * @param maxcol
     *            the maximum column on the line
     */
    private int skipLeadingSpaces(String vval, Point coord, int maxcol)
    {
        // Advances coord.x past leading spaces without going beyond maxcol and returns how many
        // were skipped. coord is changed in place.
        int ii = 0;
        int len = vval.length();
        int spacechar = (attr.isDoublebyte() ? 0x3000 : (int) ' ');
        int cellsper = (attr.isDoublebyte() ? 2 : 1);

        while (ii < len && coord.x <= maxcol && vval.charAt(ii) == spacechar)
        {
            ++ii;
            coord.x += cellsper;
        }

        // Make sure we don't run off onto the next line
        if (ii == len)
            coord.x = maxcol + 1;

        return ii;
    }

    /**
     * Build up the run table for a single line
     * 
     * @param newruns
     *            where to place the set of runs
     * @param linenumber
     *            which line we're operating upon
     * @param incoord
     *            the starting coord
     * @param maxcol
     *            the maximum column value for this line
     * @param endoffset
     *            where should this set of runs end? -1 implies no preference
     *            (go to the end of the line)
     * @param basevisualoffset
     *            where does this line start in the visual string?
     * @param spaceIsInvisible
     *            whether spaces are normally displayed on a line
     */
    private void buildRunsForSingleLine(ArrayList newruns, int linenumber,
            Point incoord, int maxcol, int endoffset, int basevisualoffset,
            boolean spaceIsInvisible)
    {
        // Copies incoord, because skipping and advancing change the point and linecoords must stay
        // untouched.
        Point coord = new Point(incoord);

        String vval = visualLines[linenumber];
        int numleadingspacechars = 0;
        int firsttrailingspacechar = getFirstTrailingSpaceOffset(vval);

        // Skip leading spaces only when the line has something other than
        // spaces
        if (spaceIsInvisible && firsttrailingspacechar > 0)
        {
            numleadingspacechars = skipLeadingSpaces(vval, coord, maxcol);
        }

        TextRun run = null;

        // Either the line is blank or the leading spaces filled it, so a single invisible run
        // spans the remaining cells.
        if (firsttrailingspacechar == 0 || coord.x > maxcol)
        {
            // Nothing visible on this line: create a single run covering
            // the rest of the line.
            run = new TextRun(implicitoffsets[linenumber], coord.y, coord.x,
                    attr.copy());
            run.narrow = false;
            run.visualfieldoffset = basevisualoffset;
            run.numcells = maxcol - coord.x + 1;
            // A run always claims at least one cell.
            if (run.numcells < 1)
            {
                System.err.println("WARNING: zero-length run!");
                run.numcells = 1;
            }

            int numchars = run.numcells;
            if (run.wide)
                numchars /= 2;

            run.implicitendfieldoffset = run.implicitfieldoffset + numchars;
            // Only the first line's first run keeps a left box edge, and only the last line keeps
            // a right box edge. This lets a box around a multi-line field draw as one outline.
            if (linenumber > 0)
                run.getAttributes().setBoxLeft(false);
            if (linenumber < (numlines - 1))
                run.getAttributes().setBoxRight(false);

            newruns.add(run);
            // A blank line counts entirely as padding.
            padding[linenumber] = linelengths[linenumber];
            return;
        }

        // Must be at least one visible, non-space character.

        BreakIterator bi = BreakIterator.getCharacterInstance();
        bi.setText(vval);

        // where does this character or sequence of characters start in the
        // visual value?
        int runstart = numleadingspacechars;
        basevisualoffset += numleadingspacechars;

        // where does this character end?
        int charstart = numleadingspacechars;
        int charend = ((vval.length() > numleadingspacechars) ? bi.following(numleadingspacechars)
                : BreakIterator.DONE);

        // what cell are we on in the visual value?
        int lineoff = numleadingspacechars;
        // if doublebyte, then the number of displayable cells is greater
        // than the number of characters in the value.
        if (attr.isDoublebyte())
            lineoff *= 2;

        int runend = 0;

        // Stops at the end of the text, at the last column, or at trailing spaces, which the space
        // run after the loop covers.
        while (charend != BreakIterator.DONE && coord.x <= maxcol
                && charstart < firsttrailingspacechar)
        {
            String chstring = vval.substring(charstart, charend);
            boolean isreverse = isReverseChar(chstring);
            boolean isnarrow = isNarrowChar(chstring);
            boolean iswide = (attr.isDoublebyte() || isWideChar(chstring));
            boolean istab = chstring.equals("\t");
            // figure out if this run needs to be broken
            if (run != null)
            {
                // For wide, narrow, reverse and tab, paint each character
                // separately
                if (isreverse || iswide || isnarrow || !run.isL2R || run.wide
                        || run.narrow || istab)
                {
                    // Finish the current run
                    run.numcells = coord.x - run.col;

                    basevisualoffset += run.numcells;
                    run.setVisualText(vval.substring(runstart, runend));

                    // The right box edge is dropped unless this run reaches the very last cell of
                    // the last line.
                    if (linenumber < numlines - 1
                            || run.getLastCol() < linecoords[linenumber].x
                                    + linelengths[linenumber] - 1)
                        run.getAttributes().setBoxRight(false);

                    newruns.add(run);
                    run = null;

                    padding[linenumber] = maxcol - coord.x;
                    runstart = runend;
                }
            }

            if (run == null)
            {
                // This is the starting char of the run
                int vislineoffset = coord.x - linecoords[linenumber].x;

                // The run's implicit start comes from the line's visual-to-implicit map at this
                // cell, so reordered bidi text points at the right logical character.
                run = new TextRun(
                        implicitoffsets[linenumber]
                                + v2iMaps[linenumber][vislineoffset], coord.y,
                        coord.x, attr.copy());
                run.wide = iswide;
                run.narrow = isnarrow;
                run.isL2R = !isreverse;
                run.visualfieldoffset = basevisualoffset;

                if (linenumber > 0 || run.col > linecoords[linenumber].x)
                    run.getAttributes().setBoxLeft(false);
            }

            runend = charend;
            // make this run one character longer
            run.implicitendfieldoffset += (charend - charstart);

            int charwidth = 0;
            if (istab)
            {
                // Determine how far the tab carried the cursor
                int newoff = lineoff + 8;
                newoff &= ~7;
                charwidth = (newoff - lineoff);
            }
            else
                charwidth = (iswide) ? 2 : 1;

            coord.x += charwidth;
            lineoff += charwidth;

            charstart = charend;
            charend = bi.next();
        }

        if (run != null)
        {
            run.numcells = coord.x - run.col;
            basevisualoffset += run.numcells;
            run.setVisualText(vval.substring(runstart, runend));

            if (linenumber < numlines - 1
                    || run.getLastCol() < linecoords[linenumber].x
                            + linelengths[linenumber] - 1)
                run.getAttributes().setBoxRight(false);

            newruns.add(run);
            run = null;

            padding[linenumber] = maxcol - coord.x;
            runstart = runend;
        }

        // The last column actually used by text. It is replaced below if a space run follows.
        lastcol[linenumber] = coord.x - 1;

        // create a space run for the rest of the line, if necessary.
        if (coord.x <= maxcol && (endoffset == -1 || endoffset >= runstart))
        {
            // because this is an invisible run that might be several
            // cells long, set the "narrowness" to false
            run = new TextRun(implicitoffsets[linenumber] + runstart, coord.y,
                    coord.x, attr.copy());
            run.narrow = false;
            run.visualfieldoffset = basevisualoffset;
            run.getAttributes().setBoxLeft(false);
            if (linenumber < numlines - 1)
                run.getAttributes().setBoxRight(false);

            // spaces
            if (endoffset != -1)
            {
                run.implicitendfieldoffset = endoffset;
                // Covers the characters up to where the next line begins, which are the spaces
                // that wrapping left on this line.
                run.numcells = (endoffset - run.implicitfieldoffset);
                if (run.wide)
                    run.numcells *= 2;

                padding[linenumber] = maxcol - run.getLastCol();
            }
            else
            {
                run.numcells = maxcol - coord.x + 1;
                int numchars = run.numcells;
                if (run.wide)
                    numchars /= 2;
                run.implicitendfieldoffset = run.implicitfieldoffset + numchars;
            }

            // A zero-cell space run is dropped.
            if (run.numcells > 0)
            {
                newruns.add(run);
                lastcol[linenumber] = run.col + run.numcells - 1;
            }
        }

        // A line ended by a newline reports no padding, so getPaddedValue does not add spaces
        // after it.
        if (hasnewline[linenumber])
        {
            padding[linenumber] = 0;
        }
    }

    /**
     * Split up the implicit string into a sequence of runs. As a final matter,
     * order the runs by both implicit and visual offset
     * 
     * @throws JavartException
     */
    private void buildRuns() throws JavartException
    {
        // return immediately if we're are already done
        if (vruns != null)
            return;

        ArrayList newruns = new ArrayList();

        if (implicitoffsets == null)
            wrapValue();

        // If it's still null get out of here.
        if (implicitoffsets == null)
            return;

        // spaces on a line are only invisible for non-highlighted and
        // non-underlined field - everything else should paint them
        boolean spaceIsInvisible = (!attr.isUnderline() && !attr.isReverse());
        int basevisualoffset = 0;

        for (int ii = 0; ii < numlines; ++ii)
        {
            Point coord = linecoords[ii];
            int maxcol = coord.x + linelengths[ii] - 1;

            // Every line but the last ends where the next line starts
            int endoffset = -1;
            if (ii < numlines - 1)
                endoffset = implicitoffsets[ii + 1];

            buildRunsForSingleLine(newruns, ii, coord, maxcol, endoffset,
                    basevisualoffset, spaceIsInvisible);

            // Each line's visual offsets start at the sum of the lengths of the lines before it.
            basevisualoffset += linelengths[ii];
        }

        setRuns(newruns);
    }

    /**
     * Given a sequence of runs, make the sequence available using the runs
     * accessor methods.
     * 
     * @param runs
     *            an array of TextRun instances
     * @throws JavartException
     */
    private void setRuns(ArrayList runs)
            throws JavartException
    {
        // Sorts into a copy for implicit order, then re-sorts the original list for visual order.
        // The copy has to come first, or both lists would end up in visual order.
        Collections.sort(runs, new CompareRunImplicitPosition());
        iruns = new ArrayList(runs);
        Collections.sort(runs, new CompareRunVisualPosition());
        vruns = runs;

        // At least one run always exists, because every line adds one. Overflow means text beyond
        // trimlength was not placed in any run, or the last line's visible text ends before the
        // last character.
        TextRun lastrun = (TextRun) iruns.get(iruns.size() - 1);
        overflow = (lastrun.implicitendfieldoffset < trimlength || getLastVisibleImplicitOffset() < implicitvalue
                .length() - 1);
    }

    /**
     * Get the set of runs in visual order.
     * 
     * @throws JavartException
     */
    public ArrayList getVisualRuns() throws JavartException
    {
        if (vruns == null)
            buildRuns();
        return vruns;
    }

    /**
     * Get the set of run in implicit order.
     * 
     * @throws JavartException
     */
    public ArrayList getImplicitRuns() throws JavartException
    {
        if (iruns == null)
            buildRuns();
        return iruns;
    }

    /**
     * What {@link Point} is the last character at?
     * 
     * @throws JavartException
     */
    public synchronized Point getCellForLastImplicitCharacter() throws JavartException
    {
        // Both getImplicitRuns and getVisualRuns return null when wrapping left no offsets.
        if (getImplicitRuns() == null)
            return null;

        TextRun lastirun = (TextRun) iruns.get(iruns.size() - 1);
        return new Point(lastirun.getLastCol(), lastirun.row);
    }

    /**
     * Is the last cell of the field empty? That is, is it not displayable as a
     * glyph? This is an approximation.
     * 
     * @throws JavartException
     */
    public boolean isLastVisualCellEmpty() throws JavartException
    {
        if (getVisualRuns() == null)
            return true;

        TextRun lastvrun = (TextRun) vruns.get(vruns.size() - 1);
        Point lastcell = new Point(linecoords[numlines - 1]);
        lastcell.x += (linelengths[numlines - 1] - 1);

        int lastruncol = lastvrun.getLastCol();
        // The last visual run must end exactly on the field's final cell. Otherwise that cell is
        // not covered by a run and counts as empty.
        if (lastcell.y != lastvrun.row || lastcell.x != lastruncol)
        {
            return true;
        }

        if (lastvrun.getVisualText().trim().length() == 0)
            return true;

        // A wide run starting with an ideographic space counts as blank, because trim() removes
        // only chars up to U+0020.
        if (lastvrun.wide && lastvrun.getVisualText().charAt(0) == 0x3000)
            return true;

        return false;
    }

    /**
     * Returns the visual offset just past the last run whose text is actually
     * visible, or 0 if there is none.
     * 
     * @throws JavartException
     */
    public int getCellsSpanned() throws JavartException
    {
        // Returns -1 when there are no runs at all.
        if (getVisualRuns() == null)
            return -1;

        // Skip trailing runs that are entirely spaces
        for (int ii = vruns.size() - 1; ii >= 0; ii--)
        {
            TextRun run = (TextRun) vruns.get(ii);
            int textlength = run.getVisualText().trim().length();
            if (textlength > 0
                    && (!run.wide || run.getVisualText().charAt(0) != 0x3000))
            {
                return run.visualfieldoffset + run.numcells;
            }
        }
        return 0;
    }

    /**
     * What {@link TextRun} resides (exactly) at this visual column offset?
     * 
     * @param visualRow
     *            the row we're on
     * @param visualCol
     *            the column we're on
     * @throws JavartException
     */
    public TextRun getRunAtCell(int visualRow, int visualCol) throws JavartException
    {
        if (getVisualRuns() == null)
            return null;

        // vruns is sorted by visual offset. Once a run lies past the target position, no later run
        // can match, so the search stops.
        for (Iterator iter = vruns.iterator(); iter.hasNext();)
        {
            TextRun run = (TextRun) iter.next();
            int posdiff = run.compareToVisualPosition(visualRow, visualCol);
            if (posdiff == 0)
                return run;
            else if (posdiff > 0)
                return null;
        }

        return null;
    }

    /**
     * What {@link TextRun} is closest to this visual column offset?
     * 
     * @param visualRow
     *            the row we're on
     * @param visualCol
     *            the column we're on
     * @throws JavartException
     */
    public TextRun getRunClosestToCell(int visualRow, int visualCol) throws JavartException
    {
        if (getVisualRuns() == null)
            return null;

        TextRun lastrun = null;
        for (Iterator iter = vruns.iterator(); iter.hasNext();)
        {
            TextRun run = (TextRun) iter.next();
            int posdiff = run.compareToVisualPosition(visualRow, visualCol);
            if (posdiff == 0)
                return run;
            else if (posdiff > 0)
                return lastrun;

            lastrun = run;
        }
        return null;
    }

    /**
     * What {@link TextRun} resides (exactly) at this implicit offset?
     * 
     * @param offset
     *            the implicit offset to use for comparison
     * @throws JavartException
     */
    public TextRun getRunAtImplicitOffset(int offset)
            throws JavartException
    {
        if (getImplicitRuns() == null || offset == -1)
            return null;

        for (Iterator iter = iruns.iterator(); iter.hasNext();)
        {
            TextRun run = (TextRun) iter.next();
            int posdiff = run.compareToImplicitPosition(offset);
            if (posdiff == 0)
                return run;
            else if (posdiff > 0)
                return null;
        }

        return null;
    }

    /**
     * What {@link TextRun} is closest to this implicit offset?
     * 
     * @param offset
     *            the implicit offset to use for comparison
     * @throws JavartException
     */
    public TextRun getRunClosestToImplicitOffset(int offset)
            throws JavartException
    {
        if (offset == -1 || getImplicitRuns() == null)
            return null;

        TextRun lastrun = null;
        for (Iterator iter = iruns.iterator(); iter.hasNext();)
        {
            TextRun run = (TextRun) iter.next();
            int posdiff = run.compareToImplicitPosition(offset);
            if (posdiff == 0)
                return run;
            else if (posdiff > 0)
                return lastrun;

            lastrun = run;
        }

        // An offset past every run gives the last run.
        return lastrun;
    }

    /**
     * What {@link TextRun} resides (exactly) at this visual offset?
     * 
     * @param offset
     *            the visual offset to use for comparison
     * @throws JavartException
     */
    public TextRun getRunAtVisualOffset(int offset)
            throws JavartException
    {
        if (offset == -1 || getVisualRuns() == null)
            return null;

        for (Iterator iter = vruns.iterator(); iter.hasNext();)
        {
            TextRun run = (TextRun) iter.next();
            int posdiff = run.compareToVisualOffset(offset);
            if (posdiff == 0)
                return run;
            else if (posdiff > 0)
                return null;
        }

        return null;
    }

    /**
     * What {@link TextRun} is closest to this visual offset?
     * 
     * @param offset
     *            the visual offset to use for comparison
     * @throws JavartException
     */
    public TextRun getRunClosestToVisualOffset(int offset)
            throws JavartException
    {
        if (offset == -1 || getVisualRuns() == null)
            return null;

        TextRun lastrun = null;
        for (Iterator iter = vruns.iterator(); iter.hasNext();)
        {
            TextRun run = (TextRun) iter.next();
            int posdiff = run.compareToVisualOffset(offset);
            if (posdiff == 0)
                return run;
            else if (posdiff > 0)
                return lastrun;

            lastrun = run;
        }

        return lastrun;
    }

    /**
     * Set the multibyte attributes - isDoublebyte and isMultibyte - if needed,
     * by searching out the wide chars.
     * 
     */
    public void setMultibyteAttributes()
    {
        // Runs only once per attribute set. The outcome is doublebyte when every character is
        // wide, multibyte when wide and narrow are mixed, and neither when nothing is wide.
        if (attr.isMultibyteKnown())
            return;

        boolean haswide = false;
        boolean hasnarrow = false;

        BreakIterator bi = BreakIterator.getCharacterInstance();
        bi.setText(implicitvalue);
        int charstart = bi.first();
        int charend = bi.next();
        // Stops as soon as both kinds have been seen.
        while (charend != BreakIterator.DONE && (!haswide || !hasnarrow))
        {
            String ch = implicitvalue.substring(charstart, charend);

            if (isWideChar(ch))
                haswide = true;
            else
                hasnarrow = true;

            charstart = charend;
            charend = bi.next();
        }

        if (haswide)
        {
            if (hasnarrow)
                attr.setIsMultibyte(true);
            else
                attr.setIsDoublebyte(true);
        }

        attr.setIsMultibyteKnown(true);
    }

    /**
     * Convert a visual offset into an implicit offset.
     * 
     * @param fldvisualoffset
     *            the visual offset to be converted
     * @throws JavartException
     */
    private int visualOffsetToImplicitOffset(int fldvisualoffset) throws JavartException
    {
        int linenum, vislineoffset, visrunoffset;

        if (fldvisualoffset == -1 || getImplicitRuns() == null)
            return -1;

        // First, find the run, so we can check if the visual offset points
        // inside it
        TextRun run = getRunClosestToVisualOffset(fldvisualoffset);
        if (run != null && run.compareToVisualOffset(fldvisualoffset) == 0)
        {
            // Converts the field-wide visual offset into a screen column inside the run.
            int viscol = run.col + (fldvisualoffset - run.visualfieldoffset);
            return run.columnToImplicitOffset(viscol);
        }

        // Get the line
        linenum = getLineForVisualOffset(fldvisualoffset);
        if (linenum < 0)
            return -1;

        // The offset isn't inside a run, so find which position on the line
        // the visual offset is.
        vislineoffset = fldvisualoffset - visualoffsets[linenum];

        // If there is a run on the line, we use it as the base of our
        // calculations
        if (run != null && run.row == linecoords[linenum].y)
        {
            // The offset falls in a gap after a run on the same line. It is measured from that
            // run's following implicit offset.
            visrunoffset = vislineoffset
                    - (run.getLastCol() - linecoords[linenum].x) - 1;
            return run.getFollowingImplicitOffset() + visrunoffset;
        }

        // Otherwise, just use the sum of the line's base offset and the
        // calculated visual line offset
        return implicitoffsets[linenum] + vislineoffset;
    }

    /**
     * Adjust a column to the first column of the character in the run at that
     * cell.
     * 
     * @param row
     *            the screen's row
     * @param col
     *            the screen's column
     * @throws JavartException
     */
    public int adjustToFirstCharColumn(int row, int col)
            throws JavartException
    {
        TextRun run = getRunAtCell(row, col);
        if (run == null)
            return col;

        return run.adjustToFirstCharColumn(col);
    }

    /**
     * Split the value in two parts at the implicit offset matching a visual
     * offset. If there is no valid offset, the whole value goes into the first
     * part.
     * 
     * @param visualoff
     *            the visual offset at which to split
     * @param first
     *            the first part of the value
     * @param rest
     *            whatever was left over
     * @throws JavartException
     */
    public void splitValue(int visualoff, StringBuffer first, StringBuffer rest)
            throws JavartException
    {
        first.setLength(0);
        rest.setLength(0);

        int implicitoffset = visualOffsetToImplicitOffset(visualoff);
        // An offset that cannot be mapped, or that lies past the end, leaves the whole value in
        // first and rest empty.
        if (implicitoffset < 0 || implicitoffset > implicitvalue.length())
        {
            first.append(implicitvalue);
        }
        else
        {
            first.append(implicitvalue.substring(0, implicitoffset));
        }

        // Add in the rest
        if (implicitvalue.length() > first.length())
        {
            rest.append(implicitvalue.substring(first.length()));
        }
    }

    /**
     * Given an offset into the implicit value, get the character that contains
     * that offset. We use a character BreakIterator here to avoid breaking up
     * things like compound vowels and accented sequences in such a manner that
     * they appear to be two characters.
     * 
     * @param implicitoffset
     *            the offset into the implicit value
     */
    public String getImplicitCharacter(int implicitoffset)
    {
        if (implicitoffset < 0 || implicitoffset >= implicitvalue.length())
            return null;

        BreakIterator bi = BreakIterator.getCharacterInstance();
        bi.setText(implicitvalue);
        // Moves back to the start of the grapheme that contains the offset, so a combining mark is
        // never returned apart from its base.
        int charstart = (bi.isBoundary(implicitoffset)) ? implicitoffset
                : bi.preceding(implicitoffset);
        int charend = bi.following(charstart);
        if (charend == BreakIterator.DONE)
            return null;

        return implicitvalue.substring(charstart, charend);
    }

    /**
     * Is the character at this implicit offset wide? Requires computations
     * unless the attributes include single or double byteness.
     * 
     * @param impoff
     *            the offset into the implicit value to test
     * @throws JavartException
     */
    public boolean implicitIsWide(int impoff) throws JavartException
    {
        if (impoff < 0)
            return false;
        // Attribute flags answer directly. Only mixed values need the runs.
        if (attr.isSinglebyte())
            return false;
        if (attr.isDoublebyte())
            return true;

        TextRun run = getRunAtImplicitOffset(impoff);
        return (run == null ? false : run.wide);
    }

    /**
     * Is the character at this implicit offset left-to-right?
     * 
     * @param impoff
     *            the offset into the implicit value to test
     * @throws JavartException
     */
    public boolean implicitIsL2R(int impoff) throws JavartException
    {
        if (impoff < 0)
            return true;

        TextRun run = getRunAtImplicitOffset(impoff);
        return (run == null || run.isL2R);
    }

    /**
     * For the passed in implicit offset, which line contains it?
     * 
     * @param impoff
     *            the offset into the implicit value to test
     */
    private int getLineForImplicitOffset(int impoff)
    {
        // Searches from the last line down, so the first line whose start is at or before impoff
        // is the one that holds it. An offset past that line's cell count gives -1.
        for (int ii = numlines - 1; ii >= 0; --ii)
        {
            if (implicitoffsets[ii] <= impoff)
            {
                if (implicitoffsets[ii] + linelengths[ii] > impoff)
                    return ii;
                return -1;
            }
        }

        return -1;
    }

    /**
     * For the passed in implicit offset, what is the visual position?
     * 
     * @param impoff
     *            the offset into the implicit value to test
     */
    public Point implicitOffsetToVisualPosition(int impoff)
            throws JavartException
    {
        TextRun run = getRunAtImplicitOffset(impoff);
        if (run != null)
            return new Point(run.implicitOffsetToColumn(impoff), run.row);

        int linenum = getLineForImplicitOffset(impoff);
        if (linenum < 0)
            return null;

        int runrow = linecoords[linenum].y;
        int runcol = linecoords[linenum].x;
        int runimpoff = implicitoffsets[linenum];

        // A character may not be on this line, so we have to use the run, if
        // possible, to calculate its column
        run = getRunClosestToImplicitOffset(impoff);

        if (run != null && run.row == runrow)
        {
            runcol = run.col + run.numcells;
            // When a run on this line precedes the offset, the column is measured from the end of
            // that run.
            runimpoff = impoff - run.implicitendfieldoffset;
        }
        else
            runimpoff = impoff - runimpoff;

        // Doublebyte fields advance two cells per implicit character.
        int cellsperchar = (attr.isDoublebyte() ? 2 : 1);
        return new Point(runcol + (cellsperchar * runimpoff), runrow);
    }

    /**
     * Use a visual point to detect which line contains it.
     * 
     * @param row
     *            the row which the point resides on
     * @param col
     *            the column which the point resides on
     */
    private int getLineForVisualPosition(int row, int col)
    {
        for (int ii = 0; ii < numlines; ii++)
        {
            Point coord = linecoords[ii];
            if (coord.y == row && coord.x <= col
                    && col < coord.x + linelengths[ii])
                return ii;
        }

        return -1;
    }

    /**
     * Use a visual offset to detect which line contains it.
     * 
     * @param visoff
     *            the visual offset which the point resides on
     */
    private int getLineForVisualOffset(int visoff)
    {
        // For example, with lengths {10, 10}, offset 13 is on line 1. An offset at or past the
        // total length gives -1.
        for (int ii = 0; ii < numlines; ii++)
        {
            if (visoff < linelengths[ii])
                return ii;

            visoff -= linelengths[ii];
        }

        return -1;
    }

    /**
     * Convert a visual position into its implicit counterpart.
     * 
     * @param row
     *            the row which the point resides on
     * @param col
     *            the column which the point resides on
     * @return offset the appropriate implicit offset or -1 if none is available
     */
    public int visualPositionToImplicitOffset(int row, int col)
            throws JavartException
    {
        TextRun run = getRunAtCell(row, col);
        if (run != null)
            return run.columnToImplicitOffset(col);

        // No specific run contains this character, so we've got to search
        // smarter.
        // Find the line that this character is on...
        int linenum = getLineForVisualPosition(row, col);
        if (linenum < 0)
            return -1;

        int runimplicitoffset = implicitoffsets[linenum];
        int runcelldist = col - linecoords[linenum].x;

        // ... and the run closest to that character to predict the endpoint
        // of the run before it
        run = getRunClosestToCell(row, col);
        if (run != null && run.row == row)
        {
            runimplicitoffset = run.getFollowingImplicitOffset();
            // Counts cells from just after the preceding run on the same row.
            runcelldist = col - run.getLastCol() - 1;
        }

        int cellsperchar = (attr.isDoublebyte() ? 2 : 1);
        return runimplicitoffset + (runcelldist / cellsperchar);
    }

    /**
     * What is the last character's implicit offset?
     * 
     * @throws JavartException
     */
    public int getLastImplicitOffset() throws JavartException
    {
        getImplicitRuns();

        Point lastcell = getCellForLastImplicitCharacter();
        TextRun run = (TextRun) iruns.get(iruns.size() - 1);

        return run.columnToImplicitOffset(lastcell.x);
    }

    /**
     * What is the last visible character's implicit offset?
     * 
     * @throws JavartException
     */
    public int getLastVisibleImplicitOffset() throws JavartException
    {
        getImplicitRuns();

        // Estimates the last visible character from the last line's start plus the length of its
        // visual text. When the last line starts past the value, the last index of the value is
        // used instead.
        int offset = implicitoffsets[numlines - 1];
        if (offset < implicitvalue.length())
            offset += visualLines[numlines - 1].length() - 1;
        else
            offset = implicitvalue.length() - 1;

        return offset;
    }

    /**
     * What {@link Point} is the last cell of the field at?
     */
    public Point getLastCell()
    {
        Point retval = new Point(linecoords[numlines - 1]);
        retval.x += linelengths[numlines - 1] - 1;
        return retval;
    }

    /**
     * Does this field contain this coordinate?
     * 
     * @param row
     *            the row which contains the coordinate in question
     * @param col
     *            the column which contains the coordinate in question
     */
    public boolean containsCell(int row, int col)
    {
        for (int ii = 0; ii < numlines; ii++)
        {
            if (linecoords[ii].y == row && linecoords[ii].x <= col
                    && col < linecoords[ii].x + linelengths[ii])
                return true;
        }

        return false;
    }

    /**
     * Does the formatted value represented by this instance of GenericTextLayout
     * overflow its container?
     */
    public boolean isOverflow()
    {
        return overflow;
    }

    /**
     * What is the maximum column on this line?
     * 
     * @param linenum
     *            the line whose max column we are interested in
     */
    public int getMaxCol(int linenum)
    {
        return lastcol[linenum];
    }

    /**
     * What column position is the next tab stop?
     * 
     * @param curpos
     *            the current cursor position
     */
    public Point getNextTabStop(Point curpos)
    {
        // Is the current position on the current line?
        int linenum = getLineForVisualPosition(curpos.y, curpos.x);
        if (linenum < 0)
            return null;

        // Moves to the next multiple of 8 relative to the line start. For a line at x=5 with the
        // cursor at 12, 7 becomes 8, so the result is column 13.
        int lineoff = curpos.x - linecoords[linenum].x;
        lineoff += 8;
        lineoff &= ~7;

        int linedevcol = linecoords[linenum].x + lineoff;

        // A line ended by a newline stops at its last text column, so a tab past the text goes to
        // the next line.
        int linemaxcol = (hasnewline[linenum] ? lastcol[linenum]
                : linecoords[linenum].x + linelengths[linenum] - 1);

        // Are we dealing with a tab stop off the current line?
        if (linedevcol > linemaxcol)
        {
            // No more lines?
            if (linenum >= numlines - 1)
                return null;

            ++linenum;
            lineoff = 0;
            linedevcol = linecoords[linenum].x;
        }

        return new Point(linedevcol, linecoords[linenum].y);
    }

    /**
     * What does the value look like with each line's padding added? Lines
     * ending with a newline are not padded.
     * 
     * @throws JavartException
     */
    public String getPaddedValue() throws JavartException
    {
        StringBuffer ret = new StringBuffer();

        int cellsperchar = (attr.isDoublebyte() ? 2 : 1);
        char spacechar = attr.isDoublebyte() ? (char) 0x3000 : ' ';

        getImplicitRuns(); // make sure that we've called on this method

        for (int ii = 0; ii < numlines; ii++)
        {
            String linetext;

            // We can only count on offsets inside the string
            if (ii < numlines - 1 && implicitoffsets[ii + 1] <= implicitvalue.length())
                linetext = implicitvalue.substring(implicitoffsets[ii],
                        implicitoffsets[ii + 1]);
            else if (implicitoffsets[ii] <= implicitvalue.length())
                linetext = implicitvalue.substring(implicitoffsets[ii]);
            else
                linetext = "";

            ret.append(linetext);
            if (linetext.length() < 1
                    || linetext.charAt(linetext.length() - 1) != '\n')
            {

                // padding is counted in cells. In doublebyte each U+3000 fills two cells, so 6
                // cells of padding add 3 characters.
                for (int jj = 0; jj < padding[ii]; jj += cellsperchar)
                    ret.append(spacechar);
            }
        }

        return ret.toString();
    }

    /**
     * Is this instance's value multibyte?
     */
    public boolean isMultibyte()
    {
        return attr.isMultibyte();
    }

    /**
     * Is this instance's value doublebyte?
     */
    public boolean isDoublebyte()
    {
        return attr.isDoublebyte();
    }

    /**
     * Used for debugging
     * 
     * @param str
     *            the string to print readably (e.g. convert non-printable
     *            like a tab into "\t")
     */
    private void dumpstring(String str)
    {
        System.out.print("Val=");
        for (int ii = 0; ii < str.length(); ++ii)
        {
            char ch = str.charAt(ii);
            switch (ch)
            {
                case '\r':
                    System.out.print("\\r");
                    break;
                case '\n':
                    System.out.print("\\n");
                    break;
                case '\t':
                    System.out.print("\\t");
                    break;
                default:
                    System.out.print(ch);
            }
        }

        System.out.println("|");
    }

    /**
     * Used for debugging
     */
    public void dumpState()
    {
        System.out.println();
        dumpstring(implicitvalue);
        for (int ii = 0; ii < numlines; ++ii)
        {
            System.out.println("Line " + (ii + 1));
            dumpstring(visualLines[ii]);
            System.out.println(" pos=(" + linecoords[ii].y + ","
                    + linecoords[ii].x + ") len=" + linelengths[ii] + " ioff="
                    + implicitoffsets[ii] + " lastcol=" + lastcol[ii] + " nl="
                    + hasnewline[ii]);
        }
    }

    /**
     * The width of a string in cells, without a concern to the containing
     * widget.
     * 
     * @param value
     *            - the string to measure
     */
    public static int getDisplayWidth(String value) throws JavartException
    {
        // Builds a throwaway layout that exists only to carry multibyte attributes, so wide
        // characters are measured as two cells.
        ServerApp app = GenericEmulator.getEmulator().getServerApp();
        // create a temporary layout, used only to hold the attributes.
        GenericTextLayout tmplayout = new GenericTextLayout(app, value);

        tmplayout.attr = new TextAttributes();
        tmplayout.attr.setIsMultibyte(true);
        tmplayout.attr.setIsMultibyteKnown(true);

        return tmplayout.getDisplayWidth();
    }

    /**
     * Get the display width of this implicit value, in cells.
     * 
     * @throws JavartException
     */
    public int getDisplayWidth() throws JavartException
    {
        // Measures the bidi-transformed text, counting each grapheme as 1 or 2 cells. Unlike
        // countCellsForValue, tabs count as one cell here.
        String visvalue = doBidiTransform(implicitvalue);
        if (visvalue == null || visvalue.length() == 0)
            return 0;

        BreakIterator bi = BreakIterator.getCharacterInstance();
        bi.setText(visvalue);
        int cells = 0;
        int charstart = bi.first();
        int charend = bi.following(charstart);
        while (charend != BreakIterator.DONE)
        {
            String chstr = visvalue.substring(charstart, charend);
            cells += (isWideChar(chstr) ? 2 : 1);

            charstart = charend;
            charend = bi.next();
        }

        return cells;
    }

    /**
     * Returns a string corresponding to the passed in case format.
     * 
     * @param casefmt
     *            the case format attribute
     */
    public static String getCaseFormatName(int casefmt)
    {
        // Any value other than CASE_UPPER or CASE_LOWER, including CASE_DEFAULT, gives "DEFAULT".
        switch (casefmt)
        {
            case GenericTextLayout.CASE_UPPER:
                return "UPPER";
            case GenericTextLayout.CASE_LOWER:
                return "LOWER";
            default:
                break;
        }
        return "DEFAULT";
    }
}
