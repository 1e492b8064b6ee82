/*
 * Parses a text expression into alternating operands and binary operators, arranges them into an
 * operator-priority tree and evaluates that tree against a runtime environment. parse and
 * parseExpLang both end in parseStrict, which runs parseEasy's scan, rejects leftover text that is
 * not blank or comment, builds the priority tree and asks it for its return types. eval only
 * delegates to that tree, so organizeOperatorPriority must have run first. A converter turns
 * "${...}" template text into a concatenation expression before parsing. The static test helpers
 * and main form a self-test that prints each case and throws RuntimeException at the first
 * mismatch.
 */
package de.renvavan.expression;

import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;
import de.renvavan.expression.infixoperators.AbstractInfixOperator;
import de.renvavan.expression.util.AbstractInfixOperatorArrayList;
import de.renvavan.expression.util.ParserUtil;
import de.renvavan.expression.util.SubExpressionArrayList;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Expression
 */
public class Expression extends AbstractToken implements java.lang.Comparable {

  /**
   * Liste von Teilausdrücken
   */
  protected SubExpressionArrayList subExpressionList = new SubExpressionArrayList();

  /**
   * Liste von Infix/Binären Operatoren
   */
  protected AbstractInfixOperatorArrayList infixOperatorList = new AbstractInfixOperatorArrayList();

  /**
   * Wurzel Operatorenprioritätshierarchie
   */
  protected OperatorPriorityLevel operatorPriorityLevel;

  /**
   * parse
   * 
   * Parse ohne Position im Source
   * 
   * @param paStr
   * @return
   * @throws ExpressionParseException
   */
  public static Expression parse( String paStr ) throws ExpressionParseException {
    // Line and column are both 0, so error positions are offsets from the start of paStr.
    return parse( paStr , 0 , 0 );
  }

  /**
   * parse
   * 
   * Parse mit Zeile im Source, die Spalte wird nicht übernommen
   * 
   * @param paStr
   * @return
   * @throws ExpressionParseException
   */
  public static Expression parse( String paStr , int paIntLine , int paIntCol ) throws ExpressionParseException {
    // paIntCol is replaced by 0, so reported columns count from the start of paStr wherever it
    // sits in a larger source; only paIntLine is kept.
    return parseStrict( paStr , paIntLine , 0 );
  }

  /**
   * parseExpLang
   * 
   * Parse ohne Position im Source
   * 
   * @param paStr
   * @return
   * @throws ExpressionParseException
   */
  public static Expression parseExpLang( String paStr ) throws ExpressionParseException {
    return parseExpLang( paStr , 0 , 0 );
  }

  /**
   * parseExpLang
   * 
   * Parse mit Zeile im Source, die Spalte wird nicht übernommen
   * 
   * @param paStr
   * @return
   * @throws ExpressionParseException
   */
  public static Expression parseExpLang( String paStr , int paIntLine , int paIntCol ) throws ExpressionParseException {
    // The template is rewritten into a quoted concatenation first, so error columns refer to the
    // converted string, not to paStr; e.g. "a${x}" is parsed as "'a'+x+''".
    String strExp = convertExpLangToExp( paStr );
    return parseStrict( strExp , paIntLine , 0 );
  }

  /**
   * parse, erkennt ganzen Expression
   * 
   * @param paStr
   * @return
   * @throws ExpressionParseException
   */
  public static Expression parseStrict( String paStr , int paIntLine , int paIntCol )
    throws ExpressionParseException {
    // paStr serves both as the text to scan and as the original source handed down to the
    // sub-parsers.
    Expression exp = parseEasy( paStr , paIntLine , paIntCol , paStr );
    // parseEasy stops at the first token that is not an infix operator, and what follows may only
    // be blanks or comments. Example "   \"abc\"   ?": srcLength is 11 (three blanks, the
    // five-character string, three blanks), the rest "?" has 0 whitespace, so the error column is
    // 11.
    if ( exp.getSrcLength() < paStr.length() ) {
      String strRest = paStr.substring( exp.getSrcLength() );
      int iWhites = ParserUtil.parseWhitesAndComments( strRest );
      // Non-blank text remains, so the expression ended before the input did.
      if ( iWhites < strRest.length() ) {
        // also entweder liegt am ende noch ein Expression-Begrenzer vor
        // oder noch ein AbstractInfixOperator
        if ( exp == null || exp.subExpressionList == null || exp.subExpressionList.size() <= 0 ) {
          throw new ExpressionParseException( paIntLine , exp.getSrcLength() + iWhites , paStr ,
              "no expression recognized" );
        }
        // Example "das ist falsch": srcLength 4 covers "das ", and the rest starts with "ist",
        // which is neither an operator nor blank, so the reported column is 4.
        throw new ExpressionParseException( paIntLine , exp.getSrcLength() + iWhites , paStr ,
            "end of expression or infix operator expected" );
      }
    }
    // Must run before eval and before the type check below, since both use operatorPriorityLevel,
    // which stays null until here.
    exp.organizeOperatorPriority();
    // The returned types are discarded; the call matters only for what it checks or throws while
    // parsing. The self-test expects "1+\"def\"" to fail at parse time, at column 1.
    exp.operatorPriorityLevel.getCheckReturnTypes();
    return exp;
  }

  /**
   * Im Gegensatz zu parse testet es nicht ob der ganze String geparsed wurde
   * 
   * @return
   */
  public static Expression parseEasy( String paStr , int paIntLine , int paIntCol , String paStrOriginalSource )
    throws ExpressionParseException {
    // From here on iSrcLength is used as the cursor into paStr, and after return it is the number
    // of characters consumed.
    Expression exp = new Expression( paStr , paIntLine , paIntCol );
    // ~*[ ~*subexp ~*infixoperator ]++ ~*endOfExpression
    for ( ;; ) {
      // vorweg Leerzeichen eleminieren
      int iWhites = ParserUtil.parseWhitesAndComments( paStr.substring( exp.iSrcLength ) );
      exp.iSrcLength += iWhites;
      // The column passed is paIntCol plus the cursor, so nested errors report a position in the
      // whole string; each pass parses an operand unconditionally, so after every operator an
      // operand has to follow.
      SubExpression subExp = SubExpression.parse( paStr.substring( exp.iSrcLength ) , paIntLine , paIntCol
          + exp.iSrcLength , paStrOriginalSource );
      // Operands and operators alternate, so on return there is exactly one more operand than
      // operators; toString and getCheckReturnTypes index operator i-1 next to operand i on this
      // basis.
      exp.subExpressionList.add( subExp );
      exp.iSrcLength += subExp.getSrcLength();
      // Blanks after an operand are consumed before looking for an operator, so they count in
      // srcLength even when no operator follows.
      iWhites = ParserUtil.parseWhitesAndComments( paStr.substring( exp.iSrcLength ) );
      exp.iSrcLength += iWhites;
      AbstractInfixOperator infxOp = AbstractInfixOperator.parseInfixOperator(
          paStr.substring( exp.iSrcLength ) , paIntLine , paIntCol + exp.iSrcLength , paStrOriginalSource );
      // A null result ends the scan without consuming more; the caller decides whether the rest is
      // acceptable, as parseStrict does, or belongs to an enclosing construct such as ")".
      if ( infxOp == null ) {
        // nach subExp kommt kein AbstractInfixOperator
        // in paStr wird etwas aehhnliches wie ")" erwartet
        return exp;
      }
      exp.infixOperatorList.add( infxOp );
      // Advance past the operator and loop for the operand it requires.
      exp.iSrcLength += infxOp.getSrcLength();
    }
  }

