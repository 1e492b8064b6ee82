<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/cnc.tld" prefix="cnc" %>
<%@ taglib uri="/WEB-INF/elrodex.tld" prefix="elrodex" %>
<elrodex:checkUser/>
<html>
<head><title>ElroDex</title></head>
<body>
<h1>Bestellungen</h1>
<cnc:message/>
<cnc:form action="bestellungen"/>
<table>
<tr><th>Nr</th><th>Bezeichnung</th><th>Positionen</th></tr>
<cnc:iterate>
<tr><td><cnc:write sessionkey="CNC_LIST_ELEMENT_KEY" property="nr"/></td>
<td><cnc:write sessionkey="CNC_LIST_ELEMENT_KEY" property="bezeichnung"/></td>
<td>${sessionScope.CNC_LIST_ELEMENT_KEY.positionen.size()}</td>
<td><cnc:button name="waehlen" value="W&auml;hlen" indexed="true"/></td></tr>
</cnc:iterate>
</table>
<cnc:button name="neu" value="Neue Bestellung"/> <cnc:button name="zurueck" value="Zur&uuml;ck"/>
</form>
</body>
</html>
