/*
 * Report object for a line, identified by the type Line and carrying a free-form direction string
 * that is stored without validation.
 */
package kd.bos.print.core.model.designer;

import kd.bos.print.core.model.designer.common.AbstractReportObject;

public class LineObject extends AbstractReportObject{
	private String direction;
	@Override
	public String getType() {
		return "Line";
	}
	public String getDirection() {
		return direction;
	}
	public void setDirection(String direction) {
		this.direction = direction;
	}
	
}
