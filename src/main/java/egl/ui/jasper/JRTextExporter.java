package egl.ui.jasper;

import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Writer;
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
 * This is an exporter for JasperPrint that writes the text elements
 * of each page as plain text, placed according to their position.
 */
public class JRTextExporter extends JRAbstractExporter {
	private Program inputApp;

	/**
	 * An object that holds each line of text of one page.
	 * When a new page is encountered, a new textPage object is created.
	 */
	static class TextPage {
		private Program inputApp;

		/** Constant for the form feed character. */
		final static char FORM_FEED = '\f';
		/** Constant for the space character. */
		final static char SPACE = ' ';

		/** Vector lines of text, a StringBuffer object per line */
		Vector textLines = new Vector(0);

		/**
		 * Constructor
		 */
		public TextPage(Program inputApp) {
			this.inputApp = inputApp;
		}

		/**
		 * When placing text at at line, the text is aligned in a field.
		 * The field is defined by the pos and length values.  Based on
		 * the textAlignment, the text is aligned in that field.
		 * 
		 * @param pos      The start position as text file position / column.
		 * @param line     The line where to insert the text line.
		 * @param text     The text string to insert into the line.
		 * @param length   The length of the field where the text is placed.
		 * @param textAlignment  The text alignment: 1 left, 3 right, otherwise centered.
		 */
		public void placeText(int  pos,
				int line,
				String text,
				int length,
				byte textAlignment) {
			// If the line value is greater than the current number of
			// entries into the Vector, add more entries.
			if (textLines.size() <= line) {
				// The Vector is grown with null entries, so lines that never receive text stay
				// null until toString pads them.
				textLines.setSize(line + 1);
			}

			// If there is no StringBuffer in the indicated line, create one.
			StringBuffer bufferForLine = (StringBuffer)textLines.get(line);
			if (bufferForLine == null) {
				bufferForLine = new StringBuffer(80);
				textLines.set(line, bufferForLine);
			}

			// Make sure the StringBuffer is long enough to place the text.
			spacePadToLength(bufferForLine, pos + length);

			// Use the text alignment to place the text in target positions.
			if (textAlignment == 1)
			{   // Place the text at the left (starting) edge of the field.
				bufferForLine.replace(pos, pos + text.length(), text);
			}
			else if (textAlignment == 3)
			{   // ...at the right side of the field.
				// Right alignment puts the text's last character at pos + length - 1; for text
				// longer than the field, the start falls before pos.
				bufferForLine.replace(Math.max(0, pos + (length - text.length())),
						Math.max(pos + length, text.length()),
						text);
			}
			else
			{   // ... centered in the field.
				// Centering uses integer division; length 10 with text of length 3 starts at pos +
				// 3, leaving 3 spaces before and 4 after.
				int start = Math.max(0, pos + (length - text.length()) / 2);
				bufferForLine.replace(start, start + text.length(), text);
			}
		}

		/**
		 * Converts the TextPage object into a String containing all
		 * of the text lines for this page based on the vector.
		 */
		public String toString() {
			// Create a buffer to place the text in.
			StringBuffer pageText =
					new StringBuffer(textLines.size() * 80);

			// Copy text lines into a single StringBuffer.
			StringBuffer spacePad = new StringBuffer(0);
			for (int lineEntry = 0;
			lineEntry < textLines.size();
			lineEntry++) {
				// On each line, get the StringBuffer object.
				StringBuffer bufferForTextLine =
						(StringBuffer)textLines.get(lineEntry);
				// If there is no StringBuffer, the textLines do not contain
				// text for that line.
				if (bufferForTextLine != null) {
					// Make sure the spacePad StringBuffer is at least as long
					// as the current line, then copy the textLine buffer into
					// the padding buffer.
					spacePadToLength(spacePad, bufferForTextLine.length());
					// The spacePad buffer is reused across lines and reset after each one, so a
					// null line produces an empty line of output.
					spacePad.replace(0,
							bufferForTextLine.length(),
							bufferForTextLine.toString());
				}

				// Create the string buffer output line by appending the
				// latest padded text line and a line break.  The lines added
				// by this statement reset the spacePad buffer for reuse.
				pageText.append(spacePad);
				spacePad.setLength(0);
				pageText.append(JavartUtil.LINE_SEPARATOR);
			}
			// Add a form feed after the page unless the
			// vgj.textReport.formFeed property is "no".
			try {
				// The form feed is added by default and on any property value except "no" (in any
				// case); an exception leaves it out.
				if (!inputApp.egl__core__SysLib.getProperty(
						inputApp,
						"vgj.textReport.formFeed").
						getValue().equalsIgnoreCase("no")) {
					pageText.append(FORM_FEED);
				}
			}
			catch (JavartException err) {
				// Ignored; no form feed is added.
			}


			// Return the string buffer.
			return pageText.toString();
		}

