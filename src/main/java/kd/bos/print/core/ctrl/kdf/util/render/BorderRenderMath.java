/*
 * Packs a cell border's line attributes into one int and reads them back. Bits 0–7 hold A-side
 * colour flags, bits 8–15 B-side flags, bits 16–19 the A weight and bits 20–23 the B weight. Bit
 * 24 marks the diagonal colour, and bit 28 is set when both weights are zero. creatBitType derives
 * each weight from the highest set flag, and the factor helpers pack four 4-bit part factors, each
 * a 3-bit weight plus a rise bit.
 */
package kd.bos.print.core.ctrl.kdf.util.render;

/**
 * <p>
 * Title: BorderRenderMath
 * </p>
 * <p>
 * Description:封装单元格边框中的数学逻辑
 * </p>
 */
final class BorderRenderMath {

	private BorderRenderMath() {
	}

    /**
     * Each constant is a single bit: A flags in the low byte, B flags in the next byte.
     */
    public static final int A_SIDE_COLOR_1 = 0x00000001, // 颜色与线型：空无。注意，虽然可以表达，但不能使用。
	        A_SIDE_COLOR_2 = 0x00000002, // 颜色与线型：乳白色、细线
	        A_SIDE_COLOR_3 = 0x00000004, // 颜色与线型：乳白色、粗线、点线、双线、虚线、斜虚线、上实下虚线、上虚下实线、上双下虚线、上虚下双线
	        A_SIDE_COLOR_4 = 0x00000008, // 颜色与线型：深红色、细线
	        A_SIDE_COLOR_5 = 0x00000010, // 颜色与线型：深红色、粗线、点线、双线、虚线、斜虚线、上实下虚线、上虚下实线、上双下虚线、上虚下双线
	        A_SIDE_COLOR_6 = 0x00000020, // 颜色与线型：深蓝色、细线
	        A_SIDE_COLOR_7 = 0x00000040, // 颜色与线型：深蓝色、粗线、点线、双线、虚线、斜虚线、上实下虚线、上虚下实线、上双下虚线、上虚下双线
	        A_SIDE_COLOR_8 = 0x00000080, // 颜色与线型：用户颜色。注意，虽然可以表达，但不能使用，若想支持需要设计解决“用户颜色”的方式。
	        B_SIDE_COLOR_1 = 0x00000100, // 颜色与线型：空无。注意，虽然可以表达，但不能使用。
	        B_SIDE_COLOR_2 = 0x00000200, // 颜色与线型：乳白色、细线
	        B_SIDE_COLOR_3 = 0x00000400, // 颜色与线型：乳白色、粗线、点线、双线、虚线、斜虚线、上实下虚线、上虚下实线、上双下虚线、上虚下双线
	        B_SIDE_COLOR_4 = 0x00000800, // 颜色与线型：深红色、细线
	        B_SIDE_COLOR_5 = 0x00001000, // 颜色与线型：深红色、粗线、点线、双线、虚线、斜虚线、上实下虚线、上虚下实线、上双下虚线、上虚下双线
	        B_SIDE_COLOR_6 = 0x00002000, // 颜色与线型：深蓝色、细线
	        B_SIDE_COLOR_7 = 0x00004000, // 颜色与线型：深蓝色、粗线、点线、双线、虚线、斜虚线、上实下虚线、上虚下实线、上双下虚线、上虚下双线
	        B_SIDE_COLOR_8 = 0x00008000, // 颜色与线型：用户颜色。注意，虽然可以表达，但不能使用，若想支持需要设计解决“用户颜色”的方式。
	        CENTER_COLOR = 0x01000000, // 对角线颜色
	        BASE_TYPE = 0x10000000; // 加优先级先

	/**
	 * getWeightA and getWeightB read only the low three bits of these fields.
	 */
	public static final int NO_COLOR = 0x0, A_LENGTH_1 = 0x00010000,
	        A_LENGTH_2 = 0x00020000, A_LENGTH_3 = 0x00030000,
	        A_LENGTH_4 = 0x00040000, A_LENGTH_5 = 0x00050000,
	        A_LENGTH_6 = 0x00060000, A_LENGTH_7 = 0x00070000,
	        A_LENGTH_8 = 0x00080000, B_LENGTH_1 = 0x00100000,
	        B_LENGTH_2 = 0x00200000, B_LENGTH_3 = 0x00300000,
	        B_LENGTH_4 = 0x00400000, B_LENGTH_5 = 0x00500000,
	        B_LENGTH_6 = 0x00600000, B_LENGTH_7 = 0x00700000,
	        B_LENGTH_8 = 0x00800000;

