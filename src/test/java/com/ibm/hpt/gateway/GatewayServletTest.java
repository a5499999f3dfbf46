package com.ibm.hpt.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.vgj.cso.CSOException;
import com.ibm.vgj.cso.listener.CSOUiListener;

import java.io.IOException;
import java.net.CookieManager;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.security.Permission;
import java.security.Policy;
import java.security.ProtectionDomain;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import servicesample.ExamplesWebApp;

/**
 * The examples' web application in Jetty's runner, with the UI listener of its TCP/IP route
 * (examples/webapp/WEB-INF/gateway/uilistener.properties): a user opens a web transaction through
 * the gateway servlet, sends its page and gets the program's answer; a wrong input gives the
 * code's own message on the page.
 */
public class GatewayServletTest {

	private static ExamplesWebApp app;

	@BeforeClass
	public static void startJettyAndListener() throws Exception {
		app = new ExamplesWebApp();
		Thread listener = new Thread(() -> CSOUiListener.main(new String[] { "examples/webapp/WEB-INF/gateway/uilistener.properties" }));
		listener.setDaemon(true);
		listener.start();
		for (int i = 0; i < 200; i++) {
			try (Socket probe = new Socket("localhost", 18913)) {
				return;
			} catch (IOException notYet) {
				Thread.sleep(100);
			}
		}
	}

	@AfterClass
	public static void stopJetty() throws Exception {
		app.stop();
	}

	/** A browser of its own: it keeps the session cookie and sends the page's form. */
	private static class User {
		final HttpClient http = HttpClient.newBuilder().cookieHandler(new CookieManager())
			.followRedirects(HttpClient.Redirect.NORMAL).build();
		String page;

		String open(String url) throws Exception {
			page = http.send(HttpRequest.newBuilder(URI.create(url)).build(), HttpResponse.BodyHandlers.ofString()).body();
			return page;
		}

		String send(String... fields) throws Exception {
			StringBuilder form = new StringBuilder();
			for (String hidden : new String[] { "hptAppId", "hptSessionId", "hptPageId" }) {
				form.append(hidden).append('=').append(field("name=\"" + hidden + "\" value=\"([^\"]*)\"")).append('&');
			}
			for (int i = 0; i < fields.length; i += 2) {
				form.append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8")).append('&');
			}
			page = http.send(HttpRequest.newBuilder(URI.create(field("action=\"([^\"]*)\"")))
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(form.toString())).build(), HttpResponse.BodyHandlers.ofString()).body();
			return page;
		}

