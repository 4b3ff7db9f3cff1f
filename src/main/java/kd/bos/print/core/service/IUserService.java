/*
 * Supplies tenant, user and organization identifiers plus print preferences, whose default methods
 * return empty results instead of null.
 */
package kd.bos.print.core.service;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 用户服务
 */
public interface IUserService {
    String getTenantId();

    String getUserName();

    String getUserId();

    String getOrgId();


    /**
     * 用户配置
     * 默认返回空map
     */
    default Map<String, Object> getPrintSetting(String configKey) {
        // The default map is immutable, so callers must not put entries into it.
        return Collections.emptyMap();
    }
    /**
     * 日期格式
     */
    default String getDateFormat(){
        return "";
    }

    /**
     * 时间格式
     */
    default Map<String, String> getTimeFormat(){
        return new HashMap<>(0);
    };
}
