/*
 * Holds nr, bezeichnung and a raw, untyped ArrayList of positions, with plain accessors.
 */
package de.elrodex.formbeans;

import java.util.ArrayList;

/**
  * class BestellungFormBean
  * Bestellung mit ihren Positionen (BestellPositionFormBean)
  */
public final class BestellungFormBean {

  private String    nr;
  private String    bezeichnung;
  /**
   * Starts as an empty list, not null. getPositionen returns this very list, so adding to it
   * changes the bean, and setPositionen replaces it, even with null.
   */
  private ArrayList positionen = new ArrayList();

  public String    getNr()          { return nr;          }
  public String    getBezeichnung() { return bezeichnung; }
  public ArrayList getPositionen()  { return positionen;  }

  public void setNr(String nr)                   { this.nr = nr; }
  public void setBezeichnung(String bezeichnung) { this.bezeichnung = bezeichnung; }
  public void setPositionen(ArrayList positionen){ this.positionen = positionen; }
}
