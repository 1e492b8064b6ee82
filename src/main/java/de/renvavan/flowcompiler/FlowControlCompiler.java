/*
 * Compiles a flow-control source file into a flat FlowControlTable of instructions. Each
 * instruction carries an integer controlCode, its procedure name, a source position and the loop
 * depth at which it was emitted. parseFile parses the text into segments and records the raw and
 * HTML-encoded source lines. parseFlow then compiles each braces segment as a procedure or
 * function, and readGenericTags/readOneGenericTag dispatch every statement by its first identifier
 * to a parse method that appends instructions. Jumps inside if chains and loops are backpatched as
 * soon as their block is emitted, while calls, gotos, continue and break are resolved only after
 * the whole file by resolveLabels searching the table. All working state lives in static fields,
 * so one parseFile must finish before the next starts and calls must not overlap.
 */
package de.renvavan.flowcompiler;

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
import de.renvavan.flowparser.FlowControlParserUtil;
import de.renvavan.flowparser.NameList;
import de.renvavan.util.StringUtil;

import java.util.ArrayList;

/**
 * The FlowControlCompiler
 * Compiler for FlowControl-Files
 */
public class FlowControlCompiler {
	/** private constuctor */
	private FlowControlCompiler() {
		
	}
	
	/** FlowControlTable */
	private static FlowControlTable flowControlTable;

	/**
	 * source file lines
	 */
	private static FlowSrcFileLine[] srcFileLineArr;
	
	/** The name of the main procedure */
	public static final String MAIN_PROC_NAME = "main";
	
	/** generic message listing the expected instructions */
	public static final String genericExpectingStr = "Expecting if, while, do, call, return, goto, label, reset, invalidate";
	
	/**
	 * parse a flow control file
	 * 
	 * @param pFileNameWithPath filename with path
	 * @return The flowControlTable
	 * @throws DomainParseException on parse error
	 */
	public static FlowControlTable parseFile(String pFileNameWithPath) throws DomainParseException {
		// Comments and empty segments are stripped from the parsed unit before any instruction is
		// built from it.
		Unit tUnit = Unit.parse (StringUtil.file2str(pFileNameWithPath), new DomainParserContext());
		tUnit.stripComments (true);  
		tUnit.stripEmptySegments ();

		// The source line array must exist before parseFlow runs, because parseProcedureOrFunction
		// writes each procedure's name into the lines that procedure spans.
		initSrcFileStrArr(pFileNameWithPath);
		
		// Each call starts from a fresh table and a fresh name list, replacing whatever the
		// previous parseFile left in the static fields.
		flowControlTable = new FlowControlTable();
		
		nameList = new NameList();
		
		parseFlow(tUnit);

		// The name list is only needed while compiling. The returned table and the array from
		// getSrcFileLineArr stay reachable until the next parseFile replaces them.
		nameList = null;
		
		return flowControlTable;
	}
	
	/** Name of current procedure or function */
	private static String procOrFuncName;
	
	/** isFunction */
	private static boolean isFunction = false;

	/** names of procedures, functions and labels */ 
	private static NameList nameList;
	
	/**
	 * Top-level pass that compiles every braces segment as one procedure or function and reports
	 * any other non-empty segment. Calls and jumps are resolved only after the loop, once every
	 * procedure start is in the table, so a call may name a procedure defined later in the file.
	 */
	protected static void parseFlow(Unit pUnit) throws DomainParseException {
		for (int i = 0; i < pUnit.segmentCount(); i++) {
			Segment tSegment = pUnit.getSegment(i);
			if (tSegment.isBracesSegment()) {
				parseProcedureOrFunction(tSegment);
			} else if (!tSegment.isEmpty()) {
				FlowControlUtil.complain("Expecting procedure/function <name> ( <params> ) { <instructions> }", tSegment.getSourcePos());
			}
		}

		resolveLabels();
	}
	
	/**
	 * Expects keyword, name, parenthesis area and braces area as elements 0 to 3, and emits a
	 * start instruction (7 for function, 6 for procedure), then the body, then an end instruction
	 * (10 or 9). procOrFuncName and isFunction are set here and read by every parse method the
	 * body reaches.
	 */
	protected static void parseProcedureOrFunction(Segment pSegment) throws DomainParseException {
		final int BRACES_POS = 3;

		AbstractElement prcOrFncElem = pSegment.getElement(0);
		if ("procedure".equals(prcOrFncElem.getContent())) {
			isFunction = false;
		} else if ("function".equals(prcOrFncElem.getContent())) {
			isFunction = true;
		} else {
			FlowControlUtil.complain("procedure or function expected", prcOrFncElem.getSourcePos());
		}
		Identifier nameElem = FlowControlParserUtil.checkForIdentifier(pSegment.getElement(1));
		procOrFuncName = nameElem.getContent();
		// A name containing a dot is reported.
		if (StringUtil.contents(procOrFuncName, '.')) {
			FlowControlUtil.complain("no point in procedure or function name available", nameElem.getSourcePos());
		}
		SourcePosition sourcePosition = prcOrFncElem.getSourcePos();
		FlowControlInstruction anfangsElement = new FlowControlInstruction();
		anfangsElement.procName = procOrFuncName;
		// The name goes into procName, which resolveLabels matches for calls, and into
		// procOrLabelNameToCall, which it matches for gotos aimed at a procedure start.
		anfangsElement.procOrLabelNameToCall = procOrFuncName;
		anfangsElement.sourcePosition = sourcePosition;
		if (isFunction) {
			anfangsElement.controlCode = 7; // function start
		} else {
			anfangsElement.controlCode = 6; // procedure start
		}
		nameList.add(procOrFuncName);
		ParenthesisArea paramElem = FlowControlParserUtil.checkForParenthesisArea(pSegment.getElement(2));
		// Parameter declarations are attached to the start instruction. The returned name list is
		// handed only to the top-level body, which is what allows logon and local there and in no
		// nested block.
		NameList paramAndLocalVarsNameList = readProcParams(anfangsElement, paramElem.getCommaSeparatedList());
		anfangsElement.procName = procOrFuncName;
		anfangsElement.debugInfo = "start " + (isFunction ? "function" : "procedure") + " " + procOrFuncName;
		
		flowControlTable.add(anfangsElement);

		readGenericTags(pSegment, BRACES_POS, paramAndLocalVarsNameList);
		
		FlowControlInstruction endElement = new FlowControlInstruction();
		endElement.procName = procOrFuncName;
		endElement.procOrLabelNameToCall = procOrFuncName;
		endElement.sourcePosition = sourcePosition;
		endElement.debugInfo = "end " + (isFunction ? "function" : "procedure") + " " + procOrFuncName;
		if (isFunction) {
			endElement.controlCode = 10; // function end
		} else {
			endElement.controlCode = 9; // procedure end
		}
		
		flowControlTable.add(endElement);
		
		//Flow-Source-Assinment
		for (int i = prcOrFncElem.getSourcePos().getRow()-1; i < srcFileLineArr.length && i < pSegment.getEndSourcePos().getRow(); i++) {
			// Source rows are 1-based and the array is 0-based, so a procedure from row 3 to row 7
			// tags indices 2 to 6. The length check stops an end row past the last line from
			// overrunning the array.
			srcFileLineArr[i].procName = procOrFuncName;
		}

		// Cleared so that nothing compiled afterwards inherits this name; isFunction keeps its
		// value until the next header sets it.
		procOrFuncName = null;
	}
	
