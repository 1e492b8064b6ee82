<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/cnc.tld" prefix="cnc" %>
<%@ taglib uri="/WEB-INF/elrodex.tld" prefix="elrodex" %>
<elrodex:checkUser/>
<html>
<head><title>ElroDex</title></head>
<body>
<h1>Aktien</h1>
<cnc:message/>
<cnc:form action="aktien"/>
<table>
<tr><th>Name</th><th>Anzahl</th><th>Preis</th><th>Gesamt</th></tr>
<cnc:iterate>
<tr><td><cnc:input type="text" property="name" indexed="true"/></td><td><cnc:input type="text" property="anzahl" indexed="true" size="5"/></td>
<td><cnc:input type="text" property="preis" indexed="true" size="8"/></td><td><cnc:write sessionkey="CNC_LIST_ELEMENT_KEY" property="gesamt"/></td></tr>
</cnc:iterate>
</table>
<cnc:button name="rechnen" value="Rechnen"/> <cnc:button name="speichern" value="Speichern"/> <cnc:button name="zurueck" value="Zur&uuml;ck"/>
</form>
</body>
</html>
