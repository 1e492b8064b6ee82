/*
 * Renders a submit button whose name carries flags for the request handler: the prefix
 * cnc_button_, an optional no-validate marker, the given name and, for indexed buttons, the
 * current list element id from the session. The setters fill the tag attributes, and doStartTag
 * then writes the markup.
 */
package de.renvavan.taglib;

import de.renvavan.util.StringUtil;

import java.io.IOException;

import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class ButtonTag extends TagSupport
{
  
  private String name;
  private String value;
  private String indexed;
  private String validate = "true";
  
  public void setName(String newName) 
  {
    this.name = newName;
  }

  public void setValue(String newValue) 
  {
    this.value = newValue;
  }

  public void setIndexed(String newIndexed) 
  {
    this.indexed = newIndexed;
  }

  public void setValidate(String newValidate) 
  {
    this.validate = newValidate;
  }

  public int doStartTag() throws JspException
  {
    HttpSession session = super.pageContext.getSession();
    String indexStr = "";
  	// Indexed buttons expect an Integer under CNC_LIST_ELEMENT_ID_KEY in the session, or the cast
  	// or toString call throws; with id 3, the name ends in _cnc_index_3.
  	boolean isIndexed = StringUtil.str2bool(this.indexed);
  	if(isIndexed)
    {  
  	  indexStr = "_cnc_index_" + 
        ((Integer)session.getAttribute("CNC_LIST_ELEMENT_ID_KEY")).toString();
    }

    String noValidateStr = "";
    // validate defaults to "true", so the _cnc_no_validate_ marker appears only when str2bool
    // reads the attribute as false.
    if(!StringUtil.str2bool(this.validate))
    { 
      noValidateStr = "_cnc_no_validate_";
    }

    
    String outString = 
      "<input type=\"submit\" value=\""+this.value+"\" "+
      "name=\"cnc_button_"+noValidateStr+this.name+indexStr+"\">";


    JspWriter writer = pageContext.getOut();
    try
    {
	    writer.print(outString);
    }
    catch(IOException e)
    {
      throw new JspException(e.toString());
    }

    return EVAL_BODY_INCLUDE;
  }


  public int doEndTag() throws JspException 
  {
    return EVAL_PAGE;
  }

}
