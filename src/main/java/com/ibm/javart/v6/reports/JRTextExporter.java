package com.ibm.javart.v6.reports;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Vector;

import net.sf.jasperreports.engine.JRAbstractExporter;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.util.JRLoader;

/**
 * NOTE: This class is used in generating text reports.
 */
public class JRTextExporter extends JRAbstractExporter {

	static class TextPage {
		
        static final String NEWLINE = System.getProperty("line.separator");
        static final char FORM_FEED = 12;
        static final char SPACE = 32;

        Vector textLines = new Vector(0);

		public TextPage() {
		}

		public void placeText(
			int column,
			int line,
			String text,
			int width,
			byte alignment) {
				
			// Grows the vector with null slots so that lines never written come out as blank lines
			// in toString().
			if (textLines.size() <= line) {
				textLines.setSize(line + 1);
			}
			
			StringBuffer sb = (StringBuffer) textLines.get(line);
			if (sb == null) {
				sb = new StringBuffer(80);
				textLines.set(line, sb);
			}
			// Pads the line through the end of the field so every replace index below is in range.
			// Text longer than the width can still run past the field or start before the column
			// for right and center alignment. Center placement puts the odd leftover space on the
			// right: for example, width 10 and text length 3 give startIndex column+3.
			spacePadToLength(sb, column + width);

			//handle text alignment
			if (alignment == 1 /*TEXT_H_ALIGN_LEFT*/) {
				sb.replace(column, column + text.length(), text);
			} else if (alignment == 3 /*TEXT_H_ALIGN_RIGHT*/) {
				sb.replace(Math.max(0, column + (width - text.length())), Math.max(column + width, text.length()), text);
			} else {
				int startIndex = Math.max(0, column + (width - text.length()) / 2);
				int endIndex = startIndex + text.length();
				sb.replace(startIndex, endIndex, text);
			}
		}
		
		public String toString() {
			StringBuffer page = new StringBuffer(textLines.size() * 80);
			StringBuffer lineBuff = new StringBuffer(0);
			
			for (int line = 0; line < textLines.size(); line++) {
				StringBuffer sb = (StringBuffer) textLines.get(line);
				if (sb != null) {
					// Rebuilds each line from a cleared buffer. A null (unused) line appends
					// nothing, so only the newline is written for it.
					spacePadToLength(lineBuff, sb.length());
					lineBuff.replace(0, sb.length(), sb.toString());
				}
				
				page.append(lineBuff);
				lineBuff.setLength(0);
				page.append(NEWLINE);
			}
			
			// Every page ends in a form feed, including the last one.
			page.append(FORM_FEED);
			return page.toString();
		}
		
		/**
		 * Pad the string with spaces to make it the requested length.
		 * 
		 * @param sb the StringBuffer to pad
		 * @param length the minimum length
		 */
		void spacePadToLength(StringBuffer sb, int length) {
			if (sb.length() >= length)
				return;
			
			char[] c = new char[length - sb.length()];
			Arrays.fill(c, SPACE);
			sb.append(c);
			c = null;
		}

	}
		
	public class RowPos implements Comparable
	{
		private int basePos;
		private int extentPos;		
		private int effectiveRow;
		
		public RowPos( int basePos, int extentPos, int effectiveRow )
		{
			this.basePos = basePos;
			this.extentPos = extentPos;
			this.effectiveRow = effectiveRow;
		}
		
		public int getBasePos() { return basePos; }
		public void setBasePos( int pos ) { basePos = pos; }
		
		public int getExtentPos() { return extentPos; }
		public void setExtentPos( int pos ) { extentPos = pos; }
		
		public int getEffectiveRow() { return effectiveRow; }
		public void setEffectiveRow( int pos ) { effectiveRow = pos; }
		
		public boolean overlaps( int basePos, int extentPos )
		{
			boolean retval = false;
			
			// simple comparison if positions are similar 
			if ( basePos == this.basePos )
			{
				return true;
			}
			
			// if basePos is less than beginning of current range then it is before
			// this range since List is sorted by basePos value.
			if ( basePos < this.basePos )
			{
				return false;
			}
			
			// in this position, basePos is >= current range basePos,
			// if basePos is >= this extent then it is past this range
			if ( basePos >= this.extentPos )
			{
				return false;
			}
			
			// check to see if incoming range is inside of current range
			if ( basePos > this.basePos && extentPos < this.extentPos )
			{
				return true;
			}
	
			// check to see if incoming range overlaps by more than
			// it extends past the current range
			if ( basePos > this.basePos && basePos < this.extentPos )
			{
				// Counts as overlapping only when more of the incoming range lies inside this
				// range than past its end. For example, this range is [0,10) and the incoming one
				// is [6,20): the overlap is 4 and the leftover is 10, so the result is false.
				int overlap = (this.extentPos - basePos);
				int leftover = extentPos - this.extentPos;
				if ( overlap > leftover )
				{
					retval = true;
				}
			}
			
			return retval;
		}
		
