/*
 * Represents a variable reference, optionally followed by a bracketed index, and reads, writes and
 * removes it through a runtime environment. parse scans a dotted identifier, rejects names that
 * are reserved words or match an infix or prefix operator, and parses an optional index
 * expression. eval, set and remove follow one pattern. With no index they act on the named
 * variable directly. With an index they fetch the variable's value and, depending on its type, act
 * on an array slot, a List position or a Map key, using evalIndex for the index value. The static
 * setVariable and removeVariable parse a name string at run time, then call set or remove.
 */
package de.renvavan.expression.tokencomplex;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.AbstractToken;
import de.renvavan.expression.Expression;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.BreakSequenceException;
import de.renvavan.expression.exceptions.ContinueSequenceException;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;
import de.renvavan.expression.infixoperators.AbstractInfixOperator;
import de.renvavan.expression.prefixoperators.AbstractPrefixOperator;
import de.renvavan.expression.tokensimple.ReservedWord;
import de.renvavan.expression.util.ParserUtil;

import java.lang.reflect.Array;
import java.util.List;
import java.util.Map;

public class VariableName extends AbstractToken {

  /**
   * The bare name used for environment lookups; unlike strSource it never includes the bracketed
   * index.
   */
  String strVarName;

  /**
   * Parsed index expression between '[' and ']', or null when the reference has no index.
   */
  AbstractToken indexExpression;

  public static VariableName parse(String paStr, int paIntLine, int paIntCol, String paStrOriginalSource)
          throws ExpressionParseException {

    VariableName varName = new VariableName(paStrOriginalSource, paIntLine, paIntCol);

    // A null result means the text does not start with an identifier character, which lets callers
    // such as Assignment.parse try another token kind.
    if (!Character.isJavaIdentifierStart(paStr.charAt(0))) {
      return null;
    }
    int iRun;
    for (iRun = 1; iRun < paStr.length(); iRun++) {

      char cTmp = paStr.charAt(iRun);

      // A dot is part of the name only when an identifier start follows it: "obj.x+1" yields
      // "obj.x", while "obj." stops at the dot with length 3.
      if (cTmp == '.') {
        if ((iRun + 1 < paStr.length()) && Character.isJavaIdentifierStart(paStr.charAt(iRun + 1))) {
          continue;
        }
      } else if (Character.isJavaIdentifierPart(cTmp)) {
        continue;
      }
      break;
    }

    varName.strSource = paStr.substring(0, iRun);
    varName.strVarName = paStr.substring(0, iRun);
    varName.iSrcLength = iRun;

    // These checks run on the scanned name before any index is read, so a keyword or an operator
    // word in name position fails the parse instead of being taken as a variable.
    if (ReservedWord.isReservedWord(varName.getSource())) {
      throw new ExpressionParseException(paIntLine, paIntCol, paStr, varName.getSource() + " is an reserved word");
    }
    if (AbstractInfixOperator.isOperator(varName.getSource())) {
      throw new ExpressionParseException(paIntLine, paIntCol, paStr, varName.getSource() + " is an infix operator");
    }
    if (AbstractPrefixOperator.isOperator(varName.getSource())) {
      throw new ExpressionParseException(paIntLine, paIntCol, paStr, varName.getSource() + " is an prefix operator");
    }

    // Whitespace after the name is skipped only to look for '['; without an index it stays outside
    // the source and length already set above.
    iRun += ParserUtil.parseWhitesAndComments(paStr.substring(iRun));

    if ((iRun < paStr.length()) && (paStr.charAt(iRun) == '[')) {
      iRun++;
      iRun += ParserUtil.parseWhitesAndComments(paStr.substring(iRun));

      varName.indexExpression = Expression.parseEasy(paStr.substring(iRun), paIntLine, iRun, paStrOriginalSource);

      iRun += varName.indexExpression.getSrcLength();

      iRun += ParserUtil.parseWhitesAndComments(paStr.substring(iRun));

      if ((iRun >= paStr.length()) || (paStr.charAt(iRun) != ']')) {
        throw new ExpressionParseException(paIntLine, iRun, paStrOriginalSource, "] expected");
      }
      iRun++;

      // Source and length are widened to cover the index, e.g. "a[ i ]" gives length 6, while
      // strVarName stays "a".
      varName.strSource = paStr.substring(0, iRun);
      varName.iSrcLength = iRun;
    }

    return varName;
  }

