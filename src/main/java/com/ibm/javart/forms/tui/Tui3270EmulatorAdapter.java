/*
 * Adapts the generic screen emulator to 3270-style TUI forms by placing Tui3270Field objects on a
 * row/column device grid. Fields that fall outside the grid, and non-floating fields that overlap,
 * are handed to Utility.shutdown; the text runs of accepted fields are merged into the screen
 * after the cells they cover are cleared. The emulator tracks the form group, the index of its
 * floating area and a floating position that starts at 1 and is reset by clear and
 * changeFormGroup. Cursor movement picks home, initial, next and previous fields from the fields
 * list in order, using the protect and skip attributes. Where fields overlap, the one whose form
 * is highest on the display's form stack wins.
 */
package com.ibm.javart.forms.tui;

import com.ibm.javart.JavartException;
import com.ibm.javart.calls.bidi.BidiConversionTable;
import com.ibm.javart.forms.common.GenericEmulator;
import com.ibm.javart.forms.common.GenericField;
import com.ibm.javart.forms.common.KeyObject;
import com.ibm.javart.forms.common.TextAttributes;
import com.ibm.javart.forms.common.TextRun;
import com.ibm.javart.forms.common.Utility;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import egl.ui.text.TuiField;
import egl.ui.text.TuiForm;
import egl.ui.text.TuiFormGroup;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class Tui3270EmulatorAdapter extends GenericEmulator
{
    private TuiFormGroup formgroup = null;
    /**
     * Floating-area index taken from the form group; a negative value makes getFloatingAreaBounds
     * return an empty rectangle.
     */
    private int floatingareanumber = 0;
    /**
     * Bounds from the last lookup made with a non-null group; they are the fallback when a null
     * group is passed.
     */
    private Rectangle floatingAreaBounds = null;
    private int currentFloatingAreaPosition = 1;
    private Tui3270Field messagefield = null;
    /**
     * Stays -1 until setMsgnum is called; this class only stores it.
     */
    private int msgnum = -1;
    private String message = null;

    
    public Tui3270EmulatorAdapter(Program app, TuiFormGroup formgroup, int fngroupfloatingareanum, Dimension dims)
    {
        // The height of dims gives the row count and its width the column count; clear() at the
        // end starts the screen empty with the floating position at 1.
        super(app, dims.height, dims.width);
        this.formgroup = formgroup;
        floatingareanumber = fngroupfloatingareanum;
        clear();
    }
    
    public Tui3270EmulatorAdapter(Program app, TuiFormGroup formgroup, boolean isprint, Dimension windim, Dimension wincells)
    {
       // The group must be non-null here because the floating-area index is looked up in it;
       // windim also becomes the screen size, while wincells is used only for that lookup.
       this(app, formgroup, formgroup.getFloatingAreaIndex(isprint, windim, wincells), windim);
    }
    
    public TuiFormGroup getFormGroup()
    {
        return formgroup;
    }

    /**
     * Moves this emulator (same size) to another form group: the floating area is looked up in
     * the new group for the device size and the smallest floating size wanted, and the floating
     * position starts again at 1.
     */
    public void changeFormGroup(TuiFormGroup formgroup, boolean isprint, Dimension windim, Dimension wincells)
    {
        this.formgroup = formgroup;
        floatingareanumber = formgroup.getFloatingAreaIndex(isprint, windim, wincells);
        // The cached bounds belong to the old group's area, so they are dropped; until bounds are
        // computed again with a group, a call with a null group goes to the shutdown path.
        floatingAreaBounds = null;
        setCurrentFloatingAreaPosition(1);
    }
    
    /**
     * clears the emulator screen and resets the current floating area position.
     */
    public void clear()
    {
        super.clear(true);
        setCurrentFloatingAreaPosition(1);
    }
    
    /* get the field at the specified row and column */
    public GenericField getFieldAt(int row, int col) throws JavartException
    {
        // since fields can overlap now we need to return the field nearest the top
        GenericField rval = null;
        
        // Every field that contains the cell is gathered here; after the loop rval holds the last
        // match in list order.
        ArrayList all3270fieldsatpos = new ArrayList();
        
        for (Iterator iter = fields.iterator(); iter.hasNext();)
        {
            GenericField item = (GenericField)iter.next();
            if (item.containsCell(row, col))
            {
                // if the  field contains the cell then set the rval to be the field and  put it in the list
                rval = item;
                all3270fieldsatpos.add(rval);
            }
        }
        
        if (rval == null)
            return null;
        
        // A single match is returned without consulting the display's form stack.
        if (all3270fieldsatpos.size() ==  1)
            return rval;
        
        // The stack test uses a strict comparison, so on a tie the earlier field in list order is
        // kept. Example: A at stack position 2, then B and C both at 5, gives B.
        int fieldsubfilenumber = -1; // highest form stack position seen so far, -1 if none yet
        for (Iterator iter = all3270fieldsatpos.iterator();iter.hasNext();)
        {
            Tui3270Field item = (Tui3270Field)iter.next();
            Tui3270Form form = item.get3270Form();
            // get the form stack position & see if it is at the top
            int formstackpos = Tui3270Screen.getDisplay().getFormStackPosition(form);
            
            if (fieldsubfilenumber < 0 || fieldsubfilenumber < formstackpos)
            {
                // if this is the first or top field then set to this one.
                rval = item;
                fieldsubfilenumber = formstackpos;
            }
            
        }
            
        
        return rval;
    }

    protected Tui3270Field get3270FieldAt(int row, int col) throws JavartException
    {
        return (Tui3270Field) getFieldAt(row, col);
    }

    /**
     * Rows and columns are 1-based and must lie within the grid. The length must not exceed
     * rows*cols-1; on a 24x80 screen that means at most 1919 cells.
     */
    public synchronized void addField(Tui3270Field field, boolean isSkip) throws JavartException
    {
        int deviceRow = field.getDeviceRow();
        int deviceCol = field.getDeviceCol();
        
        if (deviceRow < 1 || deviceRow > getRows() || deviceCol < 1 || deviceCol > getCols() || (field.getLength() > (getRows() * getCols() - 1 )))
            Utility.shutdown("EGL1401E", new Object[] { field.getTuiField().getIdentifier(), Integer.toString(deviceRow), Integer.toString(deviceCol) });

        // a non-floating field must not overlap another non-floating field
        if (!field.isFloating())
        {
            // The overlap check runs before the field is added, so the field is never compared
            // with itself; floating fields skip the check and may overlap anything.
            ArrayList overlapping = getOverlapFields(field);
            
            for (Iterator it = overlapping.iterator();it.hasNext();)
            {
                Tui3270Field fld = (Tui3270Field)it.next();
                
                if (!fld.isFloating())
                    Utility.shutdown("EGL1402E", new Object[] { field.getTuiField().getIdentifier(), fld.getTuiField().getIdentifier() });
            }
        }
        
        if (!isSkip)
        {
            // make the field skipped, not required and unmodified
            TextAttributes attributes = field.getTextAttributes();
            attributes.setRequired(false);
            attributes.setSkip(true);
            attributes.setModified(false);
        }
        
        // The field goes into the fields list before its message text, justification and runs are
        // set up.
        addField(field);
        
        TuiField ff = field.getTuiField();
        // if this is the message field load its text from the message table
        if (ff != null && ff == ff.getTuiForm().getMessageField())
        {
            // The number comes from the field's form; when loadMessage returns null (none set, or
            // 9999) the field keeps its current value.
            String msg = loadMessage(field.get3270Form().getMessageNumber());
            if (msg != null)
                field.setImplicitValue(msg);
        }
        
        // Contents are justified and multibyte attributes set before the runs are read, so the
        // merged runs reflect both.
        field.justifyContents();
        field.setMultibyteAttributes();
        
        List runs = field.getRuns();
        if (runs != null && runs.size() > 0)
        {
            // Existing runs over the field's cells and the cell before it are removed first, so
            // the merge does not keep old text under the field. A field without runs leaves the
            // screen's runs untouched.
            clearSpace(field);
            TextRun.mergeTextRuns(runs, this.runs);
        }
    }
    
    /**
     * Returns null for numbers below 1 and for 9999. Any exception from the message table becomes
     * the EGL1418E error text, which addField then shows as the field's value.
     */
    private String loadMessage(int num) throws JavartException
    {
        if (num < 1 || num == 9999)
            return null;
        else
        {
            try{
                      return getApp()._getMessageTable().message(num);
            }catch (Exception e)
            {  
                return JavartUtil.errorMessage(getApp(), "EGL1418E", new Object [] { Integer.toString( num ) });
            } 
        }
    }
                
    /**
     * Collects each listed field that meets the new field, as measured by getDistance from one
     * start to the other. A field counts when the new field reaches it and its start row lies
     * within the new field's form, or when it reaches the new field and the new field's start row
     * lies within its own form. The <= test also counts a start exactly one length away.
     */
    private ArrayList getOverlapFields(Tui3270Field field)
    {
        ArrayList overlapping = new ArrayList();
        
        int r0 = field.getDeviceRow();
        int c0 = field.getDeviceCol();
        
        for (Iterator it = fields.iterator();it.hasNext();)
        {
            Tui3270Field fld = (Tui3270Field)it.next();
            int r1 = fld.getDeviceRow();
            int c1 = fld.getDeviceCol();
            
            // either field reaches into the other one within the other's form rows
            int distance = getDistance(r0,c0,r1,c1);
            if (distance <= field.getLength() && rowInForm(r1, field.get3270Form().getTuiForm()) ||
                    getDistance(r1,c1,r0,c0) <= fld.getLength() && rowInForm(r0, fld.get3270Form().getTuiForm()))
                    overlapping.add(fld);
        }
        return overlapping;
    }
    
    /**
     * Occurrence 0 is the first occurrence of the TUI field.
     */
    public Tui3270Field get3270Field(TuiField field)
    {
        return get3270Field(field, 0);
    }
    
    /**
     * Matches by identity of the TUI field and by occurrence index; returns null when no placed
     * field matches.
     */
    public Tui3270Field get3270Field(TuiField field, int fieldnum)
    {
        for (Iterator iter = fields.iterator(); iter.hasNext();)
        {
            Tui3270Field item = (Tui3270Field) iter.next();
            if (item.getTuiField() == field && item.getFieldIndex() == fieldnum)
                return item;
        }
        return null;
    }
    
    public Rectangle getFloatingAreaBounds() throws JavartException
    {
        return getFloatingAreaBounds(formgroup);
    }

    /**
     * Without a group the cached bounds are returned; if nothing has been cached yet, shutdown is
     * called with EGL1403E.
     */
    public Rectangle getFloatingAreaBounds(TuiFormGroup formgroup) throws JavartException
    {

        // without a form group fall back to the last computed bounds
        if (formgroup == null)
            if (floatingAreaBounds != null)
                return floatingAreaBounds;
            else
            {
                Utility.shutdown("EGL1403E", null);
                return null;
            }

        Rectangle r = new Rectangle(0,0,0,0);
        
        // With no floating area an empty rectangle is returned and the cache is left as it was.
        if (floatingareanumber < 0)
            return r;
        
        // Each call with a group refreshes the cache; the print flag comes from isPrintEmulator,
        // which this class answers false.
        floatingAreaBounds  = formgroup.getFloatingAreaBounds(isPrintEmulator(), floatingareanumber);
        return floatingAreaBounds;
    }

    public int getCurrentFloatingAreaPosition()
    {
        return currentFloatingAreaPosition;
    }

    public void setCurrentFloatingAreaPosition(int currentFloatingAreaPosition)
    {
        this.currentFloatingAreaPosition = currentFloatingAreaPosition;
    }

    /**
     * The argument is added as a delta rather than stored; from position 1, advancing by 3 gives
     * 4.
     */
    public void advanceCurrentFloatingAreaPosition(int currentFloatingAreaPosition)
    {
        this.currentFloatingAreaPosition += currentFloatingAreaPosition;
    }
    
   
    /**
     * This cleares the floating area displayed forms EXCEPT the currently displayed form,
     * this leaves the base screen intact and the form that was on top (the current
     * form)
     * 
     * @param form the form to keep
     */
    public void clearFloatingArea(Tui3270Form form)
    {
        // The display drops the floating forms, keeping the given one. The position is then reset,
        // and this.clear() empties the emulator screen and resets the position once more.
        Tui3270Screen.getDisplay().clearFloatingForms(form);
        setCurrentFloatingAreaPosition(1);
        this.clear();
    }
    
    public void  invalidateField(GenericField field)
    {
        // Marks the field's cells for redraw, running for its length from its device start.
        invalidateCells(field.getDeviceRow(), field.getDeviceCol(), field.getLength());
    }

    
    /**
     * Each field line is a Point with x as column and y as row. The cursor matches a line when it
     * sits on that row from one column before the line to one column past it, and the redraw
     * covers the same span. Example: a line at column 10 of length 5 matches columns 9 to 15 and
     * redraws 7 cells from column 9. Only the first matching line is redrawn; with no match
     * nothing is.
     */
    public void invalidateCursorArea(GenericField field, Point cursorpos) throws JavartException
    {
        for (int i = 0; i < field.getNumLines(); i++)
        {
            Point linepos = new Point(field.getLinePosition(i));
            int linelen = field.getLineLength(i);
            if (cursorpos.y == linepos.y  && cursorpos.x >= linepos.x -1 && cursorpos.x <= linepos.x + linelen)
            {
                invalidateArea(linepos.y, linepos.x -1, 1, linelen + 2);
                return;
            }
        }
    }

    public boolean isPrintEmulator()
    {
        return false;
    }

    /**
     * On overflow the cursor goes to the cell after the field's last cell as a narrow cursor,
     * without looking for another field; otherwise it jumps to the next non-skip field. The result
     * is always true.
     */
    public boolean advanceAtEndOfField(GenericField field, boolean overflow) throws JavartException
    {
        if (overflow)
        {
            Point nextpos = getCellAtDistance(field.getLastCell(), 1);
            cursorpos.setVisualPosition(nextpos.y, nextpos.x);
            cursorpos.setIsWideCursor(false);
        }
        else
            nextField(false);
        return true;
    }   
 
    /**
     * With a field, push mode is turned off first. A reversed field loses its reversal, and if the
     * last action was not a move the cursor goes to the next field instead. Otherwise the cursor
     * goes to the cell just before the field's start. With no field, the cell before the cursor is
     * used; if that cell lies in a field, the cursor lands on that field's last implicit
     * character.
     */
    public void retreatAtStartOfField(GenericField field) throws JavartException
    {
        Point currpos = getVisualCursorPos();
        int lastaction = checkLastAction();
        Point newpos;

        if (field != null)
        {
            if (field.isPushOn())
            {
                field.pushOff();
            }
            if (field.isFieldReversed())
            {
                field.setFieldReverse(false);
                if((lastaction & GenericEmulator.ACTION_MOVE)== 0 )
                {
                    nextField(false);
                    return;
                }
            }
            currpos = new Point(field.getDeviceCol(), field.getDeviceRow());
        }
        
        newpos = getCellAtDistance(currpos, -1);

        if (field == null)
        {
            GenericField newfield = getFieldAt(newpos.y, newpos.x);
            if (newfield != null) 
            {
                newpos = newfield.getCellForLastImplicitCharacter(); 
            }
        }
        
        moveVisualCursor(newpos.y, newpos.x);           
    }

    /**
     * Returns the first unprotected field in list order, or null when every field is protected.
     */
    public GenericField getHomeField()
    {
        int hf = 0;
        while (hf < fields.size())
        {
            GenericField gf = (GenericField)fields.get(hf);
            TextAttributes ta = gf.getTextAttributes();
            if (!ta.isProtect())
                return gf;
            hf++;
        }
        return null;
    }

    /**
     * Prefers the first unprotected field whose TUI field marks the cursor for that occurrence;
     * otherwise returns the first unprotected field, or null when there is none.
     */
    public GenericField getInitialCursorField()
    {
        int hf = 0;
        GenericField retval = null;
        while (hf < fields.size())
        {
            GenericField gf = (GenericField)fields.get(hf);
            TuiField tf = ((Tui3270Field)gf).getTuiField();  // in 3270 emulator all fields are 3270 fields
            TextAttributes ta = gf.getTextAttributes();
            if (!ta.isProtect())
            {
                if (tf != null && tf.isCursor(gf.getFieldIndex())) 
                    return gf;
                if (retval == null)
                    retval = gf;
            }
            hf++;
        }
        return retval;
    }
    
    /**
     * With no current field the search starts at the first field that lies after the cursor, or at
     * index fields.size(), which the modulo below wraps to 0. The loop visits every field once,
     * the current one last. A candidate must be unprotected when databaseonly is true and non-skip
     * otherwise. If no field qualifies, the cursor stays where it is.
     */
    protected void nextField(boolean databaseonly) throws JavartException
    {
        Point cfp = null; 
           
        GenericField currField = getCurrentField();
        int nf = 0;
         
        if (currField == null)
        {
            Point cpos = cursorpos.getVisualPosition();
            while (nf < fields.size())
            {
                GenericField gf = (GenericField)fields.get(nf);
                if (gf.isAfter(cpos.y, cpos.x))
                    break;
                nf++;
            }
        }
        else
        {
            nf = (fields.indexOf(currField) + 1) % fields.size();  // skip to the next field
            // a protected field is only accepted if it starts right at this cell
            Point lastcellfp = currField.getLastCell();
            // Two cells past the end of the current field. Example: a field ending at row 5,
            // column 20 gives row 5, column 22.
            cfp = getCellAtDistance(lastcellfp,2);
        }
        
        GenericField field = null;
        for (int i = 0; i < fields.size(); i++)
        {
            GenericField f = (GenericField)fields.get((nf + i) % fields.size());
            TextAttributes ta = f.getTextAttributes();
            if (databaseonly ? !ta.isProtect() : !ta.isSkip())
            {
                if (ta.isProtect() && cfp != null)
                {
                    if (cfp.y != f.getDeviceRow() || cfp.x != f.getDeviceCol()) 
                    {
                        f = null;
                    }
                }
                field = f;
                if(field != null)
                    break;
            }
        }
        if (field != null)
            moveToField(field);
    }


    /**
     * Among fields that are neither protected nor skip, this takes the last one in list order that
     * is not the cursor's field and does not lie after the cursor. When none qualifies it wraps to
     * the last eligible field. The local cursorpos hides the field of the same name.
     */
    public void prevField() throws JavartException
    {
        GenericField firstfield = null;
        GenericField lastfield = null;
        for (Iterator iter = fields.iterator(); iter.hasNext();)
        {
            GenericField field = (GenericField) iter.next();
            TextAttributes attrs = field.getTextAttributes();
            if (!attrs.isProtect() && !attrs.isSkip())
            {
                lastfield = field;
                Point cursorpos = this.cursorpos.getVisualPosition();
                if (field != this.cursorpos.getField() && !field.isAfter(cursorpos.y, cursorpos.x))
                    firstfield = field;
            }
        }
        if (firstfield == null)
            firstfield = lastfield;
        if (firstfield != null)
            moveToField(firstfield);
    }

    public void cellClicked(final int row,final int col) throws JavartException
    {
        // mark the clicked field as detected, then move the cursor there
        detectCell(row, col);

        moveVisualCursor(row, col);
    }
    
    
 

    /**
     * Uses the top-most field at the cell and sets the detected flag for that field's occurrence
     * on its TUI field; cells without a field, or fields without a TUI field, are ignored.
     */
    protected void detectCell(final int row, final int col) throws JavartException
    {
        //get the tui field
        Tui3270Field field =  get3270FieldAt(row, col);
        
        // if there isn't a field there, just return
        if (field == null)
        {
            return;
        }
        TuiField tfield = field.getTuiField();
        if (tfield == null)
        {
            return;
        }
        
        //now get the proper field index (i.e subfile row number )
        int fieldindex = field.getFieldIndex();
        
        tfield.setIsDetected(fieldindex, true);
    }
    
    
    
    // removes the text runs covering the field's area, including the cell before it
    
    public synchronized void clearSpace(GenericField field) throws JavartException
    {
        Point fieldend   = field.getLastCell();

        Point first = getCellAtDistance(field.getDeviceRow(), field.getDeviceCol(), -1);
        Point last = fieldend;
        
        // The overload below also handles a range whose first cell lies after its last, where the
        // area wraps past the end of the screen.
        clearSpace(first, last);
    }
    
    /**
     * Whole runs are removed, never trimmed. Forward: runs on rows strictly between the ends go,
     * and a run on an end row goes if it reaches into the range. Example: with first (3,79) and
     * last (4,10), a run on row 3 at columns 70 to 78 stays, one at 75 to 80 goes, and one on row
     * 4 from column 12 stays.
     */
    private void clearSpace(final Point first, final Point last)
    {
        // the area wraps around the end of the screen
        boolean backward = (first.y > last.y || first.y == last.y && first.x > last.x);
        
        for (Iterator iter = runs.iterator(); iter.hasNext();)
        {
            TextRun run = (TextRun) iter.next();
            if (backward)
            {
                // In the wrapped case the rows strictly between last and first lie outside the
                // area, so runs there are kept; runs after first or before last are removed.
                if (run.row < first.y && run.row > last.y)
                    continue;
                if (run.row > first.y || run.row < last.y)
                {
                    iter.remove();
                    continue;
                }
            }
            else
            {
                if (run.row < first.y || run.row > last.y)
                    continue;
                if (run.row > first.y && run.row < last.y)
                {
                    iter.remove();
                    continue;
                }
            }
            if (run.row == first.y)
            {
                if (run.row == last.y)
                {
                    if (backward)
                    {
                        // In the wrapped case a run on the single shared row survives only if it
                        // lies wholly between last.x and first.x.
                        if (run.getLastCol() < first.x && run.col > last.x)
                            continue;
                    }
                    else
                    {
                        if (run.col > last.x || run.getLastCol() < first.x)
                            continue;
                    }
                    iter.remove();
                }
                else
                {
                    if (run.getLastCol() >= first.x)
                        iter.remove();
                }
            }
            else if (run.row == last.y)
            {
                if (run.col <= last.x)
                    iter.remove();
            }
        }
    }
    
    public Tui3270Field getCurrent3270Field()
    {
        return (Tui3270Field) getCurrentField();
    }


	/**
	 * Steps run in order: the character is validated, a negative implicit offset is refused,
	 * constant fields are refused, then the character is inserted or replaced. A null current
	 * field already fails isCharacterValid, so field is non-null below. A false result from
	 * insertChar or replaceChar rings the bell and leaves the field unmarked.
	 */
	protected boolean charTyped(final char c) throws JavartException
    {
        // Validate the character against the field.
        if (!isCharacterValid(c))
        {
            return false;
        }

        // Since the character is valid, try to put it into the
        // field at the offset specified.
        final int offset = cursorpos.getImplicitOffset();

        if (offset < 0)
        {
            return false;
        }

        final Tui3270Field field = getCurrent3270Field();
        
        // don't allow any changes to constant fields
        if (field.isConstantField())
        {
              return false;
        }

        boolean bCompress = false;
        final String cc = new String("" + c);
        
        if (getInsertMode())
            bCompress = field.insertChar(cc, offset);
        else
            bCompress = field.replaceChar(cc, offset);

        if (!bCompress)
        {
            bell();
            return false;
        }
        else
        {
            // The screen is updated and the field marked modified before the cursor moves.
            updateFieldContents(field);            
            field.getTextAttributes().setModified(true);
        }

        // reversed fields move the cursor backwards
        if (field.isFieldReversed())
            cursorpos.retreatImplicitPosition();
        else
            cursorpos.advanceImplicitPosition(false);

        return true;
    }

	/**
	 * Answers false when there is no current field; otherwise the field decides.
	 */
	protected boolean isCharacterValid(final char keyChar) throws JavartException
    {
        Tui3270Field field = getCurrent3270Field();
        if (field == null)
            return false;
        return field.isCharacterValid(keyChar);
    }

    public void acceptCommand()
    {}
    
    public void abortCommand()
    {}
    


    /**
     * Fields not placed on this emulator are ignored; for changes made by the program, the field
     * first refreshes its value from the TUI field before the display update.
     */
    public void updateFieldContents(Tui3270Field gf, boolean bFromProgram) throws JavartException {
        if (!fields.contains(gf))
        {
            return;
        }
        if (bFromProgram)
        {
            gf.refreshTuiValue(false);
        }
        updateFieldContents(gf); 
    }

    /**
     * @param messagefield the msgfield to set
     */
    public void setMessageField(Tui3270Field messagefield)
    {
        this.messagefield = messagefield;
    }

    /**
     * @return the msgfield
     */
    public Tui3270Field getMessageField()
    {
        return messagefield;
    }

    /**
     * @return the message
     */
    public String getMessage()
    {
        return message;
    }

    /**
     * @param message the message to set
     */
    public void setMessage(String message)
    {
        this.message = message;
    }

    /**
     * @return the msgnum
     */
    public int getMsgnum()
    {
        return msgnum;
    }

    /**
     * @param msgnum the msgnum to set
     */
    public void setMsgnum(int msgnum)
    {
        this.msgnum = msgnum;
    }
    
    /**
     * Error mode is ignored by this class.
     */
    public void setErrorMode(boolean errorMode)throws JavartException {}
    
    public void queueKeystroke(KeyObject key) throws JavartException
    {
        // The key is handled at once on the calling thread, not held for later.
        processKeystroke(key);            
    }
    
 // bidi stuff

    /**
     * Returns whether to apply bidi-specific behavior to input operations
     * 
     * @return true if we should perform bidi operations on our contents
     */
    public boolean isBidiInput()
    {
        // without a form group there is no bidi input
        boolean binput = false;
        // Bidi input is taken from the form group and is false when there is none.
        if (getFormGroup() != null)
            binput = getFormGroup().isBidiInput();
        return binput;
    }
    
    /**
     * Returns the orientation for the GenericEmulator window,
     * "LTR" when there is no form group.
     *
     * @return the forms orientaion
     */
    public String getOrientation()
    {
        String formorienation = "LTR";
        
        if (getFormGroup() != null)
            formorienation = getFormGroup().getOrientation();
        return formorienation;
    }
    
    public BidiConversionTable getBidiConversionTable()
    {
        return getFormGroup().getBidiConversionTable();
    }
    /**
     * A form covers getNumRows rows from its start row, the end excluded; a form at row 5 with 3
     * rows covers rows 5, 6 and 7.
     */
    private boolean rowInForm(int row, TuiForm f)
    {
        if (row >= f.getRow() && row < (f.getRow() + f.getNumRows()))
            return true;
        return false;
    }
    
}
