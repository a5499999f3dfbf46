package v6sample;

import com.ibm.javart.v6.App;
import com.ibm.javart.v6.Bin4Int;
import com.ibm.javart.v6.Cha;
import com.ibm.javart.v6.FlexibleContainer;

/**
 * Record STOCKREC, in the form the generator gives a flexible record of the v6 runtime (its items
 * can be reached by name): NAME CHA(20), QTY BIN(9). The fields of the report STOCKRPT are named
 * after its items.
 */
public class STOCKREC extends FlexibleContainer {

	public Cha NAME;
	public Bin4Int QTY;

	public STOCKREC(App app) {
		// The items are built with this record as their container, so the report reaches them by
		// their names NAME and QTY.
		super(app, "STOCKREC", null);
		NAME = new Cha("NAME", app, this, 1, 1, 0, 0, 0, 20);
		QTY = new Bin4Int("QTY", app, this, 1, 1, 0, 0, 0);
	}
}
