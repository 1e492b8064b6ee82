package de.renvavan.expression.util;

public class ParserUtil {

  /**
   * Anzahl führender Leerzeichen, Zeilen- und Blockkommentare.
   * Ein nicht geschlossener Kommentar reicht bis zum Ende von paStr.
   *@param paStr
   *@return Anzahl Zeichen
   */
  public static int parseWhitesAndComments( String paStr ) {
    int iRun = 0;
    while ( iRun < paStr.length() ) {
      if ( Character.isWhitespace( paStr.charAt( iRun ) ) ) {
        iRun++;
      } else if ( paStr.startsWith( "//" , iRun ) ) {
        int iEnd = paStr.indexOf( '\n' , iRun );
        iRun = iEnd < 0 ? paStr.length() : iEnd + 1;
      } else if ( paStr.startsWith( "/*" , iRun ) ) {
        int iEnd = paStr.indexOf( "*/" , iRun + 2 );
        iRun = iEnd < 0 ? paStr.length() : iEnd + 2;
      } else {
        break;
      }
    }
    return iRun;
  }

  /**
   *@param paStr
   *@return Länge des Java-Bezeichners am Anfang von paStr, 0 wenn keiner
   */
  public static int parseIdentifier( String paStr ) {
    if ( paStr.length() == 0 || !Character.isJavaIdentifierStart( paStr.charAt( 0 ) ) ) {
      return 0;
    }
    int iRun = 1;
    while ( iRun < paStr.length() && Character.isJavaIdentifierPart( paStr.charAt( iRun ) ) ) {
      iRun++;
    }
    return iRun;
  }
}
