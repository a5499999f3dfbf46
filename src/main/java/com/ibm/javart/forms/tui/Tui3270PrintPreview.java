/*
 * Shows a print job's laid-out pages one at a time in a Swing window, with toolbar actions for
 * previous and next page, save and print, and a slider for the font size. The window is built from
 * the job's emulator and draws pages on a preview canvas, with a status line showing the current
 * page and the page count. Closing the window clears the job's preview-visible flag, which ends
 * the 100 ms polling loop in Tui3270PrintJob.preview.
 */
package com.ibm.javart.forms.tui;

import com.ibm.javart.JavartException;
import com.ibm.javart.forms.common.Utility;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

public class Tui3270PrintPreview extends JFrame {
	private static final long serialVersionUID = 70L;
	transient Tui3270PrintJob printjob = null;
	transient Tui3270PrintEmulator emulator = null;
	Tui3270SwingPreviewCanvas canvas = null;
	private FontSlider slider = null;

	private JTextField statusfield = null;

	public Tui3270PrintPreview(final Tui3270PrintJob printjob) throws JavartException {
		super(Utility.getApp()._runUnit().getLocalizedText().getMessage("EGL1455I",
			new Object[] { printjob.getName() }));

		this.printjob = printjob;
		this.emulator = printjob.getEmulator();
		// The pages are materialized before the first page is selected; the save and print paths
		// likewise call materializePages before they read page counts.
		this.emulator.materializePages();
		this.emulator.setCurrentPage(1);
		JToolBar headertoolbar = new JToolBar();
		headertoolbar.add(new PrevAction(this));
		headertoolbar.add(new NextAction(this));
		headertoolbar.add(new SaveAction(this));
		headertoolbar.add(new PrintAction(this));
		this.slider = new FontSlider(this);
		headertoolbar.add(this.slider);
		this.getContentPane().add(headertoolbar, BorderLayout.NORTH);
		statusfield = new JTextField();
		statusfield.setEnabled(false);
		this.getContentPane().add(statusfield, BorderLayout.SOUTH);
		emulator.resetPageNumber();
		canvas = new Tui3270SwingPreviewCanvas(this, emulator);
		JScrollPane scrollpane = new JScrollPane(canvas);
		this.getContentPane().add(scrollpane, BorderLayout.CENTER);
		// show and dispose a throwaway frame positioned off-screen
		JFrame defeat = new JFrame();
		defeat.setLocation(-200, 0);
		defeat.setSize(100, 100);
		defeat.setVisible(true);
		defeat.dispose();

		this.setLocation(0, 0);
		this.setSize(400, 600);
		// HIDE_ON_CLOSE only hides the frame, so the listener below is what tells the waiting
		// print job that the preview has ended.
		this.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				Tui3270PrintPreview.this.printjob.setIsPreviewVisible(false);
			}
		});
		// The font starts at 8 points, and the slider is then synchronized with the canvas so both
		// show the same size.
		canvas.setFontSize(8);
		slider.updateValue();
		updateStatusField();
	}

	/**
	 * Fills localized message EGL1452I with the current page number and the total page count, both
	 * converted to strings.
	 */
	public void updateStatusField() {
		setStatus(Utility.getApp()._runUnit().getLocalizedText().getMessage("EGL1452I",
			new Object[] { Integer.toString(emulator.getPageNumber()), Integer.toString(emulator.getNumPages()) }));
	}

	/**
	 * The emulator changes the page, then the status line and the canvas are refreshed so the
	 * display matches it.
	 */
	public void nextPage() {
		emulator.nextPage();
		updateStatusField();
		canvas.repaint();
	}

	public void prevPage() {
		emulator.prevPage();
		updateStatusField();
		canvas.repaint();
	}

	/**
	 * Passing true makes the print job show the print dialog before printing.
	 */
	public void print() throws JavartException {
		printjob.print(true);
	}

	/**
	 * Calls the print job's save with no file name, so Tui3270PrintToFile opens a save dialog.
	 */
	public void save() throws JavartException {
		printjob.save();
	}

	public void setStatus(String text) {
		statusfield.setText(text);
	}

	/**
	 * Upper bound used by the font slider.
	 */
	public int getMaxFontSize() {
		return 32;
	}

	public void setFontSize(final int fontSize) {
		canvas.setFontSize(fontSize);
		updateStatusField();
	}

	public int getFontSize() {
		return canvas.getFontSize();
	}

	public void updateFontSlider() {
		slider.updateValue();
	}

}
