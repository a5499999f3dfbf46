package com.ibm.javart.forms.common;

import com.ibm.javart.JavartException;

import java.awt.Point;
import java.io.Serializable;

/**
 * <b>Class description:</b><br>
 * <br>
 * Associates a field with the visual position and data position of the cursor.<br>
 * This object stores the current field, the screen location and the offset within the field.
 *
 */
public abstract class GenericCursorPos implements Serializable {

	/**
	 * Generated serial version ID
	 */
	private static final long serialVersionUID = 70L;

	/* GenericField that cursor in positioned at or 'closest to' */
	protected GenericField field = null;
	
	protected GenericEmulator emulator = null;

	/* data index within the field where cursor is positioned */
	protected int implicitoffset = -1;

	/*
	 * character offset associated with cursor position.
	 */
	protected int celloffset = 0;

	/*
	 * Visual cell top row and col closest to the cursor
	 */
	protected int visualRow = 1;
	protected int visualCol = 1;

	protected boolean visualIswide = false;
	
	public GenericCursorPos(GenericEmulator emulator) {
		this.emulator = emulator;
	}
	
	/**
	 * Copies all state, including celloffset. The field and emulator references are shared, not
	 * cloned.
	 */
	public GenericCursorPos(GenericCursorPos gcp) {
		this(gcp.emulator);
		field = gcp.field;
		implicitoffset = gcp.implicitoffset;
		celloffset = gcp.celloffset;
		visualCol = gcp.visualCol;
		visualRow = gcp.visualRow;
		visualIswide = gcp.visualIswide;
	}
	
	/**
	 * This base version returns null.
	 */
	public GenericCursorPos copy() {
		//subclasses should override this
		return null;
	}

	/**
	 * Sets the current field where cursor is positioned.
	 * @param field
	 */
	public void setCurrentField(GenericField field) {
		this.field = field;
	}
	
	/**
	 * Returns the current field.
	 * @return the current field.
	 */
	public GenericField getField() {
		return field;
	}
	
	/**
	 * Returns a point representing the current visual position (col,row) of the cursor.
	 * @return a point representing the current visual position (col,row) of the cursor.
	 */
	public Point getVisualPosition() {
		return new Point(visualCol, visualRow);
	}
	
	/**
	 * Determines if the given visual position is the same as cursor position.
	 */
	public boolean isVisualCursorPos(int row, int col) {
		// A wide cursor also matches the cell to its right, at visualCol + 1.
		if (row == visualRow && (col == visualCol || (visualIswide && col == (visualCol + 1)))) {
			return true;
		} 
		return false;
	}

	/**
	 * Returns the implicit offset at which cursor is positioned.
	 * @return the implicit offset at which cursor is positioned.
	 */
	public int getImplicitOffset() {
		return implicitoffset;
	}
	
	/**
	 * Determines whether the cursor is at a position representing a width character.
	 * @return  true if the cursor is at a position representing a wide character, 
	 * or false if it is a normal character.
	 */
	public boolean isWideCursor() {
		return visualIswide;
	}

