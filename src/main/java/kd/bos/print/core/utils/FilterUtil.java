/*
 * Filters the rows of a print data source's collection against a list of conditions, and builds
 * those conditions and the comparison choices offered in a filter layout. At print time, filter
 * finds the child data source named ds and reduces each row's conditions to true/false results. It
 * lays those results out in reading order with their brackets and AND/OR links, then evaluates the
 * sequence with an operand stack and an operator stack. getConditionList turns a saved JSON filter
 * setting into Condition objects, and hideFieldWhenDataLayOutFilter trims a column list to
 * supported fields and their allowed comparisons. Both static lookup maps are built once when the
 * class loads, and the code here only reads them afterwards.
 */
package kd.bos.print.core.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.stream.Collectors;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.filter.CompareTypeDto;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.entity.filter.FilterValue;
import kd.bos.entity.filter.SimpleFilterRow;
import kd.bos.entity.property.AdminDivisionProp;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.ItemClassProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.MulComboProp;
import kd.bos.entity.property.TextProp;
import kd.bos.entity.property.TimeProp;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mservice.svc.attach.IAttachmentProp;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.print.core.data.DataRowSet;
import kd.bos.print.core.data.datasource.FormDataSource;
import kd.bos.print.core.data.datasource.PrtDataSource;
import kd.bos.print.core.data.datasource.prop.Condition;
import kd.bos.print.core.data.datasource.prop.LogicTypes;
import kd.bos.print.core.data.field.CollectionField;

public class FilterUtil {

    private static final Log          logger              = LogFactory.getLog(FilterUtil.class);
    /**
     * Maps a property class name to the set of comparison ids allowed for it. Lookups use the
     * names produced by getPropClassName, so a property whose class has no key here counts as not
     * filterable.
     */
    private static       Map<String, Set<String>> SUPPORT_PROPERTIES_MAP = getSupportPropertiesMap();


    /**
     * Maps each LogicTypes id, plus the extra condition ids 800 to 809, to its enum value.
     * getConditionList and getBrackets resolve comparison, logic and bracket strings through it.
     */
    private static Map<String, LogicTypes> logicTypesMap = getLogicTypesMap();

    /**
     * Returns the rows unchanged (wrapped in a CollectionField) in three cases: the source is not
     * a FormDataSource, no child data source is named ds, or the matching child has no conditions
     * for controlKey. Only in the remaining case are rows evaluated and dropped.
     */
    public static CollectionField filter(PrtDataSource dataSource, String ds, String controlKey, List<DataRowSet> listDataRowSet) {
        if (!(dataSource instanceof FormDataSource)) {
            return new CollectionField(listDataRowSet);
        }
        FormDataSource formDataSource = (FormDataSource) dataSource;
        // 根据数据源找到对应的数据源配置，根据字段id找到对应的过滤配置
        PrtDataSource entityDataSource = getEntityDataSource(ds, formDataSource);
        if (entityDataSource == null) {
            return new CollectionField(listDataRowSet);
        }
        List<Condition> conditionList = entityDataSource.getConditionList(controlKey);
        if (CollectionUtils.isEmpty(conditionList)) {
            return new CollectionField(listDataRowSet);
        }
        List<DataRowSet> filterDawSetList = filter(conditionList, listDataRowSet);
        return new CollectionField(filterDawSetList);
    }

    /**
     * Returns the first child data source whose name equals ds, or null when none matches. ds must
     * not be null, because it is the receiver of equals.
     */
    private static PrtDataSource getEntityDataSource(String ds, FormDataSource formDataSource) {
        PrtDataSource entityDataSource = null;
        for (PrtDataSource childrenD : formDataSource.getChildrenDs()) {
            String dsName = childrenD.getDsName();
            if (ds.equals(dsName)) {
                entityDataSource = childrenD;
                break;
            }
        }
        return entityDataSource;
    }


    /**
     * Keeps the rows whose conditions evaluate to true, in their original order, and returns them
     * in a new list; dataList itself is not modified.
     */
    public static List<DataRowSet> filter(List<Condition> conditionList, List<DataRowSet> dataList) {
        return dataList.stream().filter(dataMap -> filter(conditionList, dataMap)).collect(Collectors.toList());
    }

