/*
 * Parses a function call written as a name, optional whitespace or comments, and a parenthesised
 * argument list into a concrete function token, and gives subclasses shared helpers for checking
 * and evaluating those arguments. parse reads the name and requires '(' after it, then hands the
 * rest to parsePrmExprList, which builds each argument with Expression.parseEasy. It then maps the
 * name, or one of its aliases, to a subclass instance and fills in the name, parameters, source
 * text and source length. At check time subclasses validate the argument count and static types
 * with the checkParam* helpers; during eval the get*Param helpers evaluate one argument by index
 * and cast it.
 */
package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.AbstractToken;
import de.renvavan.expression.Expression;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.BreakSequenceException;
import de.renvavan.expression.exceptions.ContinueSequenceException;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;
import de.renvavan.expression.util.AbstractTokenArrayList;
import de.renvavan.expression.util.ParserUtil;

/**
 * Base of every built-in function token; subclasses provide eval and getCheckReturnTypes and read
 * their arguments through paramList.
 */
public abstract class AbstractFunction extends AbstractToken {

    /**
     * Upper bound used by parse: the name scan stops at index 30, and reaching that index is an
     * error, so accepted names have at most 29 characters.
     */
    static final int FUNC_NAME_MAX_LEN = 30;

    /**
     * The exact spelling found in the source, including aliases, so "setVar" and "setVariable"
     * give different values here even though both build the same class.
     */
    protected String functionName;

    /**
     * Filled only by parse after the subclass constructor has run, so an instance created through
     * the constructor alone has no parameter list until one is assigned.
     */
    protected AbstractTokenArrayList paramList;

