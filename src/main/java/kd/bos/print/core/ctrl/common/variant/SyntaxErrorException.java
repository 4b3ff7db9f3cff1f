/*
 * Checked exception carrying a numeric code from ExprErr plus optional extra data, whose message
 * joins the code's display text with that data. equals and compareTo both check the code first,
 * then the extra data. Two shared instances cover bad queries and deferred calculation.
 */
package kd.bos.print.core.ctrl.common.variant;

import kd.bos.dataentity.utils.StringUtils;

/**
 * 功能：四则运算、函数编译、执行过程中的异常 <br>
 * 
 */
public class SyntaxErrorException extends Exception implements Comparable {

    static final long serialVersionUID = 1347299259451100706L;

    public static final SyntaxErrorException BAD_QUERY = new SyntaxErrorException(ExprErr.BadFunction, "#BAD QUERY");
    /**
     * Code 2097152 has no ExprErr text, so this message is just " :Calc Last".
     */
    public static final SyntaxErrorException CALC_LAST = new SyntaxErrorException(ExprErr.CalcLast, "Calc Last");

    private long _errCode; // 错误码
    private Object _extErrData; // 用户自定义数据

    /**
     * Leaves the superclass message and extra data null, so getMessage yields only the code text,
     * e.g. "#DIV/0!" for code 2.
     */
    public SyntaxErrorException(long iErrCode) {
        this._errCode = iErrCode;
    }

    public SyntaxErrorException(long errCode, Object extErrData) {
        // Null data becomes an empty superclass message; otherwise the data's text is used.
        super(extErrData == null ? "" : extErrData.toString());
        this._errCode = errCode;
        this._extErrData = extErrData;
    }

    /**
     * 获取错误码
     */
    public long getErrorCode() {
        return _errCode;
    }

    /**
     * 获取错误数据
     */
    public Object getExtData() {
        return this._extErrData;
    }

    /**
     * 设置错误数据
     */
    public void setExtData(Object errData) {
        this._extErrData = errData;
    }

    @Override
    public String getMessage() {
        StringBuilder sb = new StringBuilder(ExprErr.getString(_errCode));

        String info = null;
        // Extra data wins over the superclass message, which matters only after setExtData(null);
        // code 2 with data "x" gives "#DIV/0! :x".
        if (_extErrData != null)
            info = _extErrData.toString();
        else
            info = super.getMessage();

        if (!StringUtils.isEmpty(info)) {
            sb.append(" :").append(info);
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return getMessage();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SyntaxErrorException) {
            SyntaxErrorException e = (SyntaxErrorException) obj;
            if (this._errCode == e.getErrorCode()) {
                Object o = e.getExtData();
                // Null extra data equals only null extra data.
                if (this._extErrData == null)
                    return o == null ? true : false;
                else
                    return this._extErrData.equals(e.getExtData());
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Bitwise AND of the code with the data's hash; null data always gives 0.
        return ((int) _errCode) & (this._extErrData == null ? 0 : this._extErrData.hashCode());
    }

    @Override
    public int compareTo(Object obj) {
        if (this == obj)
            return 0;
        // Any argument that is not a SyntaxErrorException gives -1.
        int cmp = -1;
        if (obj instanceof SyntaxErrorException) {
            SyntaxErrorException in = (SyntaxErrorException) obj;
            if (this._errCode == in._errCode)
                cmp = 0;
            else if (this._errCode > in._errCode)
                cmp = 1;
            else
                cmp = -1;

            // On equal codes the extra data decides: null sorts before non-null, and non-null data
            // must be Comparable or the cast throws ClassCastException.
            if (cmp == 0) {
                if (this._extErrData == null)
                    return in._extErrData == null ? 0 : -1;
                else
                    return ((Comparable) this._extErrData).compareTo(in._extErrData);
            }
        }
        return cmp;
    }
}
