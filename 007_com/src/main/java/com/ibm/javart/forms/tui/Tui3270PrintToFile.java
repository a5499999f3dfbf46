package com.ibm.javart.forms.tui;

import com.ibm.javart.JavartException;
import com.ibm.javart.forms.common.TextRun;
import com.ibm.javart.forms.common.Utility;
import com.ibm.javart.util.JavartUtil;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;

import javax.swing.JFileChooser;

/**
 * Shows the user a file save dialog and then writes the output to the specified location
 *
 */
public class Tui3270PrintToFile {
	private String					filename = null;
	private Tui3270PrintJob				printjob = null;
	private boolean	append 	= false;

	
	public Tui3270PrintToFile(Tui3270PrintJob printjob, String filename, boolean append)
	{
		this.filename 		= filename;
		this.printjob 		= printjob;
		this.append 		= append;
	}
	
	
	/**
	 * If no file name was given, it shows a FileDialog for the user to specify an output file.  They can select a file that already exists.
	 * Then it enumerates the printed emulator's pages and writes the form to the file.
	 * @throws JavartException
	 */
	public void perform() throws JavartException
	{
		try {
			// With no file name, the user is asked for one. Cancel writes nothing; any other
			// result, or a failed path lookup, leaves filename null and FileWriter then fails.
			if (this.filename == null || this.filename.length() == 0)
			{
				
				String prompt = JavartUtil.errorMessage(Utility.getApp(), "EGL1457I", new Object[]{ printjob.getName() });
				JFileChooser chooser = new JFileChooser();
				chooser.setDialogTitle(prompt);
				int value = chooser.showSaveDialog(null);
				if (value == JFileChooser.CANCEL_OPTION)
					return;
				else
					if (value == JFileChooser.APPROVE_OPTION)
					{
						try {
							filename = chooser.getSelectedFile().getCanonicalPath();
						} catch (IOException e) {
						}
					}
			}
			
			Tui3270PrintEmulator		emulator;
			int currentpage;
			
			emulator = (Tui3270PrintEmulator)this.printjob.getEmulator();
			
			// The current page is saved and restored at the end, so writing does not move a
			// preview that is open.
			currentpage = emulator.getCurrentPageNumber();
			emulator.materializePages();
			
			// With append true, text goes onto the end of an existing file; otherwise the file is
			// replaced.
			FileWriter fw = new FileWriter(filename, append);
			PrintWriter pw = new PrintWriter(new BufferedWriter(fw));
			for (int i = 1 ; i <= emulator.getNumPages() ; i++)
			{
				emulator.setCurrentPage(i);
				
				int row = 1;
				int col = 1;
				
				Iterator itr = emulator.getRuns().iterator();
				while (itr.hasNext())
				{
					TextRun run = (TextRun)itr.next();
					// newlines as necessary
					while (row < run.row)
					{
						pw.println();
						row++;
						col = 1;
					}
					
					// write out blanks if necessary to pad the column
					while (col < run.col)
					{
						pw.print(" ");
						col++;
					}
					
					// only runs with visible text are written
					String val = run.getVisualText();
					// Blank runs are skipped and col is not advanced, so the next run's padding
					// fills the gap with spaces.
					if (val != null && val.trim().length() > 0)
					{
						pw.print(run.getVisualText());
						col += run.numcells;
					}
				}
				
				// Each page ends with a form feed and a line break.
				pw.println("\f");
			}
			
			if (this.printjob.addFormfeed())
				pw.println("\f");
			pw.close();
			if (pw.checkError())
				throw new IOException(filename);
			
			emulator.setCurrentPage(currentpage);
		}
		catch (Exception ex)
		{
			Utility.shutdown("EGL1415E", new Object[]{ JavartUtil.errorMessage(Utility.getApp(), "EGL1458I", null) });			
		}
	}
	
}
