/*
 * Implements the bracket index operator, which reads, writes or removes an element of an array,
 * java.util.List or java.util.Map reached through one or more indices. The static parse reads only
 * the bracket part, such as "[i][j]" or "[i, j]", into a list of index expressions. The token in
 * front of the brackets is attached afterwards with setIndexedExpression, which must happen before
 * eval, set, remove or organizeOperatorPriority. At run time each of these first evaluates that
 * token, then walks the index list left to right, each step descending into the element found so
 * far, and set and remove act on the container reached by all but the last index. Package-visible
 * static helpers do the per-step evaluation and the range checks for these paths.
 */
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
 * index operator, folgt nach einem Expr-element mit [ Expr ]
 * syntax also allgemein: IndexedExpr [ Expr ]
 * precondition: indexedExpression ist non-null
 * java.util.Map auch moeglich
 */
public class IndexOperator extends AbstractToken implements Assignable {

    // AbstractToken n times [Expression]
    AbstractToken indexedExpression;
    /**
     * Index expressions in source order, one per index, so "[a][b]" and "[a, b]" both give the
     * list a, b. It stays null until parse creates it, and parse always creates it once the input
     * starts with '['.
     */
    ExpressionArrayList indexExpressionList;  
        
    /**
     * Returns null when the text does not start with '['. Otherwise it consumes consecutive
     * bracket groups and stops at the first character after a ']' that is not '['. No whitespace
     * is skipped between groups, so "[1] [2]" only consumes "[1]". Throws ExpressionParseException
     * when an index is followed by neither ']' nor ','.
     */
    public static IndexOperator parse(String paStr, int paIntLine, int paIntCol, String paStrOriginalSource)
      throws ExpressionParseException {
        
        if (!paStr.startsWith("[")) return null;

        IndexOperator indexOp = new IndexOperator(paStrOriginalSource, paIntLine, paIntCol);

        // iRun is the offset into paStr. isKomma records that the previous index ended with ',',
        // so the next index continues inside the same brackets without a '['.
        int iRun = 0;
        boolean isKomma = false;
        // Trace for "[a, b][c]". The '[' moves iRun to 1, a ends at 2, and ',' sets isKomma so
        // iRun becomes 3. Whitespace moves it to 4, b ends at 5, and ']' gives 6. The next '['
        // gives 7, c ends at 8, and ']' gives 9. The loop then ends at the end of the text with
        // source length 9 and the list a, b, c.
        while ( iRun < paStr.length() && (isKomma || paStr.charAt(iRun) == '[') ) {
            if (indexOp.indexExpressionList == null) indexOp.indexExpressionList = new ExpressionArrayList();
                  
            // Skips the '['; after a comma nothing is skipped, the comma was already consumed.
            if (!isKomma) iRun++;    
            isKomma = false;
            iRun += ParserUtil.parseWhitesAndComments(paStr.substring(iRun));
                        
            // Parses one index expression at the current offset; its source length, read back from
            // the list tail, tells how far to advance.
            indexOp.indexExpressionList.add(Expression.parseEasy(paStr.substring(iRun), paIntLine, iRun, paStrOriginalSource));
            
            iRun += indexOp.indexExpressionList.tail().getSrcLength();
                  
            iRun += ParserUtil.parseWhitesAndComments(paStr.substring(iRun));
            // A ',' keeps the loop going even though the next character is not '['. Anything other
            // than ',' or ']' is a syntax error, and so is running out of text: "[1" fails with
            // the position just past the 1.
            if (iRun < paStr.length() && paStr.charAt(iRun) == ',')  {
                isKomma = true;
            }
            else if (iRun >= paStr.length() || paStr.charAt(iRun) != ']') {            
                throw new ExpressionParseException(paIntLine, iRun, paStrOriginalSource, "] or , expected"); 
            }
                        
            // Consumes the ',' or ']' just checked. Source and length are refreshed after every
            // group, so they end at the last consumed character.
            iRun++;
            indexOp.strSource = paStr.substring(0,iRun);
            indexOp.iSrcLength = iRun;
        }
        
        return indexOp;
    }
      
