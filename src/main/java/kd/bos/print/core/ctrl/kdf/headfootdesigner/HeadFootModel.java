/*
 * Holds the ordered rows of a header or footer as HeadFootRow objects in one list, along with
 * public string constants for a separator and for page, page count, date and time tokens. The copy
 * constructor builds fresh rows from another model's rows, so two models never share row objects.
 * Equality and hashing walk the rows in order and delegate to HeadFootRow. updateOriginText copies
 * each row's current text into its origin text.
 */
package kd.bos.print.core.ctrl.kdf.headfootdesigner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import kd.bos.print.core.ctrl.kdf.util.style.StyleAttributes;

public class HeadFootModel implements Serializable {

	private static final long serialVersionUID = -8433577129922977665L;
	
	public static final String SEPARATOR = "&|";
	
	public static final String VAR_PAGE = "&[Page]";
	
	public static final String VAR_PAGECOUNT = "&[PageCount]";
	
	public static final String VAR_DATE = "&[Date]";
	
	public static final String VAR_TIME = "&[Time]";
	
	/**
	 * Raw list whose elements are expected to be HeadFootRow; the copy constructor, equals and
	 * updateOriginText cast each element and throw ClassCastException otherwise.
	 */
	private List rowList = new ArrayList(); //HeadFootRow 列表
	
	public HeadFootModel(){}
	
	public HeadFootModel(HeadFootModel model){
		// Each row is rebuilt through HeadFootRow's copy constructor, so later edits to this
		// model's rows do not reach the source model.
		ListIterator rows = model.getRows();
		
		while(rows.hasNext()){
			HeadFootRow row = new HeadFootRow((HeadFootRow)rows.next());
			this.getRowList().add(row);
		}
	}
	
	/**
	 * @return the rowList
	 */
	public List getRowList() {
		// Returns the live list, not a copy, so callers that add or remove through it change this
		// model directly.
		return rowList;
	}
	
	/**
	 * @param list the rowList to set
	 */
	public void setRowList(List list) {
		// A null argument is replaced by a new empty list, so getRows and the other members never
		// see a null list through this setter.
		if(list != null)
			rowList = list;
		else
			rowList = new ArrayList();
	}
	
	/**
	 * 向页眉页脚模型中加一行文字,并以指定的样式展示
	 * @param text
	 * @param sa
	 */
	public void addRow(String text, StyleAttributes sa){
		HeadFootRow aRow = new HeadFootRow(text, sa);
		rowList.add(aRow);
	}
	
	/**
	 * 向页眉页脚模型中加一行文字，默认样式
	 * @param text
	 */
	public void addRow(String text){
		HeadFootRow aRow = new HeadFootRow(text);
		rowList.add(aRow);
	}
	
	public void addRow(HeadFootRow aRow){
		rowList.add(aRow);
	}
	
	/**
	 * 获取页眉页脚模型的，行迭代器，其中可返回的对象为 HeadFootRow 对象
	 * @return 行迭代器
	 */
	public ListIterator getRows(){
		return rowList.listIterator();
	}
	
	public int getRowsCount(){
		return rowList == null ? 0 : rowList.size();
	}

	/**
	 *比较两个页眉或页脚，相应的Row都相同时，则返回true，否则返回false。
	 */
	public boolean equals(Object o) {
		if(o instanceof HeadFootModel){
			HeadFootModel m = (HeadFootModel)o;
			// Comparing counts first means compareRows.next() can never run past its end while
			// thisRows drives the loop.
			if(m.getRowsCount() == this.getRowsCount()){
				ListIterator thisRows = this.getRows();
				ListIterator compareRows = m.getRows();
				for(;thisRows.hasNext();){
					HeadFootRow thisRow = (HeadFootRow)thisRows.next();
					HeadFootRow compareRow = (HeadFootRow)compareRows.next();
					if(!thisRow.equals(compareRow))
						return false;
				}
				return true;
			}
		}
		
		return false;
	}

	public int hashCode(){
		int thehashCode = 1;
	    ListIterator i = this.getRows();
	    while (i.hasNext()){
	    	Object obj = i.next();
	        // Same 31-multiplier scheme as List.hashCode; for two rows hashing to 5 and 7 the
	        // result is 31*(31*1+5)+7 = 1123, so equal models in the same row order give equal
	        // hashes.
	        thehashCode = 31*thehashCode + (obj==null ? 0 : obj.hashCode());
	    }
	    return thehashCode;
	}
	
	public void updateOriginText(){
		ListIterator it = getRows();
		while(it.hasNext()){
			HeadFootRow row = (HeadFootRow)it.next();
			// Snapshots the current text as the origin; a later setText on the row clears this
			// snapshot again.
			row.setOriginText(row.getText());
		}
	}
}
