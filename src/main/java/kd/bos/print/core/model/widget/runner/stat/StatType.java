/*
 * Describes one statistic: which aggregate to compute (codes 0 to 6), the range it adds up over
 * (codes 16 to 19), the field it applies to, held as a generic T, and whether a group stat is
 * shown last. A new instance defaults to a sum over the group range with the flag off.
 */
package kd.bos.print.core.model.widget.runner.stat;

public class StatType<T> {
	//统计类型 - 无统计类型
	public final static int TYPE_NOSTAT = 0;
	//统计类型 - 合计
	public final static int TYPE_SUM = 1;
	//统计类型 - 平均值
	public final static int TYPE_AVG = 2;
	//统计类型 - 最大值
	public final static int TYPE_MAX = 3;
	//统计类型 - 最小值
	public final static int TYPE_MIN = 4;
	//统计类型 - 计数统计
	public final static int TYPE_COUNT = 5;
	//统计类型 - 页合计
	public final static int TYPE_PAGE_SUM = 6;
	//统计范围 - 累计（跨页）
	public final static int RANGE_CUMULATION = 16;
	//统计范围 - 区域
	public final static int RANGE_AREA = 17;
	//统计范围 - 分组
	public final static int RANGE_GROUP = 18;
	//统计范围 - 默认（所属区域和分组，即区域+分组）
	public final static int RANGE_AREA_GROUP = 19;

	private int _range;
	
	public int getRange(){
		return _range;
	}
	
	public void setRange(int range){
		_range = range;
	}
	
	private boolean _showGroupStatLast;
	
	public boolean isShowGroupStatLast()
	{
		return _showGroupStatLast;
	}
	
	public void setShowGroupStatLast(boolean showGroupStatLast)
	{
		_showGroupStatLast = showGroupStatLast;
	}
	
	private T _field;
	
	public void setField(T field){
		_field = field;
	}
	
	public T getField(){
		return _field;
	}
	
	private int _type = StatType.TYPE_SUM;	
	
	public void setType(int type){
		_type = type;
	}
	
	public int getType(){
		return _type;
	}
	
	public StatType()
	{
		_range = RANGE_GROUP;
		
		_showGroupStatLast = false;
	}
	
	/**
	 * Puts the field in braces and then the aggregate name, so field qty with TYPE_AVG gives
	 * {qty}Avg of field; TYPE_NOSTAT and TYPE_PAGE_SUM add nothing after the braces.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder("{");
		if (_field == null) sb.append("Null");
		else sb.append(_field.toString());
		sb.append("}");
		switch (_type) {
		case TYPE_SUM:
			sb.append("Sum of field");
			break;
		case TYPE_AVG:
			sb.append("Avg of field");
			break;
		case TYPE_MAX:
			sb.append("Max of field");
			break;
		case TYPE_MIN:
			sb.append("Min of field");
			break;
		case TYPE_COUNT:
			sb.append("Count of field");
			break;
		}
		return sb.toString();
	}
	
	/**
	 * The field is not compared, so two stats on different fields with the same type and range are
	 * equal.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof StatType) {
			StatType another = (StatType)obj;
			// 类型和统计范围都相同才视为同一对象
			if (this.getType() == another.getType() && this.getRange() == another.getRange())
				return true;
		}
		return false;
	}

	/**
	 * Combines type, range and field with factor 27: type 1 with range 18 gives 1*27+18=45, then
	 * 45*27=1215 plus the field's hash. The field must be set first.
	 */
	public int hashCode() {
		int result = this.getType();
		result = result * 27 + this.getRange();
		result = result * 27 + this.getField().hashCode();
		return result;
	}
}
