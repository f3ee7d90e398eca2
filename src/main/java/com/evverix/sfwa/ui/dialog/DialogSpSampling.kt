package com.evverix.sfwa.ui.dialog

import android.content.DialogInterface
import android.content.Intent
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.parser.Feature
import com.evverix.sfwa.R
import com.evverix.sfwa.bean.City
import com.evverix.sfwa.bean.SpImg
import com.evverix.sfwa.bean.SurveyPoint
import com.evverix.sfwa.bean.Tz
import com.evverix.sfwa.common.AppUtil
import com.evverix.sfwa.common.Image
import com.evverix.sfwa.common.IntentUtil
import com.evverix.sfwa.common.Res
import com.evverix.sfwa.common.httpCallback
import com.evverix.sfwa.model.Requests
import com.evverix.sfwa.ui.IMapView
import com.evverix.sfwa.ui.view.DialogView
import com.squareup.picasso.Picasso
import java.io.File

/**
 * Sampling form for a planned survey point (flag 0) or a custom point (flag 1 or 3, id 0 while
 * new). Only its own buttons close it.
 */
class DialogSpSampling private constructor(val iview: IMapView, val sp: SurveyPoint) :
    DialogView(iview.activity), View.OnClickListener {

    companion object {
        /** The form now open; ActMap.onActivityResult hands picked photos to it. */
        lateinit var self: DialogSpSampling
            private set

        fun sampling(iview: IMapView, sp: SurveyPoint?) {
            sp ?: return
            self = DialogSpSampling(iview, sp)
            self.show()
        }

        fun custom(iview: IMapView, sp: SurveyPoint?) {
            sp ?: return
            if (sp.id == 0) {
                sp.flag = if (iview.st.login.isField) 3 else 1
                sp.region = iview.st.login.currentRegion
            }
            sampling(iview, sp)
        }
    }

    /** Compressed new photos, uploaded with 确定. */
    private val files = ArrayList<File>()
    /** Camera output of the pending request 1. */
    private var photo: File? = null

    private val region: String = iview.st.login.let { if (it.currentRegion.isNullOrEmpty()) it.region else it.currentRegion } ?: ""
    private val tree: JSONObject? = when {
        region.startsWith("33") -> JSON.parseObject(Res.ZJ_TRTL, Feature.OrderedField)
        region.startsWith("31") -> JSON.parseObject(Res.SH_TRTL, Feature.OrderedField)
        else -> null
    }
    private val spinners by lazy {
        listOf(R.id.sampling_trtl, R.id.sampling_tryl, R.id.sampling_trts, R.id.sampling_trtz).map { f<Spinner>(it) }
    }
    /** The JSON node each soil spinner lists: an object's keys, or the species array. */
    private val nodes = arrayOfNulls<Any>(4)

    override fun init(): AlertDialog.Builder = AlertDialog.Builder(mContext)
        .setIcon(iview.sl.getPointResId(sp.pointclass))
        .setTitle((if (iview.st.login.isField) "野外调查点" else "固定田畈点") + if (sp.flag == 0) "(取样)" else "(自定义)")
        .setView(R.layout.dialog_sp_sampling)

    override fun show() {
        super.show()
        setSize(0.9f, -1f)
        (f(R.id.sampling_innumber) as TextView).text = sp.in_number.takeUnless { it.isNullOrEmpty() } ?: "新增点位"
        (f(R.id.sampling_town) as TextView).text = sp.town
        (f(R.id.sampling_village) as TextView).text = sp.village
        (f(R.id.sampling_person) as TextView).text = sp.sampling_person
        (f(R.id.sampling_farmland) as TextView).text = sp.farmland
        (f(R.id.sampling_dkwz) as TextView).text = sp.dkwz
        (f(R.id.sampling_hbgd) as TextView).text = sp.hbgd
        (f(R.id.sampling_explain) as TextView).text = sp.explain
        for (id in arrayOf(R.id.sampling_search, R.id.sampling_camera, R.id.sampling_album,
                R.id.button_left, R.id.button_center, R.id.button_right)) f<View>(id).setOnClickListener(this)
        (f(R.id.button_center) as TextView).setTextColor(Res.colorRed)
        (f(R.id.button_right) as TextView).setTextColor(Res.colorGreen)
        val removable = (sp.userid != null && sp.flag == 0) || (sp.id != 0 && (sp.flag == 1 || sp.flag == 3))
        f<View>(R.id.button_center).visibility = if (removable) View.VISIBLE else View.GONE

        fill(0, tree)
        for (level in 0..2) spinners[level].onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) = fillBelow(level)
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        sp.sis?.forEach { si -> addThumb().let { iv ->
            Picasso.get().load(si.https).into(iv)
            iv.setOnClickListener { removeImage(si, iv) }
        } }
    }

    /** Lists node at the given level, selects the point's stored value when listed, and cascades. */
    private fun fill(level: Int, node: Any?) {
        nodes[level] = node
        val items = when (node) {
            is JSONObject -> node.keys.toList()
            is JSONArray -> node.map { it.toString() }
            else -> emptyList()
        }
        spinners[level].adapter = ArrayAdapter(mContext, android.R.layout.simple_spinner_item, items)
            .apply { setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item) }
        val stored = arrayOf(sp.trtl, sp.tryl, sp.trts, sp.trtz)[level]
        spinners[level].setSelection(maxOf(items.indexOf(stored), 0))
        if (level < 3) fillBelow(level)
    }

    private fun fillBelow(level: Int) {
        val key = spinners[level].selectedItem
        fill(level + 1, if (key == null) null else (nodes[level] as? JSONObject)?.get(key))
    }

    private fun selected(level: Int) = spinners[level].selectedItem as String?

    private fun addThumb(): ImageView = ImageView(mContext).apply {
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Image.dip2px(resources, 160f))
            .apply { bottomMargin = Image.dip2px(resources, 4f) }
        scaleType = ImageView.ScaleType.CENTER_CROP
        (f(R.id.sampling_images) as LinearLayout).addView(this)
    }

    private fun removeImage(si: SpImg, iv: ImageView) {
        DialogAlert2.show(mContext, "是否删除图片", "取消", "确定", DialogInterface.OnClickListener { _, which ->
            if (which == DialogAlert2.CLICK_RIGHT) iview.sl.removeImage(si, Runnable {
                sp.sis = sp.sis?.filter { it !== si }?.toTypedArray()
                (f(R.id.sampling_images) as LinearLayout).removeView(iv)
            })
        })
    }

    /** Request 1: the camera has written [photo]. */
    fun addImage() {
        photo?.let { add(it) }
        photo = null
    }

    /** Request 2: a picture picked from the gallery. */
    fun addImage(data: Intent?) {
        add(try { IntentUtil.getFilePath(mContext, data) } catch (e: Exception) { iview.toast("图片读取失败"); null })
    }

    private fun add(file: File?) {
        val c: File = Image.compressImage(file ?: return) ?: return
        files.add(c)
        Picasso.get().load(c).into(addThumb())
    }

    private fun searchTz() {
        val sf = City.getCity(region.take(2) + "0000")?.string ?: ""
        Requests.searchTz(sf, selected(3) ?: "") { status, err, list ->
            httpCallback(iview::toast, status, err, list) {
                if (isEmpty()) iview.toast("没有查询到土种信息") else showTz(this)
            }
        }
    }

    private fun showTz(list: List<Tz>) {
        val text = list.joinToString("\n\n") {
            "土种：${it.tz}\n主要分布：${it.zyfb}\n地形：${it.dxds}\n海拔：${it.hb}\n成土母质：${it.ctmz}\n" +
                "剖面构型：${it.pmgx}\n土体厚度：${it.tthd}\n质地：${it.zd}\n生产性能：${it.scxn}"
        }
        AlertDialog.Builder(mContext).setTitle("土种信息").setMessage(text).setPositiveButton("确定", null).show()
    }

    private fun text(id: Int) = (f(id) as TextView).text.toString().trim()

    override fun onClick(v: View) {
        when (v.id) {
            R.id.sampling_search -> return searchTz()
            R.id.sampling_camera -> {
                val file = Image.newFile().also { photo = it }
                val uri = FileProvider.getUriForFile(mContext, AppUtil.FILE_PROVIDER, file)
                mContext.startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), 1)
                return
            }
            R.id.sampling_album -> {
                mContext.startActivityForResult(Intent(Intent.ACTION_PICK)
                    .setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"), 2)
                return
            }
            R.id.button_left -> iview.sl.onCancelSampling(sp)
            R.id.button_center -> if (sp.flag == 0) iview.sl.onRemoveSurveyPointClick(sp) else iview.sl.onRemoveCustomPoint(sp)
            R.id.button_right -> {
                val person = text(R.id.sampling_person)
                // An empty sampling person keeps the form open.
                if (person.isEmpty()) {
                    iview.toast("请输入")
                    return
                }
                sp.sampling_person = person
                sp.farmland = text(R.id.sampling_farmland)
                sp.dkwz = text(R.id.sampling_dkwz)
                sp.hbgd = text(R.id.sampling_hbgd)
                sp.explain = text(R.id.sampling_explain)
                sp.trtl = selected(0) ?: sp.trtl
                sp.tryl = selected(1) ?: sp.tryl
                sp.trts = selected(2) ?: sp.trts
                sp.trtz = selected(3) ?: sp.trtz
                sp.userid = iview.st.login.userid
                sp.sampling_date = System.currentTimeMillis()
                if (sp.id == 0) iview.sl.onCreateCustomPoint(sp, files.toTypedArray())
                else iview.sl.onConfirmSampling(sp, files.toTypedArray())
            }
            else -> return
        }
        cancel()
    }
}
