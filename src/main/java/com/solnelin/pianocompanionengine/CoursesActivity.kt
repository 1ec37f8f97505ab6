/*
 * Shows the courses delivered by RemoteSettings as a vertical staggered list, each row with a
 * title and an optional banner. Tapping a row opens the course's url. onSafeCreate builds the
 * layout and RecyclerView, then asks RemoteSettings to fetch. In the callback it tracks whether
 * the list is empty and installs a CourseAdapter over the course array. Each bind sets the name,
 * attaches a click listener that captures that course, and loads or clears the banner through
 * Glide. Before the url opens, a Courses_Open analytics event carries the course id.
 */
package com.solnelin.pianocompanionengine

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.solnelin.pianocompanionengine.dto.CourseDto
import com.solnelin.pianocompanionengine.services.RemoteSettings
import com.bumptech.glide.Glide
import app.util2.FeatureScreens

class CoursesActivity : BaseActivity() {
    /**
     * Null until onSafeCreate finds the courseList view; the !! uses below depend on onSafeCreate
     * having assigned it first.
     */
    var recyclerView: RecyclerView? = null
        private set

    override fun onSafeCreate(savedInstanceState: Bundle?) {
        super.onSafeCreate(savedInstanceState)
        title = getString(com.solnelin.pianocompanionengine.R.string.menu_courses)
        shouldHandleWorkspaceEvents = true

        setContentView(com.solnelin.pianocompanionengine.R.layout.courses)
        recyclerView = findViewById(com.solnelin.pianocompanionengine.R.id.courseList)
        //two columns for large screens, one for phones
        val layoutManager = StaggeredGridLayoutManager(if (isWideScreen) 2 else 1, StaggeredGridLayoutManager.VERTICAL)
        recyclerView!!.setHasFixedSize(true)
        recyclerView!!.layoutManager = layoutManager

        // The adapter is assigned only inside this callback, so the list has no rows until fetch
        // delivers settings.
        RemoteSettings.getInstance().fetch(this) { remoteSettings ->
            val courses = remoteSettings.getRemoteCourses()
            if (courses != null && !courses.isEmpty()) {
                Analytics.getInstance().trackScreen(this@CoursesActivity, "Courses_List")
            } else {
                Analytics.getInstance().trackScreen(this@CoursesActivity, "Courses_EmptyList")
            }
            // A null course array becomes an empty array here, giving zero rows, and was tracked
            // above as Courses_EmptyList just like an empty one.
            recyclerView!!.adapter = CourseAdapter(courses ?: emptyArray(), this@CoursesActivity)
        }
        setToolbar(true)
    }

    /**
     * The activity is kept public so holders can pass it to FeatureScreens.openUrl as the context
     * for opening a course.
     */
    class CourseAdapter(private val courses: Array<CourseDto>, val activity: Activity) : RecyclerView.Adapter<CourseAdapter.CourseViewHolder>() {

        fun bindItem(holder: CourseViewHolder, position: Int) {
            holder.bind(courses[position])
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): CourseViewHolder {
            val layoutInflater = LayoutInflater.from(viewGroup.context)
            val view = layoutInflater.inflate(com.solnelin.pianocompanionengine.R.layout.course_item, viewGroup, false)
            return CourseViewHolder(view!!)
        }

        override fun getItemCount(): Int {
            return courses.size
        }

        override fun onBindViewHolder(courseViewHolder: CourseViewHolder, position: Int) {
            bindItem(courseViewHolder, position)
        }

        inner class CourseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private var banner: ImageView
            private var name: TextView

            init {
                name = itemView.findViewById(com.solnelin.pianocompanionengine.R.id.title)
                banner = itemView.findViewById(com.solnelin.pianocompanionengine.R.id.banner)
            }

            private fun openCourse(item: CourseDto, holder: CourseViewHolder, adapter: CourseAdapter, view: View) {
                val bundle = Bundle()
                bundle.putString("id", item.id)
                // The open event is sent even when the course has no url, so analytics can count
                // taps that open nothing.
                Analytics.getInstance().sendEvent(holder.javaClass.name, "Courses_Open", bundle)
                if (item.url != null) {
                    FeatureScreens.openUrl(adapter.activity, item.url!!)
                }
            }

            fun bind(item: CourseDto) {
                name.text = item.name
                // The listener is replaced on every bind, so a recycled row always opens the
                // course it currently shows.
                itemView.setOnClickListener { view -> this@CourseViewHolder.openCourse(item, this@CourseViewHolder, this@CourseAdapter, view) }
                // With no banner any pending load is cancelled and the image view is emptied, so a
                // recycled holder does not keep the previous course's picture.
                if (item.banner != null) {
                    // A fresh spinner is built per bind with a 10 px stroke and 50 px radius and
                    // started so it animates until Glide swaps in the centre-cropped image.
                    val circularProgressDrawable = CircularProgressDrawable(banner.context)
                    circularProgressDrawable.strokeWidth = 10f
                    circularProgressDrawable.centerRadius = 50f
                    circularProgressDrawable.start()
                    Glide.with(banner.context)
                            .load(item.banner)
                            .placeholder(circularProgressDrawable)
                            .centerCrop()
                            .into(banner)
                } else {
                    Glide.with(banner.context).clear(banner)
                    banner.setImageDrawable(null)
                }
            }
        }
    }
}
