<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<f:view>
<html><head><title>Status</title></head><body>
  <h:messages/>
  <p><h:outputText id="status" value="#{requestScope.EGLStatusText}"/></p>
</body></html>
</f:view>
