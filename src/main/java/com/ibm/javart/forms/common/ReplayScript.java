/*
 * Replays an automation script on its own thread, feeding keystrokes and commands to an emulator
 * handler. The constructor opens "automation.script" in the scenario directory. run reads the
 * script line by line and decodes plain characters and backslash escapes into keys, pauses, cell
 * clicks and snapshot commands. In re-record mode a snapshot command rewrites the reference files;
 * otherwise compareSnapshot checks the current display against a saved properties file. A shutdown
 * hook shares the reader and logs an error if the JVM exits while unread script lines remain.
 */
package com.ibm.javart.forms.common;

import com.ibm.egl.icu.util.StringTokenizer;
import com.ibm.javart.JavartException;
import com.ibm.javart.util.JavartUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

public class ReplayScript extends Thread 
{
	private GenericEmulator handler;
	private BufferedReader reader;
	
	//--------------------------------------------------------------
	public ReplayScript(GenericEmulator handler) throws JavartException
	{
		this.handler = handler;

		String filename = null;
		File file = new File(GenericEmulator.getScenarioDir(),
							 "automation.script");
		try {
			filename = file.getCanonicalPath();
		}
		catch (IOException e) {
			// A failure to resolve the path and a failure to open the file both end in
			// Utility.shutdown with EGL1269E.
			Utility.shutdown("EGL1269E", new Object[] {file.getName()});
		}

		try {
			reader = new BufferedReader(new FileReader(file));
		}
		catch (FileNotFoundException e) {
			Utility.shutdown("EGL1269E", new Object[] {filename});
		}
	}

