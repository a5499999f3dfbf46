/*
 * Represents one field on a 3270-style text screen, built either from an explicit position, length
 * and attributes or from an occurrence of a TuiField on a Tui3270Form. initField turns the
 * TuiField's presentation properties into the original attributes (origattr). materialize then
 * places the field one cell past its form-relative definition position, offset by the form's
 * screen origin, and adds it to the emulator. Variable fields are added as they are; constant
 * fields go through materializeConstantField, which may split them into one piece per row. Line
 * geometry is computed lazily when numlines is negative, and the text is pulled from the
 * TuiField's current value.
 */
package com.ibm.javart.forms.tui;

import com.ibm.javart.JavartException;
import com.ibm.javart.Value;
import com.ibm.javart.forms.common.GenericEmulator;
import com.ibm.javart.forms.common.GenericField;
import com.ibm.javart.forms.common.GenericForm;
import com.ibm.javart.forms.common.TextAttributes;
import com.ibm.javart.forms.common.TextRun;
import com.ibm.javart.forms.format.DataItemFormat;

import egl.ui.text.TuiField;
import egl.ui.text.TuiForm;
import egl.ui.text.TuiPresentationProperties;

import java.awt.Point;
import java.util.ArrayList;

public class Tui3270Field extends GenericField {

	private static final long serialVersionUID = 70L;
	/**
	 * The TuiField for this field (if there is one). Null means it's a constant
	 * field.
	 */
	private TuiField tuiField = null;
	/**
	 * The current 3270 emulator the field belongs to.
	 */
	private Tui3270EmulatorAdapter emulator3270;

	/**
	 * Supplies the screen origin, form size, default colours and transparent areas; it is set only
	 * by the TuiField constructor, the copy constructor and setForm.
	 */
	private Tui3270Form form3270;

	/**
	 * For constant fields, true makes getRuns clip the field's runs against the form's transparent
	 * areas.
	 */
	private boolean isfloating = true;

	/**
	 * The form goes only to the superclass here; form3270 stays unset until setForm is called.
	 */
	public Tui3270Field(
		Tui3270Form form,
		Tui3270EmulatorAdapter emulator,
		int row,
		int col,
		int length,
		boolean isfloating,
		TextAttributes attr) {

		super(form, emulator, row, col, length, attr);
		this.isfloating = isfloating;
	}

	public Tui3270Field(
		Tui3270EmulatorAdapter emulator,
		int row,
		int col,
		int length,
		boolean isfloating,
		TextAttributes attr) {

		this(null, emulator, row, col, length, isfloating, attr);
	}

	/**
	 * Constructor for a field with a fixed string value.
	 */
	public Tui3270Field(
		Tui3270EmulatorAdapter emulator,
		int row,
		int col,
		String value,
		boolean isfloating,
		TextAttributes attr)
		throws JavartException {

		// The field is exactly as long as the given text, so a null value fails at value.length().
		this(emulator, row, col, value.length(), isfloating, attr);
		this.setImplicitValue(value, false);
	}

	public Tui3270Field(
		Tui3270Form form,
		TuiField tuiField,
		int fieldIndex) {

		// The form must not be null, since its emulator is read here and its floating flag is read
		// at the end.
		super(form, form.getEmulator());

		this.form3270 = form;

		this.tuiField = tuiField;
		this.fieldIndex = fieldIndex;

		if (tuiField != null) {
			// Just initialize length, row, col and the value.
			// We'll set the form later.

			if (tuiField != null && tuiField.isExplicitOrientation()) {
				setOrientation(tuiField.getOrientation());
			}

			// These are the form-relative definition values; materialize later replaces devicerow
			// and devicecol with screen positions.
			this.length = tuiField.getLength();
			this.devicerow = tuiField.getRow();
			this.devicecol = tuiField.getCol();
		    this.implicitValue = new StringBuffer();
		    
		    final String currentValue = tuiField.getCurrentValue();
		    if(currentValue != null) {
		      this.implicitValue.append(currentValue);	
		      // The text is shaped RTL when exactly one of form-RTL and field-reversed holds: an
		      // RTL form with a reversed field gives LTR, and an LTR form with a reversed field
		      // gives RTL.
		      boolean usingRTLOrientationOnFieldAndOrForm = getFormOrientation().equalsIgnoreCase("RTL");
		      if(isFieldReversed()) {
		        usingRTLOrientationOnFieldAndOrForm = !usingRTLOrientationOnFieldAndOrForm;
		      }
		      this.reshape(usingRTLOrientationOnFieldAndOrForm ? "RTL" : "LTR");
	        synchVisualValue();
		    }
		}

		// The form's flag always overrides any default, whether or not a TuiField was given.
		this.isfloating = form.getTuiForm().isFloating();
	}

