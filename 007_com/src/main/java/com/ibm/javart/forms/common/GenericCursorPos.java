package com.ibm.javart.forms.common;

import com.ibm.javart.JavartException;

import java.awt.Point;
import java.io.Serializable;

/**
 * A cursor position kept in two forms: a visual row/column (1-based by default) and an implicit
 * offset into the current field; the two are kept in step by updateVisualInfo and
 * updateImplicitInfo.
 */
public abstract class GenericCursorPos implements Serializable {
           
  protected GenericEmulator emulator = null;
  /** The current field */
  protected GenericField field = null;
  /** The current implicitoffset */
  protected int implicitoffset  = -1;
  /** The offset within the current cell */
  protected int celloffset = 0;
   /** Current row */
  protected int visualRow = 1;
  /** Current column */
  protected int visualCol = 1;
  /** Offset at cursor is wide or not */
  protected boolean visualIswide = false;
    
  /** Creates a new instance of GenericCursorPos */
  public GenericCursorPos(GenericEmulator q_emulator) {
    emulator = q_emulator;
  }
  
  /**
    * Creates a copy of another GenericCursorPos object.
    * @param q_other The object to copy from
    */
  public GenericCursorPos(GenericCursorPos q_other) {
    // Copies every field except through copy(), which here returns null, so subclasses must supply
    // their own copy.
    this(q_other.emulator);
    this.field = q_other.field;
    this.implicitoffset = q_other.implicitoffset;
    this.celloffset = q_other.celloffset;
    this.visualCol = q_other.visualCol;
    this.visualRow = q_other.visualRow;
    this.visualIswide = q_other.visualIswide;  
  }
    
    /** Creates a copy of this GenericCursorPos object */
  public GenericCursorPos copy() {
    return null;
  }
    
  /** Sets the current field */
  public void setCurrentField(GenericField q_field) {
    this.field = q_field;
  }
    
  /** Returns the current field */
  public GenericField getField() {
    return this.field;
  }
    
  /** Returns the visual position */
  public Point getVisualPosition() {
    return new Point(this.visualCol, this.visualRow);
  }
  
  /**
   * A wide cursor covers two columns, so a hit on visualCol + 1 in the same row also counts as the
   * cursor cell.
   */
  public boolean isVisualCursorPos(int row, int col) {
    if (row != this.visualRow)
    	return false;
    if (col == this.visualCol || (this.visualIswide && col == this.visualCol + 1))
      return true;
    return false;                          
  }
    
  /** Returns the implicit offset */
  public int getImplicitOffset() {
    return this.implicitoffset;
  }
    
  /** Returns true if at wide character */
  public boolean isWideCursor() {
    return this.visualIswide;
  }
    