		public int compareTo(Object anotherRowPos) throws ClassCastException
		{
			if ( !(anotherRowPos instanceof RowPos) )
			{
				throw new ClassCastException( "A RowPos object expected." );
			}
			
			int anotherBasePos = ((RowPos) anotherRowPos).getBasePos();
			
			// Plain subtraction. Base positions are page Y coordinates, so the difference stays
			// well within int range.
			return ( this.basePos - anotherBasePos );
		}
		
	}

	public static class RowPosList extends ArrayList
	{
		private final JRTextExporter exporter;
		
		public RowPosList( JRTextExporter exporter )
		{
			this.exporter = exporter;
		}
		
		public int containsBasePos( int basePos )
			throws ClassCastException
		{
			// Returns the index of the first entry with this exact base position, or -1. It is a
			// linear scan, not a range match.
			int retPos = -1;
			
			int pos = 0;
			Object test;
			ListIterator it = listIterator();
			while ( it.hasNext() )
			{
				test = it.next();
				
				if ( test instanceof RowPos == false )
				{
					throw new ClassCastException( "A RowPos object expected." );
				}
				
				RowPos rowPos = (RowPos) test;
				
				if ( rowPos.getBasePos() == basePos )
				{
					retPos = pos;
					break;
				}
				pos++;
			}
				
			return retPos;
		}
		
		public void resetAllEffectiveRowPos( int startingIndex, int startValue )
			throws ClassCastException
		{
	   		// Renumbers from startingIndex to the end of the list with consecutive values starting
	   		// at startValue. An index at or past the size does nothing.
	   		int counter = startValue;
			
			if ( startingIndex < size() )
			{
				Object test = get( startingIndex );
				
				if ( test instanceof RowPos == false )
				{
					throw new ClassCastException( "A RowPos object expected." );
				}
				
				RowPos rowPos = (RowPos) test;
				
				rowPos.setEffectiveRow( startValue );
				counter++;
				
				ListIterator it = listIterator(startingIndex + 1 );
				while( it.hasNext() )
				{
					RowPos pos = (RowPos) it.next();
					pos.setEffectiveRow( counter );
					counter++;
				}
			}
		}
	}

    /**
     * Creates the text file from an already existing Jasper report file.
     * 
     * @param sourceFileName filename of the report
     * @param destFileName name of the txt file to be generated.
     * @throws JRException
     */
    public void exportReportToTextFile(String sourceFileName, String destFileName) throws JRException
    {
        new File(sourceFileName);

        JasperPrint jasperPrint = (JasperPrint)JRLoader.loadObject(sourceFileName);
        
        
        setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
        setParameter(JRExporterParameter.OUTPUT_FILE_NAME, destFileName);

        exportReport();
    }

	public void exportReport() throws JRException {
		String outFileName = null;
		PrintStream outStream = null;
		JasperPrint print = null;
		RowPosList lineToRowMapping = new RowPosList( this );

		try {
			// get the output
			outFileName =
				(String) getParameter(JRExporterParameter.OUTPUT_FILE_NAME);
			
			// An output stream given by the caller takes priority over the file name. Either
			// stream is closed in the finally block.
			if( getParameter(JRExporterParameter.OUTPUT_STREAM) == null ) 
			    outStream = new PrintStream(new BufferedOutputStream(new FileOutputStream(outFileName)) );
			else outStream = new PrintStream( (OutputStream) getParameter(JRExporterParameter.OUTPUT_STREAM) );
			
			// loop through report pages
			print = (JasperPrint) getParameter(JRExporterParameter.JASPER_PRINT);

			Iterator itPages = print.getPages().iterator();
			while (itPages.hasNext()) {
				JRPrintPage page = (JRPrintPage) itPages.next();
				
				float scaleX = calcPixelToTextMapping( print, page, lineToRowMapping );
				
				// build text page in memory
				TextPage outputPage = new TextPage();
				
				Iterator itElements = page.getElements().iterator();
				while (itElements.hasNext()) {
					JRPrintElement element = (JRPrintElement) itElements.next();
					if (element instanceof JRPrintText) {
						JRPrintText printText = (JRPrintText) element;
						int x = printText.getX();
						// Truncating division maps pixel X onto a character column. For example, X
						// 96 with a scale of 8 gives column 12.
						int column = (int) (x / scaleX);
						
						int y = printText.getY();
						int row = calcRow( y, lineToRowMapping );
						
						int width = (int) (printText.getWidth() / scaleX);
						outputPage.placeText( column, row, printText.getText() == null ? "" : printText.getText(), width, printText.getTextAlignment() );
					}
				}
				
				// write the page to the output
				outStream.print( outputPage.toString() );
			}
		} catch (IOException e) {
			throw new JRException(e);
		} finally {
			try {
				if (outStream != null)
					outStream.close();
			} catch (Exception e) {
				// do nothing
			}
		}
	}
	
