/*
 * Static request actions for an order demo that keep all of their state in the HttpSession. One
 * action builds an article catalogue. Another builds ten orders whose positions come from the list
 * under ARTIKEL_LISTE. The list-producing actions publish their result under CNC_LIST_KEY. Editing
 * a position takes two steps: saveIndex stores a row index as a string under BESTELLUNG_INDEX, and
 * insBestellPos and setPosArtikel later read and parse it, throwing if it is absent. The
 * validation actions set FORM_VALID to "OK" on success and otherwise post a warning through
 * CncUtil. Every action returns an empty string except isWahlArtikel, which returns "true" or
 * "false".
 */
package de.elrodex.actions;

import de.renvavan.CncContext;
import de.renvavan.util.BrowseControl;
import de.renvavan.util.CncUtil;
import de.renvavan.util.StringUtil;
import de.elrodex.formbeans.ArtikelFormBean;
import de.elrodex.formbeans.BestellPositionFormBean;
import de.elrodex.formbeans.BestellungFormBean;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 *  Actions zur Bestellung
 */
public final class Bestellung {
    /**
     *  Klasse von ArrayList
     */
    static Class arrayListClass;
    /**
     *  Klasse von BestellungFormBean
     */
    static Class bestellungFormBeanClass;
    /**
     *  Klasse von ArtikelFormBean
     */
    static Class artikelFormBeanClass;
    /**
     *  Klasse von BestellPositionFormBean
     */
    static Class bestellPositionFormBeanClass;


