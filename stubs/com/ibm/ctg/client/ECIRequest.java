/*
 * Stand-in for the ECI request of the CICS Transaction Gateway client
 * (com.ibm.ctg.client.ECIRequest), a product of the maker that no registry may serve.
 * It carries the fields of a request; JavaGateway.flow never runs one.
 */
package com.ibm.ctg.client;

public class ECIRequest {

	public int Call_Type;

	public int Cics_Rc;

	public int Extend_Mode;

	public int Luw_Token;

	public int Commarea_Length;

	public byte[] Commarea;

	public String Abend_Code;

	public String Program;

	public String Server;

	public String Userid;

	public String Password;

	public String Transid;

	public Channel channel;

	public ECIRequest() {
	}

	public ECIRequest(int callType, String server, String userid, String password, String program, String transid,
		byte[] commarea, int commareaLength, int extendMode, int luwToken) {
		Call_Type = callType;
		Server = server;
		Userid = userid;
		Password = password;
		Program = program;
		Transid = transid;
		Commarea = commarea;
		Commarea_Length = commareaLength;
		Extend_Mode = extendMode;
		Luw_Token = luwToken;
	}

	public ECIRequest(int callType, String server, String userid, String password, String program, String transid,
		Channel channel, int extendMode, int luwToken) {
		Call_Type = callType;
		Server = server;
		Userid = userid;
		Password = password;
		Program = program;
		Transid = transid;
		this.channel = channel;
		Extend_Mode = extendMode;
		Luw_Token = luwToken;
	}

	public int getRc() {
		return Cics_Rc;
	}

	/**
	 * Only the number here; the real client gives the code's name, such as ECI_NO_ERROR.
	 */
	public String getRcString() {
		return "ECI return code " + Cics_Rc;
	}
}
