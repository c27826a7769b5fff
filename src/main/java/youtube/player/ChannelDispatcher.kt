/*
 * Routes Flutter method-channel calls either to an embedded YouTube player view or to an overlay
 * window service. The same class also serves as a one-method callback for media3, Firebase, Play
 * services tasks and the datatransport library. Each instance holds a target and a kind: every
 * method casts target to the type it needs, and several methods use kind to choose a handler. The
 * YouTube commands depend on YouTubeEventListener, which sets view.player, currentSecond and
 * isPlaying. All four database paths in execute run their SQL inside a transaction that is marked
 * successful only after every step has finished.
 */
package youtube.player

import android.content.ClipData
import android.os.Build
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.ContentInfo
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputConnection
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.view.ContentInfoCompat
import androidx.core.view.ViewCompat
import androidx.core.view.inputmethod.InputContentInfoCompat
import androidx.media3.common.TrackGroup
import androidx.media3.common.util.Util
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.extractor.BinarySearchSeeker
import androidx.media3.extractor.FlacStreamMetadata
import com.google.android.datatransport.Priority
import com.google.android.datatransport.Transformer
import com.google.android.datatransport.cct.CctTransportBackend
import com.google.android.datatransport.cct.CctTransportBackend.HttpRequest
import com.google.android.datatransport.cct.CctTransportBackend.HttpResponse
import com.google.android.datatransport.cct.internal.LogResponse
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.firebase.transport.ClientMetrics
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import com.google.android.datatransport.runtime.logging.Logging
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer
import com.google.android.datatransport.runtime.scheduling.persistence.ClientMetricsLoader
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.common.collect.ImmutableList
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy
import com.google.firebase.crashlytics.internal.CrashlyticsRemoteConfigListener
import com.google.firebase.crashlytics.internal.RemoteConfigDeferredProxy
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator
import com.google.firebase.crashlytics.internal.common.Utils
import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsWorker
import com.google.firebase.encoders.EncodingException
import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.internal.ConfigContainer
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import com.google.firebase.sessions.EventGDTLogger
import com.google.firebase.sessions.SessionEvent
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.WebViewYouTubePlayer
import flutter.overlay.window.flutter_overlay_window.OverlayService
import flutter.overlay.window.flutter_overlay_window.WindowSetup
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.firebase.core.FlutterFirebaseCorePlugin
import io.flutter.plugins.firebase.core.GeneratedAndroidFirebaseCore
import io.flutter.util.ViewUtils
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import org.json.JSONException

/**
 * The interface that gets called, together with kind, decides what target must be. A target of the
 * wrong type fails with a ClassCastException at the cast inside that method. Several methods never
 * read kind: run, the one-argument then, timeUsToTargetTime, apply, c, create and
 * onActivityResult.
 */
