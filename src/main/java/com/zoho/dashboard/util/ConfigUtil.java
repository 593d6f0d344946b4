/*
 * Resolves application directory paths from the app.home configuration value and the catalina.home
 * system property, and exposes lookups of page properties, static-resource host names, build
 * labels and service config files. ZCProperties loads page.properties, plus any setup-specific
 * override file, once when that class is first used. StaticResource reads that map and two build
 * text files in its own static initialiser, so its first use also loads ZCProperties. Service
 * config and template files are read as whole text under the page config directory. Server
 * prefixes are built from the current request plus a configured port. The cached values are static
 * and set during class initialisation.
 */
package com.zoho.dashboard.util;

import com.zoho.conf.Configuration;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ConfigUtil {

    public static final Logger LOGGER = Logger.getLogger(ConfigUtil.class.getName());
    /**
     * CONF_DIR, CONTEXT_DIR and TEMPLATE_CONF_DIR are built from this value. Static fields
     * initialise in textual order, so those fields must stay below it.
     */
    private static final String CONTEXT_HOME = Configuration.getString("app.home");
    private static final String CATALINA_HOME = System.getProperty("catalina.home");
    private static final String CONF_DIR = CONTEXT_HOME + File.separator + "conf";
    /**
     * This is the parent of the app home, written with a ".." segment and not normalised. For
     * example, a home of /srv/app gives /srv/app/.. where the separator is /.
     */
    private static final String CONTEXT_DIR = CONTEXT_HOME + File.separator + ".."; //No I18N
    private static final String TEMPLATE_CONF_DIR = CONF_DIR + File.separator + "page";

    /**
     * This calls getCatalinaHome, so it depends on CATALINA_HOME being set earlier by its position
     * above. mimeContentMap further down parses the file at this path.
     */
    public static final String WEBDOTXMLFILEPATH = getCatalinaHome() + File.separator + "conf" + File.separator + "web.xml";

    private ConfigUtil() {
    }
    /**
     * Arrays.asList returns a fixed-size list: get and set work, but add or remove throw
     * UnsupportedOperationException.
     */
    protected static final List<String> COMPRESSION_FILES = Arrays.asList(new String[]{
            "compress-config-page.xml",});

    public static String getCatalinaHome() {
        return CATALINA_HOME;
    }

    /**
     * Returns the same value as getConfigDirPath, which is app.home followed by /conf.
     */
    public static String getConfDir() {
        return CONF_DIR;
    }
    public static String getConfigDirPath(){
        return CONF_DIR;
    }

    public static String getContextHome() {
        return CONTEXT_HOME;
    }

    public static String getContextDir() {
        return CONTEXT_DIR;
    }

    public static String getTemplateConfDir() {
        return TEMPLATE_CONF_DIR;
    }
    
    /**
     * Looks the key up in the page properties map and returns null for a missing key. The first
     * call makes ZCProperties load its files.
     */
    public static String getRebrandValForKey(String key) {
        return ZCProperties.get(key);
    }
    

    

    /**
     * The static fields below read ZCProperties.ZC_PROPERTIES, so the page properties are loaded
     * before any of them is set.
     */
    public static class StaticResource {

        private StaticResource() {
        }
        /**
         * Boolean.parseBoolean is true only for the text "true" in any letter case. A missing key
         * gives null, which parses as false.
         */
        private static final Boolean USE_COMPRESSION = Boolean.parseBoolean(ZCProperties.ZC_PROPERTIES.get("enableCompression"));
        private static final Boolean USE_COMPRESSION_DEV_MODE = Configuration.getBoolean("creator.static.use.compression.dev");
        private static final String ZOHO_REPORTS_CSS_VERSION = Configuration.getString("creator.static.zohoreports.version");
        /**
         * This field and the next are filled by the static block below. Each stays null if its
         * file is missing or unreadable, or has no matching line.
         */
        private static String buildLabel = null;
        private static String buildNumber = null;
        private static String pricingStaticVersion = null;
        private static String zcStaticLabel = null;
        static {
            // Each file is scanned for the first line with the given prefix, and the text after
            // its first = is kept; for example, BuildLabel=x12 gives x12. A matching line with no
            // = makes indexOf return -1, so substring(0) keeps the whole line.
            String path = ConfigUtil.getContextHome() + "/blog/visualpage.txt"; //No I18N
            String versionPath = ConfigUtil.getContextHome() + "/blog/version.txt"; //No I18N
            try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
                String blogLine;
                while ((blogLine = reader.readLine()) != null) {
                    if (blogLine.startsWith("BuildLabel")) {

                        buildLabel = blogLine.substring(blogLine.indexOf("=", 0) + 1); //No I18N
                        break;
                    }
                }
            } catch (FileNotFoundException e) {
                ConfigUtil.LOGGER.log(Level.SEVERE, "Error ", e); //No I18N
            } catch (IOException e) {
                ConfigUtil.LOGGER.log(Level.SEVERE, e.getMessage(), e);
            }
            // The second file is read in its own try block, so a failure on the first file does
            // not stop the build number from being read.
            try (BufferedReader reader = new BufferedReader(new FileReader(versionPath))) {
                String blogLine;
                while ((blogLine = reader.readLine()) != null) {
                    if (blogLine.startsWith("Build_Number")) { //No I18N
                        buildNumber = blogLine.substring(blogLine.indexOf("=", 0) + 1); //No I18N
                        break;
                    }
                }
            } catch (FileNotFoundException e) {
                ConfigUtil.LOGGER.log(Level.SEVERE, "Error ", e); //No I18N
            } catch (IOException e) {
                ConfigUtil.LOGGER.log(Level.SEVERE, e.getMessage(), e);
            }
            
        }

        public static Boolean useCompression() {
            return USE_COMPRESSION;
        }

        public static Boolean useCompressionDevMode() {
            return USE_COMPRESSION_DEV_MODE;
        }

        public static String zohoReportsCssVersion() {
            return ZOHO_REPORTS_CSS_VERSION;
        }

        public static String getServerName() {
            return ZCProperties.ZC_PROPERTIES.get("creatorservername");
        }

        public static Boolean useApache() {
            return Boolean.parseBoolean(ZCProperties.ZC_PROPERTIES.get("useStaticServerForCompression"));
        }

        /**
         * The host name is prefix + "js" + suffix, and the prefix is left out when it is null. For
         * example, prefix a- and suffix .b.c give a-js.b.c.
         */
        public static String getJsServer() {
            String prefix = getStaticDomainPrefix();
            String serverName = "js" + getStaticDomainSuffix(); //No I18N
            return prefix != null ? (prefix + serverName) : serverName;
        }

        public static String getCssServer() {
            String prefix = getStaticDomainPrefix();
            String serverName = "css" + getStaticDomainSuffix(); //No I18N
            return prefix != null ? (prefix + serverName) : serverName;
        }

        public static String getImageServer() {
            String prefix = getStaticDomainPrefix();
            String serverName = "img" + getStaticDomainSuffix(); //No I18N
            return prefix != null ? (prefix + serverName) : serverName;
        }

        /**
         * Builds the same css host name as getCssServer.
         */
        public static String getDynamicThemesCssServer() {
            String prefix = getStaticDomainPrefix();
            String serverName = "css" + getStaticDomainSuffix(); //No I18N
            return prefix != null ? (prefix + serverName) : serverName;
        }

        private static String getStaticDomainPrefix() {
            return getRebrandValForKey("staticPrefixDomainName");
        }

        private static String getStaticDomainSuffix() {
            return getRebrandValForKey("staticSuffixDomainName");
        }

        public static String getBuildLabel() {
            return buildLabel;
        }

        public static String getBuildNumber() {
            return buildNumber;
        }

       
        public static String getZCStaticLabel() {
            return zcStaticLabel;
        }

        /**
         * The value is computed on each call, not cached, as the negation of the production flag.
         */
        public static Boolean getIsDevSetup() {
            return !Configuration.getBoolean("production");
        }

        public static String getServingPort() {
            return Configuration.getString("creator.static.use.serverport");
        }

        
    }
    /**
     * The map is filled inside an anonymous HashMap's instance initialiser and then wrapped
     * read-only, so it is loaded once, during class initialisation.
     */
    public static class ZCProperties { 
         private static final Map<String, String> ZC_PROPERTIES = Collections.unmodifiableMap(new HashMap<String, String>() {
            {
                try {
                    Properties properties = new Properties();
                    // Read Page Properties
                    try (FileInputStream in = new FileInputStream(new File(ConfigUtil.getConfDir() + File.separator + "page" + File.separator + "page.properties"))) { //No I18N
                        properties.load(in);
                    }
                    // The raw cast lets the Object-typed entries of Properties be copied into the
                    // String map.
                    putAll((Map) properties);
                    // Read Setup Properties
                    if (properties.get("setup") != null) { //No I18N
                        File file = new File(ConfigUtil.getConfDir() + File.separator + "page" + File.separator + "page_" + properties.get("setup") + ".properties"); //No I18N
                        if (file.exists()) {
                            try (FileInputStream in = new FileInputStream(file)) {
                                properties.load(in);
                            }
                            putAll((Map) properties);
                        }
                    }

                } catch (Exception e) {
                    // A load error escapes the static initialiser. The first use of ZCProperties
                    // then fails with ExceptionInInitializerError, and later uses fail with
                    // NoClassDefFoundError.
                    throw new RuntimeException(e);
                }
            }
        });
        private static final String HTTP_PREFIX = "http://"; //No I18N
        private static final String HTTPS_PREFIX = "https://"; //No I18N

        private ZCProperties() {

        }

        public static String get(String propName) {
            return ZC_PROPERTIES.get(propName);
        }

        public static String getDreDomain() {
            return ZC_PROPERTIES.get("suffixdomainname");
        }

        public static String getHttpServiceUrl(String serviceKey) {
            String setupServiceUrl = ZC_PROPERTIES.get(serviceKey);
            if (setupServiceUrl != null) {
                return HTTP_PREFIX + setupServiceUrl;
            }
            return setupServiceUrl;
        }

        public static String getHttpsServiceUrl(String serviceKey) {
            String setupServiceUrl = ZC_PROPERTIES.get(serviceKey);
            if (setupServiceUrl != null) {
                return HTTPS_PREFIX + setupServiceUrl;
            }
            String serviceName = ZC_PROPERTIES.get(serviceKey);
            if (serviceName != null) {
                serviceName = HTTPS_PREFIX + serviceName + getDreDomain();
            }
            return serviceName;
        }

        public static String getDreServerPrefix() {
            if (Boolean.TRUE.equals(StaticResource.getIsDevSetup())) {
                return "";
            } else {
                return HTTPS_PREFIX + ZC_PROPERTIES.get("subdomain") + ZC_PROPERTIES.get("subdomainsuffix") + ZC_PROPERTIES.get("suffixdomainname");
            }

        }
        
    }
    
     public static class SASProperties {

        public static Boolean isProduction() {
            return Configuration.getBoolean("production", "false"); //No i18N
        }
    }
     
     
    public static String getScheme(HttpServletRequest request) {
        return request.getScheme();
    }

    /**
     * Decodes the whole file with the platform default charset. On IOException it logs the path
     * and returns an empty string instead of throwing.
     */
    private static String readFile(String path) {
        try {
            return new String(Files.readAllBytes(Paths.get(path)));
        } catch (IOException e) {
            LOGGER.log(Level.SEVERE, "Service config file read error :: PATH :::  {0} {1}", new Object[]{path, e});
            return "";
        }
    }

    /**
     * The path is app.home/conf/page/service_config/<servicename>.json. A file that cannot be read
     * gives an empty string.
     */
    public static String readServiceFile(String servicename) {
        String path = TEMPLATE_CONF_DIR + File.separator + "service_config" + File.separator + servicename + ".json";
        return readFile(path);
    }

    /**
     * Uses the same path as readServiceFile. If the read fails, the empty text goes to the
     * JSONObject constructor, which throws JSONException.
     */
    public static JSONObject readServiceConf(String servicename) {
        String path = TEMPLATE_CONF_DIR + File.separator + "service_config" + File.separator + servicename + ".json";
        return new JSONObject(readFile(path));
    }

    /**
     * Reads <servicename>-<theme>.xml under service_config/templates; for example, form and dark
     * give form-dark.xml.
     */
    public static String readTemplateFile(String servicename, String theme) {
        String path = TEMPLATE_CONF_DIR + File.separator + "service_config" + File.separator + "templates" + File.separator + servicename + "-" + theme + ".xml";
        return readFile(path);
    }
    /**
     * Maps lower-cased file extensions to lower-cased MIME types from each mime-mapping element of
     * the web.xml at WEBDOTXMLFILEPATH. Only the first extension and mime-type child of each
     * element is used. A parse or lookup failure is logged, and the map keeps whatever entries
     * were added before it, possibly none.
     */
    private static Map<String, String> mimeContentMap = Collections.unmodifiableMap(new HashMap<String, String>() {
        {
            try {
                File webDotXML = new File(WEBDOTXMLFILEPATH);
                DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                // Do not resolve external entities or DTDs
                dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                dbFactory.setXIncludeAware(false);
                dbFactory.setExpandEntityReferences(false);
                DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                Document doc = dBuilder.parse(webDotXML);
                doc.getDocumentElement().normalize();
                NodeList listMimeType = doc.getElementsByTagName("mime-mapping"); //No I18N
                int listMimeTypeLength = listMimeType.getLength();
                for (int k = 0; k < listMimeTypeLength; k++) {
                    Node mimeNode = listMimeType.item(k);
                    if (mimeNode.getNodeType() == Node.ELEMENT_NODE) {
                        Element mimeMapping = (Element) mimeNode;
                        put(mimeMapping.getElementsByTagName("extension").item(0).getTextContent().toLowerCase(), //No I18N
                                mimeMapping.getElementsByTagName("mime-type").item(0).getTextContent().toLowerCase()); //No I18N
                    }
                }
            } catch (Exception e) {
                LOGGER.log(Level.SEVERE, "Web.xml mimeContent FETCH EXCEPTION {0} ", new Object[]{e});
            }
        }
    });
    public static String getServerPrefix(HttpServletRequest request) {
        String serverName = request.getServerName();
        String serverPort = (StaticResource.getServingPort() != null)?(":" + StaticResource.getServingPort()):"";
        return getScheme(request) + "://" + serverName + serverPort; //No I18N
    }
    
}