    /**
     * Returns null when the text does not start with a letter or has no '(' after the name, so the
     * caller can try other token kinds; throws when the name is too long, the argument list is
     * malformed or the name is not known.
     */
    public static AbstractFunction parse(String paStr, int paIntLine, int paIntCol, String paStrOriginalSource) throws ExpressionParseException {
        int iRun, iWhites;

        // Only the first character has to be a letter; digits are allowed from the second
        // character on.
        if (!Character.isLetter(paStr.charAt(0))) {
            return null;
        }

        // Scans letters and digits; for "max(1,2)" the loop breaks at the '(' with iRun = 3,
        // giving the name "max".
        for (iRun = 1; iRun < FUNC_NAME_MAX_LEN && iRun < paStr.length(); iRun++) {
            char cTmp = paStr.charAt(iRun);
            if (!Character.isLetterOrDigit(cTmp)) {
                break;
            }
        }
        String strFunctionName = paStr.substring(0, iRun);
        // When the name runs to 30 or more letters or digits the loop ends with iRun = 30 and this
        // throws, even though a 30-character prefix was already cut out above.
        if (iRun >= FUNC_NAME_MAX_LEN) {
            throw new ExpressionParseException(paIntLine, paIntCol, paStr, "function name to long");
        }

        // Whitespace and comments between the name and '(' are allowed, so "max (1,2)" parses like
        // "max(1,2)"; the returned count is added to iRun because the skip runs on a substring.
        iWhites = ParserUtil.parseWhitesAndComments(paStr.substring(iRun));
        iRun += iWhites;

        // Without a '(' after the name, the text is treated as not being a function call, and null
        // is returned instead of throwing.
        if (iRun < paStr.length() && paStr.charAt(iRun) == '(') {
            iRun++;
        } else {
            return null;
        }

        // whites
        iWhites = ParserUtil.parseWhitesAndComments(paStr.substring(iRun));
        iRun += iWhites;

        AbstractTokenArrayList paramListTmp = new AbstractTokenArrayList();
        // Arguments are parsed before the name is looked up, so a malformed argument list raises
        // its own error before an unknown name is reported.
        iRun = parsePrmExprList(paStr, paIntLine, paIntCol, paStrOriginalSource, iRun, paramListTmp);
        // The source covers the name through the closing ')'; for "max(1,2)+3" it is "max(1,2)"
        // with length 8, which the caller uses to move past this token.
        String strSourceTmp = paStr.substring(0, iRun);
        int iSrcLengthTmp = iRun;

        // check function names
        AbstractFunction func = null;
        // The setVariableForName, setVariable and removeVariableForName checks are separate if
        // statements; the if-else chain starts at removeVariable. The names are distinct, so at
        // most one branch assigns func.
        if ("setVariableForName".equals(strFunctionName) || "setVarForName".equals(strFunctionName)) {
            func = new SetVariableForNameFunction(paStrOriginalSource, paIntLine, paIntCol);
        }
        if ("setVariable".equals(strFunctionName) || "setVar".equals(strFunctionName)) {
            func = new SetVariableFunction(paStrOriginalSource, paIntLine, paIntCol);
        }
        if ("removeVariableForName".equals(strFunctionName) || "removeVarForName".equals(strFunctionName)) {
            func = new RemoveVariableForNameFunction(paStrOriginalSource, paIntLine, paIntCol);
        }
        // From here each name is tested in one if-else chain; several entries list alias spellings
        // that build the same class.
        if ("removeVariable".equals(strFunctionName) || "removeVar".equals(strFunctionName)) {
            func = new RemoveVariableFunction(paStrOriginalSource, paIntLine, paIntCol);
        }

        // String
        else if ("substring".equals(strFunctionName)) {
            func = new SubstringFunction(paStrOriginalSource, paIntLine, paIntCol);
        } else if ("startsWith".equals(strFunctionName)) {
            func = new StartsWithFunction(paStrOriginalSource, paIntLine, paIntCol);
        } else if ("endsWith".equals(strFunctionName)) {
            func = new EndsWithFunction(paStrOriginalSource, paIntLine, paIntCol);
        } else if ("upper".equals(strFunctionName)) {
            func = new UpperFunction(paStrOriginalSource, paIntLine, paIntCol);
        } else if ("lower".equals(strFunctionName)) {
            func = new LowerFunction(paStrOriginalSource, paIntLine, paIntCol);
        } else if ("length".equals(strFunctionName)) {
            func = new LengthFunction(paStrOriginalSource, paIntLine, paIntCol);
        } else if ("chr".equals(strFunctionName) || "char".equals(strFunctionName)) {
            func = new CharFunction(paStrOriginalSource, paIntLine, paIntCol);
        } else if ("charCode".equals(strFunctionName) || "asc".equals(strFunctionName)) {
            func = new AscFunction(paStrOriginalSource, paIntLine, paIntCol);
        } else if ("left".equals(strFunctionName)) {
            func = new LeftFunction(paStrOriginalSource, paIntLine, paIntCol);
        } else if ("right".equals(strFunctionName)) {
            func = new RightFunction(paStrOriginalSource, paIntLine, paIntCol);
        } else if ("contents".equals(strFunctionName)) {
            func = new ContentsFunction(paStrOriginalSource, paIntLine, paIntCol);
        } else if ("contentsIgnoreCase".equals(strFunctionName)) {
            func = new ContentsIgnoreCaseFunction(paStrOriginalSource, paIntLine, paIntCol);
        } else if ("pad".equals(strFunctionName) || "padr".equals(strFunctionName)) {
            func = new PadFunction(paStrOriginalSource, paIntLine, paIntCol);
        } else if ("padl".equals(strFunctionName)) {
            func = new PadlFunction(paStrOriginalSource, paIntLine, paIntCol);
        } else if ("spaces".equals(strFunctionName)) {
            func = new SpacesFunction(paStrOriginalSource, paIntLine, paIntCol);
        }

        // Conversion
        else if ("str".equals(strFunctionName)) {
            func = new StrFunction(paStrOriginalSource, paIntLine, paIntCol);
        } else if ("num".equals(strFunctionName)) {
            func = new NumFunction(paStrOriginalSource, paIntLine, paIntCol);
        }

        // arithmetic/conversion
        else if ("sqrt".equals(strFunctionName)) {
            func = new SqrtFunction(paStrOriginalSource, paIntLine, paIntCol);
        } else if ("max".equals(strFunctionName)) {
            func = new MaxFunction(paStrOriginalSource, paIntLine, paIntCol);
        } else if ("min".equals(strFunctionName)) {
            func = new MinFunction(paStrOriginalSource, paIntLine, paIntCol);
        } else if ("reciproc".equals(strFunctionName)) {
            func = new ReciprocFunction(paStrOriginalSource, paIntLine, paIntCol);
        }

        // predicates
        else if ("isNull".equals(strFunctionName) || "isnull".equals(strFunctionName)) {
            func = new IsNullFunction(paStrOriginalSource, paIntLine, paIntCol);
        } else if ("empty".equals(strFunctionName)) {
            func = new IsEmptyFunction(paStrOriginalSource, paIntLine, paIntCol);
        } else if ("isNullOrSpaceString".equals(strFunctionName) || "isnullorspacestring".equals(strFunctionName)) {
            func = new IsNullOrSpaceStringFunction(paStrOriginalSource, paIntLine, paIntCol);
        } else if ("isBool".equals(strFunctionName) || "isBoolean".equals(strFunctionName) || "isbool".equals(strFunctionName)
                || "isboolean".equals(strFunctionName)) {
            func = new IsBoolFunction(paStrOriginalSource, paIntLine, paIntCol);
        } else if ("isNum".equals(strFunctionName) || "isNumber".equals(strFunctionName) || "isnum".equals(strFunctionName)
                || "isnumber".equals(strFunctionName)) {
            func = new IsNumberFunction(paStrOriginalSource, paIntLine, paIntCol);
        } else if ("isStr".equals(strFunctionName) || "isString".equals(strFunctionName) || "isstr".equals(strFunctionName)
                || "isstring".equals(strFunctionName)) {
            func = new IsStringFunction(paStrOriginalSource, paIntLine, paIntCol);
        } else if ("isExpression".equals(strFunctionName)) {
            func = new IsExpressionFunction(paStrOriginalSource, paIntLine, paIntCol);
        } else if ("round".equals(strFunctionName)) {
            func = new RoundFunction(paStrOriginalSource, paIntLine, paIntCol);
        } else if ("println".equals(strFunctionName) || "outPrintln".equals(strFunctionName)) {
            func = new PrintlnFunction(paStrOriginalSource, paIntLine, paIntCol);
        } else if ("print".equals(strFunctionName) || "outPrint".equals(strFunctionName)) {
            func = new PrintFunction(paStrOriginalSource, paIntLine, paIntCol);
        }

        // control structures
        else if ("if".equals(strFunctionName) || "iif".equals(strFunctionName)) {
            func = new IfFunction(paStrOriginalSource, paIntLine, paIntCol);
        } else if ("while".equals(strFunctionName) || "iwhile".equals(strFunctionName)) {
            func = new WhileFunction(paStrOriginalSource, paIntLine, paIntCol);
        } else if ("repeat".equals(strFunctionName) || "irepeat".equals(strFunctionName)) {
            func = new RepeatFunction(paStrOriginalSource, paIntLine, paIntCol);
        } else if ("for".equals(strFunctionName) || "ifor".equals(strFunctionName)) {
            func = new ForFunction(paStrOriginalSource, paIntLine, paIntCol);
        } else if ("breakSequence".equals(strFunctionName) || "breakSequ".equals(strFunctionName) || "returnSequ".equals(strFunctionName)
                || "returnSequence".equals(strFunctionName)) {
            func = new BreakSequenceFunction(paStrOriginalSource, paIntLine, paIntCol);
        } else if ("continueSequence".equals(strFunctionName) || "contSequ".equals(strFunctionName)) {
            func = new ContinueSequenceFunction(paStrOriginalSource, paIntLine, paIntCol);
        }

        // extended string-functions
        else if ("indexOf".equals(strFunctionName) || "at".equals(strFunctionName) || "pos".equals(strFunctionName)) {
            func = new IndexOfFunction(paStrOriginalSource, paIntLine, paIntCol);
        } else if ("lastIndexOf".equals(strFunctionName) || "rightAt".equals(strFunctionName) || "lastPos".equals(strFunctionName)) {
            func = new LastIndexOfFunction(paStrOriginalSource, paIntLine, paIntCol);
        } else if ("compile".equals(strFunctionName)) {
            func = new CompileFunction(paStrOriginalSource, paIntLine, paIntCol);
        } else if ("isValid".equals(strFunctionName) || "isvalid".equals(strFunctionName)) {
            func = new IsValidFunction(paStrOriginalSource, paIntLine, paIntCol);
        } else if ("eval".equals(strFunctionName)) {
            func = new EvalFunction(paStrOriginalSource, paIntLine, paIntCol);
        } else if ("newStringArray".equals(strFunctionName)) {
            func = new NewStringArrayFunction(paStrOriginalSource, paIntLine, paIntCol);
        } else if ("type".equals(strFunctionName)) {
            func = new TypeFunction(paStrOriginalSource, paIntLine, paIntCol);
        } else if ("isArray".equals(strFunctionName)) {
            func = new IsArrayFunction(paStrOriginalSource, paIntLine, paIntCol);
        } else if ("trycatch".equals(strFunctionName)) {
            func = new TryCatchFunction(paStrOriginalSource, paIntLine, paIntCol);
        } else if ("varExists".equals(strFunctionName)) {
            func = new VariableExistsFunction(paStrOriginalSource, paIntLine, paIntCol);
        } else if ("newObject".equals(strFunctionName)) {
            func = new NewObjectFunction(paStrOriginalSource, paIntLine, paIntCol);
        }

        else if ("sin".equals(strFunctionName)) {
            func = new SinusFunction(paStrOriginalSource, paIntLine, paIntCol);
        } else if ("cos".equals(strFunctionName)) {
            func = new CosinusFunction(paStrOriginalSource, paIntLine, paIntCol);
        } else if ("abs".equals(strFunctionName)) {
            func = new AbsolutFunction(paStrOriginalSource, paIntLine, paIntCol);
        } else if ("acos".equals(strFunctionName)) {
            func = new ArcusCosinusFunction(paStrOriginalSource, paIntLine, paIntCol);
        } else if ("asin".equals(strFunctionName)) {
            func = new ArcusSinusFunction(paStrOriginalSource, paIntLine, paIntCol);
        } else if ("atan".equals(strFunctionName)) {
            func = new ArcusTangusFunction(paStrOriginalSource, paIntLine, paIntCol);
        } else if ("ceil".equals(strFunctionName)) {
            func = new CeilingFunction(paStrOriginalSource, paIntLine, paIntCol);
        } else if ("exp".equals(strFunctionName)) {
            func = new ExponentialFunction(paStrOriginalSource, paIntLine, paIntCol);
        } else if ("floor".equals(strFunctionName)) {
            func = new FloorFunction(paStrOriginalSource, paIntLine, paIntCol);
        } else if ("log".equals(strFunctionName)) {
            func = new LogarithmusFunction(paStrOriginalSource, paIntLine, paIntCol);
        } else if ("pow".equals(strFunctionName)) {
            func = new PowerFunction(paStrOriginalSource, paIntLine, paIntCol);
        } else if ("random".equals(strFunctionName)) {
            func = new RandomFunction(paStrOriginalSource, paIntLine, paIntCol);
        } else if ("tan".equals(strFunctionName)) {
            func = new TangusFunction(paStrOriginalSource, paIntLine, paIntCol);
        } else if ("toDegrees".equals(strFunctionName)) {
            func = new ToDegreesFunction(paStrOriginalSource, paIntLine, paIntCol);
        } else if ("toRadians".equals(strFunctionName)) {
            func = new ToRadiansFunction(paStrOriginalSource, paIntLine, paIntCol);
        } else if ("strToDate".equals(strFunctionName)) {
            func = new StrToDateFunction(paStrOriginalSource, paIntLine, paIntCol);
        }

        else if ("trim".equals(strFunctionName)) {
            func = new TrimFunction(paStrOriginalSource, paIntLine, paIntCol);
        }

        else if ("add".equals(strFunctionName)) {
            func = new AddFunction(paStrOriginalSource, paIntLine, paIntCol);
        } else if ("remove".equals(strFunctionName)) {
            func = new RemoveAtFunction(paStrOriginalSource, paIntLine, paIntCol);
        }

        else if ("getProperty".equals(strFunctionName)) {
            func = new GetPropertyFunction(paStrOriginalSource, paIntLine, paIntCol);
        } else if ("setProperty".equals(strFunctionName)) {
            func = new SetPropertyFunction(paStrOriginalSource, paIntLine, paIntCol);
        } else if ("invokeMethod".equals(strFunctionName)) {
            func = new InvokeMethodFunction(paStrOriginalSource, paIntLine, paIntCol);
        }

        // Reached when no branch matched; case matters, so "MAX" is unknown while "isnull" and
        // "isNull" are both listed.
        if (func == null) {
            throw new ExpressionParseException(paIntLine, paIntCol, paStr, "unknown function " + strFunctionName);
        }

        // These fields are set only after a subclass has been chosen, so the subclass constructors
        // never see the name, parameters or source.
        func.functionName = strFunctionName;
        func.paramList = paramListTmp;
        func.strSource = strSourceTmp;
        func.iSrcLength = iSrcLengthTmp;
        func.strOriginalSource = paStrOriginalSource;

        return func;
    }