    /**
     *  Füllt CNC_LIST_KEY mit Bestellungen
     *
     *@param  iPaIndex
     *@param  request
     *@param  response
     *@param  cncContext
     *@return            Object
     */
    public static Object getBestellungenListe(int iPaIndex, HttpServletRequest request, HttpServletResponse response, CncContext cncContext) {
        HttpSession session = request.getSession(true);

        // The four static Class fields are filled lazily on first use: while a field is still
        // null, the class is loaded by name and cached in it, and a missing class is rethrown as
        // NoClassDefFoundError; the same pattern repeats throughout this class.
        Class listClass = Bestellung.arrayListClass;
        if (null == listClass) {
            try {
                listClass = Class.forName("java.util.ArrayList");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            Bestellung.arrayListClass = listClass;
        }
        // The article list is a precondition, because genBestellList calls size() on it directly,
        // so it must already be stored under ARTIKEL_LISTE when this action runs.
        ArrayList artikelArrList = (ArrayList) CncUtil.getAttribute(session, "ARTIKEL_LISTE", listClass);

        // ArrayList bauen
        ArrayList bestellungenList = new ArrayList();
        // There are always exactly ten orders, with the 1-based number passed to
        // StringUtil.strzero with width 3; order i receives every tenth article, starting at index
        // i.
        for (int i = 0; i < 10; i++) {
            BestellungFormBean bestellung = new BestellungFormBean();
            bestellung.setNr(StringUtil.strzero(i + 1, 3));
            bestellung.setBezeichnung("Bestellung " + StringUtil.strzero(i + 1, 3));

            ArrayList bestellPosList = Bestellung.genBestellList(i, artikelArrList);
            bestellung.setPositionen(bestellPosList);

            bestellungenList.add(bestellung);
        }

        // This overwrites whatever was published under CNC_LIST_KEY before; the returned value
        // carries no information.
        session.setAttribute("CNC_LIST_KEY", bestellungenList);

        return "";
    }


    /**
     *  Bestellpositionen
     *
     *@param  iPaBestellNr
     *@param  arrListPaArtikel
     *@return                    ArrayList
     */
    private static ArrayList genBestellList(int iPaBestellNr, ArrayList arrListPaArtikel) {
        ArrayList bestellList = new ArrayList();
        // Round-robin split: the loop starts at the order index and steps by 10, so the ten orders
        // share the articles without overlap. With 25 articles, order 0 gets indices 0, 10 and 20,
        // and order 7 gets 7 and 17. An order index at or beyond the list size yields an empty
        // position list.
        for (int i = iPaBestellNr; i < arrListPaArtikel.size(); i += 10) {
            BestellPositionFormBean bestellPosition = new BestellPositionFormBean();
            bestellPosition.setArtikel((ArtikelFormBean) arrListPaArtikel.get(i));
            // Every generated position starts with quantity 1.0, the same as positions added later
            // by addBestellPos and insBestellPos.
            bestellPosition.setPosMenge(1.0);
            bestellList.add(bestellPosition);
        }

        return bestellList;
    }


    /**
     *  Setzt die Positionen der aktuellen Bestellung als CNC_LIST_KEY
     *
     *@param  iPaIndex
     *@param  request
     *@param  response
     *@param  cncContext
     *@return             String
     */
    public static String setBestellPositionenToListKey(int iPaIndex, HttpServletRequest request, HttpServletResponse response, CncContext cncContext) {
        HttpSession session = request.getSession(true);

        Class bestellungClass = Bestellung.bestellungFormBeanClass;
        if (null == bestellungClass) {
            try {
                bestellungClass = Class.forName("de.elrodex.formbeans.BestellungFormBean");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            Bestellung.bestellungFormBeanClass = bestellungClass;
        }
        // An order form must already be in the session, because getPositionen is called on the
        // result without a null check.
        BestellungFormBean bestellung = (BestellungFormBean) CncUtil.getForm(session, bestellungClass);

        ArrayList bestellPosList = bestellung.getPositionen();

        // The current order's positions become the list for the following view, replacing the
        // previous CNC_LIST_KEY content.
        session.setAttribute("CNC_LIST_KEY", bestellPosList);

        return "";
    }


    /**
     *  Neue Bestellung anlegen und als Formular setzen
     *
     *@param  iPaIndex
     *@param  request
     *@param  response
     *@param  cncContext
     *@return             String
     */
    public static String newBestellung(int iPaIndex, HttpServletRequest request, HttpServletResponse response, CncContext cncContext) {
        HttpSession session = request.getSession(true);

        Class listClass = Bestellung.arrayListClass;
        if (null == listClass) {
            try {
                listClass = Class.forName("java.util.ArrayList");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            Bestellung.arrayListClass = listClass;
        }
        // Only the size of BESTELLUNGEN_LISTE is used, to derive the next number; if the list is
        // missing, the action aborts with a RuntimeException.
        ArrayList bestellungenList = (ArrayList) CncUtil.getAttribute(session, "BESTELLUNGEN_LISTE", listClass);
        if (bestellungenList == null) {
            throw new RuntimeException("ArrayList on Session-Key BESTELLUNGEN_LISTE not found");
        }

        // The next number is the size plus one: a list of 10 orders yields number 11 for both Nr
        // and Bezeichnung. The new order is only set as the form and is not added to the list
        // here, so calling again without adding it gives the same number.
        int iNeu = bestellungenList.size();

        BestellungFormBean newBestellung = new BestellungFormBean();
        newBestellung.setNr(StringUtil.strzero(iNeu + 1, 3));
        newBestellung.setBezeichnung("Bestellung " + StringUtil.strzero(iNeu + 1, 3));

        CncUtil.setForm(session, newBestellung);

        return "";
    }


    /**
     *  Index in der Session unter BESTELLUNG_INDEX speichern
     *
     *@param  iPaIndex
     *@param  request
     *@param  response
     *@param  cncContext
     *@return             String
     */
    public static String saveIndex(int iPaIndex, HttpServletRequest request, HttpServletResponse response, CncContext cncContext) {
        HttpSession session = request.getSession(true);
        // The index is stored as a String because insBestellPos and setPosArtikel cast this
        // attribute to String and parse it with StringUtil.str2int.
        session.setAttribute("BESTELLUNG_INDEX", "" + iPaIndex);
        return "";
    }


    /**
     *  Neuen Artikel zur BestellPosionsliste hinzufügen
     *
     *@param  iPaIndex
     *@param  request
     *@param  response
     *@param  cncContext
     *@return             String
     */
    public static String addBestellPos(int iPaIndex, HttpServletRequest request, HttpServletResponse response, CncContext cncContext) {
        HttpSession session = request.getSession(true);

        Class artikelClass = Bestellung.artikelFormBeanClass;
        if (null == artikelClass) {
            try {
                artikelClass = Class.forName("de.elrodex.formbeans.ArtikelFormBean");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            Bestellung.artikelFormBeanClass = artikelClass;
        }
        // Either the article form or the current list may be null; if either one is, the action
        // leaves everything unchanged and returns normally.
        ArtikelFormBean artikelFormBean = (ArtikelFormBean) CncUtil.getForm(session, artikelClass);

        Class listClass = Bestellung.arrayListClass;
        if (null == listClass) {
            try {
                listClass = Class.forName("java.util.ArrayList");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            Bestellung.arrayListClass = listClass;
        }
        ArrayList bestellArrList = (ArrayList) CncUtil.getList(session, listClass);

        // The new position is appended at the end with quantity 1.0, whereas insBestellPos inserts
        // at the saved index.
        if (null != artikelFormBean && null != bestellArrList) {
            BestellPositionFormBean bestellPosition = new BestellPositionFormBean();
            bestellPosition.setArtikel(artikelFormBean);
            bestellPosition.setPosMenge(1.0);
            bestellArrList.add(bestellPosition);
        }

        return "";
    }


    /**
     *  Neuen Artikel in die BestellPosionsliste am gespeicherten Index einfügen
     *
     *@param  iPaIndex
     *@param  request
     *@param  response
     *@param  cncContext
     *@return             String
     */
    public static String insBestellPos(int iPaIndex, HttpServletRequest request, HttpServletResponse response, CncContext cncContext) {
        HttpSession session = request.getSession(true);

        // saveIndex must have run earlier in the session; without a stored index, the action
        // throws instead of choosing a position.
        String strIndex = (String) session.getAttribute("BESTELLUNG_INDEX");
        if (null == strIndex) {
            throw new RuntimeException("Bestellung#insBestellPos: Insert-Index on Session-Key BESTELLUNG_INDEX not found");
        }
        int iIndex = StringUtil.str2int(strIndex);

        Class artikelClass = Bestellung.artikelFormBeanClass;
        if (null == artikelClass) {
            try {
                artikelClass = Class.forName("de.elrodex.formbeans.ArtikelFormBean");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            Bestellung.artikelFormBeanClass = artikelClass;
        }
        ArtikelFormBean artikelFormBean = (ArtikelFormBean) CncUtil.getForm(session, artikelClass);

        Class listClass = Bestellung.arrayListClass;
        if (null == listClass) {
            try {
                listClass = Class.forName("java.util.ArrayList");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            Bestellung.arrayListClass = listClass;
        }
        ArrayList bestellArrList = (ArrayList) CncUtil.getList(session, listClass);

        // The index must address an existing row, 0 to size-1, so an index equal to the size does
        // not append. Example: with size 3 and index 1, the new position lands at 1 and the former
        // rows 1 and 2 move to 2 and 3.
        if (null != artikelFormBean && null != bestellArrList && iIndex >= 0 && iIndex < bestellArrList.size()) {
            BestellPositionFormBean bestellPosition = new BestellPositionFormBean();
            bestellPosition.setArtikel(artikelFormBean);
            bestellPosition.setPosMenge(1.0);
            bestellArrList.add(iIndex, bestellPosition);
        }

        return "";
    }


    /**
     *  Artikel der aktuellen Bestellposition als Formular setzen
     *
     *@param  iPaIndex
     *@param  request
     *@param  response
     *@param  cncContext
     *@return             String
     */
    public static String getArtikelFromPosition(int iPaIndex, HttpServletRequest request, HttpServletResponse response, CncContext cncContext) {
        HttpSession session = request.getSession(true);

        Class bestellPositionClass = Bestellung.bestellPositionFormBeanClass;
        if (null == bestellPositionClass) {
            try {
                bestellPositionClass = Class.forName("de.elrodex.formbeans.BestellPositionFormBean");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            Bestellung.bestellPositionFormBeanClass = bestellPositionClass;
        }
        // A position must be the current form, because getArtikel is called on it without a null
        // check; its article is then set as the form for the following article view.
        BestellPositionFormBean bestellPosition = (BestellPositionFormBean) CncUtil.getForm(session, bestellPositionClass);

        ArtikelFormBean artikelFormBean = bestellPosition.getArtikel();
        CncUtil.setForm(session, artikelFormBean);

        return "";
    }


    /**
     *  Artikel des Formulars in die Bestellposition am gespeicherten Index übernehmen
     *
     *@param  iPaIndex
     *@param  request
     *@param  response
     *@param  cncContext
     *@return             String
     */
    public static String setPosArtikel(int iPaIndex, HttpServletRequest request, HttpServletResponse response, CncContext cncContext) {
        HttpSession session = request.getSession(true);

        // This action has the same saved-index precondition as insBestellPos.
        String strIndex = (String) session.getAttribute("BESTELLUNG_INDEX");
        if (null == strIndex) {
            throw new RuntimeException("Bestellung#setPosArtikel: Insert-Index on Session-Key BESTELLUNG_INDEX not found");
        }
        int iIndex = StringUtil.str2int(strIndex);

        Class artikelClass = Bestellung.artikelFormBeanClass;
        if (null == artikelClass) {
            try {
                artikelClass = Class.forName("de.elrodex.formbeans.ArtikelFormBean");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            Bestellung.artikelFormBeanClass = artikelClass;
        }
        ArtikelFormBean artikelFormBean = (ArtikelFormBean) CncUtil.getForm(session, artikelClass);

        Class listClass = Bestellung.arrayListClass;
        if (null == listClass) {
            try {
                listClass = Class.forName("java.util.ArrayList");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            Bestellung.arrayListClass = listClass;
        }
        ArrayList bestellArrList = (ArrayList) CncUtil.getList(session, listClass);

        // Unlike insBestellPos, this replaces the article of the existing position at the index
        // and leaves its quantity unchanged. A missing form, a missing list or an out-of-range
        // index changes nothing.
        if (null != artikelFormBean && null != bestellArrList && iIndex >= 0 && iIndex < bestellArrList.size()) {
            BestellPositionFormBean bestellPosition = (BestellPositionFormBean) bestellArrList.get(iIndex);
            bestellPosition.setArtikel(artikelFormBean);
        }

        return "";
    }


    /**
     *  Hauptartikelliste generieren
     *
     *@param  iPaIndex
     *@param  request
     *@param  response
     *@param  cncContext
     *@return             String
     */
    public static String getArtikelListe(int iPaIndex, HttpServletRequest request, HttpServletResponse response, CncContext cncContext) {
        // The catalogue is the cross product of 9 items, 5 colours and 4 sizes, giving 180
        // articles; the names hold HTML entities such as &uuml; instead of literal umlauts.
        String[] itemStrArr = {"Hut", "M&uuml;tze", "Jacke", "Mantel", "Pullover", "Hemd", "T-Shirt", "Sweat-Shirt", "Hose"};
        String[] colorStrArr = {"schwarz", "blau", "rot", "gr&uuml;n", "gelb"};
        String[] sizeStrArr = {"S", "M", "L", "XL"};

        // ArrayList bauen
        ArrayList arrList = new ArrayList();
        // A single running number spans all three loops and starts at 1, with sizes varying
        // fastest. So 1 is "Hut schwarz S", 4 is "Hut schwarz XL", 5 is "Hut blau S" and 21 is the
        // first "M&uuml;tze" entry.
        int iLfd = 0;
        for (int i1 = 0; i1 < itemStrArr.length; i1++) {
            for (int i2 = 0; i2 < colorStrArr.length; i2++) {
                for (int i3 = 0; i3 < sizeStrArr.length; i3++) {
                    ArtikelFormBean artikelFormBean = new ArtikelFormBean();
                    iLfd++;
                    // The article number is the running number with width 10, and the quantity is
                    // set to the same running number, so article 180 has quantity 180.
                    artikelFormBean.setArtNr(StringUtil.strzero(iLfd, 10));
                    artikelFormBean.setBez(itemStrArr[i1] + " " + colorStrArr[i2] + " " + sizeStrArr[i3]);
                    artikelFormBean.setMenge(iLfd);
                    artikelFormBean.setMe("St&uuml;ck");
                    arrList.add(artikelFormBean);
                }
            }
        }

        // The catalogue is rebuilt on every call and replaces the previous CNC_LIST_KEY content.
        HttpSession session = request.getSession(true);
        session.setAttribute("CNC_LIST_KEY", arrList);
        return "";
    }


    /**
     *  Eingaben für neuen Artikel prüfen
     *
     *@param  iPaIndex
     *@param  request
     *@param  response
     *@param  cncContext
     *@return             String
     */
    public static String validArtikelAdd(int iPaIndex, HttpServletRequest request, HttpServletResponse response, CncContext cncContext) {
        HttpSession session = request.getSession(true);

        Class artikelClass = Bestellung.artikelFormBeanClass;
        if (null == artikelClass) {
            try {
                artikelClass = Class.forName("de.elrodex.formbeans.ArtikelFormBean");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            Bestellung.artikelFormBeanClass = artikelClass;
        }
        // An article form must already be in the session. The checks below run in order and stop
        // at the first failure, so at most one warning is posted per call, and FORM_VALID is set
        // only when every check passes.
        ArtikelFormBean artikelFormBean = (ArtikelFormBean) CncUtil.getForm(session, artikelClass);

        // Eingaben Prüfen
        if (StringUtil.empty(artikelFormBean.getArtNr())) {
            CncUtil.setWarnMessage(session, "Bitte Artikel-Nummer Eingeben");
        } else if (StringUtil.str2intTolerant(artikelFormBean.getArtNr()) < 1) {
            // An article number that str2intTolerant reads as less than 1 is rejected here, before
            // the uniqueness check runs.
            CncUtil.setWarnMessage(session, "Bitte Artikel-Nummer Korrigieren");
        } else if (!Bestellung.isUnUsedArtikelnummmer(session)) {
            // When this check passes, isUnUsedArtikelnummmer has already rewritten the form's
            // article number to width 10. That rewrite stays in place even if a later check on Bez
            // or Me fails.
            CncUtil.setWarnMessage(session, "Bitte Artikel-Nummer Korrigieren, Artikel-Nummer schon verwendet");
        } else if (StringUtil.empty(artikelFormBean.getBez())) {
            CncUtil.setWarnMessage(session, "Bitte Bezeichnung Eingeben");
        } else if (StringUtil.empty(artikelFormBean.getMe())) {
            CncUtil.setWarnMessage(session, "Bitte Mengen-Einheit Eingeben");
        } else {
            session.setAttribute("FORM_VALID", "OK");
        }

        return "";
    }


    /**
     *  prüft ob die Artikelnummer größer als alle Artikelnummern der Liste ist, und formatiert sie dann 10-stellig mit führenden Nullen
     *
     *@param  session
     *@return          boolean
     */
    private static boolean isUnUsedArtikelnummmer(HttpSession session) {
        boolean bReturn = false;

        Class artikelClass = Bestellung.artikelFormBeanClass;
        if (null == artikelClass) {
            try {
                artikelClass = Class.forName("de.elrodex.formbeans.ArtikelFormBean");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            Bestellung.artikelFormBeanClass = artikelClass;
        }
        // The method reads the form from the session itself rather than taking it from the caller;
        // a number below 1 returns false before the list is read.
        ArtikelFormBean artikelFormBean = (ArtikelFormBean) CncUtil.getForm(session, artikelClass);

        int iArtNr = StringUtil.str2intTolerant(artikelFormBean.getArtNr());
        if (iArtNr < 1) {
            return bReturn;
        }

        Class listClass = Bestellung.arrayListClass;
        if (null == listClass) {
            try {
                listClass = Class.forName("java.util.ArrayList");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            Bestellung.arrayListClass = listClass;
        }
        ArrayList arrList = (ArrayList) CncUtil.getList(session, listClass);
        // The maximum starts at 0, so with an empty list any number of 1 or more passes. Entries
        // are compared numerically via str2intTolerant.
        int iMax = 0;
        for (int i = 0; i < arrList.size(); i++) {
            ArtikelFormBean maxArtikelFormBean = (ArtikelFormBean) arrList.get(i);
            int iMaxLaufArtNr = StringUtil.str2intTolerant(maxArtikelFormBean.getArtNr());
            if (iMaxLaufArtNr > iMax) {
                iMax = iMaxLaufArtNr;
            }
        }

        // Only numbers strictly above the current maximum are accepted. With a maximum of 180, the
        // number 181 passes and is stored as strzero(181, 10), while 50 fails even if no article
        // has number 50.
        if (iArtNr <= iMax) {
            return bReturn;
        }
        artikelFormBean.setArtNr(StringUtil.strzero(iArtNr, 10));
        bReturn = true;

        return bReturn;
    }


    /**
     *  Eingaben Prüfen
     *
     *@param  iPaIndex
     *@param  request
     *@param  response
     *@param  cncContext
     *@return             String
     */
    public static String validArtikelEdit(int iPaIndex, HttpServletRequest request, HttpServletResponse response, CncContext cncContext) {
        HttpSession session = request.getSession(true);

        Class artikelClass = Bestellung.artikelFormBeanClass;
        if (null == artikelClass) {
            try {
                artikelClass = Class.forName("de.elrodex.formbeans.ArtikelFormBean");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            Bestellung.artikelFormBeanClass = artikelClass;
        }
        // An article form must already be in the session. Edit validation checks only Bez and Me,
        // and the article number is neither checked nor reformatted. The first failing check wins,
        // as in validArtikelAdd.
        ArtikelFormBean artikelFormBean = (ArtikelFormBean) CncUtil.getForm(session, artikelClass);

        // Eingaben Prüfen
        if (StringUtil.empty(artikelFormBean.getBez())) {
            CncUtil.setWarnMessage(session, "Bitte Bezeichnung Eingeben");
        } else if (StringUtil.empty(artikelFormBean.getMe())) {
            CncUtil.setWarnMessage(session, "Bitte Mengen-Einheit Eingeben");
        } else {
            session.setAttribute("FORM_VALID", "OK");
        }

        return "";
    }


    /**
     *  setzt den Fokus auf den selektierten Artikel
     *
     *@param  iPaIndex
     *@param  request
     *@param  response
     *@param  cncContext
     *@return             String
     */
    public static String setArtikelFokus(int iPaIndex, HttpServletRequest request, HttpServletResponse response, CncContext cncContext) {
        HttpSession session = request.getSession(true);

        Class artikelClass = Bestellung.artikelFormBeanClass;
        if (null == artikelClass) {
            try {
                artikelClass = Class.forName("de.elrodex.formbeans.ArtikelFormBean");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            Bestellung.artikelFormBeanClass = artikelClass;
        }
        // The selected article is read from the session attribute "artikel"; if that attribute is
        // absent, the action does nothing.
        ArtikelFormBean wahlArtikelFormBean = (ArtikelFormBean) CncUtil.getAttribute(session, "artikel", artikelClass);
        if (null != wahlArtikelFormBean) {
            int iWahlArtNr = StringUtil.str2intTolerant(wahlArtikelFormBean.getArtNr());

            Class listClass = Bestellung.arrayListClass;
            if (null == listClass) {
                try {
                    listClass = Class.forName("java.util.ArrayList");
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
                Bestellung.arrayListClass = listClass;
            }
            ArrayList arrList = (ArrayList) CncUtil.getList(session, listClass);
            // A linear search compares article numbers numerically. The first matching row index
            // gets the focus through BrowseControl.staticSetFocus; without a match, staticSetFocus
            // is never called.
            for (int i = 0; i < arrList.size(); i++) {
                ArtikelFormBean laufArtikelFormBean = (ArtikelFormBean) arrList.get(i);
                int iLaufArtNr = StringUtil.str2intTolerant(laufArtikelFormBean.getArtNr());
                if (iLaufArtNr == iWahlArtNr) {
                    BrowseControl.staticSetFocus(session, i);
                    return "";
                }
            }

            return "";
        }
        return "";
    }


    /**
     *  Ist der CNC_LIST_ELEMENT_KEY der aktuelle Wahl-Artikel ? {true || false}
     *
     *@param  iPaIndex
     *@param  request
     *@param  response
     *@param  cncContext
     *@return             String
     */
    public static String isWahlArtikel(int iPaIndex, HttpServletRequest request, HttpServletResponse response, CncContext cncContext) {
        String retStr = "false";

        HttpSession session = request.getSession(true);
        // The current iteration element may be an article or a position. A position is unwrapped
        // to its article, so the same test works on both kinds of list.
        Object iterateArtikelFormBean = session.getAttribute("CNC_LIST_ELEMENT_KEY");
        if (iterateArtikelFormBean instanceof BestellPositionFormBean) {
            iterateArtikelFormBean = ((BestellPositionFormBean) iterateArtikelFormBean).getArtikel();
        }
        Object formArtikelFormBean = session.getAttribute("CNC_FORM_KEY");
        // This is a reference comparison, not equals: only the very same object as the form
        // counts, so an equal copy yields "false".
        if (formArtikelFormBean == iterateArtikelFormBean) {
            retStr = "true";
        }

        return retStr;
    }
}
