/*
 * Models one editable field of a terminal-emulated form that holds a logical (implicit) text,
 * derives a display (visual) text from it, and builds a GenericTextLayout on demand from the line
 * geometry that each subclass supplies through calculateLineInfo. Every edit (insertChar,
 * replaceChar, deleteChar, deleteToEOF, setImplicitValue) changes implicitValue and then goes
 * through implicitValueChanged, which reshapes Arabic text, drops the cached layout, resyncs the
 * visual text and, when an emulator is attached, rebuilds the layout and hands its runs back to
 * the emulator. Visual (non-logical) fields also support field reversal and a push mode, whose
 * pushStart, pushEnd and pushCurrent positions move with each edit and drive where the cursor is
 * placed. Emulator input-mode bits are kept in step with the push and reversal state.
 */
package com.ibm.javart.forms.common;

import com.ibm.icu.text.BreakIterator;
import com.ibm.javart.JavartException;
import com.ibm.javart.forms.tui.Tui3270Form;
import com.ibm.etools.egl.bidi.engine.extension.BidiShapeExtension;
import com.ibm.etools.egl.bidi.tools.BidiTools;

import java.awt.Point;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

public abstract class GenericField implements Serializable
{
	/**
	 * Starts true and is cleared by the first implicitValueChanged call; hasInitialValue() reports
	 * it.
	 */
	boolean hasInitialValue = true;

	protected int length;
	protected int devicerow;
	protected int devicecol;
	/**
	 * origattr and attr are always assigned the same object by the constructors and
	 * setTextAttributes.
	 */
	protected TextAttributes origattr;
	/**
	 * The logical text that every edit operates on; visualValue is rebuilt from it by
	 * synchVisualValue and is what a new layout is built from.
	 */
	protected StringBuffer implicitValue;
	protected StringBuffer visualValue;
	protected GenericEmulator emulator;
	/**
	 * Cached layout built lazily by getLayout; after any change to the text it must be nulled
	 * (resetLayout), or it keeps describing the old text.
	 */
	protected GenericTextLayout layout;
	protected TextAttributes attr;
	protected GenericForm genericform;
	protected int fieldIndex;
	/**
	 * True for logical fields; pushOn and setFieldReverse return early for them, and shaping
	 * treats them as right-to-left.
	 */
	protected boolean isLogicalValue;
	protected String formOrientation;
	protected String orientation;

	// Multi-line field support.
	protected int numlines;
	/**
	 * Line geometry filled in by the subclass's calculateLineInfo; the constructor and
	 * resetLineInfo set numlines to -1.
	 */
	protected int[] linelengths;
	protected Point[] linepositions;

	/**
	 * When true, insertChar and replaceChar refuse input that would make the text span more cells
	 * than length.
	 */
	private boolean prohibitOverflow;

    private boolean isPushOn;
	private boolean isFieldReversed;
	/**
	 * While parked, deleteChar and deleteToEOF do nothing, and the package-level insertChar hands
	 * its character to the full insertChar path.
	 */
	private boolean isPushParked;
	private boolean isPushParkingBlocked;
	/**
	 * Set only around the nested insertChar call made by the package-level insertChar, so that
	 * input already swapped by replaceChar is not swapped again and does not trigger auto-push a
	 * second time.
	 */
	private transient boolean isInputPrepared;

	/**
	 * Push positions: pushStart is where push began, pushEnd the moving end of the pushed text and
	 * pushCurrent the cursor inside it; all three are UNKNOWN_VALUE while push is off.
	 */
	private int pushStart;
	private int pushEnd;
	private int pushCurrent;

	public static int UNKNOWN_VALUE = Integer.MIN_VALUE;

	/**
	 * Fields are first reset to defaults and then set from the arguments. With a form, the value
	 * is visual when the form takes bidi input and logical otherwise, and both orientations are
	 * copied from the form; without one, the field is logical and "LTR".
	 */
	public GenericField(GenericForm form, GenericEmulator emulator)
	{
		fieldIndex = 0;
		this.emulator = null;
		genericform = null;
		layout = null;
		implicitValue = null;
		visualValue = null;
		isLogicalValue = true;
		orientation = "LTR";
		formOrientation = "LTR";
		devicerow = 0;
		devicecol = 0;
		attr = null;
		origattr = null;
		length = 0;

		prohibitOverflow = true;

		pushStart = UNKNOWN_VALUE;
		pushEnd = UNKNOWN_VALUE;
		pushCurrent = UNKNOWN_VALUE;

		numlines = -1;
		linelengths = null;
		linepositions = null;

		setEmulator(emulator);
		genericform = form;
		length = 0;
		devicecol = 0;
		devicerow = 0;
		attr = new TextAttributes();
		origattr = attr;
		implicitValue = new StringBuffer();
		visualValue = new StringBuffer();
		layout = null;

		if (genericform != null)
		{
			setLogicalValue(!genericform.isBidiInput());
			this.orientation = genericform.getOrientation();
			this.formOrientation = this.orientation;
		}
		else
		{
			this.setLogicalValue(true);
			this.formOrientation = "LTR";
			this.orientation = "LTR";
		}
	}

	/**
	 * Delegates to the form constructor and then places the field, sets its length and makes the
	 * given attributes both the current and the original ones.
	 */
	public GenericField(Tui3270Form form, GenericEmulator emulator,
            int devicerow, int devicecol, int length, TextAttributes attr)
    {
        this(form, emulator);
        this.devicerow = devicerow;
        this.devicecol = devicecol;
        this.length = length;
	    this.origattr = attr;
	    this.attr = this.origattr;
        this.prohibitOverflow = true;
    }

	/**
	 * Builds a field with no form, so it is logical and "LTR", at the given position and length.
	 */
	public GenericField(GenericEmulator em, int devicerow, int devicecol, int len, TextAttributes atts)
	{
		this(null, em);
		this.devicerow = devicerow;
		this.devicecol = devicecol;
		length = len;
		origattr = atts;
		attr = origattr;
        prohibitOverflow = true;
	}

	public GenericEmulator getEmulator()
	{
		return emulator;
	}

	public GenericForm getForm()
	{
		return genericform;
	}

	public synchronized void setImplicitValue(StringBuffer value) throws JavartException
	{
		setImplicitValue(value.toString(), true);
	}

	public synchronized void setImplicitValue(StringBuffer value, boolean updateDisplay) throws JavartException
	{
		setImplicitValue(value.toString(), updateDisplay);
	}

	public synchronized void setImplicitValue(String value) throws JavartException
	{
		setImplicitValue(value, true);
	}

	/**
	 * Bidi markers are stripped before comparing, and an unchanged value returns at once with no
	 * reshape or redisplay. The reshape orientation is the form orientation, flipped when the
	 * field is reversed: a "RTL" form with a reversed field shapes as "LTR". setWidgetValue gets
	 * the unshaped value. updateDisplay reaches implicitValueChanged, where true rebuilds the
	 * layout and re-adds its runs to the emulator.
	 */
	public synchronized void setImplicitValue(String value, boolean updateDisplay) throws JavartException
	{
		value = BidiTools.removeMarkers(value);
		if (implicitValue.toString().equals(value))
			return;

		implicitValue.setLength(0);
		implicitValue.append(value);

		boolean reshapeWithRTL = this.getFormOrientation().equalsIgnoreCase("RTL");

		if (this.isFieldReversed)
			reshapeWithRTL = !reshapeWithRTL;

		reshape(reshapeWithRTL == true ? "RTL" : "LTR");

		synchVisualValue();
		setWidgetValue(value);
		implicitValueChanged(updateDisplay);
	}

	/**
	 * Returns -1 when no layout can be built.
	 */
	public int adjustToFirstCharColumn(int row, int col) throws JavartException
	{
		if (this.getLayout() == null)
			return -1;
		else
			return layout.adjustToFirstCharColumn(row, col);
	}

	/**
	 * Steps past the whole character string at offset, so a two-char character at offset 3 gives
	 * 5; with no character there (end of text or no layout) it steps by 1.
	 */
	public int getNextImplicitOffset(int offset) throws JavartException
	{
		String implchar = getImplicitCharacter(offset);
		return offset + ( implchar == null ? 1 : implchar.length());
	}

