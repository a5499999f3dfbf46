package com.ibm.javart.v6.forms.common;

import com.ibm.javart.v6.JavartException;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;
import java.text.AttributedString;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * This class handles display of terminal UI emulations in a Swing JComponent subclass.
 * 
 */
public abstract class GenericSwingCanvas extends JPanel
{
    /**
     * Emulator for the display
     */
    protected transient GenericEmulator emulator = null; 
	
    /**
     * Actual device size.
     */
    protected Dimension devsize = null;
    
    /**
     * Size needed to fit the form.
     */
    protected Dimension formssize = null;

    /**
     * Flag to indicate that everything on the canvas needs to be
     * redrawn.  This is distinguished from the usual repainting that 
     * tries to minimize redrawing.
     */
    protected boolean repaintAll = true;

    /**
     * Font used to display all text. 
     */
	protected Font font = null;
	
	/**
	 * Text font size.  
	 */
	protected double fontsize = 0.0;
	
	/**
	 * Initial preferred font size, or -1 once it has been used.
	 */
	protected double initialfontsize = 16.0;
	
	protected double maxfontsize = 64.0;
	
	protected double minfontsize = 1.0;
	
	/**
	 * Bold text font.
	 */
	protected Font boldfont = null;
	
    /**
     * Width of a character position.
     */
    protected int advance = 0;
    
    /**
     * Ascent of font used.
     */
    private int ascent = 0;
    
    /**
     * Descent of font used.
     */
    private int descent = 0;
    private int leading = 0;
    
    /**
     * Height of a character position.
     */
    protected int cellheight = 0;
    
	
    /**
     * The current foreground color for drawing.
     */
	protected Color currfg = null;
	
	/**
	 * The current background color for drawing.
	 */
	protected Color currbg = null;
	
	/**
	 * The frame that will be resized if the component needs different from
	 * the current window.  If null, no automatic resizing occurs.
	 */
	protected JFrame frame = null;
	
    /**
     * Offset for title bar at top of the form.
     */
    protected int topborder = 50;
    
    /**
     * Offset for status bar at bottom of the form.
     */
    protected int bottomborder = 10;
    
    /**
     * Offset to left edge of form.
     */
    protected int leftborder = 10;
    
    /**
     * Offset to right edge of form.
     */
    protected int rightborder = 10;

