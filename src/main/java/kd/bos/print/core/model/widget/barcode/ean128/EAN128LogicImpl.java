/*
 * Turns a GS1-128 message into Code 128 code values and then into bar widths. getEncodedMessage
 * first calls setMessage, which parses the text into AI and value fields and checks or appends
 * mod-10 check digits. setMessage stores the readable text and a data string with an FNC1 marker
 * after each variable-length field but the last, so the readable text exists only after an encode.
 * The data string is then walked with the current code set held in set, emitting switches between
 * sets C, B and A as digit runs and control characters require. encodeChar and encodeStop pass
 * each symbol's widths to the handler as alternating bars and spaces.
 */
package kd.bos.print.core.model.widget.barcode.ean128;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * GS1-128（EAN-128）编码逻辑：解析应用标识符(AI)，生成Code 128码字（起始符、FNC1、数据，校验符与终止符由调用方追加）。
 * 输入可写成 "(01)12345678901231(10)ABC"，或不带括号，变长字段之后用分组分隔符结束。
 */
public class EAN128LogicImpl {

    /**
     * Code 128 values: 99 to 101 switch the code set, 102 is FNC1, and 103 to 105 start in set A,
     * B or C. getEncodedMessage also reuses the START values to track the current set.
     */
    private static final int CODE_C = 99;
    private static final int CODE_B = 100;
    private static final int CODE_A = 101;
    private static final int FNC1 = 102;
    private static final int START_A = 103;
    private static final int START_B = 104;
    private static final int START_C = 105;
    /** 数据中FNC1的占位字符（数据只允许ASCII） */
    private static final char FNC1_CHAR = '\u00F1';

    /** Code 128 各码字的条空模块宽度（条、空交替，共11个模块），下标为码字值 */
    private static final String[] PATTERNS = {
        "212222", "222122", "222221", "121223", "121322", "131222", "122213", "122312", "132212", "221213",
        "221312", "231212", "112232", "122132", "122231", "113222", "123122", "123221", "223211", "221132",
        "221231", "213212", "223112", "312131", "311222", "321122", "321221", "312212", "322112", "322211",
        "212123", "212321", "232121", "111323", "131123", "131321", "112313", "132113", "132311", "211313",
        "231113", "231311", "112133", "112331", "132131", "113123", "113321", "133121", "313121", "211331",
        "231131", "213113", "213311", "213131", "311123", "311321", "331121", "312113", "312311", "332111",
        "314111", "221411", "431111", "111224", "111422", "121124", "121421", "141122", "141221", "112214",
        "112412", "122114", "122411", "142112", "142211", "241211", "221114", "413111", "241112", "134111",
        "111242", "121142", "121241", "114212", "124112", "124211", "411212", "421112", "421211", "212141",
        "214121", "412121", "111143", "111341", "131141", "114113", "114311", "411113", "411311", "113141",
        "114131", "311141", "411131", "211412", "211214", "211232"};
    /**
     * The stop symbol has seven widths, the final bar included, while each code value has six.
     */
    private static final String STOP = "2331112";

    /** 预定义定长AI（按前两位）：数据位数（不含AI） */
    private static final Map<String, Integer> FIXED = new HashMap<>();
    /**
     * An AI of two to four digits in brackets, then everything up to the next opening bracket as
     * its value.
     */
    private static final Pattern BRACKET_FIELD = Pattern.compile("\\((\\d{2,4})\\)([^(]*)");

    static {
        // Each entry is an AI prefix and a data digit count, split at the colon; e.g. 01:14 maps
        // prefix 01 to 14 digits.
        for (String entry : "00:18,01:14,02:14,03:14,04:16,11:6,12:6,13:6,14:6,15:6,16:6,17:6,18:6,19:6,20:2,31:6,32:6,33:6,34:6,35:6,36:6,41:13".split(",")) {
            FIXED.put(entry.substring(0, 2), Integer.valueOf(entry.substring(3)));
        }
    }

    private final boolean checkDigit;
    private final boolean brackets;
    private final char groupSeparator;
    /**
     * Both are set by setMessage and are only filled once getEncodedMessage has run.
     */
    private String humanReadableMsg;
    private String data;

    /**
     * @param checkDigit     是否为GTIN/SSCC/GLN等补齐或校验模10校验位
     * @param brackets       可读文本中AI是否加括号
     * @param groupSeparator 输入中变长字段的结束符（对应FNC1）
     */
    public EAN128LogicImpl(boolean checkDigit, boolean brackets, char groupSeparator) {
        this.checkDigit = checkDigit;
        this.brackets = brackets;
        this.groupSeparator = groupSeparator;
    }

