/*
 * Collects a trail of url and title pairs in insertion order, storing each pair as its own
 * Properties. The constructor seeds the trail with the context path, titled by the localized home
 * text. Each registration is logged at info level.
 */
package net.jalvatec.web.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import net.jalvatec.web.common.LangConstants;

import org.apache.log4j.Logger;

/**
 * Navigater provide log and route manager
 * 
 */
public class Navigater {
    private static final Logger log = Logger.getLogger(Navigater.class);
    private List<Properties> navigaters = new ArrayList<Properties>();

    public final static String NAV_TITLE = "title";
    public final static String NAV_URL = "url";

    public Navigater(HttpServletRequest request) {
        register(request.getContextPath(), Utility.getText(request, LangConstants.PAGE_TITLE_HOME));
    }

    public Properties register(final String url, final String title) {
        Properties prop = new Properties();
        // Properties is a Hashtable, so a null url or title makes put throw NullPointerException.
        prop.put(NAV_URL, url);
        prop.put(NAV_TITLE, title);
        navigaters.add(prop);
        log.info("URL:" + url + " TITLE:" + title);
        return prop;
    }

    public int getSize() {
        return navigaters.size();
    }

    public List<Properties> get() {
        // Returns the live list, so changes made by the caller alter the trail itself.
        return navigaters;
    }

    public String getTitle(int index) {
        // Any index outside 0 to getSize()-1 throws. A stored entry lacking the key yields "".
        if (index < 0 || (index > getSize() - 1))
            throw new IndexOutOfBoundsException();
        return navigaters.get(index).getProperty(NAV_TITLE, "");
    }

    public String getURL(int index) {
        if (index < 0 || (index > getSize() - 1))
            throw new IndexOutOfBoundsException();
        return navigaters.get(index).getProperty(NAV_URL, "");
    }
}
