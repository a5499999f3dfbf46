/*
 * Resolves a member name against a runtime object and returns an AnyRef to that member. The Object
 * overload dispatches on the runtime type. Dictionaries and array dictionaries use their own
 * lookup. DictionaryRef and ArrayDictionaryRef are unwrapped with value(), and any other Reference
 * is unwrapped with valueObject() and dispatched again. Containers are scanned field by field and
 * yield a private AccessRef, which keeps the Program so that later updates write into the found
 * storage through Assign. Overlay containers and unsupported types raise EGL0107E, and a name
 * absent from a container raises EGL0108E.
 */
package com.ibm.javart.operations;

import com.ibm.javart.ArrayDictionary;
import com.ibm.javart.Container;
import com.ibm.javart.Dictionary;
import com.ibm.javart.ExternalTypeFieldBase;
import com.ibm.javart.JavartException;
import com.ibm.javart.OverlayContainer;
import com.ibm.javart.Storage;
import com.ibm.javart.Value;
import com.ibm.javart.ref.AnyRef;
import com.ibm.javart.ref.ArrayDictionaryRef;
import com.ibm.javart.ref.DictionaryRef;
import com.ibm.javart.ref.Null;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

/**
 * Looks up a member by name in a dictionary, a container, an array
 * dictionary or the object held by a reference, and returns a reference
 * to that member.
 */
public class Access {

	private Access() {
	}

	public static AnyRef run(Program p, Dictionary t, String id)
		throws JavartException {
		if (t == null)
			JavartUtil.throwNullValueException(p);
		return t.lookup(id, p);
	}

	public static AnyRef run(Program p, Container c, String id)
		throws JavartException {

		if (c == null)
			JavartUtil.throwNullValueException(p);

		// Overlay containers are rejected before any field is examined, so no member of one can be
		// reached by name.
		if (c instanceof OverlayContainer) {
			String msg = JavartUtil.errorMessage(
				p,
				"EGL0107E",
				new Object[] { c.name()});
			JavartUtil.throwRuntimeException("EGL0107E", msg, p);
		}

		// Linear scan with case-insensitive matching, where the first match wins; for example, the
		// id "total" finds a field named "TOTAL".
		for (int i = 0; i < c.size(); i++) {
			Storage s = c.content(i);
			if (s.name().equalsIgnoreCase(id)) {
				// For an external type field, the reference wraps the object returned by get()
				// rather than the field storage itself.
				if (s instanceof ExternalTypeFieldBase)
					return new AccessRef(p, s.name(), ((ExternalTypeFieldBase) s).get());
				return new AccessRef(p, s.name(), s);
			}
		}

		String msg = JavartUtil.errorMessage(
			p,
			"EGL0108E",
			new Object[] { id, c.name()});
		JavartUtil.throwRuntimeException("EGL0108E", msg, p);
		return null /* Never reached */;

	}

	public static AnyRef run(Program p, Object obj, String id)
		throws JavartException {

		if (obj == null)
			JavartUtil.throwNullValueException(p);

		// The specific dictionary reference types are tested before the general Reference branch,
		// which recurses on the referenced object.
		if (obj instanceof Dictionary)
			return Access.run(p, (Dictionary) obj, id);

		else if (obj instanceof DictionaryRef)
			return Access.run(p, ((DictionaryRef) obj).value(), id);

		else if (obj instanceof Container)
			return Access.run(p, (Container) obj, id);

		else if (obj instanceof ArrayDictionary)
			return Access.run(p, (ArrayDictionary) obj, id);

		else if (obj instanceof ArrayDictionaryRef)
			return Access.run(p, ((ArrayDictionaryRef) obj).value(), id);

		else if (obj instanceof Reference)
			return Access.run(p, ((Reference) obj).valueObject(), id);

		// -- Error ----------------------------------------------------------------
		String classname = JavartUtil.getName(obj);
		String msg = JavartUtil.errorMessage(p, "EGL0107E", new Object[] { classname});
		JavartUtil.throwRuntimeException("EGL0107E", msg, p);
		return null; /* Never reached */
	}

	public static AnyRef run(Program p, ArrayDictionary d, String id)
		throws JavartException {
		if (d == null)
			JavartUtil.throwNullValueException(p);
		return d.lookup(id);
	}

	private static class AccessRef extends AnyRef {

		private static final long serialVersionUID = 70L;
		private Program program;

		public AccessRef(Program p, String name, Object value) {
			super(name, value);
			this.program = p;
		}

		/**
		 * Assigns into the storage already held, so the container field changes in place; this is
		 * returned for chaining.
		 */
		public AnyRef update(Object newObj) throws JavartException {
			Assign.run(program, this.valueObject(), newObj);
			return this;
		}

		/**
		 * Values whose null status is already non-zero are left untouched, and objects that are
		 * neither Value nor Reference are unchanged.
		 */
		public AnyRef update(Null nil) throws JavartException {
			Object obj = valueObject();
			if (obj instanceof Value) {
				Value val = (Value) obj;
				// a value that is not yet null is emptied and then marked null
				if (val.getNullStatus() == 0) {
					SetEmpty.run(program, val);
					val.setNullStatus(-1);
				}
			} else if (obj instanceof Reference) {
				Assign.run(program, (Reference) obj, nil);
			}
			return this;
		}
	}
}