	//--------------------------------------------------------------
	public void run() 
	{
		// add shutdown hook to detect early exit
		Thread shutdownhook = new Thread() {
			public void run() {
				// The hook treats a ready reader that still yields a line as proof the script was
				// not finished; run removes the hook at end of file, so a normal finish logs
				// nothing.
				if (reader != null) {
					try {
						if (reader.ready()) {
							String s = reader.readLine();
							if (s != null) {
								Utility.logmsg(
									"FATAL ERROR:  Failed to read and process entire automation.script file!");
							}
						}
					}
					catch (IOException e)  {
						Utility.logmsg(
							"FATAL ERROR in ReplayScript.ShutdownHook()");
					}
				}
			}
		};
		Runtime.getRuntime().addShutdownHook(shutdownhook);

		// process the records
		while (true) {
			String line=null;
			try {
				// read the next line
				line = reader.readLine();			
			}
			catch (IOException e) {
				Utility.logmsg(JavartUtil.errorMessage(Utility.getRunUnit(),
											 		   "EGL1270E",
													   null));
				// A read error ends the whole JVM with status 1, not just this thread.
				System.exit(1);			
			}
	
			// got a legitimate line
			if (line != null)
			{
				// lineoff is advanced inside the body; each escape branch moves it past its own
				// argument.
				for (int lineoff=0 ; lineoff < line.length() ; ) {

					char ch = line.charAt(lineoff++);

					if (ch == '\\') { // escape
						if (lineoff >= line.length())
							break;
						ch = line.charAt(lineoff++);
						switch (ch) {
						case '\"':
							{
								// The text between the quotes goes to KeyObject.mapNameToKey;
								// without a closing quote the rest of the line is skipped.
								int endindex = line.indexOf('\"',lineoff);
								if (endindex >= 0) {
									String keyname =
										line.substring(lineoff,endindex);
									lineoff = endindex+1;
									try {
										processChar(KeyObject.mapNameToKey(keyname));
									}
									catch (JavartException e) {
										System.exit(1);
									}
								}
								else {
									// ignore the missing literal
									lineoff = line.length();
								}
							}
							break;
						case '\\':
							try {	
								processChar(ch); // \\ -> \
							}
							catch(JavartException e) {
								System.exit(1);
							}
							break;
						case '<':
							{
								int endindex = line.indexOf('>',lineoff);
								if (endindex >= 0) {
									String command = 
										line.substring(lineoff,endindex);
									lineoff = endindex+1;
									// process a <command>
									if (command.startsWith("since ")) {
										String millistr = command.substring(6).trim();
										long millis =
											Long.parseLong(millistr);
										try {
											Thread.sleep(millis);
										}
										catch (InterruptedException e)  {
											// ignore interrupts
										}
									}
									else if (command.startsWith("snapshot ")) {
										String compfilename = command.substring(9).trim();
										if (GenericEmulator.isRunmodeReRecord()) {
											// re-write the comparison file
											try {
												Utility.logmsg(
													"Rewriting comparision file: "+
														compfilename);
												handler.snapshot(
													new File(GenericEmulator.getScenarioDir(),
															 compfilename));
												// also write a jpeg snapshot
												String jpegfile = 
													compfilename.substring(
														0,compfilename.length()-4); // remove the ".txt"
												handler.snapshotJPEG(
													new File(GenericEmulator.getScenarioDir(),
															 jpegfile+".jpg"));
											}
											catch (Exception e) {
												Utility.logmsg(JavartUtil.errorMessage(Utility.getRunUnit(),
																					   "EGL1276E",
																					   new Object[] {compfilename}));
											}
										}
										else {
											// perform the compare
											compareSnapshot(compfilename);							
										}
									}
									else if (command.startsWith("click ")) {
										// Needs exactly two comma-separated numbers; for example,
										// <click 5,12> calls cellClicked(5,12), and any other
										// count exits.
										String values = command.substring(6).trim();
										StringTokenizer toker = new StringTokenizer(values,",");
										if (toker.countTokens() != 2) {
											Utility.logmsg(JavartUtil.errorMessage(Utility.getRunUnit(),
																				   "EGL1275E",
																				   null));
											System.exit(1);
										}
										String token = toker.nextToken();
										int row = Integer.parseInt(token);
										token = toker.nextToken();
										int col = Integer.parseInt(token);
										try {
											handler.cellClicked(row,col);
										}
										catch (JavartException e) {
											Utility.logmsg(JavartUtil.errorMessage(Utility.getRunUnit(),
																				   "EGL1275E",
																				   null));
											System.exit(1);
										}
									}									
								}
								else {
									// ignore missing '>'
									lineoff = line.length();
								}
							}
							break;
						case 'u':
							{
								if (line.length()-lineoff > 3) {
									int uval =
										Integer.decode("0x"+line.substring(lineoff,
																		   lineoff+4));
									lineoff += 4;
									try {
										processChar((char)uval);
									}
									catch (JavartException e) {
										System.exit(1);
									}
								}
								// ignore unicode escape if less than 4 left
							}
							break;
						default:
							// ignore unrecognized key
						}
					}
					// ASCII character
					else {
						try
						{
							processChar(ch);
						}
						catch(JavartException e)
						{
							System.exit(1);
						}
					}
				}
			}
			// end of file
			else {
				// Removing the hook before returning keeps a normal end of script from being
				// reported as an early exit.
				Runtime.getRuntime().removeShutdownHook(shutdownhook);
				return;   
			}
		}
	}		