	/**
	 * Copy constructor used by materializeConstantField()
	 */
	public Tui3270Field(Tui3270Field other) {
		// The copy gets no TuiField, so it counts as a constant field, and other.implicitValue
		// must already exist. The line-info arrays are shared with the original by reference, so
		// the splitting code builds new arrays instead of writing into them.
		this(
			other.form3270,
			other.emulator3270,
			other.devicerow,
			other.devicecol,
			other.length,
			other.isfloating,
			other.origattr);

		this.form3270 = other.form3270;
		this.tuiField = null;
		this.fieldIndex = 0;
		this.implicitValue = new StringBuffer(other.implicitValue.toString());
    synchVisualValue();
		this.numlines = other.numlines;
		this.linelengths = other.linelengths;
		this.linepositions = other.linepositions;
	}

	public TuiField getTuiField() {
		return tuiField;
	}

	/**
	 * A field with a TuiField but no storage counts as constant, the exact complement of
	 * isVariableField.
	 */
	public boolean isConstantField() {
		return getTuiField() == null || getTuiField().getStorage() == null;
	}

	public boolean isVariableField() {
		return getTuiField() != null && getTuiField().getStorage() != null;
	}

	public boolean isFloating() {
		return isfloating;
	}
	
	public void setIsFloating(boolean isfloating) {
          this.isfloating = isfloating;
        }

	/**
	 * Falls back to the form's emulator and caches it; the result is null when neither is set.
	 */
	public Tui3270EmulatorAdapter get3270Emulator() {
		if (emulator3270 == null) {
			if (form3270 != null) {
				// If the 3270 emulator hasn't been assigned take the one
				// from the form.
				emulator3270 = form3270.get3270Emulator();
			}
		}

		return emulator3270;
	}

