<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/cnc.tld" prefix="cnc" %>
<cnc:form action="flow"/><cnc:input type="text" property="abc" sessionvalue="true"/></form>
<p id="values"><% for (String k : new String[] {"n", "sq", "i", "max", "x", "abc", "old"}) { %><%= k %>=<%= session.getAttribute(k) %> <% } %>list=<%= session.getAttribute("CNC_LIST_KEY") != null %></p>
