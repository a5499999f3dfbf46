/*
 * Builds a run unit whose startup properties point vgj.messages.file at a message table, then asks
 * sysLib.getMessage for one id the test expects to find and one it expects to be absent.
 */
package egl.core;

import static org.junit.Assert.assertEquals;

import com.ibm.javart.StringItem;
import com.ibm.javart.StringValue;
import com.ibm.javart.arrays.StringArray;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.StartupInfo;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

/**
 * sysLib.getMessage reads the user's message table (vgj.messages.file): a
 * message it holds comes with its inserts, an id it lacks gives a null.
 */
public class SysLibMessageTest {

	@Test
	public void messagesComeFromTheUsersTable() throws Exception {
		File props = File.createTempFile("syslib", ".properties");
		props.deleteOnExit();
		try (FileWriter w = new FileWriter(props)) {
			w.write("vgj.messages.file=egl.core.SysLibMessages\n");
		}
		// The StartupInfo gets the properties file's path, which is how the run unit learns the
		// message-table setting.
		RunUnit ru = new RunUnit(new StartupInfo("SysLibMessageTest", props.getPath(), false));
		Program program = new Program("SysLibMessageTest", "SysLibMessageTest", ru, false, false);
		StringArray inserts = new StringArray("inserts", program, 0, 1, 10, -2, "1S;");
		// Appending one element makes index 0 exist before it is set below.
		inserts.appendElement(program, new StringItem("insert", -2, "S;"));
		((StringValue) inserts.get(0)).setValue("A7");
		// The expected text shows the first insert, A7, placed inside message DEMO001.
		assertEquals("Order A7 is late", program.egl__core__SysLib.getMessage(program, "DEMO001", inserts).getValue());
		StringValue missing = program.egl__core__SysLib.getMessage(program, "DEMO999", null);
		// A null status of -1 is what marks the missing id's result as null.
		assertEquals(-1, missing.getNullStatus());
	}
}
