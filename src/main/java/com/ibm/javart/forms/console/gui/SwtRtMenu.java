/*
 * Shows a console menu as an SWT tool bar inside a cool item on the emulator's cool bar, and runs
 * the menu's modal loop. execute saves the emulator's current menu, builds the widgets, sets up
 * accelerators and selects item 0. It then blocks in the UI event loop, and afterwards hides the
 * widgets and restores the saved menu. Widget methods re-run themselves on the display thread
 * through syncExec, and handlers started on the display thread run on a new thread. The cool
 * item's drop-down arrow rotates the item list so that items clipped off the visible strip move to
 * the front.
 */
package com.ibm.javart.forms.console.gui;

import com.ibm.javart.JavartException;
import com.ibm.javart.forms.common.KeyObject;
import com.ibm.javart.forms.common.Utility;
import com.ibm.javart.forms.console.ConsoleEmulator;
import com.ibm.javart.forms.console.InputObject;
import com.ibm.javart.forms.console.RtMenu;
import com.ibm.javart.forms.console.RtMenuItem;

import egl.ui.console.EzeMenu;
import egl.ui.console.OpenuiOptions;

import java.awt.event.KeyEvent;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.CoolItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class SwtRtMenu extends RtMenu {

    private static final long serialVersionUID = 70L;

    /**
     * SWT widgets are transient and are not serialized; setHidden nulls both, and createWidgets
     * then builds them again.
     */
    protected transient ToolBar toolBar;

    protected transient CoolItem coolItem;

    /**
     * Set again on each createWidgets call; the arrow handler stops adding tool items when the
     * rotated list wraps back round to this item.
     */
    protected RtMenuItem firstMenuitem;

    private boolean hidden = false;

    public SwtRtMenu(ConsoleEmulator console, OpenuiOptions options) {
        super(console, options);
    }

    public SwtRtMenu(ConsoleEmulator console, EzeMenu ezemenu, OpenuiOptions options) throws JavartException {
        super(console, ezemenu, options);

    }

    protected ConsoleSwtEmulator getSwtEmulator() {
        return (ConsoleSwtEmulator) getConsoleEmulator();
    }

    /**
     * Returns false without touching any widgets when the base class declines; the save and
     * restore calls bracket the whole event loop.
     */
    public boolean execute() throws JavartException {
        if (super.execute() == false) {
            return false;
        }

        getSwtEmulator().saveMenu(this);
        createWidgets();
        setupAccelerators();
        selectValidItem();
        // Blocks until the event loop ends, so disposeWidgets and restoreMenu run only after the
        // menu finishes.
        getConsoleEmulator().openUIEventLoop();
        disposeWidgets();
        getSwtEmulator().restoreMenu();
        return true;
    }

    protected void createWidgets() {
        final ConsoleSwtEmulator console = getSwtEmulator();

        // Off the display thread, the method re-enters itself through syncExec and waits for it,
        // so all widget work below runs on the display thread.
        if (!console.isDisplayThread()) {
            console.getDisplay().syncExec(new Runnable() {

                public void run() {
                    createWidgets();
                }
            });
            return;
        }

        final CoolBar coolBar = console.getCoolBarManager().getControl();
        // Reads item 0 without a check, so the menu needs at least one item here.
        firstMenuitem = ((SwtRtMenuItem) getItems().get(0)).getRtMenu().findFirstVisibleItem();

        // A tool bar that is missing or disposed is built from scratch with a new cool item;
        // otherwise only its tool items are rebuilt.
        if (toolBar == null || toolBar.isDisposed()) {
            // build the tool bar
            if (console instanceof ConsoleRcpEmulator) {
                ((ConsoleRcpEmulator) console).cleanupCoolBar();
            }

            toolBar = new ToolBar(coolBar, SWT.FLAT);

            Iterator<? extends RtMenuItem> iter = getItems().iterator();
            while (iter.hasNext()) {
                SwtRtMenuItem rtMenuItem = (SwtRtMenuItem) iter.next();
                createToolItem(toolBar, rtMenuItem);
            }

            coolItem = new CoolItem(coolBar, SWT.DROP_DOWN);

            coolItem.setControl(toolBar);
            coolItem.addSelectionListener(new SelectionAdapter() {

                /*
                 * (non-Javadoc)
                 * 
                 * @see SelectionListener#widgetSelected(SelectionEvent)
                 */
                public void widgetSelected(SelectionEvent selectionEvent) {

                    // Only a click on the chevron arrow is handled; any other selection goes to
                    // the adapter's default.
                    if (selectionEvent.detail != SWT.ARROW) {
                        super.widgetSelected(selectionEvent);
                        return;
                    }

                    CoolItem coolItem = (CoolItem) selectionEvent.widget;

                    Rectangle clientArea = coolItem.getBounds();
                    // The visible strip runs from the item's left edge to the click point, less 4
                    // pixels, and is then converted to display coordinates.
                    clientArea.width = selectionEvent.x - clientArea.x - 4;
                    Point pt = coolBar.toDisplay(new Point(clientArea.x, clientArea.y));
                    clientArea.x = pt.x;
                    clientArea.y = pt.y;

                    ToolBar bar = (ToolBar) coolItem.getControl();
                    ToolItem[] items = bar.getItems();
                    int i = 0;
                    int n = items.length;
                    // Counts the leading tool items whose bounds lie wholly inside the strip; i
                    // stops at the first clipped item.
                    for (; i < n; i++) {
                        Rectangle pos = items[i].getBounds();
                        pt = bar.toDisplay(new Point(pos.x, pos.y));
                        pos.x = pt.x;
                        pos.y = pt.y;
                        Rectangle intersection = clientArea.intersection(pos);
                        if (!intersection.equals(pos)) {
                            break;
                        }
                    }
                    // Every tool item is disposed; the loop at the end rebuilds them from the
                    // rotated list.
                    for (int j = 0; j < n; j++) {
                        items[j].dispose();
                    }

                    Object[] oldItems = getItems().toArray();
                    Object[] newItems = new Object[oldItems.length];

                    // Tool items exist only for showing items, so the count of fitting tool items
                    // must be mapped to an index in the full item list.
                    int numHideableItems = i;
                    int hideableIndex = 0;
                    int index = numHideableItems;

                    // Need to account for invisible items before you get to the hideable ones
                    for (i = 0; i < numHideableItems && hideableIndex < oldItems.length; i++, hideableIndex++) {
                        // Invisible items before the cut push the start index on. For example,
                        // with A, hidden B, C, D and two fitting items (A, C), index becomes 3,
                        // which is D.
                        while (((RtMenuItem) oldItems[hideableIndex]).isInvisible()) {
                            hideableIndex++;
                            index++;
                        }
                    }

                    // Account for invisible items at the end of strip of display items
                    while (index < oldItems.length && ((RtMenuItem) oldItems[index]).isInvisible()) {
                        index++;
                    }

                    // When every item fits there is nothing clipped, so the rotation starts at 0
                    // again.
                    if (index >= oldItems.length) {
                        index = 0;
                    }

                    // Rotates the list left by index, so with five items A to E and index 3 the
                    // new order is D, E, A, B, C.
                    for (i = 0; i < newItems.length && index < oldItems.length; i++) {
                        newItems[i] = oldItems[index++];
                        if (index >= oldItems.length) {
                            index = 0;
                        }
                    }
                    setItems(newItems);

                    // Stops once the rotation reaches the first visible item again, skipping
                    // position 0. For D, E, A, B, C with A first, only D and E get tool items.
                    for (i = 0; i < oldItems.length; i++) {
                        if (i != 0 && newItems[i] == firstMenuitem) {
                            break;
                        }
                        createToolItem(bar, (SwtRtMenuItem) newItems[i]);
                    }
                    try {
                        // The new head becomes the active item; a failure is only printed, since
                        // the listener cannot throw it.
                        selectItem((SwtRtMenuItem) newItems[0]);
                    } catch (JavartException e) {
                        e.printStackTrace();
                    }
                }

            });

        } else {
            // just reset the tool bar
            while (toolBar.getItemCount() > 0) {
                // Always disposes item 0, because the indices shift down after each dispose.
                toolBar.getItem(0).dispose();
            }

            Iterator<? extends RtMenuItem> iter = getItems().iterator();
            while (iter.hasNext()) {
                SwtRtMenuItem item = (SwtRtMenuItem) iter.next();
                createToolItem(toolBar, item);
            }
        }

        Point size;

        // size the cool bar to hold the tool bar
        size = toolBar.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        // The cool item is sized from the tool bar's preferred size so that all of its tool items
        // fit.
        size = coolItem.computeSize(size.x, size.y);
        coolItem.setSize(size);

        console.addMenu(this);

        // A layout is needed for the shell to show the resized cool bar.
        console.getShell().layout();
    }

    /**
     * Items that are not showing get no tool item, so tool bar positions can differ from positions
     * in the item list.
     */
    final void createToolItem(ToolBar toolBar, SwtRtMenuItem item) {
        if (!item.isShowing()) {
            return;
        }
        item.toolItem = new ToolItem(toolBar, 2);
        item.customizeToolItem(toolBar);
    }

    public void showHideMenuItem(SwtRtMenuItem item) {
        createWidgets();
    }

    /**
     * Rebuilds only when flagged, and clears the flag afterwards so that repeat calls cost
     * nothing.
     */
    protected void layoutMenu() {
        if (needsLayout == false) {
            return;
        }

        createWidgets();

        needsLayout = false;
    }

    private void disposeWidgets() {
        final ConsoleSwtEmulator console = getSwtEmulator();

        if (!console.isDisplayThread()) {
            console.getDisplay().syncExec(new Runnable() {

                public void run() {
                    disposeWidgets();
                }
            });
            return;
        }

        // The widgets are handed to the console to hide rather than disposed here.
        console.hideMenu(this);
    }

    /**
     * Shows this menu again if it has been hidden.
     */
    public void display() {
        if (hidden) {
            getSwtEmulator().showMenu(this);
        }
    }

    /**
     * On the display thread the handler is run on a separate thread.
     */
    protected synchronized void runHandler(final int handler, final boolean singleton) {
        // Starting a new thread lets the display thread go on dispatching events. The method
        // returns before the handler finishes, and the lock is held only while the thread is
        // started.
        if (getSwtEmulator().isDisplayThread()) {
            Thread t = new Thread() {

                public void run() {
                    SwtRtMenu.super.runHandler(handler, singleton);

                }
            };
            t.start();
            return;
        }
        super.runHandler(handler, singleton);
    }

    public void enableWidgets(final boolean enable) {
        final ConsoleSwtEmulator console = getSwtEmulator();

        if (!console.isDisplayThread()) {
            console.getDisplay().syncExec(new Runnable() {

                public void run() {
                    enableWidgets(enable);
                }
            });
            return;
        }

        // Each item's enabled state is set, and focus then goes back to the main composite.
        Iterator<? extends RtMenuItem> iter = getItems().iterator();
        while (iter.hasNext()) {
            SwtRtMenuItem item = (SwtRtMenuItem) iter.next();
            item.enable(enable);
        }

        console.maincomposite.forceFocus();
    }

    public void setHidden(boolean h) {
        // Does nothing when the state is unchanged, so repeat calls neither dispose twice nor
        // rebuild twice.
        if (hidden == h) {
            return;
        }
        hidden = h;
        if (hidden) {
            // Nulling the fields makes createWidgets build a new tool bar and cool item when the
            // menu is shown again.
            if (toolBar != null && !toolBar.isDisposed()) {
                coolItem.dispose();
                toolBar.dispose();
                toolBar = null;
                coolItem = null;
            }
        } else {
            createWidgets();
        }
    }

    /**
     * Run handler.
     */
    public void executeItem(RtMenuItem item) {
        // The handler is queued as input, not run directly, so it runs later from the event loop.
        getConsoleEmulator().queueInput(InputObject.runHandler(item.getHandlerId()));
    }

    /**
     * Stop the current dialog and return.
     */
    public void abortCommand() throws JavartException {
        // Return to the caller.
        Utility.getConsoleEmulator().abortCommand(this);
    }

    public boolean processKeystroke(KeyObject key) throws JavartException {
        switch (key.getKeyCode()) {
            // In right-to-left layouts the left and right arrows swap, so the left arrow moves to
            // the next item.
            case KeyEvent.VK_LEFT: // left arrow
                if (!Utility.getConsoleEmulator().isRTL()) {
                    prevItem();
                } else {
                    nextItem();
                }
                return true;

            case KeyEvent.VK_RIGHT: // right arrow
                if (!Utility.getConsoleEmulator().isRTL()) {
                    nextItem();
                } else {
                    prevItem();
                }
                return true;

            default:
                return super.processKeystroke(key);
        }
    }

    protected void selectItem(RtMenuItem item) throws JavartException {
        super.selectItem(item);
    }

    /**
     * The old active item is cleared before the base class changes activeItemIndex, so only one
     * tool item shows as selected.
     */
    protected void selectItem(int index) throws JavartException {
        // deselect current
        ((SwtRtMenuItem) getItems().get(activeItemIndex)).selected(false);
        super.selectItem(index);
        ((SwtRtMenuItem) getItems().get(index)).selected(true);
    }

    protected void nextItem() throws JavartException {
        selectItem(findNextVisible(activeItemIndex));
    }

    public void prevItem() throws JavartException {
        selectItem(findPrevVisible(activeItemIndex));
    }

    /**
     * Picks index 0 whether or not that item is visible.
     */
    protected void selectValidItem() throws JavartException {
        selectItem(0);
    }

}