    /**
     * Any exception while evaluating this row is logged and the row is excluded, not rethrown.
     * Examples are an empty stack from unbalanced brackets or a token that is not a Boolean.
     */
    private static boolean filter(List<Condition> conditionList, DataRowSet dataMap) {
        // 转前缀表达式
        List<Object> prefix = getPrefixExpression(conditionList, dataMap);
        // 求解
        try {
            return resolve(prefix);
        } catch (Exception e) {
            logger.error(e);
        }
        return false;
    }

    // 转前缀表达式
    private static List<Object> getPrefixExpression(List<Condition> conditionList, DataRowSet dataMap) {
        // 前缀表达式
        List<Object> prefix = new ArrayList<>();
        // Builds the token list in infix order: each condition contributes its left brackets, its
        // own boolean result and its right brackets, then its logic operator. Example: c1 has one
        // left bracket, a true result and AND; c2 has a false result and one right bracket. The
        // list is then [left bracket, true, AND, false, right bracket].
        for (int i = 0; i < conditionList.size(); i++) {
            Condition condition = conditionList.get(i);
            // 计算表达式结果
            boolean res = condition.filter(dataMap.getField(condition.getField()));
            List<LogicTypes> leftBrackets = condition.getLeftBrackets();
            List<LogicTypes> rightBrackets = condition.getRightBrackets();
            prefix.addAll(leftBrackets);
            prefix.add(res);
            prefix.addAll(rightBrackets);
            // 已经是最后一个条件，不需要添加逻辑符号
            if (i == conditionList.size() - 1) {
                break;
            }
            // The operator is added only between conditions, so a well-formed list has exactly one
            // fewer AND/OR than boolean results.
            prefix.add(condition.getLogic());
        }
        return prefix;
    }

    // 求解
    private static boolean resolve(List<Object> prefix) {
        // 存放计算结果的栈
        Stack<Boolean> numStack = new Stack<>();
        // 存放逻辑符号的栈
        Stack<LogicTypes> logicTypesStack = new Stack<>();
        // Reads tokens left to right, pushing booleans onto numStack and operators onto
        // logicTypesStack. A right bracket reduces everything down to its matching left bracket.
        // Any other operator goes through calculate, which reduces operators of equal or higher
        // priority before pushing it.
        for (Object o : prefix) {
            // 是条件结果
            if (!(o instanceof LogicTypes)) {
                // Every token that is not a LogicTypes is assumed to be a Boolean; anything else
                // throws here, and the caller treats the row as not matching.
                numStack.push((Boolean) o);
                continue;
            }
            LogicTypes logicType = (LogicTypes) o;
            if (logicType == LogicTypes.LEFT_BRACKETS || logicType == LogicTypes.RIGHT_BRACKETS) {
                if (logicType == LogicTypes.LEFT_BRACKETS) {
                    logicTypesStack.push(logicType);
                } else if (logicType == LogicTypes.RIGHT_BRACKETS) {
                    // 不为左括号，直接计算
                    while (logicTypesStack.peek() != LogicTypes.LEFT_BRACKETS) {
                        // Applies operators until the nearest left bracket is on top. If no left
                        // bracket is stacked, peek eventually throws EmptyStackException.
                        calculateOne(numStack, logicTypesStack);
                    }
                    // Discards the left bracket itself so that it takes no part in later
                    // reductions.
                    logicTypesStack.pop();
                }
                continue;
            }
            calculate(numStack, logicTypesStack, logicType);
        }
        // 如果元素都添加完了，但逻辑符号栈还有东西，继续计算
        while (!logicTypesStack.isEmpty()) {
            // Applies the operators left after the last token, from the top of the stack down.
            calculateOne(numStack, logicTypesStack);
        }
        // Once every operator is consumed, a single boolean remains at the bottom. Example: [true,
        // AND, false] pushes true, pushes AND onto the empty operator stack, pushes false, then
        // the final loop pops AND, false and true and pushes false, which is returned.
        return numStack.get(0);
    }

