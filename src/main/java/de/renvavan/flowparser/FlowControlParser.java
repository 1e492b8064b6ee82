/*
 * Translates a flow source file into a flat FlowControlTable of FlowControlInstruction entries.
 * Each entry carries a numeric control code, the enclosing procedure name, a source position and a
 * loop depth. parseFile reads the file into a Unit, strips comments, builds one record per source
 * line, then treats each top-level braces segment as a procedure or function. readGenericTags and
 * readOneGenericTag hand every body statement to a parseX method that appends instructions,
 * recursing into nested bodies. Jumps for if chains, while and do get their targets as soon as
 * their bodies are parsed, while call, goto, continue and break targets are set by resolveLabels
 * once the whole file is in the table.
 */
package de.renvavan.flowparser;

import de.renvavan.FlowControl;
import de.renvavan.FlowControlUtil;
import de.renvavan.FlowSrcFileLine;
import de.renvavan.domainparser.AbstractElement;
import de.renvavan.domainparser.BracesArea;
import de.renvavan.domainparser.CommaSeparatedList;
import de.renvavan.domainparser.DomainParseException;
import de.renvavan.domainparser.DomainParserContext;
import de.renvavan.domainparser.ElementList;
import de.renvavan.domainparser.Identifier;
import de.renvavan.domainparser.ParenthesisArea;
import de.renvavan.domainparser.Segment;
import de.renvavan.domainparser.Unit;
import de.renvavan.domainparser.util.SourcePosition;
import de.renvavan.expression.Expression;
import de.renvavan.expression.exceptions.ExpressionParseException;
import de.renvavan.flowprogram.FlowControlInstruction;
import de.renvavan.flowprogram.FlowControlTable;
import de.renvavan.flowprogram.FlowProcCallParam;
import de.renvavan.flowprogram.FlowProcDeclParam;
import de.renvavan.flowprogram.FlowProcDeclParamList;
import de.renvavan.flowprogram.FlowProcParamList;
import de.renvavan.util.StringUtil;

import java.util.ArrayList;

/**
 * All members are static. A parse run fills the fields below, and every parseX method reads
 * procOrFuncName, isFunction and iLoopLevel to stamp each instruction it creates, so the methods
 * only work inside a parseFile run.
 */
public class FlowControlParser
{
    /**
     * Table built by the current run; the indices into it are the values stored in jumpDestination
     * by the parse methods and by resolveLabels.
     */
    private static FlowControlTable   flowControlTable;

    /**
     * One record per physical source line, where index 0 holds row 1; parseProcedureOrFunction
     * writes the covering procedure's name into each record.
     */
    private static FlowSrcFileLine[]  srcFileLineArr;

    /**
     * Name of the one procedure in which labels and logon areas are accepted and in which return
     * is reported.
     */
    public static final String        MAIN_PROC_NAME        = "main";

    /**
     * Name of the procedure or function whose body is being parsed; copied into every new
     * instruction's procName and set back to null after its end marker is added.
     */
    private static String             procOrFuncName;

    /**
     * True while a function body is parsed. It picks the marker codes (7 and 10 instead of 6 and
     * 9) and decides whether a return must or must not carry a value.
     */
    private static boolean            isFunction            = false;

    /**
     * Collects procedure and label names during one parseFile run and is set to null when the run
     * ends.
     */
    private static NameList           nameList;

    public final static String        genericExpectingStr   = "Expecting if, while, do, call, return, "
                                                                    + "goto, label, reset, invalidate";

    /**
     * Depth of while and do loops at the current parse point, starting at 0. Each loop raises it
     * by one for its own start, body and end instructions, and continue and break are matched to a
     * loop by equal depth. parseFile does not reset it, so it relies on every parseWhile and
     * parseDo lowering it again after raising it.
     */
    private static int                iLoopLevel            = 0;

    private FlowControlParser()
    {
        // ein Utility
    }

    /**
     * Parses one flow file from start to end and returns the table with every call, goto, continue
     * and break target filled in. The file is read twice: once as a Unit for parsing and once line
     * by line for the source records.
     */
    public static FlowControlTable parseFile(String pFileNameWithPath) throws DomainParseException
    {
        Unit tUnit = Unit.parse(StringUtil.file2str(pFileNameWithPath), new DomainParserContext());
        tUnit.stripComments();
        // The line records must exist before parseFlow runs, because parseProcedureOrFunction
        // writes procedure names into them.
        initSrcFileStrArr(pFileNameWithPath);
        flowControlTable = new FlowControlTable();
        nameList = new NameList();
        parseFlow(tUnit);
        // Only the table is returned; the line array stays reachable through getSrcFileLineArr,
        // while the name list is dropped.
        nameList = null;
        return flowControlTable;
    }

    /**
     * Top-level segments are the only place where a procedure or function can start. Empty
     * segments are skipped silently, and any other segment without a braces body is reported with
     * the shape that was expected.
     */
    protected static void parseFlow(Unit pUnit) throws DomainParseException
    {
        for (int i = 0; i < pUnit.segmentCount(); i++)
        {
            Segment segment = pUnit.getSegment(i);
            if (segment.isBracesSegment())
                parseProcedureOrFunction(segment);
            else if (!segment.isEmpty())
                FlowControlUtil.complain(
                        "Expecting procedure/function <name> ( <params> ) { <instructions> }",
                        segment.getSourcePos());
        }
        // Calls and gotos may name procedures or labels defined later in the file, so their
        // targets can only be looked up after the loop has added every procedure.
        resolveLabels();
    }