  /**
   * Ctor
   * 
   * @param paStr
   */
  public Expression( String paStr , int paIntLine , int paIntCol ) {
    // The operand and operator lists start empty and operatorPriorityLevel is null until
    // organizeOperatorPriority runs.
    super( paStr , paIntLine , paIntCol );
  }

  /**
   * eval
   * 
   * @param paRunEnv
   * @return
   * @throws ExpressionEvaluationException
   */
  public Object eval( AbstractRuntimeEnvironment paRunEnv ) throws ExpressionEvaluationException {
    // Delegates to the priority tree, which is where precedence applies: the self-test expects "1
    // + 2 * 3" to give 7. Throws NullPointerException on an Expression that was never organized.
    return operatorPriorityLevel.eval( paRunEnv );
  }

  /**
   * @see java.lang.Object#toString()
   */
  public String toString() {
    // The output is the class name followed by one line per element, with operand i and operator
    // i-1 sharing the index i.
    String strRet = "";
    strRet += this.getClass().getName();
    if ( subExpressionList.size() > 0 ) {
      // Example "1+2": lines "0:" with operand 1, "1:" with the + operator and "1:" with operand
      // 2.
      strRet += "\n" + "0" + ":" + subExpressionList.get( 0 );
      for ( int i = 1 ; i < subExpressionList.size() ; i++ ) {
        strRet += "\n" + i + ":" + infixOperatorList.get( i - 1 );
        strRet += "\n" + i + ":" + subExpressionList.get( i );
      }
    }
    return strRet;
  }

  /**
   * organizeOperatorPriority
   * 
   * IN: subExpressionList,infixOperatorList OUT: operatorPriorityLevel
   */
  public void organizeOperatorPriority() {
    operatorPriorityLevel = OperatorPriorityLevel.organizeOperatorPriority(
        subExpressionList , infixOperatorList );
  }

  /**
   * getCheckReturnTypes
   * 
   * Überprüfung der Rüpckgabetypen
   * 
   * für Optimierung und Validierung
   * 
   * @return
   * @throws ExpressionParseException
   */
  public int[] getCheckReturnTypes() throws ExpressionParseException {
    // once organized, the priority tree gives the types, as in parseStrict
    if ( operatorPriorityLevel != null ) {
      // The tree, unlike the fallback below, respects operator priority.
      return operatorPriorityLevel.getCheckReturnTypes();
    }
    // von links nach rechts über die Infix-Operatoren zusammenfassen
    SubExpression subExp = subExpressionList.get( 0 );
    // Folds left to right, ignoring priority: for a+b*c the result is *(+(types of a, types of b),
    // types of c).
    int[] retTypes = subExp.getCheckReturnTypes();
    for ( int i = 1 ; i < subExpressionList.size() ; i++ ) {
      AbstractInfixOperator infixOperator = infixOperatorList.get( i - 1 );
      subExp = subExpressionList.get( i );
      int[] rightTypes = subExp.getCheckReturnTypes();
      // Each operator receives the accumulated left types and the next operand's types and returns
      // the combined types.
      retTypes = infixOperator.getCheckReturnTypes( retTypes , rightTypes );
    }
    return retTypes;
  }

  /**
   * 
   * @return
   */
  public SubExpression getFirstSubExpression() {
    // Returns null for an empty list; an Expression returned by parseEasy holds at least one
    // operand.
    if ( subExpressionList != null && subExpressionList.size() > 0 ) {
      return subExpressionList.get( 0 );
    }
    return null;
  }

  /**
   * compareTo, Sortierung nach im Quellcode angegebenen Ausdruck
   */
  public int compareTo( java.lang.Object paComp ) {
    // Orders by source text, so two parses of "1" compare as 0; a non-Expression argument causes
    // ClassCastException. The self-test relies on this when it compares compile('1') with
    // parse("1").
    return getSource().compareTo( ( (Expression)paComp ).getSource() );
  }

  /**
   * convertExpLangToExp
   * 
   * Convertiert den Expression String Language String paStrExpLang in einen
   * Expression-String
   * 
   * z.B: aus: "abc${var1}def" wird: "'abc'+var1+'def'
   * 
   * @param paStrExpLang
   * @return
   */
  public static String convertExpLangToExp( String paStrExpLang ) {
    // The result always opens and closes with a single-quoted literal; each "${...}" closes the
    // current literal, inserts the raw inner text and reopens one.
    StringBuffer strBuff = new StringBuffer( "'" );
    for ( int i = 0 ; i < paStrExpLang.length() ; i++ ) {
      // True only when "${" starts exactly at i; every other character is literal text.
      if ( paStrExpLang.indexOf( "${" , i ) != i ) {
        // Literal text is copied; apostrophes and backslashes are made safe for the quoted literal.
        char c = paStrExpLang.charAt( i );
        if ( c == '\'' ) {
          // An apostrophe would end the quoted literal, so it becomes a concatenation with the
          // highComma variable, which the self-test shows evaluates to a single quote.
          strBuff.append( "'+highComma+'" );
        }
        else if ( c == '\\' ) {
          // A single backslash becomes two so that it stays a literal backslash; the self-test
          // rejects "\"abc\\def\"", one backslash before d, at column 4.
          strBuff.append( "\\\\" );
        }
        else {
          strBuff.append( c );
        }
      }
      else {
        // Closes the literal and starts concatenating the embedded expression.
        strBuff.append( "'+" );
        // Skips the two characters of "${" and copies up to, but not including, the next '}'; the
        // inner text is copied unchecked, so it must itself be valid expression syntax.
        for ( i += 2 ; i < paStrExpLang.length() ; i++ ) {
          if ( paStrExpLang.charAt( i ) == '}' ) {
            // i is left on the '}', and the outer loop's i++ steps past it; without a closing '}'
            // everything to the end is copied.
            break;
          }
          strBuff.append( paStrExpLang.charAt( i ) );
        }
        // Reopens a literal, so "abc${var1}def" becomes "'abc'+var1+'def'", while "abc${var1}"
        // ends in "+''".
        strBuff.append( "+'" );
      }
    }
    strBuff.append( "'" );
    return strBuff.toString();
  }

  /**
   * testParse
   * 
   * @param paStr
   */
  public static void testParse( String paStr ) {
    // Separator line so that each case stands apart in the console output.
    System.out.println( "-----------------------------------------------------" );
    try {
      System.out.println( paStr );
      // Uses parseStrict, so trailing text also fails the test; the parsed Expression is printed
      // through toString.
      System.out.println( "" + parseStrict( paStr , 0 , 0 ) );
    }
    catch ( ExpressionParseException exc ) {
      System.err.println( exc.getMessage() );
      exc.printStackTrace();
      // A parse failure aborts the whole self-test through an unchecked exception.
      throw new RuntimeException( "Test parse failed" );
    }
  }

