package com.ibm.javart.v6.forms;

import com.ibm.javart.v6.JavartDataItem;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.format.EGLDataItemFormat;
import com.ibm.javart.v6.forms.common.GenericEmulator;
import com.ibm.javart.v6.forms.common.GenericField;
import com.ibm.javart.v6.forms.common.GenericForm;
import com.ibm.javart.v6.forms.common.TextAttributes;
import com.ibm.javart.v6.forms.common.TextRun;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Tui3270Field: wrapper for TuiField to handle live 3270 fields.
 * Both constant and variable form fields are represented here
 * as form fields which lie generally within the borders of the host
 * session area.
 */
public class Tui3270Field extends GenericField {
	
	/**
	 *  TuiField is the backing structure for the 3270 form field:
	 *   
	 *   - Tui3270Field may represent a piece of the entire field 
	 *                  (i.e. not the whole thing)
	 */
	private TuiField tuiField = null;

	/**
	 *  Typed counterparts of the emulator and form held by the superclass
	 */
	private Tui3270EmulatorAdapter emulator3270;
	private Tui3270Form form3270;
	
	/**
	 *  Whether the field floats above the host session
	 *  or locks into the host area.
	 */
	private boolean isfloating = true;
	
	/**
	 * Construct a standalone Tui3270Field not associated
	 * with a Tui3270Form or dataitem/TuiField.
	 * 
	 * @param emulator 3270 terminal emulator
	 * @param devrow 3270 native starting row
	 * @param devcol 3270 native starting col
	 * @param length 3270 screen length
	 * @param isfloating does the field float above the host or lock as a 3270 field
	 * @param attr 3270 field attributes
	 */
	public Tui3270Field( 
		Tui3270EmulatorAdapter emulator, 
		int devrow, int devcol, 
		int length, boolean isfloating, 
		TextAttributes attr 
	) {
		super( emulator, devrow, devcol, length, attr );
		this.isfloating = isfloating;
	}

	/**
	 * Construct a standalone Tui3270Field with implicit value
	 * 
	 * @param emulator 3270 terminal emulator
	 * @param devrow 3270 native starting row
	 * @param devcol 3270 native starting col
	 * @param value implicit value; its length is the field length
	 * @param isfloating does the field float above the host or lock as a 3270 field
	 * @param attr 3270 field attributes
	 * @throws JavartException if the implicit value cannot be set
	 */
	public Tui3270Field( 
		Tui3270EmulatorAdapter emulator, 
		int devrow, int devcol, 
		String value, boolean isfloating, 
		TextAttributes attr 
	)
		throws JavartException
	{
		this( emulator, devrow, devcol, value.length(), isfloating, attr );
		setImplicitValue( value, false );
	}
	
	/**
	 * Construct a Tui3270Field and link the given
	 * field into the form.
	 * 
	 * @param form the Tui3270Form
	 * @param field the TuiField being represented
	 * @param index the field index
	 */
	public Tui3270Field( final Tui3270Form form, final TuiField field, final int index ) {
		super( form, form.getEmulator() );
		
		this.form3270 = form;
		this.tuiField = field;
		this.fieldIndex = index;
		
		if( field != null ) {
			this.length = field.getLength();
			this.devicerow = field.getRow();
			this.devicecol = field.getCol();
			
			this.implicitValue = new StringBuffer();

			String currval = field.getCurrentValue();
			if( currval != null ) {
				implicitValue.append( currval );
			}
		}
		
		isfloating = form.getTuiForm().isFloating();
	}

	/**
	 * Copy constructor.  This is used when we need to split
	 * a field area into multiple terminal I/O areas.
	 * 
	 * @param other source Tui3270Field
	 */
	public Tui3270Field( final Tui3270Field other ) {
		this(other.emulator3270, other.devicerow, other.devicecol, 
				other.length, other.isfloating, other.origattr);

		this.form3270 = other.form3270;
		this.tuiField = null;
		this.fieldIndex = 0;
		
		implicitValue = new StringBuffer( other.implicitValue.toString() );

	    // set up base values for wrapping information
	    this.numlines = other.numlines;
	    this.linelengths = other.linelengths;
	    this.linepositions = other.linepositions;
	}
	
	
	/**
	 * @return the tuiField
	 */
	public TuiField getTuiField() {
		return tuiField;
	}
	
