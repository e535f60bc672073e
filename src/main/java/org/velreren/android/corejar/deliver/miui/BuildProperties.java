package org.velreren.android.corejar.deliver.miui;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.velreren.basecore.utils.ExceptionLogger;

/**
 * <b>Modify:</b> 自定义 管理系统配置文件的类<br>
 * <ul>
 * <li>构造函数{@link #BuildProperties()}通过{@link Environment#getRootDirectory()}获取到的是系统根目录，例如:"/system"，
 * 再通过{@link File#File(File, String)}生成了build.prop的完整路径，该路径指向的位置就是系统配置文件的目录</li>
 * <li>{@link #newInstance()}创建一个新的本类对象实例</li>
 * <li>包括 {@link #containsKey(Object)} , {@link #containsValue(Object)} ,
 * {@link #entrySet()} , {@link #getProperty(String)} ,
 * {@link #getProperty(String, String)} , {@link #isEmpty()} ,
 * {@link #keySet()} , {@link #keys()} , {@link #size()} , {@link #values()}</li>
 * </ul>
 */
public class BuildProperties {

    private final Properties properties;

    /**
     * 自定义 管理系统配置文件的类，读取失败时只记录异常
     */
    private BuildProperties() {
        // Created before the read so the object is still usable, and empty, when build.prop is
        // missing or unreadable; every accessor then reports absent keys.
        properties = new Properties();

        FileInputStream inputStream = null;
        try {
            // The file is build.prop under the system root directory, for example
            // /system/build.prop.
            inputStream = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
            properties.load(inputStream);
        } catch (final Exception e) {
            // Failures are only logged, never rethrown; entries already loaded before an error
            // during reading stay in the table.
            ExceptionLogger.log(e);
        } finally {
            // The stream is null when opening failed, so only a stream that was actually opened is
            // closed.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (final IOException e) {
                    ExceptionLogger.log(e);
                }
            }
        }
    }

    /**
     * 创建一个新的本类对象实例
     */
    public static BuildProperties newInstance() throws IOException {
        // Every call reads build.prop again and no instance is shared, so a caller needing several
        // keys can reuse one instance.
        return new BuildProperties();
    }

    /**
     * 判断是否包含节点，参见 {@link Properties#containsKey(Object)}
     */
    public boolean containsKey(final Object key) {
        return properties.containsKey(key);
    }

    public boolean containsValue(final Object value) {
        return properties.containsValue(value);
    }

    public Set<Map.Entry<Object, Object>> entrySet() {
        return properties.entrySet();
    }

    /**
     * 获取系统属性
     */
    public String getProperty(final String name) {
        // Returns null when the key is absent or when the file could not be read.
        return properties.getProperty(name);
    }

    /**
     * 获取系统属性
     */
    public String getProperty(final String name, final String defaultValue) {
        return properties.getProperty(name, defaultValue);
    }

    public boolean isEmpty() {
        return properties.isEmpty();
    }

    public Set<Object> keySet() {
        return properties.keySet();
    }

    public Enumeration<Object> keys() {
        return properties.keys();
    }

    public int size() {
        return properties.size();
    }

    public Collection<Object> values() {
        return properties.values();
    }
}
