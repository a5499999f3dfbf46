package filesample;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import example.DemoRun;

import org.junit.Test;

/**
 * Runs the file example as a user runs it (java filesample.FileDemo) in an
 * empty working directory, where its serial and CSV files are made.
 */
public class FileDemoTest {

	@Test
	public void programWritesAndReadsSerialAndCsvFiles() throws Exception {
		File dir = Files.createTempDirectory("filedemo").toFile();
		DemoRun run = DemoRun.java(dir, null, FileDemo.class.getName());
		String output = run.output.replace("\r", "");
		assertEquals(output, 0, run.exitCode);
		assertEquals("A001 ANN\nA002 BOB, JR\n1 ANN 10.50\n2 BOB, JR 20.00\n", output);
		// fixed-length records of 14 bytes, blank padded
		assertEquals("A001ANN       A002BOB, JR   ", new String(Files.readAllBytes(new File(dir, "orders.dat").toPath())));
		assertEquals("id,name,amount\n1,ANN,10.50\n2,\"BOB, JR\",20.00\n",
			new String(Files.readAllBytes(new File(dir, "orders.csv").toPath())).replace("\r", ""));
	}
}
