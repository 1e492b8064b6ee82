package de.renvavan.taglib;

import de.renvavan.util.CncUtil;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * Wiederholt den Rumpf f&uuml;r jedes Element der Liste CNC_LIST_KEY und legt das Element
 * unter CNC_LIST_ELEMENT_KEY, seinen Index unter CNC_LIST_ELEMENT_ID_KEY in die Session.
 */
public class IterateTag extends BodyTagSupport {

  protected List list;
  protected int elementPos = 0;

  public int doStartTag() throws JspException
  {
    HttpSession session = pageContext.getSession();
    list = (List) session.getAttribute( "CNC_LIST_KEY" );
    if ( list == null )
    {
      throw new JspException( "ArrayList on Session-Key CNC_LIST_KEY not found" );
    }
    elementPos = 0;
    if ( list.isEmpty() )
    {
      return SKIP_BODY;
    }
    setElement( session );
    return EVAL_BODY_BUFFERED;
  }

  /**
   * Schreibt den gepufferten Rumpf aus und geht zum n&auml;chsten Element.
   */
  public int doAfterBody() throws JspException
  {
    try
    {
      bodyContent.writeOut( getPreviousOut() );
      bodyContent.clearBody();
    }
    catch ( IOException e )
    {
      throw new JspException( e.toString() );
    }
    elementPos++;
    if ( elementPos >= list.size() )
    {
      return SKIP_BODY;
    }
    setElement( pageContext.getSession() );
    return EVAL_BODY_AGAIN;
  }

  private void setElement( HttpSession session )
  {
    CncUtil.setAttribute( session, "CNC_LIST_ELEMENT_KEY", list.get( elementPos ) );
    CncUtil.setAttribute( session, "CNC_LIST_ELEMENT_ID_KEY", new Integer( elementPos ) );
  }
}
