<%@ page contentType="text/html; charset=UTF-8" %>
<%-- Page of the UI record VGJGREET (vgj web program VGJWEB); the gateway puts its bean in the request --%>
<jsp:useBean id="VGJGREET" type="vgjwebsample.VGJGREETBean" scope="request"/>
<%! static String h(String s) { return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); } %>
<html>
<head><title><%= h(VGJGREET.getTitle()) %></title></head>
<body>
<h1><%= h(VGJGREET.getTitle()) %></h1>
<% String[] errors = VGJGREET.getInputErrorMsgs();
   for (int i = 0; i < errors.length; i++) { %>
<p class="error"><%= errors[i] %></p>
<% } %>
<form method="post" action="<%= h(VGJGREET.getGatewayURL()) %>">
  <input type="hidden" name="hptAppId" value="<%= h(VGJGREET.getAppID()) %>">
  <input type="hidden" name="hptSessionId" value="<%= h(VGJGREET.getSessionID()) %>">
  <input type="hidden" name="hptPageId" value="<%= h(VGJGREET.getPageID()) %>">
  <p><%= h(VGJGREET.getFormatNamed("NAME").getLabel()) %> <input type="text" name="NAME" value="<%= h(VGJGREET.getFormattedTextFor("NAME").trim()) %>"></p>
  <p><%= h(VGJGREET.getFormatNamed("AGE").getLabel()) %> <input type="text" name="AGE" value="<%= h(VGJGREET.getFormattedTextFor("AGE").trim()) %>"></p>
  <p class="message"><%= h(VGJGREET.getFormattedTextFor("MESSAGE").trim()) %></p>
  <input type="submit" name="KEY" value="ENTER"> <input type="submit" name="KEY" value="PF3">
</form>
</body>
</html>