    /**
     * Whether or not this canvas displays a cursor.
     */
    private boolean hascursor = false;
    
    
    private transient BufferedImage displaybuffer = null;

	
	/**
	 * Constructor.  The Swing version passes the JFrame so that the component
	 * can get sized correctly.
	 * 
	 * @param frame the JFrame that will be "packed" if the component needs more room
	 * @param display the display to be displayed
	 */
	protected GenericSwingCanvas( JFrame frame, GenericEmulator display, boolean hascursor )
	{
		super();
		
		this.frame = frame;
		this.emulator = display;
	    this.hascursor = hascursor;
		
		addComponentListener( new ComponentAdapter() {
		    public void componentResized( ComponentEvent e )
		    {
		        devsize = getSize();
		        
		        // Force a re-font the next time repaint happens.
		        font = null;
		        
		        super.componentResized(e);
		    }
		});
	}
	
	
	/**
	 * Choose an appropriate font and initialize font metrics variables.
	 * 
	 * @param g2		Swing graphics context
	 */
	protected void chooseFont( Graphics2D g2 )
	{
	    // A positive initialfontsize means the preferred size has not been tried yet;
	    // choosePreferredFont sets it to -1, so every later re-font (after a resize clears font)
	    // fits the font to the current component size instead.
	    if ( initialfontsize > 0.0 ) {
	        choosePreferredFont( g2 );
	    } else {
	        chooseFittedFont( g2 );
	    }
	}
	
	
	/**
	 * Get the bounds of the terminal display using the current font size.
	 * 
	 * @param frc		The FontRenderContext
	 * @param size		The size to use
	 * @return			The bounds
	 */
	protected Rectangle getTerminalBounds( FontRenderContext frc, int size )
	{
	    Rectangle rect =new Rectangle();
        // Side effect: this replaces font, boldfont and all metric fields, so the last size tried
        // is the one left in effect.
        font = new Font( Font.MONOSPACED, Font.PLAIN, size );
        boldfont = new Font( Font.MONOSPACED, Font.BOLD, size );
        TextLayout layout = new TextLayout("W", font, frc );
        
        advance = (int)Math.ceil( layout.getAdvance() );
        ascent = (int)Math.ceil( layout.getAscent() );
        descent = (int)Math.ceil( layout.getDescent() );
        leading = (int)Math.ceil( layout.getLeading() );
        
        // One cell is as tall as ascent plus descent plus leading, each rounded up separately; for
        // example ascent 13, descent 4, leading 1 gives cellheight 18.
        cellheight = ascent + descent + leading;
        
        rect.width = advance * emulator.getCols();
        rect.height = cellheight * emulator.getRows();
        
        return rect;
	}
	
	
	/**
	 * Chooses the font size closest to the preferred initial size that
	 * will make the form fit entirely on screen.
	 * 
	 * @param g2		Graphics context
	 */
	protected void choosePreferredFont( Graphics2D g2 )
	{
	    // Determine the current screen size.
        GraphicsEnvironment genv = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice gdev = genv.getDefaultScreenDevice();
        GraphicsConfiguration gconf = gdev.getDefaultConfiguration();
        Rectangle devbounds = gconf.getBounds();
	    
        int tryfontsize = (int) initialfontsize;
        
        // Cleared before the loop so the screen-based sizing runs only once per canvas.
        initialfontsize = -1.0;				// so we don't do this step again
        
        FontRenderContext frc = g2.getFontRenderContext();
        
        // Get font of proper size.
        do
        {
            Rectangle termbounds = getTerminalBounds( frc, tryfontsize );
            // The loop ends only when font is left non-null, that is, when the form plus the
            // border offsets fits the default screen, or when the size reaches minfontsize, in
            // which case the too-large font is kept.
            if ( termbounds.width + leftborder + rightborder > devbounds.width || 
                 termbounds.height + topborder + bottomborder > devbounds.height )
            {
                // Needs too much room, try a smaller font.
                if ( tryfontsize <= minfontsize ) {
                    break;
                }
                
                // Start over.
                font = null;
                // Shrinks one point per try, so a size of 16 on a small screen may take several
                // layouts.
                tryfontsize--;
            }
        } while ( font == null );
        
        // formssize comes from the metrics of the last size tried, which getTerminalBounds left in
        // the fields.
        formssize = new Dimension( advance * emulator.getCols(), cellheight * emulator.getRows() );
        
        fontsize = tryfontsize;	
	}
	
	
	/**
	 * Chooses the font size that most fills out the window.
	 * 
	 * @param g2		Graphics context
	 */
	protected void chooseFittedFont( Graphics2D g2 )
	{
	    int tryfontsize = (int)maxfontsize;
	    FontRenderContext frc = g2.getFontRenderContext();

	    // Try biggish font first.
	    
	    do
        {
            Rectangle termbounds = getTerminalBounds( frc, tryfontsize );
            // Fits against devsize, the component size recorded on resize, not the screen. devsize
            // must be set before this runs.
            if ( termbounds.width <= devsize.width && termbounds.height <= devsize.height ||
                    tryfontsize <= minfontsize )
            {
                break;
            }

            // Needs too much room, try a smaller font.
            float wratio = (float)devsize.width / termbounds.width;
            float hratio = (float)devsize.height / termbounds.height;
            float ratio = Math.min( wratio, hratio );
            
            // Start over.
            font = null;
            
            int newtryfontsize = (int)(tryfontsize * ratio);
            // Truncation can leave the size unchanged when the ratio is close to 1; forcing a
            // decrement keeps the loop moving.
            if ( newtryfontsize == tryfontsize ) {
                newtryfontsize =tryfontsize - 1;
            } else if ( newtryfontsize < minfontsize ) {
                // Not going below minfontsize means the next pass hits the stop test at
                // minfontsize.
                newtryfontsize = (int)minfontsize;
            }

            tryfontsize = newtryfontsize;	            
        } while ( font == null );
	    
        formssize = new Dimension( advance * emulator.getCols(), cellheight * emulator.getRows() );
        
        fontsize = tryfontsize;   
	}
    
    
	/**
	 * Get the rectangle for the specified cell location in the display
	 * 
	 * @param rr	Row 
	 * @param cc	Column
	 */
	protected Rectangle getCellRectangle( int rr, int cc )
	{
        return new Rectangle( mapx(cc), mapy(rr), advance, cellheight );
	}

	
	/**
	 * Paints a fixed-length sequence of cells on a row.
	 * 
	 * @param gc		Swing graphics context
	 * @param run		Structure describing the text
	 */
	protected void paintTextRun( Graphics gc, TextRun run )
	{
	    // Fetch the text which is subject to masking and blanking.
	    TextAttributes fattr = run.getTextAttributes();
	    String runtext = emulator.getFieldRunText( run, fattr.isInvisible(), fattr.isMasked() );
	    
        // Cell coordinates here: x is the 1-based column, y the 1-based row, and the width counts
        // cells.
        Rectangle bounds = new Rectangle( run.col, run.row, run.numcells, 1 );
        
        int xx0 = mapx( bounds.x );
        int yy0 = mapy( bounds.y );

        // Drawing positions are baselines, so the top of the cell is moved down by the ascent.
        // Both strings below are offset by one pixel in x and y.
        int baseline = yy0 + ascent;
        
        boolean reverse = fattr.isReverse();
        // Sets currfg and currbg, which the attributed strings below and paintGrid's colour
        // restore read.
        mapColor( fattr, reverse );
        
        // When painting double wide chars, for some reason, we sometimes 
        // get a phantom underscore or reverse block character (depending on reverse video) 
        // painted in the 1st column past the actual field length.  
        // I can't tell why, whether it's terminal or render, 
        // but the only zoo remedy I can think of that makes it go away is
        // to paint an uncolored text string of proper length under it
        // if we're painting underlined or reverse video,
        // and hope we do it before we draw the real string.
        
        if ( run.numcells > 1 && 
             ( run.wide || run.narrow ) && 
             ( fattr.isUnderline() || fattr.isReverse() ) 
        )
        {
            // The blank underlay has exactly numcells spaces and the same colours, weight and
            // underline as the real text, so it covers the run's full cell width.
            String blanktext = "";
            for ( int ii = 0; ii < run.numcells; ii++ ) {
                blanktext = new StringBuffer().append(blanktext).append(' ').toString();
            }
            
            AttributedString as = new AttributedString( blanktext );
            as.addAttribute( TextAttribute.FAMILY, Font.MONOSPACED );
            as.addAttribute( TextAttribute.SIZE, new Float(fontsize) );
            as.addAttribute( TextAttribute.FOREGROUND, currfg );
            as.addAttribute( TextAttribute.BACKGROUND, currbg );
            if ( fattr.isBright() ) {
                as.addAttribute( TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD );
            }
            if ( fattr.isUnderline() ) {
                as.addAttribute( TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON );
            }
            
            gc.drawString( as.getIterator(), xx0+1, baseline+1 );
        }
        
        // If there's text to display, and/or colors to change, do it.
	    
	    if ( runtext.length() > 0 && 
	         ( fattr.isUnderline() || 
	           runtext.trim().length() > 0 ||
	           currbg.getRGB() != Color.black.getRGB() )
	    )
	    {
	        AttributedString as = new AttributedString( runtext );
	        as.addAttribute( TextAttribute.FAMILY, Font.MONOSPACED );
	        as.addAttribute( TextAttribute.SIZE, new Float(fontsize) );
	        as.addAttribute( TextAttribute.FOREGROUND, currfg );
	        as.addAttribute( TextAttribute.BACKGROUND, currbg );
	        if ( fattr.isBright() ) {
	            as.addAttribute( TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD );
	        }
	        if ( fattr.isUnderline() ) {
	            as.addAttribute( TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON );
	        }
	        gc.drawString( as.getIterator(), xx0+1, baseline+1 );
	    }
	}
	
