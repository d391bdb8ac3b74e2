package net.jalvatec.web.utils;

import java.util.Properties;

/**
 * Fluent holder of startup settings. Setters return this so calls can be chained, and unset keys
 * read as null.
 */
public class Environment {
    private Properties properties = new Properties();

    public Environment(){
        // Stored as a Boolean so the cast in getDebugModel works. Properties.getProperty returns
        // null for non-String values, so "debug" can only be read through getDebugModel.
        properties.put("debug", false);
    }
    /**
     * set debug model
     * 
     * @param debug
     * @return Environment instance
     */
    public Environment setDebugModel(boolean debug) {
        properties.put("debug", debug);
        return this;
    }

    /**
     * get debug model
     * 
     * @return boolean
     */
    public boolean getDebugModel() {
        // If setMetadata("debug", ...) stored a String, this cast throws ClassCastException.
        return (Boolean) properties.get("debug");
    }
    /**
     * set webapp path
     * 
     * @param webPath
     * @return Environment instance
     */
    public Environment setWebappPath(String webPath) {
        properties.put("webpath", webPath);
        return this;
    }

    /**
     * get webapp path
     * 
     * @return path
     */
    public String getWebappPath() {
        return properties.getProperty("webpath");
    }

    /**
     * set dspace config path
     * 
     * @param config
     * @return Environment instance
     */
    public Environment setDspaceConfig(String config) {
        // Writes the same "config" key as setDSpaceConfig.
        properties.put("config", config);
        return this;
    }

    /**
     * 获取配置文件
     * 
     * @return String
     */
    public String getDSpaceConfig() {
        return properties.getProperty("config", null);
    }

    /**
     * 设置系统配置文件路径
     * 
     * @param config
     * @return Environment instance
     */
    public Environment setDSpaceConfig(String config) {
        properties.put("config", config);
        return this;
    }

    /**
     * 获取系统日志配置文件路径
     * 
     * @return String
     */
    public String getLogFile() {
        return properties.getProperty("logFile", null);
    }

    /**
     * 设置系统日志配置文件路径
     * 
     * @param logFile
     * @return Environment instance
     */
    public Environment setLogFile(String logFile) {
        properties.put("logFile", logFile);
        return this;
    }

    /**
     * 获取SPRINGMVC配置文件路径
     * 
     * @return String
     */
    public String getSpringConfig() {
        return properties.getProperty("springMVC", null);
    }

    /**
     * 设置SPRINGMVC配置文件路径
     * 
     * @param springConfig
     * @return Environment instance
     */
    public Environment setSpringConfig(String springConfig) {
        properties.put("springMVC", springConfig);
        return this;
    }

    /**
     * 获取CORE路径
     * 
     * @return String
     */
    public String getDSpace() {
        return properties.getProperty("core", null);
    }

    /**
     * 设置CORE路径
     * 
     * @param core
     * @return Environment instance
     */
    public Environment setDSpace(String core) {
        properties.put("core", core);
        return this;
    }

    /**
     * 设置新参数
     * 
     * @param key
     * @param value
     * @return Environment instance
     */
    public Environment setMetadata(String key, String value) {
        // Shares keys with the named setters, such as "core" or "webpath". A null value throws
        // NullPointerException because Properties rejects nulls.
        properties.setProperty(key, value);
        return this;
    }

    /**
     * 获取参数
     * 
     * @param key
     * @return String
     */
    public String getMetadata(String key) {
        return properties.getProperty(key, null);
    }

}
