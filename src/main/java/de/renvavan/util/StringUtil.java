package de.renvavan.util;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;

/**
 *  allgemeine String-Methoden; alle vertragen null
 */
public final class StringUtil {

    private static final String DATE_FORMAT = "dd.MM.yyyy";

    /**
     *  Konstruktor, nicht instanziierbar
     */
    private StringUtil() {
        // don't instantiate
    }

    public static boolean empty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean empty(StringBuffer sb) {
        return sb == null || sb.length() == 0;
    }

    public static boolean contents(String s, char c) {
        return s != null && s.indexOf(c) > -1;
    }

    public static boolean startsWith(String s, String prefix) {
        return s != null && prefix != null && s.startsWith(prefix);
    }

    /**
     *  null-sicheres equals (null ist gleich null)
     */
    public static boolean stringEqual(String s1, String s2) {
        return s1 == null ? s2 == null : s1.equals(s2);
    }

    public static boolean isInArray(String s, String[] strArr) {
        for (int i = 0; strArr != null && i < strArr.length; i++) {
            if (stringEqual(s, strArr[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     *  entfernt prefix, falls s damit beginnt
     */
    public static String cutLeft(String s, String prefix) {
        return startsWith(s, prefix) ? s.substring(prefix.length()) : s;
    }

    /**
     *  entfernt suffix, falls s damit endet
     */
    public static String cutRight(String s, String suffix) {
        return s != null && suffix != null && s.endsWith(suffix) ? s.substring(0, s.length() - suffix.length()) : s;
    }

    /**
     *  Teil vor dem ersten '#'
     */
    public static String preNumSign(String s) {
        return contents(s, '#') ? s.substring(0, s.indexOf('#')) : s;
    }

    /**
     *  Teil nach dem ersten '#'
     */
    public static String postNumSign(String s) {
        return contents(s, '#') ? s.substring(s.indexOf('#') + 1) : "";
    }

    public static String trim(String s) {
        return s == null ? null : s.trim();
    }

    public static String lower(String s) {
        return s == null ? null : s.toLowerCase();
    }

    public static String upper(String s) {
        return s == null ? null : s.toUpperCase();
    }

    /**
     *  erster Buchstabe groß
     */
    public static String upper1(String s) {
        return empty(s) ? s : s.substring(0, 1).toUpperCase() + s.substring(1);
    }

    /**
     *  entfernt alle Tabs und Leerzeichen
     */
    public static String stripTabSpace(String s) {
        return s == null ? null : s.replace("\t", "").replace(" ", "");
    }

    /**
     *  entfernt Hochkommas, damit der Wert in '...' stehen kann
     */
    public static String stripHochKomma(String s) {
        return s == null ? null : s.replace("'", "");
    }

    public static String spaces(int count) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < count; i++) {
            sb.append(' ');
        }
        return sb.toString();
    }

    /**
     *  links mit Leerzeichen auf width auffüllen, ohne zu kürzen
     */
    public static String leftPad(String s, int width) {
        s = "" + s;
        return spaces(width - s.length()) + s;
    }

    /**
     *  rechts mit Leerzeichen auf width auffüllen, ohne zu kürzen
     */
    public static String pad(String s, int width) {
        s = "" + s;
        return s + spaces(width - s.length());
    }

    /**
     *  Zahl rechtsbündig in width Stellen
     */
    public static String str(int value, int width) {
        return leftPad("" + value, width);
    }

    /**
     *  Zahl mit führenden Nullen, z.B. strzero(7, 3) = "007"
     */
    public static String strzero(int value, int width) {
        return leftPad("" + value, width).replace(' ', '0');
    }

    public static String getShortClassName(Object obj) {
        return obj == null ? null : obj.getClass().getSimpleName();
    }

    public static String encodeHtml(String s) {
        return s == null ? null : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public static String encodeBreakToTag(String s) {
        return s == null ? null : s.replace("\n", "<br>");
    }

    /**
     *  Zeilenumbrüche als \n bzw. \r escapen
     */
    public static String encodeBreak(String s) {
        return s == null ? null : s.replace("\r", "\\r").replace("\n", "\\n");
    }

    /**
     *  0, wenn s keine Zahl ist
     */
    public static int str2int(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     *  liest die führenden Ziffern, z.B. "3.x" = 3; 0 wenn keine
     */
    public static int str2intTolerant(String s) {
        int i = 0;
        while (s != null && i < s.length() && Character.isDigit(s.charAt(i))) {
            i++;
        }
        return i == 0 ? 0 : str2int(s.substring(0, i));
    }

    /**
     *  0, wenn s keine Zahl ist
     */
    public static double str2double(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static Double str2Double(String s) {
        return Double.valueOf(str2double(s));
    }

    /**
     *  wirft NumberFormatException, wenn s keine Zahl ist
     */
    public static Integer str2IntegerStrict(String s) {
        return Integer.valueOf(s.trim());
    }

    public static Long str2LongStrict(String s) {
        return Long.valueOf(s.trim());
    }

    public static BigDecimal str2BigDecimalStrict(String s) {
        return new BigDecimal(s.trim());
    }

    /**
     *  true bei "true" oder "on" (Checkbox)
     */
    public static boolean str2bool(String s) {
        s = lower(trim(s));
        return "true".equals(s) || "on".equals(s);
    }

    public static Boolean str2boolObject(String s) {
        return Boolean.valueOf(str2bool(s));
    }

    /**
     *  "1" = true, "-1" bzw. "0" = false (so schreibt SqlUtil Booleans)
     */
    public static Boolean numStr2boolObject(String s) {
        return s == null ? null : Boolean.valueOf(str2int(s) > 0);
    }

    public static String date2str(Date date) {
        return date == null ? null : new SimpleDateFormat(DATE_FORMAT).format(date);
    }

    /**
     *  Datum im Format dd.MM.yyyy; null, wenn s kein solches Datum ist
     */
    public static Date parseDateCatched(String s) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
            format.setLenient(false);
            return format.parse(s.trim());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     *  DB2-Format yyyy-MM-dd-HH.mm.ss.SSSSSS
     */
    public static String toDB2TimestampStr(Timestamp ts) {
        return ts == null ? null : new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss.").format(ts) + strzero(ts.getNanos() / 1000, 6);
    }

    /**
     *  Maske aus dem mask-Attribut von InputTag; die Masken haben noch keine Bedeutung, der Wert
     *  bleibt unverändert
     */
    public static Object mask(Object value, String mask) {
        return value;
    }

    /**
     *  zerlegt s an den Zeichen aus delims; leere Tokens entfallen
     *
     *@param  s
     *@param  delims
     *@param  returnDelims  auch die Trennzeichen als Tokens liefern
     *@param  trimTokens    Tokens trimmen
     *@return               String[], leer bei null oder ""
     */
    public static String[] tokenize(String s, String delims, boolean returnDelims, boolean trimTokens) {
        ArrayList tokenList = new ArrayList();
        StringTokenizer st = new StringTokenizer(s == null ? "" : s, delims, returnDelims);
        while (st.hasMoreTokens()) {
            String token = trimTokens ? st.nextToken().trim() : st.nextToken();
            if (token.length() > 0) {
                tokenList.add(token);
            }
        }
        return (String[]) tokenList.toArray(new String[tokenList.size()]);
    }

    /**
     *  neues Array mit s am Ende; strArr darf null sein
     */
    public static String[] arrAdd(String[] strArr, String s) {
        int len = strArr == null ? 0 : strArr.length;
        String[] retArr = new String[len + 1];
        if (len > 0) {
            System.arraycopy(strArr, 0, retArr, 0, len);
        }
        retArr[len] = s;
        return retArr;
    }

    /**
     *  neues Array ohne das Element an index
     */
    public static Object[] arrRemove(Object[] arr, int index) {
        Object[] retArr = (Object[]) Array.newInstance(arr.getClass().getComponentType(), arr.length - 1);
        System.arraycopy(arr, 0, retArr, 0, index);
        System.arraycopy(arr, index + 1, retArr, index, arr.length - index - 1);
        return retArr;
    }

    /**
     *  liest die Datei (UTF-8) als String
     */
    public static String file2str(String fileName) {
        try {
            return new String(Files.readAllBytes(new File(fileName).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new RuntimeException("cannot read file " + fileName + ": " + e);
        }
    }

    /**
     *  liest die Datei (UTF-8) zeilenweise
     */
    public static String[] fileToStrArr(String fileName) {
        try {
            return Files.readAllLines(new File(fileName).toPath(), StandardCharsets.UTF_8).toArray(new String[0]);
        } catch (IOException e) {
            throw new RuntimeException("cannot read file " + fileName + ": " + e);
        }
    }

    /**
     *  schreibt s (UTF-8) in die Datei
     *
     *@return  false, wenn das Schreiben scheitert
     */
    public static boolean str2file(String s, String fileName) {
        try {
            Files.write(new File(fileName).toPath(), ("" + s).getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            Log.fatal(e);
            return false;
        }
    }
}