	/**
	 * Default foreground color to use, if the interface supplies the color attribute
	 * 0 for some reason.
	 * @category 3270
	 */
	protected static final int COLOR_DEFAULT_3270 = Color.green.getRGB();
	
	
	/**
	 * Default foreground color to use, if the console interface supplies the color attribute
	 * 0 for some reason.
	 * @category console
	 */
	protected static final int COLOR_DEFAULT_CONSOLE = Color.white.getRGB();
	
	
	/**
	 * RGB map for the colors used by the 3270 interface.
	 * @category 3270
	 */
	protected static final transient int[] colormap3270 = {
	    COLOR_DEFAULT_3270,
        Color.black.getRGB(),   	//TextAttribute.COLOR_BLACK,
        0x8080ff,		// electric blue TextAttribute.COLOR_BLUE,
        Color.green.getRGB(),    //TextAttribute.COLOR_GREEN,
        Color.magenta.getRGB(),  //TextAttribute.COLOR_MAGENTA,
        Color.red.getRGB(),    //TextAttribute.COLOR_RED,
        Color.cyan.getRGB(),    //COLOR_TURQUOISE,  
        Color.yellow.getRGB(),    //TextAttribute.COLOR_YELLOW,
        Color.white.getRGB(),    //TextAttribute.COLOR_WHITE,
    };
    
    
    /**
     * RGB map for the colors used by the console interface.  Colornames index into this array.
     * @category console
     */
    protected static final transient int[] colormapConsole = {
        0,
        Color.black.getRGB(),   	//TextAttribute.COLOR_BLACK,
        0x8080ff,		// electric blue TextAttribute.COLOR_BLUE,
        Color.green.getRGB(),    //TextAttribute.COLOR_GREEN,
        Color.magenta.getRGB(),  //TextAttribute.COLOR_MAGENTA,
        Color.red.getRGB(),    //TextAttribute.COLOR_RED,
        Color.cyan.getRGB(),    //COLOR_TURQUOISE,  
        Color.yellow.getRGB(),    //TextAttribute.COLOR_YELLOW,
        Color.white.getRGB(),    //TextAttribute.COLOR_WHITE,
        Color.white.getRGB(),    // default when the console interface sets no color
    };
    
	
	/**
	 * Maps local color to swing color.  An unset console color
	 * defaults to white on black. 
	 * 
	 * @param attr		The text attributes, possibly including a color, 
	 * 		possibly redundantly specified as both an SGR color and a fixed color.
	 * @param reverse   True if reverse-video is affecting the current field.
	 */
	protected void mapColor( TextAttributes attr, boolean reverse )
    {
        int color = attr.getFGColor();
        
        if ( emulator.isConsoleUserInterface() ) {
            if (color == 0) {  		// when color not set by console interface.
                color = 9;
            }
            currfg= new Color(colormapConsole[color]);
        } else {
            currfg= new Color(colormap3270[color]);
        }
	      
        if ( reverse ) {
            // Reverse video swaps the colours: the field colour becomes the background and the
            // text is drawn in black.
            currbg = currfg;
            currfg = Color.black;
        } else {
            currbg = Color.black;
        }
    }
	
	
	/**
	 * Map column to x pixel location.
	 * 
	 * @param col	1-based column
	 */
	protected int mapx(int col)
	{   
	    if ( ! isL2R() ) {
	        // For right-to-left the column is mirrored, so column 1 lands in the rightmost cell.
	        // With 80 columns, column 1 maps to 80.
	        col = emulator.getCols() - col + 1;
	    }
	    return advance * (col-1);
	}
	
	
	/**
	 * Map row to y pixel location.
	 * 
	 * @param row	1-based row
	 */
	protected int mapy( int row )
	{
	    // Row 1 is at y 0. Column and row indexes are 1-based throughout.
	    return cellheight * (row-1);
	}
	
   
	/**
	 * 1st visible row mapping from y original coordinate in display
	 * 
	 *@param y y mouse coordinate in display
	 */	
	public int mapRow(int y) {
        // Rounds up, so pixel 0 maps to row 0 and pixels 1 to cellheight map to row 1. This is a
        // ceiling, not the inverse of mapy.
        return (y + cellheight - 1)/cellheight;
        }
	
	
	/**
	 * 1st visible col mapping from x original coordinate in display
	 * 
	 * @param x x mouse coordinate in display
	 */
	public int mapCol(int x) {
        return (x + advance - 1)/advance; 
        }
	
	
	/**
	 * Paints grid to emulate the disciplined structure of a field. 
	 * 
	 * @param gc			Swing 2D graphics context
	 */
	protected void paintGrid(Graphics gc)
	{
		// The fine grid lines are drawn every cell; the brighter lines every 10 cells are drawn
		// over them afterwards.
		if (!emulator.showgrid) return;

        gc.setColor(Color.blue.darker().darker());
        
		// Draw row lines.
		for (int rr = 1; rr < emulator.getRows(); rr++)
		{		    
			gc.drawLine(0, rr * cellheight, formssize.width, rr * cellheight);
		}
			
        // Draw column lines.
		for (int cc = 1; cc < emulator.getCols(); cc++)
		{
		    gc.drawLine(cc * advance, 0, cc * advance, formssize.height );
		}
		
        gc.setColor(Color.blue);
        
        // Draw row lines.
        for (int rr = 10; rr < emulator.getRows(); rr+=10)
        {           
            gc.drawLine(0, rr * cellheight, formssize.width, rr * cellheight);
        }
            
        // Draw column lines.
        for (int cc = 10; cc < emulator.getCols(); cc+=10)
        {
            gc.drawLine(cc * advance, 0, cc * advance, formssize.height );
        }
        
        
        // Restore the drawing color.
        
        gc.setColor(currfg);
	}
	
	
	/**
	 * Indicates whether the specified rectangle intersects the terminal cell
	 * with the specified row and column.
	 * 
	 * @param rect	Rectangle
	 * @param rr		Row number
	 * @param cc		Column number
	 * @return			True if the cell is partially within the bounds of the rectangle.
	 */
	protected boolean intersects( Rectangle rect, int rr, int cc )
	{
	    return rect.intersects( getCellRectangle( rr, cc ) );
	}
	
	
	/**
	 * Get rectangle of cells that contains all, and perhaps more, cells that
	 * intersect with the specified rectangle.  If none, return a negative-size rectangle.
	 * 
	 * @param bounds		Rectangle with some drawing going on in it
	 * @return				Rectangle identifying cells to be drawn
	 */
	private Rectangle getCellBounds( Rectangle bounds )
	{
		// Starts with min at the far edge and max at 1, so if no cell intersects the result has a
		// width and height of zero or less.
		int x0 = emulator.getCols();
		int y0 = emulator.getRows();
		int x1 = 1;
		int y1 = 1;
		
		// Tests every cell of the screen, so the cost is rows times columns per paint.
		for (int rr = 1; rr <= emulator.getRows(); rr++)
		{
			for (int cc = 1; cc <= emulator.getCols(); cc++)
			{
				if ( intersects( bounds, rr, cc ) )
				{
					if (rr < y0)
						y0 = rr;
					if (cc < x0)
						x0 = cc;
					if (rr > y1)
						y1 = rr;
					if (cc > x1)
						x1 = cc;
				}
			}
		}
		
        return new Rectangle(x0, y0, x1 - x0 + 1, y1 - y0 + 1);
    }

	
	/**
	 * Paints the background, 3270-style or console-style.
	 * 
	 * @param gc		Swing graphics context
	 */
	public abstract void paintBackground( Graphics gc );
	
	
	/**
	 * Queries whether the cursor is within the specified rectangle, thereby suggesting no 
	 * need to paint the main background color on it.
	 * 
	 * @param rect	Rectangle to be painted in a partial repaint.
	 * @return			True if the Rectangle definitely contains the cursor.
	 */
	public boolean rectangleIsCursor( Rectangle rect )
	{
	    Rectangle cursorrect = emulator.getCursorRectangle();
	    
	    // Only a small cursor rectangle (under 5 by 3) counts; it must fully contain rect.
	    return cursorrect != null &&
	           cursorrect.width < 5 &&
	           cursorrect.height < 3 &&
	           cursorrect.contains( rect );
	}
	
	
	/**
	 * Paint this panel.
	 */
    public void paintComponent( Graphics gc )
	{
    	// While we're handling a key response or the app is doing EGL stuff, don't draw the screen.
    	
    	if ( ! emulator.isRedrawing() )
    	{
    		// No paint while the emulator is not redrawing. Skipped paints are not replayed here.
    		return;
    	}
    	
	    Graphics2D g2 = (Graphics2D) gc;
        
	    // If a full repaint was requested, just invalidate everything.
	    
	    if ( repaintAll ) {
	    	// The flag is cleared before repaint() so the rescheduled paint does real drawing
	    	// instead of looping.
	    	repaintAll = false;
	        repaint();
	        return;
	    }

		// If no font has been set yet, choose one.
       
		if ( font == null )
		{
		    // font is null initially and after every resize, so the metrics used below are always
		    // current.
		    chooseFont( g2 );		
		}

		// Try to size the form to fit the contents.
		
		resizeFrame();
        
        
        // Outside the normal run mode, render to a single offscreen buffer
        // covering the complete screen and transfer it to the screen at the end.
        
    	if ( ! GenericEmulator.isRunmodeNormal() && displaybuffer == null ) {
    		// The buffer is sized to the component at creation. resizeFrame sets it to null
    		// whenever it changes the size, so a new one is made on the next paint.
    		displaybuffer = new BufferedImage( getWidth(), getHeight(), BufferedImage.TYPE_3BYTE_BGR );
    	}
		
        // Get dirty region to be repainted.
		
        Rectangle bounds = gc.getClipBounds();
        // The clip must be known before clearChangedFlag, because only cells in this region are
        // repainted.
        Rectangle cellbounds = getCellBounds( bounds );
        
        // Mark all cells as clean.
    	
    	emulator.clearChangedFlag();
        
        // Direct drawing to the offscreen buffer outside the normal run mode.
        
        Graphics gcbuf = gc;
    	if ( ! GenericEmulator.isRunmodeNormal() ) 
    	{
    		gcbuf = displaybuffer.getGraphics();
    		// The buffer takes on the screen clip, so only the dirty region of the offscreen image
    		// is redrawn, and the rest keeps its earlier content.
    		gcbuf.setClip( gc.getClip() );
    	}
        
        // Blank out this area of the background.                
        
        paintBackground( gcbuf );
        
        // Now paint the text runs in the dirty cells.
        
		List runs = emulator.getRuns( cellbounds );
		Iterator iter = runs.iterator();
		while ( iter.hasNext() )
		{
			TextRun run = (TextRun) iter.next();
			
	    	paintTextRun( gcbuf, run );
		}
		
		// Grid lines, if enabled.
		
		paintGrid(gcbuf);
		
		// Draw cursor if appropriate.
		
		if ( hascursor && 
			 emulator.isCursorOn() )
		{
		    try
		    {
		        // JavartException from the cursor is not rethrown from paint; it is passed to the
		        // emulator as its fatal error.
		        paintCursor( gcbuf );
		    } catch ( JavartException je ) {
		    	// Hand the fatal error to the emulator.
		    	emulator.setFatalErrorObject( je );
		    }
		}
		
    	// Draw the finished image to the screen outside the normal run mode.
    	
    	if ( ! GenericEmulator.isRunmodeNormal() )
    	{
    		// The whole buffer is copied to the screen at 0,0 after all drawing is done.
    		gc.drawImage( displaybuffer, 0, 0, null );
    	}
	}

	
	/**
	 * Resize the enclosing Swing container as required by available font
	 * size and number of rows and columns to be displayed.
	 * 
	 * @return			True if the window was resized
	 */
	private boolean resizeFrame()
	{
        if ( frame == null ) {
            return false;
        }

        int needwidth = advance * emulator.getCols();
        int needheight = cellheight * emulator.getRows();
        
        // Nothing changes while the component already matches rows and columns times the cell
        // size.
        if ( needwidth == devsize.width && needheight == devsize.height ) {
        	return false;
        }
        
        // Size the component to fit, pack the frame, then clear the preferred size.
        
        devsize = new Dimension( needwidth, needheight );
        // The preferred size is set only for pack to use, then cleared with null, so it does not
        // pin the layout afterwards.
        setPreferredSize( devsize );
        setSize( devsize );

        frame.pack();
        
        setPreferredSize( null );
        
        // Flush the offscreen buffer.
        
		displaybuffer = null;
        
        return true;
	}
	
    
    /**
     * Sets the minimum font size by which to shrink the window if the
     * screen size of the primary device is not large enough to accomodate
     * the preferred font size.
     * 
     * @param fontsize            font size in points
     */
    public void setMinFontsize( int fontsize )
    {
        this.minfontsize = fontsize;
    }
    
