/*
 * Checks the shape of parsed flow syntax. Each segment check first compares the segment's element
 * count with one fixed pattern, then tests each element's type from left to right. A mismatch goes
 * to FlowControlUtil.complain, with a message naming the expected form and the source position of
 * the segment or element. The element checks return their argument cast to the checked type, so a
 * caller can check and use an element in one step, as getIdentifierName does.
 */
package de.renvavan.flowparser;

import de.renvavan.FlowControlUtil;
import de.renvavan.domainparser.AbstractElement;
import de.renvavan.domainparser.BracesArea;
import de.renvavan.domainparser.Identifier;
import de.renvavan.domainparser.ParenthesisArea;
import de.renvavan.domainparser.Segment;

/**
 * Pruefungen fuer den Flow-Parser und -Compiler. Jede Pruefung gelingt oder meldet den Fehler ueber
 * FlowControlUtil.complain.
 */
public final class FlowControlParserUtil
{
    /**
     * The private constructor keeps the class from being instantiated; only its static methods are
     * used.
     */
    private FlowControlParserUtil()
    {
        // ein Utility
    }

    public static Identifier checkForIdentifier(AbstractElement pElement)
    {
        if (!(pElement instanceof Identifier))
            FlowControlUtil.complain("identifier expected", pElement.getSourcePos());
        return (Identifier) pElement;
    }

    public static ParenthesisArea checkForParenthesisArea(AbstractElement pElement)
    {
        if (!(pElement instanceof ParenthesisArea))
            FlowControlUtil.complain("parenthesis area ( ) expected", pElement.getSourcePos());
        return (ParenthesisArea) pElement;
    }

    public static BracesArea checkForBracesArea(AbstractElement pElement)
    {
        if (!(pElement instanceof BracesArea))
            FlowControlUtil.complain("braces area { } expected", pElement.getSourcePos());
        return (BracesArea) pElement;
    }

    /**
     * Combines the identifier check with reading the identifier's text.
     */
    public static String getIdentifierName(AbstractElement pElement)
    {
        return checkForIdentifier(pElement).getContent();
    }

    /**
     * The count is checked before element 0 is read, so a segment of the wrong length is reported
     * with its expected pattern, here <identifier>.
     */
    public static void checkForOneIdentifier(Segment pSegment)
    {
        checkCount(pSegment, 1, "<identifier>");
        checkForIdentifier(pSegment.getElement(0));
    }

    public static void checkForTwoIdentifier(Segment pSegment)
    {
        checkCount(pSegment, 2, "<identifier> <identifier>");
        checkForIdentifier(pSegment.getElement(0));
        checkForIdentifier(pSegment.getElement(1));
    }

    public static void checkForIdentifierBraces(Segment pSegment)
    {
        checkCount(pSegment, 2, "<identifier> { }");
        checkForIdentifier(pSegment.getElement(0));
        checkForBracesArea(pSegment.getElement(1));
    }

    public static void checkForIdentifierParenthesis(Segment pSegment)
    {
        checkCount(pSegment, 2, "<identifier> ( )");
        checkForIdentifier(pSegment.getElement(0));
        checkForParenthesisArea(pSegment.getElement(1));
    }

    public static void checkForIdentifierParenthesisBraces(Segment pSegment)
    {
        checkCount(pSegment, 3, "<identifier> ( ) { }");
        checkForIdentifier(pSegment.getElement(0));
        checkForParenthesisArea(pSegment.getElement(1));
        checkForBracesArea(pSegment.getElement(2));
    }

    /**
     * The patterns differ only in length and in element order; this one needs exactly three
     * elements: identifier, identifier, parenthesis area.
     */
    public static void checkForIdentifierIdentifierParenthesis(Segment pSegment)
    {
        checkCount(pSegment, 3, "<identifier> <identifier> ( )");
        checkForIdentifier(pSegment.getElement(0));
        checkForIdentifier(pSegment.getElement(1));
        checkForParenthesisArea(pSegment.getElement(2));
    }

    public static void checkForIdentifierIdentifierParenthesisBraces(Segment pSegment)
    {
        checkCount(pSegment, 4, "<identifier> <identifier> ( ) { }");
        checkForIdentifier(pSegment.getElement(0));
        checkForIdentifier(pSegment.getElement(1));
        checkForParenthesisArea(pSegment.getElement(2));
        checkForBracesArea(pSegment.getElement(3));
    }

    /**
     * The count must match exactly, so extra elements fail as well; the message reads "Expecting"
     * plus the pattern, for example Expecting <identifier> ( ).
     */
    private static void checkCount(Segment pSegment, int pIntCount, String pStrExpected)
    {
        if (pSegment.elementCount() != pIntCount)
            FlowControlUtil.complain("Expecting " + pStrExpected, pSegment.getSourcePos());
    }
}