    public IndexOperator(String paStrOriginalSource, int paIntLine, int paIntCol) {
        super(paStrOriginalSource, paIntLine, paIntCol);
    }
    
    /**
     * Attaches the token in front of the brackets and widens iSrcLength by its length, so "a[0]"
     * spans 1 plus 3, which is 4. It must follow parse, which sets the bracket length, and each
     * further call would add the length again.
     */
    public void setIndexedExpression(AbstractToken pToken) {
        this.indexedExpression = pToken;
        iSrcLength += pToken.getSrcLength();
    }
   
    /**
     * The element type depends on the container met at run time, so no static type can be given
     * here.
     */
    public int[] getCheckReturnTypes() throws ExpressionParseException {      
        return new int[]{Types.RET_TYPE_UNKNOWN}; 
    }
    
    /**
     * Needs indexedExpression to be set already; the index list is forwarded as a whole.
     */
    public void organizeOperatorPriority() {
        this.indexedExpression.organizeOperatorPriority();
        if (this.indexExpressionList != null) this.indexExpressionList.organizeOperatorPriority();
    }
    
    /**
     * Evaluates the indexed token first, then every index in turn. For m["k"][2] on a map whose
     * "k" entry is a list, the result is that list's element 2. The operator's own column serves
     * as base column for error positions.
     */
    public Object eval(AbstractRuntimeEnvironment paRunEnv) 
      throws ExpressionEvaluationException {
        
        Object collObj = this.indexedExpression.eval(paRunEnv);
        
        return getIndexElement(paRunEnv, collObj, this.indexExpressionList, this.getCol());
    }
    
    /**
     * Returns the container that holds the final element by walking every index except the last.
     * With a single index no step is taken, and the value of the indexed token itself is returned.
     */
    public Object getCollectionForAssignment(AbstractRuntimeEnvironment paRunEnv) 
      throws ExpressionEvaluationException {
        
        Object collObj = this.indexedExpression.eval(paRunEnv);
        
        return getParentIndexElement(paRunEnv, collObj, this.indexExpressionList, this.getCol());
    }
    
    /**
     * Never returns null, because a null index value fails with "index value missed". Evaluation
     * errors are printed to standard error before being rethrown. Any other exception is wrapped
     * in an ExpressionEvaluationException whose column points just past the index expression: its
     * column plus its source length plus one.
     */
    static Object evalIndex(Expression indexExpression, AbstractRuntimeEnvironment paRunEnv) 
      throws ExpressionEvaluationException {
      
        Object inxObj = null;
        try {
            inxObj = indexExpression.eval(paRunEnv);
        }
        catch (ExpressionEvaluationException e) {
            System.err.println(e.getMessage());
            e.printStackTrace();
            throw e;
        }
        catch (Exception e) {
            System.err.println(e.getMessage());
            e.printStackTrace();
            throw (new ExpressionEvaluationException(indexExpression.getLine(), indexExpression.getCol()+indexExpression.getSrcLength()+1, 
              indexExpression.getSource(), indexExpression.getOriginalSource(),  "index is invalid "+e));
        }
        
        if (inxObj == null) throw (new ExpressionEvaluationException(indexExpression.getLine(), indexExpression.getCol()+indexExpression.getSrcLength()+1, 
          indexExpression.getSource(), indexExpression.getOriginalSource(),  "index value missed"));
        return inxObj;
    }
    
    /**
     * Folds getOneIndexedElement over the index list, feeding each step's result into the next; an
     * empty list returns objValue unchanged.
     */
    static Object getIndexElement(AbstractRuntimeEnvironment paRunEnv, Object objValue, 
      ExpressionArrayList indexExpressionList, int pBaseCol) 
      throws ExpressionEvaluationException {
      
        Object retObjValue = objValue;

        for (int i=0; i<indexExpressionList.size(); i++) {
            Expression runIndexExpr = indexExpressionList.get(i);
                                    
            retObjValue = getOneIndexedElement(paRunEnv, pBaseCol, retObjValue, runIndexExpr);
        }
        
        return retObjValue;
    }
    
