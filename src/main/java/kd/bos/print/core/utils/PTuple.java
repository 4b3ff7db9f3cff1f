/*
 * Holds two final references fixed at construction; create only infers the type arguments and
 * builds the same pair.
 */
package kd.bos.print.core.utils;

/***
 * 元组， 用于在某些方法调用中，有多余1个返回值时，可以用该元数组进行封装，便于传递数据。
 * 可以同时存放2个不同类型的数据。
 */
public class PTuple<S1, S2> {
    public final S1 item1;
    public final S2 item2;

    public static <S1,S2> PTuple<S1,S2> create(S1 item1, S2 item2){
        return new PTuple<S1,S2>(item1,item2);
    }

    public PTuple(S1 item1, S2 item2){
        this.item1 = item1;
        this.item2 = item2;
    }
}
