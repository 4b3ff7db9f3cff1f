package kd.bos.print.core.service;

import kd.bos.print.core.data.field.Field;

public interface ISensitiveService {

    /**
     * 是否开启隐私保护
     */
    boolean enablePrivacy();
    /**
     * 判断是否对于当前字段是否有敏感权限
     * @param entityId
     * @param numberId
     */
    boolean isSensitive(String entityId,String numberId);

    /**
     * 敏感数据格式化与脱敏
     * @param block
     * @param value
     * @param fieldKey
     * @param field
     */
    void deDesensitive(String block, String value,String fieldKey, Field field);
    /**
     * 脱敏转换
     * @param block
     * @param orgId
     * @param strId
     * @param field
     */
    Field doFieldViewPermission(String block,long orgId, String strId, Field field);

    /**
     * 获取主组织id
     */
    long getMainOrg();

}
