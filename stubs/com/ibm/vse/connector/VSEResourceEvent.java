// Stand-in for the VSE connector client (com.ibm.vse.connector) of the maker: the members that the
// runtime's VSE DL/I support calls. There is no VSE system here to connect to.
package com.ibm.vse.connector;

public class VSEResourceEvent {
	private VSEDliPcb data;

	public VSEResourceEvent(VSEDliPcb data) {
		this.data = data;
	}

	public VSEDliPcb getData() {
		return data;
	}
}
