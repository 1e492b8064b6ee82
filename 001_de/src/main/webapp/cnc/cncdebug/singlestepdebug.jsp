<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/cnc.tld" prefix="cnc" %>
<html>
<head><title>Single-Step-Debug</title></head>
<body>
<h1>Single-Step-Debug</h1>
<cnc:form action="${sessionScope.CNC_SINGLE_STEP_DEBUG_ACTION}"/>
<input type="submit" name="cnc_debug_continue" value="Weiter"/>
<input type="submit" name="cnc_debug_off" value="Single-Step-Debug aus"/>
</form>
<cnc:debug/>
</body>
</html>
