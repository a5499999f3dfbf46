/*
 * Hosts the console emulator in a Swing JFrame that holds a ConsoleSwingCanvas and a status label.
 * initWindows builds the frame once and then defers to the superclass. Repaint, invalidation, bell
 * and image requests are forwarded to the canvas, which the canvas constructor registers through
 * setPanel. Bidi helpers flip the canvas direction, and checkKeyboard reports a code derived from
 * the frame's input locale.
 */
package com.ibm.javart.forms.console;

import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;

import java.awt.BorderLayout;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Collections;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

public class ConsoleSwingEmulator extends ConsoleTextEmulator {

	private static final long serialVersionUID = 70L;
	/**
	 * Null until initWindows runs and again after disposeJFrame; the null check in initWindows
	 * makes later calls do nothing while a frame exists.
	 */
	private JFrame frame = null;

	private JLabel statusLine;
	private ConsoleSwingCanvas canvas = null;

	public ConsoleSwingEmulator(Program app) {
		super(app);
	}

	private String getTitleString() {
		String title = getApp()._runUnit().getLocalizedText()
				.getMessage("EGL1244I");
		return title;
	}

	/**
	 * Builds the frame, clears its focus keys, creates the canvas (which calls setPanel and
	 * attaches the key listener) and adds a hidden status label at the bottom. The frame is sized
	 * at 10 pixels per column and row, so 80x24 gives 800x240.
	 */
	private void initSwingInfo() throws JavartException {
		frame = new JFrame(getTitleString());

		disableJava14KeyboardFocus();

		ConsoleSwingCanvas canvas = new ConsoleSwingCanvas(frame,this);

		statusLine = new JLabel();
		statusLine.setHorizontalAlignment(SwingConstants.CENTER);
		statusLine.setVisible(false);

		frame.getContentPane().add(canvas, BorderLayout.CENTER);

		frame.getContentPane().add(statusLine, BorderLayout.SOUTH);

		frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

		frame.setSize(getCols() * 10, getRows() * 10);

		frame.setVisible(true);
	}

	/**
	 * Clears the forward and backward focus traversal keys of the frame.
	 */
	private void disableJava14KeyboardFocus() {
		// With empty traversal sets, Tab and Shift+Tab no longer move focus and reach the key
		// listener as ordinary keys.
		frame.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, Collections.EMPTY_SET);

		frame.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, Collections.EMPTY_SET);
	}

	public void setPanel(ConsoleSwingCanvas canvas) {
		this.canvas = canvas;
	}

	public void repaintAll() {
		canvas.repaintAll();
		canvas.repaint();
	}

	public void invalidateArea(Rectangle area) {
		canvas.invalidateCells(area);
	}

	public void bell() {
		canvas.bell();
	}

	/**
	 * The superclass initWindows runs only after the frame and canvas exist.
	 */
	public void initWindows() throws JavartException {
		if (this.frame != null)
			return;

		initSwingInfo();
		super.initWindows();
	}

	public void suspendWindows() {
	}

	public BufferedImage getDisplayImage() {
		return canvas.getDisplayImage();
	}

	public void disposeJFrame() {
		if (this.frame != null) {
			frame.dispose();
			// Clearing the field lets a later initWindows build a fresh frame.
			frame = null;
		}
	}

	public void showVisualModeOperatorIndicators() {

		super.showVisualModeOperatorIndicators();

		// The label stays hidden until indicators are first shown, then displays
		// visualModeOperatorIndicators as text.
		if (statusLine != null) {
			if (!statusLine.isVisible())
				statusLine.setVisible(true);
			statusLine.setText(new String(visualModeOperatorIndicators));
		}
	}

	public void changeBidiOrientation() {

		// The direction is captured before any change. The form is then given the opposite of the
		// canvas direction at entry, so a canvas that was left to right sets the form to "RTL". A
		// JavartException from the window or form is swallowed, and the canvas is toggled either
		// way.
		int orientation = (this.canvas.isL2R())?0:1;

		super.changeBidiOrientation();
		
		try{
			app.egl__ui__console__ConsoleLib.getActiveWindow().changeOrientation();

			if (getActiveForm() !=null)
				getActiveForm().setOrientation( (orientation != 0)?"LTR":"RTL", true);
		}
		catch (JavartException e){
			//do nothing
		}


		this.canvas.setL2R(!this.canvas.isL2R());

	}

	public boolean isRTL() {
		return !(canvas.isL2R());
	}

	public void changeCanvasOrientation() {
        this.canvas.setL2R(!this.canvas.isL2R());		
	}

	/**
	 * Language codes starting "iw" or "he" give 'H', "ar" gives another fixed character, and any
	 * other language gives 'E'.
	 */
	public char checkKeyboard() {
    	String language;
    	
    	language = frame.getInputContext().getLocale().getLanguage();
    	if	(language.startsWith("iw") || language.startsWith("he")) {
    		return 'H';
    	}
    	else if	(language.startsWith("ar")) {
    		return '\u0639';
    	}
    	else {
    		return 'E';
    	}

	}
	
}