  /** Sets the visual position */
  public void setVisualPosition(int q_row, int q_col) throws JavartException {
  	Point visualpos = this.getVisualPosition();
    boolean visualwide = this.isWideCursor();
    boolean isBidi = false;
    // When bidi input is on and the target cell belongs to another field, the field being left
    // loses its push and reverse state before the switch, so neither carries over into the new
    // field.
    if (this.field != null && this.emulator.getFieldAt(q_row, q_col) != field && this.emulator.isBidiInput()) {
      isBidi = true;
      if (this.field.isPushOn())            
        this.field.pushOff();
      if (this.field.isFieldReversed())
        this.field.setFieldReverse(false); 
      // clear the 0x2 and reversed-field (0x8) input mode bits
      this.emulator.setInputMode(this.emulator.getInputMode() & ~0xa); 
      this.emulator.showVisualModeOperatorIndicators();     
    }   
    // getFieldAt may return null; that path keeps the raw row and column with no field.
    this.setCurrentField(this.emulator.getFieldAt(q_row, q_col)); 
    if (this.field != null) {
      // The visual cell is turned into an implicit offset, and setImplicitPosition then recomputes
      // the visual row/column from it, so the stored column may differ from q_col.
      int offset = this.field.visualPositionToImplicitOffset(q_row, q_col);
      this.setImplicitPosition(this.field, offset);
      // On entering a new field with automatic field reverse (0x10), non-numeric fields are
      // reversed only in LTR and numeric fields only in RTL.
      if (isBidi) {    
        // 0x10: automatic field reverse
        if ((this.emulator.getInputMode() & 0x10) != 0) {          
          if (emulator.isRTL()) { 
            if (! this.field.isNumeric()) 
              this.field.setFieldReverse(false);
            else 
              this.field.setFieldReverse(true);    
          } else {    
            if (! this.field.isNumeric())
              this.field.setFieldReverse(true);
            else
              this.field.setFieldReverse(false);    
          } 
        } else 
          this.field.setFieldReverse(false);          
      }
      // Bit 8 marks a reversed field in the input mode; it was cleared on leaving the old field
      // and is set again here only if the new field is reversed.
      int newinputmode = this.emulator.getInputMode();
      if (this.field.isFieldReversed())
        newinputmode = newinputmode | 8;
      this.emulator.setInputMode(newinputmode);
      if (this.emulator.isBidiInput()) {
        this.emulator.showVisualModeOperatorIndicators();
      }    
    } else {
      // No field under the cursor: the position is stored as given with implicit offset -1 and no
      // wide cell, and both the old and new cursor cells are redrawn.
      this.visualRow = q_row;
      this.visualCol = q_col;
      this.implicitoffset = -1;
      this.visualIswide = false;
      this.emulator.setCursorRectangle(visualpos, visualwide, this.getVisualPosition(), this.isWideCursor()); 
      this.emulator.invalidateCursor(visualpos);
      this.emulator.invalidateCursor(this.getVisualPosition());
    }
  }

  /** Sets the implicit position */
  public void setImplicitPosition(GenericField q_field, int q_offset) throws JavartException  {
    // Same leave-field cleanup as setVisualPosition, but only when bidi input is on; q_field must
    // not be null since its push state is read below.
    boolean isBidi = false;
  	if (this.emulator.isBidiInput()) {
  	  if (this.field != null && this.field != q_field) {     
  	   	isBidi = true;
        if (this.field.isPushOn()) 
          this.field.pushOff();
        if (this.field.isFieldReversed())
           this.field.setFieldReverse(false);
        this.emulator.setInputMode(this.emulator.getInputMode() & ~0xa); 
        this.emulator.showVisualModeOperatorIndicators();
      } 
    }
    
  	this.setCurrentField(q_field);
  	this.implicitoffset = q_offset;
    // Must run after the field and offset are stored, because it reads the field's current
    // implicit offset.
    this.updateVisualInfo();
    if (!isBidi) {
      if (!q_field.isPushOn())
      	return;
      // Push is switched off once the offset lies outside the push range: [start, end) in a normal
      // field, or by comparePositions order in a reversed one.
      if ((!q_field.isFieldReversed() && (q_offset < q_field.getPushStart() || q_offset >= q_field.getPushEnd())) ||
          (q_field.isFieldReversed() && (q_field.comparePositions(q_offset, q_field.getPushStart()) > 0 || q_field.comparePositions(q_offset, q_field.getPushEnd()) <= 0))) 
        q_field.pushOff();      
      else if (q_field.getPosInPush() != q_offset) {
        q_field.setPosInPush(q_offset);
        // Landing exactly on the push start parks the push; any other offset unparks it.
        if (q_offset != q_field.getPushStart()) 
          q_field.setPushParked(false);            
        else if (q_offset == q_field.getPushStart()) 
          q_field.setPushParked(true);
      }
    } else {
      if ((this.emulator.getInputMode() & 0x10) != 0) {
        if (emulator.isRTL()) {
          if (! q_field.isNumeric()) 
            q_field.setFieldReverse(false);
          else 
            q_field.setFieldReverse(true);    
        } else {
          if (! q_field.isNumeric())
            q_field.setFieldReverse(true);
          else
            q_field.setFieldReverse(false);    
        }
      } else 
        q_field.setFieldReverse(false);
    } 
    int newinputmode = this.emulator.getInputMode();
    if (q_field.isFieldReversed()) 
      newinputmode = newinputmode | 8;
    this.emulator.setInputMode(newinputmode);
    this.emulator.showVisualModeOperatorIndicators();    
  }
    
