package kd.bos.print.core.data;

import java.io.Serializable;
import java.util.List;

import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.print.core.data.datasource.PrtDataSource;
import kd.bos.print.core.plugin.PrintPluginProxy;

/**
 * 打印数据服务提供者
 */
public interface IPrintDataProvider extends Serializable {

    /**
     * 获取打印数据
     * 
     * @param dataSource
     *            打印数据源
     * @return 数据清单集合
     */
    List<DataRowSet> getData(PrtDataSource dataSource);

    /**
     * 设置插件代理
     * 
     * @param pluginProxy
     *            插件代理
     */
    void setPluginProxy(PrintPluginProxy pluginProxy);

    /**
     * 获取插件代理
     * 
     * @return 插件代理
     */
    PrintPluginProxy getPluginProxy();

    /**
     * 获取图片
     * 
     * @param imgKey
     *            图片key
     * @return 图片内容的字节数组
     */
    byte[] getImageByte(String imgKey);

    /**
     * 设置模板内部使用的id
     * @param inteFormatId 模板id
     */
    void setInteFormatId(Long inteFormatId);

    default MainEntityType getMainEntityType(String entityNumber) {
        return EntityMetadataCache.getDataEntityType(entityNumber);
    }
}