	public boolean isConstantField() {
		return getTuiField() == null || getTuiField().getDataItem() == null;
	}
	
	public boolean isVariableField() {
		return getTuiField() != null && getTuiField().getDataItem() != null;
	}
	
	/**
	 * Does the field float above the host session or
	 * does it specifically lock into the host area.
	 * 
	 * @return floating setting
	 */
	public boolean isFloating() {
		return isfloating;
	}
	
	/**
	 * Override floating setting for this field.
	 * 
	 * @param yesno floating decision yes(true)/no(false)
	 */
	public void setIsFloating( boolean yesno ) {
		this.isfloating = yesno;
	}
	
	/*
	 * Returns the 3270 emulator, fetching it from the form if not yet known.
	 */
	public Tui3270EmulatorAdapter get3270Emulator() {
		if( emulator3270 == null 
		&& form3270 != null ) {
			emulator3270 = form3270.get3270Emulator();
		}
		return emulator3270;
	}
	

	  /**
	   *  Called during form initialization to set field properties
	   *  based on TuiField metadata.
	   */
	public void initField() {
			// NOTE!!! Did not call super
			getTextAttributes();

	        if( tuiField == null ) {
	            // constant field
	            origattr.setSkip(true);
	            origattr.setBright();
	            origattr.setFGColor(TextAttributes.COLOR_WHITE);
	        }

	        if( tuiField == null ) {
	        		return;
	        }

	        EGLDataItemFormat props = tuiField.getValidationProperties();
			TuiPresentationProperties tuiProps = tuiField.getPresentationProperties(fieldIndex);
			
			// get Presentation attribute values
			int color = tuiProps.getColor();
			int intensity = tuiProps.getIntensity();
			int highlight = tuiProps.getHighlight();
			int protect = tuiProps.getProtect();
			int outline = tuiProps.getOutline();
			
			// get Validation attribute values ('L' = left justify)
			int justify = (props==null) ? EGLDataItemFormat.JUSTIFY_LEFT : props.getJustify();
	        boolean mask = false;
	        boolean fillValue = false;
			
			if( props != null ) {
				mask = props.isMasked();
				fillValue = props.isInputRequired();
			}
			
			// set text attributes from tuiProps 
			switch (color) {
				case 0:
					origattr.setFGColor(form3270.getDefaultColor(protect, intensity));
					break;
				case 1:
					origattr.setFGColor(TextAttributes.COLOR_BLACK);
					break;
				case 2:
					origattr.setFGColor(TextAttributes.COLOR_BLUE);
					break;
				case 3:
					origattr.setFGColor(TextAttributes.COLOR_GREEN);
					break;
				case 4:
					origattr.setFGColor(TextAttributes.COLOR_MAGENTA);
					break;
				case 5:
					origattr.setFGColor(TextAttributes.COLOR_RED);
					break;
				case 6:
					origattr.setFGColor(TextAttributes.COLOR_CYAN);
					break;
				case 7:
					origattr.setFGColor(TextAttributes.COLOR_YELLOW);
					break;
				case 8:
					origattr.setFGColor(TextAttributes.COLOR_WHITE);
					break;
				default:
					break;
			}
			
			
			if ((outline & 4) != 0) {
		    	origattr.setBoxTop( true );
			}
			if ((outline & 8) != 0) {
		    	origattr.setBoxBottom( true );
			}
			if ((outline & 1) != 0) {
		    	origattr.setBoxLeft( true );
			}
			if ((outline & 2) != 0) {
		    	origattr.setBoxRight( true );
			}
			
			switch (intensity) {
				case 1:
					origattr.setBright();
					break;
				case 3:
					origattr.setInvisible();
					break;
				default:
					break;
			}
			
			switch( highlight ) {
				case 1:
					origattr.setBlink( true );
					break;
				case 2:
					origattr.setReverse( true );
					break;
				case 3:
					origattr.setUnderline( true );
					break;
				default:
					break;
			}
			
			switch( protect ) {
				case TuiPresentationProperties.PROTECT_YES:
					origattr.setProtect(true);
					break;
				case TuiPresentationProperties.PROTECT_NO:
					origattr.setProtect(false);
					break;
				case TuiPresentationProperties.PROTECT_SKIP:
					origattr.setSkip( true );
					break;
				default:
					break;
			}
			
			// NOTE: also set field justification from EGL justify 
			// ('C' = center, 'L' = left, 'R' = right)
			switch (justify) {
			case EGLDataItemFormat.JUSTIFY_CENTER:
				origattr.setJustifyCenter();
				break;
			case EGLDataItemFormat.JUSTIFY_LEFT:
				origattr.setJustifyLeft();
				break;
			case EGLDataItemFormat.JUSTIFY_RIGHT:
				origattr.setJustifyRight();
				break;
			default:
				origattr.setJustifyNone();
				break;
			}
			
			if (fillValue) {
				origattr.setRequired(true);
			}
			if (mask) {
				origattr.setIsMasked(true);
			}
			
	        JavartDataItem dataitem = tuiField.getDataItem();
	        // If this field contains double-byte or mixed data, set it up
	        // accordingly for multibyte handling.
	        if (dataitem != null) {
	        	switch( dataitem.getType() ) {
	        	case 2:
	        		origattr.setIsDoublebyte(true);
	        		break;
	        	case 3:
	        		origattr.setIsMultibyte(true);
	        		break;
	        	default:
	        		break;
	        	}
	        }
	}

