<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/cnc.tld" prefix="cnc" %>
<%@ taglib uri="/WEB-INF/elrodex.tld" prefix="elrodex" %>
<elrodex:checkUser/>
<html>
<head><title>ElroDex</title></head>
<body>
<h1>Kunden und Lieferanten</h1>
<cnc:message/>
<cnc:form action="frames"/>
<cnc:button name="kunden" value="Kunden"/> <cnc:button name="lieferanten" value="Lieferanten"/>
<table>
<tr><th>Name</th><th>Vorname</th><th>Stra&szlig;e</th><th>PLZ</th><th>Ort</th></tr>
<cnc:iterate>
<tr><td><cnc:input type="text" property="nachName" indexed="true"/></td><td><cnc:input type="text" property="vorName" indexed="true"/></td>
<td><cnc:input type="text" property="strasseNr" indexed="true"/></td><td><cnc:input type="text" property="plz" indexed="true" size="5"/></td>
<td><cnc:input type="text" property="ort" indexed="true"/></td></tr>
</cnc:iterate>
</table>
<cnc:button name="speichern" value="Speichern"/> <cnc:button name="zurueck" value="Zur&uuml;ck"/>
</form>
</body>
</html>