    // 只计算一次
    private static void calculateOne(Stack<Boolean> numStack, Stack<LogicTypes> logicTypesStack) {
        // Pops one operator and the two most recent results and pushes the combined result. The
        // operand order does not matter because && and || give the same result either way for
        // plain booleans.
        LogicTypes logic = logicTypesStack.pop();
        Boolean b1 = numStack.pop();
        Boolean b2 = numStack.pop();
        if (logic == LogicTypes.AND) {
            numStack.push(b1 && b2);
        }
        if (logic == LogicTypes.OR) {
            numStack.push(b1 || b2);
        }
    }


    // 计算表达式
    private static void calculate(Stack<Boolean> numStack, Stack<LogicTypes> logicTypesStack, LogicTypes logicType) {
        // 如果逻辑符号栈是空的，入栈操作
        if (logicTypesStack.isEmpty()) {
            // With an empty operator stack the operator is pushed as is. Otherwise it is pushed
            // only when its priority is strictly higher than the top's. On equal or lower priority
            // the top is applied first and the check repeats, so operators of the same priority
            // are evaluated left to right.
            logicTypesStack.push(logicType);
            return;
        }
        // 如果优先级比栈顶优先级高，入栈操作
        if (logicType.getPriority() > logicTypesStack.peek().getPriority()) {
            logicTypesStack.push(logicType);
            return;
        }
        // 低优先级，计算一次再入栈
        calculateOne(numStack, logicTypesStack);
        // 递归，再次判定是否入栈
        calculate(numStack, logicTypesStack, logicType);
    }


    /**
     * Returns an empty list when the data source resolves to no entity or when the setting is
     * blank. The entity lookup runs first, so it happens even for a blank setting.
     */
    public static List<Condition> getConditionList(String filterSetting, String dataSource) {
        List<Condition> conditionList = new ArrayList<>(10);
        EntityType entryType = getEntryType(dataSource);
        if (entryType == null) {
            return conditionList;
        }
        if (StringUtils.isBlank(filterSetting)) {
            return conditionList;
        }
        // The setting is a JSON object whose "condition" entry is turned into text and parsed a
        // second time as a FilterCondition.
        Map map = SerializationUtils.fromJsonString(filterSetting, Map.class);
        Object conditionJson = map.get("condition");
        FilterCondition filterCondition = SerializationUtils.fromJsonString(String.valueOf(conditionJson), FilterCondition.class);
        List<SimpleFilterRow> filterRows = filterCondition.getFilterRow();
        for (int i = 0; i < filterRows.size(); i++) {
            SimpleFilterRow simpleFilterRow = filterRows.get(i);
            String fieldName = simpleFilterRow.getFieldName();
            List<FilterValue> values = simpleFilterRow.getValue();
            String leftBracket = simpleFilterRow.getLeftBracket();
            String rightBracket = simpleFilterRow.getRightBracket();
            String compare = simpleFilterRow.getCompareType();
            String logic = simpleFilterRow.getLogic();
            // Logic codes "0" and "1" are rewritten to "&&" and "||" before the lookup; any other
            // value is looked up as it is.
            if ("0".equals(logic)) {
                logic = "&&";
            } else if ("1".equals(logic)) {
                logic = "||";
            }
            LogicTypes logicTypes = logicTypesMap.get(logic);
            LogicTypes compareType = logicTypesMap.get(compare);
            // Only the raw value of each FilterValue is kept; the rest of each FilterValue is not
            // carried into the Condition.
            List<Object> valueList = values.stream().map(FilterValue::getValue).collect(Collectors.toList());
            // For IN and collection-contain comparisons on a boolean property, each value becomes
            // the text "true" when it equals "1" and "false" otherwise. For example, values ["1",
            // "0"] become ["true", "false"].
            if (LogicTypes.IN == compareType || LogicTypes.COLLECTION_CONTAIN == compareType) {
                IDataEntityProperty property = getEntityProperty(entryType, fieldName);
                if (property instanceof BooleanProp) {
                    List<Object> newValues = new ArrayList<>(valueList.size());
                    for (Object value : valueList) {
                        if ("1".equals(value)) {
                            newValues.add("true");
                        } else {
                            newValues.add("false");
                        }
                    }
                    valueList = newValues;
                }
            }
            // 到了最后一个条件，不需要逻辑符号
            if (i == filterRows.size() - 1) {
                // The last row's logic is cleared so that it matches getPrefixExpression, which
                // never reads the last condition's operator.
                logicTypes = null;
            }
            Condition condition = new Condition(getBrackets(logicTypesMap, leftBracket), getBrackets(logicTypesMap, rightBracket), fieldName, compareType, valueList, logicTypes);
            conditionList.add(condition);
        }
        return conditionList;
    }

