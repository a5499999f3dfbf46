package com.ibm.javart.forms.console.gui;

import com.ibm.javart.JavartException;
import com.ibm.javart.forms.console.RtMenuItem;

import egl.ui.console.EzeMenuItem;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * A menu item shown as a button on the tool bar of its menu; pressing it runs the item.
 */
public class SwtRtMenuItem extends RtMenuItem {
	private static final long serialVersionUID = 70L;

	/** The tool item that holds the button; the menu creates it. */
	public transient ToolItem toolItem;

	private transient Button button;

	public SwtRtMenuItem(EzeMenuItem item, SwtRtMenu rtmenu, int handlerId) throws JavartException {
		super(item, rtmenu, handlerId);
	}

	/**
	 * Puts a button with the label of the item (its comment as tool tip) in the tool item.
	 */
	public void customizeToolItem(ToolBar toolBar) {
		// toolItem must already be set by the menu before this call, or the width and control
		// steps below throw. The button is parented to the tool bar so it can become the tool
		// item's control.
		button = new Button(toolBar, SWT.PUSH);
		button.setText(getLabelText());
		button.setToolTipText(getCommentText());
		button.setEnabled(isEnabled());
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				try {
					// The selection runs on the display thread. A failure is only printed, so SWT
					// never sees the exception.
					getRtMenu().executeItem(SwtRtMenuItem.this);
				}
				catch (JavartException ex) {
					ex.printStackTrace();
				}
			}
		});
		button.pack();
		// The button is packed first so its size is known. The tool item then takes exactly the
		// button's width.
		toolItem.setWidth(button.getSize().x);
		toolItem.setControl(button);
	}

	/**
	 * Enables the button while the menu takes input (an item that is itself disabled stays
	 * disabled).
	 */
	public void enable(final boolean enable) {
		if (button != null && !button.isDisposed()) {
			button.getDisplay().syncExec(new Runnable() {
				public void run() {
					// Disposal is checked again here because the button can be disposed between
					// the first check and the run on the display thread.
					if (!button.isDisposed()) {
						button.setEnabled(enable && isEnabled());
					}
				}
			});
		}
	}

	/**
	 * The selected item has the focus (given on the display's thread, where the menu's command
	 * does not run).
	 */
	public void selected(boolean selected) {
		if (selected && button != null && !button.isDisposed()) {
			button.getDisplay().syncExec(new Runnable() {
				public void run() {
					if (!button.isDisposed()) {
						button.setFocus();
					}
				}
			});
		}
	}
}