		/**
		 * Checks the current size of the StringBuffer and if it is too
		 * short, place spaces in the buffer up to the indicated length.
		 *
		 * @param lineText  The StringBuffer in which (text) characters
		 *                  are appended.
		 * @param spaceEndPos The target length for the buffer.
		 */
		void
		spacePadToLength(StringBuffer lineText,
				int spaceEndPos) {
			// if there are already enough spaces, nothing to do.
			if (lineText.length() >= spaceEndPos) {
				// Padding never shortens a buffer, so text already placed beyond spaceEndPos is
				// kept.
				return;
			}
			// Create an array of spaces large enough to fill the indicated
			// end position, and add them to the end of the buffer.
			char[] extentSpaces =
					new char[spaceEndPos - lineText.length()];
			Arrays.fill(extentSpaces, SPACE);
			lineText.append(extentSpaces);
			extentSpaces = null;
		}
	}

	/**
	 * This inner class holds the vertical position of a text element
	 * on the page. The basePos and extentPos are the top and bottom of
	 * the element; the effective row is the calculated line in the
	 * output text, resolved after all text elements have been processed.
	 */
	public class RowPos implements Comparable
	{
		/** basePos indicates the top of the JRPrintText element. */
		private int basePos;
		/** extentPos indicates the bottom of the JRPrintText element. */
		private int extentPos;
		/** The effective row in the text output. */
		private int effectiveRow;

		/**
		 * Constructor.
		 */
		public RowPos(int basePos, int extentPos, int effectiveRow)
		{
			this.basePos = basePos;
			this.extentPos = extentPos;
			this.effectiveRow = effectiveRow;
		}

		/** Getter method */
		public int getBasePos() {return basePos;}
		/** Setter method */
		public void setBasePos(int i) {basePos = i;}

		/** Getter method */
		public int getExtentPos() {return extentPos;}
		/** Setter method */
		public void setExtentPos(int i) {extentPos = i;}

		/** Getter method */
		public int getEffectiveRow() {return effectiveRow;}
		/** Setter method */
		public void setEffectiveRow(int i) {effectiveRow = i;}

		/**
		 * Used to discover when two (top /bottom) span the same areas.
		 */
		public boolean overlaps (int altTopPos, int altBottomPos)
		{
			// If the objects don't span any area within each other,
			// report there is no overlap.
			if (altTopPos == basePos) return true;
			if (altTopPos < basePos) return false;
			if (altTopPos >= extentPos) return false;

			// If current object is included in the other object, report.
			if (altTopPos > basePos && altBottomPos < extentPos) return true;

			// If the point of intersection is closer to the top of the
			// object than the bottom, consider this object to overlap
			// the other.
			boolean result = false;
			// A partial overlap counts only when more of it lies inside this row than below it;
			// for example, base 0, extent 10, other 8 to 20 gives 2 against 10, so no overlap.
			if (altTopPos > basePos && altTopPos < extentPos)
			{
				if ((extentPos - altTopPos) >
				(altBottomPos - extentPos))
				{
					result = true;
				}
			}
			return result;
		}

		/**
		 *implementing Comparable interface.
		 */
		public int compareTo(Object obj) throws ClassCastException
		{
			// Test for the right data type.
			if (!(obj instanceof RowPos))
			{
				throw new ClassCastException("A RowPos object expected.");
			}

			// Compare based on top bases of the containers.
			int comparePos = ((RowPos)obj).getBasePos();
			// Ordering is by top position alone, by subtraction, which is ascending for pixel
			// coordinates.
			return basePos - comparePos;
		}
	}

	/**
	 * This inner class holds a list of rows for a page to keep
	 * track of the layout data.
	 */
	public static class RowPosList extends ArrayList
	{
		private static final long serialVersionUID = 70L;
		final JRTextExporter owner;
		/**
		 * Constructor
		 */
		public RowPosList(JRTextExporter owner)
		{
			super();
			this.owner = owner;
		}

		/**
		 * containsBasePos returns the index of the entry in the list
		 * that contains the basePos value.
		 */
		public int containsBasePos(int basePos)
		throws ClassCastException
		{
			int foundIndex = -1;

			// Compare against every object in the list until found match.
			int index = 0;
			ListIterator rowLister = listIterator();
			while (rowLister.hasNext()) {
				Object object = rowLister.next();
				if (!(object instanceof RowPos)) {
					throw new ClassCastException("A RowPos object expected.");
				}
				// Only an exact top match counts; returns the first matching index or -1.
				if (((RowPos)object).getBasePos() == basePos) {
					foundIndex = index;
					break;
				}
				index++;
			}
			// Return the index of the item or -1 for no match.
			return foundIndex;
		}


