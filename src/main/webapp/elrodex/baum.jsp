<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/cnc.tld" prefix="cnc" %>
<%@ taglib uri="/WEB-INF/elrodex.tld" prefix="elrodex" %>
<elrodex:checkUser/>
<html>
<head><title>ElroDex</title></head>
<body>
<h1>Baum</h1>
<cnc:message/>
<cnc:tree nameAsLink="true" gotoProc="knoten"/>
<cnc:form action="baum"/>
<cnc:button name="zurueck" value="Zur&uuml;ck"/>
</form>
</body>
</html>
