package de.renvavan.expression.tokencomplex;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.AbstractToken;
import de.renvavan.expression.Assignable;
import de.renvavan.expression.Expression;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;
import de.renvavan.expression.util.ExpressionArrayList;
import de.renvavan.expression.util.ParserUtil;
import de.renvavan.expression.util.ReflectionUtil;

import java.lang.reflect.Array;
import java.util.List;
import java.util.Map;

/**
 * the index operator is multiple and always conatained in an expression for a variable<br>
 * e.g. ...[myObj["key2"][1]] --> indexedExpression == variable {@link ExpressionVar myObj}; indexExpressionList
 * <code>{@link Expression ("key2")}, {@link Expression (1)}</code>
 */
public class IndexOperator extends AbstractToken implements Assignable {
  /** the expression to index, {@link ExpressionVar} */
  AbstractToken indexedExpression;
  /** \[ ... indexexpressionelements of [ ..indexelement.. ] ], e.g. index elemente: [4]["abc"][x-3] */
  ExpressionArrayList indexExpressionList;

  /**
   * creates and returns an IndexElement or null, if &[& not starts
   * 
   * @see ExpressionArrayList.parse
   */
  public static IndexOperator parse(final String paStr, final int paIntLine, final int paIntCol,
      final String paStrOriginalSource) throws ExpressionParseException {
    // iRun indexes paStr, which starts at the opening '['.
    int iRun;

    // &[& expected
    if (!paStr.startsWith("[")) {
      return null;
    }

    IndexOperator inxElem = new IndexOperator(paStrOriginalSource, paIntLine, paIntCol);

    boolean isKomma = false;
    // parse all indexes
    for (iRun = 0; (iRun < paStr.length()) && (isKomma || (paStr.charAt(iRun) == '['));) {
      // After a comma there is no '[' to skip.
      boolean isIndexStart = !isKomma;
      isKomma = false; // first is set, following must set "," again
      if (inxElem.indexExpressionList == null) {
        inxElem.indexExpressionList = new ExpressionArrayList();
      }

      // skip [, a komma is already skipped
      if (isIndexStart) {
        iRun += 1;
      }

      // skip whites and comments of expression text [...expression...]
      iRun += ParserUtil.parseWhitesAndComments(paStr.substring(iRun));

      // parse index
      inxElem.indexExpressionList
          .add(Expression.parseEasy(paStr.substring(iRun), paIntLine, iRun, paStrOriginalSource));

      // Advances by the length that parseEasy consumed for this index.
      iRun += inxElem.indexExpressionList.tail().getSrcLength();

      // skip whites to check for komma
      iRun += ParserUtil.parseWhitesAndComments(paStr.substring(iRun));

      // another index follows, komma skipped
      if ((iRun < paStr.length()) && paStr.charAt(iRun) == ',') {
        isKomma = true;
      } else if ((iRun >= paStr.length()) || !(paStr.charAt(iRun) == ']')) {
        throw new ExpressionParseException(paIntLine, iRun, paStrOriginalSource,
            "] or , expected");
      }
      // Steps over the ',' or ']' that was just checked.
      iRun++;

      // Updated on every pass, so after the loop it covers everything up to the last ']'. The
      // indexed expression in front is not included.
      inxElem.strSource = paStr.substring(0, iRun);
      inxElem.iSrcLength = iRun;

    }
    // entry with close &]& parsed
    return inxElem;
  }

  public IndexOperator(final String paStrOriginalSource, final int paIntLine, final int paIntCol) {
    super(paStrOriginalSource, paIntLine, paIntCol);
  }

  // set the indexed expression, maybe "uservariable"["index"]
  public void setIndexedExpression(final AbstractToken pToken) {
    indexedExpression = pToken;
    // Only the length grows, to cover the indexed token in front; strSource is left unchanged.
    // Calling this twice counts that length twice.
    iSrcLength += pToken.getSrcLength();
  }


  @Override
  public final Object[] getCheckReturnTypes(final AbstractRuntimeEnvironment pRunEnv)
      throws ExpressionParseException {
    indexedExpression.getCheckReturnTypes(pRunEnv);
    indexExpressionList.getCheckReturnTypes(pRunEnv);
    // The element type is only known at runtime. Sub-expressions are still checked for their own
    // errors.
    return new Object[] {Types.UNKNOWN_CLASS };
  }