	/**
	 * Sets up the original attributes of the field from its TuiField.
	 */
	public void initField() throws JavartException {
		// Make sure the attributes exist.
		getTextAttributes();
		// A field without a TuiField gets a fixed look of skip, bright and white, then returns;
		// fields with a TuiField take every setting from their presentation properties.
		if (tuiField == null) {
			origattr.setSkip(true);
			origattr.setBright();
			origattr.setFGColor(TextAttributes.COLOR_WHITE);
		}

		if (tuiField == null) {
			return;
		}

		DataItemFormat format = tuiField.getDataItemFormat();
		// Presentation properties are read for this occurrence (fieldIndex), while justify and the
		// data format belong to the TuiField as a whole.
		TuiPresentationProperties pp =
			tuiField.getPresentationProperties(fieldIndex);

		int color = pp.getColor();
		int intensity = pp.getIntensity();
		int highlight = pp.getHighlight();
		int protect = pp.getProtect();
		int outline = pp.getOutline();
		int justify = tuiField.getJustify();
		boolean isMasked = pp.isMasked();
		boolean inputRequired = false;

		if (format != null) {
			inputRequired = format.isInputRequired();
		}

		// The form resolves COLOR_DEFAULT from protect and intensity, and the other constants map
		// one-to-one; an unlisted value leaves the foreground colour unchanged.
		switch (color) {
			case TuiPresentationProperties.COLOR_DEFAULT :
				int defaultColor =
					form3270.getDefaultColor(protect, intensity);
				origattr.setFGColor(defaultColor);
				break;

			case TuiPresentationProperties.COLOR_BLACK :
				origattr.setFGColor(TextAttributes.COLOR_BLACK);
				break;

			case TuiPresentationProperties.COLOR_BLUE :
				origattr.setFGColor(TextAttributes.COLOR_BLUE);
				break;

			case TuiPresentationProperties.COLOR_GREEN :
				origattr.setFGColor(TextAttributes.COLOR_GREEN);
				break;

			case TuiPresentationProperties.COLOR_MAGENTA :
				origattr.setFGColor(TextAttributes.COLOR_MAGENTA);
				break;

			case TuiPresentationProperties.COLOR_RED :
				origattr.setFGColor(TextAttributes.COLOR_RED);
				break;

			case TuiPresentationProperties.COLOR_CYAN :
				origattr.setFGColor(TextAttributes.COLOR_CYAN);
				break;

			case TuiPresentationProperties.COLOR_YELLOW :
				origattr.setFGColor(TextAttributes.COLOR_YELLOW);
				break;

			case TuiPresentationProperties.COLOR_WHITE :
				origattr.setFGColor(TextAttributes.COLOR_WHITE);
				break;
		}

		// The outline is a bit mask, and each set bit adds one box edge, so TOP plus LEFT draws
		// two edges.
		if ((outline & TuiPresentationProperties.OUTLINE_TOP) != 0) {
			origattr.setBoxTop(true);
		}
		if ((outline & TuiPresentationProperties.OUTLINE_BOTTOM) != 0) {
			origattr.setBoxBottom(true);
		}
		if ((outline & TuiPresentationProperties.OUTLINE_LEFT) != 0) {
			origattr.setBoxLeft(true);
		}
		if ((outline & TuiPresentationProperties.OUTLINE_RIGHT) != 0) {
			origattr.setBoxRight(true);
		}

		// Only bold and invisible change the intensity; any other value leaves the current
		// intensity as it was.
		switch (intensity)
		{
			case TuiPresentationProperties.INTENSITY_BOLD :
				origattr.setBright();
				break;

			case TuiPresentationProperties.INTENSITY_INVISIBLE :
				origattr.setInvisible();
				break;
		}

		switch (highlight)
		{
			case TuiPresentationProperties.HIGHLITE_BLINK :
				origattr.setBlink(true);
				break;
			case TuiPresentationProperties.HIGHLITE_REVERSE :
				origattr.setReverse(true);
				break;
			case TuiPresentationProperties.HIGHLITE_UNDERLINE :
				origattr.setUnderline(true);
				break;
		}

		switch (protect)
		{
			case TuiPresentationProperties.PROTECT_YES :
				origattr.setProtect(true);
				break;
			case TuiPresentationProperties.PROTECT_NO :
				origattr.setProtect(false);
				break;
			case TuiPresentationProperties.PROTECT_SKIP :
				origattr.setSkip(true);
				break;
		}

		// Codes 2, 3 and 4 give left, right and centre; any other value means no justification.
		switch (justify)
		{
			case 2 :
				origattr.setJustifyLeft();
				break;
			case 3 :
				origattr.setJustifyRight();
				break;
			case 4 :
				origattr.setJustifyCenter();
				break;
			default :
				origattr.setJustifyNone();
				break;
		}

		if (inputRequired) {
			origattr.setRequired(true);
		}

		if (isMasked) {
			origattr.setIsMasked(true);
		}

		// Only the first storage occurrence is checked; the same type mapping appears again in
		// setMultibyteAttributes.
		Value storage = tuiField.getStorage(0);
		if (storage != null) {
			switch (storage.getEglType()) {
				case 3 :
					origattr.setIsDoublebyte(true);
					break;
				case 5 :
					origattr.setIsMultibyte(true);
					break;
			}
		}
	}

	/**
	 * Returns the screen cell (x = column, y = row) of the last data cell. Because data starts one
	 * cell past the definition column, start column plus length lands on it. On an 80-column form,
	 * column 75 with length 10 gives 85, which wraps to column 5 of the next row. A length of 170
	 * first adds 2 rows and leaves 10.
	 */
	private Point getLastFormCell() {
		int fieldLength = getLength();
		int formRows = form3270.getTuiForm().getNumRows();
		int formCols = form3270.getTuiForm().getNumCols();

		int rowIndex = getTuiField().getRow();
		int colIndex = getTuiField().getCol();

		if (fieldLength > formCols) {
			int lines = fieldLength / formCols;
			rowIndex += lines;
			fieldLength -= lines * formCols;
		}

		colIndex += fieldLength;
		if (colIndex > formCols) {
			rowIndex++;
			colIndex -= formCols;
		}

		// A field running past the bottom form row continues from the form's top row.
		if (rowIndex > formRows) {
			rowIndex -= formRows;
		}

		int row = form3270.getRow();
		int col = form3270.getCol();

		return new Point(col + colIndex - 1, row + rowIndex - 1);
	}

