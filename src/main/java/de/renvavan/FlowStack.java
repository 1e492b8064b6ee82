/*
 * Keeps the call stack of a running flow program as a stack of FlowStackElement entries, each
 * holding a current and a previous instruction address. The stack is rebuilt at the start of a
 * request by the constructor's parseCncStatus and handed on by getEncodedCnCStatus. In
 * browser-leading mode it travels as an underscore-joined address string. Otherwise it is stored
 * in the session and guarded by a status token that must match the session's CNC_STATUS. skip,
 * jumpTo, call, procReturn and stackGoto move the pointer, while addParam, addLocalVar and restore
 * save and put back session variables around procedure calls.
 */
package de.renvavan;

import de.renvavan.domainparser.util.SourcePosition;
import de.renvavan.flowprogram.FlowControlInstruction;
import de.renvavan.flowprogram.FlowControlTable;
import de.renvavan.flowprogram.FlowProcCallParam;
import de.renvavan.util.CncUtil;
import de.renvavan.util.CompareUtil;
import de.renvavan.util.Log;
import de.renvavan.util.StringUtil;

import java.util.Stack;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public final class FlowStack
{
  /*******************************
   *
   * Attributes
   *
   *******************************/
  private Stack flowStack;


  /**
   * Not usable from outside, so every instance starts from a status string through the public
   * constructor.
   */
  private FlowStack()
  {
  }

  /**
   * The resulting stack may be empty or, in session mode, null; the navigation methods below then
   * re-init it to a single element at address 0.
   */
  public FlowStack(String strPaCnCStatus, FlowControlTable flowControlTablePa, HttpServletRequest request)
  {
    this.flowStack = parseCncStatus(strPaCnCStatus, flowControlTablePa, request);
  }


  /*******************************
   *
   * Methods
   *
   *******************************/
  public void init()
  {
    // A fresh stack has exactly one element at address 0 with preAdress 0, which procReturn and
    // the guard branches fall back to.
    this.flowStack = new Stack();
    FlowStackElement flowStackElement = new FlowStackElement( 0, 0 );
    this.flowStack.push(flowStackElement);
  }


  private Stack parseCncStatus(String pCodedStatusStr, FlowControlTable pFlowControlTable, HttpServletRequest request)
  {
    // Browser-leading mode rebuilds the stack from the encoded string, so no server-side stack is
    // needed.
    if (FlowControl.getBrowserLeading())
    {
      /*
       * Stack aus dem übergebenen Url-String bauen
       */
      Stack retStack = new Stack();

      // No status at all means a new start: a single element at address 0 is returned.
      if (pCodedStatusStr == null)
      {
        FlowStackElement flowStackElement = new FlowStackElement( 0, 0 );
        retStack.push(flowStackElement);
        return retStack;
      }

      // Each underscore-separated token is an address, bottom of the stack first; "12_40_7" pushes
      // 12, then 40, then 7, leaving 7 on top.
      while (!StringUtil.empty(pCodedStatusStr))
      {
        Log.debug("parseCncStatus", pCodedStatusStr);
        String partStr = null;
        if (pCodedStatusStr.indexOf('_') > -1)
        {
          partStr = pCodedStatusStr.substring(0, pCodedStatusStr.indexOf('_'));
          pCodedStatusStr = StringUtil.cutLeft(pCodedStatusStr, partStr);
          pCodedStatusStr = StringUtil.cutLeft(pCodedStatusStr, "_");
        }
        else
        {
          // der String cncStatusCode enthält nur noch eine Adresse
          partStr = pCodedStatusStr;
          pCodedStatusStr = null;
        }
        int iAdr = StringUtil.str2int(partStr);

        // An address outside the control table means the string no longer fits the program, so the
        // session is dropped and an empty stack is returned.
        if (iAdr < 0 || iAdr >= pFlowControlTable.size())
        {
          Log.debug("****************************");
          Log.debug("* CNC-Status corrupted !!! *");
          Log.debug("****************************");
          CncUtil.setMessage(request, "CNC-Status corrupted !!! "+
                             "Dont´use Back-Button or new window or browser cache.");
          request.getSession().invalidate();

          return new Stack();
        }

        // Address 0 anywhere in the string resets the whole stack, discarding tokens already
        // pushed.
        if(iAdr == 0)
        {
          Log.debug("adress 0 is raised","stack initialized");
          return new Stack();
        }

        // Only the address is encoded, so preAdress is rebuilt as adr-1; for token 40 this gives
        // preAdress 39.
        FlowStackElement flowStackElement = new FlowStackElement( iAdr, iAdr-1 );
        retStack.push(flowStackElement);
      }
      return retStack;
    }
    else
    {
      /*
       * Stack aus der Session holen
       */
      Log.debug("parseCncStatus", pCodedStatusStr);

      HttpSession session = request.getSession(true);
      String strSessionCncStatus = (String) session.getAttribute(SessionKeys.CNC_STATUS);

      // With no status in the session yet, an empty stack is returned and later calls re-init it.
      if (StringUtil.empty(strSessionCncStatus))
      {
        Log.debug("parseCncStatus", "Status ist leer, wahrscheinlich Applikations-Start");
        return new Stack();
      }

      // Prüfen, ob der gesendete pCodedStatusStr mit dem aus der Session übereinstimmt
      // (pCodedStatusStr=cncStatusNoCheck schaltet die Prüfung ab)
      if (CompareUtil.notEquals(pCodedStatusStr, "cncStatusNoCheck"))
      {
        // The token sent by the client must equal the session's CNC_STATUS; a mismatch, such as
        // from an older page, yields an empty stack.
        if (CompareUtil.notEquals(pCodedStatusStr, strSessionCncStatus))
        {
          Log.debug("****************************");
          Log.debug("* CNC-Status corrupted !!! *");
          Log.debug("****************************");
          CncUtil.setMessage(request, "CNC-Status corrupted !!! "+
                             "Dont´use Back-Button or new window.");

          return new Stack();
        }
      }

      // Stack aus der Session holen
      Stack retStack = (Stack) session.getAttribute(SessionKeys.CNC_FLOWSTACK_KEY);
      Log.debug("parseCncStatus alles ok", retStack);
      return retStack;
    }
  }


  /**
   * Produces the status value the client sends back on the next request, matching the two branches
   * of parseCncStatus.
   */
  public String getEncodedCnCStatus(HttpServletRequest request)
  {
    if (FlowControl.getBrowserLeading())
    {
      if (flowStack == null)
      {
        return "";
      }

      String retString = "";
      // Elements are popped from the top and prepended, so the string lists the bottom first and
      // parses back into the same order; the stack is empty afterwards.
      while (flowStack.size() > 0)
      {
        if (StringUtil.empty(retString) == false)
        {
          // erst ab dem 2-ten Element
          retString = "_"+retString;
        }
        retString = ""+((FlowStackElement)flowStack.pop()).adress+retString;
      }
      return retString;
    }
    else
    {
      // In session mode the stack itself is stored and only a random number is returned as the
      // token.
      HttpSession session = request.getSession();
      CncUtil.setAttribute(session, SessionKeys.CNC_FLOWSTACK_KEY, flowStack);
      return ""+Math.round(Math.random()*Long.MAX_VALUE);
    }
  }


  /**
   * Inkrementiere den CnC-Programmzeiger
   */
  public void skip()
  {
    // The null and empty checks re-init instead of advancing, so the pointer ends at 0 rather than
    // 1.
    if (flowStack == null)
    {
      init();
      Log.debug("flowStack was null");
      return;
    }
    if (flowStack.size() < 1)
    {
      init();
      Log.debug("flowStack was empty");
      return;
    }

    FlowStackElement flowStackElement = (FlowStackElement) flowStack.peek();
    // Example: adress 5 becomes preAdress 5 and adress 6.
    flowStackElement.preAdress = flowStackElement.adress;
    flowStackElement.adress++;
    Log.debug("skip to", flowStackElement.adress);
  }


  /*
   * Zeiger auf eine (bestimmte) Adresse im Flowstack setzen
   * @param int iPaAdr
   */
  public void jumpTo(int iPaAdr)
  {
    // Only the top element moves; callers lower in the stack keep their return addresses.
    if (flowStack == null)
    {
      init();
      Log.debug("flowStack was null");
      return;
    }
    if (flowStack.size() < 1)
    {
      init();
      Log.debug("flowStack was empty");
      return;
    }

    if (flowStack.size() < 1)
    {
      init();
      return;
    }

    FlowStackElement flowStackElement = (FlowStackElement) flowStack.peek();
    flowStackElement.preAdress = flowStackElement.adress;
    flowStackElement.adress = iPaAdr;
    Log.debug("jumpTo to", flowStackElement.adress);
  }



  /**
   * Call a procedure.<br>
   * Lege dazu einen neuen Stackelement an und setze die PreAdress des
   * neuen Elements auf die aktuelle Adresse (ohne zu incrementieren).<br>
   * Das aktuelle Stack-Element wird vorher auf die Folgeadresse gesetzt,
   * das neue Element beginnt bei iPaAdr.
   */
  public void call(int iPaAdr)
  {
    // On a null or empty stack the call is not made; only init runs.
    if (this.flowStack == null)
    {
      init();
      Log.debug("flowStack was null");
      return;
    }
    if (this.flowStack.size() < 1)
    {
      init();
      Log.debug("flowStack was empty");
      return;
    }

    // The caller's address is taken before skip, so the new element's preAdress is the calling
    // instruction. Example: top at 10, call(50) leaves the caller at 11 and pushes (50, 10).
    int preAdr = getAdr();
    skip();
    Log.debug("call",iPaAdr);

    // Parameters and local variables added after this push are recorded on the new top element, so
    // restore can undo them on return.
    this.flowStack.push(new FlowStackElement(iPaAdr, preAdr));
    return;
  }


  /**
   * Springe ins Hauptprogram zurück
   */
  public void procReturn(HttpServletRequest request)
  {
    Log.debug("FlowStack", "procReturn");
    if (this.flowStack == null)
    {
      init();
      Log.debug("flowStack was null");
      return;
    }
    if (this.flowStack.size() < 1)
    {
      init();
      Log.debug("flowStack was empty");
      return;
    }

    // The bottom element is never popped; returning from the main program re-inits to address 0.
    if (flowStack.size() > 1)
    {
      FlowStackElement flowStackElement = (FlowStackElement) flowStack.pop();
      Log.debug(""+flowStackElement);

      // Session values saved during the procedure are written back before the caller continues at
      // the address call left on it.
      flowStackElement.restore(request);
    }
    else
    {
      init();
    }
  }




  /**
   * goto auf ein fremdes Hauptprogram<br>
   * baut den Stack neu auf und setzt ihn auf die übergebene Adresse
   */
  public void stackGoto(int iPaAdr)
  {
    Log.debug("stackGoto "+iPaAdr);

    // Taken before the stack is replaced; getAdr may re-init and then returns 0.
    int preAdr = getAdr(); // die zuletzt ausgeführte Adresse
    // All pending callers are discarded without restoring their saved parameters.
    this.flowStack = new Stack();

    FlowStackElement flowStackElement = new FlowStackElement( iPaAdr, preAdr );
    this.flowStack.push(flowStackElement);
  }



  /**
   * aktuell zu bearbeitende Zeile im xml-source
   */
  public int getAdr()
  {
    // The null and empty checks also repair the stack as a side effect of reading it.
    if (this.flowStack == null)
    {
      init();
      Log.debug("flowStack was null");
      return 0;
    }
    if (this.flowStack.size() < 1)
    {
      init();
      Log.debug("flowStack was empty");
      return 0;
    }
    return ((FlowStackElement) flowStack.peek()).adress;
  }

  /**
   * letze bearbeitete Zeile im xml-source
   */
  public int getPreAdr()
  {
    if (this.flowStack == null)
    {
      init();
      Log.debug("flowStack was null");
      return 0;
    }
    if (this.flowStack.size() < 1)
    {
      init();
      Log.debug("flowStack was empty");
      return 0;
    }
    return ((FlowStackElement) flowStack.peek()).preAdress;
  }


  /*
   * für Trace und Debug-Ausgaben
   */
  public String toString()
  {
    StringBuffer sb = new StringBuffer(2048);
    sb.append("FlowStack");
    if (this.flowStack == null)
    {
      sb.append(" is null");
    }
    else
    {
      sb.append("\n");
      // Lists elements from top to bottom with their stack index.
      for (int i = flowStack.size() - 1; i >= 0; i--)
      {
        sb.append("Adr "+
                  StringUtil.leftPad("" + i, 3) + ":" +
                  StringUtil.leftPad("" + ((FlowStackElement) flowStack.get(i)).
                                     adress, 5));
      }
    }
    return sb.toString();
  }



  /**
   * für Trace und Debug-Ausgaben
   */
  public String toHtmlString(FlowControlTable flowControlTablePa,
                             FlowSrcFileLine[] paSrcFileLineArr)
  {
    StringBuffer sb = new StringBuffer(4096);
    sb.append("<u>FlowStack</u>");
    if (this.flowStack == null)
    {
      sb.append(" is null");
      sb.append("\n");
    }
    else if (this.flowStack.size() < 1)
    {
      sb.append(" is empty");
      sb.append("\n");
    }
    else
    {
      sb.append("\n");
      sb.append("\n");
      sb.append("Adr.|Src-Line|   Procedure        |\n");
      sb.append("----+--------+--------------------+-----------------------------------------------------------------------\n");
      // Each element is shown by its preAdress, the last instruction executed at that level,
      // together with that instruction's source line.
      for (int i = flowStack.size() - 1; i >= 0; i--)
      {
        FlowControlInstruction element;

        int iAdr = ( (FlowStackElement) flowStack.get(i)).preAdress;
        if (iAdr >= 0 && iAdr < flowControlTablePa.size())
        {
          // Zeile mit Adress und Source-Line und Procedurname
          element = flowControlTablePa.get(iAdr);
          int iSrcLine = element.getLineNumber();
          sb.append(StringUtil.str(iAdr,4)+"|");           // Adresse
          sb.append(StringUtil.str(iSrcLine,8)+"|");       // Source-Line
          sb.append( StringUtil.pad(element.procName,20)+"|" ); // Procedurename
          // Source lines are 1-based, hence the index iSrcLine - 1; lines outside the array print
          // no source text.
          if(iSrcLine > 0 && iSrcLine <= paSrcFileLineArr.length)
          {
            sb.append(paSrcFileLineArr[iSrcLine -1].lineEncodet);  // Flow-Source
          }
          sb.append("\n");
        }

        FlowStackElement flowStackElement = (FlowStackElement) flowStack.get(i);
        // For each level the saved values are listed: by-value entries with their backup value,
        // by-reference entries as outsideKey -> insideKey.
        if(flowStackElement.procParamList != null)
        {
          sb.append("    |        |                    | *** local vars ***\n");
          for(int j = 0; j < flowStackElement.procParamList.size(); j++)
          {
            FlowProcCallParam flowProcParam = flowStackElement.procParamList.get(j);
            if(!flowProcParam.isRefParam)
            {
              sb.append("    |        |                    | value   " +
                        flowProcParam.insideKey + " -> " +
                        Log.objToStrListCompact(flowProcParam.backupValue) + "\n");
            }
            else
            {
              sb.append("    |        |                    | refer   " +
                        flowProcParam.outsideKey + " -> " + flowProcParam.insideKey + "\n");
            }
          }
        }
      }
    }
    return sb.toString();
  }

  public String getCurrentProcName( FlowControlTable flowControlTablePa )
  {
    if (this.flowStack != null && this.flowStack.size() > 0)
    {
      // The top address is passed to the table without a range check.
      int iAdr = ( (FlowStackElement) flowStack.peek()).adress;
      FlowControlInstruction element = flowControlTablePa.get(iAdr);
      return element.procName;
    }
    return null;
  }

  public String getPreProcName( FlowControlTable flowControlTablePa )
  {
    if (this.flowStack != null && this.flowStack.size() > 0)
    {
      // Same as getCurrentProcName but for the top element's preAdress.
      int iAdr = ( (FlowStackElement) flowStack.peek()).preAdress;
      FlowControlInstruction element = flowControlTablePa.get(iAdr);
      return element.procName;
    }
    return null;
  }



  /******************************************************************
   * Lokale Variable im obersten Stack-Element sichern
   ******************************************************************/
  public void addLocalVar(HttpServletRequest request,
                          String pVarNameWithoutPrefix, SourcePosition pSourcePosition)
  {
    Log.debug("FlowStack#addLocalVar", pVarNameWithoutPrefix);

    // Saved on the top element, which after call is the called procedure's frame.
    if (this.flowStack != null && this.flowStack.size() > 0)
    {
      FlowStackElement flowStackElement = (FlowStackElement) flowStack.peek();
      flowStackElement.addLocalVar(request, pVarNameWithoutPrefix, pSourcePosition);
      Log.debug("flowStackElement", flowStackElement);
    }
  }



  public void addParam(HttpServletRequest request,
                       FlowProcCallParam pFlowProcParam)
  {
    Log.debug("FlowStack#addParam ", pFlowProcParam);

    if (this.flowStack != null && this.flowStack.size() > 0)
    {
      FlowStackElement flowStackElement = (FlowStackElement) flowStack.peek();
      flowStackElement.addParam(request, pFlowProcParam);
      Log.debug("flowStackElement: ", flowStackElement);
    }
  }

  public void addReturnOutsideKey(String pOutsideKey)
  {
    Log.debug("FlowStack#addReturnOutsideKey ", pOutsideKey);

    // A null key leaves the previously stored key in place.
    if (pOutsideKey == null)
    {
      return;
    }

    if (this.flowStack != null && this.flowStack.size() > 0)
    {
      FlowStackElement flowStackElement = (FlowStackElement) flowStack.peek();
      flowStackElement.callReturnSessionKey = pOutsideKey;
      Log.debug("flowStackElement", flowStackElement);
    }
  }

  public String getReturnOutsideKey()
  {
    if (this.flowStack != null && this.flowStack.size() > 0)
    {
      FlowStackElement flowStackElement = (FlowStackElement) flowStack.peek();
      return flowStackElement.callReturnSessionKey;
    }
    return null;
  }

}