    /**
     * Expected shape: procedure|function name ( params ) { body }. Adds a start and an end marker
     * around the body: 7 and 10 for functions, 6 and 9 for procedures. The end marker returns
     * like a return without value, so no procedure runs on into the next one.
     */
    protected static void parseProcedureOrFunction(Segment pSegment) throws DomainParseException
    {
        // The first element must be one of the two keywords. It sets isFunction, which every later
        // step of this body reads, including the nested parseReturn calls.
        AbstractElement prcOrFncElem = pSegment.getElement(0);
        if ("procedure".equals(prcOrFncElem.getContent()))
            isFunction = false;
        else if ("function".equals(prcOrFncElem.getContent()))
            isFunction = true;
        else
            FlowControlUtil.complain("procedure or function expected", prcOrFncElem.getSourcePos());

        // The second element is the name, and a name for which StringUtil.contents reports a '.'
        // is rejected.
        Identifier nameElem = FlowControlParserUtil.checkForIdentifier(pSegment.getElement(1));
        procOrFuncName = nameElem.getContent();
        if (StringUtil.contents(procOrFuncName, '.'))
            FlowControlUtil.complain("no point in procedure or function name available",
                    nameElem.getSourcePos());

        // Both markers take the position of the keyword element rather than that of the braces.
        SourcePosition sourcePosition = prcOrFncElem.getSourcePos();

        FlowControlInstruction anfangsElement = new FlowControlInstruction();
        anfangsElement.procName = procOrFuncName;
        // resolveLabels matches a call against procName but a goto against procOrLabelNameToCall,
        // so the start marker needs both.
        anfangsElement.procOrLabelNameToCall = procOrFuncName;
        anfangsElement.sourcePosition = sourcePosition;
        if (isFunction)
            anfangsElement.controlCode = 7;
        else
            anfangsElement.controlCode = 6;
        nameList.add(procOrFuncName);

        // The third element must be the parameter parentheses. readProcParams stores the declared
        // parameters on the start marker and returns their names, and later local declarations are
        // added to that same list.
        ParenthesisArea paramElem = FlowControlParserUtil.checkForParenthesisArea(pSegment
                .getElement(2));

        NameList paramAndLocalVarsNameList = readProcParams(anfangsElement, paramElem
                .getCommaSeparatedList());

        anfangsElement.procName = procOrFuncName;
        anfangsElement.debugInfo = new StringBuffer().append("start ").append(
                isFunction ? "function" : "procedure").append(" ").append(procOrFuncName)
                .toString();
        // The start marker is added only after its parameters are read, so its procParamList is
        // complete before any body instruction follows it.
        flowControlTable.add(anfangsElement);

        // Element 3 is the body. Passing a non-null name list here, and null for every nested
        // body, is what limits logon and local to the top level of a body.
        readGenericTags(pSegment, 3, paramAndLocalVarsNameList);

        FlowControlInstruction endElement = new FlowControlInstruction();
        endElement.procName = procOrFuncName;
        endElement.procOrLabelNameToCall = procOrFuncName;
        endElement.sourcePosition = sourcePosition;
        endElement.debugInfo = new StringBuffer().append("end ").append(
                isFunction ? "function" : "procedure").append(" ").append(procOrFuncName)
                .toString();
        if (isFunction)
            endElement.controlCode = 10;
        else
            endElement.controlCode = 9;
        flowControlTable.add(endElement);

        // Rows count from 1 and the array from 0, so the loop covers indices row-1 up to endRow-1.
        // For example, a header on row 5 and a closing brace on row 9 mark indices 4 to 8. The
        // length check keeps an end position beyond the last line in range.
        for (int i = prcOrFncElem.getSourcePos().getRow() - 1; i < srcFileLineArr.length
                && i < pSegment.getEndSourcePos().getRow(); i++)
            srcFileLineArr[i].procName = procOrFuncName;

        // Cleared so that nothing parsed after this body can pick up its name.
        procOrFuncName = null;
    }

    /**
     * Parses the statements of the braces element at pBracesPos in order. Each body gets its own
     * list of pending if end-jumps and starts with the flag false, so an else can only continue an
     * if chain from the same body.
     */
    private static void readGenericTags(Segment pSegment, int pBracesPos,
            NameList pParamAndLocalVarsNameList) throws DomainParseException
    {
        BracesArea bodyElem = FlowControlParserUtil.checkForBracesArea(pSegment
                .getElement(pBracesPos));
        ArrayList ifEndElementList = new ArrayList();
        boolean lastSegmentWasIfOrElseIf = false;
        // The flag returned for one statement reaches only the next one, so any statement in
        // between, even an empty one, ends an if chain.
        for (int i = 0; i < bodyElem.elementCount(); i++)
            lastSegmentWasIfOrElseIf = readOneGenericTag(bodyElem.getSegment(i),
                    lastSegmentWasIfOrElseIf, ifEndElementList, pParamAndLocalVarsNameList);
    }

    /**
     * Dispatches one statement by its first identifier. It returns true only after an if or else
     * if, which is what allows the next statement to be an else. Keywords are tested before the
     * two assignment forms, and a statement that matches none of them goes to parseExpression.
     */
    protected static boolean readOneGenericTag(Segment pSegment, boolean pIsIfOrElseIfAlowed,
            ArrayList pIfEndElementList, NameList pParamAndLocalVarsNameList)
            throws DomainParseException
    {
        if (pSegment.isEmpty())
            return false;
        Identifier identifier = FlowControlParserUtil.checkForIdentifier(pSegment.getElement(0));
        String name = identifier.getContent();
        if (name.equals("else"))
        {
            if (!pIsIfOrElseIfAlowed)
                FlowControlUtil.complain("else without if", pSegment.getElement(1).getSourcePos());
            // An identifier after else means else if, which keeps the chain open. Anything else is
            // parsed as a plain else, which needs a braces area and closes the chain, hence false.
            if (pSegment.getElement(1) instanceof Identifier)
            {
                parseElseIf(pSegment, pIfEndElementList);
                return true;
            }
            else
            {
                parseElse(pSegment, pIfEndElementList);
                return false;
            }
        }
        else if (name.equals("logon"))
            parseLogon(pSegment, pParamAndLocalVarsNameList);
        else if (name.equals("local"))
            parseLocalvar(pSegment, pParamAndLocalVarsNameList);
        else if (name.equals("if"))
        {
            parseIf(pSegment, pIfEndElementList);
            return true;
        }
        else if (name.equals("while"))
            parseWhile(pSegment);
        else if (name.equals("do"))
            parseDo(pSegment);
        else if (name.equals("action"))
            parseAction(pSegment);
        else if (name.equals("jsp"))
            parseJsp(pSegment);
        else if (name.equals("call"))
            parseCall(pSegment);
        else if (name.equals("return"))
            parseReturn(pSegment);
        else if (name.equals("label"))
            parseLabel(pSegment);
        else if (name.equals("goto"))
            parseGoto(pSegment);
        else if (name.equals("reset"))
            parseReset(pSegment);
        else if (name.equals("continue"))
            parseContinue(pSegment);
        else if (name.equals("break"))
            parseBreak(pSegment);
        else if (name.equals("invalidate"))
            parseInvalidate(pSegment);
        else if (pSegment.elementCount() == 5 && pSegment.getElement(0) instanceof Identifier
                && pSegment.getElement(1).getContent().equals(":=")
                && pSegment.getElement(2).getContent().equals("call")
                && pSegment.getElement(3) instanceof Identifier
                && pSegment.getElement(4) instanceof ParenthesisArea)
            parseFunctionCall(pSegment);
        else if (pSegment.elementCount() == 4 && pSegment.getElement(0) instanceof Identifier
                && pSegment.getElement(1).getContent().equals(":=")
                && pSegment.getElement(2).getContent().equals("action")
                && pSegment.getElement(3) instanceof ParenthesisArea)
            parseActionAssignment(pSegment);
        else
            parseExpression(pSegment);
        return false;
    }

