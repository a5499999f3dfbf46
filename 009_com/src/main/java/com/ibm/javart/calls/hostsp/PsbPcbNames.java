/*
 * Builds the packet (HostPacket type 12) that carries a PSB name and its PCB names to the host and
 * reads the host's answer back. storeInBuffer writes the header, the from-host flag, the
 * 8-character PSB name, a 16-bit count and each 8-character PCB name, then patches the header
 * length. loadFromBuffer reads the flag first and the names after it; the names replace the local
 * list only when the reply's flag is true.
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

public class PsbPcbNames extends HostPacket
{
	/**
	 * The constructor sets this flag to false, so an outgoing request always says the names did
	 * not come from the host.
	 */
	private BooleanValue pcbNamesFromHost = new BooleanItem("psbName", 0, "0");
	/**
	 * This list is shared between the outer class and the inner PcbNames class, which fills and
	 * writes it.
	 */
	private ArrayList pcbs = new ArrayList();
	PcbNames pcbNames = new PcbNames();

	public PsbPcbNames(String psbName, Program prog) throws JavartException
	{
		super((byte)12);
		// The PSB name is uppercased before it goes into the 8-character field.
		Assign.run(prog, pcbNames.psbName, psbName.toUpperCase());
		pcbNamesFromHost.setValue(false);
	}
	public void setPcbNamesFromHost(boolean pcbNamesFromHost)
	{
		this.pcbNamesFromHost.setValue(pcbNamesFromHost);
	}
	
	public class PcbNames
	{
		private CharValue psbName = new CharItem("psbName", 0, 8, true, "C8;");
		public void storeInBuffer(ByteStorage b, Program prog) throws JavartException
		{
			psbName.storeInBuffer(b);
			// The count precedes the names so the reader knows how many 8-character fields follow.
			b.storeShort(pcbs.size());
			for (int i = 0; i < pcbs.size(); i++)
			{
				CharValue charvalue = (CharValue)pcbs.get(i);
				charvalue.storeInBuffer(b);
			}
		}
		public void loadFromBuffer(ByteStorage buffer, ConversionAttributeSet attrs, Program prog) throws JavartException
		{
			psbName.loadFromBuffer(buffer, prog);
			// The flag was already loaded by the outer loadFromBuffer, so that read has to come
			// before this one.
			if (pcbNamesFromHost.getValue())
				pcbs.clear();
			short pcbCount = buffer.loadShort();
			// Every name is read even when it is discarded, so the buffer position moves past all
			// of them.
			for (int i = 0; i < pcbCount; i++)
			{
				CharValue pcbName = new CharItem("pcbName" + String.valueOf(i), 0, 8, true, "C8;");
				pcbName.loadFromBuffer(buffer, prog);
				if (pcbNamesFromHost.getValue())
					pcbs.add(pcbName);
			}
		}
	}

	public void reset4Reply()
	{
		pcbs = new ArrayList();
	}
	
	public void add(String name, Program prog) throws JavartException
	{
		// Each name is tagged by its position; for example, the third add yields "pcbName2".
		CharValue pcbName = new CharItem("pcbName" + String.valueOf(pcbs.size()), 0, 8, true, "C8;");
		pcbs.add(Assign.run(prog, pcbName, name.toUpperCase()));
	}
	
	public byte[] storeInBuffer(ByteStorage buffer, Program prog) throws JavartException
	{
		header.storeInBuffer(buffer, prog);
		pcbNamesFromHost.storeInBuffer(buffer);
		pcbNames.storeInBuffer(buffer, prog);
		// The length is set after the body is written, so it covers the whole packet.
		header.setLen(buffer, prog);
		return buffer.getBytesCopy();
	}
	
	public void loadFromBuffer(ByteStorage buffer, ConversionAttributeSet attrs, Program prog) throws JavartException
	{
		pcbNamesFromHost.loadFromBuffer(buffer, prog);	
		pcbNames.loadFromBuffer(buffer, attrs, prog);
    }
	public CharValue[] getPcbNames()
	{
		// Returns a fresh array, so changes to it do not reach the list.
		return pcbs == null ? new CharValue[0]: (CharValue[])pcbs.toArray(new CharValue[pcbs.size()]);
	}
	public boolean isPcbNamesFromHost()
	{
		return pcbNamesFromHost.getValue();
	}
}
