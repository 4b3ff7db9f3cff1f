/*
 * Base for exporters that turn painted pages into output files and collect those files as
 * attachment details. begin takes the shared resource (from the first painter only), the file
 * index and the bill file name, then creates the output stream. export writes pages, and endOne
 * finishes the current file. end calls endOne and passes the collected attachments and page count
 * to the shared resource. getFileName builds a name from the shared or per-bill name, the file
 * index and an optional plugin rename.
 */
package kd.bos.print.core.execute.render.export;

import com.lowagie.text.pdf.FontMapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.StringUtils;
import kd.bos.print.core.ExecuteContext;
import kd.bos.print.core.ExecuteService;
import kd.bos.print.core.ctrl.common.util.FileUtil;
import kd.bos.print.core.ctrl.print.io.PrintFontMapper;
import kd.bos.print.core.execute.render.painter.APaperPainter;
import kd.bos.print.core.execute.render.painter.share.ShareResource;
import kd.bos.print.core.plugin.PrintPluginProxy;
import kd.bos.print.core.plugin.event.ExpFileEvent;
import kd.bos.print.core.service.PrtAttach;

public abstract class AbstractPrtExport<P extends APaperPainter> {

    /**
     * Font mapper that subclasses pass in when they create PDF graphics.
     */
    public FontMapper DEFAULT_FONTMAPPER = PrintFontMapper.createInstance();
    protected final Log log = LogFactory.getLog(this.getClass());
    protected OutputStream os;
    protected int curExpPageSize = 0;
    protected int curFileIndex;
    protected List<PrtAttach.AttachDetail> attachList = new ArrayList<>();
    /**
     * Taken from the first painter and kept across every later file.
     */
    protected ShareResource share;
    /**
     * 单据名称，生成文件名
     */
    protected String fileName;

    public void begin(P paper) {
        if (share == null) {
            share = paper.getPaintContext().getShareResource();
        }
        curFileIndex = paper.getFileIndex();
        fileName = paper.getFileName();
        os = createOs();
    }

    public abstract void export(P painter);

    protected OutputStream createOs() {
        // Builds temp/<taskId>/<index>.<suffix>, which MemFileOutputStream uses as its disk file
        // once content passes its memory limit.
        String path = File.separator + "temp" + File.separator + ExecuteContext.get().getTaskId();
        FileUtil.createFolder(path);
        path = path + File.separator + curFileIndex + "." + getFileNameSuffix();
        return new MemFileOutputStream(path);
    }

    public abstract void endOne() throws Exception;

    protected abstract String getFileNameSuffix();

    protected String getFileName() {
        String suffix = "." + getFileNameSuffix();
        String fileName = share.getFileName();
        // The per-bill name replaces the shared name only when files are created per bill and that
        // name is non-empty.
        if (ExecuteContext.get().isFileCreateBySingleBill() && !StringUtils.isEmpty(this.fileName)) {
            fileName = this.fileName;
        }
        // Example with the base name "Order" and suffix ".pdf": index 1 gives "Order.pdf" and
        // index 3 gives "Order-2.pdf".
        if (curFileIndex == 1) {
            fileName = fileName + suffix;
        } else {
            fileName = fileName + "-" + (curFileIndex - 1) + suffix;
        }
        PrintPluginProxy pluginProxy = ExecuteContext.get().getPluginProxy();
        if (pluginProxy != null) {
            //触发事件进行文件名修改
            ExpFileEvent evt = new ExpFileEvent(fileName, curFileIndex);
            pluginProxy.fireBeforeExpFile(evt);
            fileName = evt.getFileName();
            // The plugin may rename the file; the suffix is added back if the new name lacks it,
            // with the name lowercased for the check so "A.PDF" is kept as is.
            if (!fileName.toLowerCase(Locale.ENGLISH).endsWith(suffix)) {
                fileName = fileName + suffix;
            }
        }
        return fileName;
    }

    public void end() throws Exception {
        endOne();
        if (share != null) {
            share.addAttachList(attachList, curExpPageSize);
        } else {
            // Without a shared resource the attachments are only logged and are not passed on.
            log.error("share为空。attachList.size()={},curPdfPageSize={}", attachList.size(), curExpPageSize);
        }
        log.debug(String.format("线程%s执行完毕:%s", Thread.currentThread().getName(), System.currentTimeMillis()));
    }

    protected String savePrtFile(String saveFileName, OutputStream outputStream) throws Exception {
        // A MemFileOutputStream uploads from memory or from its disk file; any other stream is
        // cast to ByteArrayOutputStream and its bytes are saved.
        if (outputStream instanceof MemFileOutputStream) {
            return ((MemFileOutputStream) os).save2Attach(saveFileName);
        } else {
            return ExecuteService.getAttachService().savePrtFile(saveFileName, ((ByteArrayOutputStream) outputStream).toByteArray());
        }
    }


}