    /**
     * A two-part name such as x.y, where x is a base-data property with a referenced type,
     * resolves to property y of that referenced type. Every other name, including one with three
     * or more parts, is looked up whole on the entity's own properties.
     */
    private static IDataEntityProperty getEntityProperty(EntityType entryType, String fieldName) {
        String[] split = fieldName.split("\\.");
        if (split.length == 2) {
            String baseDataPro = split[0];
            IDataEntityProperty property = entryType.getProperties().get(baseDataPro);
            if (property instanceof BasedataProp) {
                BasedataProp basedataProp = (BasedataProp) property;
                IDataEntityType complexType = basedataProp.getComplexType();
                if (complexType != null) {
                    return complexType.getProperties().get(split[1]);
                }
            }
        }
        IDataEntityProperty property = entryType.getProperties().get(fieldName);
        return property;
    }

    /**
     * key : 条件id
     * value : 逻辑类型枚举值
     */
    private static Map<String, LogicTypes> getLogicTypesMap() {
        // Ids of the enum values are added first, then the 800-series entries. A key present in
        // both would end up pointing to the 800-series value.
        Map<String, LogicTypes> logicTypesMap = new HashMap<>(16);
        for (LogicTypes logicType : LogicTypes.values()) {
            logicTypesMap.put(logicType.getId(), logicType);
        }
        // 800-809 的条件id映射到对应的逻辑类型
        logicTypesMap.put("800", LogicTypes.EQUAL);
        logicTypesMap.put("801", LogicTypes.NOT_EQUAL);
        logicTypesMap.put("802", LogicTypes.STRING_CONTAIN);
        logicTypesMap.put("803", LogicTypes.NOT_CONTAIN);
        logicTypesMap.put("806", LogicTypes.ISNULL);
        logicTypesMap.put("807", LogicTypes.IS_NOTNULL);
        logicTypesMap.put("808", LogicTypes.START_WITH);
        logicTypesMap.put("809", LogicTypes.END_WITH);
        return logicTypesMap;
    }

    /**
     * Treats each character of the bracket text as one token. For example, a two-character bracket
     * string yields a list of two entries, looked up one character at a time. Blank or null text
     * gives an empty list. The same method serves right brackets even though its parameter is
     * named leftBracket.
     */
    private static List<LogicTypes> getBrackets(Map<String, LogicTypes> logicTypesMap, String leftBracket) {
        List<LogicTypes> brackets = new ArrayList<>(10);
        if (StringUtils.isNotBlank(leftBracket)) {
            for (char c : leftBracket.toCharArray()) {
                LogicTypes bracket = logicTypesMap.get(String.valueOf(c));
                brackets.add(bracket);
            }
        }
        return brackets;
    }

