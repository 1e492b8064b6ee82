<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/cnc.tld" prefix="cnc" %>
<%@ taglib uri="/WEB-INF/elrodex.tld" prefix="elrodex" %>
<elrodex:checkUser/>
<html>
<head><title>ElroDex</title></head>
<body>
<h1><cnc:write property="bezeichnung"/></h1>
<cnc:message/>
<cnc:form action="positionen"/>
<table>
<tr><th>Art.-Nr.</th><th>Bezeichnung</th><th>Menge</th></tr>
<cnc:iterate>
<tr><td>${sessionScope.CNC_LIST_ELEMENT_KEY.artikel.artNr}</td>
<td>${sessionScope.CNC_LIST_ELEMENT_KEY.artikel.bez}</td>
<td><cnc:input type="text" property="posMenge" indexed="true" size="5"/> ${sessionScope.CNC_LIST_ELEMENT_KEY.artikel.me}</td>
<td><cnc:button name="einfuegen" value="Einf&uuml;gen" indexed="true"/> <cnc:button name="artikel" value="Artikel setzen" indexed="true"/>
<cnc:button name="bearbeiten" value="Artikel bearbeiten" indexed="true"/></td></tr>
</cnc:iterate>
</table>
<cnc:button name="hinzufuegen" value="Position hinzuf&uuml;gen"/> <cnc:button name="zurueck" value="Zur&uuml;ck"/>
</form>
</body>
</html>