	public void setVisualPosition(int row, int col) throws JavartException {
		Point oldpos = getVisualPosition();
		boolean isWide = visualIswide;
		
		boolean switchedField = false;
		if (field!=null && emulator.isBidiInput() && emulator.getFieldAt(row, col) != field) {
			//switch out of visual mode
			switchedField = true;
			if (field.isPushOn()) {
				field.pushOff();
			}
			if (field.isFieldReversed()) {
				field.setFieldReverse(false);
			}
			int mode = emulator.getInputMode();

			//clear the visual mode bits
			mode = mode & ~0x0a;

			emulator.setInputMode(mode);
			emulator.showVisualModeOperatorIndicators();
		}

		// When there is no field at (row, col), field becomes null here and the else branch below
		// records the raw position.
		setCurrentField(emulator.getFieldAt(row, col));

		if (field != null) {
			// Setting the implicit position with the field already current means
			// setImplicitPosition sees no field switch. That is why the direction choice is
			// repeated here, driven by this method's own switchedField flag.
			int suggestedOffset = field.visualPositionToImplicitOffset(row, col);
			setImplicitPosition(field, suggestedOffset);
			if (switchedField) {
				// When bit 0x10 is set, the new field's direction is chosen by UI orientation and
				// numeric type. In an RTL UI only numeric fields are reversed; in an LTR UI only
				// non-numeric fields are. Otherwise the field returns to its default, non-reversed
				// direction.
				if ((emulator.getInputMode() & GenericEmulator.INPUTMODE_AUTOFLDREVERSE)!=0) {
					//visual input in all fields;  input right-to-left except in numeric fields
					if (emulator.isRTL()) {
						if (!field.isNumeric()) {
							field.setFieldReverse(false);
						} else field.setFieldReverse(true); 
					} else {
						//LTR orientation in UI
						if (!field.isNumeric()) {
							field.setFieldReverse(true);
						} else field.setFieldReverse(false);
					}
				} else {
					//operation can change input direction, set back to the default direction for field
					field.setFieldReverse(false);
				}
			}
			if (emulator.isBidiInput()) {
				int mode = emulator.getInputMode();
				if (field.isFieldReversed()) {
					mode |= 0x08;
					emulator.setInputMode(mode);
				}
				emulator.showVisualModeOperatorIndicators();
			}
		} else {
			//cursor moved outside of a field
			this.visualRow = row;
			this.visualCol = col;
			implicitoffset = -1;
			visualIswide = false;
			// Outside a field the position is stored as given. The implicit offset becomes -1 and
			// the cursor is drawn narrow. The old and new cells are both repainted.
			emulator.setCursorRectangle(oldpos, isWide, getVisualPosition(), visualIswide);
			emulator.invalidateCursor(oldpos);
			emulator.invalidateCursor(getVisualPosition());
		}

	}
	
	
	/**
	 * Moves to suggestedoffset in field f. f must not be null, because it is dereferenced after
	 * updateVisualInfo. The input mode is always rewritten at the end, with 0x08 added when f is
	 * reversed.
	 */
	public void setImplicitPosition(GenericField f, int suggestedoffset) throws JavartException {
		//moves the cursor to the given offset, preserving the cursor and operator state.

		//when leaving the current field, turn off push and field reversal
		boolean switchedField = false;
		// The bidi cleanup runs only when leaving a non-null field for a different one. Push is
		// turned off and the old field's reversal is undone before the new field becomes current,
		// so the old field's state is never left active.
		if (emulator.isBidiInput() && field != null && field != f) {
			switchedField = true;
			if (field.isPushOn()) {
				field.pushOff();
			}
			if (this.field.isFieldReversed()) {
				this.field.setFieldReverse(false);
			}
			int mode = emulator.getInputMode();

			//clear the visual mode bits
			mode = mode & ~0x0a;

			emulator.setInputMode(mode);
			emulator.showVisualModeOperatorIndicators();
		}

		setCurrentField(f);
		implicitoffset = suggestedoffset;
		updateVisualInfo();

		if (switchedField) {
			if ((emulator.getInputMode() & GenericEmulator.INPUTMODE_AUTOFLDREVERSE)!=0) {
				//visual input in all fields;  input right-to-left except in numeric fields
				if (emulator.isRTL()) {
					if (!f.isNumeric()) {
						f.setFieldReverse(false);
					} else f.setFieldReverse(true); 
				} else {
					//LTR orientation in UI
					if (!f.isNumeric()) {
						f.setFieldReverse(true);
					} else f.setFieldReverse(false);
				}
			} else {
				//operation can change input direction, set back to default direction for field
				f.setFieldReverse(false);
			}
		} else {
			// When staying in the same field with push off, nothing further is done, and the input
			// mode is not rewritten.
			if (!f.isPushOn())
				return;

			// Push range test: in a normal field, the push range is the half-open interval
			// [pushStart, pushEnd). In a reversed field, pushStart lies to the right of pushEnd,
			// so comparePositions is used. Any offset after pushStart, or at or before pushEnd, is
			// outside the range and ends push.
			if ( (f.isFieldReversed() == false && (suggestedoffset < f.getPushStart() || suggestedoffset >= f.getPushEnd()))
				|| (f.isFieldReversed()&& (f.comparePositions(suggestedoffset, f.getPushStart()) > 0 || f.comparePositions(suggestedoffset, f.getPushEnd()) <= 0))) {
				f.pushOff();
			} else {

				if (f.getPosInPush() != suggestedoffset) {
					f.setPosInPush(suggestedoffset);

					//when the cursor moves to the first posInPush, mark it with parked flag
					if (suggestedoffset != f.getPushStart()) {
						f.setPushParked(false);
					}
					else if (suggestedoffset == f.getPushStart()) {
						f.setPushParked(true);
					}

				}
			}
		}
		
		// Bit 0x08 is only ever added here and never cleared. It is cleared only on a field
		// switch, above.
		int mode = emulator.getInputMode();
		if (f.isFieldReversed()) {
			mode |= 0x08;
		}
		emulator.setInputMode(mode);
		emulator.showVisualModeOperatorIndicators();
	}
	
	
	/**
	 * Sets whether this CursorPos represents multi-cell cursor.
	 *
	 * @param iswide   true to set the cursor image to draw as a box, 
	 *      covering two cell widths     
 	 */
	public void setIsWideCursor(boolean iswide) {
		visualIswide = iswide;
	}

