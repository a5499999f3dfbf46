package uisample;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;

import servicesample.ExamplesWebApp;

/**
 * W3: the UI gateway as a stateful REST service in the examples' web
 * application.  Each HTTP session runs its own HelloUI, which converses from
 * request to request until it ends; ending one session leaves the other's.
 */
public class UIGatewayTest {

	private String url;

	@Test
	public void sessionsRunTheirOwnUIProgram() throws Exception {
		ExamplesWebApp app = new ExamplesWebApp();
		url = app.base + "/restservices/UIGateway";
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
		HttpURLConnection call = (HttpURLConnection) new URL(url).openConnection();
		call.setRequestMethod("POST");
		call.setDoOutput(true);
		call.setReadTimeout(30000);
		call.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
		if (session[0] != null) {
			call.setRequestProperty("Cookie", session[0]);
		}
		try (OutputStream out = call.getOutputStream()) {
			out.write(body.getBytes("UTF-8"));
		}
		assertEquals(200, call.getResponseCode());
		String cookie = call.getHeaderField("Set-Cookie");
		if (cookie != null) {
			session[0] = cookie.split(";")[0];
		}
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		try (InputStream in = call.getInputStream()) {
			in.transferTo(text);
		}
		return text.toString("UTF-8");
	}
}