	 /**
	  *  Determine the relative last cell of the field.
	  *  
	  *  @return Point relative (x=column,y=row)
	  */
	private Point getLastFormCell() {
			int distance = getLength();
			int formrows = form3270.getTuiForm().getNumRows();
			int formcols = form3270.getTuiForm().getNumCols();
			int row = getTuiField().getRow();
			int col = getTuiField().getCol();

			// estimate number of rows gobbled up
			if( distance > formcols ) {
				int xrows = distance / formcols;
				row += xrows;
				distance -= xrows * formcols;
			}
			col += distance;
			if( col > formcols ) {
				row++;
				col -= formcols; 
			}
			if( row > formrows ) {
				row -= formrows;
			}
			
			int formrow = form3270.getRow();
			int formcol = form3270.getCol();
			return new Point( formcol+col-1, formrow+row-1 );
	}
	
		/**
		 * Adds this constant field to the emulator. If the field
		 * wraps, it is first divided into multiple subfields at
		 * line boundaries and those are added instead.
		 * 
		 * @param liveform is the form currently open =>readily visible
		 * @throws JavartException Standard runtime stuff
		 */
	private void materializeConstantField( boolean liveform ) throws JavartException {
		ArrayList subfields = new ArrayList();
		// Wrapping is detected from the last occupied cell: if it lands on a different row than
		// the start, or the length exceeds the form width, the field cannot be drawn as one
		// straight run and must be split into per-line subfields.
		final Point endpoint = getLastFormCell();
		TuiForm tform = form3270.getTuiForm();

      	// A field that fits on its starting line leaves subfields empty, so it is added whole by
      	// the else branch at the bottom.
      	if( endpoint.y != getDeviceRow() 
      			|| getLength() > tform.getNumCols() ) {
      		// wrapping scenario...
      		// Chop up into subfields at line boundaries:
      		// 1. New 3270 fields at beginning & end
      		// 2. Division marker moved to right edge
      		// 3. First marker removed
      		//    all other interior markers removed
      		// 4. Set up chunks for wrapping & add: 
      		//    multiple lines of contiguous fields
      		//    can then take care of their own wrapping
      		//    concerns.
      		
      		int formrows = tform.getNumRows();
      		int formcols = tform.getNumCols();
      		
      		int fieldrow = tuiField.getRow(fieldIndex);
      		// Form-relative coordinates are 1-based; the column is bumped past the left border so
      		// the value lines up with the device column computed in materialize().
      		int fieldcol = tuiField.getCol(fieldIndex);

      		// account for the left border
        	fieldcol++;
        
        	// account for carry over non-initial line
        	if( fieldcol > formcols ) {
        		fieldcol = 1;
        		fieldrow++;
        		if( fieldrow > formrows ) {
        			fieldrow = 1; // wrap
        		}
        	}
        	
        	// First field: chop off rightmost cols
        	Tui3270Field clonefield = new Tui3270Field( this );
        	
      		// Splitting is needed only when the form is narrower than the host screen; otherwise
      		// the host's own line wrap already matches the form width.
      		if( tform.getNumCols() < get3270Emulator().getCols() ) {
				// Case: Form spans less width than host session
				// 1. first subfield = first line: rest of 3270 field line 
      			int newfieldlen = formcols - fieldcol + 1;
				StringBuffer firstpart = new StringBuffer();
				StringBuffer lastpart = new StringBuffer();
				// The clone is split rather than this field, so this field's implicit value stays
				// whole while pieces are cut off the clone.
				clonefield.splitValue( newfieldlen, firstpart, lastpart );
				
				// strip the right border from this subfield
				TextAttributes newattr = new TextAttributes( origattr );
				// Interior edges of a split field must not draw box sides; only the outer ends
				// keep the original left and right borders.
				newattr.setBoxRight( false );
				Tui3270Field newfield = new Tui3270Field( 
						this.emulator3270, this.devicerow, this.devicecol, 
						newfieldlen, this.isfloating, newattr );
				newfield.setForm( form3270 );
				newfield.numlines = 1;
				newfield.linelengths = new int[] { newfieldlen };
				newfield.linepositions = new Point[] { new Point( this.devicecol, this.devicerow) };
				newfield.setImplicitValue( firstpart, false );
				subfields.add( newfield );
				
				// 2. middle subfields = whole line widths
				// 3. last subfield = "to endpoint" width at/near left border
				
				// adjust for the remainder of the field
				clonefield.devicerow++;
				// Rows are absolute host rows here, so the wrap test uses the form's origin row
				// plus its height, not 1.
				if( clonefield.devicerow > form3270.getRow() + formrows - 1 ) {
					clonefield.devicerow = form3270.getRow(); // wrap
				}
	      		clonefield.devicecol = form3270.getCol();
	      		clonefield.length -= newfieldlen;
	      		clonefield.setImplicitValue( lastpart, false );
				
	      		// create/add middle subfield(s) until last + 1
	      		while( clonefield.devicerow != endpoint.y ) {
	      			newfieldlen = formcols;
					firstpart = new StringBuffer();
					lastpart = new StringBuffer();
					clonefield.splitValue( newfieldlen, firstpart, lastpart );

					// strip far border elements
					newattr = new TextAttributes( origattr );
					newattr.setBoxRight( false );
					newattr.setBoxLeft( false );
					newfield = new Tui3270Field( 
							this.emulator3270, clonefield.devicerow, clonefield.devicecol, 
							newfieldlen, this.isfloating, newattr );
					newfield.setForm( form3270 );
					newfield.numlines = 1;
					newfield.linelengths = new int[] { newfieldlen };
					newfield.linepositions = new Point[] { new Point( clonefield.devicecol, clonefield.devicerow) };
					newfield.setImplicitValue( firstpart, false );
					subfields.add( newfield );
					
					// adjust for the remainder of the field
		      		clonefield.devicerow++;
		      		if( clonefield.devicerow > form3270.getRow() + formrows - 1 ) {
		      			clonefield.devicerow = form3270.getRow(); // wrap
		      		}
					// Length and value are reduced together so the clone always holds exactly the
					// uncut remainder.
					clonefield.length -= newfieldlen;
					clonefield.setImplicitValue( lastpart, false );
	      		}
				
				// last subfield is initial portion of clonefield
	      		newattr = new TextAttributes( origattr );
	      		newattr.setBoxLeft( false );
	      		clonefield.setTextAttributes( newattr );
				clonefield.numlines = 1;
				clonefield.linelengths = new int[] { clonefield.length };
				clonefield.linepositions = new Point[] { new Point( clonefield.devicecol, clonefield.devicerow) };
	      		// Line info is set by hand to one line, so the recompute in calculateLineInfo() is
	      		// skipped for these pieces.
	      		clonefield.implicitValueChanged( false );
	      		subfields.add( clonefield );
      		}
      		else if( endpoint.y <= getDeviceRow() 
      				&& formrows < get3270Emulator().getRows() ) {
				// Case: carry over that wraps back to the top of the form
   		
      			// 1. first subfield = up to the end of the form
      			int newfieldlen = formcols - fieldcol + 1;
      			// The first piece takes the rest of the start line plus every full row below it,
      			// e.g. formcols 40, fieldcol 31, formrows 10, fieldrow 8 gives 10 + 40*2 = 90.
      			newfieldlen += formcols * (formrows - fieldrow);
      			
				StringBuffer firstpart = new StringBuffer();
				StringBuffer lastpart = new StringBuffer();
				clonefield.splitValue( newfieldlen, firstpart, lastpart );
					
				// strip the right border
				TextAttributes newattr = new TextAttributes( origattr );
				newattr.setBoxRight( false );
				Tui3270Field newfield = new Tui3270Field( 
						this.emulator3270, this.devicerow, this.devicecol, 
						newfieldlen, this.isfloating, newattr );
				newfield.setForm( form3270 );
				newfield.setImplicitValue( firstpart, false );
				subfields.add( newfield );
				
				// 2. last subfield = remainder starting at the form origin
				clonefield.resetLineInfo();
				clonefield.devicerow = form3270.getRow();
				clonefield.devicecol = form3270.getCol();
				// The value is set before the length shrinks; both must agree once the clone is
				// added.
				clonefield.setImplicitValue( lastpart, false );
				clonefield.length -= newfieldlen;
				newattr = new TextAttributes( origattr );
				newattr.setBoxLeft( false );
				clonefield.setTextAttributes( newattr );

				subfields.add( clonefield );
       	  }
		}
		
      	// Subfields, when present, replace this field entirely; this field is then never added to
      	// the emulator.
      	if( subfields.size() > 0 ) {
      		Iterator iter = subfields.iterator();
      		while( iter.hasNext() ) {
      			Tui3270Field field = (Tui3270Field)iter.next();
      			emulator3270.addField(field, liveform);
      		}
      	}
      	else {
      		// Standard wrapping scenario....
      		emulator3270.addField(this, liveform);
      	}
	}

