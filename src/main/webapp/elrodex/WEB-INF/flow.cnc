/* Ablauf der Web-App ElroDex; main muss die erste Prozedur sein */
procedure main()
{
    logon
    {
        action("logon");
        while (session.USER == null)
        {
            jsp("/logon.jsp");
            action("logon");
        }
    }
    label menu;
    jsp("/menu.jsp");
    if (cnc_button == "liste") { call liste(); }
    else if (cnc_button == "ausdruck") { call ausdruck(); }
    else if (cnc_button == "baum") { session.CNC_TREE_KEY := action("createTree"); goto baum; }
    else if (cnc_button == "bestellung") { call bestellung(); }
    else if (cnc_button == "frames") { call frames(); }
    else if (cnc_button == "aktien") { call aktien(); }
    else if (cnc_button == "abmelden") { invalidate; goto main; }
    goto menu;

    /* Baum: die Knotennamen verlinken auf cnc_goto_knoten */
    label baum;
    jsp("/baum.jsp");
    goto menu;
    label knoten;
    action("copyNodes");
    jsp("/knoten.jsp");
    goto baum;
}

/* das Formular der Liste ist eines ihrer Elemente */
procedure liste()
{
    action("setListeInSession");
    reset("CNC_FORM_KEY");
    jsp("/liste.jsp");
    while (cnc_button != "speichern" && cnc_button != "zurueck")
    {
        if (cnc_button == "add") { action("add"); }
        else if (cnc_button == "ins") { action("ins"); }
        else if (cnc_button == "del") { action("del"); }
        else if (cnc_button == "mvup") { action("mvup"); }
        else if (cnc_button == "mvdn") { action("mvdn"); }
        else if (cnc_button == "edit") { action("listElementToForm"); }
        else if (cnc_button == "addForm") { action("addFormToList"); }
        else if (cnc_button == "deleteForm") { action("deleFormListElement"); }
        else if (cnc_button == "first") { action("goFirstPage"); }
        else if (cnc_button == "prev") { action("goPrevPage"); }
        else if (cnc_button == "next") { action("goNextPage"); }
        else if (cnc_button == "last") { action("goLastPage"); }
        else if (cnc_button == "search") { action("suchen"); }
        else if (cnc_button == "sortList") { call sortList(); }
        else if (cnc_button == "clear") { action("clearSession"); action("setListeInSession"); }
        jsp("/liste.jsp");
    }
    if (cnc_button == "speichern")
    {
        action("save");
        session.CNC_INFO_MESSAGE := "Liste gespeichert";
    }
    return;
}

/* getSortList ersetzt die Liste: sie wird gesichert und zurueckgelegt */
procedure sortList()
{
    session.liste := session.CNC_LIST_KEY;
    action("getSortList");
    session.sortList := session.CNC_LIST_KEY;
    session.CNC_LIST_KEY := session.liste;
    reset("liste");
    return;
}

procedure ausdruck()
{
    action("setArrListMap");
    jsp("/ausdruck.jsp");
    while (cnc_button == "auswerten")
    {
        action("expression");
        jsp("/ausdruck.jsp");
    }
    return;
}

/* Bestellung liest die Listen unter ARTIKEL_LISTE und BESTELLUNGEN_LISTE */
procedure bestellung()
{
    action("Bestellung#getArtikelListe");
    session.ARTIKEL_LISTE := session.CNC_LIST_KEY;
    action("Bestellung#getBestellungenListe");
    session.BESTELLUNGEN_LISTE := session.CNC_LIST_KEY;
    jsp("/bestellungen.jsp");
    while (cnc_button != "zurueck")
    {
        if (cnc_button == "neu")
        {
            action("Bestellung#newBestellung");
            action("addFormToList");
        }
        else
        {
            action("listElementToForm");
        }
        call positionen();
        session.CNC_LIST_KEY := session.BESTELLUNGEN_LISTE;
        jsp("/bestellungen.jsp");
    }
    return;
}

/* Positionen der Bestellung im Formular; Artikel werden aus ARTIKEL_LISTE gewaehlt */
procedure positionen()
{
    session.BESTELLUNG := session.CNC_FORM_KEY;
    action("Bestellung#setBestellPositionenToListKey");
    session.POSITIONEN := session.CNC_LIST_KEY;
    jsp("/positionen.jsp");
    while (cnc_button != "zurueck")
    {
        if (cnc_button == "bearbeiten")
        {
            action("listElementToForm");
            action("Bestellung#getArtikelFromPosition");
            reset("FORM_VALID");
            while (session.FORM_VALID != "OK")
            {
                jsp("/artikelbearbeiten.jsp");
                action("Bestellung#validArtikelEdit");
            }
        }
        else
        {
            session.OPERATION := cnc_button;
            action("Bestellung#saveIndex");
            /* der Artikel der Position ist das Formular und unter artikel der Fokus der Artikelliste */
            if (cnc_button == "artikel")
            {
                action("listElementToForm");
                action("Bestellung#getArtikelFromPosition");
                session.artikel := session.CNC_FORM_KEY;
            }
            session.CNC_LIST_KEY := session.ARTIKEL_LISTE;
            action("Bestellung#setArtikelFokus");
            reset("artikel");
            jsp("/artikel.jsp");
            while (cnc_button != "waehlen")
            {
                if (cnc_button == "neu")
                {
                    session.CNC_FORM_KEY := newObject("de.elrodex.formbeans.ArtikelFormBean");
                    session.ARTIKEL_NEU := "ja";
                    reset("FORM_VALID");
                    while (session.FORM_VALID != "OK")
                    {
                        jsp("/artikelbearbeiten.jsp");
                        action("Bestellung#validArtikelAdd");
                    }
                    reset("ARTIKEL_NEU");
                    action("addFormToList");
                    action("goLastPage");
                }
                else if (cnc_button == "first") { action("goFirstPage"); }
                else if (cnc_button == "prev") { action("goPrevPage"); }
                else if (cnc_button == "next") { action("goNextPage"); }
                else if (cnc_button == "last") { action("goLastPage"); }
                jsp("/artikel.jsp");
            }
            action("listElementToForm");
            session.CNC_LIST_KEY := session.POSITIONEN;
            if (session.OPERATION == "hinzufuegen") { action("Bestellung#addBestellPos"); }
            else if (session.OPERATION == "einfuegen") { action("Bestellung#insBestellPos"); }
            else { action("Bestellung#setPosArtikel"); }
        }
        session.CNC_FORM_KEY := session.BESTELLUNG;
        jsp("/positionen.jsp");
    }
    return;
}

procedure frames()
{
    action("Frames#loadKunden");
    jsp("/frames.jsp");
    while (cnc_button != "zurueck")
    {
        if (cnc_button == "kunden") { action("Frames#loadKunden"); }
        else if (cnc_button == "lieferanten") { action("Frames#loadLieferanten"); }
        else if (cnc_button == "speichern") { action("Frames#save"); }
        jsp("/frames.jsp");
    }
    return;
}

procedure aktien()
{
    action("JspSpreadsheet#load");
    jsp("/aktien.jsp");
    while (cnc_button != "zurueck")
    {
        if (cnc_button == "speichern") { action("JspSpreadsheet#save"); }
        jsp("/aktien.jsp");
    }
    return;
}
