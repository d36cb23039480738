/*
 * Rows that match each other under the scheme's match rule: same values of the match conditions. Share bills that a share
 * rule splits off form groups of their own, marked as share groups.
 */
package kd.mpscmm.mscommon.writeoff.business.engine.core.src.bo;

import java.util.ArrayList;
import java.util.List;

public class WriteOffMatchGroup {
    private final String groupKey;
    private final boolean share;
    private final List<WriteOffObject> writeOffObjects = new ArrayList<>(16);

    public WriteOffMatchGroup(String groupKey, boolean share) {
        this.groupKey = groupKey;
        this.share = share;
    }

    public String getGroupKey() {
        return groupKey;
    }

    public boolean isShare() {
        return share;
    }

    public List<WriteOffObject> getWriteOffObjects() {
        return writeOffObjects;
    }

    @Override
    public String toString() {
        return (share ? "share " : "") + groupKey + writeOffObjects;
    }
}