    /**
     * Uses an ICU character break iterator over the implicit text. At or past the text end it only
     * decrements; otherwise it returns the preceding boundary. For "abc", offset 3 gives 2 and
     * offset 2 gives 1; on an empty value, offset 0 gives -1.
     */
    public int getPreviousImplicitOffset( int offset ) throws JavartException
    {
        BreakIterator iter = BreakIterator.getCharacterInstance();
        iter.setText(getImplicitValue());

        if (offset >= iter.last())
            offset--;
        else
            offset = iter.preceding(offset);

        return offset;
    }

	public int getDeviceRow()
	{
		return devicerow;
	}

	public int getDeviceCol()
	{
		return devicecol;
	}

	/**
	 * A null attr is replaced by a fresh object shared by attr and origattr, so later callers
	 * never see null.
	 */
	public TextAttributes getTextAttributes()
	{
		if (attr == null)
			attr = (origattr = new TextAttributes());

		return attr;
	}

    public void setEmulator( GenericEmulator emulator )
    {
        this.emulator = emulator;
    }

	/**
	 * Row-major comparison that is strict: a field starting at exactly (row, col) is not after it.
	 */
	public boolean isAfter(int row, int col)
	{
		if (getDeviceRow() > row || (getDeviceRow() == row && getDeviceCol() > col))
			return true;
		else
			return false;
	}

	public boolean isDoublebyte()
	{
		return getTextAttributes().isDoublebyte();
	}

	public boolean isMultibyte()
	{
		return getTextAttributes().isMultibyte();
	}

	public boolean isSinglebyte()
	{
		return getTextAttributes().isSinglebyte();
	}

	public GenericTextLayout getLayout() throws JavartException
	{
		return this.getLayout( false );
	}

	/**
	 * Builds the layout only on first use. The flag reaches buildLayout, where false also clears
	 * the field's space, re-adds runs and invalidates it in the emulator. The result is still null
	 * when the field has fewer than one line.
	 */
	public GenericTextLayout getLayout(boolean disable_field_update)
	throws JavartException
	{
		if (layout == null)
			buildLayout(disable_field_update);

		return layout;
	}

	public synchronized ArrayList getRuns() throws JavartException
	{
		return this.getRuns( true );
	}

	/**
	 * The flag is inverted before reaching getLayout, so the default getRuns() builds a missing
	 * layout and also repaints the field, while getRuns(false) builds it silently. Runs come from
	 * the layout in visual order.
	 */
	public synchronized ArrayList getRuns(boolean disable_field_update) throws JavartException
	{
		if (getLayout( ! disable_field_update ) == null) {
			return null;
		} else {
			return layout.getVisualRuns(true);
		}
	}

	public TextRun getRunAtCell(int row, int col) throws JavartException
	{
		if (this.getLayout() == null)
			return null;
		else
			return layout.getRunAtCell(row, col);
	}

	/**
	 * False when the cursor is not in this field (offset -1) or no layout exists.
	 */
	public synchronized boolean implicitIsWide() throws JavartException
	{
		int offset = getImplicitOffset();
		if (offset < 0 || getLayout() == null) {
			return false;
		} else {
			return layout.implicitIsWide(offset);
		}
	}

	public synchronized boolean implicitIsL2R() throws JavartException
	{
		return implicitIsL2R(getImplicitOffset());
	}

	public synchronized boolean prevImplicitIsL2R() throws JavartException
	{
		return implicitIsL2R( getPreviousImplicitOffset(getImplicitOffset()));
	}

	public synchronized boolean nextImplicitIsL2R() throws JavartException
	{
		return implicitIsL2R( getNextImplicitOffset(getImplicitOffset()));
	}

	/**
	 * The default direction is the form orientation for logical fields and left-to-right for
	 * visual ones. It is returned for a negative offset, a missing layout, no character at offset,
	 * an offset at or past length, or a neutral character. Otherwise the first char's Unicode
	 * directionality decides: R and AL give false; L, EN and AN give true. A space is whitespace
	 * and therefore gives the default.
	 */
	public synchronized boolean implicitIsL2R(int offset) throws JavartException
	{
		boolean isL2R = isLogicalValue() ? getFormOrientation().equals( "LTR" ) : true;

		if (offset < 0 || getLayout() == null) {
			return isL2R;
		} else {
			String ch = getImplicitCharacter(offset);
			if (ch == null)
			{
			    // offset is the implicit offset right after the last field character.
			    // this may happen with a date field or the like.  We return the form
			    // orientation as default, which is what was already set.
                return isL2R;
			}
			else if (offset < 0 || offset >= getLength())
			{
                return isL2R;
			}
			else
			{
				byte direction = Character.getDirectionality(ch.charAt(0));
				if( direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT
				 || direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC
				)
				{
					return false;
				}
				else if( direction == Character.DIRECTIONALITY_LEFT_TO_RIGHT
				      || direction == Character.DIRECTIONALITY_EUROPEAN_NUMBER
				      || direction == Character.DIRECTIONALITY_ARABIC_NUMBER
				)
				{
					return true;
				}
			}

			return isL2R;
		}
	}

	public synchronized Point currentImplicitOffsetToVisualPosition() throws JavartException
	{
		return this.implicitOffsetToVisualPosition(this.getImplicitOffset());
	}

	/**
	 * Null for a negative offset (cursor elsewhere) or when no layout exists.
	 */
	public synchronized Point implicitOffsetToVisualPosition(int offset) throws JavartException
	{
		if (offset < 0 || getLayout() == null)
			return null;
		else
			return layout.implicitOffsetToVisualPosition(offset);
	}

    /**
     * Returns -1 when no layout can be built.
     */
    public int visualPositionToImplicitOffset(int row, int col) throws JavartException
	{
		if (this.getLayout() == null)
			return -1;
		else
			return layout.visualPositionToImplicitOffset(row, col);
	}

	/**
	 * Fixed word-wrap setting passed to every new GenericTextLayout; subclasses can override it.
	 */
	public int getWordWrap()
	{
		return 2;
	}

	private void buildLayout() throws JavartException
	{
	    this.buildLayout( true );
	}

	/**
	 * Line info is recalculated first, and a field with fewer than one line gets no layout, which
	 * makes getLayout return null and callers use their no-layout answers. getVisualValue runs the
	 * updateImplicitValue hook and resyncs the visual text before the layout is built. When
	 * disable_field_update is false, the emulator's copy of the field is cleared, refilled with
	 * the new runs and invalidated.
	 */
	private void buildLayout(boolean disable_field_update) throws JavartException
	{
	    
	    calculateLineInfo();

		if (this.getNumLines() < 1)
		{
			return;
		}

		layout = new GenericTextLayout(
		        emulator.getApp(),
				getVisualValue(),
				getLineLengths(),
				getLinePositions(),
				attr,
				getWordWrap(),
				emulator
				);

		if( !disable_field_update )
        {
            emulator.clearSpace(this);
            emulator.addTextRuns(this.getRuns());
            emulator.invalidateField(this);
		}
	}

	public int getLength()
	{
		return length;
	}

	/**
	 * -1 unless this field is the emulator's current field; many methods treat -1 as "cursor not
	 * here".
	 */
	public int getImplicitOffset()
	{
		if (emulator == null || emulator.getCurrentField() != this)
			return -1;
		else
			return emulator.getImplicitOffset();
	}

	/**
	 * Runs the updateImplicitValue hook first so that a subclass can refresh the buffer before it
	 * is read.
	 */
	public synchronized String getImplicitValue() throws JavartException
	{
		updateImplicitValue();
		return implicitValue.toString();
	}

	public synchronized String getVisualValue() throws JavartException
	{
		updateImplicitValue();
		synchVisualValue();
		return visualValue.toString();
	}