	/**
	 * Adds this constant field to the emulator. A field that wraps across
	 * rows of the form is split into several fields, which are added in row
	 * order instead of this one.
	 */
	private void materializeConstantField(boolean retain) throws JavartException {
		ArrayList subordinates = null;

		Point last = getLastFormCell();

		TuiForm tuiForm = form3270.getTuiForm();

		// Splitting is needed when the last cell is on a different row from the start, or when the
		// field is wider than the form.
		if (last.y != getDeviceRow() || getLength() > tuiForm.getNumCols()) {
			subordinates = new ArrayList();
			int numFormRows = tuiForm.getNumRows();
			int numFormCols = tuiForm.getNumCols();
			int firstFormRow = tuiField.getRow(fieldIndex);
			int firstFormCol = tuiField.getCol(fieldIndex);

			// Advance to next cell, wrapping at the end of the form.
			++firstFormCol;
			if (firstFormCol > numFormCols) {
				firstFormCol = 1;
				++firstFormRow;
				if (firstFormRow > numFormRows) {
					firstFormRow = 1;
				}
			}

			// A working copy whose start, length, value and line data are cut down as each leading
			// piece is emitted; what remains becomes the final piece.
			Tui3270Field lastPart = new Tui3270Field(this);

			// The form is narrower than the screen, so the screen's own line wrap would not follow
			// the form's edge; each form row becomes its own field.
			if (tuiForm.getNumCols() < get3270Emulator().getCols()) {
				// The form is narrower than the screen: one field per form row.
				int nchars = numFormCols - firstFormCol + 1;

				StringBuffer value = new StringBuffer();
				StringBuffer remainderValue = new StringBuffer();
				// value receives this row's text, and remainderValue becomes the copy's new value
				// below.
				lastPart.splitValue(nchars, value, remainderValue);

				TextAttributes firstPartAttr = new TextAttributes(origattr);
				// Box edges are kept only at the field's true ends: the first piece loses its
				// right edge, middle pieces lose both, and the last piece loses its left edge.
				firstPartAttr.setBoxRight(false);

				Tui3270Field firstPart =
					new Tui3270Field(
						this.emulator3270,
						devicerow,
						devicecol,
						nchars,
						isfloating,
						firstPartAttr);
				firstPart.setForm(form3270);

				// Line info is set explicitly so calculateLineInfo, which runs only while numlines
				// is negative, does not recompute it from the screen width.
				firstPart.numlines = 1;
				firstPart.linelengths = new int[] { nchars };
				firstPart.linepositions = new Point[] { new Point(devicecol, devicerow)};

				firstPart.setImplicitValue(value, false);
				// Pieces keep the original TuiField, but with no storage they still count as
				// constant fields.
				firstPart.tuiField = tuiField;
				subordinates.add(firstPart);

				// Advance to first cell of next row.
				lastPart.devicerow++;
				if (lastPart.devicerow
					> (form3270.getRow() + numFormRows - 1)) {
					lastPart.devicerow = form3270.getRow();
				}
				lastPart.devicecol = form3270.getCol();
				lastPart.length -= nchars;
				lastPart.setImplicitValue(remainderValue, false);

				// Emits full form-width pieces until the copy starts on the row of the last cell,
				// where the final piece begins.
				while (lastPart.devicerow != last.y) {
					nchars = numFormCols;

					value = new StringBuffer();
					remainderValue = new StringBuffer();
					lastPart.splitValue(nchars, value, remainderValue);

					TextAttributes attr = new TextAttributes(origattr);
					attr.setBoxRight(false);
					attr.setBoxLeft(false);

					Tui3270Field subField =
						new Tui3270Field(
							this.emulator3270,
							lastPart.devicerow,
							lastPart.devicecol,
							nchars,
							isfloating,
							attr);
					subField.setForm(form3270);

					subField.numlines = 1;
					subField.linelengths = new int[] { nchars };
					subField.linepositions =
						new Point[] {
							new Point(lastPart.devicecol, lastPart.devicerow)};

					subField.setImplicitValue(value, false);
					subField.tuiField = tuiField;

					subordinates.add(subField);
					// Need to increment row
					lastPart.devicerow++;
					if (lastPart.devicerow
						> (form3270.getRow() + numFormRows - 1)) {
						lastPart.devicerow = form3270.getRow();
					}
					lastPart.length -= nchars;

					lastPart.setImplicitValue(remainderValue, false);

					// Drops the first entry of the copy's line arrays by copying the rest into new
					// arrays, leaving the arrays shared with this field untouched.
					lastPart.numlines--;

					// Need to update linelengths and linepositions arrays
					int[] tempLineLengths = new int[lastPart.numlines];
					System.arraycopy(
						lastPart.linelengths,
						1,
						tempLineLengths,
						0,
						tempLineLengths.length);
					lastPart.linelengths = tempLineLengths;

					Point[] tempLinePositions = new Point[lastPart.numlines];
					System.arraycopy(
						lastPart.linepositions,
						1,
						tempLinePositions,
						0,
						tempLinePositions.length);
					lastPart.linepositions = tempLinePositions;
				} // End while for additional rows

				// That done, whatever is left of this field is the terminating
				// field.
				TextAttributes attr = new TextAttributes(origattr);
				attr.setBoxLeft(false);
				lastPart.setTextAttributes(attr);

				// The final piece is a single line holding whatever length remains.
				lastPart.numlines = 1; // reset to 1
				lastPart.linelengths = new int[] { lastPart.length };

				lastPart.linepositions =
					new Point[] {
						new Point(lastPart.devicecol, lastPart.devicerow)};
				lastPart.implicitValueChanged(false);
				lastPart.tuiField = tuiField;

				subordinates.add(lastPart);
			} else if (last.y <= getDeviceRow()
				&& numFormRows < get3270Emulator().getRows()) {
				// The field wraps from the bottom of the form to its top.
				int nchars =
					numFormCols - firstFormCol + 1
						+ numFormCols * (numFormRows - firstFormRow);

				StringBuffer value = new StringBuffer();
				StringBuffer remainderValue = new StringBuffer();
				lastPart.splitValue(nchars, value, remainderValue);

				TextAttributes firstPartAttr = new TextAttributes(origattr);
				firstPartAttr.setBoxRight(false);

				Tui3270Field firstPart =
					new Tui3270Field(
						this.emulator3270,
						devicerow,
						devicecol,
						nchars,
						isfloating,
						firstPartAttr);
				firstPart.setForm(form3270);
				firstPart.setImplicitValue(value, false);
				firstPart.tuiField = tuiField;
				subordinates.add(firstPart);

				lastPart.resetLineInfo();
				lastPart.devicerow = form3270.getRow();
				lastPart.devicecol = form3270.getCol();
				lastPart.setImplicitValue(remainderValue, false);
				lastPart.length -= nchars;

				TextAttributes attr = new TextAttributes(origattr);
				attr.setBoxLeft(false);
				lastPart.setTextAttributes(attr);
				lastPart.tuiField = tuiField;

				subordinates.add(lastPart);
			}
		}

		// When neither split branch applies, the list is empty and the field is added whole, the
		// same as when no split was needed.
		if (subordinates != null && subordinates.size() != 0) {
			for (Object subordinate : subordinates) {
				emulator3270.addField((Tui3270Field) subordinate, retain);
			}
			return;
		}
		emulator3270.addField(this, retain);
	}

