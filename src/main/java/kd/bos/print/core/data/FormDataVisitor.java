/*
 * Answers print-template lookups for a form document by reading the row at the current cursor of
 * the inherited row cache. A data source key can resolve to three things: the whole cache for the
 * main source, an entry collection stored on the current row, or a subentry collection gathered
 * from the parent entry's rows. Entry and subentry results are filtered through FilterUtil and
 * then, if asked, sorted by a matching child data source. Single-field lookups follow the same
 * routing and return a first-row value or NullField.
 */
package kd.bos.print.core.data;

import java.util.List;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityType;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.print.core.data.datasource.DsType;
import kd.bos.print.core.data.datasource.FormDataSource;
import kd.bos.print.core.data.datasource.PrtDataSource;
import kd.bos.print.core.data.field.CollectionField;
import kd.bos.print.core.data.field.Field;
import kd.bos.print.core.data.field.NullField;
import kd.bos.print.core.utils.FilterUtil;

/**
 * 单据按照分录顺序生成数据行。
 */
public class FormDataVisitor extends R1PDataVisitor {

    public FormDataVisitor(PrtDataSource dataSource) {
        super(dataSource);
    }

    @Override
    public CollectionField getCollectionField(String ds) {
        // Sorting is on by default and no control key is passed.
        return getCollectionField(ds, true);
    }

    @Override
    public CollectionField getCollectionField(String ds, boolean sortAble) {
        return getCollectionField(ds, sortAble, null);
    }

    @Override
    public CollectionField getCollectionField(String ds, String controlKey) {
        return getCollectionField(ds, true, controlKey);
    }

    @Override
    public CollectionField getCollectionField(String dsKey, boolean sortAble, String controlKey) {
        // With no cached rows there is no current row to read, so an empty collection is returned
        // before cacheRows is indexed.
        int size = getRowsCount();
        if (size == 0) {
            return new CollectionField();
        }
        // The main source key returns every cached row as it stands, with no filtering or sorting.
        if (StringUtils.equals(dsKey, dataSource.getDsName())) {
            return new CollectionField(cacheRows);
        }
        // Only the segment after the last dot names the field on the row, so "a.b.entry" gives
        // "entry". A key without a dot is used whole, since lastIndexOf returns -1 and the
        // substring starts at 0.
        String key = dsKey.substring(dsKey.lastIndexOf('.') + 1);
        Field field = cacheRows.get(this.cursor).getField(key);
        if (field instanceof CollectionField) {
            CollectionField entryField = (CollectionField) field;
            // 先过滤，再按需排序
            CollectionField collectionField = FilterUtil.filter(dataSource, dsKey, controlKey, entryField.getValue());
            return sortAble ? new CollectionField(executeSort(collectionField.getValue(), dsKey, controlKey))
                    : collectionField;
        }
        // Keys not stored directly on the row are looked up as data sources, and an unknown key
        // yields the shared empty list.
        PrtDataSource prtDataSource = searchDs(dsKey);
        if (prtDataSource == null) {
            return CollectionField.EMPTY_LIST;
        }
        DsType dsType = prtDataSource.getDsType();
        EntityType entityType = ((FormDataSource) dataSource).getEntityType(dsKey);
        // 树形结构处理
        if (dsType == DsType.SUBENTRY) {
            CollectionField collectionField = new CollectionField();
            // A subentry sits under its parent entry, so its rows are gathered from every row of
            // the parent entry on the current record. They are flattened into one list in
            // parent-row order.
            CollectionField entryField = cacheRows.get(this.cursor).getCollectionField(entityType.getParent().getName());
            List<DataRowSet> values = entryField.getValue();
            for (DataRowSet row : values) {
                collectionField.addAll(row.getCollectionField(entityType.getName()));
            }
            // 先过滤，再按需排序
            CollectionField filter = FilterUtil.filter(dataSource, dsKey, controlKey, collectionField.getValue());
            if (sortAble) {
                filter.setValue(executeSort(filter.getValue(), dsKey, controlKey));
            }
            return filter;
        }
        return CollectionField.EMPTY_LIST;
    }

    /**
     * Sorts only when dsKey matches one of the form source's child data sources, passing that
     * child to the superclass sort. Otherwise the list is returned in its given order.
     */
    private List<DataRowSet> executeSort(List<DataRowSet> dataRowSets, String dsKey, String controlKey) {
        List<PrtDataSource> childDsList;
        if (!CollectionUtils.isEmpty(childDsList = ((FormDataSource) dataSource).getChildrenDs())) {
            for (PrtDataSource childDs : childDsList) {
                if (StringUtils.equals(childDs.getDsName(), dsKey)) {
                    // 子数据源
                    return super.executeSort(dataRowSets, childDs, controlKey);
                }
            }
        }
        return dataRowSets;
    }

    @Override
    public Field getField(String dsKey, String fieldKey) {
        int size = getRowsCount();
        if (size == 0) {
            return NullField.get();
        }
        // Field lookups always read from the row at the current cursor.
        DataRowSet dataRowSet = cacheRows.get(cursor);
        if (StringUtils.equals(dsKey, dataSource.getDsName())) {
            return dataRowSet.getField(fieldKey);
        }
        String key = dsKey.substring(dsKey.lastIndexOf('.') + 1);
        Field field = dataRowSet.getField(key);
        if (field instanceof CollectionField) {
            CollectionField collectionField = (CollectionField) field;
            // For an entry stored on the row, the value is taken from the entry's first row.
            return collectionField.getFirstField(fieldKey);
        }

        PrtDataSource prtDataSource = searchDs(dsKey);
        if (prtDataSource == null) {
            return NullField.get();
        }
        DsType dsType = prtDataSource.getDsType();
        if (dsType == DsType.SUBENTRY) {
            // For a subentry, the value comes from the first subentry row under the first parent
            // entry row. A missing parent entry, or a subentry that is not a collection, gives
            // NullField.
            EntityType entityType = ((FormDataSource) dataSource).getEntityType(dsKey);
            Field entryField = dataRowSet.getField(entityType.getParent().getName());
            if (entryField instanceof NullField) {
                return NullField.get();
            }
            CollectionField collectionField = (CollectionField) entryField;
            field = collectionField.getFirstField(entityType.getName());
            if (field instanceof CollectionField) {
                return ((CollectionField) field).getFirstField(fieldKey);
            }
        } else if (dsType == DsType.ATTACH) {
            // Attached sources keep their fields directly on the current row.
            return dataRowSet.getField(fieldKey);
        }
        return NullField.get();
    }
}
