/*
 * Implements bean member access written as ".name" after an expression, reading through
 * BeanUtil.get and assigning through BeanUtil.set, and only when the runtime environment enables
 * member access. The static parser reads just the dot and the member name. The token in front is
 * attached afterwards with setDottedExpression, which must happen before evaluation. Removing a
 * member is always refused.
 */
package de.renvavan.expression.tokencomplex;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.AbstractToken;
import de.renvavan.expression.Assignable;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;
import de.renvavan.expression.util.ParserUtil;
import de.renvavan.util.BeanUtil;

/**
 * dotted operator .name wenn Bean-member
 * genutzt wird de.renvavan.util.BeanUtil
 */
public class MemberDotOperator extends AbstractDotOperator implements Assignable {

    // name des Bean-members
    String memberName;
      
    /**
     * Returns null unless the text starts with '.' followed, after optional whitespace or
     * comments, by an identifier. For ". name" the skip is 1 and the identifier length is 4, so
     * memberName is "name" and the source length is 6. Whitespace after the name is not included.
     */
    public static MemberDotOperator parseMemberDotOperator(String paStr, int paIntLine, int paIntCol,
      String paStrOriginalSource) {
                
        if (!paStr.startsWith(".")) return null;
        
        int iWhites = ParserUtil.parseWhitesAndComments(paStr.substring(1));
        int identifierLen = de.renvavan.expression.util.ParserUtil.parseIdentifier(paStr.substring(1+iWhites)); 
        if (identifierLen<1) return null;

        MemberDotOperator dotElem = new MemberDotOperator(paStrOriginalSource, paIntLine, paIntCol);
        
        dotElem.memberName = paStr.substring(iWhites+1,iWhites+identifierLen+1); 
            
        int iRun = 1+iWhites+identifierLen;
                                    
        dotElem.strSource = paStr.substring(0,iRun);
        
        dotElem.iSrcLength = iRun;
        
        return dotElem;
    }
      
    public MemberDotOperator(String paStrOriginalSource, int paIntLine, int paIntCol) {
        super(paStrOriginalSource, paIntLine, paIntCol);
    }
    
    /**
     * Adds the length of the attached token, so "obj.name" spans 3 plus 5, which is 8; a second
     * call would add again.
     */
    public void setDottedExpression(AbstractToken pToken) {
        this.dottedExpression = pToken;
        iSrcLength += pToken.getSrcLength();
    }
   
    public int[] getCheckReturnTypes() throws ExpressionParseException {      
        return new int[]{Types.RET_TYPE_UNKNOWN}; 
    }
    
    public void organizeOperatorPriority() {
        this.dottedExpression.organizeOperatorPriority();
    }
    
    public Object eval(AbstractRuntimeEnvironment paRunEnv) 
      throws ExpressionEvaluationException {
      
        // The permission check runs before the dotted expression is evaluated, so a disabled
        // environment evaluates nothing.
        if (!paRunEnv.isMemberEnabled()) throw (new ExpressionEvaluationException(getLine(), getCol(), getSource(), getOriginalSource(),  
                      "member access not enabled"));
        
        Object dottedObj = this.dottedExpression.eval(paRunEnv);
                
        return BeanUtil.get(dottedObj, this.memberName);
    }
    
    public String toString() {
        String strRet = (this.getClass().getName()
          +" srcLength: "+this.getSrcLength()
          +" source: "+this.getSource()
          +" dotted expression: "+this.dottedExpression);
              
        return strRet;
    }
    
    public void set(AbstractRuntimeEnvironment paRunEnv, Object pObjValue) 
      throws ExpressionEvaluationException {
      
        // Same guard as in eval; the value goes to whatever object the dotted expression evaluates
        // to at the time of this call.
        if (!paRunEnv.isMemberEnabled()) throw (new ExpressionEvaluationException(getLine(), getCol(), getSource(), getOriginalSource(),  
                      "member access not enabled"));
                      
        Object dottedObj = this.dottedExpression.eval(paRunEnv);
               
        BeanUtil.set(dottedObj, this.memberName, pObjValue);
    }
    
    /**
     * Always throws, whatever the environment allows, and the dotted expression is not evaluated.
     */
    public Object remove(AbstractRuntimeEnvironment paRunEnv) 
      throws ExpressionEvaluationException {
      
        throw new ExpressionEvaluationException(getLine(), getCol(), getSource(), getOriginalSource(),  
                      "remove on object member not supported");
    }
}
