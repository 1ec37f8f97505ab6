package app.stage

import android.graphics.drawable.Drawable

/** An installed app: its id, package name, label and icon. */
class AppEntry(val id: String, val pkg: String, val label: String, val icon: Drawable)
