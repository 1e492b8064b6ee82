package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.AbstractToken;
import de.renvavan.expression.Assignable;
import de.renvavan.expression.SubExpression;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

/** Legt für die Variable, deren Name im ersten Parameter steht,
 * den Wert des zweiten Parameters fest
 */
public class SetVariableForNameFunction extends AbstractFunction
{

    public SetVariableForNameFunction(String paStrOriginalSource,
            int paIntLine,
            int paIntCol)
    {
        super(paStrOriginalSource, paIntLine, paIntCol);
    }

    /**
     * @see de.renvavan.expression.functions.AbstractFunction#eval(de.renvavan.expression.AbstractRuntimeEnvironment)
     */
    public final Object eval(AbstractRuntimeEnvironment pRunEnv)
            throws ExpressionEvaluationException
    {
        Object oObject = null;
        // The name is evaluated first and must not be null.
        String strVarName = getStringParamNoNull(pRunEnv, 0); 
        try
        {
            // The value is evaluated before the name is parsed, so its side effects happen even
            // when the name then turns out not to be assignable.
            oObject = paramList.get(1).eval(pRunEnv);
            // The name is parsed anew on every call, so it may be computed at runtime, e.g. built
            // from strings.
            AbstractToken setExpression = parseAssignable(strVarName,
                    getLine(), getCol(), getOriginalSource());
            // This cast cannot fail, because parseAssignable returns only Assignable tokens.
            Assignable assignable = (Assignable)setExpression;
            assignable.set(pRunEnv, oObject);
            return oObject;
        }
        catch (Exception e)
        {
            // Every failure is wrapped again here, including the evaluation errors already raised
            // by parseAssignable.
            throw new ExpressionEvaluationException(getLine(), getCol(),
                    getSource(), getOriginalSource(), e + "");
        }
    }
    
    /** parse and check setExpression as assignable variable expression
     * 
     * @param paStrVarName variable name or indexed expression
     * @return the parsed assignable token
     * @throws de.renvavan.expression.exceptions.ExpressionEvaluationException
     */
    public static AbstractToken parseAssignable(String paStrVarName,
            int paIntLine,
            int paIntCol,
            String paStrOriginalSource)
            throws ExpressionEvaluationException
    {
        AbstractToken setExpression;
        try
        {
            setExpression = SubExpression.parseSubExpression(
                    paStrVarName,
                    paIntLine,
                    paIntCol,
                    paStrOriginalSource);
            // Operator priority is organized before the Assignable check, so the check sees the
            // final top token.
            setExpression.organizeOperatorPriority();
        } catch (ExpressionParseException expParExc)
        {
            throw new ExpressionEvaluationException(paIntLine,paIntCol,
                    paStrVarName,
                    paStrOriginalSource,
                    expParExc.toString());
        }
        if (setExpression != null &&
                setExpression instanceof Assignable)
        {
            // ok, is assignable, so we return it
            return setExpression;
        }
        else
        {
            // Any parsed text whose top token is not Assignable ends here.
            throw new ExpressionEvaluationException(paIntLine,paIntCol,paStrVarName,
                    paStrOriginalSource,
                    "string " + paStrVarName +
                    " is no variable or indexed expression");
        }
    }
    
    /**
     * @see de.renvavan.expression.functions.AbstractFunction#getCheckReturnTypes(de.renvavan.expression.AbstractRuntimeEnvironment)
     */
    public final Object[] getCheckReturnTypes(AbstractRuntimeEnvironment pRunEnv)
            throws ExpressionParseException
    {
        // Exactly two parameters; only the name is checked for type.
        checkParamCount(2);
        // this is a variable name and can not be checked before we eval it
        checkParameterForString(0, pRunEnv);
        return new Object[] {Types.UNKNOWN_CLASS}; //unknown objects, because of a missing assignable class
    }
}
