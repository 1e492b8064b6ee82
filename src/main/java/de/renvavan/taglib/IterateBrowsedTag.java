/*
 * Iterates over one page of the session list stored under CNC_LIST_KEY, with paging held by a
 * BrowseControl in the session under CNC_BROWSE_CTRL_KEY. doStartTag creates that control if it is
 * absent, validates it against the list size, and sets elementPos and endPos from its offset and
 * page size. It publishes the first element and its index for nested tags such as InputTag.
 * doAfterBody stops at endPos and otherwise hands over to the inherited iteration.
 */
package de.renvavan.taglib;

import de.renvavan.util.BrowseControl;
import de.renvavan.util.CncUtil;

import java.util.List;

import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;

public class IterateBrowsedTag extends IterateTag {

  /* (non-Javadoc)
   * @see javax.servlet.jsp.tagext.Tag#doStartTag()
   */
  public int doStartTag() throws JspException
  {
    
    HttpSession session = pageContext.getSession();
    BrowseControl iterateBrowseControl = (BrowseControl) session.getAttribute( "CNC_BROWSE_CTRL_KEY" );

    if ( iterateBrowseControl == null )
    {
      iterateBrowseControl = new BrowseControl();
      CncUtil.setAttribute( session, "CNC_BROWSE_CTRL_KEY", iterateBrowseControl );
    }
    
    list = (List) session.getAttribute( "CNC_LIST_KEY" );

    if ( list == null )
    {
      throw new JspException( "ArrayList on Session-Key CNC_LIST_KEY not found" );
    }

    // The control is validated with the current list size before its offset and page size are
    // read.
    iterateBrowseControl.validate( list.size() );
    elementPos = iterateBrowseControl.getOffset();
    // For example, offset 20 with 10 items per page gives endPos 30.
    endPos = elementPos + iterateBrowseControl.getItemsPerPage();
    
    if ( list.size() > 0 )
    {
      Object element;
      element = list.get( elementPos );
	    CncUtil.setAttribute( session, "CNC_LIST_ELEMENT_KEY", element );
	    CncUtil.setAttribute( session, "CNC_LIST_ELEMENT_ID_KEY", new Integer( elementPos ) );
      // The element and its Integer index must be in the session before the body runs, because
      // nested input tags read them.
      return EVAL_BODY_BUFFERED;
    }
    else
    {
	    return SKIP_BODY;
    }  
  }
  
  /** Position after the last element of the current page */
  protected int endPos = 0;

  public void doInitBody() throws JspException
  {
  }
  
  /* (non-Javadoc)
   * @see de.renvavan.taglib.IterateTag#doAfterBody()
   */
  public int doAfterBody() throws JspException
  {
    // Stops once elementPos has reached the end of the page, without calling the inherited step.
    if ( elementPos >= endPos )
      return SKIP_BODY;
    else
      return super.doAfterBody();
  }
  
}
