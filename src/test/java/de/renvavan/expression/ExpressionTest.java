/*
 * Tests the expression language through Expression.parseStrict and evaluation in a
 * StandaloneRuntimeEnvironment. It covers operator priority, type and parameter errors caught
 * while parsing, breakSequ, assignment operators, literals and templates. Errors are compared only
 * by their column, which counts from 0: in "1 < 2 + 'a'" the plus sign is col 6.
 */
package de.renvavan.expression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;

import org.junit.Test;

public class ExpressionTest {

    private static Object eval(String paStr) throws Exception {
        return Expression.parseStrict(paStr, 0, 0).eval(new StandaloneRuntimeEnvironment());
    }

    private static void num(String paStr, int iExpected) throws Exception {
        // compareTo is used rather than equals, so a result such as 3.0 matches 3 whatever its
        // scale.
        assertEquals(paStr, 0, new BigDecimal(iExpected).compareTo((BigDecimal) eval(paStr)));
    }

    private static void parseErr(String paStr, int iCol) {
        try {
            Expression.parseStrict(paStr, 0, 0);
            fail("no parse error: " + paStr);
        } catch (ExpressionParseException exc) {
            assertEquals(paStr, iCol, exc.getCol());
        }
    }

    private static void evalErr(String paStr, int iCol) throws Exception {
        try {
            eval(paStr);
            fail("no eval error: " + paStr);
        } catch (ExpressionEvaluationException exc) {
            assertEquals(paStr, iCol, exc.getCol());
        }
    }

    @Test
    public void selfTestRunsToTheEnd() {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf));
        try {
            Expression.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // An exception from main escapes after the finally and fails the test. The tail of the
        // output shows the self test printed through to its last line.
        assertTrue(buf.toString().trim().endsWith("varMap 'C'"));
    }

    @Test
    public void operatorPriorityAndParseTimeTypes() throws Exception {
        assertEquals(Boolean.TRUE, eval("2 * 3 == 1 + 5"));
        assertEquals(Boolean.TRUE, eval("1 < 2 && 2 * 3 == 6 || false"));
        // The result 3 comes only from left-to-right subtraction: (10 - 6) - 1.
        num("10 - 2 * 3 - 1", 3);
        // The result is 18, not 36, so ** binds tighter than *.
        num("2 * 3 ** 2", 18);
        // Empty parentheses evaluate to null.
        assertEquals(Boolean.TRUE, eval("isNull( ( ) )"));
        assertEquals(Boolean.FALSE, eval("( 1 == 1 + 1 )"));
        // Comparing a number with a number-plus-string is rejected while parsing, at the plus sign
        // (col 6).
        parseErr("1 < 2 + 'a'", 6);
    }

    @Test
    public void functionParameterChecks() throws Exception {
        parseErr("1 + substring( 'abc' , 'x' )", 4);
        parseErr("substring( 'abc' , 1 + 'a' )", 21);
        parseErr("if( 1 , 2 , 3 )", 0);
        parseErr("max( 1 , 2 x )", 11);
    }

    @Test
    public void breakPassesThroughToTheSequence() throws Exception {
        // The argument of breakSequ becomes the value of the whole sequence and skips the trailing
        // 5. This holds even from inside an assignment, a trycatch, an array index or an if
        // condition.
        num("{ x := breakSequ( 4 ) ; 5 }", 4);
        num("{ trycatch( breakSequ( 2 ) , 3 ) ; 5 }", 2);
        num("{ a := newStringArray( 'a' ) ; a[ breakSequ( 6 ) ] ; 5 }", 6);
        assertEquals(Boolean.TRUE, eval("{ if( breakSequ( true ) , 1 , 2 ) ; 3 }"));
    }

    @Test
    public void assignmentOperators() throws Exception {
        // The trace of x is 1, 3, 2, 12, 3.
        num("{ x := 1 ; x += 2 ; x -= 1 ; x *= 6 ; x /= 4 ; x }", 3);
        num("{ x := 3 ; x :max= 5 ; x }", 5);
        num("{ x := 3 ; x :min= 1 ; x }", 1);
        assertEquals("ab", eval("{ s := 'a' ; s += 'b' ; s }"));
    }

    @Test
    public void prefixOperators() throws Exception {
        parseErr("2 + - 'a'", 4);
        parseErr("! 1", 0);
        parseErr(" --5", 1);
        // x is never assigned, so parsing passes and only evaluation fails, at the minus sign in
        // col 4.
        evalErr("1 + -x", 4);
    }

    @Test
    public void unclosedCallsAndSequencesAreParseErrors() {
        // Both columns equal the source length, that is, the position just past the end of the
        // input.
        parseErr("max( 1 ,", 8);
        parseErr("{ 1 ;", 5);
    }

    @Test
    public void literalsAndTemplates() throws Exception {
        num("123456789012 - 123456789011", 1);
        // The Java literal gives the source "a\\" in double quotes, which evaluates to one
        // backslash.
        assertEquals("a\\b", eval("\"a\\\\\" + 'b'"));
        // Text outside ${ } is taken literally, so the apostrophe needs no escaping.
        assertEquals("it's 2", Expression.parseExpLang("it's ${2}").eval(new StandaloneRuntimeEnvironment()));
    }

    @Test
    public void moduloIsExactAndRootsOfNegativeNumbersAreEvalErrors() throws Exception {
        // The remainder is exactly 0 because the numbers are decimals; binary floating point would
        // leave a rounding rest.
        num("0.3 % 0.1", 0);
        // Col 10 is the ** operator. For sqrt the error points at col 0, the function name.
        evalErr("( 0 - 1 ) ** 0.5", 10);
        evalErr("sqrt( 0 - 4 )", 0);
    }
}
