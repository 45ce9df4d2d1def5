/*
 * Fetches the latest-version JSON once per check and publishes its name only when its code is
 * above this build's. The highest code the user has seen is kept in SharedPreferences, so the
 * badge state survives restarts.
 */
package io.github.elbetor.xyprt.data

import android.content.Context
import io.github.elbetor.xyprt.BuildConfig
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
private class LatestVersion(val versionCode: Int, val versionName: String)

/** 向更新服务器（<base>/latest）询问最新版本；比当前版本新且还没看过时首页的关于按钮显示红点。 */
class UpdateChecker(context: Context) {
    private val prefs = context.getSharedPreferences("updates", Context.MODE_PRIVATE)
    /**
     * A JVM system property, when set, overrides the build-config base URL.
     */
    private val base = System.getProperty("xyprt.update.url") ?: BuildConfig.UPDATE_API_BASE_URL
    /**
     * Stays 0 until a newer version is found, so calling markSeen before that stores 0.
     */
    private var latestCode = 0
    private val _latestName = MutableStateFlow<String?>(null)
    private val _unseen = MutableStateFlow(false)

    /** 比当前版本新的版本名；没有时为 null。 */
    val latestName: StateFlow<String?> = _latestName
    val unseen: StateFlow<Boolean> = _unseen

    /** 没有回答或版本不比当前新：不提示，也不报错。 */
    suspend fun check() {
        val latest = withContext(Dispatchers.IO) {
            // Network, I/O and decode errors all end as null.
            runCatching {
                Json { ignoreUnknownKeys = true }
                    .decodeFromString(LatestVersion.serializer(), URL("$base/latest").readText())
            }.getOrNull()
        }
        if (latest == null || latest.versionCode <= BuildConfig.VERSION_CODE) return
        latestCode = latest.versionCode
        _latestName.value = latest.versionName
        // Example: seen 12 and latest 13 gives true; seen 13 gives false.
        _unseen.value = prefs.getInt("seen", 0) < latestCode
    }

    /** 记下已看过的版本，重启后红点也不再出现。 */
    fun markSeen() {
        prefs.edit().putInt("seen", latestCode).apply()
        _unseen.value = false
    }
}
