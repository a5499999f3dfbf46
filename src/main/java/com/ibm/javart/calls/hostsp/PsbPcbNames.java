/*
 * Sends a PSB name and a list of 8-character PCB names to the host and reads the reply back into
 * that list. On store, the common header is followed by the host flag, the PSB name, a short count
 * and each name; loadFromBuffer reads the same fields from the flag onward. The flag, read before
 * the names, decides whether the reply names replace the list or are only skipped. Proxy keeps
 * this list only when the flag is true and aibtdli is off.
 */
package com.ibm.javart.calls.hostsp;

import com.ibm.javart.BooleanItem;
import com.ibm.javart.BooleanValue;
import com.ibm.javart.ByteStorage;
import com.ibm.javart.CharItem;
import com.ibm.javart.CharValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.calls.ConversionAttributeSet;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.resources.Program;

import java.util.ArrayList;

public class PsbPcbNames extends HostPacket {
	private BooleanValue pcbNamesFromHost = new BooleanItem("psbName", 0, "0");
	private ArrayList pcbs = new ArrayList();
	PcbNames pcbNames = new PcbNames();

	public PsbPcbNames(String psbName, Program vg) throws JavartException {
		super((byte) 12);
		Assign.run(vg, pcbNames.psbName, psbName.toUpperCase());
		pcbNamesFromHost.setValue(false);
	}

	public void setPcbNamesFromHost(boolean pcbNamesFromHost) {
		this.pcbNamesFromHost.setValue(pcbNamesFromHost);
	}

	public class PcbNames {
		private CharValue psbName = new CharItem("psbName", 0, 8, true,
				"C8;");

		public void storeInBuffer(ByteStorage bs, Program vg)
				throws JavartException {
			psbName.storeInBuffer(bs);
			bs.storeShort(pcbs.size());
			for (int i = 0; i < pcbs.size(); i++) {
				((CharValue) pcbs.get(i)).storeInBuffer(bs);
			}
		}

		public void loadFromBuffer(ByteStorage bs, ConversionAttributeSet attrs, Program vg)
				throws JavartException {
			psbName.loadFromBuffer(bs, vg);

			// Without the flag the current list is kept, but every name is still read below, so
			// the buffer moves past all of them.
			if (pcbNamesFromHost.getValue()) {
				pcbs.clear();
			}

			int pcbCount = bs.loadShort();

			for (int idx = 0; idx < pcbCount; idx++) {
				CharValue pcbName = new CharItem(new StringBuilder("pcbName").append(
						String.valueOf(idx)).toString(), 0, 8, true,
						"C8;");
				pcbName.loadFromBuffer(bs, vg);

				if (pcbNamesFromHost.getValue()) {
					pcbs.add(pcbName);
				}
			}
		}
	}

	public void reset4Reply() {
		this.pcbs = new ArrayList();
	}

	/**
	 * Each new item is named pcbName plus the current list size, so the third name added is
	 * pcbName2; the value is uppercased.
	 */
	public void add(String pcb, Program vg) throws JavartException {
		pcbs.add(Assign
				.run(vg, new CharItem(new StringBuilder("pcbName").append(
						String.valueOf(pcbs.size())).toString(), 0, 8,
						true, "C8;"), pcb.toUpperCase()));
	}

	public byte[] storeInBuffer(ByteStorage bs, Program vg)
			throws JavartException {
		this.header.storeInBuffer(bs, vg);
		pcbNamesFromHost.storeInBuffer(bs);
		pcbNames.storeInBuffer(bs, vg);

		this.header.setLen(bs, vg);
		return bs.getBytesCopy();
	}


	public void loadFromBuffer(ByteStorage bs, ConversionAttributeSet attrs, Program vg)
			throws JavartException {
		pcbNamesFromHost.loadFromBuffer(bs, vg);
		pcbNames.loadFromBuffer(bs,attrs, vg);
	}

	/**
	 * Returns a new array on each call, and an empty array when the list is null.
	 */
	public CharValue[] getPcbNames() {
		return (pcbs == null) ? new CharValue[0] : (CharValue[]) pcbs
				.toArray(new CharValue[pcbs.size()]);
	}

	public boolean isPcbNamesFromHost() {
		return pcbNamesFromHost.getValue();
	}
}