  /** Sets the whether or not this is a wide cursor */
  public void setIsWideCursor(boolean q_wide) {
    this.visualIswide = q_wide;
  }
    
  /** Updates visual information based on implicit position */
  public void updateVisualInfo() throws JavartException {
    // The old position and width are captured first so the old cells can be invalidated after the
    // move.
    Point visualpos = this.getVisualPosition();
    boolean visualwide = this.isWideCursor();

    if (this.field != null) {
      Point p = this.field.currentImplicitOffsetToVisualPosition();
      this.visualRow = p.y;
      this.visualCol = p.x;
      this.visualIswide = this.field.implicitIsWide();
    }
    this.emulator.setCursorRectangle(visualpos, visualwide, this.getVisualPosition(), this.isWideCursor()); 
    // Repaints two cells when the old cursor was wide, one otherwise.
    this.emulator.invalidateCells(visualpos.y, visualpos.x, visualwide ? 2 : 1);
    this.emulator.invalidateCursor();
  }

  /** Updates implicit information based on visual position */
  public void updateImplicitInfo() throws JavartException {
    GenericField field = this.emulator.getFieldAt(this.visualRow, this.visualCol);
    this.setCurrentField(field);
    if (field == null) {
      this.implicitoffset = -1;
      this.visualIswide = false;
    } else {
      // Snaps the column to the first column of the character, for example the left half of a wide
      // character, before converting to an offset.
      this.visualCol = field.adjustToFirstCharColumn(this.visualRow, this.visualCol);
      this.implicitoffset = field.visualPositionToImplicitOffset(this.visualRow, this.visualCol);
      // A negative offset is never treated as wide.
      this.visualIswide = (this.implicitoffset >= 0) && field.implicitIsWide();
    }          
  }
  
	/** Moves cursor to beginning of a new field **/
  public void moveToField(GenericField newfield) throws JavartException {
  	boolean isBidi = false;
  	if (this.emulator.isBidiInput()) {
  	  // Moving from no field at all also counts as entering a field, so the automatic reverse
  	  // rules apply.
  	  if (this.field != null && this.field != newfield) {
  	   	isBidi = true;
        if (this.field.isPushOn()) 
          this.field.pushOff();
        if (this.field.isFieldReversed())
           this.field.setFieldReverse(false);
        this.emulator.setInputMode(this.emulator.getInputMode() & ~0xa); 
        this.emulator.showVisualModeOperatorIndicators();
      } else if (this.field == null)
      	isBidi = true;
    }
    // Always starts at implicit offset 0; newfield must not be null.
    this.setImplicitPosition(newfield,0);      
    if (isBidi) {
      if ((this.emulator.getInputMode() & 0x10) != 0) {
        if (emulator.isRTL()) { 
          if (! newfield.isNumeric()) 
            newfield.setFieldReverse(false);
          else 
            newfield.setFieldReverse(true);    
        } else {    
          if (! newfield.isNumeric())
            newfield.setFieldReverse(true);
          else
            newfield.setFieldReverse(false);    
        } 
      } else 
        newfield.setFieldReverse(false);          
    }
    int newinputmode = this.emulator.getInputMode();
    if (newfield.isFieldReversed())
      newinputmode = newinputmode | 8;
    this.emulator.setInputMode(newinputmode);
    
	if (emulator.isBidiInput())
	  this.emulator.showVisualModeOperatorIndicators();
  }
    
