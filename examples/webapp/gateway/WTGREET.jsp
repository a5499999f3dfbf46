<%@ page contentType="text/html; charset=UTF-8" %>
<%-- Page of the UI record WTGREET (web transaction WTSAMPLE); the gateway puts its bean in the request --%>
<jsp:useBean id="WTGREET" type="webtranssample.WTGREETBean" scope="request"/>
<%! static String h(String s) { return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); } %>
<html>
<head><title><%= h(WTGREET.getTitle()) %></title></head>
<body>
<h1><%= h(WTGREET.getTitle()) %></h1>
<% String[] errors = WTGREET.getInputErrorMsgs();
   for (int i = 0; i < errors.length; i++) { %>
<p class="error"><%= errors[i] %></p>
<% } %>
<form method="post" action="<%= h(WTGREET.getGatewayURL()) %>">
  <input type="hidden" name="hptAppId" value="<%= h(WTGREET.getAppID()) %>">
  <input type="hidden" name="hptSessionId" value="<%= h(WTGREET.getSessionID()) %>">
  <input type="hidden" name="hptPageId" value="<%= h(WTGREET.getPageID()) %>">
  <p><%= h(WTGREET.getFormatNamed("NAME").getLabel()) %> <input type="text" name="NAME" value="<%= h(WTGREET.getFormattedTextFor("NAME").trim()) %>"></p>
  <p><%= h(WTGREET.getFormatNamed("AGE").getLabel()) %> <input type="text" name="AGE" value="<%= h(WTGREET.getFormattedTextFor("AGE").trim()) %>"></p>
  <p class="message"><%= h(WTGREET.getFormattedTextFor("MESSAGE").trim()) %></p>
  <input type="submit" name="KEY" value="ENTER"> <input type="submit" name="KEY" value="PF3">
</form>
</body>
</html>
