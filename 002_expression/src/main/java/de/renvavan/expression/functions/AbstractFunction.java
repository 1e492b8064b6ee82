/*
 * Parses a function call written as an identifier, optional whitespace and comments, '(' and a
 * comma separated list of parameter expressions, then ')'. It maps the name, including several
 * aliases, to a concrete subclass. The static parse method creates that instance and then fills in
 * the name, the parsed parameter list and the consumed source span. Subclasses use the protected
 * helpers in two phases: the checkParam... methods compare the types each parameter reports
 * against an expected class and raise ExpressionParseException, and the get...Param methods
 * evaluate a parameter at run time, cast it and optionally reject null. Every helper reads
 * paramList, so it must be set, as parse does, before any of them is called.
 */
package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.AbstractToken;
import de.renvavan.expression.Expression;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;
import de.renvavan.expression.tokencomplex.Variable;
import de.renvavan.expression.util.AbstractTokenArrayList;
import de.renvavan.expression.util.ParserUtil;

import java.util.Date;
import java.util.List;

/**
 * Implements a function of the expression language.
 */
public abstract class AbstractFunction extends AbstractToken {
	
	/**
	 * The name of the function.
	 */
	protected String functionName;
	
	/**
	 * The parameters of the function.
	 */
	protected AbstractTokenArrayList paramList;
	
