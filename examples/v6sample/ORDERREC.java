package v6sample;

import com.ibm.javart.v6.App;
import com.ibm.javart.v6.Cha;
import com.ibm.javart.v6.NumInt;
import com.ibm.javart.v6.SerialFileRecord;

/**
 * Serial record ORDERREC (30 bytes), in the form the generator gives a serial file record of the
 * v6 runtime: ORDERNO NUM(5) at 0, ITEM CHA(20) at 5, QTY NUM(5) at 25. The logical file it is
 * read from and written to is given when it is declared; the resource associations of the run
 * unit (vgj.ra.FILE.*) name the physical file and its type.
 */
public class ORDERREC extends SerialFileRecord {

	public NumInt ORDERNO;
	public Cha ITEM;
	public NumInt QTY;

	public ORDERREC(App app, String name, String logicalFileName) {
		// The record is 30 bytes: ORDERNO 5 at 0, ITEM 20 at 5 and QTY 5 at 25. The offsets and
		// lengths below must keep that total.
		super(name, app, 3, 30, logicalFileName);
		ORDERNO = new NumInt("ORDERNO", app, this, 1, 1, 5, 0, 0, 5);
		ITEM = new Cha("ITEM", app, this, 1, 1, 20, 0, 5, 20);
		QTY = new NumInt("QTY", app, this, 1, 1, 5, 0, 25, 5);
	}
}