	/**
	 * Fill the backing 3270 structure with this live forms field.
	 * 
	 * @param display flex 3270 interface
	 * @param liveform is the form currently open => readily visible
	 * @throws JavartException Custom javart exceptions
	 */
	public void materialize( Tui3270EmulatorAdapter display, boolean liveform ) 
		throws JavartException {
			
		// The emulator is set first because the typed emulator3270 used by
		// materializeConstantField() comes from it.
		this.setEmulator( display );
		
		// default values from backing tuiForm
		int tuiformrow = tuiField.getRow( fieldIndex );
		int tuiformcol = tuiField.getCol( fieldIndex );
		
		int tuiformrows = form3270.getTuiForm().getNumRows();
		int tuiformcols = form3270.getTuiForm().getNumCols();
		
		// left border increments: must be dealt with individually
		tuiformcol++;

		// account for carry over non-initial line
		if( tuiformcol > tuiformcols ) {
			tuiformcol = 1;
			tuiformrow++;
			if( tuiformrow > tuiformrows ) {
				tuiformrow = 1; // wrap	
			}
		}
		
		// absolute host session coordinates
		this.devicerow = form3270.getRow() + tuiformrow - 1;
		this.devicecol = form3270.getCol() + tuiformcol - 1;

		// variable fields are added directly, constant fields may be split
		if( getTuiField() != null && getTuiField().getDataItem() != null ) {
			display.addField(this, liveform);
		}
		else {
			materializeConstantField( liveform );
		}
	}
	

