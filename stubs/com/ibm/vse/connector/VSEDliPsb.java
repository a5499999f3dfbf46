// Stand-in for the VSE connector client (com.ibm.vse.connector) of the maker: the members that the
// runtime's VSE DL/I support calls. There is no VSE system here to connect to.
// Without a connected system, schedule() fails with NotConnectedException.
package com.ibm.vse.connector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VSEDliPsb {
	private String psbName;
	private String applid;
	private HashMap pcbs = new HashMap();
	private List listeners = new ArrayList();

	public VSEDliPsb(String psbName) {
		this.psbName = psbName;
	}

	public void setApplid(String applid) {
		this.applid = applid;
	}

	public void schedule() {
		throw new NotConnectedException("PSB " + psbName + " cannot be scheduled: not connected");
	}

	public void terminate() {
	}

	public void checkpoint() {
	}

	public void rollback() {
	}

	public List getPCBList() {
		return new ArrayList(pcbs.values());
	}

	public String getPSBName() {
		return psbName;
	}

	public VSEDliPcb getVSEDliPcb(String name) {
		return (VSEDliPcb) pcbs.get(name);
	}

	public void addVSEResourceListener(VSEResourceListener listener) {
		listeners.add(listener);
	}

	public void removeVSEResourceListener(VSEResourceListener listener) {
		listeners.remove(listener);
	}
}
