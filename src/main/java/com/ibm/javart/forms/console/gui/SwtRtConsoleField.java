/*
 * Backs a console form field with an SWT Text widget drawn on its window's canvas, and keeps the
 * field's value in step with that widget. Most methods that touch the widget first check for the
 * display thread; if called from elsewhere they re-run themselves through syncExec and return. The
 * widget is built lazily by createWidgets from the field's cell bounds, and dispose followed by
 * undispose rebuilds it. Each of the three input modes (read form, display array, read array)
 * first detaches the previous mode's listeners and then attaches its own. Those listeners turn tab
 * traversal and focus changes into input queued on the console emulator instead of letting SWT
 * move focus itself. updateFieldValue copies edited text back into the field's implicit value.
 */
package com.ibm.javart.forms.console.gui;

import com.ibm.javart.ClobValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.forms.common.GenericTextLayout;
import com.ibm.javart.forms.common.KeyObject;
import com.ibm.javart.forms.console.ITabbable;
import com.ibm.javart.forms.console.InputObject;
import com.ibm.javart.forms.console.RtConsoleField;
import com.ibm.javart.forms.console.RtConsoleForm;
import com.ibm.javart.forms.console.RtScreenArray;

import egl.ui.console.EzeConsoleField;
import egl.ui.console.PresentationAttributes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Text;