	/**
	 * Compiles each segment of the braces area at pBracesPos in order, feeding each statement's
	 * return value into the next so that an else is accepted only right after an if or else if.
	 * The chain list is created per block, so a chain nested in a body never touches the end jumps
	 * of an outer chain.
	 */
	private static void readGenericTags(Segment pSegment, int pBracesPos, NameList pParamAndLocalVarsNameList) throws DomainParseException {
		BracesArea tBracesArea = FlowControlParserUtil.checkForBracesArea(pSegment.getElement(pBracesPos));
		ArrayList ifEndElementList = new ArrayList();

		boolean lastSegmentWasIfOrElseIf = false;		
		for (int i = 0; i < tBracesArea.elementCount(); i++) {
			lastSegmentWasIfOrElseIf =  readOneGenericTag(tBracesArea.getSegment(i), lastSegmentWasIfOrElseIf, ifEndElementList, pParamAndLocalVarsNameList);
		}
	}
	
	/**
	 * Returns true only after an if or else if. A plain else, any other statement and an empty
	 * segment return false and end the chain. The first element must be an identifier; keywords
	 * are matched exactly, and anything else falls through to the assignment forms or to an
	 * expression.
	 */
	protected static boolean readOneGenericTag(Segment pSegment, boolean pIsIfOrElseIfAlowed, ArrayList pIfEndElementList, NameList pParamAndLocalVarsNameList) throws DomainParseException {
		if (pSegment.isEmpty()) {
			return false;
		}
		Identifier identifier = FlowControlParserUtil.checkForIdentifier(pSegment.getElement(0));
		String name = identifier.getContent();
		
		if (name.equals("else")) {
			if (!pIsIfOrElseIfAlowed) {
				FlowControlUtil.complain("else without if", pSegment.getElement(1).getSourcePos());
			}
			// else followed by an identifier is taken as else if, and parseElseIf then checks that
			// the identifier is 'if'; otherwise this is the closing else.
			if (pSegment.getElement(1) instanceof Identifier) {
				parseElseIf(pSegment, pIfEndElementList);
				return true;
			} else {
				parseElse(pSegment, pIfEndElementList);
				return false;
			}
		} else {
			if (name.equals("logon")) {
				parseLogon(pSegment, pParamAndLocalVarsNameList);
			} else if (name.equals("local")) {
				parseLocalvar(pSegment, pParamAndLocalVarsNameList);
			} else if (name.equals("if")) {
				parseIf(pSegment, pIfEndElementList);				
				return true;
			} else if (name.equals("while")) {
				parseWhile(pSegment);
			} else if (name.equals("do")) {
				parseDo(pSegment);
			} else if (name.equals("action")) {
				parseAction(pSegment);
			} else if (name.equals("jsp")) {
				parseJsp(pSegment);
			} else if (name.equals("call")) {
				parseCall(pSegment);
			} else if (name.equals("return")) {
				parseReturn(pSegment);
			} else if (name.equals("label")) {
				parseLabel(pSegment);
			} else if (name.equals("goto")) {
				parseGoto(pSegment);
			} else if (name.equals("reset")) {
				parseReset(pSegment);
			} else if (name.equals("continue")) {
				parseContinue(pSegment);
			} else if (name.equals("break")) {
				parseBreak(pSegment);
			} else if (name.equals("invalidate")) {
				parseInvalidate(pSegment);
			} else {
				// var := call name (params)
				if (pSegment.elementCount() == 5 && 
						(pSegment.getElement(0) instanceof Identifier) && 
						(pSegment.getElement(1).getContent().equals(":=")) && 
						(pSegment.getElement(2).getContent().equals("call")) && 
						(pSegment.getElement(3) instanceof Identifier) && 
						(pSegment.getElement(4) instanceof ParenthesisArea)) {
					// Exactly five elements of the form identifier := call identifier (…) make a
					// function call whose result is stored under the left-hand name.
					parseFunctionCall(pSegment);
				} else if (pSegment.elementCount() == 4 && 
						(pSegment.getElement(0) instanceof Identifier) && 
						(pSegment.getElement(1).getContent().equals(":=")) && 
						(pSegment.getElement(2).getContent().equals("action")) && 
						(pSegment.getElement(3) instanceof ParenthesisArea)) {
					// Exactly four elements of the form identifier := action (…) make an action
					// whose result is stored the same way.
					parseActionAssignment(pSegment);
				} else {
					// Every other statement, including assignments with any other right-hand side,
					// becomes an expression to evaluate.
					parseExpression(pSegment);
				}
			}
		}
		return false;
	}
	