	/**
	 * In push mode, pushEnd, pushCurrent and the working offset each move one step (back, or
	 * forward when reversed) through movePositionInPush before anything is deleted. In insert
	 * mode, deletion happens at the moved offset and reaching pushStart parks the push. In replace
	 * mode, an offset that moves past pushStart in flow snaps everything to pushStart and parks. A
	 * parked push deletes nothing and returns false.
	 */
	public synchronized boolean deleteChar(int offset) throws JavartException
	{
		int off2 = offset;
		if (isPushOn)
		{
			int increment = (isFieldReversed) ? 1 : -1;

			if (isPushParked)
			{
				return false;
			}

			pushEnd = movePositionInPush(pushEnd, increment);
			pushCurrent = movePositionInPush(pushCurrent, increment);
			off2 = movePositionInPush(off2, increment);

			if (emulator.getInsertMode())
			{
				offset = off2;
				if (offset == pushStart)
				{
					isPushParked = true;
				}
			}
			else
			{
				if ((!isFieldReversed && off2 < pushStart) || (isFieldReversed && comparePositions(off2,pushStart) > 0))
				{
					pushCurrent = pushStart;
					off2 = pushStart;
					offset = pushStart;
					isPushParked = true;
				}
			}
		}


		// A negative offset means the cursor is outside this field.
		if (offset < 0)
			return false;
		else
		{
			// No character at the offset (end of text or no layout) means nothing to delete.
			String ch = getImplicitCharacter(offset);
			if (ch == null)
			{
				return false;
			}
			else
			{
				// Reversed fields keep their length: the deletion pulls text from the start of the
				// field toward the gap and a blank fills in at the start. Single-line example:
				// "abcde", offset 2 gives " ab" + "de" = " abde".
				if (isFieldReversed)
				{
                    if (this.isMultiLine())
                    {
                        String lines[] = new String[this.getNumLines()];
                        String firstPart = "";
                        String endPart = "";
                        char lastCharOfPreviousLine = ' ';
                        int currLine = this.getCurrentLine();

                        for (int i=0; i<lines.length; i++)
                        {
                            // Lines are cut with substring by line offset and length, so
                            // implicitValue must be at least as long as all line lengths combined.
                            lines[i] = implicitValue.substring(this.getLineOffset(i), this.getLineOffset(i) + this.getLineLength(i));
                        }

                        for (int i=lines.length-1; i>=0; i--)
                        {
                            firstPart = lastCharOfPreviousLine + lines[i].substring(0, (i == currLine) ? off2 - this.getLineOffset(i) : lines[i].length() - 1);
                            endPart = (i == currLine) ? lines[i].substring(off2 - this.getLineOffset(i) + 1, lines[i].length()) : "";
                            lastCharOfPreviousLine = lines[i].charAt(lines[i].length() - 1);
                            lines[i] = firstPart + endPart;

							if (i == currLine)
								break;
                        }

                        // Each rebuilt line keeps its length, so writing them back in order leaves
                        // every line offset valid.
                        int totalLength = 0;
                        for (int i=0; i< this.getNumLines(); i++)
                        {                                                        
                            implicitValue.replace(totalLength, totalLength + getLineLength(i), lines[i]);
                            totalLength += getLineLength(i);
                        }
                    }
                    else
                    {
						String firstPart = " " + implicitValue.substring(0, offset);
						String endPart = (offset < getLength() - 1) ? implicitValue.substring(offset + 1, getLength()) : "";
						implicitValue.replace(0, getLength(), firstPart + endPart);
					}
				}
				else
				{
					// Normal fields remove the whole character string, shortening the value.
					implicitValue.delete(offset, offset + ch.length());
				}

				// The cursor follows the moved push position in insert mode or while the push is
				// still unparked.
				if (isPushOn && (emulator.getInsertMode() || !isPushParked))
				{
					emulator.getCursorPosition().setImplicitPosition(this, off2);
				}
				implicitValueChanged();
				emulator.updateVisualCursor();
				return true;
			}
		}
	}

	public boolean deleteCurrentChar() throws JavartException
	{
		return deleteChar(emulator.getImplicitOffset());
	}

	/**
	 * An unparked push keeps the text before pushStart and the text strictly between pushCurrent
	 * and pushEnd. With "abcdefgh", pushStart 2, pushCurrent 4 and pushEnd 6, the result is "ab" +
	 * "f" = "abf", pushEnd becomes 6 - 4 + 2 - 1 = 3, and the cursor returns to pushStart and
	 * parks. A parked push returns false.
	 */
	public boolean deleteToEOF(int offset) throws JavartException
	{
		if (isPushOn)
		{
			if (isPushParked)
			{
				return false;
			}
			else
			{
				String firstPart = implicitValue.substring(0, pushStart);
				String endPart = implicitValue.substring(pushCurrent + 1, pushEnd);
				String newImplValue = firstPart + endPart;
				implicitValue.replace(0, implicitValue.length(), newImplValue);
				pushEnd = pushEnd - pushCurrent + pushStart - 1;
				pushCurrent = pushStart;
				implicitValueChanged();
				emulator.getCursorPosition().setImplicitPosition(this, pushStart);
				isPushParked = true;
				return true;
			}
		}

		// Without push, an offset outside the text returns false.
		if (offset < 0 || offset >= implicitValue.length())
		{
			return false;
		}
		else
		{
			// Reversed fields are blanked rather than shortened: single-line fields from 0 through
			// offset; multi-line fields on the cursor line from its start through offset, and on
			// every later line in full.
			if( isFieldReversed() )
			{
                if( !isMultiLine() )
                {
                    // Fill everything up to the offset with blanks.
                    for( int i=0;i<=offset;i++)
                        implicitValue.replace(i,i+1," ");
                }
                else
                {
                    // Fill the current line up to the offset and the following lines with blanks.
                    for( int i=0;i< this.getNumLines(); i++)
                    {
                        if( i >= this.getCurrentLine() )
                        {
                            int endPosition = (i == this.getCurrentLine() ? offset : this.getLineOffset(i) + this.getLineLength(i) - 1);

                            for ( int j = this.getLineOffset(i); j<=endPosition; j++ )
                            {
                                implicitValue.replace(j,j+1," ");
                            }
                        }
                    }
                }
			}
			else
			{
				// Normal fields are truncated at the offset.
				implicitValue.setLength(offset);
			}
	
			this.implicitValueChanged();
			return true;
		}
	}

	public boolean deleteToEOF() throws JavartException
	{
		return deleteToEOF(emulator.getImplicitOffset());
	}

	public void resetLayout()
	{
		layout = null;
	}

	/**
	 * Also drops the layout, because the layout is built from the line info.
	 */
	public void resetLineInfo()
    {
        this.resetLayout();

		numlines = -1;
    }

	public synchronized void implicitValueChanged() throws JavartException
	{
		implicitValueChanged(true);
	}

	/**
	 * The order matters: shape first, then drop the stale layout, then resync the visual text from
	 * the shaped value. When disable_field_update is true and an emulator is attached, the layout
	 * is rebuilt and its runs re-added; unlike buildLayout(false), the field is not invalidated
	 * here. The no-argument form passes true.
	 */
	public synchronized void implicitValueChanged(boolean disable_field_update) throws JavartException
	{
		doShaping();
		resetLayout();
		synchVisualValue();

		if (emulator != null && disable_field_update == true)
		{
			this.buildLayout();
			this.getEmulator().clearSpace(this);
			this.getEmulator().addTextRuns(this.getRuns());
		}

		hasInitialValue = false;
	}

    // Reshape the Arabic characters of the implicit value for the given orientation.
    protected void reshape(String orientation)
    {
		// Does nothing unless the value holds Arabic characters. Logical fields always shape as
		// right-to-left.
		if (!BidiTools.hasArabicChar(implicitValue.toString()))
			return;
        String rVal = "";

        // shape for RTL when the requested orientation is RTL.
        boolean doJLayout = (orientation.equalsIgnoreCase("RTL"));

        // if the field is logical, then it is shaped the same way as we are in a RTL field.
        if (isLogicalValue == true)
            doJLayout = true;

        // The whole value is first passed through convertToIsolatedChars, and the result replaces
        // it.
        rVal = BidiShapeExtension.convertToIsolatedChars( implicitValue.toString());
        implicitValue.replace(0 , implicitValue.toString().length(), rVal);

        // shape the value one character at a time, feeding back the shaped result.
        StringBuffer buff = new StringBuffer();
        // Shapes the value one char at a time: each pass appends the next char to the already
        // shaped prefix and calls ara_type at that index, so each char is shaped against the
        // result so far. The final rVal replaces the whole value.
        for (int i=0; i<implicitValue.toString().length(); i++)
        {
            buff.append(implicitValue.charAt(i));
            rVal = buff.toString();

            BidiShapeExtension shaper = new BidiShapeExtension();
            rVal = shaper.ara_type(i, rVal, doJLayout);

            //replace the current buffer with the new shaped string.
            buff = new StringBuffer(rVal);
         }

        implicitValue.replace(0 , implicitValue.toString().length(), rVal);
        this.resetLayout();
        this.synchVisualValue();

		// A JavartException from rebuilding the layout is swallowed, so reshape never throws.
		try
        {
			if( this.emulator != null )
			{
				this.buildLayout();
				this.getEmulator().clearSpace(this);
				this.getEmulator().addTextRuns(this.getRuns());
			}
		} catch (JavartException e) {}
    }