		/**
		 * After the RowPos object has been placed in the list and sorted,
		 * the effective rows can be calculated starting from the first row.
		 * The first row is set, then each entry after that entry is set
		 * as sequential row values.
		 *
		 * @param firstSortIndex  From 0 to size -1
		 * @param row             the first row number to assign.
		 */
		public void
		resetAllEffectiveRowPos(int firstSortIndex, int row)
		throws ClassCastException
		{
			int linePos = row;
			if (firstSortIndex < size())
			{
				// set the first item in the list with the row value.
				Object rowObject = get(firstSortIndex);
				// Make sure the object is valid for the list.
				if (!(rowObject instanceof RowPos)) {
					throw new ClassCastException("A RowPos object expected.");
				}
				((RowPos)rowObject).setEffectiveRow(linePos++);

				// Reset all of the entries after that index.
				ListIterator rowEntry =
						listIterator(firstSortIndex + 1);
				while (rowEntry.hasNext())
				{
					((RowPos)rowEntry.next()).setEffectiveRow(linePos++);
				}
			}
		}
	}

	/**
	 * Constructor
	 */
	public JRTextExporter(Program inputApp) {
		this.inputApp = inputApp;
	}
	
	/**
	 * Loads a JasperPrint file and exports it to a text file.
	 */
	public void exportReportToTextFile(String jasperPrintFileName, String outputFileName) throws JRException
	{   
		JasperPrint printObject =
				(JasperPrint)JRLoader.loadObject(jasperPrintFileName);	
		setParameter(JRExporterParameter.JASPER_PRINT, printObject);
		setParameter(JRExporterParameter.OUTPUT_FILE_NAME, outputFileName);
		exportReport();	 
	}

	/**
	 * @see net.sf.jasperreports.engine.JRAbstractExporter#exportReport()
	 */
	public void exportReport() throws JRException
	{
		File outputFile = null;
		PrintStream printStream = null;
		Writer writer = null;

		/*
		 * Holds an object that collects the positions for the text layout.
		 */
		RowPosList rowPosList = new RowPosList(this);

		try {
			/* Open the output stream, or the output file if no stream is given. */
			String outputFileName =
					(String) getParameter(JRExporterParameter.OUTPUT_FILE_NAME);
			// A supplied output stream takes precedence over the file name, and both are closed in
			// the finally block.
			if(getParameter(JRExporterParameter.OUTPUT_STREAM) == null)
			{
				printStream = new PrintStream(
					new BufferedOutputStream(
							new FileOutputStream(outputFileName)));
			}
			else
			{
				printStream = new PrintStream(
					(OutputStream) getParameter(JRExporterParameter.OUTPUT_STREAM));			
			}

			// Print each page from the Jasper object.
			JasperPrint jasperPrint =
					(JasperPrint)getParameter(JRExporterParameter.JASPER_PRINT);
			Iterator pageIter = jasperPrint.getPages().iterator();
			while (pageIter.hasNext())
			{
				JRPrintPage page = (JRPrintPage)pageIter.next();
				// The row list is rebuilt for each page, so it has to be computed before this
				// page's elements are placed.
				float mapScale =
						calcPixelToTextMapping(jasperPrint, page, rowPosList);

				// Create string buffers for each page in the document.
				// The vector is where the text is collected for later conversion
				// into a string or page / line conversions.
				TextPage outputPage =
						new TextPage(inputApp);

				// Iterate over each line of text on the page.
				Iterator elemIter = page.getElements().iterator();
				while (elemIter.hasNext())
				{
					// Only export the text objects to the text output...
					// the graphic elements in the overlay, are ignored.
					JRPrintElement element =
							(JRPrintElement)elemIter.next();
					if (element instanceof JRPrintText)
					{
						// Get the text object to export.
						JRPrintText element_text =
								(JRPrintText)element;

						// Get the pos and length for placing the text.
						int placePos =
								(int) (element_text.getX() / mapScale);
						// The line comes from the resolved row of the element's exact top, and
						// defaults to 0 if the top is not found.
						int placeLine = calcRow(element_text.getY(), rowPosList);
						int placeLength =
								(int) (element_text.getWidth() / mapScale);

						/* Place the text into the page.*/
						outputPage.placeText(placePos,
								placeLine,
								element_text.getText() == null ? "" : element_text.getText(),
								placeLength,
								element_text.getTextAlignment());

					}
				}

				// At the end of the page, write the page to the output.
				String txt = outputPage.toString();
				printStream.print(txt);
			}
		}
		catch (IOException err)
		{
			// Throw a JRException for all reported exceptions.
			throw new JRException(err);
		}
		finally
		{
			// Make sure to clean up.
			try
			{
				if (printStream != null)
				{
					printStream.close();
				}
			}
			catch (Exception err)
			{}
		}
	}

