/*
 * Returns the position of the second string argument inside the first as a BigDecimal, and the
 * value is -1 when there is no match. An optional third numeric argument sets the start index. The
 * parameter count selects the branch in eval, and it also controls whether the third argument is
 * checked.
 */
package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

import java.math.BigDecimal;

public class IndexOfFunction extends AbstractFunction {
    public IndexOfFunction(String paStrOriginalSource, int paIntLine, int paIntCol) {
        super(paStrOriginalSource, paIntLine, paIntCol);
    }

    @Override
    public final Object eval(AbstractRuntimeEnvironment pRunEnv) throws ExpressionEvaluationException {
        String strValue = this.getStringParamNoNull(pRunEnv, 0);
        String strSearch = this.getStringParamNoNull(pRunEnv, 1);
        if (this.paramList.size() < 3) {
            try {
                // Example: "banana" searched for "an" gives 1. An empty search string gives 0.
                return new BigDecimal(strValue.indexOf(strSearch));
            } catch (Exception e) {
                throw new ExpressionEvaluationException(this.getLine(), this.getCol(), this.getSource(), this.getOriginalSource(),
                        "" + e);
            }
        } else {
            // intValue truncates the start index. A negative start acts like 0, and a start past
            // the end gives -1 for a non-empty search string.
            Number numFrom = this.getNumberParamNoNull(pRunEnv, 2);
            try {
                // Example: "banana" searched for "an" from index 2 gives 3.
                return new BigDecimal(strValue.indexOf(strSearch, numFrom.intValue()));
            } catch (Exception e) {
                // Unlike the contains functions, a failure here is reported as an evaluation error
                // instead of being turned into a default value.
                throw new ExpressionEvaluationException(this.getLine(), this.getCol(), this.getSource(), this.getOriginalSource(),
                        "" + e);
            }
        }
    }

    @Override
    public final int[] getCheckReturnTypes() throws ExpressionParseException {
        this.checkParamCount(2, 3);
        this.checkParameterForString(0);
        this.checkParameterForString(1);
        if (this.paramList.size() > 2) this.checkParameterForNumber(2);
        return new int[]{Types.RET_TYPE_NUM};
    }
}
