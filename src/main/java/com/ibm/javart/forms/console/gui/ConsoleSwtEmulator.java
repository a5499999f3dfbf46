package com.ibm.javart.forms.console.gui;

import com.ibm.javart.JavartException;
import com.ibm.javart.forms.common.TextAttributes;
import com.ibm.javart.forms.console.ConsoleEmulator;
import com.ibm.javart.resources.Program;

import egl.ui.console.EzeWindow;

import java.util.Stack;

import org.eclipse.jface.action.CoolBarManager;
import org.eclipse.jface.action.StatusLineManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * The console of a program on SWT: each console window is a canvas (SwtRtConsoleWindow) on the
 * main composite, fields are text widgets, and menus are tool bars on a cool bar. Subclasses
 * provide the shell: a standalone JFace application window, or a view of a rich client.
 */
public abstract class ConsoleSwtEmulator extends ConsoleEmulator {
	private static final long serialVersionUID = 70L;

	protected transient Display display;
	protected transient Shell appshell;
	protected transient Composite maincomposite;
	protected transient CoolBarManager coolBarManager;
	protected transient StatusLineManager statusLineManager;

	/** Size in pixels of one cell of the console, the text baseline in it and the line gap. */
	public int cellwidth;
	/**
	 * Includes linepadding: a font height of 15 gives a cell 17 pixels high.
	 */
	public int cellheight;
	/**
	 * Pixel offset of the text baseline from the top of a cell: ascent plus leading.
	 */
	public int baseline;
	public int linepadding = 2;

	public transient Font thefont;
	public transient Font theboldfont;

	/**
	 * Cleared by closeNativeWindow when that window is closed.
	 */
	private transient SwtRtConsoleWindow activeNativeWindow;

	/** The menus shown before the current one, to restore when it ends. */
	private transient Stack menuStack = new Stack();
	private transient SwtRtMenu currentMenu;

	/**
	 * Set true by init, false by dispose or when the JFace window closes.
	 */
	private boolean running;

	protected ConsoleSwtEmulator(Program app) {
		super(app);
	}

	/**
	 * Prepares the emulator; subclasses that override it call it first.
	 */
	public void init() {
		running = true;
	}

	/**
	 * Lets the main composite pass the keys typed in it to the console, and gives it the size of
	 * the console's cells, on which the console windows are placed.
	 */
	protected void initMainWindow() {
		maincomposite.addKeyListener(SwtUtil.getGlobalKeyListener(this));
		// Cells (1,1,cols,rows) map to origin 0,0. For example, 80 columns of 8 pixels give a
		// width of 640.
		Rectangle size = mapCellsToDevice(new Rectangle(1, 1, getCols(), getRows()));
		maincomposite.setSize(size.width, size.height);
	}

	public abstract CoolBarManager getCoolBarManager();

	protected abstract void statusMessage(String msg);

	public Display getDisplay() {
		return display;
	}

	public Shell getShell() {
		return appshell;
	}

	public boolean isDisplayThread() {
		// False while display is null, so syncExec below then skips its work.
		return display != null && display.getThread() == Thread.currentThread();
	}

	public void setIsRunning(boolean running) {
		this.running = running;
	}

	public boolean isRunning() {
		return running;
	}

	/**
	 * Runs code on the display thread and waits for it.
	 */
	private void syncExec(Runnable r) {
		// On the display thread the code runs inline. If display is null or disposed, it does not
		// run at all and nothing is reported.
		if (isDisplayThread()) {
			r.run();
		}
		else if (display != null && !display.isDisposed()) {
			display.syncExec(r);
		}
	}

	/**
	 * Frees the fonts; the emulator stops running.
	 */
	public void dispose() {
		// Cleared first, so isRunning is false even while the fonts are being freed.
		running = false;
		if (thefont != null && !thefont.isDisposed()) {
			thefont.dispose();
		}
		if (theboldfont != null && !theboldfont.isDisposed()) {
			theboldfont.dispose();
		}
		// Nulling the fonts lets a later initializeSizeAndFontInfo call create new ones.
		thefont = null;
		theboldfont = null;
	}

	public void shutdown() {
		dispose();
	}

	public Font getFont() {
		initializeSizeAndFontInfo();
		return thefont;
	}

	/**
	 * Chooses the fixed-width font of the console (and its bold form) and measures a cell
	 * with it, once.
	 */
	public void initializeSizeAndFontInfo() {
		// Skips the thread hop once the fonts exist.
		if (thefont != null) {
			return;
		}
		syncExec(new Runnable() {
			public void run() {
				// Checked again because another caller may have made the fonts while this one
				// waited. Without the check, a second pair would be created.
				if (thefont != null) {
					return;
				}
				FontData fd = new FontData("Courier New", 10, SWT.NORMAL);
				thefont = new Font(display, fd);
				theboldfont = new Font(display, new FontData(fd.getName(), fd.getHeight(), SWT.BOLD));
				// Measures on the main composite if it exists, else on the display; both are
				// drawables.
				GC gc = new GC(maincomposite != null ? (org.eclipse.swt.graphics.Drawable)maincomposite : display);
				gc.setFont(thefont);
				FontMetrics fm = gc.getFontMetrics();
				// Rounds the average width up and never below 1: for example, 7.2 gives 8.
				cellwidth = Math.max(1, (int)Math.ceil(fm.getAverageCharacterWidth()));
				baseline = fm.getAscent() + fm.getLeading();
				cellheight = fm.getHeight() + linepadding;
				// Only the GC is freed here; the fonts live until dispose().
				gc.dispose();
			}
		});
	}

	public boolean isGridShowing() {
		return showgrid;
	}

