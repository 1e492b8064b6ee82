/*
 * Implements a case-sensitive substring test that returns Boolean.TRUE or Boolean.FALSE. An
 * optional third numeric argument sets the index where the search starts. eval takes the
 * three-argument branch only when the call really has a third parameter, and getCheckReturnTypes
 * checks that parameter's type only in the same case.
 */
package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

public class ContentsFunction extends AbstractFunction {
    public ContentsFunction(String paStrOriginalSource, int paIntLine, int paIntCol) {
        super(paStrOriginalSource, paIntLine, paIntCol);
    }

    @Override
    public final Object eval(AbstractRuntimeEnvironment pRunEnv) throws ExpressionEvaluationException {
        String strValue = this.getStringParamNoNull(pRunEnv, 0);
        String strSuch = this.getStringParamNoNull(pRunEnv, 1);
        // With two arguments, the search covers the whole string. An empty search string gives
        // indexOf 0, so the result is TRUE.
        if (this.paramList.size() < 3) {
            try {
                return strValue.indexOf(strSuch) > -1 ? Boolean.TRUE : Boolean.FALSE;
            } catch (Exception e) {
                return Boolean.FALSE;
            }
        } else {
            // The start index is truncated by intValue, so 1.9 becomes 1. Example: value "abcabc",
            // search "a", start 1 finds index 3, so the result is TRUE.
            Number numFrom = this.getNumberParamNoNull(pRunEnv, 2);
            try {
                return strValue.indexOf(strSuch, numFrom.intValue()) > -1 ? Boolean.TRUE : Boolean.FALSE;
            } catch (Exception e) {
                // An exception during the search yields FALSE instead of an evaluation error.
                return Boolean.FALSE;
            }
        }
    }

    @Override
    public final int[] getCheckReturnTypes() throws ExpressionParseException {
        this.checkParamCount(2, 3);
        this.checkParameterForString(0);
        this.checkParameterForString(1);
        if (this.paramList.size() > 2) this.checkParameterForNumber(2);
        return new int[]{Types.RET_TYPE_BOOL};
    }
}
