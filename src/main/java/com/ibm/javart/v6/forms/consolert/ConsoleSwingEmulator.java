/*
 * Runs the console emulator in a Swing window. initWindows builds the frame once, lets a
 * ConsoleSwingCanvas register itself through setPanel, and then initializes the superclass.
 * Repaint, invalidate, bell and image requests are handed to that canvas. suspendWindows does
 * nothing, so the window stays open.
 */
package com.ibm.javart.v6.forms.consolert;

import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.forms.console.Messages;

import java.awt.BorderLayout;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Collections;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

public class ConsoleSwingEmulator extends ConsoleEmulator
{
	private JFrame frame = null;
	private ConsoleSwingCanvas canvas = null;

	private String getTitleString() {
		return Messages.getString("ConsoleSwingEmulator.STR_WINDOWTITLE"); //$NON-NLS-1$
	}
	
	private void initSwingInfo() throws JavartException
	{
		frame = new JFrame(getTitleString());
		
		// Empties the frame's focus traversal key sets, so Tab and Shift+Tab reach the key
		// listener instead of moving focus.
		disableJava14KeyboardFocus();

    	ConsoleSwingCanvas swingcanvas = new ConsoleSwingCanvas(frame,this);
		frame.getContentPane().add(swingcanvas,BorderLayout.CENTER);
		frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		// Initial size is 10 pixels per column and per row, so 80 columns by 24 rows gives an
		// 800x240 frame.
		frame.setSize( getCols()*10, getRows()*10 );
		frame.setVisible(true);
	}
	
	/**
	   Disables Java 1.4 keyboard focus manager
	*/
	
	private void disableJava14KeyboardFocus()
		throws JavartException
	{
		Set emptySet = Collections.EMPTY_SET;
		
        frame.setFocusTraversalKeys( KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, emptySet );
        frame.setFocusTraversalKeys( KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, emptySet );
		
	}
	
	public ConsoleSwingEmulator() throws JavartException {}

	public void setPanel(ConsoleSwingCanvas panel) {
		canvas = panel;
	}

	public void repaintAll()
	{
		canvas.repaintAll();
		canvas.repaint();
	}

	public void invalidateArea(Rectangle area)
	{
		canvas.invalidateCells( area );
	}

	public void bell() {
		canvas.bell();
	}
	
	public void initWindows() throws JavartException
	{
		// A frame that already exists makes any later call do nothing.
		if( frame != null )
			return;
		initSwingInfo();
		super.initWindows();	
	}
	
	public void suspendWindows() throws JavartException {}
	
	public BufferedImage getDisplayImage()
	{
		return canvas.getDisplayImage(); 
	} 
}
