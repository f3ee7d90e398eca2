/*
 * Plain JUnit tests, with no Android runtime, call the helpers directly and compare the results
 * with fixed values.
 */
package com.evverix.sfwa

import com.evverix.sfwa.bean.City
import com.evverix.sfwa.bean.Login
import com.evverix.sfwa.bean.SurveyPoint
import com.evverix.sfwa.common.keepDecimals
import com.evverix.sfwa.common.md5
import com.evverix.sfwa.model.Convert
import com.evverix.sfwa.model.Http
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules the jobs rest on, outside Android: coordinates, numbers, regions, users, requests. */
class RulesTest {

    @Test
    fun baiduCoordinatesConvertBackToGpsInChinaAndOnlyShiftAbroad() {
        val gps = Convert.LatLon(30.25, 120.15)
        val bd = Convert.wgs_bd(gps)
        // The point moves by more than 1e-3 in each axis, yet converting back lands within 1e-5 of
        // it.
        assertTrue(Math.abs(bd.lat - gps.lat) > 1e-3 && Math.abs(bd.lng - gps.lng) > 1e-3)
        val back = Convert.bd_wgs(bd)
        assertEquals(gps.lat, back.lat, 1e-5)
        assertEquals(gps.lng, back.lng, 1e-5)
        val abroad = Convert.LatLon(48.85, 2.35)
        // A point outside China is returned as the same instance, unchanged.
        assertSame(abroad, Convert.wgs_gcj(abroad))
    }

    @Test
    fun decimalsAreCutNotRoundedAndPadded() {
        // 30.1234567 becomes 30.123456, where rounding would give 30.123457. The default keeps two
        // decimals and pads 2.5 to 2.50.
        assertEquals("30.123456", 30.1234567.keepDecimals(6))
        assertEquals("2.50", 2.5.keepDecimals())
    }

    @Test
    fun regionsResolveThroughTheirParentsAndUnknownOnesAreNull() {
        assertEquals("浙江省", City.getCity("330000")!!.string)
        assertEquals("杭州市", City.getCity("330100")!!.string)
        assertEquals("西湖区", City.getCity("330106")!!.string)
        assertEquals("浦东新区", City.getCity("310115")!!.string)
        assertNull(City.getCity("339901"))
    }

    @Test
    fun usersAreToldApartByRegionAndType() {
        val u = Login().apply { region = "330106"; userid = "u"; type = 1 }
        // Type 1 in a county code is county and do. Changing to the city code 330100 ends county,
        // and type null clears every role checked here.
        assertTrue(u.isCounty && u.isDo && !u.isRoot)
        u.region = "330100"
        assertFalse(u.isCounty)
        u.type = 2
        assertTrue(u.isPub && !u.isDo)
        u.type = null
        assertFalse(u.isDo || u.isRoot || u.isField)
    }

    @Test
    fun surveyNumbersAndFieldLimits() {
        val sp = SurveyPoint().apply { in_number = "AB1234" }
        // Only the trailing digits are kept: AB1234 gives 1234 and AB-123 gives 123.
        assertEquals("1234", sp.makeDisplayNumber())
        sp.in_number = "AB-123"
        assertEquals("123", sp.makeDisplayNumber())
        assertTrue(SurveyPoint.testField(null, 10) && SurveyPoint.testField("10", 10))
        // With an Int limit, values above the limit, negatives and fractions fail, while null
        // passes.
        assertFalse(SurveyPoint.testField("11", 10) || SurveyPoint.testField("-1", 10) || SurveyPoint.testField("3.5", 10))
        assertTrue(SurveyPoint.testField("2.5", 3f))
        assertFalse(SurveyPoint.testField("NaN", 3f) || SurveyPoint.testField("x", 3f))
    }

    @Test
    fun tallyCountsOnlyCustomPointsAsExtrasFromItsFirstPointOn() {
        fun sp(flag: Int, by: String?) = SurveyPoint().apply { this.flag = flag; userid = by }
        // Points are chained from add(null). Of the two non-custom points only one has a userid,
        // which gives 1/2, and the flag-3 point adds + 1.
        val tally = sp(3, "u").add(sp(0, "u").add(sp(2, null).add(null)))
        assertEquals("\t(1/2) + 1", tally.string)
    }

    @Test
    fun passphraseIsSentAsMd5AndNullQueryValuesAreLeftOut() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", "abc".md5().toString())
        // A null value drops its key. The other pairs keep the order of the put calls.
        val url = Http.HttpUrlBuild("https://h.example/x").put("a", 1).put("b", null).put("c", "x").build()
        assertEquals("https://h.example/x?a=1&c=x", url.toString())
    }
}
