/*
 * Replays recorded input from automation.script in the emulator's scenario directory, on its own
 * thread. run reads the script line by line and turns each char or escape into a queued keystroke,
 * a pause, a cell click or a snapshot check, in script order. compareSnapshot has the emulator
 * write the live display as properties and diffs it key by key against a stored file, logging the
 * differences. Script read errors, failed keystrokes and failed clicks end the JVM with status 1,
 * while an unreadable snapshot file is only logged.
 */
package com.ibm.javart.v6.forms.common;

import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.forms.Messages;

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
import java.util.StringTokenizer;

public class ReplayScript extends Thread
{
	
	/**
	 * The canonical path is used only in the error message when the file cannot be opened.
	 */
	public ReplayScript(GenericEmulator emulator) throws JavartException
	{
		handler = emulator;
		
		File script = new File(GenericEmulator.getScenarioDir(), "automation.script");
		String filename = null;
		try  
		{
			filename = script.getCanonicalPath();
		}
		catch (IOException e)
		{
			String msg = Messages.getString("Automation.E_OPENING_SCRIPT_FILE", new Object[] { script.getName() });
			Utility.shutdown("VGJ1187E", new Object[] { msg });
		}
		try 
		{
			reader = new BufferedReader(new FileReader(script));
		}
		catch (FileNotFoundException e)
		{
			String msg = Messages.getString("Automation.E_OPENING_SCRIPT_FILE", new Object[] { filename });
			Utility.shutdown("VGJ1187E", new Object[] { msg });
			return;
		}
	}

	public void run()
	{
		while (true)
		{
			// read a line
			String line = null;
			try 
			{
				line = reader.readLine();
			}
			catch (IOException e) 
			{
				String msg = Messages.getString("Automation.E_READING_SCRIPT_FILE");
				Utility.logmsg(msg);
				System.exit(1);
			}
			if (line == null)
			{
				break;
			}
		
			// extract keystrokes from line
			for (int lineoff = 0; lineoff < line.length();)
			{
				char ch;
				if ((ch = line.charAt(lineoff++)) == '\\')
				{
					// A backslash at the end of a line is ignored.
					if (lineoff >= line.length())
					{
						break;
					}
					
					ch = line.charAt(lineoff++);
					switch(ch)
					{
						case '\\':
							try {
								processChar(ch);
							}
							catch (JavartException e)
							{
								System.exit(1);
							}
							break;
							
						case '"':
							int endindex = line.indexOf('"', lineoff);
							// An unclosed quote, like an unclosed angle bracket, discards the rest
							// of the line.
							if (endindex < 0)
							{
								lineoff = line.length();
							}
							else
							{
								String keyname = line.substring(lineoff, endindex);
								lineoff = endindex+1;
								try {
									processChar(KeyObject.mapNameToKey(keyname));
								}
								catch (JavartException e)
								{
									System.exit(1);
								}
							}
							break;
							
						case 'u':
							// At least four chars must follow the u. Otherwise the escape is
							// dropped and those chars are read as plain keystrokes.
							if (line.length()-lineoff > 3)
							{
								String sval = "0x" + line.substring(lineoff, lineoff+4);
								int value = Integer.decode(sval).intValue();
								lineoff += 4;
								try {
									processChar((char)value);
								}
								catch (JavartException e)
								{
									System.exit(1);
								}
							}
							break;
							
						case '<':
							endindex = line.indexOf('>', lineoff);
							if (endindex < 0)
							{
								lineoff = line.length();
							}
							else
							{
								String command = line.substring(lineoff, endindex);
								lineoff = endindex+1;
								
								if (command.startsWith("since "))
								{
									// sleep for requested time
									String millistr = command.substring(6).trim();
									long millis = Long.parseLong(millistr);
									try {
										// An interrupted sleep ends the pause early without any
										// message.
										Thread.sleep(millis);
									}
									catch (InterruptedException e) 
									{
									}
								}
								else if (command.startsWith("snapshot "))
								{
									String compareFilename = command.substring(9).trim();
									compareSnapshot(compareFilename);
								}
								else if (command.startsWith("click "))
								{
									String values = command.substring(6).trim();
									StringTokenizer toker = new StringTokenizer(values, ",");
									// Exactly two comma-separated integers are required, so
									// \<click 3,10> gives row 3, column 10.
									if (toker.countTokens() != 2)
									{													
										// Wrong number of values.
										String msg = Messages.getString("Automation.E_BAD_CLICK_SYNTAX");
										Utility.logmsg(msg);
										System.exit(1);
									}
									String token = toker.nextToken();
									int row = Integer.parseInt(token);
									token = toker.nextToken();
									int col = Integer.parseInt(token);
									
									try 
									{
										handler.cellClicked(row, col);
									}
									catch (JavartException e)
									{
										String msg = Messages.getString("Automation.E_EXECUTING_CLICK");
										Utility.logmsg(msg);
										System.exit(1);
									}
								}
							}
							break;
							
						default:
							break;
					}
				}
				else
				{
					try {
						processChar(ch);
					}
					catch (JavartException e)
					{
						System.exit(1);
					}
				}
			}
		}
	}

