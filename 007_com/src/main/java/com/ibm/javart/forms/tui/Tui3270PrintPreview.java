package com.ibm.javart.forms.tui;

import com.ibm.javart.JavartException;
import com.ibm.javart.forms.common.Utility;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;

/**
 * A preview window for previewing the emulator output.
 *
 */
public class Tui3270PrintPreview extends JFrame  {
	
	private static final long serialVersionUID = 70L;
	transient Tui3270PrintJob				printjob = null;
	transient Tui3270PrintEmulator			emulator = null;
	Tui3270SwingPreviewCanvas canvas = null;
	private FontSlider slider = null;
	private JTextField statusfield = null;

	public Tui3270PrintPreview(Tui3270PrintJob printjob) throws JavartException {
		
		// The window title is the localized message with the job name filled in.
		super(Utility.getApp()._runUnit().getLocalizedText().getMessage("EGL1455I", new Object[]{ printjob.getName() }));
		this.printjob = printjob;
		this.emulator = printjob.getEmulator();
		
		// all the pages will be rendered when using Swing (AWT is not involved)
		this.emulator.materializePages();
		this.emulator.setCurrentPage(1);
		
		JToolBar toolbar;

		toolbar = new JToolBar();
		toolbar.add(new PrevAction(this));
		toolbar.add(new NextAction(this));
		toolbar.add(new SaveAction(this));
		toolbar.add(new PrintAction(this));
		slider = new FontSlider(this);
		toolbar.add(slider);
		
		getContentPane().add(toolbar, java.awt.BorderLayout.NORTH);
	
		this.statusfield = new JTextField();
		this.statusfield.setEnabled(false);
		
		getContentPane().add(this.statusfield, java.awt.BorderLayout.SOUTH);
		
		// Resets the emulator's page number after the page setup above.
		this.emulator.resetPageNumber();
		
		
		canvas = new Tui3270SwingPreviewCanvas(this, emulator);
		
		JScrollPane scroller = new JScrollPane(canvas);
		getContentPane().add(scroller, java.awt.BorderLayout.CENTER);
		
		// briefly show and dispose an off-screen frame
		JFrame hack = new JFrame();
		hack.setLocation(-200,0);
		hack.setSize(100,100);
		hack.setVisible(true);
		hack.dispose();

		
		this.setLocation(0,0);
		this.setSize(400,600);

		// Hiding instead of disposing keeps this frame usable; the listener below clears the flag
		// that preview() waits on.
		this.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		
		addWindowListener(new WindowAdapter() {

			/* (non-Javadoc)
			 * @see java.awt.event.WindowListener#windowClosing(java.awt.event.WindowEvent)
			 */
			public void windowClosing(WindowEvent e) {
				printjob.setIsPreviewVisible(false);
			}
		});
		
		// we are providing the means to enlarge the font.
		// Ideally, the default font size should be set.
		canvas.setFontSize(8);
		slider.updateValue();
		
		updateStatusField();
		
	}

	
	public void updateStatusField()
	{
		// Shows "page N of M" from the emulator's counters as a localized message.
		setStatus(Utility.getApp()._runUnit().getLocalizedText().getMessage("EGL1452I", new Object[]{ Integer.toString(emulator.getPageNumber()), Integer.toString(emulator.getNumPages()) }));
	}

	/**
	 * Move forward 1 page in the preview
	 */
	public void nextPage()
	{
		this.emulator.nextPage();
		updateStatusField();
		
		canvas.repaint();
	}

	/**
	 * Move back 1 page in the preview
	 */
	public void prevPage()
	{
		this.emulator.prevPage();
		updateStatusField();
		
		canvas.repaint();
	}
	
	/**
	 * Print the job, showing a print dialog.
	 */
	public void print() throws JavartException
	{
		printjob.print(true);
	}
	
	
	public void save() throws JavartException
	{
		printjob.save();
	}
	
	
	/**
	 * Set the text of the status field.
	 */
	public void setStatus(String value)
	{
		this.statusfield.setText(value);
	}

	
	/**
	 * Get the largest font size allowed for preview.
	 */
	public int getMaxFontSize()
	{
		return 32;
	}
	
	
	/**
	 * Set the font size of the font being used for preview.
	 */
	public void setFontSize(int value)
	{
		canvas.setFontSize(value);
		updateStatusField();
	}
	
	/**
	 * Get the font size of the font being used for preview.
	 */
	public int getFontSize()
	{
		return canvas.getFontSize();
	}
	
	/**
	 * Update the font size slider in response to an incrementSize
	 * decrementSize operation
	 */
	public void updateFontSlider()
	{
		this.slider.updateValue();
	}
}