public class SwtRtConsoleField extends RtConsoleField {

private static final long serialVersionUID = 70L;

/**
 * The form cast once in the constructor; it supplies the emulator and the focus-event flag and
 * leaving item that all fields of the form share.
 */
private SwtRtConsoleForm swtform;

/**
 * Null until createWidgets runs and again after dispose; transient, so it is not serialized with
 * the field.
 */
private transient Text thefield;

/**
 * Position and size in console cells (column, row, width, height) rather than pixels; set by
 * createWidgets and read by resize and isMultiLine.
 */
private transient Rectangle bounds;

private SwtRtConsoleWindow window;

/**
 * Each list records the listeners of its kind that were added, so removeListeners can detach
 * exactly those before another mode installs its own.
 */
private transient List traverselisteners = new ArrayList();

private transient List keylisteners = new ArrayList();

private transient List verifylisteners = new ArrayList();

private transient List focuslisteners = new ArrayList();

/**
 * The form must be an SwtRtConsoleForm and its window's native window an SwtRtConsoleWindow,
 * otherwise the casts throw ClassCastException.
 */
public SwtRtConsoleField(RtConsoleForm form, EzeConsoleField field)
    throws JavartException {
    super(form, field);
    swtform = (SwtRtConsoleForm) form;
    window = (SwtRtConsoleWindow) form.getWindow().getNativeWindow();
}

public void materialize(PresentationAttributes attrs, boolean reshape)
    throws JavartException {
    // Whatever reshape the caller passes, the superclass always gets false; widget creation
    // follows.
    super.materialize(attrs, false);
    createWidgets();
}

protected void createWidgets() throws JavartException {
    // The early return makes repeated calls harmless while a live widget exists, which lets
    // undispose call this freely.
    if (thefield != null && !thefield.isDisposed()) {
        return;
    }
    final ConsoleSwtEmulator sx = (ConsoleSwtEmulator) swtform.getEmulator();
    if (!sx.isDisplayThread()) {
        // Runnable.run cannot throw a checked exception, so a failure on the display thread is
        // stored in this one-slot array and rethrown on the calling thread once syncExec returns.
        final JavartException ret[] = new JavartException[1];
        sx.getDisplay().syncExec(new Runnable() {
            public void run() {
                try {
                    createWidgets();
                } catch (JavartException e) {
                    ret[0] = e;
                }
            }
        });
        if (ret[0] != null)
            throw ret[0];
        return;
    }
    // Example: a field at cell row 2 in a window whose form line is 3 gets bounds row 3 + 2 - 1 =
    // 4.
    java.awt.Rectangle cellBounds = getConsoleField().getCellBounds();
    // cell rows are placed relative to the window's form line
    bounds = new Rectangle(cellBounds.x,
        window.getEglWindow().getFormLine() + cellBounds.y - 1,
        cellBounds.width, cellBounds.height);
    int style = SWT.BORDER;
    // Fields more than one cell high become wrapping, multi-line text with a vertical scroll bar.
    if (bounds.height > 1)
        style |= SWT.WRAP | SWT.MULTI | SWT.V_SCROLL;
    thefield = new Text(window.windowcanvas, style);
    thefield.setFont(sx.thefont);
    // The widget starts disabled and read-only; enableWidgets changes this later.
    thefield.setEditable(false);
    thefield.setEnabled(false);
    // The widget always receives the trimmed value, which updateFieldValue depends on when it
    // compares.
    thefield.setText(getImplicitValue().trim());
    thefield.setForeground(window.getFgColor());
    thefield.setBackground(window.getDisplay().getSystemColor(SWT.COLOR_WHITE));
    // Masked fields show '*' for each character.
    if (getConsoleField().isMasked())
        thefield.setEchoChar('*');
    // Converts the cell bounds just computed into pixel location and size.
    resize();
}

/**
 * Each iterator.remove empties its list as it goes, so the lists end empty; thefield must be
 * non-null here.
 */
private void removeListeners() {
    Iterator iter = keylisteners.iterator();
    while (iter.hasNext()) {
        thefield.removeKeyListener((KeyListener) iter.next());
        iter.remove();
    }
    iter = verifylisteners.iterator();
    while (iter.hasNext()) {
        thefield.removeVerifyListener((VerifyListener) iter.next());
        iter.remove();
    }
    iter = focuslisteners.iterator();
    while (iter.hasNext()) {
        thefield.removeFocusListener((FocusListener) iter.next());
        iter.remove();
    }
    iter = traverselisteners.iterator();
    while (iter.hasNext()) {
        thefield.removeTraverseListener((TraverseListener) iter.next());
        iter.remove();
    }
}

/**
 * In read-form mode, tab and shift-tab are cancelled and queued as relative moves of +1 or -1
 * field, so the emulator, not SWT, chooses the next field; arrow traversal is simply cancelled.
 */
public void setReadFormEventListeners() {
    final ConsoleSwtEmulator sx = (ConsoleSwtEmulator) swtform.getEmulator();
    if (!sx.isDisplayThread()) {
        sx.getDisplay().syncExec(new Runnable() {
            public void run() {
                setReadFormEventListeners();
            }
        });
        return;
    }
    removeListeners();
    final TraverseListener traverser = new TraverseListener() {
        public void keyTraversed(TraverseEvent e) {
            switch (e.detail) {
                case SWT.TRAVERSE_TAB_PREVIOUS :
                    e.doit = false;
                    prevField();
                    break;
                case SWT.TRAVERSE_TAB_NEXT :
                    e.doit = false;
                    nextField();
                    break;
                case SWT.TRAVERSE_ARROW_PREVIOUS :
                case SWT.TRAVERSE_ARROW_NEXT :
                    e.doit = false;
                    break;
            }
        }
    };
    thefield.addTraverseListener(traverser);
    traverselisteners.add(traverser);
    // focusLost records this field as the leaving item; focusGained ignores focus coming back to
    // that same field, otherwise it queues a move to this field.
    FocusListener focuser = new FocusListener() {
        public void focusGained(FocusEvent e) 
        {
            // return if focus events have been toggled off
            final SwtRtConsoleForm myform = swtform;
            // Both handlers do nothing while the form has focus events switched off, as activate
            // does while it sets focus.
            final ITabbable leavingItem = myform.getLeavingItem();
            
            if ( !myform.isFireFocusEvents() || leavingItem == SwtRtConsoleField.this )
                return;
            
            InputObject o = InputObject.moveToField(SwtRtConsoleField.this);
            getConsoleEmulator().queueInput(o);
        }
        public void focusLost(FocusEvent e) {
            // return if focus events have been toggled off
            if (! swtform.isFireFocusEvents() )
                return;
        
            swtform.setLeavingItem( SwtRtConsoleField.this);
        }
    };
    thefield.addFocusListener(focuser);
    focuslisteners.add(focuser);
    KeyListener keyer =
        SwtUtil.getFormFieldKeyListener(
            (ConsoleSwtEmulator) swtform.getEmulator(),
            this);
    thefield.addKeyListener(keyer);
    keylisteners.add(keyer);
    // Case conversion rewrites typed or pasted text before the widget inserts it; fields with any
    // other case format keep the text as entered.
    VerifyListener verifyer = new VerifyListener() {
        public void verifyText(VerifyEvent e) {
            // 2: upper case, 3: lower case
            switch (getConsoleField().getCaseFormat()) {
                case GenericTextLayout.CASE_UPPER :
                    e.text = e.text.toUpperCase();
                    break;
                case GenericTextLayout.CASE_LOWER :
                    e.text = e.text.toLowerCase();
                    break;
            }
        }
    };
    thefield.addVerifyListener(verifyer);
    verifylisteners.add(verifyer);
}

/**
 * In display-array mode, escape, return and arrow traversal are cancelled, and tab or shift-tab
 * become queued TAB or SHIFT_TAB keystrokes that move between rows.
 */
public void setDisplayArrayEventListeners() {
    final ConsoleSwtEmulator sx = (ConsoleSwtEmulator) swtform.getEmulator();
    if (!sx.isDisplayThread()) {
        sx.getDisplay().syncExec(new Runnable() {
            public void run() {
                setDisplayArrayEventListeners();
            }
        });
        return;
    }
    removeListeners();
    KeyListener keyer = SwtUtil.getDisplayArrayKeyListener(sx);
    thefield.addKeyListener(keyer);
    keylisteners.add(keyer);
    FocusListener focuser = new FocusListener() {
        public void focusGained(FocusEvent e) 
        {
            // return if focus events have been toggled off
            if ( ! swtform.isFireFocusEvents() )
                return;
        
            // With a bound item, gaining focus queues an absolute move to this field's array row.
            if (getBoundItem() != null)
                nextRow(getArrayRow());
        }
        public void focusLost(FocusEvent e) {}
    };
    thefield.addFocusListener(focuser);
    focuslisteners.add(focuser);
    TraverseListener traverser = new TraverseListener() {
        public void keyTraversed(TraverseEvent e) {
            switch (e.detail) {
                case SWT.TRAVERSE_ESCAPE :
                case SWT.TRAVERSE_RETURN :
                case SWT.TRAVERSE_ARROW_PREVIOUS :
                case SWT.TRAVERSE_ARROW_NEXT :
                    e.doit = false;
                    break;
                case SWT.TRAVERSE_TAB_PREVIOUS :
                    e.doit = false;
                    prevRow();
                    break;
                case SWT.TRAVERSE_TAB_NEXT :
                    e.doit = false;
                    nextRow();
                    break;
            }
        }
    };
    thefield.addTraverseListener(traverser);
    traverselisteners.add(traverser);
}

/**
 * Read-array mode uses the same traversal mapping as display-array mode, but gaining focus moves
 * to this field's row and column instead of only its row.
 */
public void setReadArrayEventListeners() {
    final ConsoleSwtEmulator sx = (ConsoleSwtEmulator) swtform.getEmulator();
    if (!sx.isDisplayThread()) {
        sx.getDisplay().syncExec(new Runnable() {
            public void run() {
                setReadArrayEventListeners();
            }
        });
        return;
    }
    removeListeners();
    KeyListener keyer = SwtUtil.getReadArrayKeyListener(sx);
    thefield.addKeyListener(keyer);
    keylisteners.add(keyer);
    FocusListener focuser = new FocusListener() {
        public void focusGained(FocusEvent e) 
        {
            // return if focus events have been toggled off
            if ( ! swtform.isFireFocusEvents() )
                return;
        
            if (getBoundItem() != null)
                nextField(getArrayRow(), getArrayCol());
        }
        public void focusLost(FocusEvent e) {}
    };
    thefield.addFocusListener(focuser);
    focuslisteners.add(focuser);
    TraverseListener traverser = new TraverseListener() {
        public void keyTraversed(TraverseEvent e) {
            switch (e.detail) {
                case SWT.TRAVERSE_ESCAPE :
                case SWT.TRAVERSE_RETURN :
                case SWT.TRAVERSE_ARROW_PREVIOUS :
                case SWT.TRAVERSE_ARROW_NEXT :
                    e.doit = false;
                    break;
                case SWT.TRAVERSE_TAB_PREVIOUS :
                    e.doit = false;
                    prevRow();
                    break;
                case SWT.TRAVERSE_TAB_NEXT :
                    e.doit = false;
                    nextRow();
                    break;
            }
        }
    };
    thefield.addTraverseListener(traverser);
    traverselisteners.add(traverser);
}

public boolean cursorAtStart() 
{
    // The selection's x and y are its start and end offsets, so (0, 0) means the caret is at
    // offset 0 and nothing is selected.
    Point selection = thefield.getSelection();
    return (selection.x == 0 && selection.y == 0);
}

public void setVisible(final boolean visible) {
    // With no widget yet, or after dispose, there is nothing to show or hide.
    if (thefield == null)
        return;
    final ConsoleSwtEmulator sx = (ConsoleSwtEmulator) swtform.getEmulator();
    if (!sx.isDisplayThread()) {
        sx.getDisplay().syncExec(new Runnable() {
            public void run() {
                setVisible(visible);
            }
        });
        return;
    }
    thefield.setVisible(visible);
}

public void dispose() {
    if (thefield == null)
        return;
    final ConsoleSwtEmulator sx = (ConsoleSwtEmulator) swtform.getEmulator();
    if (!sx.isDisplayThread()) {
        sx.getDisplay().syncExec(new Runnable() {
            public void run() {
                dispose();
            }
        });
        return;
    }
    thefield.dispose();
    // Clearing the reference lets a later undispose build a fresh widget through createWidgets.
    thefield = null;
}

public void undispose() 
{
    try {
        createWidgets();
    } catch (JavartException e)
    {
        // A creation failure is printed and not passed to the caller, so the field can be left
        // without a widget.
        e.printStackTrace();
    }
}

public void resize() {
    if (thefield == null || thefield.isDisposed())
        return;
    final ConsoleSwtEmulator sx = (ConsoleSwtEmulator) swtform.getEmulator();
    if (!sx.isDisplayThread()) {
        sx.getDisplay().syncExec(new Runnable() {
            public void run() {
                resize();
            }
        });
        return;
    }
    // Example: with a cell width of 8 and a mapped width of 80 pixels, the widget becomes 88
    // pixels wide, and its height loses linepadding pixels.
    Rectangle fieldBounds = window.mapWindowCellsToDevice(bounds);
    thefield.setLocation(fieldBounds.x, fieldBounds.y);
    // widen the field by one cell
    int rightMargin = sx.cellwidth;
    // and reduce its height by the line padding
    int bottomMargin = sx.linepadding;
    thefield.setSize(fieldBounds.width + rightMargin, fieldBounds.height - bottomMargin);
}

public void activate() 
{
    final ConsoleSwtEmulator sx =
        (ConsoleSwtEmulator) swtform.getEmulator();
    if (!sx.isDisplayThread()) {
        sx.getDisplay().syncExec(new Runnable() {
            public void run() {
                activate();
            }
        });
        return;
    }
    // The superclass activation runs before any focus change.
    super.activate();
    
    // return if focus events have been toggled off
    if ( ! swtform.isFireFocusEvents() )
        return;

// the focus listeners queue input to the emulator, so suppress them while setting focus
    swtform.setFireFocusEvents(false); 
    // This point is reached only when the flag was true, so setting it back to true restores the
    // state it had before.
    thefield.setFocus();
    swtform.setFireFocusEvents(true); 
    
    // For an array field, the current row of the active screen array is highlighted, and in
    // display mode all of this field's text is selected.
    if (isArrayField()) {
        RtScreenArray arr =
            getConsoleEmulator().getCurrentScreenArray();
        if (arr != null) {
            arr.highlightCurrentRow();
            if (arr.isDisplay())
                thefield.setSelection(0, thefield.getText().length());
        }
    }

}

/**
 * Queues an absolute move to the given row, unlike the no-argument nextRow, which queues a TAB
 * keystroke.
 */
private void nextRow(int row) {
    getConsoleEmulator().queueInput(InputObject.moveToRow(row));
}

private void nextRow() {
    try {
        // A JavartException from mapping the key name or from queueing is swallowed, so traversal
        // handling never throws.
        getConsoleEmulator().queueKeystroke(KeyObject.mapNameToKey("TAB"));
    } catch (JavartException ignored) {}
}

private void prevRow() {
    try {
        getConsoleEmulator().queueKeystroke(
            KeyObject.mapNameToKey("SHIFT_TAB"));
    } catch (JavartException ignored) {}
}

/**
 * Queues an absolute move to the field at the given array row and column.
 */
private void nextField(int currrow, int currcol) {
    getConsoleEmulator().queueInput(
        InputObject.moveToField(currrow, currcol));
}

/**
 * Queues a relative move one field forward; prevField below queues one field back.
 */
private void nextField() {
    getConsoleEmulator().queueInput(
        InputObject.advanceToField(1));
}

private void prevField() {
    getConsoleEmulator().queueInput(
        InputObject.advanceToField(-1));
}

public void updateFieldValue() 
{
    final ConsoleSwtEmulator sx = (ConsoleSwtEmulator) swtform.getEmulator();
    if (!sx.isDisplayThread()) {
        sx.getDisplay().syncExec(new Runnable() {
            public void run() {
                updateFieldValue();
            }
        });
        return;
    }
    // The widget holds trimmed text, so it is compared with the trimmed implicit value; for
    // example an implicit "abc  " against widget text "abc" counts as unchanged and the value is
    // left alone.
    String newValue = thefield.getText();
    try {
        if (!newValue.equals(getImplicitValue().trim())) {
            // The implicit value buffer is cleared in place and refilled with the widget's text as
            // shown, and the field is then flagged both modified and touched.
            implicitValue.setLength(0);
            implicitValue.append(thefield.getText());
            setIsModified(true);
            setIsTouched(true);
        }
    } catch (JavartException e) {
        e.printStackTrace();
    }
}

protected void setWidgetValue(final String value) 
{
    final ConsoleSwtEmulator sx = (ConsoleSwtEmulator) swtform.getEmulator();
    if (!sx.isDisplayThread()) {
        sx.getDisplay().syncExec(new Runnable() {
            public void run() {
                setWidgetValue(value);
            }
        });
        return;
    }
    // Trimming here matches createWidgets, so widget text never carries the value's leading or
    // trailing blanks.
    thefield.setText(value.trim());
}

public void enableWidgets(boolean enable) 
{
    // The one flag serves as both arguments: enableWidgets(true) leaves the widget enabled but not
    // editable, and enableWidgets(false) disables it while leaving it editable.
    enableWidgets(enable, enable);
}

public void enableWidgets(
    final boolean enable,
    final boolean readOnly) 
{
    final ConsoleSwtEmulator sx = (ConsoleSwtEmulator) swtform.getEmulator();
    if (!sx.isDisplayThread()) {
        sx.getDisplay().syncExec(new Runnable() {
            public void run() {
                enableWidgets(enable, readOnly);
            }
        });
        return;
    }
    thefield.setEnabled(enable);
    // A field bound to a ClobValue is never editable, whatever readOnly says.
    thefield.setEditable(
        !readOnly && !(getBoundItem() instanceof ClobValue));
}

public void setFocus() 
{
    final ConsoleSwtEmulator sx = (ConsoleSwtEmulator) swtform.getEmulator();
    if (!sx.isDisplayThread()) {
        sx.getDisplay().syncExec(new Runnable() {
            public void run() {
                setFocus();
            }
        });
        return;
    }
    thefield.setFocus();
}

public boolean hasFocus() {
    // Does not switch to the display thread and reports false when no widget exists.
    if (thefield != null && thefield.isFocusControl())
        return true;
    return false;
}

protected void addFieldBrackets() {
}

public boolean isMultiLine() 
{
    // anything > 1 cell high is considered multiline
    if (bounds.height > 1)
        return true;
    
    return false;
}

}
