<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/cnc.tld" prefix="cnc" %>
<%@ taglib uri="/WEB-INF/elrodex.tld" prefix="elrodex" %>
<elrodex:checkUser/>
<html>
<head><title>ElroDex</title></head>
<body>
<h1>Ausdruck</h1>
<cnc:message/>
<cnc:form action="ausdruck"/>
<input type="text" name="expression" size="60" value="${sessionScope.expression}"/>
<cnc:button name="auswerten" value="Auswerten"/> <cnc:button name="zurueck" value="Zur&uuml;ck"/>
</form>
<p>Wert: <span id="expressionValue"><cnc:write sessionkey="expressionValue"/></span></p>
</body>
</html>