    /**
     * Keeps only the columns whose fieldName is a key from getSupportFieldMap, then narrows each
     * kept column's compareTypes to the ids allowed for its property class. The returned list is
     * new, but the column maps inside it are the caller's own maps and are changed in place.
     */
    public static List<Map<String, Object>> hideFieldWhenDataLayOutFilter(String filterEntityNumber, MainEntityType mainEntityType, List<Map<String, Object>> cols) {
        Map<String, String> supportFieldMap = getSupportFieldMap(mainEntityType, filterEntityNumber);
        // 最多只能到第二个属性
        List<Map<String, Object>> filter = cols.stream().filter(col -> supportFieldMap.containsKey(col.get("fieldName"))).collect(Collectors.toList());
        // Removal through this iterator affects only the filtered copy, not cols.
        Iterator<Map<String, Object>> iterator = filter.iterator();
        while (iterator.hasNext()) {
            Map<String, Object> col = iterator.next();
            Object compareTypes = col.get("compareTypes");
            String fieldName = String.valueOf(col.get("fieldName"));
            // Columns whose compareTypes is not a list, or is an empty list, are kept as they are
            // with no narrowing.
            if (!(compareTypes instanceof List)) {
                continue;
            }
            List<CompareTypeDto> compareTypeDtoList = (List<CompareTypeDto>) compareTypes;
            if (compareTypeDtoList.isEmpty()) {
                continue;
            }
            String[] split = fieldName.split("\\.");
            // Names with more than two dot-separated parts are dropped from the result.
            if (split.length > 2) {
                iterator.remove();
                continue;
            }
            // 两级属性且类型为-9时按文本处理，单据上传属性改用一级字段名和显示名
            if (split.length == 2 && (-9 == (int) col.get("fieldType") )) {
                // For two-part names, fieldType must be an Integer, since the cast to int throws
                // on null or on any other type.
                IDataEntityProperty property = mainEntityType.getAllFields().get(split[0]);
                if (property instanceof IAttachmentProp){
                    // For an attachment field, the column is renamed to the first-level name, and
                    // its caption is set to the parent's display name, a dot and the field's
                    // display name.
                    col.put("fieldName", split[0]);
                    col.put("fieldCaption",property.getParent().getDisplayName()+"."+ property.getDisplayName());
                }
                col.put("type", "text");
            }

            // Uses the local fieldName captured before any rename above, so the lookup still finds
            // the two-part key.
            String className = supportFieldMap.get(fieldName);
            Set<String> supportLogicIds = SUPPORT_PROPERTIES_MAP.get(className);
            List<CompareTypeDto> newCompareTypeDtoList = new ArrayList<>(10);
            for (int i = 0; i < compareTypeDtoList.size(); i++) {
                CompareTypeDto compareTypeDto = compareTypeDtoList.get(i);
                // supportLogicIds is never null here: every value in supportFieldMap comes from
                // getPropClassName on a property that passed isPropNotSupport, and that check
                // requires the class name to be a key of SUPPORT_PROPERTIES_MAP.
                if (supportLogicIds.contains(compareTypeDto.getId())) {
                    newCompareTypeDtoList.add(compareTypeDto);
                }
            }
            col.put("compareTypes", newCompareTypeDtoList);
        }
        return filter;
    }

    /**
     * 获取属性id字段：属性全类名
     */
    private static Map<String, String> getSupportFieldMap(MainEntityType mainEntityType, String filterEntityNumber) {
        // filterEntityNumber must name an entity of mainEntityType. Keys of the returned map are
        // the field paths a filter may use, and values are the class names that select allowed
        // comparisons.
        EntityType entityType = mainEntityType.getAllEntities().get(filterEntityNumber);
        DataEntityPropertyCollection properties = entityType.getProperties();
        Map<String, String> supportFieldMap = new HashMap<>(properties.size());
        for (IDataEntityProperty prop : properties) {
            if (isPropNotSupport(prop)) {
                continue;
            }
            String propName = prop.getName();
            // An item-class property contributes two keys, name.name and name.number, both mapped
            // to the item-class comparison set.
            if (prop instanceof ItemClassProp) {
                ItemClassProp itemClassProp = (ItemClassProp) prop;
                String name = itemClassProp.getName() + ".name";
                String number = itemClassProp.getName() + ".number";
                String propClassName = getPropClassName(itemClassProp);
                supportFieldMap.put(name, propClassName);
                supportFieldMap.put(number, propClassName);
                continue;
            }
            // 基础资料属性需要提取complexProperties的属性
            // 客户=>客户.名称、客户.编码、客户.法定代表人，按照名称、编码搜索，不能按下级属性姓名搜索
            if (prop instanceof BasedataProp) {
                // Only one level below a base-data property is exposed. Sub-properties that are
                // unsupported or are themselves base data are skipped, and the base-data property
                // gets no key of its own.
                BasedataProp basedataProp = (BasedataProp) prop;
                IDataEntityType complexType = basedataProp.getComplexType();
                if (complexType != null) {
                    for (IDataEntityProperty property : complexType.getProperties()) {
                        // 二级是基础资料时，不解析下去
                        if (isPropNotSupport(property) || property instanceof BasedataProp) {
                            continue;
                        }
                        String className = getPropClassName(property);
                        String pName = basedataProp.getName() + "." + property.getName();
                        supportFieldMap.put(pName, className);
                    }
                }
                continue;
            }
            // 单据上传属性，取其编码属性
            if (prop instanceof IAttachmentProp) {
                // The attachment property is cast to MulBasedataProp, and its referenced type to
                // BasedataEntityType, to build the single key name.numberProperty.
                MulBasedataProp mulBasedataProp = (MulBasedataProp) prop;
                String numberProperty = ((BasedataEntityType) mulBasedataProp.getComplexType()).getNumberProperty();
                String number = mulBasedataProp.getName() + "." + numberProperty;
                String propClassName = getPropClassName(prop);
                supportFieldMap.put(number, propClassName);
                continue;
            }
            // Any other supported property is keyed by its plain name.
            supportFieldMap.put(propName, getPropClassName(prop));
        }
        return supportFieldMap;
    }

