// Stand-in of the write-off extension SDK:  scheme context of a manual write-off.
package kd.sdk.mpscmm.mscommon.writeoff.params;

public class SchemeContextConfig {
    private final Long schemeId;
    private final boolean single;

    public SchemeContextConfig(Long schemeId, boolean single) {
        this.schemeId = schemeId;
        this.single = single;
    }

    public Long getSchemeId() { return schemeId; }

    public boolean isSingle() { return single; }
}
