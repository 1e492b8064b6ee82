<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/cnc.tld" prefix="cnc" %>
<%@ taglib uri="/WEB-INF/elrodex.tld" prefix="elrodex" %>
<elrodex:checkUser/>
<html>
<head><title>ElroDex</title></head>
<body>
<h1>Knoten</h1>
<cnc:message/>
<cnc:form action="knoten"/>
<cnc:input type="text" property="name"/>
<ul>
<cnc:iterate>
<li><cnc:input type="text" property="name" indexed="true"/></li>
</cnc:iterate>
</ul>
<cnc:button name="zurueck" value="Zum Baum"/>
</form>
</body>
</html>
