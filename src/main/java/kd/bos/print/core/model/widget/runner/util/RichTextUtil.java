/*
 * Builds pieces of the page markup used when rich text is printed as HTML: a CSS @page rule from
 * the print settings, the XHTML document opening, and the paths of available font files. It also
 * rewrites image sources. getSrcList collects each img src in document order and normalizes it
 * with getActualSrc. parseHtmlImgSrc writes such a list back in the same order, letting print
 * plugins change each value.
 */
package kd.bos.print.core.model.widget.runner.util;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.entity.plugin.support.util.ReflectionUtils;
import kd.bos.fileservice.extension.FileServiceExtFactory;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.print.core.ExecuteContext;
import kd.bos.print.core.ExecuteService;
import kd.bos.print.core.ctrl.reportone.r1.print.common.R1PrintInfo;
import kd.bos.print.core.plugin.PrintPluginProxy;
import kd.bos.print.core.plugin.event.ParseRichImgEvent;
import kd.bos.print.core.service.PrtFont;
import kd.bos.session.EncreptSessionUtils;
import kd.bos.url.UrlService;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

public class RichTextUtil {

    private static final Log logger = LogFactory.getLog(RichTextUtil.class);

    public static StringBuilder getPageHtmlStringBuilder(R1PrintInfo printInfo, boolean hasFirstSymbol) {
        printInfo.getPaperName();
        printInfo.getOrientation();
        // Width, height and margins all pass through getRealMM, e.g. a custom width of 2100
        // becomes size:210mm.
        int width = getRealMM(printInfo.getCustomWidth());
        int height = getRealMM(printInfo.getCustomHeight());

        StringBuilder sb = new StringBuilder("@page ");

        // The :first selector limits the rule to the first page.
        if (hasFirstSymbol) {
            sb = new StringBuilder("@page :first ");
        }
        sb.append("{");
        sb.append(" size:").append(width).append("mm ").append(height).append("mm;");
        sb.append("margin-top:").append(getRealMM(printInfo.getMarginTop())).append("mm;");
        sb.append("margin-bottom:").append(getRealMM(printInfo.getMarginBottom())).append("mm;");
        sb.append("margin-left:").append(getRealMM(printInfo.getMarginLeft())).append("mm;");
        sb.append("margin-right:").append(getRealMM(printInfo.getMarginRight())).append("mm;");
        sb.append("}");
        return sb;
    }

    public static String[] getFontsList() {
        String fontDir = ExecuteService.getFontService().getFontFilesDir();
        List<PrtFont> fonts = ExecuteService.getFontService().getFonts();
        List<String> fontList = new ArrayList<>(fonts.size());
        for (PrtFont prtFont : fonts) {
            // A font file missing from the directory is fetched with downloadFont; the directory
            // path is listed only if the file then exists, so the array may be shorter than the
            // font list.
            String fontPath = fontDir + File.separator + prtFont.getFontFileName();
            File file = new File(fontPath);
            if (!file.exists()){
                file = ExecuteService.getFontService().downloadFont(prtFont);
            }
            if (file.exists()) {
                fontList.add(fontPath);
            }
        }
        return fontList.toArray(new String[fontList.size()]);
    }


    public static StringBuilder initPageHtmlString() {
        // Only the doctype and the opening html tag are written; the caller appends the rest and
        // the closing tag.
        return new StringBuilder("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\n" +
                "<html xmlns=\"http://www.w3.org/1999/xhtml\">");
    }

    public static String parseHtmlImgSrc(String prtHtml, List<String> srcList) {
        // With no replacement sources the markup is returned unparsed.
        if (srcList == null || srcList.isEmpty()) {
            return prtHtml;
        }
        PrintPluginProxy pluginProxy = ExecuteContext.get().getPluginProxy();
        //解析完整 html
        Document doc = Jsoup.parse(prtHtml, "", Parser.xmlParser());
        //过滤带src属性的img标签
        Elements imgList = doc.select("img[src]");
        // Sources are assigned by position in document order, as getSrcList produces them; srcList
        // needs at least one entry per img with a src, or get(i) throws.
        int i = 0;
        for (Element element : imgList) {
            element.attr("src");
            String newSrc = srcList.get(i);
            if (pluginProxy != null) {
                ParseRichImgEvent evt = new ParseRichImgEvent(newSrc);
                pluginProxy.fireParseRichImg(evt);
                newSrc = evt.getImageSrc();
            }
            element.attr("src", newSrc);
            i++;
        }
        return doc.toString();
    }

    public static List<String> getSrcList(String prtHtml) {

        List<String> srcList = new ArrayList<>(10);
        //解析完整 html
        Document doc = Jsoup.parse(prtHtml, "", Parser.xmlParser());
        //过滤带src属性的img标签
        Elements imgList = doc.select("img[src]");
        for (Element element : imgList) {
            String src = element.attr("src");
            String newSrc = getActualSrc(src);
            srcList.add(newSrc);
        }
        return srcList;
    }

    private static String getActualSrc(String src) {
        if(StringUtils.isEmpty(src)){
            return src;
        }
        // 去除blob前缀
        if(src.contains("blob:")){
            src = src.replace("blob:", "");
        }
        // Base URL order: the request's client image server if set, else the image.fileserver
        // property, then the fileserver property if still blank; a missing trailing slash is
        // added.
        String imageServerUrl = System.getProperty("image.fileserver");
        if (StringUtils.isNotEmpty(RequestContext.get().getClientImageServer())) {
            imageServerUrl = RequestContext.get().getClientImageServer();
        }
        if(StringUtils.isBlank(imageServerUrl)){
            imageServerUrl = System.getProperty("fileserver");
        }
        if(StringUtils.isNotBlank(imageServerUrl) && !imageServerUrl.endsWith("/")){
            imageServerUrl = imageServerUrl + "/";
        }
        // For a source on that server the base is removed, the rest mapped by getRealPath, one
        // leading slash dropped and the base put back; base B/ and source B/x.png give B/ plus the
        // mapped x.png.
        if(StringUtils.isNotBlank(imageServerUrl) && src.contains(imageServerUrl)){
            String path = src.replace(imageServerUrl, "");
            path = FileServiceExtFactory.getImageFileServiceExt().getRealPath(path);
            if(path.startsWith("/")){
                path = path.substring(1);
            }
            return imageServerUrl + path;
        }else{
            String downloadPrefix = null;
            try {
                // The download prefix is obtained by reflectively calling
                // UrlService.getDownloadImageFullUrl with an empty string; on any failure the
                // error is logged and the prefix stays null.
                Method method = UrlService.class.getDeclaredMethod("getDownloadImageFullUrl",String.class);
                ReflectionUtils.makeAccessible(method);
                downloadPrefix = (String) method.invoke(UrlService.class,"");
            } catch (Exception e) {
                logger.error("富文本图片控件地址修改时调用UrlService异常",e);
            }

            // Sources containing the prefix are passed through EncreptSessionUtils.encryptSession;
            // others are returned with only blob: removed.
            if(StringUtils.isNotEmpty(downloadPrefix) && src.contains(downloadPrefix)){
                return EncreptSessionUtils.encryptSession(src);
            }
        }
        return src;
    }

    private  static int getRealMM(double mmValue) {
        // The cast truncates toward zero, e.g. 2105.9 gives 210.
        return (int) (mmValue / 10);
    }
}