    /**
     * Emits a NOP, a code 5 instruction holding the condition, the body, a code 3 end jump and
     * another NOP. It then starts a new chain in pIfEndElementList that holds only this end jump.
     * Worked case: with the table at size 10, the NOP lands at 10, the condition at 11, a
     * three-instruction body at 12 to 14, the end jump at 15 and the trailing NOP at 16. The
     * condition's target is 16 and the end jump's target is 17.
     */
    protected static void parseIf(Segment pSegment, ArrayList pIfEndElementList)
            throws DomainParseException
    {
        FlowControlParserUtil.checkForIdentifierParenthesisBraces(pSegment);
        addNop(pSegment.getSourcePos());
        FlowControlInstruction anfangsElement = new FlowControlInstruction();
        anfangsElement.procName = procOrFuncName;
        anfangsElement.sourcePosition = pSegment.getElement(0).getSourcePos();
        anfangsElement.controlCode = 5;
        anfangsElement.debugInfo = "if anfang";
        anfangsElement.setJumpConditionen(pSegment.getElement(1));
        anfangsElement.iLoopLevel = iLoopLevel;
        flowControlTable.add(anfangsElement);

        // Nested bodies get null, so logon and local are reported inside an if.
        readGenericTags(pSegment, 2, null /* keine lokalen Vars erlauben */);

        // At this point size() is the index the end jump is about to take, so adding one targets
        // the NOP after it, where a following else if or else begins.
        anfangsElement.jumpDestination = flowControlTable.size() + 1;
        FlowControlInstruction endElement = new FlowControlInstruction();
        endElement.procName = procOrFuncName;
        endElement.sourcePosition = pSegment.getEndSourcePos();
        endElement.controlCode = 3;
        endElement.debugInfo = "if ende jump";
        endElement.iLoopLevel = iLoopLevel;
        flowControlTable.add(endElement);
        // Clearing drops end jumps from an earlier chain in the same body, whose targets are
        // already final.
        pIfEndElementList.clear();
        pIfEndElementList.add(endElement);

        addNop(pSegment.getEndSourcePos());

        // After the trailing NOP, size() is the index of whatever comes next. A following else if
        // or else rewrites these targets again, so every end jump ends up pointing past the last
        // branch of the chain.
        for (int i = 0; i < pIfEndElementList.size(); i++)
        {
            FlowControlInstruction element = (FlowControlInstruction) pIfEndElementList.get(i);
            element.jumpDestination = flowControlTable.size();
        }
    }

    /**
     * Same layout as parseIf, with the condition in element 2 and the body in element 3. The
     * difference is that the end jump is appended to the existing chain instead of starting a new
     * one, so every earlier branch's end jump is moved past this branch as well.
     */
    protected static void parseElseIf(Segment pSegment, ArrayList pIfEndElementList)
            throws DomainParseException
    {
        FlowControlParserUtil.checkForIdentifierIdentifierParenthesisBraces(pSegment);
        Identifier identifier = FlowControlParserUtil.checkForIdentifier(pSegment.getElement(1));
        String name = identifier.getContent();
        // The only two-identifier form accepted after else is else if.
        if (!"if".equals(name))
            FlowControlUtil.complain("if or bracesarea expected", pSegment.getElement(1)
                    .getSourcePos());

        addNop(pSegment.getSourcePos());

        FlowControlInstruction anfangsElement = new FlowControlInstruction();
        anfangsElement.procName = procOrFuncName;
        anfangsElement.sourcePosition = pSegment.getElement(0).getSourcePos();
        anfangsElement.controlCode = 5;
        anfangsElement.debugInfo = "else if start";
        anfangsElement.setJumpConditionen(pSegment.getElement(2));
        anfangsElement.iLoopLevel = iLoopLevel;
        flowControlTable.add(anfangsElement);

        readGenericTags(pSegment, 3, null /* keine lokalen Vars erlauben */);

        // As in parseIf, the condition's target is the NOP that follows this branch's end jump.
        anfangsElement.jumpDestination = flowControlTable.size() + 1;
        FlowControlInstruction endElement = new FlowControlInstruction();
        endElement.procName = procOrFuncName;
        endElement.sourcePosition = pSegment.getEndSourcePos();
        endElement.controlCode = 3;
        endElement.debugInfo = "else if end jump";
        endElement.iLoopLevel = iLoopLevel;
        flowControlTable.add(endElement);
        // Appending rather than clearing keeps the end jumps of the if and of earlier else if
        // branches, so the loop below moves all of them.
        pIfEndElementList.add(endElement);

        addNop(pSegment.getEndSourcePos());

        for (int i = 0; i < pIfEndElementList.size(); i++)
        {
            FlowControlInstruction element = (FlowControlInstruction) pIfEndElementList.get(i);
            element.jumpDestination = flowControlTable.size();
        }
    }

    /**
     * A plain else emits no jump of its own. Its body sits between two NOPs, and every end jump
     * collected by the chain is pointed past the closing NOP, which finishes the chain.
     */
    protected static void parseElse(Segment pSegment, ArrayList pIfEndElementList)
            throws DomainParseException
    {
        FlowControlParserUtil.checkForIdentifierBraces(pSegment);
        addNop(pSegment.getSourcePos());

        readGenericTags(pSegment, 1, null /* keine lokalen Var erlauben */);

        addNop(pSegment.getEndSourcePos());

        // For example, if the chain's end jumps targeted 17 and the else adds a NOP at 17, a
        // two-instruction body at 18 and 19 and a NOP at 20, they now target 21.
        for (int i = 0; i < pIfEndElementList.size(); i++)
        {
            FlowControlInstruction element = (FlowControlInstruction) pIfEndElementList.get(i);
            element.jumpDestination = flowControlTable.size();
        }
    }

