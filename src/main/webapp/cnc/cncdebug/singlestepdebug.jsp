<%@ page contentType="text/html; charset=UTF-8" import="java.util.Arrays, java.util.Map, de.renvavan.util.StringUtil" %>
<%@ taglib uri="/WEB-INF/cnc.tld" prefix="cnc" %>
<html>
<head><title>Single-Step-Debug</title></head>
<body>
<h1>Single-Step-Debug</h1>
<cnc:form action="${sessionScope.CNC_SINGLE_STEP_DEBUG_ACTION}"/>
<%-- die Parameter des Requests gehen mit jedem Schritt wieder mit, ohne die des Formulars und der Debug-Buttons --%>
<% Map savedRequest = (Map) session.getAttribute("CNC_SINGLE_STEP_DEBUG_REQUEST");
   if (savedRequest != null) {
     for (Object name : savedRequest.keySet()) {
       if (!Arrays.asList("CNC_STATUS", "CNC_SRC_JSP", "cnc_debug_continue", "cnc_debug_off").contains(name)) { %>
<input type="hidden" name="<%= StringUtil.encodeHtml((String) name) %>" value="<%= StringUtil.encodeHtml((String) savedRequest.get(name)) %>"/>
<%     }
     }
   } %>
<input type="submit" name="cnc_debug_continue" value="Weiter"/>
<input type="submit" name="cnc_debug_off" value="Single-Step-Debug aus"/>
</form>
<cnc:debug/>
</body>
</html>
