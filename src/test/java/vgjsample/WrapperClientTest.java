package vgjsample;

import static org.junit.Assert.assertEquals;

import com.ibm.vgj.cso.CSOLocalPowerServerProxy;

import java.util.Arrays;

import org.junit.Test;

/**
 * A plain Java program calls TALLY through its wrapper: the record wrapper
 * and the array wrapper come back with what TALLY set.
 */
public class WrapperClientTest {

	@Test
	public void callsTallyThroughItsWrapper() throws Exception {
		CSOLocalPowerServerProxy powerServer = new CSOLocalPowerServerProxy();
		TALLYWrapper tally = new TALLYWrapper(powerServer);
		tally.getRec().setName("ANN");
		tally.getAmounts().add(Integer.valueOf(10));
		tally.getAmounts().add(Integer.valueOf(32));
		tally.execute();
		// The power server is closed only after execute, since the wrapper uses it for the call.
		powerServer.close();
		// The name comes back padded with blanks, so it is trimmed before comparing.
		assertEquals("ANN", tally.getRec().getName().trim());
		assertEquals(42, tally.getRec().getTotal());
		// TALLY appends the total as a third amount: 10 + 32 = 42.
		assertEquals(Arrays.asList(10, 32, 42), tally.getAmounts().get());
	}

	/** Ten amounts fill the array: TALLY still returns the total, and amounts stay as they were. */
	@Test
	public void tenAmountsGiveTheirTotal() throws Exception {
		CSOLocalPowerServerProxy powerServer = new CSOLocalPowerServerProxy();
		TALLYWrapper tally = new TALLYWrapper(powerServer);
		for (int i = 1; i <= 10; i++)
			tally.getAmounts().add(Integer.valueOf(i));
		tally.execute();
		powerServer.close();
		assertEquals(55, tally.getRec().getTotal());
		// With the array full at ten, no total is appended; the total 1 + ... + 10 = 55 is
		// returned only in the record.
		assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10), tally.getAmounts().get());
	}
}