    // Symmetric swapping and numeric swapping.
    protected void doSwapping()
    {
        // Runs only with an attached emulator that has symmetric or numeric swapping enabled;
        // symmetric swapping is applied before numeric.
        if( emulator == null || (emulator.isSymmetricSwapping() || emulator.isNumericSwapping()) == false )
            return;

        String value = this.implicitValue.toString();

        if ( emulator.isSymmetricSwapping())
            value = BidiTools.doSymSwap(value);

        if ( emulator.isNumericSwapping())
			value = BidiTools.doNumSwap(value);

        implicitValue.replace( 0, implicitValue.toString().length(), value);

        this.resetLayout();
        this.synchVisualValue();

		try
        {
			if( this.emulator != null )
			{
				this.buildLayout();
				this.getEmulator().clearSpace(this);
				this.getEmulator().addTextRuns(this.getRuns());
			}
		} catch (JavartException e) {}
   }

    // Reshape the implicit value at the current implicit offset.
    public boolean doShaping()
    {
		// Returns false only when there is no Arabic character; otherwise true, even if shaping
		// fails. Unlike reshape, a visual field follows the form orientation without the reversal
		// flip.
		if (!BidiTools.hasArabicChar(implicitValue.toString()))
			return false;

        String rVal = "";
        boolean doJLayout = false;

        // if the field is logical, then it is shaped the same way as we are in a RTL field.
        doJLayout = isLogicalValue ? true : formOrientation.equalsIgnoreCase("RTL");

        // A cursor at the text end, or outside the field (-1), shapes from offset 0.
        int offset = getImplicitOffset();
        if (offset == implicitValue.toString().length() || offset < 0)
            offset = 0;

		rVal = implicitValue.toString();

		// rVal is preset to the current value, so any exception from the shaper leaves the text
		// unchanged.
		try
		{
			rVal = new BidiShapeExtension().ara_type(offset, implicitValue.toString(), doJLayout);
		}
		catch (Exception npe)
		{
		}
         implicitValue.replace(0 , implicitValue.toString().length(), rVal);

        return true;

    }

	public Point getLastCell() throws JavartException
	{
		return getLayout().getLastCell();
	}

	/**
	 * Computed once per attributes object: the layout is built without repainting
	 * (getLayout(true)), its multibyte and doublebyte results are copied, and the attributes are
	 * marked known. resetMultibyteAttributes clears the mark so that the next call recomputes.
	 */
	public void setMultibyteAttributes() throws JavartException
	{
		TextAttributes atts = getTextAttributes();
		if (atts.isMultibyteKnown())
		{
			return;
		}
		else
		{
            GenericTextLayout layout = this.getLayout( true );
			layout.setMultibyteAttributes();
			atts.setIsMultibyte(layout.isMultibyte());
			atts.setIsDoublebyte(layout.isDoublebyte());
			atts.setIsMultibyteKnown(true);
		}
	}

	public void resetMultibyteAttributes() throws JavartException
	{
		TextAttributes atts = getTextAttributes();
		atts.setIsMultibyteKnown(false);
		atts.setIsDoublebyte(false);
		atts.setIsMultibyte(false);
	}

	/**
	 * Insert a character at the current implicit offset.
	 *
	 * @param str The string to insert.
	 * @return true if the insertion was successful, or false if the field is full.
	 */
	public synchronized boolean insertChar(String str) throws JavartException
	{
		return insertChar(str, this.getImplicitOffset());
    }

	/**
	 * Insert a character at the specified implicit offset.
	 *
	 * @param str The string to insert.
	 * @param atImplicitOffset The implicit offset where the insertion must take place.
	 *
	 * @return true if the insertion was successful, or false if the field is full.
	 */
	public synchronized boolean insertChar(String str, int atImplicitOffset) throws JavartException
	{
		// check the keyboard.

		char keyboard = emulator.checkKeyboard();

		// The two keyboard codes compared here and just below set isArabicChar; this one alone
		// also triggers a numeric swap of the input.
		if (keyboard == '\u0639' && !isInputPrepared)
		{
			str = BidiTools.doNumSwap(str);
		}
        boolean isArabicChar = (keyboard == '\u0639' || keyboard == 'H') ? true : false;

		// Logical fields swap symmetric characters according to the emulator direction; visual
		// fields swap only input that counts as Arabic.
		if( isLogicalValue && !isInputPrepared )
		{
			str = BidiTools.doSymSwap(str, emulator.isRTL());
		}
		else if( isArabicChar && !isInputPrepared )
		{
			str = BidiTools.doSymSwap(str, true);
		}


        /*
         * Auto-hopping
         */

        boolean dirMismatch = (emulator.isRTL() && !isFieldReversed) || (!emulator.isRTL()&&isFieldReversed);
        if (emulator.isAutoPush() && !isInputPrepared)
        {
            // hop out
            if (isPushOn
                    && ((!isArabicChar && !dirMismatch)
                        || (isArabicChar && dirMismatch)
                       )
               )
            {
                pushEnd();
                atImplicitOffset = getImplicitOffset();
            }
            // hop in
            else if (!isPushOn
            			&& ( (isArabicChar && !dirMismatch) ||
            				(!isArabicChar && dirMismatch)
            			   )
            		)
            {
                pushOn();
            }
        }

		// One more cell than currently spanned must still fit: length 10 with 10 cells used gives
		// 11 > 10 and refuses. With no layout, getCellsSpanned is -1, so this check passes.
		int cellsspanned = getCellsSpanned() + 1;
		if (cellsspanned > getLength() && prohibitOverflow)
		{
			return false;
		}
        else
        {
			// check the push value.
			if (isPushOn &&
					( !isFieldReversed() ? ( pushEnd  +  str.length() ) :  (  getLength() - realPosition(pushEnd) - 1 + str.length() ) ) > getLength())
			{
			    return false;
			}

			// Pads up to the insertion offset, with ideographic spaces in doublebyte fields and
			// blanks otherwise.
			while (implicitValue.length() < atImplicitOffset)
			{
				implicitValue
						.append(isDoublebyte() ? '\u3000' : ' ');
			}

			String pad = "";
			String endpart = "";
			String pushPart = "";

            // Reversed fields insert by shifting text toward the start, so they need either push
            // replace mode or a whitespace char at the first offset of the last line, which is
            // dropped by the shift. Otherwise the insertion is refused.
            if (isFieldReversed())
            {
                int startpos = (this.getCurrentLine() == 0) ? 1 : 0;

				if ((isPushOn && !emulator.getInsertMode()) ||
				    (Character.isWhitespace(implicitValue.charAt(this.getLineOffset(this.getNumLines() - 1)))))
				{
					boolean overwrite = isPushOn && !emulator.getInsertMode();

                    if( this.isMultiLine() )
                    {
                        String lines[] = new String[this.getNumLines()];
                        char lastCharOfPreviousLine = ' ';
                        int currLine = this.getCurrentLine();

                        for (int i=0; i<lines.length; i++)
                        {
                            lines[i] = implicitValue.substring(this.getLineOffset(i), this.getLineOffset(i) + this.getLineLength(i));
                        }

                        for (int i=0; i< lines.length; i++)
                        {
                            if( i < currLine )
                                continue;

                            if (i == currLine)
                            {
                                int dif = atImplicitOffset - this.getLineOffset(i);

                                String endLess = "";
                                if( atImplicitOffset < this.getLineOffset(i) + this.getLineLength(i) - 1)
                                    endLess = lines[i].substring(dif + str.length(), this.getLineLength(i));

                                if( overwrite == false )
                                {
                                    lastCharOfPreviousLine = lines[i].charAt(0);
                                    lines[i] = lines[i].substring(1,dif + 1) + str + endLess;
                                }
                                else
                                {
                                    // In push replace mode with pushEnd on this line, the char at
                                    // pushEnd is removed instead, and the text between pushEnd and
                                    // the cursor closes that gap.
                                    if (pushEnd - this.getLineOffset(i) >= 0 && this.getLine(pushEnd) == currLine)
                                    {
                                        if (pushEnd - this.getLineOffset(i) > 0)
                                        {
                                            pad = lines[i].substring(0, pushEnd - this.getLineOffset(i));
                                        }

                                        pushPart = lines[i].substring(pushEnd - this.getLineOffset(i) + 1, dif + 1);
                                        lines[i] = pad + pushPart + str + endLess;
                                    }
                                    else
                                    {
                                        lastCharOfPreviousLine = lines[i].charAt(0);
                                        lines[i] = lines[i].substring(1,dif + 1) + str + ((dif < this.getLineLength(i) - 1) ? lines[i].substring(dif+1, this.getLineLength(i)) : "");
                                    }
                                }
                            }
                            else
                            {
								if( overwrite == false )
								{
									String origlastChar = lastCharOfPreviousLine + "";
									lastCharOfPreviousLine = lines[i].charAt(0);
									lines[i] = lines[i].substring(1,this.getLineLength(i)) + origlastChar;
								}
								else
								{
									// In push replace mode, the carry passes only through lines
									// before pushEnd's line; that line drops its char at pushEnd
									// and takes the carried char at its end.
									if( this.getLine(pushEnd) > currLine )
									{
                                        if (i < this.getLine(pushEnd))
                                        {
                                            pad = lastCharOfPreviousLine + "";
                                            lastCharOfPreviousLine = lines[i].charAt(0);
                                            lines[i] = lines[i].substring(1,this.getLineLength(i)) + pad;
                                        }
                                        else if ( i == this.getLine(pushEnd))
                                        {
                                            pad = lines[i].substring(0, pushEnd - this.getLineOffset(i));
                                            pushPart = lines[i].substring(pushEnd - this.getLineOffset(i) + 1, this.getLineLength(i));
                                            endpart = lastCharOfPreviousLine + "";
                                            lines[i] = pad + pushPart + endpart;
                                        }
									}
								}
                            }
                        }

                        // Every rebuilt line keeps its length, so writing back in order keeps all
                        // line offsets valid.
                        int totalLength = 0;
                        for (int i=0; i< this.getNumLines(); i++)
                        {
                            implicitValue.replace(totalLength, totalLength + getLineLength(i), lines[i]);
                        	totalLength += getLineLength(i);
                        }
                    }
                    else
                    {
                        // Result is pad + pushPart + str + endpart. In insert mode, pad skips the
                        // first char: " abcd", offset 2, "Z" gives "ab" + "Z" + "cd" = "abZcd". In
                        // push replace mode, pad is the text before pushEnd and pushPart the text
                        // after pushEnd through the cursor, dropping the char at pushEnd. At
                        // offset 0, both are empty.
                        if (atImplicitOffset > 0)
                        {
                            if (isPushOn && !emulator.getInsertMode())
                            {
                                if (pushEnd <= atImplicitOffset && pushEnd > 0)
                                {
								    pad = implicitValue.substring(0, pushEnd);
                                }

                                if (pushEnd <= atImplicitOffset && pushEnd >= 0)
                                {
								    pushPart = implicitValue.substring(pushEnd + 1, atImplicitOffset + 1);
                                }
                            }
                            else
                        	{
								pad = implicitValue.substring(startpos, atImplicitOffset + startpos);
							}
                        }

                        // The text after the cursor is kept only when the cursor is not on the
                        // last cell.
                        if (atImplicitOffset < getLength() - 1)
                            endpart = implicitValue.substring(atImplicitOffset + 1, getLength());

					    implicitValue.replace(0, implicitValue.length(), pad + pushPart +  str + endpart);
                    }
                }
                else
                {
                    return false;
                }
            }
            else
			{
				if( atImplicitOffset < implicitValue.length())
				{
                    // In push replace mode, the segment from the offset to pushEnd shifts right by
                    // str's length over the text after it, and str is written at the offset.
                    // "abcdXY", offset 1, pushEnd 3, "Z" gives "abbcXY" and then "aZbcXY".
                    if (isPushOn && !emulator.getInsertMode())
                    {
                        if (pushEnd > atImplicitOffset)
                        {
                            implicitValue.replace(atImplicitOffset + str.length(), pushEnd + str.length(),
							                      implicitValue.substring(atImplicitOffset, pushEnd));
						}
						implicitValue.replace(atImplicitOffset, atImplicitOffset + str.length(), str);
                    }
                    else
                    {
						implicitValue.insert(atImplicitOffset, str);
                    }
				}
				else
				{
					implicitValue.append(str);
				}
            }

            // move the push end past the inserted text.

            if (isPushOn)
            {
                int increment = ( !isFieldReversed() ? str.length() : -str.length());
                int newEndLoc = this.getPushEnd() + increment;
                int currLine = this.getLine(this.getPushEnd());
                int prevLine = ( newEndLoc >= 0 ? this.getLine(newEndLoc) : currLine);

                if( isFieldReversed && ( newEndLoc < 0 || currLine != prevLine ) )
                {
                    if( currLine == this.getNumLines() - 1 )
                    {
                        newEndLoc = -1;
                    }
                    else
                    {
                        newEndLoc = this.getLineOffset(currLine + 1) + this.getLineLength(currLine + 1) - 1;
                    }
                }
                this.setPushEnd(newEndLoc);
            }
		}
		implicitValueChanged();
		return true;
    }

