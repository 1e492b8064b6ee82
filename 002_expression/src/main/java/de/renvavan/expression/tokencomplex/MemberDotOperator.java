/*
 * Represents a member access written as ".name" after a target expression, for reading or
 * assigning a field or bean property. The parser first builds the token from the text beginning at
 * the dot, and then setDottedExpression attaches the already parsed target. Evaluation, assignment
 * and the static type check all evaluate or inspect that target first and then look up the member
 * by name through BeanUtil. Every runtime access is refused unless the runtime environment has
 * member access enabled.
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

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * parses exp.field
 * 
 */
public class MemberDotOperator extends AbstractDotOperator implements Assignable {

    /**
     * Identifier text after the dot, without the dot or any whitespace or comments before it; it
     * is the key for every BeanUtil lookup.
     */
    String memberName;

    /**
     * Returns null instead of throwing when the text is not a dot followed by an identifier, so
     * the caller can try another token type.
     */
    public static MemberDotOperator parseMemberDotOperator(String paStr, int paIntLine, int paIntCol,
            String paStrOriginalSource) {

        if (!paStr.startsWith(".")) {
            return null;
        }
        // Whitespace and comments between the dot and the name are allowed: for ". x" iWhites is
        // 1, identifierLen is 1, memberName is "x" and the token length is 3.
        int iWhites = ParserUtil.parseWhitesAndComments(paStr.substring(1));
        int identifierLen = ParserUtil.parseIdentifier(paStr.substring(1 + iWhites));
        if (identifierLen < 1) {
            return null;
        }
        MemberDotOperator dotElem = new MemberDotOperator(paStrOriginalSource, paIntLine, paIntCol);
        dotElem.memberName = paStr.substring(1 + iWhites, 1 + iWhites + identifierLen);
        int iRun = 1 + iWhites + identifierLen;
        dotElem.strSource = paStr.substring(0, iRun);
        dotElem.iSrcLength = iRun;
        return dotElem;
    }

    public MemberDotOperator(String paStrOriginalSource, int paIntLine, int paIntCol) {
        super(paStrOriginalSource, paIntLine, paIntCol);
    }

    /**
     * Adds the target's length to the length set by parse, so the token covers both target and
     * ".name"; parse must therefore run before this.
     */
    public void setDottedExpression(AbstractToken pToken) {
        this.dottedExpression = pToken;
        iSrcLength += pToken.getSrcLength();
    }

    public final void organizeOperatorPriority() {
        dottedExpression.organizeOperatorPriority();
    }

    public final Object eval(AbstractRuntimeEnvironment pRunEnv) throws ExpressionEvaluationException {

        if (!pRunEnv.isMemberEnabled()) {
            throw new ExpressionEvaluationException(getLine(), getCol(), getSource(), getOriginalSource(), "member access not enabled");
        }
        // A null target is reported at the target's own position and source text rather than at
        // the dot.
        Object dottedObj = dottedExpression.eval(pRunEnv);
        if (dottedObj == null) {
            throw new ExpressionEvaluationException(dottedExpression.getLine(), dottedExpression.getCol(),
                    dottedExpression.getSource(), dottedExpression.getOriginalSource(), dottedExpression.getSource() + " is null");
        }
        // BeanUtil resolves memberName on the runtime class of the target object.
        return BeanUtil.get(dottedObj, memberName);
    }

    public String toString() {
        String strRet = this.getClass().getName() + " srcLength: " + getSrcLength() + " source: " + getSource() + " dotted expression: "
                + dottedExpression;
        return strRet;
    }

    public void set(AbstractRuntimeEnvironment pRunEnv, Object pObjValue) throws ExpressionEvaluationException {
        if (!pRunEnv.isMemberEnabled()) {
            throw new ExpressionEvaluationException(getLine(), getCol(), getSource(), getOriginalSource(), "member access not enabled");
        }
        // The target is evaluated on every assignment, so its side effects run again each time.
        Object dottedObj = dottedExpression.eval(pRunEnv);
        BeanUtil.set(dottedObj, memberName, pObjValue);
    }

    public Object remove(AbstractRuntimeEnvironment pRunEnv) throws ExpressionEvaluationException {
        throw new ExpressionEvaluationException(getLine(), getCol(), getSource(), getOriginalSource(), "remove on object member not supported");
    }

    /**
     * get array with the class of the member as only element, resolved from the
     * class of the dotted expression
     */
    public final Object[] getCheckReturnTypes(AbstractRuntimeEnvironment pRunEnv) throws ExpressionParseException {

        // Only the first type reported for the target is used; empty or non-Class results fall
        // through to UNKNOWN_CLASS.
        Object[] typArr = dottedExpression.getCheckReturnTypes(pRunEnv);
        if (typArr != null && typArr.length > 0) {
            Object typ = typArr[0];
            if (typ instanceof Class) {

                Class clazz = (Class) typ;
                // A declared field takes precedence over a getter with the same name.
                Field field = BeanUtil.getFieldCatched(clazz, memberName);
                if (field != null) {
                    return new Object[] { field.getType() };
                }
                Method method = BeanUtil.getGetMethodCatched(clazz, memberName);
                if (method != null) {
                    return new Object[] { method.getReturnType() };
                }
                // A known class with neither field nor getter is a parse-time error, not an
                // unknown type.
                throw new ExpressionParseException(getLine(), getCol(), getSource(), "no field " + memberName);
            }
        }
        return new Object[] { Types.UNKNOWN_CLASS };
    }

    /**
     * Constness comes from the target alone; the member value is read anew by getConstVal.
     */
    public final boolean isConst(AbstractRuntimeEnvironment pRunEnv) throws ExpressionEvaluationException {
        return dottedExpression.isConst(pRunEnv);
    }

    public final Object getConstVal(AbstractRuntimeEnvironment pRunEnv) throws ExpressionEvaluationException {
        // Runs a full eval, so the member-access permission check applies here too.
        return eval(pRunEnv);
    }
}
