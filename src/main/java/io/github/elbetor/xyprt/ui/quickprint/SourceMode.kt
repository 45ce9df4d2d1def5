package io.github.elbetor.xyprt.ui.quickprint

/** 快速打印的来源：文字、图片、PDF、拍照和待办。 */
internal enum class SourceMode { TEXT, IMAGE, PDF, CAMERA, TODO }