    /**
     * Parses the parameters behind "(" up to and including ")". Returns the position behind ")".
     */
    public static int parsePrmExprList(String paStr, int paIntLine, int paIntCol, String paStrOriginalSource, int iRun,
            AbstractTokenArrayList paramListTmp) throws ExpressionParseException {
        int iWhites;
        // An immediate ')' means an empty parameter list; for "f()" the method returns the index
        // just past ')'.
        if (iRun < paStr.length() && paStr.charAt(iRun) == ')') {
            iRun++;
        } else {
            while (true) {
                // Text ran out before a closing ')', as in "f(a" or after a trailing comma in
                // "f(a,"; the column points to the end of the scanned text.
                if (iRun >= paStr.length()) {
                    throw new ExpressionParseException(paIntLine, paIntCol + iRun, paStrOriginalSource, "right parenthesis ')' expected");
                }
                // Each parameter is parsed from the current position onward; the column is offset
                // by iRun so errors inside the parameter point at the right place.
                paramListTmp.add(Expression.parseEasy(paStr.substring(iRun), paIntLine, paIntCol + iRun, paStrOriginalSource));

                // The parsed parameter reports how much text it consumed, and that length moves
                // the cursor to the character after it.
                iRun += paramListTmp.tail().getSrcLength();

                // whites
                iWhites = ParserUtil.parseWhitesAndComments(paStr.substring(iRun));
                iRun += iWhites;
                // For "f(a, b)" the first pass stops at ',' after "a", skips the comma and the
                // space, and the next pass parses "b" and then meets ')'.
                if (iRun < paStr.length() && paStr.charAt(iRun) == ',') {
                    iRun++;
                    // Whitespace after the comma is skipped only while text remains; the check at
                    // the top of the loop then decides whether another parameter can be parsed.
                    if (iRun < paStr.length()) {
                        iWhites = ParserUtil.parseWhitesAndComments(paStr.substring(iRun));
                        iRun += iWhites;
                    }
                } else if (iRun < paStr.length() && paStr.charAt(iRun) == ')') {
                    // The closing ')' is consumed before returning, so the result points just past
                    // the whole call.
                    iRun++;
                    break;
                } else {
                    // Any other character after a parameter, such as a space-separated second
                    // value in "f(a b)", ends parsing with this error.
                    throw new ExpressionParseException(paIntLine, paIntCol + iRun, paStrOriginalSource, "right parenthesis ')' or comma ',' expected");
                }
            }
        }
        // The index is relative to paStr, which parse also uses as the full source length of the
        // call.
        return iRun;
    }