    /**
     * Whether rendering order is left to right (true) or right to left (false). 
     */
    public boolean isL2R()
    {
        return true;
    }
    
    
    /**
     * Draws a text cursor in XOR mode.
     */
    protected void paintCursor( Graphics gc )
    		throws JavartException
    {
        // Get the visual cursor position.
        Point vcursor = emulator.getVisualCursorPos();
        boolean l2r = emulator.implicitIsL2R();
 
        gc.setColor( Color.black );
        gc.setXORMode( Color.white );
        
        boolean widecursor = emulator.isWideCursor();
        boolean insertmode = emulator.getInsertMode();

        // An insert-mode cursor is a 2-pixel bar followed by a 3-pixel stepped flag; otherwise the
        // flag is 1 pixel wide.
        int flagwidth = insertmode ? 3 : 1;
        int cursorwidth = widecursor ? 2 * advance : advance;

        int xx = mapx(vcursor.x);
        int yy = mapy(vcursor.y);

        // Leaves room for the flag and a 2-pixel gap. For example, with advance 10, normal mode
        // gives a width of 7.
        cursorwidth -= flagwidth + 2;
        
        if ( insertmode ) {
            cursorwidth = 2;        // Take up less room with an insert mode cursor.
        }
        
        if ( l2r )
        {
            gc.fillRect( xx, yy, cursorwidth, cellheight );
            xx += cursorwidth;
            
            for ( int ii = 0; ii < flagwidth; ii++ )
            {
                // Flag heights fall off from left to right: with flagwidth 3 they are 2, 1, 1.
                int flagheight = ( flagwidth - ii + 1 ) / 2;
                gc.drawLine( xx+ii,yy, xx+ii,yy+flagheight );
            }
        }
        else
        {
            // For right-to-left the bar is placed against the right edge of the cell and the flag
            // grows leftward.
            gc.fillRect( xx + advance - cursorwidth, yy, cursorwidth, cellheight );
            xx += advance - cursorwidth - 1;
            
            for ( int ii = 0; ii < flagwidth; ii++ )
            {
                int flagheight = ( flagwidth - ii + 1 ) / 2;
                gc.drawLine( xx-ii,yy, xx-ii,yy+flagheight );
            }
        }
        
        // XOR mode must be reset so later drawing on the same graphics paints normally.
        gc.setPaintMode();
	}

