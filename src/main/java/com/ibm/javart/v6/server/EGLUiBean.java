/*
 * Page bean for UI records that holds gateway wiring and builds the byte segments sent to the
 * host. getInputData converts the record to host bytes with the given byte order and code page.
 * For the first bean it returns the whole record as one segment through getInputDataAsSingle.
 * Otherwise it keeps only item occurrences that were modified (unless edits are bypassed), are
 * selected, or belong to the submit-value item. The handler, session data and action invoker are
 * set through setters, and trace reaches the handler only once one is set.
 */
package com.ibm.javart.v6.server;

import com.ibm.javart.v6.JavartDataItem;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.StartupInfo;
import com.ibm.javart.v6.format.EGLDataItemFormat;
import com.ibm.javart.v6.format.EGLFormRecordSegment;
import com.ibm.javart.v6.gateway.EGLJsfActionInvoker;
import com.ibm.javart.v6.gateway.GatewayRequestHandler;
import com.ibm.javart.v6.gateway.GatewaySessionData;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;

public class EGLUiBean extends EGLPageBean {

	// RequestHandler of the session
	private GatewayRequestHandler _handler = null;

	// gateway action invoker
	private EGLJsfActionInvoker _gateway = null;

	// SessionData
	private GatewaySessionData _sessionData = null;

	public EGLUiBean(EGLPageBean oldbean, String name, int numRecords) throws JavartException {
		super(oldbean, name, numRecords);
	}

	public EGLUiBean(ServerRunUnit ru, String name, int numRecords) throws JavartException {
		super(ru, name, numRecords);
	}

	public EGLUiBean(String name) throws JavartException {
		// Uses a record count of one.
		super(name, 1);
	}

	public EGLUiBean(String name, int numRecords) throws JavartException {
		// Builds its own server run unit whose startup name is the bean name.
		super(new ServerRunUnit(new StartupInfo().ruName(name)), name, numRecords);
	}

	/**
	 * Calculate the formatted text of a DataItem occurrence and return it.
	 */
	public Object getFormattedTextTableFor(EGLDataItemFormat edit, int index) throws JavartException, EGLPageBeanException {
		return super.getFormattedTextTableFor(edit, index);
	}

	/**
	 * This method returns the data which will be sent to the host only for UiBean
	 */
	public EGLFormRecordSegment[] getInputData(int byteOrder, String codePage) {

		// the first bean sends the whole record
		if (getFirstBean()) {
			return getInputDataAsSingle(byteOrder, codePage);
		}
		byte[] hostData = null;
		try {
			hostData = recd.getBytes(byteOrder, codePage);
		} catch (UnsupportedEncodingException usee) {
			// If the code page is unsupported, falls back to a plain copy of the record's
			// unconverted bytes.
			hostData = new byte[recd.getData().getLength()];
			recd.getData().getBytes(0, hostData);

		}

		ArrayList vector = new ArrayList();
		Iterator eds = vEdits.iterator();
		while (eds.hasNext()) {
			EGLDataItemFormat dif = (EGLDataItemFormat) eds.next();
			JavartDataItem item = dif.getItem();
			for (int i = 0; i < dif.getOccurs(); i++) {
				// The submit-value test ignores the index, so every occurrence of that item is
				// sent, whether or not it was modified or selected.
				if ((!isBypassEdits() && dif.isModified(i)) || item.isSelected(i) || item == getSubmitValueItem()) {
					EGLFormRecordSegment segment = new EGLFormRecordSegment();
					// Occurrences lie occursOffset bytes apart: an item at logical offset 10 with
					// occursOffset 4 puts occurrence 2 at byte 18.
					segment.setOffset(item.getLogicalOffset() + i * item.getOccursOffset());
					segment.setLength(item.getLengthInBytes());

					byte[] idata = new byte[item.getLengthInBytes()];
					// Each segment carries its own copy of the item's bytes, taken from the
					// converted host data at the segment's offset.
					System.arraycopy(hostData, segment.getOffset(), idata, 0, item.getLengthInBytes());

					segment.setData(idata);
					vector.add(segment);
				}
			}
		}

		// Yields an empty array when no occurrence qualifies.
		EGLFormRecordSegment[] regSeg = new EGLFormRecordSegment[vector.size()];
		for (int i = 0; i < regSeg.length; i++) {
			regSeg[i] = (EGLFormRecordSegment) vector.get(i);
		}

		return regSeg;
	}

	/**
	 * This method returns the whole record as a single segment
	 */
	public EGLFormRecordSegment[] getInputDataAsSingle(int byteOrder, String codePage) {

		byte[] hostData = null;
		try {
			hostData = recd.getBytes(byteOrder, codePage);
		} catch (UnsupportedEncodingException usee) {
			hostData = new byte[recd.getData().getLength()];
			recd.getData().getBytes(0, hostData);
		}
		EGLFormRecordSegment[] regSeg = new EGLFormRecordSegment[1];
		regSeg[0] = new EGLFormRecordSegment();
		regSeg[0].setOffset(0);
		// Length is that of the converted bytes, so it can differ from the record's logical length
		// when conversion changes the size.
		regSeg[0].setLength(hostData.length);
		regSeg[0].setData(hostData);
		return regSeg;
	}

	public void setHandler(GatewayRequestHandler handler) {
		_handler = handler;
	}

	public void setSessionData(GatewaySessionData sessionData) {
		_sessionData = sessionData;
	}

	public void setGateway(EGLJsfActionInvoker gateway) {
		_gateway = gateway;
	}

	public EGLJsfActionInvoker getGateway() {
		return _gateway;
	}

	public GatewaySessionData getSessionData() {
		return _sessionData;
	}

	public GatewayRequestHandler getHandler() {
		return _handler;
	}

	public char getEZEAID() {
		return _EZEAID;
	}

	public void trace(String msg) {
		// Messages are dropped while no handler has been set.
		if (getHandler() != null) {
			getHandler().trace(msg);
		}
	}

	public void trace(Throwable th) {
		if (getHandler() != null) {
			getHandler().trace(th);
		}
	}

	public int getType() {
		// Fixed type code, returned alongside the name given by getTypeInString.
		return 504;
	}
	
	public String getTypeInString() {
		return "EGLUIRecordBean";
	}

}
