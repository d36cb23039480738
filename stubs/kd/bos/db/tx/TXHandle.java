// Stand-in of the host platform: transaction handle (thread-local, commits or rolls back on close).
package kd.bos.db.tx;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.exception.KDBizException;

public class TXHandle implements AutoCloseable {
    static final ThreadLocal<TXHandle> CURRENT = new ThreadLocal<>();
    final Map<String, Connection> conns = new LinkedHashMap<>();
    private final TXHandle outer;
    private boolean rollback;

    TXHandle(TXHandle outer) { this.outer = outer; }

    public void markRollback() {
        if (outer != null) outer.markRollback();
        else rollback = true;
    }

    @Override
    public void close() {
        if (outer != null) return;
        CURRENT.remove();
        String err = null;
        for (Connection c : conns.values()) {
            try {
                if (rollback) c.rollback();
                else c.commit();
            } catch (SQLException e) {
                err = e.getMessage();
            } finally {
                try { c.close(); } catch (SQLException ignored) { }
            }
        }
        if (err != null) throw new KDBizException(err);
    }
}
