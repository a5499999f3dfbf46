package com.ibm.javart.v6.forms;

import com.ibm.javart.v6.App;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.forms.common.GenericEmulator;
import com.ibm.javart.v6.forms.common.Utility;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Holds the stack of forms shown on the 3270 display and paints them onto one emulator, choosing a
 * device size that every stacked form supports.
 */
public class Tui3270Screen {
    // the one and only screen!!!
    private static Tui3270Screen thescreen = null;

    // our app
    private App theapp = null;

    // the current display stack - ordered from back forms to front form
    private ArrayList displaystack = null;

    // saved display stack (for save screen/refresh implementation)
    private ArrayList saveddisplaystack = null;

    // the current 3270 emulator we are displaying with
    private Tui3270TerminalEmulator emulator3270 = null;

    // the current converse form
    private Tui3270Form converseform = null;

    // indicator whether the screen should be cleared on display
    private boolean clearScreenFlag = false;

    /*
     * Return the singleton instance of the display instance
     */

    public static Tui3270Screen getDisplay() {
        if (thescreen == null) {
            // Created lazily with no app, so theapp stays null until setApp is called or the
            // emulator supplies one through getApp.
            thescreen = new Tui3270Screen(null);
        }
        return thescreen;
    }

    /*
     * Private singleton constructor - hidden from public access
     */

    private Tui3270Screen(App app) {
        if (app != null) {
            setApp(app);
        }
        displaystack = new ArrayList();
    }

    /*
     * Return the current 3270 emulator we are using
     */

    public Tui3270TerminalEmulator getEmulator() {
        return emulator3270;
    }

    /*
     * Initialize/reinitialize the 3270 emulator for the current form group
     */

    private void initEmulator(TuiForm form, Dimension devicesize, Dimension minfloatsize) throws JavartException {
        TuiFormGroup formgroup = form.getFormGroup();

        // if size of old emulator matches new size -- just clear and reuse
        // old emulator, else release old and create a new one
        if (emulator3270 != null) {
            // An emulator is reused only when its rows and columns match the chosen device size
            // exactly; any mismatch releases its resources and builds a new one.
            if (devicesize.width != emulator3270.getCols() || devicesize.height != emulator3270.getRows()) {
                // release old resources
                emulator3270.releaseResources();
                emulator3270 = null;
            } else {
                // clear out old context
                emulator3270.clearTextRuns();
            }
        }

        // create new 3270 emulator for this formgroup's size
        if (emulator3270 == null) {
        	// The curses or Swing emulator is picked on every rebuild, not once, so the choice
        	// follows GenericEmulator.useCurses at that moment.
        	if (GenericEmulator.useCurses()) {
        		emulator3270 = new Tui3270CursesTerminalEmulator(form.getServerApp(), formgroup, devicesize, minfloatsize);
        	} else {
        		emulator3270 = new Tui3270SwingTerminalEmulator(form.getServerApp(), formgroup, devicesize, minfloatsize);
        	}
            if (emulator3270 == null) {
                Utility.shutdown("VGJ1409E", null);
            }
        }
    }

    /*
     * Display form for conversation and converse with the 3270 display
     */

    public void converseForm(TextForm form) throws JavartException {
        // setApp records only the first app, so this call has an effect only when no app has been
        // recorded yet.
        setApp(form.getServerApp());

        // process the form fields in conversational form (set field values)
        form.updateCurrentValues();

        // display this form over any existing forms
        showForm(form, true);

        // generate the 3270 screen image from form itself
        materializeForms();

        // reflect initial cursor location on display form
        emulator3270.updateImplicitCursor();

        // display any errors that occurred
        emulator3270.updateFieldErrorAttributes();

        // now converse with screen until user operation picked
        emulator3270.converseLoop();

        // return the user key from the screen to the conversational form
        int key = emulator3270.getUserKey();
        // The key is copied to both the form and EZEAID, and the bypass flag is derived from the
        // same key value.
        form.setUserKey(key);
        form.getApp().EZEAID.setKey(key);
        form.getApp().EZEAID.setBypass(emulator3270.isBypassKey(key));
    }

    /*
     * Clear out all the forms from the top of the display stack
     */

    public void clearScreen() {
        // wipe out all the forms first
        displaystack.removeAll(displaystack);

        // do a full clear of underlying emulator screen, too
        if (emulator3270 != null) {
            emulator3270.clear();
        }
    }

    /*
     * Save the current set of on-screen forms for future refreshing
     */

    public void saveScreen() {
        // Copies the references into a new list, so later pushes and removals on displaystack
        // leave the saved list untouched, though the form objects themselves are shared.
        saveddisplaystack = new ArrayList();
        saveddisplaystack.addAll(displaystack);
    }

    /*
     * Refresh the screen from the last saved copy of the screen
     */

    public void refresh() {
        // With no prior saveScreen this does nothing, and it only rebuilds the stack; nothing is
        // repainted here.
        if (saveddisplaystack != null) {
            displaystack = new ArrayList();
            displaystack.addAll(saveddisplaystack);
        }
    }

    /*
     * Pop up a form in non-conversational way -- to present it
     */