  @Override
  public final void organizeOperatorPriority() {
    indexedExpression.organizeOperatorPriority();
    // parse always creates the list before returning a token, since the loop runs at least once
    // after the leading '['.
    if (indexExpressionList != null) {
      indexExpressionList.organizeOperatorPriority();
    }
  }

  @Override
  public final Object eval(final AbstractRuntimeEnvironment pRunEnv)
      throws ExpressionEvaluationException {
    Object collObj = indexedExpression.eval(pRunEnv);
    return getIndexElement(pRunEnv, collObj, indexExpressionList, getCol());
  }

  // used for set and remove of a collection
  // at the end of an expression the column element of an object, e.g. a map or list.
  // resolves the object of the last "["..."]" without index --> value --> then values for next to last index
  public Object getCollectionForAssignment(final AbstractRuntimeEnvironment pRunEnv)
      throws ExpressionEvaluationException {
    Object collObj = indexedExpression.eval(pRunEnv);
    // Applies every index except the last. For a["x"][2] it returns the value of a["x"], the
    // container the last index acts on. With a single index it returns the indexed value itself.
    return getParentIndexElement(pRunEnv, collObj, indexExpressionList, getCol());
  }

  // eval a index in [ .. ], e.g. [x+4]
  static Object evalIndex(
      final Expression indexExpression,
      final AbstractRuntimeEnvironment pRunEnv) throws ExpressionEvaluationException {
    // eval index
    Object inxObj = null;
    try {
      // Stack traces are printed to stderr before being passed on.
      inxObj = indexExpression.eval(pRunEnv);
    } catch (ExpressionEvaluationException e) {
      System.err.println(e.getMessage());
      e.printStackTrace();
      throw e;
    } catch (Exception e) {
      System.err.println(e.getMessage());
      e.printStackTrace();
      throw new ExpressionEvaluationException(indexExpression.getLine(),
          indexExpression.getCol() + indexExpression.getSrcLength() + 1,
          indexExpression.getSource(),
          indexExpression.getOriginalSource(),
          "index is invalid " + e);
    }
    // A null index is rejected here, so map lookups below never use a null key. The error column
    // points just past the index expression.
    if (inxObj == null) {
      throw new ExpressionEvaluationException(indexExpression.getLine(),
          indexExpression.getCol() + indexExpression.getSrcLength() + 1, indexExpression.getSource(),
          indexExpression.getOriginalSource(), "index value missed");
    }
    return inxObj;
  }


  // eval and return the indexed element of an object
  static Object getIndexElement(
      final AbstractRuntimeEnvironment pRunEnv,
      final Object objValue,
      final ExpressionArrayList indexExpressionList,
      final int pBaseCol) throws ExpressionEvaluationException {
    Object retObjValue = objValue;

    // loop through indexes
    for (int i = 0; i < indexExpressionList.size(); i++) {
      Expression runIndexExpr = indexExpressionList.get(i);
      retObjValue = getOneIndexedElement(pRunEnv, pBaseCol, retObjValue, runIndexExpr);
    }
    return retObjValue;
  }


  static Object getParentIndexElement(
      final AbstractRuntimeEnvironment pRunEnv,
      final Object objValue,
      final ExpressionArrayList indexExpressionList,
      final int pBaseCol) throws ExpressionEvaluationException {
    Object retObjValue = objValue;

    // loop through indexes
    for (int i = 0; i < indexExpressionList.size() - 1; i++) {
      Expression runIndexExpr = indexExpressionList.get(i);
      retObjValue = getOneIndexedElement(pRunEnv, pBaseCol, retObjValue, runIndexExpr);
    }
    return retObjValue;
  }

