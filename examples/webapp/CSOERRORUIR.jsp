<%@ page contentType="text/html; charset=UTF-8" %>
<%-- Error page of the web-transaction gateway: the gateway forwards here (/CSOERRORUIR.jsp) with
     its bean CSOERRORUIR when a web transaction or the gateway fails --%>
<jsp:useBean id="CSOERRORUIR" type="com.ibm.hpt.gateway.CSOERRORUIRBean" scope="request"/>
<%! static String h(String s) { return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); } %>
<html>
<head><title><%= h(CSOERRORUIR.getTitle()) %></title></head>
<body>
<h1><%= h(CSOERRORUIR.getTitle()) %></h1>
<p>Program: <%= h(CSOERRORUIR.getFormattedTextFor("PGMERROR").trim()) %></p>
<p>Date: <%= h(CSOERRORUIR.getFormattedTextFor("DATEERROR").trim()) %>
   Time: <%= h(CSOERRORUIR.getFormattedTextFor("TIMEERROR").trim()) %></p>
<% String[] messages = CSOERRORUIR.getFormattedTextArrayFor("MSGERROR");
   for (int i = 0; i < messages.length; i++) { %>
<p class="error"><%= h(messages[i].trim()) %></p>
<% } %>
<p><a href="<%= h(CSOERRORUIR.getGatewayURL()) %>">Back</a></p>
</body>
</html>