    static Object getParentIndexElement(AbstractRuntimeEnvironment paRunEnv, Object objValue, 
      ExpressionArrayList indexExpressionList, int pBaseCol) 
      throws ExpressionEvaluationException {
      
        // letztes Element zum Setzen weg lassen
      
        Object retObjValue = objValue;

        // The bound size()-1 leaves out the last index, which the caller then sets; for an empty
        // list the bound is -1 and the loop does not run.
        for (int i=0; i<indexExpressionList.size()-1; i++) {
            Expression runIndexExpr = indexExpressionList.get(i);
                                    
            retObjValue = getOneIndexedElement(paRunEnv, pBaseCol, retObjValue, runIndexExpr);
        }
        
        return retObjValue;
    }

    /**
     * Applies one index step to retObjValue. Arrays and lists need a Number index, truncated by
     * intValue so that 1.9 selects position 1, and are range checked before access. Maps use the
     * index object itself as key and yield null for a missing key, which makes a following step
     * fail with "value is null". Any other value type is rejected with its class name in the
     * message.
     */
    private static Object getOneIndexedElement(AbstractRuntimeEnvironment paRunEnv, int pBaseCol,
      Object retObjValue, Expression runIndexExpr) 
    throws ExpressionEvaluationException {
      
        Object inxObj = evalIndex(runIndexExpr, paRunEnv);
                                    
        // Null is tested first because getClass cannot be called on it; a null value fails every
        // instanceof test and lands in the "value is null" branch.
        if (retObjValue != null && retObjValue.getClass().isArray()) {
                                          
            int iIndex = ((Number) inxObj).intValue();
                                   
            checkArrayIndex(runIndexExpr, retObjValue, iIndex, pBaseCol);
                                       
            retObjValue = Array.get(retObjValue, iIndex);
        }
        else if (retObjValue instanceof List) {
                             
            int iIndex = ((Number) inxObj).intValue();
                                   
            List listValue = (List) retObjValue;
                                       
            checkListIndex(runIndexExpr, listValue, iIndex, pBaseCol);
                                       
            retObjValue = listValue.get(iIndex);
        }
        else if (retObjValue instanceof Map) {
                            
            Map mapValue = (Map) retObjValue;
            
            retObjValue = mapValue.get(inxObj);
        }
        else if (retObjValue == null)
            throw (new ExpressionEvaluationException(runIndexExpr.getLine(), runIndexExpr.getCol()+pBaseCol, 
              runIndexExpr.getSource(), runIndexExpr.getOriginalSource(),  "value is null"));
        else
            throw (new ExpressionEvaluationException(runIndexExpr.getLine(), runIndexExpr.getCol(), 
              runIndexExpr.getSource(), runIndexExpr.getOriginalSource(), 
              "value is no array or "+java.util.List.class.getName()+" or "+Map.class.getName()+": "+retObjValue.getClass().getName()));
        
        return retObjValue;
    }
    
    /**
     * Rejects indices outside 0 to length-1; length 3 with index 3 gives "index 3 is out of range
     * 0...2". java.lang.reflect.Array is used, so primitive arrays are handled as well.
     */
    static void checkArrayIndex(Expression runIndexExpr, Object objValue, int iIndex, int pBaseCol) 
      throws ExpressionEvaluationException {
      
        if (iIndex<0) throw (new ExpressionEvaluationException(runIndexExpr.getLine(), runIndexExpr.getCol()+pBaseCol, 
          runIndexExpr.getSource(), runIndexExpr.getOriginalSource(),  "index value is lesser 0, "+iIndex));
           
        if (iIndex>=Array.getLength(objValue)) throw (new ExpressionEvaluationException(runIndexExpr.getLine(), runIndexExpr.getCol()+pBaseCol, 
          runIndexExpr.getSource(), runIndexExpr.getOriginalSource(),  
            "index "+iIndex+" is out of range 0..."+(Array.getLength(objValue)-1)));
    }
    
