/*
 * Names the request parameters and prefixes exchanged with pages and JSPs: action prefixes for
 * goto links, implicit actions and paging buttons, list and checkbox markers, and prefixes for
 * session values sent to the client.
 */
package de.renvavan;

public interface RequestKeys
{
  /**
   * Suffix of the request paths the flow handles.
   */
  public static final String CNC_URL_POSTFIX = ".cnc";

  // from <a href="servletPath">name</a>
  public static final String CNC_GOTO_ACTION_PREFIX = "cnc_goto_";
  public static final String CNC_BUTTON_NO_PARSE = "cnc_button_no_parse";
  public static final String CNC_LIST_ITEM_ID = "CNC_LIST_ITEM_ID";
  /**
   * Prefix for request parameters that carry a checkbox's default value.
   */
  public static final String CNC_CHECKBOX_DEFAULT_PREFIX = "CNC_CHECKBOX_DEFAULT_";

  public static final String CNC_SRC_JSP = "CNC_SRC_JSP";
  /**
   * Has the same value as SessionKeys.CNC_STATUS.
   */
  public static final String CNC_STATUS = "CNC_STATUS";

  // for skipButton
  public static final String CNC_FIRST_PAGE_ACTION = "CNC_FIRST_PAGE_ACTION";
  public static final String CNC_PREV_PAGE_ACTION = "CNC_PREV_PAGE_ACTION";
  public static final String CNC_PREV_POS_ACTION = "CNC_PREV_POS_ACTION";
  public static final String CNC_NEXT_POS_ACTION = "CNC_NEXT_POS_ACTION";
  public static final String CNC_NEXT_PAGE_ACTION = "CNC_NEXT_PAGE_ACTION";
  public static final String CNC_LAST_PAGE_ACTION = "CNC_LAST_PAGE_ACTION";

  // for sequential input
  public static final String CNC_IMPL_ACTION_PREFIX = "CNC_IMPL_ACTION_";

  /**
   * RequestKeys zu Client bzw. jsp
   */
  public static final String CNC_SESSION_VALUE_PREFIX = "CNC_SESSION_VALUE_";

  /**
   * Paired with CNC_SESSION_VALUE_PREFIX as a second prefix.
   */
  public static final String CNC_SESSION_VALUEMASK_PREFIX = "CNC_SESSION_VALUEMASK_";

}
