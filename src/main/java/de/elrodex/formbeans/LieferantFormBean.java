/*
 * Supplier address bean whose five String properties and accessors match KundeFormBean one for
 * one. No common supertype or shared code links the two, so a field added to one is not in the
 * other. Fields start null and setters store values unchanged.
 */
package de.elrodex.formbeans;

/**
  * class LieferantFormBean
  * Adresse eines Lieferanten
  */
public final class LieferantFormBean {

  private String nachName;
  private String vorName;
  private String strasseNr;
  private String plz;
  private String ort;

  public String getNachName()  { return nachName;  }
  public String getVorName()   { return vorName;   }
  public String getStrasseNr() { return strasseNr; }
  public String getPlz()       { return plz;       }
  public String getOrt()       { return ort;       }

  public void setNachName(String nachName)   { this.nachName = nachName; }
  public void setVorName(String vorName)     { this.vorName = vorName; }
  public void setStrasseNr(String strasseNr) { this.strasseNr = strasseNr; }
  public void setPlz(String plz)             { this.plz = plz; }
  public void setOrt(String ort)             { this.ort = ort; }
}