    /**
     * Only stores the position data; name, parameters and source come from parse.
     */
    public AbstractFunction(String paStrOriginalSource, int paIntLine, int paIntCol) {
        super(paStrOriginalSource, paIntLine, paIntCol);
    }

    /**
     * Returns the spelling used in the source, which may be an alias.
     */
    public String getFunctionName() {
        return functionName;
    }

    @Override
    public String toString() {
        String strRet;

        // Diagnostic text combining class name, consumed length, source text, function name and
        // the parameter list.
        strRet = getClass().getName() + " srcLength: " + getSrcLength() + " source: " + getSource() + " function name: " + functionName + "\n"
                + "params: " + paramList;
        return strRet;
    }

    /**
     * Each subclass computes its result here, usually by reading arguments through the get*Param
     * helpers below.
     */
    public abstract Object eval(AbstractRuntimeEnvironment paRunEnv) throws ExpressionEvaluationException;

    /**
     * Evaluates the parameter at zero-based paIntPos and casts it to String; a missing position or
     * a null result is reported as "missed", and a non-string result as "is no string".
     */
    protected String getStringParamNoNull(AbstractRuntimeEnvironment paRunEnv, int paIntPos) throws ExpressionEvaluationException {
        String strValue = null;
        try {
            // A position past the end of the list is not an error by itself; it leaves the value
            // null, which the null check below reports.
            if (paIntPos < paramList.size()) {
                strValue = (String) paramList.get(paIntPos).eval(paRunEnv);
            }
        } catch (BreakSequenceException | ContinueSequenceException e) {
            // Break and continue signals are rethrown unchanged so loop and sequence control
            // passes through function arguments instead of being turned into an error.
            throw e;
        } catch (Exception e) {
            // Any other exception, including a ClassCastException from the cast or an evaluation
            // error inside the parameter, is rewrapped; the position is shown 1-based, so paIntPos
            // 0 gives "1th".
            throw new ExpressionEvaluationException(getLine(), getCol(), getSource(), getOriginalSource(), "" + (paIntPos + 1)
                    + "th parameter is no string " + e);
        }
        // A parameter that evaluated to null is treated the same as one that was not given.
        if (strValue == null) {
            throw new ExpressionEvaluationException(getLine(), getCol(), getSource(), getOriginalSource(), "" + (paIntPos + 1) + "th parameter missed");
        }
        return strValue;
    }

