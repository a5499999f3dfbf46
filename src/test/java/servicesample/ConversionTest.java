package servicesample;

import static org.junit.Assert.assertEquals;

import com.ibm.javart.Dictionary;
import com.ibm.javart.arrays.BigNumericArray;
import com.ibm.javart.IntValue;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.StartupInfo;
import com.ibm.javart.services.ServiceConversions;
import com.ibm.javart.util.ItemFactory;

import egl.core.ServiceLib_Lib;
import example.DemoRun;

import java.math.BigInteger;

import org.junit.Test;

/**
 * S3, S4: ServiceDemo converts NoteRecord to JSON and XML and back, through
 * the record's helper and XML binding class.
 */
public class ConversionTest {

	@Test
	public void jsonBothWays() throws Exception {
		DemoRun run = ServiceDemoRun.run("json");
		// The quotes inside the message are escaped in the JSON and restored on the way back.
		assertEquals(run.output, "JSON: {\"sequence\":7,\"message\":\"sent as \\\"JSON\\\"\"}\n"
			+ "from JSON: sequence=7 message=sent as \"JSON\"\n"
			// a name the record does not have is skipped, not written into its last field
			+ "from {\"message\":\"m\",\"sequence\":-3,\"extra\":\"x\"}: sequence=-3 message=m\n", run.output);
	}

	@Test
	public void jsonArrayIntoDictionary() throws Exception {
		RunUnit runUnit = new RunUnit(new StartupInfo("ConversionTest", "", false));
		Program program = new Program("ConversionTest", "ConversionTest", runUnit, false, false);
		ServiceLib_Lib serviceLib = (ServiceLib_Lib) runUnit.loadLibrary("egl.core.ServiceLib_Lib");
		Dictionary order = new Dictionary("order", false, 0);
		// The JSON text goes in as a string item, and the dictionary is filled from it.
		serviceLib.convertFromJSON(program, ItemFactory.createString(program, "text", false, "{\"items\":[{\"qty\":2},{\"qty\":5}]}"), order);
		// the array becomes a dictionary of its elements under "0", "1", ...
		Dictionary second = (Dictionary) ((Dictionary) order.lookup("items", program).valueObject()).lookup("1", program).valueObject();
		// The second element of items holds qty 5.
		assertEquals(5, ((IntValue) second.lookup("qty", program).valueObject()).getValue());
	}

	@Test
	public void xmlBothWays() throws Exception {
		DemoRun run = ServiceDemoRun.run("xml");
		// Markup characters in the message are written as &lt;, &gt; and &amp;, and come back as
		// the characters.
		assertEquals(run.output, "XML: <note sequence=\"8\">\n    <message>sent as &lt;XML&gt; &amp; back</message>\n</note>\n"
			+ "from XML: sequence=8 message=sent as <XML> & back\n", run.output);
	}

	@Test
	public void unsignedLongArrayBeyondIntRange() throws Exception {
		RunUnit runUnit = new RunUnit(new StartupInfo("ConversionTest", "", false));
		Program program = new Program("ConversionTest", "ConversionTest", runUnit, false, false);
		BigNumericArray longs = new BigNumericArray("longs", program, 1, 1, Integer.MAX_VALUE, 0, 20, (byte) 6, "1?N20:0;");
		// 3000000000 is above Integer.MAX_VALUE, 2147483647. Element 1 comes back at index 0 of
		// the converted array.
		longs.getElement(program, 1).setValue(new BigInteger("3000000000"));
		// an unsignedLong element keeps a value beyond the int range
		assertEquals("3000000000", ServiceConversions.toUnsignedLongArray(program, longs)[0].toString());
	}
}
