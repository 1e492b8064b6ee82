package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;
import de.renvavan.expression.tokencomplex.VariableName;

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
            VariableName assignable = parseAssignable(strVarName,
                    getLine(), getCol(), getOriginalSource());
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
    public static VariableName parseAssignable(String paStrVarName,
            int paIntLine,
            int paIntCol,
            String paStrOriginalSource)
            throws ExpressionEvaluationException
    {
        VariableName setExpression;
        try
        {
            setExpression = VariableName.parse(
                    paStrVarName,
                    paIntLine,
                    paIntCol,
                    paStrOriginalSource);
            if (setExpression != null)
            {
                setExpression.organizeOperatorPriority();
            }
        } catch (ExpressionParseException expParExc)
        {
            throw new ExpressionEvaluationException(paIntLine,paIntCol,
                    paStrVarName,
                    paStrOriginalSource,
                    expParExc.toString());
        }
        if (setExpression != null)
        {
            // ok, is assignable, so we return it
            return setExpression;
        }
        else
        {
            // Text that does not start with a variable name ends here.
            throw new ExpressionEvaluationException(paIntLine,paIntCol,paStrVarName,
                    paStrOriginalSource,
                    "string " + paStrVarName +
                    " is no variable or indexed expression");
        }
    }
    
    /**
     * @see de.renvavan.expression.functions.AbstractFunction#getCheckReturnTypes()
     */
    public final int[] getCheckReturnTypes()
            throws ExpressionParseException
    {
        // Exactly two parameters; only the name is checked for type.
        checkParamCount(2);
        // this is a variable name and can not be checked before we eval it
        checkParameterForString(0);
        return new int[]{Types.RET_TYPE_UNKNOWN}; //unknown objects, because of a missing assignable class
    }
}