	/**
	 * Returns the effective row for the given top position,
	 * or 0 if the position is not in the list.
	 */
	private int calcRow(int base, RowPosList rowPosList) {
		int linePos = 0;
		int idx = rowPosList.containsBasePos(base);
		if (idx >= 0) {
			linePos = ((RowPos)rowPosList.get(idx)).getEffectiveRow();
		}

		return linePos;
	}

	/**
	 * Calculate the mapping between a pixel-based object (Jasper)
	 * and a character-based object.
	 *
	 * @param jasperPrint  The container that has the report to output.
	 * @param page         The page that has text to analyze.
	 * @param rowPosList   Filled with the row positions of the page.
	 *
	 * @return             The scale between pixels and characters
	 */
	private float calcPixelToTextMapping(JasperPrint jasperPrint,
			JRPrintPage page,
			RowPosList rowPosList)
	{
		// Initial values for calculation: very large to very small numbers
		int minCharPixelWidth = jasperPrint.getPageWidth();
		float minLinePixelHeight = jasperPrint.getPageHeight();

		rowPosList.clear();
		Iterator elemIter = page.getElements().iterator();

		// Iterate over each text element on the page to calculate scale
		while (elemIter.hasNext())
		{
			// Only export the text objects to the text output.
			JRPrintElement element = (JRPrintElement)elemIter.next();
			if (element instanceof JRPrintText)
			{
				// Get the text object to export.
				JRPrintText element_text = (JRPrintText)element;

				/*
				 * If this base position is already on the list, don't add.
				 */
				int idx = rowPosList.containsBasePos(element_text.getY());
				if (idx < 0)
				{
					// no this specific base position in any objects
					int bottomPos = element_text.getY() + element_text.getHeight();
					rowPosList.add(new RowPos(element_text.getY(), bottomPos, 0));
				}

				// Start from the pixel width of the element.
				int fixCharPixelWidth = element_text.getWidth();

				// Characters are counted after trimming, so a blank element does not affect the
				// minimum width.
				int numOfTxtChar = element_text.getText() == null ? 0 : element_text.getText().trim().length();
				if(numOfTxtChar == 0){
					fixCharPixelWidth = 0;
				}
				else{
					// Calculate the constant character widths.
					fixCharPixelWidth = fixCharPixelWidth / numOfTxtChar;
				}

				// Compare the width of this character with the currently recorded
				// minimum width.  Update the width to this width if it's smaller.
				if (fixCharPixelWidth != 0 && fixCharPixelWidth < minCharPixelWidth) {
					minCharPixelWidth = fixCharPixelWidth;
				}

				// Compare the height of this character with the currently
				// recorded minimum height.  Update the height to this height
				// if it's smaller.
				float charHeight = element_text.getTextHeight();
				if (charHeight != 0 && charHeight < minLinePixelHeight) {
					minLinePixelHeight = charHeight;
				}
			}
		}

		/*
		 * POST-PROCESSING: Sort and resolve overlaps to set line positions.
		 */
		Collections.sort(rowPosList);
		// Sorting first puts the rows in top order, then numbers them 0, 1, 2 and so on before
		// overlaps are merged.
		rowPosList.resetAllEffectiveRowPos(0, 0);

		// If there at least 2 objects on the list,
		// work through the list and resolve the items that overlap.
		if (rowPosList.size() > 1)
		{
			// Start with the first object in the list.
			RowPos priorRowPos = (RowPos)rowPosList.get(0);

			// Skip past the first item, then test all others...
			ListIterator rowPosIter = rowPosList.listIterator();
			rowPosIter.next();
			while (rowPosIter.hasNext())
			{
				// Get the next object and compare to the prior object
				RowPos currRowPos = (RowPos)rowPosIter.next();
				// An overlapping row takes the prior row's number, and every following row is
				// renumbered one after it. priorRowPos is not advanced, so several rows can
				// collapse onto one line.
				if (priorRowPos.overlaps(currRowPos.getBasePos(),
						currRowPos.getExtentPos()))
				{
					// If the current and prior objects overlap:
					//	put the current object on the prior object's row
					currRowPos.setEffectiveRow(priorRowPos.getEffectiveRow());
					//	reset all of the rows after that point in the List
					rowPosList.resetAllEffectiveRowPos(rowPosList.indexOf(currRowPos) + 1,
							currRowPos.getEffectiveRow() + 1);
				}
				else
				{
					// If the current objects don't overlap, start over
					// based on the current object as the "prior".
					priorRowPos = currRowPos;
				}

			}
		}



		// Return the pixel to character conversion factor.
		return minCharPixelWidth;
	}
}
