/*
 * Zip helpers built on java.util.zip: extracting an archive into a directory, compressing a file
 * or directory tree, opening a single entry as a stream, and listing or searching entry names.
 * Extraction reads entries in archive order through ZipInputStream and passes each name to
 * resolveEntry, which throws when the resolved path would fall outside the destination.
 * Compression walks the source recursively through addToZip, naming entries relative to the
 * source's parent so that the source's own name becomes the top folder in the archive. Listing and
 * searching only build File objects from entry names and extract nothing.
 */
package com.gj.effect.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtils {
    /**
     * 解压zip文件
     *
     * @param zipPath       :要解压的zip文件路径
     * @param descDir:解压路径,解压到的文件在descDir路径下名字与zip文件中名字相同
     * @throws Exception
     */
    public static void unzip(String zipPath, String descDir) throws Exception {
        ZipInputStream zis = new ZipInputStream(new FileInputStream(zipPath));
        ZipEntry zipEntry;

        while ((zipEntry = zis.getNextEntry()) != null) {
            String name = zipEntry.getName();
            if (zipEntry.isDirectory()) { // 是一个文件夹
                // Directory entries end with "/", so "res/img/" becomes "res/img".
                name = name.substring(0, name.length() - 1); // 去掉/
                File folder = resolveEntry(descDir, name);
                if (folder.exists()) { // 已存在则跳过
                    continue;
                }
                folder.mkdirs();
            } else { // 是一个文件
                File file = resolveEntry(descDir, name);
                // Existing files are never overwritten, so extracting over an older copy keeps its
                // old contents.
                if (file.exists()) { // 已存在则跳过
                    continue;
                }
                // Parent directories are created here because a file entry can come before its
                // directory entry or have none at all.
                file.getParentFile().mkdirs();
                file.createNewFile(); // 建立文件
                FileOutputStream fos = new FileOutputStream(file);
                int b;
                byte buffer[] = new byte[1024];
                // read returns -1 at the end of the current entry, not the whole archive, so this
                // loop copies exactly one entry's data.
                while ((b = zis.read(buffer)) != -1) {
                    fos.write(buffer, 0, b);
                    fos.flush();
                }
                fos.close();
            }
        }
        zis.close();
    }

    /**
     * Canonicalises the destination and the joined entry path, which resolves "..", and throws
     * unless the target equals the base or lies beneath it; e.g. base /data/out with entry "../x"
     * gives /data/x, which fails the check.
     */
    private static File resolveEntry(String descDir, String name) throws IOException {
        String basePath = new File(descDir + File.separator).getCanonicalPath();
        File target = new File(descDir + File.separator + name);
        String targetPath = target.getCanonicalPath();
        // The trailing separator stops a sibling such as /data/outer from passing a plain prefix
        // check against /data/out.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
            throw new IOException("Entry is outside of the target dir: " + name);
        }
        return target;
    }

    /**
     * 压缩zip文件
     *
     * @param sourceFilePath ：要压缩的文件或目录
     * @param zipFilePath    ：生成的zip存放路径
     * @throws Exception
     */
    public static void zip(String sourceFilePath, String zipFilePath) throws Exception {
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFilePath));
        File sourceFile = new File(sourceFilePath);
        // The parent path plus separator is the on-disk prefix and the name starts each entry, so
        // zipping /sdcard/fx gives entries beginning "fx/".
        addToZip(sourceFile.getParent() + File.separator, sourceFile.getName(), zos);
        zos.finish();
        zos.close();
    }

    /**
     * 压缩目录，同 {@link #zip(String, String)}
     */
    public static File zipDir(String sourceDirPath, String zipFilePath) throws Exception {
        zip(sourceDirPath, zipFilePath);
        return new File(zipFilePath);
    }

    private static void addToZip(String path, String srcFile, ZipOutputStream zos) throws Exception {
        if (zos == null) {
            return;
        }
        // path + srcFile rebuilds the on-disk location, while srcFile alone is the entry name.
        File file = new File(path + srcFile);
        if (file.isFile()) {
            ZipEntry zipEntry = new ZipEntry(srcFile);
            FileInputStream fis = new FileInputStream(file);
            zos.putNextEntry(zipEntry);
            int len;
            byte[] buffer = new byte[4096];
            while ((len = fis.read(buffer)) != -1) {
                zos.write(buffer, 0, len);
            }
            fis.close();
            zos.closeEntry();
        } else {
            String fileList[] = file.list();
            // An empty directory gets an explicit entry ending in a separator so it exists in the
            // archive; non-empty directories are implied by their children's paths.
            if (fileList.length <= 0) {
                zos.putNextEntry(new ZipEntry(srcFile + File.separator));
                zos.closeEntry();
            }
            for (int i = 0; i < fileList.length; i++) {
                addToZip(path, srcFile + File.separator + fileList[i], zos);  // 递归遍历子文件夹
            }
        }
    }

    /**
     * 获取制定文件的inputstream
     *
     * @param zipFilePath :源文件路径
     * @param entryName   :源文件中，你要获取文件的相对路径名.
     * @throws Exception
     */
    public static InputStream getEntryStream(String zipFilePath, String entryName) throws Exception {
        // The ZipFile stays open as long as the returned stream is in use and is closed with
        // it. A missing entry gives a null ZipEntry.
        final ZipFile zipFile = new ZipFile(zipFilePath);
        try {
            ZipEntry zipEntry = zipFile.getEntry(entryName);
            return new FilterInputStream(zipFile.getInputStream(zipEntry)) {
                @Override
                public void close() throws IOException {
                    try {
                        // The finally block closes the ZipFile even when closing the entry stream
                        // throws.
                        super.close();
                    } finally {
                        zipFile.close();
                    }
                }
            };
        } catch (Exception e) {
            // When no stream is returned, e.g. when opening the entry fails, the ZipFile is closed
            // here before the exception is rethrown.
            zipFile.close();
            throw e;
        }
    }

    /**
     * 列出 zip文件中的文件和目录列表
     *
     * @param zipFilePath:源文件路径
     * @param includeDir:列出来的文件中包括目录不
     * @param includeFile:列出来的文件中是否包括实际文件
     * @throws Exception
     */
    public static List<File> listEntries(String zipFilePath, boolean includeDir, boolean includeFile) throws Exception {
        List<File> fileList = new ArrayList<File>();
        ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFilePath));
        ZipEntry zipEntry;

        while ((zipEntry = zis.getNextEntry()) != null) {
            String name = zipEntry.getName();
            if (zipEntry.isDirectory()) { // 是一个文件夹
                name = name.substring(0, name.length() - 1); // 去掉/
                // The File holds only the relative entry name, so getAbsolutePath resolves it
                // against the process working directory, not any extraction directory.
                File folder = new File(name);
                if (includeDir) {
                    fileList.add(folder);
                }
            } else {
                File file = new File(name);
                Log.e("xxx", "file path" + file.getPath() + "," + file.getAbsolutePath());
                if (includeFile) {
                    fileList.add(file);
                }
            }
        }
        zis.close();
        return fileList;
    }

    /**
     * 查找名字以指定后缀结尾的条目
     *
     * @param zipFilePath :源文件路径
     * @param sStr        :要匹配的后缀
     * @throws Exception
     */
    public static File findEntry(String zipFilePath, String sStr) throws Exception {
        ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFilePath));
        ZipEntry zipEntry;
        while ((zipEntry = zis.getNextEntry()) != null) {
            String name = zipEntry.getName();
            // The first entry in archive order whose name ends with the suffix wins, and it is a
            // plain suffix match, so "a.json" also matches "data.json"; null is returned when none
            // matches.
            if (name.endsWith(sStr)) {
                zis.close();
                return new File(name);
            }
        }
        zis.close();
        return null;
    }
}
