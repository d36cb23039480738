/*
 * Checks DefaultStandardPluginFactory: "M" lists 17 write-off plugins, and the match list has 8. A
 * match proxy keeps the given plugin as its default under extension point SCMC_WRITEOFF_MATCH, and
 * the KDTX proxy has no default plugin.
 */
package kd.mpscmm.mscommon.writeoff.ext.defaultplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.extplugin.PluginProxy;
import kd.sdk.mpscmm.mscommon.writeoff.extpoint.writeoff.IMatchPlugin;
import kd.sdk.mpscmm.mscommon.writeoff.extpoint.writeoff.IWriteOffPlugin;

class DefaultStandardPluginFactoryTest {

    /**
     * assertNotSame on two calls shows each call builds new plugin instances, so separate runs do
     * not share objects.
     */
    @Test
    void listsBuildFreshPluginsPerRoleAndProxiesNameTheirExtensionPoint() {
        List<IWriteOffPlugin> plugins = DefaultStandardPluginFactory.getWriteOffPlugin("M");
        assertEquals(17, plugins.size());
        assertNotSame(plugins.get(0), DefaultStandardPluginFactory.getWriteOffPlugin("M").get(0));
        assertEquals(8, DefaultStandardPluginFactory.getMatchPlugin().size());
        IMatchPlugin matcher = DefaultStandardPluginFactory.getMatchPlugin().get(0);
        PluginProxy<IMatchPlugin> proxy = DefaultStandardPluginFactory.getMatchPluginProxy(matcher);
        assertSame(matcher, proxy.getDefaultPlugin());
        assertEquals("SCMC_WRITEOFF_MATCH", proxy.getExtPointName());
        assertNull(DefaultStandardPluginFactory.getKDTXWfPluginProxy().getDefaultPlugin());
    }
}
