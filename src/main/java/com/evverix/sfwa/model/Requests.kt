/*
 * Wraps the survey server's HTTP endpoints as callback calls: each method builds a form body or
 * query URL, sends it through Http, and reports the outcome to the caller as a status code, an
 * optional error text and an optional result. Most replies are parsed with fastjson into a Result
 * envelope, and its status flag decides between SUCCESS and OTHER. updateApp differs: it parses
 * AppInfo directly from the body. adjustSurveyPoint and createCustomPoint chain two requests when
 * files are given, uploading the files first and then sending the upload reply along with the
 * point form. Every outcome reaches the caller through an Http.Main or Http.Background send.
 */
package com.evverix.sfwa.model

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.evverix.sfwa.bean.AppInfo
import com.evverix.sfwa.bean.Login
import com.evverix.sfwa.bean.Points
import com.evverix.sfwa.bean.RegionData
import com.evverix.sfwa.bean.Result
import com.evverix.sfwa.bean.SurveyPoint
import com.evverix.sfwa.bean.Tz
import com.evverix.sfwa.common.md5
import java.io.File
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

object Requests {
    /**
     * Status codes passed as the first callback argument. SUCCESS comes with a result. FAILURE
     * means the request itself failed with an IOException. DATA_ERROR means the reply could not be
     * read or converted. OTHER means the server refused, and its message is passed as the error
     * text. Only OTHER ever carries a non-null error text, and only SUCCESS carries a result.
     */
    const val SUCCESS = -1
    const val FAILURE = -2
    const val DATA_ERROR = -3
    const val OTHER = -4

    /**
     * Fetches the version descriptor by GET and parses the whole body as AppInfo. There is no
     * Result envelope here, so any body that parses into a non-null AppInfo counts as SUCCESS.
     */
    fun updateApp(runnable: (status: Int, err: String?, bean: AppInfo?) -> Unit) {
        Http.get("https://www.survey-host.example/apk/sfwa/version.json", object : Callback {
            // onFailure covers only transport errors. A reply with an HTTP error status still
            // arrives in onResponse and is judged only by whether its body parses.
            override fun onFailure(call: Call, e: IOException) {
                Http.Main(runnable, FAILURE, null, null).send()
            }

            override fun onResponse(call: Call, response: Response) {
                val b = try {
                    // A parse exception and a null result (thrown by !!) both land in the catch
                    // and are reported as DATA_ERROR.
                    JSON.parseObject<AppInfo>(response.body?.bytes(), AppInfo::class.java)!!
                } catch (e: Exception) {
                    Http.Main(runnable, DATA_ERROR, null, null).send()
                    // Returning here keeps the SUCCESS send below from also running; b is only
                    // assigned when parsing succeeded.
                    return
                }
                Http.Main(runnable, SUCCESS, null, b).send()
            }
        })
    }

