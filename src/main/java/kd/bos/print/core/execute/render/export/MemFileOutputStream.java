/*
 * Output stream that buffers in memory and switches to a file at filePath once the counted bytes
 * exceed 100 MB, copying the buffered bytes into that file. save2Attach then uploads either the
 * in-memory bytes or the file, deleting the file afterwards.
 */
package kd.bos.print.core.execute.render.export;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.print.core.ExecuteService;
import kd.bos.print.core.ctrl.common.util.FileUtil;

public class MemFileOutputStream extends OutputStream {

    /**
     * 文件大小
     */
    private long length;
    /**
     * 内存流，在文件大小小于{@link #MAX_MEM_SIZE}，起作用
     */
    private ByteArrayOutputStream byteOs;
    /**
     * 文件流，在文件大小大于{@link #MAX_MEM_SIZE},起作用。
     */
    private FileOutputStream fileOs;

    /**
     * 指向当前需要指向的流
     */
    private OutputStream currentOs;

    /**
     * 最大内存，100m
     */
    private static final long MAX_MEM_SIZE = 100 * 1024 * 1024;

    /**
     * Disk file used after the switch, and the file save2Attach reads and deletes.
     */
    private String filePath;

    private Log log = LogFactory.getLog(MemFileOutputStream.class);

    public MemFileOutputStream(String filePath) {
        this.filePath = filePath;
        byteOs = new ByteArrayOutputStream();
        currentOs = byteOs;
    }

    /**
     * Single-byte writes bypass beforeWrite, so they are not counted in length and never trigger
     * the switch to disk.
     */
    @Override
    public void write(int b) throws IOException {
        currentOs.write(b);
    }

    @Override
    public void write(byte[] b) throws IOException {
        beforeWrite(b.length);
        currentOs.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        beforeWrite(len);
        currentOs.write(b, off, len);
    }

    @Override
    public void flush() throws IOException {
        currentOs.flush();
    }

    /**
     * Closing currentOs repeats one of the closes above; a second close on these stream types has
     * no effect.
     */
    @Override
    public void close() throws IOException {
        if (byteOs != null) {
            byteOs.close();
        }
        if (fileOs != null) {
            fileOs.close();
        }
        if (currentOs != null) {
            currentOs.close();
        }
    }


    /**
     * Example: after 60 MB, a 50 MB chunk brings length to 110 MB, which exceeds 100 MB. The file
     * is opened, the 60 MB is copied into it, and the caller then writes the chunk to the file.
     * After that currentOs is no longer a byte stream, so the switch happens once.
     */
    private void beforeWrite(int len) throws IOException {
        length += len;
        if (currentOs instanceof ByteArrayOutputStream) {
            if (length > MAX_MEM_SIZE) {
                log.info("文件超过{} byte,改用磁盘流", MAX_MEM_SIZE);
                fileOs = new FileOutputStream(filePath);
                fileOs.write(byteOs.toByteArray());
                currentOs = fileOs;
                if (byteOs != null) {
                    byteOs.close();
                    byteOs = null;
                }
            }
        }
    }

    /**
     * 将文件上传到附件上面。
     */
    public String save2Attach(String saveFileName) throws Exception {
        // In memory the bytes are uploaded whole; otherwise the file is streamed and then deleted
        // in finally, even if the upload fails.
        if (currentOs instanceof ByteArrayOutputStream) {
            return ExecuteService.getAttachService().savePrtFile(saveFileName, ((ByteArrayOutputStream) currentOs).toByteArray());
        } else {
            try (FileInputStream inputStream = new FileInputStream(filePath)) {
                return ExecuteService.getAttachService().savePrtFile(saveFileName, inputStream);
            } finally {
                FileUtil.deleteFile(filePath);
            }
        }
    }
}