	/**
	 * Parses a function name with parameters.
	 * Returns null if the source does not start with an identifier followed by '('.
	 * 
	 * @throws ExpressionParseException on an unknown function name or malformed parameter list
	 */
	public static AbstractFunction parse (String paStr, int paIntLine, int paIntCol, String paStrOriginalSource) throws ExpressionParseException{
		// parseIdentifier returns how many leading characters form an identifier; zero or less
		// means the text cannot start a function call, and null lets the caller try other token
		// kinds.
		int iRun=ParserUtil.parseIdentifier(paStr);
		if (iRun<1){ // no function identifier
			return null;
		}
		// The name is matched case sensitively below, which is why lower case aliases such as
		// "isnull" are listed as separate strings.
		String strFunctionName=paStr.substring(0, iRun);

		// get parameters
		int iWhites=ParserUtil.parseWhitesAndComments(paStr.substring(iRun));
		// iRun is an offset into paStr from here on, and each later substring call restarts
		// whitespace skipping at that offset.
		iRun+=iWhites;
		// An identifier not followed by '(' falls through to the final return null, so a bare name
		// is never turned into a function token here.
		if (iRun<paStr.length() && paStr.charAt(iRun)=='('){
			// Whitespace and comments are allowed between the name and '(' and again after '('.
			// For example, "max (a)" is accepted because the whitespace count is added to iRun
			// before the '(' test.
			iRun++; // eat '('
			iWhites=ParserUtil.parseWhitesAndComments(paStr.substring(iRun));
			iRun+=iWhites;
			AbstractTokenArrayList paramListTmp=new AbstractTokenArrayList();
			// Parameters are parsed before the name is looked up, so a syntax error inside the
			// parentheses is reported before an unknown function name. parsePrmExprList appends to
			// paramListTmp and returns the offset just past ')'.
			iRun=parsePrmExprList (paStr, paIntLine, paIntCol, paStrOriginalSource, iRun, paramListTmp);
			// The token's own source runs from the name through ')'. For "max(a, 2)+1", '(' is at
			// index 3, so iRun becomes 4; if the parameters parse as "a" and "2", iRun ends at 9,
			// strSource is "max(a, 2)" and "+1" is left for the caller.
			String strSourceTmp=paStr.substring(0, iRun);
			int iSrcLengthTmp=iRun;

			// func stays null unless one branch of the name chain below matches, and that null is
			// the signal for the unknown function error.
			AbstractFunction func=null;

			/*
			 *  1st Char A
			 */
			if ("abs".equals(strFunctionName)){
				// The if-else chain is grouped by first letter, and each branch constructs one
				// subclass with only position information. Several names share a class, e.g. "if"
				// and "iif" both give IfFunction, so getFunctionName can return different
				// spellings for the same class. The first matching branch wins.
				func=new AbsolutFunction(paStrOriginalSource, paIntLine, paIntCol);
			} else
			if ("acos".equals(strFunctionName)){
				func=new ArcusCosinusFunction(paStrOriginalSource, paIntLine, paIntCol);
			} else
			if ("add".equals(strFunctionName)){
				func=new AddFunction(paStrOriginalSource, paIntLine, paIntCol);
			} else
			if ("arrayToList".equals(strFunctionName) || "asList".equals(strFunctionName)){
				func=new ArrayToListFunction(paStrOriginalSource, paIntLine, paIntCol);
			} else
			if ("arrayToListNotNull".equals(strFunctionName) || "asListNotNull".equals(strFunctionName)){
				func=new ArrayToListNotNullFunction(paStrOriginalSource, paIntLine, paIntCol);
			} else
			if ("asin".equals(strFunctionName)){
				func=new ArcusSinusFunction(paStrOriginalSource, paIntLine, paIntCol);
			} else
			if ("assert".equals(strFunctionName)){
				func=new AssertFunction(paStrOriginalSource, paIntLine, paIntCol);
			} else
			if ("atan".equals(strFunctionName)){
				func=new ArcusTangusFunction(paStrOriginalSource, paIntLine, paIntCol);
			} else
			/*
			 *  1st Char B
			 */
			if ("breakSequence".equals(strFunctionName) || "breakSequ".equals(strFunctionName) ||
				"returnSequ".equals(strFunctionName) || "returnSequence".equals(strFunctionName)
				){
				func=new BreakSequenceFunction(paStrOriginalSource, paIntLine, paIntCol);
			} else
			/*
			 *  1st Char C
			 */
			if ("ceil".equals(strFunctionName)){
				func=new CeilingFunction(paStrOriginalSource, paIntLine, paIntCol);
			} else
			if ("chr".equals(strFunctionName) || "char".equals(strFunctionName)){
				func=new CharFunction(paStrOriginalSource, paIntLine, paIntCol);
			} else
			if ("charCode".equals(strFunctionName) || "asc".equals(strFunctionName)){
				func=new AscFunction(paStrOriginalSource, paIntLine, paIntCol);
			} else
			if ("compile".equals(strFunctionName)){
				func=new CompileFunction(paStrOriginalSource, paIntLine, paIntCol);
			} else
			if ("compileTemplate".equals(strFunctionName)){
				func=new CompileTemplateFunction(paStrOriginalSource, paIntLine, paIntCol);
			} else
			if ("contents".equals(strFunctionName)){
				func=new ContentsFunction(paStrOriginalSource, paIntLine, paIntCol);
			} else
			if ("contentsIgnoreCase".equals(strFunctionName)){
				func=new ContentsIgnoreCaseFunction(paStrOriginalSource, paIntLine, paIntCol);
			} else
			if ("continueSequence".equals(strFunctionName) || "contSequ".equals(strFunctionName)){
				func=new ContinueSequenceFunction(paStrOriginalSource, paIntLine, paIntCol);
			} else
			if ("cos".equals(strFunctionName)){
				func=new CosinusFunction(paStrOriginalSource, paIntLine, paIntCol);
			} else
			/*
			 *  1st Char D
			 */
			if ("dayOfWeek".equals(strFunctionName)){
				func=new DayOfWeekFunction(paStrOriginalSource, paIntLine, paIntCol);
			} else
			/*
			 *  1st Char E
			 */
			if ("empty".equals(strFunctionName)){
				func=new IsEmptyFunction(paStrOriginalSource, paIntLine, paIntCol);
			} else
			if ("emptyList".equals(strFunctionName)){
				func=new EmptyListFunction(paStrOriginalSource, paIntLine, paIntCol);
			} else
			if ("endsWith".equals(strFunctionName)){
				func=new EndsWithFunction(paStrOriginalSource, paIntLine, paIntCol);
			} else
			if ("eval".equals(strFunctionName)){
				func=new EvalFunction(paStrOriginalSource, paIntLine, paIntCol);
			} else
			if ("exp".equals(strFunctionName)){
				func=new ExponentialFunction(paStrOriginalSource, paIntLine, paIntCol);
			} else
			/*
			 *  1st Char F
			 */
			if ("floor".equals(strFunctionName)){
				func=new FloorFunction(paStrOriginalSource, paIntLine, paIntCol);
			} else
			if ("for".equals(strFunctionName) || "ifor".equals(strFunctionName)){
				func=new ForFunction(paStrOriginalSource, paIntLine, paIntCol);
			} else
			/*
			 *  1st Char G
			 */
			if ("getProperty".equals(strFunctionName)){
				func=new GetPropertyFunction(paStrOriginalSource, paIntLine, paIntCol);
			} else
			/*
			 *  1st Char I
			 */
			if ("if".equals(strFunctionName) || "iif".equals(strFunctionName)){
				func=new IfFunction(paStrOriginalSource, paIntLine, paIntCol);
			} else
			if ("indexOf".equals(strFunctionName) || "at".equals(strFunctionName) || "pos".equals(strFunctionName)){
				func=new IndexOfFunction(paStrOriginalSource, paIntLine, paIntCol);
			} else
			if ("invokeMethod".equals(strFunctionName)){
				func=new InvokeMethodFunction(paStrOriginalSource, paIntLine, paIntCol);
			} else
			if ("isArray".equals(strFunctionName)){
				func=new IsArrayFunction(paStrOriginalSource, paIntLine, paIntCol);
			} else
			if ("isBool".equals(strFunctionName) || "isBoolean".equals(strFunctionName)||
				"isbool".equals(strFunctionName) || "isboolean".equals(strFunctionName)
				){
				func=new IsBoolFunction(paStrOriginalSource, paIntLine, paIntCol);
			} else
			if ("isNull".equals(strFunctionName) || "isnull".equals(strFunctionName)){
				func=new IsNullFunction(paStrOriginalSource, paIntLine, paIntCol);
			} else
			if ("isNullOrSpaceString".equals(strFunctionName) || "isnullorspacestring".equals(strFunctionName)){
				func=new IsNullOrSpaceStringFunction(paStrOriginalSource, paIntLine, paIntCol);
			} else
			if ("isNum".equals(strFunctionName) || "isNumber".equals(strFunctionName)||
				"isnum".equals(strFunctionName) || "isnumber".equals(strFunctionName)
				){
				func=new IsNumberFunction(paStrOriginalSource, paIntLine, paIntCol);
			} else
			if ("isStr".equals(strFunctionName) || "isString".equals(strFunctionName)||
				"isstr".equals(strFunctionName) || "isstring".equals(strFunctionName)
				){
				func=new IsStringFunction(paStrOriginalSource, paIntLine, paIntCol);
			} else
			if ("isExpression".equals(strFunctionName) ){
				func=new IsExpressionFunction(paStrOriginalSource, paIntLine, paIntCol);
			} else
			if ("isValid".equals(strFunctionName) || "isvalid".equals(strFunctionName)){
				func=new IsValidFunction(paStrOriginalSource, paIntLine, paIntCol);
			} else
			/*
			 *  1st Char L
			 */
			if ("left".equals(strFunctionName)){
				func=new LeftFunction(paStrOriginalSource, paIntLine, paIntCol);
			} else
			if ("lastIndexOf".equals(strFunctionName) || "rightAt".equals(strFunctionName)|| "lastPos".equals(strFunctionName)){
				func=new LastIndexOfFunction(paStrOriginalSource, paIntLine, paIntCol);
			} else
			if ("length".equals(strFunctionName)){
				func=new LengthFunction(paStrOriginalSource, paIntLine, paIntCol);
			} else
			if ("log".equals(strFunctionName)){
				func=new LogarithmusFunction(paStrOriginalSource, paIntLine, paIntCol);
			} else
			if ("lower".equals(strFunctionName)){
				func=new LowerFunction(paStrOriginalSource, paIntLine, paIntCol);
			} else
			/*
			 *  1st Char M
			 */
			if ("map".equals(strFunctionName)){
				func=new MapFunction(paStrOriginalSource, paIntLine, paIntCol);
			} else
			if ("max".equals(strFunctionName)){
				func=new MaxFunction(paStrOriginalSource, paIntLine, paIntCol);
			} else
			if ("min".equals(strFunctionName)){
				func=new MinFunction(paStrOriginalSource, paIntLine, paIntCol);
			} else
			if ("month".equals(strFunctionName)){
				func=new MonthFunction(paStrOriginalSource, paIntLine, paIntCol);
			} else
			/*
			 *  1st Char N
			 */
			if ("newObject".equals(strFunctionName)){
				func=new NewObjectFunction(paStrOriginalSource, paIntLine, paIntCol);
			} else
			if ("newStringArray".equals(strFunctionName)){
				func=new NewStringArrayFunction(paStrOriginalSource, paIntLine, paIntCol);
			} else
			if ("num".equals(strFunctionName)){
				func=new NumFunction(paStrOriginalSource, paIntLine, paIntCol);
			}else
			/*
			 *  1st Char P
			 */
			if ("pad".equals(strFunctionName) || "padr".equals(strFunctionName)){
				func=new PadFunction(paStrOriginalSource, paIntLine, paIntCol);
			} else
			if ("padl".equals(strFunctionName)){
				func=new PadlFunction(paStrOriginalSource, paIntLine, paIntCol);
			} else
			if ("pow".equals(strFunctionName)){
				func=new PowerFunction(paStrOriginalSource, paIntLine, paIntCol);
			} else
			if ("print".equals(strFunctionName) || "outPrint".equals(strFunctionName)){
				func=new PrintFunction(paStrOriginalSource, paIntLine, paIntCol);
			} else
			if ("println".equals(strFunctionName) || "outPrintln".equals(strFunctionName)){
				func=new PrintlnFunction(paStrOriginalSource, paIntLine, paIntCol);
			} else
			/*
			 *  1st Char R
			 */
			if ("random".equals(strFunctionName)){
				func=new RandomFunction(paStrOriginalSource, paIntLine, paIntCol);
			} else
			if ("reciproc".equals(strFunctionName)){
				func=new ReciprocFunction(paStrOriginalSource, paIntLine, paIntCol);
			} else
			if ("removeAt".equals(strFunctionName)){
				func=new RemoveAtFunction(paStrOriginalSource, paIntLine, paIntCol);
			} else
			if ("repeat".equals(strFunctionName) || "irepeat".equals(strFunctionName)){
				func=new RepeatFunction(paStrOriginalSource, paIntLine, paIntCol);
			} else
			if ("right".equals(strFunctionName)){
				func=new RightFunction(paStrOriginalSource, paIntLine, paIntCol);
			} else
			if ("round".equals(strFunctionName)){
				func=new RoundFunction(paStrOriginalSource, paIntLine, paIntCol);
			} else
			/*
			 *  1st Char S
			 */
			if ("setVariableForName".equals(strFunctionName) || "setVarForName".equals(strFunctionName)){
				func=new SetVariableForNameFunction(paStrOriginalSource, paIntLine, paIntCol);
			}else
			if ("setVariable".equals(strFunctionName) || "setVar".equals(strFunctionName)){
				func=new SetVariableFunction(paStrOriginalSource, paIntLine, paIntCol);
			}else
			if ("removeVariableForName".equals(strFunctionName) || "removeVarForName".equals(strFunctionName)){
				func=new RemoveVariableForNameFunction(paStrOriginalSource, paIntLine, paIntCol);
			}else
			if ("removeVariable".equals(strFunctionName) || "removeVar".equals(strFunctionName)){
				func=new RemoveVariableFunction(paStrOriginalSource, paIntLine, paIntCol);
			}else
			if ("setProperty".equals(strFunctionName)){
				func=new SetPropertyFunction(paStrOriginalSource, paIntLine, paIntCol);
			}else
			if ("sin".equals(strFunctionName)){
				func=new SinusFunction(paStrOriginalSource, paIntLine, paIntCol);
			}else
			if ("startsWith".equals(strFunctionName)){
				func=new StartsWithFunction(paStrOriginalSource, paIntLine, paIntCol);
			}else
			if ("strToDate".equals(strFunctionName)){
				func=new StrToDateFunction(paStrOriginalSource, paIntLine, paIntCol);
			}else
			if ("stripTimeOfDay".equals(strFunctionName)){
				func=new StripTimeOfDayFunction(paStrOriginalSource, paIntLine, paIntCol);
			}else
			if ("substring".equals(strFunctionName)){
				func=new SubstringFunction(paStrOriginalSource, paIntLine, paIntCol);
			}else
			if ("sqrt".equals(strFunctionName)){
				func=new SqrtFunction(paStrOriginalSource, paIntLine, paIntCol);
			}else
			if ("str".equals(strFunctionName)){
				func=new StrFunction(paStrOriginalSource, paIntLine, paIntCol);
			}else
			if ("spaces".equals(strFunctionName)){
				func=new SpacesFunction(paStrOriginalSource, paIntLine, paIntCol);
			}else
			/*
			 *  1st Char T
			 */
			if ("tan".equals(strFunctionName)){
				func=new TangusFunction(paStrOriginalSource, paIntLine, paIntCol);
			}else
			if ("timeOfDay".equals(strFunctionName)){
				func=new TimeOfDayFunction(paStrOriginalSource, paIntLine, paIntCol);
			}else
			if ("toDegrees".equals(strFunctionName)){
				func=new ToDegreesFunction(paStrOriginalSource, paIntLine, paIntCol);
			}else
			if ("toRadians".equals(strFunctionName)){
				func=new ToRadiansFunction(paStrOriginalSource, paIntLine, paIntCol);
			}else
			if ("trim".equals(strFunctionName)){
				func=new TrimFunction(paStrOriginalSource, paIntLine, paIntCol);
			}else
			if ("trycatch".equals(strFunctionName)){
				func=new TryCatchFunction(paStrOriginalSource, paIntLine, paIntCol);
			}else
			if ("type".equals(strFunctionName)){
				func=new TypeFunction(paStrOriginalSource, paIntLine, paIntCol);
			}else
			/*
			 *  1st Char U
			 */
			if ("upper".equals(strFunctionName)){
				func=new UpperFunction(paStrOriginalSource, paIntLine, paIntCol);
			}else
			/*
			 *  1st Char V
			 */
			if ("varExists".equals(strFunctionName)){
				func=new VariableExistsFunction(paStrOriginalSource, paIntLine, paIntCol);
			}else
			/*
			 *  1st Char W
			 */
			if ("while".equals(strFunctionName) || "iwhile".equals(strFunctionName)){
				func=new WhileFunction(paStrOriginalSource, paIntLine, paIntCol);
			}
			// Reached when the text has the shape name(...) but no branch matched. Because the
			// parameters were already parsed, the message names the function and not the parameter
			// text.
			if (func==null){
				throw new ExpressionParseException(paIntLine, paIntCol, paStr, "unknown function "+strFunctionName);
			}
			// These fields are assigned after construction, because the constructors only receive
			// the original source, line and column. A subclass constructor therefore cannot rely
			// on functionName or paramList yet.
			func.functionName=strFunctionName;
			func.paramList=paramListTmp;
			func.strSource=strSourceTmp;
			func.iSrcLength=iSrcLengthTmp;
			func.strOriginalSource=paStrOriginalSource;
			return func;
		}
		// Same result as an identifier without '(': nothing is consumed and no exception is
		// raised.
		return null;
	}

	
	
	
	/**
	 * Parses the comma separated parameter expressions after '(' up to and including ')'
	 * and adds them to paramListTmp.
	 * 
	 * @return the position after the parsed parameter list
	 * @throws ExpressionParseException if neither ')' nor ',' follows a parameter
	 */
	public static int parsePrmExprList (String paStr, int paIntLine, int paIntCol, String paStrOriginalSource, int iRun, AbstractTokenArrayList paramListTmp) throws ExpressionParseException{
		// The loop is entered unless the first character after '(' is ')'. Text that ends right
		// after '(' also enters the loop and is rejected by the length test at its top.
		if (iRun>=paStr.length() || paStr.charAt(iRun)!=')'){
			for (;;){ // parse all parameters
				// This is reached when the text ends right after '(' or right after a ','. The
				// missing ')' is reported as a parse error.
				if (iRun>=paStr.length()){
					throw new ExpressionParseException(paIntLine, paIntCol+iRun, paStrOriginalSource, "right parenthesis ')' or comma ',' expected"); // source ends without ')'
				}
				// Each parameter is parsed from the remaining text. The column passed on is
				// shifted by the offset within paStr, so errors inside a parameter point at its
				// position.
				paramListTmp.add(Expression.parseEasy(paStr.substring(iRun), paIntLine, paIntCol+iRun, paStrOriginalSource));
				// tail() returns the parameter just added, and its source length tells how far the
				// parse advanced. iRun must be updated before the separator test, or the ',' or
				// ')' would not be found.
				iRun+=paramListTmp.tail().getSrcLength(); 
				int iWhites=ParserUtil.parseWhitesAndComments(paStr.substring(iRun));
				iRun+=iWhites;
				// A ',' means another parameter must follow. After "f(a," the loop runs again, and
				// because the text has ended, the length check throws the "')' or ',' expected"
				// error.
				if (iRun< paStr.length() && paStr.charAt(iRun)==','){ // comma between parameters
					iRun++; // eat ','
					// The guard keeps substring from running past the end after a trailing comma;
					// the empty tail case is handled by the next loop iteration.
					if (iRun< paStr.length()){ // there are more parameters
						iWhites=ParserUtil.parseWhitesAndComments(paStr.substring(iRun));
						iRun+=iWhites;
					}
				} else {
					// Any character other than ',' ends the list, and the test below then requires
					// it to be ')'.
					break; // no more parameters
				}
			} // for all parameters
			// For "f(a b)" the first parameter ends before "b", the separator test finds 'b', and
			// this branch throws with a column pointing at 'b'.
			if (iRun< paStr.length() && paStr.charAt(iRun)==')'){ // ends: ")"
				iRun++; // eat ')'
			} else {
				throw new ExpressionParseException(paIntLine, paIntCol+iRun, paStrOriginalSource, "right parenthesis ')' or comma ',' expected");							
			}
		} else { 
			// no parameters:  "()"
			iRun++; // eat ')'
		}
		// The returned offset is relative to paStr and already includes ')'. For "()" starting
		// with iRun at the ')' position p, the result is p+1 and paramListTmp stays empty.
		return iRun;
	}
	
	
	
	
	
	
	
