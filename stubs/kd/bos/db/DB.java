// Stand-in of the host platform: JDBC access to one in-memory H2 database per route.
package kd.bos.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.db.tx.TX;
import kd.bos.exception.KDBizException;

public class DB {
    private static final AtomicLong IDS = new AtomicLong(1_000_000_000_000L);

    public static long genGlobalLongId() { return IDS.incrementAndGet(); }

    public static Connection getConnection(DBRoute route) {
        try {
            return DriverManager.getConnection("jdbc:h2:mem:" + route.getRouteKey() + ";DB_CLOSE_DELAY=-1", "sa", "");
        } catch (SQLException e) {
            throw fail(e);
        }
    }

    public static int[] executeBatch(DBRoute route, String sql, List<Object[]> params) {
        Connection tx = TX.getConnection(route.getRouteKey());
        Connection c = tx != null ? tx : getConnection(route);
        try (PreparedStatement ps = c.prepareStatement(sql)) {
            for (Object[] p : params) {
                for (int i = 0; i < p.length; i++) ps.setObject(i + 1, p[i]);
                ps.addBatch();
            }
            return ps.executeBatch();
        } catch (SQLException e) {
            throw fail(e);
        } finally {
            if (tx == null) try { c.close(); } catch (SQLException ignored) { }
        }
    }

    private static KDBizException fail(SQLException e) {
        KDBizException ex = new KDBizException(e.getMessage());
        ex.initCause(e);
        return ex;
    }
}
