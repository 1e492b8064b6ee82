<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/cnc.tld" prefix="cnc" %>
<html>
<head><title>JspSpreadsheet</title></head>
<body>
<h1>JspSpreadsheet</h1>
<p><cnc:message/></p>

<cnc:form action="sheet"/>
<table border="1">
<tr><th>Nr</th><th>Name</th><th>Anzahl</th><th>Preis</th><th>Gesamt</th><th></th></tr>
<cnc:iterateBrowsed>
<tr><td><cnc:write sessionkey="CNC_LIST_ELEMENT_ID_KEY"/></td>
<td><cnc:input type="text" property="name" indexed="true"/></td>
<td><cnc:input type="text" property="anzahl" indexed="true" size="5"/></td>
<td><cnc:input type="text" property="preis" indexed="true" size="8"/></td>
<td><cnc:write sessionkey="CNC_LIST_ELEMENT_KEY" property="gesamt"/></td>
<td><cnc:button name="edit" value="Bearbeiten" indexed="true"/>
<cnc:button name="ins" value="Einfügen" indexed="true"/>
<cnc:button name="del" value="Löschen" indexed="true"/>
<cnc:button name="mvup" value="Hoch" indexed="true"/>
<cnc:button name="mvdn" value="Runter" indexed="true"/></td></tr>
</cnc:iterateBrowsed>
</table>
<cnc:button name="apply" value="Übernehmen"/>
<cnc:button name="add" value="Zeile anfügen"/>
<cnc:button name="first" value="Erste Seite"/>
<cnc:button name="prev" value="Vorige Seite"/>
<cnc:button name="next" value="Nächste Seite"/>
<cnc:button name="last" value="Letzte Seite"/>
<cnc:button name="save" value="Speichern"/>
<cnc:button name="clear" value="Session leeren"/>
</form>

<h2>Formular</h2>
<cnc:form action="sheet"/>
Name <cnc:input type="text" property="name"/>
Anzahl <cnc:input type="text" property="anzahl" size="5"/>
Preis <cnc:input type="text" property="preis" size="8"/>
<cnc:button name="apply" value="Übernehmen"/>
<cnc:button name="addForm" value="An die Liste anfügen"/>
<cnc:button name="deleteForm" value="Aus der Liste löschen"/>
</form>

<h2>Suche</h2>
<cnc:form action="sheet"/>
Wahl <input type="text" name="wahl" size="5"/>
<cnc:button name="search" value="Suchen"/> Treffer: <cnc:write sessionkey="such_treffer"/>
<br/><cnc:button name="sortList" value="Sortierliste"/> <cnc:write sessionkey="sortList"/>
</form>

<h2>Ausdruck</h2>
<cnc:form action="sheet"/>
<input type="text" name="expression" size="60" value="${sessionScope.expression}"/>
<cnc:button name="expression" value="Berechnen"/> = <cnc:write sessionkey="expressionValue"/>
</form>

<cnc:debug/>
</body>
</html>
