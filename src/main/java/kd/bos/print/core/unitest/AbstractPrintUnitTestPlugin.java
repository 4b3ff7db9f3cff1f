/*
 * Base for senior print plugins meant to run only in a unit-test environment, adding hooks before
 * a page is drawn and before an image is painted; both hooks are empty here and
 * PrintUntiTestPluginProxy calls them.
 */
package kd.bos.print.core.unitest;

import com.lowagie.text.Image;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.print.core.exception.PrintException;
import kd.bos.print.core.execute.render.painter.APaperPainter;
import kd.bos.print.core.model.widget.AbstractPrintWidget;
import kd.bos.print.core.plugin.AbstractPrintSeniorPlugin;

/**
 * 单元测试插件
 * 提供用户在单元测试环境下的 干预操作
 *
 */
public class AbstractPrintUnitTestPlugin extends AbstractPrintSeniorPlugin{
    /**
     * isTestEnv returns false in this code, so every construction, subclasses included, throws
     * PrintException.
     */
    public AbstractPrintUnitTestPlugin(){
        if(!isTestEnv()){
            throw new PrintException("-1", ResManager.loadKDString("当前系统运行环境非单元测试环境，禁止使用该类实现业务功能，由此造成的后果自负。", "AbstractPrintUnitTestPlugin_0", "bos-print-core"));
        }
    }

    public static final boolean isTestEnv(){
        return false;
    }

    /**
     * 绘制页面前
     * @param painter
     */
    public void beforeDrawPage(APaperPainter painter){}

    /**
     * 绘制图片前
     * @param paintObj
     * @param image
     * @param width
     * @param height
     * @param x
     * @param y
     */
    public void beforePaintImage(AbstractPrintWidget paintObj, Image image,float width, float height, float x, float y){}
}
