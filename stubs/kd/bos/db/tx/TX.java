// Stand-in of the host platform: transaction entry point.
package kd.bos.db.tx;

import java.sql.Connection;
import java.sql.SQLException;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.exception.KDBizException;

public class TX {
    // Joins the thread's current transaction if there is one.
    public static TXHandle required() {
        TXHandle cur = TXHandle.CURRENT.get();
        TXHandle h = new TXHandle(cur);
        if (cur == null) TXHandle.CURRENT.set(h);
        return h;
    }

    // Connection of the current transaction for a route (opened lazily), or null outside a transaction.
    public static Connection getConnection(String routeKey) {
        TXHandle h = TXHandle.CURRENT.get();
        if (h == null) return null;
        return h.conns.computeIfAbsent(routeKey, k -> {
            Connection c = DB.getConnection(new DBRoute(k));
            try {
                c.setAutoCommit(false);
            } catch (SQLException e) {
                throw new KDBizException(e.getMessage());
            }
            return c;
        });
    }
}
