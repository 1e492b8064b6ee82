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
<cnc:iterate>
<tr><td><cnc:input type="text" property="txt" indexed="true"/></td>
<td><cnc:button name="ins" value="Einf&uuml;gen" indexed="true"/> <cnc:button name="del" value="L&ouml;schen" indexed="true"/>
<cnc:button name="mvup" value="Hoch" indexed="true"/> <cnc:button name="mvdn" value="Runter" indexed="true"/></td></tr>
</cnc:iterate>
</table>
<cnc:button name="add" value="Anh&auml;ngen"/> <cnc:button name="speichern" value="Speichern"/> <cnc:button name="zurueck" value="Zur&uuml;ck"/>
</form>
</body>
</html>