	public void materialize(
		Tui3270EmulatorAdapter emulator,
		boolean retain)
		throws JavartException {

		setEmulator(emulator);

		// The TuiField must not be null here; positions are read for this occurrence.
		int defFieldRow = tuiField.getRow(fieldIndex);
		int defFieldCol = tuiField.getCol(fieldIndex);

		int nformrows = form3270.getTuiForm().getNumRows();
		int formcols = form3270.getTuiForm().getNumCols();

		// Advance to next cell, wrapping past the last row/col of the form.

		++defFieldCol;
		if (defFieldCol > formcols) {
			defFieldCol = 1;
			++defFieldRow;
			if (defFieldRow > nformrows) {
				defFieldRow = 1;
			}
		}
		// Converts the 1-based form position to screen coordinates. A form at screen row 5, column
		// 10, with a field at row 1, column 80 of an 80-column form, advances to form row 2,
		// column 1, giving device row 6 and column 10.
		devicerow = form3270.getRow() + (defFieldRow - 1);
		devicecol = form3270.getCol() + (defFieldCol - 1);

		if (this.getTuiField() != null
			&& this.getTuiField().getStorage() != null) {
			emulator.addField(this, retain);
		} else {
			materializeConstantField(retain);
		}
	}

	/**
	 * Does nothing without a form. With deferred justify, text that failed validation is left as
	 * typed; otherwise only variable fields with a justify attribute and a non-initial value are
	 * justified.
	 */
	@Override
	public void justifyContents() throws JavartException {
		if (form3270 == null) {
			return;
		}
		if (form3270.isDeferJustify()) {
			if (getTuiField() != null && getTuiField().validationFailed(getFieldIndex())) {
				return;
			}
		}

		TextAttributes attributes = getTextAttributes();

		if ( !isConstantField()
			&& !attributes.isJustifyNone()
			&& !getTuiField().isInitialValue(fieldIndex)) {
			super.justifyContents();
		}
	}

