<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/cnc.tld" prefix="cnc" %>
<html>
<head><title>ElroDex</title></head>
<body>
<h1>ElroDex: Anmeldung</h1>
<cnc:message/>
<cnc:form action="logon"/>
User-Id <input type="text" name="userId"/>
Passwort <input type="password" name="password"/>
<cnc:button name="anmelden" value="Anmelden"/>
</form>
<cnc:setFocus elemName="userId"/>
</body>
</html>