class ChannelDispatcher(val target: Any?, val kind: Int) :
    MethodChannel.MethodCallHandler, DefaultTrackSelector.TrackInfo.Factory, ActivityResultCallback,
    OnSuccessListener<Any?>, BinarySearchSeeker.SeekTimestampConverter,
    SynchronizationGuard.CriticalSection, ViewUtils.ViewVisitor, Deferred.DeferredHandler<Any?>,
    Continuation<Any?, Any?>, SuccessContinuation<Any?, Any?>, Transformer, OnCompleteListener<Any?>,
    C2.p_2 {

    /**
     * Kind 0 treats target as a YouTubePlayerView, and every other kind treats it as an
     * OverlayService.
     */
    override fun onMethodCall(
        call: MethodCall,
        result: MethodChannel.Result
    ) {
        when (kind) {
            0 -> {
                val view = target as YouTubePlayerView
                // The player stays null until YouTubeEventListener.onReady assigns it. Until then,
                // loadVideo, play, pause and seekTo do nothing but still reply success(null).
                val player = view.player
                when (call.method) {
                    "loadVideo" -> {
                        val videoId = call.argument<String>("videoId") ?: ""
                        // The value is read as a Double and narrowed to Float, so 12.5 becomes
                        // 12.5f. When the argument is absent, the video starts at 0.
                        val startAt =
                            call.argument<Double>("startAt")?.toFloat() ?: 0f

                        if (player != null) {
                            player.loadVideo(videoId, startAt)
                        }
                        result.success(null)
                    }

                    "play" -> {
                        if (player != null) {
                            // Play, pause and seek call invoke on the player's webView with a
                            // function name, while loadVideo calls the player method directly.
                            val youTubePlayer = player as WebViewYouTubePlayer
                            youTubePlayer.invoke(youTubePlayer.webView, "playVideo")
                        }
                        result.success(null)
                    }

                    "pause" -> {
                        if (player != null) {
                            val youTubePlayer = player as WebViewYouTubePlayer
                            youTubePlayer.invoke(youTubePlayer.webView, "pauseVideo")
                        }
                        result.success(null)
                    }

                    "seekTo" -> {
                        val seconds =
                            call.argument<Double>("seconds")?.toFloat() ?: 0f

                        if (player != null) {
                            val youTubePlayer = player as WebViewYouTubePlayer
                            // The seconds value is passed as the extra argument to invoke. For
                            // example, 90.0 from Dart becomes 90.0f.
                            youTubePlayer.invoke(youTubePlayer.webView, "seekTo", seconds)
                        }
                        result.success(null)
                    }

                    "getCurrentTime" -> {
                        // These two replies read values that YouTubeEventListener caches from
                        // onCurrentSecond and onStateChange, so they never query the player
                        // itself.
                        result.success(view.currentSecond)
                    }

                    "isPlaying" -> {
                        result.success(view.isPlaying)
                    }

                    else -> result.notImplemented()
                }
            }

            else -> {
                // This branch handles only the three method names below.
                val service = target as OverlayService
                if (call.method == "updateFlag") {
                    val flag = call.argument<String>("flag")
                    if (flag == null) {
                        result.error("INVALID", "flag is null", null)
                    } else if (service.windowManager != null) {
                        // setFlag must run before the next lines, because params.flags reads
                        // WindowSetup.flag back after this call.
                        WindowSetup.setFlag(flag)
                        val params =
                            service.flutterView!!.layoutParams as WindowManager.LayoutParams
                        // Base window flags are always combined with the selected flag
                        params.flags = WindowSetup.flag or 0x1010300
                        // Alpha 0.8 applies only on API 31 and above, and only when
                        // WindowSetup.flag equals service.clickableFlag. Every other case sets 1,
                        // which undoes an earlier 0.8.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                            WindowSetup.flag == service.clickableFlag
                        ) {
                            params.alpha = 0.8f
                        } else {
                            params.alpha = 1f
                        }
                        // The params object is changed in place, and this call pushes it to the
                        // window manager for the live overlay.
                        service.windowManager!!.updateViewLayout(service.flutterView, params)
                        result.success(true)
                    } else {
                        result.success(false)
                    }
                } else if (call.method == "updateOverlayPosition") {
                    val x = call.argument<Int?>("x")
                    val y = call.argument<Int?>("y")
                    // Both coordinates are required. For a valid pair the reply is left to
                    // service.moveOverlay, which receives result.
                    if (x == null || y == null) {
                        result.error("INVALID", "x/y is null", null)
                    } else {
                        service.moveOverlay(x, y, result)
                    }
                } else if (call.method == "resizeOverlay") {
                    val width = call.argument<Int?>("width")
                    val height = call.argument<Int?>("height")
                    val enableDrag = call.argument<Boolean?>("enableDrag")

                    // All three arguments are required. If any one is missing, the call replies
                    // with an error and leaves the layout and WindowSetup.enableDrag unchanged.
                    if (width == null || height == null || enableDrag == null) {
                        result.error("INVALID", "resize args null", null)
                    } else {
                        if (service.windowManager != null) {
                            val params =
                                service.flutterView!!.layoutParams as WindowManager.LayoutParams
                            // -1 is MATCH_PARENT's own value, and -1999 is treated the same way.
                            // Any other size goes through service.dpToPx first.
                            params.width =
                                if (width != -1999 && width != -1) service.dpToPx(
                                    width
                                ) else WindowManager.LayoutParams.MATCH_PARENT
                            // For example, width 300 with height -1 gives service.dpToPx(300) for
                            // the width and MATCH_PARENT for the height.
                            params.height =
                                if (height != -1999 && height != -1) service.dpToPx(
                                    height
                                ) else WindowManager.LayoutParams.MATCH_PARENT
                            // The drag setting is stored in WindowSetup.enableDrag, not in the
                            // layout params.
                            WindowSetup.enableDrag = enableDrag
                            // As in updateFlag, a null windowManager gives success(false) and
                            // nothing is resized.
                            service.windowManager!!.updateViewLayout(service.flutterView, params)
                            result.success(true)
                        } else {
                            result.success(false)
                        }
                    }
                }
            }
        }
    }

    /**
     * Posts request.requestBody as gzip-compressed JSON and returns the status code, an optional
     * redirect URL and the wait time from the server reply. Transport and encoding failures are
     * turned into responses here and do not surface as exceptions.
     */
    @Throws(IOException::class)
    fun sendRequest(request: HttpRequest): HttpResponse {
        val backend = target as CctTransportBackend
        val url = request.url
        var tag: String =
            Logging.getTag("CctTransportBackend")
        // The isLoggable check means the message is formatted only when INFO logging is on for
        // this tag.
        if (Log.isLoggable(
                tag,
                Log.INFO
            )
        ) {
            Log.i(tag, String.format("Making request to: %s", url))
        }

        val connection = url.openConnection() as HttpURLConnection
        // The connect timeout is fixed at 30 s, while the read timeout comes from
        // backend.readTimeout.
        connection.setConnectTimeout(30000)
        connection.setReadTimeout(backend.readTimeout)
        connection.setDoOutput(true)
        // Redirects are not followed here, so a 301, 302 or 307 reaches the status check below and
        // is returned together with its Location.
        connection.setInstanceFollowRedirects(false)
        connection.setRequestMethod("POST")
        connection.setRequestProperty(
            "User-Agent",
            String.format("datatransport/%s android/", "3.3.0")
        )
        connection.setRequestProperty("Content-Encoding", "gzip")
        connection.setRequestProperty("Content-Type", "application/json")
        connection.setRequestProperty("Accept-Encoding", "gzip")

        val apiKey = request.apiKey
        // The X-Goog-Api-Key header is added only when the request carries a key.
        if (apiKey != null) {
            connection.setRequestProperty("X-Goog-Api-Key", apiKey)
        }

        // Failures while sending the body are reported as 500 (no connection) or 400 (bad request)
        try {
            // The nested use blocks close the gzip stream before the connection stream, so the
            // gzip trailer is written before the response is requested.
            connection.getOutputStream().use { os ->
                GZIPOutputStream(os).use { gzipOS ->
                    val writer =
                        BufferedWriter(OutputStreamWriter(gzipOS))
                    backend.dataEncoder.encode(request.requestBody, writer)
                }
            }
        } catch (e: ConnectException) {
            Logging.w(
                "CctTransportBackend",
                "Couldn't open connection, returning with 500",
                e
            )
            return HttpResponse(500, null, 0)
        } catch (e: UnknownHostException) {
            Logging.w(
                "CctTransportBackend",
                "Couldn't open connection, returning with 500",
                e
            )
            return HttpResponse(500, null, 0)
        } catch (e: EncodingException) {
            Logging.w(
                "CctTransportBackend",
                "Couldn't encode request, returning with 400",
                e
            )
            return HttpResponse(400, null, 0)
        } catch (e: IOException) {
            // Any other IOException lands here. ConnectException and UnknownHostException are also
            // IOExceptions, so their clauses must stay above this one, or those failures would be
            // reported as 400 instead of 500.
            Logging.w(
                "CctTransportBackend",
                "Couldn't encode request, returning with 400",
                e
            )
            return HttpResponse(400, null, 0)
        }

        // getResponseCode completes the exchange and blocks until the status line arrives, bounded
        // by the timeouts set above.
        val responseCode = connection.getResponseCode()
        tag = Logging.getTag("CctTransportBackend")
        if (Log.isLoggable(
                tag,
                Log.INFO
            )
        ) {
            Log.i(
                tag,
                String.format("Status Code: %d", responseCode)
            )
        }
        Logging.d(
            "CctTransportBackend",
            "Content-Type: %s",
            connection.getHeaderField("Content-Type")
        )
        Logging.d(
            "CctTransportBackend",
            "Content-Encoding: %s",
            connection.getHeaderField("Content-Encoding")
        )

        // For example, a 307 with a Location header returns HttpResponse(307, URL(location), 0),
        // and the body is not read.
        if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
            val redirect = connection.getHeaderField("Location")
            return HttpResponse(responseCode, URL(redirect), 0)
        }
        // Any other status that is not 200, such as 404 or 503, returns that code with no URL and
        // a wait of 0, and the body is left unread.
        if (responseCode != 200) {
            return HttpResponse(responseCode, null, 0)
        }

        connection.getInputStream().use { stream ->
            val inputStream: InputStream? =
                if ("gzip" == connection.getHeaderField("Content-Encoding")) {
                    GZIPInputStream(stream)
                } else {
                    stream
                }
            inputStream.use { notNullStream ->
                val reader =
                    BufferedReader(
                        InputStreamReader(notNullStream)
                    )
                // The JSON reply is parsed straight from the decoded stream, and a parsing failure
                // propagates to the caller.
                val response = LogResponse.fromJson(reader)
                // Only nextRequestWaitMillis of the parsed reply is kept, and the redirect URL is
                // null on success.
                return HttpResponse(responseCode, null, response.nextRequestWaitMillis)
            }
        }
    }

    /**
     * Returns true only when ViewCompat.performReceiveContent returns null for the built payload.
     */
    fun commitContent(
        inputContentInfo: InputContentInfoCompat,
        flags: Int,
        opts: Bundle?
    ): Boolean {
        // Delivers IME-committed content to the edit text as a receive-content payload.
        val view = target as AppCompatEditText
        var opts = opts
        // On API 25 and above, INPUT_CONTENT_GRANT_READ_URI_PERMISSION asks for a read grant on the
        // content. A failed request rejects the whole commit before anything reaches the view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 &&
            (flags and InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0
        ) {
            try {
                inputContentInfo.impl.requestPermission()
            } catch (e: Exception) {
                Log.w(
                    "InputConnectionCompat",
                    "Can't insert content from IME;"
                            + " requestPermission() failed",
                    e
                )
                return false
            }
            // The parcelable goes into a copy, so the caller's opts bundle is never modified.
            opts = if (opts == null) Bundle() else Bundle(opts)
            opts.putParcelable(
                "androidx.core.view.extra.INPUT_CONTENT_INFO",
                inputContentInfo.impl.inputContentInfo
            )
        }
        // Below API 25, or when the grant flag is clear, no permission is requested and opts is
        // passed through unchanged, possibly as null.
        val contentInfo = inputContentInfo.impl
        val clip = ClipData(
            contentInfo.description,
            ClipData.Item(contentInfo.contentUri)
        )
        val compatBuilder: ContentInfoCompat.BuilderCompat
        // Both branches set the same clip and source, so the payload matches across API levels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            compatBuilder = ContentInfoCompat.BuilderCompat31Impl(clip, ContentInfo.SOURCE_INPUT_METHOD)
        } else {
            val builder = ContentInfoCompat.BuilderCompatImpl(0)
            compatBuilder = builder
            builder.clip = clip
            builder.source = ContentInfo.SOURCE_INPUT_METHOD
        }
        // The link URI and extras are copied onto whichever builder was chosen. On the permission
        // path, the extras carry the InputContentInfo under the key set above.
        compatBuilder.setLinkUri(contentInfo.linkUri)
        compatBuilder.setExtras(opts)

        // ViewCompat.performReceiveContent returns the part of the payload the view did not
        // consume, so null means the view took all of it.
        return ViewCompat.performReceiveContent(view, compatBuilder.build()) == null
    }

    @Throws(
        InterruptedException::class,
        ExecutionException::class,
        JSONException::class
    )
    /**
     * Each kind from 19 to 22 casts target to a different type and forwards it, together with the
     * finished task, to a static helper. Every other kind treats target as a Task and hands both
     * tasks to FirebaseRemoteConfig.resultAfter.
     */
    override fun then(task: Task<Any?>): Any? {
        when (kind) {
            19 -> {
                return SessionReportingCoordinator.onReportSendComplete(
                    target as SessionReportingCoordinator,
                    task
                )
            }

            20 -> {
                val latch = target as CountDownLatch
                return Utils.countDown(latch, task)
            }

            21 -> {
                val runnable = target as Runnable
                return CrashlyticsWorker.runAfter(runnable, task)
            }

            22 -> {
                val continuation =
                    target as SuccessContinuation<*, *>
                return CrashlyticsWorker.thenOnSuccess(continuation, task)
            }

            else -> {
                return FirebaseRemoteConfig.resultAfter(
                    target as Task<*>,
                    task
                )
            }
        }
    }

    /**
     * Kind 27 forwards the task to the void-response handler. Every other kind expects a typed
     * GeneratedAndroidFirebaseCore.Result.
     */
    override fun onComplete(task: Task<Any?>) {
        when (kind) {
            27 -> {
                val result =
                    target as GeneratedAndroidFirebaseCore.VoidResult
                FlutterFirebaseCorePlugin.onVoidResponse(result, task)
            }

            else -> {
                val result =
                    target as GeneratedAndroidFirebaseCore.Result<*>
                FlutterFirebaseCorePlugin.onResponse(result, task)
            }
        }
    }

    /**
     * Both branches cast target to a one-argument function and call it with the success value.
     */
    override fun onSuccess(result: Any?) {
        when (kind) {
            7 -> {
                val callback =
                    target as (Any?) -> Unit
                callback.invoke(result)
            }

            else -> {
                val callback =
                    target as (Any?) -> Unit
                callback.invoke(result)
            }
        }
    }

    /**
     * Answers whether view matches one of the classes held in target, using
     * ViewUtils.isViewOfType.
     */
    override fun run(view: View): Boolean {
        val classes = target as Array<Class<*>>
        return ViewUtils.isViewOfType(classes, view)
    }

    /**
     * Kind 17 hands the provider to a native-component proxy. Every other kind registers a
     * remote-config listener through RemoteConfigDeferredProxy.
     */
    override fun handle(provider: Provider<Any?>) {
        when (kind) {
            17 -> {
                val proxy =
                    target as CrashlyticsNativeComponentDeferredProxy
                CrashlyticsNativeComponentDeferredProxy.setComponent(
                    proxy,
                    provider
                )
            }

            else -> {
                val listener =
                    target as CrashlyticsRemoteConfigListener
                RemoteConfigDeferredProxy.setupListener(listener, provider)
            }
        }
    }

    /**
     * The success value must be a ConfigContainer. Anything else fails at the cast, before
     * putFetchedConfigs runs.
     */
    override fun then(result: Any?): Task<Any?> {
        val fetchResponse =
            target as ConfigFetchHandler.FetchResponse
        val config = result as ConfigContainer
        return ConfigFetchHandler.putFetchedConfigs(fetchResponse, config)
    }

    /**
     * Converts microseconds to a sample index at sampleRate per second, bounded by 0 and
     * totalSamples - 1. For example, 2,500,000 µs at a sample rate of 1000 gives 2500. Multiplying
     * before dividing keeps sub-second precision.
     */
    override fun timeUsToTargetTime(timeUs: Long): Long {
        val streamMetadata = target as FlacStreamMetadata
        // Out-of-range times are clamped. For example, with a rate of 1000 and totalSamples 1000,
        // 5,000,000 µs gives 5000, which is clamped to 999.
        return Util.constrainValue(
            timeUs * streamMetadata.sampleRate / 1000000L,
            0L,
            streamMetadata.totalSamples - 1L
        )
    }

    /**
     * Each kind runs one database job as a critical section. The commit mark is placed after the
     * last step, so an exception leaves endTransaction to roll the work back.
     */
    override fun execute(): Any? {
        when (kind) {
            12 -> {
                // Kind 12 clears all dropped-event rows and stamps the upload time.
                val store =
                    (target as Uploader).clientHealthMetricsStore
                val database = store.getDb()
                database.beginTransaction()
                try {
                    // The delete and the timestamp update share one transaction, so either both
                    // take effect or neither does. The time value is concatenated into the SQL as
                    // a number.
                    database.compileStatement("DELETE FROM log_event_dropped").execute()
                    database.compileStatement(
                        "UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.wallClock.getTime()
                    ).execute()
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
                return null
            }

            13 -> {
                val store =
                    target as SQLiteEventStore
                // The builder starts with empty fields. ClientMetricsLoader fills it from the
                // query rows and uses droppedCounts as its working map.
                val metricsBuilder = ClientMetrics.Builder(7, false)
                metricsBuilder.window = null
                metricsBuilder.logSourceMetrics = ArrayList()
                metricsBuilder.globalMetrics = null
                metricsBuilder.appNamespace = ""
                val droppedCounts = HashMap<Any?, Any?>()
                val database = store.getDb()
                // Rows are read inside a transaction, with droppedCounts and metricsBuilder handed
                // to ClientMetricsLoader for them.
                database.beginTransaction()
                val metrics = try {
                    // tryWithCursor returns whatever the loader produces, and the result is cast
                    // to ClientMetrics.
                    val loaded = SQLiteEventStore.tryWithCursor(
                        database.rawQuery(
                            "SELECT log_source, reason, events_dropped_count FROM log_event_dropped",
                            emptyArray<String>()
                        ),
                        ClientMetricsLoader(store, droppedCounts, metricsBuilder, 5)
                    ) as ClientMetrics
                    database.setTransactionSuccessful()
                    loaded
                } finally {
                    database.endTransaction()
                }
                return metrics
            }

            14 -> {
                val store =
                    target as SQLiteEventStore
                // The cutoff is now minus store.config.eventCleanUpAge. For example, now
                // 1,000,000,000 and an age of 86,400,000 give 913,600,000.
                val cutoff = store.wallClock.getTime() - store.config.eventCleanUpAge
                val database = store.getDb()
                database.beginTransaction()
                val deleted = try {
                    // The query and the delete share the same args array, so both use the same
                    // cutoff.
                    val args = arrayOf(cutoff.toString())
                    val cursor = database.rawQuery(
                        "SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name",
                        args
                    )
                    try {
                        while (cursor.moveToNext()) {
                            val count = cursor.getInt(0)
                            val transportName = cursor.getString(1)
                            // For example, three old events for transport "a" and two for "b" give
                            // two calls, recording 3 and 2 as MESSAGE_TOO_OLD.
                            store.recordLogEventDropped(count, LogEventDropped.Reason.MESSAGE_TOO_OLD, transportName)
                        }
                    } finally {
                        cursor.close()
                    }
                    // The cursor is closed before this delete, and the number of removed rows
                    // becomes the return value. In the example above that is 5.
                    val count = database.delete("events", "timestamp_ms < ?", args)
                    database.setTransactionSuccessful()
                    count
                } finally {
                    database.endTransaction()
                }
                return deleted
            }

            else -> {
                val workInitializer =
                    target as WorkInitializer
                // The else branch collects every transport context that still has events and
                // schedules work for each one.
                val database = workInitializer.store.getDb()
                database.beginTransaction()
                val contexts = try {
                    // The join keeps only contexts referenced by at least one event, and DISTINCT
                    // returns each of them once.
                    val cursor = database.rawQuery(
                        "SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
                        emptyArray<String>()
                    )
                    val found = try {
                        val list = ArrayList<Any?>()
                        while (cursor.moveToNext()) {
                            val builder = TransportContext.builder()
                            builder.setBackendName(cursor.getString(1))
                            // The priority is stored as an integer and mapped back through
                            // Priority.valueOf.
                            builder.priority = Priority.valueOf(cursor.getInt(2))
                            val extras = cursor.getString(3)
                            // Extras are stored as Base64 text. A null column stays null, and
                            // anything else is decoded to bytes.
                            builder.extras = if (extras == null) null else Base64.decode(extras, Base64.DEFAULT)
                            list.add(builder.build())
                        }
                        list
                    } finally {
                        cursor.close()
                    }
                    database.setTransactionSuccessful()
                    found
                } finally {
                    database.endTransaction()
                }
                // Contexts are handed to workInitializer.scheduler only after the transaction and
                // cursor are closed.
                for (transportContext in contexts) {
                    // Every context is scheduled with the same fixed arguments, 1 and false.
                    workInitializer.scheduler.schedule(transportContext as TransportContext, 1, false)
                }
                return null
            }
        }
    }

    override fun apply(input: Any?): Any? {
        // Encodes a SessionEvent with the logger held in target. Input of any other type fails at
        // the cast.
        val logger = target as EventGDTLogger
        val event = input as SessionEvent
        return EventGDTLogger.encode(logger, event)
    }

    override fun c(isDebug: Boolean) {
        val propertyId = target as String
        // Does nothing unless isDebug is true. Target is used as the string key for I2.a_2, and
        // M5.b_2.u is called only when the returned object's b and c are both non-null. Any
        // exception is caught and dropped, so the caller always returns normally.
        if (isDebug) {
            try {
                val config =
                    I2.a_2(propertyId)
                if (config.b != null && config.c != null) {
                    val TAG = config.a
                    val message = config.toString()
                    M5.b_2.u(TAG, message)
                }
            } catch (exception: Exception) {}
        }
    }

    override fun create(
        rendererIndex: Int,
        trackGroup: TrackGroup,
        formatSupports: IntArray
    ): ImmutableList<Any> {
        // Every track info shares the parameters held in target.
        val parameters =
            target as DefaultTrackSelector.Parameters
        val listBuilder = ImmutableList.builder<Any>()
        // One track info is built per index below trackGroup.length, paired with
        // formatSupports[i]. formatSupports must hold at least trackGroup.length entries or
        // indexing throws.
        for (i in 0..<trackGroup.length) {
            val trackInfo = DefaultTrackSelector.ImageTrackInfo(
                rendererIndex,
                trackGroup,
                i,
                parameters,
                formatSupports[i]
            )
            // For example, a group of three tracks gives a list of three entries with indexes 0, 1
            // and 2.
            listBuilder.add(trackInfo)
        }
        return listBuilder.build()
    }

    override fun onActivityResult(value: Any?) {
        // Forwards the result to the function held in target. A value that is not an
        // ActivityResult fails at the cast.
        val callback = target as (ActivityResult) -> Unit
        callback.invoke(value as ActivityResult)
    }
}
