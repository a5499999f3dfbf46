package soldeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

import libraries.UserObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The pages of the sample web application, each request run as the servlet container runs it
 * (the JSF context of the request, then the page handler's action or render step). The directory
 * is an LDAP server on this machine; the run unit setting ldap.provider.url points the LDAP
 * library at it. An employee (jdoe, manager of asmith) and a customer (rroe of Acme) sign in.
 */
public class SampleAppTest {

	private static final String PEOPLE = "ou=people,o=sample";

	private InMemoryDirectoryServer directory;
	private File properties;
	private PageContext context;
	private final Map<String, Object> session = new HashMap<String, Object>();

	@Before
	public void startDirectory() throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("o=sample");
		config.addAdditionalBindCredentials("uid=admin,ou=system", "<ldap-password>");
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
		directory = new InMemoryDirectoryServer(config);
		directory.add("dn: o=sample", "objectClass: organization", "o: sample");
		directory.add("dn: " + PEOPLE, "objectClass: organizationalUnit", "ou: people");
		directory.add("dn: ou=groups,o=sample", "objectClass: organizationalUnit", "ou: groups");
		directory.add("dn: uid=jdoe," + PEOPLE, "objectClass: inetOrgPerson", "uid: jdoe", "cn: Jane Doe", "sn: Doe",
				"employeeNumber: 1001", "departmentNumber: D42", "title: Engineer", "mail: jdoe@sample.test");
		directory.add("dn: uid=asmith," + PEOPLE, "objectClass: inetOrgPerson", "uid: asmith", "cn: Ann Smith", "sn: Smith",
				"employeeNumber: 1002", "manager: uid=jdoe," + PEOPLE);
		directory.add("dn: uid=rroe," + PEOPLE, "objectClass: inetOrgPerson", "uid: rroe", "cn: Richard Roe", "sn: Roe",
				"postalAddress: 1 Main St", "telephoneNumber: 555-0100", "title: Buyer", "mail: rroe@acme.test");
		directory.add("dn: cn=Research,ou=groups,o=sample", "objectClass: groupOfUniqueNames", "cn: Research",
				"uniqueMember: uid=jdoe," + PEOPLE, "uniqueMember: uid=asmith," + PEOPLE);
		directory.add("dn: cn=Acme,ou=groups,o=sample", "objectClass: groupOfUniqueNames", "cn: Acme",
				"businessCategory: Retail", "uniqueMember: uid=rroe," + PEOPLE);
		directory.startListening();

		properties = File.createTempFile("sample", ".properties");
		FileWriter out = new FileWriter(properties);
		out.write("ldap.provider.url=ldap://127.0.0.1:" + directory.getListenPort() + "/o=sample\n");
		out.close();
		System.setProperty("vgj.properties.file", properties.getPath());
		System.setProperty("com.ibm.lwi.installArea", properties.getParent());
	}

	@After
	public void stopDirectory() {
		if (context != null) {
			context.release();
		}
		System.clearProperty("vgj.properties.file");
		System.clearProperty("com.ibm.lwi.installArea");
		properties.delete();
		directory.shutDown(true);
	}

	/** The next request of the user's session. */
	private PageContext request(String user) {
		if (context != null) {
			context.release();
		}
		context = PageContext.start(user, session);
		return context;
	}

	private void signIn(String user) throws Exception {
		request(user);
		assertEquals("", new Welcome().connectToServer());
	}

	@Test
	public void welcomeSendsAnEmployeeToTheEmployeePage() throws Exception {
		request("jdoe");
		Welcome page = new Welcome();

		assertEquals("EmployeeData", page.displayData());
		UserObject user = page.userObject;
		assertEquals("jdoe", user.userId.getValue());
		assertEquals("Jane Doe", user.attributes.get("cn").get());
		assertEquals("Research", user.groups.get("cn").get());
		assertTrue(session.containsKey("userObject"));
	}

	@Test
	public void employeePageShowsTheEmployeeAndWhomTheyManage() throws Exception {
		signIn("jdoe");
		EmployeeData page = new EmployeeData();
		page._preRender(request("jdoe"));

		assertEquals("Jane Doe", page.getname_AsString());
		assertEquals("Research", page.getbusinessUnit_AsString());
		assertEquals("D42", page.getdepartment_AsString());
		assertEquals("Engineer", page.gettitle_AsString().trim());
		assertEquals(Boolean.TRUE, page.getisManager_AsBoolean());
		assertEquals("Ann Smith", page.getmanagedEmployees_AsString(0));
	}

	@Test
	public void customerPageShowsTheCustomerAndTheirCompany() throws Exception {
		signIn("rroe");
		CustomerData page = new CustomerData();
		page._preRender(request("rroe"));

		assertEquals("Richard Roe", page.getname_AsString());
		assertEquals("Acme", page.getcompany_AsString());
		assertEquals("Retail", page.getbusinessCategory_AsString());
		assertEquals("555-0100", page.getphoneNumber_AsString());
	}

	@Test
	public void employeeChangesTheirTitle() throws Exception {
		signIn("jdoe");
		UpdateEmployeeData page = new UpdateEmployeeData();
		page._preRender(request("jdoe"));

		request("jdoe");
		page.settitle_AsString("Architect");
		assertTrue(page._validate());
		assertEquals("EmployeeData", page.updateAndDisplay());
		assertEquals("Architect", directory.getEntry("uid=jdoe," + PEOPLE).getAttributeValue("title"));
	}

	@Test
	public void customerChangesTheirPhoneNumber() throws Exception {
		signIn("rroe");
		UpdateCustomerData page = new UpdateCustomerData();
		page._preRender(request("rroe"));

		request("rroe");
		page.setphoneNumber_AsString("555-0199");
		assertEquals("", page.updatePhoneNumber());
		assertEquals("CustomerData", page.updateAndDisplay());
		assertEquals("555-0199", directory.getEntry("uid=rroe," + PEOPLE).getAttributeValue("telephoneNumber"));

		CustomerData next = new CustomerData();
		next._preRender(request("rroe"));
		assertEquals("555-0199", next.getphoneNumber_AsString());
	}

	@Test
	public void customerIsSentToTheCustomerPageAndAnAbsentServerIsReported() throws Exception {
		request("rroe");
		assertEquals("CustomerData", new Welcome().displayData());

		EmployeeData wrongPage = new EmployeeData();
		wrongPage._preRender(request("rroe"));
		assertEquals("Invalid page was requested.  User is not a Sample Company employee.",
				context.messages.get(0).getSummary());

		directory.shutDown(true);
		session.clear();
		request("rroe");
		assertEquals("", new Welcome().connectToServer());
		assertEquals("Error connecting to server.  Check the user id and password, and try again.",
				context.messages.get(0).getSummary());
		assertTrue(session.isEmpty());
	}
}
