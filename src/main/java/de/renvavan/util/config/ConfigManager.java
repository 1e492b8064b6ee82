package de.renvavan.util.config;

import de.renvavan.CncServlet;
import de.renvavan.util.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Properties;

import javax.servlet.ServletContext;

/**
 *  Konfiguration aus &lt;name&gt;.properties: in der Web-App aus /WEB-INF/, sonst aus dem Classpath.
 *  Der Name ist das init-param "configfile", sonst der Applikationsname, ohne init "cnc".
 */
public final class ConfigManager {

    private static String defaultConfigFileName = "cnc";
    private static ServletContext servletContext;

    private ConfigManager() {
        // don't instantiate
    }

    /**
     *  Properties mit getInt
     */
    public static class CncProperties extends Properties {
        /**
         *@return  der Wert als int, 0 wenn der Key fehlt oder keine Zahl ist
         */
        public int getInt(String key) {
            return StringUtil.str2int(getProperty(key));
        }
    }

    public static void init(CncServlet servlet) {
        String name = servlet.getInitParameter("configfile");
        defaultConfigFileName = StringUtil.empty(name) ? servlet.getApplicationName() : name;
        servletContext = servlet.getServletContext();
    }

    public static String getDefaultConfigFileName() {
        return defaultConfigFileName;
    }

    /**
     *@param  name  Dateiname ohne ".properties"
     *@return       die Zeilen der Datei unverändert, leer wenn es sie nicht gibt
     */
    public static String[] getPropertiesFileAsStringArr(String name) {
        String fileName = "/" + name + ".properties";
        InputStream in = servletContext == null ? null : servletContext.getResourceAsStream("/WEB-INF" + fileName);
        if (in == null) {
            in = ConfigManager.class.getResourceAsStream(fileName);
        }
        ArrayList lineList = new ArrayList();
        if (in != null) {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    lineList.add(line);
                }
            } catch (IOException e) {
                throw new RuntimeException("cannot read " + fileName + ": " + e);
            }
        }
        return (String[]) lineList.toArray(new String[lineList.size()]);
    }

    /**
     *@return  die Properties der Default-Konfigurationsdatei (leer, wenn es sie nicht gibt)
     */
    public static CncProperties getDefaultProperties() {
        CncProperties props = new CncProperties();
        try {
            props.load(new StringReader(String.join("\n", getPropertiesFileAsStringArr(defaultConfigFileName))));
        } catch (IOException e) {
            throw new RuntimeException(e.toString());
        }
        return props;
    }
}