  private static Object getOneIndexedElement(
      final AbstractRuntimeEnvironment pRunEnv, final int pBaseCol,
      Object retObjValue, final Expression runIndexExpr) throws ExpressionEvaluationException {
    // eval index
    Object inxObj = evalIndex(runIndexExpr, pRunEnv);

    // array of index is used
    if ((retObjValue != null) && (retObjValue.getClass().isArray())) {
      // Array and list indexes must be Numbers. intValue() truncates, so 2.7 selects element 2.
      int iIndex = ((Number) inxObj).intValue();
      checkArrayIndex(runIndexExpr, retObjValue, iIndex, pBaseCol); // throws on wrong index
      retObjValue = Array.get(retObjValue, iIndex);
    } else // object is list
    if (retObjValue instanceof List) {
      int iIndex = ((Number) inxObj).intValue();
      List listValue = (List) retObjValue;
      checkListIndex(runIndexExpr, listValue, iIndex, pBaseCol); // throws on wrong index
      retObjValue = listValue.get(iIndex);
    } else // object is map
    if (retObjValue instanceof Map) {
      Map mapValue = (Map) retObjValue;
      // A missing key yields null. A following index then fails with "value is null".
      retObjValue = mapValue.get(inxObj);
    } else if (retObjValue == null) {
      throw new ExpressionEvaluationException(runIndexExpr.getLine(), runIndexExpr.getCol() + pBaseCol,
          runIndexExpr.getSource(), runIndexExpr.getOriginalSource(), "value is null");
    } else {
      throw new ExpressionEvaluationException(runIndexExpr.getLine(), runIndexExpr.getCol(),
          runIndexExpr.getSource(), runIndexExpr.getOriginalSource(),
          "value is no array or java.util.List or java.util.Map: " + retObjValue.getClass().getName());
    }
    return retObjValue;
  }


  // throws when index is out of range
  static void checkArrayIndex(
      final Expression runIndexExpr, final Object objValue, final int iIndex, final int pBaseCol)
      throws ExpressionEvaluationException {
    // Valid range is 0..length-1. For length 3 and index 5 the message reads "index 5 is out of
    // range 0...2".
    if (iIndex < 0) {
      throw new ExpressionEvaluationException(runIndexExpr.getLine(),
          runIndexExpr.getCol() + pBaseCol,
          runIndexExpr.getSource(), runIndexExpr.getOriginalSource(),
          "index value is lesser 0, " + iIndex);
    }
    if (iIndex >= Array.getLength(objValue)) {
      throw new ExpressionEvaluationException(runIndexExpr.getLine(),
          runIndexExpr.getCol() + pBaseCol,
          runIndexExpr.getSource(), runIndexExpr.getOriginalSource(),
          "index " + iIndex + " is out of range 0..." + (Array.getLength(objValue) - 1));
    }
  }


  static void checkListIndex(
      final Expression runIndexExpr, final List listValue, int iIndex, final int pBaseCol)
      throws ExpressionEvaluationException {
    if (iIndex < 0) {
      throw new ExpressionEvaluationException(runIndexExpr.getLine(),
          runIndexExpr.getCol() + pBaseCol,
          runIndexExpr.getSource(), runIndexExpr.getOriginalSource(),
          "index value is lesser 0, " + iIndex);
    }
    if (iIndex >= listValue.size()) {
      throw new ExpressionEvaluationException(runIndexExpr.getLine(),
          runIndexExpr.getCol() + pBaseCol,
          runIndexExpr.getSource(), runIndexExpr.getOriginalSource(),
          "index " + iIndex + " is out of range 0..." + (listValue.size() - 1));
    }
  }


  public String toString() {
    String strRet = "" + getClass().getName() + " srcLength: " + getSrcLength() + " source: " + getSource()
        + " indexed expression: " + indexedExpression;
    if (indexExpressionList != null) {
      strRet += "\n" + indexExpressionList;
    }
    return strRet;
  }

