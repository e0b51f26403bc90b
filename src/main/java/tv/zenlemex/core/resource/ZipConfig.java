/*
 * Describes an unpacked resource folder that holds config.properties, mapping file names to
 * hashes, and a resources subfolder. fromDirectory loads the properties and hashes each file under
 * resources. It returns a ZipConfig listing those files only when every file matches its entry and
 * the counts agree; otherwise it returns null.
 */
package tv.zenlemex.core.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;


import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.FileUtils;

/**
 * zip配置
 */
public final class ZipConfig {

    private final static String TAG = "ZipConfig";

    public final static String CONFIG_FILE_NAME = "config.properties";

    public final static String RESOURCES_DIR_NAME = "resources";
    //文件列表
    @NonNull
    private List<File> files;

    public ZipConfig(@NonNull List<File> files) {
        this.files = files;
    }

    /**
     * 从文件夹获取zip配置信息
     *
     * @param dir 文件夹
     * @return zip配置
     */
    @Nullable
    public static ZipConfig fromDirectory(@NonNull File dir) throws IOException {
        //获取配置文件 config.properties
        File configFile = new File(dir, CONFIG_FILE_NAME);
        // Without a config file the folder cannot be checked, and this is reported as null rather
        // than as an exception.
        if (!configFile.exists()) {
            //不存在配置文件，直接返回空吧
            return null;
        }
        //获取配置中的键值对
        //key  config.properties 文件中的键（文件名）
        //hash config.properties 文件中的值
        Map<String, String> propertiesMap = loadProperties(configFile);
        //文件集合，resources
        File resourcesDir = new File(dir, RESOURCES_DIR_NAME);
        File[] files = resourcesDir.listFiles();
        // On success the files are wrapped with Arrays.asList, which gives a list of fixed size.
        if (verify(propertiesMap, files)) {
            //校验文件夹中的hash值与配置文件的hash值一致
            return new ZipConfig(Arrays.asList(files));
        }

        return null;
    }

    /**
     * 校验 properties 文件和 文件的 hash 值是否匹配
     *
     * @param propertiesMap 配置文件的键值对
     * @param files         文件集合
     * @return true 校验成功  false 校验失败
     */
    private static boolean verify(@NonNull Map<String, String> propertiesMap, @NonNull File[] files) {
        int sum = propertiesMap.size();
        Logger.e("hash 总个数：" + sum);
        int sumResult = 0;
        // Each file's hash must equal the entry under its name, and a file with no entry looks up
        // null and fails. The final count check catches entries that have no file: three entries
        // but only two matching files gives 2 against 3 and fails.
        for (File file : files) {
            //获取配置文件的值，进行比较
            String keySha256 = FileUtils.getFileHash(file.getAbsolutePath());
            String valueSha = propertiesMap.get(file.getName());
            if (!keySha256.equals(valueSha)) {
                Logger.error(TAG, "解压后的文件校验失败了.. 文件名为：" + file.getName());
                return false;
            }
            sumResult++;
        }
        return sumResult == sum;
    }

    /**
     * 加载properities文件
     *
     * @param file 文件地址 config.properties
     * @return Map
     */
    private static Map<String, String> loadProperties(File file) throws IOException {
        Map<String, String> propertiesMap = new HashMap<>();
        Properties properties = new Properties();
        properties.load(new FileInputStream(file));
        Set<Object> keys = properties.keySet();
        // Copies each key with its value into a plain map keyed by file name.
        for (Object key : keys) {
            String propertiesValue = properties.getProperty((String) key);
            propertiesMap.put((String) key, propertiesValue);
        }
        return propertiesMap;
    }

    @NonNull
    public List<File> getFiles() {
        return files;
    }
}
