/*
 * One frame of the flow call stack: the current and previous instruction address plus the session
 * variables the frame has saved. addLocalVar and addParam record entries in procParamList when a
 * procedure is entered, and restore writes them back into the session when FlowStack.procReturn
 * pops the frame. callReturnSessionKey holds the key set by FlowStack.addReturnOutsideKey.
 */
package de.renvavan;

import de.renvavan.domainparser.util.SourcePosition;
import de.renvavan.flowprogram.FlowProcCallParam;
import de.renvavan.flowprogram.FlowProcParamList;
import de.renvavan.util.CncUtil;
import de.renvavan.util.Log;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public final class FlowStackElement
{
  /*******************************
   *
   * Attributes
   *
   *******************************/
  public int adress;
  public int preAdress;
  /**
   * Created lazily on the first saved variable and stays null for frames without parameters, which
   * restore and toHtmlString check for.
   */
  public FlowProcParamList procParamList;

  /**
   * Session-Key für die Rückgabe eines Prozeduraufrufs<br>
   * (gesetzt über FlowStack.addReturnOutsideKey)
   */
  public String callReturnSessionKey;


  /**
   * FlowStack builds frames as (0, 0) on reset, (adr, adr-1) when parsing, and (target, caller
   * address) on call or stackGoto.
   */
  public FlowStackElement(int newAdress, int newPreAdress)
  {
    this.adress = newAdress;
    this.preAdress = newPreAdress;
  }

  /******************************************************************
   *
   * Methods
   *
   ******************************************************************/

  /**
   * Sichert den aktuellen Session-Wert der Variablen als lokale
   * (by-value) Variable und entfernt sie aus der Session.
   * @param strPaVarNameWithoutPrefix
   * @param pSourcePosition
   */
  public void addLocalVar(HttpServletRequest request,
                          String strPaVarNameWithoutPrefix, SourcePosition pSourcePosition)
  {
    if (this.procParamList == null)
    {
      this.procParamList = new FlowProcParamList();
    }

    HttpSession session = request.getSession();

        // Removing the attribute means the procedure starts with the variable unset, while the old
        // value waits in backupValue.
        Object locObj = session.getAttribute(strPaVarNameWithoutPrefix);
        session.removeAttribute(strPaVarNameWithoutPrefix);

        FlowProcCallParam flowProcedureParameter = new FlowProcCallParam();
        flowProcedureParameter.isRefParam = false; // by-value
        flowProcedureParameter.insideKey = strPaVarNameWithoutPrefix;
        flowProcedureParameter.backupValue = locObj;
        flowProcedureParameter.sourcePosition = pSourcePosition;

        this.procParamList.add(flowProcedureParameter);
    }

    public void addParam(HttpServletRequest request,
        FlowProcCallParam pFlowProcedureParameter)
    {
        Log.debug("\nFlowStackElement#addParam ", pFlowProcedureParameter);

        if (this.procParamList == null)
        {
            this.procParamList = new FlowProcParamList();
        }
        HttpSession session = request.getSession();
        // The current session value under insideKey is saved before the procedure may overwrite
        // it.
        pFlowProcedureParameter.backupValue = session.getAttribute(pFlowProcedureParameter.insideKey);
        this.procParamList.add(pFlowProcedureParameter);
    }

    public void restore(HttpServletRequest request)
    {
        HttpSession session = request.getSession(true);
        if(this.procParamList != null)
        {
            // Entries are restored in the order they were added.
            for(int i = 0; i < this.procParamList.size(); i++)
            {
                FlowProcCallParam flowProcedureParameter = this.procParamList.get(i);
                if(flowProcedureParameter.isRefParam == true)
                {
                    // Die Objekte werden vertauscht ...
                    Object innerObj =
                      session.getAttribute(flowProcedureParameter.insideKey);

                    // innerKey zurückschreiben.
                    CncUtil.setAttribute(
                        session,
                        flowProcedureParameter.insideKey,
                        flowProcedureParameter.backupValue);
                    // innerObj (auf das im Hauptprogram zugegriffen werden soll)
                    // in der Session setzen. Evtl. wurde das innerObj in der Procedure
                    // schon verändert
                    CncUtil.setAttribute(
                        session,
                        flowProcedureParameter.outsideKey,
                        innerObj);
                }
                else
                {
                    // By-value entries only put the saved value back, dropping whatever the
                    // procedure stored under that key.
                    CncUtil.setAttribute(
                        session,
                        flowProcedureParameter.insideKey,
                        flowProcedureParameter.backupValue);
                }
            }
        }
    }

    /*
     * für Trace und Debug-Ausgaben
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("FlowStackElement "+"Adress: "+this.adress+" ");
        sb.append("callReturnSessionKey: "+this.callReturnSessionKey+" ");
        sb.append("flowProcedureParameterArrayList "+this.procParamList);
        return sb.toString();
    }

}
