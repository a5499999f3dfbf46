<%@ page contentType="text/html; charset=UTF-8" %>
<%-- Entry page of the gateway servlet (hptEntryPage): it starts the example web transactions --%>
<% String gw = (String) request.getAttribute("hptGatewayURL"); %>
<html>
<head><title>Web transactions</title></head>
<body>
<h1>Web transactions</h1>
<ul>
  <li><a href="<%= gw %>?hptAppId=WTSAMPLE&amp;hptExec=Y&amp;hptProgramPackage=webtranssample&amp;hptUIRecordPackage=webtranssample">WTSAMPLE</a>: current runtime, direct</li>
  <li><a href="<%= gw %>?hptAppId=VGJWEB&amp;hptExec=Y">VGJWEB</a>: vgj, direct</li>
  <li><a href="<%= request.getContextPath() %>/gateway-tcpip">VGJWEB through the UI listener</a>: vgj, TCP/IP</li>
</ul>
</body>
</html>