    public void showForm(TextForm form) throws JavartException {
        showForm(form, false);
    }

    /*
     * Pop up a form somewhere on the form stack and optionally masquerade as it
     * as a converse form in preparation of conversing with the form
     */

    private void showForm(TuiForm form, boolean liveform) throws JavartException {
        // create a 3270 "wrapper" object for the text form
        Tui3270Form form3270 = new Tui3270Form(form);

        // cause the form structure to be initalized
        form3270.initialize(liveform);

        // update the conversational values of this form
        form3270.updateCurrentValues();

        // take this opportunity to clear out any pre-existing forms that this
        // new form overlaps / supplants
        Iterator iter = displaystack.iterator();
        while (iter.hasNext()) {
            Tui3270Form other = (Tui3270Form) iter.next();
            if (other.overlaps(form3270)) {
                // Only a fixed form replaces a fixed form it overlaps; floating forms are never
                // removed here and stay stacked beneath the new form.
                if (!form.isFloating() && !other.getTuiForm().isFloating()) {
                    iter.remove();
                }
            }
        }

        // get the EZEMSG to display (might be 0 -- no message)
        App app = getApp();
        if (app != null) {
            // The pending message number goes to this form only; EZEMNO is reset to 0 so the next
            // form shown does not repeat the message.
            int msgnum = app.EZEMNO.intValue(0);
            form3270.setMessageNumber(msgnum);

            // now reset the message number to no message
            app.EZEMNO.assign(0, 0L);
        }

        // now push it onto the stack
        displaystack.add(form3270);

        // update our live converse form
        if (liveform) {
            // A form shown without conversing never becomes converseform, so the previous converse
            // form stays in effect.
            converseform = form3270;
        }
    }

    /*
     * Choose the best 3270 display size to use for materializaton
     */

    public Dimension chooseDeviceSize(Collection devsizes, Dimension useddim) {
        // Returns null for an empty collection. With a used size of 24x80, 24x80 scores 0 and
        // 32x80 scores 8, so the smallest excess wins; on a tie the first size seen is kept.
        Dimension bestfit = null;
        int bestfitscore = 0;
        Iterator iter = devsizes.iterator();
        while (iter.hasNext()) {
            Dimension dim = (Dimension) iter.next();
            // use closest approx - score is excess rows + excess cols over used
            int fitscore = (dim.height - useddim.height) + (dim.width - useddim.width);
            // Scores can be negative when a size is smaller than the used area, so callers must
            // filter out sizes that are too small beforehand, as materializeForms does.
            if (bestfit == null || fitscore < bestfitscore) {
                bestfitscore = fitscore;
                bestfit = dim;
            }
        }
        // choose best fit for our current forms stack
        return bestfit;
    }

    /*
     * Materialize all the 3270 forms on the display stack to a terminal
     * emulator image
     */