    /**
     * Same pattern as the string helper, but casts to Number, so any Number subtype is accepted.
     */
    protected Number getNumberParamNoNull(AbstractRuntimeEnvironment paRunEnv, int paIntPos) throws ExpressionEvaluationException {
        Number numValue = null;
        try {
            if (paIntPos < paramList.size()) {
                numValue = (Number) paramList.get(paIntPos).eval(paRunEnv);
            }
        } catch (BreakSequenceException | ContinueSequenceException e) {
            throw e;
        } catch (Exception e) {
            throw new ExpressionEvaluationException(getLine(), getCol(), getSource(), getOriginalSource(), "" + (paIntPos + 1)
                    + "th parameter is no number " + e);
        }
        if (numValue == null) {
            throw new ExpressionEvaluationException(getLine(), getCol(), getSource(), getOriginalSource(), "" + (paIntPos + 1) + "th parameter missed");
        }
        return numValue;
    }

    /**
     * Like getNumberParamNoNull but returns null both for a position past the end and for a
     * parameter that evaluates to null, leaving that case to the caller; wrong types still throw.
     */
    protected Number getNumberParamNullable(AbstractRuntimeEnvironment paRunEnv, int paIntPos) throws ExpressionEvaluationException {
        Number numValue = null;
        try {
            if (paIntPos < paramList.size()) {
                numValue = (Number) paramList.get(paIntPos).eval(paRunEnv);
            }
        } catch (BreakSequenceException | ContinueSequenceException e) {
            throw e;
        } catch (Exception e) {
            throw new ExpressionEvaluationException(getLine(), getCol(), getSource(), getOriginalSource(), "" + (paIntPos + 1)
                    + "th parameter is no number " + e);
        }
        return numValue;
    }

