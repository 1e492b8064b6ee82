package de.renvavan.persistens;

import de.renvavan.util.config.ConfigManager;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

/**
 * Öffnet Verbindungen nach den Zeilen db.&lt;dbName&gt;.driver, .url, .user und .password des xxx.properties.
 */
public class DbConnectionFactory {

    private DbConnectionFactory() {
    }

    /**
     * Der Aufrufer schließt die Verbindung.
     *
     *@param paDbName z.B. "cncdb" für db.cncdb.url=jdbc:h2:mem:cncdb;MODE=DB2
     */
    public static Connection makeDBConnection(String paDbName) throws Exception {
        Properties props = ConfigManager.getDefaultProperties();
        String prefix = "db." + paDbName + ".";
        Class.forName(props.getProperty(prefix + "driver"));
        return DriverManager.getConnection(props.getProperty(prefix + "url"), props.getProperty(prefix + "user"),
            props.getProperty(prefix + "password", ""));
    }
}