    /**
     * Layout: a code 15 start holding the condition, the body, then a code 16 end that jumps back
     * to the start. The start's target is the first index after the end. Worked case: from size 20
     * with a three-instruction body, the start sits at 20, the body at 21 to 23 and the end at 24
     * with target 20, and the start's target becomes 25.
     */
    protected static void parseWhile(Segment pSegment) throws DomainParseException
    {
        FlowControlParserUtil.checkForIdentifierParenthesisBraces(pSegment);
        // Raised before the start is built, so the start, the body and the end share one depth
        // that continue and break in this body can match. Loops nested in the body get a higher
        // depth.
        iLoopLevel++;
        FlowControlInstruction anfangsElement = new FlowControlInstruction();
        anfangsElement.procName = procOrFuncName;
        anfangsElement.sourcePosition = pSegment.getElement(0).getSourcePos();
        anfangsElement.controlCode = 15;
        anfangsElement.debugInfo = new StringBuffer().append("while anfang (JUMP_IF_NOT) ").append(
                pSegment.getElement(1).getContent()).toString();
        anfangsElement.setJumpConditionen(pSegment.getElement(1));
        anfangsElement.iLoopLevel = iLoopLevel;
        flowControlTable.add(anfangsElement);

        // Index of the start just added. The end jumps back here so the condition is evaluated
        // again on every pass.
        int rejumpAdress = flowControlTable.size() - 1;

        readGenericTags(pSegment, 2, null /* keine lokalen Vars erlauben */);

        FlowControlInstruction endElement = new FlowControlInstruction();
        endElement.procName = procOrFuncName;
        endElement.sourcePosition = pSegment.getEndSourcePos();
        endElement.controlCode = 16;
        endElement.jumpDestination = rejumpAdress;
        endElement.debugInfo = "while ende (JUMP)";
        endElement.iLoopLevel = iLoopLevel;
        flowControlTable.add(endElement);
        // The depth is lowered before the next statement. The start's target can only be set now
        // that the end instruction is in the table.
        iLoopLevel--;
        anfangsElement.jumpDestination = flowControlTable.size();
    }

    /**
     * Handles do (cond) { body }: a code 17 start that does nothing, the body, then a code 18 end
     * holding the condition, whose target is the first body instruction. Worked case: from size 30
     * the start sits at 30 and rejumpAdress is 31; with a two-instruction body the end lands at 33
     * with target 31.
     */
    protected static void parseDo(Segment pSegment) throws DomainParseException
    {
        FlowControlParserUtil.checkForIdentifierParenthesisBraces(pSegment);
        iLoopLevel++;
        FlowControlInstruction doAnfangsElement = new FlowControlInstruction();
        doAnfangsElement.procName = procOrFuncName;
        doAnfangsElement.sourcePosition = pSegment.getElement(0).getSourcePos();
        doAnfangsElement.controlCode = 17;
        doAnfangsElement.debugInfo = "do Start (NOP)";
        doAnfangsElement.iLoopLevel = iLoopLevel;
        flowControlTable.add(doAnfangsElement);

        // The first body instruction will be appended at this index, one past the start.
        int rejumpAdress = flowControlTable.size();

        // The end instruction is built before the body is parsed but added only afterwards, so it
        // lands after the last body instruction.
        FlowControlInstruction endElement = new FlowControlInstruction();
        endElement.procName = procOrFuncName;
        endElement.controlCode = 18;
        endElement.jumpDestination = rejumpAdress;
        endElement.setJumpConditionen(pSegment.getElement(1));
        endElement.debugInfo = "do ende (JUMP_IF)";

        readGenericTags(pSegment, 2, null /* keine lokalen Vars erlauben */);

        // Its source position and loop depth are set only here, just before it is added.
        endElement.sourcePosition = pSegment.getEndSourcePos();
        endElement.iLoopLevel = iLoopLevel;
        flowControlTable.add(endElement);
        iLoopLevel--;
    }

    /**
     * Handles action(expr) as code 1 with the parenthesized element as name expression. Unlike
     * parseActionAssignment, returnSessionKey stays unset.
     */
    protected static void parseAction(Segment pSegment) throws DomainParseException
    {
        FlowControlParserUtil.checkForIdentifierParenthesis(pSegment);
        FlowControlInstruction element = new FlowControlInstruction();
        element.procName = procOrFuncName;
        element.sourcePosition = pSegment.getElement(0).getSourcePos();
        element.controlCode = 1;
        element.setNameExpression(pSegment.getElement(1));
        element.debugInfo = new StringBuffer().append("action ").append(
                pSegment.getElement(1).getContent()).toString();
        element.iLoopLevel = iLoopLevel;
        flowControlTable.add(element);
    }

    /**
     * Handles jsp(expr), encoded exactly like an action but with code 2.
     */
    protected static void parseJsp(Segment pSegment) throws DomainParseException
    {
        FlowControlParserUtil.checkForIdentifierParenthesis(pSegment);
        FlowControlInstruction element = new FlowControlInstruction();
        element.procName = procOrFuncName;
        element.sourcePosition = pSegment.getElement(0).getSourcePos();
        element.controlCode = 2;
        element.setNameExpression(pSegment.getElement(1));
        element.debugInfo = new StringBuffer().append("jsp ").append(
                pSegment.getElement(1).getContent()).toString();
        element.iLoopLevel = iLoopLevel;
        flowControlTable.add(element);
    }

    /**
     * Handles call name(args) as code 8 with the callee name. The target index and the check of
     * the argument count against the declaration are left to resolveLabels.
     */
    protected static void parseCall(Segment pSegment)
    {
        FlowControlParserUtil.checkForIdentifierIdentifierParenthesis(pSegment);
        FlowControlInstruction element = new FlowControlInstruction();
        element.procName = procOrFuncName;
        element.sourcePosition = pSegment.getElement(0).getSourcePos();
        element.controlCode = 8;

        Identifier identifier = FlowControlParserUtil.checkForIdentifier(pSegment.getElement(1));
        String name = identifier.getContent();
        element.procOrLabelNameToCall = name;
        element.debugInfo = new StringBuffer().append("call ").append(name).toString();
        readCallParams(element, pSegment.getElement(2));
        element.iLoopLevel = iLoopLevel;
        flowControlTable.add(element);
    }

