/*
 * Pairs one ArtikelFormBean with a quantity; artikel starts null and posMenge 0.0 until set.
 */
package de.elrodex.formbeans;

/**
  * class BestellPositionFormBean
  * Position einer Bestellung: Artikel und Menge
  */
public final class BestellPositionFormBean {

  private ArtikelFormBean artikel;
  /**
   * A double, unlike the int menge of the article itself.
   */
  private double          posMenge;

  public ArtikelFormBean getArtikel()  { return artikel;  }
  public double          getPosMenge() { return posMenge; }

  public void setArtikel(ArtikelFormBean artikel) { this.artikel = artikel; }
  public void setPosMenge(double posMenge)        { this.posMenge = posMenge; }
}