    /**
     * -1 when no layout can be built.
     */
    public synchronized int getCellsSpanned() throws JavartException
    {
        if (this.getLayout() == null)
            return -1;
        else
            return layout.getCellsSpanned();
    }
    
	/**
	 * Replace the character under the cursor with the character specified as input.
	 */
	public synchronized boolean replaceChar(String str) throws JavartException
	{
		return replaceChar(str, getImplicitOffset());
    }
    
	/**
	 * Overflow is refused only when a wide char replaces a narrow one in a multibyte field that is
	 * already full. The same swaps and auto-push hops as insertChar run here, but without the
	 * isInputPrepared guard.
	 */
	public synchronized boolean replaceChar(String str, int atImplicitOffset) throws JavartException
	{
        boolean inputIsWide = getLayout() != null && layout.isWideChar(str);
        int cellsspanned = getCellsSpanned();

        String oldChar = this.getImplicitCharacter(atImplicitOffset);
        int oldCharLen = (oldChar != null) ? oldChar.length() : 1;

        if( this.isMultibyte() &&
                inputIsWide &&
                oldChar != null &&
                layout.isWideChar(oldChar) == false &&
                cellsspanned + 1 > getLength() &&
                prohibitOverflow )
        {
            return false;
        }
        else
        {

            // No character at the offset means the text is shorter, so it is padded up to the
            // offset first.
            if (oldChar == null)
            {
                String pad = (isDoublebyte() ? "\u3000" : " ");
                while (implicitValue.length() < atImplicitOffset)
                {
                    implicitValue.append(pad);
                }
            }

			char keyboard = emulator.checkKeyboard();

			if (keyboard == '\u0639')
			{
				str = BidiTools.doNumSwap(str);
			}
	        boolean isArabicChar = (keyboard == '\u0639' || keyboard == 'H') ? true : false;

			if( isLogicalValue )
			{
				str = BidiTools.doSymSwap(str, emulator.isRTL());
			}
			else if( isArabicChar )
			{
				str = BidiTools.doSymSwap(str, true);
			}

			boolean dirMismatch = (emulator.isRTL() && !isFieldReversed) || (!emulator.isRTL()&&isFieldReversed);
			if (emulator.isAutoPush())
			{
				// hop out
				if (isPushOn &&
					 (  (!isArabicChar && !dirMismatch) ||
						(isArabicChar && dirMismatch)
					 )
				   )
				{
					pushEnd();
					atImplicitOffset = getImplicitOffset();

				}
				// hop in
				else if (!isPushOn &&
						  (  (isArabicChar && !dirMismatch) ||
							 (!isArabicChar && dirMismatch)
						  )
						)
				{
					pushOn();
				}
			}


            // Logical fields replace the whole old character string in place. Visual fields go
            // through the package-level insertChar, which also yields the new cursor offset.
            if( isLogicalValue )
            {
                implicitValue.replace(atImplicitOffset, atImplicitOffset + oldCharLen, str);
            }
            else
		    {
                atImplicitOffset = this.insertChar(implicitValue, atImplicitOffset, str.charAt(0), emulator.getInputMode());

                // In replace mode with an unparked push, parking is blocked while the cursor
                // moves, so any setPushParked(true) made during the move is ignored; the block is
                // lifted right after.
                if( !emulator.getInsertMode() && !isPushParked() )
                    this.setPushParkingBlocked(true);

                this.emulator.getCursorPosition().setImplicitPosition( this, atImplicitOffset );

                this.setPushParkingBlocked(false);
		    }

		    implicitValueChanged();
			return true;
		}
    }

    public boolean containsCell(int row, int col) throws JavartException
    {
        return getLayout().containsCell(row, col);
    }

