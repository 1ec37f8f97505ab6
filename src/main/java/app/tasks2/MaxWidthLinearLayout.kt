package app.tasks2

/**
 * The max-width LinearLayout the screens import from here is app.home.ConstrainedLinearLayout:
 * (context, maxWidthPx), clamping its measured width to maxWidthPx.
 */
typealias MaxWidthLinearLayout = app.home.ConstrainedLinearLayout