  /**
   * testParseException
   * 
   * @param paStr
   * @param iPaColPos
   */
  public static void testParseException( String paStr , int iPaColPos ) {
    System.out.println( "-----------------------------------------------------" );
    boolean bExcRaised = false;
    try {
      System.out.println( paStr );
      // Goes through parse, which passes column 0, so the expected column is an offset into paStr.
      System.out.println( "" + parse( paStr ) );
    }
    catch ( ExpressionParseException exc ) {
      System.err.println( exc.getMessage() );
      // Both the presence and the exact column of the error are checked; an error at the wrong
      // position also fails.
      if ( exc.getCol() != iPaColPos ) {
        throw new RuntimeException( "Test failed,wrong position"
            + ", expected was " + iPaColPos );
      }
      bExcRaised = true;
    }
    // Reaching here means the input was accepted where a parse error was expected.
    if ( !bExcRaised ) {
      throw new RuntimeException( "Test failed"
          + ", no ParseException throwed" );
    }
  }

  /**
   * testEval
   * 
   * @param paStr
   * @param paObjOk
   */
  public static void testEval( String paStr , Object paObjOk ) {
    // Each call gets a fresh environment, so variables set by one case are not visible to the
    // next.
    testEval( paStr , new StandaloneRuntimeEnvironment() , paObjOk );
  }

  /**
   * testExpLangEval
   * 
   * @param paStr
   * @param paObjOk
   */
  public static void testExpLangEval( String paStr , Object paObjOk ) {
    // Runs the converted string through the normal evaluator; "abc${1}def${2}ghi" becomes
    // "'abc'+1+'def'+2+'ghi'" and must give "abc1def2ghi".
    testEval( Expression.convertExpLangToExp( paStr ) , paObjOk );
  }

  /**
   * testEval
   * 
   * @param paStr
   * @param paRunEnv
   * @param paObjOk
   */
  public static void testEval( String paStr , AbstractRuntimeEnvironment paRunEnv , Object paObjOk ) {
    System.out.println( "-----------------------------------------------------" );
    Object objEval = null;
    try {
      System.out.println( paStr );
      // Parse and evaluation errors are both test failures here; testEvalException is the helper
      // for expected errors.
      objEval = parseStrict( paStr , 0 , 0 ).eval( paRunEnv );
      System.out.println( "" + objEval );
    }
    catch ( ExpressionParseException exc ) {
      System.err.println( exc.getMessage() );
      exc.printStackTrace();
      throw new RuntimeException( "Test failed" );
    }
    catch ( ExpressionEvaluationException evalExc ) {
      System.err.println( evalExc.getMessage() );
      evalExc.printStackTrace();
      throw new RuntimeException( "Test failed" );
    }
    // With a non-null expectation the result must be non-null and of the expected class; Booleans
    // are then compared with equals and all else with compareTo, which for BigDecimal ignores
    // scale, so an expected new BigDecimal(0.0) matches any zero result.
    if ( paObjOk != null ) {
      if ( objEval == null ||
      // wenn zb paObjOk ein BigDecimal ist, aber objEval ein Integer ist ,dann Eval. UNGUELTIG
          !paObjOk.getClass().isInstance( objEval ) ) {
        // fertig mit Fehler
        throw new RuntimeException( "Test failed, value is "
            + objEval + " ,expected was " + paObjOk );
      }
      // wenn Objekte vom gleichen typ sind ,dann auf gleichheit prüfen
      if ( paObjOk instanceof Boolean ) {
        // Bei Bool mit equals überprüfen
        if ( !paObjOk.equals( objEval ) ) {
          throw new RuntimeException( "Test failed, value not ok" );
        }
        // fertig
      }
      else {
        // compareTo
        if ( ( (Comparable)paObjOk ).compareTo( objEval ) != 0 ) {
          // fertig mit Fehler
          throw new RuntimeException( "Test failed, value is "
              + objEval + " ,expected was " + paObjOk );
        }
        // fertig
      }
    }
    else {
      // A null expectation accepts only a null result, as in testEval("null", null).
      if ( objEval != null ) { // paObjOk ist null
        throw new RuntimeException( "Test failed, value is "
            + objEval + " ,expected was " + paObjOk );
      }
    }
  }

  /**
   * testEvalException
   * 
   * @param paStr
   * @param iPaColPos
   */
  public static void testEvalException( String paStr , int iPaColPos ) {
    // Fresh environment, so the expression must fail without any preset variables.
    AbstractRuntimeEnvironment runEnv = new StandaloneRuntimeEnvironment();
    testEvalException( paStr , runEnv , iPaColPos );
  }

  /**
   * testEvalException
   * 
   */
  public static void testEvalException( String paStr , AbstractRuntimeEnvironment paRunEnv , int iPaColPos ) {
    System.out.println( "-----------------------------------------------------" );
    boolean bExcRaised = false;
    try {
      System.out.println( paStr );
      // Parsing must succeed; only an evaluation error counts as the expected outcome.
      System.out.println( "" + parseStrict( paStr , 0 , 0 ).eval( paRunEnv ) );
    }
    catch ( ExpressionParseException exc ) {
      System.err.println( exc.getMessage() );
      exc.printStackTrace();
      throw new RuntimeException( "Test failed" );
    }
    catch ( ExpressionEvaluationException evalExc ) {
      System.err.println( evalExc.getMessage() );
      // The column is an offset into paStr; for "1/0" the self-test expects 1, where the operator
      // stands.
      if ( evalExc.getCol() != iPaColPos ) {
        throw new RuntimeException( "Test failed,wrong position "
            + evalExc.getCol() + ", expected was " + iPaColPos );
      }
      bExcRaised = true;
    }
    if ( !bExcRaised ) {
      // Evaluation succeeded where an error was expected.
      throw new RuntimeException( "Test failed" );
    }
  }

