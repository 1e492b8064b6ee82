/*
 * Turns a flat operand list and the operators between them into a tree of priority levels, then
 * evaluates and type-checks that tree left to right. Operator i joins operand i and operand i+1,
 * so each level holds one operator fewer than operands. Building starts at level 1 and descends
 * one level for each higher priority number, so higher numbers bind tighter. A shared Position
 * cursor lets each recursive call advance through the lists and leave its caller on the operator
 * that ended it.
 */
package de.renvavan.expression;

import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;
import de.renvavan.expression.infixoperators.AbstractInfixOperator;
import de.renvavan.expression.util.AbstractInfixOperatorArrayList;
import de.renvavan.expression.util.SubExpressionArrayList;

public class OperatorPriorityLevel extends SubExpression 	{

    private int opLevelInt;

    /**
     * Source text, line and column stay empty because a level is assembled from already parsed
     * parts, not read from source.
     */
    OperatorPriorityLevel( int pOpLevelInt ) {
        super("", 0, 0);
        opLevelInt = pOpLevelInt;
    }

    public Object eval( AbstractRuntimeEnvironment paRunEnv ) throws ExpressionEvaluationException 	{
        SubExpression subExp = subExpressionList.get(0);
        Object retObject = subExp.eval(paRunEnv);
        for ( int i=1; i < subExpressionList.size(); i++ ) 		{
            // Each step folds the running result with the next operand; the operator receives the
            // right SubExpression itself, not its value, so evaluating that operand is left to the
            // operator.
            AbstractInfixOperator infixOperator = infixOperatorList.get(i-1);
            subExp = subExpressionList.get(i);
            retObject = infixOperator.eval( retObject, subExp, paRunEnv );
        }
        return retObject;
    }

    public String toString() 	{
        String strRet = " <<" + this.getClass().getName() + "\nopLevelInt: " + opLevelInt;
        if (subExpressionList.size() > 0) 		{
            strRet += "\n" + "0;" + subExpressionList.get(0);
            for ( int i=1; i < subExpressionList.size(); i++ ) 			{
                strRet += "\n" + i + ":" + infixOperatorList.get(i-1);
                strRet += "\n" + i + ":" + subExpressionList.get(i);
            }
        }
        strRet += ">> ";
        return strRet;
    }

    static OperatorPriorityLevel organizeOperatorPriority( SubExpressionArrayList pSubExpressionList, AbstractInfixOperatorArrayList pInfixOperatorList ) 	{
        OperatorPriorityLevel opLevel = new OperatorPriorityLevel(1);
        organizeOperatorPriorityRecursiv(opLevel, new Position( 0 ), pSubExpressionList, pInfixOperatorList);
        return opLevel;
    }

    /**
     * Example with + at priority 1 and * at 2: for a + b * c, a and + stay at level 1 and * opens
     * a level-2 child holding b * c, giving [a, child] with [+]. For a * b + c the child [a * b]
     * ends at +, which level 1 adopts, giving [child, c] with [+].
     */
    private static void organizeOperatorPriorityRecursiv( OperatorPriorityLevel pOpLevel, Position pRunPos, SubExpressionArrayList pSubExpressionList, AbstractInfixOperatorArrayList pInfixOperatorList ) 	{
        while( pRunPos.pos < pSubExpressionList.size() ) 		{
            SubExpression subExp = pSubExpressionList.get( pRunPos.pos );
            subExp.organizeOperatorPriority();
            if ( pRunPos.pos >= pInfixOperatorList.size() ) 			{
                pOpLevel.subExpressionList.add(subExp);
            } else 			{
                AbstractInfixOperator infixOperator = pInfixOperatorList.get( pRunPos.pos );
                // A weaker operator belongs to an outer level: this operand closes the level, and
                // the cursor stays on that operator without advancing so the caller reads it.
                if ( infixOperator.getPriorityLevel() < pOpLevel.opLevelInt ) 				{
                    pOpLevel.subExpressionList.add(subExp);
                    return;
                } else if ( infixOperator.getPriorityLevel() > pOpLevel.opLevelInt ) 				{
                    // Levels grow by exactly one, so an operator two numbers above the current
                    // level passes through the level in between.
                    OperatorPriorityLevel opLevel = new OperatorPriorityLevel( pOpLevel.opLevelInt+1 );
                    organizeOperatorPriorityRecursiv( opLevel, pRunPos, pSubExpressionList, pInfixOperatorList );
                    pOpLevel.subExpressionList.add(opLevel);
                    if ( pRunPos.pos < pInfixOperatorList.size() ) 					{
                        infixOperator = pInfixOperatorList.get( pRunPos.pos );
                        // An operator below this level ends this level too.
                        if ( infixOperator.getPriorityLevel() < pOpLevel.opLevelInt ) return;
                        // The child stopped at an operator no stronger than this level; an equal
                        // one joins here, and the following pos++ moves past it.
                        pOpLevel.infixOperatorList.add(infixOperator);
                    }
                } else 				{
                    pOpLevel.subExpressionList.add(subExp);
                    pOpLevel.infixOperatorList.add(infixOperator);
                }
            }
            pRunPos.pos++;
        }
    }

    public static class Holder {
        public SubExpressionArrayList subExpressionList;
        public AbstractInfixOperatorArrayList infixOperatorList;
    }

    public static class Position {
        /**
         * Mutable so that positions consumed inside recursive calls stay consumed for the caller.
         */
        public int pos;
        public Position( int pPos ) {
            pos = pPos;
        }
        public String toString() {
            return getClass().getName() + " pos: " + pos;
        }
    }

    public int[] getCheckReturnTypes() throws ExpressionParseException {
        SubExpression subExp = subExpressionList.get(0);
        int[] retTypes = subExp.getCheckReturnTypes();
        for ( int i=1; i < subExpressionList.size(); i++ ) {
            AbstractInfixOperator infixOperator = infixOperatorList.get(i-1);
            subExp = subExpressionList.get(i);
            int[] rightTypes = subExp.getCheckReturnTypes();
            // Types fold like eval: each operator maps the left and right type sets to its result
            // set.
            retTypes = infixOperator.getCheckReturnTypes(retTypes, rightTypes);
        }
        return retTypes;
    }

    /** Must not be called */
    public void organizeOperatorPriority() {
        throw new RuntimeException("darf hier nicht aufgerufen werden");
    }

}