	/**
	 * Both validation accessors need a TuiField and use this field's occurrence index.
	 */
	public boolean validationFailed() {
		return getTuiField().validationFailed(getFieldIndex());
	}

	public void setValidationFailed(boolean failed) {
		getTuiField().setValidationFailed(getFieldIndex(), failed);
	}

	/**
	 * A failed field shows a copy of origattr with foreground 5 and bright; a passing field points
	 * attr back at origattr itself.
	 */
	public void updateErrorAttributes() throws JavartException {
		if (getTuiField() == null) {
			// Constant fields have no validation state
			return;
		}

		boolean oldFailed = validationFailed();
		boolean changed = false;

		if (oldFailed) {
			// Checking first avoids building a new attribute object, and calling
			// implicitValueChanged, when the error look is already in place.
			if (attr.getFGColor() != 5
				|| !attr.isBright()) {
				attr = new TextAttributes(origattr);
				attr.setFGColor(5);
				attr.setBright();
				changed = true;
			}
		} else {
			// Reset to original attributes
			if (attr != origattr) {
				attr = origattr;
				changed = true;
			}
		}

		if (changed) {
			// Runs only when the attributes actually switched between normal and error.
			implicitValueChanged();
		}

	}

	public int getDistance(int row, int col) {
		// Needs emulator3270 set, by setEmulator or the copy constructor, before it is called.
		return emulator3270.getDistance(devicerow, devicecol, row, col);
	}

	/**
	 * Keeps the typed reference in step with the superclass; any emulator other than a
	 * Tui3270EmulatorAdapter throws ClassCastException, and setForm does the same for forms.
	 */
	@Override
	public void setEmulator(GenericEmulator emulator) {
		super.setEmulator(emulator);
		emulator3270 = (Tui3270EmulatorAdapter) emulator;
	}

	public void setForm(GenericForm form) {
		this.genericform = form;
		this.form3270 = (Tui3270Form)form;
	}

	/**
	 * A negative numlines means the line info has not been computed; pieces created by the
	 * splitting code already carry their own.
	 */
	@Override
	protected void calculateLineInfo() throws JavartException {
		if (numlines < 0) {
			calculateNumLines();
			calculateLineLengths();
			calculateLinePositions();
		}
	}

	private void calculateNumLines() {
		Point origin = new Point(getDeviceCol(), getDeviceRow());
		Point endPoint =
			emulator.getCellAtDistance(
				getDeviceRow(),
				getDeviceCol(),
				getLength() - 1);
		// A count below one means the end cell is on an earlier row because the field wraps past
		// the screen bottom. For example, on a 24-row screen, start row 23 and end row 1 give -21,
		// plus 24 is 3. A single row with a length longer than the screen width means a full wrap
		// back to the same row.
		int lines = endPoint.y - origin.y + 1;
		if (lines < 1 || (lines == 1 && getLength() > emulator.getCols())) {
			lines += emulator.getRows();
		}
		setNumLines(lines);
	}

	private void calculateLineLengths() throws JavartException {
		Point origin = new Point(getDeviceCol(), getDeviceRow());
		Point endPoint =
			emulator.getCellAtDistance(
				getDeviceRow(),
				getDeviceCol(),
				getLength() - 1);

		int numLines = getNumLines();

		int firstLineLength = getLength(), lastLineLength = getLength();
		if (numLines > 1) {
			// The first line runs from the start column to the screen edge, the last ends at the
			// end cell's column, and middle lines are full width. On an 80-column screen, start
			// column 71 with length 100 gives 10, 80 and 10.
			firstLineLength = emulator.getCols() - origin.x + 1;
			lastLineLength = endPoint.x;
		}
		int[] lineLengths = new int[numLines];
		lineLengths[0] = firstLineLength;
		for (int i = 1; i < numLines - 1; i++) {
			lineLengths[i] = emulator.getCols(); // middle lines
		}
		if (numLines > 1) {
			lineLengths[numLines - 1] = lastLineLength;
		}
		setLineLengths(lineLengths);
	}

