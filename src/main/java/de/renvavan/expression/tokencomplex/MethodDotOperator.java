/*
 * Implements a method call written as ".name(args)" after an expression, invoked by reflection
 * when the runtime environment enables method invocation. parseMethodDotOperator reads the dot,
 * the method name and the argument list, and the receiver token is attached afterwards through
 * setDottedExpression. At evaluation the receiver and then the arguments are evaluated. A method
 * is then looked up on the receiver's runtime class from the argument classes and called through
 * MethodUtil. Lookup failures and call failures are both reported as
 * ExpressionEvaluationException.
 */
package de.renvavan.expression.tokencomplex;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.AbstractToken;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;
import de.renvavan.expression.functions.AbstractFunction;
import de.renvavan.expression.util.AbstractTokenArrayList;
import de.renvavan.expression.util.ParserUtil;
import de.renvavan.util.BeanUtil;
import de.renvavan.util.MethodUtil;

import java.lang.reflect.Method;

/**
 * dotted operator .methodName( priarms-expr-list) wenn methode auf objekt aufgerufen werden soll
 * genutzt wird de.renvavan.util.BeanUtil
 */
public class MethodDotOperator extends AbstractDotOperator {
    
    protected String methodName;
    
    /**
     * Argument tokens in source order. parse always sets this list, and eval also treats null as
     * no arguments.
     */
    protected AbstractTokenArrayList paramList;
    
    /**
     * Returns null when the text does not start with '.', contains no '(' after the dot, or lacks
     * an identifier. It also returns null when the first non-blank character after the name is not
     * '(', so ".name" without parentheses is not taken as a method call.
     */
    public static MethodDotOperator parseMethodDotOperator(String paStr, int paIntLine, int paIntCol,
      String paStrOriginalSource) throws ExpressionParseException {
                
        if (!paStr.startsWith(".")) return null;
        
        // (. und methodenname mit klammer auf)
        if (paStr.indexOf("(") < 1) return null;
        
        int iWhites = ParserUtil.parseWhitesAndComments(paStr.substring(1));
        int identifierLen = de.renvavan.expression.util.ParserUtil.parseIdentifier(paStr.substring(1+iWhites));
        if (identifierLen<1) return null;

        MethodDotOperator dotElem = new MethodDotOperator(paStrOriginalSource, paIntLine, paIntCol);
        
        dotElem.methodName = paStr.substring(iWhites+1,iWhites+identifierLen+1);
            
        int iRun = 1+iWhites+identifierLen;
        
        iRun += ParserUtil.parseWhitesAndComments(paStr.substring(iRun));
        
        if (iRun >= paStr.length() || paStr.charAt(iRun) != '(') return null;
        
        AbstractTokenArrayList paramListTmp = new AbstractTokenArrayList();                                        
        iRun = AbstractFunction.parsePrmExprList(paStr.substring(1), paIntLine, paIntCol, paStrOriginalSource,
            iRun, paramListTmp);
        // One is added to the position returned by the argument parser, and the result becomes the
        // operator's source length below.
        iRun++;
          
        dotElem.paramList = paramListTmp;
                                    
        dotElem.strSource = paStr.substring(0,iRun);
        
        dotElem.iSrcLength = iRun;
        
        return dotElem;
    }
      
    public MethodDotOperator(String paStrOriginalSource, int paIntLine, int paIntCol) {
        super(paStrOriginalSource, paIntLine, paIntCol);
    }
    
    /**
     * Adds the receiver token's length to the operator's length; it must follow parse, which sets
     * the operator's own part.
     */
    public void setDottedExpression(AbstractToken pToken) {
        this.dottedExpression = pToken;
        iSrcLength += pToken.getSrcLength();
    }
   
    public int[] getCheckReturnTypes() throws ExpressionParseException {      
        return new int[]{Types.RET_TYPE_UNKNOWN}; 
    }
    
    /**
     * Orders the receiver first, then each argument in turn.
     */
    public void organizeOperatorPriority() {
        this.dottedExpression.organizeOperatorPriority();
        
        if (this.paramList != null) {
            for (int i=0; i<this.paramList.size(); i++) {
                AbstractToken runPrmExpr =  this.paramList.get(i);
                runPrmExpr.organizeOperatorPriority();
            }
        }
    }
    
    /**
     * The permission check comes before any evaluation. All arguments are evaluated left to right
     * before the receiver is checked for null. Their side effects therefore happen even when the
     * call then fails with "invoked on null".
     */
    public Object eval(AbstractRuntimeEnvironment paRunEnv) 
      throws ExpressionEvaluationException {
      
        if (!paRunEnv.isInvokeEnabled()) throw (new ExpressionEvaluationException(getLine(), getCol(), getSource(), getOriginalSource(),  
            "method invoke not enabled"));
        
        Object invokeObj = this.dottedExpression.eval(paRunEnv);
        
        // params evaluieren
        Object[] paramValueArr;
        if (this.paramList == null) {
            paramValueArr = new Object[0];
        }
        else {
            paramValueArr = new Object[this.paramList.size()];       
            for (int i=0; i<this.paramList.size(); i++) {
                AbstractToken runPrmExpr = this.paramList.get(i);
        
                paramValueArr[i] = runPrmExpr.eval(paRunEnv);
            }
        }
        
        // Argument classes are taken from the evaluated values and drive the overload lookup on
        // the receiver's runtime class, not on any declared type.
        Class[] paramClassArr =  BeanUtil.createParamClassArr(paramValueArr);
        
        if (invokeObj == null) throw (new ExpressionEvaluationException(getLine(), getCol(), getSource(), getOriginalSource(),
            "method "+this.methodName+" invoked on null"));
        
        Method method = BeanUtil.getMethod(invokeObj.getClass(), this.methodName, paramClassArr);
        // The message names the receiver class, the method name and the argument classes in the
        // form Class#name( classes ) not found.
        if (method == null) {
            String prmClassStr = BeanUtil.createParamClassStr(paramClassArr);

            throw (new ExpressionEvaluationException(getLine(), getCol(), getSource(), getOriginalSource(),
                "method "+invokeObj.getClass().getName()+"#"+this.methodName+"( "+prmClassStr+" )"+" not found"));
        }
                   
        // Any exception from the invocation is wrapped with its toString as message, so callers
        // only ever see ExpressionEvaluationException.
        try {
              return MethodUtil.invoke(method, invokeObj, paramValueArr);
        }
        catch (Exception e) {
            throw (new ExpressionEvaluationException(getLine(), getCol(), getSource(), getOriginalSource(), ""+e));
        }
    }
    
    public String toString() {
        String strRet = (this.getClass().getName()
          +" srcLength: "+this.getSrcLength()
          +" source: "+this.getSource()
          +" dotted expression: "+this.dottedExpression);
              
        return strRet;
    }
}