    private static boolean isPropNotSupport(IDataEntityProperty prop) {
        // A property is unsupported when its class name has no entry in SUPPORT_PROPERTIES_MAP.
        String propClassName = getPropClassName(prop);
        if (!SUPPORT_PROPERTIES_MAP.containsKey(propClassName)) {
            return true;
        }
        if (prop instanceof TimeProp) {
            TimeProp timeProp = (TimeProp) prop;
            // 相对时间区间不支持过滤
            if (StringUtils.isNotBlank(timeProp.getRelateTimeRange())) {
                // A time or date-time property with a non-blank relative range is excluded even
                // though its class is supported.
                return true;
            }
        }
        if (prop instanceof DateTimeProp) {
            DateTimeProp dateProp = (DateTimeProp) prop;
            // 相对时间区间不支持过滤
            if (StringUtils.isNotBlank(dateProp.getRelateDateTimeRange())) {
                return true;
            }
        }
        return false;
    }

    //通过获取属性的类名来区分属性类型操作类型和选项
    private static String getPropClassName(IDataEntityProperty prop) {
        // The instanceof checks run in order and the first match wins. MulComboProp is tested
        // before ComboProp, so a property matching both gets the collection comparisons.
        if (prop instanceof TextProp) {
            return TextProp.class.getName();
        }
        if (prop instanceof ItemClassProp) {
            return ItemClassProp.class.getName();
        }
        if (prop instanceof BasedataProp) {
            return BasedataProp.class.getName();
        }
        if (prop instanceof TimeProp) {
            return TimeProp.class.getName();
        }
        if (prop instanceof DecimalProp) {
            return DecimalProp.class.getName();
        }
        if (prop instanceof DateTimeProp) {
            return DateTimeProp.class.getName();
        }
        if (prop instanceof BooleanProp) {
            return BooleanProp.class.getName();
        }
        if (prop instanceof MulComboProp) {
            return MulComboProp.class.getName();
        }
        if (prop instanceof ComboProp) {
            return ComboProp.class.getName();
        }
        // Other properties use their exact runtime class name, which is how the picture and
        // attachment entries, keyed by literal class names, are matched.
        return prop.getClass().getName();
    }