	public synchronized Point getCellForLastImplicitCharacter()
	throws JavartException
	{
		if (getLayout() == null)
			return null;
		else
			return layout.getCellForLastImplicitCharacter();
	}

	/**
	 * Hook run before the text is read; it does nothing here, and subclasses can refresh
	 * implicitValue in it.
	 */
	protected void updateImplicitValue() throws JavartException
	{}

	/**
	 * Null for a negative offset or when no layout can be built.
	 */
	public synchronized String getImplicitCharacter(int offset)
	        throws JavartException
	{
		updateImplicitValue();
		if (offset < 0 || getLayout() == null)
		    return null;
		else
		    return layout.getImplicitCharacter(offset);
	}

	/**
	 * Protected or skip fields reject every char, and numeric fields accept only digits, '.' and
	 * '-'. Other fields accept wide chars only when they are doublebyte or multibyte and reject
	 * narrow chars when they are doublebyte, so 'A' in a doublebyte field is false. ISO control
	 * chars are always rejected.
	 */
	public boolean isCharacterValid(char ch) throws JavartException
	{
		boolean wide = getLayout() != null && layout.isWideChar(new StringBuffer().append(ch).toString());

		if ((attr.isProtect()) || (attr.isSkip()))
			return false;
		else if (attr.isNumeric())
		{
			if (Character.isDigit(ch) || ch == '.' || ch == '-')
				return true;
			else
				return false;
		}
		else
		{
			if (wide)
			{
				if (isDoublebyte() || isMultibyte())
				{
					// Ok
				}
				else
				{
					return false;
				}
			}
			else
			{
				if (isDoublebyte())
				{
					return false;
				}
			}

			if (Character.isISOControl(ch))
				return false;
		}
		return true;
	}

	public synchronized boolean isLastVisualCellEmpty()
	        throws JavartException
	{
		// True when no layout can be built.
		if (getLayout() == null)
			return true;
		else
			return layout.isLastVisualCellEmpty();
	}

	public boolean isModified()
	{
		return attr.isModified();
	}

	public void setIsModified(boolean modified)
	{
		attr.setModified(modified);
	}
    
	/**
	 * Leading blanks (space and U+3000) are stripped first, and an all-blank value becomes "".
	 * Left justification stops there. The local attr comes from getTextAttributes, which creates
	 * attributes if none exist.
	 */
	public void justifyContents() throws JavartException
	{
        int index = 0;
		TextAttributes attr = getTextAttributes();
		String value = getImplicitValue();

		while (index < value.length() && (value.charAt(index) == ' ' || value.charAt(index) == '\u3000'))
			index++;
		if (index >= value.length())
			value = "";
		else if (index > 0)
			value = value.substring(index);

		if (value.length() != getImplicitValue().length())
			setImplicitValue(value);

		if (attr.isJustifyLeft())
			return;

		// Each pass computes the free cells as length minus cells spanned. 0 refreshes and stops;
		// a negative count drops the first char and tries again. A positive count prepends half of
		// it (center, integer division) or all of it (right) and stops: length 10 with "abc" adds
		// 3 or 7 blanks. A spanned count of 0 or less (no layout or empty) returns at once.
		for (boolean done = false; !done;)
		{
			index = getCellsSpanned();
			if (index <= 0)
				return;

			index = getLength() - index;
			if (index == 0)
			{
				implicitValueChanged();
				break;
			}

			value = getImplicitValue();
			if (index < 0)
				value = value.substring(1);
			else
			{
				if (attr.isJustifyCenter())
				{
					for (int i = 0; i < index / 2; i++)
						value = " " + value;

				}
				else
				if (attr.isJustifyRight())
				{
					for (int i = 0; i < index; i++)
						value = " " + value;
				}
				done = true;
			}
			setImplicitValue(value);
		}
	}

	public void setLength(int len)
	{
		length = len;
	}

	public void setTextAttributes(TextAttributes atts)
	{
		attr = atts;
		origattr = atts;
	}

	/**
	 * Splits only when the offset is not negative and a layout can be built silently; otherwise
	 * pre and post stay untouched.
	 */
	protected void splitValue(int offset, StringBuffer pre, StringBuffer post)
	        throws JavartException
	{
		if (offset >= 0 && getLayout(true) != null)
			layout.splitValue(offset, pre, post);
		return;
	}

	/**
	 * 0 when no layout can be built.
	 */
	public int getLastImplicitOffset() throws JavartException
	{
		if (getLayout() == null)
			return 0;
		else
			return layout.getLastImplicitOffset();
	}

	public int getFieldIndex()
	{
		return fieldIndex;
	}

	/**
	 * Line info is recalculated on each call, and an out-of-range line gives null.
	 */
	public Point getLinePosition(int linenum) throws JavartException
	{
		this.calculateLineInfo();

		if (linenum >= 0 && linenum < numlines)
			return linepositions[linenum];
		else
			return null;
	}

	/**
	 * Line info is recalculated on each call, and an out-of-range line gives 0, which
	 * getLineOffset and getLine rely on when summing.
	 */
	public int getLineLength(int linenum) throws JavartException
	{
		this.calculateLineInfo();

		if (linenum >= 0 && linenum < numlines)
			return linelengths[linenum];
		else
			return 0;
	}

	/**
	 * Must fill numlines, linelengths and linepositions (directly or through their setters); every
	 * line accessor and buildLayout call it first.
	 */
	abstract protected void calculateLineInfo() throws JavartException;

	public int getNumLines() throws JavartException
	{
		this.calculateLineInfo();

		return numlines;
	}

	protected int[] getLineLengths() throws JavartException
    {
        this.calculateLineInfo();
     
        return this.linelengths;
    }

    protected Point[] getLinePositions() throws JavartException
    {
        this.calculateLineInfo();
	 
        return linepositions;
    }

	public void setNumLines(int numlines)
    {
        this.numlines = numlines;
    }
    
    public void setLineLengths( int[] linelengths)
    {
        this.linelengths = linelengths;
    }
    
    public void setLinePositions(Point[] linepositions)
    {
        this.linepositions = linepositions;
    }
    
    public void invalidate() throws JavartException
    {
        emulator.invalidateField(this);
    }

    /**
     * true blocks input that would grow past length; false lets it through.
     */
    public void setProhibitOverflow( boolean proceed)
    {
        prohibitOverflow = proceed;
    }

	public abstract String getName();

	protected void setWidgetValue(String value)
	{}

	public boolean isLogicalValue()
	{
		return isLogicalValue;
	}

	public void setLogicalValue(boolean value)
	{
		isLogicalValue = value;
	}

	/**
	 * Fixed to "LTR" here, so unless a subclass overrides it, synchVisualValue copies the implicit
	 * text as is.
	 */
	public String getOrientation()
	{
		return "LTR";
	}

	/**
	 * check is computed before the assignment, so it is true only for a visual field whose
	 * orientation really changes; Objects.equals tolerates a null old value. The field is always
	 * reshaped with the new orientation, flipped when reversed, but swapped only when check and
	 * doSymSwap are both true.
	 */
	public void setFormOrientation(String value, boolean doSymSwap)
	{
		// The value comparison only tells whether the orientation value changed for a visual
		// field; swapping then happens only when asked.
		boolean check = (!Objects.equals(this.formOrientation, value) && (isLogicalValue == false));

		this.formOrientation = value;
		boolean reshapeWithRTL = this.formOrientation.equalsIgnoreCase("RTL");

		if (this.isFieldReversed)
			reshapeWithRTL = !reshapeWithRTL;


		// reshape the field.
		reshape(reshapeWithRTL == true ? "RTL" : "LTR");

		// swap when the orientation changed && we are in visual mode
		if (check && doSymSwap )
			this.doSwapping();
	}


	public void setFormOrientation(String value)
	{
		setFormOrientation(value, false);
	}

    public String getFormOrientation()
    {
        return this.formOrientation;
    }

	public void setOrientation(String orientation)
	{
        this.orientation = orientation;
	}

	/**
	 * For a non-"LTR" orientation, builds length pad chars and writes implicit char i at position
	 * length-1-i: length 5 and "abc" give "  cba". This needs the implicit text to be no longer
	 * than length.
	 */
	public void synchVisualValue()
    {
        if( ! this.getOrientation().equals("LTR") )
        {
            String pad = (isDoublebyte() ? "\u3000" : " ");
            StringBuffer buffer = new StringBuffer(0);
            for (int i = 0; i < this.length; i++)
				buffer.append(pad);


            int totlength = buffer.length();
            for (int i=0; i<implicitValue.length(); i++)
            {
                buffer.replace(totlength-i-1, totlength-i,  String.valueOf(implicitValue.charAt(i)));
            } 

			this.setVisualValue(buffer);
		}
        else
        {
			this.setVisualValue(implicitValue);
        }
	}