    /** Should be subclassed to move the cursor down, if necessary.
    */
  public void down() throws JavartException { }
    
  /** Should be subclassed to move the cursor up, if necessary.
  */
  public  void up() throws JavartException { }
  
  /** Advance the implicit position in a field */
  public void advanceImplicitPosition(boolean q_advanceFields) throws JavartException {
  	if (this.field == null)
  	  return;	
    // The last action is read once up front; realAction maps it for RTL and reversed-backspace
    // cases.
    int lastaction = this.emulator.checkLastAction();
    
    /*
      If at reversed field being parked at lower-right corner
      and go right again, position after park string
    */
    if (this.field.isFieldReversed() && this.isParked()) {
      this.unpark();
      this.setImplicitPosition(this.field, this.field.getLineOffset(this.field.getNumLines() - 1));
      if (this.emulator.getInsertMode() && this.field.getPushStart() == 0 && !this.field.isPushParked())
        this.field.setPushParked(true);
    } else {
      // save current GenericField for special case
      GenericField savedField = this.field;
	  // advanceAtEndOfField may move to another field or leave no current field, which is why the
	  // previous field is saved.
	  if (this.atEndOfField() && this.emulator.advanceAtEndOfField(this.field, q_advanceFields)) {
        if (this.field != null) {
          if (this.field.isPushParked())
            this.field.setPushParked(false);
        } else { 
          // no current field any more: clean up push and reverse state of the field just left
          if (savedField.isPushOn())
            savedField.pushOff();
          if (savedField.isFieldReversed())
            savedField.setFieldReverse(false);
        }
		return;
      }
      int newoffset = this.field.getImplicitOffset();
      int oldoffset = newoffset;
      if (! this.field.isPushOn()) {
         /*
            Move cursor over field when not moving in a push string.
            In a reversed field, do not advance past the end of the first line.
         */
          
          newoffset = this.field.getNextImplicitOffset(this.implicitoffset);
          // A reversed field will not advance past the end of the first line; the bell sounds and
          // the cursor stays put.
          if ((this.field.isFieldReversed()) && (this.field.getCurrentLine() == 0) && (newoffset > this.field.getLineLength(0) - 1)){
    	     this.emulator.bell();
             return;
          }
 
      } else if ((this.realAction(lastaction) & GenericEmulator.ACTION_RIGHT) != 0) {
        newoffset = this.field.getNextImplicitOffset(this.implicitoffset);
        if (!this.field.isFieldReversed()) {
          if (newoffset >= this.field.getPushEnd()) {
            // In replace mode a parked push does not move the cursor at the push end; it only
            // drops the parked flag.
            if (this.field.isPushParked() && !this.emulator.getInsertMode())
              newoffset = this.field.getImplicitOffset();
            if ((newoffset > this.field.getPushEnd()) ||
                (newoffset == this.field.getPushEnd() && !this.emulator.getInsertMode() && !this.field.isPushParked()) ||
                (this.emulator.getInsertMode())) {
              // turn push off if moving past end of set - push just recreates itself,
              // can turn it off arbitrarily
              this.field.pushOff();
            }
            if (this.field.isPushParked())
              this.field.setPushParked(false);
          } else if (newoffset > this.field.getPushStart() && this.field.isPushParked()) {
            if (! this.emulator.getInsertMode()) 
              newoffset = this.field.getImplicitOffset();
            else 
              this.field.setPosInPush(newoffset);
            this.field.setPushParked(false);
          } else
            this.field.setPosInPush(newoffset);  
        } else {
          // In a reversed field, reaching the push start in insert mode parks the push instead of
          // moving past it.
          if (newoffset == this.field.getPushStart()) {
            if (this.emulator.getInsertMode())
              this.field.setPushParked(true);
          } else if (this.field.comparePositions(newoffset, this.field.getPushStart()) > 0 || (oldoffset == this.field.getPushStart() && this.field.getLine(oldoffset) != this.field.getLine(newoffset))) {
            if (this.emulator.getInsertMode() || this.field.isPushParked()) {
            	if (this.field.isMultiLine()) {
                // In a multiline reversed field, push is cancelled unless it would spill beyond
                // the first line from line 0, which rings the bell instead.
                if (this.field.getLine(this.field.getPushStart()) != 0 || this.field.getLine(oldoffset) != 0 ||
                       newoffset <= this.field.getLineLength(0) - 1)
                  this.field.pushOff();	
                else {
          	      this.emulator.bell();	  
          	      return;
                }
            	} else {                   
   		  
	   	        if (newoffset <= this.field.getLength() - 1)
                  this.field.pushOff();	
		        else {
          	      this.emulator.bell();
          	      return;
                }
              }
            } else { 
              // Replace mode without parking stays at the old offset and parks the push.
              newoffset = oldoffset;
              this.field.setPushParked(true);
            }
          }
     
          if (this.field.isPushOn()) {
            this.field.setPosInPush(newoffset);
          }  
        }
        
      }
      if (newoffset != oldoffset) {
        // In a reversed field on a line after the first, running past the end of the line wraps to
        // the start of the previous line.
        if (this.field.isFieldReversed() && this.field.getCurrentLine() > 0) {
          int line = this.field.getCurrentLine();
          if (newoffset >= this.field.getLineOffset(line) + this.field.getLineLength(line))
            newoffset = this.field.getLineOffset(line - 1);
        }	
     
        // was a regular skip over or the first part of a push off
        this.setImplicitPosition(this.field, newoffset);
      } else {
        // just a parked call, nothing moved
        this.emulator.invalidateCursor();
      }
    }  
  }
  
