/*
 * Accumulates running statistics for one stat cell (count, sum, page sum, group sum, average,
 * maximum or minimum) over the NumberField values passed to doStat. The stat type of the
 * CellValueStat decides which accumulator doStat updates and which result getValue returns. Sum
 * accumulators are created lazily from the first value seen. For decimal inputs, the field with
 * the largest scale so far is remembered for each kind of sum, and its formatting is copied onto
 * that sum when it is read. reset clears the accumulators, while restePageSet and resteGroupSet
 * only zero the page or group sum between pages or groups.
 */
package kd.bos.print.core.model.widget.runner.stat;

import java.math.BigDecimal;

import kd.bos.print.core.data.field.BigIntegerField;
import kd.bos.print.core.data.field.DecimalField;
import kd.bos.print.core.data.field.Field;
import kd.bos.print.core.data.field.IntegerField;
import kd.bos.print.core.data.field.LongField;
import kd.bos.print.core.data.field.NullField;
import kd.bos.print.core.data.field.NumberField;
import kd.bos.print.core.model.widget.grid.datagrid.cellvalue.CellValueStat;

public class StatValue {
  /**
   * Counts every doStat call since construction or the last reset, whatever the stat type, and is
   * the divisor for the average.
   */
  private int count;
  
  private CellValueStat cellValue;
  
  private NumberField minVal;
  
  private NumberField maxVal;
  
  private NumberField sumVal;
  
  private NumberField pageSumVal;
  
  private NumberField groupSumVal;
  
  // fields with the largest scale seen so far, used to format the sums
  private DecimalField maxFieldOfSum;
  
  private DecimalField maxFieldOfPageSum;
  
  private DecimalField maxFieldOfGroupSum;
  
  public StatValue(CellValueStat cellValue) {
    this.cellValue = cellValue;
  }
  
  public int getCount() {
    return this.count;
  }
  
  /**
   * Drops the accumulators so the next doStat recreates them from its input; the three
   * scale-tracking fields are left as they are.
   */
  public void reset() {
    this.count = 0;
    this.minVal = null;
    this.maxVal = null;
    this.sumVal = null;
    this.pageSumVal = null;
    this.groupSumVal = null;
  }
  
  /**
   * Zeroes the page sum in place rather than dropping it, so the next page keeps adding into the
   * same field object; the scale tracker is cleared so the next page's inputs pick the format. It
   * does nothing before the first page value.
   */
  public void restePageSet() {
    if (this.pageSumVal != null) {
      this.pageSumVal.setZero();
      this.maxFieldOfPageSum = null;
    } 
  }
  
  public void resteGroupSet() {
    if (this.groupSumVal != null) {
      this.groupSumVal.setZero();
      this.maxFieldOfGroupSum = null;
    } 
  }
  
  public NumberField getMinVal() {
    return this.minVal;
  }
  
  public NumberField getMaxVal() {
    return this.maxVal;
  }
  
  public NumberField getSumVal() {
    return this.sumVal;
  }
  
  public NumberField getPageSumVal() {
    return this.pageSumVal;
  }
  
  public NumberField getGroupSumVal() {
    return this.groupSumVal;
  }
  
  public CellValueStat getCellValue() {
    return this.cellValue;
  }
  
  /**
   * Sum, page-sum and group-sum types return the stored accumulator, which is null if nothing was
   * summed yet; max and min behave the same way. Average returns NullField when empty.
   */
  public Field getValue() {
    int statType = getCellValue().getStatType();
    Field returnField = NullField.get();
    if (statType == StatType.TYPE_SUM) {
      returnField = getSumVal();
      formatStatField(returnField, this.maxFieldOfSum);
    } else if (statType == StatType.TYPE_PAGE_SUM) {
      returnField = getPageSumVal();
      formatStatField(returnField, this.maxFieldOfPageSum);
    } else if (statType == StatType.RANGE_GROUP) {
      returnField = getGroupSumVal();
      formatStatField(returnField, this.maxFieldOfGroupSum);
    } else if (statType == StatType.TYPE_AVG) {
      if (getSumVal() == null)
        return returnField;
      double sumValue = getSumVal().getValue().doubleValue();
      // Computed in double: a sum of 10 over a count of 4 gives 2.5.
      double avg = sumValue / this.count;
      return new DecimalField(BigDecimal.valueOf(avg));
    } 
    // These checks come after the chain above; an unrecognised type falls through to NullField.
    if (statType == StatType.TYPE_COUNT)
      return new IntegerField(Integer.valueOf(this.count)); 
    if (statType == StatType.TYPE_MAX)
      return getMaxVal(); 
    if (statType == StatType.TYPE_MIN)
      return getMinVal(); 
    return returnField;
  }
  