	@Override
	/**
	 *  SPECIAL CASE: justification is skipped while justification
	 *    is deferred and validation failed on an EGL field.
	 */
	public void justifyContents() throws JavartException {
		// With no form there is no justify rule, so the contents are left as is.
		if( form3270 == null
		|| ( form3270.isDeferJustify() 
		&& getTuiField() != null 
		&& getTuiField().validationFailed(getFieldIndex()) ) ) {
			return;
		}
		
		TextAttributes txtattr = getTextAttributes();
		// Constant fields, fields with no justify setting and fields still holding their initial
		// value keep their text unchanged.
		if( !isConstantField() && !txtattr.isJustifyNone() 
		&& !getTuiField().isInitialValue(fieldIndex) ) {
			super.justifyContents();
		}
	}

	  /**
	   *  Determine if the error marker is set.  See TuiField for details.
	   */
	public boolean validationFailed() {
		return getTuiField().validationFailed( getFieldIndex() );
	}  

	  /**
	   *  Flag the array entry (and its base field) for failed validation.
	   *  See TuiField for details.
	   */
	public void setValidationFailed(boolean yesno) {
		getTuiField().setValidationFailed(getFieldIndex(), yesno);
	}  
	  
	  public void updateErrorAttributes() throws JavartException {
		  if( getTuiField() == null ) {
			  return;
		  }
		  
		  boolean failed = getTuiField().validationFailed(getFieldIndex());
		  boolean changed = false;
		  // Failed validation shows the field bright in foreground color 5.
		  int red = 5;

		  if (failed) {
			  // A fresh copy is made only when the look differs, so repeated calls do not keep
			  // redrawing the field.
			  if (attr.getFGColor() != red || !attr.isBright()) {
				  // copy orig array with current attributes
				  attr = new TextAttributes(origattr);
				  attr.setFGColor(red);
				  attr.setBright();
				  changed = true;
			  }
		  } else if (attr != origattr) {
			  // restore attributes
			  attr = origattr;
			  changed = true;
		  }

		  if (changed) {
			  implicitValueChanged();
		  }
	  }
	  
