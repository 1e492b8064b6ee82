package de.renvavan.expression.tokencomplex;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.AbstractToken;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;
import de.renvavan.expression.util.ParserUtil;
import de.renvavan.util.Log;

/**
 * <br/><b>Filename:</b> de.renvavan.expression.tokencomplex.VariableTypeDeclaration.java
 * <br/>
 * <br/>
 * <br/><b>Function:</b> Parses variable type declaration like
 * <br/>"var Integer myIntVar"
 * <br/>or
 * <br/>"var Whatever myClass "
 */
public class VariableTypeDeclaration extends AbstractToken
{
    protected Variable variable;
    
    /**
     * The java class name 
     */
    public ClassName className;

    /**
     * Tries to parse a complete token construction. If not it returns null.
     * @param pStr the expression that shall be parsed
     * @param pIntLine the current line where the construction begins
     * @param pIntCol the current column where the construction begins
     * @param pStrOriginalSource the original source
     * @return The newly created construction
     * @throws ExpressionParseException if an parsing exception occurs
     */
    public static VariableTypeDeclaration parse(String pStr,
                                        int pIntLine,
                                        int pIntCol,
                                        String pStrOriginalSource) throws ExpressionParseException
    {
        // The shortest possible declaration is "var A b": "var" plus one whitespace, a one-letter
        // class name, one separator and a one-letter variable name, which is 3 + 4 = 7 characters.
        // Anything shorter cannot match, so it returns null.
        if (pStr.length() < "var".length()+4)
        {
            return null;//impossible length
        }
        if (!pStr.startsWith("var"))
        {
            return null;//wrong word to start with
        }
        // Requiring whitespace right after "var" keeps words that merely start with "var", such as
        // "variable", from being read as a declaration.
        if (!Character.isWhitespace( pStr.charAt("var".length()) ))
        {
            return null;//not a whitespace after "var"-word
        }
        VariableTypeDeclaration varTypDcl = new VariableTypeDeclaration(pStrOriginalSource, pIntLine, pIntCol);
        // Starts right after the one whitespace already checked. Any further whitespace and
        // comments are skipped before the class name.
        int iRun = "var".length()+1;
        iRun += ParserUtil.parseWhitesAndComments( pStr.substring( iRun ) );
        ClassName className = ClassName.parse( pStr.substring( iRun ), pIntLine, pIntCol, pStrOriginalSource );
        // Once "var " has matched, the input is committed to a declaration, so a missing class
        // name throws instead of returning null.
        if (null == className)
        {
            throw new ExpressionParseException(pIntLine,
                    pIntCol,
                    pStr,
                    "class name expected");
        }
        varTypDcl.className = className;
        iRun += className.getSrcLength();
        iRun += ParserUtil.parseWhitesAndComments( pStr.substring( iRun ) );
        Variable variable = iRun >= pStr.length() ? null :
                            Variable.parse(  pStr.substring( iRun ),
                                             pIntLine, 
                                             pIntCol, 
                                             pStrOriginalSource);
        if (null == variable)
        {
            throw new ExpressionParseException(pIntLine,
                    pIntCol,
                    pStr,
                    "variable name expected");
        }
        varTypDcl.variable = variable;
        iRun += variable.getSrcLength();
        
        // Trailing whitespace and comments are consumed too. They count toward the source length,
        // and the caller resumes after them.
        iRun += ParserUtil.parseWhitesAndComments( pStr.substring(iRun) );
        
        varTypDcl.strSource = pStr.substring( 0, iRun );
        // iSrcLength always equals the length of strSource, which is everything consumed from
        // "var" onward.
        varTypDcl.iSrcLength = iRun;
        return varTypDcl;
    }

    /**
     * Constructor<br/><br/>
     * @param paStrOriginalSource the original source
     * @param paIntLine line where this operation starts
     * @param paIntCol column where this operation starts
     */
    public VariableTypeDeclaration(String paStrOriginalSource, int paIntLine, int paIntCol)
    {
        super(paStrOriginalSource, paIntLine, paIntCol);
    }

    /**
     * 
     * {@inheritDoc}
     * @throws ExpressionEvaluationException if an expression or variable is invalid or contains a semantic mistake
     */
    public final Object eval(AbstractRuntimeEnvironment pRunEnv) throws ExpressionEvaluationException
    {
        try
        {
            String varNameStr = variable.strVarName;
            // className must evaluate to a Class. Any other result makes the cast fail, and the
            // generic catch below reports that failure.
            Class varClass = (Class)className.eval( pRunEnv );
            // The variable is registered under its bare name, without the whitespace or comment
            // that its source text takes in, and not under an evaluated value.
            pRunEnv.setVariableType( varNameStr, varClass );
            return varClass;
        }
        catch (ExpressionEvaluationException e)
        {
            // Evaluation exceptions pass through unchanged, so they keep their own position. Only
            // other exceptions are logged and wrapped with this token's position.
            throw e;
        }
        catch (Exception e)
        {
            Log.fatal(e);
            throw new ExpressionEvaluationException(
                    getLine(),
                    getCol(),
                    getSource(),
                    getOriginalSource(),
                    "" + e);
        }
    }

    /**
     * {@inheritDoc}
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        String strRet = getClass().getName() +" srcLength: " + getSrcLength() + 
                               " source: " + getSource() + "\n" +
                               " variable: " + variable.getSource() + 
                               " className: " + className.getSource();
        return strRet;
    }

    /**
     * No prioritys are exsisting here
     * {@inheritDoc}
     * @see de.renvavan.expression.AbstractToken#organizeOperatorPriority()
     */
    public final void organizeOperatorPriority()
    {
    }

    /**
     * getCheckReturnTypes
     * {@inheritDoc}
     * @throws ExpressionParseException if the evaluation of the declaration fails
     */
    public final Object[] getCheckReturnTypes(AbstractRuntimeEnvironment pRunEnv) throws ExpressionParseException
    {
        try
        {
            // Type checking runs eval, so it registers the variable type in the environment as a
            // side effect. Evaluation errors are turned into parse errors.
            eval( pRunEnv );
        }
        catch (ExpressionEvaluationException e)
        {
            throw new ExpressionParseException( getLine(), 
                                                getCol(), 
                                                getSource(), 
                                                e.getMessage() );
            
        }
        // eval returns the declared Class, so the reported type is Class itself.
        return new Object[]{ Class.class };
    }

    /**
     * always returns true here
     * {@inheritDoc}
     */
    @Override
    public boolean isConst( AbstractRuntimeEnvironment pRunEnv ) throws ExpressionEvaluationException
    {
        // Because this reports constant, getConstVal calls eval, which registers the variable type
        // again on every call.
        return true;
    }

    /**
     * getConstVal
     * {@inheritDoc}
     */
    @Override
    public Object getConstVal( AbstractRuntimeEnvironment pRunEnv ) throws ExpressionEvaluationException
    {
        //will only be called if isConst returns true
        return eval( pRunEnv );
    }

}