    /**
     * Casts to Boolean; null or missing values are reported as missed, other types as "is no
     * boolean".
     */
    protected Boolean getBooleanParamNoNull(AbstractRuntimeEnvironment paRunEnv, int paIntPos) throws ExpressionEvaluationException {
        Boolean boolValue = null;
        try {
            if (paIntPos < paramList.size()) {
                boolValue = (Boolean) paramList.get(paIntPos).eval(paRunEnv);
            }
        } catch (BreakSequenceException | ContinueSequenceException e) {
            throw e;
        } catch (Exception e) {
            throw new ExpressionEvaluationException(getLine(), getCol(), getSource(), getOriginalSource(), "" + (paIntPos + 1)
                    + "th parameter is no boolean " + e);
        }
        if (boolValue == null) {
            throw new ExpressionEvaluationException(getLine(), getCol(), getSource(), getOriginalSource(), "" + (paIntPos + 1) + "th parameter missed");
        }
        return boolValue;
    }

    /**
     * Casts the evaluated parameter to Expression, for functions that take code to be run later;
     * null or missing values are reported as missed.
     */
    protected Expression getExpressionParamNoNull(AbstractRuntimeEnvironment paRunEnv, int paIntPos) throws ExpressionEvaluationException {
        Expression expValue = null;
        try {
            if (paIntPos < paramList.size()) {
                expValue = (Expression) paramList.get(paIntPos).eval(paRunEnv);
            }
        } catch (BreakSequenceException | ContinueSequenceException e) {
            throw e;
        } catch (Exception e) {
            throw new ExpressionEvaluationException(getLine(), getCol(), getSource(), getOriginalSource(), "" + (paIntPos + 1)
                    + "th parameter is no Expression " + e);
        }
        if (expValue == null) {
            throw new ExpressionEvaluationException(getLine(), getCol(), getSource(), getOriginalSource(), "" + (paIntPos + 1) + "th parameter missed");
        }
        return expValue;
    }

