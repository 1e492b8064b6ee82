/* Testablauf mit jedem Konstrukt der Flow-Sprache; main muss die erste Prozedur sein */
procedure main()
{
    session.old := "old";
    label start;
    action("load");
    session.n := 0;
    session.i := "outer";
    call count(5);
    session.sq := call square(session.n);
    session.abc := "";
    session.k := 0;
    do (session.k < 3)
    {
        session.k := session.k + 1;
        if (session.k == 1) { session.abc := session.abc + "a"; }
        else if (session.k == 2) { session.abc := session.abc + "b"; }
        else { session.abc := session.abc + "c"; }
    }
    jsp("/flow.jsp");
    reset("CNC_LIST_KEY");
    jsp("/flow.jsp");
    invalidate;
    goto start;
}

/* n := Summe von 1 bis max ohne 3; das Ende der Prozedur kehrt ohne return zurueck */
procedure count(session.max)
{
    local session.i;
    session.i := 0;
    while (session.i < 10)
    {
        session.i := session.i + 1;
        if (session.i > session.max) { break; }
        if (session.i == 3) { continue; }
        session.n := session.n + session.i;
    }
}

function square(session.x)
{
    return(session.x * session.x);
}