  /** Retreat the implicit position in a field */
  public void retreatImplicitPosition() throws JavartException {
	int lastaction = this.emulator.checkLastAction();
  	if (this.field != null && this.implicitoffset != 0) {
  	  // At the first offset of the last line of a reversed multiline field, moving back leaves the
  	  // field.
  	  if (this.field.isFieldReversed() && this.field.isMultiLine() && this.field.isLastLine() && this.implicitoffset == this.field.getLineOffset(this.field.getNumLines() - 1)) {
  	    this.emulator.retreatAtStartOfField(this.field);
  	    return;
  	  }
  	} else {
      if (this.field == null) {
          // cursor is not on any field, do not move it
          return;
      }
      // With a push starting at offset 0 in a normal field, the first step back only parks the
      // push and does not move.
      if (!this.field.isFieldReversed() && this.field.getPushStart() == 0 && !this.field.isPushParked()) {
        // General field with push string starting at position 0
        this.field.setPushParked(true);
        this.emulator.invalidateCursor();
        return;
      }
      // Offset 0 still moves inside the field when a parked push is active or further lines
      // follow; otherwise it leaves the field.
      if (this.field.isPushOn() && this.field.isCursorParked() || (this.field.isMultiLine() && !this.field.isLastLine())) {
         // Move as with other multiline field
      } else {   
      	
		    this.emulator.retreatAtStartOfField(this.field);
		    return;
      }
    }
    
  	int newoffset = this.field.getImplicitOffset();
  	int oldoffset = newoffset;
    // A parked reversed field cannot retreat further, so the bell sounds.
    if (this.field.isFieldReversed() && isParked()){
        this.emulator.bell();
        return;
    }
  	if (! this.field.isPushOn()) {
      // Move cursor over field when not moving in a push string.
      newoffset = this.field.getPreviousImplicitOffset(this.implicitoffset);
  	} else if ((this.realAction(lastaction) & GenericEmulator.ACTION_LEFT) != 0) {      
      newoffset = this.field.getPreviousImplicitOffset(this.implicitoffset);
      if ((!this.field.isFieldReversed() && newoffset < this.field.getPushStart()) ||
          (this.field.isFieldReversed() && this.field.comparePositions(newoffset, this.field.getPushEnd()) < 0)) {
        // Also in insertion mode need to do the initial 'push' if necessary.              
        if (!this.emulator.getInsertMode() && !this.field.isPushParked() && !this.field.isFieldReversed()) {
          newoffset = this.field.getImplicitOffset();
          this.field.setPushParked(true);
        } else if (this.field.isFieldReversed() && newoffset < 0) {
                if (this.emulator.getInsertMode()) {
                      this.field.setPushParked(false);
                  this.park();                    
                } else if (this.field.isPushParked()) {
          newoffset = this.field.getImplicitOffset();
          this.field.setPushParked(false);                	
 			    } else  
 			      this.park();                	
        } else {
        	if (!this.emulator.getInsertMode() && this.field.isPushParked() && this.field.isFieldReversed())
        	  newoffset = this.field.getImplicitOffset();
          this.field.pushOff();
        }
      } else {
        if (newoffset == this.field.getPushStart()) {
          this.field.setPosInPush(newoffset);
          if (this.emulator.getInsertMode())
            this.field.setPushParked(true);
        } else {            
          if (this.field.isFieldReversed()) {
            if (this.field.getPushEnd() == newoffset && 
                ((!this.field.isPushParked() && !this.emulator.getInsertMode()) ||
                   this.emulator.getInsertMode())) {
              if (newoffset >= 0)
                this.field.pushOff();
              else
                this.park();
            } else if (this.field.isPushParked() && !this.emulator.getInsertMode())
              newoffset = this.field.getImplicitOffset();
            this.field.setPushParked(false);             
          }
          if (this.field.isPushOn())
            this.field.setPosInPush(newoffset);
        }  
      }
    }
    
    if (newoffset != oldoffset) {    
    	// Moving before the current line's start in a reversed multiline field wraps to the last
    	// offset of the next line.
    	if (this.field.isFieldReversed() && this.field.isMultiLine() && !this.field.isLastLine() &&
    	    newoffset < this.field.getLineOffset(this.field.getCurrentLine())) {
    	  int line = this.field.getCurrentLine() + 1;
    	  newoffset = this.field.getLineOffset(line) + this.field.getLineLength(line) - 1;
    	  if (this.field.isPushOn())
    	    this.field.setPosInPush(newoffset);
        this.setImplicitPosition(this.field, newoffset);      
    	} else if (this.field.isFieldReversed() && this.isParked()) {
          // Ok since per definition we're at last pos on line when parked
    	} else
        this.setImplicitPosition(this.field, newoffset);      
    } else {
      // just a parked call, nothing moved
      this.emulator.invalidateCursor();
    }
  }
  
