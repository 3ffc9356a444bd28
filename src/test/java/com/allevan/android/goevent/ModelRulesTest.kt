/*
 * Checks beacon-region validation after Gson parsing, and the mapping between base types and the
 * names used for them in data.
 */
package com.allevan.android.goevent

import com.allevan.android.goevent.goframework.beacons.model.GOBeaconRegion
import com.allevan.android.goevent.goframework.util.GOUtils
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ModelRulesTest {
    /**
     * Gson only sees the raw class, so the cast to GOBeaconRegion<Any> is unchecked.
     */
    private fun region(json: String): GOBeaconRegion<Any> =
        Gson().fromJson(json, GOBeaconRegion::class.java) as GOBeaconRegion<Any>

    @Test
    fun beaconRegionKeepsOnlyValidTriggers() {
        val ctx = RuntimeEnvironment.getApplication()
        val base = """"uuid":"f7826da6-4fa2-4e98-8024-bc5b71e0893e","major":1,"minor":2"""
        // Of the three triggers, only the first has both a type and a feature; validation keeps
        // that one and drops the other two.
        val r = region("""{$base,"is_active":true,"triggers":[{"type":"open","feature":"maps"},{"type":"open"},{"feature":"x"}]}""")
        assertTrue(r.tryToMakeValid(ctx))
        assertEquals(1, r.triggers.size)
        // The identifier ends with the uuid, major and minor joined by underscores.
        assertEquals("burtonevents/2020_f7826da6-4fa2-4e98-8024-bc5b71e0893e_1_2", r.identifier)
        assertFalse(region("""{$base,"is_active":false,"triggers":[{"type":"open","feature":"maps"}]}""").tryToMakeValid(ctx))
        // Without a minor, the region fails validation even though it is active.
        assertFalse(region("""{"uuid":"f7826da6-4fa2-4e98-8024-bc5b71e0893e","major":1,"is_active":true}""").tryToMakeValid(ctx))
        val noTriggers = region("""{$base,"is_active":true}""")
        assertFalse(noTriggers.tryToMakeValid(ctx))
        // After validation, a region that had no triggers holds an empty list, not null.
        assertTrue(noTriggers.triggers.isEmpty())
    }

    @Test
    fun typeNames() {
        // DATE is given the same singular and plural names as the venue type, while "venue" parses
        // back to VENUE. A null name parses to EVENT, and OPT_INS has no name at all.
        assertEquals("venue", GOUtils.getNameForType(GOUtils.BaseType.DATE))
        assertEquals("venues", GOUtils.getPluralNameForType(GOUtils.BaseType.DATE))
        assertEquals(GOUtils.BaseType.VENUE, GOUtils.getTypeForName("venue"))
        assertEquals(GOUtils.BaseType.AD, GOUtils.getTypeForName("allevanAd"))
        assertEquals(GOUtils.BaseType.EVENT, GOUtils.getTypeForName(null))
        assertNull(GOUtils.getNameForType(GOUtils.BaseType.OPT_INS))
    }
}
