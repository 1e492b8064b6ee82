/*
 * Gates a JSP page by user permission: when the tag closes, it resolves the current JSP name from
 * the request and asks the shared servlet whether the user may see it. If not, it forwards to that
 * servlet's alternate page and stops the rest of the page.
 */
package de.elrodex.tags;

import de.renvavan.CncServlet;
import de.renvavan.CncServletAnchor;
import de.renvavan.util.CncUtil;
import de.renvavan.util.Log;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Checks if the user has permission for the requested JSP page and
 * otherwise forwards to the alternate page.
 */
public class CheckUserTag extends TagSupport {
	private String forsection = "";

	public String getForsection() {
		return forsection;
	}

	public void setForsection(String newForsection) {
		this.forsection = newForsection;
	}

	@Override
	public int doStartTag() throws JspException {
		return EVAL_PAGE;
	}

	public int doEndTag() throws JspException {
		int retValue = EVAL_PAGE;
		HttpServletRequest request = (HttpServletRequest)super.pageContext.getRequest();
		String jspName = CncUtil.getCurrentJspName(request);
		CncServlet cncServlet = CncServletAnchor.getCncServlet();
		String forwardAction = cncServlet.getAlternateForward(request, jspName);
		if (!cncServlet.hasUserPermissionForJsp(request, jspName)) {
			forwardAction = cncServlet.getAlternateForward(request, jspName);
			// SKIP_PAGE stops the container from rendering what follows the tag once the forward
			// has happened; permitted users keep EVAL_PAGE.
			retValue = SKIP_PAGE;
			try {
				super.pageContext.forward(forwardAction);
			} catch (IOException e) {
				// Forward failures of either kind are rethrown as a JspException whose message
				// holds the error text and stack trace.
				throw new JspException(Log.getMessageAndStackTrace(e));
			} catch (ServletException e) {
				throw new JspException(Log.getMessageAndStackTrace(e));
			}
		}
		return retValue;
	}
}
