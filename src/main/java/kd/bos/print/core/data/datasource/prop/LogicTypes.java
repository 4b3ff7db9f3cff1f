/*
 * Tokens of a filter expression. Brackets and the two logical operators carry priorities 0 to 2,
 * and every comparison operator gets priority 3 through the one-argument constructor.
 */
package kd.bos.print.core.data.datasource.prop;

/**
 * 过滤条件中的括号、逻辑符与比较符。
 * 比较符id取平台过滤比较符id；优先级：左括号 < 或 < 且，求值栈据此决定入栈或先计算。
 */
public enum LogicTypes {

    LEFT_BRACKETS("(", 0),
    RIGHT_BRACKETS(")", 0),
    OR("||", 1),
    AND("&&", 2),

    IN("17"),
    COLLECTION_CONTAIN("19"),
    EQUAL("67"),
    NOT_EQUAL("83"),
    STRING_CONTAIN("59"),
    NOT_CONTAIN("58"),
    ISNULL("36"),
    IS_NOTNULL("37"),
    START_WITH("60"),
    END_WITH("211"),
    GREATER_THEN("62"),
    LESS_THEN("12"),
    GREATER_OR_EQUAL_THEN("63"),
    LESS_OR_EQUAL_THEN("13"),
    TODAY("34"),
    THIS_WEEK("46"),
    THIS_MONTH("49"),
    LAST_MONTH("50"),
    LAST_THREE_MONTH("51"),
    FROM_TO("105");

    private final String id;

    private final int priority;

    LogicTypes(String id) {
        // Priority 3 places every comparison above AND, the highest logical priority.
        this(id, 3);
    }

    LogicTypes(String id, int priority) {
        this.id = id;
        this.priority = priority;
    }

    public String getId() {
        return id;
    }

    public int getPriority() {
        return priority;
    }
}
