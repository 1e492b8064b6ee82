package de.renvavan.expression.tokencomplex;

import de.renvavan.expression.AbstractToken;

/**
 * Base class for .member and .method(...) after an expression.
 */
public abstract class AbstractDotOperator extends AbstractToken {

    protected AbstractToken dottedExpression;

    public AbstractDotOperator(String paStrOriginalSource, int paIntLine, int paIntCol) {
        super(paStrOriginalSource, paIntLine, paIntCol);
    }
}
