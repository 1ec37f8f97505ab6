/*
 * Compound view that shows a grid of scales similar to a chosen one. Each setBaseScale call
 * installs a fresh adapter, cancels any earlier look-up and runs a new one on the AsyncTask thread
 * pool. The worker filters and orders the scales, then posts them to the main thread, where they
 * are used only if that adapter is still attached. Detaching the view cancels the pending look-up.
 */
package com.solnelin.pianocompanionengine.scales;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solnelin.pianochords.R;
import com.solnelin.pianocompanionengine.AppContainer;
import com.solnelin.pianocompanionengine.services.Scale;
import com.solnelin.pianocompanionengine.services.ScaleFilterMode;
import com.solnelin.pianocompanionengine.services.ScaleService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SimilarScalesGridView extends LinearLayout
{
    public Scale currentScale;
    /**
     * The last submitted look-up; null before the first call and after detach.
     */
    public java.util.concurrent.Future<?> loadTask = null;

    public final RecyclerView scalesGridView;

    public final Context context;

    public SimilarScalesGridView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // getView uses getContext, so it works before the context field is set; it also sets
        // headerProgress, which setBaseScale needs.
        addView(getView());
        this.context = context;

        RecyclerView gridView = findViewById(R.id.scalesGrid);
        // The column count comes from the scaleGridViewColumns integer resource.
        GridLayoutManager glm = new GridLayoutManager(context, context.getResources().getInteger(R.integer.scaleGridViewColumns));
        
        gridView.setLayoutManager(glm);
        this.scalesGridView = gridView;
    }

    /**
     * Shows the scales most like scale: those of the favourite-scale filter that hold its notes,
     * sorted and trimmed by the scale service, then most similar first. The look-up runs off the
     * UI thread with the progress row shown; a new call cancels a pending one.
     */
    public void setBaseScale(Scale scale) {
        // Set before the worker starts, because removeCurrentAndSort reads it on the worker
        // thread.
        this.currentScale = scale;
        final SimilarScalesAdapter adapter = new SimilarScalesAdapter();
        adapter.scales = new ArrayList();
        adapter.context = context;
        adapter.baseScale = scale;
        scalesGridView.setAdapter(adapter);
        // cancel(true) stops a task that has not started yet; a running one may still finish, and
        // the adapter check below deals with that.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        headerProgress.setVisibility(View.VISIBLE);
        final android.os.Handler ui = new android.os.Handler(android.os.Looper.getMainLooper());
        loadTask = ((java.util.concurrent.ExecutorService) android.os.AsyncTask.THREAD_POOL_EXECUTOR).submit(new Runnable() {
            @Override
            public void run() {
                ScaleService scaleService = AppContainer.INSTANCE.chordBuilder;
                int[] values = scale.getNoteValues();
                Integer[] notes = new Integer[values.length];
                for (int i = 0; i < values.length; i++) notes[i] = values[i];
                // Locking on the service lets only one thread prepare the scales when none are
                // prepared yet.
                synchronized (scaleService) {
                    if (scaleService.preparedScales == null) {
                        scaleService.prepareAllScales(scaleService.filterMode);
                    }
                }
                final ArrayList<Scale> found = scaleService.filterScales(ScaleFilterMode.UseFavoriteScales, null, notes, true, false);
                scaleService.sortAndTrim(notes, (ArrayList) found);
                removeCurrentAndSort(found);
                ui.post(new Runnable() {
                    @Override
                    public void run() {
                        // If a newer setBaseScale call has installed another adapter, these stale
                        // results are dropped and the progress row stays up for the newer look-up.
                        if (adapter != scalesGridView.getAdapter()) return;
                        adapter.scales.clear();
                        adapter.scales.addAll(found);
                        adapter.notifyDataSetChanged();
                        headerProgress.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    public final void removeCurrentAndSort(ArrayList<Scale> scales)
    {
        // Drop the current scale itself from the list
        for(int i = 0; i< scales.size(); i++){
            // A match needs both the same key and an equal root, so the same scale on another root
            // stays in the list.
            if (scales.get(i).key == this.currentScale.key && scales.get(i).root.equals(currentScale.root))
            {
                scales.remove(scales.get(i));
            }
        }
        // Most similar scales first
        Collections.sort(
                scales,
                new Comparator<Scale>() {
                    @Override
                    public int compare(Scale lhs, Scale rhs) {
                        // rhs is compared before lhs so the order is descending, putting 100
                        // before 86.
                        return Float.compare(
                                SimilarScalesAdapter.getSimilarityPercentage(currentScale, rhs),
                                SimilarScalesAdapter.getSimilarityPercentage(currentScale, lhs));
                    }
                }
        );
    }

    public View getView() {
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent; the constructor adds it as a child.
        View v = li.inflate(R.layout.similar_scales_layout, null);

        this.headerProgress = v.findViewById(
                R.id.linlaHeaderProgress);
        return v;
    }

    public LinearLayout headerProgress;

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels and forgets the pending look-up once the view leaves the window.
        if (this.loadTask != null){
            this.loadTask.cancel(true);
            this.loadTask = null;
        }
    }
}
