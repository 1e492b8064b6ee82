/*
 * Prints the error, warning and info messages stored in the session, in that order, each in a span
 * whose id equals its session key. Each message is removed from the session as it is written, so
 * it appears only once. The body is included from doStartTag and the messages are written at the
 * end tag, after the body.
 */
package de.renvavan.taglib;

import java.io.IOException;

import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class MessageTag extends TagSupport
{
  public MessageTag()
  {
    super();
  }

  /* (non-Javadoc)
   * @see javax.servlet.jsp.tagext.Tag#doStartTag()
   */
  public int doStartTag() throws JspException
  {
    return EVAL_BODY_INCLUDE;
  }

  /* (non-Javadoc)
   * @see javax.servlet.jsp.tagext.Tag#doEndTag()
   */
  public int doEndTag() throws JspException
  {
    HttpSession session = pageContext.getSession();
    StringBuffer outStrBuff = new StringBuffer();

    String sessionErrMsgStr = (String) session.getAttribute( "CNC_ERROR_MESSAGE" );
    if ( sessionErrMsgStr != null )
    {
      // Removing the message before writing it means a later page won't show it again.
      session.removeAttribute( "CNC_ERROR_MESSAGE" );
      outStrBuff.append( "<span id=\"CNC_ERROR_MESSAGE\">" 
          + sessionErrMsgStr + "</span>" );
    }    
    
    String sessionWarnMsgStr = (String) session.getAttribute( "CNC_WARNING_MESSAGE" );
    if ( sessionWarnMsgStr != null )
    {
      {
        session.removeAttribute( "CNC_WARNING_MESSAGE" );
        // A line break is added only when an earlier message was already appended, so no output
        // starts with a break.
        if ( outStrBuff.length() > 0 )
          outStrBuff.append( "<br>\n" );
        outStrBuff.append( "<span id=\"CNC_WARNING_MESSAGE\">" 
            + sessionWarnMsgStr + "</span>" );
      }
    }
    

    String sessionInfoMsgStr = (String) session.getAttribute( "CNC_INFO_MESSAGE" );
    if ( sessionInfoMsgStr != null )
    {
      {
        session.removeAttribute( "CNC_INFO_MESSAGE" );
        if ( outStrBuff.length() > 0 )
          outStrBuff.append( "<br>\n" );
        outStrBuff.append( "<span id=\"CNC_INFO_MESSAGE\">" 
            + sessionInfoMsgStr + "</span>" );
      }
    }
 
 
    // If no message is present, a non-breaking space is written so the output is never empty.
    if ( outStrBuff.length() < 1 )
    {
      outStrBuff.append( "&nbsp;" );
    }


    JspWriter writer = pageContext.getOut();

    try
    {
      writer.print( outStrBuff.toString() );
    }
    catch ( IOException e )
    {
      throw new JspException( e.toString() );
    }

    return EVAL_PAGE;
  }

}
