package filesample;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Runs the file example as a user runs it (java filesample.FileDemo) in an
 * empty working directory, where its serial and CSV files are made.
 */
public class FileDemoTest {

	@Test
	public void programWritesAndReadsSerialAndCsvFiles() throws Exception {
		File dir = Files.createTempDirectory("filedemo").toFile();
		Process p = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
			"-cp", System.getProperty("java.class.path"), FileDemo.class.getName()).directory(dir).redirectErrorStream(true).start();
		InputStream in = p.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		String output = out.toString().replace("\r", "");
		assertEquals(output, 0, p.waitFor());
		assertEquals("A001 ANN\nA002 BOB, JR\n1 ANN 10.50\n2 BOB, JR 20.00\n", output);
		// fixed-length records of 14 bytes, blank padded
		assertEquals("A001ANN       A002BOB, JR   ", new String(Files.readAllBytes(new File(dir, "orders.dat").toPath())));
		assertEquals("id,name,amount\n1,ANN,10.50\n2,\"BOB, JR\",20.00\n",
			new String(Files.readAllBytes(new File(dir, "orders.csv").toPath())).replace("\r", ""));
	}
}
