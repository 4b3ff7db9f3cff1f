/*
 * Describes one sort key of a print data source and turns a list of such keys into a single row
 * comparator. buildComparators maps each key to a per-field comparator. That comparator reads the
 * bound field from each DataRowSet through fetchValue, puts missing or empty values at one end,
 * and otherwise hands off to a value comparator chosen by the value's type, reversed for DESC.
 * Keys are chained in list order, so later keys only break ties left by earlier ones. The optional
 * comparator field is used only for String values.
 */
package kd.bos.print.core.data.datasource.prop;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.orm.util.CollectionUtils;
import kd.bos.print.core.data.DataRowSet;
import kd.bos.print.core.data.field.Field;
import kd.bos.print.core.data.field.NullField;

//该类为排序字段描述
public class SortField {


    private static final String DEFAULT_ORDER_BY="DESC";
    private static final String BLANK="";

    private String dataSource;

    //排序的字段Id
    private String bindField;

    //排序的字段名称(与bindField对应)
    private String bindName;

    //排序规则（升序/倒序）
    private String orderBy;

    /**
     * Optional comparator used for String field values instead of natural String order; while it
     * is null, plain String compareTo is used.
     */
    private Comparator comparator;

    /**
     * 根据规则构建比较器
     */
    private Comparator<DataRowSet> buildFieldComparator(){
        // A null or any non-DESC orderBy sorts ascending. nullFactory puts null or empty values
        // first when ascending and last when descending: ascending [null, 3, 1] sorts to [null, 1,
        // 3], descending to [3, 1, null].
        final int nullFactory = "DESC".equalsIgnoreCase(orderBy) ? -1 : 1;
        return (do1,do2)->{
            if (do1 == do2){
                return 0;
            }
            Object o1=fetchValue(do1);
            Object o2=fetchValue(do2);
            // An empty string counts as missing, so two missing values tie at 0 and never reach
            // the value comparator.
            if (o1 == null || "".equals(o1)){
                return (o2==null || "".equals(o2)) ? 0 : -nullFactory;
            }else if (o2 == null || "".equals(o2) ){
                return nullFactory;
            }

            // A new value comparator is built on every comparison; DESC reverses only the
            // comparison of non-missing values, because the null placement above already depends
            // on orderBy.
            return "DESC".equalsIgnoreCase(orderBy)? valueComparator().reversed().compare(o1, o2) : valueComparator().compare(o1,o2);
        };
    }
    /**
     * 获取字段值比较器
     */
    private Comparator<Object> valueComparator(){

        return (o1,o2) ->{
            if (o1 == null){
                return -1;
            }
            if (o2 == null){
                return 1;
            }

            // Dispatches on the first value's type and casts the second to the same type, so rows
            // holding different types in one field raise ClassCastException; types not listed
            // compare as equal, leaving their order to later keys.
            if (o1 instanceof BigDecimal) {
                return ((BigDecimal) o1).compareTo((BigDecimal) o2);
            } else if (o1 instanceof Date) {
                return ((Date) o1).compareTo((Date) o2);
            } else if (o1 instanceof Integer) {
                return ((Integer) o1).compareTo((Integer) o2);
            } else if (o1 instanceof Long) {
                return ((Long) o1).compareTo((Long) o2);
            } else if (o1 instanceof String) {
                Comparator cmp = getComparator();
                if (null == cmp){
                    return ((String) o1).compareTo((String) o2);
                }else{
                    return cmp.compare(o1,o2);
                }
            } else if (o1 instanceof BigInteger){
                return ((BigInteger) o1).compareTo((BigInteger) o2);
            }else{
                return 0;
            }
        };
    }

    /**
     * 从目标对象中获取值
     */
    private Object fetchValue(DataRowSet sortedObj) {
        // A missing field and the NullField placeholder both give null, which the row comparator
        // treats as a missing value.
        Field field=sortedObj.getField(getBindField());
        if (field != null) {
            if (!(field instanceof NullField)){
                return field.getValue();
            }
        }
        return null;
    }

    /**
     * 根据排序字段规则构建比较器链
     * @param sortFieldList 排序字段列表
     */
    public static <T> Comparator<T> buildComparators(List<SortField> sortFieldList){
        // A null or empty list gives null rather than a comparator, so callers must check the
        // result before sorting with it.
        List<Comparator> comparators=sortFieldList!=null?sortFieldList.stream().map(SortField::buildFieldComparator).collect(Collectors.toList()): null;
        if (CollectionUtils.isEmpty(comparators)){
            return null;
        }
        //有序的比较器列表
        Comparator comparator=comparators.remove(0);
        // The first key is the primary one and each later key is added with thenComparing in list
        // order: keys [dept, amount] sort by dept, then by amount within equal dept.
        for (Comparator next : comparators){
            comparator=comparator.thenComparing(next);
        }
        return comparator;
    }

    public String getBindField() {
        return bindField;
    }

    public void setBindField(String bindField) {
        this.bindField = bindField;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    /**
     * Always returns "DESC", whatever this instance's orderBy is.
     */
    public static String getDefaultOrderBy(){
        return DEFAULT_ORDER_BY;
    }

    public String getDataSource() {
        return dataSource;
    }

    public String getBindName() {
        return bindName;
    }

    public void setBindName(String bindName) {
        this.bindName = bindName;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public Comparator getComparator() {
        return comparator;
    }

    public void setComparator(Comparator comparator) {
        this.comparator = comparator;
    }
}
