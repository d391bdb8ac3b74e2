/*
 * Sets up process-wide static settings in Public from an Environment, then starts and later
 * releases the plugins held by the PluginManager singleton. buildEnv takes one of two branches by
 * the debug flag. In normal mode the core path comes from the Environment, and the config and
 * log4j paths default to files under "<core>/config". In debug mode DSpace picks its own
 * configuration and fixed rooted defaults are used. Both branches then load a Spring context and
 * copy the suffix from its "sysConfig" bean. buildPlugins and releasePlugins each share one DSpace
 * Context across every plugin and abort it at the end.
 */
package net.jalvatec.web.utils;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.jalvatec.web.common.Public;
import net.jalvatec.web.config.SystemConfig;
import net.jalvatec.web.plugin.PluginInf;
import net.jalvatec.web.plugin.PluginManager;

import org.apache.log4j.PropertyConfigurator;
import org.dspace.core.ConfigurationManager;
import org.dspace.core.Context;

public class BuildEnv {
    public static void buildEnv(Environment env) {
        boolean isDebugModel = env.getDebugModel();
        if (!isDebugModel) {
            Public.DspacePath = env.getDSpace();
            Utility.printInfo("Core-Path: " + Public.DspacePath);
            Public.WebappPath = env.getWebappPath();
            Utility.printInfo("Webapp-Path: " + Public.WebappPath);
            // With a core path of "/opt/x" on a system using '/', the default becomes
            // "/opt/x/config/dspace.cfg".
            Public.DspaceConfig = env.getDSpaceConfig() == null ? Public.DspacePath + File.separator + "config"
                        + File.separator + "dspace.cfg" : env.getDSpaceConfig();
            Utility.printInfo("Config-Path: " + Public.DspaceConfig);
            // The configuration is loaded before "dspace.name" is read further down, so that
            // property comes from this file.
            ConfigurationManager.loadConfig(Public.DspaceConfig);
            String logFile = env.getLogFile() == null ? Public.DspacePath + File.separator + "config"
                        + File.separator + "log4j.properties" : env.getLogFile();
            Utility.printInfo("Logger-Config: " + logFile);
            PropertyConfigurator.configure(logFile);
            Public.ProjectName = ConfigurationManager.getProperty("dspace.name");
            // The Spring config path may be null when the Environment never set it. When
            // buildContext returns null, Suffix keeps whatever value it held before.
            Public.Context = Utility.buildContext(env.getSpringConfig());
            if (Public.Context != null) {
                SystemConfig sysConfig = (SystemConfig) Public.Context.getBean("sysConfig");
                Public.Suffix = sysConfig.getSuffix();
            }
        } else {
            // A null path lets ConfigurationManager choose its own default file, so DspacePath is
            // read from that configuration's "dspace.dir" rather than taken from the Environment.
            ConfigurationManager.loadConfig(null);
            Public.DspacePath = ConfigurationManager.getProperty("dspace.dir");
            Public.WebappPath = env.getWebappPath();
            // In this branch the value is only recorded in Public; it is not the file that was
            // loaded above.
            Public.DspaceConfig = env.getDSpaceConfig() == null ? "/dspace.cfg" : env.getDSpaceConfig();
            String logFile = env.getLogFile() == null ? "/log4j.properties" : env.getLogFile();
            Utility.printInfo("Logger-Config: " + logFile);
            PropertyConfigurator.configure(logFile);
            Public.ProjectName = ConfigurationManager.getProperty("dspace.name");
            // Debug mode always uses the fixed "/springMVC.xml" and ignores the Environment's
            // Spring setting.
            Public.Context = Utility.buildContext("/springMVC.xml");
            if (Public.Context != null) {
                SystemConfig sysConfig = (SystemConfig) Public.Context.getBean("sysConfig");
                Public.Suffix = sysConfig.getSuffix();
            }
        }
        // The debug flag is handed to the PluginManager as its disabled flag.
        PluginManager.setDisabled(isDebugModel);
    }

    /**
     * Runs two passes over the plugins in index order. The first calls startup and records one
     * boolean per plugin. The second calls halfProcess with that plugin's own result, so every
     * plugin learns its outcome only after all of them have started.
     */
    public static void buildPlugins() {
        PluginManager manager = PluginManager.getInstance();
        List<Boolean> results = new ArrayList<Boolean>();
        Context startContext = null;
        try {

            // If creating the Context throws SQLException, both passes are skipped and the error
            // is only printed.
            startContext = new Context();
            for (int i = 0; i < manager.size(); i++) {
                try {
                    PluginInf pluginInf = manager.get(i);
                    if (pluginInf.startup(startContext)) {
                        Utility.printInfo("Module: " + pluginInf.getName() + " load success");
                        results.add(true);
                    } else {
                        Utility.printInfo("Module: " + pluginInf.getName() + " load failed");
                        results.add(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // keep results aligned with plugin indexes
                    if (results.size() == i) {
                        results.add(false);
                    }
                }
            }

            for (int i = 0; i < manager.size(); i++) {
                try {
                    PluginInf pluginInf = manager.get(i);
                    // A plugin whose startup returned false or threw still gets its halfProcess
                    // call, with false.
                    pluginInf.halfProcess(startContext, results.get(i));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            // The shared context is aborted and never committed, so work that plugins leave
            // uncommitted on it is discarded.
            if (startContext != null && startContext.isValid()) {
                startContext.abort();
            }
        }
    }

    public static void releasePlugins() {
        PluginManager manager = PluginManager.getInstance();
        Context cleanContext = null;
        try {
            cleanContext = new Context();
            // Walks from the last index down, releasing plugins in the reverse of their startup
            // order.
            for (int i = manager.size() - 1; i >= 0; i--) {
                try {
                    PluginInf pluginInf = manager.get(i);
                    if (pluginInf.cleanup(cleanContext)) {
                        Utility.printInfo("Plugin: " + pluginInf.getName() + " unload success");
                    } else {
                        Utility.printInfo("Plugin: " + pluginInf.getName() + " unload failed");
                    }
                } catch (Exception e) {
                    // A failing cleanup is printed and does not stop the remaining plugins from
                    // being released.
                    e.printStackTrace();
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cleanContext != null && cleanContext.isValid()) {
                cleanContext.abort();
            }
        }
    }
}
