/*
 * Singleton that passes bubble actions from Android intents to Flutter engines and keeps a pending
 * copy in SharedPreferences. handleBubbleIntent reads and strips the intent extras, stores
 * "close_room" and "bubble_removed" as a pending action, then posts the action to Dart on the
 * main-side channel. registerEngine installs native handlers once per engine instance, letting
 * Dart check or clear the pending action and, on the main engine, record the last room id. Every
 * preferences path depends on appContext being set first and silently does nothing without it.
 */
package app.bubble

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

object RoomBubbleManager {

    /**
     * Fallback target for handleBubbleIntent when the caller passes no engine.
     */
    @Volatile
    var cachedEngine: FlutterEngine? = null

    /**
     * While null, setLastRoomId and clearPendingAction write nothing, and getPendingAction returns
     * null.
     */
    @Volatile
    var appContext: Context? = null

    /** 防止同一个 FlutterEngine 实例被重复 setMethodCallHandler */
    val attachedEngineIds = LinkedHashSet<Int>()

    private const val BUBBLE_CHANNEL = "com.sklive.app/room_bubble"
    private const val BUBBLE_CHANNEL_FROM_MAIN = "com.sklive.app/room_bubble_main"
    private const val BUBBLE_PREFS = "sklive_room_bubble"

    // ── SharedPreferences ────────────────────────

    fun getBubblePrefs(context: Context): SharedPreferences =
        context.getSharedPreferences(BUBBLE_PREFS, Context.MODE_PRIVATE)

    fun setLastRoomId(roomId: String) {
        val ctx = appContext ?: return
        getBubblePrefs(ctx).edit().putString("last_room_id", roomId).apply()
    }

    /**
     * Returns null when no action is stored, and a missing room id becomes "". For example, after
     * a "close_room" intent for room "r1", it yields {action=close_room, roomId=r1} until it is
     * cleared.
     */
    fun getPendingAction(): Map<String, String>? {
        val ctx = appContext ?: return null
        val prefs = getBubblePrefs(ctx)
        val action = prefs.getString("pending_action", null) ?: return null
        val roomId = prefs.getString("pending_room_id", "") ?: ""
        return mapOf("action" to action, "roomId" to roomId)
    }

    // ── 泡泡动作 Intent ──────────────────────────

    fun handleBubbleIntent(engine: FlutterEngine?, intent: Intent?) {
        intent ?: return
        val action = intent.getStringExtra("bubble_action") ?: return
        val roomId = intent.getStringExtra("bubble_room_id") ?: ""

        // Stripping the extras means a later pass over the same Intent stops at the null check and
        // does not resend the action.
        intent.removeExtra("bubble_action")
        intent.removeExtra("bubble_room_id")

        // Only these two actions are persisted, so Dart can still read them later through
        // checkPendingAction. Any other action is only sent live.
        if (action == "close_room" || action == "bubble_removed") {
            val ctx = appContext
            if (ctx != null) {
                getBubblePrefs(ctx).edit()
                    .putString("pending_action", action)
                    .putString("pending_room_id", roomId)
                    .apply()
            }
        }

        // With no engine at all, the persisted pending action is the only record of what happened.
        val targetEngine = engine ?: cachedEngine ?: return
        // The action is sent on the main thread 350 ms later rather than synchronously.
        Handler(Looper.getMainLooper()).postDelayed({
            sendBubbleAction(targetEngine, action, roomId)
        }, 350)
    }

    fun sendBubbleAction(engine: FlutterEngine, action: String, roomId: String) {
        val channel = MethodChannel(
            engine.dartExecutor.binaryMessenger,
            BUBBLE_CHANNEL_FROM_MAIN
        )
        channel.invokeMethod("handleBubbleAction", mapOf(
            "action" to action,
            "roomId" to roomId
        ))
    }

    // ── 引擎与通道注册 ───────────────────────────

    /**
     * 给 FlutterEngine 注册通道 Handler。
     * 同一实例只注册一次（attachedEngineIds 防护）；
     * 主通道仅在 isMainEngine 为 true 时注册。
     */
    fun registerEngine(engine: FlutterEngine, isMainEngine: Boolean) {
        // Engines are keyed by identity hash, not equals. The set is never pruned, so an engine is
        // registered at most once for the life of the process.
        val engineId = System.identityHashCode(engine)
        if (engineId in attachedEngineIds) return
        attachedEngineIds.add(engineId)

        // ── 泡泡通道：待处理动作的查询与清除 ──
        val bubbleChannel = MethodChannel(
            engine.dartExecutor.binaryMessenger,
            BUBBLE_CHANNEL
        )
        bubbleChannel.setMethodCallHandler { call, result ->
            when (call.method) {
                "checkPendingAction" -> result.success(getPendingAction())
                "clearPendingAction" -> {
                    val ctx = appContext
                    if (ctx != null) {
                        getBubblePrefs(ctx).edit()
                            .remove("pending_action").remove("pending_room_id").apply()
                    }
                    // Replies true even when appContext is null and nothing was removed.
                    result.success(true)
                }
                else -> result.notImplemented()
            }
        }

        // ── 主通道：setLastRoomId ──
        if (isMainEngine) {
            // Only the main engine answers setLastRoomId. Calls from other engines find no native
            // handler on this channel.
            val mainChannel = MethodChannel(
                engine.dartExecutor.binaryMessenger,
                BUBBLE_CHANNEL_FROM_MAIN
            )
            mainChannel.setMethodCallHandler { call, result ->
                when (call.method) {
                    "setLastRoomId" -> {
                        // A missing roomId argument is stored as an empty string.
                        val roomId = call.argument<String>("roomId") ?: ""
                        setLastRoomId(roomId)
                        result.success(true)
                    }
                    else -> result.notImplemented()
                }
            }
        }
    }
}
