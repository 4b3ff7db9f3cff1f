package kd.bos.print.core.ctrl.kdf.util.render.r1print;

/**
 * 文本数据支持拆字绘制的接口
 */
public interface IDivideCharacterSupport {

    /**
     * 获取当前列的拆字字符数目(<=0表示不拆字)
     *
     * @return int
     */
    int getDivideCharNums();

    /**
     * 设置当前列的拆字字符数目(<=0表示不拆字)
     *
     * @param nums
     */
    void setDivideCharNums(int nums);

    /**
     * 设置拆字样式
     *
     * @param divideModel
     */
    void setDivideModel(DivideModel divideModel);

    /**
     * 获取拆字样式
     */
    DivideModel getDivideModel();

}