	  /**
	   * Calculate the number of characters between two absolute host 
	   * session cells (row.col).
	   * 
	   * @param row ending terminal app row (coordinates)
	   * @param col ending terminal app column
	   * @return integer number of cells (native terminal app positioning)
	   */
	  public int getDistance(int row, int col) {
		  return emulator3270.getDistance( devicerow, devicecol, row, col );
	  }

	  /**
	   * Overridden together with setForm(...) so that the more specific
	   * Tui3270EmulatorAdapter is kept alongside the generic emulator.
	   */
	  public void setEmulator(GenericEmulator emulator) {
		  super.setEmulator(emulator);
		  this.emulator3270 = (Tui3270EmulatorAdapter)emulator;
	  }

	/**
 	* Override form self-loading in super constructor.
 	* 
 	* @param form managed form
 	*/
	public void setForm(GenericForm form) {
		this.genericform = form;
		this.form3270 = (Tui3270Form)form;
	}

	
	/**
	  * computes the number of lines and line-lengths
	  *
	  * @throws JavartException
	  */
	 protected void calculateLineInfo() throws JavartException {
	    // A negative numlines means not yet computed; split pieces set numlines to 1 so they keep
	    // their hand-made line info.
	    if (numlines < 0) {
	      // will only compute if necessary
	      calculateNumLines();
	      calculateLineLengths();
	      calculateLinePositions();
	    }
	 }
	 
	 /**
	   * Compute the number of possibly wrapped lines, e.g., (20,25)-(20,145)=1
	   */
	 private void calculateNumLines() {
		 Point start = new Point(getDeviceCol(), getDeviceRow());
		 // The last cell is length-1 cells past the start, found with the emulator's own wrap
		 // rules.
		 Point end = emulator.getCellAtDistance(getDeviceRow(), getDeviceCol(), getLength() - 1);
		 int nlines = (end.y - start.y + 1);
		 // A field that wraps past the bottom of the screen ends on an earlier row, so a screen
		 // height is added; e.g. start row 20, end row 2 on 24 rows gives -17 + 24 = 7.
		 if (nlines < 1 || (nlines == 1 && getLength() > emulator.getCols())) {
			 nlines += emulator.getRows();
		 }
		 setNumLines(nlines);
	 }
	 
	 /**
	  * computes the length of each wrapped line of the field
	  *
	  * @throws JavartException
	  */
	 private void calculateLineLengths() throws JavartException {
	 
	   Point start = new Point(getDeviceCol(), getDeviceRow());
	   Point end = emulator.getCellAtDistance(getDeviceRow(), getDeviceCol(),	getLength() - 1);
	   int nlines = getNumLines();
	   
	   int firstlinelen = getLength();
	   int lastlinelen = getLength();
	   if (nlines > 1) {
		   // On a wrapped field the first line runs from the start column to the screen edge and
		   // the last ends at the end cell's column; middle lines are full width.
		   firstlinelen = emulator.getCols() - start.x + 1;
		   lastlinelen = end.x;
	   }
	 
	   int[] lengths = new int[nlines];
	   lengths[0] = firstlinelen;
	 
	   for (int ii = 1; ii < nlines - 1; ii++) {
		   lengths[ii] = emulator.getCols();
	   }
	   
	   if (nlines > 1)
		   lengths[nlines - 1] = lastlinelen;
	   
	   setLineLengths(lengths);
	 }
	 
