/*
 * Paints 3270 box outlines over the text drawn by the generic Swing canvas. After the superclass
 * paint, each run from the emulator whose attributes ask for any box gets its left, right, top or
 * bottom edge drawn as one-pixel lines in its mapped foreground colour. A run starting in column 1
 * also gets its left, top and bottom edges drawn at the last cell of the previous row, wrapping
 * from row 1 to the last row.
 */
package com.ibm.javart.forms.tui;

import com.ibm.javart.forms.common.GenericSwingCanvas;
import com.ibm.javart.forms.common.TextAttributes;
import com.ibm.javart.forms.common.TextRun;

import java.awt.Color;
import java.awt.Graphics;
import java.util.List;

import javax.swing.JFrame;

public abstract class Tui3270SwingCanvasAdapter extends GenericSwingCanvas
{

	private static final long serialVersionUID = 70L;
	protected transient Tui3270EmulatorAdapter emulator3270 = null;

	protected Tui3270SwingCanvasAdapter(JFrame mainFrame, Tui3270EmulatorAdapter emulator, boolean hascursor)
	{
		super(mainFrame, emulator, hascursor);
		this.emulator3270 = emulator;
	}

	@Override
	public void paintComponent(Graphics g)
	{
        // Read before the superclass paints, so the skip decision uses the flag as it stood when
        // painting began.
        boolean completeRepaint = repaintAll;
		super.paintComponent(g);
		// outlines are not painted when the whole canvas is repainted
		if (completeRepaint)
		{
			return;
		}
		paintOutlines(g);
	}

	@SuppressWarnings("unchecked")
	private void paintOutlines(Graphics g)
	{
		Color color = g.getColor();
		for (TextRun run : (List<TextRun>) emulator3270.getRuns())
		{
			TextAttributes attr = run.getAttributes();
			if (attr.isAnyBox())
			{
				// mapColor sets currfg for this run, and the colour is switched only when its RGB
				// value differs.
				mapColor(attr, false);
				if (g.getColor().getRGB() != currfg.getRGB())
				{
					g.setColor(currfg);
				}
				paintOutline(g, run);
			}
		}
		// Restores the caller's colour so later painting with this Graphics is unaffected.
		if (g.getColor() != color)
		{
			g.setColor(color);
		}

	}

	private void paintOutline(Graphics g, TextRun run)
	{
		TextAttributes attrs = run.getTextAttributes();
		// For a run in column 1 there is no cell to its left, so l1x uses the run's own column;
		// otherwise it is one column left of the run.
		boolean firstCol = run.col == 1;
		int l1x = mapx(firstCol ? run.col : run.col - 1);
		int lbl_y = mapy(run.row);
		int lbr_x = mapx(run.getLastCol());
		if (attrs.isLeftBox())
		{
			// In left-to-right layout the line sits at the cell's origin; right-to-left shifts it
			// by advance, and the right edge mirrors this.
			int shift = isL2R() ? 0 : advance;
			if (firstCol)
			{
				int l1x1 = mapx(emulator.getCols());
				// Wraps to the previous row's last column, e.g. row 1 on a 24-row screen draws at
				// row 24.
				int l1y1 = mapy(run.row > 1 ? run.row - 1 : emulator.getRows());
				g.drawLine(l1x1 + shift, l1y1, l1x1 + shift, l1y1 + cellheight - 1);
			}
			else
			{
				g.drawLine(l1x + shift, lbl_y, l1x + shift, lbl_y + cellheight - 1);
			}
		}
		if (attrs.isRightBox())
		{
			int shift = isL2R() ? advance : 0;
			g.drawLine(lbr_x + shift, lbl_y, lbr_x + shift, lbl_y + cellheight - 1);

		}
		if (attrs.isTopBox())
		{
			g.drawLine(l1x + (isL2R() ? 0 : advance - 1), lbl_y, lbr_x + (isL2R() ? advance - 1 : 0), lbl_y);
			if (firstCol)
			{
				int l1x1 = mapx(emulator.getCols());
				int l1y1 = mapy(run.row > 1 ? run.row - 1 : emulator.getRows());
				g.drawLine(l1x1 + (isL2R() ? 0 : advance - 1), l1y1, l1x1 + (isL2R() ? advance - 1 : 0), l1y1);
			}
		}
		if (attrs.isBottomBox())
		{
			g.drawLine(l1x + (isL2R() ? 0 : advance - 1), lbl_y + cellheight - 1, lbr_x + (isL2R() ? advance - 1 : 0), lbl_y + cellheight - 1);

			if (firstCol)
			{
				int l1x1 = mapx(emulator.getCols());
				int l1y1 = mapy(run.row > 1 ? run.row - 1 : emulator.getRows());
				g.drawLine(l1x1 + (isL2R() ? 0 : advance - 1), l1y1 + cellheight - 1, l1x1 + (isL2R() ? advance - 1 : 0), l1y1 + cellheight - 1);
			}
		}

	}
}
