/*
 * Loads a bill SQL script into a fresh in-memory H2 database, sets the db.url system property to
 * it, and registers entity metadata that maps the bill and its entry to their tables. The engine
 * calls getData with a batch of keys, and getData turns the bill rows and entry rows into one
 * DataRowSet per bill. load must run before dataSource, allPks or getData, because all three read
 * the registered metadata or the database. When a plugin proxy is set, it can cancel the load
 * before the query or replace the rows after it.
 */
package kd.bos.print.example;

import java.math.BigDecimal;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.TextProp;
import kd.bos.print.core.data.DataRowSet;
import kd.bos.print.core.data.IPrintDataProvider;
import kd.bos.print.core.data.datasource.DsType;
import kd.bos.print.core.data.datasource.MainDataSource;
import kd.bos.print.core.data.datasource.PrtDataSource;
import kd.bos.print.core.data.field.CollectionField;
import kd.bos.print.core.data.field.DateField;
import kd.bos.print.core.data.field.DecimalField;
import kd.bos.print.core.data.field.Field;
import kd.bos.print.core.data.field.ImageField;
import kd.bos.print.core.data.field.LongField;
import kd.bos.print.core.data.field.NullField;
import kd.bos.print.core.data.field.TextField;
import kd.bos.print.core.plugin.PrintPluginProxy;
import kd.bos.print.core.plugin.event.AfterLoadDataEvent;
import kd.bos.print.core.plugin.event.BeforeLoadDataEvent;

/**
 * The host's bills: an SQL file loaded into an H2 database, described by the entity metadata the platform would
 * hold, and read by the print data provider the engine calls. The engine's entry count (QueryPkBatcher) runs on
 * the same database through kd.bos.db.DB.
 */
public class ExampleData implements IPrintDataProvider {
    public static final String FORM_ID = "demo_order";
    public static final String ENTRY = FORM_ID + ".entry";
    /**
     * Numbers each load's database (bills1, bills2, …), so a second load in the same JVM runs its
     * script against empty tables and not those of an earlier run.
     */
    private static final AtomicInteger DATABASES = new AtomicInteger();

    private transient PrintPluginProxy pluginProxy;

    /** Loads the SQL file into a new database, which kd.bos.db.DB uses from now on, and registers the metadata. */
    public static void load(Path sqlFile) throws SQLException {
        // DB_CLOSE_DELAY=-1 keeps H2's in-memory database alive after this connection closes, so
        // later connections from DB and from query still see the loaded rows.
        String url = "jdbc:h2:mem:bills" + DATABASES.incrementAndGet() + ";DB_CLOSE_DELAY=-1";
        System.setProperty("db.url", url);
        try (Connection con = DriverManager.getConnection(url); Statement st = con.createStatement()) {
            // Single quotes in the path are doubled, because the path sits inside an SQL string
            // literal.
            st.execute("RUNSCRIPT FROM '" + sqlFile.toAbsolutePath().toString().replace("'", "''") + "' CHARSET 'UTF-8'");
        }
        MainEntityType bill = entity(new MainEntityType(FORM_ID), "t_demo_order", "fid",
                new TextProp("billno"), new DateTimeProp("date"), new TextProp("customer"), new TextProp("address"),
                new DecimalProp("amount"), new TextProp("remark"), new TextProp("logo"));
        // The entry table is filtered by the bill's key column (fid) in getData, so its rows must
        // carry their bill's fid beside their own fentryid.
        bill.addEntity(entity(new EntryType("entry"), "t_demo_order_entry", "fentryid", new DecimalProp("seq"),
                new TextProp("grp"), new TextProp("material"), new DecimalProp("qty"), new DecimalProp("price"),
                new DecimalProp("amount")));
        // dataSource reads the bill type back from this cache, so it fails if load has not run.
        EntityMetadataCache.register(bill);
    }

    /** Each property's column is its name with an "f" in front; keys are BIGINT columns. */
    private static <T extends EntityType> T entity(T type, String table, String pk, FieldProp... props) {
        type.setAlias(table);
        // query writes this key into every row as a LongField under "id", read from the column
        // named by the alias (fid or fentryid).
        FieldProp key = new FieldProp("id");
        key.setAlias(pk);
        key.setDbType(Types.BIGINT);
        type.setPrimaryKey(key);
        for (FieldProp prop : props) {
            // For example, "billno" reads from column "fbillno", and the entry's "amount" reads
            // from "famount" of t_demo_order_entry.
            prop.setAlias("f" + prop.getName());
            type.addProperty(prop);
        }
        return type;
    }

    /** The bill's data source: the bill and its entry. */
    public static MainDataSource dataSource() {
        MainDataSource ds = new MainDataSource(FORM_ID);
        ds.setMainEntityType(EntityMetadataCache.getDataEntityType(FORM_ID));
        // getData looks up this child's entity type by the data source name and stores the entry
        // rows under that type's name.
        ds.addChildDs(new PrtDataSource(ENTRY, DsType.ENTRY));
        return ds;
    }

    /** All bill keys in the database, in key order. */
    public static List<Object> allPks() {
        // Keys are read as Long, which matches the Long keys query passes to its consumer, so
        // HashMap lookups in getData succeed for these keys.
        return DB.query(DBRoute.of(FORM_ID), "select fid from t_demo_order order by fid", null, rs -> {
            List<Object> pks = new ArrayList<>();
            while (rs.next()) {
                pks.add(rs.getLong(1));
            }
            return pks;
        });
    }