	/**
	 * 将4个属性合成一个属性
	 * 
	 * @param aside
	 *            线型，A 边框
	 * @param alen
	 *            权重，A 边框宽
	 * @param bside
	 *            线型，B 边框
	 * @param blen
	 *            权重，B 边框宽
	 * @param center
	 *            对角线颜色
	 * @return 线型符号
	 */
	public static int createBityType(int aside, int alen, int bside, int blen,
	        int center) {
		// Bit 28 is added only when both weights are zero.
		int base = 0;
		if (alen == 0 && blen == 0)
			base = BASE_TYPE;
		return aside | bside | alen | blen | center | base;
	}

    public static int creatBitType(int aside, int bside, int center) {
        // The weight is the position of the highest set A flag plus one; for example, aside 0x10
        // shifts four times, giving alen 5, then 0x00050000 (A_LENGTH_5).
        aside &= 0x00FF;
        int aCopy = aside;
        int alen = 0;
        if(aCopy == 0){
            alen = 0;
        } else {
            alen = 1;
            while((aCopy >>= 1) != 0){
                alen++;
            }
            alen <<= 16;
        }
        
        // B flags are shifted down eight before counting, while bside itself stays in bits 8–15;
        // for example, 0x0800 gives bCopy 0x08, blen 4, then 0x00400000 (B_LENGTH_4).
        bside &= 0xFF00;
        int bCopy = bside >> 8;
        int blen = 0;
        if(bCopy == 0){
            blen = 0;
        } else {
            blen = 1;
            while((bCopy >>= 1) != 0){
                blen++;
            }
            blen <<= 20;
        }
        return createBityType(aside, alen, bside, blen, center);
    }
	
	/**
	 * 获取边框A的权重
	 */
	public static int getWeightA(int bitType) {
		// For example, A_LENGTH_5 gives (0x50000 >> 16) & 7 = 5.
		return (bitType >> 16) & 0x007;
	}

	/**
	 * 获取边框B的权重
	 */
	public static int getWeightB(int bitType) {
		return (bitType >> 20) & 0x007;
	}

    /**
     * diagonal代表对角线权重，near代表间隔对角线权重，far代表常态权重
     */
	public static int calPartFactor(int diagonal, int near, int far) {
		// A nonzero diagonal wins, then near, then far; only the far case adds bit 3 (the rise
		// bit), so (0, 0, 3) returns 11.
		if (diagonal != 0)
			return diagonal; 
		if (near != 0)
			return near;
		if (far != 0)
			return 8 | far; 
		return 0;
	}

	public static int calFactor(int f1, int f2, int f3, int f4) {
		// Each factor keeps four bits in its own nibble; for example, calFactor(11, 2, 0, 0) =
		// 0x2B.
		return ((f1&0x0F) | ((f2<<4)&0xF0) | ((f3<<8)&0xF00) | ((f4<<12)&0xF000));
	}

	public static int getFactor1(int factor) {
		// The getFactor methods return a nibble's 3-bit weight without its rise bit, so
		// getFactor1(0x2B) = 3.
		return factor & 0x7;
	}

	public static int getFactor2(int factor) {
		return (factor & 0x70) >> 4;
	}

	public static int getFactor3(int factor) {
		return (factor & 0x700) >> 8;
	}

	public static int getFactor4(int factor) {
		return (factor & 0x7000) >> 12;
	}
	
	
    public static boolean isRise1(int factor){
        // The isRise methods test bit 3 of a nibble, so for 0x2B isRise1 is true and isRise2 is
        // false.
        return (factor & 0x8) > 0;
    }

    public static boolean isRise2(int factor){
        return (factor & 0x80) > 0;
    }

    public static boolean isRise3(int factor){
        return (factor & 0x800) > 0;
    }

    public static boolean isRise4(int factor){
        return (factor & 0x8000) > 0;
    }
	
}
