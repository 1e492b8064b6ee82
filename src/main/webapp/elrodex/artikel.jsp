<%@ page contentType="text/html; charset=UTF-8" import="de.elrodex.actions.Bestellung" %>
<%@ taglib uri="/WEB-INF/cnc.tld" prefix="cnc" %>
<%@ taglib uri="/WEB-INF/elrodex.tld" prefix="elrodex" %>
<elrodex:checkUser/>
<html>
<head><title>ElroDex</title></head>
<body>
<h1>Artikel w&auml;hlen</h1>
<cnc:form action="artikel"/>
<table>
<cnc:iterateBrowsed>
<tr><td><%= "true".equals(Bestellung.isWahlArtikel(-1, request, response, null)) ? "&rarr;" : "" %></td>
<td>${sessionScope.CNC_LIST_ELEMENT_KEY.artNr}</td><td>${sessionScope.CNC_LIST_ELEMENT_KEY.bez}</td>
<td>${sessionScope.CNC_LIST_ELEMENT_KEY.menge} ${sessionScope.CNC_LIST_ELEMENT_KEY.me}</td>
<td><cnc:button name="waehlen" value="W&auml;hlen" indexed="true"/></td></tr>
</cnc:iterateBrowsed>
</table>
<cnc:button name="first" value="Erste Seite"/> <cnc:button name="prev" value="Vorige Seite"/>
<cnc:button name="next" value="N&auml;chste Seite"/> <cnc:button name="last" value="Letzte Seite"/>
<cnc:button name="neu" value="Neuer Artikel"/>
</form>
</body>
</html>
