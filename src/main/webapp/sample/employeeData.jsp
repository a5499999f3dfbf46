<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<f:view>
<html><head><title>Employee data</title></head><body>
  <h:messages/>
  <h:panelGrid columns="2">
    <h:outputText value="Name"/> <h:outputText id="name" value="#{EmployeeData.name}" binding="#{EmployeeData.name_Ref}"/>
    <h:outputText value="Business unit"/> <h:outputText id="businessUnit" value="#{EmployeeData.businessUnit}" binding="#{EmployeeData.businessUnit_Ref}"/>
    <h:outputText value="Department"/> <h:outputText id="department" value="#{EmployeeData.department}" binding="#{EmployeeData.department_Ref}"/>
    <h:outputText value="Title"/> <h:outputText id="title" value="#{EmployeeData.title}" binding="#{EmployeeData.title_Ref}"/>
    <h:outputText value="E-mail"/> <h:outputText id="emailAddress" value="#{EmployeeData.emailAddress}" binding="#{EmployeeData.emailAddress_Ref}"/>
    <h:outputText value="Manager"/> <h:outputText id="isManager" value="#{EmployeeData.isManager}" binding="#{EmployeeData.isManager_Ref}"/>
  </h:panelGrid>
  <h:dataTable id="managedEmployees" value="#{EmployeeData.managedEmployees}" var="employee">
    <h:column><h:outputText value="#{employee}" binding="#{EmployeeData.managedEmployees_Ref}"/></h:column>
  </h:dataTable>
</body></html>
</f:view>
