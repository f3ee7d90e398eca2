package com.evverix.sfwa

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class SurveyJobsTest : AppTest() {

    @Test
    fun countyUserSkipsRegionChoiceAndSeesItsPoints() {
        val map = H.login("330106", "xihu2020").get()
        H.awaitPoints(map)
        assertEquals("野外助手 (西湖区)", map.supportActionBar!!.title)
        assertTrue(map.sl.ps.all { it.pointcode.startsWith("330106") })
    }
}
