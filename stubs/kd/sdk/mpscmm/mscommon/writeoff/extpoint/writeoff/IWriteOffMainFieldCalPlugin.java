// Stand-in of the write-off extension SDK:  main-field calculation extension point.
package kd.sdk.mpscmm.mscommon.writeoff.extpoint.writeoff;

import java.util.List;

public interface IWriteOffMainFieldCalPlugin {
    List<String> calNeedFields();
    String mainFieldEntry();
}