	/**
	 * Emits nop, jump-if-not (code 5) on the condition, body, jump (code 3), nop. Example: with 10
	 * entries already in the table and a body at 12 to 14, the nops land at 10 and 16. The
	 * jump-if-not at 11 then gets destination 16, and the end jump at 15 is first aimed at 17.
	 */
	protected static void parseIf(Segment pSegment, ArrayList pIfEndElementList) throws DomainParseException {
		final int BRACES_POS = 2;

		FlowControlParserUtil.checkForIdentifierParenthesisBraces(pSegment);
		
		// jump-if-not at start, body, jump to the end of the whole if/else chain
		
		addNop(pSegment.getSourcePos());

		FlowControlInstruction anfangsElement = new FlowControlInstruction();
		anfangsElement.procName = procOrFuncName;
		anfangsElement.sourcePosition = pSegment.getElement(0).getSourcePos();
		anfangsElement.controlCode = 5; // jump if not
		anfangsElement.debugInfo = "if anfang";
		anfangsElement.setJumpConditionen(pSegment.getElement(1));
		anfangsElement.iLoopLevel = iLoopLevel;
		flowControlTable.add(anfangsElement);
		
		readGenericTags(pSegment, BRACES_POS, null);

		// Size is now the index the end jump is about to take, so adding one skips over it. A
		// false condition lands on the trailing nop and continues after the if or into a following
		// else branch.
		anfangsElement.jumpDestination = flowControlTable.size()+1;
		
		FlowControlInstruction endElement = new FlowControlInstruction();
		endElement.procName = procOrFuncName;
		endElement.sourcePosition = pSegment.getEndSourcePos();
		endElement.controlCode = 3; // jump
		endElement.debugInfo = "if ende jump";
		endElement.iLoopLevel = iLoopLevel;
		
		flowControlTable.add(endElement);

		// An if starts a new chain. The list is emptied of end jumps left by an earlier chain in
		// the same block and then holds only this branch's end jump.
		pIfEndElementList.clear();
		pIfEndElementList.add(endElement);
				
		addNop(pSegment.getEndSourcePos());
		
		// Every end jump of the chain points just past the trailing nop. A following else if or
		// else moves them again past its own block, so each taken branch finally skips the whole
		// chain.
		for (int i = 0; i < pIfEndElementList.size(); i++) {
			FlowControlInstruction element = (FlowControlInstruction) pIfEndElementList.get(i);
			element.jumpDestination = flowControlTable.size();
		}
	}

	/**
	 * Same layout as parseIf, with 'else' at element 0, 'if' at 1, the condition at 2 and the body
	 * at 3. The end jump is appended to the chain rather than replacing it. The previous branch's
	 * false jump lands on that branch's trailing nop, which falls through into this branch's
	 * leading nop.
	 */
	protected static void parseElseIf(Segment pSegment, ArrayList pIfEndElementList) throws DomainParseException {		
		// jump-if-not at start, body, jump to the end of the whole if/else chain

		FlowControlParserUtil.checkForIdentifierIdentifierParenthesisBraces(pSegment);
		Identifier identifier = FlowControlParserUtil.checkForIdentifier(pSegment.getElement(1));
		String name = identifier.getContent();
		if (!"if".equals(name)) {
			FlowControlUtil.complain("if or bracesarea expected", pSegment.getElement(1).getSourcePos());
		}
		
		addNop(pSegment.getSourcePos());
		
		FlowControlInstruction anfangsElement = new FlowControlInstruction();
		anfangsElement.procName = procOrFuncName;
		anfangsElement.sourcePosition = pSegment.getElement(0).getSourcePos();
		anfangsElement.controlCode = 5; // jump if not
		anfangsElement.debugInfo = "else if start";
		anfangsElement.setJumpConditionen(pSegment.getElement(2));
		anfangsElement.iLoopLevel = iLoopLevel;
		flowControlTable.add(anfangsElement);
		
		final int BRACES_POS = 3;

		readGenericTags(pSegment, BRACES_POS, null);

		anfangsElement.jumpDestination = flowControlTable.size()+1;

		FlowControlInstruction endElement = new FlowControlInstruction();
		endElement.procName = procOrFuncName;
		endElement.sourcePosition = pSegment.getEndSourcePos();
		endElement.controlCode = 3; // jump
		endElement.debugInfo = "else if end jump";
		endElement.iLoopLevel = iLoopLevel;
		flowControlTable.add(endElement);
		
		pIfEndElementList.add(endElement);

		addNop(pSegment.getEndSourcePos());

		for (int i = 0; i < pIfEndElementList.size(); i++) {
			FlowControlInstruction element = (FlowControlInstruction) pIfEndElementList.get(i);
			element.jumpDestination = flowControlTable.size();
		}
	}
	
	/**
	 * Emits the body between two nops with no condition, then retargets every collected end jump
	 * to just after the trailing nop. The list is not cleared here; the next if in the block
	 * clears it.
	 */
	protected static void parseElse(Segment pSegment, ArrayList pIfEndElementList) throws DomainParseException {
		// body only, the end jumps of the if/else chain point behind it

		FlowControlParserUtil.checkForIdentifierBraces(pSegment);
		final int BRACES_POS = 1;

		addNop(pSegment.getSourcePos());
		
		readGenericTags(pSegment, BRACES_POS, null);

		addNop(pSegment.getEndSourcePos());		
		
		for (int i = 0; i < pIfEndElementList.size(); i++) {
			FlowControlInstruction element = (FlowControlInstruction) pIfEndElementList.get(i);
			element.jumpDestination = flowControlTable.size();
		}
	}
		
	/** nesting level of while and do loops */
	private static int iLoopLevel = 0;
	