	 /**
		  * computes the starting position of each wrapped line of the field;
		  * lines after the first start in column 1
		  *
		  * @throws JavartException
		  */
		 private void calculateLinePositions() throws JavartException {
		 
		   Point start = new Point(getDeviceCol(), getDeviceRow());
		   int nlines = getNumLines();
		 
		   Point[] positions = new Point[nlines];
		 
		   positions[0] = start;
		   int linenum = start.y;
		 
		   for (int ii = 1; ii < nlines; ii++) {
		     // Screen rows are 1-based and cycle, e.g. on 24 rows row 24 is followed by row 1.
		     linenum = (linenum % emulator.getRows() + 1);
		     positions[ii] = new Point(1, linenum);
		   }
		 
		   setLinePositions(positions);
	    		 
	 }

	/* (non-Javadoc)
	 * @see com.ibm.javart.v6.forms.common.GenericField#insertChar(java.lang.String, int)
	 */
	public synchronized boolean insertChar(String ch, int implicitoffset) throws JavartException {
		/* Check to see if the number of cells is going to exceed the size of the field.
		 * Calling super.insertChar creates a field that is bigger than we want.
		 */
		int cellsneeded = (layout.isWideChar(ch)) ? 2 : 1;
		// A wide character needs two cells; refusing the insert keeps the shown text within the
		// field's cell length.
		if (getCellsSpanned() + cellsneeded > this.getLength())
			return false;
		return super.insertChar(ch, implicitoffset);
	}

	/**
	 * @return the form3270
	 */
	public Tui3270Form get3270Form() {
		return form3270;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.javart.v6.forms.common.GenericField#getRuns()
	 */
	public synchronized ArrayList getRuns() throws JavartException {
		ArrayList runs = super.getRuns();
		
		// clip floating constant fields against the form's transparent areas
		if( isfloating && isConstantField() && form3270 != null ) {
			// Only floating constant text is clipped, so it does not cover the form's transparent
			// areas; variable fields keep all their runs.
			TextRun.applyClipping(runs, form3270.getTransparentAreas());
		}
		
		return runs;
	}
	
	protected void updateImplicitValue() throws JavartException {
		// A null implicit value with a backing field means the value was asked for before the
		// TuiField had one, so it is loaded now.
		if (implicitValue == null && tuiField != null) {
			// force update because of a previous call where tuiField value not yet set
			refreshTuiValue( false );
			implicitValueChanged(false);
		}
	}

	/**
	 * Refreshes the implicit value from the current value
	 * of the backing TuiField, e.g. after a reset of the form.
	 * @throws JavartException 
	 */
	public void refreshTuiValue( boolean buildruns ) throws JavartException {
		if( tuiField == null ) {
			return;
		}
		setImplicitValue( tuiField.getCurrentValue(fieldIndex), buildruns );
	}
	
	public void setMultibyteAttributes() throws JavartException {
		TextAttributes txtattr = getTextAttributes();
		
		if( txtattr.isMultibyteKnown() ) {
			return;
		}
        
        // A data item's declared type fixes the byte handling; scanning the text is used only when
        // no data item exists.
        JavartDataItem dataitem = tuiField != null ? tuiField
            .getDataItem() : null;
        
        // If this field contains double-byte or mixed data, set it up
        // accordingly for multibyte handling.
        if (dataitem != null) {
        	switch( dataitem.getType() ) {
        	case 2:
        		txtattr.setIsDoublebyte(true);
        		break;
        	case 3:
        		txtattr.setIsMultibyte(true);
        		break;
        	default:
        		break;
        	}
        	
        	// The result is marked known so later calls return at once instead of checking again.
        	txtattr.setIsMultibyteKnown(true);
        	return;
        }

        // otherwise perform standard analysis
        super.setMultibyteAttributes();  
	}

	/**
	 * 
	 * @return name of the field as appropriate
	 */
	public String getName() {
		// Constant fields have no identifier and report an empty name.
		return isConstantField() ? "" : getTuiField().getIdentifier();
	}
}
