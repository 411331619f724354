/*
 * Uploads one file as a multipart POST, streaming it from disk through a custom request body that
 * reports percent progress. upload() posts all request building to uploadHandler; OkHttp then runs
 * the call asynchronously, and every listener callback, progress and finish alike, is posted to
 * mainHandler on the main looper. The params map is used twice: each entry becomes both a request
 * header and a plain form part placed before the file part. The listener gets zero or more
 * onProgress calls, then one onFinish with either the HTTP status and body or 400 and the error
 * message.
 */
package com.norravo.ui_common

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.norravo.tool.ThreadHandler
import java.io.File
import java.io.RandomAccessFile
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import okio.BufferedSink
import java.io.IOException

object FileUploader{
    private val uploadHandler = ThreadHandler.createHandler("FileUploader")
    private val mainHandler = Handler(Looper.getMainLooper())
    private const val TAG = "FileUploader"
    fun upload(host:String,file:File, contentType: String,params:Map<String,String>, listener: FileUploadListener) {
        uploadHandler.post {
            val mediaType = MediaType.parse(contentType)
            val body = object : RequestBody() {
                override fun contentType() = mediaType

                override fun writeTo(sink: BufferedSink) {
                    // If the file is empty, totalSize is zero and the progress division below
                    // throws; the catch then logs it and the upload fails.
                    val totalSize = file.length()
                    // offset counts bytes written so far; lastUpPro starts at 0, so a 0 percent is
                    // never reported.
                    var offset = 0
                    var lastUpPro = 0
                    val buffer = ByteArray(2048)
                    val inputFile = RandomAccessFile(file, "r")
                    try {
                        var num: Int
                        while (true) {
                            num = inputFile.read(buffer)
                            if (num == -1) {
                                break
                            }
                            sink.write(buffer, 0, num)
                            offset += num
                            // Multiplying by 100L keeps the product in Long before dividing. For a
                            // 5000-byte file the 2048-byte reads give 40, 81 and then 100, each
                            // posted once because only changes are sent.
                            val upPro = (offset * 100L / totalSize).toInt()
                            if (lastUpPro != upPro) {
                                lastUpPro = upPro
                                // upPro is captured per post, so the listener gets the value of
                                // that moment even if later reads finish before the main looper
                                // runs.
                                mainHandler.post { listener.onProgress(upPro) }
                            }
                        }
                    } catch (e: Exception) {
                        // A read or write failure is logged and rethrown as an IOException, so
                        // the call fails and the listener is told through onFailure.
                        Log.w(TAG, "upload ex:${e.message}")
                        throw e as? IOException ?: IOException(e)
                    } finally {
                        // Runs on both success and failure, so the file handle is released
                        // whichever way writeTo leaves.
                        inputFile.close()
                    }
                }
            }

            // 构造请求
            val builder = OkHttpClient.Builder()
            builder.connectTimeout(30, TimeUnit.SECONDS)
            // 添加Log拦截器
            val interceptor = HttpLoggingInterceptor()
            interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC)
            builder.addInterceptor(interceptor)
            // A new client is built for each upload, with a 30-second connect timeout and BASIC
            // logging of request and response lines.
            val client = builder.build()
            val headers = Headers.Builder()
            // Each param is sent as a header here and again as a form part below.
            params.forEach {
                headers.add(it.key, it.value)
            }
            val formBodyBuilder = MultipartBody.Builder()
            formBodyBuilder.setType(MultipartBody.FORM)
            params.forEach {
                Log.i(TAG, "addFormDataPart key:${it.key} value:${it.value}")
                // Each part gets a hand-written Content-Disposition header and a body with no
                // media type; the name is written without quotes.
                formBodyBuilder.addPart(
                        Headers.of("Content-Disposition", "form-data; name=${it.key}"),
                        RequestBody.create(null, it.value)
                )
            }
            // The file part comes last, under the form field "file", with the file's own name.
            formBodyBuilder.addFormDataPart("file", file.name, body)
            Log.i(TAG, "addFormDataPart file:file value:${file.name}")
            val multipartBody = formBodyBuilder.build()
            val request = Request.Builder()
                    .headers(headers.build())
                    .url(host)
                    .post(multipartBody)
                    .build()
            val call = client.newCall(request)

            // enqueue() 方法不会阻塞当前线程
            call.enqueue(object : Callback {
                // Any transport or writeTo failure arrives here and is reported as code 400 with
                // the exception message, or an empty string when the message is null.
                override fun onFailure(call: Call, e: IOException) {
                    Log.i(TAG, "onFailure call:$call e:$e")
                    mainHandler.post {
                        listener.onFinish(
                            400,
                            e.message ?: ""
                        )
                    }
                }

                override fun onResponse(call: Call, response: Response) {
                    val rspCode = response.code()
                    // The whole body is read into a string on OkHttp's callback thread before the
                    // main-thread post; a missing body becomes an empty string.
                    val rsp = response.body()?.string() ?: ""
                    Log.i(TAG, "onFinish call:$call response:$response rsp:$rsp")
                    mainHandler.post {
                        listener.onFinish(
                            rspCode,
                            rsp
                        )
                    }
                }
            })
        }
    }

    /**
     * Both methods are invoked on the main looper through mainHandler; for a non-empty file
     * precent runs from 1 to 100.
     */
    interface FileUploadListener {
        fun onProgress(precent: Int)
        fun onFinish(code: Int, res: String)
    }
}
