/*
 * Represents a method call written as ".name(args)" after a target expression. Parsing reads the
 * method name and a bracketed list of argument expressions; the target is attached afterwards
 * through setDottedExpression, which adds its length to the token. At evaluation the target is
 * evaluated, then each argument left to right, and the runtime classes of the argument values
 * select the method through BeanUtil before MethodUtil invokes it. The static type check cannot
 * know argument values, so it matches the method by name and argument count only.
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
 * implement java method call with given parameter expression list
 * 'expr.method(prm1,prm2)' or expr.method()
 * 
 */
public class MethodDotOperator extends AbstractDotOperator {
    /**
     * Identifier between the dot and the opening bracket.
     */
    protected String methodName;

    /**
     * Argument expressions in source order; parse always sets it, possibly to an empty list.
     */
    protected AbstractTokenArrayList paramList;

    public static MethodDotOperator parseMethodDotOperator(String paStr, int paIntLine, int paIntCol,
            String paStrOriginalSource) throws ExpressionParseException {

        if (!paStr.startsWith(".")) {
            return null;
        }
        // no parameter list, no method call
        if (paStr.indexOf("(") < 1) {
            return null;
        }
        int iWhites = ParserUtil.parseWhitesAndComments(paStr.substring(1));
        int identifierLen = ParserUtil.parseIdentifier(paStr.substring(1 + iWhites));
        if (identifierLen < 1) {
            return null;
        }
        MethodDotOperator dotElem = new MethodDotOperator(paStrOriginalSource, paIntLine, paIntCol);
        dotElem.methodName = paStr.substring(1 + iWhites, 1 + iWhites + identifierLen);
        int iRun = 1 + iWhites + identifierLen;
        // Whitespace and comments between the name and the opening bracket are skipped before the
        // argument list is parsed.
        iRun += ParserUtil.parseWhitesAndComments(paStr.substring(iRun));
        AbstractTokenArrayList paramListTmp = new AbstractTokenArrayList();
        // AbstractFunction fills paramListTmp with the argument expressions and returns the parse
        // position, which then becomes the token length.
        iRun = AbstractFunction.parsePrmExprList(paStr.substring(1), paIntLine, paIntCol, paStrOriginalSource, iRun, paramListTmp);
        iRun++;
        dotElem.paramList = paramListTmp;
        dotElem.strSource = paStr.substring(0, iRun);
        dotElem.iSrcLength = iRun;
        return dotElem;
    }

    public MethodDotOperator(String paStrOriginalSource, int paIntLine, int paIntCol) {
        super(paStrOriginalSource, paIntLine, paIntCol);
    }

    /**
     * parse must run first, since this adds the target's length to the length parse stored.
     */
    public void setDottedExpression(AbstractToken pToken) {
        this.dottedExpression = pToken;
        iSrcLength += pToken.getSrcLength();
    }

    public final void organizeOperatorPriority() {
        dottedExpression.organizeOperatorPriority();
        // Operator priority is organized in the target and in each argument, so nested expressions
        // are ordered before evaluation.
        if (paramList != null) {
            for (int i = 0; i < paramList.size(); i++) {
                AbstractToken runPrmExpr = paramList.get(i);
                runPrmExpr.organizeOperatorPriority();
            }
        }
    }

    public final Object eval(AbstractRuntimeEnvironment pRunEnv) throws ExpressionEvaluationException {

        // Refused before anything is evaluated, so neither the target nor any argument runs when
        // invocation is disabled.
        if (!pRunEnv.isInvokeEnabled()) {
            throw new ExpressionEvaluationException(getLine(), getCol(), getSource(), getOriginalSource(),
                    "method invoke not enabled");
        }
        Object invokeObj = dottedExpression.eval(pRunEnv);
        Object[] paramValueArr;
        if (paramList != null) {
            paramValueArr = new Object[paramList.size()];
            for (int i = 0; i < paramList.size(); i++) {
                AbstractToken runPrmExpr = paramList.get(i);
                paramValueArr[i] = runPrmExpr.eval(pRunEnv);
            }
        } else {
            paramValueArr = new Object[0];
        }
        // Parameter classes come from the runtime argument values, so the same source text may
        // select different overloads on different runs.
        Class[] paramClassArr = BeanUtil.createParamClassArr(paramValueArr);
        Method method = BeanUtil.getMethod(invokeObj, methodName, paramClassArr);
        if (method == null) {
            String prmClassStr = BeanUtil.createParamClassStr(paramClassArr);
            throw new ExpressionEvaluationException(getLine(), getCol(), getSource(), getOriginalSource(), "method "
                    + (invokeObj == null ? "null" : invokeObj.getClass().getName()) + "#" + methodName + "( " + prmClassStr + " )" + " not found");
        }
        try {
            Object retValue = MethodUtil.invoke(method, invokeObj, paramValueArr);
            return retValue;
        } catch (Exception e) {
            throw new ExpressionEvaluationException(getLine(), getCol(), getSource(), getOriginalSource(), ""
                    + e);
        }
    }

    public String toString() {
        String strRet = this.getClass().getName() + " srcLength: " + getSrcLength() + " source: " + getSource() + " dotted expression: "
                + dottedExpression;
        return strRet;
    }

    public final Object[] getCheckReturnTypes(AbstractRuntimeEnvironment pRunEnv) throws ExpressionParseException {
        Object[] typArr = dottedExpression.getCheckReturnTypes(pRunEnv);
        if (typArr != null && typArr.length > 0) {
            Object typ = typArr[0];
            if (typ instanceof Class) {

                Class clazz = (Class) typ;
                // Argument types are unknown at check time, so only the argument count narrows the
                // candidates.
                Method method = BeanUtil.getMethodForParamCountCatched(clazz, methodName, paramList.size());
                if (method != null) {
                    return new Object[] { method.getReturnType() };
                }
                // A known class without a method of that name and argument count is a parse-time
                // error.
                throw new ExpressionParseException(getLine(), getCol(), getSource(), "no method " + methodName + "("
                        + paramList.size() + " params) found");
            }
        }
        // Without a usable target class the result type stays unknown instead of failing.
        return new Object[] { Types.UNKNOWN_CLASS };
    }

    /**
     * Constant only when the target and every argument are constant.
     */
    public final boolean isConst(AbstractRuntimeEnvironment pRunEnv) throws ExpressionEvaluationException {
        return dottedExpression.isConst(pRunEnv) && paramList.isConst(pRunEnv);
    }

    /**
     * Calls eval, so the method really runs and the invoke permission still applies.
     */
    public final Object getConstVal(AbstractRuntimeEnvironment pRunEnv) throws ExpressionEvaluationException {
        return eval(pRunEnv);
    }
}
