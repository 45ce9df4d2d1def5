/*
 * Checks under Robolectric that the integer in each field of R equals the id that the resource
 * table resolves for that name. It also checks that a fixed list of names was actually resolved
 * rather than skipped.
 */
package io.github.elbetor.xyprt

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** 手写的 R.java 必须与 aapt 实际分配的 id 一致（res 里用 <public> 固定）。 */
@RunWith(RobolectricTestRunner::class)
class RClassConsistencyTest {
    @Test
    fun definedResourcesKeepTheirCheckedInIds() {
        val ctx = ApplicationProvider.getApplicationContext<Context>()
        // Each field is looked up within its type with underscores turned into dots first, so a
        // name like Theme_LaBLEr can match a dotted style name; the raw name is the fallback.
        // Names that resolve to 0 are skipped, not failed.
        val defined = R::class.java.declaredClasses.flatMap { type ->
            type.declaredFields.mapNotNull { f ->
                val id = ctx.resources.getIdentifier(f.name.replace('_', '.'), type.simpleName, ctx.packageName)
                    .takeIf { it != 0 } ?: ctx.resources.getIdentifier(f.name, type.simpleName, ctx.packageName)
                if (id == 0) null else { assertEquals("R.${type.simpleName}.${f.name}", f.getInt(null), id); f.name }
            }
        }
        val mine = listOf("app_name", "duplicate_name", "ui_editor_confirm", "ic_camera", "ic_quick_todo", "Theme_LaBLEr", "file_paths", "locales_config")
        // filter keeps list order, so the lists are equal only when every listed name was found
        // above. A name skipped as unresolved would make this fail.
        assertEquals(mine, mine.filter { it in defined })
    }
}
