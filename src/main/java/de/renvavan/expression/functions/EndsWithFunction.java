/*
 * Tests whether the first string argument ends with the second and returns Boolean.TRUE or
 * Boolean.FALSE. Null arguments are rejected by the no-null parameter getters before the test
 * runs.
 */
package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

public class EndsWithFunction extends AbstractFunction {
    public EndsWithFunction(String paStrOriginalSource, int paIntLine, int paIntCol) {
        super(paStrOriginalSource, paIntLine, paIntCol);
    }

    @Override
    public final Object eval(AbstractRuntimeEnvironment pRunEnv) throws ExpressionEvaluationException {
        String strValue = this.getStringParamNoNull(pRunEnv, 0);
        String strEnd = this.getStringParamNoNull(pRunEnv, 1);
        try {
            // An empty suffix always gives TRUE. Example: "report.txt" ending with ".txt" gives
            // TRUE.
            return strValue.endsWith(strEnd) ? Boolean.TRUE : Boolean.FALSE;
        } catch (Exception e) {
            // Any exception during the test yields FALSE instead of an error.
            return Boolean.FALSE;
        }
    }

    @Override
    public final int[] getCheckReturnTypes() throws ExpressionParseException {
        // Exactly two arguments are accepted, both checked as strings.
        this.checkParamCount(2, 2);
        this.checkParameterForString(0);
        this.checkParameterForString(1);
        return new int[]{Types.RET_TYPE_BOOL};
    }
}