    /**
     * Same bounds rule for lists, using size(); an empty list reports the range 0...-1 for any
     * non-negative index.
     */
    static void checkListIndex(Expression runIndexExpr, List listValue, int iIndex, int pBaseCol) 
      throws ExpressionEvaluationException {

        if (iIndex<0) throw (new ExpressionEvaluationException(runIndexExpr.getLine(), runIndexExpr.getCol()+pBaseCol, 
          runIndexExpr.getSource(), runIndexExpr.getOriginalSource(),  "index value is lesser 0, "+iIndex));
           
        if (iIndex>=listValue.size()) throw (new ExpressionEvaluationException(runIndexExpr.getLine(), runIndexExpr.getCol()+pBaseCol, 
          runIndexExpr.getSource(), runIndexExpr.getOriginalSource(),   
            "index "+iIndex+" is out of range 0..."+(listValue.size()-1)));
    }
    
    /**
     * The index list is appended on its own line only when parse has created it.
     */
    public String toString() {
        String strRet = (this.getClass().getName()
          +" srcLength: "+this.getSrcLength()
          +" source: "+this.getSource()
          +" indexed expression: "+this.indexedExpression);
        if (indexExpressionList != null) strRet += "\n"+this.indexExpressionList;
        
        return strRet;
    }

    /**
     * Assigns paObjValue at the position named by all indices. Every index but the last descends
     * as in eval, and the last writes into the container reached. Lists only replace existing
     * elements, because the range check refuses index size(), while maps add or replace the key. A
     * null or non-container value at any step, including a null from a missing map key, ends in
     * the "variable is no array" exception.
     */
    public void set(AbstractRuntimeEnvironment paRunEnv, Object paObjValue) 
      throws ExpressionEvaluationException {
      
         Object objColl = this.indexedExpression.eval(paRunEnv);
         
         for (int i=0; i<this.indexExpressionList.size(); i++) {
            Expression runIndexExpr = this.indexExpressionList.get(i);
            
            Object inxObj = evalIndex(runIndexExpr, paRunEnv);
            
            if (objColl != null && objColl.getClass().isArray()) {
                                                      
                int iIndex = ((Number) inxObj).intValue();
                                                      
                checkArrayIndex(runIndexExpr, objColl, iIndex, this.getCol());
                
                Object objValue = paObjValue;
                
                // Not at the last index yet: descend into the element and continue with the next
                // index.
                if (i<this.indexExpressionList.size()-1) {
                   objColl = Array.get(objColl, iIndex);
                }
                else {
                    // setzen Number wenn array[] Number ist
                    if (objColl instanceof boolean[]) objValue = Boolean.valueOf(objValue.toString());
                    else if (objColl instanceof byte[]) objValue = new Byte(objValue.toString());
                    else if (objColl instanceof char[]) objValue = new Character(objValue.toString().charAt(0));
                    else if (objColl instanceof double[]) objValue = new Double(objValue.toString());
                    else if (objColl instanceof float[]) objValue = new Float(objValue.toString());
                    else if (objColl instanceof int[]) objValue = new Integer(objValue.toString());
                    else if (objColl instanceof long[]) objValue = new Long(objValue.toString());
                    else if (objColl instanceof short[]) objValue = new Short(objValue.toString());
                          
                    if (i<this.indexExpressionList.size()-1) {
                       objColl = Array.get(objColl, iIndex);
                    }
                    else {
                        // For primitive arrays the value has already been re-parsed from its
                        // string form above. For example, the Long 5 becomes the Integer 5 for an
                        // int[]. A boolean[] uses Boolean.valueOf, so any text other than "true"
                        // in any letter case gives false, and a char[] takes the first character.
                        // Text that is not a valid number for the element type, such as 2.5 for an
                        // int[], throws NumberFormatException. Object arrays keep the value
                        // unchanged, and convertNumberObject then adapts it to the component type
                        // before Array.set stores it.
                        Object convValue = ReflectionUtil.convertNumberObject(objValue, objColl.getClass().getComponentType());
                        
                        Array.set(objColl, iIndex, convValue);
                    }
                }
            }
            else if (objColl instanceof List) {
                                   
                int iIndex = ((Number) inxObj).intValue();
                                   
                List listValue = (List) objColl;
                                       
                checkListIndex(runIndexExpr, listValue, iIndex, this.getCol());
                
                if (i<this.indexExpressionList.size()-1)
                    objColl = listValue.get(iIndex);
                else {
                    // List.set replaces the element in place; the list size stays the same.
                    listValue.set(iIndex, paObjValue);
                }
            }
            else if (objColl instanceof Map) {
                
                Map mapValue = (Map) objColl;
                
                if (i<this.indexExpressionList.size()-1)
                    objColl = mapValue.get(inxObj);
                else {
                    // Map.put adds the key when it is absent, so maps, unlike arrays and lists,
                    // can grow through assignment.
                    mapValue.put(inxObj, paObjValue);
                }
            }
            else
                throw (new ExpressionEvaluationException(this.getLine(), this.getCol(), 
                  this.getSource(), this.getOriginalSource(), "variable is no array or "+java.util.List.class.getName()+" "));
        }
    }
    
