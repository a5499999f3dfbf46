package servicesample;

import static org.junit.Assert.assertEquals;

import example.DemoRun;

import org.junit.Test;

/**
 * S3, S4: ServiceDemo converts NoteRecord to JSON and XML and back, through
 * the record's helper and XML binding class.
 */
public class ConversionTest {

	@Test
	public void jsonBothWays() throws Exception {
		DemoRun run = ServiceDemoRun.run("json");
		assertEquals(run.output, "JSON: {\"sequence\":7,\"message\":\"sent as \\\"JSON\\\"\"}\n"
			+ "from JSON: sequence=7 message=sent as \"JSON\"\n"
			// a name the record does not have is skipped, not written into its last field
			+ "from {\"message\":\"m\",\"sequence\":-3,\"extra\":\"x\"}: sequence=-3 message=m\n", run.output);
	}

	@Test
	public void xmlBothWays() throws Exception {
		DemoRun run = ServiceDemoRun.run("xml");
		assertEquals(run.output, "XML: <note sequence=\"8\">\n    <message>sent as &lt;XML&gt; &amp; back</message>\n</note>\n"
			+ "from XML: sequence=8 message=sent as <XML> & back\n", run.output);
	}
}