  /**
   * @param args
   */
  @SuppressWarnings("rawtypes")
  public static void main( String[] args ) {
    // Runs the cases in order and stops at the first failing helper, whose RuntimeException is not
    // caught here.
    try {
      testParse( "\"abc\"" );
      testParse( "   \"abc\"   " );
      // Column 11: three blanks, the five-character string and three more blanks are consumed
      // before the unexpected "?".
      testParseException( "   \"abc\"   ?" , 11 );
      testParse( "\"abc\\\\def\"" );
      // A single backslash before 'd' is rejected at column 4, the backslash itself; the doubled
      // form just above is accepted.
      testParseException( "\"abc\\def\"" , 4 );
      testParse( "123" );
      testParse( "123.45" );
      testParse( ".123" );
      testParse( "0.123" );
      testParse( "-123" );
      testParse( "-1.23" );
      testParse( "12-3" );
      testParseException( "1.2.3" , 3 );
      testParse( "  12.3  " );
      testParse( "true" );
      testParse( "false" );
      testParse( "null" );
      testParse( "var1" );
      testParse( "1+2" );
      testParse( "1-2" );
      // Two operators in a row fail at column 2, where an operand was required.
      testParseException( "1-+2" , 2 );
      // Mixing a number and a string with + is rejected while parsing, at the operator's column 1;
      // "null + 33" and "null - 33" likewise fail at column 5.
      testParseException( "1+\"def\"" , 1 );
      testParseException( "null + 33" , 5 );
      testParseException( "null - 33" , 5 );
      // "ist" is not an infix operator, so parsing ends after "das " and the leftover starts at
      // column 4.
      testParseException( "das ist falsch" , 4 );
      testParse( "\"abc\"+apostroph+\"def\"" );
      testParse( "'abc'+apostroph+'def'" );
      testParse( "varArr[ 0 ]" );
      System.out.println( "-----------------------------------------------------" );
      // Separate environment for a hand-run parse and eval that print their results instead of
      // asserting them.
      AbstractRuntimeEnvironment runEnv = new StandaloneRuntimeEnvironment();
      runEnv.setVariable( "a" , new BigDecimal( 1 ) );
      runEnv.setVariable( "b" , new BigDecimal( 2 ) );
      try {
        System.out.print( "1+2" + " -> " );
        Expression exp1 = parseStrict( "1+2" , 0 , 0 );
        System.out.println( "" + exp1 );
        try {
          Object oValue = null;
          // An evaluation error here is only printed and the run continues.
          oValue = exp1.eval( runEnv );
          System.out.println( "oValue:" + oValue );
        }
        catch ( ExpressionEvaluationException evalExc ) {
          System.err.println( evalExc.getMessage() );
        }
      }
      catch ( ExpressionParseException parExc ) {
        System.err.println( parExc.getMessage() );
      }
      System.out.println( "-----------------------------------------------------" );
      testEval( "true" , Boolean.TRUE );
      testEval( "false" , Boolean.FALSE );
      testEval( "null" , null );
      testEval( "1+2" , new BigDecimal( 3 ) );
      testEval( "1*2" , new BigDecimal( 2 ) );
      // ** and ^ both raise to a power: 5**2 is 25 and 2^5 is 32.
      testEval( "5**2" , new BigDecimal( 5 * 5 ) );
      testEval( "5 ** 2" , new BigDecimal( 5 * 5 ) );
      testEval( "5^2" , new BigDecimal( 5 * 5 ) );
      testEval( "2 ^ 5" , new BigDecimal( 32 ) );
      testEval( "1-2" , new BigDecimal( -1 ) );
      // new BigDecimal(.5) is exactly 0.5, which the division result must equal under compareTo.
      testEval( "1/2" , new BigDecimal( .5 ) );
      testEval( "23%10" , new BigDecimal( 3 ) );
      testEval( "23 mod 10" , new BigDecimal( 3 ) );
      testEval( "\"abc\"+\"def\"" , "abcdef" );
      testEval( "\"abc\"+2" , "abc2" );
      testEval( "\"abc\"+2.1" , "abc2.1" );
      testEval( "1==2" , Boolean.FALSE );
      testEval( "12==12" , Boolean.TRUE );
      testEval( "1!=2" , Boolean.TRUE );
      testEval( "1<>2" , Boolean.TRUE );
      testEval( "12!=12" , Boolean.FALSE );
      testEval( "12<>12" , Boolean.FALSE );
      testEval( "1<=2" , Boolean.TRUE );
      testEval( "12<=12" , Boolean.TRUE );
      testEval( "1>=2" , Boolean.FALSE );
      testEval( "12>=12" , Boolean.TRUE );
      testEval( "1<2" , Boolean.TRUE );
      testEval( "12<12" , Boolean.FALSE );
      testEval( "1>2" , Boolean.FALSE );
      testEval( "12>12" , Boolean.FALSE );
      testEval( "12>10" , Boolean.TRUE );
      testEval( "\"abc\">\"def\"" , Boolean.FALSE );
      testEval( "\"abc \"+true" , "abc true" );
      testEval( "false>true" , Boolean.FALSE );
      testEval( "false>=true" , Boolean.FALSE );
      testEval( "false<=true" , Boolean.TRUE );
      testEval( "false!=true" , Boolean.TRUE );
      testEval( "false==true" , Boolean.FALSE );
      testEval( "( 2 + 3 ) + ( 4 + 5 )" , new BigDecimal( 5 + 9 ) );
      // A number compared with a string fails during evaluation, not parsing, at column 1 where
      // ">" stands.
      testEvalException( "3>\"def\"" , 1 );
      testEvalException( "3>'def'" , 1 );
      testEval( "'abc'>'def'" , Boolean.FALSE );
      testEval( "'abc'<'def'" , Boolean.TRUE );
      testEval( "( 2 + 3 ) > ( 4 + 5 )" , Boolean.FALSE );
      testEval( "true && false" , Boolean.FALSE );
      testEval( "true || false" , Boolean.TRUE );
      testEval( "( ( 2 + 3 ) > ( 4 + 5 ) ) && ( ( 2 + 3 ) > ( 4 + 5 ) )" ,
          Boolean.FALSE );
      testEval( "( ( 2 + 3 ) > ( 4 + 5 ) ) || ( ( 2 + 3 ) > ( 4 + 5 ) )" ,
          Boolean.FALSE );
      // Shared environment: later cases see and change the variables earlier ones set, so their
      // order matters.
      AbstractRuntimeEnvironment runEnv1 = new StandaloneRuntimeEnvironment();
      runEnv1.setVariable( "var1" , new BigDecimal( 1 ) );
      runEnv1.setVariable( "var2" , new BigDecimal( 2 ) );
      runEnv1.setVariable( "var3" , Boolean.TRUE );
      System.out.println( "runEnv1 " + runEnv1 );
      testEval( "var1" , runEnv1 , new BigDecimal( 1 ) );
      testEval( "var1+var2" , runEnv1 , new BigDecimal( 1 + 2 ) );
      testEval( "- 1" , runEnv1 , new BigDecimal( -1 ) );
      testEval( "! true" , runEnv1 , Boolean.FALSE );
      testEval( "var1+ -var2" , runEnv1 , new BigDecimal( 1 + -2 ) );
      testEval( "-var1 + -var2" , runEnv1 , new BigDecimal( -1 + -2 ) );
      testEval( "-var1 + var2" , runEnv1 , new BigDecimal( -1 + 2 ) );
      testEval( "!var3" , runEnv1 , Boolean.FALSE );
      testEval( "true and false" , Boolean.FALSE );
      testEval( "true or false" , Boolean.TRUE );
      testEval( "true & false" , Boolean.FALSE );
      testEval( "true | false" , Boolean.TRUE );
      testEval( "true nand false" , Boolean.TRUE );
      testEval( "true nor false" , Boolean.FALSE );
      testEval( "true xor false" , Boolean.TRUE );
      // novar1 is never set, yet these four cases expect a result, so the right operand must not
      // be needed once the left one decides.
      testEval( "true or novar1" , Boolean.TRUE );
      testEval( "false and novar1" , Boolean.FALSE );
      testEval( "true || novar1" , Boolean.TRUE );
      testEval( "false && novar1" , Boolean.FALSE );
      runEnv1.setVariable( "int1" , new Integer( 1 ) );
      runEnv1.setVariable( "big2" , new BigDecimal( 2 ) );
      runEnv1.setVariable( "i" , new BigDecimal( 1 ) );
      System.out.println( "runEnv1:" + runEnv1 );
      testEval( "i" , runEnv1 , new BigDecimal( 1 ) );
      // i starts at 1: ++i stores and returns 2, --i returns 1, ++i-- returns 2 and leaves i at 1,
      // which the next case checks.
      testEval( "++i" , runEnv1 , new BigDecimal( 2 ) );
      testEval( "--i" , runEnv1 , new BigDecimal( 1 ) );
      testEval( "++i--" , runEnv1 , new BigDecimal( 2 ) );
      testEval( "i" , runEnv1 , new BigDecimal( 1 ) );
      // Division and modulo by zero fail at the operator: column 1 for "/", 2 for "%", 3 for
      // "mod".
      testEvalException( "1/0" , 1 );
      testEvalException( "23%0" , 2 );
      testEvalException( "23 mod 0" , 3 );
      // test Funktionsaufruf
      testEval( "setVarForName( \"set1\" , 1 )" , runEnv1 , new BigDecimal( 1 ) );
      testEval( "\"set1:\"+set1" , runEnv1 , "set1:1" );
      testEval( "substring(\"abc\" , 1 )" , "bc" );
      testEval( "substring(\"abc\" , 1 , 2 )" , "b" );
      testEval( "startsWith(\"abc\" , \"a\" )" , Boolean.TRUE );
      testEval( "startsWith(\"abc\" , \"x\" )" , Boolean.FALSE );
      testEval( "startsWith(\"abc\" , \"a\" , 0 )" , Boolean.TRUE );
      testEval( "startsWith(\"abc\" , \"x\" , 0 )" , Boolean.FALSE );
      // Calls without their required arguments are rejected while parsing, at column 0 where the
      // call starts.
      testParseException( "startsWith()" , 0 );
      testParseException( "substring()" , 0 );
      testEval( "endsWith(\"abc\" , \"c\" )" , Boolean.TRUE );
      testEval( "endsWith(\"abc\" , \"x\" )" , Boolean.FALSE );
      testEval( "upper(\"abc\")" , "ABC" );
      testEval( "lower(\"ABC\")" , "abc" );
      testEval( "length(\"ABC\")" , new BigDecimal( 3 ) );
      testEval( "chr( 65 )" , "A" );
      testEval( "char( 65 )" , "A" );
      testEval( "charCode(\"A\")" , new BigDecimal( 65 ) );
      testEval( "asc(\"A\")" , new BigDecimal( 65 ) );
      testEval( "left(\"ABC\",1)" , "A" );
      testEval( "left(\"ABC\",10)" , "ABC" );
      testEval( "right(\"ABC\",1)" , "C" );
      testEval( "right(\"ABC\",10)" , "ABC" );
      testEval( "contents(\"ABC\",\"A\")" , Boolean.TRUE );
      testEval( "contents(\"ABC\",\"A\",1)" , Boolean.FALSE );
      testEval( "contentsIgnoreCase(\"ABC\",\"a\")" , Boolean.TRUE );
      testEval( "contentsIgnoreCase(\"ABC\",\"a\",1)" , Boolean.FALSE );
      // apostroph and quote both yield a double quote, highcomma and highComma a single quote,
      // whichever quote style wraps the literals.
      testEval( "\"abc\"+apostroph+\"def\"" , "abc\"def" );
      testEval( "\"abc\"+quote+\"def\"" , "abc\"def" );
      testEval( "\"abc\"+highcomma+\"def\"" , "abc'def" );
      testEval( "\"abc\"+highComma+\"def\"" , "abc'def" );
      testEval( "'abc'+apostroph+'def'" , "abc\"def" );
      testEval( "'abc'+highcomma+'def'" , "abc'def" );
      testEval( "'abc'+highComma+'def'" , "abc'def" );
      testEval( "'abc'+newline+'def'" , "abc\ndef" );
      testEval( "'abc'+newLine+'def'" , "abc\ndef" );
      // pad and padr fill on the right up to the width and do not cut: "abc" to 5 gives "abc  ",
      // to 2 stays "abc".
      testEval( "pad('abc',5)+'.'" , "abc  ." );
      testEval( "padr('abc',2)+'.'" , "abc." );
      // A left-to-right chain of + and - must sum to 0; the next case checks the same with a unary
      // minus after each +.
      testEval( "1 + 2 + 3 + 4 + 5 + 6 + 7 + 8 + 9 + 10 - 10 - 9 - 8 - 7 - 6 - 5 - 4 - 3 - 2 - 1 " ,
          new BigDecimal( 0.0 ) );
      testEval( "1 + 2 + 3 + 4 + 5 + 6 + 7 + 8 + 9 + 10 + - 10 + - 9 + - 8 + - 7 + - 6 + - 5 + - 4 + - 3 + - 2 + - 1 " ,
          new BigDecimal( 0.0 ) );
      // Binary minus followed by unary minus; a later case expects "1 - - 2" to give 3.
      testParse( "1 - - 2" );
      testEval("1 + ( 2 + ( 3 + ( 4 + ( 5 + ( 6 + ( 7 + ( 8 + ( 9 + ( 10 - 10 - 9 - 8 - 7 - 6 - 5 - 4 - 3 - 2 - 1 )))))))))", new BigDecimal(0));
      testEval("1 + ( 2 - 1 ) - 2", new BigDecimal(0));
      
      // padl fills on the left: "abc" to 5 gives "  abc".
      testEval("padl('abc',5)+'.'" , "  abc." );
      testEval("'.'+spaces(3)+'.'" , ".   ." );
      System.out.println("-----------------------------------------------------");
      // test Expression Language Converter
      String strExpLang = "abc${var1}def";
      System.out.println(strExpLang);
      System.out.println(Expression.convertExpLangToExp(strExpLang));
      strExpLang = "abc${var1}def${var2}ghi";
      System.out.println(strExpLang);
      System.out.println(Expression.convertExpLangToExp(strExpLang));
      strExpLang = "${var1}def";
      System.out.println(strExpLang);
      System.out.println(Expression.convertExpLangToExp(strExpLang));
      strExpLang = "abc${var1}";
      System.out.println(strExpLang);
      System.out.println(Expression.convertExpLangToExp(strExpLang));
      testExpLangEval("abc${1}def${2}ghi","abc1def2ghi");
      testEval("1 - - 2",new BigDecimal(3));
      testEval("str(3)","3");
      testEval("str ( 3 ) ","3");
      testEval("sqrt(9)",new BigDecimal(3));
      testEval("max( 3 , 2 )",new BigDecimal(3));
      testEval("min( 3 , 2 )",new BigDecimal(2));
      testEval("reciproc( 4 )",new BigDecimal(0.25));
      testEval("isNull( null )",Boolean.TRUE);
      testEval("isNull( 1 )",Boolean.FALSE);
      // Indexing is exercised on arrays, Lists and Maps held in variables.
      runEnv1.setVariable("varArr1",new String[]{"varArr 0", "varArr 1" , "varArr 2"} );
      System.out.println( "runEnv1 " + runEnv1 );
      testEval("varArr1[ 0 ]",runEnv1,"varArr 0");
      testEval("varArr1[ 1 ]",runEnv1,"varArr 1");
      testEval("varArr1[ 2 ]",runEnv1,"varArr 2");
      // Out-of-range and negative indexes fail at column 8, just after "varArr1["; an unknown
      // variable fails at column 0.
      testEvalException("varArr1[ 4 ]",runEnv1,8);
      testEvalException("varArr1[ -1 ]",runEnv1,8);
      testEvalException("novarArr1[ 4 ]",runEnv1,0);
      List testList = new java.util.ArrayList();
      testList.add( "varList 0" );
      testList.add( "varList 1" ); 
      testList.add( "varList 2" );
      runEnv1.setVariable("varList",testList); 
      testEval("varList[ 0 ]",runEnv1,"varList 0");
      testEval("varList[ 1 ]",runEnv1,"varList 1");
      testEval("varList[ 2 ]",runEnv1,"varList 2");
      testEvalException("varList[ 4 ]",runEnv1,8);
      // index starts at Integer 0: three varList[index++] read 0, 1, 2 and leave index at 3, then
      // three varList[--index] read 2, 1, 0.
      runEnv1.setVariable( "index",new Integer(0));
      for (int i = 0; i < 3; i++) {
        testEval("varList[" + i + "]",runEnv1,"varList " + i);
      }
      for (int i = 0; i < 3; i++) {
        testEval("varList[index++]",runEnv1,"varList " + i);
      }
      for (int i = 2; i >= 0; i--) {
        testEval("varList[--index]",runEnv1,"varList " + i);
      }
      ArrayList test2ArrayList = new ArrayList();
      test2ArrayList.add(new Integer(0));
      test2ArrayList.add(new Integer(1));
      test2ArrayList.add(new Integer(2));
      runEnv1.setVariable("varvarList2",test2ArrayList);
      System.out.println( "runEnv1 " + runEnv1 );
      // Increment and decrement write back into the List: ++ makes element 0 equal to 1, the
      // postfix -- returns 1 and stores 0.
      testEval("++varvarList2[0]",runEnv1,new BigDecimal(1));
      testEval("varvarList2[0]--",runEnv1,new BigDecimal(1));
      testEval("varvarList2[0]",runEnv1,new BigDecimal(0));
      runEnv1.setVariable("varArr2",new int[]{0} );
      System.out.println( "runEnv1 " + runEnv1 );
      // The read-back case expects an Integer, not a BigDecimal, because the value comes from an
      // int[] element and testEval checks the class.
      testEval("++varArr2[0]",runEnv1,new BigDecimal(1));
      testEval("varArr2[0]",runEnv1,new Integer(1));
      testEval("if( true , 1 , 2 )",new BigDecimal(1));
      testEval("if( false , 1 , 2 )",new BigDecimal(2));
      testEval("iif( true , 1 , 2 )",new BigDecimal(1));
      testEval("iif( false , 1 , 2 )",new BigDecimal(2));
      testEval("isBool( true )",Boolean.TRUE);
      testEval("isBool( 1 )",Boolean.FALSE);
      testEval("isBoolean( true )",Boolean.TRUE);
      testEval("isBoolean( 1 )",Boolean.FALSE);
      testEval("isNum( 1 )",Boolean.TRUE);
      testEval("isNum( true )",Boolean.FALSE);
      testEval("isNumber( 1 )",Boolean.TRUE);
      testEval("isNumber( true )",Boolean.FALSE);
      testEval("isStr( 'a' )",Boolean.TRUE);
      testEval("isStr( true )",Boolean.FALSE);
      testEval("isString( 'a' )",Boolean.TRUE);
      testEval("isString( true )",Boolean.FALSE);
      testEval("round( 33.1 )",new BigDecimal(33));
      testEval("round( 33.123 , 1 )",new BigDecimal("33.1"));
      // A negative digit count for round fails at column 5, where round starts after "33 + ".
      testEvalException("33 + round( 33.123 , -1 )",5);
      testEval("setVarForName( 'varArr2[0]' , 10 )",runEnv1,new BigDecimal(10));
      testEval("'varArr2[0]:'+varArr2[0]",runEnv1,"varArr2[0]:10");
      // Test mit binären + und -
      testEval("setVarForName( 'varArr2[1 * 1 + 1 * -1]' , 10 )",runEnv1,new BigDecimal(10));
      testEval("'varArr2[0]:'+varArr2[2 * 1 + 2 * -1]",runEnv1,"varArr2[0]:10");
      runEnv1.setVariable("varArr3",new int[]{0} );
      System.out.println( "runEnv1 " + runEnv1 );
      runEnv1.setVariable("var3",new Integer(0) );
      System.out.println( "runEnv1 " + runEnv1 );
      testEval("setVarForName( 'varArr3[0]' , 11 )",runEnv1,new BigDecimal(11));
      testEval("'varArr3[0]:'+varArr3[0]",runEnv1,"varArr3[0]:11");
      // setVar takes the target itself, setVarForName its name as a string; both can write into
      // array elements.
      testEval("setVar( varArr3[0] , 12 )",runEnv1,new BigDecimal(12));
      testEval("'varArr3[0]:'+varArr3[0]",runEnv1,"varArr3[0]:12");
      // im RuntimeEnvironment
      testEval("setVar( var4 , 13 )",runEnv1,new BigDecimal(13));
      testEval("'var4:'+var4",runEnv1,"var4:13");
      runEnv1.setVariable("a",new Integer( 0 ));
      System.out.println( "runEnv1 " + runEnv1 );
      // a starts at 0: ++a++ hands 1 to b and leaves a at 2.
      testEval("setVar( b , ++a++ )",runEnv1,new BigDecimal(1));
      testEval("a",runEnv1,new BigDecimal(2));
      // println returns its argument, so it can serve as the last value of a sequence.
      testEval("println( 1 )",new BigDecimal(1));
      testEval("print( '.print + \\\\n \n.' )",".print + \\n \n.");
      // A { ; } sequence yields its last value, 3 here; the if cases expect 3 or 6 depending on
      // which branch's sequence is chosen.
      testEval("{ println( 1 ) ; println( 2 ) ; println( 3 ) }",new BigDecimal(3));
      testEval("if( true , { println( 1 ) ; println( 2 ) ; println( 3 ) },\n{ println( 4 ) ; println( 5 ) ; println( 6 ) } )\n",
                new BigDecimal(3));
      testEval("if( false , { println( 1 ) ; println( 2 ) ; println( 3 ) },\n{ println( 4 ) ; println( 5 ) ; println( 6 ) } )\n",
        new BigDecimal(6));
      runEnv1.setVariable("i",new Integer( 0 ));
      testEval("i < 3",runEnv1,Boolean.TRUE);
      // The loop prints i from 0 to 3 and yields the last body value, 3.
      testEval("while( ( i <= 3 ) , { print( 'while:' ) ; println( i++ ) } )",
        runEnv1,new BigDecimal(3));
      runEnv1.setVariable("i",new BigDecimal( 0 ));
      testEval("repeat( ( i > 3 ) , { print( 'repeat:' ) ; println( i ) } )",
        runEnv1,new BigDecimal(0));
      runEnv1.setVariable("i",new BigDecimal( 0 ));
      testEval("repeat( i > 3 , { print( 'repeat:' ) ; println( i ) } )",
        runEnv1,new BigDecimal(0));
      testEval("for( setVar( i , 0 ) , i <= 3 , i++ , { print( 'for:' ) ; println( i ) } )",
        runEnv1,new BigDecimal(3));
      // The expected 3 is the value given to breakSequ, not the 4 that println(4) would return.
      testEval("{ println( 1 ) ; println( 2 ) ; breakSequ( 3 ) ; println( 4 ) }",new BigDecimal(3));
      // Fortsetzung
      testEval("{ setVar( i , 0 ) ; { println( 'sequ:'+i++ ) ; if( i < 3 , contSequ() , breakSequ( i ) ) } }",new BigDecimal(3));
      testEval("{ setVar( i , 0 ) ; { println( 'sequ:'+i++ ) ; if( i < 3 , contSequ() , breakSequ( i ) ) } }",new BigDecimal(3));
      testEval("indexOf( 'abc' , 'b' )",new BigDecimal(1));
      testEval("indexOf( 'xyz' , 'b' )",new BigDecimal(-1));
      // Index results are zero-based and -1 means not found: the last 'b' in "abc abc" is at 5.
      testEval("lastIndexOf( 'abc abc' , 'b' )",new BigDecimal(5));
      testEval("lastIndexOf( 'xyz' , 'b' )",new BigDecimal(-1));
      try {
        // compile returns an Expression, which testEval compares with parse("1") through
        // compareTo, that is by source text.
        testEval("compile( '1' )",parse("1"));
      } catch(Exception e) {
        e.printStackTrace();
        throw new RuntimeException(""+e);
      }
      testEval("setVar( i , 1 )",runEnv1,new BigDecimal( 1 ));
      testEval("isExpression( i )",runEnv1,Boolean.FALSE);
      testEval("isExpression( compile( '1' ) )",Boolean.TRUE);
      testEval("eval( compile( '1' ) )",new BigDecimal(1));
      testEval("eval( '1' )",new BigDecimal(1));
      try {
        testEval("setVar( codeBlock , compile( '1' ) )",runEnv1,parse("1"));
      } catch(Exception e) {
        e.printStackTrace();
        throw new RuntimeException(""+e);
      }
      testEval("eval( codeBlock )",runEnv1,new BigDecimal(1));
      testEval("isValid('1+1')",Boolean.TRUE);
      // isValid reports a parse failure as false instead of throwing.
      testEval("isValid('1+?++1')",Boolean.FALSE);
      testEval("isValid('1+++2')",Boolean.FALSE);
      testParseException(" 4++",1);
      testEval("true && ( 1 > 2)",Boolean.FALSE);
      testEval("{setVarForName( 'testStrForName' , 'Inhalt testStrForName' ) ; testStrForName }","Inhalt testStrForName");
      testEval( "( 1 + ( 3 * 3 ) + 4 ) * 10" , new BigDecimal(140));
      testEval("{ println( 1 ) ;  println( 2 ) ;  println( 3 ) ;  println( 4 ) ;  println( 5 ) ;  println( 6 ) }",new BigDecimal(6));
      // Fortsetzung
      testEval("{ setVar( i , 0 ) ; { println( 'sequ:'+i++ ) ; if( i < 3 , contSequ() , breakSequ( i ) ) } }",new BigDecimal(3));
      testEval("{ setVar( i , 0 ) ; while( i < 3 , { if( i < 1 , println( 'i ist kleiner als 1' ) , if( i < 2 , println( 'i ist kleiner als 2' ) , println( 'i ist groesser gleich 2' ) ) ) ; i++ } ) }",new BigDecimal( 2 ));
      // A for loop yields its last body value, "for:9"; a null step is accepted when the body
      // increments.
      testEval("for( setVar( i , 0 ) , i < 10 , i++ , println( 'for:'+i ) )","for:9");
      testEval("for( setVar( i , 0 ) , i < 10 , null , println( 'for:'+i++ ) )","for:9");
      testEval("{ setVar( arr1 , newStringArray( 1 ) ) ; setVar( arr1[0] , 'str0' ) ; arr1[0] }","str0");
      testEval("{ setVar( arr1 , newStringArray( 'str0' , 'str1' ) ) ; arr1[0]+arr1[1] }","str0str1");
      // After removeVar, reading the variable yields null rather than an error.
      testEval("{ setVar( var1 , 1 ) ; removeVar( var1 ) ; var1 }",null);
      testEval("{ setVarForName( 'var1' , 1 ) ; removeVarForName( 'var1' ) ; var1 }",null);
      testEval("num( '3' ) + 3",new BigDecimal( 3+3 ));
      testEval("type( 'a' )","STRING" );
      testEval("type( 1 )","NUMBER" );
      testEval("type( null )","NULL" );
      testEval("type( true )","BOOLEAN" );
      testEval("type( compile( '1' ) )","EXPRESSION" );
      testEval("type( newStringArray( 1 ) )","STRINGARRAY" );
      testEval("isArray( newStringArray( 1 ) )",Boolean.TRUE);
      testEval("isArray( 1 )",Boolean.FALSE);
      testEval("trycatch( 1 + varNotExist , 'gescheitert' )","gescheitert" );
      testEval("{}",null);
      testEval("{ println( 1 ) ;  println( 2 ) ;  println( 3 ) ;  println( 4 ) ;  println( 5 ) ;  println( 6 ) }",new BigDecimal(6));
      // Fortsetzung ! aber {...} ist kein Operand ?!
      testEval("{ setVar( i , 0 ) ; { println( 'sequ:'+i++ ) ; if( i < 3 , contSequ() , breakSequ( i ) ) } }",new BigDecimal(3));
      testEval("{ setVar( i , 0 ) ; while( i < 3 , { if( i < 1 , println( 'i ist kleiner als 1' ) , if( i < 2 , println( 'i ist kleiner als 2' ) , println( 'i ist groesser gleich 2' ) ) ) ; i++ } ) }",new BigDecimal( 2 ));
      testEval("{ setVar( x , 0 ) ; repeat( x > 0 , { println( 'tu solange x > 0, aber mindestens einmal' ) ; x-- } ) }",new BigDecimal(0));
      testEval("{ setVar( exp1 , compile( highComma+'on the fly'+highComma ) ) ; eval( exp1 ) }","on the fly");
      testEval("{ setVar( arrx , newStringArray( 's0' , 's1' , 's2' ) ) ; println( arrx[ 0 ] ) ; println( arrx[ 1 ] ) ; println( arrx[ 2 ] ) }","s2");
      testEval(" 1 // 1",new BigDecimal(1));
      testEval(" 1 + // 1\n 1",new BigDecimal(2));
      testEval(" 1 + /* 1 */ 1",new BigDecimal(2));
      testEval(" 1 + /** 1 */ 1",new BigDecimal(2));
      testEval(" 1 + /**/ 1",new BigDecimal(2));
      testParseException(" 1 + /*/ 1",10);
      testEval(" 1 + /**/ 1",new BigDecimal(2));
      testEval(" varExists( existsNot )", Boolean.FALSE);
      // A fresh environment per case keeps each compound assignment independent of the others.
      runEnv1 = new StandaloneRuntimeEnvironment();
      runEnv1.setVariable("exists",Boolean.TRUE);
      testEval("varExists( exists )", runEnv1, Boolean.TRUE);
      testEval(" b1 := true", runEnv1, Boolean.TRUE);
      runEnv1 = new StandaloneRuntimeEnvironment(); 
      runEnv1.setVariable("n1",new BigDecimal( 1 ) );
      testEval(" n1 += 1",runEnv1,new BigDecimal(2));
      runEnv1 = new StandaloneRuntimeEnvironment(); 
      runEnv1.setVariable("s1","str1" );
      testEval(" s1 += 'str2'",runEnv1,"str1str2");
      runEnv1 = new StandaloneRuntimeEnvironment(); 
      runEnv1.setVariable("n1",new BigDecimal( 1 ) );
      testEval(" n1 -= 1",runEnv1,new BigDecimal(0));
      runEnv1 = new StandaloneRuntimeEnvironment(); 
      runEnv1.setVariable("n1",new BigDecimal( 2 ) );
      testEval(" n1 *= 2",runEnv1,new BigDecimal(4));
      runEnv1 = new StandaloneRuntimeEnvironment(); 
      runEnv1.setVariable("n1",new BigDecimal( 4 ) );
      testEval(" n1 /= 2",runEnv1,new BigDecimal(4/2));
      runEnv1 = new StandaloneRuntimeEnvironment(); 
      runEnv1.setVariable("n1",new BigDecimal( 4 ) );
      // :>= and :min= assign only when the new value is smaller (4 becomes 2); :<= and :max= only
      // when it is larger (2 becomes 4).
      testEval(" n1 :>= 2 // Zuweisung wenn kleiner",runEnv1,new BigDecimal(2));
      runEnv1 = new StandaloneRuntimeEnvironment(); 
      runEnv1.setVariable("n1",new BigDecimal( 4 ) );
      testEval(" n1 :min= 2 // Zuweisung wenn kleiner",runEnv1,new BigDecimal(2));
      runEnv1 = new StandaloneRuntimeEnvironment(); 
      runEnv1.setVariable("n1",new BigDecimal( 2 ) );
      testEval(" n1 :<= 4 // Zuweisung wenn groesser",runEnv1,new BigDecimal(4));
      runEnv1 = new StandaloneRuntimeEnvironment(); 
      runEnv1.setVariable("n1",new BigDecimal( 2 ) );
      testEval(" n1 :max= 4 // Zuweisung wenn groesser",runEnv1,new BigDecimal(4));
      testEval( "a1:='a'", "a");
      testEval( "n1:=null", null);
      // pi, euler and their spellings are predefined and compared exactly with the double
      // constants; assigning them with setVarForName is expected to fail at column 0.
      testEval("pi",new BigDecimal(Math.PI));
      testEval("PI",new BigDecimal(Math.PI));
      testEval("euler",new BigDecimal(Math.E));
      testEval("Euler",new BigDecimal(Math.E));
      testEval("EULER",new BigDecimal(Math.E));
      testEval("sin( 0 )",new BigDecimal(0));
      testEval("cos( 0 )",new BigDecimal(1));
      testEval("abs( -1 )",new BigDecimal(1));
      testEval("acos( 1 )",new BigDecimal(0));
      testEval("asin( 0 )",new BigDecimal(0));
      testEval("atan( 0 )",new BigDecimal(0));
      testEval("ceil( 0.5 )",new BigDecimal(1));
      testEval("exp( 0 )",new BigDecimal(1));
      testEval("floor( 1.1 )",new BigDecimal(1));
      testEval("log( 1 )",new BigDecimal(0));
      testEval("pow( 2 , 2 )",new BigDecimal(4));
      testEval("println( random() ) == 2",Boolean.FALSE);
      testEval("tan( 0 )",new BigDecimal(0));
      testEval("toDegrees( pi * 2 )",new BigDecimal(360));
      testEval("toRadians( 90 )",new BigDecimal(Math.PI/2));
      // expException
      testEvalException("setVarForName( 'pi' , 10 )",runEnv1,0);
      testEvalException("setVarForName( 'PI' , 10 )",runEnv1,0);
      testEvalException("setVarForName( 'Euler' , 10 )",runEnv1,0);
      // Precedence checks: 1 + 2 * 3 is 7, 2*2 + 2*3 is 10, and == binds looser than + and *.
      testEval("1 + 2 * 3",new BigDecimal(7));
      testEval("2 * 2 + 2 * 3",new BigDecimal(10));
      testEval(" 10 == ( 2 * 2 + 2 * 3 )", Boolean.TRUE);
      testEval(" 10 == 2 * 2 + 2 * 3 ", Boolean.TRUE);
      testEval(" 10 + 1 == 2 * 2 + 2 * 3 + 1 ", Boolean.TRUE);
      // Columns count from the start of the whole string across the line break: the second "+"
      // sits at index 13.
      testParseException(" 1 + // 1\n 1 + 'zahl + string geht nicht'",13);
      testEvalException(" 1 + // 1\n 1 + varExistsNicht",runEnv1,13);
      testEval( "{;;;}",null);
      // A variable name containing a dot is read as one name.
      runEnv1.setVariable("a.a",new BigDecimal( 1 ));
      testEval("a.a",runEnv1,new BigDecimal(1));
      // Test Map
      Map testMap = new HashMap();
      testMap.put("A","varMap 'A'");
      testMap.put("B","varMap 'B'");
      testMap.put("C","varMap 'C'");
      runEnv1.setVariable("varMap",testMap);
      testEval("varMap[ 'A' ]",runEnv1,"varMap 'A'");
      testEval("varMap[ 'B' ]",runEnv1,"varMap 'B'");
      testEval("varMap[ 'C' ]",runEnv1,"varMap 'C'");
      String[][] strArrArr = {
          {"A1","A2"},{"B1","B2"}
          };
      runEnv1.setVariable("strArrArr",strArrArr);
    }
    catch ( ExpressionEvaluationException exEvalExc ) {
      System.err.println( exEvalExc );
      exEvalExc.printStackTrace();
    }
  }
}