	/**
	 * Updates the position on screen where cursor is positioned, for given implicit offset.
	 */
	public void updateVisualInfo() throws JavartException {
		// The old position and width are captured before they change, so the previous cursor cells
		// can be repainted. Two cells are repainted if the old cursor was wide.
		Point oldpos = getVisualPosition();
		boolean wasWide = visualIswide;

		// With no field, the stored position is kept and only the cursor is redrawn.
		if (field != null) {
			Point p = field.currentImplicitOffsetToVisualPosition();
			visualRow = p.y;
			visualCol = p.x;
			boolean isWide = field.implicitIsWide();
			visualIswide = isWide;
		}
		emulator.setCursorRectangle(oldpos, wasWide, getVisualPosition(), visualIswide);
		emulator.invalidateCells(oldpos.y, oldpos.x, wasWide ? 2 : 1);
		emulator.invalidateCursor();
	}


	/**
	 * Sets the field, implicitoffset, visualCol, and visualIsWide fields based on
	 * the position of the cursor.  If there is no field at the cursor position,
	 * implicitoffset is set to -1.
	 */
	public void updateImplicitInfo() throws JavartException {
		GenericField field = emulator.getFieldAt(visualRow, visualCol);
		setCurrentField(field);

		if (field == null) {
			implicitoffset = -1;
			visualIswide = false;
			return;
		}

		// The column is snapped to the first column of the character there, which matters for wide
		// characters. The cursor is wide only when the offset is valid (>= 0) and the field
		// reports a wide character.
		visualCol = field.adjustToFirstCharColumn(visualRow, visualCol);
		implicitoffset = field.visualPositionToImplicitOffset(visualRow, visualCol);
		visualIswide = implicitoffset >= 0 && field.implicitIsWide();
	}
	
	/**
	 * Moves the cursor to the first offset of the given field.
	 * @param field
	 */
	public void moveToField(GenericField field) throws JavartException {

		//when leaving the current field, turn off push and field reversal
		boolean switchedField = false;
		if (emulator.isBidiInput() && this.field != null && this.field != field) {
			switchedField = true;
			if (this.field.isPushOn()) {
				this.field.pushOff();
			}
			if (this.field.isFieldReversed()) {
				this.field.setFieldReverse(false);
			}

			int mode = emulator.getInputMode();

			//clear the visual mode bits
			mode = mode & ~0x0a;

			emulator.setInputMode(mode);
			emulator.showVisualModeOperatorIndicators();
		} else if (emulator.isBidiInput() && this.field == null) {
			//moving into a visual mode field
			switchedField = true;
		}
		//move cursor to the field at offset 0
		setImplicitPosition(field, 0);

		if (switchedField) {
			if ((emulator.getInputMode() & GenericEmulator.INPUTMODE_AUTOFLDREVERSE)!=0) {
				//visual input in all fields;  input right-to-left except in numeric fields
				if (emulator.isRTL()) {
					if (!field.isNumeric()) {
						field.setFieldReverse(false);
					} else field.setFieldReverse(true); 
				} else {
					//LTR orientation in UI
					if (!field.isNumeric()) {
						field.setFieldReverse(true);
					} else field.setFieldReverse(false);
				}
			} else {
				//operation can change input direction, set back to the default direction for field
				field.setFieldReverse(false);
			}
		}


		int mode = emulator.getInputMode();
		if (field.isFieldReversed()) {
			mode |= 0x08;
		}
		emulator.setInputMode(mode);
		if (emulator.isBidiInput()) {
			emulator.showVisualModeOperatorIndicators();
		}

	}
	
