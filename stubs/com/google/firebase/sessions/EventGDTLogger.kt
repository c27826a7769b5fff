// Stand-in for Firebase Sessions SessionEvent and EventGDTLogger (event encoded as JSON bytes).
package com.google.firebase.sessions
import org.json.JSONObject
class SessionEvent(val eventType: String = "SESSION_START", val sessionId: String = "")
class EventGDTLogger {
    companion object {
        @JvmStatic fun encode(logger: EventGDTLogger, event: SessionEvent): ByteArray =
            JSONObject().put("eventType", event.eventType).put("sessionId", event.sessionId).toString().toByteArray(Charsets.UTF_8)
    }
}
