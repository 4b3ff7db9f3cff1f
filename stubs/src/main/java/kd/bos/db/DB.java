// Stand-in for the platform's kd.bos.db.DB: runs queries over JDBC. The route key picks the URL from the
// system property "db.url.<routeKey>", then "db.url", else an in-memory H2 database.
package kd.bos.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.concurrent.atomic.AtomicLong;

public class DB {
    public static final String DEFAULT_URL = "jdbc:h2:mem:print;DB_CLOSE_DELAY=-1";
    private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis() * 1000);

    public static String getUrl(DBRoute route) {
        String url = System.getProperty("db.url", DEFAULT_URL);
        return route == null ? url : System.getProperty("db.url." + route.getRouteKey(), url);
    }

    public static <T> T query(DBRoute route, String sql, Object[] params, ResultSetHandler<T> handler) {
        try (Connection con = DriverManager.getConnection(getUrl(route));
             PreparedStatement ps = con.prepareStatement(sql)) {
            for (int i = 0; params != null && i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            try (ResultSet rs = ps.executeQuery()) {
                return handler.handle(rs);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException("Query failed: " + sql, e);
        }
    }

    public static String genStringId(String table) {
        return String.valueOf(SEQ.incrementAndGet());
    }
}