	private int calcRow( int yPos, RowPosList lineToRowMapping )
	{
		int row = 0;
		// Any Y without an entry falls back to row 0. Every text element's Y is registered by
		// calcPixelToTextMapping beforehand.
		int pos = lineToRowMapping.containsBasePos( yPos );
		if ( pos >= 0 )
		{
			row = ((RowPos)lineToRowMapping.get(pos)).getEffectiveRow();
		}
		
		return row;
	}
	
	private float calcPixelToTextMapping( JasperPrint print, JRPrintPage page, RowPosList lineToRowMapping )
	{
		int smallestCharWidth = print.getPageWidth();
		float smallestTextHeight = (float) print.getPageHeight();
	
		// The mapping is rebuilt for every page, so row numbers never carry over between pages.
		lineToRowMapping.clear();

		// first pass to find smallest pixel value
		Iterator itElements = page.getElements().iterator();
		while (itElements.hasNext()) {
			JRPrintElement element = (JRPrintElement) itElements.next();
			if (element instanceof JRPrintText) {
				JRPrintText text = (JRPrintText) element;
				
				int basePos = text.getY();
				int pos = lineToRowMapping.containsBasePos( basePos );
				if ( pos < 0 )
				{
					// Only the first element at a given Y defines the row's extent. Later elements
					// with the same Y but a different height are ignored.
					int extent = basePos + text.getHeight();
					lineToRowMapping.add( new RowPos( basePos, extent, 0) );
				}
				
				int w = text.getWidth();
				int textw = text.getText() == null ? 0 : text.getText().trim().length();

				int sizePerChar;
				if (textw == 0) {
					sizePerChar = 0;
				} else {
					// Integer division, so 50 pixels for 6 characters gives 8. Text that is empty
					// after trimming is skipped so it cannot set the width.
					sizePerChar = w / textw;
				}

				if (sizePerChar != 0 && sizePerChar < smallestCharWidth) {
					smallestCharWidth = sizePerChar;
				}
				
				float h = text.getTextHeight();
				if ( h != 0 && h < smallestTextHeight )
				{
					smallestTextHeight = h;
				}
			}
		}

		// do some sorting to get comparing positions in order
		Collections.sort( lineToRowMapping );
		
		// second pass to compare for overlapping ranges
		lineToRowMapping.resetAllEffectiveRowPos( 0, 0 );
		
		if ( lineToRowMapping.size() > 1 )
		{
			RowPos prevPos = (RowPos) lineToRowMapping.get( 0 );
			
			// skip the first entry, it is the starting previous position
			ListIterator it = lineToRowMapping.listIterator();
			it.next();
			while ( it.hasNext() )
			{
				RowPos nextPos = (RowPos) it.next();
				
				// incoming will mostly have 0 effective rows
				// just bump those that are overlapping
				if ( prevPos.overlaps( nextPos.getBasePos(), nextPos.getExtentPos() ) == true )
				{
					nextPos.setEffectiveRow( prevPos.getEffectiveRow() );
										
					// adjust all remaining elements in list starting at current BasePos to insure no overlapping text rows
					int cur = lineToRowMapping.indexOf( nextPos );
					lineToRowMapping.resetAllEffectiveRowPos( cur+1, nextPos.getEffectiveRow()+1 );
				}
				else
				{
					prevPos = nextPos;
				}
			}
		}
		
		// The result is the smallest per-character width in pixels, and it is used as the
		// pixel-to-column divisor. If no text element yields a non-zero width, it stays at the
		// page width. A zero page width would make column division yield Infinity or NaN.
		return smallestCharWidth;
	}
	
}
