<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<f:view>
<html><head><title>Customer data</title></head><body>
  <h:messages/>
  <h:panelGrid columns="2">
    <h:outputText value="Name"/> <h:outputText id="name" value="#{CustomerData.name}" binding="#{CustomerData.name_Ref}"/>
    <h:outputText value="Address"/> <h:outputText id="address" value="#{CustomerData.address}" binding="#{CustomerData.address_Ref}"/>
    <h:outputText value="Phone number"/> <h:outputText id="phoneNumber" value="#{CustomerData.phoneNumber}" binding="#{CustomerData.phoneNumber_Ref}"/>
    <h:outputText value="Title"/> <h:outputText id="title" value="#{CustomerData.title}" binding="#{CustomerData.title_Ref}"/>
    <h:outputText value="E-mail"/> <h:outputText id="emailAddress" value="#{CustomerData.emailAddress}" binding="#{CustomerData.emailAddress_Ref}"/>
    <h:outputText value="Company"/> <h:outputText id="company" value="#{CustomerData.company}" binding="#{CustomerData.company_Ref}"/>
    <h:outputText value="Business category"/> <h:outputText id="businessCategory" value="#{CustomerData.businessCategory}" binding="#{CustomerData.businessCategory_Ref}"/>
  </h:panelGrid>
</body></html>
</f:view>