    /**
     * Also code 8, so resolveLabels resolves it like a plain call. What differs is
     * returnSessionKey, taken from the target identifier through checkAndCutPrefixSession. No
     * shape check runs here because readOneGenericTag sends only five-element segments of the
     * matching form.
     */
    protected static void parseFunctionCall(Segment pSegment)
    {
        FlowControlInstruction element = new FlowControlInstruction();
        element.procName = procOrFuncName;
        element.sourcePosition = pSegment.getElement(0).getSourcePos();
        element.controlCode = 8;
        Identifier identifier = FlowControlParserUtil.checkForIdentifier(pSegment.getElement(3));
        String name = identifier.getContent();
        element.procOrLabelNameToCall = name;
        element.debugInfo = new StringBuffer().append("call ").append(name).toString();
        identifier = FlowControlParserUtil.checkForIdentifier(pSegment.getElement(0));
        name = identifier.getContent();
        // resolveLabels later reports this key when it targets a procedure, or when it equals the
        // key of a reference argument.
        element.returnSessionKey = FlowControlUtil.checkAndCutPrefixSession(name, pSegment
                .getElement(0).getSourcePos());
        readCallParams(element, pSegment.getElement(4));
        element.iLoopLevel = iLoopLevel;
        flowControlTable.add(element);
    }

    /**
     * Code 1 like parseAction, but the expression comes from element 3 and the target identifier
     * in element 0 becomes returnSessionKey. Only four-element segments of the checked form reach
     * this method.
     */
    protected static void parseActionAssignment(Segment pSegment) throws DomainParseException
    {
        FlowControlInstruction element = new FlowControlInstruction();
        element.procName = procOrFuncName;
        element.sourcePosition = pSegment.getElement(0).getSourcePos();
        element.controlCode = 1;
        Identifier identifier = FlowControlParserUtil.checkForIdentifier(pSegment.getElement(0));
        String name = identifier.getContent();
        element.returnSessionKey = FlowControlUtil.checkAndCutPrefixSession(name, pSegment
                .getElement(0).getSourcePos());
        element.setNameExpression(pSegment.getElement(3));
        element.debugInfo = new StringBuffer().append("action ").append(
                pSegment.getElement(3).getContent()).toString();
        element.iLoopLevel = iLoopLevel;
        flowControlTable.add(element);
    }

    /**
     * A one-element return is valid only in a procedure, and the two-element form with parentheses
     * only in a function. The instruction gets the same code 9 or 10 as the body's end marker and
     * is preceded by a NOP.
     */
    protected static void parseReturn(Segment pSegment) throws DomainParseException
    {
        // Because procOrFuncName holds the enclosing name, return is reported anywhere inside
        // main, nested bodies included.
        if (MAIN_PROC_NAME.equals(procOrFuncName))
            FlowControlUtil.complain("return not allows in procedure " + MAIN_PROC_NAME, pSegment
                    .getSourcePos());
        if (pSegment.elementCount() == 1)
        {
            FlowControlParserUtil.checkForOneIdentifier(pSegment);
            if (isFunction)
                FlowControlUtil.complain("return value expected", pSegment.getElement(0)
                        .getSourcePos());
        }
        else
        {
            FlowControlParserUtil.checkForIdentifierParenthesis(pSegment);
            if (!isFunction)
                FlowControlUtil.complain("no return value available", pSegment.getElement(0)
                        .getSourcePos());
        }
        addNop(pSegment.getSourcePos());
        FlowControlInstruction element = new FlowControlInstruction();
        element.procName = procOrFuncName;
        element.sourcePosition = pSegment.getElement(0).getSourcePos();
        if (isFunction)
            element.controlCode = 10;
        else
            element.controlCode = 9;
        // Only the two-element form carries a return expression.
        if (pSegment.elementCount() == 2)
            element.setReturnExpression(pSegment.getElement(1));
        element.debugInfo = "return";
        element.iLoopLevel = iLoopLevel;
        flowControlTable.add(element);
    }

    /**
     * Handles label name as code 11, which a goto finds through procOrLabelNameToCall. Labels are
     * accepted only in main, and their names go into the same nameList as procedure names.
     */
    protected static void parseLabel(Segment pSegment)
    {
        FlowControlParserUtil.checkForTwoIdentifier(pSegment);
        if (!MAIN_PROC_NAME.equals(procOrFuncName))
            FlowControlUtil.complain("label only allows in procedure " + MAIN_PROC_NAME, pSegment
                    .getSourcePos());
        FlowControlInstruction element = new FlowControlInstruction();
        element.procName = procOrFuncName;
        element.sourcePosition = pSegment.getElement(0).getSourcePos();
        element.controlCode = 11;

        Identifier identifier = FlowControlParserUtil.checkForIdentifier(pSegment.getElement(1));
        String name = identifier.getContent();
        nameList.add(name);
        element.procOrLabelNameToCall = name;
        element.debugInfo = new StringBuffer().append("label ").append(name).toString();
        element.iLoopLevel = iLoopLevel;
        flowControlTable.add(element);
    }

    /**
     * Handles goto name as code 12. resolveLabels later sets its target to the first label or
     * procedure start with that name.
     */
    protected static void parseGoto(Segment pSegment)
    {
        FlowControlParserUtil.checkForTwoIdentifier(pSegment);
        FlowControlInstruction element = new FlowControlInstruction();
        element.procName = procOrFuncName;
        element.sourcePosition = pSegment.getElement(0).getSourcePos();
        element.controlCode = 12;
        Identifier identifier = FlowControlParserUtil.checkForIdentifier(pSegment.getElement(1));
        String name = identifier.getContent();
        element.procOrLabelNameToCall = name;
        element.debugInfo = new StringBuffer().append("goto ").append(name).toString();
        element.iLoopLevel = iLoopLevel;
        flowControlTable.add(element);
    }

    /**
     * Handles reset(expr) as code 13, with the parenthesized element as name expression.
     */
    protected static void parseReset(Segment pSegment) throws DomainParseException
    {
        FlowControlParserUtil.checkForIdentifierParenthesis(pSegment);
        FlowControlInstruction element = new FlowControlInstruction();
        element.procName = procOrFuncName;
        element.sourcePosition = pSegment.getElement(0).getSourcePos();
        element.controlCode = 13;

        element.setNameExpression(pSegment.getElement(1));
        element.debugInfo = new StringBuffer().append("reset ").append(
                pSegment.getElement(1).getContent()).toString();
        element.iLoopLevel = iLoopLevel;
        flowControlTable.add(element);
    }

