package io.github.elbetor.xyprt.ui.components

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect

/** 蓝牙权限是否已授予，以及请求它们的动作。 */
class BlePermissionState(val granted: Boolean, val request: () -> Unit)

private val blePermissions =
    if (Build.VERSION.SDK_INT >= 31) arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
    else arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)

@Composable
fun rememberBlePermissionState(onGranted: () -> Unit = {}): BlePermissionState {
    val context = LocalContext.current
    val check = { blePermissions.all { context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED } }
    var granted by remember { mutableStateOf(check()) }
    // 在别处（另一个请求、系统设置）授权后，回到前台时重新检查。
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) { granted = check() }
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        granted = check()
        if (granted) onGranted()
    }
    return BlePermissionState(granted) { launcher.launch(blePermissions) }
}

/** 已授权时立即执行动作，否则先请求权限，授权后再执行。 */
@Composable
fun rememberWithBlePermissions(): (() -> Unit) -> Unit {
    var pending by remember { mutableStateOf<(() -> Unit)?>(null) }
    val permission = rememberBlePermissionState { pending?.invoke(); pending = null }
    return { action -> if (permission.granted) action() else { pending = action; permission.request() } }
}
