package example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Job 6: runtime properties come from the program's properties file (read
 * in ValueTypesTest) or the file named by -Dvgj.properties.file; the trace
 * is written when its properties ask for it.
 */
public class PropertiesAndTraceTest {

	@Test
	public void traceIsWrittenWhenAskedFor() throws Exception {
		// A fresh folder keeps this run's trace and properties apart from other runs.
		File dir = Files.createTempDirectory("demo").toFile();
		File trace = new File(dir, "demo.trace");
		File props = new File(dir, "demo.properties");
		FileWriter w = new FileWriter(props);
		w.write("demo.greeting=Hello from demo.properties\n");
		w.write("vgj.trace.type=529\n");              // general + call data + properties
		w.write("vgj.trace.device.option=2\n");       // to a file
		// Backslashes are escapes in a properties file, so the path is written with forward
		// slashes.
		w.write("vgj.trace.device.spec=" + trace.getAbsolutePath().replace('\\', '/') + "\n");
		w.close();

		// The file is named by a JVM property, so it is read instead of the program's own
		// properties file.
		DemoRun run = DemoRun.runWith(new String[] { "vgj.properties.file=" + props.getAbsolutePath() }, "call");
		assertEquals(run.output, 0, run.exitCode);
		assertTrue(run.output, run.output.contains("Hello from demo.properties"));
		assertFalse(run.output, run.output.contains("RuntimeDemo started"));

		String text = new String(Files.readAllBytes(trace.toPath()));
		assertTrue(text, text.contains("RU Name: (RuntimeDemo)"));
		// With this trace type, every property read is traced with a "> " prefix.
		assertTrue(text, text.contains("> vgj.trace.type=529"));
		assertTrue(text, text.contains("CALL local(CalledProgram"));
		assertTrue(text, text.contains("Data after the call."));
		assertTrue(text, text.contains("end of run unit RuntimeDemo"));
	}
}