	/**
	 * Emits jump-if-not (code 15) on the condition, the body, and a jump (code 16) back to the
	 * condition. The depth is raised before both are built, so they share the body's depth, which
	 * continue and break resolution compares. Example: a test at 20 and a body at 21 to 23 put the
	 * back jump at 24 with destination 20, and give the test destination 25.
	 */
	protected static void parseWhile(Segment pSegment) throws DomainParseException {
		final int BRACES_POS = 2; 
		
		FlowControlParserUtil.checkForIdentifierParenthesisBraces(pSegment);
		
		// jump-if-not at start, body, jump back to start
		
		iLoopLevel++;

		final FlowControlInstruction anfangsElement = new FlowControlInstruction();
		anfangsElement.procName = procOrFuncName;
		anfangsElement.sourcePosition = pSegment.getElement(0).getSourcePos();
		anfangsElement.controlCode = 15; // while jump if not
		anfangsElement.debugInfo = "while anfang (JUMP_IF_NOT) " + pSegment.getElement(1).getContent();
		anfangsElement.setJumpConditionen(pSegment.getElement(1));
		anfangsElement.iLoopLevel = iLoopLevel;
		flowControlTable.add(anfangsElement);
		// The index of the condition test itself, so every iteration re-evaluates the condition.
		int rejumpAdress = flowControlTable.size()-1;

		readGenericTags(pSegment,BRACES_POS, null);

		FlowControlInstruction endElement = new FlowControlInstruction();
		endElement.procName = procOrFuncName;
		endElement.sourcePosition = pSegment.getEndSourcePos();
		endElement.controlCode = 16; // while jump
		endElement.jumpDestination = rejumpAdress;
		endElement.debugInfo = "while ende (JUMP)";
		endElement.iLoopLevel = iLoopLevel;
		flowControlTable.add(endElement);
				
		iLoopLevel--;

		// After the back jump is added, size is the first index past the loop, where a false
		// condition exits.
		anfangsElement.jumpDestination = flowControlTable.size();		
	}

	/**
	 * Emits nop (code 17), the body, and a jump-if (code 18) on the condition back to the first
	 * body instruction, so the body runs once before any test. The end instruction is created
	 * before the body but appended after it, so it follows every body instruction.
	 */
	protected static void parseDo(Segment pSegment) throws DomainParseException {
		final int BRACES_POS = 2;
		
		FlowControlParserUtil.checkForIdentifierParenthesisBraces(pSegment);

		// nop at start, body, jump-if back to the body start
		
		iLoopLevel++;

		FlowControlInstruction doAnfangsElement = new FlowControlInstruction();
		doAnfangsElement.procName = procOrFuncName;
		doAnfangsElement.sourcePosition = pSegment.getElement(0).getSourcePos();
		doAnfangsElement.controlCode = 17; // do nop
		doAnfangsElement.debugInfo = "do Start (NOP)";
		doAnfangsElement.iLoopLevel = iLoopLevel;
		flowControlTable.add(doAnfangsElement);
		// Size right after adding the nop is the index of the first body instruction, so looping
		// skips the nop. A continue inside a do resolves to this nop and re-enters the body
		// without testing the condition.
		int rejumpAdress = flowControlTable.size();

		FlowControlInstruction endElement = new FlowControlInstruction();
		endElement.procName = procOrFuncName;
		endElement.controlCode = 18; // do jump if
		endElement.jumpDestination = rejumpAdress;
		endElement.setJumpConditionen(pSegment.getElement(1));
		endElement.debugInfo = "do ende (JUMP_IF)";
		
		readGenericTags(pSegment, BRACES_POS, null);

		endElement.sourcePosition = pSegment.getEndSourcePos();
		// Nested loops have already decremented iLoopLevel on return, so it again holds this
		// loop's depth here.
		endElement.iLoopLevel = iLoopLevel;
		flowControlTable.add(endElement);
		
		iLoopLevel--;
	}
	
	/**
	 * action ( expr ) becomes code 1 with the parenthesis area as name expression and no stored
	 * result.
	 */
	protected static void parseAction(Segment pSegment) throws DomainParseException {
		//                action name
		
		FlowControlParserUtil.checkForIdentifierParenthesis(pSegment);
		FlowControlInstruction element = new FlowControlInstruction();
		element.procName = procOrFuncName;
		element.sourcePosition = pSegment.getElement(0).getSourcePos();
		element.controlCode = 1; // action
		element.setNameExpression(pSegment.getElement(1));
		element.debugInfo = "action " + pSegment.getElement(1).getContent();
		element.iLoopLevel = iLoopLevel;
		flowControlTable.add(element);
	}

	/**
	 * jsp ( expr ) has the same shape as action but uses code 2.
	 */
	protected static void parseJsp(Segment pSegment) throws DomainParseException {
		FlowControlParserUtil.checkForIdentifierParenthesis(pSegment);
		FlowControlInstruction element = new FlowControlInstruction();
		element.procName = procOrFuncName;
		element.sourcePosition = pSegment.getElement(0).getSourcePos();
		element.controlCode = 2; // jsp
		element.setNameExpression(pSegment.getElement(1));
		element.debugInfo = "jsp " + pSegment.getElement(1).getContent();
		element.iLoopLevel = iLoopLevel;
		flowControlTable.add(element);
	}
	
	/**
	 * call name ( args ) becomes code 8. The jump destination is left unset here and is filled in
	 * by resolveLabels once the callee's start instruction is found.
	 */
	protected static void parseCall(Segment pSegment) {
		// call callee-proc (params)
		FlowControlParserUtil.checkForIdentifierIdentifierParenthesis(pSegment);
		FlowControlInstruction element = new FlowControlInstruction();
		element.procName = procOrFuncName;
		element.sourcePosition = pSegment.getElement(0).getSourcePos();
		element.controlCode = 8; // call
		Identifier identifier = FlowControlParserUtil.checkForIdentifier(pSegment.getElement(1));
		String name = identifier.getContent();
		element.procOrLabelNameToCall = name;
		element.debugInfo = "call " + name;
		readCallParams(element, pSegment.getElement(2));
		element.iLoopLevel = iLoopLevel;
		flowControlTable.add(element);
	}

