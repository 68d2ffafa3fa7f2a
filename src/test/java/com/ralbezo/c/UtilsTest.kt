/*
 * Checks that SharedPreferencesUtil round-trips strings, ints, booleans, floats and longs, and
 * reads other objects back as their text. It also checks that the file chosen by the second
 * argument stays separate from the default file, and that a default of another type fails. Finally
 * it checks that FloatUtils.floatToDouble keeps a float's short decimal.
 */
package com.ralbezo.c

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UtilsTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun typedValuesRoundTripAndRemoveInEachFile() {
        val util = SharedPreferencesUtil(context)
        util.put("s", "text"); util.put("i", 3); util.put("b", true); util.put("f", 1.5f); util.put("l", 7L)
        util.put("o", StringBuilder("other"))
        assertEquals("text", util.get("s", ""))
        assertEquals(3, util.get("i", 0))
        assertEquals(true, util.get("b", false))
        assertEquals(1.5f, util.get("f", 0f))
        assertEquals(7L, util.get("l", 0L))
        assertEquals("other", util.get("o", null))
        util.remove("s")
        assertEquals("gone", util.get("s", "gone"))

        // A second argument of 1 selects the CodePush file, so the 3 stored under i in the default
        // file stays.
        SharedPreferencesUtil(context, 1).put("i", 9)
        assertEquals(9, context.getSharedPreferences("CodePush", 0).getInt("i", 0))
        assertEquals(3, util.get("i", 0))
        SharedPreferencesUtil(context, 1).remove("i")
        assertFalse(context.getSharedPreferences("CodePush", 0).contains("i"))
    }

    @Test(expected = ClassCastException::class)
    fun defaultOfAnotherTypePicksTheWrongGetter() {
        val util = SharedPreferencesUtil(context)
        util.put("n", 5)
        // The string default asks for a string while an int is stored, which SharedPreferences
        // rejects with ClassCastException.
        util.get("n", "")
    }

    @Test
    fun floatToDoubleKeepsTheShortDecimal() {
        assertEquals(0.1, FloatUtils.floatToDouble(0.1f), 0.0)
        // 0.1f widened directly gives 0.10000000149011612, not 0.1.
        assertNotEquals(0.1, 0.1f.toDouble(), 0.0)
    }
}
