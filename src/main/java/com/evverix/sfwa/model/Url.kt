/*
 * Collects the server endpoint strings as compile-time constants. Most are the Index base plus a
 * relative .do path, so changing Index moves all of them together. UploadUrl, UpdateUrl and
 * SoilqUrl are written as full addresses and do not follow Index.
 */
package com.evverix.sfwa.model

object Url {

    const val Index = "https://www.soil-service.example/sfwa_server/"
    const val LoginUrl = Index + "point/login.do"

    //实测点拖动调整
    const val PointAdjustUrl = Index + "point/adjust.do"

    //田间实测点拖动调整
    const val SurveyPointAdjustUrl = Index + "point/survey/adjust.do"

    //田间实测点创建
    const val FieldPointCreateUrl = Index + "point/field/create.do"

    //田间实测点删除
    const val FieldPointRemoveUrl = Index + "point/field/remove.do"

    //实测点删除
    const val PointRemoveUrl = Index + "point/remove.do"

    //测土图片删除
    const val ImageRemoveUrl = Index + "point/image/remove.do"

    //田间实测点删除
    const val SurveyPointRemoveUrl = Index + "point/survey/remove.do"

    //实测点列表
    const val PointListUrl = Index + "point/list.do"

    //测土点创建
    const val CustomPointCreateUrl = Index + "point/custom/create.do"

    //测土点删除
    const val CustomPointRemoveUrl = Index + "point/custom/remove.do"

    //土种分布查询
    const val SearchTzUrl = Index + "point/trzl/tz/search.do"

    //图片上传
    const val UploadUrl = "https://www.soil-service.example/upload/upload.php"

    //更新地址
    const val UpdateUrl = "https://www.soil-service.example/apk/sfwa/version.json"

    const val SoilqUrl = "https://www.soil-service.example/soilq/"
}
