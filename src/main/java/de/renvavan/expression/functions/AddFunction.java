/*
 * Appends a value either in place to a list or to a copy of an array, chosen by the runtime class
 * of the first parameter. The parse-time check gives the result the first parameter's types.
 */
package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

import java.util.Arrays;
import java.util.List;

/**
 * Adds the second parameter to the end of the list or array at the first parameter. Returns the
 * list, or a new array one element longer.
 */
public class AddFunction extends AbstractFunction {


    public AddFunction(String paStrOriginalSource, int paIntLine, int paIntCol) {
        super(paStrOriginalSource, paIntLine, paIntCol);
    }

    @SuppressWarnings("unchecked")
    public Object eval(AbstractRuntimeEnvironment paRunEnv) throws ExpressionEvaluationException {
        Object oListOrArray = getObjectParamNoNull(paRunEnv, 0);
        Object objValue = getObjectParamNullable(paRunEnv, 1);
        try {
            if (oListOrArray instanceof List) {
                ((List) oListOrArray).add(objValue);
                return oListOrArray;
            } else if (oListOrArray.getClass().isArray()) {
                // An array of primitives is not an Object[], so this cast throws
                // ClassCastException for it, and that becomes an evaluation error.
                Object[] oArr = (Object[]) oListOrArray;
                // copyOf keeps the runtime component type: a String[] of length 2 gives a String[]
                // of length 3 whose last slot takes the value, and a value of another type throws
                // ArrayStoreException, wrapped below.
                Object[] retArr = Arrays.copyOf(oArr, oArr.length + 1);
                retArr[oArr.length] = objValue;
                return retArr;
            }
        } catch (Exception e) {
            throw new ExpressionEvaluationException(getLine(), getCol(), getSource(),
                                                    getOriginalSource(), "" + e);
        }
        // Reached when the first parameter is neither a List nor an array, for example a String.
        throw new ExpressionEvaluationException(getLine(), getCol(), getSource(),
                                                getOriginalSource(), "list or array expected");
    }

    public int[] getCheckReturnTypes() throws ExpressionParseException {
        checkParamCount(2);
        checkParameterForListOrArray(0);
        // The result has the first parameter's types because the same list, or an array of the
        // same kind, is returned.
        return paramList.get(0).getCheckReturnTypes();
    }
}