  // element at the end of operator must be exists, e.g. map, list or array. if no exists
  // an exception is thrown
  public void set(AbstractRuntimeEnvironment pRunEnv, Object paObjValue) throws ExpressionEvaluationException {
    // All levels before the last must already exist. A missing map key makes the next pass see
    // null, which falls to the final else branch and throws.
    Object objColl = indexedExpression.eval(pRunEnv);

    // walk through indexes, e.g. myObj["a"]["b"][4], loop begins with ["a"], ends with index [4]="new Value"
    for (int i = 0; i < indexExpressionList.size(); i++) {
      Expression runIndexExpr = indexExpressionList.get(i);
      Object inxObj = evalIndex(runIndexExpr, pRunEnv);

      // set element of array, check it
      if ((objColl != null) && (objColl.getClass().isArray())) {
        // checks and throws for index on element
        int iIndex = ((Number) inxObj).intValue();
        checkArrayIndex(runIndexExpr, objColl, iIndex, getCol());

        Object objValue = paObjValue;
        // Only the last index stores; earlier indexes descend one level.
        if (i < indexExpressionList.size() - 1) {
          // next get element from array
          objColl = Array.get(objColl, iIndex);
        } else {
          // set value on end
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
          if (i < indexExpressionList.size() - 1) {
            // next get element from array
            objColl = Array.get(objColl, iIndex);
          } else {
            // Converted to the array's component type, since Array.set rejects mismatched wrapper
            // types.
            Object convValue = ReflectionUtil.convertNumberObject(objValue, objColl.getClass().getComponentType());
            Array.set(objColl, iIndex, convValue);

          }
        }
      } else // set element of list
      if (objColl instanceof List) {
        // checks and throws for index in range
        int iIndex = ((Number) inxObj).intValue();
        List listValue = (List) objColl;
        checkListIndex(runIndexExpr, listValue, iIndex, getCol());

        if (i < (indexExpressionList.size() - 1)) {
          // next get element from list
          objColl = listValue.get(iIndex);
        } else {
          // set value
          listValue.set(iIndex, paObjValue);
        }
      } else // set element of map
      if (objColl instanceof Map) {
        Map mapValue = (Map) objColl;

        if (i < indexExpressionList.size() - 1) {
          // next get element from map
          objColl = mapValue.get(inxObj);
        } else {
          // set value
          mapValue.put(inxObj, paObjValue);
        }
      } else {
        throw new ExpressionEvaluationException(getLine(), getCol(), getSource(),
            getOriginalSource(), "variable is no array or java.util.List ");
      }

    }

  }

  public Object remove(AbstractRuntimeEnvironment pRunEnv) throws ExpressionEvaluationException {
    Object objColl = indexedExpression.eval(pRunEnv);

    // walk through indexes, e.g. myObj["a"]["b"][4], loop begins with ["a"], ends with [4]
    for (int i = 0; i < indexExpressionList.size(); i++) {
      Expression runIndexExpr = indexExpressionList.get(i);
      Object inxObj = evalIndex(runIndexExpr, pRunEnv);

      // element of array, check it
      if ((objColl != null) && (objColl.getClass().isArray())) {
        // checks and throws for index on element
        int iIndex = ((Number) inxObj).intValue();
        checkArrayIndex(runIndexExpr, objColl, iIndex, getCol());

        // Only the last index removes; earlier indexes descend one level.
        if (i < indexExpressionList.size() - 1) {
          // next get element from array
          objColl = Array.get(objColl, iIndex);
        } else {
          // clear value
          Object retObj = Array.get(objColl, iIndex);
          // Arrays keep their length; the slot is set to null and its old value returned.
          Array.set(objColl, iIndex, null);
          return retObj;
        }
      } else // element of list
      if (objColl instanceof List) {
        // checks and throws for index in range
        int iIndex = ((Number) inxObj).intValue();
        List listValue = (List) objColl;
        checkListIndex(runIndexExpr, listValue, iIndex, getCol());

        if (i < (indexExpressionList.size() - 1)) {
          // next get element from list
          objColl = listValue.get(iIndex);
        } else {
          // remove value
          return listValue.remove(iIndex);
        }
      } else // element of map
      if (objColl instanceof Map) {
        Map mapValue = (Map) objColl;

        if (i < indexExpressionList.size() - 1) {
          // next get element from map
          objColl = mapValue.get(inxObj);
        } else {
          // remove value
          return mapValue.remove(inxObj);
        }
      } else {
        throw new ExpressionEvaluationException(getLine(), getCol(), getSource(),
            getOriginalSource(), "variable is no array or java.util.List or java.util.Map");
      }

    }
    // Reached only when the index list is empty.
    return null;
  }


  public boolean isConst(AbstractRuntimeEnvironment pRunEnv) throws ExpressionEvaluationException {
    // Constant only when both the indexed expression and every index are constant.
    if (indexedExpression.isConst(pRunEnv)
        && indexExpressionList.isConst(pRunEnv)) {
      return true;
    } else {
      return false;
    }
  }


  public Object getConstVal(AbstractRuntimeEnvironment pRunEnv) throws ExpressionEvaluationException {
    return eval(pRunEnv);
  }

}
