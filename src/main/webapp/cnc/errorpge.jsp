<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/cnc.tld" prefix="cnc" %>
<html>
<head><title>Fehler</title></head>
<body>
<h1>Fehler</h1>
<p id="CNC_EXCEPTION"><cnc:write sessionkey="CNC_EXCEPTION"/></p>
</body>
</html>