	public void advanceImplicitPosition(boolean lastActionWasCursor) throws JavartException {

		if (field == null) {
			return;
		}
		int lastAction = emulator.checkLastAction();

		//with RIGHT/LEFT, must check for reversed field state at start

		// check if the right or left operator moves us from the parked state in a reversed field
		if (field.isFieldReversed() && isParked()) {

			unpark();

			//re-entering a field
			setImplicitPosition(field, field.getLineOffset(field.getNumLines() - 1));

			// In insert mode, when push begins at offset 0 and is not yet parked, the push is
			// marked parked, which keeps the cursor to the left of the field.
			if (emulator.getInsertMode() && field.getPushStart() == 0 && !field.isPushParked()) {
				//empty reversed field in INSERT mode parks cursor to the left of the field
				field.setPushParked(true);
			}
			return;
		}

		// Saved before advancing, because advanceAtEndOfField can leave field null. The previous
		// field is still needed to end its push and reversal.
		GenericField hintPushField = field;

		// if at end of field, advance to the next field
		if (atEndOfField() && emulator.advanceAtEndOfField(field, lastActionWasCursor)) {
			if (field != null) {
				//only cursor has moved to a new field,
				//take care of parking push field
				if (field.isPushParked()) {
					field.setPushParked(false);
				}
			} else {
				//when spanning out of a field with push on,
				//recover the previous field in "hintPushField" so that we can turn off push mode
				if (hintPushField.isPushOn()) {
					hintPushField.pushOff();
				}

				if (hintPushField.isFieldReversed()) {
					hintPushField.setFieldReverse(false);
				}
			}
			return;
		}

		// implicitoffset here is a local copy of the field's current offset. It shadows the member
		// this.implicitoffset and is compared against suggestedoffset at the end.
		int suggestedoffset = this.field.getImplicitOffset();
		int implicitoffset = suggestedoffset;

		//push is turned off
		if (!this.field.isPushOn()) {
			suggestedoffset = this.field.getNextImplicitOffset(this.implicitoffset);

			//reversed field with push off and at last offset of the first line produces bell, not attempt to skip field
			if (this.field.isFieldReversed() && this.field.getCurrentLine() == 0 &&
				suggestedoffset > this.field.getLineLength(0) - 1) {
				//bell
				emulator.bell();
				return;
			}
		}

		// Field has push turned on
		else {
			//determine if the operation can change the on-cursor (right operator)
			if ((realAction(lastAction) & 0x08) != 0) {
				suggestedoffset = this.field.getNextImplicitOffset(this.implicitoffset);

				//not reversed field
				if (this.field.isFieldReversed() == false) {
					//moving past the last offset in push
					if (suggestedoffset >= this.field.getPushEnd()) {
						//see if we are in the previously parked state
						if (field.isPushParked() && !emulator.getInsertMode()) {
							suggestedoffset = field.getImplicitOffset();
						}

						//if the suggested cursor points past the end of push,
						//clear the push region
						if (suggestedoffset > this.field.getPushEnd()
							|| suggestedoffset == this.field.getPushEnd() && !emulator.getInsertMode() && !field.isPushParked()
							|| emulator.getInsertMode()) {
							this.field.pushOff();
						}

						//get rid of current parked state
						if (this.field.isPushParked()) {
							this.field.setPushParked(false);
						}
					}
					// Cursor is now within the push
					else {
						//we were parked and advanced into push
						if (suggestedoffset > this.field.getPushStart() && this.field.isPushParked()) {
							//skip past the parked state to the real one unless in insert mode
							if (!emulator.getInsertMode()) {
								suggestedoffset = this.field.getImplicitOffset();
							}

							//write the new posinpush
							else {
								field.setPosInPush(suggestedoffset);
							}
							field.setPushParked(false);
						} else {
							this.field.setPosInPush(suggestedoffset);
						}

					}
				}
				// right operator when this.field IS reversed - push start is to the right of pushend
				else {
					// reentered field at the right side, or moved to prev line at right side
					if (suggestedoffset == this.field.getPushStart()) {
						if (emulator.getInsertMode()) {
							this.field.setPushParked(true);
						}
					} else if (this.field.comparePositions(suggestedoffset, this.field.getPushStart()) > 0 ||
						(implicitoffset == this.field.getPushStart() && this.field.getLine(implicitoffset) != this.field.getLine(suggestedoffset) )) {
						//suggested position outside of push range


						if (!emulator.getInsertMode() && !field.isPushParked()) {
							//make cursor appear parked after previous implicitoffset
							suggestedoffset = implicitoffset;
							field.setPushParked(true);
						} else {

							// A single-line field rings the bell past offset length-1. A
							// multi-line field whose push and cursor are both on line 0 rings the
							// bell past the end of that line.
							if (!field.isMultiLine()) {
								//single line field can only push to the last character of field
								if (suggestedoffset > (field.getLength() -1)) {
									//bell
									emulator.bell();
									return;
								}
							} else if (field.getLine(field.getPushStart()) == 0 &&
								field.getLine(implicitoffset) == 0 &&
								suggestedoffset > field.getLineLength(0) - 1 ) {
								//bell
								emulator.bell();
								return;
							}

							this.field.pushOff();
						}
					}

					//set the position in pushregion
					if (this.field.isPushOn()) {
						this.field.setPosInPush(suggestedoffset);
					}
				}

			}
		}

		if (suggestedoffset != implicitoffset) {

			//in a reversed field past the first line, moving off the end of the line goes to the previous line
			if (this.field.isFieldReversed() && this.field.getCurrentLine() > 0) {
				int line = this.field.getCurrentLine();
				int lineoff = this.field.getLineOffset(line); //offset at this line
				int linelen = this.field.getLineLength(line); //length of line
				int linestart = lineoff + linelen; //offset following the line

				if (suggestedoffset >= linestart) {
					//start of prev line
					suggestedoffset = this.field.getLineOffset(line - 1);
				}
			}

			setImplicitPosition(this.field, suggestedoffset);
		} else {
			emulator.invalidateCursor();
		}

	}

