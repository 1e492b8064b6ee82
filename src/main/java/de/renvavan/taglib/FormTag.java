/*
 * Opens an HTML post form whose action is the given action name plus ".cnc", passed through the
 * response's encodeURL, and writes hidden fields with the session's CNC_STATUS and the current JSP
 * name. A script writes a CNC_JAVASCRIPT hidden field, so the submitted form shows whether the
 * browser ran JavaScript. doEndTag writes nothing, so the closing form tag is not produced by this
 * tag.
 */
package de.renvavan.taglib;

import de.renvavan.util.CncUtil;
import de.renvavan.util.Log;
import de.renvavan.util.StringUtil;

import java.io.IOException;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class FormTag extends TagSupport
{
  
  protected String action = "";
  protected String enctype = null;

  public void setAction(String newAction) 
  {
    this.action = newAction;
  }

  public void setEnctype(String pString)
  {
    this.enctype = pString;
  }
  
  public int doStartTag() throws JspException
  {
    Log.debug(this.getClass().getName() + "#doStartTag()");

    HttpServletRequest request = 
      (HttpServletRequest)super.pageContext.getRequest();
    HttpSession session = request.getSession();

    String strAction = this.action+".cnc";
    
    String strCncStatus = (String)session.getAttribute("CNC_STATUS");
    String srcJsp = CncUtil.getCurrentJspName(request);
      
    StringBuffer outStrBuff = new StringBuffer(300);
    
  	outStrBuff. append(
      "<form action=\""+
      ((HttpServletResponse)super.pageContext.getResponse()).encodeURL(strAction));
    
    // Bei gesetztem Enctype (z.B. Upload) werden die Parameter
    // zusaetzlich an die Url gehaengt.
    boolean isEnctype = !StringUtil.empty(this.enctype);
    // For example, action "save" gives save.cnc followed by
    // ?CNC_STATUS=<status>&CNC_SRC_JSP=<jsp>, with both values URL-encoded; the hidden fields
    // below are written in either case.
    if(isEnctype)
    {
      outStrBuff.append(
        "?CNC_STATUS=" + 
        URLEncoder.encode(strCncStatus) +
        "&"+
        "CNC_SRC_JSP" + 
        "=" + 
        URLEncoder.encode(srcJsp));          
    }
    
    outStrBuff.append("\"");
    if(isEnctype)
    {
      outStrBuff.append(" ENCTYPE=\"" + this.enctype + "\"");
    }
    
    outStrBuff.append(" method=\"post\"" );
    outStrBuff.append(">" );
    
    outStrBuff.append(
      "<input type=\"hidden\" name=\"CNC_STATUS\" value=\""+
      strCncStatus+"\"/>");

    outStrBuff.append(
      "<input type=\"hidden\" name=\"CNC_SRC_JSP\" value=\""+
      srcJsp+"\"/>");
    
    outStrBuff.append(
      "<script language=\"JavaScript\" type=\"text/javascript\">\n");

    outStrBuff.append("<!--\n");

    // The field is present in the request only when the browser executes this script.
    outStrBuff.append(
      "  document.write( \"<input type='hidden' name='CNC_JAVASCRIPT' value='on'/>\");\n");

    outStrBuff.append("//-->\n");
    outStrBuff.append("</script>\n");

    JspWriter writer = pageContext.getOut();
    try
    {
	    writer.print(outStrBuff.toString());
    }
    catch(IOException e)
    {
      Log.fatal(e);
      throw new JspException(e.toString());
    }


    // The body is evaluated after this opening markup, so nested fields end up inside the form.
    return EVAL_BODY_INCLUDE;
  }


  public int doEndTag() throws JspException 
  {
    Log.debug(this.getClass().getName() + "#doEndTag()");

    return EVAL_PAGE;
  }

}