    /**
     * Tell the component to repaint itself, using the background as appropriate.
     * This does not bother to delimit the area requiring repainting.
     */
    public void repaintAll()
    {
        // Only sets the flag; the next paintComponent that runs makes the full repaint.
        repaintAll = true;
    }
    

    /**
     * Ring a bell.
     */
    public void bell()
    {
        getToolkit().beep();
    }
    

    /**
     * Take care of invalidating the cells within the specified rectangle.
     * 
     * @param area Rectangle to invalidate
     */
    public void invalidateCells( Rectangle area )
    {
        Rectangle devarea = getAreaRectangle( area );
        repaint( devarea );
    }
    
    
    /**
     * Map a rectangle of terminal cells to its on-screen pixel rectangle.
     * 
     * @param area Rectangle of on-screen display cells that have been changed
     * @return the AWT locations of the same rectangle  
     */
    protected Rectangle getAreaRectangle( Rectangle area )
    {
        // area holds cells (x is the column, y the row); mapx and mapy give the pixel origin of
        // its first cell.
        return new Rectangle( mapx(area.x), mapy(area.y), area.width * advance, area.height * cellheight );
    }
    
    
    /**
     * Turn the cursor display thread on.
     */
    public void turnCursorOn()
    {
    	setCursorThreadOnOff( true );
    }
    
    
    /**
     * Turn the cursor display thread off.
     */
	public void turnCursorOff()
    {
	    setCursorThreadOnOff( false );
    }
    
    
    /**
     * Hook for turning the cursor thread on or off; does nothing here.
     * @param onoff
     */
    public void setCursorThreadOnOff( boolean onoff )
    {
        Utility.USED( onoff );
    }
    
    
    /**
     * Returns the on-screen rectangle in which the specified text run is painted.
     */
    public Rectangle getTextRunBounds( TextRun run )
    {
        return new Rectangle( mapx( run.getCol() ), mapy( run.getRow() ), advance * run.getWidth(), cellheight );
    }


	/**
	 * Get a reference to the underlying offscreen image, synchronously.
	 * 
	 */
	public synchronized BufferedImage getDisplayImage()
	{
		return displaybuffer;
	}

}