	/**
	 * Creates an instance of AbstractFunction.
	 * @param paStrOriginalSource
	 * @param paIntLine
	 * @param paIntCol
	 */
	public AbstractFunction(String paStrOriginalSource, int paIntLine, int paIntCol) {
		// Only the position data is set here; parse fills in the name, parameters and source span
		// afterwards.
		super(paStrOriginalSource, paIntLine, paIntCol);
	}


	/**
	 * Gets the function name of this instance of AbstractFunction.
	 * @return the functionName
	 */
	public String getFunctionName() {
		// Returns the spelling used in the source, which may be any of the aliases that map to the
		// same class.
		return functionName;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString(){
		// The result spans two lines: class, length, source and name on the first line and the
		// parameter list on the second. It is meant for diagnostics.
		String strRet=getClass().getName() 
			+ " srcLength: " + getSrcLength()
			+ " source: "  + getSource() + " function name: " + functionName + "\n"  
			+ "params: " + paramList 
			;
		return strRet;
	}

	/**gets a String parameter with null check
	 * @throws ExpressionEvaluationException 
	 */
	protected String getStringParamNoNull(AbstractRuntimeEnvironment pRunEnv, int paIntPos) throws ExpressionEvaluationException{
		// Three outcomes: a missing position or a null value both lead to "missed", a value that
		// is not a String leads to "is no string", otherwise the value is returned.
		String strValue=null;
		try {
			// A position beyond the list leaves strValue null instead of throwing an index error,
			// so a missing optional argument and an explicit null are reported the same way.
			if (paIntPos<paramList.size()){
				// The catch below takes any Exception, so both a ClassCastException from this cast
				// and an error raised while evaluating the parameter are reported as "is no
				// string", with the original exception text appended.
				strValue=(String)paramList.get(paIntPos).eval(pRunEnv);
			}
		} catch (Exception e){
			// Positions are zero based but messages count from one: position 0 is reported as "1th
			// parameter", position 2 as "3th parameter".
			throw new ExpressionEvaluationException(getLine(), getCol(), getSource(), getOriginalSource(),
					(paIntPos+1)+"th parameter is no string " + e);			
		}
		if (strValue==null ){
			throw new ExpressionEvaluationException(getLine(), getCol(), getSource(), getOriginalSource(),
					(paIntPos+1)+"th parameter missed");
		}
		return strValue;
	}

	/**gets a Number parameter with null check
	 * @throws ExpressionEvaluationException 
	 */
	protected Number getNumberParamNoNull(AbstractRuntimeEnvironment pRunEnv, int paIntPos) throws ExpressionEvaluationException{
		// Same pattern as the string helper with a Number cast. Any Number subclass is accepted,
		// and the caller decides how to convert it.
		Number numValue=null;
		try {
			if (paIntPos<paramList.size()){
				numValue=(Number)paramList.get(paIntPos).eval(pRunEnv);
			}
		}catch (Exception e){
			throw new ExpressionEvaluationException(getLine(), getCol(), getSource(), getOriginalSource(),
					(paIntPos+1)+"th parameter is no number " + e);			
		}
		if (numValue==null ){
			throw new ExpressionEvaluationException(getLine(), getCol(), getSource(), getOriginalSource(),
					(paIntPos+1)+"th parameter missed");
		}
		return numValue;
	}

	/**gets a Number parameter without null check
	 * @throws ExpressionEvaluationException 
	 */
	protected Number getNumberParamNullable(AbstractRuntimeEnvironment pRunEnv, int paIntPos) throws ExpressionEvaluationException{
		// Returns null both when the position is beyond the list and when the parameter evaluates
		// to null. Only a non-Number value or an evaluation failure raises an exception.
		Number numValue=null;
		try {
			if (paIntPos<paramList.size()){
				numValue=(Number)paramList.get(paIntPos).eval(pRunEnv);
			}
			// Returning inside the try lets a single catch cover both the evaluation and the cast.
			return numValue;
		}catch (Exception e){
			throw new ExpressionEvaluationException(getLine(), getCol(), getSource(), getOriginalSource(),
					(paIntPos+1)+"th parameter is no number " + e);			
		}
	}

	/**gets a Boolean parameter with null check
	 * @throws ExpressionEvaluationException 
	 */
	protected Boolean getBooleanParamNoNull(AbstractRuntimeEnvironment pRunEnv, int paIntPos) throws ExpressionEvaluationException{
		// Same pattern with a Boolean cast. A null result is rejected, so callers can unbox the
		// returned value directly.
		Boolean boolValue=null;
		try {
			if (paIntPos<paramList.size()){
				boolValue=(Boolean)paramList.get(paIntPos).eval(pRunEnv);
			}
		}catch (Exception e){
			throw new ExpressionEvaluationException(getLine(), getCol(), getSource(), getOriginalSource(),
					(paIntPos+1)+"th parameter is no boolean " + e);			
		}
		if (boolValue==null ){
			throw new ExpressionEvaluationException(getLine(), getCol(), getSource(), getOriginalSource(),
					(paIntPos+1)+"th parameter missed");
		}
		return boolValue;
	}

	/**gets a Date parameter with null check
	 * @throws ExpressionEvaluationException 
	 */
	protected Date getDateParamNoNull (AbstractRuntimeEnvironment pRunEnv, int paIntPos) throws ExpressionEvaluationException{
		// Same pattern with a java.util.Date cast; subclasses of Date pass the cast.
		Date dateValue=null;
		try {
			if (paIntPos<paramList.size()){
				dateValue=(Date)paramList.get(paIntPos).eval(pRunEnv);
			}
		}catch (Exception e){
			throw new ExpressionEvaluationException(getLine(), getCol(), getSource(), getOriginalSource(),
					(paIntPos+1)+"th parameter is no date " + e);			
		}
		if (dateValue==null ){
			throw new ExpressionEvaluationException(getLine(), getCol(), getSource(), getOriginalSource(),
					(paIntPos+1)+"th parameter missed");
		}
		return dateValue;
	}

	/**gets an Expression parameter with null check
	 * @throws ExpressionEvaluationException 
	 */
	protected Expression getExpressionParamNoNull (AbstractRuntimeEnvironment pRunEnv, int paIntPos) throws ExpressionEvaluationException{
		// Same pattern with an Expression cast, for functions that take an expression object as
		// their argument value.
		Expression expValue=null;
		try {
			if (paIntPos<paramList.size()){
				expValue=(Expression)paramList.get(paIntPos).eval(pRunEnv);
			}
		}catch (Exception e){
			throw new ExpressionEvaluationException(getLine(), getCol(), getSource(), getOriginalSource(),
					(paIntPos+1)+"th parameter is no Expression " + e);			
		}
		if (expValue==null ){
			throw new ExpressionEvaluationException(getLine(), getCol(), getSource(), getOriginalSource(),
					(paIntPos+1)+"th parameter missed");
		}
		return expValue;
	}

	/**gets an 'any'(Object) parameter without null check except catching missing parameter
	 * @throws ExpressionEvaluationException 
	 */
	protected Object getObjectParamNullable(AbstractRuntimeEnvironment pRunEnv, int paIntPos) throws ExpressionEvaluationException{
		// There is no try here, so an evaluation exception reaches the caller unchanged instead of
		// being wrapped with the parameter position.
		if (paIntPos<paramList.size()){
			return paramList.get(paIntPos).eval(pRunEnv);
		} 
		return null;
	}

	/**gets an 'any'(Object) parameter with null check
	 * @throws ExpressionEvaluationException 
	 */
	protected Object getObjectParamNoNull(AbstractRuntimeEnvironment pRunEnv, int paIntPos) throws ExpressionEvaluationException{
		// Any value type is accepted. Only a missing position or a null value is rejected, and
		// evaluation exceptions are not wrapped.
		Object objValue=null;
		if (paIntPos<paramList.size()){
			objValue=paramList.get(paIntPos).eval(pRunEnv);
		}
		if (objValue==null ){
			throw new ExpressionEvaluationException(getLine(), getCol(), getSource(), getOriginalSource(),
					(paIntPos+1)+"th parameter missed");
		}
		return objValue;
	}

	/**gets a parameter of type array without null check except catching missing parameter
	 * if paIntPos exceeds parameter list, then null is returned
	 * @throws ExpressionEvaluationException 
	 */
	protected Object[] getArrayParamNullable(AbstractRuntimeEnvironment pRunEnv, int paIntPos) throws ExpressionEvaluationException{
		// Only reference arrays pass the Object[] cast. A List or a primitive array such as int[]
		// fails the cast and is reported as "is no array".
		Object[] arrValue=null;
		try {
			if (paIntPos<paramList.size()){
				// Both a position beyond the list and a null value give null, as the method
				// comment states.
				arrValue=(Object[]) paramList.get(paIntPos).eval(pRunEnv);
			} 
			return arrValue;
		} catch(Exception e){
			throw new ExpressionEvaluationException(getLine(), getCol(), getSource(), getOriginalSource(),
					(paIntPos+1)+"th parameter is no array " + e);			
		}
	}


	/**
	 * @see de.renvavan.expression.AbstractToken#organizeOperatorPriority()
	 */
	@Override
	public final void organizeOperatorPriority() {
		// The null guard covers instances whose paramList was never set by parse. The method is
		// final, so subclasses cannot skip reordering inside their parameters.
		if (paramList!=null){
			for (int i=0; i<paramList.size(); i++){
				paramList.get(i).organizeOperatorPriority();
			}
		}
	}	
	
	
	/** checks count of parameters */
	protected void checkParamCount(int paIntCount) throws ExpressionParseException{
		// Requires an exact count. This is meant for parse-time checks, since it throws
		// ExpressionParseException and not an evaluation error.
		if (paramList.size()!=paIntCount){
			// The plural "s" is added only above one: a count of 1 gives "1 parameter expected"
			// and 2 gives "2 parameters expected".
			throw new ExpressionParseException(getLine(), getCol(), getOriginalSource(), paIntCount+" parameter"+(paIntCount>1? "s":"")+" expected");			
		}
	}

	/** checks count of parameters between min and max */
	protected void checkParamCount(int paIntCountFrom, int paIntCountTo) throws ExpressionParseException{
		// Both bounds are inclusive: with from 1 and to 3, lists of 1, 2 or 3 parameters pass and
		// 0 or 4 throw.
		if (!(paramList.size()>=paIntCountFrom && paramList.size()<=paIntCountTo)){
			throw new ExpressionParseException(getLine(), getCol(), getOriginalSource(), "from "+paIntCountFrom+" to "+paIntCountTo+" parameters expected");			
		}
	}

	/** checks count of parameters */
	protected void checkParamCountMinimum(int paIntCount) throws ExpressionParseException{
		// Only a lower bound; any number of further parameters is accepted, e.g. a minimum of 2
		// accepts 2, 5 or 10.
		if (paramList.size()< paIntCount){
			throw new ExpressionParseException(getLine(), getCol(), getOriginalSource(), "minimum "+paIntCount+" parameter"+(paIntCount>1? "s":"")+" expected");			
		}
	}

	
	/** checks the parameter on position paIntPos for expected types
	 */
	protected Object[] checkParam(int paIntPos, AbstractRuntimeEnvironment pRunEnv) throws ExpressionParseException{
		// Only asks the parameter for the types it can return and hands them back, with no check
		// against an expected type. The position must be inside the list, otherwise the list
		// access itself fails.
		Object[] typArr=((AbstractToken)paramList.get(paIntPos)).getCheckReturnTypes(pRunEnv);
		return typArr;
	}

	/** checks all params of this function
	 */
	protected Object[] checkAllParams(AbstractRuntimeEnvironment pRunEnv) throws ExpressionParseException{
		// Every parameter is asked for its return types in order, so a check error in any of them
		// surfaces. Only the types of the last parameter are returned, or null when the list is
		// empty.
		Object[] typArr=null; 
		for (int i=0; i<paramList.size(); i++){
			typArr=((AbstractToken)paramList.get(i)).getCheckReturnTypes(pRunEnv);
		}
		return typArr;
	}

	/** checks one parameter of this function
	 */
	protected Object[] checkParameterForString(int paIntPos, AbstractRuntimeEnvironment pRunEnv) throws ExpressionParseException{
		// The return types reported by the parameter are checked with Types.isInOrUnknown against
		// String. The same type array is returned so the caller can inspect it further without
		// asking again.
		Object[] typArr=((AbstractToken)paramList.get(paIntPos)).getCheckReturnTypes(pRunEnv); 
		if (!Types.isInOrUnknown(String.class, typArr)){
			throw new ExpressionParseException(getLine(), getCol(), getOriginalSource(), "string as "+(paIntPos+1)+"th parameter expected");			
		}
		return typArr;
	}

	/** checks one parameter of this function
	 */
	protected Object[] checkParameterForNumber(int paIntPos, AbstractRuntimeEnvironment pRunEnv) throws ExpressionParseException{
		Object[] typArr=((AbstractToken)paramList.get(paIntPos)).getCheckReturnTypes(pRunEnv); 
		if (!Types.isInOrUnknown(Number.class, typArr)){
			throw new ExpressionParseException(getLine(), getCol(), getOriginalSource(), "number as "+(paIntPos+1)+"th parameter expected");			
		}
		return typArr;
	}

	/** checks one parameter of this function
	 */
	protected Object[] checkParameterForStringOrNumber(int paIntPos, AbstractRuntimeEnvironment pRunEnv) throws ExpressionParseException{
		Object[] typArr=((AbstractToken)paramList.get(paIntPos)).getCheckReturnTypes(pRunEnv); 
		// A parameter passes if either check accepts it. The error text produced here names only
		// "string".
		if (!(Types.isInOrUnknown(String.class, typArr) ||
			Types.isInOrUnknown(Number.class, typArr)
			)){
			throw new ExpressionParseException(getLine(), getCol(), getOriginalSource(), "string as "+(paIntPos+1)+"th parameter expected");
		}
		return typArr;
	}

	/** checks one parameter of this function
	 */
	protected Object[] checkParameterForBoolean(int paIntPos, AbstractRuntimeEnvironment pRunEnv) throws ExpressionParseException{
		Object[] typArr=((AbstractToken)paramList.get(paIntPos)).getCheckReturnTypes(pRunEnv); 
		if (!Types.isInOrUnknown(Boolean.class, typArr)){
			throw new ExpressionParseException(getLine(), getCol(), getOriginalSource(), "boolean as "+(paIntPos+1)+"th parameter expected");			
		}
		return typArr;
	}

	/** checks one parameter of this function
	 */
	protected Object[] checkParameterForDate(int paIntPos, AbstractRuntimeEnvironment pRunEnv) throws ExpressionParseException{
		Object[] typArr=((AbstractToken)paramList.get(paIntPos)).getCheckReturnTypes(pRunEnv); 
		if (!Types.isInOrUnknown(Date.class, typArr)){
			throw new ExpressionParseException(getLine(), getCol(), getOriginalSource(), "date as "+(paIntPos+1)+"th parameter expected");			
		}
		return typArr;
	}

	/** checks one parameter of this function
	 */
	protected Object[] checkParameterForExpression(int paIntPos, AbstractRuntimeEnvironment pRunEnv) throws ExpressionParseException{
		Object[] typArr=((AbstractToken)paramList.get(paIntPos)).getCheckReturnTypes(pRunEnv); 
		if (!Types.isInOrUnknown(Expression.class, typArr)){
			throw new ExpressionParseException(getLine(), getCol(), getOriginalSource(), "expression as "+(paIntPos+1)+"th parameter expected");			
		}
		return typArr;
	}

	/** checks one parameter of this function
	 */
	protected Object[] checkParameterForExpressionOrString(int paIntPos, AbstractRuntimeEnvironment pRunEnv) throws ExpressionParseException{
		Object[] typArr=((AbstractToken)paramList.get(paIntPos)).getCheckReturnTypes(pRunEnv); 
		// A parameter passes if it accepts either Expression or String; the error text names only
		// "expression".
		if (!(Types.isInOrUnknown(Expression.class, typArr) ||
			  Types.isInOrUnknown(String.class, typArr)
			  )){
			throw new ExpressionParseException(getLine(), getCol(), getOriginalSource(), "expression as "+(paIntPos+1)+"th parameter expected");			
		}
		return typArr;
	}

	/** checks one parameter of this function
	 */
	protected Object[] checkParameterForVariable(int paIntPos, AbstractRuntimeEnvironment pRunEnv) throws ExpressionParseException{
		Object[] typArr=((AbstractToken)paramList.get(paIntPos)).getCheckReturnTypes(pRunEnv); 
		// Checks against the Variable token class, for functions whose parameter has to be a
		// variable and not a computed value.
		if (!Types.isInOrUnknown(Variable.class, typArr)){
			throw new ExpressionParseException(getLine(), getCol(), getOriginalSource(), "variable as "+(paIntPos+1)+"th parameter expected");			
		}
		return typArr;
	}

	/** checks one parameter of this function
	 */
	protected Object[] checkParameterForListOrArray(int paIntPos, AbstractRuntimeEnvironment pRunEnv) throws ExpressionParseException{
		Object[] typArr=((AbstractToken)paramList.get(paIntPos)).getCheckReturnTypes(pRunEnv); 
		// A parameter passes if either List or Object[] is accepted. checkParameterForArrayOrList
		// below does the same test in the other order, with the same message.
		if (!(Types.isInOrUnknown(List.class, typArr) ||
			  Types.isInOrUnknown(Object[].class, typArr)
			 )){
			throw new ExpressionParseException(getLine(), getCol(), getOriginalSource(), "list or array as "+(paIntPos+1)+"th parameter expected");			
		}
		return typArr;
	}

	/** checks one parameter of this function
	 */
	protected Object[] checkParameterForArray(int paIntPos, AbstractRuntimeEnvironment pRunEnv) throws ExpressionParseException{
		Object[] typArr=((AbstractToken)paramList.get(paIntPos)).getCheckReturnTypes(pRunEnv); 
		// Only Object[] is accepted here. A parameter reporting only List fails, unlike in the
		// list-or-array checks.
		if (!Types.isInOrUnknown(Object[].class, typArr)){
			throw new ExpressionParseException(getLine(), getCol(), getOriginalSource(), "array as "+(paIntPos+1)+"th parameter expected");			
		}
		return typArr;
	}

	/** checks one parameter of this function
	 */
	protected Object[] checkParameterForArrayOrList(int paIntPos, AbstractRuntimeEnvironment pRunEnv) throws ExpressionParseException{
		Object[] typArr=((AbstractToken)paramList.get(paIntPos)).getCheckReturnTypes(pRunEnv); 
		if (!( Types.isInOrUnknown(Object[].class, typArr) ||
			   Types.isInOrUnknown(List.class, typArr)
			   )){
			throw new ExpressionParseException(getLine(), getCol(), getOriginalSource(), "list or array as "+(paIntPos+1)+"th parameter expected");			
		}
		return typArr;
	}

	
	/** @see de.renvavan.expression.AbstractToken#isConst(de.renvavan.expression.AbstractRuntimeEnvironment) 
	 * @throws ExpressionEvaluationException */ 
	@Override public boolean isConst(AbstractRuntimeEnvironment pRunEnv) throws ExpressionEvaluationException{
		// At this level a function is constant exactly when its parameter list says so. Subclasses
		// whose result depends on more than their parameters can override this.
		return paramList.isConst(pRunEnv);
	}

	/**  @see de.renvavan.expression.AbstractToken#getConstVal(de.renvavan.expression.AbstractRuntimeEnvironment) 
	 * @throws ExpressionEvaluationException */
	@Override public Object getConstVal(AbstractRuntimeEnvironment pRunEnv) throws ExpressionEvaluationException{
		// Returns null at this level, even when isConst reports true, so a caller gets a constant
		// value here only from a subclass that overrides this method.
		return null;
	}
}
