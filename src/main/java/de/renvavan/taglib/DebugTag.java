/*
 * Writes a debug panel into the page. The panel holds dumps of the request and the session, the
 * stored request map while single-step debugging is on, a form that switches single-step
 * debugging, and flow information from FlowControl. Whether the session holds
 * CNC_SINGLE_STEP_DEBUG decides both whether the stored request is listed and which toggle button
 * is shown. The entireFlow attribute chooses the full or the reduced flow view.
 */
package de.renvavan.taglib;

import de.renvavan.FlowControl;
import de.renvavan.util.CncUtil;
import de.renvavan.util.Log;
import de.renvavan.util.StringUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class DebugTag extends TagSupport
{
  private String entireFlow;  
  private String ever;
  
  public void setEntireFlow(String newEntireFlow) 
  {
    this.entireFlow = newEntireFlow;
  }
  
  public void setEver(String pString)
  {
    ever = pString;
  }
  
  public int doStartTag() throws JspException
  {
    Log.debug(this.getClass().getName(), "doStartTag()");

    HttpServletRequest request = 
      (HttpServletRequest)super.pageContext.getRequest();
    HttpSession session = super.pageContext.getSession();

    StringBuffer outStrBuff = new StringBuffer();
    
    outStrBuff.append("<hr>");
    outStrBuff.append(Log.htmlDump(request));
    
    outStrBuff.append(Log.htmlDump(session));

    // The stored request is listed only while single-step debugging is on; if
    // CNC_SINGLE_STEP_DEBUG_REQUEST holds no map, the listing is skipped.
    if(session.getAttribute("CNC_SINGLE_STEP_DEBUG") != null)
    {
      HashMap reqHashMap = 
        (HashMap)session.getAttribute(
          "CNC_SINGLE_STEP_DEBUG_REQUEST");
      if(reqHashMap != null)
      {
        outStrBuff.append(" <pre>");
        outStrBuff.append("<u>actually HttpRequest</u>\n\n");
        Iterator reqIterator = reqHashMap.entrySet().iterator();
        while(reqIterator.hasNext())
        {
          Map.Entry entry = (Map.Entry)reqIterator.next();
          outStrBuff.append(entry.getKey() + " -> " + entry.getValue() + "\n");
        }
        outStrBuff.append("</pre>");
      }
    }
    
  	// The toggle form posts to impl_action.cnc and carries the session's CNC_STATUS and the
  	// current JSP name as hidden fields, the same pair that FormTag writes for ordinary forms.
  	outStrBuff. append(
      "<p><form action=\"impl_action.cnc\" method=\"post\">");
    outStrBuff.append(
      "<input type=\"hidden\" name=\"CNC_STATUS\" value=\""+
      session.getAttribute("CNC_STATUS")+"\"/>");

    String srcJsp = CncUtil.getCurrentJspName(request);
    outStrBuff.append(
      "<input type=\"hidden\" name=\"CNC_SRC_JSP\" value=\""+
      srcJsp+"\"/>");

    if(session.getAttribute("CNC_SINGLE_STEP_DEBUG") == null)
    {
  	  // Submitting the button named CNC_IMPL_ACTION_Debug#debugOn switches single-step debugging
  	  // on; while it is on, a cnc_debug_off button is offered instead.
  	  outStrBuff.append(
        "<input type=\"submit\" name=\"CNC_IMPL_ACTION_Debug#debugOn\" value=\"Single Step Debug ON\"/>\n");
    }
    else
    {
  	  outStrBuff.append(
        "<input type=\"submit\" name=\"cnc_debug_off\" value=\"Single-Step-Debug off\"/>\n");
    }
  	outStrBuff.append("</form></p>\n");
	
    boolean bEntireFlow = StringUtil.str2bool(entireFlow);
	
    if(bEntireFlow)
    {
      outStrBuff.append(FlowControl.getHtmlDebugWithEntireFlow(request));
    }
    else
    {
      outStrBuff.append(FlowControl.getHtmlDebugWithoutEntireFlow(request));
    }

    String outStr = outStrBuff.toString();

    JspWriter writer = pageContext.getOut();
    try
    {
	    writer.print(outStr);
    }
    catch(IOException e)
    {
      Log.fatal(e);
      throw new JspException(e.toString());
    }

    // The tag body is evaluated after the whole panel has been printed.
    return EVAL_BODY_INCLUDE;
  }


  public int doEndTag() throws JspException 
  {
    Log.debug(this.getClass().getName(), "doEndTag()");

    return EVAL_PAGE;
  }

}
