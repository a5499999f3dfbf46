<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<f:view>
<html><head><title>Welcome</title></head><body>
<h:form id="form">
  <h:messages/>
  <p>User: <h:outputText id="userId" binding="#{Welcome.userObject_userId_Ref}" value="#{Welcome.userObject.userId}"/></p>
  <h:commandButton id="connectToServer" value="Connect" action="#{Welcome.connectToServer}" actionListener="#{Welcome._commandActionListener}"/>
  <h:commandButton id="displayData" value="Display data" action="#{Welcome.displayData}" actionListener="#{Welcome._commandActionListener}"/>
  <h:commandButton id="updateData" value="Update data" action="#{Welcome.updateData}" actionListener="#{Welcome._commandActionListener}"/>
</h:form>
</body></html>
</f:view>
