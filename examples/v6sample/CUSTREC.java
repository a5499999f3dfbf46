package v6sample;

import com.ibm.javart.v6.App;
import com.ibm.javart.v6.Cha;
import com.ibm.javart.v6.NumInt;
import com.ibm.javart.v6.WorkingStorageRecord;

/**
 * Record CUSTREC (25 bytes), in the form the generator gives a working storage record of the v6
 * runtime: CITY CHA(20) at 0, ZIP NUM(5) at 20.
 */
public class CUSTREC extends WorkingStorageRecord {

	public Cha CITY;
	public NumInt ZIP;

	public CUSTREC(App app) {
		// 25 bytes: CITY takes 20 bytes at offset 0 and ZIP takes 5 bytes at offset 20.
		super("CUSTREC", app, 2, 25);
		CITY = new Cha("CITY", app, this, 1, 1, 20, 0, 0, 20);
		// ZIP starts at offset 20, right after the 20 bytes of CITY.
		ZIP = new NumInt("ZIP", app, this, 1, 1, 5, 0, 20, 5);
	}
}
