<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<f:view>
<html><head><title>Update employee data</title></head><body>
<h:form id="form">
  <h:messages/>
  <h:panelGrid columns="3">
    <h:outputText value="Name"/> <h:inputText id="name" value="#{UpdateEmployeeData.name}" binding="#{UpdateEmployeeData.name_Ref}"/>
    <h:commandButton id="updateName" value="Update" action="#{UpdateEmployeeData.updateName}" actionListener="#{UpdateEmployeeData._commandActionListener}" disabled="#{UpdateEmployeeData.disableButton}"/>
    <h:outputText value="Business unit"/> <h:outputText id="businessUnit" value="#{UpdateEmployeeData.businessUnit}" binding="#{UpdateEmployeeData.businessUnit_Ref}"/> <h:outputText value=""/>
    <h:outputText value="Department"/> <h:inputText id="department" value="#{UpdateEmployeeData.department}" binding="#{UpdateEmployeeData.department_Ref}"/>
    <h:commandButton id="updateDept" value="Update" action="#{UpdateEmployeeData.updateDept}" actionListener="#{UpdateEmployeeData._commandActionListener}" disabled="#{UpdateEmployeeData.disableButton}"/>
    <h:outputText value="Title"/> <h:inputText id="title" value="#{UpdateEmployeeData.title}" binding="#{UpdateEmployeeData.title_Ref}"/>
    <h:commandButton id="updateTitle" value="Update" action="#{UpdateEmployeeData.updateTitle}" actionListener="#{UpdateEmployeeData._commandActionListener}" disabled="#{UpdateEmployeeData.disableButton}"/>
    <h:outputText value="E-mail"/> <h:inputText id="emailAddress" value="#{UpdateEmployeeData.emailAddress}" binding="#{UpdateEmployeeData.emailAddress_Ref}"/>
    <h:commandButton id="updateEmailAddress" value="Update" action="#{UpdateEmployeeData.updateEmailAddress}" actionListener="#{UpdateEmployeeData._commandActionListener}" disabled="#{UpdateEmployeeData.disableButton}"/>
    <h:outputText value="Manager"/> <h:outputText id="isManager" value="#{UpdateEmployeeData.isManager}" binding="#{UpdateEmployeeData.isManager_Ref}"/> <h:outputText value=""/>
  </h:panelGrid>
  <h:dataTable id="managedEmployees" value="#{UpdateEmployeeData.managedEmployees}" var="employee">
    <h:column><h:outputText value="#{employee}" binding="#{UpdateEmployeeData.managedEmployees_Ref}"/></h:column>
  </h:dataTable>
  <h:commandButton id="updateAndDisplay" value="Update and display" action="#{UpdateEmployeeData.updateAndDisplay}" actionListener="#{UpdateEmployeeData._commandActionListener}" disabled="#{UpdateEmployeeData.disableButton}"/>
</h:form>
</body></html>
</f:view>