    /**
     * Posts the region and the MD5 of the password rather than the plain text, with a fixed flag
     * of 0. A null password stays null instead of being hashed.
     */
    fun login(
        region: String?,
        passwd: String?,
        runnable: (status: Int, err: String?, bean: Login?) -> Unit,
    ) {
        val param = Http.FormBodyBuild()
            .put("region", region)
            .put("password", passwd?.md5())
            .put("flag", 0)
            .build()
        Http.post(
            "https://www.survey-host.example/sfwa_server/point/login.do",
            param,
            object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    Http.Main(runnable, FAILURE, null, null).send()
                }

                override fun onResponse(call: Call, response: Response) {
                    val res = try {
                        JSON.parseObject<Result>(response.body?.bytes(), Result::class.java)!!
                    } catch (e: Exception) {
                        Http.Main(runnable, DATA_ERROR, null, null).send()
                        return
                    }
                    // The envelope's status flag separates server success from refusal. On
                    // refusal, res.message becomes err and the status is OTHER.
                    if (res.status) {
                        try {
                            // getObject converts the envelope data to Login. A null result or a
                            // conversion error turns a server success into DATA_ERROR.
                            val login = res.getObject(Login::class.java)!!
                            Http.Main(runnable, SUCCESS, null, login).send()
                        } catch (e: Exception) {
                            Http.Main(runnable, DATA_ERROR, null, null).send()
                        }
                    } else {
                        Http.Main(runnable, OTHER, res.message, null).send()
                    }
                }
            }
        )
    }

    /**
     * Transport failure is sent with Http.Main, but every parsed outcome below is sent with
     * Http.Background. The callback is therefore reached through two different senders, depending
     * on the outcome.
     */
    fun getPointsLists(
        region: String,
        year: Int?,
        userid: String,
        runnable: (status: Int, err: String?, bean: RegionData?) -> Unit,
    ) {
        val param = Http.FormBodyBuild()
            .put("region", region)
            .put("year", year)
            .put("userid", userid)
            .build()
        Http.post(
            "https://www.survey-host.example/sfwa_server/point/list.do",
            param,
            object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    Http.Main(runnable, FAILURE, null, null).send()
                }

                override fun onResponse(call: Call, response: Response) {
                    val res = try {
                        JSON.parseObject<Result>(response.body?.bytes(), Result::class.java)!!
                    } catch (e: Exception) {
                        Http.Background(runnable, DATA_ERROR, null, null).send()
                        return
                    }
                    if (res.status) {
                        try {
                            // data must be a JSONObject. A null or differently shaped value fails
                            // the cast, and a null from RegionData.instance fails !!. Both end as
                            // DATA_ERROR.
                            val bean = RegionData.instance(res.data as JSONObject)!!
                            Http.Background(runnable, SUCCESS, null, bean).send()
                        } catch (e: Exception) {
                            Http.Background(runnable, DATA_ERROR, null, null).send()
                        }
                    } else {
                        Http.Background(runnable, OTHER, res.message, null).send()
                    }
                }
            }
        )
    }

    /**
     * Posts only the id. On success the whole Result envelope is handed back rather than a parsed
     * bean, so callers read any data or message from it themselves.
     */
    fun removePoint(id: Int, runnable: (status: Int, err: String?, res: Result?) -> Unit) {
        val param = Http.FormBodyBuild()
            .put("id", id)
            .build()
        Http.post(
            "https://www.survey-host.example/sfwa_server/point/remove.do",
            param,
            object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    Http.Main(runnable, FAILURE, null, null).send()
                }

                override fun onResponse(call: Call, response: Response) {
                    val res = try {
                        JSON.parseObject<Result>(response.body?.bytes(), Result::class.java)!!
                    } catch (e: Exception) {
                        Http.Main(runnable, DATA_ERROR, null, null).send()
                        return
                    }
                    if (res.status) {
                        try {
                            // This try guards only the send itself. An exception thrown from this
                            // send is caught and followed by a DATA_ERROR send.
                            Http.Main(runnable, SUCCESS, null, res).send()
                        } catch (e: Exception) {
                            Http.Main(runnable, DATA_ERROR, null, null).send()
                        }
                    } else {
                        Http.Main(runnable, OTHER, res.message, null).send()
                    }
                }
            }
        )
    }

    /**
     * Sends the adjusted longitude, latitude, explanation and user id of p as query parameters on
     * a GET, not as a form body. Reply handling matches removePoint.
     */
    fun adjustPoint(p: Points, runnable: (status: Int, err: String?, res: Result?) -> Unit) {
        val url = Http.HttpUrlBuild("https://www.survey-host.example/sfwa_server/point/adjust.do")
            .put("id", p.id)
            .put("lon", p.adjust_lon)
            .put("lat", p.adjust_lat)
            .put("explain", p.adjust_explain)
            .put("userid", p.userid)
            .build()
        Http.get(
            url,
            object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    Http.Main(runnable, FAILURE, null, null).send()
                }

                override fun onResponse(call: Call, response: Response) {
                    val res = try {
                        JSON.parseObject<Result>(response.body?.bytes(), Result::class.java)!!
                    } catch (e: Exception) {
                        Http.Main(runnable, DATA_ERROR, null, null).send()
                        return
                    }
                    if (res.status) {
                        try {
                            Http.Main(runnable, SUCCESS, null, res).send()
                        } catch (e: Exception) {
                            Http.Main(runnable, DATA_ERROR, null, null).send()
                        }
                    } else {
                        Http.Main(runnable, OTHER, res.message, null).send()
                    }
                }
            }
        )
    }

    /**
     * Same request shape and reply handling as removePoint, aimed at the survey-point removal
     * endpoint.
     */
    fun removeSurveyPoint(id: Int, runnable: (status: Int, err: String?, res: Result?) -> Unit) {
        val param = Http.FormBodyBuild()
            .put("id", id)
            .build()
        Http.post(
            "https://www.survey-host.example/sfwa_server/point/survey/remove.do",
            param,
            object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    Http.Main(runnable, FAILURE, null, null).send()
                }

                override fun onResponse(call: Call, response: Response) {
                    val res = try {
                        JSON.parseObject<Result>(response.body?.bytes(), Result::class.java)!!
                    } catch (e: Exception) {
                        Http.Main(runnable, DATA_ERROR, null, null).send()
                        return
                    }
                    if (res.status) {
                        try {
                            Http.Main(runnable, SUCCESS, null, res).send()
                        } catch (e: Exception) {
                            Http.Main(runnable, DATA_ERROR, null, null).send()
                        }
                    } else {
                        Http.Main(runnable, OTHER, res.message, null).send()
                    }
                }
            }
        )
    }

    /**
     * Submits a survey point's form, optionally preceded by an upload of fs. Both branches end in
     * the same callback, cb, so the reply is judged the same way either way.
     */
    fun adjustSurveyPoint(
        sp: SurveyPoint, fs: Array<File>,
        runnable: (status: Int, err: String?, res: Result?) -> Unit,
    ) {
        // Built before the branch because it is used either directly by the plain post or from
        // inside the upload callback, once the upload reply is in.
        val cb = object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Http.Main(runnable, FAILURE, null, null).send()
            }

            override fun onResponse(call: Call, response: Response) {
                val res = try {
                    JSON.parseObject<Result>(response.body?.bytes(), Result::class.java)!!
                } catch (e: Exception) {
                    Http.Main(runnable, DATA_ERROR, null, null).send()
                    return
                }
                if (res.status) {
                    try {
                        Http.Main(runnable, SUCCESS, null, res).send()
                    } catch (e: Exception) {
                        Http.Main(runnable, DATA_ERROR, null, null).send()
                    }
                } else {
                    Http.Main(runnable, OTHER, res.message, null).send()
                }
            }
        }
        // An empty array skips the upload entirely. Any non-empty array, even a single file, goes
        // through upload.php first.
        if (fs.isNotEmpty()) {
            // upload the images first, then submit the point with the upload result
            Http.files("https://www.survey-host.example/upload/upload.php", fs, object : Callback {
                // If the upload fails at the transport level, the point form is never posted, and
                // the caller sees FAILURE just as for a failed submit.
                override fun onFailure(call: Call, e: IOException) {
                    Http.Main(runnable, FAILURE, null, null).send()
                }

                override fun onResponse(call: Call, response: Response) {
                    val imgres = try {
                        // The upload reply is kept as a raw string and sent as "imgres" (the form
                        // encodes it). A missing body throws at !! and is reported as DATA_ERROR,
                        // so the point is never submitted.
                        response.body!!.string()
                    } catch (e: Exception) {
                        Http.Main(runnable, DATA_ERROR, null, null).send()
                        return
                    }
                    // Runs inside the upload callback, so the point is submitted only after the
                    // upload reply has been read in full. Whatever text the upload returned is
                    // forwarded.
                    Http.post(
                        "https://www.survey-host.example/sfwa_server/point/survey/adjust.do",
                        sp.buildForm().put("imgres", imgres).build(),
                        cb
                    )
                }
            })
        } else {
            // With no files, the form is posted without any imgres field, not with an empty one.
            Http.post(
                "https://www.survey-host.example/sfwa_server/point/survey/adjust.do",
                sp.buildForm().build(),
                cb
            )
        }
    }

    // 删除自定义点
    fun removeCustomPoint(
        id: Int,
        isField: Boolean,
        runnable: (status: Int, err: String?, res: Result?) -> Unit,
    ) {
        // isField only picks the endpoint, field or custom. The body and the reply handling are
        // the same for both.
        val param = Http.FormBodyBuild()
            .put("id", id)
            .build()
        Http.post(
            if (isField) {
                "https://www.survey-host.example/sfwa_server/point/field/remove.do"
            } else {
                "https://www.survey-host.example/sfwa_server/point/custom/remove.do"
            },
            param,
            object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    Http.Main(runnable, FAILURE, null, null).send()
                }

                override fun onResponse(call: Call, response: Response) {
                    val res = try {
                        JSON.parseObject<Result>(response.body?.bytes(), Result::class.java)!!
                    } catch (e: Exception) {
                        Http.Main(runnable, DATA_ERROR, null, null).send()
                        return
                    }
                    if (res.status) {
                        try {
                            Http.Main(runnable, SUCCESS, null, res).send()
                        } catch (e: Exception) {
                            Http.Main(runnable, DATA_ERROR, null, null).send()
                        }
                    } else {
                        Http.Main(runnable, OTHER, res.message, null).send()
                    }
                }
            }
        )
    }

    /**
     * Same upload-then-post flow as adjustSurveyPoint. Here isField selects the create endpoint,
     * and success yields the new point's id instead of the envelope.
     */
    fun createCustomPoint(
        sp: SurveyPoint, fs: Array<File>, isField: Boolean,
        runnable: (status: Int, err: String?, id: Int?) -> Unit,
    ) {
        val cb = object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Http.Main(runnable, FAILURE, null, null).send()
            }

            override fun onResponse(call: Call, response: Response) {
                val res = try {
                    JSON.parseObject<Result>(response.body?.bytes(), Result::class.java)!!
                } catch (e: Exception) {
                    Http.Main(runnable, DATA_ERROR, null, null).send()
                    return
                }
                if (res.status) {
                    try {
                        // The id is read by casting data to Int. A missing or non-Int data value
                        // throws, and a server success becomes DATA_ERROR.
                        Http.Main(runnable, SUCCESS, null, (res.data as Int)).send()
                    } catch (e: Exception) {
                        Http.Main(runnable, DATA_ERROR, null, null).send()
                    }
                } else {
                    Http.Main(runnable, OTHER, res.message, null).send()
                }
            }
        }
        // Resolved once, so the direct post and the post after the upload both target the same
        // endpoint.
        val url = if (isField) {
            "https://www.survey-host.example/sfwa_server/point/field/create.do"
        } else {
            "https://www.survey-host.example/sfwa_server/point/custom/create.do"
        }
        if (fs.isNotEmpty()) {
            // upload the images first, then submit the point with the upload result
            Http.files("https://www.survey-host.example/upload/upload.php", fs, object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    Http.Main(runnable, FAILURE, null, null).send()
                }

                override fun onResponse(call: Call, response: Response) {
                    val imgres = try {
                        // As in adjustSurveyPoint. An empty or unreadable upload reply ends here
                        // with DATA_ERROR.
                        response.body!!.string()
                    } catch (e: Exception) {
                        Http.Main(runnable, DATA_ERROR, null, null).send()
                        return
                    }
                    // Uses the url resolved above, so field and custom points share the same
                    // upload step and reply handling.
                    Http.post(
                        url,
                        sp.buildForm().put("imgres", imgres).build(),
                        cb
                    )
                }
            })
        } else {
            Http.post(
                url,
                sp.buildForm().build(),
                cb
            )
        }
    }

    /**
     * Sends imgid under the form key id, the same key the point removal calls use. The envelope is
     * returned on success.
     */
    fun removeImage(imgid: Int, runnable: (status: Int, err: String?, res: Result?) -> Unit) {
        val param = Http.FormBodyBuild()
            .put("id", imgid)
            .build()
        Http.post(
            "https://www.survey-host.example/sfwa_server/point/image/remove.do",
            param,
            object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    Http.Main(runnable, FAILURE, null, null).send()
                }

                override fun onResponse(call: Call, response: Response) {
                    val res = try {
                        JSON.parseObject<Result>(response.body?.bytes(), Result::class.java)!!
                    } catch (e: Exception) {
                        Http.Main(runnable, DATA_ERROR, null, null).send()
                        return
                    }
                    if (res.status) {
                        try {
                            Http.Main(runnable, SUCCESS, null, res).send()
                        } catch (e: Exception) {
                            Http.Main(runnable, DATA_ERROR, null, null).send()
                        }
                    } else {
                        Http.Main(runnable, OTHER, res.message, null).send()
                    }
                }
            }
        )
    }

    /**
     * GET with sf and tz as query parameters. On success the caller receives the list from
     * res.getList.
     */
    fun searchTz(
        sf: String,
        tz: String,
        runnable: (status: Int, err: String?, res: List<Tz>?) -> Unit,
    ) {
        val url = Http.HttpUrlBuild("https://www.survey-host.example/sfwa_server/point/trzl/tz/search.do")
            .put("sf", sf)
            .put("tz", tz)
            .build()
        Http.get(
            url,
            object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    Http.Main(runnable, FAILURE, null, null).send()
                }

                override fun onResponse(call: Call, response: Response) {
                    val res = try {
                        JSON.parseObject<Result>(response.body?.bytes(), Result::class.java)!!
                    } catch (e: Exception) {
                        Http.Main(runnable, DATA_ERROR, null, null).send()
                        return
                    }
                    if (res.status) {
                        try {
                            // getList converts the envelope data to a list of Tz. Its result is
                            // passed on unchecked, so whatever it returns for empty or missing
                            // data is what the caller receives. A conversion exception becomes
                            // DATA_ERROR.
                            val list = res.getList(Tz::class.java)
                            Http.Main(runnable, SUCCESS, null, list).send()
                        } catch (e: Exception) {
                            Http.Main(runnable, DATA_ERROR, null, null).send()
                        }
                    } else {
                        Http.Main(runnable, OTHER, res.message, null).send()
                    }
                }
            }
        )
    }


}
