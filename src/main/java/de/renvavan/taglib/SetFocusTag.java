package de.renvavan.taglib;

import de.renvavan.util.StringUtil;

import java.io.IOException;

import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Custom Tag to set the focus in a page.
 * If attribute elemName is set, the focus is assigned to the element.
 * If a session attribute CNC_FOCUS is set, its value is used as element name.
 * If attribute elemName and session attribute CNC_FOCUS are set, the focus is assigned to element elemName
 * except the attribute CNC_FOCUS is set:
 * In this case the focus is set to element CNC_FOCUS and attribute CNC_FOCUS is removed from the session.
 */
public class SetFocusTag extends TagSupport
{
  private String elemName;

  public void setElemName(String pStr) 
  {
    this.elemName = pStr;
  }

  public int doStartTag( ) throws JspException
  {
    return EVAL_BODY_INCLUDE;
  }

  public int doEndTag( ) throws JspException 
  {
    HttpSession session = super.pageContext.getSession();

    String elem;
    String focusElemFromSession = (String) session.getAttribute( "CNC_FOCUS" ); 

    if ( focusElemFromSession != null )
    {
      elem = focusElemFromSession; 
      
      session.removeAttribute( "CNC_FOCUS" );
    }
    else
    {
      if ( StringUtil.empty( elemName ) )
        return EVAL_PAGE;
      
      elem = elemName;
    }
    
    String script = "<script language=\"JavaScript\" type=\"text/javascript\">\n";
    script       += "  <!--\n    document.forms[0].elements['" + elem + "'].focus();\n";
    script       += "  // -->\n";
    script       += "</script>";
    
      JspWriter writer = super.pageContext.getOut();
      
      try
      { 
        writer.print( script );
      }
      catch (IOException e)
      {
        throw new JspException( e.toString() );
      }
      
      return EVAL_PAGE;
  }

}