	/**
	 * readOneGenericTag has already checked the shape: target at element 0, callee at 3 and
	 * arguments at 4. The target passes through checkAndCutPrefixSession into returnSessionKey.
	 * resolveLabels later reports it if the callee is a procedure or if it equals a refparam
	 * argument's key.
	 */
	protected static void parseFunctionCall(Segment pSegment) {
		// session.var := call  callee-function  (params)
		FlowControlInstruction element = new FlowControlInstruction();
		element.procName = procOrFuncName;
		element.sourcePosition = pSegment.getElement(0).getSourcePos();
		element.controlCode = 8; // call
		Identifier identifier = FlowControlParserUtil.checkForIdentifier(pSegment.getElement(3));
		String name = identifier.getContent();
		element.procOrLabelNameToCall = name;
		element.debugInfo = "call " + name;
		identifier = FlowControlParserUtil.checkForIdentifier(pSegment.getElement(0));
		name = identifier.getContent();
		element.returnSessionKey = FlowControlUtil.checkAndCutPrefixSession(name, pSegment.getElement(0).getSourcePos());
		readCallParams(element, pSegment.getElement(4));
		element.iLoopLevel = iLoopLevel;
		flowControlTable.add(element);
	}
	
	/**
	 * target := action ( expr ) becomes code 1 like parseAction, but with returnSessionKey taken
	 * from element 0 and the expression from element 3.
	 */
	protected static void parseActionAssignment(Segment pSegment) throws DomainParseException {

		FlowControlInstruction element = new FlowControlInstruction();
		element.procName = procOrFuncName;
		element.sourcePosition = pSegment.getElement(0).getSourcePos();
		element.controlCode = 1; // action
		Identifier identifier = FlowControlParserUtil.checkForIdentifier(pSegment.getElement(0));
		String name = identifier.getContent();
		element.returnSessionKey = FlowControlUtil.checkAndCutPrefixSession(name, pSegment.getElement(0).getSourcePos());
		element.setNameExpression(pSegment.getElement(3));
		element.debugInfo = "action " + pSegment.getElement(3).getContent();
		element.iLoopLevel = iLoopLevel;
		flowControlTable.add(element);
	}

	/**
	 * Return is reported in main. The bare form is for procedures and return ( expr ) is for
	 * functions. It reuses the end codes 10 and 9, so returning emits the same instruction kind as
	 * reaching the block's end, preceded by a single-step nop.
	 */
	protected static void parseReturn(Segment pSegment) throws DomainParseException {

		if (MAIN_PROC_NAME.equals(procOrFuncName)) {
			FlowControlUtil.complain("return not allows in procedure " + MAIN_PROC_NAME, pSegment.getSourcePos());
		}

		if (pSegment.elementCount() == 1) {
			FlowControlParserUtil.checkForOneIdentifier(pSegment);
			if (isFunction) {
				// a function must return a value
				FlowControlUtil.complain("return value expected", pSegment.getElement(0).getSourcePos());
			} 
		} else {
			//                return (expression)
			FlowControlParserUtil.checkForIdentifierParenthesis(pSegment);
			if (!isFunction) {
				// a procedure returns no value
				FlowControlUtil.complain("no return value available", pSegment.getElement(0).getSourcePos());
			}
		}

		addNop(pSegment.getSourcePos());
		
		FlowControlInstruction element = new FlowControlInstruction();
		element.procName = procOrFuncName;
		element.sourcePosition = pSegment.getElement(0).getSourcePos();
		if (isFunction) {
			element.controlCode = 10; // function return
		} else {
			element.controlCode = 9; // procedure return
		}
		// Only the parenthesised form has a second element, which becomes the return expression.
		if (pSegment.elementCount()==2) {
			element.setReturnExpression(pSegment.getElement(1));
		}
		element.debugInfo = "return";
		element.iLoopLevel = iLoopLevel;
		flowControlTable.add(element);
	}

	/**
	 * label name is reported outside main. The name joins nameList alongside procedure names, and
	 * code 11 with procOrLabelNameToCall is what gotos are matched against.
	 */
	protected static void parseLabel(Segment pSegment) {
		FlowControlParserUtil.checkForTwoIdentifier(pSegment);

		// label name
		if (!MAIN_PROC_NAME.equals(procOrFuncName)) {
			FlowControlUtil.complain("label only allows in procedure " + MAIN_PROC_NAME, pSegment.getSourcePos());
		}

		FlowControlInstruction element = new FlowControlInstruction();
		element.procName = procOrFuncName;
		element.sourcePosition = pSegment.getElement(0).getSourcePos();
		element.controlCode = 11; // label
		Identifier identifier = FlowControlParserUtil.checkForIdentifier(pSegment.getElement(1));
		String name = identifier.getContent();
		
		nameList.add(name);
		
		element.procOrLabelNameToCall = name;
		element.debugInfo = "label " + name;
		element.iLoopLevel = iLoopLevel;
		flowControlTable.add(element);
	}

	/**
	 * goto name becomes code 12, with its destination resolved later against labels and procedure
	 * starts.
	 */
	protected static void parseGoto(Segment pSegment) {
		FlowControlParserUtil.checkForTwoIdentifier(pSegment);

		FlowControlInstruction element = new FlowControlInstruction();
		element.procName = procOrFuncName;
		element.sourcePosition = pSegment.getElement(0).getSourcePos();
		
		element.controlCode = 12; // goto
		Identifier identifier = FlowControlParserUtil.checkForIdentifier(pSegment.getElement(1));
		String name = identifier.getContent();
		element.procOrLabelNameToCall = name;
		element.debugInfo = "goto " + name;
		element.iLoopLevel = iLoopLevel;
		flowControlTable.add(element);
	}

	/**
	 * reset ( expr ) becomes code 13 with the parenthesis area as name expression.
	 */
	protected static void parseReset(Segment pSegment) throws DomainParseException {
		//                reset (expression)
		FlowControlParserUtil.checkForIdentifierParenthesis(pSegment);
		FlowControlInstruction element = new FlowControlInstruction();
		element.procName = procOrFuncName;
		element.sourcePosition = pSegment.getElement(0).getSourcePos();
		element.controlCode = 13; // reset
		element.setNameExpression(pSegment.getElement(1));
		element.debugInfo = "reset " + pSegment.getElement(1).getContent();
		element.iLoopLevel = iLoopLevel;
		flowControlTable.add(element);
	}