    /**
     * Returns the raw value with no cast; exceptions from evaluation propagate as thrown, without
     * the rewrapping the typed helpers do.
     */
    protected Object getObjectParamNullable(AbstractRuntimeEnvironment paRunEnv, int paIntPos) throws ExpressionEvaluationException {
        if (paIntPos < paramList.size()) {
            return paramList.get(paIntPos).eval(paRunEnv);
        } else {
            return null;
        }

    }

    /**
     * Like getObjectParamNullable, but a missing position or null result raises "missed";
     * evaluation exceptions are not rewrapped.
     */
    protected Object getObjectParamNoNull(AbstractRuntimeEnvironment paRunEnv, int paIntPos) throws ExpressionEvaluationException {
        Object objValue = null;
        if (paIntPos < paramList.size()) {
            objValue = paramList.get(paIntPos).eval(paRunEnv);
        }
        if (objValue == null) {
            throw new ExpressionEvaluationException(getLine(), getCol(), getSource(), getOriginalSource(), "" + (paIntPos + 1) + "th parameter missed");
        }
        return objValue;
    }

    @Override
    public void organizeOperatorPriority() {
        // Forwards operator-priority ordering to each parameter, since every parameter is a
        // separately parsed sub-expression.
        for (int i = 0; i < paramList.size(); i++) {
            paramList.get(i).organizeOperatorPriority();
        }
    }

    /**
     * Subclasses report their possible result types here and typically validate their parameters
     * with the checks below at the same time.
     */
    @Override
    public abstract int[] getCheckReturnTypes() throws ExpressionParseException;

    /**
     * Requires an exact count; for 1 the message reads "1 parameter expected", for 2 "2 parameters
     * expected".
     */
    protected void checkParamCount(int paIntCount) throws ExpressionParseException {
        if (paramList.size() != paIntCount) {
            throw new ExpressionParseException(getLine(), getCol(), getOriginalSource(), "" + paIntCount + " parameter" + (paIntCount > 1 ? "s" : "")
                    + " expected");
        }
    }

    /**
     * Both bounds are inclusive: with 1 and 3, calls with 1, 2 or 3 parameters pass.
     */
    protected void checkParamCount(int paIntCountFrom, int paIntCountTo) throws ExpressionParseException {
        if (paramList.size() < paIntCountFrom || paramList.size() > paIntCountTo) {
            throw new ExpressionParseException(getLine(), getCol(), getOriginalSource(), "from " + paIntCountFrom + " to " + paIntCountTo
                    + " parameters expected");
        }
    }

    /**
     * No upper bound, for functions that take a variable number of trailing parameters.
     */
    protected void checkParamCountMinimum(int paIntCount) throws ExpressionParseException {
        if (paramList.size() < paIntCount) {
            throw new ExpressionParseException(getLine(), getCol(), getOriginalSource(), "minimum " + paIntCount + " parameter"
                    + (paIntCount > 1 ? "s" : "") + " expected");
        }
    }

    /**
     * Static check from the parameter's declared return types; it fails only when
     * Types.isInOrUnknown rejects string for that parameter, so parameters whose type is not known
     * at parse time are handled by that method.
     */
    protected void checkParameterForString(int paIntPos) throws ExpressionParseException {
        int[] iTypesArr = paramList.get(paIntPos).getCheckReturnTypes();
        if ((!Types.isInOrUnknown(Types.RET_TYPE_STRING, iTypesArr))) {
            throw new ExpressionParseException(getLine(), getCol(), getOriginalSource(), "string as " + (paIntPos + 1) + "th parameter expected");
        }
    }

