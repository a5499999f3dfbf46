/*
 * Loads the sample LDIF into an in-memory LDAP server, starts Jetty's runner as a child process on
 * a free port pointed at that directory, and waits until the application answers before any test
 * runs. The static directory, jetty and base are set once in start, shared by every test, and
 * released in stop. Each test drives pages through a Browser. That Browser keeps a cookie session
 * and Basic credentials and remembers the last page body. Its submit reads the form action and
 * view state from that body, so a get must come before the first submit. Stored values are then
 * checked by reading the directory entry directly.
 */
package soldeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerTool;

import java.io.File;
import java.net.CookieManager;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import example.DemoRun;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The soldeno pages as the README starts them: the sample directory in the in-memory LDAP server
 * tool, the application in Jetty's runner (a child process on a free port), users signed in
 * with their realm password, pages driven over HTTP as a browser's forms post them.
 */
public class SoldenoPagesTest {

	private static InMemoryDirectoryServer directory;
	private static Process jetty;
	private static String base;

	@BeforeClass
	public static void start() throws Exception {
		InMemoryDirectoryServerTool tool = new InMemoryDirectoryServerTool(null, System.err);
		tool.runTool("--baseDN", "o=sample", "--useDefaultSchema", "--ldifFile", "src/main/ldap/sample.ldif",
				"--additionalBindDN", "uid=admin,ou=system", "--additionalBindPassword", "<ldap-password>");
		directory = tool.getDirectoryServer();
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		base = "http://127.0.0.1:" + port + "/soldeno/";
		jetty = new ProcessBuilder(DemoRun.command(null, "-Dldap.provider.url=ldap://127.0.0.1:" + directory.getListenPort() + "/o=sample",
				"org.eclipse.jetty.runner.Runner", "--port", "" + port, "--path", "/soldeno", "src/main/jetty/soldeno.xml"))
				.redirectErrorStream(true).redirectOutput(new File("target/soldeno-jetty.log")).start();
		// Polls up to 120 times, 500 ms apart (about 60 s). A 401 for the unauthenticated request
		// means the secured app is up; a refused connection or any other status keeps waiting.
		for (int i = 0; i < 120; i++) {
			try {
				if (HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(base + "welcome.faces")).build(),
						HttpResponse.BodyHandlers.discarding()).statusCode() == 401) {
					return;
				}
			} catch (java.io.IOException notYet) {
			}
			Thread.sleep(500);
		}
		throw new AssertionError("Jetty did not start: see target/soldeno-jetty.log");
	}

	@AfterClass
	public static void stop() throws Exception {
		// Null checks cover a start that threw before these were assigned.
		if (jetty != null) {
			jetty.destroy();
			// Waits until the child has exited before the directory is shut down.
			jetty.waitFor();
		}
		if (directory != null) {
			directory.shutDown(true);
		}
	}

	/** A signed-in user's browser: its session, and the last page it got. */
	private static class Browser {
		/**
		 * The CookieManager carries the session cookie from one request to the next, which submit
		 * depends on.
		 */
		final HttpClient client = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).cookieHandler(new CookieManager()).build();
		final String authorization;
		String page;

		Browser(String user) {
			// The password is the user name itself, so user jdoe sends the Base64 of jdoe:jdoe.
			authorization = "Basic " + Base64.getEncoder().encodeToString((user + ":" + user).getBytes(StandardCharsets.UTF_8));
		}

		String get(String path) throws Exception {
			return send(HttpRequest.newBuilder(URI.create(base + path)).header("Authorization", authorization).build());
		}

		/** Submits the form of the last page with a button and the fields as given (name, value, ...). */
		String submit(String button, String... fields) throws Exception {
			// The capture stops at a quote or semicolon, so anything after a semicolon in the
			// action URL is dropped.
			Matcher action = Pattern.compile("<form [^>]*action=\"/soldeno/([^\";]*)").matcher(page);
			Matcher state = Pattern.compile("name=\"javax.faces.ViewState\" id=\"javax.faces.ViewState\" value=\"([^\"]*)\"").matcher(page);
			assertTrue(page, action.find() && state.find());
			// The button's field with any value marks which button was pressed;
			// submit("updateData") sends
			// form_SUBMIT=1&form:updateData=x&javax.faces.ViewState=<encoded state>.
			StringBuilder body = new StringBuilder("form_SUBMIT=1&form:" + button + "=x&javax.faces.ViewState=" + encode(state.group(1)));
			// Fields come in name/value pairs; an odd count throws at fields[i + 1].
			for (int i = 0; i < fields.length; i += 2) {
				body.append("&form:").append(fields[i]).append('=').append(encode(fields[i + 1]));
			}
			return send(HttpRequest.newBuilder(URI.create(base + action.group(1))).header("Authorization", authorization)
					.header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(body.toString())).build());
		}

		private String send(HttpRequest request) throws Exception {
			HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());
			// Any status other than 200 fails the test with the body as message, so page is
			// updated only by successful responses.
			assertEquals(response.body(), 200, response.statusCode());
			return page = response.body();
		}

		private static String encode(String text) {
			return URLEncoder.encode(text, StandardCharsets.UTF_8);
		}
	}

	private static String phoneOf(String uid) throws Exception {
		// Reads the value straight from the directory, not through the application.
		return directory.getEntry("uid=" + uid + ",ou=people,o=sample").getAttributeValue("telephoneNumber");
	}

	@Test
	public void employeeSeesTheirDataAndWhomTheyManage() throws Exception {
		Browser jdoe = new Browser("jdoe");
		jdoe.get("welcome.faces");
		String page = jdoe.submit("displayData");
		assertTrue(page, page.contains("<title>Employee data</title>"));
		assertTrue(page, page.contains(">Jane Doe<") && page.contains(">Sample Company<") && page.contains(">D42<"));
		assertTrue(page, page.contains(">true<") && page.contains(">Ann Smith<"));
	}

	@Test
	public void customerChangesTheirPhoneNumber() throws Exception {
		Browser rroe = new Browser("rroe");
		rroe.get("welcome.faces");
		// submit also stores the page, so rroe.page in the second check is that same response.
		assertTrue(rroe.page, rroe.submit("displayData").contains(">Richard Roe<") && rroe.page.contains(">Acme<"));
		// Returns to the welcome page for a form that has the updateData button.
		rroe.get("welcome.faces");
		assertTrue(rroe.page, rroe.submit("updateData").contains("value=\"555-0100\""));

		String page = rroe.submit("updateAndDisplay", "name", "Richard Roe", "address", "1 Main St", "phoneNumber", "555-0199",
				"title", "Buyer", "emailAddress", "rroe@acme.test");
		assertTrue(page, page.contains("<title>Customer data</title>") && page.contains(">555-0199<"));
		assertEquals("555-0199", phoneOf("rroe"));
	}

	@Test
	public void inputTheValidatorsRefuseIsNotStored() throws Exception {
		Browser rroe = new Browser("rroe");
		rroe.get("welcome.faces");
		rroe.submit("updateData");
		String before = phoneOf("rroe");

		// A phone number the validator refuses comes back as an error page that still shows the
		// entered text.
		String page = rroe.submit("updatePhoneNumber", "name", "Richard Roe", "address", "1 Main St", "phoneNumber", "call me!",
				"title", "Buyer", "emailAddress", "rroe@acme.test");
		assertTrue(page, page.contains("A page validation error occurred.  Error: ") && page.contains("call me!"));
		// An empty name fails the required check.
		page = rroe.submit("updatePhoneNumber", "name", "", "address", "1 Main St", "phoneNumber", "555-0111",
				"title", "Buyer", "emailAddress", "rroe@acme.test");
		assertTrue(page, page.contains("Value is required"));
		// Neither refused submit changed the stored number.
		assertEquals(before, phoneOf("rroe"));
	}
}