    /**
     * Removes the element at the position named by all indices and returns what was there. Arrays
     * cannot shrink, so the array slot is reset instead, and lists shift later elements down by
     * one. Maps drop the key and return its previous value, or null when it was absent. The final
     * null return is reached only for an empty index list, because the last iteration always
     * returns or throws.
     */
    public Object remove(AbstractRuntimeEnvironment paRunEnv) 
      throws ExpressionEvaluationException {
      
         Object objColl = this.indexedExpression.eval(paRunEnv);
         
         for (int i=0; i<this.indexExpressionList.size(); i++) {
            Expression runIndexExpr = this.indexExpressionList.get(i);
            
            Object inxObj = evalIndex(runIndexExpr, paRunEnv);
            
            if (objColl != null && objColl.getClass().isArray()) {
                                                      
                int iIndex = ((Number) inxObj).intValue();
                                                      
                checkArrayIndex(runIndexExpr, objColl, iIndex, this.getCol());
                
                if (i>=this.indexExpressionList.size()-1) {
                    Object retObj = Array.get(objColl, iIndex);
                
                    // Resets the slot to the component type's default by reading element 0 of a
                    // fresh one-element array of that type. This gives 0 for int[], false for
                    // boolean[] and null for object arrays.
                    Array.set(objColl, iIndex, Array.get(Array.newInstance(objColl.getClass().getComponentType(), 1), 0));
                
                    return retObj;
                }
                else {
                    objColl = Array.get(objColl, iIndex);
                }
            }
            else if (objColl instanceof List) {
                                   
                int iIndex = ((Number) inxObj).intValue();
                                   
                List listValue = (List) objColl;
                                       
                checkListIndex(runIndexExpr, listValue, iIndex, this.getCol());
                
                // iIndex is an int, so the index overload of List.remove is chosen, not removal by
                // value.
                if (i>=this.indexExpressionList.size()-1)
                    return listValue.remove(iIndex);
                else {
                    objColl = listValue.get(iIndex);
                }
            }
            else if (objColl instanceof Map) {
                
                Map mapValue = (Map) objColl;
                
                if (i>=this.indexExpressionList.size()-1)
                    return mapValue.remove(inxObj);
                else {
                    objColl = mapValue.get(inxObj);
                }
            }
            else
                throw (new ExpressionEvaluationException(this.getLine(), this.getCol(), 
                  this.getSource(), this.getOriginalSource(), "variable is no array or "+java.util.List.class.getName()+" or "+java.util.Map.class.getName()));
        }
        
        return null;
    }

}