	/**
	 * The pixels of a rectangle of screen cells (1-based columns as x, rows as y).
	 */
	public Rectangle mapCellsToDevice(Rectangle cells) {
		initializeSizeAndFontInfo();
		// With cellwidth 8 and cellheight 17, cells (3,2,10,1) give pixels (16,17,80,17).
		return new Rectangle((cells.x - 1) * cellwidth, (cells.y - 1) * cellheight, cells.width * cellwidth,
				cells.height * cellheight);
	}

	/**
	 * The SWT system color of a TextAttributes color number; other numbers give black.
	 */
	public int mapColorNumber(int color) {
		// Green, cyan and yellow map to the dark SWT shades, and white maps to gray.
		switch (color) {
		case TextAttributes.COLOR_BLACK:
			return SWT.COLOR_BLACK;
		case TextAttributes.COLOR_BLUE:
			return SWT.COLOR_BLUE;
		case TextAttributes.COLOR_GREEN:
			return SWT.COLOR_DARK_GREEN;
		case TextAttributes.COLOR_MAGENTA:
			return SWT.COLOR_MAGENTA;
		case TextAttributes.COLOR_RED:
			return SWT.COLOR_RED;
		case TextAttributes.COLOR_CYAN:
			return SWT.COLOR_DARK_CYAN;
		case TextAttributes.COLOR_YELLOW:
			return SWT.COLOR_DARK_YELLOW;
		case TextAttributes.COLOR_WHITE:
			return SWT.COLOR_GRAY;
		default:
			return SWT.COLOR_BLACK;
		}
	}

	public Color mapColor(int color) {
		// System colors belong to the display and must not be disposed by callers.
		return display.getSystemColor(mapColorNumber(color));
	}

	public SwtRtConsoleWindow getActiveNativeWindow() {
		return activeNativeWindow;
	}

	public void setActiveNativeWindow(SwtRtConsoleWindow window) {
		activeNativeWindow = window;
	}

	/**
	 * Makes a menu the current one; the current menu is kept to come back to.
	 */
	public void saveMenu(SwtRtMenu menu) {
		// The old menu is hidden and stacked, but the new one is not shown here.
		if (currentMenu != null) {
			menuStack.push(currentMenu);
			hideMenu(currentMenu);
		}
		currentMenu = menu;
	}

	/**
	 * Goes back to the menu shown before the current one.
	 */
	public void restoreMenu() {
		// With an empty stack no menu is current. The menu being left is not hidden here.
		currentMenu = menuStack.isEmpty() ? null : (SwtRtMenu)menuStack.pop();
		if (currentMenu != null) {
			showMenu(currentMenu);
		}
	}

	/**
	 * Lays out the cool bar after a menu put its tool bar on it.
	 */
	public void addMenu(SwtRtMenu menu) {
		CoolBarManager bar = getCoolBarManager();
		// The cool bar may have no control yet; then no layout is done.
		if (bar != null && bar.getControl() != null) {
			bar.getControl().layout(true);
		}
	}

	public void showMenu(final SwtRtMenu menu) {
		syncExec(new Runnable() {
			public void run() {
				menu.setHidden(false);
			}
		});
	}

	public void hideMenu(final SwtRtMenu menu) {
		syncExec(new Runnable() {
			public void run() {
				menu.setHidden(true);
			}
		});
	}

	public void bell() {
		if (display != null && !display.isDisposed()) {
			// Queued without waiting, so the caller never blocks on the beep.
			display.asyncExec(new Runnable() {
				public void run() {
					display.beep();
				}
			});
		}
	}

	/**
	 * Has the windows that show the cells (columns as x, rows as y) draw them again.
	 */
	public void invalidateArea(java.awt.Rectangle area) {
		try {
			EzeWindow[] windows = getApp().egl__ui__console__ConsoleLib.getWindows();
			for (int i = 0; i < windows.length; i++) {
				if (windows[i].getNativeWindow() instanceof SwtRtConsoleWindow) {
					// A null area stays null and is passed on unchanged.
					Rectangle r = area == null ? null : new Rectangle(area.x, area.y, area.width, area.height);
					((SwtRtConsoleWindow)windows[i].getNativeWindow()).invalidateArea(r);
				}
			}
		}
		catch (RuntimeException e) {
			// the display went away
		}
	}

	public void repaintAll() {
		syncExec(new Runnable() {
			public void run() {
				if (maincomposite != null && !maincomposite.isDisposed()) {
					maincomposite.redraw();
				}
			}
		});
	}

	public void suspendWindows() {
	}

	/**
	 * Shows a console window as a canvas on the main composite.
	 */
	public void createNativeWindow(final EzeWindow win) throws JavartException {
		super.createNativeWindow(win);
		// Cell sizes must be known before the canvas is made on the display thread.
		initializeSizeAndFontInfo();
		syncExec(new Runnable() {
			public void run() {
				new SwtRtConsoleWindow(ConsoleSwtEmulator.this, maincomposite, win).open();
			}
		});
	}

	public void closeNativeWindow(final EzeWindow win) {
		syncExec(new Runnable() {
			public void run() {
				if (win.getNativeWindow() instanceof SwtRtConsoleWindow) {
					SwtRtConsoleWindow w = (SwtRtConsoleWindow)win.getNativeWindow();
					// Cleared so the active reference never points at a disposed window.
					if (activeNativeWindow == w) {
						activeNativeWindow = null;
					}
					w.dispose();
				}
			}
		});
	}

	public void activateNativeWindow(final EzeWindow win) throws JavartException {
		syncExec(new Runnable() {
			public void run() {
				// Native windows of other kinds are left alone.
				if (win.getNativeWindow() instanceof SwtRtConsoleWindow) {
					((SwtRtConsoleWindow)win.getNativeWindow()).activate();
				}
			}
		});
	}
}
