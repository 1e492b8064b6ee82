package de.renvavan.expression.prepostfixoperators;

import de.renvavan.expression.prefixoperators.AbstractPrefixOperator;

/**
 * Base class for ++, -- and ! on an Assignable operand.
 */
public abstract class AbstractPrePostfixOperator extends AbstractPrefixOperator
{
	public AbstractPrePostfixOperator(String paStrOriginalSource, int paIntLine, int paIntCol)
	{
		super(paStrOriginalSource, paIntLine, paIntCol);
	}
}
