<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/cnc.tld" prefix="cnc" %>
<%@ taglib uri="/WEB-INF/elrodex.tld" prefix="elrodex" %>
<elrodex:checkUser/>
<html>
<head><title>ElroDex</title></head>
<body>
<h1>Liste</h1>
<cnc:message/>
<cnc:form action="liste"/>
<table>
<cnc:iterateBrowsed>
<tr><td><cnc:input type="text" property="txt" indexed="true"/></td>
<td><cnc:button name="edit" value="Bearbeiten" indexed="true"/>
<cnc:button name="ins" value="Einf&uuml;gen" indexed="true"/> <cnc:button name="del" value="L&ouml;schen" indexed="true"/>
<cnc:button name="mvup" value="Hoch" indexed="true"/> <cnc:button name="mvdn" value="Runter" indexed="true"/></td></tr>
</cnc:iterateBrowsed>
</table>
<cnc:button name="add" value="Anh&auml;ngen"/> <cnc:button name="first" value="Erste Seite"/> <cnc:button name="prev" value="Vorige Seite"/>
<cnc:button name="next" value="N&auml;chste Seite"/> <cnc:button name="last" value="Letzte Seite"/> <cnc:button name="speichern" value="Speichern"/>
<cnc:button name="clear" value="Session leeren"/> <cnc:button name="zurueck" value="Zur&uuml;ck"/>
</form>

<h2>Formular</h2>
<cnc:form action="liste"/>
Text <cnc:input type="text" property="txt"/>
<cnc:button name="addForm" value="An die Liste anf&uuml;gen"/>
<cnc:button name="deleteForm" value="Aus der Liste l&ouml;schen"/>
</form>

<h2>Suche</h2>
<cnc:form action="liste"/>
Wahl <input type="text" name="wahl" size="5"/>
<cnc:button name="search" value="Suchen"/> Treffer: <cnc:write sessionkey="such_treffer"/>
<br/><cnc:button name="sortList" value="Sortierliste"/> <cnc:write sessionkey="sortList"/>
</form>
</body>
</html>
