/*
 * Data source bound to a form. It holds child data sources and resolves the form's entity metadata
 * lazily from its own name, so getEntityType can map a child's key to an entity of that form.
 */
package kd.bos.print.core.data.datasource;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;

/**
 * 表单数据源：名称为表单标识，子数据源为其分录、子分录等（名称形如 表单标识.分录标识）
 */
public class FormDataSource extends PrtDataSource {

    private List<PrtDataSource> childrenDs = new ArrayList<>();

    /**
     * Transient: after deserialization it is null and is reloaded from the metadata cache on the
     * next call.
     */
    private transient MainEntityType mainEntityType;

    public FormDataSource() {
    }

    public FormDataSource(String dsName, DsType dsType) {
        super(dsName, dsType);
    }

    public List<PrtDataSource> getChildrenDs() {
        return childrenDs;
    }

    public void setChildrenDs(List<PrtDataSource> childrenDs) {
        // A null list is replaced with an empty one, so getChildrenDs and addChildDs never see
        // null.
        this.childrenDs = childrenDs == null ? new ArrayList<>() : childrenDs;
    }

    public void addChildDs(PrtDataSource childDs) {
        childrenDs.add(childDs);
    }

    /**
     * 表单的实体元数据，未设置时按数据源名称从元数据缓存取
     */
    public MainEntityType getMainEntityType() {
        if (mainEntityType == null) {
            mainEntityType = EntityMetadataCache.getDataEntityType(getDsName());
        }
        return mainEntityType;
    }

    public void setMainEntityType(MainEntityType mainEntityType) {
        this.mainEntityType = mainEntityType;
    }

    /**
     * 按数据源key的最后一段取实体（分录、子分录），没有时返回null
     */
    public EntityType getEntityType(String dsKey) {
        if (dsKey == null) {
            return null;
        }
        // Only the part after the last dot is used; for example, "bill.entry" looks up "entry". A
        // key without a dot is used whole because lastIndexOf returns -1, and a name absent from
        // the entity map gives null.
        return getMainEntityType().getAllEntities().get(dsKey.substring(dsKey.lastIndexOf('.') + 1));
    }
}