		private String field(String regex) {
			Matcher m = Pattern.compile(regex).matcher(page);
			assertTrue(page, m.find());
			return m.group(1);
		}
	}

	/** Greets, refuses a blank name (the program's edit) and a wrong age (the bean's edit), ends on PF3. */
	private static void converse(User user, String ageMessage) throws Exception {
		assertTrue(user.page, user.page.contains("name=\"NAME\""));
		user.send("NAME", "Ann", "AGE", "41", "KEY", "ENTER");
		assertTrue(user.page, user.page.contains("HELLO Ann, NEXT YEAR YOU WILL BE 42"));
		user.send("NAME", "", "AGE", "5", "KEY", "ENTER");
		assertTrue(user.page, user.page.contains("Please type your name."));
		user.send("NAME", "Ann", "AGE", "abc", "KEY", "ENTER");
		assertTrue(user.page, user.page.contains(ageMessage));
	}

	/** W4, G13: the current runtime's web transaction WTSAMPLE, direct. */
	@Test
	public void currentRuntimeWebTransaction() throws Exception {
		User user = new User();
		assertTrue(user.open(app.base + "/gateway").contains("WTSAMPLE"));
		user.open(app.base + "/gateway?hptAppId=WTSAMPLE&hptExec=Y");
		converse(user, "EGL0702E");
		user.send("NAME", "Ann", "AGE", "41", "KEY", "PF3");
		assertTrue(user.page, user.page.contains("<h1>Web transactions</h1>"));
	}

	/** G11, G6: the vgj web program VGJWEB, direct. */
	@Test
	public void vgjWebProgramDirect() throws Exception {
		User user = new User();
		user.open(app.base + "/gateway?hptAppId=VGJWEB&hptExec=Y");
		converse(user, "VGJ0502E");
		user.send("NAME", "Ann", "AGE", "41", "KEY", "PF3");	// EZEAID holds '3', the aid byte of PF3
		assertTrue(user.page, user.page.contains("<h1>Web transactions</h1>"));
	}

	/** G11, G5: the vgj web program VGJWEB through the UI listener. */
	@Test
	public void vgjWebProgramThroughTheListener() throws Exception {
		User user = new User();
		user.open(app.base + "/gateway-tcpip");
		converse(user, "VGJ0502E");
	}

	/**
	 * G5: under a security policy that forbids listening on local ports the first call through the
	 * listener cannot open the port that the listener calls back on; the user gets the error page.
	 */
	@Test(timeout = 60000)
	public void vgjWebProgramThroughTheListenerWhereListeningIsForbidden() throws Exception {
		User user = new User();
		Policy policy = Policy.getPolicy();
		Policy.setPolicy(new Policy() {
			public boolean implies(ProtectionDomain domain, Permission perm) {
				return true;
			}
		});
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkListen(int port) {
				throw new SecurityException("listen " + port);
			}
		});
		try {
			user.open(app.base + "/gateway-tcpip");
		} finally {
			System.setSecurityManager(null);
			Policy.setPolicy(policy);
		}
		assertTrue(user.page, user.page.contains("CSO7819E"));
	}

	/** G5: the entry application starts from a gateway URL that has a query string of its own. */
	@Test
	public void entryAppFromAUrlWithAQuery() throws Exception {
		User user = new User();
		user.open(app.base + "/gateway-tcpip?from=menu");
		assertTrue(user.page, user.page.contains("name=\"NAME\""));
	}

	/** The logon check of the gateway below: ann's password is ann, bob's password has expired. */
	public static class Checker implements LogonChecker {
		public boolean isUserValid(String userid, String password) throws CSOException {
			if ("bob".equals(userid)) {
				throw new CSOException("CSO8000E", new Object[] { userid });
			}
			return "ann".equals(userid) && "ann".equals(password);
		}

		public void changePassword(String userid, String currentPassword, String newPassword) {
		}
	}

	/** A page that shows its name. */
	private static ServletHolder page(String name) {
		return new ServletHolder(new HttpServlet() {
			protected void service(HttpServletRequest req, HttpServletResponse res) throws IOException {
				res.getWriter().print(name);
			}
		});
	}

	/**
	 * A gateway with a logon check: bob, whose password has expired, gets the expired-password
	 * page; ann logs on; bob then sends the expired-password form without a new password and gets
	 * that page again, not the entry page.
	 */
	@Test
	public void oneUsersLogonDoesNotLogOnAnother() throws Exception {
		Server server = new Server(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		ServletHolder gateway = context.addServlet(GatewayServlet.class, "/gateway");
		gateway.setInitParameter("hptLinkageProperties", "examples/webapp/WEB-INF/gateway/linkage.properties");
		gateway.setInitParameter("hptDisableRMIIDManager", "Y");
		gateway.setInitParameter("hptLogonCheck", Checker.class.getName());
		gateway.setInitParameter("hptEntryPage", "/entry");
		gateway.setInitParameter("hptExpiredPasswordPage", "/expired");
		context.addServlet(page("entry page"), "/entry");
		context.addServlet(page("expired password page"), "/expired");
		server.setHandler(context);
		server.start();
		try {
			String url = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
				+ ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/gateway?hptUserid=";
			User bob = new User();
			assertEquals("expired password page", bob.open(url + "bob&hptPassword=old"));
			assertEquals("entry page", new User().open(url + "ann&hptPassword=ann"));
			assertEquals("expired password page", bob.open(url + "bob&hptPassword=old&hptExpiredPasswordPageLogin=Y"));
		} finally {
			server.stop();
		}
	}

	/**
	 * The session IDs of two gateways (default prefix) made at the same moment differ, and so do
	 * a gateway's first ID and the one made 1296 sessions later.
	 */
	@Test
	public void sessionIDsDoNotRepeat() throws Exception {
		GatewayIDManager one = new GatewayIDManager(true, false);
		GatewayIDManager other = new GatewayIDManager(true, false);
		String first = one.getSessionID();
		assertNotEquals(first, other.getSessionID());
		for (int i = 1; i < 1296; i++) {
			one.getSessionID();
		}
		assertNotEquals(first, one.getSessionID());
	}

	/** A web transaction that cannot be started answers with the gateway's error page. */
	@Test
	public void unknownProgramGivesTheErrorPage() throws Exception {
		User user = new User();
		user.open(app.base + "/gateway?hptAppId=NOSUCH&hptExec=Y");
		assertTrue(user.page, user.page.contains("VGJ0600E"));
	}
}