    /** One row per bill, in the order of the batch's keys, each with its entry rows under the entry's name. */
    @Override
    public List<DataRowSet> getData(PrtDataSource dataSource) {
        // Child data sources get no rows of their own, because the entry rows are nested in each
        // bill row.
        if (!(dataSource instanceof MainDataSource)) {
            return Collections.emptyList();
        }
        List<DataRowSet> rows = new ArrayList<>();
        if (pluginProxy != null) {
            BeforeLoadDataEvent evt = new BeforeLoadDataEvent(dataSource, rows);
            pluginProxy.fireBeforeLoadData(evt);
            // After a cancel, the rows the plugin put into the event are returned unchanged, and
            // no query runs.
            if (evt.isCancleLoadData()) {
                return evt.getDataRowSets();
            }
        }
        MainDataSource ds = (MainDataSource) dataSource;
        MainEntityType bill = ds.getMainEntityType();
        String billKey = bill.getPrimaryKey().getAlias();
        // Maps each bill's fid to its row, so entry rows can be attached to their bill and the
        // batch order restored afterwards.
        Map<Object, DataRowSet> bills = new HashMap<>();
        query(bill, billKey, ds.getSortPKIds(), bills::put);
        for (PrtDataSource child : ds.getChildrenDs()) {
            String name = ds.getEntityType(child.getDsName()).getName();
            // Every bill gets an empty collection first, so a bill with no entry rows still has
            // the field, and the lambda below can add rows without a null check.
            bills.values().forEach(row -> row.put(name, new CollectionField()));
            query(ds.getEntityType(child.getDsName()), billKey, ds.getSortPKIds(),
                    (pk, entryRow) -> bills.get(pk).getCollectionField(name).getValue().add(entryRow));
        }
        // Rebuilds the batch order from the sort keys, because the query returns rows in key
        // order. A key with no bill row is skipped, and a key listed twice adds the same row
        // object twice.
        for (Object pk : ds.getSortPKIds()) {
            DataRowSet row = bills.get(pk);
            if (row != null) {
                rows.add(row);
            }
        }
        if (pluginProxy != null) {
            AfterLoadDataEvent evt = new AfterLoadDataEvent(dataSource, rows);
            pluginProxy.fireAfterLoadData(evt);
            // The plugin may replace the list, so the event's list is the one returned.
            rows = evt.getDataRowSets();
        }
        return rows;
    }

    /** Each row of the entity whose column keyColumn holds one of the keys, with that column's value, in key order. */
    private static void query(EntityType type, String keyColumn, List<Object> keys, BiConsumer<Object, DataRowSet> out) {
        // With no keys there is no query, since "in ()" is not valid SQL. The caller then gets no
        // rows.
        if (keys == null || keys.isEmpty()) {
            return;
        }
        // For example, three keys on the bill give "select * from t_demo_order where fid in
        // (?,?,?) order by fid".
        String sql = "select * from " + type.getAlias() + " where " + keyColumn + " in ("
                + String.join(",", Collections.nCopies(keys.size(), "?")) + ") order by " + type.getPrimaryKey().getAlias();
        try (Connection con = DriverManager.getConnection(DB.getUrl(DBRoute.of(FORM_ID)));
             PreparedStatement ps = con.prepareStatement(sql)) {
            for (int i = 0; i < keys.size(); i++) {
                ps.setObject(i + 1, keys.get(i));
            }
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    DataRowSet row = new DataRowSet();
                    row.put("id", new LongField(rs.getLong(type.getPrimaryKey().getAlias())));
                    for (IDataEntityProperty prop : type.getProperties()) {
                        // Each property's value comes from its aliased column and is converted by
                        // field.
                        row.put(prop.getName(), field(rs.getObject(((FieldProp) prop).getAlias()), prop.getName()));
                    }
                    // Passes the keyColumn value (the bill's fid for entry rows too), so the
                    // caller can group rows by bill.
                    out.accept(rs.getLong(keyColumn), row);
                }
            }
        } catch (SQLException e) {
            // Wrapped as unchecked because getData cannot throw SQLException.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Tests are checked in order: null gives NullField, BigDecimal gives DecimalField, a Date
     * gives DateField, the "logo" column gives ImageField and anything else gives TextField. Date
     * subclasses such as java.sql.Timestamp are copied into a plain java.util.Date.
     */
    private static Field field(Object value, String name) {
        if (value == null) {
            return NullField.get();
        } else if (value instanceof BigDecimal) {
            return new DecimalField((BigDecimal) value);
        } else if (value instanceof java.util.Date) {
            return new DateField(new java.util.Date(((java.util.Date) value).getTime()));
        } else if ("logo".equals(name)) {
            // The logo text is an image key, which the engine later resolves through getImageByte.
            return new ImageField(value.toString());
        }
        return new TextField(value.toString());
    }

    @Override
    public void setPluginProxy(PrintPluginProxy pluginProxy) {
        // getData fires the load events only when a proxy has been set here.
        this.pluginProxy = pluginProxy;
    }

    @Override
    public PrintPluginProxy getPluginProxy() {
        return pluginProxy;
    }

    /** Pictures named in the bills are files beside the SQL file, or on the class path. */
    @Override
    public byte[] getImageByte(String imgKey) {
        return ExampleServices.readImage(imgKey);
    }

    @Override
    public void setInteFormatId(Long inteFormatId) {
    }
}