	public void setVisualValue(StringBuffer visual)
	{
	    // A copy is stored, so the "LTR" path that passes implicitValue itself does not share the
	    // buffer with it.
	    visualValue = new StringBuffer(visual.toString());
	}

	public void setVisualValue(String visual)
	{
	    visualValue = new StringBuffer(visual.toString());
	}

	/**
	 * Writes to implicitValue directly. A parked push sends the char through the full insertChar
	 * with isInputPrepared set, reset in finally even on an exception, and returns the original
	 * offset. Otherwise one char is overwritten at the offset, and in push replace mode the
	 * returned cursor steps toward pushStart, parking once it reaches it.
	 */
	int insertChar(StringBuffer impval, int atImplicitOffset, char ch, int inputMode) throws JavartException
	{
        // final position that will be returned.
		int returnPos = atImplicitOffset;
        if (isPushParked)
        {
            isInputPrepared = true;
            try
            {
                insertChar(String.valueOf(ch), atImplicitOffset);
            }
            finally
            {
                isInputPrepared = false;
            }
        }
        else
        {
            implicitValue.replace(atImplicitOffset, atImplicitOffset + 1, String
						.valueOf(ch));

            if (isPushOn && !emulator.getInsertMode())
            {
                if( !isFieldReversed )
                {
                    if (returnPos > pushStart)
                    {
                        returnPos--;
                    }
                    else
                    {
                        isPushParked = true;
                    }
                }
                else	// is field reversed.
                {
                    if( comparePositions(returnPos, pushStart) < 0)
                    {
                        int nextPos = returnPos + 1;
                        if( getLine(returnPos) != getLine(nextPos) && getLine(returnPos) != 0 )
                        {
                            returnPos = this.getLineOffset(getLine(returnPos) - 1);
                        }
                        else
                        {
                            returnPos = nextPos;
                        }
                    }
                    else
                    {
                        isPushParked = true;
                    }
                }
            }
        }

        return returnPos;
	}


	public void pushOn() throws JavartException
	{
        
		// Ignored for logical fields, for an already active push, and for protected or skip
		// fields.
		if (isLogicalValue || isPushOn)
			return;
		else if (attr.isProtect() || attr.isSkip())
			return;
		else if ((isFieldReversed == false && getImplicitOffset() > getLength() - 1)
                || (isFieldReversed && getImplicitOffset() < 0 ))
		{
			emulator.bell();
			return;
		}
		else
		{
			isPushOn = true;
			// All three push positions start at the cursor and the push starts parked.
			pushCurrent = pushEnd = pushStart = getImplicitOffset();
			isPushParked = true;
            // set the push flag of the input mode.
            emulator.setInputMode(emulator.getInputMode() | GenericEmulator.INPUTMODE_PUSH);
			emulator.showVisualModeOperatorIndicators();
		}
	}

	public void pushOff()
	{
		if (!isPushOn)
			return;
		else
		{
			isPushParked = false;
			isPushOn = false;
			pushEnd = pushStart = pushCurrent = UNKNOWN_VALUE;
            emulator.setInputMode(emulator.getInputMode() & ~GenericEmulator.INPUTMODE_PUSH);
			emulator.showVisualModeOperatorIndicators();
		}
	}

	/**
	 * Places the cursor at pushEnd when it lies inside the field. At length or below 0, the cursor
	 * parks, and since isCursorParked is always true here, the retreat and advance branches run
	 * only if a subclass overrides it. The push is then switched off.
	 */
	public void pushEnd() throws JavartException
	{
		if( ! isPushOn )
			return;

		if (getPushEnd() == getLength() || getPushEnd() < 0) {
			if (isCursorParked())
				emulator.getCursorPosition().park();
            else if( pushEnd < 0)
				emulator.retreatAtStartOfField(this);
			else
				emulator.advanceAtEndOfField(this, true);
		}
		else
		{
			emulator.getCursorPosition()
			        .setImplicitPosition(this, getPushEnd());
		}
		pushOff();
        emulator.setInputMode(emulator.getInputMode() & ~GenericEmulator.INPUTMODE_PUSH);
		emulator.showVisualModeOperatorIndicators();
	}

    public boolean isPushOn()
    {
        return isPushOn;
    }

	public boolean isPushParked() {
		return isPushParked;
	}

	/**
	 * Ignored while push is off; a request to park is ignored while parking is blocked, while
	 * unparking is always allowed.
	 */
	public void setPushParked(boolean isCursorParked) {
		if ( isPushOn == false )
			return;
		else if( isCursorParked == true && isPushParkingBlocked == true )
			return;
		else
			this.isPushParked = isCursorParked;
	}

	public boolean isCursorParked() {
		return true;
	}


    /**
     * Return the value of the saved start position.
     */
    public int getPushStart()
    {
        return pushStart;
    }

    /**
     * Return the value of the saved end position.
     */
    public int getPushEnd()
    {
        return pushEnd;
    }

    /**
     * Normal fields accept ends from pushStart through the text length. Reversed fields accept -1
     * (beyond the last line), a position on a later line than pushStart, or one on the same line
     * at or before it. Anything else, including a line lookup failure, leaves pushEnd unchanged.
     */
    public void setPushEnd(int end)
    {
        if( ! isPushOn )
            return;

        if (isFieldReversed == false)
        {
            if (end >= pushStart && end <= this.implicitValue.toString().length() )
                pushEnd = end;
        }
        else
        {
            if( end < -1 )
                return;
            else if( end == -1 )
                pushEnd = end;
            else
            {
                try
                {
                    int startLine = this.getLine(pushStart);
                    int endLine = this.getLine(end);

                    if ( startLine < endLine || (startLine == endLine && end <= pushStart ) )
                        pushEnd = end;
                }
                catch(JavartException je)
                {
                }
            }
        }
    }

    /**
     * Return the current cursor position in the push.
     */
    public int getPosInPush()
    {
        return pushCurrent;
    }

    public void setPosInPush(int pos)
    {
        if ( isPushOn == false )
            return;

        if( !isFieldReversed && (pos >= pushStart && pos <= pushEnd )
          ||
            isFieldReversed && (pos >= pushEnd && pos <= pushStart )
        )
        {
            pushCurrent = pos;
        }

        // For reversed fields, lines are checked: on a single line the position must lie between
        // pushEnd and pushStart; lines strictly between the start and end lines accept any
        // position; on the start line it must be at or before pushStart, and on the end line at or
        // after pushEnd.
        if (isFieldReversed == false)
        {
            if (pos >= pushStart && pos <= pushEnd )
                pushCurrent = pos;
        }
        else
        {
            try
            {
                int startLine = this.getLine(pushStart);
                int endLine = this.getLine(pushEnd);
                int posLine = this.getLine(pos);

                if( startLine == endLine )
                {
                    if ( posLine == startLine && (pos >= pushEnd && pos <= pushStart ) )
                        pushCurrent = pos;
                }
                else if( posLine > startLine && posLine < endLine)
                {
                    pushCurrent = pos;
                }
                else if( (posLine == startLine && pos <= pushStart) || (posLine == endLine && pos >= pushEnd) )
                {
                    pushCurrent = pos;
                }
            }
            catch(JavartException je)
            {}
        }
    }

