/*
 * Feeds one flow program containing every instruction form to both FlowControlParser and
 * FlowControlCompiler. It goes through a temporary file because both read from paths, and each
 * must produce the same instruction table. A second test runs a list of broken programs through
 * both and compares the ParserException messages; for one case the compiler has its own expected
 * result.
 */
package de.renvavan.flowparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.renvavan.flowcompiler.FlowControlCompiler;
import de.renvavan.flowprogram.FlowControlInstruction;
import de.renvavan.flowprogram.FlowControlTable;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FlowControlParserTest
{
    /**
     * TemporaryFolder gives each test a fresh folder and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static final String FLOW = "procedure main()\n{\n"
            + "    logon { action(\"Actions#logon\"); }\n"
            + "    label start;\n"
            + "    jsp(\"/menu.jsp\");\n"
            + "    if (cnc_action == \"list\") { session.rows := action(\"getList\"); call show(session.rows, 2); }\n"
            + "    else if (cnc_button == \"sum\") { session.total := call sum(session.rows); }\n"
            + "    else { reset(); }\n"
            + "    invalidate;\n"
            + "    goto start;\n}\n"
            + "procedure show(session.list, session.max)\n{\n"
            + "    local session.i;\n"
            + "    while (session.i < session.max) { if (session.i > 9) { break; } do (cnc_button == \"next\") { jsp(\"/list.jsp\"); } session.i := session.i + 1; continue; }\n"
            + "    return;\n}\n"
            + "function sum(refparam session.values)\n{\n"
            + "    return(session.values);\n}\n";

    private FlowControlTable parse(boolean pCompiler, String pSrc) throws Exception
    {
        File file = tmp.newFile();
        Files.write(file.toPath(), pSrc.getBytes("UTF-8"));
        return pCompiler ? FlowControlCompiler.parseFile(file.getPath())
                : FlowControlParser.parseFile(file.getPath());
    }

    private String error(boolean pCompiler, String pSrc) throws Exception
    {
        try
        {
            parse(pCompiler, pSrc);
            // A source that parses yields "no error", so it can be compared like a message.
            // Exceptions other than ParserException propagate and fail the test.
            return "no error";
        }
        catch (ParserException e)
        {
            return e.getMessage();
        }
    }

    @Test
    public void testTable() throws Exception
    {
        // One token per instruction in table order: the controlCode, followed by ">" and the
        // jumpDestination when that is non-zero.
        String codes = "6 0 1 0 11 2 0 5>11 1 8>24 3>20 0 0 5>16 8>41 3>20 0 0 13 0 0 21 12>4 9 "
                + "6 22 15>38 0 5>31 20>38 3>32 0 17 2 18>33 14 19>26 16>26 0 9 9 "
                + "7 0 10 10 ";
        // c = 0 uses the parser and c = 1 the compiler, against identical expectations.
        for (int c = 0; c < 2; c++)
        {
            FlowControlTable table = parse(c == 1, FLOW);
            StringBuilder sb = new StringBuilder();
            for (FlowControlInstruction instr : table)
                sb.append(instr.controlCode).append(
                        instr.jumpDestination == 0 ? "" : ">" + instr.jumpDestination).append(' ');
            assertEquals(codes, sb.toString());
            // Of these two entries, only entry 3 is flagged noUserValidation.
            assertTrue(table.get(3).noUserValidation && !table.get(4).noUserValidation);
            // The key is stored without its "session." prefix: "session.rows := action(...)" gives
            // "rows".
            assertEquals("rows", table.get(8).returnSessionKey);
            assertEquals("total", table.get(14).returnSessionKey);
            // These are the two arguments of show(session.rows, 2).
            assertEquals(2, table.get(9).callParamArrList.size());
            // This is show's second parameter session.max, with its prefix stripped.
            assertEquals("max", table.get(24).procParamList.get(1).insideKey);
            // Entry 41 carries sum's parameter, declared refparam.
            assertTrue(table.get(41).procParamList.get(0).isRefParam);
            assertEquals("i", table.get(25).getLocalVarNameWithoutPrefix());
            assertEquals(20, table.getAdrForSrcLine(9));
        }
    }

    @Test
    public void testErrors() throws Exception
    {
        String m = "procedure main() { ";
        // Column 2 is the compiler's expected message, or null to expect the parser's message.
        // Columns count from 1, and m is 19 characters long, so the first instruction starts at
        // col 20.
        String[][] cases = {
            { m + "else { } }", "else without if Line: 1 Col: 25", null },
            { m + "if (true) { }; else { } }", "else without if Line: 1 Col: 40", "no error" },
            { m + "if (true) { } else foo (true) { } }", "if or bracesarea expected Line: 1 Col: 39", null },
            { m + "if (true) x; }", "braces area { } expected Line: 1 Col: 30", null },
            { m + "break x; }", "Expecting <identifier> Line: 1 Col: 20", null },
            { m + "1; }", "identifier expected Line: 1 Col: 20", null },
            { "x = 1;", "Expecting procedure/function <name> ( <params> ) { <instructions> } Line: 1 Col: 1", null },
            { m + "call q(); }", "procedure q not found Line: 1 Col: 20", null },
            { m + "call p(1); } procedure p() { }",
                "number of procedure call params 1 equals not with number of proc params 0 Line: 1 Col: 20", null },
            { m + "session.x := call p(); } procedure p() { }",
                "no assignment to variable on a procedure call available Line: 1 Col: 20", null },
            { m + "session.x := call f(session.x); } function f(refparam session.y) { return(1); }",
                "the same key for return value and refparam is forbidden Line: 1 Col: 40", null },
            { m + "goto nowhere; }", "procedure or label nowhere not found Line: 1 Col: 20", null },
            { m + "break; }", "while or do not found Line: 1 Col: 20", null },
            { m + "while (true) { } continue; }", "while or do not found Line: 1 Col: 37", null },
            { m + "return; }", "return not allows in procedure main Line: 1 Col: 20", null },
            { m + "} function f() { return; }", "return value expected Line: 1 Col: 37", null },
            { m + "} procedure p() { label x; }", "label only allows in procedure main Line: 1 Col: 38", null },
            { m + "while (true) { local session.x; } }",
                "here is no local declaration allowed, only at start of procedure/fucntion Line: 1 Col: 35", null },
            { m + "if (1 +) { } }", "line 1, col 27: no subExpression recognized in: 1 + Line: 1 Col: 23", null } };
        // The compiler's own expectation applies only when c is 1 and that column is non-null.
        // Only the case with a semicolon between the if and the else has one: there the parser
        // reports "else without if" and the compiler reports nothing.
        for (int c = 0; c < 2; c++)
            for (int i = 0; i < cases.length; i++)
                assertEquals(cases[i][0], c == 1 && cases[i][2] != null ? cases[i][2] : cases[i][1],
                        error(c == 1, cases[i][0]));
    }
}