    public String getHumanReadableMsg() {
        return humanReadableMsg;
    }

    /**
     * 解析报文，得到可读文本与待编码数据（变长字段后插入FNC1）
     */
    protected void setMessage(String msg) {
        // Check digits are applied before either string is built, so the readable text shows the
        // completed value.
        List<String[]> fields = parse(msg);
        StringBuilder hr = new StringBuilder();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < fields.size(); i++) {
            String ai = fields.get(i)[0];
            String value = withCheckDigit(ai, fields.get(i)[1]);
            hr.append(brackets ? "(" + ai + ")" : ai).append(value);
            sb.append(ai).append(value);
            // FNC1 ends a variable-length field only when another field follows; fixed-length
            // fields need none. E.g. (10)ABC(01)12345678901231 gives data 10ABC, then FNC1, then
            // 0112345678901231.
            if (i < fields.size() - 1 && fixedLength(ai) < 0) {
                sb.append(FNC1_CHAR);
            }
        }
        humanReadableMsg = hr.toString();
        data = sb.toString();
    }

    private List<String[]> parse(String msg) {
        List<String[]> fields = new ArrayList<>();
        if (msg.startsWith("(")) {
            Matcher m = BRACKET_FIELD.matcher(msg);
            int end = 0;
            // Each match must begin where the last one ended, so any text before or between
            // bracket fields stops the loop and fails the length check below.
            while (m.find() && m.start() == end) {
                String value = m.group(2);
                // A group separator typed at the end of a variable value is dropped, since
                // setMessage adds its own FNC1.
                if (!value.isEmpty() && value.charAt(value.length() - 1) == groupSeparator && fixedLength(m.group(1)) < 0) {
                    value = value.substring(0, value.length() - 1);
                }
                fields.add(new String[] {m.group(1), value});
                end = m.end();
            }
            if (end != msg.length()) {
                throw new IllegalArgumentException("Invalid GS1-128 message: " + msg);
            }
        } else {
            int p = 0;
            while (p < msg.length()) {
                // Only the first two characters must be digits, because they choose the AI length.
                if (p + 2 > msg.length() || !isDigits(msg.substring(p, p + 2))) {
                    throw new IllegalArgumentException("Invalid application identifier at " + p + ": " + msg);
                }
                // Capped at the message end so a truncated AI does not run past it; such an AI
                // then gets an empty value.
                int aiEnd = Math.min(p + aiLength(msg.substring(p, p + 2)), msg.length());
                String ai = msg.substring(p, aiEnd);
                int sep = msg.indexOf(groupSeparator, aiEnd);
                int end = sep < 0 ? msg.length() : sep;
                int len = fixedLength(ai);
                if (len >= 0) {
                    // A fixed-length value ends after its digit count even without a separator.
                    // E.g. 011234567890123110ABC splits into 01 with 12345678901231 and 10 with
                    // ABC.
                    end = Math.min(end, aiEnd + len);
                }
                fields.add(new String[] {ai, msg.substring(aiEnd, end)});
                // Skips the separator so the next AI starts after it.
                p = end < msg.length() && msg.charAt(end) == groupSeparator ? end + 1 : end;
            }
        }
        // Reached for an empty message without brackets.
        if (fields.isEmpty()) {
            throw new IllegalArgumentException("Empty GS1-128 message");
        }
        return fields;
    }

    /**
     * AI位数按前两位确定（GS1通用规范）
     */
    private static int aiLength(String prefix) {
        // E.g. prefix 31 gives a four-digit AI such as 3103, and prefix 10 gives a two-digit one.
        int p = Integer.parseInt(prefix);
        if (p == 23 || p == 24 || p == 25 || p == 40 || p == 41 || p == 42 || p == 71) {
            return 3;
        }
        if (p >= 31 && p <= 36 || p == 39 || p == 43 || p == 70 || p == 72 || p >= 80 && p <= 82) {
            return 4;
        }
        return 2;
    }

    /**
     * 定长AI的数据位数，变长返回-1
     */
    private static int fixedLength(String ai) {
        // Looked up by the first two digits, so 3103 and 3102 share the entry for 31.
        return ai.length() < 2 ? -1 : FIXED.getOrDefault(ai.substring(0, 2), -1);
    }

    private String withCheckDigit(String ai, String value) {
        int len = fixedLength(ai);
        // Only AIs 00, 01, 02 and those starting with 41 are treated as carrying a mod-10 check
        // digit.
        boolean hasCheck = "00".equals(ai) || "01".equals(ai) || "02".equals(ai) || ai.startsWith("41");
        // A fixed AI needs all digits and its exact length, or one digit fewer when check digits
        // are on and the AI carries one. Variable AIs skip this test.
        if (len >= 0 && (!isDigits(value)
                || value.length() != len && !(checkDigit && hasCheck && value.length() == len - 1))) {
            throw new IllegalArgumentException("AI (" + ai + ") requires " + len + " digits: " + value);
        }
        if (!checkDigit || !hasCheck) {
            return value;
        }
        // E.g. AI 01 with 1234567890123 (13 digits) gets check digit 1 appended, giving
        // 12345678901231.
        if (value.length() == len - 1) {
            return value + mod10(value);
        }
        // A full-length value passes only if its last digit equals mod10 of the digits before it.
        if (value.length() == len && mod10(value.substring(0, len - 1)) != value.charAt(len - 1) - '0') {
            throw new IllegalArgumentException("Wrong check digit for AI (" + ai + "): " + value);
        }
        return value;
    }

    /**
     * GS1模10校验位：自右向左权重3、1交替
     */
    private static int mod10(String digits) {
        int sum = 0;
        // w starts at 3 on the rightmost digit and flips between 3 and 1 through w = 4 - w. E.g.
        // for 12, 2×3 + 1×1 = 7, so the check digit is (10 - 7) % 10 = 3; a sum ending in 0 gives
        // 0.
        for (int i = digits.length() - 1, w = 3; i >= 0; i--, w = 4 - w) {
            sum += (digits.charAt(i) - '0') * w;
        }
        return (10 - sum % 10) % 10;
    }

    private static boolean isDigits(String s) {
        return !s.isEmpty() && s.chars().allMatch(c -> c >= '0' && c <= '9');
    }

    /**
     * Length of the run of ASCII digits starting at from, or 0 if there is none.
     */
    private static int digitRun(String s, int from) {
        int i = from;
        while (i < s.length() && s.charAt(i) >= '0' && s.charAt(i) <= '9') {
            i++;
        }
        return i - from;
    }

    /**
     * 编码为Code 128码字：起始符、FNC1、数据（数字串用C集，控制字符用A集，其余B集）
     */
    protected int[] getEncodedMessage(String msg) {
        setMessage(msg);
        String s = data;
        List<Integer> out = new ArrayList<>();
        // Starts in set C when the data opens with two digits, in set A for a control character,
        // and in set B otherwise. The FNC1 that follows marks the symbol as GS1-128.
        int set = digitRun(s, 0) >= 2 ? START_C : s.charAt(0) < 32 ? START_A : START_B;
        out.add(set);
        out.add(FNC1);
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            int run = digitRun(s, i);
            // FNC1 is valid in every code set, so it is emitted without a set change.
            if (c == FNC1_CHAR) {
                out.add(FNC1);
                i++;
            } else if (c > 127) {
                throw new IllegalArgumentException("Invalid GS1-128 character: " + c);
            } else if (set == START_C && run >= 2) {
                // Set C packs two digits into one value, e.g. the digits 1 and 0 become value 10.
                out.add((c - '0') * 10 + s.charAt(i + 1) - '0');
                i += 2;
            } else if (set != START_C && run >= 4) {
                if (run % 2 == 1) {
                    out.add(c - 32);
                    i++;
                }
                out.add(CODE_C);
                set = START_C;
            } else if (c < 32 && set != START_A) {
                out.add(CODE_A);
                set = START_A;
            } else if (c >= 96 && set != START_B || set == START_C) {
                out.add(CODE_B);
                set = START_B;
            } else {
                // In set A, control characters map to c + 64, e.g. a tab (9) becomes 73. Other
                // characters in A or B map to c - 32, e.g. A becomes 33.
                out.add(set == START_A && c < 32 ? c + 64 : c - 32);
                i++;
            }
        }
        return out.stream().mapToInt(Integer::intValue).toArray();
    }

    /**
     * 输出一个码字的三条三空
     */
    protected void encodeChar(EAN128BarSetHandler handler, int value) {
        // value must lie in 0 to 105, the indexes of PATTERNS.
        addBars(handler, PATTERNS[value]);
    }

    protected void encodeStop(EAN128BarSetHandler handler) {
        addBars(handler, STOP);
    }

    private static void addBars(EAN128BarSetHandler handler, String widths) {
        for (int i = 0; i < widths.length(); i++) {
            // Even positions are bars and odd ones are spaces, each width counted in modules.
            handler.addBar(i % 2 == 0, widths.charAt(i) - '0');
        }
        handler.endBarGroup();
    }
}