    // set the current field in reverse.
    public boolean setFieldReverse(boolean mode) throws JavartException
    {
        // Returns false with no change for logical fields, protected or skip fields, or when the
        // field is already in the requested mode. Any active push is switched off first.
        if (isLogicalValue) // logical field
            return false;
        else if (this.attr.isProtect() || this.attr.isSkip())
        {
                return false;
        }
        else if (isFieldReversed == mode)
        {
            return false;
        }
        else
        {
            if (isPushOn == true)
                pushOff();

            isFieldReversed = mode;

            // Reversing a single-line field pads it with blanks to length and moves a cursor at 0
            // or at length to the last cell. Unreversing moves the cursor to 0 when it was at or
            // past the last cell of a single-line field, or outside the field.
            if (isFieldReversed)
            {
                // pad the value with spaces up to the field length
                if (implicitValue.length() < getLength() && !this.isMultiLine())
                {
                    int actual = implicitValue.length();
                    for (int i = 0; i < getLength() - actual; i++)
                        implicitValue.append(' ');
                }
				if (getImplicitOffset() == getLength()) {
                    this.emulator.getCursorPosition().setImplicitPosition(this,
                            getLength() - 1);
				}
				if (getImplicitOffset() == 0 && !this.isMultiLine()) {
                    this.emulator.getCursorPosition().setImplicitPosition(this,
                            getLength() - 1);
			}
			}
            else if ( (getImplicitOffset() >= getLength() - 1 && !this.isMultiLine()) || getImplicitOffset() < 0)
			{
                    this.emulator.getCursorPosition().setImplicitPosition(this,
                            0);
            }
            this.synchVisualValue();
            implicitValueChanged(true);
            // reverse field flag of the input mode.
            if( ! isFieldReversed )
            {
				emulator.setInputMode(emulator.getInputMode() & ~GenericEmulator.INPUTMODE_FLDREVERSE);
			}
			else
			{
				emulator.setInputMode(emulator.getInputMode() | GenericEmulator.INPUTMODE_FLDREVERSE);
			}

			// In auto field-reverse mode, numeric fields get the numeric bit only when the field
			// direction matches the emulator (RTL and reversed, or LTR and not); other fields
			// always lose it.
			if( (emulator.getInputMode() & GenericEmulator.INPUTMODE_AUTOFLDREVERSE) != 0 )
			{
				if( this.isNumeric() )
				{
					if( ( emulator.isRTL() && isFieldReversed ) || ( !emulator.isRTL() && !isFieldReversed ) )
					{
						emulator.setInputMode(emulator.getInputMode() | GenericEmulator.INPUTMODE_NUMERICFLD);
					}
					else
					{
						emulator.setInputMode(emulator.getInputMode() & ~GenericEmulator.INPUTMODE_NUMERICFLD);
					}
				}
				else
				{
					emulator.setInputMode(emulator.getInputMode() & ~GenericEmulator.INPUTMODE_NUMERICFLD);
				}
			}

	        emulator.showVisualModeOperatorIndicators();
            return true;
        }
    }

    public boolean isFieldReversed()
    {
        return isFieldReversed;
    }

    public boolean isNumeric()
    {
        return this.attr.isNumeric();
    }

	public boolean hasInitialValue()
	{
		return this.hasInitialValue;
	}

	public void setPushParkingBlocked(boolean blocked) {
		this.isPushParkingBlocked = blocked;
    }

	public boolean isPushParkingBlocked() {
		return isPushParkingBlocked;
	}
    
	/**
	 * Is this field a multi-line field?
	 * 
	 * @return true if field spans multiple lines, false otherwise.
	 */
	public boolean isMultiLine() {
		// A failure to compute line info counts as single-line.
		try {
			if (this.getNumLines() > 1)
				return true;
			else
				return false;
		} catch (JavartException ie) {
			return false;
		}
	}

	/**
	 * provides the current line the cursor is on.
	 * 
	 * @return the current line the cursor is on.
	 */
	public int getCurrentLine() {

		// Maps the cursor to its visual cell and returns the line whose row and column span
		// contain it, the last line when none does, and 0 on a line info failure.
		if (!isMultiLine())
			return 0;

		int itemp = this.getImplicitOffset();

		try {
			Point p = this.implicitOffsetToVisualPosition(itemp);

			Point startPositions[] = this.getLinePositions();
			int[] cellLengths = this.getLineLengths();

			for (int i = 0; i < startPositions.length; i++) {
				if (p.y == startPositions[i].y
						&& (p.x >= startPositions[i].x && p.x < startPositions[i].x
								+ cellLengths[i])) {
					return i;
				}
			}

			return this.getNumLines() - 1;

		} catch (JavartException ie) {
			return 0;
		}
	}

	/**
	 * Predicate that determines if the position of the cursor is on the last
	 * line of the multi-line field.
	 * 
	 * @return true if the cursor is on the last line, false otherwise.
	 * @throws JavartException
	 */
	public boolean isLastLine() throws JavartException {

		if (this.getCurrentLine() == this.getNumLines() - 1)
			return true;
		else
			return false;
	}

	/**
	 * provides the implicit offset of line number lineNo.
	 * 
	 * @param lineNo
	 *            the line number.
	 * @return the implicit offset for line lineNo.
	 */
	public int getLineOffset(int lineNo) {
		if (!isMultiLine())
			return 0;

		int retVal = 0;

		try {
			for (int i = 0; i < this.getNumLines(); i++) {
				if (i == lineNo) {
					break;
				}

				retVal += this.getLineLength(i);
			}
		} catch (JavartException jae) {
			// Do nothing
		}

		return retVal;
	}

	/**
	 * Figure out which line the position posImpl in the field.
	 * 
	 * @param posImpl
	 * @return the line number.
	 */
	public int getLine(int posImpl) throws JavartException {
		if (!isMultiLine())
			return 0;

		int endPos = 0;

		for (int i = 0; i < this.getNumLines(); i++) {
			endPos += this.getLineLength(i);

			if (posImpl - endPos < 0) {
				return i;
			}
		}

		return this.getNumLines() - 1;
	}
    
	/**
	 * Move position posImpl by shiftAmt.
	 * 
	 * @param posImpl
	 * @param shiftAmt
	 */
	public int movePositionInPush(int posImpl, int shiftAmt) throws JavartException {
		// Only reversed multi-line fields need line-aware movement; otherwise it is plain
		// addition. -1 (beyond the last line) counts from the last line's offset: with lines of 3,
		// 3 and 3, shift 1 gives 6 + 1 - 1 = 6, the first cell of the last line.
		if( ! this.isFieldReversed || !this.isMultiLine())
			return posImpl + shiftAmt;

		if (posImpl == -1) {
			return this.getLineOffset(this.getNumLines() - 1) + shiftAmt - 1;
		}

		int posStartLine = this.getLine(posImpl);
		int posEndLine = this.getLine(posImpl + shiftAmt);
		if (posStartLine == posEndLine) {
			return posImpl + shiftAmt;
		} else if (posEndLine > posStartLine) {
			int finalpos = shiftAmt
					- (this.getLineOffset(posStartLine)
							+ this.getLineLength(posStartLine) - posImpl) - 1;

			if (posStartLine > 0)
				return this.getLineOffset(posStartLine - 1) + finalpos;
			else
				return this.getLineOffset(posStartLine)
						+ this.getLineLength(posStartLine);
		} else {
			int finalpos = -shiftAmt
					- (posImpl - this.getLineOffset(posStartLine)) - 1;

			if (posStartLine < this.getNumLines() - 1)
				return this.getLineOffset(posStartLine + 1)
						+ this.getLineLength(posStartLine + 1) - finalpos;
			else
				return -1;
		}
	}
    
	/**
	 * Return -1 if pos1 is before pos2 (in terms of flow), 1 if pos1 is after
	 * pos2, and 0 if they are the same.
	 * 
	 * @param pos1
	 * @param pos2
	 */
	public int comparePositions(int pos1, int pos2) throws JavartException {
		// Reversed fields order whole lines backwards in flow, so a position on an earlier line
		// counts as after: lines of 3 and 3 make comparePositions(1, 4) return 1. On the same
		// line, or in normal fields, the offsets are compared numerically.
		if (pos1 == pos2)
			return 0;

		int pos1Line = this.getLine(pos1);
		int pos2Line = this.getLine(pos2);

		if (this.isFieldReversed && pos1Line != pos2Line)
		{
			if (pos1Line < pos2Line)
				return 1;
			else
				return -1;
		}

		if (pos1 < pos2) {
			return -1;
		} else {
			return 1;
		}
	}
        
	public int realPosition(int origImplPos)
	{
		// For a reversed field, returns the cells of the lines before the position's line plus its
		// distance to the end of its own line: lines of 3 and 3 map 4 to 3 + (3 - 1) = 5, and a
		// single 10-cell line maps 9 to 1. On a line info failure, the position is returned
		// unchanged.
		if( !isFieldReversed )
			return origImplPos;

		int newpos = 0;

		try
		{
			for( int i= 0; i < this.getNumLines(); i++ )
			{
				if( i == this.getLine(origImplPos) )
				{
					newpos += this.getLineLength(i) - (origImplPos - this.getLineOffset(i));
					break;
				}

				newpos += this.getLineLength(i);
			}
			return newpos;
		}
		catch (JavartException exc)
		{
		}

		return origImplPos;
	}
}
