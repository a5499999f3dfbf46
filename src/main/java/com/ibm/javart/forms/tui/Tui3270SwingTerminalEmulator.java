package com.ibm.javart.forms.tui;

import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;

import egl.ui.text.TuiFormGroup;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.Collections;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * Swing-based 3270 terminal emulator.
 */
public class Tui3270SwingTerminalEmulator extends Tui3270TerminalEmulator
{	
	private static final long serialVersionUID = 70L;
	
	private JFrame frame = null;
	
	// A Tui3270SwingTerminalCanvas instance is created in the Emulator constructor
	// The Canvas is the panel that includes the black screen where text gets displayed
	private Tui3270SwingTerminalCanvas canvas = null;
	
	// Indicates whether a JPanel is added at the bottom of the window when bidi input is not used.
	private boolean usestatusbar = false;
		
	// Shows the visual mode operator indicators for bidi input.
	private JLabel statusLine;
			
	public Tui3270SwingTerminalEmulator(
		Program converseprogram,
		TuiFormGroup formgroup, 
		Dimension windim, 
		Dimension wincells) 
		throws JavartException
	{
		super(converseprogram, formgroup, windim, wincells);

		// Create the top-level window
		frame = new JFrame();
		
		// Emptying both traversal key sets keeps Tab and Shift+Tab from moving focus, so they
		// reach the emulator's key handling as ordinary keys.
		frame.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,
		                            Collections.EMPTY_SET);
        frame.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,
                                    Collections.EMPTY_SET);


		//Briefly show and hide the frame partly off-screen before the canvas is created
		frame.setLocation(-200,0);		
		frame.setSize(100, 100);
		frame.setVisible(true);
		frame.setVisible(false);
		
		// Tui3270SwingTerminalCanvas is the panel that gets added to the frame
		canvas = new Tui3270SwingTerminalCanvas(frame, this);

		frame.setLocation(0,0);
		
		frame.setSize(700, 500);
		
		frame.addWindowListener(new WindowAdapter() {

			public void windowClosing(WindowEvent e) {

					try {
						setWindowClosed();
					} catch (JavartException e1) {
						setFatalErrorObject(e1); 						
					}

			}
			
		});
		
		// Closing is handled only by the listener above, which records the close; the frame is not
		// hidden or disposed here.
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		
		JScrollPane scrollPane = new JScrollPane(canvas);
		frame.getContentPane().add(scrollPane, BorderLayout.CENTER);
				
	    // usestatusbar is never set to true in this class, so this panel is added only if a
	    // subclass or caller changes it before construction.
	    if(usestatusbar && !formgroup.isBidiInput()){
		    JPanel panel = new JPanel();
			frame.getContentPane().add(panel, BorderLayout.SOUTH);
	    }
	    
	    if (formgroup.isBidiInput())
	    {
	    	statusLine = new JLabel();
	    	statusLine.setHorizontalAlignment(SwingConstants.CENTER);
	    	frame.getContentPane().add(statusLine, BorderLayout.SOUTH);
	    	// Shows the operator indicators when the JFrame is initiated.
	    	showVisualModeOperatorIndicators();
	    }

	}
	
	@Override
	public synchronized void converseLoop() throws JavartException
	{
		// Make sure no user key is pending when the cycle begins.
		setUserKey(-1);
		
		// Make the emulator visible and redraw the cursor.
		setEmulatorVisible(true);
		invalidateCursor();
		
		// Wait until a key has been pressed, checking for fatal errors while waiting.
		while (getUserKey() < 0)
		{
			// A fatal error recorded while waiting, such as a failure while closing the window,
			// ends the loop by being thrown on this thread.
			if (fatalerrorobject != null)
			{
				throw fatalerrorobject;
			}
			
			try
			{
				// Waits on this object's monitor for up to 100 ms, so a fatal error set from the
				// window listener is noticed within that time even without a notify.
				wait(100);
			}
			catch (InterruptedException e)
			{
			}
		}
	}
	
	
	public void bell()
	{
		canvas.bell();
	}
		
	public void invalidateCells(int row, int col, int len)
	{
		// This null check is needed because the constructor runs the superclass constructor before
		// the canvas exists.
		if (canvas != null)
			canvas.invalidateCells(row, col, len);
	}
	
	protected void invalidateArea(Rectangle r)
	{
		canvas.invalidateCells(r);
	}
	protected void invalidateAll()
	{
		super.invalidateAll();
		// Row and column numbering starts at 1 here, covering the whole screen.
		this.invalidateArea(1, 1, this.getRows(), this.getCols());
	}

	public void clear()
	{
		super.clear();
		if (canvas != null)
			canvas.repaintAll();
	}
	
	public void repaintAll()
	{
		canvas.repaintAll();
	}

	public void releaseResources()
	{
		// After this, frame is null; setEmulatorVisible checks for that, but checkKeyboard and
		// getFrame callers do not.
		frame.setVisible(false);
		frame.dispose();
		frame = null;
	}
	
	public void setEmulatorVisible(boolean visible)
	{
		//Ensure frame exists (it won't after resources have been released).
		if (frame != null) {
			if (visible)
			{
				//Restore the frame in case it is minimized.
				frame.setVisible(true);
				frame.setState(Frame.NORMAL);
				frame.toFront();
				frame.requestFocus();
			}
			else
			{
				frame.setState(Frame.ICONIFIED);
			}
		}
	}
	
	public java.awt.image.BufferedImage getDisplayImage(){
		
		return canvas.getDisplayImage();
	}

	public JFrame getFrame() {
		return frame;
	}
	
	public void showVisualModeOperatorIndicators()
	{
		super.showVisualModeOperatorIndicators();
		// statusLine exists only for bidi input forms; without it the indicators are still updated
		// by the superclass.
		if (statusLine != null)
		{
			statusLine.setText(new String(visualModeOperatorIndicators));
    	}
	}

	/* (non-Javadoc)
	 * @see com.ibm.javart.forms.tui.Tui3270TerminalEmulator#checkKeyboard()
	 */
	public char checkKeyboard() {
		String lang = frame.getInputContext().getLocale().getLanguage();
		// Hebrew locales may report either "iw" or "he" as the language code, so both are checked.
		if (lang.startsWith("iw") || lang.startsWith("he")) //$NON-NLS-1$ //$NON-NLS-2$
			return 'H';
		else if (lang.startsWith("ar")) //$NON-NLS-1$
			return 0x639;
		else return 'E';
	}

	public boolean isRTL() {
		return ! canvas.isL2R();
	}	
	
	//Flips the canvas orientation
	public void changeCanvasOrientation() {
		canvas.setL2R( ! canvas.isL2R());
	}
    
    public void changeBidiOrientation() {
    	// Read the orientation before the superclass call and the flip below; reading it
    	// afterwards would send the opposite value to the form group and form.
    	boolean switch2RightToLeft = canvas.isL2R();
    	super.changeBidiOrientation();
    	this.getFormGroup().setOrientation( switch2RightToLeft? "RTL" : "LTR");
        if (this.getConverseForm() != null)
		   	this.getConverseForm().setOrientation(switch2RightToLeft ? "RTL" : "LTR");  //$NON-NLS-1$ //$NON-NLS-2$
    	// Flipped last, after the form group and converse form have been given the new
    	// orientation.
    	canvas.setL2R( ! canvas.isL2R());
    }

}
