package libraries;

import com.ibm.javart.Container;
import com.ibm.javart.ExternalTypeField;
import com.ibm.javart.JavartException;
import com.ibm.javart.StringItem;
import com.ibm.javart.StringValue;
import com.ibm.javart.resources.Program;

import javax.naming.directory.Attributes;
import javax.naming.ldap.InitialLdapContext;

/**
 * The signed-in user as the pages know it: the user id, the directory connection it was read
 * with, the attributes of the user's directory entry and those of the group the user belongs to.
 * The last three are Java objects (external types): record fields held through ExternalTypeField.
 */
public class UserObject extends Container {
	/**
	 * Serialized with the page beans that hold this object in the session; the fixed value keeps
	 * stored copies readable while the field layout stays the same.
	 */
	private static final long serialVersionUID = 70;

	public StringValue userId;
	public InitialLdapContext context;
	public Attributes attributes;
	public Attributes groups;

	public UserObject(String name, Container container, Program ezeProgram, int nullStatus, String signature) throws JavartException {
		super(name, container, nullStatus);
		this.signature(signature);
		this.ezeProgram = ezeProgram;
		userId = new StringItem("userId", -2, "S;");
		this.add(userId);
		// The field names given here match the public fields declared above. Rename both together,
		// and make the same change in clone, which repeats these adds in this order.
		this.add(new ExternalTypeField(this, "context", "context", "Ejavax/naming/ldap/InitialLdapContext;"));
		this.add(new ExternalTypeField(this, "attributes", "attributes", "Ejavax/naming/directory/Attributes;"));
		this.add(new ExternalTypeField(this, "groups", "groups", "Ejavax/naming/directory/Attributes;"));
	}

	/** The user id, as the welcome page shows it (#{Welcome.userObject.userId}). */
	public String getuserId() {
		return userId.getValue();
	}

	/**
	 * Members are cloned and re-added in constructor order; the copy refers to the same Java
	 * objects.
	 */
	public Object clone() throws CloneNotSupportedException {
		UserObject _clone = (UserObject) super.clone();
		_clone.userId = (StringValue) this.userId.clone();
		// The clone gets its own userId item, so changing the copy's user id leaves the original's
		// unchanged.
		_clone.add(_clone.userId);
		_clone.add(new ExternalTypeField(_clone, "context", "context", "Ejavax/naming/ldap/InitialLdapContext;"));
		_clone.add(new ExternalTypeField(_clone, "attributes", "attributes", "Ejavax/naming/directory/Attributes;"));
		_clone.add(new ExternalTypeField(_clone, "groups", "groups", "Ejavax/naming/directory/Attributes;"));
		return _clone;
	}
}
