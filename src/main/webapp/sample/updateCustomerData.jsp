<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<f:view>
<html><head><title>Update customer data</title></head><body>
<h:form id="form">
  <h:messages/>
  <h:panelGrid columns="3">
    <h:outputText value="Name"/> <h:inputText id="name" value="#{UpdateCustomerData.name_AsString}" binding="#{UpdateCustomerData.name_Ref}"/>
    <h:commandButton id="updateName" value="Update" action="#{UpdateCustomerData.updateName}" actionListener="#{UpdateCustomerData._commandActionListener}" disabled="#{UpdateCustomerData.disableButton_AsBoolean}"/>
    <h:outputText value="Address"/> <h:inputText id="address" value="#{UpdateCustomerData.address_AsString}" binding="#{UpdateCustomerData.address_Ref}"/>
    <h:commandButton id="updateAddress" value="Update" action="#{UpdateCustomerData.updateAddress}" actionListener="#{UpdateCustomerData._commandActionListener}" disabled="#{UpdateCustomerData.disableButton_AsBoolean}"/>
    <h:outputText value="Phone number"/> <h:inputText id="phoneNumber" value="#{UpdateCustomerData.phoneNumber_AsString}" binding="#{UpdateCustomerData.phoneNumber_Ref}"/>
    <h:commandButton id="updatePhoneNumber" value="Update" action="#{UpdateCustomerData.updatePhoneNumber}" actionListener="#{UpdateCustomerData._commandActionListener}" disabled="#{UpdateCustomerData.disableButton_AsBoolean}"/>
    <h:outputText value="Title"/> <h:inputText id="title" value="#{UpdateCustomerData.title_AsString}" binding="#{UpdateCustomerData.title_Ref}"/>
    <h:commandButton id="updateTitle" value="Update" action="#{UpdateCustomerData.updateTitle}" actionListener="#{UpdateCustomerData._commandActionListener}" disabled="#{UpdateCustomerData.disableButton_AsBoolean}"/>
    <h:outputText value="E-mail"/> <h:inputText id="emailAddress" value="#{UpdateCustomerData.emailAddress_AsString}" binding="#{UpdateCustomerData.emailAddress_Ref}"/>
    <h:commandButton id="updateEmailAddress" value="Update" action="#{UpdateCustomerData.updateEmailAddress}" actionListener="#{UpdateCustomerData._commandActionListener}" disabled="#{UpdateCustomerData.disableButton_AsBoolean}"/>
    <h:outputText value="Company"/> <h:outputText id="company" value="#{UpdateCustomerData.company_AsString}" binding="#{UpdateCustomerData.company_Ref}"/> <h:outputText value=""/>
    <h:outputText value="Business category"/> <h:outputText id="businessCategory" value="#{UpdateCustomerData.businessCategory_AsString}" binding="#{UpdateCustomerData.businessCategory_Ref}"/> <h:outputText value=""/>
  </h:panelGrid>
  <h:commandButton id="updateAndDisplay" value="Update and display" action="#{UpdateCustomerData.updateAndDisplay}" actionListener="#{UpdateCustomerData._commandActionListener}" disabled="#{UpdateCustomerData.disableButton_AsBoolean}"/>
</h:form>
</body></html>
</f:view>