	/**
	 * Only the loop depth is recorded; resolveLabels searches backward for the enclosing loop's
	 * start.
	 */
	protected static void parseContinue(Segment pSegment) {
		FlowControlParserUtil.checkForOneIdentifier(pSegment);
		
		FlowControlInstruction element = new FlowControlInstruction();
		element.procName = procOrFuncName;
		element.sourcePosition = pSegment.getElement(0).getSourcePos();
		
		element.controlCode = 19; // continue
		element.debugInfo = "continue";
		element.iLoopLevel = iLoopLevel;
		flowControlTable.add(element);
	}

	/**
	 * Only the loop depth is recorded; resolveLabels searches forward for the enclosing loop's
	 * end.
	 */
	protected static void parseBreak(Segment pSegment) {
		FlowControlParserUtil.checkForOneIdentifier(pSegment);
		
		FlowControlInstruction element = new FlowControlInstruction();
		element.procName = procOrFuncName;
		element.sourcePosition = pSegment.getElement(0).getSourcePos();
		
		element.controlCode = 20; // break
		element.debugInfo = "break";
		element.iLoopLevel = iLoopLevel;
		flowControlTable.add(element);
	}
	
	/**
	 * A single-step nop followed by code 21.
	 */
	protected static void parseInvalidate(Segment pSegment) {
		FlowControlParserUtil.checkForOneIdentifier(pSegment);
		
		addNop(pSegment.getSourcePos());

		FlowControlInstruction element = new FlowControlInstruction();
		element.procName = procOrFuncName;
		element.sourcePosition = pSegment.getElement(0).getSourcePos();

		element.controlCode = 21; // invalidate
		element.debugInfo = "invalidate";
		element.iLoopLevel = iLoopLevel;
		flowControlTable.add(element);
	}
	
	/**
	 * logon { … } is reported outside main and outside the top level of a body, where the name
	 * list is null. The block is wrapped in two nops, and afterwards every instruction between
	 * them, nested ones included, is flagged noUserValidation.
	 */
	protected static void parseLogon(Segment pSegment, NameList pParamAndLocalVarsNameList) throws DomainParseException {
		final int BRACES_POS = 1;
		
		FlowControlParserUtil.checkForIdentifierBraces(pSegment);

		if (!MAIN_PROC_NAME.equals(procOrFuncName)) {
			FlowControlUtil.complain("logon only allows in procedure " + MAIN_PROC_NAME, pSegment.getSourcePos());
		}
		if (pParamAndLocalVarsNameList == null) {
			FlowControlUtil.complain("here is no logon area allowed, only at start of procedure/fucntion", pSegment.getSourcePos());
		}
		
		FlowControlInstruction anfangsElement = new FlowControlInstruction();
		anfangsElement.procName = procOrFuncName;
		anfangsElement.sourcePosition = pSegment.getElement(0).getSourcePos();
		anfangsElement.controlCode = 0; // nop
		anfangsElement.debugInfo = "logon anfang (NOP)";
		anfangsElement.iLoopLevel = iLoopLevel;
		flowControlTable.add(anfangsElement);
		int iLogonBegin = flowControlTable.size()-1;

		readGenericTags(pSegment, BRACES_POS, null);

		FlowControlInstruction endElement = new FlowControlInstruction();
		endElement.procName = procOrFuncName;
		endElement.sourcePosition = pSegment.getEndSourcePos();
		endElement.controlCode = 0; // nop
		endElement.debugInfo = "logon ende (NOP)";
		endElement.iLoopLevel = iLoopLevel;
		flowControlTable.add(endElement);
		
		// Starts at the leading nop's index and stops at the current size, so it covers exactly
		// the instructions this logon block appended.
		for (int i = iLogonBegin; i < flowControlTable.size(); i++) {
			FlowControlInstruction instruction = flowControlTable.get(i);
			instruction.noUserValidation = true;
		}
    }

	/**
	 * local name is reported when FlowControl.getBrowserLeading() is true or when it appears
	 * outside the top level of a body. The name joins the list that already holds the parameter
	 * keys, and the instruction gets code 22.
	 */
	protected static void parseLocalvar(Segment pSegment, NameList pParamAndLocalVarsNameList) {

		if (FlowControl.getBrowserLeading()) {
			FlowControlUtil.complain("for local is flowleading session necessary (set in web.xml)", pSegment.getSourcePos());
		}
		if (pParamAndLocalVarsNameList == null) {
			FlowControlUtil.complain("here is no local declaration allowed, only at start of procedure/fucntion", pSegment.getSourcePos());
		}

		FlowControlParserUtil.checkForTwoIdentifier(pSegment);

		// local name
		FlowControlInstruction element = new FlowControlInstruction();
		element.procName = procOrFuncName;
		element.sourcePosition = pSegment.getElement(0).getSourcePos();
		element.controlCode = 22; // local variable
		element.debugInfo = "local variable";
        
		String localVarNameStr = FlowControlParserUtil.getIdentifierName(pSegment.getElement(1));
		pParamAndLocalVarsNameList.add(localVarNameStr);
		element.localVarName = localVarNameStr;
		
		element.debugInfo = "local var " + localVarNameStr;
		element.iLoopLevel = iLoopLevel;
		flowControlTable.add(element);
	}

	/**
	 * The whole segment becomes the expression (code 14), positioned at its first element.
	 */
	protected static void parseExpression(Segment pSegment) throws DomainParseException {
		FlowControlInstruction element = new FlowControlInstruction();
		element.procName = procOrFuncName;
		if (pSegment.elementCount() < 1) {
			FlowControlUtil.complain("expression expected", pSegment.getSourcePos());
		}
		element.sourcePosition = pSegment.getElement(0).getSourcePos();
		element.controlCode = 14; // eval expression
		element.debugInfo = "eval expression";
		element.setEvalExpression(pSegment);
		element.iLoopLevel = iLoopLevel;
		flowControlTable.add(element);
	}

