package com.ibm.javart.forms.tui;

import com.ibm.javart.forms.common.TextAttributes;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.JFrame;

public class Tui3270SwingPrintCanvas extends Tui3270SwingCanvasAdapter implements Printable {
	
	private static final long serialVersionUID = 70L;

	transient Tui3270PrintEmulator printemulator = null;
	
	/** Create a canvas to print a form group. */
	protected Tui3270SwingPrintCanvas(JFrame f, Tui3270PrintEmulator e)
	{
		super(f, e, false);
		printemulator = e;
		
		// Caps the fitted font at 24 points.
		maxfontsize = 24;
	}
	
	public void paintComponent(Graphics g)
	{
		// Lets the fitted font shrink as far as 1 point so the content fits the page.
		setMinFontsize(1);
		
		super.paintComponent(g);
	}

	/** Don't paint a background while printing. */
	public void paintBackground(Graphics g)
	{
	}
	
	protected void choosePreferredFont(Graphics2D g2)
	{
		chooseFittedFont(g2);
	}
	
	/** Draw the requested page. */
	public int print(Graphics g, PageFormat pagefmt, int pagenum)
	{
		// Printable page numbers start at 0, and the emulator's start at 1.
		if (pagenum < 0 || pagenum >= printemulator.getNumPages())
					return NO_SUCH_PAGE;
		
		Graphics2D g2d = (Graphics2D) g;
		
		// Size the device to the imageable area of the page.
		devsize = new Dimension((int) pagefmt.getImageableWidth(), (int) pagefmt.getImageableHeight());		

		if (font == null)
		    chooseFont(g2d);
		
		printemulator.setCurrentPage(pagenum + 1);

		// Move the origin to the imageable area of the page.
		g2d.translate(pagefmt.getImageableX(), pagefmt.getImageableY());  
		
		// This calls the adapter's paint, not this class's override, so the minimum font size is
		// not reset per page.
		super.paintComponent(g);
		    
		return PAGE_EXISTS;
	}
	
	/** Translate attributes into print colors. */
	protected void mapColor(TextAttributes tt, boolean isreverse)
	{
		// The same rule as the preview: differing colours become black on white, and equal colours
		// become white on black.
		super.mapColor(tt, isreverse);
		
		if (currfg.getRGB() != currbg.getRGB())
		{
			currfg = Color.black;
			currbg = Color.white;
		}
		else
		{
			currfg = Color.white;
			currbg = Color.black;
		}
	}
	
}
