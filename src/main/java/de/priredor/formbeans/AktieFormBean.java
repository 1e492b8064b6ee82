/*
 * A plain bean for one stock row with name, count and price, and a derived total.
 */
package de.priredor.formbeans;

/**
  * class AktieFormBean
  * demonstriert die Benutzung eines JavaBeans
  *
  */
public final class AktieFormBean {

  private String name;
  private int    anzahl;
  private double preis;

  public int    getAnzahl()      { return anzahl; }
  public String getName()        { return name;   }
  public double getPreis()       { return preis;  }

   public void setAnzahl(int anzahl) { this.anzahl = anzahl; }
   public void setName(String name)  { this.name = name; }
   public void setPreis(double preis){ this.preis = preis; }

   /**
    * Joins the class name with each field, for example "... Name Aktie 2 Anzahl 2 Preis 2.0".
    */
   public String toString() {
    return getClass().getName()+" "
      +"Name "  +name  +" "
      +"Anzahl "+anzahl+" "
      +"Preis " +preis;
   }

   /**
    * The total is count times price computed as a double; for example, 3 × 2.5 gives 7.5, and a
    * new bean gives 0.0.
    */
   public double getGesamt() {
     return anzahl*preis;
   }


}