	//--------------------------------------------------------------
	private void compareSnapshot(String compfilename) 
	{
		// Writes the current display to <name>_cmp.txt, reads it back as properties and compares
		// it with the reference in a diff-like style: "<" lines show the reference and ">" lines
		// the current value. On a match the temporary file is deleted at JVM exit; on a mismatch a
		// JPEG of the screen is saved beside it.
		boolean ok = true;
		Utility.logmsg("Comparing display to snapshot '"+compfilename+"'");

		File file = new File(GenericEmulator.getScenarioDir(),compfilename);
		Properties cmpprop = new Properties();
		
		try {
			cmpprop.load(new FileInputStream(file));
		}
		catch (Exception e) {
			Utility.logmsg(JavartUtil.errorMessage(Utility.getRunUnit(),
												   "EGL1276E",
												   new Object[]{compfilename}));
			return;
		}
		
		// create the output file    		
		String tmpfilename = compfilename;
		// "screen1.txt" becomes "screen1_cmp.txt"; a name without ".txt" gets "_cmp.txt" appended
		// whole.
		if (compfilename.endsWith(".txt"))
			tmpfilename = compfilename.substring(0, compfilename.length()-4);
		file = new File(GenericEmulator.getScenarioDir(), 
			tmpfilename + "_cmp.txt");
		
		try
		{	
			handler.snapshot(file);
		}
		catch (JavartException e)
		{
			System.exit(1);
		}
				
		Properties tmpprop = new Properties();
		try {
			tmpprop.load(new FileInputStream(file));
		}
		catch (Exception e) {
			Utility.logmsg(JavartUtil.errorMessage(Utility.getRunUnit(),
												   "EGL1276E",
												   new Object[]{file.getAbsolutePath()}));
			return;
	   	}
		
		// compare values, showing deltas
		Set keys = new HashSet();
		keys.addAll(cmpprop.keySet());
		keys.addAll(tmpprop.keySet());
		Iterator iter = keys.iterator();
		while (iter.hasNext()) {
			String key = (String)iter.next();
			String cmpval = cmpprop.getProperty(key);
			String tmpval = tmpprop.getProperty(key);
			// not in comparison
			if (cmpval == null) {
				Utility.logmsg("> "+key+":"+tmpval);
				ok = false;
			}
			// not in temporary
			else if (tmpval == null) {
				Utility.logmsg("< "+key+":"+cmpval);
				ok = false;
			}
			// doesn't match
			else if (!cmpval.equals(tmpval)) {
				// ignore emulator class name
				if (cmpval.startsWith("com.ibm.javart.forms.console") &&
					cmpval.endsWith("Emulator")) {
					continue;
				}
				// ignore window name
				if (key.startsWith("window.") &&
					key.endsWith(".name") &&
					tmpval.startsWith("Eze$Window")) {
					continue;
				}
				Utility.logmsg("< "+key+":"+cmpval);
				Utility.logmsg("---");
				Utility.logmsg("> "+key+":"+tmpval);
				ok = false;
			}
		}
		if (ok) {
			Utility.logmsg(Utility.getRunUnit().getLocalizedText().getMessage("EGL1280I"));
			file.deleteOnExit();
		}
		else {
			Utility.logmsg("COMPARE FAILED");
			// create the corresponding jpeg file
			try
			{
				String jpegfile = file.getAbsolutePath();
				// The path ends in "_cmp.txt", so this gives "<name>_cmp.jpg".
				jpegfile = jpegfile.substring(0,jpegfile.length()-4); // remove ".txt"
				handler.snapshotJPEG(new File(jpegfile+".jpg"));		
			}
			catch (JavartException e)
			{
				// ignore the error
			}
		}
	}
	
	/**
	 * @param c - character to process
	 * @throws JavartException
	 */
	private void processChar(char c) throws JavartException
	{
		// A plain character is looked up by name as a one-character string.
		KeyObject key = KeyObject.mapNameToKey(c+"");
		processChar(key);
	}
	
	private void processChar(KeyObject key) throws JavartException
	{
		// Polls every 200 ms until a command is available and no keystroke is pending. Any
		// exception while sleeping, an interrupt included, ends the wait early and the key is
		// queued anyway.
		if(!handler.isCommandAvailable())
		{
			// wait until the previous command is processed
			while(!handler.isCommandAvailable())
			{
				try
				{
					Thread.sleep(200);
				}
				catch (Exception e)
				{
					break;
				}
			}
		}

		if(handler.isKeystrokeAvailable())
		{	
			// wait until the previous keystroke is processed
			while(handler.isKeystrokeAvailable())
			{
				try
				{
					Thread.sleep(200);
				}
				catch (Exception e)
				{
					break;
				}
			}	
		}		
		handler.queueKeystroke(key);
	}
}