    private void materializeForms() throws JavartException {
        // determine if live form is a floating form -- top down materialization
        // order
        boolean floatingconverse = false;
        if (converseform != null) {
            if (converseform.getTuiForm().isFloating()) {
                floatingconverse = true;
            }
        }

        // determine best device size we can use -- from intersection of all
        // forms' device sizes
        ArrayList devsizes = null;
        Dimension maxfloatformsize = new Dimension(0, 0);
        Dimension maxfixedformsize = new Dimension(0, 0);

        // The candidate sizes start as the first form's list and are then narrowed to the sizes
        // that every later form on the stack also supports.
        for (int ii = 0; ii < displaystack.size(); ii++) {
            Tui3270Form form = (Tui3270Form) displaystack.get(ii);

            TuiForm tform = form.getTextForm();
            ArrayList formdevsizes = tform.getDeviceSizes();
            // compute their intersection
            if (devsizes == null) {
                devsizes = new ArrayList();
                devsizes.addAll(formdevsizes);
            } else {
                Iterator iter = devsizes.iterator();
                while (iter.hasNext()) {
                    Dimension devsize = (Dimension) iter.next();
                    if (!tform.hasDeviceSize(devsize.height, devsize.width)) {
                        iter.remove();
                    }
                }
            }

            // and keep track of the maximum working size of these forms so far
            // (for later verification)
            if (tform.isFloating()) {
                if (tform.getNumRows() > maxfloatformsize.height) {
                    maxfloatformsize.height = tform.getNumRows();
                }
                if (tform.getNumCols() > maxfloatformsize.width) {
                    maxfloatformsize.width = tform.getNumCols();
                }
            } else {
                // Rows and columns are 1-based: a form at row 3 with 5 rows ends on row 7, which
                // is 3 + 5 - 1.
                if (tform.getRow() + tform.getNumRows() - 1 > maxfixedformsize.height) {
                    maxfixedformsize.height = tform.getRow() + tform.getNumRows() - 1;
                }
                if (tform.getCol() + tform.getNumCols() - 1 > maxfixedformsize.width) {
                    maxfixedformsize.width = tform.getCol() + tform.getNumCols() - 1;
                }
            }
        }



        // and validate with form group structure
        TuiFormGroup fg = converseform.getTuiForm().getFormGroup();
        // Requires a converse form and a non-empty stack; with either missing, converseform or
        // devsizes is null here.
        Iterator iter = devsizes.iterator();
        while (iter.hasNext()) {
            Dimension devsize = (Dimension) iter.next();
            if (maxfixedformsize.width > devsize.width || maxfixedformsize.height > devsize.height
                    || !fg.isDeviceSizeValid(false, devsize, maxfloatformsize)) {
                iter.remove();
            }
        }
        // Drops sizes too small for the fixed forms' extent, or that the form group rejects for
        // the largest floating form; if none remain, the run shuts down.
        if (devsizes == null || devsizes.size() == 0) {
            Utility.shutdown("VGJ1410E", null);
        }

        // now init the emulator with the best device size to use for
        // materializing our forms
        initEmulator(converseform.getTextForm(), chooseDeviceSize(devsizes, maxfixedformsize), maxfloatformsize);


        // stop the emulator from flushing to the terminal during painting
        getEmulator().setIsRedrawing(false);

        // make sure screen is in known blank state before we paint forms on it
        getEmulator().clear();

        // iterate over our materializing stack and paint (later over-writing
        // earlier)
        int max = displaystack.size();
        if (floatingconverse) {
            // For a floating converse form the stack is walked twice: fixed forms on the first
            // pass, then floating forms on the second, so floating forms paint over every fixed
            // form.
            max *= 2;
        }
        for (int ii = 0; ii < max; ii++) {
            // The modulo maps indexes of the second pass back onto the stack, for example index 5
            // of a 3-form stack paints form 2.
            Tui3270Form form = (Tui3270Form) displaystack.get(ii % displaystack.size());

            if (!floatingconverse) {
                // When the converse form is fixed, floating forms are not painted at all.
                if (form.getTuiForm().isFloating()) {
                    continue;
                }
            } else {
                // skip floating forms on the first pass, non-floating on the
                // second pass
                if (ii < displaystack.size() && form.getTuiForm().isFloating()) {
                    continue;
                }
                if (ii >= displaystack.size() && !form.getTuiForm().isFloating()) {
                    continue;
                }
            }

            // see if it's the active conversation form
            boolean conversing = (converseform == form);

            form.setIsDeferJustify(conversing && form.getTextForm().getErrorField() != null);
            // A failed materialize restarts painting from index 0 and widens the loop to two
            // passes; this can loop forever if a form keeps failing.
            if (!form.materialize(emulator3270, conversing)) {
                ii = -1;
                max = displaystack.size() * 2;
                continue;
            }

            if (conversing) {
                // see if we're just returning from an error, restore that
                // cursor
                Tui3270Field curfield = emulator3270.getErrorField();
                // A pending error field takes priority over the form's initial cursor field.
                if (curfield == null) {
                    // get the first field (the implicit cursor field) -- and
                    // move the cursor to it
                    curfield = form.getInitialCursorField();
                }
                if (curfield != null) {
                    emulator3270.moveToField(curfield);
                }

                // see if we need to show a field error
                emulator3270.showError();
            }
        }

        // now that all forms are painted on the down-level image -- flush the
        // emulator screen
        getEmulator().setIsRedrawing(true);
        // Redrawing is switched back on before the single full repaint, so the invalidations made
        // while painting are not shown one by one.
        getEmulator().repaintAll();
    }

    /*
     * Clear all the floating forms below the specified keeper form
     */

    public void clearFloatingForms(Tui3270Form keeper) {
        // Removes floating forms only up to the keeper; the keeper and everything above it stay,
        // and if the keeper is absent every floating form is removed.
        Iterator iter = displaystack.iterator();
        while (iter.hasNext()) {
            Tui3270Form form = (Tui3270Form) iter.next();
            if (form == keeper) {
                return;
            }
            if (form.getTuiForm().isFloating()) {
                iter.remove();
            }
        }
    }

    /*
     * Control iconic status
     */

    public void setEmulatorVisible(boolean yesno) {
        if (emulator3270 != null) {
            emulator3270.setEmulatorVisible(yesno);
        }
    }

    /*
     * Utility method to return the position of a form on the Screen
     */

    public int getFormStackPosition(Tui3270Form form) {
        return displaystack.indexOf(form);
    }

    /*
     * Return the current app associated with the diplay
     */

    public App getApp() {
        // fall back to the app of the emulator
        if (theapp == null && emulator3270 != null) {
            // The emulator's app is cached on first use, so later emulator changes do not update
            // it.
            theapp = emulator3270.getServerApp();
        }
        return theapp;
    }

    /*
     * Set the current app running on the screen...
     */

    public void setApp(App app) {
        // only the first app is recorded
        if (theapp == null) {
            // record the current app context running on this display
            theapp = app;
            // set the current runUnit to fetch the app services
            Utility.setRunUnit(app.getRunUnit());
        }
    }

    /*
     * Set the clearScreenFlag
     */

    public void setClearScreenOnDisplay(boolean yesno) {
        clearScreenFlag = yesno;
    }

    /*
     * return the current state of the clearScreenFlag
     */

    public boolean clearScreenOnDisplay() {
        return clearScreenFlag;
    }
}