    /**
     * A bare continue becomes code 19 at the current loop depth. resolveLabels sets its target to
     * the start of the nearest enclosing loop of that depth.
     */
    protected static void parseContinue(Segment pSegment)
    {
        FlowControlParserUtil.checkForOneIdentifier(pSegment);

        FlowControlInstruction element = new FlowControlInstruction();
        element.procName = procOrFuncName;
        element.sourcePosition = pSegment.getElement(0).getSourcePos();
        element.controlCode = 19;

        element.debugInfo = "continue";
        element.iLoopLevel = iLoopLevel;
        flowControlTable.add(element);
    }

    /**
     * A bare break becomes code 20 at the current loop depth. resolveLabels sets its target to the
     * instruction after the matching loop end.
     */
    protected static void parseBreak(Segment pSegment)
    {
        FlowControlParserUtil.checkForOneIdentifier(pSegment);

        FlowControlInstruction element = new FlowControlInstruction();
        element.procName = procOrFuncName;
        element.sourcePosition = pSegment.getElement(0).getSourcePos();
        element.controlCode = 20;

        element.debugInfo = "break";
        element.iLoopLevel = iLoopLevel;
        flowControlTable.add(element);
    }

    /**
     * A bare invalidate becomes a NOP followed by code 21.
     */
    protected static void parseInvalidate(Segment pSegment)
    {
        FlowControlParserUtil.checkForOneIdentifier(pSegment);

        addNop(pSegment.getSourcePos());

        FlowControlInstruction element = new FlowControlInstruction();
        element.procName = procOrFuncName;
        element.sourcePosition = pSegment.getElement(0).getSourcePos();
        element.controlCode = 21;

        element.debugInfo = "invalidate";
        element.iLoopLevel = iLoopLevel;
        flowControlTable.add(element);
    }

    /**
     * Handles logon { body }, which is accepted only in main and only at the top level of a body,
     * where the name list is non-null. The body is wrapped in two code 0 markers, and every
     * instruction from the first marker through the second is flagged noUserValidation, nested
     * ones included.
     */
    protected static void parseLogon(Segment pSegment, NameList pParamAndLocalVarsNameList)
            throws DomainParseException
    {
        FlowControlParserUtil.checkForIdentifierBraces(pSegment);
        if (!MAIN_PROC_NAME.equals(procOrFuncName))
            FlowControlUtil.complain("logon only allows in procedure " + MAIN_PROC_NAME, pSegment
                    .getSourcePos());
        if (pParamAndLocalVarsNameList == null)
            FlowControlUtil.complain("here is no logon area allowed, "
                    + "only at start of procedure/fucntion", pSegment.getSourcePos());

        FlowControlInstruction anfangsElement = new FlowControlInstruction();
        anfangsElement.procName = procOrFuncName;
        anfangsElement.sourcePosition = pSegment.getElement(0).getSourcePos();
        anfangsElement.controlCode = 0;
        anfangsElement.debugInfo = "logon anfang (NOP)";
        anfangsElement.iLoopLevel = iLoopLevel;
        flowControlTable.add(anfangsElement);
        // Index of the opening marker, where the flagging starts.
        int iLogonBegin = flowControlTable.size() - 1;

        readGenericTags(pSegment, 1, null /* keine lokalen Vars erlauben */);

        FlowControlInstruction endElement = new FlowControlInstruction();
        endElement.procName = procOrFuncName;
        endElement.sourcePosition = pSegment.getEndSourcePos();
        endElement.controlCode = 0;
        endElement.debugInfo = "logon ende (NOP)";
        endElement.iLoopLevel = iLoopLevel;
        flowControlTable.add(endElement);

        // The range is read from the table after the body is parsed, so it covers exactly what
        // this logon added. For example, a marker at 4, a two-instruction body at 5 and 6 and the
        // closing marker at 7 flag 4 to 7.
        for (int i = iLogonBegin; i < flowControlTable.size(); i++)
        {
            FlowControlInstruction instruction = flowControlTable.get(i);
            instruction.noUserValidation = true;
        }
    }

    /**
     * Handles local name, which is accepted only at the top level of a procedure or function body
     * and is reported when FlowControl.getBrowserLeading() returns true. The name is added to the
     * body's list of parameters and locals and stored on a code 22 instruction.
     */
    protected static void parseLocalvar(Segment pSegment, NameList pParamAndLocalVarsNameList)
    {
        if (FlowControl.getBrowserLeading())
            FlowControlUtil.complain("for local is flowleading session necessary (set in web.xml)",
                    pSegment.getSourcePos());
        if (pParamAndLocalVarsNameList == null)
            FlowControlUtil.complain("here is no local declaration allowed, "
                    + "only at start of procedure/fucntion", pSegment.getSourcePos());
        FlowControlParserUtil.checkForTwoIdentifier(pSegment);

        FlowControlInstruction element = new FlowControlInstruction();
        element.procName = procOrFuncName;
        element.sourcePosition = pSegment.getElement(0).getSourcePos();
        element.controlCode = 22;
        element.debugInfo = "local variable";

        // The name comes from element 1; element 0 is the keyword itself.
        String localVarNameStr = FlowControlParserUtil.getIdentifierName(pSegment.getElement(1));
        pParamAndLocalVarsNameList.add(localVarNameStr);
        element.localVarName = localVarNameStr;
        element.debugInfo = new StringBuffer().append("local var ").append(localVarNameStr)
                .toString();
        element.iLoopLevel = iLoopLevel;
        flowControlTable.add(element);
    }

    /**
     * Stores the whole segment, not a single element, as the expression of a code 14 instruction.
     */
    protected static void parseExpression(Segment pSegment) throws DomainParseException
    {
        FlowControlInstruction element = new FlowControlInstruction();
        element.procName = procOrFuncName;
        if (pSegment.elementCount() < 1)
            FlowControlUtil.complain("expression expected", pSegment.getSourcePos());
        element.sourcePosition = pSegment.getElement(0).getSourcePos();
        element.controlCode = 14;
        element.debugInfo = "eval expression";
        element.setEvalExpression(pSegment);
        element.iLoopLevel = iLoopLevel;
        flowControlTable.add(element);
    }

