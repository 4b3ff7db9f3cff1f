package kd.bos.print.core.service;

import java.io.File;
import java.util.List;

/**
 * 字体服务
 */
public interface IFontService {
    /**
     * 获取打印服务管理的字体，是一个列表
     */
    List<PrtFont> getFonts();

    /**
     * @return 字体版本信息
     */
    String getFontVer();

    /**
     * 获取系统预置默认字体
     */
    PrtFont getDefaultFont();

    /**
     * 设置默认字体
     *
     * @param font
     */
    void setDefaultFont(PrtFont font);

    /**
     * 下载字体
     *
     * @param font
     * @return 返回下载文件本地的存放文件对象
     */
    File downloadFont(PrtFont font);

    /**
     * 获取下载的字体文件的存放目录
     */
    String getFontFilesDir();
}