	public void retreatImplicitPosition() throws JavartException {

		if (field == null) {
			emulator.retreatAtStartOfField(null);
			return;
		}

		//at the zero position the cursor may move to another field
		if (implicitoffset == 0) {
			//non-bidi input skips back a field
			if (emulator.isBidiInput() == false) {
				emulator.retreatAtStartOfField(field);
				return;
			}

			//not yet parked at the first posinpush, so set the flag
			if (!field.isFieldReversed() && field.getPushStart() == 0 && !field.isPushParked()) {
				field.setPushParked(true);
				emulator.invalidateCursor();
				return;
			}

			if ((field.isPushOn() && field.isCursorParked()) || (field.isMultiLine() && field.isLastLine())) {
				//stay in the field
			}
			else {
				emulator.retreatAtStartOfField(field);
				return;
			}
		}

		//multiline reversed field at the first offset of the last line goes back a field
		else if (field.isFieldReversed() && field.isMultiLine() && field.isLastLine() &&
			implicitoffset == field.getLineOffset(field.getNumLines() - 1)) {
			emulator.retreatAtStartOfField(field);
			return;
		}

		int suggestedoffset = field.getImplicitOffset();
		int implicitoffset = suggestedoffset;

		//already parked in a reversed field, bell
		if (field.isFieldReversed() && isParked()) {
			emulator.bell();
			return;
		}

		//push is turned off
		if (!this.field.isPushOn()) {
			suggestedoffset = this.field.getPreviousImplicitOffset(this.implicitoffset);
		}

		// Field has push turned on
		else {
			// check if the statement is left operator
			if ((realAction(emulator.checkLastAction()) & 0x04) != 0) {
				suggestedoffset = this.field.getPreviousImplicitOffset(this.implicitoffset);

				// suggested offset is out of the pushed region
				if ((!this.field.isFieldReversed() && suggestedoffset < this.field.getPushStart())
					|| (this.field.isFieldReversed() && this.field.comparePositions(suggestedoffset, this.field.getPushEnd()) < 0)) {
					// In a normal field, the first step left of pushStart parks on the current
					// offset instead of leaving push, except in insert mode.
					if (!emulator.getInsertMode() && !field.isPushParked() && !this.field.isFieldReversed()) {
						suggestedoffset = this.field.getImplicitOffset();
						field.setPushParked(true);
					}
					else if (this.field.isFieldReversed() && suggestedoffset < 0) {

						if (emulator.getInsertMode()) {
							field.setPushParked(false);
							park();
						} else {
							//not in insert mode: if parked in push, leave that state, otherwise park
							if (field.isPushParked()) {
								suggestedoffset = field.getImplicitOffset();
								field.setPushParked(false);
							} else {
								park();

							}
						}

					} else {
						if (!emulator.getInsertMode() && field.isPushParked() && this.field.isFieldReversed()) {
							suggestedoffset = field.getImplicitOffset();
						}

						this.field.pushOff();
					}
				}
				// implicit position is still within pushregion
				else {

					if (suggestedoffset == this.field.getPushStart()) {
							this.field.setPosInPush(suggestedoffset);

							if (emulator.getInsertMode()) {
								this.field.setPushParked(true);
							}

					}
					else {

						if (this.field.isFieldReversed() == true) {
							// Push ends on reaching pushEnd in insert mode, or when not already
							// parked. A negative offset parks instead.
							if (this.field.getPushEnd() == suggestedoffset && (  ( ! this.field.isPushParked() && ! emulator.getInsertMode() ) || emulator.getInsertMode() )) {

									if (suggestedoffset >= 0 ) {
										this.field.pushOff();
									} else {
										park();
									}
								}
							else  if (this.field.isPushParked() && !emulator.getInsertMode()) {
									suggestedoffset = this.field.getImplicitOffset();
								}

							this.field.setPushParked(false);
						}
						if (this.field.isPushOn()) {
							this.field.setPosInPush(suggestedoffset);
						}
					}
				}
			}
		}

		if (suggestedoffset != implicitoffset) {

			//reversed field moving into a new line
			if (this.field.isFieldReversed() && this.field.isMultiLine() && !this.field.isLastLine()
				&& suggestedoffset < this.field.getLineOffset(this.field.getCurrentLine())) {

				//get last implicit offset of the next line
				int line = this.field.getCurrentLine() + 1;
				suggestedoffset = this.field.getLineOffset(line) + this.field.getLineLength(line) - 1;
				if (this.field.isPushOn()) {
					this.field.setPosInPush(suggestedoffset);
				}
				setImplicitPosition(this.field, suggestedoffset);

			} else if (this.field.isFieldReversed() && this.isParked()) {
				//cannot go any further, no bell
				return;
			} else
				setImplicitPosition(this.field, suggestedoffset);
		} else {
			emulator.invalidateCursor();
		}
	}
	
