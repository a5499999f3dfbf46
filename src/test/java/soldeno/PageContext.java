package soldeno;

import java.io.InputStream;
import java.net.URL;
import java.security.Principal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.faces.application.Application;
import javax.faces.application.FacesMessage;
import javax.faces.component.UIViewRoot;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseStream;
import javax.faces.context.ResponseWriter;
import javax.faces.render.RenderKit;

/**
 * The JSF context of one request of a signed-in user, as the servlet container gives it to the
 * page handlers: view root with a locale, request and session maps, the remote user, the messages
 * added to the page. What the handlers do not use is not supported.
 */
public class PageContext extends FacesContext {

	final Map<String, Object> session;
	final Map<String, Object> request = new HashMap<String, Object>();
	final List<FacesMessage> messages = new ArrayList<FacesMessage>();
	private final String remoteUser;
	private UIViewRoot viewRoot = new UIViewRoot() {
		public Locale getLocale() { return Locale.US; }
	};

	/** Makes the context of a request and makes it the current one. */
	public static PageContext start(String remoteUser, Map<String, Object> session) {
		PageContext context = new PageContext(remoteUser, session);
		setCurrentInstance(context);
		return context;
	}

	private PageContext(String remoteUser, Map<String, Object> session) {
		this.remoteUser = remoteUser;
		this.session = session;
	}

	public void release() { setCurrentInstance(null); }
	public UIViewRoot getViewRoot() { return viewRoot; }
	public void setViewRoot(UIViewRoot root) { viewRoot = root; }
	public void addMessage(String clientId, FacesMessage message) { messages.add(message); }
	public Iterator<FacesMessage> getMessages() { return messages.iterator(); }
	public ExternalContext getExternalContext() { return external; }
	public Application getApplication() { throw new UnsupportedOperationException(); }
	public Iterator<String> getClientIdsWithMessages() { throw new UnsupportedOperationException(); }
	public FacesMessage.Severity getMaximumSeverity() { throw new UnsupportedOperationException(); }
	public Iterator<FacesMessage> getMessages(String clientId) { throw new UnsupportedOperationException(); }
	public RenderKit getRenderKit() { throw new UnsupportedOperationException(); }
	public boolean getRenderResponse() { return false; }
	public boolean getResponseComplete() { return false; }
	public ResponseStream getResponseStream() { throw new UnsupportedOperationException(); }
	public void setResponseStream(ResponseStream stream) { throw new UnsupportedOperationException(); }
	public ResponseWriter getResponseWriter() { throw new UnsupportedOperationException(); }
	public void setResponseWriter(ResponseWriter writer) { throw new UnsupportedOperationException(); }
	public void renderResponse() { }
	public void responseComplete() { }

	private final ExternalContext external = new ExternalContext() {
		public String getRemoteUser() { return remoteUser; }
		public Map<String, Object> getSessionMap() { return session; }
		public Map<String, Object> getRequestMap() { return request; }
		public Locale getRequestLocale() { return Locale.US; }
		public Object getSession(boolean create) { return null; }
		public void dispatch(String path) { throw new UnsupportedOperationException(); }
		public String encodeActionURL(String url) { throw new UnsupportedOperationException(); }
		public String encodeNamespace(String name) { throw new UnsupportedOperationException(); }
		public String encodeResourceURL(String url) { throw new UnsupportedOperationException(); }
		public Map<String, Object> getApplicationMap() { throw new UnsupportedOperationException(); }
		public String getAuthType() { throw new UnsupportedOperationException(); }
		public Object getContext() { throw new UnsupportedOperationException(); }
		public String getInitParameter(String name) { throw new UnsupportedOperationException(); }
		public Map getInitParameterMap() { throw new UnsupportedOperationException(); }
		public Object getRequest() { throw new UnsupportedOperationException(); }
		public String getRequestContextPath() { throw new UnsupportedOperationException(); }
		public Map<String, Object> getRequestCookieMap() { throw new UnsupportedOperationException(); }
		public Map<String, String> getRequestHeaderMap() { throw new UnsupportedOperationException(); }
		public Map<String, String[]> getRequestHeaderValuesMap() { throw new UnsupportedOperationException(); }
		public Iterator<Locale> getRequestLocales() { throw new UnsupportedOperationException(); }
		public Map<String, String> getRequestParameterMap() { throw new UnsupportedOperationException(); }
		public Iterator<String> getRequestParameterNames() { throw new UnsupportedOperationException(); }
		public Map<String, String[]> getRequestParameterValuesMap() { throw new UnsupportedOperationException(); }
		public String getRequestPathInfo() { throw new UnsupportedOperationException(); }
		public String getRequestServletPath() { throw new UnsupportedOperationException(); }
		public URL getResource(String path) { throw new UnsupportedOperationException(); }
		public InputStream getResourceAsStream(String path) { throw new UnsupportedOperationException(); }
		public Set<String> getResourcePaths(String path) { throw new UnsupportedOperationException(); }
		public Object getResponse() { throw new UnsupportedOperationException(); }
		public Principal getUserPrincipal() { throw new UnsupportedOperationException(); }
		public boolean isUserInRole(String role) { throw new UnsupportedOperationException(); }
		public void log(String message) { }
		public void log(String message, Throwable t) { }
		public void redirect(String url) { throw new UnsupportedOperationException(); }
	};
}
