package uisample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.StartupInfo;
import com.ibm.javart.ui.gateway.GatewayIDManager;
import com.ibm.javart.ui.gateway.UIGatewayService;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.net.HttpURLConnection;

import org.junit.Test;

import egl.ui.gateway.UIGatewayRecord;
import servicesample.ExamplesWebApp;

/**
 * W3: the UI gateway as a stateful REST service in the examples' web
 * application.  Each HTTP session runs its own HelloUI, which converses from
 * request to request until it ends; ending one session leaves the other's.
 */
public class UIGatewayTest {

	private ExamplesWebApp app;

	@Test
	public void sessionsRunTheirOwnUIProgram() throws Exception {
		app = new ExamplesWebApp();
		try {
			String[] ann = { null };
			String[] zed = { null };
			assertEquals(reply("Ann", 1), invoke(ann, "Ann"));
			assertEquals(reply("Zed", 1), invoke(zed, "Zed"));
			assertEquals(reply("Ann", 2), invoke(ann, "Ann"));
			// an empty name ends the program
			assertEquals("{\"result\":{\"uiProgramName\":\"\",\"data\":\"{\\\"name\\\":\\\"\\\"}\",\"dataEncoding\":3,\"terminated\":true}}",
				invoke(ann, ""));
			assertEquals(reply("Ann", 1), invoke(ann, "Ann"));
			assertEquals("{\"result\":null}", post(ann, "{\"method\":\"eze_endStatefulServiceSession\",\"params\":[]}"));
			assertEquals(reply("Zed", 2), invoke(zed, "Zed"));
		} finally {
			app.stop();
		}
	}

	/** The gateway record's fields bind as bean properties, as a page's value bindings reach them. */
	@Test
	public void recordFieldsBindAsBeanProperties() throws Exception {
		UIGatewayRecord record = new UIGatewayRecord();
		property("uiProgramName").getWriteMethod().invoke(record, "uisample.HelloUI");
		property("dataEncoding").getWriteMethod().invoke(record, 3);
		assertEquals("uisample.HelloUI", property("uiProgramName").getReadMethod().invoke(record));
		assertEquals(3, property("dataEncoding").getReadMethod().invoke(record));
	}

	private static PropertyDescriptor property(String name) throws Exception {
		for (PropertyDescriptor property : Introspector.getBeanInfo(UIGatewayRecord.class).getPropertyDescriptors()) {
			if (property.getName().equals(name)) {
				return property;
			}
		}
		fail("no bean property " + name);
		return null;
	}

	/** A session ID and the one made 1296 sessions later differ. */
	@Test
	public void sessionIDsDoNotRepeat() throws Exception {
		RunUnit runUnit = new RunUnit(new StartupInfo("UIGatewayTest", "", false));
		GatewayIDManager ids = new GatewayIDManager(new UIGatewayService("UIGatewayTest", "UIGatewayTest", runUnit, false, false, 0), null);
		String first = ids.getSessionID();
		for (int i = 1; i < 1296; i++) {
			ids.getSessionID();
		}
		assertNotEquals(first, ids.getSessionID());
	}

	private static String reply(String name, int visits) {
		return "{\"result\":{\"uiProgramName\":\"uisample.HelloUI\",\"data\":\"{\\\"name\\\":\\\"" + name
			+ "\\\",\\\"greeting\\\":\\\"Hello " + name + "\\\",\\\"visits\\\":" + visits + "}\",\"dataEncoding\":3,\"terminated\":false}}";
	}

	private String invoke(String[] session, String name) throws Exception {
		return post(session, "{\"method\":\"invokeProgram\",\"params\":[{\"uiProgramName\":\"uisample.HelloUI\",\"data\":\"{\\\"name\\\":\\\""
			+ name + "\\\"}\"}]}");
	}

	/** A JSON-RPC call in the session whose cookie session[0] holds. */
	private String post(String[] session, String body) throws Exception {
		HttpURLConnection call = app.post("/restservices/UIGateway", body, "Content-Type", "application/json; charset=UTF-8",
			"Cookie", session[0]);
		String cookie = call.getHeaderField("Set-Cookie");
		if (cookie != null) {
			session[0] = cookie.split(";")[0];
		}
		return ExamplesWebApp.text(call);
	}
}
