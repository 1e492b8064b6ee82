/*
 * Keeps paging state for a list held in the HTTP session and answers page and position queries for
 * it. The list is the ArrayList under "CNC_LIST_KEY", and one BrowseControl per session sits under
 * "CNC_BROWSE_CTRL_KEY". The static helpers fetch or create it there, call validate with the
 * current list size, and then read or move. currentPage is a float so it can mark single items:
 * the offset is (currentPage - 1) * itemsPerPage, so 3.3 with 10 per page means offset 23. Moves
 * don't validate, so reads after them clamp the value to the list.
 */
package de.renvavan.util;

import java.util.ArrayList;

import javax.servlet.http.HttpSession;

public final class BrowseControl {

  /**
   * Starts at 1; validate keeps it at or above 1 and on a multiple of 1/itemsPerPage.
   */
  private float currentPage = 1;
  private int itemsPerPage = 10;
  /**
   * The size seen at the last validate call; page count and last checks use it, so they lag until
   * validate runs again.
   */
  private int itemCount = 0;

  public BrowseControl(){
  }

  /**
   * Values of zero or less keep the default of 10.
   */
  public BrowseControl(int newitemsPerPage){
     if(newitemsPerPage > 0){
        itemsPerPage = newitemsPerPage;
     }
  }

  // newItemCount: Anzahl der Elemente im Moment.
  public void validate(int newItemCount){
    itemCount = newItemCount;

    // With 25 items and 10 per page, page 4 (offset 30) is past the end, so ceil(2.5) gives page
    // 3; with 0 items the result is raised to 1.
    if(currentPage < 1){
      currentPage = 1;
    }else if(((currentPage - 1)*itemsPerPage) >= itemCount){
       currentPage = (float)(Math.ceil(itemCount / (float)itemsPerPage));
       currentPage = Math.max(currentPage, 1);
    }
    // Snaps the value to the item grid to remove float drift; 1.3000001 * 10 rounds to 13, giving
    // 1.3.
    currentPage = (float)Math.round(currentPage * itemsPerPage) / itemsPerPage;
  }

  //  In der Sicht soll das gesuchte Element iPaPosition reinspringen.
  public void setFocus (int iPaPosition) {
     // Positions outside 0 to itemCount - 1 leave the page unchanged, so validate must have set
     // itemCount before this call.
     if(!(iPaPosition < 0 || iPaPosition >= itemCount)){
        // Position 23 with 10 per page gives 3.3, so the offset becomes exactly 23 and that item
        // heads the view.
        currentPage = (float)iPaPosition / itemsPerPage + 1;
        currentPage = (float)Math.round(currentPage * itemsPerPage) / itemsPerPage;
     }
  }

  public int getOffset(){
    // Rounding removes float error: (3.3 - 1) * 10 may come out as 22.999998 and still gives 23.
    return Math.round((currentPage - 1)*itemsPerPage);
  }

  public float getCurrentPage(){
    return currentPage;
  }

  public void setCurrentPage(int newCurrentPage){
    currentPage = newCurrentPage;
  }

  public int getItemsPerPage(){
    return itemsPerPage;
  }

  public int getPageCount(){
    return Math.max((int)(Math.ceil(itemCount / (double)itemsPerPage)), 1);
  }

  public void setitemsPerPage(int newItemsPerPage){
    itemsPerPage = newItemsPerPage;
  }

  public void goPrev(){
     currentPage -= 1;
  }

  public void goPrevPos(){
     // Moves one item back, which is 0.1 of a page with 10 per page.
     currentPage -= 1 / (float)itemsPerPage;
  }

  public void goNextPos(){
     currentPage += 1 / (float)itemsPerPage;
  }

  public void goNext(){
     currentPage += 1;
  }

  public void goFirst(){
     currentPage = 1;
  }

  public void goLast(){
     currentPage = getPageCount();
  }

  public boolean isFirstPage(){
     // A fractional page below 2, such as 1.5, still counts as the first page, while isFirstPos
     // needs offset 0.
     return (currentPage < 2);
  }

  public boolean isFirstPos(){
     return (currentPage <= 1);
  }

  // Last = Element an letzter pos.
  public boolean isLastPos(){
     // True on the final item, and also for an empty list, since 0 + 1 >= 0.
     return ((getOffset() + 1) >= itemCount);
  }

  public boolean isLastPage(){
    // With 25 items, page 3 (3 * 10 >= 25) and page 2.6 (26 >= 25) both count as last.
    return (currentPage*itemsPerPage >= itemCount);
  }

  /**
   * Anzahl der Elemente der ArrayList, die in der Session unter "CNC_LIST_KEY" liegt.
   */
  public static int getItemCountFromSession(HttpSession session){
     int iAnzahl = 0;
     Object obj = session.getAttribute("CNC_LIST_KEY");
     // Lists of other types, or a missing attribute, count as empty.
     if(obj != null && obj instanceof ArrayList){
        ArrayList myArrayList = (ArrayList) obj;
        iAnzahl = myArrayList.size();
     }
     return iAnzahl;
  }

  public static final BrowseControl getBrowseControlFromSession(HttpSession session){
     Object obj = session.getAttribute("CNC_BROWSE_CTRL_KEY");
     if(obj != null && obj instanceof BrowseControl){
        return (BrowseControl) obj;
     }
     return null;
  }

  /**
   * A newly created control is handed to CncUtil.setAttribute under the session key, where later
   * lookups read it back.
   */
  private static final BrowseControl getOrNewBrowseControlFromSession(HttpSession session){
	BrowseControl browseControl = getBrowseControlFromSession(session);
	if(browseControl == null){
		browseControl = new BrowseControl();
		CncUtil.setAttribute(session, "CNC_BROWSE_CTRL_KEY", browseControl);
	}
	return browseControl;
  }

