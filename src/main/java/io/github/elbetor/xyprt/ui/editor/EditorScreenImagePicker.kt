package io.github.elbetor.xyprt.ui.editor

import android.content.Context
import android.net.Uri
import io.github.elbetor.xyprt.model.ImageElement
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Image picker result handler. Loads the image on the IO dispatcher; on success
 * appends an Image element.
 */
internal suspend fun addImageElement(
    model: EditorViewModel,
    context: Context,
    uri: Uri,
) {
    // Decoding runs on the IO dispatcher. A null result from ImageImport.load ends the call
    // without adding an element.
    val loaded = withContext(Dispatchers.IO) {
        ImageImport.load(context, uri)
    } ?: return
    // New images always start at (16, 24) with printWidth 352, whatever their loaded pixel size.
    model.addElement(
        ImageElement(
            id = UUID.randomUUID().toString(),
            x = 16f,
            y = 24f,
            pngBase64 = loaded.pngBase64,
            width = loaded.width,
            height = loaded.height,
            printWidth = 352f,
        ),
    )
}