  /** Moves the cursor right.
  */
  public void right() throws JavartException {
    // Without bidi input right always advances; with it, realAction may turn the key into a
    // retreat for RTL or reversed fields.
    if (! this.emulator.isBidiInput())
      this.advanceImplicitPosition(true);
    else {
      int lastaction = this.emulator.checkLastAction();        
      if ((this.realAction(lastaction) & GenericEmulator.ACTION_LEFT) != 0)        
        this.retreatImplicitPosition();  
      else 
        this.advanceImplicitPosition(true);        
    }
  }
  
  /** Moves the cursor left.
  */
  public void left() throws JavartException {
  	if (! this.emulator.isBidiInput())
      this.retreatImplicitPosition();
    else {
      int lastaction = this.emulator.checkLastAction();
      if ((this.realAction(lastaction) & GenericEmulator.ACTION_RIGHT) != 0) 
        this.advanceImplicitPosition(true);
      else 
        this.retreatImplicitPosition();
    }
  }
  
  /** Backspaces in the field. */
  public abstract void backspace() throws JavartException;
  
  /**
   * Swaps left and right for move actions in an RTL field (or RTL emulator when no field), then
   * swaps again for backspace in a reversed field; both swaps can apply together.
   */
  protected int realAction(int lastaction) {
  	int newaction = 0;
  	boolean reversed = false;
  	boolean bcs = (lastaction & GenericEmulator.ACTION_BCSP) != 0;
    newaction = lastaction;
    boolean rtlfield = false;
    
    if (this.field != null)
      rtlfield = this.field.getFormOrientation().equalsIgnoreCase("RTL");
    else
      rtlfield = this.emulator.isRTL();
     
    if (this.field != null)
      reversed = this.field.isFieldReversed();
    
    if (rtlfield && (lastaction & GenericEmulator.ACTION_MOVE) != 0) {
      if ((lastaction & GenericEmulator.ACTION_LEFT) != 0)
      	newaction = GenericEmulator.ACTION_MOVE | GenericEmulator.ACTION_RIGHT;
      else if ((lastaction & GenericEmulator.ACTION_RIGHT) != 0)
      	newaction = GenericEmulator.ACTION_MOVE | GenericEmulator.ACTION_LEFT;
    }
	// Bitwise & on two booleans, so both conditions are always evaluated.
	if ((reversed) & bcs) {
      if ((newaction & GenericEmulator.ACTION_LEFT) != 0) {
      	newaction = (newaction & ~GenericEmulator.ACTION_LEFT) |
      		GenericEmulator.ACTION_RIGHT;
      } else if ((newaction & GenericEmulator.ACTION_RIGHT) != 0) {
      	newaction = (newaction & ~GenericEmulator.ACTION_RIGHT) |
      		GenericEmulator.ACTION_LEFT;
      }
    } 
    return newaction;  	
  }  

