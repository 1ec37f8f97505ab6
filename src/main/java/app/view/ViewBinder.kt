/*
 * Holds one Android View privately as a Binder, declaring nothing else.
 */
package app.view

import android.view.View

class ViewBinder(private val view: View) : Binder
