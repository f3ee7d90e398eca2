/*
 * Main map screen that implements IMapView. It routes location and orientation updates into
 * SfwaLogic, and sends menu items, button clicks and activity results to dialogs, SfwaMap or
 * SfwaLogic. SfwaLogic is built with this activity, st and sm. Both sm and sl are lazy and are
 * first touched in onCreate after setContentView, so the map view lookup finds the inflated
 * layout. onDestroy stops the map, location and orientation services that onCreate started, and it
 * drops the SfwaType held in st.
 */
package com.evverix.sfwa.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v7.app.ActionBar
import android.support.v7.app.AppCompatActivity
import android.view.Menu
import android.view.MenuItem
import android.view.View

import com.getbase.floatingactionbutton.FloatingActionsMenu
import com.evverix.sfwa.R
import com.evverix.sfwa.common.App
import com.evverix.sfwa.common.IntentUtil
import com.evverix.sfwa.common.Res
import com.evverix.sfwa.common.toast
import com.evverix.sfwa.kml.KmlFactory
import com.evverix.sfwa.model.Location
import com.evverix.sfwa.model.Orientation
import com.evverix.sfwa.ui.IMapView
import com.evverix.sfwa.ui.component.SfwaLogic
import com.evverix.sfwa.ui.component.SfwaMap
import com.evverix.sfwa.ui.component.SfwaType
import com.evverix.sfwa.ui.dialog.DialogDisplay
import com.evverix.sfwa.ui.dialog.DialogLogin
import com.evverix.sfwa.ui.dialog.DialogNav
import com.evverix.sfwa.ui.dialog.DialogPointList
import com.evverix.sfwa.ui.dialog.DialogSpList
import com.evverix.sfwa.ui.dialog.DialogSpSampling
import com.evverix.sfwa.ui.dialog.DialogSpSearch
import com.evverix.sfwa.ui.dialog.DialogTask
import com.evverix.sfwa.ui.view.ProgressBar

class ActMap : AppCompatActivity(), IMapView, View.OnClickListener {

    override val application: Context
        get() = applicationContext
    override val activity: AppCompatActivity
        get() = this

    override val handler = Handler()
    override val st = SfwaType.get()
    /**
     * The lazy delegate puts off findViewById until after setContentView; touching sm any earlier
     * would find no map view and fail the !! check.
     */
    override val sm: SfwaMap by lazy { SfwaMap(findViewById(R.id.main_bd_map)!!) }
    /**
     * Building sl also forces sm, because sm is passed to the SfwaLogic constructor.
     */
    override val sl: SfwaLogic by lazy { SfwaLogic(this, st, sm) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_map)
        App.requestPermissions(this)
        // The bound reference sl::onLocationListener evaluates sl, so the lazy SfwaLogic and
        // SfwaMap are created at this point.
        Location.init(this).setLocationListener(sl::onLocationListener)
        Orientation.start(this).setOnOrientationListener(sl::onOrientationListener)
        sm.init(this, savedInstanceState)
            .moveMap(App.BD_INIT_POINT)
        supportActionBar?.apply {
            setDisplayOptions(ActionBar.DISPLAY_USE_LOGO or ActionBar.DISPLAY_SHOW_HOME or ActionBar.DISPLAY_SHOW_TITLE)
            setIcon(R.mipmap.ic_launcher)
        }
        if (st.isNotLogin()) {
            // 非登录用户，自动弹出登录框
            DialogLogin.work(this)
        }
    }

    override fun toast(msg: String) {
        // Toasts must be shown on the main thread. The KML branch of onActivityResult calls toast
        // from an App.pool task, so calls made off the main thread are posted with runOnUiThread.
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            (this as Context).toast(msg)
        } else {
            runOnUiThread { (this as Context).toast(msg) }
        }
    }

    override fun showProgress() {
        ProgressBar.show(this)
    }

    override fun cancelProgress() {
        ProgressBar.cancel()

    }

    override fun onDestroy() {
        super.onDestroy()
        sm.destroy()
        SfwaType.del()
        Location.destroy()
        Orientation.stop()
        ProgressBar.clear()
        Runtime.getRuntime().gc()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // requestCode 0：打开 kml 文件；1、2：采样点图片
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                // Parsing and redrawing run on an App.pool thread, and any exception there is
                // caught and reported through toast.
                Res.REQ_KML -> App.pool.execute {
                    try {
                        /*
                         * 解析 kml 文件并重绘地图
                         */
                        sl.kml = KmlFactory.getKmlInfoByFile(IntentUtil.getFilePath(this, data))
                        sl.reDraw()
                    } catch (e: Exception) {
                        toast("kml 文件解析出错\n内部错误:" + e.message)
                    }

                }
                // Request codes 1 and 2 both add a sampling image; only code 2 passes the returned
                // Intent along.
                1 -> DialogSpSampling.self.addImage()
                2 -> DialogSpSampling.self.addImage(data)
            }
        }
    }

    /**
     * After a first back press, backtag stays true for 1000 ms. For example, a press at 0 s shows
     * the toast and a second press at 0.6 s exits, but a second press at 1.5 s only shows the
     * toast again.
     */
    private var backtag = false
    override fun onBackPressed() {
        if (backtag) {
            super.onBackPressed()
        } else {
            backtag = true
            toast("再次点击退出app")
            handler.postDelayed({ backtag = false }, 1000)
        }
    }

    override fun onMenuOpened(featureId: Int, menu: Menu): Boolean {
        // Opening the options menu collapses the floating action menu, so the two menus are never
        // open together.
        findViewById<FloatingActionsMenu>(R.id.main_menu)?.collapse()
        return false
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.action, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_nav -> DialogNav.work(this)
            R.id.menu_change_map -> sm.switchType()
            R.id.menu_openkml -> startActivityForResult(IntentUtil.selectFile("text/*"), Res.REQ_KML)
            R.id.menu_search_point -> DialogSpSearch(this).show()
            R.id.menu_about -> startActivity(Intent(this, ActAbt::class.java))
            R.id.menu_privacy_olicy -> startActivity(ActWeb.newIntent(this, "file:///android_asset/PrivacyPolicy.html"))
            R.id.menu_soilq -> {
                toast("请点击地图确定要查询土壤的位置")
                // Nothing is queried here; only st.clickmode changes, in line with the toast
                // asking the user to tap the map.
                st.clickmode = SfwaType.ClickMode.SoilqSearch
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Each branch matches both a view id and a mipmap resource id, so either kind of id
            // passed in as v.id reaches the same action.
            R.mipmap.map_location,
            R.id.map_location -> {
                val latLng = Location.getBDLatLng()
                // A null fix fails, and so does any coordinate below 1, such as a 0,0 result; a
                // failure asks for permissions again.
                if (latLng == null || latLng.latitude < 1 || latLng.longitude < 1) {
                    toast("定位失败")
                    App.requestPermissions(this)
                } else {
                    sm.onPointItemClick(latLng, 18)
                }
            }

            R.mipmap.map_eye_watch,
            R.id.map_type -> DialogDisplay(this).show(true)

            R.id.map_more,
            R.mipmap.map_pppoint -> {
                // Point task mode lists sl.ps, and every other mode lists sl.sps.
                if (st.taskmode == SfwaType.TaskMode.Point) {
                    DialogPointList.work(this, sl.ps)
                } else {
                    DialogSpList.work(this, sl.sps)
                }
            }

            R.id.map_refresh -> sl.onRefresh()

            R.id.map_task,
            R.mipmap.map_task -> DialogTask(this).show(true)
        }
    }
}