  public VariableName(String paStrOriginalSource, int paIntLine, int paIntCol) {
    super(paStrOriginalSource, paIntLine, paIntCol);
  }

  public Object eval(AbstractRuntimeEnvironment paRunEnv) throws ExpressionEvaluationException {

    // With no index the value is returned as stored, null included; with an index, a null or
    // non-collection value falls through to the final error.
    Object objValue = paRunEnv.getVariable(strVarName);

    if (indexExpression == null) { // No index

      return objValue;
    }

    if ((objValue != null) && objValue.getClass().isArray()) {

      Object inxObj = evalIndex(paRunEnv);

      // The index may be any Number and is truncated by intValue, so 2.9 selects element 2; an
      // index that is not a Number fails with a ClassCastException here.
      int iIndex = ((Number) inxObj).intValue();
      if (iIndex < 0) {
        // Error columns add the name length plus one, so "a[x]" starting at column 8 reports
        // column 10.
        throw new ExpressionEvaluationException(getLine(), getCol() + strVarName.length() + 1, getSource(), getOriginalSource(),
                "index value is lesser 0, " + inxObj);
      }
      if (iIndex >= Array.getLength(objValue)) {
        throw new ExpressionEvaluationException(getLine(), getCol() + strVarName.length() + 1, getSource(), getOriginalSource(), "index "
                + iIndex + " is out of range 0..." + (Array.getLength(objValue) - 1));
      }

      return Array.get(objValue, iIndex);
    } else if (objValue instanceof List) {

      Object inxObj = evalIndex(paRunEnv);

      int iIndex = ((Number) inxObj).intValue();
      List listValue = (List) objValue;

      if (iIndex < 0) {
        throw new ExpressionEvaluationException(getLine(), getCol() + strVarName.length() + 1, getSource(), getOriginalSource(),
                "index value is lesser 0, " + inxObj);
      }
      if (iIndex >= listValue.size()) {
        throw new ExpressionEvaluationException(getLine(), getCol() + strVarName.length() + 1, getSource(), getOriginalSource(), "index "
                + iIndex + " is out of range 0..." + (listValue.size() - 1));
      }

      return listValue.get(iIndex);
    } else if (objValue instanceof Map) {

      // Map lookup uses the index object as the key without conversion, so a missing key yields
      // null rather than an error.
      Object inxObj = evalIndex(paRunEnv);

      Map mapValue = (Map) objValue;

      return mapValue.get(inxObj);
    } else {
      throw new ExpressionEvaluationException(getLine(), getCol(), getSource(), getOriginalSource(),
              "variable is no array or java.util.List ");
    }
  }

  /**
   * Evaluates the index expression for eval, set and remove. Break and continue signals pass
   * through. Other failures and a null index become evaluation errors, so callers always receive a
   * non-null index object.
   */
  private Object evalIndex(AbstractRuntimeEnvironment paRunEnv) throws ExpressionEvaluationException {

    Object inxObj = null;
    try {
      inxObj = indexExpression.eval(paRunEnv);
    } catch (BreakSequenceException | ContinueSequenceException e) {
      throw e;
    } catch (Exception e) {
      throw new ExpressionEvaluationException(getLine(), getCol() + strVarName.length() + 1, getSource(), getOriginalSource(),
              "index is invalid " + e);
    }

    if (inxObj == null) { // No index value
      throw new ExpressionEvaluationException(getLine(), getCol() + strVarName.length() + 1, getSource(), getOriginalSource(),
              "index value missed");
    }

    return inxObj;
  }

  public String toString() {

    String strRet = this.getClass().getName() + " srcLength: " + this.getSrcLength() + " variable name: " + this.getSource();
    if (indexExpression != null) {
      strRet = strRet + "\n" + indexExpression;
    }

    return strRet;
  }

