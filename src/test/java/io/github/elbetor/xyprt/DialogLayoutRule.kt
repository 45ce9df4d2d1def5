/*
 * A JUnit rule that also serves as an Espresso idling resource. While it is registered, every idle
 * check first measures and lays out each Compose root found in any window's view tree, dialog
 * windows included.
 */
package io.github.elbetor.xyprt

import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import androidx.compose.ui.node.RootForTest
import androidx.test.espresso.IdlingRegistry
import androidx.test.espresso.IdlingResource
import org.junit.rules.ExternalResource

/** Robolectric 不绘制对话框窗口，Compose 留到绘制时做的布局一直挂起；等待空闲时手动补上。 */
class DialogLayoutRule : ExternalResource(), IdlingResource {
    private fun layout(v: View) {
        // Walks the whole view tree, since a Compose root may be nested inside other view groups.
        if (v is RootForTest) v.measureAndLayoutForTest()
        if (v is ViewGroup) repeat(v.childCount) { layout(v.getChildAt(it)) }
    }
    override fun getName() = "dialogLayout"
    /**
     * Always reports idle; the layout pass is a side effect run each time Espresso polls.
     */
    override fun isIdleNow() = true.also { WindowManagerGlobal.getInstance().windowViews.forEach(::layout) }
    override fun registerIdleTransitionCallback(callback: IdlingResource.ResourceCallback?) = Unit
    /**
     * Registered before each test and unregistered after it, so the extra layout pass does not
     * carry into later tests.
     */
    override fun before() { IdlingRegistry.getInstance().register(this) }
    override fun after() { IdlingRegistry.getInstance().unregister(this) }
}