  /** Is current cursor at end of field */
  public boolean atEndOfField() throws JavartException {
    if (this.field == null)
      return false;
  	
  	int lastaction = this.emulator.checkLastAction();
  	
    boolean endoffield = false;
  	
  	if (!this.field.isFieldReversed()) {
  	  // Not reversed
  	  if (this.implicitoffset != this.field.getLastImplicitOffset()) 
  	  	endoffield = false;
      else if (this.implicitoffset == this.field.getLastImplicitOffset() && this.field.getPushStart() == this.implicitoffset &&
               ((lastaction & GenericEmulator.ACTION_MOVE) == 0 || (!this.emulator.getInsertMode() && this.field.isPushParked()))) {
      	// Not yet a true indication of end of field
      	endoffield = false;
      } else {
        Point lastpos = this.field.getLastCell();
		int len = this.visualIswide ? 2 : 1;
        // End is reached when the cursor's cell or cells cover the field's last cell, or when that
        // last visual cell holds content.
        endoffield = (this.visualRow == lastpos.y && 
                        lastpos.x - this.visualCol >= 0 && lastpos.x - this.visualCol < len);
        if (!endoffield)
          endoffield = !this.field.isLastVisualCellEmpty();      	
      }
    }
    // a reversed field never reports end of field
  	return endoffield;
  }
  
  /** Is there a park string ahead of this position? 
   * Override needed in subclass.
   */
  public boolean isParked() throws JavartException { 
  	return false; 
  }
  
  /** If there is a park string ahead, point the 
   * cursor to the first character in the park string.
   * Override needed in subclass.
   */
  public void park() throws JavartException { 
  }
  
  /** If there is a park string ahead, move the 
   * cursor past the last character in the park string.
   * Override needed in subclass.
   */
  public void unpark()  { 
  }
  
  /** Converts the position to a string for debug purposes */
  public String toString() {
    StringBuffer buf = new StringBuffer();
    buf.append(this.visualRow + "," + this.visualCol);
    buf.append("," + (this.visualIswide ? "wide" : "normal") + ",");
    if (this.field != null) {
      buf.append(this.field.getName()); 
      buf.append("," + this.implicitoffset);
      buf.append("," + this.celloffset);
    }
    else
      buf.append("null");
    return buf.toString();
  }
} // GenericCursorPos
