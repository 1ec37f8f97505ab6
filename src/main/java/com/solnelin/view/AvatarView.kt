/*
 * Draws an image view clipped to a circle and surrounded by a thin colored ring, used for a user's
 * avatar. Setting user installs a placeholder, and when the user has a picture, Glide loads it
 * center-cropped at a fixed square size into this view; without a picture, only the placeholder is
 * shown. onMeasure stores the view bounds in rectF, and onDraw uses them to draw the ring and clip
 * the image, so drawing depends on measurement having run first. Both constructors call
 * initPaints, which prepares the paints, path and sizes once.
 */
package com.solnelin.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AvatarPlaceholderDrawable
import androidx.core.content.ContextCompat

import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.dto.UserDto
import com.bumptech.glide.Glide
import com.bumptech.glide.util.Preconditions

import com.bumptech.glide.load.resource.bitmap.CenterCrop

class AvatarView : AppCompatImageView {
    /**
     * There is no constructor that takes only a Context, so an instance always needs an
     * AttributeSet, as in layout inflation.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initPaints()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context, attrs,
        defStyleAttr
    ) {
        initPaints()
    }

    internal var paint: Paint? = null
    private var borderPaint: Paint? = null
    internal var rectF: RectF? = null
    internal var clipPath: Path? = null
    internal var shape: Int = 0
    private var avatarSize: Int = 0
    internal var cornerRadius: Int = 0
    internal var drawable: Drawable? = null

    var user: UserDto? = null
        set(value) {
            field = value
            // A fresh placeholder is made on every assignment, including null, and it also serves
            // as Glide's placeholder while the picture loads.
            drawable = AvatarPlaceholderDrawable(this)
            if (value?.picture != null) {
                // Throws before the load starts if context is null.
                Preconditions.checkNotNull(
                    context,
                    "You cannot start a load on a not yet attached View or a Fragment where getActivity() " +
                            "returns null (which usually occurs when getActivity() is called before the Fragment " +
                            "is attached or after the Fragment is destroyed)."
                )
                Glide.get(context)
                    .requestManagerRetriever
                    .get(context)
                    .`as`(Drawable::class.java)
                    .load(value.picture)
                    .placeholder(drawable)
                    .transform(CenterCrop())
                    .override(avatarSize, avatarSize)
                    .into(this@AvatarView)
            } else {
                // Without a picture, the placeholder is shown directly, and invalidate asks for a
                // redraw with the circular clip.
                setImageDrawable(drawable)
                invalidate()
            }
        }

    private fun initPaints() {
        rectF = RectF()
        clipPath = Path()
        avatarSize = resources.getDimensionPixelSize(R.dimen.list_avatar_size)
        // Converts 2dp to whole pixels; for example, at a display density of 3 this gives 6 px.
        cornerRadius = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            2f,
            resources.displayMetrics
        ).toInt()
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        borderPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        borderPaint?.apply {
            style = Paint.Style.STROKE
            // SRC_OVER is ordinary alpha blending, so the ring is painted over whatever is already
            // drawn.
            xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)
            color = ContextCompat.getColor(context, R.color.list_item_avatar_border)
            strokeWidth = context.resources.getDimension(R.dimen.list_avatar_border_size)
        }
    }

    override fun onDraw(canvas: Canvas) {
        val centerWidth: Float = rectF!!.centerX()
        val centerHeight: Float = rectF!!.centerY()
        // The ring is inset by the stroke width and drawn before the clip is applied, so the clip
        // does not cut it. Example: a 48 by 48 px box with a 2 px stroke gives center (24, 24), a
        // ring radius of 22 and a clip radius of 24.
        canvas.drawCircle(
            centerWidth, centerHeight, rectF!!.height() / 2f - borderPaint!!.strokeWidth,
            borderPaint!!
        )
        clipPath!!.reset()
        clipPath!!.addCircle(
            rectF!!.centerX(), rectF!!.centerY(), rectF!!.height() / 2.toFloat(),
            Path.Direction.CW
        )
        // Clipping before super.onDraw confines the image the ImageView draws to the circle. The
        // radius comes from the height alone, so in a box wider than it is tall, the circle's
        // diameter equals the height and it is centered horizontally.
        canvas.clipPath(clipPath!!)
        super.onDraw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = View.MeasureSpec.getSize(widthMeasureSpec).toFloat()
        val height = View.MeasureSpec.getSize(heightMeasureSpec).toFloat()
        // rectF holds the sizes from the measure specs, and onDraw uses it as the circle's
        // bounding box.
        rectF!!.set(0f, 0f, width, height)

    }
}
