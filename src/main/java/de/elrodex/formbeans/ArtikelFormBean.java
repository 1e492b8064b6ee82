/*
 * Mutable holder of four article properties with plain getters and setters that do no checks;
 * unset strings stay null and menge stays 0. BestellPositionFormBean holds one of these.
 */
package de.elrodex.formbeans;

/**
  * class ArtikelFormBean
  * Artikel einer Bestellposition
  */
public final class ArtikelFormBean {

  private String artNr;
  private String bez;
  private int    menge;
  private String me;

  public String getArtNr() { return artNr; }
  public String getBez()   { return bez;   }
  public int    getMenge() { return menge; }
  public String getMe()    { return me;    }

  public void setArtNr(String artNr) { this.artNr = artNr; }
  public void setBez(String bez)     { this.bez = bez; }
  public void setMenge(int menge)    { this.menge = menge; }
  public void setMe(String me)       { this.me = me; }
}
