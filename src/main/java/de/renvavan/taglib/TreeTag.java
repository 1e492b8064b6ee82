/*
 * Renders a TreeNode tree stored in the session as nested HTML tables. render calls itself once
 * per child, but only for expanded nodes that have children. The path of a node is its parent's
 * path plus "_" and the child index, and the root's path is empty. Collapsed and expanded nodes
 * get links to impl_action.cnc that carry an expand or collapse action, the elemPath, the current
 * JSP name and CNC_STATUS. Names can also be links to cnc_goto_ followed by gotoProc and ".cnc".
 */
package de.renvavan.taglib;

import de.renvavan.treecontrol.TreeNode;
import de.renvavan.util.CncUtil;
import de.renvavan.util.StringUtil;

import java.io.IOException;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

public class TreeTag extends TagSupport
{

  /**
   * Session attribute holding the root TreeNode; the default is used unless a page sets another
   * key.
   */
  private String sessionkey  = "CNC_TREE_KEY";
  private String nameAsLink ;
  private String gotoProc   ;
  private String target     ;

  public void setSessionkey( String pStr )
  {
    sessionkey = pStr;
  }

  public void setNameAsLink( String pStr )
  {
    nameAsLink = pStr;
  }

  public void setGotoProc( String pStr )
  {
    gotoProc = pStr;
  }

  public void setTarget( String pStr )
  {
    target = pStr;
  }

  public int doStartTag( ) throws JspException
  {

    HttpSession session = pageContext.getSession();
    StringBuffer outStrBuff = new StringBuffer();

    // The node must be present under the key; render calls nodeCount on it, so a missing tree
    // throws NullPointerException.
    TreeNode node = (TreeNode) session.getAttribute( sessionkey );

    // The root is rendered with an empty path, so its children get the paths "0", "1" and so on.
    outStrBuff.append( render( node, "", pageContext, StringUtil.str2bool( nameAsLink ), gotoProc, target ) );

    JspWriter writer = pageContext.getOut();

    try
    {
      writer.print( outStrBuff );
    }
    catch ( IOException e )
    {
      throw new JspException( e.toString() );
    }

    // Both the tree and the body go to the output, and the body comes after the whole tree.
    return EVAL_BODY_INCLUDE;

  }
  
  public int doEndTag( ) throws JspException 
  {
    return EVAL_PAGE;
  }
  
  
  
  
  

  /**
   * Returns a table for one node: a toggle cell, a name cell spanning two columns and, when
   * expanded, a second row that holds the rendered children.
   */
  private static String render( TreeNode pNode, String pPathString, PageContext pPageContext
    , boolean pNameAsLink, String pGotoProc, String pTarget )
  {
    
    StringBuffer outStrBuff = new StringBuffer();

    outStrBuff.append( "<table border=\"0\"  cellspacing=\"0\" cellpadding=\"0\">\n<tr>\n" );
    outStrBuff.append( "<td align=\"left\">\n" );
                
    
    // The three cases are children collapsed (a "+" link to expand), children expanded (a "-" link
    // to collapse), and a leaf (a plain "+" with no link).
    if ( pNode.nodeCount() > 0 && !pNode.isExpanded )
    {
      // expand link
      
      outStrBuff.append( "<a href=\"impl_action.cnc?"                                                              
          + URLEncoder.encode( "CNC_IMPL_ACTION_TreeActions#expand" ) + "=Expand"                         
          + "&"                                                                                                    
          + "elemPath=" + pPathString                                                                              
          + "&"                                                                                                    
          + "CNC_SRC_JSP" + "=" 
          + URLEncoder.encode( CncUtil.getCurrentJspName( (HttpServletRequest) pPageContext.getRequest() ) )
          + "&"                                                                                                    
          + "CNC_STATUS" + "=" + URLEncoder.encode( (String) pPageContext.getSession().getAttribute( "CNC_STATUS" ) )
          + "\">+</a>"
           );
      

    }
    else if ( pNode.nodeCount() > 0 && pNode.isExpanded )
    {
    // collapse link
    
      outStrBuff.append( "<a href=\"impl_action.cnc?"                                                              
          + URLEncoder.encode( "CNC_IMPL_ACTION_TreeActions#collapse" ) + "=Collapse"                         
          + "&"                                                                                                    
          + "elemPath=" + pPathString                                                                              
          + "&"                                                                                                    
          + "CNC_SRC_JSP" + "=" 
          + URLEncoder.encode( CncUtil.getCurrentJspName( (HttpServletRequest) pPageContext.getRequest() ) )
          + "&"                                                                                                    
          + "CNC_STATUS" + "=" + URLEncoder.encode( (String) pPageContext.getSession().getAttribute( "CNC_STATUS" ) ) 
          + "\">-</a>"
           );


    }
    else
      outStrBuff.append( "+" );
    
    outStrBuff.append( "</td>\n" );
    // Spanning two columns matches the child row's three cells, so children are indented by the
    // two spacer cells.
    outStrBuff.append( "<td colspan=\"2\" align=\"left\">\n" );

    if ( pNameAsLink )
    {
      // Unlike the toggle links, the name link always sends the fixed status cncStatusNoCheck
      // instead of the session's CNC_STATUS.
      outStrBuff.append( "&nbsp;<a href=\"cnc_goto_"   + pGotoProc + ".cnc"                                                                 
          + "?"                                                                                                    
          + "elemPath=" + pPathString                                                                              
          + "&"                                                                                                    
          + "CNC_SRC_JSP" + "=" 
          + URLEncoder.encode( CncUtil.getCurrentJspName( (HttpServletRequest) pPageContext.getRequest() ) )
          + "&"                                                                                                    
          + "CNC_STATUS" + "=cncStatusNoCheck\"" );
      
      // The target attribute is written only when one was set, so the link opens in the current
      // frame by default.
      if ( pTarget != null )
        outStrBuff.append(     " target=\"" + pTarget + "\"" );
      
      outStrBuff.append(       ">" + pNode.name + "</a>" );


    }
    else
    {
      outStrBuff.append( pNode.name );
    }
    
    outStrBuff.append( "</td>\n" );

    // Children are rendered only when the node is expanded, so a collapsed subtree produces no
    // markup.
    if ( pNode.nodeCount() > 0 && pNode.isExpanded )
    {
      outStrBuff.append( "</tr>\n" );
      outStrBuff.append( "<tr>\n" );
      outStrBuff.append( "<td>\n" );
      outStrBuff.append( "&nbsp;\n" );
      outStrBuff.append( "</td>\n" );
      outStrBuff.append( "<td>\n" );
      outStrBuff.append( "&nbsp;\n" );
      outStrBuff.append( "</td>\n" );
      outStrBuff.append( "<td align=\"left\">\n" );
      
      for ( int i = 0; i < pNode.nodeCount(); i++ )
      {
        // Paths are built with "_" only after a non-empty parent path, for example root "" gives
        // "1", and that node's children get "1_0" and "1_1".
        outStrBuff.append( render( pNode.getNode( i ), ( ( pPathString.length() > 0 ) ? pPathString + "_" : pPathString ) + i
          , pPageContext, pNameAsLink, pGotoProc, pTarget ) );
      }

      outStrBuff.append( "</td>\n" );

    }

    // Each call closes its own row and table, so the recursive output nests correctly.
    outStrBuff.append( "</tr>\n</table>\n" );

    return outStrBuff.toString();

  }


}
