/*
 * Merges each main-grid row into the first row of its nested sub-collection, so that merged output
 * can be grouped by parent row. packageMergeData takes the nested collection out of each main row
 * and passes the main row, its sub rows and the first sub row to mainGridDataRowSetProcess. That
 * method copies the main fields in, numbers the row, and keys the sub rows by the row's id, both
 * in the returned map and in the context's merge-type map.
 */
package kd.bos.print.core.model.widget.runner.grid.subGrid;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.utils.Uuid8;
import kd.bos.print.core.data.DataRowSet;
import kd.bos.print.core.data.field.CollectionField;
import kd.bos.print.core.data.field.Field;
import kd.bos.print.core.data.field.IntegerField;
import kd.bos.print.core.data.field.NullField;
import kd.bos.print.core.data.field.TextField;
import kd.bos.print.core.model.widget.grid.datagrid.PWDetailRow;
import kd.bos.print.core.model.widget.runner.grid.MergeSummaryStatRowRunner;

public class HSubDateGridRunner extends MergeSummaryStatRowRunner {
	@Override
	protected Map<Object, List<DataRowSet>> packageMergeData(CollectionField collectionField, PWDetailRow detailRow) {
		List<DataRowSet> value = collectionField.getValue();
		Map<Object, List<DataRowSet>> mergeDataMap = new LinkedHashMap<>(16);
		String subDs;
		String[] subDsArr;
		// Only the segment after the first dot names the nested collection; for example, "a.b"
		// gives "b". A null path or a path with no dot returns an empty map.
		if((subDs = this.getOutputWidget().getSubGridDs()) != null && (subDsArr = subDs.split("\\.")).length > 1) {
			subDs = subDsArr[1];
			for(int i = 0; i < value.size(); i++) {
				DataRowSet dataRowSet = value.get(i);
				// Removing, rather than reading, the nested collection keeps it out of the field
				// copy into the sub row.
				CollectionField subCollectionFiled = (CollectionField) dataRowSet.remove(subDs);
				List<DataRowSet> subValue = subCollectionFiled.getValue();
				DataRowSet subRowSet;
				if(subValue.size() > 0) {
					// 取子表第一行数据
					subRowSet = subValue.get(0);
				} else {
					// 有合并单元格的子表至少占一行, 没有子表数据时,自行创建子表数据行集
					subRowSet = new DataRowSet();
					subValue.add(subRowSet);
				}
				this.mainGridDataRowSetProcess(mergeDataMap, i, dataRowSet, subValue, subRowSet);
			}
		}
		return mergeDataMap;
	}

	private void mainGridDataRowSetProcess(Map<Object, List<DataRowSet>> mergeDataMap, int i, DataRowSet dataRowSet,
			List<DataRowSet> subValue, DataRowSet subRowSet) {
		for(String fieldKey : dataRowSet.getFieldKeys()) {
			if(!"seq".equals(fieldKey) && !"id".equals(fieldKey)) {
				subRowSet.put(fieldKey, dataRowSet.getField(fieldKey).copy());
			}
		}
		// The numbering is 1-based, so the third main row (i = 2) gets 3.
		subRowSet.put("MAINGRID_seq", new IntegerField(i + 1));
		Field idField = subRowSet.getField("id");
		String pkId = idField.toString();
		// The main row's id is not copied, so the key is the sub row's own id, or a generated one
		// when it has none. A repeated id replaces the earlier map entry.
		if(idField instanceof NullField) {
			pkId = Uuid8.generateShortUuid();
			subRowSet.put("id", new TextField(pkId));
		}
		this.getOutputWidget().getContext().getMergeTypeMap().put(pkId, true);
		mergeDataMap.put(pkId, subValue);
	}

}