	private void calculateLinePositions() throws JavartException {
		Point origin = new Point(getDeviceCol(), getDeviceRow());
		int numLines = getNumLines();
		Point[] linePos = new Point[numLines];
		linePos[0] = origin;
		int currentRow = origin.y;
		for (int i = 1; i < numLines; i++) {
			// Each later line starts at column 1 on the next row, with row 24 on a 24-row screen
			// wrapping to row 1.
			currentRow = (currentRow % (emulator.getRows())) + 1;
			linePos[i] = new Point(1, currentRow);
		}
		setLinePositions(linePos);
	}

	/**
	 * Insert the character into the field at the given position
	 * 
	 * @param str the character to be inserted
	 * @param atImplicitOffset the position at which the character will be inserted
	 * @return true if successful, false if not
	 */
	@Override
	public synchronized boolean insertChar(String str, int atImplicitOffset)
		throws JavartException {

		// Adds only this object's lock, the same one getRuns takes, around the inherited insert.
		return super.insertChar(str, atImplicitOffset);
	}

	public Tui3270Form get3270Form() {
		return form3270;
	}

	@Override
	public synchronized ArrayList getRuns() throws JavartException {
		ArrayList runs = super.getRuns();
		// Only floating constant fields are clipped; variable fields always show all of their
		// runs.
		if (isfloating && isConstantField() && form3270 != null) {
			TextRun.applyClipping(runs, form3270.getTransparentAreas());
		}
		return runs;
	}

	/**
	 * Variable content comes dynamically from the TuiField.
	 */
	@Override
	protected void updateImplicitValue() throws JavartException {
		// Loads from the TuiField only while no value exists yet; after that, the value changes
		// only through refreshTuiValue or setImplicitValue.
		if (implicitValue == null && tuiField != null) {
			refreshTuiValue(false);
			this.implicitValueChanged(false);
		}
	}

	/**
	 * Sets the implicit value from the current value of the TuiField.
	 */
	public void refreshTuiValue(boolean display) throws JavartException {
		if (tuiField == null) {
			return;
		}

		// Reads the value of this occurrence, not of the whole TuiField.
		this.setImplicitValue(tuiField.getCurrentValue(fieldIndex), display);
	}

	@Override
	public void setMultibyteAttributes() throws JavartException {
		TextAttributes attributes = getTextAttributes();

		// The decision is made once per attributes object; it is marked known here only when
		// storage decides it, and otherwise super's method decides.
		if (attributes.isMultibyteKnown()) {
			return;
		}

		Value storage = tuiField != null ? tuiField.getStorage(0) : null;

		if (storage != null) {
			switch (storage.getEglType()) {
				case 3 :
					attributes.setIsDoublebyte(true);
					break;
				case 5 :
					attributes.setIsMultibyte(true);
					break;
			}
			attributes.setIsMultibyteKnown(true);
			return;
		}

		// No storage to decide from, so apply the generic method
		super.setMultibyteAttributes();
	}

	@Override
	public String getName() {
		// Constant fields report an empty name, so every split piece does too.
		return isConstantField() ? "" : getTuiField().getIdentifier();
	}

	@Override
	public boolean isCursorParked() {
		return false;
	}

	@Override
	public void pushOn() throws JavartException {
		if (isConstantField()) {
			// We never push on a constant field
			return;
		}
		super.pushOn();
	}

	@Override
	public boolean setFieldReverse(boolean mode) throws JavartException {
		if (isConstantField()) {
			// Constant fields cannot have field reverse set
			return false;
		}
		return super.setFieldReverse(mode);
	}
	/**
	 * A JavartException from the TuiField is reported as not numeric.
	 */
	@Override
	public boolean isNumeric() {
          try {
            return tuiField.isNumeric();
          } catch (JavartException e) {
            return false;
          }
        }

}
