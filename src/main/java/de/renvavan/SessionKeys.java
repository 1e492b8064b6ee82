/*
 * Holds the attribute names under which the flow stores its state in the HTTP session.
 */
package de.renvavan;

/**
 * Keys der Session-Attribute
 */
public interface SessionKeys
{
  /**
   * FlowStack stores its stack object here in session mode.
   */
  public static final String CNC_FLOWSTACK_KEY = "CNC_FLOWSTACK_KEY";
  public static final String CNC_MESSAGE_KEY = "CNC_MESSAGE_KEY";
  public static final String CNC_ERR_MESSAGE_KEY = "CNC_ERR_MESSAGE_KEY";
  public static final String CNC_BROWSE_CTRL_KEY = "CNC_BROWSE_CTRL_KEY";

  public static final String CNC_FORM_KEY = "CNC_FORM_KEY";
  public static final String CNC_LIST_KEY = "CNC_LIST_KEY";
  public static final String CNC_LIST_ELEMENT_ID_KEY = "CNC_LIST_ELEMENT_ID_KEY";
  public static final String CNC_LIST_ELEMENT_KEY = "CNC_LIST_ELEMENT_KEY";

  /**
   * Same values as the request keys of the same names in RequestKeys.
   */
  public static final String CNC_SRC_JSP = "CNC_SRC_JSP";
  /**
   * FlowStack.parseCncStatus compares the client's status token against this attribute.
   */
  public static final String CNC_STATUS = "CNC_STATUS";
  public static final String CNC_SINGLE_STEP_DEBUG = "CNC_SINGLE_STEP_DEBUG";
  public static final String CNC_SINGLE_STEP_DEBUG_ACTION = "CNC_SINGLE_STEP_DEBUG_ACTION";

}