  /**
   * Only acts when both are decimal, so a BigIntegerField sum or a null tracker keeps the settings
   * createInstance gave it.
   */
  private void formatStatField(Field returnField, DecimalField maxField) {
    if (returnField instanceof DecimalField && maxField instanceof DecimalField) {
      DecimalField returnDecimalField = (DecimalField)returnField;
      returnDecimalField.setScale(maxField.getScale());
      returnDecimalField.setPrecision(maxField.getPrecision());
      returnDecimalField.setShowZero(maxField.isShowZero());
      returnDecimalField.setCode(maxField.getCode());
      returnDecimalField.setSymbol(maxField.getSymbol());
    } 
  }
  
  public void doStat(NumberField field) {
    this.count++;
    // Tracked for every decimal input whatever the stat type. For example, inputs of scale 2, then
    // 4, then 3 leave the scale-4 field as the tracker.
    if (field instanceof DecimalField) {
      if (this.maxFieldOfSum == null) {
        this.maxFieldOfSum = (DecimalField)field;
      } else {
        int curFieldScale = ((DecimalField)field).getScale();
        int maxFieldScale = this.maxFieldOfSum.getScale();
        if (curFieldScale > maxFieldScale)
          this.maxFieldOfSum = (DecimalField)field; 
      } 
    } 
    int statType = getCellValue().getStatType();
    if (statType == StatType.TYPE_SUM || statType == StatType.TYPE_AVG) {
      NumberField sumVal = getSumVal();
      // The first value's type fixes the accumulator type for all later additions.
      if (sumVal == null)
        sumVal = createInstance(field); 
      sumVal.addNum(field.getValue());
      this.sumVal = sumVal;
    } 
    // Group and page sums follow the same pattern as the plain sum, each with its own scale
    // tracker.
    if (statType == StatType.RANGE_GROUP) {
      if (field instanceof DecimalField) {
        if (this.maxFieldOfGroupSum == null) {
          this.maxFieldOfGroupSum = (DecimalField)field;
        } else {
          int curFieldScale = ((DecimalField)field).getScale();
          int maxFieldScale = this.maxFieldOfGroupSum.getScale();
          if (curFieldScale > maxFieldScale)
            this.maxFieldOfGroupSum = (DecimalField)field; 
        } 
      } 
      NumberField sumVal = getGroupSumVal();
      if (sumVal == null)
        sumVal = createInstance(field); 
      sumVal.addNum(field.getValue());
      this.groupSumVal = sumVal;
    } else if (statType == StatType.TYPE_PAGE_SUM) {
      if (field instanceof DecimalField) {
        if (this.maxFieldOfPageSum == null) {
          this.maxFieldOfPageSum = (DecimalField)field;
        } else {
          int curFieldScale = ((DecimalField)field).getScale();
          int maxFieldScale = this.maxFieldOfPageSum.getScale();
          if (curFieldScale > maxFieldScale)
            this.maxFieldOfPageSum = (DecimalField)field; 
        } 
      } 
      NumberField pageSumVal = getPageSumVal();
      if (pageSumVal == null)
        pageSumVal = createInstance(field); 
      pageSumVal.addNum(field.getValue());
      this.pageSumVal = pageSumVal;
    } else if (statType == StatType.TYPE_MAX) {
      NumberField maxVal = getMaxVal();
      // The first value becomes the maximum. After that only a strictly larger value replaces it,
      // so on a tie the earlier field is kept. The input field itself is stored.
      if (maxVal == null)
        maxVal = field; 
      if (maxVal.compareTo(field) < 0)
        maxVal = field; 
      this.maxVal = maxVal;
    } else if (statType == StatType.TYPE_MIN) {
      NumberField minVal = getMinVal();
      if (minVal == null)
        minVal = field; 
      if (minVal.compareTo(field) > 0)
        minVal = field; 
      this.minVal = minVal;
    } 
  }
  
  /**
   * Integer and long inputs sum into a BigIntegerField, so large totals cannot overflow an int or
   * long. Decimal inputs pass on their scale, precision and display settings, and masked inputs
   * pass on their masked display value. Any other number type gets a DecimalField with default
   * settings.
   */
  private NumberField createInstance(NumberField field) {
    if (field instanceof IntegerField || field instanceof LongField) {
      BigIntegerField bigField = new BigIntegerField();
      bigField.setShowZero(field.isShowZero());
      if (field.isDesensitive()) {
        bigField.setDesensitive(field.isDesensitive());
        bigField.setDisplayVal(field.getDisplayVal());
      } 
      return bigField;
    } 
    DecimalField decimalField = new DecimalField();
    if (field instanceof DecimalField) {
      DecimalField oriField = (DecimalField)field;
      decimalField.setScale(oriField.getScale());
      decimalField.setPrecision(oriField.getPrecision());
      decimalField.setShowZero(oriField.isShowZero());
      decimalField.setCode(oriField.getCode());
      decimalField.setSymbol(oriField.getSymbol());
      if (oriField.isDesensitive()) {
        decimalField.setDesensitive(oriField.isDesensitive());
        decimalField.setDisplayVal(oriField.getDisplayVal());
      } 
    } 
    return decimalField;
  }
}