	/**
	 * Moves the cursor down. Does nothing by default.
	 */
	public void down() throws JavartException {
		//default no-op
	}
	
	/**
	 * Moves the cursor up. Does nothing by default.
	 */
	public void up() throws JavartException{
		//default no-op
	}
		
	/**
	 * Moves the cursor to the right, horizontally within a field,
	 * advancing the cursor to the next field as needed.
	 */
	public void right() throws JavartException {
		if (! emulator.isBidiInput()) {
			advanceImplicitPosition(true);
		} else {
			int lastaction = emulator.checkLastAction();

			// Under bidi input, the effective direction decides the move. When a right key
			// resolves to left (0x04), it retreats.
			if (((realAction(lastaction) & 0x04)!=0)) { //moves back a field, or moves inner field cursor
				retreatImplicitPosition();
			}

			else {
				advanceImplicitPosition(true);
			}
		}
	}
	
	/**
	 * Moves the cursor to the left, horizontally within a field, backing
	 * up to the previous field as needed.
	 */
	public void left() throws JavartException {
		if (! emulator.isBidiInput()) {
			retreatImplicitPosition();
		} else {
			int lastaction = emulator.checkLastAction();

			// Under bidi input, a left key that resolves to right (0x08) advances instead.
			if (((realAction(lastaction) & 0x08)!=0)) { //moves forward a field, or moves inner field cursor
				advanceImplicitPosition(true);
			}

			else {
				retreatImplicitPosition();
			}
		}
	}
	
