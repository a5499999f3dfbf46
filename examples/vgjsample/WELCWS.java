package vgjsample;

import com.ibm.vgj.wgs.VGJApp;
import com.ibm.vgj.wgs.VGJBin4Int;
import com.ibm.vgj.wgs.VGJCha;
import com.ibm.vgj.wgs.VGJWorkingStorageRecord;

/**
 * Working storage record WELCWS (24 bytes), shared by the main programs
 * WELCOME and FAREWELL and handed from one to the other on the transfer.
 *
 *   10 NAME  CHA(20)
 *   10 COUNT BIN(9)
 */
public class WELCWS extends VGJWorkingStorageRecord {

	public VGJCha NAME;
	public VGJBin4Int COUNT;

	public WELCWS(VGJApp app) {
		// 24 bytes is 20 for NAME plus 4 for COUNT, which follows NAME; setup is given the same
		// total.
		super("WELCWS", app, 2, 24);
		NAME = new VGJCha("NAME", app, this, 1, 1, 20, 0, 0, 20);
		COUNT = new VGJBin4Int("COUNT", app, this, 1, 1, 4, 20, 20);
		setup(24);
	}
}
