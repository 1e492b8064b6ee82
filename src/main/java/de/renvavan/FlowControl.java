/*
 * Runs a flow program, parsed from a file under /WEB-INF, across HTTP requests. init(servlet)
 * loads the file once and must run before reload or execute. reload re-parses it when its
 * modification time grows. Each execute rebuilds a FlowStack from the CNC_STATUS request parameter
 * and steps through instructions. It stops at a JSP instruction, a permission denial or a
 * single-step debug pause, and the new encoded status goes into the session. The instruction table
 * and the source-line array are static and shared by all requests; init(String) replaces both, and
 * the debug renderers read them to list the source.
 */
package de.renvavan;

import de.renvavan.domainparser.DomainParseException;
import de.renvavan.expression.JspRuntimeEnvironment;
import de.renvavan.flowparser.FlowControlParser;
import de.renvavan.flowprogram.FlowControlInstruction;
import de.renvavan.flowprogram.FlowControlTable;
import de.renvavan.flowprogram.FlowProcCallParam;
import de.renvavan.flowprogram.FlowProcParamList;
import de.renvavan.util.CncUtil;
import de.renvavan.util.Log;
import de.renvavan.util.StringUtil;

import java.io.File;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public final class   FlowControl
{
  /**
   * Replaced as a whole by init(String); readers take whichever reference is current and never
   * modify it.
   */
  private static volatile FlowControlTable flowControlTable;
  /**
   * Index i holds source line i+1; its adr and lineOut are filled in by init(String).
   */
  private static volatile FlowSrcFileLine[] srcFileLineArr;
  /**
   * Set by init(servlet) and used by execute for permission checks and alternate forwards.
   */
  protected static CncServlet appServlet;
  /**
   * True unless the init parameter flowleading equals "session" in any letter case.
   */
  private static boolean browserLeading = false;
  /**
   * Both set by init(servlet); reload needs the path and compares against the timestamp.
   */
  private static String flowCtrlFileNameWithPath;
  private static long flowCtrlFileLastModified;

  
  private FlowControl() {
  }
  


  public static boolean getBrowserLeading() {
    return browserLeading;
  }

  public static void setBrowserLeading(boolean newBrowserLeading) {
    browserLeading = newBrowserLeading;
  }

  

  /**
   * Double-checked loading: returns at once when a table exists, otherwise re-checks under the
   * class lock. If parsing fails, init(String) never assigns the table, so it stays null, the
   * action-cache and leading settings are skipped, and a later call tries again.
   */
  public static void init(CncServlet servlet)  {
    if (flowControlTable != null) return; // schon da 
    appServlet = servlet;
    Log.debug("FlowControl","init");
    Class c;
    // The class object is fetched by name once and cached; it serves only as the lock. Looked up
    // from inside this class, it is FlowControl.class, the same lock reload uses.
    if (cachedFlowControlClass == null){
      c= loadClass("de.renvavan.FlowControl");
	  cachedFlowControlClass = c;
    }
	else {
	  c=cachedFlowControlClass;
	}
    synchronized (c) {
      if (flowControlTable == null) {
        String fileName = servlet.getServletConfig().getInitParameter("flowfile");
        // Without a flowfile init parameter the file is flow.cnc inside the real path of /WEB-INF.
        if (StringUtil.empty(fileName)) fileName="flow.cnc";
        Log.debug("Flow-File",fileName);
        String filePath = "/WEB-INF";
        filePath = servlet.getServletConfig().getServletContext().getRealPath(filePath);
        filePath = filePath.trim();
        flowCtrlFileNameWithPath = filePath+File.separator+fileName;
        Log.debug("Flow-File with Path",flowCtrlFileNameWithPath);
        File tmpFile = new File(flowCtrlFileNameWithPath);
        // The timestamp is taken before parsing, so reload treats only later edits as changes.
        flowCtrlFileLastModified = tmpFile.lastModified();
   
        try {
          init(flowCtrlFileNameWithPath);
        }
        catch(DomainParseException e){
          Log.fatal(e);
          throw new RuntimeException(e.getMessage());
        }
        // The action class cache is configured only after the flow file parsed without error.
        ActionMethodClassCache.setActionPackage(servlet.getActionPackage());
        ActionMethodClassCache.setDefaultActionClassName(servlet.getDefaultActionClassName());
        ActionMethodClassCache.setAppImplActionPackage(servlet.getAppImplActionPackage());
        String strLeadingMethod=servlet.getServletConfig().getInitParameter("flowleading");
        strLeadingMethod=StringUtil.lower(strLeadingMethod);
        // Example: "Session" lowers to "session", which gives false. A missing value, "browser" or
        // an unknown value such as "cookie" all give true; an unknown value is also warned about
        // below.
        setBrowserLeading(!"session".equals(strLeadingMethod));
        if (!StringUtil.empty(strLeadingMethod)
          && (!"browser".equals(strLeadingMethod))
          && (!"session".equals(strLeadingMethod))) {
            Log.debug("warning: Leading-Method ",strLeadingMethod," unknown");
        }
        Log.debug("CnC-Leading-Method",getBrowserLeading()?"browser":"session");
      }
    }
  }
  /**
   * Re-parses only when the file is newer than the stored timestamp, and checks again under the
   * lock so concurrent callers parse once. The timestamp is stored before parsing, so after a
   * failed parse the file is not parsed again until it changes again.
   */
  public static void reload(CncServlet servlet) {
    File file = new File(flowCtrlFileNameWithPath);
    long tmpFlowCtrlFileLastModified=file.lastModified();
    if (tmpFlowCtrlFileLastModified > flowCtrlFileLastModified) {
      Log.debug("FlowControl","reload");
      synchronized (FlowControl.class) {
        if (tmpFlowCtrlFileLastModified > flowCtrlFileLastModified) {
          flowCtrlFileLastModified = tmpFlowCtrlFileLastModified;
          try {
            init(flowCtrlFileNameWithPath);
          }
          catch(DomainParseException e){
            Log.fatal(e);
            throw new RuntimeException(e.getMessage());
          }
        }
      }
    }
  }
  
  /**
   * Parses the file, then formats each source line as line number, address and text, with numbers
   * padded by StringUtil.str to width 4. A line with a negative address gets four blanks in the
   * address column. Both static fields are assigned only after the loop, so a parse exception
   * leaves the previous program in place.
   */
  public static void init(String fileNameWithPath) throws DomainParseException {
    FlowControlTable flowControlTable =  FlowControlParser.parseFile(fileNameWithPath);
    FlowSrcFileLine[] srcFileLineArr =  FlowControlParser.getSrcFileLineArr();
    for(int i=0;i<srcFileLineArr.length;i++) {
      srcFileLineArr[i].adr = flowControlTable.getAdrForSrcLine(i+1);
      StringBuffer sb = new StringBuffer(500);
      sb.append(StringUtil.str(i+1,4));
      sb.append(":");
      if (srcFileLineArr[i].adr >= 0){
        sb.append(StringUtil.str(srcFileLineArr[i].adr,4));
      }
      else {
        sb.append("    ");
      }
      sb.append(":");
      sb.append(srcFileLineArr[i].lineEncodet);
      srcFileLineArr[i].lineOut = sb.toString();
    }
    FlowControl.srcFileLineArr = srcFileLineArr;
    FlowControl.flowControlTable = flowControlTable;
  }
  /**
   * The stack starts from the CNC_STATUS request parameter. Its encoding is stored in the session
   * even when the inner execute returned early after a permission denial reset the stack.
   */
  public static String execute(CncContext cncContext) {
    Log.debug("FlowControl","execute");
    HttpServletRequest request = cncContext.getRequest();
    String strReqCncStatus = request.getParameter("CNC_STATUS");
    Log.debug("CNC_STATUS ",strReqCncStatus);
    FlowStack flowStack = new FlowStack(strReqCncStatus, flowControlTable,request);
    String forwardStr =execute(flowStack, cncContext);
    String newStatus = flowStack.getEncodedCnCStatus(request);
    CncUtil.setAttribute(request.getSession(), "CNC_STATUS",newStatus);
    Log.debug("neuer Status ",newStatus);
    return forwardStr;
  }

  /**
   * Applies any goto requested by the request, then runs instructions until one stops the loop.
   * Returns the JSP to forward to, the debug page, an alternate forward from the servlet, or null
   * when the stopping JSP instruction's condition was false.
   */
  private static String execute(FlowStack flowStack,CncContext cncContext) {
    HttpServletRequest request = cncContext.getRequest();
    HttpServletResponse response = cncContext.getResponse();
    HttpSession session = request.getSession();
    
    String actionStr = CncUtil.getAction(request);
    // Ein Debug-Schritt geht vom gesicherten CNC_STATUS weiter, ohne erneut zum Label zu springen.
    boolean bDebugStep = CncUtil.isDebugStep(request);
    // Example: action "cnc_goto_checkout" jumps to label or procedure "checkout".
    if (!bDebugStep && actionStr.startsWith("cnc_goto_")) {
     String labelStr = StringUtil.cutLeft(actionStr,"cnc_goto_");
     Log.debug("GOTO-Action",labelStr);
     int iGotoAdr = getAdrForLabel(labelStr);
     flowStack.stackGoto(iGotoAdr);
    }
    
    // A request parameter whose name starts with cnc_goto_ also triggers a goto. Image buttons
    // send "cnc_goto_next.x", which becomes "next". If both kinds are present, both gotos are
    // applied in this order.
    String gotoButtonStr = CncUtil.scanForNameStartsWith(request,"cnc_goto_");
    if (!bDebugStep && gotoButtonStr != null) {
     String labelStr = StringUtil.cutLeft(gotoButtonStr,"cnc_goto_");
     if (labelStr.endsWith(".x")) {
      labelStr= StringUtil.cutRight(labelStr,".x");
     }
     else if (labelStr.endsWith(".y")) {
      labelStr= StringUtil.cutRight(labelStr,".y");
     }
     Log.debug("GOTO-Button",labelStr);
     int iGotoAdr = getAdrForLabel(labelStr);
     flowStack.stackGoto(iGotoAdr);
    }
    String forwardStr=null;
    boolean bContinue = true;
    JspRuntimeEnvironment jspRuntimeEnv = new JspRuntimeEnvironment(request,response, cncContext.getApplication());
    while (bContinue)  {
      int prgLine = flowStack.getAdr();
      FlowControlInstruction tableElement = flowControlTable.getFlowElement(prgLine);
      String procName=  tableElement.procName;
      String srcStr;
      try {
        // The source text is only for the debug log; rows are 1-based, and any lookup failure is
        // logged and leaves an empty string.
        srcStr = srcFileLineArr[tableElement.sourcePosition.getRow()-1].lineNotEncodet;
      }catch(Exception e){
        Log.fatal(e);
        srcStr ="";
      }
      // The procedure permission is checked on every instruction except no-ops and those marked
      // noUserValidation. On denial the stack is reset and the servlet's alternate forward is
      // returned at once.
      if (tableElement.isNop() || tableElement.noUserValidation
         ||appServlet.hasUserPermissionForProcedure(request, tableElement.procName)) {
          // alles ok
      }
      else {
        flowStack.init();
        return appServlet.getAlternateForward(request,procName);
      }

      Log.debug("Adr: "+prgLine," Src: "+tableElement.getLineNumber(),":"+srcStr);
      switch (tableElement.controlCode) {
        // instructions without runtime effect
        case 0:
        // These codes include those that getAdrForLabel treats as labels and procedure begin or
        // end; at run time they only advance.
        case 6:
        case 7:
        case 11:
        case 17: {
          Log.debug("NOP","");
          flowStack.skip();
          break;
        }
        // Actions need their own permission. The invoked method's result is kept in the session
        // only when the instruction names a returnSessionKey.
        case 1: {
          String actionNameStr = tableElement.getJspOrActionName(jspRuntimeEnv);
          int iIndex = CncUtil.getCnCButtonIndex(request);
          Log.debug("ACTION",actionNameStr,"index: "+iIndex);
          if ( tableElement.noUserValidation
               ||appServlet.hasUserPermissionForAction(request, actionNameStr)) {
            // alles oki
          }
          else {
            flowStack.init();
            return appServlet.getAlternateForward(request,actionNameStr);
          }
          Object retObj = ActionMethodClassCache.invokeActionMethod(actionNameStr, iIndex, request, response,cncContext);
          if (tableElement.returnSessionKey != null) {
            CncUtil.setAttribute(session,tableElement.returnSessionKey,retObj);
          }
          flowStack.skip();
          break;
        }
        // A JSP instruction always ends the loop after advancing the stack, so the next request
        // resumes after it. When its condition is false, nothing is forwarded and forwardStr stays
        // null.
        case 2: {
          String jspNameStr = tableElement.getJspOrActionName(jspRuntimeEnv);
          Log.debug("JSP",jspNameStr);
          if (tableElement.executeCondition(jspRuntimeEnv)) {
            if ( tableElement.noUserValidation
                 ||appServlet.hasUserPermissionForJsp(request, jspNameStr)) {
              // alles okay
            }
            else {
              Log.debug("no permission for jsp",jspNameStr);
              flowStack.init();
              return appServlet.getAlternateForward(request,jspNameStr);
            }
            forwardStr = jspNameStr;
          }
          flowStack.skip();
          bContinue = false;
          break;
        }
        case 3: {
          Log.debug("JUMP","");
          flowStack.jumpTo(tableElement.jumpDestination);
          break;
        }
        case 4: {
          Log.debug("JUMP_IF or END_DO","");
          if (tableElement.executeCondition(jspRuntimeEnv)) {
            flowStack.jumpTo(tableElement.jumpDestination);
          }
          else {
            flowStack.skip();
          }
          break;
        }
        // Codes 5 and 15 enter the loop body while the condition holds and otherwise jump past it
        // to jumpDestination.
        case 5:
        case 15: {
          Log.debug("START_WHILE",tableElement.debugInfo);
          if (tableElement.executeCondition(jspRuntimeEnv)) {
            Log.debug("entry ","while");
            flowStack.skip();
          }
          else {
            Log.debug("sprung","end while");
            flowStack.jumpTo(tableElement.jumpDestination);
          }
          break;
        }
        // The call parameters are cloned because insideKey, isRefParam and outsideKey are written
        // below; writing them on the table's own objects would leak into later calls. The i-th
        // call argument is paired with the i-th declared parameter of the instruction at
        // jumpDestination, so that declaration needs at least as many entries.
        case 8: {
          Log.debug("CALL",tableElement.procOrLabelNameToCall);
          FlowProcParamList tmpFlowProcParamList = null;
          // Call Parameter für Speicherung kopieren
          if (tableElement.callParamArrList != null) {
            tmpFlowProcParamList = new FlowProcParamList();
            int callParamCount = tableElement.callParamArrList.size();
            for(int i=0;i<callParamCount;i++){
              FlowProcCallParam callFlowProcParam = tableElement.callParamArrList.get(i);
              FlowProcCallParam tmpFlowProcParam = callFlowProcParam.getClone();
              tmpFlowProcParamList.add(tmpFlowProcParam);
            }
          }
          Log.debug("Parameter-values",tmpFlowProcParamList);
          flowStack.call(tableElement.jumpDestination);
          FlowControlInstruction procBeginInstr  = flowControlTable.getFlowElement(tableElement.jumpDestination);
          if (tmpFlowProcParamList != null) {
            int tmpFlowProcParamListSize = tmpFlowProcParamList.size();
            for(int i=0;i<tmpFlowProcParamListSize;i++){
              String prmInternName = procBeginInstr.procParamList.get(i).insideKey;
              FlowProcCallParam tmpFlowProcedureParameter = tmpFlowProcParamList.get(i);
              tmpFlowProcedureParameter.insideKey = prmInternName;
              flowStack.addParam(request,tmpFlowProcedureParameter);
              // Each argument is evaluated after flowStack.call and stored in the session under
              // the callee's inside name.
              Object valueObject = tmpFlowProcParamList.get(i).evalParamExpression(jspRuntimeEnv);
              CncUtil.setAttribute(session,tmpFlowProcedureParameter.insideKey,valueObject);
              // A reference parameter records where to write back. Example: argument
              // "session.cart" gives outsideKey "cart"; an argument without the session. prefix
              // raises a ParserException.
              if (procBeginInstr.procParamList.get(i).isRefParam) { 
                tmpFlowProcedureParameter.isRefParam=true;
                tmpFlowProcedureParameter.outsideKey=FlowControlUtil.checkAndCutPrefixSession(tmpFlowProcedureParameter.paramExpression.getSource(),tmpFlowProcedureParameter.sourcePosition);
              }
            }
          }
          // The caller's target key is kept on the stack for the matching function return (code
          // 10).
          if (tableElement.returnSessionKey != null) {
            flowStack.addReturnOutsideKey(tableElement.returnSessionKey);
          }
          break;
        }
        case 9:  {
          Log.debug("PROC_RETURN",tableElement.procName);
          flowStack.procReturn(request);
          break;
        }
        // The return key is read and the expression evaluated before procReturn, and the value is
        // stored only afterwards and only if the call supplied a key.
        case 10:  {
          Log.debug("FUNC_RETURN",tableElement.procName);
          String returnSessionKey = flowStack.getReturnOutsideKey();
          Object retObj = tableElement.evalReturnExpression(jspRuntimeEnv);
          flowStack.procReturn(request);
          if (returnSessionKey != null) CncUtil.setAttribute(session,returnSessionKey,retObj);
          break;
        }
        // Unlike code 3, which uses jumpTo, this goes through stackGoto, as the request-driven
        // gotos above do.
        case 12: {
          Log.debug("GOTO",""+tableElement.jumpDestination);
          flowStack.stackGoto(tableElement.jumpDestination);
          break;
        }
        // A non-empty name removes that single session attribute; an empty name clears the session
        // through CncUtil.removeAll.
        case 13:  {
          String resetNameStr = tableElement.getJspOrActionName(jspRuntimeEnv);
          if (!StringUtil.empty(resetNameStr)){
            Log.debug("RESET",resetNameStr);
            session.removeAttribute(resetNameStr);
          }
          else {
            Log.debug("RESET","all");
            CncUtil.removeAll(session);
          }
          flowStack.skip();
          break;
        }
        // The expression runs only for its side effects; its value is discarded.
        case 14: {
          tableElement.evalExpression(jspRuntimeEnv);
          flowStack.skip();
          break;
        }
        case 16:  {
          Log.debug("END_WHILE","");
          // hier wird wieder gesprungen, um zu CHECK_WHILE zu gelangen
          flowStack.jumpTo(tableElement.jumpDestination);
          break;
        }
        // Codes 18, 19 and 20 follow the same rule as code 4: jump when the condition holds,
        // otherwise step to the next instruction.
        case 18:  {
          Log.debug("END_DO","");
          if (tableElement.executeCondition(jspRuntimeEnv)) {
            flowStack.jumpTo(tableElement.jumpDestination);
          }
          else {
            flowStack.skip();
          }
          break;
        }
        case 19:  {
          Log.debug("LOOP_CONTINUE","");
          if (tableElement.executeCondition(jspRuntimeEnv)) {
            flowStack.jumpTo(tableElement.jumpDestination);
          }
          else {
            flowStack.skip();
          }
          break;
        }
        case 20:  {
          Log.debug("LOOP_BREAK","");
          if (tableElement.executeCondition(jspRuntimeEnv)) {
          flowStack.jumpTo(tableElement.jumpDestination);
          }
          else {
            flowStack.skip();
          }
          break;
        }
        // After invalidation the local session and context are replaced, so later instructions and
        // actions use the new session. The outer execute then stores CNC_STATUS there too, since
        // request.getSession() returns it.
        case 21:  {
          Log.debug("INVALIDATE","");
          session.invalidate();
          session = request.getSession(true);
          cncContext = new CncContext(request, response, session, cncContext.getApplication());
          flowStack.skip();
          break;
        }
        case 22:  {
          flowStack.addLocalVar(
            request,
            tableElement.getLocalVarNameWithoutPrefix(),
            tableElement.sourcePosition);
          flowStack.skip();
          break;
        }
        // An unknown code aborts the whole request with a RuntimeException.
        default: {
          throw new RuntimeException("unknown Command "+tableElement.controlCode);
        }
      }
      // In single-step mode the loop pauses after each instruction that did not already stop it.
      // It forwards to the debug page and saves the action and the request in the session so the
      // next step can resume from them.
      if (bContinue) {
        if (session.getAttribute("CNC_SINGLE_STEP_DEBUG")!= null) {
          forwardStr ="/cncdebug/singlestepdebug.jsp";
          bContinue=false;
          CncUtil.setAttribute(session,"CNC_SINGLE_STEP_DEBUG_ACTION", actionStr);
          CncUtil.saveRequestInSession(request);
        }
      }
    }
   Log.debug("forward to",forwardStr);
   return forwardStr;
  }
  
  public static String getHtmlDebugWithEntireFlow(HttpServletRequest request) {
    return getHtmlDebug(request,true);
  }
  public static String getHtmlDebugWithoutEntireFlow(HttpServletRequest request) {
    return getHtmlDebug(request,false);
  }
  private static String getHtmlDebug(HttpServletRequest request,boolean pPaEntireFlow) {
    HttpSession session  = request.getSession(true);
    String cnc_status = (String)CncUtil.getAttribute(
      session,
      "CNC_STATUS", cachedStringClass == null ? (cachedStringClass=loadClass("java.lang.String")):cachedStringClass
    );
    FlowStack tmpFlowStack = new FlowStack(cnc_status, flowControlTable,request);
    int prgLine = tmpFlowStack.getPreAdr();
    FlowControlInstruction tableElement = flowControlTable.getFlowElement(prgLine);
    int srcLineNumber = tableElement.getLineNumber();
    StringBuffer sb = new StringBuffer();
    sb.append("<pre>\n");
    if (session.getAttribute("CNC_SINGLE_STEP_DEBUG")!= null) {
      sb.append("gültige Action: "+CncUtil.getAction(request)+"\n");
      sb.append("\n");
    }
    sb.append(tmpFlowStack.toHtmlString(flowControlTable, srcFileLineArr));
    String strCurrProcName = tmpFlowStack.getPreProcName(flowControlTable);
    if ((!pPaEntireFlow) || (!"main".equals(strCurrProcName))) {
       sb.append("\n");
       sb.append("<u>current procedure: "+strCurrProcName+"</u>\n\n");
       sb.append("    Src: Adr:\n");
       for(int i=0;i<srcFileLineArr.length;i++) {
         if (StringUtil.stringEqual(srcFileLineArr[i].procName, strCurrProcName)) {
           int decSrcLineNumber = srcLineNumber;
           decSrcLineNumber--;
           boolean isCurrentSrcLine = (decSrcLineNumber == i);
           sb.append(isCurrentSrcLine ? "<b>-> " : "   ");
           sb.append(srcFileLineArr[i].lineOut);
           sb.append(isCurrentSrcLine ? "</b>" : "");
           sb.append("\n");
         }
       }
    }
    if (pPaEntireFlow) {
       sb.append("\n");
       sb.append("<u>flow.cnc</u>\n\n");
       sb.append("   Src: Adr:\n");
       for(int i=0;i<srcFileLineArr.length;i++) {
         int decSrcLineNumber = srcLineNumber;
         decSrcLineNumber--;
         sb.append(decSrcLineNumber == i  ? "<b>-> " : "   ");
         sb.append(srcFileLineArr[i].lineOut);
         sb.append(decSrcLineNumber == i  ? "</b>" : "");
         sb.append("\n");
       }
    }
    sb.append("</pre>\n");
    return sb.toString();
  }

  /**
   * Linear scan that returns the first matching index. Labels match on procOrLabelNameToCall;
   * procedure begin and end entries match on procName, so a procedure name yields whichever of the
   * two comes first. An unknown name throws a RuntimeException.
   */
  private static int getAdrForLabel(String strPaLabel)  {
    for (int i = 0; i < flowControlTable.size(); i++) {
      FlowControlInstruction suchElement = flowControlTable.get(i);
      // label
      if (suchElement.controlCode == 11) {
        if (strPaLabel.equals(suchElement.procOrLabelNameToCall)) {
          return i;
        }
      }         
      // procedure begin or end
      else if (
        (suchElement.controlCode == 6) || (suchElement.controlCode == 7)
      ) {
        if (strPaLabel.equals(suchElement.procName)) {
          return i;
        }
      }         
    }
    throw new RuntimeException("procedure or label "+strPaLabel+" not found"); 
  }
  public static FlowControlTable getFlowControlTable() {
    return flowControlTable;
  }

  /**
   * Filled lazily without locking. loadClass turns a ClassNotFoundException into a
   * NoClassDefFoundError.
   */
  static Class cachedFlowControlClass;
  static Class cachedStringClass;
  static Class loadClass(String className) {
    try {
          return Class.forName(className);
    } catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
    }
  }


}