	/**
	 * Method to determine if the cursor is at the end of the field, that is, the character
	 * cell is in the last cell of the field.
	 *
	 * @return true if cursor is at the end of the field, or false if not at the end
	 */
	public boolean atEndOfField() throws JavartException  {
		if (field==null)
			return false;

		int lastAction = emulator.checkLastAction();

		if (!field.isFieldReversed() ) {
			if (implicitoffset != field.getLastImplicitOffset()) {
				return false;
			}
			// the last offset is the start of push
			if (implicitoffset == field.getLastImplicitOffset() && field.getPushStart() == implicitoffset) {
				if ((lastAction & 0x02) == 0) {
					return false;
				}
				if (!emulator.getInsertMode() && field.isPushParked()) {
					return false;
				}
			}
			Point p = this.field.getLastCell();
			// A wide cursor covers two cells, so the last cell counts if it is 0 or 1 columns to
			// the right of visualCol.
			int fieldlen = visualIswide ? 2 : 1;
			boolean isLastColumn = visualRow == p.y &&
				p.x - visualCol >= 0 && p.x - visualCol < fieldlen;

			if (isLastColumn) {
				return true;
			}
			// Even when the cursor is not on the last column, it counts as at the end if the
			// field's last visual cell is not empty.
			return !field.isLastVisualCellEmpty();
		}
		//reversed fields are never at the end of field
		return false;
	}
	
	/**
	 * Determines if cursor is in "parked" state.
	 * @return true if cursor is in "parked" state.
	 */
	public boolean isParked() throws JavartException {
		return false;
	}
	
	/**
	 * Set the parked state for this field.
	 */
	public void park() throws JavartException {
		//default no-op
	}
	
	public void unpark() {
		//default no-op
	}
	
	/**
	 * Deletes text at cursor position and back up if needed.
	 */
	public abstract void backspace() throws JavartException;
	
	/**
	 * Creates a string summary of state of this GenericCursorPos.
	 * @return a string summary of state of this GenericCursorPos.
	 */
	public String toString() {
		StringBuilder buf = new StringBuilder();
		buf.append(new StringBuilder(visualRow + "").append(",").append(visualCol).toString());
		buf.append(("," + (visualIswide ? "wide" : "normal") +","));
		if (field != null) {
			buf.append(field.getName());
			buf.append("," + implicitoffset);
			buf.append("," + celloffset);
		} else {
			buf.append("null");
		}
		return buf.toString();
	}

	/**
	 * Maps an emulator action code to its effective direction. The callers test the result with
	 * 0x08 for a forward (right) move and 0x04 for a backward (left) move. Without a current
	 * field, only the emulator's RTL setting is used and isReversed stays false.
	 */
	protected int realAction(int action) {
		boolean isRTLFlow;
		boolean isReversed = false;
		boolean isMirrored = (action & 0x20) != 0;

		int temp = action;

		//without a field, the emulator's orientation is used
		if (field != null) {
			isRTLFlow = field.getFormOrientation().equalsIgnoreCase("RTL");
			isReversed = field.isFieldReversed();
		} else {
			isRTLFlow = this.emulator.isRTL();
		}

		//when form is RTL, the keys to left and right are swapped
		if (isRTLFlow && (action & 0x02) != 0) {
			if ( (action  & 0x04) != 0) {
				// For an arrow action (0x02 set) in an RTL flow, the direction is swapped: left
				// (0x04) becomes 0x0a, which is 0x08|0x02, and right (0x08) becomes 0x06, which is
				// 0x04|0x02. Every other bit of the action is dropped here.
				temp = 0x0a;
			}
			else if ((action  & 0x08) != 0) {
				temp = 0x06;
			}
		}
		//mirrored actions in a reversed field swap left and right
		if (isReversed & isMirrored) {
			if ((temp & 0x04) != 0) {
				temp &= ~0x04;
				temp |= 0x08;
			} else if ((temp & 0x08) != 0) {
				temp &= ~0x08;
				temp |= 0x04;
			}
		}
		return temp;
	}
}