    private static Map<String, Set<String>> getSupportPropertiesMap() {
        // Each property class is given one of seven comparison-id sets. The sets are shared: the
        // text set alone serves five classes, so a change to one set affects every class mapped to
        // it.
        Set<String> numberLogicIds = new HashSet<>(16);
        numberLogicIds.addAll(Arrays.asList(LogicTypes.EQUAL.getId(),
                LogicTypes.NOT_EQUAL.getId(),
                LogicTypes.GREATER_THEN.getId(),
                LogicTypes.LESS_THEN.getId(),
                LogicTypes.GREATER_OR_EQUAL_THEN.getId(),
                LogicTypes.LESS_OR_EQUAL_THEN.getId()

        ));

        Set<String> textLogicIds = new HashSet<>(16);
        textLogicIds.addAll(Arrays.asList(LogicTypes.EQUAL.getId(),
                LogicTypes.NOT_EQUAL.getId(),
                LogicTypes.STRING_CONTAIN.getId(),
                LogicTypes.NOT_CONTAIN.getId(),
                LogicTypes.START_WITH.getId(),
                LogicTypes.END_WITH.getId(),
                LogicTypes.ISNULL.getId(),
                LogicTypes.IS_NOTNULL.getId()
        ));


        Set<String> dateLogicIds = new HashSet<>(16);
        dateLogicIds.addAll(Arrays.asList(
                LogicTypes.EQUAL.getId(),
                LogicTypes.TODAY.getId(),
                LogicTypes.THIS_WEEK.getId(),
                LogicTypes.THIS_MONTH.getId(),
                LogicTypes.LAST_MONTH.getId(),
                LogicTypes.LAST_THREE_MONTH.getId(),
                LogicTypes.FROM_TO.getId()));

        Set<String> enumLogicIds = new HashSet<>(16);
        enumLogicIds.add(LogicTypes.IN.getId());

        Set<String> collectionLogicIds = new HashSet<>(16);
        collectionLogicIds.addAll(Arrays.asList(LogicTypes.COLLECTION_CONTAIN.getId(),
                LogicTypes.ISNULL.getId(),
                LogicTypes.IS_NOTNULL.getId()));

        Set<String> itemClassLogicIds =  new HashSet<>(16);
        // Item-class fields use the raw 800-series ids, which getLogicTypesMap also maps back to
        // their LogicTypes.
        itemClassLogicIds.addAll(Arrays.asList("800",
                "801",
                "802",
                "803",
                "806",
                "807",
                "808",
                "809"));

        Set<String> picLogicIds =  new HashSet<>(16);
        picLogicIds.addAll(Arrays.asList(
                LogicTypes.ISNULL.getId(),
                LogicTypes.IS_NOTNULL.getId()));


        // Keys are fully qualified class names, compared against the result of getPropClassName.
        Map<String, Set<String>> supportPropertiesMap = new HashMap<>(16);
        supportPropertiesMap.put(TextProp.class.getName(), textLogicIds);
        supportPropertiesMap.put(BasedataProp.class.getName(), textLogicIds);
        supportPropertiesMap.put(MulBasedataProp.class.getName(), textLogicIds);
        supportPropertiesMap.put(TimeProp.class.getName(), textLogicIds);
        supportPropertiesMap.put(AdminDivisionProp.class.getName(), textLogicIds);
        supportPropertiesMap.put(DecimalProp.class.getName(), numberLogicIds);
        supportPropertiesMap.put(DateTimeProp.class.getName(), dateLogicIds);
        supportPropertiesMap.put(BooleanProp.class.getName(), enumLogicIds);
        supportPropertiesMap.put(ComboProp.class.getName(), enumLogicIds);
        supportPropertiesMap.put(MulComboProp.class.getName(), collectionLogicIds);
        supportPropertiesMap.put(ItemClassProp.class.getName(), itemClassLogicIds);
        supportPropertiesMap.put("kd.bos.entity.property.PictureProp", picLogicIds);
        supportPropertiesMap.put("kd.bos.entity.property.AttachmentProp", picLogicIds);
        return supportPropertiesMap;
    }

    private static EntityType getEntryType(String dataSource) {
        // The first dot-separated part names the main entity and the last part names the entity
        // inside it. For example, "a.b" loads main entity "a" and returns its entity "b", while
        // "a" alone looks up entity "a" inside main entity "a".
        String[] split = dataSource.split("\\.");
        MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType(split[0]);
        EntityType entityType = dataEntityType.getAllEntities().get(split[split.length - 1]);
        return entityType;
    }

}
