/*
 * Keeps one process-wide set of string settings backed by a properties file in the public external
 * storage directory. getInstance builds the single instance lazily and runs init, which either
 * creates the file with default server URLs or loads the existing file into the static Properties.
 * The getters read from that shared Properties object, while setLastUpdate goes through
 * setProperty, which rewrites the whole file after each change. The instance is cached only when
 * init returns without throwing, so a failed first call is retried on the next call.
 */
package com.calmelix.restcall.helper.config;

import android.os.Environment;

import com.calmelix.restcall.helper.JSonHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

/**
 * Properties file manager
 */
public class RestcallConfig {

    /**
     * Cached instance, assigned only after init succeeds.
     */
    private static RestcallConfig  restcallPhoneConfig;

    private File propertyFile;
    private static String PROPERTY_HTTP_SERVER = "http-server";
    private static String PROPERTY_HTTP_SERVER_LONG_CONNECTION = "http-server-long-connection";
    private static String PROPERTY_LAST_UPDATE = "last-update";
    private static String PROPERTY_DEBUG = "debug";

    /**
     * The same pattern writes and parses last-update, so stored times round-trip to the second.
     */
    private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);

    /**
     * Static, so every instance, including one returned after a failed init, reads and writes the
     * same values.
     */
    private static Properties properties = new Properties();

    private RestcallConfig() {
        propertyFile = new File(Environment.getExternalStoragePublicDirectory("restcall"), "lookeat.properties");

    }

    public static RestcallConfig getInstance() {
        // If init throws, the fresh config is still returned but left uncached, and the next call
        // builds and initialises a new one.
        if (restcallPhoneConfig == null) {
            RestcallConfig config = new RestcallConfig();

            try {
                config.init();
                restcallPhoneConfig = config;
            } catch (Exception e) {
                e.printStackTrace();
                return config;
            }
        }
        return restcallPhoneConfig;
    }

    private Properties init() throws IOException {
        // A missing file is created along with its directories, filled with the two server
        // defaults and written at once, so later loads find those keys.
        if (! propertyFile.exists()) {
            propertyFile.getParentFile().mkdirs();
            propertyFile.createNewFile();
            initProperties();
            saveProperties();
        }
        else {
            try {
                FileInputStream inputStream = new FileInputStream(propertyFile);
                try {
                    // Read or open errors are only printed; init still returns normally, so the
                    // instance is cached with whatever was loaded.
                    properties.load(inputStream);
                } finally {
                    inputStream.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return properties;
    }

    private void initProperties() {
        properties.setProperty(PROPERTY_HTTP_SERVER, JSonHelper.URL_SERVER);
        properties.setProperty(PROPERTY_HTTP_SERVER_LONG_CONNECTION, JSonHelper.URL_COMET_SERVER);
    }

    /**
     * Overwrites the file with every current property plus a header comment, not just the changed
     * key.
     */
    private void saveProperties() throws IOException {
        FileOutputStream outputStream = new FileOutputStream(propertyFile);
        try {
            properties.store(outputStream, "Restcall phone configuration file");
        } finally {
            outputStream.close();
        }
    }

    public String getHttpServer() {
        return properties.getProperty(PROPERTY_HTTP_SERVER);
    }

    public String getHttpServerLongConnection() {
        return properties.getProperty(PROPERTY_HTTP_SERVER_LONG_CONNECTION);
    }

    /**
     * Returns null both when the key is absent and when its text does not match the date pattern.
     */
    public Date getLastUpdate() {
        if (properties.getProperty(PROPERTY_LAST_UPDATE) != null) {
            try {
                return DATE_FORMAT.parse(properties.getProperty(PROPERTY_LAST_UPDATE));
            } catch (ParseException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * The value is kept in memory even when saving fails; the failure is only printed.
     */
    private void setProperty(String property, String value) {
        properties.setProperty(property, value);
        try {
            saveProperties();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setLastUpdate(Date lastUpdate) {
        setProperty(PROPERTY_LAST_UPDATE, DATE_FORMAT.format(lastUpdate));
    }

    /**
     * Boolean.valueOf yields true only for "true" in any letter case; a missing key or any other
     * text gives false.
     */
    public boolean getDebug() {
        if (properties.getProperty(PROPERTY_DEBUG) != null) {
            return Boolean.valueOf(properties.getProperty(PROPERTY_DEBUG));
        }
        return false;
    }
}
