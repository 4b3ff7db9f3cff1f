/*
 * Defines expression error codes, maps each known code to a spreadsheet-style display string, and
 * builds a reverse table from that string to a shared SyntaxErrorException carrying the code. Both
 * tables are filled once in the static initializer and are only read afterwards. getString turns a
 * code into text, getErrorObj turns text back into an exception object, and goError throws a fresh
 * exception carrying caller data.
 */
package kd.bos.print.core.ctrl.common.variant;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 表达式错误表
 */
public class ExprErr {

    /**
     * Error code to display text; filled only by the static block.
     */
    private static HashMap<Long, String> _htMessage = new HashMap<Long, String>();

    /**
     * Display text to a prebuilt exception; raw types, so getErrorObj casts the result.
     */
    private static HashMap _htErrorObj;

    /**
     * Each code is twice the one before it, from 1 up to CalcLast at 2097152.
     */
    public final static long Syntax = 1;// 语法错误
    public final static long Div0 = 2; // 除0错
    public final static long OverFlow = 4; // 参数超界
    public final static long ParamCount = 8; // 参数个数错
    public final static long ParamType = 16; // 参数类型错
    public final static long ParamNeg = 32; // 负参数错
    public final static long BadValue = 64; // 参数值错
    public final static long BadFunction = 128; // 坏函数调用
    public final static long BadSymbol = 256; // 坏符号调用
    public final static long BadReference = 512; // 参数引用错
    public final static long TooMore = 1024; // 参数过多
    public final static long ShouldBe = 2048; // 应该是....
    public final static long OverEnd = 4096; // 超界到终点了
    public final static long NoOperand = 8192; // 没有操作数
    public final static long Need = 16384; // 应该需要
    public final static long Circle = 32768; // 出现循环引用
    public final static long StackFull = 65536; // 栈已经满了
    public final static long BadID = 131072; // 发现一个不认识的ID
    public final static long BadCellRef = 262144; // 引用区域含有错误
    public final static long NA = 524288; // N/A错误
    public final static long PendMethod = 1048576; // Pending的方法调用
    /**
     * CalcLast and UserDefined get no message, so getString returns "" for them.
     */
    public final static long CalcLast = 1048576 * 2; // 压后计算

    // 扩充的错误
    public final static long UserDefined = 4 * 1048576; // 扩充的错误码

    static {
        _htMessage.put(new Long(Syntax), "#SYNTAX!");
        _htMessage.put(new Long(Div0), "#DIV/0!");
        _htMessage.put(new Long(OverFlow), "#NUM!");
        _htMessage.put(new Long(ParamCount), "#PARAMETER COUNT!");
        _htMessage.put(new Long(ParamType), "#PARAMETER TYPE!");
        _htMessage.put(new Long(ParamNeg), "#PARAMETER NEGATIVE!");
        _htMessage.put(new Long(BadValue), "#VALUE!");
        _htMessage.put(new Long(BadFunction), "#BAD FUNCTION!");
        _htMessage.put(new Long(BadSymbol), "#BAD SYMBOL!");
        _htMessage.put(new Long(BadReference), "#REF!");
        _htMessage.put(new Long(TooMore), "#TOO MORE!");
        _htMessage.put(new Long(ShouldBe), "#SHOULD BE!");
        _htMessage.put(new Long(OverEnd), "#OVER END!");
        _htMessage.put(new Long(NoOperand), "#NO OPERAND WITH!");
        _htMessage.put(new Long(Need), "#NEED!");
        _htMessage.put(new Long(Circle), "#CIRCLE REFERENCE!");
        _htMessage.put(new Long(StackFull), "#STACK OVERFLOW!");
        _htMessage.put(new Long(BadID), "#NAME?");
        _htMessage.put(new Long(NA), "#N/A!");
        // BadReference and BadCellRef share "#REF!", so the reverse table keeps one entry for that
        // text and its exception carries only one of the two codes.
        _htMessage.put(new Long(BadCellRef), "#REF!");
        _htMessage.put(new Long(PendMethod), "#PENDING!");

        _htErrorObj = new HashMap();
        // Inverts the message table; each exception is built once with the code-only constructor,
        // so it has no extra data and is shared by every caller of getErrorObj.
        Iterator it = _htMessage.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry e = (Map.Entry) it.next();
            _htErrorObj.put(e.getValue(), new SyntaxErrorException(((Long) e.getKey()).longValue()));
        }
    }

    public static String getString(long iErrIndex) {
        Object obj = _htMessage.get(iErrIndex);
        // Codes without an entry, such as 3, give "" instead of null; getString(2) gives
        // "#DIV/0!".
        return obj == null ? "" : (String) obj;
    }

    // 将错误字符串转换为一个预定义的错误对象
    public static SyntaxErrorException getErrorObj(String sMessage) {
        // The match is exact and case-sensitive, so "#div/0!" returns null; the returned instance
        // is shared, so setExtData on it affects all later callers.
        return (SyntaxErrorException) _htErrorObj.get(sMessage);
    }

    /**
     * Never returns normally; oUserData becomes the exception's extra data and feeds its message.
     */
    public static void goError(long ErrCode, Object oUserData) throws SyntaxErrorException {
        throw new SyntaxErrorException(ErrCode, oUserData);
    }
}