    /**
     * Four passes over the finished table, for calls, gotos, continues and breaks in that order.
     * Each matching instruction gets a linear search for its target. Every pass sets
     * jumpDestination to a table index and reports a target that cannot be found at the
     * instruction's own source position.
     */
    protected static void resolveLabels()
    {
        // fuer Prozeduraufruf: dest suchen
        for (int i = 0; i < flowControlTable.size(); i++)
        {
            FlowControlInstruction instruction = flowControlTable.get(i);
            // Code 8 covers both call statements and function call assignments.
            if (instruction.controlCode == 8)
            {
                String callName = instruction.procOrLabelNameToCall;
                int j = 0;
                for (j = 0; j < flowControlTable.size(); j++)
                {
                    FlowControlInstruction suchElement = flowControlTable
                            .get(j);
                    // Only a procedure's start marker has code 6 or 7 and carries procParamList.
                    if ((suchElement.controlCode == 6 || suchElement.controlCode == 7)
                            && callName.equals(suchElement.procName))
                    {
                        // The call's target is the index of the callee's start marker.
                        instruction.jumpDestination = j;

                        // Anzahl Prozedurparameter ueberpruefen
                        int callPrmNumber = instruction.callParamArrList == null ? 0
                                : instruction.callParamArrList.size();
                        int procPrmNumber = suchElement.procParamList == null ? 0
                                : suchElement.procParamList.size();
                        if (callPrmNumber != procPrmNumber)
                            FlowControlUtil
                                    .complain("number of procedure call params " + callPrmNumber
                                            + " equals not with number of proc params "
                                            + procPrmNumber, instruction.sourcePosition);

                        // refParams ueberpruefen
                        if (suchElement.procParamList != null)
                            for (int k = 0; k < suchElement.procParamList.size(); k++)
                            {
                                FlowProcDeclParam flowProcDeclParam = suchElement.procParamList
                                        .get(k);
                                // For each reference parameter, the matching argument's source
                                // text, with its session prefix cut, must differ from the key the
                                // call assigns its result to, so one key cannot receive both.
                                if (flowProcDeclParam.isRefParam)
                                {
                                    FlowProcCallParam flowProcedureCallParameter = instruction.callParamArrList
                                            .get(k);
                                    String refParamKey = FlowControlUtil
                                            .checkAndCutPrefixSession(
                                                    flowProcedureCallParameter.paramExpression
                                                            .getSource(),
                                                    flowProcedureCallParameter.sourcePosition);
                                    if (refParamKey.equals(instruction.returnSessionKey))
                                        FlowControlUtil
                                                .complain(
                                                        "the same key for return value and refparam is forbidden",
                                                        flowProcedureCallParameter.sourcePosition);
                                }
                            }
                        // Assigning a call's result is only possible for functions, so a
                        // returnSessionKey on a call that resolved to a procedure start (code 6)
                        // is reported.
                        if (instruction.returnSessionKey != null
                                && suchElement.controlCode == 6)
                            FlowControlUtil.complain(
                                    "no assignment to variable on a procedure call available",
                                    instruction.sourcePosition);
                        // The first matching start marker wins, and the search stops there.
                        break;
                    }
                }
                // j only reaches the table size when the search ran out without a match.
                if (j >= flowControlTable.size())
                    FlowControlUtil.complain("procedure " + callName + " not found",
                            instruction.sourcePosition);
            }
        }

        // fuer goto: dest suchen
        for (int i = 0; i < flowControlTable.size(); i++)
        {
            FlowControlInstruction element = flowControlTable.get(i);
            // Code 12 marks a goto.
            if (element.controlCode == 12)
            {
                String gotoName = element.procOrLabelNameToCall;
                int j;
                for (j = 0; j < flowControlTable.size(); j++)
                {
                    FlowControlInstruction suchElement = flowControlTable
                            .get(j);
                    // A goto may target a label or a procedure's start marker.
                    if ((suchElement.controlCode == 11 || suchElement.controlCode == 6)
                            && gotoName.equals(suchElement.procOrLabelNameToCall))
                    {
                        // As with calls, the first match in table order wins.
                        element.jumpDestination = j;
                        break;
                    }
                }
                if (j >= flowControlTable.size())
                    FlowControlUtil.complain("procedure or label " + gotoName + " not found",
                            element.sourcePosition);
            }
        }

        // continue beruecksichtigen
        for (int i = 0; i < flowControlTable.size(); i++)
        {
            FlowControlInstruction element = flowControlTable.get(i);
            // For a continue (code 19), the scan runs backward from the continue itself to the
            // nearest loop start (15 for while, 17 for do) at the same depth. Deeper loops in
            // between have a higher depth and are passed over. For example, in while (a) { while
            // (b) { } continue } the continue has depth 1, the inner start has depth 2 and is
            // skipped, and the outer start becomes the target.
            if (element.controlCode == 19)
            {
                int j;
                for (j = i; j > -1; j--)
                {
                    FlowControlInstruction suchElement = flowControlTable
                            .get(j);
                    if ((suchElement.controlCode == 15 || suchElement.controlCode == 17)
                            && suchElement.iLoopLevel == element.iLoopLevel)
                    {
                        element.jumpDestination = j;
                        break;
                    }
                    // Meeting a procedure start (code 6) means the scan has left the body the
                    // continue belongs to.
                    if (suchElement.controlCode == 6)
                        FlowControlUtil.complain("while or do not found", element.sourcePosition);
                }
                // j falls below 0 only if the scan passed index 0 without a match.
                if (j < 0)
                    FlowControlUtil.complain("while or do for continue not found",
                            element.sourcePosition);
            }
        }

        // break beruecksichtigen
        for (int i = 0; i < flowControlTable.size(); i++)
        {
            FlowControlInstruction element = flowControlTable.get(i);
            // For a break (code 20), the scan runs forward to the first loop end (16 for while, 18
            // for do) at the same depth, and the target is the index right after that end. For
            // example, an end at 24 gives target 25.
            if (element.controlCode == 20)
            {
                int j;
                for (j = i; j < flowControlTable.size(); j++)
                {
                    FlowControlInstruction suchElement = flowControlTable
                            .get(j);
                    if ((suchElement.controlCode == 16 || suchElement.controlCode == 18)
                            && suchElement.iLoopLevel == element.iLoopLevel)
                    {
                        element.jumpDestination = j + 1;
                        break;
                    }
                    // Reaching the start marker (code 6) of the next procedure means the break's
                    // own procedure ends before any matching loop end.
                    if (suchElement.controlCode == 6)
                        FlowControlUtil.complain("while or do for break not found",
                                element.sourcePosition);
                }
                // j reaches the table size only when the forward scan ran off the end without a
                // match.
                if (j >= flowControlTable.size())
                    FlowControlUtil.complain("while or do not found", element.sourcePosition);
            }
        }
    }

