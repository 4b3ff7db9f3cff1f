// Stand-in for the platform's kd.bos.db.ResultSetHandler: reads the rows of a DB.query.
package kd.bos.db;

import java.sql.ResultSet;

@FunctionalInterface
public interface ResultSetHandler<T> {
    T handle(ResultSet rs) throws Exception;
}
