package com.ibm.javart.forms.tui;

import com.ibm.javart.forms.common.TextAttributes;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JFrame;

public class Tui3270SwingPreviewCanvas extends Tui3270SwingCanvasAdapter {
	
	private static final long serialVersionUID = 70L;
	
	transient Tui3270PrintEmulator emulator = null;
	
	/** Create a canvas to preview printing a form group. */
	protected Tui3270SwingPreviewCanvas(JFrame f, Tui3270PrintEmulator e)
	{
		super(f, e, false);
		emulator = e;
		
		// The preview starts at 8 points, and that size is forced.
		initialfontsize = 8;
		forcefontsize = true;
	}
	
	/** Translate attributes into print colors. */
	protected void mapColor(TextAttributes tt, boolean isreverse)
	{
		// Any run whose colours differ prints black on white. A run whose foreground equals its
		// background prints white on black.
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
	
	/** Don't resize the frame. */
	protected boolean resizeFrame()
	{
		return false;
	}
	
	/** Paint a background for previewing. */
	public void paintBackground(Graphics g)
	{		
		Rectangle b = g.getClipBounds();
		
		// First grey the margin
		g.setColor(Color.darkGray);
		// The whole clip is grey first, and then only the part inside the forms area is painted
		// white.
		g.fillRect(b.x, b.y, b.width, b.height);
		
		// Now put a white form over it
		g.setColor(Color.white);
		Rectangle h = b.intersection(new Rectangle(0, 0, formssize.width, formssize.height));
		g.fillRect(h.x, h.y, h.width, h.height);		
	}
	
	public void setFontSize(int fontsize)
	{
		// Sizes outside the min and max, or equal to the current size, are ignored. Clearing font
		// makes the next paint choose it again. frame must be a Tui3270PrintPreview.
		if (fontsize < minfontsize || fontsize > maxfontsize || fontsize == (int) this.fontsize)
			return;
		
		this.fontsize = initialfontsize = fontsize;
		
		font = null;
		this.repaint();
		
		((Tui3270PrintPreview) frame).updateFontSlider();
	}
	
	public int getFontSize()
	{
		return (int) fontsize;
	}
	
}