  public static final void staticValidate(HttpSession session){

     int iAnzahl = getItemCountFromSession(session);
     BrowseControl browseControl = getOrNewBrowseControlFromSession(session);

     browseControl.validate(iAnzahl);
  }

    public static void resetBrowseControl(HttpSession session){
     // Replaces the stored control, so the old position and page size are dropped.
     CncUtil.setAttribute(session, "CNC_BROWSE_CTRL_KEY", new BrowseControl());
     staticValidate(session);
  }

    public static void resetBrowseControl(HttpSession session, int newItemsPerPage){
     BrowseControl browseControl = new BrowseControl(newItemsPerPage);
     CncUtil.setAttribute(session, "CNC_BROWSE_CTRL_KEY", browseControl);
     staticValidate(session);
  }

  public static final void staticGoNext(HttpSession session){
     BrowseControl browseControl = getOrNewBrowseControlFromSession(session);
     browseControl.goNext();
  }

  public static final void staticGoNextPos(HttpSession session){
     BrowseControl browseControl = getOrNewBrowseControlFromSession(session);
     browseControl.goNextPos();
  }

  public static final void staticGoPrev(HttpSession session){
     BrowseControl browseControl = getOrNewBrowseControlFromSession(session);
     browseControl.goPrev();
  }

  public static final void staticGoPrevPos(HttpSession session){
     BrowseControl browseControl = getOrNewBrowseControlFromSession(session);
     browseControl.goPrevPos();
  }

  public static final void staticGoLast(HttpSession session){

     int iAnzahl = getItemCountFromSession(session);
     BrowseControl browseControl = getOrNewBrowseControlFromSession(session);

     // The first validate refreshes itemCount, which goLast reads through getPageCount; the second
     // one snaps the result.
     browseControl.validate(iAnzahl);
     browseControl.goLast();
     browseControl.validate(iAnzahl);
  }

  public static final void staticGoFirst(HttpSession session){

     int iAnzahl = getItemCountFromSession(session);
     BrowseControl browseControl = getOrNewBrowseControlFromSession(session);

     browseControl.validate(iAnzahl);
     browseControl.goFirst();
     browseControl.validate(iAnzahl);
  }

    /**
     * @param session
     * @return true/false
     */
    public static final boolean staticIsLastPos(HttpSession session){

        int iAnzahl = getItemCountFromSession(session);
        BrowseControl browseControl = getOrNewBrowseControlFromSession(session);

        browseControl.validate(iAnzahl);
        return browseControl.isLastPos();
    }
    
    public static final boolean staticIsLastPage(HttpSession session){

        int iAnzahl = getItemCountFromSession(session);
        BrowseControl browseControl = getOrNewBrowseControlFromSession(session);

        browseControl.validate(iAnzahl);
        return browseControl.isLastPage();
    }
    
    /**
     * True, wenn das browsecontrol am Anfang der Liste steht.
     */
    public static final boolean staticIsFirstPos(HttpSession session){

       	int iAnzahl = getItemCountFromSession(session);
        BrowseControl browseControl = getOrNewBrowseControlFromSession(session);

        browseControl.validate(iAnzahl);
       	return browseControl.isFirstPos();
    }

	public static final boolean staticIsFirstPage(HttpSession session) {
		int iAnzahl = getItemCountFromSession(session);
		BrowseControl browseControl = getOrNewBrowseControlFromSession(session);
		
		browseControl.validate(iAnzahl);
		return browseControl.isFirstPage();
	}

    /**
     * @param session
     * @return aktuelle Seite
     */
    public static final float staticGetCurrentPage(HttpSession session){

        int iAnzahl = getItemCountFromSession(session);
        BrowseControl browseControl = getOrNewBrowseControlFromSession(session);

        browseControl.validate(iAnzahl);
        return browseControl.getCurrentPage();
    }

    /**
     * @param session
     * @return Anzahl der Seiten
     */
    public static final int staticGetPageCount(HttpSession session){

        int iAnzahl = getItemCountFromSession(session);
        BrowseControl browseControl = getOrNewBrowseControlFromSession(session);

        browseControl.validate(iAnzahl);
        return browseControl.getPageCount();
    }

    public static final int staticElementAb(HttpSession session){

        int iAnzahl = getItemCountFromSession(session);
        BrowseControl browseControl = getOrNewBrowseControlFromSession(session);

        browseControl.validate(iAnzahl);
        // Gives the one-based number of the first shown item. With 25 items on page 3 this is 21,
        // and staticElementBis gives min(25, 30) = 25.
        return browseControl.getOffset() + 1;
    }

    public static final int staticElementBis(HttpSession session){

        int iAnzahl = getItemCountFromSession(session);
        BrowseControl browseControl = getOrNewBrowseControlFromSession(session);

        browseControl.validate(iAnzahl);
        return Math.min(iAnzahl, browseControl.getOffset() + browseControl.getItemsPerPage());
    }

    public static final int staticElementAnz(HttpSession session){
       return getItemCountFromSession(session);
    }

    /**
     * Setzt das browsecontrol so, dass das Element an iPaPosition sichtbar wird.
     *
     * @param session
     * @param iPaPosition
     */
    public static final void staticSetFocus(HttpSession session, int iPaPosition){ // Nur position in Liste.

       // validate sets itemCount first, which setFocus needs before it will accept the position.
       int iAnzahl = getItemCountFromSession(session);
       BrowseControl browseControl = getOrNewBrowseControlFromSession(session);

       browseControl.validate(iAnzahl);
       browseControl.setFocus(iPaPosition);
    }

    public String toString(){
    	return this.getClass().getName() + "[currentPage: " + currentPage + ", itemsPerPage: " + itemsPerPage + ", itemCount: " + itemCount + "]";
	}
}
