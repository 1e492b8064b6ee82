/* Ablauf der Web-App JspSpreadsheet; main muss die erste Prozedur sein */
procedure main()
{
    label start;
    action("load");
    label show;
    jsp("/jsp_spreadsheet.jsp");
    if (cnc_button == "edit") { action("listElementToForm"); }
    else if (cnc_button == "addForm") { action("addFormToList"); }
    else if (cnc_button == "deleteForm") { action("deleFormListElement"); }
    else if (cnc_button == "add") { action("add"); }
    else if (cnc_button == "ins") { action("ins"); }
    else if (cnc_button == "del") { action("del"); }
    else if (cnc_button == "mvup") { action("mvup"); }
    else if (cnc_button == "mvdn") { action("mvdn"); }
    else if (cnc_button == "first") { action("goFirstPage"); }
    else if (cnc_button == "prev") { action("goPrevPage"); }
    else if (cnc_button == "next") { action("goNextPage"); }
    else if (cnc_button == "last") { action("goLastPage"); }
    else if (cnc_button == "search") { action("suchen"); }
    else if (cnc_button == "sortList") { call sortList(); }
    else if (cnc_button == "save") { action("save"); }
    else if (cnc_button == "expression") { action("expression"); }
    else if (cnc_button == "clear") { action("clearSession"); goto start; }
    goto show;
}

/* getSortList ersetzt die Liste: die Aktien werden gesichert und zurueckgelegt */
procedure sortList()
{
    session.aktien := session.CNC_LIST_KEY;
    action("getSortList");
    session.sortList := session.CNC_LIST_KEY;
    session.CNC_LIST_KEY := session.aktien;
    reset("aktien");
    return;
}
