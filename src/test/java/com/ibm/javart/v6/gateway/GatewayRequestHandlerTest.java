/*
 * Tests the gateway request handler and the JSF page support by giving each collaborator as an
 * anonymous subclass that overrides just the getters the code under test reads. In the first test,
 * session data, the interface object and the handler are wired so that processInput passes the
 * stored command parameters to the current bean. saveAndRestore pushes a handler through Java
 * serialization and back, and linkedHandler builds one with a named linkage for the save tests.
 * The remaining tests cover CsoEci gateway connections, attribute and onLoad round trips, a
 * validator that fails, and a button without an action.
 */
package com.ibm.javart.v6.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

import javax.faces.component.UICommand;
import javax.faces.event.ActionEvent;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

import com.ibm.ctg.client.JavaGateway;
import com.ibm.javart.v6.Any;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.server.EGLJsfActionListener;
import com.ibm.javart.v6.server.EGLJsfInterfaceObject;
import com.ibm.javart.v6.server.EGLJsfSessionData;
import com.ibm.javart.v6.server.EGLUiBean;

/**
 * A form post (no hyperlink) on the page of the current record: the submitted parameters go
 * into the current bean before the server is called. The handler's session state is saved with
 * no page bean current, outside a faces request, and again after a restore; a page gets back
 * the objects kept in the request, the session and the onLoad parameter stack.
 */
public class GatewayRequestHandlerTest {

	@Test
	public void formPostOnSamePageFillsCurrentBean() throws Throwable {
		// One element, so the anonymous bean can hand back the table it is given.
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
		// The record name GREET is the same name the bean was built with.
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
			// Does nothing, so processInput completes without a server call.
			public void invokeServerAndProcessResults(HttpServletRequest req, HttpServletResponse resp) {
			}
		};
		handler.setSessionData(gsd);
		// Request and response are null here; assertSame then checks that the bean got the very
		// map stored as command parameters.
		handler.processInput(null, null);
		assertSame(map, received[0]);
	}

	@Test
	public void eachCsoEciKeepsItsOwnGatewayConnection() {
		final JavaGateway first = new JavaGateway();
		final JavaGateway second = new JavaGateway();
		// Two instances with different hosts each return their own gateway from ctgConnect; the
		// first must still return its own after the second is built.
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
			// The no-argument constructor must throw RuntimeException here rather than end the
			// JVM.
			new CsoEci();
			fail("no gateway was opened");
		} catch (RuntimeException e) {
			// the caller gets the failure and the JVM goes on
		}
	}

	/**
	 * Writes the whole handler to bytes and reads back a new copy, so any field that cannot be
	 * serialized makes the test fail.
	 */
	private static GatewayRequestHandler saveAndRestore(GatewayRequestHandler handler) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(handler);
		return (GatewayRequestHandler) new ObjectInputStream(
			new ByteArrayInputStream(bytes.toByteArray())).readObject();
	}

	private static GatewayRequestHandler linkedHandler(final EGLJsfInterfaceObject jio) {
		ApplicationLinkage linkage = new ApplicationLinkage();
		linkage.setAppName("GREETAPP");
		linkage.setServerid("SRV1");
		GatewayRequestHandler handler = new GatewayRequestHandler();
		handler.setLinkage(linkage);
		GatewaySessionData gsd = new GatewaySessionData() {
			public EGLJsfInterfaceObject getJsfInterfaceParm() {
				return jio;
			}
		};
		// The servlet is set on the session data before the handler takes it.
		gsd.setServlet(new EGLJsfActionInvoker());
		handler.setSessionData(gsd);
		return handler;
	}

	@Test
	public void sessionStateSavedAndSavedAgainAfterRestore() throws Exception {
		// no page bean is current
		final EGLJsfSessionData sessionData = new EGLJsfSessionData();
		// The restored copy is dropped; the save and the restore must only complete without an
		// exception.
		saveAndRestore(linkedHandler(new EGLJsfInterfaceObject() {
			public EGLJsfSessionData getSessionData() {
				return sessionData;
			}
		}));
		// saved outside a faces request, then restored and saved again before any request
		GatewayRequestHandler restored = saveAndRestore(linkedHandler(new EGLJsfInterfaceObject()));
		// Saved a second time from the restored copy; the linkage name must survive both trips.
		GatewayRequestHandler again = saveAndRestore(restored);
		assertEquals("GREETAPP", again.getLinkageName());
	}

	@Test
	public void pageGetsObjectsBack() throws Exception {
		EGLJsfSessionData sessionData = new EGLJsfSessionData();
		sessionData.setRequestMap(new HashMap());
		sessionData.setSessionMap(new HashMap());
		// Local subclass whose public overrides just call super, so that the test can call the
		// onLoad parameter methods through Page.
		class Page extends EGLUiBean {
			Page() throws JavartException {
				super("GREET", 1);
			}
			public void getOnLoadParameter(Object jObj) throws JavartException {
				super.getOnLoadParameter(jObj);
			}
			public void setOnLoadParameter(Object jObj) throws JavartException {
				super.setOnLoadParameter(jObj);
			}
		}
		Page page = new Page();
		// Request and session maps were set on the session data above, so that the set and get
		// attribute calls have maps to work on.
		page.getServerRunUnit().setJsfSessionData(sessionData);
		Any kept = new Any("KEPT", page, null);
		kept.setContent("ANN");
		page.setRequestAttr("NAME", (Object) kept);
		page.setSessionAttr("NAME", (Object) kept);
		page.setOnLoadParameter((Object) kept);

		// Each target starts without content and must get "ANN" back from its request, session or
		// onLoad store.
		Any fromRequest = new Any("NAME", page, null);
		page.getRequestAttr("NAME", (Object) fromRequest);
		Any fromSession = new Any("NAME", page, null);
		page.getSessionAttr("NAME", (Object) fromSession);
		Any fromOnLoad = new Any("NAME", page, null);
		page.getOnLoadParameter((Object) fromOnLoad);
		assertEquals("ANN", fromRequest.getContentString());
		assertEquals("ANN", fromSession.getContentString());
		assertEquals("ANN", fromOnLoad.getContentString());
	}

	@Test
	public void failingValidatorFailsValidation() throws Exception {
		final EGLJsfSessionData sessionData = new EGLJsfSessionData();
		EGLUiBean page = new EGLUiBean("GREET", 1) {
			protected void processUserEdits() throws JavartException {
				// the validator reads a variable that has no value
				new Any("UNSET", this, null).getContentString();
			}
		};
		page.getServerRunUnit().setJsfInterfaceObject(new EGLJsfInterfaceObject() {
			public EGLJsfSessionData getSessionData() {
				return sessionData;
			}
		});
		// validate reports false, and the failure leaves exactly one error entry in the session
		// data.
		assertFalse(page.validate());
		assertEquals(1, sessionData.getErrorEntryList().size());
	}

	@Test
	public void commandWithoutActionOnPageHandlerPage() throws Exception {
		UICommand button = new UICommand();
		button.setId("btn1");
		button.setRendererType(EGLJsfActionListener.COMMAND_TYPE_BUTTON);
		final EGLJsfSessionData sessionData = new EGLJsfSessionData();
		EGLUiBean page = new EGLUiBean("GREET", 1);
		page.getServerRunUnit().setJsfInterfaceObject(new EGLJsfInterfaceObject() {
			public EGLJsfSessionData getSessionData() {
				return sessionData;
			}
		});
		// Called with a null first argument; the button had no action before the call and must
		// still have none after it.
		new EGLJsfActionListener().pageHandlerProcessActionImpl(null, page, new ActionEvent(button));
		assertNull(button.getAction());
	}
}