    protected void checkParameterForNumber(int paIntPos) throws ExpressionParseException {
        int[] iTypesArr = paramList.get(paIntPos).getCheckReturnTypes();
        if (!(Types.isInOrUnknown(Types.RET_TYPE_NUM, iTypesArr))) {
            throw new ExpressionParseException(getLine(), getCol(), getOriginalSource(), "number as " + (paIntPos + 1) + "th parameter expected");
        }
    }

    /**
     * Passes if either string or number is allowed for the parameter, and fails only when both are
     * rejected.
     */
    protected void checkParameterForStringOrNumber(int paIntPos) throws ExpressionParseException {
        int[] iTypesArr = paramList.get(paIntPos).getCheckReturnTypes();
        if (!(Types.isInOrUnknown(Types.RET_TYPE_STRING, iTypesArr)) && !(Types.isInOrUnknown(Types.RET_TYPE_NUM, iTypesArr))) {
            throw new ExpressionParseException(getLine(), getCol(), getOriginalSource(), "string as " + (paIntPos + 1) + "th parameter expected");
        }
    }

    protected void checkParameterForBoolean(int paIntPos) throws ExpressionParseException {
        int[] iTypesArr = paramList.get(paIntPos).getCheckReturnTypes();
        if (!(Types.isInOrUnknown(Types.RET_TYPE_BOOL, iTypesArr))) {
            throw new ExpressionParseException(getLine(), getCol(), getOriginalSource(), "boolean as " + (paIntPos + 1) + "th parameter expected");
        }
    }

    protected void checkParameterForExpression(int paIntPos) throws ExpressionParseException {
        int[] iTypesArr = paramList.get(paIntPos).getCheckReturnTypes();
        if (!(Types.isInOrUnknown(Types.RET_TYPE_EXPRESSION, iTypesArr))) {
            throw new ExpressionParseException(getLine(), getCol(), getOriginalSource(), "expression as " + (paIntPos + 1) + "th parameter expected");
        }
    }

    /**
     * Accepts a parameter that may yield either an Expression or a string, failing only when both
     * are rejected.
     */
    protected void checkParameterForExpressionOrString(int paIntPos) throws ExpressionParseException {
        int[] iTypesArr = paramList.get(paIntPos).getCheckReturnTypes();
        if (!(Types.isInOrUnknown(Types.RET_TYPE_EXPRESSION, iTypesArr)) && !(Types.isInOrUnknown(Types.RET_TYPE_STRING, iTypesArr))) {
            throw new ExpressionParseException(getLine(), getCol(), getOriginalSource(), "expression as " + (paIntPos + 1) + "th parameter expected");
        }
    }

    /**
     * Requires the parameter to be typed as a variable, as used by functions that act on a
     * variable itself rather than on its value.
     */
    protected void checkParameterForVariable(int paIntPos) throws ExpressionParseException {
        int[] iTypesArr = paramList.get(paIntPos).getCheckReturnTypes();
        if (!(Types.isInOrUnknown(Types.RET_TYPE_VARIABLE, iTypesArr))) {
            throw new ExpressionParseException(getLine(), getCol(), getOriginalSource(), "variable as " + (paIntPos + 1) + "th parameter expected");
        }
    }

    /**
     * Either the string-array type or the general list-or-array type is enough for this check to
     * pass.
     */
    protected void checkParameterForListOrArray(int paIntPos) throws ExpressionParseException {
        int[] iTypesArr = paramList.get(paIntPos).getCheckReturnTypes();
        if (!(Types.isInOrUnknown(Types.RET_TYPE_STRING_ARRAY, iTypesArr)) && !(Types.isInOrUnknown(Types.RET_TYPE_LIST_OR_ARRAY, iTypesArr))) {
            throw new ExpressionParseException(getLine(), getCol(), getOriginalSource(), "list or array as " + (paIntPos + 1)
                    + "th parameter expected");
        }
    }
}
