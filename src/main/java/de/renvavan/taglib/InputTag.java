/*
 * Renders one HTML form control (text, password, checkbox, radio, textarea or select) from the
 * tag's attributes and fills in the current value of the bound property. The setters only store
 * strings. doStartTag builds the whole markup in one string and prints it. The field name is the
 * property, with the session list index appended when indexed and a prefix added when sessionvalue
 * is set. The value is read from the session, from the current list element, or from the
 * CNC_FORM_KEY bean. Select options come from the bean, and checkbox and mask fields add hidden
 * inputs after the control.
 */
package de.renvavan.taglib;

import de.renvavan.util.BeanUtil;
import de.renvavan.util.CncUtil;
import de.renvavan.util.StringUtil;
import de.renvavan.validator.FormFieldErrorMap;

import java.io.IOException;
import java.util.Date;

import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class InputTag extends TagSupport 
{

  /**
   * Read with StringUtil.str2bool; when true, the field name and value come from the element an
   * enclosing iteration stored in the session.
   */
  private String indexed         ;
  /**
   * Stored upper-case by setType; if it is never set, the else branch of doStartTag writes an
   * input with an empty type attribute.
   */
  protected String type            = "";
  protected String property        = "";
  protected String size            = "";
  protected String maxlength       = "";
  protected String readonly        = null;
  protected String disabled        = "";
  protected String rows            = "";
  protected String cols            = "";
  /**
   * Used two ways: a RADIO is checked when the current value equals it, and whenever it is
   * non-empty it is also written as a value attribute.
   */
  private   String value           = "";
  private   String multiple        ;
  private   String sessionvalue    ;
  /**
   * Written as a hidden field named CNC_SESSION_VALUEMASK_ plus the plain property.
   */
  private   String mask            ;
  private   String tabindex        ;

  public void setIndexed( String newIndexed )
  {
    indexed = newIndexed;
  }

  /**
   * Sets the type.
   *
   * @param newType The type to set
   */
  public void setType( String newType )
  {
    // Upper-casing lets "text" or "Select" pass, and doStartTag compares only against upper-case
    // literals; a null argument throws NullPointerException here.
    newType = newType.toUpperCase();

    if ( !newType.equals( "TEXT" )
      && !newType.equals( "TEXTAREA" )
      && !newType.equals( "CHECKBOX" )
      && !newType.equals( "RADIO" )
      && !newType.equals( "SELECT" )
      && !newType.equals( "PASSWORD" )
    )
      throw new RuntimeException( "unknown input type " + newType + " (text|textarea|checkbox|radio|select)" );

    type = newType;
  }

  /**
   * Sets the property.
   *
   * @param newProperty The property to set
   */
  public void setProperty( String newProperty )
  {
    property = newProperty;
  }

  /**
   * Sets the size.
   *
   * @param newSize The size to set
   */
  public void setSize( String newSize )
  {
    size = newSize;
  }

  /**
   * Sets the maxlength.
   *
   * @param newMaxlength The maxlength to set
   */
  public void setMaxlength( String newMaxlength )
  {
    maxlength = newMaxlength;
  }

  /**
   * Sets the readonly.
   *
   * @param newReadonly The readonly to set
   */
  public void setReadonly( String newReadonly )
  {
    readonly = newReadonly;
  }

  /**
   * Sets the disabled.
   *
   * @param newDisabled The disabled to set
   */
  public void setDisabled( String newDisabled )
  {
    disabled = newDisabled;
  }

  /**
   * Sets the rows.
   *
   * @param newRows The rows to set
   */
  public void setRows( String newRows )
  {
    rows = newRows;
  }

  /**
   * Sets the cols.
   *
   * @param newCols The cols to set
   */
  public void setCols( String newCols )
  {
    cols = newCols;
  }

  /**
   * Sets the value.
   *
   * @param newValue The value to set
   */
  public void setValue( String newValue )
  {
    value = newValue;
  }

  public void setMultiple( String newMultiple )
  {
    multiple = newMultiple;
  }

  public void setSessionvalue( String newSessionvalue )
  {
    sessionvalue = newSessionvalue;
  }
  
  /**
   * @param newMask The mask to set.
   */
  public void setMask( String newMask )
  {
    this.mask = newMask;
  }

  public void setTabindex( String newTabindex )
  {
    tabindex = newTabindex;
  }

  /* (Nicht-Javadoc)
   * @see javax.servlet.jsp.tagext.Tag#doStartTag()
   */
  public int doStartTag( )
    throws JspException
  {
    HttpSession session = pageContext.getSession();

    String outString;

    if ( "TEXTAREA".equals( type ) )
      outString = "<textarea ";
    else if ( "SELECT".equals( type ) )
      outString = "<select ";
    else
      outString = "<input type=\"" + type + "\"";

    outString += " name=\"";

    // The final field name, also used below as the key into the form field error map.
    String propIndexed = property;
    
    boolean isIndexed    = StringUtil.str2bool( indexed    );
    int     indexInt   = -1;

    if ( isIndexed )
    {
      Integer indexInteger;
      // An indexed field needs an Integer under CNC_LIST_ELEMENT_ID_KEY; if it is missing,
      // intValue throws NullPointerException. With property "qty" and index 3, the name becomes
      // "qty[3]".
      indexInteger = (Integer) session.getAttribute( "CNC_LIST_ELEMENT_ID_KEY" );
      indexInt   = indexInteger.intValue();
      propIndexed  += "[" + indexInteger + "]";
    }
    
    boolean bSessionValue = StringUtil.str2bool( sessionvalue );

    if ( bSessionValue )
    {
      // The unprefixed name is registered first and only the emitted name gets the prefix, so
      // "qty[3]" is written as "CNC_SESSION_VALUE_qty[3]".
      CncUtil.addSessionValueName( session, propIndexed );
      propIndexed = "CNC_SESSION_VALUE_" + propIndexed;
    }

    outString += propIndexed;

    outString += "\"";

    String valueStr = "";
    Object valueObject= null;
    Object elementObject = null;

    // A session value is looked up by the plain property, not by the indexed or prefixed name, and
    // elementObject stays null on this path.
    if ( bSessionValue )
      valueObject = session.getAttribute( property );    
    else
    {
      if ( isIndexed )
      {
        elementObject = session.getAttribute( "CNC_LIST_ELEMENT_KEY" );
      }
      else
      {
        // findAttribute searches page, request, session and application scope in that order.
        elementObject = pageContext.findAttribute( "CNC_FORM_KEY" );
      }
      if ( elementObject != null )
      {
        valueObject = BeanUtil.getIndexed( elementObject , property );
      }
    }

    if ( valueObject != null )
    {
      // Dates go through StringUtil.date2str and everything else through toString; a missing bean
      // or null value leaves the empty string.
      if ( valueObject instanceof java.util.Date )
        valueStr = StringUtil.date2str( (java.util.Date) valueObject );
      else
        valueStr = valueObject.toString();
    }

    // Encoded once here, so the value attribute, the textarea body and the RADIO and SELECT
    // comparisons all use the encoded form.
    valueStr = StringUtil.encodeHtml( valueStr );

    // A checkbox gets no value attribute from the bean, only "checked" when the value reads as
    // true. The final else also gives SELECT a value attribute.
    if ( "CHECKBOX".equals( type ) )
    {
      if ( StringUtil.str2bool( valueStr ) )
        outString += " checked ";
    }
    else if ( "RADIO".equals( type ) )
    {
      if ( StringUtil.stringEqual( valueStr, value ) )
        outString += " checked ";
    }
    else if ( !"TEXTAREA".equals( type ) )
      outString += " value=\"" + valueStr + "\"";

    if ( !StringUtil.empty( size ) )
      outString += " size=\"" + size + "\"";

    if ( !StringUtil.empty( maxlength ) )
      outString += " maxlength=\"" + maxlength + "\"";
    
    if ( StringUtil.str2bool(readonly) )
      outString += " readonly=\"true\"";

    if ( StringUtil.str2bool( disabled) )
      outString += " disabled=\"" + disabled + "\"";

    // Errors are looked up by the emitted name, including any index and session prefix, and a
    // field with an error is marked by a fixed id.
    FormFieldErrorMap formFieldErrorMap = (FormFieldErrorMap) session.getAttribute( "CNC_FORM_FIELD_ERROR_MAP" );
    if ( formFieldErrorMap != null )
      if ( formFieldErrorMap.get( propIndexed ) != null )
        outString += " id=\"CNC_INVALID_FIELD_STYLE\""; 

    if ( !StringUtil.empty( rows ) )
      outString += " rows=\"" + rows + "\"";

    if ( !StringUtil.empty( cols ) )
      outString += " cols=\"" + cols + "\"";

    if ( !StringUtil.empty( value ) )
      outString += " value=\"" + value + "\"";

    if ( !StringUtil.empty( tabindex ) )
      outString += " tabindex=\"" + tabindex + "\"";

    // Only input elements are self-closed; textarea and select get explicit closing tags below.
    if ( !"TEXTAREA".equals( type ) && !"SELECT".equals( type ) )
      outString += "/";

    if ( "SELECT".equals( type ) )
      if ( StringUtil.str2bool( multiple ) )
        outString += " multiple";

    outString += ">";

    if ( "TEXTAREA".equals( type ) )
      outString += valueStr + "</textarea>";
    else if ( "SELECT".equals( type ) )
    {
      
      // A select needs a bean, so with sessionvalue set (elementObject left null) a select always
      // ends here with a JspException.
      if ( elementObject == null )
        throw new JspException ( "no bean for input type=\"select\" found" );

      // The options property name is the property plus "SelectboxOptions", for example "country"
      // gives "countrySelectboxOptions".
      Object optionsObject = BeanUtil.getIndexed( elementObject, property + "SelectboxOptions" );
      
      int optionsDim;
      
      if ( optionsObject instanceof String[][] )
        optionsDim = 1;
      else if ( optionsObject instanceof String[] )
        optionsDim = 0;
      else
        throw new JspException ( "no options String[] or String[][] for input type=\"select\" get" 
            + StringUtil.upper1( property ) + "SelectboxOptions() found" );
        
      // In a String[][], [i][0] is the submitted value and [i][1] the label. A plain String[]
      // writes options without a value attribute, so the browser submits the option text.
      if ( optionsDim != 0 )
      {
        String[][] optionsStrArrArr = (String[][]) optionsObject;
        for ( int optionIndex = 0; optionIndex < optionsStrArrArr.length; optionIndex++ )
        {
          outString += "<option value=\"" + optionsStrArrArr[optionIndex][0] + "\"";

          if ( StringUtil.stringEqual( valueStr, optionsStrArrArr[optionIndex][0] ) )
            outString += " selected";

          outString += ">" + optionsStrArrArr[optionIndex][1] + "</option>";

        }        
      }
      else
      {
        String[] optionsStrArr = (String[]) optionsObject;
        for ( int optionIndex = 0; optionIndex < optionsStrArr.length; optionIndex++ )
        {
          outString += "<option";

          if ( StringUtil.stringEqual( valueStr, optionsStrArr[optionIndex] ) )
            outString += " selected";

          outString += ">" + optionsStrArr[optionIndex] + "</option>";
        }
      }      
      
      outString += "</select>";
      
    }
    else if ( "CHECKBOX".equals( type ) )
      outString += "<input type=\"hidden\"" 
        + " name=\"CNC_CHECKBOX_DEFAULT_" + property + "\""
        + " value=\"false\""
        + "/>";
    
    if ( !StringUtil.empty( mask ) )
      outString += "<input type=\"hidden\"" 
        + " name=\"CNC_SESSION_VALUEMASK_" + property + "\""
        + " value=\"" + mask + "\""
        + "/>";

    try
    {
      JspWriter writer = pageContext.getOut();
      writer.print( outString );
      // The body is included after the complete control markup, so it is placed after any closing
      // textarea or select tag.
      return EVAL_BODY_INCLUDE;
    }
    catch ( IOException e )
    {
      // Only the exception text is kept; the IOException is not attached as cause.
      throw new JspException( e.toString() );
    }
  }

  /* (Nicht-Javadoc)
   * @see javax.servlet.jsp.tagext.Tag#doEndTag()
   */
  public int doEndTag( )
    throws JspException
  {
    return EVAL_PAGE;
  }

}
