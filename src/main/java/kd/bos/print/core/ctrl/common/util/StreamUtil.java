/*
 * Provides stream helpers. It copies one stream to another in blocks, reads a whole stream into a
 * byte array, and closes streams or random-access files, logging close errors instead of throwing
 * them. copy and readInputStream do not close the streams they are given, so the caller must close
 * them, for example with closeStream.
 */
package kd.bos.print.core.ctrl.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * stream utility
 * 
 */
public class StreamUtil {
    
    public static final Log log = LogFactory.getLog(StreamUtil.class);
    
    /**
     * 拷贝输入流到输出流
     * @param in 输入流
     * @param out 输出流
     * @param blockSize 块大小，如1024
     * @return int 拷贝的字节数
     * @throws IOException
     */
    public static int copy(InputStream in,OutputStream out,int blockSize) throws IOException{
        // The byte count is kept in an int.
        int size=0;
        byte block[]=new byte[blockSize];
        int count;
        // blockSize must be positive. Reads returning 0 are skipped, and the loop ends only when
        // read returns -1.
        while((count = in.read(block, 0, blockSize)) != -1) {
            if(count > 0){
                out.write(block, 0, count);
                size+=count;
            }
        }
        return size;
       
    }
    
    /**
     * 读取输入流中的内容到字节数组
     * @param in 输入流
     * @return byte[] content of stream
     * @throws IOException
     */
    public static byte[] readInputStream(InputStream in) throws IOException{
        byte[] buffer = new byte[0];  
        byte[] perReadBuffer = new byte[32*1024]; // 最大读取buffer 32k, 保证读一次性读取更多
        int read;
	    
        // Each read allocates a new array of the combined length and copies both parts into it. An
        // empty stream gives a zero-length array.
        while((read = in.read(perReadBuffer)) != -1){  
            byte[] temp = new byte[buffer.length + read];  
            System.arraycopy(buffer, 0, temp, 0, buffer.length);  
            System.arraycopy(perReadBuffer, 0, temp, buffer.length, read);  
            buffer = temp;  
        }
        return buffer;
    }
    
    /**
     * 关闭一个输入流
     * @param in 输入流对象
     */
    public static final void closeStream(InputStream in){
        if(in!=null){
            try{
                in.close();
            }catch(Exception ex){
                // A close failure is logged and swallowed, so the caller does not see it.
                log.error(ex);
            }
        }
    }
    
    /**
     * 关闭一个输出流
     * @param out 输出流对象
     */
    public static final void closeStream(OutputStream out){
        if(out!=null){
            try{
                out.close();
            }catch(Exception ex){
                // The same logging applies to output streams.
                log.error(ex);
            }
        }
    }
    
    /**
     * 关闭一个随机访问文件
     * @param raf 随机访问文件对象
     */
    public static final void closeStream(RandomAccessFile raf){
        if(raf!=null){
            try{
                raf.close();
            }catch(Exception ex){
                // The same logging applies to random-access files.
                log.error(ex);
            }
        }
    }
}