  public int[] getCheckReturnTypes() throws ExpressionParseException {
    return new int[] { Types.RET_TYPE_UNKNOWN };
  }

  public void organizeOperatorPriority() {

    if (indexExpression != null) {
      indexExpression.organizeOperatorPriority();
    }
  }

  public void set(AbstractRuntimeEnvironment paRunEnv, Object paObjValue) throws ExpressionEvaluationException {

    // Without an index the environment stores the value under the name; with an index, the
    // collection must already be the variable's value.
    if (indexExpression == null) { // No index

      paRunEnv.setVariable(strVarName, paObjValue);
    } else {

      Object objColl = paRunEnv.getVariable(strVarName);

      if ((objColl != null) && objColl.getClass().isArray()) {

        Object inxObj = evalIndex(paRunEnv);

        int iIndex = ((Number) inxObj).intValue();
        if (iIndex < 0) {
          throw new ExpressionEvaluationException(getLine(), getCol() + strVarName.length() + 1, getSource(), getOriginalSource(),
                  "index value is lesser 0, " + inxObj);
        }
        if (iIndex >= Array.getLength(objColl)) {
          throw new ExpressionEvaluationException(getLine(), getCol() + strVarName.length() + 1, getSource(), getOriginalSource(),
                  "index " + iIndex + " is out of range 0..." + (Array.getLength(objColl) - 1));
        }

        // primitive arrays need a value of their wrapper type
        Object objValue = paObjValue;
        // The value is converted through its toString text, so Integer 5 stored into a double[]
        // becomes 5.0 and "xyz" stored into a char[] becomes 'x'. Text that does not parse, such
        // as "5.5" for an int[], throws NumberFormatException. Boolean.valueOf turns any text
        // other than "true", ignoring case, into false. Arrays of objects take the value
        // unchanged.
        if (objColl instanceof boolean[]) {

          objValue = Boolean.valueOf(objValue.toString());
        } else if (objColl instanceof byte[]) {

          objValue = new Byte(objValue.toString());
        } else if (objColl instanceof char[]) {

          objValue = new Character(objValue.toString().charAt(0));
        } else if (objColl instanceof double[]) {

          objValue = new Double(objValue.toString());
        } else if (objColl instanceof float[]) {

          objValue = new Float(objValue.toString());
        } else if (objColl instanceof int[]) {

          objValue = new Integer(objValue.toString());
        } else if (objColl instanceof long[]) {

          objValue = new Long(objValue.toString());
        } else if (objColl instanceof short[]) {

          objValue = new Short(objValue.toString());
        }

        Array.set(objColl, iIndex, objValue);
      } else if (objColl instanceof List) {

        Object inxObj = evalIndex(paRunEnv);

        int iIndex = ((Number) inxObj).intValue();
        List listValue = (List) objColl;

        if (iIndex < 0) {
          throw new ExpressionEvaluationException(getLine(), getCol() + strVarName.length() + 1, getSource(), getOriginalSource(),
                  "index value is lesser 0, " + inxObj);
        }
        if (iIndex >= listValue.size()) {
          throw new ExpressionEvaluationException(getLine(), getCol() + strVarName.length() + 1, getSource(), getOriginalSource(), "index "
                  + iIndex + " is out of range 0..." + (listValue.size() - 1));
        }

        // List.set only replaces an existing element, so an index equal to the size is rejected
        // above rather than appended.
        listValue.set(iIndex, paObjValue);
      } else if (objColl instanceof Map) {

        Object inxObj = evalIndex(paRunEnv);

        Map mapValue = (Map) objColl;

        // Map.put adds a new key or replaces the value of an existing one.
        mapValue.put(inxObj, paObjValue);
      } else {
        throw new ExpressionEvaluationException(getLine(), getCol(), getSource(), getOriginalSource(),
                "variable is no array or java.util.List ");
      }
    }
  }

