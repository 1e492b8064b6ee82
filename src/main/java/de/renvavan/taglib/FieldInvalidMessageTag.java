/*
 * Prints the error message stored for one form property, looking it up in the FormFieldErrorMap
 * that the session holds under CNC_FORM_FIELD_ERROR_MAP. Output happens in doEndTag, after the
 * body is evaluated, and is empty when there is no map or no entry for the property.
 */
package de.renvavan.taglib;

import de.renvavan.util.StringUtil;
import de.renvavan.validator.FormFieldError;
import de.renvavan.validator.FormFieldErrorMap;

import java.io.IOException;

import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class FieldInvalidMessageTag extends TagSupport
{
  
  protected String property = "";
  protected String indexed;
  
  public void setProperty(String newProperty) 
  {
    this.property = newProperty;
  }
  
  public void setIndexed(String newIndexed) 
  {
    this.indexed = newIndexed;
  }
  
  public int doStartTag() throws JspException
  {
    return EVAL_BODY_INCLUDE;
  }


  public int doEndTag() throws JspException 
  {
    HttpSession session = super.pageContext.getSession();
    String propIndexed = this.property;

    // For indexed fields, the lookup key gets the current list element id from the session, so
    // property name with id 2 becomes name[2]; an Integer must be stored under
    // CNC_LIST_ELEMENT_ID_KEY.
    boolean isIndexed = StringUtil.str2bool(this.indexed);
    int indexInt = -1;
  	if(isIndexed)
    {
      indexInt = 
        ((Integer)session.getAttribute("CNC_LIST_ELEMENT_ID_KEY")).intValue();
      propIndexed = (propIndexed + "[" + indexInt + "]");
    }


    String outString = "";
    FormFieldErrorMap formFieldErrorMap =
      (FormFieldErrorMap)session.getAttribute("CNC_FORM_FIELD_ERROR_MAP");

    if(formFieldErrorMap != null)
    {
      FormFieldError formFieldError = formFieldErrorMap.get(propIndexed);
      if(formFieldError != null)
      {
        outString = (outString + formFieldError.getErrMsg());
      }
    }
	
	
    JspWriter writer = pageContext.getOut();
    try
    {
	    writer.print(outString);
    }
    catch(IOException e)
    {
      throw new JspException(e.toString());
    }
    return EVAL_PAGE;
  } 

}
