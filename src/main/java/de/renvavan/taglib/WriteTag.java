/*
 * Writes an HTML-escaped value taken from the HTTP session into the JSP output when the tag
 * closes. doEndTag looks up the object stored under sessionkey and either prints it whole or, when
 * property is set, reads that property through BeanUtil.get. The tag body is rendered first,
 * unchanged.
 */
package de.renvavan.taglib;

import de.renvavan.util.BeanUtil;
import de.renvavan.util.StringUtil;

import java.io.IOException;

import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class WriteTag extends TagSupport {

	/**
	 * Name of the session attribute the bean is read from; doEndTag rejects an empty value with a
	 * JspException.
	 */
	private String sessionkey = "CNC_FORM_KEY";
	/**
	 * When empty, the whole session object is printed through its toString.
	 */
	protected String property = "";

	public String getSessionkey() {
		return sessionkey;
	}

	public void setSessionkey(String newSessionkey) {
		sessionkey = newSessionkey;
	}

	/**
	 * Gets the property.
	 * 
	 * @return Returns a String
	 */
	public String getProperty() {
		return property;
	}

	/**
	 * Sets the property.
	 * 
	 * @param newProperty
	 *            The property to set
	 */
	public void setProperty(String newProperty) {
		this.property = newProperty;
	}

	@Override
	public int doStartTag() throws JspException {
		// The body is emitted as is, and the value is written only in doEndTag, after the body.
		return EVAL_BODY_INCLUDE;
	}

	@Override
	public int doEndTag() throws JspException {

		if (StringUtil.empty(sessionkey)) {
			throw new JspException("Property sessionkey in "
					+ getClass().getName() + " expected");
		}

		String outString = "";
		HttpSession session = pageContext.getSession();

		// A missing attribute or a null property value both print an empty string rather than
		// "null".
		Object bean = session.getAttribute(sessionkey);
		if (bean != null) {
			if (StringUtil.empty(this.property)) {
				outString += bean;
			} else {
				// BeanUtil.get throws a RuntimeException when neither a public field nor a
				// no-argument getter fits, and that exception leaves this method unwrapped.
				Object propValue = BeanUtil.get(bean, property);
				if (propValue != null) {
					outString = propValue.toString();
				}
			}
		}

		JspWriter writer = pageContext.getOut();
		try {
			writer.print(escapeHtml(outString));
		} catch (IOException ex) {
			throw new JspException(ex.toString());
		}

		return EVAL_PAGE;
	}

	/**
	 * Escapes per character, so the order of the cases does not matter; for example a<b & "c"
	 * becomes a&lt;b &amp; &quot;c&quot;.
	 */
	private static String escapeHtml(String value) {
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '&':
				sb.append("&amp;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

}