    /** wird gebraucht, damit Single-Step-Debug in der Quelle richtig hochzaehlen kann */
    protected static void addNop(SourcePosition pSourcePosition)
    {
        // Stamped with the current procedure and loop depth like every other instruction, so a NOP
        // inside a loop carries that loop's depth.
        FlowControlInstruction nopElement = new FlowControlInstruction();
        nopElement.procName = procOrFuncName;
        nopElement.sourcePosition = pSourcePosition;
        nopElement.controlCode = 0;
        nopElement.debugInfo = "NOP for Single-Step-Debug";
        nopElement.iLoopLevel = iLoopLevel;
        flowControlTable.add(nopElement);
    }

    /**
     * Returns the line records from the most recent parseFile, with procName set on each line
     * inside a procedure. The result is null before any parse has run.
     */
    public static FlowSrcFileLine[] getSrcFileLineArr()
    {
        return srcFileLineArr;
    }

    /**
     * Builds one record per source line holding both the raw text and its HTML-encoded form.
     * procName is left unset here and filled in later by parseProcedureOrFunction.
     */
    private static void initSrcFileStrArr(String pFileNameWithPath)
    {
        String[] oneDimSrcFileStrArr = StringUtil.fileToStrArr(pFileNameWithPath);
        srcFileLineArr = new FlowSrcFileLine[oneDimSrcFileStrArr.length];
        for (int i = 0; i < oneDimSrcFileStrArr.length; i++)
        {
            srcFileLineArr[i] = new FlowSrcFileLine();
            srcFileLineArr[i].lineEncodet = StringUtil.encodeHtml(oneDimSrcFileStrArr[i]);
            srcFileLineArr[i].lineNotEncodet = oneDimSrcFileStrArr[i];
        }
    }

    /**
     * Reads the declared parameters into the start marker's procParamList and returns their keys
     * as the name list for the body. Empty parentheses leave procParamList null, which
     * resolveLabels counts as zero parameters. Each comma area is either name or refparam name,
     * and the stored key is the name after checkAndCutPrefixSession.
     */
    private static NameList readProcParams(FlowControlInstruction paInstruction,
            CommaSeparatedList pCommaSeparatedList)
    {
        NameList retNameList = new NameList();
        if (pCommaSeparatedList != null && !pCommaSeparatedList.isEmpty())
        {
            // Declared parameters are reported when FlowControl.getBrowserLeading() returns true,
            // the same condition parseLocalvar and readCallParams check.
            if (FlowControl.getBrowserLeading())
                FlowControlUtil
                        .complain(
                                "for procedure or function parameters is flowleading session necessary (set in web.xml)",
                                pCommaSeparatedList.getSourcePos());
            paInstruction.procParamList = new FlowProcDeclParamList();
            for (int i = 0; i < pCommaSeparatedList.elementListCount(); i++)
            {
                ElementList elemList = pCommaSeparatedList.getElementList(i);
                FlowProcDeclParam flowProcDeclParam = new FlowProcDeclParam();
                Identifier nameElem = null;
                // A single identifier is a value parameter. Two elements are accepted only when
                // the first one's getNettoContent is refparam, which marks the second one as a
                // reference parameter.
                if (elemList.elementCount() == 1)
                    nameElem = FlowControlParserUtil.checkForIdentifier(elemList.getElement(0));
                else if (elemList.elementCount() == 2
                        && FlowControlParserUtil.checkForIdentifier(elemList.getElement(0))
                                .getNettoContent().equals("refparam"))
                {
                    nameElem = FlowControlParserUtil.checkForIdentifier(elemList.getElement(1));
                    flowProcDeclParam.isRefParam = true;
                }
                else
                    FlowControlUtil.complain(
                            "'identifier' or 'refparam identifier' per comma area expected",
                            elemList.getSourcePos());

                String strInsideKey = FlowControlUtil.checkAndCutPrefixSession(nameElem
                        .getContent(), nameElem.getSourcePos());
                retNameList.add(strInsideKey);
                flowProcDeclParam.insideKey = strInsideKey;
                paInstruction.procParamList.add(flowProcDeclParam);
            }
        }
        return retNameList;
    }

    /**
     * Parses each call argument as a strict expression and stores it with its source position.
     * isRefParam is set to false on every argument, since only the declaration marks reference
     * parameters. As with declarations, empty parentheses leave callParamArrList null.
     */
    private static void readCallParams(FlowControlInstruction paInstruction, AbstractElement pElement)
    {
        ParenthesisArea parenthesisArea = FlowControlParserUtil.checkForParenthesisArea(pElement);
        CommaSeparatedList commaSeparatedList = parenthesisArea.getCommaSeparatedList();
        if (commaSeparatedList != null && !commaSeparatedList.isEmpty())
        {
            // Call arguments are reported when FlowControl.getBrowserLeading() returns true.
            if (FlowControl.getBrowserLeading())
                FlowControlUtil.complain(
                        "for call parameter is flowleading session necessary (set in web.xml)",
                        commaSeparatedList.getSourcePos());
            paInstruction.callParamArrList = new FlowProcParamList();
            for (int i = 0; i < commaSeparatedList.elementListCount(); i++)
            {
                FlowProcCallParam flowProcedureParameter = new FlowProcCallParam();
                flowProcedureParameter.sourcePosition = commaSeparatedList.getElementList(i)
                        .getSourcePos();
                flowProcedureParameter.isRefParam = false;
                try
                {
                    String exprsStr = commaSeparatedList.getElementList(i).getContent();
                    flowProcedureParameter.paramExpression = Expression.parseStrict(exprsStr, 0, 0);
                    flowProcedureParameter.sourcePosition = commaSeparatedList.getElementList(i)
                            .getSourcePos();
                }
                catch (ExpressionParseException e)
                {
                    // A parse failure is reported with the expression parser's message at the
                    // position of the failing argument.
                    FlowControlUtil.complain(e.getMessage(), commaSeparatedList.getElementList(i)
                            .getSourcePos());
                }
                paInstruction.callParamArrList.add(flowProcedureParameter);
            }
        }
    }

}