	// resolve symbols -------------------------------------------------------------------------
	
	protected static void resolveLabels() {
		//resolve procedures
		for (int i = 0; i < flowControlTable.size(); i++) {
			// Call pass: each call (code 8) is linked to the first procedure or function start (6
			// or 7) in table order whose procName equals the callee. The destination is that
			// start's index, and the whole table is scanned for each call.
			final FlowControlInstruction instruction = flowControlTable.get(i);
			if (instruction.controlCode == 8) {
				String callName = instruction.procOrLabelNameToCall;
				int j = 0;
				for (j = 0; j < flowControlTable.size(); j++) {
					FlowControlInstruction suchElement = flowControlTable.get(j);
					if ((suchElement.controlCode == 6 || suchElement.controlCode == 7) && 
							callName.equals(suchElement.procName)) {
						instruction.jumpDestination = j;
						
						// A missing list counts as zero, because readProcParams and readCallParams
						// leave it null for empty parentheses. Example: call f() against procedure
						// f(a) compares 0 with 1 and is reported.
						int callPrmNumber = instruction.callParamArrList == null ? 0 : instruction.callParamArrList.size();
						int procPrmNumber = suchElement.procParamList == null ? 0 : suchElement.procParamList.size();
						if (callPrmNumber != procPrmNumber) {
							FlowControlUtil.complain("number of procedure call params " + callPrmNumber + " equals not with number of proc params " + procPrmNumber,
									instruction.sourcePosition);
						}
						if (suchElement.procParamList != null) {
							for (int k = 0; k < suchElement.procParamList.size(); k++) {
								FlowProcDeclParam flowProcDeclParam = suchElement.procParamList.get(k);
								// For a refparam at declaration position k, the argument at the
								// same position is read as a session key from its expression
								// source. That key may not equal the call's returnSessionKey.
								if (flowProcDeclParam.isRefParam) {
									FlowProcCallParam flowProcedureCallParameter = instruction.callParamArrList.get(k);
									// key in sessionScope
									String refParamKey = FlowControlUtil.checkAndCutPrefixSession(flowProcedureCallParameter.paramExpression.getSource(), flowProcedureCallParameter.sourcePosition);
									if (refParamKey.equals(instruction.returnSessionKey)) {
										FlowControlUtil.complain("the same key for return value and refparam is forbidden", 
												flowProcedureCallParameter.sourcePosition);
										
									}
								}
							}
						}
						// Only a function start (code 7) may feed an assignment target.
						if (instruction.returnSessionKey != null && suchElement.controlCode == 6) {
							FlowControlUtil.complain("no assignment to variable on a procedure call available", 
									instruction.sourcePosition);
						}
						break;
					}
				}
				// j reaches size only when the scan ran out without a break, that is, when no
				// start matched.
				if (j >= flowControlTable.size()) {
					FlowControlUtil.complain("procedure " + callName + " not found", instruction.sourcePosition);
				}
			}
		}
		
		//resolve goto
		for (int i = 0; i < flowControlTable.size(); i++) {
			// Goto pass: the destination is the first label (11) or procedure start (6) whose
			// procOrLabelNameToCall equals the name; function starts (7) are never targets.
			FlowControlInstruction element = flowControlTable.get(i);
			if (element.controlCode == 12) {
				String gotoName = element.procOrLabelNameToCall;
				int j = 0;
				for (j = 0; j < flowControlTable.size(); j++) {
					FlowControlInstruction suchElement = flowControlTable.get(j);
					if ((suchElement.controlCode == 11 || suchElement.controlCode == 6) &&
							gotoName.equals(suchElement.procOrLabelNameToCall)) {
						element.jumpDestination = j;
						break;
					}
				}
				if (j >= flowControlTable.size()) {
					FlowControlUtil.complain("procedure or label " + gotoName + " not found", element.sourcePosition);
				}
			}
		}

		//resolve continue
		for (int i = 0; i < flowControlTable.size(); i++) {
			// Continue pass: scans backward for a while test (15) or a do nop (17) at the same
			// depth. Since depth counts the enclosing loops, the nearest earlier start at that
			// depth belongs to the innermost enclosing loop. Meeting a procedure start (6) on the
			// way is reported, and j below zero means index 0 was passed without a match.
			FlowControlInstruction element = flowControlTable.get(i);
			if (element.controlCode == 19) {
				int j = 0;
				for (j = i; j > -1; j--) {
					FlowControlInstruction suchElement = flowControlTable.get(j);
					if ((suchElement.controlCode == 15 || suchElement.controlCode == 17) && suchElement.iLoopLevel == element.iLoopLevel) {
						element.jumpDestination = j;
						break;
					}
					if (suchElement.controlCode == 6) {
						FlowControlUtil.complain("while or do not found", element.sourcePosition);
					}
				}
				if (j <0) {
					FlowControlUtil.complain("while or do for continue not found", element.sourcePosition);
				}
			}
		}

		//resolve break
		for (int i = 0; i < flowControlTable.size(); i++) {
			// Break pass: scans forward for a while back jump (16) or a do jump-if (18) at the
			// same depth, and targets the index after it. Example: a back jump at 24 sends the
			// break to 25, the same exit as the while test.
			FlowControlInstruction element = flowControlTable.get(i);
			if (element.controlCode == 20) {
				int j = 0;
				for (j = i; j < flowControlTable.size(); j++) {
					FlowControlInstruction suchElement = flowControlTable.get(j);
					if ((suchElement.controlCode == 16 || suchElement.controlCode == 18) && suchElement.iLoopLevel == element.iLoopLevel) {
						element.jumpDestination = j + 1; //after loop
						break;
					} 
					if (suchElement.controlCode == 6) {
						FlowControlUtil.complain("while or do for break not found", element.sourcePosition);
					}
				}
				if (j >= flowControlTable.size()) {
					FlowControlUtil.complain("while or do not found", element.sourcePosition);
				}
			}
		}
	}

