package filesample;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import com.ibm.javart.operations.Assign;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.StartupInfo;
import com.ibm.javart.util.JavartUtil;

import example.DemoRun;

import org.junit.Test;

/**
 * Runs the file example as a user runs it (java filesample.FileDemo) in an
 * empty working directory, where its serial and CSV files are made.
 */
public class FileDemoTest {

	@Test
	public void programWritesAndReadsSerialAndCsvFiles() throws Exception {
		// A fresh empty folder as the working folder, so the program makes its files anew.
		File dir = Files.createTempDirectory("filedemo").toFile();
		DemoRun run = DemoRun.java(dir, null, FileDemo.class.getName());
		// Carriage returns are dropped so the comparison holds on every line separator.
		String output = run.output.replace("\r", "");
		assertEquals(output, 0, run.exitCode);
		assertEquals("A001 ANN\nA002 BOB, JR\n1 ANN 10.50\n2 BOB, JR 20.00\n", output);
		// fixed-length records of 14 bytes, blank padded
		assertEquals("A001ANN       A002BOB, JR   ", new String(Files.readAllBytes(new File(dir, "orders.dat").toPath())));
		// A name that holds a comma is quoted in the CSV.
		assertEquals("id,name,amount\n1,ANN,10.50\n2,\"BOB, JR\",20.00\n",
			new String(Files.readAllBytes(new File(dir, "orders.csv").toPath())).replace("\r", ""));
	}

	@Test
	public void textLinesShorterThanTheRecordAndNoLabelsKeepTheRecordsInStep() throws Exception {
		File dir = Files.createTempDirectory("filedemo").toFile();
		File orders = new File(dir, "orders.txt");
		File csv = new File(dir, "orders.csv");
		File properties = new File(dir, "run.properties");
		Files.write(properties.toPath(), ("vgj.ra.ORDERS.fileType=seqws\nvgj.ra.ORDERS.text=1\nvgj.ra.ORDERS.systemName=" + orders
			+ "\nvgj.ra.ORDERCSV.fileType=seqws\nvgj.ra.ORDERCSV.replace=1\nvgj.ra.ORDERCSV.systemName=" + csv + "\n").getBytes());
		// The program is built in this JVM, so its records can be driven directly with these file
		// settings.
		FileDemo program = new FileDemo(new RunUnit(new StartupInfo("FileDemo", properties.getPath(), false)));

		// a text file's lines are as long as their data, not the 14 bytes of the record
		Files.write(orders.toPath(), ("A001ANN" + JavartUtil.LINE_SEPARATOR + "A002BOB, JR" + JavartUtil.LINE_SEPARATOR).getBytes());
		StringBuilder read = new StringBuilder();
		// The first getNext is in the loop's initialiser. The body only sees records whose read
		// left bit 0 of ioStatus clear.
		for (program.order.getNext(program); (program.order.ioStatus() & 1) == 0; program.order.getNext(program)) {
			// The name is padded to its field length, so it is trimmed before comparing.
			read.append(program.order.id.getValueAsString()).append(program.order.name.getValueAsString().trim()).append(';');
		}
		// The file is closed before the CSV record uses its own file.
		program.order.close(program);
		assertEquals("A001ANN;A002BOB, JR;", read.toString());

		// a CSV record whose label array is empty: an empty labels line, then the record
		Assign.run(program, program.orderCsv.id, 1);
		Assign.run(program, program.orderCsv.name, "ANN");
		Assign.run(program, program.orderCsv.amount, "10.50");
		program.orderCsv.add(program);
		// The file is closed before it is read back.
		program.orderCsv.close(program);
		assertEquals("\n1,ANN,10.50\n", new String(Files.readAllBytes(csv.toPath())).replace("\r", ""));
	}
}
