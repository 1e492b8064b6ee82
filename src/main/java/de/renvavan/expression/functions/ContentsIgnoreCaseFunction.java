/*
 * Implements a substring test that ignores case by lowercasing both strings before calling
 * indexOf, and returns Boolean.TRUE or Boolean.FALSE. An optional third numeric argument gives the
 * start index. The parameter count decides which branch runs in eval, and it also decides whether
 * the third argument is type-checked.
 */
package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

public class ContentsIgnoreCaseFunction extends AbstractFunction {
    public ContentsIgnoreCaseFunction(String paStrOriginalSource, int paIntLine, int paIntCol) {
        super(paStrOriginalSource, paIntLine, paIntCol);
    }

    @Override
    public final Object eval(AbstractRuntimeEnvironment pRunEnv) throws ExpressionEvaluationException {
        String strValue = this.getStringParamNoNull(pRunEnv, 0);
        String strSuch = this.getStringParamNoNull(pRunEnv, 1);
        if (this.paramList.size() < 3) {
            try {
                // toLowerCase uses the default locale, so which characters match can depend on the
                // platform locale. Example: "Hello" with "ELL" becomes "hello" with "ell" and
                // gives TRUE.
                return strValue.toLowerCase().indexOf(strSuch.toLowerCase()) > -1 ? Boolean.TRUE : Boolean.FALSE;
            } catch (Exception e) {
                return Boolean.FALSE;
            }
        } else {
            Number numFrom = this.getNumberParamNoNull(pRunEnv, 2);
            try {
                // The start index counts positions in the lowercased string, and intValue
                // truncates any fraction. Any exception returns FALSE.
                return strValue.toLowerCase().indexOf(strSuch.toLowerCase(), numFrom.intValue()) > -1 ? Boolean.TRUE : Boolean.FALSE;
            } catch (Exception e) {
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