	/**
	 * Appends a nop (code 0) with the current procedure and depth. Nops shift every following
	 * index, which the plus-one and trailing-nop arithmetic in parseIf and parseElseIf accounts
	 * for.
	 */
	protected static void addNop(SourcePosition pSourcePosition) {
		FlowControlInstruction nopElement = new FlowControlInstruction();
		nopElement.procName = procOrFuncName;
		nopElement.sourcePosition = pSourcePosition;
		nopElement.controlCode = 0; // nop
		nopElement.debugInfo = "NOP for Single-Step-Debug";
		nopElement.iLoopLevel = iLoopLevel;
		flowControlTable.add(nopElement);
	}

	/**
	 * get the FlowSrcFileLine array
	 * @return FlowSrcFileLine array
	 */	
	public static FlowSrcFileLine[] getSrcFileLineArr() {
		// The array from the most recent parseFile, with procName set on each line inside a
		// procedure or function block.
		return srcFileLineArr;
	}

	/**
	 * Builds one FlowSrcFileLine per file line, holding the line both HTML-encoded and unchanged;
	 * procName is filled in later by parseProcedureOrFunction.
	 */
	private static void initSrcFileStrArr(String fileNameWithPath) {
		String [] oneDimSrcFileStrArr = StringUtil.fileToStrArr(fileNameWithPath);
		srcFileLineArr = new FlowSrcFileLine[oneDimSrcFileStrArr.length];
		for (int i = 0; i < oneDimSrcFileStrArr.length; i++) {
			srcFileLineArr[i] = new FlowSrcFileLine();
			srcFileLineArr[i].lineEncodet = StringUtil.encodeHtml(oneDimSrcFileStrArr[i]);
			srcFileLineArr[i].lineNotEncodet = oneDimSrcFileStrArr[i];
		}
	}
	
	/**
	 * Empty or absent parentheses return an empty list and leave procParamList null. Otherwise
	 * each comma area must be one identifier or refparam followed by one, and anything else is
	 * reported; for example, (a, refparam b) yields two declarations with the second marked
	 * isRefParam. A non-empty list is reported when FlowControl.getBrowserLeading() is true.
	 */
	private static NameList readProcParams(FlowControlInstruction pInstruction, CommaSeparatedList pCommaSeparatedList) {
		
		NameList retNameList = new NameList();
		
		if (pCommaSeparatedList == null || pCommaSeparatedList.isEmpty()) {
			return retNameList;
		}

		if (FlowControl.getBrowserLeading()) {
			FlowControlUtil.complain("for procedure or function parameters is flowleading session necessary (set in web.xml)", 
					pCommaSeparatedList.getSourcePos());
		}

		Identifier nameElem;
		pInstruction.procParamList = new FlowProcDeclParamList();
		for (int i = 0; i < pCommaSeparatedList.elementListCount(); i++) {
			ElementList elemList = pCommaSeparatedList.getElementList(i);
			
			FlowProcDeclParam flowProcDeclParam = new FlowProcDeclParam();
			nameElem = null;
			if (elemList.elementCount() == 1) {
				nameElem = FlowControlParserUtil.checkForIdentifier(elemList.getElement(0));
			} else if (elemList.elementCount() == 2 && 
					FlowControlParserUtil.checkForIdentifier(elemList.getElement(0)).getNettoContent().equals("refparam")) {
				nameElem = FlowControlParserUtil.checkForIdentifier(elemList.getElement(1));
				flowProcDeclParam.isRefParam = true;
			} else {				
				FlowControlUtil.complain("'identifier' or 'refparam identifier' per comma area expected", elemList.getSourcePos());
			}
			
			// session.variablename
			String strInsideKey = FlowControlUtil.checkAndCutPrefixSession(nameElem.getContent(), nameElem.getSourcePos());

			// The key is returned so that later local declarations join the same list, and it is
			// stored as insideKey on the declaration.
			retNameList.add(strInsideKey); 
			flowProcDeclParam.insideKey = strInsideKey;
			pInstruction.procParamList.add(flowProcDeclParam);
		}

		return retNameList;
	}

	/**
	 * Each argument is parsed strictly as an expression, and a parse error is reported at that
	 * argument's position. Whether an argument is a refparam is known only from the declaration,
	 * which resolveLabels consults, so isRefParam stays false here. Empty parentheses leave
	 * callParamArrList null.
	 */
	private static void readCallParams(FlowControlInstruction pInstruction, AbstractElement pElement) {
		ParenthesisArea parenthesisArea = FlowControlParserUtil.checkForParenthesisArea(pElement);
		CommaSeparatedList commaSeparatedList = parenthesisArea.getCommaSeparatedList();
		if (commaSeparatedList == null || commaSeparatedList.isEmpty()) {
			return;
		}

		if (FlowControl.getBrowserLeading()) {
			FlowControlUtil.complain("for call parameter is flowleading session necessary (set in web.xml)", 
					commaSeparatedList.getSourcePos());
		}
		
		pInstruction.callParamArrList = new FlowProcParamList();
		for (int i = 0; i < commaSeparatedList.elementListCount(); i++) {
			FlowProcCallParam flowProcedureParameter = new FlowProcCallParam();
			flowProcedureParameter.sourcePosition = commaSeparatedList.getElementList(i).getSourcePos();
			flowProcedureParameter.isRefParam = false; 

			try {
				String exprsStr = commaSeparatedList.getElementList(i).getContent();
				flowProcedureParameter.paramExpression = Expression.parseStrict(exprsStr, 0, 0);
				flowProcedureParameter.sourcePosition = commaSeparatedList.getElementList(i).getSourcePos();
			} catch (ExpressionParseException e) {
				FlowControlUtil.complain(e.getMessage(), commaSeparatedList.getElementList(i).getSourcePos());
			}
			pInstruction.callParamArrList.add(flowProcedureParameter);
		}
	 }
}
