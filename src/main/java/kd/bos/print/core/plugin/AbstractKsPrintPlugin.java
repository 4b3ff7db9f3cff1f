package kd.bos.print.core.plugin;

/**
 * KS打印插件基类，
 * KS脚本以复写或实现AbstractPrintPlugin中方法的方式钩入打印逻辑。
 */
public class AbstractKsPrintPlugin extends AbstractPrintPlugin{
}
