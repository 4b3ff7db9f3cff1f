/*
 * Groups ETextLine rows with a line spacing that defaults to 30. The rows list is null until
 * setRows is called.
 */
package kd.bos.print.core.esc.model;

import java.util.List;

public class ETable extends EBlock {

	/**
	 * 行间距
	 */
	private int lineSpacing = 30;

	/**
	 * 内容
	 */
	private List<ETextLine> rows;

	public ETable() {
	}

	public List<ETextLine> getRows() {
		return rows;
	}

	public void setRows(List<ETextLine> rows) {
		this.rows = rows;
	}

	public int getLineSpacing() {
		return lineSpacing;
	}

	public void setLineSpacing(int lineSpacing) {
		this.lineSpacing = lineSpacing;
	}
	
	/**
	 * Joins each row's fragments and ends every row with a newline, so rows ["a","b"] and ["c"]
	 * give "ab\nc\n". When rows is null, it falls back to the inherited toString.
	 */
	@Override
	public String toString(){
		if (rows == null){
			return super.toString();
		}
		StringBuilder result = new StringBuilder();
		for (ETextLine row : rows){
			for (EText text : row.getTexts()){
				result.append(text.getText());
			}
			result.append("\n");
		}
		return result.toString();
	}
}
