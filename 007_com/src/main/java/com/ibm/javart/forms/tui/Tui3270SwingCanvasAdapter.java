package com.ibm.javart.forms.tui;

import com.ibm.javart.forms.common.GenericSwingCanvas;
import com.ibm.javart.forms.common.TextAttributes;
import com.ibm.javart.forms.common.TextRun;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Iterator;

import javax.swing.JFrame;

public abstract class Tui3270SwingCanvasAdapter extends GenericSwingCanvas {


	protected transient Tui3270EmulatorAdapter emulator3270 = null;
		
	protected Tui3270SwingCanvasAdapter(JFrame frame, Tui3270EmulatorAdapter e, boolean cancontrol)
	{
		super(frame, e, cancontrol);
		emulator3270 = e;
	}

	public void paintComponent(Graphics g)
	{
		// The flag is read before the text is redrawn. When it was set, outlines are skipped on
		// this pass.
		boolean selectone = repaintAll;
		
		// Redraws text
		super.paintComponent(g);
		
		// Paint box lines if necessary.
		if (selectone)
			return;
		
		paintOutlines(g);
	}
	
	/** 3270 box lines are drawn separately from text.  Any text cell that contains
	 *  an outline will get a single line.  These are drawn on top of existing text.
	 * @param g
	 */
	private void paintOutlines(Graphics g)
	{
		Color restorecolor = g.getColor();
		
		for (Iterator it = emulator3270.getRuns().iterator(); it.hasNext();)
		{
			TextRun textrun = (TextRun) it.next();
			
			TextAttributes attr = textrun.getAttributes();
			
			if (!attr.isAnyBox())
				continue;
			
			// Set to the current color.
			mapColor(attr, false);
			
			// mapColor leaves the run's foreground in currfg, and the graphics colour is changed
			// only when it differs.
			if (g.getColor().getRGB() != currfg.getRGB())
						g.setColor(currfg);			

			paintOutline(g, textrun);
		}
		
		// Change back the color
		if (g.getColor() != restorecolor)
			g.setColor(restorecolor);
		
	}
	
	/**
	 * r is the left edge of the last cell, so the right line sits at r+advance. Lines stay one
	 * pixel inside the cell: with a cellheight of 16, a side line spans t to t+15.
	 */
	private void paintOutline(Graphics g, TextRun textrun)
	{
		TextAttributes attr = textrun.getTextAttributes();
		
		int l = mapx(textrun.col);
		int t = mapy(textrun.row);
		int r = mapx(textrun.getLastCol());
		
		if (attr.isLeftBox()) {
			g.drawLine(l, t, l, t+cellheight-1);
		}
		if (attr.isRightBox()) {
			g.drawLine(r+advance, t, r+advance, t+cellheight-1);
		}
		if (attr.isTopBox()) {
			g.drawLine(l, t, r+advance-1, t);
		}
		if (attr.isBottomBox()) {
			g.drawLine(l, t+cellheight-1, r+advance-1, t+cellheight-1);
		}		
	}
	
}
