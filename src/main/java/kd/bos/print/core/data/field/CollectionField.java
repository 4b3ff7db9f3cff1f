/*
 * Holds a list of DataRowSet rows as one field value, for fields that merge rows of a tree
 * structure. Callers can append rows, read a field from the first row, or walk the rows with a
 * cursor-style PdIterator. The iterator reads rows through getValue but fixes the row count when
 * it is created. The shared EMPTY_LIST instance wraps an immutable empty list.
 */
package kd.bos.print.core.data.field;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kd.bos.print.core.data.DataRowSet;
import kd.bos.print.core.data.PdIterator;
import kd.sdk.annotation.SdkInternal;
import kd.sdk.annotation.SdkPublic;

/**
 * @description: 树结构字段合并类型
 */
@SdkPublic
public class CollectionField extends Field<List<DataRowSet>> {

    public CollectionField(){
        super(new ArrayList<>());
    }

    /**
     * The base constructor goes through the overriding setValue, which stores null as is; null is
     * then replaced with an empty list so add and size never meet null.
     */
    public CollectionField(List<DataRowSet> value){
        super(value);
        if (this.value==null){
            this.value=new ArrayList<>();
        }
    }

    @Override
    public Class<?> getFieldType() {
        return List.class;
    }

    @Override
    public List<DataRowSet> getValue() {
        return (List<DataRowSet>) super.getValue();
    }

    /**
     * Overrides the base exact-class check, which would reject every list because a concrete
     * list's class is never List.class; stores the reference without copying and accepts null.
     */
    @Override
    public void setValue(List<DataRowSet> value) {
        this.value=(List<DataRowSet>)value;
    }


    public void add(DataRowSet dataRowSet){
        this.value.add(dataRowSet);
    }

    //批量添加数据行
    public void addAll(List<DataRowSet> rows){
        this.value.addAll(rows);
    }
    public void addAll(CollectionField fields){ this.value.addAll(fields.getValue());}

    public int size(){
        return this.value.size();
    }

    //获取第一行中对应key的字段
    public Field getFirstField(String fileKey){
        // An empty collection returns the shared NullField placeholder rather than null; otherwise
        // this is row 0's field for the key.
        if (this.size() > 0){
            return getValue().get(0).getField(fileKey);
        }
        return NullField.get();
    }

    /**
     * The cursor starts at 0 on the first row, so current() works before any next(). With two
     * rows: current() is row 0, next() moves to 1 and returns row 1, next() moves to 2 and returns
     * null, hasNext() is then false and another next() throws.
     */
    private class Iter implements PdIterator<DataRowSet>{

        int cursor;

        /**
         * The size is taken when the iterator is created; rows added later are not visited.
         */
        int size=CollectionField.this.size();

        @Override
        public boolean hasNext() {
            return hasNext(false);
        }

        @Override
        public boolean hasNext(boolean flag) {
            // A true flag asks whether another row follows the current one; false asks whether the
            // cursor has not yet passed the end.
            if (flag){
                return cursor < size - 1;
            }else{
                return cursor != size;
            }
        }

        @Override
        public int cursor() {
            return cursor;
        }

        @Override
        public DataRowSet next() {
            if (cursor>=size){
                throw new IllegalStateException();
            }
            cursor++;
            return cursor<size? current(): null;
        }

        @Override
        public Field getField(String key) {
            DataRowSet dataRowSet=this.current();
            Field field=dataRowSet.getField(key);
            return field;
        }


        @Override
        public DataRowSet current() {
            return CollectionField.this.getValue().get(cursor);
        }

        @Override
        public int rowSize() {
            return size;
        }
    }

    @SdkInternal
    public PdIterator iterator(){
        return new Iter();
    }

    public final static CollectionField EMPTY_LIST=new EmptyList();

    private static class EmptyList extends CollectionField{
        public EmptyList(){
            // Replaces the list set by the implicit CollectionField() call with the shared
            // immutable empty list, so add and addAll on EMPTY_LIST throw
            // UnsupportedOperationException.
            value=Collections.EMPTY_LIST;
        }
    }

    /**
     * The copy shares the same row list with this field, because setValue stores the reference.
     */
    @Override
    public CollectionField copy() {
        return (CollectionField) super.copy();
    }
}