	private void compareSnapshot(String compareFilename)
	{
		boolean ok = true;
		Utility.logmsg("Comparing display to snapshot '" + compareFilename + "'");
		File cmpfile = new File(GenericEmulator.getScenarioDir(), compareFilename);
		Properties cmpprop = new Properties();
		try {
			cmpprop.load(new FileInputStream(cmpfile));
		}
		catch (Exception e)
		{
			String msg = Messages.getString("Automation.E_OPENING_SNAPSHOT_FILE", new Object[] { compareFilename });
			Utility.logmsg(msg);
			return;
		}
		
		// screen1.txt is captured as screen1_cmp.txt in the same directory, and a name without
		// .txt simply gets _cmp.txt appended.
		String tmpfilename = compareFilename;
		if (compareFilename.endsWith(".txt"))
		{
			tmpfilename = compareFilename.substring(0, compareFilename.length()-4);
		}
		File tmpfile = new File(GenericEmulator.getScenarioDir(), tmpfilename + "_cmp.txt");
		
		try {
			handler.snapshot(tmpfile);
		}catch (JavartException e)
		{
			System.exit(1);
		}
		
		Properties tmpprop = new Properties();
		try {

			tmpprop.load(new FileInputStream(tmpfile));
		}
		catch (Exception e)
		{
			String msg = Messages.getString("Automation.E_OPENING_SNAPSHOT_FILE", new Object[] { tmpfile.getAbsolutePath() });
			Utility.logmsg(msg);
			return;
		}
		
		// compare maps		
		Set keys = new HashSet();
		// The union of keys catches entries missing on either side. Lines marked '<' are expected
		// values, '>' are live ones, and '---' separates a changed pair.
		keys.addAll(cmpprop.keySet());					
		keys.addAll(tmpprop.keySet());
		
		Iterator iter = keys.iterator();
		while(iter.hasNext())
		{
			String key = (String)iter.next();
			String cmpval = cmpprop.getProperty(key);
			String tmpval = tmpprop.getProperty(key);
			if (cmpval == null)
			{
				Utility.logmsg("> " + key + ":" + tmpval);
				ok = false;
			}
			else if (tmpval == null)
			{
				Utility.logmsg("< " + key + ":" + cmpval);
				ok = false;
			}
			else if (!cmpval.equals(tmpval))
			{
				Utility.logmsg("< " + key + ":" + cmpval);
				Utility.logmsg("---");
				Utility.logmsg("> " + key + ":" + tmpval);
				ok = false;
			}
		}
		if (ok)
		{
			Utility.logmsg(Messages.getString("Automation.I_COMPARE_OK"));
			// A matching capture is removed at JVM exit, while a differing one stays for
			// inspection.
			tmpfile.deleteOnExit();
		}
	}

	private void processChar(char ch) throws JavartException
	{
		// A plain char is resolved as a one-char key name, so 'A' becomes a shifted 'A' and a
		// space becomes the space key.
		KeyObject key = KeyObject.mapNameToKey("" + ch);
		processChar(key);
	}
	
	private void processChar(KeyObject key) throws JavartException
	{
		handler.queueKeystroke(key);
	}

	private GenericEmulator handler;
	private BufferedReader reader;
	

}
