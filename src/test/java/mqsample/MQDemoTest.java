package mqsample;

import static org.junit.Assert.assertEquals;

import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.StartupInfo;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * Runs the message queue example: its messages go through the in-memory
 * queue manager that stands in for the queueing product.
 */
public class MQDemoTest {

	@Test
	public void programPutsAndGetsMessages() throws Exception {
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		RunUnit ru;
		try {
			ru = new RunUnit(new StartupInfo("MQDemo", "mqsample/MQDemo.properties", false));
			ru.start(new MQDemo(ru));
		} finally {
			System.setOut(stdout);
		}
		assertEquals(0, ru.getReturnCode());
		assertEquals("got: first message\ngot: second message\nqueue empty, ioStatus=4099\n", out.toString().replace("\r", ""));
	}
}
