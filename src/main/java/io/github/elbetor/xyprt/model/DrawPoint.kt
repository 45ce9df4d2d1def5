package io.github.elbetor.xyprt.model

import kotlinx.serialization.Serializable

// ─── 画笔模型 ──────────────────────────────────────────────────

/**
 * 画笔坐标点（图片像素坐标系）。
 *
 * @property x 图片像素横坐标
 * @property y 图片像素纵坐标
 */
@Serializable
data class DrawPoint(val x: Float, val y: Float)
