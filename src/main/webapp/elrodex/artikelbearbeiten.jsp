<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/cnc.tld" prefix="cnc" %>
<%@ taglib uri="/WEB-INF/elrodex.tld" prefix="elrodex" %>
<elrodex:checkUser/>
<html>
<head><title>ElroDex</title></head>
<body>
<h1>Artikel <cnc:write property="artNr"/> bearbeiten</h1>
<cnc:message/>
<cnc:form action="artikelbearbeiten"/>
<%-- die Nummer nimmt nur ein neuer Artikel --%>
Artikel-Nummer <cnc:input type="text" property="artNr" size="10" readonly="${sessionScope.ARTIKEL_NEU == null}"/>
Bezeichnung <cnc:input type="text" property="bez" size="40"/>
Mengeneinheit <cnc:input type="text" property="me" size="10"/>
<cnc:button name="ok" value="OK"/>
</form>
</body>
</html>
