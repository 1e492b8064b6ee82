package de.elrodex.formbeans;

/**
  * class ListeActionFormBean
  * Eintrag der editierbaren Liste
  */
public final class ListeActionFormBean {

  private String txt;

  public String getTxt() { return txt; }

  public void setTxt(String txt) { this.txt = txt; }
}