  /**
   * Parses paStrVarName, which may carry an index such as "arr[2]", arranges operator priority in
   * the new token as is done for parsed tokens, and stores the value. Parse errors are turned into
   * evaluation errors carrying the given position.
   */
  public static void setVariable(String paStrVarName, Object paObjValue, AbstractRuntimeEnvironment paRunEnv, int paIntLine,
          int paIntCol, String paStrOriginalSource) throws ExpressionEvaluationException {

    VariableName varName = null;
    try {
      varName = VariableName.parse(paStrVarName, paIntLine, paIntCol, paStrOriginalSource);
      if (varName != null) {
        varName.organizeOperatorPriority();
      }
    } catch (ExpressionParseException expParExc) {
      throw new ExpressionEvaluationException(paIntLine, paIntCol, paStrVarName, paStrOriginalSource, expParExc.toString());
    }

    // A null parse result means the string does not start with an identifier character.
    if (varName == null) {
      throw new ExpressionEvaluationException(paIntLine, paIntCol, paStrVarName, paStrOriginalSource, "string " + paStrVarName
              + " is no variable name");
    }

    varName.set(paRunEnv, paObjValue);
  }

  public void remove(AbstractRuntimeEnvironment paRunEnv) throws ExpressionEvaluationException {

    if (indexExpression == null) { // No index

      paRunEnv.removeVariable(strVarName);
    } else {

      Object objColl = paRunEnv.getVariable(strVarName);

      if ((objColl != null) && objColl.getClass().isArray()) {

        Object inxObj = evalIndex(paRunEnv);

        int iIndex = ((Number) inxObj).intValue();
        if (iIndex < 0) {
          throw new ExpressionEvaluationException(getLine(), getCol() + strVarName.length() + 1, getSource(), getOriginalSource(),
                  "index value is lesser 0, " + inxObj);
        }
        if (iIndex >= Array.getLength(objColl)) {
          throw new ExpressionEvaluationException(getLine(), getCol() + strVarName.length() + 1, getSource(), getOriginalSource(),
                  "index " + iIndex + " is out of range 0..." + (Array.getLength(objColl) - 1));
        }

        // An array cannot shrink, so removal clears the slot to null and keeps the length.
        Array.set(objColl, iIndex, null);
      } else if (objColl instanceof List) {

        Object inxObj = evalIndex(paRunEnv);

        int iIndex = ((Number) inxObj).intValue();
        List listValue = (List) objColl;

        if (iIndex < 0) {
          throw new ExpressionEvaluationException(getLine(), getCol() + strVarName.length() + 1, getSource(), getOriginalSource(),
                  "index value is lesser 0, " + inxObj);
        }
        if (iIndex >= listValue.size()) {
          throw new ExpressionEvaluationException(getLine(), getCol() + strVarName.length() + 1, getSource(), getOriginalSource(), "index "
                  + iIndex + " is out of range 0..." + (listValue.size() - 1));
        }

        // iIndex is an int, so this calls List.remove(int) and removes by position, shifting later
        // elements down by one.
        listValue.remove(iIndex);
      } else if (objColl instanceof Map) {

        Object inxObj = evalIndex(paRunEnv);

        Map mapValue = (Map) objColl;

        // Removing a key absent from the map changes nothing.
        mapValue.remove(inxObj);
      } else {
        throw new ExpressionEvaluationException(getLine(), getCol(), getSource(), getOriginalSource(),
                "variable is no array or java.util.List ");
      }
    }
  }

  /**
   * Same flow as setVariable, but it ends in remove.
   */
  public static void removeVariable(String paStrVarName, AbstractRuntimeEnvironment paRunEnv, int paIntLine, int paIntCol,
          String paStrOriginalSource) throws ExpressionEvaluationException {

    VariableName variable = null;
    try {
      variable = VariableName.parse(paStrVarName, paIntLine, paIntCol, paStrOriginalSource);
      if (variable != null) {
        variable.organizeOperatorPriority();
      }
    } catch (ExpressionParseException expParExc) {
      throw new ExpressionEvaluationException(paIntLine, paIntCol, paStrVarName, paStrOriginalSource, expParExc.toString());
    }

    if (variable == null) {
      throw new ExpressionEvaluationException(paIntLine, paIntCol, paStrVarName, paStrOriginalSource, "string " + paStrVarName
              + " is no variable name");
    }

    variable.remove(paRunEnv);
  }

}
