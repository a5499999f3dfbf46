package com.ibm.javart.v6.gateway;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

import com.ibm.ctg.client.JavaGateway;
import com.ibm.javart.v6.server.EGLJsfInterfaceObject;
import com.ibm.javart.v6.server.EGLJsfSessionData;
import com.ibm.javart.v6.server.EGLUiBean;

/**
 * A form post (no hyperlink) on the page of the current record: the submitted parameters go
 * into the current bean before the server is called.
 */
public class GatewayRequestHandlerTest {

	@Test
	public void formPostOnSamePageFillsCurrentBean() throws Throwable {
		final HashMap[] received = new HashMap[1];
		final EGLUiBean bean = new EGLUiBean("GREET", 1) {
			public void setInputFieldData(HashMap table) {
				received[0] = table;
			}
		};
		final EGLJsfSessionData sessionData = new EGLJsfSessionData();
		HashMap map = new HashMap();
		map.put("GREET.NAME", "ANN");
		sessionData.setCommandParameters(map);
		final EGLJsfInterfaceObject jio = new EGLJsfInterfaceObject() {
			public EGLJsfSessionData getSessionData() {
				return sessionData;
			}
		};
		jio.setInputPageRecordName("GREET");
		GatewaySessionData gsd = new GatewaySessionData() {
			public EGLJsfInterfaceObject getJsfInterfaceParm() {
				return jio;
			}
		};
		GatewayRequestHandler handler = new GatewayRequestHandler() {
			public EGLUiBean getCurrentBean() {
				return bean;
			}
			public void invokeServerAndProcessResults(HttpServletRequest req, HttpServletResponse resp) {
			}
		};
		handler.setSessionData(gsd);
		handler.processInput(null, null);
		assertSame(map, received[0]);
	}

	@Test
	public void eachCsoEciKeepsItsOwnGatewayConnection() {
		final JavaGateway first = new JavaGateway();
		final JavaGateway second = new JavaGateway();
		CsoEci eci = new CsoEci("hosta", 2006) {
			public JavaGateway ctgConnect(String host, int port) {
				return first;
			}
		};
		new CsoEci("hostb", 2006) {
			public JavaGateway ctgConnect(String host, int port) {
				return second;
			}
		};
		assertSame(first, eci.getCtgConnection());
	}

	@Test
	public void aLocalGatewayThatCannotBeOpenedThrows() {
		try {
			new CsoEci();
			fail("no gateway was opened");
		} catch (RuntimeException e) {
			// the caller gets the failure and the JVM goes on
		}
	}
}
