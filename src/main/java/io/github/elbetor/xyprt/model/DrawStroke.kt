package io.github.elbetor.xyprt.model

import kotlinx.serialization.Serializable

/**
 * 画笔笔画（一段连续手指轨迹）。
 *
 * @property points 构成笔画的坐标点列表
 * @property widthPx 笔画宽度（图片像素）
 */
@Serializable
data class DrawStroke(
    val points: List<DrawPoint> = emptyList(),
    val widthPx: Float = 3f,
)
