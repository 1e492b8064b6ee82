<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/cnc.tld" prefix="cnc" %>
<%@ taglib uri="/WEB-INF/elrodex.tld" prefix="elrodex" %>
<elrodex:checkUser/>
<html>
<head><title>ElroDex</title></head>
<body>
<h1>ElroDex: Men&uuml;</h1>
<cnc:message/>
<cnc:form action="menu"/>
<cnc:button name="liste" value="Liste"/>
<cnc:button name="ausdruck" value="Ausdruck"/>
<cnc:button name="baum" value="Baum"/>
<cnc:button name="bestellung" value="Bestellungen"/>
<cnc:button name="frames" value="Kunden und Lieferanten"/>
<cnc:button name="aktien" value="Aktien"/>
<cnc:button name="abmelden" value="Abmelden"/>
</form>
</body>
</html>
