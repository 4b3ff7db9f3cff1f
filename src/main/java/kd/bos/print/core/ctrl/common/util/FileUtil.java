/*
 * Provides file-system helpers: path normalization, creating folders and files level by level,
 * deleting folder trees recursively, deleting a folder's contents selected by name prefix, reading
 * a lower-cased extension, writing a string as UTF-8, and deleting a file with one retry. Paths
 * are split and joined with the platform's file separator, so callers must pass paths that use it.
 * Folder and file creation reports failure as a null return plus a log entry. deleteContent
 * reports failure as false.
 */
package kd.bos.print.core.ctrl.common.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.StringUtils;

import org.apache.commons.io.FilenameUtils;

/**
 * 文件工具类
 * 
 */
public class FileUtil {

    public static final Log log = LogFactory.getLog(FileUtil.class);

    /**
     * This separator is used both to split incoming paths and to join the pieces again.
     */
    public static final String FILE_SEPARATOR = System.getProperty("file.separator");

    
    /**
     * Normalizes the path by FilenameUtils.normalize; empty input is returned as is.
     * @param fileUrl
     */
    public static String normalize(String fileUrl){
        return StringUtils.isEmpty(fileUrl) ? fileUrl : FilenameUtils.normalize(fileUrl);
    }

    /**
     * 创建文件夹
     * 
     * 路径为'/'或'\\\\'分隔的路径，windows路径请使用replaceAll("\\\\","/")替换
     * 
     * @param filePath 文件夹路径
     */
    public static final File createFolder(String filePath) {
        File f = new File(filePath);

        // File exist
        if (f.exists()) {
            return f;
        }

        // Create folder
        return createFolder(filePath.split(("\\" + FILE_SEPARATOR)));
    }

    /**
     * Rebuilds the path from names[0], one component at a time, creating each missing level. For
     * "/a/b" the pieces are "", "a" and "b", which yields "/a" and then "/a/b". The method returns
     * null when a level exists as a plain file or mkdir fails, and with a single name nothing is
     * created and null is returned.
     */
    public static final File createFolder(String[] names) {
        String filePath = names[0];
        File f = null;

        for (int i = 1; i < names.length; i++) {
            filePath = filePath + FILE_SEPARATOR + names[i];
            f = new File(filePath);
            if (f.exists()) {
                if (f.isFile()) {
                    return null;
                }
            } else {
                if (!f.mkdir()) {
                    log.debug(":( Create directory failed!!! " + filePath);
                    return null;
                }
            }
        }

        return f;
    }

    /**
     * 创建文件
     * 
     * 路径为'/'或'\\\\'分隔的路径，windows路径请使用replaceAll("\\\\","/")替换
     * 
     * @param filePath 文件路径
     */
    public static final File createFile(String filePath) throws IOException {
        File f = new File(filePath);

        // File exist
        if (f.exists()) {
            return f;
        }

        // Create parent folder
        int i = filePath.lastIndexOf(FILE_SEPARATOR);
        // A path without a separator has no parent folder to create, so it is rejected.
        if (i == -1) {
            log.warn(":( Invalid file path!!! " + filePath);
            return null;
        }
        // The parent folders must exist before createNewFile can succeed.
        if (null == createFolder(filePath.substring(0, i))) {
            return null;
        }

        // Create file
        f = new File(filePath);
        // createNewFile returns false when the file already exists or cannot be created.
        if (!f.createNewFile()) {
            log.warn(":( Create file failed!!! " + filePath);
            return null;
        }

        return f;
    }

    /**
     * 删除文件或文件夹，文件夹下面有任何一个文件无法删除，
     * 则该方法会在最后返回一个被退回的文件对象。
     * 如果删除成功则返回null.
     * 
     * @param file 文件对象
     */
    public static File deleteFile(File file) {
        // Deletion is depth-first, because a folder can only be deleted once it is empty. The
        // method stops at the first entry that cannot be deleted and returns it, leaving the
        // remaining entries in place.
        if (file.isDirectory()) {
            String[] files = file.list();
            for (int i = 0; i < files.length; i++) {
                File f = deleteFile(new File(file.getPath() + FILE_SEPARATOR + files[i]));
                if (f != null) {
                    return f;
                }
            }
        }

        if(file.delete()){
            return null;
        }else{
            return file;
        }
    }

    /**
     * 删除文件或文件夹，文件夹下面有任何一个文件无法删除，
     * 则该方法会在最后返回一个被退回的文件对象。
     * 如果删除成功则返回null.
     * 
     * @param filePath 文件路径
     */
    public static File deleteFile(String filePath) {
        return deleteFile(new File(filePath));
    }
    
    /**
     * Wrap for deleteContent(String dir, null)
     * 
     * @param dir 文件夹路径
     */
    public static boolean deleteContent(String dir) {
        return deleteContent(dir, null);
    }

    /**
     * 删除无前缀指定的文件夹下面的文件及文件夹
     * 
     * @param dir 文件夹路径
     * @param prefix 文件（夹）名前缀，指定下删除，null删除全部
     */
    public static final boolean deleteContent(final String dir, final String prefix) {
        // Any exception becomes false. The File returned by each deleteFile call is not checked,
        // so true can come back while some entries remain.
        try {
            // Delete content
            File file = new File(dir);
            if (file.isDirectory()) {
                String[] files = null;
                // A null or empty prefix selects every entry in the folder.
                if (StringUtil.isEmptyString(prefix)) {
                    files = file.list();
                } else {
                    files = file.list(new FilenameFilter() {
                        public boolean accept(File dir, String name) {
                            return name.startsWith(prefix);
                        }
                    });
                }

                for (int i = 0; i < files.length; i++) {
                    deleteFile(dir + FILE_SEPARATOR + files[i]);
                }
            }

            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * 获取文件后缀名
     * 
     * @param filename 文件名
     */
    public static String getExtension(String filename) {
        if (!StringUtil.isEmptyString(filename)) {
            int i = filename.lastIndexOf('.');

            // The dot must be neither the first nor the last character: ".profile" and "a." give
            // null, while "Report.PDF" gives "pdf".
            if ((i > 0) && (i < (filename.length() - 1))) {
                return filename.substring(i + 1).toLowerCase();
            }
        }

        return null;
    }

    /**
     * 保存字符串到文件中
     * 
     * @param fileName 文件全路径
     * @param content 字符串
     */
    public static boolean saveString2File(String fileName, String content) throws Exception {
        boolean returnValue = false;
        try (OutputStreamWriter writer = new OutputStreamWriter(
            new FileOutputStream(fileName), StandardCharsets.UTF_8)){
            writer.write(content);
            writer.flush();
        } catch (Exception e) {
            throw e;
        }
        return returnValue;
    }

    /**
     * 安全删除文件
     * @param f The file to delete.
     */
    public static void delete(final File f) {
        delete(f, false);
    }

    /**
     * A failed delete is retried once after 10 ms. If it still fails, deleteOnExit is scheduled
     * unless the call runs during shutdown, and an interrupt during the wait is ignored.
     */
    private static void delete(final File f, final boolean inShutdown) {
        if (!f.delete()) {
            try {
                Thread.sleep(10);
            } catch (final InterruptedException ignored) {
            }
            if (!f.delete()) {
                if (!inShutdown) {
                    f.deleteOnExit();
                }
            }
        }
    }

}
